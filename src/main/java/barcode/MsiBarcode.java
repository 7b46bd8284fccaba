/*
 * Encodes a digit string as 12-module digit patterns between a "110" start and a "1001" stop.
 * prepareData appends zero, one or two check digits chosen by the exact format value,
 * getSymbolText frames the text with '<' and '>', and getBarPattern maps each framed position to
 * modules.
 */
package barcode;

import collections.OZ;

public class MsiBarcode extends BarcodeBase {
    private static final String[] patterns = new String[]{
            "100100100100"
            , "100100100110"
            , "100100110100"
            , "100100110110"
            , "100110100100"
            , "100110100110"
            , "100110110100"
            , "100110110110"
            , "110100100100"
            , "110100100110"
    };

    public MsiBarcode(int aFormat) {
        super(aFormat);
    }

    /**
     * Each value is type 13 plus one check flag; any other format gets no check digit. A second
     * digit is computed over data that already holds the first.
     */
    protected void prepareData() {
        switch(this.format) {
            case 65549:
                this.data += this.computeModCheckDigit(10);
                break;
            case 131085:
                this.data += this.computeModCheckDigit(11);
                break;
            case 262157:
                this.data += this.computeModCheckDigit(10);
                this.data += this.computeModCheckDigit(10);
                break;
            case 524301:
                this.data += this.computeModCheckDigit(10);
                this.data += this.computeModCheckDigit(11);
        }

    }

    /**
     * Example: "1234" adds 3 + 1 = 4, then doubles "42" (the rightmost digit and every second one,
     * read right to left) to 84, whose digits add to 12, for 16; mod 10 gives '4', mod 11 gives
     * '6'.
     */
    protected String computeModCheckDigit(int mod) {
        int sum = 0;
        int last = this.data.length() - 1;
        String odds = "";

        for(int i = last - 1; i >= 0; i -= 2) {
            sum += this.data.charAt(i) - 48;
        }

        for(int i = last; i >= 0; i -= 2) {
            odds = odds + this.data.charAt(i);
        }

        // the other digits form a number that is doubled and its digits summed
        if (odds.length() > 0) {
            String doubled = String.valueOf(OZ.parseInt(odds) * 2);
            int len = doubled.length();
            int digitSum = 0;

            for(int pos = 0; pos < len; ++pos) {
                digitSum += doubled.charAt(pos) - 48;
            }

            sum += digitSum;
        }

        int check = sum % mod;
        if (check != 0) {
            check = mod - check;
        }

        // Under mod 11 a remainder of 1 yields 10, appended as the two characters "10".
        if (check == 10) {
            return "10";
        }

        check += 48;
        return new String(new char[]{(char)check});
    }

    public String getSymbolText() {
        if (this.data.equals("")) {
            return "";
        } else {
            return "<" + super.getSymbolText() + ">";
        }
    }

    public String getBarPattern(int position) {
        char lDigit = this.getSymbolText().charAt(position);
        if (lDigit == '<') {
            return "110";
        } else {
            // digitValues is built from this same framed text, so its positions line up with '<'
            // and '>'.
            return lDigit == '>' ? "1001" : patterns[this.digitValues.charAt(position)];
        }
    }

    protected String getCharset() {
        return "0123456789";
    }
}
