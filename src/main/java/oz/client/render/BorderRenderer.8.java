package oz.client.render;

import collections.Brush;
import collections.ChainedHashMap;
import collections.ColorValue;
import collections.DoubleArray;
import collections.OZ;
import collections.ObjectArray;
import oz.client.NumericValue;
import oz.client.OZRect;
import oz.client.PathList;
import oz.client.Point2;
import oz.client.repository.RepositoryAgent;
import oz.export.pdf.DrawingSurface;
import oz.util.DashRenderer;
import oz.viewer.action.ViewerContext;

public class BorderRenderer extends Canvas {
    private String text = "";
    private ViewerContext viewerContext;
    private boolean active;
    private int state;
    private FontSpec fontSpec = new FontSpec(this);
    private RepositoryAgent agent;

    private boolean enabled = true;

    ChainedHashMap glyphCache = new ChainedHashMap();

    private DrawingSurface output;
    ObjectArray objectType = new ObjectArray(Object.class);

    @Override
    public void end(Object markupToken) {
        output.endText();
    }

    private void drawCommands(ObjectArray commands, int color) {
        output.setColorRgb(OZ.getRed(color), OZ.getGreen(color), OZ.getBlue(color));
        output.clearPath();
        // invoke all of the drawing commands
        for (int i = 0; i < commands.getCount(); i++) {
            PathCommand cmd = (PathCommand)commands.get(i);
            cmd.applyTo(output);
        }
        output.resetTransform();
    }

    private void drawCurveSegment(double x1, double y1, double x2, double y2, double x3, double y3) {
        output.beginText();
        output.clearPath();
        output.lineTo(x1, y1);
        output.moveTo(x2, y2);
        output.moveTo(x3, y3);
        output.fillPath();
        output.stroke();
    }

