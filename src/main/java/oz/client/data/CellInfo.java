package oz.client.data;

/**
 * One row of a numeric sort in DataSource3: the number read from the sorted column (weight) and
 * the row number it came from (count).
 */
class CellInfo
{
  public double weight;
  public int count;
  final DataSource3 owner;

  public CellInfo(DataSource3 config)
  {
    owner = config;
  }
}
