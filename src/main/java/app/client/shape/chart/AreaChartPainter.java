/*
 * Draws an area chart: drawOverlay builds one filled polygon per data group through createBar,
 * collects them in the label layer's overrideItems list, and then adds them to that layer. Groups
 * whose category value is zero or more add into a positive running-total array, and all other
 * groups add into a negative one, so stacked and percent charts pile up each polarity separately.
 * drawOverlay sets lastPositiveIndex and lastNegativeIndex before any createBar call. That order
 * matters because createBar reads them to force the last group of each polarity to 100 percent.
 */
package app.client.shape.chart;

import collections.DoubleArray;
import collections.OZ;
import collections.ObjectArray;
import oz.client.OZPoint;
import oz.client.ChartContext;
import oz.client.render.Canvas;
import app.client.shape.ChartModel;
import app.client.util.TextRecord;

public class AreaChartPainter extends ChartAxisRenderer2 {
    /**
     * Indexes of the last group with positive and with negative polarity
     */
    protected int lastPositiveIndex;
    protected int lastNegativeIndex;

    public AreaChartPainter(Canvas i, TextRecord styleFlags,
                         ChartModel attrs, ChartPlot dataGroup,
                         ElementContainer icon) {
        super(i, styleFlags, attrs, dataGroup, icon);

        // Stacked and percent charts use a different render mode
        this.valueMode = ((chartModel.isStackedChart() || chartModel.isPercentChart())) ?
                2 : 0;
    }

    /**
     * @return False
     */
    @Override
    protected boolean supportsLabels() {
        return false;
    }

    /**
     * Reports stacking only when the model's getSize2 value is 1; 2 and every other value give
     * false. createBar uses the result to shift each fixed-slot x position by half a slot.
     */
    @Override
    protected boolean isStacked() {
        int i = chartModel.getSize2();
        switch (i) {
            case 1:
                return true;
            case 2:
                return false;
        }

        return false;
    }

    @Override
    protected void drawOverlay(ChartContext context) {
        // With no groups nothing is built and the layers are left unchanged.
        int gCount = dataSource.size();

        if (gCount < 1) {
            return;
        }

        // Running totals per point slot, one array per polarity, sized by precision and zeroed in
        // the loop below; createBar adds into slot j for its j-th point.
        DoubleArray dataPos = new DoubleArray(precision);
        DoubleArray dataNeg = new DoubleArray(precision);

        // Origin for every vertex createBar makes: xt comes from the left edge, the padding and
        // the chart width, and yt measures the bottom edge down from the top of the context, so
        // heights are subtracted from it.
        double xt = this.plotArea.left + leftPadding + getChartWidth();
        double yt = context.height - this.plotArea.bottom - bottomPadding;

        int s;

        int i;

        for (s = 0; s < precision; s++) {
            dataPos.set(s,0);
            dataNeg.set(s,0);
        }

        lastPositiveIndex = -1;
        lastNegativeIndex = -1;
        // Because i only increases, each index ends as the highest group index of that polarity,
        // or -1 when no group has it.
        for (i = 0; i < gCount; i++) {
            boolean isPos = (this.dataSource.getCategory(i) >= 0);
            if (isPos) {
                if (lastPositiveIndex < i) {
                    lastPositiveIndex = i;
                }
            } else if (lastNegativeIndex < i) {
                lastNegativeIndex = i;
            }
        }

        ColoredMarker wShape = null;


        // Initialize elements
        chartDrawing.layerLabels.overrideItems = new ObjectArray(ChartElement.class);

        // Generate bars
        for (i = 0; i < gCount; i++) {
            boolean isPos = this.dataSource.getCategory(i) >= 0;
            if (isPos) {
                wShape = createBar(context, gCount, i, dataPos, xt, yt);
            } else {
                wShape = createBar(context, gCount, i, dataNeg, xt, yt);
            }
            if (wShape != null) {
                chartDrawing.layerLabels.overrideItems.push(wShape);
            }
        }

        PathShape bar;
        PathShape oBar = null;

        // Link each bar to the previous one when stacking
        if (chartModel.isStackedChart() || chartModel.isPercentChart()) {
            int count = chartDrawing.layerLabels.overrideItems.length();

            // Walking back from the last bar, each bar gets its predecessor appended, so bar k
            // receives bar k-1 and bar 0 receives nothing; the bars are then added in list order.
            for (i = count - 1; i > -1; i--) {
                bar = (PathShape) chartDrawing.layerLabels.overrideItems.get(i);
                if (i > 0) {
                    oBar = (PathShape) chartDrawing.layerLabels.overrideItems.get(i - 1);
                    bar.append(oBar);
                }
            }
            for (i = 0; i < chartDrawing.layerLabels.overrideItems.length(); i++) {
                chartDrawing.layerLabels.addElement(chartDrawing.layerLabels.overrideItems.get(i));
            }
        } else {
            // Draw in reverse order
            for (i = chartDrawing.layerLabels.overrideItems.getCount()-1; i > -1; i--) {
                chartDrawing.layerLabels.addElement(chartDrawing.layerLabels.overrideItems.get(i));
            }
        }
    }


