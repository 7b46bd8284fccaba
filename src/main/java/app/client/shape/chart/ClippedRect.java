package app.client.shape.chart;

import collections.ColorValue;
import collections.Brush;
import oz.client.OZRect;
import oz.client.render.Canvas;
import app.client.shape.ChartModel;

/*
   This class represents a straight line drawn between two corners of a rectangle
*/
public class ClippedRect extends ChartPiece
{ 
	private OZRect bounds;
	private int color;
	private double width;
	
	public ClippedRect(OZRect bounds, int color, ChartModel styleNow)
	{
		this(bounds, color, styleNow, 1.0);
	}
	
	public ClippedRect(OZRect bounds, int color, ChartModel styleNow, double width)
	{
		super(styleNow);
		this.color = color;
		this.bounds = bounds;
		this.width = width;
	}
	
	// Draws the current object into a graphics context
	@Override
	public void draw(Canvas gc)
	{		
		if (!isVisible()) return;
		// A color of -268435456 is never drawn.
		if (color == -268435456) return;
		
		// The current fill and stroke are saved and restored after drawing. Fill is cleared so
		// only the line is painted.
		Brush pt = gc.createStroke(width, color);
		ColorValue cl = gc.setFill((ColorValue)null);
		Brush oldPt = gc.setStroke(pt);
		
		gc.beginPath();
		// The line runs from the top-left corner of bounds to the bottom-right corner.
		gc.moveTo(bounds.left, bounds.top);
		gc.lineTo(bounds.right, bounds.bottom);
		gc.strokePath();
		
		gc.setFill(cl);
		gc.setStroke(oldPt);
	}
	
	// Moves the line
	public void translate4(double dx, double dy) 
	{
		if(bounds != null) bounds.translate(dx, dy);
	}
}
