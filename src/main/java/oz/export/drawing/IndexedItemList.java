package oz.export.drawing;

/**
 * A collection of objects that can be looked up by position
 */
public class IndexedItemList extends ObjectList {
	/**
	 * Initialize
	 * @param sheet
	 */
    public IndexedItemList(Sheet sheet) {
		this.sheet = sheet;
	}

    private SpatialIndex spatial = new SpatialIndex();
    
	protected Sheet sheet;
	private MergedCell mergedAt(int index) {
		return (MergedCell) items.get(index);
	}
	
    /**
     * The list ordinal and the spatial ordinal both count from 0 and stay equal only while every
     * item is added here and none is removed. MergedCell must implement Extent.
     */
    public void addCell(MergedCell source) {
        attach(source);
        spatial.add(source);
    }
	
    public int lookupCell(int column, int row) {
        return spatial.lookup(column, row);
    }
    
	
	/**
	 * @param index - 0-based
	 * @return the element found at that location
	 */
	public MergedCell getMerged(int index) {
		return mergedAt(index);
	}
    
}
