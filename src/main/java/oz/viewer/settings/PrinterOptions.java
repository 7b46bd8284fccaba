package oz.viewer.settings;

/**
 * The print mode handed to the report engine.
 */
public class PrinterOptions {
  private int mode;

  public int getMode() { return mode; }
  public void setMode(int v) { mode = v; }

  public void copyTo(PrinterOptions o) {
    o.mode = mode;
  }
}
