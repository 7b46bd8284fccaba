package oz.client.render;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.font.GlyphVector;
import java.text.Bidi;
import java.util.Locale;

import collections.ChainedHashMap;
import collections.IntArrayList;
import collections.IntHolder;
import collections.LocaleCodes;
import collections.OZ;
import collections.ObjectArray;
import collections.ResultHolder;
import oz.export.pdf.DrawingSurface;
import oz.util.TextBuffer;
import font.cache.CodePageMap;

/**
 * Draws text with raised and lowered runs onto a DrawingSurface. It lays out glyph runs with a
 * fallback font when the current font cannot show a character.
 */
public class BorderRenderer extends Canvas {
  private boolean dirty;
  private int count;
  private FontSpec fontChecker = new FontSpec(this);
  private int fontSize;
  private Graphics2D graphics;
  private oz.client.repository.RepositoryAgent style;
  private boolean fallbackActive;

  ChainedHashMap glyphCache = new ChainedHashMap();
  private DrawingSurface output;
  private double offsetY;

  private CodePageMap fontManager = CodePageMap.getInstance();
  private int defaultCodePage = LocaleCodes.getCodepage(Locale.getDefault());
  private ChainedHashMap fontWarnings = new ChainedHashMap();
  ObjectArray objectType = new ObjectArray(Object.class);

