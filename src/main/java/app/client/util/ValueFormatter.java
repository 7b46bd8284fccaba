/*
 * Turns a raw cell value string into display text according to a format string whose prefix picks
 * the method. An empty format, "STRING" or "@" returns the value unchanged. "date_", "D_" and "d_"
 * format dates, "mask_" applies a SpanInfo mask, "@" with a three-character code goes to
 * formatNumeric, and any other format is a DecimalFormatter pattern. formatCellWithFallback
 * reports failures through the errorMarker and exception holders and returns the fallback text
 * instead of throwing. formatByPattern applies the same prefixes to a number, toDateNumber turns
 * date text back into a number, and parseDate tries a fixed list of date patterns on text that is
 * not a plain integer.
 */
package app.client.util;

import collections.BooleanHolder;
import collections.DocumentException;
import collections.OZ;
import collections.ResultHolder;
import oz.util.DateFormatter;
import oz.util.DateTime;
import oz.util.DecimalFormatter;
import app.client.shape.ShapeAttributes;

public class ValueFormatter
{
	/**
	 * Formats the shape's own value, passing getValue() both as the fallback and as the text to
	 * parse.
	 */
	public static String formatCell
	(	ShapeAttributes shapeAttr,
		BooleanHolder errorMarker,
		ResultHolder exception
		)
	{
		return formatCellWithFallback
		(	shapeAttr.getFormat(),
			shapeAttr.getValue(),
			shapeAttr.getValue(),
			shapeAttr.getStyle(),
			shapeAttr.isStretch(),
			errorMarker,
			exception
			);
	}
	
