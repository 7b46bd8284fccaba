/*
 * Bridges a report viewer session to its host, which is either a browser page or a Java host that
 * supplies its own parameter table. On init the code registers cookies from parameters or the
 * page, then opens a ViewerSession through DoPropExchange_, starts the viewer and obtains the
 * command object held in Document. The public scripting methods (Script, CreateReport, ReBind,
 * GetInformation and the Document_ wrappers) forward to that session or command object once they
 * have checked report. Viewer notifications enter through FireOZCommand, which dispatches on the
 * event id to a handler per event; most handlers fire a typed event and then a generic OZCommand
 * whose arguments are joined with ';'. FireEvent delivers each event either as a JavaScript call
 * on the page or as an OZEmbededEvent to the registered listeners, and report, m_pFrameWnd and
 * Document are cleared again in destroy or OnOZFrameDestory.
 */
package oz.main;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.dnd.DropTarget;
import java.io.IOException;
import java.net.CookieHandler;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.swing.JApplet;
import javax.swing.UIManager;

import netscape.javascript.JSObject;

import app.error.AppError;
import collections.OZ;
import collections.IntHolder;
import collections.ObjectArray;
import oz.api.OZEmbededEvent;
import oz.api.OZEmbededListener;
import oz.notify.OZNotifyListener;
import oz.viewer.action.ViewerContext;
import oz.viewer.controls.Messages;
import oz.viewer.resources.ResourceLoader;

/**
 * Implements OZNotifyListener so that Notify can collect notification data and pass it on to the
 * listener supplied by an embedding host.
 */
public class OZReportApplet extends JApplet implements OZNotifyListener {
	private static final long serialVersionUID = 1L;

	/**
	 * Each id is both a dispatch key in FireOZCommand and the prefix of the page function
	 * FireEvent calls: for example, id OZPrintCommand with applet name viewer calls
	 * OZPrintCommand_viewer(...).
	 */
	public static final String eventidOZPostCommand = "OZPostCommand";
	public static final String eventidOZPrintCommand = "OZPrintCommand";
	public static final String eventidOZExportCommand = "OZExportCommand";
	public static final String eventidOZProgressCommand = "OZProgressCommand";
	public static final String eventidOZCommand = "OZCommand";
	public static final String eventidOZErrorCommand = "OZErrorCommand";
	public static final String eventidOZExitCommand = "OZExitCommand";
	public static final String eventidOZMailCommand = "OZMailCommand";
	public static final String eventidOZUserActionCommand = "OZUserActionCommand";
	public static final String eventidOZLinkCommand = "OZLinkCommand";
	public static final String eventidOZBankBookPrintCommand = "OZBankBookPrintCommand";
	public static final String eventidOZPageChangeCommand = "OZPageChangeCommand";
	public static final String eventidOZPageBindCommand = "OZPageBindCommand";
	public static final String eventidReportChangeCommand = "OZReportChangeCommand";
	public static final String eventidOZExportMemoryStreamCallBack = "OZExportMemoryStreamCallBack";	
	public static final String eventidUserEvent = "OZUserEvent";
	public static final String eventidOZEFormInputEventCommand = "OZEFormInputEventCommand";

	/**
	 * Numeric identifiers that match the scripting methods by name; value 7 is skipped between
	 * ReBind and the Document_ calls.
	 */
	public static final long dispidScript = 1L;
	public static final long dispidCreateReport = 2L;
	public static final long dispidGetInformation = 3L;
	public static final long dispidScriptEx = 4L;
	public static final long dispidCreateReportEx = 5L;
	public static final long dispidReBind = 6L;

	public static final long dispidDocument_GetGlobal = 8L;
	public static final long dispidDocument_SetGlobal = 9L;
	public static final long dispidDocument_SetChartStyle = 10L;
	public static final long dispidDocument_GetTitle = 11L;
	public static final long dispidDocument_GetPaperWidth = 12L;
	public static final long dispidDocument_GetPaperHeigh = 13L;
	public static final long dispidDocument_PingOZServer = 14L;
	public static final long dispidDocument_TriggerExternalEvent = 15L;
	public static final long dispidDocument_TriggerExternalEventByDocIndex = 16L;

	/**
	 * Null when no report was opened or after teardown; paintComponents and OnDraw treat null as
	 * nothing to show.
	 */
	private ViewerContext	m_pFrameWnd		= null;
	/**
	 * Set by DoPropExchange_; false in sdmmaker mode, which makes init return before the viewer
	 * starts.
	 */
	private boolean			m_bFound;
	/**
	 * Result of createDefaultSource; when true, paintComponents paints plain white and OnDraw
	 * paints nothing.
	 */
	private boolean			m_bDirect;
	private ViewerSession		report;

	/**
	 * Command object from ViewerSession.getCmd; each Document_ wrapper needs both this and report
	 * to be non-null.
	 */
	public OZRViewerCmd		Document		= null;

	static {
		// A static initializer runs when the class loads, so these Java2D pipeline switches are
		// set before this class draws anything.
		System.setProperty("sun.java2d.d3d", "false");
		System.setProperty("sun.java2d.noddraw", "true");
	}

