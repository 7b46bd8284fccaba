package oz.viewer.grid;

import java.io.IOException;
import java.util.Hashtable;

import javax.swing.JButton;

import app.client.shape.ReportLayout;
import app.client.shape.FormInputShape;
import app.client.util.CJOZAttributeList;
import oz.client.annotation.PenAnnotationPanel;
import oz.viewer.export.ExportController;
import app.client.shape.ReportEngine;
import app.client.shape.ShapePage;
import app.doc.DocumentHeader;
import collections.ChainedHashMap;
import collections.IntSize;
import collections.OZ;
import collections.ObjectArray;
import oz.cframework.cp.client.OZDataManager;
import oz.client.OZRect;
import oz.client.Point2D2;
import oz.client.repository.RepositoryAgent;
import oz.project.ProjectFile;
import oz.viewer.action.ViewerContext;
import oz.viewer.canvas.PageNavigator;
import oz.viewer.canvas.ViewerCanvas;
import oz.viewer.dialog.RealtimeDialog;
import oz.viewer.layout.DataLoader;
import oz.viewer.layout.Layout;
import oz.viewer.layout.PageManager;
import oz.viewer.print.PrintJob;
import oz.viewer.settings.ExportDocument;
import oz.viewer.settings.ViewerOptions;

/**
 * One open report in the viewer: its parameters, the report model (engine) built by its
 * DataLoader, the PageManager that holds its pages, the canvas and page view that show them, and
 * the zoom and margin state of that view.
 */
public class ReportViewer {

	/** What the print path leaves on the report between its steps. */
	public static class PrintState {
		public PrintJob printJob;
		public boolean skipNext;
		public Object printObject;
	}

	/** unit codes of the page sizes: 0 point, 1 inch, 2 mm, 3 cm, 4 pixel */
	private static final double[] UNIT_SCALE = { 1.0, 72.0, 72.0 / 25.4, 72.0 / 2.54, 0.75 };

	private static int nextId = 1;

	public Hashtable attributes = new Hashtable();
	public int version;
	public byte[] encryptedData;
	public Object extra;
	public Object attachment;
	public int selectedIndex = -1;
	public boolean customMargins;
	public Object docHandle;
	public Object formData;
	public Object formContext;
	public int mode;
	public byte[] moduleState;
	public Hashtable settings = new Hashtable();
	public boolean uniform;
	public boolean modified;
	public Object host;
	public ViewerContext m_component;
	public ViewerContext viewerComponent;
	public ViewerContext viewer;
	public ViewerContext frame;
	/** the hub again (set in setOwner), under the names the exporters and annotation editors read */
	public ViewerContext context;
	public ViewerContext ctx;
	/** the hub once more, as the form buttons' scripts read it (GetInputXML/GetInputJSON) */
	public ViewerContext type;

	private final int id;
	private ViewerCanvas canvas;
	private oz.viewer.settings.ViewerContext params;
	private ReportEngine report;
	private PageManager layoutEngine;
	private PageNavigator pageView;
	private DataLoader dataLoader;
	private RepositoryAgent agent;
	private OZDataManager dataManager;
	private ProjectFile project;
	private DocumentHeader documentHeader;
	private RealtimeDialog renderer;
	private JButton component;
	private final PrintState printState = new PrintState();
	private final ObjectArray dataPaths = new ObjectArray(String.class);
	private String reportPath = "";
	private OZRect contentBounds = new OZRect();
	private final long timestamp = System.currentTimeMillis();
	private int displayMode;
	private int currentPage;
	private int resolution = 72;
	private float zoom = 100f;
	private double zoomFactor = 1.0;
	private String zoomText = "100";
	private boolean error;
	private boolean failed;
	private boolean hidden;
	private boolean closed;
	private boolean rendering;
	private boolean inverted;

	public ReportViewer(ViewerCanvas canvas) {
		synchronized (ReportViewer.class) {
			this.id = nextId++;
		}
		this.canvas = canvas;
		this.params = new oz.viewer.settings.ViewerContext();
		this.agent = new RepositoryAgent();
		this.dataManager = new OZDataManager();
		if (canvas != null)
			canvas.setModel(this);
	}

