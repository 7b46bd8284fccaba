/*
 * Draws and samples a smooth curve that passes through a fixed list of points, using one cubic
 * segment between each pair of neighbours whose end slopes depend on the tension and on the points
 * on either side. The constructor copies the coordinates once, and all later methods work from
 * that copy, so later edits to the source points do not change the curve. drawCurveAt and
 * drawDashedCurveAt wrap path output in brush setup and restore. appendPath and appendClosedPath
 * instead push sampled OZPoints into a caller's store, and the closed form wraps the neighbour
 * lookup around the ends.
 */
package oz.util;

import collections.Brush;
import collections.ColorValue;
import collections.OZ;
import collections.ObjectArray;
import oz.client.OZPoint;
import oz.client.render.Canvas;

public class CatmullRomCurve {

	/**
	 * X coordinates copied from the source points; index i pairs with yPoints[i].
	 */
	protected double[] xPoints;

	protected double[] yPoints;

	/**
	 * Number of points in use; equals the length of both arrays as sized by the constructor.
	 */
	protected int pointCount;

	/**
	 * Scales each segment's end slopes: the slope at point i is tension times (point i+1 minus
	 * point i-1). The two-argument constructor uses 0.5.
	 */
	protected double tension;

	/**
	 * Reads the store's backing array as OZPoint[]; iSize must not exceed its length or the copy
	 * loop throws.
	 */
	public CatmullRomCurve(ObjectArray pointStore, int iSize)
	{
		this((OZPoint[])pointStore.getData(), iSize, 0.5d);
	}

	public CatmullRomCurve(ObjectArray pointStore, int iSize, double dTension)
	{
		this((OZPoint[])pointStore.getData(), iSize, dTension);
	}

	/**
	 * Copies the first iSize points' coordinates, so pointStore needs at least iSize non-null
	 * entries; iSize 0 gives an empty curve that draws and appends nothing.
	 */
	public CatmullRomCurve(OZPoint[] pointStore, int iSize, double dTension)
	{
		pointCount = iSize;
		tension = dTension;
		xPoints = new double[iSize];
		yPoints = new double[iSize];
		for(int i = 0; i < iSize; i++)
		{
			xPoints[i] = pointStore[i].x;
			yPoints[i] = pointStore[i].y;
		}

	}

	/**
	 * Strokes the curve with a brush of the given width and colour inside one beginPath/endPath
	 * pair; the pen is set to null meanwhile, and the values the two setters returned are handed
	 * back to them afterwards.
	 */
	public void drawCurveAt(Canvas canvas, int lineColor, double dLineWidth)
	{
		Brush newBrush = canvas.createBrush(dLineWidth, lineColor);
		ColorValue oldPen = canvas.setColorValue(null);
		Brush oldBrush = canvas.setBrush(newBrush);
		canvas.beginPath();
		drawCurve(canvas);
		canvas.endPath();
		canvas.setColorValue(oldPen);
		canvas.setBrush(oldBrush);
	}

	/**
	 * Same setup and restore as drawCurveAt, but strokes dashes of length dDash separated by gaps
	 * of dMargin, both measured along the sampled curve.
	 */
	public void drawDashedCurveAt(Canvas canvas, int lineColor, double dLineWidth, double dDash, double dMargin)
	{
		Brush newBrush = canvas.createBrush(dLineWidth, lineColor);
		ColorValue oldPen = canvas.setColorValue(null);
		Brush oldBrush = canvas.setBrush(newBrush);
		canvas.beginPath();
		drawDashedCurve(canvas, dDash, dMargin);
		canvas.endPath();
		canvas.setColorValue(oldPen);
		canvas.setBrush(oldBrush);
	}

