/*
 * Represents one chart element as an elliptical arc or ring segment inside `bounds`, whose start
 * angle the constructor folds into 0 to 359 degrees. `draw` either strokes the outline or fills,
 * hatches and outlines it. On a monochrome canvas it always uses white, hatch and black.
 * `translate` hit-tests a point through the static `containsPoint`, and `contains` compares the
 * box from `arcBounds` with a given rectangle.
 */
package app.client.shape.chart;

import collections.OZ;
import oz.client.OZRect;
import oz.client.OZPoint;
import oz.client.Point2D2;
import oz.client.render.Canvas;
import app.client.shape.ChartModel;

public class ArcShape extends LabeledChartShape
{
	/**
	 *  The start angle, measured in degrees counter-clockwise from
   *  the positive x axis.
	 */
	private int startAngle;
	/**
	 *  The angle swept out in degrees.
	 */
	private int sweepAngle;
	/**
	 *  The thickness of the arc around the oval, from 0-1, 1 representing
	 *  a full thickness oval.
	 */
	private double thickness;
	
  /**
   * Only `startAngle` is folded: -30 becomes 330 and 725 becomes 5, while `sweepAngle` and
   * `thickness` are stored as given.
   */
  public ArcShape(int inIndex, DataLabel inLabel, OZRect inBounds,
  		int startAngle, int sweepAngle, double thickness,
		int inLevel,
		ChartModel inStyle)
  	{
  		super(inIndex,inBounds,inLevel,inStyle,inLabel,0);
  		this.startAngle = startAngle;
  		this.sweepAngle = sweepAngle;
  		this.thickness = thickness;
  		while (this.startAngle >= 360) {
  			this.startAngle -= 360;
  		}
  		while (this.startAngle < 0) {
  			this.startAngle += 360;
  		}
  	}
  	 
  @Override
  public void draw(Canvas g)
  	{
  		if (!isVisible()) return;
  		// A shape whose color equals this fixed value is skipped here, and `translate` and
  		// `contains` apply the same test.
  		if (color == -268435456) return;
        if (shape.isPlainStyle()) {
            g.drawArc (bounds.left,bounds.top,bounds.right,bounds.bottom,
    			startAngle,sweepAngle,thickness,color);
        } else {
			int alpha = shape.getAlpha();
			int fillColor = color;
			// A monochrome canvas turns the fill into opaque white, and the conditions below then
			// always add a hatch and a black outline.
			if (g.isMonochrome()) {
				fillColor = OZ.rgb(255, 255, 255);
				alpha = 255;
			}
			g.fillArc(bounds.left,bounds.top,bounds.right,bounds.bottom,
				startAngle,sweepAngle,thickness,fillColor,alpha);
			if (shape.isHatched() || g.isMonochrome()) {
				g.hatchArc(shape.getHatch(index),
					bounds.left,bounds.top,bounds.right,bounds.bottom,
					startAngle,sweepAngle,thickness,shape.getHatchColor());
			}
			// The outline is drawn last, over fill and hatch, in the fill color shaded by the
			// model's border shade.
			if (shape.hasBorder() || g.isMonochrome()) {
				int borderColor;
				if (g.isMonochrome()) borderColor = OZ.rgb(0, 0, 0);
				else borderColor = OZ.shade(color, shape.getBorderShade());
				g.drawArc(bounds.left,bounds.top,bounds.right,bounds.bottom,
					startAngle,sweepAngle,
					thickness,borderColor);
			}
		}
  	}
  	
  @Override
  public ChartElement translate(double msx, double msy)
  	{
  		if (!isVisible()) return null;
  		if (color == -268435456) return null;
		// Sweeps below one degree are never hit, and `pieMode` true also requires the point to lie
		// in the ring band.
		if (sweepAngle < 1) return null;
		if (containsPoint(bounds.getCenter(),bounds.getSize(),
			startAngle,sweepAngle,thickness,
			msx,msy,true)) {
			return this;
		}
		return null;
  	}
	
