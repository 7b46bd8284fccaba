package oz.export.drawing;

import java.io.ByteArrayOutputStream;

import collections.OZ;
import collections.ObjectArray;
import oz.export.excel.NameTable;
import oz.export.excel.Workbook;

public class ColorTable extends ObjectList {
	public ColorTable(Workbook from, FormatList formats) {
		workbook = from;
		this.formats = formats;
		// fill appends, so calling it again without clearing adds another 50 entries. reset clears
		// first.
		fill();
	}

	private XfRecord recordAt(int index) {
		// The cast requires that only XfRecord items are attached to this list.
		return (XfRecord) items.get(index);
	}
	
	
	public ObjectArray palette = new ObjectArray(byte[].class);
	public Workbook workbook;
	public FormatList formats;
	
	// Builds the first 50 entries, each a zero byte followed by the name's bytes
	public void fill() {
		// NameTable.names must have at least 50 entries.
		for(int x = 0; x < 50; x++) {
			ByteArrayOutputStream colorBuffer = new ByteArrayOutputStream();
			colorBuffer.write((byte)0x00);
			OZ.writeString(colorBuffer, NameTable.names[x]);
			byte[] color = colorBuffer.toByteArray();
			palette.add(color);
		}
	}

	/** 
	 * @return a new record attached to this list
	 */
	public XfRecord newRecord() {
		return new XfRecord(this);
	}

	/**
	 * @param index - 0-based
	 * @return the element found at that location
	 */
	public XfRecord getRecord(int index) {
		return recordAt(index);
	}

	/**
	 * @return the encoded entries built by {@link #fill()}
	 */
	public ObjectArray getPalette() {
		return palette;
	}
	
	

	/** Drops every record and number format and refills the built-in formats. */
	public void reset() {
		// Records are dropped and the palette is rebuilt with the same 50 entries.
		items.clear();
		palette.clear();
		fill();
	}

	/** The number formats (FORMAT records), each a flag byte and the format text. */
	public ObjectArray getFormats() {
		// Returns the same array as getPalette.
		return palette;
	}
}
