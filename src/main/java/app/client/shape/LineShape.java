/*
 * Represents a straight line shape whose line type, two lengths and weight live in the inherited
 * property map under fixed integer keys, with every setter reassigning properties to the result of
 * withInt or withDouble. A line is built with defaults, copied from another line, or read from a
 * stream, and write emits the same fields in the same order the reading constructor consumes them.
 * drawAt turns the line type into two endpoints inside the shape's width and height. paintWith
 * appends ShapeStyle entries whose rows are snapped down to multiples of five.
 */
package app.client.shape;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import java.io.IOException;

import collections.IntObjectMap;
import collections.OZ;
import collections.ObjectArray;
import oz.client.render.Canvas;

public class LineShape extends ColoredShape
{
	public LineShape(CompositeShape parent)
	{
		super(parent);
		// Defaults: line type 1 (Horizontal), weight 0, lengths 100 and 0.
		this.setLineType(1);
		this.setWeight(0);
		this.setLengthX(100.0D);
		this.setLengthY(0.0D);
		this.setType(25);
	}

	public LineShape(LineShape other, CompositeShape parent)
	{
		super(other, parent);
	}

	public LineShape(CompositeShape parent, CJDataInputStream stream, int version)
		throws IOException
	{
		this(parent, stream, version, null);
	}

	public LineShape(CompositeShape parent, CJDataInputStream stream, int version, IntObjectMap formula)
		throws IOException
	{
		super(parent, stream, version, formula);
		// With no formula map, the line's own fields follow the superclass data in the stream.
		// With one, nothing more is read here, and weight is reset to 0 only when the key that
		// setLengthX writes is absent.
		if (formula == null) {
			this.setLineType(stream.readInt());
			this.setLengthX(OZ.readFloat(stream));
			this.setLengthY(OZ.readFloat(stream));
			// Weight is only stored from version 6073 on, matching the check in write.
			if (version >= 6073) {
				this.setWeight(stream.readInt());
			}
		} else if (!this.properties.has(2228738)) {
			this.setWeight(0);
		}
	}

	@Override
	public ReportComponent copyFor(CompositeShape parent)
	{
		return new LineShape(this, parent);
	}

	@Override
	public void drawAt(Canvas canvas, double startX, double startY)
	{
		// Nothing is drawn when the line width is zero or negative.
		if (this.getLineWidth() <= 0.0D) return;

		double fromX, fromY, toX, toY;
		switch (this.getLineType()) {
		case 1:
			fromX = startX;
			fromY = startY;
			toX = fromX + this.width;
			toY = fromY;
			break;
		case 2:
			fromX = startX;
			fromY = startY;
			toX = fromX;
			toY = fromY + this.height;
			break;
		// Slash runs from the bottom-left to the top-right corner: with start (10, 20), width 30
		// and height 40 it goes from (10, 60) to (40, 20).
		case 3:
			fromX = startX;
			toY = startY;
			toX = fromX + this.width;
			fromY = toY + this.height;
			break;
		case 4:
			fromX = startX;
			fromY = startY;
			toX = fromX + this.width;
			toY = fromY + this.height;
			break;
		// Any other type code still reaches drawLine, with both endpoints at (0, 0).
		default:
			fromX = 0.0D;
			fromY = 0.0D;
			toX = 0.0D;
			toY = 0.0D;
		}

		canvas.drawLine(fromX, fromY, toX, toY, this.getLineWidth(), this.getLengthX(), this.getLengthY(),
				this.getLineColor(), this.getWeight());
	}

	@Override
	public boolean setProperty(String name, String value)
	{
		// The superclass gets the first chance at every name; only LINETYPE is handled here.
		if (super.setProperty(name, value)) return true;

		if (name.equals("LINETYPE")) {
			if (value.equals("Horizontal")) this.setLineType(1);
			else if (value.equals("Vertical")) this.setLineType(2);
			else if (value.equals("Slash")) this.setLineType(3);
			else if (value.equals("Backslash")) this.setLineType(4);
			// LINETYPE counts as handled even when the value matches none of the four names, in
			// which case the type stays unchanged.
			return true;
		} else {
			return false;
		}
	}

