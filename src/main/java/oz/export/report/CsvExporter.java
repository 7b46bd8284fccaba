/*
 * Exports the report's data sources as delimited text, or, when the extension is not CSV, as text
 * with line breaks removed from values and no quoting. The constructor opens the output file and
 * then calls addColumns once per report section and once for the global dictionary. Each call
 * builds ExportColumn objects, links each to its master by data set name and writes them at once
 * through writeColumns, which ends with clearState. A source with detail sources gets a header row
 * of field labels before each of its rows. A source without them gets one header row followed by
 * all its rows, indented one separator per nesting level when the first-row-header setting is on.
 * For CSV with a positive row limit, output continues in numbered sibling files whose paths go
 * into the caller's list.
 */
package oz.export.report;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Iterator;

import common.io.fs.SafeFileOutputStream;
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
import oz.viewer.settings.CsvSettings;

public class CsvExporter implements Disposable {
   /**
    * Rebuilt from scratch by writeRow and writeDescribedRow for every line before it is written.
    */
   private StringBuffer m_line = new StringBuffer();
   /**
    * Supplies the separator, charset, quote-all flag and row limit, and the charset again whenever
    * a split file is opened.
    */
   private CsvSettings m_firstDataSourceCsvSettings;
   /**
    * Each starts true for a line and turns false after the first cell, so a separator is put only
    * between cells.
    */
   private boolean m_firstRow;
   private boolean m_firstCell;
   /**
    * Set only by writeRow, so header rows alone leave it false; dispose reads it.
    */
   private boolean m_hasWritten;
   /**
    * Taken from the first-row-header setting; when true each line starts with one separator per
    * nesting level.
    */
   private boolean m_addRowIndent;
   private String m_separator;
   /**
    * Columns whose data source has an empty master name; each write pass starts from these.
    */
   private ObjectArray m_rootColumns = new ObjectArray(ExportColumn.class);
   /**
    * Every column created in the current addColumns call, used to mark columns that have details.
    */
   private ObjectArray m_columns = new ObjectArray(ExportColumn.class);
   /**
    * Maps each data set name to the list of columns whose master is that name.
    */
   private ChainedHashMap m_range = new ChainedHashMap();
   private ReportEngine m_rptShape;
   private Writer writer;
   /**
    * Data set names gathered by addColumns, in map iteration order; the caller resets it after
    * each call.
    */
   private ObjectArray m_keyColumns = new ObjectArray(String.class);
   private boolean m_isCSV;
   // на первой строке выходного файла 1
   private int m_splitCounter;
   /**
    * Suffix for the next split file; starting at 1 makes the first split file base_1.csv.
    */
   private int m_fileIndex;
   // максимальное количество строк в выходном файле
   private int m_maxRows;
   /**
    * Both derived in the constructor and used only to name split files.
    */
   private String m_baseFileName;
   private String m_directory;
   /**
    * Caller's list; gets the path of each split file, not the first file's path.
    */
   private ObjectArray m_paths;
   /**
    * Current nesting depth: 0 for root rows, raised by one per writeChildren call.
    */
   private int m_level;
   /**
    * Stream of the first output file; set to null when a split replaces the writer.
    */
   private SafeFileOutputStream os = null;


