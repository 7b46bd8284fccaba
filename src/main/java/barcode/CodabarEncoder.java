/*
 * Encodes Codabar data. prepareData wraps the text in A–D start and stop characters, rejects A–D
 * inside it, and can insert a check character; getSymbolText then gives one slot per character,
 * and getBarPattern maps each slot through a 20-entry pattern table ordered like getCharset.
 */
package barcode;

import collections.OZ;

public class CodabarEncoder
    extends BarcodeBase
{
    private static final String[] CODABAR_PATTERNS = {
	"11111221", "11112211", "11121121", "22111111", "11211211",
	"21111211", "12111121", "12112111", "12211111", "21121111",
	"11122111", "11221111", "21112121", "21211121", "21212111",
	"11212121", "11221211", "12121121", "11121221", "11122211" 
    };

    public CodabarEncoder(int type) { super( type ); }

    @Override
    protected void prepareData()
    {
	// dataLen holds the index of the last character and is bumped after the prepend so it still
	// points there; data must not be empty, since charAt(0) throws on an empty string.
	int dataLen = data.length() - 1;
	
	char dataChar = data.charAt(0);

	if ( dataChar < 'A' || dataChar > 'D' ) {
	    data = 'A' + data;
	    ++dataLen;
	}

	dataChar = data.charAt( dataLen );

	if ( dataChar < 'A' || dataChar > 'D' ) {
	    data += 'B';
	    ++dataLen;
	}

	for ( int cc = 1; cc < dataLen; ++cc ) {
	    dataChar = data.charAt( cc );

	    if ( dataChar >= 'A' && dataChar <= 'D' ) {
		// An A–D letter between start and stop empties data, which getSymbolText then turns into
		// an empty symbol.
		data = "";
		return;
	    }
	}

	// the check character goes just before the stop character
	if ( (format & 0x10000) != 0 ) {
	    String checkBuffer = buildDisplayBuffers();

	    data = OZ.substring(data, 0, dataLen ) + checkBuffer +
		   OZ.substring(data, dataLen, 1 );
	}
    }

    protected String buildDisplayBuffers()
    {
	String charset = getCharset();
	int sum = 0;

	for ( int cc = data.length() - 1; cc >= 0; --cc )
	    sum += charset.indexOf( data.charAt( cc ) );

	// The check index brings the total to a multiple of 16: for "A12B" the indices are 16+1+2+17 =
	// 36, 36 % 16 = 4, and 16 - 4 = 12 selects ':'.
	int modest = sum % 16;

	if ( modest != 0 ) modest = 16 - modest;

	return OZ.substring(charset, modest, 1 );
    }

    @Override
    public String getSymbolText()
    {
	if ( data.length() <= 0 ) return "";

	String symbol = "";

	symbol += 'a';

	int dataLen = data.length() - 1;

	for ( int cc = 1; cc < dataLen; ++cc )
	    symbol += 'A';

	symbol += 'a';

	return symbol;
    }

    @Override
    public String getBarPattern( int pos )
    {
	return expandDigits(CODABAR_PATTERNS[digitValues.charAt(pos)]);
    }

    @Override
    protected String getCharset()
    { 
	return "0123456789-$:/.+ABCD";
    }

}
