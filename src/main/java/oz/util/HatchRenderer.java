/*
 * Draws fill patterns and hatch lines inside a polygon on a Canvas. paintRect and paintShape turn
 * a rectangle, or a polygon and its bounds, into one fillPattern call through fillArea. fillArea
 * swaps in a width-1 brush of the given colour and puts the previous colour and brush back
 * afterwards. paintHatch builds the lines itself: a style code picks a family of parallel lines
 * spaced stepSize apart across the box. Each line goes through hatchDrawClippedLine, which
 * intersects it with the polygon's edges, sorts the hits along the line and draws only the
 * stretches between pairs of hits.
 */
package oz.util;

import collections.Brush;
import collections.ColorValue;
import collections.IntArrayList;
import collections.IntHolder;
import collections.IntPoint;
import collections.OZ;
import oz.client.OZRect;
import oz.client.OZPoint;
import oz.client.render.Canvas;
import app.client.shape.chart.ItemSet;
import app.client.shape.chart.Polygon;

/**
 * Holds no state; every method is static and works only on its arguments and the canvas passed in.
 */
public class HatchRenderer
{
    /**
     * Builds the four corners by walking from (x1, y1) along the left side, across, and back along
     * the right side. The same polygon serves as the pattern area and, when isClip is set, as the
     * clip outline. The pattern thickness is fixed at 3.
     */
    public static void paintRect(Canvas out,
                                 int fillPar, double x1, double y1,
                                 double w, double h,
                                 boolean isClip, int clipX, int clipY, int color)
    {
        // A zero width or height draws nothing; negative sizes pass this test and give a polygon
        // that extends the other way from (x1, y1).
        if ((w == 0) || (h == 0)) { return; }

        OZPoint[] pts = new OZPoint[4];
        pts[0] = new OZPoint(x1, y1);
        pts[1] = new OZPoint(x1, y1 + h);
        pts[2] = new OZPoint(x1 + w, y1 + h);
        pts[3] = new OZPoint(x1 + w, y1);
        Polygon area = new Polygon(pts, 4);
        HatchRenderer.fillArea(out, fillPar, x1, y1, w, h, area, 3, isClip,
                               clipX, clipY, color);
    }

    /**
     * The polygon's bounding box is the pattern extent, so the pattern origin follows the shape's
     * left and top; null bounds draw nothing.
     */
    public static void paintShape(Canvas out, int fillPar, Polygon poly,
                                  boolean isClip, int clipX, int clipY, int color)
    {
        OZRect polyBnds = poly.getBounds();
        if (polyBnds == null) { return; }
        HatchRenderer.fillArea(out, fillPar,
                               polyBnds.left, polyBnds.top,
                               polyBnds.getWidth(), polyBnds.getHeight(),
                               poly, 3, isClip, clipX, clipY, color);
    }

