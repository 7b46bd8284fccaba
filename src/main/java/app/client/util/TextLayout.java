/*
 * Turns a shape's label text into positioned lines and draws them on a Canvas with one of several
 * text effects. layoutLines splits sa's text into LabelOption entries in a passed-in ObjectArray,
 * using expandTabs and wrapText, and appends each entry or inserts it at the front depending on
 * direction. drawLines reads that list back, takes extents from the measure and count helpers, and
 * hands each line to drawStyledLine; drawText and drawStyledString do the same for one unsplit
 * string. Every metric comes from the Canvas argument. Shared state is the static headChars and
 * tailChars sets read by wrapText, and each LabelOption.value, which drawLines fills with a
 * measured width and then reuses.
 */
package app.client.util;

import collections.Brush;
import collections.ColorValue;
import collections.DoubleArray;
import collections.IntHolder;
import collections.OZ;
import collections.ObjectArray;
import oz.client.Point2D2;
import oz.client.render.Canvas;
import oz.client.render.LabelVisitor;
import app.client.shape.ShapeAttributes;
import oz.util.StringUtil;

/**
 * Lays out and draws label text: alignment, rotation, word wrapping, tab expansion and
 * line-break rules for characters that must not start or end a line.
 */
public class TextLayout {
    // characters that must not begin a line
    private static String headChars = "";
    // characters that must not end a line
    private static String tailChars = "";

    /** Sets the characters that must not begin a line when wrapping words. */
    public static void setHeadChars (String s) {
        // The set is held in a static field, so it applies to every later wrapText call rather
        // than to one label. wrapText tests a new line's first character against it, or its last
        // character when the text is reversed, and pulls characters back from the previous line
        // while they match.
        headChars = s;
    }

    /** Sets the characters that must not end a line when wrapping words. */
    public static void setTailChars (String s) {
        // Also static and shared by all later wrapText calls. When the previous line's last
        // character (its first when reversed) is found in this set, wrapText shortens that line so
        // the character moves down to start the next line.
        tailChars = s;
    }

