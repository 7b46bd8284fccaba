package oz.client.annotation;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;

import collections.ObjectArray;
import oz.client.OZRect;
import oz.client.OZPoint;

/**
 * The SelectionOuline class provides the functionality for
 * moving the selected shapes within the shape area.
 *
 */
public class SelectionOutline extends GuideShape
{
    /**
     * transformer keeps pen points inside the limits. mode follows transformer's mode: 1 preview,
     * 2 resize, 3 move.
     */
    private BoundaryChecker transformer;
    private ObjectArray points;
    private int pointCount;
    /**
     * lastX2 and lastY2 hold the last constrained pen position, truncated to int. Each drawOutline
     * call moves the rectangles by the difference from it.
     */
    private int lastX2;
    private int lastY2;
    private int mode;
    private boolean moving = false;

    /**
     * Creates an initialized SelectionOutline object.
     */
    public SelectionOutline()
    {
        transformer = new BoundaryChecker();
        points = null;
    }

    public void drawPreview(Graphics2D gc, OZPoint start, OZRect ext)
    {
        // transformer is reset before the limits, anchor and mode are set, so no state carries
        // over from an earlier drag.
        transformer.reset();
        transformer.setLimits(ext);
        transformer.setAnchor(start);
        transformer.setMode(1);
        mode = 1;
        super.update(gc, start);
    }

    @Override
    public void drawTransformed(Graphics2D g, OZPoint penCurrent)
    {
        OZPoint constrainedPoint = transformer.constrain(penCurrent);
        super.drawTransformed(g, constrainedPoint);
    }

    /**
     * Returns true if the shapes are being moved.
     * @return true if the shapes are being moved.
     */
    public boolean isMoving()
    {
        return moving;
    }

    /**
     * Starts moving the shapes.
     */
    public void startMoving()
    {
        moving = true;
    }

    /**
     * Halts the shape moving operation.
     */
    public void reset()
    {
        points = null;
        pointCount = 0;
        moving = false;
    }

    /**
     * Begins the editing process
     * @param gc
     * @param start
     * @param newPoints new data element for start points
     * @param limit
     */
    public void startEditing(Graphics2D gc, OZPoint start, ObjectArray newPoints, OZRect limit)
    {
        // A move already in progress has its old rectangle array emptied and its state reset
        // before the new one starts.
        if (isMoving())
        {
            if (points != null)
            {
                int numPoints = points.length();
                OZRect rect;

                for (int i = 0; i < numPoints; i++)
                {
                    rect = (OZRect) this.points.getAt(i);
                    rect = null;
                }

                this.points.reset();
            }

            reset();
        }

        lastX2 = (int) start.x;
        lastY2 = (int) start.y;
        // pointCount is fixed here, and all later loops use it instead of the array's current
        // length.
        pointCount = newPoints.length();

        if (this.points != null)
        {
            int numPoints = this.points.length();
            OZRect rect;

            for (int i = 0; i < numPoints; i++)
            {
                rect = (OZRect) this.points.getAt(i);
                rect = null;
            }

            this.points.reset();
        }

        // newPoints is kept by reference. drawOutline moves its rectangles in place, and the next
        // startEditing empties it.
        this.points = newPoints;
        startMoving();
        transformer.reset();
        transformer.setLimits(limit);
        transformer.setMode(3);
        mode = 3;
        transformer.setAnchor(start);

        // a working copy of each rectangle is passed on, not the stored one
        OZRect rect = new OZRect();
        for (int i = 0; i < pointCount; i++)
        {
           OZRect source = (OZRect) this.points.getAt(i);
           rect.left = source.left;
           rect.right = source.right;
           rect.top = source.top;
           rect.bottom = source.bottom;
           // Each copy widens the transformer's bounds before its outline is drawn.
           transformer.extendBounds(rect);
           super.drawBounds(gc, start, rect);
        }
    }

