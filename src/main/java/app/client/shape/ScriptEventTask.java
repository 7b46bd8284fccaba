/*
 * Runs a named script function as an event handler. It looks the function up in the context's
 * scope and calls it with the bubbles flag and the owner's scriptable object. While the call runs,
 * the event's state bit is OR-ed into the report's event state. The finally block restores the
 * saved state, and any error is passed to OZ.SEND_ERROR. The call's result goes to target.result,
 * which stays null when the name is not bound to a function.
 */
package app.client.shape;

import collections.OZ;
import oz.script.ops.EvalException;
import oz.script.ops.ScriptContext;

import org.mozilla.javascript.Function;

class ScriptEventTask implements Runnable {
	final ScriptContext target;
	final String functionName;
	final boolean bubbles;
	final int eventFlag;
	final ReportComponent owner;

	ScriptEventTask(ReportComponent owner, ScriptContext target, String functionName, boolean bubbles, int eventFlag) {
		this.owner = owner;
		this.target = target;
		this.functionName = functionName;
		this.bubbles = bubbles;
		this.eventFlag = eventFlag;
	}

	public void run() {
		// The state is saved before the try block, so the finally block restores it even on the
		// early return.
		int stmtType = owner.report.getEventState();
		try {
			target.result = null;
			Object obj = target.scope.get(this.functionName, target.scope);
			if (!(obj instanceof Function))
				return;
			Function fun = (Function) obj;
			Object[] funargs = new Object[2];
			funargs[0] = Boolean.valueOf(this.bubbles);
			funargs[1] = owner.getScriptable(true);
			// Map the event id to the state bit that is active while the handler runs
			int i = 0;
			if (this.eventFlag == 2229774) {
				i = 8192;
			} else if (this.eventFlag == 2229775) {
				i = 16384;
			} else if (this.eventFlag == 2229766) {
				i = 128;
			} else if (this.eventFlag == 2229771) {
				i = 1024;
			} else {
				// Any event id not listed above gets bit 1.
				i = 1;
			}
			// OR-ing keeps the bits that were already set, so a handler running inside another
			// still sees both bits.
			owner.report.setEventState(stmtType | i);
			target.result = fun.call(target.thisObj, target.scope, target.scope, funargs);
		} catch (Throwable e) {
			OZ.SEND_ERROR(e.getMessage());
			EvalException.printStackTrace_Debug(e);
		} finally {
			owner.report.setEventState(stmtType);
		}
	}
}
