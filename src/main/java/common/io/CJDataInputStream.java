/*
 * Adds string formats and bounds-checked reads to a DataInputStream. readUTF2 reads a UTF-8 string
 * whose byte count is an unsigned short, or, if that short is 0xFFFF, the int that follows it.
 * readString reads an int character count and then two big-endian bytes per character, through one
 * buffer that is reused on each call. The read overloads check offset and length against an
 * OZByteArray before reading into its backing array.
 */
package common.io;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import collections.DocumentException;
import collections.OZ;
import collections.OZByteArray;

/**
 * In case of customization for standard DataInputStream
 */
public class CJDataInputStream extends DataInputStream {
	/**
	 * Overwritten by each readString call.
	 */
	private OZByteArray readBuff = new OZByteArray();
	private boolean isShouldDelete;
	
	public byte[] readToEnd() {
		return OZ.readAll ( in );
	}

	public CJDataInputStream(InputStream in) {
		super(in);
	}

	public CJDataInputStream(byte[] b) {
		super(new ByteArrayInputStream(b));
	}

	/**
	 * Gets the unicode string from buffer.
	 */
	public String readUTF2() {
		return readUTF2(null);
	}

	/**
	 * Gets the unicode string from buffer.
	 */
	public String readUTF2(CJDataInputStream in) {
		// A null argument reads from this stream.
		if (in == null) {
			in = this;
		}
		String s = null;
		int cnt = 0;
		try {
			int byte0 = in.readUnsignedShort();
			// Example: bytes FF FF 00 01 00 00 give a length of 65536.
			if (byte0 == 65535) // 0xFFFF indicates the UTF8 size is > 64KB
				byte0 = in.readInt();

			cnt = byte0;
			byte buff[] = new byte[cnt];
			in.readFully(buff, 0, cnt);

			s = new String(buff, "UTF8");
		} catch (Throwable exc) {
			// Checked exceptions such as EOFException propagate unwrapped.
			throw rethrow(exc);
		}
		return s;
	}

	/**
	 * Reads a unicode string
	 */
	public String readString() throws IOException {
		int len = readInt();
		// A count of -1 yields the literal "<NULL>", not null.
		if (len == -1) {
			// null string
			return "<NULL>";
		} else if (len < -1) {
			// malformed
			throw new DataStreamException("A malformed string has been read in a data input stream.");
		}

		int byte0, byte1;
		StringBuffer buff = new StringBuffer();

		readBuff.reset();
		readBuff.setPosition(0);
		// Two bytes per character, so a count of 3 reads 6 bytes.
		readBuff.setSize(len * 2);
		
		readFully(readBuff.array(), 0, len * 2);

		for (int i = 0; i < len; i++) {
			byte0 = readBuff.get(i * 2) & 255;
			byte1 = readBuff.get(i * 2 + 1) & 255;

			if ((byte0 | byte1) < 0)
				throw new DataStreamException("A malformed string has been read in a data input stream.");
			
			// Big-endian pairing, so bytes 0x00 0x41 become 'A'.
			buff.append( (char)((byte0 << 8) + (byte1 << 0)));
		}
		return buff.toString();
	}

	/**
	 * Reads as many as available data
	 */
	public int read(OZByteArray buff) throws IOException {
		return read(buff, 0, buff.size());
	}

	/**
	 * Reads with specified offset and length
	 */
	public int read(OZByteArray buff, int off, int len) throws IOException {
		return read(buff, off, len, -1);
	}

	public int read(OZByteArray buff, int off, int len, int maxLen) throws IOException {
		// The last test catches int overflow of off + len.
		if (off < 0 || off > buff.size() //
				|| len < 0 || off + len > buff.size() || off + len < 0) {
			throw new DocumentException("CJDataInputStream : Index out of bounds. [Offset : " + off + ", Length : " + len + "]");
		}
		return (super.read(buff.array(), off, len));
	}

	/**
	 * Rethrows any throwable without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast is unchecked, so any Throwable is thrown as is.
		throw (T) thrown;
	}
}
