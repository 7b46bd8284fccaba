/*
 * Builds a 3D value axis for a chart as a box whose vertex list holds, after eight leading
 * vertices, one four-vertex flat plane per tick row and then two planes marking the low and high
 * values, and pairs the rows with text labels. The constructor computes each row's height on a
 * linear or base-10 log scale and creates the title, unit and tick labels from model elements.
 * draw paints row k starting at vertex 8 + k * 4, and drawOverlay places labels from the projected
 * coordinates in pts2. Both walk the rows in the order the constructor added them, so the three
 * must stay in step.
 */
package app.client.shape.chart;

import collections.OZ;
import collections.ObjectArray;
import app.client.shape.ShapeElement;
import oz.client.render.Canvas;

/**
 * AxisShape - A 3D axis representation for charts, handling both
 * linear and logarithmic scales with vertices, tick marks, and labels.
 */
public class AxisShape extends Bar3dBase {

    /**
     * Copy of bounds.width; label and unit positions add it back after subtracting anchorX or
     * labelGap.
     */
    protected double plotWidth;
    protected double labelGap;
    /**
     * Offset subtracted from a row corner's projected x when placing labels; every label's width
     * is set to anchorX - plotWidth.
     */
    protected double anchorX;
    /**
     * Number of tick intervals: ticks run 0..divisions, and the low and high marker rows follow at
     * divisions + 1 and divisions + 2.
     */
    protected int divisions;
    /**
     * When true, drawOverlay draws no text, while draw still paints the body and ticks.
     */
    protected boolean hidden;
    protected boolean logScale;
    /**
     * maxValue and minValue let draw and drawOverlay recompute the same decade count the
     * constructor used.
     */
    protected double maxValue;
    protected double minValue;
    protected ShapeElement title;
    protected ShapeElement unitLabel;
    /**
     * One entry per tick row in constructor order, plus a trailing low-value label on linear axes;
     * null when labels are disabled.
     */
    protected ObjectArray labels;

