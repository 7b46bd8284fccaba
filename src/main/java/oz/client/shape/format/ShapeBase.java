/*
 * A common base for the format shapes: it passes the owning composite to ReportComponent and
 * supplies the copy and draw overrides that the subclasses inherit.
 */
package oz.client.shape.format;

import oz.client.render.Canvas;
import app.client.shape.CompositeShape;
import app.client.shape.ReportComponent;

public class ShapeBase extends ReportComponent
{
    public ShapeBase(CompositeShape owner)
    {
        super(owner);
    }

    @Override
    public ReportComponent copyFor(CompositeShape to)
    {
        return null;
    }

    @Override
    public void drawAt(Canvas peer, double xMm, double yMm)
    {

    }
}
