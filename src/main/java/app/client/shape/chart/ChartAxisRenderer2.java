package app.client.shape.chart;

import app.client.util.ChartSeriesData;
import collections.IntArrayList;
import collections.OZ;
import collections.ObjectArray;
import oz.client.ChartContext;
import oz.client.OZRect;
import oz.client.OZPoint;
import oz.client.Point2D2;
import oz.client.render.Canvas;
import app.client.shape.ChartModel;
import app.client.shape.ShapeElement;
import app.client.util.ZonedCalendar;
import app.client.util.TextRecord;

/**
 * Reads its layout state from its superclass chain: plotArea, the paddings, unitSize, the range*
 * and current* scale fields, labelOffset and spacing. It also uses inherited helpers such as
 * valueToOffset, valueToOffsetAlt, setCurrentAxis and measureHeight. Apart from setting
 * labelOffset and spacing in render, it only turns that state into shapes.
 */
public class ChartAxisRenderer2 extends AxisLabelLayout {
    /**
     * The constructor points this field and seriesInfo at the same inherited dataSource object.
     * Level and row changes made through one name are therefore seen through the other, and the
     * draw methods read and move seriesInfo.
     */
    protected ChartSeriesData data;
    protected ChartSeriesData seriesInfo;

    /**
     * Hands every collaborator to the superclass first. The two aliases are taken only after super
     * returns, so they hold whatever dataSource the superclass constructor left in place.
     */
    public ChartAxisRenderer2(final Canvas canvas, final TextRecord ruler, final ChartModel attrs, final ChartPlot plot, final ElementContainer container) {
        super(canvas, ruler, attrs, plot, container);
        this.data = this.dataSource;
        this.seriesInfo = this.dataSource;
    }


    /**
     * These four wrappers forward their arguments unchanged to the inherited drawTicksOn*Axis
     * helpers. Callers pass the attribute tick type as direction, the tick length cast to int, a
     * color, and the point on the axis line where the tick starts. drawLeftTick is called only
     * from drawLeftTicks, at the value axis x.
     */
    protected void drawLeftTick(int direction, int length, int color, double x, double y) {
        drawTicksOnLeftAxis(direction, length, color, x, y);
    }

    /**
     * Used by drawRightTicks for the right value axis. drawGridLines also uses it for ticks along
     * the 3D depth diagonal, where each point moves right and up by the same amount.
     */
    protected void drawRightTick(int direction, int length, int color, double x, double y) {
        drawTicksOnRightAxis(direction, length, color, x, y);
    }

    /**
     * Called only from drawMarkers, and only when showTopLine is set. Callers shift x right by
     * labelOffset and use plotArea.top, so these ticks sit on the back top edge.
     */
    protected void drawTopTick(int direction, int length, int color, double x, double y) {
        drawTicksOnTopAxis(direction, length, color, x, y);
    }

    /**
     * Called only from drawMarkers, at the x-axis baseline bottomY. That baseline may already have
     * been moved up to the value axis crossing point.
     */
    protected void drawBottomTick(int direction, int length, int color, double x, double y) {
        drawTicksOnBottomAxis(direction, length, color, x, y);
    }

    /**
     * Adds the labels that sit along the bottom edge to plot.xAxis. When reversed, these are
     * category labels in equal slots. Otherwise they are value labels, read from seriesInfo rows
     * when fixedDigits is set, or generated from the date, log or linear range. Each label is a
     * copy of a shared style, sized to the run of slots it covers, and centered on it, or anchored
     * at its middle when slanted. With several levels or rows, each one stacks below the last, and
     * separator segments are gathered into one shape.
     */
    protected void drawSeriesBars(final ChartContext context) {
        if (this.reversed) {
            // Returns before any work when category labels are off or there are no categories.
            // With zero categories the slot divisor 3 * count - 1 would be -1 and would give a
            // negative slot size.
            if (!this.attrs.showCategoryLabels()) {
                return;
            }
            // Category count on level 0, used only to size the slots. Each level re-reads its own
            // count inside the loop.
            final int seriesCount = this.seriesInfo.size();
            if (seriesCount <= 0) {
                return;
            }
            // Works on a copy of style 10, so per-label rotation and sizes never change the shared
            // style. Slanted labels turn 45 degrees and vertical ones call setEnabled5(false);
            // drawValueLabels uses -45 and true for the same style on the depth axis.
            final ShapeElement template = ((ShapeElement) this.attrs.labelStyles.elementAt(10)).copy();
            if (this.attrs.isCategoryLabelSlanted()) {
                template.setRotation(45);
            }
            else if (this.attrs.isCategoryLabelVertical()) {
                template.setEnabled5(false);
            }
            // Top of the label band: two units below the plot's bottom line. y counts downward
            // from the top of the context, so adding to it moves the band down.
            double y0 = context.height - this.plotArea.bottom - this.bottomPadding + 2.0;
            // the plot width is split into (3 * count - 1) equal parts: two per bar, one per gap
            final double barWidth = (context.width - this.plotArea.right - this.plotArea.left - this.leftPadding - this.rightPadding - this.getChartWidth() - this.getChartHeight() - this.labelOffset + this.plot.depth) / (3 * seriesCount - 1);
            // Worked example: with 4 categories and 220 units of usable width, barWidth is 220 /
            // 11 = 20 and gapWidth is 40. Each category then advances x by 60, the four slots end
            // at 240, and dropping the last trailing 20 leaves exactly 220.
            final double gapWidth = barWidth * 2.0;
            // Only every termInc-th category gets a label. With a step of 2, labels go to
            // categories 0, 2, 4 and so on, and each label is widened to cover its whole step.
            int termInc = this.attrs.getCategoryStep();
            // Number of label levels. Level 0 is the row directly under the axis, and each further
            // level adds a row below it whose height comes from getDefaultNumericRow.
            final int seriesBuckets = this.seriesInfo.getDefaultLevel();
            int termStart = 1;
            ObjectArray divLines = null;
            // Separator segments are collected only when there is more than one level, and
            // divLines stays null otherwise. Segments are added only for i > 0, which needs at
            // least two levels.
            if (seriesBuckets > 1) {
                divLines = new ObjectArray(OZRect.class);
            }
            for (int i = 0; i < seriesBuckets; ++i) {
                // Switches seriesInfo to level i. From here on, size, getItem, getLabelOf and
                // getDefaultFlag all answer for this level, until the level is set back to 0 after
                // the loop.
                this.seriesInfo.setLevel(i);
                // A level that is not valid adds no labels. In multi-level mode its row height is
                // still added to y0, so the levels below keep their place.
                if (!this.seriesInfo.isValid()) {
                    if (seriesBuckets > 1) {
                        y0 += this.seriesInfo.getDefaultNumericRow().valueAt(i);
                    }
                }
                else {
                    // Each level restarts at the plot's left edge plus getChartWidth. drawMarkers
                    // uses the same start for category ticks, so labels and ticks line up.
                    double x0 = this.plotArea.left + this.leftPadding + this.getChartWidth();
                    int termInc2 = termInc;
                    final int categoryCount = this.seriesInfo.size();
                    boolean seriesToggle = false;
                    // Every category advances x, labelled or not, but only labelled ones add an
                    // element.
                    for (int category = 0; category < categoryCount; ++category) {
                        // A label starts at category 0 and then at each multiple of the step.
                        // termInc2 holds the next category that is due a label.
                        if (category == 0 || category == termInc2) {
                            final ShapeElement series = template.copy();
                            // The flag of the labelled category is used as the number of slots its
                            // label covers. The value is kept for the unlabelled categories that
                            // follow, so the x advance below moves by that many slots for each of
                            // them too.
                            termStart = this.seriesInfo.getDefaultFlag(category);
                            // The width covers the label's slots times the step. With slot 60,
                            // flag 1 and step 2 it is 120, reaching the next label. With altExtent
                            // > 0, labels alternate between two rows, so each may take twice that
                            // width.
                            series.setWidth((gapWidth + barWidth) * termStart * termInc * ((this.altExtent > 0.0) ? 2 : 1));
                            series.setFormulaText(this.seriesInfo.getItem(category));
                            series.setLabel(this.seriesInfo.getLabelOf(category));
                            if (this.attrs.isCategoryLabelVertical() || this.attrs.isCategoryLabelSlanted()) {
                                series.createView(this.canvas, 51);
                            }
                            // In multi-level mode, each row's labels take that level's full
                            // height. Otherwise a positive altExtent splits the band: an upper row
                            // altExtent high and a lower row filling the rest of bottomPadding,
                            // with labels alternating between them.
                            if (seriesBuckets > 1) {
                                series.setHeight(this.seriesInfo.getDefaultNumericRow().valueAt(i));
                                series.setTop(y0);
                            }
                            else if (this.altExtent > 0.0) {
                                if (seriesToggle) {
                                    series.setHeight(this.bottomPadding - this.altExtent);
                                    series.setTop(y0 + this.altExtent);
                                }
                                else {
                                    series.setHeight(this.altExtent);
                                    series.setTop(y0);
                                }
                            }
                            else {
                                series.setHeight(this.bottomPadding);
                                series.setTop(y0);
                            }
                            if (this.attrs.isCategoryLabelSlanted()) {
                                // Slanted labels are offset by their full getLeftEdge() from the
                                // middle of the labelled bars. That middle is x0 + (span -
                                // barWidth) / 2, which leaves out the trailing gap. With span 60
                                // and barWidth 20 the middle is x0 + 20, the center of the 40-wide
                                // bar.
                                series.setLeft(x0 + ((gapWidth + barWidth) * termStart * termInc - barWidth) / 2.0 - series.getLeftEdge());
                            }
                            else {
                                // Unslanted labels subtract only half of getLeftEdge(), which
                                // centers them on the same middle point.
                                series.setLeft(x0 + ((gapWidth + barWidth) * termStart * termInc - series.getLeftEdge() - barWidth) / 2.0);
                            }
                            this.plot.xAxis.addElement(series);
                            // From the second level on, short vertical separators run up through
                            // the previous level's row at both ends of the label's span. divLines
                            // is non-null here, because i > 0 needs at least two levels.
                            if (i > 0) {
                                divLines.appendIndex(new OZRect(x0 - barWidth / 2.0, y0 - this.seriesInfo.getDefaultNumericRow().valueAt(i - 1), x0 - barWidth / 2.0, y0));
                                divLines.appendIndex(new OZRect(x0 + gapWidth + (gapWidth + barWidth) * (termStart - 1) + barWidth / 2.0, y0 - this.seriesInfo.getDefaultNumericRow().valueAt(i - 1),
                                        x0 + gapWidth + (gapWidth + barWidth) * (termStart - 1) + barWidth / 2.0, y0));
                            }
                            // The row flips only on labelled categories, so consecutive labels
                            // alternate rows whatever the step is.
                            seriesToggle = !seriesToggle;
                            // Category 0 is labelled without moving the target, so the second
                            // label still lands on category termInc.
                            if (category != 0) {
                                termInc2 += termInc;
                            }
                        }
                        // Moves one category forward by termStart slots of gapWidth + barWidth.
                        x0 += (gapWidth + barWidth) * termStart;
                    }
                    // After a drawn level, the next row starts lower by this level's height.
                    if (seriesBuckets > 1) {
                        y0 += this.seriesInfo.getDefaultNumericRow().valueAt(i);
                        // The step drops to 1, so every level after the first drawn one labels
                        // every category.
                        termInc = 1;
                    }
                }
            }
            // Puts seriesInfo back on level 0 for the methods that run after this one.
            this.seriesInfo.setLevel(0);
            if (seriesBuckets > 1) {
                // All separators go into a single PointsShape on layerTicks, in the color made
                // from (192, 192, 192).
                this.plot.layerTicks.addElement(new PointsShape(divLines, OZ.makeColor(192, 192, 192), this.attrs));
            }
        }
        else {
            // Value labels along the bottom edge; nothing is added when they are hidden.
            if (!this.attrs.showValueLabels()) {
                return;
            }
            double baseY = context.height - this.plotArea.bottom - this.bottomPadding + 2.0;
            // Applies only to flat charts set to cross at the y origin. There the band moves to
            // the screen y of currentMinOverride on whichever value axes exist.
            if (!this.attrs.is3D() && this.attrs.isCrossAtYOrigin()) {
                double leftCross = Double.NaN;
                double rightCross = Double.NaN;
                // Each present axis is loaded with setCurrentAxis before its currentMinOverride is
                // converted, since the current* fields hold one axis at a time. The right axis,
                // set last, stays loaded for later callers.
                if (this.seriesInfo.isInCategory(1)) {
                    this.setCurrentAxis(1);
                    leftCross = baseY - this.valueToOffsetAltOrNaN(this.currentMax, this.currentMinOverride, this.currentMin);
                }
                if (this.seriesInfo.isInCategory(-1)) {
                    this.setCurrentAxis(-1);
                    rightCross = baseY - this.valueToOffsetAltOrNaN(this.currentMax, this.currentMinOverride, this.currentMin);
                }
                // A candidate is dropped when it is NaN or equals baseY, so an unset crossing, or
                // one already at the baseline, leaves the band in place.
                double crossY = 0.0;
                if (!Double.isNaN(leftCross) && leftCross != baseY) {
                    crossY = OZ.max(crossY, leftCross);
                }
                if (!Double.isNaN(rightCross) && rightCross != baseY) {
                    crossY = OZ.max(crossY, rightCross);
                }
                // crossY stays 0 when no candidate survives, and baseY then keeps the axis
                // baseline.
                if (crossY > 0.0) {
                    baseY = crossY;
                }
            }
            // With fixedDigits the labels come one by one from the current seriesInfo row, rather
            // than from rangeMin, rangeStep and rangeTickCount.
            if (this.fixedDigits) {
                // Style 6 serves value labels on both the bottom edge and the depth diagonal; each
                // use works on its own copy.
                final ShapeElement labelTemplate = ((ShapeElement) this.attrs.labelStyles.elementAt(6)).copy();
                if (this.attrs.isValueLabelSlanted()) {
                    labelTemplate.setRotation(45);
                }
                else if (this.attrs.isValueLabelVertical()) {
                    labelTemplate.setEnabled5(false);
                }
                // The value step, passed to countFrom, which uses it to size each label's run.
                final int termInc3 = this.attrs.getValueStep();
                // Number of label rows, walked with setRowIndex. Rows after the first stack
                // downward by their getNumericRow height.
                final int seriesBuckets = this.seriesInfo.getDefaultGroup();
                ObjectArray divLines = null;
                if (seriesBuckets > 1) {
                    divLines = new ObjectArray(OZRect.class);
                }
                // Rows are walked in order, so baseY can accumulate their heights.
                for (int i = 0; i < seriesBuckets; ++i) {
                    this.seriesInfo.setRowIndex(i);
                    // An unavailable row adds no labels. In multi-level mode it still adds its
                    // height, which keeps later rows aligned.
                    if (!this.seriesInfo.isAvailable()) {
                        if (seriesBuckets > 1) {
                            baseY += this.seriesInfo.getNumericRow().valueAt(i);
                        }
                    }
                    else {
                        this.seriesInfo.getRowCount();
                        // Labels start at the plot's left edge plus getChartWidth. When inverted,
                        // the start moves right by rangeMax and the loop steps leftward.
                        double seriesBase = this.plotArea.left + this.leftPadding + this.getChartWidth();
                        if (this.inverted) {
                            seriesBase += this.rangeMax;
                        }
                        boolean seriesToggle = false;
                        int span;
                        // Each pass takes the next label. countFrom gives span, and zero ends the
                        // row. identity(span) gives unitCount, the number of unitSize slots that
                        // sets both the label's width and the step to the next label.
                        while ((span = this.seriesInfo.countFrom(termInc3)) > 0) {
                            final ShapeElement series = labelTemplate.copy();
                            final int unitCount = this.seriesInfo.identity(span);
                            // Worked example: with unitSize 30 and unitCount 2 the label is 60
                            // wide, or 120 when altExtent splits labels over two rows.
                            series.setWidth(this.unitSize * unitCount * ((this.altExtent > 0.0) ? 2 : 1));
                            series.setFormulaText(this.seriesInfo.readString());
                            series.setLabel(this.seriesInfo.getCurrentValueText());
                            if (this.attrs.isValueLabelVertical() || this.attrs.isValueLabelSlanted()) {
                                series.createView(this.canvas, 51);
                            }
                            // Multi-level rows take their full row height, with no alternation.
                            if (seriesBuckets > 1) {
                                series.setHeight(this.seriesInfo.getNumericRow().valueAt(i));
                                series.setTop(baseY);
                            }
                            else if (this.altExtent > 0.0) {
                                if (seriesToggle) {
                                    series.setHeight(this.axisHeight - this.altExtent);
                                    series.setTop(baseY + this.altExtent);
                                }
                                else {
                                    series.setHeight(this.altExtent);
                                    series.setTop(baseY);
                                }
                            }
                            else {
                                series.setHeight(this.axisHeight);
                                series.setTop(baseY);
                            }
                            // Stacked labels treat seriesBase as the left edge of their first slot
                            // and center on all unitCount slots. The non-stacked branch below
                            // centers on (unitCount - span) slots and puts its separators half a
                            // span before and after, so it treats seriesBase as the middle of the
                            // first slot. Worked example: with unitSize 30, unitCount 3 and span
                            // 1, the non-stacked label centers at seriesBase + 30, with separators
                            // at seriesBase - 15 and seriesBase + 75.
                            if (this.isStacked()) {
                                // Inverted stacked labels step left before placement, so
                                // seriesBase becomes the left edge of the slots this label covers.
                                if (this.inverted) {
                                    seriesBase -= this.unitSize * unitCount;
                                }
                                // Slanted labels are anchored by their full getLeftEdge() at the
                                // middle of the slots; unslanted ones subtract half of it, which
                                // centers them.
                                if (this.attrs.isValueLabelSlanted()) {
                                    series.setLeft(seriesBase + this.unitSize * unitCount / 2.0 - series.getLeftEdge());
                                }
                                else {
                                    series.setLeft(seriesBase + (this.unitSize * unitCount - series.getLeftEdge()) / 2.0);
                                }
                                this.plot.xAxis.addElement(series);
                                // For the second and later rows, separators mark both edges of the
                                // label's slots, running up through the previous row's height.
                                if (i > 0) {
                                    divLines.appendIndex(new OZRect(seriesBase, baseY - this.seriesInfo.getNumericRow().valueAt(i - 1), seriesBase, baseY));
                                    divLines.appendIndex(new OZRect(seriesBase + this.unitSize * unitCount, baseY - this.seriesInfo.getNumericRow().valueAt(i - 1), seriesBase + this.unitSize * unitCount, baseY));
                                }
                            }
                            else {
                                if (this.attrs.isValueLabelSlanted()) {
                                    series.setLeft(seriesBase + this.unitSize * (unitCount - span) / 2.0 - series.getLeftEdge());
                                }
                                else {
                                    series.setLeft(seriesBase + (this.unitSize * (unitCount - span) - series.getLeftEdge()) / 2.0);
                                }
                                this.plot.xAxis.addElement(series);
                                // Non-stacked separators sit half a span outside the middle
                                // points, which puts them on the slot boundaries.
                                if (i > 0) {
                                    divLines.appendIndex(new OZRect(seriesBase - this.unitSize * span / 2.0, baseY - this.seriesInfo.getNumericRow().valueAt(i - 1), seriesBase - this.unitSize * span / 2.0, baseY));
                                    divLines.appendIndex(new OZRect(seriesBase + this.unitSize * (unitCount - span) + this.unitSize * span / 2.0, baseY - this.seriesInfo.getNumericRow().valueAt(i - 1),
                                            seriesBase + this.unitSize * (unitCount - span) + this.unitSize * span / 2.0, baseY));
                                }
                            }
                            seriesToggle = !seriesToggle;
                            // In normal order seriesBase moves right after each label. Inverted
                            // non-stacked labels move left here. Inverted stacked labels already
                            // moved left before placement, so they must not move again.
                            if (!this.inverted) {
                                seriesBase += this.unitSize * unitCount;
                                continue;
                            }
                            if (!this.isStacked()) {
                                seriesBase -= this.unitSize * unitCount;
                            }
                        }
                        // The next row starts below this one.
                        if (seriesBuckets > 1) {
                            baseY += this.seriesInfo.getNumericRow().valueAt(i);
                        }
                    }
                }
                // Restores row 0 for later readers of seriesInfo.
                this.seriesInfo.setRowIndex(0);
                if (seriesBuckets > 1) {
                    this.plot.layerTicks.addElement(new PointsShape(divLines, OZ.makeColor(192, 192, 192), this.attrs));
                }
            }
            else {
                // Labels computed from the range: dates for value type 3, powers of ten on a log
                // scale, and rangeMin + rangeStep * i otherwise.
                final int termCount = this.attrs.getValueStep();
                final ShapeElement labelTemplate = ((ShapeElement) this.attrs.labelStyles.elementAt(6)).copy();
                if (this.attrs.isValueLabelSlanted()) {
                    labelTemplate.setRotation(45);
                }
                else if (this.attrs.isValueLabelVertical()) {
                    labelTemplate.setEnabled5(false);
                }
                double logInc = 0.0;
                double termSize = 0.0;
                if (this.primaryLogScale) {
                    // logInc counts the whole decades between the first power of ten at or above
                    // rangeMin and the last one at or below rangeMax; for 1 to 1000 it is 3 - 0 =
                    // 3. The axis length unitSize * rangeTickCount is shared among those decades,
                    // so 240 units give 80 per decade. With no whole decade, logInc is 0 and each
                    // label takes the full length.
                    logInc = Math.floor(Math.log10(this.rangeMax)) - Math.ceil(Math.log10(this.rangeMin));
                    termSize = this.unitSize * this.rangeTickCount;
                    if (logInc != 0.0) {
                        termSize /= logInc;
                    }
                    labelTemplate.setWidth(termSize);
                }
                else {
                    // Linear and date labels are as wide as termCount tick intervals, the distance
                    // to the next label.
                    labelTemplate.setWidth(this.unitSize * termCount);
                }
                // seriesBase is final here, because every position below comes from the tick index
                // or from the value, not from a running sum.
                final double seriesBase = this.plotArea.left + this.leftPadding + this.getChartWidth();
                // Index of the next tick that gets a label; tick 0 is always labelled.
                int stepIndex = termCount;
                // Set when a label lands exactly on rangeLowerClamp. If none does, one more label
                // is added for that value after the loop.
                boolean markerVisible = false;
                boolean seriesToggle = false;
                // value type 3 is a date axis
                if (this.attrs.getValueType() == 3) {
                    // Only a style whose format is STRING receives the date pattern; other formats
                    // are kept as configured.
                    if (labelTemplate.getFormat().equals("STRING")) {
                        labelTemplate.setTooltip2("d_yyyy-MM-dd");
                    }
                    // Dates start from rangeMin cast to long.
                    final ZonedCalendar calendar = new ZonedCalendar(this.attrs.resources);
                    calendar.setTime((long) this.rangeMin);
                    for (int i = 0; i <= this.rangeTickCount; ++i) {
                        // Same step rule as the category labels: tick 0, then every termCount-th
                        // tick.
                        if (i == 0 || i == stepIndex) {
                            final ShapeElement series = labelTemplate.copy();
                            // The width spans termCount ticks, doubled when labels alternate
                            // between rows.
                            series.setWidth(this.unitSize * termCount * ((this.altExtent > 0.0) ? 2 : 1));
                            // The label's x comes from the date value through valueToOffset, not
                            // from the tick index, so the position follows the calendar value
                            // itself.
                            final double seriesValue = calendar.nextValue();
                            series.setFormulaText(OZ.formatNumber(Double.valueOf(seriesValue)));
                            series.createView(this.canvas, 51);
                            // Slanted labels are offset by their full getLeftEdge() from the tick;
                            // unslanted ones are centered on it.
                            if (this.attrs.isValueLabelSlanted()) {
                                series.setLeft(seriesBase + this.valueToOffset(this.rangeMax, seriesValue, this.rangeMin) - series.getLeftEdge());
                            }
                            else {
                                series.setLeft(seriesBase + this.valueToOffset(this.rangeMax, seriesValue, this.rangeMin) - series.getLeftEdge() / 2.0);
                            }
                            // Row alternation works as in the other label loops and flips once per
                            // label.
                            if (this.altExtent > 0.0) {
                                if (seriesToggle) {
                                    series.setHeight(this.axisHeight - this.altExtent);
                                    series.setTop(baseY + this.altExtent);
                                }
                                else {
                                    series.setHeight(this.altExtent);
                                    series.setTop(baseY);
                                }
                            }
                            else {
                                series.setTop(baseY);
                                series.setHeight(this.axisHeight);
                            }
                            this.plot.xAxis.addElement(series);
                            // The marker counts as shown only when a label's value equals
                            // rangeLowerClamp exactly.
                            if (this.rangeLowerClamp == seriesValue) {
                                markerVisible = true;
                            }
                            // The calendar moves only on labelled steps, by termCount date units,
                            // so it stays in step with stepIndex.
                            calendar.advance(this.attrs.getDateUnit(), termCount);
                            seriesToggle = !seriesToggle;
                            // Tick 0 leaves the target at termCount, so labels land on ticks 0,
                            // termCount, 2 * termCount and so on.
                            if (i != 0) {
                                stepIndex += termCount;
                            }
                        }
                    }
                }
                else if (this.primaryLogScale) {
                    // One label per whole power of ten, with no step skipping. For rangeMin 1 and
                    // rangeMax 1000 the loop runs i = 0..3 and labels 1, 10, 100 and 1000. No
                    // marker label follows on this scale.
                    for (int i = 0; i <= logInc; ++i) {
                        final ShapeElement series = labelTemplate.copy();
                        series.setWidth(termSize * ((this.altExtent > 0.0) ? 2 : 1));
                        // ceil(log10(rangeMin)) is the exponent of the first whole power at or
                        // above rangeMin; for rangeMin 3 it is 1, so labels start at 10.
                        final double seriesValue = Math.pow(10.0, Math.ceil(Math.log10(this.rangeMin)) + i);
                        series.setFormulaText(OZ.formatNumber(Double.valueOf(seriesValue)));
                        series.createView(this.canvas, 51);
                        final double seriesOffset = this.valueToOffset(this.rangeMax, seriesValue, this.rangeMin);
                        if (this.attrs.isValueLabelSlanted()) {
                            series.setLeft(seriesBase + seriesOffset - series.getLeftEdge());
                        }
                        else {
                            series.setLeft(seriesBase + seriesOffset - series.getLeftEdge() / 2.0);
                        }
                        if (this.altExtent > 0.0) {
                            if (seriesToggle) {
                                series.setHeight(this.axisHeight - this.altExtent);
                                series.setTop(baseY + this.altExtent);
                            }
                            else {
                                series.setHeight(this.altExtent);
                                series.setTop(baseY);
                            }
                        }
                        else {
                            series.setTop(baseY);
                            series.setHeight(this.axisHeight);
                        }
                        this.plot.xAxis.addElement(series);
                        seriesToggle = !seriesToggle;
                    }
                }
                else {
                    // Linear labels: the value is rangeMin + rangeStep * i and x is unitSize * i.
                    // With rangeMin 0, rangeStep 25, rangeTickCount 4 and step 2, the labels 0, 50
                    // and 100 go to ticks 0, 2 and 4. When inverted, tick i is drawn at unitSize *
                    // (rangeTickCount - i), so 0 sits at the right end.
                    for (int i = 0; i <= this.rangeTickCount; ++i) {
                        if (i == 0 || i == stepIndex) {
                            final ShapeElement series = labelTemplate.copy();
                            series.setWidth(this.unitSize * termCount * ((this.altExtent > 0.0) ? 2 : 1));
                            // The text uses rangeMin + rangeStep * i, the same expression the
                            // marker test below compares.
                            series.setFormulaText(OZ.formatNumber(Double.valueOf(this.rangeStep * i + this.rangeMin)));
                            series.createView(this.canvas, 51);
                            if (this.attrs.isValueLabelSlanted()) {
                                if (this.inverted) {
                                    series.setLeft(seriesBase + this.unitSize * (this.rangeTickCount - i) - series.getLeftEdge());
                                }
                                else {
                                    series.setLeft(seriesBase + this.unitSize * i - series.getLeftEdge());
                                }
                            }
                            else if (this.inverted) {
                                series.setLeft(seriesBase + this.unitSize * (this.rangeTickCount - i) - series.getLeftEdge() / 2.0);
                            }
                            else {
                                series.setLeft(seriesBase + this.unitSize * i - series.getLeftEdge() / 2.0);
                            }
                            if (this.altExtent > 0.0) {
                                if (seriesToggle) {
                                    series.setHeight(this.axisHeight - this.altExtent);
                                    series.setTop(baseY + this.altExtent);
                                }
                                else {
                                    series.setHeight(this.altExtent);
                                    series.setTop(baseY);
                                }
                            }
                            else {
                                series.setTop(baseY);
                                series.setHeight(this.axisHeight);
                            }
                            this.plot.xAxis.addElement(series);
                            if (this.rangeLowerClamp == this.rangeStep * i + this.rangeMin) {
                                markerVisible = true;
                            }
                            seriesToggle = !seriesToggle;
                            // Tick 0 does not move the target, as in the other stepped loops.
                            if (i != 0) {
                                stepIndex += termCount;
                            }
                        }
                    }
                }
                // When rangeLowerClamp fell between labels, it gets a label of its own, placed by
                // value. Log scales skip this.
                if (!this.primaryLogScale && !markerVisible) {
                    final ShapeElement series = labelTemplate.copy();
                    // This label is not doubled for alternation and always sits in the first row
                    // at baseY with the full axisHeight.
                    series.setWidth(this.unitSize * termCount);
                    series.setFormulaText(OZ.formatNumber(Double.valueOf(this.rangeLowerClamp)));
                    series.createView(this.canvas, 51);
                    series.setHeight(this.axisHeight);
                    if (this.attrs.isValueLabelSlanted()) {
                        series.setLeft(seriesBase + this.valueToOffset(this.rangeMax, this.rangeLowerClamp, this.rangeMin) - series.getLeftEdge());
                    }
                    else {
                        series.setLeft(seriesBase + this.valueToOffset(this.rangeMax, this.rangeLowerClamp, this.rangeMin) - series.getLeftEdge() / 2.0);
                    }
                    series.setTop(baseY);
                    this.plot.xAxis.addElement(series);
                }
            }
        }
    }

