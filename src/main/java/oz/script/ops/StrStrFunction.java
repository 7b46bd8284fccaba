/*
 * Pushes the IntValue of String.indexOf, which is the position of argument 1 inside argument 0.
 * For example, "abcabc" and "ca" give 2. A missing substring gives -1, and an empty search string
 * gives 0.
 */
package oz.script.ops;

public class StrStrFunction extends Operator {
	public StrStrFunction(FormulaContext parent, int line) {
		super(parent, line);
	}
	public StrStrFunction(int line) {
		super(line);
	}

	@Override
	public void evaluate() {
		
		getArg(0).evaluate();
		getArg(1).evaluate();
		final Object op2 = interp.stack.pop();
		final Object op1 = interp.stack.pop();
		
		if(op1 instanceof String && op2 instanceof String){
			final String arg1 = (String) op1;
			final String arg2 = (String) op2;
			final int result = arg1.indexOf(arg2);	
			interp.stack.push(new IntValue(result));
		}else{
			throw new EvalException(line, column, 2, interp.reportName+":strstr: arguements must be string type", op1, null, op2);
		}
	}
}
