/*
 * Pushes the bitwise OR of two integer operands; for example 5 | 3 gives 7.
 */
package oz.script.ops;

public class BitwiseOr extends Operator
{
	public  BitwiseOr(FormulaContext ctx, int i)
	{
		super(ctx, i);
	}
	public  BitwiseOr(int i)
	{
		super(i);
	}

	@Override
	public void evaluate()
	{
		getArg(0).evaluate();
		getArg(1).evaluate();
		// The right operand was pushed last, so it is popped first.
		Object o2 = interp.stack.pop();
		Object o1 = interp.stack.pop();
		// Both sides must be IntValue, or the error reports both operands.
		if(o1 instanceof IntValue && o2 instanceof IntValue)
			interp.stack.push(new IntValue(((IntValue)o1).getValue() | ((IntValue)o2).getValue()));
		else
			throw new EvalException(line, column, 2, interp.prefix + ":Bitwise OR must got integer argument"
					, o1 , " | ", o2);
	}
}
