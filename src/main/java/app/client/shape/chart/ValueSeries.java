/*
 * A value series shape that takes all behaviour from LabeledShape and differs only in the fixed
 * style flag value it reports; the short constructor passes true for settStyle.
 */
package app.client.shape.chart;

import app.client.shape.ChartModel;

public class ValueSeries extends LabeledShape
{

	public ValueSeries(
		int styleID,
		int firstEleID,
		ChartModel attributes,
		ChartLayer layer,
		StringRow sr)
	{
		this(styleID, firstEleID, attributes, layer, sr, true);
	}

	public ValueSeries(
		int styleID,
		int firstEleID,
		ChartModel attributes,
		ChartLayer layer,
		StringRow sr,
		boolean settStyle)
	{
		super(styleID, firstEleID, attributes, layer, sr, settStyle);
	}

	@Override
	public int getStyleFlags()
	{
		return 1048576;
	}
}
