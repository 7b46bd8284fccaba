/*
 * Builds a slanted 3D bar between two positions across the bounds' width, and supplies its label
 * position and outline. The constructor calls computeFaces once, which turns startValue, endValue,
 * barWidth and the bounds into six four-point polygons; updateLayout and drawLabels then read only
 * the front and side faces. translate2 moves the inherited geometry and shifts both values.
 */
package app.client.shape.chart;

import collections.ObjectArray;
import oz.client.OZRect;
import oz.client.OZPoint;
import oz.client.render.Canvas;
import app.client.shape.ChartModel;

/**
 * Pyramid piece whose faces are laid out along a slanted band inside the bounds; it builds only
 * front and side faces for labels but fills all six polygons in computeFaces.
 */
public class HorizontalPyramidPiece3D extends PyramidPiece3D
{
	private int faceCount;

	public HorizontalPyramidPiece3D(int colorIndex, OZRect bounds, double position, int count, ChartModel shapeAttributes,
		double startValue, double endValue, DataLabel strokeColor, int fillColor)
	{
		super(colorIndex, bounds, position, count, shapeAttributes, startValue, endValue, strokeColor, fillColor, false);
		faceCount = 2;
		// computeFaces runs after super so that the bounds, bar width and both values it reads are
		// already set.
		computeFaces();
	}
	
	@Override
	public void updateLayout()
	{
		if (shape == null)
			return;
		
		// The label goes at the front face's center, at the middle of its start edge (points 0 and
		// 1), or at the middle of its end edge (points 2 and 3), depending on which group the x
		// axis falls in.
		if (shape.isInGroupA(shape.getXAxisRef(), !reversed))
		{
			placeLabel((frontFace.getPoints()[0].x + frontFace.getPoints()[1].x + frontFace.getPoints()[2].x + frontFace.getPoints()[3].x) / 4,
				(frontFace.getPoints()[0].y + frontFace.getPoints()[1].y + frontFace.getPoints()[2].y + frontFace.getPoints()[3].y) / 4, false);
		}
		else if (shape.isInGroupB(shape.getXAxisRef(), !reversed))
		{
			placeLabel(frontFace.getPoints()[0].x,
				(frontFace.getPoints()[0].y + frontFace.getPoints()[1].y) / 2, false);
		}
		else
		{
			placeLabel(frontFace.getPoints()[2].x,
				(frontFace.getPoints()[2].y + frontFace.getPoints()[3].y) / 2, false);
		}
	}

	@Override
	public void drawLabels(Canvas g)
	{		
		OZPoint[] a = frontFace.getPoints();
		OZPoint[] b = sideFace.getPoints();
		
		// Traces the outline of the front and side faces together and fills that hexagon: up the
		// front start edge, across the side face's offset edge, then down the front end edge.
		ObjectArray pts = new ObjectArray(OZPoint.class);
		pts.push(new OZPoint(a[1].x, a[1].y));
		pts.push(new OZPoint(a[0].x, a[0].y));
		pts.push(new OZPoint(b[1].x, b[1].y));
		pts.push(new OZPoint(b[2].x, b[2].y));
		pts.push(new OZPoint(a[3].x, a[3].y));
		pts.push(new OZPoint(a[2].x, a[2].y));
		
        g.fillPolygon((OZPoint[]) pts.copy(), 6);
	}
	
