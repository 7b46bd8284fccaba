/*
 * Casts both arguments to SortRecord and passes them to the static dataSource2_SortCompare in
 * AbstractDataSource. Any other argument type raises ClassCastException.
 */
package oz.client.data;

import collections.ObjectComparator;

/**
 * Orders sort records through AbstractDataSource.
 */
class RecordComparator
  implements ObjectComparator
{
  final AbstractDataSource owner;
  
  RecordComparator(AbstractDataSource config)
  {
    owner = config;
  }
  
  public int compare(SortRecord x1, SortRecord x2)
  {
    return AbstractDataSource.dataSource2_SortCompare(x1, x2);
  }
  
  public int compare(Object o1, Object o2)
  {
    return compare((SortRecord)o1, (SortRecord)o2);
  }
}