	/**
	 * Emits one moveTo to the first point, then lineTo calls along each segment from point i to
	 * i+1; with fewer than two points nothing is emitted.
	 */
	protected void drawCurve(Canvas canvas)
	{
		if(pointCount > 1)
			canvas.moveTo(xPoints[0], yPoints[0]);
		for(int i = 0; i < pointCount - 1; i++)
		{
			double dX0;
			double dY0;
			// The first segment has no point before it, so its own start stands in, giving a start
			// slope of tension times (point 1 minus point 0).
			if(i > 0)
			{
				dX0 = xPoints[i - 1];
				dY0 = yPoints[i - 1];
			} else
			{
				dX0 = xPoints[i];
				dY0 = yPoints[i];
			}
			double dX3;
			double dY3;
			// Likewise the last segment reuses its end point as the point after it.
			if(i < pointCount - 2)
			{
				dX3 = xPoints[i + 2];
				dY3 = yPoints[i + 2];
			} else
			{
				dX3 = xPoints[i + 1];
				dY3 = yPoints[i + 1];
			}
			// dX1/dY1 is the segment end and dX2/dY2 its start, the reverse of the numbering.
			double dX1 = xPoints[i + 1];
			double dY1 = yPoints[i + 1];
			double dX2 = xPoints[i];
			double dY2 = yPoints[i];
			// Two samples per unit of the larger axis distance, at least one: a segment from (0,0)
			// to (3,1) gives round(3 / 0.5) = 6 steps, so t runs 0, 1/6, ..., 1 over seven lineTo
			// calls.
			int iTempPoints = (int)OZ.round(OZ.max(OZ.abs(dX1 - dX2), OZ.abs(dY1 - dY2)) / 0.5D);
			if(iTempPoints == 0)
				iTempPoints = 1;
			// Cubic coefficients per axis with constant term dX2; a2x + b2x + c2x + dX2 equals
			// dX1, so the curve hits both points, and c2x is the slope at t = 0.
			double a2x = -tension * dX0 + (2D - tension) * dX2 + (tension - 2D) * dX1 + tension * dX3;
			double b2x = 2D * tension * dX0 + (tension - 3D) * dX2 + (3D - 2D * tension) * dX1 - tension * dX3;
			double c2x = -tension * dX0 + tension * dX1;
			double a2y = -tension * dY0 + (2D - tension) * dY2 + (tension - 2D) * dY1 + tension * dY3;
			double b2y = 2D * tension * dY0 + (tension - 3D) * dY2 + (3D - 2D * tension) * dY1 - tension * dY3;
			double c2y = -tension * dY0 + tension * dY1;
			// j = 0 repeats the segment start, which is also where the previous segment's t = 1
			// sample landed.
			for(int j = 0; j <= iTempPoints; j++)
			{
				double t = 1.0D / iTempPoints * j;
				double tt = t * t;
				double ttt = tt * t;
				canvas.lineTo(a2x * ttt + b2x * tt + c2x * t + dX2, a2y * ttt + b2y * tt + c2y * t + dY2);
			}

		}

	}

