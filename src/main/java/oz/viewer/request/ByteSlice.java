package oz.viewer.request;

/**
 * Holds a byte array with the number of its bytes in use (callers pass bytes.length); neither is
 * checked against the other, and the no-argument form leaves both null and zero.
 */
public class ByteSlice {

	private byte[] bytes;

	private int offset;

	public ByteSlice() {
		this(null);
	}

	public ByteSlice(byte[] bytes) {
		this(bytes, 0);
	}

	public ByteSlice(byte[] bytes, int offset) {
		super();
		this.bytes = bytes;
		this.offset = offset;
	}

	public byte[] getBytes() {
		return bytes;
	}

	public int getLength() {
		return offset;
	}

}
