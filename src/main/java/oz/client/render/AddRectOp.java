package oz.client.render;

import oz.export.pdf.DrawingSurface;

/**
 * Adds the rectangle between two corners to the path.
 */
class AddRectOp implements PathCommand
{
    private final double x1;
    private final double y1;
    private final double x2;
    private final double y2;

    AddRectOp(double x1, double y1, double x2, double y2)
    {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }

    public void applyTo(DrawingSurface s)
    {
        s.rectangle(x1, y1, x2, y2);
    }
}
