package oz.client.annotation;

import java.awt.Cursor;

import oz.client.OZPoint;
import oz.client.render.Canvas;
import oz.client.render.GraphicsRenderer;
import app.client.shape.ReportComponent;
import oz.viewer.controls.Messages;

/**
 * A HitTester for testing the resize operations: one of the eight resize handles ShapeHandles
 * keeps around a selected shape.
 */
public class Hyperlink extends HitTester
{
    private ReportComponent targetShape;
    /**
     * handleType 0 to 7 runs clockwise from north-west: 0 NW, 1 N, 2 NE, 3 E, 4 SE, 5 S, 6 SW, 7
     * W. Any other value leaves cursor null and the anchor at the top-left.
     */
    private int handleType;
    private Cursor cursor;

    public Hyperlink(ReportComponent targetShape, int handleType)
    {
        this.targetShape = targetShape;
        this.handleType = handleType;
        initCursor();
    }

    private void initCursor()
    {
        switch(handleType)
        {
            case 0: // north-west
                cursor = Messages.nwResizeCursor;
            break;

            case 1: // north
                cursor = Messages.northResizeCursor;
            break;

            case 2: // north-east
                cursor = Messages.neResizeCursor;
            break;

            case 3: // east
                cursor = Messages.westResizeCursor;
            break;

            case 4: // south-east
                cursor = Messages.seResizeCursor;
            break;

            case 5: // south
                cursor = Messages.southResizeCursor;
            break;

            case 6: // south-west
                cursor = Messages.swResizeCursor;
            break;

            case 7: // west
                cursor = Messages.eastResizeCursor;
            break;
        }
    }

    /**
     * West-side handles sit on the left edge, north and south on the middle, and east-side handles
     * on the right edge. Example: left 10 and width 40 give 10, 30 or 50.
     */
    public double getAnchorX()
    {
        double sx = targetShape.getLeft();
        double w = targetShape.getLeftEdge();

        switch(handleType)
        {
            case 0:
            case 7:
            case 6:
                return sx;

            case 1:
            case 5:
                return sx + w / 2.0;

            case 2:
            case 3:
            case 4:
                return sx + w;
        }

        return sx;
    }

    /**
     * Top handles sit on sy, east and west on the vertical middle, and bottom handles on sy + h.
     */
    public double getAnchorY()
    {
        double sy = targetShape.getTop();
        double h = targetShape.getTopEdge();

        switch(handleType)
        {
            case 0:
            case 1:
            case 2:
                return sy;

            case 3:
            case 7:
                return sy + h / 2.0;

            case 4:
            case 5:
            case 6:
                return sy + h;
        }

        return sy;
    }

    /**
     * Returns true if the shape contains the given coordinates
     * @param x spatial coordinate
     * @param y spatial coordinate
     * @return true - if shape contains coordinates
     */
    @Override
    public boolean contains(double scale, double x, double y)
    {
        // The handle is 8 screen pixels square, so its size in shape units is 8/scale, centred on
        // the anchor. Example: scale 2 gives a 4-unit square from anchor-2 to anchor+2, with the
        // edges inclusive.
        double sx = getAnchorX() - (8.0 / scale) / 2.0;
        double sy = getAnchorY() - (8.0 / scale) / 2.0;

        // If the x, y coordinate is not contained, return false
        if (!(sx <= x && x <= sx + (8.0 / scale) && sy <= y && y <= sy + (8.0 / scale)))
            return false;

        return true;
    }

    public void updateShape(Canvas r)
    {
        // Only a GraphicsRenderer provides a scale; other canvases are left unchanged.
        if(!(r instanceof GraphicsRenderer))
            return;

        double scale = ((GraphicsRenderer)r).getScale();
        double cx = getAnchorX();
        double cy = getAnchorY();
        double sx = cx - (8.0 / scale) / 2.0;
        double sy = cy - (8.0 / scale) / 2.0;
        double ex = sx + (8.0 / scale);
        double ey = sy + (8.0 / scale);
        // The bounds are passed as two corners, not as a width and a height.
        r.setBounds(sx, sy, ex, ey);
    }

    public OZPoint getPoint()
    {
        return new OZPoint(getAnchorX(), getAnchorY());
    }

    public Cursor getCursor()
    {
        return cursor;
    }

    /** The handle's anchor, as ShapeHandles reads it while dragging. */
    public double getX()
    {
        return getAnchorX();
    }

    public double getY()
    {
        return getAnchorY();
    }

    /** True when (x, y) lies on the handle drawn at the given scale. */
    public boolean isNear(double scale, double x, double y)
    {
        return contains(scale, x, y);
    }

    /** Draws the handle square with the canvas's current color and brush. */
    public void paint(Canvas r)
    {
        updateShape(r);
    }
}
