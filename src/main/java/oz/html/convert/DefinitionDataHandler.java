/*
 * Turns a DD element into a block box with a top margin of 30, adds it to the current flow, sets
 * its style string and pushes it onto the context.
 */
package oz.html.convert;

import oz.html.tags.box.BlockBox;

final class DefinitionDataHandler implements TagHandler {

  public void handle(ElementContext context) {
    BlockBox box = new BlockBox(context.getRootFlow().getDocument());
    box.setTagName("DD");
    box.setMargins(30,0,0,0);
    context.getFlow().getBoxes().addBox(box);
    box.setLang(HtmlConverter.buildStyleAttribute(context));
    context.pushBox(box);
  }
}