	/** A new report on a canvas of its own with the other report's parameters, path and zoom. */
	public ReportViewer(ReportViewer other) {
		this(new ViewerCanvas(other.canvas.getActions()));
		other.params.copyTo(this.params);
		this.m_component = other.m_component;
		this.viewerComponent = other.viewerComponent;
		this.reportPath = other.reportPath;
		this.project = other.project;
		this.zoom = other.zoom;
		this.zoomFactor = other.zoomFactor;
		this.zoomText = other.zoomText;
		this.resolution = other.resolution;
		this.contentBounds = other.contentBounds;
		this.customMargins = other.customMargins;
	}

	// ----- identity and owner

	public int getId() {
		return id;
	}

	/** the hub this report belongs to (the same as viewer, frame ...) */
	public ViewerContext owner;

	public void setOwner(ViewerContext owner) {
		this.m_component = owner;
		this.viewerComponent = owner;
		this.viewer = owner;
		this.frame = owner;
		this.owner = owner;
		this.context = owner;
		this.ctx = owner;
		this.type = owner;
	}

	/** whether the report is loaded and shown (not hidden, closed or failed) */
	public boolean isActive() {
		return report != null && !hidden && !closed && !error;
	}

	public ViewerCanvas getDefaultCanvas() {
		return canvas;
	}

	/** the pen annotation panel on the canvas, if one is open */
	public PenAnnotationPanel getAnnotator() {
		if (canvas == null)
			return null;
		java.awt.Component[] all = canvas.canvas.getComponents();
		for (int i = 0; i < all.length; i++)
			if (all[i] instanceof PenAnnotationPanel)
				return (PenAnnotationPanel) all[i];
		return null;
	}

	public int getIndex() {
		return displayMode;
	}

	public int getReportIndex() {
		return displayMode;
	}

	public int getDisplayMode() {
		return displayMode;
	}

	public void setDisplayMode(int mode) {
		this.displayMode = mode;
	}

	/** the title given by the report's parameters (setTitle), else the layout's or the report name */
	private String title;

