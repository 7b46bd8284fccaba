package oz.export.drawing;

import app.error.AppError;
import oz.export.excel.ChartConstants;
import oz.export.excel.RecordBuffer;
import oz.export.excel.Workbook;
import oz.export.excel.WorkbookWriter;

public class SheetContext extends ObjectList {
  public RecordBuffer recordBuffer;
  public ChartConstants pictureCollection;
  protected Workbook owner;

  public SheetContext(Workbook paramWorkbook) {
    owner = paramWorkbook;
    recordBuffer = new RecordBuffer();
    pictureCollection = new ChartConstants();
  }

  public Sheet2 getRecord(int paramInt) {
    return (Sheet2) items.elementAt(paramInt);
  }

  protected Workbook getOwner() {
    return owner;
  }

  protected void setRecordCount(int paramInt) {
    recordBuffer.setCount(paramInt);
  }

  protected int getRecordCount() {
    return recordBuffer.getCount();
  }

  /**
   * Ignores the requested count and only guarantees that at least one sheet record exists.
   */
  @Override
  public void ensureRecords(int paramInt) {
    if (itemCount() < 1)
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
    recordBuffer.writeTo(paramWorkbookWriter);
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

  public Sheet2 fetchRecord(int paramInt) {
    return getRecord(paramInt);
  }
}
