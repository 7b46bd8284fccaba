package common.io.compress;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Packs and unpacks byte blocks as gzip data (the form the page files are read back in).
 * decompress returns null when the data is not gzip or is damaged.
 */
public final class ByteDecompressor {

	private ByteDecompressor() {
	}

	public static byte[] compress(byte[] data) {
		return compress(data, 0, data.length);
	}

	public static byte[] compress(byte[] data, int offset, int length) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(32, length / 2));
			GZIPOutputStream gz = new GZIPOutputStream(out);
			gz.write(data, offset, length);
			gz.close();
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The packed form of data, as compress gives it. */
	public static byte[] transform(byte[] data) {
		return compress(data);
	}

	public static byte[] decompress(byte[] data) {
		return decompress(data, 0, data.length);
	}

	public static byte[] decompress(byte[] data, int offset, int length) {
		try {
			GZIPInputStream gz = new GZIPInputStream(new ByteArrayInputStream(data, offset, length));
			ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(64, length * 4));
			byte[] buf = new byte[8192];
			int n;
			while ((n = gz.read(buf)) > 0)
				out.write(buf, 0, n);
			gz.close();
			return out.toByteArray();
		} catch (IOException e) {
			return null;
		}
	}
}