    /**
     * Adds the labels that run along the 3D depth diagonal to plot.zAxis: value labels when
     * reversed, otherwise category labels when supportsLabels holds. Positions start at the front
     * end of the diagonal and step right and up by equal amounts, so each label sits on that
     * diagonal. Slot rules, stacking, multi-level rows and the clamp marker follow drawSeriesBars,
     * with x and y moved together.
     */
    protected void drawValueLabels(final ChartContext context) {
        // Reversed charts show values on this axis, so the value label switch controls it.
        if (this.reversed) {
            if (!this.attrs.showValueLabels()) {
                return;
            }
            double leftOffset = 0.0;
            // Unslanted labels are pushed right by the measured height of "A" in style 6.
            if (!this.attrs.isValueLabelSlanted()) {
                leftOffset = this.measureHeight(6, "A");
            }
            // labelX starts at the right edge less labelOffset, the front end of the depth
            // diagonal.
            double labelX = context.width - this.plotArea.right - this.rightPadding - this.labelOffset + leftOffset;
            // labelY is the floor line, the y of the diagonal's front end.
            final double labelY = context.height - this.plotArea.bottom - this.bottomPadding;
            final int termCount = this.attrs.getValueStep();
            final ShapeElement labelTemplate = ((ShapeElement) this.attrs.labelStyles.elementAt(6)).copy();
            // The rotation and the setEnabled5 flag are the opposite of those used for the
            // bottom-edge labels.
            if (this.attrs.isValueLabelSlanted()) {
                labelTemplate.setRotation(-45);
            }
            else if (this.attrs.isValueLabelVertical()) {
                labelTemplate.setEnabled5(true);
            }
            if (this.fixedDigits) {
                // Row walking, hidden-row handling and separators follow the fixedDigits path of
                // drawSeriesBars, with x shifts in place of y shifts.
                final int seriesBuckets = this.seriesInfo.getDefaultGroup();
                ObjectArray divLines = null;
                if (seriesBuckets > 1) {
                    divLines = new ObjectArray(OZRect.class);
                }
                for (int i = 0; i < seriesBuckets; ++i) {
                    this.seriesInfo.setRowIndex(i);
                    if (!this.seriesInfo.isAvailable()) {
                        if (seriesBuckets > 1) {
                            // Multi-level rows shift right by the previous row's height; row 0
                            // adds nothing.
                            labelX += (i > 0) ? this.seriesInfo.getNumericRow().valueAt(i - 1) : 0.0;
                        }
                    }
                    else {
                        this.seriesInfo.getRowCount();
                        // Each row begins at labelX plus the previous row's height.
                        double seriesX = labelX + ((i > 0) ? this.seriesInfo.getNumericRow().valueAt(i - 1) : 0.0);
                        double seriesY = labelY;
                        // Inverted order starts at the back end of the diagonal, labelOffset right
                        // and up, and steps back toward the front.
                        if (this.inverted) {
                            seriesX += this.labelOffset;
                            seriesY -= this.labelOffset;
                        }
                        int segCount5;
                        // countFrom and identity give the span and the slot count as on the bottom
                        // edge; here they are named segCount5 and segCount6.
                        while ((segCount5 = this.seriesInfo.countFrom(termCount)) > 0) {
                            final int segCount6 = this.seriesInfo.identity(segCount5);
                            final ShapeElement label = labelTemplate.copy();
                            label.setFormulaText(this.seriesInfo.readString());
                            label.setLabel(this.seriesInfo.getCurrentValueText());
                            // These labels are sized by height, one unitSize per slot, where the
                            // bottom-edge labels set width instead.
                            label.setHeight(this.unitSize * segCount6);
                            label.createView(this.canvas, 51);
                            // Inverted labels step back before placement, so the slot starts at
                            // the current point.
                            if (this.inverted) {
                                seriesX -= this.unitSize * segCount6;
                                seriesY += this.unitSize * segCount6;
                            }
                            // Stacked labels center on all segCount6 slots. Non-stacked ones
                            // center on segCount6 - segCount5 slots and treat seriesX as a slot
                            // middle, the same rule as on the bottom edge.
                            if (this.isStacked()) {
                                // Stacked labels start half their slots along the diagonal from
                                // the slot start.
                                label.setLeft(seriesX + this.unitSize * segCount6 / 2.0);
                                if (this.attrs.isValueLabelSlanted()) {
                                    label.setTop(seriesY - this.unitSize * segCount6 / 2.0);
                                }
                                else {
                                    // Unslanted labels also rise by half of getTopEdge(), which
                                    // centers them vertically on the slot's middle point.
                                    label.setTop(seriesY - (this.unitSize * segCount6 + label.getTopEdge()) / 2.0);
                                }
                                this.plot.zAxis.addElement(label);
                                if (i > 0) {
                                    // Separators here are horizontal segments, reaching left by
                                    // the previous row's height from each end of the label's
                                    // slots.
                                    divLines.appendIndex(new OZRect(seriesX - ((i > 0) ? this.seriesInfo.getNumericRow().valueAt(i - 1) : 0.0), seriesY, seriesX, seriesY));
                                    divLines.appendIndex(new OZRect(seriesX + this.unitSize * segCount6 - ((i > 0) ? this.seriesInfo.getNumericRow().valueAt(i - 1) : 0.0), seriesY - this.unitSize * segCount6,
                                            seriesX + this.unitSize * segCount6, seriesY - this.unitSize * segCount6));
                                }
                            }
                            else {
                                label.setLeft(seriesX + this.unitSize * (segCount6 - segCount5) / 2.0);
                                if (this.attrs.isValueLabelSlanted()) {
                                    label.setTop(seriesY - this.unitSize * (segCount6 - segCount5) / 2.0);
                                }
                                else {
                                    label.setTop(seriesY - (this.unitSize * (segCount6 - segCount5) + label.getTopEdge()) / 2.0);
                                }
                                this.plot.zAxis.addElement(label);
                                if (i > 0) {
                                    // Non-stacked separators are pulled back along the diagonal by
                                    // half a span from each end.
                                    divLines.appendIndex(new OZRect(seriesX - ((i > 0) ? this.seriesInfo.getNumericRow().valueAt(i - 1) : 0.0) - this.unitSize * segCount5 / 2.0,
                                            seriesY + this.unitSize * segCount5 / 2.0, seriesX - this.unitSize * segCount5 / 2.0, seriesY + this.unitSize * segCount5 / 2.0));
                                    divLines.appendIndex(new OZRect(seriesX + this.unitSize * (segCount6 - segCount5) - ((i > 0) ? this.seriesInfo.getNumericRow().valueAt(i - 1) : 0.0)
                                            + this.unitSize * segCount5 / 2.0, seriesY - this.unitSize * (segCount6 - segCount5) - this.unitSize * segCount5 / 2.0,
                                            seriesX + this.unitSize * (segCount6 - segCount5) + this.unitSize * segCount5 / 2.0, seriesY - this.unitSize * (segCount6 - segCount5) - this.unitSize * segCount5 / 2.0));
                                }
                            }
                            // In normal order the point steps forward after each label; in
                            // inverted order it already stepped back above.
                            if (!this.inverted) {
                                seriesX += this.unitSize * segCount6;
                                seriesY -= this.unitSize * segCount6;
                            }
                        }
                        // The next row's x moves by the previous row's height.
                        if (seriesBuckets > 1) {
                            labelX += (i > 0) ? this.seriesInfo.getNumericRow().valueAt(i - 1) : 0.0;
                        }
                    }
                }
                // Restores row 0.
                this.seriesInfo.setRowIndex(0);
                if (seriesBuckets > 1) {
                    // Separators for this axis go to layerFrame rather than layerTicks.
                    this.plot.layerFrame.addElement(new PointsShape(divLines, OZ.makeColor(192, 192, 192), this.attrs));
                }
            }
            else {
                // Same range-driven branches as the bottom labels, placed on the diagonal with
                // equal x and y offsets.
                int termIndex = termCount;
                boolean markerVisible = false;
                double logInc = 0.0;
                // On a log scale, label height is the axis length per decade; otherwise it is
                // termCount intervals. This mirrors the bottom labels but sets height instead of
                // width.
                if (this.primaryLogScale) {
                    logInc = Math.floor(Math.log10(this.rangeMax)) - Math.ceil(Math.log10(this.rangeMin));
                    double termSize = this.unitSize * this.rangeTickCount;
                    if (logInc != 0.0) {
                        termSize /= logInc;
                    }
                    labelTemplate.setHeight(termSize);
                }
                else {
                    labelTemplate.setHeight(this.unitSize * termCount);
                }
                // value type 3 is a date axis
                if (this.attrs.getValueType() == 3) {
                    if (labelTemplate.getFormat().equals("STRING")) {
                        labelTemplate.setTooltip2("d_yyyy-MM-dd");
                    }
                    final ZonedCalendar calendar = new ZonedCalendar(this.attrs.resources);
                    calendar.setTime((long) this.rangeMin);
                    // Labels go on tick 0 and every termCount-th tick, and the calendar moves
                    // termCount units per label.
                    for (int i = 0; i <= this.rangeTickCount; ++i) {
                        if (i == 0 || i == termIndex) {
                            final ShapeElement label = labelTemplate.copy();
                            final double seriesValue = calendar.nextValue();
                            label.setFormulaText(OZ.formatNumber(Double.valueOf(seriesValue)));
                            label.createView(this.canvas, 51);
                            // Both coordinates move by the same offset, which places the date
                            // label on the diagonal.
                            label.setLeft(labelX + this.valueToOffset(this.rangeMax, seriesValue, this.rangeMin));
                            if (this.attrs.isValueLabelSlanted()) {
                                // Slanted labels anchor their top at the diagonal point; unslanted
                                // ones rise by half their top edge.
                                label.setTop(labelY - this.valueToOffset(this.rangeMax, seriesValue, this.rangeMin));
                            }
                            else {
                                label.setTop(labelY - this.valueToOffset(this.rangeMax, seriesValue, this.rangeMin) - label.getTopEdge() / 2.0);
                            }
                            this.plot.zAxis.addElement(label);
                            if (this.rangeLowerClamp == seriesValue) {
                                markerVisible = true;
                            }
                            calendar.advance(this.attrs.getDateUnit(), termCount);
                            if (i != 0) {
                                termIndex += termCount;
                            }
                        }
                    }
                }
                else if (this.primaryLogScale) {
                    // One label per whole decade, as on the bottom edge; no marker label follows
                    // on this scale.
                    for (int i = 0; i <= logInc; ++i) {
                        final ShapeElement label = labelTemplate.copy();
                        final double seriesValue = Math.pow(10.0, Math.ceil(Math.log10(this.rangeMin)) + i);
                        label.setFormulaText(OZ.formatNumber(Double.valueOf(seriesValue)));
                        label.createView(this.canvas, 51);
                        final double seriesOffset = this.valueToOffset(this.rangeMax, seriesValue, this.rangeMin);
                        label.setLeft(labelX + seriesOffset);
                        if (this.attrs.isValueLabelSlanted()) {
                            label.setTop(labelY - seriesOffset);
                        }
                        else {
                            label.setTop(labelY - seriesOffset - label.getTopEdge() / 2.0);
                        }
                        this.plot.zAxis.addElement(label);
                    }
                }
                else {
                    // Linear labels take the value rangeMin + rangeStep * i, on every termCount-th
                    // tick.
                    for (int i = 0; i <= this.rangeTickCount; ++i) {
                        if (i == 0 || i == termIndex) {
                            final ShapeElement label = labelTemplate.copy();
                            label.setFormulaText(OZ.formatNumber(Double.valueOf(this.rangeStep * i + this.rangeMin)));
                            label.createView(this.canvas, 51);
                            // Inverted linear labels count from the far end, so tick i sits
                            // rangeTickCount - i slots along.
                            if (this.inverted) {
                                label.setLeft(labelX + this.unitSize * (this.rangeTickCount - i));
                            }
                            else {
                                label.setLeft(labelX + this.unitSize * i);
                            }
                            if (this.attrs.isValueLabelSlanted()) {
                                if (this.inverted) {
                                    label.setTop(labelY - this.unitSize * (this.rangeTickCount - i));
                                }
                                else {
                                    label.setTop(labelY - this.unitSize * i);
                                }
                            }
                            else if (this.inverted) {
                                label.setTop(labelY - this.unitSize * (this.rangeTickCount - i) - label.getTopEdge() / 2.0);
                            }
                            else {
                                label.setTop(labelY - this.unitSize * i - label.getTopEdge() / 2.0);
                            }
                            this.plot.zAxis.addElement(label);
                            // Exact comparison against the same computed value decides whether the
                            // clamp is already labelled.
                            if (this.rangeLowerClamp == this.rangeStep * i + this.rangeMin) {
                                markerVisible = true;
                            }
                            if (i != 0) {
                                termIndex += termCount;
                            }
                        }
                    }
                }
                // Adds a label for rangeLowerClamp on the diagonal when no tick label matched it.
                if (!this.primaryLogScale && !markerVisible) {
                    final ShapeElement label = labelTemplate.copy();
                    label.setFormulaText(OZ.formatNumber(Double.valueOf(this.rangeLowerClamp)));
                    label.createView(this.canvas, 51);
                    // Placed by value through valueToOffset, with the same offset used for x and
                    // y.
                    final double seriesOffset = this.valueToOffset(this.rangeMax, this.rangeLowerClamp, this.rangeMin);
                    label.setLeft(labelX + seriesOffset);
                    if (this.attrs.isValueLabelSlanted()) {
                        label.setTop(labelY - seriesOffset);
                    }
                    else {
                        label.setTop(labelY - seriesOffset - label.getTopEdge() / 2.0);
                    }
                    this.plot.zAxis.addElement(label);
                }
            }
        }
        else if (this.supportsLabels() && this.attrs.showCategoryLabels()) {
            // Returns when there are no categories.
            if (this.seriesInfo.size() <= 0) {
                return;
            }
            // Each category occupies the bar size plus spacing along the diagonal. render sets
            // spacing to half the bar size, so a bar size of 10 gives steps of 15.
            final double barWidth = this.attrs.getBarSize();
            final int termInc = this.attrs.getCategoryStep();
            // Starts one bar size right of the diagonal's front end and half a bar size above the
            // floor.
            double seriesX2 = context.width - this.plotArea.right - this.rightPadding - this.labelOffset + barWidth;
            final double seriesY = context.height - this.plotArea.bottom - this.bottomPadding - barWidth / 2.0;
            final ShapeElement labelTemplate = ((ShapeElement) this.attrs.labelStyles.elementAt(10)).copy();
            // Uses the same -45 rotation and setEnabled5(true) as the value labels on this
            // diagonal.
            if (this.attrs.isCategoryLabelSlanted()) {
                labelTemplate.setRotation(-45);
            }
            else if (this.attrs.isCategoryLabelVertical()) {
                labelTemplate.setEnabled5(true);
            }
            // Levels are walked as in drawSeriesBars, with each level shifting right by the
            // previous level's height.
            final int seriesBuckets = this.seriesInfo.getDefaultLevel();
            int termStart = 1;
            ObjectArray divLines = null;
            if (seriesBuckets > 1) {
                divLines = new ObjectArray(OZRect.class);
            }
            for (int i = 0; i < seriesBuckets; ++i) {
                this.seriesInfo.setLevel(i);
                if (!this.seriesInfo.isValid()) {
                    if (seriesBuckets > 1) {
                        seriesX2 += (i > 0) ? this.seriesInfo.getDefaultNumericRow().valueAt(i - 1) : 0.0;
                    }
                }
                else {
                    // Each level starts from the running x plus the previous level's height, and y
                    // restarts at the first bar's middle.
                    double seriesX3 = seriesX2 + ((i > 0) ? this.seriesInfo.getDefaultNumericRow().valueAt(i - 1) : 0.0);
                    double seriesY2 = seriesY;
                    int termInc2 = termInc;
                    final int termCount6 = this.seriesInfo.size();
                    // termInc2 marks the next labelled position, counted from the front.
                    for (int terms = 0; terms < termCount6; ++terms) {
                        if (terms == 0 || terms == termInc2) {
                            // Categories are read from last to first, so the label at the front is
                            // the last category. With 4 categories, terms 0..3 read categories 3,
                            // 2, 1 and 0.
                            termStart = this.seriesInfo.getDefaultFlag(termCount6 - terms - 1);
                            final ShapeElement series = labelTemplate.copy();
                            series.setFormulaText(this.seriesInfo.getItem(termCount6 - terms - 1));
                            series.setLabel(this.seriesInfo.getLabelOf(termCount6 - terms - 1));
                            // The height covers termStart slots times the step: bar size 10,
                            // spacing 5, flag 1 and step 2 give 30.
                            series.setHeight((barWidth + this.spacing) * termStart * termInc);
                            series.createView(this.canvas, 51);
                            // A label covering several slots moves right and up by half of the
                            // extra slots, so it sits at their middle.
                            series.setLeft(seriesX3 + (barWidth + this.spacing) * (termStart - 1) / 2.0);
                            if (this.attrs.isCategoryLabelSlanted()) {
                                series.setTop(seriesY2 - (barWidth + this.spacing) * (termStart - 1) / 2.0);
                            }
                            else {
                                series.setTop(seriesY2 - (barWidth + this.spacing) * (termStart - 1) / 2.0 - series.getTopEdge() / 2.0);
                            }
                            this.plot.zAxis.addElement(series);
                            if (i > 0) {
                                // For the second and later levels, separators run from each end of
                                // the label's slots back along x by the previous level's height.
                                divLines.appendIndex(new OZRect(seriesX3 - barWidth - ((i > 0) ? this.seriesInfo.getDefaultNumericRow().valueAt(i - 1) : 0.0), seriesY2 + barWidth / 2.0, seriesX3 - barWidth,
                                        seriesY2 + barWidth / 2.0));
                                divLines.appendIndex(new OZRect(seriesX3 - barWidth - ((i > 0) ? this.seriesInfo.getDefaultNumericRow().valueAt(i - 1) : 0.0) + (barWidth + this.spacing) * termStart
                                        - this.spacing, seriesY2 + barWidth / 2.0 - (barWidth + this.spacing) * termStart + this.spacing,
                                        seriesX3 - barWidth + (barWidth + this.spacing) * termStart - this.spacing,
                                        seriesY2 + barWidth / 2.0 - (barWidth + this.spacing) * termStart + this.spacing));
                            }
                            // Position 0 does not move the target, so the second label lands on
                            // termInc.
                            if (terms != 0) {
                                termInc2 += termInc;
                            }
                        }
                        // Steps one category along the diagonal by termStart slots, right and up
                        // by the same amount.
                        seriesX3 += (barWidth + this.spacing) * termStart;
                        seriesY2 -= (barWidth + this.spacing) * termStart;
                    }
                    if (seriesBuckets > 1) {
                        seriesX2 += (i > 0) ? this.seriesInfo.getDefaultNumericRow().valueAt(i - 1) : 0.0;
                    }
                }
            }
            // Restores level 0.
            this.seriesInfo.setLevel(0);
            if (seriesBuckets > 1) {
                // Separators go to layerFrame, as for this diagonal's value labels.
                this.plot.layerFrame.addElement(new PointsShape(divLines, OZ.makeColor(192, 192, 192), this.attrs));
            }
        }
    }

