package oz.client.render;

import oz.export.pdf.DrawingSurface;

/**
 * Straight segment to the point (the surface's lineTo).
 */
class LineCommand implements PathCommand 
{
    private double x;
    private double y;

    LineCommand(double x, double y) 
    {
        this.x = x;
        this.y = y;
    }

    public void applyTo(DrawingSurface s) 
    {
        s.lineTo(x, y);
    }
}
