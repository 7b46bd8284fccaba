/*
 * Models one slice of a pie or ring with depth. The constructor turns its bounds, angles,
 * thickness and innerRatio into two cut-face quadrilaterals and a sortDepth value, and draw paints
 * the cut faces, the curved outer and inner walls and the top face from them. Angles are in
 * degrees, counterclockwise from the right, with y flipped so that 90 is the top of the ellipse on
 * screen and 270 the bottom. A slice may be split into pieces linked through the three neighbor
 * fields, and parent, visibility, override text and translate2 are forwarded to them. translate
 * hit-tests the same geometry, and intersects tests a box grown by the thickness.
 */
package app.client.shape.chart;

import collections.OZ;
import oz.client.OZRect;
import oz.client.OZPoint;
import oz.client.Point2D2;
import oz.client.render.Canvas;
import app.client.shape.ChartModel;
import oz.util.HatchRenderer;

public class PieSlice extends LabeledChartShape {
	/**
	 * Other pieces of the same slice. When sideMask is not 0, the top face is drawn over the angle
	 * range they extend, and each non-null one receives forwarded calls.
	 */
	public PieSlice startNeighbor, endNeighbor;
	public PieSlice outerNeighbor;
	/**
	 * The constructor normalizes this to 0..359, but sweepAngle is left as given, so
	 * startAngle+sweepAngle can exceed 360 and the drawing code splits such arcs at 360 and at
	 * 540.
	 */
	private int startAngle;
	private int sweepAngle;
	/**
	 * Cut-face quadrilaterals at the start and end angles, held in absolute coordinates in the
	 * order inner top, inner bottom, outer bottom, outer top.
	 */
	private Polygon startEdge, endEdge;
	/**
	 * Chooses which cut faces this piece paints: 0 paints both, 1 only the start face, 3 only the
	 * end face, and any other value neither. With 0 the piece also draws its own top face range.
	 */
	private double sideMask;
	private double thickness;
	/**
	 * Vertical offset below the centre that the constructor assigns from the slice's position;
	 * getSortDepth returns it.
	 */
	double sortDepth;
	/**
	 * Fraction of the radius taken by the ring. The hole's half-axes are (1 - innerRatio) times
	 * the outer ones, so 1 gives a solid pie and any value below 1 makes draw add inner wall arcs.
	 */
	private double innerRatio;
	public PieSlice(int id, DataLabel label, OZRect bounds, double thickness, int startAngle, int sweepAngle, double innerRatio, double sideMask, int z_order, ChartModel attr) {
		super(id, bounds, z_order, attr, label, 0);
		this.startAngle = startAngle;
		this.sweepAngle = sweepAngle;
		this.thickness = thickness;
		this.sideMask = sideMask;
		this.innerRatio = innerRatio;

		// Brings startAngle into 0..359 so the cardinal-angle checks below can match it; for
		// example -30 becomes 330 and 720 becomes 0.
		while (this.startAngle>=360) {
			this.startAngle-=360;
		}
		while (this.startAngle<0) {
			this.startAngle+=360;
		}

		OZPoint center = this.bounds.getCenter();
		Point2D2 size = this.bounds.getSize();
		double toRad = 0.017453292519943295;
		double startAngle0 = this.startAngle * toRad;
		double fullAngle = this.sweepAngle * toRad;
		double scos = Math.cos(startAngle0),
					 ecos = Math.cos(startAngle0+fullAngle);
		// sin is taken as exactly 0 at 0, 180 and 360 degrees
		double ssin=0, esin=0;

		// Math.sin of a multiple of pi returns a tiny nonzero value such as 1.2e-16 rather than 0,
		// so these angles are matched explicitly.
		if (this.startAngle!=0 && this.startAngle!=180 &&
				this.startAngle!=360) {
			ssin = Math.sin(startAngle0);
		}
		if (this.startAngle+this.sweepAngle!=0 && this.startAngle+this.sweepAngle!=180 &&
				this.startAngle+this.sweepAngle!=360) {
			esin = Math.sin(startAngle0+fullAngle);
		}

		// sint and eint are the heights of the outer rim above the centre at the two angles; the
		// corners subtract them because screen y grows downward.
		double sint = ssin*(size.y)/2,
					 eint = esin*(size.y)/2;
		// Corner 0 lies on the inner ellipse and corner 3 on the outer one, and corners 1 and 2
		// repeat them thickness lower. Example: bounds 200 by 100 centred at (100,50), innerRatio
		// 1, start 0 and thickness 10 give (100,50), (100,60), (200,60), (200,50).
		OZPoint corners[] = {
			new OZPoint(center.x+scos*(size.x-size.x*this.innerRatio)/2, center.y-ssin*(size.y-size.y*this.innerRatio)/2),
			null,
			null,
			new OZPoint(center.x+scos*(size.x)/2, center.y-sint)
		};
		corners[1] = new OZPoint(corners[0].x,corners[0].y+this.thickness);
		corners[2] = new OZPoint(corners[3].x,corners[3].y+this.thickness);
		startEdge = new Polygon(corners, corners.length);

		OZPoint corners2[] = {
			new OZPoint(center.x+ecos*(size.x-size.x*this.innerRatio)/2, center.y-esin*(size.y-size.y*this.innerRatio)/2),
			null,
			null,
			new OZPoint(center.x+ecos*(size.x)/2, center.y-eint)
		};
		corners2[1] = new OZPoint(corners2[0].x,corners2[0].y+this.thickness);
		corners2[2] = new OZPoint(corners2[3].x,corners2[3].y+this.thickness);
		endEdge = new Polygon(corners2, corners2.length);
		// A slice ending after 180 that crosses 270 gets size.y/2, the bottom of the rim. A slice
		// ending by 180 that crosses 90 gets -size.y/2, the top of the rim. Any other slice gets
		// the mean downward offset of its two end points. Example: height 100, start 200, sweep 40
		// gives (17.1 + 43.3) / 2 = 30.2.
		if (this.startAngle+this.sweepAngle>180) {
			if (this.startAngle<=270 && this.startAngle+this.sweepAngle>=270) {
				this.sortDepth = size.y/2;
			} else {
				this.sortDepth = (sint*-1+eint*-1)/2;
			}
		} else {
			if (this.startAngle<=90 && this.startAngle+this.sweepAngle>=90) {
				this.sortDepth = size.y/2*-1;
			} else {
				this.sortDepth = (sint+eint)/-2;
			}
		}
	}
	/**
	 * Each linked piece receives the same parent.
	 */
	@Override
	public void setParent(ChartPiece parent) {
		super.setParent(parent);
		if (startNeighbor!=null) {
			startNeighbor.setParent(parent);
		}
		if (endNeighbor!=null) {
			endNeighbor.setParent(parent);
		}
		if (outerNeighbor!=null) {
			outerNeighbor.setParent(parent);
		}
	}
	/**
	 * Keeps linked pieces in step with this one, so hiding any piece hides the whole slice.
	 */
	@Override
	public void setVisible(boolean isVisible) {
		super.setVisible(isVisible);
		if (startNeighbor!=null) {
			startNeighbor.setVisible(isVisible);
		}
		if (endNeighbor!=null) {
			endNeighbor.setVisible(isVisible);
		}
		if (outerNeighbor!=null) {
			outerNeighbor.setVisible(isVisible);
		}
	}
	/**
	 * Paints in one of two modes. A shadowed group uses the plain color with no alpha and returns
	 * early. Otherwise the parts a solid slice would hide are painted first, then the cut faces,
	 * the outer wall, the inner wall and the top face, in that order.
	 */
	@Override
	public void draw(Canvas g) {
		if (!isVisible()) {
			return;
		}
		// -268435456 marks a hollow shape
		if (this.color==-268435456 ||sweepAngle==0) {
			return;
		}
		boolean visited = false;
		int _a = 0, _b = 0;
		// In the shadowed mode the cut faces, the thickness-deep arc bands and the top face all
		// use color with no alpha, hatching or band outline, and the method returns before the
		// layered code below.
		if (shape.isGroupShadowed()) {
			// A full circle has no cut faces, so both quadrilaterals are skipped.
			if (this.sweepAngle<360) {
				if (this.sideMask==1||this.sideMask==0) {
					drawPolygonFilled(g, this.startEdge.getPoints(),
														this.startEdge.getCount(), this.color);
				}
				if (this.sideMask==3||this.sideMask==0) {
					drawPolygonFilled(g, this.endEdge.getPoints(),
														this.endEdge.getCount(), this.color);
				}
			}
			// For the top face, a piece with sideMask 0 uses its own range. Otherwise the range
			// starts at startNeighbor's start and adds its sweep and endNeighbor's, or else is
			// extended by outerNeighbor. Example: startNeighbor 30/20, this sweep 40 and
			// endNeighbor sweep 10 give _a 30 and _b 70. When no branch matches, no band or top
			// face is drawn.
			if (this.sideMask==0) {
				_a = this.startAngle;
				_b = this.sweepAngle;
				visited = true;
			} else if (this.startNeighbor!=null) {
				_a = this.startNeighbor.startAngle;
				_b = this.sweepAngle+this.startNeighbor.sweepAngle;
				if (this.endNeighbor!=null) {
					_b+=this.endNeighbor.sweepAngle;
				}
				visited = true;
			} else if (this.outerNeighbor!=null) {
				_a = (this.outerNeighbor.startAngle!=0)
						 ?this.outerNeighbor.startAngle : this.startAngle;
				_b = this.sweepAngle+this.outerNeighbor.sweepAngle;
				visited = true;
			}
			if (visited) {
				// A sweep of 360 or more fills only 180..360, the lower half on screen, instead of
				// starting wherever _a happens to be.
				if (this.sweepAngle>=360) {
					g.fillArc(this.bounds.left,this.bounds.top,
										this.bounds.right, this.bounds.bottom,
										180,180,this.thickness, this.color);
				} else {
					g.fillArc(this.bounds.left,this.bounds.top,
										this.bounds.right, this.bounds.bottom,
										_a,_b,this.thickness, this.color);
				}
				// The inner ellipse is inset by innerRatio/2 of the width and height on each side,
				// which matches the inner corners built in the constructor. Example: width 200 and
				// innerRatio 0.4 inset 40 per side, leaving 120.
				if (this.innerRatio<1) {
					double	inner_dw = this.bounds.getWidth()*this.innerRatio/2,
						inner_dh = (this.bounds.getHeight())*this.innerRatio/2;

					if (this.sweepAngle>=360) {
						g.fillArc(this.bounds.left+inner_dw,this.bounds.top+inner_dh,
											this.bounds.right-inner_dw, this.bounds.bottom-inner_dh,
											180,180,this.thickness, this.color);
					} else {
						g.fillArc(this.bounds.left+inner_dw,this.bounds.top+inner_dh,
											this.bounds.right-inner_dw, this.bounds.bottom-inner_dh,
											_a,_b,this.thickness, this.color);
					}
				}
				// Drawn after the bands so the top face lies over them.
				g.drawArc(this.bounds.left, this.bounds.top,
									this.bounds.right, this.bounds.bottom,
									_a,_b,
									this.innerRatio, this.color);
			}
			return;
		}
		// getCellWidth supplies the alpha for every translucent fill below, and a negative value
		// is shifted up by 255, so -55 becomes 200. Only a value below 255 enables the translucent
		// back-part pass.
		int avg = shape.getCellWidth();
		if (avg<0) {
			avg+=255;
		}
		int _rgb = OZ.toRgb(this.color);
		double toRad = 0.017453292519943295; // pi/180, degrees to radians
		double startAngle0 = this.startAngle * toRad;
		double fullAngle = this.sweepAngle * toRad;
		// The signs of these values decide which cut faces are painted and in what order. Cardinal
		// angles are forced to exactly 0 so that a result like cos(90°) ≈ 6e-17 cannot tip a >= or
		// <= test.
		double s = 0.0, e = 0.0, scos = 0.0, ecos = 0.0;
		s = this.startAngle==0||this.startAngle==180||this.startAngle==360 ?
			0.0:Math.sin(startAngle0);
		e = this.startAngle+this.sweepAngle==0||this.startAngle+this.sweepAngle==180||
				this.startAngle+this.sweepAngle==360 ?
			0.0:Math.sin(startAngle0+fullAngle);
		scos = this.startAngle==90||this.startAngle==270 ?
			0.0:Math.cos(startAngle0);
		ecos = this.startAngle+this.sweepAngle==90||this.startAngle+this.sweepAngle==270 ?
			0.0:Math.cos(startAngle0+fullAngle);
		// Translucent pass on a color canvas: the parts the opaque pass leaves out are painted
		// first so they show through the later faces. These are the base ellipse one thickness
		// down, the cut faces with the opposite cos sign, the outer band within 0..180 and the
		// inner band within 180..360.
		if (avg<255 && !g.isMonochrome()) {
			// base ellipses:
			visited = false;
			_a=0;
			_b=0;
			// This uses the same top-face range selection as in the shadowed branch.
			if (this.sideMask==0) {
				_a = this.startAngle;
				_b = this.sweepAngle;
				visited = true;
			} else if (this.startNeighbor!=null) {
				_a = this.startNeighbor.startAngle;
				_b = this.sweepAngle+this.startNeighbor.sweepAngle;
				if (this.endNeighbor!=null) {
					_b+=this.endNeighbor.sweepAngle;
				}
				visited = true;
			} else if (this.outerNeighbor!=null) {
				_a = (this.outerNeighbor.startAngle!=0)
						 ?this.outerNeighbor.startAngle : this.startAngle;
				_b = this.sweepAngle+this.outerNeighbor.sweepAngle;
				visited = true;
			}
			if (visited) {
				int prevAlpha = avg;
				// Bounds are moved down by thickness to draw the base, then moved back. Leaving
				// them shifted would misplace every later arc and the hit test in translate.
				this.bounds.translate(0,this.thickness);
				g.drawArcAlpha(this.bounds.left, this.bounds.top,
					this.bounds.right, this.bounds.bottom,
					_a,					_b,					this.innerRatio,
					this.color,
					prevAlpha
				);
				// With bands enabled, the base outline is repeated in the band color, which is the
				// slice color with alpha taken from getCellY().
				if (this.shape.isBandEnabled() ||g.isMonochrome()) {
					int c = _rgb;

					c = g.isMonochrome() ? OZ.rgb(0,0,0): OZ.withAlpha(c,this.shape.getCellY());
					g.drawArc(this.bounds.left, this.bounds.top,
										this.bounds.right, this.bounds.bottom,
										_a,					_b,					this.innerRatio,
										c);

				}
				this.bounds.translate(0,-this.thickness);
			}
			// The opaque pass paints the start face only when cos >= 0 and the end face only when
			// cos <= 0, so the faces with the opposite signs are painted here.
			if ((this.sideMask==1||this.sideMask==0) &&
					scos<0) {
				g.fillPolygonAlpha(this.startEdge.getPoints(),
													this.startEdge.getCount(), _rgb,
													avg);
				if (this.shape.isBandEnabled()
					||g.isMonochrome()) {
					int col = _rgb;
					col = g.isMonochrome() ? OZ.rgb(0,0,0): OZ.withAlpha(col,this.shape.getCellY());
					drawPolygonFilled(g, this.startEdge.getPoints(),
						this.startEdge.getCount(), col);
				}
			}
			if ((this.sideMask==3||this.sideMask==0) &&
					ecos>0) {
				g.fillPolygonAlpha(this.endEdge.getPoints(),
													this.endEdge.getCount(), _rgb,
													avg);
				if (this.shape.isBandEnabled()
					||g.isMonochrome()) {
					int col = _rgb;
					col = g.isMonochrome() ? OZ.rgb(0,0,0): OZ.withAlpha(col,this.shape.getCellY());
					drawPolygonFilled(g, this.endEdge.getPoints(),
														this.endEdge.getCount(),col);
				}
			}
			// These are the outer band pieces inside 0..180, split at 180 and 360. Example: start
			// 150, sweep 240 (end 390) paints 150..180 and 0..30.
			if (this.startAngle+this.sweepAngle>360) {
				if (this.startAngle<180) {
					g.fillArcAlpha(this.bounds.left,this.bounds.top,
												this.bounds.right, this.bounds.bottom,
												this.startAngle,180-this.startAngle,this.thickness, _rgb,avg);
					g.fillArcAlpha(this.bounds.left,this.bounds.top,
												this.bounds.right, this.bounds.bottom,
												0,this.startAngle+this.sweepAngle-360,this.thickness, _rgb,avg);
				} else {
					if (this.startAngle+this.sweepAngle>360+180) {
						g.fillArcAlpha(this.bounds.left,this.bounds.top,
													this.bounds.right, this.bounds.bottom,
													0,180,this.thickness, _rgb,avg);
					} else {
						g.fillArcAlpha(this.bounds.left,this.bounds.top,
													this.bounds.right, this.bounds.bottom,
													0,this.startAngle+this.sweepAngle-360,this.thickness, _rgb,avg);
					}
				}
			} else {
				if (this.startAngle+this.sweepAngle>180) {
					if (this.startAngle<180) {
						g.fillArcAlpha(this.bounds.left,this.bounds.top,
													this.bounds.right, this.bounds.bottom,
													this.startAngle,180-this.startAngle,this.thickness, _rgb,avg);

					}
				} else {
					g.fillArcAlpha(this.bounds.left,this.bounds.top,
												this.bounds.right, this.bounds.bottom,
												this.startAngle,this.sweepAngle,this.thickness, _rgb,avg);
				}
			}
			// These are the inner band pieces inside 180..360. Example: start 200, sweep 200 (end
			// 400) paints 200..360 only.
			if (this.innerRatio<1) {
				double	inner_dw = this.bounds.getWidth()*this.innerRatio/2,
					inner_dh = (this.bounds.getHeight())*this.innerRatio/2;
				if (this.startAngle<180) {
					if (this.startAngle+this.sweepAngle>360) {
						g.fillArcAlpha(this.bounds.left+inner_dw,this.bounds.top+inner_dh,
													this.bounds.right-inner_dw, this.bounds.bottom-inner_dh,
													180,180,this.thickness, _rgb,avg);
					} else if (this.startAngle+this.sweepAngle>180) {
						g.fillArcAlpha(this.bounds.left+inner_dw,this.bounds.top+inner_dh,
													this.bounds.right-inner_dw, this.bounds.bottom-inner_dh,
													180,this.startAngle+this.sweepAngle-180,this.thickness, _rgb,avg);
					}
				} else {
					if (this.startAngle+this.sweepAngle>360+180) {
						g.fillArcAlpha(this.bounds.left+inner_dw,this.bounds.top+inner_dh,
													this.bounds.right-inner_dw, this.bounds.bottom-inner_dh,
													this.startAngle,360-this.startAngle,this.thickness, _rgb,avg);
						g.fillArcAlpha(this.bounds.left+inner_dw,this.bounds.top+inner_dh,
													this.bounds.right-inner_dw, this.bounds.bottom-inner_dh,
													180,this.startAngle+this.sweepAngle-360-180,this.thickness, _rgb,avg);
					} else if (this.startAngle+this.sweepAngle>360) {
						g.fillArcAlpha(this.bounds.left+inner_dw,this.bounds.top+inner_dh,
													this.bounds.right-inner_dw, this.bounds.bottom-inner_dh,
													this.startAngle,360-this.startAngle,this.thickness, _rgb,avg);
					} else {
						g.fillArcAlpha(this.bounds.left+inner_dw,this.bounds.top+inner_dh,
													this.bounds.right-inner_dw, this.bounds.bottom-inner_dh,
													this.startAngle,this.sweepAngle,this.thickness, _rgb,avg);
					}
				}
			}
		}

		boolean bBordered = shape.isGroupBordered();
		// side edges, in an order that depends on the slice position
		if (s>=e) {
			if ((scos>=0) && (this.sideMask==1||this.sideMask==0)) {
				// On a monochrome canvas each part is filled opaque white, hatched with the series
				// color from getColorAt(index) and outlined in black. On a color canvas it is
				// filled with alpha avg, hatched only when the group is bordered, and outlined in
				// the band color only when bands are enabled.
				g.fillPolygonAlpha(this.startEdge.getPoints(),
													this.startEdge.getCount(), g.isMonochrome() ?
														OZ.rgb(255,255,255) : _rgb,
													g.isMonochrome() ?255 : avg);
				if (bBordered ||g.isMonochrome()) {
					HatchRenderer.paintShape(g, shape.getColorAt(this.index),
						this.startEdge, false, _rgb, 255, shape.getStepValue());
				}
				if (this.shape.isBandEnabled()
					||g.isMonochrome()) {
					int col = _rgb;
					col = g.isMonochrome() ? OZ.rgb(0,0,0): OZ.withAlpha(col,this.shape.getCellY());
					drawPolygonFilled(g, this.startEdge.getPoints(),
														this.startEdge.getCount(), col);
				}
			}
			if (ecos<=0 && (this.sideMask==3||this.sideMask==0)) {
				g.fillPolygonAlpha(this.endEdge.getPoints(),
													this.endEdge.getCount(), g.isMonochrome() ?
														OZ.rgb(255,255,255) : _rgb,
													g.isMonochrome() ?255 : avg);
				if (bBordered ||g.isMonochrome()) {
					HatchRenderer.paintShape(g, shape.getColorAt(this.index),
						this.endEdge, false, _rgb, 255, shape.getStepValue());
				}
				if (this.shape.isBandEnabled()
					||g.isMonochrome()) {
					int col = _rgb;
					col = g.isMonochrome() ? OZ.rgb(0,0,0): OZ.withAlpha(col,this.shape.getCellY());
					drawPolygonFilled(g, this.endEdge.getPoints(),
														this.endEdge.getCount(), col);
				}
			}
		} else {
			if (ecos<=0 && (this.sideMask==3||this.sideMask==0)) {
				g.fillPolygonAlpha(this.endEdge.getPoints(),
													this.endEdge.getCount(), g.isMonochrome() ?
														OZ.rgb(255,255,255) : _rgb,
													g.isMonochrome() ?255 : avg);
				if (bBordered ||g.isMonochrome()) {
					HatchRenderer.paintShape(g, shape.getColorAt(this.index),
						this.endEdge, false, _rgb, 255, shape.getStepValue());
				}
				if (this.shape.isBandEnabled()
					||g.isMonochrome()) {
					int col = _rgb;
					col = g.isMonochrome() ? OZ.rgb(0,0,0): OZ.withAlpha(col,this.shape.getCellY());
					drawPolygonFilled(g, this.endEdge.getPoints(),
														this.endEdge.getCount(), col);
				}
			}
			if (scos>=0 && (this.sideMask==1||this.sideMask==0)) {
				g.fillPolygonAlpha(this.startEdge.getPoints(),
													this.startEdge.getCount(), g.isMonochrome() ?
														OZ.rgb(255,255,255) : _rgb,
													g.isMonochrome() ?255 : avg);
				if (bBordered ||g.isMonochrome()) {
					HatchRenderer.paintShape(g, shape.getColorAt(this.index),
						this.startEdge, false, _rgb, 255, shape.getStepValue());
				}
				if (this.shape.isBandEnabled()
					||g.isMonochrome()) {
					int col = _rgb;
					col = g.isMonochrome() ? OZ.rgb(0,0,0): OZ.withAlpha(col,this.shape.getCellY());
					drawPolygonFilled(g, this.startEdge.getPoints(),
														this.startEdge.getCount(), col);
				}
			}
		}
		if (this.startAngle+this.sweepAngle>360) {
			// start till 360, 0 till..

			if (this.startAngle<180) {
				g.fillArcAlpha(this.bounds.left,this.bounds.top,
											this.bounds.right, this.bounds.bottom,
											180,180,this.thickness, g.isMonochrome() ?
														OZ.rgb(255,255,255) : _rgb,
											g.isMonochrome() ?255 : avg);
				if (bBordered ||g.isMonochrome()) {
					g.fillArcShaded(
						this.shape.getColorAt(this.index),
						this.bounds.left,this.bounds.top,
						this.bounds.right, this.bounds.bottom,
						180,180,this.thickness, shape.getStepValue());
				}
			} else {
				g.fillArcAlpha(this.bounds.left,this.bounds.top,
											this.bounds.right, this.bounds.bottom,
											this.startAngle,360-this.startAngle,this.thickness, g.isMonochrome() ?
														OZ.rgb(255,255,255) : _rgb,
											g.isMonochrome() ?255 : avg);
				if (bBordered ||g.isMonochrome()) {
					g.fillArcShaded(
						this.shape.getColorAt(this.index),
						this.bounds.left,this.bounds.top,
						this.bounds.right, this.bounds.bottom,
						this.startAngle,360-this.startAngle,this.thickness, shape.getStepValue());
				}
				if (this.startAngle+this.sweepAngle>360+180) {
					g.fillArcAlpha(this.bounds.left,this.bounds.top,
												this.bounds.right, this.bounds.bottom,
												180,this.startAngle+this.sweepAngle-360-180,this.thickness, g.isMonochrome() ?
															OZ.rgb(255,255,255) : _rgb,
												g.isMonochrome() ?255 : avg);
					if (bBordered ||g.isMonochrome()) {
						g.fillArcShaded(
							this.shape.getColorAt(this.index),
							this.bounds.left,this.bounds.top,
							this.bounds.right, this.bounds.bottom,
							180,this.startAngle+this.sweepAngle-360-180,this.thickness, shape.getStepValue());
					}
				}
			}
			// For the band outline, a full circle and a start below 180 both outline the whole
			// 180..360 range.
			if (this.shape.isBandEnabled()
				||g.isMonochrome()) {
				int col = _rgb;
				col = g.isMonochrome() ? OZ.rgb(0,0,0): OZ.withAlpha(col,this.shape.getCellY());
				if (this.sweepAngle>=360) {
					g.fillArc(this.bounds.left,this.bounds.top,
										this.bounds.right, this.bounds.bottom,
										180,180,this.thickness, col);
				} else if (this.startAngle<180) {
					g.fillArc(this.bounds.left,this.bounds.top,
										this.bounds.right, this.bounds.bottom,
										180,180,this.thickness, col);
				} else {
					g.fillArc(this.bounds.left,this.bounds.top,
										this.bounds.right, this.bounds.bottom,
										this.startAngle,360-this.startAngle,this.thickness, col);
					if (this.startAngle+this.sweepAngle>360+180) {
						g.fillArc(this.bounds.left,this.bounds.top,
											this.bounds.right, this.bounds.bottom,
											180,this.startAngle+this.sweepAngle-360-180,this.thickness, col);
					}
				}
			}
		} else {
			// A slice ending by 180 lies wholly in 0..180 and gets no outer band here. Example:
			// start 120, sweep 100 paints 180..220.
			if (this.startAngle+this.sweepAngle>180) {
				if (this.startAngle<180) {
					g.fillArcAlpha(this.bounds.left,this.bounds.top,
												this.bounds.right, this.bounds.bottom,
												180,this.startAngle+this.sweepAngle-180,this.thickness, g.isMonochrome() ?
														OZ.rgb(255,255,255) : _rgb,
												g.isMonochrome() ?255 : avg);
					if (bBordered ||g.isMonochrome()) {
						g.fillArcShaded(
							this.shape.getColorAt(this.index),
							this.bounds.left,this.bounds.top,
							this.bounds.right, this.bounds.bottom,
							180,this.startAngle+this.sweepAngle-180,this.thickness, this.shape.getStepValue());
					}
				} else {
					g.fillArcAlpha(this.bounds.left,this.bounds.top,
												this.bounds.right, this.bounds.bottom,
												this.startAngle,this.sweepAngle,this.thickness,g.isMonochrome() ?
														OZ.rgb(255,255,255) : _rgb,
												g.isMonochrome() ?255 : avg);
					if (bBordered ||g.isMonochrome()) {
						g.fillArcShaded(
							this.shape.getColorAt(this.index),
							this.bounds.left,this.bounds.top,
							this.bounds.right, this.bounds.bottom,
							this.startAngle,this.sweepAngle,this.thickness, shape.getStepValue());
					}
				}

				if (this.shape.isBandEnabled()
					||g.isMonochrome()) {
					int col = _rgb;
					col = g.isMonochrome() ? OZ.rgb(0,0,0): OZ.withAlpha(col,this.shape.getCellY());
					if (this.startAngle<180) {
						g.fillArc(this.bounds.left,this.bounds.top,
											this.bounds.right, this.bounds.bottom,
											180,this.startAngle+this.sweepAngle-180,this.thickness, col);
					} else {
						g.fillArc(this.bounds.left,this.bounds.top,
											this.bounds.right, this.bounds.bottom,
											this.startAngle,this.sweepAngle,this.thickness, col);
					}
				}
			}
		}
		// The opaque inner band paints only parts within 0..180, the complement of the translucent
		// pass. Example: start 100, sweep 300 (end 400) paints 100..180 and 0..40.
		if (this.innerRatio<1) {
			double	inner_dw = this.bounds.getWidth()*this.innerRatio/2,
				inner_dh = (this.bounds.getHeight())*this.innerRatio/2;
			if (this.startAngle<180) {
				if (this.startAngle+this.sweepAngle>180) {


					g.fillArcAlpha(this.bounds.left+inner_dw,this.bounds.top+inner_dh,
												this.bounds.right-inner_dw, this.bounds.bottom-inner_dh,
												this.startAngle,180-this.startAngle,this.thickness,g.isMonochrome() ?
														OZ.rgb(255,255,255) : _rgb,
												g.isMonochrome() ?255 : avg);
					if (bBordered ||g.isMonochrome()) {
						g.fillArcShaded(
							this.shape.getColorAt(this.index),
							this.bounds.left+inner_dw,this.bounds.top+inner_dh,
							this.bounds.right-inner_dw, this.bounds.bottom-inner_dh,
							this.startAngle,180-this.startAngle,this.thickness, shape.getStepValue());
					}
					if (this.startAngle+this.sweepAngle>360) {

						g.fillArcAlpha(this.bounds.left+inner_dw,this.bounds.top+inner_dh,
													this.bounds.right-inner_dw, this.bounds.bottom-inner_dh,
													0,this.startAngle+this.sweepAngle-360,this.thickness,g.isMonochrome() ?
															OZ.rgb(255,255,255) : _rgb,
													g.isMonochrome() ?255 : avg);
						if (bBordered ||g.isMonochrome()) {
							g.fillArcShaded(
								this.shape.getColorAt(this.index),
								this.bounds.left+inner_dw,this.bounds.top+inner_dh,
								this.bounds.right-inner_dw, this.bounds.bottom-inner_dh,
								0,this.startAngle+this.sweepAngle-360,this.thickness, this.shape.getStepValue());
						}
					}
				} else {
					g.fillArcAlpha(this.bounds.left+inner_dw,this.bounds.top+inner_dh,
												this.bounds.right-inner_dw, this.bounds.bottom-inner_dh,
												this.startAngle,this.sweepAngle,this.thickness,g.isMonochrome() ?
														OZ.rgb(255,255,255) : _rgb,
												g.isMonochrome() ?255 : avg);
					if (bBordered ||g.isMonochrome()) {
						g.fillArcShaded(
							this.shape.getColorAt(this.index),
							this.bounds.left+inner_dw,this.bounds.top+inner_dh,
							this.bounds.right-inner_dw, this.bounds.bottom-inner_dh,
							this.startAngle,this.sweepAngle,this.thickness, this.shape.getStepValue());
					}
				}
				if (this.shape.isBandEnabled()
					||g.isMonochrome()) {
					int col = _rgb;
					col = g.isMonochrome() ? OZ.rgb(0,0,0): OZ.withAlpha(col,this.shape.getCellY());
					if (this.startAngle+this.sweepAngle>180) {
						g.fillArc(this.bounds.left+inner_dw,this.bounds.top+inner_dh,
											this.bounds.right-inner_dw, this.bounds.bottom-inner_dh,
											this.startAngle,180-this.startAngle,this.thickness, col);
						if (this.startAngle+this.sweepAngle>360) {
							g.fillArc(this.bounds.left+inner_dw,this.bounds.top+inner_dh,
												this.bounds.right-inner_dw, this.bounds.bottom-inner_dh,
												0,this.startAngle+this.sweepAngle-360,this.thickness, col);
						}
					} else {
						g.fillArc(this.bounds.left+inner_dw,this.bounds.top+inner_dh,
											this.bounds.right-inner_dw, this.bounds.bottom-inner_dh,
											this.startAngle,this.sweepAngle,this.thickness, col);
					}
				}
			} else {
				// A start at or above 180 reaches 0..180 only after wrapping past 360, so a slice
				// of that kind ending by 360 paints no inner band.
				if (this.startAngle+this.sweepAngle>360+180) {
					g.fillArcAlpha(this.bounds.left+inner_dw,this.bounds.top+inner_dh,
												this.bounds.right-inner_dw, this.bounds.bottom-inner_dh,
												0,180,this.thickness,g.isMonochrome() ?
														OZ.rgb(255,255,255) : _rgb,
												g.isMonochrome() ?255 : avg);
					if (bBordered ||g.isMonochrome()) {
						g.fillArcShaded(
							this.shape.getColorAt(this.index),
							this.bounds.left+inner_dw,this.bounds.top+inner_dh,
							this.bounds.right-inner_dw, this.bounds.bottom-inner_dh,
							0,180,this.thickness, shape.getStepValue());
					}
					if (this.shape.isBandEnabled()
						||g.isMonochrome()) {
						int col = _rgb;
						col = g.isMonochrome() ? OZ.rgb(0,0,0): OZ.withAlpha(col,this.shape.getCellY());
						g.fillArc(this.bounds.left+inner_dw,this.bounds.top+inner_dh,
											this.bounds.right-inner_dw, this.bounds.bottom-inner_dh,
											0,180,this.thickness, col);
					}
				} else if (this.startAngle+this.sweepAngle>360) {

					g.fillArcAlpha(this.bounds.left+inner_dw,this.bounds.top+inner_dh,
												this.bounds.right-inner_dw, this.bounds.bottom-inner_dh,
												0,this.startAngle+this.sweepAngle-360,this.thickness,g.isMonochrome() ?
														OZ.rgb(255,255,255) : _rgb,
												g.isMonochrome() ?255 : avg);
					if (bBordered ||g.isMonochrome()) {
						g.fillArcShaded(
							this.shape.getColorAt(this.index),
							this.bounds.left+inner_dw,this.bounds.top+inner_dh,
							this.bounds.right-inner_dw, this.bounds.bottom-inner_dh,
							0,this.startAngle+this.sweepAngle-360,this.thickness, this.shape.getStepValue());
					}
					if (this.shape.isBandEnabled()
						||g.isMonochrome()) {
						int col = _rgb;
						col = g.isMonochrome() ? OZ.rgb(0,0,0): OZ.withAlpha(col,this.shape.getCellY());
						g.fillArc(this.bounds.left+inner_dw,this.bounds.top+inner_dh,
											this.bounds.right-inner_dw, this.bounds.bottom-inner_dh,
											0,this.startAngle+this.sweepAngle-360,this.thickness, col);
					}
				}
			}
		}

		// The top face is painted last with the same range selection as before; in monochrome it
		// is white, shaded and outlined in black like the other parts.
		visited = false;
		_a=0;
		_b=0;
		if (this.sideMask==0) {
			_a = this.startAngle;
			_b = this.sweepAngle;
			visited = true;
		} else if (this.startNeighbor!=null) {
			_a = this.startNeighbor.startAngle;
			_b = this.sweepAngle+this.startNeighbor.sweepAngle;
			if (this.endNeighbor!=null) {
				_b+=this.endNeighbor.sweepAngle;
			}
			visited = true;
		} else if (this.outerNeighbor!=null) {
			_a = (this.outerNeighbor.startAngle!=0)
					 ?this.outerNeighbor.startAngle : this.startAngle;
			_b = this.sweepAngle+this.outerNeighbor.sweepAngle;
			visited = true;
		}
		if (visited) {
			g.drawArcAlpha(this.bounds.left, this.bounds.top,
								this.bounds.right, this.bounds.bottom,
								_a,_b,
								this.innerRatio, g.isMonochrome() ?
														OZ.rgb(255,255,255) : this.color,
													g.isMonochrome() ?255 : avg);
			if (bBordered ||g.isMonochrome()) {
				g.drawArcShaded(
					this.shape.getColorAt(this.index),
					this.bounds.left, this.bounds.top,
					this.bounds.right, this.bounds.bottom,
					_a,_b,
					this.innerRatio, this.shape.getStepValue()
				);
			}
			if (this.shape.isBandEnabled()
				||g.isMonochrome()) {
				int col = _rgb;
				col = g.isMonochrome() ? OZ.rgb(0,0,0): OZ.withAlpha(col,this.shape.getCellY());
				g.drawArc(this.bounds.left, this.bounds.top,
									this.bounds.right, this.bounds.bottom,
									_a,_b,
									this.innerRatio, col);
			}
		}
	}
	/**
	 * Hit test: returns this slice when (x,y) lies on a cut face, the top face or the curved wall,
	 * and otherwise null. The faces are checked before the sweep guard, so a zero-sweep slice can
	 * still be hit through them.
	 */
	@Override
	public ChartElement translate(double x, double  y) {
		if (!isVisible()) {
			return null;
		}
		if (this.color==-268435456) {
			return null;
		}
		if (startEdge.containsPoint(x,y)) {
			return this;
		} else if (endEdge.containsPoint(x,y)) {
			return this;
		}
		if (sweepAngle<1) {
			return null;
		}
		OZPoint center = bounds.getCenter();
		Point2D2 size = bounds.getSize();
		if (ArcShape.containsPoint(
			center, size,
			startAngle,sweepAngle,
			innerRatio, x,y, true)
		) {
			return this;
		}
		// xxa2b2 is the x term of the normalized ellipse equation and stays fixed while yy
		// changes.
		double xx = x-center.x,
				yy = y-center.y,
				result, xxa2b2 = xx*xx/(size.x/2*size.x/2);
		// test each pixel row of the slice's side wall
		for (int row = 0; row<thickness; row++) {
			// Each pass moves the point up one unit, which is the same as testing the top ellipse
			// shifted down by row + 1. Thickness 10 runs rows 0..9, covering offsets 1 to 10.
			yy--;
			// result is the normalized distance from the centre, 1 on the outer rim and 1 -
			// innerRatio on the hole rim, so the check keeps points inside the ring.
			result = Math.sqrt( xxa2b2 +yy*yy/(size.y/2*size.y/2) );

			if ((result<1)&&(result>=1-this.innerRatio)) {
				// Parametric angle in degrees, with y flipped and each axis scaled by the other's
				// size so the ellipse acts as a circle. A point right of centre gives 360 and one
				// straight above gives 90; results are above 0 and at most 360.
				double angle = (180+Math.atan2((yy)*size.x,
														-xx*size.y)*180/Math.PI);

				// Both bounds are compared within one turn, and the test inverts when the slice
				// wraps past 360. Example: start 300, sweep 100 gives bounds 300 and 40, so angle
				// 20 is outside the gap 40..300 and hits. A full sweep makes both bounds equal, so
				// every angle hits.
				if ((startAngle%360) < ((startAngle+sweepAngle)%360)) {
					if ((startAngle%360) < angle && angle <((startAngle+sweepAngle)%360)) {
						return this;
					}
				} else if (((startAngle+sweepAngle)%360) < angle && angle < (startAngle%360)) {
				} else {
					return this;
				}
			}
		}
		return null;
	}
	/**
	 * The box from arcBounds covers the top face only, so its bottom is extended by thickness to
	 * take in the walls below; the result comes from isWithin against rect.
	 */
	@Override
	public boolean intersects(OZRect rect) {
		if (!isVisible()) {
			return false;
		}
		if (this.color==-268435456 ||sweepAngle==0) {
			return false;
		}
		OZRect arcbb =ArcShape.arcBounds(bounds, startAngle ,sweepAngle, innerRatio);
		arcbb.bottom+=thickness;
		return arcbb.isWithin(rect);
	}
	public double getSortDepth() {
		return sortDepth;
	}
	@Override
	public int getStyleFlags() {
		return 2048;
	}
	/**
	 * The override text is set on the marker of this piece and of each linked piece.
	 */
	@Override
	public void setText(String override) {
		this.getMarkerRef().setOverrideText(override);
		if (this.startNeighbor!=null) {
			this.startNeighbor.getMarkerRef().setOverrideText(override);
		}
		if (this.endNeighbor!=null) {
			this.endNeighbor.getMarkerRef().setOverrideText(override);
		}
		if (this.outerNeighbor!=null) {
			this.outerNeighbor.getMarkerRef().setOverrideText(override);
		}
	}
	/**
	 * Moves this piece and its linked pieces. startEdge and endEdge hold absolute points built
	 * once in the constructor, so they are moved here as well; otherwise the faces would be drawn
	 * and hit-tested at their old place.
	 */
	@Override
	public void translate2( double x0, double y0) {
		super.translate2( x0, y0);
		if (this.startNeighbor!=null) {
			this.startNeighbor.translate2( x0, y0);
		}
		if (this.endNeighbor!=null) {
			this.endNeighbor.translate2( x0, y0);
		}
		if (this.outerNeighbor!=null) {
			this.outerNeighbor.translate2( x0, y0);
		}
		if (this.startEdge!=null) {
			this.startEdge.translate( x0, y0);
		}
		if (this.endEdge!=null) {
			this.endEdge.translate( x0, y0);
		}
	}
}
