/*
 * Builds the pieces of a horizontal bar, cylinder, cone or pyramid chart, one group per series,
 * and hands them to the plot's layers. The constructor sizes the band of bars drawn around each
 * category. drawEmpty zeroes the running sums shared by all series and calls createItem once per
 * series. createItem walks the data source's cursor point by point, stacks or scales each value,
 * computes a rectangle (plus error-bar or taper ends), and appends one entry per point to a shared
 * flat array. drawEmpty then reads that array back by point and series to fill the marker and
 * overlay layers.
 */
package oz.client.shape.chart;

import app.client.shape.chart.HorizontalConePiece3D;
import app.client.shape.chart.AxisChartPainter;
import app.client.shape.chart.ChartElement;
import app.client.shape.chart.ChartLabel;
import app.client.shape.chart.ChartLayer;
import app.client.shape.chart.ChartPlot;
import app.client.shape.chart.ColoredMarker;
import app.client.shape.chart.ConeChart3D;
import app.client.shape.chart.DataLabel;
import app.client.shape.chart.CylinderGroup;
import app.client.shape.chart.BarGroup;
import app.client.shape.chart.HorizontalCylinderPiece3D;
import app.client.shape.chart.HorizontalBarPiece3D;
import app.client.shape.chart.ElementContainer;
import app.client.shape.chart.HorizontalErrorBarPiece;
import app.client.shape.chart.DashedLinePiece;
import app.client.shape.chart.CylinderGroup3D;
import app.client.shape.chart.PyramidChart3D;
import app.client.shape.chart.HorizontalPyramidPiece3D;
import collections.BooleanArrayList;
import collections.DoubleArray;
import collections.OZ;
import collections.ObjectArray;
import oz.client.OZRect;
import oz.client.Point2D2;
import oz.client.render.Canvas;
import app.client.shape.ChartModel;
import app.client.util.TextRecord;

public class BarChartPainter extends AxisChartPainter {
    /**
     * Set to chartStyle by the constructor; drawEmpty adds each visible piece here as well as to
     * layerMarkers whenever hasTextOrKind is true.
     */
    protected ElementContainer overlayLayer;
    /**
     * Half the thickness of the band of bars around a category position in the layout without
     * fixedDigits, and 0 with fixedDigits or no series. With defaultNumber 10 it is 15 for three
     * side-by-side series, 10 for stacked bars on both axes and 5 for stacked bars on one axis.
     */
    private double barWidth;
    /**
     * Highest series index whose category is zero or more (lastNegativeIndex: below zero), or -1
     * when there is none; both decide the side-by-side layout and the percent fill to 100.
     */
    private int lastPositiveIndex;
    private int lastNegativeIndex;

    public BarChartPainter(Canvas canvas, TextRecord record, ChartModel shapeAttributes, ChartPlot plot, ElementContainer container) {
        super(canvas, record, shapeAttributes, plot, container);
        this.overlayLayer = this.chartStyle;
        // barWidth must be known here because getChartWidth and getChartHeight add it to the axis
        // extents.
        int count = dataSource.size();
        if (fixedDigits || count < 1) {
            barWidth = 0.0;
        } else if (attributes.isStackedMode() || attributes.isPercentMode()) {
            lastPositiveIndex = -1;
            lastNegativeIndex = -1;
            for (int index = 0; index < count; index++) {
                boolean positive = dataSource.getCategory(index) >= 0;
                if (positive) {
                    if (lastPositiveIndex < index) {
                        lastPositiveIndex = index;
                    }
                } else if (lastNegativeIndex < index) {
                    lastNegativeIndex = index;
                }
            }
            // With only one side present a single bar is centred on the category, so half of
            // defaultNumber is enough.
            if (lastPositiveIndex <= -1 || lastNegativeIndex <= -1) {
                barWidth = attributes.getDefaultNumber() / 2.0;
            } else {
                barWidth = attributes.getDefaultNumber();
            }
        } else {
            // Unstacked series sit next to each other, so the band is count bars thick and
            // barWidth is half of that: count 4 and defaultNumber 8 give 16.
            barWidth = attributes.getDefaultNumber() * count / 2.0;
        }
        // valueMode is 0 for plain side-by-side bars and 1 for stacked or percent bars.
        valueMode = !attributes.isStackedMode() && !attributes.isPercentMode() ? 0 : 1;
    }

