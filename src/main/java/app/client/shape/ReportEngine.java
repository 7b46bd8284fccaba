package app.client.shape;

import common.io.CJDataOutputStream;

import java.util.BitSet;
import java.util.HashMap;
import java.util.Map;

import org.mozilla.javascript.Scriptable;

import collections.ChainedHashMap;
import collections.ObjectArray;
import font.cache.FontNameAliases;
import oz.cframework.cp.client.OZDataManager;
import oz.client.data.BaseDataSource;
import oz.client.data.AbstractDataSource;
import oz.client.repository.RepositoryAgent;
import oz.datamodule.ParamSet;
import oz.script.ops.ScriptContext;
import oz.viewer.grid.ReportViewer;
import app.client.util.DaylightRule;
import app.client.util.TimeZoneCache;

/**
 * The report: root container of a report's shapes, with its data manager and repository, its
 * scripts and parameters, its time zone, units and the state its scripts and viewer share.
 */
public class ReportEngine extends CompositeShape {
    /** Ids of the script API features used, by their codes. */
    protected final BitSet usedFeatures = new BitSet();
    /** Report scripts by function name: primary, secondary (events) and tertiary (fields). */
    protected final Map<String, String> scriptPrimary = new HashMap<String, String>();
    protected final Map<String, String> scriptSecondary = new HashMap<String, String>();
    protected final Map<String, String> scriptTertiary = new HashMap<String, String>();
    /** Field scripts by data set and field name. */
    protected final Map<String, String> scriptFields = new HashMap<String, String>();
    /** Form input values by name. */
    protected final Map<String, String> inputValues = new HashMap<String, String>();
    /** Report parameters and report properties by name. */
    protected final Map<String, String> reportParams = new HashMap<String, String>();
    /** Open output streams by write handle. */
    protected final Map<Integer, CJDataOutputStream> streams = new HashMap<Integer, CJDataOutputStream>();
    private int nextHandle;
    /** Formats and text attribute sets declared by the template. */
    protected final ObjectArray formats = new ObjectArray(oz.client.shape.format.ShapeBase.class);
    protected final ObjectArray textAttributes = new ObjectArray(TextAttributes.class);
    /** Points per user unit; the user unit is the point until the report says otherwise. */
    protected double unitScale = 1.0;
    private int reportType;
    private boolean reportTypeSet;
    private long lastAccess;
    private final long baseTime;
    /** The report this one is attached to as a sub report, or null. */
    protected ReportEngine master;

    public final ReportViewer reportViewer;
    public final OZDataManager dataManager;
    public final RepositoryAgent agent;
    public final int reportId;
    public final String workingDir;
    public final String formName;
    public final String timeZoneName;
    public final boolean previewMode;

    public ReportEngine(ReportViewer viewer, OZDataManager dataManager, RepositoryAgent agent, int reportId, String workingDir,
            String formName, String timeZone, boolean previewMode) {
        super((CompositeShape) null);
        // the report template itself (type 200), as the loader and the script names test it
        setType(200);
        this.report = this;
        this.syncReport();
        this.reportViewer = viewer;
        this.m_viewer = viewer;
        this.viewer = viewer;
        this.dataManager = dataManager;
        this.agent = agent;
        this.reportId = reportId;
        this.workingDir = workingDir;
        this.formName = formName;
        this.timeZoneName = timeZone;
        this.previewMode = previewMode;
        this.root = this;
        this.owner = this;
        this.host = this;
        this.globalDictionary = this.joinInfo;
        this.m_globalDictionary = this.joinInfo;
        this.baseTime = System.currentTimeMillis();
        this.lastAccess = this.baseTime;
        java.util.TimeZone zone = timeZone == null || timeZone.length() == 0 ? java.util.TimeZone.getDefault()
                : java.util.TimeZone.getTimeZone(timeZone);
        // the listed zone of the same name and offset brings its daylight rule; any other keeps its raw offset
        DaylightRule listed = zone.useDaylightTime() ? TimeZoneCache.findZone(zone.getID(), false) : null;
        this.timeZone = listed != null && listed.isDst() && listed.getRawOffset() == zone.getRawOffset()
                && listed.getName().equals(zone.getID()) ? listed : new DaylightRule(zone.getRawOffset(), zone.getID());
        this.rule = this.timeZone;
        this.locale = this.timeZone;
        this.formatSettings = this.timeZone;
        this.context = this.timeZone;
        this.dataSource = new oz.client.data.SystemDataSource(this);
        // One font alias table for the report; every renderer the report's pages make takes it as its
        // font hints, whichever of these names the caller reads it under.
        FontNameAliases hints = new FontNameAliases();
        this.variables = this.data = this.fontCache = this.fontMap = this.fontMapper = this.fontReplacer = hints;
        this.fontTable = this.nameMapper = this.physicalCanvas = this.screenContext = this.zoomMode = hints;
        this.aliasTable = hints;
        this.imageLoader = new ResourceCache(getResourceLoader(), workingDir, getDocumentBase());
    }

