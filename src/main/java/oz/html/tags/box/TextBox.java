/*
 * Leaf box holding a run of text, measured through its owning document. Pass 0 of computeSize
 * returns the spaced text width, pass 1 a fixed 5 and other passes 0; computeExtent returns the
 * measured text.
 */
package oz.html.tags.box;

import oz.client.render.Canvas;
import oz.html.convert.HtmlDocument;

public class TextBox extends Box {
  private String text;

  public TextBox() {
    this("", null);
  }

  public TextBox(HtmlDocument context) {
    this("", context);
  }

  public TextBox(String text, HtmlDocument context) {
    super(context);
    this.text = text;
  }

  @Override
  protected void copyFrom(Box other) {
    super.copyFrom(other);
    text = ((TextBox) other).text;
  }

  @Override
  public Box copy() {
    // The text is passed through the constructor and again through copyFrom; both give the same
    // value.
    TextBox box = new TextBox(text, getContext());
    box.copyFrom(this);
    return box;
  }

  public String getText() {
    return text;
  }

  public void setText(String text) {
    this.text = text;
  }

  @Override
  public double computeSize(int pass, double parentSize, Canvas canvas, boolean mirror, double absRatio) {
    switch(pass) {
    case 0: return getContext().measureSpacedText(canvas, absRatio, text);
    case 1: return 5;
    default:
      return 0;
    }
  }

  @Override
  public double computeExtent(double width, Canvas canvas, boolean mirror, double absRatio, double textScale) {
    // Width, mirror and scale are ignored; only the canvas and text reach the measurement.
    return getContext().measureText(canvas, text);
  }


}
