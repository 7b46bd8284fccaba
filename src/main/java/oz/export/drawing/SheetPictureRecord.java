/*
 * Describes one picture placed on a sheet: crop edges, zoom, aspect lock, line width and the cells
 * the picture is anchored from and to. Setting picture data looks up a PictureData in the owning
 * ShapeList's names, keyed by the bytes turned into a string with OZ.newString. That picture's
 * position is kept as a count of the records using it, and pictureId takes its object id.
 */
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
  /**
   * In points, 0.75 by default. cropRight gets no value in the constructor and so starts at Java's
   * default 0.
   */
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
   * The old picture's count drops first, then the new one is looked up and raised. With no list,
   * or no name matching the bytes, sharedPicture stays null while pictureData still takes the
   * bytes, and pictureId keeps its previous value, 0 on a new record.
   */
  private void attachPicture(byte[] data) {
    if (sharedPicture != null)
      sharedPicture.setPosition(sharedPicture.getPosition() - 1);
    sharedPicture = null;
    pictureData = data;
    if (getList() != null) {
      sharedPicture = ((ShapeList) getList()).getNames().get(
        OZ.newString(data));
      if (sharedPicture != null) {
        sharedPicture.setPosition(sharedPicture.getPosition() + 1);
        pictureId = sharedPicture.getObjectId();
      }
    }
  }

  protected PictureData getSharedPicture() {
    return sharedPicture;
  }

  @Override
  public void copyFrom(Drawable other) {
    // Scale, key, data, shared picture and anchors are copied. Crop left, top and bottom, zoom and
    // the aspect lock go back to their constructor defaults, and cropRight, line width and
    // pictureId are not touched.
    super.copyFrom(other);
    SheetPictureRecord source = (SheetPictureRecord) other;
    percentScale = source.percentScale;
    lookupKey = source.getLookupKey();
    cropLeft = 0;
    cropTop = 0;
    cropBottom = 0;
    zoomFactor = 0.75D;
    lockAspect = false;
    pictureData = source.pictureData;
    // The shared picture is taken over and its use count raised.
    sharedPicture = source.sharedPicture;
    // This record's earlier picture, if any, is replaced without its count being lowered;
    // attachPicture does lower it.
    if (sharedPicture != null)
      sharedPicture.setPosition(sharedPicture.getPosition() + 1);
    anchorRowFrom = source.anchorRowFrom;
    anchorColFrom = source.anchorColFrom;
    anchorRowTo = source.anchorRowTo;
    anchorColTo = source.anchorColTo;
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

  public void setPictureData(byte[] data) {
    attachPicture(data);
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
  public void setCropRight(int value) {
    cropRight = value;
  }
  /** @return the line width in points */
  public double getLineWidth() {
    return lineWidth;
  }
  /**
   * Set only when attachPicture finds a shared picture.
   */
  public int getPictureId() {
    return pictureId;
  }
  public int getCropBottom() {
    return cropBottom;
  }

  public void setCropBottom(int value) {
    cropBottom = value;
  }

  /**
   * Starts at 0.75, and copyFrom resets it to that value.
   */
  public double getZoomFactor() {
    return zoomFactor;
  }

  public void setZoomFactor(double value) {
    zoomFactor = value;
  }

  public boolean isLockAspect() {
    return lockAspect;
  }

  public void setLockAspect(boolean value) {
    lockAspect = value;
  }

  public int getAnchorRowFrom() {
    return anchorRowFrom;
  }

  public void setAnchorRowFrom(int value) {
    anchorRowFrom = value;
  }

  public int getAnchorColFrom() {
    return anchorColFrom;
  }

  public void setAnchorColFrom(int value) {
    anchorColFrom = value;
  }

  public int getAnchorRowTo() {
    return anchorRowTo;
  }

  public void setAnchorRowTo(int value) {
    anchorRowTo = value;
  }

  public int getAnchorColTo() {
    return anchorColTo;
  }

  public void setAnchorColTo(int value) {
    anchorColTo = value;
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
