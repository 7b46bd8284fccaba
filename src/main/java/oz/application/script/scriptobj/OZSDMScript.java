package oz.application.script.scriptobj;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

import oz.script.ops.ScriptContext;

/**
 * The JavaScript engine that runs a script data module (SDM): a Rhino context and a scope in
 * which the script objects (ZSOSDMMaker, ZSOMetaODI, OZReportScriptContainer ...) can be made.
 */
public class OZSDMScript
{
	public Context m_context;
	public Scriptable m_scope;

	private ScriptContext environment;
	private String scriptName = "";

	/** Makes the context and the scope; name names the script in error messages. */
	public void CreateScriptParser(String name)
	{
		environment = new ScriptContext();
		m_context = environment.jsContext;
		m_scope = environment.scope;
		scriptName = name == null ? "" : name;
	}

	/** Runs script text in the scope and returns its value. */
	public Object RunScript(String source)
	{
		if (environment == null)
			CreateScriptParser(scriptName);
		return environment.evaluate(source, 1, scriptName, null);
	}
}
