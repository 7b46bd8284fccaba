/*
 * Holds one chart series as parallel tables: a string per row in values, a label per item in
 * labels, and per-row number, string and bound rows indexed by item, plus an optional category id
 * per item. A shared cursor selects the current row: getRowCount() rewinds it to -1, and each
 * getColumnCount() call that returns 1 moves it one row on. The row aggregates therefore all
 * follow the pattern "getRowCount(); while (getColumnCount() > 0)" and read the current row
 * through getValue and the other cursor getters. Items are grouped by getCategory and, where an
 * IntArrayList is passed, by its codes 1, 4 and 8 into sums, running sums, percentages, maxima and
 * minima. The fields are read from and written to a versioned stream in one fixed order, and the
 * copy constructor builds an independent duplicate.
 */
package app.client.util;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import java.io.IOException;

import collections.OZ;
import collections.DoubleArray;
import collections.IntArrayList;
import collections.ObjectArray;
import oz.client.OZSerializer;
import oz.util.DateFormatter;
import oz.util.DateTime;
import app.client.shape.chart.StringRow;

/**
 * Serves its row strings and item labels through the inherited record interface (readString,
 * getItem, size, getMinCount) and adds the series aggregates on top.
 */
public class ChartSeriesData extends TextRecord
{
    /**
     * Template row that buildLabel copies before writing the current row's text into its last
     * cell. The stream and copy constructors keep it as read or copied, while the list constructor
     * replaces null with new StringRow(1).
     */
    protected StringRow labelFormat;
    /**
     * Template row for buildValueLabel, handled in every constructor the same way as labelFormat.
     */
    public StringRow valueFormat;
    /**
     * Index of the current row into values, numericRows, stringRows, lowerBounds and upperBounds.
     * At -1 no row is selected, and every cursor getter then returns null or NaN.
     */
    protected int cursor;
    /**
     * One string per item; its count is size(), which bounds every item loop in the aggregates.
     */
    protected ObjectArray labels;
    /**
     * One string per row; its count bounds the cursor, and the entry at the cursor is both the
     * row's text and, once parsed, its value.
     */
    protected ObjectArray values;
    /**
     * One DoubleArray per row, indexed by item; getValueAt reads entry [cursor][index], and a null
     * row reads as NaN.
     */
    protected ObjectArray numericRows;
    /**
     * One string list per row, indexed by item and read by getCurrentStringAt. When it is null at
     * construction, the inherited enabled flag is set false.
     */
    protected ObjectArray stringRows;
    /**
     * Set true by the stream and copy constructors; the list constructor leaves it at Java's
     * default of false.
     */
    protected boolean initialized;
    /**
     * While true, getCategory reports 1 for every item and categoryMap is not consulted.
     */
    public boolean allSelected;
    /**
     * Date pattern used by buildLabel; with an empty pattern, the row text is written without
     * formatting.
     */
    public String formula;
    /**
     * Per-row lower values, shaped like numericRows and read through getCurrentMin. It is streamed
     * only at version 5017 or later and is otherwise null.
     */
    protected ObjectArray lowerBounds;
    /**
     * Upper counterpart of lowerBounds, shaped the same way and read through getCurrentMax.
     */
    protected ObjectArray upperBounds;
    /**
     * Category id per item, indexed like labels; while it is null, every item is in category 1.
     */
    private IntArrayList categoryMap;
    
    /**
     * Keeps the given list references as they are, without copying them. Null formats become a
     * one-cell StringRow, so buildLabel and buildValueLabel always have a template to copy. The
     * cursor starts at -1, so no row is current until the first getColumnCount() or countFrom
     * call.
     */
    public ChartSeriesData(final ObjectArray numericRows, final ObjectArray labels, final ObjectArray values, final ObjectArray stringRows, final ObjectArray lowerBounds, final ObjectArray upperBounds, final StringRow labelFormat, final StringRow valueFormat, final boolean allSelected) {
        this.formula = "";
        this.cursor = -1;
        this.allSelected = allSelected;
        this.categoryMap = null;
        this.numericRows = numericRows;
        this.labels = labels;
        this.values = values;
        this.stringRows = stringRows;
        this.lowerBounds = lowerBounds;
        this.upperBounds = upperBounds;
        this.labelFormat = labelFormat;
        this.valueFormat = valueFormat;
        if (this.labelFormat == null) {
            this.labelFormat = new StringRow(1);
        }
        if (this.valueFormat == null) {
            this.valueFormat = new StringRow(1);
        }
        if (this.stringRows == null) {
            this.enabled = false;
        }
    }
    
    /**
     * Reads the fields in exactly the order write() emits them, so any change here must be made
     * there too. n is the stream version, passed on to the parent and to both StringRow reads. The
     * later fields are guarded: formula from 3008 and the bounds from 5017. Older streams get an
     * empty formula and null bounds.
     */
    public ChartSeriesData(final CJDataInputStream in, final int n) throws IOException {
        super(in, n);
        this.formula = "";
        this.cursor = -1;
        this.labelFormat = new StringRow(in, n);
        this.valueFormat = new StringRow(in, n);
        this.allSelected = in.readBoolean();
        this.labels = OZSerializer.readStringList(in);
        this.values = OZSerializer.readStringList(in);
        this.numericRows = OZSerializer.readDoubleTable(in);
        this.stringRows = OZSerializer.readStringTable(in);
        this.categoryMap = OZSerializer.readIntArray(in);
        if (this.stringRows == null) {
            this.enabled = false;
        }
        this.initialized = true;
        if (n >= 3008) {
            this.formula = in.readUTF2();
        }
        else {
            this.formula = "";
        }
        if (n >= 5017) {
            this.lowerBounds = OZSerializer.readDoubleTable(in);
            this.upperBounds = OZSerializer.readDoubleTable(in);
        }
        else {
            this.lowerBounds = null;
            this.upperBounds = null;
        }
    }
    