  @Override
  public boolean contains(OZRect box)
  {
  	if (!isVisible()) return false;
  	if (color == -268435456) return false;
  	return arcBounds(bounds,startAngle,sweepAngle,thickness).isWithin(box);
  }
	
  public static boolean containsPoint(OZPoint center, Point2D2 size,
  		int startAngle, int sweepAngle, double thickness,
		double px, double py, boolean pieMode)
  	{
  		double dx = px - center.x;
  		double dy = py - center.y;
  		// Check whether the point is even close to the ellipse
  		if (pieMode) {
  			// `ratio` is the point's distance scaled so the oval edge is 1. With thickness 0.3 the
  			// band is 0.7 up to 1, so 0.8 passes and 0.6 returns false, and thickness 1 admits the
  			// whole interior.
  			double ratio = Math.sqrt(dx * dx / (size.x / 2
				* size.x / 2) + dy * dy / (size.y / 2
				* size.y / 2));
			if ((ratio < 1.0) && (ratio >= (1.0 - thickness))) {
				// We are in the ring itself
			} else {
				return false;
			}
  		}
		// Scaling `dy` and `dx` by the opposite semi-axes yields the angle on the oval, and with
		// the negated `dx` and +180 the right side reads 360, up (smaller y) 90, left 180 and down
		// 270.
		double a = (size.x / 2.0);
		double b = (size.y / 2.0);
		// Angle of the point on the ellipse, in degrees from 0 to 360
  		double angle = Math.atan2(dy * a,-dx * b)
		    * 180.0 / Math.PI
		    + 180;
		while (startAngle >= 360) startAngle -= 360;
		while (startAngle < 0) startAngle += 360;
		if (sweepAngle < 1) return false;
		// Without wrap the angle must lie strictly between start and end. Start 300 with sweep 90
		// ends at 30, so only angles strictly between 30 and 300 are rejected: 10 is a hit and 100
		// is not. A 360 sweep makes start equal end and matches every angle.
		if ((startAngle % 360) < ((startAngle + sweepAngle) % 360)) {
			if ((startAngle % 360) < angle) {
				if (angle < ((startAngle + sweepAngle) % 360)) {
					return true;
				}
			}
		} else {
			if (((startAngle + sweepAngle) % 360) < angle) {
				if (angle < (startAngle % 360)) {
					return false;
				}
			}
			return true;
		}
  		return false;	
  	}
	