   /**
    * Opens the file and performs the whole export; nothing more has to be called to write data,
    * only dispose to close.
    */
   public CsvExporter(CsvSettings cs, String fileName,
                         ReportEngine rs, String ext, ObjectArray paths) throws
      IOException {
      m_firstRow = true;
      m_firstCell = true;
      m_hasWritten = false;
      m_paths = paths;
      m_addRowIndent = cs.isFirstRowHeader();
      m_level = 0;
      m_firstDataSourceCsvSettings = cs;
      m_rptShape = rs;
      // Keeps everything up to and including the last '/', e.g. "out/rep.csv" gives "out/", and a
      // name without '/' gives "".
      m_directory = fileName.substring(0,
         fileName.lastIndexOf('/') + 1);
      // The end index works out to the last '.', so "out/rep.csv" gives 4 + 7 - 3 - 1 = 7 and
      // substring(4, 7) is "rep"; a '.' must follow the last '/'.
      m_baseFileName = fileName.substring(m_directory.length(),
         m_directory.length() +
         fileName.lastIndexOf('.') - fileName.lastIndexOf('/') - 1);
      m_splitCounter = 1;
      m_fileIndex = 1;
      m_separator = cs.getSeparatorChar();
      ObjectArray sections;

      ObjectArray sectionList = m_rptShape.getSections();

      os = null;
            // The file is created before any column is examined, so it exists even if no row is
            // written.
            os = new SafeFileOutputStream(fileName,this.m_rptShape.getViewer().context.getFileAccess());

      // "UnicodeLittle" is Java's UTF-16 little-endian charset with a byte-order mark; any other
      // setting uses the platform default charset.
      if (cs.getCharset().equals("unicode")) {
		  writer = new OutputStreamWriter(new BufferedOutputStream(os), "UnicodeLittle");
	  }
	  else {
		  writer = new OutputStreamWriter(new BufferedOutputStream(os));
	  }

      this.m_isCSV = OZ.compareIgnoreCase(ext, "CSV") == 0;

      // Splitting only applies to CSV output; a limit of 0 turns it off.
      if (this.m_isCSV) {
         m_maxRows = cs.getMaxRows();
      } else {
         m_maxRows = 0;
      }


      //For each section of the report
      for (int i = 0; i < sectionList.getSize(); ++i) {
         // The names gathered here mark matching columns as fixed, and writeColumns skips fixed
         // root columns.
         sections = new ObjectArray(String.class);
         ((DataSourceInfo) sectionList.get(i)).collectUnset(sections);
         addColumns(((DataSourceInfo) sectionList.get(i)).extras, sections,
                    (DataSourceInfo) sectionList.get(i));
         // Cleared so the next section's data set names do not mix with this one's.
         m_keyColumns.reset();
      }

      // The dictionary's sources are passed with no section, so addColumns resolves their labels
      // through join settings, not a data set.
      if (m_rptShape.globalDictionary != null) {
		  sections = new ObjectArray(String.class);
		  m_rptShape.globalDictionary.collectFieldNames(sections);
		  addColumns(m_rptShape.globalDictionary.dataSources, sections,
					 null);
		  m_keyColumns.reset();
	  }
   }

