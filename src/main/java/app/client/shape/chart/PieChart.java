/*
 * Draws a grid of pies, one per series index, inside the plot area that is left after the
 * inherited title and axis-label layout. paintHook runs drawChart and then drawSlices. drawSlices
 * sizes the grid cells and calls createSlice once per pie. createSlice splits the sweep into whole
 * degrees per item and builds a flat ArcShape or split PieSlice parts for each item, then places
 * the data and value labels. Leader labels are collected per side and spread vertically by
 * layoutLabels, nudgeLabels and the two push helpers. computeAngles and computeExtent measure how
 * much of the full ellipse a partial pie covers, so its box can be enlarged and moved to fill the
 * cell. Shared state is the inherited chartModel, plotArea and chartDrawing layers, plus data,
 * whose item loops advance only through the calls made on it.
 */
package app.client.shape.chart;

import collections.DoubleValue;
import collections.IntArrayList;
import collections.OZ;
import collections.ObjectArray;
import oz.client.OZRect;
import oz.client.OZPoint;
import oz.client.Point2D2;
import oz.client.render.Canvas;
import app.client.shape.ChartModel;
import app.client.shape.ShapeElement;
import app.client.util.ChartSeriesData;
import app.client.util.TextRecord;

/**
 * Renders pie charts: lays out titles and axis labels, partitions the plot
 * area into a grid of pies, and emits {@link PieSlice}/{@link ArcShape}
 * objects with optional data-label callouts.
 */
public class PieChart extends ChartAxisRenderer {
    /**
     * The inherited canvas, stored once in the constructor; every data label, value label and
     * title view in this class is created against it.
     */
    protected Canvas textStyle;
    /**
     * The constructor's TextRecord argument cast to ChartSeriesData, so a record of any other type
     * makes construction throw ClassCastException; every value, item text and label below is read
     * from it.
     */
    protected ChartSeriesData data;
    
    /**
     * Hands all arguments to the base renderer first, so the inherited canvas exists before it is
     * copied into textStyle.
     */
    public PieChart(Canvas data, TextRecord obj, ChartModel series, ChartPlot plot, ElementContainer container) {
        super(data, obj, series, plot, container);
        this.textStyle = this.canvas;
        this.data = (ChartSeriesData)obj;
    }
    
    /**
     * Draws titles and axis labels, then the pies. The start angle is (450 - getPackedXHigh()) %
     * 360, so 0 gives 90, 90 gives 0 and 180 gives 270; getPackedXLow() is passed on unchanged as
     * the total sweep in degrees, which computeAngles compares with 360.
     */
    @Override
    public void paintHook(Point2D2 gc) {
        this.drawChart(gc, false);
        this.drawSlices(gc, (450 - this.chartModel.getPackedXHigh()) % 360, this.chartModel.getPackedXLow());
    }
    
    /**
     * Returns zero for pies; getSideOffset below likewise returns zero whatever its two flags are.
     */
    @Override
    protected double getLabelSpacing() {
        return 0.0;
    }
    
    @Override
    protected double getSideOffset(boolean b, boolean b2) {
        return 0.0;
    }
    
    /**
     * Resets plotArea from a copy of the model's bounds on every paint, then runs all three layout
     * calls before any draw call. drawSlices, called right after this by paintHook, reads
     * plotArea's four fields as margins. The boolean only reaches the axis-label calls, and
     * data.allSelected is set to true each time.
     */
    protected void drawChart(Point2D2 gc, boolean b) {
        this.data.allSelected = true;
        this.plotArea = this.chartModel.getBoundsCopy();
        this.layoutTopTitle();
        this.layoutBottomTitle();
        this.layoutAxisLabels(gc, b);
        this.drawTopTitle(gc);
        this.drawBottomTitle(gc);
        this.drawAxisLabels(gc, b);
    }
    
    /**
     * Divides the cell given as lastCellSize, less the plotArea margins, into equal pie cells and
     * creates pies for indexes 0 to size - 1, adding each non-null marker to layerLabels. Nothing
     * is drawn when size is below 1 or when the usable size works out to zero or less.
     */
    protected void drawSlices(final Point2D2 lastCellSize, final int startAngle, final int sweepAngle) {
        final int size = this.data.size();
        if (size < 1) {
            return;
        }
        // These act below as the horizontal gap between cells (bandWidthValue) and the vertical
        // gap between rows (bandStart).
        final double bandWidthValue = this.chartModel.getBandWidthValue();
        final double bandStart = this.chartModel.getBandStart();
        final ObjectArray zAxisRef = this.chartModel.getZAxisRef();
        double titleHeight = 0.0;
        boolean titleOnTop = false;
        // Title room is reserved under the same condition createSlice uses to draw titles.
        // getRed() 1 and 2 reserve the full or half height of a line of sample text above the pie,
        // 8 and 9 half or full height without moving the pie down; other values reserve nothing,
        // including 3 and 7, which still place a title at the top or bottom.
        if (this.chartModel.isOutlined() && (size > 1 || (zAxisRef != null && zAxisRef.length() > 0))) {
            switch (this.chartModel.getRed()) {
                case 1: {
                    titleHeight = this.measureHeight(2, "A");
                    titleOnTop = true;
                    break;
                }
                case 2: {
                    titleHeight = this.measureHeight(2, "A") / 2.0;
                    titleOnTop = true;
                    break;
                }
                case 8: {
                    titleHeight = this.measureHeight(2, "A") / 2.0;
                    break;
                }
                case 9: {
                    titleHeight = this.measureHeight(2, "A");
                    break;
                }
            }
        }
        // Usable width and height: the cell less its left and right or top and bottom margins, and
        // 2 more.
        final Point2D2 gc = new Point2D2(lastCellSize.x - this.plotArea.left - this.plotArea.right - 2.0, lastCellSize.y - this.plotArea.top - this.plotArea.bottom - 2.0);
        // The pie's width to height percent becomes a ratio in hundredths: 150 gives 1.5.
        // divideInt is integer division, so finer settings are truncated.
        final double ratio = OZ.divideInt(OZ.multiplyInt(this.chartModel.getPieXYRatioPercent() / 100.0, 1000), 10) / 100.0;
        // A result of zero or less covers both no room and a ratio truncated to zero below 1
        // percent; in both cases nothing is drawn, which also keeps the later divisions by ratio
        // away from zero.
        final double min = OZ.min(gc.x, gc.y * ratio);
        if (min <= 0.0) {
            return;
        }
        final Point2D2 cell = new Point2D2(min, min / ratio);
        // Depth is only non-zero when isFlagDl() is set; it is added back when sizing the pie and
        // taken from the cell again in createSlice.
        final double depth = this.chartModel.isFlagDl() ? this.chartModel.getBandScale() : 0.0;
        double doubleValue = 0.0;
        double doubleValue2 = 0.0;
        final DoubleValue heightHolder = new DoubleValue(doubleValue);
        final DoubleValue offsetHolder = new DoubleValue(doubleValue2);
        // computeAngles writes its two results into these holders: heightRatio is the share of the
        // full ellipse height that the partial pie covers, 1 for a full circle, and centerOffset
        // moves the ellipse relative to the cell top as a multiple of the usable cell height.
        this.computeAngles(startAngle, sweepAngle, heightHolder, offsetHolder);
        final double heightRatio = heightHolder.value;
        final double centerOffset = offsetHolder.value;
        // getAlpha() picks the grid: 1 searches for a row count, 2 puts all pies in one row, any
        // other value stacks them in one column.
        final int alpha = this.chartModel.getAlpha();
        int rows;
        int columns;
        int slots;
        if (alpha == 1) {
            // add rows while another row of pies still fits
            rows = 1;
            columns = size;
            slots = size;
            // Each cell width is the width left after gaps divided by the cell count. The width is
            // then capped so that the full ellipse, scaled by heightRatio, fits the row height,
            // and the cell height is rebuilt from the capped width plus the title. Every branch
            // repeats these steps.
            cell.x = Math.floor((gc.x - bandWidthValue * columns) / size);
            cell.y = Math.floor((gc.y - bandStart * (rows - 1)) / rows - titleHeight + depth);
            cell.x = OZ.min(cell.x, cell.y / heightRatio * ratio);
            cell.y = cell.x * heightRatio / ratio;
            cell.y += titleHeight;
            cell.y -= depth;
            // Example with 4 pies, usable 400 by 300, both gaps 10, no title or depth, ratio and
            // heightRatio 1: one row gives cells 90 wide; since 2 * 90 + 10 < 300 a second row is
            // tried, giving 2 columns and cells min(190, 145) = 145; 3 * 145 + 20 is not below
            // 300, so the grid stays 2 by 2.
            while (rows < size && (rows + 1) * cell.y + rows * bandStart < gc.y) {
                rows++;
                // Columns per row round up: 5 pies in 2 rows give 2 with remainder 1, hence 3
                // columns; in both branches slots ends equal to columns.
                columns = size / rows;
                int remainder = size - columns * rows;
                if (remainder > 0) {
                    columns++;
                    slots = columns;
                }
                else {
                    slots = columns + remainder;
                }
                cell.x = Math.floor((gc.x - bandWidthValue * slots) / slots);
                cell.y = Math.floor((gc.y - bandStart * (rows - 1)) / rows - titleHeight + depth);
                cell.x = OZ.min(cell.x, cell.y / heightRatio * ratio);
                cell.y = cell.x * heightRatio / ratio;
                cell.y += titleHeight;
                cell.y -= depth;
            }
        }
        else if (alpha == 2) {
            // One row holding every pie, sized by the same steps.
            rows = 1;
            columns = size;
            slots = size;
            cell.x = Math.floor((gc.x - bandWidthValue * slots) / slots);
            cell.y = Math.floor((gc.y - bandStart * (rows - 1)) / rows - titleHeight + depth);
            cell.x = OZ.min(cell.x, cell.y / heightRatio * ratio);
            cell.y = cell.x * heightRatio / ratio;
            cell.y += titleHeight;
            cell.y -= depth;
        }
        else {
            // One column with one pie per row.
            rows = size;
            columns = 1;
            slots = 1;
            cell.x = Math.floor((gc.x - bandWidthValue * slots) / slots);
            cell.y = Math.floor((gc.y - bandStart * (rows - 1)) / rows - titleHeight + depth);
            cell.x = OZ.min(cell.x, cell.y / heightRatio * ratio);
            cell.y = cell.x * heightRatio / ratio;
            cell.y += titleHeight;
            cell.y -= depth;
        }
        int number = 1;
        // Leftover width and height are split evenly on both sides, centring the whole grid within
        // the margins.
        double offsetX = (gc.x - (columns * cell.x + (columns - 1) * bandWidthValue)) / 2.0;
        double offsetY = (gc.y - (rows * cell.y + (rows - 1) * bandStart)) / 2.0;
        for (int i = 0; i < rows; ++i) {
            // number counts pies across the grid, so the last row stops once size pies exist even
            // if some of its cells stay empty.
            for (int j = 0; j < slots && number <= size; ++j) {
                if (i == 0 || j < columns) {
                    // Cells advance by width plus horizontal gap and rows by height plus vertical
                    // gap, measured from the margins plus the centring offsets.
                    final double left = this.plotArea.left + (cell.x + ((j != 0) ? bandWidthValue : (bandWidthValue / 2.0))) * j + offsetX;
                    final double top = this.plotArea.top + (cell.y + ((i != 0) ? bandStart : 0.0)) * i + offsetY;
                    // Each pie gets a fresh rectangle, because createSlice lowers its bottom by
                    // depth while working and restores it afterwards; a null result is skipped.
                    final ColoredMarker pie = this.createSlice(number - 1, new OZRect(left, top, left + cell.x, top + cell.y), startAngle, sweepAngle, titleHeight, titleOnTop, heightRatio, centerOffset);
                    if (pie != null) {
                        this.chartDrawing.layerLabels.addElement(pie);
                    }
                    ++number;
                }
            }
        }
    }
    
