/*
 * Holds the request type code that subclasses write and switch on. Also provides two helpers that
 * copy an input stream into the output after an int length prefix: one copies the bytes as they
 * are, the other compresses the whole content first with ByteDecompressor.compress.
 */
package oz.cframework.cp.message.repositoryex;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;
import common.io.compress.ByteDecompressor;

import java.io.IOException;

import collections.OZByteArray;
import oz.cframework.cp.message.OZCPRequestAbstract;

public class OZRepositoryRequestExImpl extends OZCPRequestAbstract implements OZRepositoryExCPConst
{
	protected int m_CPType;

	public OZRepositoryRequestExImpl ()
	{
	}

	public void setCPType ( int i_nType )
	{
		m_CPType=i_nType;
	}

	public int getCPType ()
	{
		return m_CPType;
	}

	protected void writeStream ( CJDataOutputStream stream,CJDataInputStream in )
		throws IOException
	{
		// length prefix, then the raw bytes
	    stream.writeInt ( in.available());
		// The copy runs in 1024-byte chunks until read returns zero or a negative value. The
		// prefix above is whatever available() reported before any byte was read.
		byte[] buffer = new byte[ 1024 ];
		int numRead = 0;
		while ( ( numRead = in.read( buffer ) ) > 0 )
			stream.write( buffer, 0, numRead );
	}

	protected void writeStreamWithZip ( CJDataOutputStream stream,CJDataInputStream in )
	throws IOException
	{
		// The whole input is buffered in memory first, because the compressed length has to be
		// known before it is written as the prefix.
		OZByteArray ba = new OZByteArray();
		byte[] buffer = new byte[ 1024 ];
		int numRead = 0;
		while ( ( numRead = in.read( buffer ) ) > 0 )
			ba.writeBytes( buffer, 0, numRead );
		byte []result=ByteDecompressor.compress(ba.array(),0,ba.size());
		// length prefix, then the compressed bytes
	    stream.writeInt ( result.length);
		stream.write( result, 0, result.length);
	}
}
