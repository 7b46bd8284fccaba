/*
 * Builds a cone or frustum piece: the constructor turns startValue and endValue into two
 * four-point cap polygons and a body outline that joins them. The other methods draw, hit-test,
 * bound-check, label and move these three polygons. A cap narrower than one pixel is left null, so
 * the drawing, hit-test, containment, layout and move code checks each cap before using it.
 * translate2 moves the polygons and the two stored values together.
 */
package app.client.shape.chart;

import collections.OZ;
import collections.ObjectArray;
import oz.client.OZRect;
import oz.client.OZPoint;
import oz.client.render.Canvas;
import app.client.shape.ChartModel;
import oz.util.PolylineBuilder;

/**
 * Builds a body with an optional quadrilateral cap at each end, positioned from startValue and
 * endValue along the bounds with a skew based on barWidth.
 */
public class ConePiece3D extends ChartLabel {

	/**
	 * barWidth is the depth used for cap height and skew; startValue and endValue are offsets from
	 * bounds.top for the two ends.
	 */
	protected double barWidth, startValue, endValue;
	/**
	 * lowerShape is the cap at startValue and upperShape the cap at endValue; either is null when
	 * narrower than one pixel.
	 */
	protected Polygon upperShape, lowerShape, bodyShape;

	public ConePiece3D(int rank, OZRect rectangle, double star, int color, ChartModel attributes, double lowY, double hiY, DataLabel label, int flags) {
		super(rank, rectangle, color, attributes, label, flags);
		this.startValue = lowY;
		this.endValue = hiY;
		this.barWidth = star;

		// s is +1 when startValue >= endValue and -1 otherwise; zoom scales each cap by where its
		// end lies along the height. Example: height 100, width 40, barWidth 20, start 100, end 0
		// give the start end a distance of 100 and zoom 1, so a cap 40 by 20 centred at left. The
		// end gets distance -10 and zoom 0, so it has no upper cap and an apex at x left + 30, y
		// top - 10.
		double leftDist = this.startValue - (this.startValue >= this.endValue ? 1.0D : -1.0D) * (this.bounds.getHeight() - this.startValue) * this.barWidth / 2D / this.bounds.getHeight();
		double leftZoom = (leftDist + (this.startValue >= this.endValue ? 1.0D : -1.0D) * this.barWidth / 2D) / (this.bounds.getHeight() + (this.startValue >= this.endValue ? 1.0D : -1.0D) * this.barWidth / 2D);
		double leftWidth = leftZoom * this.bounds.getWidth();
		double leftHeight = leftZoom * this.barWidth;
		double leftCenter = this.bounds.left + (this.bounds.getHeight() - leftDist) * (this.bounds.getWidth() + this.barWidth) / 2D / (this.bounds.getHeight() + (this.startValue >= this.endValue ? 1.0D : -1.0D) * this.barWidth / 2D);

		double rightDist = this.endValue - (this.startValue >= this.endValue ? 1.0D : -1.0D) * (this.bounds.getHeight() - this.endValue) * this.barWidth / 2D / this.bounds.getHeight();
		double rightZoom = (rightDist + (this.startValue >= this.endValue ? 1.0D : -1.0D) * this.barWidth / 2D) / (this.bounds.getHeight() + (this.startValue >= this.endValue ? 1.0D : -1.0D) * this.barWidth / 2D);
		double rightWidth = rightZoom * this.bounds.getWidth();
		double rightHeight = rightZoom * this.barWidth;
		double rightCenter = this.bounds.left + (this.bounds.getHeight() - rightDist) * (this.bounds.getWidth() + this.barWidth) / 2D / (this.bounds.getHeight() + (this.startValue >= this.endValue ? 1.0D : -1.0D) * this.barWidth / 2D);

		// When the values ascend, distances are measured from the opposite side of the bounds,
		// which flips the cone.
		if (this.startValue < this.endValue) {
			leftDist = this.bounds.getHeight() - leftDist;
			rightDist = this.bounds.getHeight() - rightDist;
		}

		// Each cap is a skewed four-point diamond, width by depth, whose far vertex is offset by
		// its depth; in the example above the lower cap spans x left + 14 to left + 46.
		if (leftWidth < 1D)
			this.lowerShape = null;
		else {
			ObjectArray<OZPoint> polylineBuilder = new ObjectArray<>(OZPoint.class);
			polylineBuilder.appendIndex(new OZPoint(leftCenter + leftWidth / 2D, this.bounds.top + leftDist - leftHeight / 10D));
			polylineBuilder.appendIndex(new OZPoint(leftCenter + leftWidth + leftHeight / 2D - leftWidth / 10D, this.bounds.top + leftDist - leftHeight / 2D));
			polylineBuilder.appendIndex(new OZPoint(leftCenter + leftWidth / 2D + leftHeight, this.bounds.top + leftDist - leftHeight + leftHeight / 10D));
			polylineBuilder.appendIndex(new OZPoint(leftCenter + leftHeight / 2D + leftWidth / 10D, this.bounds.top + leftDist - leftHeight / 2D));
			this.lowerShape = PolylineBuilder.toChartShape(polylineBuilder);
			polylineBuilder = null;
		}

		if (rightWidth < 1D) {
			this.upperShape = null;
		} else {
			ObjectArray<OZPoint> polylineBuilder = new ObjectArray<>(OZPoint.class);
			polylineBuilder.appendIndex(new OZPoint(rightCenter + rightWidth / 2D, this.bounds.top + rightDist - rightHeight / 10D));
			polylineBuilder.appendIndex(new OZPoint(rightCenter + rightWidth + rightHeight / 2D - rightWidth / 10D, this.bounds.top + rightDist - rightHeight / 2D));
			polylineBuilder.appendIndex(new OZPoint(rightCenter + rightWidth / 2D + rightHeight, this.bounds.top + rightDist - rightHeight + rightHeight / 10D));
			polylineBuilder.appendIndex(new OZPoint(rightCenter + rightHeight / 2D + rightWidth / 10D, this.bounds.top + rightDist - rightHeight / 2D));
			this.upperShape = PolylineBuilder.toChartShape(polylineBuilder);
			polylineBuilder = null;
		}

		// p5/p6 and p7/p8 are the side extremes of each cap; a missing cap collapses to a single
		// point at its centre, so the body narrows to an apex there.
		OZPoint p5, p6, p7, p8;
		if (this.lowerShape != null) {
			p5 = this.lowerShape.leftmost();
			p6 = this.lowerShape.rightmost();
		} else {
			p5 = new OZPoint(leftCenter + leftWidth / 2D + leftHeight / 2D, this.bounds.top + leftDist - leftHeight / 2D);
			p6 = new OZPoint(leftCenter + leftWidth / 2D + leftHeight / 2D, this.bounds.top + leftDist - leftHeight / 2D);
		}
		if (this.upperShape != null) {
			p7 = this.upperShape.leftmost();
			p8 = this.upperShape.rightmost();
		} else {
			p7 = new OZPoint(rightCenter + rightWidth / 2D + rightHeight / 2D, this.bounds.top + rightDist - rightHeight / 2D);
			p8 = new OZPoint(rightCenter + rightWidth / 2D + rightHeight / 2D, this.bounds.top + rightDist - rightHeight / 2D);
		}
		// body joining the end shapes, given the end points of each
		this.bodyShape = CylinderPiece3D.buildOutline(this.upperShape, this.lowerShape, p5, p6, p7, p8);
	}

