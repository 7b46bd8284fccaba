package oz.client.render;

import java.awt.Graphics2D;
import java.awt.font.GlyphVector;
import java.text.Bidi;
import collections.IntHolder;
import collections.OZ;
import collections.RenderState;
import collections.ResultHolder;
import oz.api.OZReportAPI;
import oz.client.repository.RepositoryAgent;
import oz.core.text.TextShaper;
import oz.export.pdf.DrawingSurface;
import oz.viewer.action.ViewerContext;

public class BorderRenderer extends Canvas {

    private String text = "";

    private ViewerContext viewer;

    private boolean dirty;

    private int count;

    private FontSpec fontChecker = new FontSpec(this);
    private boolean hasFallback;

    private int fontSize;

    private Graphics2D graphics;

    private RepositoryAgent repository;

    RenderState renderState = new RenderState();

    private DrawingSurface surface;

    private TextShaper shaper = TextShaper.getInstance();

    private void drawText(String text, double x1, double y1, double spacing, double maxWidth, boolean wrap, double manualSpacing) {
        int l = text.length();
        // base line + offset
        y1 = toDeviceY(y1 - getAscent());
        if (l <= 0) {
            // no text given
            return;
        }
        // starting drawing position
        double cx = x1;
        // offsets for rotated glyphs
        double gox = 0;
        double goy = 0;
        if (dirty) {
            // Vertical text draws rotated glyphs moved by ascent and descent, scaled by the zoom
            // percentage.
            gox = mapY(getAscent() * view.getZoom()/100.0);
            goy = mapY(getDescent() * view.getZoom()/100.0);
        }

        // Bit 1 of textFlags selects the simple per-char path, which uses no justification or
        // glyph vectors and returns here.
        if ((textFlags & 1) != 0) {
            if (advanceByChar) {
                // draw char after char
                for (int i=0; i<l; i++) {
                    char ch2 = text.charAt(i);
                    if (dirty && !OZ.isUpright(ch2)) {
                        drawChar(mapX(cx) + gox, y1 + goy, 90, ch2, true);
                    } else {
                        drawChar(mapX(cx), y1, 0, ch2, false);
                    }
                    cx += charWidth(ch2) + spacing;
                }
            } else {
                // draw char after char
                for (int i=0; i<l; i++) {
                    char ch2 = text.charAt(i);
                    if (dirty && !OZ.isUpright(ch2)) {
                        drawChar(mapX(cx) + gox, y1 + goy, 90, ch2, true);
                    } else {
                        drawChar(mapX(cx), y1, 0, ch2, false);
                    }
                    // advance by the width of the text drawn so far
                    if (i < l-1) {
                        // Cursor position after char i is the width of the first i+2 chars minus
                        // the width of char i+1 alone, so kerning between neighbours is kept; e.g.
                        // i=0 measures two chars and subtracts the second.
                        cx = x1 + measureText(OZ.substring(text, 0, i + 2)) -
                                     measureText(OZ.substring(text, i+1, 1)) +
                                     (spacing * (i+1));
                    }
                }
            }
            // exit if that's all
            return;
        }

        // draw char by char
        double startx = mapX(x1);
        double psx = startx;
        double sp = manualSpacing;
        char[] ar = text.toCharArray();
        // extra space distributed over the whitespaces
        double sp2 = 0;
        // whitespaces
        int cnt = 0;
        // indicator for Arabic or Hebrew characters
        boolean complex = false;

        // check for spaces
        for (char c: ar) {
            if (c == ' ') cnt++;
            else if (!complex && (c >= '\u0600' && c <= '\u06ff' || c >= '\u0590' && c <= '\u05ff')) {
                complex = true;
            }
        }
        // Slack left for whitespace after the text and letter spacing; with maxWidth 100, sp 80,
        // spacing 2 and l 6 this is 100-80-10 = 10.
        if (maxWidth > 0.0) {
            // justify target is left with enough pixel dimensions for space
            sp2 = maxWidth - sp - spacing * (l - 1);
        } else {
            // no justify
            cnt = 0;
        }
        int textWidth = scaleToInt(sp);

        // accumulated glyph advances, if the font metrics can provide them
        int[] glyphCodes = null;

        // Per-char advances are fetched only for styled or Arabic/Hebrew text; a failed lookup
        // leaves glyphCodes null and the substring measuring is used instead.
        if (!plainText || complex) {
            glyphCodes = new int[l];
            boolean shapes;

            if (!fixedMetrics && fontSize != baseFontSize) {
                shapes = metrics.getAdvances(1, graphics, text, glyphCodes);
            } else {
                // take default font
                shapes = metrics.getAdvances(0, baseGraphics, text, glyphCodes);
            }
            if (!shapes) {
                glyphCodes = null;
            }
        }

        // measured width of the text and its difference to the target width
        int true_spacing2;
        float pixelAdd;

        if (!fixedMetrics && fontSize != baseFontSize) {
            if (glyphCodes != null) {
                // The last accumulated advance is the full width of the text in font units;
                // scaling by 72/fontSize converts it back to the base size before mapping to
                // device units.
                true_spacing2 = (int) mapY(glyphCodes[text.length()-1]*72.0f/fontSize);
            } else {
                true_spacing2 = (int) measureWidth(text);
            }
            // Positive when the measured text is narrower than the requested width; it is spread
            // over each char in proportion to its offset, i.e. pixelAdd * offset / true_spacing2.
            pixelAdd = textWidth - true_spacing2;
        } else {
            // no correction required
            true_spacing2 = textWidth;
            pixelAdd = 0.0f;
        }

        // draw through glyph vectors
        boolean newWay = hasFallback && shaper != null && !dirty;

        // Only checked in API mode with a fallback font whose family is "dialog"; passed on so
        // glyph run layout can treat that font specially.
        boolean noGlyphForDevanagari = OZReportAPI.isAPI() && hasFallback &&
                font.getFamily().equalsIgnoreCase("dialog");

        int accum = 0;

        if (complex) {
            Bidi bidi = new Bidi(text, Bidi.DIRECTION_DEFAULT_RIGHT_TO_LEFT);

            // right-to-left or mixed text is laid out run by run
            if (glyphCodes != null && l > 1 && (bidi.isRightToLeft() || bidi.isMixed())) {

                int[] visualToLogical = new int[glyphCodes.length];
                // Fills visualToLogical with, per visual index, the advance used as that char's x
                // offset.
                reorderIndices(text, bidi, glyphCodes, visualToLogical);
                int accum2 = 0;

                for (int i = 0; i < bidi.getRunCount(); i++) {
                    int start = bidi.getRunStart(i);
                    int end = bidi.getRunLimit(i);
                    // Even embedding levels are left-to-right runs, odd levels right-to-left.
                    boolean ltr = (bidi.getRunLevel(i) % 2) == 0;
                    // spaces of the run counted for justification
                    int runSpaces;
                    if (ltr) {
                        int startAccum = 0;
                        for (int j = start; j < end; j++) {
                            if (ar[j] == ' ') startAccum++;
                        }
                        // Space count for LTR runs is added before drawing the run; RTL runs add
                        // theirs after drawing, once their spaces have been counted.
                        accum2 += startAccum;
                        // trailing spaces of the run
                        int c = 0;
                        while (end-start-c > 0 && text.charAt(end-1-c) == ' ') c++;
                        runSpaces = c;
                    } else {
                        runSpaces = 0;
                    }
                    if (newWay) {
                        surface.setZoom(view.getZoom());
                        ResultHolder text2 = new ResultHolder(this.text);
                        ResultHolder font2 = new ResultHolder(font);
                        IntHolder startPos = new IntHolder(start);
                        GlyphVector gv = null;
                        int gl = 0;
                        int true_length = 0;

                        for (int j = start; j < end; j++) {
                            char ch2 = ar[j];
                            int code = visualToLogical[j];

                            double chx;
                            if (!fixedMetrics && fontSize != baseFontSize) {
                                chx = mapY(code*72.0f/fontSize);
                            } else {
                                chx = mapY(code*72.0f/baseFontSize);
                            }
                            double fs;
                            if (cnt > 0) {
                                // Spacing is counted from the far end of the run; LTR uses j-end
                                // and RTL uses start-j, so both directions step away from the run
                                // edge.
                                fs = startx + chx + mapY(spacing * (l - start + (ltr ? j - end : start - j)))
                                        + pixelAdd * chx / true_spacing2
                                        + mapY(sp2 - sp2 * (accum2 - (ltr ? 1 : -1) * runSpaces) / cnt);
                            } else {
                                fs = startx + chx + mapY(spacing * (l - start + (ltr ? j - end : start - j)))
                                        + pixelAdd * chx / true_spacing2;
                            }

                            // lay out the next glyph run once the previous one is used up
                            if (startPos.value <= j) {
                                gv = layoutGlyphRun(ar, j, end, ch2, noGlyphForDevanagari, ltr, text2, font2, startPos);
                                true_length = gv.getNumGlyphs();
                                // RTL runs walk glyphs from the last one backwards.
                                gl = ltr ? 0 : gv.getNumGlyphs()-1;
                            }

                            if (gv != null) {
                                int charIndex = gv.getGlyphCharIndex(gl);

                                if (ltr) {
                                    // all glyphs belonging to the current char
                                    while (gl < true_length) {
                                        int code2 = gv.getGlyphCode(gl);
                                        // Codes 65534 and above are skipped and not drawn.
                                        if (code2 < 65534) {
                                            surface.drawGlyphAlt(fs, y1, 0, code2, ch2);
                                        }
                                        ++gl;
                                        // Stop once the next glyph belongs to another char;
                                        // otherwise move fs by this glyph's advance so the char's
                                        // extra glyphs sit side by side.
                                        if (gl >= true_length || gv.getGlyphCharIndex(gl) != charIndex) {
                                            break;
                                        }
                                        float[] coords = new float[4];
                                        gv.getGlyphPositions(gl-1, 2, coords);
                                        if (!fixedMetrics && fontSize != baseFontSize) {
                                            fs = fs + mapY((coords[2] - coords[0])*72.0f/fontSize);
                                        } else {
                                            fs = fs + mapY((coords[2] - coords[0])*72.0f/baseFontSize);
                                        }
                                    }
                                } else {
                                    // count the glyphs of the current char, going backwards
                                    int fresh = 1;
                                    // Walks back over glyphs sharing charIndex to find how many
                                    // glyphs the current char has, then draws them in forward
                                    // order.
                                    while (gl >= 0 && --gl >= 0) {
                                        if (gv.getGlyphCharIndex(gl) != charIndex) {
                                            break;
                                        }
                                        ++fresh;
                                    }
                                    gl += fresh;
                                    int code2 = gv.getGlyphCode(gl - fresh + 1);
                                    if (code2 < 65534) {
                                        surface.drawGlyphAlt(fs, y1, 0, code2, ch2);
                                    }
                                    for (int k = 1; k < fresh; ++k) {
                                        float[] coords = new float[4];
                                        gv.getGlyphPositions(gl - fresh + k, 2, coords);
                                        if (!fixedMetrics && fontSize != baseFontSize) {
                                            fs = fs + mapY((coords[2] - coords[0])*72.0f/fontSize);
                                        } else {
                                            fs = fs + mapY((coords[2] - coords[0])*72.0f/baseFontSize);
                                        }
                                        code2 = gv.getGlyphCode(gl - fresh + 1 + k);
                                        if (code2 < 65534) {
                                            surface.drawGlyphAlt(fs, y1, 0, code2, ch2);
                                        }
                                    }
                                    // Leaves gl on the last glyph of the previous char, ready for
                                    // the next iteration.
                                    gl -= fresh;
                                }
                            } else {
                                drawChar(fs, y1, 0, ch2, false);
                            }

                            if (ch2 == ' ') runSpaces++;
                        }

                        if (!ltr) {
                            accum2 += runSpaces;
                        }
                    } else {
                        for (int j = start; j < end; j++) {
                            char ch = ar[j];
                            int code = visualToLogical[j];
                            double chx;
                            if (!fixedMetrics && fontSize != baseFontSize) {
                                chx = mapY(code*72.0f/fontSize);
                            } else {
                                chx = mapY(code*72.0f/baseFontSize);
                            }

                            double fs;
                            if (cnt > 0) {
                                fs = startx + chx + mapY(spacing * (l - start + (ltr ? j - end : start - j)))
                                        + pixelAdd * chx / true_spacing2
                                        + mapY(sp2 - sp2 * (accum2 - (ltr ? 1 : -1) * runSpaces) / cnt);
                            } else {
                                fs = startx + chx + mapY(spacing * (l - start + (ltr ? j - end : start - j)))
                                        + pixelAdd * chx / true_spacing2;
                            }

                            drawChar(fs, y1, 0, ch, false);

                            if (ch == ' ') runSpaces++;
                        }
                        if (!ltr) {
                            accum2 += runSpaces;
                        }
                    }
                }
                // All runs are drawn here; the left-to-right code below must not draw the text
                // again.
                return;
            }
        }

        if (newWay) {
            surface.setZoom(view.getZoom());

            ResultHolder text2 = new ResultHolder(this.text);
            ResultHolder font2 = new ResultHolder(font);
            IntHolder startPos = new IntHolder(0);

            GlyphVector gv = null;
            int code = 0;
            int gl = 0;
            int true_length = 0;

            for (int j = 0; j < l; j++) {
                char ch2 = ar[j];
                if (j > 0) {
                    // Char j starts at the accumulated advance of the chars before it; the first
                    // char starts at 0.
                    code = glyphCodes[j-1];
                }

                double xp;
                if (!fixedMetrics && fontSize != baseFontSize) {
                    xp = mapY(code*72.0f/fontSize);
                } else {
                    xp = mapY(code*72.0f/baseFontSize);
                }
                double fs;
                if (cnt > 0) {
                    // accum counts the spaces already passed, so each space adds sp2/cnt to
                    // everything after it.
                    fs = startx + xp + mapY(spacing * j) + pixelAdd * xp / true_spacing2 + mapY(sp2 * accum / cnt);
                } else {
                    fs = startx + xp + mapY(spacing * j) + pixelAdd * xp / true_spacing2;
                }

                // lay out the next glyph run once the previous one is used up
                if (startPos.value <= j) {
                    gv = layoutGlyphRun(ar, j, l, ch2, noGlyphForDevanagari, true, text2, font2, startPos);
                    true_length = gv.getNumGlyphs();
                    gl = 0;
                }

                if (gv != null) {
                    int charIndex = gv.getGlyphCharIndex(gl);
                    while (gl < true_length) {
                        int code2 = gv.getGlyphCode(gl);
                        if (code2 < 65534) {
                            surface.drawGlyphAlt(fs, y1, 0, code2, ch2);
                        }
                        ++gl;
                        if (gl >= true_length || gv.getGlyphCharIndex(gl) != charIndex) {
                            break;
                        }
                        float[] coords = new float[4];
                        gv.getGlyphPositions(gl-1, 2, coords);
                        if (!fixedMetrics && fontSize != baseFontSize) {
                            fs = fs + mapY((coords[2] - coords[0])*72.0f/fontSize);
                        } else {
                            fs = fs + mapY((coords[2] - coords[0])*72.0f/baseFontSize);
                        }
                    }
                } else {
                    drawChar(fs, y1, 0, ch2, false);
                }

                // Counted after the char is placed, so a space's own extra width shifts only the
                // chars that follow it.
                if (ch2 == ' ') accum++;
            }
        } else {
            // draw char after char
            for (int i=0; i<l; i++) {
                char ch2 = ar[i];
                if (dirty && !OZ.isUpright(ch2)) {
                    drawChar(psx + gox, y1 + goy, 90, ch2, true);
                } else {
                    drawChar(psx, y1, 0, ch2, false);
                }
                if (ch2 == ' ') accum++;
                // No next position is needed after the last char.
                if (i < l-1) {

                    double fs;
                    if (glyphCodes != null) {
                        if (!fixedMetrics && fontSize != baseFontSize) {
                            fs = mapY(glyphCodes[i]*72.0f/fontSize);
                        } else {
                            fs = mapY(glyphCodes[i]*72.0f/baseFontSize);
                        }
                    } else {
                        // fall back to measuring the substrings
                        fs = measureSubstring(text, 0, i+2) -
                             measureSubstring(text, i+1, 1);
                    }

                    if (cnt > 0) {
                        psx = startx + fs + mapY(spacing * (i+1)) +
                               pixelAdd * fs / true_spacing2 + mapY(sp2 * accum / cnt);
                    } else {
                        psx = startx + fs + mapY(spacing * (i+1)) +
                               pixelAdd * fs / true_spacing2;
                    }
                }

            }
        }
    }

