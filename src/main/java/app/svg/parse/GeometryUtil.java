/*
 * Float geometry tests: whether two segments cross, whether two rectangles overlap, and whether a
 * box spanned by two points hits an element. Path-shaped elements are checked against their traced
 * outline.
 */
package app.svg.parse;

import collections.OZ;

public final class GeometryUtil {

	/**
	 * ua and ub place the crossing on each segment and must both lie in 0..1 inclusive. Parallel
	 * or collinear segments (denom 0) never count, nor do segments meeting exactly at both start
	 * points. Example: (0,0)-(2,2) and (0,2)-(2,0) give denom -8 and numeA = numeB = -4, so ua =
	 * ub = 0.5 and the result is true.
	 */
	public static boolean segmentsIntersect(final float x1, final float y1, final float x2, final float y2, final float x3, final float y3, final float x4, final float y4) {
		final float denom = ((y4 - y3) * (x2 - x1)) - ((x4 - x3) * (y2 - y1));
		if(denom == 0) return false;
		
		final float numeA = ((x4 - x3) * (y1 - y3)) - ((y4 - y3) * (x1 - x3));
		final float numeB = ((x2 - x1) * (y1 - y3)) - ((y2 - y1) * (x1 - x3));
		if(numeA == 0 && numeB == 0) return false;
		
		final float ua = numeA / denom;
		final float ub = numeB / denom;
		
		if(ua < 0 || ua > 1 || ub < 0 || ub > 1) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Each rectangle is given as left, top, right and bottom, with left ≤ right and top ≤ bottom.
	 * Edges that only touch still count as overlapping.
	 */
	public static boolean rectsOverlap(final float ax1, final float ay1, final float ax2, final float ay2, final float bx1, final float by1, final float bx2, final float by2) {
		final float max_left = OZ.max(ax1, bx1);
		final float max_top = OZ.max(ay1, by1);
		final float min_right = OZ.min(ax2, bx2);
		final float min_bottom = OZ.min(ay2, by2);
		return !(max_left > min_right || max_top > min_bottom);
	}
	
	public static boolean hitTest(final float x1, final float y1, final float x2, final float y2, final Event event) {
		// The two points may come in any order; they are sorted into a box before the bounds test.
		final float left = x1 < x2 ? x1:x2;
		final float right = x1 < x2 ? x2:x1;
		final float top = y1 < y2 ? y1:y2;
		final float bottom = y1 < y2 ? y2:y1;
		
		if(rectsOverlap(left, top, right, bottom, event.left, event.top, event.right, event.bottom) == false) {
			return false;
		}
		
		// path shapes need an exact test against their outline
		if(event.kind == 66 || event.kind == 68 || event.kind == 72) {
			final HitTester sink = new HitTester(x1, y1, x2, y2);
			ElementRenderer.readPath(event.image, sink);
			return sink.isHit();
		}
		
		return true;
	}
}
