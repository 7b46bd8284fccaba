/*
 * Stores URL target data on a frame of the current shape from three string arguments: URL,
 * parameter name and value. Nothing is pushed on the stack.
 */
package oz.script.ops;

public class SetLinkPostURL extends OpNode {
	public SetLinkPostURL(FormulaContext context, int token) {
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
		// The arguments are popped in reverse order of evaluation, so the value is on top and the
		// URL comes off last.
		Object valueArg = interp.stack.pop();
		Object nameArg = interp.stack.pop();
		Object urlArg = interp.stack.pop();
		String url = null;
		String paramName = null;
		String value = null;
		if (!(urlArg instanceof String)) {
			throw new EvalException(
				line,
				column,
				2,
				interp.scriptName
					+ ":setLinkPostURL: first argument must be string");
		} else {
			url = urlArg.toString();
		}
		if (!(nameArg instanceof String)) {
			throw new EvalException(
				line,
				column,
				2,
				interp.scriptName
					+ ":setLinkPostURL: last argument must be string");
		} else {
			paramName = nameArg.toString();
		}
		if (!(valueArg instanceof String)) {
			throw new EvalException(
				line,
				column,
				2,
				interp.scriptName
					+ ":setLinkPostURL: last argument must be string");
		} else {
			value = valueArg.toString();
		}
		// The frame is obtained with createFrame(18) and receives all three strings.
		interp.currentShape.createFrame(18).setUrlTargetData(url, paramName, value);
	}
}
