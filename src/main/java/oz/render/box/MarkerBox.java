/*
 * Marker text drawn right-aligned in a fixed gutter, with an optional dot after it. getText and
 * appendText add the dot and a trailing space for text output.
 */
package oz.render.box;

import collections.OZ;
import oz.client.render.Canvas;
import oz.html.convert.HtmlDocument;

public class MarkerBox extends TextNode {

	@Override
	protected void paint(Canvas canvas, double left, double top, double charHeight, double spaceHeight,
			double lineHeight, double alpha, boolean alphaBlend) {
		// Positions the text so that its baseline lands spaceHeight below top.
		double y = top + spaceHeight - this.getOwner().ascent(canvas);
		String text = super.getText();
		if (charHeight != 0) {
			if (trimStart)
				text = OZ.trimStart(text);
			if (trimEnd)
				text = OZ.trimEnd(text);
		}
		double textWidth = this.getOwner().textWidth(canvas, alpha, text);
		// Right-aligns the text in a gutter of 18 units when dotted, or 24 otherwise, leaving room
		// for the dot: a dotted text 10 wide starts at left + 8.
		double dx = (getDotted() ? 24 : 32) * .75 - textWidth;
		this.getOwner().drawText(canvas, alpha, alphaBlend, left + dx, y, trimEnd ? charHeight : 0, text, -1);
		if (getDotted())
			this.getOwner().drawText(canvas, alpha, alphaBlend, left + dx + textWidth, y, trimEnd ? charHeight : 0,
					".", -1);
	}

	private boolean dotted;
	/** Trim the marker text at its start and end when drawing; nothing in these sources sets them. */
	private boolean trimStart, trimEnd;

	public MarkerBox(String text, boolean dotted, HtmlDocument owner) {
		super(text, owner);
		this.dotted = dotted;
	}

	public BoxNode copy() {
		MarkerBox result = new MarkerBox(super.getText(), getDotted(), getOwner());
		result.copyFrom(this);
		return result;
	}

	public boolean getDotted() {
		return this.dotted;
	}

	public double computeWidth(Canvas canvas, double lineHeight, boolean withMargins) {
		// Always reports 30, whatever the text.
		return 30;
	}

	public String getText() {
		// paint and copy call super.getText instead, so they see the bare marker without this
		// suffix.
		if (getDotted())
			return super.getText() + ". ";
		return super.getText() + " ";
	}

	public void appendText(StringBuffer buffer) {
		super.appendText(buffer);
		if (getDotted())
			buffer.append(".");
		buffer.append(" ");
	}

}