    /**
     * Builds one pie for series index inside ozRect. It splits sweep degrees between the items,
     * creates shapes starting at angle and advancing it, places the labels, spreads the leader
     * labels, adds the split slices by depth and adds the pie title. It returns a group over all
     * item shapes, or null when data.size() is not positive.
     */
    protected ColoredMarker createSlice(final int index, final OZRect ozRect, int angle, final int sweep, final double titleHeight, final boolean titleOnTop, final double heightRatio, final double centerOffset) {
        // The pie is exploded only when getH() / 100 equals 3; getOrder() / 200 is then bounded to
        // 0..0.5, so getOrder() 40 gives 0.2 and 150 gives 0.5.
        final double explode = (this.chartModel.getH() / 100 == 3) ? OZ.max(0.0, OZ.min(this.chartModel.getOrder() / 200.0, 0.5)) : 0.0;
        double explodeX = 0.0;
        double explodeY = 0.0;
        final OZRect inner = new OZRect(ozRect);
        // The inner rectangle shrinks by explode times its width and height on each side, and each
        // slice is later moved back out along its mid angle by up to that much. Example: a 200
        // wide cell with explode 0.2 leaves a 120 wide pie whose slices can move 40 left or right.
        if (explode > 0.0) {
            explodeX = inner.getWidth() * explode;
            explodeY = inner.getHeight() * explode;
            inner.left += explodeX;
            inner.top += explodeY;
            inner.right -= explodeX;
            inner.bottom -= explodeY;
        }
        final boolean selectable = this.chartModel.hasTextOrKind();
        // Computed before the size check below; it walks all items, like the two passes that
        // follow.
        final double totalValue = this.totalValue(index);
        final boolean flagDl = this.chartModel.isFlagDl();
        final double depth = flagDl ? this.chartModel.getBandScale() : 0.0;
        if (this.data.size() <= 0) {
            return null;
        }
        final boolean counterClockwise = this.chartModel.isCounterClockwise();
        // getBlue() is read as a percentage and passed to every shape as innerRatio; label
        // positions 1 and 2 also use it as a share of the radius.
        final double innerRatio = this.chartModel.getBlue() / 100.0;
        final boolean gradient = this.chartModel.isGradient();
        final int valuePosition = this.chartModel.getNibble3();
        final int labelPosition = this.chartModel.getNibble4();
        ObjectArray arcs = null;
        // Only isFlagDl() mode collects its slice parts here, so they can be sorted by
        // getSortDepth() before being added to layerArcs.
        if (flagDl) {
            arcs = new ObjectArray(PieSlice.class);
        }
        // Takes depth off the bottom of both rectangles, including the caller's, while slices and
        // labels are placed; both are restored after the labels are spread and before the title is
        // positioned.
        ozRect.bottom -= depth;
        inner.bottom -= depth;
        // Leader labels collect here per side, data labels and value labels in separate lists, for
        // the vertical spreading after the item loop.
        final ObjectArray leftLabels = ObjectArray.create(ChartItem.class);
        final ObjectArray rightLabels = ObjectArray.create(ChartItem.class);
        final ObjectArray leftValues = ObjectArray.create(ChartItem.class);
        final ObjectArray rightValues = ObjectArray.create(ChartItem.class);
        // pieHeight is the full ellipse height, the usable cell height divided by the covered
        // share; centerY is that ellipse's centre, pushed below a top title and moved by
        // centerOffset.
        final double pieHeight = (ozRect.getHeight() - titleHeight) / heightRatio;
        final double centerY = pieHeight / 2.0 + ozRect.top + (titleOnTop ? titleHeight : 0.0) + centerOffset * (ozRect.getHeight() - titleHeight);
        final double centerX = ozRect.getWidth() / 2.0 + ozRect.left;
        final double barOutlinedValue = this.chartModel.getBarOutlinedValue();
        // gap is the distance from the rim to the elbow of a leader line; minY and maxY limit
        // leader labels to the ellipse height plus that gap above and below.
        final double gap = 4.0;
        final double minY = centerY - (pieHeight / 2.0 + gap);
        final double maxY = centerY + (pieHeight / 2.0 + gap);
        // Called before each walk over the items, as in totalValue; the while loop below changes
        // nothing its condition reads, so it ends only through the calls made on data.
        this.data.getRowCount();
        final ChartLayer chartLayer = new ChartLayer();
        // One whole-degree sweep per item in item order; -1 marks NaN or zero items until the
        // second pass turns them into 0.
        final IntArrayList sweeps = new IntArrayList();
        // first pass: integer sweep per item, every visible item gets at least one degree
        int deficit = 0;
        int used = 0;
        double runningTotal = 0.0;
        int previousEnd = 0;
        while (this.data.getColumnCount() > 0) {
            final double value = this.data.getValue(index);
            int part;
            if (Double.isNaN(value)) {
                part = -1;
            }
            else {
                final double abs = Math.abs(value);
                runningTotal += abs;
                // A zero total makes every end 0; all values are then zero, so every item becomes
                // -1.
                final int end = (totalValue != 0.0) ? (int)OZ.round(runningTotal / totalValue * sweep) : 0;
                part = end - previousEnd;
                previousEnd = end;
                // A zero value still moves previousEnd, so it takes no degrees from its
                // neighbours.
                if (abs <= 0.0) {
                    part = -1;
                }
                else if (part < 1) {
                    ++deficit;
                    part = 1;
                    // used never passes sweep: when the forced degree would overflow it, the item
                    // gets 0 and its deficit is undone, leaving it to the backward pass.
                    if (used + part > sweep) {
                        --deficit;
                        part = 0;
                    }
                    else {
                        used += part;
                    }
                }
                else if (part - deficit < 1) {
                    deficit = deficit - part + 1;
                    part = 1;
                    if (used + part > sweep) {
                        ++deficit;
                        part = 0;
                    }
                    else {
                        used += part;
                    }
                }
                else if (deficit != 0) {
                    part -= deficit;
                    deficit = 0;
                    used += part;
                }
                else {
                    used += part;
                }
            }
            sweeps.addGetIndex(part);
        }
        // second pass, backwards, to settle the remaining rounding deficit
        int usedBack = 0;
        int deficitBack = 0;
        // Walking from the end with fresh counters, items left at 0 because the sweep ran out get
        // their degree back, taken from the items before them by the same rules; -1 markers become
        // 0 and count for nothing.
        for (int i = sweeps.count() - 1; i >= 0; --i) {
            int part = sweeps.getAt(i);
            if (part < 0) {
                sweeps.put(i, 0);
            }
            else {
                if (part < 1) {
                    part = 1;
                    ++deficitBack;
                    if (usedBack + part > sweep) {
                        --deficitBack;
                        part = 0;
                    }
                    else {
                        usedBack += part;
                    }
                }
                else if (part - deficitBack < 1) {
                    deficitBack = deficitBack - part + 1;
                    part = 1;
                    if (usedBack + part > sweep) {
                        ++deficitBack;
                        part = 0;
                    }
                    else {
                        usedBack += part;
                    }
                }
                else if (deficitBack != 0) {
                    part -= deficitBack;
                    deficitBack = 0;
                    usedBack += part;
                }
                else {
                    usedBack += part;
                }
                sweeps.put(i, part);
            }
        }
        // item indexes sweeps. row starts at getRowCount() and grows by each getColumnCount()
        // result, and getSeriesColor(row) colours each slice.
        int item = -1;
        int row = this.data.getRowCount();
        int step;
        while ((step = this.data.getColumnCount()) > 0) {
            ++item;
            final double value = this.data.getValue(index);
            final boolean nan = Double.isNaN(value);
            double abs;
            int itemSweep;
            // NaN items still get a shape, with zero sweep, which is hidden below.
            if (nan) {
                abs = 0.0;
                itemSweep = 0;
            }
            else {
                abs = Math.abs(value);
                itemSweep = sweeps.getAt(item);
            }
            double midAngle;
            int itemStart;
            // Counter-clockwise items run upwards from angle, clockwise items downwards; either
            // way the mid angle lies half the sweep away. Angle 90 with sweep 60 gives 90..150 and
            // mid 120, or 30..90 and mid 60.
            if (counterClockwise) {
                midAngle = angle + itemSweep / 2.0;
                itemStart = angle;
            }
            else {
                midAngle = angle - itemSweep / 2.0;
                itemStart = angle - itemSweep;
            }
            // Degrees to radians; this mid-angle direction drives the explode shift and every
            // label position below.
            final double cos = Math.cos(midAngle * 0.017453292519943295);
            final double sin = Math.sin(midAngle * 0.017453292519943295);
            // bounds is the box of the whole ellipse the slice belongs to. It is the inner
            // rectangle moved out along the mid angle by the explode offsets (minus sine, since y
            // grows downwards), pushed below a top title, moved by centerOffset, and (inner height
            // - title) / heightRatio tall.
            final OZRect bounds = new OZRect(inner.left + cos * explodeX, inner.top - (sin * explodeY - (titleOnTop ? titleHeight : 0.0) - centerOffset * (inner.getHeight() - titleHeight)),
                    inner.right + cos * explodeX, inner.top - (sin * explodeY - (titleOnTop ? titleHeight : 0.0) - centerOffset * (inner.getHeight() - titleHeight) - (inner.getHeight() - titleHeight) / heightRatio));
            // buildLabel gets the item's absolute value and the pie total, from which it derives a
            // percentage.
            final DataLabel buildLabel = this.buildLabel(index, abs, totalValue);
            LabeledChartShape labeledChartShape;
            ShapeElement element;
            if (flagDl) {
                // Normalises itemStart into 0..359, so the split tests only need to look for
                // crossings of 180 and 360.
                for (; itemStart >= 360; itemStart -= 360) {}
                for (; itemStart < 0; itemStart += 360) {}
                PieSlice slice;
                // slices crossing 180 or 360 degrees are split into separately drawn parts
                if (itemSweep < 360 && itemStart < 360 && itemStart + itemSweep > 360) {
                    // A slice that starts below 180 and wraps past 360 covers the whole 180..360
                    // span; that span is the main part, with one neighbour on each side.
                    if (itemStart < 180) {
                        slice = new PieSlice(item, buildLabel, bounds, depth, 180, 180, innerRatio, 2.0, this.chartModel.getSeriesColor(row), this.chartModel);
                        arcs.push(slice);
                        labeledChartShape = slice;
                        element = slice.getLabelShape();
                        slice.startNeighbor = new PieSlice(item, new DataLabel(buildLabel, true, this.chartModel.getAreaScaleValue()), new OZRect(bounds), depth, itemStart, 180 - itemStart, innerRatio,
                                1.0, this.chartModel.getSeriesColor(row), this.chartModel);
                        arcs.push(slice.startNeighbor);
                        slice.endNeighbor = new PieSlice(item, new DataLabel(buildLabel, true, this.chartModel.getAreaScaleValue()), new OZRect(bounds), depth, 0, itemStart + itemSweep - 360, innerRatio,
                                3.0, this.chartModel.getSeriesColor(row), this.chartModel);
                        arcs.push(slice.endNeighbor);
                    }
                    else if (itemStart + itemSweep > 540) {
                        slice = new PieSlice(item, buildLabel, bounds, depth, 180, itemStart + itemSweep - 540, innerRatio, 3.0, this.chartModel.getSeriesColor(row), this.chartModel);
                        arcs.push(slice);
                        labeledChartShape = slice;
                        element = slice.getLabelShape();
                        slice.endNeighbor = new PieSlice(item, new DataLabel(buildLabel, true, this.chartModel.getAreaScaleValue()), new OZRect(bounds), depth, 0, 180, innerRatio, 2.0,
                                this.chartModel.getSeriesColor(row), this.chartModel);
                        arcs.push(slice.endNeighbor);
                        slice.startNeighbor = new PieSlice(item, new DataLabel(buildLabel, true, this.chartModel.getAreaScaleValue()), new OZRect(bounds), depth, itemStart, 360 - itemStart, innerRatio,
                                1.0, this.chartModel.getSeriesColor(row), this.chartModel);
                        arcs.push(slice.startNeighbor);
                    }
                    else {
                        slice = new PieSlice(item, buildLabel, bounds, depth, itemStart, 360 - itemStart, innerRatio, 1.0, this.chartModel.getSeriesColor(row), this.chartModel);
                        arcs.push(slice);
                        labeledChartShape = slice;
                        element = slice.getLabelShape();
                        slice.outerNeighbor = new PieSlice(item, new DataLabel(buildLabel, true, this.chartModel.getAreaScaleValue()), new OZRect(bounds), depth, 0, itemStart + itemSweep - 360, innerRatio,
                                3.0, this.chartModel.getSeriesColor(row), this.chartModel);
                        arcs.push(slice.outerNeighbor);
                    }
                }
                else if (itemSweep < 360 && itemStart < 180 && itemStart + itemSweep > 180) {
                    slice = new PieSlice(item, buildLabel, bounds, depth, 180, itemStart + itemSweep - 180, innerRatio, 3.0, this.chartModel.getSeriesColor(row), this.chartModel);
                    arcs.push(slice);
                    labeledChartShape = slice;
                    element = slice.getLabelShape();
                    slice.startNeighbor = new PieSlice(item, new DataLabel(buildLabel, true, this.chartModel.getAreaScaleValue()), new OZRect(bounds), depth, itemStart, 180 - itemStart, innerRatio, 1.0,
                            this.chartModel.getSeriesColor(row), this.chartModel);
                    arcs.push(slice.startNeighbor);
                }
                else {
                    // No crossing, including a full 360 degree item, keeps the slice in one part.
                    slice = new PieSlice(item, buildLabel, bounds, depth, itemStart, itemSweep, innerRatio, 0.0, this.chartModel.getSeriesColor(row), this.chartModel);
                    arcs.push(slice);
                    labeledChartShape = slice;
                    element = slice.getLabelShape();
                }
                // Only items with zero sweep reach this, so they have no neighbours, and hiding
                // the main part hides the item.
                if (nan || totalValue == 0.0) {
                    slice.setVisible(false);
                }
            }
            else {
                // Flat mode: one ArcShape per item; only visible shapes join chartStyle, and only
                // when selectable.
                final ArcShape arcShape = new ArcShape(item, buildLabel, bounds, itemStart, itemSweep, innerRatio, this.chartModel.getSeriesColor(row), this.chartModel);
                labeledChartShape = arcShape;
                if (!nan && totalValue != 0.0) {
                    if (selectable) {
                        this.chartStyle.addElement(arcShape);
                    }
                }
                else {
                    arcShape.setVisible(false);
                }
                element = arcShape.getLabelShape();
            }
            // Leader lines are black unless the data-label position is 3, 4 or 5, which use
            // getSeriesColor(item) when isItemColored() and the leader colour otherwise; the slice
            // fill uses getSeriesColor(row).
            int lineColor = OZ.rgb(0, 0, 0);
            if (labelPosition == 3 || labelPosition == 4 || labelPosition == 5) {
                if (this.chartModel.isItemColored()) {
                    lineColor = this.chartModel.getSeriesColor(item);
                }
                else {
                    lineColor = this.chartModel.getLeaderColor();
                }
            }
            // chartLayer gathers every item shape, hidden ones included, for the group returned at
            // the end.
            chartLayer.addElement(labeledChartShape);
            double labelX = 0.0;
            double labelY = 0.0;
            // getLeftEdge() and getTopEdge() act throughout as the label's width and height, since
            // right is left + getLeftEdge().
            if (element != null) {
                boolean useLeader = false;
                // Label boxes hang inward from a point on the mid angle at 0.95, 0.90 down to 0.75
                // of the radius, then at 1.05 up to about 1.5 in steps of about 0.05. The first
                // box whose four corners, each pulled in by 3 units, all lie in the slice is kept.
                if (labelPosition == 4) {
                    // best fit: shrink towards the center, then grow outwards, until the label lies inside the slice
                    final OZPoint center = bounds.getCenter();
                    final Point2D2 radius = bounds.getSize();
                    double scale = 1.0;
                    useLeader = true;
                    for (int k = 0; k < 5; ++k) {
                        scale -= 0.05;
                        labelX = centerX + (ozRect.getWidth() * scale / 2.0 * cos - element.getLeftEdge() * (1.0 + cos) / 2.0);
                        labelY = centerY + (-pieHeight * scale / 2.0 * sin - element.getTopEdge() * (1.0 - sin) / 2.0);
                        final double labelRight = labelX + element.getLeftEdge();
                        final double labelBottom = labelY + element.getTopEdge();
                        if (ArcShape.containsPoint(center, radius, itemStart, itemSweep, 1.0, labelX + 3.0, labelY + 3.0, false)
                                && ArcShape.containsPoint(center, radius, itemStart, itemSweep, 1.0, labelX + 3.0, labelBottom - 3.0, false)
                                && ArcShape.containsPoint(center, radius, itemStart, itemSweep, 1.0, labelRight - 3.0, labelY + 3.0, false)
                                && ArcShape.containsPoint(center, radius, itemStart, itemSweep, 1.0, labelRight - 3.0, labelBottom - 3.0, false)) {
                            useLeader = false;
                            break;
                        }
                    }
                    if (useLeader) {
                        double outward = 1.0;
                        for (int k = 0; k < 10; ++k) {
                            outward += 0.05000000074505806;
                            labelX = centerX + (ozRect.getWidth() * outward / 2.0 * cos - element.getLeftEdge() * (1.0 + cos) / 2.0);
                            labelY = centerY + (-pieHeight * outward / 2.0 * sin - element.getTopEdge() * (1.0 - sin) / 2.0);
                            final double labelRight = labelX + element.getLeftEdge();
                            final double labelBottom = labelY + element.getTopEdge();
                            if (ArcShape.containsPoint(center, radius, itemStart, itemSweep, 1.0, labelX + 3.0, labelY + 3.0, false)
                                    && ArcShape.containsPoint(center, radius, itemStart, itemSweep, 1.0, labelX + 3.0, labelBottom - 3.0, false)
                                    && ArcShape.containsPoint(center, radius, itemStart, itemSweep, 1.0, labelRight - 3.0, labelY + 3.0, false)
                                    && ArcShape.containsPoint(center, radius, itemStart, itemSweep, 1.0, labelRight - 3.0, labelBottom - 3.0, false)) {
                                useLeader = false;
                                break;
                            }
                        }
                    }
                    // When no box fitted, useLeader stays set, labelX and labelY are ignored and
                    // the callout code below places the label.
                    if (!useLeader) {
                        element.setLeft(labelX);
                        element.setTop(labelY);
                    }
                }
                else if (labelPosition == 1) {
                    // Position 1 hangs the label inward from radius (1 - innerRatio): at the
                    // rightmost angle its right edge meets that point, at the top its top edge
                    // does.
                    element.setLeft(centerX + (ozRect.getWidth() * (1.0 - innerRatio) / 2.0 * cos - element.getLeftEdge() * (1.0 + cos) / 2.0));
                    element.setTop(centerY + (-pieHeight * (1.0 - innerRatio) / 2.0 * sin - element.getTopEdge() * (1.0 - sin) / 2.0));
                }
                else if (labelPosition == 2) {
                    // Position 2 centres the label on radius (1 - innerRatio / 2).
                    element.setLeft(centerX + (ozRect.getWidth() * (1.0 - innerRatio / 2.0) / 2.0 * cos - element.getLeftEdge() / 2.0));
                    element.setTop(centerY + (-pieHeight * (1.0 - innerRatio / 2.0) / 2.0 * sin - element.getTopEdge() / 2.0));
                }
                else if (labelPosition == 0) {
                    // Position 0 flips the anchor terms to 1 - cos and 1 + sin, so the box hangs
                    // outward from the rim point; at 0 degrees its left edge sits on the rim.
                    element.setLeft(centerX + (ozRect.getWidth() / 2.0 * cos - element.getLeftEdge() * (1.0 - cos) / 2.0));
                    element.setTop(centerY + (-pieHeight / 2.0 * sin - element.getTopEdge() * (1.0 + sin) / 2.0));
                }
                else if (labelPosition == 5) {
                    // Position 5 puts the label beyond a straight leader that runs from leaderGap
                    // outside the rim to leaderGap plus leaderLength outside it; the line becomes
                    // the shape's annotation, and the label joins no side list.
                    final double leaderLength = this.chartModel.getLeaderLength();
                    final double leaderGap = this.chartModel.getLeaderGap();
                    final double lineEndX = centerX + (float)((ozRect.getWidth() / 2.0 + leaderLength + leaderGap) * cos);
                    final double lineEndY = centerY + (float)(-(pieHeight / 2.0 + leaderLength + leaderGap) * sin);
                    element.setLeft(lineEndX - element.getLeftEdge() * (1.0 - cos) / 2.0);
                    element.setTop(lineEndY - element.getTopEdge() * (1.0 + sin) / 2.0);
                    final double lineStartX = centerX + (float)((ozRect.getWidth() / 2.0 + leaderGap) * cos);
                    final OZRect line = new OZRect(lineStartX, centerY + (float)(-(pieHeight / 2.0 + leaderGap) * sin), lineEndX, lineEndY);
                    labeledChartShape.setAnnotation(new ClippedRect(line, lineColor, this.chartModel, this.chartModel.getLeaderStyle()));
                }
                else {
                    // Any other position, 3 included, uses the side callout.
                    useLeader = true;
                }
                // Callout points: the rim, gap beyond it along the mid angle, then straight across
                // to gap past the pie's left or right edge; layoutLabels appends the fourth point
                // once the label has been moved.
                if (useLeader) {
                    final ObjectArray points = ObjectArray.create(OZPoint.class);
                    points.push(new OZPoint(centerX + ozRect.getWidth() / 2.0 * cos, centerY - pieHeight / 2.0 * sin));
                    points.push(new OZPoint(centerX + (ozRect.getWidth() / 2.0 + gap) * cos, centerY - (pieHeight / 2.0 + gap) * sin));
                    // The side comes from cos truncated at a millionth, so mid angles straight up
                    // or down, where |cos| is below 1e-6, join the left list with all angles of
                    // negative cosine.
                    if ((int)(cos * 1E06) <= 0) {
                        points.push(new OZPoint(centerX - ozRect.getWidth() / 2.0 - gap, centerY - (pieHeight / 2.0 + gap) * sin));
                        // Left labels end barOutlinedValue plus gap before the pie's left edge,
                        // right labels start that far after its right edge; both are centred on
                        // the elbow's height.
                        element.setLeft(centerX - ozRect.getWidth() / 2.0 - barOutlinedValue - gap - element.getLeftEdge());
                        element.setTop(centerY - (pieHeight / 2.0 + gap) * sin - element.getTopEdge() / 2.0);
                        leftLabels.push(new ChartItem(element, points, labeledChartShape, lineColor));
                    }
                    else {
                        points.push(new OZPoint(centerX + ozRect.getWidth() / 2.0 + gap, centerY - (pieHeight / 2.0 + gap) * sin));
                        element.setLeft(centerX + ozRect.getWidth() / 2.0 + barOutlinedValue + gap);
                        element.setTop(centerY - (pieHeight / 2.0 + gap) * sin - element.getTopEdge() / 2.0);
                        rightLabels.push(new ChartItem(element, points, labeledChartShape, lineColor));
                    }
                }
            }
            // Value labels are copies of template 10 made only when isGradient() is set, for items
            // with a value and a non-zero sweep. They follow the data-label rules using
            // valuePosition, which has no position-5 case, and fill their own side lists.
            if (gradient && !nan && itemSweep > 0) {
                final ShapeElement valueLabel = ((ShapeElement)this.chartModel.templates.get(10)).copy();
                valueLabel.setFormulaText(this.data.readString());
                valueLabel.setLabel(this.data.getCurrentValueText());
                valueLabel.createView(this.textStyle, 51);
                if (totalValue == 0.0) {
                    valueLabel.setVisible(false);
                }
                boolean useLeader = false;
                if (valuePosition == 4) {
                    final OZPoint center = bounds.getCenter();
                    final Point2D2 radius = bounds.getSize();
                    double scale = 1.0;
                    useLeader = true;
                    for (int k = 0; k < 5; ++k) {
                        scale -= 0.05;
                        labelX = centerX + (ozRect.getWidth() * scale / 2.0 * cos - valueLabel.getLeftEdge() * (1.0 + cos) / 2.0);
                        labelY = centerY + (-pieHeight * scale / 2.0 * sin - valueLabel.getTopEdge() * (1.0 - sin) / 2.0);
                        final double labelRight = labelX + valueLabel.getLeftEdge();
                        final double labelBottom = labelY + valueLabel.getTopEdge();
                        if (ArcShape.containsPoint(center, radius, itemStart, itemSweep, 1.0, labelX + 3.0, labelY + 3.0, false)
                                && ArcShape.containsPoint(center, radius, itemStart, itemSweep, 1.0, labelX + 3.0, labelBottom - 3.0, false)
                                && ArcShape.containsPoint(center, radius, itemStart, itemSweep, 1.0, labelRight - 3.0, labelY + 3.0, false)
                                && ArcShape.containsPoint(center, radius, itemStart, itemSweep, 1.0, labelRight - 3.0, labelBottom - 3.0, false)) {
                            useLeader = false;
                            break;
                        }
                    }
                    if (useLeader) {
                        double outward = 1.0;
                        for (int k = 0; k < 10; ++k) {
                            outward += 0.05000000074505806;
                            labelX = centerX + (ozRect.getWidth() * outward / 2.0 * cos - valueLabel.getLeftEdge() * (1.0 + cos) / 2.0);
                            labelY = centerY + (-pieHeight * outward / 2.0 * sin - valueLabel.getTopEdge() * (1.0 - sin) / 2.0);
                            final double labelRight = labelX + valueLabel.getLeftEdge();
                            final double labelBottom = labelY + valueLabel.getTopEdge();
                            if (ArcShape.containsPoint(center, radius, itemStart, itemSweep, 1.0, labelX + 3.0, labelY + 3.0, false)
                                    && ArcShape.containsPoint(center, radius, itemStart, itemSweep, 1.0, labelX + 3.0, labelBottom - 3.0, false)
                                    && ArcShape.containsPoint(center, radius, itemStart, itemSweep, 1.0, labelRight - 3.0, labelY + 3.0, false)
                                    && ArcShape.containsPoint(center, radius, itemStart, itemSweep, 1.0, labelRight - 3.0, labelBottom - 3.0, false)) {
                                useLeader = false;
                                break;
                            }
                        }
                    }
                    if (!useLeader) {
                        valueLabel.setLeft(labelX);
                        valueLabel.setTop(labelY);
                    }
                }
                else if (valuePosition == 1) {
                    valueLabel.setLeft(centerX + (ozRect.getWidth() * (1.0 - innerRatio) / 2.0 * cos - valueLabel.getLeftEdge() * (1.0 + cos) / 2.0));
                    valueLabel.setTop(centerY + (-pieHeight * (1.0 - innerRatio) / 2.0 * sin - valueLabel.getTopEdge() * (1.0 - sin) / 2.0));
                }
                else if (valuePosition == 2) {
                    valueLabel.setLeft(centerX + (ozRect.getWidth() * (1.0 - innerRatio / 2.0) / 2.0 * cos - valueLabel.getLeftEdge() / 2.0));
                    valueLabel.setTop(centerY + (-pieHeight * (1.0 - innerRatio / 2.0) / 2.0 * sin - valueLabel.getTopEdge() / 2.0));
                }
                else if (valuePosition == 0) {
                    valueLabel.setLeft(centerX + (ozRect.getWidth() / 2.0 * cos - valueLabel.getLeftEdge() * (1.0 - cos) / 2.0));
                    valueLabel.setTop(centerY + (-pieHeight / 2.0 * sin - valueLabel.getTopEdge() * (1.0 + sin) / 2.0));
                }
                else {
                    useLeader = true;
                }
                if (useLeader) {
                    final ObjectArray points = ObjectArray.create(OZPoint.class);
                    points.push(new OZPoint(centerX + ozRect.getWidth() / 2.0 * cos, centerY - pieHeight / 2.0 * sin));
                    points.push(new OZPoint(centerX + (ozRect.getWidth() / 2.0 + gap) * cos, centerY - (pieHeight / 2.0 + gap) * sin));
                    if ((int)(cos * 1E06) <= 0) {
                        points.push(new OZPoint(centerX - ozRect.getWidth() / 2.0 - gap, centerY - (pieHeight / 2.0 + gap) * sin));
                        valueLabel.setLeft(centerX - ozRect.getWidth() / 2.0 - barOutlinedValue - gap - valueLabel.getLeftEdge());
                        valueLabel.setTop(centerY - (pieHeight / 2.0 + gap) * sin - valueLabel.getTopEdge() / 2.0);
                        leftValues.push(new ChartItem(valueLabel, points, labeledChartShape, lineColor));
                    }
                    else {
                        points.push(new OZPoint(centerX + ozRect.getWidth() / 2.0 + gap, centerY - (pieHeight / 2.0 + gap) * sin));
                        valueLabel.setLeft(centerX + ozRect.getWidth() / 2.0 + barOutlinedValue + gap);
                        valueLabel.setTop(centerY - (pieHeight / 2.0 + gap) * sin - valueLabel.getTopEdge() / 2.0);
                        rightValues.push(new ChartItem(valueLabel, points, labeledChartShape, lineColor));
                    }
                }
                this.chartDrawing.layerValues.addElement(valueLabel);
            }
            // The next item starts where this one ended.
            if (counterClockwise) {
                angle += itemSweep;
            }
            else {
                angle -= itemSweep;
            }
            row += step;
        }
        // Each list is sorted by top, then spread between minY and maxY; the last argument tells
        // layoutLabels which side the leaders come from.
        if (leftLabels.length() > 0) {
            this.sortLabels(leftLabels);
            this.layoutLabels(leftLabels, minY, maxY, true);
        }
        if (rightLabels.length() > 0) {
            this.sortLabels(rightLabels);
            this.layoutLabels(rightLabels, minY, maxY, false);
        }
        if (leftValues.length() > 0) {
            this.sortLabels(leftValues);
            this.layoutLabels(leftValues, minY, maxY, true);
        }
        if (rightValues.length() > 0) {
            this.sortLabels(rightValues);
            this.layoutLabels(rightValues, minY, maxY, false);
        }
        // Restores the bottoms lowered before the loop, so the title and the caller see the full
        // cell.
        ozRect.bottom += depth;
        inner.bottom += depth;
        if (flagDl) {
            // Parts reach layerArcs in ascending getSortDepth() order; only visible parts join
            // chartStyle, and only when selectable.
            this.sortArcs(arcs);
            for (int i = 0; i < arcs.length(); ++i) {
                final PieSlice slice = (PieSlice)arcs.get(i);
                this.chartDrawing.layerArcs.addElement(slice);
                if (selectable && slice.isVisible()) {
                    this.chartStyle.addElement(slice);
                }
            }
        }
        final ObjectArray zAxisRef = this.chartModel.getZAxisRef();
        // The same condition under which drawSlices reserved title room.
        if (this.chartModel.isOutlined() && (this.data.size() > 1 || (zAxisRef != null && zAxisRef.length() > 0))) {
            final ShapeElement title = ((ShapeElement)this.chartModel.templates.get(6)).copy();
            title.setFormulaText(this.data.getItem(index));
            title.setLabel(this.data.getItem(index));
            title.createView(this.textStyle, 51);
            // Vertical placement by getRed(): 1 to 3 at the cell top; 4, 5 and 6 put the title's
            // bottom, middle or top at the pie centre; 7 to 9 and unlisted values at the cell
            // bottom. The title is always centred horizontally.
            double titleTop = ozRect.bottom - title.getTopEdge();
            switch (this.chartModel.getRed()) {
                case 1:
                case 2:
                case 3: {
                    titleTop = ozRect.top;
                    break;
                }
                case 4: {
                    titleTop = ozRect.top + (ozRect.getHeight() - depth) / heightRatio / 2.0 + centerOffset * (ozRect.getHeight() - depth) - title.getTopEdge();
                    break;
                }
                case 5: {
                    titleTop = ozRect.top + (ozRect.getHeight() - depth) / heightRatio / 2.0 + centerOffset * (ozRect.getHeight() - depth) - title.getTopEdge() / 2.0;
                    break;
                }
                case 6: {
                    titleTop = ozRect.top + (ozRect.getHeight() - depth) / heightRatio / 2.0 + centerOffset * (ozRect.getHeight() - depth);
                    break;
                }
                case 7:
                case 8:
                case 9: {
                    titleTop = ozRect.bottom - title.getTopEdge();
                    break;
                }
                default: {
                    break;
                }
            }
            title.setLeft((ozRect.getWidth() - title.getLeftEdge()) / 2.0 + ozRect.left);
            title.setTop(titleTop);
            this.chartDrawing.layerTitles.addElement(title);
        }
        // PieGroup3D holds split slices and PieGroup flat arcs; both carry the series colour and
        // the value label of index.
        if (flagDl) {
            return new PieGroup3D(index, this.chartModel.getSeriesColor(index), this.chartModel, chartLayer, this.data.buildValueLabel(index), false);
        }
        return new PieGroup(index, this.chartModel.getSeriesColor(index), this.chartModel, chartLayer, this.data.buildValueLabel(index));
    }
    
