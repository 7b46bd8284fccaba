/*
 * Turns a DIV element into a block box, usually preceded by a zero-height fixed space, and pushes
 * it onto the context.
 */
package oz.html.convert;

import collections.OZ;
import oz.html.tags.box.BlockBox;
import oz.html.tags.box.ListMarkerBox;
import oz.html.tags.box.VerticalSpace;

final class DivHandler implements TagHandler {

  public void handle(ElementContext context) {
    BlockBox box = new BlockBox(context.getRootFlow().getDocument());
    box.setTagName("DIV");

    // A non-empty align attribute is parsed into the box's height spec, where blocks keep their
    // alignment code; otherwise the current flow's code is copied.
    String alignment = (String) context.getElement().getAttributes().get("align");
    if (OZ.isNullOrEmpty(alignment))
      box.setHeight(context.getFlow().getBoxes().getHeight());
    else
      box.setHeight(StyleValues.parseStyle(alignment));

    // Add space to separate this block from the other blocks
    if (context.getFlow().getBoxes().getBoxCount() <= 0 ||
        !(context.getFlow().getBoxes().getBox(context.getFlow().getBoxes().getBoxCount() - 1) instanceof ListMarkerBox))
      context.getFlow().getBoxes().addBox(new VerticalSpace(0));
    // The zero spacer above is skipped only when the flow's last box is a list marker; an empty
    // flow gets one.
    context.getFlow().getBoxes().addBox(box);

    // Finish setting box properties
    box.setLang(HtmlConverter.buildStyleAttribute(context));
    context.pushBox(box);
  }
}