    /** Draws the already split lines of a label inside its box, minus the given margins. */
    public static void drawLines (
        Canvas ctx, double x, double y, ShapeAttributes sa, ObjectArray lines,
        boolean wrap, double ml, double mt, double mr, double mb)
    {
        // effx and effy are only assigned inside the alignment switches. An alignment code that no
        // case matches leaves them at 0, so that text is drawn from the canvas origin rather than
        // from mx or my.
        double effx = 0.0;
        double effy = 0.0;
        double extrawidth = 0.0;
        // The count starts as the full list size and may be cut down to the lines that fit when
        // wrap is set. An empty list returns before any canvas metric is read.
        int nlines = lines.size();
        if (nlines < 1) return; // nothing to draw

        // precompute the height and baseline
        double h = ctx.getFontHeight();
        // Each y handed to drawStyledLine is a line top plus this ascent. The drawing calls
        // therefore receive baseline positions, while the alignment math below works with line
        // tops.
        double ascent = ctx.getAscent();

        // compute the effective upper left corner factoring in margins
        double mx = x + ml;
        double my = y + mt;

        // compute the effective width and height factoring in margins
        double width = sa.getWidth() - ml - mr;
        double height = sa.getHeight() - mt - mb;
        double spacing = sa.getCharSpacing();
        double effspacing = spacing;
        boolean asNeeded = sa.isAsNeeded();
        int valign = sa.getTextVAlign();
        int halign = sa.getHorizontalAlignment();
        int style = sa.getTextEffect();
        // Passed as the lw argument for layout 2. There each column's width travels separately,
        // through the argument that the other layouts use for h.
        double noWidth = -1.0;

        // only the lines that fit are drawn
        if (wrap) {
            // countLinesNeeded rounds up, so a line that only partly fits is still counted.
            // Example: box height 64 after margins, h 12, line spacing 4 gives ceil((64 + 4) / 16)
            // = ceil(4.25) = 5, and the result is capped at the list size.
            nlines = countLinesNeeded(ctx, sa, lines, ml, mt, mr, mb);
        }

        // This getHAlignCode value is used as the gap between successive lines. h plus this gap is
        // the line pitch used by every stacked layout below.
        double linespace = sa.getHAlignCode();
        boolean leftToRight = sa.isLeftToRight();
        boolean down = sa.isTopToBottom();
        double indent = sa.getIndent();
        // Seeds the continuation state for the first drawn line. Each loop then replaces it with
        // the previous line's enabled flag, which wrapText sets true for lines it broke and false
        // for a paragraph's last line.
        boolean continued = sa.isContinued();
        boolean alignRight = false;

        // special support for rotated layouts
        int angle = sa.getRotation();
        if (angle != 0) {
            // The rotation is in whole degrees and is converted to radians here. rs keeps its
            // sign, so negative angles step lines the other way; rs1 is its magnitude and is used
            // where a length must stay positive.
            double rs = Math.sin(angle * Math.PI / 180.0);
            double rc = Math.cos(angle * Math.PI / 180.0);
            double rs1 = Math.abs(rs);
            // dl is the horizontal distance between successive rotated lines: the pitch divided by
            // the sine. Example: h 12 and spacing 4 at 30 degrees give rs 0.5 and dl 32; at 90
            // degrees dl is the plain pitch, 16.
            double dl = (linespace + h) / rs;
            // The length along the rotated baseline that fits in the box height once the line's
            // own thickness h·rc is removed. At 90 degrees rc is about 0, so a line may be as long
            // as the box is high. fstretch is the indent run through OZ.min against this length.
            double lineAvail = (height - ctx.getFontHeight() * rc) / rs1;
            double fstretch = indent > 0.0 ? OZ.min(lineAvail, indent) : -OZ.min(lineAvail, -indent);

            // determine overall top and left alignment (initial x and y values)
            double ov = measureLinesHeight(ctx, sa, lines, nlines);
            // 0 centres the block, 1 puts it at the top margin and 2 at the bottom. 3 and 4 pin it
            // to the bottom for positive angles and to the top otherwise.
            switch (valign) {
            case 0:
                effy = my + (height - ov) / 2.0;
                break;
            case 1:
                effy = my;
                break;
            case 2:
                effy = my + (height - ov);
                break;
            case 3:
            case 4:
                if (angle > 0) {
                    effy = my + (height - ov);
                    break;
                }
                effy = my;
                break;
            default:
                break;
            }
            double baseY = effy + ascent;

            // justified modes fall back to one side depending on the direction of rotation
            switch (halign) {
            case 3:
            case 4:
                if (angle > 0) {
                    halign = 1;
                    break;
                }
                halign = 2;
                break;
            default:
                break;
            }

            // lineLen inverts the per-line height formula lw·rs1 + h·rc used for ov, which gives
            // the length of the longest drawn line. It stays 0 for left alignment, where lines are
            // not shifted along their own direction.
            double lineLen = 0.0;
            switch (halign) {
            case 0:
                lineLen = (ov - h * rc) / rs1;
                // The block's horizontal span is the longest line's run lineLen·rc, plus the line
                // thickness h·rs1, plus nlines − 1 steps between lines. Centring starts from half
                // of width plus the measureLinesWidth result and subtracts that span.
                effx = mx + (width + measureLinesWidth(ctx, sa, lines, nlines)) / 2.0
                    - (lineLen * rc + h * rs1 + (nlines - 1) * (h + sa.getHAlignCode()) / rs1);
                break;
            case 1:
                effx = mx;
                break;
            case 2:
                lineLen = (ov - h * rc) / rs1;
                effx = mx + (width - (lineLen * rc + h * rs1 + (nlines - 1) * (h + sa.getHAlignCode()) / rs1));
                break;
            default:
                break;
            }

            // offset the start to account for angles
            if (angle > 0) {
                if (!down) {
                    effx += dl * (nlines - 1);
                }
            } else if (down) {
                effx -= dl * (nlines - 1);
            }

            for (int li = 0; li < nlines; li++) {
                LabelOption ln;
                // With down set the list is read front to back, otherwise from the end. This
                // matches layoutLines, which inserts lines at index 0 when the direction is not
                // down.
                if (down) {
                    ln = (LabelOption) lines.elementAt(li);
                } else {
                    ln = (LabelOption) lines.elementAt(lines.size() - 1 - li);
                }
                String line = ln.label;
                double dlx = 0.0;
                double dly = 0.0;
                int leni = line.length();
                // A non-negative value is a width measured earlier and is reused. A negative value
                // triggers a stringWidth call whose result is written back, so later draws of the
                // same list skip the measurement.
                double textWidth = ln.value >= 0.0 ? ln.value : ctx.stringWidth(line);
                ln.value = textWidth;
                // The line's length along its baseline: text width plus spacing between its
                // characters. Example: width 50, 6 characters and spacing 2 give 60. A positive
                // fstretch is added to lines that start a paragraph; a negative one is added, as
                // −fstretch, to lines that continue one.
                double lw = textWidth + spacing * (leni - 1);
                if (continued && fstretch < 0.0) {
                    lw -= fstretch;
                } else if (!continued && fstretch > 0.0) {
                    lw += fstretch;
                }

                // Centre and right alignment slide the line along its own direction inside
                // lineLen. The slack splits into a horizontal part (times rc) and a vertical part
                // (times −rs, since screen y grows downward).
                switch (halign) {
                case 0:
                    dlx += (lineLen - lw) / 2.0 * rc;
                    dly -= (lineLen - lw) / 2.0 * rs;
                    break;
                case 2:
                    dlx += (lineLen - lw) * rc;
                    dly -= (lineLen - lw) * rs;
                    break;
                default:
                    break;
                }

                // adjust for angle
                if (angle > 0) {
                    // For positive angles the anchor moves down by the difference between the
                    // block height ov and this line's own height lw·rs1 + h·rc, so shorter lines
                    // keep their lower ends level. Example: ov 100 and a line height of 70 give a
                    // shift of 30.
                    dly += ov - (lw * rs1 + h * rc);
                    if (continued && fstretch < 0.0) {
                        dlx -= fstretch * rc;
                    } else if (!continued && fstretch > 0.0) {
                        dlx += fstretch * rc;
                    }
                } else if (continued && fstretch < 0.0) {
                    dlx -= fstretch * rc;
                    dly += fstretch * rs;
                } else if (!continued && fstretch > 0.0) {
                    dlx += fstretch * rc;
                    dly -= fstretch * rs;
                }

                // Empty lines are not drawn but still advance effx and update continued, so they
                // keep their slot in the block.
                if (leni > 0) {
                    drawStyledLine(ctx, angle, effx + dlx, baseY + dly, sa, style, line,
                        effspacing, 1, asNeeded, h, 0.0, false, textWidth);
                }

                // move to next position
                if (down) {
                    effx += dl;
                } else {
                    effx -= dl;
                }
                // This must run after the draw, because the next line's indent depends on whether
                // this line was broken by wrapping.
                continued = ln.enabled;
            }

        } else {
            // perform the actual drawing of each line
            int layout = sa.getLayoutType();
            // Without rotation each layout value has its own geometry. 1 and 6 stack horizontal
            // lines down the box. 2 places lines as columns of fixed-height glyphs. 3, 4 and 5
            // place lines as columns whose length is their string width.
            switch (layout) {
            case 1:
            case 6:
                {
                    // ls is the baseline-to-baseline step. The justified vertical modes may widen
                    // it below.
                    double ls = linespace + h;
                    double fstretch = indent > 0.0 ? OZ.min(width, indent) : -OZ.min(width, -indent);
                    switch (valign) {
                    case 0:
                        // Centring truncates half the descent and half the free height to whole
                        // units, each on its own. Example: descent 3, height 100 and lines
                        // measuring 44 give 1 + 28 = 29 below my.
                        effy = my + (int) (ctx.getDescent() / 2.0)
                            + (int) ((height - measureLinesHeight(ctx, sa, lines, nlines)) / 2.0);
                        break;
                    case 1:
                        effy = my;
                        break;
                    case 2:
                        effy = my + (height - measureLinesHeight(ctx, sa, lines, nlines));
                        break;
                    case 3:
                    case 4:
                        // With more than one line, the free height is spread over the gaps.
                        // Example: height 100 and three lines of h 12 with spacing 4 measure 44,
                        // so ls = (100 − 44 + 8) / 2 + 12 = 44 and the line tops fall 0, 44 and 88
                        // below my. A result below the normal pitch falls through to plain
                        // centring with the normal pitch, and a single line is always centred.
                        if (nlines > 1) {
                            effy = my;
                            ls = (height - measureLinesHeight(ctx, sa, lines, nlines) + linespace * (nlines - 1))
                                / (nlines - 1) + h;
                            if (ls >= linespace + h) {
                                break;
                            }
                            ls = linespace + h;
                        }
                        effy = my + (int) (ctx.getDescent() / 2.0)
                            + (int) ((height - measureLinesHeight(ctx, sa, lines, nlines)) / 2.0);
                        break;
                    default:
                        break;
                    }

                    double lineY = effy + ascent;
                    // Bottom-up order starts at the last slot and steps upward by ls.
                    if (!down) {
                        lineY += ls * (nlines - 1);
                    }

                    for (int li = 0; li < nlines; li++) {
                        LabelOption ln;
                        if (down) {
                            ln = (LabelOption) lines.elementAt(li);
                        } else {
                            ln = (LabelOption) lines.elementAt(lines.size() - 1 - li);
                        }
                        String line = ln.label;
                        int leni = line.length();
                        double widthAvail;
                        // Either indent shrinks the available width by its magnitude. A positive
                        // fstretch affects lines that start a paragraph, a negative one affects
                        // lines that continue one, and all other lines get the full width.
                        if (continued && fstretch < 0.0) {
                            widthAvail = width + fstretch;
                        } else if (!continued && fstretch > 0.0) {
                            widthAvail = width - fstretch;
                        } else {
                            widthAvail = width;
                        }

                        double lw = ln.value >= 0.0 ? ln.value : ctx.stringWidth(line);
                        ln.value = lw;
                        switch (halign) {
                        case 0:
                            // Example: widthAvail 100, lw 60 and 5 characters with spacing 2 give
                            // a line span of 68, so the line starts (int)(32 / 2) = 16 right of
                            // mx.
                            effx = mx + (int) ((widthAvail - (lw + spacing * (leni - 1))) / 2.0);
                            break;
                        case 1:
                            effx = mx;
                            break;
                        case 2:
                            // halign does not change inside the loop, so once this flag is set it
                            // holds for every line of the call. It is passed on to the canvas
                            // draw.
                            alignRight = true;
                            effx = mx + widthAvail - (lw + spacing * (leni - 1));
                            break;
                        case 3:
                            // Spreads the free width between characters. Example: widthAvail 100,
                            // lw 70 and 4 characters give effspacing 10. If the spread is below
                            // the configured spacing, or the line has one character, the line is
                            // centred with the normal spacing instead.
                            if (leni > 1) {
                                effx = mx;
                                effspacing = (widthAvail - lw) / (leni - 1);
                                if (effspacing >= spacing) {
                                    break;
                                }
                                effspacing = spacing;
                            }
                            effx = mx + (int) ((widthAvail - (lw + spacing * (leni - 1))) / 2.0);
                            break;
                        case 4:
                            // Trims the line ends that meet a neighbouring wrapped line: the start
                            // of a continuation line and the end of a broken line, mirrored for
                            // right-to-left text.
                            if (continued) {
                                if (leftToRight) {
                                    line = OZ.trimLeading(line);
                                } else {
                                    line = OZ.trimTrailing(line);
                                }
                            }
                            if (ln.enabled) {
                                if (leftToRight) {
                                    line = OZ.trimTrailing(line);
                                } else {
                                    line = OZ.trimLeading(line);
                                }
                            }
                            // Right-to-left lines that end a paragraph are pushed to the right
                            // edge; every other line in this mode starts at mx.
                            if (!leftToRight && !ln.enabled) {
                                effx = mx + widthAvail - (lw + spacing * (leni - 1));
                                break;
                            }
                            effx = mx;
                            break;
                        default:
                            break;
                        }
                        // The indent shift applies only to left-to-right text. Right-to-left lines
                        // were already handled by the smaller widthAvail above.
                        if (leftToRight) {
                            if (continued && fstretch < 0.0) {
                                effx -= fstretch;
                            } else if (!continued && fstretch > 0.0) {
                                effx += fstretch;
                            }
                        }

                        // In mode 4 only lines broken by wrapping receive widthAvail as the
                        // justify width. The last line of a paragraph gets 0.
                        if (leni > 0) {
                            drawStyledLine(ctx, 0, effx, lineY, sa, style, line,
                                effspacing, layout, asNeeded, h,
                                ln.enabled && halign == 4 ? widthAvail : 0.0, alignRight, lw);
                        }

                        // move to next position
                        if (down) {
                            lineY += ls;
                        } else {
                            lineY -= ls;
                        }
                        continued = ln.enabled;
                    }
                    break;
                }

            case 2:
                {
                    // Column layouts measure the indent along the box height, so fstretch is
                    // limited against height.
                    double fstretch = indent > 0.0 ? OZ.min(height, indent) : -OZ.min(height, -indent);
                    double lw = 0.0;

                    // determine the widths for centering
                    DoubleArray glyphWidths = new DoubleArray();
                    for (int li = 0; li < nlines; li++) {
                        glyphWidths.set(li, ctx.columnWidth(((LabelOption) lines.get(li)).label));
                        lw += glyphWidths.get(li);
                    }

                    // Columns are separated by the line spacing plus a fixed 10 units, and ov is
                    // the total width of all columns and gaps. Example: three columns of width 14
                    // with spacing 2 give 42 + 12·2 = 66.
                    double ls = linespace + 10.0;
                    double ov = lw + ls * (nlines - 1);
                    switch (halign) {
                    case 0:
                        effx = mx + (int) ((width - ov) / 2.0);
                        break;
                    case 1:
                        effx = mx;
                        break;
                    case 2:
                        effx = mx + (width - ov);
                        break;
                    case 3:
                    case 4:
                        // Justified modes widen the gaps so the columns fill the width. Example:
                        // width 100, columns totalling 42 and spacing 2 give ls = (100 − 66 + 24)
                        // / 2 = 29. A narrower result falls back to centring with the normal gap.
                        if (nlines > 1) {
                            effx = mx;
                            ls = (width - ov + (linespace + 10.0) * (nlines - 1)) / (nlines - 1);
                            if (ls >= linespace + 10.0) {
                                break;
                            }
                            ls = linespace + 10.0;
                        }
                        effx = mx + (int) ((width - ov) / 2.0);
                        break;
                    default:
                        break;
                    }

                    // Right-to-left drawing starts at the rightmost column: every gap and the
                    // widths of list entries 1 to n − 1 are added, and the loop then steps left.
                    if (!leftToRight) {
                        for (int li = 1; li < nlines; li++) {
                            effx += ls + glyphWidths.get(li);
                        }
                    }

                    for (int li = 0; li < nlines; li++) {
                        LabelOption ln;
                        if (leftToRight) {
                            ln = (LabelOption) lines.get(li);
                        } else {
                            ln = (LabelOption) lines.get(lines.size() - 1 - li);
                        }
                        String line = ln.label;
                        int leni = line.length();
                        // Each column starts at the top margin plus ascent and is then shifted
                        // down by the vertical alignment of its own glyphs.
                        double lineY = my + ascent;
                        double heightAvail;
                        if (continued && fstretch < 0.0) {
                            heightAvail = height + fstretch;
                        } else if (!continued && fstretch > 0.0) {
                            heightAvail = height - fstretch;
                        } else {
                            heightAvail = height;
                        }

                        switch (valign) {
                        case 0:
                            // A column of n glyphs is (int)h·3/4 per glyph in integer arithmetic,
                            // plus spacing between glyphs, plus (int)h/4. Example: h 15.0, 4
                            // glyphs and spacing 1 give 11·4 + 3 + 3 = 50.
                            lineY += (int) ((heightAvail
                                - ((int) h * 3 / 4 * leni + spacing * (leni - 1) + (int) h / 4)) / 2.0);
                            break;
                        case 2:
                            lineY += heightAvail - ((int) h * 3 / 4 * leni + spacing * (leni - 1) + (int) h / 4);
                            break;
                        case 3:
                            if (leni > 1) {
                                // Spreads the free height between glyphs. It falls back to the
                                // configured spacing and centring when the spread would be smaller
                                // or the line has one glyph.
                                effspacing = (heightAvail - (int) h * 3 / 4 * leni - (int) h / 4) / (leni - 1);
                                if (effspacing >= spacing) {
                                    break;
                                }
                                effspacing = spacing;
                            }
                            lineY += (int) ((heightAvail
                                - ((int) h * 3 / 4 * leni + spacing * (leni - 1) + (int) h / 4)) / 2.0);
                            break;
                        case 4:
                            // The same end trimming as horizontal mode 4, but keyed to the down
                            // direction instead of leftToRight.
                            if (continued) {
                                if (down) {
                                    line = OZ.trimLeading(line);
                                } else {
                                    line = OZ.trimTrailing(line);
                                }
                            }
                            if (ln.enabled) {
                                if (down) {
                                    line = OZ.trimTrailing(line);
                                } else {
                                    line = OZ.trimLeading(line);
                                }
                            }
                            if (!down && !ln.enabled) {
                                lineY += heightAvail - ((int) h * 3 / 4 * leni + spacing * (leni - 1) + (int) h / 4);
                            }
                            break;
                        default:
                            break;
                        }
                        // The indent moves a column's start down only in the top-to-bottom
                        // direction. Bottom-up columns are affected only through the smaller
                        // heightAvail.
                        if (down) {
                            if (continued && fstretch < 0.0) {
                                lineY -= fstretch;
                            } else if (!continued && fstretch > 0.0) {
                                lineY += fstretch;
                            }
                        }

                        if (leni > 0) {
                            // The h argument carries this column's own width, taken from the same
                            // end of glyphWidths that the line came from; lw is noWidth.
                            drawStyledLine(ctx, 0, effx, lineY, sa, style, line,
                                effspacing, layout, asNeeded,
                                leftToRight ? glyphWidths.get(li) : glyphWidths.get(nlines - 1 - li),
                                ln.enabled && valign == 4 ? heightAvail : 0.0, false, noWidth);
                        }

                        // move to next position
                        if (leftToRight) {
                            effx += ls + glyphWidths.get(li);
                        } else {
                            effx -= ls + glyphWidths.get(nlines - 1 - li);
                        }
                        continued = ln.enabled;
                    }
                    glyphWidths = null;
                    break;
                }

            case 3:
            case 4:
                {
                    // Lines of layouts 3, 4 and 5 run along the height, so the indent is limited
                    // against height and columns are spaced by the normal line pitch.
                    double fstretch = indent > 0.0 ? OZ.min(height, indent) : -OZ.min(height, -indent);
                    double ls = linespace + h;
                    switch (halign) {
                    case 0:
                        // measureLinesWidth gives h per line plus spacing between lines for these
                        // layouts. Example: three lines with h 12 and spacing 4 measure 44.
                        effx = mx + (int) ((width - measureLinesWidth(ctx, sa, lines, nlines)) / 2.0);
                        break;
                    case 1:
                        effx = mx;
                        break;
                    case 2:
                        effx = mx + (width - measureLinesWidth(ctx, sa, lines, nlines));
                        break;
                    case 3:
                    case 4:
                        if (nlines > 1) {
                            effx = mx;
                            // The same gap-spreading rule as the stacked layout, applied across
                            // the width. Example: width 100 and the 44 above give ls = (100 − 44 +
                            // 8) / 2 + 12 = 44.
                            ls = (width - measureLinesWidth(ctx, sa, lines, nlines) + linespace * (nlines - 1))
                                / (nlines - 1) + h;
                            if (ls >= linespace + h) {
                                break;
                            }
                            ls = linespace + h;
                        }
                        effx = mx + (int) ((width - measureLinesWidth(ctx, sa, lines, nlines)) / 2.0);
                        break;
                    default:
                        break;
                    }

                    // Right-to-left drawing starts at the last column slot, and the loop steps
                    // left by ls.
                    if (!leftToRight) {
                        effx += ls * (nlines - 1);
                    }

                    for (int li = 0; li < nlines; li++) {
                        LabelOption ln;
                        if (leftToRight) {
                            ln = (LabelOption) lines.get(li);
                        } else {
                            ln = (LabelOption) lines.get(lines.size() - 1 - li);
                        }
                        String line = ln.label;
                        int leni = line.length();
                        double lineY = my + ascent;
                        double heightAvail;
                        if (continued && fstretch < 0.0) {
                            heightAvail = height + fstretch;
                        } else if (!continued && fstretch > 0.0) {
                            heightAvail = height - fstretch;
                        } else {
                            heightAvail = height;
                        }

                        // The width cached by an earlier draw, or a fresh measurement that is then
                        // stored. In these layouts it is the line's length down the column.
                        double lw = ln.value >= 0.0 ? ln.value : ctx.stringWidth(line);
                        ln.value = lw;
                        switch (valign) {
                        case 0:
                            // 0 centres the line within heightAvail and 2 puts its end at the
                            // bottom; 1 leaves it at the top.
                            lineY += (int) ((heightAvail - (lw + spacing * (leni - 1))) / 2.0);
                            break;
                        case 2:
                            lineY += heightAvail - (lw + spacing * (leni - 1));
                            break;
                        case 3:
                            if (leni > 1) {
                                // Example: heightAvail 120, lw 80 and 5 characters give effspacing
                                // 10. Smaller results revert to centring with the normal spacing.
                                effspacing = (heightAvail - lw) / (leni - 1);
                                if (effspacing >= spacing) {
                                    break;
                                }
                                effspacing = spacing;
                            }
                            lineY += (int) ((heightAvail - (lw + spacing * (leni - 1))) / 2.0);
                            break;
                        case 4:
                            // Trimming as in the other justified modes, keyed to the down
                            // direction.
                            if (continued) {
                                if (down) {
                                    line = OZ.trimLeading(line);
                                } else {
                                    line = OZ.trimTrailing(line);
                                }
                            }
                            if (ln.enabled) {
                                if (down) {
                                    line = OZ.trimTrailing(line);
                                } else {
                                    line = OZ.trimLeading(line);
                                }
                            }
                            if (!down && !ln.enabled) {
                                lineY += heightAvail - (lw + spacing * (leni - 1));
                            }
                            break;
                        default:
                            break;
                        }
                        if (down) {
                            if (continued && fstretch < 0.0) {
                                lineY -= fstretch;
                            } else if (!continued && fstretch > 0.0) {
                                lineY += fstretch;
                            }
                        }

                        if (leni > 0) {
                            drawStyledLine(ctx, 0, effx, lineY, sa, style, line,
                                effspacing, layout, asNeeded, h,
                                ln.enabled && valign == 4 ? heightAvail : 0.0, false, lw);
                        }

                        // move to next position
                        if (leftToRight) {
                            effx += ls;
                        } else {
                            effx -= ls;
                        }
                        continued = ln.enabled;
                    }
                    break;
                }

            case 5:
                {
                    double fstretch = indent > 0.0 ? OZ.min(height, indent) : -OZ.min(height, -indent);
                    // Layout 5 follows layouts 3 and 4 step for step, except that each line's
                    // width is measured on its OZ.reverse form.
                    double ls = linespace + h;
                    switch (halign) {
                    case 0:
                        effx = mx + (int) ((width - measureLinesWidth(ctx, sa, lines, nlines)) / 2.0);
                        break;
                    case 1:
                        effx = mx;
                        break;
                    case 2:
                        effx = mx + (width - measureLinesWidth(ctx, sa, lines, nlines));
                        break;
                    case 3:
                    case 4:
                        if (nlines > 1) {
                            effx = mx;
                            ls = (width - measureLinesWidth(ctx, sa, lines, nlines) + linespace * (nlines - 1))
                                / (nlines - 1) + h;
                            if (ls >= linespace + h) {
                                break;
                            }
                            ls = linespace + h;
                        }
                        effx = mx + (int) ((width - measureLinesWidth(ctx, sa, lines, nlines)) / 2.0);
                        break;
                    default:
                        break;
                    }

                    if (!leftToRight) {
                        effx += ls * (nlines - 1);
                    }

                    for (int li = 0; li < nlines; li++) {
                        LabelOption ln;
                        if (leftToRight) {
                            ln = (LabelOption) lines.get(li);
                        } else {
                            ln = (LabelOption) lines.get(lines.size() - 1 - li);
                        }
                        String line = ln.label;
                        int leni = line.length();
                        double lineY = my + ascent;
                        double heightAvail;
                        if (continued && fstretch < 0.0) {
                            heightAvail = height + fstretch;
                        } else if (!continued && fstretch > 0.0) {
                            heightAvail = height - fstretch;
                        } else {
                            heightAvail = height;
                        }

                        // this layout is measured on the reversed text
                        String reversedLine = OZ.reverse(line);
                        // The stored value is the width of the OZ.reverse form. Any later call
                        // that reads value for this entry reuses this number.
                        double lw = ln.value >= 0.0 ? ln.value : ctx.stringWidth(reversedLine);
                        ln.value = lw;
                        switch (valign) {
                        case 0:
                            lineY += (int) ((heightAvail - (lw + spacing * (leni - 1))) / 2.0);
                            break;
                        case 2:
                            lineY += heightAvail - (lw + spacing * (leni - 1));
                            break;
                        case 3:
                            if (leni > 1) {
                                effspacing = (heightAvail - lw) / (leni - 1);
                                if (effspacing >= spacing) {
                                    break;
                                }
                                effspacing = spacing;
                            }
                            lineY += (int) ((heightAvail - (lw + spacing * (leni - 1))) / 2.0);
                            break;
                        case 4:
                            if (continued) {
                                if (down) {
                                    line = OZ.trimLeading(line);
                                } else {
                                    line = OZ.trimTrailing(line);
                                }
                            }
                            if (ln.enabled) {
                                if (down) {
                                    line = OZ.trimTrailing(line);
                                } else {
                                    line = OZ.trimLeading(line);
                                }
                            }
                            if (!down && !ln.enabled) {
                                lineY += heightAvail - (lw + spacing * (leni - 1));
                            }
                            break;
                        default:
                            break;
                        }
                        if (down) {
                            if (continued && fstretch < 0.0) {
                                lineY -= fstretch;
                            } else if (!continued && fstretch > 0.0) {
                                lineY += fstretch;
                            }
                        }

                        if (leni > 0) {
                            drawStyledLine(ctx, 0, effx, lineY, sa, style, line,
                                effspacing, layout, asNeeded, h,
                                ln.enabled && valign == 4 ? heightAvail : 0.0, false, lw);
                        }

                        // move to next position
                        if (leftToRight) {
                            effx += ls;
                        } else {
                            effx -= ls;
                        }
                        continued = ln.enabled;
                    }
                    break;
                }

            default:
                break;
            }
        }
    }

