/*
 * Formats doubles as text from a pattern of up to three semicolon-separated sections for positive,
 * negative and zero values, optionally preceded by ceil_, floor_, thousand/x/ and decimal/x/
 * modifiers. applyPattern resets every setting, then parses each section into prefix, suffix,
 * digit limits, multiplier and a flag that hides the digits. format copies the matching sign's
 * limits into the current* fields, has digitList produce the digits and calls appendDigits, which
 * reads those fields and digitList. That state lives on the instance, so appendDigits is only
 * meaningful after formatDecimal has run for the value, and concurrent calls overwrite each
 * other's settings.
 */
package oz.util;

import collections.DocumentException;
import collections.OZ;
import app.client.shape.FormatUtil;

public class DecimalFormatter {

	/**
	 * When true, appendDigits writes the decimal separator even with no fraction digits.
	 */
	private boolean alwaysShowDecimal;

	private boolean useGrouping;

	/**
	 * Digits per group: the count of placeholders after the last ',' in the positive section, or 3
	 * when that count is 0; "#,#0" gives 2.
	 */
	private int groupingSize;

	/**
	 * The current* limits are working copies that format fills from the positive, negative or zero
	 * set on each call and appendDigits reads.
	 */
	private int currentMaxFractionDigits;

	private int currentMinFractionDigits;

	private int currentMaxIntegerDigits;

	private int currentMinIntegerDigits;

	private int currentMultiplier;

	/**
	 * Limits and multiplier for values above zero; the negative* and zero* groups mirror them for
	 * values below and equal to zero.
	 */
	private int positiveMaxFractionDigits;

	private int positiveMinFractionDigits;

	private int positiveMaxIntegerDigits;

	private int positiveMinIntegerDigits;

	private int positiveMultiplier;

	private int negativeMaxFractionDigits;

	private int negativeMinFractionDigits;

	private int negativeMaxIntegerDigits;

	private int negativeMinIntegerDigits;

	private int negativeMultiplier;

	private int zeroMaxFractionDigits;

	private int zeroMinFractionDigits;

	private int zeroMaxIntegerDigits;

	private int zeroMinIntegerDigits;

	private int zeroMultiplier;

	private boolean useExponentNotation;

	private int exponentDigits;

	private boolean showExponentSign;

	/**
	 * Digits of the value being formatted, with exponent marking where the decimal point falls;
	 * rebuilt by reset and refilled by formatDecimal on each format call.
	 */
	private DigitList digitList;

	private String nanSymbol;

	private String infinitySymbol;

	private String negativePrefix;

	private String negativeSuffix;

	private String positivePrefix;

	private String positiveSuffix;

	private int positiveScaleExponent;

	private int negativeScaleExponent;

	/**
	 * 0 by default, 1 after a ceil_ modifier and -1 after floor_; passed to formatDecimal by
	 * format.
	 */
	private int roundingMode;

	private String zeroPrefix;

	private String zeroSuffix;

	/**
	 * Empty until a thousand/ modifier sets it or appendDigits fills it from FormatUtil; each
	 * applyPattern empties it again.
	 */
	private String groupingSeparator;

	private String decimalSeparator;

	/**
	 * When true, format writes only this sign's prefix and suffix and skips appendDigits; the
	 * pattern clears it when the section has integer placeholders.
	 */
	private boolean positivePatternFormatted;

	private boolean negativePatternFormatted;

	private boolean zeroPatternFormatted;

	/**
	 * Default: grouping by three, at least one integer digit, up to three fraction digits, and "-"
	 * before negatives.
	 */
	public DecimalFormatter()
	{
		applyPattern("#,##0.###;-#,##0.###");
	}

