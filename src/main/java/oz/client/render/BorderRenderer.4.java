package oz.client.render;
import java.awt.Graphics2D;
import java.awt.font.GlyphVector;
import java.text.Bidi;

import collections.Brush;
import collections.ChainedHashMap;
import collections.ColorValue;
import collections.IntHolder;
import collections.OZ;
import collections.ObjectArray;
import collections.ResultHolder;
import oz.api.OZReportAPI;
import oz.client.repository.RepositoryAgent;
import oz.export.pdf.DrawingSurface;
import font.cache.CodePageMap;
import oz.viewer.action.ViewerContext;

public class BorderRenderer extends Canvas {
  private String text = "";
  private Brush paint;
  ChainedHashMap glyphCache = new ChainedHashMap();
  private ColorValue pattern;
  private ViewerContext viewer;
  private DrawingSurface output;
  private Graphics2D graphics;
  private boolean filled;
  private boolean hasPaint;
  private int fillColor;
  private int patternRgb;
  private CodePageMap fontManager = CodePageMap.getInstance();
  private boolean hasFallback;
  private RepositoryAgent style;
  ObjectArray objectType = new ObjectArray(Object.class);
  private int count;
  private int fontSize;
  private boolean dirty;

  /**
   * Draws str one glyph at a time along a baseline turned by angle degrees. Positions come from
   * the cumulative advances in lut when layout succeeded, otherwise from measured substrings.
   * Empty text draws nothing.
   */
  private void drawText(String str, double x, double y, double charSpacing, boolean option,
                        double extent, double angle, double fitWidth, double textWidth) {
    int len = str.length();
    if (len <= 0) {
      return;
    }
    y -= lineAscent();
    char[] result = str.toCharArray();
    double lineScale = textWidth;
    double rad = angle * Math.PI / 180.0;
    double startX;
    double startY;
    // For non-negative angles the start point moves by the rotated full width (fitWidth when set),
    // so the turned line ends at the given origin.
    if (angle >= 0.0) {
      startX = x + lineAscent() * Math.sin(rad);
      startY = y + ((fitWidth > 0.0 ? fitWidth : lineScale + charSpacing * (len - 1)) * Math.sin(rad) +
          lineAscent() * Math.cos(rad));
    } else {
      startX = x + (lineAscent() - extent) * Math.sin(rad);
      startY = y + lineAscent() * Math.cos(rad);
    }
    double padX = Math.cos(rad);
    double padY = Math.sin(rad);
    x = mapX(startX);
    y = toDeviceY(startY);
    double curY = y;
    double curX = x;
    double dy1;
    double dy2;
    // dy1 and dy2 are the ascent and descent scaled by the scale percent and rotated by the
    // baseline direction. They are used only for dirty-mode characters.
    if (dirty) {
      dy1 = lineAscent() * textAttributes.getScalePercent() / 100.0 * padX
          + lineDescent() * textAttributes.getScalePercent() / 100.0 * padY;
      dy2 = lineDescent() * textAttributes.getScalePercent() / 100.0 * padX
          - lineAscent() * textAttributes.getScalePercent() / 100.0 * padY;
      dy1 = mapY(dy1);
      dy2 = mapY(dy2);
    } else {
      dy2 = 0;
      dy1 = 0;
    }
    double extraSpace = 0.0;
    int spaceCount = 0;
    boolean bidi = false;
    for (int i = 0; i < len; i++) {
      char ch = result[i];
      if (ch == ' ') {
        spaceCount++;
      } else if (!(bidi) &&
          ((ch >= 1536) && (ch <= 1791) || (ch >= 1424) && (ch <= 1535))) {
        // Arabic or Hebrew text needs bidirectional layout
        bidi = true;
      }
    }
    if (fitWidth > 0.0) {
      // extraSpace is the gap between fitWidth and the natural width. For example, fitWidth 100,
      // textWidth 80, charSpacing 2 and 5 chars give 100 - 80 - 8 = 12, which is spread over the
      // spaces.
      extraSpace = fitWidth - lineScale - charSpacing * (len - 1);
    } else {
      // Without fitWidth there is no justification. spaceCount is zeroed so the plain offset
      // formulas are chosen and nothing is divided by it.
      spaceCount = 0;
    }

    int[] lut = null;
    // A glyph layout is requested when needsLayout is off or bidi text is present. A failed layout
    // leaves lut null, and the measuring fallbacks take over.
    if ((!needsLayout) || bidi) {
      lut = new int[len];
      if ((useFontMetrics) || (referenceSize == fontSize)) {
        if (!glyphLayout.layout(0, layoutContext, str, lut)) {
          lut = null;
        }
      } else {
        if (!glyphLayout.layout(1, graphics, str, lut)) {
          lut = null;
        }
      }
    }
    int targetWidth;
    double spacingRemainder;
    if ((useFontMetrics) || (fontSize == referenceSize)) {
      targetWidth = scaleToInt(lineScale);
      spacingRemainder = 0.0;
    } else {
      if (lut != null) {
        // lut entries are cumulative, so the last one is the whole string width, scaled by 72 /
        // fontSize.
        targetWidth = (int) mapY(lut[str.length() - 1] * 72.0f / fontSize);
      } else {
        targetWidth = (int) measureWidth(str);
      }
      // The difference between the requested width and the measured width is spread over the
      // glyphs in proportion to each advance (spacingRemainder * advance / targetWidth).
      spacingRemainder = (double) scaleToInt(lineScale) - (double) targetWidth;
    }
    // The glyph-run path needs a fallback font manager and is not used in dirty mode.
    boolean useVisualLut = (hasFallback) && (fontManager != null) && (!dirty);

    // Only in API mode with a fallback: the "dialog" family is flagged and passed to
    // layoutGlyphRun.
    boolean dialogWorkaround = OZReportAPI.isAPI() &&
        hasFallback && font.getFamily().equalsIgnoreCase("dialog");

    int spacesSoFar = 0;
    if (bidi) {
      // The paragraph direction defaults to right-to-left when the text has no strong characters.
      Bidi word = new Bidi(str, Bidi.DIRECTION_DEFAULT_RIGHT_TO_LEFT);
      // The bidi branch runs only with a lut, more than one char, and right-to-left or mixed text.
      // Otherwise execution falls through to the left-to-right drawing below.
      if ((lut != null) && (len > 1) && ((word.isRightToLeft()) || (word.isMixed()))) {
        int[] visualLut = new int[lut.length];
        reorderIndices(str, word, lut, visualLut);
        int spacesBefore = 0;
        for (int i = 0; i < word.getRunCount(); i++) {
          int wordStart = word.getRunStart(i);
          int wordEnd = word.getRunLimit(i);
          // An even embedding level marks a left-to-right run.
          boolean LtoR = (word.getRunLevel(i) % 2 == 0);
          int trailing;
          if (LtoR) {
            int lineIndent = 0;
            for (int indent = wordStart; indent < wordEnd; indent++) {
              if (result[indent] == ' ') {
                lineIndent++;
              }
            }
            spacesBefore += lineIndent;
            trailing = 0;
            // Counts the trailing spaces of a left-to-right run. The length check stops the loop
            // on a run made only of spaces.
            while ((wordEnd - wordStart > trailing) &&
                (str.charAt(wordEnd - 1 - trailing) == ' ')) {
              trailing++;
            }
          } else {
            trailing = 0;
          }
          if (useVisualLut) {
            output.setAlpha(textAttributes.getScalePercent());
            ResultHolder resultHolder = new ResultHolder(text);
            ResultHolder attributes = new ResultHolder(font);
            IntHolder nextIndex = new IntHolder(wordStart);
            GlyphVector layout = null;
            int gv = 0;
            int numGlyphs = 0;
            for (int j = wordStart; j < wordEnd; j++) {
              char c = result[j];
              int chunk = visualLut[j];
              double advance;
              if ((useFontMetrics) || (referenceSize == fontSize)) {
                advance = mapY(chunk * 72.0f / referenceSize);
              } else {
                advance = mapY(chunk * 72.0f / fontSize);
              }
              double offset;
              if (spaceCount > 0) {
                // In a right-to-left run the spacing index counts down from wordStart, so
                // character spacing grows toward the start of the run. Justification space is
                // shared out by the spaces already passed, with trailing added or subtracted
                // depending on direction.
                offset = advance + mapY(charSpacing * (len - wordStart + (LtoR ? j - wordEnd : wordStart - j))) +
                    spacingRemainder * advance / targetWidth +
                    mapY(extraSpace - extraSpace * (spacesBefore - (LtoR ? 1 : -1) * trailing) / spaceCount);
              } else {
                offset = advance + mapY(charSpacing * (len - wordStart + (LtoR ? j - wordEnd : wordStart - j))) +
                    spacingRemainder * advance / targetWidth;
              }
              double glyphY = y - offset * padY;
              double glyphX = x + offset * padX;
              // A new glyph run is laid out only once j reaches the index that layoutGlyphRun left
              // in nextIndex, so each run is shaped once and reused for its characters.
              if (nextIndex.value <= j) {
                layout = layoutGlyphRun(result, j, wordEnd, c, dialogWorkaround, LtoR,
                    resultHolder, attributes, nextIndex);
                numGlyphs = layout.getNumGlyphs();
                if (LtoR) {
                  gv = 0;
                } else {
                  gv = numGlyphs - 1;
                }
              }
              if (layout != null) {
                int charIndex = layout.getGlyphCharIndex(gv);

                if (LtoR) {
                  while ((gv < numGlyphs)) {
                    int glyphCode = layout.getGlyphCode(gv);
                    // Glyph codes of 0xfffe and above are not drawn, but the position still
                    // advances past them.
                    if (glyphCode < 0xfffe) {
                      output.drawGlyphAlt(glyphX, glyphY, angle, glyphCode, c);
                    }
                    gv++;
                    // lut holds one advance per character, so further glyphs of the same character
                    // are offset by the width of the glyph before them.
                    if ((gv < numGlyphs) &&
                        (layout.getGlyphCharIndex(gv) == charIndex)) {
                      float[] xy = new float[4];
                      layout.getGlyphPositions(gv - 1, 2, xy);
                      double w;
                      if ((useFontMetrics) || (referenceSize == fontSize)) {
                        w = mapY((xy[2] - xy[0]) * 72.0f / referenceSize);
                      } else {
                        w = mapY((xy[2] - xy[0]) * 72.0f / fontSize);
                      }
                      glyphY -= w * padY;
                      glyphX += w * padX;
                    } else {
                      break;
                    }
                  }
                } else {
                  // count the glyphs before gv that belong to the same character
                  int advancePos = 1;
                  // Walks backwards over the glyphs of the same character. The loop always
                  // decrements once, so gv ends on the first glyph of another character, or on -1.
                  while ((gv >= 0) && ((--gv) >= 0)) {
                    if (layout.getGlyphCharIndex(gv) == charIndex) {
                      advancePos++;
                    } else {
                      break;
                    }
                  }
                  // Worked example: gv is 5 and glyphs 3 and 4 share its char index. The loop
                  // stops at 2 with advancePos 3, this line puts gv back at 5, and drawing starts
                  // at glyph 3. After the cluster, gv becomes 2, the last glyph of the preceding
                  // cluster.
                  gv += advancePos;
                  int glyphCode = layout.getGlyphCode(gv - advancePos + 1);
                  if (glyphCode >= 0xfffe) {
                  } else {
                    output.drawGlyphAlt(glyphX, glyphY, angle, glyphCode, c);
                  }
                  for (int k = 1; k < advancePos; k++) {
                    float xy[] = new float[4];
                    layout.getGlyphPositions(gv - advancePos + k, 2, xy);
                    double w;
                    if ((useFontMetrics) || (referenceSize == fontSize)) {
                      w = mapY((xy[2] - xy[0]) * 72.0f / referenceSize);
                    } else {
                      w = mapY((xy[2] - xy[0]) * 72.0f / fontSize);
                    }
                    glyphY -= w * padY;
                    glyphX += w * padX;
                    glyphCode = layout.getGlyphCode(gv - advancePos + 1 + k);
                    if (glyphCode >= 0xfffe) {
                      continue;
                    }
                    output.drawGlyphAlt(glyphX, glyphY, angle, glyphCode, c);
                  }
                  gv -= advancePos;
                }
              } else {
                drawChar(glyphX, glyphY, angle, c, false);
              }
              if (c == ' ') {
                trailing++;
              }
            }
            // Spaces met in a right-to-left run are added only after the run, because its offsets
            // count from the far end.
            if (!LtoR) {
              spacesBefore += trailing;
            }
          } else {
            for (int j = wordStart; j < wordEnd; j++) {
              char chIndex = result[j];
              int chunk = visualLut[j];
              double advance;
              if ((useFontMetrics) || (referenceSize == fontSize)) {
                advance = mapY(chunk * 72.0f / referenceSize);
              } else {
                advance = mapY(chunk * 72.0f / fontSize);
              }
              double offset;
              if (spaceCount > 0) {
                offset = advance + mapY(charSpacing * (len - wordStart + (LtoR ? j - wordEnd : wordStart - j))) +
                    spacingRemainder * advance / targetWidth +
                    mapY(extraSpace - extraSpace * (spacesBefore - (LtoR ? 1 : -1) * trailing) / spaceCount);
              } else {
                offset = advance + mapY(charSpacing * (len - wordStart + (LtoR ? j - wordEnd : wordStart - j))) +
                    spacingRemainder * advance / targetWidth;
              }
              drawChar(x + offset * padX, y - offset * padY, angle, chIndex, false);
              if (chIndex == ' ') {
                trailing++;
              }

            }
            if (!LtoR) {
              spacesBefore += trailing;
            }
          }
        }
        return;
      }
    }

    if (useVisualLut) {
      output.setAlpha(textAttributes.getScalePercent());
      ResultHolder resultHolder = new ResultHolder(text);
      ResultHolder attributes = new ResultHolder(font);
      IntHolder nextIndex = new IntHolder(0);
      IntHolder prevIndex = new IntHolder(0);
      GlyphVector layout = null;
      int chunk = 0;
      int gv = 0;
      int numGlyphs = 0;
      for (int i = 0; i < len; i++) {
        char ch = result[i];
        if (i > 0) {
          // lut[i - 1] is the cumulative advance up to character i. The first character stays at
          // 0.
          chunk = lut[i - 1];
        }
        double x2;
        if ((useFontMetrics) || (referenceSize == fontSize)) {
          x2 = mapY(chunk * 72.0f / referenceSize);
        } else {
          x2 = mapY(chunk * 72.0f / fontSize);
        }

        double offset;
        if (spaceCount > 0) {
          offset = x2 + mapY(charSpacing * i) + spacingRemainder * x2 / targetWidth
              + mapY(extraSpace * spacesSoFar / spaceCount);
        } else {
          offset = x2 + mapY(charSpacing * i) + spacingRemainder * x2 / targetWidth;
        }
        double glyphY = y - offset * padY;
        double glyphX = x + offset * padX;
        if (nextIndex.value <= i) {
          layout = layoutGlyphRun(result, i, len, ch, dialogWorkaround, true, resultHolder, attributes, nextIndex);
          numGlyphs = layout.getNumGlyphs();
          gv = 0;
        }
        if (layout != null) {
          int charIndex = layout.getGlyphCharIndex(gv);
          while (gv < numGlyphs) {
            int w1 = layout.getGlyphCode(gv);
            if (w1 < 0xfffe) {
              output.drawGlyphAlt(glyphX, glyphY, angle, w1, ch);
            }
            gv++;
            if ((gv < numGlyphs) &&
                (layout.getGlyphCharIndex(gv) == charIndex)) {
              // further glyphs of the same character follow the previous one
              float[] xy = new float[4];
              layout.getGlyphPositions(gv - 1, 2, xy);
              double wx;
              if ((useFontMetrics) || (referenceSize == fontSize)) {
                wx = mapY((xy[2] - xy[0]) * 72.0f / referenceSize);
              } else {
                wx = mapY((xy[2] - xy[0]) * 72.0f / fontSize);
              }
              glyphY -= wx * padY;
              glyphX += wx * padX;
            } else {
              break;
            }
          }
        } else {
          drawChar(glyphX, glyphY, angle, ch, false);
        }
        if (ch == ' ') {
          spacesSoFar++;
        }
      }
      return;
    }

    for (int i = 0; i < len; i++) {
      char ch = result[i];
      // In dirty mode, non-simple characters are drawn turned a further 90 degrees and shifted by
      // dy1 and dy2. Simple characters stay on the baseline.
      if ((dirty) && (!OZ.isSimpleChar(ch))) {
        drawChar(curX + dy1, curY + dy2, angle + 90.0, ch, true);
      } else {
        drawChar(curX, curY, angle, ch, false);
      }
      if (ch == ' ') {
        spacesSoFar++;
      }
      if (i < len - 1) {
        double f5;
        // Without a lut the advance is taken from measured substrings instead.
        if (!(lut != null)) {
          f5 = measureSubstring(str, 0, i + 2) - measureSubstring(str, i + 1, 1);
        } else if ((useFontMetrics) || (referenceSize == fontSize)) {
          f5 = mapY(lut[i] * 72.0f / referenceSize);
        } else {
          f5 = mapY(lut[i] * 72.0f / fontSize);

        }

        double offset;
        if (spaceCount > 0) {
          offset = f5 + mapY(charSpacing * (i + 1)) + spacingRemainder * f5 / targetWidth
              + mapY(extraSpace * spacesSoFar / spaceCount);
        } else {
          offset = f5 + mapY(charSpacing * (i + 1)) + spacingRemainder * f5 / targetWidth;
        }
        curY = y - offset * padY;
        curX = x + offset * padX;
      }
    }
  }

