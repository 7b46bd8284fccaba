/*
 * Models one segment of a pyramid bar, running from startValue to endValue inside bounds, as six
 * four-point faces. computeFaces turns bounds, barWidth and the two values into the faces; draw
 * fills them with shading, banding and gradient options read from the shared shape model,
 * drawLabels outlines them, translate and contains hit test them, and updateLayout places the
 * label on the front face. The faces stay null until computeFaces runs, so every method but
 * translate2 needs it to have run first.
 */
package app.client.shape.chart;

import collections.OZ;
import collections.ObjectArray;
import oz.client.OZRect;
import oz.client.OZPoint;
import oz.client.render.Canvas;
import app.client.shape.ChartModel;

/**
 * A pyramid bar piece, drawn as six faces
 */
public class PyramidPiece3D extends ChartLabel
{	
   	/**
   	 * Positions along the height of bounds; computeFaces derives each edge's offset and width from
   	 * them.
   	 */
   	protected double startValue;
	protected double endValue;
	protected Polygon frontFace;
	protected Polygon sideFace;
	protected Polygon topFace;
	protected Polygon bottomFace;
	protected Polygon rightFace;
	protected Polygon leftFace;
	/**
	 * Scaled by each edge's ratio, this becomes the distance the other faces step right and up
	 * from the front face.
	 */
	protected double barWidth;
	
	/**
	 * Standard pyramid piece constructor
	 */
	public PyramidPiece3D(int seriesId, OZRect bounds,	double barWidth, int itemIndex, ChartModel styleNow,
	   	double startValue, double endValue, DataLabel dataLabel, int color)
	{
		this(seriesId, bounds, barWidth, itemIndex, styleNow, startValue, endValue, dataLabel, color, true);
	}

	/**
	 * Pyramid piece extended constructor.
	 * Allows a faces argument to be passed
	 */
 	public PyramidPiece3D(int seriesId, OZRect bounds,	double barWidth, int itemIndex, ChartModel styleNow,
		double startValue, double endValue, DataLabel dataLabel, int color, boolean hasFaces)
 	{
		super(seriesId, bounds, itemIndex, styleNow, dataLabel, color);
	    this.startValue = startValue;
	    this.endValue = endValue;
		this.barWidth = barWidth;
		// The fields above must be set first because computeFaces reads startValue, endValue and
		// barWidth; with hasFaces false the faces are left null.
		if(hasFaces) computeFaces();
	}

