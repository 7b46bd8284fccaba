/*
 * Encrypts bytes written through it with the same keystream generator KeyedDecryptInputStream
 * uses. Each byte triggers keyRound, which derives a 16-bit key from the sixteen keyBytes through
 * eight step() calls, and the byte is XORed with that key's high and low bytes combined. The
 * plaintext byte, taken before encryption, is XORed into every key byte. Decryption can therefore
 * rebuild the keystream only with the same key, the same hex flag and the same byte order. Static
 * helpers turn a string into lowercase hex, two digits per encrypted byte, through an in-memory
 * stream.
 */
package common.io;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import collections.HexDigits;
import collections.OZ;

/**
 * Encrypts an output stream with a string key.
 */
public class KeyedEncryptOutputStream extends FilterOutputStream {

	/**
	 * Generator slots held as unsigned 16-bit values; char multiplication wraps modulo 65536.
	 */
	char[] state = new char[8]; /* unsigned short */
	byte[] keyBytes = new byte[17]; /* unsigned char */

	char cur; /* unsigned short */
	char mul; /* unsigned short */
	char acc; /* unsigned short */
	char sum; /* unsigned short */
	char rot; /* unsigned short */
	char swap; /* unsigned short */
	char prev; /* unsigned short */
	char out; /* unsigned short */
	char idx; /* unsigned char */
	char key; /* unsigned short */
	char hiKey; /* unsigned char */
	char loKey; /* unsigned char */
	char pos; /* unsigned char */

	public KeyedEncryptOutputStream(String sKey, OutputStream ostream) {
		this( sKey, ostream, false );
	}

	public KeyedEncryptOutputStream(String sKey, OutputStream ostream, boolean bHexInput) {
		super(ostream);

		// Zeroing first means a key shorter than 16 bytes leaves the rest of keyBytes zero.
		OZ.fill( keyBytes, (byte) 0 );

		if (bHexInput == true) {

			byte high, low;
			byte[] pPlainTextKeyBuffer = OZ.toBytes ( sKey );
			int keyIndex = 0;
			int nKeyLen = pPlainTextKeyBuffer.length;

			// Two hex characters per key byte, the second i++ shared with the loop header; stops
			// after 16 bytes or at the end of the key.
			for (int i = 0; (i < nKeyLen) && (keyIndex < 16); i++) {
				high = HexDigits.hexValue(pPlainTextKeyBuffer[i++]);
				low = HexDigits.hexValue(pPlainTextKeyBuffer[i]);
				keyBytes[keyIndex++] = (byte) (high * 0x10 + low);
			}
		} else {

			byte[] pChars = OZ.toBytes (sKey);
			// A non-hex key contributes its first 16 bytes; further bytes are ignored.
			System.arraycopy(pChars, 0, keyBytes, 0, OZ.min(pChars.length, 16));
		}

		// end with sentinel
		keyBytes[16] = 0;

		resetState(); // initialize instance variables / state
	}

	/*
	 * constructor initialization
	 */
	public void resetState() {
		// Restores the generator registers and slots to zero; keyBytes keep whatever plaintext has
		// already been mixed in.
		cur = 0;
		mul = 0;
		acc = 0;
		sum = 0;
		rot = 0;

		swap = 0;

		prev = 0;
		out = 0;
		idx = 0;
		key = 0;
		hiKey = 0;
		loKey = 0;
		pos = 0;

		for (int i = 0; i < 8; i++) {
			state[i] = 0;
		}
	}

