package oz.html.convert.layout;

/**
 * Where the layout of a table that is split over several chunks (pages) stands.
 */
public class DataCell
{
	/** The next source row to place. */
	public int sourceRow;
	/** The first source row of the current chunk. */
	public int firstRow;
	/** Rows placed in the current chunk. */
	public int placedRows;
	/** Height left in the current chunk. */
	public double remainingHeight;
	/** Cells spanning rows did not finish and are resumed in the next chunk. */
	public boolean needsRetry;

	public void setAvailableHeight(double height)
	{
		remainingHeight = height;
	}

	/** Row of the current chunk's table that sourceRow lands on. */
	public int getTableRow()
	{
		return sourceRow - firstRow;
	}
}
