package oz.viewer.settings;

/**
 * Form switches and flags of the viewer.
 */
public class ViewerSettings {
  private boolean formEnabled;
  private int flags;

  public boolean isFormEnabled() { return formEnabled; }
  public void setFormEnabled(boolean v) { formEnabled = v; }
  public int getFlags() { return flags; }
  public void setFlags(int v) { flags = v; }

  public void copyTo(ViewerSettings o) {
    o.formEnabled = formEnabled; o.flags = flags;
  }
}
