package oz.export.spreadsheet.xlsx.xml;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.export.spreadsheet.Alignment;
import app.export.spreadsheet.Border;
import app.export.spreadsheet.BorderData;
import app.export.spreadsheet.CellEntry;
import app.export.spreadsheet.CellFormat;
import app.export.spreadsheet.Workbook;
import collections.HashNode;
import oz.export.stream.BufferStream;

/**
 * Writes xl/styles.xml: the fonts, fills and cell formats used by the cells of all sheets. Each
 * cell format gets its position (from 1; 0 is the default format) as its xf index, which the
 * sheet writer puts on the cells.
 */
public class StylesWriter extends XmlPart {
	private static final String[] HORIZONTAL = { "general", "left", "center", "right", "fill", "justify" };
	private static final String[] VERTICAL = { "top", "center", "bottom", "justify" };
	private static final String[] BORDER = { null, "thin", "medium", "dashed", "dotted", "thick", "double", "hair",
			"mediumDashed", "dashDot", "mediumDashDot", "dashDotDot", "mediumDashDotDot", "slantDashDot" };
	/** The sides in the order of the border element: left, right, top, bottom, diagonal (CellFormat side numbers). */
	private static final String[] SIDE = { "left", "right", "top", "bottom", "diagonal" };
	private static final int[] SIDE_INDEX = { 0, 3, 1, 2, 4 };

	public StylesWriter(BufferStream out) {
		super(out);
	}

	public void write(Workbook workbook) {
		Map<CellFormat, Integer> formats = new LinkedHashMap<CellFormat, Integer>();
		List<Border> fonts = new ArrayList<Border>();
		List<BorderData> fills = new ArrayList<BorderData>();
		List<String> borders = new ArrayList<String>();
		Map<String, CellFormat> borderFormats = new LinkedHashMap<String, CellFormat>();
		for (int i = 0; i < workbook.getSheetCount(); i++) {
			for (Object value : workbook.getSheet(i).cellCache.entrySet()) {
				CellEntry cell = (CellEntry) ((HashNode) value).getValue();
				CellFormat format = cell.getFormat();
				if (format == null)
					continue;
				Integer index = formats.get(format);
				if (index == null) {
					index = formats.size() + 1;
					formats.put(format, index);
					if (format.getBorder() != null && !fonts.contains(format.getBorder()))
						fonts.add(format.getBorder());
					if (format.getFill() != null && !fills.contains(format.getFill()))
						fills.add(format.getFill());
					String key = format.getBorderKey();
					if (key.length() > 0 && !borders.contains(key)) {
						borders.add(key);
						borderFormats.put(key, format);
					}
				}
				format.setXfIndex(index);
			}
		}
		w(HEADER);
		w("<styleSheet xmlns=\"" + MAIN_NS + "\">");
		w("<fonts count=\"" + (fonts.size() + 1) + "\"><font><sz val=\"11\"/><name val=\"Calibri\"/></font>");
		for (Border font : fonts) {
			// The third value Workbook.addFont takes (its charSet) is the font color the exporters pass (SheetWriter.addNamedRange).
			w("<font>" + (font.isBold() ? "<b/>" : "") + (font.isItalic() ? "<i/>" : "")
					+ (font.getStrike() != 0 ? "<strike/>" : "") + (font.isUnderline() ? "<u/>" : "")
					+ "<sz val=\"" + font.getSize() + "\"/>" + (font.getFamily() != 0 ? "<color rgb=\"" + argb(font.getFamily()) + "\"/>" : "")
					+ "<name val=\"" + attr(font.getName()) + "\"/></font>");
		}
		w("</fonts>");
		w("<fills count=\"" + (fills.size() + 2) + "\"><fill><patternFill patternType=\"none\"/></fill><fill><patternFill patternType=\"gray125\"/></fill>");
		for (BorderData fill : fills) {
			if (fill.getPattern() == 0) {
				w("<fill><patternFill patternType=\"solid\"><fgColor rgb=\"" + argb(fill.getBackground()) + "\"/><bgColor indexed=\"64\"/></patternFill></fill>");
			} else {
				w("<fill><patternFill patternType=\"" + (fill.getPattern() == 1 ? "solid" : "darkGray") + "\"><fgColor rgb=\""
						+ argb(fill.getPatternColor()) + "\"/><bgColor rgb=\"" + argb(fill.getBackground()) + "\"/></patternFill></fill>");
			}
		}
		w("</fills>");
		w("<borders count=\"" + (borders.size() + 1) + "\"><border><left/><right/><top/><bottom/><diagonal/></border>");
		for (CellFormat f : borderFormats.values()) {
			StringBuilder b = new StringBuilder("<border>");
			for (int i = 0; i < SIDE.length; i++) {
				int style = f.getBorderStyle(SIDE_INDEX[i]);
				if (style <= 0 || style >= BORDER.length)
					b.append("<" + SIDE[i] + "/>");
				else
					b.append("<" + SIDE[i] + " style=\"" + BORDER[style] + "\"><color rgb=\"" + argb(f.getBorderColor(SIDE_INDEX[i])) + "\"/></" + SIDE[i] + ">");
			}
			w(b + "</border>");
		}
		w("</borders>");
		w("<cellStyleXfs count=\"1\"><xf numFmtId=\"0\" fontId=\"0\" fillId=\"0\" borderId=\"0\"/></cellStyleXfs>");
		w("<cellXfs count=\"" + (formats.size() + 1) + "\"><xf numFmtId=\"0\" fontId=\"0\" fillId=\"0\" borderId=\"0\" xfId=\"0\"/>");
		for (CellFormat format : formats.keySet()) {
			int numFmt = format.getNumFmtId() >= 0 && format.getNumFmtId() < 164 ? format.getNumFmtId() : 0;
			int fontId = format.getBorder() == null ? 0 : fonts.indexOf(format.getBorder()) + 1;
			int fillId = format.getFill() == null ? 0 : fills.indexOf(format.getFill()) + 2;
			int borderId = borders.indexOf(format.getBorderKey()) + 1;
			Alignment a = format.getFlags();
			w("<xf numFmtId=\"" + numFmt + "\" fontId=\"" + fontId + "\" fillId=\"" + fillId + "\" borderId=\"" + borderId + "\" xfId=\"0\""
					+ (numFmt != 0 ? " applyNumberFormat=\"1\"" : "") + (fontId != 0 ? " applyFont=\"1\"" : "")
					+ (fillId != 0 ? " applyFill=\"1\"" : "") + (borderId != 0 ? " applyBorder=\"1\"" : "") + " applyAlignment=\"1\"><alignment horizontal=\""
					+ pick(HORIZONTAL, a.getHorizontal()) + "\" vertical=\"" + pick(VERTICAL, a.getVertical()) + "\""
					+ (a.isWrapText() ? " wrapText=\"1\"" : "") + (a.isShrinkToFit() ? " shrinkToFit=\"1\"" : "")
					+ (a.getIndent() > 0 ? " indent=\"" + a.getIndent() + "\"" : "")
					+ (a.getRotation() != 0 ? " textRotation=\"" + a.getRotation() + "\"" : "") + "/></xf>");
		}
		w("</cellXfs>");
		w("<cellStyles count=\"1\"><cellStyle name=\"Normal\" xfId=\"0\" builtinId=\"0\"/></cellStyles>");
		w("</styleSheet>");
	}

	private static String pick(String[] names, int index) {
		return index >= 0 && index < names.length ? names[index] : names[0];
	}

	/** @return the RGB color as the ARGB hex text of the styles part */
	static String argb(int rgb) {
		return String.format("FF%06X", rgb & 0xFFFFFF);
	}
}
