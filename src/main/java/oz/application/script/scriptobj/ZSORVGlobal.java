/*
 * Provides the global helper functions that report scripts call: message and choice dialogs, debug
 * output, URL encoding, value and date formatting, and unit conversion between centimetres, inches
 * and points. It also covers locale queries, user events and plain HTTP text fetches. Both dialog
 * methods check OZReportAPI.isAPI first and show no UI in API mode. Methods that need the viewer
 * go through the ViewerContext given to the constructor, which the no-argument constructor leaves
 * null. The date helpers share the zone rule from TimeZoneCache and prefix their patterns with
 * date_.
 */
package oz.application.script.scriptobj;

import java.io.InputStream;
import java.io.InputStreamReader;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import collections.OZ;
import oz.api.OZReportAPI;
import oz.util.UrlEncoder;
import collections.ReportLogger;
import collections.ResultHolder;
import oz.cframework.cp.io.Environment;
import oz.client.shape.cmd.OZCmd;
import app.client.util.ValueFormatter;
import app.client.util.TimeZoneCache;
import app.client.util.DaylightRule;
import collections.ObjectArray;
import oz.viewer.action.ViewerContext;
import oz.viewer.resources.ResourceLoader;
import collections.BooleanHolder;
import oz.viewer.grid.ReportViewer;
import oz.client.repository.RepositoryAgent;
import oz.viewer.event.ReportMessages;
import oz.locale.LocaleInfo;
import common.io.http.HttpRequest;
import common.io.http.HttpRequestFactory;
import app.error.AppError;

public class ZSORVGlobal extends OZCmd
{

	private static final	long	serialVersionUID	= -5403517742557244268L;
	
	/**
	 * Viewer context supplying the dialog owner, the report viewer, the app mode and the version
	 * info; most methods use it directly.
	 */
	private	ViewerContext	m_pFrame;

	/**
	 * Points per inch; together with CentiPerInch it drives every unit conversion below.
	 */
	private static final double DotPerInch	= 72.0;
	private static final double CentiPerInch	= 2.54;
	
	
	public ZSORVGlobal()
	{
	}
	
	public ZSORVGlobal(Object Frame)
	{
		m_pFrame	= (ViewerContext)Frame;
	}

	public void	jsFunction__MessageBox( String AMesg) 
	{
		jsFunction__MessageBox(AMesg, "");
	}	

	public void	jsFunction__MessageBox( String AMesg, String Caption) 
	{
		// In API mode the call returns without a dialog; otherwise the dialog is modal and the
		// script waits until it is closed.
		if(! OZReportAPI.isAPI() )
		{
			JOptionPane	optionPane = new JOptionPane( AMesg, JOptionPane.PLAIN_MESSAGE );
			JDialog	dlg = optionPane.createDialog( m_pFrame.parent, Caption);
			dlg.setVisible( true );
		}
	}
	
	/**
	 * Each shorter overload fills the next missing argument with an empty string, and the
	 * four-argument form passes a null Key, ending in the five-argument form.
	 */
	public void	jsFunction__ChoiceButtonBox() {
		jsFunction__ChoiceButtonBox( "" ); 
	}
	
	public void	jsFunction__ChoiceButtonBox(Object AMesg ) {
		jsFunction__ChoiceButtonBox( AMesg, "" );
	}
	
	public void	jsFunction__ChoiceButtonBox(Object AMesg, Object Caption) {
	    jsFunction__ChoiceButtonBox( AMesg, Caption, "" );
	}
	
//	void	jsFunction__ChoiceButtonBox (TEXT[, Caption[, ButtonGroup[, MSGBOX_Icon[, Key]]]]
//		[in] TEXT, [in] MessageCaption, [in] ButtonGroup, [in] MSGBOX_Icon, [in] Key
	public void	jsFunction__ChoiceButtonBox(Object AMesg, Object Caption, Object ButtonGroup) {
			jsFunction__ChoiceButtonBox( AMesg, Caption, ButtonGroup, "" );
	}
	
	public void	jsFunction__ChoiceButtonBox(Object AMesg, Object Caption, Object ButtonGroup, Object MSGBOX_Icon ) {
		jsFunction__ChoiceButtonBox( AMesg, Caption, ButtonGroup, MSGBOX_Icon , null);
	}
	
