/*
 * Replaces an integer operand with its bitwise complement; for example 5 gives -6, since ~x equals
 * -x-1.
 */
package oz.script.ops;

public class BitwiseComplement extends Operator
{
	public BitwiseComplement(FormulaContext ctx, int i)
	{
		super(ctx, i);
	}
	public BitwiseComplement(int i)
	{
		super(i);
	}

	@Override
	public void evaluate()
	{
		getArg(0).evaluate();
		Object o1 = interp.stack.pop();
		// Only IntValue is accepted, so a DoubleValue or Boolean argument raises an error.
		if(o1 instanceof IntValue)
			interp.stack.push(new IntValue(~((IntValue)o1).getValue()));
		else
			throw new EvalException(line, column, 2, interp.prefix + ":Bitwise COMPLEMENT must got integer argument");
	}
}
