package collections;

/**
 * Values of hexadecimal digit characters ('0'-'9', 'a'-'f', 'A'-'F'); any other character is 0.
 */
public final class HexDigits {
    private HexDigits() {
    }

    public static byte hexValue(byte c) {
        if (c >= '0' && c <= '9')
            return (byte) (c - '0');
        if (c >= 'a' && c <= 'f')
            return (byte) (c - 'a' + 10);
        if (c >= 'A' && c <= 'F')
            return (byte) (c - 'A' + 10);
        return 0;
    }

    public static int digitValue(byte c) {
        return hexValue(c);
    }
}
