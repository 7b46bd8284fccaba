/*
 * Holds one entry's sort values in an object list pre-grown to the given capacity, plus an int
 * index. SortKeyComparator orders these entries through AbstractDataSource.compareRows.
 */
package oz.client.data;

import collections.ObjectArray;

class SortKey
{
  public ObjectArray value;
  public int index;
  final AbstractDataSource owner;
  
  public SortKey(AbstractDataSource config, int capacity)
  {
    owner = config;
    value = new ObjectArray(Object.class);
    value.grow(capacity);
  }
}