	/**
	 * Restores all settings to defaults, including a fresh digitList, before applyPattern parses
	 * over them.
	 */
	void reset()
	{
		alwaysShowDecimal = false;
		useGrouping = true;
		groupingSize = 3;
		currentMaxFractionDigits = 3;
		currentMinFractionDigits = 0;
		currentMaxIntegerDigits = 40;
		currentMinIntegerDigits = 1;
		currentMultiplier = 1;
		positiveMaxFractionDigits = currentMaxFractionDigits;
		positiveMinFractionDigits = currentMinFractionDigits;
		positiveMaxIntegerDigits = currentMaxIntegerDigits;
		positiveMinIntegerDigits = currentMinIntegerDigits;
		positiveMultiplier = currentMultiplier;
		negativeMaxFractionDigits = currentMaxFractionDigits;
		negativeMinFractionDigits = currentMinFractionDigits;
		negativeMaxIntegerDigits = currentMaxIntegerDigits;
		negativeMinIntegerDigits = currentMinIntegerDigits;
		negativeMultiplier = currentMultiplier;
		zeroMaxFractionDigits = currentMaxFractionDigits;
		zeroMinFractionDigits = currentMinFractionDigits;
		zeroMaxIntegerDigits = currentMaxIntegerDigits;
		zeroMinIntegerDigits = currentMinIntegerDigits;
		zeroMultiplier = currentMultiplier;
		useExponentNotation = false;
		exponentDigits = 0;
		showExponentSign = false;
		infinitySymbol = "\u221E";
		nanSymbol = "NaN";
		negativePrefix = "-";
		negativeSuffix = "";
		positivePrefix = "";
		positiveSuffix = "";
		zeroPrefix = "";
		zeroSuffix = "";
		positiveScaleExponent = 0;
		negativeScaleExponent = 0;
		digitList = new DigitList();
		roundingMode = 0;
		groupingSeparator = "";
		decimalSeparator = "";
		positivePatternFormatted = true;
		negativePatternFormatted = true;
		zeroPatternFormatted = true;
	}

	public boolean applyPattern(String s)
	{
		return applyPattern(s, false);
	}

	/**
	 * forceNegative makes negatives carry a '-' even when their section has the same affixes as
	 * the positive one.
	 */
	public boolean applyPatternWithFlag(String pattern, boolean forceNegative)
	{
		return applyPattern(pattern, forceNegative);
	}

