package oz.application.script.scriptobj;

import collections.OZ;
import collections.ObjectArray;
import collections.ResultHolder;
import oz.cframework.cp.client.OZDataSet;
import oz.cframework.cp.client.OZField;
import oz.client.shape.cmd.OZCmd;

import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.Scriptable;

/**
 * Script wrapper exposing one data set's attributes and fields.
 */
public class ZSOMetaDataSet extends OZCmd
{
	private OZDataSet m_rcDataSet;

	private OZSDMScript engine = null;

	public ZSOMetaDataSet()
	{
	}

	public ZSOMetaDataSet(Object ScriptEngineRef, Object DataSet)
	{
		engine = (OZSDMScript) ScriptEngineRef;
		m_rcDataSet = (OZDataSet) DataSet;
	}

	public String jsFunction_GetAttribute(String Name)
	{
		return m_rcDataSet.getAttr(Name);
	}

	public void jsFunction_SetAttribute(String Name, String value)
	{
		m_rcDataSet.setAttr(Name, value);
	}

	// Fills the given script array with ZSOMetaField wrappers of this data set's fields
	public void jsFunction_GetFields(Object FIELD)
	{
		if (OZ.isArray(FIELD))
		{
			NativeArray array = (NativeArray) FIELD;
			ObjectArray list = m_rcDataSet.getFieldList();
			for (int i = 0; i < list.getSize(); i++)
				array.put(i, array, OZ.toArrayItem(array, engine.m_context.newObject(engine.m_scope,
						"ZSOMetaField", new Object[] { engine, (OZField) list.get(i) })));
		}
	}

	// Returns null if a field with that name already exists
	public Scriptable jsFunction_AddField(String Field_Name)
	{
		if (m_rcDataSet.getField(Field_Name, new ResultHolder(null)))
			return null;
		OZField field = new OZField(Field_Name);
		m_rcDataSet.add(field);
		return engine.m_context.newObject(engine.m_scope, "ZSOMetaField", new Object[] { engine, field });
	}

	public boolean jsFunction_RemoveField(String Field_Name)
	{
		return m_rcDataSet.removeField(Field_Name);
	}

	public void jsFunction_RemoveAllField()
	{
		m_rcDataSet.removeAllField();
	}
}
