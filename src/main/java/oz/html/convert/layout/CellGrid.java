package oz.html.convert.layout;

import oz.html.convert.ObjectGrid;

/**
 * Cells of a table by row and column.
 */
public class CellGrid extends ObjectGrid
{
	public void put(int row, int column, Object cell)
	{
		set(row, column, cell);
	}

	public int getRowCount()
	{
		return getRows();
	}

	public int getColumnCount()
	{
		return getCols();
	}
}
