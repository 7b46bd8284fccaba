/*
 * Draws a dial-style gauge on a polar axis. Each gauge has a square face cut from the slice
 * bounds, major and minor tick marks on a linear or logarithmic range, tick and value labels, one
 * needle per value and an optional caption. paintHook draws the chart frame, sets up the primary
 * scale and then draws slices, and createSlice builds each gauge from the scale fields that this
 * setup leaves behind. Tick marks, the highlight band, tick labels and the caption are added
 * straight to chartDrawing's layers, while needles go into a new layer that is returned inside a
 * GaugeGroup. Side-column labels are collected per side, then sorted and stacked once all ticks
 * and needles exist.
 */
package oz.client.shape.chart;

import app.client.util.ChartSeriesData;
import app.client.shape.chart.AngleMarker;
import app.client.shape.chart.ChartItem;
import app.client.shape.chart.ChartLayer;
import app.client.shape.chart.ChartPlot;
import app.client.shape.chart.ClippedRect;
import app.client.shape.chart.ColoredMarker;
import app.client.shape.chart.DataLabel;
import app.client.shape.chart.ElementContainer;
import app.client.shape.chart.GaugeGroup;
import app.client.shape.chart.PolarAxis;
import app.client.shape.chart.RectFill;
import collections.DoubleValue;
import collections.OZ;
import collections.ObjectArray;
import oz.client.OZRect;
import oz.client.OZPoint;
import oz.client.Point2D2;
import oz.client.render.Canvas;
import app.client.shape.ChartModel;
import app.client.shape.ShapeElement;
import app.client.util.TextRecord;

/**
 * Adds a dial face to the polar axis base. computeAngles maps degree pairs to sine and
 * negated-cosine endpoints for the inherited extent calculation, and createSlice lays out one
 * gauge per call.
 */
public class Block extends PolarAxis {
    /**
     * Points to the same object as the inherited data field once the constructor has run;
     * createSlice reads series values, counts, item text and the value label through it. It is
     * still null while the superclass constructor runs.
     */
    protected ChartSeriesData record;
    /**
     * Runs the base setup first, then links record to the base's data and forces the inherited
     * labelMode to 0 and secondaryLogScale off. This overrides whatever the superclass constructor
     * left in them. The labelMode field is separate from the local of the same name in
     * createSlice, which comes from getNibble4.
     */
    public Block(Canvas canvas, TextRecord record, ChartModel attributes, ChartPlot plot, ElementContainer container) {
        super(canvas, record, attributes, plot, container);
        this.record = this.data;
        this.labelMode = 0;
        this.secondaryLogScale = false;
    }

    /**
     * Turns a start angle (column) and a sweep (rawRow), both in degrees, into values written to
     * the two DoubleValue outputs. A sweep of exactly 360 returns start 1.0 and end 0.0 at once,
     * without calling computeExtent. Otherwise the end angle is column minus the sweep when the
     * attributes are reversed and column plus it when not: column 30 with sweep 90 gives 120, or
     * -60 when reversed.
     */
    @Override
    protected void computeAngles(int column, int rawRow, DoubleValue start, DoubleValue end) {
        int row;
        boolean reversed;
        if (rawRow != 360) {
            reversed = this.attributes.isReversed();
            if (reversed) {
                row = column - rawRow;
            } else {
                row = column + rawRow;
            }
        } else {
            start.value = 1.0d;
            end.value = 0.0d;
            return;
        }
        // The constant is pi/180, which turns degrees into radians. For column 30 and row 120,
        // startY is 0.5, endY about 0.866, startX about -0.866 and the end x (-cos 120°) is 0.5.
        // The cosine is negated so that angle 0 lies on the left, the same convention createSlice
        // uses.
        double startY = Math.sin(((double) column) * 0.017453292519943295d);
        double endY = Math.sin(((double) row) * 0.017453292519943295d);
        double startX = -Math.cos(((double) column) * 0.017453292519943295d);
        // Arguments go end-first (endY, startY, endX, startX), matching the parameter order of
        // computeExtent rather than the local variable order.
        super.computeExtent(endY, startY, -Math.cos(((double) row) * 0.017453292519943295d), startX, start, end, reversed);
    }

    /**
     * Painting entry point for this chart type. point2D2 is passed unchanged to drawChart and
     * drawSlices, and the two packed Y attribute values become drawSlices' remaining arguments.
     */
    @Override
    public void paintHook(Point2D2 point2D2) {
        // The chart frame must be drawn and the primary scale configured before slices are drawn,
        // because createSlice reads minValue, maxValue, tickCount, valueStep and logScale.
        drawChart(point2D2, false);
        configurePrimaryScale();
        drawSlices(point2D2, this.attributes.getPackedYHigh(), this.attributes.getPackedYLow());
    }