    /**
     * Spacing by style: 1 to 6 use stepSize, 7 to 12 use twice stepSize, and 14 to 17 use half of
     * it. Lines are issued as moveTo/lineTo pairs on out, with no beginDraw or endDraw in this
     * method, unlike fillArea.
     */
    public static void paintHatch(Canvas out, int style,
                                  int xMin, int yMin, int xMax, int yMax,
                                  ItemSet polygon, int stepSize)
    {
        if (stepSize <= 0) { return; }
        // Halving is integer division, so stepSize 1 gives 0 for styles 14 to 17; a zero step
        // would keep the loop test stepSize * n <= len true for ever.
        if ((style >= 14) && (style <= 17) && (stepSize / 2 <= 0)) { return; }
        switch (style)
        {
            // Style 1 draws the diagonal family at stepSize and then again at twice stepSize. With
            // step 4 the first pass gives offsets 4, 8, 12, 16, ... and the second gives 8, 16,
            // ..., so every second line is drawn twice.
            case 1:
                hatchDiagonalUp(out, xMin, yMin, xMax, yMax,
                                stepSize, polygon);
                // style 1 continues into the wider spacing of style 7
            case 7:
                hatchDiagonalUp(out, xMin, yMin, xMax, yMax,
                                2 * stepSize, polygon);
                break;
            case 2:
                hatchCross(out, xMin, yMin, xMax, yMax,
                           stepSize, polygon);
                break;
            case 3:
                hatchHorizontal(out, xMin, yMin, xMax, yMax,
                                stepSize, polygon);
                break;
            case 4:
                hatchDiagonalDown(out, xMin, yMin, xMax, yMax,
                                  stepSize, polygon);
                break;
            case 5:
                hatchGrid(out, xMin, yMin, xMax, yMax,
                          stepSize, polygon);
                break;
            case 6:
                hatchVertical(out, xMin, yMin, xMax, yMax,
                              stepSize, polygon);
                break;
            case 8:
                hatchCross(out, xMin, yMin, xMax, yMax,
                           2 * stepSize, polygon);
                break;
            case 9:
                hatchHorizontal(out, xMin, yMin, xMax, yMax,
                                2 * stepSize, polygon);
                break;
            case 10:
                hatchDiagonalDown(out, xMin, yMin, xMax, yMax,
                                  2 * stepSize, polygon);
                break;
            case 11:
                hatchGrid(out, xMin, yMin, xMax, yMax,
                          2 * stepSize, polygon);
                break;
            case 12:
                hatchVertical(out, xMin, yMin, xMax, yMax,
                              2 * stepSize, polygon);
                break;
            case 14:
                hatchDiagonalDown(out, xMin, yMin, xMax, yMax,
                                  stepSize / 2, polygon);
                break;
            case 15:
                hatchVertical(out, xMin, yMin, xMax, yMax,
                              stepSize / 2, polygon);
                break;
            case 16:
                hatchHorizontal(out, xMin, yMin, xMax, yMax,
                                stepSize / 2, polygon);
                break;
            case 17:
                hatchDiagonalUp(out, xMin, yMin, xMax, yMax,
                                stepSize / 2, polygon);
                break;
            // Codes not listed, including 13, draw nothing.
            default:
                break;
        }
    }

    //===== PRIVATE METHODS ===================================================

    private static void fillArea(Canvas out,
                                 int mode, double x1, double y1,
                                 double w, double h, Polygon area, double thick,
                                 boolean isClip, int clipX, int clipY, int color)
    {
        Object oldClip = null;
        Object newClip = null;
        // The clip is narrowed to the area's points before the brush is swapped, so the pattern is
        // confined to the polygon.
        if (isClip)
            {
                out.clipPolygon(area.getPoints(), area.getCount(), clipX, clipY);
            }
        // Both setters return the previous value, and those values are put back after endDraw, so
        // the caller's colour and brush are the same after the call as before it. The colour is
        // set to null while the pattern is drawn.
        Brush nowPen = out.createBrush(1, color);
        ColorValue old = out.setColor((ColorValue)null);
        Brush oldPen = out.setBrush(nowPen);
        out.beginDraw();
        // fillPattern receives the box as two opposite corners, (x1, y1) and (x1 + w, y1 + h), not
        // as a width and height.
        out.fillPattern(mode, x1, y1, x1 + w, y1 + h, area, thick);
        out.endDraw();
        out.setColor(old);
        out.setBrush(oldPen);
    }

    /**
     * Line n joins (xMin, yMax - stepSize*n) to (xMin + stepSize*n, yMax). n runs up to (width +
     * height) / stepSize, so the last lines reach past the opposite corner, and only the polygon
     * clipping trims them. Example: a 0..10 by 0..10 box with step 5 gives len 20 and four lines;
     * the second one is the corner-to-corner line (0,0)-(10,10).
     */
    private static void hatchDiagonalUp(Canvas out,
                                        int xMin, int yMin, int xMax, int yMax,
                                        int stepSize, ItemSet poly)
    {
        for (int n = 1, len = (xMax - xMin) + (yMax - yMin); stepSize * n <= len; n++)
            {
                int x1 = xMin;
                int y1 = yMax - stepSize * n;
                int x2 = xMin + stepSize * n;
                int y2 = yMax;
                hatchDrawClippedLine(out, x1, y1, x2, y2, poly);
            }
    }

    /**
     * This is the mirror family anchored at (xMin, yMin): line n joins (xMin, yMin + stepSize*n)
     * to (xMin + stepSize*n, yMin), at right angles to the diagonal-up lines.
     */
    private static void hatchDiagonalDown(Canvas out,
                                          int xMin, int yMin,
                                          int xMax, int yMax,
                                          int stepSize, ItemSet poly)
    {
        for (int n = 1, len = (xMax - xMin) + (yMax - yMin); stepSize * n <= len; n++)
            {
                int x1 = xMin;
                int y1 = yMin + stepSize * n;
                int x2 = xMin + stepSize * n;
                int y2 = yMin;
                hatchDrawClippedLine(out, x1, y1, x2, y2, poly);
            }
    }

