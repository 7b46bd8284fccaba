package app.error.magic;

import java.io.DataOutput;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Map;

import collections.OZByteArray;

/**
 * Reads and writes the header that starts the viewer's files: a three-letter signature (OZP,
 * OZD, OZR, OPZ, OPG ...), the version bytes, the option bytes and a key of at most 255 bytes.
 * Layout: signature(3) major minor revision build type level extra flags keyLength key.
 * The check methods read the header at the data's position, move past it and return its length,
 * or 0 when the signature differs (a checker made with "" takes any signature).
 */
public class MagicChecker {
	/** User IDs the server reported as logged in. */
	public static final Map loggedInUsers = new Hashtable();

	/** Entries the viewer session registers when it starts. */
	public static final Map entries = new Hashtable();

	private static final int FIXED_LENGTH = 11;

	private String signature;
	private FormatVersion version = new FormatVersion();
	private MagicOptions options = new MagicOptions();
	private byte[] key = new byte[0];

	public MagicChecker(String signature) {
		this.signature = signature;
	}

	public String getSignature() {
		return signature;
	}

	/** Checks for another signature from now on. */
	public void setMagic(String signature) {
		this.signature = signature;
	}

	public FormatVersion getVersion() {
		return version;
	}

	public void setVersion(FormatVersion version) {
		this.version = version;
	}

	public void setOptions(MagicOptions options) {
		this.options = options;
	}

	/** The option bytes as read: type, level, extra, flags. */
	public byte[] getHeader() {
		return new byte[] { (byte) options.type, (byte) options.level, (byte) options.extra, (byte) options.flags };
	}

	public byte[] getKey() {
		return key;
	}

	public void setKey(String key) {
		byte[] b = key.getBytes(StandardCharsets.UTF_8);
		this.key = b.length > 255 ? java.util.Arrays.copyOf(b, 255) : b;
	}

	public String getPassKey() {
		return new String(key, StandardCharsets.UTF_8);
	}

	public int check(OZByteArray data) {
		int start = data.position();
		if (data.available() < FIXED_LENGTH + 1)
			return 0;
		byte[] fixed = new byte[FIXED_LENGTH];
		data.readBytes(fixed, 0, FIXED_LENGTH);
		String found = new String(fixed, 0, 3, StandardCharsets.ISO_8859_1);
		int keyLength = data.readByte() & 0xFF;
		if ((signature.length() > 0 && !signature.equalsIgnoreCase(found)) || data.available() < keyLength) {
			data.setPosition(start);
			return 0;
		}
		if (signature.length() == 0)
			signature = found;
		FormatVersion v = new FormatVersion();
		v.major = fixed[3] & 0xFF;
		v.minor = fixed[4] & 0xFF;
		v.revision = fixed[5] & 0xFF;
		v.build = fixed[6] & 0xFF;
		version = v;
		MagicOptions o = new MagicOptions();
		o.type = fixed[7] & 0xFF;
		o.level = fixed[8] & 0xFF;
		o.extra = fixed[9] & 0xFF;
		o.flags = fixed[10] & 0xFF;
		options = o;
		key = new byte[keyLength];
		data.readBytes(key, 0, keyLength);
		return FIXED_LENGTH + 1 + keyLength;
	}

	public int checkMagic(OZByteArray data) {
		return check(data);
	}

	public int readHeader(OZByteArray data) {
		return check(data);
	}

	public int read(OZByteArray data) {
		return check(data);
	}

	public int locate(byte[] data) {
		return check(OZByteArray.wrap(data));
	}

	public void writeTo(DataOutput out) throws IOException {
		byte[] sig = (signature + "   ").substring(0, 3).getBytes(StandardCharsets.ISO_8859_1);
		out.write(sig, 0, 3);
		out.write(new byte[] { (byte) version.major, (byte) version.minor, (byte) version.revision, (byte) version.build });
		out.write(getHeader());
		out.write(key.length);
		out.write(key, 0, key.length);
	}

	public void writeHeader(DataOutput out) throws IOException {
		writeTo(out);
	}
}
