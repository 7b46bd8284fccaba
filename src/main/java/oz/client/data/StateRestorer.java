/*
 * Only a negative cursorType with a non-null source arms this restorer. It saves the row count,
 * the level-0 row number and the busy flag, then moves past the last row. restore moves back and
 * writes the saved values. Errors from either move are swallowed, so the flag and count are still
 * set.
 */
package oz.client.data;

public final class StateRestorer
{
  private int savedRowCount;
  private int savedFlag;
  private DataSource source;
  private boolean savedState;
  
  public StateRestorer(DataSource src, int cursorType)
  {
    if ((cursorType < 0) && (src != null))
    {
      source = src;
      savedRowCount = source.getRowCount();
      savedFlag = source.getRowNumber(0);
      savedState = source.isBusy();
      try
      {
        source.moveTo(0, savedRowCount + 1, true);
      }
      catch (Exception e) {}
      source.setBusyState(savedState);
    }
    else
    {
      source = null;
    }
  }
  
  public void restore()
  {
    if (source != null)
    {
      try
      {
        source.moveTo(0, savedFlag, true);
      }
      catch (Exception e) {}
      source.setBusyState(savedState);
      source.setRowCount(savedRowCount);
    }
  }
}