    /**
     * Widens the horizontal extents of the rectangles with those of the neighbouring lists
     * and collects the start and end points of each rectangle.
     */
    private ObjectArray computeControlPointsX(ObjectArray a_points, ObjectArray x_newLeft, ObjectArray x_newRight, PathList y_segmentCoords, PathList d_segmentCoords) {
        OZRect point;
        double x_start;
        int y_prevCount;
        int y_nextCount;
        double x_minPrev;
        double x_maxPrev;
        double x_minNext;
        double x_maxNext;
        int x_pointCount;
        ObjectArray x_controlPoints;
        int d_i;

        x_controlPoints = new ObjectArray(Point2.class);
        x_pointCount = a_points.length();
        if (x_pointCount > 0) {
            y_prevCount = x_newLeft.length();
            y_nextCount = x_newRight.length();
            // left side of start point
            if ((y_prevCount > 0) && (y_segmentCoords.getPath((y_prevCount > 1) ? y_prevCount - 2 : 0) == null)) {
                x_minPrev = ((OZRect)x_newLeft.getAt(y_prevCount - 1)).x2;
            }
            else {
                x_minPrev = ((OZRect)a_points.getAt(0)).x1;
            }
            // right side of start point
            if ((y_nextCount > 0) && (d_segmentCoords.getPath((y_nextCount > 1) ? y_nextCount - 2 : 0) == null)) {
                x_start = ((OZRect)x_newRight.getAt(y_nextCount - 1)).x1;
            }
            else {
                x_start = ((OZRect)a_points.getAt(0)).x2;
            }
            x_controlPoints.appendIndex(new Point2(x_minPrev, x_start));
        }
        // Fewer than three rectangles have no interior entries, so only the start point gathered
        // above is returned.
        if (x_pointCount > 2) {
            y_prevCount = x_newLeft.length();
            y_nextCount = x_newRight.length();
            x_minPrev = ((OZRect)a_points.getAt(x_pointCount - 2)).x1;
            x_maxPrev = ((OZRect)a_points.getAt(x_pointCount - 2)).x2;
            // Walks the interior rectangles from the second-to-last back to index 1, so the first
            // and last entries keep their own extents. The running min/max carries over between
            // steps, so each rectangle is widened to cover every later one as well.
            for (d_i = x_pointCount - 2; d_i > 0; d_i--) {
                point = ((OZRect)a_points.getAt(d_i));
                x_minPrev = OZ.min(x_minPrev, point.x1);
                x_maxPrev = OZ.max(x_maxPrev, point.x2);
                // Maps index d_i onto the left list aligned from its end. The offset is
                // y_prevCount - x_pointCount; with 5 points and 4 left entries, d_i = 3 reads left
                // entry 2.
                if ((y_prevCount > 2) && ((y_prevCount - x_pointCount) + d_i > 0)) {
                    x_minPrev = OZ.min(x_minPrev, ((OZRect)x_newLeft.getAt((y_prevCount - x_pointCount) + d_i)).x1);
                    // When the neighbouring segment has no dash path, the end point is taken from
                    // the neighbour's inner edge (x2). Otherwise it falls back to the running
                    // maximum.
                    x_minNext = (y_segmentCoords.getPath(((y_prevCount - x_pointCount) + d_i > 1) ? (y_prevCount - x_pointCount) + d_i - 1 : 0) == null) ? ((OZRect)x_newLeft.getAt((y_prevCount - x_pointCount) + d_i)).x2 : x_maxPrev;
                }
                else if (y_prevCount > 0) {
                    if (y_segmentCoords.getPath(0) == null) {
                        x_minPrev = OZ.min(x_minPrev, ((OZRect)x_newLeft.getAt(0)).x2);
                    }
                    else {
                        x_minPrev = OZ.min(x_minPrev, ((OZRect)x_newLeft.getAt(0)).x1);
                    }
                    x_minNext = x_minPrev;
                }
                else {
                    x_minNext = ((OZRect)a_points.getAt(0)).x1;
                }
                if ((y_nextCount > 2) && (y_nextCount - x_pointCount) + d_i > 0) {
                    x_maxPrev = OZ.max(x_maxPrev, ((OZRect)x_newRight.getAt((y_nextCount - x_pointCount) + d_i)).x2);
                    x_maxNext = (d_segmentCoords.getPath(((y_nextCount - x_pointCount) + d_i > 1) ? (y_nextCount - x_pointCount) + d_i - 1 : 0) == null) ? ((OZRect)x_newRight.getAt((y_nextCount - x_pointCount) + d_i)).x1 : x_maxPrev;
                }
                else if (y_nextCount > 0) {
                    if (d_segmentCoords.getPath(0) == null) {
                        x_maxPrev = OZ.max(x_maxPrev, ((OZRect)x_newRight.getAt(0)).x1);
                    }
                    else {
                        x_maxPrev = OZ.max(x_maxPrev, ((OZRect)x_newRight.getAt(0)).x2);
                    }
                    x_maxNext = x_maxPrev;
                }
                else {
                    x_maxNext = ((OZRect)a_points.getAt(0)).x2;
                }
                // The same rectangle object is written back after it is modified in place. Later
                // iterations therefore see the widened bounds through a_points.
                point.x1 = x_minPrev;
                point.x2 = x_maxPrev;
                a_points.put(d_i, point);
                x_controlPoints.appendIndex(new Point2(x_minNext, x_maxNext));
            }
            // Closes the sequence by repeating the first control point as a copy. Only sequences
            // of three or more rectangles get interior points and this closing point.
            x_controlPoints.appendIndex(new Point2((Point2)x_controlPoints.getAt(0)));
        }
        return x_controlPoints;
    }

