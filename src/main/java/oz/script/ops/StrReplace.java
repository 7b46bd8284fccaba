/*
 * Pops three string arguments (source, target, replacement) in reverse evaluation order and pushes
 * the result of OZ.replace on them. If any argument is not a string, EvalException is raised
 * carrying all three values.
 */
package oz.script.ops;

import collections.OZ;

public class StrReplace extends OpNode {
	public StrReplace(FormulaContext context, int token) {
	  super(context, token);
	}

	public StrReplace(int token) {
		super(token);
	}

	@Override
	public void evaluate() {
		getArg(0).evaluate();
		getArg(1).evaluate();
		getArg(2).evaluate();
		Object arg3 = interp.stack.pop();
		Object arg2 = interp.stack.pop();
		Object arg1 = interp.stack.pop();

		if (!(arg1 instanceof String) || !(arg2 instanceof String)
				|| !(arg3 instanceof String)) {
			throw new EvalException(line, column, 2,
					interp.scriptName + ":strreplace: arquments type must be string: ",
					arg1, arg2, arg3);
		}

		String str = (String) arg1;
		String target = (String) arg2;
		String replace = (String) arg3;
		interp.stack.push(OZ.replace(str, target, replace));
	}
}
