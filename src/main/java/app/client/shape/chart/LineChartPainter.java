/*
 * Turns each data point into a LineChart or ScatterGroup of row markers and adds it to the chart's
 * label layer. drawOverlay fixes the origin from the plot area and padding, clears two per-row
 * running sums, and records the last positive-category and last negative-category index. createBar
 * then walks the rows with the running sum that matches the point's sign. Each row's x comes
 * either from a fixed step or from a value axis. Its y comes from a running total, from a running
 * percentage of the same-sign absolute sum, or from the raw value with error bars. Each row
 * becomes a ThresholdLine whose rectangle joins the previous row's position to its own.
 */
package app.client.shape.chart;

import collections.DoubleArray;
import collections.OZ;
import collections.ObjectArray;
import oz.client.OZRect;
import oz.client.ChartContext;
import oz.client.render.Canvas;
import app.client.shape.ChartModel;
import app.client.util.TextRecord;

/**
 * Builds one chart element per data point, drawing series of a positive and of a negative category
 * against separate running sums so the two stack independently away from the base line.
 */
public class LineChartPainter extends ChartAxisRenderer2
{
	/**
	 * Receives non-NaN markers when the attributes have text; it is set to the inherited
	 * chartStyle.
	 */
	protected ElementContainer container;
    /**
     * Set by drawOverlay and read by createBar to pin the last series of each sign at 100 in
     * percentage mode.
     */
    protected int positiveIndex;
    protected int negativeIndex;

    public LineChartPainter(Canvas cv, TextRecord tr,
            ChartModel pAttr, ChartPlot plot, ElementContainer drawing)
    {
        super(cv, tr, pAttr, plot, drawing);
        this.container = this.chartStyle;
        // valueMode is 0 only when neither percent mode nor accumulation is on; either flag gives
        // 2.
        valueMode = (!attributes.isPercentMode() && !attributes.isAccumulated()) ? 0
                : 2;
    }

    @Override
    protected boolean supportsLabels()
    {
        return false;
    }

    /**
     * Stacked only when getSize2 returns 1; any other mode is unstacked.
     */
    @Override
    protected boolean isStacked()
    {
        int mode = attributes.getSize2();
        if(mode == 1) return true;
        if(mode == 2) return false;
        return false;
    }

    @Override
    protected void drawOverlay(ChartContext pt)
    {
        int i, n = dataSource.size();
        if(n < 1) return;

        // One slot per row index, up to precision. Both arrays are sized and zeroed before any
        // point adds to them.
        DoubleArray accSums = new DoubleArray(precision);
        accSums.setSize(precision);
        DoubleArray accNegSums = new DoubleArray(precision);
        accNegSums.setSize(precision);
        
        // x0 is the horizontal origin and basey the screen y of the base line; a y offset is drawn
        // upward as basey minus the offset.
        double x0, basey, y0 = pt.height;
        x0 = plotArea.left + leftPadding + getChartWidth();
        basey = y0 - plotArea.bottom - bottomPadding;
        i = 0;
        for(i = 0; i < precision; i++) {
            accSums.set(i, 0.0);
            accNegSums.set(i, 0.0);
        }
        // After this pass positiveIndex and negativeIndex hold the last index of each category
        // sign, or -1 if no series has that sign.
        positiveIndex = -1;
        negativeIndex = -1;
        for(i = 0; i < n; i++) {
            boolean signPositive = dataSource.getCategory(i) >= 0;
            if(signPositive) {
                if(positiveIndex < i) positiveIndex = i;
            } else {
                if(negativeIndex < i) negativeIndex = i;
            }
        }
        // The category's sign picks which running sum is passed, so a negative series never
        // shrinks the positive stack and vice versa.
        for(i = 0; i < n; i++) {
            ColoredMarker bar;
            if(dataSource.getCategory(i) >= 0)
                bar = createBar(pt, n, i, accSums, x0, basey);
            else
                bar = createBar(pt, n, i, accNegSums, x0, basey);

            // Points that yield no element are skipped; the others go to the label layer in
            // data-source order.
            if(bar != null) chartDrawing.layerLabels.addElement(bar);
        }
    }

