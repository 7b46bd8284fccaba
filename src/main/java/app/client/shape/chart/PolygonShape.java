/*
 * A LabeledShape that only fixes its style flags at 0xC0000; the shorter constructor passes
 * pointFlag as true.
 */
package app.client.shape.chart;

import app.client.shape.ChartModel;

public class PolygonShape
extends LabeledShape
{
    public PolygonShape(int labelW, int labelH, ChartModel desc, ChartLayer layer,
                        StringRow tooltipText)
    {
        this(labelW, labelH, desc, layer, tooltipText, true);
    }

    public PolygonShape(int labelW, int labelH, ChartModel desc, ChartLayer layer,
                        StringRow tooltipText, boolean pointFlag)
    {
        super(labelW, labelH, desc, layer, tooltipText, pointFlag);
    }

    @Override
    public int getStyleFlags()
    {
        return 0xC0000;
    }
}
