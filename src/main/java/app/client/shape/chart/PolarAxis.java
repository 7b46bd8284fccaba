/*
 * Builds the axes, grid and line series of a polar (radar) chart, using the canvas, attributes and
 * chartDrawing layers it inherits from PieChart. paintHook drives everything. It draws the base
 * chart, fixes the radial value scale with configurePrimaryScale and, for non-circular charts, the
 * angular scale with configureSecondaryScale. It then derives the per-tick radius from the plot
 * size and calls drawSeries. drawSeries first lays down spokes, tick segments, rings and labels
 * through drawTicksAndLabels, then walks each series with buildSeries, which turns each data point
 * into a segment from the previous point. The scale fields written by the two configure methods
 * are shared state read by valueToSpan, secondaryValueToFraction and all drawing code, so they
 * must be set before any drawing.
 */
package app.client.shape.chart;

import app.client.util.ChartSeriesData;
import collections.DoubleArray;
import collections.DoubleValue;
import collections.IntHolder;
import collections.OZ;
import collections.ObjectArray;
import oz.client.OZRect;
import oz.client.Point2D2;
import oz.client.render.Canvas;
import app.client.shape.ChartModel;
import app.client.shape.ShapeElement;
import app.client.util.ZonedCalendar;
import app.client.util.TextRecord;

// Polar or radar
public class PolarAxis extends PieChart
{
    /**
     * Set in the constructor to the inherited data; every scale query and the point-by-point
     * iteration in drawing and series building go through it.
     */
    protected ChartSeriesData dataSource;
    // Primary (radial) value axis
    protected double minValue;
    /**
     * Upper end of the radial scale, with minValue as the lower end. Both are written by
     * configurePrimaryScale, whose log branch replaces non-positive ends with 1 before valueToSpan
     * takes their logarithms.
     */
    protected double maxValue = 0;
    /**
     * Diameter gained per tick, in pixels. paintHook sets it to the smaller plot side divided by
     * tickCount, and the drawing code halves it to get a distance from the center, so tick i sits
     * at radius / 2 * i.
     */
    protected double radius;
    /**
     * Value between neighbouring ticks on the linear radial scale; valueToSpan divides by it and
     * returns 0 when it is zero.
     */
    protected double valueStep;
    /**
     * Number of radial ticks; paintHook divides by it, so configurePrimaryScale has to set it
     * before radius is computed.
     */
    protected int tickCount;

    /**
     * Series count taken at construction; drawSeries uses it, together with getMinCount(), to size
     * the stacking base array.
     */
    protected int seriesCount;

    // Secondary (angular) value axis, used when the chart is not circular
    protected double secondaryStep;
    /**
     * Lower end of the angular scale. Together with secondaryMax, secondaryStep and
     * secondaryTickCount it lets secondaryValueToFraction map a value to a fraction of a full
     * turn.
     */
    protected double secondaryMin;
    protected double secondaryMax = 0;
    /**
     * Number of angular ticks; the non-circular drawing loop draws one spoke per tick, and a full
     * turn covers secondaryStep * secondaryTickCount.
     */
    protected int secondaryTickCount;

    // Common indicators
    protected boolean circular;
    protected int labelMode; // 0: plain values, 2: cumulative or percentage
    /**
     * Taken from isClosed; when true, every angle is negated before the phase is added, reversing
     * the direction in which spokes and points are laid out.
     */
    protected boolean clockwise;
    /**
     * Taken from isDashed2; flips the radial scale so that maxValue sits at the center, both in
     * valueToSpan and in the value labels.
     */
    protected boolean inverted;
    /**
     * Logarithmic radial scale, taken from isHighlighted2 but switched off for percentage charts.
     */
    protected boolean logScale;
    /**
     * Logarithmic angular scale, possible only when the effective chart type is 2.
     */
    protected boolean secondaryLogScale;

    /**
     * Copies the chart attributes into the flag fields. labelMode ends up 0 for plain charts and 2
     * whenever the chart is cumulative or percentage. circular is true only for effective chart
     * type 1, which makes the drawing code use equal slices instead of the secondary scale.
     */
    public PolarAxis(Canvas buffer, TextRecord task,
            ChartModel shapeAttributes, ChartPlot plot,
            ElementContainer parent)
    {
        super(buffer, task, shapeAttributes, plot, parent);
        this.dataSource = this.data;
        minValue = 0;
        radius = 0;
        valueStep = 0;
        tickCount = 0;
        secondaryStep = 0;
        secondaryMin = 0;
        secondaryTickCount = 0;

        seriesCount = dataSource.size();
        circular = attributes.getEffectiveChartType() == 1;
        labelMode = !attributes.isCumulative() && !attributes.isPercentage() ? 0
                : 2;
        clockwise = attributes.isClosed();
        inverted = attributes.isDashed2();
        logScale = attributes.isHighlighted2() && !attributes.isPercentage();
        secondaryLogScale = attributes.isActive()
                && attributes.getEffectiveChartType() == 2;
    }

    /**
     * True only when getSize2() returns 1; 2 and any other value give false. When true, category
     * labels and circular series points are shifted by seriesCount_ / seriesSlices * 180 degrees.
     */
    protected boolean isStaggered()
    {
        switch (attributes.getSize2())
        {
            case 1 :
                return true;
            case 2 :
                return false;
            default:
                return false;
        }
    }

    /**
     * Turns a radial value into a distance from the center, expressed as a diameter. Every caller
     * passes (maxValue, point, minValue), so the second argument is the point being placed. On a
     * linear scale that is not inverted, the span is (point - minValue) / valueStep * radius: with
     * minValue 0, valueStep 20 and radius 60, a point of 50 gives 150. When inverted, the distance
     * is measured down from maxValue instead. The log branch has the same shape in decades:
     * minValue 1, maxValue 1000, tickCount 3 and radius 100 put 10 at 1/3 of 300, which is 100.
     */
    protected double valueToSpan(double value, double secondaryMax,
            double secondaryMin)
    {
        double span;
        if (logScale)
        {
            // Logarithms need positive inputs, so a non-positive value is pinned to the center, or
            // to the outer edge radius * tickCount when inverted.
            if (value <= 0 || secondaryMax <= 0 || secondaryMin <= 0)
                return inverted ? radius * tickCount : 0;

            double delta = inverted ? Math.log10(value)
                    - Math.log10(secondaryMax) : Math.log10(secondaryMax)
                    - Math.log10(secondaryMin);

            // Points beyond the inner end of the scale collapse onto the center rather than
            // crossing it.
            if (delta < 0)
                return 0;

            // A zero or negative decade range would divide by zero or flip the scale, so it yields
            // 0.
            double range = Math.log10(maxValue) - Math.log10(minValue);
            if (range <= 0)
                return 0;

            span = (delta / range) * (radius * tickCount);
        }
        else
        {
            double delta = inverted ? value - secondaryMax : secondaryMax
                    - secondaryMin;

            // A zero step would divide by zero; that case and points below the scale both give 0.
            if (valueStep == 0 || delta < 0)
                return 0;

            span = (delta / valueStep) * radius;
        }
        return span;
    }

    /**
     * Halves valueToSpan to give a distance from the center rather than a diameter; buildSeries
     * places its points with this form.
     */
    protected double valueToHalfSpan(double value, double secondaryMax,
            double secondaryMin)
    {
        return valueToSpan(value, secondaryMax, secondaryMin) / 2;
    }

    /**
     * Maps an angular value to the fraction of a full turn it covers, measured from min; callers
     * multiply the result by 360 to get degrees. On a linear scale the fraction is (value - min) /
     * (secondaryStep * secondaryTickCount), so with min 0, step 10 and 6 ticks a value of 15 gives
     * 0.25, or 90 degrees. On a log scale it is the decades from min divided by the decades of the
     * whole secondary scale. Values below min give 0.
     */
    protected double secondaryValueToFraction(double value, double min)
    {
        double fraction;
        if (secondaryLogScale)
        {
            // A non-positive input cannot be logged, so it maps to a full turn when clockwise and
            // to zero otherwise.
            if (value <= 0 || min <= 0)
                return clockwise ? 1 : 0;

            double logDelta = Math.log10(value) - Math.log10(min);
            if (logDelta < 0)
                return 0;

            double logRange = Math.log10(secondaryMax) - Math.log10(secondaryMin);
            // A scale spanning no decades would divide by zero, so the fraction is 0.
            if (logRange <= 0)
                return 0;

            fraction = logDelta / logRange;
        }
        else
        {
            double delta = value - min;
            if (secondaryStep == 0 || delta < 0)
                return 0;

            fraction = delta / (secondaryStep * secondaryTickCount);
        }
        return fraction;
    }

