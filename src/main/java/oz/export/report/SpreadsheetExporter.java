/*
 * Exports the same master and detail walk as the text exporter, but into a workbook through
 * SheetWriter. The whole export runs in the constructor: it creates the workbook and the first
 * sheet, Page1, then calls addColumns for each report section and then the global dictionary, and
 * finally saves. isSucceeded reports whether the save went through. Each written row raises a
 * per-sheet row index; after 65536 rows a further PageN sheet is added and the index restarts at
 * 0. Cells are addressed by column, that row index and the sheet index read when the workbook was
 * opened.
 */
package oz.export.report;

import java.sql.Types;
import java.util.Iterator;

import app.error.AppError;
import collections.ChainedHashMap;
import collections.Disposable;
import collections.OZ;
import collections.ObjectArray;
import collections.ResultHolder;
import oz.client.data.BaseDataSource;
import app.client.shape.DataSourceInfo;
import app.client.shape.FieldBinding;
import app.client.shape.FieldSettings;
import app.client.shape.JoinSettings;
import app.client.shape.ReportEngine;
import oz.cframework.cp.client.OZDataInfo;
import oz.cframework.cp.client.OZDataSet;
import oz.cframework.cp.client.OZField;
import oz.cframework.cp.client.OZServiceDataInfo;
import oz.export.excel.WorkbookWrapper;
import oz.export.excel.SheetWriter;
import oz.viewer.error.ErrorReporter;
import oz.viewer.settings.CsvSettings;

public class SpreadsheetExporter implements Disposable {
   private CsvSettings m_firstDataSourceCsvSettings;
   private boolean m_firstRow;
   private boolean m_firstCell;
   private boolean m_hasWritten;
   private boolean m_addRowIndent;
   /**
    * Starts true and turns false only when saving the workbook fails.
    */
   private boolean m_result;
   private ObjectArray m_rootColumns = new ObjectArray(ExportColumn.class);
   private ObjectArray m_columns = new ObjectArray(ExportColumn.class);
   private ChainedHashMap m_range = new ChainedHashMap();
   private ReportEngine m_rptShape;
   private ObjectArray m_keyColumns = new ObjectArray(String.class);
   /**
    * Row index for the next cell write within the current sheet, not a limit.
    */
   private int m_maxRowsPerPage = 0;
   private int m_groupingColumnIndex = 0;
   /**
    * Nesting depth: 0 for root rows, raised by one per writeChildren call.
    */
   private int m_level;
   private SheetWriter m_writer;
   /**
    * Read right after opening the workbook and used as the sheet argument for every cell write.
    */
   private int m_sheetIdx;
   /**
    * Numbers the sheet names Page1, Page2 and so on.
    */
   private int m_pageNo;

   public SpreadsheetExporter(CsvSettings cs, String fileName,
                         ReportEngine rs) {
      m_firstRow = true;
      m_firstCell = true;
      m_hasWritten = false;
      m_addRowIndent = cs.isFirstRowHeader();
      m_result = true;
      m_level = 0;
      m_firstDataSourceCsvSettings = cs;
      m_rptShape = rs;

      m_writer = null;

      // Any failure creating the workbook is rethrown wrapped in AppError.
      try {
         m_writer = new WorkbookWrapper();
      } catch (Throwable t) {
         throw new AppError(t);
      }

      ObjectArray sections;

      m_pageNo = 1;
      m_writer.open(fileName);
      m_sheetIdx = m_writer.getCurrentSheet();

      String pageName = String.format("Page%d", m_pageNo);

      // The first sheet gets the same border and margin settings that writeRow and
      // writeDescribedRow apply to every later sheet.
      long styleHandle = m_writer.addSheet(pageName);
      m_writer.setBorder(65535, 0.0);
      m_writer.setHeaderMargin(0.0);
      m_writer.setFooterMargin(0.0);

      ObjectArray sectionList = m_rptShape.getSections();

      for (int i = 0; i < sectionList.getSize(); ++i) {
         sections = new ObjectArray(String.class);
         ((DataSourceInfo) sectionList.get(i)).collectUnset(sections);
         addColumns(((DataSourceInfo) sectionList.get(i)).extras, sections,
                    (DataSourceInfo) sectionList.get(i));
         m_keyColumns.reset();
      }

      if (m_rptShape.globalDictionary != null) {
         sections = new ObjectArray(String.class);
         m_rptShape.globalDictionary.collectFieldNames(sections);
         addColumns(m_rptShape.globalDictionary.dataSources, sections, null);
         m_keyColumns.reset();
      }

      // On a failed save the error is reported and m_result becomes false; in both cases the
      // finally block disposes the writer.
      try {
         m_writer.save(this.m_rptShape.getViewer().context.getFileAccess());
      } catch (Throwable t) {
         m_result = false;
         ErrorReporter.reportError(1020090000, 1020090003);
         return;
      }

      finally {
         if (m_writer != null) {
            m_writer.dispose();
         }
      }
   }