   /**
    * Builds one column per data set name in ds except "OZParam", links details to masters, marks
    * masters as done and writes the result.
    */
   void addColumns(ChainedHashMap ds, ObjectArray fields,
                   DataSourceInfo section) throws IOException {
      String s2 = "";
      Iterator itr = ds.keySet().iterator();
      while (itr.hasNext()) {
         // The order of names here sets the index i used below, including the positional pairing
         // with the dictionary's field names.
         m_keyColumns.appendIndex(( (BaseDataSource) ds.get(itr.next())).getDataSetName());
      }
      ObjectArray columns = new ObjectArray(ExportColumn.class);
      OZServiceDataInfo ozSI;
      OZDataInfo ozDI = null;
      JoinSettings lookup;
      OZDataSet dataSet = null;

      // type 2: section backed by service data infos
      if (section != null && section.getType() != 2) {
		  try {
			  ozDI = this.m_rptShape.getViewer().getDataManager().
					  getOZDataInfo(section.getName());
		  }
		  catch (Exception ex) {}
		  catch (Throwable t) {}
	  }

      for (int i = 0, lim = m_keyColumns.length(); i < lim; ++i) {
         // do not create export columns for OZParam fields
         if ( ( (String) m_keyColumns.getAt(i)).equals("OZParam")) {
            continue;
         }
         boolean isFixed = false;

      // Case-insensitive, so "ORDERS" in fields fixes a column named "Orders".
      for (int j = 0; j < fields.length(); ++j) {
            if ( ( (String) fields.getAt(j)).compareToIgnoreCase(
               (String) m_keyColumns.getAt(i)) == 0) {
               isFixed = true;
               break;
            } else {
               continue;
            }
         }
         dataSet = null;
         lookup = null;

         // The data set used for header descriptions comes from the section's service data sets
         // for type 2, otherwise from the data info.
         if (section != null && section.getType() == 2) {
			  ObjectArray v = section.serviceInfos;

			  for (int j = 0; j < v.getSize(); ++j) {
				  ozSI = (OZServiceDataInfo) v.get(j);
				  ObjectArray sets = ozSI.m_pSets;
				  for (int k = 0, sz = sets.getSize(); k < sz; ++k) {
					  OZDataSet ozDSET = (OZDataSet) sets.get(k);
					  String name = ozDSET.getName();
					  if (( (String) m_keyColumns.getAt(i)).equals(name)) {
						  dataSet = ozDSET;
						  break;
					}
				}
				if (dataSet != null) {
					break;
				}
			}
		} else {
			if (ozDI != null) {
				dataSet = ozDI.GetSet( (String) m_keyColumns.getAt(i));
			}
			else {
				// Pairs by position: the i-th name collected here is matched with the i-th
				// dictionary field name, not by equal names.
				if (this.m_rptShape.globalDictionary != null &&
					i < this.m_rptShape.globalDictionary.fieldNames.length()) {
					String fieldName = (String) this.m_rptShape.globalDictionary.fieldNames.
									   getAt(i);
					FieldSettings fs = (FieldSettings) this.m_rptShape.globalDictionary.
									   fieldSettings.get(
						fieldName);
					if (fs != null && fs instanceof JoinSettings) {
						lookup = (JoinSettings) fs;
					}
				}
			}
		}

         BaseDataSource bds = (BaseDataSource) ds.get( (String) m_keyColumns.getAt(i));
         ExportColumn col = new ExportColumn(bds, isFixed, dataSet, lookup);
         columns.appendIndex(col);
         // Every name gets an empty list, so the wiring and marking loops below always find a list
         // for names from this call.
         m_range.put( (String) m_keyColumns.getAt(i),
                     new ObjectArray(ExportColumn.class));
         m_columns.appendIndex(col);
      }
      // An empty master name makes a root; otherwise the column joins its master's list, so the
      // master must be one of the names from this same call.
      for (int i = 0, lim = columns.length(); i < lim; ++i) {
         String key = ( (ExportColumn) columns.valueAt(i)).getKey();
         if (key.equals("")) {
            m_rootColumns.appendIndex(columns.valueAt(i));
         } else {
            ( (ObjectArray) m_range.get(key)).appendIndex(columns.valueAt(i));
         }
      }
      // A column with at least one detail becomes done, which makes the writers emit a header
      // before each of its rows.
      int columnCount = m_columns.sizeOf();
      for (int i = 0; i < columnCount; ++i) {
         ExportColumn expColumn = (ExportColumn) m_columns.valueAt(i);
         String key = expColumn.getName();
         if ( ( (ObjectArray) m_range.get(key)).sizeOf() > 0) {
            expColumn.setDone(true);
         }
      }
      // Writing happens inside every call, so sections are exported in the order the constructor
      // passes them.
      writeColumns();
   }

