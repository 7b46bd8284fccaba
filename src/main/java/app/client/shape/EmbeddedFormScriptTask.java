/*
 * Runs one script callback. It looks up a function by name in the context's scope and, if that
 * value is a Rhino Function, calls it with the argument, index, flag and the owner's scriptable
 * form, keeping the return value in context.result; errors are reported rather than thrown.
 */
package app.client.shape;

import collections.OZ;
import oz.script.ops.EvalException;
import oz.script.ops.ScriptContext;

import org.mozilla.javascript.Function;

class EmbeddedFormScriptTask implements Runnable {
	final ScriptContext context;
	final String functionName;
	final String argument;
	final int index;
	final boolean flag;
	final EmbeddedFormShape owner;

	EmbeddedFormScriptTask(EmbeddedFormShape embeddedformshape, ScriptContext scriptcontext, String s, String s1, int i, boolean flag) {
		owner = embeddedformshape;
		context = scriptcontext;
		functionName = s;
		argument = s1;
		index = i;
		this.flag = flag;
	}

	public void run() {
		int i = owner.report.getFlags();
		try {
			// Cleared first, so a name that is missing or is not a function leaves null as the
			// result.
			context.result = null;
			Object obj = context.scope.get(functionName, context.scope);
			if (obj instanceof Function) {
				Function function = (Function) obj;
				Object aobj[] = {argument, index, flag, owner.toScriptable(true)};
				// Bit 0x10000 stays set only while the call runs; the finally block restores the
				// value read before the try, even when the call throws.
				owner.report.setFlags(i | 0x10000);
				context.result = function.call(context.jsContext, context.scope, context.scope, aobj);
			}
		} catch (Throwable throwable) {
			OZ.SEND_ERROR(throwable.getMessage());
			EvalException.printStackTrace_Debug(throwable);
		} finally {
			owner.report.setFlags(i);
		}
	}
}
