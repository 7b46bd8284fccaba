package oz.export.drawing;

/**
 * Describes a rectangular area to be worked with
 */
public interface Extent {
	/**
	 * @return index of first element in the range
	 */
	public int getStart();
	/**
	 * @return number of elements
	 */
	public int getLength();
	/**
	 * @return true if the block at the column and row, with the given spans, lies inside this one
	 */
	public boolean contains(int column, int row, int columnSpan, int rowSpan);
	
}
