/*
 * Works out the margins and tick spacing for a chart's value axes by rendering each label into a
 * copy of a model element and reading back its size. layoutAxis drives a fixed sequence: it
 * measures the corner and side titles, calls the base-class label layout, sizes the vertical
 * labels with measureLabels, and sizes the two horizontal axes with layoutTopAxis and
 * layoutBottomAxis. It then derives unitSize from the height left over in computeSpacing or
 * computeTickSpacing. The steps share state through plotArea, unitSize and the extent fields, so
 * later steps read margins that earlier ones wrote. The value-to-offset helpers map data values to
 * distances either on the primary range fields or on the current* fields that setCurrentAxis loads
 * for one axis.
 */
package app.client.shape.chart;

import collections.OZ;
import oz.client.OZRect;
import oz.client.Point2D2;
import oz.client.render.Canvas;
import app.client.shape.ChartModel;
import app.client.shape.ShapeElement;
import app.client.util.ZonedCalendar;
import app.client.util.TextRecord;

/**
 * Axis layout that reserves room for labels and titles around the plot before the base AxisScale
 * draws. The ctx point acts as the overall size: x is reduced by the left and right margins and y
 * by the top and bottom ones.
 */
public class ChartAxisLayout extends AxisScale
{
    /**
     * Height reserved under the plot for the labels of the category 1 axis; layoutBottomAxis sets
     * it to at least 2.0. computeSpacing subtracts it from the plot height. After fitting it holds
     * the fitted margin rather than the measured label height.
     */
    protected double bottomExtent;
    /**
     * Width reserved beside the plot for the vertical-axis labels, built up in measureLabels as
     * the widest label edge plus 4. It also feeds the horizontal space handed to setInterval in
     * placeLeftLabels and placeRightLabels.
     */
    protected double leftExtent;
    /**
     * Measured label height of the category 1 axis, kept before the fit loop replaces bottomExtent
     * with the fitted margin.
     */
    protected double labelSize;
    /**
     * Measured label width, kept before a title width or the fit loops change leftExtent.
     */
    protected double labelWidth;
    /**
     * Height reserved above the plot for the category -1 axis labels. It is at least 2.0 when that
     * axis exists, and both spacing methods subtract it.
     */
    protected double topExtent;
        protected double minorStep = 5;

        protected double groupGap;
        /**
         * Ratio of getIndexValue to groupGap. For example, an index value of 3 over a groupGap of
         * 6 gives 0.5.
         */
        protected double gapRatio;
        /**
         * Extra space added to plotArea.top by layoutTopAxis. It comes from the right X title
         * height and, on a glowing chart, the right side title.
         */
        protected double trailingExtent;
        /**
         * Width of the wider top corner title; the horizontal space passed to setInterval is
         * reduced by it. layoutAxis only ever raises it through OZ.max.
         */
        protected double labelExtent3;
        /**
         * Height of the second row of staggered category -1 labels; layoutTopAxis adds it into
         * topExtent.
         */
        protected double bottomOverflow = 0.0;
        /**
         * Height of the second row of staggered category 1 labels; layoutBottomAxis adds it into
         * bottomExtent.
         */
        protected double topOverflow = 0.0;


        /**
         * Passes the drawing context and model to AxisScale, then derives gapRatio and zeroes the
         * extents that later steps grow with OZ.max.
         */
        public ChartAxisLayout(Canvas canvas, TextRecord record, ChartModel attributes, ChartPlot plot, ElementContainer container)
        {
                super(canvas, record, attributes, plot, container);

                // groupGap comes from getFillColor. When it is zero, gapRatio is forced to 0 so
                // there is no division by zero.
                groupGap = attributes.getFillColor();

                if (groupGap == 0.0)
                {
                        gapRatio = 0.0;
                } else
                {
                        gapRatio = attributes.getIndexValue() / groupGap;
                }

                // Both start at zero because layoutAxis and layoutTopAxis only raise them by
                // taking a maximum, never by plain assignment.
                labelExtent3 = 0.0;
                trailingExtent = 0.0;
        }


        /**
         * Both spacing methods subtract this, together with getAvailableHeight, from ctx.y, so an
         * override changes how much height the ticks get.
         */
        protected double getAvailableWidth()
        {
                return getChartWidth();
        }

        /**
         * Subtracted from ctx.y next to getAvailableWidth in computeSpacing, computeTickSpacing
         * and the bottom fit loop.
         */
        protected double getAvailableHeight()
        {
                return getChartHeight();
        }

        /**
         * Returning false sends computeTickSpacing down its non-stacked branch, which uses one
         * tick fewer than labelDigits.
         */
        @Override
        protected boolean isStacked()
        {
                return false;
        }


        @Override
        protected double getLabelSpacing()
        {
                return 0.0;
        }


