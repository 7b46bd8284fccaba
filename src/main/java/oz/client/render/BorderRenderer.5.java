package oz.client.render;

import collections.Brush;
import collections.ChainedHashMap;
import collections.OZ;
import collections.ObjectArray;
import oz.client.NumericValue;
import oz.client.OZRect;
import oz.client.PathList;
import oz.client.Point2;
import oz.client.repository.RepositoryAgent;
import app.client.shape.chart.Polygon;
import oz.export.pdf.DrawingSurface;

/**
 * Renders gradient-filled boxes and border strokes onto a DrawingSurface, mapping every page
 * coordinate through mapX and toDeviceY before it reaches the surface.
 */
public class BorderRenderer extends Canvas
{
    private String text = "";

    private int count;

    private FontSpec fontChecker = new FontSpec(this);

    private DrawingSurface output;
    
    private RepositoryAgent style;
    
    /**
     * Fills the device-space box with a two-colour gradient chosen by itemid, running from bgcolor
     * to transparency. Values 0 and anything outside 1 to 8 draw nothing but still balance
     * beginText with endText. Always returns true.
     */
    boolean drawBorderedRect(double xleft, double ytop, double xright, double ybottom, int itemid, int bgcolor, int transparency, int outline)
    {
        output.beginText();

        // The outline byte is divided by 255, so 0 to 255 becomes 0.0 to 1.0. It is put back to
        // 1.0 before the method returns, so later drawing is not affected.
        output.setRotation(outline/255.0);

        // Each channel is scaled to 0.0 to 1.0; a red value of 255 gives 1.0 and 128 gives about
        // 0.502.
        double fromR = OZ.red(bgcolor)/255.0;
        double fromG = OZ.green(bgcolor)/255.0;
        double fromB = OZ.blue(bgcolor)/255.0;
        double toR = OZ.red(transparency)/255.0;
        double toG = OZ.green(transparency)/255.0;
        double toB = OZ.blue(transparency)/255.0;

        // square box centred on the rectangle, used by the diagonal gradients
        double top = ytop;
        double bottom = ybottom;
        double left = xleft;
        double right = xright;

        // The shorter side is grown evenly on both ends until the box is square, with side
        // distance. For a 100 by 40 box, top and bottom each move out by 30, giving a 100 by 100
        // square with the same centre.
        double dim = xright - xleft;
        double target = ybottom - ytop;
        double distance = OZ.max(dim, target);
        if (dim < target)
        {
            left = xleft - (target - dim)/2.0;
            right = xright + (target - dim)/2.0;
        }
        else if (dim > target)
        {
            top = ytop - (dim - target)/2.0;
            bottom = ybottom + (dim - target)/2.0;
        }
        
        int pageCount;
        double midX, midY;

        switch (itemid)
        {
        default:
        case 0:
            break;
        // Cases 1 and 2 run the gradient along one edge, top to bottom and left to right. Cases 3
        // and 4 run it across the diagonal of the square box, so the angle stays at 45 degrees
        // whatever the aspect ratio.
        case 1:
            output.setMatrix(xleft, ytop, fromR, fromG, fromB, xleft, ybottom, toR, toG, toB);
            output.drawEllipse(xleft, ytop, xright, ybottom);
            output.resetTransform();
            break;
        case 2:
            output.setMatrix(xleft, ytop, fromR, fromG, fromB, xright, ytop, toR, toG, toB);
            output.drawEllipse(xleft, ytop, xright, ybottom);
            output.resetTransform();
            break;
        case 3:
            output.setMatrix(left, bottom, fromR, fromG, fromB, right, top, toR, toG, toB);
            output.drawEllipse(xleft, ytop, xright, ybottom);
            output.resetTransform();
            break;
        case 4:
            output.setMatrix(left, top, fromR, fromG, fromB, right, bottom, toR, toG, toB);
            output.drawEllipse(xleft, ytop, xright, ybottom);
            output.resetTransform();
            break;
        // Cases 5 and 6 mirror the gradient about the middle. The first half goes from the start
        // colour to the end colour, and the second half goes back again. The page count is read
        // first and given back to setLineWidth after beginPage, so it must be read before
        // beginPage runs.
        case 5:
            pageCount = output.getPageCount();
            midY = (ytop + ybottom)/2.0;
            output.setMatrix(xleft, ytop, fromR, fromG, fromB, xleft, midY, toR, toG, toB);
            output.drawEllipse(xleft, ytop, xright, ybottom);
            output.resetTransform();
            output.setMatrix(xleft, midY, toR, toG, toB, xleft, ybottom, fromR, fromG, fromB);
            output.drawEllipse(xleft, midY, xright, ybottom);
            output.resetTransform();
            output.beginPage();
            output.setLineWidth(pageCount);
            break;
            
        case 6:
            pageCount = output.getPageCount();
            midX = (xleft + xright)/2.0;
            output.setMatrix(xleft, ytop, fromR, fromG, fromB, midX, ytop, toR, toG, toB);
            output.drawEllipse(xleft, ytop, xright, ybottom);
            output.resetTransform();
            output.setMatrix(midX, ytop, toR, toG, toB, xright, ytop, fromR, fromG, fromB);
            output.drawEllipse(midX, ytop, xright, ybottom);
            output.resetTransform();
            output.beginPage();
            output.setLineWidth(pageCount);
            break;

        // Diagonal variant. The offsets (dim - target)/2 cut the square back to the real box, so
        // the path stays inside the drawn rectangle.
        case 7:
        {
            pageCount = output.getPageCount();
            output.drawEllipse(xleft, ytop, xright, ybottom);
            output.setMatrix(left, bottom, fromR, fromG, fromB, left + distance/2.0, top + distance/2.0, toR, toG, toB);
            output.resetTransform();
            output.clearPath();
            if (dim > target)
            {
                output.lineTo(xleft + (dim - target)/2.0, ytop);
                output.moveTo(xright, ytop);
                output.moveTo(xright, ybottom);
                output.moveTo(xright - (dim - target)/2.0, ybottom);
            }
            else
            {
                output.lineTo(xleft, ytop);
                output.moveTo(xright, ytop);
                output.moveTo(xright, ybottom - (target - dim)/2.0);
                output.moveTo(xleft, ytop + (target - dim)/2.0);
            }
            output.fillPath();
            output.setMatrix(right - distance/2.0, bottom - distance/2.0, toR, toG, toB, right, top, fromR, fromG, fromB);
            output.resetTransform();
            output.beginPage();
            output.setLineWidth(pageCount);
            }
            break;

        // Like case 7, but for the opposite diagonal. The box is cut back on the other corners.
        case 8:
        {
            pageCount = output.getPageCount();
            output.drawEllipse(xleft, ytop, xright, ybottom);
            output.setMatrix(left, top, fromR, fromG, fromB, right - distance/2.0, bottom - distance/2.0, toR, toG, toB);
            output.resetTransform();
            output.clearPath();
            if (dim > target)
            {
                output.lineTo(xright - (dim - target)/2.0, ytop);
                output.moveTo(xright, ytop);
                output.moveTo(xright, ybottom);
                output.moveTo(xleft + (dim - target)/2.0, ybottom);
            }
            else
            {
                output.lineTo(xright, ytop + (target - dim)/2.0);
                output.moveTo(xleft, ybottom - (target - dim)/2.0);
                output.moveTo(xleft, ybottom);
                output.moveTo(xright, ybottom);
            }
            output.fillPath();
            output.setMatrix(right - distance/2.0, bottom - distance/2.0, toR, toG, toB, right, bottom, fromR, fromG, fromB);
            output.resetTransform();
            output.beginPage();
            output.setLineWidth(pageCount);
            }
            break;
        }

        output.setRotation(1.0);
        output.endText();
        return true;
    }

