/*
 * A Box3D that takes part in layout like any box but is never hit, never counted as contained in a
 * rectangle, and paints no faces.
 */
package app.client.shape.chart;

import oz.client.OZRect;
import oz.client.render.Canvas;

public class PlaceholderShape
extends Box3D
{
    public PlaceholderShape(DataLabel label, PlotBounds bounds, double height)
    {
        super(label, bounds, height);
    }

    @Override
    public ChartElement translate(double dx, double dy)
    {
        return null;
    }

    @Override
    public boolean contains(OZRect rect)
    {
        return false;
    }

    @Override
    protected void drawFace(Canvas canvas, int ctrl, boolean styleFlags)
    {
    }
}
