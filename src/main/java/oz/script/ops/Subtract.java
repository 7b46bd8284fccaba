/*
 * Subtracts its second argument from its first, mixing integers, doubles and booleans, with a
 * boolean counting as 1 or 0. The result is an IntValue when neither side is a double and a
 * DoubleValue otherwise. Strings, two booleans and any other types raise an error.
 */
package oz.script.ops;

public class Subtract extends Operator {
	
	@Override
	public void evaluate(){
		getArg(0).evaluate();
		getArg(1).evaluate();
		// The right operand is on top of the stack, so o1 is the subtrahend and o2 the minuend;
		// every branch computes o2 - o1.
		Object o1 = interp.stack.pop();
		Object o2 = interp.stack.pop();
		if (o2 instanceof IntValue) {
			if (o1 instanceof IntValue) {
				int n2 = ((IntValue) o2).getValue();
				int n1 = ((IntValue) o1).getValue();
				// This uses plain Java int arithmetic, so a result beyond the int range wraps
				// around.
				interp.stack.push(new IntValue(n2 - n1));
				return;
			} else if (o1 instanceof DoubleValue) {
				int n2 = ((IntValue) o2).getValue();
				double d1 = ((DoubleValue) o1).getValue();
				interp.stack.push(new DoubleValue(n2 - d1));
				return;
			} else if (o1  instanceof Boolean) {
				int n2 = ((IntValue) o2).getValue();
				boolean b1 = ((Boolean) o1).booleanValue();
				// For example, 5 - true gives IntValue 4.
				interp.stack.push(new IntValue(n2 - (b1 ? 1 : 0)));
				return;
			} else if (o1 instanceof String) {
				throw new EvalException(
						line,
						column,
						2,
						interp.scriptName + ":substraction with string! ",
						o2, " - ", o1);
			}
		} else if (o2 instanceof DoubleValue) {
			if (o1 instanceof IntValue) {
				double d2 = ((DoubleValue) o2).getValue();
				int n1 = ((IntValue) o1).getValue();
				interp.stack.push(new DoubleValue(d2 - n1));
				return;
			} else if (o1 instanceof DoubleValue) {
				double d2 = ((DoubleValue) o2).getValue();
				double d1 = ((DoubleValue) o1).getValue();
				interp.stack.push(new DoubleValue(d2 - d1));
				return;
			} else if (o1  instanceof Boolean) {
				double d2 = ((DoubleValue) o2).getValue();
				boolean b1 = ((Boolean) o1).booleanValue();
				interp.stack.push(new DoubleValue(d2 - (b1 ? 1 : 0)));
				return;
			} else if (o1 instanceof String) {
				throw new EvalException(
						line,
						column,
						2,
						interp.scriptName + ":substraction with string! ",
						o2, " - ", o1);
			}
		}
		else if (o2 instanceof Boolean) {
			if (o1 instanceof IntValue) {
				boolean b2 = ((Boolean) o2).booleanValue();
				int n1 = ((IntValue) o1).getValue();
				// For example, true - 2 gives IntValue -1.
				interp.stack.push(new IntValue((b2 ? 1 : 0) - n1));
				return;
			} else if (o1 instanceof DoubleValue) {
				boolean b2 = ((Boolean) o2).booleanValue();
				double d1 = ((DoubleValue) o1).getValue();
				interp.stack.push(new DoubleValue((b2 ? 1.0 : 0.0) - d1));
				return;
			} else if (o1  instanceof Boolean) {
				throw new EvalException(
						line,
						column,
						2,
						interp.scriptName + ":substraction between Boolean type: ",
						o2, " - ", o1);
			} else if (o1 instanceof String) {
				throw new EvalException(
						line,
						column,
						2,
						interp.scriptName + ":substraction with string type: ",
						o2, " - ", o1);
			}
		} else if (o2 instanceof String) {
			throw new EvalException(
					line,
					column,
					2,
					interp.scriptName + ":substraction with string type: ",
					o2, " - ", o1);
		}
		// This is reached for unhandled pairs, such as a number paired with NullValue, after every
		// branch above fails to return.
		throw new EvalException(
				line,
				column,
				2,
				interp.scriptName + ":substraction invalid type:",
				o2, " - ", o1);
	}
	
	public Subtract(FormulaContext interp, int tokenKind) {
		super(interp, tokenKind);
 	}
	
	public Subtract(int tokenKind) {
		super(tokenKind);
	}
}