  /**
   * Returns the previous brush so callers can restore it. Null clears hasPaint and leaves the
   * output settings untouched.
   */
  @Override
  public Brush setPaint(Brush newPaint) {
    Brush away = paint;
    paint = newPaint;
    if (paint != null) {
      Brush brush = paint;
      double width = brush.getWidth();
      output.setScale(width);
      fillColor = brush.getColor();
      output.setStrokeColor(OZ.red(fillColor), OZ.green(fillColor), OZ.blue(fillColor));
      output.setWordSpacing(brush.getAlpha() / 255f);
      // Outlined brushes switch the output to render mode 1; others use mode 0.
      if (brush.isOutlined()) {
        output.setRenderMode(1);
        output.setCharSpacing(1);
      } else {
        output.setRenderMode(0);
        output.setCharSpacing(0);
      }
      hasPaint = true;
    } else {
      hasPaint = false;
    }
    return away;
  }

  @Override
  public ColorValue setStroke(ColorValue value) {
    ColorValue ex = pattern;
    pattern = value;
    if (pattern != null) {
      patternRgb = pattern.getRgbValue();
      output.setColorRgb(OZ.red(patternRgb), OZ.green(patternRgb), OZ.blue(patternRgb));
      filled = true;
    } else {
      filled = false;
    }
    return ex;
  }

