/*
 * Pushes a pseudo-random double scaled by the single numeric argument n, which is either an int or
 * a double. For example, n = 10 with Math.random() returning 0.25 gives 2.5. The range is [0, n)
 * for positive n, a zero argument always yields 0, and a negative n gives values in (n, 0].
 */
package oz.script.ops;

public class RandomFunction extends Operator {
	public RandomFunction(FormulaContext parent, int line) {
		super(parent, line);
	}
	public RandomFunction(int line) {
		super(line);
	}	

	@Override
	public void evaluate() {
		
		getArg(0).evaluate();
		final Object op1 = interp.stack.pop();
		final double val2;
		
		if(op1 instanceof IntValue){
			val2 = ((IntValue)op1).getValue();
		}else if(op1 instanceof DoubleValue){
			val2 = ((DoubleValue)op1).getValue();				
		}else{
			throw new EvalException(line, column, 2, interp.reportName+":random: arguments type must be double or int", op1, null, null);
		}
		final double result = Math.random() * val2;
		interp.stack.push(new DoubleValue(result));
	}
}
