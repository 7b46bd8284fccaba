/*
 * Encodes Code 93 text using a 47-character base charset whose last four entries are private code
 * points standing for the shift characters. In extended mode each ASCII character from 1 to 127 is
 * drawn as one or two base characters taken from EXTENDED_ENCODINGS. prepareData can append two
 * modulo-47 check characters, getSymbolText lays out quiet zones, start, one slot per character
 * and stop, and getBarPattern turns each slot into a module string.
 */
package barcode;

import collections.OZ;

public class Code93Encoder
    extends BarcodeBase
{
    /**
     * Code points U+0100 to U+0103 lie outside ASCII, so the shift characters never collide with
     * the literal '$', '/', '+' and '%' at charset indices 39 to 42; charsetIndex maps them to 43
     * to 46.
     */
    private static final String DOLLAR_CHAR = new String( new char[]{ '\u0100' } );
    private static final String PERCENT_CHAR = new String( new char[]{ '\u0101' } );
    private static final String SLASH_CHAR = new String( new char[]{ '\u0102' } );
    private static final String PLUS_CHAR = new String( new char[]{ '\u0103' } );

    private static final String[] CODE93_PATTERNS = {
	"100010100", "101001000", "101000100", "101000010", "100101000",
	"100100100", "100100010", "101010000", "100010010", "100001010",
	"110101000", "110100100", "110100010", "110010100", "110010010",
	"110001010", "101101000", "101100100", "101100010", "100110100",
	"100011010", "101011000", "101001100", "101000110", "100101100",
	"100010110", "110110100", "110110010", "110101100", "110100110",
	"110010110", "110011010", "101101100", "101100110", "100110110",
	"100111010", "100101110", "111010100", "111010010", "111001010",
	"101101110", "101110110", "110101110", "100100110", "111011010",
	"111010110", "100110010" 
    };

    /**
     * Indexed by ASCII code 0 to 127: for example 'a' (97) becomes the plus shift followed by 'A',
     * while digits, capitals, '-', '.' and space encode as themselves.
     */
    private static final String[] EXTENDED_ENCODINGS = {
	PERCENT_CHAR + "U", DOLLAR_CHAR + "A", DOLLAR_CHAR + "B",
	DOLLAR_CHAR + "C", DOLLAR_CHAR + "D", DOLLAR_CHAR + "E",
	DOLLAR_CHAR + "F", DOLLAR_CHAR + "G", DOLLAR_CHAR + "H",
	DOLLAR_CHAR + "I", DOLLAR_CHAR + "J", DOLLAR_CHAR + "K",
	DOLLAR_CHAR + "L", DOLLAR_CHAR + "M", DOLLAR_CHAR + "N",
	DOLLAR_CHAR + "O", DOLLAR_CHAR + "P", DOLLAR_CHAR + "Q",
	DOLLAR_CHAR + "R", DOLLAR_CHAR + "S", DOLLAR_CHAR + "T",
	DOLLAR_CHAR + "U", DOLLAR_CHAR + "V", DOLLAR_CHAR + "W",
	DOLLAR_CHAR + "X", DOLLAR_CHAR + "Y", DOLLAR_CHAR + "Z",
	PERCENT_CHAR + "A", PERCENT_CHAR + "B", PERCENT_CHAR + "C",
	PERCENT_CHAR + "D", PERCENT_CHAR + "E", " ",
	SLASH_CHAR + "A", SLASH_CHAR + "B", SLASH_CHAR + "C",
	SLASH_CHAR + "D", SLASH_CHAR + "E", SLASH_CHAR + "F",
	SLASH_CHAR + "G", SLASH_CHAR + "H", SLASH_CHAR + "I",
	SLASH_CHAR + "J", SLASH_CHAR + "K", SLASH_CHAR + "L",
	"-", ".", SLASH_CHAR + "O", "0", "1", "2", "3", "4",
	"5", "6", "7", "8", "9", SLASH_CHAR + "Z",
	PERCENT_CHAR + "F", PERCENT_CHAR + "G", PERCENT_CHAR + "H",
	PERCENT_CHAR + "I", PERCENT_CHAR + "J", PERCENT_CHAR + "V",
	"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
	"O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z",
	PERCENT_CHAR + "K", PERCENT_CHAR + "L", PERCENT_CHAR + "M",
	PERCENT_CHAR + "N", PERCENT_CHAR + "O", PERCENT_CHAR + "W",
	PLUS_CHAR + "A", PLUS_CHAR + "B", PLUS_CHAR + "C", PLUS_CHAR + "D",
	PLUS_CHAR + "E", PLUS_CHAR + "F", PLUS_CHAR + "G", PLUS_CHAR + "H",
	PLUS_CHAR + "I", PLUS_CHAR + "J", PLUS_CHAR + "K", PLUS_CHAR + "L",
	PLUS_CHAR + "M", PLUS_CHAR + "N", PLUS_CHAR + "O", PLUS_CHAR + "P",
	PLUS_CHAR + "Q", PLUS_CHAR + "R", PLUS_CHAR + "S", PLUS_CHAR + "T",
	PLUS_CHAR + "U", PLUS_CHAR + "V", PLUS_CHAR + "W", PLUS_CHAR + "X",
	PLUS_CHAR + "Y", PLUS_CHAR + "Z", 
	PERCENT_CHAR + "P", PERCENT_CHAR + "Q", PERCENT_CHAR + "R",
	PERCENT_CHAR + "S", PERCENT_CHAR + "T" 
    };

    public Code93Encoder(int type) { super( type ); }

    @Override
    protected void prepareData()
    {
	// format bit 0x10000 appends the two check characters
	if ( (format & 0x10000) != 0 ) {
	    // The second check is computed after the first one is appended, so it covers it: for "AB",
	    // 'B' (11)*1 + 'A' (10)*2 = 31 gives 'V', then "ABV" gives 31*1 + 11*2 + 10*3 = 83, and 83
	    // % 47 = 36 selects '-'.
	    data += computeCheck(20);
	    data += computeCheck(15);
	}
    }

    @Override
    protected String getActiveCharset()
    {
	// format bit 0x100000 selects the extended (full ASCII) mode
	if ( (format & 0x100000) != 0 ) {
	    // Extended mode accepts codes 1 to 127 in order, so a character's index here is its code
	    // minus one.
	    StringBuffer pool = new StringBuffer();

	    for ( int cc = 1; cc < 128; ++cc )
		pool.append( (char)cc );

	    return pool.toString();
	}

	return "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%" +
	       DOLLAR_CHAR + PERCENT_CHAR + SLASH_CHAR + PLUS_CHAR;
    }

    protected String computeCheck( int maxWeight )
    {
	String charset = getCharset();
	int sum = 0, weight = 1;

	for ( int cc = data.length() - 1; cc >= 0; --cc ) {
	    if ( (format & 0x100000) != 0 ) {
		char dataChar = data.charAt( cc );
		// Characters above ASCII are looked up through charsetIndex, which also maps the four
		// shift code points 256 to 259.
		if ( dataChar > 127 ) {
		    sum += weight * charsetIndex(dataChar);
		    if ( ++weight > maxWeight ) weight = 1;
		} else {
		    // Each character of the encoding takes its own weight, walked right to left: 'a' gives
		    // 'A' (10)*1 + plus shift (46)*2 = 102, and 102 % 47 = 8 selects '8'.
		    String ePattern = EXTENDED_ENCODINGS[dataChar];
		    for ( int cx = ePattern.length() - 1; cx >= 0; --cx ) {
			sum += weight * charset.indexOf( ePattern.charAt( cx ) );
			if ( ++weight > maxWeight ) weight = 1;
		    }
		}
	    } else {
		sum += weight * charset.indexOf( data.charAt( cc ) );
		if ( ++weight > maxWeight ) weight = 1;
	    }
	}

	return OZ.substring(charset, sum % 47, 1);
    }

    @Override
    public String getSymbolText()
    {
	if ( data.equals("") ) return "";

	int length = data.length();

	String symbol = "";
	// Each data character gets one 'A' slot; the leading and trailing spaces are quiet zones that
	// getBarPattern draws as seven zero modules.
	symbol += " <";

	for ( int cc = 0; cc < length; ++cc )
	    symbol += 'A';

	symbol += "> ";

	return symbol;
    }

    @Override
    public String getBarPattern( int pos )
    {
	char pattType = getSymbolText().charAt( pos );

	// The stop pattern is one module longer than the start pattern.
	if ( pattType == '<' ) return "101011110";
	else if ( pattType == '>' ) return "1010111101";
	else if ( pattType == ' ' ) return "0000000";
	
	if ( (format & 0x100000) != 0 ) {
	    char extendedValue = digitValues.charAt( pos );
	    // digitValues holds the index in the extended charset, which starts at code 1
	    String encodeSeq = EXTENDED_ENCODINGS[extendedValue + 1];
	    String pattern = "";
	    String charSet = getCharset();
	    // A character encoded as a shift pair yields two 9-module patterns joined into one slot.
	    for ( int cc = 0; cc < encodeSeq.length(); ++cc )
		pattern += CODE93_PATTERNS[charSet.indexOf(encodeSeq.charAt(cc))];

	    return pattern;
	}
	
	return CODE93_PATTERNS[charsetIndex(displayText.charAt(pos))];
    }

    @Override
    protected String getCharset()
    { 
	return "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%" +
	       DOLLAR_CHAR + PERCENT_CHAR + SLASH_CHAR + PLUS_CHAR;
    }


    @Override
    protected int charsetIndex( char c )
    {
	switch ( c ) {
	    case 256:
		return 43;
	    case 257:
		return 44;
	    case 258:
		return 45;
	    case 259:
		return 46;
	}

	return super.charsetIndex(c);
    }
}
