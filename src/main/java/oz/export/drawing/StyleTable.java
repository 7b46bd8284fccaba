package oz.export.drawing;

public class StyleTable extends ObjectList {
  public StyleTable(Sheet2 sheet, Object source) { }

  private SeriesStyle findStyle(int i) {
    return null;
  }

  /**
   * Always null here, since findStyle ignores the index.
   */
  public SeriesStyle getStyle(int i) {
    return findStyle(i);
  }
}
