/*
 * Pushes a Boolean telling whether two operands are equal. Ints and doubles compare numerically
 * across both types. Booleans, strings and DateTimes compare only with their own type. NullValue
 * equals only NullValue, and any other mix of types raises an EvalException.
 */
package oz.script.ops;

public class EqualsOp extends Operator {
	public  EqualsOp(int i) {
		super(i);
	}
	public  EqualsOp(FormulaContext ctx, int i) {
		super(ctx, i);
	}

	@Override
	public void evaluate() {
		getArg(0).evaluate();
		getArg(1).evaluate();
		// The right operand is popped first because it was pushed last.
		Object rv = interp.stack.pop();
		Object lv = interp.stack.pop();

		if(lv instanceof IntValue)
		{
			if(rv instanceof IntValue)
			{
				interp.stack.push(Boolean.valueOf(((IntValue)lv).getValue() == ((IntValue)rv).getValue()));
			}else if(rv instanceof DoubleValue)
			{
				// The int is widened to double, so 2 == 2.0 gives true.
				interp.stack.push(Boolean.valueOf(((IntValue)lv).getValue() == ((DoubleValue)rv).getValue()));
			}else if(rv == NullValue.INSTANCE)
			{
				// A value compared with NullValue is false rather than an error, for every typed
				// left side.
				interp.stack.push(Boolean.valueOf(false));
			}else
			{
				throw new EvalException(line, column, 2,
						interp.prefix + ":equality test is not allowed between int and 'Boolean,string,Date': ", lv," == ",rv);
			}
		}else if(lv instanceof DoubleValue)
		{
			if(rv instanceof IntValue)
			{
				interp.stack.push(Boolean.valueOf(((DoubleValue)lv).getValue() == ((IntValue)rv).getValue()));
			}else if(rv instanceof DoubleValue)
			{
				interp.stack.push(Boolean.valueOf(((DoubleValue)lv).getValue() == ((DoubleValue)rv).getValue()));
			}else if(rv == NullValue.INSTANCE)
			{
				interp.stack.push(Boolean.valueOf(false));
			}else
			{
				throw new EvalException(line, column, 2,
						interp.prefix + ":equality test is not allowed between double and 'Boolean,string,Date': ", lv," == ",rv);
			}
		}else if(lv instanceof Boolean)
		{
			if(rv instanceof Boolean)
			{
				interp.stack.push(Boolean.valueOf(((Boolean)lv).booleanValue() == ((Boolean)rv).booleanValue()));
			}else if(rv == NullValue.INSTANCE)
			{
				interp.stack.push(Boolean.valueOf(false));
			}else
			{
				throw new EvalException(line, column, 2,
						interp.prefix + ":equality test is not allowed between Boolean and non-Boolean", lv," == ",rv);
			}
		}else if(lv instanceof String)
		{
			if(rv instanceof String)
			{
				// Strings compare by content through equals, not by reference.
				interp.stack.push(Boolean.valueOf(((String)lv).equals((String)rv)));
			}else if(rv == NullValue.INSTANCE)
			{
				interp.stack.push(Boolean.valueOf(false));
			}else
			{
				throw new EvalException(line, column, 2,
						interp.prefix + ":equality test is not allowed between string and non-string", lv,
						" == ",rv);
			}
		}else if(lv instanceof oz.util.DateTime) {
			if(rv instanceof oz.util.DateTime)
			{
				interp.stack.push(Boolean.valueOf(((oz.util.DateTime)lv).equals(rv)));
			}else if(rv == NullValue.INSTANCE)
			{
				interp.stack.push(Boolean.valueOf(false));
			}else
			{
				throw new EvalException(line, column, 2,
						interp.prefix + ":equality test is not allowed between Date and non-Date", lv," == ",rv
						);
			}
		} else if(lv == NullValue.INSTANCE)
		{
			// NullValue on the left gives true only when the right is NullValue too, whatever type
			// the right side has.
			if(rv == NullValue.INSTANCE)
			{
				interp.stack.push(Boolean.valueOf(true));
			}else
			{
				interp.stack.push(Boolean.valueOf(false));
			}
		}else
		{
			// Reached for any other left type, including a Java null.
			throw new EvalException(line, column, 2,
					interp.prefix + ":equality invalid type: ", lv, " == ", rv);
		}
	}
}
