/*
 * Text style record holding the text, colour, size, bold and italic flags, and spacing. write
 * emits these in the order readStyle decodes for tag 110, where the text becomes fontName and the
 * size becomes fontSize.
 */
package app.svg.parse;

public final class TextStyle extends StyleElement {
	public String text = "";
	public int color = 0xFF000000;
	public float size;
	public boolean bold;
	public boolean italic;
	public float spacing;
	
	public TextStyle() {
		this.text = "";
		// Default size is 10; colour defaults to 0xFF000000.
		size = 10;
		this.bold = false;
		this.italic = false;
		spacing = 0;
	}
	
	public int tag() {
		return 110;
	}
	
	/**
	 * Each setter returns true only on a change. setText compares with equals, so an equal string
	 * with a different identity counts as unchanged.
	 */
	public boolean setText(final String text) {
		if(this.text.equals(text)) return false;
		this.text = text;
		return true;
	}
	
	public boolean setColor(final int color) {
		if(this.color == color) return false;
		this.color = color;
		return true;
	}
	
	public boolean setSize(final float size) {
		if(this.size == size) return false;
		this.size = size;
		return true;
	}
	
	public boolean setBold(final boolean bold) {
		if(this.bold == bold) return false;
		this.bold = bold;
		return true;
	}
	
	public boolean setItalic(final boolean italic) {
		if(this.italic == italic) return false;
		this.italic = italic;
		return true;
	}
	
	public TextStyle clone() {
		TextStyle clone = new TextStyle();
		clone.text = this.text;
		clone.size = this.size;
		clone.bold = this.bold;
		clone.italic = this.italic;
		clone.color = this.color;
		clone.spacing = this.spacing;
		return clone;
	}
	
	public int write(Scene scene, Frame frame) {
		int offset = super.write(scene, frame);
		writeString(frame.getBuffer(), text);
		writeInt(frame.getBuffer(), color);
		writeFloat(frame.getBuffer(), size);
		// Flags are written as byte 1 or 0, matching readStyle's == 1 test.
		writeByte(frame.getBuffer(), bold ? 1:0);
		writeByte(frame.getBuffer(), italic ? 1:0);
		writeFloat(frame.getBuffer(), spacing);
		return offset;
	}
}
