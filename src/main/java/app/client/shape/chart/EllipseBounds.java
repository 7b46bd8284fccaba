/*
 * Holds an ellipse as a centre and two radii, with a strict inside-point test, a check that a
 * rectangle encloses its bounding box, and a move by offsets.
 */
package app.client.shape.chart;

import oz.client.OZRect;

public class EllipseBounds {
	public double centerX;
	public double centerY;
	public double radiusX;
	public double radiusY;

	public EllipseBounds(double x, double y, double rx, double ry) {
		centerX = x;
		centerY = y;
		radiusX = rx;
		radiusY = ry;
	}

	public boolean containsPoint(double x, double y) {
		// A zero radius would divide by zero, so a degenerate ellipse contains no point.
		if ((radiusX == 0.0D) || (radiusY == 0.0D))
			return false;
		// Boundary points give exactly 1 and are excluded: for centre 0,0 and radii 2,1, the point
		// 2,0 gives 1 and is outside.
		if ((x - centerX) * (x - centerX) / radiusX / radiusX
				+ (y - centerY) * (y - centerY) / radiusY / radiusY < 1.0D)
			return true;
		return false;
	}

	/**
	 * Returns true when the rectangle encloses the whole bounding box of the ellipse.
	 */
	public boolean intersects(OZRect r) {
		if (r.left > centerX - radiusX)
			return false;
		if (r.right < centerX + radiusX)
			return false;
		if (r.top > centerY - radiusY)
			return false;
		if (r.bottom < centerY + radiusY)
			return false;
		return true;
	}

	public void translate(double deltaX, double deltaY) {
		centerX += deltaX;
		centerY += deltaY;
	}
}
