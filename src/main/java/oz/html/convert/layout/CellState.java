package oz.html.convert.layout;

/**
 * Progress of one column while a table is laid out in chunks: the next source row of the cell
 * in it, and whether the column is finished.
 */
public class CellState
{
	public int rowIndex;
	public boolean done;
}