	public OZReportApplet() {
		super();
		try {
			// A failure to switch to the system look and feel is ignored, and the current look and
			// feel stays in place.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e1) {
		}
	}

	/**
	 * When embedded, only the lowercased copy of the host table is consulted, so a missing key
	 * returns null without falling back to the applet's own parameters.
	 */
	public String getParameter(String key) {
		if (_params != null) {
			return (String)_params.get(key);
		}
		return super.getParameter(key);
	}

	public URL getCodeBase() {
		if (_codebase != null) {
			return this._codebase;
		}
		return super.getCodeBase();
	}

	/**
	 * Set only by the embedding constructor; in browser mode they stay null and the inherited
	 * applet lookups apply.
	 */
	private Hashtable	_params			= null;
	private URL			_codebase		= null;
	/**
	 * Created only by the embedding constructor; in browser mode it stays null, so add and remove
	 * do nothing and getOZEmbededListeners returns an empty array.
	 */
	private List		_listeners		= null;
	private boolean		_embeded		= false;
	/**
	 * isBrowser returns true only when the embedding constructor received a non-null applet.
	 */
	private JApplet		targetApplet	= null;
	
	public boolean isBrowser(){
		if(targetApplet==null) return false;
		return true;
	}
	
	public JApplet getTargetApplet(){
		return targetApplet;
	}

	/**
	 * params must be non-null: the caller's table gets viewer.isframe=false, and then _params is
	 * replaced by a copy with lowercased keys, so Global.Language becomes global.language; keys
	 * that differ only in case collapse, and whichever is enumerated last wins.
	 */
	public OZReportApplet(JApplet targetApplet, Hashtable params, URL codeBase, OZNotifyListener listener) {
		out_listener=listener;
		this.targetApplet=targetApplet;
		this._embeded = true;
		_listeners = new ArrayList();
		_params = params;
		_params.put("viewer.isframe", "false");
		if (_params != null) {

			Enumeration enu = _params.keys();
			Hashtable copyHash = new Hashtable();
			while (enu.hasMoreElements()) {
				String key = (String)enu.nextElement();
				copyHash.put(key.toLowerCase(), _params.get(key));
			}
			_params = copyHash;
		}
		_codebase = codeBase;
	}

	public boolean isEmbeded() {
		return _embeded;
	}

	/**
	 * Duplicates are not checked, so adding a listener twice delivers each event to it twice.
	 */
	public void addOZEmbededListener(OZEmbededListener l) {
		if (_listeners != null) {
			_listeners.add(l);
		}
	}

	public void removeOZEmbededListener(OZEmbededListener l) {
		// remove takes out only the first occurrence of a listener that was added more than once.
		if (_listeners != null && _listeners.contains(l) == true) {
			_listeners.remove(l);
		}
	}

	public OZEmbededListener[] getOZEmbededListeners() {
		if (_listeners == null) {
			return new OZEmbededListener[0];
		}
		return (OZEmbededListener[])_listeners.toArray(new OZEmbededListener[0]);
	}

	/**
	 * Reached only from FireEvent in embedded mode, where the constructor created _listeners; each
	 * listener gets its own event object and null entries are skipped.
	 */
	void executeOZEmbededEvent(int type, String cmd, Object[] arg) {
		for (Iterator it = _listeners.iterator(); it.hasNext();) {
			OZEmbededListener listener = (OZEmbededListener)it.next();
			if(listener!=null) listener.action(new OZEmbededEvent(type, cmd, arg));
		}
	}

	public ViewerContext getMainFrame() {
		return this.m_pFrameWnd;
	}

	/**
	 * pMainFrame must be non-null; the back-reference is set before initialize runs, and then the
	 * panel is added and a drop target is installed on the applet.
	 */
	public void setMainFrame(ViewerContext pMainFrame) {
		this.m_pFrameWnd = pMainFrame;
		this.m_pFrameWnd.reportApplet = this;
		this.m_pFrameWnd.initialize();

		this.add(this.m_pFrameWnd.panel);
		setDropTarget(new DropTarget(this, new FrameDropListener(pMainFrame)));
	}

	/**
	 * Stores the context only, with no initialize call, no added panel and no drop target.
	 */
	public void setMainFrameWithNoInit(ViewerContext pMainFrame) {
		this.m_pFrameWnd = pMainFrame;
	}

