/*
 * Point-shaped chart element that places its label at the centre of shape2 and draws handle lines
 * that depend on the hit code it is given.
 */
package app.client.shape.chart;

import oz.client.OZRect;
import oz.client.OZPoint;
import oz.client.render.Canvas;
import app.client.shape.ChartModel;

public class EdgeHandle extends PointShape {
	public EdgeHandle(int id, OZPoint point0, double size, int index, ChartModel attr,
		DataLabel label, int z_order)
	{
		super(id, point0, size, index, attr, label, z_order);
	}
	@Override
	public void updateLayout() {
		placeLabel(shape2.centerX,shape2.centerY,false);
	}
	@Override
	public int getStyleFlags() {
		return 2560;
	}

	/**
	 * Hit 16 draws one line of width 1.0 along the bottom, from bounds.right to size, and is the
	 * only case that returns true. Hits 10..14 draw the bottom and right edges of bounds, and each
	 * edge is skipped when it has zero length. For example, hit 12 passes 3 to both calls. Any
	 * other hit draws nothing.
	 */
	@Override
	protected boolean drawHandles(Canvas g, int hit, OZRect bounds) {
		if (hit==16) {
			drawLineSegment(g, bounds.right, bounds.bottom, size, bounds.bottom, color, 1.0);
			return true;
		}
		// hit codes 10..14 map to line styles 1..5
		int b = 0;
		if (hit==10) {
			b = 1;
		} else if (hit==11) {
			b = 2;
		} else if (hit==12) {
			b = 3;
		} else if (hit==13) {
			b = 4;
		} else if (hit==14) {
			b = 5;
		}
		if (b>0) {
			if (bounds.left!=bounds.right) {
				drawLineSegment(g, bounds.left, bounds.bottom, bounds.right, bounds.bottom,
					color, b);
			}
			if (bounds.top!=bounds.bottom) {
				drawLineSegment(g, bounds.right, bounds.bottom, bounds.right, bounds.top,
					color, b);
			}
		}
		return false;
	}
}
