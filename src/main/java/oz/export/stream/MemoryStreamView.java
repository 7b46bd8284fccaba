/*
 * Exposes a read-only slice of a BufferStream's array, from offset for length bytes, with its own
 * position starting at 0. The constructor checks that the slice fits within the source's current
 * length. write returns -1 and setLength is ignored.
 */
package oz.export.stream;

import app.error.AppError;
import collections.OZ;

public final class MemoryStreamView extends BaseStream {

	private BufferStream source;
	private int offset, position, length;

	public MemoryStreamView(BufferStream source, int offset, int length) {
		this.source = source;
		this.offset = offset;
		this.length = length;
		position = 0;
		if (this.source == null){
			throw new AppError("OZMemoryStreamView: null stream!");
		}
		if (this.source.getLength() < this.offset){
			throw new AppError("OZMemoryStreamView: offset!");
		}
		if (this.source.getLength() < this.offset + this.length){
			throw new AppError("OZMemoryStreamView: length!");
		}
	}

	@Override
	public int getLength() {
		return length;
	}

	@Override
	public void setLength(int newLength) {
	}

	@Override
	public int getPosition() {
		return position;
	}

	@Override
	public void setPosition(int pos) {
		this.position = pos;
	}

	@Override
	public int write(byte[] src, int offset, int count) {
		return -1;
	}

	@Override
	public int read(byte[] dst, int offset, int count) {
		// Copies from the source's backing array directly, so the source's own position is
		// unchanged, e.g. offset 10 and position 3 copy from source index 13.
		int n = OZ.min(length - position, count);
		System.arraycopy(source.getBuffer(), this.offset + position, dst, offset, n);
		position += n;
		return n;
	}
	

}
