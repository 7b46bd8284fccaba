/*
 * Lays out report shapes from one or more pages on a grid of rows and columns, then writes that
 * grid as an Office-flavoured HTML worksheet in quoted-printable form, along with the image files
 * its cells refer to. Callers feed shapes through collectCells or addShapes, call hasEntries to
 * set hasData, and then call exportSheet. exportSheet runs computeGrid to turn shape edges into
 * row and column positions, buildCellGrid and resolveMerge to settle overlapping shapes, and
 * writeSheet to emit markup. These steps share the cells list, the position arrays and cellGrid as
 * instance state. Styles, image bytes, image sizes and output files go into maps the caller passes
 * in, and those maps can be shared across sheets.
 */
package oz.export.excel;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Set;

import collections.ChainedHashMap;
import collections.IntIntMap;
import collections.ThreadContext;
import collections.Disposable;
import collections.DocumentException;
import collections.DoubleArray;
import collections.DoubleKeyNode;
import collections.FloatArrayList;
import collections.IntArrayList;
import collections.OZ;
import collections.ObjectArray;
import collections.ResultHolder;
import collections.SortedKeyMap;
import oz.client.AsyncImage;
import oz.client.OZRect;
import oz.client.Point2D2;
import oz.client.ShapeSpec;
import oz.client.render.Canvas;
import oz.client.render.GraphicsRenderer;
import oz.client.repository.ImageData;
import oz.client.repository.RepositoryAgent;
import app.client.shape.FormInputShape;
import app.client.shape.PasswordField;
import app.client.shape.ReportShape;
import app.client.shape.ReportComponent;
import app.client.shape.ShapeCodes;
import app.client.shape.ShapePage;
import oz.export.hwpml.HwpmlExporter;
import oz.export.ppt.PptSlideExporter;
import oz.viewer.action.ViewerContext;
import oz.viewer.layout.PageManager;
import oz.viewer.settings.PageSettings;

/**
 * dispose drops the cells list and, once hasData is set, the position arrays and the cell grid. A
 * second call does nothing because of the disposed flag.
 */
public class ExcelHtmlWriter implements Disposable {
    /**
     * Extensions compared with indexOf against the lower-cased extension of a repository item in
     * writeSheet, so a match anywhere in that suffix counts. A match sends the item's own bytes to
     * an image file instead of rendering the shape to JPEG.
     */
    protected static final String[] imageExtensions = {".jpg", ".jpeg", ".bmp", ".gif", ".png", ".wmf", ".emf", ".pict", ".tif"};
    /**
     * Layout items for accepted shapes and page-break markers of every page added so far, in
     * insertion order. entryCount tracks how many it holds, and the grid code indexes both by the
     * same position.
     */
    protected ObjectArray cells;
    /**
     * Column edge positions kept by computeGrid in the key order of its SortedKeyMap, after edges
     * closer than colGap to the previous kept edge are folded in. Entry i is where grid column i
     * starts, and writeSheet scales consecutive differences into widths.
     */
    protected DoubleArray colPositions;
    /**
     * Row edge positions built like colPositions but with rowGap; writeSheet turns consecutive
     * differences into row heights.
     */
    protected DoubleArray rowPositions;
    /**
     * One IndexList per grid cell at row * columnCount + col, built in buildCellGrid. Its count
     * tells how many items cover the cell, and dirty marks cells already given to an item by
     * resolveMerge or mergeLargestBlock.
     */
    protected ObjectArray cellGrid;
    /**
     * Candidate (column, row) pairs collected by resolveMerge for a single partly overlapped item
     * and read by mergeLargestBlock. It is reset to null after each such item.
     */
    protected ObjectArray pendingCells;
    protected PageSettings settings;
    /**
     * Set true only by hasEntries. While it is false, exportSheet writes nothing and dispose
     * leaves colPositions, rowPositions and cellGrid as they are.
     */
    protected boolean hasData;
    protected int columnCount;
    protected int rowCount;
    /**
     * Number of items in cells. It is incremented for each pushed item and marker, decremented by
     * removeEmptyRows, and used as the loop bound in computeGrid and buildCellGrid.
     */
    protected int entryCount;
    /**
     * When true, exportSheet skips buildCellGrid and writeSheet skips resolveMerge, so overlapping
     * items are written as they stand. The constructor starts it false.
     */
    protected boolean simpleMode;
    /**
     * Cached length of imageExtensions for the extension scan in writeSheet.
     */
    protected static final int imageExtensionCount = ExcelHtmlWriter.imageExtensions.length;
    protected ViewerContext context;
    /**
     * Output folder path; image files and the .htm sheet are named under it with a backslash
     * separator.
     */
    protected String filePath;
    protected String baseName;
    /**
     * Last backslash-separated part of filePath, used in the IE base tag of the sheet header.
     */
    protected String fileName;
    /**
     * Minimum distance between a kept column edge and the next one; smaller gaps fold edges into
     * one grid column. It defaults to 1 and changes through setGridSpacing, as does rowGap for
     * rows.
     */
    protected int colGap;
    protected int rowGap;
    private Point2D2 dimensions;
    /**
     * Vertical offsets of page-break markers added in collectCells when borders and numbers are
     * printed; computeGrid maps them to row indexes.
     */
    public FloatArrayList pageBreaks;
    /**
     * Row index for each entry of pageBreaks, filled by computeGrid in the same order and written
     * as 1-based x:Row values in the worksheet XML.
     */
    public IntArrayList pageBreakRows;

    /**
     * Stores the settings and names and starts with an empty cells list, unit gaps and empty
     * page-break lists. No grid exists until exportSheet runs.
     */
    public ExcelHtmlWriter(PageSettings settings, ViewerContext context, String path, String baseName) {
        this.settings = settings;
        this.context = context;
        this.simpleMode = false;
        this.hasData = false;
        this.columnCount = 0;
        this.rowCount = 0;
        this.cells = new ObjectArray(LayoutItem.class);
        this.entryCount = 0;
        this.filePath = path;
        this.baseName = baseName;
        // lastIndexOf(92) looks for the last backslash. With none it returns -1, so the start is 0
        // and the whole path becomes the file name.
        this.fileName = OZ.substring(path, path.lastIndexOf(92) + 1, path.length());
        this.colGap = 1;
        this.rowGap = 1;
        this.pageBreaks = new FloatArrayList();
        this.pageBreakRows = new IntArrayList();
    }

    protected boolean disposed = false;

    /**
     * Releases references so the arrays can be collected. The disposed flag makes repeated calls
     * do nothing, and cellGrid is cleared only when it could have been built (hasData set and
     * simpleMode off).
     */
    public void dispose() {
        if (!this.disposed) {
            this.cells = null;
            if (this.hasData) {
                this.colPositions = null;
                this.rowPositions = null;
                if (!this.simpleMode) {
                    this.cellGrid = null;
                }
            }
            this.disposed = true;
        }
    }

    /**
     * Entry point for one sheet; hasEntries must have been called first so that hasData reflects
     * the collected items. Grid positions come first because buildCellGrid and writeSheet index by
     * the row and column numbers that computeGrid assigns to each item.
     */
    public void exportSheet(ChainedHashMap styles, ChainedHashMap files, ChainedHashMap images, ChainedHashMap imageSizes,
            ChainedHashMap imagePaths, ShapePage page, PageManager manager, ObjectArray outputs, String target,
            String suffix, boolean lastPage) {
        if (this.hasData) {
            this.computeGrid();
            if (!this.simpleMode) {
                this.buildCellGrid();
            }
            this.writeSheet(styles, files, images, imageSizes, imagePaths, page, manager, outputs, target, suffix, lastPage);
        }
    }

    /**
     * Counts vertical edges of the accepted shapes on a page. For each shape passing the same
     * filter as collectCells, the truncated top and top plus height are marked in an IntIntMap,
     * and table.count() is returned.
     */
    public int countColumnEdges(ShapePage page, double left, double top) {
        ObjectArray shapes = page.getShapes();
        IntIntMap table = new IntIntMap();
        int count = 0;
        int first = -1;
        int last = -1;
        int size = shapes.getSize();
        for (int index = 0; index < size; ++index) {
            ReportComponent shape = (ReportComponent) shapes.get(index);
            // Filter shared with collectCells and addShapes. The shape must be marked for XLS
            // export, have non-negative getLeft and getTopEdge (used as width and height in
            // writeSheet), reach past the (left, top) origin, and be accepted by
            // HwpmlExporter.acceptsShape.
            if (!shape.isExportXls() || shape.getLeft() < 0.0 || shape.getTopEdge() < 0.0 || shape.getLeftEdge() + shape.getLeft() - left < 0.0 || shape.getTop() + shape.getTopEdge() - top < 0.0 || !HwpmlExporter.acceptsShape(shape, this.settings)) continue;
            // Truncated to int before marking, so tops of 10.2 and 10.9 both mark 10.
            int y = (int) shape.getTop();
            int height = (int) shape.getTopEdge();
            table.markRange(y, y);
            table.markRange(y + height, y + height);
        }
        return table.count();
    }

    /**
     * Adds one page's shapes to cells, stacking pages vertically: offset shifts this page's tops
     * so pages sit one below another in a single sheet. Each accepted shape becomes a LayoutItem.
     * Afterwards rows may be dropped according to the page range mode, and a break marker may be
     * appended at the page's offset.
     */
    public void collectCells(ShapePage page, double left, double top, int offset, int pageIndex, boolean firstPage) {
        if (!this.settings.isPrintBorders()) {
            // Without printed borders, 30 extra units per page index are added, so pageIndex 2
            // starts 60 units lower than offset alone would place it.
            offset += 30 * pageIndex;
        }
        // Counts items added for this page only, so removeEmptyRows can be limited to the tail of
        // cells that came from this page.
        int added = 0;
        ObjectArray shapes = page.getShapes();
        // Margins subtracted from each item when page borders are printed.
        double marginX = 20.0;
        double marginY = 10.0;
        int size = shapes.getSize();
        for (int index = 0; index < size; ++index) {
            ReportComponent shape = (ReportComponent) shapes.get(index);
            if (!shape.isExportXls() || shape.getLeft() < 0.0 || shape.getTopEdge() < 0.0 || shape.getLeftEdge() + shape.getLeft() - left < 0.0 || shape.getTop() + shape.getTopEdge() - top < 0.0 || !HwpmlExporter.acceptsShape(shape, this.settings)) continue;
            LayoutItem item = new LayoutItem(shape, page, index);
            ++this.entryCount;
            ++added;
            // An item starting before the left origin (with a 0.0001 tolerance for float noise) is
            // pinned to 0 and its width changes by its left. With left -5 and width 20 it becomes
            // left 0 and width 15.
            if (item.left + 0.0001 < left) {
                item.width = item.width + item.left;
                item.left = 0.0;
            }
            // Top clipping works the same way, but the clipped item is placed at the page offset
            // rather than at 0. Unclipped items are shifted down by offset.
            if (item.top + 0.0001 < top) {
                item.height = item.height + item.top;
                item.top = offset;
            } else {
                item.top += (double) offset;
            }
            // With borders printed, each item moves 20 units left and 10 units up.
            if (this.settings.isPrintBorders()) {
                item.left -= marginX;
                item.top -= marginY;
            }
            this.cells.push(item);
        }
        // Row removal depends on the page range mode. With firstpageexcept it runs on every page
        // but the first, with firstpageonly only on the first, and otherwise on every page. The
        // range passed covers just the items this call added.
        if (this.settings.isIgnoreEmptyPages()) {
            if (OZ.compare(this.settings.getPageRangeMode(), "firstpageexcept") == 0) {
                if (!firstPage) {
                    this.removeEmptyRows(this.entryCount - added, added);
                }
            } else if (OZ.compare(this.settings.getPageRangeMode(), "firstpageonly") == 0) {
                if (firstPage) {
                    this.removeEmptyRows(this.entryCount - added, added);
                }
            } else {
                this.removeEmptyRows(this.entryCount - added, added);
            }
        }
        // With borders printed and a non-zero offset, a marker built from a null shape and -1 as
        // its index argument is appended at the page offset. This gives computeGrid a row edge at
        // the page start; buildCellGrid and writeSheet skip items whose index is negative.
        if (this.settings.isPrintBorders() && offset != 0) {
            LayoutItem breakItem = new LayoutItem(null, null, -1);
            breakItem.top = offset;
            this.cells.appendIndex(breakItem);
            ++this.entryCount;
            ++added;
            if (this.settings.isPrintNumbers()) {
                // The float offset is later looked up in computeGrid's row map to find the row
                // where the page break goes.
                this.pageBreaks.addGetIndex((float) offset);
            }
        }
    }

