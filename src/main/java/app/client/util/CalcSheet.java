/*
 * Keeps a pivot-style grid: row and column header hierarchies map label tuples to cell positions,
 * and one matrix per function stores that function's values at those positions. moveTo resolves a
 * tuple on both axes, inserting rows or columns into every matrix when a new position appears, and
 * leaves curRow and curCol set so that getText, setText, getNumber and setNumber act on that cell.
 * The aggregate methods turn a tuple into a row and column block through locateRange and ask one
 * matrix to reduce it, with the last matrix serving as weights in the Within forms. The
 * running-total and percent methods rewrite a matrix in place, group by group, using the group
 * sizes the other axis reports.
 */
package app.client.util;

import collections.DocumentException;
import collections.IntArrayList;
import collections.IntHolder;
import collections.IntPoint;
import collections.OZ;
import collections.ObjectArray;

public class CalcSheet {

    /**
     * Builds splitAxis row levels and totalColumnCount minus splitAxis column levels, then one
     * matrix per entry of functionTypes. At least one level on each axis is needed, because each
     * axis root is built on slot 0 of its list.
     */
    public CalcSheet(int type, int minorSize, IntArrayList majorRowTypes, IntArrayList minorRowTypes, IntArrayList functionTypes,
                     int totalColumnCount, int splitAxis) {
        windowSize = minorSize;
        functionCount = functionTypes.count();
        totalSize = totalColumnCount;
        splitIndex = splitAxis;
        // Each row level gets an AxisSlot starting at position 0 and holding a reference to
        // rowSlots. Codes 1 to 4 in majorRowTypes pick text, reverse text, numeric or reverse
        // numeric ordering; any other code, or a level past the end of the list, leaves the
        // comparator as AxisSlot sets it.
        for (int x = 0; x < splitAxis; x++) {
            AxisSlot dr = new AxisSlot(x, 0, splitAxis);
            dr.levels = rowSlots;
            rowSlots.appendIndex(dr);
            if (x < majorRowTypes.count()) {
                switch (majorRowTypes.getAt(x)) {
                    case 1:
                        dr.comparator = new TextComparator();
                        break;
                    case 2:
                        dr.comparator = new ReverseStringComparator();
                        break;
                    case 3:
                        dr.comparator = new NumericComparator();
                        break;
                    case 4:
                        dr.comparator = new ReverseNumericComparator();
                        break;
                }
            }
        }
        // Column levels mirror the row levels but start at splitAxis, so column level x stands for
        // overall field index splitAxis + x; minorRowTypes uses the same 1 to 4 codes.
        for (int x = 0; x < (totalColumnCount - splitAxis); x++) {
            AxisSlot dr = new AxisSlot(x, splitAxis, totalColumnCount - splitAxis);
            dr.levels = colSlots;
            colSlots.appendIndex(dr);
            if (x < minorRowTypes.count()) {
                switch (minorRowTypes.getAt(x)) {
                    case 1:
                        dr.comparator = new TextComparator();
                        break;
                    case 2:
                        dr.comparator = new ReverseStringComparator();
                        break;
                    case 3:
                        dr.comparator = new NumericComparator();
                        break;
                    case 4:
                        dr.comparator = new ReverseNumericComparator();
                        break;
                }
            }
        }
        // Each axis is rooted at a parentless node on its first slot, at level 0.
        rowAxis = new HierarchyNode(null, (AxisSlot) rowSlots.getAt(0), 0);
        colAxis = new HierarchyNode(null, (AxisSlot) colSlots.getAt(0), 0);
        // Function code 1 makes a NumericGrid, 2 a TextMatrix, and anything else a TextAggregator,
        // each given windowSize. Order matters: the last matrix is the one moveTo and seekTo test
        // for a value, and the one the Within methods use as weights.
        functions = new ObjectArray(AbstractMatrix.class);
        functions.grow(functionTypes.count());
        for (int x = 0; x < functionTypes.count(); x++) {
            AbstractMatrix f;
            if (functionTypes.getAt(x) == 1)
                f = new NumericGrid(windowSize);
            else if (functionTypes.getAt(x) == 2)
                f = new TextMatrix(windowSize);
            else
                f = new TextAggregator(windowSize);
            functions.put(x, f);
        }
        // -1 means no cell is selected yet; cell accessors called before moveTo or seekTo pass -1
        // to the matrix.
        curRow = -1;
        curCol = -1;
    }