    /**
     * A full 360 degree sweep covers the whole ellipse with no offset. Otherwise computeExtent
     * gets the sines and cosines of the start and the end, which is start + sweep
     * counter-clockwise and start - sweep otherwise, with a flag telling it the arc runs
     * clockwise.
     */
    protected void computeAngles(final int start, final int sweep, final DoubleValue heightRatio, final DoubleValue centerOffset) {
        if (sweep == 360) {
            heightRatio.value = 1.0;
            centerOffset.value = 0.0;
            return;
        }
        if (this.chartModel.isCounterClockwise()) {
            this.computeExtent(Math.sin(start * 0.017453292519943295), Math.sin((start + sweep) * 0.017453292519943295),
                    Math.cos(start * 0.017453292519943295), Math.cos((start + sweep) * 0.017453292519943295), heightRatio, centerOffset, false);
        }
        else {
            this.computeExtent(Math.sin(start * 0.017453292519943295), Math.sin((start - sweep) * 0.017453292519943295),
                    Math.cos(start * 0.017453292519943295), Math.cos((start - sweep) * 0.017453292519943295), heightRatio, centerOffset, true);
        }
    }
    
    /**
     * Computes the vertical share of the full ellipse covered by an open pie
     * and the resulting offset of its center, by quadrant of start and end.
     */
    protected void computeExtent(double startSin, double endSin, double startCos, double endCos, final DoubleValue ratio, final DoubleValue shift, final boolean clockwise) {
        // treat values close to zero as zero
        if ((int)(startSin * 1E06) == 0) {
            // With |x| below 1e-6 treated as 0, sin 180, about 1.2e-16, lands on the quadrant
            // borders predictably.
            startSin = 0.0;
        }
        if ((int)(endSin * 1E06) == 0) {
            endSin = 0.0;
        }
        if ((int)(startCos * 1E06) == 0) {
            startCos = 0.0;
        }
        if ((int)(endCos * 1E06) == 0) {
            endCos = 0.0;
        }
        // A pie slice always contains the centre, so it covers from the lowest to the highest sine
        // reached, counting 0 and any crossing of 90 or 270 degrees. ratio is half that span, and
        // shift is (1 - highest sine) / 2, the share of the ellipse above the covered part.
        if (clockwise) {
            // Clockwise from the upper right quadrant; the branches follow the end's quadrant.
            if (startCos >= 0.0 && startSin >= 0.0) {
                if (endCos >= 0.0 && endSin >= 0.0) {
                    if (startSin <= endSin) {
                        ratio.value = 1.0;
                        shift.value = 0.0;
                    }
                    else {
                        ratio.value = startSin / 2.0;
                        shift.value = 0.5 - startSin / 2.0;
                    }
                }
                else if (endCos <= 0.0 && endSin >= 0.0) {
                    // Clockwise from the upper right to the upper left passes the bottom, so the
                    // lowest sine is -1: start 60 and end 120 give ratio 0.5 + 0.866 / 2, about
                    // 0.93.
                    final double max = OZ.max(startSin, endSin);
                    ratio.value = 0.5 + max / 2.0;
                    shift.value = (1.0 - max) / 2.0;
                }
                else if (endCos <= 0.0 && endSin <= 0.0) {
                    ratio.value = 0.5 + startSin / 2.0;
                    shift.value = 0.5 - startSin / 2.0;
                }
                else {
                    ratio.value = (startSin - endSin) / 2.0;
                    shift.value = 0.5 - startSin / 2.0;
                }
            }
            else if (startCos <= 0.0 && startSin >= 0.0) {
                if (endCos >= 0.0 && endSin >= 0.0) {
                    ratio.value = 0.5;
                    shift.value = 0.0;
                }
                else if (endCos <= 0.0 && endSin >= 0.0) {
                    if (startSin >= endSin) {
                        ratio.value = 1.0;
                        shift.value = 0.0;
                    }
                    else {
                        ratio.value = endSin / 2.0;
                        shift.value = 0.5 - endSin / 2.0;
                    }
                }
                else if (endCos <= 0.0 && endSin <= 0.0) {
                    ratio.value = 1.0;
                    shift.value = 0.0;
                }
                else {
                    ratio.value = 0.5 - endSin / 2.0;
                    shift.value = 0.0;
                }
            }
            else if (startCos <= 0.0 && startSin <= 0.0) {
                if (endCos >= 0.0 && endSin >= 0.0) {
                    ratio.value = 0.5 - startSin / 2.0;
                    shift.value = 0.0;
                }
                else if (endCos <= 0.0 && endSin >= 0.0) {
                    ratio.value = (endSin - startSin) / 2.0;
                    shift.value = 0.5 - endSin / 2.0;
                }
                else if (endCos <= 0.0 && endSin <= 0.0) {
                    if (startSin >= endSin) {
                        ratio.value = 1.0;
                        shift.value = 0.0;
                    }
                    else {
                        ratio.value = -startSin / 2.0;
                        shift.value = 0.5;
                    }
                }
                else {
                    ratio.value = 0.5 - OZ.min(startSin, endSin) / 2.0;
                    shift.value = 0.0;
                }
            }
            else if (endCos >= 0.0 && endSin >= 0.0) {
                ratio.value = 1.0;
                shift.value = 0.0;
            }
            else if (endCos <= 0.0 && endSin >= 0.0) {
                ratio.value = 0.5 + endSin / 2.0;
                shift.value = 0.5 - endSin / 2.0;
            }
            else if (endCos <= 0.0 && endSin <= 0.0) {
                ratio.value = 0.5;
                shift.value = 0.5;
            }
            else if (startSin >= endSin) {
                ratio.value = -endSin / 2.0;
                shift.value = 0.5;
            }
            else {
                ratio.value = 1.0;
                shift.value = 0.0;
            }
        }
        else if (startCos >= 0.0 && startSin >= 0.0) {
            if (endCos >= 0.0 && endSin >= 0.0) {
                if (startSin <= endSin) {
                    ratio.value = endSin / 2.0;
                    shift.value = 0.5 - endSin / 2.0;
                }
                else {
                    ratio.value = 1.0;
                    shift.value = 0.0;
                }
            }
            else if (endCos <= 0.0 && endSin >= 0.0) {
                ratio.value = 0.5;
                shift.value = 0.0;
            }
            else if (endCos <= 0.0 && endSin <= 0.0) {
                ratio.value = 0.5 - endSin / 2.0;
                shift.value = 0.0;
            }
            else {
                ratio.value = 1.0;
                shift.value = 0.0;
            }
        }
        else if (startCos <= 0.0 && startSin >= 0.0) {
            if (endCos >= 0.0 && endSin >= 0.0) {
                final double max = OZ.max(startSin, endSin);
                ratio.value = 0.5 + max / 2.0;
                shift.value = (1.0 - max) / 2.0;
            }
            else if (endCos <= 0.0 && endSin >= 0.0) {
                if (startSin >= endSin) {
                    ratio.value = startSin / 2.0;
                    shift.value = 0.5 - startSin / 2.0;
                }
                else {
                    ratio.value = 1.0;
                    shift.value = 0.0;
                }
            }
            else if (endCos <= 0.0 && endSin <= 0.0) {
                ratio.value = (startSin - endSin) / 2.0;
                shift.value = 0.5 - startSin / 2.0;
            }
            else {
                ratio.value = 0.5 + startSin / 2.0;
                shift.value = 0.5 - startSin / 2.0;
            }
        }
        else if (startCos <= 0.0 && startSin <= 0.0) {
            if (endCos >= 0.0 && endSin >= 0.0) {
                ratio.value = 0.5 + endSin / 2.0;
                shift.value = 0.5 - endSin / 2.0;
            }
            else if (endCos <= 0.0 && endSin >= 0.0) {
                ratio.value = 1.0;
                shift.value = 0.0;
            }
            else if (endCos <= 0.0 && endSin <= 0.0) {
                if (startSin >= endSin) {
                    ratio.value = -endSin / 2.0;
                    shift.value = 0.5;
                }
                else {
                    ratio.value = 1.0;
                    shift.value = 0.0;
                }
            }
            else {
                ratio.value = 0.5;
                shift.value = 0.5;
            }
        }
        else if (endCos >= 0.0 && endSin >= 0.0) {
            ratio.value = (endSin - startSin) / 2.0;
            shift.value = 0.5 - endSin / 2.0;
        }
        else if (endCos <= 0.0 && endSin >= 0.0) {
            ratio.value = 0.5 - startSin / 2.0;
            shift.value = 0.0;
        }
        else if (endCos <= 0.0 && endSin <= 0.0) {
            ratio.value = 0.5 - OZ.min(startSin, endSin) / 2.0;
            shift.value = 0.0;
        }
        else if (startSin >= endSin) {
            ratio.value = 1.0;
            shift.value = 0.0;
        }
        else {
            ratio.value = -startSin / 2.0;
            shift.value = 0.5;
        }
        // Turns the share above into centerOffset: the ellipse box begins shift / ratio usable
        // heights above the cell top. Counter-clockwise 180 to 360 gives ratio 0.5 and shift 0.5,
        // so the box is twice the usable height, starts one usable height higher, and its centre
        // lands on the cell's top edge.
        shift.value = -shift.value / ratio.value;
    }
    
