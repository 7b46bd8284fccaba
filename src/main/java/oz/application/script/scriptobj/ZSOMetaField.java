/*
 * Wraps one field so scripts can read and write its named attributes, which pass straight through
 * to the underlying OZField; the no-argument constructor leaves that field null.
 */
package oz.application.script.scriptobj;

import oz.cframework.cp.client.OZField;
import oz.client.shape.cmd.OZCmd;

public class ZSOMetaField extends OZCmd
{
	private OZField			m_rcField;

	private OZSDMScript		engine				= null;
	
	public ZSOMetaField()
	{
	}

	public ZSOMetaField(Object ScriptEngineRef, Object Field2)
	{
		engine	= (OZSDMScript)ScriptEngineRef;
		m_rcField	= (OZField)Field2;
	}

	public String jsFunction_GetAttribute(String Name)
	{
		return m_rcField.getAttr(Name);
	}
	public void jsFunction_SetAttribute(String Name, String value)
	{
		m_rcField.setAttr(Name, value);
	}
}
