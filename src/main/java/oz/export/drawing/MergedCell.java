package oz.export.drawing;

import collections.DocumentException;

/**
 * Rectangle of merged cells; spans are last minus first, so a single cell has span 0.
 */
public class MergedCell extends Drawable implements Extent {
	private int firstColumn;
	private int firstRow;
	private int lastColumn;
	private int lastRow;
	public MergedCell(ItemList sl) { super(sl); }

	@Override
	public void copyFrom(Drawable sourceItem) {
		// A non-MergedCell source fails the cast before the null check.
		MergedCell src = (MergedCell)sourceItem;
		if (src == null)
			throw new DocumentException("Can only assign OZXLSMergedCell");
			firstColumn = src.firstColumn;
			firstRow = src.firstRow;
			lastColumn = src.lastColumn;
			lastRow = src.lastRow;
	}

	public int getFirstColumn() {return firstColumn;}
	public void setFirstColumn(int value) {
		firstColumn = value;
	}

	public int getFirstRow() { return firstRow; }
	public void setFirstRow(int value) {
		firstRow = value;
	}

	public int getLastColumn() { return lastColumn; }
	public void setLastColumn(int value) {
		lastColumn = value;
	}

	public int getLastRow() {return lastRow;}
	public void setLastRow(int value) {
		lastRow = value;
	}

	/** @return the first row, the position the spatial index keys this cell by */
	public int getStart() { return firstRow; }
	/** @return the number of rows covered */
	public int getLength() { return lastRow - firstRow + 1; }
	public int getColumnStart() { return firstColumn; }
	public int getRowStart() { return firstRow; }
	public int getRowSpan() { return lastRow - firstRow; }
	public int getColumnSpan() { return lastColumn - firstColumn; }

  	/**
  	 * The first argument is tested against columns and the second against rows; the span checks
  	 * need the given block to fit inside the rectangle.
  	 */
  	public boolean contains(int col, int row, int columnSpan, int rowSpan) {
  		return (getColumnStart() <= col) && (getColumnStart() + getColumnSpan() >= col) &&
			   (getRowStart() <= row) && (getRowStart() + getRowSpan() >= row) &&
    		   (getColumnSpan() >= col - getColumnStart() + columnSpan) && (getRowSpan() >= row - getRowStart() + rowSpan);
	}
}
