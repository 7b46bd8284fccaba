package oz.client.render;

import oz.export.pdf.DrawingSurface;

/**
 * Starts a new subpath at the point (the surface's moveTo).
 */
class MoveCommand implements PathCommand 
{
    private double x;
    private double y;

    MoveCommand(double x, double y) 
    {
        this.x = x;
        this.y = y;
    }

    public void applyTo(DrawingSurface s) 
    {
        s.moveTo(x, y);
    }
}
