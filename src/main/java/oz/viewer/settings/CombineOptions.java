package oz.viewer.settings;

/**
 * Whether the reports are shown combined in one view.
 */
public class CombineOptions {
  private boolean combined;

  public boolean isCombined() { return combined; }
  public void setCombined(boolean v) { combined = v; }

  public void copyTo(CombineOptions o) {
    o.combined = combined;
  }
}