    /**
     * Selects the cell for tuple c and reports whether it already holds a value. resolveIndex
     * returns the position and, through freq and numObs, how many new slots it created and their
     * offset from that position. Each new slot is inserted into every matrix so that all matrices
     * keep the same shape. Any insertion means the cell is new, so the result is false; otherwise
     * the last matrix decides.
     */
    public boolean moveTo(NameList c, int which) {
        IntHolder freq = new IntHolder(0);
        IntHolder numObs = new IntHolder(0);
        curRow = this.rowAxis.resolveIndex(c, which, numObs, freq);
        if (freq.value > 0) {
            for (int x = 0; x < functionCount; x++) {
                AbstractMatrix m = (AbstractMatrix) functions.getAt(x);
                // Example: curRow 4, numObs 1 and freq 2 insert two rows at index 5 in each
                // matrix.
                m.insertRows(curRow + numObs.value, freq.value);
            }
            // The holders are reused for the column lookup, so they are reset first. The column
            // axis must still be resolved here, or curCol would keep the previous cell's column.
            freq.value = 0;
            numObs.value = 0;
            curCol = colAxis.resolveIndex(c, which, numObs, freq);
            if (freq.value > 0) {
                for (int x = 0; x < functionCount; x++) {
                    AbstractMatrix m = (AbstractMatrix) functions.getAt(x);
                    m.insertColumns(curCol + numObs.value, freq.value);
                }
            }
            return false;
        }
        freq.value = 0;
        numObs.value = 0;
        curCol = colAxis.resolveIndex(c, which, numObs, freq);
        if (freq.value > 0) {
            for (int x = 0; x < functionCount; x++) {
                AbstractMatrix m = (AbstractMatrix) functions.getAt(x);
                m.insertColumns(curCol + numObs.value, freq.value);
            }
            return false;
        }
        // Reached only when neither axis grew: true if the last matrix has a non-blank entry at
        // the cursor.
        return !((AbstractMatrix) functions.get(functionCount - 1)).isNull(curRow, curCol);
    }

    /**
     * Selects a cell without creating one. A negative index from lookupIndex means the key is not
     * on that axis, and the cursor is left holding that negative value.
     */
    public boolean seekTo(IndexMap key) { // returns true if the key resolves to a cell that holds a value
        curRow = rowAxis.lookupIndex(key);
        curCol = colAxis.lookupIndex(key);
        if ((curRow < 0) || (curCol < 0))
            return false;
        return !((AbstractMatrix) functions.get(functionCount - 1)).isNull(curRow, curCol);
    }

    /**
     * Reads the selected cell of one function's matrix as text. An Error thrown while reading is
     * logged and turned into null; exceptions pass through.
     */
    public String getText(int function)
    {
        try {
            return ((AbstractMatrix)functions.get(function)).getText(curRow, curCol);
        }
        catch (Error e)
        {
            DocumentException.printStackTrace_Debug(e);
            return null;
        }
    }

    public void setText(int function, String text) {
        ((AbstractMatrix) functions.get(function)).setText(curRow, curCol, text);
    }

    /**
     * Unlike getText, nothing here catches a failed conversion, and the blank marker is handed to
     * OZ.toNumber as is.
     */
    public double getNumber(int function) {
        return OZ.toNumber(((AbstractMatrix) functions.get(function)).getText(curRow, curCol));
    }

    /**
     * Numbers are stored as text, so 2.5 becomes "2.5" and 3 becomes "3.0".
     */
    public void setNumber(int function, double value) {
        ((AbstractMatrix) functions.get(function)).setText(curRow, curCol, String.valueOf(value));
    }

    /**
     * Field indices below splitIndex belong to the row axis and the rest to the column axis. which
     * only chooses the axis; labels are exported from the root, starting at level 0 or at
     * splitIndex.
     */
    public void fillAxis(int which, ObjectArray list) {
        if (which < splitIndex) {
            rowAxis.exportLabels(null, 0, list);
        } else {
            colAxis.exportLabels(null, splitIndex, list);
        }
    }

    /**
     * Unlike fillAxis, this passes the row's values and which itself to the axis, rather than null
     * and the axis's first field index.
     */
    public void fillAxisFromRow(int which, ObjectArray list, TextRow c) {
        if (which < splitIndex) {
            rowAxis.exportLabels(c.getValues(), which, list);
        } else {
            colAxis.exportLabels(c.getValues(), which, list);
        }
    }

