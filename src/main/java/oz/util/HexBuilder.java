package oz.util;

/**
 * A byte array that is written and read as hexadecimal text: built with a length and filled with
 * setByte, or decoded from hex text; toString gives two upper-case digits a byte.
 */
public class HexBuilder {
    private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();
    private final byte[] bytes;

    public HexBuilder(int length) {
        bytes = new byte[length];
    }

    /** Decodes pairs of hex digits; a last odd digit is dropped. */
    public HexBuilder(String hex) {
        bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++)
            bytes[i] = (byte) ((Character.digit(hex.charAt(2 * i), 16) << 4) | Character.digit(hex.charAt(2 * i + 1), 16));
    }

    public static boolean isHexChar(char c) {
        return (c >= '0' && c <= '9') || (c >= 'A' && c <= 'F') || (c >= 'a' && c <= 'f');
    }

    public int length() {
        return bytes.length;
    }

    public void setByte(int index, byte value) {
        bytes[index] = value;
    }

    /** The byte at index, 0 to 255. */
    public int byteAt(int index) {
        return bytes[index] & 0xff;
    }

    public String toString() {
        char[] text = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            text[2 * i] = DIGITS[(bytes[i] >> 4) & 0xf];
            text[2 * i + 1] = DIGITS[bytes[i] & 0xf];
        }
        return new String(text);
    }
}
