package oz.export.excel;

/** Excel string cell data structure.  */
public class LabelRecord extends CellRecord {

	/**
	 * Index of the string in the writer's text table.
	 */
	public int index;

}