    /**
     * Widens the vertical extents of the rectangles with those of the neighbouring lists
     * and collects the start and end points of each rectangle.
     */
    private ObjectArray computeControlPointsY(ObjectArray a_points, ObjectArray x_newBottom, ObjectArray x_newTop, PathList y_segmentCoords, PathList d_segmentCoords) {
        int d_i;
        OZRect point;
        double x_start;
        int y_prevCount;
        int y_nextCount;
        double x_prevTop;
        double x_prevBottom;
        double x_nextTop;
        double x_nextBottom;
        int x_pointCount;
        ObjectArray x_controlPoints;

        x_controlPoints = new ObjectArray(Point2.class);
        x_pointCount = a_points.length();
        if (x_pointCount > 0) {
            y_prevCount = x_newBottom.length();
            y_nextCount = x_newTop.length();
            // left side of start point
            if ((y_prevCount > 0) && (y_segmentCoords.getPath((y_prevCount > 1) ? y_prevCount - 2 : 0) == null)) {
                x_prevTop = ((OZRect)x_newBottom.getAt(y_prevCount - 1)).y2;
            }
            else {
                x_prevTop = ((OZRect)a_points.getAt(0)).y1;
            }
            // right side of start point
            if ((y_nextCount > 0) && (d_segmentCoords.getPath((y_nextCount > 1) ? y_nextCount - 2 : 0) == null)) {
                x_start = ((OZRect)x_newTop.getAt(y_nextCount - 1)).y1;
            }
            else {
                x_start = ((OZRect)a_points.getAt(0)).y2;
            }
            x_controlPoints.appendIndex(new Point2(x_prevTop, x_start));
        }
        if (x_pointCount > 2) {
            y_prevCount = x_newBottom.length();
            y_nextCount = x_newTop.length();
            x_prevTop = ((OZRect)a_points.getAt(x_pointCount - 2)).y1;
            x_prevBottom = ((OZRect)a_points.getAt(x_pointCount - 2)).y2;
            for (d_i = x_pointCount - 2; d_i > 0; d_i--) {
                point = ((OZRect)a_points.getAt(d_i));
                x_prevTop = OZ.min(x_prevTop, point.y1);
                x_prevBottom = OZ.max(x_prevBottom, point.y2);
                // Same alignment as the horizontal case: the bottom list is indexed from its end,
                // using offset y_prevCount - x_pointCount.
                if ((y_prevCount > 2) && ((y_prevCount - x_pointCount) + d_i > 0)) {
                    x_prevTop = OZ.min(x_prevTop, ((OZRect)x_newBottom.getAt((y_prevCount - x_pointCount) + d_i)).y1);
                    // With no dash path on the neighbouring segment, the end point is the
                    // neighbour's y2. Otherwise it is the running minimum top.
                    x_nextTop = (y_segmentCoords.getPath(((y_prevCount - x_pointCount) + d_i > 1) ? (y_prevCount - x_pointCount) + d_i - 1 : 0) == null) ? ((OZRect)x_newBottom.getAt((y_prevCount - x_pointCount) + d_i)).y2 : x_prevTop;
                }
                else if (y_prevCount > 0) {
                    if (y_segmentCoords.getPath(0) == null) {
                        x_prevTop = OZ.min(x_prevTop, ((OZRect)x_newBottom.getAt(0)).y2);
                    }
                    else {
                        x_prevTop = OZ.min(x_prevTop, ((OZRect)x_newBottom.getAt(0)).y1);
                    }
                    x_nextTop = x_prevTop;
                }
                else {
                    x_nextTop = ((OZRect)a_points.getAt(0)).y1;
                }
                if ((y_nextCount > 2) && (y_nextCount - x_pointCount) + d_i > 0) {
                    x_prevBottom = OZ.max(x_prevBottom, ((OZRect)x_newTop.getAt((y_nextCount - x_pointCount) + d_i)).y2);
                    x_nextBottom = (d_segmentCoords.getPath(((y_nextCount - x_pointCount) + d_i > 1) ? (y_nextCount - x_pointCount) + d_i - 1 : 0) == null) ? ((OZRect)x_newTop.getAt((y_nextCount - x_pointCount) + d_i)).y1 : x_prevBottom;
                }
                else if (y_nextCount > 0) {
                    if (d_segmentCoords.getPath(0) == null) {
                        x_prevBottom = OZ.max(x_prevBottom, ((OZRect)x_newTop.getAt(0)).y1);
                    }
                    else {
                        x_prevBottom = OZ.max(x_prevBottom, ((OZRect)x_newTop.getAt(0)).y2);
                    }
                    x_nextBottom = x_prevBottom;
                }
                else {
                    x_nextBottom = ((OZRect)a_points.getAt(0)).y2;
                }
                // Writes the widened vertical extent back into the shared rectangle, which later
                // iterations and callers read.
                point.y1 = x_prevTop;
                point.y2 = x_prevBottom;
                a_points.put(d_i, point);
                x_controlPoints.appendIndex(new Point2(x_nextTop, x_nextBottom));
            }
            // Repeats the first control point at the end so the closing entry matches the start.
            x_controlPoints.appendIndex(new Point2((Point2)x_controlPoints.getAt(0)));
        }
        return x_controlPoints;
    }

