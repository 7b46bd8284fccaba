/*
 * Turns an LI element into a block box followed by a list marker. Under UL the marker is a bullet
 * symbol picked by nesting depth. Under OL it is a running number, kept per parent list in the
 * tag's counter map. Vertical space is added before the item twice when the parent is not a list
 * tag, once otherwise.
 */
package oz.html.convert;

import collections.OZ;
import oz.html.dom.HtmlElement;
import oz.html.tags.box.BlockBox;
import oz.html.tags.box.ListMarkerBox;
import oz.html.tags.box.VerticalSpace;

final class ListItemHandler implements TagHandler {

  public void handle(ElementContext context) {
    // Generate space above frame
    if (!HtmlConverter.isListTag(context.getElement().getParentElement())) {
      if(context.isFragment()) {
        HtmlDocument doc = new HtmlDocument();
        context.getFlow().getBoxes().addBox(new VerticalSpace(doc,true));
      } else
        context.getFlow().getBoxes().addBox(new VerticalSpace(context.getRootFlow().getDocument(),true));
    }
    // Separates item from each other
    if(context.isFragment()) {
      HtmlDocument doc = new HtmlDocument();
      context.getFlow().getBoxes().addBox(new VerticalSpace(doc,true));
    } else
      context.getFlow().getBoxes().addBox(new VerticalSpace(context.getRootFlow().getDocument(),true));

    BlockBox box = new BlockBox(context.getRootFlow().getDocument());
    box.setTagName("LI");
    context.getFlow().getBoxes().addBox(box);
    context.pushBox(box);
    String bullet = "";
    HtmlElement parent = context.getElement().getParentElement();
    String tagName = parent == null ? "" : parent.getName();
    if (tagName.equals("UL")) {
      // Depth is capped at 3 and indexes bulletSymbols from zero, so the count must be at least 1.
      int depth = Math.min(HtmlConverter.countTagOccurrences(context.getElement(), "UL"), 3);
      bullet = HtmlConverter.bulletSymbols[depth - 1];
    } else if (tagName.equals("OL")) {
      // The counter map must already hold an Integer for this parent list. For example, a stored 2
      // becomes 3 and the marker reads "3". A value="10" attribute replaces the counter with 10.
      int count = (Integer) context.getTag().getCounters().get(context.getElement().getParentElement());
      context.getTag().getCounters().put(context.getElement().getParentElement(), count + 1);

      // Explicit numbering
      if (context.getElement().getAttributes().containsKey("value") &&
          ((String)context.getElement().getAttributes().get("value")).length() != 0)
        context.getTag().getCounters().put(context.getElement().getParentElement(),
          OZ.parseNumber((String)context.getElement().getAttributes().get("value")));

      // Plain numeric counting
      box.order = ((Integer) context.getTag().getCounters().get(
        context.getElement().getParentElement())).intValue();
      bullet = context.getTag().getCounters().get(context.getElement().getParentElement()) + "";
    }

    // Under any other parent the marker text stays empty; the ordered flag is set only under OL.
    context.getFlow().getBoxes().addBox(new ListMarkerBox(bullet, tagName.equals("OL"), context.getRootFlow().getDocument()));
    box.setLang(HtmlConverter.buildStyleAttribute(context));
  }
}