   // this method enumerates items of each section and add corresponding
   // ExportColumn instances to m_rootColumns and m_range collections
   void addColumns(ChainedHashMap ds, ObjectArray fields,
                   DataSourceInfo section) {

      String setName = "";
      Iterator itr = ds.keySet().iterator();

      // collect data source names to the m_keyColumns list
      while (itr.hasNext()) {
         m_keyColumns.appendIndex(((BaseDataSource) ds.get(itr.next())).getDataSetName());
      }

      ObjectArray columns = new ObjectArray(ExportColumn.class);

      OZServiceDataInfo ozSI;
      OZDataInfo ozDI = null;
      JoinSettings lookup;
      OZDataSet set2 = null;

      // type 2: section backed by service data infos
      if (section != null && section.getType() != 2) {
		  // Any exception leaves ozDI null, so the columns of that section have no data set for
		  // descriptions.
		  try {
			  ozDI = m_rptShape.getViewer().getDataManager().
					  getOZDataInfo(section.getName());
		  }
		  catch (Exception e) {}
	  }

      // main loop: iterate all items in m_keyColumns and initialize ExportColumn objects in columns collection
      for (int i = 0, lim = m_keyColumns.length(); i < lim; ++i) {
         // do not create export columns for OZParam fields
         if (((String) m_keyColumns.getAt(i)).equals("OZParam")) {continue;}

         boolean isFixedField = false;

         // iterate fields to find out whether currently processed field is fixed
         for (int j = 0; j < fields.length(); ++j) {
            // Case-insensitive, so "ORDERS" in fields marks a column named "Orders" as fixed.
            if (((String) fields.getAt(j)).compareToIgnoreCase( (String) m_keyColumns.getAt(i)) == 0) {
               isFixedField = true;
               break;
            }
         }

         set2 = null;
         lookup = null;

         if (section != null && section.getType() == 2) {
             ObjectArray v = section.serviceInfos;

             for (int j = 0; j < v.getSize(); ++j) {
                ozSI = (OZServiceDataInfo) v.get(j);
                ObjectArray m_pSets2 = ozSI.m_pSets;
                for (int k = 0, sz = m_pSets2.getSize(); k < sz; ++k) {
                   OZDataSet ozDSET = (OZDataSet) m_pSets2.get(k);
                   String name = ozDSET.getName();
                   if (((String) m_keyColumns.getAt(i)).equals(name)) {
                      set2 = ozDSET;
                      break;
                   }
                }
                if (set2 != null) {
                   break;
                }
             }
         } else {
            if (ozDI != null) {
               set2 = ozDI.GetSet((String) m_keyColumns.getAt(i));
            } else {
               // Pairs by position: the i-th collected name uses the settings of the i-th
               // dictionary field name.
               if (m_rptShape.globalDictionary != null &&
                   i < m_rptShape.globalDictionary.fieldNames.length()) {
                  String fieldName = (String) m_rptShape.globalDictionary.fieldNames.
                                     getAt(i);
                  FieldSettings fs = (FieldSettings) m_rptShape.globalDictionary.
                                     fieldSettings.get(
                     fieldName);
                  if (fs != null && fs instanceof JoinSettings) {
                     lookup = (JoinSettings) fs;
                  }
               }
            }
         }

         BaseDataSource bds = (BaseDataSource) ds.get( (String) m_keyColumns.getAt(i));
         ExportColumn col = new ExportColumn(bds, isFixedField, set2, lookup);
         columns.appendIndex(col);

         // An empty list for every name lets the wiring and marking loops below look up any name
         // from this call.
         m_range.put( (String) m_keyColumns.getAt(i), new ObjectArray(ExportColumn.class));
         m_columns.appendIndex(col);
      }

      // enumerate ExportColumns of elements list and initialize m_rootColumns and
      // range lists with their items
      for (int i = 0, lim = columns.length(); i < lim; ++i) {
         String key = ( (ExportColumn) columns.valueAt(i)).getKey();
         // An empty master name makes a root; otherwise the column joins its master's list, so the
         // master must be named in this same call.
         if (key.equals("")) {
            m_rootColumns.appendIndex(columns.valueAt(i));
         } else {
            ( (ObjectArray) m_range.get(key)).appendIndex(columns.valueAt(i));
         }
      }

      // Columns with at least one detail are marked done, which gives each of their rows its own
      // header.
      int limm = m_columns.sizeOf();
      for (int i = 0; i < limm; ++i) {
         ExportColumn expColumn = (ExportColumn) m_columns.valueAt(i);
         String key = expColumn.getName();
         if ( ( (ObjectArray) m_range.get(key)).sizeOf() > 0) {
            expColumn.setDone(true);
         }
      }

      // Writes now, so sheets fill in the order sections are passed by the constructor.
      writeColumns();
   }