    /**
     * Adds the left value axis titles to plot.layerBackground.
     */
    protected void drawLeftAxisTitles(final ChartContext context) {
        // Category 1 marks series on the left axis; with none, neither title is drawn.
        if (!this.seriesInfo.isInCategory(1)) {
            return;
        }
        if (this.attrs.showYTopTitle()) {
            // The top title comes from style 4 with getLeftTopTitle. Its y lifts it above the plot
            // by its own top edge plus 3, then lowers it by half the depth offset.
            final ShapeElement labelTemplate = ((ShapeElement) this.attrs.labelStyles.elementAt(4)).copy();
            labelTemplate.setFormulaText(this.seriesInfo.getLeftTopTitle());
            labelTemplate.createView(this.canvas, 51);
            labelTemplate.setLeft(this.plotArea.left + OZ.max(this.leftPadding - labelTemplate.getLeftEdge() / 2.0, 0.0));
            labelTemplate.setTop(this.plotArea.top - 3.0 + this.labelOffset / 2.0 - labelTemplate.getTopEdge());
            this.plot.layerBackground.addElement(labelTemplate);
            labelTemplate.setLabel("OZ_YLeftAxisTopTitle");
        }
        // The side title comes from style 5 and is stretched over the plot height, from top +
        // labelOffset down to the x-axis line.
        if (this.attrs.showYSideTitle()) {
            final ShapeElement labelTemplate = ((ShapeElement) this.attrs.labelStyles.elementAt(5)).copy();
            labelTemplate.setFormulaText(this.seriesInfo.getLeftSideTitle());
            labelTemplate.createView(this.canvas, 51);
            labelTemplate.setLeft(this.plotArea.left);
            labelTemplate.setTop(this.plotArea.top + this.labelOffset);
            labelTemplate.setHeight(context.height - this.plotArea.top - this.plotArea.bottom - this.labelOffset - this.bottomPadding);
            this.plot.layerBackground.addElement(labelTemplate);
            labelTemplate.setLabel("OZ_YLeftAxisLeftTitle");
        }
    }

    /**
     * Right-axis titles, for series in category -1, added to plot.yRightTitles.
     */
    protected void drawRightAxisTitles(final ChartContext context) {
        if (!this.seriesInfo.isInCategory(-1)) {
            return;
        }
        if (this.attrs.showYTopTitle()) {
            final ShapeElement labelTemplate = ((ShapeElement) this.attrs.labelStyles.elementAt(4)).copy();
            labelTemplate.setFormulaText(this.seriesInfo.getRightTopTitle());
            labelTemplate.createView(this.canvas, 51);
            // The top title is centered on the plot's right edge; unlike the left one, it ignores
            // labelOffset.
            labelTemplate.setLeft(context.width - this.plotArea.right - this.rightPadding - labelTemplate.getLeftEdge() / 2.0);
            labelTemplate.setTop(this.plotArea.top - 3.0 - labelTemplate.getTopEdge());
            this.plot.yRightTitles.addElement(labelTemplate);
            labelTemplate.setLabel("OZ_YRightAxisTopTitle");
        }
        if (this.attrs.showYSideTitle()) {
            final ShapeElement labelTemplate = ((ShapeElement) this.attrs.labelStyles.elementAt(5)).copy();
            labelTemplate.setFormulaText(this.seriesInfo.getRightSideTitle());
            labelTemplate.createView(this.canvas, 51);
            // The side title sits past the right tick labels, rightLabelWidth beyond the right
            // edge, and spans from plotArea.top without the depth offset.
            labelTemplate.setLeft(context.width - this.plotArea.right - this.rightPadding + this.rightLabelWidth);
            labelTemplate.setTop(this.plotArea.top);
            labelTemplate.setHeight(context.height - this.plotArea.top - this.plotArea.bottom - this.labelOffset - this.bottomPadding);
            this.plot.yRightTitles.addElement(labelTemplate);
            labelTemplate.setLabel("OZ_YRightAxisRightTitle");
        }
    }

    /**
     * X-axis titles: a right title beside the end of the x-axis line, and a bottom title under the
     * whole plot width.
     */
    protected void drawXAxisTitles(final ChartContext context) {
        if (this.attrs.showXRightTitle()) {
            final ShapeElement labelTemplate = ((ShapeElement) this.attrs.labelStyles.elementAt(2)).copy();
            labelTemplate.setFormulaText(this.seriesInfo.getXRightTitle());
            labelTemplate.createView(this.canvas, 51);
            // The right title has three placements. With no depth it goes past the right edge and
            // its tick labels. When labelExtent2 exceeds half the depth it goes labelExtent2
            // beyond the front end of the floor; otherwise half the depth beyond it. Every case is
            // centered vertically on the floor line.
            if (this.labelOffset == 0.0) {
                labelTemplate.setLeft(context.width - this.plotArea.right - this.rightPadding + this.rightLabelWidth + 3.0);
                labelTemplate.setTop(context.height - this.plotArea.bottom - this.bottomPadding - labelTemplate.getTopEdge() / 2.0);
            }
            else if (this.labelExtent2 > this.labelOffset / 2.0) {
                labelTemplate.setLeft(context.width - this.plotArea.right - this.rightPadding - this.labelOffset + this.labelExtent2 + 3.0);
                labelTemplate.setTop(context.height - this.plotArea.bottom - this.bottomPadding - labelTemplate.getTopEdge() / 2.0);
            }
            else {
                labelTemplate.setLeft(context.width - this.plotArea.right - this.rightPadding - this.labelOffset / 2.0 + 3.0);
                labelTemplate.setTop(context.height - this.plotArea.bottom - this.bottomPadding - labelTemplate.getTopEdge() / 2.0);
            }
            this.plot.layerBackground.addElement(labelTemplate);
            labelTemplate.setLabel("OZ_XAxisRightTitle");
        }
        // The bottom title comes from style 3 and spans the plot width from the left edge. Its top
        // is set from getTopEdge() above context.height - plotArea.bottom, lowered by 2.
        if (this.attrs.showXBottomTitle()) {
            final ShapeElement labelTemplate = ((ShapeElement) this.attrs.labelStyles.elementAt(3)).copy();
            labelTemplate.setFormulaText(this.seriesInfo.getXBottomTitle());
            labelTemplate.createView(this.canvas, 51);
            labelTemplate.setLeft(this.plotArea.left + this.leftPadding);
            labelTemplate.setTop(context.height - this.plotArea.bottom - labelTemplate.getTopEdge() + 2.0);
            labelTemplate.setWidth(context.width - this.plotArea.left - this.plotArea.right - this.leftPadding - this.rightPadding);
            this.plot.layerBackground.addElement(labelTemplate);
            labelTemplate.setLabel("OZ_XAxisBottomTitle");
        }
    }

    /**
     * Ticks on the left value axis. The values come from the left axis when a series uses it.
     * Otherwise, if isMirrorYAxis is set, the right axis values are mirrored here; with neither,
     * the method returns.
     */
    protected void drawLeftTicks(final ChartContext context) {
        // The axis chosen here stays loaded in the current* fields, both for the code below and
        // for later callers.
        if (this.seriesInfo.isInCategory(1)) {
            this.setCurrentAxis(1);
        }
        else {
            if (!this.attrs.isMirrorYAxis()) {
                return;
            }
            this.setCurrentAxis(-1);
        }
        // baseY is the floor line; log ticks and non-reversed linear ticks measure upward from it.
        final double baseY = context.height - this.plotArea.bottom - this.bottomPadding;
        double labelX = this.plotArea.left + this.leftPadding;
        // Applies to flat charts crossing at the x origin. The ticks move to the x of
        // rangeLowerClamp, unless that x is NaN or already at the left edge. fixedDigits layouts
        // skip this because their positions come from slots.
        if (!this.fixedDigits && !this.attrs.is3D() && this.attrs.isCrossAtXOrigin()) {
            final double crossX = labelX + this.getChartWidth() + this.valueToOffsetOrNaN(this.rangeMax, this.rangeLowerClamp, this.rangeMin);
            if (!Double.isNaN(crossX) && crossX != labelX) {
                labelX = crossX;
            }
        }
        final int majorColor = this.attrs.getYMajorColor();
        final int minorColor = this.attrs.getYMinorColor();
        if (this.secondaryLogScale) {
            // Log ticks: minors for the partial decade below the first whole power, a major at
            // each power, minors at 2..9 times each power below the last, and minors above the
            // last power up to currentMax. With currentMin 5 and currentMax 2000, the minors are 5
            // to 9, the majors 10, 100 and 1000, then minors 20..90 and 200..900, and finally 2000
            // only, since 3000 exceeds the maximum.
            final double logInc = Math.floor(Math.log10(this.currentMax)) - Math.ceil(Math.log10(this.currentMin));
            // decade starts one power below the first whole power, so the first loop can fill the
            // partial decade above currentMin.
            double decade = Math.pow(10.0, Math.ceil(Math.log10(this.currentMin)) - 1.0);
            // Minor values below currentMin are skipped, so only the part of the partial decade
            // inside the axis is marked.
            for (int i = 2; i <= 9; ++i) {
                if (!(decade * i < this.currentMin)) {
                    final double labelY = baseY - this.valueToOffsetAlt(this.currentMax, decade * i, this.currentMin);
                    this.drawLeftTick(this.attrs.getYMinorTickType(), (int) this.attrs.getYMinorTickLength(), minorColor, labelX, labelY);
                }
            }
            // i runs to logInc inclusive, so every whole power inside the range gets a major tick.
            for (int i = 0; i <= logInc; ++i) {
                decade = Math.pow(10.0, Math.ceil(Math.log10(this.currentMin)) + i);
                final double labelY = baseY - this.valueToOffsetAlt(this.currentMax, decade, this.currentMin);
                this.drawLeftTick(this.attrs.getYMajorTickType(), (int) this.attrs.getYMajorTickLength(), majorColor, labelX, labelY);
                // Minors between powers stop at the last power; the trailing loop below covers the
                // rest up to currentMax.
                if (i < logInc) {
                    for (int j = 2; j <= 9; ++j) {
                        final double minorY = baseY - this.valueToOffsetAlt(this.currentMax, decade * j, this.currentMin);
                        this.drawLeftTick(this.attrs.getYMinorTickType(), (int) this.attrs.getYMinorTickLength(), minorColor, labelX, minorY);
                    }
                }
            }
            // After the loop, decade holds the last whole power; with logInc 0 no trailing minors
            // are drawn.
            if (logInc > 0.0) {
                for (int i = 2; i <= 9; ++i) {
                    if (!(decade * i > this.currentMax)) {
                        final double minorY = baseY - this.valueToOffsetAlt(this.currentMax, decade * i, this.currentMin);
                        this.drawLeftTick(this.attrs.getYMinorTickType(), (int) this.attrs.getYMinorTickLength(), minorColor, labelX, minorY);
                    }
                }
            }
        }
        else {
            // Linear ticks: majors at tick 0 and at every termInc-th tick, and among the ticks
            // between them, a minor on every density-th one. With step 4 and minor interval 2,
            // majors fall on 0, 4 and 8, and minors on 2, 6 and 10.
            final int termInc = this.attrs.getYStep();
            final int density = this.attrs.getYMinorInterval();
            int terms = 0;
            int stride = termInc;
            // currentTickCount intervals give currentTickCount + 1 tick positions, currentInterval
            // apart.
            for (int i = 0; i <= this.currentTickCount; ++i) {
                double labelY3;
                // In reversed mode ticks run downward from the top, starting labelOffset below it;
                // otherwise they run upward from the baseline.
                if (this.reversed) {
                    labelY3 = this.plotArea.top + this.labelOffset + this.currentInterval * i;
                }
                else {
                    labelY3 = baseY - this.currentInterval * i;
                }
                if (i != 0 && i != stride) {
                    // terms counts ticks since the last major, and each major resets it to 0.
                    if ((terms + 1) % density == 0) {
                        ++terms;
                        this.drawLeftTick(this.attrs.getYMinorTickType(), (int) this.attrs.getYMinorTickLength(), minorColor, labelX, labelY3);
                    }
                    else {
                        ++terms;
                    }
                }
                else {
                    // A major moves the target on by one step; tick 0 leaves it at termInc.
                    this.drawLeftTick(this.attrs.getYMajorTickType(), (int) this.attrs.getYMajorTickLength(), majorColor, labelX, labelY3);
                    if (i != 0) {
                        stride += termInc;
                    }
                    terms = 0;
                }
            }
        }
        // Adds an extra major tick at currentMinOverride when it is a number and not already at
        // the baseline. It uses the current* fields of the axis chosen above.
        final double markerY = baseY - this.valueToOffsetAltOrNaN(this.currentMax, this.currentMinOverride, this.currentMin);
        if (!Double.isNaN(markerY) && markerY != baseY) {
            this.drawLeftTick(this.attrs.getYMajorTickType(), (int) this.attrs.getYMajorTickLength(), majorColor, labelX, markerY);
        }
    }

    /**
     * Mirror of drawLeftTicks for the right axis, at the plot's right edge. The right axis falls
     * back to the left axis values when only the mirror flag applies. There is no crossing
     * adjustment here.
     */
    protected void drawRightTicks(final ChartContext context) {
        if (this.seriesInfo.isInCategory(-1)) {
            this.setCurrentAxis(-1);
        }
        else {
            if (!this.attrs.isMirrorYAxis()) {
                return;
            }
            this.setCurrentAxis(1);
        }
        final double baseX = context.width - this.plotArea.right - this.rightPadding;
        // The baseline is raised by labelOffset, to the back edge of the floor.
        final double baseY = context.height - this.plotArea.bottom - this.bottomPadding - this.labelOffset;
        final int majorColor = this.attrs.getYMajorColor();
        final int minorColor = this.attrs.getYMinorColor();
        // Log and linear tick rules are the same as in drawLeftTicks.
        if (this.secondaryLogScale) {
            final double logInc = Math.floor(Math.log10(this.currentMax)) - Math.ceil(Math.log10(this.currentMin));
            double decade = Math.pow(10.0, Math.ceil(Math.log10(this.currentMin)) - 1.0);
            for (int i = 2; i <= 9; ++i) {
                if (!(decade * i < this.currentMin)) {
                    final double labelY = baseY - this.valueToOffsetAlt(this.currentMax, decade * i, this.currentMin);
                    this.drawRightTick(this.attrs.getYMinorTickType(), (int) this.attrs.getYMinorTickLength(), minorColor, baseX, labelY);
                }
            }
            for (int i = 0; i <= logInc; ++i) {
                decade = Math.pow(10.0, Math.ceil(Math.log10(this.currentMin)) + i);
                final double labelY = baseY - this.valueToOffsetAlt(this.currentMax, decade, this.currentMin);
                this.drawRightTick(this.attrs.getYMajorTickType(), (int) this.attrs.getYMajorTickLength(), majorColor, baseX, labelY);
                if (i < logInc) {
                    for (int j = 2; j <= 9; ++j) {
                        final double minorY = baseY - this.valueToOffsetAlt(this.currentMax, decade * j, this.currentMin);
                        this.drawRightTick(this.attrs.getYMinorTickType(), (int) this.attrs.getYMinorTickLength(), minorColor, baseX, minorY);
                    }
                }
            }
            if (logInc > 0.0) {
                for (int i = 2; i <= 9; ++i) {
                    if (!(decade * i > this.currentMax)) {
                        final double minorY = baseY - this.valueToOffsetAlt(this.currentMax, decade * i, this.currentMin);
                        this.drawRightTick(this.attrs.getYMinorTickType(), (int) this.attrs.getYMinorTickLength(), minorColor, baseX, minorY);
                    }
                }
            }
        }
        else {
            final int termInc = this.attrs.getYStep();
            final int density = this.attrs.getYMinorInterval();
            int terms = 0;
            int stride = termInc;
            for (int i = 0; i <= this.currentTickCount; ++i) {
                double labelY3;
                // Reversed ticks start at plotArea.top itself, with no depth offset.
                if (this.reversed) {
                    labelY3 = this.plotArea.top + this.currentInterval * i;
                }
                else {
                    labelY3 = baseY - this.currentInterval * i;
                }
                if (i != 0 && i != stride) {
                    if ((terms + 1) % density == 0) {
                        ++terms;
                        this.drawRightTick(this.attrs.getYMinorTickType(), (int) this.attrs.getYMinorTickLength(), minorColor, baseX, labelY3);
                    }
                    else {
                        ++terms;
                    }
                }
                else {
                    this.drawRightTick(this.attrs.getYMajorTickType(), (int) this.attrs.getYMajorTickLength(), majorColor, baseX, labelY3);
                    if (i != 0) {
                        stride += termInc;
                    }
                    terms = 0;
                }
            }
        }
        // Marker tick at currentMinOverride of the axis chosen above, skipped when it is NaN or at
        // the baseline.
        final double markerY = baseY - this.valueToOffsetAltOrNaN(this.currentMax, this.currentMinOverride, this.currentMin);
        if (!Double.isNaN(markerY) && markerY != baseY) {
            this.drawRightTick(this.attrs.getYMajorTickType(), (int) this.attrs.getYMajorTickLength(), majorColor, baseX, markerY);
        }
    }

