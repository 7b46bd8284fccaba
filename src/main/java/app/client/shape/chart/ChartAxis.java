/*
 * Builds and draws a three-dimensional chart axis: the constructor appends four-vertex blocks for
 * X ticks, two guide lines and Z divisions, and prepares the label elements. drawLabels draws the
 * tick marks from those vertex blocks, and draw places the labels on the projected points in pts2.
 * Vertex order is a contract shared by all three: X tick blocks start at vertex 8, the two guide
 * blocks follow them, Z divisions start at 16 + 4*tickCount, and the label arrays follow the same
 * order. The constructor and draw both switch the dataSet level while building or placing value
 * labels, and both leave it on level 0. pick reuses draw with a null canvas to collect the labels
 * and hit-test them.
 */
package app.client.shape.chart;

import collections.OZ;
import collections.ObjectArray;
import oz.client.render.Canvas;
import app.client.shape.ShapeElement;
import app.client.util.ZonedCalendar;
import app.client.util.ChartSeriesData;

/**
 * Three-dimensional chart axis with its grid lines, tick marks and labels.
 */
public class ChartAxis extends Bar3dBase {

    /* Axis values */
    protected int tickCount;
    /**
     * tickCount and lineCount bound the X and Z loops in draw and drawLabels. A value label whose
     * target Z block m + c1*valueStep reaches lineCount is anchored on pts2[15..16] instead.
     */
    protected int lineCount;

    /* Labels */
    protected ObjectArray labels;
    /**
     * labels holds the X tick labels in vertex-block order, and subLabels holds one value label
     * per selected dataSet item, in the order draw consumes them. Each array is null when its flag
     * on shape was false at construction.
     */
    protected ObjectArray subLabels;
    /**
     * Value axis title, or null when shape has no title. getValueLabel returns it.
     */
    protected ShapeElement topLabel;
    /**
     * Caption, whose width is set to the plot width, or null without a caption. getTopLabel
     * returns it.
     */
    protected ShapeElement bottomLabel;

    /* Vertical offset for caption labels */
    protected double labelOffset;

    /** Plot vertical domain. */
    protected double plotHeight;

    /**
     * Its current level is changed by the constructor and by draw, and both reset it to 0 when
     * done.
     */
    protected ChartSeriesData dataSet;

    /** Logarithmic scale flag. */
    protected boolean logScale;

    /** Maximum axis value. */
    protected long maxValue;

    /** Minimum axis value. */
    protected long minValue;

