/*
 * Holds one report viewer launch from an applet or frame. Most calls go through static methods
 * that take the session and do nothing, or return null, false, -1 or an empty string, when it is
 * null. create loads the property map and builds the workspace, a ReportSession launcher and a
 * ViewerProcess monitor. createDefaultSource then loads parameters with loadParams and chooses the
 * host source, and startViewer or restartViewer opens the viewer and stores it in the viewer
 * field. The messaging, painting and command methods act on that field. handleCommand reopens the
 * viewer when the field is null, and closeViewer tears it down according to the workspace mode.
 */
package oz.main;

import java.awt.Graphics2D;
import java.security.AccessController;
import java.util.StringTokenizer;

import javax.swing.JApplet;
import javax.swing.JFrame;

import app.error.magic.MagicChecker;
import collections.Flags;
import collections.IntHolder;
import collections.OZ;
import collections.ObjectArray;
import oz.viewer.action.ViewerContext;
import oz.viewer.app.ReportWorkspace;
import oz.viewer.config.ConfigLoader;
import oz.viewer.config.PropertyMap;
import oz.viewer.param.AppletParamSource;
import oz.viewer.param.CompositeParamSource;
import oz.viewer.param.MapParamSource;
import oz.viewer.param.ParamSource;
import oz.viewer.resources.ResourceLoader;

import oz.viewer.settings.ViewerOptions;

public class ViewerSession
{
	/**
	 * The base URL given to create; it is used as the current directory for the parameter sources,
	 * the launcher and the monitor.
	 */
	private String m_strCurrentDirectory;
	ReportWorkspace viewerApp;
	private ReportSession launcher;
	public boolean m_bSmallIcon;
	public ViewerContext viewer;
	private boolean forceStart;
	private ViewerProcess monitor;
	/**
	 * Host source chosen by findHost in createDefaultSource. It may be null, and it is passed to
	 * every openViewer call.
	 */
	private StartupCommand paramSource;
	private boolean viewerReady;
	private boolean hasRemote;
	private String remoteName;
	private boolean hasParams;
	OZReportApplet reportApplet;
	ObjectArray logger = new ObjectArray(ViewerProcess.class);
	private OZRViewerCmd viewerCmd;
	private JFrame frame;
	private PropertyMap params;
	
	
	static
	{
		MagicChecker.entries.put("", "");
	}
	
	public ViewerSession(PropertyMap propertymap)
	{
		params = propertymap;
	}
	
	private static ViewerSession create(JApplet japplet, String strArchitecture, boolean bDebug, String strBaseURL, JFrame javaframe, boolean bSmallIcon, String strCustom, String strJarURL)
	{
		// Only the architecture "Arabic" sets Flags, and nothing in this class clears the flag
		// again.
		if (OZ.compare(strArchitecture, "Arabic") == 0)
			Flags.setEnabled(true);
		
		PropertyMap propertymap = new PropertyMap();
		propertymap.load(strBaseURL, strCustom);
		
		ViewerSession ozsession = new ViewerSession(propertymap);
		// A null applet passes this cast, but an applet of any other class throws
		// ClassCastException.
		ozsession.reportApplet = (OZReportApplet)japplet;
		ozsession.m_strCurrentDirectory = strBaseURL;
		ozsession.frame = javaframe;
		
		ozsession.m_bSmallIcon = bSmallIcon;
		
		// Debug selects workspace kind 2; otherwise kind 1 is used.
		if (bDebug)
			ozsession.viewerApp = new ReportWorkspace(2, propertymap, strJarURL);
		else
			ozsession.viewerApp = new ReportWorkspace(1, propertymap, strJarURL);
		
		// The launcher and the monitor are built on the same workspace and base directory.
		ozsession.launcher = new ReportSession(japplet, ozsession.viewerApp, ozsession.m_strCurrentDirectory);
		ozsession.monitor = new ViewerProcess(japplet, ozsession.viewerApp, ozsession.m_strCurrentDirectory);
		
		return ozsession;
	}
	