    /**
     * Walks the rows of one data point and returns a line chart or scatter series holding one
     * marker per row; accum is updated in place.
     */
    protected ColoredMarker createBar(ChartContext pt, int n, final int index,
            DoubleArray accum, double x0, double basey)
    {
        // Selects the axis for this point's category before any value is converted to an offset.
        setCurrentAxis(dataSource.getCategory(index));
        boolean signPositive = dataSource.getCategory(index) >= 0;
	    boolean hasText = attributes.hasTextOrKind();
	    ObjectArray hotSpots = new ObjectArray(OZRect.class);
        int style = attributes.getChartType();
        boolean enableLabels = false;
        // Only these styles get label markers; the later list that picks LineChart over
        // ScatterGroup is a different set.
        switch(style) {
        case 0:
        case 2: 
        case 10:
        case 12:
        case 20: 
        case 22:
        case 610:
        case 612:
            enableLabels = true;
        break;
        }
        double offset = 0;
        double prevY = 0;
        boolean lastIsNaN = false;
        double err = 0;
        double prevX = 0;
        double firstx = 0;
        double lastx = 0;
        int level0 = -1, level1 = 1;
        // With fixed spacing the x offset starts at unitSize times the row count and grows by
        // unitSize times the column count per row.
        if(fixedDigits) {
            offset += unitSize * dataSource.getRowCount();
        }
        else {
        	dataSource.getRowCount();
        }
        double errValU = Double.NaN, errValL = Double.NaN;
        double inset = attributes.getBarGapValue() + 1.0;
        ChartLayer markerLayer = new ChartLayer();
        // level0 counts rows from 0 and indexes accum; level1 is the column count read on each
        // pass, and the loop ends when it reaches 0.
        while((level1 = dataSource.getColumnCount()) > 0) {
            level0++;
            errValU = Double.NaN;
            errValL = Double.NaN;
            double value = dataSource.getValue(index);
            if(!fixedDigits) {
                err = dataSource.getCurrentValue();
                // A NaN position skips the row after level0 has advanced, so its accum slot stays
                // untouched and prevX/prevY still hold the last drawn row.
                if(Double.isNaN(err)) continue;
            }
            boolean valueIsNaN = Double.isNaN(value);
            // A NaN value is replaced by currentMax or currentMin for layout, and its marker is
            // hidden further down.
            if(valueIsNaN) {
                if(currentFlagSet) value = currentMax;
                else value = currentMin;
            }

            double barX;
            if(fixedDigits) {
                // Inverted layout counts back from rangeMax. When stacked, the bar sits half a
                // step in: unitSize 10, level1 2 and offset 30 give barX 40 and lastx 50 when not
                // inverted.
                if(inverted) {
                    barX = rangeMax - offset;
                    if(level0 == 0) firstx = barX;
                    if(isStacked()) {
                        barX -= unitSize * level1 / 2.0;
                        lastx = barX - unitSize * level1 / 2.0;
                    }
                    else {
                        lastx = barX;
                    }
                } else {
                    barX = offset;
                    if(level0 == 0) firstx = barX;
                    if(isStacked()) {
                        barX += unitSize * level1 / 2.0;
                        lastx = barX + unitSize * level1 / 2.0;
                    }
                    else {
                        lastx = barX;
                    }
                }
                offset += unitSize * level1;
            }
            else {
                // Without fixed spacing the x offset comes from the value axis and is clamped to
                // at least 0.
                barX = OZ.max(valueToOffset(rangeMax, err, rangeMin), 0.0);
                if(level0 == 0) firstx = barX;
                lastx = barX;
            }
            double barY;
            OZRect bar;
            // This branch stacks the raw value into accum and plots the running total; a NaN row
            // adds nothing but still plots the current total.
            if(attributes.isPercentMode()) {
                if(!valueIsNaN) accum.set(level0, accum.get(level0) + value);
                value = accum.get(level0);
                barY = OZ.max(valueToOffsetAlt(currentMax, accum.get(level0), currentMin), 0.0);
                bar = new OZRect(x0 + prevX, basey - prevY, x0 + barX, basey - barY);
                hotSpots.appendIndex(new OZRect(bar));
            } else if(attributes.isAccumulated()) {
                // This branch converts the value to a percentage of the absolute sum for the
                // point's sign, so 25 with a sum of 200 adds 12.5. A zero sum marks the row as NaN
                // and leaves accum unchanged.
                if(!valueIsNaN) {
                    double sum = dataSource
                            .getAbsoluteSum(signPositive ? 1 : -1);
                    if(sum == 0) valueIsNaN = true;
                    else value = (value / sum) * 100;
                    accum.set(level0, accum.get(level0) + value);
                }
                value = accum.get(level0);
                // The last positive or last negative series is forced to exactly 100 when the axis
                // starts at 0.
                if((index == positiveIndex || index == negativeIndex) && currentMin == 0) {
                    value = 100;
                }
                barY = OZ.max(valueToOffsetAlt(currentMax, value, currentMin), 0.0);
                bar = new OZRect(x0 + prevX, basey - prevY, x0 + barX, basey - barY);
                hotSpots.appendIndex(new OZRect(bar));
            } else {
                barY = OZ.max(valueToOffsetAlt(currentMax, value, currentMin), 0.0);
                // A NaN row still joins from the previous point, and the first real row after a
                // gap becomes a zero-length rectangle at its own position, so no segment spans the
                // gap. NaN rows add no hot spot.
                if(valueIsNaN) {
                    bar = new OZRect(x0 + prevX, basey - prevY, x0 + barX, basey - barY);
                } else {
                    if(lastIsNaN) {
                        bar = new OZRect(x0 + barX, basey - barY, x0 + barX, basey - barY);
                    } else {
                        bar = new OZRect(x0 + prevX, basey - prevY, x0 + barX, basey - barY);
                    }
                    hotSpots.appendIndex(new OZRect(bar));
                }
                // Upper error bars are drawn only for a positive, non-NaN error. The end is pushed
                // at least inset pixels past the bar: with barY 100, inset 3 and no flag, 101
                // becomes 103.
                err = dataSource.getCurrentMax(index);
                if(Double.isNaN(err) || err <= 0) {
                    errValU = Double.NaN;
                }
                else {
                    double errorVal = OZ.max(valueToOffsetAlt(currentMax, value + err, currentMin), 0.0);
                    if(currentFlagSet) errorVal = OZ.min(errorVal, barY - inset);
                    else errorVal = OZ.max(errorVal, barY + inset);
                    // Error ends are stored as screen y values, measured down from basey.
                    errValU = basey - errorVal;
                }
                // Lower error bars use the same rule in the opposite direction, so the end is at
                // least inset pixels on the other side of the bar.
                err = dataSource.getCurrentMin(index);
                if(Double.isNaN(err) || err <= 0) {
                    errValL = Double.NaN;
                }
                else {
                    double errorVal = OZ.max(valueToOffsetAlt(currentMax, value - err, currentMin), 0.0);
                    if(currentFlagSet) errorVal = OZ.max(errorVal, barY + inset);
                    else errorVal = OZ.min(errorVal, barY - inset);
                    errValL = basey - errorVal;
                }
            }

            DataLabel label = createLabel(index, value);
            ThresholdLine bartop = new ThresholdLine(index, bar, errValU, errValL, basey,
                    attributes.getSeriesColor(index), attributes, label, attributes.isSolidAt(1));
            bartop.setEnabled(enableLabels);
            bartop.updateLayout();
            markerLayer.addElement(bartop);
            // NaN rows stay in the marker layer, so neighbour spreading still counts them, but
            // they are hidden.
            if(valueIsNaN) bartop.setVisible(false);
            else if(hasText) container.addElement(bartop);

            // The current row becomes the start of the next row's rectangle.
            prevX = barX;
            prevY = barY;
            lastIsNaN = valueIsNaN;
        }
        if(enableLabels) {
            // spread neighbouring markers so they meet halfway between bars
            ObjectArray markers = markerLayer.getItems();
            int markerCount = markers.length();
            // The first marker starts at firstx and the last ends at lastx, both offset by x0;
            // inner edges use the average of neighbouring right edges.
            for(int i = 0; i < markerCount; i++) {
                ChartLabel bar = (ChartLabel)markers.getAt(i);
                if(i == 0) bar.bounds.left = x0 + firstx;
                else bar.bounds.left = (bar.bounds.right + ((ChartLabel)markers.getAt(i - 1)).bounds.right) / 2.0;
                if(i == markerCount - 1) bar.bounds.top = x0 + lastx;
                else bar.bounds.top = (bar.bounds.right + ((ChartLabel)markers.getAt(i + 1)).bounds.right) / 2.0;
            }
        }
        // Styles ending in 0 or 5 build a LineChart with the collected hot spots; all others build
        // a ScatterGroup without them.
        switch(style) {
        case 0:
        case 5:
        case 10:
        case 15:
        case 20:
        case 25:
        case 610:
        case 615:
            return new LineChart(index, hotSpots, attributes.getSeriesColor(index), attributes,
                    markerLayer, dataSource.buildValueLabel(index));
        default:
            return new ScatterGroup(index, attributes.getSeriesColor(index), attributes,
                    markerLayer, dataSource.buildValueLabel(index));
        }
    }
}