    /**
     * Sorts the whole list by label top, lowest first.
     */
    protected void sortLabels(final ObjectArray labels) {
        this.sortLabelRange(labels, 0, -1);
    }
    
    /**
     * Insertion sort of items from..to by shape top; from 0 with to -1 means up to the last index.
     * The scan stops only at a strictly smaller top, so an item moves ahead of earlier ones with
     * an equal top and ties end in reverse input order. A null array is left alone.
     */
    protected void sortLabelRange(final ObjectArray array, final int from, int to) {
        if (array == null) {
            return;
        }
        if (from == 0 && to == -1) {
            to = array.getCount() - 1;
        }
        for (int i = from + 1; i <= to; ++i) {
            final ChartItem chartItem = (ChartItem)array.get(i);
            final double top = chartItem.shape.getTop();
            int j;
            for (j = i; j > from && ((ChartItem)array.get(j - 1)).shape.getTop() >= top; --j) {}
            if (j != i) {
                array.delete(i);
                array.insertAt(j, chartItem);
            }
        }
    }
    
    /**
     * Spreads one side's sorted labels between n and n2, then adds a fourth leader point at each
     * label's near edge: its right edge when b marks the left side, its left edge otherwise. The
     * four points become a shape set as the item's layout highlight or added to layerFrame;
     * itemList is then cleared.
     */
    protected void layoutLabels(final ObjectArray labels, final double n, final double n2, final boolean b) {
        final int count = labels.getCount();
        // Callers pass at least one item, so this is the single-label case, which needs no
        // spreading.
        if (count < 2) {
            final ChartItem chartItem = (ChartItem)labels.getAt(0);
            if (b) {
                chartItem.itemList.push(new OZPoint(chartItem.shape.getLeft() + chartItem.shape.getLeftEdge(), chartItem.shape.getTop() + chartItem.shape.getTopEdge() / 2.0));
            }
            else {
                chartItem.itemList.push(new OZPoint(chartItem.shape.getLeft(), chartItem.shape.getTop() + chartItem.shape.getTopEdge() / 2.0));
            }
            final OZPoint[] array = new OZPoint[4];
            for (int i = 0; i < 4; ++i) {
                array[i] = (OZPoint)chartItem.itemList.getAt(i);
            }
            if (chartItem.layout != null) {
                chartItem.layout.setHighlight(new OffsetPointsShape(array, 4, chartItem.index, this.chartModel));
            }
            else {
                this.chartDrawing.layerFrame.addElement(new OffsetPointsShape(array, 4, chartItem.index, this.chartModel));
            }
            chartItem.itemList = null;
            return;
        }
        // When the first label already reaches the last label's top, the list is packed instead:
        // each label is set straight below the previous one, ignoring the bounds.
        if (((ChartItem)labels.getAt(0)).shape.getTop() + ((ChartItem)labels.getAt(0)).shape.getTopEdge() >= ((ChartItem)labels.getAt(count - 1)).shape.getTop()) {
            ShapeElement shape = ((ChartItem)labels.getAt(0)).shape;
            for (int j = 1; j < count; ++j) {
                final ShapeElement shape2 = ((ChartItem)labels.getAt(j)).shape;
                shape2.setTop(shape.getTop() + shape.getTopEdge());
                shape = shape2;
            }
        }
        else {
            // place labels alternately from both ends towards the middle
            int lower = 0;
            int upper = count - 1;
            // Example with 5 labels: 1 is fitted between 0 and 4, 3 between 1 and 4, then, as the
            // count is odd, 2 between 1 and 3. With 2 labels nothing is nudged.
            for (int k = 1; k <= (count - 2) / 2; ++k) {
                this.nudgeLabels(labels, k, lower, upper, n, n2);
                lower = k;
                this.nudgeLabels(labels, count - k - 1, lower, upper, n, n2);
                upper = count - k - 1;
            }
            if (count % 2 != 0) {
                this.nudgeLabels(labels, (count - 2) / 2 + 1, lower, upper, n, n2);
            }
        }
        for (int l = 0; l < count; ++l) {
            final ChartItem chartItem2 = (ChartItem)labels.getAt(l);
            if (b) {
                chartItem2.itemList.appendIndex(new OZPoint(chartItem2.shape.getLeft() + chartItem2.shape.getLeftEdge(), chartItem2.shape.getTop() + chartItem2.shape.getTopEdge() / 2.0));
            }
            else {
                chartItem2.itemList.appendIndex(new OZPoint(chartItem2.shape.getLeft(), chartItem2.shape.getTop() + chartItem2.shape.getTopEdge() / 2.0));
            }
            final OZPoint[] array2 = new OZPoint[4];
            // Exactly four points are read, so itemList must hold the three callout points from
            // createSlice plus the one just appended.
            for (int m = 0; m < 4; ++m) {
                array2[m] = (OZPoint)chartItem2.itemList.getAt(m);
            }
            if (chartItem2.layout != null) {
                chartItem2.layout.setHighlight(new OffsetPointsShape(array2, 4, chartItem2.index, this.chartModel));
            }
            else {
                this.chartDrawing.layerFrame.addElement(new OffsetPointsShape(array2, 4, chartItem2.index, this.chartModel));
            }
            chartItem2.itemList = null;
        }
    }
    
