/*
 * Percent-escapes text for use in URLs. encodePath and encodeQuery work byte by byte on OZ.toBytes
 * output and escape bytes that are on a list or outside 33 to 122. encode works like form
 * encoding: it keeps letters, digits and a few marks, turns spaces into '+', and escapes each run
 * of other characters as bytes in the named charset. With a "base64/" charset prefix, encode first
 * turns the text into Base64.
 */
package oz.util;

import java.io.UnsupportedEncodingException;

import collections.ChainedHashMap;
import collections.IntArrayList;
import collections.OZ;
import collections.OZByteArray;

/**
 * Class that encodes strings as valid parts of URLs by replacing
 * illegal characters by escape sequences
 */
public class UrlEncoder {
    /**
     * Paths may keep '[', ']', '=' and '&' unescaped, while the query list escapes them too.
     */
    private static final byte[] PATH_UNSAFE = OZ.toBytes("\"<>%\\^`+$,@:;/!#?" );
    private static final byte[] QUERY_UNSAFE = OZ.toBytes("\"<>%\\^[]`+$,@:;/!#?=&" );
    private static final byte[] HEX_DIGITS = OZ.toBytes("0123456789ABCDEF");

	/**
	 * Bytes are signed, so anything at or above 0x80 arrives here negative, fails the 33 to 122
	 * range and is escaped; space (32) and '{', '|', '}', '~' are escaped as well.
	 */
	private static boolean isPathUnsafe(int aLetter) {
		if (OZ.indexOf(PATH_UNSAFE, aLetter) >= 0) return true;
		
		if (aLetter > 32 && aLetter < 123) {
			return false;
		}
		
		return true;
	}

	private static boolean isQueryUnsafe(int aLetter) {
		if (OZ.indexOf(QUERY_UNSAFE, aLetter) >= 0) return true;

		if (aLetter > 32 && aLetter < 123) {
			return false;
		}
		
		return true;
	}

	/**
	 * Writes '%' and two uppercase hex digits into the 3-byte buffer, for example 32 gives "%20".
	 * The & 0x0F keeps a negative byte correct, so -1 gives "%FF".
	 */
	private static void writeEscape(int letter, byte[] someBytes) {
		someBytes[0] = '%';
		someBytes[1] = HEX_DIGITS[(letter >>> 4) & 0x0F];
        someBytes[2] = HEX_DIGITS[letter & 0x0F];
	}
	
	/**
	 * Escape illegal characters in URL path part
	 */
	public static String encodePath(String aString) {
		OZByteArray result = new OZByteArray();
		OZByteArray temp = new OZByteArray(OZ.toBytes(aString));
		byte[] codeBuffer = new byte[3];
		
		for (int i = 0, len = temp.length(); i < len; i++) {
			byte b = temp.get(i);
			if (isPathUnsafe(b)) {
				writeEscape(b, codeBuffer);
				result.writeBytes(codeBuffer, 0, 3);
			} else {
				result.writeByte(b);
			}
		}
		return OZ.fromBytes(result.toArray());
	}

	/**
	 * Escape illegal characters in URL query
	 */
	public static String encodeQuery(String aString) {
		OZByteArray result = new OZByteArray();
		OZByteArray temp = new OZByteArray(OZ.toBytes(aString));
		byte[] codeBuffer = new byte[3];
		
		for (int i = 0, len = temp.length(); i < len; i++) {
			byte b = temp.get(i);
			if (isQueryUnsafe(b)) {
				writeEscape(b, codeBuffer);
				result.writeBytes(codeBuffer, 0, 3);
			} else {
				result.writeByte(b);
			}
		}
		return OZ.fromBytes(result.toArray());
	}

    /**
     * Characters that encode copies unchanged; the keys are boxed Characters and the values are
     * unused.
     */
    private static final ChainedHashMap UNRESERVED = new ChainedHashMap();
    /**
     * Maps a value from 0 to 15 to the char code of its uppercase hex digit.
     */
    private static final IntArrayList HEX_VALUES = new IntArrayList();