  // '^' starts a superscript and '_' a subscript for the next character;
  // the text is split into runs of equal level and each run is drawn on its own.
  @Override
  public boolean drawMarkedText(int angle, double x, double y, String text,
      boolean reverse, double spacing, int decorationMask, boolean overline,
      double strokeWidth) {
    codeOf(text);
    IntHolder charCount = new IntHolder(0);
    ObjectArray segments = new ObjectArray(String.class);
    IntArrayList segmentLevels = new IntArrayList();
    int length = text.length();
    int currentLevel = 0;
    TextBuffer stringBuffer = new TextBuffer();
    int pendingLevel = 0;
    for (int index = 0; index < length; index++) {
      char c = text.charAt(index);
      int marker = 0;
      switch (c) {
      case '^':
        // A marker counts only at level 0. A '^' right after '_' is kept as a literal character at
        // the raised or lowered level.
        if (currentLevel == 0) {
          marker = 1;
        }
        break;
      case '_':
        if (currentLevel == 0) {
          marker = -1;
        }
        break;
      default:
        break;
      }
      if (marker != 0) {
        currentLevel = marker;
      } else {
        charCount.value += 1;
        if (currentLevel != pendingLevel) {
          if (stringBuffer.length() > 0) {
            if (reverse) {
              segments.insertAt(0, OZ.reverseString(stringBuffer.toString()));
              segmentLevels.insertAt(0, pendingLevel);
            } else {
              segments.appendIndex(stringBuffer.toString());
              segmentLevels.addGetIndex(pendingLevel);
            }
            stringBuffer.clear();
          }
          pendingLevel = currentLevel;
        }
        stringBuffer.appendChar(c);
        // The level lasts for one character only; marker is 0 here, so the next character goes
        // back to the base level.
        currentLevel = marker;
      }
    }
    if (stringBuffer.length() > 0) {
      if (reverse) {
        segments.insertAt(0, OZ.reverseString(stringBuffer.toString()));
        segmentLevels.insertAt(0, pendingLevel);
      } else {
        segments.appendIndex(stringBuffer.toString());
        segmentLevels.addGetIndex(pendingLevel);
      }
    }
    if (charCount.value < 1) {
      return true;
    }

    Font bigFont0;
    Font smallFont0;
    if (!metricsOnly) {
      bigFont0 = baseGraphics.getFont();
      // The sub- and superscript font is two thirds of the base size, rounded down. A 12-point
      // base gives 8, and a 13-point base gives 8.
      smallFont0 = bigFont0.deriveFont((float) Math.floor((bigFont0.getSize() * 2) / 3));
    } else {
      bigFont0 = null;
      smallFont0 = null;
    }

    Font bigFont1 = null;
    Font smallFont1 = null;
    // A second font is kept only when the graphics font size differs from dpi; every later change
    // to the small or big font repeats this check.
    if ((!metricsOnly) && (fontSize != dpi)) {
      bigFont1 = graphics.getFont();
      smallFont1 = bigFont1.deriveFont((float) Math.floor((bigFont1.getSize() * 2) / 3));
    }

    FontMetrics fontMetrics = baseGraphics.getFontMetrics();

    double ex = 0.0D;
    if (angle != 0) {
      // Rotated text moves along (cos, |sin|), with the angle in degrees. At 30 degrees an advance
      // of 10 moves x by about 8.66 and y by 5.
      double sinAbs = Math.abs(Math.sin(angle * 3.141592653589793D / 180.0D));
      double cos = Math.cos(angle * 3.141592653589793D / 180.0D);
      double ey = 0.0D;
      // Positive angles start from a base point below y by the rotated height of the whole string,
      // and each run is placed upward from there.
      if (angle > 0) {
        output.closeDocument();
        // Total width is the content width plus spacing between characters. Five characters add
        // four gaps.
        double totalWidth = getContentWidth(text, reverse, charCount) + spacing
            * (charCount.value - 1);
        double baseY = y + (totalWidth * sinAbs + getLineHeight() * cos - getBaselineOffset());
        for (int i = 0; i < segments.length(); i++) {
          String str = (String) segments.getAt(i);
          int level = segmentLevels.getAt(i);
          if (level == 0) {
            codeOf(str);

            double width = measureWidth(str);
            double advance = width + spacing * str.length();
            drawForeignText(str, x + ex, baseY
                - getBaselineOffset() - ey - (advance * sinAbs + getLineHeight()
                * cos) + getBaselineOffset(), spacing, overline, strokeWidth, angle, 0.0D, width);
            ex += advance * cos;
            ey += advance * sinAbs;
          } else {
            // Every branch for a raised or lowered run sets the font and count to the small size,
            // draws, and then restores the big font and the full size. Drawing the next run
            // depends on that order.
            count = CellHandle.getFontSize() * 2 / 3;
            if ((!metricsOnly) && (fontSize != dpi)) {
              graphics.setFont(smallFont1);
              textRenderer.setAltFont(smallFont1);
            }
            double ascentShift;
            if (metricsOnly) {
              ascentShift = fontMetrics.getAscent() * 48.0D / dpi;
              // With metricsOnly set, dpi is scaled by 1.5 for the small run and set back later.
              // 110592 / 73728 = 1.5, the inverse of the two-thirds font.
              dpi = 110592.0F / CellHandle.getFontSize();
            } else {
              baseGraphics.setFont(smallFont0);
              textRenderer = new BidiTextRenderer(smallFont0, renderHints);
              textRenderer.setAltFont(smallFont1);
              ascentShift = baseGraphics.getFontMetrics().getAscent() * 72.0D / dpi;
            }
            double shiftX;
            double shiftY;
            if (level > 0) {
              shiftX = -fontMetrics.getAscent() / 2 * sinAbs * 72.0D / dpi;
              shiftY = -fontMetrics.getAscent() / 2 * cos * 72.0D / dpi;
            } else {
              shiftX = fontMetrics.getDescent() / 2 * sinAbs * 72.0D / dpi;
              shiftY = fontMetrics.getDescent() / 2 * cos * 72.0D / dpi;
            }
            double width = measureWidth(str);
            double advance = width + spacing * str.length();
            drawForeignText(str, x + shiftX + ex, baseY
                - ascentShift + shiftY - ey - (advance * sinAbs + getLineHeight()
                * cos) + getBaselineOffset(), spacing, overline, strokeWidth, angle, 0.0D, width);
            ex += advance * cos;
            ey += advance * sinAbs;
            if (metricsOnly) {
              dpi = 73728.0F / CellHandle.getFontSize();
            } else {
              baseGraphics.setFont(bigFont0);
              textRenderer = new BidiTextRenderer(bigFont0, renderHints);
              textRenderer.setAltFont(bigFont1);
            }
            if ((!metricsOnly) && (fontSize != dpi)) {
              graphics.setFont(bigFont1);
              textRenderer.setAltFont(bigFont1);
            }
            count = CellHandle.getFontSize();
          }
        }
        // Each drawing branch sits between closeDocument and flushPage on the output. Decoration
        // is drawn after flushPage and spans the whole text, not a single run.
        output.flushPage();

        double decorationY = baseY - (totalWidth * sinAbs + getLineHeight() * cos - getBaselineOffset());
        int decoration = CellHandle.getDecoration();
        if (decoration != 0) {
          drawDecoration(decoration, x, decorationY, totalWidth, strokeWidth, (double) angle);
        }
      } else {
        output.closeDocument();
        for (int i = 0; i < segments.length(); i++) {
          String str = (String) segments.getAt(i);
          int level = segmentLevels.getAt(i);
          if (level == 0) {
            codeOf(str);

            double width = measureWidth(str);
            drawForeignText(str, x + ex, y
                - getBaselineOffset() + ey, spacing, overline, strokeWidth, angle, 0.0D, width);
            ex += (width + spacing * str.length())
                * cos;
            ey += (width + spacing * str.length())
                * sinAbs;
          } else {
            count = CellHandle.getFontSize() * 2 / 3;
            if ((!metricsOnly) && (fontSize != dpi)) {
              graphics.setFont(smallFont1);
              textRenderer.setAltFont(smallFont1);
            }
            double ascentShift;
            if (metricsOnly) {
              ascentShift = fontMetrics.getAscent() * 48.0D / dpi;
              dpi = 110592.0F / CellHandle.getFontSize();
            } else {
              baseGraphics.setFont(smallFont0);
              textRenderer = new BidiTextRenderer(smallFont0, renderHints);
              textRenderer.setAltFont(smallFont1);
              ascentShift = baseGraphics.getFontMetrics().getAscent() * 72.0D / dpi;
            }
            double shiftX;
            double shiftY;
            if (level > 0) {
              shiftX = -fontMetrics.getAscent() / 2 * sinAbs * 72.0D / dpi;
              shiftY = -fontMetrics.getAscent() / 2 * cos * 72.0D / dpi;
            } else {
              shiftX = fontMetrics.getDescent() / 2 * sinAbs * 72.0D / dpi;
              shiftY = fontMetrics.getDescent() / 2 * cos * 72.0D / dpi;
            }
            double width = measureWidth(str);
            drawForeignText(str, x - shiftX + ex, y - ascentShift
                + shiftY + ey, spacing, overline, strokeWidth, angle, 0.0D, width);
            ex += (width + spacing * str.length())
                * cos;
            ey += (width + spacing * str.length())
                * sinAbs;
            if (metricsOnly) {
              dpi = 73728.0F / CellHandle.getFontSize();
            } else {
              baseGraphics.setFont(bigFont0);
              textRenderer = new BidiTextRenderer(bigFont0, renderHints);
              textRenderer.setAltFont(bigFont1);
            }
            if ((!metricsOnly) && (fontSize != dpi)) {
              graphics.setFont(bigFont1);
              textRenderer.setAltFont(bigFont1);
            }
            count = CellHandle.getFontSize();
          }
        }
        output.flushPage();
        int decoration = CellHandle.getDecoration();
        if (decoration != 0) {
          drawDecoration(decoration, x, y, getContentWidth(text, reverse, charCount)
              + spacing * (charCount.value - 1), strokeWidth, (double) angle);
        }
      }
    } else {
      // Each case of decorationMask has its own layout: 1 and 6 run horizontally, 2 stacks
      // characters downward, 5 rotates by 90 degrees in reverse run order, and 3 and 4 rotate by
      // -90 degrees.
      switch (decorationMask) {
      case 6:
      case 1: {
        output.closeDocument();
        for (int i = 0; i < segments.length(); i++) {
          String str = (String) segments.getAt(i);
          int level = segmentLevels.getAt(i);
          if (level == 0) {
            codeOf(str);
            double width = measureWidth(str);
            drawForeignText(str, x + ex, y,
                spacing, 0.0D, false, width);
            ex += width
                + spacing * str.length();
          } else {
            count = CellHandle.getFontSize() * 2 / 3;
            if ((!metricsOnly) && (fontSize != dpi)) {
              graphics.setFont(smallFont1);
              textRenderer.setAltFont(smallFont1);
            }
            double shiftY;
            if (metricsOnly) {
              if (level > 0) {
                shiftY = (fontMetrics.getAscent() / 2 * 72.0D - fontMetrics
                    .getAscent() * 48.0D)
                    / dpi;
              } else {
                shiftY = getBaselineOffset() + (fontMetrics.getDescent() / 2 * 72.0F - fontMetrics
                    .getAscent() * 48.0F)
                    / dpi;
              }
              dpi = 110592.0F / CellHandle.getFontSize();
            } else {
              baseGraphics.setFont(smallFont0);
              textRenderer = new BidiTextRenderer(smallFont0, renderHints);
              textRenderer.setAltFont(smallFont1);
              FontMetrics smallMetrics = baseGraphics.getFontMetrics();
              if (level > 0) {
                shiftY = (fontMetrics.getAscent() / 2 - smallMetrics
                    .getAscent())
                    * 72.0D / dpi;
              } else {
                shiftY = getBaselineOffset() + (fontMetrics.getDescent() / 2 - smallMetrics
                    .getAscent()) * 72.0F / dpi;
              }
            }
            double width = measureWidth(str);
            drawForeignText(str, x + ex, y
                + shiftY, spacing, 0.0D, false, width);
            ex += width + spacing
                * str.length();
            if (metricsOnly) {
              dpi = 73728.0F / CellHandle.getFontSize();
            } else {
              baseGraphics.setFont(bigFont0);
              textRenderer = new BidiTextRenderer(bigFont0, renderHints);
              textRenderer.setAltFont(bigFont1);
            }
            if ((!metricsOnly) && (fontSize != dpi)) {
              graphics.setFont(bigFont1);
              textRenderer.setAltFont(bigFont1);
            }
            count = CellHandle.getFontSize();
          }
        }
        output.flushPage();
        int decoration = CellHandle.getDecoration();
        if (decoration != 0) {
          drawDecoration(decoration, x, y, getContentWidth(text, reverse, charCount)
              + spacing * (charCount.value - 1));
        }
        break;
      }
      case 2: {
        output.closeDocument();
        for (int i = 0; i < segments.length(); i++) {
          String str = (String) segments.getAt(i);
          int level = segmentLevels.getAt(i);
          if (level == 0) {
            codeOf(str);

            drawJustifiedText(str, x, y + ex,
                spacing, 0.0D);
            // In the stacked layout each character takes three quarters of the line height plus
            // spacing. The int cast drops the fraction of the line height before the multiply.
            ex += ((int) getLineHeight() * 3 / 4 + spacing)
                * str.length();
          } else {
            count = CellHandle.getFontSize() * 2 / 3;
            if ((!metricsOnly) && (fontSize != dpi)) {
              graphics.setFont(smallFont1);
              textRenderer.setAltFont(smallFont1);
            }
            double shiftY;
            if (metricsOnly) {
              if (level > 0) {
                shiftY = (fontMetrics.getAscent() / 2 * 72.0D - fontMetrics
                    .getAscent() * 48.0D)
                    / dpi;
              } else {
                shiftY = getBaselineOffset() + (fontMetrics.getDescent() / 2 * 72.0F - fontMetrics
                    .getAscent() * 48.0F)
                    / dpi;
              }
              dpi = 110592.0F / CellHandle.getFontSize();
            } else {
              baseGraphics.setFont(smallFont0);
              textRenderer = new BidiTextRenderer(smallFont0, renderHints);
              textRenderer.setAltFont(smallFont1);
              FontMetrics smallMetrics = baseGraphics.getFontMetrics();
              if (level > 0) {
                shiftY = (fontMetrics.getAscent() / 2 - smallMetrics
                    .getAscent())
                    * 72.0D / dpi;
              } else {
                shiftY = getBaselineOffset() + (fontMetrics.getDescent() / 2 - smallMetrics
                    .getAscent()) * 72.0F / dpi;
              }
            }
            drawJustifiedText(str, x, y + ex
                + shiftY, spacing, 0.0D);
            ex += ((int) getLineHeight() * 3 / 4 + spacing)
                * str.length();
            if (metricsOnly) {
              dpi = 73728.0F / CellHandle.getFontSize();
            } else {
              baseGraphics.setFont(bigFont0);
              textRenderer = new BidiTextRenderer(bigFont0, renderHints);
              textRenderer.setAltFont(bigFont1);
            }
            if ((!metricsOnly) && (fontSize != dpi)) {
              graphics.setFont(bigFont1);
              textRenderer.setAltFont(bigFont1);
            }
            count = CellHandle.getFontSize();
          }
        }
        output.flushPage();
        int decoration = CellHandle.getDecoration();
        if (decoration != 0) {
          // The decoration height counts a step of three quarters of the line height for each
          // character, plus spacing between them. Four characters on a line height of 16 with
          // spacing 2 give 48 + 6 = 54.
          double height = getLineHeight() * 3.0 / 4.0 * charCount.value
              + spacing * (charCount.value - 1);

          drawDecoration(decoration, x, y, height, strokeWidth);
        }
        break;
      }
      case 5: {
        output.closeDocument();
        // Runs are drawn last to first, so the list order is undone along the rotated axis.
        for (int i = segments.length() - 1; i >= 0; i--) {
          String str = (String) segments.getAt(i);
          int level = segmentLevels.getAt(i);
          if (level == 0) {
            codeOf(str);

            double width = measureWidth(str);
            drawForeignText(str, x, y
                - getBaselineOffset() + ex, spacing, overline, strokeWidth, 90.0D, 0.0D,
                width);
            ex += width + spacing
                * str.length();
          } else {
            count = CellHandle.getFontSize() * 2 / 3;
            if ((!metricsOnly) && (fontSize != dpi)) {
              graphics.setFont(smallFont1);
              textRenderer.setAltFont(smallFont1);
            }
            double ascentShift;
            if (metricsOnly) {
              ascentShift = fontMetrics.getAscent() * 48.0D / dpi;
              dpi = 110592.0F / CellHandle.getFontSize();
            } else {
              baseGraphics.setFont(smallFont0);
              textRenderer = new BidiTextRenderer(smallFont0, renderHints);
              textRenderer.setAltFont(smallFont1);
              ascentShift = baseGraphics.getFontMetrics().getAscent() * 72.0D / dpi;
            }
            double shift;
            if (level > 0) {
              shift = -fontMetrics.getAscent() / 2 * 72.0D / dpi;
            } else {
              shift = fontMetrics.getDescent() / 2 * 72.0D / dpi;
            }
            double width = measureWidth(str);
            drawForeignText(str, x + shift, y - ascentShift
                + ex, spacing, overline, strokeWidth, 90.0D, 0.0D, width);
            ex += width + spacing
                * str.length();
            if (metricsOnly) {
              dpi = 73728.0F / CellHandle.getFontSize();
            } else {
              baseGraphics.setFont(bigFont0);
              textRenderer = new BidiTextRenderer(bigFont0, renderHints);
              textRenderer.setAltFont(bigFont1);
            }
            if ((!metricsOnly) && (fontSize != dpi)) {
              graphics.setFont(bigFont1);
              textRenderer.setAltFont(bigFont1);
            }
            count = CellHandle.getFontSize();
          }
        }
        output.flushPage();
        int decoration = CellHandle.getDecoration();
        if (decoration != 0) {
          drawDecoration(decoration, x, y, getContentWidth(text, reverse, charCount)
              + spacing * (charCount.value - 1), strokeWidth, 90.0D);
        }
        break;
      }
      case 3:
      case 4: {
        output.closeDocument();
        for (int i = 0; i < segments.length(); i++) {
          String str = (String) segments.getAt(i);
          int level = segmentLevels.getAt(i);
          if (level == 0) {
            codeOf(str);

            double width = measureWidth(str);
            drawForeignText(str, x, y
                - getBaselineOffset() + ex, spacing, overline, strokeWidth, -90.0D,
                0.0D, width);
            ex += width + spacing
                * str.length();
          } else {
            count = CellHandle.getFontSize() * 2 / 3;
            if ((!metricsOnly) && (fontSize != dpi)) {
              graphics.setFont(smallFont1);
              textRenderer.setAltFont(smallFont1);
            }
            double ascentShift;
            if (metricsOnly) {
              ascentShift = fontMetrics.getAscent() * 48.0D / dpi;
              dpi = 110592.0F / CellHandle.getFontSize();
            } else {
              baseGraphics.setFont(smallFont0);
              textRenderer = new BidiTextRenderer(smallFont0, renderHints);
              textRenderer.setAltFont(smallFont1);
              ascentShift = baseGraphics.getFontMetrics().getAscent() * 72.0D / dpi;
            }
            double shift;
            if (level > 0) {
              shift = -fontMetrics.getAscent() / 2 * 72.0D / dpi;
            } else {
              shift = fontMetrics.getDescent() / 2 * 72.0D / dpi;
            }
            double width = measureWidth(str);
            drawForeignText(str, x - shift, y
                - ascentShift + ex, spacing, overline, strokeWidth, -90.0D,
                0.0D, width);
            ex += width + spacing
                * str.length();
            if (metricsOnly) {
              dpi = 73728.0F / CellHandle.getFontSize();
            } else {
              baseGraphics.setFont(bigFont0);
              textRenderer = new BidiTextRenderer(bigFont0, renderHints);
              textRenderer.setAltFont(bigFont1);
            }
            if ((!metricsOnly) && (fontSize != dpi)) {
              graphics.setFont(bigFont1);
              textRenderer.setAltFont(bigFont1);
            }
            count = CellHandle.getFontSize();
          }
        }
        output.flushPage();
        int decoration = CellHandle.getDecoration();
        if (decoration != 0) {
          drawDecoration(decoration, x, y, getContentWidth(text, reverse, charCount)
              + spacing * (charCount.value - 1), strokeWidth, -90.0D);
        }
        break;
      }
      }
    }
    return true;
  }

