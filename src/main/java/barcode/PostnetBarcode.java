/*
 * Encodes digits as five-element narrow/wide patterns, with the layout chosen by the type in the
 * low format bits. prepareData may append a check digit, then requires ten characters for type 20
 * and pads type 18 to even length. getBarPattern expands patterns through encodeBars: one digit
 * per position for types 16 and 17, and digit pairs with interleaved bars and spaces for types 18
 * and 20; other types produce empty patterns.
 */
package barcode;

public class PostnetBarcode extends BarcodeBase {
    private static final String[] patterns = { "nnwwn", "wnnnw"
            , "nwnnw", "wwnnn"
            , "nnwnw", "wnwnn"
            , "nwwnn", "nnnww"
            , "wnnwn", "nwnwn"
    };

    public PostnetBarcode(int aFormat) {
        super(aFormat);
    }

    /**
     * Type 20 gets a Luhn digit, other types a 3/1 weighted one. Type 20 data that is not ten
     * characters long is cleared, so no display buffers are built; type 18 "123" becomes "0123" so
     * the digits pair up.
     */
    protected void prepareData() {
        if ((this.format & FLAG_CHECK_DIGIT) != 0) {
            if ((this.format & TYPE_MASK) == 20) {
                this.data += this.computeLuhnCheckDigit();
            } else {
                this.data += this.computeCheckDigit();
            }
        }

        if ((this.format & TYPE_MASK) == 20 && this.data.length() != 10) {
            this.data = "";
        } else if ((this.format & TYPE_MASK) == 18 && this.data.length() % 2 == 1) {
            this.data = "0" + this.data;
        }

    }

    protected String computeCheckDigit() {
        int sum = 0;
        int last = this.data.length() - 1;

        int dig;
        for(int idx = 0; idx <= last; ++idx) {
            dig = this.data.charAt(last - idx) - 48;
            int weight;
            if (idx % 2 == 1) {
                weight = 1;
            } else {
                weight = 3;
            }

            dig *= weight;
            sum += dig;
        }

        sum %= 10;
        if (sum != 0) {
            sum = 10 - sum;
        }

        dig = sum + 48;
        return new String(new char[]{(char)dig});
    }

    /**
     * Every second digit from the right is doubled, and 1 + dig % 10 sums the digits of a
     * two-digit product. Example: "7992739871" sums to 67, so the check digit is '3'.
     */
    protected String computeLuhnCheckDigit() {
        int sum = 0;
        int last = this.data.length() - 1;

        int dig;
        for(int idx = 0; idx <= last; ++idx) {
            dig = this.data.charAt(last - idx) - 48;
            int weight;
            if (idx % 2 == 1) {
                weight = 1;
            } else {
                weight = 2;
            }

            dig *= weight;
            if (dig >= 10) {
                dig = 1 + dig % 10;
            }

            sum += dig;
        }

        sum %= 10;
        if (sum != 0) {
            sum = 10 - sum;
        }

        dig = sum + 48;
        return new String(new char[]{(char)dig});
    }

    /**
     * Types other than 16 are framed as " <digits> ", which shifts every digit position
     * up by two.
     */
    public String getSymbolText() {
        if (this.data.length() <= 0) {
            return "";
        } else {
            String s = super.getSymbolText();
            if ((this.format & TYPE_MASK) != 16) {
                s = " <" + s + "> ";
            }

            return s;
        }
    }

    public String getBarPattern(int position) {
        char symbol = this.getSymbolText().charAt(position);
        if ((this.format & TYPE_MASK) == 16) {
            return this.encodeBars(patterns[this.digitValues.charAt(position)], false);
        } else if ((this.format & TYPE_MASK) == 17) {
            // With wideBarWidth 2, "wwn" gives "110" + "110" + "10" = "11011010".
            return symbol == '<' ? this.encodeBars("wwn", false)
                    : (symbol == '>' ? this.encodeBars("wnw", false)
                    : (symbol == ' ' ? "0000000000"
                    : this.encodeBars(patterns[this.digitValues.charAt(position)], false)));
        } else if ((this.format & TYPE_MASK) != 18 && (this.format & TYPE_MASK) != 20) {
            return "";
        } else {
            // Pairs start at even positions because the frame " <" takes two slots; an odd
            // position returns "" since its digit was drawn with the one before. Example: digits 1
            // and 2 interleave "wnnnw" and "nwnnw" into "wnnwnnnnww".
            return symbol == '<' ? "1010"
                    : (symbol == '>' ? this.encodeBars("wnn", true)
                    : (symbol == ' ' ? "0000000000"
                    : (position % 2 == 1 ? ""
                    : this.encodeBars(this.interleaveDigits(patterns[this.digitValues.charAt(position)]
                    , patterns[this.digitValues.charAt(position + 1)]), true))));
        }
    }

    // Pairs two digit patterns: the first gives the bars, the second the spaces.
    private String interleaveDigits(String bars, String spaces) {
        String mixed = "";
        for (int i = 0; i < 5; i++) {
            mixed = mixed + bars.charAt(i) + spaces.charAt(i);
        }
        return mixed;
    }

    protected String getCharset() {
        return "0123456789";
    }
}
