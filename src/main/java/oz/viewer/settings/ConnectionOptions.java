package oz.viewer.settings;

/**
 * The connection library of a report and whether the connection is verified.
 */
public class ConnectionOptions {
  private String libraryName = "";
  private boolean verified;
  private String server = "";
  private boolean locked;

  public String getLibraryName() { return libraryName; }
  public void setLibraryName(String v) { libraryName = v; }
  public boolean isVerified() { return verified; }
  public void setVerified(boolean v) { verified = v; }

  /** The server named in the data error log. */
  public String getServer() { return server; }
  public void setServer(String v) { server = v; }

  public boolean isLocked() { return locked; }
  public void setLocked(boolean v) { locked = v; }

  public void copyTo(ConnectionOptions o) {
    o.locked = locked;
    o.server = server;
    o.libraryName = libraryName; o.verified = verified;
  }
}
