/*
 * Draws every rectangle of a list as a scaled outline, in one colour and line width.
 */
package app.client.shape.chart;

import collections.ObjectArray;
import oz.client.OZRect;
import oz.client.render.Canvas;
import app.client.shape.ChartModel;

public class RectListShape extends ChartPiece
{
	private ObjectArray rects;
	private int color;
	private double scaleX;
	private double scaleY;
	private double lineWidth;
	public RectListShape(ObjectArray pRects, int pColor, double pScaleX, double pScaleY, double pLineWidth, ChartModel pAttr)
	{
		super(pAttr);
		color  = pColor;
		// The list is kept by reference, so later changes to it show up in draw.
		rects = pRects;
		scaleX = pScaleX;
		scaleY = pScaleY;
		lineWidth = pLineWidth;
	}
	  @Override
	  public void draw(Canvas cv)
	    {
	        if(!isVisible()) return;
	        if(color == -268435456) return;
	       for(int i = 0;i<rects.getCount();i++) {
	    	   // Each entry is cast to OZRect, so the list must contain only rectangles.
	    	   OZRect r = (OZRect)rects.get(i);
			cv.drawRectScaled(
					  r.left, r.top,
					  r.right, r.bottom, scaleX,scaleY,lineWidth,color);
	      		}
	    }
}