    /**
     * Takes a width and height rather than right and bottom edges. For example, xleft 10 and width
     * 5 map the right edge from 15.
     */
    @Override
    public void drawFilledRect(double xleft, double ytop, double width, double stroke, int itemid,
        int bgcolor, int transparency, int outline)
    {
        drawBorderedRect(mapX(xleft), toDeviceY(ytop), mapX(xleft + width), toDeviceY(ytop + stroke), itemid, bgcolor, transparency, outline);
    }


    /**
     * Strokes the polyline through all points, then gradient-fills their device-space bounding
     * box. An empty series returns before anything is drawn. A single point gives a zero-size box.
     */
    @Override
    public void drawPointSeries(int itemid, int bgcolor, int transparency, int outline, Polygon series)
    {
        if (series.getCount() < 1)
            return;

        int count = series.getCount();
        Point2[] pts = series.getPoints();
        // The bounds start at the first mapped point, so the minimum and maximum are correct
        // without sentinel values.
        double minX = mapX(pts[0].x);
        double minY = toDeviceY(pts[0].y);
        double maxX = mapX(pts[0].x);
        double maxY = toDeviceY(pts[0].y);

        output.beginText();

        output.lineTo(mapX(pts[0].x), toDeviceY(pts[0].y));
        for (int i=1; i<count; i++)
        {
            double x = mapX(pts[i].x);
            double y = toDeviceY(pts[i].y);
            output.moveTo(x, y);
            minX = OZ.min(minX, x);
            maxX = OZ.max(maxX, x);
            minY = OZ.min(minY, y);
            maxY = OZ.max(maxY, y);
        }

        output.stroke();
        output.clearPath();

        drawBorderedRect(minX, minY, maxX, maxY, itemid, bgcolor, transparency, outline);
        
        output.endText();
    }

