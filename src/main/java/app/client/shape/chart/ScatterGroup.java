package app.client.shape.chart;

import app.client.shape.ChartModel;

/**
 * Scatter series marker (the markers without the line): its style flags mark it as a scatter
 * series; behaviour otherwise comes from LabeledShape.
 */
public class ScatterGroup extends LabeledShape
{

	public ScatterGroup(
		int eleID,
		int rowID,
		ChartModel attributes,
		ChartLayer chartLayer,
		StringRow firstRow)
	{
		this(eleID, rowID, attributes, chartLayer, firstRow, true);
	}

	public ScatterGroup(
		int styleID,
		int eleID,
		ChartModel attributes,
		ChartLayer layer,
		StringRow firstRow,
		boolean settStyle)
	{
		super(styleID, eleID, attributes, layer, firstRow, settStyle);
	}

	@Override
	public int getStyleFlags()
	{
		// Fixed flag value returned for scatter series.
		return 983040;
	}
}
