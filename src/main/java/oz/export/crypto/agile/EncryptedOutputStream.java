/*
 * Buffers everything written to it in memory and, on close, encrypts it with an AES key derived
 * from the password and writes it as a compound file holding an EncryptionInfo stream and an
 * EncryptedPackage stream. close() drives the work. buildEncryption() derives the key from a
 * random salt and the password, builds the key header and verifier into encryptionInfo, and pads
 * and encrypts the buffered bytes into encryptedData. writeDocuments() then reads those two
 * fields, so it must run after buildEncryption(). The static helpers supply SHA-1, AES in ECB
 * mode, little-endian encoding and byte copying.
 */
package oz.export.crypto.agile;

import common.io.DataStreamException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Hashtable;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.apache.poi.poifs.filesystem.POIFSFileSystem;

import common.io.fs.SafeFile;
import collections.DocumentException;
import collections.OZ;
import collections.OZByteArray;
import oz.export.stream.BaseStream;
import oz.export.stream.BufferStream;
import oz.export.stream.OffsetInputStream;

/**
 * Writes an output stream as an encrypted document
 */
public class EncryptedOutputStream extends FilterOutputStream {
	public static final ThreadLocal threadState = new ThreadLocal();
	
	private String filePath = null;
	private Hashtable options = null;
	private String password = "";
	private String outputPath;
	/**
	 * Tells close() whether the encrypted file still has to be produced; the constructor leaves it
	 * true.
	 */
	private boolean pendingWrite;
	
	/**
	 * Filled by buildEncryption() with the key header and verifier, then read by writeDocuments()
	 * as the EncryptionInfo stream.
	 */
	OZByteArray encryptionInfo = new OZByteArray();
	/**
	 * Filled by buildEncryption() with an 8-byte little-endian length of the plain data followed
	 * by the ciphertext, then written as the EncryptedPackage stream.
	 */
	OZByteArray encryptedData = new OZByteArray();
	
	private void markDone(){
    	pendingWrite = false;
    }

	/**
	 * ByteArrayOutputStream.toByteArray returns a fresh copy, so padding the result leaves the
	 * buffered data and its size untouched.
	 */
	private OZByteArray currentBytes(){
    	byte[] byteArray = ((ByteArrayOutputStream)out).toByteArray();
    	return new OZByteArray(byteArray);
    }
	
	@Override
    public void close() throws IOException {
		// Encryption and file output happen only here, so nothing reaches disk until the stream is
		// closed. The order matters because writeDocuments() reads the fields that
		// buildEncryption() fills.
		if(pendingWrite){
			buildEncryption();
			writeDocuments();
		}
    	super.close();
	}

	/**
	 * @param pathToWriteTo - must be non-null
	 * @param password
	 * @param o - null allowed
	 */
	public EncryptedOutputStream(String pathToWriteTo, String password, Hashtable o) {
		// FilterOutputStream needs a target at construction, so out is assigned the in-memory
		// buffer right after; every write lands there until close().
		super(null);
		filePath = pathToWriteTo.replace("\\", File.separator).replace("/", File.separator);
		out = new ByteArrayOutputStream();
		this.outputPath = pathToWriteTo;
		markDone();
		pendingWrite = true;
		options = o;
		this.password = password;
    }
	
