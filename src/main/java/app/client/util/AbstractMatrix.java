package app.client.util;

import collections.IntHolder;

/**
 * Cell storage for one aggregate function. Implementations keep rowCount and columnCount in step
 * with their inserts.
 */
abstract class AbstractMatrix {
    /**
     * Number of columns in this matrix.
     */
    public int getColumnCount() {
        return columnCount;
    }

    /**
     * Number of rows in this matrix.
     */
    public int getRowCount() {
        return rowCount;
    }

    /**
     * Inserts count rows at the given row index.
     */
    public abstract void insertRows(int row, int count);

    /**
     * Inserts count columns at the given column index.
     */
    public abstract void insertColumns(int col, int count);

    public abstract double getNumber(int row, int col);

    /**
     * Aggregates the cells in [startRow, startRow+numRows) by [startCol, startCol+numCols) and
     * returns "" when there is no usable value. If weights is non-null, outMinFreq receives the
     * smallest non-blank weight found over the range.
     */
    public abstract String sumRange(int startRow, int numRows, int startCol, int numCols, AbstractMatrix weights, IntHolder outMinFreq);

    public abstract String maxRange(int startRow, int numRows, int startCol, int numCols, AbstractMatrix weights, IntHolder outMinFreq);

    public abstract String minRange(int startRow, int numRows, int startCol, int numCols, AbstractMatrix weights, IntHolder outMinFreq);

    public abstract String averageRange(int startRow, int numRows, int startCol, int numCols, AbstractMatrix weights, IntHolder outMinFreq);

    public abstract void setText(int row, int col, String text);

    public abstract String getText(int row, int col);

    /**
     * True when the cell holds the CalcSheet.blank marker.
     */
    public abstract boolean isNull(int row, int col);

    protected int columnCount;
    protected int rowCount;
}
