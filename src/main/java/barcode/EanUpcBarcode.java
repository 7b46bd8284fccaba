/*
 * Encodes the numbers labelled EAN8, EAN13, UPCA and UPCE, each with an optional two- or
 * five-digit add-on, through BarcodeBase's parse pipeline. Once parseData has accepted digits,
 * prepareData splits off the add-on, appends or checks the check digit, widens UPCA data and
 * compresses UPCE data to eight digits, then rejoins the add-on; any error empties data, so no
 * display buffers are built. getSymbolText returns a layout string for the prepared data, which
 * buildDisplayBuffers pairs with data character by character to fill digitValues. getBarPattern
 * then maps each layout character to a module string, using the patterns table for letters.
 */
package barcode;

import collections.OZ;
import oz.util.TextBuffer;

public class EanUpcBarcode extends BarcodeBase {
    /**
     * Rows are indexed by digit value, taken from digitValues, and columns by a layout letter A to
     * E after upper-casing, so 'a' and 'c' reuse columns A and C. Each entry is seven modules;
     * columns D and E are picked only by the add-on layouts.
     */
    private static final String[][] patterns = new String[][]{new String[]{
                    "0001101", "0100111"
                ,   "1110010", "0005505"
                ,   "0500555"}
            , new String[]{
                    "0011001", "0110011"
                ,   "1100110", "0055005"
                ,   "0550055"}
            , new String[]{
                    "0010011", "0011011"
                ,   "1101100", "0050055"
                ,   "0055055"}
            , new String[]{
                    "0111101", "0100001"
                ,   "1000010", "0555505"
                ,   "0500005"}
            , new String[]{
                    "0100011", "0011101"
                ,   "1011100", "0500055"
                ,   "0055505"}
            , new String[]{
                    "0110001", "0111001"
                ,   "1001110", "0550005"
                ,   "0555005"}
            , new String[]{
                    "0101111", "0000101"
                ,   "1010000", "0505555"
                ,   "0000505"}
            , new String[]{
                    "0111011", "0010001"
                ,   "1000100", "0555055"
                ,   "0050005"}
            , new String[]{
                    "0110111", "0001001"
                ,   "1001000", "0550555"
                ,   "0005005"}
            , new String[]{
                    "0001011", "0010111"
                ,   "1110100", "0005055"
                ,   "0050555"}};
    /**
     * Add-on digits split off in prepareData and appended back to data once every check passes;
     * getSymbolText reads them to choose the add-on layout.
     */
    private String addOn = "";

    public EanUpcBarcode(int aFormat) {
        super(aFormat);
    }

    /**
     * Rebuilds the twelve-digit form from eight UPCE characters: the first and last are kept, and
     * the digit at index 6 decides where the zero run goes among the middle digits. Example:
     * "04252614" has '1' at index 6 and becomes "0" + "42" + "1" + "0000" + "526" + "4" =
     * "042100005264".
     */
    private static String expandUpce(String str) {
        TextBuffer b = new TextBuffer();
        b.appendChar(str.charAt(0));
        char c = str.charAt(6);
        switch(c) {
            case '0':
            case '1':
            case '2':
                b.appendRange(str, 1, 2);
                b.appendChar(c);
                b.append("0000");
                b.appendRange(str, 3, 3);
                break;
            case '3':
                b.appendRange(str, 1, 3);
                b.append("00000");
                b.appendRange(str, 4, 2);
                break;
            case '4':
                b.appendRange(str, 1, 4);
                b.append("00000");
                b.appendChar(str.charAt(5));
                break;
            default:
                b.appendRange(str, 1, 5);
                b.append("0000");
                b.appendChar(c);
        }

        b.appendChar(str.charAt(7));
        return b.toString();
    }