    /**
     * rangeA is the value step between adjacent ticks and tickSpacing the distance between them;
     * low and high are the values marked by two extra planes. The second super argument is 8 +
     * (totalTicks + 1) * 4 + 8: eight leading vertices, four per linear tick row and eight for the
     * two markers.
     */
    public AxisShape(String titleText, String unitText, PlotBounds bounds, int totalTicks, double tickSpacing, double rangeA, double min, double max, double low, double high, double labelMinWidth, double reverseOffset, boolean isHidden, int axisType, boolean logarithmic) {
        super(titleText, 8 + (totalTicks + 1) * 4 + 8, bounds);

        // isReversed flips every height, so tick 0 or the value min lands at the top instead of
        // the bottom.
        boolean isReversed = shape.isInverted();
        plotWidth = bounds.width;
        labelGap = labelMinWidth;
        anchorX = reverseOffset;
        divisions = totalTicks;
        hidden = isHidden;
        logScale = logarithmic;
        maxValue = max;
        minValue = min;

        double n = 0.0;

        // Linear: tick i's height is tickSpacing * i subtracted from the bottom edge bounds.y +
        // bounds.height, or tickSpacing * (totalTicks - i) when reversed. For totalTicks 4 and
        // tickSpacing 10, tick 0 is at the bottom and tick 4 is 40 up; reversed, tick 0 is 40 up.
        if (!logarithmic) {
            for (int i = 0; i < totalTicks + 1; i++) {
                if (isReversed) {
                    // Each row gets the four corners of a flat rectangle spanning the full width,
                    // from front depth -bounds.z to back depth -bounds.z - bounds.depth.
                    addVertex(bounds.x, bounds.y + bounds.height - tickSpacing * (totalTicks - i), -bounds.z);
                    addVertex(bounds.x + bounds.width, bounds.y + bounds.height - tickSpacing * (totalTicks - i), -bounds.z);
                    addVertex(bounds.x + bounds.width, bounds.y + bounds.height - tickSpacing * (totalTicks - i), -bounds.z - bounds.depth);
                    addVertex(bounds.x, bounds.y + bounds.height - tickSpacing * (totalTicks - i), -bounds.z - bounds.depth);
                } else {
                    addVertex(bounds.x, bounds.y + bounds.height - tickSpacing * i, -bounds.z);
                    addVertex(bounds.x + bounds.width, bounds.y + bounds.height - tickSpacing * i, -bounds.z);
                    addVertex(bounds.x + bounds.width, bounds.y + bounds.height - tickSpacing * i, -bounds.z - bounds.depth);
                    addVertex(bounds.x, bounds.y + bounds.height - tickSpacing * i, -bounds.z - bounds.depth);
                }
            }
        } else {
            // n counts whole decades between the first power of ten at or above min and the last
            // at or below max. For min 3 and max 2000, ceil(log10 3) is 1 and floor(log10 2000) is
            // 3, so n is 2 and the majors are 10, 100 and 1000.
            n = Math.floor(Math.log10(max)) - Math.ceil(Math.log10(min));

            // Minor ticks below the first full decade, then each decade with its minor ticks,
            // then the minor ticks of the last decade up to max.
            double power = Math.pow(10.0, Math.ceil(Math.log10(min)) - 1.0);

            for (int j = 2; j <= 9; j++) {
                // power starts one decade below the first major, so with min 3 it is 1; the
                // multiple 2 falls below min and is skipped, and 3..9 produce seven rows.
                if (power * j < min) {
                    continue;
                }

                double tickY;
                // Heights are the log distance from min, or from max when reversed, scaled so the
                // whole range fills tickSpacing * axisType. With min 1, max 1000 and a length of
                // 300, the value 10 is one of three decades and lands 100 up. Non-positive inputs,
                // whose logs are undefined, go to 0, or to the full length when reversed; a
                // negative distance clamps to 0, and a zero range gives 0.
                if (max <= 0.0 || power * j <= 0.0 || min <= 0.0) {
                    tickY = isReversed ? tickSpacing * axisType : 0.0;
                } else {
                    double logVal = isReversed
                            ? Math.log10(max) - Math.log10(power * j)
                            : Math.log10(power * j) - Math.log10(min);

                    if (logVal < 0.0) {
                        tickY = 0.0;
                    } else {
                        double logRange = Math.log10(max) - Math.log10(min);
                        tickY = (logRange <= 0.0) ? 0.0 : logVal / logRange * (tickSpacing * axisType);
                    }
                }

                addVertex(bounds.x, bounds.y + bounds.height - tickY, -bounds.z);
                addVertex(bounds.x + bounds.width, bounds.y + bounds.height - tickY, -bounds.z);
                addVertex(bounds.x + bounds.width, bounds.y + bounds.height - tickY, -bounds.z - bounds.depth);
                addVertex(bounds.x, bounds.y + bounds.height - tickY, -bounds.z - bounds.depth);
            }

            // One major row per decade; every decade but the last is followed by eight minor rows
            // for 2..9 times it, so decade rows sit nine apart.
            for (int i = 0; i <= n; i++) {
                power = Math.pow(10.0, Math.ceil(Math.log10(min)) + i);
                double majorTickY;

                if (max <= 0.0 || power <= 0.0 || min <= 0.0) {
                    majorTickY = isReversed ? tickSpacing * axisType : 0.0;
                } else {
                    double logVal = isReversed
                            ? Math.log10(max) - Math.log10(power)
                            : Math.log10(power) - Math.log10(min);

                    if (logVal < 0.0) {
                        majorTickY = 0.0;
                    } else {
                        double logRange = Math.log10(max) - Math.log10(min);
                        majorTickY = (logRange <= 0.0) ? 0.0 : logVal / logRange * (tickSpacing * axisType);
                    }
                }

                addVertex(bounds.x, bounds.y + bounds.height - majorTickY, -bounds.z);
                addVertex(bounds.x + bounds.width, bounds.y + bounds.height - majorTickY, -bounds.z);
                addVertex(bounds.x + bounds.width, bounds.y + bounds.height - majorTickY, -bounds.z - bounds.depth);
                addVertex(bounds.x, bounds.y + bounds.height - majorTickY, -bounds.z - bounds.depth);

                if (i < n) {
                    for (int j = 2; j <= 9; j++) {
                        double minorTickY;

                        if (max <= 0.0 || power * j <= 0.0 || min <= 0.0) {
                            minorTickY = isReversed ? tickSpacing * axisType : 0.0;
                        } else {
                            double logVal = isReversed
                                    ? Math.log10(max) - Math.log10(power * j)
                                    : Math.log10(power * j) - Math.log10(min);

                            if (logVal < 0.0) {
                                minorTickY = 0.0;
                            } else {
                                double logRange = Math.log10(max) - Math.log10(min);
                                minorTickY = (logRange <= 0.0) ? 0.0 : logVal / logRange * (tickSpacing * axisType);
                            }
                        }

                        addVertex(bounds.x, bounds.y + bounds.height - minorTickY, -bounds.z);
                        addVertex(bounds.x + bounds.width, bounds.y + bounds.height - minorTickY, -bounds.z);
                        addVertex(bounds.x + bounds.width, bounds.y + bounds.height - minorTickY, -bounds.z - bounds.depth);
                        addVertex(bounds.x, bounds.y + bounds.height - minorTickY, -bounds.z - bounds.depth);
                    }
                }
            }

            // After the loop, power holds the last major, so these are that decade's minors up to
            // max; with max 2000 only 2000 itself qualifies.
            if (n > 0.0) {
                for (int j = 2; j <= 9; j++) {
                    if (power * j > max) {
                        continue;
                    }

                    double tickY;
                    if (max <= 0.0 || power * j <= 0.0 || min <= 0.0) {
                        tickY = isReversed ? tickSpacing * axisType : 0.0;
                    } else {
                        double logVal = isReversed
                                ? Math.log10(max) - Math.log10(power * j)
                                : Math.log10(power * j) - Math.log10(min);

                        if (logVal < 0.0) {
                            tickY = 0.0;
                        } else {
                            double logRange = Math.log10(max) - Math.log10(min);
                            tickY = (logRange <= 0.0) ? 0.0 : logVal / logRange * (tickSpacing * axisType);
                        }
                    }

                    addVertex(bounds.x, bounds.y + bounds.height - tickY, -bounds.z);
                    addVertex(bounds.x + bounds.width, bounds.y + bounds.height - tickY, -bounds.z);
                    addVertex(bounds.x + bounds.width, bounds.y + bounds.height - tickY, -bounds.z - bounds.depth);
                    addVertex(bounds.x, bounds.y + bounds.height - tickY, -bounds.z - bounds.depth);
                }
            }
        }

        // The marker rows map low and high onto the tick scale: their distance from min (or from
        // max when reversed) divided by the per-tick value rangeA, times tickSpacing. With min 0,
        // rangeA 25, tickSpacing 10 and low 50, the low plane sits 20 units up.
        double launchRatioLow;
        double launchRatioHigh;

        if (isReversed) {
            launchRatioLow = (max - low) / rangeA * tickSpacing;
            launchRatioHigh = (max - high) / rangeA * tickSpacing;
        } else {
            launchRatioLow = (low - min) / rangeA * tickSpacing;
            launchRatioHigh = (high - min) / rangeA * tickSpacing;
        }

        addVertex(bounds.x, bounds.y + bounds.height - launchRatioLow, -bounds.z);
        addVertex(bounds.x + bounds.width, bounds.y + bounds.height - launchRatioLow, -bounds.z);
        addVertex(bounds.x + bounds.width, bounds.y + bounds.height - launchRatioLow, -bounds.z - bounds.depth);
        addVertex(bounds.x, bounds.y + bounds.height - launchRatioLow, -bounds.z - bounds.depth);

        addVertex(bounds.x, bounds.y + bounds.height - launchRatioHigh, -bounds.z);
        addVertex(bounds.x + bounds.width, bounds.y + bounds.height - launchRatioHigh, -bounds.z);
        addVertex(bounds.x + bounds.width, bounds.y + bounds.height - launchRatioHigh, -bounds.z - bounds.depth);
        addVertex(bounds.x, bounds.y + bounds.height - launchRatioHigh, -bounds.z - bounds.depth);

        // Major tick rows are later painted in this color.
        fillColor = shape.getFillColor();

        // The title, unit label and label template come from copy() of model elements 4, 5 and 7.
        // Each stays null when its flag is off, and drawOverlay checks the same flags before using
        // them.
        if (shape.isTitleShown()) {
            title = ((ShapeElement) shape.model.get(4)).copy();
            title.setFormulaText(titleText);
            title.createView(bounds.resources, 51);
        } else {
            title = null;
        }

        if (shape.isUnitShown()) {
            unitLabel = ((ShapeElement) shape.model.get(5)).copy();
            unitLabel.setFormulaText(unitText);
            unitLabel.createView(bounds.resources, 51);
            // The unit label is given the full axis height.
            unitLabel.setHeight(bounds.height);
        } else {
            unitLabel = null;
        }

        if (shape.isLabelsEnabled()) {
            labels = new ObjectArray(ShapeElement.class);
            ShapeElement labelTemplate = null;
            int majorInterval = shape.getMajorInterval();
            labelTemplate = ((ShapeElement) shape.model.get(7)).copy();

            // Rotated labels are turned 45 degrees; otherwise setEnabled5(false) is called on the
            // template.
            if (shape.isLabelsRotated()) {
                labelTemplate.setRotation(45);
            } else {
                labelTemplate.setEnabled5(false);
            }

            // Log labels mirror the tick rows one for one: minors get empty text and only decade
            // labels show a formatted power, so a decade's label index equals its row index.
            if (logarithmic) {
                // Each label is one decade tall: the axis length divided by n, or the whole length
                // when n is 0 to avoid dividing by zero.
                double adjustedTickSpacing = tickSpacing * axisType;
                if (n != 0.0) {
                    adjustedTickSpacing /= n;
                }

                labelTemplate.setHeight(adjustedTickSpacing);
                double currentPower = Math.pow(10.0, Math.ceil(Math.log10(min)) - 1.0);
                int labelIndex = 0;

                for (int j = 2; j <= 9; j++) {
                    if (currentPower * j < min) {
                        continue;
                    }

                    ShapeElement minorLabel = labelTemplate.copy();
                    minorLabel.setFormulaText("");
                    minorLabel.createView(bounds.resources, 51);
                    minorLabel.setWidth(anchorX - plotWidth);
                    labels.appendIndex(minorLabel);
                    labelIndex++;
                }

                for (int i = 0; i <= n; i++) {
                    currentPower = Math.pow(10.0, Math.ceil(Math.log10(min)) + i);
                    ShapeElement majorLabel = labelTemplate.copy();

                    if (!Double.isNaN(currentPower)) {
                        majorLabel.setFormulaText(OZ.formatNumber(Double.valueOf(currentPower)));
                    } else {
                        majorLabel.setFormulaText("");
                    }

                    majorLabel.createView(bounds.resources, 51);
                    majorLabel.setWidth(anchorX - plotWidth);
                    labels.appendIndex(majorLabel);

                    if (i < n) {
                        for (int j = 2; j <= 9; j++) {
                            ShapeElement subLabel = labelTemplate.copy();
                            subLabel.setFormulaText("");
                            subLabel.createView(bounds.resources, 51);
                            subLabel.setWidth(anchorX - plotWidth);
                            labels.appendIndex(subLabel);
                        }
                    }
                }

                if (n > 0.0) {
                    for (int j = 2; j <= 9; j++) {
                        if (currentPower * j > max) {
                            continue;
                        }

                        ShapeElement endLabel = labelTemplate.copy();
                        endLabel.setFormulaText("");
                        endLabel.createView(bounds.resources, 51);
                        endLabel.setWidth(anchorX - plotWidth);
                        labels.appendIndex(endLabel);
                    }
                }
            } else {
                // Linear labels are one major interval tall. Label i shows rangeA * i + min, so
                // min 0 and rangeA 25 give 0, 25, 50 and so on; a NaN value gives empty text.
                labelTemplate.setHeight(majorInterval * tickSpacing);

                for (int i = 0; i < totalTicks + 1; i++) {
                    ShapeElement tickLabel = labelTemplate.copy();
                    double tickValue = rangeA * i + min;

                    if (!Double.isNaN(tickValue)) {
                        tickLabel.setFormulaText(OZ.formatNumber(Double.valueOf(tickValue)));
                    } else {
                        tickLabel.setFormulaText("");
                    }

                    tickLabel.createView(bounds.resources, 51);
                    tickLabel.setWidth(anchorX - plotWidth);
                    labels.appendIndex(tickLabel);
                }

                // The extra label at index totalTicks + 1 shows the low value and is placed beside
                // the low marker row.
                ShapeElement finalLabel = labelTemplate.copy();
                finalLabel.setFormulaText(OZ.formatNumber(Double.valueOf(low)));
                finalLabel.createView(bounds.resources, 51);
                finalLabel.setWidth(anchorX - plotWidth);
                labels.appendIndex(finalLabel);
            }

            labelTemplate = null;
        } else {
            labels = null;
        }
    }

