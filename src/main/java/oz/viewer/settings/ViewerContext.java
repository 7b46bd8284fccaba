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
  private final ExportSettings3 htmlOptions = new ExportSettings3(this);
  private final SpacingSettings jpgOptions = new SpacingSettings(this);
  private final PngOptions pngOptions = new PngOptions(this);
  private final ThumbnailOptions gifOptions = new ThumbnailOptions(this);
  private final FaxSettings tiffOptions = new FaxSettings(this);
  private final BaseViewSettings hwpOptions = new DefaultViewSettings(this);
  private final BaseViewSettings hmlOptions = new DefaultViewSettings(this);
  private final OutputSettings mhtOptions = new OutputSettings(this);
  private final ProjectSettings ozdOptions = new ProjectSettings(this);

  private final Capabilities capabilities = new Capabilities();
  private final SearchRange searchRange = new SearchRange();
  private final ToolbarOptions toolbarOptions = new ToolbarOptions();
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

  /** The page range a search covers. */
  public SearchRange getSearchRange() {
    return searchRange;
  }

  public PageSettings getXlsOptions() { return xlsOptions; }
  public PageSettings getXlsxOptions() { return xlsxOptions; }
  public ToggleSettings getPptOptions() { return pptOptions; }
  public PlacementSettings getDocOptions() { return docOptions; }
  public DocumentSettings getPdfOptions() { return pdfOptions; }
  public PageNumberSettings getTxtOptions() { return txtOptions; }
  public PageNumberSettings getCsvOptions() { return csvOptions; }
  public LayoutOptions getSvgOptions() { return svgOptions; }
  public ExportSettings3 getHtmlOptions() { return htmlOptions; }
  public SpacingSettings getJpgOptions() { return jpgOptions; }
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
  }
}
