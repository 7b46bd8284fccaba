/*
 * Holds an int value and an index that starts at -1.
 */
package oz.util;

public class Cell {
	public int value;
	public int index;
	
	public Cell(int aValue) {
		value = aValue;
		index = -1;
	}
}
