/*
 * Builds a chart item from two four-point end polygons and a hull polygon that joins them through
 * points lowest() and highest() pick on each end. One end polygon starts at the left edge of the
 * rectangle and the other at the right edge, each reaching from size/10 to size - size/10 to the
 * right of its edge. draw fills the three polygons, and translate and contains test points and
 * rectangles against them. updateLayout places the data label at the centre or one edge, and
 * translate2 moves all three polygons by the same offset.
 */
package app.client.shape.chart;

import collections.OZ;
import collections.ObjectArray;
import oz.client.OZRect;
import oz.client.OZPoint;
import app.client.shape.ChartModel;
import oz.client.render.Canvas;
import oz.util.PolylineBuilder;

/**
 * HorizontalCylinderPiece3D is a chart item drawn as two end polygons, one at each
 * horizontal edge of its rectangle, joined by a hull polygon.
 */
public class HorizontalCylinderPiece3D extends ChartLabel {
    /**
     * Sets how far each end polygon reaches to the right of its edge and how far its third point
     * rises.
     */
    protected double size;
    protected Polygon outline;   // hull joining the two end polygons
    protected Polygon leftShape; // end polygon at the left edge
    protected Polygon rightShape; // end polygon at the right edge

    public HorizontalCylinderPiece3D(int styleFlags, OZRect rect, double size, int dataPointCount, ChartModel attr, DataLabel dataLabel, int index) {
        super(styleFlags, rect, dataPointCount, attr, dataLabel, index);
        this.size = size;

        // Build the end polygon at the left edge of the rectangle
        ObjectArray leftPts = new ObjectArray(OZPoint.class);
        // Points go middle, lower, far-right raised by size, then upper; with rect.left 0 and size
        // 20, their x values are 2, 10, 18 and 10. The lower and upper points are both raised by
        // size / 2 and pulled inward by a tenth of the rectangle height.
        leftPts.appendIndex(new OZPoint(rect.left + size / 10.0, (rect.top + rect.bottom) / 2.0));
        leftPts.appendIndex(new OZPoint(rect.left + size / 2.0, rect.bottom - size / 2.0 - rect.getHeight() / 10.0));
        leftPts.appendIndex(new OZPoint(rect.left + size - size / 10.0, (rect.top + rect.bottom) / 2.0 - size));
        leftPts.appendIndex(new OZPoint(rect.left + size / 2.0, rect.top - size / 2.0 + rect.getHeight() / 10.0));
        leftShape = PolylineBuilder.toChartShape(leftPts);
        leftPts = null;

        // Build the end polygon at the right edge of the rectangle
        ObjectArray rightPts = new ObjectArray(OZPoint.class);
        // Same offsets as the left polygon, measured from rect.right.
        rightPts.appendIndex(new OZPoint(rect.right + size / 10.0, (rect.top + rect.bottom) / 2.0));
        rightPts.appendIndex(new OZPoint(rect.right + size / 2.0, rect.bottom - size / 2.0 - rect.getHeight() / 10.0));
        rightPts.appendIndex(new OZPoint(rect.right + size - size / 10.0, (rect.top + rect.bottom) / 2.0 - size));
        rightPts.appendIndex(new OZPoint(rect.right + size / 2.0, rect.top - size / 2.0 + rect.getHeight() / 10.0));
        rightShape = PolylineBuilder.toChartShape(rightPts);
        rightPts = null;

        // Build the hull that joins the two end polygons
        OZPoint leftLow = leftShape.lowest();
        OZPoint leftHigh = leftShape.highest();
        OZPoint rightLow = rightShape.lowest();
        OZPoint rightHigh = rightShape.highest();

        // buildHull takes the right polygon before the left one.
        outline = buildHull(rightShape, leftShape, leftLow, leftHigh, rightLow, rightHigh);
    }

