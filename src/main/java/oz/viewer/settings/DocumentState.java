package oz.viewer.settings;

/**
 * The state of the document a report shows: its path (after the fetch library ran), the format
 * codes of the saved document being applied and whether it runs itself, whether it is encrypted,
 * changed or merged from several documents, and the ruler and highlighted text of its view.
 */
public class DocumentState {
  private String path = "", mode = "", highlightText = "";
  private boolean autoRun, encrypted, dirty, merged, rulerVisible, highlightAll;

  public String getPath() { return path; }
  public void setPath(String s) { path = s; }
  /** The format codes of the saved document being applied. */
  public String getMode() { return mode; }
  public void setMode(String s) { mode = s; }
  public boolean isAutoRun() { return autoRun; }
  public void setAutoRun(boolean b) { autoRun = b; }
  public boolean isEncrypted() { return encrypted; }
  public void setEncrypted(boolean b) { encrypted = b; }
  public boolean isDirty() { return dirty; }
  public void setDirty(boolean b) { dirty = b; }
  public boolean isMerged() { return merged; }
  public void setMerged(boolean b) { merged = b; }
  public boolean isRulerVisible() { return rulerVisible; }
  public void setRulerVisible(boolean b) { rulerVisible = b; }
  /** The text highlighted in the view; all marks every occurrence. */
  public String getHighlightText() { return highlightText; }
  public boolean isHighlightAll() { return highlightAll; }
  public void setHighlightText(String text, boolean all) { highlightText = text; highlightAll = all; }

  /** The page part of the document state: with a fixed name every exported page goes to the base file. */
  public static class PageInfo {
    private boolean fixed;
    public boolean isFixed() { return fixed; }
    public void setFixed(boolean b) { fixed = b; }
  }
  public static class PageState {
    private final PageInfo pageInfo = new PageInfo();
    public PageInfo getPageInfo() { return pageInfo; }
  }
  private final PageState pageSettings = new PageState();
  /** The document's page state (PdfPageExporter reads getPageInfo().isFixed()). */
  public PageState getPageSettings() { return pageSettings; }

  public void copyTo(DocumentState o) {
    o.pageSettings.pageInfo.fixed = pageSettings.pageInfo.fixed;
    o.path = path; o.mode = mode; o.highlightText = highlightText; o.autoRun = autoRun;
    o.encrypted = encrypted; o.dirty = dirty; o.merged = merged; o.rulerVisible = rulerVisible;
    o.highlightAll = highlightAll;
  }
}
