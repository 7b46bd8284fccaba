/*
 * Casts both arguments to CellInfo and passes them to the static dataSource2_SortCompare in
 * AbstractDataSource. Any other argument type raises ClassCastException.
 */
package oz.client.data;

import collections.ObjectComparator;

/**
 * Orders cell infos through AbstractDataSource.
 */
class GroupComparator
  implements ObjectComparator
{
  final AbstractDataSource owner;
  
  GroupComparator(AbstractDataSource config)
  {
    owner = config;
  }
  
  public int compare(CellInfo n1, CellInfo n2)
  {
    return AbstractDataSource.dataSource2_SortCompare(n1, n2);
  }
  
  public int compare(Object o1, Object o2)
  {
    return compare((CellInfo)o1, (CellInfo)o2);
  }
}
