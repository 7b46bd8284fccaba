package oz.viewer.settings;

/**
 * Whether the layout grows with its content.
 */
public class LayoutConfig {
  private boolean dynamic;

  public boolean isDynamic() { return dynamic; }
  public void setDynamic(boolean v) { dynamic = v; }

  public void copyTo(LayoutConfig o) {
    o.dynamic = dynamic;
  }
}
