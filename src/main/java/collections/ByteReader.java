/*
 * Source of bytes read one at a time or into arrays, with a count of what remains.
 */
package collections;

public interface ByteReader {
	byte readByte();

	int readBytes(byte[] output);

	int readBytes(byte[] output, int pos, int rpos);

	int readBytes(OZByteArray output, int pos, int rpos);

	int available();
}