	/**
	 * Static, so the default CookieHandler, which is JVM-wide, is installed at most once per
	 * loaded class however many instances run init.
	 */
	private static boolean issetCookie=false;
	@Override
	public void init() {
		super.init();
		// registers the cookies given as "ozcookieparamN" (url=cookies) or, in a browser, the page's own cookies
		int index = 1;
		boolean breaked = false;
		// The loop ends through breaked after the first empty parameter, or through the Error
		// catch below.
		while (true && !breaked) {
			String param = "ozcookieparam" + index;
			try {
				param = getParameter(param);
				String cookie_url="";
				String cookie_values="";
				// The page's own URL and cookies are used only in browser mode and only when
				// ozcookieparam1 is absent; any scripting failure leaves both blank, so nothing is
				// registered.
				if((param==null)||(param.length()==0)){
					if(!isEmbeded()&&(index==1)){
						try {
							JSObject win = BrowserWindow.getWindow(this); 
							JSObject doc = (JSObject)win.getMember("document"); 
							cookie_url=(String)doc.getMember("URL");
							cookie_values=(String)doc.getMember("cookie");
						}catch (Throwable e1) { 
						}
					}
					breaked=true;
				} else {
					int idx=param.indexOf("=");
					// A value that starts with '=' or has none leaves both parts blank, so it is
					// skipped while the loop goes on to the next index.
					if(idx>0){
						cookie_url=param.substring(0,idx);
						cookie_values=param.substring(idx+1);
					}
				}
				if (!OZ.isBlank(cookie_url) && !OZ.isBlank(cookie_values)) {
					if(!issetCookie){
						try {
							// Loads java.net.CookieManager reflectively and falls back to
							// SimpleCookieHandler if it cannot be created.
							Class clazz = Class.forName("java.net.CookieManager");
							CookieHandler.setDefault((CookieHandler)clazz.newInstance());
						} catch (Throwable e1) {
							CookieHandler.setDefault(new SimpleCookieHandler());
						}
						issetCookie=true;
					}

					Map<String, List<String>> cookieMap = new HashMap<String, List<String>>();
					List<String> cookES = new ArrayList<String>();
					// Each piece becomes one Set-Cookie value, for example a=1;b=2 becomes a=1 and
					// b=2; a piece keeps any space that followed its semicolon.
					String[] values = cookie_values.split(";");
					for (int i = 0; i < values.length; i++) {
						cookES.add(values[i]);
					}
					cookieMap.put("Set-Cookie", cookES);
					try {
						// A malformed URL or a handler I/O failure is printed, and the loop
						// carries on.
						CookieHandler.getDefault().put(new URI(cookie_url), cookieMap);
					} catch (IOException e) {
						e.printStackTrace();
					} catch (URISyntaxException e) {
						e.printStackTrace();
					}
				}

			} catch (Error t) {
				// 종료처리...
				break;
			}
			index++;
		}
		// In sdmmaker mode m_bFound is false, so init returns here and leaves m_pFrameWnd and
		// Document unassigned.
		DoPropExchange_(this);
		if (!m_bFound)
			return;

		// The viewer starts only for an opened session; Document is fetched from getCmd in both
		// cases.
		if (report!=null) {
			m_pFrameWnd = ViewerSession.startViewer(report, m_bDirect, null);
		} else {
			m_pFrameWnd = null;
		}
		Document = ViewerSession.getCmd(report);
	}

	/**
	 * Paints a white fill over getBounds while there is no frame or direct mode is on; otherwise
	 * it paints the children and asks the viewer panel to repaint.
	 */
	public void paintComponents(Graphics g) {
		if (m_pFrameWnd == null || m_bDirect == true) {
			Rectangle rc = this.getBounds();
			g.setColor(Color.WHITE);
			g.fillRect(rc.x, rc.y, rc.width, rc.height);
		} else {
			super.paintComponents(g);
			m_pFrameWnd.panel.repaint();
		}
	}

	/**
	 * Language comes from global.language, then from language, and is empty if neither is set;
	 * LoadResource applies it before the session opens.
	 */
	private void DoPropExchange_(JApplet pPX) {
		String language = GetParameter(pPX, "global.language");
		if (OZ.isEmpty(language)) {
			language = GetParameter(pPX, "language");
		}

		String separator = "";

		report = ViewerSession.openWithSeparator(pPX, LoadResource(language), false, "", null, false, separator);
		// sdmmaker mode only initializes commands and clears m_bFound; createDefaultSource is
		// skipped.
		if (OZ.compare(GetParameter(pPX, "global.sdmmaker"), "true") == 0) {
			ViewerSession.initCmd(pPX, report);
			m_bFound = false;
			return;
		}
		m_bFound = true;
		m_bDirect = ViewerSession.createDefaultSource(pPX, report);
	}

	/**
	 * Draws through the session only when a frame exists, direct mode is off and a session is
	 * open.
	 */
	public void OnDraw(Graphics2D g) {
		if (m_pFrameWnd == null || m_bDirect == true || report==null) {
			return;
		}
		ViewerSession.paintViewer(g, report);
	}

	/**
	 * Lowercases the name to match the embedded table's keys and maps null to "", so callers can
	 * test the result with isEmpty.
	 */
	private String GetParameter(JApplet applet, String paramName) {
		String ret = applet.getParameter(paramName.toLowerCase());
		return ret != null ? ret : "";
	}

	private String LoadResource(String locale) {
		return ResourceLoader.setLocale(locale);
	}

