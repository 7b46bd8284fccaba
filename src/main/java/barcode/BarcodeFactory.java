/*
 * Turns a numeric format code into a newly constructed encoder by matching the whole code against
 * a fixed list of cases. Each encoder receives the full code, so its option bits stay available to
 * it, and any code not listed raises DocumentException.
 */
package barcode;

import collections.DocumentException;

public class BarcodeFactory
    extends BarcodeStub
{
    // the low bits select the symbology, the higher bits are option flags
    public static Barcode create( int format )
    {
	Barcode b = null;

	// Matching is on the exact value, so each option combination is its own case: 65538 is 0x10000
	// + 2 and 1114114 is 0x110000 + 2, and both give Code39Encoder, while a combination that is
	// not listed falls to default.
	switch ( format ) {
	    case 5:
	    case 6:
	    case 10:
	    case 11:
	    case 2097157:
	    case 2097158:
	    case 2097162:
	    case 2097163:
	    case 4194309:
	    case 4194310:
	    case 4194314:
	    case 4194315:
		b = new EanUpcBarcode( format );
		break;
	    case 16:
	    case 17:
	    case 18:
	    case 20:
	    case 65552:
	    case 65553:
	    case 65554:
	    case 65556:
		b = new PostnetBarcode( format );
		break;
	    case 2:
	    case 65538:
	    case 1048578:
	    case 1114114:
		b = new Code39Encoder( format );
		break;
	    case 3:
	    case 65539:
	    case 1048579:
	    case 1114115:
		b = new Code93Encoder( format );
		break;
	    case 1:
	    case 65537:
	    case 131073:
		b = new Code11Encoder( format );
		break;
	    case 13:
	    case 65549:
	    case 131085:
	    case 262157:
	    case 524301:
		b = new MsiBarcode( format );
		break;
	    case 14:
	    case 65550:
		b = new CodabarEncoder( format );
		break;
	    case 19:
		b = new Code25Encoder( format );
		break;
	    case 21:
	    case 65569:
		b = new Code128BEncoder( format );
		break;
	    case 22:
	    case 65570:
		b = new Code128AEncoder( format );
		break;
	    case 23:
	    case 65571:
		b = new Code128CEncoder( format );
		break;
	    case 24:
	    case 65572:
		b = new Code128GS1Encoder( format );
		break;
	    default:
		throw new DocumentException( "Type  unknown" );
	}

	return b;
    }

}
