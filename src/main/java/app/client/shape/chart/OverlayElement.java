package app.client.shape.chart;

import app.client.shape.ChartModel;

public class OverlayElement extends LabeledShape
{
    public OverlayElement(int type, int colorIndex, ChartModel attributes, final ChartLayer overlayLayer, StringRow row)
    {
        this(type, colorIndex, attributes, overlayLayer, row, true);
    }
    public OverlayElement(int type, int indx, ChartModel attributes, final  ChartLayer overlayLayer, StringRow row, boolean active)
    {
        super(type, indx, attributes, overlayLayer, row, active);
    }
    @Override
    public int getStyleFlags()
    {
        // Fixed style flag set for overlay elements; it does not depend on the type or state.
        return ((
                  655360
            ));
    }
}