	/**
	 * Returns false when a '#' follows a '0' in an integer part, leaving the settings parsed up to
	 * that point; otherwise true.
	 */
	public boolean applyPattern(String pattern, boolean forceNegative)
	{
		reset();
		roundingMode = 0;
		groupingSeparator = "";
		decimalSeparator = "";
		byte modifier;
		// Strips leading modifiers in any order until none matches; thousand/ and decimal/ take
		// the one character after the slash and skip one more, so "thousand/./decimal/,/#,##0.00"
		// sets '.' and ',' as output separators and leaves "#,##0.00", whose ',' and '.' still
		// mark grouping and decimal places.
		do
		{
			modifier = 0;
			if(pattern.indexOf("ceil_") == 0)
			{
				roundingMode = 1;
				modifier = 1;
				pattern = pattern.substring(5);
			} else
			if(pattern.indexOf("floor_") == 0)
			{
				roundingMode = -1;
				modifier = -1;
				pattern = pattern.substring(6);
			} else
			if(pattern.indexOf("thousand/") == 0)
			{
				groupingSeparator = pattern.substring(9, 10);
				modifier = 3;
				pattern = pattern.substring(11);
			} else
			if(pattern.indexOf("decimal/") == 0)
			{
				decimalSeparator = pattern.substring(8, 9);
				modifier = 2;
				pattern = pattern.substring(10);
			}
		} while(modifier != 0);
		int i = 0;
		int inQuote;
		// positiveEnd and negativeEnd keep the index just past each section, after its ';' when
		// there is one, for the emptiness tests below.
		int negativeEnd = inQuote = i = i = 0;
		int positiveEnd = 0;
		boolean negativeDone = false;
		// sections: positive, negative, zero
		for(byte part = 2; part >= 0 && i < pattern.length();)
		{
			int scaleExponent = 0;
			StringBuffer prefix = new StringBuffer("");
			StringBuffer suffix = new StringBuffer("");
			// Counters held as chars: intDigits counts every integer placeholder, minIntDigits
			// only the '0's, groupCount the placeholders since the last ','.
			char intDigits = '\0';
			char minIntDigits = '\0';
			char fracDigits = '\0';
			char minFracDigits = '\0';
			int multiplier = 1;
			boolean groupingSeen = false;
			boolean pastInteger = false;
			char groupCount = '\0';
			char zeroDigit = '0';
			char groupingChar = ',';
			char decimalChar = '.';
			char percentChar = '%';
			char perMillChar = '\u2030';
			char digitChar = '#';
			char separatorChar = ';';
			char fullWidthPercentChar = '\uFF05';
			boolean hasSeparator = false;
			for(; i < pattern.length(); i++)
			{
				char ch = pattern.charAt(i);
				// Quoted text is literal: before any integer digit it joins the prefix, after one
				// the suffix.
				if(inQuote != 0)
				{
					if(ch == '\'')
					{
						inQuote = 0;
					} else
					if(intDigits <= 0)
						prefix.append(OZ.substring(pattern, i, 1));
					else
						suffix.append(OZ.substring(pattern, i, 1));
				} else
				if(ch == '\'')
					inQuote = 1;
				else
				if(ch == separatorChar)
				{
					// The separator is consumed so the next section starts after it.
					i++;
					hasSeparator = true;
					break;
				} else
				if(!pastInteger)
				{
					if(ch == digitChar)
					{
						intDigits++;
						// A '#' after a '0' in the integer part, as in "0#", rejects the pattern.
						if(minIntDigits > 0)
							return false;
						scaleExponent = 0;
						if(groupingSeen)
							groupCount++;
					} else
					if(ch == zeroDigit)
					{
						minIntDigits++;
						intDigits++;
						scaleExponent = 0;
						if(groupingSeen)
							groupCount++;
					} else
					if(ch == groupingChar)
					{
						scaleExponent = 0;
						groupingSeen = true;
						groupCount = '\0';
					} else
					if(ch == decimalChar)
					{
						if(pastInteger)
							return false;
						pastInteger = true;
						scaleExponent = 0;
					} else
					if(intDigits > 0)
					{
						// The first other character after integer digits ends the integer part and
						// starts the suffix; '%' and full-width '%' both go in as plain '%' with
						// multiplier 100, the per-mille sign with 1000.
						if(pastInteger)
							return false;
						pastInteger = true;
						if(ch == percentChar || ch == fullWidthPercentChar)
						{
							suffix.append("%");
							multiplier = 100;
						} else
						if(ch == perMillChar)
						{
							suffix.append("\u2030");
							multiplier = 1000;
						} else
						{
							suffix.append(OZ.substring(pattern, i, 1));
						}
					} else
					{
						// Anything before the first digit is prefix text.
						prefix.append(OZ.substring(pattern, i, 1));
					}
				} else
				if(ch == digitChar)
					fracDigits++;
				else
				if(ch == zeroDigit)
				{
					minFracDigits++;
					fracDigits++;
				} else
				if(ch == percentChar || ch == fullWidthPercentChar)
				{
					suffix.append("%");
					multiplier = 100;
				} else
				if(ch == perMillChar)
				{
					suffix.append("\u2030");
					multiplier = 1000;
				} else
				{
					suffix.append(OZ.substring(pattern, i, 1));
				}
			}

			// The positive section also serves as the negative and zero settings until later
			// sections replace them; every section's integer maximum is 127.
			if(part == 2)
			{
				positiveScaleExponent = scaleExponent;
				negativeScaleExponent = scaleExponent;
				positivePrefix = prefix.toString();
				positiveSuffix = suffix.toString();
				negativePrefix = positivePrefix;
				negativeSuffix = positiveSuffix;
				zeroPrefix = positivePrefix;
				zeroSuffix = positiveSuffix;
				setPositiveMaxIntegerDigits(127);
				setPositiveMinIntegerDigits(minIntDigits);
				setPositiveMaxFractionDigits(fracDigits);
				setPositiveMinFractionDigits(minFracDigits);
				positiveMultiplier = multiplier;
				setNegativeMaxIntegerDigits(127);
				setNegativeMinIntegerDigits(minIntDigits);
				setNegativeMaxFractionDigits(fracDigits);
				setNegativeMinFractionDigits(minFracDigits);
				negativeMultiplier = multiplier;
				setZeroMaxIntegerDigits(127);
				setZeroMinIntegerDigits(minIntDigits);
				setZeroMaxFractionDigits(fracDigits);
				setZeroMinFractionDigits(minFracDigits);
				zeroMultiplier = multiplier;
				positiveEnd = i;
				// i == 1 with a separator means the pattern starts with ';' (empty positive
				// section); only otherwise do grouping and the shown-digits flags come from this
				// section.
				if(!hasSeparator || i > 1)
				{
					useGrouping = groupingSeen;
					alwaysShowDecimal = false;
					groupingSize = groupCount;
					// No placeholders after the last ',', or no ',' at all, gives 0, replaced by 3
					// so the modulo in appendDigits has a divisor.
					if(groupingSize < 1)
						groupingSize = 3;
					if(intDigits > 0)
					{
						positivePatternFormatted = false;
						negativePatternFormatted = false;
						zeroPatternFormatted = false;
					}
				}
				// A pattern ending right after the first ';', as "#,##0;", gives negatives empty
				// affixes, no fraction digits, a zero integer minimum and multiplier 0.
				if(i >= pattern.length() && hasSeparator)
				{
					negativePrefix = "";
					negativeSuffix = "";
					setNegativeMinIntegerDigits(0);
					setNegativeMaxFractionDigits(0);
					setNegativeMinFractionDigits(0);
					negativeMultiplier = 0;
				}
			} else
			if(negativeDone)
			{
				// Third section: zero uses its own affixes and limits.
				zeroPrefix = prefix.toString();
				zeroSuffix = suffix.toString();
				setZeroMaxIntegerDigits(127);
				setZeroMinIntegerDigits(minIntDigits);
				setZeroMaxFractionDigits(fracDigits);
				setZeroMinFractionDigits(minFracDigits);
				zeroMultiplier = multiplier;
				// A non-empty section shows digits only if it has integer placeholders; an empty
				// one, as in ";;" or a trailing ';', hides them.
				if(negativeEnd + 1 < i)
					zeroPatternFormatted = intDigits <= 0;
				else
				if(!hasSeparator && negativeEnd < i)
					zeroPatternFormatted = intDigits <= 0;
				else
					zeroPatternFormatted = true;
			} else
			{
				negativeScaleExponent = scaleExponent;
				negativePrefix = prefix.toString();
				negativeSuffix = suffix.toString();
				setNegativeMaxIntegerDigits(127);
				setNegativeMinIntegerDigits(minIntDigits);
				setNegativeMaxFractionDigits(fracDigits);
				setNegativeMinFractionDigits(minFracDigits);
				negativeMultiplier = multiplier;
				negativeDone = true;
				negativeEnd = i;
				// Same emptiness test as for the zero section, measured from the end of the
				// positive section.
				if(positiveEnd + 1 < i)
					negativePatternFormatted = intDigits <= 0;
				else
				if(!hasSeparator && positiveEnd < i)
					negativePatternFormatted = intDigits <= 0;
				else
					negativePatternFormatted = true;
				// A trailing ';' after the negative section, as in "#,##0;(#,##0);", makes zero
				// format as an empty string: empty affixes and hidden digits.
				if(i >= pattern.length() && hasSeparator)
				{
					zeroPrefix = "";
					zeroSuffix = "";
					setZeroMinIntegerDigits(0);
					setZeroMaxFractionDigits(0);
					setZeroMinFractionDigits(0);
					zeroMultiplier = 0;
					zeroPatternFormatted = true;
				}
			}
			part--;
		}

		// With forceNegative, negatives get a leading '-' when there is no negative section or its
		// affixes equal the positive ones; without it only a missing section does. For "0;0", -5
		// gives "5" normally and "-5" when forced.
		if(forceNegative)
		{
			if(!negativeDone || negativePrefix.equals(positivePrefix) && negativeSuffix.equals(positiveSuffix))
			{
				negativeSuffix = positiveSuffix;
				negativePrefix = "-" + negativePrefix;
			}
		} else
		if(negativePrefix.equals(positivePrefix) && negativeSuffix.equals(positiveSuffix))
		{
			negativeSuffix = positiveSuffix;
			if(!negativeDone)
				negativePrefix = "-" + negativePrefix;
		}
		return true;
	}

