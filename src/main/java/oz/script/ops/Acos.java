/*
 * Evaluates acos on one argument: the argument node pushes its value on the interpreter stack, and
 * that value is popped and replaced by a DoubleValue.
 */
package oz.script.ops;

/**
* An acos callNode.
*/
public class Acos extends OpNode {
	public Acos(FormulaContext context, int token) {
	  super(context, token);
	}
	public Acos(int token) {
		super(token);
	}

	@Override
	public void evaluate() {
		getArg(0).evaluate();
		Object arg1 = interp.stack.pop();
		// IntValue and DoubleValue both reach Math.acos. Any other type raises EvalException
		// carrying the popped value.
		if (arg1 instanceof IntValue) {
			interp.stack.push(new DoubleValue(Math
					.acos(((IntValue) arg1).value())));
		} else if (arg1 instanceof DoubleValue) {
			interp.stack.push(new DoubleValue(Math
					.acos(((DoubleValue) arg1).value())));
		} else {
			throw new EvalException(line, column, 2,
					interp.scriptName
							+ ":acos: arguments type must be double or int",
					arg1, null, null);
		}
	}
}