  @Override
  public void moveTo(double x, double y) {
    output.lineTo(mapX(x), toDeviceY(y));
  }

  @Override
  public void lineTo(double x, double y) {
    output.moveTo(mapX(x), toDeviceY(y));
  }

  @Override
  public boolean drawLine(double x1, double y1, double dx, double dy) {
    output.drawRect(mapX(x1), toDeviceY(y1), mapX(dx), toDeviceY(dy));
    return true;
  }

  /**
   * Traces a rounded rectangle with corners dx by dy: four quarter curves joined by straight
   * edges, then filled.
   */
  private void drawArcSegment(double x, double y, double w, double h, double dx, double dy) {
    output.lineTo(mapX(x + dx / 2.0), toDeviceY(y));
    output.drawClosedCurve(mapX(x), toDeviceY(y),
        mapX(x + dx), toDeviceY(y + dy), 90.0, 180.0, true);
    output.moveTo(mapX(x), toDeviceY(y + h - dy / 2.0));
    output.drawClosedCurve(mapX(x), toDeviceY(y + h - dy),
        mapX(x + dx), toDeviceY(y + h), 180.0, 270.0, true);
    output.moveTo(mapX(x + w - dx / 2.0), toDeviceY(y + h));
    output.drawClosedCurve(mapX(x + w - dx), toDeviceY(y + h - dy),
        mapX(x + w), toDeviceY(y + h), 270.0, 360.0, true);
    output.moveTo(mapX(x + w), toDeviceY(y + dy / 2.0));
    output.drawClosedCurve(mapX(x + w - dx), toDeviceY(y),
        mapX(x + w), toDeviceY(y + dy), 0.0, 90.0, true);
    output.moveTo(mapX(x + dx / 2.0), toDeviceY(y));
    output.fillPath();
  }

