/*
 * Builds a TABLE as a StyledBox inside an outer BlockBox, reading width, height, border, colors,
 * spacing, padding, frame and rules into the style's setters. Width and height in the local
 * attributes override the element's and are removed before the style string is built and stored
 * with setLang. The outer box is added to the flow's current node, then pushed on the context.
 */
package oz.html.convert;

import collections.ChainedHashMap;
import collections.OZ;
import oz.html.tags.box.BlockBox;
import oz.html.tags.box.StyledBox;

final class TableTagHandler
  implements TagHandler
{
  public void handle(ElementContext context)
  {
    BlockBox outer = new BlockBox(context.getState().getCurrent());

    StyledBox table = new StyledBox(context.getState().getCurrent());
    outer.setStyle(table);

    table.setTagName("TABLE");

    ChainedHashMap attributes = context.getElement().getAttributes();

    // The width's numeric value and unit are stored through setFontSize, and the height's through
    // setLineHeight.
    String value = OZ.trim((String)attributes.get("width"));
    if (!OZ.isUnset(value)) {
      table.setFontSize(StyleValues.parseLengthValue(value), StyleValues.parseLengthUnit(value));

    }

    if (context.getLocalAttributes().containsKey("width")) {
      value = OZ.trim((String)context.getLocalAttributes().get("width"));

      if (!OZ.isUnset(value)) {
        table.setFontSize(StyleValues.parseLengthValue(value), StyleValues.parseLengthUnit(value));

      }

      context.getLocalAttributes().remove("width");
    }

    value = OZ.trim((String)attributes.get("height"));
    if (!OZ.isUnset(value)) {
      table.setLineHeight(StyleValues.parseLengthValue(value), StyleValues.parseLengthUnit(value));

    }

    if (context.getLocalAttributes().containsKey("height")) {
      value = OZ.trim((String)context.getLocalAttributes().get("height"));

      if (!OZ.isUnset(value)) {
        table.setLineHeight(StyleValues.parseLengthValue(value), StyleValues.parseLengthUnit(value));

      }

      context.getLocalAttributes().remove("height");
    }

    value = (String)attributes.get("border");

    // A missing border gives 0.
    table.setAlpha(value == null ? 0.0D : OZ.parseDouble(value));

    value = (String)attributes.get("bordercolor");
    // Without bordercolor the color defaults to parseColor of #000000; the light and dark border
    // colors then default to this same color.
    table.setTextColor((value == null) || (value.equals("")) ? StyleValues.parseColor("#000000") : StyleValues.parseColor(value));

    value = (String)attributes.get("bordercolorlight");
    table.setBorderColor((value == null) || (value.equals("")) ? table.getTextColor() : StyleValues.parseColor(value));

    value = (String)attributes.get("bordercolordark");
    table.setShadowColor((value == null) || (value.equals("")) ? table.getTextColor() : StyleValues.parseColor(value));

    value = (String)attributes.get("bgcolor");
    if ((value != null) && (!value.equals(""))) {
      int pixel = StyleValues.parseColor(value);
      table.setFillColor(pixel);
    }

    value = (String)attributes.get("cellspacing");
    // Missing or empty cellspacing and cellpadding default to 1.0.
    table.setHorizontalScale((value == null) || (value.equals("")) ? 1.0D : OZ.parseDouble(value));

    value = (String)attributes.get("cellpadding");
    table.setVerticalScale((value == null) || (value.equals("")) ? 1.0D : OZ.parseDouble(value));

    // frame and rules are parsed even when absent, so their parsers then receive null.
    value = (String)attributes.get("frame");
    table.setBackgroundColor(StyleValues.parseFrame(value));

    value = (String)attributes.get("rules");
    table.setTextAlign(StyleValues.parseRules(value));

    outer.addChild(table);
    context.getFlow().getCurrent().addChild(outer);

    // Built only after the local width and height were removed.
    String attr = HtmlConverter.buildStyleAttribute(context);
    table.setLang(attr);

    context.pushBox(outer);
  }
}
