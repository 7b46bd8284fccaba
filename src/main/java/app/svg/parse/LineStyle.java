/*
 * Line style record holding a colour, width, cap and join. write appends these after the tag byte,
 * in the order StyleElement.readStyle decodes for tag 80.
 */
package app.svg.parse;

public final class LineStyle extends StyleElement {
	public int color = 0xFF000000;
	public float width;
	public int lineCap;
	public int lineJoin;
	
	public LineStyle() {
		this.width = 0;
		this.lineCap = 0;
		this.lineJoin = 0;
	}
	
	public int tag() {
		return 80;
	}
	
	/**
	 * Both setters return true only when the stored value actually changed.
	 */
	public boolean setColor(final int color) {
		if(this.color == color) return false;
		this.color = color;
		return true;
	}
	
	public boolean setWidth(final float width) {
		if(this.width == width) return false;
		this.width = width;
		return true;
	}
	
	public LineStyle clone() {
		LineStyle clone = new LineStyle();
		clone.color = this.color;
		clone.width = this.width;
		clone.lineCap = this.lineCap;
		clone.lineJoin = this.lineJoin;
		return clone;
	}
	
	public int write(Scene scene, Frame frame) {
		int offset = super.write(scene, frame);
		writeInt(frame.getBuffer(), color);
		writeFloat(frame.getBuffer(), width);
		// Only bits 12–15 of lineCap and bits 8–11 of lineJoin are kept, one byte each; readStyle
		// shifts each byte left by 8 when reading.
		writeByte(frame.getBuffer(),(lineCap & 0xF000) >>> 8);
		writeByte(frame.getBuffer(),(lineJoin & 0xF00) >>> 8);
		return offset;
	}
}
