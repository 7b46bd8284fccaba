package oz.viewer.settings;

/**
 * Parameter root of one report: it owns one instance of each option group, each created with this
 * root as its owner, and the shared defaults that the option groups fall back to.
 */
public class ViewerContext {

  private final ViewerOptions viewerOptions;
  private final PrintSettings printSettings;
  private final ExportSettings2 exportSettings;
  private final ReportSettings source;

  // option groups of the export formats, each edited by its own options tab
  private final PageSettings xlsOptions = new PageSettings(this);
  private final PageSettings xlsxOptions = new PageSettings(this);
  private final ToggleSettings pptOptions = new ToggleSettings(this);
  private final PlacementSettings docOptions = new PlacementSettings(this);
  private final DocumentSettings pdfOptions = new DocumentSettings(this);
  private final PageNumberSettings txtOptions = new PageNumberSettings(this);
  private final PageNumberSettings csvOptions = new PageNumberSettings(this, false);
  private final LayoutOptions svgOptions = new LayoutOptions(this);
  private final HtmlExportSettings htmlOptions = new HtmlExportSettings(this);
  private final JpgOptions jpgOptions = new JpgOptions(this);
  private final PngOptions pngOptions = new PngOptions(this);
  private final ThumbnailOptions gifOptions = new ThumbnailOptions(this);
  private final FaxSettings tiffOptions = new FaxSettings(this);
  private final BaseViewSettings hwpOptions = new DefaultViewSettings(this);
  private final BaseViewSettings hmlOptions = new DefaultViewSettings(this);
  private final OutputSettings mhtOptions = new OutputSettings(this);
  private final ProjectSettings ozdOptions = new ProjectSettings(this);
  private final CsvSettings hdmOptions = new CsvSettings(this);
  private final DefaultViewSettings hml97Options = new DefaultViewSettings(this);
  private final FlagOptions xmlOptions = new FlagOptions(this);
  private final FrameSettings opzOptions = new FrameSettings(this);

  // further option groups of the report
  private final ExportSettings mailOptions = new ExportSettings(this);
  private final ActionSettings findSettings = new ActionSettings(this);
  private final LogSettings logOptions = new LogSettings(this);
  private final ViewSettings viewSettings = new ViewSettings(this);
  private final GlobalOptions globalOptions = new GlobalOptions();
  private final DebugOptions debugOptions = new DebugOptions();
  private final DebugOptions debug = new DebugOptions();
  private final DebugOptions traceOptions = new DebugOptions();
  private final PluginOptions pluginOptions = new PluginOptions();
  private final SecurityOptions security = new SecurityOptions();
  private final StatusOptions statusOptions = new StatusOptions();
  private final AccessOptions accessOptions = new AccessOptions();
  private final CombineOptions combineOptions = new CombineOptions();
  private final ConnectionOptions connectionOptions = new ConnectionOptions();
  private final DataInfo dataInfo = new DataInfo();
  private final EventOptions eventOptions = new EventOptions();
  private final FileSettings fileSettings = new FileSettings();
  private final GeneralSettings generalSettings = new GeneralSettings();
  private final LayoutSettings layoutSettings = new LayoutSettings();
  private final ServerOptions serverOptions = new ServerOptions();
  private final UnitOptions unitOptions = new UnitOptions();
  private final CommandOptions commands = new CommandOptions();
  private final CommentOptions commentOptions = new CommentOptions(globalOptions);
  private final PageRange pageRange = new PageRange();
  private final RequestTable requests = new RequestTable();
  private final TextRuleSettings textRuleSettings = new TextRuleSettings(this);
  private final SettingsHolder settingsHolder = new SettingsHolder(this);
  private final MultiScreenOptions multiScreen = new MultiScreenOptions();
  private final PanelOptions panel = new PanelOptions();
  private final MultiReportOptions multiReport = new MultiReportOptions();
  private final SearchState search = new SearchState();
  private final RootShapeOptions rootShape = new RootShapeOptions();
  private final DisplayModeOptions displayMode = new DisplayModeOptions();
  private final OutputModeOption outputMode = new OutputModeOption();
  private final FormLayerOption printOption = new FormLayerOption();
  private final FormLayerOption exportOption = new FormLayerOption();
  private final FormLayerOption htmlOption = new FormLayerOption();
  private final FormLayerOption pdfOption = new FormLayerOption();
  private final FormLayerOption docOption = new FormLayerOption();
  private String rawParams = "";
  /** The tree pane: on, and shown at start. */
  public final ToggleSettings treePaneOption = new ToggleSettings(this);
  /** Paging to the previous and next report is allowed; page mode bits (bit 1: page mode). */
  public boolean allowPrevious = true, allowNext = true;
  public int pageMode;
  private final ExportConfig exportConfig = new ExportConfig();
  private final ViewerSetup viewerSetup = new ViewerSetup();
  private final FormOptions formOptions = new FormOptions();
  private final UiOptions ui = new UiOptions();
  private final PrinterOptions printer = new PrinterOptions();
  private final CacheOptions cache = new CacheOptions();
  private final ViewerState viewerState = new ViewerState();
  private final PageConfig pageConfig = new PageConfig();
  private final LayoutConfig layoutConfig = new LayoutConfig();
  private StringPairList aliases = new StringPairList(this);
  private boolean shutdownHookEnabled;
  private String directory = "";
  /** The render mode the data loader checks (2 skips the progress and host notices). */
  public int renderMode;