	/**
	 * Cmd must be a String and Args an ObjectArray, or the casts throw. Known ids go to their
	 * handlers; any other id is sent on as a generic OZCommand with its arguments joined by ';',
	 * so id X with args a and b gives OZCommand("X", "a;b").
	 */
	public void FireOZCommand(Object Cmd, Object Args) {
		String cmdstr = (String)Cmd;
		ObjectArray args = (ObjectArray)Args;

		if (OZ.compare(cmdstr, eventidOZPostCommand) == 0) {
			OZPostCommand(args);
		} else if (OZ.compare(cmdstr, eventidOZPrintCommand) == 0) {
			OZPrintCommand(args);
		} else if (OZ.compare(cmdstr, eventidOZExportCommand) == 0) {
			OZExportCommand(args);
		} else if (OZ.compare(cmdstr, eventidOZProgressCommand) == 0) {
			OZProgressCommand(args);
		} else if (OZ.compare(cmdstr, eventidOZErrorCommand) == 0) {
			OZErrorCommand(args);
		} else if (OZ.compare(cmdstr, eventidOZExitCommand) == 0) {
			OZExitCommand(args);
		} else if (OZ.compare(cmdstr, eventidOZMailCommand) == 0) {
			OZMailCommand(args);
		} else if (OZ.compare(cmdstr, eventidOZUserActionCommand) == 0) {
			OZUserActionCommand(args);
		} else if (OZ.compare(cmdstr, eventidOZLinkCommand) == 0) {
			OZLinkCommand(args);
		} else if (OZ.compare(cmdstr, eventidOZBankBookPrintCommand) == 0) {
			OZBankBookPrintCommand(args);
		} else if (OZ.compare(cmdstr, eventidOZPageChangeCommand) == 0) {
			OZPageChangeCommand(args);
		} else if (OZ.compare(cmdstr, eventidOZPageBindCommand) == 0) {
			OZPageBindCommand(args);
		} else if (OZ.compare(cmdstr, eventidReportChangeCommand) == 0) {
			OZReportChangeCommand(args);
		} else if (OZ.compare(cmdstr, eventidOZExportMemoryStreamCallBack) == 0) {
			OZExportMemoryStreamCallBack(args);
		} else if (OZ.compare(cmdstr, eventidOZEFormInputEventCommand) == 0) {
			OZEFormInputEventCommand(args);
		} else if (OZ.compare(cmdstr, eventidUserEvent) == 0) {
			OZUserEvent(args);
		} else {
			String command = "";
			int size = args.length();
			if (size > 0)
				command += (String)args.getAt(0);

			for (int i = 1; i < size; i++) {
				command += ";" + (String)args.getAt(i);
			}
			OZCommand(cmdstr, command);
		}

		args = null;
		args = null;
	}

	/**
	 * The first argument is split on ';': SAVE;f1 fires a post event with SAVE and f1 and then
	 * OZCommand("POST", "SAVE;f1") with the raw text. Without a ';' the param is ""; an empty
	 * first argument yields an empty command.
	 */
	void OZPostCommand(ObjectArray args) {
		if (args.sizeOf() < 1)
			return;
		String param1 = "";
		String command = (String)args.getAt(0);
		StringTokenizer st = new StringTokenizer((String)args.getAt(0), ";");

		if (st.hasMoreTokens())
			command = st.nextToken();
		if (st.hasMoreTokens())
			param1 = st.nextToken();

		FireOZPostCommand(command, param1);

		OZCommand("POST", (String)args.getAt(0));
	}

	/**
	 * Needs at least eight arguments. The ninth and tenth are optional and become "" in the event
	 * and empty segments in the command, so the command always has ten segments; for args a to h
	 * it is a;b;c;d;e;f;g;h;;.
	 */
	void OZPrintCommand(ObjectArray args) {
		if (args.sizeOf() < 8)
			return;

		String command = "";
		command += (String)args.getAt(0);

		command += ";" + (String)args.getAt(1);

		command += ";" + (String)args.getAt(2);

		command += ";" + (String)args.getAt(3);

		command += ";" + (String)args.getAt(4);

		command += ";" + (String)args.getAt(5);

		command += ";" + (String)args.getAt(6);

		command += ";" + (String)args.getAt(7);

		String tempStr2 = "";

		if (args.sizeOf() > 8) {
			tempStr2 = (String)args.getAt(8);
			command += ";" + (String)args.getAt(8);
		} else {
			command += ";";
		}

		String param10 = "";

		if (args.sizeOf() > 9) {
			param10 = (String)args.getAt(9);
			command += ";" + (String)args.getAt(9);
		} else {
			command += ";";
		}

		FireOZPrintCommand((String)args.getAt(0), (String)args.getAt(1), (String)args.getAt(2), (String)args.getAt(3), (String)args.getAt(4), (String)args.getAt(5), (String)args
				.getAt(6), (String)args.getAt(7), tempStr2, param10);

		OZCommand("PRINT", command);
	}

	/**
	 * Needs four arguments. The fifth becomes "" in the event when absent, but the command then
	 * gets no trailing separator, so it has four or five segments.
	 */
	void OZExportCommand(ObjectArray args) {
		if (args.sizeOf() < 4)
			return;
		String command = "";
		command += (String)args.getAt(0);

		command += ";" + (String)args.getAt(1);

		command += ";" + (String)args.getAt(2);

		command += ";" + (String)args.getAt(3);

		String tempStr2 = "";
		if (args.sizeOf() > 4) {
			tempStr2 = (String)args.getAt(4);
			command += ";" + (String)args.getAt(4);
		}
		FireOZExportCommand((String)args.getAt(0), (String)args.getAt(1), (String)args.getAt(2), (String)args.getAt(3), tempStr2);

		OZCommand("EXPORT", command);
	}

