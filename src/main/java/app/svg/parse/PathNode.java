/*
 * Builds one path as its own byte stream. A precision header byte is written once before the first
 * opcode, then opcode letters with float coordinates and a few data bytes per point, ending with
 * 'Z' on close. Every point, control points included, widens the bounds. renderTo appends the
 * paint header, the stream length and the stream bytes to the frame. RecordingPainter creates one
 * PathNode per beginPath and feeds it transformed coordinates.
 */
package app.svg.parse;

import oz.export.stream.BaseStream;
import oz.export.stream.BufferStream;

public class PathNode extends PaintNode
{
	/**
	 * Guards the one-time precision byte. copy carries it over, so a copy that already has the
	 * header does not write it again.
	 */
	private boolean headerWritten;
	private int xPrecision;
	private int yPrecision;
	
	public BaseStream buffer;
	private boolean outlined;
	private boolean compact;
	private float lastX = 0;
	private float lastY = 0;
	
	/**
	 * compact is set true by the constructor and carried by copy. Outlined paths therefore report
	 * 'B' and others 'D', and readRecord decodes 'B', 'D' and 'H' the same way.
	 */
	@Override
	public int getTypeCode()
	{
		if (compact)
			return outlined ? (int)'B' : (int)'D';
			
		return (int)'H';
	}
	
	public int getPrecision() { return (xPrecision << 4) | yPrecision; }

	/**
	 * Splits a packed byte into two 4-bit counts: 0x23 gives xPrecision 2 and yPrecision 3, and
	 * getPrecision packs them back to 0x23.
	 */
	public void setPrecision(int attrs)
	{ 
		xPrecision = (attrs >>> 4) & 0xf;
		yPrecision = attrs & 0xf;
	}
	
	public void writeHeader()
	{ 
		if (!headerWritten)
		{
			int header = (xPrecision << 4) | yPrecision;
			writeByte(buffer, header);
			headerWritten = true;
		}
	}

	public void finish()
	{
		writeHeader();
		writeByte(buffer, 'Z');
	}
	
	public PathNode copy()
	{
		PathNode p = new PathNode(outlined);
		p.fillColor = fillColor;
		p.lineStyleId = lineStyleId;
		p.minX = minX;
		p.minY = minY;
		p.maxX = maxX;
		p.maxY = maxY;
		
		p.lastX = lastX;
		p.lastY = lastY;
		p.headerWritten = headerWritten;
		
		p.xPrecision = xPrecision;
		p.yPrecision = yPrecision;
		p.compact = compact;
		
		// Copies the recorded bytes into the new node's own buffer and restores the write
		// position, so further commands append after them.
		p.buffer.copyFrom(buffer, 0, buffer.getLength());
		p.buffer.setPosition(buffer.getPosition());
		
		return p;
	}
	
	public void moveTo(float x, float y, byte[] data)
	{
		lastX = x;
		lastY = y;
		
		writeHeader();
		writeByte(buffer, 'M');
		
		writeFloat(buffer, x);
		writeFloat(buffer, y);
		
		// moveTo keeps xPrecision + yPrecision bytes of data (5 for precision 0x23). The other
		// segment commands keep only yPrecision bytes, so data must be at least that long.
		writeBytes(buffer, data, 0, xPrecision + yPrecision);
		expandBounds(x, y);
	}

	public void lineTo(float x, float y, byte[] data)
	{
		lastX = x;
		lastY = y;
		
		writeHeader();
		writeByte(buffer, 'L');
		
		writeFloat(buffer, x);
		writeFloat(buffer, y);
		
		writeBytes(buffer, data, 0, yPrecision);
		expandBounds(x, y);
	}

	public void quadTo(float x1, float y1, float x2, float y2, byte[] data)
	{
		lastX = x2;
		lastY = y2;
		
		writeHeader();
		writeByte(buffer, 'Q');
		
		writeFloat(buffer, x1);
		writeFloat(buffer, y1);
		
		writeFloat(buffer, x2);
		writeFloat(buffer, y2);
		
		writeBytes(buffer, data, 0, yPrecision);
		// Control points widen the bounds too, so the box can be larger than the drawn curve.
		expandBounds(x1, y1);
		expandBounds(x2, y2);
	}

	public void cubicTo(float x1, float y1, float x2, float y2, float x3, float y3, byte[] data)
	{
		lastX = x3;
		lastY = y3;
		
		writeHeader();
		writeByte(buffer, 'C');
		
		writeFloat(buffer, x1);
		writeFloat(buffer, y1);
		
		writeFloat(buffer, x2);
		writeFloat(buffer, y2);
		
		writeFloat(buffer, x3);
		writeFloat(buffer, y3);
		
		writeBytes(buffer, data, 0, yPrecision);
		expandBounds(x1, y1);
		expandBounds(x2, y2);
		expandBounds(x3, y3);
	}

	@Override
	public int renderTo(Scene resource, Frame frame)
	{		
		// After the paint header come the byte count of the path stream and then its bytes. This
		// matches the D/B/H branch of readRecord, which reads the count and copies that many
		// bytes.
		int record = super.renderTo(resource, frame);
		writeInt(frame.getBuffer(), buffer.getLength());
		
		frame.getBuffer().copyFrom(buffer, 0, buffer.getLength());
		return record;
	}
		
	public PathNode(boolean outlined)
	{
		headerWritten = false;
		
		xPrecision = 0;
		yPrecision = 0;
		
		this.outlined = outlined;
		this.compact = true;
		
		buffer = new BufferStream();
	}
}
