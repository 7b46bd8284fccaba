package app.client.shape.chart;

import oz.client.OZRect;
import oz.client.render.Canvas;
import app.client.shape.ChartModel;

/**
 * Piece that draws the line across its bounds, dashed with the given dash and gap lengths and
 * the given thickness.
 */
public class DashedLinePiece extends ChartPiece {
	private OZRect bounds;
	private int color;
	private double dash;
	private double gap;
	private double thickness;
	
	public DashedLinePiece(OZRect bounds, int color, double dash, double gap, double thickness, ChartModel owner) {
		super(owner);
		this.bounds = bounds;
		this.color = color;
		this.dash = dash;
		this.gap = gap;
		this.thickness = thickness;
	}
	
	@Override
	public void draw(Canvas canvas) {
		if (!this.isVisible()) {
			return;
		} else if (this.color == -268435456) {
			return;
		} else {
			canvas.fillSegment(this.bounds.left, this.bounds.top, this.bounds.right, this.bounds.bottom, this.dash, this.gap, this.thickness, this.color);
		}
	}
}