	public void computeFaces()
	{
		// The sign is 1 when startValue >= endValue, else -1. For example, width 100, height 50,
		// barWidth 20, startValue 80 and endValue 40 give eX1 = 80 - 20*10/100 = 78, m1 = 88/110 =
		// 0.8, mh1 = 40, mbs1 = 16, and eY1 = top + 22*30/2/110 = top + 3.
		double eX1 = startValue - (startValue >= endValue ? 1 : -1) * (bounds.getWidth() - startValue) * barWidth/2 / bounds.getWidth();
		double m1 = (eX1 + (startValue >= endValue ? 1 : -1) * barWidth/2) / (bounds.getWidth() + (startValue >= endValue ? 1 : -1) * barWidth/2);
		double mh1 = m1 * bounds.getHeight();
		double mbs1 = m1 * (barWidth);
		double eY1 = bounds.top + (bounds.getWidth() - eX1) * (bounds.getHeight() - (barWidth)) / 2 / (bounds.getWidth() + (startValue >= endValue ? 1 : -1) * barWidth/2);

		// The end goes through the same steps: eX2 = 40 - 60*10/100 = 34, m2 = 0.4, mh2 = 20, mbs2
		// = 8 and eY2 = top + 9, so the end edge is half as tall as the start edge.
		double eX2 = endValue - (startValue >= endValue ? 1 : -1) * (bounds.getWidth() - endValue) * barWidth/2 / bounds.getWidth();
		double m2 = (eX2 + (startValue >= endValue ? 1 : -1) * barWidth/2) / (bounds.getWidth() + (startValue >= endValue ? 1 : -1) * barWidth/2);
		double mh2 = m2 * bounds.getHeight();
		double mbs2 = m2 * (barWidth);
		double eY2 = bounds.top + (bounds.getWidth() - eX2) * (bounds.getHeight() - (barWidth)) / 2 / (bounds.getWidth() + (startValue >= endValue ? 1 : -1) * barWidth/2);
		
		// When startValue < endValue, each distance is mirrored across the width before it is
		// subtracted from bounds.right.
		if (startValue < endValue)
		{
			eX1 = bounds.getWidth() - eX1;
			eX2 = bounds.getWidth() - eX2;
		}
			
	    ObjectArray pts = new ObjectArray(OZPoint.class);
	    pts.push(new OZPoint(bounds.right - eX1, eY1));
	    pts.push(new OZPoint(bounds.right - eX1, eY1 + mh1));
	    pts.push(new OZPoint(bounds.right - eX2, eY2 + mh2));
	    pts.push(new OZPoint(bounds.right - eX2, eY2));

        frontFace = new Polygon(pts, 4);

	    pts = new ObjectArray(OZPoint.class);
	    pts.push(new OZPoint(bounds.right - eX1, eY1));
	    // The side face is the front's first edge pushed right and up by mbs at each end, so its
	    // depth shrinks along with m.
	    pts.push(new OZPoint(bounds.right - eX1 + mbs1, eY1 - mbs1));
	    pts.push(new OZPoint(bounds.right - eX2 + mbs2, eY2 - mbs2));
	    pts.push(new OZPoint(bounds.right - eX2, eY2));

        sideFace = new Polygon(pts, 4);

	    pts = new ObjectArray(OZPoint.class);
	    pts.push(new OZPoint(bounds.right - eX1, eY1 + mh1));
	    pts.push(new OZPoint(bounds.right - eX1 + mbs1, eY1 - mbs1 + mh1));
	    pts.push(new OZPoint(bounds.right - eX2 + mbs2, eY2 - mbs2 + mh2));
	    pts.push(new OZPoint(bounds.right - eX2, eY2 + mh2));

        topFace = new Polygon(pts, 4);

	    pts = new ObjectArray(OZPoint.class);
	    pts.push(new OZPoint(bounds.right - eX1 + mbs1, eY1 - mbs1 + mh1));
	    pts.push(new OZPoint(bounds.right - eX1 + mbs1, eY1 - mbs1 + mh1));
	    pts.push(new OZPoint(bounds.right - eX2 + mbs2, eY2 - mbs2 + mh2));
	    pts.push(new OZPoint(bounds.right - eX2 + mbs2, eY2- mbs2 + mh2));

        bottomFace = new Polygon(pts, 4);

	    pts = new ObjectArray(OZPoint.class);
	    pts.push(new OZPoint(bounds.right - eX1, eY1));
	    pts.push(new OZPoint(bounds.right - eX1 + mbs1, eY1 - mbs1));
	    pts.push(new OZPoint(bounds.right - eX1 + mbs1, eY1 - mbs1 + mh1));
	    pts.push(new OZPoint(bounds.right - eX1, eY1 + mh1));

        leftFace = new Polygon(pts, 4);

	    pts = new ObjectArray(OZPoint.class);
	    pts.push(new OZPoint(bounds.right - eX2, eY2));
	    pts.push(new OZPoint(bounds.right - eX2 + mbs2, eY2 - mbs2));
	    pts.push(new OZPoint(bounds.right - eX2 + mbs2, eY2 - mbs2 + mh2));
	    pts.push(new OZPoint(bounds.right - eX2, eY2 + mh2));

        rightFace = new Polygon(pts, 4);
	}
	
    @Override
    public int getStyleFlags()
    {
    	return 1024;
    }
    
    @Override
    public void translate2(double x, double y)
    {
    	super.translate2(x, y);
		// Both values change by x - y in all; for example, translate2(5, 3) adds 2 to each. The
		// faces are not recomputed here.
		startValue -= y;
		endValue -= y;
		
		startValue += x;
		endValue += x;
    }
}
