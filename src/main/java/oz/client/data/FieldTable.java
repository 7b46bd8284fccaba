/*
 * Holds named entries as three parallel string columns, for name, value and type, beside lists of
 * per-level rows and sort keys.
 */
package oz.client.data;

import collections.IntArrayList;
import collections.ObjectArray;

public class FieldTable
{
  public ObjectArray nameColumn = new ObjectArray(String.class);
  public ObjectArray valueColumn = new ObjectArray(String.class);
  public ObjectArray typeColumn = new ObjectArray(String.class);
  public ObjectArray levelRows = new ObjectArray(IntArrayList.class);
  public ObjectArray sortKeys = new ObjectArray(IndexedQuery.class);
  
  /**
   * Uses nameColumn's length for all three columns, so valueColumn and typeColumn must hold at
   * least that many entries. levelRows and sortKeys start empty in the copy.
   */
  public FieldTable copy()
  {
    FieldTable table = new FieldTable();
    int size = nameColumn.length();
    for (int i = 0; i < size; i++) {
      table.nameColumn.appendIndex(nameColumn.getAt(i));
    }
    for (int i = 0; i < size; i++) {
      table.valueColumn.appendIndex(valueColumn.getAt(i));
    }
    for (int i = 0; i < size; i++) {
      table.typeColumn.appendIndex(typeColumn.getAt(i));
    }
    return table;
  }
}
