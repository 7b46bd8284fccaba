package oz.client.data;

import oz.script.ops.CompiledFormula;

/**
 * The script state kept on a report item or a calculated field: the formula compiled on first
 * use and whether its first run succeeded.
 */
public class QueryOptions
{
  /** The compiled formula; null until the script is first compiled. */
  public CompiledFormula filter;
  /** True once the first run of filter succeeded. */
  public boolean enabled;
  /** The owner still has a script to look at; cleared when its code proves empty. */
  public boolean showAll = true;
  /**
   * What Band (value) and BandShape (dataSource) test for null before looking up a data source
   * for their script; nothing in these sources assigns them.
   */
  public Object value;
  public Object dataSource;
}
