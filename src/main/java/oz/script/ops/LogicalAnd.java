package oz.script.ops;

public class LogicalAnd extends Operator {

	/**
	 * Evaluates node in the appropriate way. Any data conversion or other error
	 * processing that occurs during the execution of the node should be handled in
	 * this method.
	 */
	public void evaluate() {

		// evaluate left node
		getArg(0).evaluate();
		Object left = interp.stack.pop();
		if (!(left instanceof Boolean)) {
			throw new EvalException(
					line,
					column,
					2,
					interp.scriptName + ":operands must be Boolean for '&&': ",
					left, " && ", "...");
		// if left is false, result of 'and' expression is false
		} else if (!((Boolean) left).booleanValue()) {
			interp.stack.push(new Boolean(false));
			return;
		}
		// evaluate right node
		getArg(1).evaluate();
		Object right = interp.stack.pop();
		if (right instanceof Boolean) {
			// The result is the right operand itself once the left side is true.
			interp.stack.push(right);
		} else {
			throw new EvalException(
					line,
					column,
					2,
					interp.scriptName + ":operands must be Boolean for '&&': ",
					left, " && ", right);
		}
	}

	public LogicalAnd(int tokenKind) {
		super(tokenKind);
	}
	
	public LogicalAnd(FormulaContext interp, int tokenKind) {
		super(interp, tokenKind);
 	}
}
