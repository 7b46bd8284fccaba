package oz.script.ops;

public class SetLinkPostURL extends OpNode {
	public SetLinkPostURL(Context2 context, int token) {
	  super(context, token);
	}

	public SetLinkPostURL(int token) {
		super(token);
	}

	@Override
	public void evaluate() {
		getArg(0).evaluate();
		getArg(1).evaluate();
		getArg(2).evaluate();
		Object fn3 = interp.stack.pop();
		Object fn2 = interp.stack.pop();
		Object fn1 = interp.stack.pop();
		String url = null;
		String paramName = null;
		String value = null;
		if (!(fn1 instanceof String)) {
			throw new EvalException(
				line,
				column,
				2,
				interp.scriptName
					+ ":setLinkPostURL: first argument must be string");
		} else {
			url = fn1.toString();
		}
		if (!(fn2 instanceof String)) {
			throw new EvalException(
				line,
				column,
				2,
				interp.scriptName
					+ ":setLinkPostURL: last argument must be string");
		} else {
			paramName = fn2.toString();
		}
		if (!(fn3 instanceof String)) {
			throw new EvalException(
				line,
				column,
				2,
				interp.scriptName
					+ ":setLinkPostURL: last argument must be string");
		} else {
			value = fn3.toString();
		}
		// Frame type 18 is the one that carries the POST target for the link.
		interp.currentShape.createFrame(18).setUrlTargetData(url, paramName, value);
	}
}