    /**
     * Adds a single page's shapes without stacking: clipped tops go to 0 and no offset is applied.
     * Unlike collectCells, this method runs removeEmptyRows over the whole cells list from
     * position 0.
     */
    public void addShapes(ShapePage page, double left, double top, boolean firstPage) {
        ObjectArray shapes = page.getShapes();
        float marginX = 20.0f;
        float marginY = 10.0f;
        int size = shapes.getSize();
        for (int index = 0; index < size; ++index) {
            ReportComponent shape = (ReportComponent) shapes.get(index);
            if (!shape.isExportXls() || shape.getLeft() < 0.0 || shape.getTopEdge() < 0.0 || shape.getLeftEdge() + shape.getLeft() - left < 0.0 || shape.getTop() + shape.getTopEdge() - top < 0.0 || !HwpmlExporter.acceptsShape(shape, this.settings)) continue;
            LayoutItem item = new LayoutItem(shape, page, index);
            if (item.left + 0.0001 < left) {
                item.width = item.width + item.left;
                item.left = 0.0;
            }
            if (item.top + 0.0001 < top) {
                item.height = item.height + item.top;
                item.top = 0.0;
            }
            if (this.settings.isPrintBorders()) {
                item.left -= (double) marginX;
                item.top -= (double) marginY;
            }
            this.cells.push(item);
            ++this.entryCount;
        }
        // Same page range mode rules as collectCells, applied to every collected item.
        if (this.settings.isIgnoreEmptyPages()) {
            if (OZ.compare(this.settings.getPageRangeMode(), "firstpageexcept") == 0) {
                if (!firstPage) {
                    this.removeEmptyRows(0, this.entryCount);
                }
            } else if (OZ.compare(this.settings.getPageRangeMode(), "firstpageonly") == 0) {
                if (firstPage) {
                    this.removeEmptyRows(0, this.entryCount);
                }
            } else {
                this.removeEmptyRows(0, this.entryCount);
            }
        }
    }

    /**
     * Must be called before exportSheet and dispose, since both read hasData. It returns true when
     * at least one item or marker was collected, including markers with no shape.
     */
    public boolean hasEntries() {
        if (this.entryCount < 1) {
            this.hasData = false;
        } else {
            this.hasData = true;
        }
        return this.hasData;
    }

    /**
     * With gaps of 1, edges closer than 1 unit fold together; raising colGap to 5 merges columns
     * whose edges are 3 apart into one.
     */
    public void setGridSpacing(int colGap, int rowGap) {
        this.colGap = colGap;
        this.rowGap = rowGap;
    }

    public void setDimensions(Point2D2 dimensions) {
        this.dimensions = dimensions;
    }