	/**
	 * Walks the same samples as drawCurve, summing the straight distances between them: it adds
	 * lineTo until the sum reaches dDash, then skips samples until it reaches dMargin and issues
	 * moveTo to begin the next dash. With dDash 4, dMargin 2 and samples one unit apart: lineTo at
	 * steps 1 to 4, nothing at step 5, moveTo at step 6, lines again from step 7.
	 */
	protected void drawDashedCurve(Canvas canvas, double dDash, double dMargin)
	{
		// Either length exactly zero draws the plain solid curve instead.
		if(dDash == 0.0D || dMargin == 0.0D)
		{
			drawCurve(canvas);
			return;
		}
		// Distance since the last dash/gap switch; declared outside the segment loop, so it
		// carries into the next segment.
		double length = 0.0D;
		if(pointCount > 1)
			canvas.moveTo(xPoints[0], yPoints[0]);
		for(int i = 0; i < pointCount - 1; i++)
		{
			double dX0;
			double dY0;
			if(i > 0)
			{
				dX0 = xPoints[i - 1];
				dY0 = yPoints[i - 1];
			} else
			{
				dX0 = xPoints[i];
				dY0 = yPoints[i];
			}
			double dX3;
			double dY3;
			if(i < pointCount - 2)
			{
				dX3 = xPoints[i + 2];
				dY3 = yPoints[i + 2];
			} else
			{
				dX3 = xPoints[i + 1];
				dY3 = yPoints[i + 1];
			}
			double dX1 = xPoints[i + 1];
			double dY1 = yPoints[i + 1];
			double dX2 = xPoints[i];
			double dY2 = yPoints[i];
			double xOld = dX2;
			double yOld = dY2;
			// Each segment restarts in drawing mode at its own start, while length keeps what the
			// previous segment left, so its first dash can be shorter than dDash.
			boolean draw = true;
			canvas.moveTo(dX2, dY2);
			double a2x = -tension * dX0 + (2D - tension) * dX2 + (tension - 2D) * dX1 + tension * dX3;
			double b2x = 2D * tension * dX0 + (tension - 3D) * dX2 + (3D - 2D * tension) * dX1 - tension * dX3;
			double c2x = -tension * dX0 + tension * dX1;
			double a2y = -tension * dY0 + (2D - tension) * dY2 + (tension - 2D) * dY1 + tension * dY3;
			double b2y = 2D * tension * dY0 + (tension - 3D) * dY2 + (3D - 2D * tension) * dY1 - tension * dY3;
			double c2y = -tension * dY0 + tension * dY1;
			int iTempPoints = (int)OZ.round(OZ.max(OZ.abs(dX1 - dX2), OZ.abs(dY1 - dY2)) / 0.5D);
			if(iTempPoints == 0)
				iTempPoints = 1;
			double x;
			double y;
			for(int j = 0; j <= iTempPoints; j++)
			{
				double t = 1.0D / iTempPoints * j;
				double tt = t * t;
				double ttt = tt * t;
				x = a2x * ttt + b2x * tt + c2x * t + dX2;
				y = a2y * ttt + b2y * tt + c2y * t + dY2;
				// The first sample of a segment is its start point itself, so it adds zero.
				length += Math.sqrt((y - yOld) * (y - yOld) + (x - xOld) * (x - xOld));
				if(draw)
				{
					canvas.lineTo(x, y);
					if(!(length < dDash))
					{
						length = 0.0D;
						draw = false;
					}
				} else
				if(!(length < dMargin))
				{
					length = 0.0D;
					draw = true;
					canvas.moveTo(x, y);
				}
				xOld = x;
				yOld = y;
			}

		}

	}

	/**
	 * Appends samples for a closed loop: one segment per point, the last running from the final
	 * point back to point 0, with neighbour lookups wrapping so both sides of point 0 use the same
	 * slope. Point 0 is appended before the loop and again at i = 0.
	 */
	public void appendClosedPath(ObjectArray pointStore)
	{
		if(pointCount > 1)
			pointStore.appendIndex(new OZPoint(xPoints[0], yPoints[0]));
		for(int i = 0; i < pointCount; i++)
		{
			double dX0;
			double dY0;
			if(i > 0)
			{
				dX0 = xPoints[i - 1];
				dY0 = yPoints[i - 1];
			} else
			if(pointCount > 1)
			{
				dX0 = xPoints[pointCount - 1];
				dY0 = yPoints[pointCount - 1];
			} else
			{
				dX0 = xPoints[0];
				dY0 = yPoints[0];
			}
			double dX3;
			double dY3;
			double dX1;
			double dY1;
			// The final segment closes the loop: its end is point 0 and the point after that is
			// point 1. With one point every control point is point 0, so that point is appended
			// twice.
			if(i >= pointCount - 1)
			{
				if(pointCount > 1)
				{
					dX3 = xPoints[1];
					dY3 = yPoints[1];
				} else
				{
					dX3 = xPoints[0];
					dY3 = yPoints[0];
				}
				dX1 = xPoints[0];
				dY1 = yPoints[0];
			} else
			{
				// The second-to-last segment's following neighbour wraps to point 0.
				if(i < pointCount - 2)
				{
					dX3 = xPoints[i + 2];
					dY3 = yPoints[i + 2];
				} else
				{
					dX3 = xPoints[0];
					dY3 = yPoints[0];
				}
				dX1 = xPoints[i + 1];
				dY1 = yPoints[i + 1];
			}
			double dX2 = xPoints[i];
			double dY2 = yPoints[i];
			int iTempPoints = (int)OZ.round(OZ.max(OZ.abs(dX1 - dX2), OZ.abs(dY1 - dY2)) / 0.5D);
			if(iTempPoints == 0)
				iTempPoints = 1;
			// The start is appended explicitly, so sampling starts at j = 1 and ends on the
			// segment's end point, which the next segment appends again as its start.
			pointStore.appendIndex(new OZPoint(dX2, dY2));
			double a2x = -tension * dX0 + (2D - tension) * dX2 + (tension - 2D) * dX1 + tension * dX3;
			double b2x = 2D * tension * dX0 + (tension - 3D) * dX2 + (3D - 2D * tension) * dX1 - tension * dX3;
			double c2x = -tension * dX0 + tension * dX1;
			double a2y = -tension * dY0 + (2D - tension) * dY2 + (tension - 2D) * dY1 + tension * dY3;
			double b2y = 2D * tension * dY0 + (tension - 3D) * dY2 + (3D - 2D * tension) * dY1 - tension * dY3;
			double c2y = -tension * dY0 + tension * dY1;
			for(int j = 1; j <= iTempPoints; j++)
			{
				double t = 1.0D / iTempPoints * j;
				double tt = t * t;
				double ttt = tt * t;
				pointStore.appendIndex(new OZPoint(a2x * ttt + b2x * tt + c2x * t + dX2, a2y * ttt + b2y * tt + c2y * t + dY2));
			}

		}

	}