    /**
     * Orders the 3D parts by getSortDepth(), lowest first, so layerArcs receives them in that
     * order.
     */
    private void sortArcs(final ObjectArray array) {
        this.sortArcRange(array, 0, -1);
    }
    
    /**
     * The same insertion sort as sortLabelRange, keyed on getSortDepth(), with the same reversed
     * order for ties.
     */
    private void sortArcRange(final ObjectArray array, final int from, int to) {
        if (array == null) {
            return;
        }
        if (from == 0 && to == -1) {
            to = array.getCount() - 1;
        }
        for (int i = from + 1; i <= to; ++i) {
            final PieSlice pieSlice = (PieSlice)array.get(i);
            final double sortDepth = pieSlice.getSortDepth();
            int j;
            for (j = i; j > from && ((PieSlice)array.get(j - 1)).getSortDepth() >= sortDepth; --j) {}
            if (j != i) {
                array.delete(i);
                array.insertAt(j, pieSlice);
            }
        }
    }
    
    /**
     * Sums the absolute values at index n over all items, skipping NaN: 3, -2 and NaN give 5. No
     * items or only NaN values give 0, which later hides every slice.
     */
    private double totalValue(final int n) {
        double total = 0.0;
        this.data.getRowCount();
        while (this.data.getColumnCount() > 0) {
            final double value = this.data.getValue(n);
            if (Double.isNaN(value)) {
                continue;
            }
            total += Math.abs(value);
        }
        return total;
    }
    
