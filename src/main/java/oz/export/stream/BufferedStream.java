/*
 * Wraps another BaseStream and collects written bytes in a fixed buffer, passing them to the
 * target in one write each time the buffer fills or a flush is forced. Every call that reads,
 * positions or measures the target flushes first, so the target holds all pending bytes before its
 * state is queried. dispose flushes, then disposes the target only when closeTarget was set.
 */
package oz.export.stream;

public class BufferedStream extends BaseStream {

	private BaseStream target;
	private boolean closeTarget;
	private int bufferSize;
	private int pending;
	private byte[] buffer;

	public BufferedStream(BaseStream target) {
		this(target, 4096, true);
	}

	public BufferedStream(BaseStream target, int bufferSize, boolean closeTarget) {
		this.target = target;
		this.closeTarget = closeTarget;
		this.bufferSize = bufferSize;
		pending = 0;
		// One byte larger than bufferSize, but bufferBytes only ever fills up to bufferSize.
		buffer = new byte[this.bufferSize + 1];
	}

	@Override
	public void dispose() {
		if (!disposed) {
			this.flush();
			buffer = null;
			if (this.closeTarget) {
				target.dispose();
			}
			target = null;
			super.dispose();
		}
	}

	@Override
	public int getLength() {
		flush();
		return target.getLength();
	}

	@Override
	public void setLength(int newLength) {
		// Passes straight to the target without flushing, so pending bytes are written after the
		// length change.
		target.setLength(newLength);
	}

	@Override
	public int getPosition() {
		flush();
		return target.getPosition();
	}

	@Override
	public void setPosition(int pos) {
		flush();
		target.setPosition(pos);
	}

	/**
	 * Fills the free space, then flushes and refills until all count bytes are taken. E.g. with
	 * size 4096 and 100 bytes pending, a 10000-byte write buffers 3996, two flushes move 4096
	 * each, and 1908 stay pending.
	 */
	@Override
	public int write(byte[] src, int offset, int count) {
		int copied = bufferBytes(src, offset, count);
		int pos = offset + copied;
		int left = count - copied;
		while (left > 0) {
			flush();
			int chunk = bufferBytes(src, pos, left);
			pos += chunk;
			left -= chunk;
		}
		return count;
	}

	@Override
	public int read(byte[] dst, int offset, int count) {
		flush();
		return target.read(dst, offset, count);
	}

	@Override
	public void flush() {
		if (pending == 0)
			return;

		target.write(buffer, 0, pending);
		pending = 0;
	}

	private int bufferBytes(byte[] src, int offset, int count) {
		int min = Math.min(count, bufferSize - pending);
		System.arraycopy(src, offset, buffer, pending, min);
		pending += min;
		return min;
	}

}
