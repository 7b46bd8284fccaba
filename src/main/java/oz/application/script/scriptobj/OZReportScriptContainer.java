package oz.application.script.scriptobj;

import collections.ChainedHashMap;
import collections.ObjectArray;
import oz.client.shape.cmd.OZCmd;

import org.mozilla.javascript.Scriptable;

/**
 * The Global object of a script data module: it hands the script its data module maker
 * (GetOZDataModule), the parameters the report knows (by name), and takes the script's error
 * reports (_ERROR).
 */
public class OZReportScriptContainer extends OZCmd
{
	private static final long serialVersionUID = 1L;

	public ChainedHashMap m_mapParam = new ChainedHashMap();
	public ObjectArray m_ParamNames = new ObjectArray(String.class);
	public ObjectArray m_ParamValues = new ObjectArray(String.class);

	private OZSDMScript engine;
	private Object repositoryAgent;
	private Object dataManager;
	private String odiURL;
	private Scriptable maker;
	private String lastError = "";

	public OZReportScriptContainer()
	{
	}

	/**
	 * Made by the script engine through newObject: the engine, the repository agent and data
	 * manager the maker reads with, and the URL of the ODI the data module belongs to.
	 */
	public OZReportScriptContainer(Object engine, Object repositoryAgent, Object dataManager, Object odiURL)
	{
		this.engine = (OZSDMScript) engine;
		this.repositoryAgent = repositoryAgent;
		this.dataManager = dataManager;
		this.odiURL = odiURL == null ? "" : odiURL.toString();
	}

	public String getLastError()
	{
		return lastError;
	}

	/** The data module maker of this script, made on the first call. */
	public Scriptable jsFunction_GetOZDataModule()
	{
		if (maker == null)
		{
			maker = engine.m_context.newObject(engine.m_scope, "ZSOSDMMaker",
					new Object[] { engine, repositoryAgent, dataManager });
			((ZSOSDMMaker) maker).SetODI_OZURL(odiURL);
		}
		return maker;
	}

	public void jsFunction__ERROR(String message)
	{
		lastError = message;
	}

	/**
	 * The module script runs inside "with (Global)" (DataLoader.runModuleScript), so the parameters
	 * filled into m_mapParam read as plain names there.
	 */
	@Override
	public boolean has(String name, Scriptable start)
	{
		return m_mapParam.containsKey(name) || super.has(name, start);
	}

	@Override
	public Object get(String name, Scriptable start)
	{
		Object value = super.get(name, start);
		if (value == NOT_FOUND && m_mapParam.containsKey(name))
			return m_mapParam.get(name);
		return value;
	}
}