    @Override
    public void drawRect(double fromX, double fromY, double toX, double toY)
    {
        beginFill();
        output.fillRect(mapX(fromX), toDeviceY(fromY), mapX(toX), toDeviceY(toY));
        endFill();
    }

    /**
     * A weight of zero or less clears the paint, so nothing is stroked. If no stroke brush is
     * available the method returns before beginFill, so fills stay balanced.
     */
    @Override
    public void drawRoundedRect(double xleft, double ytop, double xright, double ybottom, double weight, int independent)
    {
        Brush brush, old = null;
        if (weight <= 0) // don't stroke rectangle
        {
            old = setPaint((Brush) null);
        }
        else
        {
            brush = getStroke(weight, independent);
            if (brush == null)
                return;
            old = setPaint(brush);
        }

        beginFill();

        // The box is pulled in by half the weight on every side, so a centred stroke stays inside
        // the given bounds. A weight of 4 moves each edge in by 2.
        output.fillRect(mapX(xleft + weight/2.0), toDeviceY(ytop + weight/2.0), mapX(xright - weight/2.0), toDeviceY(ybottom - weight/2.0));

        endFill();

        // The previous paint is put back even when it was null.
        setPaint(old);
    }

    @Override
    public void drawRectOutline(double xleft, double ytop, double xright, double ybottom, double xcurveRadius, double ycurveRadius)
    {
        beginFill();

        // An arc is drawn only when both radii are non-zero. Otherwise the plain ellipse path is
        // used.
        if (xcurveRadius != 0.0 && ycurveRadius != 0.0)
        {
            double ratio = (xright - xleft)/(xright - xleft);
            drawArcSegment(xleft, ytop, xright - xleft, ybottom - ytop, xcurveRadius * ratio, ycurveRadius * ratio);
        }
        else
        {
            output.drawEllipse(mapX(xleft), toDeviceY(ytop), mapX(xright), toDeviceY(ybottom));
        }

        endFill();
    }

    /**
     * The outline is pulled in by half the weight, like drawRoundedRect.
     */
    @Override
    public void drawRoundedRectOutline(double xleft, double ytop, double xright, double ybottom, double xradius, double yradius, double weight, int independent)
    {
        Brush brush, old = null;

        if (weight <= 0) // don't stroke rectangle
        {
            old = setPaint((Brush) null);
        }
        else
        {
            brush = getStroke(weight, independent);
            if (brush == null)
                return;
            old = setPaint(brush);
        }

        beginFill();

        if (xradius != 0.0 && yradius != 0.0)
        {
            // The radii are scaled by the inner width divided by the outer width. For a width of
            // 100 and weight 10 the ratio is 0.9, so a radius of 20 becomes 18.
            double ratio = (xright - xleft - weight)/(xright - xleft);
            drawArcSegment(xleft + weight/2.0, ytop + weight/2.0, xright - xleft - weight, ybottom - ytop - weight, xradius * ratio, yradius * ratio);
        }
        else
        {
            output.drawEllipse(mapX(xleft + weight/2.0), toDeviceY(ytop + weight/2.0), mapX(xright - weight/2.0), toDeviceY(ybottom - weight/2.0));
        }

        endFill();

        setPaint(old);
    }

    

