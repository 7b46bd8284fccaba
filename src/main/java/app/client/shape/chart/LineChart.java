/*
 * Draws one series as a line, then hands over to the base draw. Smooth mode draws curves built
 * once in the constructor. Otherwise segments are read from the point list at draw time: connected
 * mode treats each entry after the first as a segment from left,top to right,bottom, and the other
 * mode joins consecutive entries through their right,bottom corners.
 */
package app.client.shape.chart;

import collections.Brush;
import collections.ColorValue;
import collections.ObjectArray;
import oz.client.OZRect;
import oz.client.OZPoint;
import oz.client.render.Canvas;
import app.client.shape.ChartModel;
import oz.util.CatmullRomCurve;
import oz.util.PolylineBuilder;

public class LineChart extends LabeledShape {
	protected ObjectArray points;
	protected ObjectArray splinePoints;
	protected boolean connected;

	public LineChart(int index, ObjectArray points, int labelCount, ChartModel attributes, ChartLayer chartLayer, StringRow texts) {
		super(index, labelCount, attributes, chartLayer, texts);
		this.points = points;
		// Plot mode 1 selects connected segments, which also tells PolylineBuilder how to join the
		// points.
		connected = shape.getPlotMode() == 1;
		if (shape.isSmooth())
			if ((this.points == null) || (this.points.length() < 1))
				splinePoints = null;
			else
				splinePoints = PolylineBuilder.buildPolylines(points, connected, attributes.getDepth() != 2);
		else
			splinePoints = null;
	}


	@Override
	public void draw(Canvas g) {
		if (!isVisible())
			return;
		// When color equals this value, nothing is drawn, not even the base part.
		if (color == -268435456)
			return;
		OZPoint p = new OZPoint(shape.getDashAt(index));
		if (shape.isSmooth()) {
			if (splinePoints != null) {
				for (int k = 0; k < splinePoints.getCount(); k++) {
					CatmullRomCurve csc = (CatmullRomCurve) splinePoints.getAt(k);
					// With hasFill set, curves and segments are drawn dashed using the values in
					// p. s carries the dash position from one segment to the next and is reset to
					// 0 whenever a sub-path starts.
					if (shape.hasFill()) {
						csc.drawDashedCurveAt(g, color, shape.getStrokeWidth(), p.x, p.y);
					} else {
						csc.drawCurveAt(g, color, shape.getStrokeWidth());
					}
				}
			}
			super.draw(g);
			return;
		}
		if (points.getCount() < 1) {
			super.draw(g);
			return;
		}
		Brush pen = g.createPen(shape.getStrokeWidth(), color);
		ColorValue savedColor = g.setColor(null);
		Brush savedPen = g.setPen(pen);
		g.beginPath();
		double s = 0.0D;
		boolean filled = shape.hasFill();
		OZRect u;
		if (connected) {
			double lastx = -1.0D;
			double lasty = -1.0D;
			// The loop starts at 1, so entry 0 is never drawn in connected mode. A zero-size
			// rectangle also breaks the path.
			for (int k = 1; k < points.getCount(); k++) {
				u = (OZRect) points.get(k);
				if (k == 1) {
					g.moveTo(u.left, u.top);
					s = 0.0D;
				} else if ((lastx != u.left) || (lasty != u.top)
						|| ((u.getWidth() == 0.0D) && (u.getHeight() == 0.0D))) {
					// segment does not continue the previous one: start a new sub-path at its end
					lastx = u.right;
					lasty = u.bottom;
					g.moveTo(u.right, u.bottom);
					s = 0.0D;
					continue;
				}

				if (filled)
					s = g.drawSegment(u.left, u.top,
							u.right, u.bottom, p.x, p.y, s);
				else
					g.lineTo(u.right, u.bottom);
				lastx = u.right;
				lasty = u.bottom;
			}
		} else {
			// In this mode the path starts at entry 0's right,bottom corner and goes to each next
			// entry's corner.
			u = (OZRect) points.getAt(0);

			for (int k = 1; k < points.getCount(); k++) {
				OZRect next = (OZRect) points.getAt(k);
				if (k == 1) {
					g.moveTo(u.right, u.bottom);
					s = 0.0D;
				}

				if (filled)
					s = g.drawSegment(u.right, u.bottom,
							next.right, next.bottom, p.x, p.y, s);
				else
					g.lineTo(next.right, next.bottom);
				u = next;
			}
		}
		// Restores the canvas color and pen saved before the path.
		g.endPath();
		g.setColor(savedColor);
		g.setPen(savedPen);
		super.draw(g);
	}


	@Override
	public int getStyleFlags() {
		return 196608;
	}
}