        /**
         * Runs the whole layout in an order where each step reads margins written by an earlier
         * one. The force flag is passed only to layoutAxisLabels.
         */
        protected void layoutAxis(Point2D2 ctx, boolean force)
        {
                // The plotArea adjustments below (top += 3, top += trailingExtent, bottom += side
                // title height) all build on the bounds read here.
                plotArea = attrs.getBoundsCopy();

                // On a shadowed chart, labelExtent3 grows to the wider top corner title, measured
                // in text style 4 plus 6 units. The left title gives back half of labelOffset: a
                // width of 40 with labelOffset 10 gives 40 + 6 - 5 = 41.
                if (attrs.isShadowed())
                {
                        if (dataSource.getLeftTopTitle().length() > 0)
                        {
                                labelExtent3 = OZ.max(measureWidth(4, dataSource.getLeftTopTitle()) + 6.0 - labelOffset / 2.0, labelExtent3);
                        }

                        if (dataSource.getRightTopTitle().length() > 0)
                        {
                                labelExtent3 = OZ.max(measureWidth(4, dataSource.getRightTopTitle()) + 6.0, labelExtent3);
                        }
                }

                layoutTopTitle();
                layoutBottomTitle();
                layoutAxisLabels(ctx, force);
                drawAxisLabels(ctx, true);

                // Adds 3 units of padding at the top after the titles and base labels are placed
                // and before the axis margins are measured.
                plotArea.top += 3.0;

                // Must come before layoutTopAxis, which adds trailingExtent to plotArea.top and
                // may raise it with the right side title.
                measureBottomTitle();

                drawTopTitle(ctx);
                drawBottomTitle(ctx);
                computePrimaryAxis();
                computeSecondaryAxis();

                // In fixed-digit mode the range is not computed here; computeTickSpacing sets
                // rangeMax from the tick count later instead.
                if (!fixedDigits)
                {
                        computeRange();
                }

                // When not locked, the vertical labels are measured and the horizontal intervals
                // set before the horizontal axes are laid out, so those passes see current* values
                // from setInterval. When locked, the same three calls run after spacing, so
                // measureLabels sizes its labels with the new unitSize.
                if (!attrs.isLocked2())
                {
                        measureLabels(ctx);
                        placeLeftLabels(ctx);
                        placeRightLabels(ctx);
                }

                // The top axis runs first because it moves plotArea.top, which the bottom axis fit
                // loop reads when it computes the height available.
                layoutTopAxis(ctx);
                layoutBottomAxis(ctx);

                // Both branches set unitSize from the height left after the margins. The
                // fixed-digit branch also sets rangeMax.
                if (fixedDigits)
                {
                        computeTickSpacing(ctx);
                } else
                {
                        computeSpacing(ctx);
                }

                if (attrs.isLocked2())
                {
                        measureLabels(ctx);
                        placeLeftLabels(ctx);
                        placeRightLabels(ctx);
                }
        }


        /**
         * Spreads the remaining plot height over a tick count taken from labelDigits instead of
         * rangeTickCount. When not stacked the count is labelDigits - 1, falling back to 1:
         * labelDigits 5 gives 4 ticks, and labelDigits 1 or 0 gives 1.
         */
        protected void computeTickSpacing(Point2D2 ctx)
        {
                final int defaultCount = 1;

                int tickCount;

                if (isStacked())
                {
                        tickCount = labelDigits > 0 ? labelDigits : defaultCount;
                } else
                {
                        tickCount = labelDigits - 1 > 0 ? labelDigits - 1 : defaultCount;
                }

                // In reversed mode the whole labelOffset is the axis length; otherwise it is ctx.y
                // less the plot margins, both axis extents, labelOffset and the two available
                // sizes.
                if (reversed)
                {
                        unitSize = labelOffset / tickCount;
                } else
                {
                        unitSize = (ctx.y - plotArea.top - plotArea.bottom - bottomExtent - topExtent - labelOffset - getAvailableWidth() - getAvailableHeight()) / tickCount;
                }

                // The range top becomes the axis length itself. With unitSize 100 and 4 ticks,
                // rangeMax is 400.
                rangeMax = unitSize * tickCount;
        }

        /**
         * Only for a category 1 axis. It hands setInterval the horizontal space left after the
         * plot margins, labelOffset, leftExtent and the corner title width. For example, ctx.x 600
         * with margins 20 and 20, labelOffset 10 and leftExtent 50 leaves 500.
         */
        protected void placeLeftLabels(Point2D2 ctx)
        {
                if (!dataSource.isInCategory(1))
                {
                        return;
                }

                double extent = labelOffset + leftExtent + labelExtent3;
                
                setInterval(ctx.x - plotArea.left - plotArea.right - extent, false);
        }

        /**
         * Same space calculation as placeLeftLabels, but for a category -1 axis, and it passes
         * true to setInterval.
         */
        protected void placeRightLabels(Point2D2 ctx)
        {
                if (!dataSource.isInCategory(-1))
                {
                        return;
                }

                double extent = labelOffset + leftExtent + labelExtent3;

                setInterval(ctx.x - plotArea.left - plotArea.right - extent, true);
        }

