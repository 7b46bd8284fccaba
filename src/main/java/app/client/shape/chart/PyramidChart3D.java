/*
 * Pyramid chart item: a LabeledShape whose centered flag defaults to true and whose style code
 * 589824 makes toScriptable create an OZChartPyramid3DCmd wrapper.
 */
package app.client.shape.chart;

public class PyramidChart3D extends LabeledShape {

    public PyramidChart3D(int number, int index,
        app.client.shape.ChartModel s,
        ChartLayer config, StringRow values) {
        this(number, index, s, config, values, true);
    }

    public PyramidChart3D(int number, int index,
        app.client.shape.ChartModel s,
        ChartLayer config, StringRow values, boolean centered) {
        super(number, index, s, config, values, centered);
    }

    @Override
    public int getStyleFlags() {
        return 589824;
    }
}
