package oz.viewer.settings;

/**
 * The plug-in class a report loads with, and whether it runs in the background.
 */
public class PluginOptions {
  private String pluginClass = "";
  private boolean background;

  public String getPluginClass() { return pluginClass; }
  public void setPluginClass(String v) { pluginClass = v; }
  public boolean isBackground() { return background; }
  public void setBackground(boolean v) { background = v; }

  public void copyTo(PluginOptions o) {
    o.pluginClass = pluginClass; o.background = background;
  }
}
