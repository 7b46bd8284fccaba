/*
 * Exposes script-callable operations on one chart piece: Rhino publishes each jsFunction_ method
 * as a JavaScript function, and each one forwards to the ChartPiece held in the inherited
 * m_pShape. The link setters follow one pattern. They turn null strings into empty ones, then pass
 * the values either to the link attribute that getLinkAttribute returns for a fixed code or to the
 * LinkParams returned by getLayout. Most methods return quietly when no shape is bound; SetVisible
 * and GetVisible dereference the shape directly, so they need a shape passed to the constructor.
 * The subclasses in this package add accessors for specific piece kinds without overriding these
 * methods.
 */
package oz.client.shape.chart.cmd;

import collections.OZ;
import app.client.shape.LinkParams;
import oz.util.StringUtil;

/*
**	목			적: OZChart 명령에 대한 KeyWord 정의
*/
public class ChartCmd	extends OZChartRootCmd
{ 
	private static final long serialVersionUID = -284530736544616716L;

	/**
	 * The base constructor casts shape to ChartPiece, so any other non-null object throws
	 * ClassCastException, while null leaves the command unbound.
	 */
	public ChartCmd (Object shape)
	{
		super(shape);
	}

	/**
	 * Leaves m_pShape null, so on such an instance only the methods that test for a missing shape
	 * can be called without a NullPointerException.
	 */
	public ChartCmd()
	{
		this(null);
	}

	///////////////////////////////////////////////////////////////////////////
	// ChartCmd 함수
	///////////////////////////////////////////////////////////////////////////
	public String jsFunction_GetType()
	{																	  
		// An unbound command reports an empty type. Otherwise the type comes from the runtime
		// class name, so each subclass reports its own type without overriding this method.
		if(m_pShape == null) return "";
		return _GetChartCmdTypeName();
	}

	///////////////////////////////////////////////////////////////////////////
	// ChartCmd 함수
	///////////////////////////////////////////////////////////////////////////
	public void jsFunction_SetVisible(boolean bvisible)
	{
		// Requires a bound shape: unlike the link setters there is no null guard here, so calling
		// this on an unbound command throws NullPointerException.
		m_pShape.setVisible(bvisible);
	}

	///////////////////////////////////////////////////////////////////////////
	// ChartCmd 함수
	///////////////////////////////////////////////////////////////////////////
	public boolean jsFunction_GetVisible()
	{
		return (m_pShape.isVisible());
	}

	///////////////////////////////////////////////////////////////////////////
	// ChartCmd 함수
	///////////////////////////////////////////////////////////////////////////
	public void jsFunction_SetLinkServer(String szLinkServer, int nProtocol, String szQuery)
	{
		// Null server or query strings become empty before the call, so setServer never receives
		// null from this method; nProtocol is passed through unchecked.
		if(m_pShape == null) return;
		if(szLinkServer == null) szLinkServer = "";
		if(szQuery == null) szQuery= "";

		// Uses link attribute code 1, the same code that SetLinkServlet passes.
		m_pShape.getLinkAttribute(1)
								.setServer(szLinkServer, nProtocol, szQuery);
	}

	///////////////////////////////////////////////////////////////////////////
	// ChartCmd 함수
	///////////////////////////////////////////////////////////////////////////
	public void jsFunction_SetLinkServlet(String szLinkServlet, String szOptions)
	{
		// Same normalisation as SetLinkServer, done through OZ.nullToEmpty instead of explicit
		// tests.
		if(m_pShape == null) return;
		szLinkServlet = OZ.nullToEmpty(szLinkServlet);
		szOptions = OZ.nullToEmpty(szOptions);

		m_pShape.getLinkAttribute(1)
								.setServlet(szLinkServlet, szOptions);
	}

	///////////////////////////////////////////////////////////////////////////
	// ChartCmd 함수
	///////////////////////////////////////////////////////////////////////////
	public void jsFunction_SetLinkParam(String szID, String szValue)
	{
		if(m_pShape == null) return;

		szID = OZ.nullToEmpty(szID);
		szValue = OZ.nullToEmpty(szValue);

		// Parameters go to the LinkParams from getLayout rather than to a coded link attribute.
		// When the shape has no LinkParams, the call is dropped without error.
		LinkParams pLinkAttribute = m_pShape.getLayout();
		if(pLinkAttribute == null) return;
	
		pLinkAttribute.setParam(szID, szValue);
	}

	///////////////////////////////////////////////////////////////////////////
	// ChartCmd 함수
	///////////////////////////////////////////////////////////////////////////
	public void jsFunction_SetLinkOption(String szID, String szValue)
	{
		if(m_pShape == null) return;

		szID = OZ.nullToEmpty(szID);
		szValue = OZ.nullToEmpty(szValue);

		// Same route as SetLinkParam, but the pair is stored with setOption instead of setParam.
		LinkParams pLinkAttribute = m_pShape.getLayout();
		if(pLinkAttribute == null) return;
	
		pLinkAttribute.setOption(szID, szValue);
	}