    /**
     * Uses the same axis choice as fillAxis; values and freq are filled in by the axis export.
     */
    public void fillAxisBySizes(int which, ObjectArray values, IntArrayList freq) {
        if (which < splitIndex) {
            rowAxis.exportLabelsWithValues((ObjectArray)null, 0, values, freq);
        } else {
            colAxis.exportLabelsWithValues((ObjectArray)null, splitIndex, values, freq);
        }
    }

    /**
     * Takes its path from the IndexTable's values and passes which through, as fillAxisFromRow
     * does.
     */
    public void fillAxisBySizesAt(int which, ObjectArray values, IntArrayList freq, IndexTable at) {
        if (which < splitIndex) {
            rowAxis.exportLabelsWithValuesByIndex(at.getValues(), which, values, freq);
        } else {
            colAxis.exportLabelsWithValuesByIndex(at.getValues(), which, values, freq);
        }
    }

    /**
     * Sums one function's matrix over the block that the builder's tuple spans, or over the whole
     * matrix when there is no builder. locateRange returns each block as an IntPoint whose x is
     * the first index and y is the count. For example, rows (3, 2) and columns (0, 4) sum rows 3
     * to 4 over columns 0 to 3. No weights are passed, so the frequency holder is filled and then
     * dropped.
     */
    public String sumOf(int aggregateIndex, TextRow builder) {
        IntHolder freq = new IntHolder(Integer.MIN_VALUE);
        if (builder == null)
            return ((AbstractMatrix) functions.get(aggregateIndex)).sumRange(0, ((AbstractMatrix) functions.get(aggregateIndex)).getRowCount(),
                    0, ((AbstractMatrix) functions.get(aggregateIndex)).getColumnCount(), null, freq);
        else {
            IntPoint row = rowAxis.locateRange(builder.getValues());
            // As in max, min and average, a lookup that finds nothing gives an empty result.
            IntPoint column = colAxis.locateRange(builder.getValues());
            String res = "";
            if ((row != null) && (column != null))
                res = ((AbstractMatrix) functions.get(aggregateIndex)).sumRange(row.x, row.y, column.x, column.y, null, freq);
            return res;
        }
    }

    /**
     * Same flow as sumOf, reducing with maxRange.
     */
    public String maxOf(int aggregateIndex, TextRow builder) {
        IntHolder freq = new IntHolder(Integer.MIN_VALUE);
        if (builder == null)
            return ((AbstractMatrix) functions.get(aggregateIndex)).maxRange(0, ((AbstractMatrix) functions.get(aggregateIndex)).getRowCount(),
                    0, ((AbstractMatrix) functions.get(aggregateIndex)).getColumnCount(), null, freq);
        else {
            IntPoint row = rowAxis.locateRange(builder.getValues());
            IntPoint column = colAxis.locateRange(builder.getValues());
            String res = "";
            if ((row != null) && (column != null))
                res = ((AbstractMatrix) functions.get(aggregateIndex)).maxRange(row.x, row.y, column.x, column.y, null, freq);
            return res;
        }
    }

    /**
     * Same flow as sumOf, reducing with minRange.
     */
    public String minOf(int aggregateIndex, TextRow builder) {
        IntHolder freq = new IntHolder(Integer.MIN_VALUE);
        if (builder == null)
            return ((AbstractMatrix) functions.get(aggregateIndex)).minRange(0, ((AbstractMatrix) functions.get(aggregateIndex)).getRowCount(),
                    0, ((AbstractMatrix) functions.get(aggregateIndex)).getColumnCount(), null, freq);
        else {
            IntPoint row = rowAxis.locateRange(builder.getValues());
            IntPoint column = colAxis.locateRange(builder.getValues());
            String res = "";
            if ((row != null) && (column != null))
                res = ((AbstractMatrix) functions.get(aggregateIndex)).minRange(row.x, row.y, column.x, column.y, null, freq);
            return res;
        }
    }

    /**
     * Same flow as sumOf, reducing with averageRange.
     */
    public String averageOf(int aggregateIndex, TextRow builder) {
        IntHolder freq = new IntHolder(Integer.MIN_VALUE);
        if (builder == null)
            return ((AbstractMatrix) functions.get(aggregateIndex)).averageRange(0, ((AbstractMatrix) functions.get(aggregateIndex)).getRowCount(),
                    0, ((AbstractMatrix) functions.get(aggregateIndex)).getColumnCount(), null, freq);
        else {
            IntPoint row = rowAxis.locateRange(builder.getValues());
            IntPoint column = colAxis.locateRange(builder.getValues());
            String res = "";
            if ((row != null) && (column != null))
                res = ((AbstractMatrix) functions.get(aggregateIndex)).averageRange(row.x, row.y, column.x, column.y, null, freq);
            return res;
        }
    }

