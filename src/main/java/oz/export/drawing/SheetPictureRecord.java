package oz.export.drawing;

import collections.OZ;

public class SheetPictureRecord extends ChartStyle {
  private byte[] lookupKey;
  private int percentScale;
  private byte[] pictureData;
  private PictureData sharedPicture;
  private int cropLeft;
  private int cropTop;
  private int cropBottom;
  private int cropRight;
  private double lineWidth = 0.75;
  private int pictureId;
  private double zoomFactor;
  private boolean lockAspect;
  private int anchorRowFrom;
  private int anchorColFrom;
  private int anchorRowTo;
  private int anchorColTo;

  public SheetPictureRecord(ObjectList parent) {
    super(parent);
    sharedPicture = null;
    lookupKey = OZ.toBytes("SheetPicture " + String.valueOf(getIndex()));
    percentScale = 100;
    cropLeft = 0;
    cropTop = 0;
    cropBottom = 0;
    zoomFactor = 0.75D;
    lockAspect = false;
    anchorRowFrom = 0;
    anchorColFrom = 0;
    anchorRowTo = 0;
    anchorColTo = 0;
  }

  /**
   * Keeps the use count on the shared picture balanced: the old picture loses one before the new
   * one, found by the key of the data, gains one.
   */
  private void attachPicture(byte[] paramArrayOfByte) {
    if (sharedPicture != null)
      sharedPicture.setPosition(sharedPicture.getPosition() - 1);
    sharedPicture = null;
    pictureData = paramArrayOfByte;
    if (getList() != null) {
      sharedPicture = ((ShapeList) getList()).getNames().get(
        OZ.newString(paramArrayOfByte));
      if (sharedPicture != null) {
        sharedPicture.setPosition(sharedPicture.getPosition() + 1);
        // Only a shared picture found in the parent's picture list changes pictureId; otherwise it
        // keeps its earlier value.
        pictureId = sharedPicture.getObjectId();
      }
    }
  }

  protected PictureData getSharedPicture() {
    return sharedPicture;
  }

  @Override
  public void copyFrom(Drawable paramDrawable) {
    super.copyFrom(paramDrawable);
    SheetPictureRecord localSheetPictureRecord = (SheetPictureRecord) paramDrawable;
    percentScale = localSheetPictureRecord.percentScale;
    lookupKey = localSheetPictureRecord.getLookupKey();
    // Crop, zoom and aspect settings are reset to the defaults rather than copied from the source
    // record.
    cropLeft = 0;
    cropTop = 0;
    cropBottom = 0;
    zoomFactor = 0.75D;
    lockAspect = false;
    pictureData = localSheetPictureRecord.pictureData;
    // The shared picture is taken over and its use count raised.
    sharedPicture = localSheetPictureRecord.sharedPicture;
    if (sharedPicture != null)
      sharedPicture.setPosition(sharedPicture.getPosition() + 1);
    anchorRowFrom = localSheetPictureRecord.anchorRowFrom;
    anchorColFrom = localSheetPictureRecord.anchorColFrom;
    anchorRowTo = localSheetPictureRecord.anchorRowTo;
    anchorColTo = localSheetPictureRecord.anchorColTo;
  }

  public PictureData getPicture() {
    return getSharedPicture();
  }

  public byte[] getLookupKey() {
    return lookupKey;
  }

  public byte[] getPictureData() {
    return pictureData;
  }

  public void setPictureData(byte[] paramArrayOfByte) {
    attachPicture(paramArrayOfByte);
  }

  public int getCropLeft() {
    return cropLeft;
  }

  public int getCropTop() {
    return cropTop;
  }

  public int getCropRight() {
    return cropRight;
  }
  public void setCropRight(int paramInt) {
    cropRight = paramInt;
  }
  /** @return the line width in points */
  public double getLineWidth() {
    return lineWidth;
  }
  public int getPictureId() {
    return pictureId;
  }
  public int getCropBottom() {
    return cropBottom;
  }

  public void setCropBottom(int paramInt) {
    cropBottom = paramInt;
  }

  public double getZoomFactor() {
    return zoomFactor;
  }

  public void setZoomFactor(double paramDouble) {
    zoomFactor = paramDouble;
  }

  public boolean isLockAspect() {
    return lockAspect;
  }

  public void setLockAspect(boolean paramBoolean) {
    lockAspect = paramBoolean;
  }

  public int getAnchorRowFrom() {
    return anchorRowFrom;
  }

  public void setAnchorRowFrom(int paramInt) {
    anchorRowFrom = paramInt;
  }

  public int getAnchorColFrom() {
    return anchorColFrom;
  }

  public void setAnchorColFrom(int paramInt) {
    anchorColFrom = paramInt;
  }

  public int getAnchorRowTo() {
    return anchorRowTo;
  }

  public void setAnchorRowTo(int paramInt) {
    anchorRowTo = paramInt;
  }

  public int getAnchorColTo() {
    return anchorColTo;
  }

  public void setAnchorColTo(int paramInt) {
    anchorColTo = paramInt;
  }

  public void setCropLeft(int value) {
    cropLeft = value;
  }

  public void setCropTop(int value) {
    cropTop = value;
  }

  public void setLineWidth(double points) {
    lineWidth = points;
  }

  // Set by WorkbookWrapper; not written to the file.
  private double pictureValue;
  private int pictureInt;
  private boolean visibleFlag;
  public void setPicture(double value) { pictureValue = value; }
  public void setPictureInt(int value) { pictureInt = value; }
  public void setVisibleFlag(boolean value) { visibleFlag = value; }
}