    /**
     * Draws each side whose weight is above zero in borderC, then goes back to defaultColor.
     * shapeType 0 and unknown values draw nothing, but they still reset the colour.
     */
    @Override
    public void drawCornerBorders(int shapeType, double xleft, double ytop, double width, double height, double leftWeight, double topWeight, double rightWeight, double bottomWeight, int borderC)
    {
        output.setColorRgb(OZ.redLevel(borderC), OZ.greenLevel(borderC), OZ.blueLevel(borderC));

        double x1 = 0, y1 = 0, x2 = 0, y2 = 0;
        x1 = xleft;
        y1 = ytop;
        x2 = xleft + width;
        y2 = ytop + height;

        switch (shapeType)
        {
        default:
        case 0:
            break;
        // The sides sit inside the box. When the adjacent side exists, a 0.125 overlap is added so
        // the corners meet with no gap.
        case 1:
            if (topWeight > 0)
            {
                output.drawEllipse(mapX(x1), toDeviceY(y1), mapX(x2 + (rightWeight != 0.0 ? 0.125 : 0.0)), toDeviceY(y1 + topWeight));
                output.resetTransform();
            }
            if (leftWeight > 0)
            {
                output.drawEllipse(mapX(x1), toDeviceY(y1), mapX(x1 + leftWeight), toDeviceY(y2 + (bottomWeight != 0.0 ? 0.125 : 0.0)));
                output.resetTransform();
            }
            if (bottomWeight > 0)
            {
                output.drawEllipse(mapX(x1), toDeviceY(y2 - bottomWeight + 0.125), mapX(x2 + (rightWeight != 0.0 ? 0.125 : 0.0)), toDeviceY(y2 + 0.125));
                output.resetTransform();
            }
            if (rightWeight > 0)
            {
                output.drawEllipse(mapX(x2 - rightWeight + 0.125), toDeviceY(y1), mapX(x2 + 0.125), toDeviceY(y2 + (bottomWeight != 0.0 ? 0.125 : 0.0)));
                output.resetTransform();
            }
            break;
        // Each side is centred on the box edge, with half its weight inside and half outside. For
        // example, x2 + rightWeight - rightWeight/2 equals x2 + rightWeight/2.
        case 2:
            if (topWeight > 0)
            {
                output.drawEllipse(mapX(x1 - leftWeight/2.0), toDeviceY(y1 - topWeight/2.0), mapX(x2 + rightWeight - rightWeight/2.0), toDeviceY(y1 + topWeight - topWeight/2.0));
                output.resetTransform();
            }
            if (leftWeight > 0)
            {
                output.drawEllipse(mapX(x1 - leftWeight/2.0), toDeviceY(y1 - topWeight/2.0), mapX(x1 + leftWeight - leftWeight/2.0), toDeviceY(y2 + bottomWeight - bottomWeight/2.0));
                output.resetTransform();
            }
            if (bottomWeight > 0)
            {
                output.drawEllipse(mapX(x1 - leftWeight/2.0), toDeviceY(y2 - bottomWeight/2.0), mapX(x2 + rightWeight - rightWeight/2.0), toDeviceY(y2 + bottomWeight - bottomWeight/2.0));
                output.resetTransform();
            }
            if (rightWeight > 0)
            {
                output.drawEllipse(mapX(x2 - rightWeight/2.0), toDeviceY(y1 - topWeight/2.0), mapX(x2 + rightWeight - rightWeight/2.0), toDeviceY(y2 + bottomWeight - bottomWeight/2.0));
                output.resetTransform();
            }
            break;
        // The sides sit outside the box. They are extended over the neighbouring weights, less
        // 0.125, so the outer corners are filled in.
        case 3:
            if (topWeight > 0)
            {
                output.drawEllipse(mapX(x1 - (leftWeight != 0.0 ? leftWeight - 0.125 : 0.0)), toDeviceY(y1 - (topWeight != 0.0 ? topWeight - 0.125 : 0.0)), mapX(x2 + (rightWeight)), toDeviceY(y1 + 0.125));
                output.resetTransform();
            }
            if (leftWeight > 0)
            {
                output.drawEllipse(mapX(x1 - (leftWeight != 0.0 ? leftWeight - 0.125 : 0.0)), toDeviceY(y1 - (topWeight != 0.0 ? topWeight - 0.125 : 0.0)), mapX(x1 + 0.125), toDeviceY(y2 + bottomWeight));
                output.resetTransform();
            }
            if (bottomWeight > 0)
            {
                output.drawEllipse(mapX(x1 - (leftWeight != 0.0 ? leftWeight - 0.125 : 0.0)), toDeviceY(y2), mapX(x2 + rightWeight), toDeviceY(y2 + bottomWeight));
                output.resetTransform();
            }
            if (rightWeight > 0)
            {
                output.drawEllipse(mapX(x2), toDeviceY(y1 - (topWeight != 0.0 ? topWeight - 0.125 : 0.0)), mapX(x2 + rightWeight), toDeviceY(y2 + bottomWeight));
                output.resetTransform();
            }
            break;
        }

        output.setColorRgb(OZ.redLevel(this.defaultColor), OZ.greenLevel(this.defaultColor), OZ.blueLevel(this.defaultColor));
    }

