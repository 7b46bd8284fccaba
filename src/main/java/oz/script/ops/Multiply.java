/*
 * Pushes the product of two operands. Int times int gives IntValue, and any double operand gives
 * DoubleValue. A Boolean counts as 1 or 0 against a number, and strings are rejected.
 */
package oz.script.ops;

public class Multiply extends Operator {
	public  Multiply(FormulaContext ctx, int i) {
		super(ctx, i);
	}
	public  Multiply(int i) {
		super(i);
	}


	@Override
	public void evaluate() {
		getArg(0).evaluate();
		getArg(1).evaluate();
		Object rv = interp.stack.pop();
		Object lv = interp.stack.pop();

		// Every successful branch returns, so reaching the end of the method means the pair of
		// types matched no case.
		if(lv instanceof IntValue)
		{
			if(rv instanceof IntValue)
			{
				// int multiplication wraps on overflow, for example 65536 * 65536 gives 0.
				int ival = ((IntValue)lv).getValue() * ((IntValue)rv).getValue();
				interp.stack.push(new IntValue(ival));
				return;
			}else if(rv instanceof DoubleValue)
			{
				double  dval = ((IntValue)lv).getValue() * ((DoubleValue)rv).getValue();
				interp.stack.push(new DoubleValue(dval));
				return;
			}else if(rv instanceof Boolean)
			{
				int ilval = ((IntValue)lv).getValue();
				// A Boolean acts as 1 or 0, so 7 * true gives 7 and 7 * false gives 0.
				ilval *= ((Boolean)rv).booleanValue() ? 1 : 0;
				interp.stack.push(new IntValue(ilval));
				return;
			} else if(rv instanceof String)
			{
				throw new EvalException(line, column, 2,
						interp.prefix + ":mutiplication with string! ", lv, " * ", rv);
			}
		}else if(lv instanceof DoubleValue)
		{
			if(rv instanceof IntValue)
			{
				interp.stack.push(new DoubleValue(((DoubleValue)lv).getValue()*((IntValue)rv).getValue()));
				return;
			}else if(rv instanceof DoubleValue)
			{
				interp.stack.push(new DoubleValue(((DoubleValue)lv).getValue() * ((DoubleValue)rv).getValue()));
				return;
			}else if(rv instanceof Boolean)
			{
				// Against a double, the Boolean becomes 1.0 or 0.0, so 2.5 * false gives 0.0.
				interp.stack.push(new DoubleValue(((DoubleValue)lv).getValue() * (((Boolean)rv).booleanValue() ? 1.0 : 0.0)));
				return;
			}else if(rv instanceof String)
			{
				throw new EvalException(line, column, 2,
						interp.prefix + ":multiplication with string! ", lv, " * ", rv);
			}
		}else if(lv instanceof Boolean)
		{
			if(rv instanceof IntValue)
			{
				int ilval = ((Boolean)lv).booleanValue() ? 1 : 0;
				ilval *= ((IntValue)rv).getValue();
				interp.stack.push(new IntValue(ilval));
				return;
			}else if(rv instanceof DoubleValue)
			{
				double dval = ((Boolean)lv).booleanValue() ? 1 : 0;
				dval *= ((DoubleValue)rv).getValue();
				interp.stack.push(new DoubleValue(dval));
				return;
			}else if(rv instanceof Boolean)
			{
				// Two Booleans are not multiplied; only a Boolean paired with a number is.
				throw new EvalException(line, column, 2,
						interp.prefix + ":multiplication between Boolean type: ", lv," * ",rv
						);
			}else if(rv instanceof String)
			{
				throw new EvalException(line, column, 2,
						interp.prefix + ":multiplication with string type: ", lv," * ",rv
						);
			}
		}else if(lv instanceof String)
		{
			throw new EvalException(line, column, 2,
					interp.prefix + ":mutiplication with string type: ", lv," * ",rv
					);
		}
		// Catches pairs left unmatched above, for example an IntValue with a DateTime, or a Java
		// null operand.
		throw new EvalException(line, column, 2,
				interp.prefix + ":mutiplication invalid type: ", lv, " * ", rv);
	}
}
