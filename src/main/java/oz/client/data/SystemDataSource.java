/*
 * Supplies a fixed one-row data set named OZSystem with three date and time fields and three page
 * fields. buildSegments, called from the constructor, creates the fields and fills their values
 * from one base timestamp, and setFieldValue can later replace any value, such as the page
 * placeholders. The cursor methods match FormParamDataSource: rowIndex moves between -1 and 0, and
 * hasNextRow yields the row once.
 */
package oz.client.data;

import java.util.Calendar;

import collections.OZ;
import collections.ObjectArray;
import app.client.shape.ReportEngine;
import oz.util.DateFormatter;
import oz.util.DateTime;

public class SystemDataSource
  extends DataSetCursor
{
  private int fieldCount;
  private int rowIndex;
  private long timestamp;
  private ObjectArray values;
  private ObjectArray fields = new ObjectArray(BaseField.class);
  
  public SystemDataSource(ReportEngine dform)
  {
    super(dform, "", "OZSystem", false);
    values = new ObjectArray(Object.class);
    // Set before buildSegments and matching the six fields it adds.
    fieldCount = 6;
    rowIndex = -1;
    buildSegments();
  }
  
  @Override
  public int getCount()
  {
    return fieldCount;
  }
  
  @Override
  public String getDataSetName()
  {
    return "OZSystem";
  }
  
  private void buildSegments()
  {
    fields.appendIndex(new NamedField("Date", 12));
    fields.appendIndex(new NamedField("Time", 12));
    fields.appendIndex(new NamedField("Date/Time", 12));
    fields.appendIndex(new NamedField("Page_Number", 12));
    fields.appendIndex(new NamedField("Total_Page", 12));
    fields.appendIndex(new NamedField("Page_Of_Total", 12));
    // When shape is set its base time is used, otherwise the current system time; all three date
    // values come from this one instant.
    if (shape != null) {
      timestamp = shape.getBaseTime();
    } else {
      timestamp = Calendar.getInstance().getTime().getTime();
    }
    DateTime datetime = new DateTime(timestamp);
    DateFormatter formatter = new DateFormatter();
    formatter.setState(datetime);
    // Values are placed by index in the field order above; the page fields start as "1", "?" and
    // "1/?".
    values.resize(6);
    values.set(0, formatter.formatDate(1));
    values.set(1, formatter.formatTime(1));
    values.set(2, formatter.formatDateTime(1, 1));
    values.set(3, "1");
    values.set(4, "?");
    values.set(5, "1/?");
  }
  
  @Override
  public long getDateValue(int rowIdx, int colIdx)
  {
    // Columns 0 to 2 return the base timestamp for any row; the page columns and negative indexes
    // return 0.
    if (colIdx < 0) {
      return 0L;
    }
    if (colIdx < 3) {
      return timestamp;
    }
    return 0L;
  }
  
  @Override
  public String getString(int rowIdx, int colIdx)
  {
    // A negative index gives a single space rather than an exception.
    if (colIdx < 0) {
      return " ";
    }
    return values.get(colIdx).toString();
  }
  
  @Override
  public String getFieldName(int index)
  {
    return ((BaseField)fields.getAt(index)).getLabel();
  }
  
  @Override
  public int getFieldType(int index)
  {
    // Every field, the page fields included, reports type code 12.
    return 12;
  }
  
  public void setFieldValue(String value, int colIdx)
  {
    // Indexes outside 0 to 5 are ignored without error.
    if (colIdx < 0) {
      return;
    }
    if (colIdx < fieldCount) {
      values.set(colIdx, value);
    }
  }
  
  @Override
  public int getFieldIndex(String name)
  {
    for (int i = 0; i < fieldCount; i++) {
      if (name.equals(((BaseField)fields.getAt(i)).getLabel())) {
        return i;
      }
    }
    return -1;
  }
  
  @Override
  public int getRowNumber(int idx)
  {
    return rowIndex + 1;
  }
  
  @Override
  public String toString()
  {
    return "DATASET NAME is " + dataSetName;
  }
  
  @Override
  public boolean hasNextRow(int moveFlags)
  {
    // From -1 the first call moves to 0 and returns true, and the next returns false.
    if (rowIndex == 0) {
      return false;
    }
    rowIndex += 1;
    return true;
  }
  
  @Override
  public void resetRow(int level)
  {
    rowIndex = -1;
  }
  
  @Override
  public int getLevelRowCount(int level, int pos)
  {
    return moveTo(level, pos, false);
  }
  
  @Override
  public int moveTo(int level, int pos, boolean flag)
  {
    // Returns the previous row number. pos 0 or less rewinds, pos 1 lands on the row, and other
    // values leave it unchanged.
    int currentPos = getRowNumber(level);
    if (pos <= 0) {
      resetRow(level);
    } else if (pos == 1) {
      rowIndex = (pos - 1);
    }
    return currentPos;
  }
  
  @Override
  public boolean isWithin(int level, int spec)
  {
    if (spec <= 0) {
      return false;
    }
    return true;
  }
  
  @Override
  public void resetPositions()
  {
    rowIndex = -1;
  }
  
  @Override
  public boolean isRowValid(int depth)
  {
    return true;
  }
  
  @Override
  public boolean moveNext(int level)
  {
    return rowIndex >= 0;
  }
  
  @Override
  public int getRowCountAt(int level)
  {
    return 1;
  }
  
  @Override
  public int countRows2(int level)
  {
    return 1;
  }
  
  @Override
  public int getCursor(int rowIdx)
  {
    return 0;
  }
  
  @Override
  public boolean isFieldNull(int rowIdx, String name)
  {
    // An unknown name throws, and no system field is ever null.
    int idx = getFieldIndex(name);
    if (idx < 0) {
      throw new DataSourceException("OZCSysSource: isFieldNull: illigal field index number: " + idx, dataSetName, "");
    }
    return false;
  }
  
  @Override
  public double getForcedDouble(int rowIdx, int colIdx)
  {
    // Parses the stored text, so Page_Number's initial "1" gives 1.0; a negative index gives 0.0.
    if (colIdx < 0) {
      return 0.0D;
    }
    return OZ.parseDouble(values.get(colIdx).toString());
  }
  
  @Override
  public int getLevel()
  {
    return 0;
  }
}
