/*
 * Pushes the sine of a double argument, taken in radians by Math.sin.
 */
package oz.script.ops;

public class Sine extends Operator
{
	public  Sine(FormulaContext ctx, int i)
	{
		super(ctx, i);
	}
	public  Sine(int i)
	{
		super(i);
	}

	@Override
	public void evaluate()
	{
		getArg(0).evaluate();
		Object obj = interp.stack.pop();
		// Only DoubleValue is accepted; an IntValue such as 1 raises an error instead of being
		// widened.
		if(obj instanceof DoubleValue)
		{
			interp.stack.push(new DoubleValue(Math.sin(((DoubleValue)obj).getValue())));
		}
		else
		{
			throw new EvalException(line, column, 2, interp.prefix + ":sin() must be have double argument"
					, obj , null, null);
		}
	}
}