    /**
     * Both diagonal families are drawn in one loop with the same n, so line n of each family ends
     * at x = xMin + stepSize*n.
     */
    private static void hatchCross(Canvas out, int xMin, int yMin,
                                   int xMax, int yMax,
                                   int stepSize, ItemSet poly)
    {
        for (int n = 1, len = (xMax - xMin) + (yMax - yMin); stepSize * n <= len; n++)
            {
                int x1 = xMin;
                int y1 = yMax - stepSize * n;
                int x2 = xMin + stepSize * n;
                int y2 = yMax;
                hatchDrawClippedLine(out, x1, y1, x2, y2, poly);
                x1 = xMin;
                y1 = yMin + stepSize * n;
                x2 = xMin + stepSize * n;
                y2 = yMin;
                hatchDrawClippedLine(out, x1, y1, x2, y2, poly);
            }
    }

    /**
     * n starts at 1, so no line is drawn on x = xMin. A line lands on xMax only when the width is
     * a multiple of stepSize; for example, width 10 with step 4 gives lines at xMin + 4 and xMin +
     * 8.
     */
    private static void hatchVertical(Canvas out,
                                      int xMin, int yMin, int xMax, int yMax,
                                      int stepSize, ItemSet poly)
    {
        for (int n = 1, len = xMax - xMin; stepSize * n <= len; n++)
            {
                int x1 = xMin + stepSize * n;
                int y1 = yMin;
                int x2 = xMin + stepSize * n;
                int y2 = yMax;
                hatchDrawClippedLine(out, x1, y1, x2, y2, poly);
            }
    }

    /**
     * Same scheme as the vertical lines, along y: the first line is at yMin + stepSize, and there
     * is none on yMin itself.
     */
    private static void hatchHorizontal(Canvas out, int xMin, int yMin,
                                        int xMax, int yMax,
                                        int stepSize, ItemSet poly)
    {
        for (int n = 1, len = yMax - yMin; stepSize * n <= len; n++)
            {
                int x1 = xMin;
                int y1 = yMin + stepSize * n;
                int x2 = xMax;
                int y2 = yMin + stepSize * n;
                hatchDrawClippedLine(out, x1, y1, x2, y2, poly);
            }
    }

    /**
     * Draws the vertical family and then the horizontal one, with the same spacing and end rules
     * as hatchVertical and hatchHorizontal.
     */
    private static void hatchGrid(Canvas out, int xMin, int yMin,
                                  int xMax, int yMax,
                                  int stepSize, ItemSet poly)
    {
        int x1, y1, x2, y2;
        for (int n = 1, len = xMax - xMin; stepSize * n <= len; n++)
            {
                x1 = xMin + stepSize * n;
                y1 = yMin;
                x2 = xMin + stepSize * n;
                y2 = yMax;
                hatchDrawClippedLine(out, x1, y1, x2, y2, poly);
            }
        for (int n = 1, len = yMax - yMin; stepSize * n <= len; n++)
            {
                x1 = xMin;
                y1 = yMin + stepSize * n;
                x2 = xMax;
                y2 = yMin + stepSize * n;
                hatchDrawClippedLine(out, x1, y1, x2, y2, poly);
            }
    }

