/*
 * Encodes bytes 0 to 95 as Code 128 symbol values and reuses the pattern table and data flow of
 * Code128CEncoder. setBytes validates and loads the bytes, preprocess can append a check byte,
 * finish builds the pattern text, and either the trailer or the plain bytes become data.
 */
package barcode;

import collections.DocumentException;
import collections.OZByteArray;

public class Code128BEncoder
    extends Code128CEncoder
{
    /**
     * Inverse of the value mapping in preprocess: symbol values 0–63 give bytes 32–95 and values
     * 64–95 give bytes 0–31; entries 96–102 are 0x80–0x86, the same bytes preprocess builds
     * directly for those values.
     */
    private static final byte[] CODE128_VALUES = {
	32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48,
	49, 50, 51, 52, 53, 54, 55, 56, 57, 58, 59, 60, 61, 62, 63, 64, 65,
	66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82,
	83, 84, 85, 86, 87, 88, 89, 90, 91, 92, 93, 94, 95, 0, 1, 2, 3, 4,
	5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22,
	23, 24, 25, 26, 27, 28, 29, 30, 31,
	(byte)0x80, (byte)0x81, (byte)0x82, (byte)0x83, (byte)0x84,
	(byte)0x85, (byte)0x86 };

    public Code128BEncoder(int type) {
	super( type );
    }

    @Override
    protected void setBytes(byte data[]) {
	int size = data.length;
	for ( int cc = 0; cc < size; ++cc )
	    if (data[cc] < 0 || data[cc] > 96)
		throw new DocumentException( "IllegalDataChar" );

	loadBytes( data );
	
	OZByteArray byteArray = new OZByteArray( data );
	leftPart.Copy( byteArray );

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
	int checksum = 103;
	int leftSize = leftPart.GetSize();

	for ( int cc = 0; cc < leftSize; ++cc ) 
	    if ( leftPart.get(cc) > 31 && leftPart.get(cc) < 96 )
		checksum += (leftPart.get(cc) - 32) * (cc + 1);
	    else if ( leftPart.get(cc) < 32 )
		checksum += (leftPart.get(cc) + 64) * (cc + 1);
	    else
		throw new DocumentException( "IllegalDataChar" );

	// Example: the single byte 'A' (65) gives 103 + 33*1 = 136, then 136 % 103 = 33, and
	// CODE128_VALUES[33] is 65 again.
	int checkChar = checksum % 103;
	
	if ( checkChar > 95 )
	    rightPart.Add( (byte)(128 + (checkChar - 96)) );
	else
	    rightPart.Add( CODE128_VALUES[checkChar] );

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
	// The start pattern is CODE128_PATTERNS[103], matching the 103 that seeds the checksum; check
	// bytes 0x80–0x86 are read as negative and map to patterns 96–102.
	text += "BwbTbW";

	for ( int cc = 0; cc < len; ++cc ) 
	    if ( originalData.get(cc) > 31 && originalData.get(cc) < 96 )
		text += CODE128_PATTERNS[originalData.get(cc) - 32];
	    else if ( originalData.get(cc) < 32 && originalData.get(cc) >= 0 )
		text += CODE128_PATTERNS[originalData.get(cc) + 64];
	    else if ( originalData.get(cc) < 0 )
		text += CODE128_PATTERNS[(originalData.get(cc) & 255) - 32];
	    else
		throw new DocumentException( "IllegalDataChar" );

	text += "BSLwbwB";
	text += "QQQQQQQQQQ";
    }
}
