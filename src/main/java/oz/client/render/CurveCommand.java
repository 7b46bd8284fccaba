package oz.client.render;

import oz.export.pdf.DrawingSurface;

/**
 * Curve from the current point to (x, y) bent toward control point (cx, cy), replayed as the
 * surface's quadratic segment (quadTo(cx, cy, x, y)).
 */
class CurveCommand implements PathCommand
{
    private final double cx;
    private final double cy;
    private final double x;
    private final double y;

    CurveCommand(double cx, double cy, double x, double y)
    {
        this.cx = cx;
        this.cy = cy;
        this.x = x;
        this.y = y;
    }

    public void applyTo(DrawingSurface s)
    {
        s.quadTo(cx, cy, x, y);
    }
}