    /**
     * Constructor.
     *
     * @param  valueTitle   value axis title
     * @param  labelText    caption text
     * @param  bounds       plot bounds
     * @param  xTickCount   number of ticks along the X axis
     * @param  xStep        step along the X axis
     * @param  yTickCount   number of divisions along the Z axis
     * @param  yStep        step along the Z axis
     * @param  deltaRange   value difference between two X ticks
     * @param  minGuide     minimum axis value
     * @param  maxGuide     maximum axis value
     * @param  markerA      first guide line value
     * @param  markerB      second guide line value
     * @param  bottomOffset offset to caption
     * @param  dataSet      the source dataSet
     * @param  subItemCount number of X steps covered by a logarithmic scale
     * @param  logScale     the axis represents a logarithmic scale
     */
    public ChartAxis(String valueTitle, String labelText, PlotBounds bounds, int xTickCount, double xStep,
                     int yTickCount, double yStep, double deltaRange, long minGuide, long maxGuide,
                     double markerA, double markerB, double bottomOffset, ChartSeriesData dataSet,
                     int subItemCount, boolean logScale) {
        // Vertices 0 to 7 come before the first X tick, because draw and drawLabels start reading
        // at vertex 8. The two four-vertex guide blocks make up the rest of the 16, and each X
        // tick and each Z division adds 4. For example, 5 ticks and 3 divisions give 16 + 20 + 12
        // = 48.
        super(valueTitle, 16 + xTickCount * 4 + yTickCount * 4, bounds);

        this.dataSet = dataSet;

        ShapeElement labelTemplate;
        double vertexX = 0;
        long estDate;
        // When reversed, ticks, guides and labels are measured back from maxGuide, so the largest
        // value sits at the start edge.
        boolean reverse = shape.isReversed();

        this.plotHeight = bounds.height;
        this.labelOffset = bottomOffset;
        this.tickCount = xTickCount;
        this.lineCount = yTickCount;
        this.logScale = logScale;
        this.maxValue = maxGuide;
        this.minValue = minGuide;

        // For the four listed chart types the ticks are shifted by half a column width, so they
        // fall on column centres instead of left edges.
        switch (shape.getChartType()) {
            case 91:
            case 282:
            case 284:
            case 286:
                vertexX = shape.getLeftOffset() + shape.getColumnWidth() / 2.0;
                break;
            default:
                vertexX = shape.getLeftOffset();
        }

        // Number of decades spanned by a logarithmic scale.
        double range = 0;

        /* Add X axis tick marks. */

        if (shape.getEffectiveChartType() == 3) {
            // Each tick is the date returned by next(), placed (date - minGuide)/deltaRange steps
            // along. For example, with minGuide 0, deltaRange 100 and xStep 20, a date of 250 sits
            // 50 units past vertexX.
            ZonedCalendar calendar1 = new ZonedCalendar(shape.calendar);
            calendar1.setTime(minGuide);

            for (int i = 0; i < xTickCount; i++) {
                estDate = calendar1.next();

                if (reverse) {
                    addVertex(bounds.x + vertexX + ((maxGuide - estDate) / deltaRange * (xStep)), bounds.y, -bounds.z - bounds.depth);
                    addVertex(bounds.x + vertexX + ((maxGuide - estDate) / deltaRange * (xStep)), bounds.y, -bounds.z);
                    addVertex(bounds.x + vertexX + ((maxGuide - estDate) / deltaRange * (xStep)), bounds.y + bounds.height, -bounds.z);
                    addVertex(bounds.x + vertexX + ((maxGuide - estDate) / deltaRange * (xStep)), bounds.y + bounds.height, -bounds.z - bounds.depth);
                } else {
                    // Each tick block is a rectangle in a constant-x plane, with corners (y,
                    // back), (y, -z), (y + height, -z) and (y + height, back), where back is -z -
                    // depth. draw uses the third corner as its label anchor.
                    addVertex(bounds.x + vertexX + ((estDate - minGuide) / deltaRange * (xStep)), bounds.y, -bounds.z - bounds.depth);
                    addVertex(bounds.x + vertexX + ((estDate - minGuide) / deltaRange * (xStep)), bounds.y, -bounds.z);
                    addVertex(bounds.x + vertexX + ((estDate - minGuide) / deltaRange * (xStep)), bounds.y + bounds.height, -bounds.z);
                    addVertex(bounds.x + vertexX + ((estDate - minGuide) / deltaRange * (xStep)), bounds.y + bounds.height, -bounds.z - bounds.depth);
                }

                // getStepSize() is taken as the calendar field that ZonedCalendar.add advances.
                // The advance comes after next(), so the first tick is whatever next() returns for
                // minGuide.
                calendar1.add(shape.getStepSize(), 1);
            }

            calendar1 = null;

        } else if (logScale) {
            double logPos;
            // range counts the whole decades between the first and last power of ten inside
            // [minGuide, maxGuide]. For 5..5000 it is floor(3.70) - ceil(0.70) = 3 - 1 = 2, giving
            // the majors 10, 100 and 1000.
            range = Math.floor(Math.log10(maxGuide)) - Math.ceil(Math.log10(minGuide));

            // Draw minor lines under initial major line.
            double powMajor = Math.pow(10, Math.ceil(Math.log10(minGuide)) - 1);
            double powMinor;

            // The leading minors are 2 to 9 times the decade below the first major. For 5..5000,
            // powMajor is 1, so 2, 3 and 4 are skipped and blocks are emitted for 5 through 9.
            for (int e = 2; e <= 9; ++e) {

                powMinor = powMajor * e;
    
                // Only draw minor lines within the range.
                if (powMinor < minGuide) {
                    continue;
                }

                // Nonpositive bounds would give infinite or NaN logarithms, so the tick collapses
                // to the start edge, or to the far edge when reversed.
                if (maxGuide <= 0 || powMinor <= 0 || minGuide <= 0) {

                    logPos = reverse ? xStep * subItemCount : 0;

                } else {

                    // The position is the fraction of the log span measured from minGuide (or back
                    // from maxGuide when reversed), times the full width xStep*subItemCount. For
                    // 5..5000, the value 50 lands at (1.70 - 0.70)/(3.70 - 0.70), a third of the
                    // width.
                    double aVal = reverse ? (Math.log10(maxGuide) - Math.log10(powMinor)) : (Math.log10(powMinor) - Math.log10(minGuide));

                    if (aVal < 0) {
                        logPos = 0;
                    } else {

                        double range2 = Math.log10(maxGuide) - Math.log10(minGuide);

                        // A zero or negative span, for example minGuide equal to maxGuide, puts
                        // the tick at offset 0 rather than dividing by zero.
                        if (range2 <= 0) {
                            logPos = 0;
                        } else {
                            logPos = (aVal / range2)
                                        * (xStep * subItemCount);
                        }
                    }
                }
                
                addVertex(bounds.x + vertexX + logPos, bounds.y, -bounds.z - bounds.depth);
                addVertex(bounds.x + vertexX + logPos, bounds.y, -bounds.z);
                addVertex(bounds.x + vertexX + logPos, bounds.y + bounds.height, -bounds.z);
                addVertex(bounds.x + vertexX + logPos, bounds.y + bounds.height, -bounds.z - bounds.depth);
            }

            // Add (major) mid-range equidistant values for logScale
            for (int d = 0; d <= range; ++d) {
                // Major d is 10^(ceil(log10 minGuide) + d), positioned with the same formula.
                // After this loop, powMajor holds the last major, which the trailing minor loop
                // multiplies.
                powMajor =  Math.pow(10, Math.ceil(Math.log10(minGuide)) + d);

                if (maxGuide <= 0 || powMajor <= 0 || minGuide <= 0) {

                    logPos = reverse ? xStep * subItemCount : 0;

                } else {
                    double aVal = reverse ? (Math.log10(maxGuide) - Math.log10(powMajor)) : (Math.log10(powMajor) - Math.log10(minGuide));

                    if (aVal < 0) {

                        logPos = 0;

                    } else {
                        double range2 = Math.log10(maxGuide) - Math.log10(minGuide);
                        if (range2 <= 0) {
                            logPos = 0;
                        } else {
                            logPos = (aVal / range2) * (xStep * subItemCount);
                        }
                    }
                }

                addVertex(bounds.x + vertexX + logPos, bounds.y, -bounds.z - bounds.depth);
                addVertex(bounds.x + vertexX + logPos, bounds.y, -bounds.z);
                addVertex(bounds.x + vertexX + logPos, bounds.y + bounds.height, -bounds.z);
                addVertex(bounds.x + vertexX + logPos, bounds.y + bounds.height, -bounds.z - bounds.depth);
    
                // sub axis divisions before max val for each range

                if (d < range)  {
                    for (int f = 2; f <= 9; ++f) {    
                        powMinor = powMajor * f;

                        if (maxGuide <= 0 || powMinor <= 0 || minGuide <= 0) {

                            logPos = reverse ? xStep * subItemCount : 0;

                        } else {
                            double aVal = reverse ? (Math.log10(maxGuide) - Math.log10(powMinor)) : (Math.log10(powMinor) - Math.log10(minGuide));

                            if (aVal < 0) {
                                logPos = 0;
                            } else {
                                double eP = Math.log10(maxGuide) - Math.log10(minGuide);
                                logPos = eP <= 0 ? 0 : (aVal / eP) * (xStep * subItemCount);
                            }
                        }
    
                        addVertex(bounds.x + vertexX + logPos, bounds.y, -bounds.z - bounds.depth);
                        addVertex(bounds.x + vertexX + logPos, bounds.y, -bounds.z);
                        addVertex(bounds.x + vertexX + logPos, bounds.y + bounds.height, -bounds.z);
                        addVertex(bounds.x + vertexX + logPos, bounds.y + bounds.height, -bounds.z - bounds.depth);
                    }
                }
            }

            // The trailing minors appear only when there are at least two majors, and values above
            // maxGuide are skipped. For 5..5000 that emits 2000, 3000, 4000 and 5000, for 5 + 3 +
            // 16 + 4 = 28 blocks in all.
            if (range > 0) {
                // sub axis divisions past final max val 
                for (int j = 2; j <= 9; ++j) {
    
                    powMinor = powMajor * j;
                    if (powMinor > maxGuide) {
                        continue;
                    }

                    if (maxGuide <= 0 || powMinor <= 0 || minGuide <= 0) {
                        logPos = reverse ? xStep * subItemCount : 0;
                    } else {
                        double aVal = reverse ? (Math.log10(maxGuide) - Math.log10(powMinor)) : (Math.log10(powMinor) - Math.log10(minGuide));
                        if (aVal < 0) {
                            logPos = 0;
                        } else {
                            double eP = Math.log10(maxGuide) - Math.log10(minGuide);
                            logPos = eP <= 0 ? 0 : (aVal / eP) * (xStep * subItemCount);
                        }
                    }

                    addVertex(bounds.x + vertexX + logPos, bounds.y, -bounds.z - bounds.depth);
                    addVertex(bounds.x + vertexX + logPos, bounds.y, -bounds.z);
                    addVertex(bounds.x + vertexX + logPos, bounds.y + bounds.height, -bounds.z);
                    addVertex(bounds.x + vertexX + logPos, bounds.y + bounds.height, -bounds.z - bounds.depth);
                }
            }

        } else {
            // Add mid-range equidistant values

            int xPos = 0;

            // Tick i sits at i*xStep. When reversed, the blocks are emitted from the far end, so
            // label i, valued minGuide + i*deltaRange, still lands on block i.
            for (int i = 0; i < xTickCount; i++) {
                if (reverse) {
                    xPos = xTickCount -1 - i;

                    addVertex(bounds.x + vertexX + xStep * (xPos), bounds.y, -bounds.z - bounds.depth);
                    addVertex(bounds.x + vertexX + xStep * (xPos), bounds.y, -bounds.z);
                    addVertex(bounds.x + vertexX + xStep * (xPos), bounds.y + bounds.height, -bounds.z);
                    addVertex(bounds.x + vertexX + xStep * (xPos), bounds.y + bounds.height, -bounds.z - bounds.depth);

                } else {
                    xPos = i;

                    addVertex(bounds.x + vertexX + xStep * (xPos), bounds.y, -bounds.z - bounds.depth);
                    addVertex(bounds.x + vertexX + xStep * (xPos), bounds.y, -bounds.z);
                    addVertex(bounds.x + vertexX + xStep * (xPos), bounds.y + bounds.height, -bounds.z);
                    addVertex(bounds.x + vertexX + xStep * (xPos), bounds.y + bounds.height, -bounds.z - bounds.depth);
                }
            }
        }
        
        // Now, on with the task of drawing guide lines ...

        double g = 0;
        double h = 0;

        // The markerA and markerB guide blocks follow the X ticks, so on linear and date axes the
        // first one is block tickCount. In the log case the markers are scaled linearly by
        // deltaRange over the full log width. Example, non-log: minGuide 0, deltaRange 10, xStep
        // 20 and markerA 50 give g = 100.
        if (reverse) {

            if (logScale) {
                g = (maxGuide - markerA) / deltaRange * xStep * subItemCount;
                h = (maxGuide - markerB) / deltaRange * xStep * subItemCount;
            } else {
                g = ((maxGuide - markerA) / deltaRange) * (xStep);
                h = ((maxGuide - markerB) / deltaRange) * (xStep);
            }

        } else if (logScale) {
            g = (markerA - minGuide) / deltaRange * xStep * subItemCount;
            h = (markerB - minGuide) / deltaRange * xStep * subItemCount;
        } else {
            g = ((markerA - minGuide) / deltaRange) * (xStep);
            h = ((markerB - minGuide) / deltaRange) * (xStep);
        }
        
        addVertex(bounds.x + vertexX + g, bounds.y, -bounds.z - bounds.depth);
        addVertex(bounds.x + vertexX + g, bounds.y, -bounds.z);
        addVertex(bounds.x + vertexX + g, bounds.y + bounds.height, -bounds.z);
        addVertex(bounds.x + vertexX + g, bounds.y + bounds.height, -bounds.z - bounds.depth);
        
        addVertex(bounds.x + vertexX + h, bounds.y, -bounds.z - bounds.depth);
        addVertex(bounds.x + vertexX + h, bounds.y, -bounds.z);
        addVertex(bounds.x + vertexX + h, bounds.y + bounds.height, -bounds.z);
        addVertex(bounds.x + vertexX + h, bounds.y + bounds.height, -bounds.z - bounds.depth);

        // Add Z axis divisions.
 
        for (int i = 0; i < yTickCount; i++) {

            // Z division i is a rectangle across the full width and height at z = -bounds.z -
            // yStep*i, so division 0 is on the front face.
            addVertex(bounds.x, bounds.y, -bounds.z - yStep * i);
            addVertex(bounds.x + bounds.width, bounds.y, -bounds.z - yStep * i);
            addVertex(bounds.x + bounds.width, bounds.y + bounds.height, -bounds.z - yStep * i);
            addVertex(bounds.x, bounds.y + bounds.height, -bounds.z - yStep * i);
        }

        // Set the fill color to the axis color.

        fillColor = shape.getFillColor();

        // Create value axis title.

        if (shape.hasTitle()) {
            // Title, caption and tick labels are made from copy() of shape templates 2, 3 and 6,
            // and value labels from template 10.
            labelTemplate = (ShapeElement) shape.templates.get(2);
            topLabel = labelTemplate.copy();
            topLabel.setFormulaText(valueTitle);
            topLabel.createView(bounds.resources, 51);
        } else {
            topLabel = null;
        }

        // Create caption.
        if (shape.hasCaption()) {
            labelTemplate = (ShapeElement) shape.templates.get(3);
            bottomLabel = labelTemplate.copy();
            bottomLabel.setFormulaText(labelText);
            bottomLabel.createView(bounds.resources, 51);
            // The caption spans the plot width, and draw centres it between pts2[6] and pts2[9].
            bottomLabel.setWidth(bounds.width);
        } else {
            bottomLabel = null;
        }

        // Create primary label elements.

        if (shape.hasLabels()) {

            // tickStep is the spacing between labelled ticks. Label width is xStep*tickStep, and
            // draw positions every tickStep-th label.
            int stepSize = shape.getTickStep();
            labelTemplate = (ShapeElement) shape.templates.get(6);
            labelTemplate = labelTemplate.copy();
            // Rotation takes precedence, so the bold setting is applied only to unrotated labels.
            if (shape.isLabelsRotated()) {
                // Rotate labels.
                labelTemplate.setRotation(45);
            } else if (shape.isLabelBold()) {
                // Bold labels.
                labelTemplate.setEnabled5(false);
            }

            // Label order must match the X tick block order, because draw uses one index for both
            // the label and its vertex block.
            labels = new ObjectArray(ShapeElement.class);

            if (shape.getEffectiveChartType() == 3) {
                labelTemplate.setWidth(xStep * stepSize);

                if (labelTemplate.getFormat().equals("STRING")) {
                    labelTemplate.setTooltip2("d_yyyy-MM-dd");
                }

                ZonedCalendar calendar = new ZonedCalendar(shape.calendar);
                calendar.setTime(minGuide);

                // This creates xTickCount + 1 date labels, each from next() with the calendar then
                // advanced by one getStepSize() unit. The markerA label is pushed after them
                // below.
                for (int i = 0; i < xTickCount + 1; i++) {
                    estDate = calendar.next();
                    ShapeElement dupElement = labelTemplate.copy();
                    dupElement.setFormulaText(OZ.format(Long.valueOf(estDate)));
                    dupElement.createView(bounds.resources, 51);
                    // Date labels get labelOffset as their height.
                    dupElement.setHeight(labelOffset);
                    labels.push(dupElement);

                    calendar.add(shape.getStepSize(), 1);
                }

                calendar = null;

            } else if (logScale) {
                // Each label is one decade wide: the log width divided by range. With range 0 the
                // full width is kept, avoiding a division by zero.
                double adjWidth = xStep * subItemCount;
                if (range != 0) adjWidth /= range;
                labelTemplate.setWidth(adjWidth);

                // For logScale, all minor ticks must be consecutive labels, if present.
                // An empty label element need only be created to reserve the space.

                int k = 0;
                // These loops repeat the constructor's vertex loops exactly. Empty labels fill the
                // minor slots, so each label index equals its vertex block index.
                double pow = Math.pow(10, Math.ceil(Math.log10(minGuide)) - 1);
                double minor;

                // Create text element.

                for (int i = 2; i <= 9; ++i) {

                    minor = pow * i;

                    if (minor < minGuide) continue;

                    ShapeElement minorLabel = labelTemplate.copy();
                    minorLabel.setFormulaText("");
                    minorLabel.createView(bounds.resources, 51);
                    labels.appendIndex(minorLabel);
                    ++k;
                }

                // Add (major) mid-range equidistant values for logScale

                for (int i = 0; i <= range; ++i) {

                    pow = Math.pow(10, Math.ceil(Math.log10(minGuide)) + i);

                    ShapeElement majorLabel = labelTemplate.copy();
                    // Only majors carry text, the formatted power of ten.
                    majorLabel.setFormulaText(OZ.format(Double.valueOf(pow)));
                    majorLabel.createView(bounds.resources, 51);
                    labels.appendIndex(majorLabel);

                    if (i < range) {
                        // sub axis divisions before max val for each range
                        for (int f = 2; f <= 9; ++f) {

                            ShapeElement minorLabel = labelTemplate.copy();
                            minorLabel.setFormulaText("");
                            minorLabel.createView(bounds.resources, 51);
                            labels.appendIndex(minorLabel);
                        }
                    }
                }

                if (range > 0) {
                    // sub axis divisions past final max val
                    for (int j = 2; j <= 9; ++j) {

                        // pow is the last major here, and this is the same cut-off test as in the
                        // vertex loop.
                        if (pow * j > maxGuide) continue;

                        ShapeElement minorLabel = labelTemplate.copy();
                        minorLabel.setFormulaText("");
                        minorLabel.createView(bounds.resources, 51);
                        labels.appendIndex(minorLabel);
                    }
                }

            } else {

                labelTemplate.setWidth(xStep * stepSize);

                // Label i shows minGuide + i*deltaRange. For example, minGuide 0, deltaRange 10
                // and five ticks give 0, 10, 20, 30 and 40.
                for (int i = 0; i < xTickCount; i++) {
                    ShapeElement dupElement = labelTemplate.copy();
                    dupElement.setFormulaText(OZ.format(Double.valueOf(deltaRange * i + minGuide)));
                    dupElement.createView(bounds.resources, 51);
                    labels.push(dupElement);
                }
            }

            // Add the label for the last value, markerA.

            if (! logScale) {
                // On a linear axis this lands at index xTickCount, matching the markerA guide
                // block that draw reads as the last tick. Log axes get no markerA label.
                ShapeElement dupElement = labelTemplate.copy();
                dupElement.setFormulaText(OZ.format(Double.valueOf(markerA)));
                dupElement.createView(bounds.resources, 51);
                labels.push(dupElement);
            }

            labelTemplate = null;
        } else {
            labels = null;
        }

        // Now create labels at the tick marks for stacked & clustered column.

        if (shape.hasValueLabels()) {
            // The constructor creates one value label per selected item in each valid level. draw
            // replays the same selection, so it reads the labels back in push order.
            subLabels = new ObjectArray(ShapeElement.class);

            int count = 0;

            int valueStep = shape.getValueStep();

            // labels along the category axis
            labelTemplate = (ShapeElement) shape.templates.get(10);
            labelTemplate = labelTemplate.copy();

            if (shape.isRotatedNeg45()) {

                // rotate values
                labelTemplate.setRotation(-45);
            } else if (shape.isLabelPlain()) {

                // non-bold text.
                labelTemplate.setEnabled5(true);
            }

            // Each value label is tall enough to cover valueStep Z divisions.
            labelTemplate.setHeight(yStep * valueStep);

            // getDefaultLevel() is used as the number of levels, and each level is selected in
            // turn with setLevel.
            int groupCount = dataSet.getDefaultLevel();

            for (int i = 0; i < groupCount; i++) {

                dataSet.setLevel(i);

                if (dataSet.isValid()) {

                    int valueLimit = dataSet.size();
                    int markerAlt = valueStep;

                    // This selects k = 0, valueStep, 2*valueStep and so on, since markerAlt
                    // advances only after a match with k != 0. For example, size 7 with valueStep
                    // 3 selects k 0, 3 and 6, which are items 6, 3 and 0.
                    for (int k = 0; k < valueLimit; k++) {

                        if (k == 0 || k == markerAlt) {

                            ShapeElement dupElement = labelTemplate.copy();

                            // Items are read from the last one backwards.
                            dupElement.setFormulaText(dataSet.getItem(valueLimit - k - 1));
                            dupElement.setLabel(dataSet.getLabelOf(valueLimit - k - 1));
                            dupElement.createView(bounds.resources, 51);

                            subLabels.push(dupElement);

                            if (k != 0) markerAlt += valueStep;
                        }
                    }
                }
            }

            labelTemplate = null;
            // Leaves the dataSet on level 0 after the scan.
            dataSet.setLevel(0);
        }
        else {
            subLabels = null;
        }
    }

