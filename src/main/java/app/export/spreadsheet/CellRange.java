package app.export.spreadsheet;

/** A rectangle of merged cells, first and last column and row inclusive. */
public class CellRange {
    private final int firstColumn, firstRow, lastColumn, lastRow;

    public CellRange(int firstColumn, int firstRow, int lastColumn, int lastRow) {
        this.firstColumn = firstColumn;
        this.firstRow = firstRow;
        this.lastColumn = lastColumn;
        this.lastRow = lastRow;
    }

    public int getFirstColumn() { return firstColumn; }
    public int getFirstRow() { return firstRow; }
    public int getLastColumn() { return lastColumn; }
    public int getLastRow() { return lastRow; }

    /** @return true when other lies wholly within this range */
    public boolean contains(CellRange other) {
        return other.firstColumn >= firstColumn && other.lastColumn <= lastColumn
            && other.firstRow >= firstRow && other.lastRow <= lastRow;
    }

    /** @return true when this range lies wholly within other */
    public boolean isInside(CellRange other) {
        return other.contains(this);
    }

    public boolean containsCell(int col, int row) {
        return spansColumn(col) && spansRow(row);
    }

    public boolean spansRow(int row) {
        return row >= firstRow && row <= lastRow;
    }

    public boolean spansColumn(int col) {
        return col >= firstColumn && col <= lastColumn;
    }
}
