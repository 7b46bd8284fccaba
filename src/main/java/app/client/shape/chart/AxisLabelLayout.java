/*
 * Works out the margins and tick spacing of a chart's category axis and its two value axes before
 * anything is drawn. Text is measured by setting it on a label element from the chart model,
 * calling createView on the canvas and reading getLeftEdge or getTopEdge. layoutAxis drives the
 * whole run: titles, the category label reach, left and right value-axis label widths, then tick
 * spacing, then category label height, and finally each value axis's interval. The padding and
 * extent fields are shared state. Each measuring step writes them and later steps subtract them
 * from the chart size, so the call order inside layoutAxis matters.
 */
package app.client.shape.chart;

import collections.OZ;
import oz.client.ChartContext;
import oz.client.Point2D2;
import oz.client.render.Canvas;
import app.client.shape.ChartModel;
import app.client.shape.ShapeElement;
import app.client.util.ZonedCalendar;
import app.client.util.TextRecord;

/**
 *  Lays out the category axis and the two value axes of a chart, measuring the
 *  room their labels and titles need before assigning tick spacing.
 */
public class AxisLabelLayout extends AxisScale
{
    /**
     * Height below the plot taken by the category labels, plus the bottom title when one is
     * measured. layoutPositive and layoutNegative subtract it from the plot height.
     */
    protected double bottomPadding;
    /**
     * bottomPadding as it stood before the bottom title was added, or before the bottom-margin
     * shrink loop in measureLabels replaced it.
     */
    protected double axisHeight;
    /**
     * Width reserved left of the plot for the first value axis: its labels, at least 2.0, plus the
     * side title width when isGlowing holds. It is part of every unitSize formula.
     */
    protected double leftPadding;
    /**
     * leftPadding before the side title width is added. The left-margin shrink loop in layoutAxis
     * compares offsets against it.
     */
    protected double leftLabelWidth;
    /**
     * Width reserved right of the plot for the second value axis. layoutAxis passes it through
     * OZ.max with labelExtent2 before the ticks are sized.
     */
    protected double rightPadding;
    /**
     * rightPadding before the side title width is added. getLabelSpacing reads it when labelOffset
     * is zero.
     */
    protected double rightLabelWidth;
    /**
     * Value read from options.getFillColor(). It is used only as the divisor for gapRatio.
     */
    protected double groupGap;

    // Gap between adjacent bands.
    protected double spacing;

    // Height of the alternate row used when category labels are staggered.
    protected double altExtent;

    /**
     * Set once in the constructor. It stays 0.0 when groupGap is zero.
     */
    protected double gapRatio;

    // How far category labels reach past the end of the axis.
    protected double labelExtent2;

    /**
     * Only fixes starting values. All axis measuring happens later, in layoutAxis.
     */
    public AxisLabelLayout(Canvas drawing, TextRecord controls, ChartModel options, ChartPlot model, ElementContainer view)
    {
        super(drawing, controls, options, model, view);
        // Starts at zero because layoutLabelPositions only folds new candidates into it through
        // OZ.max.
        labelExtent2 = 0.0;
        // Added to each band in the labelOffset formulas and taken off once at the end. A band
        // scale of 10 with 4 labels gives (10 + 5) * 4 - 5 = 55.
        spacing = 5.0;
        altExtent = 0.0;
        // The gap ratio is the index extent per unit of group gap. A zero gap leaves the ratio at
        // 0 to avoid dividing by zero.
        groupGap = options.getFillColor();
        if (groupGap == 0.0)
        {
            gapRatio = 0.0;
        }
        else
        {
            gapRatio = options.getIndexExtent() / groupGap;
        }
    }

    /**
     *  Returns whether the chart type lays out category labels on this axis.
     */
    protected boolean supportsLabels()
    {
        // A reversed layout always supports labels, whatever the series type.
        if (reversed)
        {
            return true;
        }
        // Any series type outside the listed codes makes the method return false.
        // layoutLabelPositions then skips the gradient label measuring.
        int type = chartModel.getSeriesType();
        if (type != 71
            && type != 272
            && type != 274
            && type != 276
            && type != 40
            && type != 44
            && type != 471
            && type != 472
            && type != 474
            && type != 476
            && type != 440
            && type != 444)
        {
            return false;
        }
        return true;
    }

    /**
     *  Computes the band width for category ticks and the resulting range end.
     */
    protected void layoutTicks(ChartContext bundle)
    {
        // The tick count divides the free length, so both branches below raise a non-positive
        // count to 1 to avoid dividing by zero.
        int ticks;
        if (isStacked())
        {
            // Stacked layouts give each of labelDigits points its own band.
            ticks = labelDigits;
            if (ticks <= 0)
            {
                ticks = 1;
            }
        }
        else
        {
            // Otherwise the points sit on tick marks, so there is one fewer interval than points.
            // For example, labelDigits 5 gives 4 ticks.
            ticks = labelDigits - 1;
            if (ticks <= 0)
            {
                ticks = 1;
            }
        }
        // In a reversed layout the category axis length is labelOffset, which layoutAxis has
        // already computed from the band count.
        if (reversed)
        {
            unitSize = labelOffset / ticks;
        }
        else
        {
            // The free width is the context width minus the plot insets, both side paddings,
            // getChartWidth, getChartHeight and labelOffset, plus the drawing depth. For example,
            // width 500, insets 20 and 20, paddings 40 and 30, zeros for the chart width, chart
            // height and labelOffset, and depth 10 give 400. With 4 ticks that is 100 per tick.
            unitSize = (bundle.width - plotArea.left - plotArea.right - leftPadding - rightPadding - getChartWidth() - getChartHeight() - labelOffset + chartDrawing.depth) / ticks;
        }
        // rangeMax is set to the rounded total, so it equals unitSize times the tick count.
        rangeMax = unitSize * ticks;
    }

    /**
     *  Computes the tick spacing for the value scale.
     */
    protected void layoutScale(ChartContext bundle)
    {
        // Same split as layoutTicks, but over rangeTickCount with no floor at 1. layoutAxis calls
        // computeRange before every call here.
        if (reversed)
        {
            // Reversed layouts spread the already measured labelOffset over the value ticks.
            unitSize = labelOffset / rangeTickCount;
        }
        else
        {
            // Uses the current leftPadding and rightPadding. The call after the left-margin shrink
            // loop in layoutAxis therefore picks up the reduced margin.
            unitSize = (bundle.width - plotArea.left - plotArea.right - leftPadding - rightPadding - getChartWidth() - getChartHeight() - labelOffset + chartDrawing.depth) / rangeTickCount;
        }
    }

    /**
     *  Sizes the first value axis to the remaining plot height.
     */
    protected void layoutPositive(ChartContext bundle)
    {
        // Does nothing unless isInCategory(1) holds, so the interval for an absent axis is left
        // untouched.
        if (!dataSource.isInCategory(1))
        {
            return;
        }
        // The category labels and labelOffset both take vertical room from the value axis. For
        // example, height 400, insets 10 and 30, labelOffset 0 and bottomPadding 40 leave 320 for
        // setInterval.
        double height = labelOffset + bottomPadding;
        // The false argument selects the first value axis. layoutNegative passes true for the
        // second.
        setInterval(bundle.height - plotArea.bottom - plotArea.top - height, false);
    }

