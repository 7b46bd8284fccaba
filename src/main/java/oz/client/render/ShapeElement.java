/*
 * A run of text placed at (x, y) and rotated by the subclass's angle() in degrees, with
 * per-character offsets in positions. indexAtPoint builds the run's rectangle lazily and caches
 * its bounds, plus the polygon for rotated runs; indexInRect then reuses those caches. getCenter
 * and containsPoint test a point against the band of height extent.
 */
package oz.client.render;

import oz.client.OZRect;
import oz.client.OZPoint;
import oz.client.ShapeSpec;
import app.client.shape.chart.Polygon;

public abstract class ShapeElement
{

    public ShapeElement(ShapeSpec c, int i, String text, double x0, double y0, double dx[], double m, double h)
    {
        owner = c;
        index = i;
        this.text = text;
        x = x0;
        y = y0;
        positions = dx;
        baseline = m;
        extent = h;
        bounds = null;
        outline = null;
    }

    /**
     * The rectangle spans 2 units before the start to 3 units past positions[tl - 1]. At angle 0
     * it runs from y - baseline to y + extent - baseline.
     */
    public int indexAtPoint(OZPoint p)
    {
        int tl = text.length();
        if(tl < 1)
            return -1;
        double a = (angle() * Math.PI) / 180D;
        double ca = Math.cos(a);
        double sa = Math.sin(a);
        double margin = 2D;
        // Only an exact zero counts as axis-aligned. Angle 0 qualifies, but at 90 degrees Math.cos
        // gives about 6.1e-17, so that run takes the polygon path.
        if(ca == 0.0D || sa == 0.0D)
        {
            if(bounds == null)
            {
                oz.client.OZPoint cd[] = new oz.client.OZPoint[4];
                cd[0] = new oz.client.OZPoint((x - baseline * sa) - margin * ca, (y - baseline * ca) + margin * sa);
                cd[1] = new oz.client.OZPoint((x - baseline * sa) + (positions[tl - 1] + margin + 1.0D) * ca, (y - baseline * ca) - (positions[tl - 1] + margin + 1.0D) * sa);
                cd[2] = new oz.client.OZPoint((x + (extent - baseline) * sa) + (positions[tl - 1] + margin + 1.0D) * ca, (y + (extent - baseline) * ca) - (positions[tl - 1] + margin + 1.0D) * sa);
                cd[3] = new oz.client.OZPoint((x + (extent - baseline) * sa) - margin * ca, (y + (extent - baseline) * ca) + margin * sa);
                outline = new Polygon(cd, 4);
                bounds = outline.getBounds();
                // Dropping the polygon makes a null outline mark the axis-aligned case, both below
                // and in indexInRect.
                outline = null;
            }
        } else
        {
            if(outline == null)
            {
                oz.client.OZPoint cd[] = new oz.client.OZPoint[4];
                cd[0] = new oz.client.OZPoint((x - baseline * sa) - margin * ca, (y - baseline * ca) + margin * sa);
                cd[1] = new oz.client.OZPoint((x - baseline * sa) + (positions[tl - 1] + margin + 1.0D) * ca, (y - baseline * ca) - (positions[tl - 1] + margin + 1.0D) * sa);
                cd[2] = new oz.client.OZPoint((x + (extent - baseline) * sa) + (positions[tl - 1] + margin + 1.0D) * ca, (y + (extent - baseline) * ca) - (positions[tl - 1] + margin + 1.0D) * sa);
                cd[3] = new oz.client.OZPoint((x + (extent - baseline) * sa) - margin * ca, (y + (extent - baseline) * ca) + margin * sa);
                outline = new Polygon(cd, 4);
                bounds = null;
            }
            if(bounds == null)
                bounds = outline.getBounds();
        }
        if(bounds.containsPoint(p))
        {
            // Projects p - (x, y) onto the text direction; at angle 0, a point 7 units right of x
            // gives 7 at any height.
            if(outline == null || outline.containsPointRay(p.x, p.y))
                return indexAtOffset(Math.sqrt((p.x - x) * (p.x - x) + (p.y - y) * (p.y - y)) * Math.cos(-Math.atan2(p.y - y, p.x - x) - a));
            else
                return -1;
        } else
        {
            return -1;
        }
    }

    /**
     * positions must be ascending. The result is the first index whose position is at least r,
     * clamped to the last index. With {5, 10, 15}: r = 7 gives 1, r = -1 gives 0, and r = 20 gives
     * 2.
     */
    private int indexAtOffset(double r)
    {
        int a = 0;
        for(int b = text.length() - 1; a <= b;)
        {
            int idx = (a + b) / 2;
            if(positions[idx] > r)
                b = idx - 1;
            else
            if(positions[idx] < r)
                a = idx + 1;
            else
                return idx;
        }

        if(a >= text.length())
            return text.length() - 1;
        else
            return a;
    }

    /**
     * Depends on bounds, and on outline for rotated runs, having been cached by indexAtPoint. An
     * overlap gives 0 or the last index, chosen by atRightHalf.
     */
    public int indexInRect(OZRect r, boolean atRightHalf)
    {
        int l = text.length();
        if(l < 1)
            return -1;
        OZRect fit = new OZRect();
        if(!fit.intersect(bounds, r))
            return -1;
        if(outline == null || bounds.isContainedBy(r) || outline.intersectsRect(r))
        {
            if(atRightHalf)
                return l - 1;
            else
                return 0;
        } else
        {
            return -1;
        }
    }

    public abstract void render(GraphicsRenderer canvas1, int i, int j);

    /**
     * Example: at angle 0 with extent 20 and baseline 15, the result is (x, y - 5).
     */
    public OZPoint getCenter()
    {
        double a = (angle() * Math.PI) / 180D;
        double ca = Math.cos(a);
        double sa = Math.sin(a);
        double c = (extent / 2D - baseline) * sa;
        double d = (extent / 2D - baseline) * ca;
        return new OZPoint(x + c, y + d);
    }

    /**
     * Only the squared distance across the run is tested. Example: at angle 0 with center (0, 0)
     * and extent 10, the point (100, 4) gives l2 = 16 ≤ 25, which is true.
     */
    public boolean containsPoint(OZPoint p)
    {
        OZPoint center = getCenter();
        double a = (angle() * Math.PI) / 180D;
        double dx = center.x - p.x;
        double dy = center.y - p.y;
        double l2 = dx * dx + dy * dy;
        double h = Math.sin(-Math.atan2(center.y - p.y, center.x - p.x) - a);
        l2 *= h * h;
        if(l2 <= (extent * extent) / 4D)
            return true;
        else
            return false;
    }

    public abstract double angle();

    public String getText()
    {
        return text;
    }

    public ShapeSpec owner;
    public String text;
    /**
     * The last entry is used as the run's length.
     */
    public double positions[];
    public double x;
    public double y;
    public double baseline;
    public double extent;
    public int index;
    protected OZRect bounds;
    protected Polygon outline;
}
