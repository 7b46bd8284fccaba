/*
 * Reverses the byte-wise keystream cipher of KeyedEncryptOutputStream. A key of up to 16 bytes
 * fills keyBytes. For each byte read, keyRound chains the key into eight 16-bit state slots and
 * runs each through step() to yield a 16-bit key; the XOR of that key's high and low bytes is
 * XORed onto the input byte. The decrypted byte is then XORed into all sixteen key bytes, so the
 * keystream depends on every earlier plaintext byte. Both sides stay in step only if they process
 * the same bytes in the same order from a fresh stream. Static helpers decrypt whole byte arrays
 * or hex strings.
 */
package common.io;

import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import common.io.compress.ByteDecompressor;
import collections.HexDigits;
import collections.OZ;
import collections.OZByteArray;

/**
 * Decrypts an input stream with a string key.
 */
public class KeyedDecryptInputStream extends FilterInputStream {

	/**
	 * Eight generator slots, refilled from keyBytes at each keyRound; char gives unsigned 16-bit
	 * arithmetic that wraps modulo 65536.
	 */
	char[] state = new char[8]; /* unsigned short */
	/**
	 * Indices 0 to 15 feed keyRound and receive plaintext feedback; index 16 is always set to
	 * zero.
	 */
	byte[] keyBytes = new byte[17]; /* unsigned char */

	char cur; /* unsigned short */
	char mul; /* unsigned short */
	char acc; /* unsigned short */
	char sum; /* unsigned short */
	/**
	 * rot and prev survive between steps and between bytes, so each step's output depends on the
	 * step before it.
	 */
	char rot; /* unsigned short */
	char swap; /* unsigned short */
	char prev; /* unsigned short */
	char out; /* unsigned short */
	char idx; /* unsigned char */
	char key; /* unsigned short */
	char hiKey; /* unsigned char */
	char loKey; /* unsigned char */
	char pos; /* unsigned char */

	public KeyedDecryptInputStream( String sKey
			                      , InputStream istream ) {
		this( sKey, istream, false );
	}

	public KeyedDecryptInputStream(String sKey, InputStream istream,
			boolean bHexInput) {
		this(sKey, istream, bHexInput, false);
	}

	public KeyedDecryptInputStream(String sKey, InputStream istream,
			boolean bHexInput, boolean bEquivalenced) {
		super(istream);

		byte[] pPlainTextKeyBuffer = OZ.toBytes ( sKey );

		if (bHexInput == true) {
			byte high, low;
			int keyIndex = 0;
			int nKeyLen = pPlainTextKeyBuffer.length;

			// Hex mode consumes two characters per key byte, the second i++ coming from the loop
			// header, so at most 32 characters give 16 bytes; e.g. "0A1B" yields keyBytes[0]=0x0A
			// and keyBytes[1]=0x1B.
			for (int i = 0; (i < nKeyLen) && (keyIndex < 16); i++) {
				high = HexDigits.hexValue(pPlainTextKeyBuffer[i++]);
				low = HexDigits.hexValue(pPlainTextKeyBuffer[i]);

				keyBytes[keyIndex++] = (byte) (high * 0x10 + low);
			}
		} else {
			// Plain mode copies at most 16 bytes; a shorter key leaves the remaining slots at
			// Java's default zero, and a longer key is cut off.
			System.arraycopy(pPlainTextKeyBuffer, 0, keyBytes, 0, OZ.min(pPlainTextKeyBuffer.length, 16));
		}

		// end with sentinal
		keyBytes[16] = 0;

		resetState();
	}