	private void keyRound() {
		// Slot 0 comes straight from key bytes 0 and 1 (high, low); each later slot XORs the next
		// pair with the slot that step just rewrote.
		state[0] = (char) (((keyBytes[0] << 8 & 0xFFFF) | keyBytes[1] & 0xFF));
		step();
		key = out;

		state[1] = (char) (state[0] ^ ((keyBytes[2] << 8 & 0xFFFF) | keyBytes[3] & 0xFF));
		step();
		key ^= out;

		state[2] = (char) (state[1] ^ ((keyBytes[4] << 8 & 0xFFFF) | keyBytes[5] & 0xFF));
		step();
		key ^= out;

		state[3] = (char) (state[2] ^ ((keyBytes[6] << 8 & 0xFFFF) | keyBytes[7] & 0xFF));
		step();
		key ^= out;

		state[4] = (char) (state[3] ^ ((keyBytes[8] << 8 & 0xFFFF) | keyBytes[9] & 0xFF));
		step();
		key ^= out;

		state[5] = (char) (state[4] ^ ((keyBytes[10] << 8 & 0xFFFF) | keyBytes[11] & 0xFF));
		step();
		key ^= out;

		state[6] = (char) (state[5] ^ ((keyBytes[12] << 8 & 0xFFFF) | keyBytes[13] & 0xFF));
		step();
		key ^= out;

		state[7] = (char) (state[6] ^ ((keyBytes[14] << 8 & 0xFFFF) | keyBytes[15] & 0xFF));
		step();
		key ^= out;

		// step advanced idx eight times, so this puts the next round back at slot 0.
		idx = 0;

	}

	/*
	 * One step of the keystream generator on state[idx].
	 */
	private void step() {
		// prev and rot carry over from the previous step, even across bytes, which is why
		// decryption must step in exactly the same order; state[idx] ends as old*0x4E35+1 modulo
		// 65536.
		sum = (char) (prev + idx);

		cur = state[idx];
		acc = 0x015A;
		mul = 0x4E35;

		swap = cur;
		cur = rot;
		rot = swap;

		swap = cur;
		cur = sum;
		sum = swap;

		if (cur != 0)
			cur *= mul;

		swap = cur;
		cur = acc;
		acc = swap;

		if (cur != 0) {
			cur *= rot;
			acc = (char) (cur + acc);
		}

		swap = cur;
		cur = rot;
		rot = swap;

		cur *= mul;

		sum = (char) (acc + sum);

		cur++;

		// save for scrambling next iteration
		prev = sum;

		// write back
		state[idx] = cur;

		// output will be xor'ed with data being encrypted.
		out = (char) (cur ^ sum);

		idx++;
	}

	@Override
	public void write(int b) throws IOException {
		// Only the low 8 bits of b reach keyBytes and the wrapped stream, since
		// OutputStream.write(int) writes the low-order byte.
		keyRound();
		hiKey = (char) (key >>> 8);
		loKey = (char) (key & 0xFF);
		pos = 0;
		while (pos <= 15) {
			// Feedback uses b before the XOR below, i.e. the plaintext, the same value the
			// decryptor feeds in after decrypting.
			keyBytes[pos] ^= b;
			pos++;
		}
		b ^= (hiKey ^ loKey);

		super.out.write(b);
	}

	@Override
	public void write(byte b[], int off, int len) throws IOException {
		// An empty or negative length writes nothing and leaves the keystream untouched.
		if (len < 1)
			return;

		// Encrypted bytes go into a separate buffer, so the caller's array is not changed, and
		// reach the wrapped stream in one write.
		byte[] pBuff = new byte[len];

		for (int i = 0; i < len; i++) {
			keyRound();
			hiKey = (char) (key >>> 8);
			loKey = (char) (key & 0xFF);

			// Signed byte value; the sign bits above the low 8 are lost in the byte casts.
			int temp = b[i + off];
			pos = 0;
			while (pos <= 15) {
				keyBytes[pos] ^= temp;
				pos++;
			}
			temp = temp ^ (hiKey ^ loKey);
			pBuff[i] = (byte) (temp);
		}

		super.out.write(pBuff, 0, pBuff.length);
	}


	/**
	 * Encrypts sText with sKey and returns the encrypted bytes as a hex string.
	 * When bUTForiginallyBytes is set, the key is read as hex digits.
	 */
	public static String encryptString( String sKey
                                     , String sText )
                                              throws IOException
	{
		return encryptString( sKey, sText, false );
	}

