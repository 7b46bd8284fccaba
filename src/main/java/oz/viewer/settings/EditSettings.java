package oz.viewer.settings;

/**
 * Whether the report is being edited or designed.
 */
public class EditSettings {
  private boolean editing;
  private boolean designing;

  public boolean isEditing() { return editing; }
  public void setEditing(boolean v) { editing = v; }
  public boolean isDesigning() { return designing; }
  public void setDesigning(boolean v) { designing = v; }

  public void copyTo(EditSettings o) {
    o.editing = editing; o.designing = designing;
  }
}
