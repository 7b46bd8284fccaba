/*
 * An indexed list of SeriesStyle entries whose constructor ignores its arguments; getStyle and get
 * both cast the item at i.
 */
package oz.export.drawing;

public class StyleTable extends ObjectList {
  public StyleTable(Sheet sheet, Object source) { }

  private SeriesStyle findStyle(int i) {
    return (SeriesStyle) items.get(i);
  }

  public SeriesStyle getStyle(int i) {
    return findStyle(i);
  }

  public SeriesStyle get(int i) {
    return findStyle(i);
  }
}