	/**
	 * Picks the positive, zero or negative settings by sign (-0.0 equals 0.0 and takes the zero
	 * branch), then writes prefix, digits and suffix. NaN always gives "NaN" with no affixes, and
	 * infinities give prefix, infinitySymbol and suffix.
	 */
	public String format(double d)
	{
		TextBuffer stringbuffer = new TextBuffer();
		FormatPosition position = new FormatPosition(this);
		position.partEnd = 0;
		position.partStart = 0;
		if(Double.isNaN(d))
			stringbuffer.append("NaN");
		else
		{
			double original = d;
			boolean hideDigits;
			if(original > 0.0D)
			{
				stringbuffer.append(positivePrefix);
				currentMaxFractionDigits = positiveMaxFractionDigits;
				currentMinFractionDigits = positiveMinFractionDigits;
				currentMaxIntegerDigits = positiveMaxIntegerDigits;
				currentMinIntegerDigits = positiveMinIntegerDigits;
				currentMultiplier = positiveMultiplier;
				hideDigits = positivePatternFormatted;
				if(positiveScaleExponent > 0)
					d = OZ.round(d / Math.pow(1000D, positiveScaleExponent));
			} else
			if(original == 0.0D)
			{
				stringbuffer.append(zeroPrefix);
				currentMaxFractionDigits = zeroMaxFractionDigits;
				currentMinFractionDigits = zeroMinFractionDigits;
				currentMaxIntegerDigits = zeroMaxIntegerDigits;
				currentMinIntegerDigits = zeroMinIntegerDigits;
				currentMultiplier = zeroMultiplier;
				hideDigits = zeroPatternFormatted;
			} else
			{
				stringbuffer.append(negativePrefix);
				currentMaxFractionDigits = negativeMaxFractionDigits;
				currentMinFractionDigits = negativeMinFractionDigits;
				currentMaxIntegerDigits = negativeMaxIntegerDigits;
				currentMinIntegerDigits = negativeMinIntegerDigits;
				currentMultiplier = negativeMultiplier;
				hideDigits = negativePatternFormatted;
				// The magnitude is formatted; the sign shows only through the negative prefix and
				// suffix.
				d = -d;
				if(negativeScaleExponent > 0)
					d = OZ.round(d / Math.pow(1000D, negativeScaleExponent));
			}
			if(Double.isInfinite(d))
				stringbuffer.append(infinitySymbol);
			else
			{
				// Applied after the section is chosen, so with "0%" the value 0.25 becomes 25
				// before its digits are produced, followed by the '%' suffix.
				if(currentMultiplier != 1)
					d *= currentMultiplier;
				// Fills digitList for the scaled magnitude, limited to the section's maximum
				// fraction digits with the pattern's rounding mode; appendDigits reads the result.
				digitList.formatDecimal(d, currentMaxFractionDigits, roundingMode);
				if(!hideDigits)
					appendDigits(stringbuffer, position);
			}
			if(original > 0.0D)
				stringbuffer.append(positiveSuffix);
			else
			if(original == 0.0D)
				stringbuffer.append(zeroSuffix);
			else
			{
				// Exactly "-0", a negative whose digits came out as one zero, becomes "0" before
				// the suffix; longer text such as "-0.0" is kept.
				if(OZ.compare(stringbuffer.toString(), "-0") == 0)
				{
					stringbuffer.clear();
					stringbuffer.appendChar('0');
				}
				stringbuffer.append(negativeSuffix);
			}
		}
		return stringbuffer.toString();
	}

