/*
 * Builds and draws the grid lines of a chart axis inside a 3D plot box: tick lines at linear or
 * base-10 logarithmic positions, plus up to four level lines. The constructor computes each line's
 * height once and stores it as a right-end and left-end vertex pair at depth -bounds.depth, after
 * the base class's first eight vertices. draw later reads the projected coordinates back from pts2
 * by vertex index, so it replays the constructor's loops step for step to find each line. Major
 * lines use fillColor, minor lines shape.getTextY(), and level lines the shape's highlight or icon
 * line styles.
 */
package app.client.shape.chart;

import oz.client.render.Canvas;

public class AxisTicks
extends Bar3dBase
{
    /**
     * Ticks passed in; draw uses it for the linear loop and to find the level-line vertices, which
     * start at vertex 8 + tickCount * 2.
     */
    protected int tickCount;
    /**
     * 0, 2 or 4: how many level lines were stored after the tick lines.
     */
    protected int levelCount;
    /**
     * Picks the highlight line styles over the icon styles for the first two level lines.
     */
    protected boolean highlighted;
    /**
     * Top value of a log axis (rangeVal); draw recomputes the decade count from it and minValue.
     */
    protected double span;
    protected double minValue;
    protected boolean logScale;

    public AxisTicks(String name, PlotBounds bounds, int ticks, double tickSpacing,
                     double levelVal1, double levelVal2, double levelVal3, double levelVal4,
                     boolean hiliteFlag, double minVal, double rangeVal, int tickScale, boolean logFlag)
    {
        // 8 + ticks * 2 + 8 matches the layout draw reads: eight leading base vertices, two per
        // tick line, then eight for up to four level lines. On a log axis the level lines sit
        // right after the tick lines only when the log loops below add exactly ticks lines.
        super(name, 8 + ticks * 2 + 8, bounds);
        highlighted = hiliteFlag;
        boolean invertFlag = shape.isDashed2(); // check if this is an inverted axis

        tickCount = ticks;
        logScale = logFlag;
        span = rangeVal;
        minValue = minVal;
        double offset;
        double pos;
        if (logScale)
        {
            // dval counts whole decades between the first power of ten at or above minVal and the
            // last at or below rangeVal. Example: minVal 2 and rangeVal 500 give floor(2.699) -
            // ceil(0.301) = 2 - 1 = 1, and refVal = 10^(1 - 1) = 1, so this lead-in loop tries the
            // values 2..9.
            double dval = Math.floor(Math.log10(span)) - Math.ceil(Math.log10(minVal));
            double refVal = Math.pow(10, Math.ceil(Math.log10(minVal)) - 1);
            for (int ix = 2; ix <= 9; ix++)
            {
                double val = refVal * (double)ix;
                // Multiples under minVal add no line; with minVal 2 every value 2..9 is kept, with
                // minVal 5 only 5..9.
                if (val < minVal)
                {
                    continue;
                }
                // calculate position from bottom of bounds rect
                // linearly scale the position by the bounds height
                if (!(rangeVal <= 0.0) && !(val <= 0.0) && !(minVal <= 0.0))
                {
                    // Non-inverted offsets measure up from minVal and inverted ones down from
                    // rangeVal, both in log10 units.
                    if (invertFlag)
                    {
                        offset = Math.log10(rangeVal) - Math.log10(val);
                    }
                    else
                    {
                        offset = Math.log10(val) - Math.log10(minVal);
                    }

                    // scale our relative offset to the total offset range
                    if (offset < 0.0)
                    {
                        offset = 0.0;
                    }
                    else
                    {
                        // det is the log span of the whole axis, so offset / det is a 0..1
                        // fraction scaled to tickSpacing * tickScale pixels. Example: val 10,
                        // minVal 2, rangeVal 500 give 0.699 / 2.398 = 0.29; with tickSpacing 10
                        // and tickScale 20 the line sits 58 px above the bottom.
                        double det = Math.log10(rangeVal) - Math.log10(minVal);
                        if (det <= 0.0)
                        {
                            offset = 0.0;
                        }
                        else
                        {
                            offset = (offset / det) * (tickSpacing * (double)tickScale);
                        }
                    }
                }
                else
                {
                    // A non-positive value has no logarithm, so the line is pinned to the bottom,
                    // or to the top on an inverted axis.
                    if (invertFlag)
                    {
                        offset = tickSpacing * (double)tickScale;
                    }
                    else
                    {
                        offset = 0.0;
                    }
                }
                // Screen y grows downward, so the offset is taken from the bottom edge; the right
                // end is added before the left end, the order draw reads them in.
                pos = bounds.y + bounds.height - offset;
                addVertex(bounds.x + bounds.width, pos, -bounds.depth);
                addVertex(bounds.x, pos, -bounds.depth);
            }
            // One major line per power of ten from 10^ceil(log10 minVal) upward; a negative dval
            // skips this loop. With the example values, dx 0 and 1 give lines at 10 and 100.
            for (int dx = 0; dx <= dval; dx++)
            {
                // refVal keeps the last decade's power after this loop ends, and the trailing loop
                // below builds on it.
                refVal = Math.pow(10, Math.ceil(Math.log10(minVal)) + dx);
                if (!(rangeVal <= 0.0) && !(refVal <= 0.0) && !(minVal <= 0.0))
                {
                    if (invertFlag)
                    {
                        offset = Math.log10(rangeVal) - Math.log10(refVal);
                    }
                    else
                    {
                        offset = Math.log10(refVal) - Math.log10(minVal);
                    }
                    if (offset < 0.0)
                    {
                        offset = 0.0;
                    }
                    else
                    {
                        double det = Math.log10(rangeVal) - Math.log10(minVal);
                        if (det <= 0.0)
                        {
                            offset = 0.0;
                        }
                        else
                        {
                            offset = (offset / det) * (tickSpacing * (double)tickScale);
                        }
                    }
                }
                else
                {
                    if (invertFlag)
                    {
                        offset = tickSpacing * (double)tickScale;
                    }
                    else
                    {
                        offset = 0.0;
                    }
                }
                pos = bounds.y + bounds.height - offset;
                addVertex(bounds.x + bounds.width, pos, -bounds.depth);
                addVertex(bounds.x, pos, -bounds.depth);
                // Minor multiples 2..9 of refVal follow every major except the last, without range
                // checks, since the next major is still within range; after 10 come 20..90.
                if (dx < dval)
                {
                    for (int ix = 2; ix <= 9; ix++)
                    {
                        double val = refVal * (double)ix;
                        if (!(rangeVal <= 0.0) && !(val <= 0.0) && !(minVal <= 0.0))
                        {
                            if (invertFlag)
                            {
                                offset = Math.log10(rangeVal) - Math.log10(val);
                            }
                            else
                            {
                                offset = Math.log10(val) - Math.log10(minVal);
                            }

                            // scale our relative offset to the total offset range
                            if (offset < 0.0)
                            {
                                offset = 0.0;
                            }
                            else
                            {
                                double det = Math.log10(rangeVal) - Math.log10(minVal);
                                if (det <= 0.0)
                                {
                                    offset = 0.0;
                                }
                                else
                                {
                                    offset = (offset / det) * (tickSpacing * (double)tickScale);
                                }
                            }
                        }
                        else
                        {
                            if (invertFlag)
                            {
                                offset = tickSpacing * (double)tickScale;
                            }
                            else
                            {
                                offset = 0.0;
                            }
                        }
                        pos = bounds.y + bounds.height - offset;
                        addVertex(bounds.x + bounds.width, pos, -bounds.depth);
                        addVertex(bounds.x, pos, -bounds.depth);
                    }
                }
            }
            // The partial decade above the last major is filled only when there are at least two
            // majors, skipping multiples above rangeVal. Example: refVal 100 and rangeVal 500 give
            // 200, 300, 400 and 500, for 8 + 2 + 8 + 4 = 22 lines in all.
            if (dval > 0.0)
            {
                for (int ix = 2; ix <= 9; ix++)
                {
                    double val = refVal * (double)ix;
                    if (val > rangeVal)
                    {
                        continue;
                    }
                    if (!(rangeVal <= 0.0) && !(val <= 0.0) && !(minVal <= 0.0))
                    {
                        if (invertFlag)
                        {
                            offset = Math.log10(rangeVal) - Math.log10(val);
                        }
                        else
                        {
                            offset = Math.log10(val) - Math.log10(minVal);
                        }
                        if (offset < 0.0)
                        {
                            offset = 0.0;
                        }
                        else
                        {
                            double det = Math.log10(rangeVal) - Math.log10(minVal);
                            if (det <= 0.0)
                            {
                                offset = 0.0;
                            }
                            else
                            {
                                offset = (offset / det) * (tickSpacing * (double)tickScale);
                            }
                        }
                    }
                    else
                    {
                        if (invertFlag)
                        {
                            offset = tickSpacing * (double)tickScale;
                        }
                        else
                        {
                            offset = 0.0;
                        }
                    }
                    pos = bounds.y + bounds.height - offset;
                    addVertex(bounds.x + bounds.width, pos, -bounds.depth);
                    addVertex(bounds.x, pos, -bounds.depth);
                }
            }
        }
        else
        {
            // Linear ticks sit at dx * tickSpacing above the bottom, so the bottom edge itself
            // gets no line. With 5 ticks and spacing 20 the offsets are 20, 40, 60, 80, 100, or
            // 80, 60, 40, 20, 0 on an inverted axis.
            for (int dx = 1; dx < ticks + 1; dx++)
            {
                if (invertFlag)
                {
                    offset = (double)(ticks - dx) * tickSpacing;
                }
                else
                {
                    offset = (double)dx * tickSpacing;
                }
                pos = bounds.y + bounds.height - offset;
                addVertex(bounds.x + bounds.width, pos, -bounds.depth);
                addVertex(bounds.x, pos, -bounds.depth);
            }
        }
        levelCount = 4;
        // Level values are pixel offsets from the bottom, used unscaled. A NaN first value stores
        // no level lines and a NaN third value only the first two; levelCount tells draw how many
        // vertex pairs follow the ticks.
        if (Double.isNaN(levelVal1))
        {
            levelCount = 0;
        }
        else
        {
            pos = bounds.y + bounds.height - levelVal1;
            addVertex(bounds.x + bounds.width, pos, -bounds.depth);
            addVertex(bounds.x, pos, -bounds.depth);
            pos = bounds.y + bounds.height - levelVal2;
            addVertex(bounds.x + bounds.width, pos, -bounds.depth);
            addVertex(bounds.x, pos, -bounds.depth);
            if (Double.isNaN(levelVal3))
            {
                levelCount = 2;
            }
            else
            {
                pos = bounds.y + bounds.height - levelVal3;
                addVertex(bounds.x + bounds.width, pos, -bounds.depth);
                addVertex(bounds.x, pos, -bounds.depth);
                pos = bounds.y + bounds.height - levelVal4;
                addVertex(bounds.x + bounds.width, pos, -bounds.depth);
                addVertex(bounds.x, pos, -bounds.depth);
            }
        }
        // fillColor becomes the colour draw uses for major grid lines.
        fillColor = shape.getPrecision();
    }

    /**
     * Tick lines add nothing to the overlay pass.
     */
    @Override
    public void drawOverlay(Canvas canvas)
    {
    }

    @Override
    public void draw(Canvas canvas)
    {
        // Every drawing path is skipped while isVisible() is false.
        if (!isVisible())
        {
            return;
        }
        // The base box is drawn only while the shape is selected; the tick lines below are drawn
        // either way.
        if (shape.isSelected())
        {
            super.draw(canvas);
        }
        if (logScale)
        {
            // dval and refVal are recomputed from the stored span and minValue exactly as the
            // constructor did, so the loops visit the same values.
            double dval = Math.floor(Math.log10(span)) - Math.ceil(Math.log10(minValue));
            double refVal = Math.pow(10, Math.ceil(Math.log10(minValue)) - 1);
            int vertex = 0;
            // These loops must advance vertex in exactly the same order the constructor added
            // vertices. Vertex k's line starts at coordinate index (8 + (k - 1) * 2) * 3, with x,
            // y, z per vertex.
            for (int ix = 2; ix <= 9; ix++)
            {
                double val = refVal * (double)ix;
                // A skipped value must not advance vertex, because the constructor stored no
                // vertices for it.
                if (val < minValue)
                {
                    continue;
                }
                vertex += 1;
                // Minor lines draw only when isGroupEnabled; vertex has already advanced, so
                // disabled minors keep the count aligned.
                if (shape.isGroupEnabled())
                {
                    for (int idx = 0; idx < 2; idx++)
                    {
                        int offset = ((8 + (vertex - 1) * 2 + idx) * 3);
                        quad[idx].x = pts2[offset];
                        quad[idx].y = pts2[offset + 1];
                    }
                    drawLineSegment(canvas, quad[0].x, quad[0].y, quad[1].x, quad[1].y,
                        shape.getTextY(), 1.0);
                }
            }
            for (int dx = 0; dx <= dval; dx++)
            {
                refVal = Math.pow(10, Math.ceil(Math.log10(minValue)) + dx);
                vertex += 1;
                // Major lines draw only when isGroupVisible, in fillColor.
                if (shape.isGroupVisible())
                {
                    for (int idx = 0; idx < 2; idx++)
                    {
                        int offset = ((8 + (vertex - 1) * 2 + idx) * 3);
                        quad[idx].x = pts2[offset];
                        quad[idx].y = pts2[offset + 1];
                    }
                    drawLineSegment(canvas, quad[0].x, quad[0].y, quad[1].x, quad[1].y, fillColor, 1.0);
                }
                // vertex advances past the stored minor vertices even when minor lines are disabled,
                // so later major lines read their own vertices.
                if (dx < dval)
                {
                    for (int ix = 2; ix <= 9; ix++)
                    {
                        vertex += 1;
                        if (!shape.isGroupEnabled())
                        {
                            continue;
                        }
                        for (int idx = 0; idx < 2; idx++)
                        {
                            int offset = ((8 + (vertex - 1) * 2 + idx) * 3);
                            quad[idx].x = pts2[offset];
                            quad[idx].y = pts2[offset + 1];
                        }
                        drawLineSegment(canvas, quad[0].x, quad[0].y, quad[1].x, quad[1].y,
                            shape.getTextY(), 1.0);
                    }
                }
            }
            // This partial decade is read last and level lines are located from tickCount, so not
            // advancing vertex here when minors are disabled misaligns nothing.
            if (shape.isGroupEnabled() && dval > 0.0)
            {
                for (int ix = 2; ix <= 9; ix++)
                {
                    double val = refVal * (double)ix;
                    // Mirrors the constructor's rangeVal cut-off, so vertex counts only stored
                    // lines.
                    if (val > span)
                    {
                        continue;
                    }
                    vertex += 1;
                    for (int idx = 0; idx < 2; idx++)
                    {
                        int offset = ((8 + (vertex - 1) * 2 + idx) * 3);
                        quad[idx].x = pts2[offset];
                        quad[idx].y = pts2[offset + 1];
                    }
                    drawLineSegment(canvas, quad[0].x, quad[0].y, quad[1].x, quad[1].y, shape.getTextY(), 1.0);
                }
            }
        }
        else
        {
            // Linear axis. Every xIndex-th tick is drawn as a major line. Between majors, every
            // yIndex-th tick is drawn as a minor line, counted by minorCount, which resets at each major.
            int xIndex = shape.getTopPaddingValue();
            // Example: xIndex 5 and yIndex 2 over ten ticks give majors at 5 and 10 and minors at
            // 2, 4, 7 and 9, as minorCount restarts at 0 after each major. yIndex is a modulus
            // divisor, so it must be nonzero once any tick is not a major.
            int yIndex = shape.getInnerGap();
            int minorCount = 0;
            int dx = xIndex;
            for (int ix = 1; ix < tickCount + 1; ix++)
            {
                for (int idx = 0; idx < 2; idx++)
                {
                    // Tick ix's two vertices start at vertex 8 + (ix - 1) * 2, in the
                    // constructor's right-then-left order.
                    int offset = ((8 + (ix - 1) * 2 + idx) * 3);
                    quad[idx].x = pts2[offset];
                    quad[idx].y = pts2[offset + 1];
                }
                if (ix == dx)
                {
                    if (shape.isGroupVisible())
                    {
                        drawLineSegment(canvas, quad[0].x, quad[0].y, quad[1].x, quad[1].y, fillColor, 1.0);
                    }
                    dx += xIndex;
                    minorCount = 0;
                }
                else if ((minorCount + 1) % yIndex == 0)
                {
                    minorCount += 1;
                    if (shape.isGroupEnabled())
                    {
                        drawLineSegment(canvas, quad[0].x, quad[0].y, quad[1].x, quad[1].y,
                            shape.getTextY(), 1.0);
                    }
                }
                else
                {
                    minorCount += 1;
                }
            }
        }
        // The first four vertices after the ticks form two lines, for the first and second level
        // values.
        if (levelCount > 0 && shape.isGroupVisible())
        {
            for (int ix = 0; ix < 4; ix++)
            {
                int offset = ((8 + tickCount * 2 + ix) * 3);
                quad[ix].x = pts2[offset];
                quad[ix].y = pts2[offset + 1];
            }
            // highlighted picks highlight styles for these two lines, otherwise the icon styles.
            if (highlighted)
            {
                canvas.drawLine(quad[0].x, quad[0].y, quad[1].x, quad[1].y, shape.getHighlightX(),
                    shape.getHighlightWidth(), shape.getHighlightY(), shape.getCellHeight());
                canvas.drawLine(quad[2].x, quad[2].y, quad[3].x, quad[3].y, shape.getHighlightX2(),
                    shape.getHighlightWidth2(), shape.getHighlightY2(), shape.getCellHeight2());
            }
            else
            {
                canvas.drawLine(quad[0].x, quad[0].y, quad[1].x, quad[1].y, shape.getIconX(),
                    shape.getIconWidth(), shape.getIconY(), shape.getIconHeight());
                canvas.drawLine(quad[2].x, quad[2].y, quad[3].x, quad[3].y, shape.getIconX2(),
                    shape.getIconWidth2(), shape.getIconY2(), shape.getIconHeight2());
            }
            // With four levels the next four vertices hold the third and fourth lines, always
            // drawn in the highlight styles.
            if (levelCount == 4)
            {
                for (int ix = 0; ix < 4; ix++)
                {
                    int offset = ((8 + tickCount * 2 + ix + 4) * 3);
                    quad[ix].x = pts2[offset];
                    quad[ix].y = pts2[offset + 1];
                }
                canvas.drawLine(quad[0].x, quad[0].y, quad[1].x, quad[1].y, shape.getHighlightX(),
                    shape.getHighlightWidth(), shape.getHighlightY(), shape.getCellHeight());
                canvas.drawLine(quad[2].x, quad[2].y, quad[3].x, quad[3].y, shape.getHighlightX2(),
                    shape.getHighlightWidth2(), shape.getHighlightY2(), shape.getCellHeight2());
            }
        }
    }
}
