package oz.export.spreadsheet.xlsx.xml;

import oz.export.stream.BufferStream;

/** Writes [Content_Types].xml: the defaults by extension and one override per part. */
public class ContentTypesWriter extends XmlPart {
	public ContentTypesWriter(BufferStream out) {
		super(out);
	}

	public void write(int sheetCount) {
		w(HEADER);
		w("<Types xmlns=\"http://schemas.openxmlformats.org/package/2006/content-types\">");
		w("<Default Extension=\"rels\" ContentType=\"application/vnd.openxmlformats-package.relationships+xml\"/>");
		w("<Default Extension=\"xml\" ContentType=\"application/xml\"/>");
		w("<Default Extension=\"jpeg\" ContentType=\"image/jpeg\"/>");
		w("<Default Extension=\"png\" ContentType=\"image/png\"/>");
		w("<Override PartName=\"/xl/workbook.xml\" ContentType=\"application/vnd.openxmlformats-officedocument.spreadsheetml.sheet.main+xml\"/>");
		for (int i = 1; i <= sheetCount; i++) {
			w("<Override PartName=\"/xl/worksheets/sheet" + i + ".xml\" ContentType=\"application/vnd.openxmlformats-officedocument.spreadsheetml.worksheet+xml\"/>");
			w("<Override PartName=\"/xl/drawings/drawing" + i + ".xml\" ContentType=\"application/vnd.openxmlformats-officedocument.drawing+xml\"/>");
		}
		w("<Override PartName=\"/xl/sharedStrings.xml\" ContentType=\"application/vnd.openxmlformats-officedocument.spreadsheetml.sharedStrings+xml\"/>");
		w("<Override PartName=\"/xl/styles.xml\" ContentType=\"application/vnd.openxmlformats-officedocument.spreadsheetml.styles+xml\"/>");
		w("</Types>");
	}
}
