package oz.viewer.settings;

/**
 * How the pages of the report are numbered and viewed: page by page, several views, separate numbering per display mode.
 */
public class PageConfig {
  private boolean paging;
  private boolean multiView;
  private boolean separateNumbering;

  public boolean isPaging() { return paging; }
  public void setPaging(boolean v) { paging = v; }
  public boolean isMultiView() { return multiView; }
  public void setMultiView(boolean v) { multiView = v; }
  public boolean isSeparateNumbering() { return separateNumbering; }
  public void setSeparateNumbering(boolean v) { separateNumbering = v; }

  public void copyTo(PageConfig o) {
    o.paging = paging; o.multiView = multiView; o.separateNumbering = separateNumbering;
  }
}
