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

  public SheetContext(Workbook paramWorkbook) {
    owner = paramWorkbook;
    recordBuffer = new SharedStringTable();
    pictureCollection = new ChartConstants();
  }

  public Sheet2 getRecord(int paramInt) {
    return (Sheet2) items.get(paramInt);
  }

  protected Workbook getOwner() {
    return owner;
  }

  protected void setRecordCount(int paramInt) {
    recordBuffer.setTotalBytes(paramInt);
  }

  protected int getRecordCount() {
    return recordBuffer.getTotalBytes();
  }

  /**
   * Ignores the requested count and only guarantees that at least one sheet record exists.
   */
  public void ensureRecords(int paramInt) {
    if (count() < 1)
      createRecord();
  }

  /**
   * Returns null when the sheet cannot be built, after logging the error at debug level.
   */
  public Sheet2 createRecord() {
    try {
      return new Sheet2(this);
    } catch (Exception localException) {
      AppError.printStackTrace_Debug(localException);
    }
    return null;
  }

  public void writeTo(WorkbookWriter paramWorkbookWriter) {
    recordBuffer.write(paramWorkbookWriter);
  }

  public int getCount() {
    return getRecordCount();
  }

  public void setCount(int paramInt) {
    setRecordCount(paramInt);
  }

  public Workbook getOwnerRef() {
    return getOwner();
  }

  /** The sheet at index (the name RecordWriter reads it under). */
  public Sheet2 sheetAt(int index) {
    return getRecord(index);
  }

  public Sheet2 fetchRecord(int paramInt) {
    return getRecord(paramInt);
  }
}