    /**
     * Builds a new container for every list, every row and the category map, filled element by
     * element, so resizing the copy's arrays leaves the source alone. Null lists and null rows
     * stay null at the same positions, which keeps row indexes aligned. Unlike the list
     * constructor, null formats stay null here. The cursor is reset to -1 instead of being copied.
     */
    public ChartSeriesData(final ChartSeriesData other) {
        super(other);
        this.formula = other.formula;
        this.cursor = -1;
        if (other.labelFormat != null) {
            this.labelFormat = new StringRow(other.labelFormat);
        }
        else {
            this.labelFormat = null;
        }
        if (other.valueFormat != null) {
            this.valueFormat = new StringRow(other.valueFormat);
        }
        else {
            this.valueFormat = null;
        }
        if (other.labels != null) {
            this.labels = new ObjectArray(String.class);
            for (int i = 0; i < other.labels.getCount(); ++i) {
                this.labels.appendIndex(other.labels.get(i));
            }
        }
        else {
            this.labels = null;
        }
        if (other.values != null) {
            this.values = new ObjectArray(String.class);
            for (int i = 0; i < other.values.getCount(); ++i) {
                this.values.appendIndex(other.values.get(i));
            }
        }
        else {
            this.values = null;
        }
        // Each non-null DoubleArray row is rebuilt value by value; for example, rows [1.0, 2.0]
        // and null become a new list holding a new [1.0, 2.0] and null.
        if (other.numericRows != null) {
            this.numericRows = new ObjectArray(DoubleArray.class);
            for (int i = 0; i < other.numericRows.getCount(); ++i) {
                final DoubleArray array = (DoubleArray)other.numericRows.get(i);
                if (array == null) {
                    this.numericRows.appendIndex(null);
                }
                else {
                    final DoubleArray array2 = new DoubleArray();
                    for (int j = 0; j < array.getLength(); ++j) {
                        array2.addAndGetIndex(array.get(j));
                    }
                    this.numericRows.appendIndex(array2);
                }
            }
        }
        else {
            this.numericRows = null;
        }
        if (other.stringRows != null) {
            this.stringRows = new ObjectArray(ObjectArray.class);
            for (int i = 0; i < other.stringRows.getCount(); ++i) {
                final ObjectArray array3 = (ObjectArray)other.stringRows.get(i);
                if (array3 == null) {
                    this.stringRows.appendIndex(null);
                }
                else {
                    final ObjectArray array4 = new ObjectArray(String.class);
                    for (int j = 0; j < array3.getCount(); ++j) {
                        array4.appendIndex(array3.get(j));
                    }
                    this.stringRows.appendIndex(array4);
                }
            }
        }
        else {
            this.stringRows = null;
        }
        if (other.lowerBounds != null) {
            this.lowerBounds = new ObjectArray(DoubleArray.class);
            for (int i = 0; i < other.lowerBounds.getCount(); ++i) {
                final DoubleArray array5 = (DoubleArray)other.lowerBounds.get(i);
                if (array5 == null) {
                    this.lowerBounds.appendIndex(null);
                }
                else {
                    final DoubleArray array6 = new DoubleArray();
                    for (int j = 0; j < array5.getLength(); ++j) {
                        array6.addAndGetIndex(array5.get(j));
                    }
                    this.lowerBounds.appendIndex(array6);
                }
            }
        }
        else {
            this.lowerBounds = null;
        }
        if (other.upperBounds != null) {
            this.upperBounds = new ObjectArray(DoubleArray.class);
            for (int i = 0; i < other.upperBounds.getCount(); ++i) {
                final DoubleArray array7 = (DoubleArray)other.upperBounds.get(i);
                if (array7 == null) {
                    this.upperBounds.appendIndex(null);
                }
                else {
                    final DoubleArray array8 = new DoubleArray();
                    for (int j = 0; j < array7.getLength(); ++j) {
                        array8.addAndGetIndex(array7.get(j));
                    }
                    this.upperBounds.appendIndex(array8);
                }
            }
        }
        else {
            this.upperBounds = null;
        }
        // Ids are appended in index order, so each one stays aligned with its label in the copy.
        if (other.categoryMap != null) {
            this.categoryMap = new IntArrayList();
            for (int i = 0; i < other.categoryMap.length(); ++i) {
                this.categoryMap.addGetIndex(other.categoryMap.get(i));
            }
        }
        else {
            this.categoryMap = null;
        }
        this.allSelected = other.allSelected;
        this.initialized = true;
    }
    
    /**
     * Returns a fresh copy made by the copy constructor, with the cursor rewound, rather than a
     * shared object.
     */
    @Override
    public TextRecord getParent() {
        return new ChartSeriesData(this);
    }
    
    @Override
    public void write(final CJDataOutputStream out, final int n) throws IOException {
        super.write(out, n);
        this.labelFormat.write(out, n);
        this.valueFormat.write(out, n);
        out.writeBoolean(this.allSelected);
        OZSerializer.writeStringList(out, this.labels);
        OZSerializer.writeStringList(out, this.values);
        OZSerializer.writeDoubleTable(out, this.numericRows);
        OZSerializer.writeStringTable(out, this.stringRows);
        OZSerializer.writeIntArray(out, this.categoryMap);
        // formula is written only for version 3008 or later, to match the reader's guard.
        if (n >= 3008) {
            out.writeUTF2(this.formula);
        }
        // Bounds are written only from version 5017, the same threshold the reader uses, so older
        // streams carry neither table.
        if (n >= 5017) {
            OZSerializer.writeDoubleTable(out, this.lowerBounds);
            OZSerializer.writeDoubleTable(out, this.upperBounds);
        }
    }
    
    /**
     * Stores the list by reference, so later changes to the passed list are seen by getCategory;
     * passing null puts every item back in category 1.
     */
    public void setCategoryMap(final IntArrayList categoryMap) {
        this.categoryMap = categoryMap;
    }
    
    /**
     * Returns 1 for any index while allSelected is set or no map exists. Otherwise it returns the
     * map entry, so the map must cover every index below size().
     */
    public int getCategory(final int index) {
        if (this.allSelected || this.categoryMap == null) {
            return 1;
        }
        return this.categoryMap.get(index);
    }
    
