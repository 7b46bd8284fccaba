package oz.export.drawing;

/**
 * Has no rows: getRow always returns null and getRowCount always 0.
 */
public class Outline {
	private Entity rowAt(int index){ return null; }
  	private int rowCount(){ return 0; }

	public Entity getRow(int index) { return rowAt(index);}
	public int getRowCount() { return rowCount();}

	// Chart sheets of the workbook (BOUNDSHEET entries written before the worksheets).
	public int pageCount() { return getRowCount(); }
	public Entity pageAt(int index) { return getRow(index); }
	public int count() { return getRowCount(); }
}
