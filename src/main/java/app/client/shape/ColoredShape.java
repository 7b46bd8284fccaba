/*
 * Keeps a shape's fill, line and text colours, its line width and one string entry in the
 * inherited properties map, and reads and writes them in a fixed binary order after the base
 * component's own fields. The stream constructor reads these fields only when no props map is
 * supplied; with a map it only makes sure the string entry exists, defaulting it to "". The
 * script-facing setters such as setFillColor, setBorderColor and setFontColor forward to the
 * map-backed setters, so both routes change the same entries.
 */
package app.client.shape;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import java.io.IOException;

import collections.IntObjectMap;
import collections.OZ;

public class ColoredShape extends ReportComponent {
	public ColoredShape(CompositeShape owner) {
		super(owner);

		setLineColor(OZ.rgb(0, 0, 0));
		setBackColor(OZ.rgb(255, 255, 255));
		applyStyle(OZ.rgb(0, 0, 0));
		setLineWidth(1.0);

		// Each put returns the map that is assigned back to properties, the same pattern every
		// setter here uses; the string entry starts empty so write always finds a value.
		this.properties = this.properties.putString(2229764, "");
	}

	public ColoredShape(ColoredShape cs, CompositeShape owner) {
		super(cs, owner);
	}

	public ColoredShape(CompositeShape owner, CJDataInputStream dis, int z)
			throws IOException {
		this(owner, dis, z, null);
	}

	public ColoredShape(CompositeShape owner, CJDataInputStream dis, int z,
			IntObjectMap props) throws IOException {
		super(owner, dis, z, props);

		// Without a props map the stream holds, after the base fields, the background colour, line
		// colour, text colour and a float line width, in that order, which write must mirror.
		if (props == null) {
			setBackColor(OZ.decodeColor(dis.readInt()));
			setLineColor(OZ.decodeColor(dis.readInt()));
			applyStyle(OZ.decodeColor(dis.readInt()));
			setLineWidth(OZ.readFloat(dis));

			// Streams below format 5025 carry no string, so nothing is read for it.
			if (z >= 5025) {
				this.properties = this.properties.putString(2229764, dis.readUTF2());
			}
		} else if (!this.properties.contains(2229764))
			this.properties = this.properties.putString(2229764, "");
	}

	public void refresh() {
		runScript(getScriptCode(), null, 0);
	}

	@Override
	public void write(CJDataOutputStream dos, int z) throws IOException {
		// Same order as the stream constructor reads: background, line, foreground colour, then
		// the width narrowed to float, so a double width may lose precision on a round trip.
		super.write(dos, z);
		dos.writeInt(OZ.encodeColor(getBgColor()));
		dos.writeInt(OZ.encodeColor(getLineColor()));
		dos.writeInt(OZ.encodeColor(getFgColor()));
		OZ.writeFloat(dos, (float) getLineWidth());
		// The string is written only from version 5025 on, matching the reader.
		if (z >= 5025) {
			dos.writeUTF2(this.properties.getString(2229764));
		}
	}

	public void setLineWidth(double width) {
		this.properties = this.properties.putDouble(2229249, width);
	}

	public double getLineWidth() {
		return this.properties.getDouble(2229249);
	}

	@Override
	public void applyStyle(int value) {
		this.properties = this.properties.putColor(1179658, value);
	}

	@Override
	public int getFgColor() {
		return this.properties.getColor(1179658);
	}

	/** The fill (BGCOLOR), the line (FRAMECOLOR) and the text (FGCOLOR) colour, as scripts set them. */
	public void setFillColor(int color) {
		setBackColor(color);
	}

	/** The fill colour the shape paints its area with (BGCOLOR). */
	public int getFillColor() {
		return getBgColor();
	}

	public void setBorderColor(int color) {
		setLineColor(color);
	}

	public void setFontColor(int color) {
		applyStyle(color);
	}

	/** The display flag setHidden sets. */
	public boolean isHidden() {
		return isInvisible();
	}

	public void setLineColor(int value) {
		this.properties = this.properties.putColor(1179656, value);
	}

	public int getLineColor() {
		return this.properties.getColor(1179656);
	}

	@Override
	public void setBackColor(int value) {
		this.properties = this.properties.putColor(1179657, value);
	}

	@Override
	public int getBgColor() {
		return this.properties.getColor(1179657);
	}
}
