package oz.script.ops;

public class SetLinkUrl extends Operator {

	@Override
	public void evaluate() {
		getArg(0).evaluate();

		Object o1 = interp.stack.pop();

		if (o1 instanceof String) {
			String url = o1.toString();
			
			// The link URL is set on the frame returned by createFrame(33) on the current target.
			interp.target.createFrame(33).setLinkUrl(url);
		} else {
			throw new EvalException(line, column, 2, interp.scriptName + ":setLinkURL: first argument must be string");
		}

	}

	public SetLinkUrl(int tokenKind) {
		super(tokenKind);
	}
	
	public SetLinkUrl(Context2 interp, int tokenKind) {
		super(interp, tokenKind);
	}

}
