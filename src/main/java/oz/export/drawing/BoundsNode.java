package oz.export.drawing;

/**
 * Rectangular range of rows and columns
 */
public class BoundsNode extends Drawable {
	
	/**
	 * @return the row
	 */
	public int getMinRow() {
		return minRow;
	}
	
	/**
	 * @return the column
	 */
	public int getMinColumn() {
		return minColumn;
	}
	private int minRow, minColumn, maxRow, maxColumn;
	
	/**
	 * The bounds are private and nothing in this class assigns them, so all four getters return 0.
	 */
	public BoundsNode(ObjectList list) {
		super(list);
	}
	
	/**
	 * @return the row
	 */
	public int getMaxRow() {
		return maxRow;
	}

	/**
	 * @return the column
	 */
	public int getMaxColumn() {
		return maxColumn;
	}
}