	/**
	 * Draws the column rectangular object
	 */
	@Override
	public void draw(Canvas gc)
	{
		if (!isVisible()) return;
		if (color == -268435456) return;
		
	    // The shadowed style passes only the top, front, side and bottom faces to
	    // drawPolygonFilled, all in the base color; the left and right faces are skipped.
	    if(shape.isGroupShadowed())
		{
		    drawPolygonFilled(gc, topFace.getPoints(), topFace.getCount(), color );
			drawPolygonFilled(gc, frontFace.getPoints(), frontFace.getCount(), color );
			drawPolygonFilled(gc, sideFace.getPoints(), sideFace.getCount(), color );
			drawPolygonFilled(gc, bottomFace.getPoints(), bottomFace.getCount(), color );
		}
		else
		{
		    // Every fillPolygon below takes this alpha, and faces are filled in the order left,
		    // bottom, top, front, side, right, each later fill covering earlier ones where they
		    // overlap.
		    int alpha = shape.getCellWidth();
            // The left face is filled only when alpha is below 255 and the canvas is not in print
            // mode.
            if ( (alpha < 255) && !gc.isPrintMode() )
				gc.fillPolygon(leftFace.getPoints(), leftFace.getCount(), OZ.endShade(color), alpha);
			gc.fillPolygon(bottomFace.getPoints(), bottomFace.getCount(), color, alpha);
			gc.fillPolygon(topFace.getPoints(), topFace.getCount(), OZ.sideShade(color), alpha);
			
			if( (alpha < 255) && shape.isBandEnabled() && !gc.isPrintMode() )
			{
				drawPolygonFilled(gc, topFace.getPoints(), topFace.getCount(), color );
				drawPolygonFilled(gc, bottomFace.getPoints(), bottomFace.getCount(), color );
			}
			if(shape.isBandEnabled())
			{
				// Banding lays an opaque fill of the base color blended with getCellY over the
				// bottom face, and of the side shade blended the same way over the top face.
				int newColor = OZ.blend(color, shape.getCellY());
				fillPolygonOpaque(gc, bottomFace.getPoints(), bottomFace.getCount(), newColor );				
				newColor = OZ.blend(OZ.sideShade(color), shape.getCellY());
				fillPolygonOpaque(gc, topFace.getPoints(), topFace.getCount(), newColor );				
			}
			if(shape.isGroupGlowing())
			{
				int newColor = OZ.blend(color, shape.getCellX());
				int brushStyle = shape.getBandCount();
				// A brushStyle of zero picks the gradient from alignment: alignment 1 uses mode 2
				// running from the base color to the blended one, any other value uses mode 1
				// running the other way.
				if(brushStyle==0)
				{
				    int color0 = color;
					int color1 = newColor;
					if( alignment == 1 )
						gc.fillGradient(2, color0, color1, alpha, frontFace);
					else
						gc.fillGradient(1, color1, color0, alpha, frontFace);
				}
				else
				{
				    // Otherwise the low 16 bits give the gradient mode and any set bit in the high
				    // 16 bits swaps the two colors; for example 0x00010003 fills with mode 3 from
				    // the blended color to the base color.
				    int color0 = ((brushStyle & 0xffff0000) != 0)? newColor : color;
					int color1 = ((brushStyle & 0xffff0000) != 0)? color : newColor;
					gc.fillGradient(brushStyle & 0xffff, color0, color1, alpha, frontFace);
				}
			}
			else
				gc.fillPolygon(frontFace.getPoints(), frontFace.getCount(), color, alpha);
			gc.fillPolygon(sideFace.getPoints(), sideFace.getCount(), OZ.sideShade(color), alpha);
			
			if(shape.isBandEnabled())
			{
				int newColor = OZ.blend(color, shape.getCellY());
				fillPolygonOpaque(gc, frontFace.getPoints(), frontFace.getCount(), newColor );				
				newColor = OZ.blend(OZ.sideShade(color), shape.getCellY());
				fillPolygonOpaque(gc, sideFace.getPoints(), sideFace.getCount(), newColor );				
			}
			// The right face closes the end edge and is filled only when startValue is below
			// endValue.
			if(startValue < endValue){
				gc.fillPolygon(rightFace.getPoints(), rightFace.getCount(), OZ.endShade(color), alpha);
				if(shape.isBandEnabled())
				{
					int newColor = OZ.blend(OZ.endShade(color), shape.getCellY());
					fillPolygonOpaque(gc, rightFace.getPoints(), rightFace.getCount(), newColor );				
				}
			}
		}
	}
	
	/**
	 * Draws an outline around the front and side faces of the column
	 */
	@Override
	public void drawLabels(Canvas gc) 
	{
		OZPoint[] front = frontFace.getPoints();
		OZPoint[] side = sideFace.getPoints();
		// The outline uses points 0, 1 and 3 of the front face and points 1, 2 and 3 of the side
		// face. Every face must keep four points.
		ObjectArray crds = new ObjectArray(OZPoint.class);
	    crds.push(new OZPoint(front[0].x, front[0].y));
	    crds.push(new OZPoint(front[1].x, front[1].y));
		crds.push(new OZPoint(side[1].x, side[1].y));
		crds.push(new OZPoint(side[2].x, side[2].y));
		crds.push(new OZPoint(side[3].x, side[3].y));
		crds.push(new OZPoint(front[3].x, front[3].y));
		// The six points are drawn as an open polyline, so no segment joins front[3] back to
		// front[0].
		gc.drawPolyline((OZPoint[])crds.copy(), 6);	
	}
	
	/**
	 * Handles hit testing for the shape
	 */
	@Override
	public ChartElement translate(double x, double y)
	{
		if (!isVisible()) return null;
		if (color == -268435456) return null;
		
		if (frontFace.containsPoint(x, y))
			return this;
		else if (sideFace.containsPoint(x, y))
			return this;
		else if (topFace.containsPoint(x, y))
			return this; 
		else if (bottomFace.containsPoint(x, y))
			return this;
		else if (leftFace.containsPoint(x, y))
			return this; 
		else if (rightFace.containsPoint(x, y))
			return this; 
		else
			return null; 
	}
	