    /**
     * Ticks along the 3D depth diagonal, drawn through drawRightTick at points that move right and
     * up by equal amounts from the diagonal's front end. Reversed charts get value ticks here.
     * Otherwise, for charts where supportsLabels holds, there is one category tick per bar slot.
     */
    protected void drawGridLines(final ChartContext context) {
        if (this.reversed) {
            final int majorColor = this.attrs.getXMajorColor();
            final int minorColor = this.attrs.getXMinorColor();
            final int termCount = this.attrs.getValueStep();
            // baseX is the right edge minus labelOffset, the front end of the diagonal.
            final double baseX = context.width - this.plotArea.right - this.rightPadding - this.labelOffset;
            final double baseY = context.height - this.plotArea.bottom - this.bottomPadding;
            final int density = this.attrs.getValueMinorInterval();
            int terms = 0;
            if (this.fixedDigits) {
                // Slot ticks: one at the start, one at each boundary inside, and one at the end.
                // isPeriodic(i, termCount) picks the majors, and the remaining boundaries take a
                // minor on every density-th one.
                final int seriesCount = this.getVisibleCount();
                this.drawRightTick(this.attrs.getXMajorTickType(), (int) this.attrs.getXMajorTickLength(), majorColor, baseX, baseY);
                // Each slot moves one unitSize right and one unitSize up.
                double gridX = baseX + this.unitSize;
                double gridY = baseY - this.unitSize;
                for (int i = 1; i < seriesCount; ++i) {
                    if (this.seriesInfo.isPeriodic(i, termCount)) {
                        this.drawRightTick(this.attrs.getXMajorTickType(), (int) this.attrs.getXMajorTickLength(), majorColor, gridX, gridY);
                        terms = 0;
                    }
                    else if ((terms + 1) % density == 0) {
                        ++terms;
                        this.drawRightTick(this.attrs.getXMinorTickType(), (int) this.attrs.getXMinorTickLength(), minorColor, gridX, gridY);
                    }
                    else {
                        ++terms;
                    }
                    gridX += this.unitSize;
                    gridY -= this.unitSize;
                }
                // Closing major tick after the last inner boundary.
                this.drawRightTick(this.attrs.getXMajorTickType(), (int) this.attrs.getXMajorTickLength(), majorColor, gridX, gridY);
            }
            else if (this.attrs.getValueType() == 3) {
                int termInc = termCount;
                final ZonedCalendar calendar = new ZonedCalendar(this.attrs.resources);
                calendar.setTime((long) this.rangeMin);
                // The calendar moves one date unit per tick, while the label loops move termCount
                // units per label.
                for (int j = 0; j <= this.rangeTickCount; ++j) {
                    final double dateValue = calendar.nextValue();
                    final double gridX = baseX + this.valueToOffset(this.rangeMax, dateValue, this.rangeMin);
                    final double gridY = baseY - this.valueToOffset(this.rangeMax, dateValue, this.rangeMin);
                    calendar.advance(this.attrs.getDateUnit(), 1);
                    if (j != 0 && j != termInc) {
                        if ((terms + 1) % density == 0) {
                            ++terms;
                            this.drawRightTick(this.attrs.getXMinorTickType(), (int) this.attrs.getXMinorTickLength(), minorColor, gridX, gridY);
                        }
                        else {
                            ++terms;
                        }
                    }
                    else {
                        this.drawRightTick(this.attrs.getXMajorTickType(), (int) this.attrs.getXMajorTickLength(), majorColor, gridX, gridY);
                        if (j > 0) {
                            termInc += termCount;
                        }
                        terms = 0;
                    }
                }
                // Marker tick at rangeLowerClamp, skipped when it falls exactly on the start
                // point.
                final double markerX = baseX + this.valueToOffset(this.rangeMax, this.rangeLowerClamp, this.rangeMin);
                if (markerX != baseX) {
                    final double markerY = baseY - this.valueToOffset(this.rangeMax, this.rangeLowerClamp, this.rangeMin);
                    this.drawRightTick(this.attrs.getXMajorTickType(), (int) this.attrs.getXMajorTickLength(), majorColor, markerX, markerY);
                }
            }
            else {
                // Same decade pattern as the left-axis log ticks, on the range values and along
                // the diagonal.
                if (this.primaryLogScale) {
                    final double logInc = Math.floor(Math.log10(this.rangeMax)) - Math.ceil(Math.log10(this.rangeMin));
                    double decade = Math.pow(10.0, Math.ceil(Math.log10(this.rangeMin)) - 1.0);
                    for (int i = 2; i <= 9; ++i) {
                        if (!(decade * i < this.rangeMin)) {
                            final double offset = this.valueToOffset(this.rangeMax, decade * i, this.rangeMin);
                            this.drawRightTick(this.attrs.getXMinorTickType(), (int) this.attrs.getXMinorTickLength(), minorColor, baseX + offset, baseY - offset);
                        }
                    }
                    for (int i = 0; i <= logInc; ++i) {
                        decade = Math.pow(10.0, Math.ceil(Math.log10(this.rangeMin)) + i);
                        final double offset = this.valueToOffset(this.rangeMax, decade, this.rangeMin);
                        this.drawRightTick(this.attrs.getXMajorTickType(), (int) this.attrs.getXMajorTickLength(), majorColor, baseX + offset, baseY - offset);
                        if (i < logInc) {
                            for (int j = 2; j <= 9; ++j) {
                                final double minorOffset = this.valueToOffset(this.rangeMax, decade * j, this.rangeMin);
                                this.drawRightTick(this.attrs.getXMinorTickType(), (int) this.attrs.getXMinorTickLength(), minorColor, baseX + minorOffset, baseY - minorOffset);
                            }
                        }
                    }
                    if (logInc > 0.0) {
                        for (int i = 2; i <= 9; ++i) {
                            if (!(decade * i > this.rangeMax)) {
                                final double offset = this.valueToOffset(this.rangeMax, decade * i, this.rangeMin);
                                this.drawRightTick(this.attrs.getXMinorTickType(), (int) this.attrs.getXMinorTickLength(), minorColor, baseX + offset, baseY - offset);
                            }
                        }
                    }
                }
                else {
                    // Linear ticks at unitSize steps along the diagonal, with the same major and
                    // minor rule.
                    int termIndex = termCount;
                    for (int i = 0; i <= this.rangeTickCount; ++i) {
                        // Tick i lies unitSize * i along the diagonal in both x and y.
                        final double gridX = baseX + this.unitSize * i;
                        final double gridY = baseY - this.unitSize * i;
                        if (i != 0 && i != termIndex) {
                            if ((terms + 1) % density == 0) {
                                ++terms;
                                this.drawRightTick(this.attrs.getXMinorTickType(), (int) this.attrs.getXMinorTickLength(), minorColor, gridX, gridY);
                            }
                            else {
                                ++terms;
                            }
                        }
                        else {
                            this.drawRightTick(this.attrs.getXMajorTickType(), (int) this.attrs.getXMajorTickLength(), majorColor, gridX, gridY);
                            if (i > 0) {
                                termIndex += termCount;
                            }
                            terms = 0;
                        }
                    }
                }
                // Marker at rangeLowerClamp, skipped when it is exactly at baseX.
                final double markerX = baseX + this.valueToOffset(this.rangeMax, this.rangeLowerClamp, this.rangeMin);
                if (markerX != baseX) {
                    final double markerY = baseY - this.valueToOffset(this.rangeMax, this.rangeLowerClamp, this.rangeMin);
                    this.drawRightTick(this.attrs.getXMajorTickType(), (int) this.attrs.getXMajorTickLength(), majorColor, markerX, markerY);
                }
            }
        }
        else if (this.supportsLabels()) {
            // Category ticks start at the middle of the first bar, half a bar size right of and
            // above the diagonal's front end.
            final double termWidth = this.attrs.getBarSize();
            final int termInc = this.attrs.getCategoryStep();
            final int density = this.attrs.getCategoryMinorInterval();
            int terms = 0;
            final int majorColor = this.attrs.getCategoryMajorColor();
            final int minorColor = this.attrs.getCategoryMinorColor();
            double baseX = context.width - this.plotArea.right - this.rightPadding - this.labelOffset + termWidth / 2.0;
            double baseY = context.height - this.plotArea.bottom - this.bottomPadding - termWidth / 2.0;
            final int groupCount = this.seriesInfo.size();
            int stride = termInc;
            // Same major and minor rule over the categories, with majors on category 0 and every
            // termInc-th category.
            for (int j = 0; j < groupCount; ++j) {
                if (j != 0 && j != stride) {
                    if ((terms + 1) % density == 0) {
                        ++terms;
                        this.drawRightTick(this.attrs.getCategoryMinorTickType(), (int) this.attrs.getCategoryMinorTickLength(), minorColor, baseX, baseY);
                    }
                    else {
                        ++terms;
                    }
                }
                else {
                    this.drawRightTick(this.attrs.getCategoryMajorTickType(), (int) this.attrs.getCategoryMajorTickLength(), majorColor, baseX, baseY);
                    if (j > 0) {
                        stride += termInc;
                    }
                    terms = 0;
                }
                // Each category moves one bar size plus spacing along the diagonal, matching the
                // category labels there.
                baseX += termWidth + this.spacing;
                baseY -= termWidth + this.spacing;
            }
        }
    }

    /**
     * Numeric labels for the left value axis, added to plot.yLeftAxis. Nothing is drawn unless a
     * series uses the left axis.
     */
    protected void drawLeftTickLabels(final ChartContext context) {
        if (!this.seriesInfo.isInCategory(1)) {
            return;
        }
        // Loads the left axis into the current* fields for all the code below.
        this.setCurrentAxis(1);
        // Labels appear only when precision is positive and left labels are switched on.
        if (this.precision > 0 && this.attrs.showLeftLabels()) {
            final double markerY = context.height - this.plotArea.bottom - this.bottomPadding;
            // Labels sit in a column leftLabelWidth wide, just left of the axis line. When
            // crossing at the x origin, labelX becomes the crossing x itself, with no width
            // subtracted.
            double labelX = this.plotArea.left + this.leftPadding - this.leftLabelWidth;
            if (!this.fixedDigits && !this.attrs.is3D() && this.attrs.isCrossAtXOrigin()) {
                final double crossX = labelX + this.getChartWidth() + this.valueToOffsetOrNaN(this.rangeMax, this.rangeLowerClamp, this.rangeMin);
                if (!Double.isNaN(crossX) && crossX != labelX) {
                    labelX = crossX;
                }
            }
            final int termInc = this.attrs.getYStep();
            int termStart = termInc;
            boolean markerVisible = false;
            // Style 7, rotated 45 degrees when slanted, otherwise given setEnabled5(true).
            final ShapeElement labelTemplate = ((ShapeElement) this.attrs.labelStyles.elementAt(7)).copy();
            if (this.attrs.isLeftLabelSlanted()) {
                labelTemplate.setRotation(45);
            }
            else {
                labelTemplate.setEnabled5(true);
            }
            if (this.secondaryLogScale) {
                // Each log label gets the full axis height divided by the number of whole decades:
                // for currentMin 1 and currentMax 1000 with 6 intervals of 40, that is 240 / 3 =
                // 80.
                double logInc = this.currentInterval * this.currentTickCount;
                final double span = Math.floor(Math.log10(this.currentMax)) - Math.ceil(Math.log10(this.currentMin));
                if (span != 0.0) {
                    logInc /= span;
                }
                // One label per whole power of ten, starting at the first power at or above
                // currentMin. A NaN value, such as one produced from a NaN currentMin, gets empty
                // text.
                for (int i = 0; i <= span; ++i) {
                    final ShapeElement labelTemplate2 = labelTemplate.copy();
                    final double labelValue = Math.pow(10.0, Math.ceil(Math.log10(this.currentMin)) + i);
                    if (!Double.isNaN(labelValue)) {
                        labelTemplate2.setFormulaText(OZ.formatNumber(Double.valueOf(labelValue)));
                    }
                    else {
                        labelTemplate2.setFormulaText("");
                    }
                    labelTemplate2.setHeight(logInc);
                    labelTemplate2.createView(this.canvas, 51);
                    labelTemplate2.setWidth(this.leftLabelWidth);
                    labelTemplate2.setLeft(labelX);
                    // The y comes from valueToOffsetAlt on the current axis; unslanted labels rise
                    // by half their top edge to center on the tick.
                    final double labelOffset = this.valueToOffsetAlt(this.currentMax, labelValue, this.currentMin);
                    if (this.attrs.isLeftLabelSlanted()) {
                        labelTemplate2.setTop(markerY - labelOffset);
                    }
                    else {
                        labelTemplate2.setTop(markerY - labelOffset - labelTemplate2.getTopEdge() / 2.0);
                    }
                    this.plot.yLeftAxis.addElement(labelTemplate2);
                    if (this.currentMinOverride == labelValue) {
                        markerVisible = true;
                    }
                }
            }
            else {
                // Linear labels go on tick 0 and every termInc-th tick, with the value currentMin
                // + currentStep * i.
                for (int i = 0; i <= this.currentTickCount; ++i) {
                    if (i == 0 || i == termStart) {
                        final ShapeElement labelTemplate2 = labelTemplate.copy();
                        final double labelValue = this.currentStep * i + this.currentMin;
                        if (!Double.isNaN(labelValue)) {
                            labelTemplate2.setFormulaText(OZ.formatNumber(Double.valueOf(labelValue)));
                        }
                        else {
                            labelTemplate2.setFormulaText("");
                        }
                        // Linear labels are termInc intervals tall, the distance to the next
                        // label.
                        labelTemplate2.setHeight(this.currentInterval * termInc);
                        labelTemplate2.createView(this.canvas, 51);
                        labelTemplate2.setWidth(this.leftLabelWidth);
                        labelTemplate2.setLeft(labelX);
                        if (this.attrs.isLeftLabelSlanted()) {
                            // Reversed axes count from the top down, starting labelOffset below
                            // plotArea.top, matching drawLeftTicks.
                            if (this.reversed) {
                                labelTemplate2.setTop(this.plotArea.top + this.labelOffset + this.currentInterval * i);
                            }
                            else {
                                labelTemplate2.setTop(markerY - this.currentInterval * i);
                            }
                        }
                        else if (this.reversed) {
                            labelTemplate2.setTop(this.plotArea.top + this.labelOffset + this.currentInterval * i - labelTemplate2.getTopEdge() / 2.0);
                        }
                        else {
                            labelTemplate2.setTop(markerY - this.currentInterval * i - labelTemplate2.getTopEdge() / 2.0);
                        }
                        this.plot.yLeftAxis.addElement(labelTemplate2);
                        // An exact comparison with the computed tick value decides whether the
                        // currentMinOverride label is already present.
                        if (this.currentMinOverride == this.currentStep * i + this.currentMin) {
                            markerVisible = true;
                        }
                        if (i != 0) {
                            termStart += termInc;
                        }
                    }
                }
                // Only the linear path adds a label for an unmatched currentMinOverride, placed by
                // value. A NaN override gets empty text.
                if (!markerVisible) {
                    final ShapeElement labelTemplate2 = labelTemplate.copy();
                    if (!Double.isNaN(this.currentMinOverride)) {
                        labelTemplate2.setFormulaText(OZ.formatNumber(Double.valueOf(this.currentMinOverride)));
                    }
                    else {
                        labelTemplate2.setFormulaText("");
                    }
                    labelTemplate2.setHeight(this.currentInterval * termInc);
                    labelTemplate2.createView(this.canvas, 51);
                    labelTemplate2.setWidth(this.leftLabelWidth);
                    labelTemplate2.setLeft(labelX);
                    if (this.attrs.isLeftLabelSlanted()) {
                        labelTemplate2.setTop(markerY - this.valueToOffsetAlt(this.currentMax, this.currentMinOverride, this.currentMin));
                    }
                    else {
                        labelTemplate2.setTop(markerY - this.valueToOffsetAlt(this.currentMax, this.currentMinOverride, this.currentMin) - labelTemplate2.getTopEdge() / 2.0);
                    }
                    this.plot.yLeftAxis.addElement(labelTemplate2);
                }
            }
        }
    }

    /**
     * Right-axis counterpart of drawLeftTickLabels, using the category -1 axis and style 12.
     * Labels sit two units right of the plot's right edge.
     */
    protected void drawRightTickLabels(final ChartContext context) {
        if (!this.seriesInfo.isInCategory(-1)) {
            return;
        }
        this.setCurrentAxis(-1);
        if (this.precision > 0 && this.attrs.showRightLabels()) {
            final double baseX = context.width - this.plotArea.right - this.rightPadding;
            // The baseline is labelOffset higher, at the back edge of the floor.
            final double markerY = context.height - this.plotArea.bottom - this.bottomPadding - this.labelOffset;
            final int termInc = this.attrs.getYStep();
            int termStart = termInc;
            boolean markerVisible = false;
            final ShapeElement labelTemplate = ((ShapeElement) this.attrs.labelStyles.elementAt(12)).copy();
            if (this.attrs.isRightLabelSlanted()) {
                labelTemplate.setRotation(45);
            }
            else {
                labelTemplate.setEnabled5(true);
            }
            if (this.secondaryLogScale) {
                double logInc = this.currentInterval * this.currentTickCount;
                final double span = Math.floor(Math.log10(this.currentMax)) - Math.ceil(Math.log10(this.currentMin));
                if (span != 0.0) {
                    logInc /= span;
                }
                for (int i = 0; i <= span; ++i) {
                    final ShapeElement labelTemplate2 = labelTemplate.copy();
                    final double labelValue = Math.pow(10.0, Math.ceil(Math.log10(this.currentMin)) + i);
                    if (!Double.isNaN(labelValue)) {
                        labelTemplate2.setFormulaText(OZ.formatNumber(Double.valueOf(labelValue)));
                    }
                    else {
                        labelTemplate2.setFormulaText("");
                    }
                    labelTemplate2.setHeight(logInc);
                    labelTemplate2.createView(this.canvas, 51);
                    labelTemplate2.setWidth(this.rightLabelWidth);
                    labelTemplate2.setLeft(baseX + 2.0);
                    final double labelOffset = this.valueToOffsetAlt(this.currentMax, labelValue, this.currentMin);
                    // Slanted right labels rise by their whole top edge, unslanted ones by half.
                    if (this.attrs.isRightLabelSlanted()) {
                        labelTemplate2.setTop(markerY - labelOffset - labelTemplate2.getTopEdge());
                    }
                    else {
                        labelTemplate2.setTop(markerY - labelOffset - labelTemplate2.getTopEdge() / 2.0);
                    }
                    this.plot.yRightAxis.addElement(labelTemplate2);
                    if (this.currentMinOverride == labelValue) {
                        markerVisible = true;
                    }
                }
            }
            else {
                for (int i = 0; i <= this.currentTickCount; ++i) {
                    if (i == 0 || i == termStart) {
                        final ShapeElement labelTemplate2 = labelTemplate.copy();
                        final double labelValue = this.currentStep * i + this.currentMin;
                        if (!Double.isNaN(labelValue)) {
                            labelTemplate2.setFormulaText(OZ.formatNumber(Double.valueOf(labelValue)));
                        }
                        else {
                            labelTemplate2.setFormulaText("");
                        }
                        labelTemplate2.setHeight(this.currentInterval * termInc);
                        labelTemplate2.createView(this.canvas, 51);
                        labelTemplate2.setWidth(this.rightLabelWidth);
                        labelTemplate2.setLeft(baseX + 2.0);
                        if (this.attrs.isRightLabelSlanted()) {
                            if (this.reversed) {
                                labelTemplate2.setTop(this.plotArea.top + this.currentInterval * i - labelTemplate2.getTopEdge());
                            }
                            else {
                                labelTemplate2.setTop(markerY - this.currentInterval * i - labelTemplate2.getTopEdge());
                            }
                        }
                        else if (this.reversed) {
                            labelTemplate2.setTop(this.plotArea.top + this.currentInterval * i - labelTemplate2.getTopEdge() / 2.0);
                        }
                        else {
                            labelTemplate2.setTop(markerY - this.currentInterval * i - labelTemplate2.getTopEdge() / 2.0);
                        }
                        this.plot.yRightAxis.addElement(labelTemplate2);
                        if (this.currentMinOverride == this.currentStep * i + this.currentMin) {
                            markerVisible = true;
                        }
                        if (i != 0) {
                            termStart += termInc;
                        }
                    }
                }
                if (!markerVisible) {
                    final ShapeElement labelTemplate2 = labelTemplate.copy();
                    if (!Double.isNaN(this.currentMinOverride)) {
                        labelTemplate2.setFormulaText(OZ.formatNumber(Double.valueOf(this.currentMinOverride)));
                    }
                    else {
                        labelTemplate2.setFormulaText("");
                    }
                    labelTemplate2.setHeight(this.currentInterval * termInc);
                    labelTemplate2.createView(this.canvas, 51);
                    labelTemplate2.setWidth(this.rightLabelWidth);
                    labelTemplate2.setLeft(baseX + 2.0);
                    if (this.attrs.isRightLabelSlanted()) {
                        labelTemplate2.setTop(markerY - this.valueToOffsetAlt(this.currentMax, this.currentMinOverride, this.currentMin) - labelTemplate2.getTopEdge());
                    }
                    else {
                        labelTemplate2.setTop(markerY - this.valueToOffsetAlt(this.currentMax, this.currentMinOverride, this.currentMin) - labelTemplate2.getTopEdge() / 2.0);
                    }
                    this.plot.yRightAxis.addElement(labelTemplate2);
                }
            }
        }
    }

