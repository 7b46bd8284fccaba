/*
 * Holds one sheet's content before it is written. Cells sit in a map keyed by (row, column) packed
 * into a long, and merged ranges sit in a CellTable. Link refs are kept per A1 label, alongside
 * column widths, row heights, page breaks, shapes, pictures and the view and page-setup settings.
 * Coordinates are 1-based; SpreadsheetExporter shifts its 0-based inputs before calling in.
 * getOrCreateCell is the single way cells are made, and each call records the packed key it
 * touched. fillRange and the width and height setters go through it.
 */
package app.export.spreadsheet;

import collections.ChainedHashMap;
import collections.IntDoubleMap;
import collections.FloatMap;
import collections.IntArrayList;
import collections.ObjectArray;
import oz.util.TextBuffer;

public class Worksheet {
    /**
     * The empty default name is replaced at once by senderName.
     */
    public Worksheet(String senderName) {
        cacheKey = 0L;
        name = "";
        this.name = senderName;
        activeRow = -1;
        activeCol = -1;
        defaultRowHeight = 9;
        hidden = false;
        rightToLeft = false;
        zoom = 1;
        zoomPreview = 1;
        frozen = false;
        selected = false;
        protectedSheet = false;
    }

    /** @return the relationship id of this sheet in the workbook part */
    public int getActiveRow() {
        return activeRow;
    }

    public void setActiveRow(int activeRow) {
        this.activeRow = activeRow;
    }

    public int getActiveCol() {
        return activeCol;
    }

    public void setActiveCol(int activeCol) {
        this.activeCol = activeCol;
    }

    public int getDefaultRowHeight() {
        return defaultRowHeight;
    }

