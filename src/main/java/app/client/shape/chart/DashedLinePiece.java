package app.client.shape.chart;

import oz.client.OZRect;
import oz.client.render.Canvas;
import app.client.shape.ChartModel;

/**
 * Piece that fills one segment between startValue and endValue with the given thickness.
 */
public class DashedLinePiece extends ChartPiece {
	private OZRect bounds;
	private int color;
	private double startValue;
	private double endValue;
	private double thickness;
	
	public DashedLinePiece(OZRect bounds, int color, double startValue, double endValue, double thickness, ChartModel owner) {
		super(owner);
		this.bounds = bounds;
		this.color = color;
		this.startValue = startValue;
		this.endValue = endValue;
		this.thickness = thickness;
	}
	
	@Override
	public void draw(Canvas canvas) {
		if (!this.isVisible()) {
			return;
		} else if (this.color == -268435456) {
			return;
		} else {
			canvas.fillSegment(this.bounds.left, this.bounds.top, this.bounds.right, this.bounds.bottom, this.startValue, this.endValue, this.thickness, this.color);
		}
	}
}
