/*
 * Draws a line series as flat 3D ribbons: consecutive points become segment rectangles whose
 * left/top is the start and right/bottom the end, and each segment is filled as a quadrilateral or
 * parabola widened by barWidth. A transparent color draws nothing, and fewer than one point defers
 * entirely to the parent draw. Shading, segment order and ribbon direction depend on the shape's
 * vertical-layout and reversed flags.
 */
package app.client.shape.chart;

import collections.OZ;
import collections.ObjectArray;
import oz.client.OZRect;
import oz.client.OZPoint;
import oz.client.render.Canvas;
import app.client.shape.ChartModel;
import oz.util.ParabolaDrawer;

public class LineChart3D extends LabeledShape {

    protected ObjectArray points;
    protected double barWidth;

    public LineChart3D(int id, ObjectArray points, int style, double barWidth, ChartModel attributes, ChartLayer parent, StringRow extLabelData) {
        super(id, style, attributes, parent, extLabelData);
        this.points = points;
        this.barWidth = barWidth;
    }

    @Override
    public void draw(Canvas canvas) {
        if (!isVisible()) {
            return;
        }
        // transparent color: nothing to draw
        if (color == -268435456) {
            return;
        }
        if (points.getCount() < 1) {
            super.draw(canvas);
            return;
        }
        int i;
        int n;
        boolean flipNeg = (shape.getEffectiveChartType() == 1);
        boolean flipColor = shape.isVerticalLayout();
        boolean portrait = shape.isReversed();
        
        ObjectArray rects = new ObjectArray(OZRect.class);
        // For effective type 1 a segment is kept only where a point's left/top continues from the
        // previous end; a break or an empty point restarts at that point's right/bottom without
        // drawing. Point 1 forms a segment from its own left/top, and index 0 is not read.
        if (flipNeg) {
            double currentLeft = -1.0;
            double currentTop = -1.0;
            for (i = 1; i < points.length(); i++) {
                OZRect r = (OZRect)points.get(i);
                if (i == 1) {
                    currentLeft = r.left;
                    currentTop = r.top;
                } else if (currentLeft != r.left || currentTop != r.top || (r.getWidth() == 0.0 && r.getHeight() == 0.0)) {
                    currentLeft = r.right;
                    currentTop = r.bottom;
                    continue;
                }
                rects.appendIndex(new OZRect(currentLeft, currentTop, r.right, r.bottom));
                currentLeft = r.right;
                currentTop = r.bottom;
            }
        } else {
            // Otherwise every point joins the previous one, from its right/bottom to the next
            // right/bottom, so n points give n - 1 segments.
            OZRect prevRect = (OZRect)points.getAt(0);
            for (i = 1; i < points.length(); i++) {
                OZRect r = (OZRect)points.getAt(i);
                rects.appendIndex(new OZRect(prevRect.right, prevRect.bottom, r.right, r.bottom));
                prevRect = r;
            }
        }
        
        boolean outline = true;
        int col2 = shape.getSecondColor();
        
        // In vertical layout the ribbon is the segment shifted barWidth/2 left and right;
        // otherwise it is shifted diagonally by half barWidth on each axis. The loop direction and
        // the reversed flag together set the paint order, and later segments cover earlier ones
        // where they overlap.
        if (flipColor) {
            for (n = rects.length() - 1; n >= 0; n--) {
                OZRect r = (OZRect)(portrait ? rects.get(rects.length() - 1 - n) : rects.get(n));
                // A segment with zero width and height has nothing to shade and is skipped.
                if (r.getWidth() == 0.0 && r.getHeight() == 0.0) {
                    continue;
                }
                if (shape.isParabolaStyle()) {
                    int col1;
                    // Segments with top >= bottom get the base color and the others a darker
                    // shade, with the test inverted when reversed. For example, when not reversed,
                    // top 50 and bottom 30 uses color, while top 30 and bottom 50 uses the darker
                    // shade.
                    if (r.top >= r.bottom != portrait) {
                        col1 = color;
                    } else {
                        col1 = OZ.darker(color);
                    }
                    ParabolaDrawer.drawParabola(canvas, r.left + barWidth/2, r.top, r.right + barWidth/2, r.bottom, col1, shape.isOutlineOnly() ? 0 : col2, -barWidth, 0.0);
                } else {
                    OZPoint array[] = new OZPoint[4];
                    array[0] = new OZPoint(r.left + barWidth/2, r.top);
                    array[1] = new OZPoint(r.right + barWidth/2, r.bottom);
                    array[2] = new OZPoint(r.right - barWidth/2, r.bottom);
                    array[3] = new OZPoint(r.left - barWidth/2, r.top);
                    // Outline-only mode paints just the opaque outline in the base color, with no
                    // fill.
                    if (shape.isOutlineOnly()) {
                        fillPolygonOpaque(canvas, array, 4, color);
                    } else {
                        int col1;
                        if (r.top >= r.bottom != portrait) {
                            col1 = color;
                        } else {
                            col1 = OZ.darker(color);
                        }
                        // Fills with col1 and the shape's second color, then outlines in a darker
                        // col1, since outline is always true here.
                        canvas.fillPolygon(array, 4, col1, col2);
                        if (outline) {
                            fillPolygonOpaque(canvas, array, 4, OZ.darker(col1));
                        }
                    }
                }
            }
        } else {
            for (n = 0; n < rects.length(); n++) {
                OZRect r = (OZRect)(portrait ? rects.get(rects.length() - 1 - n) : rects.get(n));
                if (r.getWidth() == 0.0 && r.getHeight() == 0.0) {
                    continue;
                }
                if (shape.isParabolaStyle()) {
                    int col1;
                    // Here the shade depends on whether the rise top - bottom is at most the run
                    // right - left. For example, top 40, bottom 10, left 0 and right 50 gives 30
                    // <= 50, which takes the base color when not reversed.
                    if (r.top - r.bottom <= r.right - r.left != portrait) {
                        col1 = color;
                    } else {
                        col1 = OZ.darker(color);
                    }
                    ParabolaDrawer.drawParabola(canvas, r.left - barWidth/2, r.top + barWidth/2, r.right - barWidth/2, r.bottom + barWidth/2, col1, shape.isOutlineOnly() ? 0 : col2, barWidth, barWidth);
                } else {
                    OZPoint array[] = new OZPoint[4];
                    array[0] = new OZPoint(r.left - barWidth/2, r.top  + barWidth/2);
                    array[1] = new OZPoint(r.right - barWidth/2, r.bottom + barWidth/2);
                    array[2] = new OZPoint(r.right + barWidth/2, r.bottom - barWidth/2);
                    array[3] = new OZPoint(r.left + barWidth/2, r.top  - barWidth/2);
                    if (shape.isOutlineOnly()) {
                        fillPolygonOpaque(canvas, array, 4, color);
                    } else {
                        int col1;
                        if (r.top - r.bottom <= r.right - r.left != portrait) {
                            col1 = color;
                        } else {
                            col1 = OZ.darker(color);
                        }
                        canvas.fillPolygon(array, 4, col1, col2);
                        if (outline) {
                            fillPolygonOpaque(canvas, array, 4, OZ.darker(col1));
                        }
                    }
                }
            }
        }
        // Runs after the ribbons, so the parent's drawing is painted over them.
        super.draw(canvas);

    }

    @Override
    public int getStyleFlags() {
        return 262144;
    }

}