    /**
     * Build the outline polygon by combining left and right end polygon points.
     * This creates a hull that connects the two end polygons into one shape.
     */
    public static Polygon buildHull(Polygon rightShape, Polygon leftShape, OZPoint leftLow, OZPoint leftHigh, OZPoint rightLow,
                                    OZPoint rightHigh) {
        // Ring order: leftLow, chosen left contour points, leftHigh, rightHigh, chosen right
        // contour points, rightLow, then leftLow again to close it.
        ObjectArray pts = new ObjectArray(OZPoint.class);

        pts.appendIndex(leftLow);

        // Add left polygon points between lowest and highest
        if (leftHigh.y != leftLow.y) {
            OZPoint[] contour = leftShape.getPoints();
            int n = leftShape.getCount();
            int start = -1;
            // dxDy is the inverse slope of the leftLow–leftHigh line; a contour point is kept when
            // its inverse slope from leftLow is no greater, which keeps the points on one side of
            // that line.
            double dxDy = (leftHigh.x - leftLow.x) / (leftHigh.y - leftLow.y);

            // The walk starts at the contour entry equal to leftLow by exact coordinates; if none
            // matches, start stays -1 and no left points are added.
            for (int i = 0; i < n; i++) {
                if (contour[i].x == leftLow.x && contour[i].y == leftLow.y) {
                    start = i;
                    break;
                }
            }

            if (start >= 0) {
                // Scanning from start to the end and then wrapping from 0 keeps contour order from
                // leftLow onward.
                for (int i = start; i < n; i++) {
                    if (contour[i].y == leftLow.y) {
                        continue;
                    }
                    if ((contour[i].x - leftLow.x) / (contour[i].y - leftLow.y) <= dxDy) {
                        pts.appendIndex(contour[i]);
                    }
                }
                for (int i = 0; i < start; i++) {
                    if (contour[i].y == leftLow.y) {
                        continue;
                    }
                    if ((contour[i].x - leftLow.x) / (contour[i].y - leftLow.y) <= dxDy) {
                        pts.appendIndex(contour[i]);
                    }
                }
            }
        }

        pts.appendIndex(leftHigh);
        pts.appendIndex(rightHigh);

        // Add right polygon points between highest and lowest
        if (rightHigh.y != rightLow.y) {
            OZPoint[] contour = rightShape.getPoints();
            int n = rightShape.getCount();
            int start = -1;
            // The right side runs the other way, from rightHigh toward rightLow, keeping points
            // whose inverse slope from rightHigh is at least that of the rightLow–rightHigh line.
            double dxDy = (rightHigh.x - rightLow.x) / (rightHigh.y - rightLow.y);

            for (int i = 0; i < n; i++) {
                if (contour[i].x == rightHigh.x && contour[i].y == rightHigh.y) {
                    start = i;
                    break;
                }
            }

            if (start >= 0) {
                // Walks backward from the entry before rightHigh down to 0, then from the last
                // entry back to start, reversing contour order.
                for (int i = start - 1; i >= 0; i--) {
                    if (contour[i].y == rightHigh.y) {
                        continue;
                    }
                    if ((contour[i].x - rightHigh.x) / (contour[i].y - rightHigh.y) >= dxDy) {
                        pts.appendIndex(contour[i]);
                    }
                }
                for (int i = n - 1; i >= start; i--) {
                    if (contour[i].y == rightHigh.y) {
                        continue;
                    }
                    if ((contour[i].x - rightHigh.x) / (contour[i].y - rightHigh.y) >= dxDy) {
                        pts.appendIndex(contour[i]);
                    }
                }
            }
        }

        pts.appendIndex(rightLow);
        pts.appendIndex(leftLow);

        // count includes the closing repeat of leftLow.
        int count = pts.length();
        return new Polygon(pts, count);
    }

