package oz.client.data;

/**
 * One row of a numeric sort in AbstractDataSource: the number read from the sorted column (weight) and
 * the row number it came from (count).
 */
class CellInfo
{
  public double weight;
  public int count;
  final AbstractDataSource owner;

  public CellInfo(AbstractDataSource config)
  {
    owner = config;
  }
}