    private void appendOffsetY(ObjectArray xyPoints, OZRect xyBounds, NumericValue d_offset) {
        double y_delta;
        DoubleArray y_segments = d_offset.getValues();
        if ((y_segments != null) && (y_segments.getSize() > 0)) {
            // The untouched bounds are appended first, so the list always holds the full rectangle
            // at index 0 followed by one entry per band.
            xyPoints.appendIndex(new OZRect(xyBounds));
            // The values after the first are read as pairs of gap then length, so a trailing
            // unpaired value is ignored. For example, [2, 1, 3] gives one pair: a first band of 2,
            // then a gap of 1 and a band of 3.
            int y_maxSegment = ((y_segments.getSize() - 1) / 2);
            y_delta = y_segments.get(0);
            double y_prevStart = xyBounds.y2;
            // Bands grow downward from the original y2. For [2, 1, 3] with y2 = 10, the appended
            // ranges are y 8–10, then 5–7.
            xyBounds.y1 = y_prevStart - y_delta;
            xyPoints.appendIndex(new OZRect(xyBounds));
            for (int y_i = 0; y_i < y_maxSegment; y_i++) {
                double p_delta = y_delta + y_segments.get((2 * y_i) + 1);
                xyBounds.y2 = y_prevStart - p_delta;
                y_delta = p_delta + y_segments.get((2 * y_i) + 2);
                xyBounds.y1 = y_prevStart - y_delta;
                xyPoints.appendIndex(new OZRect(xyBounds));
            }
        }
        else {
            // With no offset values, only the full rectangle is added. Callers then see a single
            // entry.
            xyPoints.appendIndex(new OZRect(xyBounds));
        }
    }

    private void appendOffsetX(ObjectArray xyPoints, OZRect xyBounds, NumericValue d_offset) {
        double a_delta;
        DoubleArray a_segments = d_offset.getValues();
        if ((a_segments != null) && (a_segments.getSize() > 0)) {
            xyPoints.appendIndex(new OZRect(xyBounds));
            int a_maxSegment = ((a_segments.getSize() - 1) / 2);
            a_delta = a_segments.get(0);
            double a_prevStart = xyBounds.x2;
            // Same layout as appendOffsetY, measured leftward from x2.
            xyBounds.x1 = a_prevStart - a_delta;
            xyPoints.appendIndex(new OZRect(xyBounds));
            for (int a_i = 0; a_i < a_maxSegment; a_i++) {
                double r_delta = a_delta + a_segments.get((2 * a_i) + 1);
                xyBounds.x2 = a_prevStart - r_delta;
                a_delta = r_delta + a_segments.get((2 * a_i) + 2);
                xyBounds.x1 = a_prevStart - a_delta;
                xyPoints.appendIndex(new OZRect(xyBounds));
            }
        }
        else {
            xyPoints.appendIndex(new OZRect(xyBounds));
        }
    }

    private void appendOffsetMaxY(ObjectArray xyPoints, OZRect xyBounds, NumericValue d_offset) {
        double b_delta;
        DoubleArray b_segments = d_offset.getValues();
        if ((b_segments != null) && (b_segments.getSize() > 0)) {
            xyPoints.appendIndex(new OZRect(xyBounds));
            int b_maxSegment = ((b_segments.getSize() - 1) / 2);
            b_delta = b_segments.get(0);
            double b_prevStart = xyBounds.y1;
            // Bands grow from y1 toward larger y. For [2, 1, 3] with y1 = 0, the ranges are 0–2,
            // then 3–6.
            xyBounds.y2 = b_prevStart + b_delta;
            xyPoints.appendIndex(new OZRect(xyBounds));
            for (int b_i = 0; b_i < b_maxSegment; b_i++) {
                double f_delta = b_delta + b_segments.get((2 * b_i) + 1);
                xyBounds.y1 = b_prevStart + f_delta;
                b_delta = f_delta + b_segments.get((2 * b_i) + 2);
                xyBounds.y2 = b_prevStart + b_delta;
                xyPoints.appendIndex(new OZRect(xyBounds));
            }
        }
        else {
            xyPoints.appendIndex(new OZRect(xyBounds));
        }
    }