   /**
    * Walks root columns; details are written only through their masters.
    */
   void writeColumns() {
      ExportColumn expColumn;
      BaseDataSource data;
      OZDataSet dataSet;
      JoinSettings lookupTable;

      for (int i = 0, lim = m_rootColumns.sizeOf(); i < lim; ++i) {
         expColumn = (ExportColumn) m_rootColumns.valueAt(i);
         // Seeks the root cursor to the start, with no parent count or index.
         expColumn.setOffset(0, 0);

         data = expColumn.getData();

         // hasNextRow is called before the fixed check, so the cursor has already moved by the time
         // a fixed column is skipped.
         if (!data.hasNextRow(0)) {
            continue;
         }
         if (expColumn.isFixed())
            continue;

         // A source without details becomes one header plus all its rows at level 0.
         if (!expColumn.isDone()) {
            dataSet = expColumn.getDataSet();
            lookupTable = expColumn.getLookupTable();
            m_level = 0;
            writeGroup(data, dataSet, lookupTable);
         } else {
            int lim2 = data.countRows(0);
            for (int j = 0; j < lim2; ++j) {
               m_level = 0;
               writeDescribedRow(data, expColumn.getDataSet(),
                                 expColumn.getLookupTable());
               writeRow(data);
               // The children are positioned from the parent's cursor before hasNextRow, so they
               // follow the parent's current row position.
               writeChildren(expColumn, expColumn.getName());
               data.hasNextRow(0);
            }
         }
      }
      clearState();
   }

   /**
    * Writes the details of the parent's current row one level deeper, recursing for details that
    * have details of their own.
    */
   void writeChildren(ExportColumn parent, String majorColumnName) {
      ++m_level;
      ObjectArray columns = (ObjectArray) m_range.get(majorColumnName);
      ExportColumn expColumn;

      if (columns.sizeOf() > 0) {
         int parentCount = parent.getData().countDistinct(0);
         int parentIx = parent.getData().getRowPosition(0);
         for (int i = 0, lim = columns.sizeOf(); i < lim; ++i) {
            expColumn = (ExportColumn) columns.valueAt(i);

            if (expColumn.isFixed())
               continue;

            // Limits the child cursor to rows for this parent, using the parent's distinct count
            // and current row position.
            expColumn.setOffset(parentCount, parentIx);
            BaseDataSource data = expColumn.getData();

            // Moves the child to its first row; a child with no rows under this parent is skipped.
            if (!data.hasNextRow(0)) {
               continue;
            }
            OZDataSet dataSet = expColumn.getDataSet();
            JoinSettings lookupTable = expColumn.getLookupTable();

            if (expColumn.isDone()) {
               int lim2 = data.countRows(0);
               for (int j = 0; j < lim2; ++j) {
                  writeDescribedRow(data, dataSet, lookupTable);
                  writeRow(data);
                  // As in the root loop, data is advanced after the children are written.
                  writeChildren(expColumn, expColumn.getName());
                  data.hasNextRow(0);
               }
            } else {
               writeGroup(expColumn.getData(), dataSet, lookupTable);
            }
         }
      }
      --m_level;
   }

