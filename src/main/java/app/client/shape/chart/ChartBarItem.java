/*
 * A bar item that keeps all of LabeledShape's behaviour except for fixed style flags; the
 * five-argument constructor passes true for verticalBar.
 */
package app.client.shape.chart;

import app.client.shape.ChartModel;

public class ChartBarItem extends LabeledShape
{
	public ChartBarItem(int rank,
						int sectionIndex,
						ChartModel attributes,
						ChartLayer layer,
						StringRow data)
	{
		this(rank, sectionIndex, attributes, layer, data, true);
	}

	public ChartBarItem(int rank,
						int sectionIndex,
						ChartModel attributes,
						ChartLayer layer,
						StringRow data,
						boolean verticalBar)
	{
		super(rank, sectionIndex, attributes, layer, data, verticalBar);
	}

	@Override
	public int getStyleFlags()
	{
		return 2097152;
	}
}
