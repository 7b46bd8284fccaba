package oz.export.spreadsheet.xlsx.xml;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.export.spreadsheet.CellEntry;
import app.export.spreadsheet.CellRange;
import app.export.spreadsheet.ImageRef;
import app.export.spreadsheet.PageMargins;
import app.export.spreadsheet.Worksheet;
import app.export.spreadsheet.XmlUtil;
import collections.HashNode;
import collections.IntArrayList;
import oz.export.stream.BufferStream;

/**
 * Writes one xl/worksheets/sheetN.xml: the view, column widths, the cells row by row (numbers,
 * shared strings and formats), merged ranges, hyperlinks, margins, row breaks and the drawing.
 * Cells are keyed by row in the high and column in the low word; both count from 1.
 */
public class SheetXmlWriter extends XmlPart {
	public SheetXmlWriter(BufferStream out) {
		super(out);
	}

	public void write(Worksheet sheet) {
		TreeMap<Long, CellEntry> cells = new TreeMap<Long, CellEntry>();
		int maxColumn = 0;
		for (Object o : sheet.cellCache.entrySet()) {
			HashNode e = (HashNode) o;
			long key = ((Number) e.getKey()).longValue();
			cells.put(key, (CellEntry) e.getValue());
			maxColumn = Math.max(maxColumn, XmlUtil.lowWord(key));
		}
		w(HEADER);
		w("<worksheet xmlns=\"" + MAIN_NS + "\" xmlns:r=\"" + REL_NS + "\">");
		if (sheet.isFitToPage())
			w("<sheetPr><pageSetUpPr fitToPage=\"1\"/></sheetPr>");
		w("<sheetViews><sheetView workbookViewId=\"0\"" + (sheet.isRightToLeft() ? " rightToLeft=\"1\"" : "")
				+ ((sheet.getFlags() & 1) == 0 ? " showGridLines=\"0\"" : "")
				+ (sheet.isSelected() ? " tabSelected=\"1\"" : "")
				+ (sheet.getZoom() >= 10 && sheet.getZoom() <= 400 ? " zoomScale=\"" + sheet.getZoom() + "\"" : "") + "/></sheetViews>");
		w("<sheetFormatPr defaultRowHeight=\"15\"/>");
		StringBuilder cols = new StringBuilder();
		for (int c = 1; c <= maxColumn; c++) {
			if (sheet.getColumnWidths().containsKey(c))
				cols.append("<col min=\"" + c + "\" max=\"" + c + "\" width=\"" + sheet.getColumnWidths().get(c) + "\" customWidth=\"1\"/>");
		}
		if (cols.length() > 0)
			w("<cols>" + cols + "</cols>");
		w("<sheetData>");
		int currentRow = -1;
		for (Map.Entry<Long, CellEntry> e : cells.entrySet()) {
			int row = XmlUtil.highWord(e.getKey());
			int col = XmlUtil.lowWord(e.getKey());
			if (row != currentRow) {
				if (currentRow != -1)
					w("</row>");
				currentRow = row;
				w("<row r=\"" + row + "\"" + (sheet.getRowHeights().containsKey(row)
						? " ht=\"" + sheet.getRowHeights().get(row) + "\" customHeight=\"1\"" : "") + ">");
			}
			CellEntry cell = e.getValue();
			String ref = sheet.columnLabel(col) + row;
			String style = cell.getFormat() != null && cell.getFormat().getXfIndex() > 0 ? " s=\"" + cell.getFormat().getXfIndex() + "\"" : "";
			if (cell.getValueType() == 1) {
				w("<c r=\"" + ref + "\"" + style + "><v>" + number(cell.getNumberValue()) + "</v></c>");
			} else if (cell.getValueType() == 2) {
				w("<c r=\"" + ref + "\"" + style + " t=\"s\"><v>" + cell.getStringValue().getIndex() + "</v></c>");
			} else {
				w("<c r=\"" + ref + "\"" + style + "/>");
			}
		}
		if (currentRow != -1)
			w("</row>");
		w("</sheetData>");
		if (sheet.getCellTable().size() > 0) {
			w("<mergeCells count=\"" + sheet.getCellTable().size() + "\">");
			for (Object o : sheet.getCellTable().cache.entrySet()) {
				CellRange r = (CellRange) ((HashNode) o).getValue();
				w("<mergeCell ref=\"" + sheet.columnLabel(r.getFirstColumn()) + r.getFirstRow() + ":"
						+ sheet.columnLabel(r.getLastColumn()) + r.getLastRow() + "\"/>");
			}
			w("</mergeCells>");
		}
		if (sheet.getFormatsByKey().size() > 0) {
			w("<hyperlinks>");
			for (Object o : sheet.getFormatsByKey().entrySet()) {
				Map.Entry<?, ?> e = (Map.Entry<?, ?>) o;
				w("<hyperlink ref=\"" + e.getKey() + "\" r:id=\"rId" + ((ImageRef) e.getValue()).getIndex() + "\"/>");
			}
			w("</hyperlinks>");
		}
		PageMargins m = sheet.getMargins();
		w("<pageMargins left=\"" + m.getMargin(4, 0) + "\" right=\"" + m.getMargin(8, 0) + "\" top=\"" + m.getMargin(1, 0)
				+ "\" bottom=\"" + m.getMargin(2, 0) + "\" header=\"" + m.getHeader(0) + "\" footer=\"" + m.getFooter(0) + "\"/>");
		w("<pageSetup" + (sheet.getPaperSize() > 0 ? " paperSize=\"" + sheet.getPaperSize() + "\"" : "")
				+ (sheet.isFitToPage() ? " fitToWidth=\"" + sheet.getFitWidth() + "\" fitToHeight=\"" + sheet.getFitHeight() + "\"" : "")
				+ (sheet.isOverThenDown() ? " pageOrder=\"overThenDown\"" : "")
				+ " orientation=\"" + (sheet.isLandscape() ? "landscape" : "portrait") + "\"/>");
		if (sheet.getHeader().length() > 0 || sheet.getFooter().length() > 0)
			w("<headerFooter>" + (sheet.getHeader().length() > 0 ? "<oddHeader>" + attr(sheet.getHeader()) + "</oddHeader>" : "")
					+ (sheet.getFooter().length() > 0 ? "<oddFooter>" + attr(sheet.getFooter()) + "</oddFooter>" : "") + "</headerFooter>");
		IntArrayList breaks = sheet.getOutline();
		if (breaks.size() > 0) {
			List<Integer> rows = new ArrayList<Integer>();
			for (int i = 0; i < breaks.size(); i++)
				rows.add(breaks.get(i));
			Collections.sort(rows);
			w("<rowBreaks count=\"" + rows.size() + "\" manualBreakCount=\"" + rows.size() + "\">");
			for (int row : rows)
				w("<brk id=\"" + row + "\" max=\"16383\" man=\"1\"/>");
			w("</rowBreaks>");
		}
		if (sheet.getRegionCount() != 0 || sheet.getColumnCount() != 0)
			w("<drawing r:id=\"rId" + sheet.getActiveCol() + "\"/>");
		w("</worksheet>");
	}

	private static String number(double v) {
		if (v == Math.rint(v) && Math.abs(v) < 1e15)
			return Long.toString((long) v);
		return Double.toString(v);
	}
}