    /**
     *  Sizes the second value axis to the remaining plot height.
     */
    protected void layoutNegative(ChartContext bundle)
    {
        // Mirrors layoutPositive for isInCategory(-1).
        if (!dataSource.isInCategory(-1))
        {
            return;
        }
        double height = labelOffset + bottomPadding;
        // Passes true so setInterval sizes the second axis.
        setInterval(bundle.height - plotArea.bottom - plotArea.top - height, true);
    }

    /**
     *  Converts a value into an offset along the category scale, returning zero
     *  when the scale has no valid interval or the value lies before its anchor.
     */
    protected double valueToOffset(double value, double max, double min)
    {
        double result;
        // log10Scale chooses a logarithmic mapping. Otherwise the offset grows linearly with
        // rangeStep.
        if (log10Scale)
        {
            // log10 is undefined for non-positive inputs. Such inputs map to the full axis length
            // when inverted and to zero otherwise.
            if (value <= 0.0 || max <= 0.0 || min <= 0.0)
            {
                if (inverted)
                {
                    result = unitSize * rangeTickCount;
                }
                else
                {
                    result = 0.0;
                }
                return result;
            }
            double difference;
            // When inverted, the distance runs from max to value. Otherwise it runs from min to
            // max, and value is read only by the positivity check above.
            if (inverted)
            {
                difference = Math.log10(value) - Math.log10(max);
            }
            else
            {
                difference = Math.log10(max) - Math.log10(min);
            }
            // A negative distance (a point before its anchor) pins the offset to zero.
            if (difference < 0.0)
            {
                return 0.0;
            }
            // Scales the log distance by the log span of the whole range. For example, max 100 and
            // min 1 give a difference of 2; rangeMax 1000 and rangeMin 1 give a delta of 3; with
            // unitSize 50 and 6 ticks the result is 2 / 3 * 300 = 200.
            double delta = Math.log10(rangeMax) - Math.log10(rangeMin);
            // A zero or negative span would divide by zero or flip the sign, so it yields zero
            // instead.
            if (delta <= 0.0)
            {
                return 0.0;
            }
            result = difference / delta * (unitSize * rangeTickCount);
        }
        else
        {
            double difference;
            if (inverted)
            {
                difference = value - max;
            }
            else
            {
                difference = max - min;
            }
            // A zero step would divide by zero. A negative distance is pinned to zero, as in the
            // log branch.
            if (rangeStep == 0.0 || difference < 0.0)
            {
                return 0.0;
            }
            // On a linear scale, each step covers unitSize. For example, a difference of 30 with
            // a step of 10 and a span of 15 gives 45.
            result = difference / rangeStep * unitSize;
        }
        return result;
    }

    /**
     *  Converts a value into an offset along the category scale, returning
     *  {@code NaN} when the scale has no step or the input is not positive on a
     *  logarithmic scale.
     */
    protected double valueToOffsetOrNaN(double value, double max, double min)
    {
        // Differs from valueToOffset only here and at the non-positive log check. NaN marks an
        // unmappable input, while a value before its anchor still yields 0.0.
        if (rangeStep == 0.0)
        {
            return Double.NaN;
        }
        double result;
        if (log10Scale)
        {
            // Returns NaN rather than an axis end, so such points can be told apart from real
            // offsets.
            if (value <= 0.0 || max <= 0.0 || min <= 0.0)
            {
                return Double.NaN;
            }
            double difference;
            if (inverted)
            {
                difference = Math.log10(value) - Math.log10(max);
            }
            else
            {
                difference = Math.log10(max) - Math.log10(min);
            }
            // Out-of-range and zero-span cases still return 0.0, just as in valueToOffset.
            if (difference < 0.0)
            {
                return 0.0;
            }
            double delta = Math.log10(rangeMax) - Math.log10(rangeMin);
            if (delta <= 0.0)
            {
                return 0.0;
            }
            // Same proportional log mapping as valueToOffset, over unitSize * rangeTickCount.
            result = difference / delta * (unitSize * rangeTickCount);
        }
        else
        {
            double difference;
            if (inverted)
            {
                difference = value - max;
            }
            else
            {
                difference = max - min;
            }
            if (rangeStep == 0.0 || difference < 0.0)
            {
                return 0.0;
            }
            // Linear mapping: one rangeStep of difference spans one unitSize.
            result = difference / rangeStep * unitSize;
        }
        return result;
    }

    /**
     *  Converts a value into an offset for the current value axis.
     */
    protected double valueToOffsetAlt(double value, double max, double min)
    {
        // Same arithmetic as valueToOffset, but on the current-axis fields. setCurrentAxis has to
        // be called first so they describe the intended value axis, as measureLabels does before
        // each call.
        double result;
        if (currentLogScale)
        {
            if (value <= 0.0 || max <= 0.0 || min <= 0.0)
            {
                // currentFlagSet plays the part that inverted plays on the category scale.
                if (currentFlagSet)
                {
                    // An unmappable log input on a flagged axis maps to the full axis length,
                    // currentInterval * currentTickCount.
                    result = currentInterval * currentTickCount;
                }
                else
                {
                    result = 0.0;
                }
                return result;
            }
            double difference;
            if (currentFlagSet)
            {
                difference = Math.log10(value) - Math.log10(max);
            }
            else
            {
                difference = Math.log10(max) - Math.log10(min);
            }
            if (difference < 0.0)
            {
                return 0.0;
            }
            // For example, currentMax 1000 and currentMin 10 give a delta of 2. A difference of 1
            // then maps to half the axis length.
            double delta = Math.log10(currentMax) - Math.log10(currentMin);
            if (delta <= 0.0)
            {
                return 0.0;
            }
            result = difference / delta * (currentInterval * currentTickCount);
        }
        else
        {
            double difference;
            if (currentFlagSet)
            {
                difference = value - max;
            }
            else
            {
                difference = max - min;
            }
            if (currentStep == 0.0 || difference < 0.0)
            {
                return 0.0;
            }
            // For example, a difference of 20 with currentStep 5 and currentInterval 12 gives 48.
            result = difference / currentStep * currentInterval;
        }
        return result;
    }

