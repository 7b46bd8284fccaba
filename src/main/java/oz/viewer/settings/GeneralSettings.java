package oz.viewer.settings;

/**
 * General view settings: events and the layout size.
 */
public class GeneralSettings {
  private boolean eventEnabled;
  private int layoutWidth;
  private int layoutHeight;

  public boolean isEventEnabled() { return eventEnabled; }
  public void setEventEnabled(boolean v) { eventEnabled = v; }
  public int getLayoutWidth() { return layoutWidth; }
  public void setLayoutWidth(int v) { layoutWidth = v; }
  public int getLayoutHeight() { return layoutHeight; }
  public void setLayoutHeight(int v) { layoutHeight = v; }

  public void copyTo(GeneralSettings o) {
    o.eventEnabled = eventEnabled; o.layoutWidth = layoutWidth; o.layoutHeight = layoutHeight;
  }
}
