/*
 * Pairs a text with an ordinal for ordering by RecordComparator. The copy constructor takes both
 * values from source, and a null source leaves text null and ordinal 0.
 */
package oz.client.data;

class SortRecord
{
  public String text;
  public int ordinal;
  final AbstractDataSource owner;
  
  public SortRecord(AbstractDataSource config)
  {
    this(config, null);
  }
  
  public SortRecord(AbstractDataSource config, SortRecord source)
  {
    owner = config;
    if (source != null)
    {
      ordinal = source.ordinal;
      text = source.text;
    }
  }
}
