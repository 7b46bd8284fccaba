/*
 * Static byte and encoding helpers for the BIFF writer: flag-bit tests, byte joining, strings
 * stored behind a leading flag byte, length counting, cached palette matching, error codes and a
 * rolling checksum. The string encoders and their alias wrappers all produce the flag-then-Unicode
 * layout that isCompressed and countEncodedLength read.
 */
package oz.export.excel;

import collections.IntIntMap;
import collections.OZ;

import java.io.ByteArrayOutputStream;

public class ByteUtil {
	public static String extension(String filePath) {
		String extension = "";
		// 46 is the char code of '.', so "dir/a.xls" gives ".xls" and a path with no dot gives an
		// empty string.
		int dotPos = filePath.lastIndexOf(46);
		if (dotPos >= 0) {
			extension = filePath.substring(dotPos);
		}

		return extension;
	}

	public static boolean hasFlag(int mask, int value) {
		return (value & mask) != 0;
	}

	public static int setFlag(int mask, int value) {
		value |= mask;
		return value;
	}

	public static int clearFlag(int mask, int value) {
		value &= ~mask;
		return value;
	}

	public static boolean isCompressed(byte[] data) {
		return data.length > 0 && data[0] == 1;
	}

	/**
	 * low is masked to one byte so a sign-extended value can't disturb the high part: low 0x34
	 * with high 0x12 gives 0x1234, and low -1 with high 0 gives 0xFF.
	 */
	public static int combineBytes(int low, int high) {
		high <<= 8;
		low &= 255;
		return high + low;
	}

	/**
	 * Prepends flag byte 1 (two-byte characters), then the text as UTF-16LE.
	 */
	public static byte[] compress(byte[] data) {
		byte[] result = null;

		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		stream.write(1);
		String decoded = OZ.bytesToString(data);
		OZ.writeUnicode(stream, decoded);
		result = stream.toByteArray();

		return result;
	}

	public static byte[] compressString(String value) {
		byte[] bytes = value.getBytes();
		return compress(bytes);
	}

	public static byte[] compressText(String text) {
		ByteArrayOutputStream stream = null;
		stream = new ByteArrayOutputStream();
		stream.write(1);
		OZ.writeUnicode(stream, text);
		return stream.toByteArray();
	}

	public static int sizeOf(byte[] data) {
		return countEncodedLength(data) + 1;
	}

	/**
	 * Skips the flag byte at position 0 and adds 2 for each later byte, so a 4-byte array counts 6
	 * and sizeOf gives 7; an empty array counts 0.
	 */
	public static int countEncodedLength(byte[] data) {
		int total = 0;

		for (int index = 1; index < data.length; ++index) {
			total += 2;
			if (data[index] > 127) {
				++index;
			}
		}

		return total;
	}

	/**
	 * Shared cache from rgb to palette index; only colorIndex uses it, and that method holds the
	 * class lock while it does.
	 */
	private static final IntIntMap RECORD_BUFFER = new IntIntMap();

	// Nearest palette entry (indices 8..63) by weighted colour distance; results are cached.
	public synchronized static int colorIndex(int rgb) {
		if (RECORD_BUFFER.containsKey(rgb)) {
			return RECORD_BUFFER.get(rgb);
		} else {
			// Each channel loses its lowest bit before comparing; the start distance 16777215 is
			// above any reachable sum, so index 8 always replaces it.
			int rValue = OZ.getRed(rgb) & 254;
			int gValue = OZ.getGreen(rgb) & 254;
			int bValue = OZ.getBlue(rgb) & 254;
			int bestIndex = 8;
			double bestDistance = 1.6777215E7D;

			for (int index = 8; index < 64; ++index) {
				int paletteColor = Palette.INDEX_TO_RGB[index];
				// Palette red is read from bits 0-7, green from 8-15 and blue from 16-23;
				// differences of 10 on each channel cost 10 + 17 + 11 = 38, and ties keep the
				// lower index.
				double distance = Math.abs(rValue - (paletteColor & 255))
						+ Math.abs((gValue - ((paletteColor & '\uff00') >>> 8)) * 1.7D)
						+ Math.abs((bValue - ((paletteColor & 16711680) >>> 16)) * 1.1D);
				if (Math.abs(distance) < Math.abs(bestDistance)) {
					bestDistance = distance;
					bestIndex = index;
				}
			}

			RECORD_BUFFER.put(rgb, bestIndex);
			return bestIndex;
		}
	}

	/**
	 * Matches toErrorCode for every input, e.g. 3 gives 15, and 0 or 9 give 42.
	 */
	public static int indexPalette(int index) {
		switch (index) {
			case 0:
				return 42;
			case 1:
				return 0;
			case 2:
				return 7;
			case 3:
				return 15;
			case 4:
				return 23;
			case 5:
				return 29;
			case 6:
				return 36;
			case 7:
				return 42;
			default:
				return 42;
		}
	}

	/**
	 * BIFF code of an error value: 1 #NULL!, 2 #DIV/0!, 3 #VALUE!, 4 #REF!, 5 #NAME?, 6 #NUM!,
	 * anything else #N/A.
	 */
	public static int toErrorCode(int error) {
		switch (error) {
			case 1: return 0x00;
			case 2: return 0x07;
			case 3: return 0x0F;
			case 4: return 0x17;
			case 5: return 0x1D;
			case 6: return 0x24;
			default: return 0x2A;
		}
	}

	/**
	 * Each step shifts hash left 5, ORs in its bits above 11, then XORs the sign-extended byte:
	 * {1, 2} gives 1, then 32 ^ 2 = 34. length must not exceed data.length.
	 */
	public static int checksum(byte[] data, int length) {
		int hash = 0;

		for (int index = 0; index < length; ++index) {
			hash = hash << 5 | hash >>> 11;
			hash ^= data[index];
		}

		return hash;
	}

	public static byte[] decodeRange(byte[] data, int length) {
		String text = OZ.newString(data, 0, length);
		return OZ.toBytes(text);
	}

	// The names RecordWriter and WorkbookWrapper use for the helpers above.
	public static int setFlag2(int mask, int value) { return setFlag(mask, value); }
	public static byte[] encodeBytes(byte[] data) { return compress(data); }
	public static byte[] encodeString(String value) { return compressString(value); }
	public static byte[] toUnicodeBytes(String text) { return compressText(text); }
	public static boolean isUnicode(byte[] data) { return isCompressed(data); }
	/** Length of data as WorkbookWriter.writeLongString writes it after the count. */
	public static int unicodeSize(byte[] data) { return compress(data).length; }
}
