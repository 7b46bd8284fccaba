/*
 * Keeps the Sheet records of one Workbook and owns the SharedStringTable that writeTo writes out.
 * getCount and setCount go to the table's total byte count rather than to the number of sheets,
 * which count() gives. sheetAt, fetchRecord and getRecord all return the item at an index cast to
 * Sheet.
 */
package oz.export.drawing;

import app.error.AppError;
import oz.export.excel.ChartConstants;
import oz.export.excel.SharedStringTable;
import oz.export.excel.Workbook;
import oz.export.excel.WorkbookWriter;

public class SheetContext extends ItemList {
  public SharedStringTable recordBuffer;
  public ChartConstants pictureCollection;
  protected Workbook owner;

  public SheetContext(Workbook workbook) {
    owner = workbook;
    recordBuffer = new SharedStringTable();
    pictureCollection = new ChartConstants();
  }

  public Sheet getRecord(int index) {
    return (Sheet) items.get(index);
  }

  protected Workbook getOwner() {
    return owner;
  }

  protected void setRecordCount(int count) {
    recordBuffer.setTotalBytes(count);
  }

  protected int getRecordCount() {
    return recordBuffer.getTotalBytes();
  }

  /**
   * The count argument isn't read: only an empty list gets one new sheet.
   */
  public void ensureRecords(int count) {
    if (count() < 1)
      createRecord();
  }

  public Sheet createRecord() {
    try {
      return new Sheet(this);
    } catch (Exception e) {
      AppError.printStackTrace_Debug(e);
    }
    return null;
  }

  public void writeTo(WorkbookWriter writer) {
    recordBuffer.write(writer);
  }

  /**
   * This is the string table's byte total, not the number of sheets held.
   */
  public int getCount() {
    return getRecordCount();
  }

  public void setCount(int count) {
    setRecordCount(count);
  }

  public Workbook getOwnerRef() {
    return getOwner();
  }

  /** The sheet at index (the name RecordWriter reads it under). */
  public Sheet sheetAt(int index) {
    return getRecord(index);
  }

  public Sheet fetchRecord(int index) {
    return getRecord(index);
  }
}
