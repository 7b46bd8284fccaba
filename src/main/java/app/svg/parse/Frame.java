/*
 * Holds the byte buffer that scene nodes write their records into, plus a mode and a pending list.
 * copy gives a new frame with the same mode, buffer bytes and position, and dispose clears the
 * list and drops the buffer.
 */
package app.svg.parse;

import collections.ObjectArray;
import oz.export.stream.BufferStream;

public final class Frame
{
	private int mode;
	private BufferStream buffer;
	private ObjectArray pending;

	public BufferStream getBuffer() { return buffer; }

    public Frame copy()
	{
		Frame p = new Frame(this.mode);
		p.buffer.copyFrom(this.buffer, 0, buffer.getLength());
		p.buffer.setPosition(buffer.getPosition());
		return p;
	}
	
	public void dispose()
	{
		pending.reset();
		buffer = null;
	}
	
	public Frame(int mode)
	{
		pending = new ObjectArray(Object.class);
		this.mode = mode;
		buffer = new BufferStream();
	}
}