	public void	jsFunction__ChoiceButtonBox(Object AMesg, Object Caption, Object ButtonGroup, Object MSGBOX_Icon, Object Key )
	{
		// Returns with no dialog and nothing stored in API mode, when Environment.s_beForm is
		// false, or when the frame, viewer or report is missing.
		if( OZReportAPI.isAPI()	) return;

		if( Environment.s_beForm == false )
			return;
		
		if( m_pFrame	==	null	||	m_pFrame.getReportViewer()	==	null	||	m_pFrame.getReportViewer().getReport()	==	null	)
			return;
		
		m_pFrame.getReportViewer().getReport().requireFlags(66688);
			
		// Script values of any type become strings, with an empty string when a value is absent.
		String	sValue		=	OZ.toStringValue( null, AMesg, "" );
		String	sCaption	=	OZ.toStringValue( null, Caption, "" );
		String	buttonGroup	=	OZ.toStringValue( null, ButtonGroup, "" );
		String	messageBox	=	OZ.toStringValue( null, MSGBOX_Icon, "" );

		int	optionType	= JOptionPane.OK_CANCEL_OPTION;
		// Only the exact group YesNo switches to Yes/No buttons; anything else, empty included,
		// keeps OK/Cancel.
		if( OZ.compare( buttonGroup, "YesNo" ) == 0 )	optionType	= JOptionPane.YES_NO_OPTION;
		
		// Error is the default icon, so an empty or unknown icon name looks the same as IconStop.
		int	messageType	= JOptionPane.ERROR_MESSAGE;
		if( OZ.compare( messageBox, "IconInformation" ) == 0 )	messageType	= JOptionPane.INFORMATION_MESSAGE;
		else if( OZ.compare( messageBox, "IconQuestion" ) == 0 )messageType	= JOptionPane.QUESTION_MESSAGE;
		else if( OZ.compare( messageBox, "IconStop" ) == 0 )	messageType	= JOptionPane.ERROR_MESSAGE;
		else if( OZ.compare( messageBox, "IconWarning" ) == 0 )	messageType	= JOptionPane.WARNING_MESSAGE;

		if(! OZReportAPI.isAPI()	)	
		{
			int	ret	=	JOptionPane.showConfirmDialog( m_pFrame.parent, sValue, sCaption, optionType, messageType ); 
				// Without a Key the choice is discarded. Swing gives YES_OPTION and OK_OPTION the
				// same value, so OK stores true as well; Cancel, No or closing the dialog stores
				// false.
				if( Key != null ) 
				{
					Object	key	= m_pFrame.getReportViewer().getReport().getKey(Key);
					m_pFrame.getReportViewer().getReport().setValue(key, Boolean.valueOf(ret == JOptionPane.YES_OPTION || ret == JOptionPane.YES_OPTION) );
				}
		}
	}

	public void	jsFunction__TraceLn(String Mesg)
	{
		// Goes to the debug channel, while _Trace below goes to ReportLogger.debugPart.
		OZ.SEND_DEBUG( Mesg );
	}
	
	public String jsFunction__URLEncode(String URL)
	{
		// Defaults the charset to UTF-8.
		return jsFunction__URLEncode( URL, "UTF-8" );
	}
	
	public String jsFunction__URLEncode(String URL, String ENCODING)
	{
		return UrlEncoder.encode(URL, ENCODING);
	}

	public String jsFunction__Format(String FORMAT, String VALUE)
	{
		// The value is also passed as the fallback.
		String	sFormat	=	OZ.normalize(FORMAT);
		String	sValue	=	OZ.normalize(VALUE);

		DaylightRule tz = TimeZoneCache.getZone();
		BooleanHolder	bflag	= new BooleanHolder(false);
		String	result	= ValueFormatter.formatCellWithFallback( sFormat, sValue, sValue, tz, false, bflag, new ResultHolder(null) );

		// If the formatter sets the flag, the script receives an empty string instead of the
		// formatted result.
		return bflag.value ? "" : result;
	} 

	public void	jsFunction__Trace(String Mesg)
	{
		ReportLogger.debugPart(Mesg);
	}
	
	/**
	 * Pixel and point are treated as the same unit: each pixel conversion delegates to the
	 * matching point conversion.
	 */
	public double	jsFunction__ConvertCentimeterToPixel(double cm)
	{
		return jsFunction__ConvertCentimeterToPoint(cm);
	}
	
	public double	jsFunction__ConvertPixelToCentimeter(double pixel)
	{
		return jsFunction__ConvertPointToCentimeter(pixel);
	}
	
	public double	jsFunction__ConvertPixelToInch(double pixel)
	{
		return jsFunction__ConvertPointToInch(pixel);
	}
	
	public double	jsFunction__ConvertInchToPixel(double inch)
	{
		return jsFunction__ConvertInchToPoint(inch);
	}
	
	public double jsFunction__ConvertCentimeterToPoint(double param)
	{
		// Divides by 2.54, then multiplies by 72, so 2.54 cm gives 72.0 points; the float cast
		// drops precision before the value widens back to double.
		return	(float)(param * (1/CentiPerInch) * DotPerInch		);
	}
	