    /**
     * Fixes minValue, maxValue, valueStep and tickCount for the radial axis, and does nothing
     * unless the data reports category 1. Bits of the third byte of the axis flags decide which
     * ends come from the data: bit 1 for the maximum and bit 2 for the minimum. Bit 4 is passed on
     * to computeTickRange. An end whose bit is clear comes from a margin attribute when that
     * differs from a fixed constant, and otherwise from the data rounded by a padding value. The
     * ticks then follow one of three paths: log decades, a fixed step or count, or
     * computeTickRange.
     */
    protected void configurePrimaryScale()
    {
        if (!dataSource.isInCategory(1))
            return;

        // First, check for percentage
        if (attributes.isPercentage() && labelMode == 0)
        {
            // With percentage and labelMode 0 the scale is pinned to 0..100 and split into
            // getRowSpan() ticks; a row span of 4 gives a step of 25.
            maxValue = 100.0d;
            minValue = 0.0d;
            tickCount = attributes.getRowSpan();
            valueStep = maxValue / tickCount;
        }
        else
        {
            // Keeps only bits 16 to 23 of the axis flags; the angular scale reads bits 24 to 31
            // the same way.
            int modifiableMargins = (attributes.getAxisFlags() >>> 16) & 0xFF;
            if ((modifiableMargins & 1) != 0)
            {
                // The maximum comes from the data, using the statistic that matches how values are
                // stacked; labelMode selects among the stacked statistics.
                if (attributes.isCumulative())
                {
                    if (labelMode == 1)
                        maxValue = dataSource.getMaxPositiveStack(1);
                    else if (labelMode == 2)
                        maxValue = dataSource.getRunningSum(1);
                    else
                        maxValue = dataSource.getStackedSumDefault(1);
                }
                else if (attributes.isPercentage())
                {
                    if (labelMode == 1)
                        maxValue = dataSource.getPercentPositive(1);
                    else
                        maxValue = dataSource.getPercentMax(1);
                    // A percentage maximum that rounds up to exactly 100 is fixed at 100, and bit
                    // 1 is cleared. The tick-path tests below read the same bits, so clearing it
                    // changes which path is taken.
                    if (100.0d == ceilToScale(maxValue, -1))
                    {
                        maxValue = 100.0d;
                        modifiableMargins &= ~1;
                    }
                }
                else
                {
                    maxValue = dataSource.getMaxByCategory(1);
                }
            }
            else if (attributes.getMarginBottom() != -3.65441351E08)
            {
                // When the bottom margin differs from the fixed constant, it is used directly as
                // the maximum.
                maxValue = attributes.getMarginBottom();
            }
            else
            {
                // The maximum is neither data-driven nor given, so the data maximum is taken and
                // then rounded up using the right padding.
                if (attributes.isCumulative())
                {
                    if (labelMode == 1)
                        maxValue = dataSource.getMaxPositiveStack(1);
                    else if (labelMode == 2)
                        maxValue = dataSource.getRunningSum(1);
                    else
                        maxValue = dataSource.getStackedSumDefault(1);
                }
                else if (attributes.isPercentage())
                {
                    if (labelMode == 1)
                        maxValue = dataSource.getPercentPositive(1);
                    else
                        maxValue = dataSource.getPercentMax(1);
                }
                else
                {
                    maxValue = dataSource.getMaxByCategory(1);
                }

                // ceilToScale receives the right padding as its second argument. Percentage charts
                // are rounded again with -1, the same argument used in the 100 test above.
                maxValue = ceilToScale(maxValue, attributes.getRightPadding());
                if (attributes.isPercentage())
                    maxValue = ceilToScale(maxValue, -1);
            }

            // The minimum comes from the data. Under a log scale, the positive-only statistics are
            // chosen because the minimum will later be logged.
            if ((modifiableMargins & 2) != 0)
            {
                if (attributes.isCumulative())
                {
                    if (labelMode == 1)
                        minValue = logScale ? dataSource.getMaxNeutral(1)
                                : dataSource.getMaxNegativeStack(1);
                    else if (labelMode == 2)
                        minValue = logScale ? dataSource.getRunningMinPositive(1)
                                : dataSource.getRunningMin(1);
                    else
                        minValue = logScale ? dataSource.getMinPositiveByCategory(1)
                                : dataSource.getMinByCategory(1);
                }
                else if (attributes.isPercentage())
                {
                    if (labelMode == 1)
                        minValue = dataSource.getPercentNegative(1);
                    else
                        minValue = dataSource.getPercentStackedMin(1);
                    // Mirrors the maximum: a percentage minimum that rounds down to -100 is fixed
                    // at -100, and bit 2 is cleared.
                    if (-100.0d == floorToScale(minValue, -1))
                    {
                        minValue = -100.0d;
                        modifiableMargins &= ~2;
                    }
                }
                else
                {
                    minValue = logScale ? dataSource.getMinPositiveByCategory(1)
                            : dataSource.getMinByCategory(1);
                }
            }
            else if (attributes.getMarginTop() != 3.65441351E08)
            {
                // The top margin becomes the minimum when it differs from the fixed constant.
                // Under a log scale, a non-positive margin falls back to a data statistic instead.
                minValue = attributes.getMarginTop();
                if (logScale && minValue <= 0)
                {
                    if (attributes.isCumulative())
                    {
                        if (labelMode == 1)
                            minValue = dataSource.getMaxNeutral(1);
                        else if (labelMode == 2)
                            minValue = dataSource.getRunningMinPositive(1);
                        else
                            minValue = dataSource.getMinPositiveByCategory(1);
                    }
                    else
                    {
                        minValue = dataSource.getMinPositiveByCategory(1);
                    }
                }
            }
            else
            {
                // The minimum is neither data-driven nor given, so the raw data minimum is taken
                // and then rounded down using the bottom padding.
                double dataMin;
                if (attributes.isCumulative())
                {
                    if (labelMode == 1)
                        dataMin = logScale ? dataSource.getMaxNeutral(1)
                                : dataSource.getMaxNegativeStack(1);
                    else if (labelMode == 2)
                        dataMin = logScale ? dataSource.getRunningMinPositive(1)
                                : dataSource.getRunningMin(1);
                    else
                        dataMin = logScale ? dataSource.getMinPositiveByCategory(1)
                                : dataSource.getMinByCategory(1);
                }
                else if (attributes.isPercentage())
                {
                    if (labelMode == 1)
                        dataMin = dataSource.getPercentNegative(1);
                    else
                        dataMin = dataSource.getPercentStackedMin(1);
                }
                else
                {
                    dataMin = logScale ? dataSource.getMinPositiveByCategory(1)
                            : dataSource.getMinByCategory(1);
                }

                minValue = dataMin;
                minValue = floorToScale(minValue, attributes.getBottomPadding());
                if (logScale)
                {
                    // Under a log scale, a rounded minimum that reached zero or below is replaced
                    // by the unrounded data minimum.
                    if (minValue <= 0)
                    {
                        minValue = dataMin;
                    }
                }
                else
                {
                    if (attributes.isPercentage())
                        minValue = floorToScale(minValue, -1);
                    // A positive minimum that is small relative to the data range is snapped to
                    // zero. With maxValue 100 and a data minimum of 15 rounded down to 10, 10 / 85
                    // is about 0.12, below 0.2, so the minimum becomes 0. A data minimum of 60
                    // gives 60 / 40 and stays.
                    double span = maxValue - dataMin;
                    if (minValue > 0
                            && (span == 0 || ((minValue / span) <= 0.2)))
                    {
                        minValue = 0;
                    }
                }
            }

            // On a log scale, the ends are widened to powers of ten and the ticks become decades.
            if (logScale)
            {
                // Only a data-driven or unconstrained maximum is rounded. 350 has log 2.54, which
                // truncates to 2, so the maximum becomes 10^3 = 1000; an exact power such as 100
                // is kept.
                if ((modifiableMargins & 1) != 0
                        || attributes.getMarginBottom() == -3.65441351E08)
                {
                    if (maxValue > 0)
                    {
                        double logValue = Math.log10(maxValue);
                        if ((int) logValue != logValue)
                            maxValue = Math.pow(10d, (int) logValue + 1);
                    }
                }
                // A non-positive maximum cannot be logged, so it becomes 1.
                if (maxValue <= 0)
                    maxValue = 1;

                if ((modifiableMargins & 2) != 0
                        || attributes.getMarginTop() == 3.65441351E08)
                {
                    // The minimum is lowered in the same way, but one power further down: 35 has
                    // log 1.54, which truncates to 1, giving 10^(1 - 1) = 1. The cast truncates
                    // toward zero, so logs below zero round the other way.
                    if (minValue > 0)
                    {
                        double logValue = Math.log10(minValue);
                        if ((int) logValue != logValue)
                            minValue = Math.pow(10d, (int) logValue - 1);
                    }
                }
                if (minValue <= 0)
                    minValue = 1;

                // One tick per whole decade between the ends, with at least one: 1 to 1000 gives
                // 3. valueStep stays the linear width of a tick, while log positions are computed
                // by valueToSpan without it.
                tickCount = (int) (Math.log10(maxValue) - Math.log10(minValue));
                if (tickCount <= 0)
                    tickCount = 1;
                valueStep = (maxValue - minValue) / tickCount;
            }
            else if (modifiableMargins == 0)
            {
                // Both ends are fixed. When a maximum tick number is set, the range is split into
                // getRowSpan() equal ticks.
                if (attributes.hasMaximumNumber())
                {
                    tickCount = attributes.getRowSpan();
                    valueStep = (maxValue - minValue) / tickCount;
                }
                else
                {
                    // Otherwise the step is given and the tick count is derived from it. The count
                    // rounds up unless the remainder is under a hundredth of a step, and the
                    // maximum then moves to the last tick. From 0 to 95 with step 20, the span of
                    // 4.75 gives 5 ticks and a maximum of 100. 100.1 gives 5.005, which rounds
                    // down to 5 ticks, so the maximum becomes 100.
                    valueStep = attributes.getPrimaryStep();
                    double span = (maxValue - minValue) / valueStep;
                    if ((span - (int) span) < 0.01d)
                        tickCount = (int) span;
                    else
                        tickCount = ((int) span) + 1;
                    tickCount = OZ.maxInt(1, tickCount);
                    maxValue = minValue + tickCount * valueStep;
                }
            }
            else
            {
                // At least one end is data-driven. The current values go into mutable holders,
                // computeTickRange is called with them, and whatever the holders contain
                // afterwards becomes the scale.
                DoubleValue holder0 = new DoubleValue(maxValue);
                DoubleValue holder1 = new DoubleValue(minValue);
                DoubleValue holder2 = new DoubleValue(attributes.getPrimaryStep());
                IntHolder holder3 = new IntHolder(attributes.getRowSpan());

                // When the primary step equals the fixed constant, bit 4 is added to the flags
                // passed to computeTickRange; the local modifiableMargins itself is not changed.
                if (holder2.value == 3.65441351E08)
                {
                    computeTickRange(modifiableMargins | 4, holder0.value,
                            holder1.value, holder2.value, holder0, holder1,
                            holder2, holder3);
                }
                else
                {
                    computeTickRange(modifiableMargins, holder0.value,
                            holder1.value, holder2.value, holder0, holder1,
                            holder2, holder3);
                }
                maxValue = holder0.value;
                minValue = holder1.value;
                valueStep = holder2.value;
                tickCount = OZ.maxInt(1, holder3.value);

                // If bit 4 was not set in the axis flags and a maximum tick number is given,
                // getRowSpan() replaces the computed tick count, and the step is recomputed to fit
                // the range.
                if ((modifiableMargins & 4) == 0 && attributes.hasMaximumNumber())
                {
                    tickCount = OZ.maxInt(1, attributes.getRowSpan());
                    valueStep = (maxValue - minValue) / tickCount;
                }
            }
        }
    }

