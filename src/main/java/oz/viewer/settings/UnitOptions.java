package oz.viewer.settings;

/**
 * The length unit of the margin dialog.
 */
public class UnitOptions {
  private int unit;

  public int getUnit() { return unit; }
  public void setUnit(int v) { unit = v; }

  public void copyTo(UnitOptions o) {
    o.unit = unit;
  }
}