	public static ViewerSession open(JApplet japplet, String strArchitecture, boolean bDebug, String strBaseURL, JFrame javaframe, boolean bSmallIcon, String strCustom, String strJarURL)
	{
		return create(japplet, strArchitecture, bDebug, strBaseURL, javaframe, bSmallIcon, strCustom, strJarURL);
	}
	
	public static ViewerSession openWithSeparator(JApplet japplet, String strArchitecture, boolean bDebug, String strBaseURL, JFrame javaframe, boolean bSmallIcon, String strJarURL)
	{
		// Same as open, except that "\n" is passed where open takes strCustom.
		return create(japplet, strArchitecture, bDebug, strBaseURL, javaframe, bSmallIcon, "\n", strJarURL);
	}
	
	
	public static ViewerContext startViewer(ViewerSession ozsession, boolean bForce, JFrame javaframe)
	{
		if (ozsession == null)
			return null;
		
		ozsession.forceStart = bForce;
		// In display mode 2 without force, the monitor is asked to launch, and null is returned
		// whatever launch reports.
		if (ozsession.launcher.report.getOptions().getDisplayMode() == 2 && !bForce)
		{
			if (!ozsession.monitor.launch())	{
				return null;
			}
			else return null;
		}
		
		// Mode 3 is kept only if the applet's OnOZFrameDestory sets the holder to 1; any other
		// value puts the workspace back in mode 1.
		if (ozsession.launcher.report.getOptions().getDisplayMode() == 3)
		{
			ozsession.viewerApp.mode = 3;
			if (ozsession.viewerApp.mode == 3)
			{
				IntHolder intholder = new IntHolder(0);
				ozsession.reportApplet.OnOZFrameDestory(1, intholder);
				if (intholder.value != 1)
					ozsession.viewerApp.mode = 1;
			}
		}
		
		ozsession.launcher.initViewer(null);
		ozsession.viewer = ozsession.launcher.viewer;
		
		// A failed open clears viewer, so the other methods treat the session as having no viewer.
		if (ozsession.launcher.openViewer(ozsession.paramSource, javaframe) == null)
		{
			ozsession.viewer = null;
			return null;
		}
		
		ozsession.viewerReady = ozsession.launcher.initialized;
		return ozsession.viewer;
	}
	
	public static void restartViewer(ViewerSession ozsession, boolean flag)
	{
		if (ozsession == null)
			return;
		
		ozsession.forceStart = false;
		// Unlike startViewer, this skips the display-mode checks and passes the stored frame, the
		// flag and the small-icon setting. On failure, viewer is cleared and viewerReady keeps its
		// old value.
		ozsession.launcher.initViewer(ozsession.frame);
		ozsession.viewer = ozsession.launcher.viewer;
		
		if (ozsession.launcher.openViewerWithOptions(ozsession.paramSource, flag, ozsession.frame, ozsession.m_bSmallIcon) == null)
			ozsession.viewer = null;
		else ozsession.viewerReady = ozsession.launcher.initialized;
	}
	
	public static boolean createDefaultSource(JApplet applet, ViewerSession ozsession)
	{
		if (ozsession == null)
			return false;
		
		// This must run before startViewer, because it loads the report and fills paramSource,
		// which the open calls use.
		ozsession.loadParams(applet);
		
		// A non-draggable option turns off the monitor's autoRun.
		if (!ozsession.launcher.report.getOptions().isDraggable())
			ozsession.monitor.autoRun = false;
		
		ozsession.paramSource = ozsession.findHost(ozsession.reportApplet);
		
		// With no host source and the display flag off, display mode is forced to 1.
		if (ozsession.paramSource == null && !ozsession.launcher.report.getOptions().isDisplayFlag())
			ozsession.launcher.report.getOptions().setDisplayMode(1);
		
		if (ozsession.launcher.report.getExportOptions().getOutputPath().length() != 0)
			ozsession.hasParams = true;
		
		// hasRemote and remoteName are set only when there is a host source, the multi-page option
		// is on and display mode is not 2.
		if (ozsession.paramSource != null && ozsession.launcher.report.getOptions().isMultiPage() && ozsession.launcher.report.getOptions().getDisplayMode() != 2)
		{
			ozsession.hasRemote = true;
			ozsession.remoteName = ozsession.launcher.report.getOptions().getDelay();
		}
		
		// Returns false in mode 2; otherwise it returns the launcher's deferred flag.
		if (ozsession.launcher.report.getOptions().getDisplayMode() == 2)
			return false;
		
		return ozsession.launcher.deferred;
	}
	
