/*
 * Builds and paints one bar of a 3D bar chart as a ten-vertex mesh. The constructor lays out eight
 * corner vertices, then adds two more vertices whose place depends on the bar's direction, and
 * prepares an optional label. After a rebuild, onRebuilt sets visible7 only when the pts2 buffer
 * holds all ten vertices, and draw, drawOverlay and scale return early without it. draw picks a
 * painting order from the corner with the largest third pts2 value and paints quads through
 * drawEdge. drawOverlay and scale place the label at the midpoint of vertices 1 and 5, and
 * translate and contains hit-test a marker-radius circle around that same point.
 */
package app.client.shape.chart;

import collections.OZ;
import oz.client.OZRect;
import oz.client.render.Canvas;
import app.client.shape.ShapeElement;

/**
 * Adds bar state on top of PointMesh; pts2, count, quad, color, lineWidth, visible7 and shape are
 * inherited and only read or set here.
 */
public class ChartBar3D extends PointMesh {

	/**
	 * True when vertices 8 and 9 sit on the row at y rather than at the tip row; drawFaces
	 * combines it with the third values of vertices 8 and 9 to choose which side quad is painted
	 * first.
	 */
	protected boolean flipped;
	/**
	 * Set when the constructor gets a negative minY; drawFaces then paints nothing, while label
	 * placement and hit tests still run.
	 */
	protected boolean hidden;
	protected double depth;
	/**
	 * Null when 3D bars are disabled or there is no label text, and every label path checks for
	 * that before use.
	 */
	protected ShapeElement label;

	/**
	 * These gate the side quads (5,6,2,1) and (4,7,3,0) in both flat and shaded painting; the
	 * other quads ignore them.
	 */
	public boolean showRight = true;
	public boolean showLeft = true;

	// Vertices 0-3 lie on the front plane, 4-7 on the back plane; 8 and 9 close the profile.
	public ChartBar3D(DataLabel dataLabel, PlotBounds styleData, double minY, double height, double depth) {
		// Ten vertex slots match the eight corners plus vertices 8 and 9 added below; visible7
		// stays false until the buffer holds more than nine.
		super(dataLabel, 10, styleData.attributes);
		this.depth = depth;
		// A negative minY is clamped to zero, so every y + minY below collapses to y.
		if (minY < 0) {
			hidden = true;
			minY = 0;
		} else {
			hidden = false;
		}
		if (styleData.width >= 0) {
			// Example: x 10, y 100, width 20, z 0, minY 0 and height 30 give flipped true, vertex
			// 1 at (30, 70, 0), and vertices 8 and 9 at (30, 100) on the front and back planes.
			// Height 0 gives false and puts them at x instead.
			flipped = (height - minY) > 0;
			// Depth runs toward negative z: the front plane is at -z and the back plane at -z
			// minus styleData.depth.
			addVertex(styleData.x, styleData.y, -styleData.z);
			addVertex(styleData.x + styleData.width, styleData.y + minY - height, -styleData.z);
			addVertex(styleData.x + styleData.width, styleData.y + minY, -styleData.z);
			addVertex(styleData.x, styleData.y + minY, -styleData.z);
			addVertex(styleData.x, styleData.y, -styleData.z - styleData.depth);
			addVertex(styleData.x + styleData.width, styleData.y + minY - height, -styleData.z - styleData.depth);
			addVertex(styleData.x + styleData.width, styleData.y + minY, -styleData.z - styleData.depth);
			addVertex(styleData.x, styleData.y + minY, -styleData.z - styleData.depth);
			if (flipped) {
				addVertex(styleData.x + styleData.width, styleData.y, -styleData.z);
				addVertex(styleData.x + styleData.width, styleData.y, -styleData.z - styleData.depth);
			} else {
				addVertex(styleData.x, styleData.y + minY - height, -styleData.z);
				addVertex(styleData.x, styleData.y + minY - height, -styleData.z - styleData.depth);
			}
		} else {
			// With negative width the x positions swap, and vertex 0, not vertex 1, takes the y +
			// minY - height row; flipped is the same height-above-minY test as above, written the
			// other way round.
			flipped = (minY - height) < 0;
			addVertex(styleData.x + styleData.width, styleData.y + minY - height, -styleData.z);
			addVertex(styleData.x, styleData.y, -styleData.z);
			addVertex(styleData.x, styleData.y + minY, -styleData.z);
			addVertex(styleData.x + styleData.width, styleData.y + minY, -styleData.z);
			addVertex(styleData.x + styleData.width, styleData.y + minY - height, -styleData.z - styleData.depth);
			addVertex(styleData.x, styleData.y, -styleData.z - styleData.depth);
			addVertex(styleData.x, styleData.y + minY, -styleData.z - styleData.depth);
			addVertex(styleData.x + styleData.width, styleData.y + minY, -styleData.z - styleData.depth);
			if (flipped) {
				addVertex(styleData.x, styleData.y, -styleData.z);
				addVertex(styleData.x, styleData.y, -styleData.z - styleData.depth);
			} else {
				addVertex(styleData.x + styleData.width, styleData.y + minY - height, -styleData.z);
				addVertex(styleData.x + styleData.width, styleData.y + minY - height, -styleData.z - styleData.depth);
			}
		}
		getTitleAt(styleData.color);
		// dataLabel is null-checked before getText is called, so the order of these tests matters.
		if (!shape.isBar3dEnabled() || dataLabel == null || dataLabel.getText() == null) {
			label = null;
		} else {
			label = ((ShapeElement) shape.model.get(9)).copy();
			// Visible data labels get their text as formula text, hidden ones as display text;
			// either way the label also gets the serialized data label and a view of its own.
			if (dataLabel.visible) {
				label.setFormulaText(dataLabel.getText());
			} else {
				label.setDisplayText(dataLabel.getText());
			}
			label.setLabel(dataLabel.serialize());
			label.createView(styleData.resources, 51);
		}
	}

