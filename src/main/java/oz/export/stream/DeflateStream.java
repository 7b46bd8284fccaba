/*
 * Collects written bytes in memory through the inherited BufferStream. On each flush it compresses
 * them with a DeflaterOutputStream and writes the result to the target stream. Reading is rejected
 * with DataStreamException.
 */
package oz.export.stream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DeflaterOutputStream;

import common.io.DataStreamException;

public class DeflateStream extends BufferStream {

	private BaseStream target;

	public DeflateStream(BaseStream target) {
		this.target = target;
	}

	// Compresses the buffered bytes into the target and empties the buffer.
	@Override
	public void flush() {
		ByteArrayOutputStream compressed = new ByteArrayOutputStream();

		DeflaterOutputStream deflater = new DeflaterOutputStream(compressed);
		try {
			// Closing the deflater finishes the compressed data, so each flush yields a complete,
			// separate compressed unit.
			deflater.write(buffer, 0, getLength());
		} catch (IOException ex) {
			throw new DataStreamException(ex);
		} finally {
			if (deflater != null)
				try {
					deflater.close();
				} catch (IOException ex) {
				}
		}
		byte[] data = compressed.toByteArray();
		target.write(data, 0, data.length);
		// Emptying the buffer means the next flush compresses only bytes written after this one.
		setLength(0);
	}

	@Override
	public int read(byte[] dst, int offset, int count) {
		throw new DataStreamException("SInvalidStreamOperation");
	}
}
