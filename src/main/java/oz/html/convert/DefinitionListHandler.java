/*
 * Turns a DL element into a block box and pushes it onto the context. Unless its parent is a list
 * tag, block-level vertical space is added to the current flow before the box.
 */
package oz.html.convert;

import oz.html.tags.box.BlockBox;
import oz.html.tags.box.VerticalSpace;

final class DefinitionListHandler implements TagHandler {

  public void handle(ElementContext context) {
    BlockBox box = new BlockBox(context.getRootFlow().getDocument());
    box.setTagName("DL");

    // Nested in a list: add a margin; otherwise add space above the list
    if (HtmlConverter.isListTag(context.getElement().getParentElement()))
      box.setMargins(30,0,0,0);
    else
      if(context.isFragment()) {
        // In a fragment the space is made from a fresh HtmlDocument instead of the root flow's
        // document.
        HtmlDocument doc = new HtmlDocument();
        context.getFlow().getBoxes().addBox(new VerticalSpace(doc,true));
      } else
        context.getFlow().getBoxes().addBox(new VerticalSpace(context.getRootFlow().getDocument(),true));
    context.getFlow().getBoxes().addBox(box);
    box.setLang(HtmlConverter.buildStyleAttribute(context));
    context.pushBox(box);
  }
}
