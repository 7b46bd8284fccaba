package oz.viewer.settings;

/**
 * The server a report template is fetched from.
 */
public class ServerOptions {
  private String serverUrl = "";

  public String getServerUrl() { return serverUrl; }
  public void setServerUrl(String v) { serverUrl = v; }

  public void copyTo(ServerOptions o) {
    o.serverUrl = serverUrl;
  }
}
