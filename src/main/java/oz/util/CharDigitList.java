/*
 * Turns a double into a digit list: formatDecimal rounds the value at numDecimals places and
 * leaves the digits, without trailing zeros, in digits, their count in length and the
 * digits-before-the-point count in exponent. Negative values go through appendDigits, which
 * records only the magnitude; other values are formatted here, padded with leading zeros and
 * stripped of trailing ones.
 */
package oz.util;

import collections.OZ;

public class CharDigitList {
	public int exponent; 
	public char[] digits = new char[19];
	public int length;

	/**
	 * Example: d = 1.5, numDecimals 2, roundingType 0 scales to 150, rounds to 150, strips one
	 * trailing zero (numDecimals becomes 1), giving digits "15", length 2, exponent 1.
	 */
	public void formatDecimal(double d, int numDecimals, int roundingType) {
		d = d * Math.pow(10,numDecimals);
		double adjustedD = d;
		double roundedD;
		
		/// '-1e-11' is Arbitrary, big enough to account for any numeric error, but smal enough to not matter for value
		if (roundingType == 0) adjustedD += .5;

		// A positive type rounds up with ceil, any other type rounds down with floor; type 0
		// becomes round-half-up through the 0.5 added above. The 1e-11 nudge keeps 2.0000000000001
		// from ceiling to 3.
		if (roundingType > 0) { 
			adjustedD -= 1e-11;
			roundedD = Math.ceil(adjustedD);
		} else {
			adjustedD += 1e-11;
			roundedD = Math.floor(adjustedD);
		}
		boolean isNeg = false;
		digitBuffer = new StringBuffer();
		if (roundedD < 0) {
			isNeg = true;
			this.length = appendDigits(roundedD,digitBuffer,numDecimals);
		}
			
		if (!isNeg) {
			String startDigitString = String.format("%.0f",Math.abs(roundedD));
			digitBuffer.append(startDigitString);
			// A value below 10^(numDecimals-1) has fewer digits than decimals, so zeros are
			// prepended: a rounded 12 with numDecimals 3 has start 12 below minVal 100, one '0' is
			// added, and the result is "012", length 3, exponent 0.
			if (roundedD < Math.pow(10,numDecimals-1)) {
				int zeros = 0;
				while (startDigitString.length() > 0 && OZ.right(startDigitString,1).equals("0")) {
					startDigitString = OZ.left(startDigitString,startDigitString.length()-1);
					++zeros;
				}
				long start = 0;
				try {
					start = OZ.parseLong(startDigitString);
				} catch (Exception ex) {}
				
				double minVal = Math.pow(10,numDecimals-1-zeros);
				while (start > 0 && start < minVal) {
					String prevString = digitBuffer.toString();
					digitBuffer = new StringBuffer();
					digitBuffer.append('0');
					digitBuffer.append(prevString);
					start *= 10;
				}
				
			}
			int i = digitBuffer.length()-1;
			// Each dropped trailing zero also lowers numDecimals, so exponent = length -
			// numDecimals still places the point; a value of 0 ends with length 0.
			while (i >= 0 && digitBuffer.charAt(i) == '0') { i--; numDecimals--; }
			
			this.length = i+1;
			for (i=0; i < length; i++) {
				digits[i] = digitBuffer.charAt(i);
			}
			exponent=length-numDecimals;			
		}
		// Applies to both paths, so exponent is never negative.
		if (exponent < 0) exponent = 0;	
	}
	private StringBuffer digitBuffer = new StringBuffer();

	public CharDigitList() {
		this.exponent = 0; this.length = 0;
		for (int i=0; i < 19; i++) this.digits[i] = '\0';
	}
	/**
	 * Values above the long range are divided by 10 until they fit, and each division adds one to
	 * exponent. Example: d = -1234, numDecimals 2 gives "1234", 4 digits returned, exponent 2.
	 */
	public int appendDigits(double d, StringBuffer digits, int numDecimals) {
		int index = 0;
		
		double highVal = Math.abs(d);
		// scale down until the value fits in a long
		while (highVal > 9.223372036854775807E18) {
			highVal /= 10;
			index++;
		}
		String digitString = String.format("%d", (long)highVal);
		while (digitString.length() < numDecimals) digitString = "0" + digitString;
		int i = digitString.length()-1;
		while (i >= 0 && digitString.charAt(i) == '0') i--;		
		int max = i+1;
		for (i=0; i < max; i++) {
			digits.append(digitString.charAt(i));
			this.digits[i] = digitString.charAt(i);
		}
		this.exponent = index + digitString.length() - numDecimals;
		return max;
	}
}