    /** Draws a single string inside the label box, minus the given margins. */
    public static void drawText (
        Canvas ctx, double x, double y, ShapeAttributes sa, String s,
        double ml, double mt, double mr, double mb)
    {
        // The same box arithmetic as drawLines, but for one string, with no wrapping, per-line
        // indent or width caching.
        double effx = 0.0;
        double effy = 0.0;

        // precompute the height and baseline
        double h = ctx.getFontHeight();
        double ascent = ctx.getAscent();

        // compute the effective upper left corner factoring in margins
        double mx = x + ml;
        double my = y + mt;

        // compute the effective width and height factoring in margins
        double width = sa.getWidth() - ml - mr;
        double height = sa.getHeight() - mt - mb;
        double spacing = sa.getCharSpacing();
        double effspacing = spacing;
        int valign = sa.getTextVAlign();
        int halign = sa.getHorizontalAlignment();
        int style = sa.getTextEffect();
        boolean asNeeded = sa.isAsNeeded();
        boolean leftToRight = sa.isLeftToRight();
        boolean down = sa.isTopToBottom();

        // special support for rotated layouts
        int angle = sa.getRotation();
        if (angle != 0) {
            double rs = Math.sin(angle * Math.PI / 180.0);
            double rc = Math.cos(angle * Math.PI / 180.0);
            double rs1 = Math.abs(rs);

            // determine overall top and left alignment (initial x and y values)
            double ov = measureStringHeight(ctx, sa, s);
            switch (valign) {
            case 0:
                effy = my + (height - ov) / 2.0;
                break;
            case 1:
                effy = my;
                break;
            case 2:
                effy = my + (height - ov);
                break;
            case 3:
            case 4:
                if (angle > 0) {
                    effy = my + (height - ov);
                    break;
                }
                effy = my;
                break;
            default:
                break;
            }
            double baseY = effy + ascent;

            // justified modes fall back to one side depending on the direction of rotation
            switch (halign) {
            case 3:
            case 4:
                // A rotated string is not stretched, so justified modes fall back to left
                // alignment for positive angles and to right alignment otherwise, as in drawLines.
                if (angle > 0) {
                    halign = 1;
                    break;
                }
                halign = 2;
                break;
            default:
                break;
            }

            double lineLen = 0.0;
            switch (halign) {
            case 0:
                lineLen = (ov - h * rc) / rs1;
                // Centre places the rotated text box in the middle of the available width.
                effx = mx + (width - (lineLen * rc + h * rs1)) / 2.0;
                break;
            case 2:
                lineLen = (ov - h * rc) / rs1;
                // Right alignment starts from the right-hand offset.
                effx = mx + (width - (lineLen * rc + h * rs1));
                break;
            case 1:
                effx = mx;
                break;
            default:
                break;
            }

            // compute dlx and dly values for justifying
            double dlx = 0.0;
            double dly = 0.0;
            // measureString fills count through the holder. count.value − 1 is then used as the
            // number of gaps that get extra spacing, and !leftToRight is passed as the reversal
            // flag.
            IntHolder count = new IntHolder(0);
            double lw = ctx.measureString(s, !leftToRight, count) + spacing * (count.value - 1);
            switch (halign) {
            case 0:
                dlx += (lineLen - lw) / 2.0 * rc;
                dly -= (lineLen - lw) / 2.0 * rs;
                break;
            case 2:
                dlx += (lineLen - lw) * rc;
                dly -= (lineLen - lw) * rs;
                break;
            default:
                break;
            }

            // adjust for angle
            if (angle > 0) {
                // Keeps the lower end of the string on the block's bottom edge for positive
                // angles. Because ov comes from the same measurement, this term is zero whenever
                // measureString returns the same width on both calls.
                dly += ov - (lw * rs1 + h * rc);
            }

            // The rotated path always passes layout 1 to the draw, whatever layout the attributes
            // name.
            drawStyledString(ctx, angle, effx + dlx, baseY + dly, sa, style, s, !leftToRight,
                effspacing, 1, asNeeded, h);

        } else {
            int layout = sa.getLayoutType();
            switch (layout) {
            case 1:
            case 6:
                {
                    // Modes 3 and 4 also centre vertically, because a single line has nothing to
                    // distribute.
                    switch (valign) {
                    case 0:
                    case 3:
                    case 4:
                        effy = my + (int) (ctx.getDescent() / 2.0)
                            + (int) ((height - measureStringHeight(ctx, sa, s)) / 2.0);
                        break;
                    case 1:
                        effy = my;
                        break;
                    case 2:
                        effy = my + (height - measureStringHeight(ctx, sa, s));
                        break;
                    default:
                        break;
                    }
                    double baseY = effy + ascent;

                    switch (halign) {
                    case 0:
                        {
                            IntHolder count = new IntHolder(0);
                            effx = mx + (int) ((width
                                - (ctx.measureString(s, !leftToRight, count) + spacing * (count.value - 1))) / 2.0);
                            break;
                        }
                    // Mode 4 starts at the left margin; mode 3, below, spreads the free width
                    // between characters.
                    case 1:
                    case 4:
                        effx = mx;
                        break;
                    case 2:
                        {
                            IntHolder count = new IntHolder(0);
                            effx = mx + width
                                - (ctx.measureString(s, !leftToRight, count) + spacing * (count.value - 1));
                            break;
                        }
                    // Example: width 90, a measured width of 60 and count 4 give effspacing 10. A
                    // single character or a smaller result centres the string with the normal
                    // spacing.
                    case 3:
                        {
                            IntHolder count = new IntHolder(0);
                            double lw = ctx.measureString(s, !leftToRight, count);
                            int effwidth = count.value;
                            if (effwidth > 1) {
                                effx = mx;
                                effspacing = (width - lw) / (effwidth - 1);
                                if (effspacing >= spacing) {
                                    break;
                                }
                                effspacing = spacing;
                            }
                            effx = mx + (int) ((width - (lw + spacing * (effwidth - 1))) / 2.0);
                            break;
                        }
                    default:
                        break;
                    }

                    drawStyledString(ctx, 0, effx, baseY, sa, style, s, !leftToRight,
                        effspacing, layout, asNeeded, h);
                    break;
                }

            case 2:
                {
                    double startY = 0.0;
                    // columnWidth gives the column's width, and the string is then laid out glyph
                    // by glyph down that column.
                    double lw = ctx.columnWidth(s);
                    switch (halign) {
                    case 0:
                        effx = mx + (int) ((width - lw) / 2.0);
                        break;
                    case 1:
                        effx = mx;
                        break;
                    case 2:
                        // Right alignment places the column at the right edge.
                        effx = mx + (width - lw);
                        break;
                    case 3:
                    case 4:
                        effx = mx + (int) ((width - lw) / 2.0);
                        break;
                    default:
                        break;
                    }

                    // glyphCount, not s.length(), sets the column height here, which uses the same
                    // (int)h·3/4 per glyph rule as drawLines.
                    int numGlyphs = ctx.glyphCount(s);
                    double lineY = my + ascent;
                    switch (valign) {
                    case 0:
                        lineY += (int) ((height
                            - ((int) h * 3 / 4 * numGlyphs + spacing * (numGlyphs - 1) + (int) h / 4)) / 2.0);
                        break;
                    case 2:
                        lineY += height - ((int) h * 3 / 4 * numGlyphs + spacing * (numGlyphs - 1) + (int) h / 4);
                        break;
                    case 3:
                        if (numGlyphs > 1) {
                            effspacing = (height - (int) h * 3 / 4 * numGlyphs - (int) h / 4) / (numGlyphs - 1);
                            if (effspacing >= spacing) {
                                break;
                            }
                            effspacing = spacing;
                        }
                        lineY += (int) ((height
                            - ((int) h * 3 / 4 * numGlyphs + spacing * (numGlyphs - 1) + (int) h / 4)) / 2.0);
                        break;
                    default:
                        break;
                    }

                    // For a column, the down flag chooses the reversal, and the column width lw is
                    // passed as the extent.
                    drawStyledString(ctx, 0, effx, lineY, sa, style, s, !down,
                        effspacing, layout, asNeeded, lw);
                    break;
                }

            case 3:
            case 4:
                {
                    // Layouts 3 and 4 place the string as one column of width h, as
                    // measureStringWidth reports. Horizontal alignment positions that column, and
                    // vertical alignment uses the measured string length.
                    switch (halign) {
                    case 0:
                        effx = mx + (int) ((width - measureStringWidth(ctx, sa, s)) / 2.0);
                        break;
                    case 1:
                        effx = mx;
                        break;
                    case 2:
                        effx = mx + (width - measureStringWidth(ctx, sa, s));
                        break;
                    case 3:
                    case 4:
                        effx = mx + (int) ((width - measureStringWidth(ctx, sa, s)) / 2.0);
                        break;
                    default:
                        break;
                    }

                    double lineY = my + ascent;
                    switch (valign) {
                    case 0:
                        {
                            IntHolder count = new IntHolder(0);
                            lineY += (int) ((height
                                - (ctx.measureString(s, !down, count) + spacing * (count.value - 1))) / 2.0);
                            break;
                        }
                    case 2:
                        {
                            IntHolder count = new IntHolder(0);
                            lineY += height - (ctx.measureString(s, !down, count) + spacing * (count.value - 1));
                            break;
                        }
                    case 3:
                        {
                            IntHolder count = new IntHolder(0);
                            double lw = ctx.measureString(s, !down, count);
                            int effwidth = count.value;
                            if (effwidth > 1) {
                                effspacing = (height - lw) / (effwidth - 1);
                                if (effspacing >= spacing) {
                                    break;
                                }
                                effspacing = spacing;
                            }
                            lineY += (int) ((height - (lw + spacing * (effwidth - 1))) / 2.0);
                            break;
                        }
                    default:
                        break;
                    }

                    // !down is the reversal flag here; layout 5 below passes down instead.
                    drawStyledString(ctx, 0, effx, lineY, sa, style, s, !down,
                        effspacing, layout, asNeeded, h);
                    break;
                }

            case 5:
                {
                    // Layout 5 differs from 3 and 4 only in passing down, not !down, as the
                    // reversal flag to measureString and drawStyledString.
                    switch (halign) {
                    case 0:
                        effx = mx + (int) ((width - measureStringWidth(ctx, sa, s)) / 2.0);
                        break;
                    case 1:
                        effx = mx;
                        break;
                    case 2:
                        effx = mx + (width - measureStringWidth(ctx, sa, s));
                        break;
                    case 3:
                    case 4:
                        effx = mx + (int) ((width - measureStringWidth(ctx, sa, s)) / 2.0);
                        break;
                    default:
                        break;
                    }

                    double lineY = my + ascent;
                    switch (valign) {
                    case 0:
                        {
                            IntHolder count = new IntHolder(0);
                            lineY += (int) ((height
                                - (ctx.measureString(s, down, count) + spacing * (count.value - 1))) / 2.0);
                            break;
                        }
                    case 2:
                        {
                            IntHolder count = new IntHolder(0);
                            lineY += height - (ctx.measureString(s, down, count) + spacing * (count.value - 1));
                            break;
                        }
                    case 3:
                        {
                            IntHolder count = new IntHolder(0);
                            double lw = ctx.measureString(s, down, count);
                            int effwidth = count.value;
                            if (effwidth > 1) {
                                effspacing = (height - lw) / (effwidth - 1);
                                if (effspacing >= spacing) {
                                    break;
                                }
                                effspacing = spacing;
                            }
                            lineY += (int) ((height - (lw + spacing * (effwidth - 1))) / 2.0);
                            break;
                        }
                    default:
                        break;
                    }

                    drawStyledString(ctx, 0, effx, lineY, sa, style, s, down,
                        effspacing, layout, asNeeded, h);
                    break;
                }

            default:
                break;
            }
        }
    }

