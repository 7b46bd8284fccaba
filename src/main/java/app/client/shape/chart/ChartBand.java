/*
 * Models one chart band as polygons and paints them onto a Canvas: a body path, optional upper and
 * lower edges, and optional marker polygons. The constructor derives a shift vector and a
 * four-point outline from the two edges. joinWith merges a neighbouring band into this one: it
 * rebuilds the body, replaces the outline with copies of that band's markers, and drops or
 * re-anchors each edge. draw reads style switches from the inherited shape. In shadowed mode, or
 * when opacity is below 255, it first paints a copy of the body moved by shift. It then paints the
 * markers, the body and the lower edge.
 */
package app.client.shape.chart;

import collections.OZ;
import collections.ObjectArray;
import oz.client.OZPoint;
import oz.client.render.Canvas;
import app.client.shape.ChartModel;
import oz.util.HatchRenderer;

public class ChartBand extends LabeledShape {
	protected Polygon bodyPath;
	/**
	 * joinWith may set either edge to null, and draw skips a null edge.
	 */
	protected Polygon upperEdge, lowerEdge;
	/**
	 * markers may be null, which draw treats as no markers. outline starts as one quadrilateral,
	 * and joinWith replaces it with copies of the other band's markers.
	 */
	protected ObjectArray markers, outline;
	/**
	 * Vector from the lower edge's point 0 to its point 1. It is fixed at construction and used by
	 * draw to offset an extra copy of the body.
	 */
	protected OZPoint shift = new OZPoint();
	/**
	 * 1 when not flipped, 2 when flipped. It selects the x or y tests in joinWith, and the
	 * gradient style and polygon order in draw.
	 */
	protected int direction;

	public ChartBand(int index, Polygon bodyPath, Polygon upperEdge,
			Polygon lowerEdge, ObjectArray markers, int styleIndex,
			ChartModel config, ChartLayer layer, StringRow indexMap) {
		this(index, bodyPath, upperEdge, lowerEdge, markers, styleIndex,
				config, layer, indexMap, false);
	}

	/**
	 * Both edges must hold at least two points, because point 1 of each is read below.
	 */
	public ChartBand(int index, Polygon bodyPath, Polygon upperEdge,
			Polygon lowerEdge, ObjectArray markers, int styleIndex,
			ChartModel config, ChartLayer layer, StringRow indexMap,
			boolean flipped) {
		super(index, styleIndex, config, layer, indexMap);
		if (flipped)
			this.direction = 2;
		else
			this.direction = 1;
		this.bodyPath = bodyPath;
		this.upperEdge = upperEdge;
		this.lowerEdge = lowerEdge;
		this.markers = markers;

		// Example: lower edge points (10,50) and (14,46) give a shift of (4,-4).
		this.shift.x = lowerEdge.getPoints()[1].x - lowerEdge.getPoints()[0].x;
		this.shift.y = lowerEdge.getPoints()[1].y - lowerEdge.getPoints()[0].y;

		outline = new ObjectArray(Polygon.class);
		// Corners go lower 0, lower 1, upper 1, upper 0, walking one edge forward and the other
		// back around the quadrilateral.
		OZPoint[] points = new OZPoint[4];

		points[0] = new OZPoint(this.lowerEdge.getPoints()[0]);
		points[1] = new OZPoint(this.lowerEdge.getPoints()[1]);
		points[2] = new OZPoint(this.upperEdge.getPoints()[1]);
		points[3] = new OZPoint(this.upperEdge.getPoints()[0]);
		outline.appendIndex(new Polygon(points, points.length));
	}

	/**
	 * Drops the first and last point of both bodies, keeps this band's interior points in order,
	 * then appends the other's in reverse, for countA + countB - 4 points. Example: counts 6 and 5
	 * give 7 points, A1..A4 then B3, B2, B1.
	 */
	public void joinWith(ChartBand band) {
		OZPoint[] pointsA = bodyPath.getPoints();
		int pointCountA = bodyPath.getCount();
		OZPoint[] pointsB = band.bodyPath.getPoints();
		int pointCountB = band.bodyPath.getCount();
		OZPoint[] points = new OZPoint[pointCountA + pointCountB - 4];

		for (int i = 1; i < pointCountA - 1; i++) {
			points[i - 1] = pointsA[i];
		}
		// The target slot is length - i, so B[countB-2] lands right after this band's points and
		// B[1] lands last.
		for (int i = pointCountB - 2; i > 0; i--) {
			points[points.length - i] = pointsB[i];
		}

		bodyPath = new Polygon(points, points.length);

		// The previous outline is discarded and replaced by one copy of each of the other band's
		// markers.
		outline.reset();
		for (int i = 0; i < band.markers.length(); i++)
			outline.appendIndex(((Polygon) band.markers.get(i)).copy());

		// For direction 1, the lower edge is dropped when its point 0 has a smaller x than the
		// other band's, and the upper edge when it has a larger x. Direction 2 tests y with both
		// senses reversed.
		if (this.direction == 1) {
			if (lowerEdge.getPoints()[0].x < band.lowerEdge.getPoints()[0].x)
				lowerEdge = null;
			if (upperEdge.getPoints()[0].x > band.upperEdge.getPoints()[0].x)
				upperEdge = null;
		} else {
			if (lowerEdge.getPoints()[0].y > band.lowerEdge.getPoints()[0].y)
				lowerEdge = null;
			if (upperEdge.getPoints()[0].y < band.upperEdge.getPoints()[0].y)
				upperEdge = null;
		}
		if (lowerEdge != null) {
			// The surviving edge takes points 3 and 2 of the other band's edge, which need at
			// least four points. The OZPoint objects are shared with the other band, not copied.
			lowerEdge.getPoints()[0] = band.lowerEdge.getPoints()[3];
			lowerEdge.getPoints()[1] = band.lowerEdge.getPoints()[2];
		}
		if (upperEdge != null) {
			upperEdge.getPoints()[0] = band.upperEdge.getPoints()[3];
			upperEdge.getPoints()[1] = band.upperEdge.getPoints()[2];
		}
	}