    /**
     * Uses the even-odd rule: after sorting, hits 0 and 1 bound the first inside stretch, hits 2
     * and 3 the next, and so on. A line whose two ends are equal is skipped before any
     * intersection work.
     */
    private static void hatchDrawClippedLine(Canvas out, int xMin1, int yMin1,
                                             int xMax1, int yMax1,
                                             ItemSet polyArg)
    {
        if ((xMin1 == xMax1) && (yMin1 == yMax1)) { return; }
        int xMin2, yMin2, xMax2, yMax2;
        IntArrayList xLns = new IntArrayList();
        IntArrayList yLns = new IntArrayList();
        hatchLineToClipLines(xMin1, yMin1, xMax1, yMax1, polyArg, xLns, yLns);
        int cnt = xLns.count();
        // n steps by two over the second index of each pair, so a count of 5 draws the pairs (0,1)
        // and (2,3) and leaves index 4 undrawn.
        for (int n = 1; n < cnt; n += 2)
            {
                // A pair that falls on one point, such as where a line only touches a vertex,
                // would give a zero-length stroke and is skipped.
                if ((xLns.get(n - 1) != xLns.get(n)) ||
                    (yLns.get(n - 1) != yLns.get(n)))
                    {
                        xMin2 = xLns.get(n - 1);
                        yMin2 = yLns.get(n - 1);
                        xMax2 = xLns.get(n);
                        yMax2 = yLns.get(n);
                        out.moveTo(xMin2, yMin2);
                        out.lineTo(xMax2, yMax2);
                    }
            }
    }

    //-------------------------------------------------------------------------
    // Find clipped lines.
    //-------------------------------------------------------------------------

    private static void hatchLineToClipLines(int xMin1, int yMin1,
                                             int xMax1, int yMax1,
                                             ItemSet polyArg,
                                             IntArrayList xLns,
                                             IntArrayList yLns)
    {
        // The holders carry each hit point out of hatchCheckClippedLinePosition; they are reused
        // for every edge and read only when a hit is reported.
        IntHolder xHold = new IntHolder(0);
        IntHolder yHold = new IntHolder(0);
        int xMin2, yMin2, xMax2, yMax2;
        int position;
        int len;
        IntPoint[] ipts;
        len = polyArg.getCount();
        ipts = polyArg.getItems();
        // Edges join item n-1 to item n only, and nothing joins the last item back to the first,
        // so the outline is closed only if the item set repeats its first point at the end.
        for (int n = 1; n < len; n += 1)
            {
                xMin2 = ipts[n - 1].x;
                yMin2 = ipts[n - 1].y;
                xMax2 = ipts[n].x;
                yMax2 = ipts[n].y;
                // A zero-length edge has no direction, so every side test against it would return
                // 0.
                if ((xMin2 == xMax2) && (yMin2 == yMax2)) { continue; }
                position = hatchCheckClippedLinePosition(xMin1, yMin1, xMax1, yMax1,
                                                         xMin2, yMin2, xMax2, yMax2,
                                                         xHold, yHold);
                // Proper crossings are recorded here, and so are hatch-line ends that lie on an
                // edge, since that case also returns 1.
                if (position == HatchLine_Cross)
                    {
                        xLns.addGetIndex(xHold.value);
                        yLns.addGetIndex(yHold.value);
                    }
                else if (position > 100)
                    {
                        // A vertex on the hatch line returns 99 or 101, depending on the side of
                        // the edge's other end. Counting only 101 records a vertex once where the
                        // outline passes through the line, and zero or two times where it only
                        // touches it, which keeps the pairs right. Collinear edges (2) and misses
                        // (-1) add nothing.
                        xLns.addGetIndex(xHold.value);
                        yLns.addGetIndex(yHold.value);
                    }
            }
        // Sorting by x and then by y puts the hits in order along the hatch line: x alone decides
        // for slanted or horizontal lines, and for a vertical line all x are equal, so y decides.
        hatchSortLinePoints(xLns, yLns);
    }

    // Shell sort of the points by x, then by y.
    private static void hatchSortLinePoints(IntArrayList xLines,
                                            IntArrayList yLines)
    {
        // Sorts the lists' backing arrays in place over the first size() entries, moving x and y
        // together so each x stays with its y.
        int[] x = xLines.backingArray();
        int[] y = yLines.backingArray();
        int hc = 1;
        int sz = xLines.size();
        int xbuf, ybuf;
        // Gaps follow 1, 4, 13, 40, ..., starting from the largest one not above sz/3; for
        // example, sz 20 gives the gaps 13, 4 and 1.
        while (hc <= sz / 3) { hc = hc * 3 + 1; }
        while (hc > 0)
            {
                for (int i = hc; i < sz; i++)
                    {
                        xbuf = x[i];
                        ybuf = y[i];
                        int j = i;
                        // This is the insertion step at the current gap: earlier entries that are
                        // larger in (x, y) order shift right by hc until the held point fits.
                        while ((j > hc - 1) &&
                               ((x[j - hc] == xbuf) ?
                                (y[j - hc] > ybuf) :
                                (x[j - hc] > xbuf)))
                            {
                                x[j] = x[j - hc];
                                y[j] = y[j - hc];
                                j = j - hc;
                            }
                        x[j] = xbuf;
                        y[j] = ybuf;
                    }
                // (hc - 1) / 3 walks back down the same sequence and reaches 0 after the gap-1
                // pass, which ends the sort.
                hc = (hc - 1) / 3;
            }
    }