	/**
	 * Open-curve counterpart of appendClosedPath with drawCurve's neighbour rules: for each of the
	 * pointCount - 1 segments it appends the start point, then samples from t = 1/n to 1. The
	 * first point is appended twice, and each interior point once as a segment's last sample and
	 * again as the next start.
	 */
	public void appendPath(ObjectArray pointStore)
	{
		if(pointCount > 1)
			pointStore.appendIndex(new OZPoint(xPoints[0], yPoints[0]));
		for(int i = 0; i < pointCount - 1; i++)
		{
			double dX0;
			double dY0;
			if(i > 0)
			{
				dX0 = xPoints[i - 1];
				dY0 = yPoints[i - 1];
			} else
			{
				dX0 = xPoints[i];
				dY0 = yPoints[i];
			}
			double dX3;
			double dY3;
			if(i < pointCount - 2)
			{
				dX3 = xPoints[i + 2];
				dY3 = yPoints[i + 2];
			} else
			{
				dX3 = xPoints[i + 1];
				dY3 = yPoints[i + 1];
			}
			double dX1 = xPoints[i + 1];
			double dY1 = yPoints[i + 1];
			double dX2 = xPoints[i];
			double dY2 = yPoints[i];
			int iTempPoints = (int)OZ.round(OZ.max(OZ.abs(dX1 - dX2), OZ.abs(dY1 - dY2)) / 0.5D);
			if(iTempPoints == 0)
				iTempPoints = 1;
			pointStore.appendIndex(new OZPoint(dX2, dY2));
			double a2x = -tension * dX0 + (2D - tension) * dX2 + (tension - 2D) * dX1 + tension * dX3;
			double b2x = 2D * tension * dX0 + (tension - 3D) * dX2 + (3D - 2D * tension) * dX1 - tension * dX3;
			double c2x = -tension * dX0 + tension * dX1;
			double a2y = -tension * dY0 + (2D - tension) * dY2 + (tension - 2D) * dY1 + tension * dY3;
			double b2y = 2D * tension * dY0 + (tension - 3D) * dY2 + (3D - 2D * tension) * dY1 - tension * dY3;
			double c2y = -tension * dY0 + tension * dY1;
			for(int j = 1; j <= iTempPoints; j++)
			{
				double t = 1.0D / iTempPoints * j;
				double tt = t * t;
				double ttt = tt * t;
				pointStore.appendIndex(new OZPoint(a2x * ttt + b2x * tt + c2x * t + dX2, a2y * ttt + b2y * tt + c2y * t + dY2));
			}

		}

	}
}
