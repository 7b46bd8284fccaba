/*
 * Runs a named script function for an event. The function receives the owner's scriptable object
 * as its first argument; the second array slot is left null. The event id in keyCode is mapped to
 * a state bit, which is OR-ed into the report's event state for the duration of the call and then
 * restored in the finally block. Errors are reported through OZ.SEND_ERROR, and the function's
 * result is stored in target.result.
 */
package app.client.shape;

import collections.OZ;
import oz.script.ops.EvalException;
import oz.script.ops.ScriptContext;

import org.mozilla.javascript.Function;

class ScriptKeyEventTask implements Runnable {
	final ScriptContext target;
	final String functionName;
	final int keyCode;
	final ReportComponent owner;

	ScriptKeyEventTask(ReportComponent owner, ScriptContext target, String functionName, int keyCode) {
		this.owner = owner;
		this.target = target;
		this.functionName = functionName;
		this.keyCode = keyCode;
	}

	public void run() {
		// The state is read before the try block so the finally block can restore it on every
		// path.
		int stmtType = owner.report.getEventState();
		try {
			target.result = null;
			Object obj = target.scope.get(this.functionName, target.scope);
			if (!(obj instanceof Function))
				return;
			Function fun = (Function) obj;
			Object[] funargs = new Object[2];
			funargs[0] = owner.getScriptable(true);
			// Map the event id to the state bit that is active while the handler runs
			int i = 0;
			if (this.keyCode == 2229762) {
				i = 2;
			} else if (this.keyCode == 2229764) {
				i = 32;
			} else if (this.keyCode == 2229765) {
				i = 64;
			} else if (this.keyCode == 2229768) {
				i = 16;
			} else if (this.keyCode == 2229767) {
				i = 8;
			} else if (this.keyCode == 2229772) {
				i = 2048;
			} else if (this.keyCode == 2229773) {
				i = 4096;
			} else if (this.keyCode == 2230017) {
				i = 32768;
			} else {
				// Any id not listed above gets bit 1.
				i = 1;
			}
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
