/*
 * Returns the smallest of two or more numeric arguments. The first argument's type decides the
 * result: an int first argument gives an IntValue, and a double gives a DoubleValue. Later
 * arguments are evaluated and popped one at a time and compared with the running minimum.
 */
package oz.script.ops;

/**
* A min callNode.
*/
public class Min extends OpNode {
	public Min(FormulaContext context, int token) {
	  super(context, token);
	}
	public Min(int token) {
		super(token);
	}

	@Override
	public void evaluate() {
		// Fewer than two arguments are rejected before anything is evaluated.
		if (args.size() < 2) {
			throw new EvalException(line, column, 2,
					interp.scriptName + ":min: too small arguments.");
		}
		getArg(0).evaluate();
		Object arg1 = interp.stack.pop();

		if (arg1 instanceof IntValue) {
			int min = ((IntValue) arg1).value();
			Object arg = null;
			for (int i = 1; i < args.size(); i++) {
				getArg(i).evaluate();
				arg = interp.stack.pop();
				if (arg instanceof IntValue) {
					if (min > ((IntValue) arg).value()) {
						min = ((IntValue) arg).value();
					}
				} else if (arg instanceof DoubleValue) {
					// A double is converted with intValue before it is compared or stored, so the
					// int result never holds a fraction.
					if (min > ((DoubleValue) arg).intValue()) {
						min = ((DoubleValue) arg).intValue();
					}
				} else {
					throw new EvalException(line, column, 2,
							interp.scriptName
									+ ":min: arguments type must be int or double");
				}
			}
			interp.stack.push(new IntValue(min));
		} else if (arg1 instanceof DoubleValue) {
			double min = ((DoubleValue) arg1).value();
			Object arg = null;
			for (int i = 1; i < args.size(); i++) {
				getArg(i).evaluate();
				arg = interp.stack.pop();
				// An int argument widens to double; for example, min(2.5, 1) yields 1.0.
				if (arg instanceof IntValue) {
					if (min > ((IntValue) arg).value()) {
						min = ((IntValue) arg).value();
					}
				} else if (arg instanceof DoubleValue) {
					if (min > ((DoubleValue) arg).value()) {
						min = ((DoubleValue) arg).value();
					}
				} else {
					throw new EvalException(line, column, 2,
							interp.scriptName
									+ ":min: arguments type must be int or double");
				}
			}
			interp.stack.push(new DoubleValue(min));
		} else {
			throw new EvalException(line, column, 2,
					interp.scriptName
							+ ":min: arguments type must be int or double");
		}
	}
}
