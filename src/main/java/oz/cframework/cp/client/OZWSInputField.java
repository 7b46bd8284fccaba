package oz.cframework.cp.client;

import app.client.util.CJOZAttributeList;

/**
 * Description of an input field of a web-service data access (OZWSDAC): its attributes, NAME among them.
 */
public class OZWSInputField extends OZJNIEnable
{
	public OZWSInputField()
	{
		this.attr_list = new CJOZAttributeList();
	}
}