    /**
     * Fits label n between n2 above and n3 below. When the space between them is shorter than n's
     * height, n3 and the labels after it are pushed down (limited by n5 for the last), then n2 and
     * those before it up (limited by n4 for the first), moving n along. If still short, the push
     * down is retried with n5 * 100 as the limit.
     */
    private void nudgeLabels(final ObjectArray array, final int n, final int n2, final int n3, final double n4, final double n5) {
        final ShapeElement shape = ((ChartItem)array.getAt(n)).shape;
        final ShapeElement shape2 = ((ChartItem)array.getAt(n2)).shape;
        final ShapeElement shape3 = ((ChartItem)array.getAt(n3)).shape;
        if (shape3.getTop() - shape2.getTop() - shape2.getTopEdge() < shape.getTopEdge()) {
            // Example: n2 ends at 100, n3 starts at 110 and n is 20 tall, so 10 more units are
            // needed.
            final double n6 = shape.getTopEdge() - shape3.getTop() + shape2.getTop() + shape2.getTopEdge();
            final double pushLabelForward = this.pushLabelForward(array, n3, n6, n4, n5);
            shape.setTop(shape.getTop() + pushLabelForward);
            if (pushLabelForward < n6) {
                final double pushLabelBack = this.pushLabelBack(array, n2, shape.getTopEdge() - shape3.getTop() + shape2.getTop() + shape2.getTopEdge(), n4, n5);
                shape.setTop(shape.getTop() - pushLabelBack);
            }
            if (shape3.getTop() - shape2.getTop() - shape2.getTopEdge() < shape.getTopEdge()) {
                final double pushLabelForward2 = this.pushLabelForward(array, n3, shape.getTopEdge() - shape3.getTop() + shape2.getTop() + shape2.getTopEdge(), n4, n5 * 100.0);
                shape.setTop(shape.getTop() + pushLabelForward2);
            }
        }
        // The final clamp favours n2: a label overlapping n2 is put right under it even if it then
        // overlaps n3.
        if (shape2.getTop() + shape2.getTopEdge() <= shape.getTop()) {
            if (shape.getTop() + shape.getTopEdge() <= shape3.getTop()) {
                return;
            }
            shape.setTop(shape3.getTop() - shape.getTopEdge());
        }
        else {
            shape.setTop(shape2.getTop() + shape2.getTopEdge());
        }
    }
    
