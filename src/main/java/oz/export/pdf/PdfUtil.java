/*
 * Static helpers for writing PDF syntax: number formatting with up to three decimals, name and
 * string escaping, matrix concatenation, rectangle normalisation and UTF-16 conversion. The widget
 * classes call formatInt, formatDouble, escapeString and toUnicodeBytes for the text they write.
 */
package oz.export.pdf;

import collections.IntRect;
import collections.OZ;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class PdfUtil {
	public static String formatInt(int num) {
		return String.valueOf(num);

	}

	public static String formatDouble(double num) {
		char buffer[] = new char[50];
		int len = formatFixed(buffer, num, 3);
		return new String(buffer, 0, len);
	}

	public static int formatDoubleBytes(byte buffer[], double num) {
		return formatFixedBytes(buffer, num, 3);
	}

	/**
	 * Returns 0 for 0 and for negatives, so callers must supply a zero digit themselves.
	 */
	static int digitCount(int value) {
		int digit = 0;
		while (value > 0) {
			++digit;
			value /= 10;
		}
		return digit;
	}

	private static final int PowersOfTenI[] = { 1, 10, 100, 1000, 10000, 100000, 1000000, 10000000, 100000000,
			1000000000 };


	/**
	 * Writes the number with at most floatDigits decimals, dropping trailing zeros, and returns
	 * its length; a '\0' follows but is not counted, so the buffer needs one extra slot. For -2.5:
	 * integer 2, frac 500, output "-2.5"; for 1.9996 frac rounds to 1000, carries into the integer
	 * and gives "2".
	 */
	static int formatFixed(char buffer[], double value, int floatDigits) {
		int pos = 0;
		if (value < 0) {
			value = Math.abs(value);
			buffer[pos++] = '-';
		}
		int integer = (int) value;
		int frac = (int) ((value - integer) * PowersOfTenI[floatDigits] + 0.5);
		if (frac >= PowersOfTenI[floatDigits]) {
			integer++;
			frac -= PowersOfTenI[floatDigits];
		}
		for (int x = digitCount(integer) - 1; x >= 0; x--) {
			char c = (char) ((integer / PowersOfTenI[x]) % 10 + '0');
			buffer[pos++] = c;
		}
		// A zero integer part writes no digits, so an explicit 0 is added, as in "0.25" or
		// "-0.25".
		if (pos == 0 || (buffer[0] == '-' && pos == 1)) {
			buffer[pos++] = '0';
		}
		if ((frac % PowersOfTenI[floatDigits]) > 0) {
			buffer[pos++] = '.';
			for (int x = floatDigits - 1; x >= 0; x--) {
				char c = (char) ((frac / PowersOfTenI[x]) % 10 + '0');
				buffer[pos++] = c;
				// Stops once the remaining digits are all zero, e.g. frac 120 prints "12" rather
				// than "120".
				if ((frac % (PowersOfTenI[x])) == 0)
					break;
			}
		}
		buffer[pos] = '\0';
		return pos;
	}

	/**
	 * Byte version of formatFixed with the same rounding and trailing zero byte.
	 */
	static int formatFixedBytes(byte buffer[], double value, int floatDigits) {
		int pos = 0;
		if (value < 0) {
			value = Math.abs(value);
			buffer[pos++] = '-';
		}
		int integer = (int) value;
		int frac = (int) ((value - integer) * PowersOfTenI[floatDigits] + 0.5);
		if (frac >= PowersOfTenI[floatDigits]) {
			integer++;
			frac -= PowersOfTenI[floatDigits];
		}
		for (int x = digitCount(integer) - 1; x >= 0; x--) {
			byte c = (byte) ((integer / PowersOfTenI[x]) % 10 + '0');
			buffer[pos++] = c;
		}
		if (pos == 0 || (buffer[0] == '-' && pos == 1)) {
			buffer[pos++] = '0';
		}
		if ((frac % PowersOfTenI[floatDigits]) > 0) {
			buffer[pos++] = '.';
			for (int x = floatDigits - 1; x >= 0; x--) {
				byte c = (byte) ((frac / PowersOfTenI[x]) % 10 + '0');
				buffer[pos++] = c;
				if ((frac % (PowersOfTenI[x])) == 0)
					break;
			}
		}
		buffer[pos] = 0;
		return pos;
	}

	/**
	 * Replaces prev with mat × prev in PDF row-vector form, the same concatenation as the cm
	 * operator, so mat's transform applies before prev's. The copy in temp is needed because
	 * prev's fields are overwritten while the old ones are still read.
	 */
	public static void multiplyMatrix(AffineMatrix prev, AffineMatrix mat) {
		AffineMatrix temp = new AffineMatrix();
		temp.scaleX = prev.scaleX;
		temp.shearY = prev.shearY;
		temp.shearX = prev.shearX;
		temp.scaleY = prev.scaleY;
		temp.translateX = prev.translateX;
		temp.translateY = prev.translateY;
		prev.scaleX = mat.scaleX * temp.scaleX + mat.shearY * temp.shearX;
		prev.shearY = mat.scaleX * temp.shearY + mat.shearY * temp.scaleY;
		prev.shearX = mat.shearX * temp.scaleX + mat.scaleY * temp.shearX;
		prev.scaleY = mat.shearX * temp.shearY + mat.scaleY * temp.scaleY;
		prev.translateX = mat.translateX * temp.scaleX + mat.translateY * temp.shearX + temp.translateX;
		prev.translateY = mat.translateX * temp.shearY + mat.translateY * temp.scaleY + temp.translateY;
	}

	public static String escapeName(String str) {
		char c;
		String result = "";
		int len = str.length();
		try {
			for (int x = 0; x < len; x++) {
				c = str.charAt(x);
				// Delimiters, space, % and # become # plus two hex digits, e.g. '/' becomes "#2F"
				// and ' ' becomes "#20".
				if (c == '(' || c == ')' || c == '<' || c == '>' || c == '[' || c == ']' ||
						c == '{' || c == '}' || c == '/' || c == '%' || c == ' ' || c == '#') {
					result += '#';
					result += "0123456789ABCDEF".charAt(c >> 4);
					result += "0123456789ABCDEF".charAt(c & 0xF);
				} else
					result += c;
			}
		} catch (Exception e) {
		}
		return result;
	}

	private static final byte ESCAPED_LEFT_PAREN[] = { '\\', '(' };
	private static final byte ESCAPED_RIGHT_PAREN[] = { '\\', ')' };
	private static final byte ESCAPED_BACKSLASH[] = { '\\', '\\' };
	private static final byte ESCAPED_CARRIAGE_RETURN[] = { '\\', 'r' };
	public static byte[] escapeString(byte str[]) {
		int i;
		try {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			for (i = 0; i < str.length; i++) {
				// Only parentheses, backslash and carriage return are escaped; a carriage return
				// becomes \r, and every other byte, line feed included, is copied unchanged.
				switch (str[i]) {
				case '(':
					buffer.write(ESCAPED_LEFT_PAREN);
					break;
				case ')':
					buffer.write(ESCAPED_RIGHT_PAREN);
					break;
				case '\\':
					buffer.write(ESCAPED_BACKSLASH);
					break;
				case 13:
					buffer.write(ESCAPED_CARRIAGE_RETURN);
					break;
				default:
					buffer.write(str[i]);
				}
			}
			return buffer.toByteArray();
		} catch (IOException e) {
			return null;
		}
	}

	public static void normalizeRect(IntRect r) {
		int temp;
		if (r.left > r.right) {
			temp = r.left;
			r.left = r.right;
			r.right = temp;
		}
		if (r.top > r.bottom) {
			temp = r.top;
			r.top = r.bottom;
			r.bottom = temp;
		}
	}

	/**
	 * Pads with leading zeros and never truncates: padLeft(7, 3) gives "007", padLeft(1234, 3)
	 * gives "1234".
	 */
	public static String padLeft(int num, int length) {
		String result;
		for (result = String.valueOf(num); result.length() < length;) {
			result = "0" + result;
		}
		return result;

	}

	/**
	 * Any charset other than the five listed gives 1.
	 */
	public static int charsetMaxCode(int charset) {
		int last = 0;
		switch (charset) {
		case 1:
			last = 255;
			break;
		case 932:
			last = 128;
			break;
		case 936:
			last = 134;
			break;
		case 949:
			last = 129;
			break;
		case 950:
			last = 136;
			break;
		default:
			last = 1;
		}
		return last;
	}

	public static byte[] toUnicodeBytes(String value) {
		byte[] bytes;
		try {
			// Java's UnicodeBig encoding writes big-endian UTF-16 with a leading FE FF byte-order
			// mark, the form PDF text strings use for Unicode.
			bytes = value.getBytes("UnicodeBig");
		} catch (UnsupportedEncodingException err) {
			bytes = OZ.toBytes(value);
		}
		return bytes;
	}

	public static boolean flagsMatch(int srcFlags, int destFlags, Boolean hasBoldItalic, PdfFont style) {
		// Bit 0x01 is checked against isBold and 0x02 against isItalic; if both bits agree the
		// answer is true.
		if (((srcFlags & 0x01) != (destFlags & 0x01)) ||
				((srcFlags & 0x02) != (destFlags & 0x02))) {
			if ((style != null) && (hasBoldItalic)) {
				// A requested style the font lacks is dropped before comparing: source 0,
				// destination 0x01 and a non-bold font still match.
				Boolean targetFtype = ((destFlags & 0x01) != 0);

				if (targetFtype && !style.isBold())
					targetFtype = false;
				Boolean targetFtypei = ((destFlags & 0x02) != 0);
				if (targetFtypei && !style.isItalic())
					targetFtypei = false;
				return (((srcFlags & 0x01) != 0) == targetFtype) &&
						(((srcFlags & 0x02) != 0) == targetFtypei);
			} else {
				return false;
			}
		} else
			return true;

	}
}