  private final Capabilities capabilities = new Capabilities();
  private final ViewFlags viewFlags = new ViewFlags(this);
  private final WatermarkSettings watermarkSettings = new WatermarkSettings();
  private final CanvasSettings canvasSettings = new CanvasSettings(this);
  private final RuntimeOptions runtime = new RuntimeOptions(this);
  private final DocumentState documentState = new DocumentState();
  private final PackageInfo packageInfo = new PackageInfo();
  private final SearchRange searchRange = new SearchRange();
  private final ToolbarOptions toolbarOptions = new ToolbarOptions(this);
  private final ExportDocument exportDocument = new ExportDocument(this);
  private BaseOptions appliedOptions;

  /** The export option group applied last (BaseOptions.apply), or null. */
  public BaseOptions getAppliedOptions() {
    return appliedOptions;
  }

  void setAppliedOptions(BaseOptions options) {
    appliedOptions = options;
  }

  public ViewerContext() {
    viewerOptions = new ViewerOptions(this);
    printSettings = new PrintSettings(this);
    exportSettings = new ExportSettings2(this);
    source = new ReportSettings(this);
  }

  /**
   * The report's settings (the same object as getSource()): its refresh time, and the values that
   * the option groups fall back to.
   */
  public ReportSettings getSettings() {
    return source;
  }

  public ViewerOptions getViewerOptions() {
    return viewerOptions;
  }

  public PrintSettings getPrintSettings() {
    return printSettings;
  }

  /** Export file name and directory; other option groups fall back to them. */
  public ExportSettings2 getExportSettings() {
    return exportSettings;
  }

  /** The export file name and directory that other option groups fall back to. */
  public ExportSettings2 getFileDefaults() {
    return exportSettings;
  }

  /** Where the report comes from: files, connection and parameter sets. */
  public ReportSettings getSource() {
    return source;
  }

  /** What the user may do in this report's viewer. */
  public Capabilities getCapabilities() {
    return capabilities;
  }

  /** The capability words as the popup menu reads them (get...Option(): bit 2 disables an item). */
  public Capabilities getMenuOptions() {
    return capabilities;
  }

  /** The context the option groups belong to (BaseOptions.getContext()): this root. */
  public ViewerContext getContext() {
    return this;
  }

  /** The watermark the export options dialog writes back for every format. */
  public WatermarkSettings getWatermarkSettings() {
    return watermarkSettings;
  }

  /** The canvas behaviour: auto print and close around a print run, the linked second canvas. */
  public CanvasSettings getCanvas() {
    return canvasSettings;
  }

  public CanvasSettings getCanvasSettings() {
    return canvasSettings;
  }

