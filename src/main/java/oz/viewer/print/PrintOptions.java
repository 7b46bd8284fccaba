package oz.viewer.print;

/**
 * Options for laying several document pages out on one sheet: the sheet's page settings, the
 * number of pages per sheet, the sides (1 or 2) and the collate mode.
 */
public class PrintOptions {
  private PageSettings pageSettings;
  private int pagesPerSheet = 1;
  private int sides = 1;
  private int collate;

  public PageSettings getPageSettings() {
    return pageSettings;
  }

  public void setPageSettings(PageSettings pageSettings) {
    this.pageSettings = pageSettings;
  }

  public int getPagesPerSheet() {
    return pagesPerSheet;
  }

  public void setPagesPerSheet(int pagesPerSheet) {
    this.pagesPerSheet = pagesPerSheet;
  }

  public int getSides() {
    return sides;
  }

  public void setSides(int sides) {
    this.sides = sides;
  }

  public int getCollate() {
    return collate;
  }

  public void setCollate(int collate) {
    this.collate = collate;
  }
}