    protected void prepareData() {
        int errNo = 0;
        int checked = 0;
        char checkDig = '\0';
        String str = "";
        int endIndex = 0;
        int len = this.data.length();
        if ((this.format & FLAG_ADDON_2) != 0) {
            str = "+2";
            endIndex = 2;
            if (len >= 2) {
                len -= 2;
            }

            this.addOn = OZ.tail(this.data, len);

            // Any non-digit separator left before the add-on is trimmed from the main number.
            while(len > 0 && !OZ.isDigit(this.data.charAt(len - 1))) {
                --len;
            }

            this.data = OZ.substring(this.data, 0, len);
        } else if ((this.format & FLAG_ADDON_5) != 0) {
            str = "+5";
            endIndex = 5;
            if (len >= 5) {
                len -= 5;
            }

            this.addOn = OZ.tail(this.data, len);

            while(len > 0 && !OZ.isDigit(this.data.charAt(len - 1))) {
                --len;
            }

            this.data = OZ.substring(this.data, 0, len);
        } else {
            this.addOn = "";
        }

        // Types 5 and 10 accept data one digit short, appending the computed check digit, or at
        // full length, verifying it; type 6 only sets its label and is checked after the switch.
        switch(this.format & TYPE_MASK) {
            case 5:
                str = "EAN8" + str;
                if (len == 7) {
                    this.data = this.data + this.computeCheckChar(false);
                } else if (len != 8) {
                    errNo = 2;
                    endIndex += 8;
                    checked = 1;
                    break;
                }

                checkDig = this.computeCheckChar(true);
                if (this.data.charAt(7) != checkDig) {
                    errNo = 3;
                }
                checked = 1;
                break;
            case 6:
                str = "EAN13" + str;
                break;
            case 10:
                str = "UPCA" + str;
                if (len == 11) {
                    this.data = this.data + this.computeCheckChar(false);
                } else if (len != 12) {
                    errNo = 2;
                    endIndex += 12;
                    checked = 1;
                    break;
                }

                checkDig = this.computeCheckChar(true);
                if (this.data.charAt(11) != checkDig) {
                    errNo = 3;
                } else {
                    // A valid UPCA number gains a copy of its first digit in front and of its
                    // check digit at the end, giving fourteen characters to match the two '#'
                    // slots in its layout.
                    this.data = this.data.charAt(0) + this.data + this.data.charAt(11);
                }
                checked = 1;
                break;
            case 11:
                str = "UPCE";
                // UPCE accepts 11 or 12 digits directly, or eight characters that expandUpce
                // widens to twelve before the common check.
                if (len == 11) {
                    this.data = this.data + this.computeCheckChar(false);
                } else if (len == 8) {
                    this.data = expandUpce(this.data);
                    len = this.data.length();
                    if (len == 11) {
                        this.data = this.data + this.computeCheckChar(false);
                    } else if (len != 12) {
                        errNo = 2;
                        endIndex += 12;
                        checked = 1;
                        break;
                    }
                } else if (len != 12) {
                    errNo = 2;
                    endIndex += 12;
                    checked = 1;
                    break;
                }

                checkDig = this.computeCheckChar(true);
                if (this.data.charAt(11) != checkDig) {
                    errNo = 3;
                } else if (this.data.charAt(0) != '0' && this.data.charAt(0) != '1') {
                    errNo = 5;
                } else {
                    // The rules below try, in order, to compress twelve digits into eight (number
                    // system, six digits, check digit). Example: "042100005264" has "0000" at
                    // index 4 and '1' at index 3, so it becomes "042" + "526" + "1" + "4" =
                    // "04252614", the inverse of expandUpce.
                    if (OZ.substring(this.data, 4, 4).equals("0000")) {
                        char dig = this.data.charAt(3);
                        if (dig >= '0' && dig <= '2') {
                            this.data = OZ.substring(this.data, 0, 3)
                                    + OZ.substring(this.data, 8, 3) + dig + this.data.charAt(11);
                            checked = 1;
                            break;
                        }

                        // Otherwise a '0' at index 8 lets digits 9 and 10 follow the first four,
                        // with rule digit '3'.
                        if (this.data.charAt(8) == '0') {
                            this.data = OZ.substring(this.data, 0, 4) + OZ.substring(this.data, 9, 2)
                                    + '3' + this.data.charAt(11);
                            checked = 1;
                            break;
                        }
                    }

                    // With zeros at indexes 6 to 9, a '0' at index 5 keeps the first five digits
                    // plus index 10 under rule '4'; otherwise an index-10 digit from 5 to 9 is
                    // itself the rule digit.
                    if (OZ.substring(this.data, 6, 4).equals("0000")) {
                        if (this.data.charAt(5) == '0') {
                            this.data = OZ.substring(this.data, 0, 5) + this.data.charAt(10) + '4'
                                    + this.data.charAt(11);
                            checked = 1;
                            break;
                        }

                        char dig = this.data.charAt(10);
                        if (dig >= '5' && dig <= '9') {
                            this.data = OZ.substring(this.data, 0, 6) + dig + this.data.charAt(11);
                            checked = 1;
                            break;
                        }
                    }

                    // No rule matched, so the number cannot be written in eight digits.
                    errNo = 4;
                }
                checked = 1;
                break;
            default:
                checked = 1;
                break;
        }

        // only EAN13 reaches this length check
        if (checked == 0) {
            if (len == 12) {
                this.data = this.data + this.computeCheckChar(false);
            } else if (len != 13) {
                errNo = 2;
                endIndex += 13;
            } else {
                checkDig = this.computeCheckChar(true);
                if (this.data.charAt(12) != checkDig) {
                    errNo = 3;
                }
            }
        }

        // Error codes: 2 wrong length, 3 check digit mismatch, 4 not compressible, 5 bad UPCE
        // system number. Emptying data makes parseData skip the display buffers.
        if (errNo != 0) {
            this.data = "";
            String msg = "";
            switch(errNo) {
                case 2:
                    msg = str + " required " + (char)endIndex + " characters";
                    break;
                case 3:
                    msg = str + " bad check digit, correct instanceof " + checkDig;
                    break;
                case 4:
                    msg = "UPCE can not be zero suppressed";
                    break;
                case 5:
                    msg = "UPCE system number must be 0 or 1";
                    break;
                default:
                    msg = "Internal error";
            }

        } else {
            this.data = this.data + this.addOn;
        }
    }