  /** How the report runs: workspace mode, own window, batch, shared with its children. */
  public RuntimeOptions getRuntime() {
    return runtime;
  }

  /** The report package (OZP) the report is opened from in package mode. */
  public PackageInfo getPackage() {
    return packageInfo;
  }

  /** The run state of the report (the runtime options: suspended). */
  public RuntimeOptions getStatus() {
    return runtime;
  }

  /** The options the error reports of this report's run are shown with (its viewer options). */
  public ViewerOptions getParentWindow() {
    return viewerOptions;
  }

  /** The report's data requests by data set name, as a child report's are merged into it. */
  public RequestTable getDataSet() {
    return requests;
  }

  /** The state of the document the report shows (path, encrypted, changed, merged, ruler). */
  public DocumentState getDocumentSettings() {
    return documentState;
  }

  /** Which items the popup menu of the document view shows. */
  public ViewFlags getViewFlags() {
    return viewFlags;
  }

  /** The print settings, also read as the print output and print options. */
  public PrintSettings getOutput() {
    return printSettings;
  }

  public PrintSettings getPrintOptions() {
    return printSettings;
  }

  /** The export settings, also read as the export options and the save information. */
  public ExportSettings2 getExportOptions() {
    return exportSettings;
  }

  public ExportSettings2 getSaveInfo() {
    return exportSettings;
  }

  /** The viewer options, also read as the display and view options. */
  public ViewerOptions getDisplay() {
    return viewerOptions;
  }

  public ViewerOptions getViewOptions() {
    return viewerOptions;
  }

  public ViewerOptions getDisplayOptions() {
    return viewerOptions;
  }

  public ViewerOptions getDisplaySettings() {
    return viewerOptions;
  }

  /** The report's settings (getSource), read under the names of what they hold. */
  public ReportSettings getReport() {
    return source;
  }

  public ReportSettings getReportInfo() {
    return source;
  }

  public ReportSettings getReportOptions() {
    return source;
  }

  public ReportSettings getReportSettings() {
    return source;
  }

  public ReportSettings getRequestSettings() {
    return source;
  }

  public ReportSettings getInfo() {
    return source;
  }

  public ReportSettings getBaseSettings() {
    return source;
  }

  /** The toolbar of this report's viewer. */
  public ToolbarOptions getToolbarOptions() {
    return toolbarOptions;
  }

  /** The CSV settings and save information that the save dialog edits. */
  public ExportDocument getExportDocument() {
    return exportDocument;
  }

  /** The report's settings, read for its form parameter values (getValues). */
  public ReportSettings getSet() {
    return source;
  }

  /** The report's form parameters ("#OZFormParam."): the report settings' set, empty while none was handed over. */
  public oz.datamodule.ParamSet getFormData() {
    oz.datamodule.ParamSet values = source.getValues();
    return values != null ? values : new oz.datamodule.ParamSet();
  }

  /** The page range a search covers. */
  public SearchRange getSearchRange() {
    return searchRange;
  }

  public PageSettings getXlsOptions() { return xlsOptions; }
  public PageSettings getXlsxOptions() { return xlsxOptions; }
  public ToggleSettings getPptOptions() { return pptOptions; }
  /** The presentation (PPT) export options. */
  public ToggleSettings getPresentation() { return pptOptions; }
  public PlacementSettings getDocOptions() { return docOptions; }
  public DocumentSettings getPdfOptions() { return pdfOptions; }
  public PageNumberSettings getTxtOptions() { return txtOptions; }
  public PageNumberSettings getCsvOptions() { return csvOptions; }
  public LayoutOptions getSvgOptions() { return svgOptions; }
  public HtmlExportSettings getHtmlOptions() { return htmlOptions; }
  public JpgOptions getJpgOptions() { return jpgOptions; }
  public PngOptions getPngOptions() { return pngOptions; }
  public ThumbnailOptions getGifOptions() { return gifOptions; }
  public FaxSettings getTiffOptions() { return tiffOptions; }
  public BaseViewSettings getHwpOptions() { return hwpOptions; }
  public BaseViewSettings getHmlOptions() { return hmlOptions; }
  public OutputSettings getMhtOptions() { return mhtOptions; }
  public ProjectSettings getOzdOptions() { return ozdOptions; }