    /** Draws one line of a paragraph with the given text effect style. */
    public static void drawStyledLine (Canvas ctx, int angle, double mx, double my,
        ShapeAttributes sa, int style, String s, double chspacing, int ltyp,
        boolean asNeeded, double h, double justifyWidth, boolean alignRight,
        double lw)
    {
        // style selects the effect, and any value other than 1 through 7 draws nothing. Most
        // effects make their extra passes first so the real text lies on top; style 6 draws the
        // text first and hatches over it.
        switch (style) {
        case 1:
            {
                ctx.drawText(angle, mx, my, s, chspacing, ltyp, asNeeded, h,
                    justifyWidth, alignRight, lw);
                break;
            }

        case 2:
            {
                // drop shadow
                int dc = ctx.getSecondaryColor();
                int sc = ctx.setColor(OZ.rgb(50, 50, 50));
                // The shadow pass runs with the label visitor cleared. The value returned here is
                // set back before the real text is drawn, so only the final pass runs with it in
                // place.
                LabelVisitor visitor = ctx.setLabelVisitor((LabelVisitor) null);
                ctx.drawText(angle, mx + 2.0, my + 2.0, s, chspacing, ltyp, asNeeded, h,
                    justifyWidth, alignRight, lw);
                ctx.setLabelVisitor(visitor);
                ctx.setLabelVisitor(visitor);
                ctx.setColor(sc);
                ctx.setSecondaryColor(dc);
                ctx.drawText(angle, mx, my, s, chspacing, ltyp, asNeeded, h,
                    justifyWidth, alignRight, lw);
                break;
            }

        case 3:
            {
                // engraved
                int dc = ctx.getSecondaryColor();
                // Engraved uses the same two-pass scheme as the shadow, with a light grey copy at
                // +2, +2 under the text.
                int sc = ctx.setColor(OZ.rgb(220, 220, 220));
                LabelVisitor visitor = ctx.setLabelVisitor((LabelVisitor) null);
                ctx.drawText(angle, mx + 2.0, my + 2.0, s, chspacing, ltyp, asNeeded, h,
                    justifyWidth, alignRight, lw);
                ctx.setLabelVisitor(visitor);
                ctx.setColor(sc);
                ctx.setSecondaryColor(dc);
                ctx.drawText(angle, mx, my, s, chspacing, ltyp, asNeeded, h,
                    justifyWidth, alignRight, lw);
                break;
            }

        case 4:
            {
                // outline in the inverted colors
                int dc = ctx.getSecondaryColor();
                // Each channel of the font colour is subtracted from 255. Example: a font colour
                // of 200, 40, 0 gives 55, 215, 255. The secondary colour is inverted the same way.
                int sc = ctx.setColor(OZ.rgb(255 - OZ.red(sa.getFontColor()), 255 - OZ.green(sa.getFontColor()),
                    255 - OZ.blue(sa.getFontColor())));
                ctx.setSecondaryColor(OZ.rgb(255 - OZ.red(dc), 255 - OZ.green(dc), 255 - OZ.blue(dc)));
                LabelVisitor visitor = ctx.setLabelVisitor((LabelVisitor) null);
                // Four copies offset by one unit diagonally form the outline, and the text in the
                // restored colours is drawn over them last.
                ctx.drawText(angle, mx - 1.0, my - 1.0, s, chspacing, ltyp, asNeeded, h,
                    justifyWidth, alignRight, lw);
                ctx.drawText(angle, mx - 1.0, my + 1.0, s, chspacing, ltyp, asNeeded, h,
                    justifyWidth, alignRight, lw);
                ctx.drawText(angle, mx + 1.0, my - 1.0, s, chspacing, ltyp, asNeeded, h,
                    justifyWidth, alignRight, lw);
                ctx.drawText(angle, mx + 1.0, my + 1.0, s, chspacing, ltyp, asNeeded, h,
                    justifyWidth, alignRight, lw);
                ctx.setLabelVisitor(visitor);
                ctx.setColor(sc);
                ctx.setSecondaryColor(dc);
                ctx.drawText(angle, mx, my, s, chspacing, ltyp, asNeeded, h,
                    justifyWidth, alignRight, lw);
                break;
            }

        case 5:
            {
                // glow: outline in the current color, text in the effect color
                int dc = ctx.getSecondaryColor();
                // The four halo copies use whatever colour is current. Only the final pass
                // switches to the effect colour, and both colours are restored after it.
                LabelVisitor visitor = ctx.setLabelVisitor((LabelVisitor) null);
                ctx.drawText(angle, mx - 1.0, my - 1.0, s, chspacing, ltyp, asNeeded, h,
                    justifyWidth, alignRight, lw);
                ctx.drawText(angle, mx - 1.0, my + 1.0, s, chspacing, ltyp, asNeeded, h,
                    justifyWidth, alignRight, lw);
                ctx.drawText(angle, mx + 1.0, my - 1.0, s, chspacing, ltyp, asNeeded, h,
                    justifyWidth, alignRight, lw);
                ctx.drawText(angle, mx + 1.0, my + 1.0, s, chspacing, ltyp, asNeeded, h,
                    justifyWidth, alignRight, lw);
                ctx.setLabelVisitor(visitor);
                int sc = ctx.setColor(sa.getEffectColor());
                ctx.drawText(angle, mx, my, s, chspacing, ltyp, asNeeded, h,
                    justifyWidth, alignRight, lw);
                ctx.setColor(sc);
                ctx.setSecondaryColor(dc);
                break;
            }

        case 6:
            {
                ctx.drawText(angle, mx, my, s, chspacing, ltyp, asNeeded, h,
                    justifyWidth, alignRight, lw);
                // The plain text is drawn before the brush is created. A null brush therefore
                // still leaves the text drawn and returns before any mask or brush change.
                Brush brush = ctx.createStippleBrush(1.0, sa.getEffectColor());
                if (brush == null) return;

                // change mask brush
                ColorValue mono = ctx.setMaskColor((ColorValue) null);
                Brush bb = ctx.setBrush(brush);
                // All hatch strokes are issued between beginLines and endLines.
                ctx.beginLines();

                // hatch the text block every third pixel
                if (angle != 0) {
                    double origHeight = ctx.getFontHeight();
                    double origAscent = ctx.getAscent();
                    double rs = Math.abs(Math.sin(angle * Math.PI / 180.0));
                    double rc = Math.cos(angle * Math.PI / 180.0);
                    // The hatched length is the line's width plus the spacing between its
                    // characters.
                    double linewidth = lw + chspacing * (s.length() - 1);
                    if (angle > 0) {
                        // For positive angles each stroke runs linewidth along the rotated
                        // direction. Successive strokes shift by 3·rs horizontally and 3·rc
                        // vertically, with i taking 0, 3, 6 and so on below the font height.
                        for (int i = 0; i < origHeight; i += 3) {
                            ctx.moveTo(mx + origHeight * rs - i * rs,
                                my - origAscent + linewidth * rs + origHeight * rc - i * rc);
                            ctx.lineTo(mx + linewidth * rc + origHeight * rs - i * rs,
                                my - origAscent + origHeight * rc - i * rc);
                        }
                    } else {
                        // For negative angles the strokes start at mx + i·rs and run linewidth
                        // along the rotated direction, stepping i by 3 across the font height.
                        for (int i = 0; i < origHeight; i += 3) {
                            ctx.moveTo(mx + i * rs, my - origAscent + origHeight * rc - i * rc);
                            ctx.lineTo(mx + linewidth * rc + i * rs,
                                my - origAscent + origHeight * rc + linewidth * rs - i * rc);
                        }
                    }
                } else {
                    switch (ltyp) {
                    case 1:
                    case 6:
                        {
                            double origHeight = ctx.getFontHeight();
                            double descent = ctx.getDescent();
                            double linewidth = lw + chspacing * (s.length() - 1);
                            // Horizontal strokes every 3 units, from the descent line upward.
                            // Example: font height 12 gives strokes at i = 0, 3, 6 and 9, so 4
                            // strokes.
                            for (int i = 0; i < origHeight; i += 3) {
                                ctx.moveTo(mx, my + descent - i);
                                ctx.lineTo(mx + linewidth, my + descent - i);
                            }
                            break;
                        }
                    case 2:
                        {
                            double origHeight = ctx.getFontHeight();
                            double descent = ctx.getDescent();
                            // Each character of a column is hatched separately. Its cell advances
                            // by (int)h·3/4 plus spacing, and the stroke length is that
                            // character's stringWidth.
                            double step = (int) origHeight * 3 / 4 + chspacing;
                            double columnOffset = 0.0;
                            double cy = my;
                            for (int i = 0; i < s.length(); i++) {
                                double charWidth = ctx.stringWidth(OZ.substring(s, i, 1));
                                for (int j = 0; j < origHeight; j += 3) {
                                    ctx.moveTo(mx, cy + descent - j);
                                    ctx.lineTo(mx + charWidth, cy + descent - j);
                                }
                                cy += step;
                            }
                            break;
                        }
                    case 3:
                    case 4:
                        {
                            double origHeight = ctx.getFontHeight();
                            // The column layouts use vertical strokes, spaced 3 units apart across
                            // the font height and running the line's length down from its top.
                            double linewidth = lw + chspacing * (s.length() - 1);
                            double top = my - ctx.getAscent();
                            for (int i = 0; i < origHeight; i += 3) {
                                ctx.moveTo(mx + i, top);
                                ctx.lineTo(mx + i, top + linewidth);
                            }
                            break;
                        }
                    case 5:
                        {
                            double origHeight = ctx.getFontHeight();
                            double linewidth = lw + chspacing * (s.length() - 1);
                            double top = my - ctx.getAscent();
                            for (int i = 0; i < origHeight; i += 3) {
                                ctx.moveTo(mx + i, top);
                                ctx.lineTo(mx + i, top + linewidth);
                            }
                            break;
                        }
                    default:
                        break;
                    }
                }
                ctx.endLines();

                // restore the previous mask and brush
                ctx.setMaskColor(mono);
                ctx.setBrush(bb);
                break;
            }

        case 7:
            {
                // laser: stacked offsets alternating darker and brighter shades
                int dc = ctx.getSecondaryColor();
                // Darker and brighter variants of both colours are computed once, before the loop.
                int darkText = OZ.darker(sa.getFontColor());
                int darkSecondary = OZ.darker(dc);
                int brightText = OZ.brighter(sa.getFontColor());
                int brightSecondary = OZ.brighter(dc);
                int sc = ctx.setColor(darkText);
                LabelVisitor visitor = ctx.setLabelVisitor((LabelVisitor) null);
                // Five dark copies at (i, i − 1) and five bright copies at (i − 1, i), for i from
                // 0 to 4, build a stepped edge. The real text then lands at +5, +5, just past the
                // last copies.
                for (int i = 0; i < 5; i++) {
                    ctx.setColor(darkText);
                    ctx.setSecondaryColor(darkSecondary);
                    ctx.drawText(angle, mx + i, my + i - 1.0, s, chspacing, ltyp, asNeeded, h,
                        justifyWidth, alignRight, lw);
                    ctx.setColor(brightText);
                    ctx.setSecondaryColor(brightSecondary);
                    ctx.drawText(angle, mx + i - 1.0, my + i, s, chspacing, ltyp, asNeeded, h,
                        justifyWidth, alignRight, lw);
                }
                ctx.setLabelVisitor(visitor);
                ctx.setColor(sc);
                ctx.setSecondaryColor(dc);
                // This final pass runs after the visitor and both colours are restored, so it is
                // the only copy drawn with them.
                ctx.drawText(angle, mx + 5.0, my + 5.0, s, chspacing, ltyp, asNeeded, h,
                    justifyWidth, alignRight, lw);
                break;
            }

        default:
            break;
        }
    }

    /** Draws a single string with the given text effect style. */
    public static void drawStyledString (Canvas ctx, int angle, double mx, double my,
        ShapeAttributes sa, int style, String s, boolean reversed, double chspacing, int ltyp,
        boolean asNeeded, double extent)
    {
        // The counterpart of drawStyledLine for single strings, with the same effects and colour
        // handling. drawString takes a reversal flag and one extent instead of the justify
        // arguments.
        switch (style) {
        case 1:
            {
                ctx.drawString(angle, mx, my, s, reversed, chspacing, ltyp, asNeeded, extent);
                break;
            }

        case 2:
            {
                // drop shadow
                int dc = ctx.getSecondaryColor();
                int sc = ctx.setColor(OZ.rgb(50, 50, 50));
                LabelVisitor visitor = ctx.setLabelVisitor((LabelVisitor) null);
                ctx.drawString(angle, mx + 2.0, my + 2.0, s, reversed, chspacing, ltyp, asNeeded, extent);
                ctx.setLabelVisitor(visitor);
                ctx.setColor(sc);
                ctx.setSecondaryColor(dc);
                ctx.drawString(angle, mx, my, s, reversed, chspacing, ltyp, asNeeded, extent);
                break;
            }

        case 3:
            {
                // engraved
                int dc = ctx.getSecondaryColor();
                int sc = ctx.setColor(OZ.rgb(220, 220, 220));
                LabelVisitor visitor = ctx.setLabelVisitor((LabelVisitor) null);
                ctx.drawString(angle, mx + 2.0, my + 2.0, s, reversed, chspacing, ltyp, asNeeded, extent);
                ctx.setLabelVisitor(visitor);
                ctx.setColor(sc);
                ctx.setSecondaryColor(dc);
                ctx.drawString(angle, mx, my, s, reversed, chspacing, ltyp, asNeeded, extent);
                break;
            }

        case 4:
            {
                // outline in the inverted colors
                int dc = ctx.getSecondaryColor();
                int sc = ctx.setColor(OZ.rgb(255 - OZ.red(sa.getFontColor()), 255 - OZ.green(sa.getFontColor()),
                    255 - OZ.blue(sa.getFontColor())));
                ctx.setSecondaryColor(OZ.rgb(255 - OZ.red(dc), 255 - OZ.green(dc), 255 - OZ.blue(dc)));
                LabelVisitor visitor = ctx.setLabelVisitor((LabelVisitor) null);
                ctx.drawString(angle, mx - 1.0, my - 1.0, s, reversed, chspacing, ltyp, asNeeded, extent);
                ctx.drawString(angle, mx - 1.0, my + 1.0, s, reversed, chspacing, ltyp, asNeeded, extent);
                ctx.drawString(angle, mx + 1.0, my - 1.0, s, reversed, chspacing, ltyp, asNeeded, extent);
                ctx.drawString(angle, mx + 1.0, my + 1.0, s, reversed, chspacing, ltyp, asNeeded, extent);
                ctx.setLabelVisitor(visitor);
                ctx.setColor(sc);
                ctx.setSecondaryColor(dc);
                ctx.drawString(angle, mx, my, s, reversed, chspacing, ltyp, asNeeded, extent);
                break;
            }

        case 5:
            {
                // glow: outline in the current color, text in the effect color
                int dc = ctx.getSecondaryColor();
                LabelVisitor visitor = ctx.setLabelVisitor((LabelVisitor) null);
                ctx.drawString(angle, mx - 1.0, my - 1.0, s, reversed, chspacing, ltyp, asNeeded, extent);
                ctx.drawString(angle, mx - 1.0, my + 1.0, s, reversed, chspacing, ltyp, asNeeded, extent);
                ctx.drawString(angle, mx + 1.0, my - 1.0, s, reversed, chspacing, ltyp, asNeeded, extent);
                ctx.drawString(angle, mx + 1.0, my + 1.0, s, reversed, chspacing, ltyp, asNeeded, extent);
                ctx.setLabelVisitor(visitor);
                int sc = ctx.setColor(sa.getEffectColor());
                ctx.drawString(angle, mx, my, s, reversed, chspacing, ltyp, asNeeded, extent);
                ctx.setColor(sc);
                ctx.setSecondaryColor(dc);
                break;
            }

        case 6:
            {
                // As in drawStyledLine, the text is drawn before the brush is fetched, so a null
                // brush leaves only the text.
                ctx.drawString(angle, mx, my, s, reversed, chspacing, ltyp, asNeeded, extent);
                Brush brush = ctx.createStippleBrush(1.0, sa.getEffectColor());
                if (brush == null) return;

                // change mask brush
                ColorValue mono = ctx.setMaskColor((ColorValue) null);
                Brush bb = ctx.setBrush(brush);
                ctx.beginLines();

                // hatch the text block every third pixel
                if (angle != 0) {
                    double look = ctx.getFontHeight();
                    double origAscent = ctx.getAscent();
                    double rs = Math.abs(Math.sin(angle * Math.PI / 180.0));
                    double rc = Math.cos(angle * Math.PI / 180.0);
                    IntHolder count = new IntHolder(0);
                    // No precomputed width is passed in, so the hatch length is measured here with
                    // measureString and the reversal flag false.
                    double linewidth = ctx.measureString(s, false, count) + chspacing * (count.value - 1);
                    if (angle > 0) {
                        for (int i = 0; i < look; i += 3) {
                            ctx.moveTo(mx + look * rs - i * rs,
                                my - origAscent + linewidth * rs + look * rc - i * rc);
                            ctx.lineTo(mx + linewidth * rc + look * rs - i * rs,
                                my - origAscent + look * rc - i * rc);
                        }
                    } else {
                        for (int i = 0; i < look; i += 3) {
                            ctx.moveTo(mx + i * rs, my - origAscent + look * rc - i * rc);
                            ctx.lineTo(mx + linewidth * rc + i * rs,
                                my - origAscent + look * rc + linewidth * rs - i * rc);
                        }
                    }
                } else {
                    switch (ltyp) {
                    case 1:
                    case 6:
                        {
                            double look = ctx.getFontHeight();
                            double descent = ctx.getDescent();
                            IntHolder count = new IntHolder(0);
                            double linewidth = ctx.measureString(s, false, count) + chspacing * (count.value - 1);
                            for (int i = 0; i < look; i += 3) {
                                ctx.moveTo(mx, my + descent - i);
                                ctx.lineTo(mx + linewidth, my + descent - i);
                            }
                            break;
                        }
                    case 2:
                        {
                            double look = ctx.getFontHeight();
                            double descent = ctx.getDescent();
                            // Per-character cells as in the line version: (int)h·3/4 plus spacing
                            // per step.
                            double step = (int) look * 3 / 4 + chspacing;
                            double columnOffset = 0.0;
                            double cy = my;
                            for (int i = 0; i < s.length(); i++) {
                                double charWidth = ctx.stringWidth(OZ.substring(s, i, 1));
                                for (int j = 0; j < look; j += 3) {
                                    ctx.moveTo(mx, cy + descent - j);
                                    ctx.lineTo(mx + charWidth, cy + descent - j);
                                }
                                cy += step;
                            }
                            break;
                        }
                    case 3:
                    case 4:
                        {
                            double look = ctx.getFontHeight();
                            IntHolder count = new IntHolder(0);
                            double lineWidth = ctx.measureString(s, false, count) + chspacing * (count.value - 1);
                            double top = my - ctx.getAscent();
                            for (int i = 0; i < look; i += 3) {
                                ctx.moveTo(mx + i, top);
                                ctx.lineTo(mx + i, top + lineWidth);
                            }
                            break;
                        }
                    case 5:
                        {
                            double look = ctx.getFontHeight();
                            IntHolder count = new IntHolder(0);
                            // Layout 5 measures with the reversal flag set, unlike layouts 3 and 4
                            // just above.
                            double lineWidth = ctx.measureString(s, true, count) + chspacing * (count.value - 1);
                            double top = my - ctx.getAscent();
                            for (int i = 0; i < look; i += 3) {
                                ctx.moveTo(mx + i, top);
                                ctx.lineTo(mx + i, top + lineWidth);
                            }
                            break;
                        }
                    default:
                        break;
                    }
                }
                ctx.endLines();

                // restore the previous mask and brush
                ctx.setMaskColor(mono);
                ctx.setBrush(bb);
                break;
            }

        case 7:
            {
                // laser: stacked offsets alternating darker and brighter shades
                int dc = ctx.getSecondaryColor();
                int darkText = OZ.darker(sa.getFontColor());
                int darkSecondary = OZ.darker(dc);
                int brightText = OZ.brighter(sa.getFontColor());
                int brightSecondary = OZ.brighter(dc);
                int sc = ctx.setColor(darkText);
                LabelVisitor visitor = ctx.setLabelVisitor((LabelVisitor) null);
                for (int i = 0; i < 5; i++) {
                    ctx.setColor(darkText);
                    ctx.setSecondaryColor(darkSecondary);
                    ctx.drawString(angle, mx + i, my + i - 1.0, s, reversed, chspacing, ltyp, asNeeded, extent);
                    ctx.setColor(brightText);
                    ctx.setSecondaryColor(brightSecondary);
                    ctx.drawString(angle, mx + i - 1.0, my + i, s, reversed, chspacing, ltyp, asNeeded, extent);
                }
                ctx.setLabelVisitor(visitor);
                ctx.setColor(sc);
                ctx.setSecondaryColor(dc);
                ctx.drawString(angle, mx + 5.0, my + 5.0, s, reversed, chspacing, ltyp, asNeeded, extent);
                break;
            }

        default:
            break;
        }
    }

