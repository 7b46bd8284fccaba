/*
 * Fills one rectangle with its stored color, passing the two stored integers, the alpha and a
 * fixed 255 to Canvas.fillRectangle.
 */
package app.client.shape.chart;

import oz.client.OZRect;
import oz.client.render.Canvas;
import app.client.shape.ChartModel;

public class RectFill extends ChartPiece {
    protected int fillColor;
    protected OZRect bounds;
    protected int x;
    protected int y;
    protected double alpha;

    public RectFill(OZRect rect, int x, int y, double alpha, int fillColor, ChartModel attributes) {
        super(attributes);
        this.fillColor = fillColor;
        this.bounds = rect;
        this.x = x;
        this.y = y;
        this.alpha = alpha;
    }

    @Override
    public void draw(Canvas canvas) {
        if (!isVisible()) {
            return;
        }
        // transparent color: nothing to draw
        if (fillColor == -268435456) {
            return;
        }
        // A null rectangle draws nothing; the transparent value has already been rejected above.
        if (bounds != null) {
            canvas.fillRectangle(bounds.left, bounds.top, bounds.right, bounds.bottom, this.x, this.y, this.alpha, this.fillColor, 255);
        }
    }
}
