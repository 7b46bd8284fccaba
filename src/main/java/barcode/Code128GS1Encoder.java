package barcode;

import collections.DocumentException;
import collections.IntArrayList;
import collections.OZByteArray;

/**
 * Code 128 that picks its code sets itself (the CODE128AUTO formats 24 and 65572): runs of four
 * or more digits go in set C as pairs, control bytes in set A, everything else in set B.
 */
public class Code128GS1Encoder
    extends Code128CEncoder
{
    private static final int SET_A = 103, SET_B = 104, SET_C = 105;

    public Code128GS1Encoder(int type) {
	super( type );
    }

    @Override
    protected void setBytes(byte data[]) {
	for ( int cc = 0; cc < data.length; ++cc )
	    if ( data[cc] < 0 )
		throw new DocumentException( "IllegalDataChar" );

	loadBytes( data );
	leftPart.Copy( new OZByteArray( data ) );
	finish();
	this.data = setData( this.getLeftPart() );
    }

    private static int digitRun(byte[] d, int from) {
	int n = 0;
	while ( from + n < d.length && d[from + n] >= '0' && d[from + n] <= '9' )
	    ++n;
	return n;
    }

    /** The symbol values, start code first, without the check value. */
    private IntArrayList symbolValues(byte[] d) {
	IntArrayList values = new IntArrayList();
	int run = digitRun( d, 0 );
	int set = ( run >= 4 || (run == d.length && run >= 2 && run % 2 == 0) ) ? SET_C
		: ( d.length > 0 && d[0] < 32 ) ? SET_A : SET_B;
	values.add( set );
	for ( int i = 0; i < d.length; ) {
	    if ( set == SET_C ) {
		if ( digitRun( d, i ) >= 2 ) {
		    values.add( (d[i] - '0') * 10 + (d[i + 1] - '0') );
		    i += 2;
		    continue;
		}
		set = d[i] < 32 ? SET_A : SET_B;
		values.add( set == SET_A ? 101 : 100 );
		continue;
	    }
	    run = digitRun( d, i );
	    if ( run >= 4 ) {
		// An odd run leaves its first digit in the current set.
		if ( run % 2 != 0 ) {
		    values.add( d[i] - 32 );
		    ++i;
		}
		set = SET_C;
		values.add( 99 );
		continue;
	    }
	    if ( set == SET_B && d[i] < 32 ) {
		set = SET_A;
		values.add( 101 );
	    } else if ( set == SET_A && d[i] >= 96 ) {
		set = SET_B;
		values.add( 100 );
	    }
	    values.add( d[i] < 32 ? d[i] + 64 : d[i] - 32 );
	    ++i;
	}
	return values;
    }

    @Override
    protected void finish()
    {
	IntArrayList values = symbolValues( leftPart.toArray() );

	text = "qqqqqqqqqq";
	int checksum = 0;
	for ( int i = 0; i < values.size(); ++i ) {
	    int v = values.get( i );
	    checksum += i == 0 ? v : v * i;
	    text += CODE128_PATTERNS[v];
	}
	if ( hasPadding() )
	    text += CODE128_PATTERNS[checksum % 103];

	text += "BSLwbwB";
	text += "QQQQQQQQQQ";
    }
}
