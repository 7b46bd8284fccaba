/*
 * ViewerContext ties one report viewer together: its Swing panel, menus, toolbars and dialogs, the
 * list of open reports (pageList, each a ViewerCanvas holding a ReportViewer), and the state that
 * decides which report is active. A report is made by createPage, loaded through loadContent,
 * parseData or showProgress, put on view with addGroup, switchToPage and openPageAndUpdate, and
 * taken off with closePageAndUpdate. Commands come in either as text (executeCommand,
 * applyCommand) or as numbered messages that postCommand queues from any thread and drainEvents
 * later handles in order. Nearly every method shares currentPage and pendingReport, and a pending
 * report wins in getActiveReport. applyOptions must run before init or setViewerApp, since both
 * read options; many public fields are extra names for the same objects and are assigned together
 * with them.
 */
package oz.viewer.action;

import app.doc.DocumentHeader;
import app.system.SystemUtils;
import common.io.CJDataInputStream;
import common.io.fs.SafeFileInputStream;
import java.awt.BorderLayout;
import java.awt.Image;
import java.awt.KeyboardFocusManager;
import java.awt.event.ComponentListener;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Hashtable;
import javax.swing.BorderFactory;
import javax.swing.JApplet;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.Timer;
import javax.swing.border.Border;
import collections.OZ;
import collections.OZByteArray;
import collections.ThreadContext;
import collections.ObjectArray;
import oz.api.OZReportAPI;
import oz.util.Base64Codec;
import oz.project.ProjectFile;
import oz.cframework.cp.io.Environment;
import oz.client.annotation.ShapeList;
import collections.ChainedHashMap;
import oz.notify.OZNotifyListener;
import collections.HtmlTab;
import oz.viewer.dialog.MessageDialog;
import oz.viewer.dialog.PageNavDialog;
import oz.viewer.dialog.MarginDialog;
import oz.viewer.dialog.PrintProgressDialog;
import oz.viewer.dialog.RealtimeDialog;
import oz.viewer.dialog.SearchDialog;
import oz.viewer.error.ErrorReporter;
import oz.viewer.error.ReportableException;
import oz.viewer.resources.MessageLookup;
import oz.viewer.widget.BackgroundTask;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.Properties;
import collections.IntSize;
import collections.DocumentException;
import collections.IntRect;
import collections.ResultHolder;
import app.client.util.CJOZAttributeList;
import oz.main.AppletWindowOpener;
import oz.main.OZReportApplet;
import oz.viewer.app.ReportWorkspace;
import oz.viewer.canvas.PageButtonState;
import oz.viewer.canvas.PageNavigator;
import oz.viewer.canvas.ViewerCanvas;
import oz.viewer.event.OZCommandSender;
import oz.viewer.event.ReportMessages;
import oz.viewer.grid.ReportViewer;
import oz.viewer.json.JsonObject;
import oz.viewer.json.NumericUtils;
import oz.viewer.layout.Counter;
import oz.viewer.layout.Layout;
import oz.viewer.layout.PageManager;
import oz.viewer.print.PrintJob;
import oz.viewer.print2.PrintTask;
import oz.viewer.resources.ResourceCache;
import oz.viewer.search.TextSearch;
import oz.viewer.selection.ItemList;
import oz.viewer.settings.PrintSettings;
import oz.viewer.settings.SearchRange;
import oz.viewer.settings.ViewerOptions;
import oz.viewer.dialog.ParameterDialog;
import oz.viewer.panel.SettingsPanel;
import oz.viewer.panel.ConsoleDialog;
import oz.viewer.panel.PenToolBar;
import oz.viewer.panel.ProgressPanel;
import oz.viewer.panel.ReportTree;
import oz.viewer.ui.panel.ToolPanel;
import oz.viewer.panel.ViewerToolbar;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;
import javax.swing.tree.TreeNode;
import app.error.AppError;
import collections.IntHolder;
import collections.ReportLogger;
import oz.client.OZRect;
import app.client.shape.ReportLayout;
import app.client.shape.ShapePage;
import oz.main.OZReportFrame;
import oz.viewer.app.VersionInfo;
import oz.viewer.layout.PageFrame;
import oz.viewer.resources.ResourceGroup;
import oz.viewer.resources.ViewerResources;

import oz.viewer.controls.Messages;
import oz.viewer.dialog.StopBindDialog;
import oz.viewer.panel.PageView;
import java.awt.event.ComponentEvent;
import javax.swing.JOptionPane;
import collections.IntArrayList;
import collections.IntPoint;
import collections.Stubs;
import oz.util.TextBuffer;
import oz.export.text2.TextExporter;
import oz.viewer.config.ConfigLoader;
import oz.viewer.param.CompositeParamSource;
import oz.viewer.param.MapParamSource;
import oz.viewer.param.ParamSource;
import oz.viewer.export.ExportController;
import oz.viewer.layout.BandContainer;
import oz.viewer.resources.ResourceLoader;

import oz.viewer.controls.MenuBar;
import oz.viewer.controls.ViewTabs;
import oz.viewer.controls.ViewerScrollPane;
import common.io.CJDataOutputStream;
import common.io.fs.SafeFileOutputStream;
import java.io.BufferedOutputStream;
import oz.viewer.settings.ActionSettings;
import oz.viewer.report2.ReportDocument;
import java.util.Set;
import oz.client.data.BaseDataSource;
import app.client.shape.DataSourceInfo;
import oz.datamodule.ParamSet;
import oz.viewer.canvas.PageComponent;
import oz.viewer.layout.DataLoader;
import oz.viewer.request.RequestSettings;
import oz.viewer.settings.LineList;
import java.awt.Graphics2D;
import oz.util.Base64Encoder;
import oz.client.render.Canvas;
import oz.viewer.json.JsonArray;
import java.util.Enumeration;
import javax.swing.ImageIcon;
import app.client.shape.FormatUtil;
import oz.util.StringUtil;
import oz.json.StringValue;

/**
 * The class listens to its own panel's component events, registered in init. Only componentHidden
 * acts: it refreshes the active report's view with force, so the floating dialogs hide.
 */
public class ViewerContext implements ComponentListener {

	/**
	 * Made in the constructor before anything that needs it. PageButtonState and every toolbar,
	 * panel and page canvas receive this object, and release shuts down its worker first.
	 */
	protected ViewerActions actions = null;
	public static String defaultText = "";
	public JApplet applet;
	public JFrame frame;
	public JPanel panel;
	public oz.viewer.app.VersionInfo appHelper;
	public oz.viewer.app.ReportWorkspace app;
	public oz.viewer.event.OZCommandSender commandClient;
	/**
	 * The report on view. It is set by createPage for plain pages and by switchToPage,
	 * setCurrentReport and jumpToPosition, and clearReport clears it. createPage with copyCurrent
	 * reads it, so it must be set for that call.
	 */
	private oz.viewer.grid.ReportViewer currentPage;
	/**
	 * A report not yet shown as current. createPage puts a non-plain report here and switchToPage
	 * puts a blocked one here. While it is set, getActiveReport returns it instead of currentPage.
	 */
	oz.viewer.grid.ReportViewer pendingReport;
	/**
	 * Resource tables. Outside API mode the constructor makes an instance per viewer. In API mode
	 * they stay null until setViewerApp replaces them with the static tables shared by the whole
	 * process.
	 */
	private oz.viewer.resources.ViewerResources cache;
	private oz.viewer.resources.ResourceCache auditLog;
	private oz.viewer.resources.ResourceGroup eventLog;
	/**
	 * The viewer-wide parameter root, set by applyOptions together with config and globalParams.
	 * init, the init helpers and setViewerApp dereference it, so it must be set before any of them
	 * runs.
	 */
	public oz.viewer.settings.ViewerContext options;
	/**
	 * Links registered by report id. setZoom and releasePage remove a report's entry when the
	 * report goes. release nulls this field, after which setZoom does nothing.
	 */
	private ShapeList htmlLinks;
	/**
	 * The document parseData builds from a report's bytes. Each parse replaces it, every failure
	 * path drops it again, and batch names the same object.
	 */
	oz.viewer.report2.ReportDocument formDataWriter = null;
	private boolean loadingFlag;
	public oz.viewer.controls.MenuBar menuBar;
	public PageNavDialog navigator;
	// the progress dialog is progressMonitor
	public oz.viewer.dialog.StopBindDialog inputController;
	/**
	 * The current report's page navigator. switchToPage, openPageAndUpdate and the page moves set
	 * it. Closing the last report, clearReport and refreshPages set it back to null, and the
	 * navigation dialog's model follows it.
	 */
	public oz.viewer.canvas.PageNavigator currentPages;
	/**
	 * The realtime dialog that showToolPanel used last; a report without its own renderer takes
	 * this one over. clearReport hides, detaches and disposes it.
	 */
	public RealtimeDialog toolbar2;
	public oz.viewer.panel.SettingsPanel contentPane;
	public oz.viewer.panel.PageView pageSelector;
	public oz.viewer.panel.ReportTree navigator2;
	public oz.viewer.panel.ProgressPanel scaleControl;
	public oz.viewer.panel.ViewerToolbar exporter;
	public oz.viewer.panel.PenToolBar dataSource;
	public JDialog dialog;
	public oz.viewer.panel.ConsoleDialog menuView;
	/**
	 * The first-page marker applyDisplayState reads: -1 or 0 means the next report shown is the
	 * first. applyDisplayState turns 0 into 1 after one use, and resetViewState sets -1 when the
	 * report with index 0 is removed.
	 */
	public int pageIndex;
	private int lastPosition;
	/**
	 * Child reports still expected. openWithParams sets it from the child count when it loads
	 * children, and it never goes below zero. showReport, onReportEnd and status code 30 do their
	 * end-of-run work only while it is zero.
	 */
	private int activeCount;
	/**
	 * createPage increments it for each page and onReportEnd decrements it, so it counts reports
	 * whose binding has not ended; getDepth exposes it.
	 */
	private int depth;
	/**
	 * closeReport does nothing unless this is true; jumpToPosition sets it to false.
	 */
	public boolean busy4;
	private oz.viewer.settings.PrintSettings printSettings;
	private boolean busy2;
	/**
	 * The layout shared by the reports of one window. initializeViewer and openWithParams build a
	 * BandContainer here when the runtime opens a new window; otherwise it is null. The
	 * merged-document branch of closeReport rebuilds it.
	 */
	public oz.viewer.layout.Layout layout;
	/**
	 * The three Swing timers that init makes and starts at its end, each firing a CommandListener
	 * with its own code. release stops and drops all three; pauseTimer and resumeTimer act on
	 * repaintTimer only.
	 */
	private Timer refreshTimer;
	private Timer autoSaveTimer;
	private Timer repaintTimer;
	/**
	 * Hands out the serials that assignUniqueId turns into display modes, and keeps the
	 * open-report count that closePageAndUpdate, refreshPages and assignUniqueId read. release
	 * drops it, after which assignUniqueId returns at once.
	 */
	oz.viewer.layout.Counter pageCursor;
	/**
	 * The open reports in display order. initRenderer makes it as tabs or as a scroll pane, and
	 * applySettings can swap it for the other kind, moving the canvases over in order. Never keep
	 * a reference to the old list object.
	 */
	public oz.viewer.selection.ItemList pageList;
	/** the open reports' canvases in display order (pageList), as the actions walk them */
	public oz.viewer.selection.ItemList reports;
	/**
	 * isBusy reads it and setBusy2 writes it. verifyReport checks a frameless report only while it
	 * is false.
	 */
	private boolean busy3;
	public boolean allowEdit;
	public oz.viewer.dialog.ParameterDialog overlay;
	/**
	 * Set when the view moves (switchToPage and each page move). While it is true,
	 * updatePageCounter returns without touching the page field.
	 */
	public boolean dirty;
	public boolean busy;
	public oz.viewer.canvas.PageButtonState pageNav;
	/** the page-button state (pageNav) as the actions read it: enables the page and scroll controls */
	public oz.viewer.canvas.PageButtonState toolEnabler;
	public boolean pending;
	/**
	 * showReport appends reports it refreshes without putting them in a window (the
	 * display-enabled branch). getReportPages and getViewers return this list, and viewers is the
	 * same object.
	 */
	public collections.ObjectArray classCache = new collections.ObjectArray(oz.viewer.grid.ReportViewer.class);
	/** the reports built without a visible window (classCache), as the session reads them */
	public collections.ObjectArray viewers = classCache;
	public oz.viewer.search.TextSearch textStore;
	/**
	 * The find dialog. While it exists, switchToPage and updateView keep its pager in step with
	 * the report on view, and findText searches with its result range.
	 */
	public SearchDialog annotationPanel;
	public boolean locked;
	/**
	 * The export controller. getExporter makes it on demand and disposeHelper disposes it;
	 * releaseExporter drops it without disposing.
	 */
	public oz.viewer.export.ExportController resourceMap;
	public boolean dirty2;
	public boolean hidden;
	public boolean reportLoaded;
	private boolean autoScroll;
	/**
	 * Message dialogs opened by showTitledPage, kept so that closeDialogs can hide them when the
	 * viewer is released.
	 */
	private collections.ObjectArray dialogs;
	private oz.main.AppletWindowOpener appContext;
	/**
	 * The search range findText keeps between calls when no find dialog is open.
	 */
	private oz.viewer.settings.SearchRange findDialogState;
	/**
	 * loadLibraryClass caches the class here after the first successful load. Once it is set,
	 * every later call returns this class whatever name it is asked for.
	 */
	Class libraryClass;
	public boolean trialMode = false;
	public boolean suspended;
	/**
	 * The comment-display commands in executeCommand set this. While it is true, the end of every
	 * executeCommand call applies the redraw bits that call was given.
	 */
	private boolean drawing;
	public boolean closing;
	public collections.ObjectArray pageHistory;
	public boolean fullRefresh;
	public Image splashImage;
	/**
	 * In-memory export store mapping file name to bytes. createBindings starts it for a
	 * memory-stream save; endBatch turns it into a Base64 JSON callback and clears it.
	 */
	private Hashtable bindings;
	/**
	 * State of a memory-stream export: the report index, the backed-up parameters and the batch
	 * depth. endBatch drops it when the outermost batch ends.
	 */
	public MemoryExport memoryExport;
	private String currentUrl;
	/**
	 * Maps a load id to a Boolean. openWithParams stores false when it queues the load and
	 * startLoad stores true when it starts it, so a repeated 1136 message for the same id is
	 * ignored.
	 */
	private ChainedHashMap pageRegistry = new ChainedHashMap();
	/**
	 * The next load id for openWithParams; each queued child load uses it and then increments it.
	 */
	private int mode;
	private String lastQuery = "";
	private String iconName = "";
	private ChainedHashMap clipboard = new ChainedHashMap();
	/**
	 * Hears OZ_END from generateReport, verifyReport and exitViewer, and OZ_BIND=END from
	 * onReportEnd; every call checks it for null first.
	 */
	public OZNotifyListener notifyListener;

	public oz.viewer.selection.ItemList getRenderer2() {
		return pageList;
	}

	public ViewerActions getContext() {
		return actions;
	}

	/**
	 * actions must exist before PageButtonState, and VersionInfo takes this context. Outside API
	 * mode the viewer gets its own resource tables; in API mode they stay null until setViewerApp
	 * assigns the shared ones.
	 */
	public ViewerContext() {
		ErrorReporter.setViewer(this);
		actions = new ViewerActions(this);
		this.hidden = false;
		pageNav = new oz.viewer.canvas.PageButtonState(actions);
		toolEnabler = pageNav;
		htmlLinks = new ShapeList();
		pageCursor = new oz.viewer.layout.Counter();
		appHelper = new oz.viewer.app.VersionInfo(this);
		versionInfo = appHelper;
		if (!OZReportAPI.isAPI()) {
			HtmlTab tab = new HtmlTab();
			tab.addFlag(1);
			tab.addFlag(6);
			cache = new oz.viewer.resources.ViewerResources(tab);
			tab.finish();
			auditLog = new oz.viewer.resources.ResourceCache();
			eventLog = new oz.viewer.resources.ResourceGroup();
		}
		dialogs = new collections.ObjectArray(JDialog.class);
		annotationPanel = null;
		textStore = new oz.viewer.search.TextSearch();
		// This is a static flag of the margin dialog, so resetting it here affects every viewer in
		// the process, not only this one.
		MarginDialog.uniformRemembered = false;
		suspended = false;
		drawing = false;
		fullRefresh = false;
		pageSelector = null;
		depth = 0;
		closing = false;
		pageHistory = new collections.ObjectArray(String.class);
		splashImage = null;
		mode = 0;
		// The key dispatcher goes on the process-wide focus manager, so it receives key events for
		// every window of the application, not only this viewer's.
		KeyboardFocusManager gm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		gm.addKeyEventDispatcher(new KeyFocusDispatcher(this, this));
	}

	/**
	 * Needs options set (applyOptions) and, for the menu bar and window bounds, the frame
	 * (setFrame). Order matters. initPanels hands the list from initRenderer to the split pane.
	 * setBordersEnabled touches the list, split pane, tree, page view and menu bar, so it runs
	 * only after all of them exist.
	 */
	public void init() {
		panel = new JPanel();
		mainPanel = pane = panel;
		panel.addComponentListener(this);
		actions.setup();
		oz.calc.report.ReportSender.onViewerAttached(this);
		menuBar = new oz.viewer.controls.MenuBar(actions);
		menus = menuBar;
		initStatusBar();
		initToolbars();
		initRenderer();
		initPanels();
		initSideBar();
		setBordersEnabled(options.getSettings().isBordersEnabled());
		panel.setLayout(new BorderLayout());
		panel.add(contentPane, BorderLayout.CENTER);
		if (getPageView() != null) {
			// The page toolbar's alignment places the bars. At PAGE_END the page toolbar and the
			// status bar share a bottom panel and the pen toolbar is not added. At PAGE_START the
			// page toolbar and the pen toolbar stack in a top panel. At any other side the page
			// toolbar takes that side and the pen toolbar takes the top.
			String pos = getPageView().getAlignment();

			// An empty page toolbar is hidden but still placed in the layout.
			if (getPageView().getComponentCount() == 0)
				getPageView().setVisible(false);
			if (!pos.equals(BorderLayout.PAGE_END)) {
				if (pos.equals(BorderLayout.PAGE_START)) {
					JPanel panel3 = new JPanel();
					panel3.setLayout(new BorderLayout());
					panel3.add(getPageView(), BorderLayout.PAGE_START);
					if (getToolbar() != null)
						panel3.add(getToolbar(), BorderLayout.PAGE_END);
					// An empty pen toolbar is hidden, like the page toolbar above.
					if (getToolbar().getComponentCount() == 0) {
						getToolbar().setVisible(false);
					}
					panel.add(panel3, BorderLayout.PAGE_START);
					panel.add(scaleControl, BorderLayout.PAGE_END);
				} else {
					panel.add(getPageView(), pos);
					panel.add(getToolbar(), BorderLayout.PAGE_START);
					panel.add(scaleControl, BorderLayout.PAGE_END);
				}
			} else {
				JPanel panel2 = new JPanel();
				panel2.setLayout(new BorderLayout());
				panel2.add(getPageView(), BorderLayout.PAGE_START);
				panel2.add(scaleControl, BorderLayout.PAGE_END);
				panel.add(panel2, BorderLayout.PAGE_END);
			}
		}
		// Message 128 is the title used with no report on view. switchToPage puts it before a
		// report title when the report asks for a subtitle but has none.
		setWindowTitle(MessageLookup.getString("128"));
		layoutDialog();
		if (options.getSettings().isMenuBarVisible())
			if (frame != null)
				frame.setJMenuBar(menuBar);
		// The repaint timer (code 81) is the one that drains the queued messages, as the note on
		// toggleRuler says. It ticks every 10 ms like the refresh timer; the third timer fires
		// every 2 seconds.
		repaintTimer = new Timer(10, new CommandListener(this, 81));
		repaintTimer.start();
		refreshTimer = new Timer(10, new CommandListener(this, 2127));
		refreshTimer.start();
		autoSaveTimer = new Timer(2000, new CommandListener(this, 1));
		autoSaveTimer.start();
	}

	/**
	 * Only turning borders off does anything; true leaves the current borders in place. The list
	 * is cast to JComponent, which holds for both kinds initRenderer makes. The tree and page view
	 * are touched only when the split pane exists, because initPanels makes them together.
	 */
	public void setBordersEnabled(boolean enable) {
		if (!enable) {
			Border emptyBorder = BorderFactory.createEmptyBorder();
			panel.setBorder(emptyBorder);
			((JComponent) pageList).setBorder(emptyBorder);
			if (contentPane != null) {
				contentPane.setBorder(emptyBorder);
				contentPane.apply();
				pageSelector.setBorder(emptyBorder);
				pageSelector.canvas.setBorder(emptyBorder);
				navigator2.setBorder(emptyBorder);
				navigator2.scrollPane.setBorder(emptyBorder);
				navigator2.holder.setBorder(emptyBorder);
			}
			getPageView().setBorderPainted(false);
			menuBar.setBorderPainted(false);
		}
	}

	/**
	 * Stops only the timer that drains messages. Messages queued by postCommand stay queued until
	 * resumeTimer runs or something calls drainEvents directly.
	 */
	public void pauseTimer() {
		if (repaintTimer != null)
			repaintTimer.stop();
	}

	public void resumeTimer() {
		if (repaintTimer != null)
			repaintTimer.start();
	}

	/**
	 * Tears the viewer down in a fixed order. The actions' worker shuts down first, then the
	 * timers stop, then every floating dialog is hidden, detached and disposed, and then the
	 * references are dropped. Methods that check pageList or pageCursor for null keep working
	 * afterwards; other methods dereference fields that are now dropped.
	 */
	public void release() {
		if (actions != null)
			actions.worker.shutdown();
		if (repaintTimer != null) {
			repaintTimer.stop();
			repaintTimer = null;
		}
		if (refreshTimer != null) {
			refreshTimer.stop();
			refreshTimer = null;
		}
		if (autoSaveTimer != null) {
			autoSaveTimer.stop();
			autoSaveTimer = null;
		}
		currentPage = null;
		pendingReport = null;
		if (appContext != null)
			appContext.detach();
		if (formDataWriter != null) {
			formDataWriter = null;
		}
		if (pageNav != null) {
			pageNav = null;
		}
		if (overlay != null) {
			overlay.setVisible(false);
			if (overlay.getParent() != null)
				overlay.getParent().remove(overlay);
			overlay.dispose();
			overlay = null;
		}
		if (navigator != null) {
			navigator.setVisible(false);
			if (navigator.getParent() != null)
				navigator.getParent().remove(navigator);
			navigator.dispose();
			navigator = null;
		}
		if (progressMonitor != null) {
			progressMonitor.setVisible(false);
			if (progressMonitor.getParent() != null)
				progressMonitor.getParent().remove(progressMonitor);
			progressMonitor.dispose();
			if (repaintTimer != null) {
				repaintTimer.stop();
				repaintTimer = null;
			}
			progressMonitor = null;
		}
		if (toolbar2 != null) {
			toolbar2.setVisible(false);
			if (toolbar2.getParent() != null)
				toolbar2.getParent().remove(toolbar2);
			toolbar2.dispose();
			toolbar2 = null;
		}
		if (annotationPanel != null) {
			annotationPanel.setVisible(false);
			if (annotationPanel.getParent() != null)
				annotationPanel.getParent().remove(annotationPanel);
			annotationPanel.dispose();
			annotationPanel = null;
		}
		if (menuView != null) {
			menuView.setVisible(false);
			if (menuView.getParent() != null)
				menuView.getParent().remove(menuView);
			menuView.dispose();
			menuView = null;
		}
		if (htmlLinks != null) {
			htmlLinks = null;
		}
		if (exporter != null) {
			exporter = null;
		}
		if (dataSource != null) {
			dataSource = null;
		}
		if (appContext != null) {
			appContext = null;
		}
		if (commandClient != null) {
			commandClient = null;
		}
		if (pageCursor != null) {
			pageCursor = null;
		}
		if (scaleControl != null) {
			scaleControl = null;
		}
		// The only place this viewer closes its workspace.
		if (app != null) {
			app.close();
			app = null;
		}
		if (appHelper != null) {
			appHelper = null;
		}
		if (pageList != null) {
			pageList = null;
		}
		if (contentPane != null) {
			contentPane = null;
		}
		if (cache != null) {
			cache = null;
		}
		if (auditLog != null) {
			auditLog = null;
		}
		if (eventLog != null) {
			eventLog = null;
		}
		if (textStore != null) {
			textStore = null;
		}
		if (layout != null) {
			layout = null;
		}
		if (printSettings != null) {
			printSettings = null;
		}
		if (pageHistory != null) {
			pageHistory = null;
		}
		if (memoryExport != null) {
			memoryExport = null;
		}
		// The export controller is disposed and the message dialogs hidden before the viewer map
		// shared through ThreadContext is cleared below.
		disposeHelper();
		closeDialogs();
		if (inputController != null) {
			inputController = null;
		}
		// The shared ThreadContext reference is cleared before being dropped, so other holders of that
		// map also see it empty.
		if (ThreadContext.current().viewerRef != null)
			ThreadContext.current().viewerRef.clear();
		ThreadContext.current().viewerRef = null;
		panel = null;
	}

	/**
	 * The next getExporter call builds a fresh controller after this.
	 */
	public void disposeHelper() {
		if (resourceMap != null) {
			resourceMap.dispose();
			resourceMap = null;
		}
	}

	/**
	 * Reached through message 1130, with the text as the first argument and the title as the
	 * second; both are cast to String. The dialog is recorded so that closeDialogs can hide it on
	 * release.
	 */
	public void showTitledPage(Object reference, Object page) {
		String content = (String) reference;
		String title = (String) page;
		MessageDialog md = new MessageDialog(this);
		md.setText(content);
		md.build();
		md.setTitle(title);
		oz.viewer.controls.Messages.centerOnScreen(md);
		md.setVisible(true);
		dialogs.appendIndex(md);
	}

	/**
	 * Hides each recorded dialog without disposing it, then drops the list. A second call returns
	 * at once because dialogs is then null.
	 */
	private void closeDialogs() {
		if (dialogs == null)
			return;
		for (int i = 0; i < dialogs.sizeOf(); ++i) {
			JDialog window = (JDialog) dialogs.getAt(i);
			if (window != null) {
				window.setVisible(false);
				window = null;
			}
		}
		dialogs.reset();
		dialogs = null;
	}

	/**
	 * Tab view gives a ViewTabs, otherwise a ViewerScrollPane. tabs is set only for the tab kind,
	 * and reports always names the same list.
	 */
	public void initRenderer() {
		if (options.getSettings().isTabView())
			pageList = new oz.viewer.controls.ViewTabs(actions);
		else
			pageList = new oz.viewer.controls.ViewerScrollPane(actions);
		tabs = pageList instanceof oz.viewer.controls.ViewTabs ? (oz.viewer.controls.ViewTabs) pageList : null; reports = pageList;
	}

	/**
	 * The split pane receives pageList, so initRenderer must already have run. The console dialog
	 * is made hidden.
	 */
	public void initPanels() {
		navigator2 = new oz.viewer.panel.ReportTree(options.getSettings().getNavigatorSetting());
		leftPane = treePanel = navigator2;
		navigator2.attachViewer(actions, options.getSettingsHolder().isEnabled());
		navigator2.buildRoot();
		pageSelector = new oz.viewer.panel.PageView();
		rightPane = thumbnailPanel = pageSelector;
		pageSelector.setDocument(actions);
		contentPane = new oz.viewer.panel.SettingsPanel(actions, pageList);
		splitPane = contentPane;
		contentPane.setValue(options.getSettings().getPanelSetting());
		menuView = new oz.viewer.panel.ConsoleDialog(this);
		menuView.setVisible(false);
	}

	/**
	 * The pen toolbar is set up first. It is shown only when the form module is on, form input is
	 * enabled and it has buttons. The page toolbar then gets the viewer settings, and the
	 * form-enabled flag is copied into them before setOptionsAndResize so that the rebuilt toolbar
	 * sees it.
	 */
	public void initToolbars() {
		dataSource = new oz.viewer.panel.PenToolBar(actions);
		commentPanel = dataSource;
		dataSource.setSettings(options.getFormSettings());
		dataSource.applyPenColor();
		if (Environment.s_beForm
				&& options.getFormSettings().isFormEnabled()) {
			dataSource.setSettings(options.getFormSettings());
			dataSource.updateSettings(options.getFormSettings());
			dataSource.rebuild();
			if (getToolbar().getComponentCount() > 0)
				getToolbar().setVisible(true);
		}
		exporter = new oz.viewer.panel.ViewerToolbar(actions);
		exporter.setOptions(options.getViewerSettings());
		exporter.setZoomRange(options.getSettings().getZoomMin(), options.getSettings().getZoomMax());
		exporter.applyBackground();
		options.getViewerSettings().setFormEnabled(options.getFormSettings().isFormEnabled());
		exporter.setOptionsAndResize(options.getViewerSettings());
		exporter.rebuild();
		pageBar = exporter;
	}

	/**
	 * The status bar's visibility follows the status setting in the viewer options.
	 */
	public void initStatusBar() {
		scaleControl = new oz.viewer.panel.ProgressPanel(actions);
		setupStatusText();
		scaleControl.setVisible(options.getSettings().isStatusVisible());
	}

	/**
	 * Resets the progress range to (3, 0, 10) and the three labels; label 2 gets a single space
	 * instead of an empty text.
	 */
	public void setupStatusText() {
		scaleControl.setProgressRange(3, 0, 10);
		scaleControl.setLabelText(0, MessageLookup.getString("61033"));
		scaleControl.setLabelText(2, " ");
		scaleControl.setLabelText(1, MessageLookup.getString("61036"));
	}

	/**
	 * The status window and the side panel are owned by the frame from setFrame. Without a frame
	 * set, they are made with no owner frame.
	 */
	public void initSideBar() {
		navigator = new PageNavDialog(actions);
		statusWindow = new StatusWindow(frame);
		sidePanel = new SidePanel(frame);
	}

	public void openPage(oz.viewer.grid.ReportViewer report) {
		openPage(report, false);
	}

	/**
	 * Hands the report to closePageAndUpdate, which either closes it or only reselects the active
	 * tree node. update is always true here, and the one-argument form passes force false.
	 */
	public void openPage(oz.viewer.grid.ReportViewer report, boolean force) {
		closePageAndUpdate(report, force, true);
	}

	/**
	 * activeIndex is the active report's display index and page is the given report's. The report is closed
	 * only when it is in error, blocked, or the navigator selection is editable. Otherwise the
	 * navigator just goes back to activeIndex.
	 */
	public void closePageAndUpdate(oz.viewer.grid.ReportViewer report,
			boolean force, boolean update) {
		// Both values are display modes, the ids assignUniqueId hands out, not list positions.
		int activeIndex = getActiveReport().getDisplayMode();
		int page = report.getDisplayMode();
		if (activeIndex != page)
			navigator2.selectNodeByIndex(page);
		if (report.isError() || isBlockedFor(report)
				|| navigator2.canEditSelection()) {
			// Closing the last open, unblocked report also empties the page navigation dialog.
			if (pageCursor.getOpenCount() == 1 && !isBlockedFor(report)) {
				currentPages = null;
				if (navigator != null)
					navigator.setModel(null);
			}
			pageCursor.release();
			// Drops the links registered under the report's id.
			setZoom(report.getCurrentPage());
			// The active index moves down when a report before it goes. Example: with active 3,
			// closing report 1 makes the active index 2.
			if (page < activeIndex && activeIndex > 0)
				--activeIndex;
			// There are three ways out. A forced close removes the canvas without renumbering. An
			// error or blocked report is only dropped as pending. Otherwise the canvas is removed
			// and every display mode from page upward moves down by one, keeping the ids
			// contiguous.
			if (force) {
				resetViewState(page);
				pageList.removeItem(report.getCanvas());
				report = null;
			} else if (report.isError() || isBlockedFor(report)) {
				pendingReport = null;
				report = null;
			} else {
				if (navigator2.getSelectedIndex() != page)
					navigator2.selectNodeByIndex(page);
				resetViewState(page);
				pageList.removeItem(report.getCanvas());
				shiftPageNumbers(page, false);
				report = null;
			}
			// Clears the current report, the pending report and the realtime dialog, so the steps
			// below pick a new current report.
			clearReport(null);
			// With no report left, the form settings become visible and the toolbar falls back to
			// the viewer-wide options, because getActiveReport is now null.
			if (pageCursor.getOpenCount() == 0) {
				getOptions().getFormSettings().setVisible(true);
				updateToolbar(getActiveReport());
				actions.attach(getActiveReport());
			}
			if (!isViewBlocked()) {
				// Keeps activeIndex if it is still in range, otherwise takes the last page. For example,
				// closing page 2 of 3 with activeIndex 2 leaves size 2, so page 1 is shown.
				showPage(pageList.getCount() > activeIndex ? activeIndex : activeIndex - 1);
				// showPage may have made a report current. If not, the list's current canvas
				// supplies one. With no report at all, the list selection is cleared, status 29 is
				// shown and the method returns.
				oz.viewer.grid.ReportViewer w = getActiveReport();
				if (w == null && pageList.current() != null)
					w = pageList.current().getModel();
				if (w == null) {
					pageList.updateItem(null);
					if (navigator != null)
						navigator.setModel(null);
					showMessage(29, "");
					repaintPanel();
					return;
				}
				setCurrentReport(w);
				showPage(w.getDisplayMode());
				repaintPanel();
			}
			// When a single report remains, its ruler is hidden and its highlight text is cleared.
			if (!isViewBlocked() && pageCursor.getOpenCount() == 1) {
				oz.viewer.grid.ReportViewer w = pageList.get(0).getModel();
				w.getParams().getDocumentSettings().setRulerVisible(false);
				w.getParams().getDocumentSettings().setHighlightText("", true);
			}
			updatePageLayout();
		} else
			navigator2.selectNodeByIndex(activeIndex);
	}

	protected void repaintPanel() {
		panel.repaint();
	}

	/**
	 * A null report means the active one; with no report at all the toolbar is rebuilt from the
	 * viewer-wide settings. Bit 1 of the settings' flags also refreshes the toolbar's panels. For
	 * a report, the zoom range comes from that report's own settings.
	 */
	public void updateToolbar(oz.viewer.grid.ReportViewer report) {
		if (exporter != null) {
			if (report == null)
				report = getActiveReport();
			if (report != null) {
				report.getParams().getViewerSettings().setFormEnabled(report.getParams().getFormSettings().isFormEnabled());
				exporter.setOptionsAndResize(report.getParams().getViewerSettings());
				if ((report.getParams().getViewerSettings().getFlags() & 1) != 0)
					refreshPanels();
				exporter.setZoomRange(report.getParams().getSettings().getZoomMin(), report
						.getParams().getSettings().getZoomMax());
				exporter.rebuild();
			} else {
				exporter.setOptionsAndResize(options.getViewerSettings());
				options.getViewerSettings().setFormEnabled(options.getFormSettings().isFormEnabled());
				if ((options.getViewerSettings().getFlags() & 1) != 0)
					refreshPanels();
				exporter.rebuild();
			}
		}
	}

	public boolean isBusy2() {
		return busy2;
	}

	public void setBusy(boolean value) {
		busy2 = value;
	}

	public oz.viewer.report2.ReportDocument getLoader() {
		return formDataWriter;
	}

	/**
	 * Loads the class once and caches it. Load failures are swallowed and give null, so the next
	 * call tries again.
	 */
	public Class loadLibraryClass(String name) {
		if (libraryClass == null)
			try {
				libraryClass = OZ.loadClass(name);
			} catch (Exception ex) {
				;
			}

		return libraryClass;
	}

