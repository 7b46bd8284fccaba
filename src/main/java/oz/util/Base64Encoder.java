package oz.util;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Base64 encoder on BaseEncoder: blocks of 57 bytes, each written as 3-byte atoms of four
 * characters, with '=' padding after a short last atom and no line breaks.
 */
public class Base64Encoder extends BaseEncoder {

    private static final char[] ALPHABET =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    // BaseEncoder reads blocks of bytesPerAtom() bytes and encodes them in pieces of bytesPerLine().
    protected int bytesPerAtom() {
        return 57;
    }

    protected int bytesPerLine() {
        return 3;
    }

    protected void encodeAtom(OutputStream aStream, byte[] data, int offset, int len) throws IOException {
        int a = data[offset] & 0xFF;
        int b = len > 1 ? data[offset + 1] & 0xFF : 0;
        int c = len > 2 ? data[offset + 2] & 0xFF : 0;
        aStream.write(ALPHABET[a >>> 2]);
        aStream.write(ALPHABET[((a << 4) | (b >>> 4)) & 0x3F]);
        aStream.write(len > 1 ? ALPHABET[((b << 2) | (c >>> 6)) & 0x3F] : '=');
        aStream.write(len > 2 ? ALPHABET[c & 0x3F] : '=');
    }
}