    /**
     * Draws the axis title, caption and labels.
     */
    @Override
    public void drawOverlay(Canvas graphPen) {
        // A null snapshot is only acceptable here because the canvas is non-null; draw pushes into
        // snapshot when the canvas is null.
        draw(graphPen, null);
    }

    /**
     * Positions the axis labels and either draws them with {@code graphPen}
     * or, when it is null, collects them into {@code snapshot}.
     */
    public void draw(Canvas graphPen, ObjectArray snapshot) {

        // All positioning reads the projected vertex array p, which is usable only after
        // isVisible().
        if (!isVisible()) {
            return;
        }

        ShapeElement label;
        int labelIndex, x, x1;
        // Each vertex takes three entries in pts2. So 30 = (8 + 2)*3 is the x entry of the (y +
        // height, -z) corner of the first X tick block.
        x = 30;

        // Visit title label.

        if (shape.hasTitle()) {
            // This relies on shape.hasTitle() answering as it did in the constructor, since
            // topLabel is null otherwise. The title's left edge sits at vertex 2, and it is
            // centred vertically between vertices 1 and 2.
            topLabel.setLeft(pts2[6]);
            topLabel.setTop((pts2[4] + pts2[7]) / 2.0 - topLabel.getTopEdge() / 2.0);

            if (graphPen != null) {
                topLabel.drawOverlay(graphPen);
            } else {
                snapshot.push(topLabel);
            }
        }

        // Visit caption label.

        if (shape.hasCaption()) {

            bottomLabel.setLeft((pts2[6] + pts2[9]) / 2.0 - bottomLabel.getLeftEdge() / 2.0);
            bottomLabel.setTop((pts2[7] + pts2[10]) / 2.0 + labelOffset - bottomLabel.getTopEdge());

            if (graphPen != null) {
                bottomLabel.drawOverlay(graphPen);
            } else {
                snapshot.push(bottomLabel);
            }
        }

        // Visit category labels.

        if (shape.hasLabels()) {
            // Set first gCat tick mark.

            labelIndex = 0;

            // The first label always goes on block 0, two units below its anchor point.
            label = (ShapeElement) labels.getAt(labelIndex);

            if (shape.isLabelsRotated()) {
                // Rotated labels are shifted left by the whole of getLeftEdge(), and unrotated
                // ones by half of it.
                label.setLeft(pts2[x] - label.getLeftEdge());
            } else {
                label.setLeft(pts2[x] - label.getLeftEdge() / 2.0);
            }

            label.setTop(pts2[x + 1] + 2.0);

            if (graphPen != null) {
                label.drawOverlay(graphPen);
            } else {
                snapshot.push(label);
            }

            // Set the rest of the tick marks.

            if (logScale) {

                // The constructor's decade count is recomputed from the stored minValue and
                // maxValue. k counts the leading minor labels, so labelIndex jumps to the first
                // major; for 5..5000 that is index 5.
                double range = Math.floor(Math.log10(maxValue)) - Math.ceil(Math.log10(minValue));

                double pow = Math.pow(10, Math.ceil(Math.log10(minValue)) - 1);
                double minor;

                int k = 0;
                for (int i = 2; i <= 9; ++i) {
                    minor = pow * i;

                    if (minor < minValue) continue;

                    ++k;
                }

                labelIndex = k;

                // Only majors are positioned. After each one except the last, the eight minor
                // labels are skipped. For 5..5000 the majors are at indices 5, 14 and 23.
                for (int i = 1; i <= range + 1; ++i) {

                    // Block labelIndex starts at vertex 8 + 4*labelIndex. Adding 2 selects its (y
                    // + height, -z) corner, and multiplying by 3 converts it to a pts2 offset.
                    x1 = (8 + labelIndex * 4 + 2) * 3;

                    label = (ShapeElement) labels.getAt(labelIndex);

                    if (shape.isLabelsRotated()) {
                        label.setLeft(pts2[x1] - label.getLeftEdge());
                    } else {
                        label.setLeft(pts2[x1] - label.getLeftEdge() / 2.0);
                    }

                    label.setTop(pts2[x1 + 1] + 2.0);

                    if (graphPen != null) {
                        label.drawOverlay(graphPen);
                    } else {
                        snapshot.appendIndex(label);
                    }

                    labelIndex++;

                    if (i < range + 1) {
                        // sub axis divisions before max val for each range
                        for (int d = 2; d <= 9; ++d) ++labelIndex;
                    }
                }
            } else {
                // Labels are placed at indices tickStep, 2*tickStep and so on below tickCount,
                // then at tickCount. For tickStep 2 and tickCount 5, that is 2, 4 and then 5. A
                // tickStep of 0 or less would never end this loop.
                int stepSize = shape.getTickStep();

                for (int i = stepSize; i < tickCount; i += stepSize) {

                    x1 = (8 + i * 4 + 2) * 3;

                    label = (ShapeElement) labels.getAt(i);

                    if (shape.isLabelsRotated()) {
                        label.setLeft(pts2[x1] - label.getLeftEdge());
                    } else {
                        label.setLeft(pts2[x1] - label.getLeftEdge() / 2.0);
                    }

                    label.setTop(pts2[x1 + 1] + 2.0);

                    if (graphPen != null) {
                        label.drawOverlay(graphPen);
                    } else {
                        snapshot.push(label);
                    }
                }

                // Set last tick mark.
                x1 = (8 + tickCount * 4 + 2) * 3;

                // Index tickCount is the label pushed after the ticks, and its block is the first
                // guide block at vertex 8 + 4*tickCount.
                label = (ShapeElement) labels.getAt(tickCount);

                if (shape.isLabelsRotated()) {
                    label.setLeft(pts2[x1] - label.getLeftEdge());
                } else {
                   label.setLeft(pts2[x1] - label.getLeftEdge() / 2.0);
                }

                label.setTop(pts2[x1 + 1] + 2.0);

                if (graphPen != null) {
                    label.drawOverlay(graphPen);
                } else {
                    snapshot.push(label);
                }
            }
        }

        if (shape.hasValueLabels()) {
            // Visit value-axis sub-labels.

            int labelElementCount = 0;
            int valueStep = shape.getValueStep();
            ShapeElement dupElement;
            // Z division blocks start at vertex 16 + 4*tickCount. Because m advances with k, the
            // label for item k uses vertex 1 of Z block k, its (x + width, y) corner.
            x = 16 + tickCount * 4;

            int valueLimit;
            int markerAlt;
            int i;
            int k;
            int m;
            double vT = 0;

            // When there are several levels, vT grows by each level's default numeric row value,
            // including for invalid levels, so later groups shift right.
            int groupCount = dataSet.getDefaultLevel();
            int j = 1;

            for (i = 0; i < groupCount; i++) {

                dataSet.setLevel(i);

                if (!dataSet.isValid()) {
                    if (groupCount > 1) {
                        vT += dataSet.getDefaultNumericRow().get(i);
                    }
                } else {

                    valueLimit = dataSet.size();
                    markerAlt = valueStep;

                    m = 0;

                    for (k = 0; k < valueLimit; k++) {

                        // This is the same selection as in the constructor, so labelElementCount
                        // walks subLabels in push order. The dataSet must give the same levels and
                        // sizes at both times.
                        if (k == 0 || k == markerAlt) {

                            dupElement = (ShapeElement) subLabels.getAt(labelElementCount);
                            ++labelElementCount;

                            // The label is centred between Z block m and block m + c1*valueStep.
                            // For example, valueStep 2, c1 1 and m 0 pair block 0 with block 2, 24
                            // entries on. If the target reaches lineCount, pts2[15..16] is used
                            // instead.
                            int c1 = dataSet.getDefaultFlag(valueLimit - k - 1);

                            x1 = (x + m * 4 + 1) * 3;

                            // At -45 degrees the top is left at the midpoint. Otherwise it is
                            // raised by half of getTopEdge().
                            if (shape.isRotatedNeg45()) {
                                if (m + c1 * valueStep >= lineCount) {
                                    dupElement.setLeft(vT + (pts2[x1] + pts2[15]) / 2.0 + 3.0);
                                    dupElement.setTop((pts2[x1 + 1] + pts2[16]) / 2.0);
                                } else {
                                    dupElement.setLeft(vT + (pts2[x1] + pts2[x1 + (c1 * valueStep) * 4 * 3]) / 2.0 + 3.0);
                                    dupElement.setTop((pts2[x1 + 1] + pts2[x1 + (c1 * valueStep) * 4 * 3 + 1]) / 2.0);
                                }
                            } else { // not rotated neg45
                                if (m + c1 * valueStep >= lineCount) {
                                    dupElement.setLeft(vT + (pts2[x1] + pts2[15]) / 2.0 + 3.0);
                                    dupElement.setTop((pts2[x1 + 1] + pts2[16]) / 2.0 - dupElement.getTopEdge() / 2.0);
                                } else {
                                    dupElement.setLeft(vT + (pts2[x1] + pts2[x1 + (c1 * valueStep) * 4 * 3]) / 2.0 + 3.0);
                                    dupElement.setTop((pts2[x1 + 1] + pts2[x1 + (c1 * valueStep) * 4 * 3 + 1]) / 2.0 - dupElement.getTopEdge() / 2.0);
                                }
                            }

                            // Draw connector lines back to the previous group.
                            if (graphPen != null && i > 0) {
                                // Connectors are drawn only when painting. Each is a silver,
                                // one-unit horizontal segment ending at vT and starting earlier by
                                // the previous level's row value; one is drawn at the label's own
                                // point and one at its paired point.
                                drawLineSegment(
                                    graphPen,
                                    vT + pts2[x1] - (i > 0 ? dataSet.getDefaultNumericRow().get(i - 1) : 0.0),
                                    pts2[x1 + 1],
                                    vT + pts2[x1],
                                    pts2[x1 + 1],
                                    OZ.rgb(192, 192, 192), // silver
                                    1.0);

                                if (m + c1 * valueStep >= lineCount) {
                                    drawLineSegment(
                                        graphPen,
                                        vT + pts2[15] - (i > 0 ? dataSet.getDefaultNumericRow().get(i - 1) : 0.0),
                                        pts2[16],
                                        vT + pts2[15],
                                        pts2[16],
                                        OZ.rgb(192, 192, 192), // silver
                                        1.0);

                                } else {
                                    drawLineSegment(
                                        graphPen,
                                        vT + pts2[x1 + c1 * valueStep * 4 * 3] - (i > 0 ? dataSet.getDefaultNumericRow().get(i - 1) : 0.0),
                                        pts2[x1 + c1 * valueStep * 4 * 3 + 1], 
                                        vT + pts2[x1 + c1 * valueStep * 4 * 3],
                                        pts2[x1 + c1 * valueStep * 4 * 3 + 1], 
                                        OZ.rgb(192, 192, 192), // silver
                                        1.0);
                                }
                            }

                            if (graphPen != null) {
                                dupElement.drawOverlay(graphPen);
                            } else {
                                snapshot.push(dupElement);
                            }

                            if (k != 0) markerAlt += valueStep;
                        }
                        
                        ++m;
                    }
                    
                    if (groupCount > 1) {
                        vT += dataSet.getDefaultNumericRow().get(i);
                    }
                }  
            }

            dataSet.setLevel(0);

        }
    }
      