    /**
     * Fixes secondaryMin, secondaryMax, secondaryStep and secondaryTickCount for the angular axis
     * of non-circular charts. It reads bits 24 to 31 of the axis flags the way the radial scale
     * reads bits 16 to 23. Effective chart type 3 is a time scale: it ignores the data-driven
     * bits, rounds its ends with ceilDate and floorDate, and counts ticks in calendar steps. The
     * data ends come from getMaxTotal and getMinTotal rather than from a category.
     */
    protected void configureSecondaryScale()
    {
        int modifiableSteps = (attributes.getAxisFlags() >>> 24) & 0xFF;
        // Bit 1 takes the maximum straight from the data, except on a time scale.
        if (attributes.getEffectiveChartType() != 3
                && (modifiableSteps & 1) != 0)
        {
            secondaryMax = dataSource.getMaxTotal();
        }
        else if (attributes.getMarginRight() != -3.65441351E08)
        {
            // The right margin is used as the maximum when it differs from the fixed constant.
            secondaryMax = attributes.getMarginRight();
        }
        else
        {
            // Otherwise the data maximum is rounded up using the left padding, as a date when the
            // chart is a time scale.
            secondaryMax = dataSource.getMaxTotal();
            if (attributes.getEffectiveChartType() == 3)
                secondaryMax = ceilDate((long) secondaryMax, attributes.getLeftPadding());
            else
                secondaryMax = ceilToScale(secondaryMax, attributes.getLeftPadding());
        }

        if (attributes.getEffectiveChartType() != 3
                && (modifiableSteps & 2) != 0)
        {
            // Bit 2 takes the minimum from the data; a log scale uses getMinPositive so that the
            // logarithm exists.
            secondaryMin = secondaryLogScale ? dataSource.getMinPositive()
                    : dataSource.getMinTotal();
        }
        else if (attributes.getMarginLeft() != 3.65441351E08)
        {
            // The left margin is used when it differs from the fixed constant. A log scale
            // replaces a non-positive margin with getMinPositive.
            secondaryMin = attributes.getMarginLeft();
            if (secondaryLogScale && secondaryMin <= 0)
                secondaryMin = dataSource.getMinPositive();
        }
        else
        {
            secondaryMin = secondaryLogScale ? dataSource.getMinPositive()
                    : dataSource.getMinTotal();
            // A time scale floors the minimum as a date. A numeric scale floors it using the top
            // padding, then applies the same positive fallback or snap-to-zero rule as the radial
            // minimum.
            if (attributes.getEffectiveChartType() == 3)
            {
                secondaryMin = floorDate((long) secondaryMin, attributes.getTopPadding());
            }
            else
            {
                secondaryMin = floorToScale(secondaryMin, attributes.getTopPadding());
                if (secondaryLogScale)
                {
                    if (secondaryMin <= 0)
                        secondaryMin = dataSource.getMinPositive();
                }
                else
                {
                    // The snap test measures against the raw data span, not the rounded maximum.
                    // With totals from 5 to 105, a floored minimum of 5 gives 5 / 100 = 0.05, so
                    // it becomes 0.
                    double secondarySpan = dataSource.getMaxTotal()
                            - dataSource.getMinTotal();
                    if (secondaryMin > 0
                            && (secondarySpan == 0 || ((secondaryMin / secondarySpan) <= 0.2)))
                    {
                        secondaryMin = 0;
                    }
                }
            }
        }

        // On a log angular scale, whether the ends are rounded to powers of ten depends on the
        // margins alone, not on the flag bits.
        if (secondaryLogScale)
        {
            if (attributes.getMarginRight() == -3.65441351E08 && secondaryMax > 0)
            {
                double secondaryLogValue = Math.log10(secondaryMax);
                if ((int) secondaryLogValue != secondaryLogValue)
                    secondaryMax = Math.pow(10d, (int) secondaryLogValue + 1);
            }
            if (secondaryMax <= 0)
                secondaryMax = 1;

            if (attributes.getMarginLeft() == 3.65441351E08 && secondaryMin > 0)
            {
                double secondaryValue = Math.log10(secondaryMin);
                if ((int) secondaryValue != secondaryValue)
                    secondaryMin = Math.pow(10d, (int) secondaryValue - 1);
            }
            if (secondaryMin <= 0)
                secondaryMin = 1;

            // One tick per whole decade, with at least one; the log branch of
            // secondaryValueToFraction places values without using secondaryStep.
            secondaryTickCount = (int) (Math.log10(secondaryMax) - Math.log10(secondaryMin));
            if (secondaryTickCount <= 0)
                secondaryTickCount = 1;
            secondaryStep = (secondaryMax - secondaryMin) / secondaryTickCount;
        }
        else if (attributes.getEffectiveChartType() == 3
                || modifiableSteps == 0)
        {
            if (attributes.getEffectiveChartType() == 3)
            {
                // Time scale
                secondaryTickCount = countIntervalSteps(attributes.getSecondaryStep(), (long) secondaryMax, (long) secondaryMin);
                // When not even one step fits, the maximum moves one calendar step past the
                // minimum so that the scale covers exactly one tick.
                if (secondaryTickCount < 1)
                {
                    ZonedCalendar calendar = new ZonedCalendar(attributes.resources);
                    calendar.setTime((long) secondaryMin);
                    calendar.advance((int) attributes.getSecondaryStep(), 1);
                    secondaryMax = calendar.getTime();
                    secondaryTickCount = 1;
                }
                // Average length of one time tick in calendar time units; the drawing code
                // multiplies it by the tick count to get a full turn.
                secondaryStep = (secondaryMax - secondaryMin) / secondaryTickCount;
            }
            else
            {
                // Linear scale with a fixed number of steps
                if (attributes.hasMinimumNumber())
                {
                    // The tick count comes from getColumnIndex(), and the step divides the range
                    // by it.
                    secondaryTickCount = attributes.getColumnIndex();
                    secondaryTickCount = OZ.maxInt(1, secondaryTickCount);
                    secondaryStep = (secondaryMax - secondaryMin)
                            / secondaryTickCount;
                }
                else
                {
                    // Linear scale with a fixed step
                    secondaryStep = attributes.getSecondaryStep();
                    // With a fixed step, the same rounding rule as the radial scale applies: a
                    // remainder under a hundredth of a step counts as none. The maximum then moves
                    // to the last tick.
                    double span = (secondaryMax - secondaryMin) / secondaryStep;
                    if ((span - (int) span) < 0.01d)
                        secondaryTickCount = (int) span;
                    else
                        secondaryTickCount = ((int) span) + 1;
                    secondaryTickCount = OZ.maxInt(1, secondaryTickCount);
                    secondaryMax = secondaryMin + secondaryTickCount
                            * secondaryStep;
                }
            }
        }
        else
        {
            // Linear automatic scale
            DoubleValue holder0 = new DoubleValue(secondaryMax);
            // Here computeTickRange receives the flags unchanged, with no bit 4 added, and its
            // results are read back from the holders.
            DoubleValue holder1 = new DoubleValue(secondaryMin);
            DoubleValue holder2 = new DoubleValue(attributes.getSecondaryStep());
            IntHolder holder3 = new IntHolder(attributes.getColumnIndex());
            computeTickRange(modifiableSteps, holder0.value, holder1.value,
                    holder2.value, holder0, holder1, holder2, holder3);
            secondaryMax = holder0.value;
            secondaryMin = holder1.value;
            secondaryStep = holder2.value;
            secondaryTickCount = OZ.maxInt(1, holder3.value);

            // Unless bit 4 is set, a given minimum tick number replaces the computed count, and
            // the step is recomputed from the range.
            if ((modifiableSteps & 4) == 0 && attributes.hasMinimumNumber())
            {
                secondaryTickCount = attributes.getColumnIndex();
                secondaryTickCount = OZ.maxInt(1, secondaryTickCount);
                secondaryStep = (secondaryMax - secondaryMin) / secondaryTickCount;
            }
        }
    }