        /**
         * Maps a value to a distance along the primary axis from unitSize, rangeTickCount,
         * rangeStep and the range bounds. With inverted set, the distance runs from rangeA up to
         * value; otherwise it runs from rangeB up to rangeA.
         */
        protected double valueToOffset(double value, double rangeA, double rangeB)
        {
                double result;
                if (log10Scale)
                {
                        // A logarithm needs positive inputs, so any non-positive argument pins the
                        // result to the full axis length when inverted and to 0 otherwise.
                        if (value <= 0.0 || rangeA <= 0.0 || rangeB <= 0.0)
                        {
                                if (inverted)
                                {
                                        return unitSize * rangeTickCount;
                                }

                                return 0.0;
                        } else
                        {
                                double delta;
                                if (inverted)
                                {
                                        delta = Math.log10(value) - Math.log10(rangeA);
                                } else
                                {
                                        delta = Math.log10(rangeA) - Math.log10(rangeB);
                                }

                                // A negative distance is clamped to the axis start instead of
                                // giving a negative offset.
                                if (delta < 0.0)
                                {
                                        return 0.0;
                                }

                                // Fraction of the decades between rangeMin and rangeMax, scaled to
                                // the axis length. With min 1, max 1000, a delta of 2 decades,
                                // unitSize 50 and 6 ticks, the result is 2 / 3 * 300 = 200.
                                double logSpan = Math.log10(rangeMax) - Math.log10(rangeMin);

                                // A zero or negative span (min not below max) would divide by zero
                                // or flip the sign, so it maps to 0.
                                if (logSpan <= 0.0)
                                {
                                        return 0.0;
                                }

                                result = delta / logSpan * (unitSize * rangeTickCount);
                        }
                } else
                {
                        double delta;

                        if (inverted)
                        {
                                delta = value - rangeA;
                        } else
                        {
                                delta = rangeA - rangeB;
                        }

                        // A zero rangeStep would divide by zero, and a negative delta would fall
                        // before the axis start, so both give 0.
                        if (rangeStep == 0.0 || delta < 0.0)
                        {
                                return 0.0;
                        } else
                        {
                                // Linear case: each rangeStep of value covers unitSize pixels.
                                // For a delta of 25, a step of 10 and a span of 40 the result is
                                // 100.
                                return delta / rangeStep * unitSize;
                        }
                }

                return result;

        }

        /**
         * Same mapping as valueToOffset, except that a zero rangeStep in either scale, or a
         * non-positive log argument, returns NaN instead of a position. That lets a caller tell an
         * unplottable value apart from an offset of 0.
         */
        protected double logSafeOffset(double value, double rangeA, double rangeB)
        {
                if (rangeStep == 0.0)
                {
                        return Double.NaN;
                }

                double result;
                if (log10Scale)
                {
                        if (value <= 0.0 || rangeA <= 0.0 || rangeB <= 0.0)
                        {
                                return Double.NaN;
                        }

                        double delta;
                        if (inverted)
                        {
                                delta = Math.log10(value) - Math.log10(rangeA);
                        } else
                        {
                                delta = Math.log10(rangeA) - Math.log10(rangeB);
                        }

                        if (delta < 0.0)
                        {
                                return 0.0;
                        }

                        double logSpan = Math.log10(rangeMax) - Math.log10(rangeMin);

                        if (logSpan <= 0.0)
                        {
                                return 0.0;
                        }

                        result = delta / logSpan * (unitSize * rangeTickCount);
                } else
                {
                        double delta;

                        if (inverted)
                        {
                                delta = value - rangeA;
                        } else
                        {
                                delta = rangeA - rangeB;
                        }

                        if (rangeStep == 0.0 || delta < 0.0)
                        {
                                return 0.0;
                        } else
                        {
                                return delta / rangeStep * unitSize;
                        }
                }

                return result;
        }

        /**
         * Same mapping as valueToOffset, but on the current* fields, so setCurrentAxis must be
         * called first to choose which axis these describe. The fit loops in measureLabels call it
         * after every setInterval for this reason.
         */
        protected double valueToOffsetAlt(double value, double rangeA, double rangeB)
        {
                double result;

                if (currentLogScale)
                {
                        if (value <= 0.0 || rangeA <= 0.0 || rangeB <= 0.0)
                        {
                                if (currentFlagSet)
                                {
                                        // On an invalid log input with the current flag set, the
                                        // result is the full current axis length, currentInterval
                                        // * currentTickCount.
                                        return currentInterval * currentTickCount;
                                }

                                return 0.0;
                        } else
                        {
                                double delta;
                                if (currentFlagSet)
                                {
                                        delta = Math.log10(value) - Math.log10(rangeA);
                                } else
                                {
                                        delta = Math.log10(rangeA) - Math.log10(rangeB);
                                }

                                if (delta < 0.0)
                                {
                                        return 0.0;
                                }

                                // With currentMin 10 and currentMax 10000 the span is 3 decades,
                                // so a delta of 1 covers a third of the axis.
                                double logSpan = Math.log10(currentMax) - Math.log10(currentMin);

                                if (logSpan <= 0.0)
                                {
                                        return 0.0;
                                }

                                result = delta / logSpan * (currentInterval * currentTickCount);
                        }
                } else
                {
                        double delta;

                        if (currentFlagSet)
                        {
                                delta = value - rangeA;
                        } else
                        {
                                delta = rangeA - rangeB;
                        }

                        if (currentStep == 0.0 || delta < 0.0)
                        {
                                return 0.0;
                        } else
                        {
                                // Each currentStep of value covers currentInterval units: a delta
                                // of 30 with a step of 10 and an interval of 20 gives 60.
                                return delta / currentStep * currentInterval;
                        }
                }

                return result;

        }

