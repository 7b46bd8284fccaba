/*
 * Implements SheetWriter by forwarding each call to a Workbook. Cell data and sheet settings go to
 * the current sheet, drawing settings to the current picture or shape, and save hands the workbook
 * to an XlsxWriter. Style setters edit the current cell format through a fixed cycle: take it out
 * of the workbook's format map, change it, then intern it back. Interning returns an already
 * registered equal format when one exists, so equal formats end up as one shared object. Fonts,
 * fills and link refs are interned the same way in their own maps, and the current format is
 * replaced with the interned result.
 */
package app.export.spreadsheet;

import java.util.Hashtable;

import collections.ChainedHashMap;
import oz.export.excel.NameTable;
import oz.export.excel.SheetWriter;

public class SpreadsheetExporter implements SheetWriter {
    public SpreadsheetExporter() {
        sheetName = "";
        workbook = new Workbook();
        active = true;
        bufferSize = 4000;
    }

    /**
     * dispose runs at most once thanks to the disposed flag, so a dispose call followed by
     * finalization resets the workbook only once.
     */
    protected void finalize() throws Throwable {
        dispose();
        super.finalize();
    }

    public void dispose() {
        if (!disposed) {
            close();
            disposed = true;
        }
    }

    /**
     * The format must leave the map before a field changes: CellFormat.hashCode and equals read
     * those fields, so an entry changed in place would sit under a stale hash and could no longer
     * be found or removed.
     */
    private CellFormat removeXf(ChainedHashMap xfs, CellFormat inp) {
        xfs.remove(inp);
        return inp;
    }

    // Returns the shared equal instance if one is registered, else registers this one.
    private CellFormat internXf(ChainedHashMap xfs, CellFormat inp) {
        // The result may be a different, equal object than inp; callers must keep the return
        // value, and inp then stays out of the map.
        if (xfs.containsKey(inp)) {
            return (CellFormat)xfs.get(inp);
        }
        xfs.put(inp, inp);
        return inp;
    }

    /**
     * Same remove-before-change rule as removeXf, applied to the font map so a font's hash never
     * changes while it is stored.
     */
    private Fill removeFont(ChainedHashMap fonts, Fill font) {
        fonts.remove(font);
        return font;
    }

    private Fill internFont(ChainedHashMap fonts, Fill font) {
        if (fonts.containsKey(font)) {
            return (Fill)fonts.get(font);
        }
        fonts.put(font, font);
        return font;
    }

    private BorderData removeFill(ChainedHashMap fills, BorderData fill) {
        fills.remove(fill);
        return fill;
    }

    /**
     * Fills are keyed by themselves, like fonts and formats, so equality of the fill's contents
     * decides sharing.
     */
    private BorderData internFill(ChainedHashMap fills, BorderData fill) {
        if (fills.containsKey(fill)) {
            return (BorderData)fills.get(fill);
        }
        fills.put(fill, fill);
        return fill;
    }

    /**
     * Link refs are keyed by getAlias(), not by the object, so two refs with the same alias share
     * one entry.
     */
    private ImageRef removeLink(ChainedHashMap links, ImageRef inp) {
        links.remove(inp.getAlias());
        return inp;
    }

    private ImageRef internLink(ChainedHashMap links, ImageRef inp) {
        if (links.containsKey(inp.getAlias())) {
            return (ImageRef)links.get(inp.getAlias());
        }
        links.put(inp.getAlias(), inp);
        return inp;
    }

    /**
     * Only records the name passed to XlsxWriter on save; the workbook is untouched.
     */
    public void open(String name) {
        sheetName = name;
    }

    public void close() {
        workbook.reset();
    }

    /**
     * A new XlsxWriter is made for each call; save does not reset the workbook, which close does.
     */
    public void save(Hashtable out) {
        XlsxWriter w = new XlsxWriter();
        w.write(sheetName, out, workbook);
    }

    public int addFont(int rx1, int ry1, int rx2, int ry2, String path, byte rawBuf[]) {
        return workbook.addPicture(rx1, ry1, rx2, ry2, path, rawBuf);
    }

    /**
     * Only a non-negative index from addSheet gets the flags, and they are the value last given to
     * setFlags, so setFlags must come before the sheets it should apply to.
     */
    public int addString(String text) {
        int index = workbook.addSheet(text);
        if (index >= 0)
            workbook.getCurrentSheet().setFlags(sheetFlags);
        return index;
    }