    /**
     * Ticks along the bottom edge, plus matching ticks on the top back edge when showTopLine is
     * set. Reversed charts get one category tick per bar. Other charts get value ticks that follow
     * the slot, date, log or linear layout of the bottom labels.
     */
    protected void drawMarkers(final ChartContext context) {
        final boolean topSide = this.attrs.showTopLine();
        final double labelX = this.plotArea.left + this.leftPadding;
        double bottomY = context.height - this.plotArea.bottom - this.bottomPadding;
        // Reversed charts: categories run along the bottom edge.
        if (this.reversed) {
            double tickX = labelX + this.getChartWidth();
            final int groupCount = this.seriesInfo.size();
            // No categories means no ticks, and this also keeps the divisor from becoming -1.
            if (groupCount <= 0) {
                return;
            }
            final int termInc = this.attrs.getCategoryStep();
            final int density = this.attrs.getCategoryMinorInterval();
            int pos = 0;
            final int majorColor = this.attrs.getCategoryMajorColor();
            final int minorColor = this.attrs.getCategoryMinorColor();
            // Same slot split as drawSeriesBars, but here gapWidth is one part and divOffset two.
            // Each category advances three parts, and the tick sits at the middle of the two-part
            // bar. With 220 units and 4 categories the part is 20, and ticks fall 20, 80, 140 and
            // 200 from the start.
            final double gapWidth = (context.width - this.plotArea.right - this.plotArea.left - this.leftPadding - this.rightPadding - this.getChartWidth() - this.getChartHeight() - this.labelOffset + this.plot.depth) / (3 * groupCount - 1);
            final double divOffset = gapWidth * 2.0;
            final int groupCount2 = this.seriesInfo.size();
            int stride = termInc;
            for (int j = 0; j < groupCount2; ++j) {
                if (j != 0 && j != stride) {
                    if ((pos + 1) % density == 0) {
                        ++pos;
                        // Ticks go to the middle of each category's bar, half of divOffset past
                        // the slot start.
                        this.drawBottomTick(this.attrs.getCategoryMinorTickType(), (int) this.attrs.getCategoryMinorTickLength(), minorColor, tickX + divOffset / 2.0, bottomY);
                    }
                    else {
                        ++pos;
                    }
                }
                else {
                    this.drawBottomTick(this.attrs.getCategoryMajorTickType(), (int) this.attrs.getCategoryMajorTickLength(), majorColor, tickX + divOffset / 2.0, bottomY);
                    if (j > 0) {
                        stride += termInc;
                    }
                    pos = 0;
                }
                tickX += divOffset + gapWidth;
            }
        }
        else {
            // Same crossing rule as drawSeriesBars: bottomY moves to the y of currentMinOverride
            // on the value axes present, and the axis set last stays loaded.
            if (!this.attrs.is3D() && this.attrs.isCrossAtYOrigin()) {
                double leftCross = Double.NaN;
                double rightCross = Double.NaN;
                if (this.seriesInfo.isInCategory(1)) {
                    this.setCurrentAxis(1);
                    leftCross = bottomY - this.valueToOffsetAltOrNaN(this.currentMax, this.currentMinOverride, this.currentMin);
                }
                if (this.seriesInfo.isInCategory(-1)) {
                    this.setCurrentAxis(-1);
                    rightCross = bottomY - this.valueToOffsetAltOrNaN(this.currentMax, this.currentMinOverride, this.currentMin);
                }
                double crossY = 0.0;
                if (!Double.isNaN(leftCross) && leftCross != bottomY) {
                    crossY = OZ.max(crossY, leftCross);
                }
                if (!Double.isNaN(rightCross) && rightCross != bottomY) {
                    crossY = OZ.max(crossY, rightCross);
                }
                if (crossY > 0.0) {
                    bottomY = crossY;
                }
            }
            final int majorColor = this.attrs.getXMajorColor();
            final int minorColor = this.attrs.getXMinorColor();
            final int termCount = this.attrs.getValueStep();
            final int density = this.attrs.getValueMinorInterval();
            int pos = 0;
            // Slot ticks at each slot boundary from startX, moving left when inverted.
            if (this.fixedDigits) {
                // getVisibleCount slots give count + 1 boundary ticks: the start, count - 1 inner
                // ones, and the closing one.
                final int count = this.getVisibleCount();
                double startX = labelX + this.getChartWidth();
                // When inverted, the start moves rangeMax further right and the ticks walk left,
                // as the labels do.
                if (this.inverted) {
                    startX += this.rangeMax;
                }
                this.drawBottomTick(this.attrs.getXMajorTickType(), (int) this.attrs.getXMajorTickLength(), majorColor, startX, bottomY);
                if (topSide) {
                    // Top ticks shift right by labelOffset to the back edge and sit at
                    // plotArea.top.
                    this.drawTopTick(this.attrs.getXMajorTickType(), (int) this.attrs.getXMajorTickLength(), majorColor, startX + this.labelOffset, this.plotArea.top);
                }
                double tickX;
                if (this.inverted) {
                    tickX = startX - this.unitSize;
                }
                else {
                    tickX = startX + this.unitSize;
                }
                // isPeriodic picks the majors among inner boundaries; minors go on every
                // density-th one between them.
                for (int i = 1; i < count; ++i) {
                    if (this.seriesInfo.isPeriodic(i, termCount)) {
                        this.drawBottomTick(this.attrs.getXMajorTickType(), (int) this.attrs.getXMajorTickLength(), majorColor, tickX, bottomY);
                        if (topSide) {
                            this.drawTopTick(this.attrs.getXMajorTickType(), (int) this.attrs.getXMajorTickLength(), majorColor, tickX + this.labelOffset, this.plotArea.top);
                        }
                        pos = 0;
                    }
                    else if ((pos + 1) % density == 0) {
                        ++pos;
                        this.drawBottomTick(this.attrs.getXMinorTickType(), (int) this.attrs.getXMinorTickLength(), minorColor, tickX, bottomY);
                        if (topSide) {
                            this.drawTopTick(this.attrs.getXMinorTickType(), (int) this.attrs.getXMinorTickLength(), minorColor, tickX + this.labelOffset, this.plotArea.top);
                        }
                    }
                    else {
                        ++pos;
                    }
                    if (this.inverted) {
                        tickX -= this.unitSize;
                    }
                    else {
                        tickX += this.unitSize;
                    }
                }
                // Closing tick at the last boundary.
                this.drawBottomTick(this.attrs.getXMajorTickType(), (int) this.attrs.getXMajorTickLength(), majorColor, tickX, bottomY);
                if (topSide) {
                    this.drawTopTick(this.attrs.getXMajorTickType(), (int) this.attrs.getXMajorTickLength(), majorColor, tickX + this.labelOffset, this.plotArea.top);
                }
            }
            else if (this.attrs.getValueType() == 3) {
                final double startX = labelX + this.getChartWidth();
                int stride = termCount;
                final ZonedCalendar calendar = new ZonedCalendar(this.attrs.resources);
                calendar.setTime((long) this.rangeMin);
                for (int i = 0; i <= this.rangeTickCount; ++i) {
                    final double dateValue = calendar.nextValue();
                    final double tickX = startX + this.valueToOffset(this.rangeMax, dateValue, this.rangeMin);
                    // The calendar steps one unit per tick, after the position has been taken.
                    calendar.advance(this.attrs.getDateUnit(), 1);
                    if (i != 0 && i != stride) {
                        if ((pos + 1) % density == 0) {
                            ++pos;
                            this.drawBottomTick(this.attrs.getXMinorTickType(), (int) this.attrs.getXMinorTickLength(), minorColor, tickX, bottomY);
                            if (topSide) {
                                this.drawTopTick(this.attrs.getXMinorTickType(), (int) this.attrs.getXMinorTickLength(), minorColor, tickX + this.labelOffset, this.plotArea.top);
                            }
                        }
                        else {
                            ++pos;
                        }
                    }
                    else {
                        this.drawBottomTick(this.attrs.getXMajorTickType(), (int) this.attrs.getXMajorTickLength(), majorColor, tickX, bottomY);
                        if (topSide) {
                            this.drawTopTick(this.attrs.getXMajorTickType(), (int) this.attrs.getXMajorTickLength(), majorColor, tickX + this.labelOffset, this.plotArea.top);
                        }
                        if (i > 0) {
                            stride += termCount;
                        }
                        pos = 0;
                    }
                }
                // Extra tick at rangeLowerClamp unless it is at startX; it is drawn on the bottom
                // edge only.
                final double markerX = startX + this.valueToOffset(this.rangeMax, this.rangeLowerClamp, this.rangeMin);
                if (markerX != startX) {
                    this.drawBottomTick(this.attrs.getXMajorTickType(), (int) this.attrs.getXMajorTickLength(), majorColor, markerX, bottomY);
                }
            }
            else {
                final double startX = labelX + this.getChartWidth();
                // Same decade pattern as drawLeftTicks, mirrored onto the top edge when
                // showTopLine is set.
                if (this.primaryLogScale) {
                    final double logInc = Math.floor(Math.log10(this.rangeMax)) - Math.ceil(Math.log10(this.rangeMin));
                    double decade = Math.pow(10.0, Math.ceil(Math.log10(this.rangeMin)) - 1.0);
                    for (int i = 2; i <= 9; ++i) {
                        if (!(decade * i < this.rangeMin)) {
                            final double tickX = startX + this.valueToOffset(this.rangeMax, decade * i, this.rangeMin);
                            this.drawBottomTick(this.attrs.getXMinorTickType(), (int) this.attrs.getXMinorTickLength(), minorColor, tickX, bottomY);
                            if (topSide) {
                                this.drawTopTick(this.attrs.getXMinorTickType(), (int) this.attrs.getXMinorTickLength(), minorColor, tickX + this.labelOffset, this.plotArea.top);
                            }
                        }
                    }
                    for (int i = 0; i <= logInc; ++i) {
                        decade = Math.pow(10.0, Math.ceil(Math.log10(this.rangeMin)) + i);
                        final double tickX = startX + this.valueToOffset(this.rangeMax, decade, this.rangeMin);
                        this.drawBottomTick(this.attrs.getXMajorTickType(), (int) this.attrs.getXMajorTickLength(), majorColor, tickX, bottomY);
                        if (topSide) {
                            this.drawTopTick(this.attrs.getXMajorTickType(), (int) this.attrs.getXMajorTickLength(), majorColor, tickX + this.labelOffset, this.plotArea.top);
                        }
                        if (i < logInc) {
                            for (int j = 2; j <= 9; ++j) {
                                final double minorX = startX + this.valueToOffset(this.rangeMax, decade * j, this.rangeMin);
                                this.drawBottomTick(this.attrs.getXMinorTickType(), (int) this.attrs.getXMinorTickLength(), minorColor, minorX, bottomY);
                                if (topSide) {
                                    this.drawTopTick(this.attrs.getXMinorTickType(), (int) this.attrs.getXMinorTickLength(), minorColor, minorX + this.labelOffset, this.plotArea.top);
                                }
                            }
                        }
                    }
                    if (logInc > 0.0) {
                        for (int i = 2; i <= 9; ++i) {
                            if (!(decade * i > this.rangeMax)) {
                                final double tickX = startX + this.valueToOffset(this.rangeMax, decade * i, this.rangeMin);
                                this.drawBottomTick(this.attrs.getXMinorTickType(), (int) this.attrs.getXMinorTickLength(), minorColor, tickX, bottomY);
                                if (topSide) {
                                    this.drawTopTick(this.attrs.getXMinorTickType(), (int) this.attrs.getXMinorTickLength(), minorColor, tickX + this.labelOffset, this.plotArea.top);
                                }
                            }
                        }
                    }
                }
                else {
                    int stride = termCount;
                    // Linear ticks, counted from the right when inverted, as the bottom labels
                    // are.
                    for (int i = 0; i <= this.rangeTickCount; ++i) {
                        double tickX;
                        if (this.inverted) {
                            tickX = startX + this.unitSize * (this.rangeTickCount - i);
                        }
                        else {
                            tickX = startX + this.unitSize * i;
                        }
                        if (i != 0 && i != stride) {
                            if ((pos + 1) % density == 0) {
                                ++pos;
                                this.drawBottomTick(this.attrs.getXMinorTickType(), (int) this.attrs.getXMinorTickLength(), minorColor, tickX, bottomY);
                                if (topSide) {
                                    this.drawTopTick(this.attrs.getXMinorTickType(), (int) this.attrs.getXMinorTickLength(), minorColor, tickX + this.labelOffset, this.plotArea.top);
                                }
                            }
                            else {
                                ++pos;
                            }
                        }
                        else {
                            this.drawBottomTick(this.attrs.getXMajorTickType(), (int) this.attrs.getXMajorTickLength(), majorColor, tickX, bottomY);
                            if (topSide) {
                                this.drawTopTick(this.attrs.getXMajorTickType(), (int) this.attrs.getXMajorTickLength(), majorColor, tickX + this.labelOffset, this.plotArea.top);
                            }
                            if (i > 0) {
                                stride += termCount;
                            }
                            pos = 0;
                        }
                    }
                }
                // Tick at rangeLowerClamp, skipped at startX, on the bottom edge only.
                final double markerX = startX + this.valueToOffset(this.rangeMax, this.rangeLowerClamp, this.rangeMin);
                if (markerX != startX) {
                    this.drawBottomTick(this.attrs.getXMinorTickType(), (int) this.attrs.getXMinorTickLength(), majorColor, markerX, bottomY);
                }
            }
        }
    }

    /**
     * Fills the bands between value-axis ticks with colors cycled from the secondary range's
     * values, on layerFrame.
     */
    protected void drawFills(final ChartContext context) {
        final IntArrayList colors = this.attrs.getSecondaryRange().values;
        // Fills need at least one color.
        if (colors != null && colors.size() >= 1) {
            // No bands are drawn when series use both value axes and isSameScale is false.
            if (this.seriesInfo.isInCategory(1) && this.seriesInfo.isInCategory(-1) && !this.isSameScale()) {
                return;
            }
            // Band height per tick interval, used by the linear path.
            final double intervalHeight = this.getTotalInterval();
            this.attrs.getYMajorColor();
            this.attrs.getYMinorColor();
            final int colorCount = colors.size();
            // 3D bands are six-point polygons. Each one is a strip on the back wall from baseX to
            // the right edge, plus the matching strip on the left side wall, shifted labelOffset
            // left and down.
            if (this.attrs.is3D()) {
                final double baseX = this.plotArea.left + this.leftPadding + this.labelOffset;
                // barWidth holds the plot's right edge x, used as the far corner of each band.
                final double barWidth = context.width - this.plotArea.right - this.rightPadding;
                final double baseY = context.height - this.plotArea.bottom - this.bottomPadding - this.labelOffset;
                double labelY = baseY;
                if (this.secondaryLogScale) {
                    final double logInc = Math.floor(Math.log10(this.currentMax)) - Math.ceil(Math.log10(this.currentMin));
                    final double logBase = Math.pow(10.0, Math.ceil(Math.log10(this.currentMin)) - 1.0);
                    for (int i = 1; i <= logInc; ++i) {
                        // Colors repeat: with 3 colors and 7 intervals, bands 1 to 7 use colors 0,
                        // 1, 2, 0, 1, 2, 0.
                        final int sliceColor = colors.colorAt((i - 1) % colorCount);
                        final double labelY2 = baseY - this.valueToOffsetAlt(this.currentMax, logBase * i, this.currentMin);
                        // A color equal to -268435456, the value drawAxisFrames passes for a
                        // transparent wall, adds no shape. labelY still moves, so the next band
                        // starts at this band's top.
                        if (sliceColor != -268435456) {
                            final OZPoint[] corners = new OZPoint[6];
                            corners[0] = new OZPoint(baseX - this.labelOffset, labelY + this.labelOffset);
                            corners[1] = new OZPoint(baseX, labelY);
                            corners[2] = new OZPoint(barWidth, labelY);
                            corners[3] = new OZPoint(barWidth, labelY2);
                            corners[4] = new OZPoint(baseX, labelY2);
                            corners[5] = new OZPoint(baseX - this.labelOffset, labelY2 + this.labelOffset);
                            this.plot.layerFrame.addElement(new PolyLine(this.attrs, corners, 6, sliceColor));
                        }
                        // The next band starts at this one's top.
                        labelY = labelY2;
                    }
                }
                else {
                    // Linear bands: band i spans from baseY - intervalHeight * (i - 1) up to baseY
                    // - intervalHeight * i.
                    for (int i = 1; i <= this.currentTickCount; ++i) {
                        final int sliceColor = colors.colorAt((i - 1) % colorCount);
                        final double labelY3 = baseY - intervalHeight * i;
                        if (sliceColor != -268435456) {
                            final OZPoint[] corners = new OZPoint[6];
                            corners[0] = new OZPoint(baseX - this.labelOffset, labelY + this.labelOffset);
                            corners[1] = new OZPoint(baseX, labelY);
                            corners[2] = new OZPoint(barWidth, labelY);
                            corners[3] = new OZPoint(barWidth, labelY3);
                            corners[4] = new OZPoint(baseX, labelY3);
                            corners[5] = new OZPoint(baseX - this.labelOffset, labelY3 + this.labelOffset);
                            this.plot.layerFrame.addElement(new PolyLine(this.attrs, corners, 6, sliceColor));
                        }
                        labelY = labelY3;
                    }
                }
            }
            else {
                // Flat charts use plain rectangles running from the left edge to the right edge
                // between the band's lower and upper y.
                final double baseX = this.plotArea.left + this.leftPadding;
                final double barWidth = context.width - this.plotArea.right - this.rightPadding;
                final double baseY = context.height - this.plotArea.bottom - this.bottomPadding;
                double labelY = baseY;
                if (this.secondaryLogScale) {
                    final double logInc = Math.floor(Math.log10(this.currentMax)) - Math.ceil(Math.log10(this.currentMin));
                    final double logBase = Math.pow(10.0, Math.ceil(Math.log10(this.currentMin)) - 1.0);
                    for (int i = 1; i <= logInc; ++i) {
                        final int sliceColor = colors.colorAt((i - 1) % colorCount);
                        final double labelY2 = baseY - this.valueToOffsetAlt(this.currentMax, logBase * i, this.currentMin);
                        if (sliceColor != -268435456) {
                            final OZRect bounds = new OZRect(baseX, labelY2, barWidth, labelY);
                            this.plot.layerFrame.addElement(new BoundsShape(bounds, sliceColor, this.attrs));
                        }
                        labelY = labelY2;
                    }
                }
                else {
                    for (int i = 1; i <= this.currentTickCount; ++i) {
                        final int sliceColor = colors.colorAt((i - 1) % colorCount);
                        final double labelY3 = baseY - intervalHeight * i;
                        if (sliceColor != -268435456) {
                            final OZRect bounds = new OZRect(baseX, labelY3, barWidth, labelY);
                            this.plot.layerFrame.addElement(new BoundsShape(bounds, sliceColor, this.attrs));
                        }
                        labelY = labelY3;
                    }
                }
            }
        }
    }

    /**
     * Horizontal grid lines for the value axes, plus their marker lines. In 3D each line is two
     * segments: one across the back wall, and one down the left wall toward the front. The 3D path
     * then calls drawAxisFramesLeft, and drawBarGridRows for charts where supportsLabels holds.
     * Flat charts hand over to drawHorizontalLines and drawSpacedLines.
     */
    protected void drawGrid(final ChartContext context) {
        if (this.attrs.is3D()) {
            final double baseX = this.plotArea.left + this.leftPadding + this.labelOffset;
            final double barWidth = context.width - this.plotArea.right - this.rightPadding;
            final double baseY = context.height - this.plotArea.bottom - this.bottomPadding - this.labelOffset;
            // The shared grid is drawn when at most one value axis is in use or both share a
            // scale; the marker lines below are drawn in any case.
            if (!this.seriesInfo.isInCategory(1) || !this.seriesInfo.isInCategory(-1) || this.isSameScale()) {
                final double intervalHeight = this.getTotalInterval();
                final int majorColor = this.attrs.getYMajorColor();
                final int minorColor = this.attrs.getYMinorColor();
                if (this.secondaryLogScale) {
                    // With both axes in use, the right axis is set last, so its values drive the
                    // log grid.
                    if (this.seriesInfo.isInCategory(1)) {
                        this.setCurrentAxis(1);
                    }
                    if (this.seriesInfo.isInCategory(-1)) {
                        this.setCurrentAxis(-1);
                    }
                    final double logInc = Math.floor(Math.log10(this.currentMax)) - Math.ceil(Math.log10(this.currentMin));
                    double decade = Math.pow(10.0, Math.ceil(Math.log10(this.currentMin)) - 1.0);
                    if (this.attrs.showYMinorGrid()) {
                        for (int i = 2; i <= 9; ++i) {
                            if (!(decade * i < this.currentMin)) {
                                final double gridY = baseY - this.valueToOffsetAlt(this.currentMax, decade * i, this.currentMin);
                                final ObjectArray lines = new ObjectArray(OZRect.class);
                                // The second segment runs up to the back wall's left edge from
                                // labelOffset left of it and below it, the part of the line that
                                // lies on the left wall.
                                lines.appendIndex(new OZRect(baseX, gridY, barWidth, gridY));
                                lines.appendIndex(new OZRect(baseX - this.labelOffset, gridY + this.labelOffset, baseX, gridY));
                                this.plot.layerFrame.addElement(new RectListShape(lines, minorColor, this.attrs.getYMinorGridWidth(), this.attrs.getYMinorGridStyle(), this.attrs.getYMinorGridDash(), this.attrs));
                            }
                        }
                    }
                    for (int i = 0; i <= logInc; ++i) {
                        decade = Math.pow(10.0, Math.ceil(Math.log10(this.currentMin)) + i);
                        final double gridY = baseY - this.valueToOffsetAlt(this.currentMax, decade, this.currentMin);
                        if (this.attrs.showYMajorGrid()) {
                            final ObjectArray lines = new ObjectArray(OZRect.class);
                            lines.appendIndex(new OZRect(baseX, gridY, barWidth, gridY));
                            lines.appendIndex(new OZRect(baseX - this.labelOffset, gridY + this.labelOffset, baseX, gridY));
                            this.plot.layerFrame.addElement(new RectListShape(lines, majorColor, this.attrs.getYMajorGridWidth(), this.attrs.getYMajorGridStyle(), this.attrs.getYMajorGridDash(), this.attrs));
                        }
                        if (this.attrs.showYMinorGrid() && i < logInc) {
                            for (int j = 2; j <= 9; ++j) {
                                final double minorY = baseY - this.valueToOffsetAlt(this.currentMax, decade * j, this.currentMin);
                                final ObjectArray lines = new ObjectArray(OZRect.class);
                                lines.appendIndex(new OZRect(baseX, minorY, barWidth, minorY));
                                lines.appendIndex(new OZRect(baseX - this.labelOffset, minorY + this.labelOffset, baseX, minorY));
                                this.plot.layerFrame.addElement(new RectListShape(lines, minorColor, this.attrs.getYMinorGridWidth(), this.attrs.getYMinorGridStyle(), this.attrs.getYMinorGridDash(), this.attrs));
                            }
                        }
                    }
                    if (this.attrs.showYMinorGrid() && logInc > 0.0) {
                        for (int i = 2; i <= 9; ++i) {
                            if (!(decade * i > this.currentMax)) {
                                final double gridY = baseY - this.valueToOffsetAlt(this.currentMax, decade * i, this.currentMin);
                                final ObjectArray lines = new ObjectArray(OZRect.class);
                                lines.appendIndex(new OZRect(baseX, gridY, barWidth, gridY));
                                lines.appendIndex(new OZRect(baseX - this.labelOffset, gridY + this.labelOffset, baseX, gridY));
                                this.plot.layerFrame.addElement(new RectListShape(lines, minorColor, this.attrs.getYMinorGridWidth(), this.attrs.getYMinorGridStyle(), this.attrs.getYMinorGridDash(), this.attrs));
                            }
                        }
                    }
                }
                else {
                    final int termInc = this.attrs.getYStep();
                    final int density = this.attrs.getYMinorInterval();
                    int terms = 0;
                    int stride = termInc;
                    // Same major and minor rule as the ticks; reversed axes count down from
                    // plotArea.top.
                    for (int kInc = 0; kInc <= this.currentTickCount; ++kInc) {
                        double gridY;
                        if (this.reversed) {
                            gridY = this.plotArea.top + intervalHeight * kInc;
                        }
                        else {
                            gridY = baseY - intervalHeight * kInc;
                        }
                        if (kInc != 0 && kInc != stride) {
                            if ((terms + 1) % density == 0) {
                                ++terms;
                                if (this.attrs.showYMinorGrid()) {
                                    final ObjectArray lines = new ObjectArray(OZRect.class);
                                    lines.push(new OZRect(baseX, gridY, barWidth, gridY));
                                    lines.push(new OZRect(baseX - this.labelOffset, gridY + this.labelOffset, baseX, gridY));
                                    this.plot.layerFrame.addElement(new RectListShape(lines, minorColor, this.attrs.getYMinorGridWidth(), this.attrs.getYMinorGridStyle(), this.attrs.getYMinorGridDash(), this.attrs));
                                }
                            }
                            else {
                                ++terms;
                            }
                        }
                        else {
                            if (this.attrs.showYMajorGrid()) {
                                final ObjectArray lines = new ObjectArray(OZRect.class);
                                lines.push(new OZRect(baseX, gridY, barWidth, gridY));
                                lines.push(new OZRect(baseX - this.labelOffset, gridY + this.labelOffset, baseX, gridY));
                                this.plot.layerFrame.addElement(new RectListShape(lines, majorColor, this.attrs.getYMajorGridWidth(), this.attrs.getYMajorGridStyle(), this.attrs.getYMajorGridDash(), this.attrs));
                            }
                            if (kInc > 0) {
                                stride += termInc;
                            }
                            terms = 0;
                        }
                    }
                }
            }
            // Marker lines for the left axis, one at currentMinOverride, each skipped when NaN and
            // drawn only when major grid lines are shown. They use the left marker styles.
            if (this.seriesInfo.isInCategory(1)) {
                this.setCurrentAxis(1);
                final double markerY = baseY - this.valueToOffsetAltOrNaN(this.currentMax, this.currentMinOverride, this.currentMin);
                if (this.attrs.showYMajorGrid() && !Double.isNaN(markerY)) {
                    final ObjectArray lines = new ObjectArray(OZRect.class);
                    lines.push(new OZRect(baseX, markerY, barWidth, markerY));
                    lines.push(new OZRect(baseX - this.labelOffset, markerY + this.labelOffset, baseX, markerY));
                    this.plot.layerFrame.addElement(new RectListShape(lines, this.attrs.getLeftMarkerColor(), this.attrs.getLeftMarkerWidth(), this.attrs.getLeftMarkerStyle(), this.attrs.getLeftMarkerDash(), this.attrs));
                }
                // currentMaxOverride gives the second marker line, which uses the second-marker
                // styles.
                final double secondY = baseY - this.valueToOffsetAltOrNaN(this.currentMax, this.currentMaxOverride, this.currentMin);
                if (this.attrs.showYMajorGrid() && !Double.isNaN(secondY)) {
                    final ObjectArray lines = new ObjectArray(OZRect.class);
                    lines.push(new OZRect(baseX, secondY, barWidth, secondY));
                    lines.push(new OZRect(baseX - this.labelOffset, secondY + this.labelOffset, baseX, secondY));
                    this.plot.layerFrame.addElement(new RectListShape(lines, this.attrs.getLeftSecondMarkerColor(), this.attrs.getLeftSecondMarkerWidth(), this.attrs.getLeftSecondMarkerStyle(), this.attrs.getLeftSecondMarkerDash(), this.attrs));
                }
            }
            // The same pair of marker lines for the right axis, with its own styles.
            if (this.seriesInfo.isInCategory(-1)) {
                this.setCurrentAxis(-1);
                final double markerY = baseY - this.valueToOffsetAltOrNaN(this.currentMax, this.currentMinOverride, this.currentMin);
                if (this.attrs.showYMajorGrid() && !Double.isNaN(markerY)) {
                    final ObjectArray lines = new ObjectArray(OZRect.class);
                    lines.push(new OZRect(baseX, markerY, barWidth, markerY));
                    lines.push(new OZRect(baseX - this.labelOffset, markerY + this.labelOffset, baseX, markerY));
                    this.plot.layerFrame.addElement(new RectListShape(lines, this.attrs.getRightMarkerColor(), this.attrs.getRightMarkerWidth(), this.attrs.getRightMarkerStyle(), this.attrs.getRightMarkerDash(), this.attrs));
                }
                final double secondY = baseY - this.valueToOffsetAltOrNaN(this.currentMax, this.currentMaxOverride, this.currentMin);
                if (this.attrs.showYMajorGrid() && !Double.isNaN(secondY)) {
                    final ObjectArray lines = new ObjectArray(OZRect.class);
                    lines.push(new OZRect(baseX, secondY, barWidth, secondY));
                    lines.push(new OZRect(baseX - this.labelOffset, secondY + this.labelOffset, baseX, secondY));
                    this.plot.layerFrame.addElement(new RectListShape(lines, this.attrs.getRightSecondMarkerColor(), this.attrs.getRightSecondMarkerWidth(), this.attrs.getRightSecondMarkerStyle(), this.attrs.getRightSecondMarkerDash(), this.attrs));
                }
            }
            // The edges and the floor line passed to the floor and diagonal grids.
            final double leftX = this.plotArea.left + this.leftPadding;
            final double rightX = context.width - this.plotArea.right - this.rightPadding;
            final double bottomY = context.height - this.plotArea.bottom - this.bottomPadding;
            this.drawAxisFramesLeft(context, leftX, rightX, bottomY);
            // drawBarGridRows runs only for charts where supportsLabels holds.
            if (this.supportsLabels()) {
                this.drawBarGridRows(context, leftX, rightX, bottomY);
            }
        }
        else {
            // Flat charts: x0 is the left edge, the value named barWidth is the right edge x, and
            // y0 is the x-axis line.
            final double baseX = this.plotArea.left + this.leftPadding;
            final double barWidth = context.width - this.plotArea.right - this.rightPadding;
            final double baseY = context.height - this.plotArea.bottom - this.bottomPadding;
            this.drawHorizontalLines(context, baseX, barWidth, baseY);
            this.drawSpacedLines(context, baseX, barWidth, baseY);
        }
    }

