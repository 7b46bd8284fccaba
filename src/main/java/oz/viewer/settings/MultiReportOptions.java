package oz.viewer.settings;

/**
 * Whether several reports are combined into one form export.
 */
public class MultiReportOptions {
  private boolean enabled;

  public boolean isEnabled() { return enabled; }
  public void setEnabled(boolean v) { enabled = v; }

  public void copyTo(MultiReportOptions o) {
    o.enabled = enabled;
  }
}
