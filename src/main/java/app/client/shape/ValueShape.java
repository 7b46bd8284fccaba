/*
 * Draws a filled, framed rectangle of type 23 whose corners are rounded when its corner radius is
 * positive. It reuses ColoredShape's colours and line width and adds the radius, stored in the
 * properties map and written as a float after the inherited fields. The stream constructor reads
 * that float only when no props map is given.
 */
package app.client.shape;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import java.io.IOException;

import collections.ColorValue;
import collections.IntObjectMap;
import collections.OZ;
import oz.client.render.Canvas;

public class ValueShape extends ColoredShape {
	public ValueShape(CompositeShape owner) {
		super(owner);

		setType(23);
		setCornerRadius(0.0);
	}

	public ValueShape(ValueShape vs, CompositeShape owner) {
		super(vs, owner);
	}

	public ValueShape(CompositeShape owner, CJDataInputStream dis, int z)
			throws IOException {
		this(owner, dis, z, null);
	}

	public ValueShape(CompositeShape owner, CJDataInputStream dis, int z,
			IntObjectMap props) throws IOException {
		super(owner, dis, z, props);

		// Sets type 23 again after the base constructor, whatever type was set while it ran.
		setType(23);

		if (props == null)
			setCornerRadius(OZ.readFloat(dis));
	}

	@Override
	public void write(CJDataOutputStream dos, int z) throws IOException {
		super.write(dos, z);

		// Follows ColoredShape's fields, matching the order the stream constructor reads.
		OZ.writeFloat(dos, (float) getCornerRadius());
	}

	@Override
	public ReportComponent copyFor(CompositeShape owner) {
		return new ValueShape(this, owner);
	}

	@Override
	public void drawAt(Canvas g, double xOffset, double yOffset) {
		double value = getCornerRadius();
		double borderWidth = getLineWidth();

		// With a positive radius the shape's fill colour, or null when transparent, is swapped in
		// for drawRoundRect and the previous fill is restored afterwards; both corner radii use
		// the same value.
		if (value > 0.0D) {
			ColorValue oldbc = null;
			ColorValue newbc = null;

			if (!isTransparent()) {
				newbc = g.createColor(getBgColor());
			}

			oldbc = g.setFillColor(newbc);

			g.drawRoundRect(xOffset, yOffset, xOffset + width, yOffset + height, value,
					value, borderWidth, getLineColor());

			g.setFillColor(oldbc);
		} else {
			if (!isTransparent()) {
				g.fillRect(xOffset, yOffset, width, height, getBgColor());
			}

			// Square corners draw the frame with the line width on all four sides, after the
			// optional fill.
			g.drawRect(1, xOffset, yOffset, width, height, borderWidth, borderWidth,
					borderWidth, borderWidth, getLineColor());
		}
	}

	public void setBackgroundColor(int color) {
		setBackColor(color);
	}

	public int getBackgroundColor() {
		return getBgColor();
	}

	/** GRADIENTCOLOR and GRADIENTTYPE: the second colour and the direction of a gradient fill. */
	public void setSecondColor(int color) {
		properties = properties.putColor(1179674, color);
	}

	public void setGradientType(int type) {
		properties = properties.putInt(1179675, type);
	}

	public void setCornerRadius(double value) {
		properties = properties.putDouble(2228993, value);
	}

	public double getCornerRadius() {
		return properties.getDouble(2228993);
	}
}