    /**
     * Moves label n up by at most n2 and returns how far it moved. Label 0 stops at min, and gets
     * a negative amount, moving down, if already above it. Otherwise a short space first pushes
     * the labels above by the shortfall truncated to a whole number; need 10 with 4 free asks
     * label n - 1 for 6.
     */
    private double pushLabelBack(final ObjectArray array, final int n, final double n2, final double min, final double n3) {
        final ShapeElement shape = ((ChartItem)array.getAt(n)).shape;
        if (n == 0) {
            final double min2 = OZ.min(shape.getTop() - min, n2);
            shape.setTop(shape.getTop() - min2);
            return min2;
        }
        final ShapeElement shape2 = ((ChartItem)array.getAt(n - 1)).shape;
        if (shape.getTop() - shape2.getTop() - shape2.getTopEdge() >= n2) {
            shape.setTop(shape.getTop() - n2);
            return n2;
        }
        // Label n then moves by the gap that push opened, capped at n2, so a partial push gives a
        // partial move.
        this.pushLabelBack(array, n - 1, (int)(n2 - (shape.getTop() - shape2.getTop() - shape2.getTopEdge())), min, n3);
        final double min3 = OZ.min(shape.getTop() - shape2.getTop() - shape2.getTopEdge(), n2);
        shape.setTop(shape.getTop() - min3);
        return min3;
    }
    