	/**
	 * Like format, except that roundingModel replaces the pattern's rounding mode and suffix goes
	 * before the pattern's suffix for positive and negative values but not for zero.
	 */
	public String formatWithSuffix(double d, String suffix, int roundingModel)
	{
		TextBuffer stringbuffer = new TextBuffer();
		FormatPosition position = new FormatPosition(this);
		position.partEnd = 0;
		position.partStart = 0;
		if(Double.isNaN(d))
			stringbuffer.append("NaN");
		else
		{
			double original = d;
			boolean hideDigits;
			if(original > 0.0D)
			{
				stringbuffer.append(positivePrefix);
				currentMaxFractionDigits = positiveMaxFractionDigits;
				currentMinFractionDigits = positiveMinFractionDigits;
				currentMaxIntegerDigits = positiveMaxIntegerDigits;
				currentMinIntegerDigits = positiveMinIntegerDigits;
				currentMultiplier = positiveMultiplier;
				hideDigits = positivePatternFormatted;
				if(positiveScaleExponent > 0)
					d = OZ.round(d / Math.pow(1000D, positiveScaleExponent));
			} else
			if(original == 0.0D)
			{
				stringbuffer.append(zeroPrefix);
				currentMaxFractionDigits = zeroMaxFractionDigits;
				currentMinFractionDigits = zeroMinFractionDigits;
				currentMaxIntegerDigits = zeroMaxIntegerDigits;
				currentMinIntegerDigits = zeroMinIntegerDigits;
				currentMultiplier = zeroMultiplier;
				hideDigits = zeroPatternFormatted;
			} else
			{
				stringbuffer.append(negativePrefix);
				currentMaxFractionDigits = negativeMaxFractionDigits;
				currentMinFractionDigits = negativeMinFractionDigits;
				currentMaxIntegerDigits = negativeMaxIntegerDigits;
				currentMinIntegerDigits = negativeMinIntegerDigits;
				currentMultiplier = negativeMultiplier;
				hideDigits = negativePatternFormatted;
				d = -d;
				if(negativeScaleExponent > 0)
					d = OZ.round(d / Math.pow(1000D, negativeScaleExponent));
			}
			if(Double.isInfinite(d))
				stringbuffer.append(infinitySymbol);
			else
			{
				if(currentMultiplier != 1)
					d *= currentMultiplier;
				digitList.formatDecimal(d, currentMaxFractionDigits, roundingModel);
				if(!hideDigits)
					appendDigits(stringbuffer, position);
			}
			if(original > 0.0D)
			{
				if(suffix.length() > 0)
					stringbuffer.append(suffix);
				stringbuffer.append(positiveSuffix);
			} else
			if(original == 0.0D)
				stringbuffer.append(zeroSuffix);
			else
			{
				if(OZ.compare(stringbuffer.toString(), "-0") == 0)
				{
					stringbuffer.clear();
					stringbuffer.appendChar('0');
				}
				if(suffix.length() > 0)
					stringbuffer.append(suffix);
				stringbuffer.append(negativeSuffix);
			}
		}
		return stringbuffer.toString();
	}

