/*
 * Holds a point array with an explicit count and answers geometric tests against it: bounding box,
 * point-in-polygon by ray casting, containment in a rectangle, and crossing a rectangle's sides.
 * Only the first count entries are read, so the array may be longer than the polygon. Static
 * variants run the same tests on a bare array without building an instance. The constructor that
 * takes an OZPoint[] keeps that array itself, so later changes to it show through.
 */
package app.client.shape.chart;

import collections.OZ;
import collections.ObjectArray;
import oz.client.OZRect;
import oz.client.OZPoint;

public class Polygon
{
	private OZPoint[] points;
	/**
	 * Number of leading entries of points that form the polygon.
	 */
	private int count = 0;

	public Polygon()
	{
		points = null;
		count = 0;
	}

	public Polygon(ObjectArray $points, int $count)
	{
		points = (OZPoint[]) $points.copy();
		count = $count;
	}

	public Polygon(OZPoint[] $points, int $count)
	{
		points = $points;
		count = $count;
	}

	public OZPoint[] getPoints()
	{
		return points;
	}

	public int getCount()
	{
		return count;
	}

	/**
	 * The cheap bounding box test runs first. Points on the right or bottom edge of the box count
	 * as outside.
	 */
	public boolean containsPoint(double x, double y)
	{
		if (inBounds(x, y))
			return containsPointRay(x, y);
		else
			return false;
	}

	/**
	 * Casts a ray to the right and counts the edges it crosses; an odd count means inside. For the
	 * square (0,0),(10,0),(10,10),(0,10) and the point (5,5), only the edge at x 10 gives t 0.5
	 * with 0 >= -5, so the count is 1 and the point is inside.
	 */
	public boolean containsPointRay(double px, double py)
	{
		int crossn = 0;

		//  start at the first point off the ray's horizontal
		double lasty = 0;
		int vp = 0;
		// Starts the walk at the first vertex that is not on the ray's line, so a touch is never
		// split across the wrap.
		for (; vp < count; vp++)
		{
			if (points[vp].y != py)
				break;
		}

		for (int n = 0; n < count; n++)
		{
			int nextvp = (vp + 1) % count;
			double x2 = points[nextvp].x - points[vp].x;
			double y2 = points[nextvp].y - points[vp].y;

			//  disregard horizontal edges
			double x1, y1;
			if (y2 != 0)
			{
				x1 = px - points[vp].x;
				y1 = py - points[vp].y;

				// Remembers the y of the vertex before a vertex that lies on the ray at or right
				// of the point, to tell a crossing apart from a touch.
				if (points[nextvp].y == py && points[nextvp].x >= px)
					lasty = points[vp].y;

				//  subtract 1 from count if the ray only touches a peak or trough
				if (points[vp].y == py && points[vp].x >= px && ((lasty > py) != (points[nextvp].y > py)))
					crossn--;

				double t = y1 / y2;

				//  the ray crosses the edge if the crossing lies within the edge
				//  and at or right of the point
				if (t >= 0 && t <= 1 && t * x2 >= x1)
					crossn++;
			}
			vp = nextvp;
		}
		return (crossn % 2) != 0;
	}

	/**
	 * True only when every vertex lies within cr, edges included. The bounds grow one vertex at a
	 * time so the method can return early; zero points give false.
	 */
	public boolean isInsideRect(OZRect cr)
	{
		if (count < 1)
			return false;

		double left = points[0].x, top = points[0].y, right = points[0].x, bottom = points[0].y;
		
		if (cr.left > left)
			return false;

		if (cr.right < right)
			return false;

		if (cr.top > top)
			return false;

		if (cr.bottom < bottom)
			return false;

		for (int i = 1; i < count; i++)
		{
			double x = points[i].x;
			left = OZ.min(left, x);
			right = OZ.max(right, x);
			double y = points[i].y;
			top = OZ.min(top, y);
			bottom = OZ.max(bottom, y);
			if (cr.left > left)
				return false;

			if (cr.right < right)
				return false;

			if (cr.top > top)
				return false;

			if (cr.bottom < bottom)
				return false;
		}
		return true;
	}