    @Override
    public void draw(Canvas canvas) {
        // Draws nothing when invisible or when color equals -268435456, the same check translate
        // and contains make.
        if (!isVisible()) {
            return;
        }
        if (color == -268435456) {
            return;
        }

        // With solid fill, all three polygons use the same color.
        if (shape.isSolidFill()) {
            // Fill left shape, outline and right shape separately
            drawPolygonFilled(canvas, leftShape.getPoints(), leftShape.getCount(), color);
            drawPolygonFilled(canvas, outline.getPoints(), outline.getCount(), color);
            drawPolygonFilled(canvas, rightShape.getPoints(), rightShape.getCount(), color);
        } else {
            // End polygons use a darker shade of the color than the hull
            int lineWidth = shape.getLineWidth();
            // The left end, hull and right end are painted in that order, so the right end
            // overlaps the hull; the ends use OZ.darker of the hull's color.
            canvas.fillPolygon(leftShape.getPoints(), leftShape.getCount(), OZ.darker(color), lineWidth);
            // When outlined, each fill is followed by an opaque pass in its shade adjusted by the
            // shape's outline depth.
            if (shape.isOutlined()) {
                fillPolygonOpaque(canvas, leftShape.getPoints(), leftShape.getCount(), OZ.adjustColor(OZ.darker(color), shape.getOutlineDepth()));
            }

            canvas.fillPolygon(outline.getPoints(), outline.getCount(), color, lineWidth);
            if (shape.isOutlined()) {
                fillPolygonOpaque(canvas, outline.getPoints(), outline.getCount(), OZ.adjustColor(color, shape.getOutlineDepth()));
            }

            canvas.fillPolygon(rightShape.getPoints(), rightShape.getCount(), OZ.darker(color), lineWidth);
            if (shape.isOutlined()) {
                fillPolygonOpaque(canvas, rightShape.getPoints(), rightShape.getCount(), OZ.adjustColor(OZ.darker(color), shape.getOutlineDepth()));
            }
        }
    }

    @Override
    public void drawLabels(Canvas canvas) {
        // Only the hull is outlined; the end polygons get no outline here.
        canvas.drawOutline(outline.getPoints(), outline.getCount());
    }

    @Override
    public ChartElement translate(double x, double y) {
        // Hit test: returns this when the point lies in the hull or in either end polygon,
        // otherwise null.
        if (!isVisible()) {
            return null;
        }
        if (color == -268435456) {
            return null;
        }

        if (outline.containsPoint(x, y)) {
            return this;
        }
        if (leftShape.containsPoint(x, y)) {
            return this;
        }
        if (rightShape.containsPoint(x, y)) {
            return this;
        }
        return null;
    }

    @Override
    public boolean contains(OZRect rect) {
        // True only when all three polygons lie inside rect.
        if (!isVisible()) {
            return false;
        }
        if (color == -268435456) {
            return false;
        }
        if (!outline.isInsideRect(rect)) {
            return false;
        }
        if (!leftShape.isInsideRect(rect)) {
            return false;
        }
        if (!rightShape.isInsideRect(rect)) {
            return false;
        }
        return true;
    }

    @Override
    public void updateLayout() {
        // Places the data label at the vertical middle of bounds: at the centre, the left edge or
        // the right edge, by the group its index falls in, checked with !reversed.
        if (labelShape == null) {
            return;
        }

        if (shape.isCodeInGroupA(labelShape.getIndex(), !reversed)) {
            placeLabel((bounds.left + bounds.right) / 2.0, (bounds.top + bounds.bottom) / 2.0, false);
        } else if (shape.isCodeInGroupB(labelShape.getIndex(), !reversed)) {
            placeLabel(bounds.left, (bounds.top + bounds.bottom) / 2.0, false);
        } else {
            placeLabel(bounds.right, (bounds.top + bounds.bottom) / 2.0, false);
        }
    }

    @Override
    public int getStyleFlags() {
        // Returns 1280 whatever styleFlags was passed to the constructor.
        return 1280;
    }

    @Override
    public void translate2(double dx, double dy) {
        // Moves the inherited state, then each polygon by the same offset, skipping any still
        // null.
        super.translate2(dx, dy);
        if (rightShape != null) {
            rightShape.translate(dx, dy);
        }
        if (leftShape != null) {
            leftShape.translate(dx, dy);
        }
        if (outline != null) {
            outline.translate(dx, dy);
        }
    }
}