    @Override
    public void drawOutline(Graphics2D gc, OZPoint start)
    {
        // The pen point is constrained so the moved rectangles stay within the limits.
        OZPoint point = transformer.constrain(start);
        GeneralPath path = new GeneralPath();
        OZRect rect;
        int numPoints = pointCount;

        for (int i = 0; i < numPoints; i++)
        {
            rect = (OZRect) points.getAt(i);

            // Rectangle at the previous position.
            path.moveTo((float) rect.left, (float) rect.top);
            path.lineTo((float) rect.right, (float) rect.top);
            path.lineTo((float) rect.right, (float) rect.bottom);
            path.lineTo((float) rect.left, (float) rect.bottom);
            path.lineTo((float) rect.left, (float) rect.top);

            // The offset is relative to the previous call. Example: lastX2 100 and a constrained x
            // of 105 move every rectangle 5 to the right.
            rect.left += (int) point.x - lastX2;
            rect.top += (int) point.y - lastY2;
            rect.right += (int) point.x - lastX2;
            rect.bottom += (int) point.y - lastY2;

            ((OZRect) points.getAt(i)).left = rect.left;
            ((OZRect) points.getAt(i)).top = rect.top;
            ((OZRect) points.getAt(i)).right = rect.right;
            ((OZRect) points.getAt(i)).bottom = rect.bottom;

            // Rectangle at the new position.
            path.moveTo((float) rect.left, (float) rect.top);
            path.lineTo((float) rect.right, (float) rect.top);
            path.lineTo((float) rect.right, (float) rect.bottom);
            path.lineTo((float) rect.left, (float) rect.bottom);
            path.lineTo((float) rect.left, (float) rect.top);
        }

        // Draw path.
        gc.setStroke(new BasicStroke(1.0f));
        // Outlines drawn while moving use a 1-pixel stroke, while draw() uses the shared stroke.
        gc.setColor(fillColor);
        gc.draw(path);

        // Stored truncated, so the next offset is measured from the integer part; 105.7 is kept as
        // 105.
        lastX2 = (int) point.x;
        lastY2 = (int) point.y;
    }

    public void startResize(Graphics2D gc, OZPoint start, OZRect q, OZRect limit)
    {
        // Make sure resize keeps shape inside specified rectangle.
        transformer.reset();
        transformer.setLimits(limit);
        // updateBounds with 2 puts the transformer into resize mode, and the mode field is kept in
        // step.
        transformer.updateBounds(q, false, 2);
        mode = 2;
        transformer.setAnchor(start);
        super.drawResizeBounds(gc, start, q);
    }

    @Override
    public void drawOverlay(Graphics2D gc, OZPoint start)
    {
        // Make sure resize keeps shape inside specified rectangle.
        OZPoint constrainedPoint = transformer.constrain(start);
        super.drawOverlay(gc, constrainedPoint);
    }

    // fills the given array with the top-left corners of the rectangles
    public void copyPointsTo(ObjectArray target)
    {
        // Grows target to pointCount and fills entries 0 to pointCount-1 with new points at each
        // rectangle's current top-left.
        target.grow(pointCount);
        OZRect rect;
        for (int i = 0; i < pointCount; i++)
        {
            rect = (OZRect) points.getAt(i);
            target.put(i, new OZPoint(rect.left, rect.top));
        }
    }

    /**
     * Standard call to paint the screen using the given graphics
     * context.
     * @param gc graphics context
     */
    @Override
    public void draw(Graphics2D gc)
    {
        // Only in move mode are the rectangles drawn here; the other modes use GuideShape's
        // drawing.
        if (mode == 3)
        {
            GeneralPath path = new GeneralPath();
            OZRect rect;

            for (int i = 0; i < pointCount; i++)
            {
               rect = (OZRect) points.getAt(i);
               path.moveTo((float) rect.left, (float) rect.top);
               path.lineTo((float) rect.right, (float) rect.top);
               path.lineTo((float) rect.right, (float) rect.bottom);
               path.lineTo((float) rect.left, (float) rect.bottom);
               path.lineTo((float) rect.left, (float) rect.top);
            }

            // Draw path.
            gc.setStroke(stroke);
            gc.setColor(fillColor);
            gc.draw(path);
        }
        else
            super.draw(gc);
    }

    /**
     * Applies the current limits and mode of the latest preview, move or resize.
     */
    public OZPoint constrain(OZPoint start)
    {
        return transformer.constrain(start);
    }
}
