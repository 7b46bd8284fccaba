package app.client.shape.chart;

import oz.client.OZRect;
import oz.client.render.Canvas;

/**
 * A box shape that is never hit by point or rectangle tests
 * and draws no faces.
 */
public class NoHitShape extends Box3D
{	
	public NoHitShape(DataLabel point, PlotBounds dataBounds,	double depth)
	{
		super(point, dataBounds, depth);
	}	
	
	/**
	 * Returning null makes ShapeList.hitTest skip this shape and try the ones behind it.
	 */
	@Override
	public ChartElement translate(double x, double y){
		return null;
	}
	
	@Override
	public boolean contains(OZRect rect){
		return false;
	}
			
	/**
	 * Dummy method that does nothing
	 */
	@Override
	protected void drawFace(Canvas gc, int callVal, boolean end){
	}
}
