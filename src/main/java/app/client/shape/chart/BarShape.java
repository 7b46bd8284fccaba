package app.client.shape.chart;

import collections.OZ;
import oz.client.OZRect;
import oz.client.render.Canvas;
import app.client.shape.ShapeElement;
import oz.util.ParabolaDrawer;

// ***********************************************************************************
// A three-dimensional bar shape
// ***********************************************************************************

public class BarShape extends PointMesh
{
	protected boolean hasSide;
	protected boolean negative;
	protected double depth;
	protected ShapeElement label;
	
	public BarShape(DataLabel dataLabel, PlotBounds bounds, double left, double width, double depth)
	{
		// The mesh holds exactly 8 vertices, added below.
		super(dataLabel, 8, bounds.attributes);
		
		this.depth = depth;
	
		// A negative left is clamped to 0 and remembered. drawFaces then sets the quad but paints
		// nothing.
		if (left < 0) 
		{
			negative = true;
			left = 0;
		}
		else
		{
			negative = false;
		}
	
		this.hasSide = ((width - left) > 0);
		
		// Vertices 0-3 lie at -bounds.depth. Vertices 4-7 lie bounds.height further back, with 4
		// and 5 shifted by -width in y.
		addVertex(bounds.x, bounds.y, -bounds.depth);
	    addVertex(bounds.x + bounds.width, bounds.y, -bounds.depth);
	    addVertex(bounds.x + bounds.width, bounds.y + left, -bounds.depth);
	    addVertex(bounds.x, bounds.y + left, -bounds.depth);
	
		addVertex(bounds.x, bounds.y + left - width, -bounds.depth - bounds.height);
	    addVertex(bounds.x + bounds.width, bounds.y + left - width, -bounds.depth - bounds.height);
	    addVertex(bounds.x + bounds.width, bounds.y + left, -bounds.depth - bounds.height);
	    addVertex(bounds.x, bounds.y + left,  -bounds.depth - bounds.height);
	    
	    getTitleAt(bounds.color);
	    
	    if(shape.isSpecialEnabled() && (dataLabel != null) && (dataLabel.getText() != null)){
	    	
	    	// Each bar gets its own copy of prototype 9, so setting text and position does not
	    	// touch the shared prototype.
	    	label = ((ShapeElement) shape.model.get(9)).copy();
	    	
	    	if(dataLabel.visible)
		    	label.setFormulaText( dataLabel.getText() );
	    	else
	    		label.setDisplayText( dataLabel.getText() );
	    	    	
	    	label.setLabel( dataLabel.serialize() );
	    	label.createView( bounds.resources, 51 );
	    }
	    else{
	    	label = null;
	    }
	}
	
	@Override
	public ShapeElement getSubtitle(){
		return label;
	}
	
	@Override
	public void drawOverlay(Canvas gc){
		
			if (!isVisible()) return;
			if(!shape.isSpecialEnabled()) return;
			if (!visible7) return;
			
			if(label != null){
				
				// lineWidth picks the vertical label placement. 1/4/7 put it above the anchor,
				// 2/5/8 center it, 3/6/9 put it at the anchor, 10 puts it above a leader line, and
				// other values behave like 1.
				switch(lineWidth){
					case 1:
					case 4:
					case 7:	
						// Configure left and top of the label	
						label.setLeft( (pts2[12] + pts2[15]) / 2 );
						label.setTop ( ( (pts2[13] + pts2[16]) / 2 ) - label.getTopEdge() );
						break;
						
					case 2:
					case 5:
					case 8:	
						// Configure left and top of the label	
						label.setLeft( (pts2[12] + pts2[15]) / 2 );
						label.setTop( ( (pts2[13] + pts2[16]) / 2 ) - (label.getTopEdge() / 2 ) );
							
						break;
						
					case 3:
					case 6:
					case 9:	
						// Configure left and top of the label	
						label.setLeft( (pts2[12] + pts2[15]) / 2 );
						label.setTop ( (pts2[13] + pts2[16]) / 2 );
					
						break;
						
					case 10:{
						
							double fill = shape.getBarFill();
							double gap = shape.getBarScale();
							double left = (pts2[12] + pts2[15]) / 2;
							double top = (pts2[13] + pts2[16]) / 2;
							
							// Configure left and top of the label	
							label.setLeft( left );
							label.setTop( top - label.getTopEdge() - fill - gap );
							
							int newColor = OZ.rgb(0,0,0);
							
							if(shape.getBarColorEnabled())
								newColor = color;
							else 
								newColor = shape.getBarColor();
							
							// The leader runs upward from the anchor by fill + gap. It uses the
							// series color when bar color is enabled, otherwise the configured
							// color.
							new ClippedRect( new OZRect(left, top, left, top - fill - gap), newColor, shape, shape.getLeaderWidth()).draw(gc);
							break;
						}
					
					default:
						// Configure left and top of the label	
						label.setLeft( (pts2[12] + pts2[15]) / 2 );
						label.setTop ( ( (pts2[13] + pts2[16]) / 2 ) - label.getTopEdge() );
				}
				
				label.drawOverlay(gc);
			}			
	}
	
