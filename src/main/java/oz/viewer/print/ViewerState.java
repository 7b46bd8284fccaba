package oz.viewer.print;

/**
 * The page settings of a print job: the primary ones come from the document's page frame, the
 * secondary ones from the paper chosen for printing.
 */
public class ViewerState {
  private PageSettings primary;
  private PageSettings secondary;

  public PageSettings getPrimary() {
    return primary;
  }

  public void setPrimary(PageSettings primary) {
    this.primary = primary;
  }

  public PageSettings getSecondary() {
    return secondary;
  }

  public void setSecondary(PageSettings secondary) {
    this.secondary = secondary;
  }
}
