/*
 * LabeledShape with a fixed style-flag value of 917504; the shorter constructor passes true for
 * canLabel.
 */
package app.client.shape.chart;

import app.client.shape.ChartModel;

public class GaugeGroup extends LabeledShape {
	public GaugeGroup(int rank, int row, ChartModel attributes, ChartLayer label, StringRow text) {
		this(rank, row, attributes, label, text, true);
	}

	public GaugeGroup(int rank, int row, ChartModel attributes, ChartLayer label, StringRow text, boolean canLabel) {
		super(rank, row, attributes, label, text, canLabel);
	}

	@Override public int getStyleFlags() {
		return 917504;
	}

}
