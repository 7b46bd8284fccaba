/*
 * Turns a SPAN element into a block box, adds it to the current flow, sets its style string and
 * pushes it onto the context.
 */
package oz.html.convert;

import oz.html.tags.box.BlockBox;

final class SpanHandler implements TagHandler {

  public void handle(ElementContext context) {
    BlockBox box = new BlockBox(context.getRootFlow().getDocument());
    box.setTagName("SPAN");
    context.getFlow().getBoxes().addBox(box);
    box.setLang(HtmlConverter.buildStyleAttribute(context));
    context.pushBox(box);
  }
}
