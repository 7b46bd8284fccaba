package barcode;

import collections.DocumentException;
import collections.OZByteArray;

/**
 * Code 128 with code set B (start value 104): the printable bytes 32 to 127, each written as its
 * value minus 32. The factory hands it the CODE128B formats (22, 65570).
 */
public class Code128AEncoder
    extends Code128CEncoder
{
    public Code128AEncoder(int type) {
	super( type );
    }

    @Override
    protected void setBytes(byte data[]) {
	for ( int cc = 0; cc < data.length; ++cc )
	    if ( data[cc] < 32 )
		throw new DocumentException( "IllegalDataChar" );

	loadBytes( data );
	leftPart.Copy( new OZByteArray( data ) );

	if ( hasPadding() )
	    preprocess();

	finish();

	if ( hasPadding() )
	    this.data = setData( this.getTrailerBits() );
	else
	    this.data = setData( this.getLeftPart() );
    }

    @Override
    protected void preprocess()
    {
	// The sum starts at 104 and each byte adds its value times its 1-based position.
	int checksum = 104;
	int leftSize = leftPart.GetSize();
	for ( int cc = 0; cc < leftSize; ++cc )
	    checksum += (leftPart.get(cc) - 32) * (cc + 1);

	int checkChar = checksum % 103;
	// Check values 96 to 102 have no printable byte; they are kept as 0x80 plus the offset.
	if ( checkChar > 95 )
	    rightPart.Add( (byte)(128 + (checkChar - 96)) );
	else
	    rightPart.Add( (byte)(checkChar + 32) );

	trailerBits.Copy( leftPart );
	trailerBits.Add( rightPart.get(0) );
    }

    @Override
    protected void finish()
    {
	OZByteArray originalData = new OZByteArray();
	copyPayload( originalData );

	int len = originalData.GetSize();

	text = "qqqqqqqqqq";
	text += CODE128_PATTERNS[104];

	// A negative byte is a check value of 96 to 102 (0x80 plus the offset), whose pattern index
	// comes out as (byte & 255) - 32.
	for ( int cc = 0; cc < len; ++cc )
	    text += CODE128_PATTERNS[(originalData.get(cc) & 255) - 32];

	text += "BSLwbwB";
	text += "QQQQQQQQQQ";
    }
}
