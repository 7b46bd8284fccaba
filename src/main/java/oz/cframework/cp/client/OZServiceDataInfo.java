/*
 * Base for service data descriptions: subclasses report a format code and may take named
 * attributes, while the default setAttr accepts none.
 */
package oz.cframework.cp.client;

import collections.ObjectArray;

public abstract class OZServiceDataInfo
{
	public int m_nType 			= 1;
	public String m_strURL 		= "";
	public ObjectArray m_pSets = new ObjectArray(OZDataSet.class);
	
	public boolean setAttr(String strKey, String strValue)
	{
		return false;
	}
    public abstract int getDataFormat();
}
