package oz.viewer.settings;

/**
 * Flags of the report's root shape; bit 16 sends link commands.
 */
public class RootShapeOptions {
  private boolean bit16;

  public boolean isBit16() { return bit16; }
  public void setBit16(boolean v) { bit16 = v; }

  public void copyTo(RootShapeOptions o) {
    o.bit16 = bit16;
  }
}
