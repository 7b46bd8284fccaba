package oz.viewer.settings;

/**
 * Whether the viewer's side panel is active.
 */
public class PanelOptions {
  private boolean active;

  public boolean isActive() { return active; }
  public void setActive(boolean v) { active = v; }

  public void copyTo(PanelOptions o) {
    o.active = active;
  }
}
