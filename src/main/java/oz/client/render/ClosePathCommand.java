package oz.client.render;

import oz.export.pdf.DrawingSurface;

/**
 * Closes the current subpath (the surface's fillPath, as the first-commit lines use it).
 */
class ClosePathCommand implements PathCommand
{
    public void applyTo(DrawingSurface s)
    {
        s.fillPath();
    }
}