    /**
     * Return the topmost label element hit at the given location.
     * 
     * @param  x  X location of picked location
     * @param  y  Y location of picked location
     */
    @Override
    public ChartElement pick(double x, double y) {

        // Collecting through draw keeps the snapshot in the same order the labels are painted.
        ObjectArray elemset = new ObjectArray(ShapeElement.class);

        // Collect the axis labels into the snapshot.

        this.draw(null, elemset);

        // Find the topmost hit target whose region contains the x and y
        // coordinates of the pick point.

        ChartElement hit;
        int n;

        // The scan runs from last to first, since later elements are painted over earlier ones, so
        // the first hit found is the topmost. The result is null when nothing is hit or when draw
        // returned early.
        for (n = elemset.size() - 1; n > -1; n--) {

            hit = ((ShapeElement) elemset.get(n)).translate(x, y);

            if (hit != null) {
                return hit;
            }
        }

        return null;
    }

    /**
     * Draws the basic axis and the tick marks along the X and Z axis.
     */
    @Override
    public void drawLabels(Canvas canvas) {

        // Draw basic 3D axis.

        if (!isVisible()) {
            return;
        }

        // The base class's drawing runs only when shape.isLabelVisible(), while the ticks below
        // depend on their own flags.
        if (shape.isLabelVisible()) {
            super.drawLabels(canvas);
        }

        ////
        // Draw X axis tick marks.
        ////
  
        int markerStep = shape.getTickStep();
        int stepSize = shape.getGroupSize();
        int k = 0;
        int markerAlt = markerStep;
        int x, x1;
        // Tick i is drawn from the vertex block starting at x + 4*i.
        x = 8;  // vertex index of the first X tick

        if (logScale) {

            // k walks the vertex blocks in the constructor's order. It advances for every emitted
            // block even when that style is off, so later blocks keep their indices.
            double range = Math.floor(Math.log10(maxValue)) - Math.ceil(Math.log10(minValue));

            k = 0;
            double pow = Math.pow(10, Math.ceil(Math.log10(minValue)) - 1);
            double minor;

            for (int i = 2; i <= 9; ++i) {

                minor = pow * i;

                if (minor < minValue) continue;

                // Draw minor line here for logScale

                if (shape.hasSubTicks()) {

                    // Marker k uses the k-th vertex block from the first X tick, following the
                    // constructor's vertex order.
                    x1 = x + k * 4;
                    drawCapSides(canvas, x1, shape.getSubTickStyle());
                }

                ++k;
            }

            for (int ii = 0; ii <= range; ++ii) {

                pow = Math.pow(10, Math.ceil(Math.log10(minValue)) + ii);

                // Draw major line here for logScale

                if (shape.hasTicks()) {

                    x1 = x + k * 4;
                    drawCapSides(canvas, x1, fillColor);
                }

                ++k;
                if (ii < range) {

                    // sub axis divisions before max val for each range
                    for (int kk = 2; kk <= 9; ++kk) {

                        // Draw minor line here for logScale
                        if (shape.hasSubTicks()) {
                            x1 = x + k * 4;
                            drawCapSides(canvas, x1, shape.getSubTickStyle());
                        }
                        ++k;
                    }
                }
            }

            // The trailing minors come last, so skipping them when sub-ticks are off shifts
            // nothing.
            if (shape.hasSubTicks() && range > 0) {

                // sub axis divisions past final max val
                for (int kk = 2; kk <= 9; ++kk) {
                    minor = pow * kk;

                    if (minor > maxValue) continue;

                    // Draw minor line here for logScale

                    x1 = x + k * 4;
                    drawCapSides(canvas, x1, shape.getSubTickStyle());

                    ++k;
                }
            }

        } else {
            // Process first tick.

            if (shape.hasTicks()) {
                x1 = x + 00;
                drawCapSides(canvas, x1, fillColor);
            }

            // Majors fall at multiples of tickStep. A minor falls whenever the count since the
            // last major is a multiple of getGroupSize(). For tickStep 4 and group size 2: minor
            // at 2, major at 4, minor at 6. A group size of 0 throws ArithmeticException.
            for (int i = 1; i < tickCount; i++) {

                // Process subsequent tick.

                if (i == markerAlt) {

                    if (shape.hasTicks()) {
                        x1 = x + (i) * 4;
                        drawCapSides(canvas, x1, fillColor);
                    }

                   markerAlt += markerStep;
                   k = 0;

                } else if (++k % stepSize == 0) {

                    // Process minor tick.

                    if (shape.hasSubTicks()) {
                        x1 = x + (i) * 4;
                        drawCapSides( canvas, x1, shape.getMinorTickStyle());
                    }
                }
            }

            // Draw cap

            if (shape.hasTicks()) {
                // The caps are the two guide blocks after the ticks: markerA at tickCount and
                // markerB at tickCount + 1, each with its own offset and colour from shape.
                x1 = x + (tickCount) * 4;
                drawCapSidesWithColor(canvas, x1, shape.getCapX1(), shape.getCapY1(), shape.getCapZ1(), shape.getCapColor1());

                x1 = x + (tickCount+1) * 4;
                drawCapSidesWithColor(canvas, x1, shape.getCap2X(), shape.getCap2Y(), shape.getCap2Z(), shape.getCap2Color());
            }
        }

        ////
        // Draw Z axis tick marks.
        ////

        int valueStep = shape.getValueStep();
        stepSize = shape.getSubGroupSize();
        k = 0;
        markerAlt = valueStep;

        // Z divisions follow the same major and minor rule, using valueStep and getSubGroupSize().
        // Majors need hasPrimaryLabelsAlt() and minors need hasPrimaryLabels().
        x = 16 + tickCount * 4;  // vertex index of the first Z division

        // Process first tick.

        if (shape.hasPrimaryLabelsAlt()) {
            x1 = x;
            drawCapSides(canvas, x1, shape.getPrimaryLabel());
        }

        for (int i = 1; i < lineCount; i++) {

            if (i == markerAlt) {

                if (shape.hasPrimaryLabelsAlt()) {
                    x1 = x + (i) * 4;
                    drawCapSides(canvas, x1, shape.getPrimaryLabel());
                }

                markerAlt += valueStep;
                k = 0;

            } else if (++k % stepSize == 0) {

                if (shape.hasPrimaryLabels()) { 
                    x1 = x + (i) * 4;
                    drawCapSides(canvas, x1, shape.getSecondaryLabel());
                }
            }
        }
    }

    /**
     * Returns the X tick label array, which is null when labels were off at construction.
     */
    @Override
    public ObjectArray getOutlinePen() {
        return labels;
    }

    /**
     * Returns the value label array, which is null when value labels were off at construction.
     */
    @Override
    public ObjectArray getTextPen() {
        return subLabels;
    }

    /**
     * Returns the caption element, bottomLabel.
     */
    @Override
    public ShapeElement getTopLabel() {
        return bottomLabel;
    }

    /**
     * Returns the value axis title element, topLabel.
     */
    @Override
    public ShapeElement getValueLabel() {
        return topLabel;
    }    

}
