package oz.viewer.settings;

/**
 * Whether the report cache is used.
 */
public class CacheOptions {
  private boolean enabled = true;

  public boolean isEnabled() { return enabled; }
  public void setEnabled(boolean v) { enabled = v; }

  public void copyTo(CacheOptions o) {
    o.enabled = enabled;
  }
}
