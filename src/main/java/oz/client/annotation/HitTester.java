package oz.client.annotation;

import oz.client.OZPoint;
import app.client.shape.ReportComponent;

/**
 * Base class for hit testing against a shape.
 *
 */
public abstract class HitTester
{
    /**
     * Set by each subclass to the shape being tested.
     */
    protected ReportComponent shape;

    /**
     * Returns true if the shape contains the given coordinates
     * @param x spatial coordinate
     * @param y spatial coordinate
     * @return true - if shape contains coordinates
     */
    public abstract boolean contains(double scale, double x, double y);

    /**
     * Unpacks the point and passes scale through unchanged.
     */
    public boolean containsPoint(double scale, OZPoint point)
    {
        return contains(scale, point.x, point.y);
    }
}