    /** Display bits each new sheet starts with (1 gridlines shown). */
    private int sheetFlags;

    public void setFlags(int flags) {
        sheetFlags = flags;
    }

    public void setLineStyle(int style) {
        workbook.getCurrentSheet().setLineStyle(style);
    }

    public void setSheetFlagsFor(int index) {
        workbook.setLastCellFormatIndex(index);
    }

    public void setActiveCell(int index) {
        workbook.setLastPictureIndex(index);
    }

    /**
     * The font can't be changed in place: the format's hash includes the font's hash. So the
     * format leaves its map, the font resolved for it leaves the map from getBorderIndexes, the
     * tint is set, and then the font is interned before the format. Interning the format first
     * would hash it with a font that might be swapped afterwards.
     */
    public void setFontWeight(int index) {
        CellFormat ss = workbook.getCurrentCellFormat();
        removeXf(workbook.getCellFormatIndexes(), ss);
        ss.setFont(removeFont(workbook.getBorderIndexes(),
                              workbook.resolveFill(ss)));
        ss.getFont().setTint(index);
        ss.setFont(internFont(workbook.getBorderIndexes(), ss.getFont()));
        ss = internXf(workbook.getCellFormatIndexes(), ss);
        workbook.setCurrentCellFormat(ss);
    }

    /**
     * Stores workbook.getFont(nfi) into the format's border field, then re-interns the format.
     */
    public void setFormatIndex(int nfi) {
        CellFormat ss = workbook.getCurrentCellFormat();
        removeXf(workbook.getCellFormatIndexes(), ss);
        ss.setBorder(workbook.getFont(nfi));
        ss = internXf(workbook.getCellFormatIndexes(), ss);
        workbook.setCurrentCellFormat(ss);
    }

    public int addRow() {
        return workbook.addCellFormat();
    }

    /**
     * A cell missing at that position is created first.
     */
    public void setCellNumber(int col, int row, int cfi, double v) {
        // Arguments are passed on in getOrCreateCell's (col, row) order, shifted to 1-based.
        CellEntry ci = workbook.getCurrentSheet().getOrCreateCell(col + 1, row + 1);
        ci.setValue(v);
        ci.setFormat(workbook.getCellFormat(cfi));
    }

    public void setCellString(int col, int row, int cfi, String v) {
        // The text goes into the workbook's shared strings; the cell holds the returned ref, not
        // the text.
        ImageRef s = workbook.addSharedString(v);
        CellEntry ci = workbook.getCurrentSheet().getOrCreateCell(col + 1, row + 1);
        ci.setValue(s);
        ci.setFormat(workbook.getCellFormat(cfi));
    }

    public void fillRange(int col, int row, int cols, int rows) {
        // All four values are shifted by one, and Worksheet.fillRange loops up to them
        // inclusively, so cols and rows act as the 0-based last column and last row, not as
        // counts.
        workbook.getCurrentSheet().fillRange(col + 1, row + 1, cols + 1,
                                             rows + 1);
    }

    // twips to points
    public void setCellIndex(int row, int y) {
        // Example: 300 twips for 0-based row 4 sets row 5 to 15.0 points.
        workbook.getCurrentSheet().setRowHeight(row + 1, y / 20D);
    }

    // 1/256 character units to characters
    public void setCellStyle(int col, int x) {
        // Example: 2560 for 0-based column 0 sets column 1 to 10.0 characters.
        workbook.getCurrentSheet().setColumnWidth(col + 1, x / 256D);
    }

    /**
     * v is passed through unchanged; only the alignment flags object of the current format
     * changes, inside the usual remove-and-intern cycle.
     */
    public void setVerticalAlignment(int v) {
        CellFormat ss = workbook.getCurrentCellFormat();
        removeXf(workbook.getCellFormatIndexes(), ss);
        ss.getFlags().setVertical(v);
        ss = internXf(workbook.getCellFormatIndexes(), ss);
        workbook.setCurrentCellFormat(ss);
    }

    public void setHorizontalAlignment(int v) {
        CellFormat ss = workbook.getCurrentCellFormat();
        removeXf(workbook.getCellFormatIndexes(), ss);
        ss.getFlags().setHorizontal(v);
        ss = internXf(workbook.getCellFormatIndexes(), ss);
        workbook.setCurrentCellFormat(ss);
    }

