package oz.client.data;

import collections.ObjectArray;
import collections.ObjectComparator;

/**
 * Orders sort keys by the given order list. The work is done in AbstractDataSource.
 */
class SortKeyComparator
  implements ObjectComparator
{
  private ObjectArray order;
  final AbstractDataSource owner;
  
  public SortKeyComparator(AbstractDataSource config, ObjectArray orderList)
  {
    owner = config;
    order = orderList;
  }
  
  public int compare(SortKey m1, SortKey m2)
  {
    return AbstractDataSource.compareRows(m1, m2, order);
  }
  
  /**
   * Throws ClassCastException for objects that are not SortKey.
   */
  public int compare(Object o1, Object o2)
  {
    return compare((SortKey)o1, (SortKey)o2);
  }
}
