/*
 * Draws the inherited handle plus up to two horizontal marker lines from a circle at the bounds'
 * bottom-right corner, each line ending in a short vertical tick.
 */
package app.client.shape.chart;

import oz.client.OZRect;
import oz.client.render.Canvas;
import app.client.shape.ChartModel;

public class MarkerShape extends EdgeHandle
{
	private double xMarker1, xMarker2;

	public MarkerShape(int colorIndex, OZRect bounds, double xMarker1, double xMarker2,
		double position, int count, ChartModel shapeAttributes, DataLabel color, int fillColor)
	{
		super(colorIndex, null, position, count, shapeAttributes, color, fillColor);
		
		this.bounds = bounds;
		
		// The circle is made only when bounds is given, and its radius comes from the chart model.
		if (bounds != null)
		{
			double radius = shape.getMarkerRadius();
			this.shape2 = new EllipseBounds(bounds.right, bounds.bottom, radius, radius); 
		}
		
		this.xMarker1 = xMarker1;
		this.xMarker2 = xMarker2;
	}

	@Override
	public void draw(Canvas g)
	{
		super.draw(g);
		
		// The tick reaches lineWidth + 1 above and below the center, so a line width of 2 gives a
		// tick 6 pixels long.
		double offset = shape.getLineWidth() + 1;
		
		// A NaN marker position draws nothing for that marker.
		if (Double.isNaN(xMarker1) == false)
		{
	        drawLineSegment(g, shape2.centerX, shape2.centerY, xMarker1, shape2.centerY, shape.getStrokeColor(index), 1);
	        drawLineSegment(g, xMarker1, shape2.centerY - offset, xMarker1, shape2.centerY + offset, shape.getStrokeColor(index), 1);
		}

		if (Double.isNaN(xMarker2) == false)
		{
	        drawLineSegment(g, shape2.centerX, shape2.centerY, xMarker2, shape2.centerY, shape.getStrokeColor(index), 1);
	        drawLineSegment(g, xMarker2, shape2.centerY - offset, xMarker2, shape2.centerY + offset, shape.getStrokeColor(index), 1);
		}
	}
	
    @Override
    public void translate2(double x, double y)
	{
		super.translate2(x,  y);
		// Markers move only horizontally, and a NaN marker stays NaN.
		xMarker1 += x;
		xMarker2 += x;
	}
}
