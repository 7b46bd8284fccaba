/*
 * Evaluates its first argument and pushes it as a string: through DateFormatter with the pattern
 * if one is set, otherwise through the value's own toString. A non-date argument, or a zero time
 * with a pattern that contains "yy", is reported; it then becomes an empty string when date errors
 * are suppressed and is thrown otherwise.
 */
package oz.script.ops;

import collections.OZ;
import oz.util.DateFormatter;
import oz.util.DateTime;

public class FormatDate extends Operator {

	public String pattern = null;
	public String locale = null;
	/**
	 * formatDate(date) => date.toString()
	 * formatDate(date, pattern) => date 를 pattern 으로 format 한 string
	 */
	@Override
	public void evaluate() {
		int n = 0;
		DateTime dt = null;
		
		getArg(0).evaluate();
		Object o1 = interp.stack.pop();
		
		// A null or non-DateTime argument fails the cast or the getTime2 call, and both failures
		// land in the catch below.
		try {
			dt = (DateTime) o1;

			// A zero time counts as a missing date only when the pattern prints a year; with any
			// other pattern it is formatted normally.
			if (dt.getTime2() == 0 && pattern != null &&
					pattern.length() > 0 && pattern.indexOf("yy") >= 0) {
				EvalException e = new EvalException(line, column, 2, interp.scriptName + ": formatDate: Date argument must be not null."); 
				OZ.SEND_ERROR(e.getMessage());
				if (interp.suppressDateErrors)
					interp.stack.push("");
				else
					throw e;
				return;					
			}
			
		} catch (Throwable t) {
			EvalException e = new EvalException(line, column, 2, interp.scriptName + ": formatDate: 1th argument must be 'Date' type: '" + o1 + "'"); 
			OZ.SEND_ERROR(e.getMessage());
			if (interp.suppressDateErrors)
				interp.stack.push("");
			else
				throw e;
			return;
		}
		
		if (pattern != null) {
			DateFormatter df = new DateFormatter();
			df.setState(dt);
			interp.stack.push(df.format(pattern));
		} else {			
			String s = dt.toString();
			interp.stack.push(s);
		}
	}
		
 	public FormatDate (FormulaContext interp, int tokenKind) {
		super(interp, tokenKind);
 	}
	
	public FormatDate (int tokenKind) {
		super(tokenKind);
	}
 	
}
