package oz.client.render;

import oz.client.OZRect;

/**
 * Draws on a canvas, within a rectangle, the shapes that lie under an item (those drawn before it)
 * and returns how many it drew. PrintCanvas draws them first when it prints a translucent fill.
 */
public interface BackdropPainter
{
	public abstract int paintBackdrop(Canvas canvas1, OZRect ozRect, Object obj);
}
