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
	 * @return true if the given range matches this one
	 */
	public boolean contains(int startRow, int startColumn, int endRow, int endColumn);
	
}
