/*
 * Computes the sum, max, min and average over a rectangle of text cells held by TextMatrix, where
 * a cell may hold several numbers separated by line breaks and the marker string marks an empty
 * cell. Each part of a cell is parsed as a number, a part of zero length counts as 0, and any part
 * that fails to parse makes the whole result an empty string. limit.value is reset to
 * Integer.MAX_VALUE and combined with the non-NaN sourceMatrix numbers of each cell visited before
 * the scan ends.
 */
package app.client.util;

import collections.IntHolder;
import collections.OZ;
import collections.ObjectArray;
import oz.util.StringUtil;

class TextAggregator extends TextMatrix {
  public TextAggregator(int size) {
    super(size);
  }

  /**
   * Adds every part of every non-marker cell: a cell "1\n2" and a cell "3" give "6.0". The result
   * is empty when every cell is the marker.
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
        if (!((String) ((ObjectArray) this.cells.get(i)).get(j)).equals("^%OZ_VIRTUAL_NULL$#")) {
          // a cell may hold several values separated by line breaks
          String[] parts = StringUtil.split("\n", (String) ((ObjectArray) this.cells.get(
            i)).get(j));
          for (int k = 0; k < parts.length; ++k) {
            String str = parts[k];
            double value;
            if (str.length() == 0) {
              value = 0.0D;
            } else {
              try {
                value = OZ.parseDouble(str);
              } catch (Exception e) {
                // One part that fails to parse abandons the whole range; limit keeps whatever it
                // held at that point.
                return "";
              }
            }
            sum += value;
          }
        } else {
          ++nullCount;
        }

        if (sourceMatrix != null)
        {
          double number = sourceMatrix.getNumber(i, j);
          if (!Double.isNaN(number))
            limit.value = OZ.maxInt(limit.value, (int) number);
        }
      }
    }
    // cellCount equals nullCount only when every cell was the marker, so a range of real zeros
    // still returns "0.0".
    return ((cellCount == nullCount) ? "" :
      String.valueOf(sum));
  }

  /**
   * Marker cells are skipped; every part of the other cells counts, and the result is empty when
   * max still equals its start value.
   */
  @Override
  public String maxRange(int firstRow, int rowSpan, int firstColumn, int columnSpan, AbstractMatrix sourceMatrix, IntHolder limit)
  {
    if ((rowSpan < 1) || (columnSpan < 1))
      return "";
    limit.value = 2147483647;
    double max = -1.7976931348623157E308;
    double current = 0.0D;
    for (int i = firstRow; i < firstRow + rowSpan; ++i) {
      for (int j = firstColumn;
        j < firstColumn + columnSpan; ++j) {
        if (!((String) ((ObjectArray) this.cells.get(i)).get(j)).equals("^%OZ_VIRTUAL_NULL$#")) {
          String[] parts = StringUtil.split("\n",
            (String) ((ObjectArray) this.cells.get(
            i)).get(j));
          for (int k = 0; k < parts.length; ++k) {
            String str = parts[k];
            double value;
            if (str.length() == 0) {
              value = 0.0D;
            } else {
              try {
                value = OZ.parseDouble(str);
              } catch (Exception e) {
                // As in sumRange, a failed parse returns empty at once.
                return "";
              }
            }
            max = OZ.max(max, value);
          }

        }

        if (sourceMatrix != null) {
          double number = sourceMatrix.getNumber(i, j);
          if (!Double.isNaN(number)) limit.value = OZ.
            maxInt(limit.value, (int) number);
        }
      }
    }
    return ((max == -1.7976931348623157E308) ? "" :
      String.valueOf(max));
  }

  /**
   * Mirror of maxRange: min starts at the highest finite double, and an unchanged min yields an
   * empty string.
   */
  @Override
  public String minRange(int firstRow, int rowSpan, int firstColumn, int columnSpan, AbstractMatrix sourceMatrix, IntHolder limit)
  {
    if ((rowSpan < 1) || (columnSpan < 1))
      return "";
    limit.value = 2147483647;
    double min = 1.7976931348623157E+308D;
    double current = 0.0D;
    for (int i = firstRow; i < firstRow + rowSpan; ++i) {
      for (int j = firstColumn;
        j < firstColumn + columnSpan; ++j) {
        if (!((String) ((ObjectArray) this.cells.get(i)).get(j)).equals("^%OZ_VIRTUAL_NULL$#")) {
          String[] parts = StringUtil.split("\n", (String) ((ObjectArray) this.cells.get(i)).get(j));
          for (int k = 0; k < parts.length; ++k) {
            String str = parts[k];
            double value;
            if (str.length() == 0) {
              value = 0.0D;
            } else {
              try {
                value = OZ.parseDouble(str);
              } catch (Exception e) {
                return "";
              }
            }
            min = OZ.min(min, value);
          }

        }

        if (sourceMatrix != null) {
          double number = sourceMatrix.getNumber(i, j);
          if (!Double.isNaN(number))
            limit.value = OZ.
              maxInt(limit.value, (int) number);
        }
      }
    }
    return ((min == 1.7976931348623157E+308D) ? "" :
      String.valueOf(min));
  }

  /**
   * count grows per part, not per cell, so the cells "2\n4" and "6" average to 4.0; with no parts
   * the result is empty.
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
        if (!((String) ((ObjectArray) this.cells.get(j)).get(k)).equals("^%OZ_VIRTUAL_NULL$#")) {
          String[] parts = StringUtil.split("\n",
            (String) ((ObjectArray) this.cells.get(
            j)).get(k));
          for (int l = 0; l < parts.length; ++l) {
            count++;
            String str = parts[l];
            double value;
            if (str.length() == 0) {
              value = 0.0D;
            } else {
              try {
                // Zero-length parts skip parsing but still add to count, so they pull the mean
                // toward 0.
                value = OZ.parseDouble(str);
              } catch (Exception e) {
                return "";
              }
            }
            sum += value;
          }

        }

        if (sourceMatrix != null) {
          double number = sourceMatrix.getNumber(j, k);
          if (!Double.isNaN(number)) limit.value = OZ.
            maxInt(limit.value, (int) number);
        }
      }
    }
    return ((count == 0) ? "" :
      String.valueOf(sum / count));
  }
}