    /**
     * Places items into a shifted lookup grid, then builds table rows in buf with widths, heights,
     * spans, styles, text and picture markup, putting image bytes into the images map. It then
     * wraps buf in a header with one CSS class per CellStyle and worksheet XML, and stores the
     * result in files. Image and style maps are keyed so that repeated sources and identical
     * styles are written once.
     */
    protected void writeSheet(ChainedHashMap styles, ChainedHashMap files, ChainedHashMap images, ChainedHashMap imageSizes,
            ChainedHashMap imagePaths, ShapePage page, PageManager manager, ObjectArray outputs, String target,
            String suffix, boolean lastPage) {
        // A single renderer is reused for every rich-text cell; setContext below points it at each
        // shape's report before rendering.
        GraphicsRenderer renderer = new GraphicsRenderer(null, page.report.variables, false, page.report.getLayoutMode(), page.report.clipX, page.report.getFontDpi());
        int spanColumn = 0;
        int spanRow = 0;
        double spanOffset = 0.0;
        // Lookup table of rowCount * columnCount slots. Items are stored at an index offset by one
        // column and one row, so the read below at col * rowCount + row finds the item that covers
        // the cell one up and one left.
        ObjectArray grid = new ObjectArray(LayoutItem.class, this.rowCount * this.columnCount, null);
        double imageWidth = 0.0;
        double imageHeight = 0.0;
        int size = this.cells.getSize();
        for (int index = 0; index < size; ++index) {
            LayoutItem item = (LayoutItem) this.cells.get(index);
            // spanIndex 1 marks items that buildCellGrid or resolveMerge found fully covered by
            // other items; they get no cell.
            if (item.spanIndex == 1) continue;
            // Items still marked 2 or 3 are settled here in cells order, so earlier items claim
            // grid cells (dirty flags) before later ones are checked.
            if ((item.spanIndex == 3 || item.spanIndex == 2) && !this.simpleMode) {
                this.resolveMerge(index);
            }
            // Page-break markers have no shape and produce no cell.
            if (item.index < 0) continue;
            for (int col = item.firstColumn; col < item.lastColumn; ++col) {
                for (int row = item.firstRow; row < item.lastRow; ++row) {
                    // Each covered cell stores the item at (col + 1, row + 1) of the lookup. This
                    // matches the check below, where an item's first column and row equal col - 1
                    // and row - 1.
                    grid.set((col + 1) * this.rowCount + (row + 1), item);
                }
            }
        }
        // The file name is taken again from filePath after its last backslash, as in the
        // constructor.
        int lastSlash = this.filePath.lastIndexOf(92);
        this.fileName = OZ.substring(this.filePath, lastSlash + 1, this.filePath.length());
        StringBuffer buf = new StringBuffer();
        String className = null;
        // Column widths come from differences of scaled cumulative positions cast to int, not from
        // scaled gaps, so the widths telescope to the scaled total without rounding drift. With
        // positions 100 and 200, the scaled values are 127 and 254 before OZ.round, giving widths
        // 127 and 127.
        for (int col = 0; col < this.columnCount; ++col) {
            int width;
            if (col == 0) {
                width = (int) OZ.round(this.colPositions.getAt(col) * 1.27);
            } else {
                width = (int) OZ.round(this.colPositions.getAt(col) * 1.27) - (int) OZ.round(this.colPositions.getAt(col - 1) * 1.27);
            }
            // Negative widths are clamped to 0.
            if (width < 0) {
                width = 0;
            }
            buf.append("<col class=3Dxl24 width=3D" + width + " style=3D'mso-width-source:userset'>\n");
        }
        // An extra default-width column follows the grid columns; each row later ends with an
        // empty cell for it.
        buf.append("<col width=3D64 style=3D'width:48pt'>\n");
        // Row heights are computed the same telescoping way with a 4/3 scale. Positions 15 and 30
        // scale to 20 and 40 before OZ.round, giving heights 20 and 20.
        for (int row = 0; row < this.rowCount; ++row) {
            int height;
            if (row == 0) {
                height = (int) OZ.round(this.rowPositions.getAt(row) * 1.33333333333333333);
            } else {
                height = (int) OZ.round(this.rowPositions.getAt(row) * 1.33333333333333333) - (int) OZ.round(this.rowPositions.getAt(row - 1) * 1.33333333333333333);
            }
            buf.append("<tr height=3D" + height + " style=3D'mso-height-source:userset'>\n");
            for (int col = 0; col < this.columnCount; ++col) {
                LayoutItem item = (LayoutItem) grid.get(col * this.rowCount + row);
                // A run of uncovered cells becomes one empty td. The loop counts the following
                // empty slots, col jumps to the run's end, and colspan is the run length: empty
                // slots at columns 2, 3 and 4 give one cell with colspan 3.
                if (item == null) {
                    int emptyCount = 0;
                    for (int next = col + 1; next < this.columnCount && (LayoutItem) grid.get(next * this.rowCount + row) == null; ++next) {
                        ++emptyCount;
                    }
                    // Cells in column 0 carry the row height attribute.
                    if (col == 0) {
                        col += emptyCount;
                        ++emptyCount;
                        if (emptyCount > 1) {
                            buf.append("<td height=3D" + height + " colspan=3D" + emptyCount + " class=3Dxl24> </td>\n");
                        } else {
                            buf.append("<td height=3D" + height + " class=3Dxl24> </td>\n");
                        }
                    } else {
                        col += emptyCount;
                        ++emptyCount;
                        if (emptyCount > 1) {
                            buf.append("<td colspan=3D" + emptyCount + " class=3Dxl24> </td>\n");
                        } else {
                            buf.append("<td class=3Dxl24> </td>\n");
                        }
                    }
                } else if (item.firstColumn == col - 1 && item.firstRow == row - 1) {
                    // Only the top-left cell of an item emits markup; the other slots it covers
                    // emit nothing, and rowspan and colspan fill them. Spans come from the grid
                    // bounds and are at least 1 each.
                    int colSpan = item.lastColumn - item.firstColumn;
                    int rowSpan = item.lastRow - item.firstRow;
                    if (colSpan < 1) {
                        colSpan = 1;
                    }
                    if (rowSpan < 1) {
                        rowSpan = 1;
                    }
                    String tag;
                    if (col == 0) {
                        tag = "<td height=3D" + height + " ";
                    } else {
                        tag = "<td ";
                    }
                    buf.append(tag);
                    // Cells in the first row also carry the column width.
                    if (row == 0) {
                        int width;
                        if (col == 0) {
                            width = (int) OZ.round(this.colPositions.getAt(col) * 1.27);
                        } else {
                            width = (int) OZ.round(this.colPositions.getAt(col) * 1.27) - (int) OZ.round(this.colPositions.getAt(col - 1) * 1.27);
                        }
                        if (width < 0) {
                            width = 0;
                        }
                        buf.append(" width=3D" + width + " ");
                    }
                    // Receives the converted number when formatCell decides the shape holds one;
                    // it is used for x:num and for the cell text.
                    ResultHolder numberValue = new ResultHolder("");
                    // resolveShape obtains the shape for this item through the page manager. Its
                    // type code picks between text, image file and rendered picture below.
                    ReportComponent shape = item.resolveShape(manager);
                    int type = shape.getType();
                    boolean renderAsImage = false;
                    // Shapes whose tail kind is neither 7 nor 8 get no text export and are
                    // rendered to a JPEG picture instead.
                    int tailKind = ShapeCodes.getTailKind(type);
                    if (tailKind != 7 && tailKind != 8) {
                        renderAsImage = true;
                    } else {
                        ReportShape reportShape = (ReportShape) shape;
                        boolean useRawValue = false;
                        // For a type 82 input whose raw value fails OZ.hasText, useRawValue routes
                        // the raw value, rather than the shape value, into the image branch below.
                        if (type == 82 && !OZ.hasText(((FormInputShape) reportShape).getRawValue())) {
                            useRawValue = true;
                        }
                        // These cases are exported as styled text: tail kind 7 with sub kind 1 or
                        // 8, types 82 or 57 whose raw value has text, and tail kind 8 for other
                        // types. item.text holds the style key used for the class lookup.
                        if (tailKind == 7 && (reportShape.getSubKind() == 1 || reportShape.getSubKind() == 8)
                                || (82 == type || 57 == type) && OZ.hasText(((FormInputShape) reportShape).getRawValue())
                                || tailKind == 8 && 82 != type && 57 != type) {
                            item.text = this.styleKey(styles, shape);
                        } else if (reportShape.getSubKind() != 2 && !useRawValue || !(reportShape.getCropValue() >= 0.0) && reportShape.getCropMode() == 3) {
                            // Shapes that are not sub kind 2 and not using the raw value, or whose
                            // crop mode is 3 with a negative crop value, are rendered to a
                            // picture.
                            renderAsImage = true;
                        } else {
                            // What is left is an image reference. The source string names an item
                            // in the report repository, and the exported image file is recorded in
                            // item.caption.
                            item.text = this.styleKey(styles, shape);
                            String source = reportShape.getValue();
                            if (useRawValue) {
                                source = ((FormInputShape) reportShape).getRawValue();
                            }
                            byte[] bytes = null;
                            // imagePaths maps a source string to the image file already written
                            // for it, so a repeated image reuses that file without reading its
                            // bytes again.
                            if (imagePaths.containsKey(source)) {
                                item.caption = (String) imagePaths.get(source);
                            } else {
                                int sourceKind = 0;
                                String trimmed = OZ.trim(source);
                                RepositoryAgent repository = reportShape.report.getRepository();
                                if (repository != null) {
                                    ImageData data = new ImageData();
                                    ResultHolder location = new ResultHolder(trimmed);
                                    // resolveSourceType may rewrite location to the URL to fetch
                                    // and fills data with the item name and full path. The
                                    // returned type chooses how the bytes are read below.
                                    int sourceType = repository.resolveSourceType(location, data);
                                    String url = (String) location.value;
                                    String dataFileName = data.itemName;
                                    String extension = "";
                                    boolean isImage = false;
                                    String imageSuffix;
                                    // For a non-data URL, the extension starts at the last '.'
                                    // (code 46) of the item name. Lower-cased, it is matched
                                    // against imageExtensions, and no dot leaves an empty
                                    // extension that matches nothing.
                                    if (OZ.compareRange(url, "data:", 5) != 0) {
                                        int dot = dataFileName.lastIndexOf(46);
                                        if (dot > -1) {
                                            extension = OZ.substringFrom(dataFileName, dot);
                                        }
                                        imageSuffix = extension.toLowerCase();
                                        for (int ext = 0; ext < imageExtensionCount; ++ext) {
                                            if (imageSuffix.indexOf(ExcelHtmlWriter.imageExtensions[ext]) != -1) {
                                                isImage = true;
                                                break;
                                            }
                                        }
                                    } else {
                                        // A data URL is treated as an image. For
                                        // 'data:image/png;base64,...' the text between position 11
                                        // and ';base64' gives the suffix '.png'.
                                        int base64Index = url.indexOf(";base64", 11);
                                        if (OZ.compareRange(url, "data:image/", 11) == 0 && base64Index > 11) {
                                            imageSuffix = "." + url.substring(11, base64Index);
                                        } else {
                                            // Without an image MIME prefix the suffix is 'tmp',
                                            // which has no leading dot.
                                            imageSuffix = "tmp";
                                        }
                                        isImage = true;
                                    }
                                    if (isImage) {
                                        // A locally held copy forces sourceType 3, so the bytes
                                        // are read through getItemBytes rather than from the
                                        // local file.
                                        if (repository.hasLocalCopy(url)) {
                                            sourceType = 3;
                                        }
                                        String imagePath;
                                        // Types other than 2 and 5 are fetched through the
                                        // repository. A failure is logged and leaves bytes null,
                                        // so no file path is handed out.
                                        if (sourceType != 2 && sourceType != 5) {
                                            Object ignored = null;
                                            try {
                                                bytes = repository.getItemBytes(url, false, false);
                                            } catch (Throwable error) {
                                                DocumentException.printStackTrace_Debug(error);
                                                bytes = null;
                                            }
                                            if (bytes != null && bytes.length != 0) {
                                                // Image files are numbered with the shared counter
                                                // in ThreadContext, so names stay unique across all
                                                // sheets of the export.
                                                imagePath = this.filePath + "\\image" + ThreadContext.current().imageCount++ + imageSuffix;
                                            } else {
                                                // Empty or missing bytes leave imagePath empty, and
                                                // the cell then gets no picture from this branch.
                                                imagePath = "";
                                            }
                                        } else {
                                            // A local item: its bytes are the file at fullPath.
                                            try {
                                                // A read failure leaves imagePath empty; on success
                                                // the image counter advances and a path is assigned.
                                                bytes = OZ.readFileBytes(data.fullPath);
                                                imagePath = this.filePath + "\\image" + ThreadContext.current().imageCount++ + imageSuffix;
                                            } catch (Exception error) {
                                                imagePath = "";
                                            }
                                        }
                                        if (!imagePath.equals("") && imagePath != null) {
                                            // The image size is needed only when cropping may
                                            // apply, meaning a non-negative crop value or a crop
                                            // mode other than 2. It is cached per file path in
                                            // imageSizes so a reused file is not measured twice.
                                            if (reportShape != null && bytes != null && (reportShape.getCropValue() >= 0.0 || reportShape.getCropMode() != 2)) {
                                                if (imageSizes.containsKey(imagePath)) {
                                                    Point2D2 cached = (Point2D2) imageSizes.get(imagePath);
                                                    imageWidth = cached.x;
                                                    imageHeight = cached.y;
                                                } else {
                                                    // The shape's loaded image is preferred; bytes are
                                                    // decoded only when the shape holds none, and a
                                                    // decode error leaves image null.
                                                    BufferedImage image = reportShape.getImage();
                                                    if (image == null) {
                                                        try {
                                                            image = AsyncImage.decodeImage(bytes);
                                                        } catch (IOException error) {
                                                        }
                                                    }
                                                    // Pixel sizes are scaled by 72/96 and truncated, so
                                                    // a 960 by 480 image becomes 720 by 360. A missing
                                                    // image gives -1, which later fails the
                                                    // positive-size check and disables cropping.
                                                    imageWidth = image != null ? (int) (image.getWidth() * 72 / 96.0) : -1.0;
                                                    imageHeight = image != null ? (int) (image.getHeight() * 72 / 96.0) : -1.0;
                                                    // releaseImage is called after measuring, whether or
                                                    // not the image came from the shape.
                                                    reportShape.releaseImage();
                                                    imageSizes.put(imagePath, new Point2D2(imageWidth, imageHeight));
                                                }
                                            }
                                            item.caption = imagePath;
                                            // Bytes are stored once per file path; a path already
                                            // present keeps its earlier entry.
                                            if (!images.containsKey(imagePath)) {
                                                images.put(imagePath, NumberFormatChecker.decodeBytes(bytes));
                                            }
                                            // Remembers the file for this source so later cells
                                            // with the same source take the cached path at the top
                                            // of this branch.
                                            imagePaths.put(source, item.caption);
                                        }
                                    } else {
                                        // A repository item that is not an image is rendered as a
                                        // picture, and selected drops the stroked attribute from
                                        // its VML shape below.
                                        renderAsImage = true;
                                        item.selected = true;
                                    }
                                }
                            }
                        }
                    }
                    // renderImage assigns the next numbered .jpg path through pathHolder and
                    // returns JPEG bytes. The text is cleared so no comma-joined key from
                    // buildStyleKey matches it, and a 0 by 0 size is cached so the crop code skips
                    // this picture.
                    if (renderAsImage) {
                        Object ignored = null;
                        ResultHolder pathHolder = new ResultHolder(new String());
                        byte[] rendered = this.renderImage(shape, pathHolder);
                        item.caption = (String) pathHolder.value;
                        images.put(item.caption, NumberFormatChecker.decodeBytes(rendered));
                        Object ignoredAgain = null;
                        item.text = "";
                        imageSizes.put(item.caption, new Point2D2(0.0, 0.0));
                    }
                    // className is declared outside the row loops, so a cell whose key has no
                    // style keeps the previous cell's class; x124 is used when no class has been
                    // set yet.
                    CellStyle style = (CellStyle) styles.get(item.text);
                    if (style != null) {
                        className = style.styleName;
                    }
                    if (className == null || className.equals("")) {
                        className = "x124";
                    }
                    String attributes;
                    // Shapes with head kind 7 that are not sub kind 8 go through formatCell. When
                    // it reports a number, x:num carries the converted value so the cell is stored
                    // as a number. Each attribute string ends with the '>' that closes the td.
                    if (ShapeCodes.getHeadKind(type) != 7) {
                        if (rowSpan > 1 && colSpan > 1) {
                            attributes = "rowspan=3D" + rowSpan + " colspan=3D" + colSpan + " class=3D" + className + ">";
                        } else if (rowSpan > 1) {
                            attributes = "rowspan=3D" + rowSpan + " class=3D" + className + ">";
                        } else if (colSpan > 1) {
                            attributes = "colspan=3D" + colSpan + " class=3D" + className + ">";
                        } else {
                            attributes = "class=3D" + className + ">";
                        }
                    } else {
                        ReportShape reportShape = (ReportShape) shape;
                        if (reportShape.getSubKind() == 8) {
                            if (rowSpan > 1 && colSpan > 1) {
                                attributes = "rowspan=3D" + rowSpan + " colspan=3D" + colSpan + " class=3D" + className + ">";
                            } else if (rowSpan > 1) {
                                attributes = "rowspan=3D" + rowSpan + " class=3D" + className + ">";
                            } else if (colSpan > 1) {
                                attributes = "colspan=3D" + colSpan + " class=3D" + className + ">";
                            } else {
                                attributes = "class=3D" + className + ">";
                            }
                        } else {
                            ResultHolder blank = new ResultHolder(false);
                            if (ExcelHtmlWriter.formatCell(this.settings, reportShape, numberValue, blank)) {
                                if (rowSpan > 1 && colSpan > 1) {
                                    attributes = "rowspan=3D" + rowSpan + " colspan=3D" + colSpan + " class=3D" + className + " x:num=3D\"" + numberValue + "\">";
                                } else if (rowSpan > 1) {
                                    attributes = "rowspan=3D" + rowSpan + " class=3D" + className + " x:num=3D\"" + numberValue + "\">";
                                } else if (colSpan > 1) {
                                    attributes = "colspan=3D" + colSpan + " class=3D" + className + " x:num=3D\"" + numberValue + "\">";
                                } else {
                                    attributes = "class=3D" + className + " x:num=3D\"" + numberValue + "\">";
                                }
                                // For text direction 1 or 3 the closing '>' is cut off and dir=RTL
                                // is appended, giving for example 'class=3Dx5 dir=3DRTL>'.
                                if (style != null && (style.textDirection == 1 || style.textDirection == 3)) {
                                    String open = attributes.substring(0, attributes.length() - 1);
                                    attributes = open + " dir=3DRTL>";
                                }
                            } else {
                                if (rowSpan > 1 && colSpan > 1) {
                                    attributes = "rowspan=3D" + rowSpan + " colspan=3D" + colSpan + " class=3D" + className + ">";
                                } else if (rowSpan > 1) {
                                    attributes = "rowspan=3D" + rowSpan + " class=3D" + className + ">";
                                } else if (colSpan > 1) {
                                    attributes = "colspan=3D" + colSpan + " class=3D" + className + ">";
                                } else {
                                    attributes = "class=3D" + className + ">";
                                }
                                if (style != null && (style.textDirection == 1 || style.textDirection == 3)) {
                                    String open = attributes.substring(0, attributes.length() - 1);
                                    attributes = open + " dir=3DRTL>";
                                }
                            }
                        }
                    }
                    buf.append(attributes);
                    // A cell with an image path gets a VML picture plus an img fallback for
                    // non-VML readers. Both point at the bare file name, since images and the .htm
                    // are both named directly under filePath.
                    if (item.caption != null && item.caption.length() != 0) {
                        String slashPath = OZ.replace(item.caption, "\\", "/");
                        // Backslashes become slashes first, then the part after the last '/' (code
                        // 47) is kept, so out\image3.jpg gives image3.jpg.
                        String imageName = OZ.substring(slashPath, slashPath.lastIndexOf(47) + 1, slashPath.length());
                        // getLeft and getTopEdge act as width and height here, scaled by 1.27 and
                        // 4/3 like the column widths and row heights.
                        int pictureWidth = (int) OZ.round(shape.getLeft() * 1.27);
                        int pictureHeight = (int) OZ.round(shape.getTopEdge() * 1.33333333333333333);
                        buf.append("<!--[if gte vml 1]><v:shape id=3D\"_x0000_s1025\" type=3D\"#_x0000_t75\" style=3D'position:absolute;\n");
                        String shapeStyle;
                        // Non-image repository items rendered as pictures omit stroked; other
                        // pictures are stroked.
                        if (item.selected) {
                            shapeStyle = "margin-left:0;margin-top:0;width:" + pictureWidth + "px;height:" + pictureHeight + "px;z-index:3D1'strokeweight=3D\"0\">\n";
                        } else {
                            shapeStyle = "margin-left:0;margin-top:0;width:" + pictureWidth + "px;height:" + pictureHeight + "px;z-index:3D1' stroked=3D\"t\" strokeweight=3D\"0\">\n";
                        }
                        buf.append(shapeStyle);
                        String imageData = "<v:imagedata src=3D\"" + imageName + "\" o:title=3D\"oz";
                        // Cropping applies to head kind 7 shapes with a non-negative crop value or
                        // a crop mode other than 2. It also needs both the image size and the
                        // shape size to be positive.
                        if (ShapeCodes.getHeadKind(type) == 7 && (((ReportShape) shape).getCropValue() >= 0.0 || ((ReportShape) shape).getCropMode() != 2)) {
                            String crop = "";
                            double shapeWidth = shape.getLeft();
                            double shapeHeight = shape.getTopEdge();
                            int cropMode = ((ReportShape) shape).getCropMode();
                            // The cached size for this file replaces values left over from earlier
                            // cells. Rendered pictures have 0 by 0 here and so are not cropped.
                            if (imageSizes.containsKey(item.caption)) {
                                Point2D2 cached = (Point2D2) imageSizes.get(item.caption);
                                imageWidth = cached.x;
                                imageHeight = cached.y;
                            }
                            if (imageWidth > 0.0 && imageHeight > 0.0 && shapeWidth > 0.0 && shapeHeight > 0.0) {
                                double cropValue = ((ReportShape) shape).getCropValue();
                                ((ReportShape) shape).getCropMode();
                                // A negative crop value counts as 0 in the offsets below.
                                if (cropValue >= 0.0) {
                                    int keep = 0;
                                } else {
                                    cropValue = 0.0;
                                }
                                // Crop values are 16.16 fixed-point fractions of the image size
                                if (cropMode == 0) {
                                    // Mode 0 trims only the right to the shape width and moves the
                                    // visible window down by cropValue. With image width 200 and
                                    // shape width 150, cropright is 65536 * 50 / 200 = 16384,
                                    // written as 16384f.
                                    crop = crop + "\" cropright=3D\"" + OZ.toText(Long.valueOf(OZ.round(65536.0 * (imageWidth - shapeWidth) / imageWidth))) + "f";
                                    crop = crop + "\" croptop=3D\"" + OZ.toText(Long.valueOf(OZ.round(65536.0 * cropValue / imageHeight))) + "f";
                                    crop = crop + "\" cropbottom=3D\"" + OZ.toText(Long.valueOf(OZ.round(65536.0 * (imageHeight - shapeHeight - cropValue) / imageHeight))) + "f";
                                } else if (cropMode == 1) {
                                    // Mode 1 trims half of the excess from each side on both axes.
                                    // An image 200 wide in a shape 150 wide gives 65536 * 25 / 200
                                    // = 8192f on the left and the right.
                                    crop = crop + "\" cropleft=3D\"" + OZ.toText(Long.valueOf(OZ.round(65536.0 * (imageWidth - shapeWidth) / 2.0 / imageWidth))) + "f";
                                    crop = crop + "\" croptop=3D\"" + OZ.toText(Long.valueOf(OZ.round(65536.0 * (imageHeight - shapeHeight) / 2.0 / imageHeight))) + "f";
                                    crop = crop + "\" cropright=3D\"" + OZ.toText(Long.valueOf(OZ.round(65536.0 * (imageWidth - shapeWidth) / 2.0 / imageWidth))) + "f";
                                    crop = crop + "\" cropbottom=3D\"" + OZ.toText(Long.valueOf(OZ.round(65536.0 * (imageHeight - shapeHeight) / 2.0 / imageHeight))) + "f";
                                } else if (cropMode == 5) {
                                    // Mode 5 scales by width and trims only the bottom. An image
                                    // 200 by 100 in a shape 100 by 40 scales the height to 50; the
                                    // extra 10 maps back to 0.2 of the image height, so 13107.2
                                    // goes to OZ.round for cropbottom.
                                    crop = crop + "\" cropbottom=3D\"" + OZ.toText(Long.valueOf(OZ.round(65536.0 * (imageHeight * shapeWidth / imageWidth - shapeHeight) * imageWidth / shapeWidth / imageHeight))) + "f";
                                } else if (cropMode == 15) {
                                    // Mode 15 splits the same width-scaled excess evenly between
                                    // top and bottom.
                                    String value = OZ.toText(Long.valueOf(OZ.round(65536.0 * ((imageHeight * shapeWidth / imageWidth - shapeHeight) * imageWidth / shapeWidth / 2.0) / imageHeight))) + "f";
                                    crop = crop + "\" croptop=3D\"" + value;
                                    crop = crop + "\" cropbottom=3D\"" + value;
                                } else if (cropMode == 6) {
                                    // Mode 6 mirrors mode 5 on the other axis: it scales by height
                                    // and trims the right.
                                    crop = crop + "\" cropright=3D\"" + OZ.toText(Long.valueOf(OZ.round(65536.0 * (imageWidth * shapeHeight / imageHeight - shapeWidth) * imageHeight / shapeHeight / imageWidth))) + "f";
                                } else if (cropMode == 16) {
                                    // Mode 16 splits the height-scaled excess evenly between left
                                    // and right.
                                    String value = OZ.toText(Long.valueOf(OZ.round(65536.0 * ((imageWidth * shapeHeight / imageHeight - shapeWidth) * imageHeight / shapeHeight / 2.0) / imageWidth))) + "f";
                                    crop = crop + "\" cropleft=3D\"" + value;
                                    crop = crop + "\" cropright=3D\"" + value;
                                } else if (cropMode == 7) {
                                    // Mode 7 compares the width and height ratios, using the mode
                                    // 5 trim when the width ratio is smaller and the mode 6 trim
                                    // otherwise. Mode 17 makes the same choice with the centred
                                    // splits of modes 15 and 16.
                                    if (shapeWidth / imageWidth < shapeHeight / imageHeight) {
                                        crop = crop + "\" cropbottom=3D\"" + OZ.toText(Long.valueOf(OZ.round(65536.0 * (imageHeight * shapeWidth / imageWidth - shapeHeight) * imageWidth / shapeWidth / imageHeight))) + "f";
                                    } else {
                                        crop = crop + "\" cropright=3D\"" + OZ.toText(Long.valueOf(OZ.round(65536.0 * (imageWidth * shapeHeight / imageHeight - shapeWidth) * imageHeight / shapeHeight / imageWidth))) + "f";
                                    }
                                } else if (cropMode == 17) {
                                    if (shapeWidth / imageWidth < shapeHeight / imageHeight) {
                                        String value = OZ.toText(Long.valueOf(OZ.round(65536.0 * ((imageHeight * shapeWidth / imageWidth - shapeHeight) * imageWidth / shapeWidth / 2.0) / imageHeight))) + "f";
                                        crop = crop + "\" croptop=3D\"" + value;
                                        crop = crop + "\" cropbottom=3D\"" + value;
                                    } else {
                                        String value = OZ.toText(Long.valueOf(OZ.round(65536.0 * ((imageWidth * shapeHeight / imageHeight - shapeWidth) * imageHeight / shapeHeight / 2.0) / imageWidth))) + "f";
                                        crop = crop + "\" cropleft=3D\"" + value;
                                        crop = crop + "\" cropright=3D\"" + value;
                                    }
                                } else if (cropMode == 8) {
                                    // Modes 8 to 14 trim the unscaled excess with different
                                    // anchors: either the full excess on one side, or half on each
                                    // side where the mode centres that axis.
                                    crop = crop + "\" cropleft=3D\"" + OZ.toText(Long.valueOf(OZ.round(65536.0 * (imageWidth - shapeWidth) / 2.0 / imageWidth))) + "f";
                                    crop = crop + "\" cropright=3D\"" + OZ.toText(Long.valueOf(OZ.round(65536.0 * (imageWidth - shapeWidth) / 2.0 / imageWidth))) + "f";
                                    crop = crop + "\" cropbottom=3D\"" + OZ.toText(Long.valueOf(OZ.round(65536.0 * (imageHeight - shapeHeight) / imageHeight))) + "f";
                                } else if (cropMode == 9) {
                                    crop = crop + "\" cropleft=3D\"" + OZ.toText(Long.valueOf(OZ.round(65536.0 * (imageWidth - shapeWidth) / imageWidth))) + "f";
                                    crop = crop + "\" cropbottom=3D\"" + OZ.toText(Long.valueOf(OZ.round(65536.0 * (imageHeight - shapeHeight) / imageHeight))) + "f";
                                } else if (cropMode == 10) {
                                    crop = crop + "\" croptop=3D\"" + OZ.toText(Long.valueOf(OZ.round(65536.0 * (imageHeight - shapeHeight) / 2.0 / imageHeight))) + "f";
                                    crop = crop + "\" cropbottom=3D\"" + OZ.toText(Long.valueOf(OZ.round(65536.0 * (imageHeight - shapeHeight) / 2.0 / imageHeight))) + "f";
                                    crop = crop + "\" cropright=3D\"" + OZ.toText(Long.valueOf(OZ.round(65536.0 * (imageWidth - shapeWidth) / imageWidth))) + "f";
                                } else if (cropMode == 11) {
                                    crop = crop + "\" cropleft=3D\"" + OZ.toText(Long.valueOf(OZ.round(65536.0 * (imageWidth - shapeWidth) / imageWidth))) + "f";
                                    crop = crop + "\" croptop=3D\"" + OZ.toText(Long.valueOf(OZ.round(65536.0 * (imageHeight - shapeHeight) / 2.0 / imageHeight))) + "f";
                                    crop = crop + "\" cropbottom=3D\"" + OZ.toText(Long.valueOf(OZ.round(65536.0 * (imageHeight - shapeHeight) / 2.0 / imageHeight))) + "f";
                                } else if (cropMode == 12) {
                                    crop = crop + "\" croptop=3D\"" + OZ.toText(Long.valueOf(OZ.round(65536.0 * (imageHeight - shapeHeight) / imageHeight))) + "f";
                                    crop = crop + "\" cropright=3D\"" + OZ.toText(Long.valueOf(OZ.round(65536.0 * (imageWidth - shapeWidth) / imageWidth))) + "f";
                                } else if (cropMode == 13) {
                                    crop = crop + "\" cropleft=3D\"" + OZ.toText(Long.valueOf(OZ.round(65536.0 * (imageWidth - shapeWidth) / 2.0 / imageWidth))) + "f";
                                    crop = crop + "\" croptop=3D\"" + OZ.toText(Long.valueOf(OZ.round(65536.0 * (imageHeight - shapeHeight) / imageHeight))) + "f";
                                    crop = crop + "\" cropright=3D\"" + OZ.toText(Long.valueOf(OZ.round(65536.0 * (imageWidth - shapeWidth) / 2.0 / imageWidth))) + "f";
                                } else if (cropMode == 14) {
                                    crop = crop + "\" cropleft=3D\"" + OZ.toText(Long.valueOf(OZ.round(65536.0 * (imageWidth - shapeWidth) / imageWidth))) + "f";
                                    crop = crop + "\" croptop=3D\"" + OZ.toText(Long.valueOf(OZ.round(65536.0 * (imageHeight - shapeHeight) / imageHeight))) + "f";
                                }
                                imageData = imageData + crop;
                            }
                        }
                        buf.append(imageData + "\"/>\n");
                        buf.append("   <x:ClientData ObjectType=3D\"Pict\">\n");
                        buf.append("    <x:SizeWithCells/>\n");
                        buf.append("   </x:ClientData>\n");
                        buf.append("  </v:shape><![endif]--><![if !vml]><span style=3D'mso-ignore:vglayout;\n");
                        buf.append("  position:absolute;z-index:0;margin-left:0;margin-top:0;width:0;height:" + pictureWidth + "'>\n");
                        buf.append("<img width=3D" + pictureWidth + " height=3D" + pictureHeight + " src=3D\"" + imageName + "\" v:shapes=3D\"_x0000_s1025\"></span><![endif]></td>\n");
                    } else {
                        String content;
                        // Cells without a picture get text: nothing for non-text kinds, rendered
                        // rich text for sub kind 8, and formatted value text otherwise.
                        if (ShapeCodes.getHeadKind(type) != 7) {
                            content = "</td>";
                        } else {
                            ReportShape reportShape = (ReportShape) shape;
                            if (reportShape.getSubKind() == 8) {
                                // Sub kind 8 text comes from the shared renderer after it is
                                // switched to this shape's report variables, layout mode, clip and
                                // font DPI.
                                renderer.setContext(reportShape.report.variables, reportShape.report.getLayoutMode(), reportShape.report.clipX, reportShape.report.getFontDpi());
                                String text = reportShape.renderText(renderer);
                                // Horizontal align code 4 joins the rendered lines by dropping
                                // newlines.
                                if (reportShape.getHAlignCode() == 4) {
                                    text = OZ.replace(text, "\n", "");
                                }
                                // Text is escaped for formulas, line breaks become <br>, and
                                // spaces become &nbsp; so runs of spaces survive in the cell.
                                String html = OZ.replace(OZ.replaceText(NumberFormatChecker.escapeFormula(text), "\n", "<br>"), " ", "&nbsp;");
                                content = html + "</td>";
                            } else {
                                // A number from formatCell, or a value blanked by formatCellText's
                                // case 0, is written as it is. Otherwise the text from
                                // HwpmlExporter.lineWidthCode is escaped and its spaces become
                                // &nbsp;.
                                ResultHolder blank = new ResultHolder(false);
                                String text;
                                if (ExcelHtmlWriter.formatCell(this.settings, reportShape, numberValue, blank)) {
                                    text = (String) numberValue.value;
                                } else if ((Boolean) blank.value) {
                                    text = (String) numberValue.value;
                                } else {
                                    text = OZ.replace(NumberFormatChecker.escapeFormula(HwpmlExporter.lineWidthCode(reportShape)), " ", "&nbsp;");
                                }
                                // Depending on coded alignment (5, then 2 or 6, then the rest) and
                                // the two stretch flags, the lines pass through
                                // PptSlideExporter.reverseSplit and OZ.reverse in different
                                // combinations. The three branches differ in which flag values
                                // trigger each call.
                                if (reportShape.getCodedAlignment() == 5) {
                                    if (reportShape.isVStretch()) {
                                        text = OZ.reverse(PptSlideExporter.reverseSplit(text, "\n"));
                                    }
                                    if (!reportShape.isHStretch()) {
                                        text = PptSlideExporter.reverseSplit(text, "\n");
                                    }
                                } else if (reportShape.getCodedAlignment() != 2 && reportShape.getCodedAlignment() != 6) {
                                    if (!reportShape.isVStretch()) {
                                        text = OZ.reverse(PptSlideExporter.reverseSplit(text, "\n"));
                                    }
                                    if (reportShape.isHStretch()) {
                                        text = PptSlideExporter.reverseSplit(text, "\n");
                                    }
                                } else {
                                    if (!reportShape.isHStretch()) {
                                        text = OZ.reverse(PptSlideExporter.reverseSplit(text, "\n"));
                                    }
                                    if (!reportShape.isVStretch()) {
                                        text = PptSlideExporter.reverseSplit(text, "\n");
                                    }
                                }
                                // Text longer than Short.MAX_VALUE (32767) characters is cut to
                                // that length before password masking and <br> conversion.
                                if (text.length() > Short.MAX_VALUE) {
                                    text = text.substring(0, Short.MAX_VALUE);
                                }
                                // Type 54 password fields show one '*' per character of the
                                // processed text, so 'abc' becomes '***'.
                                if (type == 54 && ((PasswordField) reportShape).isPassword()) {
                                    int length = text.length();
                                    text = "";
                                    for (int star = 0; star < length; ++star) {
                                        text = text + "*";
                                    }
                                }
                                String html = OZ.replace(text, "\n", "<br>");
                                content = html + "</td>";
                            }
                        }
                        buf.append(content);
                    }
                    buf.append("\n");
                }
            }
            // Closing cell for the extra default-width column added after the grid columns.
            buf.append("<td></td>\n");
            buf.append("</tr>\n");
        }
        // The header is built after the body because its CSS needs every style created by styleKey
        // during the row loop.
        StringBuffer sb = new StringBuffer();
        sb.append("<html xmlns:o=3D\"urn:schemas-microsoft-com:office:office\"\n");
        sb.append("xmlns:x=3D\"urn:schemas-microsoft-com:office:excel\"\n");
        sb.append("xmlns:v=3D\"urn:schemas-microsoft-com:vml\"\n");
        sb.append("xmlns=3D\"http://www.w3.org/TR/REC-html40\">\n\n");
        sb.append("<head>\n");
        // Declares UTF-8 as the content charset. '=3D' is the quoted-printable form of '=', which
        // is why every attribute in this markup uses it.
        sb.append("<meta http-equiv=3DContent-Type content=3D\"text/html; charset=3D" + "utf-8" + "\">\n");
        sb.append("<meta name=3DProgId content=3DExcel.Sheet>\n");
        sb.append("<meta name=3DGenerator content=3D\"Microsoft Excel 11\">\n");
        sb.append("<link id=3DMain-File rel=3DMain-File href=3D\"../noname.xls\">\n");
        sb.append("<link rel=3DFile-List href=3Dfilelist.xml>\n");
        sb.append("<link rel=3DEdit-Time-Data href=3Deditdata.mso>\n");
        sb.append("<![if IE]>\n");
        sb.append("<base href=3D\"file:///C:/CE594992/" + this.fileName + "/" + this.baseName + ".htm\"\n");
        sb.append("id=3D\"webarch_temp_base_tag\">\n");
        sb.append("<![endif]>\n");
        sb.append("<style>\n");
        sb.append("<!--table\n");
        sb.append("{mso-displayed-decimal-separator:\"\\.\";\n");
        sb.append("mso-displayed-thousand-separator:\"\\,\";}\n");
        sb.append("@page\n");
        sb.append("{margin:0in 0in 0in 0in;\n");
        sb.append("mso-header-margin:0in;\n");
        sb.append("mso-footer-margin:0in;");
        // Landscape orientation is set when the page viewport is not portrait.
        if (!page.getViewport().isPortrait()) {
            sb.append("mso-page-orientation:landscape;");
        }
        // Fixed CSS for the default cell style and element defaults; the per-style classes below
        // name style0 as their parent.
        sb.append("}\n" + "tr\n" + "\t{mso-height-source:auto;\n" + "\tmso-ruby-visibility:none;}\n" + "col\n" + "\t{mso-width-source:auto;\n" + "\tmso-ruby-visibility:none;}\n" + "br\n" + "\t{mso-data-placement:same-cell;}\n" + "ruby\n" + "\t{ruby-align:left;}\n" + ".style0\n" + "\t{mso-number-format:General;\n" + "\ttext-align:general;\n" + "\tvertical-align:bottom;\n" + "\twhite-space:nowrap;\n" + "\tmso-rotate:0;\n" + "\tmso-background-source:auto;\n" + "\tmso-pattern:auto;\n" + "\tcolor:black;\n" + "\tfont-size:10.0pt;\n" + "\tfont-weight:400;\n" + "\tfont-style:normal;\n" + "\ttext-decoration:none;\n" + "\tfont-family:Arial, sans-serif;\n" + "\tmso-font-charset:0;\n" + "\tborder:none;\n" + "\tmso-protection:locked visible;\n" + "\tmso-style-name:Normal;\n" + "\tmso-style-id:0;}\n" + "td\n" + "\t{mso-style-parent:style0;\n" + "\tpadding-top:1px;\n" + "\tpadding-right:1px;\n" + "\tpadding-left:1px;\n" + "\tmso-ignore:padding;\n" + "\tcolor:black;\n" + "\tfont-size:10.0pt;\n" + "\tfont-weight:400;\n" + "\tfont-style:normal;\n" + "\ttext-decoration:none;\n" + "\tfont-family:Arial, sans-serif;\n" + "\tmso-font-charset:0;\n" + "\tmso-number-format:General;\n" + "\ttext-align:general;\n" + "\tvertical-align:bottom;\n" + "\tborder:none;\n" + "\tmso-background-source:auto;\n" + "\tmso-pattern:auto;\n" + "\tmso-protection:locked visible;\n" + "\twhite-space:nowrap;\n" + "\tmso-rotate:0;}\n" + ".xl24\n" + "\t{mso-style-parent:style0;\n" + "\tborder:none;}\n" + "\n" + "ruby\n" + "{ruby-align:left;}\n" + "rt\n" + "{color:windowtext;\n" + "font-size:8.0pt;\n" + "font-weight:400;\n" + "font-style:normal;\n" + "text-decoration:none;\n" + "font-family:Dotum, monospace;\n" + "mso-font-charset:129;\n" + "mso-char-type:none;\n" + "display:none;}\n" + "-->\n");
        // Writes one CSS class per CellStyle in the styles map, including styles created for other
        // sheets that share the same map.
        for (String key : (Set<String>) styles.keySet()) {
            CellStyle style = (CellStyle) styles.get(key);
            sb.append("." + style.styleName + "\n");
            sb.append("\t{mso-style-parent:style0;\n\t");
            int fontColor = Canvas.parseColor(style.fontColor);
            // The font color is parsed to an int and written as six hex digits from its red, green
            // and blue parts.
            sb.append("color:#" + OZ.toHexByte(OZ.redOf(fontColor)) + OZ.toHexByte(OZ.greenOf(fontColor)) + OZ.toHexByte(OZ.blueOf(fontColor)) + ";\n\t");
            if (style.bold) {
                sb.append("font-weight:700;\n\t");
            }
            if (style.italic) {
                sb.append("font-style:italic;\n\t");
            }
            // The font size is an int, so 9 is written as 9.0pt.
            sb.append("font-size:" + style.fontSize + ".0pt;\n\t");
            String line = "font-family:" + style.fontFamily + ", monospace;\n\t";
            sb.append(line);
            sb.append("mso-font-charset:129;\n\t");
            // With no number format the class gets \@, the text format; otherwise the stored
            // format string is quoted as it is.
            if (style.numberFormat == null || style.numberFormat.equals("")) {
                sb.append("mso-number-format:\"" + "\\@" + "\";\n\t");
            } else {
                line = "mso-number-format:\"" + style.numberFormat + "\";\n\t";
                sb.append(line);
            }
            // The alignment strings set by buildStyleKey (Left, Center, Right, 121, justify and
            // Top, Middle, Bottom, 121, justify) map here to CSS values.
            if (-1 != style.horizontalAlign.indexOf("Left")) {
                line = "text-align:left;\n\t";
            } else if (-1 != style.horizontalAlign.indexOf("Center")) {
                line = "text-align:center;\n\t";
            } else if (-1 != style.horizontalAlign.indexOf("Right")) {
                line = "text-align:right;\n\t";
            } else if (-1 != style.horizontalAlign.indexOf("121")) {
                line = "text-align:121;\n\t";
            } else if (-1 != style.horizontalAlign.indexOf("justify")) {
                line = "text-align:justify;\n\t";
            }
            sb.append(line);
            if (-1 != style.verticalAlign.indexOf("Top")) {
                line = "vertical-align:top;\n\t";
            } else if (-1 != style.verticalAlign.indexOf("Middle")) {
                line = "vertical-align:middle;\n\t";
            } else if (-1 != style.verticalAlign.indexOf("Bottom")) {
                line = "vertical-align:bottom;\n\t";
            } else if (-1 != style.verticalAlign.indexOf("121")) {
                line = "vertical-align:121;\n\t";
            } else if (-1 != style.verticalAlign.indexOf("justify")) {
                line = "vertical-align:justify;\n\t";
            }
            sb.append(line);
            int topRed = OZ.redOf(style.borderTopColor);
            int topGreen = OZ.greenOf(style.borderTopColor);
            int topBlue = OZ.blueOf(style.borderTopColor);
            // Border widths are halved and cut to one decimal: width 3 gives (int) 15.0 / 10.0 =
            // 1.5pt, and width 1 gives 0.5pt.
            sb.append("border-top:" + (int) (style.borderWidths.top * 0.5 * 10.0) / 10.0 + "pt " + style.borderTopStyle + " #" + OZ.toHexByte(topRed) + OZ.toHexByte(topGreen) + OZ.toHexByte(topBlue) + ";\n\t");
            int rightRed = OZ.redOf(style.borderRightColor);
            int rightGreen = OZ.greenOf(style.borderRightColor);
            int rightBlue = OZ.blueOf(style.borderRightColor);
            sb.append("border-right:" + (int) (style.borderWidths.right * 0.5 * 10.0) / 10.0 + "pt " + style.borderRightStyle + " #" + OZ.toHexByte(rightRed) + OZ.toHexByte(rightGreen) + OZ.toHexByte(rightBlue) + ";\n\t");
            int bottomRed = OZ.redOf(style.borderBottomColor);
            int bottomGreen = OZ.greenOf(style.borderBottomColor);
            int bottomBlue = OZ.blueOf(style.borderBottomColor);
            sb.append("border-bottom:" + (int) (style.borderWidths.bottom * 0.5 * 10.0) / 10.0 + "pt " + style.borderBottomStyle + " #" + OZ.toHexByte(bottomRed) + OZ.toHexByte(bottomGreen) + OZ.toHexByte(bottomBlue) + ";\n\t");
            int leftRed = OZ.redOf(style.borderLeftColor);
            int leftGreen = OZ.greenOf(style.borderLeftColor);
            int leftBlue = OZ.blueOf(style.borderLeftColor);
            sb.append("border-left:" + (int) (style.borderWidths.left * 0.5 * 10.0) / 10.0 + "pt " + style.borderLeftStyle + " #" + OZ.toHexByte(leftRed) + OZ.toHexByte(leftGreen) + OZ.toHexByte(leftBlue) + ";\n\t");
            int backColor = Canvas.parseColor(style.backgroundColor);
            sb.append("background:#" + OZ.toHexByte(OZ.redOf(backColor)) + OZ.toHexByte(OZ.greenOf(backColor)) + OZ.toHexByte(OZ.blueOf(backColor)) + ";\n\t");
            sb.append("mso-pattern:white none;\n\t");
            if (OZ.compare(style.wrapText, "true") == 0) {
                sb.append("white-space:normal;");
            } else {
                sb.append("white-space:nowrap;");
            }
            if (style.shrinkToFit) {
                sb.append("\n\tmso-text-control:shrinktofit;");
            }
            // Text directions 1 and 3 use vertical ideographic flow, 6 horizontal ideographic
            // flow, and 4 and 5 rotate by -90 and 90. The class's closing brace is written inside
            // each case.
            switch (style.textDirection) {
                case 1:
                case 3: {
                    sb.append("\n\tlayout-flow:vertical-ideographic;}");
                    break;
                }
                case 6: {
                    sb.append("\n\tlayout-flow:horizontal-ideographic;}");
                    break;
                }
                case 4: {
                    sb.append("\n\tmso-rotate:-90;}");
                    break;
                }
                case 5: {
                    sb.append("\n\tmso-rotate:90;}");
                    break;
                }
                default: {
                    sb.append("}");
                }
            }
            sb.append("\n");
        }
        sb.append("</style>\n");
        sb.append("<![if !supportTabStrip]>\n");
        sb.append("<![endif]><!--[if gte mso 9]><xml>\n");
        sb.append("\n<x:ExcelWorkbook>\n<x:ExcelWorksheets>\n<x:ExcelWorksheet>\n");
        sb.append("<x:WorksheetOptions>\n");
        sb.append("<x:NoSummaryColumnsRightDetail/>\n");
        sb.append("<x:NoSummaryColumnsRightDetail/>\n");
        // Gridlines are hidden unless settings.isPrintGridlinesFlag() is set.
        if (!this.settings.isPrintGridlinesFlag()) {
            sb.append("<x:DoNotDisplayGridlines/>\n");
        }
        // With a range active, FitToPage is added with FitWidth and FitHeight from the range start
        // and end. Both branches set the paper size from SlotTable by the viewport paper code,
        // with a 600 by 600 resolution.
        if (this.settings.isRangeActive()) {
            sb.append("<x:FitToPage/>\n");
            sb.append("<x:Print>\n");
            sb.append("<x:FitWidth>" + this.settings.getRangeStart() + "</x:FitWidth>\n");
            sb.append("<x:FitHeight>" + this.settings.getRangeEnd() + "</x:FitHeight>\n");
            sb.append("<x:ValidPrinterInfo/>\n");
            sb.append("<x:PaperSizeIndex>");
            sb.append("" + SlotTable.table[page.getViewport().getPaperCode()]);
            sb.append("</x:PaperSizeIndex>\n");
            sb.append("<x:HorizontalResolution>600</x:HorizontalResolution>\n");
            sb.append("<x:VerticalResolution>600</x:VerticalResolution>\n");
            sb.append("</x:Print>\n");
        } else {
            sb.append("<x:Print>\n");
            sb.append("<x:ValidPrinterInfo/>\n");
            sb.append("<x:PaperSizeIndex>");
            sb.append("" + SlotTable.table[page.getViewport().getPaperCode()]);
            sb.append("</x:PaperSizeIndex>\n");
            sb.append("<x:HorizontalResolution>600</x:HorizontalResolution>\n");
            sb.append("<x:VerticalResolution>600</x:VerticalResolution>\n");
            sb.append("</x:Print>\n");
        }
        sb.append("<x:PageBreakZoom>100</x:PageBreakZoom>\n");
        sb.append("<x:ProtectContents>False</x:ProtectContents>\n");
        sb.append("<x:ProtectObjects>False</x:ProtectObjects>\n");
        sb.append("<x:ProtectScenarios>False</x:ProtectScenarios>\n");
        sb.append("</x:WorksheetOptions>\n");
        // Row breaks are written when numbers are printed and the grid is not shown. That is the
        // same condition under which computeGrid filled pageBreakRows, so reading it with
        // pageBreaks' length stays in step.
        if (!this.settings.isShowGrid() && this.settings.isPrintNumbers()) {
            String prefix = "";
            String rowBreaks = "";
            int len = this.pageBreaks.length();
            for (int i = 0; i < len; ++i) {
                // x:Row is 1-based, so grid row 4 is written as 5.
                String rowBreak = "<x:RowBreak>\n<x:Row>" + (this.pageBreakRows.getAt(i) + 1) + "</x:Row>\n" + "</x:RowBreak>\n";
                rowBreaks = rowBreaks + rowBreak;
            }
            String pageBreakXml = "<x:PageBreaks>\n<x:RowBreaks>\n" + rowBreaks;
            sb.append(pageBreakXml + "</x:RowBreaks>\n" + "</x:PageBreaks>\n");
        }
        sb.append("</x:ExcelWorksheet>\n" + "</x:ExcelWorksheets>\n" + "</x:ExcelWorkbook>\n");
        sb.append("</xml><![endif]-->\n");
        sb.append("</head>\n");
        sb.append("\n");
        sb.append("<body link=3Dblue vlink=3Dpurple>\n");
        sb.append("\n");
        double lastColumn = this.colPositions.getAt(this.columnCount - 1);
        sb.append("<table x:str border=3D0 cellpadding=3D0 cellspacing=3D0 width=3D" + (int) OZ.round(lastColumn * 1.27) + 64 + " style=3D'border-collapse: collapse;table-layout:fixed'>\n");
        sb.append(buf.toString());
        sb.append("\n");
        sb.append("</table>\n\n");
        sb.append("</body>\n\n");
        sb.append("</html>\n\n");
        // The sheet text is stored under filePath\baseName.htm, and writeOutput then receives the
        // current number of files.
        files.put(this.filePath + "\\" + this.baseName + ".htm", sb.toString());
        ExcelHtmlWriter.writeOutput(outputs, target, suffix, files.size());
    }

