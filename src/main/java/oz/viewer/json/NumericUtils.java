package oz.viewer.json;

import collections.IntHolder;
import oz.viewer.error.ReportableException;

/**
 * Number text helpers of the viewer's settings and writers: parsing parameter values and
 * formatting numbers for generated markup.
 */
public class NumericUtils
{
	/** -1 for text that is no number, 1 for an integer, 2 for a decimal number. */
	public static int classify(String s)
	{
		s = s == null ? "" : s.trim();
		if (s.length() == 0)
			return -1;
		try {
			Integer.parseInt(s);
			return 1;
		} catch (NumberFormatException e) {
		}
		try {
			Double.parseDouble(s);
			return 2;
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/** Parses an integer parameter; text that is no integer is reported as a ReportableException. */
	public static int parseChecked(String s)
	{
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			throw new ReportableException(e, "invalid number: " + s);
		}
	}

	public static int parseInt(String s)
	{
		return Integer.parseInt(s.trim());
	}

	/** "true"/"yes"/"1" and "false"/"no"/"0" in any case; anything else gives def. */
	public static boolean parseBoolean(String s, boolean def)
	{
		if (s == null)
			return def;
		s = s.trim();
		if (s.equalsIgnoreCase("true") || s.equalsIgnoreCase("yes") || s.equals("1"))
			return true;
		if (s.equalsIgnoreCase("false") || s.equalsIgnoreCase("no") || s.equals("0"))
			return false;
		return def;
	}

	/**
	 * Parses a decimal number or a "#RRGGBB" / "0x" hex code. On failure ok.value becomes 0 and
	 * the result is 0; on success ok is left as the caller set it.
	 */
	public static int parseColorCode(String s, IntHolder ok)
	{
		String t = s == null ? "" : s.trim();
		try {
			if (t.startsWith("#"))
				return (int) Long.parseLong(t.substring(1), 16);
			if (t.startsWith("0x") || t.startsWith("0X"))
				return (int) Long.parseLong(t.substring(2), 16);
			return Integer.parseInt(t);
		} catch (NumberFormatException e) {
			ok.value = 0;
			return 0;
		}
	}

	public static String intToString(int v)
	{
		return Integer.toString(v);
	}

	public static String formatInt(int v)
	{
		return Integer.toString(v);
	}

	public static String toText(int v)
	{
		return Integer.toString(v);
	}

	/** The value rounded to a whole number, e.g. 2.6 gives "3". */
	public static String doubleToIntString(double v)
	{
		return Long.toString(Math.round(v));
	}

	/** Shortest text of the value, without a trailing ".0" for whole numbers. */
	public static String doubleToString(double v)
	{
		if (v == Math.rint(v) && !Double.isInfinite(v) && Math.abs(v) < 1e15)
			return Long.toString((long) v);
		return Double.toString(v);
	}

	public static String floatToString(float v)
	{
		if (v == Math.rint(v) && !Float.isInfinite(v) && Math.abs(v) < 1e9f)
			return Long.toString((long) v);
		return Float.toString(v);
	}

	/** The text with a trailing suffix (such as a unit " pt" or " %") taken off. */
	public static String substringAfter(String text, String suffix)
	{
		if (text != null && suffix != null && suffix.length() > 0 && text.endsWith(suffix))
			return text.substring(0, text.length() - suffix.length());
		return text;
	}
}