    /**
     * Computes the box size needed for the lines. Bit 1 of the flags sizes the width, bit 2 the
     * height; bits 0x10 and 0x20 allow the width or height to shrink.
     */
    public static Point2D2 measureLines (
        Canvas ctx, ShapeAttributes sa, ObjectArray lines, int widthHeight)
    {
        // Starts from the current size, and only the dimensions selected in widthHeight are
        // replaced.
        Point2D2 newDimension = new Point2D2(sa.getWidth(), sa.getHeight());
        int ltyp = sa.getLayoutType();
        boolean wordWrap = sa.isWordWrap();

        // An unrotated stacked-line label that wraps already fits its width, so width is sized
        // only when word wrap is off. Height is sized whenever bit 2 is set.
        if (sa.getRotation() == 0 && (ltyp == 1 || ltyp == 6)) {
            if (!wordWrap && (widthHeight & 1) != 0) {
                double left = sa.getLeftMargin();
                double right = sa.getRightMargin();
                double targetw = measureWidth(ctx, sa, lines) + left + right;
                double deltaw = targetw - sa.getWidth();
                // Without 0x10 the box can only grow. Example: a needed width of 80 against a
                // current 100 keeps 100, but with 0x10 the result is 80; a need of 120 gives 120
                // either way.
                if ((widthHeight & 0x10) == 0) {
                    if (deltaw > 0.0) {
                        newDimension.x = targetw;
                    } else {
                        newDimension.x = sa.getWidth();
                    }
                } else {
                    newDimension.x = targetw;
                }
            }

            if ((widthHeight & 2) != 0) {
                double top = sa.getTopMargin();
                double bottom = sa.getBottomMargin();
                // The needed height is the lines' extent plus the top and bottom margins.
                double targeth = measureHeight(ctx, sa, lines) + top + bottom;
                double deltah = targeth - sa.getHeight();
                if ((widthHeight & 0x20) == 0) {
                    if (deltah > 0.0) {
                        newDimension.y = targeth;
                    } else {
                        newDimension.y = sa.getHeight();
                    }
                } else {
                    newDimension.y = targeth;
                }
            }

        } else {
            // For rotated labels and the column layouts the roles swap: width is sized whenever
            // bit 1 is set, and height only when word wrap is off.
            if ((widthHeight & 1) != 0) {
                double left = sa.getLeftMargin();
                double right = sa.getRightMargin();
                double targetw = measureWidth(ctx, sa, lines) + left + right;
                double deltaw = targetw - sa.getWidth();
                if ((widthHeight & 0x10) == 0) {
                    if (deltaw > 0.0) {
                        newDimension.x = targetw;
                    } else {
                        newDimension.x = sa.getWidth();
                    }
                } else {
                    newDimension.x = targetw;
                }
            }

            if (!wordWrap && (widthHeight & 2) != 0) {
                double top = sa.getTopMargin();
                double bottom = sa.getBottomMargin();
                double targeth = measureHeight(ctx, sa, lines) + top + bottom;
                double deltah = targeth - sa.getHeight();
                if ((widthHeight & 0x20) == 0) {
                    if (deltah > 0.0) {
                        newDimension.y = targeth;
                    } else {
                        newDimension.y = sa.getHeight();
                    }
                } else {
                    newDimension.y = targeth;
                }
            }
        }

        return newDimension;
    }

    /** Computes the box size needed for a single string; the flags work as in computeLayoutRect. */
    public static Point2D2 measureText (
        Canvas ctx, ShapeAttributes sa, String s, int widthHeight)
    {
        // The single-string counterpart of measureLines. There is no word-wrap exception, and both
        // dimensions follow the flag bits directly.
        Point2D2 newDimension = new Point2D2(sa.getWidth(), sa.getHeight());

        if ((widthHeight & 1) != 0) {
            double left = sa.getLeftMargin();
            double right = sa.getRightMargin();
            // The needed width is measureStringWidth plus the side margins; bit 0x10 decides
            // whether a smaller result may replace the current width.
            double targetw = measureStringWidth(ctx, sa, s) + left + right;
            double deltaw = targetw - sa.getWidth();
            if ((widthHeight & 0x10) == 0) {
                if (deltaw > 0.0) {
                    newDimension.x = targetw;
                } else {
                    newDimension.x = sa.getWidth();
                }
            } else {
                newDimension.x = targetw;
            }
        }

        if ((widthHeight & 2) != 0) {
            double top = sa.getTopMargin();
            double bottom = sa.getBottomMargin();
            double targeth = measureStringHeight(ctx, sa, s) + top + bottom;
            double deltah = targeth - sa.getHeight();
            if ((widthHeight & 0x20) == 0) {
                if (deltah > 0.0) {
                    newDimension.y = targeth;
                } else {
                    newDimension.y = sa.getHeight();
                }
            } else {
                newDimension.y = targeth;
            }
        }

        return newDimension;
    }

    /** Splits the label text into lines, expanding tabs and wrapping words when enabled. */
    public static void layoutLines (
        Canvas ctx, ShapeAttributes sa, ObjectArray lines,
        int tabsize, double ml, double mt, double mr, double mb)
    {
        // Lines are added to whatever the list already holds; nothing is cleared here.
        double chspacing = sa.getCharSpacing();
        boolean leftToRight = sa.isLeftToRight();

        // preprocess label string into lines
        String[] llabel = StringUtil.split("\n", sa.getText());

        // rotated text is laid out as horizontal lines
        int ltyp = sa.getLayoutType();
        int angle = sa.getRotation();
        if (angle != 0) ltyp = 1;

        // Without word wrap, each piece from the split becomes exactly one line after tab
        // expansion.
        boolean wordWrap = sa.isWordWrap();
        boolean down = sa.isTopToBottom();

        if (!wordWrap) {
            switch (ltyp) {
            case 1:
            case 6:
                // Stacked lines: right-to-left text goes through OZ.reverse first. Top-to-bottom
                // appends; otherwise each line is inserted at index 0, so the list ends up in the
                // order drawLines expects when it reads from the end.
                for (int li = 0; li < llabel.length; li++) {
                    String line = llabel[li];
                    if (!leftToRight) line = OZ.reverse(line);
                    String nline = expandTabs(ctx, line, ltyp, tabsize, chspacing);
                    if (down) {
                        lines.add(new LabelOption(nline));
                    } else {
                        lines.insert(0, new LabelOption(nline));
                    }
                }
                break;

            case 2:
            case 3:
            case 4:
            case 5:
                // Column layouts swap the roles: the down flag decides the OZ.reverse call, and
                // leftToRight decides between appending and inserting at the front.
                for (int li = 0; li < llabel.length; li++) {
                    String line = llabel[li];
                    if (!down) line = OZ.reverse(line);
                    String nline = expandTabs(ctx, line, ltyp, tabsize, chspacing);
                    if (leftToRight) {
                        lines.add(new LabelOption(nline));
                    } else {
                        lines.insert(0, new LabelOption(nline));
                    }
                }
                break;

            default:
                break;
            }

        } else {
            // wrapText reads bits 2 and 4 of wrapOptions.
            int wrapOptions = sa.getWrapOptions();
            double indent = sa.getIndent();
            // Only the first paragraph inherits sa.isContinued; every later paragraph starts with
            // continued false.
            boolean continued = sa.isContinued();

            switch (ltyp) {
            case 1:
            case 6:
                {
                    double layoutWidth;
                    // Rotated labels wrap against the same rotated line length that drawLines
                    // computes as lineAvail. Example: at 90 degrees with a box height of 100 after
                    // margins, it is about 100.
                    if (angle != 0) {
                        double heightv = sa.getHeight() - mt - mb;
                        double rs1 = Math.abs(Math.sin(angle * Math.PI / 180.0));
                        double rc = Math.cos(angle * Math.PI / 180.0);
                        layoutWidth = (heightv - ctx.getFontHeight() * rc) / rs1;
                    } else {
                        layoutWidth = sa.getWidth() - ml - mr;
                    }
                    double firstIndent = indent > 0.0 ? OZ.min(layoutWidth, indent) : -OZ.min(layoutWidth, -indent);

                    for (int li = 0; li < llabel.length; li++) {
                        String line = llabel[li];
                        // Empty paragraphs skip wrapText and become one empty LabelOption, placed
                        // by the same direction rule as the others.
                        if (line.length() == 0) {
                            if (down) {
                                lines.add(new LabelOption(line));
                            } else {
                                lines.insert(0, new LabelOption(line));
                            }
                            continued = false;
                        } else {
                            // For stacked lines the wrap direction is down, and the reversal flag
                            // is !leftToRight.
                            wrapLine(ctx, line, lines, layoutWidth, tabsize, down,
                                !leftToRight, ltyp, chspacing, wrapOptions, firstIndent, continued);
                            continued = false;
                        }
                    }
                    break;
                }

            case 2:
                {
                    // Columns wrap along the box height. leftToRight becomes the wrap direction,
                    // and !down becomes the reversal flag.
                    double layoutHeight = sa.getHeight() - mt - mb;
                    double firstIndent = indent > 0.0 ? OZ.min(layoutHeight, indent) : -OZ.min(layoutHeight, -indent);
                    int headHeight = (int) ctx.getFontHeight();

                    for (int li = 0; li < llabel.length; li++) {
                        String line = llabel[li];
                        if (line.length() == 0) {
                            if (leftToRight) {
                                lines.add(new LabelOption(line));
                            } else {
                                lines.insert(0, new LabelOption(line));
                            }
                            continued = false;
                        } else {
                            wrapLine(ctx, line, lines, layoutHeight, tabsize, leftToRight,
                                !down, ltyp, chspacing, wrapOptions, firstIndent, continued);
                            continued = false;
                        }
                    }
                    break;
                }

            case 3:
            case 4:
            case 5:
                {
                    double layoutHeight = sa.getHeight() - mt - mb;
                    double firstIndent = indent > 0.0 ? OZ.min(layoutHeight, indent) : -OZ.min(layoutHeight, -indent);
                    for (int li = 0; li < llabel.length; li++) {
                        String line = llabel[li];
                        if (line.length() == 0) {
                            if (leftToRight) {
                                lines.add(new LabelOption(line));
                            } else {
                                lines.insert(0, new LabelOption(line));
                            }
                            continued = false;
                        } else {
                            wrapLine(ctx, line, lines, layoutHeight, tabsize, leftToRight,
                                !down, ltyp, chspacing, wrapOptions, firstIndent, continued);
                            continued = false;
                        }
                    }
                    break;
                }

            default:
                break;
            }
        }
    }

    /** Returns the height of all lines. */
    public static double linesHeight (Canvas ctx, ShapeAttributes sa, ObjectArray lines) {
        return measureHeight(ctx, sa, lines);
    }

    public static double linesWidth (Canvas ctx, ShapeAttributes sa, ObjectArray lines) {
        return measureWidth(ctx, sa, lines);
    }

    public static double textHeight (Canvas ctx, ShapeAttributes sa, String line) {
        return measureStringHeight(ctx, sa, line);
    }

    public static double textWidth (Canvas ctx, ShapeAttributes sa, String line) {
        return measureStringWidth(ctx, sa, line);
    }

    public static double measureHeight (Canvas ctx, ShapeAttributes sa, ObjectArray lines) {
        // −1 asks measureLinesHeight to count every line.
        return measureLinesHeight(ctx, sa, lines, -1);
    }

    /** Returns the height of the first numLines lines, or of all lines when numLines is negative. */
    public static double measureLinesHeight (
        Canvas ctx, ShapeAttributes sa, ObjectArray lines, int numLines)
    {
        double h = ctx.getFontHeight();
        int n = lines.size();
        // A non-negative numLines limits the count to the first numLines lines in reading order;
        // drawLines passes its fitted count here. A negative numLines counts all lines.
        if (numLines >= 0) n = numLines;
        double extent = 0.0;
        int angle = sa.getRotation();

        if (angle != 0) {
            double rs1 = Math.abs(Math.sin(angle * Math.PI / 180.0));
            double rc = Math.cos(angle * Math.PI / 180.0);
            double chspacing = sa.getCharSpacing();
            boolean down = sa.isTopToBottom();
            boolean continued = sa.isContinued();
            double indent = sa.getIndent();
            // Rotated height is the tallest line: lw·rs1 + h·rc, with indent added to paragraph
            // starts when positive and to continuation lines when negative. Example: lw 100 at 30
            // degrees with h 12 gives 50 + 10.4, about 60.4.
            for (int li = 0; li < n; li++) {
                LabelOption ln;
                if (down) {
                    ln = (LabelOption) lines.get(li);
                } else {
                    ln = (LabelOption) lines.get(lines.size() - 1 - li);
                }
                double lw = ctx.stringWidth(ln.label) + chspacing * (ln.label.length() - 1);
                if (continued && indent < 0.0) {
                    lw -= indent;
                } else if (!continued && indent > 0.0) {
                    lw += indent;
                }
                extent = OZ.max(extent, lw * rs1 + h * rc);
                // continued follows the previous line's enabled flag, so the indent rule matches
                // the one in drawLines.
                continued = ln.enabled;
            }

        } else {
            switch (sa.getLayoutType()) {
            case 1:
            case 6:
                // Example: 3 lines with h 12 and spacing 4 give 36 + 8 = 44.
                extent = h * n + sa.getHAlignCode() * (n - 1);
                break;

            case 2:
                {
                    int chheight = (int) h;
                    double chspacing = sa.getCharSpacing();
                    boolean leftToRight = sa.isLeftToRight();
                    boolean continued = sa.isContinued();
                    double indent = sa.getIndent();
                    for (int li = 0; li < n; li++) {
                        LabelOption ln;
                        if (leftToRight) {
                            ln = (LabelOption) lines.get(li);
                        } else {
                            ln = (LabelOption) lines.get(lines.size() - 1 - li);
                        }
                        int cw = ln.label.length();
                        // The tallest column, using the integer glyph height: chheight·3/4 per
                        // character with integer division, plus spacing, plus chheight/4. Example:
                        // chheight 16, 5 characters and spacing 2 give 60 + 8 + 4 = 72.
                        double lw = chheight * 3 / 4 * cw + chspacing * (cw - 1) + chheight / 4;
                        if (continued && indent < 0.0) {
                            lw -= indent;
                        } else if (!continued && indent > 0.0) {
                            lw += indent;
                        }
                        extent = OZ.max(extent, lw);
                        continued = ln.enabled;
                    }
                    break;
                }

            case 3:
            case 4:
                {
                    double chspacing = sa.getCharSpacing();
                    boolean leftToRight = sa.isLeftToRight();
                    boolean continued = sa.isContinued();
                    double indent = sa.getIndent();
                    for (int li = 0; li < n; li++) {
                        LabelOption ln;
                        if (leftToRight) {
                            ln = (LabelOption) lines.get(li);
                        } else {
                            ln = (LabelOption) lines.get(lines.size() - 1 - li);
                        }
                        // Column length is the string width plus spacing, and the longest line
                        // sets the extent.
                        double lw = ctx.stringWidth(ln.label) + chspacing * (ln.label.length() - 1);
                        if (continued && indent < 0.0) {
                            lw -= indent;
                        } else if (!continued && indent > 0.0) {
                            lw += indent;
                        }
                        extent = OZ.max(extent, lw);
                        continued = ln.enabled;
                    }
                    break;
                }

            case 5:
                {
                    double chspacing = sa.getCharSpacing();
                    boolean leftToRight = sa.isLeftToRight();
                    boolean continued = sa.isContinued();
                    double indent = sa.getIndent();
                    for (int li = 0; li < n; li++) {
                        LabelOption ln;
                        if (leftToRight) {
                            ln = (LabelOption) lines.get(li);
                        } else {
                            ln = (LabelOption) lines.get(lines.size() - 1 - li);
                        }
                        // Measured on the OZ.reverse form, matching how drawLines measures layout
                        // 5.
                        double lw = ctx.stringWidth(OZ.reverse(ln.label)) + chspacing * (ln.label.length() - 1);
                        if (continued && indent < 0.0) {
                            lw -= indent;
                        } else if (!continued && indent > 0.0) {
                            lw += indent;
                        }
                        extent = OZ.max(extent, lw);
                        continued = ln.enabled;
                    }
                    break;
                }

            default:
                break;
            }
        }
        return extent;
    }

