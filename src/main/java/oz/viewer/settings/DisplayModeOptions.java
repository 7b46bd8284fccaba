package oz.viewer.settings;

/**
 * How many pages one step of the bound page view turns.
 */
public class DisplayModeOptions {
  private int pageStep = 1;

  public int getPageStep() { return pageStep; }
  public void setPageStep(int v) { pageStep = v; }

  public void copyTo(DisplayModeOptions o) {
    o.pageStep = pageStep;
  }
}
