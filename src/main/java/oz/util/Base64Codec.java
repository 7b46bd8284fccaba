package oz.util;

import java.util.Base64;

/**
 * Static Base64 encoding and decoding on the JDK's codec; decoding skips line breaks.
 */
public final class Base64Codec {

	private Base64Codec() {
	}

	public static String encode(byte[] data) {
		return Base64.getEncoder().encodeToString(data);
	}

	public static byte[] decode(String data) {
		return Base64.getMimeDecoder().decode(data);
	}

	public static byte[] decode(byte[] data) {
		return Base64.getMimeDecoder().decode(data);
	}
}