    /**
     * Returns the label for field which at the tuple values, taken from the row axis below
     * splitIndex and from the column axis otherwise.
     */
    public String getAxisValue(int which, IntArrayList values) {
        if (which < splitIndex)
            return rowAxis.labelAt(values, which);
        else
            return colAxis.labelAt(values, which);
    }

    /**
     * Like sumOf, but takes the block from an IndexTable and passes the last matrix as weights, so
     * that the matrix can report a minimum weight through outMinFreq. The holder is first set to
     * Integer.MIN_VALUE, and the caller sees that value when the tuple is missing from either
     * axis.
     */
    public String sumWithin(int aggregateIndex, IndexTable at, IntHolder outMinFreq) {
        outMinFreq.value = Integer.MIN_VALUE;
        // With no table, the whole matrix is reduced, still weighted by the last matrix.
        if (at == null)
            return ((AbstractMatrix) functions.get(aggregateIndex)).sumRange(0, ((AbstractMatrix) functions.get(aggregateIndex)).getRowCount(),
                    0, ((AbstractMatrix) functions.get(aggregateIndex)).getColumnCount(), (AbstractMatrix) functions.getAt(functions.length() - 1), outMinFreq);
        else {
            IntPoint row = rowAxis.locateRange(at.getValues());
            IntPoint column = colAxis.locateRange(at.getValues());
            String res = "";
            if ((row != null) && (column != null))
                res = ((AbstractMatrix) functions.get(aggregateIndex)).sumRange(row.x, row.y, column.x, column.y,
                        (AbstractMatrix) functions.getAt(functions.length() - 1), outMinFreq);
            return res;
        }
    }

    /**
     * Same flow as sumWithin, reducing with maxRange.
     */
    public String maxWithin(int aggregateIndex, IndexTable at, IntHolder outMinFreq) {
        outMinFreq.value = Integer.MIN_VALUE;
        if (at == null)
            return ((AbstractMatrix) functions.get(aggregateIndex)).maxRange(0, ((AbstractMatrix) functions.get(aggregateIndex)).getRowCount(),
                    0, ((AbstractMatrix) functions.get(aggregateIndex)).getColumnCount(), (AbstractMatrix) functions.getAt(functions.length() - 1), outMinFreq);
        else {
            IntPoint row = rowAxis.locateRange(at.getValues());
            IntPoint column = colAxis.locateRange(at.getValues());
            String res = "";
            if ((row != null) && (column != null))
                res = ((AbstractMatrix) functions.get(aggregateIndex)).maxRange(row.x, row.y, column.x, column.y,
                        (AbstractMatrix) functions.getAt(functions.length() - 1), outMinFreq);
            return res;
        }
    }

    /**
     * Same flow as sumWithin, reducing with minRange.
     */
    public String minWithin(int aggregateIndex, IndexTable at, IntHolder outMinFreq) {
        outMinFreq.value = Integer.MIN_VALUE;
        if (at == null)
            return ((AbstractMatrix) functions.get(aggregateIndex)).minRange(0, ((AbstractMatrix) functions.get(aggregateIndex)).getRowCount(),
                    0, ((AbstractMatrix) functions.get(aggregateIndex)).getColumnCount(), (AbstractMatrix) functions.getAt(functions.length() - 1), outMinFreq);
        else {
            IntPoint row = rowAxis.locateRange(at.getValues());
            IntPoint column = colAxis.locateRange(at.getValues());
            String res = "";
            if ((row != null) && (column != null))
                res = ((AbstractMatrix) functions.get(aggregateIndex)).minRange(row.x, row.y, column.x, column.y,
                        (AbstractMatrix) functions.getAt(functions.length() - 1), outMinFreq);
            return res;
        }
    }