	public static void sendMessage(String s, ViewerSession ozsession)
	{
		if (ozsession == null)
			return;
		
		// Command 10024 carries the text; without an open viewer nothing is sent.
		if (ozsession.viewer != null)
			ozsession.viewer.execute(10024, s, "");
	}
	
	public static int sendRequest(String strIncomingMessage, String strFileName, String strFileName2, ViewerSession ozsession)
	{
		if (ozsession == null)
			return -1;
		
		// Command 10025 carries both file names, yet the method returns -1 on every path.
		if (ozsession.viewer != null)
			ozsession.viewer.execute(10025, strIncomingMessage, new String[]{strFileName, strFileName2});
		
		return -1;
	}
	
	public static void handleCommand(String strCommand, String strLineSep, ViewerSession ozsession)
	{
		if (ozsession == null)
			return;
		
		String strUseCache = "";
		// StringTokenizer treats each character of strLineSep as a delimiter. With "\n",
		// "a=1\nviewer.isframe = true" yields the key "viewer.isframe" and the value "true". Only
		// the first viewer.isframe token counts.
		StringTokenizer newtoken = new StringTokenizer(strCommand, strLineSep);
		while (newtoken.hasMoreTokens())
		{
			String strToken =  newtoken.nextToken();
			// 61 is '=', and tokens without it are skipped.
			int iIndex = strToken.indexOf(61);
			if (iIndex != -1)
			{
				String strKey = OZ.left(strToken, iIndex).trim();
				if (OZ.compare(strKey, "viewer.isframe") == 0)
				{
					strUseCache = OZ.right(strToken, strToken.length() - (iIndex + 1)).trim();
					break;
				}
			}
		}
		
		if (OZ.compare(strUseCache, "true") == 0)
		{
				// For "true", the whole command goes to ViewerStartAction under
				// AccessController.doPrivileged, and the current viewer receives nothing here.
				AccessController.doPrivileged(new ViewerStartAction(ozsession, strCommand, strLineSep));
		}
		else
		{
			// The condition reduces to this: the value is "inprocess" and the workspace is not in
			// mode 3. Mode 3 then holds only if OnOZFrameDestory sets the holder to 1.
			if ((ozsession.viewerApp.mode != 3 || OZ.compare(strUseCache, "false") != 0) && ozsession.viewerApp.mode != 3 && OZ.compare(strUseCache, "inprocess") == 0)
			{
				ozsession.viewerApp.mode = 3;
				IntHolder intholder = new IntHolder(0);
				if (ozsession.viewerApp.mode == 3)
				{
					ozsession.reportApplet.OnOZFrameDestory(1, intholder);
					if (intholder.value != 1)
						ozsession.viewerApp.mode = 1;
				}
				
				// When mode 3 is accepted and a viewer exists, mode is set to 1 while command 16
				// is posted to that viewer. Mode 3 is then restored and the viewer dropped, so a
				// new one is opened below.
				if (ozsession.viewerApp.mode == 3 && ozsession.viewer != null)
				{
					ozsession.viewerApp.mode = 1;
					ozsession.viewer.postCommand(16, Integer.valueOf(0), Integer.valueOf(0));
					ozsession.viewerApp.mode = 3;
					ozsession.viewer = null;
				}
			}
			// A missing viewer is opened as in startViewer but without a frame; if the open fails,
			// the command is dropped.
			if (ozsession.viewer == null)
			{
				ozsession.launcher.initViewer(null);
				ozsession.viewer = ozsession.launcher.viewer;
				if (ozsession.launcher.openViewer(ozsession.paramSource, null) == null)
				{
					ozsession.viewer = null;
					return;
				}
				ozsession.viewerReady = ozsession.launcher.initialized;
			}
			
			// The full command text and its separator are passed on with code 10026.
			ozsession.viewer.execute(10026, strCommand, strLineSep);
		}
	}
	
