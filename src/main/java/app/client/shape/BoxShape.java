/*
 * Draws a rectangle shape with an optional background fill and a border line, and otherwise relies
 * on the parent constructors to create it, copy it or load it from a stream.
 */
package app.client.shape;

import common.io.CJDataInputStream;

import java.io.IOException;

import collections.ColorValue;
import collections.IntObjectMap;
import oz.client.render.Canvas;

public class BoxShape extends ColoredShape {
	public BoxShape(CompositeShape grp) {
		super(grp);
		setType(24);
	}

	public BoxShape(BoxShape source, CompositeShape grp) {
		super(source, grp);
	}

	public BoxShape(CompositeShape grp, CJDataInputStream str, int version) throws IOException {
		this(grp, str, version, null);
	}

	public BoxShape(CompositeShape grp, CJDataInputStream str, int version, IntObjectMap buffer) throws IOException {
		super(grp, str, version, buffer);
	}

	@Override
	public ReportComponent copyFor(CompositeShape grp) {
		return new BoxShape(this, grp);
	}

	@Override
	public void drawAt(Canvas grph, double x, double y) {
		ColorValue oldColor = null;
		ColorValue newColor = null;
		// A transparent box leaves newColor null, and that null is what setFillColor receives.
		if (!isTransparent())
			newColor = grph.resolveColor(getBgColor());
		// Swap in the fill color and restore the previous one after drawing
		oldColor = grph.setFillColor(newColor);
		double borderWidth = getLineWidth();
		// drawRect takes the far corner rather than a size, so x=10 and width=40 give a right edge
		// at 50.
		grph.drawRect(x, y, x + this.width, y + this.height, borderWidth, getLineColor());
		grph.setFillColor(oldColor);
	}
}
