package oz.export.drawing;

import collections.DocumentException;

/**
 * Rectangle of merged cells; spans are last minus first, so a single cell has span 0.
 */
public class MergedCell extends Drawable implements Extent {
	private int firstRow;
	private int firstColumn;
	private int lastRow;
	private int lastColumn;
	public MergedCell(ItemList sl) { super(sl); }

	@Override
	public void copyFrom(Drawable sourceItem) {
		// A non-MergedCell source fails the cast before the null check.
		MergedCell src = (MergedCell)sourceItem;
		if (src == null)
			throw new DocumentException("Can only assign OZXLSMergedCell");
			firstRow = src.firstRow;
			firstColumn = src.firstColumn;
			lastRow = src.lastRow;
			lastColumn = src.lastColumn;
	}

	public int getFirstRow() {return firstRow;}
	public void setFirstRow(int value) {
		firstRow = value;
	}

	public int getFirstColumn() { return firstColumn; }
	public void setFirstColumn(int value) {
		firstColumn = value;
	}

	public int getLastRow() { return lastRow; }
	public void setLastRow(int value) {
		lastRow = value;
	}

	public int getLastColumn() {return lastColumn;}
	public void setLastColumn(int value) {
		lastColumn = value;
	}

	/** @return the first column, the position the spatial index keys this cell by */
	public int getStart() { return firstColumn; }
	/** @return the number of columns covered */
	public int getLength() { return lastColumn - firstColumn + 1; }
	public int getRowStart() { return firstRow; }
	public int getColumnStart() { return firstColumn; }
	public int getColumnSpan() { return lastColumn - firstColumn; }
	public int getRowSpan() { return lastRow - firstRow; }

  	/**
  	 * The first argument is tested against rows and the second against columns; the span checks
  	 * need the given block to fit inside the rectangle.
  	 */
  	public boolean contains(int col, int row, int columnSpan, int rowSpan) {
  		return (getRowStart() <= col) && (getRowStart() + getRowSpan() >= col) &&
			   (getColumnStart() <= row) && (getColumnStart() + getColumnSpan() >= row) &&
    		   (getRowSpan() >= col - getRowStart() + columnSpan) && (getColumnSpan() >= row - getColumnStart() + rowSpan);
	}
}
