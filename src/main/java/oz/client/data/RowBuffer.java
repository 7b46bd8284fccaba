/*
 * Adds cursor state for one buffer of rows to FieldTable's columns, along with an owning
 * QueryState and integer-keyed calculated values. It is created with no owner, not dirty, position
 * 0, and rowIndex and limit at -1. headers stays null until setHeaders.
 */
package oz.client.data;

import collections.IntObjectMap;
import collections.IntArrayList;
import collections.ObjectArray;

public final class RowBuffer
  extends FieldTable
{
  public int position;
  public IntArrayList names = new IntArrayList();
  public ObjectArray values = new ObjectArray(String.class);
  public boolean dirty;
  public QueryState owner;
  public int rowIndex;
  public int limit;
  public ObjectArray headers;
  public IntObjectMap calcValues = new IntObjectMap();
  
  public RowBuffer()
  {
    owner = null;
    rowIndex = -1;
    dirty = false;
    position = 0;
    limit = -1;
  }
  
  public void setHeaders(ObjectArray value)
  {
    headers = value;
  }
}