    private void appendOffsetMaxX(ObjectArray xyPoints, OZRect xyBounds, NumericValue d_offset) {
        double b_delta;
        DoubleArray b_segments = d_offset.getValues();
        if ((b_segments != null) && (b_segments.getSize() > 0)) {
            xyPoints.appendIndex(new OZRect(xyBounds));
            int b_maxSegment = ((b_segments.getSize() - 1) / 2);
            b_delta = b_segments.get(0);
            double b_prevStart = xyBounds.x1;
            // Same layout as appendOffsetMaxY, measured rightward from x1.
            xyBounds.x2 = b_prevStart + b_delta;
            xyPoints.appendIndex(new OZRect(xyBounds));
            for (int b_i = 0; b_i < b_maxSegment; b_i++) {
                double f_delta = b_delta + b_segments.get((2 * b_i) + 1);
                xyBounds.x1 = b_prevStart + f_delta;
                b_delta = f_delta + b_segments.get((2 * b_i) + 2);
                xyBounds.x2 = b_prevStart + b_delta;
                xyPoints.appendIndex(new OZRect(xyBounds));
            }
        }
        else {
            xyPoints.appendIndex(new OZRect(xyBounds));
        }
    }

    private void strokeSequenceX(boolean p_islast, ObjectArray xyAdjusted, ObjectArray xyPoints, PathList y_segments, double a_y) {
        // Index 0 is the full rectangle, so when bands exist only entries from 1 onward are
        // stroked. Each entry is paired with dash path i-1.
        if (xyAdjusted.getSize() > 1) {
            for (int a_i_ = 1; a_i_ < xyAdjusted.getSize(); a_i_++) {
                strokeDashedX(p_islast, (OZRect)xyAdjusted.get(a_i_), (Point2)xyPoints.getAt(a_i_), y_segments.getPath(a_i_ - 1), a_y);
            }
        }
        else {
            strokeDashedX(p_islast, (OZRect)xyAdjusted.get(0), (Point2)xyPoints.getAt(0), y_segments.getPath(0), a_y);
        }
    }

    private void strokeSequenceY(boolean p_islast, ObjectArray xyAdjusted, ObjectArray xyPoints, PathList y_segments, double a_y) {
        if (xyAdjusted.getSize() > 1) {
            for (int b_i_ = 1; b_i_ < xyAdjusted.getSize(); b_i_++) {
                strokeDashedY(p_islast, (OZRect)xyAdjusted.get(b_i_), (Point2)xyPoints.getAt(b_i_), y_segments.getPath(b_i_ - 1), a_y);
            }
        }
        else {
            strokeDashedY(p_islast, (OZRect)xyAdjusted.get(0), (Point2)xyPoints.getAt(0), y_segments.getPath(0), a_y);
        }
    }