        /**
         * NaN-reporting form of valueToOffsetAlt. It returns NaN for a zero currentStep in either
         * scale and for non-positive log inputs.
         */
        protected double valueToOffsetAltNaN(double value, double rangeA, double rangeB)
        {
                if (currentStep == 0.0)
                {
                        return Double.NaN;
                }

                double result;

                if (currentLogScale)
                {
                        if (value <= 0.0 || rangeA <= 0.0 || rangeB <= 0.0)
                        {
                                return Double.NaN;
                        } else
                        {
                                double delta;
                                if (currentFlagSet)
                                {
                                        delta = Math.log10(value) - Math.log10(rangeA);
                                } else
                                {
                                        delta = Math.log10(rangeA) - Math.log10(rangeB);
                                }

                                if (delta < 0.0)
                                {
                                        return 0.0;
                                }

                                double logSpan = Math.log10(currentMax) - Math.log10(currentMin);

                                if (logSpan <= 0.0)
                                {
                                        return 0.0;
                                }

                                result = delta / logSpan * (currentInterval * currentTickCount);
                        }
                } else
                {
                        double delta;

                        if (currentFlagSet)
                        {
                                delta = value - rangeA;
                        } else
                        {
                                delta = rangeA - rangeB;
                        }

                        if (currentStep == 0.0 || delta < 0.0)
                        {
                                return 0.0;
                        } else
                        {
                                return delta / currentStep * currentInterval;
                        }
                }

                return result;

        }

