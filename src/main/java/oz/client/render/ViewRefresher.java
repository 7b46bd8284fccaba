/*
 * A stateless PathCommand whose applyTo makes one closePath call on the DrawingSurface.
 */
package oz.client.render;

import oz.export.pdf.DrawingSurface;

class ViewRefresher
    implements PathCommand
{

    ViewRefresher()
    {
    }

    /**
     * Closes the current subpath.
     */
    public void applyTo(DrawingSurface ts)
    {
        ts.closePath();
    }
}
