/*
 * Pushes Boolean true when the two string arguments are exactly equal, using case-sensitive
 * String.equals. A non-string argument throws an EvalException, and the first argument is checked
 * before the second.
 */
package oz.script.ops;

public class StrCmpFunction extends Operator {
	public StrCmpFunction(FormulaContext parent, int line) {
		super(parent, line);
	}
	public StrCmpFunction(int line) {
		super(line);
	}

	@Override
	public void evaluate() {
		getArg(0).evaluate();
		getArg(1).evaluate();
		// op2 is argument 1 and op1 is argument 0, since the pops run in reverse order.
		final Object op2 = interp.stack.pop();
		final Object op1 = interp.stack.pop();
		
		final String arg1, arg2;
		if(op1 instanceof String){
			if(op2 instanceof String){
				arg2 = (String)op2;
				arg1 = (String)op1;
			
				interp.stack.push(Boolean.valueOf(arg1.equals(arg2)));
			}else{
				throw new EvalException(line, column, 2, interp.reportName+":strcmp: second argument must be string: ", op2, null, null);	
			}
		}else{
			throw new EvalException(line, column, 2, interp.reportName+":strcmp: first argument must be string: ", op1, null, null);
		}
	}
}