    /**
     * Flat-chart horizontal grid lines from x0 to x1 at each value tick, on layerFrame, followed
     * by the marker lines of each value axis on layerLegend.
     */
    protected void drawHorizontalLines(final ChartContext context, final double x0, final double x1, final double y0) {
        // Shared grid condition: at most one value axis, or both on one scale.
        if (!this.seriesInfo.isInCategory(1) || !this.seriesInfo.isInCategory(-1) || this.isSameScale()) {
            double labelX = 0.0;
            if (!this.fixedDigits && !this.attrs.is3D() && this.attrs.isCrossAtXOrigin()) {
                final double crossX = x0 + this.getChartWidth() + this.valueToOffsetOrNaN(this.rangeMax, this.rangeLowerClamp, this.rangeMin);
                if (!Double.isNaN(crossX) && crossX != x0) {
                    labelX = 0.0;
                }
            }
            // Linear grid lines are intervalHeight apart.
            final double intervalHeight = this.getTotalInterval();
            final int majorColor = this.attrs.getYMajorColor();
            final int minorColor = this.attrs.getYMinorColor();
            // With both axes in use, the right one is loaded last and drives the log grid.
            if (this.secondaryLogScale) {
                if (this.seriesInfo.isInCategory(1)) {
                    this.setCurrentAxis(1);
                }
                if (this.seriesInfo.isInCategory(-1)) {
                    this.setCurrentAxis(-1);
                }
                final double logInc = Math.floor(Math.log10(this.currentMax)) - Math.ceil(Math.log10(this.currentMin));
                double decade = Math.pow(10.0, Math.ceil(Math.log10(this.currentMin)) - 1.0);
                if (this.attrs.showYMinorGrid()) {
                    for (int i = 2; i <= 9; ++i) {
                        if (!(decade * i < this.currentMin)) {
                            final double labelY = y0 - this.valueToOffsetAlt(this.currentMax, decade * i, this.currentMin);
                            final OZRect line = new OZRect(x0 + labelX, labelY, x1, labelY);
                            this.plot.layerFrame.addElement(new DashedLinePiece(line, minorColor, this.attrs.getYMinorGridWidth(), this.attrs.getYMinorGridStyle(), this.attrs.getYMinorGridDash(), this.attrs));
                        }
                    }
                }
                for (int i = 0; i <= logInc; ++i) {
                    decade = Math.pow(10.0, Math.ceil(Math.log10(this.currentMin)) + i);
                    final double labelY = y0 - this.valueToOffsetAlt(this.currentMax, decade, this.currentMin);
                    if (this.attrs.showYMajorGrid()) {
                        final OZRect line = new OZRect(x0 + labelX, labelY, x1, labelY);
                        this.plot.layerFrame.addElement(new DashedLinePiece(line, majorColor, this.attrs.getYMajorGridWidth(), this.attrs.getYMajorGridStyle(), this.attrs.getYMajorGridDash(), this.attrs));
                    }
                    if (this.attrs.showYMinorGrid() && i < logInc) {
                        for (int j = 2; j <= 9; ++j) {
                            final double minorY = y0 - this.valueToOffsetAlt(this.currentMax, decade * j, this.currentMin);
                            final OZRect line = new OZRect(x0 + labelX, minorY, x1, minorY);
                            this.plot.layerFrame.addElement(new DashedLinePiece(line, minorColor, this.attrs.getYMinorGridWidth(), this.attrs.getYMinorGridStyle(), this.attrs.getYMinorGridDash(), this.attrs));
                        }
                    }
                }
                if (this.attrs.showYMinorGrid() && logInc > 0.0) {
                    for (int i = 2; i <= 9; ++i) {
                        if (!(decade * i > this.currentMax)) {
                            final double labelY2 = y0 - this.valueToOffsetAlt(this.currentMax, decade * i, this.currentMin);
                            final OZRect line = new OZRect(x0 + labelX, labelY2, x1, labelY2);
                            this.plot.layerFrame.addElement(new DashedLinePiece(line, minorColor, this.attrs.getYMinorGridWidth(), this.attrs.getYMinorGridStyle(), this.attrs.getYMinorGridDash(), this.attrs));
                        }
                    }
                }
            }
            else {
                final int termInc = this.attrs.getYStep();
                final int density = this.attrs.getYMinorInterval();
                int terms = 0;
                int stride = termInc;
                // Linear grid: majors at tick 0 and every termInc-th tick, minors on every
                // density-th tick between, each drawn only if that grid is shown.
                for (int j2 = 0; j2 <= this.currentTickCount; ++j2) {
                    double labelY3;
                    if (this.reversed) {
                        labelY3 = this.plotArea.top + intervalHeight * j2;
                    }
                    else {
                        labelY3 = y0 - intervalHeight * j2;
                    }
                    if (j2 != 0 && j2 != stride) {
                        if ((terms + 1) % density == 0) {
                            ++terms;
                            if (this.attrs.showYMinorGrid()) {
                                final OZRect line = new OZRect(x0 + labelX, labelY3, x1, labelY3);
                                this.plot.layerFrame.addElement(new DashedLinePiece(line, minorColor, this.attrs.getYMinorGridWidth(), this.attrs.getYMinorGridStyle(), this.attrs.getYMinorGridDash(), this.attrs));
                            }
                        }
                        else {
                            ++terms;
                        }
                    }
                    else {
                        if (this.attrs.showYMajorGrid()) {
                            final OZRect line = new OZRect(x0 + labelX, labelY3, x1, labelY3);
                            this.plot.layerFrame.addElement(new DashedLinePiece(line, majorColor, this.attrs.getYMajorGridWidth(), this.attrs.getYMajorGridStyle(), this.attrs.getYMajorGridDash(), this.attrs));
                        }
                        if (j2 > 0) {
                            stride += termInc;
                        }
                        terms = 0;
                    }
                }
            }
        }
        // Marker lines span the full width from x0 and go to layerLegend, separate from the grid
        // on layerFrame.
        if (this.seriesInfo.isInCategory(1)) {
            this.setCurrentAxis(1);
            final double primaryY = y0 - this.valueToOffsetAltOrNaN(this.currentMax, this.currentMinOverride, this.currentMin);
            if (this.attrs.showYMajorGrid() && !Double.isNaN(primaryY)) {
                final OZRect primaryLine = new OZRect(x0, primaryY, x1, primaryY);
                this.plot.layerLegend.addElement(new DashedLinePiece(primaryLine, this.attrs.getLeftMarkerColor(), this.attrs.getLeftMarkerWidth(), this.attrs.getLeftMarkerStyle(), this.attrs.getLeftMarkerDash(), this.attrs));
            }
            final double secondaryY = y0 - this.valueToOffsetAltOrNaN(this.currentMax, this.currentMaxOverride, this.currentMin);
            if (this.attrs.showYMajorGrid() && !Double.isNaN(secondaryY)) {
                final OZRect secondaryLine = new OZRect(x0, secondaryY, x1, secondaryY);
                this.plot.layerLegend.addElement(new DashedLinePiece(secondaryLine, this.attrs.getLeftSecondMarkerColor(), this.attrs.getLeftSecondMarkerWidth(), this.attrs.getLeftSecondMarkerStyle(), this.attrs.getLeftSecondMarkerDash(), this.attrs));
            }
        }
        if (this.seriesInfo.isInCategory(-1)) {
            this.setCurrentAxis(-1);
            final double primaryY = y0 - this.valueToOffsetAltOrNaN(this.currentMax, this.currentMinOverride, this.currentMin);
            if (this.attrs.showYMajorGrid() && !Double.isNaN(primaryY)) {
                final OZRect primaryLine = new OZRect(x0, primaryY, x1, primaryY);
                this.plot.layerLegend.addElement(new DashedLinePiece(primaryLine, this.attrs.getRightMarkerColor(), this.attrs.getRightMarkerWidth(), this.attrs.getRightMarkerStyle(), this.attrs.getRightMarkerDash(), this.attrs));
            }
            final double secondaryY = y0 - this.valueToOffsetAltOrNaN(this.currentMax, this.currentMaxOverride, this.currentMin);
            if (this.attrs.showYMajorGrid() && !Double.isNaN(secondaryY)) {
                final OZRect secondaryLine = new OZRect(x0, secondaryY, x1, secondaryY);
                this.plot.layerLegend.addElement(new DashedLinePiece(secondaryLine, this.attrs.getRightSecondMarkerColor(), this.attrs.getRightSecondMarkerWidth(), this.attrs.getRightSecondMarkerStyle(), this.attrs.getRightSecondMarkerDash(), this.attrs));
            }
        }
    }

    /**
     * Vertical grid lines of the flat chart, from the x-axis line up to plotArea.top on
     * layerTicks, at the positions the bottom labels and ticks use. Date and numeric ranges also
     * get marker lines at rangeLowerClamp and rangeUpperClamp on layerTitle.
     */
    protected void drawSpacedLines(final ChartContext context, final double x0, final double x1, final double y0) {
        double shift = 0.0;
        if (!this.attrs.is3D() && this.attrs.isCrossAtYOrigin()) {
            double leftCross = Double.NaN;
            double rightCross = Double.NaN;
            if (this.seriesInfo.isInCategory(1)) {
                this.setCurrentAxis(1);
                leftCross = y0 - this.valueToOffsetAltOrNaN(this.currentMax, this.currentMinOverride, this.currentMin);
            }
            if (this.seriesInfo.isInCategory(-1)) {
                this.setCurrentAxis(-1);
                rightCross = y0 - this.valueToOffsetAltOrNaN(this.currentMax, this.currentMinOverride, this.currentMin);
            }
            double extent = 0.0;
            if (!Double.isNaN(leftCross) && leftCross != y0) {
                extent = OZ.max(extent, leftCross);
            }
            if (!Double.isNaN(rightCross) && rightCross != y0) {
                extent = OZ.max(extent, rightCross);
            }
            if (extent > 0.0) {
                shift = 0.0;
            }
        }
        final int majorColor = this.attrs.getXMajorColor();
        final int minorColor = this.attrs.getXMinorColor();
        final int markerColor = this.attrs.getXMarkerColor();
        final int termCount = this.attrs.getValueStep();
        final int density = this.attrs.getValueMinorInterval();
        int terms = 0;
        // Slot grid: a major line at the start, at the end, and at each boundary isPeriodic
        // selects, with minors on every density-th boundary between.
        if (this.fixedDigits) {
            final int count = this.getVisibleCount();
            double startX = x0 + this.getChartWidth();
            if (this.inverted) {
                // When inverted, the slots start rangeMax to the right and walk left.
                startX += this.rangeMax;
            }
            if (this.attrs.showXMajorGrid()) {
                final OZRect line = new OZRect(startX, y0 - shift, startX, this.plotArea.top);
                this.plot.layerTicks.addElement(new DashedLinePiece(line, majorColor, this.attrs.getXMajorGridWidth(), this.attrs.getXMajorGridStyle(), this.attrs.getXMajorGridDash(), this.attrs));
            }
            double gridX;
            if (this.inverted) {
                gridX = startX - this.unitSize;
            }
            else {
                gridX = startX + this.unitSize;
            }
            for (int i = 1; i < count; ++i) {
                if (this.seriesInfo.isPeriodic(i, termCount)) {
                    if (this.attrs.showXMajorGrid()) {
                        final OZRect line = new OZRect(gridX, y0 - shift, gridX, this.plotArea.top);
                        this.plot.layerTicks.addElement(new DashedLinePiece(line, majorColor, this.attrs.getXMajorGridWidth(), this.attrs.getXMajorGridStyle(), this.attrs.getXMajorGridDash(), this.attrs));
                    }
                    terms = 0;
                }
                else if ((terms + 1) % density == 0) {
                    ++terms;
                    if (this.attrs.showXMinorGrid()) {
                        final OZRect line = new OZRect(gridX, y0 - shift, gridX, this.plotArea.top);
                        this.plot.layerTicks.addElement(new DashedLinePiece(line, minorColor, this.attrs.getXMinorGridWidth(), this.attrs.getXMinorGridStyle(), this.attrs.getXMinorGridDash(), this.attrs));
                    }
                }
                else {
                    ++terms;
                }
                if (this.inverted) {
                    gridX -= this.unitSize;
                }
                else {
                    gridX += this.unitSize;
                }
            }
            // Closing major line after the last boundary.
            if (this.attrs.showXMajorGrid()) {
                final OZRect line = new OZRect(gridX, y0 - shift, gridX, this.plotArea.top);
                this.plot.layerTicks.addElement(new DashedLinePiece(line, majorColor, this.attrs.getXMajorGridWidth(), this.attrs.getXMajorGridStyle(), this.attrs.getXMajorGridDash(), this.attrs));
            }
        }
        else if (this.attrs.getValueType() == 3) {
            final double startX = x0 + this.getChartWidth();
            int termInc = termCount;
            final ZonedCalendar calendar = new ZonedCalendar(this.attrs.resources);
            calendar.setTime((long) this.rangeMin);
            for (int i = 0; i <= this.rangeTickCount; ++i) {
                final double dateValue = calendar.nextValue();
                final double gridX = startX + this.valueToOffset(this.rangeMax, dateValue, this.rangeMin);
                // The calendar steps one date unit per candidate line.
                calendar.advance(this.attrs.getDateUnit(), 1);
                if (i != 0 && i != termInc) {
                    if ((terms + 1) % density == 0) {
                        ++terms;
                        if (this.attrs.showXMinorGrid()) {
                            final OZRect line = new OZRect(gridX, y0 - shift, gridX, this.plotArea.top);
                            this.plot.layerTicks.addElement(new DashedLinePiece(line, minorColor, this.attrs.getXMinorGridWidth(), this.attrs.getXMinorGridStyle(), this.attrs.getXMinorGridDash(), this.attrs));
                        }
                    }
                    else {
                        ++terms;
                    }
                }
                else {
                    if (this.attrs.showXMajorGrid()) {
                        final OZRect line = new OZRect(gridX, y0 - shift, gridX, this.plotArea.top);
                        this.plot.layerTicks.addElement(new DashedLinePiece(line, majorColor, this.attrs.getXMajorGridWidth(), this.attrs.getXMajorGridStyle(), this.attrs.getXMajorGridDash(), this.attrs));
                    }
                    if (i > 0) {
                        termInc += termCount;
                    }
                    terms = 0;
                }
            }
            // Marker lines for the two range clamps, each skipped when valueToOffsetOrNaN gives
            // NaN, and drawn only when major grid lines are shown.
            final double markerX = startX + this.valueToOffsetOrNaN(this.rangeMax, this.rangeLowerClamp, this.rangeMin);
            if (this.attrs.showXMajorGrid() && !Double.isNaN(markerX)) {
                final OZRect line = new OZRect(markerX, y0, markerX, this.plotArea.top);
                this.plot.layerTitle.addElement(new DashedLinePiece(line, markerColor, this.attrs.getXMarkerWidth(), this.attrs.getXMarkerStyle(), this.attrs.getXMarkerDash(), this.attrs));
            }
            // rangeUpperClamp gets its own line in the second-marker styles.
            final double secondX = startX + this.valueToOffsetOrNaN(this.rangeMax, this.rangeUpperClamp, this.rangeMin);
            if (this.attrs.showXMajorGrid() && !Double.isNaN(secondX)) {
                final OZRect line = new OZRect(secondX, y0, secondX, this.plotArea.top);
                this.plot.layerTitle.addElement(new DashedLinePiece(line, this.attrs.getXSecondMarkerColor(), this.attrs.getXSecondMarkerWidth(), this.attrs.getXSecondMarkerStyle(), this.attrs.getXSecondMarkerDash(), this.attrs));
            }
        }
        else {
            final double startX = x0 + this.getChartWidth();
            // Same decade pattern as drawLeftTicks, drawn here as vertical lines.
            if (this.primaryLogScale) {
                final double logInc = Math.floor(Math.log10(this.rangeMax)) - Math.ceil(Math.log10(this.rangeMin));
                double decade = Math.pow(10.0, Math.ceil(Math.log10(this.rangeMin)) - 1.0);
                if (this.attrs.showXMinorGrid()) {
                    for (int i = 2; i <= 9; ++i) {
                        if (!(decade * i < this.rangeMin)) {
                            final double gridX = startX + this.valueToOffset(this.rangeMax, decade * i, this.rangeMin);
                            final OZRect line = new OZRect(gridX, y0 - shift, gridX, this.plotArea.top);
                            this.plot.layerTicks.addElement(new DashedLinePiece(line, minorColor, this.attrs.getXMinorGridWidth(), this.attrs.getXMinorGridStyle(), this.attrs.getXMinorGridDash(), this.attrs));
                        }
                    }
                }
                for (int i = 0; i <= logInc; ++i) {
                    decade = Math.pow(10.0, Math.ceil(Math.log10(this.rangeMin)) + i);
                    final double gridX = startX + this.valueToOffset(this.rangeMax, decade, this.rangeMin);
                    if (this.attrs.showXMajorGrid()) {
                        final OZRect line = new OZRect(gridX, y0 - shift, gridX, this.plotArea.top);
                        this.plot.layerTicks.addElement(new DashedLinePiece(line, majorColor, this.attrs.getXMajorGridWidth(), this.attrs.getXMajorGridStyle(), this.attrs.getXMajorGridDash(), this.attrs));
                    }
                    if (this.attrs.showXMinorGrid() && i < logInc) {
                        for (int j = 2; j <= 9; ++j) {
                            final double minorX = startX + this.valueToOffset(this.rangeMax, decade * j, this.rangeMin);
                            final OZRect line = new OZRect(minorX, y0 - shift, minorX, this.plotArea.top);
                            this.plot.layerTicks.addElement(new DashedLinePiece(line, minorColor, this.attrs.getXMinorGridWidth(), this.attrs.getXMinorGridStyle(), this.attrs.getXMinorGridDash(), this.attrs));
                        }
                    }
                }
                if (this.attrs.showXMinorGrid() && logInc > 0.0) {
                    for (int i = 2; i <= 9; ++i) {
                        if (!(decade * i > this.rangeMax)) {
                            final double gridX = startX + this.valueToOffset(this.rangeMax, decade * i, this.rangeMin);
                            final OZRect line = new OZRect(gridX, y0 - shift, gridX, this.plotArea.top);
                            this.plot.layerTicks.addElement(new DashedLinePiece(line, minorColor, this.attrs.getXMinorGridWidth(), this.attrs.getXMinorGridStyle(), this.attrs.getXMinorGridDash(), this.attrs));
                        }
                    }
                }
            }
            else {
                // Linear grid, counted from the right when inverted.
                int termInc = termCount;
                for (int i = 0; i <= this.rangeTickCount; ++i) {
                    double gridX;
                    if (this.inverted) {
                        gridX = startX + this.unitSize * (this.rangeTickCount - i);
                    }
                    else {
                        gridX = startX + this.unitSize * i;
                    }
                    if (i != 0 && i != termInc) {
                        if ((terms + 1) % density == 0) {
                            ++terms;
                            if (this.attrs.showXMinorGrid()) {
                                final OZRect line = new OZRect(gridX, y0 - shift, gridX, this.plotArea.top);
                                this.plot.layerTicks.addElement(new DashedLinePiece(line, minorColor, this.attrs.getXMinorGridWidth(), this.attrs.getXMinorGridStyle(), this.attrs.getXMinorGridDash(), this.attrs));
                            }
                        }
                        else {
                            ++terms;
                        }
                    }
                    else {
                        if (this.attrs.showXMajorGrid()) {
                            final OZRect line = new OZRect(gridX, y0 - shift, gridX, this.plotArea.top);
                            this.plot.layerTicks.addElement(new DashedLinePiece(line, majorColor, this.attrs.getXMajorGridWidth(), this.attrs.getXMajorGridStyle(), this.attrs.getXMajorGridDash(), this.attrs));
                        }
                        if (i > 0) {
                            termInc += termCount;
                        }
                        terms = 0;
                    }
                }
            }
            // Clamp lines for the numeric and log ranges, with the same rules as for dates.
            final double markerX = startX + this.valueToOffsetOrNaN(this.rangeMax, this.rangeLowerClamp, this.rangeMin);
            if (this.attrs.showXMajorGrid() && !Double.isNaN(markerX)) {
                final OZRect line = new OZRect(markerX, y0, markerX, this.plotArea.top);
                this.plot.layerTitle.addElement(new DashedLinePiece(line, markerColor, this.attrs.getXMarkerWidth(), this.attrs.getXMarkerStyle(), this.attrs.getXMarkerDash(), this.attrs));
            }
            final double secondX = startX + this.valueToOffsetOrNaN(this.rangeMax, this.rangeUpperClamp, this.rangeMin);
            if (this.attrs.showXMajorGrid() && !Double.isNaN(secondX)) {
                final OZRect line = new OZRect(secondX, y0, secondX, this.plotArea.top);
                this.plot.layerTitle.addElement(new DashedLinePiece(line, this.attrs.getXSecondMarkerColor(), this.attrs.getXSecondMarkerWidth(), this.attrs.getXSecondMarkerStyle(), this.attrs.getXSecondMarkerDash(), this.attrs));
            }
        }
    }

