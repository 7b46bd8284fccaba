package oz.client.data;

/**
 * A cursor position saved by BaseDataSource.saveState and put back by restoreState: pageCount is
 * the level, lastRow the cursor on it, pageSize the current level, version the version, firstRow
 * the start (the version at the level) and dirty the null mode.
 */
public class ViewState
{
  public int pageCount;
  public int lastRow;
  public int pageSize;
  public int version;
  public int firstRow;
  public boolean dirty;
}