    /**
     *  Converts a value into an offset for the current value axis, returning
     *  {@code NaN} when the axis has no valid step.
     */
    protected double valueToOffsetAltOrNaN(double value, double max, double min)
    {
        // NaN variant of valueToOffsetAlt. A zero step or a non-positive log input gives NaN,
        // while the other guards still give 0.0.
        if (currentStep == 0.0)
        {
            return Double.NaN;
        }
        double result;
        if (currentLogScale)
        {
            if (value <= 0.0 || max <= 0.0 || min <= 0.0)
            {
                return Double.NaN;
            }
            double difference;
            if (currentFlagSet)
            {
                difference = Math.log10(value) - Math.log10(max);
            }
            else
            {
                difference = Math.log10(max) - Math.log10(min);
            }
            if (difference < 0.0)
            {
                return 0.0;
            }
            double delta = Math.log10(currentMax) - Math.log10(currentMin);
            if (delta <= 0.0)
            {
                return 0.0;
            }
            // Log branch proportional to the current axis length, as in valueToOffsetAlt.
            result = difference / delta * (currentInterval * currentTickCount);
        }
        else
        {
            double difference;
            if (currentFlagSet)
            {
                difference = value - max;
            }
            else
            {
                difference = max - min;
            }
            if (currentStep == 0.0 || difference < 0.0)
            {
                return 0.0;
            }
            // Linear branch identical to valueToOffsetAlt.
            result = difference / currentStep * currentInterval;
        }
        return result;
    }

    /**
     *  Measures the bottom padding needed by first and last labels when shadowed
     *  axis mode is active.
     */
    protected void measureEndLabels()
    {
        // titleGap starts at 5 when getBoundaryIndex is 2, and at 0 otherwise. The shadowed branch
        // can replace it.
        if (chartModel.getBoundaryIndex() == 2)
        {
            titleGap = 5;
        }
        else
        {
            titleGap = 0;
        }
        // Without shadowing, titleGap keeps the 5 or 0 from above. With shadowing but neither
        // title present, it also keeps that value.
        if (chartModel.isShadowed())
        {
            double result;
            if (dataSource.isInCategory(1) && dataSource.getLeftTopTitle().length() != 0)
            {
                result = measureHeight(4, dataSource.getLeftTopTitle());
                // Only the part of the left top title taller than half of labelOffset counts,
                // floored at 0. For example, a title 20 high with labelOffset 16 gives 12.
                titleGap = result - labelOffset / 2 > 0 ? result - labelOffset / 2 : 0;
            }
            if (dataSource.isInCategory(-1) && dataSource.getRightTopTitle().length() != 0)
            {
                result = measureHeight(4, dataSource.getRightTopTitle());
                // The right title's full height is combined with the left result through OZ.max,
                // without the half-offset reduction.
                titleGap = OZ.max(titleGap, result);
            }
        }
        // Moves the plot top down. Every later height formula reads plotArea.top, so this has to
        // run before the value axes are sized.
        plotArea.top += titleGap;
    }

    /**
     *  Measures widths needed on the left side for the first value axis labels
     *  and its title.
     */
    protected void measureLeftLabels()
    {
        // If the first axis is absent, leftPadding and leftLabelWidth keep whatever they held
        // before.
        if (!dataSource.isInCategory(1))
        {
            return;
        }
        // Loads the current* fields with the first axis's range, step and scale, which the label
        // loop below reads.
        setCurrentAxis(1);
        if (!chartModel.isGroupSelected())
        {
            // With isGroupSelected false, no labels are measured and only the 2.0 minimum is
            // reserved.
            leftPadding = 2.0;
        }
        else
        {
            leftPadding = 2.0;
            double height = leftPadding;
            // Starts from the result of copy() on model element 7. The method sets its rotation or
            // setEnabled5 and then its text and height once per label.
            ShapeElement label = ((ShapeElement)chartModel.model.getElement(7)).copy();
            if (chartModel.isOpaque())
            {
                label.setRotation(45);
            }
            else
            {
                label.setEnabled5(false);
            }
            // Log axes label each whole power of ten. count is the number of decades: min 1 and
            // max 1000 give floor(3) - ceil(0) = 3, so the labels are 1, 10, 100 and 1000.
            if (primaryLogScale)
            {
                double count = Math.floor(Math.log10(currentMax)) - Math.ceil(Math.log10(currentMin));
                // Each label gets an equal share of the axis length. When count is 0 the full
                // length is kept and the loop runs once.
                double step = currentInterval * currentTickCount;
                if (count != 0)
                {
                    step /= count;
                }
                for (int i = 0; i <= count; i++)
                {
                    double value = Math.pow(10.0, Math.ceil(Math.log10(currentMin)) + i);
                    // A NaN value is measured as empty text instead of formatted.
                    if (!Double.isNaN(value))
                    {
                        label.setFormulaText(OZ.format(Double.valueOf(value)));
                    }
                    else
                    {
                        label.setFormulaText("");
                    }
                    label.setHeight(step);
                    // createView renders the label so getLeftEdge can be read. Four is added to
                    // the result before it is combined into leftPadding through OZ.max.
                    label.createView(canvas, 51);
                    double leftEdge = label.getLeftEdge();
                    leftEdge += 4;
                    leftPadding = OZ.max(leftPadding, leftEdge);
                }
            }
            else
            {
                // Only every step-th tick carries a label. For example, step 2 over 6 ticks labels
                // ticks 0, 2, 4 and 6.
                int step = chartModel.getTopPaddingValue();
                int j = step;
                for (int i = 0; i <= currentTickCount; i++)
                {
                    // j is the next labelled tick and advances only after a non-zero tick. With
                    // step 0 it never moves past 0, so only tick 0 is measured.
                    if (i == 0 || i == j)
                    {
                        double value = currentStep * i + currentMin;
                        if (!Double.isNaN(value))
                        {
                            label.setFormulaText(OZ.format(Double.valueOf(value)));
                        }
                        else
                        {
                            label.setFormulaText("");
                        }
                        // A label may use the room of step intervals, since the ticks in between
                        // are unlabelled.
                        label.setHeight(currentInterval * step);
                        label.createView(canvas, 51);
                        double leftEdge = label.getLeftEdge();
                        leftEdge += 4;
                        leftPadding = OZ.max(leftPadding, leftEdge);
                        if (i != 0)
                        {
                            j += step;
                        }
                    }
                }
            }
            label = null;
        }
        // Saved before the title width is added, for the left-margin shrink loop in layoutAxis.
        leftLabelWidth = leftPadding;
        if (chartModel.isGlowing())
        {
            // The side title is measured with kind 5 and widens the margin only when its text is
            // non-empty.
            if (dataSource.getLeftSideTitle().length() > 0)
            {
                leftPadding += measureWidth(5, dataSource.getLeftSideTitle());
            }
        }
    }

