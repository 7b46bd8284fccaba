/*
 * Strokes a list of rectangles as one path of diagonal lines, using a brush of width one in the
 * stored color.
 */
package app.client.shape.chart;

import collections.Brush;
import collections.ColorValue;
import collections.ObjectArray;
import oz.client.OZRect;
import oz.client.render.Canvas;
import app.client.shape.ChartModel;

/**
 * Draws each stored OZRect as a line from its top-left to its bottom-right corner.
 */
public class PointsShape extends ChartPiece
{
	private ObjectArray points;
	private int color;
			
	public PointsShape(ObjectArray points, int color, ChartModel shapeAttributes)
	{
		super(shapeAttributes);
		this.points = points;
		this.color = color;
	}
			
	@Override
	public void draw(Canvas g)
	{
		if (isVisible() == false)
			return;
		
		if (color == -268435456)
			return;
				
		Brush stroke = g.createBrush(1, color);
		// The previous color and brush are kept so they can be put back after the path, leaving
		// the canvas as it was.
		ColorValue fillColor = g.setColor(null);
		Brush strokeColor = g.setBrush(stroke);
		
		g.beginPath();
		
		for (int i1 = 0; i1 < points.getCount(); i1++) 
		{
			OZRect p = (OZRect) points.get(i1);
			
			// A rectangle whose two corners coincide would add a zero-length segment, so it is
			// skipped.
			if (p.left == p.right && p.top == p.bottom)
				continue;
			
			g.moveTo(p.left, p.top);
			g.lineTo(p.right, p.bottom);
		}
		
		g.endPath();
		
		g.setColor(fillColor);
		g.setBrush(strokeColor);
	}
}
