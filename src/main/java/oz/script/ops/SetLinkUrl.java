/*
 * Evaluates one string argument and passes it as the table-of-contents target to the frame created
 * with kind 33 on the current target. A non-string argument raises an error.
 */
package oz.script.ops;

public class SetLinkUrl extends Operator {

	@Override
	public void evaluate() {
		getArg(0).evaluate();

		Object o1 = interp.stack.pop();

		if (o1 instanceof String) {
			String url = o1.toString();
			
			// setLinkToc: the table-of-contents target goes on the frame of kind 33 (as OZCCompCmd.jsFunction_SetLinkToc).
			interp.target.createFrame(33).setToc(url);
		} else {
			throw new EvalException(line, column, 2, interp.scriptName + ":setLinkURL: first argument must be string");
		}

	}

	public SetLinkUrl(int tokenKind) {
		super(tokenKind);
	}
	
	public SetLinkUrl(FormulaContext interp, int tokenKind) {
		super(interp, tokenKind);
	}

}