  private void reorderIndices(String str, Bidi bidi, int[] advanceX,
      int[] drawX) {
    int length = str.length();
    int totalWidth = advanceX[length - 1];
    // Turns cumulative advances into per-character widths. For advanceX {5, 12, 20}, widths is {5,
    // 7, 8}.
    int[] widths = new int[advanceX.length];
    for (int i = 1; i < length; i++)
      widths[i] = (advanceX[i] - advanceX[(i - 1)]);
    widths[0] = advanceX[0];
    int visualIndex = 0;
    int runCount = bidi.getRunCount();
    for (int run = runCount - 1; run >= 0; run--) {
      int runStart = bidi.getRunStart(run);
      int runEnd = bidi.getRunLimit(run);
      boolean isLtr = bidi.getRunLevel(run) % 2 == 0;
      if (isLtr) {
        int trailingSpaces = 0;
        while (runEnd - runStart > trailingSpaces)
          if (str.charAt(runEnd - 1 - trailingSpaces) != ' ')
            break;
          else
            trailingSpaces++;
        for (int i = 0; i < trailingSpaces; i++)
          visualIndex += widths[(runEnd - 1 - i)];
        for (int i = runStart; i < runEnd - trailingSpaces; i++) {
          drawX[i] = visualIndex;
          visualIndex += widths[i];
        }
      } else {
        for (int i = runStart; i < runEnd; i++) {
          // Mirrors i within the run: for a run of 3..6, i = 3 gives 5 and i = 5 gives 3.
          int srcIndex = runEnd + runStart - i - 1;
          drawX[srcIndex] = visualIndex;
          visualIndex += widths[srcIndex];
        }
      }
    }
  }