    /** Returns the width of all lines. */
    public static double measureWidth (Canvas ctx, ShapeAttributes sa, ObjectArray lines) {
        // −1 asks measureLinesWidth to count every line.
        return measureLinesWidth(ctx, sa, lines, -1);
    }

    /** Returns the width of the first numLines lines, or of all lines when numLines is negative. */
    public static double measureLinesWidth (
        Canvas ctx, ShapeAttributes sa, ObjectArray lines, int numLines)
    {
        double h = ctx.getFontHeight();
        int n = lines.size();
        if (numLines >= 0) n = numLines;
        double extent = 0.0;
        int angle = sa.getRotation();

        if (angle != 0) {
            double rs1 = Math.abs(Math.sin(angle * Math.PI / 180.0));
            double rc = Math.cos(angle * Math.PI / 180.0);
            double chspacing = sa.getCharSpacing();
            boolean down = sa.isTopToBottom();
            boolean continued = sa.isContinued();
            double indent = sa.getIndent();
            // lineLen is computed once, lazily, with −1 meaning not yet computed. nearest starts
            // at Double.MAX_VALUE so that any measured line lowers it.
            double lineLen = -1.0;
            double nearest = Double.MAX_VALUE;
            int halign = sa.getHorizontalAlignment();
            // The same fallback for justified modes as in drawLines, so the measured span matches
            // what is drawn.
            switch (halign) {
            case 3:
            case 4:
                if (angle > 0) {
                    halign = 1;
                    break;
                }
                halign = 2;
                break;
            default:
                break;
            }

            for (int li = 0; li < n; li++) {
                LabelOption ln;
                if (down) {
                    ln = (LabelOption) lines.get(li);
                } else {
                    ln = (LabelOption) lines.get(lines.size() - 1 - li);
                }
                double lw = ctx.stringWidth(ln.label) + chspacing * (ln.label.length() - 1);
                if (continued && indent < 0.0) {
                    lw -= indent;
                } else if (!continued && indent > 0.0) {
                    lw += indent;
                }
                switch (halign) {
                // Centre: a line's far edge is its centred offset along the baseline, (lineLen +
                // lw)/2·rc, plus the thickness h·rs1, plus its slot offset. Positive angles count
                // slots from the first line and negative angles from the last. The width is the
                // farthest far edge minus the nearest near edge.
                case 0:
                    {
                        if (lineLen < 0.0) {
                            lineLen = (measureLinesHeight(ctx, sa, lines, numLines) - h * rc) / rs1;
                        }
                        double farEdge;
                        if (angle > 0) {
                            farEdge = (lineLen + lw) / 2.0 * rc + h * rs1 + li * (h + sa.getHAlignCode()) / rs1;
                        } else {
                            farEdge = (lineLen + lw) / 2.0 * rc + h * rs1
                                + (n - li - 1) * (h + sa.getHAlignCode()) / rs1;
                        }
                        extent = OZ.max(extent, farEdge);
                        double nearEdge;
                        if (angle > 0) {
                            nearEdge = (lineLen - lw) / 2.0 * rc + li * (h + sa.getHAlignCode()) / rs1;
                        } else {
                            nearEdge = (lineLen - lw) / 2.0 * rc + (n - li - 1) * (h + sa.getHAlignCode()) / rs1;
                        }
                        nearest = OZ.min(nearest, nearEdge);
                        break;
                    }
                // Left: every line starts at the same offset, so only far edges matter and the
                // width is the largest of them.
                case 1:
                    {
                        double farEdge;
                        if (angle > 0) {
                            farEdge = lw * rc + h * rs1 + li * (h + sa.getHAlignCode()) / rs1;
                        } else {
                            farEdge = lw * rc + h * rs1 + (n - li - 1) * (h + sa.getHAlignCode()) / rs1;
                        }
                        extent = OZ.max(extent, farEdge);
                        break;
                    }
                // Right: lines share an end point, so only near edges vary; the width is finished
                // after the loop.
                case 2:
                    {
                        if (lineLen < 0.0) {
                            lineLen = (measureLinesHeight(ctx, sa, lines, numLines) - h * rc) / rs1;
                        }
                        double nearEdge;
                        if (angle > 0) {
                            nearEdge = (lineLen - lw) * rc + li * (h + sa.getHAlignCode()) / rs1;
                        } else {
                            nearEdge = (lineLen - lw) * rc + (n - li - 1) * (h + sa.getHAlignCode()) / rs1;
                        }
                        nearest = OZ.min(nearest, nearEdge);
                        break;
                    }
                default:
                    break;
                }
                continued = ln.enabled;
            }

            switch (halign) {
            case 0:
                // If no line was measured, nearest keeps its start value and the width becomes 0.
                if (nearest == Double.MAX_VALUE) {
                    extent = 0.0;
                    break;
                }
                extent -= nearest;
                break;
            case 2:
                if (nearest == Double.MAX_VALUE) {
                    extent = 0.0;
                    break;
                }
                // The right-aligned width is the full block span as drawLines computes it, minus
                // the nearest line start.
                extent = lineLen * rc + h * rs1 + (n - 1) * (h + sa.getHAlignCode()) / rs1 - nearest;
                break;
            default:
                break;
            }

        } else {
            switch (sa.getLayoutType()) {
            case 1:
            case 6:
                {
                    // Unrotated stacked lines: the widest line, including spacing and indent.
                    double chspacing = sa.getCharSpacing();
                    boolean down = sa.isTopToBottom();
                    boolean continued = sa.isContinued();
                    double indent = sa.getIndent();
                    for (int li = 0; li < n; li++) {
                        LabelOption ln;
                        if (down) {
                            ln = (LabelOption) lines.get(li);
                        } else {
                            ln = (LabelOption) lines.get(lines.size() - 1 - li);
                        }
                        double lw = ctx.stringWidth(ln.label) + chspacing * (ln.label.length() - 1);
                        if (continued && indent < 0.0) {
                            lw -= indent;
                        } else if (!continued && indent > 0.0) {
                            lw += indent;
                        }
                        extent = OZ.max(extent, lw);
                        continued = ln.enabled;
                    }
                    break;
                }

            case 2:
                // Columns: the sum of the widths plus a fixed gap of spacing + 10 between them.
                // Example: 3 columns of 14 with spacing 2 give 42 + 24 = 66.
                for (int li = 0; li < n; li++) {
                    extent += ctx.columnWidth(((LabelOption) lines.get(li)).label);
                }
                extent += (sa.getHAlignCode() + 10.0) * (n - 1);
                break;

            case 3:
            case 4:
            case 5:
                // Each line is one column h wide, with the line spacing between columns.
                extent = h * n + sa.getHAlignCode() * (n - 1);
                break;

            default:
                break;
            }
        }
        return extent;
    }

    /** Returns the height of a single string. */
    public static double measureStringHeight (Canvas ctx, ShapeAttributes sa, String line) {
        double extent = 0.0;
        double h = ctx.getFontHeight();
        int angle = sa.getRotation();

        if (angle != 0) {
            double rs1 = Math.abs(Math.sin(angle * Math.PI / 180.0));
            double rc = Math.cos(angle * Math.PI / 180.0);
            double chspacing = sa.getCharSpacing();
            boolean leftToRight = sa.isLeftToRight();
            IntHolder count = new IntHolder(0);
            // Rotated height of one string: its length times rs1, plus its thickness h·rc.
            extent = (ctx.measureString(line, !leftToRight, count) + chspacing * (count.value - 1)) * rs1 + h * rc;
        } else {
            switch (sa.getLayoutType()) {
            case 1:
            case 6:
                // One horizontal line is one font height tall.
                extent = h;
                break;

            case 2:
                {
                    int chheight = (int) h;
                    double chspacing = sa.getCharSpacing();
                    int cw = ctx.glyphCount(line);
                    // Integer-arithmetic column height, counting glyphs with glyphCount.
                    extent = chheight * 3 / 4 * cw + chspacing * (cw - 1) + chheight / 4;
                    break;
                }

            case 3:
            case 4:
                {
                    double chspacing = sa.getCharSpacing();
                    boolean down = sa.isTopToBottom();
                    IntHolder count = new IntHolder(0);
                    // Layouts 3 and 4 pass !down as the reversal flag; layout 5 below passes down.
                    extent = ctx.measureString(line, !down, count) + chspacing * (count.value - 1);
                    break;
                }

            case 5:
                {
                    double chspacing = sa.getCharSpacing();
                    boolean down = sa.isTopToBottom();
                    IntHolder count = new IntHolder(0);
                    extent = ctx.measureString(line, down, count) + chspacing * (count.value - 1);
                    break;
                }

            default:
                break;
            }
        }
        return extent;
    }

    /** Returns the width of a single string. */
    public static double measureStringWidth (Canvas ctx, ShapeAttributes sa, String line) {
        double h = ctx.getFontHeight();
        double extent = 0.0;
        int angle = sa.getRotation();

        if (angle != 0) {
            double rs1 = Math.abs(Math.sin(angle * Math.PI / 180.0));
            double rc = Math.cos(angle * Math.PI / 180.0);
            double chspacing = sa.getCharSpacing();
            boolean leftToRight = sa.isLeftToRight();
            IntHolder count = new IntHolder(0);
            // Rotated width: the length times rc, plus the thickness h·rs1. Example: a length of
            // 100 at 60 degrees with h 12 gives 50 + 10.4, about 60.4.
            extent = (ctx.measureString(line, !leftToRight, count) + chspacing * (count.value - 1)) * rc + h * rs1;
        } else {
            switch (sa.getLayoutType()) {
            case 1:
            case 6:
                {
                    double chspacing = sa.getCharSpacing();
                    boolean leftToRight = sa.isLeftToRight();
                    IntHolder count = new IntHolder(0);
                    extent = ctx.measureString(line, !leftToRight, count) + chspacing * (count.value - 1);
                    break;
                }

            case 2:
                extent = ctx.columnWidth(line);
                break;

            case 3:
            case 4:
            case 5:
                extent = h;
                break;

            default:
                break;
            }
        }
        return extent;
    }

    /** Returns how many lines, starting at firstLine, fit into the given extent. */
    public static int countLines (
        Canvas ctx, int firstLine, double linewidth, ShapeAttributes sa, ObjectArray lines)
    {
        // Counts how many lines fit in linewidth units, rounding down, unlike countLinesNeeded,
        // which rounds up.
        double h = ctx.getFontHeight();
        int numLines = 0;
        double lineSpacing = sa.getHAlignCode();
        int angle = sa.getRotation();

        if (angle != 0) {
            double rs1 = Math.abs(Math.sin(angle * Math.PI / 180.0));
            // A zero pitch would divide by zero, so every line is counted as fitting.
            if (h + lineSpacing == 0.0) {
                numLines = lines.size();
            } else {
                // Rotated: the extent left after one line's thickness, projected by rs1 and
                // divided by the pitch. Example: linewidth 100 at 90 degrees, h 12 and spacing 4
                // give 88/16 = 5.5, so 5.
                numLines = (int) ((linewidth - h * rs1) * rs1 / (h + lineSpacing));
            }
        } else {
            switch (sa.getLayoutType()) {
            case 1:
            case 6:
                if (h + lineSpacing == 0.0) {
                    numLines = lines.size();
                    break;
                }
                // Example: linewidth 60, h 12 and spacing 4 give (60 + 4)/16 = 4 lines. Adding one
                // spacing allows for there being one fewer gap than lines.
                numLines = (int) ((linewidth + lineSpacing) / (h + lineSpacing));
                break;

            case 2:
                {
                    // Columns are counted starting at firstLine, from the front for left-to-right
                    // and from the back otherwise; a start past the end returns 0.
                    if (firstLine >= lines.size()) return 0;
                    double consumed = 0.0;
                    if (sa.isLeftToRight()) {
                        // Adds each column, with a gap of spacing + 10 before all but the first,
                        // and stops once the total reaches linewidth or the list runs out.
                        // Example: columns 20 wide, spacing 0 and linewidth 45: 20, then 50 ≥ 45
                        // stops with 2 counted.
                        while (consumed < linewidth) {
                            if (consumed != 0.0) consumed += lineSpacing + 10.0;
                            consumed += ctx.columnWidth(((LabelOption) lines.get(firstLine + numLines)).label);
                            numLines++;
                            if (firstLine + numLines == lines.size()) break;
                        }
                    } else {
                        while (consumed < linewidth) {
                            if (consumed != 0.0) consumed += lineSpacing + 10.0;
                            consumed += ctx.columnWidth(
                                ((LabelOption) lines.get(lines.size() - firstLine - numLines - 1)).label);
                            numLines++;
                            if (firstLine + numLines == lines.size()) break;
                        }
                    }
                    // The last counted column overshot, so it is dropped. In the example above, 50
                    // > 45 gives 1; with linewidth 50 the result stays 2.
                    if (consumed > linewidth) {
                        return numLines - 1;
                    }
                    break;
                }

            case 3:
            case 4:
            case 5:
                if (h + lineSpacing == 0.0) {
                    numLines = lines.size();
                    break;
                }
                numLines = (int) ((linewidth + lineSpacing) / (h + lineSpacing));
                break;

            default:
                break;
            }
        }
        return numLines;
    }

