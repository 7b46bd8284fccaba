package oz.render.box;

import collections.OZ;
import oz.client.render.Canvas;
import oz.html.convert.HtmlDocument;

public class TextNode
    extends BoxNode {
  // a space follows / precedes this word in the source text (set by BlockFlow)
  public boolean trailingSpace, leadingSpace;

  private String text;
  public boolean uppercase, lowercase;

  protected void paint(Canvas canvas, double left, double top, double width, double height, double mode, double mode1, boolean uppercase) {
    double baseline = top + height - getOwner().descent(canvas);
    String txt = text;
    // The case change only applies when a width is given. LineBox passes width 0 unless block
    // justification and a case flag are both on.
    if (width != 0) {
      if (this.lowercase)
        txt = OZ.toLowerCase(txt);
      if (this.uppercase)
        txt = OZ.toUpperCase(txt);
    }
    getOwner().drawText(
        canvas,
        mode1,
        uppercase,
        left,
        baseline,
        this.uppercase ? width : 0,
        txt, -1);
  }

  /**
   * Constructor for the TextNode object
   */
  public TextNode() {
    this("", null);
  }

  /**
   * Constructor for the TextNode object
   *
   * @param text  The new text value
   * @param owner The new owner value
   */
  public TextNode(String text, HtmlDocument owner) {
    super(owner, false);
    this.text = text;
    this.uppercase = false;
    this.lowercase = false;
  }

  protected void copyFrom(BoxNode node) {
    super.copyFrom(node);
    // Copies the text and both case flags on top of the base fields, since copy() builds through
    // this method.
    this.text = ((TextNode) node).text;
    this.uppercase = ((TextNode) node).uppercase;
    this.lowercase = ((TextNode) node).lowercase;
  }

  public BoxNode copy() {
    TextNode node = new TextNode(this.text, getOwner());
    node.copyFrom(this);
    return node;
  }

  public double computeHeight(Canvas canvas, double mode) {
    return super.computeHeight(canvas, mode) + getOwner().textHeight(canvas, text);
  }

  public double computeWidth(Canvas canvas, double mode, boolean uppercase) {
    // The lowercase width is measured only when the caller's flag and lowercase are both set.
    // Otherwise the raw text is measured.
    if (uppercase && lowercase) {
      String s = text;
      double d = super.computeWidth(canvas, mode, uppercase) + getOwner().textWidth(canvas, mode, OZ.toLowerCase(s));
      return d;
    } else {
      return super.computeWidth(canvas, mode, uppercase) + getOwner().textWidth(canvas, mode, text);
    }
  }


  /**
   * Gets the text attribute of the TextNode object
   *
   * @return The text value
   */
  public String getText() {
    return this.text;
  }

  /**
   * Sets the text attribute of the TextNode object
   *
   * @param text The new text value
   */
  public void setText(String text) {
    this.text = text;
  }

  public void appendText(StringBuffer buf) {
    buf.append(text);
  }

  public boolean isLeaf() {
    return true;
  }
}