	// Calls the external library by reflection to fetch the report data.
	public int fetchLibrary(oz.viewer.grid.ReportViewer report) {
		// Returns 0 when the class or method is missing, when the call returns null or writes
		// nothing, or when parseData rejects the bytes. Returns 1 when parseData accepts them. The
		// method is looked up with the five parameter types below and invoked with a null target,
		// so it must be static. Any exception, including an IOException from parsing, is rethrown
		// as ReportableException.
		try {
			Class cls = loadLibraryClass(report.getParams().getExtensionSettings()
					.getLibraryName());
			if (cls == null) {
				ErrorReporter.reportErrorWithText(1020020000, 1020020014,
						"Fail to load library");
				return 0;
			} else {
				Method method2;
				try {
					method2 = cls.getMethod("OZ_GetOZDFromServlet", new Class[] {
							String.class, String.class, String.class,
							ByteArrayOutputStream.class, JFrame.class });
				} catch (Exception ex) {
					method2 = null;
				}

				if (method2 == null) {
					ErrorReporter.reportErrorWithText(1020020000, 1020020014,
							"Fail to load library");
					return 0;
				} else {
					ByteArrayOutputStream bb = new ByteArrayOutputStream();
					// Arguments: the system temp folder, the report's file name and base name, a
					// buffer the library fills with the report bytes, and the viewer's frame.
					Object ret = method2.invoke((Object) null,
							new Object[] { SystemUtils.getTempDir(),
									report.getParams().getReportSettings().getFileName(),
									report.getParams().getReportSettings().getBaseName(), bb, frame });
					// Whatever the library returns is kept on the report.
					report.extra = ret;
					if (!OZ.isBlank(report.getParams().getDocumentSettings().getPath()))
						;
					if (ret == null)
						return 0;
					else if (bb.size() == -2)
						return 2;
					else if (bb.size() < 1)
						return 0;
					else {
						// The buffer's bytes are copied out and parsed under the report's file
						// name.
						OZByteArray bytes = new OZByteArray();
						bytes.write(bb.toByteArray());
						if (this.parseData(bytes, report.getParams().getReportSettings()
								.getFileName(), report))
							return 1;
						else
							return 0;
					}
				}
			}
		} catch (Exception ex) {
			throw new ReportableException(ex);
		}
	}

