package oz.viewer.settings;

/**
 * HTML export options. An interval of -1 means no interval; the encoding is one of "ansi",
 * "unicode" and "utf-8".
 */
public class HtmlExportSettings extends BaseOptions {
    private String encoding = "ansi";
    private String htmlVersion = "";
    private String password = "";
    private String path = "";
    private int interval = -1;
    private int minLines;
    private int maxLines;
    private int offsetX;
    private int offsetY;
    private boolean split;

    public HtmlExportSettings(ViewerContext context) {
        super(context);
    }

    public String getEncoding() { return encoding; }
    public void setEncoding(String encoding) { this.encoding = encoding; }
    public String getHtmlVersion() { return htmlVersion; }
    public void setHtmlVersion(String htmlVersion) { this.htmlVersion = htmlVersion; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public int getInterval() { return interval; }
    public void setInterval(int interval) { this.interval = interval; }
    public int getMinLines() { return minLines; }
    public void setMinLines(int minLines) { this.minLines = minLines; }
    public int getMaxLines() { return maxLines; }
    public void setMaxLines(int maxLines) { this.maxLines = maxLines; }
    public int getOffsetX() { return offsetX; }
    public void setOffsetX(int offsetX) { this.offsetX = offsetX; }
    public int getOffsetY() { return offsetY; }
    public void setOffsetY(int offsetY) { this.offsetY = offsetY; }
    public boolean isSplit() { return split; }
    public void setSplit(boolean split) { this.split = split; }

    @Override
    public void copyTo(BaseOptions options) {
        // The cast will throw if the target is not an HtmlExportSettings.
        super.copyTo(options);
        HtmlExportSettings o = (HtmlExportSettings) options;
        copyExportFieldsTo(o);
        o.encoding = encoding;
        o.htmlVersion = htmlVersion;
        o.password = password;
        o.path = path;
        o.interval = interval;
        o.minLines = minLines;
        o.maxLines = maxLines;
        o.offsetX = offsetX;
        o.offsetY = offsetY;
        o.split = split;
    }

    // ---- members named as the exporters and the export events read them ----
    /** The encoding, HTML version and page splitting (getEncoding, getHtmlVersion, isSplit). */
    public String getCharset() { return getEncoding(); }
    public String getVersion() { return getHtmlVersion(); }
    public boolean isSplitPages() { return isSplit(); }
    /** The export configuration of the report (output and directory modes). */
    public ExportConfig getSettings() { return this.context.getExportConfig(); }
    /** The offsets of the page taken off the shapes' positions: those set by setOffsetX/Y. */
    public void prepareOffsets() { offsetLeft = getOffsetX(); offsetTop = getOffsetY(); }
    private int offsetLeft;
    private int offsetTop;
    private String bodySuffix = "";
    private int fontSize = -1;
    private int footerHeight;
    private int horizontal;
    private int vertical;
    private String htmlName = "";
    private String imagePath = "";
    private String imagePathPrefix = "";
    private int imageOptions = 96;
    private int marginX;
    private int marginY;
    private int pageWidth;
    private int pageHeight;
    private int repeatBackground;
    private boolean linkEnabled = true;
    private boolean reverseLinkEnabled;
    private String pageTitle = "";
    private boolean saveByPage;
    private String source = "";
    public int getOffsetLeft() { return offsetLeft; }
    public void setOffsetLeft(int v) { offsetLeft = v; }
    public int getOffsetTop() { return offsetTop; }
    public void setOffsetTop(int v) { offsetTop = v; }
    public String getBodySuffix() { return bodySuffix; }
    public void setBodySuffix(String v) { bodySuffix = v; }
    /** The page scope (1 all, 2 current, 3 selected, 4 range) of the options tab: getMarginLeft(). */
    public int getExportType() { return getMarginLeft(); }
    public void setExportType(int v) { setMarginLeft(v); }
    /** -1 means no font size is set. */
    public int getFontSize() { return fontSize; }
    public void setFontSize(int v) { fontSize = v; }
    public int getFooterHeight() { return footerHeight; }
    public void setFooterHeight(int v) { footerHeight = v; }
    public int getHorizontal() { return horizontal; }
    public void setHorizontal(int v) { horizontal = v; }
    public int getVertical() { return vertical; }
    public void setVertical(int v) { vertical = v; }
    public String getHtmlName() { return htmlName; }
    public void setHtmlName(String v) { htmlName = v; }
    public String getImagePath() { return imagePath; }
    public void setImagePath(String v) { imagePath = v; }
    public String getImagePathPrefix() { return imagePathPrefix; }
    public void setImagePathPrefix(String v) { imagePathPrefix = v; }
    /** The dpi shapes are rasterised at. */
    public int getImageOptions() { return imageOptions; }
    public void setImageOptions(int v) { imageOptions = v; }
    public int getMarginX() { return marginX; }
    public void setMarginX(int v) { marginX = v; }
    public int getMarginY() { return marginY; }
    public void setMarginY(int v) { marginY = v; }
    public int getPageWidth() { return pageWidth; }
    public void setPageWidth(int v) { pageWidth = v; }
    public int getPageHeight() { return pageHeight; }
    public void setPageHeight(int v) { pageHeight = v; }
    public int getRepeatBackground() { return repeatBackground; }
    public void setRepeatBackground(int v) { repeatBackground = v; }
    public boolean isLinkEnabled() { return linkEnabled; }
    public void setLinkEnabled(boolean v) { linkEnabled = v; }
    public boolean isReverseLinkEnabled() { return reverseLinkEnabled; }
    public void setReverseLinkEnabled(boolean v) { reverseLinkEnabled = v; }
    public String getPageTitle() { return pageTitle; }
    public void setPageTitle(String v) { pageTitle = v; }
    public boolean isSaveByPage() { return saveByPage; }
    public void setSaveByPage(boolean v) { saveByPage = v; }
    public String getSource() { return source; }
    public void setSource(String v) { source = v; }
    private void copyExportFieldsTo(HtmlExportSettings o) {
       o.offsetLeft = offsetLeft; o.offsetTop = offsetTop; o.bodySuffix = bodySuffix;
       o.fontSize = fontSize; o.footerHeight = footerHeight;
       o.horizontal = horizontal; o.vertical = vertical; o.htmlName = htmlName;
       o.imagePath = imagePath; o.imagePathPrefix = imagePathPrefix; o.imageOptions = imageOptions;
       o.marginX = marginX; o.marginY = marginY; o.pageWidth = pageWidth; o.pageHeight = pageHeight;
       o.repeatBackground = repeatBackground; o.linkEnabled = linkEnabled;
       o.reverseLinkEnabled = reverseLinkEnabled; o.pageTitle = pageTitle;
       o.saveByPage = saveByPage; o.source = source;
    }
}