	/**
	 * Tests the rectangular bounds of the pyramid piece
	 */
	@Override
	public boolean contains(OZRect rect)
	{
		if (!isVisible()) return false;
		if (color == -268435456) return false;
		
		// True only when all six faces lie inside rect, so a rectangle that merely overlaps the
		// piece does not count.
		return (frontFace.isInsideRect(rect) && sideFace.isInsideRect(rect) && topFace.isInsideRect(rect) && 
			bottomFace.isInsideRect(rect) && leftFace.isInsideRect(rect) && rightFace.isInsideRect(rect)); 
	}
	
	/**
	 * Updates the position of the column label
	 */
	@Override
	public void updateLayout()
	{
		if(labelShape==null) return;
		if(shape.isCodeInGroupA(labelShape.getIndex(),!reversed))
		{
			// Centered on the front face
			placeAt((frontFace.getPoints()[0].x + frontFace.getPoints()[1].x + frontFace.getPoints()[2].x + frontFace.getPoints()[3].x) / 4, 
					  (frontFace.getPoints()[0].y + frontFace.getPoints()[1].y + frontFace.getPoints()[2].y + frontFace.getPoints()[3].y) / 4);
		}
		else if(shape.isCodeInGroupB(labelShape.getIndex(),!reversed))
		{
			// Midpoint of the edge from point 0 to point 1, which is the start edge, at that
			// edge's height.
			placeAt((frontFace.getPoints()[0].x + frontFace.getPoints()[1].x) / 2, frontFace.getPoints()[0].y);
		}
		else
		{
			// Otherwise the midpoint of the edge from point 2 to point 3, the end edge, at its
			// height.
			placeAt((frontFace.getPoints()[2].x + frontFace.getPoints()[3].x) / 2, frontFace.getPoints()[2].y);
		} 
	}
	 	
