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
import collections.Context2;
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

public class ViewerContext implements ComponentListener {

	protected PivotAxis actions = null;
	public static String defaultText = "";
	public JApplet applet;
	public JFrame frame;
	public JPanel panel;
	public oz.viewer.app.VersionInfo appHelper;
	public oz.viewer.app.ReportWorkspace app;
	public oz.viewer.event.OZCommandSender commandClient;
	private oz.viewer.grid.ReportViewer currentPage;
	oz.viewer.grid.ReportViewer pendingReport;
	private oz.viewer.resources.ViewerResources cache;
	private oz.viewer.resources.ResourceCache auditLog;
	private oz.viewer.resources.ResourceGroup eventLog;
	public oz.viewer.settings.ViewerContext options;
	private ShapeList htmlLinks;
	oz.viewer.report2.ReportDocument formDataWriter = null;
	private boolean loadingFlag;
	public oz.viewer.controls.MenuBar menuBar;
	public PageNavDialog navigator;
	public PrintProgressDialog toolbar;
	public oz.viewer.dialog.StopBindDialog inputController;
	public oz.viewer.canvas.PageNavigator currentPages;
	public RealtimeDialog toolbar2;
	public oz.viewer.panel.SettingsPanel contentPane;
	public oz.viewer.panel.PageView pageSelector;
	public oz.viewer.panel.ReportTree navigator2;
	public oz.viewer.panel.ProgressPanel scaleControl;
	public oz.viewer.panel.ViewerToolbar exporter;
	public oz.viewer.panel.PenToolBar dataSource;
	public JDialog dialog;
	public oz.viewer.panel.ConsoleDialog menuView;
	public int pageIndex;
	private int lastPosition;
	private int activeCount;
	private int depth;
	public boolean busy4;
	private oz.viewer.settings.PrintSettings printSettings;
	private boolean busy2;
	public oz.viewer.layout.Layout layout;
	private Timer refreshTimer;
	private Timer autoSaveTimer;
	private Timer repaintTimer;
	oz.viewer.layout.Counter pageCursor;
	public oz.viewer.selection.ItemList pageList;
	private boolean busy3;
	public boolean allowEdit;
	public oz.viewer.dialog.ParameterDialog overlay;
	public boolean dirty;
	public boolean busy;
	public oz.viewer.canvas.PageButtonState pageNav;
	public boolean pending;
	public collections.ObjectArray classCache = new collections.ObjectArray(oz.viewer.grid.ReportViewer.class);
	public oz.viewer.search.TextSearch textStore;
	public SearchDialog annotationPanel;
	public boolean locked;
	public oz.viewer.export.ExportController resourceMap;
	public boolean dirty2;
	public boolean hidden;
	public boolean childrenLoaded;
	private boolean autoScroll;
	private collections.ObjectArray dialogs;
	private oz.main.AppletWindowOpener appContext;
	private oz.viewer.settings.SearchRange findDialogState;
	Class libraryClass;
	public boolean trialMode = false;
	public boolean suspended;
	private boolean drawing;
	public boolean closing;
	public collections.ObjectArray pageHistory;
	public boolean fullRefresh;
	public Image splashImage;
	private Hashtable bindings;
	public IntHashIterator memoryExport;
	private String currentUrl;
	private ChainedHashMap pageRegistry = new ChainedHashMap();
	private int mode;
	private String lastQuery = "";
	private String iconName = "";
	private ChainedHashMap clipboard = new ChainedHashMap();
	public OZNotifyListener notifyListener;

	public oz.viewer.selection.ItemList getRenderer2() {
		return pageList;
	}

	public PivotAxis getContext() {
		return actions;
	}

	/**
	 * Registers with ErrorReporter before any other setup. The key dispatcher goes on the current
	 * KeyboardFocusManager, so it sees key events for every window that manager serves.
	 */
	public ViewerContext() {
		ErrorReporter.setViewer(this);
		actions = new PivotAxis(this);
		this.hidden = false;
		pageNav = new oz.viewer.canvas.PageButtonState(actions);
		htmlLinks = new ShapeList();
		pageCursor = new oz.viewer.layout.Counter();
		appHelper = new oz.viewer.app.VersionInfo(this);
		// In API mode cache, auditLog and eventLog stay null.
		if (!OZReportAPI.isAPI()) {
			HtmlTab tab = new HtmlTab();
			tab.addFlag(1);
			tab.addFlag(6);
			cache = new oz.viewer.resources.ViewerResources(tab);
			// Flags must be added before ViewerResources is built from the tab, and finish comes
			// after.
			tab.finish();
			auditLog = new oz.viewer.resources.ResourceCache();
			eventLog = new oz.viewer.resources.ResourceGroup();
		}
		dialogs = new collections.ObjectArray(JDialog.class);
		annotationPanel = null;
		textStore = new oz.viewer.search.TextSearch();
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
		KeyboardFocusManager gm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		gm.addKeyEventDispatcher(new Rect(this, this));
	}

