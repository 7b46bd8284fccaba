/*
 * Stores a grid of Double cells as a list of row lists, using NaN for an empty cell, and computes
 * the sum, max, min and average over a rectangle of cells. Text going in and out maps the marker
 * string to NaN and back, so empty cells survive a round trip. Each aggregate resets limit.value
 * to Integer.MAX_VALUE and combines it with every non-NaN sourceMatrix number at the visited
 * cells. Rows must exist before columns are read, so insertRows and insertColumns keep rowCount
 * and columnCount in step with the stored lists.
 */
package app.client.util;

import collections.IntHolder;
import collections.OZ;
import collections.ObjectArray;

class NumericGrid extends AbstractMatrix {
  private ObjectArray rows;

  /**
   * The grid starts with no rows or columns and grows only through the insert methods.
   */
  public NumericGrid(int size)
  {
    this.rowCount = 0;
    this.columnCount = 0;
    this.rows = new ObjectArray(ObjectArray.class);
  }

  /**
   * Each new row is filled with NaN for every current column, so later column inserts and reads
   * find rows of full width.
   */
  @Override
  public void insertRows(int index, int count) {
    ObjectArray row = new ObjectArray(Double.class);
    if (this.columnCount > 0)
      row.insertRepeatedAt(0, Double.valueOf(Double.NaN),
        this.columnCount);
    // The same row object is inserted count times. The loop below then places a fresh row in
    // every inserted slot after index, so no two inserted rows share one object.
    this.rows.insertRepeatedAt(index, row,
      count);
    for (int i = 1; i < count; ++i) {
      row = new ObjectArray(Double.class);
      if (this.columnCount > 0)
        row.insertRepeatedAt(0, Double.valueOf(Double.NaN),
          this.columnCount);
      this.rows.put(index + i, row);
    }

    // rowCount rises only after the lists exist, because insertColumns walks exactly rowCount
    // rows.
    this.rowCount += count;
  }

  @Override
  public void insertColumns(int index, int count) {
    // Every existing row gets count NaN cells at index, so all rows keep the same width.
    for (int i = 0; i < this.rowCount; ++i)
      ((ObjectArray) this.rows.getAt(i))
        .insertRepeatedAt(index, Double.valueOf(Double.NaN),
        count);
    this.columnCount += count;
  }

  /**
   * Adds every non-NaN cell. The result is empty when the span is empty or every cell is NaN,
   * which tells an all-empty rectangle apart from a real sum of 0; for example, cells 2, NaN and 3
   * give "5.0".
   */
  @Override
  public String sumRange(int firstRow, int rowSpan, int firstColumn, int columnSpan, AbstractMatrix sourceMatrix, IntHolder limit) {
    if ((rowSpan < 1) || (columnSpan < 1))
      return "";
    limit.value = 2147483647;
    double sum = 0.0D;
    int cellCount = 0;
    int nullCount = 0;
    double current = 0.0D;
    for (int i = firstRow; i < firstRow + rowSpan; ++i) {
      for (int j = firstColumn; j < firstColumn + columnSpan; ++j) {
        ++cellCount;
        double value = ((Double) ((ObjectArray) this.rows.get(i))
          .get(j)).doubleValue();
        if (!Double.isNaN(value)) {
          sum += value;
        } else {
          ++nullCount;
        }

        if (sourceMatrix != null) {
          double number = sourceMatrix.getNumber(i, j);
          if (!Double.isNaN(number))
            limit.value = OZ.maxInt(limit.value, (int) number);
        }
      }
    }
    return
       (cellCount == nullCount) ? "" :
         String.valueOf(sum);
  }