    /**
     * Builds an outline rectangle for each side from the summed weights. Only the single side
     * chosen by shapeType is stroked, using the stipple patterns and the margin.
     */
    @Override
    public void drawEdgeBorders(int shapeType, double xleft, double ytop,
                                double width, double height, NumericValue leftWeight, NumericValue topWeight, NumericValue rightWeight,
                                NumericValue bottomWeight, PathList stipplePatterns, double margin, int borderC)
    {
        double x1 = 0, y1 = 0, x2 = 0, y2 = 0;
        double xw1, yw1, xw2, yw2;

        // Each NumericValue is reduced to one width with getSummary. That width decides whether a
        // side exists and how far it reaches.
        yw1 = topWeight.getSummary();
        xw1 = leftWeight.getSummary();
        yw2 = bottomWeight.getSummary();
        xw2 = rightWeight.getSummary();

        OZRect box = new OZRect();
        
        x1 = xleft;
        y1 = ytop;
        x2 = xleft + width;
        y2 = ytop + height;

        ObjectArray top = new ObjectArray(OZRect.class);
        ObjectArray left = new ObjectArray(OZRect.class);
        ObjectArray bottom = new ObjectArray(OZRect.class);
        ObjectArray right = new ObjectArray(OZRect.class);

        if (yw1 > 0)
        {
            box = new OZRect(mapX(x1 - xw1/2.0), toDeviceY(y1 - yw1/2.0), mapX(x2 + xw2 - xw2/2.0), toDeviceY(y1 + yw1 - yw1/2.0));
            // Every side box is shifted by 0.0625 on both axes in device space, after mapping.
            box.translate(0.0625, 0.0625);
            appendOffsetY(top, box, topWeight);
        }
        if (xw1 > 0)
        {
            box = new OZRect(mapX(x1 - xw1/2.0), toDeviceY(y1 - yw1/2.0), mapX(x1 + xw1 - xw1/2.0), toDeviceY(y2 + yw2 - yw2/2.0));
            box.translate(0.0625, 0.0625);
            appendOffsetX(left, box, leftWeight);
        }
        if (yw2 > 0)
        {
            box = new OZRect(mapX(x1 - xw1/2.0), toDeviceY(y2 - yw2/2.0), mapX(x2 + xw2 - xw2/2.0), toDeviceY(y2 + yw2 - yw2/2.0));
            box.translate(0.0625, 0.0625);
            appendOffsetMaxY(bottom, box, bottomWeight);
        }
        if (xw2 > 0)
        {
            box = new OZRect(mapX(x2 - xw2/2.0), toDeviceY(y1 - yw1/2.0), mapX(x2 + xw2 - xw2/2.0), toDeviceY(y2 + yw2 - yw2/2.0));
            box.translate(0.0625, 0.0625);
            appendOffsetMaxX(right, box, rightWeight);
        }

        output.setColorRgb(OZ.redLevel(borderC), OZ.greenLevel(borderC), OZ.blueLevel(borderC));

        // Empty paths are passed for both extra arguments of computeControlPointsX and
        // computeControlPointsY.
        PathList empty = new PathList("");
        
        switch (shapeType)
        {
        default:
        case 0:
            break;
        // Cases 1 and 2 stroke the left or right side vertically, with the margin mapped through
        // toDeviceY. Cases 3 and 4 stroke the top or bottom side horizontally, with the margin
        // mapped through mapX. The adjacent sides are passed in so the ends can join.
        case 1:
            if (xw1 > 0)
            {
                strokeSequenceY(true, left, computeControlPointsY(left, top, bottom, empty, empty), stipplePatterns, toDeviceY(margin));
            }
            break;
        case 2:
            if (xw2 > 0)
            {
                strokeSequenceY(false, right, computeControlPointsY(right, top, bottom, empty, empty), stipplePatterns, toDeviceY(margin));
            }
            break;
        case 3:
            if (yw1 > 0)
            {
                strokeSequenceX(true, top, computeControlPointsX(top, left, right, empty, empty), stipplePatterns, mapX(margin));
            }
            break;
        case 4:
            if (yw2 > 0)
            {
                strokeSequenceX(false, bottom, computeControlPointsX(bottom, left, right, empty, empty), stipplePatterns, mapX(margin));
            }
            break;
        }

        output.setColorRgb(OZ.redLevel(this.defaultColor), OZ.greenLevel(this.defaultColor), OZ.blueLevel(this.defaultColor));
    }

    ChainedHashMap glyphCache = new ChainedHashMap();
    private int defaultColor;

    ObjectArray objectType = new ObjectArray(Object.class);
}
