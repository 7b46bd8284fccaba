/*
 * A LabeledShape whose style flags are the fixed value 3145728; the four-argument constructor
 * passes visible as true.
 */
package app.client.shape.chart;

import app.client.shape.ChartModel;

public class ChartLayerShape extends LabeledShape {

	public ChartLayerShape( int x, int y, ChartModel shape, ChartLayer layer, StringRow row ) {
		this( x, y, shape, layer, row, true );
	}

	public ChartLayerShape( int x, int y, ChartModel shape, ChartLayer layer, StringRow row, boolean visible ) {

		super( x, y, shape, layer, row, visible );

	}

	@Override
	public int getStyleFlags() {
		return 3145728;
	}

}
