/*
 * Places a small circular marker along the direction given by an angle inside the element's
 * bounds, and joins it to the centre of the bounds with a leader line. The constructor fixes the
 * marker position once, from chart model settings. Drawing, hit testing and box tests all read
 * that marker. Each of them does nothing when the marker is null, the element is hidden, or color
 * equals 0xf0000000.
 */
package app.client.shape.chart;

import oz.client.OZRect;
import oz.client.OZPoint;
import oz.client.render.Canvas;
import app.client.shape.ChartModel;

public class AngleMarker extends LabeledChartShape
{

	public AngleMarker(int color, double angle, OZRect aabb, int id, ChartModel attrs, DataLabel parent)
	{
		super(color, aabb, id, attrs, parent, 0);
		this.angle = angle;
		this.marker = null;
		// Without bounds no marker is built, so the element draws nothing and never reports a hit.
		if (aabb != null)
		{
			double d = this.shape.getMarkerSize();
			// This is the inner radius as a fraction, so 40 percent gives 0.4.
			double d1 = ((double) this.shape.getInnerRadiusPercent()) / 100D;
			double d2 = (bounds.left + bounds.right) / 2D;
			double d3 = (bounds.top + bounds.bottom) / 2D;
			double d4 = bounds.getWidth();
			double d5 = bounds.getHeight();
			// The direction is negated, so an angle of 0 gives d6 = -1 and d7 = 0, which points
			// left of the centre.
			double d6 = -Math.cos(angle);
			double d7 = -Math.sin(angle);
			// Only placement 0 with anchor 0, 1 or 2 builds a marker; any other combination leaves
			// marker null.
			switch (this.shape.getLabelPlacement())
			{
			case 0:
				switch (this.shape.getLabelAnchor())
				{
				case 0:
					// The marker sits midway between the inner ring and the outer edge: with d1 =
					// 0.4 and a width of 200, the x offset is 200 * 0.8 / 2 = 80.
					this.marker = new EllipseBounds(d2 + ((d4 * (1.0D - d1 / 2D)) / 2D) * d6, d3 + ((d5 * (1.0D - d1 / 2D)) / 2D) * d7, d, d);
					break;
				case 1:
					this.marker = new EllipseBounds(d2 + (d4 / 2D) * d6, d3 + (d5 / 2D) * d7, d, d);
					break;
				case 2:
					// The marker sits on the inner ring: with the same numbers the x offset is 200
					// * 0.6 / 2 = 60.
					this.marker = new EllipseBounds(d2 + ((d4 * (1.0D - d1)) / 2D) * d6, d3 + ((d5 * (1.0D - d1)) / 2D) * d7, d, d);
					break;
				default:
					break;
				}
				break;
			}
		}
	}

	@Override
	public void draw(Canvas canvas)
	{
		if (!isVisible())
		{
			return;
		}
		if (this.color == 0xf0000000)
		{
			return;
		}
		if (this.marker == null)
		{
			return;
		}
		int j = this.shape.getLeaderLineWidth();
		double d = (bounds.left + bounds.right) / 2D;
		double d1 = (bounds.top + bounds.bottom) / 2D;
		if (this.shape.isCurvedLeader())
		{
			// The curve runs from the centre of the bounds to the marker centre and bends toward
			// the model's control point for this element's index.
			OZPoint curveControlPoint = this.shape.getControlPoint(this.index);
			canvas.drawCurve(d, d1, this.marker.centerX, this.marker.centerY, curveControlPoint.x, curveControlPoint.y, j, this.color);
		}
		else
		{
			drawLineSegment(canvas, d, d1, this.marker.centerX, this.marker.centerY, this.color, j);
		}
	}

	@Override
	public ChartElement translate(double d, double d1)
	{
		if (!isVisible())
		{
			return null;
		}
		if (this.color == 0xf0000000)
		{
			return null;
		}
		else if (this.marker != null && this.marker.containsPoint(d, d1))
		{
			return this;
		}
		else
		{
			return null;
		}
	}

	@Override
	public boolean contains(OZRect aabb)
	{
		if (!isVisible())
		{
			return false;
		}
		if (this.color == 0xf0000000)
		{
			return false;
		}
		return this.marker != null && this.marker.intersects(aabb);
	}

	@Override
	public int getStyleFlags()
	{
		return 2304;
	}

	@Override
	public void translate2(double d, double d1)
	{
		// The marker is moved as well, so that hit tests keep matching the shifted element.
		super.translate2(d, d1);
		if (this.marker != null)
		{
			this.marker.translate(d, d1);
		}
	}

	protected double angle;
	protected EllipseBounds marker;
}