	@Override
	public ShapeElement getSubtitle() {
		// May be null; see the label field.
		return label;
	}

	@Override
    public void drawOverlay(Canvas canvas) {
		if (!isVisible()) {
			return;
		}
		if (!shape.isBar3dEnabled()) {
			return;
		}
		if (!visible7) {
			return;
		}
		if (label != null) {
			// Example with midpoint y 50 and top edge 12: cases 1, 4 and 7 set top 38, cases 2, 5
			// and 8 set 44, and cases 3, 6 and 9 set 50. Any value not listed falls to the
			// default, which places the label as 1, 4 and 7 do.
			switch (lineWidth) {
				case 1:
				case 4:
				case 7:
					label.setLeft((pts2[3] + pts2[15]) / 2.0);
					label.setTop(((pts2[4] + pts2[16]) / 2.0) - label.getTopEdge());
					break;
				case 2: 
				case 5: 
				case 8: 
					label.setLeft((pts2[3] + pts2[15]) / 2.0);
					label.setTop(((pts2[4] + pts2[16]) / 2.0) - (label.getTopEdge()/2));
					break;
				case 3:
				case 6:
				case 9: 
					label.setLeft((pts2[3] + pts2[15]) / 2.0);
					label.setTop((pts2[4] + pts2[16]) / 2.0);
					break;
				// Example: top 50, gap 4, leader 6 and top edge 12 put the label top at 28 and
				// draw a ClippedRect from y 50 up to y 40. It uses the element's color when custom
				// color is on, else the shape default.
				case 10: {
					double gap = shape.getLabelGapTop();
					double leader = shape.getLabelGapBottom();
					double left = (pts2[3] + pts2[15])/2.0;
					double top = (pts2[4] + pts2[16])/2.0;
					label.setLeft(left);
					label.setTop(top - label.getTopEdge() - gap - leader);
					OZ.rgb(0, 0, 0);
					int color = shape.isCustomColor() ? this.color : shape.getDefaultColor();
					ClippedRect underline = new ClippedRect(new OZRect(left, top, left, top - gap - leader), color, shape, shape.getTextStyle());
					underline.draw(canvas);
				} break;
				default:
					label.setLeft((pts2[3] + pts2[15]) / 2.0);
					label.setTop(((pts2[4] + pts2[16]) / 2.0) - label.getTopEdge());
			}
			label.drawOverlay(canvas);
		}
	}

