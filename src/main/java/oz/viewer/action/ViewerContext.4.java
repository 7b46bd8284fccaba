package oz.viewer.action;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Properties;
import javax.swing.JApplet;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import collections.ChainedHashMap;
import collections.Dimension2;
import collections.IntArrayList;
import collections.IntPoint;
import collections.IntRect;
import collections.OZ;
import collections.ObjectArray;
import collections.ReportLogger;
import collections.Stubs;
import oz.util.TextBuffer;
import oz.api.OZReportAPI;
import oz.cframework.cp.io.Environment;
import app.client.shape.ShapePage;
import oz.export.text2.TextExporter;
import oz.main.AppletWindowOpener;
import oz.main.OZReportApplet;
import oz.notify.OZNotifyListener;
import oz.viewer.app.ReportWorkspace;
import oz.viewer.canvas.PageButtonState;
import oz.viewer.canvas.PageNavigator;
import oz.viewer.canvas.ViewerCanvas;
import oz.viewer.config.ConfigLoader;
import oz.viewer.param.CompositeParamSource;
import oz.viewer.param.MapParamSource;
import oz.viewer.param.ParamSource;
import oz.viewer.error.ErrorReporter;
import oz.viewer.event.OZCommandSender;
import oz.viewer.event.ReportMessages;
import oz.viewer.export.ExportController;
import oz.viewer.grid.ReportViewer;
import oz.viewer.json.JsonObject;
import oz.viewer.layout.BandContainer;
import oz.viewer.layout.Counter;
import oz.viewer.layout.Layout;
import oz.viewer.resources.MessageLookup;
import oz.viewer.resources.ResourceCache;
import oz.viewer.resources.ResourceGroup;
import oz.viewer.resources.ResourceLoader;
import oz.viewer.resources.ViewerResources;
import oz.viewer.search.TextSearch;
import oz.viewer.selection.ItemList;
import oz.viewer.settings.ViewerOptions;
import oz.viewer.settings.ViewerSettings;
import oz.viewer.controls.MenuBar;
import oz.viewer.controls.ViewTabs;
import oz.viewer.controls.ViewerScrollPane;
import oz.viewer.dialog.PageNavDialog;
import oz.viewer.dialog.PrintProgressDialog;
import oz.viewer.dialog.RealtimeDialog;
import oz.viewer.dialog.SearchDialog;
import oz.viewer.dialog.StopBindDialog;
import oz.viewer.panel.ConsoleDialog;
import oz.viewer.panel.PageView;
import oz.viewer.panel.PenToolBar;
import oz.viewer.panel.ProgressPanel;
import oz.viewer.panel.ReportTree;
import oz.viewer.panel.SettingsPanel;
import oz.viewer.panel.ViewerToolbar;
import oz.viewer.widget.BackgroundTask;

public class ViewerContext implements ComponentListener {
	protected ViewerActions actions = null;

	public JApplet applet;

	public JFrame frame;

	public JPanel panel;

	public ReportWorkspace app;

	public OZCommandSender commandClient;

	private ReportViewer currentPage;

	ReportViewer pendingReport;

	private ViewerResources cache;

	private ResourceCache auditLog;

	private ResourceGroup eventLog;

	public ViewerSettings options;

	public MenuBar menuBar;

	public PageNavDialog navigator;

	public PrintProgressDialog toolbar;

	public StopBindDialog inputController;

	public PageNavigator currentPages;

	public RealtimeDialog toolbar2;

	public SettingsPanel contentPane;

	public PageView pageSelector;

	public ReportTree navigator2;

	public ProgressPanel scaleControl;

	public ViewerToolbar exporter;

	public PenToolBar dataSource;

	public JDialog dialog;

	public ConsoleDialog menuView;

	public int pageIndex;

	private int activeCount;

	public Layout layout;

	Counter pageCursor;

	public ItemList pageList;

	private boolean busy3;

	public boolean allowEdit;

	public boolean dirty;

	public boolean busy;

	public PageButtonState pageNav;

	public boolean pending;

	public ObjectArray classCache = new ObjectArray(ReportViewer.class);

	public TextSearch textStore;

	public SearchDialog annotationPanel;

	public boolean locked;

	public ExportController resourceMap;

	public boolean dirty2;

	public boolean hidden;

	public boolean childrenLoaded;

	private AppletWindowOpener appContext;

	Class libraryClass;

	public boolean trialMode = false;

	public boolean pendingReload;

	public boolean closing;

	public ObjectArray pageHistory;

	private Hashtable bindings;

	private String currentUrl;