    /**
     * Builds one group's area polygon and its point markers. Each loop pass reads the group's next
     * value and turns it into a height y above the baseline. It picks x either from a fixed slot
     * width (fixedDigits) or by scaling the current value between rangeMin and rangeMax, then
     * pushes a vertex. The outline starts and ends on the baseline at yt - yTranslation.
     */
    protected ColoredMarker createBar(ChartContext context, int gCount, int i,
                                      DoubleArray data, double xt, double yt) {
        setCurrentAxis(this.dataSource.getCategory(i));

        boolean isPos = this.dataSource.getCategory(i) >= 0;


        boolean showValues = chartModel.isShowValues();

        ObjectArray points = new ObjectArray(OZPoint.class);

        // Positioning
        double y;
        double xPos;
        double xTranslation = 0;
        double value;

        double totalVal;

        // Pixel offset of currentMinOverride on the current axis, used as the baseline that the
        // fill starts from and closes on.
        double yTranslation = valueToOffsetAlt(currentMax, this.currentMinOverride, this.currentMin);

        // Slot position of the current bar when not stacked
        double yPos = 0;

        if (fixedDigits) {
            xTranslation += this.unitSize * this.dataSource.getRowCount();
        } else {
            this.dataSource.getRowCount();
        }

        int j = -1;

        boolean inRange;

        // Labels
        ChartLayer labelSprite = new ChartLayer();

        // Generate bars
        int gap;
        while ((gap = this.dataSource.getColumnCount()) > 0) {
            inRange = true;
            j++;
            value = this.dataSource.getValue(i);

            // Compute cluster slot
            if (!fixedDigits) {
                // A point whose x value is NaN is skipped entirely, with no vertex, marker or
                // label.
                yPos = this.dataSource.getCurrentValue();
                if (Double.isNaN(yPos)) {
                    continue;
                }
            }

            // A missing value still gets a point, pinned to currentMax or currentMin by
            // currentFlagSet. It is marked out of range so its marker is hidden.
            if (Double.isNaN(value)) {
                inRange = false;
                if (currentFlagSet) {
                    value = currentMax;
                } else {
                    value = currentMin;
                }
            }

            // Compute totals as needed
            if (chartModel.isStackedChart()) {
                if (inRange) {
                    // Slot j keeps the sum of all earlier groups of the same polarity, so values 3
                    // and then 4 give a height for 7.
                    data.set(j, data.get(j) + value);
                }
                value = data.get(j);

                y = valueToOffsetAlt(currentMax, value, this.currentMin);

            } else if (chartModel.isPercentChart()) {
                // Final step will render a percentage based upon polarity
                if (inRange) {
                    // Total for this polarity
                    totalVal = this.dataSource.getAbsoluteSum(isPos ? 1 : -1);
                    // A zero polarity sum cannot be divided, so the point leaves the range;
                    // otherwise 25 out of a sum of 200 adds 12.5 percent to slot j.
                    if (totalVal == 0) {
                        inRange = false;
                    } else {
                        value = ((value / totalVal) * 100);
                    }
                    data.set(j, data.get(j) + value);
                }
                value = data.get(j);

                // The last group of each polarity reaches 100%
                if (i == lastPositiveIndex || i == lastNegativeIndex) {
                    if (this.currentMin == 0) {
                        value = 100;
                    }
                }

                y = valueToOffsetAlt(currentMax, value, this.currentMin);

            } else {
                y = valueToOffsetAlt(currentMax, value,
                        this.currentMin);

            }
            // Offsets below 0 are clamped, so no vertex falls below yt.
            y = OZ.max(y, 0);

            if (fixedDigits) {

                if (inverted) {
                    // Inverted axes count x back from rangeMax. When stacked, the point is
                    // centered in its slot of width unitSize times gap; unitSize 10 and gap 3
                    // shift it by 15.
                    xPos = (this.rangeMax - xTranslation);

                    if (isStacked()) {
                        xPos -= (this.unitSize * gap / 2.0);

                    }
                } else {
                    xPos = xTranslation;
                    if (isStacked()) {
                        xPos += (this.unitSize * gap / 2.0);

                    }
                }
                xTranslation += (this.unitSize * gap);
            } else {
                xPos = OZ.max(
                        valueToOffset(this.rangeMax, yPos,
                                this.rangeMin), 0);
            }

            OZPoint vertex = new OZPoint(xt + xPos, yt - y);


            // With fixed slots every point joins the outline, even an out-of-range one; otherwise
            // only in-range points do. A baseline point at the first vertex's x starts the fill.
            if (fixedDigits || inRange) {
                if (points.getCount() == 0) {
                    points.push(new OZPoint(xt + xPos, yt - yTranslation));
                }
                points.push(new OZPoint(vertex));
            }

            DataLabel label =
                    createLabel(i, value);

            // Every point, hidden or not, becomes a marker in labelSprite; only in-range ones go
            // to chartStyle, and only when values are shown.
            PointShape point = new PointShape(i, vertex, yt,
                    chartModel.getSeriesStyle(i),
                    chartModel, label,
                    chartModel.getMarkerStyle(1));
            point.setEnabled(false);
            point.updateLayout();
            // Add to container
            labelSprite.addElement(point);

            if (!inRange) {
                point.setVisible(false);
            } else if (showValues) {
                chartStyle.addElement(point);
            }
        }

        // Close the outline back on the baseline
        int latest = points.getCount();
        // The closing vertex drops from the last point back to the baseline, so n vertices give
        // n+2 points; with no points the polygon stays empty.
        if (latest != 0) {
            latest--;
            points.push(new OZPoint(((OZPoint) points.get(latest)).x,
                    (yt - yTranslation)));
        }

        Polygon poly =
                new Polygon((OZPoint[]) points.copy(), points.getCount());

        // The polygon, the markers and the value label are bundled into one PathShape for group i.
        PathShape path = new PathShape(i, poly,
                chartModel.getSeriesStyle(i),
                chartModel, labelSprite, dataSource.buildValueLabel(i));
        return path;
    }
}
