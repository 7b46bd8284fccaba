/*
 * Turns a UL element into a block box and pushes it onto the context. When the parent is not a
 * list tag, block-level vertical space goes in first, so nested lists get no extra gap.
 */
package oz.html.convert;

import oz.html.tags.box.BlockBox;
import oz.html.tags.box.VerticalSpace;

final class UnorderedListHandler implements TagHandler {

  public void handle(ElementContext context) {

    BlockBox box = new BlockBox(context.getRootFlow().getDocument());

    box.setTagName("UL");

    // Add space above a list that is not nested in another list
    if (!HtmlConverter.isListTag(context.getElement().getParentElement())) {
      // In a fragment the space is made from a fresh HtmlDocument instead of the root document.
      if(context.isFragment()) {
        HtmlDocument doc = new HtmlDocument();
        context.getFlow().getBoxes().addBox(new VerticalSpace(doc,true));
      } else
        context.getFlow().getBoxes().addBox(new VerticalSpace(context.getRootFlow().getDocument(),true));
    }
    context.getFlow().getBoxes().addBox(box);
    box.setLang(HtmlConverter.buildStyleAttribute(context));
    context.pushBox(box);
  }

}