	public boolean inBounds(double x, double y)
	{
		if (count < 1)
			return false;

		double left = points[0].x, top = points[0].y, right = points[0].x, bottom = points[0].y;

		for (int i = 1; i < count; i++)
		{
			double x2 = points[i].x;
			left = OZ.min(left, x2);
			right = OZ.max(right, x2);
			double y2 = points[i].y;
			top = OZ.min(top, y2);
			bottom = OZ.max(bottom, y2);
		}
		// Half-open box: the left and top edges are inside, the right and bottom edges are
		// outside.
		if ((left <= x && x < right) && (top <= y && y < bottom))
			return true;
		else
			return false;
	}

	/**
	 * Returns null when count is zero.
	 */
	public OZRect getBounds()
	{
		if (count < 1)
			return null;

		double left = points[0].x, top = points[0].y, right = points[0].x, bottom = points[0].y;

		for (int i = 1; i < count; i++)
		{
			double x = points[i].x;
			left = OZ.min(left, x);
			right = OZ.max(right, x);
			double y = points[i].y;
			top = OZ.min(top, y);
			bottom = OZ.max(bottom, y);
		}
		return new OZRect(left, top, right, bottom);
	}
	
	/**
	 * The same bounding box test and ray cast as containsPoint, run on the given array and count.
	 */
	public static boolean containsPointOf(double px, double py, OZPoint[] points, int count)
	{
		if (count < 1)
			return false;

		double left = points[0].x, top = points[0].y, right = points[0].x, bottom = points[0].y;

		for (int i = 1; i < count; i++)
		{
			double x = points[i].x;
			left = OZ.min(left, x);
			right = OZ.max(right, x);
			double y = points[i].y;
			top = OZ.min(top, y);
			bottom = OZ.max(bottom, y);
		}
		if ((left <= px && px < right) && (top <= py && py < bottom))
		{
			int crossn = 0;

			//  start at the first point off the ray's horizontal
			double lasty = 0;
			int vp = 0;
			for (; vp < count; vp++)
			{
				if (points[vp].y != py)
					break;
			}

			for (int n = 0; n < count; n++)
			{
				int nextvp = (vp + 1) % count;
				double x2 = points[nextvp].x - points[vp].x;
				double y2 = points[nextvp].y - points[vp].y;

				//  disregard horizontal edges
				double x1, y1;
				if (y2 != 0)
				{
					x1 = px - points[vp].x;
					y1 = py - points[vp].y;

					if (points[nextvp].y == py && points[nextvp].x >= px)
						lasty = points[vp].y;

					//  subtract 1 from count if the ray only touches a peak or trough
					if (points[vp].y == py && points[vp].x >= px && ((lasty > py) != (points[nextvp].y > py)))
						crossn--;

					double t = y1 / y2;

					//  the ray crosses the edge if the crossing lies within the edge
					//  and at or right of the point
					if (t >= 0 && t <= 1 && t * x2 >= x1)
						crossn++;
				}
				vp = nextvp;
			}
			return (crossn % 2) != 0;
		}
		else
		{
			return false;
		}
	}

	/**
	 * The same vertex-by-vertex containment test as isInsideRect, run on the given array.
	 */
	public static boolean isInsideRectOf(OZRect cr, OZPoint[] points, int count)
	{
		if (count < 1)
			return false;

		double left = points[0].x, top = points[0].y, right = points[0].x, bottom = points[0].y;

		if (cr.left > left)
			return false;

		if (cr.right < right)
			return false;

		if (cr.top > top)
			return false;

		if (cr.bottom < bottom)
			return false;

		for (int i = 1; i < count; i++)
		{
			double x = points[i].x;
			left = OZ.min(left, x);
			right = OZ.max(right, x);
			double y = points[i].y;
			top = OZ.min(top, y);
			bottom = OZ.max(bottom, y);
			if (cr.left > left)
				return false;

			if (cr.right < right)
				return false;

			if (cr.top > top)
				return false;

			if (cr.bottom < bottom)
				return false;
		}
		return true;
	}

