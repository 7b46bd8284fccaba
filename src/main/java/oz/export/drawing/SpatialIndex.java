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
	private int search(int column, int row, int columnSpan, int rowSpan){
		// Only entries whose key equals row are examined. An extent starting at 3 with length 4 is
		// found only for row 6.
		Entry startKey = index.getEntry(row);
		if (startKey == null) {
			// No entry for this key
			return -1;
		}
		int key = ((IndexEntry)startKey.getValue()).key;
		
		while (startKey != null) {
			if (startKey != null) {
				IndexEntry startValue = (IndexEntry)startKey.getValue();
				if (startValue.extent.contains(column, row, columnSpan, rowSpan)) {
					return startValue.ordinal;
				}
				// Walks later entries with the same key until one contains the block.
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
		// The ordinal is the insertion position.
		item.ordinal = entries.getSize();
		// The key is the last covered index: start 3, length 4 gives 6.
		item.key = extent.getStart() + extent.getLength() - 1;
		entries.add(item);
		index.put(item.key, item);
	}
	
	/**
	 * @param column
	 * @param row
	 * @return 0-based ordinal of the matching entry, or -1
	 */
	public int lookup(int column, int row) {
		// Spans of 0 ask for a single cell.
		return find(column, row, 0, 0);
	}
	
	/**
	 * @param column
	 * @param row
	 * @param columnSpan
	 * @param rowSpan
	 * @return 0-based ordinal of the entry matching the arguments, or -1
	 */
	public int find(int column, int row, int columnSpan, int rowSpan) {
		return search(column, row, columnSpan, rowSpan);
	}
	
}
