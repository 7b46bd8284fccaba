package common.io;

import java.io.InputStream;

import collections.OZByteArray;

/**
 * Reads through the OZByteArray's own position, so reading here also moves the array's position.
 */
public class BufferInputStream extends InputStream {
	protected OZByteArray buffer;
	protected int markPosition = 0;

	/**
	 * Creats with specified data
	 * 
	 * @param data buffer
	 */
	public BufferInputStream(OZByteArray data) {
		buffer = data;
		// The first mark is the position at construction, so reset() before any mark() returns
		// there.
		markPosition = buffer.position();
	}

	/**
	 * Read a single byte from buffer
	 */
	public synchronized int read() {
		int avail = available();
		if (avail < 1)
			return -1;
		// Masking gives 0 to 255, so a 0xFF byte is not taken for -1, the end of stream.
		return buffer.readByte() & 0xFF;
	}

	/**
	 * Read some bytes into the specified byte[] array, starting at offset and
	 * continuing for len bytes.
	 */
	public synchronized int read(byte b[], int off, int len) {
		// The off + len < 0 test catches int overflow of the sum.
		if (b == null) {
			throw new NullPointerException();
		} else if (off < 0 || off > b.length || len < 0 || off + len > b.length || off + len < 0) {
			throw new IndexOutOfBoundsException();
		}

		int pos = buffer.position();
		int cnt = buffer.size();
		if (pos >= cnt)
			return -1;

		// Clip to the bytes left; a zero-length request returns 0 rather than -1.
		if (pos + len > cnt)
			len = cnt - pos;
		if (len <= 0)
			return 0;
		
		System.arraycopy(buffer.array(), pos, b, off, len);
		buffer.setPosition(pos + len);
		return len;
	}

	/**
	 * Skip some bytes
	 * 
	 * @param n number of bytes to skip
	 */
	public long skip(long n) {
		int pos = buffer.position();
		int cnt = buffer.size();
		if (pos + n > cnt)
			n = cnt - pos;
		// A negative n, or a position already past the end, skips nothing and returns 0.
		if (n < 0)
			return 0;
		
		buffer.setPosition((int)(pos + n));
		return n;
	}

	/**
	 * Feature checker to support mark and reset
	 */
	public boolean markSupported() {
		return true;
	}

	/**
	 * To memorize current position
	 * 
	 * @param readlimit parameter is ignored.
	 */
	public synchronized void mark(int readlimit) {
		// readlimit is ignored because all data stays in memory, so the mark never expires.
		markPosition = buffer.position();
	}

	/**
	 * To reser the position to the marked position
	 */
	public synchronized void reset() {
		buffer.setPosition(markPosition);
	}

	/**
	 * Calculates the number of available data from current position
	 */
	public int available() {
		return buffer.available();
	}

	/**
	 * Does nothing, so the buffer stays readable after close.
	 */
	public void close(){
		
	}
}
