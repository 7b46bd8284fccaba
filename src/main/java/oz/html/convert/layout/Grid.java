package oz.html.convert.layout;

import oz.html.convert.ObjectGrid;

/**
 * Two-dimensional table of objects (cells, layouts, span infos) sized first by second.
 */
public class Grid extends ObjectGrid
{
	public void setDimensions(int first, int second)
	{
		resize(first, second);
	}

	public void put(int i, int j, Object value)
	{
		set(i, j, value);
	}

	/** Puts value into every position of the block of count1 by count2 starting at (i, j). */
	public void fillSpan(int i, int j, int count1, int count2, Object value)
	{
		fill(i, j, count1, count2, value);
	}

	public int getFirstSize()
	{
		return getRows();
	}

	public int getSecondSize()
	{
		return getCols();
	}
}
