package oz.viewer.settings;

/**
 * Whether the protected functions of a report are allowed.
 */
public class SecurityOptions {
  private boolean allowed = true;

  public boolean isAllowed() { return allowed; }
  public void setAllowed(boolean v) { allowed = v; }

  public void copyTo(SecurityOptions o) {
    o.allowed = allowed;
  }
}