    public void setRowCollapsed(boolean v) {
        CellFormat ss = workbook.getCurrentCellFormat();
        removeXf(workbook.getCellFormatIndexes(), ss);
        // This setter sets shrink-to-fit on the current format.
        ss.getFlags().setShrinkToFit(v);
        ss = internXf(workbook.getCellFormatIndexes(), ss);
        workbook.setCurrentCellFormat(ss);
    }

    public void setRowHidden(boolean v) {
        CellFormat ss = workbook.getCurrentCellFormat();
        removeXf(workbook.getCellFormatIndexes(), ss);
        // This setter sets wrap text on the current format.
        ss.getFlags().setWrapText(v);
        ss = internXf(workbook.getCellFormatIndexes(), ss);
        workbook.setCurrentCellFormat(ss);
    }

    public void setRotation(int code) {
        CellFormat ss = workbook.getCurrentCellFormat();
        removeXf(workbook.getCellFormatIndexes(), ss);
        ss.getFlags().setRotation(code);
        ss = internXf(workbook.getCellFormatIndexes(), ss);
        workbook.setCurrentCellFormat(ss);
    }

    public int addNamedRange(String typeface, int size, int back, boolean bold,
                       boolean italic) {
        // Returns the index workbook.addFont gives for the new font.
        return workbook.addFont(typeface, size, back, bold, italic);
    }

    public void setHeaderMargin(double header) {
        // The value passes through PageMargins.setHeader, which applies its unit conversion.
        workbook.getCurrentSheet().getMargins().setHeader(header);
    }

    public void setFooterMargin(double footer) {
        workbook.getCurrentSheet().getMargins().setFooter(footer);
    }

    public void setNumberWithFlags(int area, double v) {
        // area is one PageMargins side bit (1 top, 2 bottom, 4 left, 8 right).
        workbook.getCurrentSheet().getMargins().setMargin(area, v);
    }

    /**
     * The ref resolved for the format leaves the map from getShapeIndexes before its path changes
     * and is interned afterward. It then becomes the format's alignment field, and the format is
     * re-interned last because its hash includes that ref.
     */
    public void setHyperlink(String link) {
        CellFormat ss = workbook.getCurrentCellFormat();
        removeXf(workbook.getCellFormatIndexes(), ss);
        ImageRef s = workbook.resolveImage(ss);
        s = removeLink(workbook.getShapeIndexes(), s);
        s.setPath(link);
        s = internLink(workbook.getShapeIndexes(), s);
        ss.setAlignment(s);
        ss = internXf(workbook.getCellFormatIndexes(), ss);
        workbook.setCurrentCellFormat(ss);
    }

    public void setPictureLineStyle(int v) {
        workbook.getCurrentPicture().getStyle().setDashType(v);
    }

    public void setPictureLineWidth(double v) {
        // Points here; LineStyle stores the width in EMU.
        workbook.getCurrentPicture().getStyle().setWidthPt(v);
    }

    public int addFormat(int x, int y, int width, int height, int type) {
        // Returns the index workbook.addShape gives; the shape setters below act on the current
        // shape.
        return workbook.addShape(x, y, width, height, type);
    }

    public void setPictureLine(boolean v) {
        workbook.getCurrentPicture().getStyle().setVisible(v);
    }

    /**
     * The fill resolved for the format is removed from the fill map before setPattern changes it,
     * then interned and stored back before the format itself is re-interned.
     */
    public void setFillPattern(int pattern, int patternColor) {
        CellFormat ss = workbook.getCurrentCellFormat();
        removeXf(workbook.getCellFormatIndexes(), ss);
        BorderData s = workbook.resolveBorder(ss);
        s = removeFill(workbook.getFillIndexes(), s);
        s.setPattern(pattern, patternColor);
        ss.setFill(internFill(workbook.getFillIndexes(), s));
        ss = internXf(workbook.getCellFormatIndexes(), ss);
        workbook.setCurrentCellFormat(ss);
    }

    public void setFillBackground(int row, int col) {
        CellFormat ss = workbook.getCurrentCellFormat();
        removeXf(workbook.getCellFormatIndexes(), ss);
        BorderData s = workbook.resolveBorder(ss);
        s = removeFill(workbook.getFillIndexes(), s);
        s.setBackground(row, col);
        ss.setFill(internFill(workbook.getFillIndexes(), s));
        ss = internXf(workbook.getCellFormatIndexes(), ss);
        workbook.setCurrentCellFormat(ss);
    }

