/*
 * Takes two string arguments and passes them to setRepository on a frame the component creates
 * with code 129.
 */
package oz.script.ops;

public class SetLinkRepository extends Operator {

	public SetLinkRepository(FormulaContext ctx, int i)
	{
		super(ctx, i);
	}

	public SetLinkRepository(int i)
	{
		super(i);
	}

	@Override
	public void evaluate()
	{
		getArg(0).evaluate();
		getArg(1).evaluate();
		// The second argument is popped first, being the last pushed.
		Object second = interp.stack.pop();
		Object first = interp.stack.pop();
		// The first argument is checked before the second, so an error names the first whenever
		// both are wrong.
		if(first instanceof String)
		{
			String cmd = first.toString();
			if(second instanceof String)
			{
				String param = second.toString();
				interp.component.createFrame(129).setRepository(cmd, param);
			}else
			{
				throw new EvalException(line, column, 2,
						interp.prefix + ":setLinkRepository: second argument must be string");
			}
		}else
		{
			throw new EvalException(line, column, 2,
					interp.prefix + ":setLinkRepository: first argument must be string");
		}
	}
}
