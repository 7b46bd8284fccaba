/*
 * Pushes the length of a string measured in the bytes OZ.toBytes produces, which can differ from
 * its char count. A non-string argument raises an error.
 */
package oz.script.ops;

import collections.OZ;

public class StrLen extends Operator {
	
	@Override
	public void evaluate() {
		getArg(0).evaluate();

		Object o1 = interp.stack.pop();
		
		if (o1 instanceof String) {
			byte [] byteArray = OZ.toBytes((String) o1);
			
			interp.stack.push(new IntValue(byteArray.length));
		} else {
			throw new EvalException(
					line,
					column,
					2,
					interp.scriptName + ":strlen: argument must be string: ",
					o1, null, null);
		}
 	}

	public StrLen(int tokenKind) {
		super(tokenKind);
	}
	
	public StrLen(FormulaContext interp, int tokenKind) {
		super(interp, tokenKind);
 	}
}