	/**
	 * Builds the document, then overlays saved form data from a file path and from Base64 text,
	 * each only when set and each silently skipped on any read error. If the document cannot load,
	 * the report is flagged as an error and closed, and the method returns false. Outside direct
	 * mode the document is applied to this report and then to one new page per further ready part.
	 * In direct mode a DocumentLoadTask does the work.
	 */
	public boolean parseData(OZByteArray cached, String name,
			oz.viewer.grid.ReportViewer report) throws IOException {
		if (formDataWriter != null) {
			formDataWriter = null;
		}
		this.formDataWriter = new oz.viewer.report2.ReportDocument(cached, name, this, report
				.getParams().getFileSettings().getAttributes(), false);
		batch = formDataWriter;
		String project = report.getParams().getFileSettings().getDataPath();
		if (!OZ.isEmpty(project)) {
			// The stream is closed after the try block, so it is closed even when readFrom fails
			// partway.
			CJDataInputStream data = null;
			try {
				data = new CJDataInputStream(new BufferedInputStream(
						new SafeFileInputStream(project)));
				this.formDataWriter.readFrom(data);
			} catch (Throwable ex) {
				;
			}
			if (data != null)
				try {
					data.close();
				} catch (Throwable ex) {
					;
				}
		}
		if (!OZ.isEmpty(report.getParams().getFileSettings().getEncodedData())) {
			CJDataInputStream data = null;
			try {
				String encoded = report.getParams().getFileSettings().getEncodedData();
				data = new CJDataInputStream(new BufferedInputStream(
						new ByteArrayInputStream(Base64Codec.decode(encoded))));
				this.formDataWriter.readFrom(data);
			} catch (Throwable ex) {
				;
			}
			if (data != null)
				try {
					data.close();
				} catch (Throwable ex) {
					;
				}
		}
		try {
			ProjectFile project1 = report.createDataSource();
			// A document that cannot load its data source leaves no half-shown report: the report
			// is flagged, closed through openPage, and the document is dropped.
			if (!this.formDataWriter.load(project1)) {
				report.setError(true);
				openPage(report);
				if (formDataWriter != null) {
					formDataWriter = null;
				}
				showMessageFor(27, "", null);
				return false;
			} else {
				if (!options.getSettings().isDirectMode())
				try {
					// autoRunSet records that this call turned auto-run on, so only this call
					// turns it off again after the last part.
					int autoRunSet = 0;
					if (formDataWriter.isReady()) {
						formDataWriter.applyTo(report, report.getParams().getReportSettings());
						setBusy(formDataWriter.isCached());
						// This local variable mode hides the load-id field of the same name.
						String mode = options.getDocumentSettings().getMode();
						// Auto-run switches on only when no child reports are pending, outside
						// direct mode, and when the document mode text does not contain format
						// code 11 from ExportSettings2.FormatCodes.
						if (options.getDocumentSettings().isAutoRun()
								&& !options.getSettings().isDirectMode()
								&& getPageCounter() == 0
								&& formDataWriter.isReady()
								&& mode.indexOf((String) oz.viewer.settings.ExportSettings2.FormatCodes.get(11)) == -1) {
							this.setAutoRunFlag(1);
							autoRunSet = 1;
						}
						this.showProgress(report, true);
					}
					// Each further ready part becomes a new page that shares the project file. The
					// page limit is reset to 0 and the page is named after the document before the
					// part is applied.
					while (formDataWriter.isReady()) {
						oz.viewer.grid.ReportViewer nextPage = this.newPage();
						nextPage.loadData(project1);
						nextPage.initWithParams(options);
						nextPage.getParams().getReportSettings().setPageLimit(0);
						nextPage.getParams().getReportSettings().setDocumentName(name);
						formDataWriter.applyTo(nextPage, nextPage.getParams().getReportSettings());
						if (!formDataWriter.isReady() && autoRunSet != 0) {
							setAutoRunFlag(0);
						}
						showProgress(nextPage, true);
					}
				} catch (ReportableException ex) {
					ReportableException.printStackTrace_Debug(ex);
					showMessageFor(27, "", report);
					report.setError(true);
					ErrorReporter.reportErrorWithText(1020040000, 1020040011,
							ErrorReporter.describe(ex));
					openPage(report);
					if (formDataWriter != null)
						formDataWriter = null;
					return false;
				}
			else
			{
				// API mode runs the task on the calling thread. Otherwise the task starts in the
				// background and the caller waits 100 ms before returning true.
				BackgroundTask task = new DocumentLoadTask(this, report, project1, name);
				if (OZReportAPI.isAPI())
					task.compute();
				else
					task.startTask();
				try {
					Thread.sleep(100);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
			return true;
		}
	} catch (ReportableException ex) {
			ReportableException.printStackTrace_Debug(ex);
			showMessageFor(27, "",
					report);
			report.setError(true);
			ErrorReporter.reportErrorWithText(1020040000, 1020040011,
					ErrorReporter.describe(ex));
			openPage(report);
			if (formDataWriter != null) {
				formDataWriter = null;
			}
			return false;
		}
	}

	/**
	 * A page made without parameters always becomes currentPage.
	 */
	public oz.viewer.grid.ReportViewer newPage() {
		return this.createPage((oz.viewer.settings.ViewerContext) null, false);
	}

	public oz.viewer.grid.ReportViewer createPage(oz.viewer.settings.ViewerContext params) {
		return this.createPage(params, false);
	}

	/**
	 * With copyCurrent, currentPage must be set: its attributes are refilled at version 2003 and
	 * copied into the new report, and its layout parameters are serialised into the copy.
	 * Otherwise the report gets a fresh canvas. Stored headers and data named in params are
	 * consumed and read errors are ignored. Plain pages become current and others pending. Every
	 * page then gets a unique display mode and raises depth.
	 */
	public oz.viewer.grid.ReportViewer createPage(oz.viewer.settings.ViewerContext params,
			boolean copyCurrent) {
		oz.viewer.grid.ReportViewer page;
		if (copyCurrent) {
			currentPage.attributes.clear();
			currentPage.version = 2003;
			currentPage.fillAttributes(currentPage.attributes,
					currentPage.version);
			page = new oz.viewer.grid.ReportViewer(currentPage);
			page.attributes.putAll(currentPage.attributes);
			page.encryptedData = oz.viewer.report2.ReportDocument.buildParamsBytes(currentPage
					.getLayoutEngine());
		} else
			page = new oz.viewer.grid.ReportViewer(new oz.viewer.canvas.ViewerCanvas(
					actions));
		page.getCanvas().setContextView(this);
		if (params != null) {
			if (!copyCurrent && !OZ.isBlank(params.getReportSettings().getStoredParams())) {
				CJDataInputStream storedparams = null;
				try {
					String path = params.getReportSettings().getStoredParams();
					// The setting is cleared before reading, so the same stored file is never read
					// twice, even after a failure.
					params.getReportSettings().setStoredParams("");
					storedparams = new CJDataInputStream(new BufferedInputStream(
							new SafeFileInputStream(path)));
					ObjectArray headers = new ObjectArray(
							DocumentHeader.class);
					oz.viewer.report2.ReportDocument.readPages(headers, storedparams);
					// Only the first header read is used.
					if (headers.count() > 0)
						page.setDocumentHeader((DocumentHeader) headers.getAt(0));
				} catch (Throwable ex) {
					;
				}
				if (storedparams != null) {
					try {
						storedparams.close();
					} catch (Throwable ex) {
						;
					}
				}
			}

			if (!copyCurrent && !OZ.isBlank(params.getReportSettings().getStoredParamsEx())) {
				CJDataInputStream storedparams = null;
				try {
					String encoded = params.getReportSettings().getStoredParamsEx();
					params.getReportSettings().setStoredParamsEx("");
					storedparams = new CJDataInputStream(new BufferedInputStream(
							new ByteArrayInputStream(Base64Codec.decode(encoded))));
					ObjectArray namedheaders = new ObjectArray(
							DocumentHeader.class);
					oz.viewer.report2.ReportDocument.readPages(namedheaders, storedparams);
					if (namedheaders.count() > 0)
						page.setDocumentHeader((DocumentHeader) namedheaders.getAt(0));
				} catch (Throwable ex) {
					;
				}
				if (storedparams != null) {
					try {
						storedparams.close();
					} catch (Throwable ex) {
						;
					}
				}
			}

			if (!copyCurrent && !OZ.isBlank(params.getReportSettings().getStoredData()))
				try {
					String sparams = params.getReportSettings().getStoredData();
					params.getReportSettings().setStoredData("");
					page.encryptedData = Base64Codec.decode(sparams);
				} catch (Throwable ex) {
					;
				}
			page.setParams(params);
			// isPlainPage decides where the page goes. A plain page is current at once; any other
			// waits as pendingReport, which getActiveReport prefers.
			if (this.isPlainPage(page))
				currentPage = page;
			else
				this.pendingReport = page;
		} else
			currentPage = page;
		// assignUniqueId also sets the page's current-page number to the open count. onReportEnd
		// and setReportVisible later find the report by that number.
		assignUniqueId(page);
		++depth;
		page.setOwner(this);
		return page;
	}

	/**
	 * The report's canvas joins the page list (so showPage/findPageById find it). Always returns
	 * true. Existing reports are repainted only when the settings holder is enabled.
	 */
	public boolean addGroup(oz.viewer.canvas.ViewerCanvas canvas) {
		if (pageList == null) initRenderer(); // headless runs never init(): the list is made on first use
		pageList.addItem(canvas);
		if (this.getOptions().getSettingsHolder().isEnabled()) {
			for (int index = 0; index < this.getPageCount(); ++index) {
				this.getReport(index).getCanvas().scheduleRepaint();
			}
		}

		return true;
	}

	/**
	 * Plain means none of these five marks is set: locked extension, encrypted document, text-only
	 * settings, flagged settings, dirty document.
	 */
	public boolean isPlainPage(oz.viewer.grid.ReportViewer report) {
		return	!report.getParams().getExtensionSettings().isLocked()
				&& !report.getParams().getDocumentSettings().isEncrypted()
				&& !report.getParams().getSettings().isTextOnly()
				&& !report.getParams().getSettings().isFlagged()
				&& !report.getParams().getDocumentSettings().isDirty();
	}

	public void refreshToolPanel() {
		this.showToolPanel(false);
	}

	/**
	 * Needs an active report. A report without a renderer takes over the last realtime dialog
	 * (closed first) or a new one, and the dialog is attached to it. With refreshOnly the dialog's
	 * refresh starts without showing it; otherwise a hidden dialog is shown. Either way the dialog
	 * is remembered as toolbar2.
	 */
	public void showToolPanel(boolean refreshOnly) {
		oz.viewer.grid.ReportViewer page = this.getActiveReport();
		RealtimeDialog panel = page.getRenderer();
		if (panel == null && toolbar2 != null) {
			toolbar2.close();
			panel = toolbar2;
			page.setRenderer(toolbar2);
			panel.attach(page);
		} else if (panel == null) {
			panel = new RealtimeDialog(actions);
			page.setRenderer(panel);
			panel.attach(page);
		}

		if (!panel.isVisible() && !refreshOnly)
			panel.setVisible(true);
		if (refreshOnly)
			panel.startRefresh();
		toolbar2 = panel;
	}

	/**
	 * The page becomes current (it has no parameters), is initialised with null settings and is
	 * named before loading.
	 */
	public void openNamedPage(String name) throws IOException {
		oz.viewer.grid.ReportViewer report = this.newPage();
		report.initWithParams((oz.viewer.settings.ViewerContext) null);
		report.getParams().getReportSettings().setDocumentName(name);
		this.loadContent(report);
	}
	/**
	 * The progress dialog for loads and prints. Each render and each failed show disposes it and
	 * sets it to null, and showProgress makes a new one outside API mode.
	 */
	public PrintProgressDialog progressMonitor;
	public SettingsPanel rootPane;
	public ToolPanel toolPanel;

	private AppletWindowOpener appletOpener;

	public boolean silentMode;

	/**
	 * Loads the report bytes through the repository agent, configuring the
	 * agent first for .ozp reports, and parses them into a paged report.
	 */
	public boolean loadContent(ReportViewer p) throws IOException
	{
		// Outside idle mode the workspace is locked for the load.
		if(!options.getSettings().isIdle())
		{
			app.setLocked(true);
		}
		
		String docName = p.getParams().getSource().getReportName();

		ResultHolder raw = new ResultHolder(null);

		// A name whose first three characters are "ozp" in any case loads through the repository
		// agent. The agent is configured from the report source: type, user, password, cache type,
		// server host, port, servlet path and root paths. A blank agent type falls back to
		// FROM_OZSERVER.
		if (OZ.prefix(docName, 3).equalsIgnoreCase("ozp"))
		{
			CJOZAttributeList atts = new CJOZAttributeList();
			String repositoryAgent = p.getParams().getSource().getRepositoryType();
	
			if (!OZ.isBlank(repositoryAgent))
				atts.put("repository_agent.type", repositoryAgent);
	
			else
				atts.put("repository_agent.type", "FROM_OZSERVER");
	
			atts.put("repository_agent.user", p.getParams().getSource().getUserName());
	
			atts.put("repository_agent.pass", p.getParams().getSource().getPassword());
	
			atts.put("repository_agent.clientcachetype", p.getParams().getSource().getCacheType());
	
			atts.put("repository_agent.ozserver.server", p.getParams().getSource().getServerHost());
	
			atts.put("repository_agent.ozserver.port", OZ.toText(Integer.valueOf(p.getParams().getSource().getServerPort())));
	
			atts.put("repository_agent.ozserver.servlet", p.getParams().getSource().getServletPath());
	
			atts.put("repository_agent.webserver.root_path", p.getParams().getSource().getWebRoot());
	
			atts.put("repository_agent.local.root_path", p.getParams().getSource().getLocalRoot());
	
			p.getRepositoryAgent().setAttributes(atts);
		}

		int len;
		String serviceId;

		try
		{
			// loadItem fills raw with the bytes and may replace the name in svcId; parseData
			// receives the replaced name.
			ResultHolder svcId = new ResultHolder(docName);

			p.getRepositoryAgent().loadItem(svcId, raw, false, false);

			len = ((OZByteArray)raw.value).length();

			serviceId = (String)svcId.value;
		}
		catch (Throwable cc)
		{
			// Any failure here shows status 27, flags the report and closes it through openPage.
			ReportableException.printStackTrace_Debug(cc);

			if (raw != null)
				raw = null;

			showMessageFor(27, "", p);

			p.setError(true);

			ErrorReporter.reportErrorWithText(1020040000, 1020040011, ErrorReporter.describe(cc));

			openPage(p);

			return false;
		}

		// The bytes are copied into a fresh array rewound to position 0, so parsing starts at the
		// first byte.
		OZByteArray bis = new OZByteArray();

		bis.writeBytes((OZByteArray)raw.value, 0, len);

		bis.setPosition(0);

		boolean parsed = parseData(bis, serviceId, p);

		raw = null;

		return parsed;
	}

	/**
	 * The progress dialog exists only outside API mode; without it the load task runs at once on
	 * the calling thread. The dialog's title and first line come from the auditLog text table,
	 * with message 61042 as the fallback for the line. Its range is 0 to 9, matching the steps
	 * showMessageFor reports. It is modal while the workspace is active.
	 */
	public void showProgress(ReportViewer output, boolean startDialog)
	{
		BackgroundTask reportLoadTask = new ReportLoadTask(this, output);

		if (!OZReportAPI.isAPI() && progressMonitor == null)
			progressMonitor = new PrintProgressDialog(this);
		
		String titleText = auditLog.getText("PROGRESSBAR_TITLE");

		if ((!OZ.isEmptyText(titleText)) && progressMonitor != null)
			progressMonitor.setTitle(titleText);

		app.setBusy(output.getParams().getDisplay().isBusy());

		boolean modal=false;

		if(app.isActive())
			modal = true;

		String message = auditLog.getText("PROGRESSBAR_OZ");

		if (OZ.isEmptyText(message))
			message = MessageLookup.getString("61042");		

		if (progressMonitor != null)
		{
			progressMonitor.setMessage(0, message);

			progressMonitor.setRange(0, 9);

			progressMonitor.displayAsync(modal, reportLoadTask, startDialog);
		}
		else
		{
			reportLoadTask.compute();
		}
	}

	final void positionWindow(ReportViewer output)
	{
		// Nothing moves in workspace mode 1 or for a blocked report.
		if(this.app.mode == 1)
			return;
		
		if(isBlockedFor(output))
			return;
		
		IntRect windowRect = new IntRect(this.frame.getBounds());
		IntRect viewRect = new IntRect(output.getCanvas().canvas.getVisibleRect());

		// The window is sized to the page plus the frame's current chrome. Example: an 800x600
		// frame showing a 760x500 canvas gives 40x100 of chrome, so a 600x800 page wants 640x900.
		// On a 1920x1080 screen that is placed at x=(1920-640)/2=640, y=(1080-900)/2=90. A side
		// larger than the screen becomes the screen size minus 20, at offset 10.
		IntSize offset = windowRect.getSize().subtract(viewRect.getSize());

		IntSize pageSize = output.getPageSize();

		Point windowSize = new Point();
		windowSize.x = pageSize.width + offset.width;
		windowSize.y = pageSize.height + offset.height;

		int screenWidth = Toolkit.getDefaultToolkit().getScreenSize().width;
		int screenHeight = Toolkit.getDefaultToolkit().getScreenSize().height;

		int x = 0;
		int y = 0;

		if (windowSize.x > screenWidth)
		{
			x = 10;
			windowSize.x = screenWidth - 20;
		}
		else
		{
			x = (screenWidth - windowSize.x) / 2;
		}

		if (windowSize.y > screenHeight)
		{
			y = 10;
			windowSize.y = screenHeight - 20;
		}
		else
		{
			y = (screenHeight - windowSize.y) / 2;
		}

		// A left or top of 0 or more replaces the computed coordinate but not the size; -1 keeps
		// the centred value.
		if (output.getParams().getDisplay().getLeftPos() > -1)
			x = output.getParams().getDisplay().getLeftPos();

		if (output.getParams().getDisplay().getTopPos() > -1)
			y = output.getParams().getDisplay().getTopPos();

		this.frame.setBounds(new Rectangle(x, y, windowSize.x, windowSize.y));
	}

	final void updatePageLayout()
	{
		// The single-mode flag follows the open count. With exactly one report it is off; with two
		// or more it is on for every report in the list.
		if(isViewBlocked())
			return;
			
		if (this.pageCursor.getCount() < 1)
			return;

		if (this.pageCursor.getCount() < 2)
		{
			this.pageList.get(0).getCurrentReport().getParams().getDisplay().setSingleMode(false);

			return;
		}

		for (int i = 0; i < this.pageList.getCount(); i++)
			this.pageList.get(i).getCurrentReport().getParams().getDisplay().setSingleMode(true);
	}

	public boolean showReport(ReportViewer output) throws IOException
	{
		// Type 3 logs the user parameters, with each "$oz$" separator turned into a line break.
		if ((output != null) &&
				output.getParams().getDataInfo().getType() == 3)
		{
			OZ.SEND_DEBUG("--------------------------------------------------------------------");

			OZ.SEND_DEBUG("User Defined Parameters");

			OZ.SEND_DEBUG("");

			String paramData = OZ.replaceSection(output.getParams().getRawParams(), "$oz$", "\r\n");

			OZ.SEND_DEBUG("\r\n" + paramData);

			OZ.SEND_DEBUG("--------------------------------------------------------------------");
		}
		
		// A report that will be shown (not direct output, not locked, not hidden) drops the old
		// page navigator first.
		if(!output.getParams().getOutput().isDirectOutput() && !output.getParams().getViewOptions().isLocked() && !output.getParams().getViewOptions().isHidden())
			this.currentPages = null;
		
		if ((output.getParams().getDisplay().isSecured()) && 
				(!output.getParams().getOutput().isDirectOutput()) && !output.getParams().getViewOptions().isLocked() && !output.getParams().getViewOptions().isHidden())
		{
			// A secured report whose refresh fails still gets the print, info and mail commands if
			// it is no longer marked secured. It is then made current and the active report is
			// shown. The progress dialog is disposed while the workspace is active, and false is
			// returned.
			if(!output.refresh())
			{
				if (!output.getParams().getDisplay().isSecured())
				{
					if ((output.getParams().getOutput().isPrintable()) || (output.getParams().getDisplay().hasPrintFlag()))
						sendPrintCommand(output);

					if ((output.getParams().getViewOptions().isInfo()) || (output.getParams().getDisplay().hasInfoFlag()))
						sendOutputCommand(output);

					
					if(output.getParams().getDisplay().isMailEnabled())
					{
						ReportMessages.sendMail(String.valueOf(0));
					}
					
				}
				
				openPageAndUpdate(output, false, false);
				
				ReportViewer activeReport = getActiveReport();
				if(activeReport != null)
					showPage(activeReport.getDisplayMode());
				
				if((app.isActive()) && (progressMonitor != null))
				{
					progressMonitor.setVisible(false);

					if (progressMonitor.getParent() != null)
						progressMonitor.getParent().remove(progressMonitor);

					progressMonitor.dispose();

					progressMonitor = null;
				}
				
				return false;
			}	
			
			
			output.setTitle(output.getParams().getSource().getTitleText());

			// An unblocked report joins the page list and the status bar. With display options
			// enabled and the report not hidden, showPage(0) runs only when the report's id is 0,
			// equals the current-page setting, or busy2 is set; otherwise nothing is shown. With
			// display options off or the report hidden, the report itself is shown.
			if(!isBlockedFor(output))
			{
				addGroup(output.getCanvas());
				applyDisplayState(output);
				if(options.getDisplayOptions().isEnabled() && !output.getParams().getDisplay().isHidden())
				{
					if(options.getSettings().getCurrentPageNo() == output.getDisplayMode() || output.getDisplayMode() == 0 || isBusy2())
					{
						showPage(0);
					}
				}
				else
					showPage(output.getDisplayMode());
			}
			renderReport(output, false);

			if((app.isActive()) && (progressMonitor != null))
			{
				progressMonitor.setVisible(false);

				if (progressMonitor.getParent() != null)
					progressMonitor.getParent().remove(progressMonitor);

				progressMonitor.dispose();

				progressMonitor = null;
			}
		}
		else
		{
			if((!output.getParams().getOutput().isDirectOutput()) && !output.getParams().getViewOptions().isLocked() && !output.getParams().getViewOptions().isHidden())
			{
				// A shown report takes one of these paths. Tree mode on an OZD search hit, run
				// mode while visible, or plain tree mode generates the report at once.
				// Display-enabled invisible output or fullRefresh refreshes it into classCache.
				// Otherwise it is refreshed and rendered; if the refresh fails, the progress
				// dialog is disposed and false is returned.
				boolean enabled = options.getDisplayOptions().isEnabled();

				String format = output.getParams().getViewOptions().getFormat();

				if((enabled) && output.getParams().getDisplay().isTreeMode() && 
						(OZ.compareTo(format, "OZD") == 0) && output.getParams().getSearch().isFound())
				{
					generateReport();
				}
				else if(((enabled) && !output.getParams().getOutput().isVisible()) || fullRefresh)
				{
					// Only a report that names a printer gets a canvas in the list; either way it
					// is kept in classCache.
					if(output.refresh())
					{
						if(output.getParams().getOutput().getPrinterName().length() != 0)
						{
							addGroup(output.getCanvas());
						}
						classCache.appendIndex(output);
					}
				}
				else if((output.getParams().getDisplay().isRunMode()) && output.getParams().getOutput().isVisible())
				{
					generateReport();
				}
				else if(output.getParams().getDisplay().isTreeMode())
				{
					generateReport();
				}
				else
				{	
					if(output.refresh())
					{
						if(!OZ.isBlank(output.getParams().getOutput().getPrinterName()))
							addGroup(output.getCanvas());
						
						renderReport(output, false);
					}
					else
					{	
						if((app.isActive()) && (progressMonitor != null))
						{
							progressMonitor.setVisible(false);
	
							if (progressMonitor.getParent() != null)
								progressMonitor.getParent().remove(progressMonitor);

							progressMonitor.dispose();
	
							progressMonitor = null;
						}						
						return false;
					}
				}
			}
			else
			{
				// Direct, locked or hidden reports are loaded without a view and then rendered; a
				// failed load returns false.
				if(!output.load(true, false))
				{
					if((app.isActive()) && (progressMonitor != null))
					{
						progressMonitor.setVisible(false);

						if (progressMonitor.getParent() != null)
							progressMonitor.getParent().remove(progressMonitor);

						progressMonitor.dispose();

						progressMonitor = null;
					}
					output = null;
					return false;
				}
				renderReport(output, false);
			}
		}
		
		// With no child reports pending, allowSwitch always agrees here, so autoScroll is set and
		// the current canvas repaints if it is visible.
		if(activeCount==0 && !isViewBlocked())
		{
			if(allowSwitch(true,-1,output.getDisplayMode()))
			{
				autoScroll = true;
				if(getCurrentCanvas()!=null)
					getCurrentCanvas().repaintIfVisible(true);
			}
			else 
				autoScroll=false;
		}
		
		// Auto-fit is queued as message 2126, which drainEvents hands to runReportTask.
		if (output.getParams().getDisplay().isAutoFit() && !isBlockedFor(output))
			postCommand(2126, output, Boolean.valueOf(false));
		
		return true;
	}

	/**
	 * Returns true for every argument.
	 */
	public boolean allowSwitch(boolean fromEvent,int fromPageIndex,int toPageIndex)
	{
		return true;
	}

	private void sendOutputCommand(ReportViewer output)
	{
		// Sends the export dialog event with the report's export format and target; the other
		// fields are fixed "0" and "".
		ReportMessages.sendExportDialogEvent(NumericUtils.intToString(0), output.getParams().getViewOptions().getExportFormat(), NumericUtils.intToString(output.getParams().getViewOptions().getExportTarget()), NumericUtils.intToString(0), "");
	}

	public void sendPrintCommand(ReportViewer output)
	{
		// Outside workspace mode 2 the print result goes to the page as OZPrintCommand with ten
		// strings in this order: message text, "1", page manager name, printer, copies, "0",
		// duplex, user, an empty slot, tray. In mode 2 the same values go out as a printer event,
		// with the empty slot holding the driver name when the canvas has a print job.
		if(app.mode != 2)
		{
			ObjectArray m = new ObjectArray(String.class);

			m.appendIndex(getCache().getMessage(1020020003));

			m.appendIndex(NumericUtils.intToString(1));

			m.appendIndex(output.getHandle().getName());

			m.appendIndex(output.getParams().getOutput().getPrinterText());

			m.appendIndex(NumericUtils.intToString(output.getParams().getOutput().getCopiesValue()));

			m.appendIndex(NumericUtils.intToString(0));

			m.appendIndex(output.getParams().getOutput().getDuplexName());

			m.appendIndex(output.getParams().getSource().getUserName());

			m.appendIndex("");

			m.appendIndex(output.getParams().getOutput().getTrayName());

			this.commandClient.sendCommand("OZPrintCommand", m);
		}
		else
		{
			ReportMessages.sendPrinterEvent(ErrorReporter.getErrorText(1020020003), NumericUtils.intToString(1), output.getHandle().getName(), output.getParams().getOutput().getPrinterText(), NumericUtils.intToString(output.getParams().getOutput().getCopiesValue()), NumericUtils.intToString(0), output.getParams().getOutput().getDuplexName(), output.getParams().getSource().getUserName(), (output.getCanvas().hints != null) ? output.getCanvas().hints.getEngine().getPrinterInfo().getDriverName(output.getParams().getOutput().getPrinterText()) : "", output.getParams().getOutput().getTrayName());
		}

		// The Print user-action event follows only when user actions are enabled and the print was
		// not a command print.
		if ((!isUserActionEnabled()) || output.getParams().getOutput().isCommand())
			return;

		JsonObject json = new JsonObject();

		json.putWithFlag("code", Boolean.valueOf(false), true);

		fillPrintAttributes(json, output, output.getCanvas().hints);

		fireUserAction("Print", json.finish());
	}

	/**
	 * Adds the print options to json; int codes map to text, and a code outside its table adds no
	 * key. Orientation: -1 default, 0 landscape, 1 portrait. Range: 1 all, 2 current (also
	 * pageindex), 3 range, 4 selected. Duplex: 1 none, 2 vertical, 3 horizontal. Handout order is
	 * 0/1 and handout orientation 1/2. printJob must be non-null, because the driver name is read
	 * from it.
	 */
	public static void fillPrintAttributes(JsonObject json, ReportViewer output, PrintJob printJob)
	{
		json.put("reportname", output.getParams().getSource().getTitleText());
		json.put("printername", output.getParams().getOutput().getPrinterValue());
		json.putWithFlag("printtofile", Boolean.valueOf(output.getParams().getOutput().isPrintToFile()), true);

		int m = output.getParams().getOutput().getOrientation();

		if (m == 0xFFFFFFFF)
			json.put("orientation", "default");
		else if (m == 0x0)
			json.put("orientation", "landscape");
		else if (m == 0x1)
			json.put("orientation", "portrait");

		json.put("copies", Integer.valueOf(output.getParams().getOutput().getCopiesValue()));
		json.putWithFlag("collate", Boolean.valueOf(output.getParams().getOutput().isCollate()), true);
		json.putWithFlag("usespooleachcopy", Boolean.valueOf(output.getParams().getOutput().isSpoolEachCopy()), true);

		int n = output.getParams().getOutput().getRangeMode();

		if (n == 0x1)
			json.put("printrange", "all");
		else if (n == 0x2)
		{
			json.put("printrange", "current");
			json.put("pageindex", Integer.valueOf(output.getHandle().getPageIndex()));
		}
		else if (n == 0x3)
			json.put("printrange", "range");
		else if (n == 0x4)
			json.put("printrange", "selected");

		json.put("papersize", output.getParams().getOutput().getPaperSizeName());
		json.putWithFlag("adjust", Boolean.valueOf(output.getParams().getOutput().isAdjust()), true);
		json.putWithFlag("gray", Boolean.valueOf(output.getParams().getOutput().isGray()), true);

		int p = output.getParams().getOutput().getDuplex();

		if (p == 0x1)
			json.put("duplex", "none");
		else if (p == 0x2)
			json.put("duplex", "duplexvertical");
		else if (p == 0x3)
			json.put("duplex", "duplexhorizontal");

		json.put("zoom", Integer.valueOf(output.getParams().getOutput().getZoomValue()));
		json.putWithFlag("handout", Boolean.valueOf(output.getParams().getOutput().isHandout()), true);
		json.put("handoutpage", Integer.valueOf(output.getParams().getOutput().getHandoutPage()));

		int q = output.getParams().getOutput().getHandoutOrder();

		if (q == 0x0)
			json.put("handoutorder", "horizontal");
		else if (q == 0x1)
			json.put("handoutorder", "vertical");

		int r = output.getParams().getOutput().getHandoutOrientation();

		if (r == 0x1)
			json.put("handoutorientation", "horizontal");
		else if (r == 0x2)
			json.put("handoutorientation", "vertical");

		json.put("trayname", output.getParams().getOutput().getTrayNameValue());
		json.put("drivername", printJob.getEngine().getPrinterInfo().getDriverName(output.getParams().getOutput().getPrinterText()));
		json.putWithFlag("dividepage", Boolean.valueOf(output.getParams().getOutput().isDividePage()), true);
	}

	void applyDisplayState(ReportViewer output)
	{
		if((output.getParams().getOutput().isDirectOutput()) || output.getParams().getViewOptions().isLocked() || output.getParams().getViewOptions().isHidden())
			return;

		// True for pageIndex -1 or 0, that is, before the first report's status entry.
		boolean firstPage = (pageIndex == -1) || (pageIndex == 0);

		boolean hidden = false;

		if (options != null)
			hidden = options.getSettings().isHidden();

		String text = output.getParams().getDisplay().getPageTitle();
		String text2 = output.getParams().getDisplay().getPageSubtitle();

		boolean flag;

		// The highlight flag is set when the report has a page title. Without one it follows the
		// report's hidden mark, and failing that the viewer's hidden setting.
		if (!OZ.isBlank(text))
		{
			flag = true;
		}
		else
		{
			flag = output.getParams().getDisplay().isHidden() ? true : hidden;
		}

		if (scaleControl != null)
		{
			scaleControl.setHighlight(output.getDisplayMode(), output.getLabel(), flag, firstPage, output.getParams().getDisplay().isFlag(), text2, text);
		}

		// After the first use, 0 becomes 1, so the next report is not treated as the first; -1 is
		// left as it is.
		if (pageIndex == 0)
			pageIndex = 1;
	}

	/**
	 * Draws serials until one is not the display mode of any listed report, so a new id never
	 * collides with a listed one. The report's current-page number becomes the open count at this
	 * moment. Does nothing once release has dropped pageCursor.
	 */
	public void assignUniqueId(ReportViewer rp)
	{
		if((this.pageCursor == null))
			return;
		
		int gid;
		do
		{
			gid = this.pageCursor.nextSerial();
		}
		while (findPageById(gid) != null);

		rp.setDisplayMode(gid);

		rp.setCurrentPage(this.pageCursor.getOpenCount());
	}
	
	public void setWindowTitle(String t)
	{
		if(this.frame != null)
			this.frame.setTitle(t);
	}
	
	public void showPage(int idx)
	{
		switchToPage(idx, false);
	}
	
	/**
	 * Looks the report up by display mode. An unknown id returns false, and only dirty has
	 * changed. A blocked report becomes pending and false is returned. Otherwise the report
	 * becomes current; the window title, status text, navigator, list selection and toolbars
	 * follow it; events are sent; and true is returned. fromEvent marks a user switch: it
	 * refreshes the toolbar, centres the view and sends the Tree event.
	 */
	public boolean switchToPage(int idx,boolean fromEvent)
	{
		boolean isFollowing=false;

		ViewerCanvas canvas=null;

		ReportViewer older = getActiveReport();

		// Set before any check, so a failed lookup still leaves dirty set.
		dirty = true;

		canvas = findPageById(idx);

		if (canvas == null)
			return false;	

		ReportViewer newer = canvas.getCurrentReport();

		// isFollowing marks a switch to a report other than the active one; it gates the centring
		// and the report-change command below.
		if (older != null && older != newer)
		{
			isFollowing = true;
		}

		// An open find dialog follows the new report's fit-to-width option and its page count and
		// offset.
		if(this.annotationPanel != null)
		{
			setFitToWidth(newer.getParams().getDisplay().isFitWidth());

			PageManager pp = newer.getHandle();

			annotationPanel.pager.setSize(pp.getPageCount());

			annotationPanel.pager.setOffset(pp.getPageOffset());
		}

		if (!isPageAccessible(newer))
		{
			pendingReport = newer;
			return false;
		}

		currentPages = null;

		if (newer == null) 
			return false; 

		currentPages = newer.getPageView();
		currentPage = newer;

		String firstTitle = newer.getParams().getDisplay().getFirstTitle();
		String subTitle = newer.getParams().getDisplay().getSubTitle();

		boolean showSubTitle = newer.getParams().getDisplay().isSubTitleShown();


		// Title rules: the report title alone, or with the subtitle option "subtitle-title", using
		// message 128 in place of a blank subtitle. With no report title, the subtitle is used, or
		// failing that message 128. Example: title "Sales", subtitle "Q1" and the option on give
		// "Q1-Sales".
		if (!OZ.isBlank(newer.getTitle()))
		{
			String title = newer.getTitle();

			if (showSubTitle)
			{
				if (!OZ.isBlank(subTitle))
					this.setWindowTitle(subTitle + "-" + title);
				else
					this.setWindowTitle(MessageLookup.getString("128") + "-" + title);
			}
			else
			{
				this.setWindowTitle(title);
			}
		}
		else if (!OZ.isBlank(subTitle))
		{
			this.setWindowTitle(subTitle);
		}
		else
		{
			this.setWindowTitle(MessageLookup.getString("128"));
		}

		setupStatusText(firstTitle);


		// With a shared layout, the layout selects idx's left gap when an index other than idx has
		// a right gap that first reaches past the layout's current index plus one. prevRightIndex
		// holds the previous index's gap for that test.
		if (this.layout != null)
		{
			int size = this.pageList.getCount();

			int prevRightIndex = 0;

			int currentIndex = this.layout.getCurrentIndex();

			for (int i = 0; i < size; i++)
			{
				int rightIndex = this.layout.getRightGap(i);

				if ((rightIndex >= (currentIndex + 1)) && ((currentIndex + 1) > prevRightIndex) && (idx != i))
				{
					this.layout.selectIndex(this.layout.getLeftGap(idx), 0);
				}

				prevRightIndex = rightIndex;
			}
		}
		
		if ((currentPages != null) && (navigator != null))
			navigator.setModel(currentPages);

		pageList.updateItem(newer.getCanvas());

		// Toolbars are rebuilt for a user switch, or when bit 1 of the report's toolbar flags is
		// set and the pen toolbar has an active item.
		if ((((newer.getParams().getToolbarOptions().getFlags() & 1) != 0) && (dataSource.activeItem != null)) || fromEvent)
		{
			this.updateToolbar(newer);
			actions.refreshToolbar(newer);
			syncPageToolbar(currentPage);
		}

		repaintPanel();

		// With fromEvent, refreshReportView does not make the report current again (skipView),
		// since it already is.
		refreshReportView(newer, false, fromEvent);

		// A user switch to another report centres the view unless the page manager's state is 1.
		// With display options enabled, the list's current canvas is centred instead of the
		// report's own.
		if (fromEvent && isFollowing && newer.getHandle().getState() != 1)
		{

			if(getOptions().getDisplayOptions().isEnabled() && getCurrentCanvas() != null)
				getCurrentCanvas().centerOnCurrent();
			else
				newer.getCanvas().centerOnCurrent();
		}

		if (fromEvent && isUserActionEnabled())
		{
			JsonObject json = new JsonObject();

			json.put("reportname", getActiveReport().getParams().getSource().getTitleText());

			fireUserAction("Tree", json.finish());
		}

		// The report-change command goes out for programmatic switches and for user switches to
		// another report, only for reports that show their tree, and never in silent mode. Outside
		// mode 2 it is queued as 1127 and forwarded to the applet on the next drain.
		if (!silentMode && (((isFollowing) && fromEvent) || (!fromEvent)))
		{
			if (getActiveReport().getParams().getDisplay().isShowTree())
			{
				String command = "OZReportChangeCommand";

				ObjectArray m = new ObjectArray(String.class);

				m.appendIndex(OZ.toText(Integer.valueOf(newer.getDisplayMode())));

				if (app.mode != 2)
					postCommand(1127, (Object) command, (Object) m);
				else
					ReportMessages.sendReportChange(m);
			}
		}
		if (newer.getParams().getDisplay().isFocusable())
			newer.getCanvas().canvas.requestFocusInWindow();
		
		return true;
	}

	/**
	 * Zero before the list exists or after release.
	 */
	public int getPageCount()
	{
		if (this.pageList == null)
			return 0;

		return this.pageList.getCount();
	}
	
	public ReportViewer getReport(int index)
	{
		if (this.pageList == null)
			return null;

		return this.pageList.get(index).getCurrentReport();
	}
	
	/**
	 * Finds the canvas by display mode, not by list position. Each hit also reapplies the report's
	 * zoom text and mode to the canvas, so loops that probe ids through this method reset zoom as
	 * a side effect.
	 */
	public ViewerCanvas findPageById(int pageId)
	{
		if (this.pageList != null)
		{
			ViewerCanvas canvas;

			for (int i = 0; i < this.pageList.getCount(); i++)
			{
				ReportViewer rp = this.pageList.get(i).getCurrentReport();

				if (rp.getDisplayMode() != pageId)
					continue;

				canvas = rp.getCanvas();

				canvas.setZoomFromString(rp.getParams().getDisplay().getZoomText());

				canvas.setZoomValue(rp.getParams().getDisplay().getZoomMode());

				return canvas;
			}
		}

		return null;
	}
	
	/**
	 * A blocked report is not made current; it only clears pendingReport.
	 */
	private void setCurrentReport(ReportViewer report)
	{
		if (report == null)
			return;

		if (!isPageAccessible(report))
		{
			pendingReport = null;
			return;
		}

		this.currentPage = report;
		if(scaleControl != null)
			scaleControl.selectNodeByIndex(report.getDisplayMode());

		invalidateViews();
	}
	
	/**
	 * Skipped while the view is blocked or before the status bar exists.
	 */
	void invalidateViews()
	{
		if((isViewBlocked()) || (scaleControl == null))
			return;
		
		scaleControl.invalidate();

		this.navigator2.invalidate();
	}
	
	/**
	 * Removing the report with index 0 resets pageIndex to -1, so the next report shown counts as
	 * the first.
	 */
	private void resetViewState(int pageIndex)
	{
		if (pageIndex == 0)
			this.pageIndex = -1;
		
		scaleControl.removeIndex(pageIndex);
	}
	
	
	public void refreshCurrent(boolean force)
	{
		updateView(getActiveReport(), force);
	}
	
	/**
	 * With force, it hides the find dialog (keeping the report's fit-to-width in the text store),
	 * the overlay, the page navigator (model cleared) and the settings root pane. Without force, a
	 * null report does nothing; otherwise the find dialog is reset to the report's pages and the
	 * page counter is updated.
	 */
	public void updateView(ReportViewer report, boolean force)
	{
		if (force)
		{
			if (this.annotationPanel != null)
			{
				if (report != null)
				{
					boolean fitToWidth = report.getParams().getDisplay().isFitWidth();

					this.textStore.setPageFit(fitToWidth);
				}

				this.annotationPanel.setVisible(false);
			}

			if (this.overlay != null)
			{
				this.overlay.setVisible(false);
			}

			if (this.navigator != null)
			{
				navigator.setModel(null);
				navigator.setVisible(false);
			}

			if (this.rootPane != null)
			{
				this.rootPane.setVisible(false);
			}
		}
		else
		{
			if (report == null)
				return;

			if (this.annotationPanel != null)
			{
				this.annotationPanel.reset();

				PageManager list = report.getHandle();

				if (list != null)
				{
					this.annotationPanel.pager.setSize(list.getPageCount());
					this.annotationPanel.pager.setOffset(list.getPageOffset());
				}
			}

			this.updatePageCounter(report);
		}
	}
	
	/**
	 * The first call needs an active report to build the kept settings from. Each call then copies
	 * the given settings over them, and renderReport and generateReport print with them.
	 */
	public void bindSettings(PrintSettings params)
	{
		if(printSettings == null)
			printSettings = new PrintSettings(getActiveReport().getParams());
		params.copyTo(printSettings);
	}
	
	public void renderReport(ReportViewer output, boolean save)
	{
		if(output==null)
			return;
		
		// Set at the start, whether or not the rest runs.
		loadingFlag = true;

		// A secured report without stop support is not rendered here.
		if (!output.getParams().getDisplay().isUseStop() && output.getParams().getDisplay().isSecured())
			return;
		
		if(!options.getSettings().isIdle())
		{
			app.setLocked(true);
		}
		
		boolean immediate = false;

		if (output.getParams().getDisplay().isBusy())
			immediate = true;

		// The progress dialog shows the step text and value 10 before the print task runs.
		if (progressMonitor != null)
		{
			progressMonitor.setMessage(1, MessageLookup.getString("61040"));

			progressMonitor.setProgress(10);
		}
		
		PrintTask view = new PrintTask(output, this);

		view.finishPrint(printSettings);
		// the job is done: a viewer of its own (mode 2) hides its frame and its start exits (event 16)
		app.notifyApplet(applet);

		if ((progressMonitor != null))
		{
			progressMonitor.setVisible(false);

			if (progressMonitor.getParent() != null)
				progressMonitor.getParent().remove(progressMonitor);

			progressMonitor.dispose();

			progressMonitor = null;
		}
	}
	
	private void generateReport()
	{
		// Runs the active report's print task directly. The listener hears SUCCESS afterwards, or
		// ERROR when an Error escapes, which is then rethrown.
		ReportViewer output = getActiveReport();

		if (output == null)
			return;

		try
		{
			if (progressMonitor != null)
			{
				progressMonitor.setMessage(1, MessageLookup.getString("61040"));

				progressMonitor.setProgress(10);
			}
			PrintTask exporTask = new PrintTask(output, this);
			try
			{
				exporTask.runPrint(printSettings);
			}
			catch(IOException io)
			{
				throw new DocumentException(io);
			}
			if ((progressMonitor != null))
				progressMonitor.setVisible(false);

			if (notifyListener != null)
			{
				Properties p = new Properties();
				p.put("OZ_END", "SUCCESS");
				notifyListener.Notify(p);
			}
		}
		catch(Error t)
		{
			if (notifyListener != null)
			{
				Properties p = new Properties();
				p.put("OZ_END", "ERROR");
				notifyListener.Notify(p);
			}
			throw t;
		}
	}
	
	public void fireUserAction(String type, String data)
	{
		fireUserAction(type, data, false);
	}
	
	/**
	 * Sends a [type, data] pair. Outside workspace mode 2 it needs an applet and drops the pair
	 * without one; send true queues it as 1127 for the next drain, while false calls the applet on
	 * the caller's thread. In mode 2 ReportMessages handles it.
	 */
	public void fireUserAction(String type, String data, boolean send)
	{
		ObjectArray m = new ObjectArray(String.class);

		m.appendIndex(type);

		m.appendIndex(data);

		String command = "OZUserActionCommand";

		if(app.mode != 2)
		{
			if(this.applet == null)
				return;
			
			if (send)
				postCommand(1127, (Object) command, (Object) m);
			else
				((OZReportApplet)this.applet).FireOZCommand(command, m);
		}
		else
			ReportMessages.sendUserAction(m);
	}
	
	
	/**
	 * Only the first existing panel of top, middle and bottom is refreshed.
	 */
	public void refreshPanels()
	{
		if(getPageView().topPanel != null)
				getPageView().topPanel.refresh();
		else if(getPageView().middlePanel != null)
			getPageView().middlePanel.refresh();
		else if(getPageView().bottomPanel != null)
			getPageView().bottomPanel.refresh();
		
	}
   private AppletWindowOpener windowOpener;

   public boolean hasReportAccess() {
      ReportViewer viewable = this.getActiveReport();
      return viewable != null ? viewable.getParams().getViewerOptions().isUserActionEnabled() : false;
   }
   public boolean isViewBlocked() {
      return this.isBlockedFor(null);
   }
   /**
    * With the status bar disabled, every report and the whole view count as blocked; setViewerApp
    * disables it in API mode. Otherwise only a report in hidden or print mode is blocked, and null
    * never is.
    */
   public boolean isBlockedFor(ReportViewer reportModel) {
      if (!this.options.getViewerOptions().isStatusBarEnabled()) {
         return true;
      } else {
         return reportModel != null && (reportModel.getParams().getViewerOptions().isHiddenMode() || reportModel.getParams().getViewerOptions().isPrintMode());
      }
   }

   // Events are queued by postCommand() and handled later by drainEvents().
   private final Queue events = new LinkedBlockingQueue();
   private static ResourceCache sharedCache;
   private static ResourceGroup sharedGroup;
   private static ViewerResources sharedResources;

   /**
    * Any thread may call this. The queue is a LinkedBlockingQueue, and the command runs only when
    * drainEvents takes it off.
    */
   public void postCommand(int command, Object p1, Object p2) {
      this.events.offer(new ViewerMessage(command, p1, p2));
   }

   /** Handles every queued event in order. */
   final void drainEvents() {
      // Polls until the queue is empty, so messages posted while one is handled are handled in the
      // same drain. Only 2132, 10026 and 10027 catch their errors and show them in an error box.
      // An exception from any other handler leaves drainEvents, and the remaining messages stay
      // queued for the next drain. Unknown ids are dropped.
      while (this.events.size() > 0) {
         ViewerMessage m = (ViewerMessage)this.events.poll();
         switch( m.id ) {
         case 2132:
            {
            try
            {
               this.dispatchRefresh(m.arg1, m.arg2);
            }
            catch (Throwable e1)
            {
               Messages.showError(this.panel, e1.getMessage());
               AppError.printStackTrace_Debug(e1);
            }
            }
            break;
            ///////////////////////////////////////////////////////////////////////
         case 2131:
            {
            this.dispatchUpdate(m.arg1, m.arg2);
            }
            break;
            ///////////////////////////////////////////////////////////////////////
         case 1136:
            {
            this.startLoad(m.arg1, m.arg2);
            }
            break;
            ///////////////////////////////////////////////////////////////////////
         case 1134:
            {
            this.setReportVisible(m.arg1, m.arg2);
            }
            break;
            ///////////////////////////////////////////////////////////////////////
         case 1135:
            {
            this.onReportEnd(m.arg1, m.arg2);
            }
            break;
            ///////////////////////////////////////////////////////////////////////
         case 1131:
            {
            this.applyCellEdits(m.arg1, m.arg2);
            }
            break;
            ///////////////////////////////////////////////////////////////////////
         case 1130:
            {
            this.showTitledPage(m.arg1, m.arg2);
            }
            break;
            ///////////////////////////////////////////////////////////////////////
         case 2125:
         this.openErrorLink(m.arg1, m.arg2);
         break;
         ///////////////////////////////////////////////////////////////////////
         case 2126:
         this.runReportTask(m.arg1, m.arg2);
         break;
         ///////////////////////////////////////////////////////////////////////
         case 10024:
         this.processEvent((String)m.arg1);
         break;
         ///////////////////////////////////////////////////////////////////////
         //forwarding CALLBACK JAVASCRIPT
         case 1127:
         {
            // 1127 forwards a host-page command to the applet; without an applet it is dropped.
            if(applet != null)
            {
               ((OZReportApplet) applet).FireOZCommand(m.arg1, m.arg2);
            }
         }
         break;
         ///////////////////////////////////////////////////////////////////////
         case 10027:
         {
            try 
            {
                  // arg1 is the report index. arg2 holds the refresh type, component type,
                  // payload, and the redraw and reflow flags as "true"/"false" text, compared
                  // without case.
                  String[] args=(String[])m.arg2;
                  this.applyTextCommand(((Integer)m.arg1).intValue(), args[0],args[1],args[2],(OZ.compareIgnoreCase(args[3],"true") == 0)?true:false,(OZ.compareIgnoreCase(args[4],"true") == 0)?true:false);
            } catch (Throwable e1) {
               Messages.showError(this.panel, e1.getMessage());
               AppError.printStackTrace_Debug(e1);
            }
         }
         break;
         ///////////////////////////////////////////////////////////////////////
         case 10026:
         {
            try
            {
               this.handleCommand((String)m.arg1, (String)m.arg2);
            }
            catch (Throwable e1)
            {
               Messages.showError(this.panel, e1.getMessage());
               AppError.printStackTrace_Debug(e1);
            }
         }
         break;
         ///////////////////////////////////////////////////////////////////////
         case 10025:
         {
            // arg2 holds the settings text and the parameter separator.
            this.applyCommand((String)m.arg1,
                                      ((String[])m.arg2)[0],
                                      ((String[])m.arg2)[1]);
         }
         break;
         default:
         break;
         }
      }

   }

   /** Opens the error link; "_blank" and a missing window opener both fall back to "_self". */
   public void openErrorLink(Object urlValue, Object targetValue)
   {
      String url = (String)urlValue;
      String target = (String)targetValue;
      AppletWindowOpener windowOpener = null;
      AppletWindowOpener applet = this.windowOpener;

      if (target.equals("_blank"))
         target = "_self";

      // Without a window opener, the URL goes to the system browser through SystemUtils and the
      // target is not used.
      if (applet == null)
      {
         target = "_self";
      }

      try {
         if (this.windowOpener == null)
            SystemUtils.openUrlQuoted(url);
         else
            applet.openWindow(url, target);
      }
      catch (Exception e) {
         OZ.SEND_ERROR("Fail to open ErrorLink  [" + url + " , " + target + "]", e);
      }
   }
   /**
    * p1 is a list of IndexEntry items and p2 the display mode of the report they belong to. An
    * active report must exist; it is used when it has that mode. Otherwise the list is searched,
    * and when nothing matches, the last report checked is used. The entries become tree nodes. A
    * failure is rethrown as AppError after the tree is refreshed, and the list is emptied
    * afterwards.
    */
   public void applyCellEdits(Object p1, Object p2)
      {

        ObjectArray list = (ObjectArray)p1;
        int mode = ((Integer)p2).intValue();
        int size = list.size();

        this.navigator2.updateUI();

        ReportViewer rm = this.getActiveReport();
        {
          if (rm.getDisplayMode() != mode)
          {
            for (int i = 0; i < this.pageList.getCount(); ++i)
            {
              ViewerCanvas vc = this.pageList.get(i);
              rm = vc.getModel();
              if (rm.getDisplayMode() == mode)
                break;
            }
          }
        }

        try
        {
          for (int i = 0; i < size; ++i)
          {
            IndexEntry cellItem = (IndexEntry)list.getAt(i);
            this.navigator2.addReportNode(rm, cellItem.text, cellItem.level, cellItem.pageSeq, cellItem.top);
          }
        }
        catch (Throwable ee)
        {
          throw new AppError(ee);
        }
        finally
        {
          this.navigator2.updateUI();
        }

        list.reset();
        list = null;
      }
   /**
    * Starts loading once per report id. The load task runs synchronously
    * when OZReportAPI.isAPI() is true, otherwise as a background task.
    */
   public void startLoad(Object argsValue, Object idValue)
   {
      // openWithParams registers the id as false before queueing 1136, so the first 1136 starts
      // the CleanupTask and any repeat for the same id returns. Example: id 4 is registered false;
      // the first message sets it true and starts the task; a second message with id 4 returns at
      // once.
      ObjectArray args = (ObjectArray)argsValue;
      int modelId = ((Integer)idValue).intValue();
      boolean existed = false;
      if (this.pageRegistry.containsKey(modelId)) {
         existed = ((Boolean)this.pageRegistry.get(modelId)).booleanValue();
      }
      if (existed)
         return;
      this.pageRegistry.put(modelId, true);
      BackgroundTask task = new CleanupTask(this, args);
      if (OZReportAPI.isAPI())
      {
         task.compute();
      }
      else
      {
         task.startTask();
      }
   }


   /**
    * p1 is a current-page number (the open count assignUniqueId stored) and p2 the flag passed on
    * to showPage.
    */
   public void setReportVisible(Object p1, Object p2)
      {
         ReportViewer match = null;
         for (int i = 0; i < this.pageList.getCount(); i++)
         {
               ViewerCanvas vc = this.pageList.get(i);
               match = vc.getModel();
               if (match.getCurrentPage() == ((Integer)p1).intValue())
                  break;
               // match is cleared on every miss, so when no page matches p1, nothing is shown.
               match = null;
         }

         if (match != null)
         {
              this.showPage(match, ((Boolean)p2).booleanValue());
         }
      }

   /**
    * Finishes a report's binding: updates the status messages, jumps to the
    * start page, re-lays out the pages if the margins changed and notifies
    * the listener with OZ_BIND=END.
    */
   public void onReportEnd(Object p1, Object p2)
      {
         // p1 is the report's current-page number; the decrement below pairs with createPage's
         // increment.
         int p23 = ((Integer) p1).intValue();

         this.depth--;

         boolean firstShow = ((Boolean) p2).booleanValue();

         ReportViewer b40 = null;
         PageManager layout2d = null;
         // a viewer run through the API has no page tabs (no init())
         for (int i = 0; this.pageList != null && i < this.pageList.getCount(); i++)
         {
            ViewerCanvas vc = this.pageList.get(i);
            b40 = vc.getModel();
            if (b40.getCurrentPage() == p23)
            {
               layout2d = b40.getLayoutEngine();
               break;
            }
         }

         // When the report is found, the status messages name it, a page-bind command carrying the
         // report's page count goes out (if its page step is at least 1), and its page manager
         // finishes loading. Without the report, the status is reset viewer-wide.
         if (layout2d != null)
         {
            this.showMessageFor(30, "false", layout2d.viewport);
            this.showMessageFor(27, "", layout2d.viewport);

            bindPages(layout2d.viewport, true, -1, -1);
            layout2d.finishLoad();
         }
         else
         {
            this.showMessage(30, "false");
            this.showMessage(27, "");
         }

         // The start page applies once, when no child reports are pending: the report with that id
         // is shown if it exists, and the setting is reset to -1 either way.
         if (this.activeCount == 0)
         {
            int toCPage = this.options.getViewerOptions().getStartPage();

            if (toCPage > -1)
            {
               ViewerCanvas cn = this.findPageById(toCPage);

               if (cn != null)
                  this.gotoPage(toCPage);

               this.options.getViewerOptions().setStartPage("-1");
            }
         }

         // The stop dialog stays up only for a first show.
         if (this.inputController != null && this.inputController != null && !firstShow)
            this.inputController.setVisible(false);

         // Cleared each time a binding ends.
         this.pending = false;

         ReportViewer rm5 = this.getActiveReport();

         if (rm5 != null && rm5.getReport() != null)
            rm5.getReport().validateLayout();

         if (rm5 != null && rm5.getParams().getViewerOptions().isFitToWindow())
         {
            // The first page is cast to ReportLayout only when the layout type is 2 or the report
            // is uniform.
            if ((rm5.getReport().getLayoutType() == 2) ||
               rm5.uniform)
            {
               OZRect rBefore = new OZRect();
               ReportLayout ly = (ReportLayout)rm5.getReport().getPages().get(0);
               PageFrame df = ly.getPageSetup();
               rBefore.left = df.getMarginsCopy().left;
               rBefore.top = df.getMarginsCopy().top;


               // configure lays the report out again for fit-to-window, and the margins are read
               // from the same page setup before and after. Example: left moving from 20 to 35
               // with top unchanged at 10 shifts every page's shapes by (15, 0).
               rm5.configure(
                  rm5.getContentBounds(),
                  rm5.getParams().getViewerOptions().isFitToWindow());

               OZRect rAfter = new OZRect();
               rAfter.left = df.getMarginsCopy().left;
               rAfter.top = df.getMarginsCopy().top;


               // Shift every page by the margin change.
               if ((rAfter.left != rBefore.left) ||
                  (rAfter.top != rBefore.top))
               {
                  Layout bs = rm5.getPageState();
                  // A special page state holds one child per display mode, and the report's own
                  // child is the one shifted.
                  if (bs.isSpecial())
                  {
                     bs = bs.getChild(rm5.getDisplayMode());
                  }


                  int OpenChanelnElems = bs.getSize();

                  if (bs.hasItems())
                  {
                     for (int i = 0; i < OpenChanelnElems; i++)
                     {
                        ObjectArray panelResult = bs.getRow(i);
                        if (panelResult != null)
                        {
                           int getLengthLimit = bs.getSizeAt(i);

                           for (int m = 0; m < getLengthLimit; m++)
                           {
                              ShapePage g = (ShapePage)panelResult.get(m);
                              g.moveShapes(rAfter.left - rBefore.left,
                                 rAfter.top - rBefore.top);
                           }
                        }
                     }
                  }
               }

               rm5.refreshView();


               if (rm5.getCanvas() != null)
                  rm5.getCanvas().redraw();
            }
         }

         // The listener hears OZ_BIND=END once per ended binding.
         if(notifyListener != null) {
          Properties p3 = new Properties();
          p3.put("OZ_BIND", "END");
          notifyListener.Notify(p3);
         }
         if(pageSelector != null) {
             if(this.options.getViewerOptions().isRefreshAfterBind())
                   pageSelector.updateLayout();
         }
      }

   /**
    * arg2 is unboxed, so it must be a non-null Boolean. Unlike startLoad, this task always starts
    * in the background, API mode included.
    */
   public void runReportTask(Object p1, Object p2)
   {
      ReportViewer p8 = (ReportViewer)p1;
      boolean v = (Boolean)p2;

      BackgroundTask blink = new PageFlagTask(this, p8, v);

      blink.startTask();
   }

   /**
    * Checks whether the report can be shown: returns -1 when not (the report
    * is cleared where the library check failed), 1 when it has no file name,
    * otherwise 0.
    */
   public int prepareReport(ReportViewer report)
   {
      // Trace: a library result of 1 with a current report gives 1 when the file name is empty and
      // 0 when it is set. A result of 0 with no file name clears the report and gives -1. With no
      // library name the method gives 0.
      int result = 0;
      {
      if (!OZ.isEmpty(report.getParams().getConnectionOptions().getLibraryName()))
      {
        // fetchLibrary result 2 marks the report as loaded. -1 clears the report. 0 requires a
        // file name. Any other value gives 1 when the file name is empty.
        int libraryResult = fetchLibrary(report);

         if (libraryResult == 2)
         {
           reportLoaded = true;
            if (this.pendingReport == null && currentPage == null)
              result = -1;
            else
            {
                  result = 0;
            }
         }
         else if (!(0 == libraryResult))
         {
            if (libraryResult == -1)
            {
              clearReport(report);
               result = -1;
            }
            else
            {
            if (this.pendingReport == null && currentPage == null)
               result = -1;
            else
            {
                 if (OZ.isEmpty(report.getParams().getReportOptions().getFileName()))
                  result = 1;
            }
            }
         }
         else
         {
         if (OZ.isEmpty(report.getParams().getReportOptions().getFileName()))
         {
           clearReport(report);
            result = -1;
         }
         else
            {
            if (this.pendingReport == null && currentPage == null)
               result = -1;
            else
       {
         if (OZ.isEmpty(report.getParams().getReportOptions().getFileName()))
        result = 1;
       }
            }
         }
      }
      else if (!OZ.isEmpty(report.getParams().getDataOptions().getDataName()))
      {
      }
      }

   return (result);
   }

   /** Returns the pending report if there is one, else the current report. */
   public ReportViewer getActiveReport()
   {
     return pendingReport != null ? pendingReport : currentPage;
   }
   /**
    * Returns the canvas of the current report, or null when no report is current.
    */
   public ViewerCanvas getActiveNode()
   {
     return currentPage == null ? null : currentPage.getCanvas();
   }

   /**
    * config and globalParams are set to the same object as options.
    */
   public void applyOptions(oz.viewer.settings.ViewerContext o, int probeState)
   {
     options = o;
     config = globalParams = o;

      if(options.getConnectionOptions().isVerified()) {
        appHelper.setVerified(true);
      }
   }

   public ViewerResources getCache() {
     return this.cache;
   }



   protected void onEvent(int id, Object p1, Object p2)
   {
       // 16 suppresses the frame's exit, then hides and drops the frame. 1129 sends the page
       // count. 1131 adds index entries at once (it is also reachable through the queue). 2450
       // tells the applet its frame is gone and drops the applet.
       switch (id)
       {
         case 16:
           OZReportFrame.setExitSuppressed(true);
           if (frame != null) {
             frame.setVisible(false);
             frame = null;
           }
           break;

         case 1129:
           this.showCurrentTitle();
           break;

         case 1131:
           this.applyCellEdits(p1, p2);
           break;

         case 2450:
           if((applet != null)) {
            ((OZReportApplet)applet).OnOZFrameDestory((Integer)p1, (IntHolder)p2);
              applet = null;
           }
           break;

         default:
           break;
       }
   }

       public void handleEvent(int id, Object param1, Object param2) {
       onEvent(id, param1, param2);
 }

         public void showMessage(int mode, String str) {
           showMessageFor(mode, str, null);
       }


   /* Display a status message on the viewer panel */
   public void showMessageFor(int messageId, String text, Object report) {
     // Codes 12 to 25 move the progress dialog's second line and bar: 12→1, 22→2, 13→3, 23→4,
     // 15→5, 25→6, 14→7, 24→8, 16→9, matching the 0–9 range showProgress sets. 27 and 28 set
     // status labels 0 and 1; 27 falls back to message 61033 for empty text. 29 sets the page
     // number and 30 the running mark. Without a progress dialog the step codes do nothing.
     Object summaryShape = null;
     int statusMode = 1;
     ReportViewer activeModel = ((ReportViewer) report);
     if(activeModel != null) {
       oz.viewer.settings.ViewerContext po = activeModel.getParams();
       if(po != null)
       {
         statusMode = po.getStatusOptions().mode;
       }
     }

       switch (messageId) {
       case 12:
             if (this.progressMonitor != null) {
             String ss = MessageLookup.getString("61013");
               this.progressMonitor.setMessage(1, ss);
             this.progressMonitor.setProgress(1);
             }
             break;
       case 13:
             if (this.progressMonitor != null) {
             String ss = MessageLookup.getString("61006");
               this.progressMonitor.setMessage(1, ss);
             this.progressMonitor.setProgress(3);
             }
             break;
       case 14:
             if (this.progressMonitor != null) {
             String ss = MessageLookup.getString("61007");
               this.progressMonitor.setMessage(1, ss);
             this.progressMonitor.setProgress(7);
             }
             break;
       case 15:
             if (this.progressMonitor != null) {
             String ss = MessageLookup.getString("61005");
               this.progressMonitor.setMessage(1, ss);
             this.progressMonitor.setProgress(5);
             }
             break;
       case 16:
             if (this.progressMonitor != null) {
             String ss = MessageLookup.getString("61008");
               this.progressMonitor.setMessage(1, ss);
             this.progressMonitor.setProgress(9);
             }
             break;
       case 22:
             if (this.progressMonitor != null) {
             String ss = MessageLookup.getString("61002");
               this.progressMonitor.setMessage(1, ss);
             this.progressMonitor.setProgress(2);
             }
             break;
       case 23:
             if (this.progressMonitor != null) {
             String ss = MessageLookup.getString("61009");
               this.progressMonitor.setMessage(1, ss);
             this.progressMonitor.setProgress(4);
             }
             break;
       case 24:
             if (this.progressMonitor != null) {
             String ss = MessageLookup.getString("61010");
               this.progressMonitor.setMessage(1, ss);
             this.progressMonitor.setProgress(8);
             }
             break;
       case 25:
             if (this.progressMonitor != null) {
             String ss = MessageLookup.getString("61113");
               this.progressMonitor.setMessage(1, ss);
             this.progressMonitor.setProgress(6);
             }
             break;
       ///////////////////////////////////////////////////////////////////
       case 27:
             if (text.length() == 0)
               text = MessageLookup.getString("61033");

             if (!this.isViewBlocked() && this.scaleControl.isVisible()) {
               this.scaleControl.updateLabel(0, text);
             }
             break;
       case 28:
             if (!this.isViewBlocked())
               this.scaleControl.updateLabel(1, text);
             break;
       // display current page number
       case 29:
         // Global numbering (not multi-document, and the report asks for it) adds the first-page
         // counts of the non-busy reports listed before the active one. Example: reports of 5 and
         // 3 pages with the second active give offset 5, so its third page (computeLength 2) shows
         // as 5+2+1=8.
         if (!this.isViewBlocked())
         {
             ReportViewer activeReport = null;
             int actualMaxCount = 0;
             int testCurrentOffset = 0;

             activeReport = getActiveReport();
             if (activeReport != null) {

                       if (!this.getOptions().getGlobalOptions().isMultiDocument() && activeReport.getParams().getPageOptions().isGlobalNumbering())
                       {

               for (int i=0; i<this.pageList.getCount(); i++) {
                   ViewerCanvas cn = this.pageList.get(i);
                         ReportViewer model = cn.getModel();
                   if(model == activeReport)
                     testCurrentOffset = actualMaxCount;
                   if (!model.isBusy()) {
                             PageManager layout = model.getLayoutEngine();
                     actualMaxCount += layout.getFirstCount();
                   }
               }


                         if (text.length() != 0)
                         {
                           String pageCode = String.format("%d / %d",
                                    new Object[] {
                                      new Integer(testCurrentOffset + activeReport.getLayoutEngine().getTreeDepth() + 1),
                                      new Integer(actualMaxCount)
                           });
                         }


                     this.scaleControl.updateLabel(2, text);


                   PageNavigator pg = activeReport.getPageView();
                   if (pg != null) {
                   Layout lt = pg.getGrid();
                   if (lt != null) {
                     // startPageCount + diff + 1
                           this.getPageView().pageField.setPageNumber(testCurrentOffset +
                                  lt.computeLength() +
                                  1);
                 }
               }
             } else {
                     // Without global numbering the page toolbar's field shows the local page,
                     // one-based.
                     this.scaleControl.updateLabel(2, text);
                   PageNavigator pg = activeReport.getPageView();
                   if (pg != null) {
                   Layout lt = pg.getGrid();
                   if (lt != null) {
                   this.exporter.pageField.setText(String.valueOf(lt.computeLength() + 1));
                   }
                 }
               }
             }
         }
             break;
       case 30:
         // Running means the text is "true" in any case. When not running and no child reports are
         // pending, the page counter updates unless a realtime dialog exists. In multi-document
         // mode, running is shown only once the pending count equals the report count.
         boolean running = OZ.compareIgnoreCase(text, "true") == 0;

       if (this.activeCount == 0 && !running) {
         if (this.toolbar2 == null)
                 this.updatePageCounter(activeModel);
       }

       if (!this.isViewBlocked() && this.scaleControl.isVisible())
       {
             if (running && this.options.getGlobalOptions().isMultiDocument()) {
               if (this.activeCount == this.options.getViewerOptions().getReportCount())
                 this.scaleControl.setRunning(true);
         } else
                 this.scaleControl.setRunning(running);
       }
             break;

       default:
             break;
       }
 }

   /**
    * Does nothing for a null report, with no current report, or while dirty. For a report with
    * more than one child it waits 200 ms on the calling thread, then jumps to the page numbered by
    * the child count once that many pages exist. Example: child count 3 and 5 pages give
    * goToPage(3) and, with field mode bit 1, the field text "3" for the active report.
    */
   public void updatePageCounter(ReportViewer report)
   {
     if (report == null) {
       return;
     }
     if (currentPage == null) {
         return;
     }
     if (dirty) {
         return;
     }

     int page = report.getParams().getViewerOptions().getChildCount();

     if (page > 1) {
       try {
        Thread.sleep(200);
       } catch (Exception e) { }
     }

     PageNavigator pg = report.getPageView();
     if (page > 1) {
         int ms = getLayoutSize(false);

         // The jump happens only when getLayoutSize(true) has reached the target page. Otherwise a
         // set lock is cleared once and the field is left alone. Without a lock, the field shows
         // getLayoutSize(false) + 1.
         if (getLayoutSize(true) >=page) {
           pg.goToPage(page, report == getActiveReport(),report == getActiveReport());
           if ((this.exporter.pageFieldMode & 1) != 0) {
             if (report == this.getActiveReport())
               this.exporter.pageField.setText(String.valueOf(page));
           }
         } else {
         if (this.locked) {
                 this.locked = false;
         } else {
             if (report == this.getActiveReport())
                   this.exporter.pageField.setText(String.valueOf(ms + 1));
         }
       }
     }
   }

   /**
    * Only logs the URL.
    */
   public void openUrl(String url) {
       ReportLogger.debug(url);
   }
   public oz.viewer.settings.ViewerContext getOptions() {
       return this.options;
   }
   public ShapeList getHtmlLinks() {
        		return this.htmlLinks;
   }
   /**
    * Removes the links registered under this report id; closePageAndUpdate and releasePage call it
    * when a report goes.
    */
   public void setZoom(int id) {
   	if (this.htmlLinks != null)
   		this.htmlLinks.removeById(id);
   }
   /**
    * Refreshes the layout unless the active report reports true from isRendering().
    */
   public void refreshActive() {
     if (getActiveReport().isRendering())
       return;
     this.refreshLayout();
   }

  /**
   * manager[0] picks the event: 1 RequestForm, 3 RequestData, 2 MakeTemplate, 4 Binding.
   * manager[1] adds state false for 1 and true for 2, and no state otherwise. Binding is sent only
   * with a state, and is queued for state true. Nothing is sent unless the model's user actions
   * are enabled.
   */
  public void sendRequest(ReportViewer model, String actionType, ObjectArray manager)
  {
    if(model.getParams().getViewerOptions().isUserActionEnabled())
    {
      if(OZ.parseNumber((String)manager.getAt(0)) == 1)
      {
       JsonObject json = new JsonObject();
       json.put("reportname", model.getParams().getReportOptions().getReportName());
       if(1 == OZ.parseNumber((String)manager.getAt(1)))
       {
         json.putWithFlag("state", Boolean.valueOf(false), true);
       }
      else if(2 == OZ.parseNumber((String)manager.getAt(1)))
      {
        json.putWithFlag("state", Boolean.valueOf(true), true);
      }
      fireUserAction("RequestForm", json.finish());
    }
    if(OZ.parseNumber((String)manager.getAt(0)) == 3)
    {
      JsonObject json = new JsonObject();
      json.put("reportname", model.getParams().getReportOptions().getReportName());
      if(1 == OZ.parseNumber((String)manager.getAt(1)))
      {
         json.putWithFlag("state", Boolean.valueOf(false), true);
      }
      else if(2 == OZ.parseNumber((String)manager.getAt(1)))
      {
         json.putWithFlag("state", Boolean.valueOf(true), true);
      }
      fireUserAction("RequestData", json.finish());
    }
    if(OZ.parseNumber((String)manager.getAt(0)) == 2)
    {
       JsonObject json = new JsonObject();
       json.put("reportname", model.getParams().getReportOptions().getReportName());
       if(1 == OZ.parseNumber((String)manager.getAt(1)))
       {
         json.putWithFlag("state", Boolean.valueOf(false), true);
       }
       else if(2 == OZ.parseNumber((String)manager.getAt(1)))
       {
          json.putWithFlag("state", Boolean.valueOf(true), true);
        }
        fireUserAction("MakeTemplate", json.finish());
    }
     if(OZ.parseNumber((String)manager.getAt(0)) == 4)
    {
       JsonObject json = new JsonObject();
       json.put("reportname", model.getParams().getReportOptions().getReportName());
       if(1 == OZ.parseNumber((String)manager.getAt(1)))
       {
          json.putWithFlag("state", Boolean.valueOf(false), true);
         fireUserAction("Binding", json.finish());
       }
      else if(2 == OZ.parseNumber((String)manager.getAt(1)))
         {
          json.putWithFlag("state", Boolean.valueOf(true), true);
          fireUserAction("Binding", json.finish(), true);
         }
    }
   }
  }
   ///////////////////////////////////////////////
   public void collapsePage(int startEntryId) {
     this.shiftPageNumbers(startEntryId, false);
   }
   /**
    * Example: after display mode 1 is removed from 0,1,2,3, shifting from 1 downward turns 2,3
    * into 1,2, so the ids are 0..2 again. moveDown true raises them instead.
    */
   public void shiftPageNumbers(int startEntryId, boolean moveDown) {

       for (int i=0; i<pageList.getCount(); i++) {
         ViewerCanvas cn = pageList.get(i);
         ReportViewer model = cn.getModel();
         int currentEntryId = model.getDisplayMode();
         if(currentEntryId >= startEntryId) {
           if(moveDown)
             model.setDisplayMode(currentEntryId+1);
           else
             model.setDisplayMode(currentEntryId-1);
       }
     }
   }
   /**
    * Return the navigator2 tree.
    */
   public ReportTree getTreeView() { return navigator2; }
   /**
    * getRenderer gives the thumbnail PageView, getPageView the page toolbar (ViewerToolbar),
    * getToolbar the pen toolbar and getPageList the shared layout.
    */
   public PageView getRenderer() { return pageSelector; }
   public void selectRendererPage(int page) {
       getRenderer().selectPage(page);
   }
   public ViewerToolbar getPageView() { return exporter; }
   public PenToolBar getToolbar() { return dataSource; };
   public Layout getPageList() { return layout; }
   public void repaintPage(ReportViewer rModel) {
       this.getPageView().repaint();
   }
   /**
    * Whichever report is passed, this clears the current report, the pending report and the
    * navigator, and disposes the realtime dialog.
    */
   public void clearReport(ReportViewer report) {

    this.currentPages = null;
    this.currentPage = null;
    this.pendingReport = null;

    if (this.toolbar2 != null) {
      this.toolbar2.setVisible(false);
      if (this.toolbar2.getParent() != null) {
        this.toolbar2.getParent().remove(this.toolbar2);
      }
      this.toolbar2.dispose();
      this.toolbar2 = null;
    }
  }
   /**
    * Sends the active report's page state count as an information message.
    */
   public void showCurrentTitle() {
       ReportViewer activeModel = this.getActiveReport();
       if (activeModel == null)
           return;
       ReportMessages.sendInformation(String.format("%d", new Object[] { new Integer(activeModel.getPageState().getPageCount()) }));
   }
  /**
   * Calls showPage with false for the given report.
   *
   * @param report ReportViewer to hide.
   */
  public void hideReport(ReportViewer report) {
        		// Through showPage the report also becomes the current one.
        		showPage(report, false);
  }
  public void jumpToPosition(String targetText, int ozPageNumber, int ozGroupNumber, int ozGroupPageNumber, int ozGroupTotalPageNumber) {
    // closeReport refuses to act until busy4 is set again.
    this.busy4 = false;
    Object subPageTOC = null;
    ReportViewer ReportModel = null;
    int pageEntries = 0;

    // In multi-document mode the position is offset by the earlier documents' pages.
    if (options.getGlobalOptions().isMultiDocument())
    {
      pageEntries=this.layout.getPageOffset(ozPageNumber-1);
    	ozGroupTotalPageNumber=ozGroupTotalPageNumber+pageEntries;
    }

    // The report is found by display mode; a missing id ends the jump.
    ViewerCanvas cn = this.findPageById(ozPageNumber);
    if (cn == null)
    {
      return;
    }
    ReportModel = cn.getModel();

    this.currentPages = ReportModel.getPageView();
    // The report becomes current, the list selects it and it is shown, without the blocking check
    // switchToPage makes.
    if (this.currentPage != ReportModel) {
      this.currentPage = ReportModel;

      this.pageList.updateItem(ReportModel.getCanvas());
      {

       if ((ReportModel.getParams().getToolbarOptions().getFlags() & 1) != 0)
       {
            this.updateToolbar(ReportModel);
          this.actions.refreshToolbar(ReportModel);
          refreshPanels(
                            this.currentPage);
       }

            this.repaintPanel();
          this.showPage(ReportModel, true);
      }
    }

    ShapePage textShape = null;
    Layout layoutChildren = ReportModel.getLayoutEngine().getTree();
    int relativePos = 0;
    int chListPos = 0;
    int index = 0;
    int glbPos = 0;
    int childCount = layoutChildren.getSize();

    // Walks the layout's children, summing their sizes, to find the child holding the target page
    // and the offset inside it. Example: sizes 4, 3, 5 and target 6. First 4 < 6, then 4+3 = 7 ≥
    // 6, so child 1 at relative position 6-4-1 = 1.
    for (int i=0; i<childCount; i++)
    {
      int childLen = layoutChildren.getSizeAt(i);

      if ((childLen+index) >= ozGroupTotalPageNumber)
      {
        chListPos = i;
        break;
      }

      index += childLen;
    }

    relativePos = ozGroupTotalPageNumber-index-1;
    if (layoutChildren.fits(chListPos, relativePos))
    {
      textShape = layoutChildren.getItemAt(chListPos, relativePos);
    }

  // In view mode 1 the page is fetched through the page view when it is not already the layout's
  // current one.
  if (ReportModel.getLayoutEngine().getViewMode() == 1)
  {
    if ((chListPos != layoutChildren.getCurrentIndex()) || (relativePos != layoutChildren.getOffset()))
    {
      textShape = ReportModel.getPageView().getPage(chListPos, relativePos, false);
    }
  }

    // allowEdit is left true after the jump.
    this.lastPosition = ozGroupTotalPageNumber;
    this.allowEdit = true;
    boolean eft = ReportModel.getParams().getViewerOptions().isHighlightEnabled();
    if (textShape != null) {
        textStore.selectByIndex(textShape, this.currentPages, ozGroupPageNumber, eft);
    }
    if(this.navigator2.getTree().getSelectionPath() != null) {
      TreeNode currentNode = (TreeNode) this.navigator2.getTree().getSelectionPath().getLastPathComponent();
      if (currentNode != null)
        this.navigator2.setHighlight(currentNode, ReportModel.getDisplayMode());
    }
    // A Toc event names the report, the entry text and its level.
    if(this.hasReportAccess())
    {
     JsonObject json = new JsonObject();
     json.put("reportname", this.getActiveReport(). getParams().getReportOptions().getReportName());
     json.put("tocname", targetText);
     json.put("toclevel", Integer.valueOf(ozGroupNumber));
     fireUserAction("Toc", json.finish());
    }
   }

	public boolean pendingReload;

	private static ViewerResources sharedFontCache;

	private static ResourceCache sharedBarcodeCache;

	private static ResourceGroup sharedSymbolCache;
	public void showPage(ReportViewer report, boolean flag) {
		openPageAndUpdate(report, flag, false);
	}
	/**
	 * Blocked reports are ignored. skipUpdate skips both the zoom slider and making the report
	 * current; skipView skips only the latter. The page navigator and the page-count label then
	 * follow currentPage, whichever report was passed.
	 */
	public void openPageAndUpdate(ReportViewer report, boolean skipUpdate, boolean skipView) {
		if (isBlockedFor(report)) {
			return;
		}
		if (!skipUpdate) {
			syncZoomSlider(report);
			if (!skipView) {
				setCurrentReport(report);
			}
		}
		if (currentPage == null) {
			return;
		}
		currentPages = currentPage.getPageView();
		if (currentPages != null && navigator != null) {
			navigator.setModel(currentPages);
		}
		if (exporter.pageNavVisible && !exporter.pageMode) {
			int pageCount = getLayoutSize(true);
			if (pageCount != -1) {
				String countText = "" + pageCount;
				if (!currentPage.getParams().getToolbarOptions().isLocked()) {
					int minDigits = 2;
					int length = countText.length();
					if (length > minDigits) {
						int width = currentPage.getParams().getToolbarOptions().getWidth();
						// widen the page field by 6 pixels for each digit beyond two
						int needed = 6 * (length - minDigits);
						// Example: 1234 pages give 4 digits, needing 6*(4-2)=12 pixels. A width of
						// 8 becomes 12 and the toolbar is rebuilt, keeping the page text already
						// typed.
						if (width < needed) {
							currentPage.getParams().getToolbarOptions().setWidth(needed);
							String text = "";
							if (exporter.pageTextField != null && length > minDigits) {
								text = exporter.pageTextField.getText();
							}
							updateToolbar(report);
							actions.refreshToolbar(report);
							if (exporter.pageTextField != null) {
								exporter.pageTextField.setText(text);
							}
						}
					}
				}
				if (exporter.pageCountLabel != null) {
					String text = String.format(" / %d", Integer.valueOf(pageCount));
					exporter.pageCountLabel.setText(text);
				}
			}
		}
	}

	public void syncZoomSlider(ReportViewer report) {
		// The slider follows the zoom factor only for fixed zoom; fitted, compact and auto-scaled
		// layouts leave it alone.
		if (!report.getParams().getDisplaySettings().isFitted() && !report.getParams().getLayoutSettings().isCompact()
				&& !report.getParams().getLayoutSettings().isAutoScale()) {
			int zoom = (int) OZ.scale(report.getParams().getViewerOptions().getZoomFactor());
			if (exporter.zoomSlider != null) {
				exporter.zoomSlider.setZoomPercent(zoom);
			}
			return;
		}
	}

	/**
	 * -1 when there is no active report, page navigator or grid. total gives the page count;
	 * otherwise the current page, zero-based.
	 */
	public int getLayoutSize(boolean total) {
		ReportViewer report = getActiveReport();
		if (report == null) {
			return -1;
		}
		PageNavigator nav = report.getPageView();
		if (nav == null) {
			return -1;
		}
		Layout grid = nav.getGrid();
		if (grid == null) {
			return -1;
		}
		if (total) {
			return grid.getTotalSize();
		}
		return grid.computeLength();
	}

	public void setPosition(int start, int end) {
		layout.setRange(start, end);
	}

	public boolean isBusy() {
		return busy3;
	}

	public boolean verifyReport(ReportViewer report, boolean flag) {
		// Checks only frameless reports, and only while isBusy is false. If the layout is not
		// ready, the progress dialog is disposed and the stop dialog comes up. If the parser is
		// not ready, the error is reported (a box when copyable, a log entry, ERROR to the
		// listener), status 30 is queued, the report is closed and false is returned. Otherwise
		// the report is shown and the navigation dialog refreshed.
		if (report.getParams().getViewerOptions().isFrameless() && !isBusy()) {
			if (!report.getLayoutEngine().isReady()) {
				if (progressMonitor != null) {
					progressMonitor.setVisible(false);
					if (progressMonitor.getParent() != null) {
						progressMonitor.getParent().remove(progressMonitor);
					}
					progressMonitor.dispose();
					progressMonitor = null;
				}
				inputController = new StopBindDialog(actions, MessageLookup.getString("61035"));
				inputController.setTarget(report);
				inputController.open();
				if (inputController != null) {
					inputController.setVisible(false);
					inputController = null;
				}
			}
			if (!report.isParserReady()) {
				String message = getCache().getText(1020070001, "60013");
				if (report.getParams().getViewerOptions().isCopyable()) {
					String title = MessageLookup.getString("60012");
					// Message type 1 is JOptionPane.INFORMATION_MESSAGE.
					JOptionPane.showMessageDialog(progressMonitor, message, title, 1);
				}
				ErrorReporter.logError(OZ.toText(Integer.valueOf(1020070001)), message, "",
						report.getParams().getSource().getName(), report.getParams().getViewerOptions().isAutoFocus());
				OZ.SEND_ERROR(message);
				if (notifyListener != null) {
					Properties properties = new Properties();
					properties.put("OZ_END", "ERROR");
					notifyListener.Notify(properties);
				}
				postCommand(30, "false", report);
				closeReport(report, flag);
				getActiveReport();
				return false;
			}
			if (report != null) {
				applyDisplayMode(report.getDisplayMode());
				if (getPageControl() != null) {
					getPageControl().refresh();
				}
			}
		}
		return true;
	}

	public void resetSearch(boolean flag) {
		if (textStore != null) {
			textStore.clearSelection(flag);
		}
		if (annotationPanel != null) {
			annotationPanel.searchResult.reset();
		}
	}

	/**
	 * Negative counts are ignored.
	 */
	public void setActiveCount(int count) {
		if (count > -1) {
			this.activeCount = count;
		}
	}

	public int getPageCounter() {
		return activeCount;
	}

	/**
	 * Never goes below zero.
	 */
	public void decrementPageCounter() {
		if (activeCount > 0) {
			activeCount--;
		}
	}

	public void componentHidden(ComponentEvent event) {
		refreshCurrent(true);
	}

	public void setCurrentPage(ReportViewer page) {
		this.currentPage = page;
	}

	public void setPendingPage(ReportViewer page) {
		this.pendingReport = page;
	}

	public String getLastName() {
		if (resourceMap == null) {
			return "";
		}
		return resourceMap.getPath();
	}

	/**
	 * Made only when a report is active, so it can return null. With flag true the first argument
	 * is whether the render mode is 3; with flag false it is always true.
	 */
	public ExportController getExporter(boolean flag) {
		if (resourceMap == null && getActiveReport() != null) {
			resourceMap = new ExportController(flag ? (getActiveReport().getParams().getLayoutSettings().getRenderMode() == 3) : true, this);
		}
		return resourceMap;
	}

	public void componentMoved(ComponentEvent componentevent) {
	}

	public void componentResized(ComponentEvent componentevent) {
	}

	public void componentShown(ComponentEvent componentevent) {
	}

	/**
	 * Set under the lock in setViewerApp, so the shared tables load once per class loader.
	 */
	private static boolean sharedInitialized = false;

	/**
	 * The static block sets it true; exitViewer ends the process only while it is true.
	 */
	public static boolean available;

	public Image icon;

	static {
		// The shared tables are made empty when the class loads; setViewerApp fills them the first
		// time API mode needs them.
		IntArrayList ids = new IntArrayList();
		ids.add(1);
		ids.add(6);
		sharedFontCache = new ViewerResources(ids);
		ids.clear();
		sharedBarcodeCache = new ResourceCache();
		sharedSymbolCache = new ResourceGroup();
		available = true;
	}

	/**
	 * Sets the workspace and its aliases, the export folder, and the operation mode kept in
	 * exportParams and server, then registers this viewer as the workspace's listener. options
	 * must already be set, because both branches load tables from it.
	 */
	public void setViewerApp(ReportWorkspace app) {
		this.app = app;
		environment = workspace = runtime = state = session = param = app;
		lastDirectory = new java.io.File(app.getExportDir());
		exportParams.target = server.m_operationMode = app.mode;
		app.setListener(this);
		if (OZReportAPI.isAPI()) {
			options.getViewerOptions().setStatusBarEnabled(false); // no init(): no status bar, the view stays blocked
			// in API mode the resource caches are loaded once and shared by all viewers
			synchronized ("ozserver") {
				// The lock is an interned string literal, shared with any code in the process that
				// synchronizes on the same literal.
				if (!sharedInitialized) {
					sharedInitialized = true;
					sharedSymbolCache.loadGroup(app.getNote(), options.getRuntime().getBasePath());
					sharedFontCache.loadAll(app.getNote(), options.getRuntime().getBasePath());
					sharedBarcodeCache.loadXml(options.getViewerOptions().getSearchText());
				}
			}
			// Every viewer in API mode then reads the same table objects.
			eventLog = sharedSymbolCache;
			cache = sharedFontCache;
			auditLog = sharedBarcodeCache;
		} else {
			initFontCache();
			initSymbolCache();
		}
	}

	/**
	 * Runs only outside API mode, where the constructor made the tables.
	 */
	private void initSymbolCache() {
		eventLog.loadGroup(app.getNote(), options.getRuntime().getBasePath());
	}

	private void initFontCache() {
		cache.loadAll(app.getNote(), options.getRuntime().getBasePath());
		auditLog.loadXml(options.getViewerOptions().getSearchText());
	}
	public void loadSettings(oz.viewer.settings.ViewerContext settings, boolean flag) throws IOException {
		openSettings(settings, false, flag);
	}
	/**
	 * A hidden report (unless back is set) and the "oz_blank" URL open nothing. back also serves
	 * as the copyCurrent flag of createPage. A source whose first entry starts with OZD or OZP in
	 * any case loads that file. An empty file name loads behind the progress view. Otherwise
	 * loadContent runs, and a failed load removes the report and shows the active one again.
	 */
	public void openSettings(oz.viewer.settings.ViewerContext settings, boolean back, boolean flag) throws IOException {
		if (settings.getViewerOptions().isHidden() && !back) {
			ReportViewer report = null;
			return;
		}
		if (OZ.compareText(settings.getSource().getUrl(), "oz_blank") == 0) {
			ReportViewer report = null;
			return;
		}
		ReportViewer report = createPage(settings, back);
		if (!OZ.isEmptyText(settings.getDisplaySettings().getUrl())) {
			// Results -1, and 0 with no open mode, discard the new report. Result 2 marks the report
			// as loaded. Result 1, or no open mode, stops here once a current or pending report
			// exists.
			int result = fetchLibrary(report);
			if (result == 2) {
				reportLoaded = true;
				if (pendingReport == null && currentPage == null) {
					return;
				}
			} else {
				if (0 == result && OZ.isEmptyText(report.getParams().getSource().getOpenMode())) {
					clearReport(report);
					return;
				}
				if (result == -1) {
					clearReport(report);
					return;
				}
				if (pendingReport == null && currentPage == null) {
					return;
				}
				if (result == 1 || OZ.isEmptyText(settings.getSource().getOpenMode())) {
					return;
				}
			}
		} else if (!OZ.isEmptyText(report.getParams().getLayoutSettings().getTitleText())) {
		}
		ObjectArray tmp = new ObjectArray(String.class);
		if (settings.getSource().readInto(tmp)) {
			String fileName = (String) tmp.getAt(0);
			if (fileName.toUpperCase().startsWith("OZD") || fileName.toUpperCase().startsWith("OZP")) {
				settings.getSource().clearTarget();
				settings.getSource().setFileName(fileName);
				loadContent(report);
				return;
			}
		}
		if (settings.getSource().getFileName().length() == 0) {
			if (!options.getViewerOptions().isPreviewMode()) {
				app.setLocked(true);
			}
			showProgress(report, flag);
		} else if (!loadContent(report)) {
			removeReport(report);
			ReportViewer current = getActiveReport();
			if (current != null) {
				applyDisplayMode(current.getDisplayMode());
			}
			return;
		}
		if (back) {
			ReportViewer report2 = null;
		}
	}

	public void setBusy2(boolean value) {
		busy3 = value;
	}

	/**
	 * Target 3 gives a map source filled from the loaded text; target 1 gives a composite source
	 * split at prefix. Both take suffix as their prefix. Any other target gives null.
	 */
	public ParamSource createParamSource(ViewerOptions options, String sql, String prefix, String suffix) {
		if (options.getExportTarget() == 3) {
			MapParamSource map = new MapParamSource(null, app.getNote());
			map.loadText(ResourceLoader.loadText(options.getOutputPath(), options.getSourcePath()));
			map.setPrefix(suffix);
			return map;
		} else if (options.getExportTarget() == 1) {
			CompositeParamSource compositesource = new CompositeParamSource(app.getNote(), sql, app.getOwner());
			compositesource.setPrefix(suffix);
			compositesource.loadWithSeparator(null, ResourceLoader.loadText(options.getOutputPath(), options.getSourcePath()), prefix);
			return compositesource;
		}
		return null;
	}

	/**
	 * Parses the parameter text once; a parameter file it names (export target 1 or 3) replaces
	 * that parse. The result is copied into the viewer options and applied to the UI. With
	 * keyboard navigation and an active report, only that report's parameters are reloaded.
	 * Otherwise a new report is made and loaded, then its children: in a background task for a new
	 * window, else through one queued 1136 message.
	 */
	public void openWithParams(String sql, String prefix) throws IOException {
		ConfigLoader loader = new ConfigLoader();
		MapParamSource source = new MapParamSource(null, app.getNote());
		source.loadLines(sql, prefix);
		oz.viewer.settings.ViewerContext settings = loader.loadMhtSettings(source);
		ParamSource paramsFile = createParamSource(settings.getViewerOptions(), sql, prefix, "");
		if (paramsFile != null) {
			source = null;
			settings = loader.loadMhtSettings(paramsFile);
		}
		oz.viewer.settings.ViewerContext target = new oz.viewer.settings.ViewerContext();
		settings.copyTo(target);
		settings = null;
		// The locale switches when the base path is not the same String object as the viewer's.
		if (!OZReportAPI.isAPI() && target.getRuntime().getBasePath() != options.getRuntime().getBasePath()) {
			ResourceLoader.setLocale(target.getRuntime().getBasePath());
		}
		if (options.getRuntime().isNewWindow()) {
			target.getRuntime().setMode(options.getRuntime().isNewWindow());
		}
		target.copyTo(options);
		auditLog.loadXml(options.getViewerOptions().getSearchText());
		ReportViewer report;
		report = getActiveReport();
		applySettings(target);
		if (target.getViewerOptions().isKeyboardNav() && report != null) {
			source = new MapParamSource(null, app.getNote());
			source.loadLines(sql, prefix);
			settings = loader.loadReport(source, report.getParams());
			if (settings.getSource().getFileName().length() == 0) {
				if (settings.getSource().isEmbedded() && !settings.getSource().isTemporary()) {
					// An embedded report's target paths are placed in the session folder: folder,
					// separator and base name for one, folder, separator and extension for the
					// other.
					String destPath = String.format("%s%s%s", app.getSessionDir(), ReportWorkspace.SEPARATOR, settings.getSource().getBaseName());
					settings.getSource().setDestPath(destPath);
					String destName = String.format("%s%s%s", app.getSessionDir(), ReportWorkspace.SEPARATOR, settings.getSource().getExtension());
					settings.getSource().setDestName(destName);
					settings.getSource().setEmbedded(false);
					settings.getSource().setTemporary(false);
				} else if (settings.getSource().isTemporary()) {
					String destName = String.format("%s%s%s", app.getSessionDir(), ReportWorkspace.SEPARATOR, settings.getSource().getExtension());
					settings.getSource().setDestName(destName);
					settings.getSource().setTemporary(false);
				}
				report.refresh();
				report.resetCanvas();
			}
			return;
		}
		// Children load in a task only outside preview mode and for a new window.
		boolean loading = !target.getViewerOptions().isPreviewMode();
		options.getRuntime().setMode(target.getRuntime().isNewWindow());
		options.getViewerOptions().setMaximumPixels(String.valueOf(target.getViewerOptions().getMaximumPixels()));
		// A new window starts from nothing: every open report is closed and a fresh shared layout
		// is built, with the child count as its span.
		if (options.getRuntime().isNewWindow()) {
			refreshPages();
			if (layout != null) {
				layout = null;
			}
			layout = new BandContainer(null);
			layout.layout(options.getViewerOptions().getPageLayout(), options.getViewerOptions().isScrollBars(), null);
			layout.setSorted(true);
			((BandContainer) layout).setSpan(options.getViewerOptions().getChildCount());
		} else {
			if (layout != null) {
				layout = null;
			}
		}
		report = createReport(target);
		boolean mirrored = report.getParams().getLayoutSettings().isMirrored();
		int pageCount = report.getParams().getViewerOptions().getChildCount();
		// A text whose last three characters compare equal to "ozd" becomes the file name when the
		// report names none.
		if ((OZ.compareText(OZ.suffix(sql, 3), "ozd") == 0) && report.getParams().getSource().getFileName().length() == 0) {
			report.getParams().getSource().setFileName(sql);
		}
		// -1 stops here; 1 skips the load but still creates the children.
		int state = prepareReport(report);
		if (state == -1) {
			return;
		}
		ObjectArray tmp;
		if (state != 1) {
			if (report.getParams().getSource().getFileName().length() == 0) {
				if (!options.getViewerOptions().isPreviewMode()) {
					app.setLocked(true);
				}
				showProgress(report, false);
			} else {
				if (!loadContent(report)) {
					clearReport(null);
					return;
				}
			}
		}
		loader = new ConfigLoader();
		boolean batch = options.getRuntime().isBatch();
		if (loading && options.getRuntime().isNewWindow()) {
			BackgroundTask task;
			task = new ChildReportTask(this, pageCount, sql, prefix, batch, loader, mirrored, target);
			if (OZReportAPI.isAPI()) {
				task.compute();
			} else {
				task.startTask();
			}
		} else {
			tmp = new ObjectArray(oz.viewer.settings.ViewerContext.class);
			setActiveCount(options.getViewerOptions().getChildCount());
			// Children are numbered from 1, and each reads the same text under its "childN."
			// prefix. Example: a child count of 2 reads "child1." and "child2.". In a batch
			// runtime each child starts from a copy of the viewer options, rooted at "/".
			for (int i = 1; i <= pageCount; i++) {
				String prop = String.format("child%d.", Integer.valueOf(i));
				source = new MapParamSource();
				source.loadLines(sql, prefix);
				source.setPrefix(prop);
				settings = null;
				if (batch) {
					settings = new oz.viewer.settings.ViewerContext();
					options.copyTo(settings);
					settings.getSource().setRoot("/");
				}
				tmp.appendIndex(loader.loadReport(source, settings));
			}
			// The load id is registered as not started before the message is queued, then
			// incremented for the next load.
			pageRegistry.put(new Integer(mode), false);
			postCommand(1136, tmp, new Integer(mode++));
			if (mirrored) {
				disposeHelper();
			}
		}
	}

	/**
	 * Closes every report from the last to the first, so a removal never shifts an index still to
	 * be visited. The tree, the environment's dirty flag, the toolbars and the list selection then
	 * start over. The list must exist, since it is used after the loop.
	 */
	public void refreshPages() {
		ReportViewer report;
		int len = 0;
		if (pageList != null) {
			len = pageList.getCount();
		}
		for (int index = len; index > 0; --index) {
			report = pageList.get(index - 1).getModel();
			if (pageCursor.getOpenCount() == 1) {
				if (!isBlockedFor(report)) {
					currentPages = null;
					if (navigator != null) {
						navigator.setModel(null);
					}
				}
			}
			pageCursor.release();
			releasePage(report.getCurrentPage());
			resetViewState(report.getDisplayMode());
			pageList.removeItem(report.getCanvas());
			report = null;
			clearReport(null);
		}
		if (navigator2 != null) {
			navigator2.clearTree();
			navigator2.buildRoot();
		}
		getOptions().getEnvironment().setDirtyFlag(true);
		updateToolbar(getActiveReport());
		actions.refreshToolbar(getActiveReport());
		pageList.updateItem(null);
	}
	private void refreshLayout() {
		applySettings(null);
	}

	public void layoutDialog() {
		layoutDialogFor(null);
	}

	/**
	 * null means the viewer options. A change in selectable swaps the page list for the other
	 * kind, moving every canvas over in order and putting the new list in the split pane. The
	 * toolbar, pen toolbar (form mode), side panes, borders, tree, refresh interval, window
	 * bounds, status bar and menu bar then follow the options.
	 */
	private void applySettings(oz.viewer.settings.ViewerContext settings) {
		if (isViewBlocked()) {
			return;
		}
		int count = 0;
		oz.viewer.settings.ViewerContext source = settings;
		if (settings == null) {
			source = options;
		}
		boolean selectable = source.getViewerOptions().isSelectable();
		if (selectable && !(pageList instanceof ViewTabs)) {
			ItemList previous = pageList;
			pageList = new ViewTabs(actions);
			tabs = pageList instanceof oz.viewer.controls.ViewTabs ? (oz.viewer.controls.ViewTabs) pageList : null; reports = pageList;
			while (count < previous.getCount()) {
				ViewerCanvas canvas = previous.get(count);
				canvas.attach(pageList);
				pageList.addItem(canvas);
				++count;
			}
			contentPane.setRightComponent((JComponent) pageList);
			previous = null;
		}
		if (!selectable && !(pageList instanceof ViewerScrollPane)) {
			ItemList previous = pageList;
			pageList = new ViewerScrollPane(actions);
			tabs = pageList instanceof oz.viewer.controls.ViewTabs ? (oz.viewer.controls.ViewTabs) pageList : null; reports = pageList;
			while (count < previous.getCount()) {
				ViewerCanvas canvas = previous.get(count);
				canvas.attach(pageList);
				pageList.addItem(canvas);
				++count;
			}
			contentPane.setRightComponent((JComponent) pageList);
			previous = null;
		}
		// source gives the toolbar its options, but the wrap flag is set on, and then read from,
		// the viewer options.
		exporter.setOptions(source.getToolbarOptions());
		options.getToolbarOptions().setWrapEnabled(options.getEnvironment().isReady());
		exporter.setOptionsAndResize(options.getToolbarOptions());
		if ((source.getToolbarOptions().getFlags() & 1) != 0) {
			refreshPanels();
		}
		exporter.rebuild();
		if (Environment.s_beForm && options.getEnvironment().isReady()) {
			options.getToolbarOptions().setWrapEnabled(options.getEnvironment().isReady());
			dataSource.updateSettings(options.getEnvironment());
			dataSource.rebuild();
			if (getFormPanel().getComponentCount() > 0) {
				getFormPanel().setVisible(true);
			}
			repaintPanel();
		}
		if (source.getViewerOptions().isLoadOnDemand()) {
			actions.applyRightPane(source.getViewerOptions().isLoadOnDemand());
		} else {
			actions.applyLeftPane(source.getViewerOptions().isScriptable());
		}
		// Borders follow the show-menu option.
		setBordersEnabled(source.getViewerOptions().isShowMenu());
		getTreeView().setRootName(source.getViewerOptions().getAppName());
		getTreeView().attachViewer(actions, options.getRuntime().isNewWindow());
		contentPane.setValue(source.getViewerOptions().getRefreshInterval());
		layoutDialogFor(source);
		scaleControl.setVisible(source.getViewerOptions().isScrollable());
		if (source.getViewerOptions().isToolbarVisible() && frame != null && menuBar != null) {
			frame.setJMenuBar(menuBar);
		}
	}

	/**
	 * Defaults are position 10,10 and size 700x750, and workspace mode 1 leaves the frame alone.
	 * Any set position (0 or more) or size (above 0) makes the options apply as given. Otherwise
	 * the default size is centred. Example: on a 1366x768 screen, x=(1366-700)/2=333 and
	 * y=(768-750)/2=9. A side larger than the screen becomes the screen size minus 20, at 10.
	 */
	private void layoutDialogFor(oz.viewer.settings.ViewerContext settings) {
		IntPoint position = new IntPoint(10, 10);
		IntSize size = new IntSize(700, 750);
		int custom = 0;
		ViewerOptions viewerOptions = null;
		if (settings != null) {
			viewerOptions = settings.getViewerOptions();
		} else {
			viewerOptions = options.getViewerOptions();
		}
		if (viewerOptions != null && app.mode != 1) {
			if (viewerOptions.getXPosition() >= 0) {
				position.x = viewerOptions.getXPosition();
				custom = 1;
			}
			if (viewerOptions.getYPosition() >= 0) {
				position.y = viewerOptions.getYPosition();
				custom = 1;
			}
			if (viewerOptions.getWidth() > 0) {
				size.width = viewerOptions.getWidth();
				custom = 1;
			}
			if (viewerOptions.getHeight() > 0) {
				size.height = viewerOptions.getHeight();
				custom = 1;
			}
			if (custom != 0) {
				applyBounds(new IntRect(position, size));
			} else {
				// no explicit bounds: center the default size on the screen
				int w = Toolkit.getDefaultToolkit().getScreenSize().width;
				int h = Toolkit.getDefaultToolkit().getScreenSize().height;
				if (size.width > w) {
					position.x = 10;
					size.width = w - 20;
				} else {
					position.x = (w - size.width) / 2;
				}
				if (size.height > h) {
					position.y = 10;
					size.height = h - 20;
				} else {
					position.y = (h - size.height) / 2;
				}
				applyBounds(new IntRect(position, size));
			}
		}
	}

	private void applyBounds(IntRect bounds) {
		if (frame != null) {
			frame.setBounds(bounds.left, bounds.top, bounds.getWidth(), bounds.getHeight());
		}
	}

	/**
	 * Rotates the logs by the retention settings. A new window gets the shared layout, and a stub
	 * level above 0 configures the stubs.
	 */
	public void initializeViewer() {
		ReportLogger.rotateLogs(app.getLogDir(), options.getLogOptions().getRetention(), options.getLogOptions().isCompress());
		if (options.getRuntime().isNewWindow()) {
			layout = new BandContainer(null);
			layout.layout(options.getViewerOptions().getPageLayout(), options.getViewerOptions().isScrollBars(), null);
			layout.setSorted(true);
			((BandContainer) layout).setSpan(options.getViewerOptions().getChildCount());
		}
		int level = options.getRuntime().getStubLevel();
		if (level > 0) {
			Stubs.configure(level);
		}
	}
	public ResourceCache getBarcodeCache() {
		return auditLog;
	}

	public ResourceGroup getEventLog() {
		return eventLog;
	}
	/**
	 * Needs an active report. Each non-null cell is rendered to text, JSON-escaped and joined in
	 * row order into a JSON array text. Example: two rows of two cells give "[a,b,c,d]". A looping
	 * report sends the text to the host page; expanded viewer options fire BankbookPrint with the
	 * page count.
	 */
	public void printBankbook() {
		ReportViewer report = getActiveReport();
		TextExporter textExporter = new TextExporter(report.getLayoutEngine(), this, report.getParams().getTextRuleSettings());
		if (report.getLayoutEngine().getRowCount() < 1) {
			return;
		}
		TextBuffer buffer = new TextBuffer();
		buffer.append("[");
		for (int i = 0; i < report.getLayoutEngine().getRowCount(); i++) {
			for (int j = 0; j < report.getLayoutEngine().getColumnCount(i); j++) {
				ShapePage shape = report.getLayoutEngine().getCellAt(i, j);
				if (shape != null) {
					buffer.append(JsonObject.escape(textExporter.render(shape)));
					if (i != report.getLayoutEngine().getRowCount() - 1 || j != report.getLayoutEngine().getColumnCount(i) - 1) {
						buffer.append(",");
					}
				}
			}
		}
		buffer.append("]");
		if (report.getParams().getViewerOptions().isLooping()) {
			String command = "OZBankBookPrintCommand";
			ObjectArray data = new ObjectArray(String.class);
			data.appendIndex(buffer.toString());
			if (app.mode != 2) {
				((OZReportApplet) applet).FireOZCommand(command, data);
			} else {
				ReportMessages.sendBankbookPrint(data);
			}
		}
		if (options.getViewerOptions().isExpanded()) {
			JsonObject params = new JsonObject();
			params.put("reportname", getActiveReport().getParams().getSource().getName());
			params.put("pagecount", Integer.valueOf(report.getLayoutEngine().getTotalPages()));
			fireUserAction("BankbookPrint", params.finish());
		}
	}

	/**
	 * Every command-sender alias gets the new sender.
	 */
	public void setApplet(JApplet applet) {
		this.applet = applet;
		commandClient = new OZCommandSender(applet);
		commandHandler = commands = commandTarget = commandBus = commandDispatcher = messenger = host = commandClient;
	}
	public void setAppContext(AppletWindowOpener opener) {
		appContext = opener;
	}

	public AppletWindowOpener getReportOwner() {
		return appContext;
	}
	public void runCommand(final String method) {
		executeCommand(method, 0);
	}

	/**
	 * "endedit" in exact case returns at once; all other commands match in lower case. open, help
	 * and about run even without a report and then fall through. With no active report only
	 * save_memorystream acts, posting an empty "{}" callback outside mode 2. allowEdit is true
	 * while a command runs and false afterwards. applyCommand supplies the redrawMode bits: 1
	 * comment mode, 2 comment bar, 4 canvas.
	 */
	public void executeCommand(String cmd, int redrawMode) {
		if (OZ.compare(cmd, "endedit") == 0) return;

		String cmdLower = cmd.toLowerCase();
		allowEdit = true;

		if (OZ.compare(cmdLower, "open") == 0) {
			actions.openDocument();
		} else if (OZ.compare(cmdLower, "help") == 0) {
			actions.openHelp();
		} else if (OZ.compare(cmdLower, "about") == 0) {
			actions.showAboutDialog();
		}

		ReportViewer page = getActiveReport();
		if (page == null) {
			allowEdit = false;
			if (OZ.compare(cmdLower, "save_memorystream") == 0 && app.mode != 2) {
				String funcName = "OZExportMemoryStreamCallBack";
				ObjectArray param = new ObjectArray(String.class);
				param.appendIndex("{}");
				postCommand(1127, (Object) funcName, (Object) param);
			}
			return;
		}

		// Commands starting with "save" pick a format; an unknown save name does nothing.
		if (cmdLower.length() >= 4 && OZ.compare(cmdLower.substring(0, 4), "save") == 0) {
			if (OZ.compare(cmdLower, "save") == 0) {
				actions.runReportIfAllowed();
			} else if (OZ.compare(cmdLower, "save_memorystream") == 0) {
				// A memory-stream save records the report index once, opens the export store if
				// needed and runs the save inside a batch. When the count drops back to zero,
				// endBatch sends the stored files.
				if (memoryExport == null) {
					memoryExport = new MemoryExport();
					memoryExport.reportIndex = page.getCurrentPage();
				}

				if (getBindings() == null) createBindings();

				try {
					incrementBatch();
					actions.runReportIfAllowed();
				} finally {
					endBatch();
				}
			} else if (OZ.compare(cmdLower, "savedm") == 0) {
				actions.saveReport();
			} else if (OZ.compare(cmdLower, "saveozd") == 0) {
				actions.saveOzd();
			} else if (OZ.compare(cmdLower, "savepdf") == 0) {
				actions.savePdf();
			} else if (OZ.compare(cmdLower, "savexls") == 0) {
				actions.saveXls();
			} else if (OZ.compare(cmdLower, "savexlsx") == 0) {
				actions.saveXlsx();
			} else if (OZ.compare(cmdLower, "savedoc") == 0) {
				actions.saveDoc();
			} else if (OZ.compare(cmdLower, "saveppt") == 0) {
				actions.savePpt();
			} else if (OZ.compare(cmdLower, "savehtml") == 0) {
				actions.saveHtml();
			} else if (OZ.compare(cmdLower, "savetxt") == 0) {
				actions.saveTxt();
			} else if (OZ.compare(cmdLower, "savecsv") == 0) {
				actions.saveCsv();
			} else if (OZ.compare(cmdLower, "savetiff") == 0) {
				actions.saveTiff();
			} else if (OZ.compare(cmdLower, "savesvg") == 0) {
				actions.saveSvg();
			} else if (OZ.compare(cmdLower, "savejpg") == 0) {
				actions.saveJpg();
			} else if (OZ.compare(cmdLower, "savepng") == 0) {
				actions.savePng();
			} else if (OZ.compare(cmdLower, "savegif") == 0) {
				actions.saveGif();
			} else if (OZ.compare(cmdLower, "savehwp") == 0) {
				actions.saveHwp();
			} else if (OZ.compare(cmdLower, "savehan97") == 0) {
				actions.saveHan97();
			} else if (OZ.compare(cmdLower, "savemht") == 0) {
				actions.saveMht();
			}

		} else if (OZ.compare(cmdLower, "print") == 0) {
			actions.printReport();

		} else if (OZ.compare(cmdLower, "navigator") == 0) {
			actions.toggleSidePanel();

		} else if (OZ.compare(cmdLower, "vhome") == 0) {
			actions.scrollDown();

		} else if (OZ.compare(cmdLower, "vprev") == 0) {
			actions.lastPage();

		} else if (OZ.compare(cmdLower, "vnext") == 0) {
			actions.nextPage();

		} else if (OZ.compare(cmdLower, "vend") == 0) {
			actions.scrollRight();

		} else if (OZ.compare(cmdLower, "hhome") == 0) {
			actions.scrollUp();

		} else if (OZ.compare(cmdLower, "hprev") == 0) {
			actions.firstPage();

		} else if (OZ.compare(cmdLower, "hnext") == 0) {
			actions.previousPage();

		} else if (OZ.compare(cmdLower, "hend") == 0) {
			actions.scrollLeft();

		} else if (OZ.compare(cmdLower, "zoomout") == 0) {
			actions.fitPageIfAllowed();

		} else if (OZ.compare(cmdLower, "zoomin") == 0) {
			actions.resetZoomIfAllowed();

		} else if (OZ.compare(cmdLower, "resetzoom") == 0) {
			actions.fitWidthIfAllowed();

		} else if (OZ.compare(cmdLower, "refresh") == 0) {
			actions.refreshView();

		} else if (OZ.compare(cmdLower, "inputparam") == 0) {
			actions.toggleSearchPanel();

		} else if (OZ.compare(cmdLower, "close") == 0) {
			actions.reopenReport();

		} else if (OZ.compare(cmdLower, "closeall") == 0) {
			actions.closeAllReports();

		} else if (OZ.compare(cmdLower, "showtree") == 0) {
			actions.toggleLeftPane();

		} else if (OZ.compare(cmdLower, "showthumbnail") == 0) {
			actions.toggleRightPane();

		} else if (OZ.compare(cmdLower, "attachmemo") == 0) {
			actions.toggleHighlight();

		} else if (OZ.compare(cmdLower, "attachline") == 0) {
			actions.toggleStamp();

		} else if (OZ.compare(cmdLower, "attacharrow") == 0) {
			actions.toggleNote();

		} else if (OZ.compare(cmdLower, "attachrectangle") == 0) {
			actions.toggleShape();

		} else if (OZ.compare(cmdLower, "attachcircle") == 0) {
			actions.toggleLine();

		} else if (OZ.compare(cmdLower, "find") == 0) {
			actions.showFindDialog();

		} else if (OZ.compare(cmdLower, "mail") == 0) {
			actions.reloadReport();

		} else if (OZ.compare(cmdLower, "next") == 0) {
			actions.rotateLeft();

		} else if (OZ.compare(cmdLower, "end") == 0) {
			actions.switchDocument(false);

		} else if (OZ.compare(cmdLower, "end_all") == 0) {
			actions.switchDocument(true);

		} else if (OZ.compare(cmdLower, "prev") == 0) {
			actions.flipHorizontal();

		} else if (OZ.compare(cmdLower, "home") == 0) {
			actions.switchDocumentAndShow(false);

		} else if (OZ.compare(cmdLower, "home_all") == 0) {
			actions.switchDocumentAndShow(true);

		} else if (cmdLower.length() > 9 && OZ.compareFirst(cmdLower, "movepage=", 9) == 0) {
			// The text after '=' is passed on unparsed.
			int idx = cmdLower.indexOf('=');
			String sNum = cmdLower.substring(idx + 1);
			actions.gotoPage(sNum);

		} else if (OZ.compare(cmdLower, "parameter") == 0) {
			actions.applyFormValues();

		} else if (OZ.compare(cmdLower, "inversepaper") == 0) {
			actions.invertOrientation();

		} else if (OZ.compare(cmdLower, "close_except_first_report") == 0) {
			actions.selectFirstPage();

		} else if (OZ.compare(cmdLower, "bankbookprint") == 0) {
			actions.toggleToolbar();

		} else if (OZ.compare(cmdLower, "pagesetup") == 0) {
			actions.showPageSetup();

		} else if (OZ.compare(cmdLower, "viewnormal") == 0) {
			actions.viewNormal(false);

		} else if (OZ.compare(cmdLower, "viewnormal_all") == 0) {
			actions.viewNormal(true);

		} else if (OZ.compare(cmdLower, "viewfittoframe") == 0) {
			actions.viewFitToFrame(false);

		} else if (OZ.compare(cmdLower, "viewfittoframe_all") == 0) {
			actions.viewFitToFrame(true);

		} else if (OZ.compare(cmdLower, "viewfittowidth") == 0) {
			actions.viewFitToWidth(false);

		} else if (OZ.compare(cmdLower, "viewfittowidth_all") == 0) {
			actions.viewFitToWidth(true);

		} else if (OZ.compare(cmdLower, "viewfittocontents") == 0) {
			actions.viewFitToContents(false);

		} else if (OZ.compare(cmdLower, "viewfittocontents_all") == 0) {
			actions.viewFitToContents(true);

		} else if (OZ.compare(cmdLower, "viewprintsize") == 0) {
			actions.viewPrintSize(false);

		} else if (OZ.compare(cmdLower, "viewprintsize_all") == 0) {
			actions.viewPrintSize(true);

		} else if (OZ.compare(cmdLower, "handtool") == 0) {
			actions.useHandTool();

		} else if (OZ.compare(cmdLower, "edittool") == 0) {
			actions.useEditTool();

		} else if (OZ.compare(cmdLower, "textselecttool") == 0) {
			actions.useTextSelectTool();

		} else if (OZ.compare(cmdLower, "singlepage") == 0) {
			actions.setSinglePageMode(false);

		} else if (OZ.compare(cmdLower, "singlepage_all") == 0) {
			actions.setSinglePageMode(true);

		} else if (OZ.compare(cmdLower, "singlepagecontinuous") == 0) {
			actions.setDoublePageMode(false);

		} else if (OZ.compare(cmdLower, "singlepagecontinuous_all") == 0) {
			actions.setDoublePageMode(true);

		} else if (OZ.compare(cmdLower, "continuous") == 0) {
			actions.setContinuousMode(false);

		} else if (OZ.compare(cmdLower, "continuous_all") == 0) {
			actions.setContinuousMode(true);

		} else if (OZ.compare(cmdLower, "viewfittowidth_singlepagecontinuous") == 0) {
			actions.viewFitToWidthSinglePageContinuous();

		} else if (OZ.compare(cmdLower, "viewfittoframe_singlepage") == 0) {
			actions.viewFitToFrameSinglePage();

		} else if (OZ.compare(cmdLower, "home_report") == 0) {
			navigateReport("home_report");

		} else if (OZ.compare(cmdLower, "prev_report") == 0) {
			navigateReport("prev_report");

		} else if (OZ.compare(cmdLower, "next_report") == 0) {
			navigateReport("next_report");

		} else if (OZ.compare(cmdLower, "end_report") == 0) {
			navigateReport("end_report");

		} else if (cmdLower.length() > 11 && OZ.compare(cmdLower.substring(0, 11), "movereport=") == 0) {
			// The id after '=' is a display mode, and parse failures are ignored. After a switch
			// the thumbnail view scrolls to the report's list position. A MoveReport event follows
			// only when the switch succeeded.
			int idx = cmdLower.indexOf('=');
			if (idx > 0) {
				try {
					int pageNo = NumericUtils.parseChecked(cmdLower.substring(idx + 1, cmdLower.length()));
					boolean switched = switchToPage(pageNo, false);
					if (getRenderer().canvas.isVisible()) {
						int n = getReportPosition(false);
						getRenderer().repaintAll(true);
						getRenderer().updateLayout();
						getRenderer().scrollToPage(n);
					}

					if (hasReportAccess() && switched) {
						JsonObject obj = new JsonObject();
						obj.put("reportname", getActiveReport().getParams().getReportInfo().getReportName());
						obj.put("index", getActiveReport().getDisplayMode());
						fireUserAction("MoveReport", obj.finish());
					}
				} catch (ReportableException dummy) {
				}
			}

		} else if (cmdLower.length() > 11 && OZ.compare(cmdLower.substring(0, 11), "showreport=") == 0) {
			// Sets the report's hidden mark outside combined mode. The combined canvas repaints
			// when its page manager's state is not 1. Parse failures are ignored.
			int idx = cmdLower.indexOf('=');
			if (idx > 0) {
				try {
					int pageNo = NumericUtils.parseChecked(cmdLower.substring(idx + 1, cmdLower.length()));
					if (!getOptions().getCombineOptions().isCombined()) {
						ViewerCanvas panel = findPageById(pageNo);
						if (panel != null) {
							panel.getModel().setHidden(false);
							if (getOptions().getCombineOptions().isCombined()) {
								((BandContainer) layout).setChildVisible(false, pageNo);

								for (int i = 0; i < pageList.getCount(); i++) {
									ReportViewer pv = pageList.get(i).getModel();
									if (!pv.isBusy()) {
										pv.getLayoutEngine().setPrepared(false);
									}
								}
							}

							if (getOptions().getCombineOptions().isCombined()) {
								showMessage(29, getReportPosition(false) + 1 + "/" + getReportPosition(true));
							}
						}
					}

					if (getCombinedCanvas() != null && getCombinedCanvas().getModel().getLayoutEngine().getState() != 1) {
						getCombinedCanvas().scheduleRepaint();
					}
				} catch (ReportableException dummy) {
				}
			}

		} else if (cmdLower.length() > 11 && OZ.compare(cmdLower.substring(0, 11), "hidereport=") == 0) {
			int idx = cmdLower.indexOf('=');
			if (idx > 0) {
				try {
					int pageNo = NumericUtils.parseChecked(cmdLower.substring(idx + 1, cmdLower.length()));
					if (!getOptions().getCombineOptions().isCombined()) {
						ViewerCanvas panel = findPageById(pageNo);
						if (panel != null) {
							panel.getModel().setHidden(true);
							if (getOptions().getCombineOptions().isCombined()) {
								((BandContainer) layout).setChildVisible(true, pageNo);

								for (int i = 0; i < pageList.getCount(); i++) {
									ReportViewer pv = pageList.get(i).getModel();
									if (!pv.isBusy()) {
										pv.getLayoutEngine().setPrepared(false);
									}
								}
							}

							if (getOptions().getCombineOptions().isCombined()) {
								showMessage(29, getReportPosition(false) + 1 + "/" + getReportPosition(true));
							}
						}
					}

					if (getCombinedCanvas() != null && getCombinedCanvas().getModel().getLayoutEngine().getState() != 1) {
						getCombinedCanvas().scheduleRepaint();
					}
				} catch (ReportableException dummy) {
				}
			}

		} else if (cmdLower.length() > 12 && OZ.compare(cmdLower.substring(0, 12), "closereport=") == 0) {
			// Acts only for 0 ≤ id < report count. The matching report goes to closeReport, which
			// also needs busy4.
			try {
				int idx = cmdLower.indexOf('=');
				if (idx > 0) {
					int pageNo = NumericUtils.parseChecked(cmdLower.substring(idx + 1, cmdLower.length()));
					int pcount = getPageCount();
					boolean valid = false;
					if (pcount > pageNo && pageNo > -1) valid = true;

					if (valid && pageList != null) {
						for (int i = 0; i < pageList.getCount(); i++) {
							ReportViewer pv = pageList.get(i).getModel();
							if (pv.getDisplayMode() == pageNo) {
								ReportViewer param = pv;
								closeReport(param);
								break;
							}
						}
					}
				}
			} catch (ReportableException dummy) {
				// fall through
			}

		} else if (cmdLower.length() > 5 && OZ.compare(cmdLower.substring(0, 5), "zoom=") == 0) {
			// Zoom values are parsed as numbers and truncated to int; the _all forms apply to
			// every report.
			int idx = cmdLower.indexOf('=');
			actions.setZoomLevel((int) OZ.toNumber(cmdLower.substring(idx + 1, cmdLower.length())), false);

		} else if (cmdLower.length() > 9 && OZ.compare(cmdLower.substring(0, 9), "zoom_all=") == 0) {
			int idx = cmdLower.indexOf('=');
			actions.setZoomLevel((int) OZ.toNumber(cmdLower.substring(idx + 1, cmdLower.length())), true);

		} else if (cmdLower.length() > 8 && OZ.compare(cmdLower.substring(0, 8), "minzoom=") == 0) {
			int idx = cmdLower.indexOf('=');
			actions.setZoomFactor((int) OZ.toNumber(cmdLower.substring(idx + 1, cmdLower.length())), false);

		} else if (cmdLower.length() > 12 && OZ.compare(cmdLower.substring(0, 12), "minzoom_all=") == 0) {
			int idx = cmdLower.indexOf('=');
			actions.setZoomFactor((int) OZ.toNumber(cmdLower.substring(idx + 1, cmdLower.length())), true);

		} else if (cmdLower.length() > 8 && OZ.compare(cmdLower.substring(0, 8), "maxzoom=") == 0) {
			int idx = cmdLower.indexOf('=');
			actions.setDpi((int) OZ.toNumber(cmdLower.substring(idx + 1, cmdLower.length())), false);

		} else if (cmdLower.length() > 12 && OZ.compare(cmdLower.substring(0, 12), "maxzoom_all=") == 0) {
			int idx = cmdLower.indexOf('=');
			actions.setDpi((int) OZ.toNumber(cmdLower.substring(idx + 1, cmdLower.length())), true);

		} else if (OZ.compare(cmdLower, "showhorizontalscroll_all") == 0) {
			for (int i = 0; i < pageList.getCount(); i++) {
				ReportViewer pv = pageList.get(i).getModel();
				pv.getParams().getViewerOptions().setHorizontalScrollHidden(false);
				pv.getCanvas().scheduleRepaint();
			}

		} else if (OZ.compare(cmdLower, "hidehorizontalscroll_all") == 0) {
			for (int i = 0; i < pageList.getCount(); i++) {
				ReportViewer pv = pageList.get(i).getModel();
				pv.getParams().getViewerOptions().setHorizontalScrollHidden(true);
				pv.getCanvas().scheduleRepaint();
			}

		} else if (OZ.compare(cmdLower, "enable_zoombymouse_all") == 0) {
			for (int i = 0; i < pageList.getCount(); i++) {
				ReportViewer pv = pageList.get(i).getModel();
				pv.getParams().getViewerOptions().setZoomByMouse(true);
				pv.getCanvas().scheduleRepaint();
			}

		} else if (OZ.compare(cmdLower, "disable_zoombymouse_all") == 0) {
			for (int i = 0; i < pageList.getCount(); i++) {
				ReportViewer pv = pageList.get(i).getModel();
				pv.getParams().getViewerOptions().setZoomByMouse(false);
				pv.getCanvas().scheduleRepaint();
			}

		} else if (OZ.compare(cmdLower, "enable_zoombydoubletap_all") == 0) {
			for (int i = 0; i < pageList.getCount(); i++) {
				ReportViewer pv = pageList.get(i).getModel();
				pv.getParams().getViewerOptions().setZoomByDoubleTap(true);
				pv.getCanvas().scheduleRepaint();
			}

		} else if (OZ.compare(cmdLower, "disable_zoombydoubletap_all") == 0) {
			for (int i = 0; i < pageList.getCount(); i++) {
				ReportViewer pv = pageList.get(i).getModel();
				pv.getParams().getViewerOptions().setZoomByDoubleTap(false);
				pv.getCanvas().scheduleRepaint();
			}

		} else if (OZ.compare(cmdLower, "scroll_top") == 0) {
			if (getOptions().getCombineOptions().isCombined() && getCombinedCanvas() != null) {
				getCombinedCanvas().scrollToTop();
			} else {
				page.getCanvas().scrollToTop();
			}

		} else if (OZ.compare(cmdLower, "find_silent") == 0) {
			// Bit 1 searches down and is cleared by direction "up"; bit 2 is locked; bit 4 is
			// auto-run. Example: direction "up" with locked set gives 0x2.
			ActionSettings settings = getActiveReport().getParams().getFindSettings();
			String target = settings.getTarget();
			int flags = 0x1;
			String dir = settings.getDirection();

			if (OZ.compare(dir, "up") == 0) flags &= ~0x1;
			if (settings.isLocked()) flags |= 0x2;
			if (settings.isAutoRun()) flags |= 0x4;
			findText(true, target, flags);

		} else if (isBeFormEnabled()) {
			// The comment and input commands in this branch exist only with the form module.
			if (OZ.compare(cmdLower, "hide_comment_at_inputmode") == 0 || OZ.compare(cmdLower, "hide_comment_at_inputmode_all") == 0) {
				getOptions().getCommentOptions().setHideCommentAtInputMode(true);
				actions.applyCommentMode(false);
				drawing = true;

			} else if (OZ.compare(cmdLower, "show_comment_at_inputmode") == 0 || OZ.compare(cmdLower, "show_comment_at_inputmode_all") == 0) {
				getOptions().getCommentOptions().setHideCommentAtInputMode(false);
				actions.applyCommentMode(false);
				drawing = true;

			} else if (OZ.compare(cmdLower, "mode_input_all") == 0) {
				// With bit 2 set, the comment bar is shown or hidden by the comment options after
				// the mode change.
				enableEditing();
				actions.applyCommentMode(false);
				if ((redrawMode & 2) != 0) {
					if (getOptions().getCommentOptions().isCommentBarVisible())
						startDesigning();
					else
						stopDesigning();
				}

			} else if (OZ.compare(cmdLower, "mode_comment_all") == 0) {
				disableEditing();
				if ((redrawMode & 2) != 0) {
					if (getOptions().getCommentOptions().isCommentBarVisible())
						startDesigning();
					else
						stopDesigning();
				}

			} else if (OZ.compare(cmdLower, "show_commentbar_all") == 0) {
				startDesigning();
				if ((redrawMode & 1) != 0) {
					actions.applyCommentMode(false);
				}

			} else if (OZ.compare(cmdLower, "hide_commentbar_all") == 0) {
				stopDesigning();
				if ((redrawMode & 1) != 0) {
					actions.applyCommentMode(false);
				}

			} else if (OZ.compare(cmdLower, "commentbar_pen_all") == 0) {
				actions.togglePen();
				actions.applyCommentMode(false);

			} else if (OZ.compare(cmdLower, "commentbar_highlightpen_all") == 0) {
				actions.toggleHighlighter();
				actions.applyCommentMode(false);

			} else if (OZ.compare(cmdLower, "commentbar_eraser_all") == 0) {
				actions.toggleMarkup();
				actions.applyCommentMode(false);

			} else if (OZ.compare(cmdLower, "commentbar_clear_all") == 0) {
				actions.clearComments();
				actions.applyCommentMode(false);

			} else if (OZ.compare(cmdLower, "commentbar_update_all") == 0) {
				actions.applyCommentMode(false);

			} else if (OZ.compare(cmdLower, "enable_input_all") == 0) {
				markAllPagesDirty();

			} else if (OZ.compare(cmdLower, "disable_input_all") == 0) {
				clearAllPagesDirty();

			} else if (cmdLower.length() > 16 && OZ.compare(OZ.left(cmdLower, 16), "enable_input_at=") == 0) {
				int idx = cmdLower.indexOf('=');
				markComponentDirty(OZ.toNumber(cmdLower.substring(idx + 1, cmdLower.length())));

			} else if (cmdLower.length() > 17 && OZ.compare(OZ.left(cmdLower, 17), "disable_input_at=") == 0) {
				int idx = cmdLower.indexOf('=');
				clearComponentDirty(OZ.toNumber(cmdLower.substring(idx + 1, cmdLower.length())));

			} else if (cmdLower.length() > 18 && OZ.compare(cmdLower.substring(0, 18), "saveeformdata_all=") == 0) {
				// File layout: int 1002, int report count, then each listed report's data. Write
				// errors are ignored and the stream is closed. The path keeps its original case
				// because it is taken from cmd.
				int idx = cmd.indexOf('=');
				String filePath = cmd.substring(idx + 1, cmd.length());

				if (filePath.length() > 0) {
					CJDataOutputStream os = null;
					try {
						os = new CJDataOutputStream(new BufferedOutputStream(new SafeFileOutputStream(filePath)));
						os.writeInt(1002);
						os.writeInt(pageList.getCount());

						ReportDocument dw = new ReportDocument("", "", true, true, this);

						for (int i = 0; i < pageList.getCount(); i++) {
							ReportViewer pv = pageList.get(i).getModel();
							dw.writeTo(os, pv.getLayoutEngine(), pv.getParams().getReportInfo());
						}
					} catch (Throwable dev) {
					}

					if (os != null) {
						try {
							os.close();
						} catch (Throwable defdev) {
						}
					}
				}

			} else if (cmdLower.length() > 14 && OZ.compare(cmdLower.substring(0, 14), "saveeformdata=") == 0) {
				int idx = cmd.indexOf('=');
				String filePath = cmd.substring(idx + 1, cmd.length());

				if (filePath.length() > 0) {
					CJDataOutputStream os = null;
					try {
						os = new CJDataOutputStream(new BufferedOutputStream(new SafeFileOutputStream(filePath)));
						os.writeInt(1002);
						os.writeInt(1);

						ReportDocument dw = new ReportDocument("", "", true, true, this);
						dw.writeTo(os, page.getLayoutEngine(), page.getParams().getReportInfo());
					} catch (Throwable dev) {
					}

					if (os != null) {
						try {
							os.close();
						} catch (Throwable defdev) {
						}
					}
				}

			} else if (cmdLower.length() > 17 && OZ.compare(cmdLower.substring(0, 17), "saveeformdata_at=") == 0) {
				// "saveeformdata_at=ID=path": the text after the first '=' is split again at its
				// next '='. Example: "saveeformdata_at=2=out.dat" writes the report with id 2 to
				// "out.dat".
				int idx = cmd.indexOf('=');
				String remainder = cmd.substring(idx + 1, cmd.length());
				String filePath = "";
				int pageNo = -1;

				if (remainder.length() > 0) {
					try {
						int j = remainder.indexOf('=');
						if (j > 0) {
							pageNo = NumericUtils.parseChecked(remainder.substring(0, j));
							filePath = remainder.substring(j + 1, remainder.length());
						}
					} catch (ReportableException dummy) {
					}
				}

				if (filePath.length() > 0 && pageNo > -1) {
					ViewerCanvas panel = findPageById(pageNo);
					if (panel != null) {
						ReportViewer pv = panel.getModel();
						CJDataOutputStream os = null;
						try {
							os = new CJDataOutputStream(new BufferedOutputStream(new SafeFileOutputStream(filePath)));
							os.writeInt(1002);
							os.writeInt(1);

							ReportDocument dw = new ReportDocument("", "", true, true, this);
							dw.writeTo(os, pv.getLayoutEngine(), pv.getParams().getReportInfo());
						} catch (Exception defdev) {
						}

						if (os != null) {
							try {
								os.close();
							} catch (Exception defdev) {
							}
						}
					}
				}
			}
		}

		// drawing stays set once a comment-display command has run, so later calls also apply
		// their redraw bits.
		if (drawing) {
			if ((redrawMode & 1) != 0) {
				actions.applyCommentMode(false);
				if (getCombinedCanvas() != null) getCombinedCanvas().onInit();
			}

			if ((redrawMode & 2) != 0) {
				if (getOptions().getCommentOptions().isCommentBarVisible()) {
					startDesigning();
				} else {
					stopDesigning();
				}
			}

			if ((redrawMode & 4) != 0 && getCombinedCanvas() != null) {
				getCombinedCanvas().onInit();
			}
		}

		allowEdit = false;
	}
    public RealtimeDialog controller;

    /**
     * Parses the settings text with parameters as the separator and loads it over the active
     * report's options, keeping the display lines. The command then runs through executeCommand
     * with the change flags. Always returns 0; without an active report the flags are 0.
     */
    public int applyCommand(String command, String settings, String parameters) {
        ConfigLoader configLoader = new ConfigLoader();
        CompositeParamSource paramSource = new CompositeParamSource(app.getNote(), settings, app.getOwner());
        paramSource.loadWithSeparator(null, settings, parameters);
        ReportViewer activeReport = getActiveReport();
        int flags = 0;
        if (activeReport != null) {
            LineList items = new LineList();
            activeReport.getOptions().getDisplay().getLines().copyTo(items);
            boolean commentCommand = false;
            if (OZ.compareText(command, "commentbar_pen_all") == 0 || OZ.compareText(command, "commentbar_highlightpen_all") == 0 || OZ.compareText(command, "commentbar_eraser_all") == 0 || OZ.compareText(command, "commentbar_clear_all") == 0 || OZ.compareText(command, "commentbar_update_all") == 0 || OZ.compareText(command, "mode_comment_all") == 0 || OZ.compareText(command, "mode_input_all") == 0 || OZ.compareText(command, "show_commentbar_all") == 0 || OZ.compareText(command, "hide_commentbar_all") == 0 || OZ.compareText(command, "hide_comment_at_inputmode") == 0 || OZ.compareText(command, "show_comment_at_inputmode") == 0 || OZ.compareText(command, "hide_comment_at_inputmode_all") == 0 || OZ.compareText(command, "show_comment_at_inputmode_all") == 0) {
                // For comment-related commands, the global comment settings take the active
                // report's current values first. They are copied back into the new config below so
                // the reload does not reset them.
                getGlobalOptions().getCommentSettings().copyFrom(getActiveReport().getOptions().getCommentSettings());
                commentCommand = true;
            }
            if (OZ.compareText(command, "save_memorystream") == 0) {
                if (memoryExport == null) {
                    memoryExport = new MemoryExport();
                }
            }
            // These are snapshots of the global comment state taken before the reload. They are
            // compared below to build the change flags. For example, if comment mode and bar
            // visibility both change but hidden-at-input does not, flags becomes 1|2 = 3.
            boolean wasCommentMode = getGlobalOptions().getCommentSettings().isCommentMode();
            boolean wasBarVisible = getGlobalOptions().getCommentSettings().isCommentBarVisible();
            boolean wasHiddenAtInput = getGlobalOptions().getCommentSettings().isCommentHiddenAtInput();
            oz.viewer.settings.ViewerContext newConfig = new oz.viewer.settings.ViewerContext();
            configLoader.loadReport(paramSource, getActiveReport().getOptions()).applyTo(newConfig);
            // The report and its parameters are recorded only while the export is in state 0. This
            // happens before setOptions swaps the report's options.
            if (memoryExport != null) {
                if (memoryExport.state == 0) {
                    memoryExport.reportIndex = activeReport.getCurrentPage();
                    memoryExport.backupParams = activeReport.getParams();
                }
            }
            // The options are replaced wholesale by newConfig, so the display lines copied above
            // are put back right after. Without this, reloading would drop the report's current
            // line list.
            activeReport.setOptions(newConfig);
            activeReport.getOptions().getDisplay().setLines(items);
            activeReport.getPages().reportInfo = newConfig.getReportInfo();
            DataLoader dataLoader = activeReport.getDataLoader();
            if (dataLoader != null) {
                dataLoader.applyOptions(newConfig);
            }
            if (commentCommand) {
                newConfig.getCommentSettings().copyFrom(getGlobalOptions().getCommentSettings());
                if (wasCommentMode != getGlobalOptions().getCommentSettings().isCommentMode()) {
                    flags |= 1;
                }
                if (wasBarVisible != getGlobalOptions().getCommentSettings().isCommentBarVisible()) {
                    flags |= 2;
                }
                if (wasHiddenAtInput != getGlobalOptions().getCommentSettings().isCommentHiddenAtInput()) {
                    flags |= 4;
                }
                actions.refreshToolbar(getActiveReport());
            }
        }
        executeCommand(command, flags);
        return 0;
    }

    /**
     * Targets are display modes, and busy reports are skipped in the direction of travel. Example:
     * next from index 2 with report 3 busy tries 4. A target that does not exist makes
     * switchToPage return false. The thumbnail view then scrolls to the current page and a
     * MoveReport event follows.
     */
    private void navigateReport(String action) {
        int target = 0;
        if (action.equals("home_report")) {
            target = 0;
            ViewerCanvas pageCanvas = findPageById(target);
            while (pageCanvas != null && pageCanvas.getModel().isBusy()) {
                target++;
                pageCanvas = findPageById(target);
            }
        } else if (action.equals("prev_report")) {
            target = getActiveReport().getIndex() - 1;
            ViewerCanvas pageCanvas = findPageById(target);
            while (pageCanvas != null && pageCanvas.getModel().isBusy()) {
                target--;
                pageCanvas = findPageById(target);
            }
        } else if (action.equals("next_report")) {
            target = getActiveReport().getIndex() + 1;
            ViewerCanvas pageCanvas = findPageById(target);
            while (pageCanvas != null && pageCanvas.getModel().isBusy()) {
                target++;
                pageCanvas = findPageById(target);
            }
        } else if (action.equals("end_report")) {
            target = getPageCount() - 1;
            ViewerCanvas pageCanvas = findPageById(target);
            while (pageCanvas != null && pageCanvas.getModel().isBusy()) {
                target--;
                pageCanvas = findPageById(target);
            }
        }
        switchToPage(target, false);
        int bottomPage;
        if (getRenderer().canvas.isVisible()) {
            bottomPage = getPageNumber(false);
            getRenderer().repaintAll(true);
            getRenderer().updateLayout();
            getRenderer().scrollToPage(bottomPage);
        }
        if (hasReportAccess()) {
            JsonObject json = new JsonObject();
            json.put("reportname", getActiveReport().getOptions().getReportInfo().getReportName());
            json.put("index", getActiveReport().getIndex());
            fireUserAction("MoveReport", json.finish());
        }
    }

    /**
     * Message 2132: arg1 is matched against each report's getId, and arg2 holds five texts as for
     * 10027. An unknown id does nothing. Always returns 0.
     */
    private int dispatchRefresh(Object actionData, Object payloadData) throws IOException {
        int settingsHash = (Integer) actionData;
        String[] payload = (String[]) payloadData;
        String refreshType = payload[0];
        String componentType = payload[1];
        String componentName = payload[2];
        boolean redraw = 0 == OZ.compareText(payload[3], "true");
        boolean reflow = 0 == OZ.compareText(payload[4], "true");
        ReportViewer targetReport = null;
        for (int i = 0; i < pageList.getCount(); i++) {
            ReportViewer tabExport = pageList.get(i).getModel();
            if (tabExport.getId() == settingsHash) {
                targetReport = tabExport;
                break;
            }
        }
        if (targetReport == null) {
            return 0;
        }
        refreshByType(targetReport.getIndex(), refreshType, componentType, componentName, redraw, reflow);
        return 0;
    }

    /**
     * The refresh type text picks the mode: label 3, report 2, data 1; any other text does
     * nothing. A data refresh is skipped for a report with a fixed data file. The parsed
     * parameters are flattened into "dataset,name" keys before performRefresh.
     */
    public void refreshByType(int reportIndex, String refreshType, String componentType, String payload, boolean redraw, boolean reflow) throws IOException {
        int loadMode;
        if (OZ.compareText(refreshType, "label") == 0) {
            loadMode = 3;
        } else if (OZ.compareText(refreshType, "report") == 0) {
            loadMode = 2;
        } else if (OZ.compareText(refreshType, "data") == 0) {
            loadMode = 1;
        } else {
            return;
        }
        ViewerCanvas pageCanvas = findPageById(reportIndex);
        if (pageCanvas == null) {
            return;
        }
        ReportViewer model = pageCanvas.getModel();
        if (loadMode == 1 && !OZ.isEmpty(model.getOptions().getReportInfo().getDataFile()) && model.getOptions().getReportInfo().isDataFixed()) {
            return;
        }
        ChainedHashMap formParamMap = new ChainedHashMap();
        ConfigLoader configLoader = new ConfigLoader();
        MapParamSource paramSource = new MapParamSource(null, app.getNote());
        paramSource.loadLines(componentType, payload);
        oz.viewer.settings.ViewerContext parsedParams = configLoader.load(paramSource);
        ObjectArray dataItems = model.getDataModule().getDataSets();
        ParamSet reportParams = model.getDataModule().getParams();
        if (parsedParams.getReportInfo().isMergeParams()) {
            parsedParams.getReportInfo().mergeParams(reportParams);
        }
        parsedParams.getReportInfo().setDefaultParams(new ParamSet(reportParams));
        // Each form parameter is stored once under "OZFormParam" and once per data set. Example:
        // dept=10 with data sets A and B gives "OZFormParam,dept", "A,dept" and "B,dept", all with
        // "10".
        ParamSet formParamSet = parsedParams.getReportInfo().getFormParams();
        if (formParamSet != null) {
            int j = formParamSet.count();
            for (int k = 0; k < j; k++) {
                formParamMap.put(String.format("OZFormParam,%s", formParamSet.getEntry(k).name), formParamSet.getEntry(k).value);
                for (int m = 0; m < dataItems.size(); m++) {
                    DataSourceInfo sourceInfo = (DataSourceInfo) dataItems.get(m);
                    formParamMap.put(String.format("%s,%s", sourceInfo.getName(), formParamSet.getEntry(k).name), formParamSet.getEntry(k).value);
                }
            }
        }
        ChainedHashMap requestMap = parsedParams.getRequests().getRequestMap();
        // Request parameters are stored under their request's key, after the matching data set's
        // field names are merged into the request.
        for (String dsName : (Set<String>) requestMap.keySet()) {
            RequestSettings requestSettings = (RequestSettings) requestMap.get(dsName);
            for (int i = 0; i < dataItems.size(); i++) {
                String currentDsName = ((DataSourceInfo) dataItems.get(i)).getName();
                if (!requestSettings.getDataSetName().equalsIgnoreCase(currentDsName)) {
                    continue;
                }
                BaseDataSource dataSource = model.getDataModule().findDataSource(currentDsName, "OZParam");
                if (dataSource != null) {
                    ChainedHashMap keySet = new ChainedHashMap();
                    for (int m = 0; m < dataSource.getCount(); m++) {
                        keySet.put(dataSource.getFieldName(m), "");
                    }
                    ParamSet headerKeys = new ParamSet(keySet);
                    if (parsedParams.getReportInfo().isMergeParams()) {
                        requestSettings.mergeParams(headerKeys);
                    }
                    requestSettings.fillArgs(headerKeys);
                }
                break;
            }
            ParamSet requestParams = requestSettings.getParams();
            if (requestParams != null) {
                int j = requestParams.count();
                for (int k = 0; k < j; k++) {
                    formParamMap.put(String.format("%s,%s", dsName, requestParams.getEntry(k).name), requestParams.getEntry(k).value);
                }
            }
        }
        performRefresh(loadMode, model, formParamMap, redraw, reflow);
    }

    /**
     * Data and rebind refreshes (codes 1 and 2) first give the report a new id and fill missing
     * keys from values a label refresh kept. Each "dataset,name" key goes into that data set's
     * request or form parameters, and "OZFormParam" keys into the report's form parameters. A
     * label refresh (3) applies the values directly, keeps them and updates the toolbar fields. An
     * event may then fire, and the report reloads with its scroll position restored when redraw is
     * set.
     */
    public void performRefresh(int refreshCode, ReportViewer sourcePage,
            ChainedHashMap formParamMap, boolean redraw, boolean reflow) throws IOException {
        if (3 != refreshCode) {
            assignUniqueId(sourcePage.getIndex());
            ObjectArray dataItems = sourcePage.getDataModule().getDataSets();
            // Values already in formParamMap win over the kept ones.
            for (String key : (Set<String>) sourcePage.settings.keySet()) {
                String value = (String) sourcePage.settings.get(key);
                if (!formParamMap.containsKey(key)) {
                    formParamMap.put(key, value);
                }
            }
            for (int i = 0; i < dataItems.size(); i++) {
                DataSourceInfo sourceInfo = (DataSourceInfo) dataItems.get(i);
                RequestSettings requestSettings = sourcePage.getOptions().getRequests().findRequest(sourceInfo.getName());
                ParamSet requestParams;
                if (requestSettings != null) {
                    requestParams = requestSettings.getParams();
                } else {
                    requestParams = sourcePage.getOptions().getReportInfo().getFormParams();
                }
                if (requestParams != null) {
                    for (String fieldName : (Set<String>) formParamMap.keySet()) {
                        String fieldValue = (String) formParamMap.get(fieldName);
                        String fieldKey = String.format("%s", fieldName);
                        ResultHolder outParam = new ResultHolder("");
                        // Keys split at the comma: part 0 is the data set name (or OZFormParam),
                        // part 1 the parameter name.
                        String[] parts = fieldKey.split(",");
                        if (OZ.compareText(parts[0], sourceInfo.getName()) == 0) {
                            if (requestParams.find(parts[1], outParam)) {
                                requestParams.update(parts[1], fieldValue);
                            } else {
                                requestParams.add(parts[1], fieldValue);
                            }
                        }
                    }
                } else {
                    ParamSet formParam = new ParamSet();
                    for (String fieldName : (Set<String>) formParamMap.keySet()) {
                        String fieldValue = (String) formParamMap.get(fieldName);
                        String fieldKey = String.format("%s", fieldName);
                        String[] parts = fieldKey.split(",");
                        if (OZ.compareText(parts[0], sourceInfo.getName()) == 0) {
                            formParam.add(parts[1], fieldValue);
                        }
                    }
                    if (requestSettings != null) {
                        requestSettings.setParams(formParam);
                    } else {
                        sourcePage.getOptions().getReportInfo().setFormParams(formParam);
                    }
                }
            }
            ParamSet hostParams = sourcePage.getOptions().getReportInfo().getFormParams();
            if (hostParams != null) {
                for (String fieldName : (Set<String>) formParamMap.keySet()) {
                    String fieldValue = (String) formParamMap.get(fieldName);
                    String fieldKey = String.format("%s", fieldName);
                    String[] parts = fieldKey.split(",");
                    if (OZ.compareText(parts[0], "OZFormParam") == 0) {
                        if (!hostParams.update(parts[1], fieldValue)) {
                            hostParams.add(parts[1], fieldValue);
                        }
                    }
                }
            } else {
                ParamSet formParam = new ParamSet();
                for (String fieldName : (Set<String>) formParamMap.keySet()) {
                    String fieldValue = (String) formParamMap.get(fieldName);
                    String fieldKey = String.format("%s", fieldName);
                    String[] parts = fieldKey.split(",");
                    if (OZ.compareText(parts[0], "OZFormParam") == 0) {
                        formParam.add(parts[1], fieldValue);
                    }
                }
                sourcePage.getOptions().getReportInfo().setFormParams(formParam);
            }
            sourcePage.settings.clear();
        } else {
            sourcePage.getDataModule().applyValues(formParamMap);
            for (String fieldName : (Set<String>) formParamMap.keySet()) {
                String fieldValue = (String) formParamMap.get(fieldName);
                // In label mode the values are kept in settings, so the next data or report
                // refresh picks them up.
                sourcePage.settings.put(fieldName, fieldValue);
            }
            for (int i = 0; i < exporter.fieldPanel.panels.size(); i++) {
                PageComponent field = (PageComponent) exporter.fieldPanel.panels.get(i);
                String fieldKey = String.format("%s,%s", field.getDataSetName(), field.getFieldName());
                if (formParamMap.containsKey(fieldKey)) {
                    field.setText((String) formParamMap.get(fieldKey));
                }
            }
            pending = false;
        }
        if (options.getEventSettings().isNotifyEnabled()) {
            JsonObject json = new JsonObject();
            json.put("reportname", getActiveReport().getOptions().getReportInfo().getReportName());
            switch (refreshCode) {
                case 1: {
                    json.put("Action", "Action_Refresh");
                    break;
                }
                case 2: {
                    json.put("Action", "Action_ReBinding");
                    break;
                }
                case 3: {
                    json.put("Action", "Action_SetText");
                    break;
                }
            }
            // Each put replaces the same three keys, so the event carries the last entry iterated.
            for (String fieldName : (Set<String>) formParamMap.keySet()) {
                String fieldValue = (String) formParamMap.get(fieldName);
                String fieldKey = String.format("%s", fieldName);
                String[] parts = fieldKey.split(",");
                if (parts != null && parts.length > 1) {
                    json.put("odiname", parts[0]);
                    json.put("fieldname", parts[1]);
                    json.put("value", fieldValue);
                }
            }
            fireUserAction("SearchParameter", json.finish());
        }
        int scrollLeft = sourcePage.getPages().getScrollX();
        int scrollTop = sourcePage.getPages().getScrollY();
        switch (refreshCode) {
            case 1: {
                if (redraw) {
                    sourcePage.getViewport().reset();
                }
                // A failed reload force-closes the report. The second loadReport flag is true for
                // a data refresh and false for a rebind.
                if (!sourcePage.loadReport(false, true, formParamMap, false, reflow)) {
                    openPage(sourcePage, true);
                    return;
                }
                if (redraw) {
                    sourcePage.getPageView().scrollTo(scrollLeft, scrollTop, false, true, true);
                }
                sourcePage.resetCanvas();
                break;
            }
            case 2: {
                if (redraw) {
                    sourcePage.getViewport().reset();
                }
                if (!sourcePage.loadReport(false, false, formParamMap, false, reflow)) {
                    openPage(sourcePage, true);
                    return;
                }
                if (redraw) {
                    sourcePage.getPageView().scrollTo(scrollLeft, scrollTop, false, true, true);
                }
                sourcePage.resetCanvas();
                break;
            }
            // A label refresh only resolves the page links with the new values.
            case 3: {
                for (int i = 0; i < sourcePage.getPages().getRowCount(); i++) {
                    for (int j = 0; j < sourcePage.getPages().getColumnCount(i); j++) {
                        ShapePage pageObject = sourcePage.getPages().getPage(i, j);
                        if (pageObject != null) {
                            pageObject.resolveLinks(formParamMap);
                        }
                    }
                }
                sourcePage.resetCanvas();
                break;
            }
        }
        if (options.getViewSettings().isAutoShow()) {
            showPage(sourcePage.getIndex());
        }
    }

	public boolean ready = false;

	public ConsolidatedRevision revision = null;

	/**
	 * Returns "" with no active report, and page numbers come back one-based. The "_AT=" forms
	 * look a report up by display mode and return "" (or "false") when it is missing. Form tokens
	 * return "" without the form module. Under restricted access, the checks use the report that
	 * owns the page at the layout's current row and column.
	 */
	public String expandText(String name) {
		ReportViewer c = getActiveReport();
		if (c == null) return "";

		String ret = "";
		if (OZ.compare(name, "TOTAL_PAGE") == 0) {
			if (c.getPageState() == null) return "";
			ret = String.format("%d", new Object[] { c.getPageState().getTotalPages() });
		} else {
			ViewerCanvas currentPage = null;
			if (name.length() > 14 && OZ.compare(name.substring(0, 14), "TOTAL_PAGE_AT=") == 0) {
				int n = name.indexOf("=");
				currentPage = findPageById(OZ.parseInt(name.substring(n + 1, name.length())));
				if(currentPage == null) return "";
				if (currentPage.getModel().getPageState() == null) return "";
				ret = String.format("%d", new Object[] { currentPage.getModel().getPageState().getTotalPages() });
			} else if (OZ.compare(name, "CURRENT_PAGE") == 0) {
				if (c.getPageState() == null) return "";
				ret = String.format("%d", new Object[] { c.getPageState().getCurrentIndex() + 1 });
			} else if (name.length() > 16 && OZ.compare(name.substring(0, 16), "CURRENT_PAGE_AT=") == 0) {
				int n = name.indexOf("=");
				currentPage = findPageById(OZ.parseInt(name.substring(n + 1, name.length())));
				if(currentPage == null) return "";
				if (currentPage.getModel().getPageState() == null) return "";
				ret = String.format("%d", new Object[] { currentPage.getModel().getPageState().getCurrentIndex() + 1 });
			} else if (OZ.compare(name, "ACCESSIBLE_PAGECONTENTS") == 0) {
				ret = "";
			} else if (OZ.compare(name, "REPORT_COUNT") == 0) {
				ret = OZ.toText(Integer.valueOf(getPageCount()));
			} else if (OZ.compare(name, "CURRENT_REPORT_INDEX") == 0) {
				ret = OZ.toText(Integer.valueOf(getActiveReport().getDisplayMode()));
			} else if (OZ.compare(name, "INPUT_XML") == 0) {
 				if (Environment.s_beForm) {
					ret = getInputXmlText(false);
				} else {
					ret = "";
				}
			} else if (OZ.compare(name, "INPUT_XML_ALL") == 0) {
				if (Environment.s_beForm) {
					ret = getInputXmlText(true);
				} else {
					ret = "";
				}
			} else if (OZ.compare(name, "INPUT_XML_ALL_GROUP_BY_REPORT") == 0) {
				if (Environment.s_beForm) {
					ret = buildInputXml(true, true);
				}
				else {
					ret = "";
				}
			} else if (OZ.compare(name, "INPUT_JSON") == 0) {
 				if (Environment.s_beForm) {
					ret = getInputJson(false);
				} else {
					ret = "";
				}
			} else if (OZ.compare(name, "INPUT_JSON_ALL") == 0) {
				if (Environment.s_beForm) {
					ret = getInputJson(true);
				} else {
					ret = "";
				}
			} else if (name.length() > 24 && OZ.compare(name.substring(0, 24), "INPUT_CHECK_VALIDITY_AT=") == 0 && name.indexOf(",PAGE_AT=") > 24) {
				// This form must be tested before the shorter "INPUT_CHECK_VALIDITY_AT=" one.
				// Example: "INPUT_CHECK_VALIDITY_AT=3,PAGE_AT=2" reads id 3 from position 24 up to
				// the comma, and page 2 from nine characters after the comma.
				int n = name.indexOf(",PAGE_AT=");
				int nCanvasId = -1, nPageIndex = -1;
				try {
					nCanvasId = NumericUtils.parseChecked(name.substring(24, n));
				} catch (ReportableException e) {
					return "";
				}
				currentPage = findPageById(nCanvasId);
				if(currentPage == null) return "";
				try {
					nPageIndex = NumericUtils.parseChecked(name.substring(n + 9, name.length()));
				} catch (ReportableException e) {
					return "";
				}
				ShapePage sp = currentPage.getModel().getLayoutEngine().getPageAt(nPageIndex);
				if(sp == null) return "";
				if (Environment.s_beForm) {
					ret = (currentPage.getModel().isPrintable(sp)) ? "valid" : "";
				}
				else {
					ret = "";
				}
			} else if (name.length() > 24 && OZ.compare(name.substring(0, 24), "INPUT_CHECK_VALIDITY_AT=") == 0) {
				int n = name.indexOf("=");
				currentPage = findPageById(OZ.parseInt(name.substring(n + 1)));
				if(currentPage == null) return "";
				if (Environment.s_beForm) {
					ret = (currentPage.getModel().isPrintable(null)) ? "valid" : "";
				}
				else {
					ret = "";
				}
			} else if (OZ.compare(name, "INPUT_CHECK_VALIDITY") == 0) {
				if(getOptions().getAccessOptions().isRestricted()) {
					ShapePage sp = c.getLayoutEngine().getPageGrid().getPageAtPosition(c.getLayoutEngine().getRow(), c.getLayoutEngine().getColumn());
					if(sp == null) return "";
					c = sp.report.getReportViewer();
					if(c == null) return "";
				}
				if (Environment.s_beForm) {//show only in form mode
					ret = (c.isPrintable(null)) ? "valid" : "";
				}
			} else if (name.length() > 29 && OZ.compare(name.substring(0, 29), "INPUT_CHECK_VALIDITY_PAGE_AT=") == 0) {
				int n = name.indexOf("=");
				int nPageIndex = OZ.parseInt(name.substring(n + 1));
				ShapePage sp = c.getLayoutEngine().getPageAt(nPageIndex);
				if(sp == null) return "";
				if(getOptions().getAccessOptions().isRestricted()) {
					c = sp.report.getReportViewer();
					if(c == null) return "";
				}
				if (Environment.s_beForm) {//show only in form mode
					ret = (c.isPrintable(sp)) ? "valid" : "";
				}
				else {
					ret = "";
				}
			} else if (OZ.compare(name, "INPUT_CHECK_VALIDITY_CURRENT_PAGE") == 0) {
					ShapePage sp = c.getLayoutEngine().getPageGrid().getPageAtPosition(c.getLayoutEngine().getRow(), c.getLayoutEngine().getColumn());
					if(sp == null) return "";
					if(getOptions().getAccessOptions().isRestricted()) {
						c = sp.report.getReportViewer();
						if(c == null) return "";
					}
					if (Environment.s_beForm) {//show only in form mode
						ret = (c.isPrintable(sp)) ? "valid" : "";
					}
					else {
						ret = "";
					}
			}  else if (name.length() > 23 && OZ.compare(name.substring(0, 23), "INPUT_TRIGGER_CLICK_AT=") == 0) {
				int n = name.indexOf("=");
				currentPage = findPageById(OZ.parseInt(name.substring(n + 1)));
				if(currentPage == null) return "false";
				if (Environment.s_beForm) {//show only in form mode
					ret = (currentPage.getModel().isVisible(null)) ? "true" : "false";
				}
				else {
					ret = "";
				}
			} else if (OZ.compare(name, "INPUT_TRIGGER_CLICK") == 0) {
				if(getOptions().getAccessOptions().isRestricted()) {
					ShapePage sp = c.getLayoutEngine().getPageGrid().getPageAtPosition(c.getLayoutEngine().getRow(), c.getLayoutEngine().getColumn());
					if(sp == null) return "false";
					c = sp.report.getReportViewer();
					if(c == null) return "false";
				}
				if (Environment.s_beForm) {//show only in form mode
					ret = (c.isVisible(null)) ? "true" : "false";
				}
				else {
					ret = "";
				}
			} else if (name.length() > 28 && OZ.compare(name.substring(0, 28), "INPUT_TRIGGER_CLICK_PAGE_AT=") == 0) {
				int n = name.indexOf("=");
				ShapePage sp = c.getLayoutEngine().getPageAt(OZ.parseInt(name.substring(n + 1)));
				if(sp == null) return "";
				if(getOptions().getAccessOptions().isRestricted()) {
					c = sp.report.getReportViewer();
					if(c == null) return "";
				}
				if (Environment.s_beForm) {//show only in form mode
					ret = (c.isPrintable(sp)) ? "true" : "false";
				}
				else {
					ret = "";
				}
			} else if (OZ.compare(name, "INPUT_TRIGGER_CLICK_CURRENT_PAGE") == 0) {
				ShapePage sp = c.getLayoutEngine().getPageGrid().getPageAtPosition(c.getLayoutEngine().getRow(), c.getLayoutEngine().getColumn());
				if(sp == null) return "false";
				if(getOptions().getAccessOptions().isRestricted()) {
					c = sp.report.getReportViewer();
					if(c == null) return "false";
				}
				if (Environment.s_beForm) {//show only in form mode
					ret = (c.isVisible(null)) ? "true" : "false";
				}
				else {
					ret = "";
				}
			} else if (OZ.compare(name, "COMMENT_SELECTEDPEN") == 0) {
				if(!Environment.s_beForm) return "";
				if (getOptions().getPenOptions().isPen()) {
					ret = "pen";
				}
				else if (getOptions().getPenOptions().isHighlighter()) {
					ret = "highlightpen";
				}
				else if (getOptions().getPenOptions().isEraser()) {
					ret = "eraser";
				}
			} else if (OZ.compare(name, "COMMENT_PEN_THICK") == 0) {
				if(!Environment.s_beForm) return "";
				ret = OZ.toText(Integer.valueOf(getOptions().getPenOptions().getPenWidth()));
			} else if (OZ.compare(name, "COMMENT_PEN_COLOR") == 0) {
				if(!Environment.s_beForm) return "";
				ret = Canvas.colorToHex(getOptions().getPenOptions().getPenColor());
			} else if (OZ.compare(name, "COMMENT_HIGHLIGHTPEN_THICK") == 0) {
				if(!Environment.s_beForm) return "";
				ret = OZ.toText(Integer.valueOf(getOptions().getPenOptions().getHighlighterWidth()));
			} else if (OZ.compare(name, "COMMENT_HIGHLIGHTPEN_COLOR") == 0) {
				if(!Environment.s_beForm) return "";
				ret = Canvas.colorToHex(getOptions().getPenOptions().getHighlighterColor());
			} else if (OZ.compare(name, "COMMENT_HIGHLIGHTPEN_TRANSPARENCY") == 0) {
				if(!Environment.s_beForm) return "";
				ret = OZ.toText(Integer.valueOf(getOptions().getPenOptions().getHighlighterAlpha()));
			} else if (OZ.compare(name, "COMMENT_MODE") == 0) {
				if(!Environment.s_beForm) return "";
				if (getOptions().getPenOptions().isInputMode()) {
					ret = "input";
				} else {
					ret = "comment";
				}
			} else if (OZ.compare(name, "DISPLAYNAME") == 0) {
				ret = c.getParams().getReportInfo().getDisplayName();
			} else if (name.length() > 15 && OZ.compare(name.substring(0, 15), "DISPLAYNAME_AT=") == 0) {
				int n = name.indexOf("=");
				currentPage = findPageById(OZ.parseInt(name.substring(n + 1, name.length())));
				if (currentPage == null) return "";
				ret = currentPage.getModel().getParams().getReportInfo().getDisplayName();
			} else if (name.length() > 27 && OZ.compare(name.substring(0, 27), "REPORTINDEX_BY_DISPLAYNAME=") == 0) {
				String displayName = "";
				String sIndex = "";
				int n = name.indexOf("=");
				if (name.length() > n + 1) displayName = name.substring(n + 1, name.length());
				// Stays "-1" unless a listed report has exactly this display name.
				ret = "-1";
				if (displayName.length() == 0 || pageList == null) return ret;
				for (int i = 0; i < pageList.getCount(); i++) {
					if (displayName.equals(pageList.get(i).getViewer().getParams().getReportInfo().getDisplayName())) {
						ret = OZ.toText(Integer.valueOf(pageList.get(i).getViewer().getDisplayMode()));
						return ret;
					}
				}
			} else if (OZ.compare(name, "MEMO_DATA") == 0) {
				byte[] bytes = ReportDocument.getFormBytes(c.getLayoutEngine());
				if (bytes != null) {
					try {
						ret = new Base64Encoder().encode(bytes);
					} catch (Throwable t) {
					}
				}
			} else if (name.length() > 13 && OZ.compare(name.substring(0, 13), "MEMO_DATA_AT=") == 0) {
				int n = name.indexOf("=");
				currentPage = findPageById(OZ.parseInt(name.substring(n+1, name.length())));
				if(currentPage == null) return "";
				byte[] bytes = ReportDocument.getFormBytes(currentPage.getModel().getLayoutEngine());
				if (bytes != null) {
					try {
						ret = new Base64Encoder().encode(bytes);
					} catch (Throwable t) {
					}
				}
			} else if (OZ.compare(name, "EFORM_DATA") == 0) {
				// Same layout as the saved form data files (1002, count 1, then the data),
				// Base64-encoded.
				if(Environment.s_beForm) {
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					CJDataOutputStream dos = null;
					try {
						dos = new CJDataOutputStream(new BufferedOutputStream(bos));
						dos.writeInt(1002);
						dos.writeInt(1);
						ReportDocument ozDocDummy = new ReportDocument("", "", true, true, this);
						ozDocDummy.writeTo(dos, c.getLayoutEngine(), c.getParams().getReportInfo());
					} catch (Throwable t) {
					}
					if (dos != null) {
						try {
							dos.close();
						} catch (Throwable t) {
						}
					}
					byte[] bytes = bos.toByteArray();
					if (bytes != null) {
						try {
							ret = new Base64Encoder().encode(bytes);
						} catch (Throwable t) {
						}
					}
				}
			} else if (name.length() > 14 && OZ.compare(name.substring(0, 14), "EFORM_DATA_AT=") == 0) {
				if(!Environment.s_beForm) return ret;
				int n = name.indexOf("=");
				currentPage = findPageById(OZ.parseInt(name.substring(n+1, name.length())));
				if(currentPage == null) return "";
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				CJDataOutputStream dos = null;
				try {
					dos = new CJDataOutputStream(new BufferedOutputStream(bos));
					dos.writeInt(1002);
					dos.writeInt(1);
					ReportDocument ozDocDummy = new ReportDocument("", "", true, true, this);
					ozDocDummy.writeTo(dos, currentPage.getModel().getLayoutEngine(), currentPage.getModel().getParams().getReportInfo());
				} catch (Throwable t) {
				}
				if (dos != null) {
					try {
						dos.close();
					} catch (Throwable t) {
					}
				}
				byte[] bytes = bos.toByteArray();
				if (bytes != null) {
					try {
						ret = new Base64Encoder().encode(bytes);
					} catch (Throwable t) {
					}
				}
			}
		}
		return ret;
	}

	public void paint(Graphics2D g2) {
		if (getCurrentCanvas() != null) {
			getCurrentCanvas().paint(g2);
		}
	}

	public void setFrame(JFrame frame) {
		this.frame = frame;
		owner = ownerFrame = frame;
		parent = parentComponent = frame;
	}

	public void hideAuxiliaryWindows() {
		if (navigator != null) navigator.setVisible(false);
		if (toolbar2 != null) toolbar2.setVisible(false);
		if (annotationPanel != null) annotationPanel.setVisible(false);
		if (overlay != null) overlay.setVisible(false);
	}

	/**
	 * Busy reports are skipped, and each remaining report prints on the given printer. With stop
	 * support and no spooling, its job is queued on the active report's page manager and counted
	 * as sent. Otherwise it prints now, and a failed job is disposed. One JSON object is reset and
	 * added again per report for the MultiPrint event.
	 */
	public void runMultiPrint(PrintSettings ps) {
		JsonArray printinfo = new JsonArray();
		JsonObject jsonInfo = new JsonObject();
		boolean b = false;
		ReportViewer c = null;
		PrintJob printJob = null;
		for (int i = 0; i < pageList.getCount(); i++) {
			c = pageList.get(i).getViewer();
			if (c.isBusy()) continue;
			printJob = new PrintJob(true, this, c);
			c.getParams().getPrintSettings().setPrinterName(ps.getPrinterName());
			printJob.attach(c.getLayoutEngine(), c.getParams().getPrintSettings());
			b = false;
			if (c.getParams().getPrintSettings().isUseStop() && !c.getParams().getDisplayOptions().isSpoolNeeded()) {
				b = printJob.getEngine().isSucceeded();
				getActiveReport().getLayoutEngine().addJob(printJob);
				if (b) c.getCanvas().hints = printJob;
				b = true;
			} else {
				b = printJob.print();
				if(!printJob.getEngine().isSucceeded()) {
					printJob.dispose();
					printJob = null;
				} else {
					c.getCanvas().hints = printJob;
				}
			}
			if(hasReportAccess()) {
				jsonInfo.reset();
				jsonInfo.putWithFlag("code", b, true);
				appendPrintInfo(jsonInfo, c, c.getCanvas().hints);
				printinfo.addPair("", jsonInfo);
			}
		}
		if(hasReportAccess()) {
			JsonObject json = new JsonObject();
			json.put("printinfo", printinfo);
			fireUserAction("MultiPrint", json.finish());
		}
	}

	/**
	 * n is the current page, zero-based, and the method returns false at the last page. Example:
	 * with 5 pages, n=3 requests index 5 (n+2), and n=4 moves nothing.
	 */
	public boolean goNextPage() {
		int n = getLayoutSize(false);
		if (n + 1 >= getLayoutSize(true)) return false;
		ReportViewer c = getActiveReport();
		if (c == null) return false;
		PageNavigator vt = c.getPageView();
		this.currentPages = vt;
		currentPages.getPageByIndex(n + 2);
		this.dirty = true;
		if ((getActiveReport().getParams().getDisplayOptions().isAutoRefresh()) && (getActiveReport().getLayoutEngine().getLayoutKind() == 1)) {
			getActiveReport().getCanvas().scrollToTop();
		}
		return true;
	}

	/**
	 * Needs currentPages set. Example: n=3 requests index 3, where goNextPage from the same page
	 * would request 5; the spinner shows 3.
	 */
	public boolean goPreviousPage() {
		int n = getLayoutSize(false);
		if (n <= 0) return false;
		currentPages.getPageByIndex(n);
		if((exporter.pageFieldMode & 1) == 1) {
			getPageView().pageSpinner.setValue(n);
		}
		this.dirty = true;
		if ((getActiveReport().getParams().getDisplayOptions().isAutoRefresh()) && (getActiveReport().getLayoutEngine().getLayoutKind() == 1)) {
			getActiveReport().getCanvas().scrollToTop();
		}
		return true;
	}

	/**
	 * false when already at the first page.
	 */
	public boolean goFirstPage() {
		int n = getLayoutSize(false);
		if (n <= 0) return false;
		currentPages.goFirst(true);
		if((exporter.pageFieldMode & 1) == 1) {
			getPageView().pageSpinner.setValue(1);
		}
		this.dirty = true;
		if ((getActiveReport().getParams().getDisplayOptions().isAutoRefresh()) && (getActiveReport().getLayoutEngine().getLayoutKind() == 1)) {
			getActiveReport().getCanvas().scrollToTop();
		}
		return true;
	}

	public boolean goLastPage() {
		int n = getLayoutSize(false);
		if (n + 1 >= getLayoutSize(true)) return false;
		ReportViewer c = getActiveReport();
		if (c == null) return false;
		PageNavigator vt = c.getPageView();
		this.currentPages = vt;
		currentPages.goLast(false);
		this.dirty = true;
		if ((getActiveReport().getParams().getDisplayOptions().isAutoRefresh()) && (getActiveReport().getLayoutEngine().getLayoutKind() == 1)) {
			getActiveReport().getCanvas().scrollToTop();
		}
		return true;
	}

	/**
	 * 0 previous, 1 next, 2 first, 3 last; any other code gives false.
	 */
	public boolean navigateByCode(int n) {
		switch (n) {
			case 0:
				return goPreviousPage();
			case 1:
				return goNextPage();
			case 2:
				return goFirstPage();
			case 3:
				return goLastPage();
		}
		return false;
	}

	/**
	 * In workspace mode 3 with an applet, this only raises event 2450 and releases nothing.
	 * Otherwise the viewer is released, the listener hears SUCCESS and, while available is set,
	 * the JVM exits with status 1.
	 */
	public void exitViewer() {
		if (app.mode == 3 && applet != null) {
			handleEvent(2450, Integer.valueOf(0), new IntHolder(0));
		}
		else {
			release();
			if (notifyListener != null) {
				Properties prop = new Properties();
				prop.put("OZ_END", "SUCCESS");
				notifyListener.Notify(prop);
			}
			if (available) {
				System.exit(1);
			}
		}
	}

	public void setTreeIndex(int n) {
		if (getActiveNode() == null) return;
		navigator2.selectNodeByIndex(n);
		getTreeView().removeSelectedIndex(n);
	}

	public ViewerCanvas getCurrentCanvas() {
		if (pageList != null) return pageList.current();
		else return null;
	}

	public String getInputXmlText(boolean isAll) {
		return buildInputXml(isAll, false);
	}

	/** The input data for a form script: plain, or encrypted the way the viewer hands text on to the server. */
	public String toInputXML(boolean encrypt, boolean isAll) {
		return encryptInput(getInputXmlText(isAll), encrypt);
	}

	public String toInputJSON(boolean encrypt) {
		return encryptInput(getInputJson(false), encrypt);
	}

	/**
	 * Null or empty text, or encrypt false, passes through unchanged. Otherwise the text is
	 * encrypted by the keyed stream and prefixed with a marker naming the format and UTF-8. An
	 * IOException becomes an UncheckedIOException.
	 */
	private static String encryptInput(String text, boolean encrypt) {
		if (!encrypt || text == null || text.length() == 0) return text;
		try {
			return "[encryptedforserver].[utf-8]." + common.io.KeyedEncryptOutputStream.encryptUtf8("PARAMKEY", text);
		} catch (IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
	}

	/**
	 * With groupByReport, each report's attributes become a <report name="..."> block inside one
	 * <ozform>; restricted access takes all reports even when isAll is false. Without grouping,
	 * isAll puts the attributes of all non-busy reports into one list; otherwise only the active
	 * report's go in, and under restricted access that is the report owning the current page.
	 */
	public String buildInputXml(boolean isAll, boolean groupByReport) {
		if(!Environment.s_beForm) return "";
		CJOZAttributeList attlist = new CJOZAttributeList();
		if (groupByReport) {
			ReportViewer c = null;
			String ret = "";
			if (isAll || getOptions().getAccessOptions().isRestricted()) {
				int n = this.pageList.getCount();
				if(n == 0) return "";
				for (int i = 0; i < n; i++) {
					c = pageList.get(i).getViewer();
					if (c.isBusy()) continue;
					c.fillAttributes(c.getReport(), attlist);
					ret += attributesToXml(attlist, c.getParams().getReportInfo().getDisplayName(), true);
					attlist.clear();
				}
			} else {
				c = getActiveReport();
				if (c == null) return "";
				c.fillAttributes(c.getReport(), attlist);
				ret += attributesToXml(attlist, c.getParams().getReportInfo().getDisplayName(), true);
			}
			return "<ozform>" + ret + "</ozform>";
		}
		else {
			ReportViewer c = null;
			if (isAll) {
				int n = this.pageList.getCount();
				if(n == 0) return "";
				for (int i = 0; i < n; i++) {
					c = pageList.get(i).getViewer();
					if (c.isBusy()) continue;
					c.fillAttributes(c.getReport(), attlist);
				}
			} else {
				c = getActiveReport();
				if (c == null) return "";
				if (getOptions().getAccessOptions().isRestricted()) {
					ShapePage sp = c.getLayoutEngine().getPageGrid().getPageAtPosition(c.getLayoutEngine().getRow(), c.getLayoutEngine().getColumn());
					if(sp == null) return "";
					c = sp.report.getReportViewer();
				}
				c.fillAttributes(c.getReport(), attlist);
			}
			return toXmlString(attlist);
		}
	}

	// Removes every "[...]" section from the name.
	private static String stripBrackets(String name) {
		// Example: "row[2]" gives "row" and "a[1]b[2]" gives "ab"; a '[' without a ']' ends the
		// stripping.
		int start = name.indexOf('[');
		while(start >= 0) {
			int end = name.indexOf(']', start);
			if(end < 0) break;
			name = OZ.substring(name, 0, start) + OZ.substringFrom(name, end + 1);
			start = name.indexOf('[');
		}
		return name;
	}

	public String toXmlString(CJOZAttributeList attlist) {
		return attributesToXml(attlist, "", false);
	}
	private Timer delayTimer;
	oz.viewer.layout.LayoutCache layoutCache;

	/**
	 * 把输入数据的属性列表转换为XML文本
	 */
	public String attributesToXml(CJOZAttributeList list, String reportName, boolean wrapReport){
		// Each name is a dotted tag path, and consecutive names share their open parent tags.
		// Example: "form.a"=1 and "form.b"=2 give "<form><a>1</a><b>2</b></form>". Paths are
		// compared with brackets kept, so "row[1].c" then "row[2].c" closes row and opens it
		// again, giving two row elements. Values are XML-escaped; tag names only lose their
		// brackets.
		int length = list.getLength();
		int rootCount = 0;
		StringBuilder xml = new StringBuilder();
		ObjectArray openTags = new ObjectArray(String.class);
		if(wrapReport){
			xml.append("<report name=\"");
			xml.append(reportName);
			xml.append("\">");
		}
		for (int i = 0; i < length; i++){
			String name = list.getName(i);
			if (!OZ.isEmpty(name)){
				String[] parts = StringUtil.split(".", name);
				if (parts.length >= 1){
					// 与当前已打开标签相同的路径的最后位置
					int common = -1;
					// common ends as the deepest parent level shared with the open tags, or -1
					// when none is shared.
					for (int j = 0; j < parts.length - 1; j++){
						if (openTags.size() > j){
							if (!((String) openTags.get(j)).equals(parts[j])){
								common = j - 1;
								break;
							}
							common = j;
						}
					}
					// 关闭不再共用的标签
					for (int j = openTags.size() - 1; j > common; j--){
						xml.append('<');
						xml.append('/');
						xml.append(stripBrackets((String) openTags.get(j)));
						xml.append('>');
					}
					openTags.truncate(common + 1);
					// rootCount counts top-level elements. Without a report wrapper, more than one
					// gets an <ozform> root.
					if (openTags.size() == 0){
						rootCount++;
					}
					for (int j = common + 1; j < parts.length - 1; j++){
						String part = parts[j];
						xml.append('<');
						xml.append(stripBrackets(part));
						xml.append('>');
						openTags.appendIndex(part);
					}
					xml.append('<');
					xml.append(stripBrackets(parts[parts.length - 1]));
					xml.append('>');
					xml.append(FormatUtil.escapeXml(list.getValue(i)));
					xml.append('<');
					xml.append('/');
					xml.append(stripBrackets(parts[parts.length - 1]));
					xml.append('>');
				}
			}
		}
		for (int i = openTags.size() - 1; i >= 0; i--){
			xml.append('<');
			xml.append('/');
			xml.append(stripBrackets((String) openTags.get(i)));
			xml.append('>');
		}
		if(wrapReport){
			xml.append("</report>");
		}
		if(!wrapReport && rootCount > 1){
			xml.append("</ozform>");
			return "<ozform>" + xml.toString();
		}
		return xml.toString();
	}

	/**
	 * 取输入数据的JSON文本
	 */
	public String getInputJson(boolean allReports){
		// Form module only. Takes all reports except hidden ones, or the active report; in a
		// merged document, the report owning the shape at the page manager's tree width and grid
		// span.
		if(Environment.s_beForm==false){
			return "";
		}
		CJOZAttributeList list = new CJOZAttributeList();
		if(allReports){
			int count = pageList.getCount();
			if(count == 0){
				return "";
			}
			for (int i = 0; i < count; i++){
				oz.viewer.grid.ReportViewer rv = pageList.get(i).getContent();
				if(!rv.isHidden()){
					rv.collectInputData(rv.getReport(), list);
				}
			}
		}else{
			oz.viewer.grid.ReportViewer report = getActiveReport();
			if(report == null){
				return "";
			}
			if(getOptions().getDocumentSettings().isMerged()){
				ShapePage shape = report.getLayoutEngine().getShapeLocator().findShapeAt(report.getLayoutEngine().getTreeWidth(), report.getLayoutEngine().getGridSpan());
				if(shape == null){
					return "";
				}
				report = shape.report.getReportViewer();
				if(report == null){
					return "";
				}
			}
			report.collectInputData(report.getReport(), list);
		}
		return attributesToJson(list);
	}

	/**
	 * 把输入数据的属性列表转换为JSON文本，没有数据时返回空串
	 */
	public String attributesToJson(CJOZAttributeList list){
		int length = list.getLength();
		oz.json.JsonObject json = new oz.json.JsonObject();
		for (int i = 0; i < length; i++){
			String name = list.getName(i);
			if (!OZ.isEmpty(name)){
				String[] parts = StringUtil.split(".", name);
				if (parts.length >= 1){
					// Dotted names become nested objects; an empty result gives "".
					json.putPath(parts, 0, list.getValue(i));
				}
			}
		}
		String text = json.toJson();
		if(text.equals("{}")){
			return "";
		}
		return text;
	}

	/**
	 * Sends page-bind commands for the report's page step. pageIndex -1 means the page count,
	 * getPageNumber(true). From the left, bands = pageIndex/step - (tempPageIndex-pageIndex)/step
	 * in integer division; from the right it is at least 1. Example: step 2, pageIndex 6 and
	 * tempPageIndex 8 from the left give 3-1 = 2 commands. A step below 1 sends nothing.
	 */
	public void bindPages(oz.viewer.grid.ReportViewer report,boolean fromRight,int pageIndex,int tempPageIndex){
		if((report == null)){
			return;
		}
		int step =  report.getParams().getDisplayMode().getPageStep();
		if(step<1) {
			return;//step小于1时不进行翻页绑定
		}
		if(pageIndex == -1 ){
			pageIndex = getPageNumber(true);
        }
		//取相差的步进差值
		int bands = 0;
		if (fromRight == false) {   
			bands = (((pageIndex / step) - ((tempPageIndex - pageIndex) / step)));
        }
		if ((bands == 0) && fromRight){
			bands = 1;
        }
		for (int x = 0; x < bands; x++){
			String commandName = "OZPageBindCommand";
			ObjectArray params = new ObjectArray(String.class); //传输参数用的数组
			params.appendIndex((OZ.toText(Integer.valueOf(report.getDisplayMode()))));
			params.appendIndex((OZ.toText(Integer.valueOf(pageIndex))));
			if( app.mode != 2 ){
				commandClient.sendCommand(commandName, params);
	        }else{
				oz.viewer.event.ReportMessages.sendPageBind(params);
			}
        }
    }

	/**
	 * 关闭报表并执行一系列操作
	 */	
    public void closeReport(oz.viewer.grid.ReportViewer report){
		// Acts only while busy4 is true and the report has a page manager, and rights bit 2
		// forbids closing. The Close event fires first. A report still loading shows status 28 and
		// stays open. A merged document closes every report and rebuilds the shared layout;
		// otherwise the report goes through openPage. When the list is empty, the split pane
		// closes.
		if (report.getLayoutEngine() == null || !busy4){
			return;
        }

		if (report==null){
			return;
        }

		int rights = report.getParams().getAccessSettings().getRights();
		if (((rights & 2)) != 0 ){
			return;
        }

		JsonObject eve = new JsonObject();
		int pageIndex = 0;
		{
			if (options.getGeneralSettings().isEventEnabled()){
				String reportName = report.getParams().getReportInfo().getReportName();
				int index = report.getDisplayMode();
				eve.put("reportname",reportName);
				eve.put("index", Integer.valueOf(index));
				this.fireUserAction("Close",eve.finish());
			}
		}
		if (report.getLayoutEngine().isLoading() ){
			fireUserAction(28, oz.viewer.resources.MessageLookup.getString("61035"));
			return;
        }else{
	      updateView(report, true);  
        }

		if (options.getDocumentSettings().isMerged()){
			refreshPages();
			if (this.layout!=null){
				this.layout=null;
            }
			this.layout = new oz.viewer.layout.BandContainer(null);
			this.layout.initialize(options.getGeneralSettings().getLayoutWidth(),
		                options.getGeneralSettings().getLayoutHeight(),
		                null);
			this.layout.setSorted(true);
			this.pageIndex = 0;
		}else{
			openPage(report);
        }
		refreshCurrent(true);
		if (this.pageList!=null){
			if( this.pageList!=null) {
				if(  this.pageList.getCount()==0){
					if(contentPane!=null){
						if(contentPane.isOpen()==true){
							contentPane.close();
		                }
		            }
	            }
            }
        }
    }
	
	/*
	 * 激活页面
	 */
	public void activatePage(int index){
	
		// Looks the report up by current-page number and switches to its display mode; no match
		// does nothing.
		int i=0;
		oz.viewer.grid.ReportViewer page=null;
		oz.viewer.selection.ItemList m_pageList = this.pageList;
		for (i = 0; i < m_pageList.getCount(); i++)
		{
			page = m_pageList.get(i).getContent();
			if(page.getCurrentPage()==index)
			{
				break;
			}else{
				page=null;
			}
		}
	
		if(page!=null)
		{
			fireUserAction(page.getDisplayMode(),false);
		}
	}
	
	/**
	 * key is a current-page number and value the text. The source report is closed if closeReport
	 * allows it. The report whose current-page number equals the source's selectedIndex then gets
	 * the text set on the source's attachment.
	 */
	private void propagateValue(Object key,Object value){
    	oz.viewer.grid.ReportViewer source = null;
    	int pageIndex1=((Integer)key).intValue();
    	String textValue=(String)value;
		oz.viewer.selection.ItemList m_pageList1 = this.pageList;
		for (int i = 0; i < m_pageList1.getCount(); i++)
		{
	    	oz.viewer.grid.ReportViewer rv=m_pageList1.get(i).getContent();
	    	if(rv.getCurrentPage()==pageIndex1)
	    	{
	    		source = rv;
	    		break;
	    	}
		}
    	
    	if (source == null ){
    		return;
        }
    	int oldPageIndex = source.selectedIndex; 
    	Object oldDataSource = source.attachment;
		closeReport(source);
    	if(oldPageIndex >=0){
    		oz.viewer.grid.ReportViewer detail = null;
    		oz.viewer.selection.ItemList m_pageList2 = this.pageList;
    		for (int i = 0; i < m_pageList2.getCount(); i++)
    		{
    			oz.viewer.grid.ReportViewer rv=m_pageList2.get(i).getContent();
    			if(rv.getCurrentPage()==oldPageIndex)
    			{
    				detail = rv;
    				break;
    			}
    		}
    		if(detail != null){
    			detail.getReport().setValue(oldDataSource, textValue);
    		}
    	}
    }
	
	public boolean isRunning() {
		return this.allowEdit;
	}
	
	/**
	 * Needs an active report. Unlike disableEditing, it runs without the form module too.
	 */
	public void enableEditing(){
		oz.viewer.grid.ReportViewer pageDetail = getActiveReport();
		if (!getOptions().getEditSettings().isEditing()){
			actions.toggleCommentMode(false);
			getOptions().getEditSettings().setEditing(true);
			pageDetail.getCanvas().clearSelection();
		}
	}
	
	public void disableEditing(){
		if(Environment.s_beForm==false){
			return;
        }
		oz.viewer.grid.ReportViewer pageDetail = getActiveReport();
		if (getOptions().getEditSettings().isEditing()){
			actions.toggleCommentMode(false);
			getOptions().getEditSettings().setEditing(false);
			
			pageDetail.getCanvas().clearSelection();
		}
	}

	/**
	 * Does nothing while editing. Otherwise design mode is set, the toolbars are rebuilt, the form
	 * fields are drawn, and the pen toolbar is shown when it has buttons.
	 */
	public void startDesigning(){
		if(Environment.s_beForm==false){
			return;
        }
		oz.viewer.grid.ReportViewer pageDetail = getActiveReport();
		if (!getOptions().getEditSettings().isEditing()){
			getOptions().getEditSettings().setDesigning(true);
			pageDetail.getCanvas().clearSelection();
			exporter.setOptionsAndResize(options.getToolbarSettings());
			exporter.rebuild();
			showFormFields(pageDetail);
			hideReport(pageDetail);
			dataSource.updateSettings(options.getEditSettings());
			dataSource.rebuild();
			if(getToolbar().getComponentCount()>0){
				getToolbar().setVisible(true);
			}
			repaintPanel();
		}
	}
	
	/**
	 * Runs whatever the editing state and always hides the pen toolbar.
	 */
	public void stopDesigning(){
		if(Environment.s_beForm==false){
			return;
        }
		oz.viewer.grid.ReportViewer pageDetail = getActiveReport();
		getOptions().getEditSettings().setDesigning(false);
		pageDetail.getCanvas().clearSelection();
		exporter.setOptionsAndResize(options.getToolbarSettings());
		exporter.rebuild();
		hideReport(pageDetail);
		dataSource.updateSettings(options.getEditSettings());
		dataSource.rebuild();
		getToolbar().setVisible(false);
		repaintPanel();
	}

	public boolean isBeFormEnabled(){
		return Environment.s_beForm;
	}
	
	/**
	 * The search range comes from the find dialog, else the one kept from an earlier call, else a
	 * new one, which also resets the text store. An invalid range is cleared and sized to the page
	 * manager. A miss shows a notice, and an open find dialog is disabled meanwhile. In the Find
	 * event, bit 2 clear gives checkword, bit 4 clear gives checkmatchcase, and bit 1 clear gives
	 * direction "down".
	 */
	public void findText(boolean useSelection, String text, int options){
		if (text.length() == 0){
			return;//没有关键字
        }
		oz.viewer.grid.ReportViewer report = this.actions.viewer.getActiveReport();
		if (report == null){
			return;//没有页面
        }	
		PageManager engine = this.actions.viewer.getActiveReport().getLayoutEngine();
		oz.viewer.settings.SearchRange searchRange;
		if(annotationPanel!=null){
			searchRange = annotationPanel.searchResult;
        }else if ((this.findDialogState != null)){
            searchRange = this.findDialogState;
        }else{
            this.findDialogState = new oz.viewer.settings.SearchRange();
            searchRange = this.findDialogState;
			this.textStore.reset();
        }
		
		if ((searchRange.getResult()==null) || !searchRange.getResult().isValid())
		{
			searchRange.clear();
			searchRange.setTreeWidth(engine.getTreeWidth());
			searchRange.setGridSpan(engine.getGridSpan());
		}

		if (!this.textStore.search(searchRange, options, text, report.getPageView(), report.getLayoutEngine())){
			if( (annotationPanel!=null) && annotationPanel.isShowing() ){
				annotationPanel.setEnabled(false);
				oz.viewer.controls.Messages.showInformation(null,
					oz.viewer.controls.Messages.getLocalizedString("find.dlg.error.detail.label"));
				annotationPanel.setEnabled(true);
			}else{
				oz.viewer.controls.Messages.showInformation(null,
					oz.viewer.controls.Messages.getLocalizedString("find.dlg.error.detail.label"));
			}
        }		
		if (!(hasReportAccess()))
		{
			return;
        }
			JsonObject eve=new JsonObject();
			eve.put("str",text);
			eve.putWithFlag("checkword",
						Boolean.valueOf((options & 2)==0),
						true);
			eve.putWithFlag("checkmatchcase",
						Boolean.valueOf((options & 4)==0), true);
			if ((options & 1)==0)
				{
					eve.put("direction","down");
				}
				else{
					eve.put("direction","up");
				}
					eve.put("reportname",getActiveReport().getParams().getReportInfo().getReportName());
					this.fireUserAction("Find", eve.finish());
	}

	public ObjectArray getReportPages()
	{
		return this.classCache;
	}

	/** 置窗口图标 */
	private void setWindowIcon(String iconFileOrRef){
		// Needs a frame. An empty name or "NULL" in any case gives the default icon, loaded once
		// into icon. Any other name loads through the active report's repository agent; the
		// default is used when no bytes come back, and the current icon stays on failure.
		if (this.frame==null)
		{
			return;
        }

			if (OZ.isEmpty(iconFileOrRef) == false){
				if (OZ.compareIgnoreCase(iconFileOrRef, "NULL") == 0){
					if (this.icon == null){
						this.icon = OZ.loadImage("viewer.gif");
					}
					this.frame.setIconImage(this.icon);
				}
				else
				{
					ResultHolder iconPath = new ResultHolder(iconFileOrRef);
					ResultHolder id = new ResultHolder(null);
					
					oz.viewer.grid.ReportViewer page = getActiveReport();
					try
					{
						page.getRepositoryAgent().loadItem(iconPath, id, false);
						OZByteArray image = (OZByteArray)id.value;
						if (image != null)
						{
							this.frame.setIconImage(new ImageIcon(image.toArray()).getImage());
						}
						else
						{
							if (this.icon == null)
							{
								this.icon = OZ.loadImage("viewer.gif");
							}
							this.frame.setIconImage(this.icon);
						}
					}
					catch (Throwable e){
						// 图标加载失败时保持原图标
					}
				}
			}			else{
				if (this.icon == null){
					this.icon = OZ.loadImage("viewer.gif");
				}
				this.frame.setIconImage(this.icon);				
			}
	}
	
	public void setTitle(String title){
		lastQuery=title;
	}
	public void setIconName(String iconName){
		this.iconName = iconName;
	}
	public String getTitle(){
			return lastQuery;
	}
	/**
	 * The result goes to splashImage. "NULL" clears it; other names load as in setWindowIcon; an
	 * empty name loads the default only while icon is null.
	 */
	public Image loadIcon(){
			String iconFileOrRef =iconName;
		if (OZ.isEmpty(iconFileOrRef) == false)
		{
			if (OZ.compareIgnoreCase(iconFileOrRef, "NULL") == 0)
			{
				splashImage = null;
			}
			else
			{
				ResultHolder iconPath = new ResultHolder(iconFileOrRef);
				ResultHolder id = new ResultHolder(null);
				
				oz.viewer.grid.ReportViewer page = getActiveReport();
				try
				{
					page.getRepositoryAgent().loadItem(iconPath, id, false);
					OZByteArray image = (OZByteArray)id.value;
					if (image != null)
					{
						splashImage = new ImageIcon(image.toArray()).getImage();
					}
					else
					{
						if (splashImage == null)
						{
							splashImage = OZ.loadImage("viewer.gif");
						}
					}
				}
				catch (Throwable e)
				{
					// 图标加载失败时保持原图标
				}
			}
		}
		else if (icon == null)
		{
			splashImage = OZ.loadImage("viewer.gif");
		}
		return splashImage;		
	}

	/**
	 * enable_input_all reaches unlockAllPages, and disable_input_all reaches this method, through
	 * markAllPagesDirty and clearAllPagesDirty.
	 */
	private void lockAllPages(){
		for (int i = 0; i < pageList.getCount(); i++){
			oz.viewer.grid.ReportViewer rv = pageList.get(i).getContent();
			rv.getCanvas().locked = true;
			rv.getCanvas().refreshView();
		}
	}

	private void unlockAllPages(){
		for (int i = 0; i < pageList.getCount(); i++){
			oz.viewer.grid.ReportViewer rv = pageList.get(i).getContent();
			rv.getCanvas().locked = false;
			rv.getCanvas().refreshView();
		}
	}

	private void lockPage(int index){
		ViewerCanvas canvas = getPageCanvas(index);
		if(canvas != null){
			canvas.locked = true;
			canvas.refreshView();
		}
	}

	private void unlockPage(int index){
		ViewerCanvas canvas = getPageCanvas(index);
		if(canvas != null){
			canvas.locked = false;
			canvas.refreshView();
		}
	}
	
	public int getDepth(){
		return depth;
	}
	/**
	 * XLS, XLSX, HTML and MHT, in any case, each read their own export switch; every other format
	 * reads the text setting.
	 */
	public boolean supportsFormat(oz.viewer.settings.ViewerOptions defaults, String format)
    {
		if(OZ.compareIgnoreCase(format,"XLS")==0){
			return defaults.getXlsSettings().isExportEnabled();
		}
		if(OZ.compareIgnoreCase(format,"XLSX")==0){
			return defaults.getXlsxSettings().isExportEnabled();
		}
		else if(OZ.compareIgnoreCase(format,"HTML")==0){
				return defaults.getHtmlSettings().isExportEnabled();
		}
		else if(OZ.compareIgnoreCase(format,"MHT")==0){
				return defaults.getMhtSettings().isExportEnabled();
		}
		else{
				return defaults.getTextSettings().isEnabled();
		}
    }
	
	public void setBindings(Hashtable bindings){
		this.bindings = bindings;
	}
	public Hashtable getBindings(){
		return bindings;
	}
	
	public void createBindings(){
		bindings = new Hashtable();
	}
	
	public void clearBindings(){
		this.bindings = null;
	}
	
	/**
	 * A nesting counter: each increment must be matched by endBatch, and only the outermost end
	 * sends the files.
	 */
	public void incrementBatch(){
		if (memoryExport != null){
			memoryExport.batchCount++;
    	}
    }
	
	/**
	 * At zero, the stored files are Base64-encoded into one JSON object keyed by file name and
	 * sent as the memory-stream callback outside mode 2. The store is cleared, the report whose
	 * parameters applyCommand backed up gets them back, and the export state is dropped.
	 */
	public void endBatch(){
		if (memoryExport!=null){
			memoryExport.batchCount--;
			if ((memoryExport.batchCount==0)){
				//导出流整理和触发
				if(getBindings()!=null){
					oz.json.JsonObject jsonRet=new oz.json.JsonObject();
		    		Enumeration allkeys= bindings.keys();
		    		//收集所有Key,把Value编码为Base64字符串
					while (allkeys.hasMoreElements()){
						String key = (String) allkeys.nextElement();
						byte[] value= (byte[])bindings.get(key);
						jsonRet.put(key, new StringValue(new Base64Encoder().encode(value)));
					}
		    		String jsonString=jsonRet.toJson();
		    		if( app.mode != 2 ){
							String commandName="OZExportMemoryStreamCallBack";
							ObjectArray params = new ObjectArray(String.class);
							params.appendIndex(jsonString);
							postCommand(1127, (Object) commandName, (Object) params);    
		    		}

		    	}
				clearBindings();
				if(memoryExport.reportIndex>=0){
					oz.viewer.grid.ReportViewer pageDetail=null;
					oz.viewer.selection.ItemList m_pageList3 = this.pageList;
					for (int i = 0; i < m_pageList3.getCount(); i++)
					{
						oz.viewer.grid.ReportViewer rv=m_pageList3.get(i).getContent();
						if(rv.getCurrentPage()==memoryExport.reportIndex)
						{
							pageDetail = rv;
							break;
						}
					}
					if(pageDetail!=null){
						if(memoryExport.backupParams!=null){
							pageDetail.setParams(memoryExport.backupParams);
							pageDetail.getLayoutEngine().reportInfo=pageDetail.getParams().getReportInfo();					
							oz.viewer.layout.DataLoader rl= pageDetail.getReportLayout();
							if(rl!=null){
								rl.updateFrom(pageDetail.getParams());
							}
						}
					}
				}
				memoryExport=null;
			}
        }
	}	
	
	/**
	 * 拷贝输入数据
	 */		
	public String copyInputData(boolean isJson){
		// Returns the active report's input as JSON or XML. When user actions are enabled, it also
		// sends the same text in a CopyInputData event.
		String cliperContent="";
		if(isJson){
			cliperContent = getInputJson(false);
        }else{
			cliperContent = getInputXmlText(false);
        }
		if (!(hasReportAccess())){
			return cliperContent;        
        }
			JsonObject eve = new JsonObject();
			eve.put("reportname",getActiveReport().getParams().getReportInfo().getReportName());
			if(isJson){
				eve.put("type", "json");
	        }else{
				eve.put("type", "xml");
	        }
			eve.put("clipboardtext", cliperContent);
			this.fireUserAction("CopyInputData",eve.finish());
		return cliperContent;
	}
	/**
	 * Recreated on demand after clearClipboard.
	 */
	public ChainedHashMap getClipboard(){
		if(clipboard==null){
			clipboard = new ChainedHashMap();
	    }
		return clipboard;
	}

	public void clearClipboard(){
		if (this.clipboard!=null){
			this.clipboard.clear();
			this.clipboard=null;
	    }
	}
	public void setStyleName(String styleName){
		currentUrl=styleName;
	}
	public String getStyleName(){
		return currentUrl;
	}

	// ----- the reports, canvases and panels under the names other files call them by

	/** the report shown now (a pending report is not yet current) */
	public ReportViewer getCurrentReport() {
		return currentPage;
	}

	/** the report being worked on: the pending one while it loads, else the current one */
	public ReportViewer getViewer() {
		return getActiveReport();
	}

	public ReportViewer getReportViewer() {
		return getActiveReport();
	}

	public ReportViewer getCurrentViewer() {
		return getActiveReport();
	}

	public ReportViewer getActiveViewer() {
		return getActiveReport();
	}

	public int getReportCount() {
		return getPageCount();
	}

	public int getViewerCount() {
		return getPageCount();
	}

	public ReportViewer getViewerAt(int index) {
		return getReport(index);
	}

	public ViewerCanvas getCanvas() {
		return getCurrentCanvas();
	}

	public ViewerCanvas getActiveCanvas() {
		return getCurrentCanvas();
	}

	/**
	 * Combined-view branches therefore act on the list's current canvas.
	 */
	public ViewerCanvas getCombinedCanvas() {
		return getCurrentCanvas();
	}

	/** the page view the pages of the current report are moved in */
	public PageNavigator getDocumentView() {
		return currentPages;
	}

	/** the layout shared by the reports of one window (null without one) */
	public Layout getSharedLayout() {
		return layout;
	}

	public ViewerToolbar getToolSet() {
		return exporter;
	}

	public PenToolBar getPenToolBar() {
		return dataSource;
	}

	public ViewerActions getActions() {
		return actions;
	}

	// ----- events and status

	/** A user action event (type and JSON data) to the page's listener. */
	public void fireEvent(String type, String data) {
		fireUserAction(type, data);
	}

	/** The same, queued through postCommand. */
	public void sendEvent(String type, String data) {
		fireUserAction(type, data, true);
	}

	/** A load step or status code with its text, shown like showMessage. */
	public void fireEvent(int code, String text) {
		showMessage(code, text);
	}

	public void setStatus(int code, String text) {
		showMessage(code, text);
	}

	/** whether user action events can be delivered (a page applet, or the server mode) */
	public boolean isEventEnabled() {
		return app != null && (app.mode == 2 || applet != null);
	}

	public void log(String message) {
		ReportLogger.debug(message);
	}

	public void trace(String message) {
		ReportLogger.debug(message);
	}

	/** the modal dialog shown now, if any (set while a print or error dialog is up) */
	public JDialog activeDialog;
	private boolean errorShown;

	public ViewerResources getMessages() {
		return cache;
	}

	/** An event with two arguments, handled like handleEvent. */
	public void fireEvent(int id, Object p1, Object p2) {
		handleEvent(id, p1, p2);
	}

	/** A command with two arguments, queued like postCommand. */
	public void dispatch(int command, Object p1, Object p2) {
		postCommand(command, p1, p2);
	}

	/** A timed refresh of the report in display mode index starts: the loading status shows. */
	public void onRefreshScheduled(int index) {
		showMessage(27, MessageLookup.getString("61032"));
	}

	/**
	 * A 2126 posted this way reaches runReportTask with the flag boxed.
	 */
	public void notifyListeners(int command, ReportViewer report, boolean flag) {
		postCommand(command, report, Boolean.valueOf(flag));
	}

	public void setErrorShown(boolean value) {
		errorShown = value;
	}

	public boolean isEventMode() {
		return isEventEnabled();
	}

	/**
	 * Opens the viewer on the active report. The session (ReportSession.openViewerWithOptions) has
	 * loaded it and run its job already, so it is only put on view here, never loaded again.
	 */
	public void start() {
		ReportViewer report = getActiveReport();
		if (report != null && report != currentPage)
			showPage(report, false);
	}

	/** the in-memory export store the PDF file is handed (PdfDocument.open -> BufferStream puts the bytes in it), as getBindings() */
	public Hashtable getAttributes() { return getBindings(); }

	// ---- the hub's objects under the names the other viewer files read them ----
	/** the workspace (app), set with it in setViewerApp */
	public ReportWorkspace environment, workspace, runtime, state, session, param;
	/** the command sender (commandClient), set with it in setApplet */
	public OZCommandSender commandHandler, commands, commandTarget, commandBus, commandDispatcher, messenger, host;
	/** the root panel (panel) and the split pane (contentPane), set with them in init */
	public JPanel mainPanel, pane;
	public SettingsPanel splitPane;
	/** the frame that owns the viewer's dialogs, set in setFrame */
	public JFrame owner, ownerFrame;
	public java.awt.Component parent, parentComponent;

	public boolean applyingForm, exporting, exportingTemp, pageChanged, pageEntered, switching, zoomChanged;
	public boolean merging, unrestricted, skipAutoFit, silent, directPrint, standaloneFrame, useBarcode;

	/** the current page (zero-based) of the active report, or with total its page count */
	public int getPageNumber(boolean total) {
		return getLayoutSize(total);
	}

	/** the position of the active report among the open reports, or with total their count */
	public int getReportPosition(boolean total) {
		// Found by identity; -1 when the active report is not in the list, as with a blocked
		// pending report.
		if (total)
			return getPageCount();
		ReportViewer active = getActiveReport();
		for (int i = 0; i < getPageCount(); i++)
			if (pageList.get(i).getCurrentReport() == active)
				return i;
		return -1;
	}

	public void setWorkspace(ReportWorkspace app) {
		setViewerApp(app);
	}

	/** the in-memory export store (bindings: file name to bytes) that the exporters write to */
	public Hashtable getImageMap() { return getBindings(); }
	public Hashtable getFileAccess() { return getBindings(); }
	public Hashtable getFileContext() { return getBindings(); }
	public Hashtable getFileOptions() { return getBindings(); }
	public Hashtable getOutputContext() { return getBindings(); }
	public Hashtable getOutputOption() { return getBindings(); }
	public Hashtable getOutputRoot() { return getBindings(); }
	public Hashtable getSafeConditions() { return getBindings(); }
	public void setImageMap(Hashtable map) { setBindings(map); }
	public void clearImageMap() { clearBindings(); }
	public void loadImageMap() { createBindings(); }

	/** a command with two arguments, queued and handled at once */
	public void execute(int command, Object p1, Object p2) {
		postCommand(command, p1, p2);
		drainEvents();
	}

	public void performAction(int command, Object p1, Object p2) { postCommand(command, p1, p2); }
	public void postEvent(int command, Object p1, Object p2) { postCommand(command, p1, p2); }
	public void fireScriptEvent(String type, String data) { fireUserAction(type, data); }
	public void post(String type, String data) { fireUserAction(type, data); }

	public String getInputXml(boolean isAll, boolean groupByReport) { return buildInputXml(isAll, groupByReport); }
	public String buildXml(CJOZAttributeList list) { return toXmlString(list); }
	public String buildFormXml(CJOZAttributeList list, String reportName, boolean wrapReport) {
		return attributesToXml(list, reportName, wrapReport);
	}
	/** display text for a token name (see expandText) */
	public String query(String name) { return expandText(name); }

	public ExportController getExportController(boolean flag) { return getExporter(flag); }
	public ExportController createExporter(boolean flag) { return getExporter(flag); }

	/** an external module class by name, or null when it cannot be loaded */
	public Class loadModule(String name) {
		// Not cached, unlike loadLibraryClass.
		try {
			return OZ.loadClass(name);
		} catch (Exception ex) {
			return null;
		}
	}
	public Class loadModuleClass(String name) { return loadModule(name); }
	public Class loadClass(String name) { return loadModule(name); }
	public Class findClass(String name) { return loadModule(name); }

	public boolean isCurrent(ReportViewer report) { return report != null && report == getCurrentReport(); }

	/** builds the panels (init); the applet adds panel afterwards */
	public void initialize() {
		init();
		// reportApplet is read as it stands and may still be null.
		container = reportApplet;
		viewerPanel = panel;
	}
	/** the applet that holds the viewer panel, and that panel (set in initialize) */
	public java.awt.Container container;
	public JPanel viewerPanel;
	public void dispose() { release(); }
	/** the frame's close (OZReportFrame.windowClosing): the viewer exits */
	public void shutdown() { exitViewer(); }
	/** the CLOSE command: the viewer exits */
	public void close() { exitViewer(); }
	public void refresh() { refreshActive(); }

	public OZReportApplet reportApplet;

	/** the canvas of the report at index in the page list, or null */
	public ViewerCanvas getPageCanvas(int index) {
		if (pageList == null || index < 0 || index >= pageList.getCount())
			return null;
		return pageList.get(index).getContent().getCanvas();
	}
	/** enable_input_all / disable_input_all / enable_input_at= / disable_input_at= */
	public void markAllPagesDirty() { unlockAllPages(); }
	public void clearAllPagesDirty() { lockAllPages(); }
	public void markComponentDirty(double index) { unlockPage((int) index); }
	public void clearComponentDirty(double index) { lockPage((int) index); }

	/** whether user action events are sent for the active report */
	public boolean isUserActionEnabled() { return hasReportAccess(); }

	/** the print event attributes, under the names the print and export files use */
	public static void appendPrintInfo(JsonObject json, ReportViewer output, PrintJob printJob) { fillPrintAttributes(json, output, printJob); }
	public static void putPrintInfo(JsonObject json, ReportViewer output, PrintJob printJob) { fillPrintAttributes(json, output, printJob); }
	public static void fillOptions(JsonObject json, ReportViewer output, PrintJob printJob) { fillPrintAttributes(json, output, printJob); }
	public static void fillPrintInfo(JsonObject json, ReportViewer output, PrintJob printJob) { fillPrintAttributes(json, output, printJob); }

	/** 1 while the document runs in auto-run mode (set by parseData) */
	private int autoRunFlag;
	public void setAutoRunFlag(int flag) { autoRunFlag = flag; }

	/** the session's parameter root and workspace mode */
	public void setReport(oz.viewer.settings.ViewerContext report, int mode) {
		applyOptions(report, mode);
	}
	/** loads a report from its parameters (loadSettings) */
	public void loadReport(oz.viewer.settings.ViewerContext settings, boolean flag) throws IOException {
		loadSettings(settings, flag);
	}
	/** a deferred page: its report is loaded behind the progress view */
	public void showProgress(oz.viewer.settings.ViewerContext settings, boolean startDialog) throws IOException {
		loadSettings(settings, startDialog);
	}
	/** loads an open report behind the progress view */
	public void loadReport(ReportViewer report, boolean startDialog) {
		showProgress(report, startDialog);
	}
	public ReportViewer createReport() { return newPage(); }
	public ReportViewer createReport(oz.viewer.settings.ViewerContext params) { return createPage(params); }
	public ObjectArray getViewers() { return getReportPages(); }
	public void showViewer(ReportViewer report, boolean flag) { showPage(report, flag); }
	public void selectViewer(ReportViewer report) { switchToPage(report.getDisplayMode(), false); }
	/** whether the report is the one on view */
	public boolean isShown(ReportViewer report) { return report != null && report == getActiveReport(); }
	/** no report could be loaded, or the active one failed */
	public boolean isLoadFailed() {
		ReportViewer report = getActiveReport();
		return report == null || report.isError();
	}
	/** the number of report pages the session hands over */
	public void setPageCount(int count) { setActiveCount(count); }
	/** the session's view options become the viewer's */
	public void applyViewOptions(ViewerOptions viewOptions) {
		if (viewOptions != null && options != null)
			viewOptions.copyTo(options.getViewerOptions());
	}

	/** the startup command the session was opened with (null when none) */
	public oz.main.StartupCommand command;
	public void setCommand(oz.main.StartupCommand command) { this.command = command; }

	/** false while the session runs without user interaction */
	public boolean interactive = true;
	public void setInteractive(boolean value) { interactive = value; }

	/** a dropped parameter text, one "key=value" a line: the report opens with it */
	public void applyParams(String params, String separator) throws IOException {
		openWithParams(params, separator);
	}
	/** the progress dialog starts over for the next deferred page */
	public void resetProgress() {
		if (progressMonitor != null)
			progressMonitor.setProgress(0);
	}

	/** the version information (appHelper), as the script globals read it */
	public oz.viewer.app.VersionInfo versionInfo;

	/** a command to the host page (queued as 1127, FireOZCommand on the applet) */
	public void sendCommand(int command, String name, ObjectArray args) {
		postCommand(command, name, args);
	}
	/** a report's command (e.g. OZProgressCommand) to the host page */
	public void sendCommand(ReportViewer report, String name, ObjectArray args) {
		postCommand(1127, name, args);
	}
	public void fireCommand(ReportViewer report, String name, ObjectArray args) {
		sendCommand(report, name, args);
	}

	/** the left pane (the report tree) and the right pane (the page view), set in initPanels */
	public oz.viewer.panel.ReportTree leftPane, treePanel;
	public oz.viewer.panel.PageView rightPane, thumbnailPanel;
	/** the pen/comment toolbar (dataSource), set in initToolbars */
	public oz.viewer.panel.PenToolBar commentPanel;
	/** the document being applied page by page (formDataWriter), set in parseData */
	public oz.viewer.report2.ReportDocument batch;

	/** zip file path to the ZipEntryList of the files an export packs into it */
	private ChainedHashMap zipEntries = new ChainedHashMap();
	public ChainedHashMap getZipEntries() { return zipEntries; }

	/** an event handled at once (the index entries a page manager sends when it finishes) */
	public void sendEvent(int id, Object p1, Object p2) { handleEvent(id, p1, p2); }

	/** keeps the print settings chosen in a dialog for the next prints (bindSettings) */
	public void storeSettings(PrintSettings settings) { bindSettings(settings); }
	public void applyPrintSettings(PrintSettings settings) { bindSettings(settings); }
	/** refreshes the given report's view (updateView) */
	public void refreshReport(ReportViewer report, boolean force) { updateView(report, force); }

	/** the viewer's (global) parameter root (options), as the actions and tasks read it; set in applyOptions */
	public oz.viewer.settings.ViewerContext config, globalParams;
	/** the parameters of the active report, or null without one */
	public oz.viewer.settings.ViewerContext getActiveConfig() {
		ReportViewer report = getActiveReport();
		return report == null ? null : report.getParams();
	}

	/** the page list when it shows the reports as tabs (set with pageList), else null */
	public oz.viewer.controls.ViewTabs tabs;

	public void showStatus(int code, String text) { showMessage(code, text); }
	/** opens a report from its parameters (openSettings) */
	public void openReport(oz.viewer.settings.ViewerContext settings, boolean flag) {
		openReport(settings, false, flag);
	}
	public void openReport(oz.viewer.settings.ViewerContext settings, boolean back, boolean flag) {
		try {
			openSettings(settings, back, flag);
		} catch (IOException e) {
			throw new ReportableException(e);
		}
	}

	/** the reports of a batch export still to be done */
	private int pendingCount;
	public int getPendingCount() { return pendingCount; }
	public void setPendingCount(int count) { pendingCount = count; }
	/** one report of a batch is done: the progress bar moves on */
	public void stepProgress() {
		if (progressMonitor != null)
			progressMonitor.advance();
	}

	public int getPendingReportCount() { return getPendingCount(); }

	// ---- members the session (ReportSession) and the hub's own lines call ----
	/** the menu bar (menuBar), as the actions read it; set with it in init */
	public oz.viewer.controls.MenuBar menus;
	/** the viewer-wide parameter root (options) */
	public oz.viewer.settings.ViewerContext getGlobalOptions() { return options; }
	/** the report with this display mode becomes the one on view (as selectViewer does) */
	public void applyDisplayMode(int displayMode) { switchToPage(displayMode, false); }
	/** the page navigation dialog (navigator), null until initSideBar */
	public PageNavDialog getPageControl() { return navigator; }
	/** the form/pen toolbar (dataSource), shown in form mode like getToolbar() */
	public PenToolBar getFormPanel() { return dataSource; }
	/** a report that the hub may show: one that is not blocked (isBlockedFor) */
	public boolean isPageAccessible(ReportViewer report) { return !isBlockedFor(report); }
	/** a report whose load failed leaves the page list (a forced close) */
	public void removeReport(ReportViewer report) { closePageAndUpdate(report, true, true); }
	/** loads the report the session's content names (as a dropped file, openNamedPage) */
	public void loadContent(String content) throws IOException { openNamedPage(content); }
	/** readies the viewer before the first report loads: logs, layout container, stubs */
	public void prepare() { initializeViewer(); }
	/** the title of the viewer's error boxes (message 128, as Messages uses) */
	public String errorTitle = MessageLookup.getString("128");
	/** where a saving report writes when it names no target: the session's export folder */
	public String getDefaultTarget() { return app.getExportDir(); }

	/** the session's start zoom: fit to the width, or a fixed percentage (through the actions) */
	public class ZoomControl {
		public void setFitWidth(boolean fit) {
			if (fit)
				actions.fitWidth();
		}
		public void setZoom(int percent) {
			// before a report is on view the zoom stays in the viewer options for the reports to come
			if (getCurrentReport() == null) options.getViewerOptions().setZoomFactor((double) percent);
			else actions.setZoomLevel(percent, false);
		}
	}
	public ZoomControl getZoomControl() { return new ZoomControl(); }

	/** brings the toolbars in line with the active report (or the viewer options without one) */
	public class Updater {
		public void update() {
			updateToolbar(getActiveReport());
			actions.refreshToolbar(getActiveReport());
		}
	}
	public final Updater updater = new Updater();

	/**
	 * The deferred display's last step: binds the host applet and opens the viewer on the active
	 * report once (the session has built the viewer's panel in an applet before the load).
	 */
	public class Runner {
		/** 0 until started, 3 once started */
		public int state;
		public void start(JApplet host) {
			if (state == 3)
				return;
			state = 3;
			if (host != null && applet != host)
				setApplet(host);
			ViewerContext.this.start();
		}
	}
	public final Runner runner = new Runner();

	/** a status line reset at the end of a run (codes 27/30, as setStatus) */
	public void setOption(int code, String text) { setStatus(code, text); }
	/** a trace log line (trace) */
	public void writeLog(String message) { trace(message); }
	/** the message table (getMessages), as the exporters read error texts from it */
	public ViewerResources getStrings() { return getMessages(); }
	/** the in-memory export store handed to the file streams (getBindings) */
	public Hashtable getProperties() { return getBindings(); }
	/** the reports of a batch export still to be done (getPendingCount) */
	public int getRemainingCount() { return getPendingCount(); }
	/** counts the reports of an export run (ViewerActions and PageSettingsTask reset and pass it on) */
	public final oz.viewer.progress.ProgressReporter exportMonitor = new oz.viewer.progress.ProgressReporter();
	public final oz.viewer.progress.ProgressReporter progress = exportMonitor;
	/** the id a report's links were registered under is dropped with its page (as setZoom does) */
	public void releasePage(int id) { setZoom(id); }

	// ---- the forms the message loop (drainEvents) and the hub's own lines call ----
	/** 10026: a command text of "key=value" lines (the applet's command) opens its report */
	public void handleCommand(String params, String separator) throws IOException { openWithParams(params, separator); }
	/** 10024: a viewer command (the applet's Script) */
	public void processEvent(String command) { runCommand(command); }
	/** 10027: a re-bind of one report (the applet's ReBind) */
	public void applyTextCommand(int reportIndex, String refreshType, String componentType, String payload,
			boolean redraw, boolean reflow) throws IOException {
		refreshByType(reportIndex, refreshType, componentType, payload, redraw, reflow);
	}
	/** the report with this id comes into view (showPage) */
	public void gotoPage(int id) { showPage(id); }
	/** a report that cannot be shown is closed (openPage: closePageAndUpdate), forced or not */
	public void closeReport(ReportViewer report, boolean force) { openPage(report, force); }
	/** a status message (showMessage) */
	public void fireUserAction(int code, String text) { showMessage(code, text); }
	/** the report with this display mode becomes current (switchToPage) */
	public void fireUserAction(int displayMode, boolean fromEvent) { switchToPage(displayMode, fromEvent); }
	/** the toolbar's panels follow the report on view */
	public void refreshPanels(ReportViewer report) { refreshPanels(); }
	public void syncPageToolbar(ReportViewer report) { refreshPanels(report); }
	/** the status bar's labels, the first one showing the report's first title when it has one */
	public void setupStatusText(String firstTitle) {
		setupStatusText();
		if (!OZ.isBlank(firstTitle))
			scaleControl.setLabelText(0, firstTitle);
	}
	/** after a switch: the view, zoom and page field follow the report (openPageAndUpdate) */
	public void refreshReportView(ReportViewer report, boolean skipUpdate, boolean skipView) {
		openPageAndUpdate(report, skipUpdate, skipView);
	}
	/** the viewer's parameter root (options), as the data loader reads and changes it */
	public oz.viewer.settings.ViewerContext getProfile() { return options; }
	/** the current options take effect again (applySettings with none given) */
	public void applyOptions() { applySettings(null); }
	/** the viewer configuration: the parameter root's getConfig() (the options) */
	public oz.viewer.settings.ViewerContext getConfig() { return options.getConfig(); }

	// ---- members the actions and the command loop read, with no other name in the hub ----
	/** a small window with the report's status message (StatusOptions.message), toggled by the actions */
	public class StatusWindow extends JDialog {
		/**
		 * 4 rows by 30 columns, read-only, wrapping at word boundaries.
		 */
		private final javax.swing.JTextArea text = new javax.swing.JTextArea(4, 30);

		StatusWindow(java.awt.Frame owner) {
			super(owner);
			text.setEditable(false);
			text.setLineWrap(true);
			text.setWrapStyleWord(true);
			getContentPane().add(new javax.swing.JScrollPane(text));
			pack();
		}

		public void setMessage(String message) {
			text.setText(message == null ? "" : message);
		}
	}
	/** the status window, made in initSideBar */
	public StatusWindow statusWindow;

	/** the annotation tool the canvas draws with: 0 none, 80 highlight, 83 shape, 84 line, 85 stamp, 86 note */
	public class ModeController {
		private int mode;

		public int getMode() {
			return mode;
		}

		public void setMode(int mode) {
			this.mode = mode;
		}
	}
	private final ModeController modeController = new ModeController();
	public ModeController getModeController() { return modeController; }

	/** the report an export works on: the active one (getActiveReport) */
	public ReportViewer getSession() { return getActiveReport(); }

	/**
	 * 2131 (a report script's CloseReport(name)): closes the open report with that display name;
	 * an empty name closes the report whose id came along (the calling report).
	 */
	private void dispatchUpdate(Object reportId, Object displayName) {
		String name = (String) displayName;
		ReportViewer target = null;
		if (OZ.isEmpty(name)) {
			ViewerCanvas canvas = findPageById(((Integer) reportId).intValue());
			target = canvas == null ? null : canvas.getModel();
		} else {
			for (int i = 0; pageList != null && i < pageList.getCount() && target == null; i++)
				if (name.equals(pageList.get(i).getViewer().getParams().getReportInfo().getDisplayName()))
					target = pageList.get(i).getViewer();
		}
		if (target != null)
			closePageAndUpdate(target, true, true);
	}

	/** the report before / after the active one comes into view (the "prev_report" / "next_report" commands) */
	public void previousReport() { navigateReport("prev_report"); }
	public void nextReport() { navigateReport("next_report"); }

	/** the report that was active before the last select(), for selectPrevious() */
	private ReportViewer previousSelection;
	/** the report comes into view (selectViewer), remembering the one active before */
	public void select(ReportViewer report) {
		previousSelection = getActiveReport();
		selectViewer(report);
	}
	public void selectReport(ReportViewer report) { select(report); }
	/** back to the report that was active before the last select() */
	public void selectPrevious() {
		if (previousSelection != null)
			selectViewer(previousSelection);
	}

	/** the viewer-wide parameter root (options, as getOptions): comment, canvas and form settings */
	public oz.viewer.settings.ViewerContext getSettings() { return options; }

	/** what the print path leaves on the viewer between its steps (a refused page call, the external print object) */
	private final ReportViewer.PrintState printState = new ReportViewer.PrintState();
	public ReportViewer.PrintState getPrintState() { return printState; }

	/**
	 * the last opened report came out empty or failed (isLoadFailed): the batch loops raise the
	 * same errors 1020220003/1020220004 on it as the session does on isLoadFailed()
	 */
	public boolean isLastReportEmpty() { return isLoadFailed(); }
	/** the rest of a batch runs without user interaction (setInteractive), as after a failed start */
	public void setProcessing(boolean value) { setInteractive(value); }

	/**
	 * The 10 ms tick of repaintTimer (CommandListener code 81): the messages queued by postCommand,
	 * also from worker threads, are handled here on the event thread (drainEvents).
	 */
	void toggleRuler() { drainEvents(); }


	/** where a report's commands go: the host applet of this viewer (null when it runs in its own frame) */
	public Object getTarget(ReportViewer report) { return applet; }

	/** true while the periodic refresh dialog (RealtimeDialog) runs its timed refresh */
	public boolean realtimeRefresh;

	/** the viewer's actions (as getContext()), as the context menus read their listener from them */
	public ViewerActions getController() { return actions; }

	// ---- the export pass (oz.viewer.export.ExportTask / MailTask) ----
	/** the folder exports go to (the session's export folder, set with the workspace) */
	public java.io.File lastDirectory;
	/** the output file of the format being written now */
	private String currentFile = "";
	/**
	 * A null path records "" and adds nothing to the list of written files.
	 */
	public void setCurrentFile(String path) {
		currentFile = path == null ? "" : path;
		if (path != null)
			exportedFiles.put(path, path);
	}
	public String getCurrentFile() { return currentFile; }
	/** whether the report is still open in this viewer (its canvas is in the page list) */
	public boolean containsReport(ReportViewer report) {
		// Compares canvases by identity.
		for (int i = 0; report != null && pageList != null && i < pageList.getCount(); i++)
			if (pageList.get(i) == report.getCanvas())
				return true;
		return false;
	}
	/** end of an export pass (also of a mail task): the viewer is no longer exporting */
	public void resetExportState() {
		exporting = false;
		exportedFiles.clear();
	}
	public void finishTask() { resetExportState(); }

	/** the end of a batch export: the controller bundles and puts back what the pass wrote */
	public void completeExport() {
		ExportController controller = getExporter(true);
		if (controller != null)
			controller.complete(exportMonitor, 0, globalParams);
	}

	/** the message table (getMessages) under the names the print path reads its progress texts by */
	public ViewerResources getResources() { return getMessages(); }
	public ViewerResources getParameters() { return getMessages(); }

	/** the toolbar's page number field (the ViewerToolbar's pageField), null before the toolbars exist */
	public oz.viewer.canvas.PageNumberField getPageField() { return exporter == null ? null : exporter.pageField; }

	/** the export dialog is done with the viewer's export controller: the next export makes a new one (the dialog disposes it) */
	public void releaseExporter() { resourceMap = null; }
	/** after a timed refresh (RealtimeDialog): the same 2126 message RefreshThread posts after its refresh */
	public void applyChanges(ReportViewer report, boolean flag) { notifyListeners(2126, report, flag); }

	/** the viewer-wide environment options (the parameter root's getEnvironment()) */
	public oz.viewer.settings.CommentOptions getEnvironment() { return options.getEnvironment(); }

	/**
	 * The pen panel's "CommentDraw"/"CommentErase" events ({reportindex, pageindex}) are the
	 * family of the actions' "CommentClear" event, which is sent when isEventEnabled() through
	 * fireEvent(type, json).
	 */
	public boolean isCommentEnabled() { return isEventEnabled(); }
	public void dispatchComment(String type, String json) { fireEvent(type, json); }

	// ---- members the actions, tasks, dialogs, print and export files call on the hub ----
	/** the open reports in display order (pageList), as the actions read the document model */
	public oz.viewer.selection.ItemList getDocumentModel() { return pageList; }
	/** the side bar: the page navigator the side panel shows, with its page preview (treePanel) */
	public PageNavDialog getSidebar() { return navigator; }
	/** the left pane may not be changed while the active report's leftPane capability is off (bit 2) */
	public boolean isPaneLocked() {
		ReportViewer r = getCurrentReport();
		return r != null && r.getParams() != null && (r.getParams().getCapabilities().leftPaneFlags() & 2) != 0;
	}

	/** the floating window the page navigator's controls are shown in (toggleSidePanel); made in initSideBar */
	public class SidePanel extends JDialog {
		private PageNavDialog attached;
		private boolean shown;

		SidePanel(java.awt.Frame owner) {
			super(owner);
		}

		/** takes over the navigator's controls (once per navigator) */
		public void attach(PageNavDialog nav) {
			if (nav == null || nav == attached)
				return;
			attached = nav;
			getContentPane().removeAll();
			getContentPane().add(nav.getContentPane(), BorderLayout.CENTER);
			pack();
		}

		public void setShown(boolean value) { shown = value; }
		public boolean isShown() { return shown; }

		/** the navigator's buttons follow the current page */
		public void refresh() {
			if (attached != null)
				attached.refresh();
			repaint();
		}
	}
	public SidePanel sidePanel;
	/** the bookmark window while one is open (null otherwise) */
	public JDialog bookmarkWindow;

	/** page moves of the toolbar and the "next"/"prev" commands (ViewerActions checks the capability first) */
	public void rotateLeft() { goNextPage(); }
	public void flipHorizontal() { goPreviousPage(); }
	public void rotateRight() { goLastPage(); }
	public void flipVertical() { goFirstPage(); }
	/** the "inversepaper" command: the active report's paper turns (ViewerActions.invertPageColor) */
	public void invertOrientation() { actions.invertPageColor(); }

	/** before a rebuild turns the paper of the report with this display mode: its pages' orientation flips */
	public void prepareInvert(int displayMode) {
		// Needs a report with that display mode that can be inverted. Every page frame flips its
		// landscape mark, and the report's inverted flag toggles.
		ReportViewer r = findReportByMode(displayMode);
		if (r == null || !r.isInvertible())
			return;
		ObjectArray pages = r.getDocument().getPages();
		for (int i = 0; i < pages.size(); i++) {
			PageFrame frame = ((ReportLayout) pages.get(i)).getFrame();
			frame.setLandscape(!frame.isLandscape());
		}
		r.setInverted(!r.isInverted());
	}
	/** multi-document mode: the other open reports (from index start) turn their paper as the active one did */
	public void invertAll(int start) {
		// Reports already in the active report's inverted state are skipped. Each other one is
		// flipped and rebuilt, and a rebuild error is reported without stopping the loop.
		ReportViewer active = getActiveReport();
		for (int i = start; pageList != null && i < pageList.getCount(); i++) {
			ReportViewer r = pageList.get(i).getViewer();
			if (r == active || r.isInverted() == (active != null && active.isInverted()))
				continue;
			prepareInvert(r.getDisplayMode());
			try {
				r.rebuild(false, false, null, true);
			} catch (IOException e) {
				ErrorReporter.reportErrorWithText(1020040000, 1020040011, e.getMessage());
			}
		}
	}
	private ReportViewer findReportByMode(int displayMode) {
		for (int i = 0; pageList != null && i < pageList.getCount(); i++)
			if (pageList.get(i).getViewer().getDisplayMode() == displayMode)
				return pageList.get(i).getViewer();
		return null;
	}

	/** closes every open report but keep (null: all), forced or not; the last one first */
	public void closeReports(ReportViewer keep, boolean force) {
		// Walks from the last report, so each removal leaves the unvisited indexes unchanged.
		for (int i = pageList == null ? -1 : pageList.getCount() - 1; i >= 0; i--) {
			ReportViewer r = pageList.get(i).getViewer();
			if (r != keep)
				closePageAndUpdate(r, force, true);
		}
	}
	/** after all reports closed: the status texts and the toolbar panels start over */
	public void resetPanels() {
		if (scaleControl != null)
			setupStatusText();
		refreshPanels();
	}

	/** the next (true) or previous report comes into view; the report then on view */
	public ReportViewer switchReport(boolean next) {
		if (next)
			nextReport();
		else
			previousReport();
		return getActiveReport();
	}

	/** shows or hides the page bar (the toolbar with the page field) */
	public void toggleToolbar() {
		if (pageBar == null)
			return;
		pageBar.setVisible(!pageBar.isVisible());
		if (panel != null)
			panel.revalidate();
	}
	/** the page bar: the toolbar that holds the page field (set with it in initToolbars) */
	public JComponent pageBar;

	/** the pen/comment toolbar is offered only with the form module (as initToolbars shows it) */
	public boolean isCommentAvailable() { return isBeFormEnabled() && options.getFormSettings().isFormEnabled(); }

	/** the host browser of the applet: opens a page in a browser window */
	public class Browser {
		public void open(String url, String target) {
			try {
				applet.getAppletContext().showDocument(new java.net.URL(url), target);
			} catch (java.net.MalformedURLException e) {
				SystemUtils.openUrl(url);
			}
		}
	}
	public Browser getBrowser() { return new Browser(); }
	/** the folder the help pages are opened from when the viewer runs without an applet ("" = none) */
	public static String helpBase = "";

	/** whether the printer of that name (the default printer when the name is empty) can be printed to; reports when not */
	public boolean checkPrinter(boolean quiet, String printerName, int errorCode) {
		// Printer names compare without case, and the last match wins. A negative errorCode uses
		// the default code, and quiet reports nothing.
		javax.print.PrintService found = null;
		if (OZ.isEmpty(printerName))
			found = javax.print.PrintServiceLookup.lookupDefaultPrintService();
		else
			for (javax.print.PrintService ps : javax.print.PrintServiceLookup.lookupPrintServices(null, null))
				if (ps.getName().equalsIgnoreCase(printerName))
					found = ps;
		if (found == null && !quiet)
			ErrorReporter.reportErrorWithText(1020020000, errorCode < 0 ? 1020020014 : errorCode, printerName);
		return found != null;
	}
	/** after a print whose settings ask for it: the print result goes back to the host/server */
	public void returnToServer(ReportViewer report) { sendPrintCommand(report); }
	/** prints the report without a dialog; false when the print engine failed */
	public boolean printSilently(ReportViewer report) {
		// A print counts only when print() and the engine both succeed. The job then stays on the
		// canvas; otherwise it is disposed.
		PrintJob job = new PrintJob(true, this, report);
		job.attach(report.getLayoutEngine(), report.getParams().getPrintSettings());
		boolean ok = job.print() && job.getEngine().isSucceeded();
		if (ok)
			report.getCanvas().hints = job;
		else
			job.dispose();
		return ok;
	}
	/** prints every open report with the printer of these settings (runMultiPrint) */
	public void printAll(PrintSettings settings) { runMultiPrint(settings); }

	/** the toolbar's form values (keys "prefix,name", refresh code 1 data, 2 rebind, 3 text): performRefresh */
	public void applyFormChanges(int refreshCode, ReportViewer report, ChainedHashMap values, boolean redraw, boolean reflow)
			throws IOException {
		performRefresh(refreshCode, report, values, redraw, reflow);
	}

	/** whether this export format is written by a silent run of the report (the format's export is enabled: supportsFormat) */
	public boolean isLocalFormat(oz.viewer.settings.ViewerContext params, String format) {
		return supportsFormat(params.getViewerOptions(), format);
	}
	public boolean isDirectTarget(oz.viewer.settings.ViewerContext params, String format) {
		return supportsFormat(params.getViewerOptions(), format);
	}
	/** an export shows its progress when the export progress bar is on (export.useprogressbar) and the viewer allows progress */
	public boolean isProgressAllowed(oz.viewer.settings.ViewerContext params, String format) {
		return params.getExportSettings().getProgressMode() == 1 && params.getViewerOptions().isProgressEnabled();
	}

	// ---- the export controller's and export task's state ----
	/** the session of a multi-file export (made by the controller on its first file) */
	public ExportSession exportSession;
	/** the mail dialog while it is shown */
	public oz.viewer.dialog.MailSendDialog mailDialog;
	/** before an export clears the other exporters: queued messages are handled first */
	public void flushState() { drainEvents(); }
	/** the form toolbar comes up again after an export that hid it */
	public void showUserForm() {
		if (dataSource != null && dataSource.getComponentCount() > 0)
			dataSource.setVisible(true);
	}
	/** licence state: there is no licence source, so the viewer is not licensed */
	public boolean isLicensed() { return false; }
	/** whether the report belongs to the batch document still being applied */
	public boolean isInBatch(ReportViewer report) { return batch != null && batch.hasNext() && containsReport(report); }
	/** the report whose document name this is becomes the selected one */
	public void selectDocument(String name) {
		for (int i = 0; pageList != null && i < pageList.getCount(); i++) {
			ReportViewer r = pageList.get(i).getViewer();
			if (name != null && name.equals(r.getParams().getViewerOptions().getDocumentName())) {
				select(r);
				return;
			}
		}
	}
	/** runs a report from these settings (the controller's silent export run) */
	public void runReport(oz.viewer.settings.ViewerContext settings, boolean back, boolean force) {
		openReport(settings, back, force);
	}
	/** the host's export handler: the applet when the viewer runs in a page, else null */
	public Object getExportHandler() { return applet; }
	/** the files written in this export pass (setCurrentFile), in the order written */
	private final ChainedHashMap exportedFiles = new ChainedHashMap();
	public ChainedHashMap getExportedFiles() { return exportedFiles; }
	/** while set, the written-file lists are queued instead of dispatched */
	public boolean deferOutput;
	public final java.util.List<ObjectArray> outputQueue = new java.util.ArrayList<ObjectArray>();
	/** the end of a list-mode export: nothing more is held back */
	public void finishListExport() {
		deferOutput = false;
		outputQueue.clear();
	}
	/** the number of exports still running on the viewer's export controller */
	public int getExportCount() { return exporting ? 1 : 0; }
	/** the document an export dialog works on: the active report's document settings */
	public Object getDocumentInfo() {
		ReportViewer r = getActiveReport();
		return r == null ? null : r.getParams().getDocumentInfo();
	}
	/** the attachment headers of export mails ("Name: value" lines), none by default */
	public String defaultHeaders;
	public String getDefaultHeaders() { return defaultHeaders; }

	// ---- tasks ----
	/** the viewer ignores keys while its panel is disabled */
	public boolean isDisabled() { return panel == null || !panel.isEnabled(); }
	/** Escape: the form input being edited on the canvas is dropped */
	public void cancelEdit() {
		ViewerCanvas c = getCanvas();
		if (c != null)
			c.resetTool();
	}
	/** a file name for a batch report whose export settings name none: the global name numbered */
	private int fileNumber;
	/**
	 * Example: with no global file name, successive calls give "report_1", "report_2" and so on;
	 * the counter lives as long as the viewer.
	 */
	public String nextFileName() {
		String base = globalParams == null ? "" : globalParams.getExportOptions().getFileName();
		return (OZ.isEmpty(base) ? "report" : base) + "_" + (++fileNumber);
	}
	/** the number of documents of the batch: the progress bar's range */
	public void setBatchSize(int count) {
		if (scaleControl != null)
			scaleControl.setProgressRange(3, 0, count);
	}
	public void refreshTitle() { showCurrentTitle(); }
	public void setLeftPaneVisible(boolean visible) { actions.setLeftPaneVisible(visible); }
	/** a report with history: it joins the page history */
	public void showHistory(ReportViewer report) {
		if (pageHistory == null)
			pageHistory = new ObjectArray(ReportViewer.class);
		pageHistory.add(report);
	}

	// ---- members the print and dialog files call on the hub ----
	/** the multi-report view: its options and the page panel the visible report is read from */
	public class MainView {
		public class Options {
			public boolean isMultiReport() { return options != null && options.getMultiReport().isEnabled(); }
		}
		public class PagePanel {
			/** the index of the report on view in the page list (-1 when none is) */
			public int getVisiblePageIndex() {
				ViewerCanvas c = getActiveCanvas();
				for (int i = 0; c != null && pageList != null && i < pageList.getCount(); i++)
					if (pageList.get(i) == c)
						return i;
				return -1;
			}
		}
		public Options getOptions() { return new Options(); }
		public PagePanel getPagePanel() { return new PagePanel(); }
	}
	public MainView getMainView() { return new MainView(); }
	/** the open reports by index (the page list's viewers) */
	public class ReportList {
		public Object getAt(int index) { return pageList.get(index).getViewer(); }
		public int getSize() { return pageList == null ? 0 : pageList.getCount(); }
	}
	public final ReportList viewerList = new ReportList();
	/** the report at that index of the page list becomes the selected one */
	public void setSelectedIndex(int index) {
		if (pageList != null && index >= 0 && index < pageList.getCount())
			select(pageList.get(index).getViewer());
	}

	/** the print run the progress dialog shows: the stop request and the printed report's options */
	public class PrintSession {
		public boolean stopRequested;
		public oz.viewer.settings.ViewerContext getOptions() {
			ReportViewer r = getActiveReport();
			return r == null ? options : r.getParams();
		}
	}
	private final PrintSession printSession = new PrintSession();
	/** true while the print progress dialog shows a print */
	public boolean printing;
	public PrintSession getPrintSession() { return printSession; }
	public void beginPrinting() {
		printing = true;
		printSession.stopRequested = false;
	}
	public void endPrinting() { printing = false; }
	/** asked before printing part of a document: false cancels the print */
	public boolean confirmPrint(boolean all, int copies, Object state) {
		// Always true in API mode or without user interaction.
		if (OZReportAPI.isAPI() || !interactive)
			return true;
		return JOptionPane.showConfirmDialog(panel, "Print the selected pages (" + copies + " copies)?", errorTitle,
				JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION;
	}

	/** the licence state: without a licence source the viewer is restricted and prints the trial stamp */
	public class LicenseState {
		/**
		 * isLicensed is always false, so every check here reports restricted.
		 */
		public boolean isRestricted() { return !isLicensed(); }
		public boolean isWatermarked() { return !isLicensed(); }
		public boolean isFooterVisible() { return !isLicensed(); }
		public String getWatermarkText() { return "Printed by " + (appHelper == null ? "" : appHelper.getProductName()); }
	}
	public final LicenseState license = new LicenseState();
	public final LicenseState settings = license;

	/** the page registered under this key (a report id known to the page registry), or null */
	public Object findPage(String pageKey) {
		// Matches the key against the display mode as text or against the report name.
		for (int i = 0; pageList != null && i < pageList.getCount(); i++) {
			ReportViewer r = pageList.get(i).getViewer();
			if (pageKey.equals(String.valueOf(r.getDisplayMode())) || pageKey.equals(r.getParams().getReportInfo().getName()))
				return r;
		}
		return null;
	}
	/** the report comes into view after a refresh (showPage) */
	public void showTab(ReportViewer report, boolean flag) { showPage(report, flag); }
	/** the popup window over the viewer (hidden when a notice is answered) */
	public java.awt.Window popup;
	/** whether the report prints large pages one by one (its per-page large print setting) */
	public boolean hasLargePageQuery(ReportViewer report) {
		return report != null && report.getParams().getPrintSettings().isLargePagePrint();
	}
	/** a batch print goes to its target printer: false (reported) when that printer is not there */
	public boolean prepareBatchPrint(boolean quiet, String target, int errorCode) { return checkPrinter(quiet, target, errorCode); }
	/** whether the report may be saved (OZD): not for a restricted licence or when its options forbid it */
	public boolean isSaveEnabled(ReportViewer report) {
		return !license.isRestricted() && !report.getParams().getViewerOptions().isOzdSaveDisabled();
	}
	/** whether the viewer's panel is on screen */
	public boolean isDisplayed() { return panel != null && panel.isShowing(); }

	/** the export/print parameters of the viewer: target 2 is the script-event host (the workspace mode) */
	public class ExportParams {
		public int target;
		/** the viewer-wide 2D-code option (the report's own is getDocumentInfo().getBarcodeOption()) */
		public String getOption() { return options.getDocumentInfo().getBarcodeOption(); }
	}
	public final ExportParams exportParams = new ExportParams();

	/** the side tool bar's buttons (the action handler compares event sources with them; none is made) */
	public class SideToolBar {
		public javax.swing.AbstractButton sideButtonK, sideButtonL, sideButtonM, sideToggleN, sideToggleO, sideButtonP,
				sideButtonLeft, sideButtonM2, sideButtonN, sideButtonAk, sideRealSize, sideScreen, sideWidth, sideContents,
				sidePrintWidth, sideSinglePage, sideSinglePageContinuous, sideContinuous, sideHand, sideEdit, sideTextSelect,
				sideComment, printButton;
	}
	public final SideToolBar toolBar = new SideToolBar();

	/** the screen the viewer shows on: its resolution */
	public class Screen {
		/**
		 * 96 when there is no display.
		 */
		public int getDpi() {
			return java.awt.GraphicsEnvironment.isHeadless() ? 96 : Toolkit.getDefaultToolkit().getScreenResolution();
		}
	}
	public Screen getScreen() { return new Screen(); }
	/** whether the active report's export writes compressed images */
	public boolean isCompressed() {
		ReportViewer r = getActiveReport();
		return (r == null ? options : r.getParams()).getExportSettings().isCompressed();
	}
	/** the report on view (getReport(int) gives one by index) */
	public ReportViewer getReport() { return getActiveReport(); }

	/** the report with this id (getIndex) gets a fresh unique id */
	public void assignUniqueId(int reportId) {
		// A missing id does nothing.
		ViewerCanvas c = findPageById(reportId);
		if (c != null)
			assignUniqueId(c.getCurrentReport());
	}
	/** while the find dialog is open, the search follows the switched-to report's fit-to-width option (as textStore.setPageFit) */
	public void setFitToWidth(boolean fit) {
		if (textStore != null)
			textStore.setPageFit(fit);
	}
	/** design mode: the report's canvas drops its tool and redraws with the form fields */
	public void showFormFields(ReportViewer report) {
		report.getCanvas().resetTool();
		report.getCanvas().repaint();
	}
	/** the search marks of the last find (the text store's selection) */
	public class FindHighlighter {
		public void clear() {
			if (textStore != null)
				textStore.clearSelection(true);
		}
	}
	public final FindHighlighter findHighlighter = new FindHighlighter();
	/** the group options a grouped page tree lays out with: the viewer options (page layout, columns) */
	public Object getGroupOptions() { return options == null ? null : options.getViewerOptions(); }
	/** the form and data-module bytes of a package opened in memory (null until one is) */
	public static class PackageData {
		public byte[] formData;
		public byte[] moduleData;
	}
	public final PackageData packageData = new PackageData();
	public PackageData getPackageData() { return packageData; }

	/** the viewer's document state (the parameter root's document settings) */
	public oz.viewer.settings.DocumentState getDocumentState() { return options.getDocumentSettings(); }

	/** the viewer's operation mode as the scripts read it: the workspace mode (2 = script-event host), set with the workspace */
	public class ServerState {
		public int m_operationMode;
	}
	public final ServerState server = new ServerState();
}
