/*
 * Stores a grid of strings as a list of row arrays, with the blank marker in every empty cell, and
 * reduces rectangular blocks of it to a sum, maximum, minimum or mean. The grid only grows,
 * through insertRows and insertColumns, which keep every row the same width. Each reduction parses
 * the non-blank cells. It returns an empty string when the block is empty, holds only blanks, or
 * holds an empty-string or unreadable cell. It can also track the smallest value in a matching
 * weights matrix.
 */
package app.client.util;

import collections.IntHolder;
import collections.OZ;
import collections.ObjectArray;

class TextMatrix extends AbstractMatrix {

    /**
     * Starts with no rows or columns; cells is a list whose entries are the row arrays.
     */
    public TextMatrix(int size)
    {
        rowCount = 0;
        columnCount = 0;
        cells = new ObjectArray(ObjectArray.class);
    }

    /**
     * New rows are filled with the marker across the current width, so a row inserted before any
     * column exists starts empty and gains cells only through insertColumns.
     */
    @Override
    public void insertRows(int row, int count)
    {
        ObjectArray r = new ObjectArray(String.class);
        if (columnCount > 0)
            r.insertRepeatedAt(0, CalcSheet.blank, columnCount);
        cells.insertRepeatedAt(row, r, count);
        // Slot row was filled with count references to the same row array r, so each slot from
        // row+1 onward is given its own row to avoid sharing.
        for (int x=1;x<count;x++)
        {
            r = new ObjectArray(String.class);
            if (columnCount > 0)
                r.insertRepeatedAt(0, CalcSheet.blank, columnCount);
            cells.put(row+x, r);
        }
        rowCount += count;
    }

    /**
     * Widens every existing row by count marker cells at col; rows inserted later take the new
     * width from columnCount.
     */
    @Override
    public void insertColumns(int col, int count)
    {
        for (int x=0;x<rowCount;x++)
        {
            ObjectArray r = (ObjectArray)cells.getAt(x);
            r.insertRepeatedAt(col, CalcSheet.blank, count);
        }
        columnCount += count;
    }

    /**
     * Example: cells "2", blank, "5" with no weights give "7.0". With weights, outMinFrequency
     * starts at Integer.MAX_VALUE and ends at the smallest non-NaN weight over the block,
     * truncated to int. Blank weight cells read as NaN and are skipped.
     */
    @Override
    public String sumRange(int startRow, int numRows, int startCol, int numCols, AbstractMatrix weights, IntHolder outMinFrequency)
    {
        if (numRows < 1 || numCols < 1)
            return "";
        double sum = 0;
        double busSum = 0;
        String v;
        int count = 0;
        int nullCount = 0;
        outMinFrequency.value = Integer.MAX_VALUE;
        for (int x=startRow;x<startRow+numRows;x++)
            for (int y=startCol;y<startCol+numCols;y++)
            {
                count++;
                // No bounds check is made here, so the block must lie inside the grid.
                v = (String)(((ObjectArray)cells.get(x)).get(y));
                // An empty string is not the blank marker; it ends the whole reduction with an
                // empty result.
                if (v.length() == 0)
                    return "";
                if (!v.equals(CalcSheet.blank))
                {
                    try
                    {
                        sum += OZ.parseNumber(v);
                    }
                    catch (Exception ex)
                    {
                        return "";
                    }
                }
                else
                    nullCount++;
                if (weights != null)
                {
                    double f = weights.getNumber(x,y);
                    if (!Double.isNaN(f))
                        outMinFrequency.value = OZ.minInt(outMinFrequency.value, (int)f);
                }
            }
        // count includes blanks, so equality means every cell in the block was blank.
        if (count == nullCount)
            return "";
        return String.valueOf(sum);
    }

