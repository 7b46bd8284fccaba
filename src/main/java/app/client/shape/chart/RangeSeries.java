package app.client.shape.chart;

import app.client.shape.ShapeAttributes2;

/**
 * Shape whose style flags mark it as a range series; behaviour otherwise comes from LabeledShape.
 */
public class RangeSeries extends LabeledShape
{

	public RangeSeries(
		int eleID,
		int rowID,
		ShapeAttributes2 attributes,
		ChartLayer chartLayer,
		StringRow firstRow)
	{
		this(eleID, rowID, attributes, chartLayer, firstRow, true);
	}

	public RangeSeries(
		int styleID,
		int eleID,
		ShapeAttributes2 attributes,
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