	/**
	 * Only two or three arguments fire the progress event; any other count still sends
	 * OZCommand("PROGRESS", "").
	 */
	void OZProgressCommand(ObjectArray args) {
		String command = "";
		if (args.sizeOf() == 2) {
			command += (String)args.getAt(0);
			command += ";" + (String)args.getAt(1);
			FireOZProgressCommand((String)args.getAt(0), (String)args.getAt(1), "");
		} else if (args.sizeOf() == 3) {
			command += (String)args.getAt(0);
			command += ";" + (String)args.getAt(1);
			command += ";" + (String)args.getAt(2);
			FireOZProgressCommand((String)args.getAt(0), (String)args.getAt(1), (String)args.getAt(2));
		}
		OZCommand("PROGRESS", command);
	}

	/**
	 * Arguments are ignored; the exit event carries none and the generic command has an empty
	 * parameter.
	 */
	void OZExitCommand(ObjectArray args) {
		FireOZExitCommand();
		OZCommand("EXIT", "");
	}

	void OZMailCommand(ObjectArray args) {
		if (args.sizeOf() < 1)
			return;

		String command = "";
		command += (String)args.getAt(0);

		FireOZMailCommand((String)args.getAt(0));
		OZCommand("MAIL", command);
	}

	/**
	 * Fires only the typed event; no generic OZCommand follows, which is also true of the bank
	 * book handler below.
	 */
	void OZUserActionCommand(ObjectArray args) {
		if (args.sizeOf() < 2)
			return;

		FireOZUserActionCommand((String)args.getAt(0), (String)args.getAt(1));
	}

	/**
	 * Needs four arguments. The command always ends with a fourth separator, so it has five
	 * segments, the last one empty when the fifth argument is missing.
	 */
	void OZLinkCommand(ObjectArray args) {
		if (args.sizeOf() < 4)
			return;

		String params5 = "";
		if (args.sizeOf() > 4)
			params5 = (String)args.getAt(4);

		FireOZLinkCommand((String)args.getAt(0), (String)args.getAt(1), (String)args.getAt(2), (String)args.getAt(3), params5);

		String command = "";
		command += (String)args.getAt(0);
		command += ";" + (String)args.getAt(1);
		command += ";" + (String)args.getAt(2);
		command += ";" + (String)args.getAt(3);
		command += ";";
		if (args.sizeOf() > 4)
			command += (String)args.getAt(4);
		OZCommand("LINK", command);
	}

	void OZBankBookPrintCommand(ObjectArray args) {
		if (args.sizeOf() < 1)
			return;
		FireOZBankBookPrintCommand((String)args.getAt(0));
	}

	/**
	 * Arguments beyond the fourth are ignored.
	 */
	void OZErrorCommand(ObjectArray args) {
		if (args.sizeOf() < 4)
			return;

		String command = "";
		command += (String)args.getAt(0);

		command += ";" + (String)args.getAt(1);

		command += ";" + (String)args.getAt(2);

		command += ";" + (String)args.getAt(3);

		FireOZErrorCommand((String)args.getAt(0), (String)args.getAt(1), (String)args.getAt(2), (String)args.getAt(3));

		OZCommand("ERROR", command);
	}

	/**
	 * The (String, String) overload of FireOZCommand is the more specific match, so this fires the
	 * OZCommand event instead of going back into the dispatcher.
	 */
	void OZCommand(String cmd, String paramStr) {
		FireOZCommand(cmd, paramStr);
	}

	void OZPageChangeCommand(ObjectArray args) {
		if (args.sizeOf() < 1)
			return;

		FireOZPageChangeCommand((String)args.getAt(0));

		OZCommand("PAGECHANGE", (String)args.getAt(0));
	}

	/**
	 * These handlers and the ones that follow require an exact argument count and do nothing on
	 * any other count.
	 */
	void OZPageBindCommand(ObjectArray args) {
		if (args.sizeOf() != 2)
			return;

		FireOZPageBindCommand((String)args.getAt(0), (String)args.getAt(1));

		String command = "";
		command += (String)args.getAt(0);
		command += ";" + (String)args.getAt(1);
		OZCommand("PAGEBIND", command);
	}

	void OZReportChangeCommand(ObjectArray args) {
		if (args.sizeOf() != 1)
			return;

		FireOZReportChangeCommand((String)args.getAt(0));

		OZCommand("REPORTCHANGE", (String)args.getAt(0));
	}

	void OZEFormInputEventCommand(ObjectArray args) {
		if (args.sizeOf() != 4)
			return;

		FireOZEFormInputEventCommand((String)args.getAt(0), (String)args.getAt(1), (String)args.getAt(2), (String)args.getAt(3));

		String command = "";
		command += (String)args.getAt(0) + ";" + (String)args.getAt(1) + ";" + (String)args.getAt(2) + ";"
				+ (String)args.getAt(3);
		OZCommand("EFORMINPUTEVENT", command);
	}

	void OZExportMemoryStreamCallBack(ObjectArray args) {
		if (args.sizeOf() != 1)
			return;

		FireOZExportMemoryStreamCallBack((String)args.getAt(0));

		OZCommand("EXPORTMEMORYSTREAM", (String)args.getAt(0));
	}
	
