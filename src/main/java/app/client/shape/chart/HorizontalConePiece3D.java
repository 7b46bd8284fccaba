/*
 * Builds a cone-shaped bar lying along x from a bounding box and two x values: a four-point face
 * at each value, sized by how far the value lies from the box's right edge, and a shaft hull
 * joining the faces. A face under one pixel tall is left null and the shaft narrows to a single
 * point there. The three polygons are built once in the constructor and then shared by draw, hit
 * testing, containment, label placement and translate2, each of which checks the nullable faces.
 */
package app.client.shape.chart;

import collections.OZ;
import collections.ObjectArray;
import oz.client.OZRect;
import oz.client.OZPoint;
import oz.client.render.Canvas;
import app.client.shape.ChartModel;
import oz.util.PolylineBuilder;

/**
 * A cone bar piece lying along x: an end face (head) at either end, and a solid body.
 */
public class HorizontalConePiece3D
extends ChartLabel
{
    /**
     * The inset that sized the heads and the shaft.
     */
    protected double inset;
    /**
     * x values the faces are sized from, compared against bounds.getWidth(); translate2 shifts
     * them along with the polygons.
     */
    protected double startValue;
    protected double endValue;
    /**
     * startHead is built from endValue's position and endHead from startValue's; each is null when
     * its face would be under one pixel tall.
     */
    protected Polygon startHead;
    protected Polygon endHead;
    protected Polygon shaft;

    public HorizontalConePiece3D(int xRef, OZRect outline, double inset, int anchor, ChartModel shape,
                          double startVal, double endVal, DataLabel dataLabel, int chartXRef)
    {
        super(xRef, outline, anchor, shape, dataLabel, chartXRef);
        startValue = startVal;
        endValue = endVal;
        this.inset = inset;

        // Each end's position is pulled toward the far side by inset/2 in proportion to its
        // distance from the right edge. The sign follows the direction of the cone.
        double pos1x = startValue - (((startValue >= endValue) ? 1 : -1) * (bounds.getWidth() - startValue) * inset / 2 / bounds.getWidth());
        // yr grows with pos1x and scales the face: its height from bounds.getHeight() and its
        // width from inset, while pos1y centres the smaller face vertically. Example: width 200,
        // height 100, inset 20, start 150, end 50 give pos1x 147.5, yr 157.5 / 210 = 0.75, a face
        // 75 tall and 15 wide, and pos1y = top + 10.
        double yr = (pos1x + (((startValue >= endValue) ? 1 : -1) * inset / 2)) /
            (bounds.getWidth() + (((startValue >= endValue) ? 1 : -1) * inset / 2));
        double pos1w = yr * bounds.getHeight();
        double pos1h = yr * inset;
        double pos1y = bounds.top + (bounds.getWidth() - pos1x) * (bounds.getHeight() - inset) / 2 /
            (bounds.getWidth() + (((startValue >= endValue) ? 1 : -1) * inset / 2));

        // With the same example, pos2x 42.5 and yr 52.5 / 210 = 0.25 give a face 25 tall and 5
        // wide at top + 30.
        double pos2x = endValue - (((startValue >= endValue) ? 1 : -1) * (bounds.getWidth() - endValue) * inset / 2 / bounds.getWidth());
        yr = (pos2x + (((startValue >= endValue) ? 1 : -1) * inset / 2)) /
            (bounds.getWidth() + (((startValue >= endValue) ? 1 : -1) * inset / 2));
        double pos2w = yr * bounds.getHeight();
        double pos2h = yr * inset;
        double pos2y = bounds.top + (bounds.getWidth() - pos2x) * (bounds.getHeight() - inset) / 2 /
            (bounds.getWidth() + (((startValue >= endValue) ? 1 : -1) * inset / 2));

        // For left-to-right cones, positions are mirrored so that bounds.right - posX measures
        // from the left.
        if (startValue < endValue)
        {
            // Only x is mirrored; sizes and y positions were already taken from the unmirrored
            // positions.
            pos1x = bounds.getWidth() - pos1x;
            pos2x = bounds.getWidth() - pos2x;
        }
        // A face under one pixel tall is dropped, and the shaft then ends in a point instead.
        if (pos1w < 1)
        {
            endHead = null;
        }
        else
        {
            // Four points around a face starting at bounds.right - pos1x and spanning about pos1h
            // across and pos1w tall.
            ObjectArray pts = new ObjectArray(OZPoint.class);
            pts.appendIndex(new OZPoint(bounds.right - pos1x + pos1h / 10, pos1y + pos1w / 2.0));
            pts.appendIndex(new OZPoint(bounds.right - pos1x + pos1h / 2, pos1y + pos1w - pos1h / 2 - pos1w / 10.0));
            pts.appendIndex(new OZPoint(bounds.right - pos1x + pos1h - pos1h / 10, pos1y + pos1w / 2 - pos1h));
            pts.appendIndex(new OZPoint(bounds.right - pos1x + pos1h / 2, pos1y - pos1h / 2 + pos1w / 10.0));
            endHead = PolylineBuilder.toChartShape(pts);
            pts = null;
        }
        if (pos2w < 1)
        {
            startHead = null;
        }
        else
        {
            ObjectArray pts = new ObjectArray(OZPoint.class);
            pts.appendIndex(new OZPoint(bounds.right - pos2x + pos2h / 10, pos2y + pos2w / 2.0));
            pts.appendIndex(new OZPoint(bounds.right - pos2x + pos2h / 2, pos2y + pos2w - pos2h / 2 - pos2w / 10.0));
            pts.appendIndex(new OZPoint(bounds.right - pos2x + pos2h - pos2h / 10, pos2y + pos2w / 2 - pos2h));
            pts.appendIndex(new OZPoint(bounds.right - pos2x + pos2h / 2, pos2y - pos2h / 2 + pos2w / 10.0));
            startHead = PolylineBuilder.toChartShape(pts);
            pts = null;
        }
        OZPoint pA = null;
        OZPoint pB = null;
        // The shaft joins each face at its lowest and highest points; without a face both join
        // points are the same apex, so the hull tapers there.
        if (endHead != null)
        {
            pA = endHead.lowest();
            pB = endHead.highest();
        }
        else
        {
            pA = new OZPoint(bounds.right - pos1x + pos1h / 2, pos1y - pos1w / 2.0 - pos1h / 2);
            pB = new OZPoint(bounds.right - pos1x + pos1h / 2, pos1y - pos1w / 2.0 - pos1h / 2);
        }
        OZPoint pC = null;
        OZPoint pD = null;
        if (startHead != null)
        {
            pC = startHead.lowest();
            pD = startHead.highest();
        }
        else
        {
            pC = new OZPoint(bounds.right - pos2x + pos2h / 2, pos2y - pos2w / 2.0 - pos2h / 2);
            pD = new OZPoint(bounds.right - pos2x + pos2h / 2, pos2y - pos2w / 2.0 - pos2h / 2);
        }
        // buildHull receives the faces as they are, nulls included, along with the four join
        // points.
        shaft = HorizontalCylinderPiece3D.buildHull(startHead, endHead, pA, pB, pC, pD);
    }

    @Override
    public void draw(Canvas canvas)
    {
        if (!isVisible())
        {
            return;
        }
        // A piece whose color is -268435456 is not drawn, not hit and not counted as contained.
        if (color == -268435456)
        {
            return;
        }
        // Shadowed mode paints every existing polygon opaque in the base colour.
        if (shape.isGroupShadowed())
        {
            if (endHead != null)
            {
                fillPolygonOpaque(canvas, endHead.getPoints(), endHead.getCount(), color);
            }
            fillPolygonOpaque(canvas, shaft.getPoints(), shaft.getCount(), color);
            if (startHead != null)
            {
                fillPolygonOpaque(canvas, startHead.getPoints(), startHead.getCount(), color);
            }
        }
        else
        {
            // Faces use the shaded colour and the shaft the base colour, all at getCellWidth's
            // alpha; with bands on, each is also passed to fillPolygonOpaque in a
            // brightness-adjusted colour. Painting endHead, shaft, then startHead leaves startHead
            // on top.
            int alpha = shape.getCellWidth();
            if (endHead != null)
            {
                canvas.fillPolygonArea(endHead.getPoints(), endHead.getCount(),
                    OZ.shade(color), alpha);
                if (shape.isBandEnabled())
                {
                    // paint line color
                    fillPolygonOpaque(canvas, endHead.getPoints(), endHead.getCount(),
                        OZ.adjustBrightness(OZ.shade(color), shape.getCellY()));
                }
            }
            canvas.fillPolygonArea(shaft.getPoints(), shaft.getCount(), color, alpha);
            if (shape.isBandEnabled())
            {
                // paint line color
                fillPolygonOpaque(canvas, shaft.getPoints(), shaft.getCount(),
                    OZ.adjustBrightness(color, shape.getCellY()));
            }
            if (startHead != null)
            {
                canvas.fillPolygonArea(startHead.getPoints(), startHead.getCount(),
                    OZ.shade(color), alpha);
                if (shape.isBandEnabled())
                {
                    // paint line color
                    fillPolygonOpaque(canvas, startHead.getPoints(), startHead.getCount(),
                        OZ.adjustBrightness(OZ.shade(color), shape.getCellY()));
                }
            }
        }
    }

    @Override
    public void drawLabels(Canvas canvas)
    {
        // Only the shaft is registered as the region; the faces are not.
        canvas.addPolygonRegion(shaft.getPoints(), shaft.getCount());
    }

    /**
     * Translate the specified screen coordinates into an object reference.
     * @param x the x coordinate.
     * @param y the y coordinate.
     * @return a reference to the chart element if the coordinates are on the element, otherwise null.
     */
    @Override
    public ChartElement translate(double x, double y)
    {
        if (!isVisible())
        {
            return null;
        }
        if (color == -268435456)
        {
            return null;
        }
        // A point inside any existing polygon selects the piece.
        if (shaft.containsPoint(x, y))
        {
            return this;
        }
        if (endHead != null && endHead.containsPoint(x, y))
        {
            return this;
        }
        if (startHead != null && startHead.containsPoint(x, y))
        {
            return this;
        }
        return null;
    }

    /**
     * Returns true if this element is wholly contained within the specified rectangle.
     * @param rect the rectangle to test for containment of the element.
     * @return true if this element is wholly contained within the rectangle.
     */
    @Override
    public boolean contains(OZRect rect)
    {
        if (!isVisible())
        {
            return false;
        }
        if (color == -268435456)
        {
            return false;
        }
        // Every polygon that exists must lie inside rect; null faces are ignored.
        if (!shaft.isInsideRect(rect))
        {
            return false;
        }
        if (endHead != null && !endHead.isInsideRect(rect))
        {
            return false;
        }
        if (startHead != null && !startHead.isInsideRect(rect))
        {
            return false;
        }
        return true;
    }

    @Override
    public void updateLayout()
    {
        OZPoint pt1, pt2, pt3, pt4;
        if (labelShape == null)
        {
            return;
        }
        // With no startHead, group A labels go to the mean of endHead's leftmost and rightmost
        // points and the shaft's second-to-last point, group B labels to endHead's left edge at
        // mid height, and anything else, including a piece with no faces, to the shaft's
        // second-to-last point.
        if (startHead == null)
        {
            if (endHead != null && shape.isCodeInGroupA(labelShape.getIndex(), !reversed))
            {
                pt1 = endHead.leftmost();
                pt2 = endHead.rightmost();
                pt3 = shaft.getPoints()[shaft.getCount() - 2];
                placeLabel((pt1.x + pt2.x + pt3.x) / 3, (pt1.y + pt2.y + pt3.y) / 3, false);
            }
            else if (endHead != null && shape.isCodeInGroupB(labelShape.getIndex(), true))
            {
                pt1 = endHead.leftmost();
                pt2 = endHead.rightmost();
                placeLabel(pt1.x, (pt1.y + pt2.y) / 2, false);
            }
            else
            {
                pt1 = shaft.getPoints()[shaft.getCount() - 2];
                placeLabel(pt1.x, pt1.y, false);
            }
        }
        else
        {
            // With only startHead the same choices use startHead's extremes and the shaft's first
            // point.
            if (endHead == null)
            {
                if (shape.isCodeInGroupA(labelShape.getIndex(), !reversed))
                {
                    pt1 = startHead.rightmost();
                    pt2 = startHead.leftmost();
                    pt3 = shaft.getPoints()[0];
                    placeLabel((pt1.x + pt2.x + pt3.x) / 3, (pt1.y + pt2.y + pt3.y) / 3, false);
                }
                else if (shape.isCodeInGroupB(labelShape.getIndex(), true))
                {
                    pt1 = startHead.rightmost();
                    pt2 = startHead.leftmost();
                    placeLabel(pt1.x, (pt1.y + pt2.y) / 2, false);
                }
                else
                {
                    pt1 = shaft.getPoints()[0];
                    placeLabel(pt1.x, pt1.y, false);
                }
            }
            else
            {
                // With both faces, group A uses the mean of the four extreme points, group B
                // endHead's left edge, and anything else startHead's rightmost x, each at that
                // face's mid height; group B is tested here with !reversed, where the single-face
                // cases pass true.
                if (shape.isCodeInGroupA(labelShape.getIndex(), !reversed))
                {
                    pt1 = endHead.leftmost();
                    pt2 = endHead.rightmost();
                    pt3 = startHead.rightmost();
                    pt4 = startHead.leftmost();
                    placeLabel((pt1.x + pt2.x + pt3.x + pt4.x) / 4, (pt1.y + pt2.y + pt3.y + pt4.y) / 4, false);
                }
                else if (shape.isCodeInGroupB(labelShape.getIndex(), !reversed))
                {
                    pt1 = endHead.leftmost();
                    pt2 = endHead.rightmost();
                    placeLabel(pt1.x, (pt1.y + pt2.y) / 2, false);
                }
                else
                {
                    pt1 = startHead.rightmost();
                    pt2 = startHead.leftmost();
                    placeLabel(pt1.x, (pt1.y + pt2.y) / 2, false);
                }
            }
        }
    }

    @Override
    public int getStyleFlags()
    {
        return 0x300;
    }

    @Override
    public void translate2(double dx, double dy)
    {
        // Moves the inherited state, then each non-null polygon; only dx applies to the stored
        // values, as they are x positions.
        super.translate2(dx, dy);
        if (startHead != null)
        {
            startHead.translate(dx, dy);
        }
        if (endHead != null)
        {
            endHead.translate(dx, dy);
        }
        if (shaft != null)
        {
            shaft.translate(dx, dy);
        }
        startValue += dx;
        endValue += dx;
    }
}