    /**
     * Width of the whole string in device units, measured with the scaled font when it differs
     * from the base size.
     */
    private double measureWidth(String value) {
        if (!fixedMetrics && fontSize != baseFontSize) {
            return mapY(metrics.stringWidth(1, graphics, value)*72.0/fontSize);
        } else {
            return mapY(metrics.stringWidth(0, baseGraphics, value)*72.0/baseFontSize);
        }
    }

    /**
     * Width of count chars from start, in the same units as measureWidth.
     */
    private double measureSubstring(String value, int start, int count) {
        if (!fixedMetrics && fontSize != baseFontSize) {
            return mapY(metrics.substringWidth(1, graphics, value, start, count)*72.0/fontSize);
        } else {
            return mapY(metrics.substringWidth(0, baseGraphics, value, start, count)*72.0/baseFontSize);
        }
    }

    private void drawJustifiedText(String text, double x1, double y1, double spacing, double maxWidth) {
        // draws the text top to bottom
        int l = text.length();
        // base line + offset
        y1 = y1 - getAscent();
        // drawing position (in device coordinates)
        double startx = mapX(x1);
        double cx = startx;
        // step size for each char
        double sp = spacing;
        // Each vertical step is three quarters of the font height plus the spacing; the int cast
        // truncates the height before scaling.
        double true_spacing = (int) getFontHeight()*3/4 + sp;
        char[] ar = text.toCharArray();
        double sp2 = 0;
        int cnt = 0;
        // offsets for rotated glyphs
        double gox = 0;
        double goy = 0;
        if (dirty) {
            gox = mapY(getAscent() * view.getZoom()/100.0);
            goy = mapY(getDescent() * view.getZoom()/100.0);

        }
        if (maxWidth > 0) {
            // extra space to distribute over the whitespaces
            sp2 = maxWidth - ((int) getFontHeight()*3/4 * l +
                 (sp * (l-1))+(int) getFontHeight()/4);
            for (int i=0; i<l; i++) {
                if (ar[i] == ' ') cnt++;
            }
            // Text without spaces cannot be justified and uses the plain loop below.
            if (cnt > 0) {
                for (int i=0; i<l; i++) {
                    char ch2 = ar[i];
                    if (dirty && !OZ.isUpright(ch2)) {
                        drawChar(cx + gox, toDeviceY(y1) + goy, 90, ch2, true);
                    } else {
                        drawChar(cx, toDeviceY(y1), 0, ch2, false);
                    }
                    if (ar[i] == ' ')
                        y1 += sp2/cnt;
                    y1 += true_spacing;
                }
                return;
            }
        }

        // draw char by char
        for (int i=0; i<l; i++) {
            char ch2 = ar[i];
            if (dirty && !OZ.isUpright(ch2)) {
                drawChar(cx + gox, toDeviceY(y1) + goy, 90, ch2, true);
            } else {
                drawChar(cx, toDeviceY(y1), 0, ch2, false);
            }
            y1 += true_spacing;
        }
    }
}
