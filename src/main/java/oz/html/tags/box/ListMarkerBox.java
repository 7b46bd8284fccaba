/*
 * Text box holding a list item's bullet or number, flagged as ordered for numbered lists, with a
 * fixed width.
 */
package oz.html.tags.box;

import oz.client.render.Canvas;
import oz.html.convert.HtmlDocument;

public class ListMarkerBox extends TextBox {
  private boolean ordered;

  public ListMarkerBox() {
    this("", false, null);
  }

  public ListMarkerBox(HtmlDocument context) {
    this("", false, context);
  }

  public ListMarkerBox(String text, boolean ordered, HtmlDocument context) {
    super(text, context);
    this.ordered = ordered;
  }

  @Override
  public Box copy() {
    // The ordered flag reaches the copy only through this constructor, since copyFrom does not
    // carry it.
    ListMarkerBox box = new ListMarkerBox(getText(), isOrdered(), getContext());
    box.copyFrom(this);
    return box;
  }

  public boolean isOrdered() {
    return ordered;
  }

  @Override
  public double computeSize(int pass, double parentSize, Canvas canvas, boolean mirror, double absRatio) {
    // Every pass reports 30, whatever the text length.
    return 30d;
  }


}
