package oz.client.data;

class SortRecord
{
  public String text;
  public int ordinal;
  final DataSource3 owner;
  
  public SortRecord(DataSource3 config)
  {
    this(config, null);
  }
  
  /**
   * A null source leaves text null and ordinal 0.
   */
  public SortRecord(DataSource3 config, SortRecord source)
  {
    owner = config;
    if (source != null)
    {
      ordinal = source.ordinal;
      text = source.text;
    }
  }
}
