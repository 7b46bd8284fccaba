package oz.cframework.cp.message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Byte buffer that can hand on what it holds from a given offset.
 */
public class OffsetByteArrayOutputStream extends ByteArrayOutputStream {

	/** Writes the bytes from offset to the end to out. */
	public synchronized void writeTo(OutputStream out, int offset) throws IOException {
		out.write(buf, offset, count - offset);
	}
}