  /** Copies every option group into the other root. */
  public void copyTo(ViewerContext other) {
    capabilities.copyTo(other.capabilities);
    viewFlags.copyTo(other.viewFlags);
    watermarkSettings.copyTo(other.watermarkSettings);
    canvasSettings.copyTo(other.canvasSettings);
    runtime.copyTo(other.runtime);
    documentState.copyTo(other.documentState);
    packageInfo.copyTo(other.packageInfo);
    viewerOptions.copyTo(other.viewerOptions);
    printSettings.copyTo(other.printSettings);
    exportSettings.copyTo(other.exportSettings);
    source.copyTo(other.source);
    xlsOptions.copyTo(other.xlsOptions);
    xlsxOptions.copyTo(other.xlsxOptions);
    pptOptions.copyTo(other.pptOptions);
    docOptions.copyTo(other.docOptions);
    pdfOptions.copyTo(other.pdfOptions);
    txtOptions.copyTo(other.txtOptions);
    csvOptions.copyTo(other.csvOptions);
    svgOptions.copyTo(other.svgOptions);
    htmlOptions.copyTo(other.htmlOptions);
    jpgOptions.copyTo(other.jpgOptions);
    pngOptions.copyTo(other.pngOptions);
    gifOptions.copyTo(other.gifOptions);
    tiffOptions.copyTo(other.tiffOptions);
    hwpOptions.copyTo(other.hwpOptions);
    hmlOptions.copyTo(other.hmlOptions);
    mhtOptions.copyTo(other.mhtOptions);
    ozdOptions.copyTo(other.ozdOptions);
    exportDocument.copyTo(other.exportDocument);
    toolbarOptions.copyTo(other.toolbarOptions);
    copyGroupsTo(other);
    copyConfigTo(other);
  }
  // ---- the per-format option groups under the names the export controller gives them (by
  // format code: 0 xls, 2 doc, 4 txt, 8 html, 9 jpg, 11 ozd, 13 hdm, 16 hml97, 22 xml, 23 xlsx,
  // 24 png, 25 gif, 26 opz) ----
  public PageSettings getExcelOptions() { return xlsOptions; }
  public PageSettings getCalcOptions() { return xlsxOptions; }
  public PlacementSettings getWordOptions() { return docOptions; }
  public PageNumberSettings getTextOptions() { return txtOptions; }
  public HtmlExportSettings getHtmlPageOptions() { return htmlOptions; }
  public JpgOptions getImageOptions() { return jpgOptions; }
  public PngOptions getImageListOptions() { return pngOptions; }
  public ThumbnailOptions getImageSetOptions() { return gifOptions; }
  public ProjectSettings getMergeOptions() { return ozdOptions; }
  public CsvSettings getHdmOptions() { return hdmOptions; }
  public DefaultViewSettings getPageOptions() { return hml97Options; }
  public FlagOptions getHtmlExportOptions() { return xmlOptions; }
  public FrameSettings getPageFileOptions() { return opzOptions; }

  /** The export settings, read as the general export options and the zip options. */
  public ExportSettings2 getGeneralOptions() { return exportSettings; }
  public ExportSettings2 getZipOption() { return exportSettings; }
  /** The viewer options, read as the report's options and definition (printFlags). */
  public ViewerOptions getOptions() { return viewerOptions; }
  public ViewerOptions getDefinition() { return viewerOptions; }

