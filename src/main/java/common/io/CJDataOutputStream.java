package common.io;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import collections.OZByteArray;

/**
 * In case of customization for standard DataOutputStream
 */
public class CJDataOutputStream extends DataOutputStream {
	public CJDataOutputStream(OutputStream out) {
		super(out);
	}

	/**
	 * Writes a unicode string
	 */
	public void writeString(String val) throws IOException {
		char tmp;
		int cnt = val.length();
		// Writes the char count, then each char as two bytes high first; readString reads this
		// back.
		writeInt(cnt);
		for (int i = 0; i < cnt; i++) {
			tmp = val.charAt(i);
			writeByte((tmp >>> 8) & 0xFF);
			writeByte((tmp >>> 0) & 0xFF);
		}
	}
	
	/**
	 * Counts the bytes that writeUTF2 writes for the string, header included
	 */
	public static int writeUTFCnt( String val )
	{
		// For example, "abc" counts 2 + 3 = 5, and a 70000-byte string counts 6 + 70000.
		int cnt = 0, byteLen = val.getBytes( StandardCharsets.UTF_8 ).length;
		if ( byteLen > 65535 )	// 0xFFFF
			cnt = 6;
		else
			cnt = 2;	// UTF header length
	    return cnt + byteLen;
	}

	/**
	 * Writes the unicode string
	 */
	public void writeUTF2( String val ) throws IOException
	{
		byte bPool[] = val.getBytes( "UTF8" );
		int cnt = bPool.length;
		// Lengths over 65535 use the 0xFFFF escape plus a 4-byte length, as readUTF2 expects.
		if ( cnt > 65535 )
		{
			writeShort ( 0xFFFF );
			writeInt( cnt );
		}
		else
		{
			writeByte((cnt >>> 8) & 0xFF);
			writeByte((cnt >>> 0) & 0xFF);
		}
		write( bPool,0, cnt);
	}

	/**
	 * Writes as many as available data
	 */
	public void write ( OZByteArray buf, int off, int len )
	throws IOException
	{
		// off and len index the backing array directly.
		write ( buf.array (), off, len );
	}
}
