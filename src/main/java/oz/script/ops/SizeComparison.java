/*
 * Pushes whether the left operand is less than or equal to the right. Only int and double values
 * compare, across both types, and every other type raises an EvalException.
 */
package oz.script.ops;

public class SizeComparison extends Operator {
	public  SizeComparison(FormulaContext ctx, int i) {
		super(ctx, i);
	}
	public  SizeComparison(int i) {
		super(i);
	}

@Override
	public void evaluate() {
		getArg(0).evaluate();
		getArg(1).evaluate();
		Object rv = interp.stack.pop();
		Object lv = interp.stack.pop();

		if(lv instanceof IntValue)
		{
			if(rv instanceof IntValue)
			{
				interp.stack.push(Boolean.valueOf(((IntValue)lv).getValue() <= ((IntValue)rv).getValue()));
				return;
			}else if(rv instanceof DoubleValue)
			{
				// The int is widened to double, so 3 <= 2.5 gives false and 2 <= 2.0 gives true.
				interp.stack.push(Boolean.valueOf(((IntValue)lv).getValue() <= ((DoubleValue)rv).getValue()));
				return;
			}else if(rv instanceof Boolean)
			{
				throw new EvalException(line, column, 2,
						interp.prefix + ":size comarison between int and Boolean: ", lv," <= ",rv);
			}else if(rv instanceof String)
			{
				throw new EvalException(line, column, 2,
						interp.prefix + ":size comarison between int and string: ", lv," <= ",rv);
			}
		}else if(lv instanceof DoubleValue)
		{
			if(rv instanceof IntValue)
			{
				interp.stack.push(Boolean.valueOf(((DoubleValue)lv).getValue() <= ((IntValue)rv).getValue()));
				return;
			}else if(rv instanceof DoubleValue)
			{
				interp.stack.push(Boolean.valueOf(((DoubleValue)lv).getValue() <= ((DoubleValue)rv).getValue()));
				return;
			}else if(rv instanceof Boolean)
			{
				throw new EvalException(line, column, 2,
						interp.prefix + ":size comarison between double and booean: ", lv," <= ",rv);
			}else if(rv instanceof String)
			{
				throw new EvalException(line, column, 2,
						interp.prefix + ":size comarison between double and string: ", lv," <= ",rv);
			}
		}else if(lv instanceof Boolean)
		{
			// A Boolean or string on the left is rejected whatever the right side is.
			throw new EvalException(line, column, 2,
					interp.prefix + ":Boolean is not size comparable: ", lv," <= ",rv
					);
		}else if(lv instanceof String)
		{
			throw new EvalException(line, column, 2,
					interp.prefix + ":string is not size comparable: ", lv," <= ",rv
					);
		}
		// Reached when a numeric left side meets an unlisted right type, such as a DateTime, or
		// when either side is a Java null.
		throw new EvalException(line, column, 2,
				interp.prefix + ": illigal size comparison: ", lv, " <= ", rv);
	}
}
