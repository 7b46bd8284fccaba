package oz.viewer.print;

import collections.IntSize;

/**
 * Paper size (width, height), the size of the document page placed on it (size) and the
 * orientation, 1 portrait and 2 landscape.
 */
public class PageSettings {
  private int width;
  private int height;
  private IntSize size = new IntSize();
  private int orientation = 1;

  public PageSettings() {
  }

  public PageSettings(PageSettings other) {
    this.width = other.width;
    this.height = other.height;
    this.size = new IntSize(other.size.width, other.size.height);
    this.orientation = other.orientation;
  }

  public void copySizeFrom(IntSize size) {
    width = size.width;
    height = size.height;
  }

  public void setSize(IntSize size) {
    this.size = new IntSize(size.width, size.height);
  }

  public IntSize getSize() {
    return size;
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }

  public int getOrientation() {
    return orientation;
  }

  public void setOrientation(int orientation) {
    this.orientation = orientation;
  }
}