    private void strokeDashedX(boolean p_isfirst, OZRect xyAdjusted, Point2 xyPoint, DoubleArray y_phases, double a_y) {
        if (y_phases == null) {
            // Without a dash pattern the whole rectangle is drawn as one solid segment.
            output.drawEllipse(xyAdjusted.x1, xyAdjusted.y1, xyAdjusted.x2, xyAdjusted.y2);
            output.resetTransform();
            return;
        }
        // Dash phases are read as on/off pairs, so an odd trailing value is ignored. The period is
        // the sum of all pairs.
        int x_maxPhase = (y_phases.getSize() / 2);
        int x_j;
        double r_start;
        double a_start;
        int g_on;
        double g_period = 0.0;
        for (int x_i = 0; x_i < x_maxPhase; x_i++) {
            g_period = g_period + y_phases.get(2 * x_i) + y_phases.getAt((2 * x_i) + 1);
        }
        r_start = 0.0;
        // g_on records which side of the origin the left edge started on. This lets the loop below
        // move the phase in one direction only and then stop.
        g_on = (xyAdjusted.x1 < a_y) ? 1 : 0;
        // shift the pattern start by whole periods so that it begins at or before the left edge
        while (true) {
            // If the period is zero, this loop never ends while the edge lies before the origin.
            if (xyAdjusted.x1 < a_y + r_start) {
                if (g_on != 0) {
                    g_on = 1;
                    r_start -= g_period;
                    continue;
                }
                r_start -= g_period;
            }
            else if (g_on != 1) {
                g_on = 0;
                r_start += g_period;
                continue;
            }
            break;
        }
        OZRect xyBounds = new OZRect(xyAdjusted);
        x_j = 0;
        // Repeats the whole pattern until an "on" segment starts past the right edge. The result
        // is that every dash overlapping the rectangle is drawn, clipped to its bounds.
        while (x_j == 0) {
            for (int d_i = 0; d_i < x_maxPhase; d_i++) {
                a_start = y_phases.get(2 * d_i);
                double f_len = a_start;
                xyBounds.x1 = a_y + r_start;
                r_start += f_len;
                xyBounds.x2 = a_y + r_start;
                if (xyBounds.x2 > xyAdjusted.x1) {
                    if (xyBounds.x1 > xyAdjusted.x2) {
                        x_j = 1;
                        break;
                    }
                    else {
                        // Each dash is clipped to the adjusted rectangle before it is drawn.
                        if (xyBounds.x1 < xyAdjusted.x1) {
                            xyBounds.x1 = xyAdjusted.x1;
                        }
                        if (xyBounds.x2 > xyAdjusted.x2) {
                            xyBounds.x2 = xyAdjusted.x2;
                        }
                        output.drawEllipse(xyBounds.x1, xyBounds.y1, xyBounds.x2, xyBounds.y2);
                        output.resetTransform();
                    }
                }
                r_start += y_phases.get((2 * d_i) + 1);
            }
        }
    }

    private void strokeDashedY(boolean p_isfirst, OZRect xyAdjusted, Point2 xyPoint, DoubleArray y_phases, double a_y) {
        if (y_phases == null) {
            output.drawEllipse(xyAdjusted.x1, xyAdjusted.y1, xyAdjusted.x2, xyAdjusted.y2);
            output.resetTransform();
            return;
        }
        int b_maxPhase = (y_phases.getSize() / 2);
        double b_period = 0.0;
        for (int b_i = 0; b_i < b_maxPhase; b_i++) {
            b_period = b_period + y_phases.get(2 * b_i) + y_phases.getAt((2 * b_i) + 1);
        }
        double f_start = 0.0;
        // Vertical counterpart of the phase alignment in strokeDashedX, measured along y from a_y.
        int f_on = (xyAdjusted.y1 < a_y) ? 1 : 0;
        // shift the pattern start by whole periods so that it begins at or before the top edge
        while (true) {
            if (xyAdjusted.y1 < a_y + f_start) {
                if (f_on != 0) {
                    f_on = 1;
                    f_start -= b_period;
                    continue;
                }
                f_start -= b_period;
            }
            else if (f_on != 1) {
                f_on = 0;
                f_start += b_period;
                continue;
            }
            break;
        }
        OZRect xyBounds = new OZRect(xyAdjusted);
        int x_j = 0;
        while (x_j == 0) {
            for (int a_i = 0; a_i < b_maxPhase; a_i++) {
                double m_len = y_phases.get((2 * a_i));
                double g_len = m_len;
                xyBounds.y1 = a_y + f_start;
                f_start += g_len;
                xyBounds.y2 = a_y + f_start;
                // A dash is drawn only if it reaches below the top edge. The pattern stops at the
                // first dash that begins beyond the bottom edge.
                if (xyBounds.y2 > xyAdjusted.y1) {
                    if (xyBounds.y1 > xyAdjusted.y2) {
                        x_j = 1;
                        break;
                    }
                    else {
                        if (xyBounds.y1 < xyAdjusted.y1) {
                            xyBounds.y1 = xyAdjusted.y1;
                        }
                        if (xyBounds.y2 > xyAdjusted.y2) {
                            xyBounds.y2 = xyAdjusted.y2;
                        }
                        output.drawEllipse(xyBounds.x1, xyBounds.y1, xyBounds.x2, xyBounds.y2);
                        output.resetTransform();
                    }
                }
                f_start += y_phases.get((2 * a_i) + 1);
            }
        }
    }