	/**
	 * Writes the integer digits, zero-padded to currentMinIntegerDigits and grouped when
	 * useGrouping, then the fraction, taking digits from digitList where exponent is the count
	 * before the decimal point. For fposition.part 0 it records the integer digits' offsets, for 1
	 * the fraction's.
	 */
	public void appendDigits(TextBuffer result, FormatPosition fposition)
	{
		// Empty separators are filled from FormatUtil and stay on the instance until the next
		// applyPattern empties them.
		if(OZ.isEmpty(groupingSeparator))
			groupingSeparator = FormatUtil.getListSeparator();
		if(OZ.isEmpty(decimalSeparator))
			decimalSeparator = FormatUtil.getDecimalSeparator();
		int exponent = digitList.exponent;
		// zero is 0, so each digits entry is appended as the char it already holds.
		int zero = 48 - 48;
		if(fposition.part == 0)
			fposition.partStart = result.length();
		int start = 0;
		// Digits 12345 with exponent 3 (123.45) and minimum 1 give 3 integer places; with exponent
		// 1 and minimum 3, the two leading places print '0'.
		int intDigitCount = Math.max(currentMinIntegerDigits, Math.min(exponent - start, currentMaxIntegerDigits));
		for(int pos = intDigitCount; pos > 0; pos--)
		{
			if(pos <= exponent - start && exponent - pos < digitList.length)
				result.appendChar((char)(digitList.digits[exponent - pos] + zero));
			else
				result.appendChar('0');
			if(useGrouping && groupingSize == 0)
				throw new DocumentException("divide by zero !");
			// A separator follows each digit whose remaining place count is a multiple of
			// groupingSize: seven digits in groups of 3 get one after places 7 and 4, giving
			// 1,234,567.
			if(useGrouping && (pos - 1) % groupingSize == 0 && pos != 1)
				result.append(groupingSeparator);
		}

		if(fposition.part == 0)
			fposition.partEnd = result.length();
		int decimalAt = exponent;
		int digitCount = digitList.length;
		// Digits past the decimal point, capped at the maximum and padded to the minimum: 12345
		// with exponent 3 and minimum and maximum 3 gives .450.
		int fracDigitCount = Math.max(currentMinFractionDigits, Math.min(digitCount - decimalAt, currentMaxFractionDigits));
		if(alwaysShowDecimal || fracDigitCount > 0)
		{
			result.append(decimalSeparator);
			if(fposition.part == 1)
				fposition.partStart = result.length();
			for(int idx = 0; idx < fracDigitCount; idx++)
				if(idx >= digitCount - decimalAt)
					result.appendChar('0');
				else
					result.appendChar((char)(digitList.digits[decimalAt + idx] + zero));

			if(fposition.part == 1)
				fposition.partEnd = result.length();
		}
	}

