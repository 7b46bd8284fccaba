/*
 * Gives direct access to ByteArrayOutputStream's internal array without copying. The array's
 * length is its capacity, so only the first size() bytes hold written data.
 */
package common.io;

import java.io.ByteArrayOutputStream;

/**
 * Allows access to the internal buffer.
 */
public class ExposedByteArrayOutputStream extends ByteArrayOutputStream {
	public ExposedByteArrayOutputStream() {
		super();
	}

	public ExposedByteArrayOutputStream(int cap) {
		super(cap);
	}

	public byte[] getBuffer() {
		return buf;
	}

}