    /**
     * Starts from -Double.MAX_VALUE and returns an empty string if that is still the maximum at
     * the end, as happens for an all-blank block.
     */
    @Override
    public String maxRange(int startRow, int numRows, int startCol, int numCols, AbstractMatrix weights, IntHolder outMinFrequency)
    {
        if (numRows < 1 || numCols < 1)
            return "";
        double max = -(Double.MAX_VALUE);
        double busMax = 0;
        String v;
        double value;
        outMinFrequency.value = Integer.MAX_VALUE;
        for (int x=startRow;x<startRow+numRows;x++)
            for (int y=startCol;y<startCol+numCols;y++)
            {
                v = (String)(((ObjectArray)cells.get(x)).get(y));
                if (v.length() == 0)
                    return "";
                if (!v.equals(CalcSheet.blank))
                {
                    try
                    {
                        value = OZ.parseNumber(v);
                    }
                    catch (Exception ex)
                    {
                        return "";
                    }
                    max = OZ.maxDouble(max,value);
                }
                if (weights != null)
                {
                    double f = weights.getNumber(x,y);
                    if (!Double.isNaN(f))
                        outMinFrequency.value = OZ.minInt(outMinFrequency.value, (int)f);
                }
            }
        if (max == -(Double.MAX_VALUE))
            return "";
        return String.valueOf(max);
    }

    /**
     * Mirror of maxRange, starting from Double.MAX_VALUE.
     */
    @Override
    public String minRange(int startRow, int numRows, int startCol, int numCols, AbstractMatrix weights, IntHolder outMinFrequency)
    {
        if (numRows < 1 || numCols < 1)
            return "";
        double min = Double.MAX_VALUE;
        double busMin = 0;
        String v;
        double value;
        outMinFrequency.value = Integer.MAX_VALUE;
        for (int x=startRow;x<startRow+numRows;x++)
            for (int y=startCol;y<startCol+numCols;y++)
            {
                v = (String)(((ObjectArray)cells.get(x)).get(y));
                if (v.length() == 0)
                    return "";
                if (!v.equals(CalcSheet.blank))
                {
                    try
                    {
                        value = OZ.parseNumber(v);
                    }
                    catch (Exception ex)
                    {
                        return "";
                    }
                    min = OZ.minDouble(min,value);
                }
                if (weights != null)
                {
                    double f = weights.getNumber(x,y);
                    if (!Double.isNaN(f))
                        outMinFrequency.value = OZ.minInt(outMinFrequency.value, (int)f);
                }
            }
        if (min == Double.MAX_VALUE)
            return "";
        return String.valueOf(min);
    }

    /**
     * Blanks are left out of both the sum and the count, so "2", blank, "4" averages to "3.0", not
     * 2.
     */
    @Override
    public String averageRange(int startRow, int numRows, int startCol, int numCols, AbstractMatrix weights, IntHolder outMinFrequency)
    {
        if (numRows < 1 || numCols < 1)
            return "";
        double sum = 0;
        int cnt = 0;
        String v;
        double value;
        outMinFrequency.value = Integer.MAX_VALUE;
        for (int x=startRow;x<startRow+numRows;x++)
            for (int y=startCol;y<startCol+numCols;y++)
            {
                v = (String)(((ObjectArray)cells.get(x)).get(y));
                if (v.length() == 0)
                    return "";
                if (!v.equals(CalcSheet.blank))
                {
                    cnt++;
                    try
                    {
                        value = OZ.parseNumber(v);
                    }
                    catch (Exception ex)
                    {
                        return "";
                    }
                    sum += value;
                }
                if (weights != null)
                {
                    double f = weights.getNumber(x,y);
                    if (!Double.isNaN(f))
                        outMinFrequency.value = OZ.minInt(outMinFrequency.value, (int)f);
                }
            }
        if (cnt == 0)
            return "";
        return String.valueOf(sum / cnt);
    }

    @Override
    public void setText(int row, int col, String text)
    {
        ObjectArray rowCells = (ObjectArray)cells.get(row);
        rowCells.set(col, text);
    }

    @Override
    public String getText(int row, int col)
    {
        ObjectArray rowCells = (ObjectArray)cells.get(row);
        return (String)rowCells.get(col);
    }

    /**
     * Blank cells read as NaN, which the reductions skip when this matrix is passed as weights;
     * any other text goes through OZ.toNumber.
     */
    @Override
    public double getNumber(int row, int col)
    {
        ObjectArray rowCells = (ObjectArray)cells.get(row);
        String s = (String)rowCells.get(col);
        if (CalcSheet.blank.equals(s))
            return Double.NaN;
        return OZ.toNumber(s);
    }

    /**
     * Only the marker counts as null; an empty string does not.
     */
    @Override
    public boolean isNull(int row, int col)
    {
        ObjectArray rowCells = (ObjectArray)cells.get(row);
        return CalcSheet.blank.equals(rowCells.get(col));
    }

    /**
     * One ObjectArray of String per row, indexed by row and then by column.
     */
    protected ObjectArray cells;
}