	public static String formatCellWithFallback
	(	String format,
		String fallbackValue,
		String rawValue,
		DaylightRule style,
		boolean keepDecimals,
		BooleanHolder errorMarker,
		ResultHolder exception
		)
	{
		String valueText = fallbackValue;
		
		// Both holders are reset first, so after any return they describe only this call.
		errorMarker.value = false;
		exception.value = null;
		
		// This check comes before the empty test below, so an unformatted value is returned as-is
		// even when it is empty or "null data".
		if(format == null || format.equals("") || format.equals("STRING") || format.equals("@"))
		{
			// as-is
			return valueText;
		}
		
		// With a format, an empty value or the literal "null data" renders as an empty string.
		if(valueText.length() == 0 || valueText.equals("null data"))
		{
			return "";
		}
		
		String formatLower = format.toLowerCase();
		
		try
		{
			// Only the "date_" test uses the lowercased format; "D_", "d_" and "mask_" must match
			// case exactly. The DateFormatter pattern is whatever follows the prefix.
			if(formatLower.indexOf("date_") == 0)
			{
				// date & time
				String pattern = format.substring(5);
				String dateText = rawValue;
				DateFormatter formatter = new DateFormatter();

				formatter.initialize(style);
				
				// Text found in DateTime's shared table is formatted from the stored Long and
				// returned at once, before any parsing.
				if(DateTime.getTable().containsKey(dateText))
				{
					formatter.setState(new DateTime(((Long)DateTime.getTable().get(dateText)).longValue()));
					
					valueText = formatter.format(pattern);
					
					return valueText;
				}
				
				DateTime dt;
				
				try // fast track for all-in-one integer
				{
					// An integer is used as the DateTime value directly; non-integer text falls
					// back to parseDate.
					long timeValue = OZ.parseLong(dateText);
						
					dt = new DateTime(timeValue);
				}
				catch(NumberFormatException nfe)
				{
					// date & time - parse with the known patterns otherwise
					dt = parseDate(dateText, style);
				}
				
				// A date that cannot be parsed marks an error without an exception object and
				// keeps the fallback text.
				if(dt == null)
				{
					errorMarker.value = true;
					exception.value = null;
					
					valueText = fallbackValue;
				}
				else
				{
					formatter.setState(dt);
					
					valueText = formatter.format(pattern);
				}
			}
			else if(format.indexOf("D_") == 0)
			{
				// date & time
				// assume whole number of seconds (long integer)
				String pattern = format.substring(2);
				long timeValue;
				String dateText = rawValue;
				DateFormatter formatter = new DateFormatter();

				formatter.initialize(style);
				
				if(DateTime.getTable().containsKey(dateText))
				{
					formatter.setState(new DateTime(((Long)DateTime.getTable().get(dateText)).longValue()));
					
					valueText = formatter.format(pattern);
					
					return valueText;
				}
				
				try
				{
					// An integer is taken as seconds. Text that is not an integer is tried with
					// parseDate, and that result is used without scaling.
					timeValue = OZ.parseLong(dateText);
				}
				catch(NumberFormatException nfe)
				{
					// date & time - parse with the known patterns otherwise
					DateTime dt = parseDate(dateText, style);
					
					if(dt != null)
					{
						formatter.setState(dt);
					
						valueText = formatter.format(pattern);
						
						return valueText;
					}

					errorMarker.value = true;
					exception.value = null;
						
					valueText = fallbackValue;
					
					return valueText;
				}
				
				// Seconds are multiplied by 1000, so 90 becomes DateTime(90000).
				formatter.setState(new DateTime(timeValue * 1000));
				
				valueText = formatter.format(pattern);
			}
			else if(format.indexOf("d_") == 0)
			{
				// date & time
				// assume whole number (long integer)
				String pattern = format.substring(2);
				long timeValue;
				String dateText = rawValue;
				DateFormatter formatter = new DateFormatter();

				formatter.initialize(style);

				if(DateTime.getTable().containsKey(dateText))
				{
					formatter.setState(new DateTime(((Long)DateTime.getTable().get(dateText)).longValue()));
					
					valueText = formatter.format(pattern);
					
					return valueText;
				}
				
				try
				{
					// Same as "D_", except the integer is passed to DateTime unscaled.
					timeValue = OZ.parseLong(dateText);
				}
				catch(NumberFormatException nfe)
				{
					// date & time - parse with the known patterns otherwise
					DateTime dt = parseDate(dateText, style);

					if(dt != null)
					{
						formatter.setState(dt);

						valueText = formatter.format(pattern);

						return valueText;
					}

					errorMarker.value = true;
					exception.value = null;
						
					valueText = fallbackValue;

					return valueText;
				}
				
				formatter.setState(new DateTime(timeValue));
				
				valueText = formatter.format(pattern);
			}
			else if(format.indexOf("mask_") == 0)
			{
				String code = format.substring(5);
				SpanInfo span = new SpanInfo();
				
				// A mask code that SpanInfo cannot parse marks an error and keeps the fallback;
				// otherwise rawValue is formatted by the mask.
				if(false == span.parse(code))
				{
					errorMarker.value = true;
					exception.value = null;
						
					valueText = fallbackValue;
				}
				else
				{
					valueText = span.format(rawValue);
				}
			}
			else
			{
				double d = 0;
				String valueText2;

				try
				{
					d = Double.parseDouble(rawValue);
				}
				catch(NumberFormatException e)
				{
					// Double.parseDouble reports text with several decimal points with this
					// message. Such text is cut back at its last point until only the first point
					// remains, so "1.2.3" becomes "1.2" and parses as 1.2. Any other parse failure
					// is rethrown to the outer catch, which stores it in exception.
					if("multiple points".equals(e.getMessage()))
					{
						// keep only the first decimal point
						valueText2 = rawValue;

						int index1 = valueText2.indexOf(".");
						for(int index2 = valueText2.lastIndexOf("."); index1 != index2; index2 = valueText2.lastIndexOf("."))
							valueText2 = valueText2.substring(0, index2);

						d = Double.parseDouble(valueText2);
					}
					else
					{
						throw e; // for catch(Throwable t) {...}
					}
				}

				// Three code characters are taken with OZ.slice; if that does not yield exactly
				// three, the result is an empty string with no error mark. The text from index 5
				// on is the pattern for formatNumeric.
				if(format.indexOf("@") == 0)
				{
					// three-character numeric format code
					String code = OZ.slice(format, 1, 3);
					if(code.length() != 3)
					{
						return "";
					}
					
					valueText = formatNumeric(code, format.substring(5), d);
				}
				else
				{
					DecimalFormatter formatter = new DecimalFormatter();
					
					try
					{
						// keepDecimals comes from isStretch() in formatCell. A rejected pattern
						// marks an error but leaves exception null, unlike failures caught by the
						// outer handler.
						formatter.applyPatternWithFlag(format, keepDecimals);
					}
					catch(Throwable t)
					{
						DocumentException.printStackTrace_Debug(t);
						
						errorMarker.value = true;
						exception.value = null;
						
						return fallbackValue;
					}
					
					valueText = formatter.format(d);
				}
			}
		}
		catch(Throwable t)
		{
			// Any other Throwable, including the rethrown parse failure, marks an error, stores
			// the Throwable and returns the fallback text.
			DocumentException.printStackTrace_Debug(t);
			
			errorMarker.value = true;
			exception.value = t;
			valueText = fallbackValue;
		}
		
		return valueText;
	}
	
