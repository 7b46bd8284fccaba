package oz.viewer.settings;

/**
 * The server a report template is fetched from.
 */
public class ServerOptions {
  private String serverUrl = "";
  private boolean notifyPrint;

  public String getServerUrl() { return serverUrl; }
  public void setServerUrl(String v) { serverUrl = v; }

  /** The server is told about each print. */
  public boolean isNotifyPrint() { return notifyPrint; }
  public void setNotifyPrint(boolean v) { notifyPrint = v; }

  public void copyTo(ServerOptions o) {
    o.notifyPrint = notifyPrint;
    o.serverUrl = serverUrl;
  }
}
