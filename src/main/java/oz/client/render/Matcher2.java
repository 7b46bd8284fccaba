package oz.client.render;

import oz.client.OZRect;

/**
 * Matching test against a canvas, a rectangle and an item; the meaning of the int result is set by
 * implementers.
 */
public interface Matcher2
{
	public abstract int match(Canvas canvas1, OZRect ozRect, Object obj);
}