	/**
	 * Formats a number with the same prefixes as formatCellWithFallback, but with no error
	 * holders, so failures propagate to the caller. The "date_" test here is case-sensitive.
	 */
	public static String formatByPattern(String pattern, double value, DaylightRule ownerStyle)
	{
		if(pattern.indexOf("date_") == 0)
		{
			// date & time
			String pattern2 = pattern.substring(5);

			DateTime dt = new DateTime((long)value);
			DateFormatter formatter = new DateFormatter();

			formatter.initialize(ownerStyle);
			formatter.setState(dt);

			return formatter.format(pattern2);
		}
		else if(pattern.indexOf("D_") == 0)
		{
			// date & time
			// assume whole number of seconds (long integer)
			String pattern2 = pattern.substring(2);

			// The cast happens before the multiply, so fractional seconds are dropped: 1.9 becomes
			// 1 and then 1000.
			DateTime dt = new DateTime((long)value * 1000);
			DateFormatter formatter = new DateFormatter();

			formatter.initialize(ownerStyle);
			formatter.setState(dt);

			return formatter.format(pattern2);
		}
		else if(pattern.indexOf("d_") == 0)
		{
			// date & time
			// assume whole number (long integer)
			String pattern2 = pattern.substring(2);

			DateTime dt = new DateTime((long)value);
			DateFormatter formatter = new DateFormatter();

			formatter.initialize(ownerStyle);
			formatter.setState(dt);

			return formatter.format(pattern2);
		}
		else if(pattern.indexOf("@") == 0)
		{
			// three-character numeric format code
			String code = OZ.slice(pattern, 1, 3);

			if(code.length() != 3)
			{
				return "";
			}

			return formatNumeric(code, pattern.substring(5), value);
		}

		DecimalFormatter formatter = new DecimalFormatter();
			
		formatter.applyPattern(pattern);

		return formatter.format(value);
	}
	
	/**
	 * Parses date text with the pattern after the prefix and returns the DateTime's getTime2
	 * value, divided by 1000 for "D_". Unknown prefixes and failed parses give NaN.
	 */
	public static double toDateNumber(String pattern, String fallbackValue, DaylightRule ownerStyle)
	{
		// if success, returns corresponding dateNumber
		// else returns NaN
	
		ResultHolder exception = new ResultHolder(null);
		
		if(pattern.indexOf("date_") == 0)
		{
			String pattern2 = pattern.substring(5);
			
			// The holder is seeded with a DateTime for parse to fill; the code treats a null left
			// in it afterwards as a failed parse.
			exception.value = new DateTime();
			
			DateFormatter formatter = new DateFormatter();

			formatter.initialize(ownerStyle);
			formatter.parse(exception, fallbackValue, pattern2);
			
			if(exception.value != null)
			{
				DateTime dt = (DateTime)exception.value;
				
				return dt.getTime2();
			}
		}
		else if(pattern.indexOf("D_") == 0)
		{
			// date & time
			// assume whole number of seconds (long integer)
			String pattern2 = pattern.substring(2);

			exception.value = new DateTime();
			
			DateFormatter formatter = new DateFormatter();

			formatter.initialize(ownerStyle);
			formatter.parse(exception, fallbackValue, pattern2);
			
			if(exception.value != null)
			{
				DateTime dt = (DateTime)exception.value;
				
				return dt.getTime2() / 1000;
			}
		}
		else if(pattern.indexOf("d_") == 0)
		{
			// date & time
			// assume whole number (long integer)
			String pattern2 = pattern.substring(2);

			exception.value = new DateTime();
			
			DateFormatter formatter = new DateFormatter();
	
			formatter.initialize(ownerStyle);
			formatter.parse(exception, fallbackValue, pattern2);
			
			if(exception.value != null)
			{
				DateTime dt = (DateTime)exception.value;
				
				return dt.getTime2();
			}
		}
		
		return Double.NaN;
	}
	