	public static String encryptString( String sKey
                                      , String sText
                                      , boolean bUTForiginallyBytes ) throws IOException
	{

		byte[] buf = OZ.toBytes(sText);
		int nOutputBufferLen = buf.length;
		ByteArrayOutputStream bout = new ByteArrayOutputStream(nOutputBufferLen);
		KeyedEncryptOutputStream kout = new KeyedEncryptOutputStream( sKey, bout, bUTForiginallyBytes );

		// write is given nOutputBufferLen, so the zero in the last slot is not encrypted and the
		// output has as many bytes as buf.
		byte[] pBuff = new byte[nOutputBufferLen + 1];

		System.arraycopy(buf, 0, pBuff, 0, nOutputBufferLen);
		pBuff[nOutputBufferLen] = 0; // add terminating NULL to buffer

		kout.write(pBuff, 0, nOutputBufferLen);
		// getOutputBytes then returns the ByteArrayOutputStream's contents, one encrypted byte per
		// input byte.
		kout.flush();

		byte bytes[], encryptedBytes[];

		bytes = encryptedBytes = kout.getOutputBytes();
		kout.close();
		kout = null;

		String sHex = "";
		String nib = "";

		for (byte b : bytes) {
			// >>> binds tighter than &, so the first part is the high nibble; byte -1 gives "f"
			// and "f", i.e. "ff". Radix 16 produces lowercase digits.
			nib = Integer.toString((0xF & b >>> 4), 16)
					+ Integer.toString((0xF & b), 16);

			sHex = sHex + nib;
		}

		bout.close();
		bout = null;
		encryptedBytes = buf = pBuff = null;

		return sHex;
	}

	public static String encrypt(String sKey, String sText) throws IOException {
		return encryptString(sKey, sText);
	}

	public static String encryptUtf8(String sKey, String sText) throws IOException {
		return encryptUtf8String(sKey, sText);
	}

	/**
	 * Encrypts the UTF-8 bytes of sText with sKey and returns them as a hex string.
	 * When bIsOnlyFor2BytesData is set, the key is read as hex digits.
	 */
	public static String encryptUtf8String(String sKey, String sText)
			throws IOException {
		return encryptUtf8String( sKey, sText, false );
	}

	public static String encryptUtf8String(String sKey, String sText,
			boolean bIsOnlyFor2BytesData) throws IOException {
		// UTF-8 bytes, so non-ASCII text round-trips when the decryptor decodes with UTF-8.
		byte[] buf = sText.getBytes("UTF8");
		int nOutputBufferLen = buf.length;
		ByteArrayOutputStream bout = new ByteArrayOutputStream(nOutputBufferLen);
		KeyedEncryptOutputStream kout = new KeyedEncryptOutputStream( sKey, bout, bIsOnlyFor2BytesData );

		kout.write(buf, 0, nOutputBufferLen);
		kout.flush();

		byte bytes[], encryptedBytes[];

		bytes = encryptedBytes = kout.getOutputBytes();
		kout.close();
		kout = null;

		String sHex = "";
		String nib = "";

		for (byte b : bytes) {
			nib = Integer.toString((0xF & b >>> 4), 16)
					+ Integer.toString((0xF & b), 16);

			sHex = sHex + nib;
		}

		bout.close();
		bout = null;
		buf = encryptedBytes = null;

		// No "[utf-8]." marker is added; KeyedDecryptInputStream.decryptString uses UTF-8 only
		// when it finds that marker.
		return sHex;
	}

	public byte[] getOutputBytes() {
		// Returns the written bytes only when the wrapped stream is a ByteArrayOutputStream; a
		// null or any other stream gives null.
		if ( super.out == null )
			return null;

		if ( super.out instanceof ByteArrayOutputStream)
			return ((ByteArrayOutputStream)super.out).toByteArray();
		else
			return null;
	}
}