	/**
	 * Order matters: options must be set first, the status bar and toolbars are built before the
	 * renderer, and pageList must exist before initPanels hands it to SettingsPanel.
	 * setBordersEnabled runs last because it touches the panels built there.
	 */
	public void init() {
		panel = new JPanel();
		panel.addComponentListener(this);
		actions.setup();
		oz.calc.report.ReportSender.onViewerAttached(this);
		menuBar = new oz.viewer.controls.MenuBar(actions);
		initStatusBar();
		initToolbars();
		initRenderer();
		initPanels();
		initSideBar();
		setBordersEnabled(options.getSettings().isBordersEnabled());
		panel.setLayout(new BorderLayout());
		panel.add(contentPane, BorderLayout.CENTER);
		// The layout depends on the page view's alignment. PAGE_END stacks the page view over the
		// status bar at the bottom. PAGE_START stacks the page view over the toolbar at the top,
		// with the status bar at the bottom. Any other edge places the page view directly.
		if (getPageView() != null) {
			String pos = getPageView().getAlignment();

			// An empty page view is hidden so it takes no space.
			if (getPageView().getComponentCount() == 0)
				getPageView().setVisible(false);
			if (!pos.equals(BorderLayout.PAGE_END)) {
				if (pos.equals(BorderLayout.PAGE_START)) {
					JPanel panel3 = new JPanel();
					panel3.setLayout(new BorderLayout());
					panel3.add(getPageView(), BorderLayout.PAGE_START);
					if (getToolbar() != null)
						panel3.add(getToolbar(), BorderLayout.PAGE_END);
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
		setWindowTitle(MessageLookup.getString("128"));
		layoutDialog();
		if (options.getSettings().isMenuBarVisible())
			if (frame != null)
				frame.setJMenuBar(menuBar);
		// Swing timers fire on the event thread. The first two tick every 10 ms and the third
		// every 2 s. pauseTimer and resumeTimer affect only repaintTimer.
		repaintTimer = new Timer(10, new HashOwner(this, 81));
		repaintTimer.start();
		refreshTimer = new Timer(10, new HashOwner(this, 2127));
		refreshTimer.start();
		autoSaveTimer = new Timer(2000, new HashOwner(this, 1));
		autoSaveTimer.start();
	}

	/**
	 * Only disabling is handled, so passing true leaves borders as they are. pageList must be a
	 * JComponent. A null contentPane means the side panels are not built yet.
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

	public void pauseTimer() {
		if (repaintTimer != null)
			repaintTimer.stop();
	}

	public void resumeTimer() {
		if (repaintTimer != null)
			repaintTimer.start();
	}

	/**
	 * The worker is shut down and the timers are stopped first, so no background work or timer
	 * callback runs against the fields cleared below. Dialogs are hidden, detached from their
	 * parent and disposed. Afterwards most fields are null and the object is not usable again.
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
		if (toolbar != null) {
			toolbar.setVisible(false);
			if (toolbar.getParent() != null)
				toolbar.getParent().remove(toolbar);
			toolbar.dispose();
			if (repaintTimer != null) {
				repaintTimer.stop();
				repaintTimer = null;
			}
			toolbar = null;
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
		disposeHelper();
		closeDialogs();
		if (inputController != null) {
			inputController = null;
		}
		// The shared Context2 reference is cleared before being dropped, so other holders of that
		// map also see it empty.
		if (Context2.current().reference != null)
			Context2.current().reference.clear();
		Context2.current().reference = null;
		panel = null;
	}

	public void disposeHelper() {
		if (resourceMap != null) {
			resourceMap.dispose();
			resourceMap = null;
		}
	}

	public void showTitledPage(Object reference, Object page) {
		// Both arguments must be Strings, or the casts throw ClassCastException.
		String content = (String) reference;
		String title = (String) page;
		MessageDialog md = new MessageDialog(this);
		md.setText(content);
		md.build();
		md.setTitle(title);
		oz.viewer.controls.Messages.centerOnScreen(md);
		md.setVisible(true);
		// Tracking the dialog lets release hide it through closeDialogs.
		dialogs.appendIndex(md);
	}

	/**
	 * Tracked dialogs are hidden but not disposed. The list is then emptied and dropped, so a
	 * second call returns at once.
	 */
	private void closeDialogs() {
		if (dialogs == null)
			return;
		for (int sb = 0; sb < dialogs.sizeOf(); ++sb) {
			JDialog p = (JDialog) dialogs.getAt(sb);
			if (p != null) {
				p.setVisible(false);
				p = null;
			}
		}
		dialogs.reset();
		dialogs = null;
	}

	/**
	 * The renderer type is picked once from the tab-view setting.
	 */
	public void initRenderer() {
		if (options.getSettings().isTabView())
			pageList = new oz.viewer.controls.ViewTabs(actions);
		else
			pageList = new oz.viewer.controls.ViewerScrollPane(actions);
	}

	public void initPanels() {
		navigator2 = new oz.viewer.panel.ReportTree(options.getSettings().getNavigatorSetting());
		navigator2.attachViewer(actions, options.getSettingsHolder().isEnabled());
		navigator2.buildRoot();
		pageSelector = new oz.viewer.panel.PageView();
		pageSelector.setDocument(actions);
		contentPane = new oz.viewer.panel.SettingsPanel(actions, pageList);
		contentPane.setValue(options.getSettings().getPanelSetting());
		menuView = new oz.viewer.panel.ConsoleDialog(this);
		menuView.setVisible(false);
	}

	public void initToolbars() {
		dataSource = new oz.viewer.panel.PenToolBar(actions);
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
	}

	public void initStatusBar() {
		scaleControl = new oz.viewer.panel.ProgressPanel(actions);
		setupStatusText();
		scaleControl.setVisible(options.getSettings().isStatusVisible());
	}

	public void setupStatusText() {
		scaleControl.setProgressRange(3, 0, 10);
		scaleControl.setLabelText(0, MessageLookup.getString("61033"));
		scaleControl.setLabelText(2, " ");
		scaleControl.setLabelText(1, MessageLookup.getString("61036"));
	}

	public void initSideBar() {
		navigator = new PageNavDialog(actions);
	}

	public void openPage(oz.viewer.grid.ReportViewer report) {
		openPage(report, false);
	}

	public void openPage(oz.viewer.grid.ReportViewer report, boolean force) {
		openPageAndUpdate(report, force, true);
	}

	/**
	 * sb is the active report's display index and page is the given report's. The report is closed
	 * only when it is in error, blocked, or the navigator selection is editable. Otherwise the
	 * navigator just goes back to sb.
	 */
	public void openPageAndUpdate(oz.viewer.grid.ReportViewer report,
			boolean force, boolean update) {
		int sb = getActiveReport().getDisplayMode();
		int page = report.getDisplayMode();
		if (sb != page)
			navigator2.selectNodeByIndex(page);
		if (report.isError() || isBlockedFor(report)
				|| navigator2.canEditSelection()) {
			if (pageCursor.getOpenCount() == 1 && !isBlockedFor(report)) {
				currentPages = null;
				if (navigator != null)
					navigator.setModel(null);
			}
			pageCursor.release();
			setZoom(report.getCurrentPage());
			// Removing a page before the active one moves the active index down. For example,
			// active 3 with page 1 removed gives 2.
			if (page < sb && sb > 0)
				--sb;
			// A forced close removes the canvas but leaves later page numbers as they are. An
			// errored or blocked report is only dropped, and its canvas stays in pageList. The
			// normal path removes the canvas and renumbers the pages after it.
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
			clearReport(null);
			if (pageCursor.getOpenCount() == 0) {
				getOptions().getFormSettings().setVisible(true);
				updateToolbar(getActiveReport());
				actions.attach(getActiveReport());
			}
			if (!isViewBlocked()) {
				// Keeps sb if it is still in range, otherwise takes the last page. For example,
				// closing page 2 of 3 with sb 2 leaves size 2, so page 1 is shown.
				showPage(pageList.size() > sb ? sb : sb - 1);
				oz.viewer.grid.ReportViewer w = getActiveReport();
				if (w == null && pageList.current() != null)
					w = pageList.current().getModel();
				// No report is left: the view is cleared and a message is shown. The early return
				// skips updatePageLayout.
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
			// When only one page is left open, its ruler is hidden and its highlight is cleared.
			if (!isViewBlocked() && pageCursor.getOpenCount() == 1) {
				oz.viewer.grid.ReportViewer w = pageList.get(0).getModel();
				w.getParams().getDocumentSettings().setRulerVisible(false);
				w.getParams().getDocumentSettings().setHighlightText("", true);
			}
			updatePageLayout();
		} else
			navigator2.selectNodeByIndex(sb);
	}

	protected void repaintPanel() {
		panel.repaint();
	}

	/**
	 * A null report falls back to the active report, and if that is null too, to the viewer-wide
	 * options. When flag bit 1 is set, the panels are refreshed.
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
	 * The first class that loads is cached and returned for every later name. A failed load is
	 * swallowed and returns null, so the next call tries again.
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
					// The static method must match this exact signature: three Strings, a
					// ByteArrayOutputStream that receives the data, and the frame.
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
					Object ret = method2.invoke((Object) null,
							new Object[] { SystemUtils.getTempDir(),
									report.getParams().getReportSettings().getFileName(),
									report.getParams().getReportSettings().getBaseName(), bb, frame });
					// The library's return value is kept on the report even when it is null.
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
	 * Replaces any previous formDataWriter, then feeds it from the data file path and then from
	 * the Base64 data. Read errors in either source are swallowed, so loading goes on with
	 * whatever was read. A failed load marks the report as an error, closes it through openPage
	 * and returns false.
	 */
	public boolean parseData(OZByteArray cached, String name,
			oz.viewer.grid.ReportViewer report) throws IOException {
		if (formDataWriter != null) {
			formDataWriter = null;
		}
		this.formDataWriter = new oz.viewer.report2.ReportDocument(cached, name, this, report
				.getParams().getFileSettings().getAttributes(), false);
		String project = report.getParams().getFileSettings().getDataPath();
		if (!OZ.isEmpty(project)) {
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
			if (!this.formDataWriter.load(project1)) {
				report.setError(true);
				openPage(report);
				if (formDataWriter != null) {
					formDataWriter = null;
				}
				showMessageFor(27, "", null);
				return false;
			} else {
				// The else below belongs to this if, not to the try. Outside direct mode, pages
				// are built here; in direct mode a background task builds them.
				if (!options.getSettings().isDirectMode())
				try {
					int autoRunSet = 0;
					if (formDataWriter.isReady()) {
						formDataWriter.applyTo(report, report.getParams().getReportSettings());
						setBusy(formDataWriter.isCached());
						String mode = options.getDocumentSettings().getMode();
						// Auto-run is only switched on for the first document (page counter 0) and
						// only when the mode string lacks the given format code. The loop below
						// switches it off once the last page has been applied.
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
					// One new page per pass. The loop ends only once applyTo has moved
					// formDataWriter past its last ready state.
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
				// In API mode the task runs on the calling thread. Otherwise it is started and the
				// caller is blocked for 100 ms. In both cases true is returned, even if the task
				// is still running.
				BackgroundTask task = new ShapeRenderer(this, report, project1, name);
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

	public oz.viewer.grid.ReportViewer newPage() {
		return this.createPage((oz.viewer.settings.ViewerContext) null, false);
	}

	public oz.viewer.grid.ReportViewer createPage(oz.viewer.settings.ViewerContext params) {
		return this.createPage(params, false);
	}

	/**
	 * copyCurrent needs a non-null currentPage. It refreshes that page's attributes (version 2003)
	 * and copies them and its layout parameters into the new page.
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
					// Each stored-parameter field is cleared before it is read, so it is used only
					// once, even if reading then fails.
					String path = params.getReportSettings().getStoredParams();
					params.getReportSettings().setStoredParams("");
					storedparams = new CJDataInputStream(new BufferedInputStream(
							new SafeFileInputStream(path)));
					ObjectArray headers = new ObjectArray(
							DocumentHeader.class);
					oz.viewer.report2.ReportDocument.readPages(headers, storedparams);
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
			// Plain pages become currentPage, any other page waits in pendingReport. With no
			// params the page always becomes currentPage. depth counts created pages and is never
			// lowered here.
			if (this.isPlainPage(page))
				currentPage = page;
			else
				this.pendingReport = page;
		} else
			currentPage = page;
		++depth;
		page.setOwner(this);
		return page;
	}

	/**
	 * Always returns true. Existing reports are repainted only when the settings holder is
	 * enabled.
	 */
	public boolean addGroup(oz.viewer.canvas.ViewerCanvas canvas) {
		actions.getGroupList().add(canvas);
		if (this.getOptions().getSettingsHolder().isEnabled()) {
			for (int index = 0; index < this.getPageCount(); ++index) {
				this.getReport(index).getCanvas().scheduleRepaint();
			}
		}

		return true;
	}

	/**
	 * A page is plain only when it is not locked, encrypted, text-only, flagged or dirty.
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
	 * Needs an active report. It uses that report's renderer if there is one, else reuses toolbar2
	 * after closing it, else makes a new dialog. With refreshOnly a hidden panel stays hidden and
	 * is only refreshed. toolbar2 ends as the last panel used.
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

	public void openNamedPage(String name) throws IOException {
		oz.viewer.grid.ReportViewer report = this.newPage();
		report.initWithParams((oz.viewer.settings.ViewerContext) null);
		report.getParams().getReportSettings().setDocumentName(name);
		this.loadContent(report);
	}

}
