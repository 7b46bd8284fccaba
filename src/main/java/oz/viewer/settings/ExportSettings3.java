package oz.viewer.settings;

/**
 * HTML export options. An interval of -1 means no interval; the encoding is one of "ansi",
 * "unicode" and "utf-8".
 */
public class ExportSettings3 extends BaseOptions {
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

    public ExportSettings3(ViewerContext context) {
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
        // The cast will throw if the target is not an ExportSettings3.
        super.copyTo(options);
        ExportSettings3 o = (ExportSettings3) options;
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
}