        /**
         * Finds the width the vertical-axis labels need by setting each label's text and height on
         * a copied model element, rendering it on the canvas and keeping the largest getLeftEdge
         * plus 4. The tick labels chosen depend on the mode: grouped rows when digits are fixed,
         * dates for chart type 3, decades on a log scale, or plain steps otherwise.
         */
        protected void measureLabels(Point2D2 ctx)
        {
                ShapeElement labelElement;
                int step;

                // In reversed mode the current leftExtent is kept as the label width and only the
                // bottom X title width is added.
                if (reversed)
                {
                        labelWidth = leftExtent;

                        if (attrs.isBordered() && dataSource.getXBottomTitle().length() > 0)
                        {
                                leftExtent += measureWidth(3, dataSource.getXBottomTitle());
                        }

                        return;
                }

                // Without an outline no labels are measured and the margin is the 2.0 minimum.
                if (!attrs.isOutlined())
                {
                        leftExtent = 2.0;
                } else
                {
                        // Stride between labelled ticks: only tick 0 and every step-th tick after
                        // it get a label.
                        step = attrs.getLeftPaddingValue();

                        // The rotation and enabled changes below are applied to the element
                        // returned by copy(), not to model element 6 itself.
                        labelElement = ((ShapeElement) attrs.model.getElement(6)).copy();

                        if (attrs.isTransparent())
                        {
                                labelElement.setRotation(45);
                        } else if (attrs.isLocked2())
                        {
                                labelElement.setEnabled5(false);
                        }

                        // With fixed digits each group gets its own width, and the widths add up
                        // into leftExtent. With two groups of width 30 and 45, leftExtent is 75,
                        // and when there is more than one group the numeric row holds 30 and 45
                        // per index.
                        if (fixedDigits)
                        {
                                leftExtent = 0.0;

                                int count = dataSource.getDefaultGroup();

                                for (int index = 0; index < count; index++)
                                {
                                        dataSource.setRowIndex(index);

                                        // An unavailable group adds nothing to leftExtent and
                                        // records 0 in the numeric row when there are several
                                        // groups.
                                        if (!dataSource.isAvailable())
                                        {
                                                if (count > 1)
                                                {
                                                        dataSource.getNumericRow().set(index, 0.0);
                                                }
                                        } else
                                        {
                                                // The group width starts at 2.0, the same minimum
                                                // used when labels are off.
                                                double span = 2.0;
                                                dataSource.getRowCount();

                                                int found;
                                                // Reads labels until countFrom returns 0. Each label
                                                // is sized to the number of units that identity
                                                // reports, times unitSize.
                                                while ((found = dataSource.countFrom(step)) > 0)
                                                {
                                                        int size = dataSource.identity(found);

                                                        labelElement.setFormulaText(dataSource.readString());
                                                        labelElement.setHeight(unitSize * size);
                                                        labelElement.createView(canvas, 51);
                                                        span = OZ.max(span, labelElement.getLeftEdge() + 4.0);
                                                }

                                                if (count > 1)
                                                {
                                                        dataSource.getNumericRow().set(index, span);
                                                }

                                                leftExtent += span;
                                        }
                                }

                                // The row index is set back to 0 after the groups have been
                                // walked.
                                dataSource.setRowIndex(0);
                        } else if (attrs.getEffectiveChartType() == 3)
                        {
                                if (labelElement.getFormat().equals("STRING"))
                                {
                                        labelElement.setTooltip2("d_yyyy-MM-dd");
                                }

                                // The calendar starts at rangeMin read as milliseconds. After each
                                // label it advances step units of the field named by
                                // getFormatPatternValue.
                                ZonedCalendar calendar = new ZonedCalendar(attrs.resources);
                                calendar.setTime((long) rangeMin);

                                // Labels fall on ticks 0, step, 2 * step and so on. With step 3
                                // and rangeTickCount 7, next stays 3 after tick 0, becomes 6 after
                                // tick 3 and 9 after tick 6, so ticks 0, 3 and 6 are labelled.
                                int next = step;

                                for (int index = 0; index <= rangeTickCount; index++)
                                {
                                        if (index == 0 || index == next)
                                        {
                                                labelElement.setFormulaText(OZ.format(calendar.getTime()));
                                                labelElement.setHeight(unitSize * step);
                                                labelElement.createView(canvas, 51);
                                                leftExtent = OZ.max(leftExtent, labelElement.getLeftEdge() + 4.0);

                                                calendar.advance((int) attrs.getFormatPatternValue(), step);

                                                if (index != 0)
                                                {
                                                        next += step;
                                                }
                                        }
                                }
                        } else if (log10Scale)
                        {
                                // One label per whole decade inside the range. With min 1 and max
                                // 1000 the span is 3, so the labels are 1, 10, 100 and 1000, each
                                // with a height of one third of the axis length.
                                double span = Math.floor(Math.log10(rangeMax)) - Math.ceil(Math.log10(rangeMin));
                                double scale = unitSize * rangeTickCount;

                                // A zero span leaves the full axis length as the label height
                                // instead of dividing by zero.
                                if (span != 0.0)
                                {
                                        scale /= span;
                                }

                                for (int index = 0; index <= span; index++)
                                {
                                        labelElement.setFormulaText(OZ.format(Math.pow(10.0, Math.ceil(Math.log10(rangeMin)) + index)));
                                        labelElement.setHeight(scale);
                                        labelElement.createView(canvas, 51);
                                        leftExtent = OZ.max(leftExtent, labelElement.getLeftEdge() + 4.0);
                                }
                        } else
                        {
                                // Linear labels read rangeMin + index * rangeStep, using the same
                                // stride rule as the date branch.
                                int next = step;
                                for (int index = 0; index <= rangeTickCount; index++)
                                {
                                        if (index == 0 || index == next)
                                        {
                                                labelElement.setFormulaText(OZ.format(rangeMin + index * rangeStep));
                                                labelElement.setHeight(unitSize * step);
                                                labelElement.createView(canvas, 51);
                                                leftExtent = OZ.max(leftExtent, labelElement.getLeftEdge() + 4.0);

                                                if (index != 0)
                                                {
                                                        next += step;
                                                }
                                        }
                                }
                        }

                        // Under automatic layout with fitLabelWidth, leftExtent is replaced by the
                        // larger of the two fitted margins. Each margin stays at the measured
                        // width if its axis exists but cannot be fitted, and is 0 if its axis is
                        // absent.
                        if (!attrs.isManualLayout() && attrs.isFitLabelWidth())
                        {
                                double centered = 0.0;
                                double mirrored = 0.0;

                                if (dataSource.isInCategory(1))
                                {
                                        centered = leftExtent;
                                        setCurrentAxis(1);

                                        // widen the margin one unit at a time until the labels fit beside the axis
                                        if (currentMinOverride != currentMin && currentStep != 0.0)
                                        {
                                                // step is reused here as the 1-unit margin
                                                // increment; the label stride is no longer read
                                                // after the measuring passes.
                                                step = 1;

                                                for (centered = 0.0; true; centered += step)
                                                {
                                                        // Each trial margin re-runs setInterval and then
                                                        // setCurrentAxis, so valueToOffsetAlt sees the
                                                        // current* values for that trial width.
                                                        setInterval(ctx.x - plotArea.left - plotArea.right - labelExtent3 - centered, false);
                                                        setCurrentAxis(1);

                                                        // Stops once the trial margin plus the offset from
                                                        // valueToOffsetAlt covers the measured width. A
                                                        // width of 40 with an offset of 25 stops at a margin
                                                        // of 15.
                                                        if (leftExtent - valueToOffsetAlt(currentMax, currentMinOverride, currentMin) - centered <= 0.0)
                                                        {
                                                                break;
                                                        }
                                                }
                                        }
                                }

                                // Same fit for the category -1 axis, passing true to setInterval
                                // as placeRightLabels does.
                                if (dataSource.isInCategory(-1))
                                {
                                        mirrored = leftExtent;
                                        setCurrentAxis(-1);

                                        if (currentMinOverride != currentMin && currentStep != 0.0)
                                        {
                                                step = 1;
                                                for (mirrored = 0.0; true; mirrored += step)
                                                {
                                                        setInterval(ctx.x - plotArea.left - plotArea.right - labelExtent3 - mirrored, true);
                                                        setCurrentAxis(-1);

                                                        if (leftExtent - valueToOffsetAlt(currentMax, currentMinOverride, currentMin) - mirrored <= 0.0)
                                                        {
                                                                break;
                                                        }
                                                }
                                        }
                                }

                                // labelWidth keeps the measured width while leftExtent takes the
                                // fitted margin.
                                labelWidth = leftExtent;
                                leftExtent = OZ.max(centered, mirrored);

                                // On a bordered chart the bottom X title, measured in text style
                                // 3, is added beside the labels.
                                if (attrs.isBordered() && dataSource.getXBottomTitle().length() > 0)
                                {
                                        leftExtent += measureWidth(3, dataSource.getXBottomTitle());
                                }

                                return;
                        }
                }

                // Shared tail for every branch that does not fit: the measured width plus the
                // optional bottom X title.
                labelWidth = leftExtent;

                if (attrs.isBordered() && dataSource.getXBottomTitle().length() > 0)
                {
                        leftExtent += measureWidth(3, dataSource.getXBottomTitle());
                }
        }

        /**
         * Resets trailingExtent and then sets it to the height of the right X title in text style
         * 2 when the chart is striped. layoutTopAxis later adds it to plotArea.top.
         */
        protected void measureBottomTitle()
        {
                double height;

                trailingExtent = 0.0;

                if (attrs.isStriped() && dataSource.getXRightTitle().length() > 0)
                {
                        height = measureHeight(2, dataSource.getXRightTitle());
                        trailingExtent = OZ.max(trailingExtent, height);
                }
        }