    /**
     * Same flow as sumWithin, reducing with averageRange.
     */
    public String averageWithin(int aggregateIndex, IndexTable at, IntHolder outMinFreq) {
        outMinFreq.value = Integer.MIN_VALUE;
        if (at == null)
            return ((AbstractMatrix) functions.get(aggregateIndex)).averageRange(0, ((AbstractMatrix) functions.get(aggregateIndex)).getRowCount(),
                    0, ((AbstractMatrix) functions.get(aggregateIndex)).getColumnCount(), (AbstractMatrix) functions.getAt(functions.length() - 1), outMinFreq);
        else {
            IntPoint row = rowAxis.locateRange(at.getValues());
            IntPoint column = colAxis.locateRange(at.getValues());
            String res = "";
            if ((row != null) && (column != null))
                res = ((AbstractMatrix) functions.get(aggregateIndex)).averageRange(row.x, row.y, column.x, column.y,
                        (AbstractMatrix) functions.getAt(functions.length() - 1), outMinFreq);
            return res;
        }
    }

    // ---- the names the pivot cells read

    public String sum(int aggregateIndex, TextRow builder) { return sumOf(aggregateIndex, builder); }
    public String average(int aggregateIndex, TextRow builder) { return averageOf(aggregateIndex, builder); }
    public String max(int aggregateIndex, TextRow builder) { return maxOf(aggregateIndex, builder); }
    public String min(int aggregateIndex, TextRow builder) { return minOf(aggregateIndex, builder); }
    public String getText(int which, IntArrayList values) { return getAxisValue(which, values); }
    /** The row axes come first; the column axes are numbered from this count on. */
    public int getRowFieldCount() { return getSplitIndex(); }

    /**
     * Set once in the constructor from splitAxis.
     */
    public int getSplitIndex() {
        return splitIndex;
    }

    /**
     * Turns each row of one matrix into running totals that restart at every column group.
     * colAxis.writeSizes lists the group widths in order, and y0 walks across the row one group
     * after another. Blank cells keep the marker and add nothing. Example: widths [3, 2] and the
     * row 1, blank, 3, 4, 5 become 1, blank, 4, 4, 9.
     */
    public void runningRowTotal(int which) {
        String nullText = blank;
        String v;
        IntArrayList colSizeList = new IntArrayList();
        colAxis.writeSizes(colSizeList);
        AbstractMatrix m = (AbstractMatrix) functions.get(which);
        int y0 = 0;
        for (int x = 0; x < m.getRowCount(); x++) {
            y0 = 0;
            for (int colZone = 0; colZone < colSizeList.size(); colZone++) {
                int colCount = colSizeList.get(colZone);
                // Resetting sum at each group keeps totals from running across group borders.
                double sum = 0;
                for (int dy = 0; dy < colCount; dy++) {
                    v = m.getText(x, y0);
                    // Comparing with the marker keeps empty cells empty instead of filling them
                    // with the running total.
                    if (!v.equals(nullText)) {
                        try {
                            sum += OZ.toNumber(v);
                        } catch (Error ex) {
                            DocumentException.printStackTrace_Debug(ex);
                            // A failed parse still moves y0 on to the next cell.
                            y0++;
                            continue;
                        }
                        // The cell gets the total so far, including itself. The write comes after
                        // the parse, so a cell that fails to parse is left as it was.
                        m.setText(x, y0, String.valueOf(sum));
                    }
                    y0++;
                }
            }
        }
    }

    /**
     * Column form of runningRowTotal: in each column, totals run down the rows and restart at each
     * row group reported by rowAxis.writeSizes.
     */
    public void runningColumnTotal(int which) {
        String nullText = blank;
        String v;
        IntArrayList rowSizeList = new IntArrayList();
        rowAxis.writeSizes(rowSizeList);
        AbstractMatrix m = (AbstractMatrix) functions.get(which);
        int x0 = 0;
        for (int y = 0; y < m.getColumnCount(); y++) {
            x0 = 0;
            for (int rowZone = 0; rowZone < rowSizeList.size(); rowZone++) {
                int rowCount = rowSizeList.get(rowZone);
                double sum = 0;
                for (int dx = 0; dx < rowCount; dx++) {
                    v = m.getText(x0, y);
                    if (!v.equals(nullText)) {
                        try {
                            sum += OZ.toNumber(v);
                        } catch (Error ex) {
                            // As in runningRowTotal, x0 still moves on to the next cell.
                            x0++;
                            continue;
                        }
                        m.setText(x0, y, String.valueOf(sum));
                    }
                    x0++;
                }
            }
        }
    }