	public static void sendDefaultCommand(String strCommand, ViewerSession ozsession)
	{
		handleCommand(strCommand, "\n", ozsession);
	}
	
	public static void handleCommandWithSeparator(String strCommand, String strLineSep, ViewerSession ozsession)
	{
		handleCommand(strCommand, strLineSep, ozsession);
	}
	
	public static void sendStatus(int i, String strFile, String strTarget, String strSecondFile, boolean bOption1, boolean bOption2, ViewerSession ozsession)
	{
		if (ozsession == null || ozsession.viewer == null)
			return;
		
		// Code 10027 carries the number, the three file arguments and both booleans as "true" or
		// "false" strings.
		ozsession.viewer.execute(10027, Integer.valueOf(i), new String[] {
				strFile, strTarget, strSecondFile, bOption1?"true":"false", bOption2?"true":"false"
		});
	}
	
	public static String getMessage(String strCommand, ViewerSession ozsession)
	{
		String s = "";
		
		if (ozsession == null)
			return s;
		
		if (ozsession.viewer == null)
			return s;
		
		// Returns the viewer's answer to the query; with no session or viewer it returns an empty
		// string.
		s = ozsession.viewer.query(strCommand);
		return s;
	}
	
	public static void paintViewer(Graphics2D graphics, ViewerSession ozsession)
	{
		if (ozsession == null)
			return;
		
		if (ozsession.viewer != null)
			ozsession.viewer.paint(graphics);
	}
	
	public static OZRViewerCmd getCmd(ViewerSession ozsession)
	{
		if (ozsession == null)
			return null;
		
		// The wrapper is created on first use with the viewer current at that moment, and is then
		// reused even if viewer changes later.
		if (ozsession.viewerCmd == null)
			ozsession.viewerCmd = new OZRViewerCmd(ozsession.viewer);
		
		return ozsession.viewerCmd;
	}
	
	public static void initCmd(JApplet applet, ViewerSession ozsession)
	{
		if (ozsession == null)
			return;
		
		// InitRA runs only in the call that creates the wrapper. If getCmd created it first,
		// InitRA is not called here.
		if (ozsession.viewerCmd == null)
		{
			ozsession.viewerCmd = new OZRViewerCmd(ozsession.viewer);
			ozsession.viewerCmd.InitRA(applet);
		}
	}
	
	private StartupCommand findHost(JApplet japplet)
	{
		if (japplet == null)
			return null;
		
		// A browser-type OZReportApplet is replaced by its target applet, and an embedded one gets
		// no source. Any other applet, including an OZReportApplet that is neither, goes to
		// StartupCommand.forApplet.
		if (japplet instanceof OZReportApplet)
		{
			if (((OZReportApplet)japplet).isBrowser())
			{
				japplet = ((OZReportApplet)japplet).getTargetApplet();
				return StartupCommand.forApplet(japplet);
			}
			else if (((OZReportApplet)japplet).isEmbeded())
				return null;
		}
		
		return StartupCommand.forApplet(japplet);
	}
	
