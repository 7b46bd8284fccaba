package oz.export.excel;

/** Excel cell base data structure.  */
public class CellRecord {
	
	public int row;
	public int column;
	public int width;
	public int height;
	/**
	 * Encoded bytes of the cell record.
	 */
	public byte[] data;

}