    /**
     * The name of an event function as script code defines it (`NAME = function(This){...}`) and
     * ScriptKeyEventTask finds it (scope.get(NAME)): one plain identifier, so each character other
     * than a letter, a digit or '_' (and a leading digit) is written as $ and 4 hex digits.
     */
    public static String urlEncode(String name) {
        StringBuilder sb = new StringBuilder(name.length() + 16);
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (c < 128 && (Character.isLetter(c) || c == '_' || (i > 0 && Character.isDigit(c))))
                sb.append(c);
            else
                sb.append(String.format("$%04x", (int) c));
        }
        return sb.toString();
    }

    // ---- scripts

    public void putScriptPrimary(String name, String code) {
        scriptPrimary.put(name, code);
    }

    public void putScriptSecondary(String name, String code) {
        scriptSecondary.put(name, code);
    }

    public void putScriptTertiary(String name, String code) {
        scriptTertiary.put(name, code);
    }

    public void setScriptField(String dataSet, String field, String code) {
        scriptFields.put(dataSet + "." + field, code);
    }

    /** Takes over the scripts of another report (a sub report joining this one). */
    public void attachScripts(ReportEngine other) {
        scriptPrimary.putAll(other.scriptPrimary);
        scriptSecondary.putAll(other.scriptSecondary);
        scriptTertiary.putAll(other.scriptTertiary);
        scriptFields.putAll(other.scriptFields);
    }

    /** Takes over the formats and text attributes of another report. */
    public void attachStyles(ReportEngine other) {
        formats.appendArray(other.formats);
        textAttributes.appendArray(other.textAttributes);
    }

    public Scriptable getScriptObject(boolean create) {
        return getScriptable(create);
    }

    // ---- tree

    public void addComponent(ReportComponent component) {
        addChild(component);
    }

    @Override
    public void addChild(ReportComponent component) {
        super.addChild(component);
        component.setParent(this);
        component.setReport(this);
        // a flow layout put straight into the report is one of its pages (template element OZPAGE)
        if (component.getClass() == ReportLayout.class)
            pages.add(component);
    }

    public void addFormat(oz.client.shape.format.ShapeBase format) {
        formats.add(format);
    }

    /** The format or text style the template declared under this name (of this report or its master). */
    public oz.client.shape.format.ShapeBase findFormat(String name) {
        for (int i = 0; i < formats.getCount(); i++) {
            oz.client.shape.format.ShapeBase f = (oz.client.shape.format.ShapeBase) formats.get(i);
            if (f.getTitle().equals(name))
                return f;
        }
        return master != null ? master.findFormat(name) : null;
    }

    public void addTextAttributes(TextAttributes attributes) {
        textAttributes.add(attributes);
    }

    public ReportComponent findObjectByName(String name) {
        return findComponent(name);
    }

    public RadioButtonGroup findFormInput(String name) {
        ReportComponent c = findByName(name);
        return c instanceof RadioButtonGroup ? (RadioButtonGroup) c : null;
    }

    public RadioButtonGroup findTextShape(String name) {
        return findFormInput(name);
    }

    public FormInputShape findShape(String name) {
        ReportComponent c = findByName(name);
        return c instanceof FormInputShape ? (FormInputShape) c : null;
    }

    public ReportLayout findSection(String name) {
        ReportComponent c = findByName(name);
        return c instanceof ReportLayout ? (ReportLayout) c : null;
    }

    /** The data sources of this report whose data set is named so, in the order of the sources. */
    public ObjectArray collectSymbols(String name) {
        ObjectArray found = new ObjectArray(BaseDataSource.class);
        ObjectArray sources = getDataSources();
        for (int i = 0; i < sources.getCount(); i++) {
            Object o = sources.get(i);
            if (o instanceof DataSourceInfo) {
                Object cursor = ((DataSourceInfo) o).extras.get(name);
                if (cursor != null)
                    found.add(cursor);
            }
        }
        return found;
    }

    /**
     * The data source of this report with the given source (ODI) and data set names: a data set
     * built over the data modules, the system set, or the form parameter and resource sets.
     */
    public BaseDataSource findSymbol(String sourceName, String dataSetName) {
        ObjectArray sources = getDataSources();
        for (int i = 0; i < sources.getCount(); i++) {
            Object o = sources.get(i);
            if (o instanceof DataSourceInfo) {
                DataSourceInfo info = (DataSourceInfo) o;
                if (sourceName == null || sourceName.length() == 0 || sourceName.equals(info.getName())) {
                    Object cursor = info.extras.get(dataSetName);
                    if (cursor != null)
                        return (BaseDataSource) cursor;
                }
            }
        }
        if ("OZSystem".equals(dataSetName) || "OZSystem".equals(sourceName))
            return getDataSource();
        // the form parameter set is made once the form parameters are read
        if (("OZFormParam".equals(dataSetName) && getStyleSet() != null)
                || ("OZResource".equals(dataSetName) && getStyleSetAlt() != null)) {
            BaseDataSource set = formParamSources.get(dataSetName);
            if (set == null) {
                set = new oz.client.data.FormParamDataSource(this, dataSetName);
                formParamSources.put(dataSetName, set);
            }
            return set;
        }
        return master != null ? master.findSymbol(sourceName, dataSetName) : null;
    }

    /** The form parameter and resource data sets, made at first use. */
    private final java.util.HashMap<String, BaseDataSource> formParamSources = new java.util.HashMap<String, BaseDataSource>();

    public BaseDataSource getNamedSource(String sourceName, String dataSetName) {
        return findSymbol(sourceName, dataSetName);
    }

    private static boolean eq(String a, String b) {
        return a == null ? b == null || b.length() == 0 : a.equals(b);
    }

    public ReportEngine getMaster() {
        return master;
    }

    public ReportEngine getReport() {
        return this;
    }

    /** Image store and ids shared with the reports attached to this one. */
    protected ReportContext sharedContext = new ReportContext();

    public ReportContext getReportContext() {
        return sharedContext;
    }

    /** Attaches this report, as a sub report, to another one; they share its context. */
    @Override
    public void attach(ReportEngine other) {
        if (other != this) {
            this.master = other;
            this.sharedContext = other.sharedContext;
        }
        super.attach(other);
    }

    // ---- report type and time

    public boolean isReportTypeSet() {
        return reportTypeSet;
    }

    public void setReportType(int type) {
        this.reportType = type;
        this.reportTypeSet = true;
    }

    public int getReportType() {
        return reportType;
    }

    public long getCurrentTime() {
        return System.currentTimeMillis();
    }

    public long getCurrentDate() {
        return System.currentTimeMillis();
    }

    /** When the report was made. */
    public long getBaseTime() {
        return baseTime;
    }

    public long getReferenceTime() {
        return baseTime;
    }

    public long getLastAccess() {
        return lastAccess;
    }

    public void setLastAccess(long time) {
        this.lastAccess = time;
    }

    // ---- units

    public double fromPoints(double points) {
        return points / unitScale;
    }

    public double toPoints(double value) {
        return value * unitScale;
    }

    public double fromUserUnit(double value) {
        return value * unitScale;
    }

    public double toUserUnit(double points) {
        return points / unitScale;
    }

    public double toDisplayUnit(double points) {
        return points / unitScale;
    }

    public double toInternalUnit(double value) {
        return value * unitScale;
    }

    // ---- flags and feature use

    /** Records the use of a feature; returns how many features have been used. */
    public int requireFlags(int code) {
        usedFeatures.set(code & 0x7fffffff);
        return usedFeatures.cardinality();
    }

    public int addFlags(int bits) {
        flags |= bits;
        return flags;
    }

    /** Marks parts of the layout (by flag bits) to be made again. */
    public void invalidate(int bits) {
        layoutFlags |= bits;
    }

    // ---- input values and parameters

    public String getInputValue(String name) {
        String v = inputValues.get(name);
        return v == null ? "" : v;
    }

    public void setInputValue(String name, String value, ReportComponent source) {
        inputValues.put(name, value);
    }

    public void updateValue(String name, String value, ReportComponent source) {
        inputValues.put(name, value);
        if (source != null)
            source.refreshView(false);
    }

    public void putReportParam(String name, String value) {
        reportParams.put(name, value);
    }

    public void setReportProperty(String name, String value) {
        reportParams.put(name, value);
    }

    /** Takes over the form values (name to value) the viewer hands when the report is loaded again. */
    public void applyValues(ChainedHashMap values) {
        for (Object key : values.keySet()) {
            Object value = values.get(key);
            inputValues.put(String.valueOf(key), value == null ? "" : value.toString());
        }
    }

    public String lookupValue(String name) {
        String v = reportParams.get(name);
        return v == null ? getInputValue(name) : v;
    }

    /** The viewer session showing this report. */
    public ReportViewer getSession() {
        return reportViewer;
    }

    /**
     * The value ShapeBase hands TextLayout.layoutLines as its tab size (as
     * report.getVersionInfo().getVersion()); nothing sets it yet, so it is 0.
     */
    public VersionInfo getVersionInfo() {
        return new VersionInfo(version);
    }

    // ---- output streams

    public int acquireWriteHandle() {
        return ++nextHandle;
    }

    public void attachStream(int handle, CJDataOutputStream stream) {
        streams.put(handle, stream);
    }

    public void releaseWriteHandle(int handle) {
        streams.remove(handle);
    }

    // ---- state shared by the report's scripts, viewer and exporters
    /** View mode (2: sub reports are not expanded) and edit mode of the report, as the viewer opened it. */
    public int viewMode;
    public int editMode;
    /** Text laid over every page (a watermark), its font and color; background bands can be left out. */
    public String overlayText = "";
    public oz.client.ShapeSpec overlayFont;
    public int overlayColor;
    public boolean suppressBackground;

    public int getViewMode() {
        return viewMode;
    }

    public int getEditMode() {
        return editMode;
    }

    public ChainedHashMap MAP = new ChainedHashMap();
    /** Report variables the viewer's commands set and read by name (before the parameter values). */
    public ChainedHashMap attributes = new ChainedHashMap();
    /** The pages are shown as one continuous strip instead of page by page. */
    public boolean continuousView;
    /** The report's font alias table (the viewer's configured aliases go in with addAlias). */
    public FontNameAliases aliasTable;
    public boolean cancelled;
    public int clipX;
    public boolean compact;
    public int compatFlags;
    public DaylightRule context;
    public FontNameAliases data;
    public int dataFlags;
    public ObjectArray dataModuleList = new ObjectArray(Object.class);
    /** The user values scripts keep per component uid (Get/SetUserValue). */
    public final UserValues dataStream = new UserValues();
    public boolean debugMode;
    public int dpi;
    public Object eventHandlers;
    public int fixDelta;
    public int flags;
    public FontNameAliases fontCache;
    public FontNameAliases fontMap;
    public FontNameAliases fontMapper;
    public FontNameAliases fontReplacer;
    public int fontSettings;
    public FontNameAliases fontTable;
    public int fonts;
    public int formMode;
    public DaylightRule formatSettings;
    /** The report's dictionary of joins and data sets (the joinInfo holder). */
    public JoinInfo globalDictionary;
    /** The report whose flags a running script call marks (this report). */
    public ReportEngine host;
    public int idCounter;
    public int imageBase;
    /** The images of the report, by source, loaded through the report's resource loader. */
    public ResourceCache imageLoader;
    public int inputFlags;
    /** The joins the template declares (JoinSettings by name). */
    public final JoinInfo joinInfo = new JoinInfo();
    public int labelFlags;
    public String language = "";
    public int lineFlags;
    public DaylightRule locale;
    /** The order (flow names) the report's flows are bound in, as a script set it; null: their own order. */
    public ObjectArray m_bindingOrder;
    public ChainedHashMap m_captions = new ChainedHashMap();
    public Object m_dataStream;
    public ChainedHashMap m_formats = new ChainedHashMap();
    public JoinInfo m_globalDictionary;
    public ChainedHashMap m_globals = new ChainedHashMap();
    public Object m_viewer;
    public boolean mergeCellBorders;
    public FontNameAliases nameMapper;
    public CompositeShape owner;
    public int pageNumber;
    public Object pageStore;
    public ChainedHashMap paramValues;
    public FontNameAliases physicalCanvas;
    /** The refresh callback RefreshTask calls (nothing sets it yet). */
    public RefreshHandler refreshHandler;
    public int renderFlags;
    public Object renderLock;
    public int renderOptions;
    public Object repeatContext;
    public boolean reportLoaded;
    public Object resourceCache;
    public CompositeShape root;
    public int rootGroup;
    public DaylightRule rule;
    public int scaleFactor;
    public FontNameAliases screenContext;
    public boolean scriptEnabled;
    public int scriptOption;
    public int sizeFlags;
    public int styleMap;
    public ChainedHashMap tempValues = new ChainedHashMap();
    public DaylightRule timeZone;
    public FontNameAliases variables;
    public Object viewer;
    public int wrapFlags;
    public FontNameAliases zoomMode;
    private ScriptContext activeContext;
    private ObjectArray adList = new ObjectArray(Object.class);
    private boolean antialiasing;
    private boolean bounds;
    private ChainedHashMap captions = new ChainedHashMap();
    private boolean color;
    private Object colorProfile;
    private int colorTable;
    private ShapePage currentPage;
    private ObjectArray dataFieldList = new ObjectArray(Object.class);
    private ObjectArray dataModules = new ObjectArray(Object.class);
    private BaseDataSource dataSource;
    private int dataSourceKind;
    private ObjectArray dataSources = new ObjectArray(Object.class);
    private int dataValue;
    private int defaultBackgroundColor;
    private boolean designMode;
    private int displayScale;
    private String document = "";
    private int documentBase;
    private boolean emptyDocument;
    private String environment = "";
    private int eventState;
    private boolean exportEnabled;
    private int flows;
    private int fontCacheValue;
    private int fontDpi;
    private int fontMapOptions;
    private Object fontMapperValue;
    private ObjectArray formFields = new ObjectArray(Object.class);
    private FormInputList formInputs = new FormInputList();
    private boolean groupEnabled;
    private boolean hiddenDisplay;
    private boolean ignoreNullData;
    private RepositoryAgent imageCache;
    private int layoutFlags;
    private int layoutMode;
    private ObjectArray layouts = new ObjectArray(Object.class);
    private int localeValue;
    private int mapMode;
    private int mode;
    private int modeFlags;
    private int nameMapperValue;
    private ObjectArray objects = new ObjectArray(Object.class);
    private String outputName = "";
    private int pageSettings;
    private ObjectArray pages = new ObjectArray(Object.class);
    private ScriptContext primaryContext;
    private boolean printMode;
    private int renderMode;
    private int renderScale;
    private int renderSettings;
    private int renderTarget;
    private RepositoryAgent repository;
    private RepositoryAgent repositoryAgent;
    private RepositoryAgent resourceLoader;
    private int runMode;
    private int screenContextValue;
    private boolean scriptBce;
    private ScriptContext scriptContext;
    private int sessionId;
    private boolean sortEnabled;
    private int styleRegistry;
    /** The template's form parameters (name to value; the loader fills them) and resource strings. */
    private ParamSet styleSet = new ParamSet();
    private ParamSet styleSetAlt = new ParamSet();
    private int styleSheet;
    private String tempFolder = "";
    private ChainedHashMap templateSettings = new ChainedHashMap();
    private ObjectArray textShapes = new ObjectArray(Object.class);
    private String title = "";
    private String title4 = "";
    private ChainedHashMap valueMap = new ChainedHashMap();
    private int version;
    private int viewDPI;
    private ReportViewer viewerValue;
    private int zoomLevel;
    private int zoomModeValue;

    public void checkAccess(int a0) { usedFeatures.set(a0 & 0x7fffffff); }
    public void checkFunction(int a0) { usedFeatures.set(a0 & 0x7fffffff); }
    public void checkStatus(int a0) { usedFeatures.set(a0 & 0x7fffffff); }
    public void verifyFeature(int a0) { usedFeatures.set(a0 & 0x7fffffff); }
    public void addEvent(int a0) { usedFeatures.set(a0 & 0x7fffffff); }
    public void addAccessFlags(int a0) { usedFeatures.set(a0 & 0x7fffffff); }
    public void addRemodifyFlags(int a0) { usedFeatures.set(a0 & 0x7fffffff); }
    public void checkFeature(int a0) { usedFeatures.set(a0 & 0x7fffffff); }
    public void checkFeatureForEdit(int a0) { usedFeatures.set(a0 & 0x7fffffff); }
    public void checkLevel(int a0) { usedFeatures.set(a0 & 0x7fffffff); }
    public void checkModify(int a0) { usedFeatures.set(a0 & 0x7fffffff); }
    public void enterState(int a0) { usedFeatures.set(a0 & 0x7fffffff); }
    public void forbidFlag(int a0) { usedFeatures.set(a0 & 0x7fffffff); }
    /** The page whose items' scripts run now (setCurrentPage: OnAddToPage, a page refresh). */
    public ReportComponent getActiveObject() { return currentPage; }
    public ObjectArray getAdList() { return adList; }
    public RepositoryAgent getAgent() { return agent; }
    /** The flows the report binds its data into: its page flows (ReportLayout). */
    public ObjectArray getBindingItems() { return pages; }
    public boolean getBounds() { return bounds; }
    public ChainedHashMap getCaptions() { return captions; }
    public Object getColorProfile() { return colorProfile; }
    public int getColorTable() { return colorTable; }
    /**
     * The flag the input widgets hand their events (the scripts' first argument) under getContext,
     * getSelectionState and isReady; isReady also stands where ShapeControl passes isEditMode
     * (isEffectivelyEnabled), so all three are the edit-mode flag.
     */
    public boolean getContext() { return isReady(); }
    public int getData() { return dataValue; }
    public ObjectArray getDataFieldList() { return dataFieldList; }
    public BaseDataSource getDataSource() { return dataSource; }
    /** The source RefreshTask hands the refresh handler: the report's own data source (made with the report, so create has nothing to do). */
    public BaseDataSource getSource(boolean create) { return dataSource; }
    public int getDataSourceKind() { return dataSourceKind; }
    public ObjectArray getDataSources() { return dataSources; }
    /** The data source entries (DataSourceInfo) the template declared. */
    public ObjectArray getDataSets() { return dataSources; }
    public BaseDataSource findDataSource(String sourceName, String dataSetName) { return findSymbol(sourceName, dataSetName); }
    /** The parameter field descriptions (ShapeDescriptor) the template declared. */
    public ObjectArray getDescriptors() { return adList; }
    public ObjectArray getFields() { return adList; }
    public String getReportName() { return title; }
    /** The tool the viewer's mouse works with on this report (hand, text select, drawing tools). */
    private int screenTool;
    public int getScreenTool() { return screenTool; }
    public void setScreenTool(int tool) { this.screenTool = tool; }
    public int getDefaultBackgroundColor() { return defaultBackgroundColor; }
    public int getDisplayScale() { return displayScale; }
    /** The viewer options the report is shown with (tool mode, input copy, form events). */
    public oz.viewer.settings.ViewerOptions getSettings() {
        return reportViewer == null ? null : reportViewer.getSettings().getViewerOptions();
    }

    /** The viewer document showing this report. */
    public ReportViewer getDocument() { return reportViewer; }
    /** Settings used while no viewer document shows the report. */
    private oz.viewer.settings.ViewerContext ownSettings;

    /** The settings of the viewer document showing this report (ReportViewer.getSettings()). */
    private oz.viewer.settings.ViewerContext viewerSettings() {
        if (reportViewer != null && reportViewer.getSettings() != null) return reportViewer.getSettings();
        if (ownSettings == null) ownSettings = new oz.viewer.settings.ViewerContext();
        return ownSettings;
    }

    /** Which popup menu items the viewer enables for this report. */
    public oz.viewer.settings.Capabilities getMenuOptions() { return viewerSettings().getMenuOptions(); }
    /** Which items the popup menu of the document view shows. */
    public oz.viewer.settings.ViewFlags getViewFlags() { return viewerSettings().getViewFlags(); }
    /** Where the report's data comes from (data text, data path). */
    public oz.viewer.settings.DataInfo getDataInfo() { return viewerSettings().getDataInfo(); }

    /** The page margins of the report's first section (its first flow's page setup). */
    public oz.client.OZRect getSectionMargins() {
        for (int i = 0; i < getChildren().size(); i++) {
            Object flow = getChildren().get(i);
            if (flow instanceof ReportLayout && ((ReportLayout) flow).getPageSetup() != null) {
                return ((ReportLayout) flow).getPageSetup().getMargins();
            }
        }
        return new oz.client.OZRect();
    }

    public int getDocumentBase() { return documentBase; }
    public String getEnvironment() { return environment; }
    public int getEventState() { return eventState; }
    public int getFlags() { return flags; }
    public int getFlows() { return flows; }
    public int getFontCache() { return fontCacheValue; }
    public int getFontDpi() { return fontDpi; }
    public int getFontMapOptions() { return fontMapOptions; }
    public Object getFontMapper() { return fontMapperValue; }
    public int getFonts() { return fonts; }
    public ObjectArray getFormFields() { return formFields; }
    public FormInputList getFormInputs() { return formInputs; }
    public ParamSet getFormParameters() { return styleSet; }
    public ParamSet getParams() { return styleSet; }
    public ParamSet getParamSet() { return styleSet; }
    public RepositoryAgent getImageCache() { return imageCache != null ? imageCache : agent; }
    public ObjectArray getInputComponents() { return formInputs; }
    public int getInputFlags() { return inputFlags; }
    public int getLayoutFlags() { return layoutFlags; }
    public int getLayoutMode() { return layoutMode; }
    public ObjectArray getLayouts() { return layouts; }
    public int getLocale() { return localeValue; }
    public int getMapMode() { return mapMode; }
    public int getMode() { return mode; }
    public int getModeFlags() { return modeFlags; }
    public int getNameMapper() { return nameMapperValue; }
    public ObjectArray getObjects() { return objects; }
    public String getOutputName() { return outputName; }
    public ObjectArray getPages() { return pages; }
    public int getPageSettings() { return pageSettings; }
    public int getRenderMode() { return renderMode; }
    public int getRenderOptions() { return renderOptions; }
    public int getRenderScale() { return renderScale; }
    public int getRenderSettings() { return renderSettings; }
    public int getRenderTarget() { return renderTarget; }
    public ReportViewer getReportViewer() { return reportViewer; }
    public RepositoryAgent getRepository() { return repository != null ? repository : agent; }
    public RepositoryAgent getRepositoryAgent() { return repositoryAgent != null ? repositoryAgent : agent; }
    public RepositoryAgent getResourceLoader() { return resourceLoader != null ? resourceLoader : agent; }
    /**
     * The event state the script event tasks set while a handler runs (setEventState): the
     * refresh and repaint tests (0x1a: bind-time events, no refresh; 0x1eca0: user events, repaint)
     * test these same bits.
     */
    public int getRunFlags() { return eventState; }
    public int getRunMode() { return runMode; }
    public int getScreenContext() { return screenContextValue; }
    /** The data source entries (DataSourceInfo) the template declared. */
    public ObjectArray getSections() { return dataSources; }
    public boolean getSelectionState() { return getContext(); }
    public int getSessionId() { return sessionId; }
    public int getStyleRegistry() { return styleRegistry; }
    public ParamSet getStyleSet() { return styleSet; }
    public ParamSet getStyleSetAlt() { return styleSetAlt; }
    public int getStyleSheet() { return styleSheet; }
    public String getTempFolder() { return tempFolder; }
    public ChainedHashMap getTemplateSettings() { return templateSettings; }
    public ObjectArray getTextShapes() { return textShapes; }
    /** The state bits of the script event running now (setEventState). */
    public int getThreadFlags() { return eventState; }
    public String getTitle4() { return title4; }
    public ChainedHashMap getValueMap() { return valueMap; }
    public int getViewDPI() { return viewDPI; }
    public ReportViewer getViewer() { return reportViewer; }
    public int getViewState() { return eventState; }
    public int getZoomLevel() { return zoomLevel; }
    public int getZoomMode() { return zoomModeValue; }
    public boolean isAntialiased() { return antialiasing; }
    public boolean isAntialiasing() { return antialiasing; }
    public boolean isColor() { return color; }
    /** The form inputs draw themselves (compatibility option input_rendering_over_70: DataLoader sets bit 0). */
    public boolean isCompactInput() { return (inputFlags & 1) != 0; }
    public boolean isDesignMode() { return designMode; }
    public boolean isDebugMode() { return debugMode; }
    public boolean isEditMode() { return editMode != 0; }
    public boolean isEmptyDocument() { return emptyDocument; }
    public boolean isExportEnabled() { return exportEnabled; }
    public boolean isFormLayout() { return isCompactInput(); }
    public boolean isGroupEnabled() { return groupEnabled; }
    public boolean isHiddenDisplay() { return hiddenDisplay; }
    /** The viewer's input mode (off: the comment pen mode), as its comment mode button sets it. */
    public boolean isInputMode() { return viewerSettings().getCommentOptions().isInputMode(); }
    /** print.gray while the report prints (isPrintMode); a print job's canvas carries its own (Canvas.isMonochrome). */
    public boolean isMonochrome() { return isPrintMode() && viewerSettings().getPrintSettings().isGray(); }
    public boolean isPreviewing() { return isCompactInput(); }
    public boolean isPrintMode() { return printMode; }
    /** In the comment (pen) mode the inputs are shown read-only, without their own background or border. */
    public boolean isReadOnlyMode() { return !isInputMode(); }
    public boolean isReady() { return isEditMode(); }
    public boolean isSortEnabled() { return sortEnabled; }
    public void markChanged(int a0) { usedFeatures.set(a0 & 0x7fffffff); }
    public void markDirty(int a0) { usedFeatures.set(a0 & 0x7fffffff); }
    public void markModified(int a0) { usedFeatures.set(a0 & 0x7fffffff); }
    public void notifyChange(int a0) { usedFeatures.set(a0 & 0x7fffffff); }
    public void notifyEdit(int a0) { usedFeatures.set(a0 & 0x7fffffff); }
    public void recordUndo(int a0) { usedFeatures.set(a0 & 0x7fffffff); }
    public void requireFlag(int a0) { usedFeatures.set(a0 & 0x7fffffff); }
    public void setAntialiasing(boolean antialiasing) { this.antialiasing = antialiasing; }
    public void setChangeFlag(int a0) { usedFeatures.set(a0 & 0x7fffffff); }
    public void setCurrentPage(ShapePage currentPage) { this.currentPage = currentPage; }
    /**
     * Takes over what a merged sub report declares (DataLoader.mergeTop/Bottom/All, after its bands
     * moved here): its data source entries and their data sets, its parameter field descriptions
     * and its form parameters; the viewer's parameters given then set the values they name.
     */
    public void merge(ReportEngine sub, ParamSet params) {
        if (sub == null || sub == this) return;
        for (int i = 0; i < sub.dataSources.getCount(); i++) {
            Object info = sub.dataSources.get(i);
            if (dataSources.indexOf(info) < 0)
                dataSources.add(info);
        }
        for (int i = 0; i < sub.adList.getCount(); i++)
            if (adList.indexOf(sub.adList.get(i)) < 0) adList.add(sub.adList.get(i));
        styleSet.merge(sub.styleSet);
        if (params != null) {
            for (int i = 0; i < params.size(); i++)
                styleSet.updateValue(params.getEntry(i).name, params.getEntry(i).value);
        }
    }

    /** Adds one of the viewer's configured font aliases to the report's alias table. */
    public void addAlias(String name, String value) { aliasTable.addAlias(name, value); }

    /**
     * Initializes the report's component tree once the template is loaded and its scripts are
     * prepared (the loader's prepare(); initialize()): CompositeShape.init links and inits every
     * component.
     */
    public void initialize() { init(); }

    /** The option codes the viewer's configuration hands the report (render, layout, print, export, display, text). */
    private int layoutOption, printOption, exportOption, displayOption, textOption;
    public void applyViewerOptions(int render, int layout, int print, int export, int display, int text) {
        this.renderOptions = render;
        this.layoutOption = layout;
        this.printOption = print;
        this.exportOption = export;
        this.displayOption = display;
        this.textOption = text;
    }
    public int getLayoutOption() { return layoutOption; }
    public int getPrintOption() { return printOption; }
    public int getExportOption() { return exportOption; }
    public int getDisplayOption() { return displayOption; }
    public int getTextOption() { return textOption; }

    /** The data modules the loader read, one per data source: each data set of a source gets its cursor. */
    public void setDataModules(ObjectArray modules) {
        this.dataModules = modules;
        oz.client.data.DataSetCursor.attach(this, modules);
        // the binding step: each page flow binds its bands to their data sets and lists the data
        // bands it plays (stop), then every component resolves its data set again (init)
        for (int i = 0; i < pages.getCount(); i++)
            ((ReportLayout) pages.get(i)).stop();
        init();
    }

    /**
     * Makes the report's script functions (event handlers, calculated fields) known to its primary
     * script context, before any event of the report runs.
     */
    public void prepare() {
        ScriptContext cx = getPrimaryContext();
        java.util.Map<String, String> all = new java.util.LinkedHashMap<String, String>(scriptPrimary);
        all.putAll(scriptFields);
        // the bind-time handlers (OnBind, OnStartBind, OnAddToPage) run in the active context,
        // which is this one until another is made active; the template functions stand in both tables
        for (Map.Entry<String, String> e : scriptSecondary.entrySet())
            all.putIfAbsent(e.getKey(), e.getValue());
        for (Map.Entry<String, String> e : all.entrySet()) {
            try {
                cx.evaluate(e.getValue(), cx.registerScript(e.getKey(), e.getValue()), e.getKey(), null);
            } catch (RuntimeException ex) {
                oz.script.ops.EvalException.printStackTrace_Debug(ex);
            }
        }
    }
    public void setEventState(int eventState) { this.eventState = eventState; }
    public void setFlags(int flags) { this.flags = flags; }
    public void setIgnoreNullData(boolean ignoreNullData) { this.ignoreNullData = ignoreNullData; }
    public void setMacroFeature(int a0) { usedFeatures.set(a0 & 0x7fffffff); }
    public void setModifiedFlag(int a0) { usedFeatures.set(a0 & 0x7fffffff); }
    public void setOutputName(String outputName) { this.outputName = outputName; }
    public void setScriptBce(boolean scriptBce) { this.scriptBce = scriptBce; }
    public void setTitle(String title) { this.title = title; }
    public void setUpdateFlags(int a0) { usedFeatures.set(a0 & 0x7fffffff); }
    /**
     * The loader calls this with 2229763 right after prepare()/initialize(): that is the report's
     * OnStartUp event property (the parser stores the event's function name under it), so it runs
     * that event script (runScriptProperty), as every component runs its event properties.
     * It does not touch the tab size getVersionInfo() gives.
     */
    public void setVersion(int eventId) { runScriptProperty(eventId); }

    // ---- script contexts

    /**
     * The report's script environment, made at first use with the report's script object in its
     * top scope as "Report"; the active context is this one until another is made active.
     */
    public synchronized ScriptContext getPrimaryContext() {
        if (primaryContext == null) {
            primaryContext = new ScriptContext();
            scriptContext = primaryContext;
            if (activeContext == null)
                activeContext = primaryContext;
            Scriptable self = getScriptable(true);
            if (self != null)
                primaryContext.scope.put("Report", primaryContext.scope, self);
        }
        return primaryContext;
    }

    public ScriptContext getScriptContext() {
        return scriptContext != null ? scriptContext : getPrimaryContext();
    }

    /**
     * The context the calling thread runs the bind-time handlers and the components' script
     * objects in: the active one on its own thread; a thread that lays the report out elsewhere
     * gets one of its own (a Rhino context is entered per thread), which knows the secondary scripts.
     */
    public ScriptContext getActiveContext() {
        ScriptContext cx = activeContext != null ? activeContext : getPrimaryContext();
        if (cx.threadId == Thread.currentThread().getId())
            return cx;
        synchronized (threadContexts) {
            cx = threadContexts.get(Thread.currentThread());
            if (cx == null) {
                cx = new ScriptContext();
                threadContexts.put(Thread.currentThread(), cx);
                Scriptable self = getScriptable(true);
                if (self != null)
                    cx.scope.put("Report", cx.scope, self);
                for (Map.Entry<String, String> e : scriptSecondary.entrySet()) {
                    try {
                        cx.evaluate(e.getValue(), cx.registerScript(e.getKey(), e.getValue()), e.getKey(), null);
                    } catch (RuntimeException ex) {
                        oz.script.ops.EvalException.printStackTrace_Debug(ex);
                    }
                }
            }
            return cx;
        }
    }

    private final java.util.Map<Thread, ScriptContext> threadContexts = new java.util.WeakHashMap<Thread, ScriptContext>();

    public void setActiveContext(ScriptContext context) {
        this.activeContext = context;
    }

    /**
     * Runs a calculated field's script ("ozjs:" prefix taken off) for the row the data source
     * stands on; ok becomes true when it ran.
     */
    public Object fetchFieldData(oz.client.data.AbstractDataSource ds, int row, oz.datamodule.field.StringField field, String script,
            collections.ResultHolder ok) {
        ok.value = Boolean.FALSE;
        String source = script.startsWith("ozjs:") ? script.substring(5) : script;
        try {
            ScriptContext cx = getPrimaryContext();
            Object result = cx.evaluate(source, 1, field.getName(), null);
            ok.value = Boolean.TRUE;
            return result;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Script user values by component uid; components that share a uid share one value. */
    public static final class UserValues {
        private final collections.IntObjectMap values = new collections.IntObjectMap();
        public Object getValue(int uid) { return values.get(uid); }
        public void setValue(int uid, Object value) { values.put(uid, value); }
    }

    /** The key a value is kept under: a number stands for a component uid, anything else for a name. */
    public Object getKey(Object name) {
        return name instanceof Number ? (Object) Integer.valueOf(((Number) name).intValue()) : String.valueOf(name);
    }

    /** Keeps a value a script or the viewer hands the report: by uid (user values) or by name. */
    public void setValue(Object key, Object value) {
        if (key instanceof Integer) dataStream.setValue(((Integer) key).intValue(), value);
        else valueMap.put(String.valueOf(key), value);
    }

    /** The report's layout type as the viewer tests it: the report type (2 = several page flows). */
    public int getLayoutType() { return getReportType(); }

    /** Lays out again what invalidate(bits) marked: every component refreshes its view once. */
    public void validateLayout() {
        if (getLayoutFlags() == 0) return;
        layoutFlags = 0;
        for (int i = 0; i < getChildren().size(); i++)
            ((ReportComponent) getChildren().get(i)).refreshView(false);
    }

    /** Whether form inputs are drawn by the report (not only by the viewer's input widgets). */
    public boolean supportsInputRendering() { return !isCompactInput(); }

    /** The printer mode the viewer's configuration gives. */
    private int printerMode;
    public void setPrintMode(int mode) { this.printerMode = mode; }
    public int getPrinterMode() { return printerMode; }

    /** Takes over the component values a saved state hands (name to value); replace drops the old ones first. */
    public void loadShapes(ChainedHashMap values, boolean replace) {
        if (replace) inputValues.clear();
        applyValues(values);
    }

    /** The viewer state (the page shown) kept across an export or print of this report. */
    private Object savedState;
    public void saveState(Object state) { this.savedState = state; }
    public void restoreState() {
        if (savedState instanceof Integer && reportViewer != null)
            reportViewer.setCurrentPage(((Integer) savedState).intValue());
        savedState = null;
    }

    /** The viewer's information on this report (its name). */
    public oz.viewer.settings.ReportSettings getInfo() { return viewerSettings().getReportInfo(); }

    /**
     * Lays the report out: each page flow plays its bands into the sink (page batches, then one
     * finish after the last flow, which a flow only gives itself for a band list); the pages are
     * numbered on from flow to flow.
     */
    public void renderReport(final oz.d.sinks.DataSink sink) {
        // each pass (the load, then an export or print) starts the data sets before their first row
        for (int i = 0; i < dataSources.getCount(); i++)
            if (dataSources.get(i) instanceof DataSourceInfo)
                for (Object cursor : ((DataSourceInfo) dataSources.get(i)).extras.values())
                    ((BaseDataSource) cursor).resetPositions();
        ObjectArray flows = new ObjectArray(ReportLayout.class);
        for (int i = 0; m_bindingOrder != null && i < m_bindingOrder.size(); i++)
            for (int j = 0; j < pages.size(); j++)
                if (((ReportLayout) pages.get(j)).getItemName().equals(m_bindingOrder.get(i)) && flows.indexOf(pages.get(j)) < 0)
                    flows.add(pages.get(j));
        for (int i = 0; i < pages.size(); i++)
            if (flows.indexOf(pages.get(i)) < 0) flows.add(pages.get(i));
        int frame = 1;
        // the page margins move each page's shapes into page coordinates before the sink sees them
        final ShapeLayouter margins = new ShapeLayouter();
        margins.layer = this;
        for (int i = 0; i < flows.size(); i++) {
            ReportLayout flow = (ReportLayout) flows.get(i);
            oz.d.sinks.DataSink target = new oz.d.sinks.DataSink() {
                public void accept(ObjectArray batch, int number, boolean dynamic, boolean secondary) {
                    try { margins.accept(batch, number, dynamic, secondary); } catch (oz.error.InvalidStateException placed) { } // its pass ends so
                    sink.accept(batch, number, dynamic, secondary);
                }
                public void finish() { }
                public oz.client.render.Canvas getTask() { return sink.getTask(); }
                public void dispose() { }
            };
            flow.initPlayback(false, sink.getTask(), (oz.client.data.SystemDataSource) dataSource, frame, 0, 1, target, "", "");
            frame = flow.frameIndex2 + 1;
        }
        sink.finish();
    }

    /** The report keeps no page stream of its own (the viewer's report info holds it), so it is laid out again. */
    public void loadPageStreams(oz.d.sinks.DataSink sink) { renderReport(sink); }

    /** Fills a page kept in memory for a repeated report with the current data and lays its shapes out. */
    public void renderBlockTo(ShapePage page) {
        page.refreshDataSource(pages.size());
        page.layoutShapes();
    }

    /**
     * Runs the OnExternalEvent handlers (property 2230017) of the report and its components with
     * the event's four strings and the component; gives the last handler's result as text.
     */
    public String callScriptString(String eventId, String eventType, String paramA, String paramB) {
        ObjectArray found = new ObjectArray(ReportComponent.class);
        collectHandlers(this, 2230017, found);
        String result = "";
        ScriptContext cx = getPrimaryContext();
        for (int i = 0; i < found.size(); i++) {
            ReportComponent c = (ReportComponent) found.get(i);
            Object fn = cx.scope.get(c.properties.getString(2230017), cx.scope);
            if (!(fn instanceof org.mozilla.javascript.Function)) continue;
            int state = getEventState();
            setEventState(state | 32768);
            try {
                Object r = ((org.mozilla.javascript.Function) fn).call(cx.jsContext, cx.scope, cx.scope,
                        new Object[] { eventId, eventType, paramA, paramB, c.getScriptable(true) });
                result = r == null || r instanceof org.mozilla.javascript.Undefined ? "" : org.mozilla.javascript.Context.toString(r);
            } catch (RuntimeException e) {
                oz.script.ops.EvalException.printStackTrace_Debug(e);
            } finally {
                setEventState(state);
            }
        }
        return result;
    }

    private static void collectHandlers(ReportComponent c, int id, ObjectArray into) {
        if (c.properties.hasProperty(id) && c.properties.getString(id).length() > 0) into.add(c);
        if (c instanceof CompositeShape && ((CompositeShape) c).getChildren() != null) {
            ObjectArray kids = ((CompositeShape) c).getChildren();
            for (int i = 0; i < kids.size(); i++)
                if (kids.get(i) instanceof ReportComponent) collectHandlers((ReportComponent) kids.get(i), id, into);
        }
    }

    /** The folder the report's resources are read from: its working folder (as the image cache reads them). */
    public String getResourceFolder() { return workingDir; }

    /** The viewer frame (hub) showing this report. */
    public oz.viewer.action.ViewerContext getFrame() { return reportViewer == null ? null : reportViewer.frame; }
}