    public void setCellFormat(int col, int row, int cfi) {
        // Creates an empty cell when needed, so a format can be set where no value was written.
        workbook.getCurrentSheet().getOrCreateCell(col + 1, row + 1).setFormat(workbook.getCellFormat(cfi));
    }

    /**
     * v is stored as a shared string, not evaluated. The link is recorded for the same 1-based
     * cell through getOrCreateStyle, which keys it by its A1 label.
     */
    public void setCellFormula(int col, int row, int cfi, String v, String link) {
        ImageRef s = workbook.addSharedString(v);
        CellEntry ci = workbook.getCurrentSheet().getOrCreateCell(col + 1, row + 1);
        ci.setValue(s);
        ci.setFormat(workbook.getCellFormat(cfi));
        workbook.getCurrentSheet().getOrCreateStyle(col + 1, row + 1, link);
    }

    public void setFontFamily(int code) {
        workbook.getCurrentShape().setFontFamily(code);
    }

    public void setFontStyle(int style) {
        workbook.getCurrentShape().setFontStyle(style);
    }

    public void setFontSize(double v) {
        workbook.getCurrentShape().setFontSize(v);
    }

    public void setFontUnderline(int underlineStyle) {
        workbook.getCurrentShape().setUnderline(underlineStyle);
    }

    public void setFontBold(boolean bold) {
        workbook.getCurrentShape().setBold(bold);
    }

    public void setFontItalic(boolean italic) {
        workbook.getCurrentShape().setItalic(italic);
    }

    /**
     * Returns v unchanged.
     */
    public int removeDuplicateRow(int v) {
        return v;
    }

    public void setPrintScale(int scale) {
        workbook.getCurrentShape().setScale(scale);
    }

    public void setZoom(int scale) {
        workbook.getCurrentSheet().setZoom(scale);
    }

    public void setZoomPreview(int scale) {
        workbook.getCurrentSheet().setZoomPreview(scale);
    }

    public void setCellStyleIndex(int row) {
        workbook.getCurrentSheet().addPageBreak(row);
    }

    public void setFrozen(boolean frozen) {
        workbook.getCurrentSheet().setFrozen(frozen);
    }

    public void setHidden(boolean hidden) {
        workbook.getCurrentSheet().setHidden(hidden);
    }

    public boolean isValidName(String name) {
        // Any name is accepted, including null and empty.
        return true;
    }

    public boolean isValidText(String text) {
        return true;
    }

    // 1/65536 fractions to 1/1000 percent
    public void setExtendedLeft(int left) {
        // Example: 32768 is 0.5, which gives 50000; the cast truncates toward zero.
        workbook.getCurrentPicture().getBorder().setLeft((int)((left / 65536D) * 100000D));
    }

    public void setExtendedRight(int right) {
        workbook.getCurrentPicture().getBorder().setRight((int)((right / 65536D) * 100000D));
    }

    public void setExtendedTop(int top) {
        workbook.getCurrentPicture().getBorder().setTop((int)((top / 65536D) * 100000D));
    }

    public void setExtendedBottom(int bottom) {
        workbook.getCurrentPicture().getBorder().setBottom((int)((bottom / 65536D) * 100000D));
    }

    public void setCellColor(int fgColor, int bgColor, int interiorStyle) {
        workbook.getCurrentShape().setColor(fgColor, bgColor, interiorStyle);
    }

    public void setCellFill(int fgColor, int bgColor, int interiorStyle) {
        workbook.getCurrentShape().setFillColor(fgColor, bgColor, interiorStyle);
    }

    public void setRightToLeft(boolean rightToLeft) {
        workbook.getCurrentSheet().setRightToLeft(rightToLeft);
    }

    /**
     * Accepted and ignored.
     */
    public void setUnsupportedOption(boolean v) {}

    public void setDefaultRowHeight(int defaultRowHeight) {
        workbook.getCurrentSheet().setDefaultRowHeight(defaultRowHeight);
    }

    public void setUnsupportedFlag(boolean f) {}

    public boolean isActive() {
        return active;
    }

    public boolean containsString(String text) {
        // Returns whatever workbook.setDescription returns.
        return workbook.setDescription(text);
    }

    public boolean addComment(String text, String calcType) {
        return workbook.setNames(text, calcType);
    }

