package app.client.shape.chart;

import app.client.shape.ChartModel;

/**
 * Shape whose style flags mark it as a range series; behaviour otherwise comes from LabeledShape.
 */
public class RangeSeries extends LabeledShape
{

	public RangeSeries(
		int eleID,
		int rowID,
		ChartModel attributes,
		ChartLayer chartLayer,
		StringRow firstRow)
	{
		this(eleID, rowID, attributes, chartLayer, firstRow, true);
	}

	public RangeSeries(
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
		// Fixed flag value returned for range series.
		return 983040;
	}
}