	@Override
    public ChartElement scale(double x, double y) {
		if (!isVisible()) {
			return null;
		}
		if (!shape.isBar3dEnabled()) {
			return null;
		}
		if (!visible7) {
			return null;
		}
		if (label != null) {
			switch (lineWidth) {
				case 1:
				case 4:
				case 7:
					label.setLeft((pts2[3] + pts2[15]) / 2.0);
					label.setTop(((pts2[4] + pts2[16]) / 2.0) - label.getTopEdge());
					break;
				case 2: 
				case 5: 
				case 8: 
					label.setLeft((pts2[3] + pts2[15]) / 2.0);
					label.setTop(((pts2[4] + pts2[16]) / 2.0) - (label.getTopEdge()/2));
					break;
				case 3:
				case 6:
				case 9: 
					label.setLeft((pts2[3] + pts2[15]) / 2.0);
					label.setTop((pts2[4] + pts2[16]) / 2.0);
					break;
				case 10: {
					double gap = shape.getLabelGapTop();
					double leader = shape.getLabelGapBottom();
					double left = (pts2[3] + pts2[15])/2.0;
					double top = (pts2[4] + pts2[16])/2.0;
					label.setLeft(left);
					label.setTop(top - label.getTopEdge() - gap - leader);
				} break;
				default:
					label.setLeft((pts2[3] + pts2[15]) / 2.0);
					label.setTop(((pts2[4] + pts2[16]) / 2.0) - label.getTopEdge());
			}
			return label.translate(x, y);
		}
		return null;
	}

	@Override
    public double getSize() {
		// Averages the third pts2 values of vertices 2, 3, 6 and 7, the corners on the y + minY
		// row; for example 2, 4, 6 and 8 give 5. The leading 0 does not change the sum.
		return (0 + pts2[8] + pts2[11] + pts2[20] + pts2[23]) / 4.0;
	}

	@Override
    public void onRebuilt() {
		// visible7 is set after recalculate from whether the buffer then holds all ten vertices.
		// The false assignment covers the time while recalculate runs.
		if ((pts2 == null) || (count <= 9)) {
			visible7 = false;
		}
		getSeriesRef();
		visible7 = (pts2 != null) && (count > 9);
	}

	@Override
    public void draw(Canvas canvas) {
		if (!isVisible()) {
			return;
		}
		if (color == -268435456) {
			return;
		}
		if (!visible7) {
			return;
		}
		int faceIndex = maxHeightIndex();
		drawFaces(canvas, faceIndex);
	}

	@Override
    public void drawLabels(Canvas canvas) {
		double markerRadius = shape.getMarkerRadius();
		// x, y is shifted up-left by one radius from the midpoint of vertices 1 and 5, giving the
		// top-left corner of a marker box centred on that midpoint, as the hit circle is.
		double x = ((pts2[3] + pts2[15]) / 2.0) - markerRadius;
		double y = ((pts2[4] + pts2[16]) / 2.0) - markerRadius;
		canvas.markBounds(x, y, x + 2 * markerRadius, y + 2 * markerRadius);
	}	

	@Override
	public ChartElement translate(double x, double y) {
		if (!isVisible()) {
			return null;
		}
		if (color == -268435456) {
			return null;
		}
		double markerRadius = shape.getMarkerRadius();
		double width = markerRadius * 2.0;
		double height = markerRadius * 2.0;
		double left = ((pts2[3] + pts2[15]) / 2.0) - markerRadius;
		double top = ((pts2[4] + pts2[16]) / 2.0) - markerRadius;
		EllipseBounds hit = new EllipseBounds(left + width/2.0, top + height/2.0, width/2.0, height/2.0);
		if (hit.containsPoint(x, y)) {
			return this;
		}
		return null;
	}	