	/**
	 * Formats an already known time in milliseconds for "date_" formats. A zero millis value, or
	 * any other format, falls back to formatCell on the shape's value.
	 */
	public static String formatDateCell
	(	ShapeAttributes shapeAttr,
		long millis,
		BooleanHolder errorMarker,
		ResultHolder exception
		)
	{
		errorMarker.value = false;

		if(millis == 0)
		{
			return formatCell(shapeAttr, errorMarker, exception);
		}

		String format = shapeAttr.getFormat();

		if(format != null && format.toLowerCase().indexOf("date_") == 0)
		{
			// date & time
			try
			{
				String pattern = format.substring(5);
			
				DateTime dt = new DateTime(millis);
				DateFormatter formatter = new DateFormatter();

				formatter.initialize(shapeAttr.getStyle());
				formatter.setState(dt);
				
				return formatter.format(pattern);
			}
			catch (DocumentException e)
			{
				// Only DocumentException is caught here; the shape's raw value is returned with
				// the exception stored.
				errorMarker.value = true;
				exception.value = e;
				
				return shapeAttr.getValue();
			}
		}
		else
		{
			return formatCell(shapeAttr, errorMarker, exception);
		}
	}

	/**
	 * format is a three-character code: '1', then a family digit, then a variant digit. Codes that
	 * match no branch, and "111" with a non-zero value, fall through to plain formatting with
	 * forPattern, or with "#,###.###" when forPattern is empty.
	 */
	public static String formatNumeric(String format, String forPattern, double value)
	{
		// format 
		if(format.charAt(0) == '1')
		{
			if(format.charAt(1) == '1')
			{
				if(format.charAt(2) == '1')
				{
					// Code "111" shows zero as an empty string.
					if(value == 0.)
					{
						return "";
					} 
				}
			} 
			else if(format.charAt(1) == '2')
			{
				if(format.charAt(2) == '1' || format.charAt(2) == '2')
				{
					DecimalFormatter formatter = new DecimalFormatter();
			
					formatter.applyPattern(forPattern);

					double dvalue = Math.abs(value);
					// Variant '1' passes -1 and variant '2' passes 0 to formatWithSuffix.
					int highestRowNum = (format.charAt(2) == '2'? 0: -1);

					/**
					**
					**	K: 10^3
					**	M: 10^6
					**	G: 10^9
					**	T: 10^12
					**	P: 10^15
					**	E: 10^18
					**	Z: 10^21
					**	Y: 10^24
					**
					*/

					if(dvalue >= 1.e24)
					{
						// Thresholds use the absolute value, but the signed value is divided, so
						// negatives keep their sign. For example, 1234567 is at least 1e6 and
						// becomes 1.234567 formatted with "M".
						return formatter.formatWithSuffix(value / 1.e24, "Y", highestRowNum).toString();
					}
					else if(dvalue >= 1.e21)
					{
						return formatter.formatWithSuffix(value / 1.e21, "Z", highestRowNum).toString();
					}
					else if(dvalue >= 1.e18)
					{
						return formatter.formatWithSuffix(value / 1.e18, "E", highestRowNum).toString();
					}
					else if(dvalue >= 1.e15)
					{
						return formatter.formatWithSuffix(value / 1.e15, "P", highestRowNum).toString();
					}
					else if(dvalue >= 1.e12)
					{
						return formatter.formatWithSuffix(value / 1.e12, "T", highestRowNum).toString();
					}
					else if(dvalue >= 1.e9)
					{
						return formatter.formatWithSuffix(value / 1.e9, "G", highestRowNum).toString();
					}
					else if(dvalue >= 1.e6)
					{
						return formatter.formatWithSuffix(value / 1.e6, "M", highestRowNum).toString();
					}
					else if(dvalue >= 1e3)
					{
						return formatter.formatWithSuffix(value / 1e3, "K", highestRowNum).toString();
					}
					else
					{
						return formatter.format(value);
					}
				}
			}
			else if(format.charAt(1) == '3') 
			{
				if(format.charAt(2) == '1' || format.charAt(2) == '2')
				{
					DecimalFormatter formatter = new DecimalFormatter();
			
					formatter.applyPattern(forPattern);

					double dvalue = Math.abs(value);
					int highestRowNum = (format.charAt(2) == '2'? 0: -1);

					/**
					**
					**	만: 10^4
					**	억: 10^8
					**	조: 10^12
					**	경: 10^16
					**	해: 10^20
					**	자: 10^24
					**
					*/

					if(dvalue >= 1.e24)
					{
						// Same scheme in steps of 10^4: the largest power from 10^24 down to 10^4
						// that does not exceed the magnitude picks the divisor and its suffix. For
						// example, 50000 becomes 5 with the 10^4 suffix.
						return formatter.formatWithSuffix(value / 1.e24, "\uC790", highestRowNum).toString();
					}
					else if(dvalue >= 1.e20)
					{
						return formatter.formatWithSuffix(value / 1.e20, "\uD574", highestRowNum).toString();
					}
					else if(dvalue >= 1.e16)
					{
						return formatter.formatWithSuffix(value / 1.e16, "\uACBD", highestRowNum).toString();
					}
					else if(dvalue >= 1.e12)
					{
						return formatter.formatWithSuffix(value / 1.e12, "\uC870", highestRowNum).toString();
					}
					else if(dvalue >= 1.e8)
					{
						return formatter.formatWithSuffix(value / 1.e8, "\uC5B5", highestRowNum).toString();
					}
					else if(dvalue >= 1.e4)
					{
						return formatter.formatWithSuffix(value / 1.e4, "\uB9CC", highestRowNum).toString();
					}
					else
					{
						return formatter.format(value);
					}
				}
			}
			else if(format.charAt(1) == '4')
			{
				if(format.charAt(2) == '1')
				{
					// Code "141" ignores forPattern and formats through OZ.formatDouble.
					return OZ.formatDouble(Double.valueOf(value));
				}
			}
			else if(format.charAt(1) == '5') 
			{
				if(format.charAt(2) == '1' || format.charAt(2) == '2')
				{
					DecimalFormatter formatter = new DecimalFormatter();
			
					formatter.applyPattern(forPattern);

					double dvalue = Math.abs(value);
					int highestRowNum = (format.charAt(2) == '2'? 0: -1);

					/**
					**
					**	1K 1024 (1<<10)
					**	1M 1048576 (1<<20)
					**	1G 1073741824 (1<<30)
					**	1T 1099511627776 (1<<40)
					**	1P 1125899906842624 (1<<50)
					**	1E 1152921504606846976 (1<<60)
					**	1Z 1180591620717411303424 (1<<70)
					**	1Y 1208925819614629174706176 (1<<80)
					**
					**	K: KILO
					**	M: MEGA
					**	G: GIGA
					**	T: TERA
					**	P: PETA
					**	E: EXA
					**	Z: ZETTA
					**	Y: YOTTA
					**	
					*/

					if(dvalue >= 1.2089258196146292e24)
					{
						// Binary steps of 1024; for example, 2048 is at least 1024 and becomes 2
						// with "KB".
						return formatter.formatWithSuffix(value / 1.2089258196146292e24, "YB", highestRowNum);
					}
					else if(dvalue >= 1.180591620717411303424e21)
					{
						return formatter.formatWithSuffix(value / 1.180591620717411303424e21, "ZB", highestRowNum);
					}
					else if(dvalue >= 1.152921504606847e18)
					{
						return formatter.formatWithSuffix(value / 1.152921504606847e18, "EB", highestRowNum);
					}
					else if(dvalue >= 1.125899906842624e15)
					{
						return formatter.formatWithSuffix(value / 1.125899906842624e15, "PB", highestRowNum);
					}
					else if(dvalue >= 1.099511627776e12)
					{
						return formatter.formatWithSuffix(value / 1.099511627776e12, "TB", highestRowNum);
					}
					else if(dvalue >= 1.073741824e9)
					{
						return formatter.formatWithSuffix(value / 1.073741824e9, "GB", highestRowNum);
					}
					else if(dvalue >= 1.048576e6)
					{
						return formatter.formatWithSuffix(value / 1.048576e6, "MB", highestRowNum);
					}
					else if(dvalue >= 1.024e3)
					{
						return formatter.formatWithSuffix(value / 1.024e3, "KB", highestRowNum);
					}
					else
					{
						// Values under 1024 always get "B" and -1, whatever the variant digit.
						return formatter.formatWithSuffix(value, "B", -1);
					}
				}
			}
		}
		
		/*******************************************************
		**	default: format with forPattern
		********************************************************/
	
		if(forPattern.length() == 0)
		{
			forPattern = "#,###.###";
		}
		
		DecimalFormatter formatter = new DecimalFormatter();
		
		formatter.applyPattern(forPattern);

		return formatter.format(value);
	}
	