  public ExportSettings getMailOptions() { return mailOptions; }
  public ActionSettings getFindSettings() { return findSettings; }
  public LogSettings getLogOptions() { return logOptions; }
  public ViewSettings getViewSettings() { return viewSettings; }
  public GlobalOptions getGlobalOptions() { return globalOptions; }
  /** How a document run is handled: the report's ViewerOptions (ErrorReporter takes it as such). */
  public ViewerOptions getDocumentOptions() { return viewerOptions; }
  public DebugOptions getDebugOptions() { return debugOptions; }
  public DebugOptions getDebug() { return debug; }
  public DebugOptions getTraceOptions() { return traceOptions; }
  public PluginOptions getPluginOptions() { return pluginOptions; }
  public SecurityOptions getSecurity() { return security; }
  public StatusOptions getStatusOptions() { return statusOptions; }
  public AccessOptions getAccessOptions() { return accessOptions; }
  public AccessOptions getAccessSettings() { return accessOptions; }
  public CombineOptions getCombineOptions() { return combineOptions; }
  public ConnectionOptions getConnectionOptions() { return connectionOptions; }
  /** Where the report's data comes from (type, text, path and data name). */
  public DataInfo getDataInfo() { return dataInfo; }
  public DataInfo getDataOptions() { return dataInfo; }
  /** Whether the report is being edited or designed: the form toolbar's group (getFormSettings). */
  public CommentOptions getEditSettings() { return commentOptions; }
  public EventOptions getEventOptions() { return eventOptions; }
  public EventOptions getEventSettings() { return eventOptions; }
  public FileSettings getFileSettings() { return fileSettings; }
  public GeneralSettings getGeneralSettings() { return generalSettings; }
  public LayoutSettings getLayoutSettings() { return layoutSettings; }
  public ServerOptions getServerOptions() { return serverOptions; }
  public ServerOptions getServer() { return serverOptions; }
  /** The rule line width thresholds of the text exports (TextExporter). */
  public TextRuleSettings getTextRuleSettings() { return textRuleSettings; }
  /** The text (TXT) options the shape text writer takes. */
  public PageNumberSettings getExportContext() { return txtOptions; }
  public UnitOptions getUnitOptions() { return unitOptions; }
  /** The viewer settings the toolbar is built from: the toolbar options (with the form switch and flags). */
  public ToolbarOptions getViewerSettings() { return toolbarOptions; }
  public CommandOptions getCommands() { return commands; }
  /** The comment settings: comment mode, bar, and the pens of the comment bar. */
  public CommentOptions getCommentOptions() { return commentOptions; }
  public CommentOptions getCommentSettings() { return commentOptions; }
  public CommentOptions getPenOptions() { return commentOptions; }
  /** The form's comment bar settings, which the pen bar takes (PenToolBar.setSettings). */
  public CommentOptions getFormSettings() { return commentOptions; }
  public PageRange getPageRange() { return pageRange; }
  /** The data requests of the report by data set name. */
  public RequestTable getRequests() { return requests; }

  /** Takes over the given capabilities (those of the report shown). */
  public void apply(Capabilities from) {
    from.copyTo(capabilities);
  }

  /** Fills the other root with this root's option groups (copyTo). */
  public void fillParams(ViewerContext other) {
    copyTo(other);
  }

  /** Hands every option group over to the other root (copyTo). */
  public void applyTo(ViewerContext other) {
    copyTo(other);
  }

  /** Takes over every option group of the other root. */
  public void copyFrom(ViewerContext other) {
    other.copyTo(this);
  }

  private void copyGroupsTo(ViewerContext o) {
    hdmOptions.copyTo(o.hdmOptions); hml97Options.copyTo(o.hml97Options);
    xmlOptions.copyTo(o.xmlOptions); opzOptions.copyTo(o.opzOptions);
    mailOptions.copyTo(o.mailOptions); findSettings.copyTo(o.findSettings);
    logOptions.copyTo(o.logOptions); viewSettings.copyTo(o.viewSettings);
    globalOptions.copyTo(o.globalOptions);
    debugOptions.copyTo(o.debugOptions); debug.copyTo(o.debug); traceOptions.copyTo(o.traceOptions);
    pluginOptions.copyTo(o.pluginOptions); security.copyTo(o.security);
    statusOptions.copyTo(o.statusOptions); accessOptions.copyTo(o.accessOptions);
    combineOptions.copyTo(o.combineOptions); connectionOptions.copyTo(o.connectionOptions);
    dataInfo.copyTo(o.dataInfo);
    eventOptions.copyTo(o.eventOptions); fileSettings.copyTo(o.fileSettings);
    generalSettings.copyTo(o.generalSettings);
    layoutSettings.copyTo(o.layoutSettings); serverOptions.copyTo(o.serverOptions);
    unitOptions.copyTo(o.unitOptions);
    commands.copyTo(o.commands); commentOptions.copyTo(o.commentOptions);
    pageRange.copyTo(o.pageRange); requests.copyTo(o.requests);
    textRuleSettings.copyTo(o.textRuleSettings);
  }

