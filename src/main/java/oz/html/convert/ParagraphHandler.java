/*
 * Builds a P block box, wrapped in optional vertical spaces for its top and bottom margins. Each
 * margin starts from the document default, chosen by siblings and the tag name, and explicit CSS
 * values override it. A margin left at NaN adds no space.
 */
package oz.html.convert;

import collections.ChainedHashMap;
import collections.ThreadContext;
import collections.OZ;
import oz.html.dom.HtmlElement;
import oz.html.dom.HtmlNode;
import oz.html.tags.box.BlockBox;
import oz.html.tags.box.VerticalSpace;

final class ParagraphHandler implements TagHandler {

  public void handle(ElementContext context) {
    HtmlNode prevNode = context.getPreviousSibling();
    HtmlNode nextNode = context.getNextSibling();
    HtmlElement prev = prevNode==null ? null : prevNode.asElement();
    HtmlElement next = nextNode==null ? null : nextNode.asElement();
    double topMargin = Double.NaN;
    double botMargin = Double.NaN;
    BlockBox box = new BlockBox(context.getRootFlow().getDocument());
    
    box.setTagName("P");
    // As for DIV, a non-empty align attribute goes into the height spec that holds the block's
    // alignment code; otherwise the flow's code is copied.
    String alignment = (String) context.getElement().getAttributes().get("align");
    if (OZ.isNullOrEmpty(alignment))
      box.setHeight(context.getFlow().getBoxes().getHeight());
    else
      box.setHeight(StyleValues.parseStyle(alignment));

    // Parse Margin settings
    MarginStyle style;
    // Each MarginStyle side is compared with an empty string below, and an empty side keeps the
    // computed default.
    ChainedHashMap styles = context.getStyles();
    if (styles.containsKey("margin") || styles.containsKey("margin-top") ||
        styles.containsKey("margin-right") || styles.containsKey("margin-bottom") ||
        styles.containsKey("margin-left"))
      style = new MarginStyle(styles);
    else
      style = new MarginStyle();

    // Parse Text-Indent settings
    if (styles.containsKey("text-indent"))
      box.textIndent = StyleValues.parseLength((String)styles.get("text-indent"));

    // Build top margin
    String tag = context.getTag().getName();
    // A default top margin applies after any previous sibling or when the tag is P. It is cleared
    // again for DIV and TD, and for __HTML_BEGIN__ unless the previous node is the thread's config
    // object.
    if (prevNode!=null || tag.equals("P"))
      topMargin = context.getRootFlow().getDocument().getDefaultMargin();
    if ((tag.equals("__HTML_BEGIN__") && prevNode!=ThreadContext.current().config) ||
        tag.equals("DIV") || tag.equals("TD"))
        topMargin = Double.NaN;
    if (!style.marginTop.equals(""))
      topMargin = StyleValues.parseLength(style.marginTop);

    // Build bottom margin
    if (nextNode != null && !(next==null?"":next.getName()).equals("P"))
      botMargin = context.getRootFlow().getDocument().getDefaultMargin();
    // The default bottom margin applies when a next sibling exists that is not a P element,
    // non-element nodes included. An explicit margin-bottom wins either way.
    if (!style.marginBottom.equals(""))
      botMargin = StyleValues.parseLength(style.marginBottom);

    //Build left and right margins
    if (!style.marginLeft.equals("") || !style.marginRight.equals("")) {
      box.setMargins(
        (int) StyleValues.parseLength(style.marginLeft), 0,
        (int) StyleValues.parseLength(style.marginRight), 0);
    }
    // The flow receives the top space, then the box, then the bottom space, in that order.
    if (!Double.isNaN(topMargin))
      context.getFlow().getBoxes().addBox(new VerticalSpace(topMargin));
    context.getFlow().getBoxes().addBox(box);
    if (!Double.isNaN(botMargin))
      context.getFlow().getBoxes().addBox(new VerticalSpace(botMargin));

    // Finish setting the box properties.
    box.setLang(HtmlConverter.buildStyleAttribute(context));
    context.pushBox(box);
  }
}
