/*
 * A list of ColumnFormat entries. findFormat returns the first whose first and last column both
 * equal the given column, so a format covering 2 to 5 never matches, and it gives null when none
 * fits.
 */
package oz.export.drawing;

public class XfTable extends ItemList {

  private ColumnFormat formatAt(int index) {
    return (ColumnFormat) items.get(index);
  }

  public ColumnFormat newFormat() {
    return new ColumnFormat(this);
  }

  public ColumnFormat findFormat(int column) {
    for (int i = 0; i < count(); i++) {
      ColumnFormat format = formatAt(i);
      if (format.getFirstColumnIndex() == column
        && format.getLastColumnIndex() == column)
        return format;
    }
    return null;
  }

  public ColumnFormat getFormat(int index) {
    return formatAt(index);
  }
}
