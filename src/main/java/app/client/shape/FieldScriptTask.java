/*
 * Runs a calculated field's script and leaves the value in context.result, with a negative
 * result.value on failures. The first run for a key checks that the source has at least five
 * characters and drops those five. The rest is wrapped in a function whose name is the URL-encoded
 * key, registered and evaluated; the cache maps the key to that name for later runs. The function
 * is then called with a new OZCCalFieldCmd bound to the owner, the data source and the field. The
 * outer engine's flags carry 0x4 during the call and are put back afterwards.
 */
package app.client.shape;

import collections.ChainedHashMap;
import collections.OZ;
import collections.ResultHolder;
import oz.client.data.DataSource;
import oz.client.shape.cmd.OZCCalFieldCmd;
import oz.datamodule.field.StringField;
import oz.script.ops.DoubleValue;
import oz.script.ops.EvalException;
import oz.script.ops.IntValue;
import oz.script.ops.ScriptContext;
import oz.util.DateTime;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.Undefined;

/**
 * 用于执行字段公式脚本.
 *
 */
class FieldScriptTask implements Runnable
{
    final ScriptContext context;
    /**
     * Maps a script key to the function name that was defined for it, so each key's source is
     * wrapped and evaluated only once per cache.
     */
    final ChainedHashMap scriptCache;
    final String scriptKey;
    final String scriptSource;
    final ResultHolder result;
    final ReportEngine owner;
    final DataSource fieldSource;
    final StringField fieldDef;
    final int fieldIndex;
    final ReportEngine outer;

    FieldScriptTask(ReportEngine outer,ScriptContext context,ChainedHashMap scriptCache,
        String scriptKey, String scriptSource,ResultHolder result,ReportEngine owner, 
        DataSource fieldSource,  StringField fieldDef, int fieldIndex)
    {
        this.outer = outer;
        this.context = context;
        this.scriptCache = scriptCache;
        this.scriptKey = scriptKey;
        this.scriptSource = scriptSource;
        this.result = result;
        this.owner = owner;
        this.fieldSource = fieldSource;
        this.fieldDef = fieldDef;
        this.fieldIndex = fieldIndex;
    }

    public void run()
    {
        //在这里具体执行字段脚本
        context.result = null;
        
        String functionName = null;
        if (!scriptCache.containsKey(scriptKey))
        {
            if (scriptSource.length() < 5)
            {
                result.value = false;
                return;
            }

            functionName = ReportEngine.urlEncode(this.scriptKey);
            // The key is cached before the wrapped script is evaluated.
            this.scriptCache.put(scriptKey, functionName);
            
            String body = OZ.substring(scriptSource, 5);
            
            //把每个脚本包装成以This为参数的函数，出错时通过Global._ERROR报告
            String wrapped = String.format("with (Global){with (ReportTemplate){%s = function(This){try{with (This){\n%s\n}}catch(oze){Global._ERROR(\"<<Script Error reporting.>>%s \"+oze.message);}};}}\n", 
                new Object[] { functionName, body, functionName });
            
            int scriptNo = context.registerScript(scriptKey, wrapped);
            context.evaluate(wrapped, scriptNo, null, null);
        }else
        {
            functionName = (String)this.scriptCache.get(scriptKey);
        }

        int flags = outer.getFlags();
        
        try
        {
            // The function is looked up by name in the context's scope. A missing name or a
            // non-function value gives result.value false.
            Object callee = this.context.scope.get(functionName, this.context.scope);
            if (!(callee instanceof Function))
            {
                result.value = false;
                return;
            }
            Function function = (Function)callee;
            
            Object[] args = new Object[1];
            
            //新建一个 OZCCalFieldCmd 供脚本使用
            OZCCalFieldCmd cmd = (OZCCalFieldCmd)this.context.jsContext.newObject(this.context.scope, "OZCCalFieldCmd", new Object[0]);
            cmd.Setting(this.owner, this.fieldSource.getSourceName(), this.fieldSource.getDataSetName(), this.fieldDef.getName(), this.fieldDef.getSqlType(), this.fieldIndex);
            
            //把这个 OZCCalFieldCmd 作为参数
            args[0] = cmd;
            
            //运行脚本
            outer.setFlags(0x4 | flags);
            Object ret = function.call(this.context.jsContext, this.context.scope, this.context.scope, args);
            // A script that returns nothing gives the value stored in the command object instead.
            if ((ret instanceof Undefined))
                ret = cmd.GetFieldData();

            //处理返回值
            if (ret == null)
            {
                // A null or undefined value returns with context.result left null and result.value
                // not changed.
                return;
            }else if (ret == Undefined.instance)
            {
                return;
            }else if ((ret instanceof String))
            {
                context.result = ret;
                return;
            }else if ((ret instanceof Boolean))
            {
                context.result = ret;
                return;
            }else if (!(ret instanceof Number))
            {
                return;
            }

            // Numbers are converted by the field's SQL type code: 91, 92 and 93 are the
            // java.sql.Types codes for DATE, TIME and TIMESTAMP and become a DateTime from the
            // long value. Other types keep the number as a double or an int by its boxed class.
            // Any other Number class falls through and sets result.value false.
            switch (this.fieldDef.getSqlType())
            {
            //日期/时间类型
            case 91: 
            case 92: 
            case 93: 
                context.result = new DateTime(((Number)ret).longValue());
                return;
            default: 
                if ((ret instanceof Double) || (ret instanceof Float) || (ret instanceof Long))
                {
                    context.result = new DoubleValue(((Number)ret).doubleValue());
                    return;
                }
                if ((ret instanceof Integer) || (ret instanceof Byte) || (ret instanceof Short))
                {
                    context.result = new IntValue(((Number)ret).intValue());
                    return;
                }
            }
        }
        catch (Throwable e)
        {
            // A script error is only logged. The finally block puts the saved flags back, and
            // execution goes on to set result.value false.
            EvalException.printStackTrace_Debug(e);
        } finally
        {
            outer.setFlags(flags);
        }
        result.value = false;
        return;
    }
}