    /** Returns how many lines are needed to fill the box (at least 1, at most all lines). */
    public static int countLinesNeeded (
        Canvas ctx, ShapeAttributes sa, ObjectArray lines,
        double mleft, double mtop, double mright, double mbottom)
    {
        double width = sa.getWidth() - mleft - mright;
        double height = sa.getHeight() - mtop - mbottom;
        double h = ctx.getFontHeight();
        double lineSpacing = sa.getHAlignCode();
        int nlines = lines.size();
        // An empty list returns 0 here. Otherwise the result is at least 1 and at most
        // lines.size().
        if (nlines < 1) return 0;

        int angle = sa.getRotation();
        if (angle != 0) {
            double rs1 = Math.abs(Math.sin(angle * Math.PI / 180.0));
            if (h + lineSpacing == 0.0) {
                nlines = lines.size();
            } else {
                // Rounded up, so a partly visible line counts. Example: width 100 at 90 degrees, h
                // 12 and spacing 4 give ceil(88/16) = 6.
                nlines = (int) Math.ceil((width - h * rs1) * rs1 / (h + lineSpacing));
            }
        } else {
            switch (sa.getLayoutType()) {
            case 1:
            case 6:
                if (h + lineSpacing == 0.0) {
                    nlines = lines.size();
                    break;
                }
                nlines = (int) Math.ceil((height + lineSpacing) / (h + lineSpacing));
                break;

            case 2:
                {
                    double consumed = 0.0;
                    boolean leftToRight = sa.isLeftToRight();
                    // Walks the columns in reading order. The first column whose right edge
                    // reaches width is included and ends the count; if none reaches it, nlines
                    // stays lines.size().
                    for (int i = 0; i < nlines; i++) {
                        LabelOption lineLabel;
                        if (leftToRight) {
                            lineLabel = (LabelOption) lines.get(i);
                        } else {
                            lineLabel = (LabelOption) lines.get(lines.size() - 1 - i);
                        }
                        double next = consumed + ctx.columnWidth(lineLabel.label);
                        if (next >= width) {
                            nlines = i + 1;
                            break;
                        }
                        consumed = next + (lineSpacing + 10.0);
                    }
                    break;
                }

            case 3:
            case 4:
            case 5:
                if (h + lineSpacing == 0.0) {
                    nlines = lines.size();
                    break;
                }
                // Columns across the width: ceil((width + spacing)/pitch).
                nlines = (int) Math.ceil((width + lineSpacing) / (h + lineSpacing));
                break;

            default:
                break;
            }
        }

        // A box too small for any line still yields 1, and the count never exceeds the list size.
        if (nlines < 1) return 1;
        return OZ.minInt(nlines, lines.size());
    }

    private static void wrapLine (
        Canvas ctx, String s, ObjectArray lines, double linewidth, int tabsize, boolean down,
        boolean reversed, int ltyp, double chspacing, int wrapOptions, double indent,
        boolean continued)
    {
        // The paragraph-level entry passes no horizontal offset and indentHandled true, so
        // wrapText's first-line break rule uses the ordinary lineStart < lastBreak test.
        wrapText(ctx, s, lines, linewidth, 0.0, tabsize, down, reversed, ltyp, chspacing,
            wrapOptions, true, indent, continued);
    }

    /**
     * Wraps s into lines no wider than linewidth and appends them (or inserts them at the front
     * when down is false). Lines are moved so that none starts with a head character or ends
     * with a tail character.
     */
    public static void wrapText (Canvas ctx, String s,
        ObjectArray lines, double linewidth, double consumedX,
        int tabsize, boolean down, boolean reversed, int ltyp, double chspacing,
        int wrapOptions, boolean indentHandled, double indent, boolean continued)
    {
        // short strings that fit are added as a single line
        if (s.length() == 0 ||
            (s.length() < 50 &&
            measureSegment(ctx, s, ltyp, tabsize, chspacing, reversed) + consumedX +
             (continued ? -1.0 * OZ.min(indent, 0.0) : OZ.max(indent, 0.0)) < linewidth))
        {
            // Fast path, taken for an empty s or for one under 50 characters whose measured width
            // plus consumedX plus the indent term is below linewidth. The whole text becomes one
            // line, built with the one-argument LabelOption constructor and passed through
            // OZ.reverse when reversed is set.
            if (down) {
                if (reversed) {
                    lines.add(new LabelOption(OZ.reverse(expandTabs(ctx, s, ltyp, tabsize, chspacing))));
                } else {
                    lines.add(new LabelOption(expandTabs(ctx, s, ltyp, tabsize, chspacing)));
                }
            } else if (reversed) {
                lines.insert(0, new LabelOption(OZ.reverse(expandTabs(ctx, s, ltyp, tabsize, chspacing))));
            } else {
                lines.insert(0, new LabelOption(expandTabs(ctx, s, ltyp, tabsize, chspacing)));
            }
            return;
        }

        // numLines records how many lines were present on entry. Comparing lines.size() with it
        // shows which lines this call added, so the head and tail moves never touch lines from
        // earlier paragraphs.
        int numLines = lines.size();
        double lw = 0.0;
        int lastBreak = 0;
        int lineStart = 0;
        int pos = 0;
        // prevLine is the label of the line this call completed most recently. It is read back
        // from the list after each break, and the head and tail moves edit it.
        String prevLine = "";
        String rightSeg = "";
        // bit 2: whitespace may hang past the line end
        int hangSpaces = 0;
        // Bit 2 lets whitespace stay on a line even past linewidth, so overflowing whitespace does
        // not trigger a break.
        if ((wrapOptions & 2) != 0) {
            hangSpaces = 1;
        }
        // bit 4: wide characters are not break points
        int keepWideWords = 0;
        // Bit 4 stops characters above 0xFF from counting as break points, so runs of them wrap
        // like one word.
        if ((wrapOptions & 4) != 0) {
            keepWideWords = 1;
        }
        int lineCount = 0;
        // Bit 2 of the canvas flags makes a line exactly equal to linewidth count as overflowing.
        int breakOnExact = (ctx.getFlags() & 2) != 0 ? 1 : 0;
        // When cacheWidths reports a cache, segment widths come from cachedWidth. The cache is
        // cleared only on the final return at the end of the string.
        boolean cached = ctx.cacheWidths(s);

        // Scans s one character at a time. pos is the current character, lineStart the start of
        // the line being built and lastBreak the latest break point seen; each pass either accepts
        // pos or emits a line and resets lineStart.
        while (true) {
            int moved = 0;
            char c = s.charAt(pos);

            // width of the current line up to and including pos
            if (cached) {
                // The whole pending segment from lineStart to pos is re-measured on each step
                // rather than accumulated, since tab expansion depends on the segment's position
                // and content.
                String seg = OZ.substring(s, lineStart, pos - lineStart + 1);
                String expanded = expandTabs(ctx, seg, ltyp, tabsize, chspacing);
                switch (ltyp) {
                case 1:
                case 3:
                case 4:
                case 6:
                    if (reversed) {
                        expanded = OZ.reverse(expanded);
                    }
                    // The cached width is used only when tab expansion left the segment unchanged;
                    // otherwise the expanded text is measured directly.
                    if (seg.equals(expanded)) {
                        lw = ctx.cachedWidth(lineStart, pos - lineStart + 1) + chspacing * (expanded.length() - 1);
                        break;
                    }
                    lw = ctx.stringWidth(expanded) + chspacing * (expanded.length() - 1);
                    break;
                case 2:
                    {
                        // The column layout uses the integer glyph-height formula, so no
                        // measurement call is needed.
                        int chheight = (int) ctx.getFontHeight();
                        lw = chheight * 3 / 4 * expanded.length() + chspacing * (expanded.length() - 1) + chheight / 4;
                        break;
                    }
                case 5:
                    // Layout 5 applies OZ.reverse in the opposite case, as measureSegment does.
                    if (!reversed) {
                        expanded = OZ.reverse(expanded);
                    }
                    if (seg.equals(expanded)) {
                        lw = ctx.cachedWidth(lineStart, pos - lineStart + 1) + chspacing * (expanded.length() - 1);
                        break;
                    }
                    lw = ctx.stringWidth(expanded) + chspacing * (expanded.length() - 1);
                    break;
                default:
                    break;
                }
            } else {
                lw = measureSegment(ctx, OZ.substring(s, lineStart, pos - lineStart + 1), ltyp, tabsize,
                    chspacing, reversed);
            }

            if (lines.size() == 0) {
                // the first character does not fit after the offset: start with an empty line
                if (consumedX > 0.0 && pos == 0 && lw + consumedX > linewidth) {
                    // Adds an empty wrapped line and restarts the same character. The list is no
                    // longer empty afterwards, so the consumedX check is not repeated.
                    lines.add(new LabelOption("", true));
                    continue;
                }
                // consumedX counts toward the line width only while the list is empty.
                lw += consumedX;
            }
            // A positive indent widens the first line of a paragraph that is not a continuation. A
            // negative one widens every line after the first, or all lines when continued is set.
            // Example: with indent 20 and linewidth 100, the first line breaks once its text
            // passes 80.
            if (indent > 0.0) {
                if (lines.size() == numLines && !continued) {
                    lw += indent;
                }
            } else if (indent < 0.0 && (lines.size() > numLines || continued)) {
                lw -= indent;
            }

            // Whitespace becomes a break point, and so does any character above 0xFF unless bit 4
            // is set. Example: 'A' is 0x41, and 0x41 & 0xFF00 is 0, so it is not one. lastBreak is
            // updated before the fit test, so an overflowing break character can be lastBreak
            // itself.
            if ((keepWideWords == 0 && (c & 0xff00) != 0) || " \t\n\r\f".indexOf(s.charAt(pos)) > -1) {
                lastBreak = pos;
            }

            // A character is accepted while the line stays within linewidth, or strictly below it
            // when breakOnExact is set. With hangSpaces, whitespace is also accepted past the end.
            if ((!(lw > linewidth) && (breakOnExact == 0 || lw != linewidth))
                || (hangSpaces != 0 && " \t\n\r\f".indexOf(s.charAt(pos)) >= 0))
            {
                pos++;
            } else {
                // Breaking at lastBreak needs a current character that is not wide (unless bit 4
                // is set), a break point other than pos itself, and one lying after lineStart; for
                // the first line after an offset, indentHandled decides instead. Otherwise the
                // hard-break branch runs.
                if ((keepWideWords != 0 || (c & 0xff00) == 0) && lastBreak != pos
                    && (consumedX > 0.0 && lines.size() == 0 ? !indentHandled : lineStart < lastBreak))
                {
                    // break after the last break point
                    String leftSeg;
                    // First line after a horizontal offset: if no break point lies inside it, an
                    // empty line is emitted and pos goes back to lastBreak, so the text starts on
                    // the next line.
                    if (consumedX > 0.0 && lines.size() == 0) {
                        if (lineStart < lastBreak) {
                            leftSeg = OZ.substring(s, lineStart, lastBreak + 1 - lineStart);
                            pos = lastBreak + 1;
                        } else {
                            leftSeg = "";
                            pos = lastBreak;
                        }
                    } else {
                        // Example: linewidth 45, each character 10 wide and s "ab cde": at pos 4
                        // the width is 50 and lastBreak is 2, so "ab " becomes a line and scanning
                        // resumes at pos 3.
                        leftSeg = OZ.substring(s, lineStart, lastBreak + 1 - lineStart);
                        pos = lastBreak + 1;
                    }
                    // Lines emitted here are flagged true, meaning wrapped. They are appended when
                    // down is set and inserted at the front otherwise. When reversed is set,
                    // leftSeg itself goes through OZ.reverse, and the head test reads its last
                    // character instead of its first.
                    if (down) {
                        if (reversed) {
                            lines.add(new LabelOption(OZ.reverse(expandTabs(ctx, leftSeg, ltyp, tabsize, chspacing)), true));
                            leftSeg = OZ.reverse(leftSeg);
                        } else {
                            lines.add(new LabelOption(expandTabs(ctx, leftSeg, ltyp, tabsize, chspacing), true));
                        }
                    } else if (reversed) {
                        lines.insert(0, new LabelOption(OZ.reverse(expandTabs(ctx, leftSeg, ltyp, tabsize, chspacing)), true));
                        leftSeg = OZ.reverse(leftSeg);
                    } else {
                        lines.insert(0, new LabelOption(expandTabs(ctx, leftSeg, ltyp, tabsize, chspacing), true));
                    }

                    // the new line starts with a head character: pull characters from the previous line
                    if (leftSeg.length() > 0
                        && (reversed ? headChars.indexOf(leftSeg.charAt(leftSeg.length() - 1)) > -1
                            : headChars.indexOf(leftSeg.charAt(0)) > -1)
                        && prevLine.length() > 2)
                    {
                        // Head rule: when the new line begins with a head character and this call
                        // has an earlier line, the new line is dropped. Characters are then
                        // stripped one at a time from the end of prevLine (its start when
                        // reversed), moving pos back one each, until a stripped character is not a
                        // head character or prevLine is shorter than 4.
                        moved = 0;
                        if (lines.size() > 1 + numLines) {
                            if (down) {
                                lines.remove(lines.size() - 1);
                            } else {
                                lines.remove(0);
                            }
                            while (true) {
                                String movedChar;
                                if (!reversed) {
                                    movedChar = OZ.substring(prevLine, prevLine.length() - 1, 1);
                                    prevLine = OZ.substring(prevLine, 0, prevLine.length() - 1);
                                } else {
                                    movedChar = OZ.substring(prevLine, 0, 1);
                                    prevLine = OZ.substring(prevLine, 1, prevLine.length() - 1);
                                }
                                if (down) {
                                    lines.remove(lines.size() - 1);
                                    lines.add(new LabelOption(prevLine, true));
                                } else {
                                    lines.remove(0);
                                    lines.insert(0, new LabelOption(prevLine, true));
                                }
                                pos--;
                                if ((reversed ? headChars.indexOf(movedChar.charAt(movedChar.length() - 1)) < 0
                                        : headChars.indexOf(movedChar.charAt(0)) < 0)
                                    || prevLine.length() < 4)
                                {
                                    // Rewinding by leftSeg's length as well puts pos at the new
                                    // end of the shortened prevLine, so the scan rebuilds the next
                                    // line from there, beginning with the stripped characters.
                                    pos -= leftSeg.length();
                                    moved = 1;
                                    break;
                                }
                            }
                        }
                    }

                    // the previous line ends with a tail character: push it to the next line
                    if (prevLine.length() > 0
                        && (reversed ? tailChars.indexOf(prevLine.charAt(0)) > -1
                            : tailChars.indexOf(prevLine.charAt(prevLine.length() - 1)) > -1)
                        && prevLine.length() > 2 && lines.size() > 1 + numLines)
                    {
                        // Tail rule: when prevLine ends with a tail character (starts with one,
                        // when reversed), the new line is dropped unless the head rule already
                        // removed it. prevLine then loses one character per pass, and pos is
                        // rewound by one each time.
                        if (moved == 0) {
                            if (down) {
                                lines.remove(lines.size() - 1);
                            } else {
                                lines.remove(0);
                            }
                        }
                        String floatingChar;
                        do {
                            if (!reversed) {
                                // floatingChar is read before shortening, from the second-to-last
                                // position, so it is the character that will end the shortened
                                // line. The loop repeats while that character is also a tail
                                // character and prevLine keeps at least 4 characters.
                                floatingChar = OZ.substring(prevLine, prevLine.length() - 2, 1);
                                prevLine = OZ.substring(prevLine, 0, prevLine.length() - 1);
                            } else {
                                floatingChar = OZ.substring(prevLine, 1, 1);
                                prevLine = OZ.substring(prevLine, 1, prevLine.length() - 1);
                            }
                            if (down) {
                                lines.remove(lines.size() - 1);
                                lines.add(new LabelOption(prevLine, true));
                            } else {
                                lines.remove(0);
                                lines.insert(0, new LabelOption(prevLine, true));
                            }
                            pos--;
                        } while ((reversed ? tailChars.indexOf(floatingChar.charAt(0)) >= 0
                                : tailChars.indexOf(floatingChar.charAt(floatingChar.length() - 1)) >= 0)
                            && prevLine.length() >= 4);
                        if (moved == 0) {
                            // If the head rule did not already move pos, the rewind for the
                            // dropped line happens here.
                            pos -= leftSeg.length();
                        }
                    }
                } else {
                    // no usable break point: break right before pos, or after it if it is the only character
                    String leftSeg;
                    // Hard break: the line ends just before pos, so the overflowing character
                    // starts the next line.
                    if (lineStart < pos) {
                        leftSeg = OZ.substring(s, lineStart, pos - lineStart);
                        if (down) {
                            if (reversed) {
                                lines.add(new LabelOption(OZ.reverse(expandTabs(ctx, leftSeg, ltyp, tabsize, chspacing)), true));
                                leftSeg = OZ.reverse(leftSeg);
                            } else {
                                lines.add(new LabelOption(expandTabs(ctx, leftSeg, ltyp, tabsize, chspacing), true));
                            }
                        } else if (reversed) {
                            lines.insert(0, new LabelOption(OZ.reverse(expandTabs(ctx, leftSeg, ltyp, tabsize, chspacing)), true));
                            leftSeg = OZ.reverse(leftSeg);
                        } else {
                            lines.insert(0, new LabelOption(expandTabs(ctx, leftSeg, ltyp, tabsize, chspacing), true));
                        }
                    } else {
                        // When even the first character of a line overflows, it becomes a line on
                        // its own and pos moves past it, so the scan still advances.
                        leftSeg = OZ.substring(s, pos, 1);
                        if (down) {
                            if (reversed) {
                                lines.add(new LabelOption(OZ.reverse(expandTabs(ctx, leftSeg, ltyp, tabsize, chspacing)), true));
                                leftSeg = OZ.reverse(leftSeg);
                            } else {
                                lines.add(new LabelOption(expandTabs(ctx, leftSeg, ltyp, tabsize, chspacing), true));
                            }
                        } else if (reversed) {
                            lines.insert(0, new LabelOption(OZ.reverse(expandTabs(ctx, leftSeg, ltyp, tabsize, chspacing)), true));
                            leftSeg = OZ.reverse(leftSeg);
                        } else {
                            lines.insert(0, new LabelOption(expandTabs(ctx, leftSeg, ltyp, tabsize, chspacing), true));
                        }
                        pos++;
                    }

                    // the new line starts with a head character: pull characters from the previous line
                    if (leftSeg.length() > 0
                        && (reversed ? headChars.indexOf(leftSeg.charAt(leftSeg.length() - 1)) > -1
                            : headChars.indexOf(leftSeg.charAt(0)) > -1)
                        && prevLine.length() > 2)
                    {
                        // The same head rule as in the break-point branch.
                        moved = 0;
                        if (lines.size() > 1 + numLines) {
                            if (down) {
                                lines.remove(lines.size() - 1);
                            } else {
                                lines.remove(0);
                            }
                            while (true) {
                                String movedChar;
                                if (!reversed) {
                                    movedChar = OZ.substring(prevLine, prevLine.length() - 1, 1);
                                    prevLine = OZ.substring(prevLine, 0, prevLine.length() - 1);
                                } else {
                                    movedChar = OZ.substring(prevLine, 0, 1);
                                    prevLine = OZ.substring(prevLine, 1, prevLine.length() - 1);
                                }
                                if (down) {
                                    lines.remove(lines.size() - 1);
                                    lines.add(new LabelOption(prevLine, true));
                                } else {
                                    lines.remove(0);
                                    lines.insert(0, new LabelOption(prevLine, true));
                                }
                                pos--;
                                if ((reversed ? headChars.indexOf(movedChar.charAt(movedChar.length() - 1)) < 0
                                        : headChars.indexOf(movedChar.charAt(0)) < 0)
                                    || prevLine.length() < 4)
                                {
                                    pos -= leftSeg.length();
                                    moved = 1;
                                    break;
                                }
                            }
                        }
                    }

                    // the previous line ends with a tail character: push it to the next line
                    if (prevLine.length() > 0
                        && (reversed ? tailChars.indexOf(prevLine.charAt(0)) > -1
                            : tailChars.indexOf(prevLine.charAt(prevLine.length() - 1)) > -1)
                        && prevLine.length() > 2 && lines.size() > 1 + numLines)
                    {
                        // The same tail rule as in the break-point branch.
                        if (moved == 0) {
                            if (down) {
                                lines.remove(lines.size() - 1);
                            } else {
                                lines.remove(0);
                            }
                        }
                        String floatingChar;
                        do {
                            if (!reversed) {
                                floatingChar = OZ.substring(prevLine, prevLine.length() - 2, 1);
                                prevLine = OZ.substring(prevLine, 0, prevLine.length() - 1);
                            } else {
                                floatingChar = OZ.substring(prevLine, 1, 1);
                                prevLine = OZ.substring(prevLine, 1, prevLine.length() - 1);
                            }
                            if (down) {
                                lines.remove(lines.size() - 1);
                                lines.add(new LabelOption(prevLine, true));
                            } else {
                                lines.remove(0);
                                lines.insert(0, new LabelOption(prevLine, true));
                            }
                            pos--;
                        } while ((reversed ? tailChars.indexOf(floatingChar.charAt(0)) >= 0
                                : tailChars.indexOf(floatingChar.charAt(floatingChar.length() - 1)) >= 0)
                            && prevLine.length() >= 4);
                        if (moved == 0) {
                            pos -= leftSeg.length();
                        }
                    }
                }

                // prevLine is re-read from the list after every break, because the head and tail
                // rules may have replaced that entry.
                if (down) {
                    prevLine = ((LabelOption) lines.get(lines.size() - 1)).label;
                } else {
                    prevLine = ((LabelOption) lines.get(0)).label;
                }
                // The next line starts wherever pos ended up, which the rules above may have moved
                // back.
                lineStart = pos;
            }

            // At the end of the string, whatever remains after lineStart becomes a line and goes
            // through the same head and tail rules.
            if (pos == s.length()) {
                // push the rest of the string as the last line
                if (lineStart < pos) {
                    // pos equals s.length() here, so the start index reduces to lineStart.
                    String leftSeg = OZ.substring(s, s.length() - pos + lineStart, pos - lineStart);
                    if (down) {
                        if (reversed) {
                            lines.add(new LabelOption(OZ.reverse(expandTabs(ctx, leftSeg, ltyp, tabsize, chspacing)), true));
                            leftSeg = OZ.reverse(leftSeg);
                        } else {
                            lines.add(new LabelOption(expandTabs(ctx, leftSeg, ltyp, tabsize, chspacing), true));
                        }
                    } else if (reversed) {
                        lines.insert(0, new LabelOption(OZ.reverse(expandTabs(ctx, leftSeg, ltyp, tabsize, chspacing)), true));
                        leftSeg = OZ.reverse(leftSeg);
                    } else {
                        lines.insert(0, new LabelOption(expandTabs(ctx, leftSeg, ltyp, tabsize, chspacing), true));
                    }

                    // the new line starts with a head character: pull characters from the previous line
                    if (leftSeg.length() > 0
                        && (reversed ? headChars.indexOf(leftSeg.charAt(leftSeg.length() - 1)) > -1
                            : headChars.indexOf(leftSeg.charAt(0)) > -1)
                        && prevLine.length() > 2)
                    {
                        moved = 0;
                        if (lines.size() > 1 + numLines) {
                            if (down) {
                                lines.remove(lines.size() - 1);
                            } else {
                                lines.remove(0);
                            }
                            while (true) {
                                String movedChar;
                                if (!reversed) {
                                    movedChar = OZ.substring(prevLine, prevLine.length() - 1, 1);
                                    prevLine = OZ.substring(prevLine, 0, prevLine.length() - 1);
                                } else {
                                    movedChar = OZ.substring(prevLine, 0, 1);
                                    prevLine = OZ.substring(prevLine, 1, prevLine.length() - 1);
                                }
                                if (down) {
                                    lines.remove(lines.size() - 1);
                                    lines.add(new LabelOption(prevLine, true));
                                } else {
                                    lines.remove(0);
                                    lines.insert(0, new LabelOption(prevLine, true));
                                }
                                pos--;
                                if ((reversed ? headChars.indexOf(movedChar.charAt(movedChar.length() - 1)) < 0
                                        : headChars.indexOf(movedChar.charAt(0)) < 0)
                                    || prevLine.length() < 4)
                                {
                                    pos -= leftSeg.length();
                                    moved = 1;
                                    break;
                                }
                            }
                        }
                    }

                    // the previous line ends with a tail character: push it to the next line
                    if (prevLine.length() > 0
                        && (reversed ? tailChars.indexOf(prevLine.charAt(0)) > -1
                            : tailChars.indexOf(prevLine.charAt(prevLine.length() - 1)) > -1)
                        && prevLine.length() > 2 && lines.size() > 1 + numLines)
                    {
                        if (moved == 0) {
                            if (down) {
                                lines.remove(lines.size() - 1);
                            } else {
                                lines.remove(0);
                            }
                        }
                        String floatingChar;
                        do {
                            if (!reversed) {
                                floatingChar = OZ.substring(prevLine, prevLine.length() - 2, 1);
                                prevLine = OZ.substring(prevLine, 0, prevLine.length() - 1);
                            } else {
                                floatingChar = OZ.substring(prevLine, 1, 1);
                                prevLine = OZ.substring(prevLine, 1, prevLine.length() - 1);
                            }
                            if (down) {
                                lines.remove(lines.size() - 1);
                                lines.add(new LabelOption(prevLine, true));
                            } else {
                                lines.remove(0);
                                lines.insert(0, new LabelOption(prevLine, true));
                            }
                            pos--;
                        } while ((reversed ? tailChars.indexOf(floatingChar.charAt(0)) >= 0
                                : tailChars.indexOf(floatingChar.charAt(floatingChar.length() - 1)) >= 0)
                            && prevLine.length() >= 4);
                        if (moved == 0) {
                            pos -= leftSeg.length();
                        }
                    }
                }

                if (down) {
                    prevLine = ((LabelOption) lines.get(lines.size() - 1)).label;
                } else {
                    prevLine = ((LabelOption) lines.get(0)).label;
                }
                lineStart = pos;

                // The head or tail rules may have rewound pos, in which case the loop continues
                // and rescans the moved characters. Only an unchanged end returns.
                if (pos == s.length()) {
                    // Releases the width cache set up by cacheWidths before returning.
                    ctx.clearWidthCache();

                    // the last line of the paragraph is not a wrapped line
                    if (lines.size() > numLines) {
                        if (down) {
                            lines.set(lines.size() - 1,
                                new LabelOption(((LabelOption) lines.get(lines.size() - 1)).label, false));
                        } else {
                            lines.set(0, new LabelOption(((LabelOption) lines.get(0)).label, false));
                        }
                    }
                    return;
                }
            }
        }
    }