    @Override
    protected double getChartWidth() {
        // Padded by barWidth so the half-band of bars around the outermost category positions is
        // counted in the width.
        return attributes.hoverColor() + barWidth;
    }

    @Override
    protected double getChartHeight() {
        return attributes.headerX() + barWidth;
    }

    @Override
    protected boolean isStacked() {
        // Only a getSize2 of 2 reports unstacked; every other value, 1 included, reports stacked.
        // The answer decides whether createItem shifts fixedDigits offsets back by half a
        // category.
        int size2 = attributes.getSize2();
        if (size2 == 1) {
            return true;
        }
        if (size2 == 2) {
            return false;
        }
        return true;
    }

    @Override
    protected void drawEmpty(Point2D2 point2D2) {
        ChartLabel chartLabel;
        int count = dataSource.size();
        // With no series there is nothing to lay out, and the arrays below would be left unused.
        if (count < 1) {
            return;
        }
        // running totals per slot: above and below zero, kept apart for each side of the axis
        DoubleArray positiveSums = new DoubleArray(precision);
        positiveSums.setSize(precision);
        DoubleArray negativeSums = new DoubleArray(precision);
        negativeSums.setSize(precision);
        DoubleArray otherPositiveSums = new DoubleArray(precision);
        otherPositiveSums.setSize(precision);
        DoubleArray otherNegativeSums = new DoubleArray(precision);
        otherNegativeSums.setSize(precision);
        // Category offsets are later subtracted from baseY, so a larger offset places a bar
        // higher; value offsets are added to baseX, the left edge of the plot.
        double baseY = point2D2.y - this.plotArea.bottom - this.bottomExtent - getChartWidth();
        double baseX = this.leftExtent + this.plotArea.left;
        int slot = 0;
        // Every slot must start at zero before the first series runs, because createItem reads a
        // slot before adding its value to it.
        while (slot < this.precision) {
            positiveSums.set(slot, 0.0);
            negativeSums.set(slot, 0.0);
            otherPositiveSums.set(slot, 0.0);
            otherNegativeSums.set(slot, 0.0);
            slot++;
        }
        // Recomputed from the current categories, overwriting what the constructor found, since
        // createItem's layout and percent fill depend on these two indexes.
        this.lastPositiveIndex = -1;
        this.lastNegativeIndex = -1;
        for (int index = 0; index < count; index++) {
            boolean positive = dataSource.getCategory(index) >= 0;
            if (positive) {
                if (this.lastPositiveIndex < index) {
                    this.lastPositiveIndex = index;
                }
            } else if (this.lastNegativeIndex < index) {
                this.lastNegativeIndex = index;
            }
        }
        // Filled by createItem with exactly one entry per point per series, series-major, so the
        // entry for series s at point p sits at s * precision + p; the flag list holds, at the
        // same index, whether that piece is a negative bar.
        ObjectArray objectArray = new ObjectArray(ChartElement.class);
        BooleanArrayList booleanArrayList = new BooleanArrayList();
        // Each series adds its group to layerLabels in series order, even when createItem returns
        // null for a chart type it does not handle.
        for (int series = 0; series < count; series++) {
            ColoredMarker coloredMarker;
            boolean positive = dataSource.getCategory(series) >= 0;
            if (positive) {
                coloredMarker = createItem(point2D2, count, series, positiveSums, negativeSums, baseY, baseX, objectArray, booleanArrayList);
            } else {
                coloredMarker = createItem(point2D2, count, series, otherPositiveSums, otherNegativeSums, baseY, baseX, objectArray, booleanArrayList);
            }
            this.plot.layerLabels.addElement(coloredMarker);
        }
        boolean hasTextOrKind = this.attributes.hasTextOrKind();
        // Inverted charts read the points from last to first, so the markers come out in the
        // reverse category order.
        if (this.inverted) {
            for (int index = this.precision - 1; index >= 0; index--) {
                for (int series = 0; series < count; series++) {
                    chartLabel = (ChartLabel) objectArray.getAt((series * this.precision) + index);
                    if (chartLabel != null) {
                        boolean insertFirst = booleanArrayList.getAt((series * this.precision) + index);
                        // Negative bars go to the front of the layer, ahead of every element added
                        // so far, while other bars are appended at the end; the overlay layer gets
                        // the same placement.
                        if (insertFirst) {
                            this.plot.layerMarkers.insertItem(0, chartLabel);
                            if (hasTextOrKind && chartLabel.isVisible()) {
                                this.overlayLayer.addElementAt(0, chartLabel);
                            }
                        } else {
                            this.plot.layerMarkers.addElement(chartLabel);
                            if (hasTextOrKind && chartLabel.isVisible()) {
                                this.overlayLayer.addElement(chartLabel);
                            }
                        }
                    }
                }
            }
            return;
        }
        // Same placement rules as the inverted branch, but points are read from first to last.
        for (int index2 = 0; index2 < this.precision; index2++) {
            for (int series = 0; series < count; series++) {
                chartLabel = (ChartLabel) objectArray.getAt((series * this.precision) + index2);
                if (chartLabel != null) {
                    boolean insertFirst = booleanArrayList.getAt((series * this.precision) + index2);
                    if (insertFirst) {
                        this.plot.layerMarkers.insertItem(0, chartLabel);
                        if (hasTextOrKind && chartLabel.isVisible()) {
                            this.overlayLayer.addElementAt(0, chartLabel);
                        }
                    } else {
                        this.plot.layerMarkers.addElement(chartLabel);
                        if (hasTextOrKind && chartLabel.isVisible()) {
                            this.overlayLayer.addElement(chartLabel);
                        }
                    }
                }
            }
        }
    }