  @Override
  public String maxRange(int firstRow, int rowSpan, int firstColumn, int columnSpan, AbstractMatrix sourceMatrix, IntHolder limit) {
    if ((rowSpan < 1) || (columnSpan < 1))
      return "";
    limit.value = 2147483647;
    // max starts at the lowest finite double, and the result is empty when max still equals that
    // start after the scan; NaN cells are skipped.
    double max = -1.7976931348623157E308;
    double current = 0.0D;
    for (int i = firstRow; i < firstRow + rowSpan; ++i) {
      for (int j = firstColumn;
        j < firstColumn + columnSpan; ++j) {
        double value = ((Double) ((ObjectArray) this.rows.get(i))
          .get(j)).doubleValue();
        if (!Double.isNaN(value)) {
          max = OZ.max(max, value);
        }
        if (sourceMatrix != null) {
          double number = sourceMatrix.getNumber(i, j);
          if (!Double.isNaN(number)) limit.value = OZ.
            maxInt(limit.value, (int) number);
        }
      }
    }

    return
      ((max == -1.7976931348623157E308) ? "" :
        String.valueOf(max));
  }

  @Override
  public String minRange(int firstRow, int rowSpan, int firstColumn, int columnSpan, AbstractMatrix sourceMatrix, IntHolder limit) {
    if ((rowSpan < 1) || (columnSpan < 1))
      return "";
    limit.value = 2147483647;
    // min starts at the highest finite double, and the result is empty when min still equals that
    // start after the scan.
    double min = 1.7976931348623157E+308D;
    double current = 0.0D;
    for (int i = firstRow; i < firstRow + rowSpan; ++i) {
      for (int j = firstColumn;
        j < firstColumn + columnSpan; ++j) {
        double value = ((Double) ((ObjectArray) this.rows.get(i))
          .get(j)).doubleValue();
        if (!Double.isNaN(value)) {
          min = OZ.min(min, value);
        }
        if (sourceMatrix != null) {
          double number = sourceMatrix.getNumber(i, j);
          if (!Double.isNaN(number))
            limit.value = OZ.
              maxInt(limit.value, (int) number);
        }
      }
    }
    return
      ((min == 1.7976931348623157E+308D) ? "" :
              String.valueOf(min));
  }

  /**
   * Divides the sum of non-NaN cells by their count, so empty cells do not pull the mean down: 2,
   * NaN and 4 give 3.0. With no values the result is empty.
   */
  @Override
  public String averageRange(int firstRow, int rowSpan, int firstColumn, int columnSpan, AbstractMatrix sourceMatrix, IntHolder limit) {
    if ((rowSpan < 1) || (columnSpan < 1))
      return "";
    limit.value = 2147483647;
    double sum = 0.0D;
    int count = 0;
    double current = 0.0D;
    for (int j = firstRow; j < firstRow + rowSpan; ++j) {
      for (int k = firstColumn;
        k < firstColumn + columnSpan; ++k) {
        double value = ((Double) ((ObjectArray) this.rows.get(j))
          .get(k)).doubleValue();
        if (!Double.isNaN(value)) {
          count++;
          sum += value;
        }
        if (sourceMatrix != null) {
          double number = sourceMatrix.getNumber(j, k);
          if (!Double.isNaN(number)) limit.value = OZ.
            maxInt(limit.value, (int) number);
        }
      }
    }
    return ((count == 0) ? "" :
            String.valueOf(
      sum / count));
  }

  /**
   * The marker string stores NaN; any other text is parsed into a number.
   */
  @Override
  public void setText(int row, int column, String text) {
    ObjectArray cells = (ObjectArray) this.rows.get(row);
    if ("^%OZ_VIRTUAL_NULL$#".equals(text))
      cells.set(column, Double.valueOf(Double.NaN));
    else
      cells.set(column, Double.valueOf(
        OZ.parseNumber(text)));
  }

  /**
   * NaN cells come back as the marker string, the inverse of setText.
   */
  @Override
  public String getText(int row, int column) {
    double d = ((Double) ((ObjectArray) this.rows.get(row))
      .get(column)).doubleValue();
    if (Double.isNaN(d)) {
      return "^%OZ_VIRTUAL_NULL$#";
    }
    return OZ.formatDouble(Double.valueOf(d));
  }

  /**
   * Returns NaN for an empty cell; isNull is true for those same cells.
   */
  @Override
  public double getNumber(int row, int column)
  {
    return ((Double) ((ObjectArray) this.rows.get(row))
      .get(column)).doubleValue();
  }

  @Override
  public boolean isNull(int row, int column)
  {
    return ((Double) ((ObjectArray) this.rows.get(row))
      .get(column)).isNaN();
  }
}