    /**
     * Mirror of pushLabelBack downwards: the last label may only bring its bottom to n4, moving up
     * if already past it, and shortfalls passed on are truncated, so 6.7 becomes 6.
     */
    private double pushLabelForward(final ObjectArray array, final int n, final double n2, final double n3, final double n4) {
        final ShapeElement shape = ((ChartItem)array.getAt(n)).shape;
        if (n == array.getCount() - 1) {
            final double min = OZ.min(n4 - shape.getTop() - shape.getTopEdge(), n2);
            shape.setTop(shape.getTop() + min);
            return min;
        }
        final ShapeElement shape2 = ((ChartItem)array.getAt(n + 1)).shape;
        if (shape2.getTop() - shape.getTop() - shape.getTopEdge() >= n2) {
            shape.setTop(shape.getTop() + n2);
            return n2;
        }
        this.pushLabelForward(array, n + 1, (int)(n2 - (shape2.getTop() - shape.getTop() - shape.getTopEdge())), n3, n4);
        final double min2 = OZ.min(shape2.getTop() - shape.getTop() - shape.getTopEdge(), n2);
        shape.setTop(shape.getTop() + min2);
        return min2;
    }
    
    /**
     * Builds the DataLabel for index n, with n2 the item's absolute value and n3 the pie total.
     * When isCodeAvailable(n) is false the label text is null; when data.isValid() it comes from
     * getCurrentStringAt(n); otherwise it is composed from the bits of getAreaColor().
     */
    protected DataLabel buildLabel(final int n, final double n2, final double n3) {
        final double value = this.data.getValue(n);
        DataLabel dataLabel;
        if (this.chartModel.isCodeAvailable(n)) {
            if (this.data.isValid()) {
                dataLabel = new DataLabel(this.data.buildLabel(), this.data.buildValueLabel(n), this.chartModel.formatValue(n2), this.data.getCurrentStringAt(n), value);
            }
            else {
                String string = "";
                final StringRow buildValueLabel = this.data.buildValueLabel(n);
                final StringRow buildLabel = this.data.buildLabel();
                final int areaColor = this.chartModel.getAreaColor();
                // Bits 1, 2, 4 and 8 add the last cell of the value-label row, the last cell of
                // the label row, the formatted value and the percentage, in that order, joined by
                // getAreaFill(). The separator depends on the text so far, so an empty first part
                // adds none. Bits 12 with value 25 and total 200 give formatValue(25), the fill,
                // then formatPercent(12.5, true).
                if ((areaColor & 0x1) != 0x0) {
                    final String cell = buildValueLabel.getCell(buildValueLabel.getSize() - 1);
                    string = string + cell;
                }
                if ((areaColor & 0x2) != 0x0) {
                    final String cell = buildLabel.getCell(buildLabel.getSize() - 1);
                    if (!OZ.isNullOrEmpty(string)) {
                        string = string + this.chartModel.getAreaFill();
                    }
                    string = string + cell;
                }
                if ((areaColor & 0x4) != 0x0) {
                    if (!OZ.isNullOrEmpty(string)) {
                        string = string + this.chartModel.getAreaFill();
                    }
                    string = string + this.chartModel.formatValue(n2);
                }
                if ((areaColor & 0x8) != 0x0) {
                    if (!OZ.isNullOrEmpty(string)) {
                        string = string + this.chartModel.getAreaFill();
                    }
                    // A zero total gives 0 percent instead of dividing by zero.
                    string = string + this.chartModel.formatPercent((n3 == 0.0) ? 0.0 : (n2 * 100.0 / n3), true);
                }
                dataLabel = new DataLabel(buildLabel, buildValueLabel, this.chartModel.formatValue(n2), string, value, this.chartModel.getAreaScaleValue(), false);
            }
        }
        else {
            dataLabel = new DataLabel(this.data.buildLabel(), this.data.buildValueLabel(n), this.chartModel.formatValue(n2), null, value);
        }
        return dataLabel;
    }
}