	public String getTitle() {
		if (!OZ.isBlank(title))
			return title;
		return layoutEngine != null ? layoutEngine.getTitle() : getReportName();
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLabel() {
		return getTitle();
	}

	public String getReportName() {
		return params.getSource().getReportName();
	}

	public long getTimestamp() {
		return timestamp;
	}

	// ----- parameters

	public oz.viewer.settings.ViewerContext getParameters() {
		return getParams();
	}

	public oz.viewer.settings.ViewerContext getParams() {
		return params;
	}

	public oz.viewer.settings.ViewerContext getOptions() {
		return params;
	}

	public oz.viewer.settings.ViewerContext getContext() {
		return params;
	}

	public oz.viewer.settings.ViewerContext getConfig() {
		return params;
	}

	public oz.viewer.settings.ViewerContext getSettings() {
		return params;
	}

	public void setParams(oz.viewer.settings.ViewerContext p) {
		if (p != null)
			this.params = p;
	}

	public void setOptions(oz.viewer.settings.ViewerContext p) {
		setParams(p);
	}

	/**
	 * Starts from the given parameters (a copy); null (a document opened by name) starts from the
	 * viewer's own parameters, as the further pages of a document do (ViewerContext.parseData).
	 */
	public void initWithParams(oz.viewer.settings.ViewerContext from) {
		if (from == null && owner != null)
			from = owner.options;
		if (from != null)
			from.copyTo(this.params);
	}

	public ExportDocument getExportDocument() {
		return params.getExportDocument();
	}

	public void fillAttributes(Hashtable target, int version) {
		target.put("version", String.valueOf(version));
		target.put("reportname", getReportName());
		target.put("displaymode", String.valueOf(displayMode));
		target.put("currentpage", String.valueOf(currentPage));
		target.put("zoom", zoomText);
	}

	// ----- model and loading

	public ReportEngine getReport() {
		return report;
	}

	public ReportEngine getEngine() {
		return report;
	}

	public ReportEngine getRuntime() {
		return report;
	}

	public ReportEngine getDataModule() {
		return report;
	}

	/** Takes the model the DataLoader built; a reload keeps the page manager and swaps its source. */
	public void setModel(ReportEngine model, boolean reload) {
		this.report = model;
		if (layoutEngine != null && reload)
			layoutEngine.setSource(model);
	}

	public DataLoader getDataLoader() {
		return dataLoader;
	}

	public DataLoader getReportLayout() {
		return dataLoader;
	}

	public RepositoryAgent getAgent() {
		return agent;
	}

	public RepositoryAgent getRepositoryAgent() {
		return agent;
	}

	public OZDataManager getDataManager() {
		return dataManager;
	}

	public ProjectFile getProject() {
		return project;
	}

	public void setProject(ProjectFile project) {
		this.project = project;
	}

	/** The project file the report's data comes from; a new one when none was set. */
	public ProjectFile createDataSource() {
		if (project == null)
			project = new ProjectFile();
		return project;
	}

	public void loadData(ProjectFile project) {
		this.project = project;
	}

	public void setReportPath(String path) {
		this.reportPath = path;
	}

	public String getReportPath() {
		return reportPath;
	}

	public void addDataPath(String path) {
		dataPaths.add(path);
	}

	public ObjectArray getDataPaths() {
		return dataPaths;
	}

	public void setDocumentHeader(DocumentHeader header) {
		this.documentHeader = header;
	}

	public DocumentHeader getDocumentHeader() {
		return documentHeader;
	}

	public Object getPageSource() {
		return documentHeader;
	}

	public int getPageCount() {
		return layoutEngine == null ? 0 : layoutEngine.getFirstCount();
	}

	/**
	 * Loads the report: the DataLoader builds the model (it hands it back through setModel), then
	 * a PageManager lays out its pages. quick shows progress; reset forces a fresh load.
	 */
	public boolean load(boolean quick, boolean reset) throws IOException {
		if (m_component == null)
			return false;
		rendering = true;
		try {
			ViewerOptions handler = params.getViewerOptions();
			if (dataLoader == null || reset)
				dataLoader = new DataLoader(params.getReportSettings(), reset, false, quick, false, m_component,
						handler);
			dataLoader.configure(this, params.getReportSettings(), reset, false, quick, false, handler);
			ReportEngine model = dataLoader.load(!quick);
			if (model == null) {
				error = true;
				return false;
			}
			report = model;
			if (layoutEngine == null)
				layoutEngine = new PageManager(this, model, params.getReportSettings(), false, m_component, true);
			else
				layoutEngine.setSource(model);
			if (encryptedData != null)
				layoutEngine.setPendingData(encryptedData, encryptedData.length);
			// a run that prints (viewer.mode=print) lays the pages out on the calling thread, as its
			// print reads them as loaded (PrintTask.printInBackground); an export waits in startDrawing
			layoutEngine.startLoading(!quick && !handler.hasPrintFlag());
			error = false;
			return true;
		} finally {
			rendering = false;
		}
	}

	/** Loads the data again; the form values in formParams are applied to the model first. */
	public boolean loadReport(boolean quick, boolean refreshData, ChainedHashMap formParams, boolean reset,
			boolean reflow) throws IOException {
		if (report != null && formParams != null)
			report.applyValues(formParams);
		if (refreshData || dataLoader == null)
			return load(quick, reset);
		if (layoutEngine == null)
			return false;
		layoutEngine.updateLayout(reflow);
		refreshView();
		return true;
	}

	/** Loads the report again with the same parameters. */
	public boolean refresh() throws IOException {
		return load(false, true);
	}

	public void refreshWith(boolean reset) throws IOException {
		load(false, reset);
	}

	public void rebuild(boolean quick, boolean reset, ChainedHashMap formParams, boolean reflow) throws IOException {
		loadReport(quick, true, formParams, reset, reflow);
	}

	public void reset() {
		if (layoutEngine != null)
			layoutEngine.reset();
		currentPage = 0;
	}

	public void flush() {
		if (canvas != null)
			canvas.scheduleRepaint();
	}

	public void refreshPages() {
		if (layoutEngine != null)
			layoutEngine.updateLayout(true);
		refreshView();
	}

	/**
	 * After pages changed: has the window's toolbar count the pages of the report on view and
	 * repaints the view (currentPage stays the report's id, assignUniqueId).
	 */
	public void updatePages(boolean repaint, int pageCount, int position) {
		final ViewerContext hub = canvas == null ? null : canvas.context;
		if (hub != null && hub.getActiveReport() == this)
			javax.swing.SwingUtilities.invokeLater(() -> hub.openPageAndUpdate(this, true, true));
		if (repaint)
			refreshView();
	}

	public void refreshView() {
		if (pageView != null)
			pageView.repaintView();
		else if (canvas != null)
			canvas.scheduleRepaint();
	}

	public void resetCanvas() {
		if (canvas != null)
			canvas.reset();
	}

	/** Prints the report with the job (the job is attached to the page manager already). */
	public void applyAction(PrintJob job) {
		printState.printJob = job;
		if (layoutEngine != null)
			layoutEngine.startLayout(job);
	}

	/** Exports the pages through the controller; append adds to an existing file. */
	public void applyCommand(ExportController controller, boolean append) {
		if (layoutEngine != null)
			layoutEngine.startDrawing(controller, append);
	}

	/** Loads the report again before printing or exporting; false when that fails. */
	public boolean reloadReport(boolean showPageNumbers) throws IOException {
		return load(!showPageNumbers, true);
	}

	/** Puts the values of the form inputs of the model into list, keyed "dataset.field" (nested in the input XML). */
	public void collectInputData(ReportEngine model, CJOZAttributeList list) {
		if (model == null || model.getFormInputs() == null)
			return;
		ObjectArray inputs = model.getFormInputs();
		for (int i = 0; i < inputs.getSize(); i++) {
			FormInputShape shape = (FormInputShape) inputs.get(i);
			if (shape == null)
				continue;
			String value = shape.getValue();
			String set = shape.getDataSetName();
			list.put(set.length() == 0 ? shape.getFieldName() : set + "." + shape.getFieldName(), value == null ? "" : value);
		}
	}

	/** the input data of the model into list (collectInputData), as the hub's input XML reads it */
	public void fillAttributes(ReportEngine model, CJOZAttributeList list) {
		collectInputData(model, list);
	}

	/** The report's attributes (name, page count, display mode) followed by its input data. */
	public void fillReportAttributes(ReportEngine model, CJOZAttributeList list) {
		list.put("reportname", getReportName());
		list.put("pagecount", String.valueOf(getPageCount()));
		list.put("displaymode", String.valueOf(displayMode));
		collectInputData(model, list);
	}

	// ----- pages and view

	public ViewerCanvas getCanvas() {
		return canvas;
	}

	public PageManager getLayoutEngine() {
		return layoutEngine;
	}

	public PageManager getPageManager() {
		return layoutEngine;
	}

	public PageManager getHandle() {
		return layoutEngine;
	}

	public void setLayoutEngine(PageManager manager) {
		this.layoutEngine = manager;
	}

	public Layout getLayout() {
		return layoutEngine == null ? null : layoutEngine.getTree();
	}

	public Layout getPageState() {
		return getLayout();
	}

	public PageNavigator getPageView() {
		if (pageView == null && canvas != null)
			pageView = new PageNavigator(canvas);
		return pageView;
	}

	public ReportEngine getDocument() {
		return report;
	}

	public PageNavigator getPages() {
		return getPageView();
	}

	public PageNavigator getReportNavigator() {
		return getPageView();
	}

	public ViewerCanvas getViewport() {
		return canvas;
	}

	public Object getState() {
		return Integer.valueOf(currentPage);
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int page) {
		this.currentPage = page;
	}

	public RealtimeDialog getRenderer() {
		return renderer;
	}

	public void setRenderer(RealtimeDialog dialog) {
		this.renderer = dialog;
	}

	public void setRealtimeDialog(RealtimeDialog dialog) {
		setRenderer(dialog);
	}

	public void setComponent(JButton button) {
		this.component = button;
		if (layoutEngine != null)
			layoutEngine.setOwner(button);
	}

	public PrintState getPrintState() {
		return printState;
	}

	/** Page size in points of the report's first page, unzoomed. */
	public IntSize getPageSize() {
		IntSize d = new IntSize();
		if (report != null && report.getPages().getSize() > 0) {
			Point2D2 size = ((ReportLayout) report.getPages().get(0)).getPageSetup().getSizeCopy();
			d.width = (int) size.x;
			d.height = (int) size.y;
		}
		return d;
	}

	public double getUnitScale(int unit) {
		return (unit >= 0 && unit < UNIT_SCALE.length) ? UNIT_SCALE[unit] : 1.0;
	}

	public boolean isHorizontal() {
		IntSize d = getPageSize();
		return d.width > d.height;
	}

	public boolean isInvertible() {
		return report != null && report.getPages().getSize() > 0;
	}

	public boolean isInverted() {
		return inverted;
	}

	public void setInverted(boolean value) {
		inverted = value;
	}

	// ----- zoom

	public float getZoom() {
		return zoom;
	}

	public double getZoomFactor() {
		return zoomFactor;
	}

	/**
	 * Scale of a report page (its form's index) relative to the report's first page, which may
	 * differ in paper size: the first paper's over this one's, 1.0 for the same paper in either
	 * orientation. The screen zoom is not in it, so a print keeps the form's size.
	 */
	public double getPageScale(int pageIndex) {
		ObjectArray pages = report == null ? null : report.getPages();
		if (pages == null || pageIndex <= 0 || pageIndex >= pages.getSize())
			return 1.0;
		oz.viewer.layout.PageFrame first = ((ReportLayout) pages.get(0)).getPageSetup(), page = ((ReportLayout) pages.get(pageIndex)).getPageSetup();
		double area = page == null ? 0 : page.getSizeCopy().x * page.getSizeCopy().y;
		return first == null || area <= 0 ? 1.0 : Math.sqrt(first.getSizeCopy().x * first.getSizeCopy().y / area);
	}

	public double getFactor(int pageIndex) {
		return getPageScale(pageIndex);
	}

	public int getResolution() {
		return resolution;
	}

	public void setResolution(int dpi) {
		if (dpi > 0)
			this.resolution = dpi;
	}

	public void setZoom(int percent) {
		if (percent < 1)
			return;
		zoom = percent;
		zoomText = String.valueOf(percent);
		if (layoutEngine != null)
			layoutEngine.applyScale(layoutEngine.getTree() == null ? 0 : layoutEngine.getTree().getLayoutMode(),
					layoutEngine.isRenderedFully());
		refreshView();
	}

	/** Takes a zoom typed by the user: a number, optionally with '%'. */
	public void setZoomText(String text) {
		if (text == null)
			return;
		String t = text.trim();
		if (t.endsWith("%"))
			t = t.substring(0, t.length() - 1).trim();
		try {
			setZoom((int) Math.round(Double.parseDouble(t)));
		} catch (NumberFormatException e) {
			// not a number: zoom stays
		}
	}

	public String getZoomText() {
		return zoomText;
	}

	/**
	 * One zoom step in (the "zoomin" command and the Zoom in button reach it through
	 * ViewerActions.resetZoom); returns the percent.
	 */
	public int resetZoom() {
		setZoom((int) zoom + 10);
		return (int) zoom;
	}

	/** Zoom so the page width fills the visible canvas width; returns the percent. */
	public int fitWidth() {
		IntSize page = getPageSize();
		if (canvas == null || page.width <= 0)
			return (int) zoom;
		int width = canvas.getVisibleWidth();
		if (width > 0)
			setZoom(Math.max(1, width * 100 / page.width));
		return (int) zoom;
	}

	/**
	 * One zoom step out, not below 20% (the "zoomout" command and the Zoom out button reach it
	 * through ViewerActions.fitPage); returns the percent.
	 */
	public int fitPage() {
		setZoom(Math.max(20, (int) zoom - 10));
		return (int) zoom;
	}

	/** Zoom so a whole page fits the visible canvas; returns the percent. */
	public int fitWholePage() {
		IntSize page = getPageSize();
		if (canvas == null || page.width <= 0 || page.height <= 0)
			return (int) zoom;
		int w = canvas.getVisibleWidth(), h = canvas.getVisibleHeight();
		if (w > 0 && h > 0)
			setZoom(Math.max(1, Math.min(w * 100 / page.width, h * 100 / page.height)));
		return (int) zoom;
	}

	/** type 1 fits the width, 2 the page; other types set the given percent. */
	public void applyZoom(double percent, boolean repaint, int type) {
		if (type == 1)
			fitWidth();
		else if (type == 2)
			fitWholePage();
		else
			setZoom((int) Math.round(percent));
		if (repaint)
			refreshView();
	}

	// ----- margins

	public OZRect getContentBounds() {
		return contentBounds;
	}

	public void setContentBounds(OZRect bounds) {
		if (bounds != null)
			this.contentBounds = bounds;
	}

	/** Takes new margins (zoomed points); custom marks them as set by the user. */
	public void applyContent(OZRect margins, boolean custom) {
		setContentBounds(margins);
		this.customMargins = custom;
	}

	/** Applies the margins to the pages of the model; fit asks for the layout to be done again. */
	public void configure(OZRect margins, boolean fit) {
		if (report == null || margins == null)
			return;
		ObjectArray pages = report.getPages();
		for (int i = 0; i < pages.getSize(); i++)
			((ReportLayout) pages.get(i)).getPageSetup().setMargins(margins);
		if (fit && layoutEngine != null)
			layoutEngine.updateLayout(true);
	}

	/**
	 * Moves one margin edge (1 left, 2 top, 3 right, 4 bottom) of margins to the edge given in
	 * target within the page size; returns the zoom factor, or -1 when the margins would leave no
	 * room on the page.
	 */
	public double resizeMargin(int edge, OZRect margins, Point2D2 pageSize, OZRect target) {
		double left = margins.left, top = margins.top, right = margins.right, bottom = margins.bottom;
		switch (edge) {
		case 1: left = target.left; break;
		case 2: top = target.top; break;
		case 3: right = target.right; break;
		case 4: bottom = target.bottom; break;
		default: return -1;
		}
		double w = pageSize.x * zoomFactor, h = pageSize.y * zoomFactor;
		if (left < 0 || top < 0 || right < 0 || bottom < 0 || left + right >= w || top + bottom >= h)
			return -1;
		margins.left = left;
		margins.top = top;
		margins.right = right;
		margins.bottom = bottom;
		return zoomFactor;
	}

	// ----- state flags

	public boolean isBusy() {
		return rendering || (layoutEngine != null && layoutEngine.isBusy());
	}

	public boolean isRendering() {
		return rendering;
	}

	public boolean isParserReady() {
		return report != null;
	}

	public boolean isError() {
		return error;
	}

	public void setError(boolean value) {
		this.error = value;
	}

	public void setFailed(boolean value) {
		this.failed = value;
		if (value)
			this.error = true;
	}

	public boolean isFailed() {
		return failed;
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean value) {
		this.hidden = value;
	}

	public boolean isClosed() {
		return closed;
	}

	public void setClosed(boolean value) {
		this.closed = value;
	}

	public boolean isPrintSkipped() {
		return printState.skipNext;
	}

	/** Whether a page (null: the whole report) takes part in printing. */
	public boolean isPrintable(ShapePage page) {
		if (report == null || hidden || error)
			return false;
		return page == null || !page.isHidden();
	}

	/** Whether a page (null: the whole report) is shown. */
	public boolean isVisible(ShapePage page) {
		if (hidden)
			return false;
		return page == null || !page.isHidden();
	}

	/** the report's pages as the toolbar reads them: the page templates (ReportLayout) and the number of pages */
	public class PageModel {
		public ObjectArray getItems() {
			return report.getPages();
		}

		public PageModel getPrintSettings() {
			return this;
		}

		public int getPageCount() {
			return ReportViewer.this.getPageCount();
		}
	}

	public PageModel getPageModel() {
		return report == null ? null : new PageModel();
	}

	/** the report's view: a shape whose layout changed (flags as the caller gives them) has its pages laid out and drawn again */
	public class View {
		public void update(Object shape, int flags) {
			refreshPages();
		}
	}

	public View getView() {
		return new View();
	}

	/** where the report's form events go: its canvas (post(ShapeEntry, int) = forwardObject) */
	public ViewerCanvas getEventQueue() {
		return getCanvas();
	}

	/** the anchors of the report's index (TOC) shapes, as the HTML export names its links */
	public class ShapeSet {
		/** the index path of the shape with this id ("title/.../entry", "" without an entry: PageManager.getPagePath) */
		public String getAnchorName(int shapeId) {
			return layoutEngine == null ? "" : layoutEngine.getPagePath(shapeId);
		}

		public AnchorSettings getSettings() {
			return anchorSettings;
		}
	}

	/** whether link names keep the leading "title/" part of the index path (off unless set) */
	public static class AnchorSettings {
		private boolean keepPrefix;

		public boolean keepsAnchorPrefix() {
			return keepPrefix;
		}

		public void setKeepAnchorPrefix(boolean value) {
			keepPrefix = value;
		}
	}

	private final AnchorSettings anchorSettings = new AnchorSettings();

	public ShapeSet getShapeSet() {
		return new ShapeSet();
	}
}