	public double jsFunction__ConvertInchToPoint(double param)
	{
		return	(float)(param *DotPerInch 		);
	}
	
	public double jsFunction__ConvertPointToCentimeter(double param)
	{
		// Inverse of the centimetre conversion: 72 points gives 2.54 cm, rounded through float.
		return	(float)(param *(1/DotPerInch) 	* CentiPerInch	);
	}
	
	public double jsFunction__ConvertPointToInch(double param)
	{
		return	(float)(param *(1/DotPerInch) 	);
	}
	
	// Formats a date number with the given "date_" pattern; returns "" on failure.
	public String jsFunction__FormatDate(double Value, String pattern)
	{
		String	result	= "";
		
		try{	
			String	sPattern	=	OZ.normalize(pattern);
			// An empty or STRING pattern skips date formatting and returns the number as plain
			// text; any other pattern gets the date_ prefix, so yyyy-MM-dd becomes
			// date_yyyy-MM-dd.
			if(	sPattern.equals("")	||	sPattern.equals("STRING"))
			{
				result	= OZ.formatNumber(Value);
			} else	
			{
				DaylightRule tz = TimeZoneCache.getZone();
		
				sPattern = "date_" + sPattern;
				result	= ValueFormatter.formatByPattern(sPattern, Value, tz );
			}
		
		}catch(Throwable tt){}
		
        return	result;

	}
	
	// Parses a string to a date number with the given "date_" pattern; returns null on failure.
	public Object jsFunction__ParseDate(String sValue, String pattern)
	{
        Double	returnDate =	null;
        try {
        	String	_pattern =	OZ.normalize(pattern);
        	// No parse is tried for an empty or STRING pattern, and the script gets null.
        	if(	_pattern.equals("") || _pattern.equals("STRING")	)
			{
        		returnDate = null;
        	} else	
        	{
    			DaylightRule tz = TimeZoneCache.getZone();
    		
    			_pattern = "date_" + _pattern;
    			double	date	= ValueFormatter.toDateNumber(_pattern, sValue, tz );

    			// An unparseable value comes back as NaN and is mapped to null, so scripts test
    			// for null rather than NaN.
    			if(	Double.isNaN(date)	)	
    				returnDate	=	null;
    			else		
    				returnDate	=	new Double(date);
        	}
        }catch(Throwable tt){}
        
		return	returnDate;
	}
	
	public String	jsFunction__GetUSLServerParam( String key )
	{
		// A missing viewer and a missing agent both report error 1003 with the same message; the
		// value is read by key from the agent's server parameter map.
		ReportViewer viewer = m_pFrame.getReportViewer();
		if( viewer == null )
			OZ.reportError( 1003, "OZRepositoryAgentClient is null in GetUSLServerParam" );

		RepositoryAgent	das	=	viewer.getRepositoryAgent();
		if(	das	==	null	) 
			OZ.reportError( 1003, "OZRepositoryAgentClient is null in GetUSLServerParam" );
		
		return das.getServerParams().get( key );
	}

	public String	jsFunction__GetVersionNumber()
	{
		return	m_pFrame.versionInfo.getVersion();
	}

	public Object jsFunction__GetWebBrowser()
	{
		OZ.notSupported();
		return	null;
	}

	public Object jsFunction__GetWebBrowserWindow()
	{
		OZ.notSupported();
		return	null;
	}

	// ========================================================================
	// debug/test
	public void jsFunction__DEBUG(String message)
	{
		// These three helpers forward the message to the debug, error or info channel
		// respectively.
		OZ.SEND_DEBUG( message );
	}
	
	public void jsFunction__ERROR(String message)
	{
		OZ.SEND_ERROR( message );
	}
	
	
	public void jsFunction__INFO(String message)
	{
		OZ.SEND_INFO( message );
	}

	// ========================================================================
	// user language information
	public String jsFunction__GetSystemLanguage()
	{
		return LocaleInfo.getLanguage();
	}
	
	public String jsFunction__GetSystemCountry()
	{
		return LocaleInfo.getCountry();
	}
	
	public String jsFunction__GetViewerLanguage()
	{
		// Takes the first two characters when the string is longer than two, so en_US gives en; a
		// value of two characters or fewer yields an empty string.
		String	language = ResourceLoader.language;
		return	language.length() > 2 ? language.substring(0, 2) : "";
	}
		
	public String jsFunction__GetViewerCountry()
	{
		String	language = ResourceLoader.language;
		// Takes the last two characters under the same length rule, so en_US gives US.
		return	language.length() > 2 ? language.substring( language.length()-2 ) : "";
	}
	