    protected ColoredMarker createItem(Point2D2 point2D2, int count, int series, DoubleArray positiveSums, DoubleArray negativeSums, double baseY, double baseX, ObjectArray objectArray, BooleanArrayList booleanArrayList) {
        // The series' category picks its axis, so currentMax, currentMin and currentMinOverride
        // below refer to that axis.
        setCurrentAxis(this.dataSource.getCategory(series));
        // 1 for series on the first axis (category zero or more), 0 otherwise; it selects the side
        // for sums and the slot when both sides are drawn next to each other.
        int positiveSide = this.dataSource.getCategory(series) < 0 ? 0 : 1;
        this.attributes.hasTextOrKind();
        OZRect rect = null;
        OZRect previousRect = null;
        double coneStart = Double.NaN;
        double coneEnd = Double.NaN;
        int chartType = attributes.getChartType();
        // A depth of 0 is passed to the 3D pieces when the attributes have no depth.
        double depth = attributes.hasDepth() ? attributes.getDepth() : 0.0;
        int styleIndex = 1;
        boolean reversed = false;
        boolean previousNegative = false;
        double startOffset = 0.0;
        boolean previousMissing = false;
        double categoryValue = 0.0;
        double end = 0.0;
        int pointIndex = -1;
        double position = startOffset; // (getRowCount() only rewinds the cursor and returns 0)
        double start = 0.0;
        // With fixedDigits, position is the running offset along the category axis, advanced by
        // unitSize times each category's units.
        if (this.fixedDigits) {
            position += unitSize * this.dataSource.getRowCount();
        } else {
            this.dataSource.getRowCount();
        }
        // Read but unused by the code below.
        double outlineWidth = attributes.getOutlineWidth() + 1.0;
        // Offset of currentMinOverride on the value axis; flat bars of the first group of types
        // grow from here toward their value.
        double baseOffset = valueToOffsetAlt(currentMax, currentMinOverride, currentMin);
        ChartLayer chartLayer = new ChartLayer();
        int units;
        // One pass per point: the loop runs while getColumnCount returns a positive number of
        // units, and units is that point's width in unitSize steps.
        while ((units = dataSource.getColumnCount()) > 0) {
            double errorHigh = Double.NaN;
            double errorLow = Double.NaN;
            // Advanced before any skip, so pointIndex stays equal to the number of entries
            // appended so far and indexes the shared sum arrays.
            pointIndex++;
            double value = dataSource.getValue(series);
            if (!fixedDigits) {
                categoryValue = dataSource.getCurrentValue();
                if (Double.isNaN(categoryValue)) {
                    // A point with no category value still gets a null entry and a false flag to
                    // keep the index layout drawEmpty relies on. previousRect, previousMissing and
                    // previousNegative are left as they were, so a connector can run across the
                    // skipped point.
                    objectArray.appendIndex(null);
                    booleanArrayList.addGetIndex(false);
                    continue;
                }
            }
            boolean missing = Double.isNaN(value);
            // A missing value is drawn at the axis edge (currentMax when inverted, currentMin
            // otherwise) and the piece is hidden further down.
            if (missing) {
                if (inverted) {
                    value = currentMax;
                } else {
                    value = currentMin;
                }
            }
            // offset of the current category along the category axis
            double barOffset;
            if (fixedDigits) {
                // Inverted offsets count down from rangeMax after the category's width is added,
                // so the first category ends up at the far end. With unitSize 20, units 1 and
                // rangeMax 100 the first point gets 80.
                if (inverted) {
                    position += unitSize * units;
                    barOffset = rangeMax - position;
                    if (!isStacked()) {
                        barOffset += unitSize * units / 2.0;
                    }
                } else {
                    barOffset = position;
                    position += unitSize * units;
                    if (!isStacked()) {
                        barOffset -= unitSize * units / 2.0;
                    }
                }
            } else {
                // Without fixedDigits the category value is mapped between rangeMax and rangeMin,
                // and any negative offset is raised to 0.
                barOffset = OZ.max(valueToOffset(this.rangeMax, categoryValue, this.rangeMin), 0.0);
            }
            boolean negative = false;
            double length;
            if (attributes.isStackedMode()) {
                if (!missing) {
                    // The bar runs from the previous running total to the new one. Values 3 then 4
                    // at one point give the first series offsets of 0 and 3 and the second those
                    // of 3 and 7. Inverted charts swap which end is start and which is end.
                    if (value >= 0.0) {
                        if (inverted) {
                            end = valueToOffsetAlt(currentMax, positiveSums.get(pointIndex), currentMin);
                        } else {
                            start = valueToOffsetAlt(currentMax, positiveSums.get(pointIndex), currentMin);
                        }
                        positiveSums.set(pointIndex, positiveSums.get(pointIndex) + value);
                        // From here on value is the running total, which is also what createLabel
                        // receives.
                        value = positiveSums.get(pointIndex);
                        if (inverted) {
                            start = valueToOffsetAlt(currentMax, value, currentMin);
                        } else {
                            end = valueToOffsetAlt(currentMax, value, currentMin);
                        }
                        length = end - start;
                    } else {
                        // Negative values stack from the previous negative total downward, and the
                        // piece is flagged negative so drawEmpty places it at the front.
                        if (inverted) {
                            start = valueToOffsetAlt(currentMax, negativeSums.get(pointIndex), currentMin);
                        } else {
                            end = valueToOffsetAlt(currentMax, negativeSums.get(pointIndex), currentMin);
                        }
                        negativeSums.set(pointIndex, negativeSums.get(pointIndex) + value);
                        value = negativeSums.get(pointIndex);
                        if (inverted) {
                            end = valueToOffsetAlt(currentMax, value, currentMin);
                        } else {
                            start = valueToOffsetAlt(currentMax, value, currentMin);
                        }
                        length = end - start;
                        negative = true;
                    }
                } else {
                    // A missing point keeps a zero-length bar at the current positive total, which
                    // leaves later series' stacks untouched.
                    value = positiveSums.get(pointIndex);
                    end = valueToOffsetAlt(currentMax, value, currentMin);
                    length = 0.0;
                }
            } else if (this.attributes.isPercentMode()) {
                if (!missing) {
                    // Each value becomes a percentage of the absolute sum the data source returns
                    // for this side. When that sum is 0 the point is marked missing and its value
                    // is left unscaled.
                    double ratioAt = dataSource.getAbsoluteSum(positiveSide != 0 ? 1 : -1);
                    if (ratioAt == 0.0) {
                        missing = true;
                    } else {
                        value = value / ratioAt * 100.0;
                    }
                    if (value >= 0.0) {
                        end = 0.0;
                        if (inverted) {
                            end = valueToOffsetAlt(currentMax, positiveSums.get(pointIndex), currentMin);
                        } else {
                            start = valueToOffsetAlt(currentMax, positiveSums.get(pointIndex), currentMin);
                        }
                        positiveSums.set(pointIndex, positiveSums.get(pointIndex) + value);
                        value = positiveSums.get(pointIndex);
                        // Applied only while nothing has been stacked on the opposite sign at this
                        // point; three equal thirds summing to 99.9 then still reach 100.
                        if (negativeSums.get(pointIndex) == 0.0) {
                            // the last series on either side fills the bar up to 100 percent
                            value = series != this.lastPositiveIndex && series != this.lastNegativeIndex ? value : 100.0;
                        }
                        if (inverted) {
                            start = valueToOffsetAlt(currentMax, value, currentMin);
                        } else {
                            end = valueToOffsetAlt(currentMax, value, currentMin);
                        }
                        length = end - start;
                    } else {
                        if (inverted) {
                            start = valueToOffsetAlt(currentMax, negativeSums.get(pointIndex), currentMin);
                        } else {
                            end = valueToOffsetAlt(currentMax, negativeSums.get(pointIndex), currentMin);
                        }
                        negativeSums.set(pointIndex, negativeSums.get(pointIndex) + value);
                        value = negativeSums.get(pointIndex);
                        // The same rule on the negative side: the last series goes to -100 when no
                        // positive value has been stacked at this point.
                        if (positiveSums.get(pointIndex) == 0.0) {
                            value = series != this.lastPositiveIndex && series != this.lastNegativeIndex ? value : -100.0;
                        }
                        if (inverted) {
                            end = valueToOffsetAlt(currentMax, value, currentMin);
                        } else {
                            start = valueToOffsetAlt(currentMax, value, currentMin);
                        }
                        length = end - start;
                        negative = true;
                    }
                } else {
                    value = positiveSums.get(pointIndex);
                    end = valueToOffsetAlt(currentMax, value, currentMin);
                    length = 0.0;
                }
            } else {
                // Unstacked bars run from the axis origin to their own value, so length and end
                // are the same offset.
                length = valueToOffsetAlt(currentMax, value, currentMin);
                end = length;
                double errorPlusAt = dataSource.getCurrentMax(series);
                // The upper error amount applies only when it is a number above 0. Its end is kept
                // at or beyond the bar's end (max, or min when inverted) so the whisker never lies
                // inside the bar. errorHigh is stored as an absolute x position.
                if (!Double.isNaN(errorPlusAt) && !(errorPlusAt <= 0.0)) {
                    double errorEnd = OZ.max(valueToOffsetAlt(currentMax, value + errorPlusAt, currentMin), 0.0);
                    double bound;
                    if (inverted) {
                        bound = OZ.min(errorEnd, length);
                    } else {
                        bound = OZ.max(errorEnd, length);
                    }
                    errorHigh = baseX + bound;
                } else {
                    errorHigh = Double.NaN;
                }
                double errorMinusAt = dataSource.getCurrentMin(series);
                // Same rule for the lower error amount, with min and max swapped, so errorLow lies
                // at or inside the bar's end.
                if (!Double.isNaN(errorMinusAt) && !(errorMinusAt <= 0.0)) {
                    double errorEnd = OZ.max(valueToOffsetAlt(currentMax, value - errorMinusAt, currentMin), 0.0);
                    double bound;
                    if (inverted) {
                        bound = OZ.max(errorEnd, length);
                    } else {
                        bound = OZ.min(errorEnd, length);
                    }
                    errorLow = baseX + bound;
                } else {
                    errorLow = Double.NaN;
                }
            }
            // Offsets below 0 are raised to 0, so no part of a bar is placed left of baseX.
            double clampedLength = OZ.max(length, 0.0);
            end = OZ.max(end, 0.0);
            switch (chartType) {
                case 201:
                case 203:
                case 241:
                case 243:
                case 245:
                case 247: {
                    OZ.min(clampedLength, end);
                    // The rectangle spans from baseOffset to end in whichever direction the value
                    // lies: baseOffset 50 and end 30 give x from baseX+30 to baseX+50, and
                    // reversed becomes true.
                    double right = end > baseOffset ? baseX + end : baseX + baseOffset;
                    double width = Math.abs(end - baseOffset);
                    if (fixedDigits) {
                        // available is the per-series thickness when count bars, count-1 inner
                        // gaps of gapRatio*groupGap and one outer gap of groupGap fill unitSize.
                        // With unitSize 100, groupGap 20, gapRatio 0.5 and count 3 it is 20.
                        double available = (unitSize - groupGap + gapRatio * groupGap) / count - gapRatio * groupGap;
                        double thickness = OZ.max(OZ.min(available, attributes.getDefaultNumber()), 0.0);
                        double gap;
                        if (thickness == available) {
                            gap = groupGap;
                        } else {
                            // When defaultNumber caps the thickness, the gap is recomputed so that
                            // count*thickness + (count-1)*gapRatio*gap + gap still equals
                            // unitSize: thickness 15 in the example above gives gap 55/2 = 27.5.
                            gap = (unitSize - thickness * count) / ((count - 1) * gapRatio + 1.0);
                        }
                        // Series 0 sits half an outer gap inside the category's lower edge, and
                        // each later series moves up by one thickness plus one inner gap.
                        double top = baseY - barOffset - (thickness + gapRatio * gap) * series - gap / 2.0 - thickness;
                        rect = new OZRect(right - width, top, right, top + thickness);
                    } else {
                        // The bars are stacked around the category position, series 0 lowest: with
                        // count 3, defaultNumber 10 and barWidth 15, series 0 spans +5..+15 and
                        // series 2 spans -15..-5 relative to baseY - barOffset. Inverted charts
                        // reverse the order.
                        double top = baseY - barOffset + barWidth - attributes.getDefaultNumber() * (inverted ? count - 1 - series + 1 : series + 1);
                        rect = new OZRect(right - width, top, right, top + attributes.getDefaultNumber());
                    }
                    styleIndex = 1;
                    reversed = end < baseOffset;
                    switch (chartType) {
                        case 245:
                        case 247:
                            // Cone and pyramid pieces get their taper ends from the bar's width.
                            // The wide end sits at the start and 0 at the far end, or the other
                            // way round for a reversed bar.
                            if (reversed) {
                                coneStart = 0.0;
                                coneEnd = rect.getWidth();
                                break;
                            }
                            coneStart = rect.getWidth();
                            coneEnd = 0.0;
                            break;
                        default:
                            break;
                    }
                    break;
                }
                case 211:
                case 213:
                case 221:
                case 223:
                case 251:
                case 253:
                case 261:
                case 263: {
                    // Only the part of the stacked segment at or above offset 0 is drawn, ending
                    // at right.
                    double visibleLength = OZ.min(clampedLength, end);
                    double right = baseX + end;
                    if (fixedDigits) {
                        // When series exist on both axes, positive-side bars take slot 0 and
                        // negative-side bars slot 1 within each category, using the formulas above
                        // with count fixed at 2.
                        if (this.lastPositiveIndex > -1 && this.lastNegativeIndex > -1) {
                            double available = (unitSize - groupGap + gapRatio * groupGap) / 2.0 - gapRatio * groupGap;
                            double thickness = OZ.max(OZ.min(available, attributes.getDefaultNumber()), 0.0);
                            double gap;
                            if (thickness == available) {
                                gap = groupGap;
                            } else {
                                gap = (unitSize - thickness * 2.0) / (gapRatio + 1.0);
                            }
                            double top = baseY - barOffset - (thickness + gapRatio * gap) * (positiveSide != 0 ? 0 : 1) - gap / 2.0 - thickness;
                            rect = new OZRect(right - visibleLength, top, right, top + thickness);
                        } else {
                            // With only one axis in use, one bar is centred in the category, whose
                            // usable height is unitSize minus groupGap.
                            double thickness = OZ.max(OZ.min(unitSize - groupGap, attributes.getDefaultNumber()), 0.0);
                            double top = baseY - barOffset - groupGap / 2.0 - (unitSize - groupGap + thickness) / 2.0;
                            rect = new OZRect(right - visibleLength, top, right, top + thickness);
                        }
                    } else if (this.lastPositiveIndex > -1 && this.lastNegativeIndex > -1) {
                        // With both sides present, positive-side bars cover +0..+10 and
                        // negative-side bars -10..0 relative to baseY - barOffset for
                        // defaultNumber 10 and barWidth 10. Inverted charts swap the two slots.
                        double top = baseY - barOffset + barWidth
                                - attributes.getDefaultNumber() * (inverted ? 2 - 1 - (positiveSide != 0 ? 0 : 1) + 1 : (positiveSide != 0 ? 0 : 1) + 1);
                        rect = new OZRect(right - visibleLength, top, right, top + attributes.getDefaultNumber());
                    } else {
                        // A single side is simply centred on the category position.
                        double top = baseY - barOffset - attributes.getDefaultNumber() / 2.0;
                        rect = new OZRect(right - visibleLength, top, right, top + attributes.getDefaultNumber());
                    }
                    styleIndex = 3;
                    // A bar is drawn reversed when it is negative or the chart is inverted, but
                    // not both.
                    reversed = inverted ? !negative : negative;
                    break;
                }
                case 255:
                case 257:
                case 265:
                case 267: {
                    double visibleLength = OZ.min(clampedLength, end);
                    // total is the whole stack on this bar's sign and side, scaled to percent in
                    // percent mode, or 0 when the absolute sum is 0.
                    double total = negative ? this.dataSource.getNegativeSum(positiveSide != 0 ? 1 : -1) : this.dataSource.getPositiveSum(positiveSide != 0 ? 1 : -1);
                    if (attributes.isPercentMode()) {
                        double ratioAt = this.dataSource.getAbsoluteSum(positiveSide != 0 ? 1 : -1);
                        if (ratioAt == 0.0) {
                            total = 0.0;
                        } else {
                            total = total / ratioAt * 100.0;
                        }
                    }
                    double totalEnd = OZ.max(0.0, valueToOffsetAlt(currentMax, total, currentMin));
                    double zeroEnd = OZ.max(0.0, valueToOffsetAlt(currentMax, 0.0, currentMin));
                    if (fixedDigits) {
                        if (this.lastPositiveIndex > -1 && this.lastNegativeIndex > -1) {
                            double available = (unitSize - groupGap + gapRatio * groupGap) / 2.0 - gapRatio * groupGap;
                            double thickness = OZ.max(OZ.min(available, attributes.getDefaultNumber()), 0.0);
                            double gap;
                            if (thickness == available) {
                                gap = groupGap;
                            } else {
                                gap = (unitSize - thickness * 2.0) / (gapRatio + 1.0);
                            }
                            double top = baseY - barOffset - (thickness + gapRatio * gap) * (positiveSide != 0 ? 0 : 1) - gap / 2.0 - thickness;
                            // The rectangle covers the whole stack from zero to the total, not
                            // just this value, so each series draws its slice of one shared cone
                            // or pyramid.
                            rect = new OZRect(baseX + OZ.min(totalEnd, zeroEnd), top, baseX + OZ.max(totalEnd, zeroEnd), top + thickness);
                        } else {
                            double thickness = OZ.max(OZ.min(unitSize - groupGap, attributes.getDefaultNumber()), 0.0);
                            double top = baseY - barOffset - groupGap / 2.0 - (unitSize - groupGap + thickness) / 2.0;
                            rect = new OZRect(baseX + OZ.min(totalEnd, zeroEnd), top, baseX + OZ.max(totalEnd, zeroEnd), top + thickness);
                        }
                    } else if (this.lastPositiveIndex > -1 && this.lastNegativeIndex > -1) {
                        double top = baseY - barOffset + barWidth - attributes.getDefaultNumber() * ((positiveSide != 0 ? 0 : 1) + 1);
                        rect = new OZRect(baseX + OZ.min(totalEnd, zeroEnd), top, baseX + OZ.max(totalEnd, zeroEnd), top + attributes.getDefaultNumber());
                    } else {
                        double top = baseY - barOffset - attributes.getDefaultNumber() / 2.0;
                        rect = new OZRect(baseX + OZ.min(totalEnd, zeroEnd), top, baseX + OZ.max(totalEnd, zeroEnd), top + attributes.getDefaultNumber());
                    }
                    styleIndex = 3;
                    reversed = inverted ? !negative : negative;
                    // the segment of the whole cone or pyramid that this value covers
                    if (reversed) {
                        coneEnd = end - totalEnd;
                        coneStart = end - visibleLength - totalEnd;
                        break;
                    }
                    // Distances are measured from the tip at totalEnd. With totalEnd 100, end 60
                    // and visibleLength 20 the slice covers 40 to 60 from the tip. Reversed bars
                    // measure from the other end in the same way.
                    coneStart = totalEnd - end + visibleLength;
                    coneEnd = totalEnd - end;
                    break;
                }
                default:
                    break;
            }
            // In stacked and percent modes value is now the running total, or the percentage
            // total, rather than the raw value.
            DataLabel createDataLabel = createLabel(series, value);
            ChartLabel chartLabel = null;
            switch (chartType) {
                case 201:
                case 211:
                case 221:
                    // Colours and colour indexes come from the series when isColorBySeries is true
                    // and from the point otherwise. Only these piece types receive errorHigh and
                    // errorLow, which are numbers only for unstacked bars.
                    chartLabel = new HorizontalErrorBarPiece(series, rect, errorHigh, errorLow, attributes.getSeriesColor(isColorBySeries(count) ? series : pointIndex), isColorBySeries(count) ? series : pointIndex, attributes, createDataLabel, attributes.styleAt(styleIndex));
                    break;
                case 203:
                case 213:
                case 223:
                    chartLabel = new HorizontalCylinderPiece(series, rect, attributes.getSeriesColor(isColorBySeries(count) ? series : pointIndex), isColorBySeries(count) ? series : pointIndex, attributes, createDataLabel, attributes.styleAt(styleIndex));
                    break;
                case 241:
                case 251:
                case 261:
                    chartLabel = new HorizontalBarPiece3D(series, rect, depth, attributes.getSeriesColor(isColorBySeries(count) ? series : pointIndex), isColorBySeries(count) ? series : pointIndex, attributes, createDataLabel, attributes.styleAt(styleIndex));
                    break;
                case 243:
                case 253:
                case 263:
                    chartLabel = new HorizontalCylinderPiece3D(series, rect, depth, attributes.getSeriesColor(isColorBySeries(count) ? series : pointIndex), attributes, createDataLabel, attributes.styleAt(styleIndex));
                    break;
                case 245:
                case 255:
                case 265:
                    chartLabel = new HorizontalConePiece3D(series, rect, depth, attributes.getSeriesColor(isColorBySeries(count) ? series : pointIndex), attributes, coneStart, coneEnd, createDataLabel, attributes.styleAt(styleIndex));
                    break;
                case 247:
                case 257:
                case 267:
                    chartLabel = new HorizontalPyramidPiece3D(series, rect, depth, attributes.getSeriesColor(isColorBySeries(count) ? series : pointIndex), attributes, coneStart, coneEnd, createDataLabel, attributes.styleAt(styleIndex));
                    break;
                default:
                    break;
            }
            // A chart type outside these cases yields no piece and a null entry, and clears
            // previousRect so no connector is drawn from it.
            if (chartLabel != null) {
                chartLabel.setReversed(reversed);
                objectArray.appendIndex(chartLabel);
                chartLayer.addElement(chartLabel);
                if (missing) {
                    chartLabel.setVisible(false);
                }
                // connector line between the ends of neighbouring stacked bars
                if ((!missing || !previousMissing) && attributes.isConnectorEnabled() && previousRect != null
                        && (chartType == 211 || chartType == 221 || chartType == 213 || chartType == 223)) {
                    // The line runs from the previous bar's upper edge to this bar's lower edge,
                    // or from lower to upper when inverted. Negative bars use their left edge as
                    // the outer end.
                    double fromX = inverted ? previousRect.left : previousRect.right;
                    double fromY = inverted ? previousRect.bottom : previousRect.top;
                    double toX = inverted ? rect.left : rect.right;
                    double toY = inverted ? rect.top : rect.bottom;
                    if (previousNegative) {
                        fromX = previousRect.left;
                    }
                    if (negative) {
                        toX = rect.left;
                    }
                    plot.layerBorder.addElement(new DashedLinePiece(new OZRect(fromX, fromY, toX, toY), attributes.connectorColor(), attributes.connectorStartValue(), attributes.connectorEndValue(), attributes.connectorThickness(), attributes));
                }
                previousRect = rect;
            } else {
                objectArray.appendIndex(null);
                previousRect = null;
            }
            // Exactly one flag is added per point, matching the entry just appended to
            // objectArray.
            booleanArrayList.addGetIndex(negative);
            previousMissing = missing;
            previousNegative = negative;
        }
        // The group wraps every piece of this series in chartLayer with the series colour and
        // value label; other chart types return null.
        switch (chartType) {
            case 201:
            case 211:
            case 221:
                return new BarGroup(series, attributes.getSeriesColor(series), attributes, chartLayer, dataSource.buildValueLabel(series), false);
            case 203:
            case 213:
            case 223:
                return new CylinderGroup(series, attributes.getSeriesColor(series), attributes, chartLayer, dataSource.buildValueLabel(series), false);
            case 241:
            case 251:
            case 261:
                return new BarGroup3D(series, attributes.getSeriesColor(series), attributes, chartLayer, dataSource.buildValueLabel(series), false);
            case 243:
            case 253:
            case 263:
                return new CylinderGroup3D(series, attributes.getSeriesColor(series), attributes, chartLayer, dataSource.buildValueLabel(series), false);
            case 245:
            case 255:
            case 265:
                return new ConeChart3D(series, attributes.getSeriesColor(series), attributes, chartLayer, dataSource.buildValueLabel(series), false);
            case 247:
            case 257:
            case 267:
                return new PyramidChart3D(series, attributes.getSeriesColor(series), attributes, chartLayer, dataSource.buildValueLabel(series), false);
            default:
                return null;
        }
    }
}
