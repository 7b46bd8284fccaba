package oz.client.render;

import oz.export.pdf.DrawingSurface;

/**
 * Closes the current subpath (the surface's closePath).
 */
class ClosePathCommand implements PathCommand
{
    public void applyTo(DrawingSurface s)
    {
        s.closePath();
    }
}
