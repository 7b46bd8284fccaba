/*
 * Classifies number text into a type code and tests format names by prefix, with small formula,
 * Base64 and sort helpers. classify gives 0 for rejected text, 5 for zeros only, 10 for zeros
 * around one ZERO_STRING, and otherwise 1-4 or 6-9 depending on fraction, grouping and sign. The
 * two locale strings are read once at class load; classify treats the first character of
 * ZERO_STRING as the fraction mark and ALT_SEPARATOR as the group separator.
 */
package oz.export.excel;

import collections.OZ;
import collections.ObjectArray;
import app.client.shape.FormatUtil;
import oz.util.Base64Encoder;
import oz.util.LocaleText;

public class NumberFormatChecker {
	public static String ALT_SEPARATOR;
	public static String ZERO_STRING;

	static {
		ALT_SEPARATOR = LocaleText.getText(LocaleText.TIME_KEY, 15);
		ZERO_STRING = LocaleText.getText(LocaleText.TIME_KEY, 14);
	}

	public static int classify(String value) {
		boolean isDouble = false;
		boolean negative = false;
		boolean isSci = false;
		int length = 0;
		boolean stripped = false;
		byte type = 0;
		String trimmed = OZ.trim(value);
		String temp = trimmed;
		if (temp.length() == 0) {
			stripped = true;
			type = 0;
		} else {
			temp = OZ.replace(temp, "0", "");
			if (temp.length() == 0) {
				stripped = true;
				type = 5;
			} else if (temp.equals(ZERO_STRING)) {
				stripped = true;
				type = 10;
			} else {
				temp = trimmed;
				if (temp.charAt(0) == '-') {
					negative = true;
					temp = OZ.trimLeft(OZ.substringFrom(temp, 1));
					if (temp.length() == 0) {
						stripped = true;
						type = 0;
					}
				}

				// A leading 0 is allowed only alone or directly before ZERO_STRING's character, so
				// text like 012 is rejected.
				if (!stripped && temp.length() > 1 && temp.charAt(0) == '0') {
					if (!String.valueOf(temp.charAt(1)).equals(ZERO_STRING)) {
						stripped = true;
						type = 0;
					}
				}

				if (!stripped) {
					int index = 0;
					// Passes when ALT_SEPARATOR is absent or first found at position 1 to 3, and
					// rejects otherwise. index starts at that position and drops by one per digit,
					// so each separator must follow exactly that many digits, and it then resets
					// index to 3 for the next group.
					if (temp.indexOf(ALT_SEPARATOR, 0) != 0
							&& temp.indexOf(ALT_SEPARATOR, 0) <= 3) {
						if (temp.indexOf(ALT_SEPARATOR, 0) > 0
								&& temp.indexOf(ALT_SEPARATOR, 0) <= 3) {
							isSci = true;
							index = temp.indexOf(ALT_SEPARATOR, 0);
							String countStr = temp;
							int alternativeCount = OZ.replaceAll(countStr, ALT_SEPARATOR,
									ALT_SEPARATOR).split(ALT_SEPARATOR).length + 1;
							if (alternativeCount == 1) {
								int prePos = countStr.indexOf(ZERO_STRING);
								if (prePos > 0) {
									countStr = countStr.substring(0, prePos);
								}

								countStr = countStr.substring(index + 1, countStr.length());
								if (countStr.length() != 3) {
									stripped = true;
									type = 0;
								} else if (countStr.charAt(0) < '0'
										|| countStr.charAt(0) > '9'
										|| countStr.charAt(1) < '0'
										|| countStr.charAt(1) > '9'
										|| countStr.charAt(1) < '0'
										|| countStr.charAt(1) > '9') {
									stripped = true;
									type = 0;
								}
							}
						}

						if (!isSci) {
							index = 0;
						}

						int stringLength = temp.length();

						// Worked case, with S for ALT_SEPARATOR and Z for ZERO_STRING: -12S345Z5
						// strips the sign, sets index to 2, reaches 0 at S, resets to 3, reaches 0
						// at Z, sets isDouble, and ends as type 9.
						for (int charIndex = 0; !stripped && charIndex < stringLength; ++charIndex) {
							char currentChar = temp.charAt(charIndex);
							char nextChar;
							if (currentChar >= '0' && currentChar <= '9') {
								if (isSci && !isDouble) {
									--index;
								}
							} else if (currentChar == ZERO_STRING.charAt(0)) {
								if (isDouble || length != 0) {
									stripped = true;
									type = 0;
									break;
								}

								if (isSci && index != 0) {
									stripped = true;
									type = 0;
									break;
								}

								isDouble = true;
							} else if (currentChar == ALT_SEPARATOR.charAt(0)) {
								if (isDouble || length != 0) {
									stripped = true;
									type = 0;
									break;
								}

								if (isSci) {
									if (index != 0) {
										stripped = true;
										type = 0;
										break;
									}

									index = 3;
								}
							} else {
								// An exponent letter is accepted only once, and only when a sign
								// or digit follows it; the whole trimmed text is then parsed and
								// must fall within the allowed magnitude range for its sign, from
								// about 2.2e-308 to just under 1e308.
								if (charIndex == 0 || currentChar != 'E') {
									if (currentChar != 'e') {
										stripped = true;
										type = 0;
										break;
									}
								}

								if (length != 0) {
									stripped = true;
									type = 0;
									break;
								}

								++charIndex;
								if (charIndex >= temp.length()) {
									stripped = true;
									type = 0;
									break;
								}

								nextChar = temp.charAt(charIndex);
								if (nextChar != '+' && nextChar != '-'
										&& (nextChar < '0' || nextChar > '9')) {
									stripped = true;
									type = 0;
									break;
								}

								double checkDouble = OZ.toDouble(trimmed);
								if (negative) {
									if (checkDouble <= -2.2251e-308
											&& checkDouble >= -9.99999999999999E307) {
										++length;
										continue;
									}

									stripped = true;
									type = 0;
									break;
								}

								if (checkDouble <= 9.99999999999999E307
										&& checkDouble >= 2.229e-308) {
									++length;
								} else {
									stripped = true;
									type = 0;
									break;
								}
							}
						}

						// An unfinished last group rejects the text. An exponent never changes the
						// type: 1-4 mean plain, grouped, negative and negative grouped, and 6-9
						// are the same with a fraction.
						if (!stripped) {
							if (isSci && index > 0) {
								stripped = true;
								type = 0;
							} else {
								if (isDouble) {
									if (isSci && negative) {
										type = 9;
									} else if (isSci && !negative) {
										type = 7;
									} else if (!isSci && negative) {
										type = 8;
									} else {
										type = 6;
									}
								} else if (isSci && negative) {
									type = 4;
								} else if (isSci && !negative) {
									type = 2;
								} else if (!isSci && negative) {
									type = 3;
								} else {
									type = 1;
								}
							}
						}
					} else {
						stripped = true;
						type = 0;
					}
				}
			}
		}

		return type;
	}