    @Override
    public Brush getSolidStroke(int color) {
        return getDotStroke (1, color);
    }

    @Override
    public Brush getStroke(double weight, int color) {
        return getFilledStroke (weight, color);
    }

    @Override
    public Brush getFilledStroke(double weight, int color) {
        return new Brush (color, mapY(weight));
    }

    @Override
    public Brush getOutlineStroke(double weight, int color) {
        return new Brush (color, mapY(weight), 0, 0);
    }

    @Override
    public Brush getDotStroke(double weight, int color) {
        return new Brush (color, mapY(weight), 1, 1);
    }

    @Override
    public Brush getDashedStroke(double weight, int color, int dashLength) {
        return new Brush (color, mapY(weight), 1, 1, dashLength);
    }

    @Override
    public void fillShape(double x1, double y1, double x2, double y2, double shapeOpacity, double wrapNormal, double wrapSpecular, int color) {

        // Nothing is drawn when opacity is zero or negative.
        if (shapeOpacity <= 0) return;
        DashRenderer.strokeDashedPath(this, x1, y1, x2, y2, wrapNormal, wrapSpecular, shapeOpacity, color);
    }

    @Override
    public void drawShape(double x1, double y1, double x2, double y2, double outlineSize, double shapeOpacity, double outlineOpacity, int color, int strokePaint) {
        if (outlineSize <= 0) return;
        // Outlines that scale to one unit or less take the thin path unless a stroke paint is
        // given. Thicker outlines always use the thick segment routine.
        if (scaleToInt (outlineSize) <= 1) {
            if (strokePaint == 0) DashRenderer.strokeDashedPath(this, x1, y1, x2, y2, shapeOpacity, outlineOpacity, outlineSize, color);
            else DashRenderer.strokeThickDashedSegment(this, x1, y1, x2, y2, shapeOpacity, outlineOpacity, outlineSize, color, strokePaint);
        } else DashRenderer.strokeThickDashedSegment(this, x1, y1, x2, y2, shapeOpacity, outlineOpacity, outlineSize, color, strokePaint);
    }

    @Override
    public void fillArcPath(double x1, double y1, double x2, double y2, int startAngle, int sweepAngle, double type, int color) {
        // Types at or below zero, and empty sweeps, draw nothing here.
        if (type <= 0) return;
        if (sweepAngle <= 0) return;

        Brush arcColor = getDotStroke(1, color);
        if (arcColor == null) {
            return;
        }
        // The previous stroke and paint are captured so they can be restored on both return paths.
        ColorValue oldFill = setStroke (null);
        Brush oldColor = setPaint(arcColor);
        // Full circles with a ring ratio between the extremes are drawn as the outer rectangle
        // plus an inset rectangle. The inset is type/2 of the width on each side, so with width
        // 100 and type 0.5 the inset is 25.
        if (type == 0 || type == 1 || sweepAngle < 360) {
            drawArcPath(x1, y1, x2, y2, startAngle, sweepAngle, type, 255);
            setStroke (oldFill);
            setPaint(oldColor);
            return;
        }
        double a_x = x2 - x1;
        double a_y = y2 - y1;
        drawRect(x1, y1, x2, y2);
        drawRect(x1 + (a_x * type / 2), y1 + (a_y * type / 2), x2 - (a_x * type / 2), y2 - (a_y * type / 2));
        setStroke (oldFill);
        setPaint(oldColor);
    }

