package oz.viewer.settings;

/**
 * Whether the report is shown on a second screen as well.
 */
public class MultiScreenOptions {
  private boolean active;

  public boolean isActive() { return active; }
  public void setActive(boolean v) { active = v; }

  public void copyTo(MultiScreenOptions o) {
    o.active = active;
  }
}