    /**
     * Replaces each non-blank cell with its share of its column group within that row. The group
     * total comes from the matrix's own sumRange over one row and colCount columns, and each value
     * is divided by it. Example: a group holding 1, blank, 3 totals 4 and becomes 0.25, blank,
     * 0.75.
     */
    public void percentOfRow(int which) {
        double sum = 0;
        double pct = 0;
        String v;
        String nullText = blank;
        IntArrayList colSizeList = new IntArrayList();
        colAxis.writeSizes(colSizeList);
        AbstractMatrix m = (AbstractMatrix) functions.get(which);
        // The holder is needed only for sumRange's signature; with no weights, its value is not
        // read here.
        IntHolder freq = new IntHolder(Integer.MAX_VALUE);
        int y0 = 0;
        for (int x = 0; x < m.getRowCount(); x++) {
            y0 = 0;
            for (int colZone = 0; colZone < colSizeList.size(); colZone++) {
                int colCount = colSizeList.get(colZone);
                try {
                    // The total is taken before any cell in the group is rewritten, so every share
                    // is computed from the original values.
                    sum = OZ.toNumber(m.sumRange(x, 1, y0, colCount, null, freq));
                } catch (Error ex) {
                    DocumentException.printStackTrace_Debug(ex);
                    // Skipping here moves y0 past the whole group.
                    y0 += colCount;
                    continue;
                }
                for (int dy = 0; dy < colCount; dy++) {
                    v = m.getText(x, y0);
                    if (!v.equals(nullText)) {
                        try
                        {
                            // A cell that fails to convert keeps its text, and the loop moves on
                            // to the next cell.
                            pct = OZ.toNumber(v) / sum;
                        }
                        catch (Error ex)
                        {
                            DocumentException.printStackTrace_Debug(ex);
                            y0++;
                            continue;
                        }
                        m.setText(x, y0, String.valueOf(pct));
                    }
                    y0++;
                }
            }
        }
    }

    /**
     * Column form of percentOfRow: each cell becomes its share of its row group's total in that
     * column, using sumRange over rowCount rows and one column.
     */
    public void percentOfColumn(int which) {
        double sum = 0;
        double pct = 0;
        String v;
        String nullText = blank;
        IntArrayList rowSizeList = new IntArrayList();
        rowAxis.writeSizes(rowSizeList);
        AbstractMatrix m = (AbstractMatrix) functions.get(which);
        IntHolder freq = new IntHolder(Integer.MAX_VALUE);
        int x0 = 0;
        for (int y = 0; y < m.getColumnCount(); y++) {
            x0 = 0;
            for (int rowZone = 0; rowZone < rowSizeList.size(); rowZone++) {
                int rowCount = rowSizeList.get(rowZone);
                try {
                    sum = OZ.toNumber(m.sumRange(x0, rowCount, y, 1, null, freq));
                } catch (Error ex) {
                    DocumentException.printStackTrace_Debug(ex);
                    x0 += rowCount;
                    continue;
                }
                for (int dx = 0; dx < rowCount; dx++) {
                    v = m.getText(x0, y);
                    if (!v.equals(nullText)) {
                        try
                        {
                            pct = OZ.toNumber(v) / sum;
                        }
                        catch (Error ex)
                        {
                            DocumentException.printStackTrace_Debug(ex);
                            x0++;
                            continue;
                        }
                        m.setText(x0, y, String.valueOf(pct));
                    }
                    x0++;
                }
            }
        }
    }

    // marker stored in cells that hold no value
    static final String blank = "^%OZ_VIRTUAL_NULL$#";

    /**
     * Passed to every matrix the constructor creates.
     */
    private int windowSize;
    /**
     * Number of function matrices; index functionCount - 1 is the one used for presence checks and
     * weights.
     */
    private int functionCount;
    private int totalSize;
    /**
     * Number of row fields, where row-axis field indices end and column-axis indices begin.
     */
    private int splitIndex;
    /**
     * Cursor set by moveTo and seekTo and read by the cell accessors. It is -1 before either is
     * called and can be negative after a failed seekTo.
     */
    private int curRow;
    private int curCol;

    /**
     * One AxisSlot per level, in level order; each slot holds a reference back to its own list.
     */
    private ObjectArray rowSlots = new ObjectArray(AxisSlot.class);
    private ObjectArray colSlots = new ObjectArray(AxisSlot.class);

    /**
     * Roots of the two header hierarchies, each built on slot 0 of its slot list.
     */
    private HierarchyNode rowAxis;
    private HierarchyNode colAxis;

    /**
     * Indexed by function number, in the order of the constructor's functionTypes.
     */
    private ObjectArray functions; // of AbstractMatrix
}