   /**
    * Walks root columns; detail columns are only reached through their masters, so a skipped root
    * also skips its details.
    */
   void writeColumns() throws IOException {
      ExportColumn expColumn;
      BaseDataSource data;
      OZDataSet dataSet;
      JoinSettings lookupTable;
      for (int i = 0, lim = this.m_rootColumns.sizeOf(); i < lim; ++i) {
         expColumn = (ExportColumn) this.m_rootColumns.valueAt(i);
         // Seeks the root cursor to the start, with no parent count or index.
         expColumn.setOffset(0, 0);
         data = expColumn.getData();
         dataSet = expColumn.getDataSet();
         lookupTable = expColumn.getLookupTable();
         // The call moves to the first row; a source with no rows is skipped.
         if (!data.hasNextRow(0)) {
            continue;
         }
         if (expColumn.isFixed())
            continue;
         // A source without details is written as one header plus all rows.
         if (!expColumn.isDone()) {
            m_level = 0;
            writeGroup(data, dataSet, lookupTable);
         } else {
            // For a master, each row gets its own header, its values and then its details.
            for (int j = 0, lim2 = data.countRows(0); j < lim2; j++) {
               m_level = 0;
               writeDescribedRow(data, dataSet, lookupTable);
               writeRow(data);
               writeChildren(expColumn, expColumn.getName());
               // Advances only after the details, because writeChildren seeks them from the
               // parent's current row position.
               data.hasNextRow(0);
            }
         }
      }
      // Empties the column state so the next addColumns call starts from nothing.
      clearState();
   }

   /**
    * Writes the details of the current parent row, one level deeper; recurses for details that
    * have their own details.
    */
   void writeChildren(ExportColumn parent, String majorColumn) throws IOException {
      ++m_level;
      ObjectArray columns = (ObjectArray) m_range.get(majorColumn);
      ExportColumn expColumn;
      if (columns.sizeOf() > 0) {
         // The parent's distinct count and current row position are handed to seekRow so the child
         // cursor covers only rows for this parent.
         int parentCount = parent.getData().countDistinct(0);
         int parentIx = parent.getData().getRowPosition(0);
         for (int i = 0, lim = columns.sizeOf(); i < lim; ++i) {
            expColumn = (ExportColumn) columns.valueAt(i);
            OZDataSet dataSet = expColumn.getDataSet();
            JoinSettings lookupTable = expColumn.getLookupTable();
            if (!expColumn.isFixed()) {
               expColumn.setOffset(parentCount, parentIx);
               if (expColumn.isDone()) {
                  BaseDataSource data = expColumn.getData();
                  int lim2 = data.countRows(0);
                  for (int j = 0; j < lim2; j++) {
                     // Each child row is advanced before it is written. Rows are written only
                     // while hasNextRow succeeds.
                     if (data.hasNextRow(0)) {
                        writeDescribedRow(data, dataSet, lookupTable);
                        writeRow(data);
                        writeChildren(expColumn, expColumn.getName());
                     }
                  }
               } else
                  writeGroup(expColumn.getData(), dataSet, lookupTable);
            }
         }
      }
      // Restores the depth so sibling and parent rows keep their indentation.
      --m_level;
   }

