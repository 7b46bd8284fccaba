package barcode;

/**
 * Code 39. Format bit 0x10000 appends the modulo 43 check character; bit 0x100000 selects the
 * extended (full ASCII) mode, in which each character is written as its one or two base
 * characters ('a' as "+A"). The start and stop character '*' is encoded but not shown.
 */
public class Code39Encoder
    extends BarcodeBase
{
    private static final String CODE39_CHARSET = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%";

    // Element widths, bar first, 1 narrow and 2 wide, in the order of CODE39_CHARSET.
    private static final String[] CODE39_PATTERNS = {
	"111221211", "211211112", "112211112", "212211111", "111221112", "211221111", "112221111",
	"111211212", "211211211", "112211211", "211112112", "112112112", "212112111", "111122112",
	"211122111", "112122111", "111112212", "211112211", "112112211", "111122211", "211111122",
	"112111122", "212111121", "111121122", "211121121", "112121121", "111111222", "211111221",
	"112111221", "111121221", "221111112", "122111112", "222111111", "121121112", "221121111",
	"122121111", "121111212", "221111211", "122111211", "121212111", "121211121", "121112121",
	"111212121" };

    private static final String START_STOP_PATTERN = "121121211";

    public Code39Encoder(int type) { super( type ); }

    @Override
    protected String getCharset() { return CODE39_CHARSET; }

    @Override
    protected String getActiveCharset()
    {
	if ( (format & 0x100000) != 0 ) {
	    StringBuffer pool = new StringBuffer();
	    for ( int cc = 1; cc < 128; ++cc )
		pool.append( (char)cc );
	    return pool.toString();
	}
	return CODE39_CHARSET;
    }

    @Override
    protected void prepareData()
    {
	if ( (format & 0x100000) != 0 ) {
	    StringBuffer expanded = new StringBuffer();
	    for ( int cc = 0; cc < data.length(); ++cc )
		expanded.append( fullAscii( data.charAt( cc ) ) );
	    data = expanded.toString();
	}

	if ( (format & 0x10000) != 0 ) {
	    int sum = 0;
	    for ( int cc = 0; cc < data.length(); ++cc )
		sum += CODE39_CHARSET.indexOf( data.charAt( cc ) );
	    data += CODE39_CHARSET.charAt( sum % 43 );
	}

	data = "*" + data + "*";
    }

    /** The base characters that stand for an ASCII character in extended mode. */
    private static String fullAscii( char c )
    {
	if ( c == ' ' || c == '-' || c == '.' || (c >= '0' && c <= '9') || (c >= 'A' && c <= 'Z') )
	    return String.valueOf( c );
	if ( c == 0 ) return "%U";
	if ( c < 27 ) return "$" + (char)('A' + c - 1);
	if ( c < 32 ) return "%" + (char)('A' + c - 27);
	if ( c < 45 ) return "/" + (char)('A' + c - 33);
	if ( c == '/' ) return "/O";
	if ( c == ':' ) return "/Z";
	if ( c < 64 ) return "%" + (char)('F' + c - 59);
	if ( c == '@' ) return "%V";
	if ( c < 96 ) return "%" + (char)('K' + c - 91);
	if ( c == '`' ) return "%W";
	if ( c < 123 ) return "+" + (char)('A' + c - 97);
	return "%" + (char)('P' + c - 123);
    }

    @Override
    public String getSymbolText()
    {
	if ( data.length() <= 0 ) return "";

	String symbol = "a";
	for ( int cc = data.length() - 2; cc > 0; --cc )
	    symbol += 'A';
	return symbol + 'a';
    }

    @Override
    public String getBarPattern( int pos )
    {
	// Each character is followed by a narrow space between characters.
	if ( getSymbolText().charAt( pos ) == 'a' )
	    return expandDigits( START_STOP_PATTERN + "1" );
	return expandDigits( CODE39_PATTERNS[CODE39_CHARSET.indexOf( displayText.charAt( pos ) )] + "1" );
    }
}
