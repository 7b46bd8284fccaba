package oz.client.annotation;

import oz.client.OZRect;
import oz.client.OZPoint;
import app.client.shape.ReportComponent;

/**
 * Intersection testing of the bounding rectangle that contains the shape.
 *
 */
public class HitTarget extends HitTester
{

    /**
     * Hit tests against the shape's bounding box, using getLeftEdge and getTopEdge as width and
     * height.
     */
    public HitTarget(ReportComponent shape)
    {
        this.shape = shape;
    }

    /**
     * Returns true if the shape contains the given coordinates
     * @param x spatial coordinate
     * @param y spatial coordinate
     * @return true - if shape contains coordinates
     */
    @Override
    public boolean contains(double scale, double x, double y)
    {
        // The edges count as inside, and scale is not used. Example: left 10 and width 20 accept x
        // from 10 to 30.
        double sx = shape.getLeft();
        double sy = shape.getTop();
        double w  = shape.getLeftEdge();
        double h  = shape.getTopEdge();

        // If the x, y coordinate is not contained, return false
        if (!(sx <= x && x <= sx + w && sy <= y && y <= sy + h))
            return false;

        return true;
    }

    /**
     * Rectangles that only touch the bounds do not count as overlapping; r.right equal to the left
     * edge is a miss.
     */
    public boolean intersects(OZRect r)
    {
        double sx = shape.getLeft();
        double sy = shape.getTop();
        double w  = shape.getLeftEdge();
        double h  = shape.getTopEdge();

        // If the rectangle does not overlap the bounds, return false
        if (r.right <= sx ||
            r.bottom <= sy ||
            r.left >= sx+w ||
            r.top >= sy+h)
            return false;

        return true;
    }

    public OZPoint getAnchor()
    {
        // Plain bounds have no anchor point.
        return null;
    }


    /** True when the point lies in the shape's bounds (scale is not used). */
    public boolean hitTest(double scale, OZPoint point)
    {
        return containsPoint(scale, point);
    }

    /** The move area's point: plain bounds have none. */
    public OZPoint getPoint()
    {
        return getAnchor();
    }
}
