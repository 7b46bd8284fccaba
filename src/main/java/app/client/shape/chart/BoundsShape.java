/*
 * Fills a stored rectangle with a stored color when drawn, unless the piece is hidden or has the
 * skipped color value.
 */
package app.client.shape.chart;

import oz.client.OZRect;
import oz.client.render.Canvas;
import app.client.shape.ChartModel;

public class BoundsShape extends ChartPiece
{
	private int color;
	private OZRect bounds;
	
	public BoundsShape(OZRect bounds, int color, ChartModel shapeAttributes)
	{
		super(shapeAttributes);
		this.color = color;
		this.bounds = bounds;
	}

	@Override
	public void draw(Canvas g)
	{
		if (isVisible() == false)
			return;
		
		// This one color value means nothing is painted.
		if (color == -268435456)
			return;
				
		g.fillRect(bounds.left, bounds.top, bounds.getWidth(), bounds.getHeight(), color);
	}
}