   /**
    * Writes the current row's values as cells of the current sheet row, then moves to the next
    * row.
    */
   void writeRow(BaseDataSource ds) {
      String value = "";
      int fieldType;
      int k = 0;
      m_firstRow = true;

      int i = 0;
      int lim = ds.getCount();
      if (m_addRowIndent) {
         for (int j = 0; j < m_level; ++j) {
            m_writer.writeCell(j, m_maxRowsPerPage, m_sheetIdx, "");
         }
      }
      for (; i < lim; ++i) {
         if (ds.isLevelEnabled(i)) {
            continue;
         }

         if (!m_firstRow) {
            m_writer.writeCell(k, m_maxRowsPerPage, m_sheetIdx, "");
         }
         try {
            // A missing value or any error reading it becomes an empty cell.
            value = ds.getString(0, i);
            if (OZ.isEmpty(value)) {
               value = "";
            }
         } catch (Throwable t) {
            value = "";
         }

         // Line breaks are removed so each value stays on one line in its cell.
         value = value.replace("\r", "");
         value = value.replace("\n", "");
         fieldType = ds.getFieldType(i);
         // Values of numeric JDBC types are passed through OZ.toNumberText first; all others are
         // written as text unchanged.
         if (fieldType == Types.BIT ||
             fieldType == Types.TINYINT ||
             fieldType == Types.INTEGER ||
             fieldType == Types.BIGINT ||
             fieldType == Types.NUMERIC ||
             fieldType == Types.SMALLINT ||
             fieldType == Types.FLOAT ||
             fieldType == Types.DOUBLE ||
             fieldType == Types.REAL ||
             fieldType == Types.DECIMAL) {
            value = OZ.toNumberText(value);
            m_writer.writeCell(k, m_maxRowsPerPage, m_sheetIdx, value);
         } else m_writer.writeCell(k, m_maxRowsPerPage, m_sheetIdx, value);

         m_firstRow = false;
         ++k;
      }
      ++m_maxRowsPerPage;

      // continue on a new sheet once the row limit is reached
      if ( (m_maxRowsPerPage / 65536) >= 1) {
         // The index reaches 65536 after rows 0 to 65535, and 65536 / 65536 = 1 triggers the new
         // sheet.
         ++m_pageNo;

         String pageName = String.format("Page%d", m_pageNo);

         long styleHandle = m_writer.addSheet(pageName);
         m_writer.setBorder(65535, 0.0);
         m_writer.setHeaderMargin(0.0);
         m_writer.setFooterMargin(0.0);
         m_maxRowsPerPage = 0;
      }

      // Marks that at least one data row was written.
      m_hasWritten = true;
   }