   /**
    * Writes the current row's values as one line and may switch to a new split file first.
    */
   void writeRow(BaseDataSource ds) throws IOException { 
      String s = "";
      m_line = new StringBuffer();
      boolean b;
      m_firstRow = true;
      
      int i = 0;
      int lim = ds.getCount();
      // At level 2 with separator "," the line starts with ",," before the first value.
      if (m_addRowIndent) {
         for (int j = 0; j < m_level; ++j) {
            m_line.append(m_separator);
         }
      }
      for (; i < lim; ++i) {
         // Fields for which isLevelEnabled is true get no cell at all, not even a separator.
         if (ds.isLevelEnabled(i)) {
            continue;
         }
         
         if (!m_firstRow) {
            m_line.append(m_separator);
         }
          // A missing value or any error reading it becomes an empty cell.
          try {
          s = ds.getString(0, i);
          if (OZ.isEmpty(s)) {
             s = "";
         }
       } catch (Throwable t) {
         s = "";
         }

         b = false;
         // Quoting example with separator ",": the value a"b becomes a""b and is then wrapped as
         // "a""b".
         if (m_isCSV) {
            if (s.indexOf(m_separator) != -1)
               b = true;
            if (s.indexOf('\"') != -1) {
               s = s.replace("\"", "\"\"");
               b = true;
            }
            // Only a line feed causes quoting and removal of carriage returns; a value with a lone
            // '\r' is written unchanged.
            if (s.indexOf('\n') != -1) {
               s = s.replace("\r", "");
               b = true;
            }
            if (b) {
               s = "\"" + s + "\"";
            }
         }
         else {
			 s = s.replace("\r", "");
			 s = s.replace("\n", "");
		 }
		 m_line.append(s);
		 m_firstRow = false;
	 }
	 // Every line ends with CR LF in both CSV and plain text mode.
	 m_line.append('\r');
	 m_line.append('\n');

	 // continue in a new numbered file once the row limit is reached
	 if (m_maxRows != 0) {
		 // With a limit of 3, the counter runs 1 to 4 over three lines; the fourth line finds 4 >
		 // 3, resets to 1 and bumps to 2, so each file holds 3 lines.
		 if (m_splitCounter > m_maxRows) {
			 if (writer != null) {
				 writer.close();
				 writer = null;
			 }
             os = null;
			 // The switch happens before the current line is written, so that line opens the new
			 // file.
			 m_splitCounter = 1;
			 String bs = m_directory + m_baseFileName + "_" +
				 OZ.toText(new Integer(m_fileIndex++)) + ".csv";
			 SafeFileOutputStream fos = null;
			 
				 fos = new SafeFileOutputStream(bs,this.m_rptShape.getViewer().context.getFileAccess());
			 
			  if (this.m_firstDataSourceCsvSettings.getCharset().equals("unicode")) {
				  writer = new OutputStreamWriter(new BufferedOutputStream(fos),
					  "UnicodeLittle");
			  }
			  else {
				  writer = new OutputStreamWriter(new BufferedOutputStream(
					  fos));
			  }
			  // Each split file's path is reported to the caller as soon as it is created.
			  m_paths.add(bs);
		  }
		  ++m_splitCounter;
	  }
	  if (this.m_firstDataSourceCsvSettings.getCharset() == "unicode") {
		  String sb = m_line.toString();
		  writer.write(sb);
	  }
	  else {
		  String sb = m_line.toString();
		  writer.write(sb);
	  }
	  // Marks that at least one data row reached a writer.
	  m_hasWritten = true;
   }

