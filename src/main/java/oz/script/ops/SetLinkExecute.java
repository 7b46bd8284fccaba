/*
 * Takes two string arguments and passes them as command and parameter to setExecute on a frame the
 * component creates with code 65.
 */
package oz.script.ops;

public class SetLinkExecute extends Operator {

	public SetLinkExecute(FormulaContext ctx, int i)
	{
		super(ctx, i);
	}

	public SetLinkExecute(int i)
	{
		super(i);
	}

	@Override
	public void evaluate()
	{
		// Both arguments are evaluated before either is type-checked, so side effects of the
		// second happen even when the first is rejected.
		getArg(0).evaluate();
		getArg(1).evaluate();
		Object second = interp.stack.pop();
		Object first = interp.stack.pop();
		if (first instanceof String) {
			String cmd = first.toString();
			if (second instanceof String) {
				String param = second.toString();
				// The frame comes from createFrame on the current component.
				interp.component.createFrame(65).setExecute(cmd, param);
			}else
			{
				throw new EvalException(line, column, 2,
						interp.prefix + ":setLinkExecute: second argument must be string");
			}
		}else
		{
			throw new EvalException(line, column, 2,
					interp.prefix + ":setLinkExecute: first argument must be string");
		}
	}
}
