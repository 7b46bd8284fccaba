/*
 * A Box3D subclass that takes a marker and bounds like other bars, but paints no face, contains no
 * rectangle and returns null from translate.
 */
package app.client.shape.chart;

import oz.client.OZRect;
import oz.client.render.Canvas;

/**
 * A series shape that draws nothing and is never hit.
 */
public class EmptySeriesShape extends Box3D
{
	public EmptySeriesShape(
		DataLabel marker,
		PlotBounds bounds,
		double d )
	{
		super( marker, bounds, d );
	}

	@Override
	public ChartElement translate(
		double dx,
		double dy )
	{
		return null;
	}

	@Override
	public boolean contains(
		OZRect r )
	{
		return false;
	}

	@Override
	protected void drawFace(
		Canvas g,
		int face,
		boolean lines )
	{
	}
}
