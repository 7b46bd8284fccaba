package app.svg.parse;

import collections.OZ;
import oz.export.stream.BaseStream;

/**
 * Base class providing low-level binary serialization helpers for scene nodes.
 *
 * <p>Provides methods to write and read primitive types (bytes, shorts, ints,
 * floats, strings) to and from {@link BaseStream} instances. Subclasses
 * include {@link ShapeNode} and its specializations.</p>
 */
public abstract class StreamCodec
{
	public static void writeBytes(BaseStream p, byte[] data, int offset, int len)
	{
		if (len > 0)
			p.write(data, offset, len);
	}
	
	/**
	 * All multi-byte values are written little-endian.
	 */
	public static void writeByte(BaseStream p, int value)
	{
		p.writeByte(value);
	}
	
	public static void writeShort(BaseStream p, short value)
	{
		p.writeShortLE(value);
	}
	
	public static void writeInt(BaseStream p, int value)
	{
		p.writeUInt32LE(value);
	}
	
	public static void writeFloat(BaseStream p, float value)
	{
		p.writeUInt32LE(Float.floatToIntBits(value));
	}
	
	/**
	 * Writes the character count, then two bytes per character. A null value throws.
	 */
	public static void writeString(BaseStream p, String value)
	{
		int len = value.length();
		byte[] bytes = OZ.stringToBytes(value);
		
		writeInt(p, len);
		p.write(bytes, 0, len * 2);
	}

	public static void readBytes(BaseStream p, byte[] data, int offset, int len)
	{
		if (len > 0)
			p.read(data, offset, len);
	}
	
	public static int readByte(BaseStream p) { return p.readByte(); }
	public static short readShort(BaseStream p) { return p.readInt16LE(); }
	public static int readInt(BaseStream p) { return p.readInt32LE(); }
	public static float readFloat(BaseStream p) { return Float.intBitsToFloat(p.readInt32LE()); }
	
	public static String readString(BaseStream p)
	{
		int len = readInt(p);
		// Rejects negative lengths and lengths longer than the remaining bytes before allocating.
		// The long math avoids int overflow when doubling.
		if (len < 0 || (long)len * 2 > (long)p.getLength() - p.getPosition())
			throw new IllegalStateException("Invalid string length: " + len);

		byte[] bytes = new byte[len * 2];
		p.read(bytes, 0, len * 2);
		
		return OZ.bytesToString(bytes);
	}
}
