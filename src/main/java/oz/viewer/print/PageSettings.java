package oz.viewer.print;

import collections.Dimension2;

/**
 * Paper size (width, height), the size of the document page placed on it (size) and the
 * orientation, 1 portrait and 2 landscape.
 */
public class PageSettings {
  private int width;
  private int height;
  private Dimension2 size = new Dimension2();
  private int orientation = 1;

  public PageSettings() {
  }

  public PageSettings(PageSettings other) {
    this.width = other.width;
    this.height = other.height;
    this.size = new Dimension2(other.size.width, other.size.height);
    this.orientation = other.orientation;
  }

  public void copySizeFrom(Dimension2 size) {
    width = size.width;
    height = size.height;
  }

  public void setSize(Dimension2 size) {
    this.size = new Dimension2(size.width, size.height);
  }

  public Dimension2 getSize() {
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
