/*
 * Applies a FONT element's face, size and color to the current style after beginStyle. A size is
 * either a delta from base 3 or an absolute level 1 to 7, both mapped through the same pixel
 * values and scaled against the inherited font size. The color attribute sets both colors to the
 * one parsed value.
 */
package oz.html.convert;

import collections.OZ;

final class FontTagHandler
  implements TagHandler
{
  public void handle(ElementContext context)
  {
    context.beginStyle();
    if (context.getElement().getAttributes().containsKey("face")) {
      String face = (String)context.getElement().getAttributes().get("face");

      // A face of 'Times New Roman', serif becomes Times New Roman: cut at the first comma, quotes
      // removed, then trimmed.
      int cpos = face.indexOf(',');
      if (cpos > -1) {
        face = face.substring(0, cpos);
      }
      face = OZ.trim(OZ.replace(OZ.replace(face, "'", ""), "\"", ""));

      // A face that is empty after stripping leaves the inherited family.
      if (face.length() != 0) {
        context.getState().getCurrent().setFontFamily(face);
      }

    }

    if (context.getElement().getAttributes().containsKey("size"))
    {
      if (context.isRelativeSize()) {
        int delta = OZ.parseIntValue((String)context.getElement().getAttributes().get("size"));

        // A relative size is applied to the base size 3, kept within 1..7, mapped like an absolute
        // size and scaled against the inherited size; a zero delta keeps the inherited size.
        int level = Math.max(1, Math.min(7, 3 + delta));
        // A delta of 2 gives level 5 and 24 pixels, so an inherited 12 becomes 12 × 24/16 = 18.
        int[] pixels = { 9, 13, 16, 18, 24, 32, 48 };
        context.getState().getCurrent().setFontSize((int)OZ.roundValue(context.getState().getFontState().getFontSize() * (pixels[level - 1] / 16.0D)));

      }
      else
      {
        int size = OZ.parseIntValue((String)context.getElement().getAttributes().get("size"));

        // Sizes above 7 are clamped to 7; values below 1 match no case and are scaled as they are.
        if (size > 7) {
          size = 7;
        }

        switch (size)
        {
        case 1:
          size = 9;
          break;
        case 2:
          size = 13;
          break;
        case 3:
          size = 16;
          break;
        case 4:
          size = 18;
          break;
        case 5:
          size = 24;
          break;
        case 6:
          size = 32;
          break;
        case 7:
          size = 48;
          break;
        }

        // Level 5 maps to 24, so an inherited size of 20 becomes 20 × 24/16 = 30.
        size = (int)OZ.roundValue(context.getState().getFontState().getFontSize() * ((size) / 16.0D));

        context.getState().getCurrent().setFontWeight(-1);
        context.getState().getCurrent().setFontSize(size);
      }

    }

    if (context.getElement().getAttributes().containsKey("color")) {
      int pixel = StyleValues.parseColor((String)context.getElement().getAttributes().get("color"));

      context.getState().getCurrent().setColors(pixel, pixel);
    }
  }
}
