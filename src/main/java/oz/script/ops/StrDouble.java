/*
 * Converts a DoubleValue to text. Option 0 gives its plain toString form, and option 1 writes the
 * exponent out in full through expandExponent. A bad option or a bad number is reported through
 * OZ.SEND_ERROR. In lenient mode an empty string is then pushed; otherwise the exception is
 * thrown.
 */
package oz.script.ops;

import collections.OZ;

public class StrDouble extends OpNode {
	public StrDouble(FormulaContext context, int token) {
	  super(context, token);
	}

	public StrDouble(int token) {
		super(token);
	}

	@Override
	public void evaluate() {
		getArg(0).evaluate();
		getArg(1).evaluate();

		// The option is on top of the stack, so it is popped before the number.
		Object option = interp.stack.pop();
		Object number = interp.stack.pop();

		if (!(option instanceof IntValue)) {
			EvalException e;
			e =
				new EvalException(
					line,
					column,
					2,
					interp.scriptName
						+ ":strdouble: seconde arguement must be int:"
						+ option);
			OZ.SEND_ERROR(e.getMessage());

			// In lenient mode the empty string still leaves one result on the stack for the
			// caller.
			if (interp.lenient) {
				interp.stack.push("");
			} else {
				throw e;
			}
			return;
		}

		if (!(number instanceof DoubleValue)) {
			EvalException e;
			e =
				new EvalException(
					line,
					column,
					2,
					interp.scriptName
						+ ":strdouble: first arguement must be Number:"
						+ number);
			OZ.SEND_ERROR(e.getMessage());

			if (interp.lenient) {
				interp.stack.push("");
			} else {
				throw e;
			}
			return;
		}

		if (((IntValue) option).value() == 1) {
			interp.stack.push(
				expandExponent(((DoubleValue) number).toString()));
		} else if (((IntValue) option).value() == 0) {
			interp.stack.push(((DoubleValue) number).toString());
		} else {
			EvalException e;
			e =
				new EvalException(
					line,
					column,
					2,
					interp.scriptName
						+ ":strdouble: second arguement must be 0 or 1:"
						+ option);
			OZ.SEND_ERROR(e.getMessage());

			if (interp.lenient) {
				interp.stack.push("");
			} else {
				throw e;
			}
		}

	}
	/**
	 * Rewrites a number string without exponent notation. With no exponent, only trailing zeros
	 * are trimmed and a bare point keeps one zero: "2.500" becomes "2.5", and "3.0" stays "3.0".
	 */
	public static String expandExponent(String s) {
		String ret = "";
		String tmp = "";
		int ept = s.indexOf('E');
		if (ept < 0)
			ept = s.indexOf('e');

		if (ept < 0) {
			ept = s.length() - 1;
			while (ept >= 0) {
				if (s.charAt(ept) == '0') {
					s = s.substring(0, ept);
					ept--;
				} else if (s.charAt(ept) == '.') {
					s = s + "0";
					break;
				} else
					break;
			}
			return s;
		}

		int exponent;
		// A leading '+' on the exponent is skipped before parsing.
		if (s.charAt(ept + 1) == '+')
			exponent = OZ.parseExponent(s.substring(ept + 2));
		else
			exponent = OZ.parseExponent(s.substring(ept + 1));

		ret = "";
		// Positive exponent: ret collects the sign, if any, and the mantissa digits with the point
		// dropped, with one digit expected before the point. For example, "1.25E3" gives "125".
		if (exponent > 0) {
			ret += s.charAt(0);
			if (s.charAt(0) == '-') {
				ret += s.charAt(1);
				if (ept > 3)
					ret += s.substring(3, ept);
			} else {
				if (ept > 2)
					ret += s.substring(2, ept);
			}
		} else {

			// a minus sign goes in front of the leading zero
			int digits = 0;
			// Otherwise zeros are inserted after "0.". For example, "1.5E-3" builds "0.00", then
			// "0.001", then "0.0015".
			if (s.charAt(0) == '-') {
				ret += "-";
				digits = 1;
			}
			ret += "0.";
			for (int i = exponent + 1; i < 0; i++) {
				ret += "0";
			}
			ret += s.charAt(digits);
			if (ept > digits + 2)
				ret += s.substring(digits + 2, ept);
			// Trailing zeros are stripped from the built result.
			int i = ret.length() - 1;
			while (i >= 0) {
				if (ret.charAt(i) == '0') {
					ret = ret.substring(0, i);
					i--;
				} else
					break;
			}
			return ret;

		}

		// A minus sign takes one extra position, hence +3 here against +2 below. For example,
		// "-1.25E3" pads one zero to "-1250".
		if (s.charAt(0) == '-') {
			if (exponent - ept + 3 >= 0) {
				for (int i = 0; i < exponent - ept + 3; i++) {
					ret += "0";
				}
			} else {
				tmp = ret.substring(0, exponent + 2);
				ret = tmp + "." + ret.substring(exponent + 2, ret.length());
			}
		} else {
			// If the digits run out, zeros are appended: "1.25E3" becomes "1250". Otherwise the
			// point is reinserted: "1.2345E2" gives "123.45".
			if (exponent - ept + 2 >= 0) {
				for (int i = 0; i < exponent - ept + 2; i++) {
					ret += "0";
				}
			} else {
				tmp = ret.substring(0, exponent + 1);
				ret = tmp + "." + ret.substring(exponent + 1, ret.length());
			}
		}

		return ret;
	}
}
