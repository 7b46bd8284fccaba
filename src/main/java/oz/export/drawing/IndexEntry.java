package oz.export.drawing;

/**
 * Element to place in a spatial index
 */
public class IndexEntry implements Comparable {
	/**
	 * Overall position
	 */
	public Extent extent;
	
	/**
	 * 0-based ordinal position of the entry in the list
	 */
	public int ordinal;
	
	/**
	 * Attribute value used for searching the index
	 */
	public int key;


	/**
	 * Orders by key alone, so different entries with equal keys compare as 0.
	 */
	public int compareKeys(IndexEntry e2) {
   		if (key > e2.key) return 1;
   		if (key < e2.key) return -1;
   		return 0;
	}
	
	
    public int compareTo(Object o2) {
   		// Throws ClassCastException for anything that is not an IndexEntry.
   		return compareKeys((IndexEntry)o2);
    }
}
