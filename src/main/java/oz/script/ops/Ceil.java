/*
 * Evaluates ceil on one popped argument and pushes the result as a DoubleValue.
 */
package oz.script.ops;

/**
* A ceil() callNode.
*
*/
public class Ceil extends OpNode {
	public Ceil(FormulaContext context, int token) {
	  super(context,token);
	}

	public Ceil(int token) {
		super(token);
	}

	@Override
	public void evaluate() {
		getArg(0).evaluate();
		Object fn = interp.stack.pop();
		// Only DoubleValue is accepted, so an IntValue raises EvalException. For example, 2.1
		// gives 3.0 and -2.1 gives -2.0.
		if (fn instanceof DoubleValue) {
			interp.stack.push(new DoubleValue(Math
					.ceil(((DoubleValue) fn).value())));
		} else {
			throw new EvalException(line, column, 2,
					interp.scriptName + ":ceil: argument type must be float",
					fn, null, null);
		}
	}
}
