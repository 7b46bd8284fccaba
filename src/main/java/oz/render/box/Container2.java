package oz.render.box;

import collections.ObjectArray;
import oz.html.convert.HtmlDocument;

public class Container2
    extends Node2 {
  // How should the child elements be aligned?
  private int
      alignment,
      // Child element presentation mode
      mode;

  private ObjectArray children = new ObjectArray(Node2.class);

  /**
   * Constructor for the Container2 object
   */
  public Container2() {
    this(null);
  }

  /**
   * Constructor for the Container2 object
   *
   * @param owner The new owner value
   */
  public Container2(HtmlDocument owner) {
    super(owner, false);
    // Both start at -1, which matches no alignment case in LineBox.paint, so nothing is adjusted.
    alignment = -1;
    mode = -1;
  }

  protected void copyFrom(Node2 node) {
    super.copyFrom(node);
    alignment = ((Container2) node).alignment;
    mode = ((Container2) node).mode;
  }

  public Node2 copy() {
    Container2 c = new Container2(getOwner());
    c.copyFrom(this);
    return c;
  }

  /**
   * Sets the alignment attribute of the Container2 object
   *
   * @param code The new alignment value
   */
  public void setAlignment(int code) {
    this.alignment = code;
  }

  /**
   * Gets the alignment attribute of the Container2 object
   *
   * @return The alignment value
   */
  public int getAlignment() {
    // Returns mode, not alignment, so only setMode changes what LineBox aligns by.
    return this.mode;
  }

  /**
   * Sets the mode attribute of the Container2 object
   *
   * @param mode The new mode value
   */
  public void setMode(int mode) {
    this.mode = mode;
  }

  public boolean isEmpty() {
    return children.getCount() == 0;
  }

  public void addChild(Node2 node) {
    // Sets the parent before adding the child. Node2.copyFrom resets the parent, so copies must be
    // added again.
    node.setParent(this);
    children.push(node);
  }

  public int childCount() {
    return children.getCount();
  }

  /**
   * Gets the child attribute of the Container2 object
   *
   * @param index The index value
   * @return The child value
   */
  public Node2 getChild(int index) {
    return (Node2) children.get(index);
  }

}