    /**
     * Turns item edges into grid lines. Each item's top, bottom, left and right edge goes into a
     * SortedKeyMap, and edges within rowGap or colGap of the last kept edge fold into it. Each
     * item then reads its first and last row and column from the maps. The last bounds are
     * exclusive, as buildCellGrid and writeSheet use them.
     */
    protected void computeGrid() {
        SortedKeyMap rows = new SortedKeyMap();
        SortedKeyMap columns = new SortedKeyMap();
        int valid = 1;
        for (int index = 0; index < this.entryCount; ++index) {
            LayoutItem item = (LayoutItem) this.cells.get(index);
            rows.put(item.top, Integer.valueOf(0));
            rows.put(item.top + item.height, Integer.valueOf(0));
            columns.put(item.left, Integer.valueOf(0));
            columns.put(item.left + item.width, Integer.valueOf(0));
        }
        this.colPositions = new DoubleArray();
        this.rowPositions = new DoubleArray();
        int rowIndex = -1;
        // Starts far below the edges so that the first key opens row 0 for any edge at or above
        // -9999.
        double lastRow = -10000.0;
        DoubleKeyNode rowNode = rows.firstNode();
        while (rowNode != null) {
            double key = rowNode.getKey();
            rowNode = rows.nextNode(rowNode);
            // With rowGap 1 and edges 0, 0.5, 10, 10.8 and 30, rows start at 0, 10 and 30, with
            // 0.5 in row 0, 10.8 in row 1 and rowCount 3. Comparing against the last kept edge
            // rather than the last key stops close edges from chaining: 0, 0.8 and 1.6 give two
            // rows.
            if (lastRow + this.rowGap <= key) {
                lastRow = key;
                ++rowIndex;
                this.rowPositions.addAndGetIndex(key);
            }
            // Each key's value is replaced by the row it belongs to, for the lookups below.
            rows.put(key, Integer.valueOf(rowIndex));
        }
        double lastColumn = -10000.0;
        int columnIndex = -1;
        DoubleKeyNode columnNode = columns.firstNode();
        while (columnNode != null) {
            double key = columnNode.getKey();
            columnNode = columns.nextNode(columnNode);
            // Columns are capped. Once the index passes 255, further column keys map to -1.
            if (columnIndex <= 255) {
                if (lastColumn + this.colGap <= key) {
                    lastColumn = key;
                    ++columnIndex;
                    this.colPositions.addAndGetIndex(key);
                }
                columns.put(key, Integer.valueOf(columnIndex));
                continue;
            }
            columns.put(key, Integer.valueOf(-1));
        }
        // Under the cap the index stops growing at 256, so colPositions holds at most 257 entries.
        this.columnCount = this.colPositions.getSize();
        this.rowCount = this.rowPositions.getSize();
        for (int index = 0; index < this.entryCount; ++index) {
            LayoutItem item = (LayoutItem) this.cells.get(index);
            // Lookups use the exact edge values put into the maps above, so every item edge has a
            // key.
            item.firstColumn = (Integer) columns.get(item.left);
            item.lastColumn = (Integer) columns.get(item.left + item.width);
            item.firstRow = (Integer) rows.get(item.top);
            item.lastRow = (Integer) rows.get(item.top + item.height);
            // An item that starts inside the column cap but ends past it is stretched to
            // columnCount - 1.
            if (item.firstColumn != -1 && item.lastColumn == -1) {
                item.lastColumn = this.columnCount - 1;
            }
        }
        // Each page-break offset is looked up as a row key; the same offset was the top of a
        // marker item, so the key is present.
        if (this.settings.isPrintNumbers() && !this.settings.isShowGrid()) {
            int len = this.pageBreaks.length();
            for (int index = 0; index < len; ++index) {
                float position = this.pageBreaks.getAt(index);
                this.pageBreakRows.addGetIndex(((Integer) rows.get(position)).intValue());
            }
        }
    }