	@Override
	public boolean contains(OZRect rect) {
		if (!isVisible()) {
			return false;
		}
		if (color == -268435456) {
			return false;
		}
		double markerRadius = shape.getMarkerRadius();
		double width = markerRadius * 2.0;
		double height = markerRadius * 2.0;
		double left = ((pts2[3] + pts2[15]) / 2.0) - markerRadius;
		double top = ((pts2[4] + pts2[16]) / 2.0) - markerRadius;
		EllipseBounds hit = new EllipseBounds(left + width/2.0, top + height/2.0, width/2.0, height/2.0);
		return hit.intersects(rect);
	}	

	@Override
	public int getStyleFlags() {
		return 8192;
	}
	
	// Paints the faces in an order that depends on which vertex lies deepest.
	private void drawFaces(Canvas canvas, int faceIndex) {
		// A bar built with negative minY paints no faces at all.
		if (hidden) {
			return;
		}
		// Flat shapes paint four quads in a fixed order, all in the base color, with the two side
		// quads gated by showLeft and showRight.
		if (shape.isFlat()) {
			drawEdge(canvas, 4, 5, 1, 0, color, false);
			if (showLeft) {
				drawEdge(canvas, 4, 7, 3, 0, color, false);
			}
			if (showRight) {
				drawEdge(canvas, 5, 6, 2, 1, color, false);
			}
			drawEdge(canvas, 6, 2, 3, 7, color, false);
		} else {
			int alpha = shape.getAlpha();
			// Cases 0 to 3 test the third values of front vertices 0 to 3 and of vertex 8 (index
			// 26); cases 4 to 7 make the same tests on back vertices 4 to 7 and vertex 9 (index
			// 29). Below alpha 255, a first pass paints the quads the later pass leaves out, so
			// they show through.
			switch (faceIndex) {
				case 0:
					if (alpha < 255) {
						// pts2[2] and pts2[11] are the third values of vertices 0 and 3, and
						// pts2[5] and pts2[8] those of vertices 1 and 2. The full-alpha pass below
						// makes the same test but paints the opposite quad.
						if ((pts2[2] == pts2[11]) && (pts2[5] <= pts2[8])) {
							drawEdge(canvas, 4, 5, 1, 0, OZ.tipShade(color), true);
						} else {
							drawEdge(canvas, 6, 2, 3, 7, OZ.baseShade(color, 2), true);
						}
						drawEdge(canvas, 5, 6, 7, 4, OZ.sideShade(color), false);
						if (flipped || (pts2[26] > pts2[5])) {
							if (showRight) {
								drawEdge(canvas, 5, 6, 2, 1, OZ.sideShade(color), true);
							}
						} else {
							if (showLeft) {
								drawEdge(canvas, 4, 7, 3, 0, OZ.sideShade(color), true);
							}
						}
					}
					if ((pts2[2] == pts2[11]) && (pts2[5] <= pts2[8])) {
						drawEdge(canvas, 6, 2, 3, 7, OZ.baseShade(color, 2), true);
					} else {
						drawEdge(canvas, 4, 5, 1, 0, OZ.tipShade(color), true);
					}
					drawEdge(canvas, 1, 2, 3, 0, color, false);
					if (flipped || (pts2[26] > pts2[5])) {
						if (showLeft) {
							drawEdge(canvas, 4, 7, 3, 0, OZ.sideShade(color), true);
						}
					} else {
						if (showRight) {
							drawEdge(canvas, 5, 6, 2, 1, OZ.sideShade(color), true);
						}
					}
					break;
				case 1:
					if (alpha < 255) {
						if ((pts2[5] == pts2[8]) && (pts2[2] <= pts2[11])) {
							drawEdge(canvas, 4, 5, 1, 0, OZ.tipShade(color), true);
						} else {
							drawEdge(canvas, 6, 2, 3, 7, OZ.baseShade(color, 2), true);
						}
						drawEdge(canvas, 5, 6, 7, 4, OZ.sideShade(color), false);
						if (flipped && (pts2[26] <= pts2[2])) {
							if (showRight) {
								drawEdge(canvas, 5, 6, 2, 1, OZ.sideShade(color), true);
							}
						} else {
							if (showLeft) {
								drawEdge(canvas, 4, 7, 3, 0, OZ.sideShade(color), true);
							}
						}
					}
					if ((pts2[5] == pts2[8]) && (pts2[2] <= pts2[11])) {
						drawEdge(canvas, 6, 2, 3, 7, OZ.baseShade(color, 2), true);
					} else {
						drawEdge(canvas, 4, 5, 1, 0, OZ.tipShade(color), true);
					}
					drawEdge(canvas, 1, 2, 3, 0, color, false);
					if (flipped && (pts2[26] <= pts2[2])) {
						if (showLeft) {
							drawEdge(canvas, 4, 7, 3, 0, OZ.sideShade(color), true);
						}
					} else {
						if (showRight) {
							drawEdge(canvas, 5, 6, 2, 1, OZ.sideShade(color), true);
						}
					}
					break;
				case 2:
					if (alpha < 255) {
						// Here flipped decides whether quad (4,5,1,0) is painted in the
						// translucent pass or the later one. The same vertex test then picks
						// whether (6,2,3,7) or (4,5,1,0) is painted last.
						if (flipped || (pts2[5] != pts2[8]) || !(pts2[2] >= pts2[11])) {
							drawEdge(canvas, 4, 5, 1, 0, OZ.tipShade(color), true);
						}
						if (showLeft) {
							drawEdge(canvas, 4, 7, 3, 0, OZ.sideShade(color), true);
						}
						drawEdge(canvas, 5, 6, 7, 4, OZ.sideShade(color), false);
						if ((pts2[5] == pts2[8]) && (pts2[2] >= pts2[11])) {
							drawEdge(canvas, 6, 2, 3, 7, OZ.baseShade(color, 2), true);
						}
					}
					if (!flipped && ((pts2[5] != pts2[8]) || !(pts2[2] >= pts2[11]))) {
						drawEdge(canvas, 4, 5, 1, 0, OZ.tipShade(color), true);
					}
					drawEdge(canvas, 1, 2, 3, 0, color, false);
					if (showRight) {
						drawEdge(canvas, 5, 6, 2, 1, OZ.sideShade(color), true);
					}
					if ((pts2[5] == pts2[8]) && (pts2[2] >= pts2[11])) {
						drawEdge(canvas, 4, 5, 1, 0, OZ.tipShade(color), true);
					} else {
						drawEdge(canvas, 6, 2, 3, 7, OZ.baseShade(color, 2), true);
					}
					break;
				case 3:
					if (alpha < 255) {
						if (!flipped || (pts2[2] != pts2[11]) || !(pts2[5] >= pts2[8])) {
							drawEdge(canvas, 4, 5, 1, 0, OZ.tipShade(color), true);
						}
						drawEdge(canvas, 5, 6, 7, 4, OZ.sideShade(color), false);
						if (showRight) {
							drawEdge(canvas, 5, 6, 2, 1, OZ.sideShade(color), true);
						}
						if ((pts2[2] == pts2[11]) && (pts2[5] >= pts2[8])) {
							drawEdge(canvas, 6, 2, 3, 7, OZ.baseShade(color, 2), true);
						}
					}
					if (flipped && ((pts2[2] != pts2[11]) || !(pts2[5] >= pts2[8]))) {
						drawEdge(canvas, 4, 5, 1, 0, OZ.tipShade(color), true);
					}
					drawEdge(canvas, 1, 2, 3, 0, color, false);
					if (showLeft) {
						drawEdge(canvas, 4, 7, 3, 0, OZ.sideShade(color), true);
					}
					if ((pts2[2] == pts2[11]) && (pts2[5] >= pts2[8])) {
						drawEdge(canvas, 4, 5, 1, 0, OZ.tipShade(color), true);
					} else {
						drawEdge(canvas, 6, 2, 3, 7, OZ.baseShade(color, 2), true);
					}
					break;
				case 4:
					if (alpha < 255) {
						// Indices 14, 17, 20 and 23 are the third values of vertices 4 to 7, so
						// these tests mirror case 0 on the back plane, and the front quad
						// (1,2,3,0) and back quad (5,6,7,4) swap passes.
						if ((pts2[14] == pts2[23]) && (pts2[17] <= pts2[20])) {
							drawEdge(canvas, 4, 5, 1, 0, OZ.tipShade(color), true);
						} else {
							drawEdge(canvas, 6, 2, 3, 7, OZ.baseShade(color, 2), true);
						}
						drawEdge(canvas, 1, 2, 3, 0, color, false);
						if (flipped || (pts2[29] > pts2[17])) {
							if (showRight) {
								drawEdge(canvas, 5, 6, 2, 1, OZ.sideShade(color), true);
							}
						} else {
							if (showLeft) {
								drawEdge(canvas, 4, 7, 3, 0, OZ.sideShade(color), true);
							}
						}
					}
					if ((pts2[14] == pts2[23]) && (pts2[17] <= pts2[20])) {
						drawEdge(canvas, 6, 2, 3, 7, OZ.baseShade(color, 2), true);
					} else {
						drawEdge(canvas, 4, 5, 1, 0, OZ.tipShade(color), true);
					}
					drawEdge(canvas, 5, 6, 7, 4, OZ.sideShade(color), false);
					if (flipped || (pts2[29] > pts2[17])) {
						if (showLeft) {
							drawEdge(canvas, 4, 7, 3, 0, OZ.sideShade(color), true);
						}
					} else {
						if (showRight) {
							drawEdge(canvas, 5, 6, 2, 1, OZ.sideShade(color), true);
						}
					}
					break;
				case 5:
					if (alpha < 255) {
						if ((pts2[17] == pts2[20]) && (pts2[14] <= pts2[23])) {
							drawEdge(canvas, 4, 5, 1, 0, OZ.tipShade(color), true);
						} else {
							drawEdge(canvas, 6, 2, 3, 7, OZ.baseShade(color, 2), true);
						}
						drawEdge(canvas, 1, 2, 3, 0, color, false);
						if (flipped && (pts2[29] <= pts2[14])) {
							if (showRight) {
								drawEdge(canvas, 5, 6, 2, 1, OZ.sideShade(color), true);
							}
						} else {
							if (showLeft) {
								drawEdge(canvas, 4, 7, 3, 0, OZ.sideShade(color), true);
							}
						}
					}
					if ((pts2[17] == pts2[20]) && (pts2[14] <= pts2[23])) {
						drawEdge(canvas, 6, 2, 3, 7, OZ.baseShade(color, 2), true);
					} else {
						drawEdge(canvas, 4, 5, 1, 0, OZ.tipShade(color), true);
					}
					drawEdge(canvas, 5, 6, 7, 4, OZ.sideShade(color), false);
					if (flipped && (pts2[29] <= pts2[14])) {
						if (showLeft) {
							drawEdge(canvas, 4, 7, 3, 0, OZ.sideShade(color), true);
						}
					} else {
						if (showRight) {
							drawEdge(canvas, 5, 6, 2, 1, OZ.sideShade(color), true);
						}
					}
					break;
				case 6:
					if (alpha < 255) {
						if (flipped || (pts2[17] != pts2[20]) || !(pts2[14] >= pts2[23])) {
							drawEdge(canvas, 4, 5, 1, 0, OZ.tipShade(color), true);
						}
						drawEdge(canvas, 1, 2, 3, 0, color, false);
						if (showLeft) {
							drawEdge(canvas, 4, 7, 3, 0, OZ.sideShade(color), true);
						}
						if ((pts2[17] == pts2[20]) && (pts2[14] >= pts2[23])) {
							drawEdge(canvas, 6, 2, 3, 7, OZ.baseShade(color, 2), true);
						}
					}
					if (!flipped && ((pts2[17] != pts2[20]) || !(pts2[14] >= pts2[23]))) {
						drawEdge(canvas, 4, 5, 1, 0, OZ.tipShade(color), true);
					}
					drawEdge(canvas, 5, 6, 7, 4, OZ.sideShade(color), false);
					if (showRight) {
						drawEdge(canvas, 5, 6, 2, 1, OZ.sideShade(color), true);
					}
					if ((pts2[17] == pts2[20]) && (pts2[14] >= pts2[23])) {
						drawEdge(canvas, 4, 5, 1, 0, OZ.tipShade(color), true);
					} else {
						drawEdge(canvas, 6, 2, 3, 7, OZ.baseShade(color, 2), true);
					}
					break;
				case 7:
					if (alpha < 255) {
						if (!flipped || (pts2[14] != pts2[23]) || !(pts2[17] >= pts2[20])) {
							drawEdge(canvas, 4, 5, 1, 0, OZ.tipShade(color), true);
						}
						if (showRight) {
							drawEdge(canvas, 5, 6, 2, 1, OZ.sideShade(color), true);
						}
						drawEdge(canvas, 1, 2, 3, 0, color, false);
						if ((pts2[14] == pts2[23]) && (pts2[17] >= pts2[20])) {
							drawEdge(canvas, 6, 2, 3, 7, OZ.baseShade(color, 2), true);
						}
					}
					if (flipped && ((pts2[14] != pts2[23]) || !(pts2[17] >= pts2[20]))) {
						drawEdge(canvas, 4, 5, 1, 0, OZ.tipShade(color), true);
					}
					drawEdge(canvas, 5, 6, 7, 4, OZ.sideShade(color), false);
					if (showLeft) {
						drawEdge(canvas, 4, 7, 3, 0, OZ.sideShade(color), true);
					}
					if ((pts2[14] == pts2[23]) && (pts2[17] >= pts2[20])) {
						drawEdge(canvas, 4, 5, 1, 0, OZ.tipShade(color), true);
					} else {
						drawEdge(canvas, 6, 2, 3, 7, OZ.baseShade(color, 2), true);
					}
					break;
				// maxHeightIndex only returns 0 to 7, so draw never reaches this branch.
				default:
					break;
			}
		}
	}
	
