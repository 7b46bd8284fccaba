/*
 * Applies a table cell's bgcolor, height and style string to a new entry pushed on the style of
 * the flow's root, and does nothing when the root has no style. A height in the local attributes
 * is applied after the element's own, so it wins, and is removed before buildStyleAttribute reads
 * the context; the resulting string is stored with setText.
 */
package oz.html.convert;

import collections.OZ;
import oz.html.tags.box.StyledBox;
import oz.html.tags.box.StyleState;

final class CellTagHandler
  implements TagHandler
{
  public void handle(ElementContext context)
  {
    StyledBox state = context.getFlow().getRoot().getStyle();

    if (state != null)
    {
      StyleState row = state.pushEntry();
      String value = (String)context.getElement().getAttributes().get("bgcolor");

      // The color is parsed only when OZ.isUnset reports a value.
      if (!OZ.isUnset(value)) {
        row.setColor(StyleValues.parseColor(value));

      }

      value = OZ.trim((String)context.getElement().getAttributes().get("height"));

      if (!OZ.isUnset(value)) {
        row.setRatioAndScale(StyleValues.parseLengthValue(value), StyleValues.parseLengthUnit(value));

      }

      if (context.getLocalAttributes().containsKey("height")) {
        value = OZ.trim((String)context.getLocalAttributes().get("height"));

        if (!OZ.isUnset(value)) {
          row.setRatioAndScale(StyleValues.parseLengthValue(value), StyleValues.parseLengthUnit(value));

        }

        context.getLocalAttributes().remove("height");
      }

      value = HtmlConverter.buildStyleAttribute(context);
      row.setText(value);
    }
  }
}
