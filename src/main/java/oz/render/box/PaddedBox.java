package oz.render.box;

import oz.client.render.Canvas;
import oz.html.convert.HtmlDocument;

public class PaddedBox
    extends BoxGroup {

  public PaddedBox() {
    this(null);
  }

  public PaddedBox(HtmlDocument owner) {
    super(owner);
  }

  protected void copyFrom(BoxNode node) {
    super.copyFrom(node);
    // The offsets are copied here because the BoxGroup copy does not set these private fields.
    this.offsetX = ((PaddedBox) node).offsetX;
    this.offsetY = ((PaddedBox) node).offsetY;
  }

  /**
   * Gets the copy attribute of the PaddedBox object
   *
   * @return The copy value
   */
  public BoxNode copy() {
    PaddedBox box = new PaddedBox(getOwner());
    box.copyFrom(this);
    return box;
  }

  public double getOffsetX() {
    return offsetX;
  }

  public void setOffsetX(double _offsetX) {
    this.offsetX = _offsetX;
  }

  public double getOffsetY() {
    return offsetY;
  }

  public void setOffsetY(double _offsetY) {
    this.offsetY = _offsetY;
  }

  // renders with the stored offsets passed as width and height
  public void renderPadded(Canvas canvas, double left, double top, double mode, double mode1, boolean uppercase) {
    // The offsets are passed as the width and height, and BoxNode.renderAt then subtracts the bounds
    // from them.
    super.renderAt(canvas, left, top, getOffsetX(), getOffsetY(), mode, mode1, uppercase);
  }

  public PaddedBox copyPadded() {
    PaddedBox box = (PaddedBox) copy();
    return box;
  }

  /**
   * Collects the children directly, without adding this box itself.
   */
  public void collect(BoxGroup group) {
    int cc = childCount();
    for (int ci = 0; ci < cc; ci++) {
      BoxNode child = getChild(ci);
      child.collect(group);
    }
  }

  /* TextRenderer draws and reads the laid-out text under these names. */

  public void render(Canvas canvas, double left, double top, double mode, double mode1, boolean uppercase) {
    renderPadded(canvas, left, top, mode, mode1, uppercase);
  }

  public void appendTo(StringBuffer buffer) {
    appendText(buffer);
  }

  /** The lines that are spaced apart: the children that are not fixed (see computeHeight). */
  public int countLines() {
    int lines = 0;
    for (int i = 0, n = childCount(); i < n; i++)
      if (!getChild(i).isFixed())
        lines++;
    return lines;
  }

  private double offsetX = 0;
  private double offsetY = 0;
}
