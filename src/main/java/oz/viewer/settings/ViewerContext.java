package oz.viewer.settings;

/**
 * Parameter root of one report: it owns one instance of each option group, each created with this
 * root as its owner, and the shared defaults that the option groups fall back to.
 */
public class ViewerContext {

  /**
   * Values shared by every option group of the report: a dpi of -1 means unset, and empty folder
   * and file name mean unset.
   */
  public static class SharedSettings {
    private int dpi = -1;
    private String folder = "";
    private String fileName = "";
    private String caption = "";
    private int marginLeft;
    private int marginRight;
    private int marginTop;
    private boolean fullScreen;
    private boolean compact;
    private boolean annotations, grid, notes, outline, print, ruler, save, search, sidebar, sign,
        stamp, thumbnails;

    public int getDpi() { return dpi; }
    public void setDpi(int dpi) { this.dpi = dpi; }
    public String getFolder() { return folder; }
    public void setFolder(String folder) { this.folder = folder; }
    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public String getCaption() { return caption; }
    public void setCaption(String caption) { this.caption = caption; }
    public int getMarginLeft() { return marginLeft; }
    public void setMarginLeft(int v) { marginLeft = v; }
    public int getMarginRight() { return marginRight; }
    public void setMarginRight(int v) { marginRight = v; }
    public int getMarginTop() { return marginTop; }
    public void setMarginTop(int v) { marginTop = v; }
    public boolean isFullScreen() { return fullScreen; }
    public void setFullScreen(boolean v) { fullScreen = v; }
    public boolean isCompact() { return compact; }
    public void setCompact(boolean v) { compact = v; }
    public boolean isAnnotations() { return annotations; }
    public void setAnnotations(boolean v) { annotations = v; }
    public boolean isGrid() { return grid; }
    public void setGrid(boolean v) { grid = v; }
    public boolean isNotes() { return notes; }
    public void setNotes(boolean v) { notes = v; }
    public boolean isOutline() { return outline; }
    public void setOutline(boolean v) { outline = v; }
    public boolean isPrint() { return print; }
    public void setPrint(boolean v) { print = v; }
    public boolean isRuler() { return ruler; }
    public void setRuler(boolean v) { ruler = v; }
    public boolean isSave() { return save; }
    public void setSave(boolean v) { save = v; }
    public boolean isSearch() { return search; }
    public void setSearch(boolean v) { search = v; }
    public boolean isSidebar() { return sidebar; }
    public void setSidebar(boolean v) { sidebar = v; }
    public boolean isSign() { return sign; }
    public void setSign(boolean v) { sign = v; }
    public boolean isStamp() { return stamp; }
    public void setStamp(boolean v) { stamp = v; }
    public boolean isThumbnails() { return thumbnails; }
    public void setThumbnails(boolean v) { thumbnails = v; }

    void copyTo(SharedSettings o) {
      o.dpi = dpi; o.folder = folder; o.fileName = fileName; o.caption = caption;
      o.marginLeft = marginLeft; o.marginRight = marginRight; o.marginTop = marginTop;
      o.fullScreen = fullScreen; o.compact = compact; o.annotations = annotations; o.grid = grid;
      o.notes = notes; o.outline = outline; o.print = print; o.ruler = ruler; o.save = save;
      o.search = search; o.sidebar = sidebar; o.sign = sign; o.stamp = stamp;
      o.thumbnails = thumbnails;
    }
  }

  private final SharedSettings settings = new SharedSettings();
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

  public ViewerContext() {
    viewerOptions = new ViewerOptions(this);
    printSettings = new PrintSettings(this);
    exportSettings = new ExportSettings2(this);
    source = new ReportSettings(this);
  }

  public SharedSettings getSettings() {
    return settings;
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
    settings.copyTo(other.settings);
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
  }
}
