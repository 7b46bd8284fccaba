/*
 * Bar item with error whiskers. It draws the bar through SimpleBar, then draws vertical lines from
 * the bar's edge to the low and high y positions, each capped by a horizontal tick.
 */
package app.client.shape.chart;

import collections.OZ;
import oz.client.OZRect;
import oz.client.render.Canvas;
import app.client.shape.ChartModel;

public class ErrorBarPiece extends SimpleBar {

    /**
     * y coordinates rather than data values; translate2 moves them with the bar, and NaN
     * suppresses that whisker.
     */
    protected double lowValue;
    protected double highValue;

    public ErrorBarPiece(int color, OZRect r, double low, double high, int column, int row, ChartModel s, DataLabel labelInfo, int labelIndex) {
        super(color, r, column, row, s, labelInfo, labelIndex);
        lowValue = low;
        highValue = high;
    }

    @Override
    public void draw(Canvas canvas) {
        if (!isVisible()) {
            return;
        }
        if (color == -268435456) {
            return;
        }
        if (!visible6) {
            return;
        }
        super.draw(canvas);
        // Half-width of each cap: a model maximum of 3 gives 4, so each cap spans 8 units.
        double x = ((double) shape.getMaximumNumber()) + 1.0;
        double cx = (bounds.left + bounds.right) / 2.0;
        int c = OZ.rgb(0, 0, 0);
        if (!Double.isNaN(lowValue)) {
            // Whiskers start at the bar's top edge, or at its bottom edge when reversed.
            drawLineSegment(canvas, cx, (reversed ? bounds.bottom : bounds.top), cx, lowValue, c, 1.0);
            drawLineSegment(canvas, cx - x, lowValue, cx + x, lowValue, c, 1.0);
        }
        if (!Double.isNaN(highValue)) {
            drawLineSegment(canvas, cx, (reversed ? bounds.bottom : bounds.top), cx, highValue, c, 1.0);
            drawLineSegment(canvas, cx - x, highValue, cx + x, highValue, c, 1.0);
        }
    }

    @Override
    public void translate2(double x, double y) {
        super.translate2(x, y);
        // Only the vertical offset applies to the whisker ends; NaN stays NaN.
        lowValue += y;
        highValue += y;
    }
}
