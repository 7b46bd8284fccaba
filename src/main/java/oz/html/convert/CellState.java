/*
 * Holds a cell's active flag and an index, both starting cleared.
 */
package oz.html.convert;

public class CellState
{
	public boolean active;
	public int index;

	public CellState()
	{
		active = false;
		index = 0;
	}
}