    /**
     * Builds one gauge: a square dial area, an optional highlight band, scale ticks and their
     * labels, one needle per value read from record, label columns on both sides and an optional
     * caption. startAngle is used as the row index into record and the series colours, not as an
     * angle. sweep and baseOffset are degrees giving the scale's starting angle and its total
     * extent. mid and setTop place the dial vertically inside sliceBounds.
     */
    @Override
    protected ColoredMarker createSlice(int startAngle, OZRect sliceBounds, int sweep, int baseOffset, double mid, boolean ring, double setLeft, double setTop) {
        // green is read as a percentage, so 40 gives 0.4. The inner tick radius is then 60% of the
        // half-size and the middle radius 80% of it.
        double colorSpread = ((double) this.attributes.getGreen()) / 100.0d;
        // Holds isReversed(). It negates the tick step, changes the highlight start angle and does
        // not affect the needle angles.
        boolean includeValue = this.attributes.isReversed();
        // The dial is a square whose side equals the width of sliceBounds. Its top is
        // sliceBounds.top, moved down by mid when ring is set, then by setTop times the height
        // left after mid. Example: bounds 100 wide and 150 high at top 0, mid 20, ring true and
        // setTop 0.5 give top 20 + 0.5 × 130 = 85 and bottom 185.
        OZRect sliceRect = new OZRect(sliceBounds.left, sliceBounds.top + (ring ? mid : 0.0d) + (setTop * (sliceBounds.getHeight() - mid)), sliceBounds.right, sliceBounds.top + (ring ? mid : 0.0d) + (setTop * (sliceBounds.getHeight() - mid)) + sliceBounds.right - sliceBounds.left);
        // The highlight band goes into layerFrame before any tick mark, so all tick rectangles are
        // added to that layer after it.
        if (this.attributes.isHighlighted()) {
            int startAngle2;
            // The band's start angle is mirrored about 180 degrees from the scale's far end (180 -
            // sweep when reversed, otherwise 180 - (sweep + baseOffset)). Example: sweep 30 and
            // baseOffset 240 give -90, which the loops below turn into 270.
            if (includeValue) {
                startAngle2 = 180 - sweep;
            } else {
                startAngle2 = 180 - (sweep + baseOffset);
            }
            // Folds the angle into 0 to 359; using while loops handles values more than one full
            // turn out of range.
            while (startAngle2 >= 360) {
                startAngle2 -= 360;
            }
            while (startAngle2 < 0) {
                startAngle2 += 360;
            }
            // The band gets its own copy of the dial rectangle, with baseOffset as its angular
            // extent.
            this.chartDrawing.layerFrame.addElement(new RectFill(new OZRect(sliceRect), startAngle2, baseOffset, colorSpread, this.attributes.getPrecision(), this.attributes));
        }
        // radius is not a length but the angle between adjacent ticks, in radians: baseOffset in
        // radians divided by tickCount. Example: 270 degrees over 9 ticks gives pi/6, or 30
        // degrees per tick. It is kept in a field and stepped through by the linear tick loop
        // below.
        this.radius = (((double) baseOffset) * Math.PI) / 180.0d;
        this.radius /= this.tickCount;
        if (includeValue) {
            // A negative step makes reversed scales advance from span in the opposite direction.
            this.radius *= -1.0d;
        }
        // span is the scale's starting angle. Each point is placed at centre x minus cos(angle)
        // times the half width and centre y minus sin(angle) times the half height. Angle 0 is
        // therefore the leftmost point, and a quarter turn lies at the smallest y.
        double span = (((double) sweep) * Math.PI) / 180.0d;
        double startX = (sliceRect.left + sliceRect.right) / 2.0d;
        double startY = (sliceRect.top + sliceRect.bottom) / 2.0d;
        double sizeX = sliceRect.getWidth();
        double sizeY = sliceRect.getHeight();
        // posX is handed to ClippedRect for major tick marks and posY for minor ones.
        int posX = this.attributes.getTextX();
        int posY = this.attributes.getTextY();
        boolean isGroupSelected = this.attributes.isGroupSelected();
        // position places tick labels and labelMode places needle labels; both use the same codes,
        // handled at the placement branches below.
        int position = this.attributes.getNibble3();
        int labelMode = this.attributes.getNibble4();
        // outline widens the gap between the dial edge and the side label columns.
        double outline = this.attributes.getBarOutlined();
        // The band from 4 units above to 4 units below the dial is the vertical range layoutLabels
        // receives for stacking side-column labels.
        double textTop = startY - ((sizeY / 2.0d) + 4.0d);
        double textBottom = startY + ((sizeY / 2.0d) + 4.0d);
        // Side-column tick labels are gathered per side so that they can be sorted and stacked
        // after every tick exists.
        ObjectArray labelsLeft = new ObjectArray(ChartItem.class);
        ObjectArray labelsRight = new ObjectArray(ChartItem.class);
        // Math.log10 of zero or a negative bound yields -Infinity or NaN, so this branch relies on
        // positive bounds. numDecades is the count of whole powers of ten in the range, minus one.
        // For min 2 and max 500 it is 2 - 1 = 1, and base starts at 1. That gives major ticks at
        // 10 and 100 and minor ticks at 2 to 9, 20 to 90 and 200 to 500.
        if (this.logScale) {
            double numDecades = Math.floor(Math.log10(this.maxValue)) - Math.ceil(Math.log10(this.minValue));
            double baseDeg = Math.ceil(Math.log10(this.minValue)) - 1.0d;
            double base = Math.pow(10.0d, baseDeg);
            // minor ticks below the first full decade
            for (int minorStep = 2; minorStep <= 9; minorStep++) {
                // Skips multiples of base below minValue; with min 2 and base 1 the first tick is
                // at 2.
                if (!(((double) minorStep) * base < this.minValue)) {
                    // valueToSpan gives a value's angular offset from the scale start, which is
                    // then added to span.
                    double span2 = span + valueToSpan(this.maxValue, ((double) minorStep) * base, this.minValue);
                    double cosValue = -Math.cos(span2);
                    double sinValue = -Math.sin(span2);
                    OZRect tickBarRect = null;
                    // Style 1 draws from the inner radius to the middle radius, style 2 from the
                    // middle radius to the rim, and style 3 from the inner radius to the rim. Any
                    // other value leaves the rect null, so no tick is drawn. The same three shapes
                    // recur for every tick below, with style A for minor ticks and style B for
                    // major ones.
                    switch (this.attributes.getLayoutStyleA()) {
                        case 1:
                            tickBarRect = new OZRect(startX + ((sizeX * (1.0d - colorSpread)) / 2.0d) * cosValue, startY + (sizeY * (1.0d - colorSpread)) / 2.0d * sinValue, startX + ((sizeX * (1.0d - (colorSpread / 2.0d))) / 2.0d) * cosValue, startY + (sizeY * (1.0d - (colorSpread / 2.0d))) / 2.0d * sinValue);
                            break;
                        case 2:
                            tickBarRect = new OZRect(startX + ((sizeX * (1.0d - (colorSpread / 2.0d))) / 2.0d) * cosValue, startY + (sizeY * (1.0d - (colorSpread / 2.0d))) / 2.0d * sinValue, startX + (sizeX / 2.0d) * cosValue, startY + sizeY / 2.0d * sinValue);
                            break;
                        case 3:
                            tickBarRect = new OZRect(startX + ((sizeX * (1.0d - colorSpread)) / 2.0d) * cosValue, startY + (sizeY * (1.0d - colorSpread)) / 2.0d * sinValue, startX + (sizeX / 2.0d) * cosValue, startY + sizeY / 2.0d * sinValue);
                            break;
                    }
                    if (tickBarRect != null) {
                        this.chartDrawing.layerFrame.addElement(new ClippedRect(tickBarRect, posY, this.attributes));
                    }
                }
            }
            // Each pass sets base to the next whole power of ten, starting at ceil(log10
            // minValue). After the loop base keeps the last one, which the upper minor loop
            // multiplies. A negative numDecades skips the loop entirely.
            for (int decade = 0; decade <= numDecades; decade++) {
                base = Math.pow(10.0d, Math.ceil(Math.log10(this.minValue)) + ((double) decade));
                double spanBase = span + valueToSpan(this.maxValue, base, this.minValue);
                double cosValue2 = -Math.cos(spanBase);
                double sinValue2 = -Math.sin(spanBase);
                OZRect tickBarRect2 = null;
                switch (this.attributes.getLayoutStyleB()) {
                    case 1:
                        tickBarRect2 = new OZRect(startX + ((sizeX * (1.0d - colorSpread)) / 2.0d) * cosValue2, startY + (sizeY * (1.0d - colorSpread)) / 2.0d * sinValue2, startX + ((sizeX * (1.0d - (colorSpread / 2.0d))) / 2.0d) * cosValue2, startY + (sizeY * (1.0d - (colorSpread / 2.0d))) / 2.0d * sinValue2);
                        break;
                    case 2:
                        tickBarRect2 = new OZRect(startX + ((sizeX * (1.0d - (colorSpread / 2.0d))) / 2.0d) * cosValue2, startY + (sizeY * (1.0d - (colorSpread / 2.0d))) / 2.0d * sinValue2, startX + (sizeX / 2.0d) * cosValue2, startY + sizeY / 2.0d * sinValue2);
                        break;
                    case 3:
                        tickBarRect2 = new OZRect(startX + ((sizeX * (1.0d - colorSpread)) / 2.0d) * cosValue2, startY + (sizeY * (1.0d - colorSpread)) / 2.0d * sinValue2, startX + (sizeX / 2.0d) * cosValue2, startY + sizeY / 2.0d * sinValue2);
                        break;
                }
                if (tickBarRect2 != null) {
                    this.chartDrawing.layerFrame.addElement(new ClippedRect(tickBarRect2, posX, this.attributes));
                }
                if (isGroupSelected) {
                    // Each tick label starts from the model's shape at index 7.
                    ShapeElement tickText = ((ShapeElement) this.attributes.model.get(7)).copy();
                    if (!Double.isNaN(base)) {
                        // The first label is left empty when baseOffset is 360, and a NaN base
                        // also gets empty text.
                        if (baseOffset != 360 || decade != 0) {
                            tickText.setFormulaText(OZ.formatNumber(Double.valueOf(base)));
                        } else {
                            tickText.setFormulaText("");
                        }
                    } else {
                        tickText.setFormulaText("");
                    }
                    tickText.createView(this.canvas, 51);
                    // After createView, getLeftEdge and getTopEdge serve as the label's width and
                    // height in the offsets below.
                    this.chartDrawing.layerBars.addElement(tickText);
                    // Position 1 anchors the label at the inner radius and shifts it toward the
                    // centre. The horizontal shift is the width times (1 + c) / 2, where c is the
                    // negated cosine. A label at the far left (c = -1) therefore starts at the
                    // anchor, and one at the far right (c = 1) ends at it.
                    if (position == 1) {
                        tickText.setLeft(startX + ((((sizeX * (1.0d - colorSpread)) / 2.0d) * cosValue2) - ((tickText.getLeftEdge() * (1.0d + cosValue2)) / 2.0d)));
                        tickText.setTop(startY + ((((sizeY * (1.0d - colorSpread)) / 2.0d) * sinValue2) - ((tickText.getTopEdge() * (1.0d + sinValue2)) / 2.0d)));
                    } else if (position == 2) {
                        tickText.setLeft(startX + ((((sizeX * (1.0d - (colorSpread / 2.0d))) / 2.0d) * cosValue2) - (tickText.getLeftEdge() / 2.0d)));
                        tickText.setTop(startY + ((((sizeY * (1.0d - (colorSpread / 2.0d))) / 2.0d) * sinValue2) - (tickText.getTopEdge() / 2.0d)));
                    } else if (position == 0 || position == 4) {
                        tickText.setLeft(startX + (((sizeX / 2.0d) * cosValue2) - ((tickText.getLeftEdge() * (1.0d - cosValue2)) / 2.0d)));
                        tickText.setTop(startY + (((sizeY / 2.0d) * sinValue2) - ((tickText.getTopEdge() * (1.0d - sinValue2)) / 2.0d)));
                    } else if (tickText.getValue().length() == 0) {
                        if (cosValue2 <= 0.0d) {
                            tickText.setLeft((startX - (sizeX / 2.0d)) - outline - 4.0d - tickText.getLeftEdge());
                            tickText.setTop(startY + (((sizeY / 2.0d) + 4.0d) * sinValue2) - (tickText.getTopEdge() / 2.0d));
                        } else {
                            tickText.setLeft(startX + (sizeX / 2.0d) + outline + 4.0d);
                            tickText.setTop(startY + (((sizeY / 2.0d) + 4.0d) * sinValue2) - (tickText.getTopEdge() / 2.0d));
                        }
                    } else {
                        // leader line from the rim out to the side column of labels
                        ObjectArray line = new ObjectArray(OZPoint.class);
                        // The leader line starts on the rim and goes 4 units further out along the
                        // radius. It then runs horizontally to 4 units beyond the dial's left or
                        // right edge.
                        line.appendIndex(new OZPoint(startX + ((sizeX / 2.0d) * cosValue2), startY + ((sizeY / 2.0d) * sinValue2)));
                        line.appendIndex(new OZPoint(startX + (((sizeX / 2.0d) + 4.0d) * cosValue2), startY + (((sizeY / 2.0d) + 4.0d) * sinValue2)));
                        if (cosValue2 <= 0.0d) {
                            line.appendIndex(new OZPoint((startX - (sizeX / 2.0d)) - 4.0d, startY + (((sizeY / 2.0d) + 4.0d) * sinValue2)));
                            // Left-column labels end outline + 4 units left of the dial, so their
                            // right edges line up. The top centres the label on the elbow's y.
                            tickText.setLeft((startX - (sizeX / 2.0d)) - outline - 4.0d - tickText.getLeftEdge());
                            tickText.setTop(startY + (((sizeY / 2.0d) + 4.0d) * sinValue2) - (tickText.getTopEdge() / 2.0d));
                            // Tick-label entries carry no marker and a black line.
                            labelsLeft.appendIndex(new ChartItem(tickText, line, null, OZ.rgb(0, 0, 0)));
                        } else {
                            line.appendIndex(new OZPoint(startX + (sizeX / 2.0d) + 4.0d, startY + (((sizeY / 2.0d) + 4.0d) * sinValue2)));
                            tickText.setLeft(startX + (sizeX / 2.0d) + outline + 4.0d);
                            tickText.setTop(startY + (((sizeY / 2.0d) + 4.0d) * sinValue2) - (tickText.getTopEdge() / 2.0d));
                            labelsRight.appendIndex(new ChartItem(tickText, line, null, OZ.rgb(0, 0, 0)));
                        }
                    }
                }
                // Minor ticks between this decade and the next are drawn only before the last
                // decade; the minors above the last decade come from the loop after this one.
                if (decade < numDecades) {
                    for (int minorStep = 2; minorStep <= 9; minorStep++) {
                        double span3 = span + valueToSpan(this.maxValue, base * ((double) minorStep), this.minValue);
                        double cosValue3 = -Math.cos(span3);
                        double sinValue3 = -Math.sin(span3);
                        OZRect tickBarRect3 = null;
                        switch (this.attributes.getLayoutStyleA()) {
                            case 1:
                                tickBarRect3 = new OZRect(startX + ((sizeX * (1.0d - colorSpread)) / 2.0d) * cosValue3, startY + (sizeY * (1.0d - colorSpread)) / 2.0d * sinValue3, startX + ((sizeX * (1.0d - (colorSpread / 2.0d))) / 2.0d) * cosValue3, startY + (sizeY * (1.0d - (colorSpread / 2.0d))) / 2.0d * sinValue3);
                                break;
                            case 2:
                                tickBarRect3 = new OZRect(startX + ((sizeX * (1.0d - (colorSpread / 2.0d))) / 2.0d) * cosValue3, startY + (sizeY * (1.0d - (colorSpread / 2.0d))) / 2.0d * sinValue3, startX + (sizeX / 2.0d) * cosValue3, startY + sizeY / 2.0d * sinValue3);
                                break;
                            case 3:
                                tickBarRect3 = new OZRect(startX + ((sizeX * (1.0d - colorSpread)) / 2.0d) * cosValue3, startY + (sizeY * (1.0d - colorSpread)) / 2.0d * sinValue3, startX + (sizeX / 2.0d) * cosValue3, startY + sizeY / 2.0d * sinValue3);
                                break;
                        }
                        if (tickBarRect3 != null) {
                            this.chartDrawing.layerFrame.addElement(new ClippedRect(tickBarRect3, posY, this.attributes));
                        }
                    }
                }
            }
            // minor ticks above the last full decade
            if (numDecades >= 0.0d) {
                // Minor ticks from 2 × base to 9 × base are kept while they do not exceed
                // maxValue, for example 200, 300, 400 and 500 when max is 500.
                for (int minorStep = 2; minorStep <= 9; minorStep++) {
                    if (!(((double) minorStep) * base > this.maxValue)) {
                        double span4 = span + valueToSpan(this.maxValue, ((double) minorStep) * base, this.minValue);
                        double cosValue4 = -Math.cos(span4);
                        double sinValue4 = -Math.sin(span4);
                        OZRect tickBarRect4 = null;
                        switch (this.attributes.getLayoutStyleA()) {
                            case 1:
                                tickBarRect4 = new OZRect(startX + ((sizeX * (1.0d - colorSpread)) / 2.0d) * cosValue4, startY + (sizeY * (1.0d - colorSpread)) / 2.0d * sinValue4, startX + ((sizeX * (1.0d - (colorSpread / 2.0d))) / 2.0d) * cosValue4, startY + (sizeY * (1.0d - (colorSpread / 2.0d))) / 2.0d * sinValue4);
                                break;
                            case 2:
                                tickBarRect4 = new OZRect(startX + ((sizeX * (1.0d - (colorSpread / 2.0d))) / 2.0d) * cosValue4, startY + (sizeY * (1.0d - (colorSpread / 2.0d))) / 2.0d * sinValue4, startX + (sizeX / 2.0d) * cosValue4, startY + sizeY / 2.0d * sinValue4);
                                break;
                            case 3:
                                tickBarRect4 = new OZRect(startX + ((sizeX * (1.0d - colorSpread)) / 2.0d) * cosValue4, startY + (sizeY * (1.0d - colorSpread)) / 2.0d * sinValue4, startX + (sizeX / 2.0d) * cosValue4, startY + sizeY / 2.0d * sinValue4);
                                break;
                        }
                        if (tickBarRect4 != null) {
                            this.chartDrawing.layerFrame.addElement(new ClippedRect(tickBarRect4, posY, this.attributes));
                        }
                    }
                }
            }
        } else {
            // innerCount is the number of tick steps between major ticks and outerCount the step
            // interval for minor ticks. total counts the steps since the last major tick.
            int innerCount = this.attributes.getTopPaddingValue();
            int outerCount = this.attributes.getInnerGap();
            int total = 0;
            int nextMajor = innerCount;
            // Runs tickCount + 1 times so that both ends of the scale get a tick. Example with
            // innerCount 5, outerCount 2 and tickCount 10: majors fall at 0, 5 and 10, and minors
            // at 2, 4, 7 and 9.
            for (int tick = 0; tick <= this.tickCount; tick++) {
                double span5 = span + (this.radius * ((double) tick));
                double cosValue5 = -Math.cos(span5);
                double sinValue5 = -Math.sin(span5);
                // Tick 0 is always major. nextMajor advances only after a later major tick, so an
                // innerCount of 0 makes tick 0 the only major.
                if (tick == 0 || tick == nextMajor) {
                    OZRect tickBarRect5 = null;
                    switch (this.attributes.getLayoutStyleB()) {
                        case 1:
                            tickBarRect5 = new OZRect(startX + ((sizeX * (1.0d - colorSpread)) / 2.0d) * cosValue5, startY + (sizeY * (1.0d - colorSpread)) / 2.0d * sinValue5, startX + ((sizeX * (1.0d - (colorSpread / 2.0d))) / 2.0d) * cosValue5, startY + (sizeY * (1.0d - (colorSpread / 2.0d))) / 2.0d * sinValue5);
                            break;
                        case 2:
                            tickBarRect5 = new OZRect(startX + ((sizeX * (1.0d - (colorSpread / 2.0d))) / 2.0d) * cosValue5, startY + (sizeY * (1.0d - (colorSpread / 2.0d))) / 2.0d * sinValue5, startX + (sizeX / 2.0d) * cosValue5, startY + sizeY / 2.0d * sinValue5);
                            break;
                        case 3:
                            tickBarRect5 = new OZRect(startX + ((sizeX * (1.0d - colorSpread)) / 2.0d) * cosValue5, startY + (sizeY * (1.0d - colorSpread)) / 2.0d * sinValue5, startX + (sizeX / 2.0d) * cosValue5, startY + sizeY / 2.0d * sinValue5);
                            break;
                    }
                    if (tickBarRect5 != null) {
                        this.chartDrawing.layerFrame.addElement(new ClippedRect(tickBarRect5, posX, this.attributes));
                    }
                    if (isGroupSelected) {
                        ShapeElement tickText2 = ((ShapeElement) this.attributes.model.get(7)).copy();
                        // Tick value is minValue plus tick times valueStep, e.g. min 0, step 25
                        // makes tick 3 read 75.
                        double pow = this.valueStep * ((double) tick) + this.minValue;
                        if (!Double.isNaN(pow)) {
                            // On a 360-degree scale the last tick lands on the first tick's angle,
                            // because span + radius × tickCount = span + 2pi. Tick 0's label is
                            // therefore left empty and only the last label shows there. A NaN
                            // value also gets empty text.
                            if (baseOffset != 360 || tick != 0) {
                                tickText2.setFormulaText(OZ.formatNumber(Double.valueOf(pow)));
                            } else {
                                tickText2.setFormulaText("");
                            }
                        } else {
                            tickText2.setFormulaText("");
                        }
                        tickText2.createView(this.canvas, 51);
                        this.chartDrawing.layerBars.addElement(tickText2);
                        if (position == 1) {
                            tickText2.setLeft(startX + ((((sizeX * (1.0d - colorSpread)) / 2.0d) * cosValue5) - ((tickText2.getLeftEdge() * (1.0d + cosValue5)) / 2.0d)));
                            tickText2.setTop(startY + ((((sizeY * (1.0d - colorSpread)) / 2.0d) * sinValue5) - ((tickText2.getTopEdge() * (1.0d + sinValue5)) / 2.0d)));
                        } else if (position == 2) {
                            tickText2.setLeft(startX + ((((sizeX * (1.0d - (colorSpread / 2.0d))) / 2.0d) * cosValue5) - (tickText2.getLeftEdge() / 2.0d)));
                            tickText2.setTop(startY + ((((sizeY * (1.0d - (colorSpread / 2.0d))) / 2.0d) * sinValue5) - (tickText2.getTopEdge() / 2.0d)));
                        } else if (position == 0 || position == 4) {
                            tickText2.setLeft(startX + (((sizeX / 2.0d) * cosValue5) - ((tickText2.getLeftEdge() * (1.0d - cosValue5)) / 2.0d)));
                            tickText2.setTop(startY + (((sizeY / 2.0d) * sinValue5) - ((tickText2.getTopEdge() * (1.0d - sinValue5)) / 2.0d)));
                        } else if (tickText2.getValue().length() == 0) {
                            if (cosValue5 <= 0.0d) {
                                tickText2.setLeft((startX - (sizeX / 2.0d)) - outline - 4.0d - tickText2.getLeftEdge());
                                tickText2.setTop(startY + (((sizeY / 2.0d) + 4.0d) * sinValue5) - (tickText2.getTopEdge() / 2.0d));
                            } else {
                                tickText2.setLeft(startX + (sizeX / 2.0d) + outline + 4.0d);
                                tickText2.setTop(startY + (((sizeY / 2.0d) + 4.0d) * sinValue5) - (tickText2.getTopEdge() / 2.0d));
                            }
                        } else {
                            ObjectArray line2 = new ObjectArray(OZPoint.class);
                            line2.appendIndex(new OZPoint(startX + ((sizeX / 2.0d) * cosValue5), startY + ((sizeY / 2.0d) * sinValue5)));
                            line2.appendIndex(new OZPoint(startX + (((sizeX / 2.0d) + 4.0d) * cosValue5), startY + (((sizeY / 2.0d) + 4.0d) * sinValue5)));
                            if (cosValue5 <= 0.0d) {
                                line2.appendIndex(new OZPoint((startX - (sizeX / 2.0d)) - 4.0d, startY + (((sizeY / 2.0d) + 4.0d) * sinValue5)));
                                tickText2.setLeft((startX - (sizeX / 2.0d)) - outline - 4.0d - tickText2.getLeftEdge());
                                tickText2.setTop(startY + (((sizeY / 2.0d) + 4.0d) * sinValue5) - (tickText2.getTopEdge() / 2.0d));
                                labelsLeft.appendIndex(new ChartItem(tickText2, line2, null, OZ.rgb(0, 0, 0)));
                            } else {
                                line2.appendIndex(new OZPoint(startX + (sizeX / 2.0d) + 4.0d, startY + (((sizeY / 2.0d) + 4.0d) * sinValue5)));
                                tickText2.setLeft(startX + (sizeX / 2.0d) + outline + 4.0d);
                                tickText2.setTop(startY + (((sizeY / 2.0d) + 4.0d) * sinValue5) - (tickText2.getTopEdge() / 2.0d));
                                labelsRight.appendIndex(new ChartItem(tickText2, line2, null, OZ.rgb(0, 0, 0)));
                            }
                        }
                    }
                    if (tick != 0) {
                        nextMajor += innerCount;
                    }
                    // Resetting total makes minor spacing count from the latest major tick rather
                    // than from tick 0.
                    total = 0;
                } else {
                    // minor tick on every outerCount-th step between major ticks
                    if ((total + 1) % outerCount == 0) {
                        total++;
                        OZRect minorRect = null;
                        switch (this.attributes.getLayoutStyleA()) {
                            case 1:
                                minorRect = new OZRect(startX + ((sizeX * (1.0d - colorSpread)) / 2.0d) * cosValue5, startY + (sizeY * (1.0d - colorSpread)) / 2.0d * sinValue5, startX + ((sizeX * (1.0d - (colorSpread / 2.0d))) / 2.0d) * cosValue5, startY + (sizeY * (1.0d - (colorSpread / 2.0d))) / 2.0d * sinValue5);
                                break;
                            case 2:
                                minorRect = new OZRect(startX + ((sizeX * (1.0d - (colorSpread / 2.0d))) / 2.0d) * cosValue5, startY + (sizeY * (1.0d - (colorSpread / 2.0d))) / 2.0d * sinValue5, startX + (sizeX / 2.0d) * cosValue5, startY + sizeY / 2.0d * sinValue5);
                                break;
                            case 3:
                                minorRect = new OZRect(startX + ((sizeX * (1.0d - colorSpread)) / 2.0d) * cosValue5, startY + (sizeY * (1.0d - colorSpread)) / 2.0d * sinValue5, startX + (sizeX / 2.0d) * cosValue5, startY + sizeY / 2.0d * sinValue5);
                                break;
                        }
                        if (minorRect != null) {
                            this.chartDrawing.layerFrame.addElement(new ClippedRect(minorRect, posY, this.attributes));
                        }
                    } else {
                        total++;
                    }
                }
            }
        }
        // Needle labels are kept apart from the tick label lists so that each group is sorted and
        // stacked on its own.
        ObjectArray arrowLabelsL = new ObjectArray(ChartItem.class);
        ObjectArray arrowLabelsR = new ObjectArray(ChartItem.class);
        // When set, each needle is also added to chartStyle as well as to the returned layer.
        boolean hasLabels = this.attributes.hasTextOrKind();
        int seriesIndex = -1;
        // colorIndex starts at getRowCount() and grows by rowCount on every pass, choosing each
        // needle's series colour.
        int colorIndex = this.record.getRowCount();
        ChartLayer layer = new ChartLayer();
        int rowCount;
        // The loop runs while getColumnCount() returns a positive number. That count is read again
        // on every pass and kept in rowCount, which advances colorIndex at the end of the pass.
        // seriesIndex counts passes from 0.
        while ((rowCount = this.record.getColumnCount()) > 0) {
            seriesIndex++;
            // The value is read with startAngle, the slice index. A NaN value is drawn as 0, with
            // the needle left at the scale start, span.
            double rawValue = this.record.getValue(startAngle);
            double valueSpan;
            if (Double.isNaN(rawValue)) {
                rawValue = 0.0d;
                valueSpan = span;
            } else {
                valueSpan = span + valueToSpan(this.maxValue, rawValue, this.minValue);
            }
            // buildLabel receives the value after NaN has been replaced by 0.
            DataLabel label = buildLabel(startAngle, rawValue, 1.0d);
            AngleMarker angleMarker = new AngleMarker(seriesIndex, valueSpan, new OZRect(sliceRect), this.attributes.getSeriesColor(colorIndex), this.attributes, label);
            layer.addElement(angleMarker);
            if (hasLabels) {
                this.chartStyle.addElement(angleMarker);
            }
            // Black is the default line colour. Label modes 3, 4 and 5 use the series colour when
            // the area is coloured, and the bar colour otherwise.
            int color = OZ.rgb(0, 0, 0);
            if (labelMode == 3 || labelMode == 4 || labelMode == 5) {
                if (this.attributes.isAreaColored()) {
                    color = this.attributes.getSeriesColor(seriesIndex);
                } else {
                    color = this.attributes.getBarColor();
                }
            }
            // Needle labels use the same placement codes as tick labels, driven by labelMode and
            // the needle angle valueSpan.
            if (angleMarker.getLabelShape() != null) {
                double cosValue6 = -Math.cos(valueSpan);
                double sinValue6 = -Math.sin(valueSpan);
                ShapeElement element = angleMarker.getLabelShape();
                if (labelMode == 1) {
                    element.setLeft(startX + ((((sizeX * (1.0d - colorSpread)) / 2.0d) * cosValue6) - ((element.getLeftEdge() * (1.0d + cosValue6)) / 2.0d)));
                    element.setTop(startY + ((((sizeY * (1.0d - colorSpread)) / 2.0d) * sinValue6) - ((element.getTopEdge() * (1.0d + sinValue6)) / 2.0d)));
                } else if (labelMode == 2) {
                    element.setLeft(startX + ((((sizeX * (1.0d - (colorSpread / 2.0d))) / 2.0d) * cosValue6) - (element.getLeftEdge() / 2.0d)));
                    element.setTop(startY + ((((sizeY * (1.0d - (colorSpread / 2.0d))) / 2.0d) * sinValue6) - (element.getTopEdge() / 2.0d)));
                } else if (labelMode == 0 || labelMode == 4) {
                    element.setLeft(startX + (((sizeX / 2.0d) * cosValue6) - ((element.getLeftEdge() * (1.0d - cosValue6)) / 2.0d)));
                    element.setTop(startY + (((sizeY / 2.0d) * sinValue6) - ((element.getTopEdge() * (1.0d - sinValue6)) / 2.0d)));
                } else if (labelMode == 5) {
                    // label outside the rim, joined by a short line
                    double fill = this.attributes.getBarFill();
                    // The label sits fill + scale beyond the rim, and the joining segment runs
                    // from scale beyond the rim out to that point; fill 10 with scale 5 gives a
                    // line from 5 to 15 units out.
                    double scale = this.attributes.getBarScale();
                    double x2 = startX + (((sizeX / 2.0d) + fill + scale) * cosValue6);
                    double y2 = startY + (((sizeY / 2.0d) + fill + scale) * sinValue6);
                    element.setLeft(x2 - ((element.getLeftEdge() * (1.0d - cosValue6)) / 2.0d));
                    element.setTop(y2 - ((element.getTopEdge() * (1.0d - sinValue6)) / 2.0d));
                    OZRect rect2 = new OZRect(startX + (((sizeX / 2.0d) + scale) * cosValue6), startY + (((sizeY / 2.0d) + scale) * sinValue6), x2, y2);
                    // The segment is stored on the marker as its annotation rather than added to a
                    // layer here.
                    angleMarker.setAnnotation(new ClippedRect(rect2, color, this.attributes, this.attributes.getFlagCl()));
                } else {
                    ObjectArray line3 = new ObjectArray(OZPoint.class);
                    line3.appendIndex(new OZPoint(startX + ((sizeX / 2.0d) * cosValue6), startY + ((sizeY / 2.0d) * sinValue6)));
                    line3.appendIndex(new OZPoint(startX + (((sizeX / 2.0d) + 4.0d) * cosValue6), startY + (((sizeY / 2.0d) + 4.0d) * sinValue6)));
                    // As with tick labels, c <= 0 puts the label in the left column. These entries
                    // keep the marker and the chosen colour.
                    if (cosValue6 <= 0.0d) {
                        line3.appendIndex(new OZPoint((startX - (sizeX / 2.0d)) - 4.0d, startY + (((sizeY / 2.0d) + 4.0d) * sinValue6)));
                        element.setLeft((startX - (sizeX / 2.0d)) - outline - 4.0d - element.getLeftEdge());
                        element.setTop(startY + (((sizeY / 2.0d) + 4.0d) * sinValue6) - (element.getTopEdge() / 2.0d));
                        arrowLabelsL.appendIndex(new ChartItem(element, line3, angleMarker, color));
                    } else {
                        line3.appendIndex(new OZPoint(startX + (sizeX / 2.0d) + 4.0d, startY + (((sizeY / 2.0d) + 4.0d) * sinValue6)));
                        element.setLeft(startX + (sizeX / 2.0d) + outline + 4.0d);
                        element.setTop(startY + (((sizeY / 2.0d) + 4.0d) * sinValue6) - (element.getTopEdge() / 2.0d));
                        arrowLabelsR.appendIndex(new ChartItem(element, line3, angleMarker, color));
                    }
                }
            }
            colorIndex += rowCount;
        }
        // Each non-empty list is sorted and then stacked between textTop and textBottom; the
        // boolean tells layoutLabels whether the list is the left column.
        if (arrowLabelsL.length() > 0) {
            sortLabels(arrowLabelsL);
            layoutLabels(arrowLabelsL, textTop, textBottom, true);
        }
        if (arrowLabelsR.length() > 0) {
            sortLabels(arrowLabelsR);
            layoutLabels(arrowLabelsR, textTop, textBottom, false);
        }
        if (labelsLeft.length() > 0) {
            sortLabels(labelsLeft);
            layoutLabels(labelsLeft, textTop, textBottom, true);
        }
        if (labelsRight.length() > 0) {
            sortLabels(labelsRight);
            layoutLabels(labelsRight, textTop, textBottom, false);
        }
        ObjectArray group = this.attributes.getZAxisRef();
        // A caption is drawn when the attributes are outlined and either the record has more than
        // one item or the z-axis reference list is non-null and non-empty.
        if (this.attributes.isOutlined() && (this.record.size() > 1 || (group != null && group.length() > 0))) {
            // The caption starts from the model's shape at index 6; the record's item for this
            // slice index becomes both its formula text and its label.
            ShapeElement textElement = ((ShapeElement) this.attributes.model.get(6)).copy();
            textElement.setFormulaText(this.record.getItem(startAngle));
            textElement.setLabel(this.record.getItem(startAngle));
            textElement.createView(this.canvas, 51);
            // The default and codes 7 to 9 put the caption's bottom on the bottom of sliceBounds,
            // and codes 1 to 3 put its top at the top. Code 4 ends it at the middle, 5 centres it
            // on the middle and 6 starts it there. It is placed against sliceBounds, not the
            // square dial rectangle.
            double top = sliceBounds.bottom - textElement.getTopEdge();
            switch (this.attributes.getRed()) {
                case 1:
                case 2:
                case 3:
                    top = sliceBounds.top;
                    break;
                case 4:
                    top = (sliceBounds.top + (sliceBounds.getHeight() / 2.0d)) - textElement.getTopEdge();
                    break;
                case 5:
                    top = (sliceBounds.top + (sliceBounds.getHeight() / 2.0d)) - (textElement.getTopEdge() / 2.0d);
                    break;
                case 6:
                    top = sliceBounds.top + (sliceBounds.getHeight() / 2.0d);
                    break;
                case 7:
                case 8:
                case 9:
                    top = sliceBounds.bottom - textElement.getTopEdge();
                    break;
            }
            // Centres the caption horizontally within sliceBounds.
            textElement.setLeft(((sliceBounds.getWidth() - textElement.getLeftEdge()) / 2.0d) + sliceBounds.left);
            textElement.setTop(top);
            this.chartDrawing.layerSeries.addElement(textElement);
        }
        // The returned group holds only the needle layer; tick marks, tick labels and the caption
        // were already added straight to chartDrawing's layers.
        return new GaugeGroup(startAngle, this.attributes.getSeriesColor(startAngle), this.attributes, layer, this.record.buildValueLabel(startAngle));
    }
}