	void OZUserEvent(ObjectArray args) {
		if (args.sizeOf() != 3)
			return;

		FireOZUserEvent((String)args.getAt(0), (String)args.getAt(1), (String)args.getAt(2));

		String command = "";
		command += (String)args.getAt(0) + ";" + (String)args.getAt(1) + ";" + (String)args.getAt(2);
		OZCommand("USEREVENT", command);
	}

	public void Script(String msg) {
		if (report != null) {
			ViewerSession.sendMessage(msg, report);
		}
	}

	/**
	 * Returns -1 when no session is open; otherwise it returns the session's result.
	 */
	public int ScriptEx(String pszMsg, String pszBSTRAttr, String pszRetAttr) {
		if (report != null) {
			return ViewerSession.sendRequest(pszMsg, pszBSTRAttr, pszRetAttr, report);
		} else {
			return -1;
		}
	}

	private boolean CreateReport_(String script, String separator){
		return false;
	}
	
	/**
	 * CreateReport_ returns false, so the loop body runs once and passes the query to the session.
	 * An Exception is shown to the user, using its message or toString when the message is null or
	 * empty, and is not rethrown.
	 */
	public void CreateReport(String strQuery) {
		if (report != null) {
			while(true){
				if(CreateReport_(strQuery, "\n")) break;
				try {
					ViewerSession.sendDefaultCommand(strQuery, report);
				} catch (Exception e) {
					Messages.show(this, (e.getMessage()!=null&&e.getMessage().length()!=0?e.getMessage():e.toString()));
					AppError.printStackTrace_Debug(e);
				}
				break;
			}
		}
	}

	public void CreateReportEx(String strQuery) {
		CreateReportEx(strQuery, "\n");
	}

	/**
	 * Catches Throwable, so Errors from the session are shown too, whereas CreateReport catches
	 * only Exception.
	 */
	public void CreateReportEx(String strQuery, String separator) {
		if (report != null) {
			while(true){
				try {
					separator = separator;
				} catch (Throwable e) {
				}
				if(CreateReport_(strQuery, separator)) break;
				try {
					ViewerSession.handleCommandWithSeparator(strQuery, separator, report);
				} catch (Throwable e) {
					Messages.show(this, (e.getMessage()!=null&&e.getMessage().length()!=0?e.getMessage():e.toString()));
					AppError.printStackTrace_Debug(e);
				}
				break;
			}
		}
	}

	/**
	 * The defaults are separator "\n" and isOutputPrint true; the fixed false passed to sendStatus
	 * is the same in every overload.
	 */
	public void ReBind(int indexOfBinder, String coments, String status) {
		ReBind(indexOfBinder, coments, status, "\n");
	}

	public void ReBind(int indexOfBinder, String coments, String status, String separator) {
		ReBind(indexOfBinder, coments, status, separator, true);
	}

	/**
	 * A failing sendStatus is shown as a message but, unlike the CreateReport paths, gets no debug
	 * trace.
	 */
	public void ReBind(int indexOfBinder, String coments, String status, String separator, boolean isOutputPrint) {
		if (report != null) {

			try {
				separator = separator;
			} catch (Throwable e) {
			}

			try {
				ViewerSession.sendStatus(indexOfBinder, coments, status, separator, false, isOutputPrint, report);
			} catch (Exception e) {
				Messages.show(this, (e.getMessage()!=null&&e.getMessage().length()!=0?e.getMessage():e.toString()));
			}

		}
	}

	/**
	 * Returns "" when no session is open.
	 */
	public String GetInformation(String queryinfo) {
		if (report != null) {
			return ViewerSession.getMessage(queryinfo, report);
		} else {
			return "";
		}
	}

	/**
	 * Type defaults to 0.
	 */
	public Object Document_GetGlobal(String name) {
		return Document_GetGlobal(name, 0);
	}

	/**
	 * Every Document_ wrapper checks both report and Document. When either is missing it returns a
	 * neutral value: null, false, "" or 0.
	 */
	public Object Document_GetGlobal(String name, int type) {
		if (report != null && Document != null) {
			return Document.GetGlobal(name, type);
		} else {
			return null;
		}
	}

	public boolean Document_SetGlobal(String var, Object value) {
		return Document_SetGlobal(var, value, 0);
	}

	public boolean Document_SetGlobal(String var, Object value, int type) {
		if (report != null && Document != null) {
			return Document.SetGlobal(var, value, type);
		} else {
			return false;
		}
	}

	public String Document_GetTitle() {
		if (report != null && Document != null) {
			return Document.GetTitle();
		} else {
			return "";
		}
	}

	public double Document_GetPaperWidth() {
		if (report != null && Document != null) {
			return Document.GetPaperWidth();
		} else {
			return (double)0;
		}
	}

	public double Document_GetPaperHeight() {
		if (report != null && Document != null) {
			return Document.GetPaperHeight();
		} else {
			return (double)0;
		}
	}

	public boolean Document_SetChartStyle(String str) {
		if (report != null && Document != null) {
			return Document.SetChartStyle(str);
		} else {
			return false;
		}
	}

	/**
	 * Timeout defaults to "-1".
	 */
	public boolean Document_PingOZServer(String url) {
		return Document_PingOZServer(url, "-1");
	}