	public String jsFunction__TriggerOCXUserEvent()
	{
		// The shorter overloads pad the missing parameters with empty strings, so the event always
		// carries three values.
		return jsFunction__TriggerOCXUserEvent("", "", "" );
	}

	public String jsFunction__TriggerOCXUserEvent( String p1 )
	{
		return jsFunction__TriggerOCXUserEvent( p1, "", "" );
	}

	public String jsFunction__TriggerOCXUserEvent( String p1, String p2 )
	{
		return jsFunction__TriggerOCXUserEvent( p1, p2, "" );
	}

	public String jsFunction__TriggerOCXUserEvent( String p1, String p2, String p3 )
	{
		// Outside form mode nothing is sent.
		if( !Environment.s_beForm )
			return "";
		
		String			key;
		ObjectArray 	operate;
		
		key	= "OZUserEvent";
		operate	= new ObjectArray( String.class );
		operate.add( p1 );
		operate.add( p2 );
		operate.add( p3 );

		// In app mode 2 the event goes through ReportMessages; in any other mode the frame sends
		// command 1127 with the OZUserEvent key. Scripts always receive an empty string.
		if(	m_pFrame.app.mode != 2	)
			m_pFrame.sendCommand( 1127, key, operate );
		else
			ReportMessages.sendUserEvent( operate );
		
		return "";
	}	
	
	public String jsFunction__GetURLTextContents_GET( String sUrl )
	{
		// Returns the whole response body as text; on failure error 1003 is reported, and the
		// method falls through to an empty string.
		String	url = OZ.normalize( sUrl ); 
		HttpRequest connection = null;
		try
		{
			connection = HttpRequestFactory.create(	);

			if(	connection.open( url, "GET" ) == true	)
			{
				connection.connect();
				
				InputStream	nis	=	connection.readStream();				
				// An empty charset in the response falls back to the platform default decoding.
				String	encoding	= connection.getCharset();
				InputStreamReader	isr;
				
				if( encoding.length() < 1	)
				{
					isr	=	new	InputStreamReader(nis);
				} else
				{
					isr	=	new	InputStreamReader( nis, encoding );
				}		
				char	cTmp[] = new char[1024];
				int		size;	int	len=0;
				StringBuffer	v = new StringBuffer();
					
				// Reads in 1024-character chunks until read returns 0 or -1 at end of stream.
				while( ( size	=	isr.read(cTmp)	) > 0	)
				{
					v.append(	cTmp,	0,	size	);
				}
					
				return	v.toString();
			} else
				OZ.reportError( 1003, "Error: Failed to http : invalid request url" + url );

		}catch( AppError ae )
		{
			OZ.reportError( 1003, "Error: Failed to http : error " + ae.getMessage() );
		} catch( Exception e )
		{
			OZ.reportError( 1003, "Error: Failed to http : error " + e.getMessage() );
		}finally	
		{
			// Runs on every path, including after the body has been returned.
			if(	connection != null	)
				connection.disconnect();
		}		
		return	"";
	}

	public String jsFunction__GetURLTextContents_POST( String sUrl, String sPost  )
	{
		String	url		= OZ.normalize( sUrl );
		String	data	= OZ.normalize( sPost );
		HttpRequest connection = null;
		try
		{
			connection = HttpRequestFactory.create(	);

			if(	connection.open( url, "POST" ) == true	)
			{	
				// The body is sent as given with the form content type; nothing is encoded here,
				// so any encoding must already be in sPost.
				connection.addHeader( "Content-Type", "application/x-www-form-urlencoded" );
				connection.writeText(	data	);
				
				InputStream	nis	=	connection.readStream();				
				String	encoding	= connection.getCharset();
				InputStreamReader	isr;
				
				if( encoding.length() < 1	)
				{
					isr	=	new	InputStreamReader(nis);
				} else
				{
					isr	=	new	InputStreamReader( nis, encoding );
				}		
				char	cTmp[] = new char[1024];
				int		size;	int	len=0;
				StringBuffer	v = new StringBuffer();
					
				while( ( size	=	isr.read(cTmp)	) > 0	)
				{
					v.append(	cTmp,	0,	size	);
				}
					
				return	v.toString();
			} else
				OZ.reportError( 1003, "Error: Failed to http : invalid request url" + url );

		}catch( AppError ae )
		{
			OZ.reportError( 1003, "Error: Failed to http : error " + ae.getMessage() );
		} catch( Exception e )
		{
			OZ.reportError( 1003, "Error: Failed to http : error " + e.getMessage() );
		}finally	
		{
			if(	connection != null	)
				connection.disconnect();
		}		
		return	"";
	}

};