	private ChainedHashMap pageRegistry = new ChainedHashMap();

	private int mode;

	public OZNotifyListener notifyListener;

	private static ViewerResources sharedFontCache;

	private static ResourceCache sharedBarcodeCache;

	private static ResourceGroup sharedSymbolCache;
	public void showPage(ReportViewer report, boolean flag) {
		// flag is passed as skipUpdate; when the update runs, the current report is always set.
		openPageAndUpdate(report, flag, false);
	}
	public void openPageAndUpdate(ReportViewer report, boolean skipUpdate, boolean skipView) {
		// A blocked report is ignored entirely. With skipUpdate the zoom slider and current report
		// stay as they are; skipView keeps the current report but still syncs the zoom.
		if (isBlockedFor(report)) {
			return;
		}
		if (!skipUpdate) {
			syncZoomSlider(report);
			if (!skipView) {
				setCurrentReport(report);
			}
		}
		// Everything below works on the current page, so nothing happens until one is set.
		if (currentPage == null) {
			return;
		}
		currentPages = currentPage.getPageView();
		if (currentPages != null && navigator != null) {
			navigator.setModel(currentPages);
		}
		// When the toolbar shows page navigation in non-page mode, the page field is widened for
		// long page counts and the count label is refreshed; a count of -1 means no layout yet and
		// leaves both untouched.
		if (exporter.pageNavVisible && !exporter.pageMode) {
			int pageCount = getLayoutSize(true);
			if (pageCount != -1) {
				String countText = "" + pageCount;
				if (!currentPage.getParams().getToolbarOptions().isLocked()) {
					int minDigits = 2;
					int length = countText.length();
					// Counts up to 99 fit the default field. Example: 12345 pages gives length 5,
					// so the width must reach 6 * 3 = 18.
					if (length > minDigits) {
						int width = currentPage.getParams().getToolbarOptions().getWidth();
						// widen the page field by 6 pixels for each digit beyond two
						int needed = 6 * (length - minDigits);
						if (width < needed) {
							currentPage.getParams().getToolbarOptions().setWidth(needed);
							String text = "";
							// The typed page text is saved here and put back after the toolbar
							// rebuild below.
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
		// The slider only follows an explicit zoom factor; fitted, compact and auto-scaled layouts
		// leave it unchanged.
		if (!report.getParams().getDisplaySettings().isFitted() && !report.getParams().getLayoutSettings().isCompact()
				&& !report.getParams().getLayoutSettings().isAutoScale()) {
			int zoom = (int) OZ.scale(report.getParams().getViewerOptions().getZoomFactor());
			if (exporter.zoomSlider != null) {
				exporter.zoomSlider.setZoom(zoom);
			}
			return;
		}
	}

	/**
	 * Returns -1 when there is no active report, page view or grid; callers treat -1 as "no
	 * count". total selects the grid's total size over its computed length.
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
		// Only frameless reports are checked, and only while not busy; every other case returns
		// true.
		if (report.getParams().getViewerOptions().isFrameless() && !isBusy()) {
			if (!report.getLayoutEngine().isReady()) {
				// The progress dialog is disposed first so it does not stay above the stop-bind
				// dialog opened next.
				if (toolbar != null) {
					toolbar.setVisible(false);
					if (toolbar.getParent() != null) {
						toolbar.getParent().remove(toolbar);
					}
					toolbar.dispose();
					toolbar = null;
				}
				inputController = new StopBindDialog(actions, MessageLookup.getString("61035"));
				inputController.setTarget(report);
				inputController.open();
				if (inputController != null) {
					inputController.setVisible(false);
					inputController = null;
				}
			}
			// A report whose parser is not ready is reported, the notify listener gets
			// OZ_END=ERROR, and the report is closed; the message box is shown only for copyable
			// reports.
			if (!report.isParserReady()) {
				String message = getCache().getText(1020070001, "60013");
				if (report.getParams().getViewerOptions().isCopyable()) {
					String title = MessageLookup.getString("60012");
					JOptionPane.showMessageDialog(toolbar, message, title, 1);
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

	public void setActiveCount(int count) {
		// Negative counts are ignored, so the counter keeps its last valid value.
		if (count > -1) {
			this.activeCount = count;
		}
	}

	public int getPageCounter() {
		return activeCount;
	}

	public void decrementPageCounter() {
		// Never goes below zero.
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
		// Empty string until an export controller exists.
		if (resourceMap == null) {
			return "";
		}
		return resourceMap.exportPath;
	}

	public ExportController getExporter(boolean flag) {
		if (resourceMap == null && getActiveReport() != null) {
			// Created once, on the first call with an active report; flag only matters then, and
			// later calls return the same controller whatever flag is. Without flag the first
			// argument is always true.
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

	private static boolean sharedInitialized = false;

	public static boolean available;

	public Image icon;

	static {
		IntArrayList ids = new IntArrayList();
		ids.add(1);
		ids.add(6);
		sharedFontCache = new ViewerResources(ids);
		ids.clear();
		sharedBarcodeCache = new ResourceCache();
		sharedSymbolCache = new ResourceGroup();
		available = true;
	}

	public void setViewerApp(ReportWorkspace app) {
		this.app = app;
		app.setListener(this);
		// Precondition: options must be set before this call, since both branches read the base
		// path from it.
		if (OZReportAPI.isAPI()) {
			// in API mode the resource caches are loaded once and shared by all viewers
			synchronized ("ozserver") {
				if (!sharedInitialized) {
					sharedInitialized = true;
					sharedSymbolCache.loadGroup(app.getNote(), options.getRuntime().getBasePath());
					sharedFontCache.loadAll(app.getNote(), options.getRuntime().getBasePath());
					sharedBarcodeCache.loadXml(options.getViewerOptions().getSearchText());
				}
			}
			eventLog = sharedSymbolCache;
			cache = sharedFontCache;
			auditLog = sharedBarcodeCache;
		} else {
			initFontCache();
			initSymbolCache();
		}
	}

	private void initSymbolCache() {
		eventLog.loadGroup(app.getNote(), options.getRuntime().getBasePath());
	}

	private void initFontCache() {
		cache.loadAll(app.getNote(), options.getRuntime().getBasePath());
		auditLog.loadXml(options.getViewerOptions().getSearchText());
	}
	public void loadSettings(ViewerSettings settings, boolean flag) throws IOException {
		openSettings(settings, false, flag);
	}
	public void openSettings(ViewerSettings settings, boolean back, boolean flag) throws IOException {
		// A hidden report is only opened when going back; an "oz_blank" URL never opens anything.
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
			// Results -1, and 0 with no open mode, discard the new report. Result 2 marks children
			// as loaded. Result 1, or no open mode, stops here once a current or pending report
			// exists.
			int result = fetchLibrary(report);
			if (result == 2) {
				childrenLoaded = true;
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
			// A first entry starting with OZD or OZP in any case replaces the target and is loaded
			// as the file directly.
			if (fileName.toUpperCase().startsWith("OZD") || fileName.toUpperCase().startsWith("OZP")) {
				settings.getSource().clearTarget();
				settings.getSource().setFileName(fileName);
				loadContent(report);
				return;
			}
		}
		// With no file name the report waits for input behind a progress view, and the app is
		// locked unless in preview mode.
		if (settings.getSource().getFileName().length() == 0) {
			if (!options.getViewerOptions().isPreviewMode()) {
				app.setLocked(true);
			}
			showProgress(report, flag);
		} else if (!loadContent(report)) {
			// On a failed load the report is removed and the display mode of whichever report is
			// now active is restored.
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

	public ParamSource createParamSource(ViewerOptions options, String sql, String prefix, String suffix) {
		// Export target 3 reads a map source and target 1 a composite one; any other target
		// returns null, and the caller keeps the settings from the plain source.
		if (options.getExportTarget() == 3) {
			MapParamSource map = new MapParamSource(null, app.getNote());
			map.loadText(ResourceLoader.loadText(options.getOutputPath(), options.getSourcePath()));
			map.setPrefix(suffix);
			return map;
		} else if (options.getExportTarget() == 1) {
			CompositeParamSource compositesource = new CompositeParamSource(app.getNote(), sql, app.getLocaleDir());
			compositesource.setPrefix(suffix);
			compositesource.loadWithSeparator(null, ResourceLoader.loadText(options.getOutputPath(), options.getSourcePath()), prefix);
			return compositesource;
		}
		return null;
	}

	public void openWithParams(String sql, String prefix) throws IOException {
		ConfigLoader loader = new ConfigLoader();
		MapParamSource source = new MapParamSource(null, app.getNote());
		source.loadLines(sql, prefix);
		ViewerSettings settings = loader.loadMhtSettings(source);
		ParamSource paramsFile = createParamSource(settings.getViewerOptions(), sql, prefix, "");
		if (paramsFile != null) {
			source = null;
			settings = loader.loadMhtSettings(paramsFile);
		}
		// The loaded settings are copied into a fresh object and then into options, so options
		// holds the merged result.
		ViewerSettings target = new ViewerSettings();
		settings.copyTo(target);
		settings = null;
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
		// With keyboard navigation and an open report, the parameters are reloaded into that
		// report instead of opening a new one.
		if (target.getViewerOptions().isKeyboardNav() && report != null) {
			source = new MapParamSource(null, app.getNote());
			source.loadLines(sql, prefix);
			settings = loader.loadReport(source, report.getParams());
			if (settings.getSource().getFileName().length() == 0) {
				// Embedded, non-temporary sources get both destination paths under the session
				// directory; temporary ones only get the name. Both flags are then cleared so this
				// runs once.
				if (settings.getSource().isEmbedded() && !settings.getSource().isTemporary()) {
					String s1 = String.format("%s%s%s", app.getSessionDir(), ReportWorkspace.SEPARATOR, settings.getSource().getBaseName());
					settings.getSource().setDestPath(s1);
					String s2 = String.format("%s%s%s", app.getSessionDir(), ReportWorkspace.SEPARATOR, settings.getSource().getExtension());
					settings.getSource().setDestName(s2);
					settings.getSource().setEmbedded(false);
					settings.getSource().setTemporary(false);
				} else if (settings.getSource().isTemporary()) {
					String s3 = String.format("%s%s%s", app.getSessionDir(), ReportWorkspace.SEPARATOR, settings.getSource().getExtension());
					settings.getSource().setDestName(s3);
					settings.getSource().setTemporary(false);
				}
				report.refresh();
				report.resetCanvas();
			}
			return;
		}
		boolean loading = !target.getViewerOptions().isPreviewMode();
		options.getRuntime().setMode(target.getRuntime().isNewWindow());
		options.getViewerOptions().setMaximumPixels(String.valueOf(target.getViewerOptions().getMaximumPixels()));
		// A new-window run drops all open pages and starts a fresh band layout sized to the page
		// number; otherwise any previous layout is discarded.
		if (options.getRuntime().isNewWindow()) {
			refreshPages();
			if (layout != null) {
				layout = null;
			}
			layout = new BandContainer(null);
			layout.layout(options.getViewerOptions().getPageLayout(), options.getViewerOptions().isScrollBars(), null);
			layout.setSorted(true);
			((BandContainer) layout).setSpan(options.getViewerOptions().getPageNumber());
		} else {
			if (layout != null) {
				layout = null;
			}
		}
		report = createReport(target);
		boolean mirrored = report.getParams().getLayoutSettings().isMirrored();
		int pageCount = report.getParams().getViewerOptions().getPageNumber();
		if ((OZ.compareText(OZ.suffix(sql, 3), "ozd") == 0) && report.getParams().getSource().getFileName().length() == 0) {
			report.getParams().getSource().setFileName(sql);
		}
		int state = prepareReport(report);
		// -1 aborts; state 1 skips loading content.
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
			task = new ReportLoadTask(this, pageCount, sql, prefix, batch, loader, mirrored, target);
			// In API mode the load task runs on the calling thread, otherwise in the background.
			if (OZReportAPI.isAPI()) {
				task.compute();
			} else {
				task.startTask();
			}
		} else {
			tmp = new ObjectArray(ViewerSettings.class);
			setActiveCount(options.getViewerOptions().getPageNumber());
			// One child settings object is read per page with prefixes "child1.", "child2." and so
			// on; batch runs start from a copy of options rooted at "/".
			for (int i = 1; i <= pageCount; i++) {
				String prop = String.format("child%d.", Integer.valueOf(i));
				source = new MapParamSource();
				source.loadLines(sql, prefix);
				source.setPrefix(prop);
				settings = null;
				if (batch) {
					settings = new ViewerSettings();
					options.copyTo(settings);
					settings.getSource().setRoot("/");
				}
				tmp.appendIndex(loader.loadReport(source, settings));
			}
			// mode is the key for this batch and is then incremented, so each call gets its own
			// registry entry.
			pageRegistry.put(new Integer(mode), false);
			postCommand(1136, tmp, new Integer(mode++));
			if (mirrored) {
				disposeHelper();
			}
		}
	}

	public void refreshPages() {
		ReportViewer report;
		int len = 0;
		if (pageList != null) {
			len = pageList.size();
		}
		// Pages are walked from the last one so removing an item does not shift the ones still to
		// visit.
		for (int index = len; index > 0; --index) {
			report = pageList.get(index - 1).getModel();
			// Only when the last open page is released is the navigator's model cleared.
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

	private void applySettings(ViewerSettings settings) {
		if (isViewBlocked()) {
			return;
		}
		int count = 0;
		ViewerSettings source = settings;
		// A null argument applies the current options.
		if (settings == null) {
			source = options;
		}
		boolean selectable = source.getViewerOptions().isSelectable();
		// Selectable views use tabs, others a scroll pane. Each canvas is reattached to the new
		// container; at most one branch runs, so count starts at 0.
		if (selectable && !(pageList instanceof ViewTabs)) {
			ItemList previous = pageList;
			pageList = new ViewTabs(actions);
			while (count < previous.size()) {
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
			while (count < previous.size()) {
				ViewerCanvas canvas = previous.get(count);
				canvas.attach(pageList);
				pageList.addItem(canvas);
				++count;
			}
			contentPane.setRightComponent((JComponent) pageList);
			previous = null;
		}
		exporter.setOptions(source.getToolbarOptions());
		options.getToolbarOptions().setWrapEnabled(options.getEnvironment().isReady());
		exporter.setOptionsAndResize(options.getToolbarOptions());
		// Bit 1 of the toolbar flags requests a panel refresh.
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

	private void layoutDialogFor(ViewerSettings settings) {
		IntPoint position = new IntPoint(10, 10);
		Dimension2 size = new Dimension2(700, 750);
		int custom = 0;
		ViewerOptions viewerOptions = null;
		if (settings != null) {
			viewerOptions = settings.getViewerOptions();
		} else {
			viewerOptions = options.getViewerOptions();
		}
		// Bounds are left alone when app mode is 1. Negative x or y and non-positive width or
		// height fall back to the defaults.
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
				size.x = viewerOptions.getWidth();
				custom = 1;
			}
			if (viewerOptions.getHeight() > 0) {
				size.y = viewerOptions.getHeight();
				custom = 1;
			}
			if (custom != 0) {
				applyBounds(new IntRect(position, size));
			} else {
				// no explicit bounds: center the default size on the screen
				int w = Toolkit.getDefaultToolkit().getScreenSize().width;
				int h = Toolkit.getDefaultToolkit().getScreenSize().height;
				// Example: on a 1920x1080 screen the 700x750 default is placed at (610, 165). On a
				// 720-pixel-high screen the height shrinks to 700 at y = 10.
				if (size.x > w) {
					position.x = 10;
					size.x = w - 20;
				} else {
					position.x = (w - size.x) / 2;
				}
				if (size.y > h) {
					position.y = 10;
					size.y = h - 20;
				} else {
					position.y = (h - size.y) / 2;
				}
				applyBounds(new IntRect(position, size));
			}
		}
	}

	private void applyBounds(IntRect bounds) {
		// Without a frame, as in an applet or panel, the bounds are not applied.
		if (frame != null) {
			frame.setBounds(bounds.left, bounds.top, bounds.getWidth(), bounds.getHeight());
		}
	}

	public void initializeViewer() {
		// Old logs are rotated before the layout is built; stubs are configured only for a
		// positive level.
		ReportLogger.rotateLogs(app.getLogDir(), options.getLogOptions().getRetention(), options.getLogOptions().isCompress());
		if (options.getRuntime().isNewWindow()) {
			layout = new BandContainer(null);
			layout.layout(options.getViewerOptions().getPageLayout(), options.getViewerOptions().isScrollBars(), null);
			layout.setSorted(true);
			((BandContainer) layout).setSpan(options.getViewerOptions().getPageNumber());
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
	public void printBankbook() {
		ReportViewer report = getActiveReport();
		TextExporter textExporter = new TextExporter(report.getLayoutEngine(), this, report.getParams().getExportOptions());
		// An engine with no rows sends nothing.
		if (report.getLayoutEngine().getRowCount() < 1) {
			return;
		}
		TextBuffer buffer = new TextBuffer();
		// The output is a JSON array of the escaped text of each non-null cell, in row then column
		// order.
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
			// Outside app mode 2 the applet must be an OZReportApplet to fire the command.
			if (app.mode != 2) {
				((OZReportApplet) applet).FireOZCommand(command, data);
			} else {
				ReportMessages.sendBankbookPrint(data);
			}
		}
		// The user action carries the report name and its total page count.
		if (options.getViewerOptions().isExpanded()) {
			JsonObject params = new JsonObject();
			params.put("reportname", getActiveReport().getParams().getSource().getName());
			params.put("pagecount", Integer.valueOf(report.getLayoutEngine().getTotalPages()));
			fireUserAction("BankbookPrint", params.finish());
		}
	}

	public void setApplet(JApplet applet) {
		this.applet = applet;
		// The command sender is bound to this applet, so call this before sending commands.
		commandClient = new OZCommandSender(applet);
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
}