	/**
	 * True for non-empty text that starts with date_ in any case, starts with D_ or d_, or equals
	 * @; STRING and anything else give false.
	 */
	public static boolean isDateFormat(String format) {
		if (format.length() != 0) {
			if (format.equals("STRING")) {
				return false;
			} else if (format.toLowerCase().indexOf("date_") == 0) {
				return true;
			} else if (format.indexOf("D_") == 0) {
				return true;
			} else if (format.indexOf("d_") == 0) {
				return true;
			} else {
				return format.equals("@");
			}
		} else {
			return false;
		}
	}

	/**
	 * False for empty text, STRING and the listed prefixes, which include any name starting with
	 * @; e.g. #,##0 gives true.
	 */
	public static boolean isPlainFormat(String format) {
		if (format.length() != 0) {
			if (format.equals("STRING")) {
				return false;
			} else if (format.toLowerCase().indexOf("date_") == 0) {
				return false;
			} else if (format.indexOf("D_") == 0) {
				return false;
			} else if (format.indexOf("d_") == 0) {
				return false;
			} else if (format.indexOf("@") == 0) {
				return false;
			} else if (format.indexOf("ceil_") == 0) {
				return false;
			} else if (format.indexOf("floor_") == 0) {
				return false;
			} else if (format.indexOf("mask_") == 0) {
				return false;
			} else if (format.indexOf("thousand/") == 0) {
				return false;
			} else if (format.indexOf("decimal/") == 0) {
				return false;
			} else {
				return true;
			}
		} else {
			return false;
		}
	}

	/**
	 * XML escaping runs first, so the '=' rewrite to '=3D' applies to the already escaped text.
	 */
	public static String escapeFormula(String formula) {
		String escaped = FormatUtil.escapeXml(formula);
		escaped = OZ.replace(escaped, "=", "=3D");
		return escaped;
	}

	/**
	 * Returns the Base64 encoding of data, made by Base64Encoder, as a String.
	 */
	public static String decodeBytes(byte[] data) {
		Base64Encoder encoder = new Base64Encoder();
		return new String(encoder.encode(data));
	}

	/**
	 * Sorts the first getCount() elements of the backing array through OZ.sort; that array must be
	 * a Comparable[] at runtime, or the cast throws.
	 */
	public static void sortRange(ObjectArray array, int low, int high) {
		OZ.sort((Comparable[]) array.getData(), array.getCount());
	}
}
