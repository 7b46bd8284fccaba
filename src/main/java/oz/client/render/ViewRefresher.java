package oz.client.render;

import oz.export.pdf.DrawingSurface;

class ViewRefresher
    implements PathCommand
{

    ViewRefresher()
    {
    }

    /**
     * Fills the current path.
     */
    public void applyTo(DrawingSurface ts)
    {
        ts.fillPath();
    }
}
