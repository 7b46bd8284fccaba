package oz.script.ops;

public class SetLinkTarget extends Operator {

	@Override
	public void evaluate() {
		getArg(0).evaluate();
		getArg(1).evaluate();

		// Arguments are popped in reverse order of evaluation: o1 is the URL and o2 the target frame.
		Object o2 = interp.stack.pop();
		Object o1 = interp.stack.pop();

		if (o1 instanceof String) {
			String title = o1.toString();
			if (o2 instanceof String) {
				String url = o2.toString();
				interp.target.createFrame(17).setUrlAndTarget(title, url);
			} else {
				throw new EvalException(line, column, 2, interp.scriptName + ":setLinkURL: last argument must be string");
			}
		} else {
			throw new EvalException(line, column, 2, interp.scriptName + ":setLinkURL: first argument must be string");
		}

	}
	
	public SetLinkTarget(int tokenKind) {
		super(tokenKind);
	}
	
	public SetLinkTarget(FormulaContext interp, int tokenKind) {
		super(interp, tokenKind);
 	}
}
