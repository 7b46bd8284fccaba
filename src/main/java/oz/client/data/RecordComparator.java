package oz.client.data;

import collections.ObjectComparator;

/**
 * Orders sort records through ChartConfig.
 */
class RecordComparator
  implements ObjectComparator
{
  final ChartConfig owner;
  
  RecordComparator(ChartConfig config)
  {
    owner = config;
  }
  
  public int compare(SortRecord x1, SortRecord x2)
  {
    return ChartConfig.access$2600(x1, x2);
  }
  
  /**
   * Both arguments must be SortRecord.
   */
  public int compare(Object o1, Object o2)
  {
    return compare((SortRecord)o1, (SortRecord)o2);
  }
}
