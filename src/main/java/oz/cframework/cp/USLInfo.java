package oz.cframework.cp;

import java.util.Hashtable;

import collections.ThreadContext;
import app.client.util.CJOZAttributeList;
import oz.usl.OZCUSLClient;

public class USLInfo
{
	public OZCUSLClient			usl = null;
	public String 				serverUSLName = null;
	/**
	 * 0 means the server has no USL name. Otherwise this holds the version the server reports.
	 */
	public int 					useUSL = 0;

	public CJOZAttributeList	params = new CJOZAttributeList();

	/**
	 * Returns the index table of the current ThreadContext, which is shared as the cache for login and
	 * USL entries.
	 */
	public static Hashtable global_OZCPCache()
	{
		return ThreadContext.current().index;
	}
}