    /**
	 * Computes the polygon faces of the column.
	 */
	protected void computeFaces()
	{
	    // Compute the left measurements for the current shape
        double startLeftX = startValue - ((startValue >= endValue) ? 1 : -1) * (bounds.getHeight() - startValue) * barWidth / 2.0 / bounds.getHeight();
		// The repeated ternary is a sign s, 1 when startValue is at least endValue and -1
		// otherwise. With height 100, width 40, barWidth 10, startValue 20 and endValue 60, s is
		// -1, startLeftX is 20 + 80 * 10 / 2 / 100 = 24 and startRatio is (24 - 5) / (100 - 5) =
		// 0.2. The height, and height + s * barWidth / 2, must be nonzero since both are divisors.
		double startRatio = (startLeftX + ((startValue >= endValue) ? 1 : -1) * barWidth / 2.0) / (bounds.getHeight() + ((startValue >= endValue) ? 1 : -1) * barWidth / 2.0);
  
        double leftWidth = startRatio * bounds.getWidth();
		double leftHeight = startRatio * barWidth;
		// Continuing the example, leftWidth is 8, leftHeight is 2 and leftX is bounds.left + 76 *
		// 50 / 2 / 95 = bounds.left + 20.
		double leftX = bounds.left + (bounds.getHeight() - startLeftX) * (bounds.getWidth() + barWidth) / 2.0 / (bounds.getHeight() + ((startValue >= endValue) ? 1 : -1) * barWidth / 2.0);
  
        // Compute the right measurements for the current shape
        double endRightX = endValue - ((startValue >= endValue) ? 1 : -1) * (bounds.getHeight() - endValue) * barWidth / 2.0 / bounds.getHeight();
		// The end edge uses the same formulas with endValue: in the example endRightX is 60 + 40 *
		// 10 / 2 / 100 = 62, endRatio is 57 / 95 = 0.6, rightWidth is 24, rightHeight is 6 and
		// rightX is bounds.left + 10.
		double endRatio = (endRightX + ((startValue >= endValue) ? 1 : -1) * barWidth / 2.0) / (bounds.getHeight() + ((startValue >= endValue) ? 1 : -1) * barWidth / 2.0);

        double rightWidth = endRatio * bounds.getWidth();
        double rightHeight = endRatio * barWidth;
        double rightX = bounds.left + (bounds.getHeight() - endRightX) * (bounds.getWidth() + barWidth) / 2.0 / (bounds.getHeight() + ((startValue >= endValue) ? 1 : -1) * barWidth / 2.0);
  
        // For a rising piece the offsets are mirrored within the height before being added to
        // bounds.top, so in the example the start edge sits 76 below the top and the end edge 38
        // below it.
        if (startValue < endValue)
		{
            startLeftX = bounds.getHeight() - startLeftX;
			endRightX = bounds.getHeight() - endRightX;
		}
  
        // Compute the front face
		ObjectArray pts = new ObjectArray(OZPoint.class);
		// drawLabels and updateLayout index these points by position, so their order must stay as
		// it is.
		pts.push(new OZPoint(leftX, bounds.top + startLeftX));
		pts.push(new OZPoint(leftX+leftWidth, bounds.top + startLeftX));
		pts.push(new OZPoint(rightX+rightWidth, bounds.top + endRightX));
		pts.push(new OZPoint(rightX, bounds.top + endRightX));
		frontFace = new Polygon(pts, 4);
       
        // Compute the side face
		pts = new ObjectArray(OZPoint.class);
	    // Joins the front face's far x edge to a copy shifted right by that edge's depth share and
	    // up by the same amount.
	    pts.push(new OZPoint(leftX + leftWidth, bounds.top + startLeftX));
		pts.push(new OZPoint(leftX + leftWidth + leftHeight, bounds.top + startLeftX - leftHeight));
		pts.push(new OZPoint(rightX + rightWidth + rightHeight, bounds.top + endRightX - rightHeight));
		pts.push(new OZPoint(rightX + rightWidth, bounds.top + endRightX));
		sideFace = new Polygon(pts, 4);
		
		// Compute the top face
		pts = new ObjectArray(OZPoint.class);
		// Does the same for the front face's near x edge, at leftX and rightX.
		pts.push(new OZPoint(leftX, bounds.top + startLeftX));
		pts.push(new OZPoint(leftX + leftHeight, bounds.top + startLeftX - leftHeight));
		pts.push(new OZPoint(rightX + rightHeight, bounds.top + endRightX - rightHeight));
		pts.push(new OZPoint(rightX, bounds.top + endRightX));
		topFace = new Polygon(pts, 4);
		
        // Compute the bottom face
		pts = new ObjectArray(OZPoint.class);
		// Every point here is the matching front face point moved by the depth shift.
		pts.push(new OZPoint(leftX + leftHeight, bounds.top + startLeftX - leftHeight));
    	pts.push(new OZPoint(leftX + leftWidth + leftHeight, bounds.top + startLeftX - leftHeight));
		pts.push(new OZPoint(rightX + rightWidth + rightHeight, bounds.top + endRightX - rightHeight));
		pts.push(new OZPoint(rightX + rightHeight, bounds.top + endRightX - rightHeight));
		bottomFace = new Polygon(pts, 4);
			
		// Compute the left face
		pts = new ObjectArray(OZPoint.class);
		// Closes the start edge between its front and shifted copies; the right face below does
		// the same for the end edge.
		pts.push(new OZPoint(leftX, bounds.top + startLeftX));
		pts.push(new OZPoint(leftX + leftHeight, bounds.top + startLeftX - leftHeight));
		pts.push(new OZPoint(leftX + leftWidth + leftHeight, bounds.top + startLeftX - leftHeight));
		pts.push(new OZPoint(leftX + leftWidth, bounds.top + startLeftX));
		leftFace = new Polygon(pts, 4);
		
		// Compute the right face
		pts = new ObjectArray(OZPoint.class);
		pts.push(new OZPoint(rightX, bounds.top + endRightX));
		pts.push(new OZPoint(rightX + rightHeight, bounds.top + endRightX - rightHeight));
		pts.push(new OZPoint(rightX + rightWidth + rightHeight, bounds.top + endRightX - rightHeight));
		pts.push(new OZPoint(rightX + rightWidth, bounds.top + endRightX));
		rightFace = new Polygon(pts, 4);
	}  

    /**
	 * Queries control bits for certain properties
	 */
	@Override
	public int getStyleFlags()
	{
    	// This is a fixed flag value for all pyramid pieces.
    	return 1024;
	}
	    				
	/**
	 * Moves the column
	 */
	@Override
	public void translate2(double x, double y)
	{
	  	// The null checks let a piece be moved before its faces exist.
	  	super.translate2(x, y);
	    if (frontFace != null)  frontFace.translate(x, y);
	    if (sideFace != null)  sideFace.translate(x, y);
	    if (topFace != null)  topFace.translate(x, y);
	    if (bottomFace != null)  bottomFace.translate(x, y);
	    if (leftFace != null)  leftFace.translate(x, y);
	    if (rightFace != null)  rightFace.translate(x, y);
 		// Both values move by y, so their order, and with it whether draw fills the right face, is
 		// unchanged.
 		startValue += y;
		endValue += y;
	}
}
