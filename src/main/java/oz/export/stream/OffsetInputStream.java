/*
 * Adapts a BaseStream to java.io.InputStream with its own read offset instead of the stream's
 * position. Each read moves the shared stream to that offset, reads, then restores the stream's
 * previous position, so other users of the stream see it unchanged. Reads are synchronized on this
 * adapter only.
 */
package oz.export.stream;

import java.io.InputStream;

public class OffsetInputStream extends InputStream {

	protected BaseStream stream;
	protected int offset;

	public OffsetInputStream(BaseStream stream) {
		this(stream, 0);
	}

	public OffsetInputStream(BaseStream stream, int offset) {
		this.stream = stream;
		this.offset = offset;
	}

	@Override
	public synchronized int read() {
		int savedPos = stream.getPosition();
		stream.setPosition(offset);
		byte[] one = new byte[1];
		int n = stream.read(one, 0, 1);
		stream.setPosition(savedPos);
		if (n == 1) {
			offset += n;
			return one[0] & 0xff;
		} else
			return -1;
	}

	@Override
	public synchronized int read(byte[] dst, int off, int len) {
		int savedPos = stream.getPosition();
		stream.setPosition(offset);
		int n = stream.read(dst, off, len);
		stream.setPosition(savedPos);
		// A read that returns zero bytes is also reported as -1, the InputStream end-of-stream
		// value.
		if (n > 0) {
			offset += n;
			return n;
		} else
			return -1;
	}

	@Override
	public long skip(long n) {
		// Skipping is bounded by the bytes left before the stream's length, e.g. length 100 and
		// offset 90 make skip(20) return 10.
		int available = available();
		long skipped;
		if (n < available)
			skipped = n;
		else
			skipped = available;
		offset += skipped;
		return skipped;
	}

	@Override
	public int available() {
		return stream.getLength() - offset;
	}

}
