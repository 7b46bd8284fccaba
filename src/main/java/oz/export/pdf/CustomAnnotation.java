/*
 * Holds the common state of an annotation: its rectangle in page units, flags, border, colour,
 * caption and value, plus an object number reserved at construction. The page constructor also
 * adds the annotation to that page's list, while the document constructor leaves it without a
 * page. setRect and getRect convert between points and page units through the owning page.
 */
package oz.export.pdf;

import collections.IntRect;

public class CustomAnnotation {
	public CustomAnnotation(PdfPage parent) {
		if (parent == null) {
			throw new AnnotationCreateError("OZPDFCustomAnnotation Creat Error");
		} else {
			this.owner = parent;
			this.objectNumber = this.owner.getDocument().newObjectNumber();
			this.flags = 0;
			this.border = "[0 0 1]";
			this.owner.annotations.add(this);
		}
	}

	public CustomAnnotation(PdfDocument doc) {
		if (doc == null) {
			throw new AnnotationCreateError("OZPDFCustomAnnotation Creat Error");
		} else {
			this.owner = null;
			this.objectNumber = doc.newObjectNumber();
			this.flags = 0;
			this.border = "[0 0 1]";
		}
	}

	public void setRect(IntRect rect) {
		// Min and max reorder the corners, so a rectangle given with swapped sides still yields
		// left <= right and bottom <= top.
		this.left = (int) Math.round(this.owner.fromPoints((double) Math.min(rect.left, rect.right)));
		this.bottom = (int) Math.round(this.owner.fromPointsY((double) Math.min(rect.top, rect.bottom)));
		this.top = (int) Math.round(this.owner.fromPointsY((double) Math.max(rect.bottom, rect.top)));
		this.right = (int) Math.round(this.owner.fromPoints((double) Math.max(rect.right, rect.left)));
	}

	public void writeAnnotation() {
		;
	}

	public IntRect getRect() {
		IntRect rect = new IntRect();
		rect.left = (int) Math.round(owner.toPoints((double) left));
		// The stored bottom maps back to rect.top and the stored top to rect.bottom, reversing
		// setRect.
		rect.top = (int) Math.round(owner.toPointsY((double) bottom));
		rect.bottom = (int) Math.round(owner.toPointsY((double) top));
		rect.right = (int) Math.round(owner.toPoints((double) right));
		return rect;
	}

	public int getFlags() {
		return this.flags;
	}

	public void setFlags(int f) {
		this.flags = f;
	}

	public void setBorderColor(int color) {
		this.borderColor = color;
	}

	public int getBorderColor() {
		return this.borderColor;
	}

	public PdfPage getPage() {
		return this.owner;
	}

	public void setCaption(String s) {
		this.caption = s;
	}

	public void setValue(String s) {
		this.value = s;
	}

	private PdfPage owner;
	private int flags;
	public String border;
	public int left;
	public int bottom;
	public int right;
	public int top;
	public int objectNumber;
	public String caption;
	public String value;
	public int borderColor;
}