    // 3D floor lines running from the front edge into the depth
    protected void drawAxisFramesLeft(final ChartContext context, final double x0, final double x1, final double y0) {
        // Each segment starts on the front floor edge and ends labelOffset to the right and up.
        // Reversed charts get one segment per category. Other charts get one per value position,
        // using the same slot, date, log and linear rules as drawSpacedLines.
        if (this.reversed) {
            double gridX = x0 + this.getChartWidth();
            final int groupCount = this.seriesInfo.size();
            if (groupCount <= 0) {
                return;
            }
            // Same slot split as drawSeriesBars, with barWidth two parts and gapWidth one.
            final double gapWidth = (context.width - this.plotArea.right - this.plotArea.left - this.leftPadding - this.rightPadding - this.getChartWidth() - this.getChartHeight() - this.labelOffset + this.plot.depth) / (3 * groupCount - 1);
            final double barWidth = gapWidth * 2.0;
            final int majorColor = this.attrs.getCategoryMajorColor();
            final int minorColor = this.attrs.getCategoryMinorColor();
            final int termInc = this.attrs.getCategoryStep();
            final int density = this.attrs.getCategoryMinorInterval();
            int terms = 0;
            int stride = termInc;
            final int groupCount2 = this.seriesInfo.size();
            for (int i = 0; i < groupCount2; ++i) {
                if (i != 0 && i != stride) {
                    if ((terms + 1) % density == 0) {
                        ++terms;
                        if (this.attrs.showCategoryMinorGrid()) {
                            // Each category segment starts at the middle of its bar, barWidth / 2
                            // past the slot start.
                            final OZRect line = new OZRect(gridX + barWidth / 2.0, y0, gridX + this.labelOffset + barWidth / 2.0, y0 - this.labelOffset);
                            this.plot.layerTicks.addElement(new DashedLinePiece(line, minorColor, this.attrs.getCategoryMinorGridWidth(), this.attrs.getCategoryMinorGridStyle(), this.attrs.getCategoryMinorGridDash(), this.attrs));
                        }
                    }
                    else {
                        ++terms;
                    }
                }
                else {
                    if (this.attrs.showCategoryMajorGrid()) {
                        final OZRect line = new OZRect(gridX + barWidth / 2.0, y0, gridX + this.labelOffset + barWidth / 2.0, y0 - this.labelOffset);
                        this.plot.layerTicks.addElement(new DashedLinePiece(line, majorColor, this.attrs.getCategoryMajorGridWidth(), this.attrs.getCategoryMajorGridStyle(), this.attrs.getCategoryMajorGridDash(), this.attrs));
                    }
                    if (i > 0) {
                        stride += termInc;
                    }
                    terms = 0;
                }
                gridX += barWidth + gapWidth;
            }
        }
        else {
            // Value segments: slot boundaries with fixedDigits, date units for value type 3,
            // decades on a log scale, and ticks otherwise; each is drawn only if its grid is
            // shown.
            final int majorColor = this.attrs.getXMajorColor();
            final int minorColor = this.attrs.getXMinorColor();
            final int markerColor = this.attrs.getXMarkerColor();
            final int termCount = this.attrs.getValueStep();
            final int density = this.attrs.getValueMinorInterval();
            int terms = 0;
            if (this.fixedDigits) {
                final int count = this.getVisibleCount();
                double startX = x0 + this.getChartWidth();
                if (this.inverted) {
                    startX += this.rangeMax;
                }
                if (this.attrs.showXMajorGrid()) {
                    // Every segment runs from (x, y0) to (x + labelOffset, y0 - labelOffset).
                    final OZRect line = new OZRect(startX, y0, startX + this.labelOffset, y0 - this.labelOffset);
                    this.plot.layerTicks.addElement(new DashedLinePiece(line, majorColor, this.attrs.getXMajorGridWidth(), this.attrs.getXMajorGridStyle(), this.attrs.getXMajorGridDash(), this.attrs));
                }
                double gridX;
                if (this.inverted) {
                    gridX = startX - this.unitSize;
                }
                else {
                    gridX = startX + this.unitSize;
                }
                for (int i = 1; i < count; ++i) {
                    if (this.seriesInfo.isPeriodic(i, termCount)) {
                        if (this.attrs.showXMajorGrid()) {
                            final OZRect line = new OZRect(gridX, y0, gridX + this.labelOffset, y0 - this.labelOffset);
                            this.plot.layerTicks.addElement(new DashedLinePiece(line, majorColor, this.attrs.getXMajorGridWidth(), this.attrs.getXMajorGridStyle(), this.attrs.getXMajorGridDash(), this.attrs));
                        }
                        terms = 0;
                    }
                    else if ((terms + 1) % density == 0) {
                        ++terms;
                        if (this.attrs.showXMinorGrid()) {
                            final OZRect line = new OZRect(gridX, y0, gridX + this.labelOffset, y0 - this.labelOffset);
                            this.plot.layerTicks.addElement(new DashedLinePiece(line, minorColor, this.attrs.getXMinorGridWidth(), this.attrs.getXMinorGridStyle(), this.attrs.getXMinorGridDash(), this.attrs));
                        }
                    }
                    else {
                        ++terms;
                    }
                    if (this.inverted) {
                        gridX -= this.unitSize;
                    }
                    else {
                        gridX += this.unitSize;
                    }
                }
                if (this.attrs.showXMajorGrid()) {
                    final OZRect line = new OZRect(gridX, y0, gridX + this.labelOffset, y0 - this.labelOffset);
                    this.plot.layerTicks.addElement(new DashedLinePiece(line, majorColor, this.attrs.getXMajorGridWidth(), this.attrs.getXMajorGridStyle(), this.attrs.getXMajorGridDash(), this.attrs));
                }
            }
            else if (this.attrs.getValueType() == 3) {
                final double startX = x0 + this.getChartWidth();
                int termInc = termCount;
                final ZonedCalendar calendar = new ZonedCalendar(this.attrs.resources);
                calendar.setTime((long) this.rangeMin);
                for (int i = 0; i <= this.rangeTickCount; ++i) {
                    final double dateValue = calendar.nextValue();
                    final double gridX = startX + this.valueToOffset(this.rangeMax, dateValue, this.rangeMin);
                    calendar.advance(this.attrs.getDateUnit(), 1);
                    if (i != 0 && i != termInc) {
                        if ((terms + 1) % density == 0) {
                            ++terms;
                            if (this.attrs.showXMinorGrid()) {
                                final OZRect line = new OZRect(gridX, y0, gridX + this.labelOffset, y0 - this.labelOffset);
                                this.plot.layerTicks.addElement(new DashedLinePiece(line, minorColor, this.attrs.getXMinorGridWidth(), this.attrs.getXMinorGridStyle(), this.attrs.getXMinorGridDash(), this.attrs));
                            }
                        }
                        else {
                            ++terms;
                        }
                    }
                    else {
                        if (this.attrs.showXMajorGrid()) {
                            final OZRect line = new OZRect(gridX, y0, gridX + this.labelOffset, y0 - this.labelOffset);
                            this.plot.layerTicks.addElement(new DashedLinePiece(line, majorColor, this.attrs.getXMajorGridWidth(), this.attrs.getXMajorGridStyle(), this.attrs.getXMajorGridDash(), this.attrs));
                        }
                        if (i > 0) {
                            termInc += termCount;
                        }
                        terms = 0;
                    }
                }
                // For dates, both range clamps get a marker segment here, with no NaN or
                // start-position check.
                final double markerX = startX + this.valueToOffset(this.rangeMax, this.rangeLowerClamp, this.rangeMin);
                if (this.attrs.showXMajorGrid()) {
                    final OZRect line = new OZRect(markerX, y0, markerX + this.labelOffset, y0 - this.labelOffset);
                    this.plot.layerTicks.addElement(new DashedLinePiece(line, markerColor, this.attrs.getXMarkerWidth(), this.attrs.getXMarkerStyle(), this.attrs.getXMarkerDash(), this.attrs));
                }
                final double secondX = startX + this.valueToOffset(this.rangeMax, this.rangeUpperClamp, this.rangeMin);
                if (this.attrs.showXMajorGrid()) {
                    final OZRect line = new OZRect(secondX, y0, secondX + this.labelOffset, y0 - this.labelOffset);
                    this.plot.layerTicks.addElement(new DashedLinePiece(line, this.attrs.getXSecondMarkerColor(), this.attrs.getXSecondMarkerWidth(), this.attrs.getXSecondMarkerStyle(), this.attrs.getXSecondMarkerDash(), this.attrs));
                }
            }
            else {
                final double startX = x0 + this.getChartWidth();
                if (this.primaryLogScale) {
                    final double logInc = Math.floor(Math.log10(this.rangeMax)) - Math.ceil(Math.log10(this.rangeMin));
                    double decade = Math.pow(10.0, Math.ceil(Math.log10(this.rangeMin)) - 1.0);
                    if (this.attrs.showXMinorGrid()) {
                        for (int i = 2; i <= 9; ++i) {
                            if (!(decade * i < this.rangeMin)) {
                                final double gridX = startX + this.valueToOffset(this.rangeMax, decade * i, this.rangeMin);
                                final OZRect line = new OZRect(gridX, y0, gridX + this.labelOffset, y0 - this.labelOffset);
                                this.plot.layerTicks.addElement(new DashedLinePiece(line, minorColor, this.attrs.getXMinorGridWidth(), this.attrs.getXMinorGridStyle(), this.attrs.getXMinorGridDash(), this.attrs));
                            }
                        }
                    }
                    for (int i = 0; i <= logInc; ++i) {
                        decade = Math.pow(10.0, Math.ceil(Math.log10(this.rangeMin)) + i);
                        final double gridX = startX + this.valueToOffset(this.rangeMax, decade, this.rangeMin);
                        if (this.attrs.showXMajorGrid()) {
                            final OZRect line = new OZRect(gridX, y0, gridX + this.labelOffset, y0 - this.labelOffset);
                            this.plot.layerTicks.addElement(new DashedLinePiece(line, majorColor, this.attrs.getXMajorGridWidth(), this.attrs.getXMajorGridStyle(), this.attrs.getXMajorGridDash(), this.attrs));
                        }
                        if (this.attrs.showXMinorGrid() && i < logInc) {
                            for (int j = 2; j <= 9; ++j) {
                                final double minorX = startX + this.valueToOffset(this.rangeMax, decade * j, this.rangeMin);
                                final OZRect line = new OZRect(minorX, y0, minorX + this.labelOffset, y0 - this.labelOffset);
                                this.plot.layerTicks.addElement(new DashedLinePiece(line, minorColor, this.attrs.getXMinorGridWidth(), this.attrs.getXMinorGridStyle(), this.attrs.getXMinorGridDash(), this.attrs));
                            }
                        }
                    }
                    if (this.attrs.showXMinorGrid() && logInc > 0.0) {
                        for (int i = 2; i <= 9; ++i) {
                            if (!(decade * i > this.rangeMax)) {
                                final double gridX = startX + this.valueToOffset(this.rangeMax, decade * i, this.rangeMin);
                                final OZRect line = new OZRect(gridX, y0, gridX + this.labelOffset, y0 - this.labelOffset);
                                this.plot.layerTicks.addElement(new DashedLinePiece(line, minorColor, this.attrs.getXMinorGridWidth(), this.attrs.getXMinorGridStyle(), this.attrs.getXMinorGridDash(), this.attrs));
                            }
                        }
                    }
                }
                else {
                    int termInc = termCount;
                    for (int i = 0; i <= this.rangeTickCount; ++i) {
                        double gridX;
                        if (this.inverted) {
                            gridX = startX + this.unitSize * (this.rangeTickCount - i);
                        }
                        else {
                            gridX = startX + this.unitSize * i;
                        }
                        if (i != 0 && i != termInc) {
                            if ((terms + 1) % density == 0) {
                                ++terms;
                                if (this.attrs.showXMinorGrid()) {
                                    final OZRect line = new OZRect(gridX, y0, gridX + this.labelOffset, y0 - this.labelOffset);
                                    this.plot.layerTicks.addElement(new DashedLinePiece(line, minorColor, this.attrs.getXMinorGridWidth(), this.attrs.getXMinorGridStyle(), this.attrs.getXMinorGridDash(), this.attrs));
                                }
                            }
                            else {
                                ++terms;
                            }
                        }
                        else {
                            if (this.attrs.showXMajorGrid()) {
                                final OZRect line = new OZRect(gridX, y0, gridX + this.labelOffset, y0 - this.labelOffset);
                                this.plot.layerTicks.addElement(new DashedLinePiece(line, majorColor, this.attrs.getXMajorGridWidth(), this.attrs.getXMajorGridStyle(), this.attrs.getXMajorGridDash(), this.attrs));
                            }
                            if (i > 0) {
                                termInc += termCount;
                            }
                            terms = 0;
                        }
                    }
                }
                // Both range clamps get a marker segment, placed through valueToOffset.
                final double markerX = startX + this.valueToOffset(this.rangeMax, this.rangeLowerClamp, this.rangeMin);
                if (this.attrs.showXMajorGrid()) {
                    final OZRect line = new OZRect(markerX, y0, markerX + this.labelOffset, y0 - this.labelOffset);
                    this.plot.layerTicks.addElement(new DashedLinePiece(line, markerColor, this.attrs.getXMarkerWidth(), this.attrs.getXMarkerStyle(), this.attrs.getXMarkerDash(), this.attrs));
                }
                final double secondX = startX + this.valueToOffset(this.rangeMax, this.rangeUpperClamp, this.rangeMin);
                if (this.attrs.showXMajorGrid()) {
                    final OZRect line = new OZRect(secondX, y0, secondX + this.labelOffset, y0 - this.labelOffset);
                    this.plot.layerTicks.addElement(new DashedLinePiece(line, this.attrs.getXSecondMarkerColor(), this.attrs.getXSecondMarkerWidth(), this.attrs.getXSecondMarkerStyle(), this.attrs.getXSecondMarkerDash(), this.attrs));
                }
            }
        }
    }

