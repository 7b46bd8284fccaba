package oz.application.script.scriptobj;

import oz.cframework.cp.client.OZAction;
import oz.client.shape.cmd.OZCmd;

/**
 * Script wrapper forwarding attribute reads and writes to one action of a data store.
 */
public class ZSOMetaDataAction extends OZCmd
{
	private OZAction m_rcAction;

	public ZSOMetaDataAction()
	{
	}

	public ZSOMetaDataAction(Object ScriptEngineRef, Object Action)
	{
		m_rcAction = (OZAction) Action;
	}

	public String jsFunction_GetAttribute(String Name)
	{
		return m_rcAction.getAttr(Name);
	}

	public void jsFunction_SetAttribute(String Name, String value)
	{
		m_rcAction.setAttr(Name, value);
	}
}
