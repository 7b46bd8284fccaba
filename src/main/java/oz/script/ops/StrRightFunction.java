/*
 * Pushes the rightmost n characters of a string by calling OZ.right with a start of length minus n
 * and a count of n. For example, "report" with n = 2 passes a start of 4 and a count of 2. Wrong
 * argument types are first reported through OZ.SEND_ERROR; the result is then "" when
 * interp.ignoreErrors is set, and otherwise the EvalException is thrown.
 */
package oz.script.ops;

import collections.OZ;

public class StrRightFunction extends Operator {
	public StrRightFunction(FormulaContext parent, int line) {
		super(parent, line);
	}
	public StrRightFunction(int line) {
		super(line);
	}

	@Override
	public void evaluate() {
		final String arg1;
		getArg(0).evaluate();
		getArg(1).evaluate();
		final Object op2 = interp.stack.pop();
		final Object op1 = interp.stack.pop();

		if(op1 instanceof String){
			if(op2 instanceof IntValue){
				arg1 = (String)op1;
				final int arg3 = ((IntValue)op2).getValue();
				
				String temp = "";
				// A count larger than the string's length makes the start offset negative, and how
				// that is handled is left to OZ.right.
				temp = OZ.right(arg1, arg1.length() - arg3, arg3);
				interp.stack.push(temp);
			}else{
				final EvalException e = new EvalException(line, column, 2, interp.reportName+":strright: second arguement must be integer", op2, null, null);
				OZ.SEND_ERROR(e.getMessage());
				// With ignoreErrors set, the empty string keeps the stack balanced so the
				// enclosing expression can carry on.
				if(interp.ignoreErrors){
					interp.stack.push("");
				}else{
					throw e;
				}
			}
		}else{
			final EvalException e = new EvalException(line, column, 2, interp.reportName+":strright: first arguement must be string", op1, null, null);
			OZ.SEND_ERROR(e.getMessage());
			if(interp.ignoreErrors){
				interp.stack.push("");
			}else{
				throw e;
			}
		}
	}
}
