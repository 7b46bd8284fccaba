/*
 * Pushes the upper-case form of its single string argument. A non-string argument raises an error.
 */
package oz.script.ops;

public class ToUpper extends Operator {
	
	@Override
	public void evaluate() {
 		getArg(0).evaluate();
		Object o1 = interp.stack.pop();
		
		// o1 - source string
		if (o1 instanceof String) {
			// The no-argument toUpperCase follows the default locale's case rules.
			interp.stack.push(((String)o1).toUpperCase());
		} else {
			throw new EvalException(line, column, 2, interp.scriptName + ":strupper: argument must be string: ", o1, null, null);
		}
 	}
	
	public ToUpper (FormulaContext interp, int tokenKind) {
		super(interp, tokenKind);
 	}
	
	public ToUpper (int tokenKind) {
		super(tokenKind);
	}
}
