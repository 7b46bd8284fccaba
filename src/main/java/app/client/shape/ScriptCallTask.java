/*
 * Calls a named function from the script scope with four string arguments and the owner's script
 * object as a fifth, and stores its return value in context.result. A name that does not resolve
 * to a function returns with the result still null. The host's flags carry 0x8000 during the call
 * and the saved value is put back in finally, also after an error. Errors are reported through
 * OZ.SEND_ERROR and logged.
 */
package app.client.shape;

import collections.OZ;
import oz.script.ops.EvalException;
import oz.script.ops.ScriptContext;

import org.mozilla.javascript.Function;

class ScriptCallTask implements Runnable
{
    final ScriptContext context;
    final String functionName;
    final String arg1;
    final String arg2;
    final String arg3;
    final String arg4;
    final ReportEngine owner;

    ScriptCallTask(ReportEngine owner, ScriptContext context, String functionName, String arg1, String arg2, String arg3, String arg4)
    {
        this.owner = owner;
        this.context = context;
        this.functionName = functionName;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
        this.arg4 = arg4;
    }

    public void run()
    {
        int flags = owner.host.getFlags();
        try
        {
            context.result = null;
            Object callee = context.scope.get(functionName,context.scope);

            if (!(callee instanceof Function))
            {
                return;
            }
            Function fn = (Function) callee;
            
            Object[] args = new Object[5];
            args[0] = arg1;
            args[1] = arg2;
            args[2] = arg3;
            args[3] = arg4;
            args[4] = owner.getScriptObject(true);

            owner.host.setFlags(flags | 0x8000);
            context.result = fn.call(context.jsContext,context.scope,context.scope, args);
        }
        catch (Throwable e)
        {
            OZ.SEND_ERROR(e.getMessage());
            EvalException.printStackTrace_Debug(e);
            return;
        }
        finally
        {
            owner.host.setFlags(flags);
        }
    }
}
