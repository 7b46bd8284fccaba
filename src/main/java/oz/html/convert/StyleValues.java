/*
 * Converts between the text of HTML attributes and CSS properties and the integer codes the
 * converter keeps: colours as packed RGB, lengths in points with a kind code, table rules and
 * frame codes, and text and vertical alignment. Most parse methods have a matching name or format
 * method that turns the code back into text, and the methods at the end only forward to the others
 * under the names the handlers and serializer use.
 */
package oz.html.convert;

import java.util.Set;
import java.util.regex.Pattern;

import collections.OZ;
import collections.ChainedHashMap;

public class StyleValues
{
	public static int hexToInt(String str)
	{
		int result = 0;
		String lower = str.toLowerCase();

		for (int i = 0; i < lower.length(); i++)
		{
			for (int j = 0; j < 16; j++)
			{
				if (lower.charAt(i) == "0123456789abcdef".charAt(j))
				{
					// Each hex digit adds its value times 16 to the power of its distance from the
					// end, so "1f" gives 31 and "FF" gives 255; a character that is no hex digit
					// adds nothing but keeps its place, so "g1" gives 1.
					result += (int)(Math.pow(16, lower.length() - i - 1) * j);
					break;
				}
			}
		}

		return result;
	}

	private static String toHexPair(int value)
	{
		return toHexPadded(value, 2);
	}

	private static String toHexPadded(int value, int minLen)
	{
		String result = "";
		int remainder = value;

		// Digits are prepended from the lowest, so 10 becomes "a" and is padded to "0a"; zero
		// produces no digits and pads to "00", and 256 gives "100", longer than a pair.
		while (remainder > 0)
		{
			result = "0123456789abcdef".charAt(remainder % 16) + result;
			remainder /= 16;
		}

		if (result.length() < minLen)
		{
			for (int i = result.length(); i < minLen; i++)
				result = "0123456789abcdef".charAt(0) + result;
		}

		return result;
	}

	private static ChainedHashMap buildNamedColors()
	{
		ChainedHashMap colors = new ChainedHashMap();
		colors.put("BLACK", "#000000");
		colors.put("GREEN", "#008000");
		colors.put("SILVER", "#C0C0C0");
		colors.put("LIME", "#00FF00");
		colors.put("GRAY", "#808080");
		colors.put("OLIVE", "#808000");
		colors.put("WHITE", "#FFFFFF");
		colors.put("YELLOW", "#FFFF00");
		colors.put("MAROON", "#800000");
		colors.put("NAVY", "#000080");
		colors.put("RED", "#FF0000");
		colors.put("BLUE", "#0000FF");
		colors.put("PURPLE", "#800080");
		colors.put("TEAL", "#008080");
		colors.put("FUCHSIA", "#FF00FF");
		colors.put("AQUA", "#00FFFF");
		return colors;
	}

	/**
	 * Keys are upper case and values upper-case hex, which resolveColorName and colorToName rely
	 * on.
	 */
	private static final ChainedHashMap NAMED_COLORS = buildNamedColors();

	public static String resolveColorName(String name)
	{
		// Lookup is case-insensitive: "navy" gives "#000080"; an unknown name is returned
		// unchanged.
		String upper = name.toUpperCase();
		if (NAMED_COLORS.containsKey(upper))
			return (String)NAMED_COLORS.get(upper);
		return name;
	}

	/**
	 * matches must cover the whole text, so only '#' and exactly six hex digits pass; the
	 * lookahead consumes nothing.
	 */
	private static final Pattern HEX_COLOR_PATTERN = Pattern.compile("\\#[0-9A-Fa-f]{6}(?=\\s*)");

	public static int parseColor(String value)
	{
		int r = 0;
		int g = 0;
		int b = 0;

		String colorValue = resolveColorName(value);

		// Anything that is not six-digit hex after name lookup, such as "#fff", leaves all three
		// channels 0 and yields OZ.rgb(0, 0, 0).
		if (HEX_COLOR_PATTERN.matcher(colorValue).matches())
		{
			String hex = colorValue;
			r = hexToInt(OZ.mid(hex, 1, 2));
			g = hexToInt(OZ.mid(hex, 3, 2));
			b = hexToInt(OZ.mid(hex, 5, 2));
		}

		return OZ.rgb(r, g, b);
	}