	public boolean Document_PingOZServer(String url, String timeOut) {
		if (report != null && Document != null) {
			return Document.PingOZServer(url, timeOut);
		} else {
			return false;
		}
	}

	/**
	 * Each shorter overload fills the missing trailing arguments with "".
	 */
	public String Document_TriggerExternalEvent() {
		return Document_TriggerExternalEvent("", "", "", "");
	}

	public String Document_TriggerExternalEvent(String eventType) {
		return Document_TriggerExternalEvent(eventType, "", "", "");
	}

	public String Document_TriggerExternalEvent(String eventType, String param1) {
		return Document_TriggerExternalEvent(eventType, param1, "", "");
	}

	public String Document_TriggerExternalEvent(String eventType, String param1, String param2) {
		return Document_TriggerExternalEvent(eventType, param1, param2, "");
	}

	public String Document_TriggerExternalEvent(String eventType, String param1, String param2, String param3) {
		if (report != null && Document != null) {
			return Document.TriggerExternalEvent(eventType, param1, param2, param3);
		} else {
			return "";
		}
	}

	public String Document_TriggerExternalEventByDocIndex(int docIndex) {
		return Document_TriggerExternalEventByDocIndex(docIndex, "", "", "", "");
	}

	public String Document_TriggerExternalEventByDocIndex(int docIndex, String eventType) {
		return Document_TriggerExternalEventByDocIndex(docIndex, eventType, "", "", "");
	}

	public String Document_TriggerExternalEventByDocIndex(int docIndex, String eventType, String param1) {
		return Document_TriggerExternalEventByDocIndex(docIndex, eventType, param1, "", "");
	}

	public String Document_TriggerExternalEventByDocIndex(int docIndex, String eventType, String param1, String param2) {
		return Document_TriggerExternalEventByDocIndex(docIndex, eventType, param1, param2, "");
	}

	public String Document_TriggerExternalEventByDocIndex(int docIndex, String eventType, String param1, String param2, String param3) {
		if (report != null && Document != null) {
			return Document.TriggerExternalEventByDocIndex(docIndex, eventType, param1, param2, param3);
		} else {
			return "";
		}
	}

	/**
	 * Each Fire method packs its arguments, in order, into a String array sized for that event and
	 * hands it to FireEvent; the array length decides how many quoted arguments the page function
	 * receives.
	 */
	void FireOZPostCommand(String cmd, String param1) {
		String[] args = new String[2];
		args[0] = cmd;
		args[1] = param1;
		FireEvent(eventidOZPostCommand, args);
	}

	/**
	 * Slots 8 and 9 hold the optional ninth and tenth print arguments, which are "" when absent.
	 */
	void FireOZPrintCommand(String param1, String param2, String param3, String param4, String param5, String param6, String param7, String param8, String param10, String param11) {
		String[] args = new String[10];
		args[0] = param1;
		args[1] = param2;
		args[2] = param3;
		args[3] = param4;
		args[4] = param5;
		args[5] = param6;
		args[6] = param7;
		args[7] = param8;
		args[8] = param10;
		args[9] = param11;

		FireEvent(eventidOZPrintCommand, args);
	}

	void FireOZExportCommand(String param1, String param2, String param3, String param4, String param5) {
		String[] args = new String[5];
		args[0] = param1;
		args[1] = param2;
		args[2] = param3;
		args[3] = param4;
		args[4] = param5;

		FireEvent(eventidOZExportCommand, args);
	}

	void FireOZProgressCommand(String param1, String param2, String param3) {
		String[] args = new String[3];

		args[0] = param1;
		args[1] = param2;
		args[2] = param3;

		FireEvent(eventidOZProgressCommand, args);
	}

	void FireOZErrorCommand(String param1, String param2, String param3, String param4) {
		String[] args = new String[4];

		args[0] = param1;
		args[1] = param2;
		args[2] = param3;
		args[3] = param4;

		FireEvent(eventidOZErrorCommand, args);
	}

	void FireOZCommand(String cmd, String paramStr) {
		String[] args = new String[2];

		args[0] = cmd;
		args[1] = paramStr;

		FireEvent(eventidOZCommand, args);
	}

	/**
	 * An empty array makes FireEvent call the page function with no arguments, for example
	 * OZExitCommand_viewer().
	 */
	void FireOZExitCommand() {
		String[] args = new String[0];

		FireEvent(eventidOZExitCommand, args);
	}

	void FireOZMailCommand(String param) {
		String[] args = new String[1];

		args[0] = param;

		FireEvent(eventidOZMailCommand, args);
	}

	void FireOZUserActionCommand(String param1, String param2) {
		String[] args = new String[2];

		args[0] = param1;
		args[1] = param2;

		FireEvent(eventidOZUserActionCommand, args);
	}

	void FireOZLinkCommand(String param1, String param2, String param3, String param4, String param5) {
		String[] args = new String[5];

		args[0] = param1;
		args[1] = param2;
		args[2] = param3;
		args[3] = param4;
		args[4] = param5;

		FireEvent(eventidOZLinkCommand, args);
	}

	void FireOZBankBookPrintCommand(String param) {
		String[] args = new String[1];

		args[0] = param;

		FireEvent(eventidOZBankBookPrintCommand, args);
	}

