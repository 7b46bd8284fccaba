/*
 * Encrypts PDF strings, byte arrays and stream buffers with RC4 under a key derived for each
 * object. Input comes back unchanged when protection is off or the input is empty. Every entry
 * point builds the key the same way: it hashes five file-key bytes, the object number's low three
 * bytes and two zero bytes with MD5, then seeds RC4 with the first ten digest bytes. The hex
 * variants pass the data through a BufferStream so the ciphertext comes back as hexadecimal text.
 */
package oz.export.pdf;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import collections.OZ;
import oz.export.stream.BufferStream;

public class Encryptor {

    public static byte[] encryptString(boolean protectionEnabled, byte[] fileKey, int objNumber, String str) {
        // Encrypts in place, on the array that getBytes built with the platform default charset,
        // and returns that same array.
        byte[] srcBytes = str.getBytes();

        if (!protectionEnabled || srcBytes.length == 0)
            return srcBytes;

        ByteBuffer baData = ByteBuffer.allocate(10);
        baData.order(ByteOrder.LITTLE_ENDIAN);
        baData.put(fileKey, 0, 5);
        // putInt writes bytes 5 to 8, but byte 8 is zeroed next, so only three bytes of the object
        // number remain. For object 7 the buffer is key[0..4], 07 00 00, 00 00.
        baData.putInt(5, objNumber);
        baData.put(8, (byte) 0);
        baData.put(9, (byte) 0);
        byte[] baDataArray = baData.array();
        byte[] digest = md5(baDataArray);

        ByteBuffer key = ByteBuffer.allocate(10);
        // The key is ten of the sixteen digest bytes.
        key.put(digest, 0, 10);
        byte[] keyBytes = key.array();

        Rc4 rc4 = new Rc4(keyBytes);

        rc4.transform(srcBytes);

        return srcBytes;
    }

    public static byte[] encryptBytes(boolean protectionEnabled, byte[] fileKey, int objNumber, byte[] srcBytes) {
        if (!protectionEnabled || srcBytes.length == 0) {
            return srcBytes;
        }

        // Works on a copy, so the caller's array stays plaintext.
        byte[] workArray = new byte[srcBytes.length];
        System.arraycopy(srcBytes, 0, workArray, 0, srcBytes.length);

        ByteBuffer baData = ByteBuffer.allocate(10);
        baData.order(ByteOrder.LITTLE_ENDIAN);
        baData.put(fileKey, 0, 5);
        baData.putInt(5, objNumber);
        baData.put(8, (byte) 0);
        baData.put(9, (byte) 0);
        byte[] baDataArray = baData.array();
        byte[] digest = md5(baDataArray);

        ByteBuffer key = ByteBuffer.allocate(10);
        key.put(digest, 0, 10);
        byte[] keyBytes = key.array();

        Rc4 rc4 = new Rc4(keyBytes);

        rc4.transform(workArray);

        return workArray;
    }
    
    public static String encryptToHex(boolean protectionEnabled, byte[] fileKey, int objNumber, byte[] srcBytes) {
        // Empty input gives an empty string even when protection is on.
        if (srcBytes.length==0) {
        	return "";
        }
        
        BufferStream bsa = new BufferStream();
        bsa.write(srcBytes,0,srcBytes.length);
        bsa.setPosition(0);
        encryptStream(protectionEnabled, fileKey, objNumber, bsa);
        bsa.setPosition(0);
        return bsa.readHex(bsa.getLength());
    }
    
    public static String encryptStringToHex(boolean protectionEnabled, byte[] fileKey, int objNumber, String src) {
    	if (OZ.isNullOrEmpty(src)) return ""; 
    	
		String unhex = encryptToHex(protectionEnabled, fileKey, objNumber, OZ.toUnicodeBytes(src, false));
		if (OZ.isEmpty(unhex)) return "";
					
		// The FEFF byte-order mark is prefixed after encryption, so the mark itself is never
		// encrypted.
		return "FEFF"+unhex;		
	}
    
    public static void encryptStream(boolean protectionEnabled, byte[] fileKey, int objNumber, BufferStream str) {
        //Here we assume that the stream's position is 0, and the length is equal to expected bytes count

        if (!protectionEnabled || str.getLength() == 0) {
            return;
        }

        ByteBuffer baData = ByteBuffer.allocate(10);
        baData.order(ByteOrder.LITTLE_ENDIAN);
        baData.put(fileKey, 0, 5);
        baData.putInt(5, objNumber);
        baData.put(8, (byte) 0);
        baData.put(9, (byte) 0);
        byte[] baDataArray = baData.array();
        byte[] digest = md5(baDataArray);

        ByteBuffer key = ByteBuffer.allocate(10);
        key.put(digest, 0, 10);
        byte[] keyBytes = key.array();

        Rc4 rc4 = new Rc4(keyBytes);

        // Transforms the stream's backing buffer directly, so the caller's stream holds ciphertext
        // afterwards.
        rc4.transform(str.getBuffer());
    }

    public static String toHex(byte[] hashInBytes) {
        String hex = "";

        // Reads exactly 16 bytes, the MD5 digest length. For example, byte 0xAB gives 171/16 = 10
        // for 'A' and 171%16 = 11 for 'B'.
        for (int i = 0; i < 16; i++) {
            hex += "0123456789ABCDEF".charAt((hashInBytes[i] & 0xff) / 16);
            hex += "0123456789ABCDEF".charAt((hashInBytes[i] & 0xff) % 16);
        }

        return hex;
    }

    public static byte[] md5(byte[] bytesOfMessage) {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");

            byte[] thedigest = md.digest(bytesOfMessage);
            return thedigest;

        } catch (NoSuchAlgorithmException e) {
            // An empty array signals that MD5 is unavailable.
            return new byte[0];
        }
    }
}