	/*
	 * constructor initialization
	 */
	public void resetState() {
		// Clears the generator registers and slots but not keyBytes, so plaintext feedback already
		// mixed in stays; calling it mid-stream does not bring back the starting keystream.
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

	@Override
	public int read() throws IOException {
		int ch = in.read();
		// End of input returns -1 without stepping the keystream, so no feedback is applied.
		if (ch == -1)
			return -1;

		keyRound();
		hiKey = (char) (key >>> 8);
		loKey = (char) (key & 0xFF);
		// The keystream byte is the high byte XOR the low byte of key; e.g. key 0x1234 gives
		// 0x12^0x34 = 0x26. After this XOR, ch is plaintext.
		ch = ch ^ (hiKey ^ loKey);
		pos = 0;
		while (pos <= 15) {
			// Plaintext feedback must match the encryptor, which XORs in the byte before
			// encrypting it.
			keyBytes[pos] ^= ch;
			pos++;
		}

		return ch;
	}

	@Override
	public int read(byte b[], int off, int len) throws IOException {
		// Only the cnt bytes actually read are decrypted in place; on -1 the loop does not run and
		// -1 is returned.
		int cnt = in.read(b, off, len);
		for (int i = 0; i < cnt; i++) {
			keyRound();
			hiKey = (char) (key >>> 8);
			loKey = (char) (key & 0xFF);
			// temp is the signed byte; sign extension only touches bits above the low 8, which the
			// byte casts drop.
			int temp = b[i + off];

			temp = temp ^ (hiKey ^ loKey);

			pos = 0;
			while (pos <= 15) {
				keyBytes[pos] ^= temp;
				pos++;
			}
			b[i + off] = (byte) temp;
		}
		return cnt;
	}

	/*
	 * One step of the keystream generator on state[idx].
	 */
	private void step() {
		// Net effect, all modulo 65536: new state[idx] = old state[idx]*0x4E35+1, sum = previous
		// rot + (prev+idx)*0x4E35 + 0x015A*old state[idx], and rot becomes 0x015A*old state[idx];
		// the nonzero checks do not change the result. E.g. a slot holding 1 becomes 0x4E36.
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

		// output will be xor'ed with data being encrypted or decrypted.
		out = (char) (cur ^ sum);

		// Moves to the slot keyRound fills next; keyRound sets it back to 0 after eight steps.
		idx++;
	}

	private void keyRound() {
		// Each slot is two key bytes, high then low, XORed with the previous slot after step has
		// already rewritten it; key ends as the XOR of all eight outputs.
		state[0] = (char) (((keyBytes[0] << 8 & 0xFFFF) | keyBytes[1] & 0xFF));
		step();
		key = out;

		state[1] = (char) (state[0] ^ ((keyBytes[2] << 8 & 0xFFFF) | keyBytes[3] & 0xFF));
		step();
		key = (char) (key ^ out);

		state[2] = (char) (state[1] ^ ((keyBytes[4] << 8 & 0xFFFF) | keyBytes[5] & 0xFF));
		step();
		key = (char) (key ^ out);

		state[3] = (char) (state[2] ^ ((keyBytes[6] << 8 & 0xFFFF) | keyBytes[7] & 0xFF));
		step();
		key = (char) (key ^ out);

		state[4] = (char) (state[3] ^ ((keyBytes[8] << 8 & 0xFFFF) | keyBytes[9] & 0xFF));
		step();
		key = (char) (key ^ out);

		state[5] = (char) (state[4] ^ ((keyBytes[10] << 8 & 0xFFFF) | keyBytes[11] & 0xFF));
		step();
		key = (char) (key ^ out);

		state[6] = (char) (state[5] ^ ((keyBytes[12] << 8 & 0xFFFF) | keyBytes[13] & 0xFF));
		step();
		key = (char) (key ^ out);

		state[7] = (char) (state[6] ^ ((keyBytes[14] << 8 & 0xFFFF) | keyBytes[15] & 0xFF));
		step();
		key = (char) (key ^ out);

		idx = 0;
	}
	
	/**
	 * decrypts, optionally decompresses, and returns a ByteArray decrypted from the original,
	 * including handling pre-compressed results
	 */
	public static byte[] decryptBytes( boolean m_pkt_compressed
            , String sCryptKey
	        , boolean forcePKICrypt
	        , byte[] raw
	        , int offset
	        , int length )
	{
		OZByteArray result = new OZByteArray();
		ByteArrayInputStream bin = new ByteArrayInputStream ( raw, offset, length );
		// forcePKICrypt is passed as the hex-key flag.
		KeyedDecryptInputStream kin = new KeyedDecryptInputStream( sCryptKey, bin, forcePKICrypt );

    	byte[] reader = new byte[1024];
    	int cnt = -1;

    	try {
	    	// Reads 1024-byte chunks until read returns 0 or -1; any Throwable while reading makes
	    	// the method return null.
	    	while ((cnt = kin.read(reader, 0, 1024)) > 0) {
	    		result.writeBytes(reader,0, cnt);
	    	}
    	} catch (Throwable e) {
    		return null;
    	}
    	// When flagged compressed, only the size() bytes actually written are handed to
    	// ByteDecompressor.decompress.
    	if ( m_pkt_compressed )
    		return ByteDecompressor.decompress ( result.array (), 0, result.size () );
    	else
    		return result.toArray ();
	}


	/**
	 * Same as decryptString with a plain, non-hex key.
	 */
	public static String decrypt(String sCryptKey, String sOriginalText) throws IOException {
		return decryptString(sCryptKey, sOriginalText);
	}

	/**
	 * decrypts and returns a string that was originally encrypted,
	 * handling conversions to/from UTF-8
	 */
	public static String decryptString(String sCryptKey ,String sOriginalText)
			throws IOException {
		return decryptString( sCryptKey, sOriginalText, false );
	}

	/**
	 * decrypts and returns a string that was originally encrypted,
	 * handling conversions to/from UTF-8
	 */
	public static String decryptString(String sCryptKey ,String sOriginalText, boolean bHex)
			throws IOException {
		sOriginalText = OZ.normalize ( sOriginalText );

		// sCryptKeyTemp holds the hex ciphertext, not a key; a "[utf-8]." marker anywhere selects
		// UTF-8 decoding, and only the text after it is decrypted.
		String sCryptKeyTemp = sOriginalText;

		boolean bUTFType = false;

		if (sCryptKeyTemp.indexOf("[utf-8].") != -1) {
			bUTFType = true;
			sCryptKeyTemp = sCryptKeyTemp.substring(sCryptKeyTemp.indexOf("[utf-8].") + 8, sCryptKeyTemp.length());
		}

		// Hex needs two characters per byte, so an odd length returns an empty string.
		if (sCryptKeyTemp.length() % 2 != 0) {
			return "";
		}

		byte[] hexDigit = new byte[sCryptKeyTemp.length() / 2];

		for (int i = 0; i < sCryptKeyTemp.length() / 2; i++) {
			String sTmp = OZ.substr(sCryptKeyTemp, i * 2, 2).toUpperCase();

			// Subtract 48, then 7 more for letters; "3F" gives 3 and 70-48-7 = 15, so 0x3F.
			// Lowercase input works because of toUpperCase.
			int high = sTmp.charAt(0) - 48;
			if (high > 9)
				high = high - 7;
			int low = sTmp.charAt(1) - 48;
			if (low > 9)
				low = low - 7;

			hexDigit[i] = (byte) (high * 16 + low);
		}

		ByteArrayInputStream bin = new ByteArrayInputStream(hexDigit, 0, hexDigit.length);
		KeyedDecryptInputStream kin = new KeyedDecryptInputStream( sCryptKey, bin, bHex);

		int cnt = -1;
		byte[] pBuff = new byte[hexDigit.length];
		OZ.fill(pBuff, (byte) 0);
		// One read is enough because ByteArrayInputStream hands over every requested byte that
		// remains.
		cnt = kin.read(pBuff, 0, pBuff.length);

		bin.close();
		bin = null;
		kin = null;

		if (bUTFType) {
			return new String(pBuff, "UTF8");
		}

		return OZ.bytesToString(pBuff);
	}
}
