package oz.render.box;

import oz.client.render.Canvas;
import oz.html.convert.HtmlDocument;

/**
 * A horizontal run of children. The width counts the gaps between children, and the height is at
 * least that of one space.
 */
public class LineBox
    extends ContainerNode {

  /**
   * Constructor for the LineBox object
   */
  public LineBox() {
    super(null);
  }

  /**
   * Constructor for the LineBox object
   *
   * @param owner The new owner value
   */
  public LineBox(HtmlDocument owner) {
    super(owner);
  }

  protected void copyFrom(BoxNode node) {
    super.copyFrom(node);
  }

  /**
   * Gets the copy attribute of the LineBox object
   *
   * @return The copy value
   */
  public BoxNode copy() {
    LineBox a = new LineBox();
    a.copyFrom(this);
    return a;
  }

  /**
   * Determine height of this line, that is, the
   * maximum height of all the contents.
   *
   * @param g    The graphics context
   * @param mode Display mode
   * @return Returns the height needed for this line
   */
  public double computeHeight(Canvas g, double mode) {
    // Starts from the height of a space, so an empty line still takes up one text line.
    double l = getOwner().textHeight(g, " ");
    int cc = childCount();
    for (int ci = 0; ci < cc; ci++) {
      BoxNode child = getChild(ci);
      l = Math.max(child.computeHeight(g, mode), l);
    }
    return super.computeHeight(g, mode) + l;
  }

  /**
   * Determine width
   *
   * @param g        The graphics context
   * @param mode     Spacing added between children
   * @param uppercase
   * @return Returns the needed width for this line
   */
  public double computeWidth(Canvas g, double mode, boolean uppercase) {
    // Alignment 4 is block justification. That flag is passed to each child's width computation.
    boolean f = getAlignment() == 4;
    double l = 0;
    int cc = childCount();
    for (int ci = 0; ci < cc; ci++) {
      BoxNode child = getChild(ci);
      l += child.computeWidth(g, mode, f);
      // The spacing is added only between children. Three children get two gaps.
      if (ci > 0)
        l += mode;
    }
    return super.computeWidth(g, mode, f) + l;
  }

  public void appendText(StringBuffer sb) {
    int cc = childCount();
    for (int ci = 0; ci < cc; ci++) {
      BoxNode child = getChild(ci);
      child.appendText(sb);
    }
  }

  protected void paint(Canvas canvas, double left, double top, double width, double height, double mode, double mode1, boolean uppercase) {

    double xd = left;
    boolean f = false;
    double tpad = mode1;
    switch (getAlignment()) {
      case 4: // blockjustification
        f = true;
        break;
      // Justification spreads the spare width over the gaps between characters. If that gap is
      // below mode1, or the text is shorter than 2 characters, it falls through to centering.
      case 3: {// justification
        StringBuffer sb = new StringBuffer();
        this.appendText(sb);
        String st = sb.toString();
        if (st.length() > 1) {
          tpad = (width - computeWidth(canvas, 0, false)) / (st.length() - 1);
          if (tpad >= mode1)
            break;
          tpad = mode1;
        }
      }
      case 0: // centered
        // The cast to int truncates the leftover width before it is halved.
        xd = (int) (width - computeWidth(canvas, mode1, false)) / 2 + left;
        break;
      case 2: // right
        xd = width - computeWidth(canvas, mode1, false) + left + getBounds().left + getBounds().right;
        break;
    }

    double l = this.measureOwner(canvas);
    int cc = childCount();

    for (int ci = 0; ci < cc; ci++) {
      BoxNode child = getChild(ci);

      double cw = child.computeWidth(canvas, tpad, f);

      if (child.isLeaf()) {
        // Under block justification, leaf children must be TextNode instances or the cast fails.
        if (f && (((TextNode) child).uppercase || ((TextNode) child).lowercase))
          child.renderAt(canvas, xd, top - l, width - xd + left, height, mode, tpad, uppercase);
        else
          child.renderAt(canvas, xd, top - l, 0, height, mode, tpad, uppercase);
      } else
        child.renderAt(canvas, xd, top, 0, height, mode, tpad, uppercase);

      xd += (cw + tpad);
    }
  }

  public void collect(BoxGroup group) {
    // Adds a copy of this line first, then gives each child a chance to add itself to the group.
    group.addLine((LineBox) copy());

    int cc = childCount();
    for (int ci = 0; ci < cc; ci++) {
      BoxNode child = getChild(ci);
      child.collect(group);
    }
  }

  /* BlockFlow builds lines through these names. */

  // the number of children its block had when the line started
  private int lineStart;

  public void setLineStart(int childCount) {
    this.lineStart = childCount;
  }

  public int getLineStart() {
    return lineStart;
  }

  /** The alignment code the line's block gives its lines (paint aligns by it). */
  public void setLineOffset(int alignment) {
    setMode(alignment);
  }

  /** Nothing is on the line yet, so it can still take another block's settings. */
  public boolean isOpen() {
    return isEmpty();
  }

  public int getKind() {
    return getAlignment();
  }

  public void addItem(BoxNode node) {
    addChild(node);
  }
}