	@Override
	public ChartElement scale(double x, double y){
		
		if (!isVisible()) return null;
		if(!shape.isSpecialEnabled()) return null;
		if (!visible7) return null;
		
		if(label != null){
				
			// This placement must match drawOverlay, so the label is hit where it was drawn.
			switch(lineWidth){
				case 1:
				case 4:
				case 7:	
					// Configure left and top of the label	
					label.setLeft( (pts2[12] + pts2[15]) / 2 );
					label.setTop ( ( (pts2[13] + pts2[16]) / 2 ) - label.getTopEdge() );
					break;
					
				case 2:
				case 5:
				case 8:	
					// Configure left and top of the label	
					label.setLeft( (pts2[12] + pts2[15]) / 2 );
					label.setTop( ( (pts2[13] + pts2[16]) / 2 ) - (label.getTopEdge() / 2 ) );
						
					break;
					
				case 3:
				case 6:
				case 9:	
					// Configure left and top of the label	
					label.setLeft( (pts2[12] + pts2[15]) / 2 );
					label.setTop ( (pts2[13] + pts2[16]) / 2 );
				
					break;
					
				case 10:{
					
						double fill = shape.getBarFill();
						double gap = shape.getBarScale();
						double left = (pts2[12] + pts2[15]) / 2;
						double top = (pts2[13] + pts2[16]) / 2;
						
						// Configure left and top of the label	
						label.setLeft( left );
						label.setTop( top - label.getTopEdge() - fill - gap );
						
						break;
					}
				
				default:
					// Configure left and top of the label	
					label.setLeft( (pts2[12] + pts2[15]) / 2 );
					label.setTop ( ( (pts2[13] + pts2[16]) / 2 ) - label.getTopEdge() );
			}
			
			return label.translate(x, y);
		}
		
		return null;		
	}
	
	// Returns the average depth of the shape
	@Override
	public double getSize()
	{
		// This averages four buffer entries. ShapeList sorts ascending by this value and draws in
		// that order.
		return (0 + pts2[8] + pts2[11] + pts2[20] + pts2[23]) / 4;
	}
	
	// Updates the shape after it has been rebuilt
	@Override
	public void onRebuilt()
	{
		// visible7 is false during updateShape when fewer than 8 coordinates exist. Afterwards it
		// is always set back to true.
		if((pts2 == null) || (count <= 7))
			visible7 = false;
		
	    getSeriesRef();

		visible7 = true;
	}
	
	// Draws the current object into a graphics context
	@Override
	public void draw(Canvas gc)
	{		
		if (!isVisible()) return;
		if (color == -268435456) return;
		if (!visible7) return;
		
		// Create a quad and draw its faces		
		drawFaces(gc, 1, 0, 4, 5, color);
	}

	// Draws an ellipse near the center of the shape
	@Override
	public void drawLabels(Canvas gc) 
	{
		double radius = shape.getMaxValue();
		double left = (pts2[12] + pts2[15]) / 2 - radius;
		double top = (pts2[13] + pts2[16]) / 2 - radius;
		
		// Add the ellipse to the graphics context
		gc.drawEllipse(left, top, left + radius * 2, top + radius * 2);
	}
		
	
	// Handles hit testing for the shape
	@Override
	public ChartElement translate(double x, double y)
	{
		if (!isVisible()) return null;
		if (color == -268435456) return null;
	
	    // The hit region is a circle of radius getMaxValue around the label anchor.
	    double radius = shape.getMaxValue(); 
		double width = radius * 2;
		double height = radius * 2;
		double left = (pts2[12] + pts2[15]) / 2 - radius;
		double top = (pts2[13] + pts2[16]) / 2 - radius;
	
		// Create and test an elliptical boundary
		EllipseBounds region = new EllipseBounds(left + width / 2, top + height / 2, width / 2, height / 2);
	
		if (region.containsPoint(x, y))
			return this;
		else
			return null; 
	}

	// Tests the rectangular bounds of the shape
	@Override
	public boolean contains(OZRect rect)
	{
		if (!isVisible()) return false;
		if (color == -268435456) return false;
	
		double radius = shape.getMaxValue();
		double width = radius * 2;
		double height = radius * 2;
		double left = (pts2[12] + pts2[15]) / 2 - radius;
		double top = (pts2[13] + pts2[16]) / 2 - radius;
	
		// Create and test an elliptical boundary
		EllipseBounds region = new EllipseBounds(left + width / 2, top + height / 2, width / 2, height / 2);
		
		return (region.intersects(rect));
	}
	    
	// Queries control bits for bar shapes
	@Override
	public int getStyleFlags()
	{
		return 4096;
	}

	private void drawFaces(Canvas gc, int q0, int q1, int q2, int q3, int value)
	{
		// The quad is set even for negative bars, so it stays current for code that reads it
		// later.
		super.setQuad(q0, q1, q2, q3);
		if( negative)
			return;
		
		int alpha = shape.getCellWidth();
		if(shape.getAngle2Enabled())
		{
			// Draw the quad as a parabola
			double start = quad[1].x;
			double startHeight = quad[1].y;
		 	double end = quad[0].x;
		 	double endHeight = quad[0].y;
		 	double x = quad[2].x - quad[1].x;
		 	double y = quad[1].y - quad[2].y;
	
			// The shadowed style passes alpha 0 to the parabola drawer.
			ParabolaDrawer.drawParabola(gc, start, startHeight, end, endHeight, value, 
				shape.isGroupShadowed()? 0 : alpha, x, y);
		}
		else
		{
			if(shape.isGroupShadowed())
				drawPolygonFilled(gc, quad, 4, value);
			else
			{
				gc.fillPolygon(quad, 4, value, alpha);
				drawPolygonFilled(gc, quad, 4, OZ.sideShade(value));
			}
		}
	}
}
