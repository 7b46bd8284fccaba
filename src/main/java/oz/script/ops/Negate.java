package oz.script.ops;

/**
 * It represents negation operation like "-123".
 */
public class Negate extends Operator {
	
	/**
	 * Evaluates node in the appropriate way. Any data conversion or other error
	 * processing that occurs during the execution of the node should be handled in
	 * this method.
	 */
	public void evaluate() {
		getArg(0).evaluate();
		Object val = interp.stack.pop();
		if (val instanceof IntValue) {
			// Int negation wraps on overflow: negating Integer.MIN_VALUE gives Integer.MIN_VALUE.
			interp.stack.push(new IntValue(-((IntValue) val).getValue()));
		} else if (val instanceof DoubleValue) {
			interp.stack.push(new DoubleValue(-((DoubleValue) val).getValue()));
		} else {
			throw new EvalException(
					line,
					column,
					2,
					interp.scriptName + ":operand must be one of integer or double for unary operator '-': ",
					null, " - ", val);
		}
	}
	public Negate(FormulaContext interp, int tokenKind) {
		super(interp, tokenKind);
 	}
	
	public Negate(int tokenKind) {
		super(tokenKind);
	}
}