    /**
     * These are return codes of hatchCheckClippedLinePosition. The values 99 and 101 are built
     * from a side test and have no constant.
     */
    private static final int HatchLine_NoOverlap   = -1;
    private static final int HatchLine_Cross       = 1;
    private static final int HatchLine_OnCoForward = 2;

    // Returns -1 for no usable point, 1 when a point was stored, 2 for
    // collinear overlap, and 100 plus the side of the other end when an
    // end of the second segment lies on the first one.
    private static int hatchCheckClippedLinePosition(int xMin1, int yMin1,
                                                     int xMax1, int yMax1,
                                                     int xMin2, int yMin2,
                                                     int xMax2, int yMax2,
                                                     IntHolder xHold,
                                                     IntHolder yHold)
    {
        // s1 and s2 are the sides of the edge's ends relative to the hatch line, and t1 and t2 are
        // the sides of the hatch line's ends relative to the edge.
        int s1, s2, t1, t2;
        // exchange points
        if (xMax1 < xMin1) { int tm = xMin1; xMin1 = xMax1; xMax1 = tm;
                             tm = yMin1; yMin1 = yMax1; yMax1 = tm; }
        // After both swaps, each segment's first end has the smaller x. The side signs therefore
        // refer to a left-to-right direction, and the x range tests can compare against first then
        // second end.
        if (xMax2 < xMin2) { int tm = xMin2; xMin2 = xMax2; xMax2 = tm;
                             tm = yMin2; yMin2 = yMax2; yMax2 = tm; }
        s1 = cp_hatchCheckClippedLinePosition(xMin1, yMin1, xMax1, yMax1,
                                              xMin2, yMin2);
        s2 = cp_hatchCheckClippedLinePosition(xMin1, yMin1, xMax1, yMax1,
                                              xMax2, yMax2);
        t1 = cp_hatchCheckClippedLinePosition(xMin2, yMin2, xMax2, yMax2,
                                              xMin1, yMin1);
        t2 = cp_hatchCheckClippedLinePosition(xMin2, yMin2, xMax2, yMax2,
                                              xMax1, yMax1);
        // Strictly opposite signs in both tests mean the segments cross inside each other. A zero
        // product means some end lies on the other line, and the branches below deal with that.
        if (((s1 * s2) < 0) && ((t1 * t2) < 0))
            {
                cp_hatchClipIntersection(xMin1, yMin1, xMax1, yMax1,
                                         xMin2, yMin2, xMax2, yMax2,
                                         xHold, yHold);
                return HatchLine_Cross;
            }
        else if (s1 == 0 && s2 == 0)
            {
                // Both ends of the edge lie on the hatch line. Overlap is judged on x only, so two
                // vertical collinear segments count as overlapping, and no point is stored in
                // either case.
                if ((xMin2 > xMax1) || (xMax2 < xMin1))
                    { return HatchLine_NoOverlap; }
				else
					{ return HatchLine_OnCoForward; }
            }
        else if (s1 == 0)
            {
				// Only the edge's first end lies on the hatch line's extension. It counts only if
				// it is within the hatch segment, judged by x, or by y when the hatch segment is
				// vertical. s2 is non-zero here, so the result is 99 or 101.
				if (xMin1 != xMax1
					? ((xMin1 > xMin2) || (xMin2 > xMax1))
					: ((OZ.min(yMin1, yMax1) > yMin2) ||
					   (OZ.max(yMin1, yMax1) < yMin2)))
					{ return HatchLine_NoOverlap; }
                xHold.value = xMin2;
                yHold.value = yMin2;
				return 100 + s2;
            }
        else if (s2 == 0)
            {
				// This is the same test for the edge's second end; s1 is non-zero here, giving 99
				// or 101.
				if (xMin1 != xMax1
					? ((xMin1 > xMax2) || (xMax2 > xMax1))
					: ((OZ.min(yMin1, yMax1) > yMax2) ||
					   (OZ.max(yMin1, yMax1) < yMax2)))
					{ return HatchLine_NoOverlap; }
                xHold.value = xMax2;
                yHold.value = yMax2;
                return 100 + s1;
            }
        else if (t1 == 0)
            {
				// Neither end of the edge lies on the hatch line here, but an end of the hatch
				// segment lies on the edge's line. If it is within the edge, that end is the hit
				// and is reported like a crossing.
				if (xMin2 != xMax2
					? ((xMin2 > xMin1) || (xMin1 > xMax2))
					: ((OZ.min(yMin2, yMax2) > yMin1) ||
					   (OZ.max(yMin2, yMax2) < yMin1)))
					{ return HatchLine_NoOverlap; }
                xHold.value = xMin1;
                yHold.value = yMin1;
				return HatchLine_Cross;
            }
        else if (t2 == 0)
            {
				if (xMin2 != xMax2
					? ((xMin2 > xMax1) || (xMax1 > xMax2))
					: ((OZ.min(yMin2, yMax2) > yMax1) ||
					   (OZ.max(yMin2, yMax2) < yMax1)))
					{ return HatchLine_NoOverlap; }
                xHold.value = xMax1;
                yHold.value = yMax1;
				return HatchLine_Cross;
            }
        // Ends on the same side, or a touching end that lies outside the other segment, give no
        // hit.
        return HatchLine_NoOverlap;
    }