    // When last is set, the check digit already at the end is left out of the sum.
    private char computeCheckChar(boolean last) {
        int sum = 0;
        int end = this.data.length() - 1;
        if (last) {
            --end;
        }

        int dig;
        for(int idx = 0; idx <= end; ++idx) {
            dig = this.data.charAt(end - idx) - 48;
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
        return (char)dig;
    }

    /**
     * In a layout, '#' marks a digit shown outside the bars, uppercase letters encode and show a
     * digit, lowercase letters encode it without showing it, and other characters are guards or
     * gaps; each letter or '#' consumes one data character in buildDisplayBuffers.
     */
    public String getSymbolText() {
        String chk1 = "# <AAAAAA|CCCCCC< ";
        String chk2 = "# <AABABB|CCCCCC< ";
        String chk3 = "# <AABBAB|CCCCCC< ";
        String chk4 = "# <AABBBA|CCCCCC< ";
        String chk5 = "# <ABAABB|CCCCCC< ";
        String chk6 = "# <ABBAAB|CCCCCC< ";
        String chk7 = "# <ABBBAA|CCCCCC< ";
        String chk8 = "# <ABABAB|CCCCCC< ";
        String chk9 = "# <ABABBA|CCCCCC< ";
        String chk10 = "# <ABBABA|CCCCCC< ";
        // For type 6 the first digit picks the A/B mix of the left half; that digit itself sits
        // under '#' and gets no digit bars.
        String[] checks = new String[]{chk1, chk2, chk3, chk4, chk5, chk6, chk7, chk8, chk9, chk10};
        // UPCE rows are picked by the check digit at index 7 and columns by the number system at
        // index 0.
        String[][] upces = new String[][]{new String[]{"# <BBBAAA> ", "# <AAABBB> "},
                new String[]{"# <BBABAA> ", "# <AABABB> "}, new String[]{"# <BBAABA> ", "# <AABBAB> "},
                new String[]{"# <BBAAAB> ", "# <AABBBA> "}, new String[]{"# <BABBAA> ", "# <ABAABB> "},
                new String[]{"# <BAABBA> ", "# <ABBAAB> "}, new String[]{"# <BAAABB> ", "# <ABBBAA> "},
                new String[]{"# <BABABA> ", "# <ABABAB> "}, new String[]{"# <BABAAB> ", "# <ABABBA> "},
                new String[]{"# <BAABAB> ", "# <ABBABA> "}};
        String[] addOn5 = new String[]{"[E.E.D.D.D ", "[E.D.E.D.D ", "[E.D.D.E.D ", "[E.D.D.D.E "
                , "[D.E.E.D.D ", "[D.D.E.E.D ", "[D.D.D.E.E ", "[D.E.D.E.D ", "[D.E.D.D.E ", "[D.D.E.D.E "};
        String symbol = "";
        if (!OZ.hasError(this.data)) {
            switch(this.format & TYPE_MASK) {
                case 5:
                    symbol = " <AAAA|CCCC< ";
                    break;
                case 6:
                    symbol = checks[this.data.charAt(0) - 48];
                    break;
                case 10:
                    symbol = "# <aAAAAA|CCCCCc< #";
                    break;
                case 11:
                    symbol = upces[this.data.charAt(7) - 48][this.data.charAt(0) - 48];
            }

            String addOn;
            if ((this.format & FLAG_ADDON_2) != 0) {
                // The two add-on digits read as a number, mod 4, pick the layout; for "34", 34 % 4
                // = 2 gives "[E.D ".
                int digits = (this.addOn.charAt(0) - 48) * 10 + this.addOn.charAt(1) - 48;
                addOn = "";
                switch(digits % 4) {
                    case 0:
                        addOn = "[D.D ";
                        break;
                    case 1:
                        addOn = "[D.E ";
                        break;
                    case 2:
                        addOn = "[E.D ";
                        break;
                    case 3:
                        addOn = "[E.E ";
                }

                symbol = symbol + addOn;
            } else if ((this.format & FLAG_ADDON_5) != 0) {
                // Subtracting 144 and 96 removes the '0' offsets of three and two characters.
                // Example: "52495" gives 3·(5+4+5) + 9·(2+9) = 42 + 99 = 141, so index 1 picks
                // "[E.D.E.D.D ".
                int sumOdds = 3 * (this.addOn.charAt(0) + this.addOn.charAt(2) + this.addOn.charAt(4) - 144);
                int sumEvens = 9 * (this.addOn.charAt(1) + this.addOn.charAt(3) - 96);
                int checkDig = (sumOdds + sumEvens) % 10;
                symbol = symbol + addOn5[checkDig];
            }
        }

        return symbol;
    }

    /**
     * Guards and separators return fixed module strings, '#' and ' ' return seven empty modules,
     * and letters look up patterns by digit and letter. Example: 'B' over digit 3 gives
     * patterns[3][1] = "0100001".
     */
    public String getBarPattern(int pos) {
        char symbol = this.getSymbolText().charAt(pos);
        if (symbol == '<') {
            return "202";
        } else if (symbol == '>') {
            return "020202";
        } else if (symbol == '|') {
            return "02020";
        } else if (symbol != '#' && symbol != ' ') {
            if (symbol == '[') {
                return "5055";
            } else if (symbol == '.') {
                return "05";
            } else {
                char dig = this.digitValues.charAt(pos);
                int pairNo = Character.toUpperCase((int) symbol) - 65;
                return patterns[dig][pairNo];
            }
        } else {
            return "0000000";
        }
    }

    /**
     * Only digits are accepted; parseData leaves data empty for anything else.
     */
    protected String getCharset() {
        return "0123456789";
    }
}
