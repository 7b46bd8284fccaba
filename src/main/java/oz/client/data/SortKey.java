package oz.client.data;

import collections.ObjectArray;

/**
 * Holds a value list sized up front to the capacity, along with an index.
 */
class SortKey
{
  public ObjectArray value;
  public int index;
  final DataSource3 owner;
  
  public SortKey(DataSource3 config, int capacity)
  {
    owner = config;
    value = new ObjectArray(Object.class);
    value.grow(capacity);
  }
}
