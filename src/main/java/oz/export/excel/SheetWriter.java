package oz.export.excel;

import java.util.Hashtable;
import collections.Disposable;

/**
 * Output target for a workbook: sheets, cells, merged ranges, cell formats (XF), fonts, pictures,
 * drawn shapes and page setup. The abstract methods carry the names of WorkbookWrapper (the BIFF
 * writer); the default methods below them are the names the exporters call the same operations by.
 */
public interface SheetWriter extends Disposable {

	/** Starts a new workbook that save writes to this file. */
	public abstract void open(String fileName);
	/** Drops the workbook; save must come first. */
	public abstract void close();
	public abstract void save(Hashtable options);
	/** Adds a sheet, makes it the current one and returns its index (-1 when none can be added). */
	public abstract int addString(String name);

	/** Page margin: bits 1 top, 2 bottom, 4 left, 8 right. */
	public abstract void setNumberWithFlags(int flags, double value);
	public abstract void setHeaderMargin(double value);
	public abstract void setFooterMargin(double value);
	public abstract void setPaperSize(int paperSize);
	/** Landscape orientation. */
	public abstract void setFlagRow(boolean landscape);
	public abstract void setOverThenDown(boolean overThenDown);
	/** Fits the sheet to the pages given by setFitWidth and setFitHeight. */
	public abstract void setColumnFlag(boolean fit);
	public abstract void setFitWidth(int pages);
	public abstract void setFitHeight(int pages);
	public abstract boolean setHeader(String text);
	public abstract boolean setFooter(String text);
	/** Adds a manual page break above the given row. */
	public abstract void setCellStyleIndex(int row);

	/** Row height of one row. */
	public abstract void setCellIndex(int row, int height);
	/** Width of one column. */
	public abstract void setCellStyle(int column, int width);
	/** Merges the block between two corner cells. */
	public abstract void fillRange(int firstColumn, int firstRow, int lastColumn, int lastRow);

	/** Adds a cell format and selects it; returns its index or -1 when none can be added. */
	public abstract int addRow();
	/** Selects the cell format that the format setters change. */
	public abstract void setSheetFlagsFor(int index);
	/** Border color of the sides in flags: 1 left, 2 top, 4 bottom, 8 right, 16 diagonal. */
	public abstract void setRowOptions(int flags, int color);
	/** Border line style of the sides in flags, with the bits of setRowOptions. */
	public abstract void setRowFlags(int flags, int value);
	/** Wraps the text of the selected format. */
	public abstract void setRowHidden(boolean wrap);
	/** Shrinks the text of the selected format to fit. */
	public abstract void setRowCollapsed(boolean shrink);
	/** Number format code of the selected format. */
	public abstract void setRowName(String format);
	public abstract void setFormatIndex(int fontIndex);
	public abstract void setHorizontalAlignment(int align);
	public abstract void setVerticalAlignment(int align);
	public abstract void setIndent(int indent);
	public abstract void setRotation(int angle);
	/** Drops the format when an equal one exists and returns the index to use for it. */
	public abstract int removeDuplicateRow(int formatIndex);
	/** Adds a font (or finds an equal one) and returns its index. */
	public abstract int addNamedRange(String name, int size, int color, boolean bold, boolean italic);
	/** True when colors are passed as 0xRRGGBB. */
	public abstract boolean usesRawUnits();

	public abstract void setCellNumber(int column, int row, int format, double value);
	public abstract void setCellString(int column, int row, int format, String value);
	public abstract void setCellFormat(int column, int row, int format);
	/** A text cell with a link. */
	public abstract void setCellFormula(int column, int row, int format, String text, String link);

	/** Adds a picture over the cell block; it becomes the selected picture. Returns its id. */
	public abstract int addFont(int left, int top, int right, int bottom, String name, byte[] imageData);
	/** Selects the picture that the picture setters change. */
	public abstract void setActiveCell(int index);
	public abstract void setExtendedLeft(int crop);
	public abstract void setExtendedTop(int crop);
	public abstract void setExtendedRight(int crop);
	public abstract void setExtendedBottom(int crop);
	public abstract void setPictureLineStyle(int style);
	public abstract void setPictureLineWidth(double width);
	public abstract void setPictureLine(boolean visible);

	/** Adds a drawn shape of the given type over the cell block; it becomes the selected shape. */
	public abstract int addFormat(int left, int top, int right, int bottom, int type);
	public abstract void setSecondaryTop(int lineColor);
	public abstract void setSecondaryRight(int fillColor);
	public abstract void setLineDashing(int dashing);
	/** Adjust value of the selected shape's geometry (a rounded rectangle's corner radius). */
	public abstract void setBorderStyle(int adjust);
	public abstract void setLineVisible(boolean visible);
	public abstract void setLineWidth(double width);
	public abstract void setFilled(boolean filled);
	public abstract void setStartArrow(int head, int length, int width);
	public abstract void setEndArrow(int head, int length, int width);
	/** Display and protection bits (1 gridlines, 2 headers, 4 protected ...) of the sheets added after this call. */
	public abstract void setFlags(int flags);
	/** Line style of the current sheet. */
	public abstract void setLineStyle(int style);

