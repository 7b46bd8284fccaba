package oz.export.pdf;

import java.nio.charset.Charset;
import java.util.Locale;

import collections.LocaleCodes;

/**
 * Turns text into the bytes a PDF font expects: single-byte WinAnsi text, multi-byte text in a
 * Windows code page (the machine's own unless one is given) or UTF-16BE for Unicode fonts.
 */
public class FontFiles {

	/** Bytes for a Unicode (UCS-2) font, two per character, high byte first. */
	public static byte[] readBinary(String text) {
		return encodeUnicode(text);
	}

	/** Bytes in the machine's code page, as measured and shown by code-page fonts. */
	public static byte[] readText(String text) {
		return encodeMultiByte(text);
	}

	public static byte[] encodeSingleByte(String text) {
		return encode(text, 1252);
	}

	public static byte[] encodeMultiByte(String text) {
		return encode(text, LocaleCodes.getCodepage(Locale.getDefault()));
	}

	public static byte[] encodeUnicode(String text) {
		return text.getBytes(Charset.forName("UTF-16BE"));
	}

	/** Text in a Windows code page; 0 and unknown pages give single-byte WinAnsi text. */
	public static byte[] encode(String text, int codePage) {
		String name;
		switch (codePage) {
		case 932: name = "MS932"; break;
		case 936: name = "GBK"; break;
		case 949: name = "MS949"; break;
		case 950: name = "MS950"; break;
		case 65001: name = "UTF-8"; break;
		case 0: name = "windows-1252"; break;
		default: name = "windows-" + codePage; break;
		}
		Charset charset;
		try {
			charset = Charset.forName(name);
		} catch (IllegalArgumentException e) {
			charset = Charset.forName("windows-1252");
		}
		return text.getBytes(charset);
	}
}