	// Writes the "EncryptionInfo" and "EncryptedPackage" streams into a compound document file
    public void writeDocuments(){
    	BaseStream encryptionInfoStream = new BufferStream();
    	encryptionInfoStream.write(encryptionInfo.toArray(), 0, encryptionInfo.GetSize());
    	BaseStream encryptedPackageStream = new BufferStream();
    	encryptedPackageStream.write(encryptedData.toArray(), 0, encryptedData.GetSize());
    	POIFSFileSystem poiFileSysCert = new POIFSFileSystem();
		// Both buffers are rewound after being written so the input streams wrapping them read
		// from the first byte.
		encryptionInfoStream.setPosition(0);
		encryptedPackageStream.setPosition(0);
		try {
    		poiFileSysCert.createDocument(new OffsetInputStream(encryptionInfoStream), "EncryptionInfo");
    		poiFileSysCert.createDocument(new OffsetInputStream(encryptedPackageStream), "EncryptedPackage");
    	} catch (IOException e) {
    		e.printStackTrace();
    	}
    	
    	File newFile = null;
		try {
		    if (outputPath != null) {
				outputPath = outputPath.replace("\\", File.separator).replace("/", File.separator);
				newFile = new SafeFile(outputPath);
				// An existing file at the path is deleted first so the new compound file replaces
				// it.
				if(newFile.exists()){
					newFile.delete();
				}
				try {
			        newFile.createNewFile();
				} catch (IOException e) {
				}
		    }
		    // Any exception in this block, including the one FileOutputStream throws for a null
		    // outputPath, surfaces as a DataStreamException.
		    try (FileOutputStream fileOut = new FileOutputStream(outputPath)) {
		    	poiFileSysCert.writeFilesystem(fileOut);
		    }
		} catch (Exception e) {
			throw new DataStreamException(e);
		}
    }
    
