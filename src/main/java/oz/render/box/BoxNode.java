package oz.render.box;

import oz.client.OZRect;
import oz.client.render.Canvas;
import oz.html.convert.HtmlDocument;

public class BoxNode {
  // document owning this object
  private HtmlDocument owner;

  private OZRect bounds;

  private ContainerNode parent;

  // fixed nodes are skipped when collecting
  private boolean fixed;

  protected void paint(Canvas canvas, double left, double top, double width, double height, double mode, double mode1, boolean uppercase) {
  }

  /**
   * Constructor for the BoxNode object
   */
  public BoxNode(HtmlDocument owner, boolean fixed) {
    // Creates a new document when none is given, so getOwner never returns null.
    if (owner == null)
      owner = new HtmlDocument();
    this.owner = owner;
    this.parent = null;

    setBoundsAll(0);

    this.fixed = fixed;
  }

  public BoxNode() {
    this(null, false);
  }

  public BoxNode copy() {
    BoxNode node = new BoxNode(getOwner(), this.fixed);
    node.copyFrom(this);
    return node;
  }

  protected void copyFrom(BoxNode node) {
    this.owner = node.owner;
    // The bounds are copied as a new rectangle so the copy can change them without affecting the
    // source. The parent is cleared until the copy is added to a container.
    this.bounds = new OZRect(node.bounds);
    this.parent = null;
  }

  /**
   * Gets the owner attribute of the BoxNode object
   *
   * @return The owner value
   */
  public HtmlDocument getOwner() {
    return owner;
  }

  /**
   * Renders this node inside its bounds.
   */
  public void renderAt(Canvas canvas, double left, double top, double width, double height, double mode, double mode1, boolean uppercase) {
    // Bounds act as margins. The position moves by left and top, and the size shrinks by both
    // sides.
    paint(canvas, left + bounds.left, top + bounds.top, width - (bounds.left + bounds.right), height - (bounds.top + bounds.bottom), mode, mode1, uppercase);
  }

  public double computeHeight(Canvas canvas, double mode) {
    return bounds.top + bounds.bottom;
  }

  /** The vertical extent, as TextRenderer asks for it (computeHeight). */
  public double measureHeight(Canvas canvas, double mode) {
    return computeHeight(canvas, mode);
  }

  /** The horizontal extent, as TextRenderer asks for it (computeWidth). */
  public double measureWidth(Canvas canvas, double mode, boolean uppercase) {
    return computeWidth(canvas, mode, uppercase);
  }

  public double measureOwner(Canvas canvas) {
    return getOwner().lineOffset(canvas);
  }

  public double computeWidth(Canvas canvas, double mode, boolean uppercase) {
    return bounds.left + bounds.right;
  }

  /**
   * Gets the bounds attribute of the BoxNode object
   *
   * @return The bounds value
   */
  public OZRect getBounds() {
    return bounds;
  }

  /**
   * Sets the bounds attribute of the BoxNode object
   *
   * @param left   The new bounds value
   * @param top    The new bounds value
   * @param right  The new bounds value
   * @param bottom The new bounds value
   */
  public void setBounds(double left, double top, double right, double bottom) {
    if (bounds == null)
      this.bounds = new OZRect();
    this.bounds.left = left;
    this.bounds.top = top;
    this.bounds.right = right;
    this.bounds.bottom = bottom;
  }

  /**
   * Sets the boundsAll attribute of the BoxNode object
   *
   * @param value The new boundsAll value
   */
  public void setBoundsAll(double value) {
    setBounds(value, value, value, value);
  }

  /**
   * Gets the parent attribute of the BoxNode object
   *
   * @return The parent value
   */
  public ContainerNode getParent() {
    return parent;
  }

  /**
   * Sets the parent attribute of the BoxNode object
   *
   * @param parent The new parent value
   */
  public void setParent(ContainerNode parent) {
    this.parent = parent;
  }

  public void appendText(StringBuffer text) {
  }

  public boolean isLeaf() {
    return false;
  }

  /**
   * Collect elements into the internal lines of the passed in group
   *
   * @param group BoxGroup
   */
  public void collect(BoxGroup group) {
    // Fixed nodes never go into a line.
    if (isFixed())
      return;

    // check for a line to take the element
    LineBox line = group.findLastElement();
    if (line == null) {
      // no line yet, start one
      line = new LineBox(group.getOwner());
      group.addLine(line);
    }
    // now take the elements into the internal boxes.
    line.addChild(copy());
  }

  public boolean isFixed() {
    return fixed;
  }

  /* The HTML flow (BlockFlow, layout.Block) measures under these names. */

  public double measure(Canvas canvas, double mode) {
    return computeHeight(canvas, mode);
  }

  public double measure(Canvas canvas, double mode, boolean uppercase) {
    return computeWidth(canvas, mode, uppercase);
  }

  public double measureBox(Canvas canvas, double mode, boolean uppercase) {
    return computeWidth(canvas, mode, uppercase);
  }
}