    /**
     * Draws everything beneath the series. That covers value labels up the vertical axis, one
     * spoke with grid lines per slot or angular tick, and tick segments joining each spoke to the
     * previous one into polygons. It also places labels at the spoke ends and, when rank is 1,
     * draws concentric circles instead of segments. Each spoke's tick points are kept in tickX and
     * tickY so that the next spoke can join to them. Before the loop they are filled from the last
     * spoke's angle, so the first spoke closes the polygon. phase is added to every angle in
     * degrees.
     */
    protected void drawTicksAndLabels(double centerX, double centerY,
            int phase)
    {
        // Outer radius in pixels, the halved per-tick diameter times the tick count: radius 66
        // with 5 ticks gives 165. Highlight rectangles and end labels are placed at this distance.
        double end = radius / 2 * tickCount;
        // Number of angular slots in a circular chart; each slot spans 360 / seriesSlices degrees.
        int seriesSlices = dataSource.getMinCount();
        int fontExternal = attributes.getTextX();
        int fontInternal = attributes.getTextY();
        int flags = attributes.getPattern();
        boolean countEnabled;
        DoubleArray tickX = null;
        DoubleArray tickY = null;
        double decades = 0;
        double logRadius = 0;

        // Rank 1 replaces tick segments with whole circles, so the per-spoke point arrays are not
        // allocated and the segment code below is skipped.
        countEnabled = attributes.getRank() == 1;
        if (logScale)
        {
            // Counts the whole decades strictly between the scale ends' rounded logs: 1 to 1000
            // gives 3 - 0 = 3. logRadius is the diameter per decade.
            decades = Math.floor(Math.log10(maxValue))
                    - Math.ceil(Math.log10(minValue));
            logRadius = radius * tickCount;
            if (decades != 0)
                logRadius = logRadius / decades;
            if (!countEnabled)
            {
                tickX = new DoubleArray((int) decades);
                tickY = new DoubleArray((int) decades);
            }
        }
        else
        {
            if (!countEnabled)
            {
                // Tick i on the previous spoke is stored at index i - 1.
                tickX = new DoubleArray(tickCount);
                tickY = new DoubleArray(tickCount);
            }
        }

        // Every majorStep-th tick is major; minorCold spaces minor ticks. A minorCold of 0 draws
        // no minor ticks.
        int majorStep = attributes.getTopPaddingValue();
        int minorCold = attributes.getInnerGap();

        // Line labels

        if (attributes.isGroupSelected())
        {
            // Value labels are copies of model element 7, the element paintHook measures to
            // reserve height. They are stacked upward from the center.
            ShapeElement valueLabel = ((ShapeElement) attributes.model.getElement(7)).copy();
            valueLabel.setEnabled5(false);
            double[] tempWidth = new double[1];
            tempWidth[0] = 0;

            if (logScale)
            {
                // Log labels cover each power of ten from the first one at or above minValue. When
                // inverted they count down from the first power at or above maxValue. A NaN value
                // gets an empty label.
                for (int i = 0; i <= decades; ++i)
                {
                    ShapeElement temp = valueLabel.copy();
                    double currentValue = !inverted ? Math.pow(10.0,
                            Math.ceil(Math.log10(minValue)) + i)
                            : Math.pow(10.0, Math.ceil(Math.log10(maxValue)) - i);

                    if (!Double.isNaN(currentValue))
                        temp.setFormulaText(OZ.formatNumber(Double.valueOf(currentValue)));
                    else
                        temp.setFormulaText("");

                    temp.setHeight(logRadius / 2.0d);
                    temp.createView(canvas, 51);
                    temp.setLeft(0);
                    // Each label is centred vertically on the height of its value, measured up
                    // from the center with valueToSpan halved.
                    temp.setTop(centerY - valueToSpan(maxValue, currentValue, minValue) / 2.0d
                            - temp.getTopEdge() / 2.0d);
                    chartDrawing.tickLabels.addElement(temp);
                    tempWidth[0] = OZ.max(tempWidth[0], temp.getLeftEdge());
                }
            }
            else
            {
                // Linear labels appear at tick 0 and every majorStep-th tick: with majorStep 2 and
                // 5 ticks, at ticks 0, 2 and 4. index advances only after a match other than tick
                // 0, which keeps the first major at majorStep.
                int index = majorStep;
                for (int i = 0; i <= tickCount; ++i)
                {
                    if (!(i == 0 || i == index))
                        continue;
                    ShapeElement temp = valueLabel.copy();
                    // An inverted scale labels downward from maxValue, so the center shows the
                    // maximum.
                    double currentValue = inverted ? maxValue - valueStep * i
                            : minValue + valueStep * i;
                    if (!Double.isNaN(currentValue))
                        temp.setFormulaText(OZ.formatNumber(Double.valueOf(currentValue)));
                    else
                        temp.setFormulaText("");
                    temp.setHeight(radius / 2 * majorStep);
                    temp.createView(canvas, 51);
                    temp.setLeft(0);
                    temp.setTop(centerY - radius / 2 * i - temp.getTopEdge()
                            / 2.0d);
                    chartDrawing.tickLabels.addElement(temp);
                    tempWidth[0] = OZ.max(tempWidth[0], temp.getLeftEdge());
                    if (i != 0)
                        index += majorStep;
                }
            }
            // Once the widest label is known, every label gets that width and is right-aligned 2
            // pixels left of the center line.
            ObjectArray valueLabels = chartDrawing.tickLabels.getItems();
            for (int i = 0; i < valueLabels.getCount(); ++i)
            {
                ShapeElement temp = (ShapeElement) valueLabels.getAt(i);
                temp.setLeft(centerX - tempWidth[0] - 2);
                temp.setTop(temp.getTop());
                temp.setWidth(tempWidth[0]);
            }
        }

        // Plot background
        ChartLayer plotBackground = attributes.isGroupShadowed() ? chartDrawing.primaryLayer
                : chartDrawing.secondaryLayer;

        // Plot lines, marks and series
        if (circular)
        {
            // A circular chart draws one spoke per slot at equal angles around the center at
            // lineX, lineY.
            double lineX = centerX;
            double lineY = centerY;
            // The first spoke joins back to the last, so the tick arrays are seeded from the last
            // slot's angle: 6 slots give 5/6 * 360 = 300 degrees.
            double currentAngle = (double) (seriesSlices - 1)
                    / seriesSlices * 360;
            if (clockwise)
                currentAngle *= -1;
            double previousAngle = currentAngle;

            if (!countEnabled)
            {
                // Converts degrees to radians; the constant is pi / 180.
                double currentAngleLogScale = (phase + currentAngle)
                        * 0.017453292519943295;
                if (logScale)
                {
                    // Seeds one point per decade boundary above the minimum along the seeding
                    // angle.
                    for (int i = 1; i < decades + 1.0d; ++i)
                    {
                        double currentValue = Math.pow(10.0,
                                Math.ceil(Math.log10(minValue)) + i);
                        double currentValueAxisScale = valueToSpan(maxValue,
                                currentValue, minValue);
                        tickX.set(i - 1, lineX + Math.cos(currentAngleLogScale)
                                * currentValueAxisScale / 2.0d);
                        tickY.set(i - 1,
                                lineY - Math.sin(currentAngleLogScale)
                                        * currentValueAxisScale / 2.0d);
                    }
                }
                else
                {
                    for (int i = 1; i < tickCount + 1; ++i)
                    {
                        tickX.set(i - 1, lineX + Math.cos(currentAngleLogScale)
                                * radius / 2.0d * i);
                        tickY.set(i - 1, lineY - Math.sin(currentAngleLogScale)
                                * radius / 2.0d * i);
                    }
                }
            }

            // Starts at -1 so that the pre-increment below makes the first slot 0.
            int index = -1;
            int seriesCount_;

            // The result is not used; the identical loop in buildSeries is preceded by the same
            // call.
            dataSource.getRowCount();
            // One pass per data slot while getColumnCount() returns a positive count; seriesCount_
            // is reused below to offset staggered labels.
            while ((seriesCount_ = dataSource.getColumnCount()) > 0)
            {
                // Slot angle in degrees: slot 2 of 6 is at 120, negated when clockwise. With
                // paintHook's phase of 90, slot 0 points straight up.
                currentAngle = (double) ++index / seriesSlices * 360.0d;

                if (clockwise)
                    currentAngle *= -1;
                double currentAngleLogScale = (phase + currentAngle)
                        * 0.017453292519943295;

                double currentAngle1Cos;
                double currentAngle1Sin;
                currentAngle1Cos = Math.cos(currentAngleLogScale);
                currentAngle1Sin = Math.sin(currentAngleLogScale);

                // Highlight plot division
                OZRect positionOfHighlight = null;
                // The highlight rectangle runs from the center to the end of this spoke; it stays
                // null when highlighting is off.
                if (attributes.isHighlighted())
                {
                    positionOfHighlight = new OZRect(lineX, lineY, lineX
                            + currentAngle1Cos * end, lineY - currentAngle1Sin
                            * end);
                }

                // Background lines drawing
                if (logScale)
                {
                    // A log scale uses the longer PolarGridLines constructor, which also receives
                    // the scale ends and the inversion flag.
                    plotBackground.addElement(new PolarGridLines(positionOfHighlight,
                            new OZRect(lineX, lineY, lineX, lineY), (int) OZ.round(phase
                                    + currentAngle), tickCount, radius / 2.0d,
                            attributes.getPrecision(), attributes, true, maxValue,
                            minValue, inverted));
                }
                else
                {
                    plotBackground.addElement(new PolarGridLines(positionOfHighlight,
                            new OZRect(lineX, lineY, lineX, lineY), (int) OZ.round(phase
                                    + currentAngle), tickCount, radius / 2.0d,
                            attributes.getPrecision(), attributes));
                }

                // Background curve and marks drawing

                if (!countEnabled)
                {
                    if (logScale)
                    {
                        // Minor log ticks below the first decade are multiples 2 to 9 of the power
                        // of ten just under minValue, skipping those below minValue. Each joins
                        // this spoke to the previous one at the same value, using previousAngle
                        // directly rather than the tick arrays.
                        double a = 0;
                        double b = 0;
                        double currentValue = Math.pow(10d, Math.ceil(Math.log10(minValue)) - 1);
                        double currentValueAxisScale = 0;
                        if (attributes.isGroupEnabled())
                        {
                            for (int j = 2; j <= 9; ++j)
                            {
                                if (currentValue * j < minValue)
                                    continue;
                                currentValueAxisScale = valueToSpan(maxValue,
                                        currentValue * j, minValue);
                                a = lineX
                                        + currentAngle1Cos
                                        * currentValueAxisScale / 2.0d;
                                b = lineY - currentAngle1Sin
                                        * currentValueAxisScale / 2.0d;
                                double c = lineX
                                        + Math.cos((phase + previousAngle)
                                                * 0.017453292519943295)
                                        * currentValueAxisScale / 2.0d;
                                double d = lineY
                                        - Math.sin((phase + previousAngle)
                                                * 0.017453292519943295)
                                        * currentValueAxisScale / 2.0d;
                                OZRect rectCurve = new OZRect(c, d, a, b);

                                plotBackground.addElement(new DashedLinePiece(rectCurve,
                                        fontInternal, attributes.getBandIndex(),
                                        attributes.getAngleStep(),
                                        attributes.getDataFormat(), attributes));
                            }
                        }
                        // Each whole decade gets a major segment from the previous spoke's stored
                        // point to this spoke's point. Minor segments follow at 2 to 9 times the
                        // decade below it.
                        for (int i = 1; i < decades + 1.0d; ++i)
                        {
                            currentValue = Math.pow(10d,
                                    Math.ceil(Math.log10(minValue)) + i);
                            currentValueAxisScale = valueToSpan(maxValue,
                                    currentValue, minValue);
                            a = lineX + currentAngle1Cos * currentValueAxisScale
                                    / 2.0d;
                            b = lineY - currentAngle1Sin * currentValueAxisScale
                                    / 2.0d;
                            if (attributes.isGroupVisible())
                            {
                                OZRect rectLabel = new OZRect(tickX.get(i - 1),
                                        tickY.get(i - 1), a, b);
                                plotBackground.addElement(new DashedLinePiece(rectLabel,
                                        fontExternal, attributes.getCountDy(),
                                        attributes.getCountDz(),
                                        attributes.getAxisStyle(), attributes));
                            }
                            if (attributes.isGroupEnabled()
                                    && i < decades + 1.0d)
                            {
                                currentValue = Math.pow(
                                        10.0,
                                        Math.ceil(Math.log10(minValue)) + i
                                                - 1.0d);
                                for (int j = 2; j <= 9; ++j)
                                {
                                    currentValueAxisScale = valueToSpan(
                                            maxValue, currentValue * j,
                                            minValue);
                                    double c = lineX + currentAngle1Cos
                                            * currentValueAxisScale / 2.0d;
                                    double d = lineY - currentAngle1Sin
                                            * currentValueAxisScale / 2.0d;
                                    double _x = lineX
                                            + Math.cos((phase + previousAngle)
                                                    * 0.017453292519943295)
                                            * currentValueAxisScale / 2.0d;
                                    double _y = lineY
                                            - Math.sin((phase + previousAngle)
                                                    * 0.017453292519943295)
                                            * currentValueAxisScale / 2.0d;
                                    OZRect rectDivision = new OZRect(_x, _y, c, d);
                                    plotBackground.addElement(new DashedLinePiece(rectDivision,
                                            fontInternal,
                                            attributes.getBandIndex(),
                                            attributes.getAngleStep(),
                                            attributes.getDataFormat(),
                                            attributes));
                                }
                            }
                            // This spoke's point replaces the previous spoke's point, ready for
                            // the next slot.
                            tickX.set(i - 1, a);
                            tickY.set(i - 1, b);
                        }

                        // Minor ticks above the last whole decade, up to maxValue.
                        if (attributes.isGroupEnabled() && decades > 0.0d)
                        {
                            currentValue = Math.pow(10.0,
                                    Math.ceil(Math.log10(minValue)) + decades);
                            for (int j = 2; j <= 9; ++j)
                            {
                                if (currentValue * j > maxValue)
                                    continue;
                                currentValueAxisScale = valueToSpan(maxValue,
                                        currentValue * j, minValue);
                                a = lineX
                                        + currentAngle1Cos
                                        * currentValueAxisScale / 2.0d;
                                b = lineY - currentAngle1Sin
                                        * currentValueAxisScale / 2.0d;
                                double c = lineX
                                        + Math.cos((phase + previousAngle)
                                                * 0.017453292519943295)
                                        * currentValueAxisScale / 2.0d;
                                double d = lineY
                                        - Math.sin((phase + previousAngle)
                                                * 0.017453292519943295)
                                        * currentValueAxisScale / 2.0d;
                                OZRect rectCurve = new OZRect(c, d, a, b);
                                plotBackground.addElement(new DashedLinePiece(rectCurve,
                                        fontInternal, attributes.getBandIndex(),
                                        attributes.getAngleStep(),
                                        attributes.getDataFormat(), attributes));
                            }
                        }
                    }
                    else
                    {
                        double a = 0, b = 0;
                        int index1 = majorStep;
                        int phaseCount = 0;

                        // Each linear tick is a major, a minor or neither. With majorStep 4 and
                        // minorCold 2, ticks 2 and 6 are minor and ticks 4 and 8 are major;
                        // phaseCount counts ticks since the last major.
                        for (int i = 1; i < tickCount + 1; ++i)
                        {
                            // Curve points
                            a = lineX + currentAngle1Cos * radius / 2.0d * i;
                            b = lineY - currentAngle1Sin * radius / 2.0d * i;
                            if (i == index1)
                            {
                                if (attributes.isGroupVisible())
                                {
                                    OZRect rectLabel = new OZRect(tickX.get(i - 1),
                                            tickY.get(i - 1), a, b);
                                    plotBackground.addElement(new DashedLinePiece(rectLabel,
                                            fontExternal, attributes.getCountDy(),
                                            attributes.getCountDz(),
                                            attributes.getAxisStyle(), attributes));
                                }
                                index1 += majorStep;
                                phaseCount = 0;
                            }
                            else if (minorCold != 0 && (phaseCount + 1) % minorCold == 0)
                            {
                                phaseCount += 1;
                                if (attributes.isGroupEnabled())
                                {
                                    OZRect rect = new OZRect(tickX.get(i - 1),
                                            tickY.get(i - 1), a, b);
                                    plotBackground.addElement(new DashedLinePiece(rect,
                                            fontInternal, attributes.getBandIndex(),
                                            attributes.getAngleStep(),
                                            attributes.getDataFormat(), attributes));
                                }
                            }
                            else
                            {
                                phaseCount += 1;
                            }
                            tickX.set(i - 1, a);
                            tickY.set(i - 1, b);
                        }
                    }
                }

                // Category labels are copies of model element 6 carrying the current data text,
                // and are placed at the spoke end.
                if (seriesSlices > 0 && attributes.isOutlined())
                {
                    ShapeElement valueLabel = (ShapeElement) attributes.model.getElement(6);
                    valueLabel = valueLabel.copy();
                    valueLabel.setFormulaText(dataSource.readString());
                    valueLabel.setLabel(dataSource.getCurrentValueText());
                    valueLabel.createView(canvas, 51);

                    // A staggered label moves by seriesCount_ / seriesSlices * 180 degrees, which
                    // is half a slot when seriesCount_ is 1, so it sits between spokes.
                    if (isStaggered())
                    {
                        currentAngle = (double) index / seriesSlices
                                * 360.0d
                                + (double) seriesCount_ / seriesSlices * 180d;
                        if (clockwise)
                            currentAngle *= -1;
                        currentAngle1Cos = Math.cos((phase + currentAngle)
                                * 0.017453292519943295);
                        currentAngle1Sin = Math.sin((phase + currentAngle)
                                * 0.017453292519943295);
                    }

                    // flags picks how the label is anchored at the spoke end, using getLeftEdge
                    // and getTopEdge as its extents. 2 centers it on the end point. 1 shifts it
                    // inward: on the right side (cos 1) its right edge touches the point. Any
                    // other value shifts it outward, so there its left edge touches the point. The
                    // sine applies the same rule vertically, so at the top the default places the
                    // label above.
                    if (flags == 1)
                    {
                        valueLabel.setLeft(lineX + currentAngle1Cos * end
                                - valueLabel.getLeftEdge()
                                * (1.0d + currentAngle1Cos) / 2.0d);
                        valueLabel.setTop(lineY - currentAngle1Sin * end
                                - valueLabel.getTopEdge()
                                * (1.0d - currentAngle1Sin) / 2.0d);
                    }
                    else if (flags == 2)
                    {
                        valueLabel.setLeft(lineX + currentAngle1Cos * end
                                - valueLabel.getLeftEdge() / 2.0d);
                        valueLabel.setTop(lineY - currentAngle1Sin * end
                                - valueLabel.getTopEdge() / 2.0d);
                    }
                    else
                    {
                        valueLabel.setLeft(lineX + currentAngle1Cos * end
                                - valueLabel.getLeftEdge()
                                * (1.0d - currentAngle1Cos) / 2.0d);
                        valueLabel.setTop(lineY - currentAngle1Sin * end
                                - valueLabel.getTopEdge()
                                * (1.0d + currentAngle1Sin) / 2.0d);
                    }
                    chartDrawing.valueLabels.addElement(valueLabel);
                }
                // Remembers the last angle computed in this pass, which the next slot's minor log
                // segments join back to.
                previousAngle = currentAngle;
            }
        }
        else
        {
            // A non-circular chart places its spokes by the angular scale; effective chart type 3
            // walks that scale with a calendar.
            boolean time = attributes.getEffectiveChartType() == 3;
            ZonedCalendar calendar = null;
            ShapeElement staticText;

            double currentAngle;
            // The seeding angle is the angle of the last angular tick. For a time scale, a
            // calendar is advanced secondaryTickCount - 1 steps from the minimum, its share of the
            // whole turn is taken, and the calendar is rewound for the loop below.
            if (time)
            {
                calendar = new ZonedCalendar(attributes.resources);
                calendar.setTime((long) secondaryMin);
                calendar.advance((int) attributes.getSecondaryStep(), secondaryTickCount - 1);
                currentAngle = (calendar.getTime() - secondaryMin)
                        / (secondaryStep * secondaryTickCount) * 360;
                if (clockwise)
                    currentAngle *= -1;
                calendar.setTime((long) secondaryMin);
            }
            else
            {
                if (secondaryLogScale)
                {
                    double span = Math.log10(secondaryMax)
                            - Math.log10(secondaryMin);
                    // On a log scale the seeding angle is one decade below the top: 1 to 1000
                    // gives (3 - 1) / 3 * 360 = 240 degrees.
                    currentAngle = (span - 1) / span * 360;
                }
                else
                {
                    // On a linear scale with 6 ticks the last tick sits at 5/6 * 360 = 300
                    // degrees.
                    currentAngle = secondaryStep * (secondaryTickCount - 1)
                            / (secondaryStep * secondaryTickCount) * 360.0d;
                }

                if (clockwise)
                    currentAngle *= -1;
            }

            double previousAngle = currentAngle;

            if (!countEnabled)
            {
                if (logScale)
                {
                    double a = 0, b = 0;
                    // Seeds the tick arrays along the last spoke's angle so that the first spoke
                    // drawn below joins back to it.
                    double currentAngleLogScale = (phase + currentAngle)
                            * 0.017453292519943295;

                    for (int i = 1; i < decades + 1.0d; ++i)
                    {
                        double currentValue = Math.pow(10.0,
                                Math.ceil(Math.log10(minValue)) + i);
                        double currentValueAxisScale = valueToSpan(maxValue,
                                currentValue, minValue);
                        // Curve points
                        a = centerX + Math.cos(currentAngleLogScale)
                                * currentValueAxisScale / 2.0d;
                        b = centerY - Math.sin(currentAngleLogScale)
                                * currentValueAxisScale / 2.0d;
                        tickX.set(i - 1, a);
                        tickY.set(i - 1, b);
                    }
                }
                else
                {
                    double a = 0;
                    double b = 0;
                    double currentAngleLogScale = (phase + currentAngle)
                            * 0.017453292519943295;
                    for (int i = 1; i < tickCount + 1; ++i)
                    {
                        // Curve points
                        a = centerX + Math.cos(currentAngleLogScale) * radius
                                / 2.0d * i;
                        b = centerY - Math.sin(currentAngleLogScale) * radius
                                / 2.0d * i;
                        tickX.set(i - 1, a);
                        tickY.set(i - 1, b);
                    }
                }
            }


            // A log angular scale gets one spoke per power of ten from the first one at or above
            // secondaryMin, floor(log max) - ceil(log min) of them in total: 1 to 1000 gives
            // spokes at 1, 10 and 100.
            if (secondaryLogScale)
            {
                double currentAngle1Cos;
                double currentAngle1Sin;

                double span = Math.floor(Math.log10(secondaryMax))
                        - Math.ceil(Math.log10(secondaryMin));
                for (int i = 0; i < span; ++i)
                {
                    double a = 0;
                    double b = 0;

                    double currentValue = Math.pow(10d,
                            Math.ceil(Math.log10(secondaryMin)) + i);
                    // Angle in degrees from the value's fraction of a full turn, negated when
                    // clockwise.
                    double angle = OZ.max(
                            secondaryValueToFraction(currentValue, secondaryMin) * 360d, 0);
                    if (clockwise)
                        angle *= -1d;
                    double angleLogScale = (phase + angle) * 0.017453292519943295;
                    currentAngle1Cos = Math.cos(angleLogScale);
                    currentAngle1Sin = Math.sin(angleLogScale);

                    // Highlight plot division
                    OZRect positionOfHighlight = null;
                    // The highlight rectangle runs from the center to the end of this spoke.
                    if (attributes.isHighlighted())
                    {
                        positionOfHighlight = new OZRect(
                                centerX,
                                centerY,
                                centerX + currentAngle1Cos * end,
                                centerY - currentAngle1Sin * end);
                    }

                    // Background lines drawing
                    if (logScale)
                    {
                        plotBackground.addElement(new PolarGridLines(
                                positionOfHighlight,
                                new OZRect(
                                        centerX,
                                        centerY,
                                        centerX,
                                        centerY),
                                (int) OZ.round(phase + angle),
                                tickCount,
                                radius,
                                attributes.getPrecision(),
                                attributes,
                                true,
                                maxValue,
                                minValue,
                                inverted));
                    }
                    else
                    {
                        plotBackground.addElement(new PolarGridLines(
                                positionOfHighlight,
                                new OZRect(
                                        centerX,
                                        centerY,
                                        centerX,
                                        centerY),
                                (int) OZ.round(phase + angle),
                                tickCount,
                                radius / 2.0d,
                                attributes.getPrecision(),
                                attributes));
                    }

                    // Background curve and marks drawing
                    if (!countEnabled)
                    {
                        // Log radial ticks on this spoke are drawn as in the circular branch,
                        // centred on centerX and centerY and joined to previousAngle.
                        if (logScale)
                        {
                            double currentValueAxisScale = 0;
                            double tickValue = Math.pow(10d, Math.ceil(Math.log10(minValue)) - 1);
                            if (attributes.isGroupEnabled())
                            {
                                for (int j = 2; j <= 9; ++j)
                                {
                                    if (!(tickValue * j < minValue))
                                    {
                                        currentValueAxisScale = valueToSpan(
                                                maxValue,
                                                tickValue * j,
                                                minValue);
                                        a = centerX + currentAngle1Cos * currentValueAxisScale / 2.0d;
                                        b = centerY - currentAngle1Sin * currentValueAxisScale / 2.0d;
                                        double c = centerX + Math.cos((phase + previousAngle) * 0.017453292519943295) * currentValueAxisScale / 2.0d;
                                        double d = centerY - Math.sin((phase + previousAngle) * 0.017453292519943295) * currentValueAxisScale / 2.0d;
                                        OZRect rectCurve = new OZRect(c, d, a, b);
                                        plotBackground.addElement(new DashedLinePiece(
                                                rectCurve,
                                                fontInternal,
                                                attributes.getBandIndex(),
                                                attributes.getAngleStep(),
                                                attributes.getDataFormat(),
                                                attributes));
                                    }
                                }
                            }
                            for (int j = 1; j < decades + 1.0d; ++j)
                            {
                                tickValue = Math.pow(10d, Math.ceil(Math.log10(minValue)) + j);
                                currentValueAxisScale = valueToSpan(maxValue, tickValue, minValue);
                                a = centerX + currentAngle1Cos * currentValueAxisScale / 2.0d;
                                b = centerY - currentAngle1Sin * currentValueAxisScale / 2.0d;
                                if (attributes.isGroupVisible())
                                {
                                    OZRect rectLabel = new OZRect(
                                            tickX.get(j - 1),
                                            tickY.get(j - 1),
                                            a,
                                            b);
                                    plotBackground.addElement(new DashedLinePiece(
                                            rectLabel,
                                            fontExternal,
                                            attributes.getCountDy(),
                                            attributes.getCountDz(),
                                            attributes.getAxisStyle(),
                                            attributes));
                                }
                                if (attributes.isGroupEnabled() && j < (decades + 1.0d))
                                {
                                    tickValue = Math.pow(10.0, Math.ceil(Math.log10(minValue)) + j - 1.0d);
                                    for (int k = 2; k <= 9; ++k)
                                    {
                                        currentValueAxisScale = valueToSpan(maxValue, tickValue * k, minValue);
                                        double c = centerX + currentAngle1Cos * currentValueAxisScale / 2.0d;
                                        double d = centerY - currentAngle1Sin * currentValueAxisScale / 2.0d;
                                        double _x = centerX + Math.cos((phase + previousAngle) * 0.017453292519943295) * currentValueAxisScale / 2.0d;
                                        double _y = centerY - Math.sin((phase + previousAngle) * 0.017453292519943295) * currentValueAxisScale / 2.0d;
                                        OZRect rectPoint = new OZRect(_x, _y, c, d);
                                        plotBackground.addElement(new DashedLinePiece(
                                                rectPoint,
                                                fontInternal,
                                                attributes.getBandIndex(),
                                                attributes.getAngleStep(),
                                                attributes.getDataFormat(),
                                                attributes));
                                    }
                                }
                                tickX.set(j - 1, a);
                                tickY.set(j - 1, b);
                            }

                            if (attributes.isGroupEnabled() && decades > 0.0d)
                            {
                                tickValue = Math.pow(10.0, Math.ceil(Math.log10(minValue)) + decades);
                                for (int j = 2; j <= 9; ++j)
                                {
                                    if (!(tickValue * j > maxValue))
                                    {
                                        currentValueAxisScale = valueToSpan(maxValue, tickValue * j, minValue);
                                        a = centerX + currentAngle1Cos * currentValueAxisScale / 2.0d;
                                        b = centerY - currentAngle1Sin * currentValueAxisScale / 2.0d;
                                        double c = centerX + Math.cos((phase + previousAngle) * 0.017453292519943295) * currentValueAxisScale / 2.0d;
                                        double d = centerY - Math.sin((phase + previousAngle) * 0.017453292519943295) * currentValueAxisScale / 2.0d;
                                        OZRect rectCurve = new OZRect(c, d, a, b);
                                        plotBackground.addElement(new DashedLinePiece(
                                                rectCurve,
                                                fontInternal,
                                                attributes.getBandIndex(),
                                                attributes.getAngleStep(),
                                                attributes.getDataFormat(),
                                                attributes));
                                    }
                                }
                            }
                        }
                        else
                        {
                            // Linear radial ticks follow the same major and minor rule as the
                            // circular branch, with phaseCount reset on each spoke.
                            int index = majorStep;
                            int phaseCount = 0;

                            for (int j = 1; j < tickCount + 1; ++j)
                            {
                                // Curve points
                                a = centerX + currentAngle1Cos * radius / 2.0d * j;
                                b = centerY - currentAngle1Sin * radius / 2.0d * j;
                                if (j == index)
                                {
                                    if (attributes.isGroupVisible())
                                    {
                                        OZRect rectLabel = new OZRect(tickX.get(j - 1), tickY.get(j - 1), a, b);
                                        plotBackground.addElement(new DashedLinePiece(rectLabel, fontExternal, attributes.getCountDy(),
                                                attributes.getCountDz(), attributes.getAxisStyle(), attributes));
                                    }
                                    index += majorStep;
                                    phaseCount = 0;
                                }
                                else if (minorCold != 0 && (phaseCount + 1) % minorCold == 0)
                                {
                                    phaseCount += 1;
                                    if (attributes.isGroupEnabled())
                                    {
                                        OZRect rect = new OZRect(tickX.get(j - 1), tickY.get(j - 1), a, b);
                                        plotBackground.addElement(new DashedLinePiece(rect, fontInternal, attributes.getBandIndex(),
                                                attributes.getAngleStep(), attributes.getDataFormat(), attributes));
                                    }
                                }
                                else
                                {
                                    phaseCount += 1;
                                }
                                tickX.set(j - 1, a);
                                tickY.set(j - 1, b);
                            }
                        }
                    }

                    // Angular labels show the spoke's value formatted as a number, anchored by
                    // flags as for circular labels.
                    if (seriesSlices > 0 && attributes.isOutlined())
                    {
                        staticText = (ShapeElement) attributes.model.getElement(6);
                        staticText = staticText.copy();
                        staticText.setFormulaText(OZ.formatNumber(Double.valueOf(currentValue)));
                        staticText.createView(canvas, 51);
                        if (flags == 1)
                        {
                            staticText.setLeft(centerX + currentAngle1Cos * end - staticText.getLeftEdge() * (1.0d + currentAngle1Cos) / 2.0d);
                            staticText.setTop(centerY - currentAngle1Sin * end - staticText.getTopEdge() * (1.0d - currentAngle1Sin) / 2.0d);
                        }
                        else if (flags == 2)
                        {
                            staticText.setLeft(centerX + currentAngle1Cos * end - staticText.getLeftEdge() / 2.0d);
                            staticText.setTop(centerY - currentAngle1Sin * end - staticText.getTopEdge() / 2.0d);
                        }
                        else
                        {
                            staticText.setLeft(centerX + currentAngle1Cos * end - staticText.getLeftEdge() * (1.0d - currentAngle1Cos) / 2.0d);
                            staticText.setTop(centerY - currentAngle1Sin * end - staticText.getTopEdge() * (1.0d + currentAngle1Sin) / 2.0d);
                        }
                        chartDrawing.valueLabels.addElement(staticText);
                    }
                    // The next spoke's minor segments join back to this angle.
                    previousAngle = angle;
                }
            }

            else
            {
                // On a linear or time angular scale, each tick gets a spoke. A time value is read
                // from the calendar, which then advances one step. A linear value is secondaryMin
                // plus index steps: 0, 10, 20 for min 0 and step 10.
                for (int index = 0; index < secondaryTickCount; ++index)
                {
                    double currentValue;
                    if (time)
                    {
                        currentValue = calendar.getTime();
                        calendar.advance((int) attributes.getSecondaryStep(), 1);
                    }
                    else
                    {
                        currentValue = secondaryStep * index + secondaryMin;
                    }

                    // Fraction of a full turn for this tick; times 360 it gives the angle, so with
                    // 6 equal ticks tick 2 sits at 120 degrees.
                    double currentValue1 = secondaryValueToFraction(currentValue,
                            secondaryMin);
                    double amountToPaint = OZ.max(currentValue1 * 360d, 0);

                    if (clockwise)
                        amountToPaint *= -1d;
                    double currentAngle1Cos = Math.cos((phase + amountToPaint)
                            * 0.017453292519943295);
                    double currentAngle1Sin = Math.sin((phase + amountToPaint)
                            * 0.017453292519943295);

                    // Highlight plot division
                    OZRect positionOfHighlight = null;
                    // The highlight rectangle runs from the center to the outer radius along this
                    // tick's angle.
                    if (attributes.isHighlighted())
                    {
                        double currentValue2 = centerX + currentAngle1Cos * end;
                        double currentValue3 = centerY - currentAngle1Sin * end;
                        positionOfHighlight = new OZRect(centerX, centerY,
                                currentValue2, currentValue3);
                    }


                    if (logScale)
                    {
                        plotBackground.addElement(new PolarGridLines(positionOfHighlight, new OZRect(centerX, centerY, centerX, centerY),
                                (int) OZ.round(phase + amountToPaint), tickCount, radius,
                                attributes.getPrecision(), attributes, true, maxValue, minValue, inverted));
                    }
                    else
                    {
                        plotBackground.addElement(new PolarGridLines(positionOfHighlight, new OZRect(centerX, centerY, centerX, centerY),
                                (int) OZ.round(phase + amountToPaint), tickCount, radius / 2.0d,
                                attributes.getPrecision(), attributes));
                    }

                    if (!countEnabled)
                    {
                        double a = 0;
                        double b = 0;
                        int phaseCount = 0;
                        // On these spokes, log radial ticks round each offset from the center and
                        // go straight to the secondary layer instead of plotBackground.
                        if (logScale)
                        {
                            double currentValueAxisScale = 0;
                            double currentValue1A = Math.pow(10d, Math.ceil(Math.log10(minValue)) - 1);
                            if (attributes.isGroupEnabled())
                            {
                                for (int j = 2; j <= 9; ++j)
                                {
                                    if (!(currentValue1A * j < minValue))
                                    {
                                        currentValueAxisScale = valueToSpan(maxValue, currentValue1A * j,
                                                minValue);
                                        a = centerX + OZ.round(currentAngle1Cos * currentValueAxisScale / 2.0d);
                                        b = centerY - OZ.round(currentAngle1Sin * currentValueAxisScale / 2.0d);
                                        double c = centerX + OZ.round(Math.cos((phase + previousAngle) * 0.017453292519943295) * currentValueAxisScale / 2.0d);
                                        double d = centerY - OZ.round(Math.sin((phase + previousAngle) * 0.017453292519943295) * currentValueAxisScale / 2.0d);
                                        OZRect rectCurve = new OZRect(c, d, a, b);
                                        chartDrawing.secondaryLayer.addElement(new DashedLinePiece(rectCurve, fontInternal, attributes.getBandIndex(),
                                                attributes.getAngleStep(), attributes.getDataFormat(), attributes));
                                    }
                                }
                            }
                            for (int j = 1; j < decades + 1.0d; ++j)
                            {
                                currentValue1A = Math.pow(10d, Math.ceil(Math.log10(minValue)) + j);
                                currentValueAxisScale = valueToSpan(maxValue, currentValue1A, minValue);
                                a = centerX + OZ.round(currentAngle1Cos * currentValueAxisScale / 2.0d);
                                b = centerY - OZ.round(currentAngle1Sin * currentValueAxisScale / 2.0d);
                                if (attributes.isGroupVisible())
                                {
                                    OZRect rectLabel = new OZRect(tickX.get(j - 1), tickY.get(j - 1), a, b);
                                    chartDrawing.secondaryLayer.addElement(new DashedLinePiece(rectLabel, fontExternal, attributes.getCountDy(),
                                            attributes.getCountDz(), attributes.getAxisStyle(), attributes));
                                }
                                if (attributes.isGroupEnabled() && j < (decades + 1.0d))
                                {
                                    double currentValue1B = Math.pow(10.0, Math.ceil(Math.log10(minValue)) + j - 1.0d);
                                    for (int k = 2; k <= 9; ++k)
                                    {
                                        double minorAxisScale = valueToSpan(maxValue, currentValue1B * k, minValue);
                                        double c = centerX + OZ.round(currentAngle1Cos * minorAxisScale / 2.0d);
                                        double d = centerY - OZ.round(currentAngle1Sin * minorAxisScale / 2.0d);
                                        double _x = centerX + OZ.round(Math.cos((phase + previousAngle) * 0.017453292519943295) * minorAxisScale / 2.0d);
                                        double _y = centerY - OZ.round(Math.sin((phase + previousAngle) * 0.017453292519943295) * minorAxisScale / 2.0d);
                                        OZRect rectCurve = new OZRect(_x, _y, c, d);
                                        chartDrawing.secondaryLayer.addElement(new DashedLinePiece(rectCurve, fontInternal, attributes.getBandIndex(),
                                                attributes.getAngleStep(), attributes.getDataFormat(), attributes));
                                    }
                                }
                                tickX.set(j - 1, a);
                                tickY.set(j - 1, b);
                            }

                            if (attributes.isGroupEnabled() && decades > 0.0d)
                            {
                                currentValue1A = Math.pow(10.0, Math.ceil(Math.log10(minValue)) + decades);
                                for (int j = 2; j <= 9; ++j)
                                {
                                    if (!(currentValue1A * j > maxValue))
                                    {
                                        currentValueAxisScale = valueToSpan(maxValue, currentValue1A * j, minValue);
                                        a = centerX + OZ.round(currentAngle1Cos * currentValueAxisScale / 2.0d);
                                        b = centerY - OZ.round(currentAngle1Sin * currentValueAxisScale / 2.0d);
                                        double c = centerX + OZ.round(Math.cos((phase + previousAngle) * 0.017453292519943295) * currentValueAxisScale / 2.0d);
                                        double d = centerY - OZ.round(Math.sin((phase + previousAngle) * 0.017453292519943295) * currentValueAxisScale / 2.0d);
                                        OZRect rectCurve = new OZRect(c, d, a, b);
                                        chartDrawing.secondaryLayer.addElement(new DashedLinePiece(rectCurve, fontInternal, attributes.getBandIndex(),
                                                attributes.getAngleStep(), attributes.getDataFormat(), attributes));
                                    }
                                }
                            }
                        }
                        else
                        {
                            // Linear radial ticks follow the same major and minor rule as the
                            // other branches; phaseCount starts at 0 on each spoke.
                            int index1 = majorStep;
                            for (int j = 1; j < tickCount + 1; ++j)
                            {
                                // Curve points
                                a = centerX + currentAngle1Cos * radius / 2.0d * j;
                                b = centerY - currentAngle1Sin * radius / 2.0d * j;
                                if (j == index1)
                                {
                                    if (attributes.isGroupVisible())
                                    {
                                        OZRect rectLabel = new OZRect(tickX.get(j - 1), tickY.get(j - 1), a, b);
                                        plotBackground.addElement(new DashedLinePiece(rectLabel, fontExternal, attributes.getCountDy(),
                                                attributes.getCountDz(), attributes.getAxisStyle(), attributes));
                                    }
                                    index1 += majorStep;
                                    phaseCount = 0;
                                }
                                else if (minorCold != 0 && (phaseCount + 1) % minorCold == 0)
                                {
                                    phaseCount += 1;
                                    if (attributes.isGroupEnabled())
                                    {
                                        OZRect rect = new OZRect(tickX.get(j - 1), tickY.get(j - 1), a, b);
                                        plotBackground.addElement(new DashedLinePiece(rect, fontInternal, attributes.getBandIndex(),
                                                attributes.getAngleStep(), attributes.getDataFormat(), attributes));
                                    }
                                }
                                else
                                {
                                    phaseCount += 1;
                                }
                                tickX.set(j - 1, a);
                                tickY.set(j - 1, b);
                            }
                        }
                    }

                    // Angular labels show the tick's value formatted as a number, anchored by
                    // flags in the same way as the other spoke labels.
                    if (seriesSlices > 0 && attributes.isOutlined())
                    {
                        staticText = (ShapeElement) attributes.model.getElement(6);
                        staticText = staticText.copy();
                        staticText.setFormulaText(OZ.formatNumber(Double.valueOf(currentValue)));
                        staticText.createView(canvas, 51);
                        if (flags == 1)
                        {
                            staticText.setLeft(centerX + currentAngle1Cos * end - staticText.getLeftEdge() * (1.0d + currentAngle1Cos) / 2.0d);
                            staticText.setTop(centerY - currentAngle1Sin * end - staticText.getTopEdge() * (1.0d - currentAngle1Sin) / 2.0d);
                        }
                        else if (flags == 2)
                        {
                            staticText.setLeft(centerX + currentAngle1Cos * end - staticText.getLeftEdge() / 2.0d);
                            staticText.setTop(centerY - currentAngle1Sin * end - staticText.getTopEdge() / 2.0d);
                        }
                        else
                        {
                            staticText.setLeft(centerX + currentAngle1Cos * end - staticText.getLeftEdge() * (1.0d - currentAngle1Cos) / 2.0d);
                            staticText.setTop(centerY - currentAngle1Sin * end - staticText.getTopEdge() * (1.0d + currentAngle1Sin) / 2.0d);
                        }
                        chartDrawing.valueLabels.addElement(staticText);
                    }
                    // The next spoke's minor segments join back to this angle.
                    previousAngle = amountToPaint;
                }
                // The calendar is dropped once every tick has been drawn.
                if (time)
                    calendar = null;
            }
        }

        // Concentric circles instead of polygon segments
        if (countEnabled)
        {
            // With rank 1, ticks become full circles around the center, drawn once rather than per
            // spoke, with the same value positions and major and minor rules as the segments.
            int phaseCount = 0;

            if (logScale)
            {
                double currentValueAxisScale = 0;
                double currentValue = Math.pow(10d, Math.ceil(Math.log10(minValue)) - 1);
                if (attributes.isGroupEnabled())
                {
                    for (int j = 2; j <= 9; ++j)
                    {
                        if (!(currentValue * j < minValue))
                        {
                            currentValueAxisScale = valueToSpan(maxValue, currentValue * j, minValue);
                            // A circle's radius is half the diameter that valueToSpan returns.
                            plotBackground.addElement(new RoundMarker(centerX, centerY, currentValueAxisScale / 2.0d,
                                    fontInternal, attributes.getBandIndex(), attributes.getAngleStep(), attributes.getDataFormat(),
                                    attributes));
                        }
                    }
                }
                for (int j = 1; j < decades + 1.0d; ++j)
                {
                    currentValue = Math.pow(10d, Math.ceil(Math.log10(minValue)) + j);
                    currentValueAxisScale = valueToSpan(maxValue, currentValue, minValue);
                    if (attributes.isGroupVisible())
                    {
                        plotBackground.addElement(new RoundMarker(centerX, centerY, currentValueAxisScale / 2.0d,
                                fontExternal, attributes.getCountDy(), attributes.getCountDz(), attributes.getAxisStyle(),
                                attributes));
                    }
                    if (attributes.isGroupEnabled() && j < (decades + 1.0d))
                    {
                        double minorValue = Math.pow(10d, Math.ceil(Math.log10(minValue)) + j - 1.0d);
                        for (int k = 2; k <= 9; ++k)
                        {
                            double minorAxisScale = valueToSpan(maxValue, minorValue * k, minValue);
                            plotBackground.addElement(new RoundMarker(centerX, centerY, minorAxisScale / 2.0d,
                                    fontInternal, attributes.getBandIndex(), attributes.getAngleStep(), attributes.getDataFormat(),
                                    attributes));
                        }
                    }
                }

                if (attributes.isGroupEnabled() && decades > 0.0d)
                {
                    currentValue = Math.pow(10.0, Math.ceil(Math.log10(minValue)) + decades);
                    for (int j = 2; j <= 9; ++j)
                    {
                        if (!(currentValue * j > maxValue))
                        {
                            currentValueAxisScale = valueToSpan(maxValue, currentValue * j, minValue);
                            plotBackground.addElement(new RoundMarker(centerX, centerY, currentValueAxisScale / 2.0d,
                                    fontInternal, attributes.getBandIndex(), attributes.getAngleStep(), attributes.getDataFormat(),
                                    attributes));
                        }
                    }
                }
            }
            else
            {
                int index1 = majorStep;

                // Major circles at every majorStep-th tick use the external style, and minor
                // circles every minorCold-th tick between them use the internal style; tick i has
                // radius radius / 2 * i.
                for (int i = 1; i < tickCount + 1; ++i)
                {
                    if (i == index1)
                    {
                        if (attributes.isGroupVisible())
                        {
                            plotBackground.addElement(new RoundMarker(centerX, centerY, radius / 2 * i,
                                    fontExternal, attributes.getCountDy(), attributes.getCountDz(), attributes.getAxisStyle(),
                                    attributes));
                        }
                        index1 += majorStep;
                        phaseCount = 0;
                    }
                    else if (minorCold != 0 && (phaseCount + 1) % minorCold == 0)
                    {
                        phaseCount += 1;
                        if (attributes.isGroupEnabled())
                        {
                            plotBackground.addElement(new RoundMarker(centerX, centerY, radius / 2 * i,
                                    fontInternal, attributes.getBandIndex(), attributes.getAngleStep(), attributes.getDataFormat(),
                                    attributes));
                        }
                    }
                    else
                    {
                        phaseCount += 1;
                    }
                }
            }
        }
    }

