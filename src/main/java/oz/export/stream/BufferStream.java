/*
 * Keeps a growable in-memory byte array with its own position and logical length. On dispose it
 * publishes a copy of the contents under a key, either into a memory-file table or into a
 * caller-supplied Hashtable, depending on the OZReportAPI mode. write grows the array through
 * setLength, which over-allocates by 30 percent, and read copies out no more than lies between
 * position and length.
 */
package oz.export.stream;

import java.io.File;
import java.util.Hashtable;

import common.io.fs.SafeFileOutputStream;
import oz.api.OZReportAPI;

public class BufferStream extends BaseStream {

	protected byte[] buffer;
	private int position;
	private int capacity;
	private int length;
	private String key;
	private Hashtable store;
	
	public BufferStream(){
		this(null, null);
	}

	/**
	 * In memory-file mode the key's slashes and backslashes become the platform separator and
	 * store is not kept; otherwise key and store are kept as given.
	 */
	public BufferStream(String key, Hashtable store) {
		if(OZReportAPI.isMemFileAPI()){
			this.key = key != null ? key.replace("\\", File.separator).replace("/", File.separator) : null;
		}else{
			this.key = key;
			this.store = store;
		}
		buffer = new byte[10];
		capacity = 10;
		length = 0;
		position = 0;
	}

	@Override
	public void dispose() {
		if (!disposed) {
			// Publishes the contents under the key before releasing the buffer.
			if (key != null){
				if(OZReportAPI.isMemFileAPI())
					((Hashtable) SafeFileOutputStream.memFiles.get()).put(key,toByteArray());
				else
					store.put(key, toByteArray());
			}
			buffer = null;
			super.dispose();
		}
	}

	public byte[] getBuffer() {
		return buffer;
	}

	/**
	 * Returns a copy trimmed to length, since the backing array is usually larger than the data it
	 * holds.
	 */
	public byte[] toByteArray() {
		if (buffer == null)
			return null;
		byte[] copy = new byte[length];
		System.arraycopy(buffer, 0, copy, 0, length);
		return copy;
	}

	/**
	 * After reset the buffer is null, so read returns 0 until a write or setLength allocates
	 * again.
	 */
	public void reset() {
		setLength(0);
		buffer = null;
		capacity = 0;
		position = 0;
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
	public int getLength() {
		return length;
	}

	@Override
	public void setLength(int newLength) {
		if (capacity < newLength) {
			// Grows to 130% of the requested length, rounded, e.g. asking for 100 bytes with
			// capacity 10 allocates 130, so later small writes avoid a copy. Only the old length
			// bytes are carried over.
			capacity = (int) Math.round(newLength * 1.3);
			byte[] bs = new byte[capacity];
			if (buffer != null)
				System.arraycopy(buffer, 0, bs, 0, this.length);
			buffer = bs;
		}
		this.length = newLength;
		// Shrinking clamps the position so it never points past the end.
		if (position > length)
			position = length;
	}

	@Override
	public void flush() {

	}

	@Override
	public int write(byte[] src, int offset, int count) {
		// Writing past the end extends length to position plus count, while writing inside
		// existing data overwrites it without changing length.
		if (getLength() - getPosition() < count)
			setLength(getPosition() + count);
		System.arraycopy(src, offset, buffer, position, count);
		position += count;
		return count;
	}

	@Override
	public int read(byte[] dst, int offset, int count) {
		if (buffer == null)
			return 0;
		int min = Math.min(getLength() - getPosition(), count);
		System.arraycopy(buffer, position, dst, offset, min);
		position += min;
		return min;
	}

}
