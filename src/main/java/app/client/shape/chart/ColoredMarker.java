/*
 * Carries a color and an index for one chart piece, with color public and index protected, and
 * reports the constant style flag value 16776960.
 */
package app.client.shape.chart;

import app.client.shape.ChartModel;

public class ColoredMarker extends ChartPiece {

    public int color;
    protected int index;

    public ColoredMarker(int argIndex, int argColor, ChartModel attributes) {
        super(attributes);
        color = argColor;
        index = argIndex;
    }

    @Override
    public int getStyleFlags() {
        return 16776960;
    }
}
