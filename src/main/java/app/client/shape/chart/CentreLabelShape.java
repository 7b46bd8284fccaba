/*
 * Bar shape whose label sits at mid-height of its bounds, with a fixed style-flag value of 512.
 */
package app.client.shape.chart;

import oz.client.OZRect;
import app.client.shape.ChartModel;

public class CentreLabelShape extends SimpleBar {

	public CentreLabelShape(int rank, OZRect rectangle, int seriesIndex, int dataIndex, ChartModel attributes, DataLabel label, int labelFlags) {
		super(rank, rectangle, seriesIndex, dataIndex, attributes, label, labelFlags);
		this.alignment = 2;
	}

	@Override public void updateLayout() {
		if (this.labelShape == null)
			return;
		// Group A codes centre the label in the bar; group B puts it on the left edge and any
		// other code on the right edge.
		if (this.shape.isCodeInGroupA(this.labelShape.getIndex(), !this.reversed)) {
			placeLabel((this.bounds.left + this.bounds.right) / 2D, (this.bounds.top + this.bounds.bottom) / 2D, false);
		} else if (this.shape.isCodeInGroupB(this.labelShape.getIndex(), !this.reversed)) {
			placeLabel(this.bounds.left, (this.bounds.top + this.bounds.bottom) / 2D, false);
		} else {
			placeLabel(this.bounds.right, (this.bounds.top + this.bounds.bottom) / 2D, false);
		}
	}

	@Override public int getStyleFlags() {
		return 512;
	}

}