        /**
         * Sizes the labels of the category 1 axis, from model element 7, into bottomExtent, using
         * the current* fields loaded by setCurrentAxis(1). With no such axis it returns before
         * changing bottomExtent.
         */
        protected void layoutBottomAxis(Point2D2 ctx)
        {
                // Cleared first, so that a second-row height from an earlier layout is not added
                // again.
                topOverflow = 0.0;

                if (!dataSource.isInCategory(1))
                {
                        return;
                }

                setCurrentAxis(1);

                // When the group is not selected, no labels are measured and only the 2.0 minimum
                // is kept.
                if (!attrs.isGroupSelected())
                {
                        bottomExtent = 2.0;
                } else
                {
                        bottomExtent = 2.0;

                        boolean rotated;
                        int step;
                        ShapeElement labelElement = ((ShapeElement) attrs.model.getElement(7)).copy();

                        if (attrs.isOpaque())
                        {
                                labelElement.setRotation(45);
                        }

                        // step is the label stride, and isVisible2 enables the check below that
                        // decides whether labels are staggered over two rows.
                        step = attrs.getTopPaddingValue();
                        rotated = attrs.isVisible2();

                        // labels are staggered on two rows only when some label is wider than its slot
                        if (rotated)
                        {
                                rotated = false;

                                // On a log scale each decade's label is compared with the decade
                                // width. With currentInterval 20, 6 ticks and a span of 3, each
                                // decade is 40 wide, so a label edge of 55 turns staggering on.
                                if (currentLogScale)
                                {
                                        double span = Math.floor(Math.log10(currentMax)) - Math.ceil(Math.log10(currentMin));
                                        double decadeWidth = currentInterval * currentTickCount;

                                        if (span != 0.0)
                                        {
                                                decadeWidth = currentInterval * currentTickCount / span;
                                        }

                                        for (int index = 0; index <= span; index++)
                                        {
                                                double prev = decadeWidth;

                                                double value = Math.pow(10.0, Math.ceil(Math.log10(currentMin)) + index);

                                                if (!Double.isNaN(value))
                                                {
                                                        labelElement.setFormulaText(OZ.format(value));
                                                } else
                                                {
                                                        labelElement.setFormulaText("");
                                                }

                                                labelElement.createView(canvas, 51);

                                                if (prev < labelElement.getLeftEdge())
                                                {
                                                        rotated = true;
                                                        break;
                                                }
                                        }
                                } else
                                {
                                        int next = step;
                                        for (int index = 0; index <= currentTickCount; index++)
                                        {
                                                if (index == 0 || index == next)
                                                {
                                                        // The slot for a labelled tick is step intervals
                                                        // wide; a label wider than this makes the loop
                                                        // choose two rows.
                                                        double prev = currentInterval * step;

                                                        double value = currentStep * index + currentMin;

                                                        if (!Double.isNaN(value))
                                                        {
                                                                labelElement.setFormulaText(OZ.format(value));
                                                        } else
                                                        {
                                                                labelElement.setFormulaText("");
                                                        }

                                                        labelElement.createView(canvas, 51);

                                                        if (prev < labelElement.getLeftEdge())
                                                        {
                                                                rotated = true;
                                                                break;
                                                        }
                                                }

                                                // next advances only on labelled nonzero indexes,
                                                // as in the sizing pass at 819. Changing one of
                                                // them will move which ticks get labels.
                                                if (index != 0 && index == next)
                                                {
                                                        next += step;
                                                }
                                        }
                                }

                                // Resets the test sizes; the sizing pass then sets the width for
                                // each label and leaves the height at 0.
                                labelElement.setWidth(0.0);
                                labelElement.setHeight(0.0);
                        }

                        // Rotated labels keep their state; other labels are re-enabled unless the
                        // layout is locked.
                        if (!attrs.isLocked2() && !attrs.isOpaque())
                        {
                                labelElement.setEnabled5(true);
                        }

                        // Sizing pass. Each label gets the width of its slot, or twice that when
                        // not staggered. When staggered, the labels alternate rows: the first,
                        // third and later odd labels go to topOverflow, and the others go to
                        // bottomExtent.
                        int next = step;
                        boolean evenIteration = false;

                        if (currentLogScale)
                        {
                                double span = Math.floor(Math.log10(currentMax)) - Math.ceil(Math.log10(currentMin));
                                double decadeWidth = currentInterval * currentTickCount;

                                if (span != 0.0)
                                {
                                        decadeWidth = currentInterval * currentTickCount / span;
                                }

                                for (int index = 0; index <= span; index++)
                                {
                                        labelElement.setWidth(decadeWidth * (rotated ? 1 : 2));
                                        double value = Math.pow(10.0, Math.ceil(Math.log10(currentMin)) + index);

                                        if (!Double.isNaN(value))
                                        {
                                                labelElement.setFormulaText(OZ.format(value));
                                        } else {
                                                labelElement.setFormulaText("");
                                        }

                                        labelElement.createView(canvas, 51);

                                        if (rotated && !evenIteration)
                                        {
                                                topOverflow = OZ.max(topOverflow, labelElement.getTopEdge());
                                        } else {
                                                // Without staggering every label lands here, so
                                                // bottomExtent becomes the tallest label.
                                                bottomExtent = OZ.max(bottomExtent, labelElement.getTopEdge());
                                        }

                                        evenIteration = !evenIteration;
                                }
                        } else
                        {
                                for (int index = 0; index <= currentTickCount; index++)
                                {
                                        if (index == 0 || index == next)
                                        {
                                                labelElement.setWidth(currentInterval * step * (rotated ? 1 : 2));
                                                double value = currentStep * index + currentMin;

                                                if (!Double.isNaN(value))
                                                {
                                                        labelElement.setFormulaText(OZ.format(value));
                                                } else
                                                {
                                                        labelElement.setFormulaText("");
                                                }

                                                labelElement.createView(canvas, 51);

                                                if (rotated && !evenIteration)
                                                {
                                                        topOverflow = OZ.max(topOverflow, labelElement.getTopEdge());
                                                } else
                                                {
                                                        bottomExtent = OZ.max(bottomExtent, labelElement.getTopEdge());
                                                }

                                                if (index != 0)
                                                {
                                                        next += step;
                                                }

                                                evenIteration = !evenIteration;
                                        }
                                }
                        }

                        // The two rows stack, so their heights add. Rows of 12 and 14 give a
                        // bottomExtent of 26.
                        bottomExtent += topOverflow;

                        // Fitting is skipped in fixed-digit mode. centered keeps the measured
                        // height when the range cannot be fitted, because the loop below is then
                        // never entered.
                        if (!fixedDigits && !attrs.isManualLayout() && attrs.isFitLabelHeight())
                        {
                                double centered = bottomExtent;

                                // grow the margin one unit at a time until the labels fit under the axis
                                if (rangeLowerClamp != rangeMin && rangeStep != 0.0)
                                {
                                        // Same height formula as computeSpacing, but without
                                        // bottomExtent, which is the margin being searched for.
                                        double availableHeight = ctx.y - plotArea.top - plotArea.bottom - topExtent - labelOffset - getAvailableWidth() - getAvailableHeight();
                                        int marginStep = 1;

                                        for (centered = 0.0; true; centered += marginStep)
                                        {
                                                // Shrinking the plot height by the trial margin
                                                // spreads the remaining space over rangeTickCount
                                                // ticks, so unitSize falls as centered grows and
                                                // the loop depends on that effect to end.
                                                unitSize = (availableHeight - centered) / (double) rangeTickCount;

                                                if (bottomExtent - valueToOffset(rangeMax, rangeLowerClamp, rangeMin) - centered <= 0.0)
                                                {
                                                        break;
                                                }
                                        }
                                }

                                // labelSize keeps the measured height while bottomExtent takes the
                                // fitted margin.
                                labelSize = bottomExtent;
                                bottomExtent = centered;

                                // On a glowing chart the left side title, measured in text style
                                // 5, enlarges the bottom margin of the plot.
                                if (attrs.isGlowing() && dataSource.getLeftSideTitle().length() > 0)
                                {
                                        plotArea.bottom += measureHeight(5, dataSource.getLeftSideTitle());
                                }

                                return;
                        }
                }

                // Shared tail when no fitting happened: the measured height is recorded and the
                // optional side title is added.
                labelSize = bottomExtent;

                if (attrs.isGlowing() && dataSource.getLeftSideTitle().length() > 0)
                {
                        plotArea.bottom += measureHeight(5, dataSource.getLeftSideTitle());
                }
        }