    /**
     *  Measures widths needed on the right side for the second value axis labels
     *  and its title.
     */
    protected void measureRightLabels()
    {
        // Mirrors measureLeftLabels for the second axis. It is gated by isInCategory(-1) and fills
        // rightPadding and rightLabelWidth.
        if (!dataSource.isInCategory(-1))
        {
            return;
        }
        // Switches the current* fields to the second axis. Any later current-axis read now sees
        // this axis until setCurrentAxis is called again.
        setCurrentAxis(-1);
        if (!chartModel.isGroupHighlighted())
        {
            // With isGroupHighlighted false, only the 2.0 minimum is reserved.
            rightPadding = 2.0;
        }
        else
        {
            rightPadding = 2.0;
            double width = rightPadding;
            // Uses model element 12 and isMirrored in place of element 7 and isOpaque.
            ShapeElement label = ((ShapeElement)chartModel.model.getElement(12)).copy();
            if (chartModel.isMirrored())
            {
                label.setRotation(45);
            }
            else
            {
                label.setEnabled5(false);
            }
            // Same decade-based labelling as the left side, gated by secondaryLogScale.
            if (secondaryLogScale)
            {
                double count = Math.floor(Math.log10(currentMax)) - Math.ceil(Math.log10(currentMin));
                double step = currentInterval * currentTickCount;
                if (count != 0)
                {
                    step /= count;
                }
                for (int i = 0; i <= count; i++)
                {
                    double value = Math.pow(10.0, Math.ceil(Math.log10(currentMin)) + i);
                    if (!Double.isNaN(value))
                    {
                        label.setFormulaText(OZ.format(Double.valueOf(value)));
                    }
                    else
                    {
                        label.setFormulaText("");
                    }
                    label.setHeight(step);
                    label.createView(canvas, 51);
                    double leftEdge = label.getLeftEdge();
                    leftEdge += 4;
                    rightPadding = OZ.max(rightPadding, leftEdge);
                }
            }
            else
            {
                // Shares getTopPaddingValue with the left axis, so both axes label the same tick
                // positions.
                int step = chartModel.getTopPaddingValue();
                int j = step;
                for (int i = 0; i <= currentTickCount; i++)
                {
                    if (i == 0 || i == j)
                    {
                        double value = currentStep * i + currentMin;
                        if (!Double.isNaN(value))
                        {
                            label.setFormulaText(OZ.format(Double.valueOf(value)));
                        }
                        else
                        {
                            label.setFormulaText("");
                        }
                        label.setHeight(currentInterval * step);
                        label.createView(canvas, 51);
                        double leftEdge = label.getLeftEdge();
                        leftEdge += 4;
                        rightPadding = OZ.max(rightPadding, leftEdge);
                        if (i != 0)
                        {
                            j += step;
                        }
                    }
                }
            }
            label = null;
        }
        // Saved before the title width is added. getLabelSpacing subtracts the difference later.
        rightLabelWidth = rightPadding;
        if (chartModel.isGlowing())
        {
            if (dataSource.getRightSideTitle().length() > 0)
            {
                rightPadding += measureWidth(5, dataSource.getRightSideTitle());
            }
        }
    }

    /**
     *  Runs the full axis layout: measures all label areas, then assigns the
     *  tick spacing of the category and value axes.
     */
    protected void layoutAxis(ChartContext bundle, boolean isMirrored)
    {
        // plotArea is reassigned from getBoundsCopy. Later steps such as measureEndLabels add to
        // its fields.
        plotArea = chartModel.getBoundsCopy();
        // In a reversed layout the category axis length (labelOffset) does not depend on any
        // margin, so it is fixed before the margins are measured.
        if (reversed)
        {
            if (fixedDigits)
            {
                // Fixed-digit axes get one band per digit.
                labelOffset = (chartModel.getBandScale() + spacing) * labelDigits - spacing;
                layoutTicks(bundle);
            }
            else
            {
                // computeRange must run before the label count, because that count reads rangeMin,
                // rangeMax and rangeTickCount.
                computeRange();
                int labels = 0;
                if (log10Scale)
                {
                    // Counts every log tick label, minor ones included. For example, rangeMin 1
                    // and rangeMax 100 give count 2. No minor label from 0.2 to 0.9 reaches 1.
                    // Decades 1 and 10 each add 1 + 8, and 100 adds 1, for 19 labels.
                    double count = Math.floor(Math.log10(rangeMax)) - Math.ceil(Math.log10(rangeMin));
                    // value starts one decade below the first whole power, so its multiples 2 to 9
                    // are the minor ticks that may fall inside the range.
                    double value = Math.pow(10.0, Math.ceil(Math.log10(rangeMin)) - 1.0);
                    for (int i = 2; i <= 9; i++)
                    {
                        if (!(value * i < rangeMin))
                        {
                            labels++;
                        }
                    }
                    // Every whole power inside the range adds one label. Each one except the last
                    // also adds its eight minor multiples.
                    for (int i = 0; i <= count; i++)
                    {
                        value = Math.pow(10.0, Math.ceil(Math.log10(rangeMin)) + i);
                        labels++;
                        if (i < count)
                        {
                            for (int j = 2; j <= 9; j++)
                            {
                                labels++;
                            }
                        }
                    }
                    // After the loop, value holds the last whole power. Its multiples up to
                    // rangeMax are counted only when the range spans at least one decade.
                    if (count > 0)
                    {
                        for (int i = 2; i <= 9; i++)
                        {
                            if (!(value * i > rangeMax))
                            {
                                labels++;
                            }
                        }
                    }
                }
                else
                {
                    labels = rangeTickCount;
                }
                // Same band formula as the fixed-digit case, using the counted labels.
                labelOffset = (chartModel.getBandScale() + spacing) * labels - spacing;
                layoutScale(bundle);
            }
        }
        // The top title, the top gap, the bottom title and the label overhang are laid out before
        // the value axes, because they change plotArea and the paddings those axes use.
        layoutTopTitle();
        measureEndLabels();
        layoutBottomTitle();
        layoutLabelPositions(bundle);
        // Each value axis's range is computed just before its labels are measured, since the label
        // texts come from that range.
        computePrimaryAxis();
        measureLeftLabels();
        computeSecondaryAxis();
        measureRightLabels();
        // The right margin is passed through OZ.max with the category-label overhang from
        // layoutLabelPositions.
        rightPadding = OZ.max(rightPadding, labelExtent2);
        // Gets the full context size, after both side paddings are known.
        layoutAxisLabels(new Point2D2(bundle.width, bundle.height), isMirrored);
        // A non-reversed category axis takes the leftover width, so it can be sized only now that
        // every padding is known.
        if (!reversed)
        {
            if (fixedDigits)
            {
                layoutTicks(bundle);
            }
            else
            {
                computeRange();
                if (!fixedDigits)
                {
                    // The left-margin shrink only runs when hasDataLabels is false and isFlagBit2
                    // is set.
                    if (!chartModel.hasDataLabels())
                    {
                        if (chartModel.isFlagBit2())
                        {
                            // If the lower clamp equals rangeMin or the step is zero, the measured
                            // label width is kept as the margin.
                            double distance = leftLabelWidth;
                            if (rangeLowerClamp != rangeMin && rangeStep != 0.0)
                            {
                                double step = 1.0;
                                distance = 0.0;
                                // The free width without leftPadding, which the loop variable
                                // distance stands in for.
                                double total = bundle.width - plotArea.left - plotArea.right - getChartWidth() - getChartHeight() - labelOffset - rightPadding + chartDrawing.depth;
                                // Shrink the left margin one pixel at a time until the first label fits.
                                while (true)
                                {
                                    // Each pass recomputes the tick spacing with the current
                                    // margin, because valueToOffset depends on unitSize. The loop
                                    // ends once the first label's width is covered by its own
                                    // offset plus the margin. With a one-unit step it can run many
                                    // times for wide labels.
                                    unitSize = (total - distance) / rangeTickCount;
                                    // Example: total 400, 4 ticks, a clamp 10 above rangeMin and a
                                    // step of 10. At distance 0, unitSize is 100 and the first
                                    // label sits 100 in. A label 30 wide gives 30 - 100 - 0 <= 0,
                                    // so the loop stops with no left margin.
                                    if (leftLabelWidth - valueToOffset(rangeMax, rangeLowerClamp, rangeMin) - distance <= 0.0)
                                    {
                                        break;
                                    }
                                    distance += step;
                                }
                            }
                            // leftPadding is overwritten, so the side title width has to be added
                            // again below.
                            leftPadding = distance;
                            if (chartModel.isGlowing())
                            {
                                if (dataSource.getLeftSideTitle().length() > 0)
                                {
                                    leftPadding += measureWidth(5, dataSource.getLeftSideTitle());
                                }
                            }
                        }
                    }
                }
                // Final unitSize with the possibly reduced leftPadding. measureLabels depends on
                // it.
                layoutScale(bundle);
            }
        }
        // Category label height needs the final unitSize, and the value axes need that height, so
        // these three calls stay in this order.
        measureLabels(bundle);
        layoutPositive(bundle);
        layoutNegative(bundle);
        // The titles are drawn last, once the plot area and paddings are final.
        drawTopTitle(new Point2D2(bundle.width, bundle.height));
        drawBottomTitle(new Point2D2(bundle.width, bundle.height));
    }