    /**
     * Reports whether any item carries the category. Category 1 counts as present whenever the map
     * is ignored, and with a null map every other category is absent. For example, the map [1,2,2]
     * gives true for 2 and false for 3.
     */
    public boolean isInCategory(final int category) {
        if (category == 1 && (this.allSelected || this.categoryMap == null)) {
            return true;
        }
        if (this.categoryMap == null) {
            return false;
        }
        for (int i = 0; i < this.categoryMap.length(); ++i) {
            if (this.categoryMap.get(i) == category) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Copies labelFormat and writes the current row's text into its last cell, so a row must be
     * selected first. With a formula set, text that does not parse as a long is written unchanged.
     */
    public StringRow buildLabel() {
        final StringRow row = new StringRow(this.labelFormat);
        if (this.formula.length() != 0) {
            String readAltString = this.readAltString();
            // When the current value parses as a timestamp, it is formatted with the formula pattern
            try {
                final long k = OZ.parseLong(readAltString);
                final DateTime dateTime = new DateTime(k);
                final DateFormatter formatter = new DateFormatter();
                formatter.setState(dateTime);
                readAltString = formatter.format(this.formula);
                row.setCell(readAltString, row.getSize() - 1);
            }
            catch (NumberFormatException ex) {
                row.setCell(readAltString, row.getSize() - 1);
            }
        }
        else {
            row.setCell(this.readAltString(), row.getSize() - 1);
        }
        return row;
    }
    
    /**
     * Copies valueFormat and writes into its last cell the item label from getItem, which is null
     * for an index outside 0..size()-1.
     */
    public StringRow buildValueLabel(final int index) {
        final StringRow row = new StringRow(this.valueFormat);
        row.setCell(this.getItem(index), row.getSize() - 1);
        return row;
    }
    
    /**
     * Returns null here; callers must handle null, and subclasses can override both methods.
     */
    public DoubleArray getNumericRow() {
        return null;
    }
    
    public DoubleArray getDefaultNumericRow() {
        return null;
    }
    
    // Resets the row cursor; rows are then stepped with getColumnCount()
    @Override
    public int getRowCount() {
        // The shown aggregates call this only to rewind the cursor and ignore the 0 it returns.
        this.cursor = -1;
        return 0;
    }
    
    /**
     * Returns 1 after moving to the next row, and 0 once the cursor is already on the last row. It
     * does not move past the end, so after a full scan the cursor getters still read the last row.
     * With 3 rows, calls after a rewind return 1,1,1,0 with the cursor at 0,1,2,2; with no rows,
     * the first call returns 0 and the cursor stays -1.
     */
    @Override
    public int getColumnCount() {
        if (this.values.getCount() <= this.cursor + 1) {
            return 0;
        }
        ++this.cursor;
        return 1;
    }
    
    /**
     * Steps the cursor n rows at a time. From -1 it selects row 0 and returns n, or the row count
     * if that is not more than n. Later calls move on by n and return n, or return -1 without
     * moving when row cursor+n does not exist. With no rows it returns -1. Example with 5 rows and
     * n 2: returns 2 (cursor 0), 2 (cursor 2), 2 (cursor 4), then -1, since 4+2 >= 5.
     */
    @Override
    public int countFrom(final int n) {
        if (this.values.getCount() < 1) {
            return -1;
        }
        if (this.cursor < 0) {
            this.cursor = 0;
            if (this.values.getCount() <= this.cursor + n) {
                return this.values.getCount() - this.cursor;
            }
            return n;
        }
        else {
            if (this.values.getCount() <= this.cursor + n) {
                return -1;
            }
            this.cursor += n;
            return n;
        }
    }
    
    /**
     * Item count, not row count; labels must be non-null because it is read without a check.
     */
    @Override
    public int size() {
        return this.labels.getCount();
    }
    
    /**
     * Label of item index, or null for a null list or an index outside 0..size()-1; getLabelOf
     * gives the same result.
     */
    @Override
    public String getItem(final int index) {
        if (this.labels == null || index < 0 || this.labels.getCount() <= index) {
            return null;
        }
        return (String)this.labels.get(index);
    }
    
    public String getLabelOf(final int index) {
        if (this.labels == null || index < 0 || this.labels.getCount() <= index) {
            return null;
        }
        return (String)this.labels.get(index);
    }
    
    /**
     * Both this method and getFlag report the number of rows, not the number of items.
     */
    @Override
    public int getMinCount() {
        return this.values.getCount();
    }
    
    @Override
    public int getFlag() {
        return this.values.getCount();
    }
    
    /**
     * Parses the current row's text with OZ.parseDouble; returns NaN while no row is selected.
     * This is the value that getMaxTotal, getMinTotal and getMinPositive compare.
     */
    public double getCurrentValue() {
        if (this.values == null || this.cursor < 0 || this.values.getCount() <= this.cursor) {
            return Double.NaN;
        }
        return OZ.parseDouble((String)this.values.get(this.cursor));
    }
    
    /**
     * Returns the current row's text, or null while no row is selected; readString and
     * getCurrentValueText return the same string under the same checks.
     */
    @Override
    public String readAltString() {
        if (this.values == null || this.cursor < 0 || this.values.length() <= this.cursor) {
            return null;
        }
        return (String)this.values.get(this.cursor);
    }
    
    @Override
    public String readString() {
        if (this.values == null || this.cursor < 0 || this.values.getCount() <= this.cursor) {
            return null;
        }
        return (String)this.values.get(this.cursor);
    }
    
    public String getCurrentValueText() {
        if (this.values == null || this.cursor < 0 || this.values.getCount() <= this.cursor) {
            return null;
        }
        return (String)this.values.get(this.cursor);
    }
    
    /**
     * Reads item index of the current row through getValueAt, with the second argument fixed at 0.
     */
    @Override
    public double getValue(final int index) {
        return this.getValueAt(index, 0);
    }
    
    /**
     * Looks up the current row in numericRows, then the item in that row. A null table, an
     * unselected cursor, a null row or an out-of-range index all yield NaN. Aggregates therefore
     * test Double.isNaN instead of guarding the lookup. The result depends only on the cursor and
     * index.
     */
    @Override
    public double getValueAt(final int index, final int n) {
        if (this.numericRows == null || this.cursor < 0 || this.numericRows.getCount() <= this.cursor) {
            return Double.NaN;
        }
        final DoubleArray array = (DoubleArray)this.numericRows.get(this.cursor);
        if (array == null || index < 0 || array.getLength() <= index) {
            return Double.NaN;
        }
        return array.get(index);
    }
    
    /**
     * String counterpart of getValueAt over stringRows; every missing level or bad index yields
     * null.
     */
    public String getCurrentStringAt(final int index) {
        if (this.stringRows == null || this.cursor < 0 || this.stringRows.getCount() <= this.cursor) {
            return null;
        }
        final ObjectArray array = (ObjectArray)this.stringRows.get(this.cursor);
        if (array == null || index < 0 || array.getCount() <= index) {
            return null;
        }
        return (String)array.get(index);
    }
    
    /**
     * Reads item index of the current row from lowerBounds; every missing level or bad index
     * yields NaN.
     */
    public double getCurrentMin(final int index) {
        if (this.lowerBounds == null || this.cursor < 0 || this.lowerBounds.getCount() <= this.cursor) {
            return Double.NaN;
        }
        final DoubleArray array = (DoubleArray)this.lowerBounds.get(this.cursor);
        if (array == null || index < 0 || array.getLength() <= index) {
            return Double.NaN;
        }
        return array.get(index);
    }
    
    /**
     * Same lookup as getCurrentMin, over upperBounds.
     */
    public double getCurrentMax(final int index) {
        if (this.upperBounds == null || this.cursor < 0 || this.upperBounds.getCount() <= this.cursor) {
            return Double.NaN;
        }
        final DoubleArray array = (DoubleArray)this.upperBounds.get(this.cursor);
        if (array == null || index < 0 || array.getLength() <= index) {
            return Double.NaN;
        }
        return array.get(index);
    }
    
    /**
     * Returns true for index 0 or below and for any index past the last row; otherwise only when
     * index is a multiple of period. With 10 rows and period 3: indexes 0, 3, 6 and 10 give true,
     * and 4 gives false. period must not be 0 for an in-range index, since integer % by zero
     * throws ArithmeticException.
     */
    public boolean isPeriodic(final int index, final int period) {
        if (index < 1 || this.values.getCount() < index + 1) {
            return true;
        }
        if (index % period == 0) {
            return true;
        }
        return false;
    }
    
    /**
     * Largest parsed row value over all rows. -1.7976931348623157E308 is the negative of
     * Double.MAX_VALUE and marks that nothing has been seen, so with no rows the result is NaN.
     * Like every full scan here, it leaves the cursor on the last row.
     */
    public double getMaxTotal() {
        double max = -1.7976931348623157E308;
        this.getRowCount();
        while (this.getColumnCount() > 0) {
            max = OZ.max(max, this.getCurrentValue());
        }
        if (max == -1.7976931348623157E308) {
            return Double.NaN;
        }
        return max;
    }
    
    /**
     * Smallest parsed row value over all rows, with Double.MAX_VALUE as the nothing-seen marker,
     * so no rows gives NaN.
     */
    public double getMinTotal() {
        double min = Double.MAX_VALUE;
        this.getRowCount();
        while (this.getColumnCount() > 0) {
            min = OZ.min(min, this.getCurrentValue());
        }
        if (min == Double.MAX_VALUE) {
            return Double.NaN;
        }
        return min;
    }
    
    /**
     * Skips row values of zero or below; for example, rows 3, -1 and 0.5 give 0.5, and rows that
     * are all zero or below give NaN.
     */
    public double getMinPositive() {
        double min = Double.MAX_VALUE;
        this.getRowCount();
        while (this.getColumnCount() > 0) {
            final double currentValue = this.getCurrentValue();
            if (currentValue <= 0.0) {
                continue;
            }
            min = OZ.min(min, currentValue);
        }
        if (min == Double.MAX_VALUE) {
            return Double.NaN;
        }
        return min;
    }
    
    /**
     * Takes the largest per-row result of maxForCategory. A row with no matching non-NaN item
     * returns the marker and leaves the result unchanged, so NaN comes back only when no row has
     * one.
     */
    public double getMaxByCategory(final int category) {
        double max = -1.7976931348623157E308;
        this.getRowCount();
        while (this.getColumnCount() > 0) {
            max = OZ.max(max, this.maxForCategory(category));
        }
        if (max == -1.7976931348623157E308) {
            return Double.NaN;
        }
        return max;
    }
    
    /**
     * Reads only the current row, so it must run inside a cursor scan. NaN entries are skipped,
     * and with no match it returns the marker.
     */
    private double maxForCategory(final int category) {
        double max = -1.7976931348623157E308;
        for (int i = 0; i < this.size(); ++i) {
            if (this.getCategory(i) == category) {
                final double value = this.getValue(i);
                if (!Double.isNaN(value)) {
                    max = OZ.max(max, value);
                }
            }
        }
        return max;
    }
    
    /**
     * Smallest per-row result of minForCategory; NaN when no row has a non-NaN item in the
     * category.
     */
    public double getMinByCategory(final int category) {
        double min = Double.MAX_VALUE;
        this.getRowCount();
        while (this.getColumnCount() > 0) {
            min = OZ.min(min, this.minForCategory(category));
        }
        if (min == Double.MAX_VALUE) {
            return Double.NaN;
        }
        return min;
    }
    
    /**
     * Smallest per-row positive value within the category; for example, rows [0.4, -2] and [3]
     * give 0.4.
     */
    public double getMinPositiveByCategory(final int category) {
        double min = Double.MAX_VALUE;
        this.getRowCount();
        while (this.getColumnCount() > 0) {
            min = OZ.min(min, this.minPositiveForCategory(category));
        }
        if (min == Double.MAX_VALUE) {
            return Double.NaN;
        }
        return min;
    }
    
    /**
     * Current-row helper: the smallest non-NaN value in the category, or Double.MAX_VALUE when
     * there is none.
     */
    private double minForCategory(final int category) {
        double min = Double.MAX_VALUE;
        for (int i = 0; i < this.size(); ++i) {
            if (this.getCategory(i) == category) {
                final double value = this.getValue(i);
                if (!Double.isNaN(value)) {
                    min = OZ.min(min, value);
                }
            }
        }
        return min;
    }
    
    /**
     * Like minForCategory, but it also drops zero and negative values.
     */
    private double minPositiveForCategory(final int category) {
        double min = Double.MAX_VALUE;
        for (int i = 0; i < this.size(); ++i) {
            if (this.getCategory(i) == category) {
                final double value = this.getValue(i);
                if (!Double.isNaN(value) && value > 0.0) {
                    min = OZ.min(min, value);
                }
            }
        }
        return min;
    }
    
    /**
     * Uses the one-group form of getStackedTotal, with no code list.
     */
    public double getStackedSumDefault(final int category) {
        return this.getStackedTotal(category, null);
    }
    
    /**
     * Largest per-row sum of the non-negative, non-NaN values in the category. A row with no
     * matching item adds a sum of 0, so any row at all lifts the result to at least 0.
     */
    public double getStackedTotal(final int category, final IntArrayList list) {
        double total = -1.7976931348623157E308;
        double sum = 0.0;
        // Without a list, all matching items form one stack, and with no rows the result is NaN.
        if (list == null) {
            this.getRowCount();
            while (this.getColumnCount() > 0) {
                sum = 0.0;
                for (int i = 0; i < this.size(); ++i) {
                    if (this.getCategory(i) == category) {
                        final double value = this.getValue(i);
                        if (!Double.isNaN(value) && value >= 0.0) {
                            sum += value;
                        }
                    }
                }
                total = OZ.max(total, sum);
            }
            if (total == -1.7976931348623157E308) {
                return Double.NaN;
            }
            return total;
        }
        else {
            this.getRowCount();
            while (this.getColumnCount() > 0) {
                sum = 0.0;
                for (int i = 0; i < this.size(); ++i) {
                    // With a list, items coded 1, 4 and 8 form three separate stacks, and items
                    // with other codes are left out. Each stack sum competes for the maximum on
                    // its own: values [2,3,-1,5] with codes [1,1,4,8] give sums 5, 0 and 5, so the
                    // result is 5.
                    if (list.getAt(i) == 1 && this.getCategory(i) == category) {
                        final double value2 = this.getValue(i);
                        if (!Double.isNaN(value2) && value2 >= 0.0) {
                            sum += value2;
                        }
                    }
                }
                final double afterFirst = OZ.max(total, sum);
                sum = 0.0;
                for (int i = 0; i < this.size(); ++i) {
                    if (list.getAt(i) == 4 && this.getCategory(i) == category) {
                        final double value3 = this.getValue(i);
                        if (!Double.isNaN(value3) && value3 >= 0.0) {
                            sum += value3;
                        }
                    }
                }
                final double afterSecond = OZ.max(afterFirst, sum);
                sum = 0.0;
                for (int i = 0; i < this.size(); ++i) {
                    if (list.getAt(i) == 8 && this.getCategory(i) == category) {
                        final double value4 = this.getValue(i);
                        if (!Double.isNaN(value4) && value4 >= 0.0) {
                            sum += value4;
                        }
                    }
                }
                total = OZ.max(afterSecond, sum);
            }
            // This branch returns 0.0 rather than NaN when there are no rows.
            if (total == -1.7976931348623157E308) {
                return 0.0;
            }
            return total;
        }
    }
    
    /**
     * Negative counterpart of the listed form of getStackedTotal, taking the lowest per-row stack
     * sum of the negative values. The list must be non-null. Values [-2,-3,1,-4] with codes
     * [1,1,4,8] give -5, 0 and -4, so the result is -5. It returns 0 with no rows, and 0 when
     * there are no negatives.
     */
    public double getStackedMinTotal(final int category, final IntArrayList list) {
        double total = Double.MAX_VALUE;
        double sum = 0.0;
        this.getRowCount();
        while (this.getColumnCount() > 0) {
            sum = 0.0;
            for (int i = 0; i < this.size(); ++i) {
                if (list.getAt(i) == 1 && this.getCategory(i) == category) {
                    final double value = this.getValue(i);
                    if (!Double.isNaN(value) && value < 0.0) {
                        sum += value;
                    }
                }
            }
            final double afterFirst = OZ.min(total, sum);
            sum = 0.0;
            for (int i = 0; i < this.size(); ++i) {
                if (list.getAt(i) == 4 && this.getCategory(i) == category) {
                    final double value2 = this.getValue(i);
                    if (!Double.isNaN(value2) && value2 < 0.0) {
                        sum += value2;
                    }
                }
            }
            final double afterSecond = OZ.min(afterFirst, sum);
            sum = 0.0;
            for (int i = 0; i < this.size(); ++i) {
                if (list.getAt(i) == 8 && this.getCategory(i) == category) {
                    final double value3 = this.getValue(i);
                    if (!Double.isNaN(value3) && value3 < 0.0) {
                        sum += value3;
                    }
                }
            }
            total = OZ.min(afterSecond, sum);
        }
        if (total == Double.MAX_VALUE) {
            return 0.0;
        }
        return total;
    }
    
    /**
     * Lowest percentage for the category, mixing two views of each row. Items coded 1 give the
     * negative share of their total. The other items give running sums as percentages of their
     * absolute total. Example, codes [1,1,4,4] and values [6,-2,3,-5]: the coded-1 pair gives
     * -2*100/8 = -25, and the running sums 3 and -2 over 8 give a lowest -25, so the result is
     * -25.
     */
    public double getPercentStacked(final int category, final IntArrayList list) {
        double maxPositive = -1.7976931348623157E308;
        double maxNegative = -1.7976931348623157E308;
        double minPercent = Double.MAX_VALUE;
        double maxStackPercent = -1.7976931348623157E308;
        double minStackPercent = Double.MAX_VALUE;
        this.getRowCount();
        while (this.getColumnCount() > 0) {
            double positiveSum = 0.0;
            double negativeSum = 0.0;
            boolean b = false;
            for (int i = 0; i < this.size(); ++i) {
                if (this.getCategory(i) == category) {
                    // First pass: only items coded 1. b records that at least one non-NaN value
                    // was seen, even when every such value is zero or negative.
                    if (list.getAt(i) == 1) {
                        final double value = this.getValue(i);
                        if (!Double.isNaN(value)) {
                            b = true;
                            if (value < 0.0) {
                                negativeSum += Math.abs(value);
                            }
                            else {
                                positiveSum += value;
                            }
                        }
                    }
                }
            }
            if (negativeSum > 0.0) {
                maxNegative = OZ.max(maxNegative, negativeSum);
            }
            // A row whose coded-1 items hold values but no positive sum ends the method at -100 at
            // once, leaving the cursor on that row.
            if (positiveSum > 0.0) {
                maxPositive = OZ.max(maxPositive, positiveSum);
                minPercent = OZ.min(minPercent, negativeSum * -100.0 / (positiveSum + negativeSum));
            }
            else if (b) {
                return -100.0;
            }
            double n = -1.7976931348623157E308;
            double n2 = -1.7976931348623157E308;
            double runningMax = -1.7976931348623157E308;
            double runningMin = Double.MAX_VALUE;
            // Second pass: the remaining items in index order. n2 is their running sum and n their
            // absolute total, both starting at 0 on the first matching item, so the marker still
            // shows afterwards whether the row had any.
            for (int i = 0; i < this.size(); ++i) {
                if (this.getCategory(i) == category) {
                    if (list.getAt(i) != 1) {
                        double value2 = this.getValue(i);
                        if (Double.isNaN(value2)) {
                            value2 = 0.0;
                        }
                        if (n2 == -1.7976931348623157E308) {
                            n = (n2 = 0.0);
                        }
                        n2 += value2;
                        runningMax = OZ.max(runningMax, n2);
                        runningMin = OZ.min(runningMin, n2);
                        n += Math.abs(value2);
                    }
                }
            }
            if (runningMax != -1.7976931348623157E308) {
                maxStackPercent = OZ.max(maxStackPercent, (n > 0.0) ? (runningMax * 100.0 / n) : 0.0);
            }
            if (runningMin != Double.MAX_VALUE) {
                minStackPercent = OZ.min(minStackPercent, (n > 0.0) ? (runningMin * 100.0 / n) : 0.0);
            }
        }
        // No row had items outside code 1: the coded-1 view alone decides, giving -100 without
        // positive sums, 0 without negative sums, and the lowest share otherwise.
        if (minStackPercent == Double.MAX_VALUE) {
            if (maxPositive == -1.7976931348623157E308) {
                return -100.0;
            }
            if (maxNegative == -1.7976931348623157E308) {
                return 0.0;
            }
            if (minPercent == Double.MAX_VALUE) {
                return 0.0;
            }
            return minPercent;
        }
        else {
            // The stack view is capped at 0 before being compared, and a missing positive or
            // negative side overrides minPercent with -100 or 0.
            if (minStackPercent >= 0.0) {
                minStackPercent = 0.0;
            }
            if (maxPositive == -1.7976931348623157E308 && maxNegative == -1.7976931348623157E308) {
                return minStackPercent;
            }
            if (maxPositive == -1.7976931348623157E308) {
                minPercent = -100.0;
            }
            if (maxNegative == -1.7976931348623157E308) {
                minPercent = 0.0;
            }
            if (minPercent == -1.7976931348623157E308) {
                minPercent = 0.0;
            }
            return OZ.min(minStackPercent, minPercent);
        }
    }
    
    /**
     * Reads only the current row, so the cursor must already be on a row. Sums absolute values in
     * the category, ignoring NaN.
     */
    public double getAbsoluteSum(final int category) {
        double sum = 0.0;
        for (int i = 0; i < this.size(); ++i) {
            if (this.getCategory(i) == category) {
                final double value = this.getValue(i);
                if (!Double.isNaN(value)) {
                    sum += Math.abs(value);
                }
            }
        }
        return sum;
    }
    
    /**
     * Like getAbsoluteSum, but with b true it counts only items coded 1, and with b false only
     * items with any other code.
     */
    public double getAbsoluteSumFiltered(final int category, final IntArrayList list, final boolean b) {
        double sum = 0.0;
        for (int i = 0; i < this.size(); ++i) {
            if (this.getCategory(i) == category && b == (list.getAt(i) == 1)) {
                final double value = this.getValue(i);
                if (!Double.isNaN(value)) {
                    sum += Math.abs(value);
                }
            }
        }
        return sum;
    }
    
    /**
     * Current row only: the sum of the non-negative values in the category.
     */
    public double getPositiveSum(final int category) {
        double sum = 0.0;
        for (int i = 0; i < this.size(); ++i) {
            if (this.getCategory(i) == category) {
                final double value = this.getValue(i);
                if (!Double.isNaN(value) && value >= 0.0) {
                    sum += value;
                }
            }
        }
        return sum;
    }
    
    /**
     * Current row only: the sum of the values of zero or below; zeros do not change the sum.
     */
    public double getNegativeSum(final int category) {
        double sum = 0.0;
        for (int i = 0; i < this.size(); ++i) {
            if (this.getCategory(i) == category) {
                final double value = this.getValue(i);
                if (!Double.isNaN(value) && value <= 0.0) {
                    sum += value;
                }
            }
        }
        return sum;
    }
    
    /**
     * Largest per-row sum of the non-negative values in the category; rows whose sum is 0 are
     * ignored. When no row has a positive sum, it falls back to getMaxByCategory, which runs a
     * scan of its own.
     */
    public double getMaxPositiveStack(final int category) {
        double max = -1.7976931348623157E308;
        this.getRowCount();
        while (this.getColumnCount() > 0) {
            double sum = 0.0;
            for (int i = 0; i < this.size(); ++i) {
                if (this.getCategory(i) == category) {
                    final double value = this.getValue(i);
                    if (!Double.isNaN(value) && value >= 0.0) {
                        sum += Math.abs(value);
                    }
                }
            }
            if (sum > 0.0) {
                max = OZ.max(max, sum);
            }
        }
        if (max == -1.7976931348623157E308) {
            return this.getMaxByCategory(category);
        }
        else {
            return max;
        }
    }
    
    /**
     * Largest per-row absolute sum of negatives, returned negated: values -3, -4 and 5 give -7.
     * Without any negatives it falls back to getMinByCategory.
     */
    public double getMaxNegativeStack(final int category) {
        double max = -1.7976931348623157E308;
        this.getRowCount();
        while (this.getColumnCount() > 0) {
            double sum = 0.0;
            for (int i = 0; i < this.size(); ++i) {
                if (this.getCategory(i) == category) {
                    final double value = this.getValue(i);
                    if (!Double.isNaN(value) && value < 0.0) {
                        sum += Math.abs(value);
                    }
                }
            }
            if (sum > 0.0) {
                max = OZ.max(max, sum);
            }
        }
        if (max == -1.7976931348623157E308) {
            return this.getMinByCategory(category);
        }
        return -1.0 * max;
    }
    
    /**
     * Sums only the values strictly between 0 and 1 and returns the largest such sum negated:
     * values 0.2, 0.5 and 3 give -0.7. Without any such values it falls back to getMinByCategory.
     */
    public double getMaxNeutral(final int category) {
        double max = -1.7976931348623157E308;
        this.getRowCount();
        while (this.getColumnCount() > 0) {
            double sum = 0.0;
            for (int i = 0; i < this.size(); ++i) {
                if (this.getCategory(i) == category) {
                    final double value = this.getValue(i);
                    if (!Double.isNaN(value) && value > 0.0 && value < 1.0) {
                        sum += value;
                    }
                }
            }
            if (sum > 0.0) {
                max = OZ.max(max, sum);
            }
        }
        if (max == -1.7976931348623157E308) {
            return this.getMinByCategory(category);
        }
        return -1.0 * max;
    }
    
    /**
     * Highest running sum: the category's items are added in index order, NaN counts as 0, and
     * each partial sum is a candidate, with the sum restarting at 0 on every row. Values 4, -1 and
     * 3 give partial sums 4, 3 and 6, so the result is 6. NaN when the category has no items in
     * any row.
     */
    public double getRunningSum(final int category) {
        double max = -1.7976931348623157E308;
        this.getRowCount();
        while (this.getColumnCount() > 0) {
            double n = -1.7976931348623157E308;
            for (int i = 0; i < this.size(); ++i) {
                if (this.getCategory(i) == category) {
                    double value = this.getValue(i);
                    if (Double.isNaN(value)) {
                        value = 0.0;
                    }
                    if (n == -1.7976931348623157E308) {
                        n = 0.0;
                    }
                    n += value;
                    max = OZ.max(max, n);
                }
            }
        }
        if (max == -1.7976931348623157E308) {
            return Double.NaN;
        }
        return max;
    }
    
    /**
     * Running sums over items not coded 1 compete with the separate sum of the non-negative
     * coded-1 values. Codes [4,4,1,1] with values [2,3,4,-1] give running sums 2 and 5 and a
     * coded-1 sum of 4, so the result is 5. Without any candidate it falls back to
     * getMaxByCategory.
     */
    public double getCumulativeSum(final int category, final IntArrayList list) {
        double max = -1.7976931348623157E308;
        this.getRowCount();
        while (this.getColumnCount() > 0) {
            double n = -1.7976931348623157E308;
            for (int i = 0; i < this.size(); ++i) {
                if (this.getCategory(i) == category) {
                    if (list.getAt(i) != 1) {
                        double value = this.getValue(i);
                        if (Double.isNaN(value)) {
                            value = 0.0;
                        }
                        if (n == -1.7976931348623157E308) {
                            n = 0.0;
                        }
                        n += value;
                        max = OZ.max(max, n);
                    }
                }
            }
            double sum = 0.0;
            for (int i = 0; i < this.size(); ++i) {
                if (this.getCategory(i) == category) {
                    if (list.getAt(i) == 1) {
                        final double value2 = this.getValue(i);
                        if (!Double.isNaN(value2) && value2 >= 0.0) {
                            sum += Math.abs(value2);
                        }
                    }
                }
            }
            if (sum > 0.0) {
                max = OZ.max(max, sum);
            }
        }
        if (max == -1.7976931348623157E308) {
            return this.getMaxByCategory(category);
        }
        return max;
    }
    
    /**
     * Lowest running sum per row, with NaN counted as 0: values 4, -6 and 1 give 4, -2 and -1, so
     * the result is -2. NaN when the category has no items.
     */
    public double getRunningMin(final int category) {
        double min = Double.MAX_VALUE;
        this.getRowCount();
        while (this.getColumnCount() > 0) {
            double n = Double.MAX_VALUE;
            for (int i = 0; i < this.size(); ++i) {
                if (this.getCategory(i) == category) {
                    double value = this.getValue(i);
                    if (Double.isNaN(value)) {
                        value = 0.0;
                    }
                    if (n == Double.MAX_VALUE) {
                        n = 0.0;
                    }
                    n += value;
                    min = OZ.min(min, n);
                }
            }
        }
        if (min == Double.MAX_VALUE) {
            return Double.NaN;
        }
        return min;
    }
    
    /**
     * Running sums over items not coded 1 compete with the negated absolute sum of the negative
     * coded-1 values. Codes [4,4,1,1] with values [2,-6,-3,1] give -4 and -3, so the result is -4.
     * Without any candidate it falls back to getMinByCategory.
     */
    public double getCumulativeMin(final int category, final IntArrayList list) {
        double min = Double.MAX_VALUE;
        this.getRowCount();
        while (this.getColumnCount() > 0) {
            double n = Double.MAX_VALUE;
            for (int i = 0; i < this.size(); ++i) {
                if (this.getCategory(i) == category) {
                    if (list.getAt(i) != 1) {
                        double value = this.getValue(i);
                        if (Double.isNaN(value)) {
                            value = 0.0;
                        }
                        if (n == Double.MAX_VALUE) {
                            n = 0.0;
                        }
                        n += value;
                        min = OZ.min(min, n);
                    }
                }
            }
            double sum = 0.0;
            for (int i = 0; i < this.size(); ++i) {
                if (this.getCategory(i) == category) {
                    if (list.getAt(i) == 1) {
                        final double value2 = this.getValue(i);
                        if (!Double.isNaN(value2) && value2 < 0.0) {
                            sum += Math.abs(value2);
                        }
                    }
                }
            }
            if (sum > 0.0) {
                min = OZ.min(min, -1.0 * sum);
            }
        }
        if (min == Double.MAX_VALUE) {
            return this.getMinByCategory(category);
        }
        return min;
    }
    
    /**
     * Running sums add only positive values of items not coded 1, so each row's lowest candidate
     * is its first positive value. Coded-1 values strictly between 0 and 1 are summed and offered
     * negated. Without any candidate it falls back to getMinByCategory.
     */
    public double getCumulativeMinPositive(final int category, final IntArrayList list) {
        double min = Double.MAX_VALUE;
        this.getRowCount();
        while (this.getColumnCount() > 0) {
            double n = Double.MAX_VALUE;
            for (int i = 0; i < this.size(); ++i) {
                if (this.getCategory(i) == category) {
                    if (list.getAt(i) != 1) {
                        final double value = this.getValue(i);
                        if (!Double.isNaN(value) && value > 0.0) {
                            if (n == Double.MAX_VALUE) {
                                n = 0.0;
                            }
                            n += value;
                            min = OZ.min(min, n);
                        }
                    }
                }
            }
            double sum = 0.0;
            for (int i = 0; i < this.size(); ++i) {
                if (this.getCategory(i) == category) {
                    if (list.getAt(i) == 1) {
                        final double value2 = this.getValue(i);
                        if (!Double.isNaN(value2) && value2 > 0.0 && value2 < 1.0) {
                            sum += value2;
                        }
                    }
                }
            }
            if (sum > 0.0) {
                min = OZ.min(min, -1.0 * sum);
            }
        }
        if (min == Double.MAX_VALUE) {
            return this.getMinByCategory(category);
        }
        return min;
    }
    
    /**
     * Running sums over positive values only, so each row contributes its first positive value:
     * values 3, -1 and 2 give 3. NaN when no positive value exists.
     */
    public double getRunningMinPositive(final int category) {
        double min = Double.MAX_VALUE;
        this.getRowCount();
        while (this.getColumnCount() > 0) {
            double n = Double.MAX_VALUE;
            for (int i = 0; i < this.size(); ++i) {
                if (this.getCategory(i) == category) {
                    final double value = this.getValue(i);
                    if (!Double.isNaN(value) && value > 0.0) {
                        if (n == Double.MAX_VALUE) {
                            n = 0.0;
                        }
                        n += value;
                        min = OZ.min(min, n);
                    }
                }
            }
        }
        if (min == Double.MAX_VALUE) {
            return Double.NaN;
        }
        return min;
    }
    
    /**
     * Largest positive share of a row's absolute total: positives 6 and negatives 2 give 6*100/8 =
     * 75. A row with no negative value, including one with no items in the category, ends the
     * method at 100 at once, leaving the cursor there. With no rows it returns 0.
     */
    public double getPercentPositive(final int category) {
        double maxPositive = -1.7976931348623157E308;
        double maxNegative = -1.7976931348623157E308;
        double maxPercent = -1.7976931348623157E308;
        this.getRowCount();
        while (this.getColumnCount() > 0) {
            double positiveSum = 0.0;
            double negativeSum = 0.0;
            for (int i = 0; i < this.size(); ++i) {
                if (this.getCategory(i) == category) {
                    final double value = this.getValue(i);
                    if (!Double.isNaN(value)) {
                        if (value < 0.0) {
                            negativeSum += Math.abs(value);
                        }
                        else {
                            positiveSum += value;
                        }
                    }
                }
            }
            if (positiveSum > 0.0) {
                maxPositive = OZ.max(maxPositive, positiveSum);
            }
            if (negativeSum > 0.0) {
                maxNegative = OZ.max(maxNegative, negativeSum);
                maxPercent = OZ.max(maxPercent, positiveSum * 100.0 / (negativeSum + positiveSum));
            }
            else {
                return 100.0;
            }
        }
        if (maxPositive == -1.7976931348623157E308) {
            return 0.0;
        }
        if (maxNegative == -1.7976931348623157E308) {
            return 100.0;
        }
        if (maxPercent == -1.7976931348623157E308) {
            return 100.0;
        }
        return maxPercent;
    }
    
    /**
     * Mirror of getPercentPositive: it returns the lowest negative share, so the same row gives
     * -2*100/8 = -25. A row with no positive value ends the method at -100 at once. With no rows
     * it returns -100.
     */
    public double getPercentNegative(final int category) {
        double maxPositive = -1.7976931348623157E308;
        double maxNegative = -1.7976931348623157E308;
        double minPercent = Double.MAX_VALUE;
        this.getRowCount();
        while (this.getColumnCount() > 0) {
            double positiveSum = 0.0;
            double negativeSum = 0.0;
            for (int i = 0; i < this.size(); ++i) {
                if (this.getCategory(i) == category) {
                    final double value = this.getValue(i);
                    if (!Double.isNaN(value)) {
                        if (value < 0.0) {
                            negativeSum += Math.abs(value);
                        }
                        else {
                            positiveSum += value;
                        }
                    }
                }
            }
            if (negativeSum > 0.0) {
                maxNegative = OZ.max(maxNegative, negativeSum);
            }
            if (positiveSum > 0.0) {
                maxPositive = OZ.max(maxPositive, positiveSum);
                minPercent = OZ.min(minPercent, negativeSum * -100.0 / (positiveSum + negativeSum));
            }
            else {
                return -100.0;
            }
        }
        if (maxPositive == -1.7976931348623157E308) {
            return -100.0;
        }
        if (maxNegative == -1.7976931348623157E308) {
            return 0.0;
        }
        if (minPercent == Double.MAX_VALUE) {
            return 0.0;
        }
        return minPercent;
    }
    
    /**
     * Running sums per row as percentages of the row's absolute total; a row with no items in the
     * category ends the method with NaN. Values 3, -5 and 4 give sums 3, -2 and 2 over 12, so 25
     * and about -16.7. The result is 0 when no percentage is positive, 100 when none is negative,
     * and otherwise the highest, 25 here.
     */
    public double getPercentMax(final int category) {
        double maxPercent = -1.7976931348623157E308;
        double minPercent = Double.MAX_VALUE;
        this.getRowCount();
        while (this.getColumnCount() > 0) {
            double n = -1.7976931348623157E308;
            double n2 = -1.7976931348623157E308;
            double runningMax = -1.7976931348623157E308;
            double runningMin = Double.MAX_VALUE;
            for (int i = 0; i < this.size(); ++i) {
                if (this.getCategory(i) == category) {
                    double value = this.getValue(i);
                    if (Double.isNaN(value)) {
                        value = 0.0;
                    }
                    if (n2 == -1.7976931348623157E308) {
                        n = (n2 = 0.0);
                    }
                    n2 += value;
                    runningMax = OZ.max(runningMax, n2);
                    runningMin = OZ.min(runningMin, n2);
                    n += Math.abs(value);
                }
            }
            if (runningMax == -1.7976931348623157E308) {
                return Double.NaN;
            }
            if (runningMin == Double.MAX_VALUE) {
                return Double.NaN;
            }
            // A row whose values are all zero has an absolute total of 0 and scores 0 instead of
            // dividing by zero.
            maxPercent = OZ.max(maxPercent, (n > 0.0) ? (runningMax * 100.0 / n) : 0.0);
            minPercent = OZ.min(minPercent, (n > 0.0) ? (runningMin * 100.0 / n) : 0.0);
        }
        if (maxPercent == -1.7976931348623157E308) {
            return Double.NaN;
        }
        if (minPercent == Double.MAX_VALUE) {
            return Double.NaN;
        }
        if (maxPercent <= 0.0) {
            return 0.0;
        }
        if (minPercent >= 0.0) {
            return 100.0;
        }
        return maxPercent;
    }
    
    /**
     * Highest-percentage counterpart of getPercentStacked, built the same way. With codes
     * [1,1,4,4] and values [6,-2,3,-5], the coded-1 share is 6*100/8 = 75 and the running-sum
     * percentage is 3*100/8 = 37.5, so the result is 75. A row whose coded-1 items hold values but
     * no negative sum ends the method at 100 at once.
     */
    public double getPercentStackedMax(final int category, final IntArrayList list) {
        double maxPositive = -1.7976931348623157E308;
        double maxNegative = -1.7976931348623157E308;
        double maxPercent = -1.7976931348623157E308;
        double maxStackPercent = -1.7976931348623157E308;
        double minStackPercent = Double.MAX_VALUE;
        this.getRowCount();
        while (this.getColumnCount() > 0) {
            double positiveSum = 0.0;
            double negativeSum = 0.0;
            boolean b = false;
            for (int i = 0; i < this.size(); ++i) {
                if (this.getCategory(i) == category) {
                    if (list.getAt(i) == 1) {
                        final double value = this.getValue(i);
                        if (!Double.isNaN(value)) {
                            b = true;
                            if (value < 0.0) {
                                negativeSum += Math.abs(value);
                            }
                            else {
                                positiveSum += value;
                            }
                        }
                    }
                }
            }
            if (positiveSum > 0.0) {
                maxPositive = OZ.max(maxPositive, positiveSum);
            }
            if (negativeSum > 0.0) {
                maxNegative = OZ.max(maxNegative, negativeSum);
                maxPercent = OZ.max(maxPercent, positiveSum * 100.0 / (negativeSum + positiveSum));
            }
            else if (b) {
                return 100.0;
            }
            double n = -1.7976931348623157E308;
            double n2 = -1.7976931348623157E308;
            double runningMax = -1.7976931348623157E308;
            double runningMin = Double.MAX_VALUE;
            for (int i = 0; i < this.size(); ++i) {
                if (this.getCategory(i) == category) {
                    if (list.getAt(i) != 1) {
                        double value2 = this.getValue(i);
                        if (Double.isNaN(value2)) {
                            value2 = 0.0;
                        }
                        if (n2 == -1.7976931348623157E308) {
                            n = (n2 = 0.0);
                        }
                        n2 += value2;
                        runningMax = OZ.max(runningMax, n2);
                        runningMin = OZ.min(runningMin, n2);
                        n += Math.abs(value2);
                    }
                }
            }
            if (runningMax != -1.7976931348623157E308) {
                maxStackPercent = OZ.max(maxStackPercent, (n > 0.0) ? (runningMax * 100.0 / n) : 0.0);
            }
            if (runningMin == Double.MAX_VALUE) {
                minStackPercent = OZ.min(minStackPercent, (n > 0.0) ? (runningMin * 100.0 / n) : 0.0);
            }
        }
        // No row had items outside code 1: the coded-1 view alone decides, giving 0 without
        // positives, 100 without negatives, and the highest share otherwise.
        if (maxStackPercent == -1.7976931348623157E308) {
            if (maxPositive == -1.7976931348623157E308) {
                return 0.0;
            }
            if (maxNegative == -1.7976931348623157E308) {
                return 100.0;
            }
            if (maxPercent == -1.7976931348623157E308) {
                return 100.0;
            }
            return maxPercent;
        }
        else {
            // The stack view is raised to at least 0 before being compared, and a missing positive
            // or negative side overrides maxPercent with 0 or 100.
            if (maxStackPercent <= 0.0) {
                maxStackPercent = 0.0;
            }
            if (maxPositive == -1.7976931348623157E308 && maxNegative == -1.7976931348623157E308) {
                return maxStackPercent;
            }
            if (maxPositive == -1.7976931348623157E308) {
                maxPercent = 0.0;
            }
            if (maxNegative == -1.7976931348623157E308) {
                maxPercent = 100.0;
            }
            if (maxPercent == -1.7976931348623157E308) {
                maxPercent = 100.0;
            }
            return OZ.max(maxStackPercent, maxPercent);
        }
    }
    
    /**
     * Same scan as getPercentMax but returns the lower bound: 0 when no running percentage is
     * negative, -100 when none is positive, and otherwise the lowest. Values 3, -5 and 4 give
     * about -16.7.
     */
    public double getPercentStackedMin(final int category) {
        double maxPercent = -1.7976931348623157E308;
        double minPercent = Double.MAX_VALUE;
        this.getRowCount();
        while (this.getColumnCount() > 0) {
            double n = -1.7976931348623157E308;
            double n2 = -1.7976931348623157E308;
            double runningMax = -1.7976931348623157E308;
            double runningMin = Double.MAX_VALUE;
            for (int i = 0; i < this.size(); ++i) {
                if (this.getCategory(i) == category) {
                    double value = this.getValue(i);
                    if (Double.isNaN(value)) {
                        value = 0.0;
                    }
                    if (n2 == -1.7976931348623157E308) {
                        n = (n2 = 0.0);
                    }
                    n2 += value;
                    runningMax = OZ.max(runningMax, n2);
                    runningMin = OZ.min(runningMin, n2);
                    n += Math.abs(value);
                }
            }
            if (runningMax == -1.7976931348623157E308) {
                return Double.NaN;
            }
            if (runningMin == Double.MAX_VALUE) {
                return Double.NaN;
            }
            maxPercent = OZ.max(maxPercent, (n > 0.0) ? (runningMax * 100.0 / n) : 0.0);
            minPercent = OZ.min(minPercent, (n > 0.0) ? (runningMin * 100.0 / n) : 0.0);
        }
        if (maxPercent == -1.7976931348623157E308) {
            return Double.NaN;
        }
        if (minPercent == Double.MAX_VALUE) {
            return Double.NaN;
        }
        if (minPercent >= 0.0) {
            return 0.0;
        }
        if (maxPercent <= 0.0) {
            return -100.0;
        }
        return minPercent;
    }
    
    /**
     * Fixed values for a plain series; these methods are public, so subclasses can override them.
     */
    @Override
    public int getKind() {
        return 1;
    }
    
    public int getDefaultGroup() {
        return 1;
    }
    
    /**
     * Does nothing in this class; the row is chosen only through the cursor methods.
     */
    public void setRowIndex(final int n) {
    }

    /** The level setRowIndex selected: a plain series has the one level 0. */
    public int currentLevel() {
        return 0;
    }
    
    /**
     * Returns its argument unchanged.
     */
    public int identity(final int n) {
        return n;
    }
    
    public int getDefaultLevel() {
        return 1;
    }
    
    /**
     * Does nothing here; getDefaultLevel still reports 1.
     */
    public void setLevel(final int n) {
    }
    
    public int getDefaultFlag(final int n) {
        return 1;
    }
    
    public boolean isAvailable() {
        return true;
    }
    
    public boolean isValid() {
        return true;
    }
    
    /**
     * Checks every item of every row, whatever its category, and returns at the first negative
     * value, leaving the cursor on that row. A completed scan leaves it on the last row.
     */
    public boolean hasNegativeValue() {
        this.getRowCount();
        while (this.getColumnCount() > 0) {
            for (int i = 0; i < this.size(); ++i) {
                final double value = this.getValue(i);
                if (!Double.isNaN(value) && value < 0.0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Whether the series are drawn as one combined chart (the chart's COMBINED option, handed in by
     * whoever builds the chart from data and options): bar painters then keep the stacked layout
     * even where a bar series follows another kind. isOrdered is the same flag.
     */
    private boolean combined;
    /**
     * The flag starts false, and isCombined and isOrdered both read back whatever was last set
     * here.
     */
    public void setCombined(boolean combined) { this.combined = combined; }
    public boolean isCombined() { return combined; }
    public boolean isOrdered() { return combined; }
}