	public void loadParams(JApplet applet)
	{
		String strParamSeparator = "";
		ConfigLoader configLoader = new ConfigLoader();
		IntHolder isubframe = new IntHolder(0);
		// With an applet, viewer.totalparamseparator is read first. Without an applet the
		// separator stays empty, and the plain applet source below is used.
		if (applet != null)
		{
			AppletParamSource appletSource = new AppletParamSource(m_strCurrentDirectory, params);
			appletSource.setApplet(applet);
			strParamSeparator = appletSource.lookup("viewer.totalparamseparator", "", "", isubframe);
			appletSource = null;
		}
		
		AppletParamSource appletSource;
		ParamSource paramsource;
		// A non-empty separator means all parameters arrive packed in viewer.totalparam and are
		// split by the composite source.
		if (strParamSeparator.length() != 0)
		{
			appletSource = new AppletParamSource(m_strCurrentDirectory, params);
			
			appletSource.setApplet(applet);
			String strTotalparam = appletSource.lookup("viewer.totalparam", "", "", isubframe);
			appletSource = null;
			CompositeParamSource compositeparamsource = new CompositeParamSource(viewerApp.getNote(), m_strCurrentDirectory, params);
			compositeparamsource.loadWithSeparator(applet, strTotalparam, strParamSeparator);
			paramsource = compositeparamsource;
		}
		else
		{
			appletSource = new AppletParamSource(m_strCurrentDirectory, params);
			appletSource.setApplet(applet);
			paramsource = appletSource;
		}
		
		appletSource = null;
		// Settings from the first source decide, through createDefaultSource, whether a second
		// source exists. If it does, settings are reloaded from it and the first result is
		// discarded.
		oz.viewer.settings.ViewerContext baseContext = configLoader.loadMhtSettings(paramsource);
		ParamSource source = createDefaultSource(applet, baseContext.getOptions());
		oz.viewer.settings.ViewerContext context;
		if (source == null)
		{
			context = baseContext;
			source = paramsource;
		}
		else
		{
			context = configLoader.loadMhtSettings(source);
			baseContext = null;
		}
		
		// forceStart is set when preview mode is off; this method never clears it.
		if (!context.getOptions().isPreviewMode())
			forceStart = true;
		
		// serialized accumulates the main source text plus each child source's text, while
		// sourceText stays the main text and is the input for every child.
		String serialized = source.serialize();
		String sourceText = source.serialize();
		int sourceKind = source.getKind();
		boolean sharedData = context.getDataSet().isShared();
		int childCount = context.getOptions().getChildCount();
		// Each child report gets its own parameter source, prefixed with "childN."
		for (int j = 1; j <= childCount; j++)
		{
			// For j = 2 the prefix is "child2."; with childCount 0 the loop does not run.
			ParamSource childSource = createSourceFor(applet, sourceText, sourceKind, String.format("child%d.", new Object[] { Integer.valueOf(j) }));
			oz.viewer.settings.ViewerContext childBase = null;
			// With shared data, each child starts from a copy of the main context whose source
			// base path is "/". Otherwise loadReport gets null as the base.
			if (sharedData)
			{
				childBase = new oz.viewer.settings.ViewerContext();
				context.copyTo(childBase);
				childBase.getSource().setBasePath("/");
			}
			oz.viewer.settings.ViewerContext childContext = configLoader.loadReport(childSource, childBase);
			// Each child's data set is merged into the main one, and each child is saved on the
			// launcher before the main report is loaded.
			context.getDataSet().merge(childContext.getDataSet());
			serialized = serialized + childSource.serialize();
			launcher.saveReport(childContext);
			childContext = null;
		}
		
		// A window start (OZReportFrame gives its frame) shows the report in that frame, and a
		// preview there is drawn by the window.
		if (frame != null)
		{
			context.getDefinition().setIgnoreError(true);
			context.getDefinition().setSecured(context.getDefinition().isPreviewMode());
		}
		// The monitor receives the final context and the combined text before the launcher loads
		// the report.
		monitor.prepare(context, serialized);
		launcher.loadReport(context);
		context = null;
	}
	