        /**
         * Sizes the labels of the category -1 axis, from model element 12, into topExtent, with
         * the same two-row stagger test as layoutBottomAxis but no fit loop. Every path ends by
         * moving plotArea.top down by trailingExtent.
         */
        protected void layoutTopAxis(Point2D2 ctx)
        {
                // Cleared first, so that an earlier second-row height is not added into topExtent
                // again.
                bottomOverflow = 0.0;

                if (!dataSource.isInCategory(-1))
                {
                        // Without a category -1 axis, only the title space from measureBottomTitle
                        // is applied; the right side title is not considered.
                        plotArea.top += trailingExtent;

                        return;
                }

                setCurrentAxis(-1);

                // When the group is not highlighted, no labels are measured and only the 2.0
                // minimum is kept.
                if (!attrs.isGroupHighlighted())
                {
                        topExtent = 2.0;
                } else
                {
                        topExtent = 2.0;

                        boolean rotated;
                        int step;
                        ShapeElement labelElement = ((ShapeElement) attrs.model.getElement(12)).copy();

                        if (attrs.isMirrored())
                        {
                                labelElement.setRotation(45);
                        }

                        // The stride comes from getTopPaddingValue, as it does for the bottom
                        // axis.
                        step = attrs.getTopPaddingValue();
                        rotated = attrs.isVisible2();

                        // Staggering is turned on only when some label's left edge exceeds its
                        // slot width, with slots measured the same way as in layoutBottomAxis.
                        if (rotated)
                        {
                                rotated = false;

                                if (currentLogScale)
                                {
                                        double span = Math.floor(Math.log10(currentMax)) - Math.ceil(Math.log10(currentMin));
                                        double decadeWidth = currentInterval * currentTickCount;

                                        if (span != 0.0)
                                        {
                                                decadeWidth = currentInterval * currentTickCount / span;
                                        }

                                        for (int index = 0; index <= span; index++)
                                        {
                                                double prev = decadeWidth;
                                                double value = Math.pow(10.0, Math.ceil(Math.log10(currentMin)) + index);

                                                if (!Double.isNaN(value))
                                                {
                                                        labelElement.setFormulaText(OZ.format(value));
                                                } else
                                                {
                                                        labelElement.setFormulaText("");
                                                }

                                                labelElement.createView(canvas, 51);

                                                if (prev < labelElement.getLeftEdge())
                                                {
                                                        rotated = true;
                                                        break;
                                                }
                                        }
                                } else
                                {
                                        int next = step;
                                        for (int index = 0; index <= currentTickCount; index++)
                                        {
                                                if (index == 0 || index == next)
                                                {
                                                        double prev = currentInterval * step;
                                                        double value = currentStep * index + currentMin;

                                                        if (!Double.isNaN(value))
                                                        {
                                                                labelElement.setFormulaText(OZ.format(value));
                                                        } else
                                                        {
                                                                labelElement.setFormulaText("");
                                                        }

                                                        labelElement.createView(canvas, 51);

                                                        if (prev < labelElement.getLeftEdge())
                                                        {
                                                                rotated = true;
                                                                break;
                                                        }
                                                }

                                                if (index != 0 && index == next)
                                                {
                                                        next += step;
                                                }
                                        }
                                }

                                // Resets the test sizes; the sizing pass below sets the width for
                                // each label.
                                labelElement.setWidth(0.0);
                                labelElement.setHeight(0.0);
                        }

                        // Rotated labels keep their state; others are re-enabled unless the layout
                        // is locked.
                        if (!attrs.isLocked2() && !attrs.isMirrored())
                        {
                                labelElement.setEnabled5(true);
                        }

                        // Sizing pass. Odd-numbered labels go to bottomOverflow when staggered,
                        // the rest to topExtent, and each label is one slot wide when staggered or
                        // two slots otherwise.
                        int next = step;
                        boolean evenIteration = false;

                        if (currentLogScale)
                        {
                                double span = Math.floor(Math.log10(currentMax)) - Math.ceil(Math.log10(currentMin));
                                double decadeWidth = currentInterval * currentTickCount;

                                if (span != 0.0)
                                {
                                        decadeWidth = currentInterval * currentTickCount / span;
                                }

                                for (int index = 0; index <= span; index++)
                                {
                                        labelElement.setWidth(decadeWidth * (rotated ? 1 : 2));
                                        double value = Math.pow(10.0, Math.ceil(Math.log10(currentMin)) + index);

                                        if (!Double.isNaN(value))
                                        {
                                                labelElement.setFormulaText(OZ.format(value));
                                        } else
                                        {
                                                labelElement.setFormulaText("");
                                        }

                                        labelElement.createView(canvas, 51);

                                        if (rotated && !evenIteration)
                                        {
                                                bottomOverflow = OZ.max(bottomOverflow, labelElement.getTopEdge());
                                        } else
                                        {
                                                topExtent = OZ.max(topExtent, labelElement.getTopEdge());
                                        }

                                        evenIteration = !evenIteration;
                                }
                        } else
                        {
                                for (int index = 0; index <= currentTickCount; index++)
                                {
                                        if (index == 0 || index == next)
                                        {
                                                labelElement.setWidth(currentInterval * step * (rotated ? 1 : 2));
                                                double value = currentStep * index + currentMin;

                                                if (!Double.isNaN(value))
                                                {
                                                        labelElement.setFormulaText(OZ.format(value));
                                                } else
                                                {
                                                        labelElement.setFormulaText("");
                                                }

                                                labelElement.createView(canvas, 51);

                                                if (rotated && !evenIteration)
                                                {
                                                        bottomOverflow = OZ.max(bottomOverflow, labelElement.getTopEdge());
                                                } else
                                                {
                                                        topExtent = OZ.max(topExtent, labelElement.getTopEdge());
                                                }

                                                if (index != 0)
                                                {
                                                        next += step;
                                                }

                                                evenIteration = !evenIteration;
                                        }
                                }
                        }

                        // The second row stacks on the first, so topExtent becomes the sum of both
                        // rows.
                        topExtent += bottomOverflow;
                }

                // The right side title, in text style 5, can only raise trailingExtent when this
                // axis exists.
                if (attrs.isGlowing() && dataSource.getRightSideTitle().length() > 0)
                {
                        trailingExtent = OZ.max(trailingExtent, measureHeight(5, dataSource.getRightSideTitle()));
                }

                // Applied after the label sizing, so computeSpacing sees the final plotArea.top.
                plotArea.top += trailingExtent;
        }

        /**
         * Spreads the leftover height evenly over rangeTickCount. With ctx.y 500, top 30, bottom
         * 20, bottomExtent 26, topExtent 2, labelOffset 10 and 12 for the two available sizes, 400
         * remains, so 4 ticks give a unitSize of 100.
         */
        protected void computeSpacing(Point2D2 ctx)
        {
                // In reversed mode only labelOffset is divided among the ticks, as in
                // computeTickSpacing.
                if (reversed)
                {
                        unitSize = labelOffset / rangeTickCount;
                } else
                {
                        unitSize = (ctx.y - plotArea.top - plotArea.bottom - bottomExtent - topExtent - labelOffset - getAvailableWidth() - getAvailableHeight()) / (double) rangeTickCount;
                }
        }
}
