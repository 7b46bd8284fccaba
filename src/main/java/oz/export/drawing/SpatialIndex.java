package oz.export.drawing;

import collections.Entry;
import collections.IntTreeMap;
import collections.ObjectArray;

/** 
 * An object used for mapping a range of objects to its members by their coordinates 
 */
public class SpatialIndex {
	private ObjectArray entries = new ObjectArray(IndexEntry.class);
	private IntTreeMap index = new IntTreeMap();
	
	/**
	 * Searches for an entry that matches the specified range and returns its ordinal; if not found, returns -1.
	 * The index is keyed by the second argument.
	 */
	private int search(int startRow, int startCol, int endRow, int endCol){
		Entry startKey = index.getEntry(startCol);
		if (startKey == null) {
			// No entry for this key
			return -1;
		}
		int key = ((IndexEntry)startKey.getValue()).key;
		
		while (startKey != null) {
			if (startKey != null) {
				IndexEntry startValue = (IndexEntry)startKey.getValue();
				if (startValue.extent.contains(startRow, startCol, endRow, endCol)) {
					return startValue.ordinal;
				}
				startKey = index.nextMatchingEntry(startKey, key);
			}
		}
		
		return -1;
	}
	
	/**
	 * Adds an entry to the list
	 * @param extent - range to index
	 */
	public void add(Extent extent) {
		IndexEntry item = new IndexEntry();
		item.extent = extent;
		item.ordinal = entries.getSize();
		item.key = extent.getStart() + extent.getLength() - 1;
		entries.add(item);
		index.put(item.key, item);
	}
	
	/**
	 * @param row
	 * @param column
	 * @return 0-based ordinal of the matching entry, or -1
	 */
	public int lookup(int row, int column) {
		return find(row, column, 0, 0);
	}
	
	/**
	 * @param startRow
	 * @param startColumn
	 * @param endRow
	 * @param endColumn
	 * @return 0-based ordinal of the entry matching the arguments, or -1
	 */
	public int find(int startRow, int startColumn, int endRow, int endColumn) {
		return search(startRow, startColumn, endRow, endColumn);
	}
	
}
