package oz.viewer.settings;

/**
 * The output mode code of the report document (4: images are not written).
 */
public class OutputModeOption {
  private int value;

  public int getValue() { return value; }
  public void setValue(int v) { value = v; }

  public void copyTo(OutputModeOption o) {
    o.value = value;
  }
}