    // Side of the point (xMin2, yMin2) relative to the line: 1, -1 or 0.
    private static int cp_hatchCheckClippedLinePosition(int xMin1, int yMin1,
                                                        int xMax1, int yMax1,
                                                        int xMin2, int yMin2)
    {
        // This expands the cross product (xMax1 - xMin1)*(yMin2 - yMin1) - (yMax1 - yMin1)*(xMin2
        // - xMin1). Example: for the line (0,0)-(10,0), the point (5,3) gives 10*3 - 0 = 30, so 1;
        // the point (5,-3) gives -1; and (20,0) gives 0.
        double i = (xMax1 * yMin2 - yMin1 * xMax1 - xMin1 * yMin2 -
                    yMax1 * xMin2 + xMin1 * yMax1 + yMin1 * xMin2);
        if (i > 0) { return 1; }
        else if (i < 0) { return -1; }
        else { return 0; }
    }


    /**
     * Intersects the two infinite lines; the caller reaches it only after the side tests show a
     * proper crossing. fc is the cross product of the two directions and is zero for parallel
     * lines, in which case the holders keep their old values.
     */
    private static void cp_hatchClipIntersection(int xMin1, int yMin1,
                                                 int xMax1, int yMax1,
                                                 int xMin2, int yMin2,
                                                 int xMax2, int yMax2,
                                                 IntHolder xHold,
                                                 IntHolder yHold)
    {
        double fc = ((xMax2 - xMin2) * (yMax1 - yMin1) -
                     (yMax2 - yMin2) * (xMax1 - xMin1));
        if (fc == 0) { return; }
        // Worked example: (0,0)-(10,10) against (0,10)-(10,0) gives fc = 10*10 - (-10)*10 = 200,
        // and the numerator is 10*10*10 = 1000, so fx = 5; fy from the first line is 10*(5-0)/10 +
        // 0 = 5.
        double fx = ((((yMin2 - yMin1) * (xMax1 - xMin1) * (xMax2 - xMin2) +
                       xMin1 * (yMax1 - yMin1) * (xMax2 - xMin2) -
                       xMin2 * (yMax2 - yMin2) * (xMax1 - xMin1))) / fc);
        double fy;
        // y is read from whichever line is not vertical. Both cannot be vertical, because fc would
        // then be zero and the method would already have returned.
        if (xMin1 == xMax1)
            {
                fy = ((yMax2 - yMin2) * (fx - xMin2) / (xMax2 - xMin2) +
                      yMin2);
            }
        else
            {
                fy = ((yMax1 - yMin1) * (fx - xMin1) / (xMax1 - xMin1) +
                      yMin1);
            }
        // The point is rounded by OZ.round and narrowed to int for the integer point lists.
        xHold.value = (int)OZ.round(fx);
        yHold.value = (int)OZ.round(fy);
    }


}