	private static String colorToName(String colorStr)
	{
		// toHexPair writes lower-case digits, so the text is upper-cased to match the table
		// values; for example "#000080" becomes "NAVY", and an unmatched colour is returned as
		// given.
		String searched = colorStr.toUpperCase();
		for (String name : (Set<String>)NAMED_COLORS.keySet())
		{
			if (((String)NAMED_COLORS.get(name)).equals(searched))
				return name;
		}
		return colorStr;
	}

	public static String toColorString(int color)
	{
		String r = "#" + toHexPair(OZ.red(color));
		String g = r + toHexPair(OZ.green(color));
		String b = g + toHexPair(OZ.blue(color));
		return colorToName(b);
	}

	public static String formatNumber(double num)
	{
		// A fraction under 0.001 is dropped: 2.0005 gives "2", 2.5 gives "2.5".
		if (num - (int)num < 0.001)
			return String.valueOf((int)num);
		return String.valueOf(num);
	}

	public static String formatLength(int type, double length)
	{
		// Kinds follow parseLengthType: 0 is a '*' share and 2 an absolute length, both turned
		// from points back by 4/3 (7.5 gives "10*" or "10"); 3 is a percent, truncated, so 33.7
		// gives "33%"; kind 1 and others give an empty string.
		switch (type)
		{
			case 0:
			{
				double granular = length * (4.0 / 3.0);
				long rounded = Math.round(granular);
				return String.valueOf(rounded) + "*";
			}
			case 2:
			{
				double granular = length * (4.0 / 3.0);
				long rounded = Math.round(granular);
				return String.valueOf(rounded);
			}
			case 3:
			{
				String result = String.valueOf((int)length) + "%";
				return result;
			}
		}
		return "";
	}

	public static String rulesName(int rules)
	{
		switch (rules)
		{
			case 1:
				return "none";
			case 2:
				return "cols";
			case 3:
				return "rows";
			case 4:
				return "groups";
			case 5:
				return "all";
		}
		return "";
	}

	public static String frameName(int frame)
	{
		switch (frame)
		{
			case 0:
				return "void";
			case 0xF00F:
				return "box";
			case 1:
				return "lhs";
			case 2:
				return "above";
			case 4:
				return "rhs";
			case 5:
				return "vsides";
			case 0x8:
				return "below";
			case 0xA:
				return "hsides";
			case 0xF:
				return "border";
		}
		return "";
	}

	public static String textAlignName(int align)
	{
		switch (align)
		{
			case 0:
				return "center";
			case 1:
				return "left";
			case 2:
				return "right";
			case 4:
				return "justify";
		}
		return "";
	}

	public static String verticalAlignName(int align)
	{
		switch (align)
		{
			case 0:
				return "middle";
			case 1:
				return "top";
			case 2:
				return "bottom";
		}
		return "";
	}

	//	Parsers

	public static int parseTextAlign(String value)
	{
		// Unknown values give -1, for which textAlignName returns an empty string.
		String text = value.toLowerCase();
		if (text.equals("left"))
			return 1;
		if (text.equals("right"))
			return 2;
		if (text.equals("center"))
			return 0;
		if (text.equals("justify"))
			return 4;
		return -1;
	}

	/**
	 * An unknown value falls back to 0, the same code as middle.
	 */
	public static int parseVerticalAlign(String value)
	{
		String text = value.toLowerCase();
		if (text.equals("top"))
			return 1;
		if (text.equals("middle"))
			return 0;
		if (text.equals("bottom"))
			return 2;
		return 0;
	}

	/**
	 * Matching is exact and case-sensitive; null or an unknown value gives 0, which rulesName
	 * turns into an empty string.
	 */
	public static int parseRules(String value)
	{
		if (value != null)
		{
			if (value.equals("all"))
				return 0b00000101;
			if (value.equals("none"))
				return 0b00000001;
			if (value.equals("cols"))
				return 0b00000010;
			if (value.equals("rows"))
				return 0b00000011;
			if (value.equals("groups"))
				return 0b00000100;
		}
		return 0;
	}