    public void setDefaultRowHeight(int defaultRowHeight) {
        this.defaultRowHeight = defaultRowHeight;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setRightToLeft(boolean rightToLeft) {
        this.rightToLeft = rightToLeft;
    }

    public void setZoom(int zoom) {
        this.zoom = zoom;
    }

    public void setZoomPreview(int zoomPreview) {
        this.zoomPreview = zoomPreview;
    }

    public boolean isRightToLeft() {
        return rightToLeft;
    }

    public int getZoom() {
        return zoom;
    }

    public int getZoomPreview() {
        return zoomPreview;
    }

    public void setFrozen(boolean frozen) {
        this.frozen = frozen;
    }

    public boolean isFrozen() {
        return frozen;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isProtectedSheet() {
        return protectedSheet;
    }

    public String getName() {
        return name;
    }

    public void setCacheKey(long cacheKey) {
        this.cacheKey = cacheKey;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public CellTable getCellTable() {
        return cellTable;
    }

    public ChainedHashMap getFormatsByKey() {
        return formatsByKey;
    }

    public IntDoubleMap getColumnWidths() {
        return columnWidths;
    }

    public IntDoubleMap getRowHeights() {
        return rowHeights;
    }

    public PageMargins getMargins() {
        return margins;
    }

    public int getColumnCount() {
        return columns.sizeOf();
    }

    public AnchoredShape getColumn(int index) {
        return (AnchoredShape)columns.getAt(index);
    }

    public AnchoredPicture getRegion(int area) {
        return (AnchoredPicture)regions.getAt(area);
    }

    public int getRegionCount() {
        return regions.sizeOf();
    }

    public IntArrayList getOutline() {
        return outline;
    }

    /**
     * The row is appended as given, with no +1 shift, unlike cell coordinates; duplicates are
     * kept.
     */
    public void addPageBreak(int row) {
        outline.addGetIndex(row);
    }

    // 1-based column number to letters: 1 -> A, 26 -> Z, 27 -> AA
    public String columnLabel(int index) {
        // Twenty slots are far more than any positive int needs, since letters are filled from the
        // right end.
        char buf[] = new char[20];
        int n = buf.length;
        int ii = 0;
        // Each step takes one base-26 digit, where 0 means Z and borrows one from the rest. For
        // 27: t = 1 gives A, then col = 1 gives A, so "AA". For 52: t = 0 gives Z and col becomes
        // 51, then 51 / 26 = 1 gives A, so "AZ". An index of 0 or below yields "".
        for (int col = index; col > 0; col /= 26) {
            int t = col % 26;
            if (t == 0) {
                --col;
            }
            buf[n - ii - 1] = "ZABCDEFGHIJKLMNOPQRSTUVWXY".charAt(t);
            ++ii;
        }

        return new String(buf, n - ii, ii);
    }

    public CellEntry getOrCreateCell(int col, int row) {
        // Row in the high word and column in the low word, the same packing CellTable uses, so
        // both maps agree on keys.
        long k = XmlUtil.packLong(row, col);
        CellEntry ci = null;
        if (!cellCache.containsKey(Long.valueOf(k))) {
            ci = new CellEntry();
            cellCache.put(Long.valueOf(k), ci);
        } else {
            ci = (CellEntry)cellCache.get(k);
        }
        // The key is recorded on every call, so it follows the last cell touched, including cells
        // touched only by lookup.
        setCacheKey(k);
        return ci;
    }

    // Moves the first non-empty value into the top-left cell and gives every cell its format.
    public void fillRange(int col1, int row1, int col2, int row2) {
        // If an existing range encloses the new one, the method returns without touching any cell.
        if (!cellTable.addCell(new CellRange(col1, row1, col2, row2))) {
            return;
        }
        // The first pass scans row by row, left to right, and stops at the first cell whose value
        // type isn't 0. Type 2 copies a string and type 1 a number into the top-left cell, and any
        // such cell also passes its format. Other cells keep their values.
        boolean found = false;
        for (int row = row1; row <= row2; ++row) {
            for (int col = col1; col <= col2; ++col) {
                CellEntry ci = getOrCreateCell(col, row);
                if (ci.getValueType() == 0) {
                    continue;
                }
                if (ci.getValueType() == 2) {
                    getOrCreateCell(col1, row1).setValue(ci.getStringValue());
                }
                if (ci.getValueType() == 1) {
                    getOrCreateCell(col1, row1).setValue(ci.getNumberValue());
                }
                getOrCreateCell(col1, row1).setFormat(ci.getFormat());
                found = true;
                break;
            }

            if (found) {
                break;
            }
        }

        // The second pass gives every other cell of the range the top-left cell's format, creating
        // empty cells where needed. If no cell had a value, the top-left cell's own format is
        // spread.
        for (int row = row1; row <= row2; ++row) {
            for (int col = col1; col <= col2; ++col) {
                if (row != row1 || col != col1) {
                    getOrCreateCell(col, row).setFormat(getOrCreateCell(col1, row1).getFormat());
                }
            }

        }

    }

    public ImageRef getOrCreateStyle(int col, int row, String url) {
        // The key is an A1 label, so column 2 and row 3 give "B3".
        TextBuffer buf = new TextBuffer();
        buf.append(columnLabel(col));
        buf.appendInt(row);
        String label = buf.toString();
        ImageRef ss = null;
        if (formatsByKey.containsKey(label)) {
            ss = (ImageRef)formatsByKey.get(label);
        } else {
            ss = new ImageRef();
            formatsByKey.put(label, ss);
        }
        // A label already present reuses its ref, and a later URL overwrites the earlier one.
        ss.setPath(url);
        return ss;
    }

    public void setColumnWidth(int col, double v) {
        // Ensures a cell exists in row 1 of that column and moves the recorded key there.
        getOrCreateCell(col, 1);
        columnWidths.put(col, v);
    }

    public void setRowHeight(int row, double v) {
        // Ensures a cell exists in column 1 of that row.
        getOrCreateCell(1, row);
        rowHeights.put(row, v);
    }

    public AnchoredPicture addRegion(int x, int y, int w, int h, String desc) {
        AnchoredPicture d = new AnchoredPicture(x, y, w, h, desc);
        regions.appendIndex(d);
        return d;
    }

    public AnchoredShape addColumn(int x, int y, int w, int h, int type) {
        AnchoredShape d;
        // When y is greater than h the two are swapped and the shape is marked hidden: y = 50, h =
        // 10 creates it with (x, 10, w, 50).
        if (y > h) {
            d = new AnchoredShape(x, h, w, y);
            d.setHidden(true);
        } else {
            d = new AnchoredShape(x, y, w, h);
        }
        d.setGeometryType(type);
        columns.appendIndex(d);
        return d;
    }

    /**
     * Clears content and view settings; name, flags, line style, page setup, header, footer and
     * page breaks keep their values.
     */
    public void reset() {
        cacheKey = 0L;
        activeRow = -1;
        activeCol = -1;
        title = "";
        subtitle = "";
        defaultRowHeight = 9;
        hidden = false;
        rightToLeft = false;
        zoom = 1;
        zoomPreview = 1;
        frozen = false;
        selected = false;
        protectedSheet = false;
        margins.reset();
        cellTable.clear();
        formatsByKey.clear();
        columnWidths.clear();
        rowHeights.clear();
        columns.reset();
        regions.reset();
        cellCache.clear();
    }

    /**
     * Maps each packed (row, column) key to its CellEntry.
     */
    public FloatMap cellCache = new FloatMap();
    private long cacheKey;
    private CellTable cellTable = new CellTable();
    private IntDoubleMap columnWidths = new IntDoubleMap();
    private IntDoubleMap rowHeights = new IntDoubleMap();
    private ChainedHashMap formatsByKey = new ChainedHashMap();
    private ObjectArray columns = new ObjectArray(AnchoredShape.class);
    private ObjectArray regions = new ObjectArray(AnchoredPicture.class);
    private String name = "";
    private int activeRow;
    private int activeCol;
    private String title = "";
    private String subtitle = "";
    private int defaultRowHeight;
    private boolean hidden;
    private boolean rightToLeft;
    private int zoom;
    private int zoomPreview;
    private boolean frozen;
    private boolean selected;
    private boolean protectedSheet;
    /** Display bits as the XLS sheet keeps them (1 gridlines shown) and the sheet's line style. */
    private int flags;
    private int lineStyle;

    /** Page setup: paper size number (0 not set), landscape, pages across then down, fit to pages. */
    private int paperSize;
    private boolean landscape, overThenDown, fitToPage;
    private int fitWidth = 1, fitHeight = 1;
    /** Header and footer text with the &L/&C/&R section codes ("" for none). */
    private String header = "", footer = "";

    public int getPaperSize() { return paperSize; }
    public void setPaperSize(int v) { paperSize = v; }
    public boolean isLandscape() { return landscape; }
    public void setLandscape(boolean v) { landscape = v; }
    public boolean isOverThenDown() { return overThenDown; }
    public void setOverThenDown(boolean v) { overThenDown = v; }
    public boolean isFitToPage() { return fitToPage; }
    public void setFitToPage(boolean v) { fitToPage = v; }
    public int getFitWidth() { return fitWidth; }
    public void setFitWidth(int v) { fitWidth = v; }
    public int getFitHeight() { return fitHeight; }
    public void setFitHeight(int v) { fitHeight = v; }
    public String getHeader() { return header; }
    public void setHeader(String v) { header = v; }
    public String getFooter() { return footer; }
    public void setFooter(String v) { footer = v; }

    public int getFlags() { return flags; }
    public void setFlags(int flags) { this.flags = flags; }
    public int getLineStyle() { return lineStyle; }
    public void setLineStyle(int lineStyle) { this.lineStyle = lineStyle; }
    private PageMargins margins = new PageMargins();
    private IntArrayList outline = new IntArrayList();
}
