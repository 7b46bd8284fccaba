/*
 * Cone chart item: a LabeledShape whose centered flag defaults to true and whose style code 524288
 * makes toScriptable create an OZChartCone3DCmd wrapper.
 */
package app.client.shape.chart;

public class ConeChart3D extends LabeledShape {

    public ConeChart3D(int number, int index,
        app.client.shape.ChartModel s,
        ChartLayer config, StringRow values) {
        this(number, index, s, config, values, true);
    }

    public ConeChart3D(int number, int index,
        app.client.shape.ChartModel s,
        ChartLayer config, StringRow values, boolean centered) {
        super(number, index, s, config, values, centered);
    }

    @Override
    public int getStyleFlags() {
        return 524288;
    }
}
