/*
 * Holds a referenced book's path and its sheet-name list, each readable through two getters, plus
 * a list of name entries read by index.
 */
package oz.export.excel;

import collections.ObjectArray;
import oz.export.drawing.NameEntry;

public class TextHolder {
	public static final String EMPTY_MARKER = new String(new byte[]{1, 4, 0});
	private String text;
	private ObjectArray values;

	public TextHolder() {
		this.values = new ObjectArray(String.class);
	}

	/** A referenced book: its path and the names of its sheets. */
	public TextHolder(String text, ObjectArray values) {
		this.text = text;
		// A null list is replaced with an empty one, so neither list getter ever returns null.
		this.values = values != null ? values : new ObjectArray(String.class);
	}

	public String getPath() {
		return this.text;
	}

	public ObjectArray getSheetNames() {
		return this.values;
	}

	private TextElement findElement(int index) {
		return null;
	}

	private int computeCount() {
		return 0;
	}

	public String getText() {
		return this.text;
	}

	public ObjectArray getValues() {
		return this.values;
	}

	public TextElement getElement(int index) {
		return this.findElement(index);
	}

	public int getElementCount() {
		return this.computeCount();
	}

	// The names used from this book (EXTERNNAME records).
	private ObjectArray names = new ObjectArray(NameEntry.class);
	public int nameCount() {
		return this.names.getSize();
	}
	/**
	 * index must be between 0 and nameCount() - 1.
	 */
	public NameEntry getName(int index) {
		return (NameEntry) this.names.get(index);
	}
}
