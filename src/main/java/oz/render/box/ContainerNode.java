package oz.render.box;

import collections.ObjectArray;
import oz.html.convert.HtmlDocument;

public class ContainerNode
    extends BoxNode {
  // How should the child elements be aligned?
  private int
      alignment,
      // Child element presentation mode
      mode;

  private ObjectArray children = new ObjectArray(BoxNode.class);

  /**
   * Constructor for the ContainerNode object
   */
  public ContainerNode() {
    this(null);
  }

  /**
   * Constructor for the ContainerNode object
   *
   * @param owner The new owner value
   */
  public ContainerNode(HtmlDocument owner) {
    super(owner, false);
    // Both start at -1, which matches no alignment case in LineBox.paint, so nothing is adjusted.
    alignment = -1;
    mode = -1;
  }

  protected void copyFrom(BoxNode node) {
    super.copyFrom(node);
    alignment = ((ContainerNode) node).alignment;
    mode = ((ContainerNode) node).mode;
  }

  public BoxNode copy() {
    ContainerNode c = new ContainerNode(getOwner());
    c.copyFrom(this);
    return c;
  }

  /**
   * Sets the alignment attribute of the ContainerNode object
   *
   * @param code The new alignment value
   */
  public void setAlignment(int code) {
    this.alignment = code;
  }

  /**
   * Gets the alignment attribute of the ContainerNode object
   *
   * @return The alignment value
   */
  public int getAlignment() {
    // Returns mode, not alignment, so only setMode changes what LineBox aligns by.
    return this.mode;
  }

  /**
   * Sets the mode attribute of the ContainerNode object
   *
   * @param mode The new mode value
   */
  public void setMode(int mode) {
    this.mode = mode;
  }

  public boolean isEmpty() {
    return children.getCount() == 0;
  }

  public void addChild(BoxNode node) {
    // Sets the parent before adding the child. BoxNode.copyFrom resets the parent, so copies must be
    // added again.
    node.setParent(this);
    children.push(node);
  }

  public int childCount() {
    return children.getCount();
  }

  /**
   * Gets the child attribute of the ContainerNode object
   *
   * @param index The index value
   * @return The child value
   */
  public BoxNode getChild(int index) {
    return (BoxNode) children.get(index);
  }

}