	/**
	 * Each setter clamps a negative argument to 0 and moves the paired limit so the minimum never
	 * exceeds the maximum: a minimum of 5 with maximum 3 raises the maximum to 5, and a maximum of
	 * 2 with minimum 3 lowers the minimum to 2.
	 */
	public void setPositiveMinIntegerDigits(int nr)
	{
		positiveMinIntegerDigits = nr > 0 ? nr : 0;
		positiveMaxIntegerDigits = positiveMinIntegerDigits > positiveMaxIntegerDigits ? positiveMinIntegerDigits : positiveMaxIntegerDigits;
	}

	public void setPositiveMaxIntegerDigits(int nr)
	{
		positiveMaxIntegerDigits = nr > 0 ? nr : 0;
		positiveMinIntegerDigits = positiveMinIntegerDigits > positiveMaxIntegerDigits ? positiveMaxIntegerDigits : positiveMinIntegerDigits;
	}

	public void setPositiveMinFractionDigits(int nr)
	{
		positiveMinFractionDigits = nr > 0 ? nr : 0;
		positiveMaxFractionDigits = positiveMinFractionDigits > positiveMaxFractionDigits ? positiveMinFractionDigits : positiveMaxFractionDigits;
	}

	public void setPositiveMaxFractionDigits(int nr)
	{
		positiveMaxFractionDigits = nr > 0 ? nr : 0;
		positiveMinFractionDigits = positiveMinFractionDigits > positiveMaxFractionDigits ? positiveMaxFractionDigits : positiveMinFractionDigits;
	}

	/**
	 * Same clamping rules for the negative section's limits.
	 */
	public void setNegativeMinIntegerDigits(int nr)
	{
		negativeMinIntegerDigits = nr > 0 ? nr : 0;
		negativeMaxIntegerDigits = negativeMinIntegerDigits > negativeMaxIntegerDigits ? negativeMinIntegerDigits : negativeMaxIntegerDigits;
	}

	public void setNegativeMaxIntegerDigits(int nr)
	{
		negativeMaxIntegerDigits = nr > 0 ? nr : 0;
		negativeMinIntegerDigits = negativeMinIntegerDigits > negativeMaxIntegerDigits ? negativeMaxIntegerDigits : negativeMinIntegerDigits;
	}

	public void setNegativeMinFractionDigits(int nr)
	{
		negativeMinFractionDigits = nr > 0 ? nr : 0;
		negativeMaxFractionDigits = negativeMinFractionDigits > negativeMaxFractionDigits ? negativeMinFractionDigits : negativeMaxFractionDigits;
	}

	public void setNegativeMaxFractionDigits(int nr)
	{
		negativeMaxFractionDigits = nr > 0 ? nr : 0;
		negativeMinFractionDigits = negativeMinFractionDigits > negativeMaxFractionDigits ? negativeMaxFractionDigits : negativeMinFractionDigits;
	}

	/**
	 * Same clamping rules for the zero section's limits.
	 */
	public void setZeroMinIntegerDigits(int nr)
	{
		zeroMinIntegerDigits = nr > 0 ? nr : 0;
		zeroMaxIntegerDigits = zeroMinIntegerDigits > zeroMaxIntegerDigits ? zeroMinIntegerDigits : zeroMaxIntegerDigits;
	}

	public void setZeroMaxIntegerDigits(int nr)
	{
		zeroMaxIntegerDigits = nr > 0 ? nr : 0;
		zeroMinIntegerDigits = zeroMinIntegerDigits > zeroMaxIntegerDigits ? zeroMaxIntegerDigits : zeroMinIntegerDigits;
	}

	public void setZeroMinFractionDigits(int nr)
	{
		zeroMinFractionDigits = nr > 0 ? nr : 0;
		zeroMaxFractionDigits = zeroMinFractionDigits > zeroMaxFractionDigits ? zeroMinFractionDigits : zeroMaxFractionDigits;
	}

	public void setZeroMaxFractionDigits(int nr)
	{
		zeroMaxFractionDigits = nr > 0 ? nr : 0;
		zeroMinFractionDigits = zeroMinFractionDigits > zeroMaxFractionDigits ? zeroMaxFractionDigits : zeroMinFractionDigits;
	}
}
