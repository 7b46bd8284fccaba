package app.client.shape.chart;

import app.client.shape.ShapeAttributes2;

/**
 * Marker holding a colour and an index.
 */
public class ColoredMarker extends ChartPiece {

    public int color;
    protected int index;

    public ColoredMarker(int argIndex, int argColor, ShapeAttributes2 attributes) {
        super(attributes);
        color = argColor;
        index = argIndex;
    }

    @Override
    public int getStyleFlags() {
        // Fixed style flag value for this shape kind.
        return 16776960;
    }
}