   /**
    * Writes a row of field labels for ds, with the same row counting and sheet rollover as
    * writeRow.
    */
   void writeDescribedRow(BaseDataSource ds, OZDataSet dataSet,
                          JoinSettings lookupTable) {
      String fieldName;
      String fieldDescrip = "";
      m_firstCell = true;
      int k = 0;

      int i = 0;
      int lim = ds.getCount();
      if (m_addRowIndent) {
         for (int j = 0; j < m_level; ++j) {
            m_writer.writeCell(j, m_maxRowsPerPage, m_sheetIdx, "");
         }
      }

      for (; i < lim; ++i) {
         if (ds.isLevelEnabled(i)) {
            continue;
         }

         if (!m_firstCell) {
            m_writer.writeCell(k, m_maxRowsPerPage, m_sheetIdx, "");
         }

         fieldName = ds.getFieldName(i);
         if (OZ.isEmpty(fieldName)) {
            fieldName = "";
         }
         fieldDescrip = fieldName;

         // Descriptions replace field names only when the quote-all setting is on, taken from the
         // data set first and otherwise from the join settings.
         if (m_firstDataSourceCsvSettings.isQuoteAll()) {
            if (dataSet != null) {
               ResultHolder rs = new ResultHolder(null);
               // A direct lookup is tried first; when it yields nothing, the field list is scanned
               // for an exact name match.
               dataSet.getField(fieldName, rs);
               if (rs.value == null) {
                  ObjectArray fields = dataSet.getFieldList();
                  for (int j = 0; j < fields.getSize(); ++j) {
                     rs.value = fields.get(j);
                     if ( ( (OZField) rs.value).getName().equals(fieldName)) {
                        fieldDescrip = ( (OZField) rs.value).getAttr("DESCRIPTION");
                        if (OZ.isEmpty(fieldDescrip)) {
                           fieldDescrip = fieldName;
                        }
                        break;
                     }
                  }
               } else {
                  fieldDescrip = ( (OZField) rs.value).getAttr("DESCRIPTION");
                  if (OZ.isEmpty(fieldDescrip)) {
                     fieldDescrip = fieldName;
                  }
               }
            } else if (lookupTable != null) {
               ObjectArray refList = lookupTable.fieldRefs;
               for (int j = 0, limj = refList.getSize(); j < limj; ++j) {
                  FieldBinding ref = (FieldBinding) refList.get(j);

                  if (ref.getFieldName().equals(fieldName)) {
                     fieldDescrip = ref.getDescription();
                     if (OZ.isEmpty(fieldDescrip)) {
                        fieldDescrip = fieldName;
                     }
                     break;
                  }
               }
            }
         }

         // Line breaks are removed so a description stays on one line in its cell.
         fieldDescrip = fieldDescrip.replace("\r", "");
         fieldDescrip = fieldDescrip.replace("\n", "");
         m_writer.writeCell(k, m_maxRowsPerPage, m_sheetIdx, fieldDescrip);
         m_firstCell = false;
         ++k;
      }
      // Header rows count toward the 65536 rows of a sheet just like data rows.
      ++m_maxRowsPerPage;

      if ( (m_maxRowsPerPage / 65536) >= 1) {
         ++m_pageNo;

         String pageName = String.format("Page%d", m_pageNo);
         long styleHandle = m_writer.addSheet(pageName);
         m_writer.setBorder(65535, 0.0);
         m_writer.setHeaderMargin(0.0);
         m_writer.setFooterMargin(0.0);
         m_maxRowsPerPage = 0;
      }
   }

   /**
    * Writes one header and then countRows rows, advancing after each; callers leave the cursor on
    * the first row.
    */
   void writeGroup(BaseDataSource ds, OZDataSet dataSet,
                   JoinSettings lookupTable) {
      this.writeDescribedRow(ds, dataSet, lookupTable);
      int lim2 = ds.countRows(0);

      for (int j = 0; j < lim2; ++j) {
         writeRow(ds);
         ds.hasNextRow(0);
      }
   }

   /**
    * Leaves m_range, m_columns and m_rootColumns empty for the next addColumns call; m_keyColumns
    * is reset by the caller.
    */
   void clearState() {
      ExportColumn expColumn;
      ObjectArray column;

      int lim = m_columns.sizeOf();
      for (int i = 0; i < lim; ++i) {
         expColumn = (ExportColumn) m_columns.valueAt(i);
         if (expColumn == null) {
            continue;
         }
         expColumn = null;
      }

      for (int i = 1, lim2 = m_keyColumns.length(); i < lim2; i++) {
         column = (ObjectArray) m_range.get(m_keyColumns.getAt(i));
         column = null;
         m_range.remove(m_keyColumns.getAt(i));
      }

      m_range.clear();
      m_columns.reset();
      m_rootColumns.reset();
   }

   /**
    * True once any data row was written; header rows alone do not count.
    */
   public boolean hasWritten() {
      return m_hasWritten;
   }

   /**
    * The constructor already disposes the writer in its finally block; this call disposes it again
    * if the field is still set.
    */
   public void dispose() {
      if (m_writer != null) {
         m_writer.dispose();
      }
   }

   /**
    * False only if saving the workbook failed.
    */
   public boolean isSucceeded() {
      return m_result;
   }
}