  // ---- the viewer configuration (getConfig() is this root) ----
  public ViewerContext getConfig() { return this; }
  /** The client configuration is this root too (its export settings). */
  public ViewerContext getClientConfig() { return this; }
  /** The dpi of the report (the report settings' dpi, 96 while unset). */
  public int getDpi() { return source.getDpi() != -1 ? source.getDpi() : 96; }
  public ToolbarOptions getToolbarSettings() { return toolbarOptions; }
  public SettingsHolder getSettingsHolder() { return settingsHolder; }
  /** The external library a report's data is fetched with (the connection options). */
  public ConnectionOptions getExtensionSettings() { return connectionOptions; }
  /** The data requests by data set name, as the parameter dialog reads them (getRequests). */
  public RequestTable getDataSources() { return requests; }
  public MultiScreenOptions getMultiScreen() { return multiScreen; }
  public PanelOptions getPanel() { return panel; }
  public MultiReportOptions getMultiReport() { return multiReport; }
  public SearchState getSearch() { return search; }
  public RootShapeOptions getRootShape() { return rootShape; }
  public DisplayModeOptions getDisplayMode() { return displayMode; }
  public OutputModeOption getOutputMode() { return outputMode; }
  public FormLayerOption getPrintOption() { return printOption; }
  public FormLayerOption getExportOption() { return exportOption; }
  public FormLayerOption getHtmlOption() { return htmlOption; }
  public FormLayerOption getPdfOption() { return pdfOption; }
  public FormLayerOption getDocOption() { return docOption; }
  /** The parameters as the host passed them, "$oz$" between entries. */
  public String getRawParams() { return rawParams; }
  /** Where the viewer runs (plug-in, ready, silent, locale, documents): the form toolbar's group (getFormSettings). */
  public CommentOptions getEnvironment() { return commentOptions; }
  public void setRawParams(String s) { rawParams = s; }
  /** The report's source (name, source name) as the document information. */
  public ReportSettings getDocumentInfo() { return source; }
  /** The report's base path (the report settings'). */
  public String getBasePath() { return source.getBasePath(); }
  /** The directory the report's files are saved into. */
  public String getDirectory() { return directory; }
  public void setDirectory(String dir) { directory = dir; }
  /** The report document: embedded (the report settings) or print-only. */
  public ReportSettings getDocument() { return source; }
  /** The window state the viewer opens in (the viewer options' window state). */
  public int getWindowState() { return viewerOptions.getWindowState(); }
  public boolean isShutdownHookEnabled() { return shutdownHookEnabled; }
  public void setShutdownHookEnabled(boolean b) { shutdownHookEnabled = b; }
  public ExportConfig getExportConfig() { return exportConfig; }
  /** The global scripts and the option codes handed to the report engine. */
  public ViewerSetup getViewer() { return viewerSetup; }
  public FormOptions getFormOptions() { return formOptions; }
  public UiOptions getUi() { return ui; }
  public PrinterOptions getPrinter() { return printer; }
  public CacheOptions getCache() { return cache; }
  public ViewerState getViewerState() { return viewerState; }
  public PageConfig getPageConfig() { return pageConfig; }
  public LayoutConfig getLayoutConfig() { return layoutConfig; }
  /** Font and name aliases handed to the report engine. */
  public StringPairList getAliases() { return aliases; }

