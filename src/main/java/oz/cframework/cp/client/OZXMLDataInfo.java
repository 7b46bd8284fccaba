/*
 * Service data description for XML sources: it accepts no attributes and reports format code 3.
 */
package oz.cframework.cp.client;

public class OZXMLDataInfo extends OZServiceDataInfo
{
	@Override
	public boolean setAttr(String strKey, String strValue)
	{
		return false;
	}
    @Override
    public int getDataFormat()
    {
		return 3;	// XML
    }
}