  /**
   * Draws an arc band linewidth thick: the outer arc from rad1 to rad2, then the same arc shifted
   * down by linewidth back from rad2 to rad1, closed at the start point and filled. Nothing is
   * drawn for a non-positive width or a null brush.
   */
  @Override
  public void drawThickArc(double x1, double y1, double x2, double y2, int startangle,
                           int arcAngle, double linewidth, int strokeColor, int rotate) {
    if (linewidth <= 0) {
      return;
    }
    Brush brush = getStroke(1.0, strokeColor);
    if (brush == null) {
      return;
    }


    // beginText is paired with endText at the end; the rotation is reset to 1.0 before it.
    output.beginText();
    output.setRotation(rotate / 255.0);
    // The pattern is cleared and the brush swapped in for the fill. Both are restored afterwards,
    // so the caller's state survives.
    ColorValue oldPattern = setStroke(null);
    Brush oldBrush = setPaint(brush);
    double rad1 = startangle * Math.PI / 180;
    double rad2 = rad1 + arcAngle * Math.PI / 180;
    output.lineTo(mapX((double) (x1 + x2) / 2 + Math.cos(rad1) * (x2 - x1) / 2),
        toDeviceY((double) (y1 + y2) / 2 - Math.sin(rad1) * (y2 - y1) / 2));
    output.drawClosedCurve(mapX(x1), toDeviceY(y1), mapX(x2), toDeviceY(y2), rad1 * 180 / Math.PI, rad2 * 180 / Math.PI, true);
    output.moveTo(mapX((double) (x1 + x2) / 2 + Math.cos(rad2) * (x2 - x1) / 2),
        toDeviceY((double) (y1 + y2) / 2 + linewidth - Math.sin(rad2) * (y2 - y1) / 2));
    output.drawClosedCurve(mapX(x1), toDeviceY(y1 + linewidth), mapX(x2), toDeviceY(y2 + linewidth), rad2 * 180 / Math.PI, rad1 * 180 / Math.PI, false);
    output.moveTo(mapX((double) (x1 + x2) / 2 + Math.cos(rad1) * (x2 - x1) / 2),
        toDeviceY((double) (y1 + y2) / 2 - Math.sin(rad1) * (y2 - y1) / 2));
    output.fillPath();
    output.setColorRgb(OZ.red(fillColor), OZ.green(fillColor), OZ.blue(fillColor));
    output.resetTransform();
    output.setColorRgb(OZ.red(fillColor), OZ.green(fillColor), OZ.blue(fillColor));
    setStroke(oldPattern);
    setPaint(oldBrush);
    output.setRotation(1.0);
    output.endText();
  }

