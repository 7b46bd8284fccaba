/*
 * Evaluates integer XOR of two argument nodes. Both are evaluated left to right, so the right
 * operand is on top and is popped first into fn2.
 */
package oz.script.ops;

public class BitwiseXor extends OpNode {
	public BitwiseXor(FormulaContext context, int token) {
	  super(context, token);
	}

	public BitwiseXor(int token) {
		super(token);
	}

	@Override
	public void evaluate() {
		getArg(0).evaluate();
		getArg(1).evaluate();
		Object fn2 = interp.stack.pop();
		Object fn1 = interp.stack.pop();

		// Both operands must be IntValue. Otherwise the exception carries both values around the "
		// ^ " text.
		if (!(fn1 instanceof IntValue) || !(fn2 instanceof IntValue)) {
			throw new EvalException(
				line,
				column,
				2,
				interp.scriptName
					+ ":Bitwise XOR must got integer argument",
				fn1,
				" ^ ",
				fn2);
		}

		// For example, 6 ^ 3 pushes IntValue 5.
		IntValue ret =
			new IntValue(
				((IntValue) fn1).value() ^ ((IntValue) fn2).value());
		interp.stack.push(ret);
	}
}
