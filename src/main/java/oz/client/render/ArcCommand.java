package oz.client.render;

import oz.export.pdf.DrawingSurface;

/**
 * Elliptic arc in the box between two corners, from startAngle to endAngle in degrees.
 */
class ArcCommand implements PathCommand
{
    private final double x1;
    private final double y1;
    private final double x2;
    private final double y2;
    private final double startAngle;
    private final double endAngle;
    private final boolean clockwise;

    ArcCommand(double x1, double y1, double x2, double y2, double startAngle, double endAngle, boolean clockwise)
    {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
        this.startAngle = startAngle;
        this.endAngle = endAngle;
        this.clockwise = clockwise;
    }

    public void applyTo(DrawingSurface s)
    {
        s.arc(x1, y1, x2, y2, startAngle, endAngle, clockwise);
    }
}