    /**
     * Positions and paints the texts from pts2, read as three entries per vertex: vertex v's x is
     * pts2[v * 3] and its y is pts2[v * 3 + 1].
     */
    @Override
    public void drawOverlay(Canvas canvas) {
        if (!isVisible()) {
            return;
        }

        if (hidden) {
            return;
        }

        if (shape.isTitleShown()) {
            // The title is centred between the x of vertices 0 and 1 and sits above vertex 1's y
            // by its top edge.
            title.setLeft((pts2[0] + pts2[3]) / 2.0 - title.getLeftEdge() / 2.0);
            title.setTop(pts2[4] - title.getTopEdge());
            title.drawOverlay(canvas);
        }

        if (shape.isUnitShown()) {
            // The unit label sits midway between the x of vertices 1 and 2, shifted by plotWidth -
            // labelGap - 2, and is centred vertically on their y.
            unitLabel.setLeft((pts2[3] + pts2[6]) / 2.0 - labelGap + plotWidth - 2.0);
            unitLabel.setTop((pts2[4] + pts2[7]) / 2.0 - unitLabel.getTopEdge() / 2.0);
            unitLabel.drawOverlay(canvas);
        }

        // labels is null when labels are disabled, so this return must stay before any use of it.
        if (!shape.isLabelsEnabled()) {
            return;
        }

        // 27 is (8 + 0 * 4 + 1) * 3, the x of the second corner of row 0. Every label is anchored
        // at that corner of its row and shifted by plotWidth - anchorX - 4.
        int zOffset = 27;
        ShapeElement firstLabel = (ShapeElement) labels.getAt(0);
        firstLabel.setLeft(pts2[zOffset] - anchorX + plotWidth - 4.0);

        // Rotated labels hang from the corner; others are centred on it by half their top edge.
        if (shape.isLabelsRotated()) {
            firstLabel.setTop(pts2[zOffset + 1]);
        } else {
            firstLabel.setTop(pts2[zOffset + 1] - firstLabel.getTopEdge() / 2.0);
        }

        firstLabel.drawOverlay(canvas);

        // decadeCount first skips the leading minor labels, then steps to each decade label. For
        // min 3 and max 2000 it starts at 7 and draws labels 7, 16 and 25, the values 10, 100 and
        // 1000.
        if (logScale) {
            double decades = Math.floor(Math.log10(maxValue)) - Math.ceil(Math.log10(minValue));
            double firstDecade = Math.pow(10.0, Math.ceil(Math.log10(minValue)) - 1.0);
            int decadeCount = 0;

            for (int j = 2; j <= 9; j++) {
                if (firstDecade * j < minValue) {
                    continue;
                }
                decadeCount++;
            }

            // Runs decades + 1 times, once per major; i starts at 1, so the bound is decades + 1.
            for (int i = 1; i <= decades + 1.0; i++) {
                int coordIndex = (8 + decadeCount * 4 + 1) * 3;
                ShapeElement decadeLabel = (ShapeElement) labels.getAt(decadeCount);
                decadeLabel.setLeft(pts2[coordIndex] - anchorX + plotWidth - 4.0);

                if (shape.isLabelsRotated()) {
                    decadeLabel.setTop(pts2[coordIndex + 1]);
                } else {
                    decadeLabel.setTop(pts2[coordIndex + 1] - decadeLabel.getTopEdge() / 2.0);
                }

                decadeLabel.drawOverlay(canvas);
                decadeCount++;

                if (i < decades + 1.0) {
                    // Steps past the eight minor labels, 2..9, that follow every decade but the
                    // last.
                    for (int j = 2; j <= 9; j++) {
                        decadeCount++;
                    }
                }
            }
        } else {
            // Labels are drawn at each multiple of majorInterval up to divisions, with label 0
            // drawn above; majorInterval 2 and divisions 6 give labels 2, 4 and 6. majorInterval
            // must be positive, or the loop never advances.
            int majorInterval = shape.getMajorInterval();

            for (int i = majorInterval; i < divisions + 1; i += majorInterval) {
                int coordIndex = (8 + i * 4 + 1) * 3;
                ShapeElement minorLabel = (ShapeElement) labels.getAt(i);
                minorLabel.setLeft(pts2[coordIndex] - anchorX + plotWidth - 4.0);

                if (shape.isLabelsRotated()) {
                    minorLabel.setTop(pts2[coordIndex + 1]);
                } else {
                    minorLabel.setTop(pts2[coordIndex + 1] - minorLabel.getTopEdge() / 2.0);
                }

                minorLabel.drawOverlay(canvas);
            }

            // The low-value label is anchored to the low marker row, vertex 8 + (divisions + 1) *
            // 4 + 1.
            int finalCoordIndex = (8 + (divisions + 1) * 4 + 1) * 3;
            ShapeElement finalLabel = (ShapeElement) labels.getAt(divisions + 1);
            finalLabel.setLeft(pts2[finalCoordIndex] - anchorX + plotWidth - 4.0);

            if (shape.isLabelsRotated()) {
                finalLabel.setTop(pts2[finalCoordIndex + 1]);
            } else {
                finalLabel.setTop(pts2[finalCoordIndex + 1] - finalLabel.getTopEdge() / 2.0);
            }

            finalLabel.drawOverlay(canvas);
        }
    }