    /**
     * Draws the axes first, then builds one line shape per series and adds the non-null ones to
     * chartDrawing.markers. All series share one base array, indexed by slot, which buildSeries
     * uses to stack cumulative and percentage values: after series 0 and 1 with 30 and 50 at a
     * slot, the base there holds 80. With no series, it returns right after drawing the axes.
     */
    protected void drawSeries(double lineX, double lineY, int phase)
    {
        drawTicksAndLabels(lineX, lineY, phase);
        int seriesCount = dataSource.size();
        if (seriesCount < 1)
            return;

        // Accumulated series need a base
        int sliceCount = OZ.maxInt(this.seriesCount, dataSource.getMinCount());
        DoubleArray base = new DoubleArray(sliceCount);
        base.setSize(sliceCount);

        // Every slot starts at zero, so the first series stacks from 0.
        for (int i = 0; i < sliceCount; ++i)
        {
            base.set(i, 0d);
        }

        for (int i = 0; i < seriesCount; ++i)
        {
            ColoredMarker seriesShape = buildSeries(seriesCount, i, base, lineX,
                    lineY, phase);
            if (seriesShape != null)
                chartDrawing.markers.addElement(seriesShape);
        }
        base = null;
    }

    /**
     * Walks the data points of one series, turning each into a ThresholdLine segment from the
     * previous point to the current one. All segments are collected in a local layer, and drawn
     * ones also in vertices for the outline. Cumulative and percentage series add their values
     * into bases so that later series stack on top. Only kinds 6, 7, 16, 17, 26 and 27 produce a
     * LineSeriesShape. Other kinds return null, though visible segments may already have been
     * added to overlay.
     */
    protected ColoredMarker buildSeries(int seriesCount, int seriesIndex,
            DoubleArray bases, double centerX, double centerY,
            int phase)
    {
        int seriesSlices = dataSource.getMinCount();
        boolean enablePrecomputed = attributes.hasTextOrKind();
        ObjectArray vertices = new ObjectArray(OZRect.class);

        // Retrieve some global parameters
        int kind = attributes.getSeriesKind();
        boolean smooth;
        // Kinds 6, 16 and 26 mark their segments reversed through setReversed; the other line
        // kinds leave it false.
        switch (kind)
        {
            case 6 :
            case 16 :
            case 26 :
                smooth = true;
                break;
            default:
                smooth = false;
                break;
        }

        // State of the previous point: its direction, its distance from the center and whether it
        // was NaN. These start at zero, so the first segment starts at the center.
        double previousSpan = 0;
        boolean sliceNaN = false;
        boolean previousNaN = false;
        double realValue = 0;
        double actualSpan = 0;
        double currentCos = 0;
        double currentSin = 0;
        double previousCos = 0;
        double previousSin = 0;
        int index = -1;
        int seriesCount_;

        // Collect all slice points so that we can later create a line on top of
        // them
        int seriesIndex_ = dataSource.getRowCount();

        // Holds every segment, drawn or hidden, so that they can be adjusted after the loop and
        // handed to the shape.
        ChartLayer lineShadowLayer = new ChartLayer();

        // seriesIndex_ starts at getRowCount() and moves by seriesCount_ after each point, giving
        // the slot position that sets a circular point's angle.
        while ((seriesCount_ = dataSource.getColumnCount()) > 0)
        {
            index++;
            double currentA = dataSource.getValue(seriesIndex);
            // A non-circular point is placed by its angular value. A NaN value there skips the
            // point after index has advanced, so its bases slot stays unchanged and the next
            // segment starts from the last drawn point.
            if (!circular)
            {
                realValue = dataSource.getCurrentValue();
                if (Double.isNaN(realValue))
                    continue; // Skip if NULL
            }

            sliceNaN = Double.isNaN(currentA);
            // A NaN radial value is drawn at the value that sits at the center, minValue or
            // maxValue when inverted, so the segment still has coordinates; it is hidden below.
            if (sliceNaN)
            {
                if (inverted)
                    currentA = maxValue;
                else
                    currentA = minValue;
            }

            double amountToPaint;
            if (circular)
            {
                // Slot angle: position 2 of 6 gives 120 degrees; a staggered chart adds
                // seriesCount_ / seriesSlices * 180 degrees.
                amountToPaint = (double) seriesIndex_ / seriesSlices * 360.0d;
                if (isStaggered())
                    amountToPaint += (double) seriesCount_ / seriesSlices * 180.0d;
            }
            else
            {
                amountToPaint = OZ.max(secondaryValueToFraction(realValue, secondaryMin) * 360d, 0);
            }
            if (clockwise)
                amountToPaint *= -1;
            currentCos = Math.cos((phase + amountToPaint) * 0.017453292519943295);
            currentSin = Math.sin((phase + amountToPaint) * 0.017453292519943295);

            OZRect segment;

            // Cumulative: the running total at this slot becomes the point, so series 1 with 50
            // over a base of 30 is drawn at 80.
            if (attributes.isCumulative())
            {
                // Accumulated points
                double baseSpan = valueToHalfSpan(maxValue, bases.get(index), minValue);
                // A NaN value leaves the base unchanged, so the point sits on the stack below it.
                if (!sliceNaN)
                {
                    bases.set(index, bases.get(index) + currentA);
                }
                currentA = bases.get(index);

                double currentValueAxisScale = valueToHalfSpan(maxValue, bases.get(index), minValue);
                actualSpan = OZ.max(inverted ? baseSpan - currentValueAxisScale : currentValueAxisScale - baseSpan, 0);
                actualSpan = OZ.max(currentValueAxisScale, 0);
                segment = new OZRect(centerX + previousCos * previousSpan, centerY - previousSin * previousSpan,
                        centerX + currentCos * actualSpan, centerY - currentSin * actualSpan);
                vertices.appendIndex(new OZRect(segment));
            }
            else if (attributes.isPercentage())
            {
                // Percent points
                double baseSpan = valueToHalfSpan(maxValue, bases.get(index), minValue);
                if (!sliceNaN)
                {
                    // Percentage: each value is converted to its share of the total from
                    // getAbsoluteSum(1) and then stacked. A zero total marks the point NaN instead
                    // of dividing.
                    double total = dataSource.getAbsoluteSum(1);
                    if (total == 0)
                        sliceNaN = true;
                    else
                        currentA = currentA / total * 100d;
                    bases.set(index, bases.get(index) + currentA);
                }

                currentA = bases.get(index);
                // When the scale starts at 0, the last series is drawn at 100, so values 30, 50
                // and 20 give points at 30, 80 and 100.
                if (seriesIndex == seriesCount - 1 && minValue == 0)
                    currentA = 100d;

                double currentValueAxisScale = valueToHalfSpan(maxValue, currentA, minValue);
                actualSpan = OZ.max(inverted ? baseSpan - currentValueAxisScale : currentValueAxisScale - baseSpan, 0);
                actualSpan = OZ.max(currentValueAxisScale, 0);
                segment = new OZRect(centerX + previousCos * previousSpan, centerY - previousSin * previousSpan,
                        centerX + currentCos * actualSpan, centerY - currentSin * actualSpan);
                vertices.appendIndex(new OZRect(segment));
            }
            else
            {
                // Simple points
                double currentValueAxisScale = valueToHalfSpan(maxValue, currentA, minValue);
                actualSpan = OZ.max(currentValueAxisScale, 0);
                actualSpan = OZ.max(currentValueAxisScale, 0);
                if (!sliceNaN)
                {
                    // After a NaN point the segment collapses onto the current point, so no line
                    // is drawn from the hidden one.
                    if (previousNaN)
                    {
                        segment = new OZRect(centerX + currentCos * actualSpan, centerY - currentSin * actualSpan,
                                centerX + currentCos * actualSpan, centerY - currentSin * actualSpan);
                    }
                    else
                    {
                        segment = new OZRect(centerX + previousCos * previousSpan, centerY - previousSin * previousSpan,
                                centerX + currentCos * actualSpan, centerY - currentSin * actualSpan);
                    }
                    // Only drawn points become outline vertices.
                    vertices.appendIndex(new OZRect(segment));
                }
                else
                {
                    // A NaN point still gets a segment, but it is hidden and not added to
                    // vertices.
                    segment = new OZRect(centerX + previousCos * previousSpan, centerY - previousSin * previousSpan,
                            centerX + currentCos * actualSpan, centerY - currentSin * actualSpan);
                }
            }

            // currentA was replaced above in stacked and percentage modes, so the label carries
            // the stacked or percentage value there.
            DataLabel label = buildLabel(seriesIndex, currentA, 1d);
            ThresholdLine slice = new ThresholdLine(seriesIndex, segment,
                    Double.NaN, Double.NaN, 0.0d,
                    attributes.getSeriesColor(seriesIndex), attributes, label,
                    attributes.getFlagAt(1));
            slice.setReversed(smooth);
            slice.updateLayout();
            lineShadowLayer.addElement(slice);
            // NaN segments stay in the layer but are hidden; visible ones also go to overlay when
            // hasTextOrKind is true.
            if (sliceNaN)
                slice.setVisible(false);
            else if (enablePrecomputed)
                overlay.addElement(slice);

            // Remember this point so that the next segment starts from it
            seriesIndex_ += seriesCount_;
            previousCos = currentCos;
            previousSin = currentSin;
            previousSpan = actualSpan;
            previousNaN = sliceNaN;
        }

        // After the loop, each segment's bounds collapse onto its end point: left takes right, and
        // top takes bottom.
        ObjectArray anotherLen = lineShadowLayer.getItems();
        int labelCount = anotherLen.length();
        for (int i = 0; i < labelCount; ++i)
        {
            ChartLabel v = (ChartLabel) anotherLen
                    .getAt(i);
            v.bounds.left = v.bounds.right;
            v.bounds.top = v.bounds.bottom;
        }

        index++;
        // Closes the outline with a vertex from the last point back to the first vertex's end
        // point. For a simple series this is skipped when the last point was NaN.
        if (attributes.isCumulative() || attributes.isPercentage() || !sliceNaN)
            vertices.appendIndex(new OZRect(centerX + currentCos * actualSpan,
                    centerY - currentSin * actualSpan,
                    ((OZRect) vertices.get(0)).right, ((OZRect) vertices.get(0)).bottom));

        // Line kinds return a LineSeriesShape built from the vertices, the segment layer and a
        // value label from the data; any other kind gives null.
        switch (kind)
        {
            case 6 :
            case 7 :
            case 16 :
            case 17 :
            case 26 :
            case 27 :
                return new LineSeriesShape(seriesIndex, vertices,
                        attributes.getSeriesColor(seriesIndex), attributes,
                        lineShadowLayer,
                        dataSource.buildValueLabel(seriesIndex));
            default:
                return null;
        }
    }

    /**
     * Entry point for drawing. drawChart runs first. Both scales are then fixed, because radius
     * divides by tickCount and all later drawing reads the scale fields. The plot is the container
     * minus plotArea's sides, with its height reduced by one label line when value labels are
     * shown. A 500 by 400 container with plotArea sides 20, 20, 30 and 30, a label height of 10
     * and 5 ticks gives a 460 by 330 plot, radius 66 and a center at (250, 200). The phase of 90
     * degrees puts angle 0 at the top.
     */
    @Override
    public void paintHook(Point2D2 container)
    {
        drawChart(container, false);
        configurePrimaryScale();
        if (!circular)
            configureSecondaryScale();

        double labelX = 0;
        if (attributes.isGroupSelected())
        {
            // Reserves the height of "1" measured with element 7, the value-label element; the
            // center moves down by half of it.
            labelX = measureHeight(7, "1");
        }
        double lineX = container.x - plotArea.left - plotArea.right;
        double lineY = container.y - plotArea.top - plotArea.bottom
                - labelX;
        radius = OZ.min(lineX, lineY) / tickCount;
        drawSeries(plotArea.left + lineX / 2.0d,
                plotArea.top + lineY / 2.0d + labelX / 2.0d, 90);
    }
}