    /**
     * Builds per-cell coverage lists and marks fully hidden items. The first pass lists, for every
     * grid cell, the items covering it. The second pass walks items from last to first and drops
     * an item (spanIndex 1) when each of its cells has another item too, removing it from the
     * lists so earlier items see lower counts. Other items get spanIndex 3 for resolveMerge.
     */
    protected void buildCellGrid() {
        this.cellGrid = new ObjectArray(IndexList.class);
        // grow reserves the slots and the loop fills each one with its own IndexList; with zero
        // columns or rows no slots are made.
        if (this.columnCount * this.rowCount > 0) {
            this.cellGrid.grow(this.columnCount * this.rowCount);
        }
        for (int index = 0; index < this.columnCount * this.rowCount; ++index) {
            this.cellGrid.put(index, new IndexList());
        }
        int minColumn = -1;
        int maxColumn = -1;
        int minRow = -1;
        int maxRow = -1;
        for (int index = 0; index < this.entryCount; ++index) {
            LayoutItem item = (LayoutItem) this.cells.get(index);
            if (item.index < 0) continue;
            int firstColumn = item.firstColumn;
            int lastColumn = item.lastColumn;
            int firstRow = item.firstRow;
            int lastRow = item.lastRow;
            for (int col = firstColumn; col <= lastColumn - 1; ++col) {
                for (int row = firstRow; row <= lastRow - 1; ++row) {
                    ((IndexList) this.cellGrid.get(row * this.columnCount + col)).add(index);
                }
            }
        }
        // For example, items A then B both covering one cell: walking backwards, B sees count 2,
        // is dropped and removed, and A then sees count 1 and keeps spanIndex 3. The later item
        // loses the tie.
        for (int index = this.entryCount - 1; index > -1; --index) {
            LayoutItem item = (LayoutItem) this.cells.get(index);
            if (item.index < 0) continue;
            int firstColumn = item.firstColumn;
            int lastColumn = item.lastColumn;
            int firstRow = item.firstRow;
            int lastRow = item.lastRow;
            int shared = 0;
            int total = 0;
            for (int col = firstColumn; col <= lastColumn - 1; ++col) {
                for (int row = firstRow; row <= lastRow - 1; ++row) {
                    if (((IndexList) this.cellGrid.get(row * this.columnCount + col)).count > 1) {
                        ++shared;
                    }
                    ++total;
                }
            }
            // An item with no cells (equal first and last bounds) has shared == total == 0 and is
            // dropped as well.
            if (shared == total) {
                item.spanIndex = 1;
                for (int col = firstColumn; col <= lastColumn - 1; ++col) {
                    for (int row = firstRow; row <= lastRow - 1; ++row) {
                        ((IndexList) this.cellGrid.get(row * this.columnCount + col)).remove(index);
                    }
                }
            } else {
                item.spanIndex = 3;
            }
        }
    }