	/* date & time
	**
	**	supported patterns:
	**		"yyyy-MM-dd HH:mm:ss:SSS",
	**		"yyyy-MM-dd HH:mm:ss.SSS",
	**		"yyyy-MM-dd HH:mm:ss.S",
	**		"yyyy-MM-dd HH:mm:ss",
	**		"yyyy-MM-dd HH:mm",
	**		"yyyy-MM-dd",
	**		"MM/dd/yyyy",
	**		"yyyy/MM/dd",
	**		"HH:mm:ss"
	*/
	public static DateTime parseDate(String dateText, DaylightRule style)
	{
		// Tries fixed patterns in order and returns the first one that fills the holder. Text
		// whose first space is not its first character, and which has a colon after that space, is
		// tried only with date-time patterns. Other text is tried with date-only patterns, then
		// with "HH:mm:ss" if it has a colon after its first character.
		DateFormatter formatter = new DateFormatter();
		ResultHolder exception = new ResultHolder(null);
		
		formatter.initialize(style);
		
		int dateTimeTokenIdx = dateText.indexOf(' ');
		
		if(dateTimeTokenIdx > 0 && dateText.indexOf(':', dateTimeTokenIdx) > 0)
		{
			try
			{
				// A failed attempt may leave null in the holder, so each attempt seeds a fresh
				// DateTime first. Throwables from an attempt are ignored and the next pattern is
				// tried.
				if(null == exception.value)
				{
					exception.value = new DateTime();
				}
				
				// Colon-separated milliseconds are tried before the dotted forms, and three-digit
				// milliseconds before the single-digit form.
				formatter.parse(exception, dateText, "yyyy-MM-dd HH:mm:ss:SSS");
				
				if(null != exception.value)
				{
					return (DateTime)exception.value;
				}
			}
			catch (Throwable t) {}

			try
			{
				if(null == exception.value)
				{
					exception.value = new DateTime();
				}
				
				formatter.parse(exception, dateText, "yyyy-MM-dd HH:mm:ss.SSS");
				
				if(null != exception.value)
				{
					return (DateTime)exception.value;
				}
			}
			catch (Throwable t) {}
			
			try
			{
				if(null == exception.value)
				{
					exception.value = new DateTime();
				}
			
				formatter.parse(exception, dateText, "yyyy-MM-dd HH:mm:ss.S");
				
				if(null != exception.value)
				{
					return (DateTime)exception.value;
				}
			}
			catch (Throwable t) {}
			
			try
			{
				if(null == exception.value)
				{
					exception.value = new DateTime();
				}
			
				formatter.parse(exception, dateText, "yyyy-MM-dd HH:mm:ss");
				
				if(null != exception.value)
				{
					return (DateTime)exception.value;
				}
			}
			catch (Throwable t) {}
			
			try
			{
				if(null == exception.value)
				{
					exception.value = new DateTime();
				}
			
				formatter.parse(exception, dateText, "yyyy-MM-dd HH:mm");
				
				if(null != exception.value)
				{
					return (DateTime)exception.value;
				}
			}
			catch (Throwable t) {}
		}
		else
		{
			try
			{
				if(null == exception.value)
				{
					exception.value = new DateTime();
				}
			
				formatter.parse(exception, dateText, "yyyy-MM-dd");
				
				if(null != exception.value)
				{
					return (DateTime)exception.value;
				}
			}
			catch (Throwable t) {}
			
			try
			{
				if(null == exception.value)
				{
					exception.value = new DateTime();
				}
			
				formatter.parse(exception, dateText, "MM/dd/yyyy");
				
				if(null != exception.value)
				{
					return (DateTime)exception.value;
				}
			}
			catch (Throwable t) {}
			
			try
			{
				if(null == exception.value)
				{
					exception.value = new DateTime();
				}
			
				formatter.parse(exception, dateText, "yyyy/MM/dd");
				
				if(null != exception.value)
				{
					return (DateTime)exception.value;
				}
			}
			catch (Throwable t) {}
			
			if(dateText.indexOf(':') > 0)
			{
				try
				{
					if(null == exception.value)
					{
						exception.value = new DateTime();
					}
				
					formatter.parse(exception, dateText, "HH:mm:ss");
					
					if(null != exception.value)
					{
						return (DateTime)exception.value;
					}
				}
				catch (Throwable t) {}
			}
		}
		
		// After the last attempt, the holder's content is returned; callers treat null as no
		// match.
		return (DateTime)exception.value;
	}
}
