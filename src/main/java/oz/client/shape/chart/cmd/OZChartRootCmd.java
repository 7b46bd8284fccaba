/*
 * Base for the chart piece commands: a Rhino ScriptableObject that holds the ChartPiece its
 * subclasses act on. It also provides a script class name and a type label, both derived from the
 * runtime class name.
 */
package oz.client.shape.chart.cmd;

import collections.OZ;
import app.client.shape.chart.ChartPiece;

import org.mozilla.javascript.ScriptableObject;

public class OZChartRootCmd	extends ScriptableObject
{								   
	private static final long serialVersionUID = -949050188350870098L;

	/**
	 * Shared with every subclass, and null when the command was built without a shape.
	 */
	protected ChartPiece m_pShape = null;

	public OZChartRootCmd (Object shape)
	{
		m_pShape = (ChartPiece)shape;
	}

	public OZChartRootCmd()
	{
	}

	///////////////////////////////////////////////////////////////////////////
	// OZChartRootCmd 함수
	///////////////////////////////////////////////////////////////////////////
	@Override
	public String getClassName()
	{
		// Rhino uses getClassName as the script-side class name. The text after the last dot is
		// kept, so a.b.ChartCmd yields ChartCmd.
		String szClassFullName = getClass().getName();
		int nIndex = szClassFullName.lastIndexOf(".");
		if(nIndex != -1)
			return OZ.substringFrom(szClassFullName, nIndex+1);
		return szClassFullName;
	}

	///////////////////////////////////////////////////////////////////////////
	// OZChartRootCmd 함수
	///////////////////////////////////////////////////////////////////////////
	protected String _GetChartCmdTypeName()
	{
		String szClassName = getClassName();
		// Names of five characters or fewer yield an empty string, which keeps the third argument
		// to OZ.mid positive. For ChartCmd (8 characters) the arguments are 2 and 3.
		if(szClassName.length() > 5)
			return OZ.mid(szClassName, 2, szClassName.length()-5);
		return "";
	}
};
