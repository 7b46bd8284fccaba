package oz.cframework.cp.client;

import common.io.CJDataInputStream;

import java.io.IOException;

import app.client.util.CJOZAttributeList;

/**
 * Base of the data-module description objects (data stores, sets, fields, actions): a class id
 * and a list of named attributes, read from the server's stream.
 */
public class OZJNIEnable
{
	protected int classId;
	protected CJOZAttributeList attr_list;

	/** Reads the class id and the attributes. */
	public void read(CJDataInputStream in) throws IOException
	{
		classId = in.readInt();
		attr_list.read(in);
	}

	public String getName()
	{
		return attr_list.get("NAME");
	}

	public String getAttr(String name)
	{
		return attr_list.get(name);
	}

	public void setAttr(String name, String value)
	{
		attr_list.put(name, value);
	}
}
