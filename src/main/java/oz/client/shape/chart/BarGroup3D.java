package oz.client.shape.chart;

import app.client.shape.chart.ChartLayer;
import app.client.shape.chart.LabeledShape;
import app.client.shape.chart.StringRow;
import app.client.shape.ChartModel;

/**
 * 3-D bar series marker, returned for chart types 241, 251 and 261 among others. It reports
 * fixed style flags and, through the five-argument constructor, defaults the last flag to true.
 */
public class BarGroup3D extends LabeledShape {
	@Override
	public int getStyleFlags() {
		return 393216;
	}

	public BarGroup3D(int series, int spacing, ChartModel shapeAttributes2, ChartLayer chartLayer, StringRow stringRow) {
		this(series, spacing, shapeAttributes2, chartLayer, stringRow, true);
	}

	public BarGroup3D(int series, int spacing, ChartModel shapeAttributes2, ChartLayer chartLayer, StringRow stringRow, boolean enabled) {
		super(series, spacing, shapeAttributes2, chartLayer, stringRow, enabled);
	}
}
