package oz.viewer.settings;

/**
 * The watermark of the viewer's exports, as the export dialog writes it back after its options
 * dialog: the two watermark modes, the text or image and the position.
 */
public class WatermarkSettings {
  private boolean firstMode, secondMode;
  private String watermarkText = "", watermarkImage = "";
  private int watermarkPosition;

  public boolean isFirstMode() { return firstMode; }
  public void setFirstMode(boolean b) { firstMode = b; }
  public boolean isSecondMode() { return secondMode; }
  public void setSecondMode(boolean b) { secondMode = b; }
  public String getWatermarkText() { return watermarkText; }
  public void setWatermarkText(String s) { watermarkText = s; }
  public String getWatermarkImage() { return watermarkImage; }
  public void setWatermarkImage(String s) { watermarkImage = s; }
  public int getWatermarkPosition() { return watermarkPosition; }
  public void setWatermarkPosition(int p) { watermarkPosition = p; }

  public void copyTo(WatermarkSettings o) {
    o.firstMode = firstMode; o.secondMode = secondMode; o.watermarkText = watermarkText;
    o.watermarkImage = watermarkImage; o.watermarkPosition = watermarkPosition;
  }
}
