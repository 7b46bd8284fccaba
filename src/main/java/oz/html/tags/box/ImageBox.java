/*
 * Text box for an image, whose text holds the source. It keeps an optional loaded image plus width
 * and height from attributes and from CSS, with -1 meaning unset. CSS values win over attribute
 * values, and the loaded image's own size is used when neither is set.
 */
package oz.html.tags.box;

import oz.client.AsyncImage;
import oz.client.render.Canvas;
import oz.html.convert.HtmlDocument;

public class ImageBox extends TextBox {
  private AsyncImage image = null;
  private int attrWidth = -1;
  private int attrHeight = -1;
  private int cssWidth = -1;
  private int cssHeight = -1;

  public ImageBox() {
    this(null);
  }

  public ImageBox(HtmlDocument context) {
    super(context);
  }

  @Override
  protected void copyFrom(Box other) {
    super.copyFrom(other);
    image = ((ImageBox) other).image;
    attrWidth = ((ImageBox) other).attrWidth;
    attrHeight = ((ImageBox) other).attrHeight;
    cssWidth = ((ImageBox) other).cssWidth;
    cssHeight = ((ImageBox) other).cssHeight;
  }

  @Override
  public Box copy() {
    ImageBox box = new ImageBox(getContext());
    box.copyFrom((Box) this);
    return box;
  }

  public AsyncImage getImage() {
    return image;
  }

  public void setImage(AsyncImage image) {
    this.image = image;
  }

  public void setAttrWidth(int attrWidth) {
    this.attrWidth = attrWidth;
  }

  public void setCssWidth(int cssWidth) {
    this.cssWidth = cssWidth;
  }

  public void setAttrHeight(int attrHeight) {
    this.attrHeight = attrHeight;
  }

  public void setCssHeight(int cssHeight) {
    this.cssHeight = cssHeight;
  }

  public int getWidth() {
    // CSS width takes precedence; -1 comes back when neither source is set.
    return cssWidth == -1 ? attrWidth : cssWidth;
  }
  
  public int getCssWidth() {
    return cssWidth;
  }

  public int getHeight() {
    return cssHeight == -1 ? attrHeight : cssHeight;
  }

  public int getCssHeight() {
    return cssHeight;
  }
  
  @Override
  public double computeSize(int pass, double parentSize, Canvas canvas, boolean mirror, double absRatio) {
    int width = getWidth();

    // The pass is ignored. An unsized box reports the image's width, or 5 while no image is
    // attached.
    if (width == -1) {
      return image != null ? image.getWidth() : 5;
    } else {
      return width;
    }
  }

  @Override
  public double computeExtent(double width, Canvas canvas, boolean mirror, double absRatio, double textScale) {
    int height = getHeight();

    if (height == -1) {
      // Height uses the same fallback, giving 5 when no image is attached.
      return image != null ? (image.getHeight()) : 5;
    } else {
      return height;
    }
  }

}