    @Override
    public void strokeArcPath(double x1, double y1, double x2, double y2, int startAngle, int sweepAngle, double type, int color, int alpha) {
        if (type < 0) return;
        if (sweepAngle <= 0) return;
        // A zero-area bounding box is skipped, which also avoids degenerate arc geometry.
        if ((x2 - x1)*(y2 - y1)==0) return;

        ColorValue fillColor = null;
        if (type > 0) {
            // A fill is only resolved for a positive ring ratio. If it cannot be resolved, the
            // whole draw is abandoned.
            fillColor = fillPaintFor(color);
            if (fillColor == null) {
                return;
            }
        }
        Brush strokeColor = getFilledStroke(1.0, color);
        if (strokeColor == null) {
            return;
        }
        output.beginText();
        // Alpha 0–255 is scaled to 0–1, and the value is reset to 1.0 after drawing.
        output.setRotation(alpha / 255.0);
        ColorValue oldFill = setStroke (fillColor);
        Brush oldColor = setPaint(strokeColor);
        drawArcPath(x1, y1, x2, y2, startAngle, sweepAngle, type, alpha);
        setStroke (oldFill);
        setPaint(oldColor);
        output.setRotation(1.0);
        output.endText();
    }

    /**
     * Draws an arc path slice.
     *
     * @param x1    bounding rectangle upper left coordinate
     * @param y1    bounding rectangle upper left coordinate
     * @param x2    bounding rectangle lower right coordinate
     * @param y2    bounding rectangle lower right coordinate
     * @param startAngle   starting arc angle in degrees
     * @param sweepAngle     sweeping arc angle in degrees
     * @param type  inner radius ratio: 0 strokes the arc, 1 fills the slice
     * @param alpha opacity from 0 to 255
     */
    private void drawArcPath(double x1, double y1, double x2, double y2, int startAngle, int sweepAngle, double type, int alpha) {
        // Degrees are converted to radians for the cos/sin point calculations below.
        double radianStart = Math.PI * startAngle / 180.0f;
        double radianSweep = Math.PI * sweepAngle / 180.0f;
        output.beginText();
        output.setRotation(alpha / 255.0);
        if (type == 0) {
            strokeArc(x1, y1, x2, y2, radianStart, radianSweep);
        }
        else if (type == 1) {
            // fill the oval
            if (sweepAngle >= 360) {
                drawRect(x1, y1, x2, y2);
            }
            else {
                fillArc(x1, y1, x2, y2, radianStart, radianSweep);
            }
        }
        else {
            double deltaRad = x2 - x1;
            double gamma = y2 - y1;
            // ring segment: outer arc forward, inner arc back
            beginFill();
            // start with first line (center to edge)
            double beta = radianStart + radianSweep;
            // Starts at the outer edge at the start angle. Y is subtracted because angles run
            // counter-clockwise while device y grows downward.
            output.lineTo(mapX(((x2 + x1) / 2) + (deltaRad * Math.cos(radianStart) / 2)), toDeviceY(((y2 + y1) / 2) - (gamma * Math.sin(radianStart) / 2)));
            output.drawClosedCurve(mapX(x1), toDeviceY(y1), mapX(x2), toDeviceY(y2), 180.0f * radianStart / Math.PI, 180.0f * beta / Math.PI, true);
            // Moves to the inner edge at the end angle. The inner radius is scaled by (1 - type),
            // so type 0.5 gives an inner ellipse half the size of the outer one.
            output.moveTo(mapX(((x2 + x1) / 2) + (deltaRad * Math.cos(beta) * (1 - type) / 2)), toDeviceY(((y2 + y1) / 2) - (gamma * Math.sin(beta) * (1 - type) / 2)));
            // The inner ellipse is inset by type/2 of the size on each side and traced backward,
            // from the end angle to the start angle, to close the ring.
            output.drawClosedCurve(mapX(x1 + (deltaRad * type / 2)), toDeviceY(y1 + (gamma * type / 2)), mapX(x2 - (deltaRad * type / 2)), toDeviceY(y2 - (gamma * type / 2)), 180.0f * beta / Math.PI, 180.0f * radianStart / Math.PI, false);
            output.moveTo(mapX(((x2 + x1) / 2) + (deltaRad * Math.cos(radianStart) / 2)), toDeviceY(((y2 + y1) / 2) - (gamma * Math.sin(radianStart) / 2)));
            output.fillPath();
            endFill();
        }
        // Restores full opacity so later drawing is not affected.
        output.setRotation(1.0);
        output.endText();
    }
}