    /**
     *  Measures how far the category labels reach past the end of the axis.
     */
    protected void layoutLabelPositions(ChartContext bundle)
    {
        // In a reversed layout the category labels run along a value scale. Their reach past
        // labelOffset is measured so the right margin can cover it.
        if (reversed)
        {
            // If isOutlined is false, nothing is measured and labelExtent2 keeps its earlier
            // value.
            if (!chartModel.isOutlined())
            {
                return;
            }
            double shift = 0.0;
            if (!chartModel.isTransparent())
            {
                // Unrotated labels add one text height of "A" (kind 6) to their reach. Transparent
                // charts rotate the labels and skip this.
                shift = measureHeight(6, "A");
            }
            int step = chartModel.getLeftPaddingValue();
            ShapeElement label = ((ShapeElement)chartModel.model.getElement(6)).copy();
            if (chartModel.isTransparent())
            {
                label.setRotation(-45);
            }
            else if (chartModel.isLocked2())
            {
                label.setEnabled5(false);
            }
            if (fixedDigits)
            {
                // Each group row is measured on its own. The numeric row records each row's widest
                // label so the next row can be pushed past it.
                int rows = dataSource.getDefaultGroup();
                for (int row = 0; row < rows; row++)
                {
                    dataSource.setRowIndex(row);
                    if (!dataSource.isAvailable())
                    {
                        // An unavailable row records 0 so the row after it adds nothing for it.
                        // Nothing is recorded when there is a single row.
                        if (rows > 1)
                        {
                            dataSource.getNumericRow().set(row, 0.0);
                        }
                    }
                    else
                    {
                        double maxWidth = 0.0;
                        double previous = 0.0;
                        double width = 0.0;
                        dataSource.getRowCount();
                        int units = step;
                        int index;
                        // countFrom walks the labels step by step. identity gives the number of
                        // units each label spans, and width is the running start of the current
                        // label.
                        while ((index = dataSource.countFrom(step)) > 0)
                        {
                            units = dataSource.identity(index);
                            label.setFormulaText(dataSource.readString());
                            label.setHeight(unitSize * units);
                            label.createView(canvas, 51);
                            double leftEdge = label.getLeftEdge();
                            maxWidth = OZ.max(maxWidth, leftEdge);
                            if (isStacked())
                            {
                                // A stacked label is centred on its span. For example, width 100,
                                // unitSize 20, 2 units, edge 60, labelOffset 150 and shift 10 give
                                // 60 - 150 + 10 + 120 = 40.
                                previous = OZ.max(leftEdge - labelOffset + shift + (width + unitSize * units / 2), previous);
                            }
                            else
                            {
                                // Non-stacked labels shift the centre by (units - index) / 2
                                // units.
                                previous = OZ.max(leftEdge - labelOffset + shift + (width + unitSize * (units - index) / 2), previous);
                            }
                            width += unitSize * units;
                        }
                        if (rows > 1)
                        {
                            dataSource.getNumericRow().set(row, maxWidth);
                        }
                        if (row > 0)
                        {
                            // Later rows sit beyond the previous row, so that row's widest label
                            // is added to the reach.
                            previous += dataSource.getNumericRow().get(row - 1);
                        }
                        labelExtent2 = OZ.max(labelExtent2, previous);
                    }
                }
                // Puts the data source back on row 0 for the later readers.
                dataSource.setRowIndex(0);
            }
            else if (chartModel.getEffectiveChartType() == 3)
            {
                ZonedCalendar calendar;
                if (label.getFormat().equals("STRING"))
                {
                    label.setTooltip2("d_yyyy-MM-dd");
                }
                calendar = new ZonedCalendar(chartModel.resources);
                // The calendar starts at rangeMin, cast to long. It advances by step units of
                // getFormatPattern after each labelled tick.
                calendar.setTime((long)rangeMin);
                int j = step;
                for (int i = 0; i <= rangeTickCount; i++)
                {
                    if (i == 0 || i == j)
                    {
                        double value = calendar.currentTime();
                        label.setFormulaText(OZ.format(Double.valueOf(value)));
                        label.setHeight(unitSize * step);
                        label.createView(canvas, 51);
                        // In a non-inverted linear scale, valueToOffset called with value as its
                        // max argument gives the distance of value above rangeMin.
                        labelExtent2 = OZ.max(label.getLeftEdge() - labelOffset + shift + valueToOffset(rangeMax, value, rangeMin), labelExtent2);
                        calendar.advance(chartModel.getFormatPattern(), step);
                        if (i != 0)
                        {
                            j += step;
                        }
                    }
                }
                calendar = null;
            }
            else if (log10Scale)
            {
                // Log ticks are one decade apart, each decade getting an equal share of unitSize *
                // rangeTickCount. Label i sits value * i along.
                double count = Math.floor(Math.log10(rangeMax)) - Math.ceil(Math.log10(rangeMin));
                double value = unitSize * rangeTickCount;
                if (count != 0)
                {
                    value /= count;
                }
                for (int i = 0; i <= count; i++)
                {
                    label.setFormulaText(OZ.format(Double.valueOf(Math.pow(10.0, Math.ceil(Math.log10(rangeMin)) + i))));
                    label.setHeight(value);
                    label.createView(canvas, 51);
                    labelExtent2 = OZ.max(label.getLeftEdge() - labelOffset + shift + value * i, labelExtent2);
                }
            }
            else
            {
                int j = step;
                for (int i = 0; i <= rangeTickCount; i++)
                {
                    if (i == 0 || i == j)
                    {
                        double value;
                        value = rangeStep * i + rangeMin;
                        label.setFormulaText(OZ.format(Double.valueOf(value)));
                        label.setHeight(unitSize * step);
                        label.createView(canvas, 51);
                        // Linear ticks sit unitSize apart, so label i starts at unitSize * i.
                        labelExtent2 = OZ.max(label.getLeftEdge() - labelOffset + shift + unitSize * i, labelExtent2);
                        if (i != 0)
                        {
                            j += step;
                        }
                    }
                }
            }
            label = null;
        }
        else if (supportsLabels())
        {
            // Outside a reversed layout, labels are measured only for gradient charts of a
            // supported type.
            if (chartModel.isGradient())
            {
                double bandScale;
                int step;
                bandScale = chartModel.getBandScale();
                step = chartModel.getRightPaddingValue();
                // No points means there are no labels, and labelExtent2 is left as it is.
                if (dataSource.size() <= 0)
                {
                    return;
                }
                // Element 10 is also the element layoutLabelRow measures, with rotation -45 when
                // inverted.
                ShapeElement label = ((ShapeElement)chartModel.model.getElement(10)).copy();
                if (chartModel.isInverted())
                {
                    label.setRotation(-45);
                }
                else if (chartModel.isHidden2())
                {
                    label.setEnabled5(false);
                }
                int rows = dataSource.getRowCount();
                for (int row = 0; row < rows; row++)
                {
                    dataSource.setLevel(row);
                    if (!dataSource.isValid())
                    {
                        if (rows > 1)
                        {
                            dataSource.getDefaultNumericRow().set(row, 0.0);
                        }
                    }
                    else
                    {
                        double height = 0.0;
                        double maxHeight = 0.0;
                        double width = 0.0;
                        int pointCount = dataSource.size();
                        int units = 1;
                        int j = step;
                        for (int i = 0; i < pointCount; i++)
                        {
                            if (i == 0 || i == j)
                            {
                                // Labels and their spans are read in reverse point order, as
                                // they are drawn, while the width accumulates forward.
                                units = dataSource.getDefaultFlag(pointCount - i - 1);
                                label.setFormulaText(dataSource.getItem(pointCount - i - 1));
                                // Each labelled point may use step slots. Each slot is a band plus
                                // the gap, times its unit count.
                                label.setHeight((bandScale + spacing) * units * step);
                                label.createView(canvas, 51);
                                double leftEdge = label.getLeftEdge();
                                maxHeight = OZ.max(maxHeight, leftEdge);
                                // The reach is the label edge plus its start plus half of any
                                // extra band units, minus labelOffset.
                                height = OZ.max(leftEdge + width + (bandScale + spacing) * (units - 1) / 2 - labelOffset, height);
                                if (i != 0)
                                {
                                    j += step;
                                }
                            }
                            // width advances for every point, labelled or not, so the positions
                            // stay aligned.
                            width += (bandScale + spacing) * units;
                        }
                        if (rows > 1)
                        {
                            dataSource.getDefaultNumericRow().set(row, maxHeight);
                        }
                        if (row > 0)
                        {
                            height += dataSource.getDefaultNumericRow().get(row - 1);
                        }
                        labelExtent2 = OZ.max(labelExtent2, height);
                    }
                }
                label = null;
                // Resets the level so later code starts at the first row.
                dataSource.setLevel(0);
            }
        }
    }