	///////////////////////////////////////////////////////////////////////////
	// ChartCmd 함수
	///////////////////////////////////////////////////////////////////////////
	public void jsFunction_SetLinkURL(String szLinkURL, String szOptions)
	{
		if(m_pShape == null) return;
		szLinkURL = OZ.nullToEmpty(szLinkURL);
		szOptions = OZ.nullToEmpty(szOptions);

		// Uses code 17, and the options string is handed to setUrlAndTarget in its target
		// position.
		m_pShape.getLinkAttribute(17)
								.setUrlAndTarget(szLinkURL, szOptions);
	}


	///////////////////////////////////////////////////////////////////////////
	// ChartCmd 함수
	///////////////////////////////////////////////////////////////////////////
	public void jsFunction_SetLinkPostURL(String szPostURL, String szAttributeData, String szPostData)
	{
		if(m_pShape == null) return;
		szPostURL = OZ.nullToEmpty(szPostURL);
		szAttributeData = OZ.nullToEmpty(szAttributeData);
		szPostData = OZ.nullToEmpty(szPostData);

		// Uses code 18, and the three normalised strings keep the parameter order.
		m_pShape.getLinkAttribute(18)
								.setUrlTargetData(szPostURL,
								szAttributeData, szPostData);
	}


	///////////////////////////////////////////////////////////////////////////
	// ChartCmd 함수
	///////////////////////////////////////////////////////////////////////////
	public void jsFunction_SetLinkToc(String szTOCName)
	{
		if(m_pShape == null) return;
		szTOCName = OZ.nullToEmpty(szTOCName);

		m_pShape.getLinkAttribute(33)
								.setToc(szTOCName);
	}


	///////////////////////////////////////////////////////////////////////////
	// ChartCmd 함수
	///////////////////////////////////////////////////////////////////////////
	public void jsFunction_SetLinkRepository(String szMessage, String szOptions)
	{
		if(m_pShape == null) return;
		szMessage = OZ.nullToEmpty(szMessage);
		szOptions = OZ.nullToEmpty(szOptions);

		m_pShape.getLinkAttribute(129)
								.setRepository(szMessage, szOptions);
	}


	///////////////////////////////////////////////////////////////////////////
	// ChartCmd 함수
	///////////////////////////////////////////////////////////////////////////
	public void jsFunction_SetLinkExecute(String szCommandLine, String szOptions)
	{
		if(m_pShape == null) return;
		szCommandLine = OZ.nullToEmpty(szCommandLine);
		szOptions = OZ.nullToEmpty(szOptions);

		m_pShape.getLinkAttribute(65)
								.setExecute(szCommandLine, szOptions);
	}


	///////////////////////////////////////////////////////////////////////////
	// ChartCmd 함수
	///////////////////////////////////////////////////////////////////////////
	public void jsFunction_SetLinkEvent(String szCmd, String szName, Object varButton, Object varEvent)
	{
		if(m_pShape == null) return;

		szCmd = OZ.nullToEmpty(szCmd);
		szName = OZ.nullToEmpty(szName);
		// The third arguments are the fallbacks: false for varEvent and "Left" for varButton, so
		// an omitted button argument selects bit 1.
		boolean bEvent = OZ.toBooleanValue(null, varEvent, false);
		String szButton = OZ.toStringValue(null, varButton, "Left");
		int nButton = 0;
		// Each comma-separated token is trimmed and ORs in its bit. For example, "Left, Right"
		// gives 1 | 2 = 3, and "Left,Left" still gives 1. Unknown tokens add nothing, so text with
		// no match leaves nButton at 0.
		String[] pszTokens = StringUtil.split(",", szButton);
		// 버튼 비트: 1 = Left, 2 = Right
		for(int i = 0; i < pszTokens.length; i++)
		{
			szButton = OZ.trim(pszTokens[i]);
			if(OZ.compare(szButton, "Left") == 0)
				nButton |= 1;
			else if(OZ.compare(szButton, "Right") == 0)
				nButton |= 2;
		}

		// Code 97 receives the command, the name, the combined button mask and the event flag in a
		// single configure call.
		m_pShape.getLinkAttribute(97)
								.configure(szCmd, szName, nButton, bEvent);
	}


	///////////////////////////////////////////////////////////////////////////
	// ChartCmd 함수
	///////////////////////////////////////////////////////////////////////////
	public void jsFunction_SetBrowserOption(String szID, String szValue)
	{
		if(m_pShape == null) return;

		szID = OZ.nullToEmpty(szID);
		szValue = OZ.nullToEmpty(szValue);

		// Browser options take the getLayout route as well, so a shape without LinkParams ignores
		// them silently.
		LinkParams pLinkAttribute = m_pShape.getLayout();
		if(pLinkAttribute == null) return;
	
		pLinkAttribute.setBrowserOption(szID, szValue);
	}
};