    /**
     * Paints the box through super.draw when the body is shown, then tick rows with drawCapSides
     * from vertex 8 + k * 4: majors in fillColor, minors in the shape's minor tick color.
     */
    @Override
    public void draw(Canvas canvas) {
        if (!isVisible()) {
            return;
        }

        if (shape.isAxisBodyShown()) {
            super.draw(canvas);
        }

        if (logScale) {
            double decades = Math.floor(Math.log10(maxValue)) - Math.ceil(Math.log10(minValue));
            double power = Math.pow(10.0, Math.ceil(Math.log10(minValue)) - 1.0);
            // labelIndex is the row number and advances through rows in the constructor's order,
            // drawn or not, so later rows keep their vertex offsets when ticks are hidden.
            int labelIndex = 0;

            for (int j = 2; j <= 9; j++) {
                if (power * j < minValue) {
                    continue;
                }

                if (shape.isMinorTicksShown()) {
                    drawCapSides(canvas, 8 + labelIndex * 4, shape.getMinorTickColor());
                }
                labelIndex++;
            }

            for (int i = 0; i <= decades; i++) {
                power = Math.pow(10.0, Math.ceil(Math.log10(minValue)) + i);

                if (shape.isMajorTicksShown()) {
                    drawCapSides(canvas, 8 + labelIndex * 4, fillColor);
                }
                labelIndex++;

                // The minor ticks after a decade are drawn only when minors are shown and it is
                // not the last decade. labelIndex still advances past them when they are hidden.
                if (i >= decades) {
                    continue;
                }

                for (int j = 2; j <= 9; j++) {
                    if (shape.isMinorTicksShown()) {
                        drawCapSides(canvas, 8 + labelIndex * 4, shape.getMinorTickColor());
                    }
                    labelIndex++;
                }
            }

            // Same decades > 0 condition the constructor used to add the last decade's minors.
            if (shape.isMinorTicksShown() && decades > 0.0) {
                for (int j = 2; j <= 9; j++) {
                    if (power * j > maxValue) {
                        continue;
                    }

                    drawCapSides(canvas, 8 + labelIndex * 4, shape.getMinorTickColor());
                    labelIndex++;
                }
            }
        } else {
            // Row 0 is not painted here. Every majorInterval-th row is a major; between majors, a
            // minor is drawn when the count since the last major reaches a multiple of
            // subIntervals. With majorInterval 4 and subIntervals 2, rows 4 and 8 are majors and
            // rows 2 and 6 minors. A subIntervals of 0 makes the integer % throw
            // ArithmeticException.
            int majorInterval = shape.getMajorInterval();
            int subIntervals = shape.getMinorPerMajor();
            int tickCounter = 0;
            int nextMajorTick = majorInterval;

            for (int i = 1; i < divisions + 1; i++) {
                if (i == nextMajorTick) {
                    if (shape.isMajorTicksShown()) {
                        drawCapSides(canvas, 8 + i * 4, fillColor);
                    }
                    nextMajorTick += majorInterval;
                    tickCounter = 0;
                } else {
                    if ((tickCounter + 1) % subIntervals == 0) {
                        tickCounter++;
                        if (shape.isMinorTicksShown()) {
                            drawCapSides(canvas, 8 + i * 4, shape.getMinorTickColor());
                        }
                    } else {
                        tickCounter++;
                    }
                }
            }

            // The low and high marker rows, divisions + 1 and divisions + 2, use the shape's own
            // tick position, style and color settings.
            if (shape.isMajorTicksShown()) {
                drawCapSidesWithColor(canvas, 8 + (divisions + 1) * 4, shape.getTickX(), shape.getTickY(), shape.getTickStyle(), shape.getTickColor());
                drawCapSidesWithColor(canvas, 8 + (divisions + 2) * 4, shape.getTickX2(), shape.getTickY2(), shape.getTickStyle2(), shape.getTickColor2());
            }
        }
    }

    /** The left value axis hands its labels and titles to the chart's script commands. */
    @Override
    public ObjectArray getYLeftAxisLabels() {
        // Null when labels are disabled.
        return labels;
    }

    @Override
    public ShapeElement getYAxisLeftTitle() {
        // Returns the unit label, not the title; null when units are hidden.
        return unitLabel;
    }

    @Override
    public ShapeElement getYAxisLeftTopTitle() {
        // Returns the title element; null when the title is hidden.
        return title;
    }
}