    /**
     *  Measures the height of the category label rows for the given band width.
     */
    protected void layoutLabelRow(ChartContext bundle, double bandWidth)
    {
        // Rows are summed into bottomPadding, so it starts from zero here.
        bottomPadding = 0.0;
        ShapeElement element = ((ShapeElement)chartModel.model.getElement(10)).copy();
        if (chartModel.isInverted())
        {
            element.setRotation(45);
        }
        // Each point slot is height + bandWidth, three band widths. That matches the divisor 3 *
        // pointCount - 1 used by measureLabels: with 4 points and 330 of width, bandWidth is 30
        // and the slots fill 4 * 90 - 30 = 330.
        double height = bandWidth * 2;
        int step = chartModel.getRightPaddingValue();
        boolean round = false;
        int rows = dataSource.getRowCount();
        round = chartModel.isVisible2();
        // Staggering is considered only when there is a single row.
        if (rows > 1)
        {
            round = false;
        }
        if (round)
        {
            // Labels are staggered only when some label does not fit its band.
            round = false;
            // The probe reads level 0 and sets round as soon as one label is wider than the room
            // it is given.
            dataSource.setLevel(0);
            if (dataSource.isValid())
            {
                int j = step;
                boolean extra = false;
                int pointCount = dataSource.size();
                for (int i = 0; i < pointCount; i++)
                {
                    if (i == 0 || i == j)
                    {
                        // The doubling factor reads altExtent. measureLabels resets that to zero
                        // before calling here, so the factor is 1 during the probe.
                        double width = (altExtent > 0 ? 2 : 1) * (height + bandWidth) * step * dataSource.getDefaultFlag(i);
                        element.setFormulaText(dataSource.getItem(i));
                        element.createView(canvas, 51);
                        if (width < element.getLeftEdge())
                        {
                            round = true;
                            break;
                        }
                        extra = !extra;
                        if (i != 0)
                        {
                            j += step;
                        }
                    }
                }
            }
            // Width and height are cleared after the probe. The measuring pass sets the width for
            // each label itself.
            element.setWidth(0.0);
            element.setHeight(0.0);
        }
        if (chartModel.isHidden2())
        {
            if (!chartModel.isInverted())
            {
                element.setEnabled5(true);
            }
        }
        step = chartModel.getRightPaddingValue();
        for (int row = 0; row < rows; row++)
        {
            dataSource.setLevel(row);
            if (!dataSource.isValid())
            {
                if (rows > 1)
                {
                    dataSource.getDefaultNumericRow().set(row, 0.0);
                }
            }
            else
            {
                // Each row needs at least 2.0 even if its labels measure smaller.
                double maxHeight = 2.0;
                int j = step;
                int pointCount = dataSource.size();
                boolean extra = false;
                for (int i = 0; i < pointCount; i++)
                {
                    if (i == 0 || i == j)
                    {
                        element.setWidth((altExtent > 0 ? 2 : 1) * (height + bandWidth) * step * dataSource.getDefaultFlag(i));
                        element.setFormulaText(dataSource.getItem(i));
                        element.createView(canvas, 51);
                        // When staggered, alternate labelled points, starting with the first, go
                        // to the second row height (altExtent) and the rest to maxHeight.
                        if (round && !extra)
                        {
                            altExtent = OZ.max(altExtent, element.getTopEdge());
                        }
                        else
                        {
                            maxHeight = OZ.max(maxHeight, element.getTopEdge());
                        }
                        extra = !extra;
                        if (i != 0)
                        {
                            j += step;
                        }
                    }
                }
                // A staggered row is as tall as both its sub-rows together.
                maxHeight += altExtent;
                if (rows > 1)
                {
                    dataSource.getDefaultNumericRow().set(row, maxHeight);
                }
                bottomPadding = bottomPadding + maxHeight;
                // After the first valid row, every point of the later rows is labelled.
                step = 1;
            }
        }
        dataSource.setLevel(0);
        element = null;
    }

