/*
 * Base of every scene record. It keeps a bounding box grown point by point and writes the record
 * header: a type byte, then four bound floats unless the type is boundless. The static readRecord
 * decodes whole records back into an Event. Subclasses call super.renderTo first and then append
 * their own fields, so each readRecord branch must read exactly what the matching subclass writes
 * after the header.
 */
package app.svg.parse;

import collections.OZ;
import oz.export.stream.BaseStream;
import oz.export.stream.BufferStream;

public class ShapeNode extends StreamCodec
{
	/**
	 * Bounds start inverted so that the first expandBounds sets both min and max to that point. A
	 * shape that never receives a point keeps min above max.
	 */
	public float minX = Float.MAX_VALUE;
	public float minY = Float.MAX_VALUE;
	public float maxX = -Float.MAX_VALUE;
	public float maxY = -Float.MAX_VALUE;
	
	public int getTypeCode()
	{
		return '?';
	}
	
	public void expandBounds(float x, float y)
	{
		minX = OZ.minFloat(minX, x); 
		minY = OZ.minFloat(minY, y); 
		maxX = OZ.maxFloat(maxX, x); 
		maxY = OZ.maxFloat(maxY, y); 
	}
	
	private static final float POWERS_OF_TEN[] = {0, 10, 100, 1000, 10000, 100000, 1000000, 10000000, 100000000};
	/**
	 * Truncates toward zero rather than rounding. With 2 places, 3.14159 becomes 314.159, is cut
	 * to 314, and ends as 3.14; -1.239 becomes -1.23. decimalPlaces must be a valid index into the
	 * table.
	 */
	public static float roundDecimals(float value, int decimalPlaces)
	{
		float factor = POWERS_OF_TEN[decimalPlaces];
		return ((int)(value * factor)) / factor;
	}

	/**
	 * Both corners are truncated to two decimals before widening the bounds, so corner order does
	 * not matter.
	 */
	public void includeRect(float x1, float y1, float x2, float y2)
	{
		final int decimalPlaces = 2;
		
		x1 = roundDecimals(x1, decimalPlaces);
		y1 = roundDecimals(y1, decimalPlaces);
		x2 = roundDecimals(x2, decimalPlaces);
		y2 = roundDecimals(y2, decimalPlaces);
		expandBounds(x1, y1);
		expandBounds(x2, y2);
	}
	
	/** One path opcode ('M', 'L', 'Q', 'Z'), a byte as PathNode writes it. */
	public static int readOpcode(BaseStream p)
	{
		return readByte(p);
	}

	// Reads one record written by renderTo; returns false at the end of the stream
	public static boolean readRecord(BaseStream p, Event dest)
	{
		// dest.index records where the record began. At the end of the stream nothing is read and
		// false is returned.
		int startPos = p.getPosition();
		if (startPos == p.getLength())
			return false;
		
		dest.index = startPos;

		int dataLen = 0;
		int chunkLen = 0;

		final int bufferLen = 4096;
		// Scratch buffer for copying path data in chunks of at most 4096 bytes.
		byte[] buffer = new byte[bufferLen];
		
		int typeCode = readByte(p);

		if (!isBoundlessType(typeCode))
		{
			dest.left = readFloat(p);
			dest.top = readFloat(p);
			dest.right = readFloat(p);
			dest.bottom = readFloat(p);
		}
		
		// The low seven bits give the record kind and the high bit sets pressed. The boundless
		// test above uses the raw byte.
		dest.kind = typeCode & 0x7F;
		dest.pressed = (typeCode & 0x80) != 0;

		switch (dest.kind)
		{
		case 'D':
		case 'B':
		case 'H':
			// For paths, code and flags hold the fill color and line style id written by
			// PaintNode, followed by the byte count of the path stream.
			dest.code = readInt(p);
			dest.flags = readInt(p);
			dataLen = readInt(p);
			// The count is checked against the bytes left in the stream, so a corrupt count throws
			// instead of reading past the end.
			if (dataLen < 0 || (long)dataLen > (long)p.getLength() - p.getPosition())
				throw new IllegalStateException("Invalid data length: " + dataLen);
			
			// dest.image is reused when present; its length is set to the data size and it is
			// refilled from the start.
			if (dest.image == null)
				dest.image = new BufferStream();

			dest.image.setLength(dataLen);
			dest.image.setPosition(0);

			while (dataLen > 0)
			{
				chunkLen = OZ.minInt(dataLen, bufferLen);
				chunkLen = p.read(buffer, 0, chunkLen);
				dest.image.write(buffer, 0, chunkLen);
				dataLen -= chunkLen;
			}
			break;

		case 'E':
		case 'r':
			dest.code = readInt(p);
			dest.flags = readInt(p);
			break;

		case 'I':
			// Fills dest.payload to its full existing length, so the caller must supply a byte
			// array of the right size beforehand.
			p.read((byte[])dest.payload, 0, ((byte[])dest.payload).length);
			break;

		case 'G':
			dest.colorA = readInt(p);
			dest.left = readFloat(p);
			dest.top = readFloat(p);
			dest.button = readShort(p);
			break;

		case 'c':
			dest.colorA = readInt(p);
			dest.left = readFloat(p);
			dest.top = readFloat(p);
			dest.pressure = readFloat(p);
			dest.button = readShort(p);
			break;

		case 'g':
			dest.colorA = readInt(p);
			dest.left = readFloat(p);
			dest.top = readFloat(p);
			dest.pressure = readFloat(p);
			dest.button = readShort(p);
			break;

		case 't':
			dest.colorA = readInt(p);
			dest.left = readFloat(p);
			dest.top = readFloat(p);
			dest.text = readString(p);
			break;

		case 'a':
			// Gradient records carry the gradient id, start color and end color in that order, as
			// GradientNode writes them.
			dest.colorR = readInt(p);
			dest.colorG = readInt(p);
			dest.colorB = readInt(p);
			break;

		case 'R':
			dest.code = readInt(p);
			dest.flags = readInt(p);
			dest.scaleX = readFloat(p);
			dest.scaleY = readFloat(p);
			break;
		
		case 'U':
			// Group records hold a flag byte, then the inline child record read recursively into a
			// new Event, then the group id, stored in depth.
			dest.visible = readByte(p) == 1;
			
			if (dest.visible)
			{
				dest.parent = new Event();
				ShapeNode.readRecord(p, dest.parent);
			}
			
			dest.depth = readInt(p);
			break;
			
		default:
			OZ.unexpected();
			break;
		}

		return true;
	}
		
	// Records of these types carry no bounding box
	private static boolean isBoundlessType(int code)
	{
		return code == 'g' || code == 'G' || code == 'c' || code == 't';
	}
	
	/**
	 * Returns the offset where this record starts in the frame buffer; subclasses return this same
	 * value after appending their fields.
	 */
	public int renderTo(Scene resource, Frame frame)
	{
		int typeCode = getTypeCode();
		int record = frame.getBuffer().getPosition();
		
		writeByte(frame.getBuffer(), typeCode);
		if (!isBoundlessType(typeCode))
		{
			writeFloat(frame.getBuffer(), this.minX);
			writeFloat(frame.getBuffer(), this.minY);
			writeFloat(frame.getBuffer(), this.maxX);
			writeFloat(frame.getBuffer(), this.maxY);
		}
		
		return record;
	}
}
