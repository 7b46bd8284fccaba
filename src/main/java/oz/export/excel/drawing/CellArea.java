package oz.export.excel.drawing;

/** A rectangle of cells: first and last row, first and last column. */
public class CellArea {
    private final int firstRow, lastRow, firstColumn, lastColumn;

    public CellArea(int firstRow, int lastRow, int firstColumn, int lastColumn) {
        this.firstRow = firstRow;
        this.lastRow = lastRow;
        this.firstColumn = firstColumn;
        this.lastColumn = lastColumn;
    }

    public int getFirstRow() { return firstRow; }
    public int getLastRow() { return lastRow; }
    public int getFirstColumn() { return firstColumn; }
    public int getLastColumn() { return lastColumn; }
}