    // 3D grid lines along the right wall, from the depth edge back to the left side
    protected void drawBarGridRows(final ChartContext context, final double x0, final double x1, final double y0) {
        // Each line is horizontal. It starts at a point on the depth diagonal and ends at x0 plus
        // that point's distance from the diagonal's start, so every line has the same length.
        // Reversed charts place value positions along the diagonal; other charts place one line
        // per category, at the middle of each bar.
        if (this.reversed) {
            final int majorColor = this.attrs.getXMajorColor();
            final int minorColor = this.attrs.getXMinorColor();
            final int markerColor = this.attrs.getXMarkerColor();
            final int termCount = this.attrs.getValueStep();
            // depthX is the front end of the depth diagonal on the floor.
            final double depthX = x1 - this.labelOffset;
            final int density = this.attrs.getValueMinorInterval();
            int terms = 0;
            if (this.fixedDigits) {
                final int count = this.getVisibleCount();
                if (this.attrs.showXMajorGrid()) {
                    // The first line starts at depthX, so its end, depthX - depthX + x0, is x0.
                    final OZRect line = new OZRect(depthX, y0, depthX - depthX + x0, y0);
                    this.plot.layerFrame.addElement(new DashedLinePiece(line, majorColor, this.attrs.getXMajorGridWidth(), this.attrs.getXMajorGridStyle(), this.attrs.getXMajorGridDash(), this.attrs));
                }
                double gridX = depthX + this.unitSize;
                double gridY = y0 - this.unitSize;
                for (int i = 1; i < count; ++i) {
                    if (this.seriesInfo.isPeriodic(i, termCount)) {
                        if (this.attrs.showXMajorGrid()) {
                            // The line runs from the diagonal point leftward to x0 plus the
                            // point's distance from depthX.
                            final OZRect line = new OZRect(gridX, gridY, gridX - depthX + x0, gridY);
                            this.plot.layerFrame.addElement(new DashedLinePiece(line, majorColor, this.attrs.getXMajorGridWidth(), this.attrs.getXMajorGridStyle(), this.attrs.getXMajorGridDash(), this.attrs));
                        }
                        terms = 0;
                    }
                    else if ((terms + 1) % density == 0) {
                        ++terms;
                        if (this.attrs.showXMinorGrid()) {
                            final OZRect line = new OZRect(gridX, gridY, gridX - depthX + x0, gridY);
                            this.plot.layerFrame.addElement(new DashedLinePiece(line, minorColor, this.attrs.getXMinorGridWidth(), this.attrs.getXMinorGridStyle(), this.attrs.getXMinorGridDash(), this.attrs));
                        }
                    }
                    else {
                        ++terms;
                    }
                    gridX += this.unitSize;
                    gridY -= this.unitSize;
                }
                if (this.attrs.showXMajorGrid()) {
                    final OZRect line = new OZRect(gridX, gridY, gridX - depthX + x0, gridY);
                    this.plot.layerFrame.addElement(new DashedLinePiece(line, majorColor, this.attrs.getXMajorGridWidth(), this.attrs.getXMajorGridStyle(), this.attrs.getXMajorGridDash(), this.attrs));
                }
            }
            else if (this.attrs.getValueType() == 3) {
                int termInc = termCount;
                final ZonedCalendar calendar = new ZonedCalendar(this.attrs.resources);
                calendar.setTime((long) this.rangeMin);
                for (int i = 0; i <= this.rangeTickCount; ++i) {
                    final double dateValue = calendar.nextValue();
                    final double gridX = depthX + this.valueToOffset(this.rangeMax, dateValue, this.rangeMin);
                    // Date positions move along the diagonal by the same offset in x and y.
                    final double gridY = y0 - this.valueToOffset(this.rangeMax, dateValue, this.rangeMin);
                    calendar.advance(this.attrs.getDateUnit(), 1);
                    if (i != 0 && i != termInc) {
                        if ((terms + 1) % density == 0) {
                            ++terms;
                            if (this.attrs.showXMinorGrid()) {
                                final OZRect line = new OZRect(gridX, gridY, gridX - depthX + x0, gridY);
                                this.plot.layerFrame.addElement(new DashedLinePiece(line, minorColor, this.attrs.getXMinorGridWidth(), this.attrs.getXMinorGridStyle(), this.attrs.getXMinorGridDash(), this.attrs));
                            }
                        }
                        else {
                            ++terms;
                        }
                    }
                    else {
                        if (this.attrs.showXMajorGrid()) {
                            final OZRect line = new OZRect(gridX, gridY, gridX - depthX + x0, gridY);
                            this.plot.layerFrame.addElement(new DashedLinePiece(line, majorColor, this.attrs.getXMajorGridWidth(), this.attrs.getXMajorGridStyle(), this.attrs.getXMajorGridDash(), this.attrs));
                        }
                        if (i > 0) {
                            termInc += termCount;
                        }
                        terms = 0;
                    }
                }
                // Clamp markers are skipped when they fall exactly at depthX.
                final double markerX = depthX + this.valueToOffset(this.rangeMax, this.rangeLowerClamp, this.rangeMin);
                if (markerX != depthX) {
                    final double markerY = y0 - this.valueToOffset(this.rangeMax, this.rangeLowerClamp, this.rangeMin);
                    if (this.attrs.showXMajorGrid()) {
                        final OZRect line = new OZRect(markerX, markerY, markerX - depthX + x0, markerY);
                        this.plot.layerFrame.addElement(new DashedLinePiece(line, markerColor, this.attrs.getXMarkerWidth(), this.attrs.getXMarkerStyle(), this.attrs.getXMarkerDash(), this.attrs));
                    }
                }
                final double secondX = depthX + this.valueToOffset(this.rangeMax, this.rangeUpperClamp, this.rangeMin);
                if (secondX != depthX) {
                    final double secondY = y0 - this.valueToOffset(this.rangeMax, this.rangeUpperClamp, this.rangeMin);
                    if (this.attrs.showXMajorGrid()) {
                        final OZRect line = new OZRect(secondX, secondY, secondX - depthX + x0, secondY);
                        this.plot.layerFrame.addElement(new DashedLinePiece(line, this.attrs.getXSecondMarkerColor(), this.attrs.getXSecondMarkerWidth(), this.attrs.getXSecondMarkerStyle(), this.attrs.getXSecondMarkerDash(), this.attrs));
                    }
                }
            }
            else {
                // Same decade pattern as elsewhere, positioned on the diagonal.
                if (this.primaryLogScale) {
                    final double logInc = Math.floor(Math.log10(this.rangeMax)) - Math.ceil(Math.log10(this.rangeMin));
                    double decade = Math.pow(10.0, Math.ceil(Math.log10(this.rangeMin)) - 1.0);
                    if (this.attrs.showXMinorGrid()) {
                        for (int i = 2; i <= 9; ++i) {
                            if (!(decade * i < this.rangeMin)) {
                                final double offset = this.valueToOffset(this.rangeMax, decade * i, this.rangeMin);
                                final double gridX = depthX + offset;
                                final double gridY = y0 - offset;
                                final OZRect line = new OZRect(gridX, gridY, gridX - depthX + x0, gridY);
                                this.plot.layerFrame.addElement(new DashedLinePiece(line, minorColor, this.attrs.getXMinorGridWidth(), this.attrs.getXMinorGridStyle(), this.attrs.getXMinorGridDash(), this.attrs));
                            }
                        }
                    }
                    for (int i = 0; i <= logInc; ++i) {
                        decade = Math.pow(10.0, Math.ceil(Math.log10(this.rangeMin)) + i);
                        final double offset = this.valueToOffset(this.rangeMax, decade, this.rangeMin);
                        final double gridX = depthX + offset;
                        final double gridY = y0 - offset;
                        if (this.attrs.showXMajorGrid()) {
                            final OZRect line = new OZRect(gridX, gridY, gridX - depthX + x0, gridY);
                            this.plot.layerFrame.addElement(new DashedLinePiece(line, majorColor, this.attrs.getXMajorGridWidth(), this.attrs.getXMajorGridStyle(), this.attrs.getXMajorGridDash(), this.attrs));
                        }
                        if (this.attrs.showXMinorGrid() && i < logInc) {
                            for (int j = 2; j <= 9; ++j) {
                                final double minorOffset = this.valueToOffset(this.rangeMax, decade * j, this.rangeMin);
                                final double minorX = depthX + minorOffset;
                                final double minorY = y0 - minorOffset;
                                final OZRect line = new OZRect(minorX, minorY, minorX - depthX + x0, minorY);
                                this.plot.layerFrame.addElement(new DashedLinePiece(line, minorColor, this.attrs.getXMinorGridWidth(), this.attrs.getXMinorGridStyle(), this.attrs.getXMinorGridDash(), this.attrs));
                            }
                        }
                    }
                    if (this.attrs.showXMinorGrid() && logInc > 0.0) {
                        for (int i = 2; i <= 9; ++i) {
                            if (!(decade * i > this.rangeMax)) {
                                final double offset = this.valueToOffset(this.rangeMax, decade * i, this.rangeMin);
                                final double gridX = depthX + offset;
                                final double gridY = y0 - offset;
                                final OZRect line = new OZRect(gridX, gridY, gridX - depthX + x0, gridY);
                                this.plot.layerFrame.addElement(new DashedLinePiece(line, minorColor, this.attrs.getXMinorGridWidth(), this.attrs.getXMinorGridStyle(), this.attrs.getXMinorGridDash(), this.attrs));
                            }
                        }
                    }
                }
                else {
                    int termInc = termCount;
                    for (int i = 0; i <= this.rangeTickCount; ++i) {
                        // Tick i lies unitSize * i along the diagonal.
                        final double gridX = depthX + this.unitSize * i;
                        final double gridY = y0 - this.unitSize * i;
                        if (i != 0 && i != termInc) {
                            if ((terms + 1) % density == 0) {
                                ++terms;
                                if (this.attrs.showXMinorGrid()) {
                                    final OZRect line = new OZRect(gridX, gridY, gridX - depthX + x0, gridY);
                                    this.plot.layerFrame.addElement(new DashedLinePiece(line, minorColor, this.attrs.getXMinorGridWidth(), this.attrs.getXMinorGridStyle(), this.attrs.getXMinorGridDash(), this.attrs));
                                }
                            }
                            else {
                                ++terms;
                            }
                        }
                        else {
                            if (this.attrs.showXMajorGrid()) {
                                final OZRect line = new OZRect(gridX, gridY, gridX - depthX + x0, gridY);
                                this.plot.layerFrame.addElement(new DashedLinePiece(line, majorColor, this.attrs.getXMajorGridWidth(), this.attrs.getXMajorGridStyle(), this.attrs.getXMajorGridDash(), this.attrs));
                            }
                            if (i > 0) {
                                termInc += termCount;
                            }
                            terms = 0;
                        }
                    }
                }
                final double markerX = depthX + this.valueToOffset(this.rangeMax, this.rangeLowerClamp, this.rangeMin);
                if (markerX != depthX) {
                    final double markerY = y0 - this.valueToOffset(this.rangeMax, this.rangeLowerClamp, this.rangeMin);
                    if (this.attrs.showXMajorGrid()) {
                        final OZRect line = new OZRect(markerX, markerY, markerX - depthX + x0, markerY);
                        this.plot.layerFrame.addElement(new DashedLinePiece(line, markerColor, this.attrs.getXMarkerWidth(), this.attrs.getXMarkerStyle(), this.attrs.getXMarkerDash(), this.attrs));
                    }
                }
                final double secondX = depthX + this.valueToOffset(this.rangeMax, this.rangeUpperClamp, this.rangeMin);
                if (secondX != depthX) {
                    final double secondY = y0 - this.valueToOffset(this.rangeMax, this.rangeUpperClamp, this.rangeMin);
                    if (this.attrs.showXMajorGrid()) {
                        final OZRect line = new OZRect(secondX, secondY, secondX - depthX + x0, secondY);
                        this.plot.layerFrame.addElement(new DashedLinePiece(line, this.attrs.getXSecondMarkerColor(), this.attrs.getXSecondMarkerWidth(), this.attrs.getXSecondMarkerStyle(), this.attrs.getXSecondMarkerDash(), this.attrs));
                    }
                }
            }
        }
        else if (this.supportsLabels()) {
            // Category rows start at the middle of the first bar, half a bar size right of and
            // above the diagonal's front end.
            final double barSize = this.attrs.getBarSize();
            double gridX = x1 - this.labelOffset + barSize / 2.0;
            double gridY = y0 - barSize / 2.0;
            final int majorColor = this.attrs.getCategoryMajorColor();
            final int minorColor = this.attrs.getCategoryMinorColor();
            final int termInc = this.attrs.getCategoryStep();
            final int density = this.attrs.getCategoryMinorInterval();
            int terms = 0;
            int stride = termInc;
            final int groupCount = this.seriesInfo.size();
            for (int i = 0; i < groupCount; ++i) {
                if (i != 0 && i != stride) {
                    if ((terms + 1) % density == 0) {
                        ++terms;
                        if (this.attrs.showCategoryMinorGrid()) {
                            // The line ends at x0 plus the point's distance from x1 - labelOffset,
                            // the diagonal's front end.
                            final OZRect line = new OZRect(gridX, gridY, gridX - x1 + this.labelOffset + x0, gridY);
                            this.plot.layerFrame.addElement(new DashedLinePiece(line, minorColor, this.attrs.getCategoryMinorGridWidth(), this.attrs.getCategoryMinorGridStyle(), this.attrs.getCategoryMinorGridDash(), this.attrs));
                        }
                    }
                    else {
                        ++terms;
                    }
                }
                else {
                    if (this.attrs.showCategoryMajorGrid()) {
                        final OZRect line = new OZRect(gridX, gridY, gridX - x1 + this.labelOffset + x0, gridY);
                        this.plot.layerFrame.addElement(new DashedLinePiece(line, majorColor, this.attrs.getCategoryMajorGridWidth(), this.attrs.getCategoryMajorGridStyle(), this.attrs.getCategoryMajorGridDash(), this.attrs));
                    }
                    if (i > 0) {
                        stride += termInc;
                    }
                    terms = 0;
                }
                // Steps one category, right and up by the bar size plus spacing.
                gridX += barSize + this.spacing;
                gridY -= barSize + this.spacing;
            }
        }
    }

    /**
     * Number of slot intervals for fixedDigits layouts: labelDigits when stacked, and labelDigits
     * - 1 otherwise. This matches the slot-edge placement of stacked labels and the slot-middle
     * placement of the others. With 5 digits, stacked gives 5 intervals and 6 ticks, and
     * non-stacked gives 4 intervals and 5 ticks.
     */
    protected int getVisibleCount() {
        return this.isStacked() ? this.labelDigits : (this.labelDigits - 1);
    }

    /**
     * Draws the walls and floor of a 3D plot as closed five-point polygons on layerFrame, then
     * adds the y-axis lines and the x-axis line on layerLegend. The axis lines are added for flat
     * charts too, whenever side walls or the floor are shown.
     */
    protected void drawAxisFrames(final ChartContext context) {
        if (this.attrs.is3D()) {
            // The back wall spans from the back left edge, labelOffset right of the plot's left
            // edge, to the right edge, and from plotArea.top down to the raised back floor line.
            if (this.attrs.showBackWall()) {
                final OZPoint[] backSide = new OZPoint[5];
                backSide[0] = new OZPoint(this.plotArea.left + this.leftPadding + this.labelOffset, this.plotArea.top);
                backSide[1] = new OZPoint(this.plotArea.left + this.leftPadding + this.labelOffset, context.height - this.plotArea.bottom - this.bottomPadding - this.labelOffset);
                backSide[2] = new OZPoint(context.width - this.plotArea.right - this.rightPadding, context.height - this.plotArea.bottom - this.bottomPadding - this.labelOffset);
                backSide[3] = new OZPoint(context.width - this.plotArea.right - this.rightPadding, this.plotArea.top);
                // Each polygon repeats its first point as the fifth one to close the outline.
                backSide[4] = new OZPoint(backSide[0]);
                final int backColor = this.attrs.isBackWallTransparent() ? -268435456 : this.attrs.getBackWallColor();
                this.plot.layerFrame.addElement(new PolyLine(this.attrs, backSide, 5, backColor, this.attrs.getBackWallBorderColor(), this.attrs.getBackWallBorderWidth()));
            }
            if (this.attrs.showSideWalls()) {
                // A side wall is drawn for an axis that some series uses, or on both sides when
                // the y axis is mirrored.
                if (this.seriesInfo.isInCategory(1) || this.attrs.isMirrorYAxis()) {
                    final OZPoint[] leftSide = new OZPoint[5];
                    leftSide[0] = new OZPoint(this.plotArea.left + this.leftPadding, this.plotArea.top + this.labelOffset);
                    leftSide[1] = new OZPoint(this.plotArea.left + this.leftPadding, context.height - this.plotArea.bottom - this.bottomPadding);
                    leftSide[2] = new OZPoint(this.plotArea.left + this.leftPadding + this.labelOffset, context.height - this.plotArea.bottom - this.bottomPadding - this.labelOffset);
                    leftSide[3] = new OZPoint(this.plotArea.left + this.leftPadding + this.labelOffset, this.plotArea.top);
                    leftSide[4] = new OZPoint(leftSide[0]);
                    final int leftColor = this.attrs.isLeftWallTransparent() ? -268435456 : this.attrs.getLeftWallColor();
                    this.plot.layerFrame.addElement(new PolyLine(this.attrs, leftSide, 5, leftColor, this.attrs.getLeftWallBorderColor(), this.attrs.getLeftWallBorderWidth()));
                }
                if (this.seriesInfo.isInCategory(-1) || this.attrs.isMirrorYAxis()) {
                    final OZPoint[] rightSide = new OZPoint[5];
                    rightSide[0] = new OZPoint(context.width - this.plotArea.right - this.rightPadding - this.labelOffset, this.plotArea.top + this.labelOffset);
                    rightSide[1] = new OZPoint(context.width - this.plotArea.right - this.rightPadding - this.labelOffset, context.height - this.plotArea.bottom - this.bottomPadding);
                    rightSide[2] = new OZPoint(context.width - this.plotArea.right - this.rightPadding, context.height - this.plotArea.bottom - this.bottomPadding - this.labelOffset);
                    rightSide[3] = new OZPoint(context.width - this.plotArea.right - this.rightPadding, this.plotArea.top);
                    rightSide[4] = new OZPoint(rightSide[0]);
                    final int rightColor = this.attrs.isRightWallTransparent() ? -268435456 : this.attrs.getRightWallColor();
                    this.plot.layerFrame.addElement(new PolyLine(this.attrs, rightSide, 5, rightColor, this.attrs.getRightWallBorderColor(), this.attrs.getRightWallBorderWidth()));
                }
            }
            // The floor is a parallelogram running from the front edge to the back edge, offset by
            // labelOffset right and up.
            if (this.attrs.showFloor()) {
                final OZPoint[] bottom = new OZPoint[5];
                bottom[0] = new OZPoint(this.plotArea.left + this.leftPadding, context.height - this.plotArea.bottom - this.bottomPadding);
                bottom[1] = new OZPoint(context.width - this.plotArea.right - this.rightPadding - this.labelOffset, context.height - this.plotArea.bottom - this.bottomPadding);
                bottom[2] = new OZPoint(context.width - this.plotArea.right - this.rightPadding, context.height - this.plotArea.bottom - this.bottomPadding - this.labelOffset);
                bottom[3] = new OZPoint(this.plotArea.left + this.leftPadding + this.labelOffset, context.height - this.plotArea.bottom - this.bottomPadding - this.labelOffset);
                bottom[4] = new OZPoint(bottom[0]);
                final int faceLineColor = this.attrs.isFloorTransparent() ? -268435456 : this.attrs.getFloorColor();
                this.plot.layerFrame.addElement(new PolyLine(this.attrs, bottom, 5, faceLineColor, this.attrs.getFloorBorderColor(), this.attrs.getFloorBorderWidth()));
            }
        }
        // Axis lines run along the front edges of the side walls, from labelOffset below the top
        // down to the floor line.
        if (this.attrs.showSideWalls()) {
            if (this.seriesInfo.isInCategory(1) || this.attrs.isMirrorYAxis()) {
                final OZRect line = new OZRect(this.plotArea.left + this.leftPadding, this.plotArea.top + this.labelOffset, this.plotArea.left + this.leftPadding, context.height - this.plotArea.bottom - this.bottomPadding);
                this.plot.layerLegend.addElement(new DashedLinePiece(line, this.attrs.getYAxisLineColor(), this.attrs.getYAxisLineWidth(), this.attrs.getYAxisLineStyle(), this.attrs.getYAxisLineDash(), this.attrs));
            }
            if (this.seriesInfo.isInCategory(-1) || this.attrs.isMirrorYAxis()) {
                final OZRect line = new OZRect(context.width - this.plotArea.right - this.rightPadding - this.labelOffset, this.plotArea.top + this.labelOffset, context.width - this.plotArea.right - this.rightPadding - this.labelOffset, context.height - this.plotArea.bottom - this.bottomPadding);
                this.plot.layerLegend.addElement(new DashedLinePiece(line, this.attrs.getYAxisLineColor(), this.attrs.getYAxisLineWidth(), this.attrs.getYAxisLineStyle(), this.attrs.getYAxisLineDash(), this.attrs));
            }
        }
        // The x-axis line runs along the front floor edge, from the left edge to labelOffset short
        // of the right edge; showTopLine adds the same line at plotArea.top.
        if (this.attrs.showFloor()) {
            final double labelX = this.plotArea.left + this.leftPadding;
            final double markerX = context.width - this.plotArea.right - this.rightPadding - this.labelOffset;
            final double labelY = context.height - this.plotArea.bottom - this.bottomPadding;
            final double markerY = context.height - this.plotArea.bottom - this.bottomPadding;
            final OZRect floorLine = new OZRect(labelX, labelY, markerX, markerY);
            this.plot.layerLegend.addElement(new DashedLinePiece(floorLine, this.attrs.getXAxisLineColor(), this.attrs.getXAxisLineWidth(), this.attrs.getXAxisLineStyle(), this.attrs.getXAxisLineDash(), this.attrs));
            if (this.attrs.showTopLine()) {
                final OZRect topLine = new OZRect(labelX, this.plotArea.top, markerX, this.plotArea.top);
                this.plot.layerLegend.addElement(new DashedLinePiece(topLine, this.attrs.getXAxisLineColor(), this.attrs.getXAxisLineWidth(), this.attrs.getXAxisLineStyle(), this.attrs.getXAxisLineDash(), this.attrs));
            }
        }
    }

    /**
     * Empty here. render calls it after drawPlotBorder, so an override draws after every axis
     * element.
     */
    protected void drawOverlay(final ChartContext context) {
    }

    /**
     * Adds the plot background and the clip bounds, then calls every axis draw method.
     */
    protected void drawPlotBorder(final ChartContext context) {
        if (this.attrs.showPlotBackground()) {
            // In 3D the background is a hexagon covering the front face and the depth strips,
            // offset by labelOffset; flat charts use a rectangle.
            if (this.attrs.is3D()) {
                final OZPoint[] corners = new OZPoint[6];
                corners[0] = new OZPoint(this.plotArea.left + this.leftPadding, this.plotArea.top + this.labelOffset);
                corners[1] = new OZPoint(this.plotArea.left + this.leftPadding, context.height - this.plotArea.bottom - this.bottomPadding);
                corners[2] = new OZPoint(context.width - this.plotArea.right - this.rightPadding - this.labelOffset, context.height - this.plotArea.bottom - this.bottomPadding);
                corners[3] = new OZPoint(context.width - this.plotArea.right - this.rightPadding, context.height - this.plotArea.bottom - this.bottomPadding - this.labelOffset);
                corners[4] = new OZPoint(context.width - this.plotArea.right - this.rightPadding, this.plotArea.top);
                corners[5] = new OZPoint(this.plotArea.left + this.leftPadding + this.labelOffset, this.plotArea.top);
                this.plot.layerFrame.addElement(new PolyLine(this.attrs, corners, 6, this.attrs.getPlotBackgroundColor()));
            }
            else {
                this.plot.layerFrame.addElement(new BoundsShape(new OZRect(this.plotArea.left + this.leftPadding, this.plotArea.top, context.width - this.rightPadding - this.plotArea.right, context.height - this.plotArea.bottom - this.bottomPadding), this.attrs.getPlotBackgroundColor(), this.attrs));
            }
        }
        // With depth, two clip bounds are set. The inner one's horizontal values are narrowed by
        // getChartWidth and getChartHeight relative to the outer one, and both are padded by one
        // unit and use the full context height.
        if (this.plot.depth > 0.0) {
            this.plot.clipInner.setBounds(this.plotArea.left + this.leftPadding + this.getChartWidth() - 1.0, 0.0, context.width - this.rightPadding - this.plotArea.right - this.labelOffset - this.getChartHeight() + 1.0, context.height);
            this.plot.clipOuter.setBounds(this.plotArea.left + this.leftPadding - 1.0, 0.0, context.width - this.rightPadding - this.plotArea.right - this.labelOffset + 1.0, context.height);
        }
        // The order is: fills, inherited axis labels, walls, grid, then the left and right axes
        // with their labels and titles, bottom ticks and labels, x titles, and finally the
        // depth-diagonal ticks and labels.
        this.drawFills(context);
        this.drawAxisLabels(new Point2D2(context.width, context.height), true);
        this.drawAxisFrames(context);
        this.drawGrid(context);
        this.drawLeftTicks(context);
        this.drawLeftTickLabels(context);
        this.drawLeftAxisTitles(context);
        this.drawRightTicks(context);
        this.drawRightTickLabels(context);
        this.drawRightAxisTitles(context);
        this.drawMarkers(context);
        this.drawSeriesBars(context);
        this.drawXAxisTitles(context);
        this.drawGridLines(context);
        this.drawValueLabels(context);
    }

    /**
     * Extra space needed for the x-axis right title. It is zero when skip is set, when the title
     * is off or not requested, or when getLabelSpacing is not positive.
     */
    @Override
    protected double getSideOffset(final boolean skip, final boolean withTitle) {
        double margin;
        if (skip) {
            margin = 0.0;
        }
        else if (this.attrs.showXRightTitle() && withTitle) {
            if (this.getLabelSpacing() > 0.0) {
                final double titleHeight = this.measureHeight(2, this.seriesInfo.getXRightTitle());
                // Otherwise the result is bottomPadding plus half the title's style-2 height plus
                // plotArea.bottom. With 20, a 12-high title and 10, that gives 36.
                margin = this.bottomPadding + titleHeight / 2.0 + this.plotArea.bottom;
            }
            else {
                margin = 0.0;
            }
        }
        else {
            margin = 0.0;
        }
        return margin;
    }

    public void render(final ChartContext context) {
        // Each series keeps the value axis its category map gives it.
        this.seriesInfo.allSelected = false;
        // Bar-type charts: spacing is half the bar size, and labelOffset covers every category
        // along the depth diagonal minus one trailing spacing. With bar size 10 and 4 categories,
        // spacing is 5 and labelOffset is 15 * 4 - 5 = 55.
        if (this.supportsLabels()) {
            this.spacing = this.attrs.getBarSize() / 2.0;
            this.labelOffset = (this.attrs.getBarSize() + this.spacing) * this.seriesInfo.size() - this.spacing;
        }
        else if (this.attrs.is3D()) {
            // Other 3D charts get one bar size of depth. Flat charts get none, so every
            // labelOffset term in the draw methods drops out.
            this.labelOffset = this.attrs.getBarSize();
        }
        else {
            this.labelOffset = 0.0;
        }
        // spacing and labelOffset are set before layoutAxis and drawPlotBorder run, so both see
        // this render's values.
        this.layoutAxis(context, true);
        this.drawPlotBorder(context);
        this.drawOverlay(context);
    }

    /**
     * The chart root hands over the viewport size; the chart is laid out and drawn at that size.
     */
    @Override
    public void paintHook(final Point2D2 viewport) {
        // The viewport's x and y become the context width and height, and every position in the
        // draw methods is measured from them.
        this.render(new ChartContext(viewport.x, viewport.y));
    }
}