	// The names the exporters use.
	default void setFile(String fileName) { open(fileName); }
	default void finish() { close(); }
	default void setOutput(Hashtable options) { save(options); }
	default long openChart(String name) { return addString(name); }
	default long addSheet(String name) { return addString(name); }
	default void setBorder(int flags, double value) { setNumberWithFlags(flags, value); }
	default void setStyleId(int paperSize) { setPaperSize(paperSize); }
	default void setReverse(boolean landscape) { setFlagRow(landscape); }
	default void setWrap(boolean overThenDown) { setOverThenDown(overThenDown); }
	default void setAutoLayout(boolean fit) { setColumnFlag(fit); }
	default void setOffsetX(int pages) { setFitWidth(pages); }
	default void setOffsetY(int pages) { setFitHeight(pages); }
	default boolean checkFont(String header) { return setHeader(header); }
	default boolean checkFormat(String footer) { return setFooter(footer); }
	/**
	 * Footer text at an alignment ("L"/"left", "R"/"right", anything else centered), written with
	 * Excel's header and footer section codes &L, &C and &R.
	 */
	default boolean setFooter(String text, String align) {
		String a = align == null ? "" : align.trim().toUpperCase();
		String code = a.startsWith("L") ? "&L" : a.startsWith("R") ? "&R" : "&C";
		return setFooter(code + text);
	}
	default void setRowBreak(Integer row) { setCellStyleIndex(row.intValue()); }
	default int getCurrentSheet() { return addRow(); }
	/** Called right after open: the first cell format, the default for cells that get none. */
	default int getIndex() { return addRow(); }
	default int getFormatIndex() { return addRow(); }
	default void setCurrentSheet(int index) { setSheetFlagsFor(index); }
	/** The callers pass the sides' line style here (SheetExporter.chartType) ... */
	default void setBorderColor(int sides, int style) { setRowFlags(sides, style); }
	/** ... and the sides' color here (converted by OZ.toWriterUnits unless usesRawUnits). */
	default void setBorderWidth(int sides, int color) { setRowOptions(sides, color); }
	default void setWrapText(boolean wrap) { setRowHidden(wrap); }
	default void setShrinkToFit(boolean shrink) { setRowCollapsed(shrink); }
	default void setFormat(String format) { setRowName(format); }
	default void setNumberFormat(String format) { setRowName(format); }
	default void setFont(int fontIndex) { setFormatIndex(fontIndex); }
	default int finishSheet(int formatIndex) { return removeDuplicateRow(formatIndex); }
	default int commitFormat(int formatIndex) { return removeDuplicateRow(formatIndex); }
	default int registerSource(String name, int size, int color, boolean bold, boolean italic) { return addNamedRange(name, size, color, bold, italic); }
	default int addFont(String name, int size, int color, boolean bold, boolean italic) { return addNamedRange(name, size, color, bold, italic); }
	default void setColumnWidth(int column, int width) { setCellStyle(column, width); }
	default void setRowHeight(int row, int height) { setCellIndex(row, height); }
	default void mergeCells(int firstColumn, int firstRow, int lastColumn, int lastRow) { fillRange(firstColumn, firstRow, lastColumn, lastRow); }
	default void setNumericCell(int column, int row, int format, double value) { setCellNumber(column, row, format, value); }
	default void addNumberCell(int column, int row, int format, double value) { setCellNumber(column, row, format, value); }
	default void setTextCell(int column, int row, int format, String value) { setCellString(column, row, format, value); }
	default void addTextCell(int column, int row, int format, String value) { setCellString(column, row, format, value); }
	default void writeCell(int column, int row, int format, String value) { setCellString(column, row, format, value); }
	default void setBlankCell(int column, int row, int format) { setCellFormat(column, row, format); }
	default void addBlankCell(int column, int row, int format) { setCellFormat(column, row, format); }
	default void setTextCellWithNote(int column, int row, int format, String text, String link) { setCellFormula(column, row, format, text, link); }
	default void addHyperlink(int column, int row, int format, String text, String link) { setCellFormula(column, row, format, text, link); }
	default int addImage(int left, int top, int right, int bottom, String name, byte[] imageData) { return addFont(left, top, right, bottom, name, imageData); }
	default void setPictureIndex(int index) { setActiveCell(index); }
	default void setCropLeft(int crop) { setExtendedLeft(crop); }
	default void setCropTop(int crop) { setExtendedTop(crop); }
	default void setCropRight(int crop) { setExtendedRight(crop); }
	default void setCropBottom(int crop) { setExtendedBottom(crop); }
	default void setPictureMode(int style) { setPictureLineStyle(style); }
	default void setLineThickness(double width) { setPictureLineWidth(width); }
	default void setImageFit(boolean visible) { setPictureLine(visible); }
	default int setRegionStyle(int left, int top, int right, int bottom, int type) { return addFormat(left, top, right, bottom, type); }
	default void setBackColor(int lineColor) { setSecondaryTop(lineColor); }
	default void setBorderSize(int fillColor) { setSecondaryRight(fillColor); }
	default void setLineEnabled(boolean visible) { setLineVisible(visible); }
	/** The callers pass a line shape's dash style here (5 dotted, 6 dashed). */
	default void setFillPattern(int dashing) { setLineDashing(dashing); }
	default void setFillEnabled(boolean filled) { setFilled(filled); }
	default void setLineHead(int head, int length, int width) { setStartArrow(head, length, width); }
	default void setLineTail(int head, int length, int width) { setEndArrow(head, length, width); }
}