	@Override public void draw(Canvas display) {
		if (!isVisible())
			return;
		// A colour equal to -268435456 suppresses drawing, just as it suppresses hit-testing and
		// containment below.
		if (this.color == -268435456)
			return;
		// Shadowed groups fill the lower cap, the body and the upper cap opaque in that order, so
		// the upper cap is painted on top.
		if (this.shape.isGroupShadowed()) {
			if (this.lowerShape != null)
				fillPolygonOpaque(display, this.lowerShape.getPoints(), this.lowerShape.getCount(), this.color);
			fillPolygonOpaque(display, this.bodyShape.getPoints(), this.bodyShape.getCount(), this.color);
			if (this.upperShape != null)
				fillPolygonOpaque(display, this.upperShape.getPoints(), this.upperShape.getCount(), this.color);
		} else {
			// Otherwise each part is outlined at the cell width, the caps in a shade of the
			// colour, and is also filled with alpha from getCellY when bands are enabled.
			int width = this.shape.getCellWidth();
			if (this.lowerShape != null) {
				display.strokePolygon(this.lowerShape.getPoints(), this.lowerShape.getCount(), OZ.shade(this.color), width);
				if (this.shape.isBandEnabled())
					fillPolygonOpaque(display, this.lowerShape.getPoints(), this.lowerShape.getCount(), OZ.withAlpha(OZ.shade(this.color), this.shape.getCellY()));
			}
			display.strokePolygon(this.bodyShape.getPoints(), this.bodyShape.getCount(), this.color, width);
			if (this.shape.isBandEnabled())
				fillPolygonOpaque(display, this.bodyShape.getPoints(), this.bodyShape.getCount(), OZ.withAlpha(this.color, this.shape.getCellY()));
			if (this.upperShape != null) {
				display.strokePolygon(this.upperShape.getPoints(), this.upperShape.getCount(), OZ.shade(this.color), width);
				if (this.shape.isBandEnabled())
					fillPolygonOpaque(display, this.upperShape.getPoints(), this.upperShape.getCount(), OZ.withAlpha(OZ.shade(this.color), this.shape.getCellY()));
			}
		}
	}

	@Override public void drawLabels(Canvas display) {
		// Label drawing traces only the body's vertices, not the caps.
		display.drawVertices(this.bodyShape.getPoints(), this.bodyShape.getCount());
	}

