package oz.cframework.cp.client;

import app.client.util.CJOZAttributeList;

/**
 * Description of an action of a data store (a named server-side operation): its attributes, NAME among them.
 */
public class OZAction extends OZJNIEnable
{
	public OZAction()
	{
		this.attr_list = new CJOZAttributeList();
	}
}