    private static double measureSegment (
        Canvas ctx, String seg, int ltyp, int tabsize, double chspacing, boolean reversed)
    {
        // Width of a segment after tab expansion, using the same per-layout rules as wrapText's
        // cached path. Layouts 1, 3, 4 and 6 use string width plus spacing, layout 2 the integer
        // glyph formula, and layout 5 the OZ.reverse form when reversed is false. Other layout
        // values return −1.
        String expanded = expandTabs(ctx, seg, ltyp, tabsize, chspacing);
        switch (ltyp) {
        case 1:
        case 3:
        case 4:
        case 6:
            if (reversed) {
                expanded = OZ.reverse(expanded);
            }
            return ctx.stringWidth(expanded) + chspacing * (expanded.length() - 1);
        case 2:
            {
                int chheight = (int) ctx.getFontHeight();
                return chheight * 3 / 4 * expanded.length() + chspacing * (expanded.length() - 1) + chheight / 4;
            }
        case 5:
            if (!reversed) {
                expanded = OZ.reverse(expanded);
            }
            return ctx.stringWidth(expanded) + chspacing * (expanded.length() - 1);
        default:
            return -1.0;
        }
    }

    /** Replaces every tab character with spaces up to the next tab stop. */
    private static String expandTabs (
        Canvas ctx, String seg, int ltyp, int tabsize, double chspacing)
    {
        // Text without a tab is returned as given, and nothing below runs.
        int index = seg.indexOf('\t', 0);
        if (index < 0) return seg;

        // Layout 5 works on the OZ.reverse form, and the result goes through OZ.reverse again at
        // the end, so tab positions are computed on that form.
        if (ltyp == 5) {
            seg = OZ.reverse(seg);
            index = seg.indexOf('\t', 0);
        }
        int mt = 0;
        StringBuffer buf = new StringBuffer();
        // buf starts with the text before the first tab, and mt marks where the next copied piece
        // starts.
        buf.append(OZ.substring(seg, mt, index - mt));
        switch (ltyp) {
        case 1:
        case 3:
        case 4:
        case 5:
        case 6:
            {
                // cell is one space plus spacing, and tab stops fall every tabsize cells.
                double cell = ctx.advanceWidth(" ") + chspacing;
                double lm = ctx.stringWidth(buf.toString()) + chspacing * (buf.length() - 1);
                // Spaces to the next stop, plus one. Example: cell 5 and tabsize 4 put stops every
                // 20; text before the tab that is 13 wide gives (int)(13/20) = 0, next stop 20,
                // gap 7, 7/5 truncated to 1, plus 1 = 2 spaces. Text ending exactly on a stop, at
                // 20, still jumps to 40 and gets 5 spaces.
                int d = (int) ((((int) (lm / (cell * tabsize)) + 1) * (cell * tabsize) - lm) / cell) + 1;
                for (int i = 0; i < d; i++) {
                    buf.append(' ');
                }
                int next;
                // Each later tab re-measures the whole buffer so far, including spaces already
                // inserted, before padding.
                for (mt = index + 1; (next = seg.indexOf('\t', mt)) >= 0; mt = next + 1) {
                    buf.append(OZ.substring(seg, mt, next - mt));
                    double l = ctx.stringWidth(buf.toString()) + chspacing * (buf.length() - 1);
                    int pad = (int) ((((int) (l / (cell * tabsize)) + 1) * (cell * tabsize) - l) / cell) + 1;
                    for (int i = 0; i < pad; i++) {
                        buf.append(' ');
                    }
                }
                break;
            }

        case 2:
            {
                int cw = (int) ctx.getFontHeight();
                // Column layout: cell is the integer glyph height (cw·3/4) plus spacing, and the
                // buffer's length is measured with the same formula as column measurement.
                double cell = cw * 3 / 4 + chspacing;
                double lm = cw * 3 / 4 * buf.length() + chspacing * (buf.length() - 1) + cw / 4;
                int d = (int) ((((int) (lm / (cell * tabsize)) + 1) * (cell * tabsize) - lm) / cell) + 1;
                for (int i = 0; i < d; i++) {
                    buf.append(' ');
                }
                int next;
                for (mt = index + 1; (next = seg.indexOf('\t', mt)) >= 0; mt = next + 1) {
                    buf.append(OZ.substring(seg, mt, next - mt));
                    double l = cw * 3 / 4 * buf.length() + chspacing * (buf.length() - 1) + cw / 4;
                    int pad = (int) ((((int) (l / (cell * tabsize)) + 1) * (cell * tabsize) - l) / cell) + 1;
                    for (int i = 0; i < pad; i++) {
                        buf.append(' ');
                    }
                }
                break;
            }

        default:
            break;
        }
        // The text after the last tab is appended unchanged.
        buf.append(OZ.substringFrom(seg, mt));
        if (ltyp == 5) {
            return OZ.reverse(buf.toString());
        }
        return buf.toString();
    }
}
