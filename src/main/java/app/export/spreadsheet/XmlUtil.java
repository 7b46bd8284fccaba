/*
 * Static helpers for the spreadsheet XML writer: a 32-bit rotate used by CellFormat.hashCode, hex
 * output, text escaping, and packing two ints into one long. Worksheet and CellTable use that long
 * as their row and column key.
 */
package app.export.spreadsheet;

import oz.util.TextBuffer;

public class XmlUtil {
    public static int rotateLeft(int v, int cnt) {
        // Unsigned shift brings the high bits in as zeros, so this is a true rotate; cnt must lie
        // in 1..31.
        return (v << cnt) | (v >>> (32-cnt));
    }


    /**
     * The sign extension from >> is masked off by & 15, so (byte)0xC3 prints as "C3".
     */
    public static void appendHexByte(TextBuffer buf, byte b) {
        buf.appendChar("0123456789ABCDEF".charAt((b >> 4) & 15));
        buf.appendChar("0123456789ABCDEF".charAt(b & 15));
    }

    public static void appendHexChar(TextBuffer buf, char c) {
        // High byte first, always four digits: 'é' gives "00E9".
        appendHexByte(buf, (byte)(c >> 8));
        appendHexByte(buf, (byte)(c & 0xff));
    }

    // Control and Latin-1 characters are written as _xHHHH_, markup characters as entities.
    public static String escapeXml(String s) {
        TextBuffer tmp = new TextBuffer();
        int n = s.length();
        for (int ii = 0; ii < n; ++ii) {
            char c = s.charAt(ii);
            int t;
            // t = 1 writes _xHHHH_, t = 2 checks printable ASCII for markup, and t = 3 copies the
            // character as is. Newline and characters from 0x100 up are copied, while 0x7F to 0xFF
            // are escaped, so 0x7F becomes "_x007F_". Only >, < and & become entities.
            if (c == '\n') {
                t = 3;
            } else if (c < ' ') {
                t = 1;
            } else if (c < 0x7f) {
                t = 2;
            } else if (c < 0x100) {
                t = 1;
            } else {
                t = 3;
            }
            switch (t) {
                case 1:
                    tmp.append("_x");
                    appendHexChar(tmp, c);
                    tmp.append("_");
                    break;
                default:
                case 3:
                    tmp.appendChar(c);
                    break;
                case 2:
                    switch (c) {
                        case 62: // '>'
                            tmp.append("&gt;");
                            break;

                        case 60: // '<'
                            tmp.append("&lt;");
                            break;

                        case 38: // '&'
                            tmp.append("&amp;");
                            break;

                        default:
                            tmp.appendChar(c);
                            break;
                    }
                    break;
            }
        }

        return tmp.toString();
    }

    public static long packLong(int a, int b) {
        // b is sign-extended before the OR, so a negative b fills the high 32 bits and a is lost.
        // For non-negative values, packLong(3, 5) is 0x0000000300000005.
        return ((long)a) << 32 | b;
    }

    public static int highWord(long v) {
        return (int)(v >> 32);
    }

    public static int lowWord(long v) {
        // The cast to int keeps the low 32 bits, which is the b that packLong stored.
        return (int)(v & 0xffffffff);
    }

    public XmlUtil() {
    }


}
