/*
 * Evaluates sqrt on one popped argument, accepting IntValue or DoubleValue and always pushing a
 * DoubleValue; for example, 9 gives 3.0. Negative input yields NaN from Math.sqrt rather than an
 * error.
 */
package oz.script.ops;

/**
* A sqrt callNode.
*
*/
public class Sqrt extends OpNode {
	public Sqrt(FormulaContext context, int token) {
	  super(context,token);
	}

	public Sqrt(int token) {
		super(token);
	}

	@Override
	public void evaluate() {
		getArg(0).evaluate();
		Object arg1 = interp.stack.pop();
		if (arg1 instanceof IntValue) {
			interp.stack.push(new DoubleValue(Math
					.sqrt(((IntValue) arg1).value())));
		} else if (arg1 instanceof DoubleValue) {
			interp.stack.push(new DoubleValue(Math
					.sqrt(((DoubleValue) arg1).value())));
		} else {
			throw new EvalException(line, column, 2,
					interp.scriptName
							+ ":sqrt: argument type must be float", arg1, null,
					null);
		}
	}
}
