package oz.viewer.settings;

/**
 * Access restriction of the viewer's functions.
 */
public class AccessOptions {
  private boolean restricted;
  private int rights;

  public boolean isRestricted() { return restricted; }
  public void setRestricted(boolean v) { restricted = v; }
  public int getRights() { return rights; }
  public void setRights(int v) { rights = v; }

  public void copyTo(AccessOptions o) {
    o.restricted = restricted; o.rights = rights;
  }
}