  /**
   * Same band geometry as drawThickArc, without text bracketing or rotation, and it ends with
   * popTransform.
   */
  @Override
  public void fillThickArc(double x1, double y1, double x2, double y2, int startangle,
                           int arcAngle, double linewidth, int strokeColor) {
    if (linewidth <= 0) {
      return;
    }
    Brush brush = getStroke(1.0, strokeColor);
    if (brush == null) {
      return;
    }

    ColorValue oldPattern = setStroke(null);
    Brush oldBrush = setPaint(brush);
    double rad1 = startangle * Math.PI / 180;
    double rad2 = rad1 + arcAngle * Math.PI / 180;
    output.lineTo(mapX((double) (x1 + x2) / 2 + Math.cos(rad1) * (x2 - x1) / 2),
        toDeviceY((double) (y1 + y2) / 2 - Math.sin(rad1) * (y2 - y1) / 2));
    output.drawClosedCurve(mapX(x1), toDeviceY(y1), mapX(x2), toDeviceY(y2), rad1 * 180 / Math.PI, rad2 * 180 / Math.PI, true);
    output.moveTo(mapX((double) (x1 + x2) / 2 + Math.cos(rad2) * (x2 - x1) / 2),
        toDeviceY((double) (y1 + y2) / 2 + linewidth - Math.sin(rad2) * (y2 - y1) / 2));
    output.drawClosedCurve(mapX(x1), toDeviceY(y1 + linewidth),
        mapX(x2), toDeviceY(y2 + linewidth), rad2 * 180 / Math.PI, rad1 * 180 / Math.PI, false);
    output.moveTo(mapX((double) (x1 + x2) / 2 + Math.cos(rad1) * (x2 - x1) / 2),
        toDeviceY((double) (y1 + y2) / 2 - Math.sin(rad1) * (y2 - y1) / 2));
    output.fillPath();
    output.setColorRgb(OZ.red(fillColor), OZ.green(fillColor), OZ.blue(fillColor));
    output.popTransform();
    output.setColorRgb(OZ.red(fillColor), OZ.green(fillColor), OZ.blue(fillColor));
    setStroke(oldPattern);
    setPaint(oldBrush);
  }

}
