/*
 * Holds a raw byte payload plus six part buffers, and turns a string of letter codes into one bar
 * pattern. setData encodes the string with the platform default charset, and loadBytes passes the
 * bytes to source.Copy and then clears every part buffer, so old parts never sit beside a new
 * payload. isNumeric is false, so callers take the whole pattern from getBarPattern(-1), which
 * reads the text field letter by letter. copyPayload joins leftPart and rightPart for output, and
 * escapeBytes renders bytes as readable text with # escapes.
 */
package barcode;

import collections.DocumentException;
import collections.OZ;
import collections.OZByteArray;

public class ByteArrayBarcode implements Barcode {
    /**
     * Payload set by loadBytes; clearBuffers leaves it untouched.
     */
    protected OZByteArray source = new OZByteArray();
    protected OZByteArray leftBits = new OZByteArray();
    protected OZByteArray centerBits = new OZByteArray();
    protected OZByteArray leftPart = new OZByteArray();
    protected OZByteArray rightBits = new OZByteArray();
    protected OZByteArray rightPart = new OZByteArray();
    protected OZByteArray trailerBits = new OZByteArray();
    /**
     * Letter codes read by getBarPattern(-1); each letter adds a fixed run of bar ('1') or space
     * ('0') modules. It starts empty, so the pattern is empty until it is filled.
     */
    protected String text;
    protected int format;
    protected String data;
    /**
     * Repeat count for the V and v codes; it starts at 0, so those codes add nothing until
     * setWideBarWidth sets it.
     */
    protected int wideBarWidth;

    public ByteArrayBarcode(int aFormat) {
        this.format = aFormat;
        this.data = "";
        this.text = "";
        this.wideBarWidth = 0;
    }

    public void clearBuffers() {
        this.leftBits.clear();
        this.centerBits.clear();
        this.leftPart.clear();
        this.rightBits.clear();
        this.rightPart.clear();
        this.trailerBits.clear();
    }

    public boolean isNumeric() {
        return false;
    }

    /**
     * Only empty data is guarded; otherwise position must lie below data's length or charAt
     * throws.
     */
    public char displayCharAt(int position) {
        return this.data.length() > 0 ? this.data.charAt(position) : 0;
    }

    public String getSymbolText() {
        return this.data;
    }

    public void setData(String str) {
        this.setBytes(str.getBytes());
    }

    /**
     * Unknown letters add nothing. Example: text "BSv" with wideBarWidth 2 gives "11" + "000" +
     * "11" = "1100011"; the same text with wideBarWidth 0 gives "11000".
     */
    public String getBarPattern(int position) {
        if (position == -1) {
            String s = "";
            int len = this.text.length();

            for(int pos = 0; pos < len; ++pos) {
                int lp_idx = 0;
                switch(this.text.charAt(pos)) {
                    case 'B':
                        s = s + "11";
                        break;
                    case 'G':
                        s = s + '0';
                        break;
                    case 'L':
                        s = s + "111";
                        break;
                    case 'M':
                        s = s + "1111";
                        break;
                    case 'Q':
                        s = s + '0';
                        break;
                    case 'S':
                        s = s + "000";
                        break;
                    case 'T':
                        s = s + "0000";
                        break;
                    case 'V':
                        lp_idx = 0;

                        while(lp_idx < this.wideBarWidth) {
                            s = s + '0';
                            ++lp_idx;
                        }
                        break;
                    case 'W':
                        s = s + "00";
                        break;
                    case 'Z':
                        s = s + '0';
                        break;
                    case 'b':
                        s = s + '1';
                        break;
                    case 'f':
                        s = s + '1';
                        break;
                    case 'h':
                        s = s + '1';
                        break;
                    case 'p':
                        s = s + '0';
                        break;
                    case 'q':
                        s = s + '0';
                        break;
                    case 'r':
                        s = s + '0';
                        break;
                    case 'v':
                        lp_idx = 0;

                        while(lp_idx < this.wideBarWidth) {
                            s = s + '1';
                            ++lp_idx;
                        }
                        break;
                    case 'w':
                        s = s + '0';
                }
            }

            return s;
        } else {
            // Every other position yields a single space, because this code gives no bars per
            // character.
            return " ";
        }
    }

    protected void preprocess() {
    }

    public void setWideBarWidth(int wide) {
        this.wideBarWidth = wide;
    }

    protected boolean hasPadding() {
        return false;
    }

    /**
     * Printable bytes 32 to 127 are copied as characters, and '#' is doubled to "##" so a literal
     * '#' cannot be read as an escape. Other bytes become '#' followed by their unsigned decimal
     * value.
     */
    protected String escapeBytes(OZByteArray barcode) {
        String str = "";
        if (barcode.GetSize() == 0) {
            return str;
        } else {
            int ch_size = barcode.GetSize();

            for(int b = 0; b < ch_size; ++b) {
                // Masking turns the signed byte into 0 to 255, so byte -1 is written as 255.
                int chr = barcode.get(b) & 255;
                if (chr >= 32 && chr <= 127) {
                    if (barcode.get(b) == 35) {
                        str = str + "##";
                    } else {
                        str = str + (char)barcode.get(b);
                    }
                } else {
                    str = str + '#';
                    // Example: byte 10 followed by '5' gives "#0105", while byte 10 followed by
                    // 'A' gives "#10A"; without the padding, "#105" would read as code 105.
                    if (b + 1 < ch_size) {
                        // a digit follows, so the code is padded to three digits
                        if (barcode.get(b + 1) >= 48 && barcode.get(b + 1) <= 57) {
                            String t = "000" + String.valueOf(chr);
                            str = str + OZ.substring(t, t.length() - 3, 3);
                        } else {
                            str = str + String.valueOf(chr);
                        }
                    } else {
                        str = str + String.valueOf(chr);
                    }
                }
            }

            return str;
        }
    }

    protected void setBytes(byte[] arr) {
        this.loadBytes(arr);
    }

    protected void loadBytes(byte[] arr) {
        OZByteArray b = new OZByteArray(arr);
        this.source.Copy(b);
        this.clearBuffers();
    }

    protected OZByteArray getLeftPart() {
        return this.leftPart;
    }

    protected OZByteArray getTrailerBits() {
        return this.trailerBits;
    }

    protected void finish() {
    }

    /**
     * With only leftPart filled, out gets leftPart alone; with rightPart filled, out gets leftPart
     * followed by rightPart, and leftPart may be empty.
     */
    protected void copyPayload(OZByteArray out) {
        if (this.rightPart.GetSize() == 0 && this.leftPart.GetSize() != 0) {
            out.Copy(this.leftPart);
        } else if (this.rightPart.GetSize() == 0) {
            // Both parts are empty here: out is emptied first so it holds no stale bytes when the
            // DocumentException is thrown.
            out.setLength(0);
            throw new DocumentException("NoData");
        } else {
            out.Copy(this.leftPart);
            out.Append(this.rightPart);
        }
    }

    /** The readable text of the encoded bytes, as escapeBytes gives it. */
    protected String setData(OZByteArray barcode) {
        return this.escapeBytes(barcode);
    }
}