	@Override public ChartElement translate(double coordX, double coordY) {
		if (!isVisible())
			return null;
		if (this.color == -268435456)
			return null;
		// A point hits the piece if it lies in the body or in either cap that exists.
		if (this.bodyShape.containsPoint(coordX, coordY))
			return this;
		if (this.lowerShape != null && this.lowerShape.containsPoint(coordX, coordY))
			return this;
		if (this.upperShape != null && this.upperShape.containsPoint(coordX, coordY))
			return this;
		return null;
	}

	@Override public boolean contains(OZRect clip) {
		if (!isVisible())
			return false;
		if (this.color == -268435456)
			return false;
		// Containment needs every existing polygon inside the clip, not just one of them.
		if (!this.bodyShape.isInsideRect(clip))
			return false;
		if (this.lowerShape != null && !this.lowerShape.isInsideRect(clip))
			return false;
		if (this.upperShape != null && !this.upperShape.isInsideRect(clip))
			return false;
		return true;
	}

	/**
	 * With one cap missing, the label uses the other cap, the body's far point, or both. A missing
	 * upper cap uses the second-to-last body point, and a missing lower cap uses the first body
	 * point. If both caps are missing, the second-to-last body point is used.
	 */
	@Override public void updateLayout() {
		if (this.labelShape == null)
			return;
		if (this.upperShape == null) {
			if (this.lowerShape != null && this.shape.isCodeInGroupA(this.labelShape.getIndex(), !this.reversed))
			{
				OZPoint P1 = this.lowerShape.leftmost();
				OZPoint P2 = this.lowerShape.rightmost();
				OZPoint P3 = this.bodyShape.getPoints()[this.bodyShape.getCount() - 2];
				placeAt((P1.x + P2.x + P3.x) / 3.0, (P1.y + P2.y + P3.y) / 3.0);
			} else if (this.lowerShape != null && this.shape.isCodeInGroupB(this.labelShape.getIndex(), true)) {
				OZPoint P1 = this.lowerShape.leftmost();
				OZPoint P2 = this.lowerShape.rightmost();
				placeAt((P1.x + P2.x) / 2.0, P1.y);
			} else {
				OZPoint P1 = this.bodyShape.getPoints()[this.bodyShape.getCount() - 2];
				placeAt(P1.x, P1.y);
			}
		} else if (this.lowerShape == null) {
			if (this.shape.isCodeInGroupA(this.labelShape.getIndex(), !this.reversed)) {
				OZPoint P1 = this.upperShape.rightmost();
				OZPoint P2 = this.upperShape.leftmost();
				OZPoint P3 = this.bodyShape.getPoints()[0];
				placeAt((P1.x + P2.x + P3.x) / 3.0, (P1.y + P2.y + P3.y) / 3.0);
			} else if (this.shape.isCodeInGroupB(this.labelShape.getIndex(), true)) {
				OZPoint P1 = this.upperShape.rightmost();
				OZPoint P2 = this.upperShape.leftmost();
				placeAt((P1.x + P2.x) / 2.0, P1.y);
			} else {
				OZPoint P1 = this.bodyShape.getPoints()[0];
				placeAt(P1.x, P1.y);
			}
		} else if (this.shape.isCodeInGroupA(this.labelShape.getIndex(), !this.reversed)) {
			OZPoint P1 = this.lowerShape.leftmost();
			OZPoint P2 = this.lowerShape.rightmost();
			OZPoint P3 = this.upperShape.rightmost();
			OZPoint P4 = this.upperShape.leftmost();
			placeAt((P1.x + P2.x + P3.x + P4.x) / 4.0, (P1.y + P2.y + P3.y + P4.y) / 4.0);
		} else if (this.shape.isCodeInGroupB(this.labelShape.getIndex(), !this.reversed)) {
			OZPoint P1 = this.lowerShape.leftmost();
			OZPoint P2 = this.lowerShape.rightmost();
			placeAt((P1.x + P2.x) / 2.0, P1.y);
		} else {
			OZPoint P1 = this.upperShape.rightmost();
			OZPoint P2 = this.upperShape.leftmost();
			placeAt((P1.x + P2.x) / 2.0, P1.y);
		}
	}

	@Override public int getStyleFlags() {
		return 768;
	}

	@Override public void translate2(double xOffset, double yOffset) {
		super.translate2(xOffset, yOffset);
		// Caps may be null, so each one is moved only when present.
		if (this.upperShape != null)
			this.upperShape.translate(xOffset, yOffset);
		if (this.lowerShape != null)
			this.lowerShape.translate(xOffset, yOffset);
		if (this.bodyShape != null)
			this.bodyShape.translate(xOffset, yOffset);
		// startValue and endValue move by yOffset only, while the polygons move in both axes.
		this.startValue += yOffset;
		this.endValue += yOffset;
	}
}
