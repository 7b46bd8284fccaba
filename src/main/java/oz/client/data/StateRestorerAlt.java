/*
 * Snapshots a source's row count, its row number at the given level and its busy flag, without
 * moving the cursor. restore returns to that row through moveRowPosition, then resets the flag and
 * the count. A null source makes restore a no-op.
 */
package oz.client.data;

import java.io.IOException;

public final class StateRestorerAlt
{
  private int savedRowCount;
  private int savedPosition;
  private int index;
  private DataSource source;
  private boolean savedState;
  
  public StateRestorerAlt(DataSource srcDS, int cursorType)
  {
    index = cursorType;
    source = srcDS;
    if (source != null)
    {
      savedRowCount = source.getRowCount();
      savedPosition = source.getRowNumber(cursorType);
      savedState = source.isBusy();
    }
  }
  
  public void restore()
  {
    if (source != null)
    {
      try
      {
        if (false) {
          throw (IOException)null;
        }
        source.moveRowPosition(index, savedPosition);
      }
      catch (IOException e) {}
      source.setBusyState(savedState);
      source.setRowCount(savedRowCount);
    }
  }
}