	@Override
	public void draw(Canvas g) {

		// A hidden band paints nothing, and super.draw is not reached.
		if (!isVisible())
			return;

		// reserved color value: nothing is drawn
		if (color == -268435456)
			return;

		// Opacity comes from getCellWidth; a value of 255 or more skips the translucent block
		// below.
		int opacity = shape.getCellWidth();
		boolean isReversed = shape.isReversed();
		// With direction 1, a mismatch between isReversed and isClosed reverses the order in which
		// outline and marker polygons are drawn.
		boolean isInverted = shape.isClosed();

		if (shape.isGroupShadowed()) {

			// translate moves bodyPath in place, so the reverse translate must follow or every
			// later fill would use the moved points.
			bodyPath.translate(shift.x, shift.y);
			fillPolygon(g, bodyPath.getPoints(), bodyPath.getCount(), color);
			bodyPath.translate(-shift.x, -shift.y);

			if (upperEdge != null)
				fillPolygon(g, upperEdge.getPoints(), upperEdge.getCount(), color);

		} else if (opacity < 255 && !g.isMonochrome()) {

			// Outline polygons use the face shade and are drawn before everything else in this
			// block, so the shapes painted later lie over them.
			int canvasColor = OZ.faceShade(color);

			for (int i = 0; i < outline.length(); i++) {

				Polygon outlineItem = null;

				if (direction == 1 && (isReversed != isInverted))
					outlineItem = (Polygon) outline.get(outline.length() - 1 - i);
				else
					outlineItem = (Polygon) outline.get(i);

				g.fillPolygon(outlineItem.getPoints(), outlineItem.getCount(), canvasColor,
						opacity);

				if (shape.isBandEnabled() || g.isMonochrome()) {
					int labelColor = OZ.adjustColor(canvasColor, shape.getCellY());
					fillPolygonOpaque(g, outlineItem.getPoints(), outlineItem.getCount(), labelColor);
				}
			}

			bodyPath.translate(shift.x, shift.y);

			if (shape.isGroupGlowing()) {

				int adjColor = OZ.adjustColor(color, shape.getCellX());
				int degree = shape.getBandCount();

				// With degree 0, direction alone decides: direction 1 uses style 2 with color
				// passed first, and otherwise style 1 with adjColor passed first.
				if (degree == 0) {
					g.fillGradient(
							(direction == 1) ? 2 : 1,
							(direction == 1) ? color : adjColor,
							(direction == 1) ? adjColor : color, opacity,
							bodyPath);

				} else {
					// The low 16 bits give the style, and any set bit in the high 16 bits swaps
					// the colour order. Example: degree 0x00010003 gives style 3 with adjColor
					// passed first.
					g.fillGradient(degree & 65535,
							((degree & 4294901760L) != 0) ? adjColor : color,
							((degree & 4294901760L) != 0) ? color : adjColor,
							opacity, bodyPath);

				}
			} else {
				g.fillPolygon(bodyPath.getPoints(), bodyPath.getCount(), color,
						opacity);
			}

			if (shape.isBandEnabled() || g.isMonochrome()) {
				int labelColor = OZ.adjustColor(color, shape.getCellY());
				fillPolygonOpaque(g, bodyPath.getPoints(), bodyPath.getCount(), labelColor);
			}

			bodyPath.translate(-shift.x, -shift.y);

			if (upperEdge != null){
				g.fillPolygon(upperEdge.getPoints(), upperEdge.getCount(),
						OZ.edgeShade(color), opacity);

				if (shape.isBandEnabled() || g.isMonochrome()) {
					int labelColor = OZ.adjustColor(OZ.edgeShade(color), shape.getCellY());
					fillPolygonOpaque(g, upperEdge.getPoints(), upperEdge.getCount(), labelColor);
				}
			}
		}
		if (markers != null) {

			int markerColor = OZ.faceShade(color);

			for (int i = 0; i < markers.length(); i++) {

				Polygon markerShape = null;

				if (direction == 1 && (isReversed != isInverted))
					markerShape = (Polygon) markers.get(markers.length() - 1 - i);
				else
					markerShape = (Polygon) markers.get(i);

				// In shadowed mode each marker gets one flat fill and skips the hatch and overlay
				// steps.
				if (shape.isGroupShadowed()) {
					fillPolygon(g, markerShape.getPoints(), markerShape.getCount(), color);
					continue;
				}

				if (shape.isGroupBordered() || g.isMonochrome()) {
					// On a monochrome canvas, hatching uses white at full opacity 0xff instead of
					// the marker colour.
					HatchRenderer.paintShape(g, shape.getGradient(index),
							markerShape, true,
							(g.isMonochrome()) ? OZ.rgb(0xff, 0xff, 0xff) : markerColor,
							(g.isMonochrome()) ? 0xff : opacity, shape.getStepValue());
				} else {

					g.fillPolygon(markerShape.getPoints(), markerShape.getCount(),
							markerColor, opacity);
				}
				// This overlay goes over the fill, in black on monochrome and otherwise in the
				// colour adjusted by getCellY.
				if (shape.isBandEnabled() || g.isMonochrome()) {
					int labelColor = g.isMonochrome() ? OZ.rgb(0, 0, 0) : OZ.adjustColor(markerColor,
							shape.getCellY());
					fillPolygonOpaque(g, markerShape.getPoints(), markerShape.getCount(), labelColor);
				}
			}
		}
		// In shadowed mode the body is filled again at its own position, after the shifted copy
		// drawn first.
		if (shape.isGroupShadowed()) {

			fillPolygon(g, bodyPath.getPoints(), bodyPath.getCount(), color);
		} else {

			// Once a gradient is painted, fillBand turns false, so neither the hatch nor the plain
			// fill paints over it.
			boolean fillBand = true;
			if (shape.isGroupGlowing() && !g.isMonochrome()) {

				int adjColor = OZ.adjustColor(color, shape.getCellX());
				int degree = shape.getBandCount();

				if (degree == 0) {
					g.fillGradient(
							(direction == 1) ? 2 : 1,
							(direction == 1) ? color : adjColor,
							(direction == 1) ? adjColor : color, opacity,
							bodyPath);

				} else {
					g.fillGradient(degree & 65535,
							((degree & 4294901760L) != 0) ? adjColor : color,
							((degree & 4294901760L) != 0) ? color : adjColor,
							opacity, bodyPath);

				}
				fillBand = false;
			}
			if (shape.isGroupBordered() || g.isMonochrome()) {
				HatchRenderer.paintShape(g, shape.getGradient(index),
						bodyPath,
						fillBand,
						(g.isMonochrome()) ? OZ.rgb(0xff, 0xff, 0xff) : color,
						(g.isMonochrome()) ? 0xff : opacity, shape.getStepValue());
			} else {
				if (fillBand)
					g.fillPolygon(bodyPath.getPoints(), bodyPath.getCount(), color,
							opacity);
			}
			if (shape.isBandEnabled() || g.isMonochrome()) {
				int labelColor = g.isMonochrome() ? OZ.rgb(0, 0, 0) : OZ.adjustColor(color, shape
						.getCellY());
				fillPolygonOpaque(g, bodyPath.getPoints(), bodyPath.getCount(), labelColor);
			}
		}

		// The lower edge follows the same shadowed, hatched, plain and overlay rules as the
		// markers, using the edge shade.
		if (lowerEdge != null) {
			if (shape.isGroupShadowed()) {
				fillPolygon(g, lowerEdge.getPoints(), lowerEdge.getCount(), color);
			} else {
				if (shape.isGroupBordered() || g.isMonochrome()) {
					HatchRenderer.paintShape(g,
							shape.getGradient(index),
							lowerEdge,
							true,
							(g.isMonochrome()) ? OZ.rgb(0xff, 0xff, 0xff) : OZ
									.edgeShade(color), (g.isMonochrome()) ? 0xff : opacity,
							shape.getStepValue());
				} else {
					g.fillPolygon(lowerEdge.getPoints(),
							lowerEdge.getCount(), OZ.edgeShade(color),
							opacity);
				}
				if (shape.isBandEnabled() || g.isMonochrome()) {
					int labelColor = g.isMonochrome() ? OZ.rgb(0, 0, 0) : OZ.adjustColor(OZ.edgeShade(color),
							shape.getCellY());
					fillPolygonOpaque(g, lowerEdge.getPoints(), lowerEdge.getCount(), labelColor);
				}
			}
		}
		// super.draw runs only after every fill of this band.
		super.draw(g);
	}

	@Override
	public int getStyleFlags() {

		return 0x00020000;
	}

}