  /**
   * Starts from the outer and inner endpoints of both arc edges, then pushes sides out to the oval
   * edge for the axis directions the sweep passes.
   */
  public static OZRect arcBounds(OZRect box,
  		int startAngle, int sweepAngle,
		double thickness)
  {
  	OZPoint p2 = box.getCenter();
	Point2D2 size = box.getSize();
	double dr = Math.PI / 180.0;
	double startAngleRad = (double)startAngle * dr;
	double endAngleRad = (double)(startAngle + sweepAngle) * dr;
	double centerX = (box.left + box.right) / 2.0;
	double centerY = (box.top + box.bottom) / 2.0;
	double arcWidth = box.right - box.left;
	double arcHeight = box.bottom - box.top;
	// (x2,y2) is the end point of the outer arc
	double x2 = centerX + arcWidth * Math.cos(endAngleRad)
		/ 2.0;
	double y2 = centerY
	    - arcHeight * Math.sin(endAngleRad)
		/ 2.0;
	double x1 = centerX + arcWidth * Math.cos(startAngleRad)
		/ 2.0;
	double y1 = centerY
	    - arcHeight * Math.sin(startAngleRad)
		/ 2.0;
	// (x2i,y2i) is the end point of the inner arc
	double x2i = centerX + arcWidth * (1.0 - thickness) * Math.cos(endAngleRad)
		/ 2.0;
	double y2i = centerY
	    - arcHeight * (1.0 - thickness) * Math.sin(endAngleRad)
		/ 2.0;
	// With thickness 1 the inner endpoints collapse onto the centre, so a pie wedge's box includes
	// the centre.
	double x1i = centerX + arcWidth * (1.0 - thickness) * Math.cos(startAngleRad)
		/ 2.0;
	double y1i = centerY
	    - arcHeight * (1.0 - thickness) * Math.sin(startAngleRad)
		/ 2.0;
	OZRect boundingBox = new OZRect(x1,y1,x1,y1);
	boundingBox.left = OZ.min(boundingBox.left, x2);
	boundingBox.left = OZ.min(boundingBox.left, x1i);
	boundingBox.left = OZ.min(boundingBox.left, x2i);
	boundingBox.right = OZ.max(boundingBox.right, x2);
	boundingBox.right = OZ.max(boundingBox.right, x1i);
	boundingBox.right = OZ.max(boundingBox.right, x2i);
	boundingBox.top = OZ.min(boundingBox.top, y2);
	boundingBox.top = OZ.min(boundingBox.top, y1i);
	boundingBox.top = OZ.min(boundingBox.top, y2i);
	boundingBox.bottom = OZ.max(boundingBox.bottom, y2);
	boundingBox.bottom = OZ.max(boundingBox.bottom, y1i);
	boundingBox.bottom = OZ.max(boundingBox.bottom, y2i);
	// Opposite-signed sines put the edges on either side of the horizontal axis; a start below it
	// crosses 0 degrees to the right edge, otherwise 180 to the left.
	if (Math.sin(startAngleRad) * Math.sin(endAngleRad) < 0.0) {
		if (Math.sin(startAngleRad) < 0.0) {
			boundingBox.right = centerX + arcWidth
			    / 2.0;
		} else {
			boundingBox.left = centerX - arcWidth
			    / 2.0;
		}
	} else if ((Math.sin(startAngleRad) == 0.0)
		&& (Math.sin(endAngleRad) == 0.0)) {
		boundingBox.right = centerX + arcWidth
		    / 2.0;
		boundingBox.left = centerX - arcWidth
		    / 2.0;
	}
	if (Math.cos(startAngleRad) * Math.cos(endAngleRad) < 0.0) {
		if (Math.cos(startAngleRad) > 0.0) {
			boundingBox.top = centerY - arcHeight
			    / 2.0;
		} else {
			boundingBox.bottom = centerY + arcHeight
			    / 2.0;
		}
	} else if ((Math.cos(startAngleRad) == 0.0)
		&& (Math.cos(endAngleRad) == 0.0)) {
		boundingBox.top = centerY - arcHeight
		    / 2.0;
		boundingBox.bottom = centerY + arcHeight
		    / 2.0;
	}
	// Pushes a side out to the oval's edge for every axis angle the sweep reaches, so arcs
	// crossing several axes or running a full circle get complete bounds.
	int loAngle = Math.min(startAngle, startAngle + sweepAngle);
	int hiAngle = Math.max(startAngle, startAngle + sweepAngle);
	for (int axis = 0; axis < 360; axis += 90) {
		// `firstHit` is the first angle at or after `loAngle` along this axis: start 45, sweep 90
		// gives 90 for axis 90, within 135, so the top moves out, while axis 0 gives 360 and is
		// skipped.
		double firstHit = axis + 360.0 * Math.ceil((loAngle - axis) / 360.0);
		if (firstHit > hiAngle) continue;
		if (axis == 0) boundingBox.right = centerX + arcWidth / 2.0;
		else if (axis == 90) boundingBox.top = centerY - arcHeight / 2.0;
		else if (axis == 180) boundingBox.left = centerX - arcWidth / 2.0;
		else boundingBox.bottom = centerY + arcHeight / 2.0;
	}
	return (boundingBox);
  }

	@Override
	public int getStyleFlags()
	{
		return 1792;
	}

}
