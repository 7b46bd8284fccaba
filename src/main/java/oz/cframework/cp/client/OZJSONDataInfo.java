/*
 * Service data description for JSON sources: it accepts only the JSONCHARSET attribute, keeps its
 * value, and reports format code 2.
 */
package oz.cframework.cp.client;

public class OZJSONDataInfo extends OZServiceDataInfo
{
	public String m_strCharSet = "";
	
	@Override
	public boolean setAttr(String strKey, String strValue)
	{
		if(strKey.equals("JSONCHARSET"))
		{
			m_strCharSet = strValue;
			return true;
		}
		
		return false;
	}
	@Override
	public int getDataFormat()
	{
		return 2;	// JSON
	}
}
