/*
 * Encodes an all-digit byte string as Code 128 digit pairs. setBytes loads it into leftPart,
 * preprocess can compute a modulo-103 check kept in rightPart and join both into trailerBits, and
 * finish turns the chosen bytes into pattern text between a start pattern, a stop pattern and runs
 * of 'q' and 'Q'. CODE128_PATTERNS is shared with Code128BEncoder.
 */
package barcode;

import collections.DocumentException;
import collections.OZByteArray;

public class Code128CEncoder
    extends ByteArrayBarcode
{

    /**
     * Indexed by symbol value 0 to 105; entries 103 and 105 are the start patterns that the two
     * encoders emit.
     */
    protected static final String[] CODE128_PATTERNS = {
	"BwBWBW", "BWBwBW", "BWBWBw", "bWbWBS","bWbSBW", "bSbWBW", "bWBWbS",
	"bWBSbW", "bSBWbW", "BWbWbS", "BWbSbW","BSbWbW", "bwBWLW", "bWBwLW",
	"bWBWLw", "bwLWBW", "bWLwBW", "bWLWBw", "BWLWbw", "BWbwLW", "BWbWLw",
	"BwLWbW", "BWLwbW", "LwBwLw", "LwbWBW", "LWbwBW", "LWbWBw", "LwBWbW",
	"LWBwbW", "LWBWbw", "BwBwBS", "BwBSBw", "BSBwBw", "bwbSBS", "bSbwBS",
	"bSbSBw", "bwBSbS", "bSBwbS", "bSBSbw", "BwbSbS", "BSbwbS", "BSbSbw",
	"bwBwLS", "bwBSLw", "bSBwLw", "bwLwBS", "bwLSBw", "bSLwBw", "LwLwBw",
	"BwbSLw", "BSbwLw", "BwLwbS", "BwLSbw", "BwLwLw", "LwbwBS", "LwbSBw",
	"LSbwBw", "LwBwbS", "LwBSbw", "LSBwbw", "LwMwbw", "BWbTbw", "MSbwbw",
	"bwbWBT", "bwbTBW", "bWbwBT", "bWbTBw", "bTbwBW", "bTbWBw", "bwBWbT",
	"bwBTbW", "bWBwbT", "bWBTbw", "bTBwbW", "bTBWbw", "BTbWbw", "BWbwbT",
	"MwLwbw", "BTbwbW", "bSMwbw", "bwbWMW", "bWbwMW", "bWbWMw", "bwMWbW",
	"bWMwbW", "bWMWbw", "MwbWbW", "MWbwbW", "MWbWbw", "BwBwMw", "BwMwBw",
	"MwBwBw", "bwbwMS", "bwbSMw", "bSbwMw", "bwMwbS", "bwMSbw", "MwbwbS",
	"MwbSbw", "bwLwMw", "bwMwLw", "LwbwMw", "MwbwLw", "BwbTbW", "BwbWbT",
	"BwbWLW" };

    public Code128CEncoder(int type) { super( type ); }

    @Override
    protected void setBytes( byte data[] )
    {
	// Any non-digit byte makes the call return without loading anything, so the encoder keeps its
	// previous state.
	int size = data.length;
	for ( int cc = 0; cc < size; ++cc )
	    if ( data[cc] < '0' || data[cc] > '9' )
		return;

	loadBytes( data );
	leftPart.setLength( data.length );
	System.arraycopy( data, 0, leftPart.array(), 0, data.length );
	
	if ( hasPadding() )
	    preprocess();

	finish();

	if ( hasPadding() )
	    this.data = setData( getTrailerBits() );
	else
	    this.data = setData( this.getLeftPart() );
    }

    @Override
    protected boolean hasPadding()
    {
	// format bit 0x10000 asks for a check character
	if ( (format & 0x10000) != 0 )
	    return true;

	return false;
    }

    @Override
    protected void preprocess()
    {
	// Digits are read in pairs, so an odd count cannot be checked.
	if ( (leftPart.GetSize() % 2 ) != 0 )
	    throw new DocumentException( "Data must be an even length" );

	int checksum = 105, multiplier = 1;
	int size = leftPart.GetSize();

	for ( int cc = 0; cc < size; cc+=2 )
	    checksum += ((leftPart.get( cc ) - '0') * 10 +
			(leftPart.get(cc + 1) - '0')) * multiplier++;
	
	// Example: "1234" gives 105 + 12*1 + 34*2 = 185, and 185 % 103 = 82 is stored as the bytes '8'
	// and '2'; values 100 to 102 do not fit two digits and are stored as a single byte 0x80 to
	// 0x82.
	int checkChar = checksum % 103;

	if ( checkChar > 99 ) {
	    rightPart.setSize( 1 );
	    rightPart.set( 0, (byte)(checkChar - 100 + 128) );
	} else {
	    rightPart.setSize( 2 );
	    rightPart.set( 0, (byte)((checkChar - checkChar % 10) / 10 + '0') );
	    rightPart.set( 1, (byte)(checkChar % 10 + '0') );
	}

	trailerBits.setLength( leftPart.length() + rightPart.length() );
	System.arraycopy( leftPart.array(), 0, trailerBits.array(), 0,
			  leftPart.length() );

	System.arraycopy( rightPart.array(), 0, trailerBits.array(),
			  leftPart.length(), rightPart.length() );
    }

    @Override
    protected void finish()
    {
	OZByteArray originalData = new OZByteArray();
	copyPayload( originalData );

	int len = originalData.GetSize();

	text = "qqqqqqqqqq";
	// The start pattern is CODE128_PATTERNS[105], the same value that seeds the checksum.
	text += "BwbWLW";

	for ( int cc = 0; cc < len; cc+=2 ) {
	    if ( cc != len - 1 ) {
		int charNum = (originalData.get(cc) - '0') * 10 +
			       (originalData.get(cc + 1) - '0');
		    text += CODE128_PATTERNS[charNum];
	    } else if ( cc + 1 == len ) {
		if ( (originalData.get(cc) & 255) - 28 > 99
		     && (originalData.get(cc) & 255) - 28 < 106 )
		    text += CODE128_PATTERNS[(originalData.get(cc) & 255) - 28];
		else if ( (originalData.get(cc) & 255) >= 0
		          && (originalData.get(cc) & 255) < 100 )
		    text += CODE128_PATTERNS[originalData.get(cc) & 255];
		else
		    throw new DocumentException( "IllegalDataChar" );
	    } else
		throw new DocumentException( "IllegalDataChar" );
	}

	text += "BSLwbwB";
	text += "QQQQQQQQQQ";
    }

}
