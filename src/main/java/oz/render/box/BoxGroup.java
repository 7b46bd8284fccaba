/*
 * Lays children out from top to bottom and keeps paint, computeHeight and appendText in step: each
 * puts a gap or a newline only around children that are not fixed. The width is that of the widest
 * child. addLine and findLastElement let collect build up the group line by line and extend its
 * last line.
 */
package oz.render.box;

import oz.client.render.Canvas;
import oz.html.convert.HtmlDocument;

/**
 * Stacks children vertically; each child's computed height is its vertical extent, and a
 * non-fixed child adds one lineHeight gap after it.
 */
public class BoxGroup extends ContainerNode {

	@Override
	protected void paint(Canvas canvas, double left, double top, double charHeight, double spaceHeight,
			double lineHeight, double alpha, boolean alphaBlend) {
		double y = top;
		for (int i = 0, n = this.childCount(); i < n; i++) {
			BoxNode box = this.getChild(i);
			// Named width, but it holds the child's height, which is also the step down to the
			// next child.
			double width = box.computeHeight(canvas, lineHeight);
			box.renderAt(canvas, left, y, charHeight, width, lineHeight, alpha, alphaBlend);
			y += width;
			if (!box.isFixed())
				y += lineHeight;
		}
	}

	@Override
	protected void copyFrom(BoxNode src) {
		super.copyFrom(src);
	}

	public BoxNode copy() {
		BoxGroup result = new BoxGroup(getOwner());
		result.copyFrom(this);
		return result;
	}

	public BoxGroup() {
		this((HtmlDocument) null);
	}

	public BoxGroup(HtmlDocument owner) {
		super(owner);
	}

	public double computeHeight(Canvas canvas, double lineHeight) {
		double result = 0;
		int spaces = 0;
		for (int i = 0, n = this.childCount(); i < n; i++) {
			result += getChild(i).computeHeight(canvas, lineHeight);
			if (!getChild(i).isFixed()) {
				spaces++;
				result += lineHeight;
			}
		}
		// Removes one gap so that gaps fall only between non-fixed children: heights 10 and 20
		// with lineHeight 5 give 10+5+20+5-5 = 35.
		if (spaces > 0)
			result -= lineHeight;
		return super.computeHeight(canvas, lineHeight) + result;
	}

	public void appendText(StringBuffer buffer) {
		int added = 0;
		for (int i = 0, n = this.childCount(); i < n; i++) {
			// Fixed children add no text; non-fixed ones are separated by newlines, with none
			// before the first.
			if (!getChild(i).isFixed()) {
				if (added != 0)
					buffer.append('\n');
				getChild(i).appendText(buffer);
				added++;
			}
		}
	}

	public void collect(BoxGroup box) {
		for (int i = 0, n = this.childCount(); i < n; i++) {
			getChild(i).collect(box);
		}
	}

	public double computeWidth(Canvas canvas, double lineHeight, boolean withMargins) {
		double result = 0;
		for (int i = 0, n = this.childCount(); i < n; i++) {
			// The width is the widest child, not a sum, since the children stack vertically.
			result = Math.max(getChild(i).computeWidth(canvas, lineHeight, withMargins), result);
		}
		return super.computeWidth(canvas, lineHeight, withMargins) + result;
	}

	/** Adds a line to the group (BoxNode.collect starts one so). */
	public void addLine(LineBox line) {
		addChild(line);
	}

	/**
	 * Walks back from the last child to the nearest LineBox; returns null when there is none or
	 * the group is empty.
	 */
	public LineBox findLastElement() {
		if (this.childCount() == 0)
			return null;
		int index = this.childCount() - 1;
		LineBox candidate = null;
		if (getChild(index) instanceof LineBox)
			candidate = (LineBox) getChild(index);
		while (candidate == null && index > 0) {
			index--;
			if (getChild(index) instanceof LineBox)
				candidate = (LineBox) getChild(index);
			else
				candidate = null;
		}
		return candidate;
	}

}
