package oz.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * The decimal digits of a non-negative number for DecimalFormatter: digits[0..length) holds the
 * digit chars '0'-'9', with the decimal point after the first exponent digits. A number below 1
 * keeps its leading fraction zeros, so exponent is never negative: 0.05 gives digits '0','5' and
 * exponent 0.
 */
class DigitList {
	int[] digits = new int[0];
	int length;
	int exponent;

	/**
	 * Rounds d to maxFractionDigits places (mode 1 up, -1 down, otherwise half up) and keeps its
	 * digits without trailing zeros.
	 */
	void formatDecimal(double d, int maxFractionDigits, int mode) {
		length = 0;
		exponent = 0;
		if (Double.isNaN(d) || Double.isInfinite(d))
			return;
		RoundingMode rounding = mode == 1 ? RoundingMode.CEILING : mode == -1 ? RoundingMode.FLOOR : RoundingMode.HALF_UP;
		BigDecimal value = new BigDecimal(Double.toString(d)).setScale(Math.max(0, maxFractionDigits), rounding);
		if (value.signum() == 0)
			return;
		value = value.stripTrailingZeros();
		String text = value.unscaledValue().abs().toString();
		int exp = text.length() - value.scale();
		if (exp < 0) {
			StringBuilder zeros = new StringBuilder();
			for (int i = exp; i < 0; i++)
				zeros.append('0');
			text = zeros + text;
			exp = 0;
		}
		if (digits.length < text.length())
			digits = new int[text.length()];
		for (int i = 0; i < text.length(); i++)
			digits[i] = text.charAt(i);
		length = text.length();
		exponent = exp;
	}
}
