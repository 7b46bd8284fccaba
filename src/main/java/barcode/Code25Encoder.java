/*
 * Draws digits through a ten-entry table of five-group width patterns, each containing two "400"
 * groups, and wraps the symbol text in '<' markers drawn as a single "400" group; no check
 * character is added.
 */
package barcode;

public class Code25Encoder
    extends BarcodeBase
{
    private static final String[] CODE25_PATTERNS = {
	"400400300300300", "300300300400400", "300300400300400",
	"300300400400300", "300400300300400", "300400300400300",
	"300400400300300", "400300300300400", "400300300400300",
	"400300400300300" };

    public Code25Encoder(int type) { super( type ); }

    @Override
    public String getSymbolText()
    {
	if ( data.equals("") ) return "";

	return "<" + super.getSymbolText() + "<";
    }

    @Override
    public String getBarPattern( int pos )
    {
	if ( getSymbolText().charAt( pos ) == '<' )
	    return "400";
	
	return CODE25_PATTERNS[digitValues.charAt(pos)];
    }

    @Override
    protected String getCharset() { return "0123456789"; }
}
