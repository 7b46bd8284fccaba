package barcode;

import collections.DocumentException;
import collections.OZ;

public class BarcodeBase implements Barcode {
    protected int format;
    protected final int FLAG_CHECK_DIGIT = 65536;
    protected final int FLAG_MOD11 = 131072;
    protected final int FLAG_MOD10_SECOND = 262144;
    protected final int FLAG_MOD10_THEN_MOD11 = 524288;
    protected final int FLAG_MOD_EXTRA = 1048576;
    protected final int FLAG_ADDON_2 = 2097152;
    protected final int FLAG_ADDON_5 = 4194304;
    protected final int TYPE_MASK = 65535;
    protected String data = "";
    protected String digitValues = "";
    protected String displayText = "";
    protected int wideBarWidth = 2;

    public BarcodeBase(int aFormat) {
        this.format = aFormat;
    }

    public boolean isNumeric() {
        return true;
    }

    public char displayCharAt(int position) {
        return this.data.length() > 0 ? this.displayText.charAt(position) : 0;
    }

    protected String getActiveCharset() {
        return this.getCharset();
    }

    public String getSymbolText() {
        if (this.data.length() <= 0) {
            return "";
        } else {
            String str = "";

            for(int s = this.data.length(); s > 0; --s) {
                str = str + 'A';
            }

            return str;
        }
    }

    public String getBarPattern(int position) {
        return "";
    }

    protected String getCharset() {
        return "";
    }

    protected int charsetIndex(char ch) {
        return this.getActiveCharset().indexOf(ch);
    }

    private void buildDisplayBuffers() {
        StringBuffer dispBuff = new StringBuffer();
        StringBuffer charBuff = new StringBuffer();
        String txt = this.getSymbolText();
        int dpos = 0;

        for(int pos = 0; pos < txt.length(); ++pos) {
            char sym = txt.charAt(pos);
            if ('A' <= sym && sym <= 'Z' || 'a' <= sym && sym <= 'z' || sym == '#') {
                char c = this.data.charAt(dpos++);
                // lowercase symbols are encoded but not shown in the text
                if ('a' <= sym && sym <= 'z') {
                    dispBuff.append(' ');
                } else {
                    dispBuff.append(c);
                }

                // the charset index is stored as a char
                charBuff.append((char) this.charsetIndex(c));
            } else {
                dispBuff.append('\u0000');
                charBuff.append('\u0000');
            }
        }

        this.displayText = dispBuff.toString();
        this.digitValues = charBuff.toString();
    }

    public void setData(String str) {
        this.parseData(str);
    }

    public void parseData(String str) {
        this.data = "";
        if (str.length() > 0) {
            String cset = this.getActiveCharset();
            StringBuffer sb = new StringBuffer();

            int len = str.length();
            int skip;
            for(int pos = 0; pos < len; pos += skip) {
                int chr = str.charAt(pos);
                skip = 1;
                if (chr == 92) {
                    if (pos + 1 < len && str.charAt(pos + 1) == '\\') {
                        ++pos;
                    } else if (pos < len - 3) {
                        // a backslash followed by three digits gives a character code
                        String nb = OZ.substring(str, pos + 1, 3);

                        try {
                            chr = OZ.parseInt(nb);
                            if (chr <= 0) {
                                throw new DocumentException("");
                            }

                            skip = 4;
                        } catch (DocumentException e) {
                            DocumentException.printStackTrace_Debug(e);
                            return;
                        }
                    }
                }

                if (cset.indexOf((char)chr) == -1) {
                    chr = Character.toUpperCase(chr);
                    if (cset.indexOf((char)chr) == -1) {
                        String code = Integer.toString(chr);
                        if (chr < 100) {
                            code = '0' + code;
                        }

                        if (chr < 10) {
                            code = '0' + code;
                        }

                        return;
                    }
                }

                sb.append((char)chr);
            }

            this.data = sb.toString();
        }

        if (this.data.length() > 0) {
            this.prepareData();
        }

        if (this.data.length() > 0) {
            this.buildDisplayBuffers();
        }

    }

    public void setWideBarWidth(int aWide) {
        this.wideBarWidth = aWide;
    }

    protected void prepareData() {
    }

    protected String expandDigits(String numericStr) {
        StringBuffer sb = new StringBuffer();
        int len = numericStr.length();

        for(int i = 0; i < len; ++i) {
            int lineIdx = i % 2 == 0 ? 49 : 48;

            for(int digit = numericStr.charAt(i) - 48; digit > 0; --digit) {
                sb.append((char)lineIdx);
            }
        }

        return sb.toString();
    }

    protected String encodeBars(String block, boolean alt) {
        String str = "";
        int len = block.length();
        int color = 49;

        for(int pos = 0; pos < len; ++pos) {
            if (alt) {
                color = pos % 2 != 0 ? 48 : 49;
            }

            str = str + (char)color;
            if (block.charAt(pos) == 'w') {
                str = str + (char)color;
                if (this.wideBarWidth == 3) {
                    str = str + (char)color;
                }
            }

            if (!alt) {
                str = str + '0';
            }
        }

        return str;
    }
}