    /**
     *  Measures the height needed by the category axis labels and, when enabled,
     *  the axis title.
     */
    protected void measureLabels(ChartContext bundle)
    {
        // Reset here because layoutLabelRow and the branches below only combine into it through
        // OZ.max.
        altExtent = 0.0;
        if (reversed)
        {
            if (!chartModel.isGradient())
            {
                bottomPadding = 2.0;
            }
            else
            {
                int pointCount = dataSource.size();
                if (pointCount > 0)
                {
                    // Same free width as in layoutTicks, divided into band widths for
                    // layoutLabelRow.
                    double total = bundle.width - plotArea.left - plotArea.right - leftPadding - rightPadding - getChartWidth() - getChartHeight() - labelOffset + chartDrawing.depth;
                    int j = 3 * pointCount - 1;
                    layoutLabelRow(bundle, total / j);
                }
            }
        }
        else if (!chartModel.isOutlined())
        {
            // Without outlined labels, only the 2.0 minimum is reserved.
            bottomPadding = 2.0;
        }
        else
        {
            bottomPadding = 2.0;
            ShapeElement label = ((ShapeElement)chartModel.model.getElement(6)).copy();
            if (chartModel.isTransparent())
            {
                label.setRotation(45);
            }
            int step = chartModel.getLeftPaddingValue();
            boolean round = false;
            // The probe below sets round when a label is wider than its room. round is still false
            // inside the probe, so the doubling factor there is 1.
            round = chartModel.isVisible2();
            if (round)
            {
                // Labels are staggered only when some label does not fit its band.
                round = false;
                if (fixedDigits)
                {
                    // For fixed digits the probe runs only when there is a single group.
                    if (dataSource.getDefaultGroup() == 1)
                    {
                        dataSource.setRowIndex(0);
                        if (dataSource.isAvailable())
                        {
                            dataSource.getRowCount();
                            int index;
                            while ((index = dataSource.countFrom(step)) > 0)
                            {
                                double width = unitSize * (round ? 2 : 1) * dataSource.identity(index);
                                label.setFormulaText(dataSource.readString());
                                label.createView(canvas, 51);
                                if (width < label.getLeftEdge())
                                {
                                    round = true;
                                    break;
                                }
                            }
                        }
                    }
                }
                else if (chartModel.getEffectiveChartType() == 3)
                {
                    ZonedCalendar calendar;
                    if (label.getFormat().equals("STRING"))
                    {
                        label.setTooltip2("d_yyyy-MM-dd");
                    }
                    calendar = new ZonedCalendar(chartModel.resources);
                    calendar.setTime((long)rangeMin);
                    int j = step;
                    for (int i = 0; i <= rangeTickCount; i++)
                    {
                        if (i == 0 || i == j)
                        {
                            double width = unitSize * step * (round ? 2 : 1);
                            label.setFormulaText(OZ.format(Long.valueOf(calendar.currentTime())));
                            label.createView(canvas, 51);
                            if (width < label.getLeftEdge())
                            {
                                round = true;
                                break;
                            }
                            calendar.advance(chartModel.getFormatPattern(), step);
                            if (i != 0)
                            {
                                j += step;
                            }
                        }
                    }
                    calendar = null;
                }
                else if (log10Scale)
                {
                    double count = Math.floor(Math.log10(rangeMax)) - Math.ceil(Math.log10(rangeMin));
                    double value = unitSize * rangeTickCount;
                    if (count != 0)
                    {
                        value /= count;
                    }
                    for (int i = 0; i <= count; i++)
                    {
                        double width = value * (round ? 2 : 1);
                        label.setFormulaText(OZ.format(Double.valueOf(Math.pow(10.0, Math.ceil(Math.log10(rangeMin)) + i))));
                        label.createView(canvas, 51);
                        if (width < label.getLeftEdge())
                        {
                            round = true;
                            break;
                        }
                    }
                }
                else
                {
                    int j = step;
                    for (int i = 0; i <= rangeTickCount; i++)
                    {
                        if (i == 0 || i == j)
                        {
                            double width = unitSize * step * (round ? 2 : 1);
                            double value = rangeStep * i + rangeMin;
                            label.setFormulaText(OZ.format(Double.valueOf(value)));
                            label.createView(canvas, 51);
                            if (width < label.getLeftEdge())
                            {
                                round = true;
                                break;
                            }
                            if (i != 0)
                            {
                                j += step;
                            }
                        }
                    }
                }
                label.setWidth(0.0);
                label.setHeight(0.0);
            }
            // With isLocked2 set on an unrotated label, setEnabled5 is turned back on.
            if (chartModel.isLocked2())
            {
                if (!chartModel.isTransparent())
                {
                    label.setEnabled5(true);
                }
            }
            boolean extra = false;
            if (fixedDigits)
            {
                // Fixed-digit rows add up, so the sum starts at zero instead of 2.0.
                bottomPadding = 0;
                int rows = dataSource.getDefaultGroup();
                for (int row = 0; row < rows; row++)
                {
                    dataSource.setRowIndex(row);
                    if (!dataSource.isAvailable())
                    {
                        if (rows > 1)
                        {
                            dataSource.getNumericRow().set(row, 0.0);
                        }
                    }
                    else
                    {
                        double maxHeight = 2.0;
                        dataSource.getRowCount();
                        int index;
                        while ((index = dataSource.countFrom(step)) > 0)
                        {
                            label.setWidth(unitSize * (round ? 2 : 1) * dataSource.identity(index));
                            label.setFormulaText(dataSource.readString());
                            label.createView(canvas, 51);
                            if (round && !extra)
                            {
                                altExtent = OZ.max(altExtent, label.getTopEdge());
                            }
                            else
                            {
                                maxHeight = OZ.max(maxHeight, label.getTopEdge());
                            }
                            extra = !extra;
                        }
                        // Each row's height includes the alternate-row height gathered so far.
                        maxHeight += altExtent;
                        if (rows > 1)
                        {
                            dataSource.getNumericRow().set(row, maxHeight);
                        }
                        bottomPadding += maxHeight;
                    }
                }
                dataSource.setRowIndex(0);
            }
            else if (chartModel.getEffectiveChartType() == 3)
            {
                ZonedCalendar calendar;
                if (label.getFormat().equals("STRING"))
                {
                    label.setTooltip2("d_yyyy-MM-dd");
                }
                calendar = new ZonedCalendar(chartModel.resources);
                calendar.setTime((long)rangeMin);
                int j = step;
                for (int i = 0; i <= rangeTickCount; i++)
                {
                    if (i == 0 || i == j)
                    {
                        label.setWidth(unitSize * step * (round ? 2 : 1));
                        label.setFormulaText(OZ.format(Long.valueOf(calendar.currentTime())));
                        label.createView(canvas, 51);
                        if (round && !extra)
                        {
                            altExtent = OZ.max(altExtent, label.getTopEdge());
                        }
                        else
                        {
                            // Non-alternate labels are folded into bottomPadding through OZ.max.
                            // altExtent is added once after the loop.
                            bottomPadding = OZ.max(bottomPadding, label.getTopEdge());
                        }
                        calendar.advance(chartModel.getFormatPattern(), step);
                        if (i != 0)
                        {
                            j += step;
                        }
                        extra = !extra;
                    }
                }
                bottomPadding += altExtent;
                calendar = null;
            }
            else if (log10Scale)
            {
                // Decade labels each get an equal share of unitSize * rangeTickCount as their
                // width.
                double count = Math.floor(Math.log10(rangeMax)) - Math.ceil(Math.log10(rangeMin));
                double value = unitSize * rangeTickCount;
                if (count != 0)
                {
                    value /= count;
                }
                for (int i = 0; i <= count; i++)
                {
                    label.setWidth(value * (round ? 2 : 1));
                    label.setFormulaText(OZ.format(Double.valueOf(Math.pow(10.0, Math.ceil(Math.log10(rangeMin)) + i))));
                    label.createView(canvas, 51);
                    if (round && !extra)
                    {
                        altExtent = OZ.max(altExtent, label.getTopEdge());
                    }
                    else
                    {
                        bottomPadding = OZ.max(bottomPadding, label.getTopEdge());
                    }
                    extra = !extra;
                }
                bottomPadding += altExtent;
            }
            else
            {
                int j = step;
                for (int i = 0; i <= rangeTickCount; i++)
                {
                    if (i == 0 || i == j)
                    {
                        // Staggered labels get twice the room, since their neighbours sit on the
                        // other row.
                        label.setWidth(unitSize * step * (round ? 2 : 1));
                        double value = rangeStep * i + rangeMin;
                        label.setFormulaText(OZ.format(Double.valueOf(value)));
                        label.createView(canvas, 51);
                        if (round && !extra)
                        {
                            altExtent = OZ.max(altExtent, label.getTopEdge());
                        }
                        else
                        {
                            bottomPadding = OZ.max(bottomPadding, label.getTopEdge());
                        }
                        if (i != 0)
                        {
                            j += step;
                        }
                        extra = !extra;
                    }
                }
                bottomPadding += altExtent;
            }
            label = null;
            // The bottom-margin shrink mirrors the left-margin loop in layoutAxis. It is gated by
            // isFlagBit1.
            if (!chartModel.hasDataLabels())
            {
                if (chartModel.isFlagBit1())
                {
                    double distance = 0.0;
                    double value = 0.0;
                    if (dataSource.isInCategory(1))
                    {
                        // distance starts as the full label height. It changes only when the lower
                        // override differs from currentMin and the step is non-zero.
                        distance = bottomPadding;
                        setCurrentAxis(1);
                        if (currentMinOverride != currentMin)
                        {
                            if (currentStep != 0.0)
                            {
                                double increment = 1.0;
                                distance = 0.0;
                                // Shrink the bottom margin one pixel at a time until the first label fits.
                                while (true)
                                {
                                    // setInterval recomputes the interval for the trial margin.
                                    // setCurrentAxis then reloads the current* fields so
                                    // valueToOffsetAlt sees the new interval.
                                    setInterval(bundle.height - plotArea.bottom - plotArea.top - distance, false);
                                    setCurrentAxis(1);
                                    // Stops once the label height is covered by the first label's
                                    // offset plus the trial margin.
                                    if (bottomPadding - valueToOffsetAlt(currentMax, currentMinOverride, currentMin) - distance <= 0.0)
                                    {
                                        break;
                                    }
                                    distance += increment;
                                }
                            }
                        }
                    }
                    if (dataSource.isInCategory(-1))
                    {
                        // The second axis gets its own margin, computed the same way with
                        // setInterval(..., true).
                        value = bottomPadding;
                        setCurrentAxis(-1);
                        if (currentMinOverride != currentMin)
                        {
                            if (currentStep != 0.0)
                            {
                                double increment = 1.0;
                                value = 0.0;
                                while (true)
                                {
                                    setInterval(bundle.height - plotArea.bottom - plotArea.top - value, true);
                                    setCurrentAxis(-1);
                                    if (bottomPadding - valueToOffsetAlt(currentMax, currentMinOverride, currentMin) - value <= 0.0)
                                    {
                                        break;
                                    }
                                    value += increment;
                                }
                            }
                        }
                    }
                    // axisHeight keeps the measured label height. bottomPadding becomes the two
                    // axis margins combined through OZ.max. An absent axis leaves its margin at 0.
                    axisHeight = bottomPadding;
                    bottomPadding = OZ.max(distance, value);
                    if (chartModel.isBordered())
                    {
                        if (dataSource.getXBottomTitle().length() > 0)
                        {
                            bottomPadding += measureHeight(3, dataSource.getXBottomTitle());
                        }
                    }
                    // Returns so the block below does not add the bottom title a second time.
                    return;
                }
            }
        }
        // axisHeight is the label height without the bottom title.
        axisHeight = bottomPadding;
        if (chartModel.isBordered())
        {
            if (dataSource.getXBottomTitle().length() > 0)
            {
                bottomPadding += measureHeight(3, dataSource.getXBottomTitle());
            }
        }
    }

