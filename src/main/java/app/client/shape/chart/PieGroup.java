package app.client.shape.chart;

import app.client.shape.ChartModel;

/**
 * Series marker of a flat pie chart; its style flags select the pie script command.
 */
public class PieGroup extends LabeledShape
{
    public PieGroup(int series, int color, ChartModel attributes, ChartLayer layer, StringRow labels)
    {
        super(series, color, attributes, layer, labels, true);
    }

    @Override
    public int getStyleFlags()
    {
        return 786432;
    }
}
