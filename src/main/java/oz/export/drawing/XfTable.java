package oz.export.drawing;

public class XfTable extends ItemList {

  private ColumnFormat formatAt(int paramInt) {
    return (ColumnFormat) items.get(paramInt);
  }

  public ColumnFormat newFormat() {
    return new ColumnFormat(this);
  }

  /**
   * Returns the format whose first and last column are both the given index, so a format spanning
   * several columns never matches; null when none does.
   */
  public ColumnFormat findFormat(int paramInt) {
    for (int i = 0; i < count(); i++) {
      ColumnFormat localColumnFormat = formatAt(i);
      if (localColumnFormat.getFirstColumnIndex() == paramInt
        && localColumnFormat.getLastColumnIndex() == paramInt)
        return localColumnFormat;
    }
    return null;
  }

  public ColumnFormat getFormat(int paramInt) {
    return formatAt(paramInt);
  }
}
