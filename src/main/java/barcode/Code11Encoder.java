/*
 * Encodes Code 11 digits and '-', can append weighted modulo-11 check characters, and frames the
 * symbol text with '<' markers that getBarPattern draws with a fixed pattern.
 */
package barcode;

import collections.OZ;

public class Code11Encoder
    extends BarcodeBase
{
    private static final String[] CODE11_PATTERNS = {
	"111121", "211121", "121121", "221111", "112121",
	"212111", "122111", "111221", "211211", "211111", "112111" };

    public Code11Encoder(int type) { super( type ); }

    @Override
    protected void prepareData()
    {
	// bit 0x10000 appends one check character, bit 0x20000 appends three
	if ( (format & 0x10000) != 0 )
	    data += computeCheck(10);

	if ( ( format & 0x20000) != 0 ) {
	    data += computeCheck(10);
	    // This second check is computed after the first one is appended, so its sum includes it.
	    data += computeCheck(9);
	}
    }

    protected String computeCheck( int maxWeight )
    {
	String charset = getCharset();
	int sum = 0, weight = 1;

	for ( int cc = data.length() - 1; cc >= 0; --cc ) {
	    sum += weight * charset.indexOf( data.charAt( cc ) );

	    // Weights run 1, 2, ... maxWeight from the rightmost character and then wrap to 1; for
	    // "123" the sum is 3*1 + 2*2 + 1*3 = 10, which selects '-'.
	    if ( ++weight > maxWeight )
		weight = 1;
	}

	return OZ.substring(charset, sum % 11, 1);
    }

    @Override
    public String getSymbolText()
    {
	if ( data.length() <= 0 ) return "";

	return "<" + super.getSymbolText() + "<";
    }

    @Override
    public String getBarPattern( int pos )
    {
	if ( getSymbolText().charAt( pos ) == '<' )
	    return "10110010";
	
	return expandDigits(CODE11_PATTERNS[digitValues.charAt(pos)]);
    }

    @Override
    protected String getCharset()
    { 
	return "0123456789-";
    }
}