    /** Number format of the current cell format, as its built-in format number; other codes get General. */
    public void setRowName(String format) {
        // id starts at 0, so a format not found in NameTable.names gets 0. The first match wins if
        // a code appears twice.
        int id = 0;
        for (int i = 0; i < NameTable.names.length; i++) {
            if (NameTable.names[i].equals(format)) {
                id = i;
                break;
            }
        }
        CellFormat ss = workbook.getCurrentCellFormat();
        removeXf(workbook.getCellFormatIndexes(), ss);
        ss.setNumFmtId(id);
        ss = internXf(workbook.getCellFormatIndexes(), ss);
        workbook.setCurrentCellFormat(ss);
    }

    public void setIndent(int v) {
        CellFormat ss = workbook.getCurrentCellFormat();
        removeXf(workbook.getCellFormatIndexes(), ss);
        ss.getFlags().setIndent(v);
        ss = internXf(workbook.getCellFormatIndexes(), ss);
        workbook.setCurrentCellFormat(ss);
    }

    /** Colors are taken as 0xRRGGBB. */
    public boolean usesRawUnits() {
        return true;
    }

    public void setLineDashing(int dashing) {
        workbook.getCurrentShape().setDashStyle(dashing);
    }

    public void setBorderStyle(int adjust) {
        workbook.getCurrentShape().setAdjust(adjust);
    }

    public void setLineVisible(boolean visible) {
        workbook.getCurrentShape().setVisible(visible);
    }

    public void setLineWidth(double points) {
        workbook.getCurrentShape().setLineWidth(points);
    }

    public void setStartArrow(int head, int length, int width) {
        // The Workbook shape setter receives width before length, the reverse of this method's
        // parameter order.
        workbook.getCurrentShape().setStartArrow(head, width, length);
    }

    public void setEndArrow(int head, int length, int width) {
        workbook.getCurrentShape().setEndArrow(head, width, length);
    }

    /** Border line style (1 thin, 2 medium ...) or RGB color of the sides in flags, on the current cell format. */
    private void setBorderSides(int flags, int value, boolean color) {
        CellFormat ss = workbook.getCurrentCellFormat();
        removeXf(workbook.getCellFormatIndexes(), ss);
        ss.setBorderSides(flags, value, color);
        ss = internXf(workbook.getCellFormatIndexes(), ss);
        workbook.setCurrentCellFormat(ss);
    }

    /**
     * Sets the border color of the sides in flags.
     */
    public void setRowOptions(int flags, int color) {
        setBorderSides(flags, color, true);
    }

    /**
     * Sets the border line style; setRowFlags(5, 1) gives the left (1) and bottom (4) sides a thin
     * line.
     */
    public void setRowFlags(int flags, int value) {
        setBorderSides(flags, value, false);
    }

    public void setSecondaryTop(int lineColor) {
        workbook.getCurrentShape().setLineColor(lineColor);
    }

    public void setSecondaryRight(int fillColor) {
        workbook.getCurrentShape().setFillColor(fillColor);
    }

    public void setFilled(boolean filled) {
        workbook.getCurrentShape().setFilled(filled);
    }

    public void setPaperSize(int paperSize) {
        workbook.getCurrentSheet().setPaperSize(paperSize);
    }

    public void setFlagRow(boolean landscape) {
        workbook.getCurrentSheet().setLandscape(landscape);
    }

    public void setOverThenDown(boolean overThenDown) {
        workbook.getCurrentSheet().setOverThenDown(overThenDown);
    }

    public void setColumnFlag(boolean fit) {
        // Only the fit-to-page switch; fitWidth and fitHeight default to 1 page each.
        workbook.getCurrentSheet().setFitToPage(fit);
    }

    public void setFitWidth(int pages) {
        workbook.getCurrentSheet().setFitWidth(pages);
    }

    public void setFitHeight(int pages) {
        workbook.getCurrentSheet().setFitHeight(pages);
    }

    /** Header text of the current sheet; false (not set) past the 255 characters a sheet header takes. */
    public boolean setHeader(String text) {
        // A null text throws NullPointerException here before anything is stored.
        if (text.length() > 255)
            return false;
        workbook.getCurrentSheet().setHeader(text);
        return true;
    }

    public boolean setFooter(String text) {
        // Same 255-character limit as setHeader.
        if (text.length() > 255)
            return false;
        workbook.getCurrentSheet().setFooter(text);
        return true;
    }

    private String sheetName;
    private Workbook workbook;

    private Fill defaultFont = new Fill();
    /**
     * Set true by the constructor and returned by isActive; nothing shown changes it.
     */
    private boolean active;
    protected boolean disposed;
    private int bufferSize;
}
