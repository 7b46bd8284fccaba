/*
 * Adds an unfixed, non-block-level vertical space to the current flow; in a fragment the space is
 * made from a fresh HtmlDocument instead of the root document.
 */
package oz.html.convert;

import oz.html.tags.box.VerticalSpace;

final class TextNodeHandler implements TagHandler {

  public void handle(ElementContext context) {
    if (context.isFragment()) {
      HtmlDocument doc = new HtmlDocument();
      context.getFlow().getBoxes().addBox(new VerticalSpace(doc, false));
    } else
      context.getFlow().getBoxes().addBox(new VerticalSpace(context.getRootFlow().getDocument(), false));
  }
}
