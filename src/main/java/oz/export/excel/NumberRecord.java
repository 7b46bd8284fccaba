package oz.export.excel;

/** Excel number cell data structure.  */
public class NumberRecord extends CellRecord {

	/**
	 * Index for this number cell.
	 */
	public int index;
	
}