   /**
    * Writes a header line of field labels for ds, with the same indentation, escaping and row
    * limit as writeRow.
    */
   void writeDescribedRow(BaseDataSource ds, OZDataSet dataSet,
                          JoinSettings lookupTable) throws IOException {
      String s = "";
      String label = "";

      m_line = new StringBuffer();
      boolean b;
      m_firstCell = true;
      
      int i = 0;
      int lim = ds.getCount();
        if (m_addRowIndent) {
            for (int j = 0; j < m_level; ++j) {
               m_line.append(m_separator);

            }
         }

     for (; i < lim; ++i) {
             if (ds.isLevelEnabled(i)) {
                continue;
            }

            if (!m_firstCell) {
                m_line.append(m_separator);
            }

            s = ds.getFieldName(i);
            if (OZ.isEmpty(s)) {
               s = "";
            }
            label = s;

            // Descriptions replace field names only when the quote-all setting is on; otherwise
            // the raw field names are written.
            if (m_firstDataSourceCsvSettings.isQuoteAll()) {
               if (dataSet != null) {
                   ResultHolder rs = new ResultHolder(null);
                   // A direct lookup is tried first; when it finds nothing, the field list is
                   // scanned for an exact name match.
                   dataSet.getField(s, rs);
                   if (rs.value == null) {
                      ObjectArray fields = dataSet.getFieldList();
                      for (int j = 0; j < fields.getSize(); ++j) {
                         rs.value = fields.get(j);
                         if ( ( (OZField) rs.value).getName().equals(s)) {
                            label = ( (OZField) rs.value).getAttr("DESCRIPTION");
                            if (OZ.isEmpty(label))
                               label = s;
                            break;
                         }
                      }
                   }
                   else {
                     label = ((OZField)rs.value).getAttr("DESCRIPTION");
                     if (OZ.isEmpty(label)) {
                        label = s;
                    }
                 }
             }
             else if (lookupTable != null) {
               ObjectArray refList = lookupTable.fieldRefs;
               for (int j = 0, limj = refList.getSize(); j < limj; ++j) {
                  FieldBinding ref = (FieldBinding) refList.get(j);
                  if (ref.getFieldName().equals(s)) {
                     label = ref.getDescription();
                     if (OZ.isEmpty(label)) {
                        label = s;
                     }
                     break;
                  }
               }
            }
            }

			// The label gets the same quoting rules as a value, e.g. a description containing the
			// separator is wrapped in quotes.
			b = false;
			if (m_isCSV) {
				if (label.indexOf(m_separator) != -1)
					b = true;
				if (label.indexOf('\"') != -1) {
					label = label.replace("\"", "\"\"");
					b = true;
				}
				if (label.indexOf('\n') != -1) {
					label = label.replace("\r", "");
					b = true;
				}
				if (b) {
					label = "\"" + label + "\"";
				}
			}
			else {
				label = label.replace("\r", "");
				label = label.replace("\n", "");
			}
			m_line.append(label);
			m_firstCell = false;
		}

      m_line.append('\r');
      m_line.append('\n');

      // Header lines count toward the row limit exactly like data lines.
      if (m_maxRows != 0) {
		  if (m_splitCounter > m_maxRows) {
			  writer.close();
              os = null;
			  m_splitCounter = 1;
			  String bs = m_directory + m_baseFileName + "_" +
				  OZ.toText(new Integer(m_fileIndex++)) + ".csv";
			  SafeFileOutputStream fos = null;
			  
				  fos = new SafeFileOutputStream(bs,this.m_rptShape.getViewer().context.getFileAccess());
			  
			  if (this.m_firstDataSourceCsvSettings.getCharset().equals("unicode")) {
				  writer = new OutputStreamWriter(new BufferedOutputStream(fos),
					  "UnicodeLittle");
			  }
			  else {
				  writer = new OutputStreamWriter(new BufferedOutputStream(
					  fos));
			  }
			  m_paths.add(bs);
		  }

		  ++m_splitCounter;
	  }
	  if (this.m_firstDataSourceCsvSettings.getCharset() == "unicode") {
		  String sb = m_line.toString();
		  writer.write(sb);
	  }
	  else {
		  String sb = m_line.toString();
		  writer.write(sb);
	  }
   }

   /**
    * Writes one header and then countRows rows, advancing after each; it expects the cursor
    * already on the first row.
    */
   void writeGroup(BaseDataSource ds, OZDataSet dataSet,
                   JoinSettings lookupTable) throws IOException {
      this.writeDescribedRow(ds, dataSet, lookupTable);
      int lim2 = ds.countRows(0);
      for (int j = 0; j < lim2; j++) {
         writeRow(ds);
         ds.hasNextRow(0);
      }
   }

   /**
    * Leaves m_range, m_columns and m_rootColumns empty; m_keyColumns is reset by the caller
    * afterwards.
    */
   void clearState() {
      ExportColumn expColumn;
      ObjectArray column;
      int i, lim;
      lim = m_columns.sizeOf();
      for (i = 0; i < lim; ++i) {
         expColumn = (ExportColumn) m_columns.valueAt(i);
         if (expColumn == null) {
            continue;
         }
         expColumn = null;
      }
      i = 0;
      for (i = 0, lim = m_keyColumns.length(); i < lim; ++i) {
         if ( ( (String) m_keyColumns.getAt(i)).equals("OZParam")) {
            continue;
         }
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
    * If nothing has been written, the first output stream is discarded before the writer is
    * closed. Any exception during cleanup is ignored.
    */
   public void dispose() {
      try {
		  // os is set to null by a file split, so after one this discard step is skipped.
		  if (os != null && !hasWritten()) {
			  os.discard();
			  os=null;
		  }
		  if(writer!=null){
		  	writer.close();
		  	writer=null;
		  }
	  } catch (Exception e) {
      }
   }

}