	/**
	 * Loads the four vertex indices into the inherited quad through setQuad, then fills it. Flat
	 * shapes use the mesh's fillPolygon, so stroked has no effect there. Shaded shapes fill with
	 * the shape alpha and, when stroked and outlines are enabled, also call fillPolygonOpaque with
	 * a color from OZ.outlineColor.
	 */
	private void drawEdge(Canvas canvas, int a, int b, int c, int d, int quadColor, boolean stroked) {
		super.setQuad(a, b, c, d);
		if (shape.isFlat()) {
			fillPolygon(canvas, quad, 4, quadColor);
		} else {
			int alpha = shape.getAlpha();
			canvas.fillPolygon(quad, 4, quadColor, alpha);
			if (stroked && shape.isOutlineEnabled()) {
				int outline = OZ.outlineColor(quadColor, shape.getBlendMode());
				fillPolygonOpaque(canvas, quad, 4, outline);
			}
		}
	}
	
	/**
	 * Scans vertices 0 to 7 for the largest third pts2 value; vertices 8 and 9 are never
	 * considered. Because the test is <=, ties go to the later vertex: if vertices 0 and 3 share
	 * the top value 5, the result is 3.
	 */
	private int maxHeightIndex() {
		int index = 0;
		double max = pts2[2];
		for (int i = 1; i < 8; i++) {
			if (max <= pts2[(i*3) + 2]) {
				index = i;
				max = pts2[(i*3) + 2];
			}
		}
		return index;	
	}

}
