/*
 * Models one chart bar as a box of eight vertices and draws, hit-tests and labels it from pts2,
 * which the code reads as three values per vertex: x, y and a depth value. Vertices 0 to 3 form
 * the front rectangle and 4 to 7 the back one, with vertex i+4 behind vertex i. getXAxisRef picks
 * the vertex with the largest depth value. That index selects which three faces draw paints, which
 * faces translate and contains test, and which hexagon drawLabels fills. drawOverlay and scale
 * place the optional label with identical alignment rules; only drawOverlay also draws a leader
 * line for alignment 10.
 */
package app.client.shape.chart;

import collections.OZ;
import oz.client.OZRect;
import oz.client.OZPoint;
import oz.client.render.Canvas;
import app.client.shape.ShapeElement;

public class Box3D extends PointMesh {
	protected ShapeElement label;
	/**
	 * Stored from the constructor argument; the back rectangle below is offset by rc.depth
	 * instead.
	 */
	protected double depth;

	public Box3D(DataLabel lbl, PlotBounds rc, double depth) {
		super(lbl, 8, rc.attributes);
		
		this.depth = depth;
		// Front corners in order 0 (x,y), 1 (x+w,y), 2 (x+w,y+h), 3 (x,y+h), all at the negated z;
		// every face index list in this class relies on this order.
		addVertex(rc.x, rc.y, -rc.z);
		addVertex(rc.x+rc.width, rc.y, -rc.z);
		addVertex(rc.x+rc.width, rc.y+rc.height, -rc.z);
		addVertex(rc.x, rc.y+rc.height, -rc.z);
		
		// Back corners repeat the front order one rc.depth further, so vertex i+4 sits directly
		// behind vertex i and quads such as 4,5,1,0 join matching edges.
		addVertex(rc.x, rc.y, -rc.z-rc.depth);
		addVertex(rc.x+rc.width, rc.y, -rc.z-rc.depth);
		addVertex(rc.x+rc.width, rc.y+rc.height, -rc.z-rc.depth);
		addVertex(rc.x, rc.y+rc.height, -rc.z-rc.depth);
		
		getTitleAt(rc.color);
		// The label is built only when special mode is on and the label has text; otherwise it
		// stays null, and drawOverlay and scale then place and draw nothing.
		if(shape.isSpecialEnabled() && lbl != null && lbl.getText() != null)
		{
			label = ((ShapeElement)shape.model.get(9)).copy();
			label = label.copy();
			// The visible flag decides whether the text goes in as formula text or as display
			// text.
			if(lbl.visible) label.setFormulaText(lbl.getText());
			else label.setDisplayText(lbl.getText());
			label.setLabel(lbl.serialize());
			label.createView(rc.resources, 51);
		}
		else label = null;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public ShapeElement getSubtitle() {
		return label;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void drawOverlay(Canvas canvas) {
		if(!isVisible()) return;
		if(!shape.isSpecialEnabled()) return;
		// visible7 is also checked by scale, draw and drawLabels, so clearing it hides the whole
		// box and its label.
		if(!visible7) return;

		if(label != null)
		{
			// The alignment code is read from lineWidth. Codes 1-9 pick an anchor and a vertical
			// offset, and 10 adds a leader line.
			int alignment = lineWidth;
			// mirror the alignment when selected
			if(selected)
			{
				// Mirroring swaps 1 and 9, 2 and 8, and so on, and leaves 5 and 10 unchanged. Any
				// other value becomes 9.
				switch(alignment)
				{
				case 1: alignment = 9; break;
				case 2: alignment = 8; break;
				case 3: alignment = 7; break;
				case 4: alignment = 6; break;
				case 5: alignment = 5; break;
				case 6: alignment = 4; break;
				case 7: alignment = 3; break;
				case 8: alignment = 2; break;
				case 9: alignment = 1; break;
				case 10: alignment = 10; break;
				default: alignment = 9; break;
				}
			}
			// 1-3: face through vertices 0, 1, 4, 5; 4-6: box centre; 7-9: face through vertices 2, 3, 6, 7
			switch(alignment)
			{
			case 1:
				// The left position is the mean x of vertices 0, 1, 4 and 5, for example
				// (10+30+14+34)/4 = 22. Codes 1, 4 and 7 lift the label by its full top edge, 2, 5
				// and 8 by half of it, and 3, 6 and 9 not at all.
				label.setLeft((pts2[0]+pts2[12]+pts2[3]+pts2[15])/4.0);
				label.setTop((pts2[1]+pts2[13]+pts2[4]+pts2[16])/4.0-label.getTopEdge());
				break;
			case 2:
				label.setLeft((pts2[0]+pts2[12]+pts2[3]+pts2[15])/4.0);
				label.setTop((pts2[1]+pts2[13]+pts2[4]+pts2[16])/4.0-label.getTopEdge()/2.0);
				break;
			case 3:
				label.setLeft((pts2[0]+pts2[12]+pts2[3]+pts2[15])/4.0);
				label.setTop((pts2[1]+pts2[13]+pts2[4]+pts2[16])/4.0);
				break;
			case 4:
				// The centre is the mean of all eight vertex x values (indices 0, 3, …, 21), and
				// below of all eight y values.
				label.setLeft((pts2[0]+pts2[12]+pts2[3]+pts2[15]+pts2[9]+pts2[21]+pts2[18]+pts2[6])/8.0);
				label.setTop((pts2[1]+pts2[13]+pts2[4]+pts2[16]+pts2[10]+pts2[22]+pts2[19]+pts2[7])/8.0-label.getTopEdge());
				break;
			case 5:
				label.setLeft((pts2[0]+pts2[12]+pts2[3]+pts2[15]+pts2[9]+pts2[21]+pts2[18]+pts2[6])/8.0);
				label.setTop((pts2[1]+pts2[13]+pts2[4]+pts2[16]+pts2[10]+pts2[22]+pts2[19]+pts2[7])/8.0-label.getTopEdge()/2.0);
				break;
			case 6:
				label.setLeft((pts2[0]+pts2[12]+pts2[3]+pts2[15]+pts2[9]+pts2[21]+pts2[18]+pts2[6])/8.0);
				label.setTop((pts2[1]+pts2[13]+pts2[4]+pts2[16]+pts2[10]+pts2[22]+pts2[19]+pts2[7])/8.0);
				break;
			case 7:
				label.setLeft((pts2[9]+pts2[21]+pts2[18]+pts2[6])/4.0);
				label.setTop((pts2[10]+pts2[22]+pts2[19]+pts2[7])/4.0-label.getTopEdge());
				break;
			case 8:
				label.setLeft((pts2[9]+pts2[21]+pts2[18]+pts2[6])/4.0);
				label.setTop((pts2[10]+pts2[22]+pts2[19]+pts2[7])/4.0-label.getTopEdge()/2.0);
				break;
			case 9:
				label.setLeft((pts2[9]+pts2[21]+pts2[18]+pts2[6])/4.0);
				label.setTop((pts2[10]+pts2[22]+pts2[19]+pts2[7])/4.0);
				break;
			case 10:
				double topEdge = 0;
				double barFill = shape.getBarFill();
				double barScale = shape.getBarScale();
				double labelX,labelY;
				// When selected, the anchor moves to the far face and the bar offsets are negated,
				// so the label goes the other way; topEdge then stays 0. Example: labelY 100,
				// topEdge 12, barFill 5, barScale 3 gives top 80 unselected, and labelY+8 from the
				// far face when selected.
				if(selected)
				{
					labelX = (pts2[9]+pts2[21]+pts2[18]+pts2[6])/4.0;
					labelY = (pts2[10]+pts2[22]+pts2[19]+pts2[7])/4.0;
					barFill *= -1; barScale *= -1;
				}
				else
				{
					labelX = (pts2[0]+pts2[12]+pts2[3]+pts2[15])/4.0;
					labelY = (pts2[1]+pts2[13]+pts2[4]+pts2[16])/4.0;
					topEdge = label.getTopEdge();
				}
				label.setLeft(labelX);
				label.setTop(labelY-topEdge-barFill-barScale);
				// draw the leader line up to the label
				OZ.rgb(0, 0, 0);
				// The leader uses the box colour when the shape uses area colour, otherwise the
				// shape's bar colour.
				int barColor = shape.usesAreaColor() ? color : shape.getBarColor();
				// The rectangle has equal left and right x values, so it spans a vertical segment
				// from the anchor to the label offset.
				new ClippedRect(new OZRect(labelX,labelY,labelX,labelY-barFill-barScale), barColor, this.shape,
						shape.getFlagCl()).draw(canvas);
				break;
			default:
				// After mirroring, any unknown code has become 9, so this branch only runs for
				// unselected boxes with a code outside 1-10.
				label.setLeft((pts2[0]+pts2[12]+pts2[3]+pts2[15])/4.0);
				label.setTop((pts2[1]+pts2[13]+pts2[4]+pts2[16])/4.0-label.getTopEdge());
				break;
			}
			label.drawOverlay(canvas);
		}
	}
	
	// fills the outline through the six given vertices
	private void drawPolygon(Canvas canvas, OZPoint[] pts, int p0, int p1, int p2, int p3, int p4, int p5)
	{
		// Copies only x and y of each vertex (index*3 and index*3+1) into the reused points; the
		// depth value is ignored.
		pts[0].x = pts2[p0*3];
		pts[0].y = pts2[p0*3+1];
		pts[1].x = pts2[p1*3];
		pts[1].y = pts2[p1*3+1];
		pts[2].x = pts2[p2*3];
		pts[2].y = pts2[p2*3+1];
		pts[3].x = pts2[p3*3];
		pts[3].y = pts2[p3*3+1];
		pts[4].x = pts2[p4*3];
		pts[4].y = pts2[p4*3+1];
		pts[5].x = pts2[p5*3];
		pts[5].y = pts2[p5*3+1];
		canvas.fillPolygon(pts, 6);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ChartElement scale(double offsetX, double offsetY) {
		// Same guards as drawOverlay, but a null result is returned instead of drawing nothing.
		if(!isVisible()) return null;
		if(!shape.isSpecialEnabled()) return null;
		if(!visible7) return null;

		if(label != null)
		{
			int alignment = lineWidth;
			// mirror the alignment when selected
			if(selected)
			{
				// This mirror table and the placement below repeat drawOverlay; both must change
				// together or the drawn and the reported label positions diverge.
				switch(alignment)
				{
				case 1: alignment = 9; break;
				case 2: alignment = 8; break;
				case 3: alignment = 7; break;
				case 4: alignment = 6; break;
				case 5: alignment = 5; break;
				case 6: alignment = 4; break;
				case 7: alignment = 3; break;
				case 8: alignment = 2; break;
				case 9: alignment = 1; break;
				case 10: alignment = 10; break;
				default: alignment = 9; break;
				}
			}
			// 1-3: face through vertices 0, 1, 4, 5; 4-6: box centre; 7-9: face through vertices 2, 3, 6, 7
			switch(alignment)
			{
			case 1:
				label.setLeft((pts2[0]+pts2[12]+pts2[3]+pts2[15])/4.0);
				label.setTop((pts2[1]+pts2[13]+pts2[4]+pts2[16])/4.0-label.getTopEdge());
				break;
			case 2:
				label.setLeft((pts2[0]+pts2[12]+pts2[3]+pts2[15])/4.0);
				label.setTop((pts2[1]+pts2[13]+pts2[4]+pts2[16])/4.0-label.getTopEdge()/2.0);
				break;
			case 3:
				label.setLeft((pts2[0]+pts2[12]+pts2[3]+pts2[15])/4.0);
				label.setTop((pts2[1]+pts2[13]+pts2[4]+pts2[16])/4.0);
				break;
			case 4:
				label.setLeft((pts2[0]+pts2[12]+pts2[3]+pts2[15]+pts2[9]+pts2[21]+pts2[18]+pts2[6])/8.0);
				label.setTop((pts2[1]+pts2[13]+pts2[4]+pts2[16]+pts2[10]+pts2[22]+pts2[19]+pts2[7])/8.0-label.getTopEdge());
				break;
			case 5:
				label.setLeft((pts2[0]+pts2[12]+pts2[3]+pts2[15]+pts2[9]+pts2[21]+pts2[18]+pts2[6])/8.0);
				label.setTop((pts2[1]+pts2[13]+pts2[4]+pts2[16]+pts2[10]+pts2[22]+pts2[19]+pts2[7])/8.0-label.getTopEdge()/2.0);
				break;
			case 6:
				label.setLeft((pts2[0]+pts2[12]+pts2[3]+pts2[15]+pts2[9]+pts2[21]+pts2[18]+pts2[6])/8.0);
				label.setTop((pts2[1]+pts2[13]+pts2[4]+pts2[16]+pts2[10]+pts2[22]+pts2[19]+pts2[7])/8.0);
				break;
			case 7:
				label.setLeft((pts2[9]+pts2[21]+pts2[18]+pts2[6])/4.0);
				label.setTop((pts2[10]+pts2[22]+pts2[19]+pts2[7])/4.0-label.getTopEdge());
				break;
			case 8:
				label.setLeft((pts2[9]+pts2[21]+pts2[18]+pts2[6])/4.0);
				label.setTop((pts2[10]+pts2[22]+pts2[19]+pts2[7])/4.0-label.getTopEdge()/2.0);
				break;
			case 9:
				label.setLeft((pts2[9]+pts2[21]+pts2[18]+pts2[6])/4.0);
				label.setTop((pts2[10]+pts2[22]+pts2[19]+pts2[7])/4.0);
				break;
			case 10:
				double topEdge = 0;
				double barFill = shape.getBarFill();
				double barScale = shape.getBarScale();
				double labelX,labelY;
				if(selected)
				{
					labelX = (pts2[9]+pts2[21]+pts2[18]+pts2[6])/4.0;
					labelY = (pts2[10]+pts2[22]+pts2[19]+pts2[7])/4.0;
					barFill *= -1; barScale *= -1;
				}
				else
				{
					labelX = (pts2[0]+pts2[12]+pts2[3]+pts2[15])/4.0;
					labelY = (pts2[1]+pts2[13]+pts2[4]+pts2[16])/4.0;
					topEdge = label.getTopEdge();
				}
				label.setLeft(labelX);
				label.setTop(labelY-topEdge-barFill-barScale);
				break;
			default:
				label.setLeft((pts2[0]+pts2[12]+pts2[3]+pts2[15])/4.0);
				label.setTop((pts2[1]+pts2[13]+pts2[4]+pts2[16])/4.0-label.getTopEdge());
				break;
			}
			// The positioned label's own translate result is returned; no leader line is drawn
			// here.
			return label.translate(offsetX, offsetY);
		}
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public double getSize() {
		// Averages the depth values of vertices 2, 3, 6 and 7, the face opposite the label's
		// default face; depths 4, 6, 4 and 6 give 5.0.
		return (0 + pts2[8] + pts2[11] + pts2[20] + pts2[23]) / 4.0;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onRebuilt() {
        // pts2 missing or count at most 7 clears visible7 before the series reference is looked
        // up.
        if (pts2 == null || count <= 7) visible7 = false;
		getSeriesRef();
        visible7 = true;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void draw(Canvas canvas) {
		int xref;
		
		if(!isVisible()) return;
		// A colour equal to this constant suppresses drawing; translate and contains make the same
		// check.
		if(color == -268435456) return;
        if (!visible7) return;
        
		xref = getXAxisRef();
        // A bar alpha below 255 makes drawFace paint the opposite faces first, so they show
        // through the translucent near faces.
        drawFace(canvas, xref, (shape.getBarAlpha() < 255));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void drawLabels(Canvas canvas) {
        if (!visible7) return;
        
		// The six points are allocated on each call and refilled by drawPolygon.
		OZPoint[] points = new OZPoint[6];
		for(int i=0; i<6; i++) points[i] = new OZPoint();
		// Each hexagon is the outline of the three faces meeting at vertex xref and skips that
		// vertex and the one diagonally opposite. For xref 0 it goes 3,2,1,5,4,7, leaving out 0
		// and 6. getXAxisRef returns only 0 to 7, so one case always matches.
		switch(getXAxisRef())
		{
		case 0:
			drawPolygon(canvas, points, 3,2,1,5,4,7);
			break;
		case 1:
			drawPolygon(canvas, points, 2,6,5,4,0,3);
			break;
		case 2:
			drawPolygon(canvas, points, 6,5,1,0,3,7);
			break;
		case 3:
			drawPolygon(canvas, points, 0,1,2,6,7,4);
			break;
		case 4:
			drawPolygon(canvas, points, 0,1,5,6,7,3);
			break;
		case 5:
			drawPolygon(canvas, points, 4,0,1,2,6,7);
			break;
		case 6:
			drawPolygon(canvas, points, 5,1,2,3,7,4);
			break;
		case 7:
			drawPolygon(canvas, points, 3,2,6,5,4,0);
			break;
		}
		points = new OZPoint[0];
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ChartElement translate(double offsetX, double offsetY) {
		if(!isVisible()) return null;
		if(color == -268435456) return null;
        
		// Tests the same three faces that drawFace paints for this vertex index, and returns this
		// on the first face containing the point.
		switch(getXAxisRef())
		{
		case 0:
			// setQuad overwrites the shared quad field, so each test must follow its own setQuad
			// call.
			super.setQuad(4,7,3,0);
			if(Polygon.containsPointOf(offsetX, offsetY, quad, 4)) return this;
			super.setQuad(4,5,1,0);
			if(Polygon.containsPointOf(offsetX, offsetY, quad, 4)) return this;
			super.setQuad(1,2,3,0);
			if(Polygon.containsPointOf(offsetX, offsetY, quad, 4)) return this;
			break;
		case 1:
			super.setQuad(4,5,1,0);
			if(Polygon.containsPointOf(offsetX, offsetY, quad, 4)) return this;
			super.setQuad(5,6,2,1);
			if(Polygon.containsPointOf(offsetX, offsetY, quad, 4)) return this;
			super.setQuad(1,2,3,0);
			if(Polygon.containsPointOf(offsetX, offsetY, quad, 4)) return this;
			break;
		case 2:
			super.setQuad(6,2,3,7);
			if(Polygon.containsPointOf(offsetX, offsetY, quad, 4)) return this;
			super.setQuad(5,6,2,1);
			if(Polygon.containsPointOf(offsetX, offsetY, quad, 4)) return this;
			super.setQuad(1,2,3,0);
			if(Polygon.containsPointOf(offsetX, offsetY, quad, 4)) return this;
			break;
		case 3:
			super.setQuad(4,7,3,0);
			if(Polygon.containsPointOf(offsetX, offsetY, quad, 4)) return this;
			super.setQuad(6,2,3,7);
			if(Polygon.containsPointOf(offsetX, offsetY, quad, 4)) return this;
			super.setQuad(1,2,3,0);
			if(Polygon.containsPointOf(offsetX, offsetY, quad, 4)) return this;
			break;
		case 4:
			super.setQuad(4,5,1,0);
			if(Polygon.containsPointOf(offsetX, offsetY, quad, 4)) return this;
			super.setQuad(5,6,7,4);
			if(Polygon.containsPointOf(offsetX, offsetY, quad, 4)) return this;
			super.setQuad(4,7,3,0);
			if(Polygon.containsPointOf(offsetX, offsetY, quad, 4)) return this;
			break;
		case 5:
			super.setQuad(4,5,1,0);
			if(Polygon.containsPointOf(offsetX, offsetY, quad, 4)) return this;
			super.setQuad(5,6,2,1);
			if(Polygon.containsPointOf(offsetX, offsetY, quad, 4)) return this;
			super.setQuad(5,6,7,4);
			if(Polygon.containsPointOf(offsetX, offsetY, quad, 4)) return this;
			break;
		case 6:
			super.setQuad(5,6,7,4);
			if(Polygon.containsPointOf(offsetX, offsetY, quad, 4)) return this;
			super.setQuad(5,6,2,1);
			if(Polygon.containsPointOf(offsetX, offsetY, quad, 4)) return this;
			super.setQuad(6,2,3,7);
			if(Polygon.containsPointOf(offsetX, offsetY, quad, 4)) return this;
			break;
		case 7:
			super.setQuad(5,6,7,4);
			if(Polygon.containsPointOf(offsetX, offsetY, quad, 4)) return this;
			super.setQuad(4,7,3,0);
			if(Polygon.containsPointOf(offsetX, offsetY, quad, 4)) return this;
			super.setQuad(6,2,3,7);
			if(Polygon.containsPointOf(offsetX, offsetY, quad, 4)) return this;
			break;
		}
		
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean contains(OZRect rect) {
		if(!isVisible()) return false;
		if(color == -268435456) return false;

		// every visible face has to pass the test
		switch(getXAxisRef())
		{
		case 0:
			super.setQuad(4,7,3,0);
			if(!Polygon.isInsideRectOf(rect, quad, 4)) return false;
			super.setQuad(4,5,1,0);
			if(!Polygon.isInsideRectOf(rect, quad, 4)) return false;
			super.setQuad(1,2,3,0);
			if(!Polygon.isInsideRectOf(rect, quad, 4)) return false;
			break;
		case 1:
			super.setQuad(4,5,1,0);
			if(!Polygon.isInsideRectOf(rect, quad, 4)) return false;
			super.setQuad(5,6,2,1);
			if(!Polygon.isInsideRectOf(rect, quad, 4)) return false;
			super.setQuad(1,2,3,0);
			if(!Polygon.isInsideRectOf(rect, quad, 4)) return false;
			break;
		case 2:
			super.setQuad(6,2,3,7);
			if(!Polygon.isInsideRectOf(rect, quad, 4)) return false;
			super.setQuad(5,6,2,1);
			if(!Polygon.isInsideRectOf(rect, quad, 4)) return false;
			super.setQuad(1,2,3,0);
			if(!Polygon.isInsideRectOf(rect, quad, 4)) return false;
			break;
		case 3:
			super.setQuad(4,7,3,0);
			if(!Polygon.isInsideRectOf(rect, quad, 4)) return false;
			super.setQuad(6,2,3,7);
			if(!Polygon.isInsideRectOf(rect, quad, 4)) return false;
			super.setQuad(1,2,3,0);
			if(!Polygon.isInsideRectOf(rect, quad, 4)) return false;
			break;
		case 4:
			super.setQuad(4,5,1,0);
			if(!Polygon.isInsideRectOf(rect, quad, 4)) return false;
			super.setQuad(5,6,7,4);
			if(!Polygon.isInsideRectOf(rect, quad, 4)) return false;
			super.setQuad(4,7,3,0);
			if(!Polygon.isInsideRectOf(rect, quad, 4)) return false;
			break;
		case 5:
			super.setQuad(4,5,1,0);
			if(!Polygon.isInsideRectOf(rect, quad, 4)) return false;
			super.setQuad(5,6,2,1);
			if(!Polygon.isInsideRectOf(rect, quad, 4)) return false;
			super.setQuad(5,6,7,4);
			if(!Polygon.isInsideRectOf(rect, quad, 4)) return false;
			break;
		case 6:
			super.setQuad(5,6,7,4);
			if(!Polygon.isInsideRectOf(rect, quad, 4)) return false;
			super.setQuad(5,6,2,1);
			if(!Polygon.isInsideRectOf(rect, quad, 4)) return false;
			super.setQuad(6,2,3,7);
			if(!Polygon.isInsideRectOf(rect, quad, 4)) return false;
			break;
		case 7:
			super.setQuad(5,6,7,4);
			if(!Polygon.isInsideRectOf(rect, quad, 4)) return false;
			super.setQuad(4,7,3,0);
			if(!Polygon.isInsideRectOf(rect, quad, 4)) return false;
			super.setQuad(6,2,3,7);
			if(!Polygon.isInsideRectOf(rect, quad, 4)) return false;
			break;
		// getXAxisRef returns only 0 to 7, so this branch is not reached from the call above.
		default:
			return false;
		}
		
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getStyleFlags() {
		// A fixed flag value; no state of the box changes it.
		return 12288;
	}

	/**
	 * Draws the faces of the box that belong to the given vertex index.
	 * 
	 * @param canvas the canvas to paint on
	 * @param xref the index of the vertex with the greatest depth
	 * @param outline whether to draw the opposite faces first
	 */
	protected void drawFace(Canvas canvas, int xref, boolean outline) {
		// Flat mode paints all six faces in the base colour and returns before xref or outline are
		// consulted.
		if(shape.isFlat())
		{
			drawQuad(canvas, 1,2,3,0, this.color);
			drawQuad(canvas, 4,5,1,0, this.color);
			drawQuad(canvas, 4,7,3,0, this.color);
			drawQuad(canvas, 5,6,2,1, this.color);
			drawQuad(canvas, 4,5,6,7, this.color);
			drawQuad(canvas, 6,2,3,7, this.color);
			return;
		}
		switch(xref)
		{
		case 0:
			// With outline set, the three faces of the diagonally opposite vertex are painted
			// first (0↔6, 1↔7, 2↔4, 3↔5). Passing false stops the recursion after one level. Face
			// 0,1,2,3 takes the base colour, face 0,1,4,5 the light shade, face 2,3,6,7
			// adjustShade(…, 2), and the rest the dark shade.
			if(outline) drawFace(canvas, 6, false); // recursive call
			drawQuad(canvas, 1,2,3,0, this.color);
			drawQuad(canvas, 4,5,1,0, OZ.getLightShade(this.color));
			drawQuad(canvas, 4,7,3,0, OZ.getDarkShade(this.color));
			break;
		case 1:
			if(outline) drawFace(canvas, 7, false); // recursive call
			drawQuad(canvas, 1,2,3,0, this.color);
			drawQuad(canvas, 5,6,2,1, OZ.getDarkShade(this.color));
			drawQuad(canvas, 4,5,1,0, OZ.getLightShade(this.color));
			break;
		case 2:
			if(outline) drawFace(canvas, 4, false); // recursive call
			drawQuad(canvas, 1,2,3,0, this.color);
			drawQuad(canvas, 5,6,2,1, OZ.getDarkShade(this.color));
			drawQuad(canvas, 6,2,3,7, OZ.adjustShade(this.color, 2));
			break;
		case 3:
			if(outline) drawFace(canvas, 5, false); // recursive call
			drawQuad(canvas, 1,2,3,0, this.color);
			drawQuad(canvas, 6,2,3,7, OZ.adjustShade(this.color, 2));
			drawQuad(canvas, 4,7,3,0, OZ.getDarkShade(this.color));
			break;
		case 4:
			if(outline) drawFace(canvas, 2, false); // recursive call
			drawQuad(canvas, 4,7,3,0, OZ.getDarkShade(this.color));
			drawQuad(canvas, 5,6,7,4, OZ.getDarkShade(this.color));
			drawQuad(canvas, 4,5,1,0, OZ.getLightShade(this.color));
			break;
		case 5:
			if(outline) drawFace(canvas, 3, false); // recursive call
			drawQuad(canvas, 5,6,7,4, OZ.getDarkShade(this.color));
			drawQuad(canvas, 5,6,2,1, OZ.getDarkShade(this.color));
			drawQuad(canvas, 4,5,1,0, OZ.getLightShade(this.color));
			break;
		case 6:
			if(outline) drawFace(canvas, 0, false); // recursive call
			drawQuad(canvas, 6,2,3,7, OZ.adjustShade(this.color, 2));
			drawQuad(canvas, 5,6,2,1, OZ.getDarkShade(this.color));
			drawQuad(canvas, 5,6,7,4, OZ.getDarkShade(this.color));
			break;
		case 7:
			if(outline) drawFace(canvas, 1, false); // recursive call
			drawQuad(canvas, 6,2,3,7, OZ.adjustShade(this.color, 2));
			drawQuad(canvas, 4,7,3,0, OZ.getDarkShade(this.color));
			drawQuad(canvas, 5,6,7,4, OZ.getDarkShade(this.color));
			break;
		}
	}
	
	/**
	 * Draws the specified plane of the box
	 * 
	 * @param canvas the canvas to paint on
	 * @param p0 first point
	 * @param p1 second point
	 * @param p2 third point
	 * @param p3 fourth point
	 * @param color the color used to paint the quad
	 */
	protected void drawQuad(Canvas canvas, int p0, int p1, int p2, int p3, int color)
	{
		// Loads the shared quad field from the four vertex indices; drawFace relies on drawQuad
		// overwriting it for each face.
		super.setQuad(p0,p1,p2,p3);
		if(shape.isFlat())
			fillPolygon(canvas,quad,4,color);
		else {
			// Non-flat faces are filled with the shape's bar alpha.
			int alpha = shape.getBarAlpha();
			canvas.fillPolygonAlpha(quad, 4, color, alpha);
			if(shape.isOutlined())
			{
				// When outlined, the OZ.blendAlpha result of the colour and the outline depth is
				// passed to an opaque fill over the same quad.
				alpha = OZ.blendAlpha(color, shape.getOutlineColorDepth());
				fillPolygonOpaque(canvas,quad,4,alpha);
			}
		}
	}

	/**
	 * Returns the index of the vertex with the greatest depth value.
	 * 
	 * @return the vertex index
	 */
	protected int getXAxisRef() {
		int xref = 0;
		double az = pts2[2];
		
		// find the vertex with the greatest depth value
		for(int i=1; i<8; i++) {
			// The <= comparison lets ties go to the higher index: if vertices 3 and 6 share the
			// largest depth value, 6 is returned.
			if (az <= pts2[i*3+2]) {
				xref = i;
				az = pts2[i*3+2];
			}
		}
		return xref;
	}
}
