/*
 * Defines the cursor-style contract for a data set: fields are addressed by index or name, rows by
 * level and position, and values are read through typed getters. It also covers row editing,
 * sorting and filtering, and cached aggregates over ranges of rows. Helpers such as StateRestorer
 * and StateRestorerAlt work only through this interface. They snapshot the row count, row number
 * and busy flag, move the cursor, and later write those values back in a fixed order.
 */
package oz.client.data;

import collections.ChainedHashMap;
import collections.DoubleArray;
import collections.IntArrayList;
import collections.ObjectArray;
import oz.datamodule.field.ValueBase;

public abstract interface DataSource
{
  /**
   * In FormParamDataSource and SystemDataSource this puts the cursor before the single row, so
   * getRowNumber then gives 0.
   */
  public abstract void resetRow(int level);
  
  public abstract int getRowCountAt(int level);
  
  public abstract boolean isRowValid(int level);
  
  /**
   * StateRestorerAlt calls this with a level and a row number saved earlier from getRowNumber to
   * put the cursor back.
   */
  public abstract int moveRowPosition(int level, int pos);
  
  /**
   * FormParamDataSource and SystemDataSource return the row number held before the move.
   * StateRestorer moves relatively to savedRowCount + 1 and later back to the saved row number.
   */
  public abstract int moveTo(int idx, int pos, boolean relative);
  
  public abstract boolean isWithin(int rowIdx, int pos);
  
  /**
   * In the single-row sources this does not advance; it only reports whether the cursor is on the
   * row.
   */
  public abstract boolean moveNext(int idx);
  
  public abstract int getRowPosition(int idx);
  
  public abstract int getCount();
  
  public abstract int getFieldType(int idx);
  
  /**
   * The shown implementations search labels in order and return -1 for an unknown name.
   */
  public abstract int getFieldIndex(String name);
  
  public abstract String getDescription();
  
  public abstract String getDataSetName();
  
  public abstract double getForcedDouble(int rowIdx, int fieldIdx);
  
  public abstract String getString(int rowIdx, int fieldIdx);
  
  public abstract long getDateValue(int rowIdx, int fieldIdx);
  
  public abstract boolean isBof();
  
  public abstract String getSourceName();
  
  public abstract String getLabel();
  
  public abstract boolean isBusy();
  
  /**
   * Both restorers read isBusy before moving and pass the saved value back here afterwards.
   */
  public abstract void setBusyState(boolean busyFlag);
  
  public abstract boolean isFieldNull(int rowIdx, String name);
  
  public abstract boolean insertRow(boolean singleRow, ObjectArray data);
  
  public abstract boolean insertRowAt(boolean singleRow, int rowIdx, ObjectArray data);
  
  public abstract int insertRows(boolean singleRow, int rowIdx);
  
  public abstract boolean updateValue(boolean singleRow, int rowIdx, int colIdx, ValueBase val);
  
  public abstract boolean flush();
  
  public abstract int getRowCount();
  
  /**
   * Called last by both restorers, after the cursor has been moved back.
   */
  public abstract void setRowCount(int value);
  
  /**
   * In the single-row sources this is the row index plus one, so 0 means before the first row.
   */
  public abstract int getRowNumber(int cursor);

  // Row, value and aggregate access that AbstractDataSource implements for every data set.
  public abstract void prepareRows(int i);
  public abstract String getFieldName(int i);
  public abstract double getDouble(int iPage, int i);
  public abstract int getIntValue(int i, int c);
  public abstract int getRowSize(int i);
  public abstract boolean isEmptyAt(int i, int j);
  public abstract int countRows2(int i);
  public abstract int getFieldIndex(int i);
  public abstract int getFieldLength(int i);
  public abstract int lookupIndex(String s);
  public abstract void rewind();
  public abstract int getColumnCount();
  public abstract boolean isActive();
  public abstract void setActive(boolean flag);
  public abstract int indexOfField(String tag);
  public abstract long getLong(int iPage, int i);
  public abstract boolean equalsAt(int i, String tag);
  public abstract boolean applySort(boolean fromExpression, ObjectArray queries);
  public abstract boolean applyGroupSort(boolean more, int level, ObjectArray queries);
  public abstract int groupCount(boolean more, int level);
  public abstract boolean loadValue(boolean more, int level, int index, ValueBase value);
  public abstract boolean hasNext();
  public abstract boolean isRowAvailable(int i);
  public abstract int mapRowIndex(int i);
  public abstract boolean isEnabled();
  public abstract void setEnabled(boolean flag);
  public abstract int getValueCount();
  public abstract void resetForScan();
  public abstract double sumCached(int startAt, int index, int forgetIndex, int suppressIndex, boolean isDistinct);
  public abstract DoubleArray getMinMaxCached(int startAt, int index, int forgetIndex, int suppressIndex, boolean isDistinct);
  public abstract DoubleArray getRangeCached(int startAt, int index, int forgetIndex, int suppressIndex, boolean distinct);
  public abstract int countEquals(int startAt, int valueIndex, int forgetIndex, int suppressIndex, String refString, boolean isDistinct);
  public abstract int countCached(int startAt, int forgetIndex, int suppressIndex, boolean isDistinct);
  public abstract void setFilter(String filter2);
  public abstract String getFilter();
  public abstract void setSort(String sort2);
  public abstract String getSort();
  public abstract void setValues(ObjectArray pairs);
  /**
   * In the single-row sources the first call after a reset advances and returns true, and the next
   * returns false.
   */
  public abstract boolean hasNextRow(int iPage);
  public abstract int getRowValue(int i);
  public abstract int getIntAt(int startAt, int index);
  public abstract int getIntAtFlag(int startAt, int index, boolean checkDate);
  public abstract boolean isNullAt(int iPage, int i);
  public abstract boolean isTrueAt(int startAt, int index);
  public abstract void sortRows(IntArrayList index, int i, int type, boolean asc, ChainedHashMap map);
  public abstract int getPosition();
  // Members BaseDataSource implements for every data set.
  public abstract int getLevelRowCount(int level, int row);
  public abstract boolean getForcedBool(int row, int col);
  public abstract int getFieldTypeByName(String name);
  public abstract int getSegmentEnd(int level);
  public abstract boolean getBlankNulls();
  public abstract void setPosition(int newPosition);

  public abstract String getOdiName();

  public abstract String getDatasetName();

  public abstract String getMasterODIName();

  public abstract String getMasterDataSetName();

  /** The index of the row-th row once duplicate rows are removed; -1 past the end. */
  public abstract int getDistinctRow(int row);

  /** The data set's key; null when none is set. */
  public abstract String getKey();

  public abstract int getVersion();

  public abstract int deleteRow(boolean singleRow, int row);

  public abstract boolean recover();
}