	public ParamSource createSource(JApplet applet, ViewerOptions viewerOptions, String strPrefix)
	{
		ParamSource paramsource = null;
		// Export target 3 builds a map source and target 1 a composite source. Any other target
		// returns null, which loadParams treats as keeping its first source.
		if (viewerOptions.getExportTarget() == 3)
		{
			paramsource = new MapParamSource(null, viewerApp.getNote());
			// Loads the parameter text from the options' output path and source path; the map
			// source gets its prefix after loading, the composite source before.
			String strTotalparam = ResourceLoader.loadText(viewerOptions.getOutputPath(), viewerOptions.getSourcePath());
			if (strTotalparam.indexOf("") > -1)
				((MapParamSource)paramsource).loadLines(strTotalparam, "");
			else
				((MapParamSource)paramsource).loadText(strTotalparam);
			((MapParamSource)paramsource).setPrefix(strPrefix);
		}
		else if (viewerOptions.getExportTarget() == 1)
		{
			paramsource = new CompositeParamSource(viewerApp.getNote(), m_strCurrentDirectory, params);
			((CompositeParamSource)paramsource).setPrefix(strPrefix);
			String strTotalparam = ResourceLoader.loadText(viewerOptions.getOutputPath(), viewerOptions.getSourcePath());
			if (strTotalparam.indexOf("") > -1)
				((CompositeParamSource)paramsource).loadWithSeparator(applet, strTotalparam, "");
			else
				((CompositeParamSource)paramsource).load(applet, strTotalparam);
		}
		return paramsource;
	}
	
	public ParamSource createSourceFor(JApplet applet, String strText, int kind, String prefix)
	{
		if (kind == 3)
		{
			MapParamSource maparamsource = new MapParamSource(null, viewerApp.getNote());
			if (strText.indexOf("") > -1)
				maparamsource.loadLines(strText, "");
			else
				maparamsource.loadText(strText);
			maparamsource.setPrefix(prefix);
			return maparamsource;
		}
		
		if (kind == 1)
		{
			CompositeParamSource compositeparamsource = new CompositeParamSource(viewerApp.getNote(), m_strCurrentDirectory, params);
			compositeparamsource.setPrefix(prefix);
			
			if (strText.indexOf("") > -1)
				compositeparamsource.loadWithSeparator(applet, strText, "");
			else
				compositeparamsource.load(applet, strText);
			
			return compositeparamsource;
		}
		else
		{
			// Kinds other than 3 and 1 get a new applet source with the prefix; strText is not
			// used in that case.
			AppletParamSource appletSource = new AppletParamSource(m_strCurrentDirectory, params);
			appletSource.setApplet(applet);
			appletSource.setPrefix(prefix);
			
			return appletSource;
		}
	}
	
	private ParamSource createDefaultSource(JApplet applet, ViewerOptions viewerOptions)
	{
		return createSource(applet, viewerOptions, "");
	}
	
	public static void closeViewer(ViewerSession ozsession)
	{
		if (ozsession == null)
			return;
		
		// With a frame, mode 3 posts command 16 only while the frame is visible, and mode 1
		// disposes the viewer and removes its panel; both keep the viewer field. Without a frame,
		// the viewer is disposed and the field is cleared.
		if (ozsession.viewer != null && ozsession.viewer.frame != null)
		{
			if (ozsession.viewerApp.mode == 3)
			{
				if (ozsession.viewer.frame.isVisible())
					ozsession.viewer.postCommand(16, Integer.valueOf(0), Integer.valueOf(0));
			}
			else if (ozsession.viewerApp.mode == 1 && ozsession.viewer.container != null && ozsession.viewer.viewerPanel != null)
			{
				ozsession.viewer.dispose();
				ozsession.viewer.container.remove(ozsession.viewer.viewerPanel);
				ozsession.viewer.viewerPanel = null;
			}
		}
		else if (ozsession.viewer != null)
		{
			ozsession.viewer.viewerPanel = null;
			ozsession.viewer.dispose();
			ozsession.viewer = null;
		}
	}
}