    /**
     *  Returns the extra room needed past the end of the axis for the series
     *  label and for category labels that overhang the axis.
     */
    @Override
    protected double getLabelSpacing() {
        double band;
        band = 0.0;
        // The right series title (kind 2) needs its width plus 6 past the axis when isStriped
        // holds and the text is non-empty.
        if (this.chartModel.isStriped()) {
            if (this.dataSource.getXRightTitle().length() > 0) {
                band = this.measureWidth(2, this.dataSource.getXRightTitle()) + 6.0;
            }
        }
        // Without a category length, the need is band minus the side title part of rightPadding
        // (rightPadding - rightLabelWidth). OZ.max combines it with 0.0. For example, band 50,
        // rightPadding 30 and rightLabelWidth 20 give 40 before that call.
        if (this.labelOffset == 0.0) {
            return OZ.max(band - this.rightPadding + this.rightLabelWidth, 0.0);
        }
        // When labels reach past half of labelOffset, their overhang plus band, minus labelOffset
        // and rightPadding, is passed with 0.0 to OZ.max. Otherwise only band beyond half of
        // labelOffset counts, less rightPadding.
        return this.labelExtent2 > this.labelOffset / 2 ? OZ.max(band + this.labelExtent2 - this.labelOffset - this.rightPadding, 0.0) : OZ.max(OZ.max(band - this.labelOffset / 2, 0.0) - (this.rightPadding), 0.0);
    }

}