    /**
     * Settles one item against the cells claimed so far and is called from writeSheet in cells
     * order. With no shared cell, the item keeps its full area and claims it; with every cell
     * shared, it is dropped. When partly shared, free cells next to claimed ones and at the
     * corners become candidates for mergeLargestBlock; if nothing in the area is claimed, the full
     * area is kept and claimed.
     */
    protected void resolveMerge(int itemIndex) {
        LayoutItem item = (LayoutItem) this.cells.get(itemIndex);
        int firstColumn = item.firstColumn;
        int lastColumn = item.lastColumn;
        int firstRow = item.firstRow;
        int lastRow = item.lastRow;
        int shared = 0;
        int total = 0;
        int hasTaken = 0;
        int skipped = 0;
        for (int col = firstColumn; col <= lastColumn - 1; ++col) {
            for (int row = firstRow; row <= lastRow - 1; ++row) {
                if (((IndexList) this.cellGrid.get(row * this.columnCount + col)).count > 1) {
                    ++shared;
                }
                ++total;
            }
        }
        if (shared == 0) {
            // spanIndex 0 is final; writeSheet calls resolveMerge only for 2 and 3, so this item
            // is not revisited.
            item.spanIndex = 0;
            for (int col = firstColumn; col <= lastColumn - 1; ++col) {
                for (int row = firstRow; row <= lastRow - 1; ++row) {
                    ((IndexList) this.cellGrid.get(row * this.columnCount + col)).dirty = true;
                }
            }
        } else if (shared == total) {
            // Dropped items are removed from the coverage lists so that later items count fewer
            // sharers.
            item.spanIndex = 1;
            for (int col = firstColumn; col <= lastColumn - 1; ++col) {
                for (int row = firstRow; row <= lastRow - 1; ++row) {
                    ((IndexList) this.cellGrid.get(row * this.columnCount + col)).remove(itemIndex);
                }
            }
        } else {
            // Each partly shared item gets a fresh candidate list, which is set back to null at
            // the end.
            this.pendingCells = new ObjectArray(IntPair.class);
            for (int col = firstColumn; col <= lastColumn - 1; ++col) {
                for (int row = firstRow; row <= lastRow - 1; ++row) {
                    if (((IndexList) this.cellGrid.get(row * this.columnCount + col)).dirty) {
                        // Inside the area, each claimed cell offers its unclaimed neighbours
                        // above, below, left and right as candidates, stored as (column, row).
                        hasTaken = 1;
                        if (row - 1 >= firstRow && !((IndexList) this.cellGrid.get((row - 1) * this.columnCount + col)).dirty) {
                            boolean found = false;
                            for (int pending = 0; pending < this.pendingCells.getSize(); ++pending) {
                                if (((IntPair) this.pendingCells.get(pending)).first == row - 1 && ((IntPair) this.pendingCells.get(pending)).second == col) {
                                    found = true;
                                    break;
                                }
                            }
                            if (!found) {
                                this.pendingCells.push(new IntPair(col, row - 1));
                            }
                        }
                        if (row + 1 <= lastRow - 1 && !((IndexList) this.cellGrid.get((row + 1) * this.columnCount + col)).dirty) {
                            boolean found = false;
                            for (int pending = 0; pending < this.pendingCells.getSize(); ++pending) {
                                if (((IntPair) this.pendingCells.get(pending)).first == row + 1 && ((IntPair) this.pendingCells.get(pending)).second == col) {
                                    found = true;
                                    break;
                                }
                            }
                            if (!found) {
                                this.pendingCells.push(new IntPair(col, row + 1));
                            }
                        }
                        if (col - 1 >= firstColumn && !((IndexList) this.cellGrid.get(row * this.columnCount + (col - 1))).dirty) {
                            boolean found = false;
                            for (int pending = 0; pending < this.pendingCells.getSize(); ++pending) {
                                if (((IntPair) this.pendingCells.get(pending)).first == row && ((IntPair) this.pendingCells.get(pending)).second == col - 1) {
                                    found = true;
                                    break;
                                }
                            }
                            if (!found) {
                                this.pendingCells.push(new IntPair(col - 1, row));
                            }
                        }
                        if (col + 1 <= lastColumn - 1 && !((IndexList) this.cellGrid.get(row * this.columnCount + (col + 1))).dirty) {
                            boolean found = false;
                            for (int pending = 0; pending < this.pendingCells.getSize(); ++pending) {
                                if (((IntPair) this.pendingCells.get(pending)).first == row && ((IntPair) this.pendingCells.get(pending)).second == col + 1) {
                                    found = true;
                                    break;
                                }
                            }
                            if (!found) {
                                this.pendingCells.push(new IntPair(col + 1, row));
                            }
                        }
                    } else if ((row == firstRow || row == lastRow - 1) && (col == firstColumn || col == lastColumn - 1)) {
                        // Unclaimed corner cells of the area are candidates too, so a free block
                        // reaching a corner can be found even without a claimed neighbour.
                        boolean found = false;
                        for (int pending = 0; pending < this.pendingCells.getSize(); ++pending) {
                            if (((IntPair) this.pendingCells.get(pending)).first == row && ((IntPair) this.pendingCells.get(pending)).second == col) {
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            this.pendingCells.push(new IntPair(col, row));
                        }
                    }
                }
            }
            if (hasTaken == 1) {
                // At least one cell in the area was claimed, so the item is shrunk.
                this.mergeLargestBlock(itemIndex);
            } else {
                // Shared cells exist but none is claimed yet, so the item keeps its full area and
                // claims it.
                item.spanIndex = 0;
                for (int col = firstColumn; col <= lastColumn - 1; ++col) {
                    for (int row = firstRow; row <= lastRow - 1; ++row) {
                        ((IndexList) this.cellGrid.get(row * this.columnCount + col)).dirty = true;
                    }
                }
            }
            this.pendingCells = null;
        }
    }

    /**
     * Shrinks an item to the largest unclaimed rectangle whose opposite corners are two candidate
     * cells, measured as real width times height from the position arrays. The item becomes
     * spanIndex 2 and its bounds are rewritten with exclusive ends. A single candidate gives a 1
     * by 1 cell, and an empty list leaves the bounds unchanged.
     */
    protected void mergeLargestBlock(int itemIndex) {
        LayoutItem item = (LayoutItem) this.cells.get(itemIndex);
        double bestArea = -1.0;
        int bestLeft = -1;
        int bestTop = -1;
        int bestRight = -1;
        int bestBottom = -1;
        double lastWidth = -1.0;
        double lastHeight = -1.0;
        int blocked = 0;
        int prevLeft = -1;
        int prevTop = -1;
        int prevRight = -1;
        int prevBottom = -1;
        item.spanIndex = 2;
        if (this.pendingCells.getSize() < 1) {
            return;
        }
        if (this.pendingCells.getSize() == 1) {
            item.firstColumn = ((IntPair) this.pendingCells.get(0)).first;
            item.firstRow = ((IntPair) this.pendingCells.get(0)).second;
            item.lastColumn = item.firstColumn + 1;
            item.lastRow = item.firstRow + 1;
        } else {
            // Pick the largest free rectangle spanned by any two candidate cells
            for (int first = 0; first < this.pendingCells.getSize() - 1; ++first) {
                // For candidates (0, 0) and (2, 1), the box covers columns 0 to 2 and rows 0 to 1.
                // If none of its six cells is claimed, its area is (colPositions[3] -
                // colPositions[0]) * (rowPositions[2] - rowPositions[0]).
                for (int second = first + 1; second < this.pendingCells.getSize(); ++second) {
                    int occupied = 0;
                    int minFirst;
                    int maxFirst;
                    if (((IntPair) this.pendingCells.get(first)).first <= ((IntPair) this.pendingCells.get(second)).first) {
                        minFirst = ((IntPair) this.pendingCells.get(first)).first;
                        maxFirst = ((IntPair) this.pendingCells.get(second)).first;
                    } else {
                        minFirst = ((IntPair) this.pendingCells.get(second)).first;
                        maxFirst = ((IntPair) this.pendingCells.get(first)).first;
                    }
                    int minSecond;
                    int maxSecond;
                    if (((IntPair) this.pendingCells.get(first)).second <= ((IntPair) this.pendingCells.get(second)).second) {
                        minSecond = ((IntPair) this.pendingCells.get(first)).second;
                        maxSecond = ((IntPair) this.pendingCells.get(second)).second;
                    } else {
                        minSecond = ((IntPair) this.pendingCells.get(second)).second;
                        maxSecond = ((IntPair) this.pendingCells.get(first)).second;
                    }
                    // A claimed cell anywhere inside the box rules this pair out.
                    for (int col = minFirst; col <= maxFirst; ++col) {
                        for (int row = minSecond; row <= maxSecond; ++row) {
                            if (((IndexList) this.cellGrid.get(row * this.columnCount + col)).dirty) {
                                occupied = 1;
                                break;
                            }
                        }
                        if (occupied == 1) {
                            break;
                        }
                    }
                    if (occupied == 0) {
                        double width;
                        if (minFirst == maxFirst) {
                            width = this.colPositions.get(minFirst + 1) - this.colPositions.get(minFirst);
                        } else {
                            width = this.colPositions.get(maxFirst + 1) - this.colPositions.get(minFirst);
                        }
                        double height;
                        if (minSecond == maxSecond) {
                            height = this.rowPositions.get(minSecond + 1) - this.rowPositions.get(minSecond);
                        } else {
                            height = this.rowPositions.get(maxSecond + 1) - this.rowPositions.get(minSecond);
                        }
                        // Only a strictly larger area replaces the best, so among equal areas the
                        // first pair found wins.
                        if (bestArea < width * height) {
                            bestArea = width * height;
                            bestLeft = minFirst;
                            bestTop = minSecond;
                            bestRight = maxFirst;
                            bestBottom = maxSecond;
                        }
                    }
                }
            }
            // If no pair gave a free box, the best bounds stay -1 and no cells are claimed.
            item.firstColumn = bestLeft;
            item.firstRow = bestTop;
            item.lastColumn = bestRight + 1;
            item.lastRow = bestBottom + 1;
            // The chosen box is claimed so that items settled later cannot take it.
            if (bestLeft >= 0) {
                for (int col = bestLeft; col <= bestRight; ++col) {
                    for (int row = bestTop; row <= bestBottom; ++row) {
                        ((IndexList) this.cellGrid.get(row * this.columnCount + col)).dirty = true;
                    }
                }
            }
        }
    }

    public static void writeOutput(ObjectArray outputs, String target, String suffix, int count) {
    }

    /**
     * Gives the shape a new image path from the export-wide counter in ThreadContext, reports it
     * through pathHolder, and renders the shape to JPEG bytes at the settings DPI.
     */
    protected byte[] renderImage(ReportComponent shape, ResultHolder pathHolder) {
        String path = this.filePath + "\\image" + ThreadContext.current().imageCount++ + ".jpg";
        if (pathHolder != null) {
            pathHolder.value = path;
        }
        return HwpmlExporter.toJpegWithOptions(shape, this.settings.getDpi(), false, false);
    }

    /**
     * Drops items from start to entryCount whose truncated top matches a top chosen by the page
     * selection. Distinct tops are listed in order, each selected index picks one (clamped to the
     * last), and items on those tops are removed. With tops 10, 10, 40 and 70 and selection 1 and
     * 5, the picks are 40 and 70, leaving the two items at 10.
     */
    protected void removeEmptyRows(int start, int count) {
        // An empty range returns at once, which also keeps tops.get(0) below in bounds.
        if (count < 1) {
            return;
        }
        DoubleArray tops = new DoubleArray(count);
        for (int index = start; index < this.entryCount; ++index) {
            tops.set(index - start, ((LayoutItem) this.cells.get(index)).top);
        }
        // After OZ.quickSort over the tops, the loop keeps each value greater than the last kept
        // one, leaving distinct tops in order.
        OZ.quickSort(tops.getData(), 0, count - 1);
        DoubleArray unique = new DoubleArray();
        unique.append(tops.get(0));
        double last = tops.get(0);
        for (int index = 1; index < count; ++index) {
            if (tops.get(index) > last) {
                last = tops.get(index);
                unique.append(last);
            }
        }
        Object ignored = null;
        DoubleArray pageRows = new DoubleArray();
        int uniqueCount = unique.getSize();
        IntArrayList pages = this.settings.getPageSelection();
        for (int index = 0; index < pages.size(); ++index) {
            int selected = pages.get(index);
            if (uniqueCount <= selected) {
                selected = uniqueCount - 1;
            }
            pageRows.append(unique.get(selected));
        }
        int removedIndex = -1;
        int rowCount = pageRows.getSize();
        // index steps back after each removal so the item that slides into the freed slot is
        // checked too.
        for (int index = start; index < this.entryCount; ++index) {
            int top = (int) ((LayoutItem) this.cells.get(index)).top;
            for (int row = 0; row < rowCount; ++row) {
                if (top == pageRows.valueAt(row)) {
                    this.cells.removeCount(index, 1);
                    --this.entryCount;
                    --index;
                    break;
                }
            }
        }
    }

    /**
     * Style key with borders included.
     */
    protected String styleKey(ChainedHashMap styles, ReportComponent shape) {
        return this.buildStyleKey(styles, shape, false);
    }

    /**
     * Gathers the visual attributes of a text shape into one comma-joined key and registers a
     * CellStyle for a key not seen before, so identical-looking cells share one CSS class. The key
     * is returned and stored in item.text; writeSheet looks the style up by it, and the header
     * writes one class per stored style. noBorders leaves all four widths at 0 and all four styles
     * solid.
     */
    protected String buildStyleKey(ChainedHashMap styles, ReportComponent shape, boolean noBorders) {
        ReportShape reportShape = (ReportShape) shape;
        // Defaults used when the shape does not override them; a transparent shape keeps this
        // background string.
        String backColor = "255,255,255";
        String defaultFont = "\uad74\ub9bc";
        boolean bold = false;
        boolean italic = false;
        String defaultColor = "255,255,255";
        String vertical = "Middle";
        String horizontal = "Center";
        String wrap = "False";
        OZRect borders = new OZRect(0.0, 0.0, 0.0, 0.0);
        if (!reportShape.isTransparent()) {
            backColor = Canvas.colorToString(reportShape.getBgColor());
        }
        String fontName;
        // With settings.isHasPageList() set, every cell uses settings.getOutputFormat() as its
        // font name. Otherwise the shape font, mapped through the report's font map when one
        // exists, goes through ShapeSpec.resolveName.
        if (this.settings.isHasPageList()) {
            fontName = this.settings.getOutputFormat();
        } else {
            ShapeSpec font = reportShape.getFont();
            String name = font.getName();
            if (reportShape.report.fontMap != null) {
                name = reportShape.report.fontMap.resolveFontName(font.getName());
            }
            fontName = ShapeSpec.resolveName(name, font.isMirrored());
        }
        int unusedSize = 0;
        int fontSize;
        // A positive getNumberFormatSetFlag() in settings overrides every shape's font size.
        if (this.settings.getNumberFormatSetFlag() > 0) {
            fontSize = this.settings.getNumberFormatSetFlag();
        } else {
            fontSize = reportShape.getFontSize();
        }
        if (reportShape.hasLowFlag1()) {
            bold = true;
        }
        if (reportShape.hasLowFlag2()) {
            italic = true;
        }
        String fontColor = Canvas.colorToString(reportShape.getFgColor());
        // Vertical codes 0 to 4 map to Middle, Top, Bottom, 121 and justify, the strings the
        // header later matches; other codes keep Middle. Horizontal codes map the same way to
        // Center, Left, Right, 121 and justify.
        if (reportShape.getVAlignCode() == 0) {
            vertical = "Middle";
        } else if (reportShape.getVAlignCode() == 1) {
            vertical = "Top";
        } else if (reportShape.getVAlignCode() == 2) {
            vertical = "Bottom";
        } else if (reportShape.getVAlignCode() == 3) {
            vertical = "121";
        } else if (reportShape.getVAlignCode() == 4) {
            vertical = "justify";
        }
        if (reportShape.getHAlignCode() == 0) {
            horizontal = "Center";
        } else if (reportShape.getHAlignCode() == 1) {
            horizontal = "Left";
        } else if (reportShape.getHAlignCode() == 2) {
            horizontal = "Right";
        } else if (reportShape.getHAlignCode() == 3) {
            horizontal = "121";
        } else if (reportShape.getHAlignCode() == 4) {
            horizontal = "justify";
        }
        String value = reportShape.getValue();
        // Wrapping is on when isBold() is true or the value holds a newline.
        if (reportShape.isBold() || value.indexOf("\n") != -1) {
            wrap = "True";
        }
        ResultHolder text = new ResultHolder("");
        ResultHolder numberFormat = new ResultHolder("");
        ResultHolder blank = new ResultHolder(false);
        // The number format is changed only when formatCellText finds a number. With forceFormat,
        // a plain shape format is replaced by the settings format, or by the shape's own format
        // when that is empty, minus trailing commas, so '#,##0,,' becomes '#,##0'. Without
        // forceFormat the settings format is used directly.
        if (ExcelHtmlWriter.formatCellText(this.settings, reportShape, text, blank, numberFormat)) {
            if (this.settings.isForceFormat()) {
                if (NumberFormatChecker.isPlainFormat(reportShape.getFormat())) {
                    String format = this.settings.getNumberFormat();
                    if (format == null || format.equals("")) {
                        format = reportShape.getFormat();
                    }
                    while (format.length() > 0 && format.charAt(format.length() - 1) == ',') {
                        format = format.substring(0, format.length() - 1);
                    }
                    numberFormat.value = format;
                }
            } else {
                numberFormat.value = this.settings.getNumberFormat();
            }
        }
        String leftStyle = "solid";
        String topStyle = "solid";
        String rightStyle = "solid";
        String bottomStyle = "solid";
        // Borders are read unless isPrintable3() is true or noBorders is set. leftWidth comes from
        // getTopEdge2, topWidth from getLeftEdge2, rightWidth from getBottomEdge and bottomWidth
        // from getRightEdge, each paired with its own color getter for the style lookup.
        if (!reportShape.isPrintable3() && !noBorders) {
            double leftWidth = reportShape.getTopEdge2().getThickness();
            double topWidth = reportShape.getLeftEdge2().getThickness();
            double rightWidth = reportShape.getBottomEdge().getThickness();
            double bottomWidth = reportShape.getRightEdge().getThickness();
            if (leftWidth > 0.0) {
                // A positive width below 1 becomes 1, so 0.5 gives 1, which the header later
                // writes as 0.5pt; other widths go through OZ.round.
                borders.left = leftWidth < 1.0 ? 1.0 : OZ.round(leftWidth);
                leftStyle = ExcelHtmlWriter.borderStyleName(SheetExporter.chartType(reportShape.getTopEdge2(), reportShape.getStrokeColor()));
            }
            if (topWidth > 0.0) {
                borders.top = topWidth < 1.0 ? 1.0 : OZ.round(topWidth);
                topStyle = ExcelHtmlWriter.borderStyleName(SheetExporter.chartType(reportShape.getLeftEdge2(), reportShape.getFillColor()));
            }
            if (rightWidth > 0.0) {
                borders.right = rightWidth < 1.0 ? 1.0 : OZ.round(rightWidth);
                rightStyle = ExcelHtmlWriter.borderStyleName(SheetExporter.chartType(reportShape.getBottomEdge(), reportShape.getHighlightColor()));
            }
            if (bottomWidth > 0.0) {
                borders.bottom = bottomWidth < 1.0 ? 1.0 : OZ.round(bottomWidth);
                bottomStyle = ExcelHtmlWriter.borderStyleName(SheetExporter.chartType(reportShape.getRightEdge(), reportShape.getShadowColor()));
            }
        }
        int opacity = reportShape.getOpacity2();
        int zOrder = reportShape.getZOrder();
        int lineWidth = reportShape.getLineWidth();
        int dashLength = reportShape.getDashLength();
        // The key lists every attribute passed to the CellStyle constructor, so two shapes share a
        // style exactly when all of those values match as text.
        String key = backColor + "," + fontName + "," + fontSize + "," + bold + "," + italic + "," + fontColor + "," + vertical + "," + horizontal + "," + wrap + "," + opacity + "," + zOrder + "," + lineWidth + "," + dashLength + "," + borders.left + "," + borders.top + "," + borders.right + "," + borders.bottom + "," + (String) numberFormat.value + "," + leftStyle + "," + topStyle + "," + rightStyle + "," + bottomStyle + "," + this.settings.isPrintHeaders() + "," + reportShape.getFormatCode();
        if ((CellStyle) styles.get(key) == null) {
            CellStyle style = new CellStyle(backColor, fontName, fontSize, bold, italic, fontColor, vertical, horizontal, wrap, opacity, zOrder, lineWidth, dashLength, borders, (String) numberFormat.value, leftStyle, topStyle, rightStyle, bottomStyle, this.settings.isPrintHeaders(), reportShape.getFormatCode());
            // Class names come from settings.zoomPercent, incremented for each new style, so names
            // stay distinct across sheets that share the settings object.
            style.styleName = "x" + this.settings.zoomPercent++;
            styles.put(key, style);
        }
        return key;
    }

    /**
     * Number check without asking for a format; it follows the same rules as formatCellText.
     */
    public static boolean formatCell(PageSettings settings, ReportShape shape, ResultHolder text, ResultHolder blank) {
        return ExcelHtmlWriter.formatCellText(settings, shape, text, blank, null);
    }

    /**
     * Decides whether a shape value is exported as a number and puts the text to use into text.
     * With repeatHeader set it returns false at once, sets the format to General and leaves text
     * untouched. Without isNumberFormatSet the value passes through unchanged as non-numeric.
     * Otherwise a non-empty value is classified by NumberFormatChecker.classify, where 0 is not a
     * number and 1 to 10 are numbers with different clean-ups.
     */
    public static boolean formatCellText(PageSettings settings, ReportShape shape, ResultHolder text, ResultHolder blank, ResultHolder numberFormat) {
        String value = shape.getValue();
        boolean numeric = false;
        if (settings.isRepeatHeader()) {
            if (numberFormat != null) {
                numberFormat.value = "General";
            }
            return false;
        }
        if (settings.isNumberFormatSet()) {
            if (value != null && !value.equals("")) {
                boolean stripSeparator = true;
                boolean convert = true;
                // With forceFormat, a date format on the shape keeps the value as text, and a
                // non-plain format keeps the alternate separator in the value.
                if (settings.isForceFormat()) {
                    if (NumberFormatChecker.isDateFormat(shape.getFormat())) {
                        convert = false;
                    } else if (!NumberFormatChecker.isPlainFormat(shape.getFormat())) {
                        stripSeparator = false;
                    }
                }
                if (convert) {
                    switch (NumberFormatChecker.classify(value)) {
                        case 0: {
                            // Case 0 with printFooters, forceFormat and a plain format blanks the
                            // value and sets blank, so writeSheet writes an empty cell; the number
                            // format becomes General.
                            if (settings.isPrintFooters() && settings.isForceFormat() && NumberFormatChecker.isPlainFormat(shape.getFormat())) {
                                value = "";
                                blank.value = true;
                                if (numberFormat != null) {
                                    numberFormat.value = "General";
                                }
                            }
                            break;
                        }
                        case 1: {
                            numeric = true;
                            value = OZ.trim(value);
                            break;
                        }
                        case 2: {
                            numeric = true;
                            if (stripSeparator) {
                                // Cases 2, 4, 7 and 9 also strip the first character of
                                // ALT_SEPARATOR when stripSeparator allows it.
                                value = OZ.replace(value, String.valueOf(NumberFormatChecker.ALT_SEPARATOR.charAt(0)), "");
                            }
                            value = OZ.trim(value);
                            break;
                        }
                        case 3: {
                            numeric = true;
                            // Cases 3, 4, 8 and 9 remove '-' characters from the value.
                            value = OZ.trim(OZ.replace(value, "-", ""));
                            break;
                        }
                        case 4: {
                            numeric = true;
                            String unsigned = OZ.replace(value, "-", "");
                            if (stripSeparator) {
                                unsigned = OZ.replace(unsigned, String.valueOf(NumberFormatChecker.ALT_SEPARATOR.charAt(0)), "");
                            }
                            value = OZ.trim(unsigned);
                            break;
                        }
                        case 5: {
                            numeric = true;
                            value = OZ.trim(value);
                            break;
                        }
                        case 6: {
                            numeric = true;
                            // Cases 6 to 9 turn ',' into '.', so ' 1,5 ' comes out as '1.5' in
                            // case 6.
                            value = OZ.replace(OZ.trim(value), ",", ".");
                            break;
                        }
                        case 7: {
                            numeric = true;
                            if (stripSeparator) {
                                value = OZ.replace(value, String.valueOf(NumberFormatChecker.ALT_SEPARATOR.charAt(0)), "");
                            }
                            value = OZ.replace(OZ.trim(value), ",", ".");
                            break;
                        }
                        case 8: {
                            numeric = true;
                            value = OZ.replace(OZ.trim(OZ.replace(value, "-", "")), ",", ".");
                            break;
                        }
                        case 9: {
                            numeric = true;
                            String unsigned = OZ.replace(value, "-", "");
                            if (stripSeparator) {
                                unsigned = OZ.replace(unsigned, String.valueOf(NumberFormatChecker.ALT_SEPARATOR.charAt(0)), "");
                            }
                            value = OZ.replace(OZ.trim(unsigned), ",", ".");
                            break;
                        }
                        case 10: {
                            numeric = true;
                            // Case 10 counts as a number with the value unchanged.
                            break;
                        }
                        default:
                            break;
                    }
                }
            } else {
                // A null or empty value becomes an empty string and is not numeric.
                value = "";
            }
        }
        // Also reached for non-numeric values, so text carries the possibly cleaned value in
        // either case.
        text.value = value;
        return numeric;
    }

    /**
     * Maps a line type code from SheetExporter.chartType to a CSS border style; unlisted codes,
     * including 0, give solid.
     */
    public static String borderStyleName(int type) {
        switch (type) {
            case 1:
            case 2:
            case 5: {
                return "solid";
            }
            case 3:
            case 8: {
                return "dashed";
            }
            case 4: {
                return "dotted";
            }
            case 6: {
                return "double";
            }
            case 7: {
                return "hairline";
            }
            case 9:
            case 10: {
                return "dot-dash";
            }
            case 11:
            case 12: {
                return "dot-dot-dash";
            }
        }
        return "solid";
    }
}
