package oz.client.render;

import oz.export.pdf.DrawingSurface;

/**
 * Despite its name, this command issues lineTo.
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
        s.lineTo(x, y);
    }
}