    static {
        // Unreserved characters
        for (int i = 'a'; i <= 'z'; i++) UNRESERVED.put((char) i, 0);
        for (int i = 'A'; i <= 'Z'; i++) UNRESERVED.put((char) i, 0);
        for (int i = '0'; i <= '9'; i++) UNRESERVED.put((char) i, 0);
        UNRESERVED.put(' ', 0);
        UNRESERVED.put('-', 0);
        UNRESERVED.put(' ', 0);
        UNRESERVED.put('.', 0);
        UNRESERVED.put('*', 0);

        // Hex digit character codes by value
        HEX_VALUES.setLength(16);
        for (int i = '0'; i <= '9'; i++) HEX_VALUES.set(i - '0', i);
        for (int i = 'A'; i <= 'F'; i++) HEX_VALUES.set(i - 'A' + 10, i);
    }

    /**
     * Escapes only characters that are not allowed in URL, using the given encoding.
     * An encoding starting with "base64/" first turns the text into Base64.
     * @param aString String with characters
     */
    public static String encode(String aString, String anEncoding) {
    	// With a charset after "base64/", the text is encoded in that charset, and the default
    	// charset is used when the name is unknown or absent. The Base64 text is then escaped like
    	// any other input, so its '+', '/' and '=' become %HH.
    	if (anEncoding.length() > 0 && OZ.comparePrefix(anEncoding, "base64/", 7) == 0) {
    		byte[] b;
    		if (anEncoding.length() > 7) {
    			anEncoding = anEncoding.substring(7); 
    			try {
    				b = aString.getBytes(anEncoding);
    			} catch (UnsupportedEncodingException e) {
    				// fall back to the default charset
    				b = aString.getBytes();
    			} 
    		} else {
    			b = aString.getBytes();
    		}
    		aString = Base64Codec.encode(b);
    	}
    	TextBuffer buffer = new TextBuffer();
        boolean escaped = false;

        char c = 0;
        int i = 0;
        int len = aString.length();
        while (i < len) {
            c = aString.charAt(i);

            if (UNRESERVED.containsKey(c)) {
                // A space becomes '+', and escaped is set so the rebuilt buffer is returned.
                if (c == ' ') {
                    c = '+';
                    escaped = true;
                }
                buffer.append(String.valueOf(c));
                i++;
            } else {
                TextBuffer segment;
                segment = new TextBuffer();
                // Collects the longest run of characters that are not unreserved, so the charset
                // encodes them together.
                while (true) {
                    segment.append(String.valueOf(c));

                    // Keeps a high surrogate together with the low surrogate that follows it, so
                    // the charset sees the whole code point; U+1F600 in UTF-8 becomes
                    // %F0%9F%98%80.
                    if (c >= 0xD800 && c <= 0xDBFF && i + 1 < len) {
                        c = aString.charAt(i + 1);
                        if (c >= 0xDC00 && c <= 0xDFFF) {
                            segment.appendChar(c);
                            i++;
                        }
                    }
                    i++;
                    if (i < len) {
                        c = aString.charAt(i);
                    }
                    // The run ends at the end of the input or at the next unreserved character,
                    // which the outer loop then reads again at index i.
                    if (i >= len || UNRESERVED.containsKey(c)) break;
                }

                String segmentAnsi = segment.toString();

                OZByteArray bytes = new OZByteArray();
                bytes.writeMultiByte(segmentAnsi, anEncoding);
                bytes.setPosition(0);
                
                // Each byte of the run becomes "%HH", for example "é" in UTF-8 gives "%C3%A9".
                for (int j = 0, strlen = bytes.length(); j < strlen; j++) {
                	buffer.append(String.valueOf('%'));
                	buffer.appendChar((char) HEX_VALUES.get((bytes.get(j) >>> 4) & 0x0F));
                	buffer.appendChar((char) HEX_VALUES.get(bytes.get(j) & 0x0F));
                }

                segment.clear();
                escaped = true;
            }
        }

        // When nothing was escaped, the text is returned as it stands, which is the Base64 form
        // when that prefix was used.
        return escaped ? buffer.toString() : aString;
    }
}
