/*
 * A table of objects kept as a list of row arrays, each cols long. set grows the grid to fit the
 * cell it writes, while get and isSet answer null or false for any cell outside it; fill writes
 * one object into a rectangle of cells.
 */
package oz.html.convert;

public class ObjectGrid
{
	public int rows;
	public int cols;
	public collections.ObjectArray cells;

	public ObjectGrid()
	{
		this(0, 0);
	}

	public ObjectGrid(int rows, int cols)
	{
		cells = new collections.ObjectArray(collections.ObjectArray.class);
		resize(rows, cols);
	}

	public void resize(int rows, int cols)
	{
		// Columns change first, on the rows that already exist, so rows added below are created at
		// the new width.
		if (this.cols != cols)
		{
			this.cols = cols;
			for (int rowIndex = 0; rowIndex < cells.getCount(); rowIndex++)
			{
				collections.ObjectArray row = (collections.ObjectArray)cells.get(rowIndex);
				row.setSize(this.cols);
			}
		}

		if (this.rows != rows)
		{
			this.rows = rows;
			int oldCount = cells.getCount();
			cells.setSize(this.rows);
			for (int rowIndex = oldCount; rowIndex < cells.getCount(); rowIndex++)
				cells.set(rowIndex, new collections.ObjectArray(Object.class, this.cols));
		}
	}

	public Object get(int row, int col)
	{
		if (row >= rows || row < 0 || col >= cols || col < 0)
			return null;

		collections.ObjectArray cellRow = (collections.ObjectArray)cells.get(row);
		return cellRow.get(col);
	}

	public boolean isSet(int row, int col)
	{
		if (row >= rows || row < 0 || col >= cols || col < 0)
			return false;

		collections.ObjectArray cellRow = (collections.ObjectArray)cells.get(row);
		Object cell = cellRow.get(col);
		return cell != null;
	}

	public void set(int row, int col, Object obj)
	{
		// Example: on an empty grid, set(2, 5, x) resizes to 3 rows by 6 columns before storing x.
		int newCols = this.cols;
		int newRows = this.rows;

		boolean needsResize = false;

		if (this.cols <= col)
		{
			newCols = col + 1;
			needsResize = true;
		}

		if (this.rows <= row)
		{
			newRows = row + 1;
			needsResize = true;
		}

		if (needsResize)
			resize(newRows, newCols);

		collections.ObjectArray targetRow = (collections.ObjectArray)cells.get(row);
		targetRow.set(col, obj);
	}

	public void fill(int startRow, int startCol, int numRows, int numCols, Object obj)
	{
		// Nothing is written when numRows or numCols is zero or negative.
		for (int rowOffset = 0; rowOffset < numRows; rowOffset++)
		{
			for (int colOffset = 0; colOffset < numCols; colOffset++)
				set(startRow + rowOffset, startCol + colOffset, obj);
		}
	}

	public int getRows()
	{
		return rows;
	}

	public int getCols()
	{
		return cols;
	}
}