	/**
	 * Returns the first vertex on the left edge of the bounds as the stored object itself, not a
	 * copy.
	 */
	public OZPoint leftmost()
	{
		OZRect bounds = getBounds();
		double x = bounds.left;
		for (int i = 0; i < count; i++)
		{
			if (points[i].x <= x)
				return points[i];
		}
		return new OZPoint(x, bounds.top);
	}

	public OZPoint rightmost()
	{
		OZRect bounds = getBounds();
		double x = bounds.right;
		for (int i = 0; i < count; i++)
		{
			if (points[i].x >= x)
				return points[i];
		}
		return new OZPoint(x, bounds.top);
	}

	/**
	 * Returns the first vertex with the smallest y; with screen coordinates this is the top of the
	 * bounds.
	 */
	public OZPoint lowest()
	{
		OZRect bounds = getBounds();
		double y = bounds.top;
		for (int i = 0; i < count; i++)
		{
			if (points[i].y <= y)
				return points[i];
		}
		return new OZPoint(bounds.left, y);
	}

	/**
	 * Returns the first vertex with the largest y.
	 */
	public OZPoint highest()
	{
		OZRect bounds = getBounds();
		double y = bounds.bottom;
		for (int i = 0; i < count; i++)
		{
			if (points[i].y >= y)
				return points[i];
		}
		return new OZPoint(bounds.left, y);
	}

	public void translate(double x, double y)
	{
		for (int i = 0; i < count; i++)
			points[i].translate(x, y);
	}

	/**
	 * Copies each point into a new array of exactly count entries, so the copy shares nothing with
	 * this polygon.
	 */
	public Polygon copy()
	{
		OZPoint[] ps = new OZPoint[count];
		for (int i = 0; i < count; i++)
		{
			ps[i] = new OZPoint(points[i]);
		}
		return new Polygon(ps, count);
	}

	/**
	 * Tests each edge between neighbouring points against the four sides of cr. A polygon lying
	 * wholly inside cr crosses no side and gives false.
	 */
	public boolean intersectsRect(OZRect cr)
	{
		if (count < 2)
			return false;

		// find intersections of the edges with the rectangle's sides
		if (crossesHorizontal(cr.top, cr.left, cr.right))
			return true;
		if (crossesHorizontal(cr.bottom, cr.left, cr.right))
			return true;
		if (crossesVertical(cr.left, cr.top, cr.bottom))
			return true;
		if (crossesVertical(cr.right, cr.top, cr.bottom))
			return true;

		return false;
	}

	private boolean crossesHorizontal(double y, double left, double right)
	{
		double x;
		for (int i = 1; i < count; i++)
		{
			if (points[i - 1].y == points[i].y) // horizontal edge
			{
				if (points[i].y == y && OZ.min(points[i - 1].x, points[i].x) <= right && OZ.max(points[i - 1].x, points[i].x) >= left)
					return true;
			}
			else
			{
				// Interpolates where the edge meets the line at y; the edge (0,0)-(10,20) meets y
				// 5 at x 2.5.
				x = (y - points[i - 1].y) * (points[i].x - points[i - 1].x) / (points[i].y - points[i - 1].y) + points[i - 1].x;
				if (left <= x && x <= right && OZ.min(points[i - 1].y, points[i].y) <= y && y <= OZ.max(points[i - 1].y, points[i].y))
					return true;
			}
		}
		return false;
	}

	private boolean crossesVertical(double x, double top, double bottom)
	{
		double y;
		for (int i = 1; i < count; i++)
		{
			if (points[i - 1].x == points[i].x) // vertical edge
			{
				if (points[i].x == x && OZ.min(points[i - 1].y, points[i].y) <= bottom && OZ.max(points[i - 1].y, points[i].y) >= top)
					return true;
			}
			else
			{
				// Interpolates where the edge meets the line at x; the edge (0,0)-(20,10) meets x
				// 5 at y 2.5.
				y = (x - points[i - 1].x) * (points[i].y - points[i - 1].y) / (points[i].x - points[i - 1].x) + points[i - 1].y;
				if (top <= y && y <= bottom && OZ.min(points[i - 1].x, points[i].x) <= x && x <= OZ.max(points[i - 1].x, points[i].x))
					return true;
			}
		}
		return false;
	}
}
