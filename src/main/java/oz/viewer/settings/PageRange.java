package oz.viewer.settings;

/**
 * The page a report shows now, for actions on the current page.
 */
public class PageRange {
  private int currentPage;

  public int getCurrentPage() { return currentPage; }
  public void setCurrentPage(int v) { currentPage = v; }

  public void copyTo(PageRange o) {
    o.currentPage = currentPage;
  }
}
