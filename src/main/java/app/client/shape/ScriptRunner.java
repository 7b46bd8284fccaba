/*
 * Calls a script function, looked up by name in the script host's scope, with two arguments: a
 * fresh ZSODrawingContext started on the canvas at the start point, and the shape's scriptable
 * object. While the function runs, the report's flags carry a bit for the event type; finally
 * restores the flags and ends the drawing context. A name that is not a Function returns without
 * drawing, and any Throwable is reported through OZ.SEND_ERROR and not rethrown.
 */
package app.client.shape;

import collections.OZ;
import oz.application.script.scriptobj.ZSODrawingContext;
import oz.client.render.Canvas;
import oz.script.ops.EvalException;
import oz.script.ops.ScriptContext;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;

class ScriptRunner implements Runnable {
    final ReportComponent shape;
    final ScriptContext scriptHost;
    final String functionName;
    final Canvas canvas;
    final double startX;
    final double startY;
    final int eventType;


    ScriptRunner(ReportComponent shape, ScriptContext scriptHost, String functionName, Canvas canvas, double startX, double startY, int eventType) {
        this.shape = shape;
        this.scriptHost = scriptHost;
        this.functionName = functionName;
        this.canvas = canvas;
        this.startX = startX;
        this.startY = startY;
        this.eventType = eventType;
    }


    public void run() {
        // Read before the try so that finally can restore it on every path, including the early
        // return.
        int oldState = shape.report.getFlags();

        Scriptable draw = null;
        try {
            Object script = scriptHost.scope.get(functionName, scriptHost.scope);
            if (!(script instanceof Function)) {
                return;
            }

            draw = scriptHost.context.newObject(scriptHost.scope, "ZSODrawingContext", new Object[]{shape.report});
            ((ZSODrawingContext) draw).start(canvas, startX, startY);


            Function fun = (Function) script;


            Object[] params = new Object[2];
            params[0] = draw;
            params[1] = shape.getScriptable(true);


            // the event type is flagged on the report while the function runs
            int eventCode = 0;
            // 2229769 maps to 256, 2229770 to 512, and every other type to 1; old flags 3 with 256
            // give 259 during the call.
            if (eventType == 2229769) {
                eventCode = 256;
            } else if (eventType == 2229770) {
                eventCode = 512;
            } else {
                eventCode = 1;
            }


            shape.report.setFlags(oldState | eventCode);
            fun.call(scriptHost.context, scriptHost.scope, scriptHost.scope, params);
        } catch (Throwable t) {
            OZ.SEND_ERROR(t.getMessage());
            EvalException.printStackTrace_Debug(t);
        } finally {
            if (draw != null) {
                ((ZSODrawingContext) draw).end();
            }
            shape.report.setFlags(oldState);
        }
    }
}