  private GlyphVector layoutGlyphRun(char[] chars, int start, int end,
      char c, boolean explicitFontRequest, boolean leftToRight,
      ResultHolder fontNameHolder, ResultHolder fontHolder,
      IntHolder limitHolder) {
    GlyphVector gv = null;
    String fontName = (String) fontNameHolder.value;
    if ((!explicitFontRequest) && (output.hasFont(fontName))
        && (((Font) fontHolder.value).canDisplay(c))) {
      // The output font is switched only when fontChecker reports a change in name, size, weight
      // or posture, so repeated runs in the same font do not reset it.
      if (fontChecker.update(fontName, count,
          CellHandle.getWeight(), CellHandle.getPosture())) {
        output.setFont(fontName, scaleToInt((double) count),
            CellHandle.getWeight(), CellHandle.getPosture());
        fallbackActive = lookupCode(fontName);
      }
      limitHolder.value = ((Font) fontHolder.value).canDisplayUpTo(
          chars, start, end);
      if (limitHolder.value < 0)
        limitHolder.value = end;

      if (start == 0) {
        gv = ((Font) fontHolder.value).layoutGlyphVector(graphics
            .getFontRenderContext(), chars, start, limitHolder.value,
            leftToRight ? 0 : 1);
      } else {
        char[] chars2 = new String(chars, start,
            limitHolder.value - start).toCharArray();

        gv = ((Font) fontHolder.value).layoutGlyphVector(graphics
            .getFontRenderContext(), chars2, 0,
            limitHolder.value - start, leftToRight ? 0 : 1);
      }
    } else if (c < 32) {
      limitHolder.value = start;
    } else {
      int oldCodepage = defaultCodePage;
      int newCodepage = fontManager.findCodePage(c, oldCodepage);
      String fontName2;
      if ((explicitFontRequest) || (newCodepage == -1)) {
        // Each missing font that was asked for explicitly is reported once per renderer, because
        // fontWarnings remembers its name.
        if ((explicitFontRequest)
            && (!fontWarnings.containsKey(fontNameHolder.value))) {
          OZ.SEND_INFO("WARNING! Not exist font: "
              + (String) fontNameHolder.value);
          fontWarnings.put(fontNameHolder.value, null);
        }

        fontName2 = fontManager.getFontNameForChar(c);
      } else {
        fontName2 = fontManager
            .getFontNameForCodePage(newCodepage);
        // Falls back to a per-character font when the font for the code page still cannot show c.
        if (!new Font(fontName2, 0, count)
            .canDisplay(c))
          fontName2 = fontManager.getFontNameForChar(c);
      }
      // If the fallback is the same font that already failed, or the output lacks it, this reports
      // no progress, so the caller is not sent round again with the same font.
      if ((fontName2.equals(fontNameHolder.value))
          || (!output.hasFont(fontName2))) {
        limitHolder.value = start;
      } else {
        fontNameHolder.value = fontName2;
        // The fallback keeps the style and size of the current font and changes only the family.
        fontHolder.value = new Font(fontName2,
            ((Font) fontHolder.value).getStyle(), ((Font) fontHolder.value).getSize());
        if (fontChecker.update(fontName2, count,
            CellHandle.getWeight(), CellHandle.getPosture())) {
          output.setFont(fontName2, scaleToInt((double) count),
              CellHandle.getWeight(), CellHandle.getPosture());
          fallbackActive = lookupCode(fontName2);
        }
        limitHolder.value = ((Font) fontHolder.value).canDisplayUpTo(
            chars, start, end);
        if (limitHolder.value < 0)
          limitHolder.value = end;

        if (start == 0) {
          gv = ((Font) fontHolder.value).layoutGlyphVector(graphics
              .getFontRenderContext(), chars, start, limitHolder.value,
              leftToRight ? 0 : 1);
        } else {
          char[] charAry = new String(chars, start,
              limitHolder.value - start).toCharArray();

          gv = ((Font) fontHolder.value).layoutGlyphVector(graphics
              .getFontRenderContext(), charAry, 0,
              limitHolder.value - start, leftToRight ? 0 : 1);
        }
      }
    }
    return gv;
  }
}
