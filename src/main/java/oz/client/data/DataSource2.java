package oz.client.data;

import collections.ObjectArray;
import oz.datamodule.field.ValueBase;

/**
 * Row and field access for a data set. Every position and value call takes a level or row index
 * that picks the cursor it acts on.
 */
public abstract interface DataSource2
{
  public abstract void resetRow(int level);
  
  public abstract int getRowCountAt(int level);
  
  public abstract boolean hasRowsAt(int level);
  
  public abstract int moveRowPosition(int level, int pos);
  
  /**
   * The third argument picks whether pos is taken relative to the current row; StateRestorer
   * always passes true.
   */
  public abstract int moveToRow(int idx, int pos, boolean relative);
  
  public abstract boolean isRowInRange(int rowIdx, int pos);
  
  public abstract boolean moveNext(int idx);
  
  public abstract int getRowPosition(int idx);
  
  public abstract int getCount();
  
  public abstract int getFieldType(int idx);
  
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
  
  public abstract void setBusyState(boolean busyFlag);
  
  public abstract boolean isFieldNull(int rowIdx, String name);
  
  /**
   * The singleRow flag passes through to the implementation; the boolean result reports whether
   * the insert took effect.
   */
  public abstract boolean insertRow(boolean singleRow, ObjectArray data);
  
  public abstract boolean insertRowAt(boolean singleRow, int rowIdx, ObjectArray data);
  
  public abstract int insertRows(boolean singleRow, int rowIdx);
  
  public abstract boolean updateValue(boolean singleRow, int rowIdx, int colIdx, ValueBase val);
  
  public abstract boolean flush();
  
  public abstract int getRowCount();
  
  public abstract void setRowCount(int value);
  
  public abstract int getRowNumberAt(int cursor);
}
