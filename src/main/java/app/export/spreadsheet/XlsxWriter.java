/*
 * Writes a Workbook as a zip package of XML parts. Each private write... method renders one part
 * into an in-memory BufferStream through an XML writer and then copies it into its own entry on
 * the shared zip stream. write opens the target, encrypted when the workbook description is not
 * empty, calls the part writers in a fixed order and finishes the archive. The relationship
 * writers store the ids they assign on sheets, image refs and pictures, and run before writeSheets
 * and writeDrawings, which are handed those same objects.
 */
package app.export.spreadsheet;

import oz.export.spreadsheet.xlsx.xml.ContentTypesWriter;
import oz.export.spreadsheet.xlsx.xml.DrawingXmlWriter;
import oz.export.spreadsheet.xlsx.xml.RelationshipsBuilder;
import oz.export.spreadsheet.xlsx.xml.RelationshipsWriter;
import oz.export.spreadsheet.xlsx.xml.SharedStringsWriter;
import oz.export.spreadsheet.xlsx.xml.SheetXmlWriter;
import oz.export.spreadsheet.xlsx.xml.StylesWriter;
import oz.export.spreadsheet.xlsx.xml.WorkbookXmlWriter;
import collections.ChainedHashMap;
import common.io.DataStreamException;
import common.io.fs.SafeFileOutputStream;
import oz.export.crypto.agile.EncryptedOutputStream;
import oz.export.stream.BufferStream;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class XlsxWriter
{
	private void writeContentTypes(Workbook workbook) throws IOException {
		BufferStream inp = new BufferStream();
		ContentTypesWriter ctw = new ContentTypesWriter(inp);
		// Content types depend only on the sheet count.
		ctw.write(workbook.getSheetCount());

		zip.putNextEntry(new ZipEntry("[Content_Types].xml"));
		zip.write(inp.getBuffer(), 0, inp.getLength());
		zip.closeEntry();
	}

	private void writeRootRels() throws IOException {
		RelationshipsBuilder rb = new RelationshipsBuilder();
		rb.add(5, "xl/workbook.xml");

		BufferStream inp = new BufferStream();
		RelationshipsWriter xrw = new RelationshipsWriter(inp);
		xrw.write(rb);

		zip.putNextEntry(new ZipEntry("_rels/.rels"));
		zip.write(inp.getBuffer(), 0, inp.getLength());
		zip.closeEntry();
	}

	private void writeWorkbook(Workbook workbook) throws IOException {
		BufferStream inp = new BufferStream();
		WorkbookXmlWriter wxw = new WorkbookXmlWriter(inp);
		wxw.write(workbook);

		zip.putNextEntry(new ZipEntry("xl/workbook.xml"));
		zip.write(inp.getBuffer(), 0, inp.getLength());
		zip.closeEntry();
	}

	private void writeWorkbookRels(Workbook workbook) throws IOException {
		RelationshipsBuilder rb = new RelationshipsBuilder();
		int rid = 0;
		for(int i=0; i < workbook.getSheetCount(); i++) {
			// Part names count from 1, so three sheets give sheet1.xml to sheet3.xml; each
			// returned id is kept on its sheet through setActiveRow.
			rid = rb.add(1, String.format("worksheets/sheet%d.xml", i+1));
			workbook.getSheet(i).setActiveRow(rid);
		}
		rb.add(2, "sharedStrings.xml");
		rb.add(3, "styles.xml");

		BufferStream inp = new BufferStream();
		RelationshipsWriter xrw = new RelationshipsWriter(inp);
		xrw.write(rb);

		zip.putNextEntry(new ZipEntry("xl/_rels/workbook.xml.rels"));
		zip.write(inp.getBuffer(), 0, inp.getLength());
		zip.closeEntry();
	}

	private void writeSharedStrings(Workbook workbook) throws IOException {
		BufferStream inp = new BufferStream();
		SharedStringsWriter ssw = new SharedStringsWriter(inp);
		ssw.write(workbook.getSharedStringIndex());

		zip.putNextEntry(new ZipEntry("xl/sharedStrings.xml"));
		zip.write(inp.getBuffer(), 0, inp.getLength());
		zip.closeEntry();
	}

	private void writeSheetRels(Workbook workbook) throws IOException {
		for(int i=0; i < workbook.getSheetCount(); i++) {
		  RelationshipsBuilder rb = new RelationshipsBuilder();
			// A drawing link is added only when the sheet has a region or a column, the same test
			// writeDrawingRels and writeDrawings use, so each drawingN.xml referenced here is also
			// written.
			if(workbook.getSheet(i).getRegionCount() != 0 || workbook.getSheet(i).getColumnCount() != 0) {
				int rid = rb.add(6, String.format("../drawings/drawing%d.xml", i+1));
				workbook.getSheet(i).setActiveCol(rid);
			}

			// Each entry in the sheet's getFormatsByKey map gets a relationship to its path, and
			// the returned id is stored back through setIndex.
			ChainedHashMap chm = workbook.getSheet(i).getFormatsByKey();
			if(chm.size() != 0) {
				for(final Iterator<?> it = chm.entrySet().iterator(); it.hasNext();) {
					@SuppressWarnings("unchecked")
					final Entry<String, ImageRef> me = (Entry<String, ImageRef>) it.next();
					ImageRef iRef = me.getValue();
					int ri = rb.add(0, iRef.getPath());
					iRef.setIndex(ri);
				}
			}

			BufferStream inp = new BufferStream();
			RelationshipsWriter xrw = new RelationshipsWriter(inp);
			xrw.write(rb);

			// Every sheet gets a rels entry, even when the builder holds no relationship.
			String sp = String.format("xl/worksheets/_rels/sheet%d.xml.rels", i+1);
			zip.putNextEntry(new ZipEntry(sp));
			zip.write(inp.getBuffer(), 0, inp.getLength());
			zip.closeEntry();
		}
	}

	private void writeSheets(Workbook workbook) throws IOException {
		for(int i=0; i < workbook.getSheetCount(); i++) {
			BufferStream inp = new BufferStream();
			SheetXmlWriter sxw = new SheetXmlWriter(inp);
			sxw.write(workbook.getSheet(i));

			String sp = String.format("xl/worksheets/sheet%d.xml", i+1);
			zip.putNextEntry(new ZipEntry(sp));
			zip.write(inp.getBuffer(), 0, inp.getLength());
			zip.closeEntry();
		}
	}

	private void writeDrawingRels(Workbook workbook) throws IOException {
	  int ns = workbook.getSheetCount();
		for(int i=0; i < ns; i++) {
			if(workbook.getSheet(i).getRegionCount() != 0 || workbook.getSheet(i).getColumnCount() != 0) {
			  RelationshipsBuilder rb = new RelationshipsBuilder();

				for(int j=0; j<workbook.getSheet(i).getRegionCount();j++) {
					AnchoredPicture pic = workbook.getSheet(i).getRegion(j);
					// Links point to ../media/ plus the picture's file name, which writeMedia
					// writes under xl/media/ with the same name; the returned id is stored through
					// setRotation.
					int rid = rb.add(4, "../media/" + pic.getImagePath());
					pic.setRotation(rid);
				}

				BufferStream inp = new BufferStream();
				RelationshipsWriter xrw = new RelationshipsWriter(inp);
				xrw.write(rb);

				String sp = String.format("xl/drawings/_rels/drawing%d.xml.rels", i+1);
        zip.putNextEntry(new ZipEntry(sp));
        zip.write(inp.getBuffer(), 0, inp.getLength());
        zip.closeEntry();
			}
		}
	}

	private void writeDrawings(Workbook workbook) throws IOException {
	  int ns = workbook.getSheetCount();
		for(int i=0; i < ns; i++) {
			if(workbook.getSheet(i).getRegionCount() != 0 || workbook.getSheet(i).getColumnCount() != 0) {
				BufferStream inp = new BufferStream();
				DrawingXmlWriter dxw = new DrawingXmlWriter(inp);
				dxw.write(workbook.getSheet(i));

				String sp = String.format("xl/drawings/drawing%d.xml", i+1);
				zip.putNextEntry(new ZipEntry(sp));
				zip.write(inp.getBuffer(), 0, inp.getLength());
				zip.closeEntry();
			}
		}
	}
	
	/**
	 * Walks the image index by uniqueName and writes a file only for names that have bytes in
	 * media, using the generated path as the entry name.
	 */
	private void writeMedia(Workbook workbook) throws IOException {
		ChainedHashMap m = workbook.getImageIndexes();
		Set<Entry<String,ImageRef>> es = m.entrySet();
		for (Iterator<?> it = es.iterator(); it.hasNext();) {
			@SuppressWarnings("unchecked")
			final Entry<String, ImageRef> me = (Entry<String, ImageRef>) it.next();
			String alias = me.getKey();
			ImageRef iref = me.getValue();
			if(workbook.media.containsKey(alias)) {
				byte[] inp = (byte[]) workbook.media.get(alias);
				String sp = "xl/media/" + iref.getPath();
				zip.putNextEntry(new ZipEntry(sp));
				zip.write(inp);
				zip.closeEntry();
			}
		}
	}

	private void writeStyles(Workbook workbook) throws IOException {
		BufferStream inp = new BufferStream();
		StylesWriter stylesWriter = new StylesWriter(inp);
		stylesWriter.write(workbook);

		zip.putNextEntry(new ZipEntry("xl/styles.xml"));
		zip.write(inp.getBuffer(), 0, inp.getLength());
		zip.closeEntry();
	}
	
	public void write(String path, Hashtable hashtable, Workbook workbook)
	{
	  try {
	    OutputStream fos = null;
	    // A non-empty description selects the encrypted stream and is passed to it; the hashtable
	    // goes unchanged to whichever stream is opened.
	    boolean hasPassword = workbook.getDescription().compareTo("") != 0;
      try {
	      if(hasPassword)
	      {
	        fos =  new BufferedOutputStream(new EncryptedOutputStream(path, workbook.getDescription(), hashtable));
	      }
	      else
	      {
	        fos =  new BufferedOutputStream(new SafeFileOutputStream(path, hashtable));
	      }
        // zip is a field shared by all part writers, so one instance can serve only one write at a
        // time.
        zip = new ZipOutputStream(fos);

        writeContentTypes(workbook);
				writeRootRels();
				writeWorkbook(workbook);
				writeWorkbookRels(workbook);
				writeSharedStrings(workbook);
				writeStyles(workbook);
				writeSheetRels(workbook);
				writeSheets(workbook);
				writeDrawingRels(workbook);
				writeDrawings(workbook);
				writeMedia(workbook);
        // An error while finishing the zip is passed on, so an incomplete output is reported to
        // the caller.
        try {
          // finish writes the zip directory and close closes the streams beneath it; the field is
          // then cleared.
          zip.finish();
          zip.close();
          zip = null;
        }
        catch (IOException iox) {
          throw iox;
        }
	    }
	    catch (Exception e) {
        throw e;
      }
      finally {
	      // Runs on both the normal and the error path; any exception while closing is swallowed
	      // so it cannot replace the one already in flight.
	      try {
	  			if(fos != null) {
	  			  // the encrypted stream is closed through the zip stream
	  			  if(!hasPassword)
	  			    fos.close();
	  				fos = null;
	  			}
	  		}
	  		catch(Exception ioe2) {
	  		}
      }
    }
    catch (IOException e) {
      // Only IOException is wrapped in DataStreamException; unchecked exceptions rethrown by the
      // inner catch pass through unchanged.
      throw new DataStreamException(e);
    }
	}
	
	private ZipOutputStream zip;
}
