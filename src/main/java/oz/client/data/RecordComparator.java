package oz.client.data;

import collections.ObjectComparator;

/**
 * Orders sort records through DataSource3.
 */
class RecordComparator
  implements ObjectComparator
{
  final DataSource3 owner;
  
  RecordComparator(DataSource3 config)
  {
    owner = config;
  }
  
  public int compare(SortRecord x1, SortRecord x2)
  {
    return DataSource3.dataSource2_SortCompare(x1, x2);
  }
  
  /**
   * Both arguments must be SortRecord.
   */
  public int compare(Object o1, Object o2)
  {
    return compare((SortRecord)o1, (SortRecord)o2);
  }
}
