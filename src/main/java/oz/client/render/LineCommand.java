package oz.client.render;

import oz.export.pdf.DrawingSurface;

/**
 * Despite its name, this command issues moveTo.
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
        s.moveTo(x, y);
    }
}