	@Override
	public Object getProperty(String name)
	{
		Object value = super.getProperty(name);
		// OZ.NO_VALUE from the superclass means it does not know the name.
		if (value != OZ.NO_VALUE) return value;

		if (name.equals("LINETYPE")) {
			switch (this.getLineType()) {
			case 1:
				return "Horizontal";
			case 2:
				return "Vertical";
			case 3:
				return "Slash";
			case 4:
				return "Backslash";
			default:
				// A type code outside 1 to 4 reads back as an empty string.
				return "";
			}
		}

		return OZ.NO_VALUE;
	}

	@Override
	public void write(CJDataOutputStream stream, int version)
		throws IOException
	{
		// Field order here must match the reading constructor; weight is only written from
		// version 6073 on, as the reader only expects it then.
		super.write(stream, version);
		stream.writeInt(this.getLineType());
		OZ.writeFloat(stream, (float) this.getLengthX());
		OZ.writeFloat(stream, (float) this.getLengthY());
		if (version >= 6073) {
			stream.writeInt(this.getWeight());
		}
	}

	public void setLineType(int type)
	{
		this.properties = this.properties.withInt(2228737, type);
	}

	public int getLineType()
	{
		return this.properties.getInt(2228737);
	}

	/** The script's linedashtype (0 Dash, 1 RoundDot): the registered LINEDASHTYPE setWeight keeps. */
	public void setDashType(int type)
	{
		setWeight(type);
	}

	public void setWeight(int weight)
	{
		this.properties = this.properties.withInt(2228740, weight);
	}

	public int getWeight()
	{
		return this.properties.getInt(2228740);
	}

	public void setLengthX(double length)
	{
		this.properties = this.properties.withDouble(2228738, length);
	}

	public double getLengthX()
	{
		return this.properties.getDouble(2228738);
	}

	public void setLengthY(double length)
	{
		this.properties = this.properties.withDouble(2228739, length);
	}

	public double getLengthY()
	{
		return this.properties.getDouble(2228739);
	}

	@Override
	public void paintWith(Canvas canvas, ObjectArray styles)
	{
		// Rows are the top coordinate truncated to a multiple of five, so a top of 23.7 gives row
		// 20.
		switch (this.getLineType()) {
		case 1:
			if (this.width > 0.0) {
				ShapeStyle style = new ShapeStyle(1);
				style.offsetX = this.getLeft();
				style.offsetY = this.getLeftEdge();
				style.fontSize = (int) (this.getTop() / 5.0) * 5;
				style.opacity = this.getLineWidth();
				styles.appendIndex(style);
			}
			break;
		case 2:
		{
			// One entry is emitted per five-unit row the line spans: top 12 and height 14 give
			// rows 10, 15, 20 and 25. When a positive height stays within one row, endLine becomes
			// startLine + 1, which still yields a single entry at startLine.
			int startLine = (int) (this.getTop() / 5.0) * 5;
			int endLine = (int) ((this.getTop() + this.height) / 5.0) * 5;
			if (this.height > 0.0 && startLine == endLine) {
				endLine = startLine + 1;
			}

			for (int line = startLine; line <= endLine; line += 5) {
				ShapeStyle style = new ShapeStyle(2);
				style.offsetX = this.getLeft();
				style.fontSize = line;
				style.opacity = this.getLineWidth();
				styles.appendIndex(style);
			}
			break;
		}
		case 3:
		case 4:
			// A diagonal is handled like a horizontal line when it is wider than tall; otherwise,
			// including when width equals height, it is handled like a vertical one.
			if (this.width > this.height) {
				if (this.width > 0.0) {
					ShapeStyle style = new ShapeStyle(1);
					style.offsetX = this.getLeft();
					style.offsetY = this.getLeftEdge();
					style.fontSize = (int) (this.getTop() / 5.0) * 5;
					style.opacity = this.getLineWidth();
					styles.appendIndex(style);
				}
			} else {
				int startLine = (int) (this.getTop() / 5.0) * 5;
				int endLine = (int) ((this.getTop() + this.height) / 5.0) * 5;
				if (this.height > 0.0 && startLine == endLine) {
					endLine = startLine + 1;
				}

				for (int line = startLine; line <= endLine; line += 5) {
					ShapeStyle style = new ShapeStyle(2);
					style.offsetX = this.getLeft();
					style.fontSize = line;
					style.opacity = this.getLineWidth();
					styles.appendIndex(style);
				}
			}
			break;
		}
	}
}
