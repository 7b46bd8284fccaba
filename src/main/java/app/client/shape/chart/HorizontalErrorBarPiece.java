/*
 * Horizontal bar with error whiskers: after the bar is drawn, a black line runs from its end to
 * each non-NaN low and high x value, capped by a short vertical tick.
 */
package app.client.shape.chart;

import collections.OZ;
import oz.client.OZRect;
import oz.client.render.Canvas;
import app.client.shape.ChartModel;

public class HorizontalErrorBarPiece extends CentreLabelShape {
    protected double lowValue, highValue;

    public HorizontalErrorBarPiece(int rank, OZRect rectangle, double lowPrice, double hiPrice, int seriesIndex, int dataIndex, ChartModel attributes, DataLabel label, int labelFlags) {
        super(rank, rectangle, seriesIndex, dataIndex, attributes, label, labelFlags);
        this.lowValue = lowPrice;
        this.highValue = hiPrice;
    }

    @Override public void draw(Canvas display) {
        if (!isVisible())
            return;
        if (this.color == -268435456)
            return;
        // Nothing, including the bar itself, is drawn unless visible6 is set.
        if (!this.visible6)
            return;
        super.draw(display);

        // Each tick reaches getMaximumNumber() + 1 pixels above and below the row's centre; the
        // whiskers start at the left edge when reversed and at the right edge otherwise.
        double h = this.shape.getMaximumNumber() + 1;
        double rowBase = (this.bounds.top + this.bounds.bottom) / 2;
        int pen = OZ.packColor(0, 0, 0);
        if (!Double.isNaN(this.lowValue)) {
            drawLineSegment(display, this.reversed ? this.bounds.left : this.bounds.right, rowBase, this.lowValue, rowBase, pen, 1);
            drawLineSegment(display, this.lowValue, rowBase - h, this.lowValue, rowBase + h, pen, 1);
        }
        if (!Double.isNaN(this.highValue)) {
            drawLineSegment(display, this.reversed ? this.bounds.left : this.bounds.right, rowBase, this.highValue, rowBase, pen, 1);
            drawLineSegment(display, this.highValue, rowBase - h, this.highValue, rowBase + h, pen, 1);
        }
    }

    /**
     * lowValue and highValue are x positions, so only the horizontal offset moves them.
     */
    @Override public void translate2(double xOffset, double yOffset) {
        super.translate2(xOffset, yOffset);
        this.lowValue += xOffset;
        this.highValue += xOffset;
    }

}
