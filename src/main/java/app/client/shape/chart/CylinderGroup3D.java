package app.client.shape.chart;

import app.client.shape.ChartModel;

public class CylinderGroup3D extends LabeledShape
{
    public CylinderGroup3D(int type, int colorIndex, ChartModel attributes, final ChartLayer overlayLayer, StringRow row)
    {
        this(type, colorIndex, attributes, overlayLayer, row, true);
    }
    public CylinderGroup3D(int type, int indx, ChartModel attributes, final  ChartLayer overlayLayer, StringRow row, boolean active)
    {
        super(type, indx, attributes, overlayLayer, row, active);
    }
    @Override
    public int getStyleFlags()
    {
        // Fixed style flag set for the 3-D cylinder series marker; it does not depend on the type or state.
        return ((
                  655360
            ));
    }
}