	public static int parseFrame(String value)
	{
		if (value != null)
		{
			if (value.equals("void"))
				return 0b0000000000000000;
			if (value.equals("above"))
				return 0b0000000000000010;
			if (value.equals("below"))
				return 0b0000000000001000;
			if (value.equals("border"))
				return 0b0000000000001111;
			if (value.equals("box"))
				return 0b1111000000001111;
			if (value.equals("lhs"))
				return 0b0000000000000001;
			if (value.equals("rhs"))
				return 0b0000000000000100;
			if (value.equals("hsides"))
				return 0b0000000000001010;
			if (value.equals("vsides"))
				return 0b0000000000000101;
		}
		// Null or an unknown value gives this constant, which frameName has no name for.
		return 0b11110000_11110000_00001111;
	}

	public static double parseLength(String src)
	{
		double length;
		char last;

		// The last character picks the kind: '%' keeps the number, '*' scales it by 0.75, anything
		// else goes to parseAbsoluteLength; an empty string makes charAt throw
		// StringIndexOutOfBoundsException.
		last = src.charAt(src.length() - 1);
		if (last == '%')
		{
			length = OZ.parseNumber(OZ.mid(src, 0, src.length() - 1));
		}
		else if (last == '*')
		{
			length = OZ.parseNumber(OZ.mid(src, 0, src.length() - 1)) * 0.75;
		}
		else
		{
			length = parseAbsoluteLength(src);
		}

		return length;
	}

	public static double parseAbsoluteLength(String src)
	{
		double length;
		String value = OZ.trim(src);

		// Units need at least one character before them; "pt" is kept, "px" and a bare number are
		// taken as pixels at 0.75 point each, and "cm" at 72/2.54 points, so "12px" gives 9.
		if (value.length() > 2 && OZ.compare(value.substring(value.length() - 2, value.length()), "pt") == 0)
		{
			length = OZ.parseDouble(value.substring(0, value.length() - 2));
		}
		else if (value.length() > 2 && OZ.compare(value.substring(value.length() - 2, value.length()), "px") == 0)
		{
			length = OZ.parseDouble(value.substring(0, value.length() - 2)) * 0.75;
		}
		else if (value.length() > 2 && OZ.compare(value.substring(value.length() - 2, value.length()), "cm") == 0)
		{
			length = OZ.parseDouble(value.substring(0, value.length() - 2)) * 28.346456692913385;
		}
		else
		{
			length = OZ.parseDouble(value) * 0.75;
		}

		return length;
	}

	public static int parseLengthType(String value)
	{
		int widthType;

		// Example: "" gives 1, "50%" 3, "2*" 0, "12pt" 2.
		if (value.equals(""))
		{
			widthType = 1;
		}
		else
		{
			if (OZ.substringFrom(value, value.length() - 1).equals("%"))
			{
				widthType = 3;
			}
			else if (OZ.substringFrom(value, value.length() - 1).equals("*"))
			{
				widthType = 0;
			}
			else
			{
				widthType = 2;
			}
		}

		return widthType;
	}

	/* The handlers and the serializer call the parsers and formatters above under these names. */

	public static String formatColor(int color)
	{
		return toColorString(color);
	}

	public static String formatRules(int rules)
	{
		return rulesName(rules);
	}

	public static String formatFrame(int frame)
	{
		return frameName(frame);
	}

	public static String formatAlign(int align)
	{
		return textAlignName(align);
	}

	public static String formatVerticalAlign(int align)
	{
		return verticalAlignName(align);
	}

	/** A text-align value; blocks keep it in their inherited height spec (DivHandler, ParagraphHandler). */
	public static int parseAlign(String value)
	{
		return parseTextAlign(value);
	}

	public static int parseStyle(String value)
	{
		return parseTextAlign(value);
	}

	/** A length in points. */
	public static double parsePoints(String value)
	{
		return parseAbsoluteLength(value);
	}

	/** The number of a length (points, percent or '*' share); parseUnit gives its kind. */
	public static double parseDimension(String value)
	{
		return parseLength(value);
	}

	public static double parseLengthValue(String value)
	{
		return parseLength(value);
	}

	public static int parseUnit(String value)
	{
		return parseLengthType(value);
	}

	public static int parseLengthUnit(String value)
	{
		return parseLengthType(value);
	}
}
