/*
 * Pushes the leading part of a string, taking its first argument as the string and its second as
 * the count. Type errors are reported, then become an empty string under suppressErrors or are
 * thrown otherwise.
 */
package oz.script.ops;

import collections.OZ;

public class StrLeft extends Operator {

	@Override
	public void evaluate() {
		getArg(0).evaluate();
		getArg(1).evaluate();

		// The second argument is on top of the stack, so it is popped first.
		Object o2 = interp.stack.pop();
		Object o1 = interp.stack.pop();

		// o1 - source string, o2 - string count
		if (o1 instanceof String) {
			if (o2 instanceof IntValue) {
				int n2 = ((IntValue) o2).getValue();
				String s1 = (String) o1;
				// The count is passed straight to OZ.substring from offset 0, so its handling of
				// counts past the end or below zero decides the result.
				interp.stack.push(OZ.substring(s1,0,n2));
			} else {
				EvalException e = new EvalException(line, column, 2, interp.scriptName + ":strleft: second arguement must be integer", o2, null, null); 
				OZ.SEND_ERROR(e.getMessage());
				if (interp.suppressErrors)
					interp.stack.push("");
				else
					throw e;
			}
		} else {
			EvalException e = new EvalException(line, column, 2, interp.scriptName + ":strleft: first arguement must be string", o1, null, null); 
			OZ.SEND_ERROR(e.getMessage());
			if (interp.suppressErrors)
				interp.stack.push("");
			else
				throw e;
		}
 	}
	
	public StrLeft(int tokenKind) {
		super(tokenKind);
	}
	
	public StrLeft(FormulaContext interp, int tokenKind) {
		super(interp, tokenKind);
 	}
}
