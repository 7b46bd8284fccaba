package oz.util;

import collections.ObjectArray;
import oz.client.OZRect;
import oz.client.OZPoint;

public class PolylineBuilder {

    /**
     * Converts rectangle end points into curves. Only each rectangle's right/bottom corner becomes
     * a point; a curve is emitted only when it has at least two points, so a run of one point is
     * dropped. Returns an empty list when nothing qualifies.
     */
    public static ObjectArray buildPolylines(ObjectArray bds, boolean buildSegment, boolean closedSegment) {
        ObjectArray pls = new ObjectArray(CatmullRomCurve.class);
        CatmullRomCurve cr = null;
        ObjectArray pnts = new ObjectArray(OZPoint.class);

        // Segment mode treats each rectangle as a step from (left, top) to (right, bottom) and
        // chains steps whose start equals the previous end.
        if (buildSegment) { // Build some segments.
            double startX, startY, oldX, oldY;
            int i;

            if (bds.length() < 1)
                return pls;

            // The first rectangle seeds the chain once the list is known to hold at least one
            // rectangle.
            oldX = startX = ((OZRect) bds.get(0)).right;
            oldY = startY = ((OZRect) bds.get(0)).bottom;
            pnts.appendIndex(new OZPoint(startX, startY));

            for (i = 1; i < bds.length(); i++) {
                // A rectangle continues the current run only if its start exactly equals the
                // previous end; doubles are compared with ==, so no tolerance applies.
                if (oldX == ((OZRect) bds.get(i)).left && oldY == ((OZRect) bds.get(i)).top) { // Same "start" as the "end" of the previous point.
                    // A zero-length step overwrites the last point instead of appending, so the
                    // run never holds two equal neighbours.
                    if (oldX == ((OZRect) bds.get(i)).right && oldY == ((OZRect) bds.get(i)).bottom) // Both "right" and "bottom" are the same as neighbour "left" and "top" respectively.
                        pnts.set(pnts.length() - 1, new OZPoint(((OZRect) bds.get(i)).right, ((OZRect) bds.get(i)).bottom));
                    else
                        pnts.appendIndex(new OZPoint(((OZRect) bds.get(i)).right, ((OZRect) bds.get(i)).bottom));
                } else { // The "start" is not the same as the neighbour's "end".
                    // A break in the chain closes the current run and starts a new one from this
                    // rectangle's end point.
                    if (pnts.length() > 1) {
                        if (closedSegment)
                            cr = new ClosedSegment(pnts, pnts.length());
                        else
                            cr = new CatmullRomCurve(pnts, pnts.length());
                        pls.appendIndex(cr);
                    }

                    // The same point list is cleared and refilled for the next run after the curve
                    // has been built from it.
                    pnts.reset();
                    pnts.appendIndex(new OZPoint(((OZRect) bds.get(i)).right, ((OZRect) bds.get(i)).bottom));
                }

                // The previous end is updated on every pass, whether the run was extended or
                // restarted.
                oldX = ((OZRect) bds.get(i)).right;
                oldY = ((OZRect) bds.get(i)).bottom;
            }

            // Flushes the last run, which no break in the loop closes.
            if (pnts.length() > 1) { // Normal end.
                if (closedSegment)
                    cr = new ClosedSegment(pnts, pnts.length());
                else
                    cr = new CatmullRomCurve(pnts, pnts.length());

                pls.appendIndex(cr);
            }
        } else {
            // Point mode ignores the left/top corners and keeps only end points that differ from
            // the one before.
            if (bds.length() < 1)
                return pls;

            // oldPnt is changed in place below, so each stored point is a new OZPoint copied from
            // it, never oldPnt itself.
            OZPoint oldPnt = new OZPoint(((OZRect) bds.elementAt(0)).right, ((OZRect) bds.elementAt(0)).bottom);
            pnts.appendIndex(new OZPoint(oldPnt));
            for (int i = 1; i < bds.length(); i++)
                if (oldPnt.x != ((OZRect) bds.elementAt(i)).right || oldPnt.y != ((OZRect) bds.elementAt(i)).bottom) {
                    oldPnt.x = ((OZRect) bds.elementAt(i)).right;
                    oldPnt.y = ((OZRect) bds.elementAt(i)).bottom;
                    pnts.appendIndex(new OZPoint(oldPnt));
                }

            if (pnts.length() > 1) { // Normal end.
                if (closedSegment)
                    cr = new ClosedSegment(pnts, pnts.length());
                else
                    cr = new CatmullRomCurve(pnts, pnts.length());

                pls.appendIndex(cr);
            }
        }

        return pls;
    }

    /**
     * Builds a closed curve through the given points and returns its traced outline as a chart
     * polygon.
     */
    public static app.client.shape.chart.Polygon toChartShape(ObjectArray pointArray) {
        CatmullRomCurve acr = new CatmullRomCurve(pointArray, pointArray.length(), 1.0);
        ObjectArray temppnts = new ObjectArray(OZPoint.class);
        acr.appendClosedPath(temppnts);
        pointArray = null;
        OZPoint[] vertices = new OZPoint[temppnts.length()];

        // Copies the traced points into an array sized exactly to their count for the Polygon
        // constructor.
        for (int i = 0; i < vertices.length; i++) {
            vertices[i] = (OZPoint) temppnts.get(i);
        }

        temppnts = null;
        return new app.client.shape.chart.Polygon(vertices, vertices.length);
    }

}