    public void buildEncryption(){
    	// ******* Generate the "EncryptionInfo" Stream Contents *******
    	OZByteArray ivKeyForEcbEncryption = sha1(generateSalt());
    	// The salt is the first 16 bytes of the hash
    	OZByteArray verifierHashInput = new OZByteArray(16); // 16 bytes long
    	// The salt is the first 16 of the 20 SHA-1 bytes of a random 16-byte value. It is written
    	// into the verifier and also fed to the key derivation.
    	for (int j = 0; j < 16; j++) {
    		verifierHashInput.SetAt(j, ivKeyForEcbEncryption.GetAt(j));
    	}
    	// Derives the 16-byte AES key from the salt and password; see iterateHash().
    	OZByteArray ivKeyDerived = iterateHash(verifierHashInput, password);
    	OZByteArray encryptedVerifierHashInput = generateSalt();
    	// The verifier is 16 random bytes, exactly one AES block, so encryption without padding
    	// accepts it.
    	OZByteArray encryptedVerifierData = aesEncryptEcb(encryptedVerifierHashInput, ivKeyDerived);
    	
    	// Its SHA-1 is 20 bytes, and padding to 32 makes two whole blocks. The encrypted hash is
    	// therefore 32 bytes, while the size field written below says 20.
    	OZByteArray verifierHashData = sha1(encryptedVerifierHashInput);
    	// Pad the verifier hash to 32 bytes with zeros
    	padTo(verifierHashData, 32, (byte)0);
    	OZByteArray verifierHashEncrypted = aesEncryptEcb(verifierHashData, ivKeyDerived);
    	
    	BufferStream verifierStream = new BufferStream();
    	// Verifier layout: salt size, salt, encrypted verifier, hash size 20, then the encrypted
    	// hash.
    	verifierStream.writeUInt32LE(verifierHashInput.GetCount());
    	verifierStream.write(verifierHashInput.toArray(), 0, verifierHashInput.GetCount());
    	verifierStream.write(encryptedVerifierData.toArray(), 0, encryptedVerifierData.GetCount());
    	verifierStream.writeUInt32LE(20);
    	verifierStream.write(verifierHashEncrypted.toArray(), 0, verifierHashEncrypted.GetCount());
    	
    	BufferStream cryptoApiStream = new BufferStream();
    	// Key header of eight 32-bit little-endian fields, followed by a provider name that ends
    	// in a NUL.
    	cryptoApiStream.writeInt32LE(0x24);
    	cryptoApiStream.writeInt32LE(0x0);
    	cryptoApiStream.writeInt32LE(0x660E);
    	cryptoApiStream.writeInt32LE(0x8004);
    	cryptoApiStream.writeInt32LE(0x80);
    	cryptoApiStream.writeInt32LE(24);
    	cryptoApiStream.writeInt32LE(0x0);
    	cryptoApiStream.writeInt32LE(0x0);
    	byte[] cryptStringBytes = OZ.stringToBytes("Microsoft Enhanced RSA and AES Cryptographic Provider (Prototype)\0");
    	cryptoApiStream.write(cryptStringBytes, 0, cryptStringBytes.length);
    	
    	BufferStream keyStream = new BufferStream();
    	// Info stream layout: two 16-bit values, a 32-bit 36, the header length, then the header
    	// and verifier blocks built above.
    	keyStream.writeInt16LE(3);
    	keyStream.writeInt16LE(2);
    	keyStream.writeInt32LE(36);
    	keyStream.writeInt32LE(cryptoApiStream.getLength());
    	keyStream.write(cryptoApiStream.toByteArray(), 0, cryptoApiStream.getLength());
    	keyStream.write(verifierStream.toByteArray(), 0, verifierStream.getLength());
    	
    	encryptionInfo = new OZByteArray(keyStream.getLength());
    	for(int i = 0; i < keyStream.getLength(); i++){
    		encryptionInfo.SetAt(i, keyStream.toByteArray()[i]);
    	}
    	
    	// ******** generate the encrypted package *************
    	OZByteArray dataAsByteArray = currentBytes();

    	// Rounds up to the next multiple of 16 and adds a whole zero block when the length is
    	// already aligned. For example, 37 bytes gives 37+16-5 = 48, 32 gives 48, and 0 gives 16.
    	int totalBlockLength = dataAsByteArray.GetCount() + 16;
    	// Pad to a multiple of 16
    	totalBlockLength -= dataAsByteArray.GetCount() % 16;
    	padTo(dataAsByteArray, totalBlockLength, (byte)0);
    	// Encrypted with the same key as the verifier, each 16-byte block independently.
    	OZByteArray dataAsByteArrayEncrypted = aesEncryptEcb(dataAsByteArray, ivKeyDerived);
    	
    	encryptedData = new OZByteArray(8 + dataAsByteArrayEncrypted.GetCount());
    	// currentBytes() is read again to get the unpadded length, which is stored as 8
    	// little-endian bytes before the ciphertext. For example, 37 bytes of data yield an
    	// EncryptedPackage of 8+48 bytes.
    	OZByteArray streamData = new OZByteArray(toLittleEndian((long)currentBytes().GetCount()));
    	copyBytes(streamData, 0, encryptedData, 0, 8);
    	copyBytes(dataAsByteArrayEncrypted, 0, encryptedData, 8, dataAsByteArrayEncrypted.GetCount());
    }
    
    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        // Forwards the whole range in one call, whereas FilterOutputStream's default would write
        // it one byte at a time.
        out.write(b, off, len);
    }
    
    private static OZByteArray deriveKey(OZByteArray key, String pass) {
    	// Hashes the salt followed by the password bytes from OZ.toUnicodeBytes, giving 20 bytes.
    	OZByteArray pbBlockKey = new OZByteArray(OZ.toUnicodeBytes(pass, true));
    		OZByteArray derivedKey = new OZByteArray(key.GetCount() + pbBlockKey.GetCount());    	
        	copyBytes(key, 0, derivedKey, 0, key.GetCount());
    	    copyBytes(pbBlockKey, 0, derivedKey, key.GetCount(), pbBlockKey.GetCount());
    	    OZByteArray keyBytes = sha1(derivedKey);
    	    return keyBytes;
    }
    
    static OZByteArray sha1Padded(OZByteArray h){
    	// The result is the SHA-1 of the 20-byte hash followed by four zero bytes, 24 bytes in
    	// all.
    	OZByteArray padded = new OZByteArray(4 + h.GetCount());
    	copyBytes(h, padded, h.GetCount());
    	// Append a zero block number (4 bytes, little endian)
    	OZByteArray padding = new OZByteArray(toLittleEndian(0));
    	copyBytes(padding, 0, padded, h.GetCount(), 4);
    	return sha1(padded);
    }
    
    static OZByteArray sha1(OZByteArray rawBytes){
   		MessageDigest sha1 = null;
    	try {
    		// "SHA" names SHA-1 in the JDK, so every result is 20 bytes; a missing provider
    		// becomes a DocumentException.
    		sha1 = MessageDigest.getInstance("SHA");
    	} catch (NoSuchAlgorithmException e) {
    		throw new DocumentException(e);
    	}
    	sha1.reset();
    	sha1.update(rawBytes.toArray());
    	byte[] result = sha1.digest();
    	OZByteArray hashCode = new OZByteArray(result);
    	return hashCode;
    }
    
    static OZByteArray aesEncryptEcb(OZByteArray dataToEncrypt, OZByteArray key){
    	dataToEncrypt.length();
    	SecretKeySpec skeySpec = null;
		skeySpec = new SecretKeySpec(key.toArray(), "AES");
    	Cipher cipher = null;
    	OZByteArray encryptedDataAsByteArray = null;
    	try {
			// ECB without padding requires an input length that is a multiple of 16, and the
			// 16-byte keys used here select AES-128.
			cipher = Cipher.getInstance("AES/ECB/NoPadding");
	    	try {
	    		// Mode 1 is Cipher.ENCRYPT_MODE. The checked exceptions below are printed, not
	    		// thrown; if getting the cipher or initialising the key fails, the method returns
	    		// null.
	    		cipher.init(1, skeySpec);
		    	byte[] cipherText = null;
		    	try {
					cipherText = cipher.doFinal(dataToEncrypt.toArray());
				} catch (IllegalBlockSizeException e) {
					e.printStackTrace();
				} catch (BadPaddingException e) {
					e.printStackTrace();
				}
		    	encryptedDataAsByteArray = new OZByteArray(cipherText);
			} catch (InvalidKeyException e) {
				e.printStackTrace();
			}
    	} catch (NoSuchAlgorithmException e1) {
			e1.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		}
    	
    	return encryptedDataAsByteArray;
    }
	
    static byte[] toLittleEndian(int bigEndian){
    	ByteBuffer byteBuffer = ByteBuffer.allocate(4);
    	byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
    	// For example, 1 becomes 01 00 00 00.
    	byteBuffer.putInt(bigEndian);
    	return byteBuffer.array();
    }
    
    static byte[] toLittleEndian(long bigEndian){
    	ByteBuffer byteBuffer = ByteBuffer.allocate(8);
    	byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
    	// For example, 300 becomes 2C 01 00 00 00 00 00 00.
    	byteBuffer.putLong(bigEndian);
    	return byteBuffer.array();
    }
    
    static OZByteArray generateSalt(){
    	OZByteArray salt = new OZByteArray(16);
    	byte[] randomBytes = new byte[16];
    	new SecureRandom().nextBytes(randomBytes);
    	for(int i =0; i< 16; i++){
    		salt.SetAt(i, randomBytes[i]);
    	}
    	return salt;
    }
    
    static void copyBytes(OZByteArray src, int srcStart, OZByteArray dest, int destStart, int len){
    	int destPtr = 0;
    	for(int x = srcStart; x < srcStart + len; x++){
    		// Writes through SetAt, so each caller sizes dest to cover destStart+len beforehand.
    		dest.SetAt(destStart + destPtr, src.GetAt(x)); 
    		destPtr++;
    	}
    }
    
    static void copyBytes(OZByteArray src, OZByteArray dest, int len){
    	copyBytes(src, 0, dest, 0, len);
    }
    
    static void padTo(OZByteArray a, int goal, byte padWith){
		int diff = goal - a.GetCount();
		// Appends padWith until the count reaches goal. If the array is already that long or
		// longer, diff is zero or negative and nothing changes.
		for(int x = 0; x < diff; x++){
			a.add(padWith);
		}
		a.length();
	}
	
	OZByteArray iterateHash(OZByteArray verifierHash, String password){
		// The starting value H0 is the SHA-1 of the salt plus the password.
		OZByteArray binaryKey = deriveKey(verifierHash, password);
		byte[] hashBuf = new byte[1024];
		byte[] iterator = new byte[hashBuf.length];
		int size = binaryKey.GetCount();
		System.arraycopy(binaryKey.array(), 0, hashBuf, 0, size);
		ByteBuffer byteBuffer = ByteBuffer.allocate(4);
    	byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
		// Rehash 50000 times with the iteration number prepended
		for (int i = 0; i < 50000; i++) {
	    	byteBuffer.position(0);
	    	// Each round hashes the round number as 4 little-endian bytes followed by the previous
	    	// hash; round 1, for example, hashes 01 00 00 00 then H0. hashBuf is then replaced by
	    	// the 20-byte digest.
	    	byteBuffer.putInt(i);
			System.arraycopy(byteBuffer.array(), 0, iterator, 0, 4);
			System.arraycopy(hashBuf, 0, iterator, 4, size);
			MessageDigest sha1 = null;
	    	try {
	    		sha1 = MessageDigest.getInstance("SHA");
	    	} catch (NoSuchAlgorithmException e) {
	    		throw new DocumentException(e);
	    	}
	    	sha1.reset();
	    	sha1.update(iterator, 0, size + 4);
	    	hashBuf = sha1.digest();
	    	size = 20; // the length of sha1
		}
		OZByteArray unpadded = new OZByteArray(20);
    	unpadded.writeBytes(hashBuf, 20);
    	// After the 50,000 rounds, the final hash plus a zero block number is hashed once more and
    	// then reduced to the 16-byte key.
    	OZByteArray bytesToEncrypt = sha1Padded(unpadded);
    	return hmacSha1(bytesToEncrypt);
	}
	
	OZByteArray hmacSha1(OZByteArray verifierHash){
		int HMAC_OUTPUT_BLOCK_LENGTH = 64;
    	int HASH_OUTPUT_LENGTH = 16;
    	OZByteArray block = new OZByteArray(HMAC_OUTPUT_BLOCK_LENGTH);
    	// Fills a 64-byte block with 0x36 and XORs the 20-byte hash into its start before hashing;
    	// the 0x5C pass below does the same.
    	for (int x = 0; x < HMAC_OUTPUT_BLOCK_LENGTH; x++) {
    		block.SetAt(x, (byte)0x36);
    	}
    	for (int x = 0; x < verifierHash.GetCount(); x++) {
    		block.SetAt(x, (byte)(block.GetAt(x) ^ verifierHash.GetAt(x)));
    	}
    	OZByteArray hash1 = sha1(block);
    	for (int x = 0; x < HMAC_OUTPUT_BLOCK_LENGTH; x++) {
    		block.SetAt(x, (byte)0x5C);
    	}
    	for (int x = 0; x < verifierHash.GetCount(); x++) {
    		block.SetAt(x, (byte)(block.GetAt(x) ^ verifierHash.GetAt(x)));
    	}
    	OZByteArray hash2 = sha1(block);
    	
    	OZByteArray intermediateBlock = new OZByteArray(hash1.GetCount() + hash2.GetCount());
    	copyBytes(hash1, 0, intermediateBlock, 0, hash1.GetCount());
    	copyBytes(hash1, 0, intermediateBlock, hash1.GetCount(), hash2.GetCount());
    	OZByteArray output = new OZByteArray(HASH_OUTPUT_LENGTH);
    	// The key is the first 16 bytes of intermediateBlock, which are the first 16 bytes of
    	// hash1.
    	copyBytes(intermediateBlock, output, HASH_OUTPUT_LENGTH);
    	return output;
	}
}
