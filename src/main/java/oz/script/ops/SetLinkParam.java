/*
 * Sets a named parameter on the current shape's link layout from two string arguments, name then
 * value. Nothing is pushed on the stack.
 */
package oz.script.ops;

import app.client.shape.LinkParams;

public class SetLinkParam extends OpNode {
	public SetLinkParam(FormulaContext context, int token) {
	  super(context, token);
	}

	public SetLinkParam(int token) {
		super(token);
	}

	@Override
	public void evaluate() {
		getArg(0).evaluate();
		getArg(1).evaluate();
		// The second argument is on top, so the value is popped before the parameter name.
		Object valObj = interp.stack.pop();
		Object paramObj = interp.stack.pop();
		String param = null;
		String val = null;
		if (!(paramObj instanceof String)) {
			throw new EvalException(
				line,
				column,
				2,
				interp.scriptName
					+ ":setLinkParam: first argument must be string");
		} else {
			param = paramObj.toString();
		}
		if (!(valObj instanceof String)) {
			throw new EvalException(
				line,
				column,
				2,
				interp.scriptName
					+ ":setLinkParam: second argument must be string");
		} else {
			val = valObj.toString();
		}

		// When the shape has no layout, the call does nothing.
		LinkParams layout = interp.currentShape.getLayout();
		if (layout != null) {
			layout.setParam(param, val);
		}
	}
}