	void FireOZPageChangeCommand(String param) {
		String[] args = new String[1];

		args[0] = param;

		FireEvent(eventidOZPageChangeCommand, args);
	}

	void FireOZPageBindCommand(String param1, String param2) {
		String[] args = new String[2];

		args[0] = param1;
		args[1] = param2;

		FireEvent(eventidOZPageBindCommand, args);
	}

	void FireOZReportChangeCommand(String param) {
		String[] args = new String[1];

		args[0] = param;

		FireEvent(eventidReportChangeCommand, args);
	}

	void FireOZExportMemoryStreamCallBack(String param) {
		String[] args = new String[1];

		args[0] = param;

		FireEvent(eventidOZExportMemoryStreamCallBack, args);
	}

	void FireOZEFormInputEventCommand(String param1, String param2, String param3, String param4) {
		String[] args = new String[4];

		args[0] = param1;
		args[1] = param2;
		args[2] = param3;
		args[3] = param4;

		FireEvent(eventidOZEFormInputEventCommand, args);
	}
	
	void FireOZUserEvent(String param1, String param2, String param3) {
		String[] args = new String[3];

		args[0] = param1;
		args[1] = param2;
		args[2] = param3;

		FireEvent(eventidUserEvent, args);
	}

	/**
	 * Accumulates across Notify calls and is never cleared, so earlier keys persist and later
	 * values overwrite them.
	 */
	private Properties listenerdata=new Properties();

	/**
	 * Escapes a value so it stays inside the single-quoted literal FireEvent builds. A null
	 * becomes the text null through String.valueOf, and it's fine becomes it\'s fine.
	 */
	private static String escapeScriptArg(String value) {
		String s = String.valueOf(value);
		StringBuffer out = new StringBuffer(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			// This case emits two backslash characters for each one in the input, like the other
			// escapes here.
			case '\\': out.append("\\\\"); break;
			case '\'': out.append("\\'"); break;
			case '"': out.append("\\\""); break;
			case '\n': out.append("\\n"); break;
			case '\r': out.append("\\r"); break;
			case '\u2028': out.append("\\u2028"); break;
			case '\u2029': out.append("\\u2029"); break;
			default:
				if (c < 0x20) {
					String hex = Integer.toHexString(c);
					out.append("\\u");
					for (int k = hex.length(); k < 4; k++) out.append('0');
					out.append(hex);
				} else {
					out.append(c);
				}
			}
		}
		return out.toString();
	}

	/**
	 * In browser mode the function name uses the name parameter or, failing that, id; with args a
	 * and b the text is javascript:OZPostCommand_viewer('a','b'), where the leading javascript:
	 * parses as a statement label for eval.
	 */
	private void FireEvent(String id, String[] args) {

		if(isEmbeded()==false){
			String name = this.getParameter("name");
			if(OZ.isEmpty(name)) name = this.getParameter("id");
			StringBuffer sb = new StringBuffer();
			sb.append("javascript:").append(id).append("_").append(name).append("(");

			for (int i = 0; i < args.length; i++) {
				sb.append("'").append(escapeScriptArg(args[i])).append("'");
				if (i != args.length - 1) {
					sb.append(",");
				}
			}

			sb.append(")");

			String str = sb.toString();
			OZ.trace(str);
			try {
				JSObject win = BrowserWindow.getWindow(this);
				// only call the page's handler when it is defined
				try{
					win.getMember(id+"_"+name);
				}catch(Throwable e ){
					return;
				}
				win.eval(str);
			} catch (Throwable e) {
				OZ.SEND_ERROR("Fail to script [" + sb.toString() + "]", e);
			}
		}else{
			// In embedded mode the event goes to the listeners with type 0 and the same argument
			// array.
			executeOZEmbededEvent(0, id, args);
		}
	}

	public void start() {
		super.start();
	}

	public void stop() {
		super.stop();
	}

	/**
	 * Closes the session and clears all three references, so later scripting calls fall into their
	 * no-session branches.
	 */
	public void destroy() {
		super.destroy();

		if (report != null) {
			ViewerSession.closeViewer(report);
			report = null;
		}
		m_pFrameWnd = null;
		Document = null;
	}

	/**
	 * nCmd 1 sets param.value to 1 and drops the frame and command object but keeps the session
	 * open; any other value also closes the session. The method always returns 0.
	 */
	public int OnOZFrameDestory(int nCmd, collections.IntHolder param) {

		if (nCmd == 1) {
			if (param != null)
				param.value = 1;
			m_pFrameWnd = null;
			Document = null;
		} else {
			if (report != null) {
				ViewerSession.closeViewer(report);
				report = null;
			}
			m_pFrameWnd = null;
			Document = null;
		}

		return 0;
	}

	
	private OZNotifyListener out_listener=null;
	/**
	 * Merges data (a null is skipped) and then passes the whole accumulated set, not only the new
	 * entries, to the listener; that listener is set only by the embedding constructor.
	 */
	public void Notify(Properties data) {
		if(data!=null) listenerdata.putAll(data);
		if(out_listener!=null) out_listener.Notify(listenerdata);
	}
	
	
}
