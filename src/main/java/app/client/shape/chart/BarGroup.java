/*
 * A labeled shape for one bar group that passes every argument to LabeledShape and reports a fixed
 * style flag value.
 */
package app.client.shape.chart;

import app.client.shape.ChartModel;

public class BarGroup extends LabeledShape {

    /**
     * Defaults enabled to true.
     */
    public BarGroup(int index, int depth, ChartModel shapeAttributes,
                              ChartLayer parentContainer, StringRow stringRow) {
        this(index, depth, shapeAttributes, parentContainer, stringRow, true);
    }


    public BarGroup(int index, int depth, ChartModel shapeAttributes,
                              ChartLayer parentContainer,
                              StringRow stringRow, boolean enabled) {
        super(index, depth, shapeAttributes, parentContainer, stringRow, enabled);
    }

    /**
     * Returns the same constant for every instance, whatever its index or model.
     */
    @Override
    public int getStyleFlags() {
        return 458752;
    }

}
