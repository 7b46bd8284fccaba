package oz.export.spreadsheet.xlsx.xml;

import app.export.spreadsheet.Workbook;
import oz.export.stream.BufferStream;

/** Writes xl/workbook.xml: protection, the window and the sheets with their relationship ids. */
public class WorkbookXmlWriter extends XmlPart {
	public WorkbookXmlWriter(BufferStream out) {
		super(out);
	}

	public void write(Workbook workbook) {
		w(HEADER);
		w("<workbook xmlns=\"" + MAIN_NS + "\" xmlns:r=\"" + REL_NS + "\">");
		if (workbook.isStructureLocked() || workbook.isWindowLocked())
			w("<workbookProtection lockStructure=\"" + (workbook.isStructureLocked() ? 1 : 0) + "\" lockWindows=\""
					+ (workbook.isWindowLocked() ? 1 : 0) + "\"/>");
		w("<bookViews><workbookView" + (workbook.isWindowHidden() ? " visibility=\"hidden\"" : "") + "/></bookViews>");
		w("<sheets>");
		for (int i = 0; i < workbook.getSheetCount(); i++) {
			w("<sheet name=\"" + attr(workbook.getSheetName(i)) + "\" sheetId=\"" + (i + 1) + "\""
					+ (workbook.getSheet(i).isHidden() ? " state=\"hidden\"" : "") + " r:id=\"rId"
					+ (i + 1) + "\"/>");
		}
		w("</sheets></workbook>");
	}
}