  private void copyConfigTo(ViewerContext o) {
    exportConfig.copyTo(o.exportConfig); viewerSetup.copyTo(o.viewerSetup);
    formOptions.copyTo(o.formOptions); ui.copyTo(o.ui); printer.copyTo(o.printer);
    cache.copyTo(o.cache); viewerState.copyTo(o.viewerState); pageConfig.copyTo(o.pageConfig);
    layoutConfig.copyTo(o.layoutConfig); o.shutdownHookEnabled = shutdownHookEnabled;
    o.directory = directory; o.renderMode = renderMode;
    settingsHolder.copyTo(o.settingsHolder); multiScreen.copyTo(o.multiScreen); panel.copyTo(o.panel);
    multiReport.copyTo(o.multiReport); search.copyTo(o.search); rootShape.copyTo(o.rootShape);
    displayMode.copyTo(o.displayMode); outputMode.copyTo(o.outputMode);
    printOption.copyTo(o.printOption); exportOption.copyTo(o.exportOption);
    htmlOption.copyTo(o.htmlOption); pdfOption.copyTo(o.pdfOption); docOption.copyTo(o.docOption);
    o.rawParams = rawParams; treePaneOption.copyTo(o.treePaneOption);
    o.allowPrevious = allowPrevious; o.allowNext = allowNext; o.pageMode = pageMode;
    o.aliases = new StringPairList(o);
    aliases.copyTo(o.aliases);
  }

  /** The parameter keys setParameter knows besides the print.* keys of PrintSettings.loadSettings. */
  public static final String[] PARAMETER_KEYS = { "viewer.mode", "viewer.isframe", "viewer.useprogressbar",
      "viewer.showerrormessage", "export.mode", "export.confirmsave", "export.useprogressbar",
      "export.zippassword", "export.zipfilename_prefix", "export.zipfilename_postfix",
      "print.useprogressbar", "connection.servlet", "global.language", "html.password" };

  /**
   * Applies one parameter the code names to its option group; false for a key it does not know.
   * viewer.mode ("preview", "print", "export", or several) also sets the viewer's mode flags.
   */
  public boolean setParameter(String key, String value) {
    if (key.equals("viewer.mode")) {
      viewerOptions.setMode(value);
      viewerOptions.parsePrintFlags(value);
    } else if (key.equals("viewer.isframe")) {
      viewerOptions.setIgnoreError(oz.viewer.json.NumericUtils.parseBoolean(value, true));
    } else if (key.equals("viewer.useprogressbar")) {
      viewerOptions.setProgressEnabled(oz.viewer.json.NumericUtils.parseBoolean(value, true));
    } else if (key.equals("viewer.showerrormessage")) {
      viewerOptions.setErrorDialogEnabled(oz.viewer.json.NumericUtils.parseBoolean(value, true));
    } else if (key.equals("export.mode")) {
      // silent / normal / showprogress: the export run mode (PrintTask reads getRunMode())
      exportSettings.setRunMode(value);
      exportSettings.setMode(value);
    } else if (key.equals("export.confirmsave")) {
      exportSettings.setConfirmEnabled(oz.viewer.json.NumericUtils.parseBoolean(value, true));
    } else if (key.equals("export.useprogressbar")) {
      exportSettings.setProgressMode(oz.viewer.json.NumericUtils.parseBoolean(value, true) ? 1 : 0);
    } else if (key.equals("export.zippassword")) {
      exportSettings.setZipPassword(value);
    } else if (key.equals("export.zipfilename_prefix")) {
      exportSettings.setZipPrefix(value);
    } else if (key.equals("export.zipfilename_postfix")) {
      exportSettings.setZipPostfix(value);
    } else if (key.equals("print.useprogressbar")) {
      printSettings.setProgressMode(oz.viewer.json.NumericUtils.parseBoolean(value, true) ? 1 : 0);
    } else if (key.equals("connection.servlet")) {
      source.setUrl(value);
    } else if (key.equals("global.language")) {
      globalOptions.setLanguage(value);
    } else if (key.equals("html.password")) {
      htmlOptions.setPassword(value);
    } else {
      return false;
    }
    return true;
  }
}
