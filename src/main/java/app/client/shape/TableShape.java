/*
 * Builds a table of report cells from a data source and cuts it into page-sized blocks. The
 * template columns in children are duplicated once per record, and the optional header cells in
 * cells sit above them. Each resulting cell is written into the column-major grid gridCells, and
 * the grid's rowHeights and columnWidths are grown to fit the cells. layout drives one pass: it
 * positions the data table, gives header cells spans, builds record rows, merges cells sideways
 * and down, splits tall cells into extra rows and pads empty rows. It then calls applyCellOffsets
 * and placeCells, which hand each page block to layoutSpan and collect the results in groupRows.
 * layout and prepareData use dataTable, which init binds, and cells are measured on the canvas
 * that prepareData records.
 */
package app.client.shape;

import java.util.Set;

import collections.AbstractTree;
import collections.ChainedHashMap;
import collections.IntIntMap;
import collections.ThreadContext;
import collections.DocumentException;
import collections.DoubleArray;
import collections.Entry;
import collections.IntArrayList;
import collections.IntHolder;
import collections.OZ;
import collections.ObjectArray;
import oz.client.NumericValue;
import oz.client.PathList;
import oz.client.Range;
import oz.client.data.BaseDataSource;
import oz.client.render.Canvas;
import app.client.util.Extent;
import oz.error.InvalidStateException;
import oz.script.ops.IntValue;

public class TableShape extends CompositeShape {

  /**
   * Canvas recorded by prepareData and passed to fitToCanvas and splitRows whenever a cell is
   * measured. The copy constructor shares it by reference.
   */
  private Canvas dataSource;

  /**
   * Passed with odiName to resolveBinding in init to find dataTable. It is set through the DATASET
   * property.
   */
  private String datasetName = "";

  /**
   * Set through the ODINAME property, the one key setProperty and getProperty match
   * case-sensitively.
   */
  private String odiName = "";
  
  /**
   * Data source bound in init. layout steps through its records with moveNext on cursorRow. The
   * copy constructor shares it rather than copying it.
   */
  private BaseDataSource dataTable;

  /**
   * When positive, it caps the number of record rows built and is also the row count that blank
   * padding rows fill up to. layout overwrites it with emptyTableRowCount when the source has no
   * records.
   */
  private int rowCount;

  /**
   * When true, padding rows keep their paddings and each one raises its rowHeights entry to its
   * tallest cell. layout forces it on when it falls back to emptyTableRowCount.
   */
  private boolean fixForm;

  /**
   * When set, column 0 of every record is a duplicate of the first template column whose formula
   * text is the 1-based record number. removeRow(0) clears the flag.
   */
  private boolean showCount; // 是否显示序号列

  private boolean keepEmpty;

  /**
   * Returned by isSelectable. When true, every duplicated cell is set to auto size, and
   * adjustRowHeight treats stretchable columns as growable even when they are not selectable.
   */
  private boolean autoSize;

  /**
   * Read only when the data table reports zero rows for the cursor. It then replaces both the
   * visible row count and rowCount.
   */
  private int emptyTableRowCount; // 空表行数

  private boolean haveTitle; // 表格含有表头

  /**
   * When set, the header height extraOffset is reserved on every page rather than only the first,
   * and layoutSpan repeats the header cells in every block.
   */
  private boolean fixTitle;

  /**
   * Zero leaves cell borders as they are. Value 1 copies this table's paddings, lines, spacings
   * and border ranges onto cells at the outer edge of the whole table, using the lastRow and
   * lastCol flags. Value 2 applies them at the edges of every page block.
   */
  private int outerLineType;
  
  /**
   * Total height of the header, taken from the last header boundary in layout. It offsets record
   * rows below the header and is reserved on later pages when fixTitle is set.
   */
  private double extraOffset;

  /**
   * When true, a row-spanning cell's height is divided evenly over the rows it spans. Otherwise
   * the rows above are used first and only the last row of the span takes what is left.
   */
  private boolean evenHeightAtGrouping;

  /**
   * Result of placeCells and of layout: one ObjectArray per row block, each holding one lastCells
   * list per column block.
   */
  private ObjectArray groupRows;

  /**
   * Column-block lists of the row block that placeCells is currently filling.
   */
  private ObjectArray currentGroup;

  /**
   * Cells laid out by the latest layoutSpan call. getRightEdge and getBottomEdge read its last
   * element.
   */
  private ObjectArray lastCells;

  /**
   * Header cells added through addCell, kept apart from the template columns in children. The copy
   * constructor replaces each with its copyFor result.
   */
  private ObjectArray cells;

  /**
   * Column-major grid built by layout: gridCells.get(col).get(row) is the cell covering that slot.
   * A cell spanning several slots is stored in each of them, which is how later code recognises
   * span continuations by object identity.
   */
  private ObjectArray gridCells;
  
  /**
   * Duplicates of the header cells with spans computed in layout. layoutSpan copies them again
   * into each block that shows the header.
   */
  private ObjectArray cellList;

  /**
   * Non-null only while layout renders header or record cells. While it is set, findByName
   * resolves names to these cells before it looks at the templates.
   */
  private ObjectArray frozenCells;

  /** 每行行高 */
  private DoubleArray rowHeights;

  /** 每列列宽 */
  private DoubleArray columnWidths;
  
  /** 分页标识 */
  private IntIntMap breakFlags = new IntIntMap();

  /**
   * One value per row block, appended by placeCells: the end position returned by the block's last
   * layoutSpan call. nextSpacing reads them in order through spacingIndex.
   */
  private DoubleArray spacings;
  
  private int spacingIndex;
  
  /**
   * Free area of the current page during layout's record loop. After each record its start X is
   * moved to reached, and it is set to null when the loop ends.
   */
  private Extent pageBounds;
  
  /**
   * Cursor slot passed to every dataTable call. init takes it from resolveBinding, and
   * bindDataSource or layout reset it depending on whether the caller shares this table's source.
   */
  private int cursorRow;

  /**
   * When set and the layout is not breakable, placeCells fills the rest of the last page with
   * blank rows.
   */
  private boolean emptyLabelToPageEnd;
  
  /**
   * When set, layout moves parentBounds' start X to bounds' start X before placing rows, so later
   * pages begin at the same start X as the first.
   */
  private boolean tableFixedPos;

  /**
   * Default table with no header, no row cap, padding 0.125 on each side, empty lines, NaN
   * spacings and zero border ranges. These padding, line, spacing and border values are the ones
   * copied onto outer cells when outerLineType is non-zero.
   */
  public TableShape(CompositeShape parent) {
    super(parent);
    setType(41);
    rowCount = 0;
    emptyTableRowCount = 0;
    fixTitle = false;
    haveTitle = false;
    autoSize = false;
    keepEmpty = false;
    showCount = false;
    fixForm = false;

    setLeftPadding(new NumericValue(0.125));
    setTopPadding(new NumericValue(0.125));
    setBottomPadding(new NumericValue(0.125));
    setRightPadding(new NumericValue(0.125));

    setLeftLine(new PathList(""));
    setTopLine(new PathList(""));
    setBottomLine(new PathList(""));
    setRightLine(new PathList(""));

    setSpacingA(Double.NaN);
    setSpacingB(Double.NaN);
    setSpacingD(Double.NaN);
    setSpacingC(Double.NaN);

    setBorderA(Range.getZero());
    setBorderB(Range.getZero());
    setBorderC(Range.getZero());
    setBorderD(Range.getZero());

    outerLineType = 0;

    rowHeights = new DoubleArray();
    columnWidths = new DoubleArray();
    spacings = new DoubleArray();

    spacingIndex = 0;

    dataTable = null;
    odiName = "";
    datasetName = "";
    pageBounds = null;

    evenHeightAtGrouping = true;
    emptyLabelToPageEnd = false;
    tableFixedPos = false;

    cells = new ObjectArray(ReportShape.class);
    frozenCells = null;

    cursorRow = 0;
  }

  /**
   * Copies a table for a new parent. Row heights, column widths and spacings are copied value by
   * value, and each header cell is replaced by its copyFor(this) result. The data table, grid and
   * group lists are shared by reference, and pageBounds and frozenCells start empty.
   */
  public TableShape(TableShape source, CompositeShape parent) {
    super(source, parent);
    cursorRow = source.cursorRow;
    dataSource = source.dataSource;
    rowCount = source.rowCount;
    fixForm = source.fixForm;
    showCount = source.showCount;
    keepEmpty = source.keepEmpty;
    autoSize = source.autoSize;
    haveTitle = source.haveTitle;

    emptyTableRowCount = source.emptyTableRowCount;
    fixTitle = source.fixTitle;
    outerLineType = source.outerLineType;

    odiName = source.odiName;
    datasetName = source.datasetName;

    rowHeights = new DoubleArray();
    for (int i = 0; i < source.rowHeights.getLength(); i++) {
      rowHeights.append(source.rowHeights.get(i));
    }
    columnWidths = new DoubleArray();
    for (int i = 0; i < source.columnWidths.getLength(); i++) {
      columnWidths.append(source.columnWidths.get(i));
    }
    spacings = new DoubleArray();
    for (int i = 0; i < source.spacings.getLength(); i++) {
      spacings.append(source.spacings.get(i));
    }

    spacingIndex = source.spacingIndex;

    dataTable = source.dataTable;

    groupRows = source.groupRows;
    currentGroup = source.currentGroup;
    lastCells = source.lastCells;
    gridCells = source.gridCells;
    cellList = source.cellList;
    pageBounds = null;

    evenHeightAtGrouping = source.evenHeightAtGrouping;
    emptyLabelToPageEnd = source.emptyLabelToPageEnd;
    tableFixedPos = source.tableFixedPos;

    cells = new ObjectArray(ReportShape.class);
    frozenCells = null;
    for (int i = 0; i < source.cells.getCount(); i++) {
      cells.push((ReportShape) ((ReportShape) source.cells.get(i)).copyFor(this));
    }
  }

  /**
   * Delegates to the copy constructor, so the copy shares the source's grid and data table.
   */
  @Override
  public ReportComponent copyFor(CompositeShape parent) {
    return new TableShape(this, parent);
  }

  public String getOdiName() {
    return odiName;
  }

  public void setOdiName(String odiName) {
    this.odiName = odiName;
  }

  public String getDatasetName() {
    return datasetName;
  }

  /**
   * Returns the spacing at spacingIndex and advances the index, so successive calls walk the
   * per-block values in the order placeCells appended them.
   */
  public double nextSpacing() {
    return spacings.get(spacingIndex++);
  }

  public void setAutoSize(boolean autoSize) {
    this.autoSize = autoSize;
  }

  /**
   * A table counts as selectable exactly when autoSize is set.
   */
  @Override
  public boolean isSelectable() {
    return autoSize;
  }

  /**
   * Gives each grid cell its final size from the computed grid, walking columns then rows. At the
   * first row of its span, a cell takes the width of its first column and adds the width of each
   * further column. Down its first column, it takes the height of its first row and adds each
   * further row. Example: a cell at col 1 with colSpan 2 and widths 30 and 40 ends up 70 wide.
   */
  private void applyCellOffsets() {
    for (int col = 0; col < columnWidths.getLength(); col++) {
      for (int row = 0; row < rowHeights.getLength(); row++) {
        ReportShape cell = (ReportShape) ((ObjectArray) gridCells.get(col)).get(row);
        // Every slot up to rowHeights' length must hold a cell, otherwise DocumentException is
        // thrown.
        if (cell == null) {
          throw new DocumentException();
        }

        SpanInfo span = cell.getSpan();
        if (span.row == row) { // 行跨开始
          if (span.col == col) { // 列跨开始
            cell.setWidth(columnWidths.getAt(col));
          } else {
            cell.setWidth(cell.getWidth() + columnWidths.getAt(col));
          }
        }
        if (span.col == col) { // 列跨开始
          if (span.row == row) { // 行跨开始
            cell.setHeight(rowHeights.getAt(row));
          } else {
            cell.setHeight(cell.getHeight() + rowHeights.getAt(row));
          }
        }
      }
    }
  }

  /**
   * Fits the cell on the canvas from prepareData, passing a different mode for stretchable cells
   * than for others.
   */
  private void applyCellBorder(ReportShape cell) {
    cell.fitToCanvas(dataSource, cell.isStretchable() ? 51 : 3);
  }

  /**
   * Cuts the finished grid into pages and lays out each piece. Column widths are measured against
   * the area's Y extent, and a column that no longer fits starts a new column block. Row heights
   * are measured along X, and a row flagged in breakFlags or no longer fitting starts a new row
   * block. Each row and column block pair goes to layoutSpan and is collected into groupRows.
   * bounds is the first page's area and parentBounds the area of every later page.
   */
  private void placeCells(Extent bounds, Extent parentBounds, int startIndex, int count, boolean breakable,
      boolean usingEmptyRows) {
    Extent area = new Extent(bounds.getStartX(), bounds.getEndX());
    area.setStartY(bounds.getStartY());
    area.setEndY(bounds.getEndY());

    double spacing = 0.0;

    // Both break lists start with 0 and later get the total count appended, so each pair of
    // neighbours bounds one block. Example: column breaks [0, 3, 5] give blocks of columns 0-2 and
    // 3-4.
    IntArrayList columnBreaks = new IntArrayList();
    IntArrayList rowBreaks = new IntArrayList();

    columnBreaks.append(0);

    rowBreaks.append(0);

    for (int col = 0; col < columnWidths.getLength(); col++) {
      double width = columnWidths.get(col);
      // The int casts drop fractions before comparing, so a width of 10.9 still fits a remaining
      // 10.2. A column that does not fit restarts measuring against the full parent area.
      if ((int) width <= (int) area.getHeight()) {
        area.setStartY(area.getStartY() + width);
      } else {
        columnBreaks.append(col);
        area.setStartY(parentBounds.getStartY() + width);
        area.setEndY(parentBounds.getEndY());
      }
    }

    columnBreaks.append(columnWidths.getLength());

    // Row positions begin below the header height.
    area.setStartX(area.getStartX() + extraOffset);
    for (int row = 0; row < rowHeights.getLength(); row++) {
      // The 0.0001 tolerance stops a row that fits exactly from being pushed to the next page by
      // rounding.
      if (!breakFlags.contains(row) && rowHeights.get(row) <= area.getWidth() + 0.0001) {
        area.setStartX(area.getStartX() + rowHeights.get(row));
        continue;
      }

      // 分页，此行从新的一页开始
      rowBreaks.append(row);
      // The header is repeated on later pages only with fixTitle, so only then is its height
      // reserved again.
      if (fixTitle) {
        area.setStartX(parentBounds.getStartX() + extraOffset + rowHeights.get(row));
      } else {
        area.setStartX(parentBounds.getStartX() + rowHeights.get(row));
      }
      area.setEndX(parentBounds.getEndX());
    }

    int emptyRows = 0;
    // Only non-breakable layouts pad the last page. Each probe duplicates every template column
    // with blank formula text and takes the tallest duplicate as the blank row height. Rows are
    // counted while they fit, and then that many blank rows are written into the grid.
    if (emptyLabelToPageEnd && !breakable) {
      int columnCount = children.getSize();
      // 用空行填满页面的剩余部分
      while (true) {
        // The probe loop has no fixed bound, so a cancelled report ends it here.
        if (report.cancelled) throw new InvalidStateException();

        double height = 0;
        for (int k = 0; k < columnCount; k++) {
          ReportShape cell = (ReportShape) getChild(k).duplicate();
          cell.setLinked(linked);
          cell.setFormulaText("");

          height = OZ.max(cell.getHeight(), height);
        }
        // The same 0.0001 tolerance as for data rows applies to blank rows.
        if (height <= area.getWidth() + 0.0001) {
          area.setStartX(area.getStartX() + height);
          emptyRows++;
          continue;
        }

        for (int k = 0; k < gridCells.length(); k++) {
          ((ObjectArray) gridCells.getAt(k)).truncate(((ObjectArray) gridCells.getAt(k)).sizeOf() + emptyRows);
        }

        for (int k = 0; k < emptyRows; k++) {
          for (int m = 0; m < columnCount; m++) {
            ReportShape cell = (ReportShape) getChild(m).duplicate();
            cell.setLinked(linked);
            cell.setFormulaText("");
            SpanInfo span = cell.getSpan();

            // startIndex + count is the first grid row after the records and split rows, because
            // layout passes j and rowOffset. startIndex is advanced after each blank row.
            span.row = startIndex + count;

            double width = 0;
            for (int c = 0; c < span.colSpan; c++) {
              width += columnWidths.getAt(span.col + c);
              ((ObjectArray) gridCells.getAt(span.col + c)).put(startIndex + count, cell);
            }

            // When emptyTableRowCount rows are in use, the template width is kept. Otherwise the
            // blank cell takes the summed width of the columns it spans.
            if (!usingEmptyRows)
              cell.setWidth(width);
          }
          startIndex++;
        }
        break;
      }
    }
    // The last row break covers both the grid rows and the blank rows just added.
    rowBreaks.append(rowHeights.getLength() + emptyRows);

    groupRows = new ObjectArray(ObjectArray.class);
    // Set when a row block holds no data rows, which happens when row 0 itself did not fit and
    // rowBreaks begins 0, 0. The next block is then placed in the parent area even though it
    // starts at row 0.
    boolean titleOnly = false;
    for (int r = 1; r < rowBreaks.length(); r++) {
      currentGroup = new ObjectArray(ObjectArray.class);
      int firstRow = rowBreaks.get(r - 1);
      int endRow = rowBreaks.get(r);

      // The first row block goes into bounds. Later blocks, and the block after a header-only
      // block, go into the parent area.
      if (firstRow == 0 && !titleOnly) {
        area.setStartX(bounds.getStartX());
        area.setEndX(bounds.getEndX());
      } else {
        area.setStartX(parentBounds.getStartX());
        area.setEndX(parentBounds.getEndX());
        titleOnly = false;
      }

      for (int c = 1; c < columnBreaks.length(); c++) {
        lastCells = new ObjectArray(ReportShape.class);
        int firstCol = columnBreaks.get(c - 1);
        int endCol = columnBreaks.get(c);
        int nextCol = columnBreaks.length() > c + 1 ? columnBreaks.get(c + 1) : 1;

        // In the same way, only the first column block uses bounds' Y extent.
        if (firstCol == 0) {
          area.setStartY(bounds.getStartY());
          area.setEndY(bounds.getEndY());
        } else {
          area.setStartY(parentBounds.getStartY());
          area.setEndY(parentBounds.getEndY());
        }

        // A header-only block adds nothing to currentGroup. The header is drawn with the next
        // block instead, since that block also starts at row 0.
        if (firstRow == 0 && endRow == 0) {
          // 表头
          titleOnly = true;
        } else {
          // lastRow and lastCol tell layoutSpan whether this block touches the table's final row
          // and final column, which outerLineType 1 uses to decide where the outer border goes.
          spacing = layoutSpan(firstRow, endRow, firstCol, endCol, area, r + 1 == rowBreaks.length(),
              c + 1 == columnBreaks.length());
          currentGroup.push(lastCells);
        }
      }

      groupRows.push(currentGroup);
      // The value stored is the end position returned by the last column block of this row block.
      spacings.append(spacing);
    }

    columnBreaks.reset();
    columnBreaks = null;
    rowBreaks.reset();
    rowBreaks = null;
    area = null;
  }

  /**
   * 布局一个行列范围内的单元格，返回布局后的结束位置
   * @param starty 开始行
   * @param endy 结束行
   * @param startx 开始列
   * @param endx 结束列
   * @param y 页面布局范围
   * @param lastRow 是否最后记录
   * @param lastCol 是否是最后一列
   */
  private double layoutSpan(int starty, int endy, int startx, int endx, Extent y,
      boolean lastRow, boolean lastCol) {
    // Checked once per block so a cancelled report stops before more cells are duplicated.
    if (report.cancelled) throw new InvalidStateException();

    // startX is the running row position, advanced by each row's height. startY is the block's
    // first column position.
    double startX = y.getStartX();
    double startY = y.getStartY();
    // A single fresh id marks every cell placed in this block.
    int id = ReportShape.nextId();
    boolean titleRow = false;
    // The header is drawn in the first block, and in every block when fixTitle is set.
    if (haveTitle && (starty == 0 || fixTitle)) {
      titleRow = true;
    }

    // Number of header rows drawn in this block, so the block's data rows are numbered after them.
    int lastSpanEnd = 0;
    if (titleRow) {
      int cellTotal = cellList.getCount();
      for (int k = 0; k < cellTotal; k++) {
        SpanInfo span = ((ReportShape) cellList.get(k)).getSpan();
        // Header cells lying wholly outside columns startx to endx - 1 are skipped.
        if (span.col >= endx || (span.col + span.colSpan - 1) < startx) continue;

        ReportShape cell = (ReportShape) ((ReportShape) cellList.get(k)).duplicate();
        SpanInfo copy = cell.getSpan();
        copy.id = id;

        // adjust span
        int col = copy.col;
        int colSpan = copy.colSpan;
        // The column and span are made relative to the block and clipped to it. Example: a header
        // cell at col 2 with colSpan 3, in a block with startx 3 and endx 5, gets col max(2-3, 0)
        // = 0 and colSpan min(2+3-0-3, 5-0-3) = 2.
        copy.col = OZ.maxInt(col - startx, 0);
        copy.colSpan = OZ.minInt(col + colSpan - copy.col - startx, endx - copy.col - startx);

        // position cell
        double offset = 0;
        // The cell's left edge is the sum of the widths of the block's columns before it.
        for (int c = 0; c < copy.col; c++)
          offset += columnWidths.getAt(startx + c);
        cell.setLeft(startY + offset);

        double width = 0;
        for (int c = 0; c < copy.colSpan; c++) {
          width += columnWidths.getAt(startx + copy.col + c);
        }

        cell.setWidth(width);
        // Header tops are relative to the header, so the block's start row position is added.
        cell.setTop(startX + cell.getTop());

        // Outer settings for header cells. Type 1 checks the table's first block and last column,
        // while type 2 checks only the cell's place inside this block.
        if (outerLineType != 0) {
          if (outerLineType == 1) {
            if (starty == 0 && copy.row == 0) {
              cell.setLeftPadding(getLeftPadding());
              cell.setLeftLine(getLeftLine());
              cell.setSpacingA(getSpacingA());
              if (startx == 0 && copy.col == 0) cell.setBorderA(getBorderA());
              if (startx + copy.col + copy.colSpan == endx && lastCol) cell.setBorderB(getBorderB());
            }

            if (startx == 0 && copy.col == 0) {
              cell.setTopPadding(getTopPadding());

              cell.setTopLine(getTopLine());
              cell.setSpacingB(getSpacingB());
            }

            if (startx + copy.col + copy.colSpan == endx && lastCol) {
              cell.setRightPadding(getRightPadding());
              cell.setRightLine(getRightLine());
              cell.setSpacingC(getSpacingC());
            }
          } else if (outerLineType == 2) {
            if (copy.row == 0) {
              cell.setLeftPadding(getLeftPadding());
              cell.setLeftLine(getLeftLine());
              cell.setSpacingA(getSpacingA());
              if (copy.col == 0) cell.setBorderA(getBorderA());
              if (startx + copy.col + copy.colSpan == endx) cell.setBorderB(getBorderB());
            }

            if (copy.col == 0) {
              cell.setTopPadding(getTopPadding());

              cell.setTopLine(getTopLine());
              cell.setSpacingB(getSpacingB());
            }

            if (startx + copy.col + copy.colSpan == endx) {
              cell.setRightPadding(getRightPadding());
              cell.setRightLine(getRightLine());
              cell.setSpacingC(getSpacingC());
            }
          }
        }
        lastSpanEnd = OZ.maxInt(lastSpanEnd, copy.row + copy.rowSpan);
        lastCells.push(cell);
      }

      // Data rows start below the header.
      startX += extraOffset;
    }

    // Height of each row in the block, used later to subtract the rows above from a row-spanning
    // cell's height.
    DoubleArray heights = new DoubleArray(endy - starty);
    if (endy > starty) OZ.fill(heights.getData(), 0.0, 0, endy - starty);

    for (int row = starty; row < endy; row++) {
      double rowY = y.getStartY();

      double rowSum = 0;
      for (int col = startx; col < endx; col++) {
        ReportShape cell = (ReportShape) ((ObjectArray) gridCells.get(col)).get(row);
        SpanInfo span = cell.getSpan();

        if (span.col + span.colSpan > endx) {
          // 单元格跨越结束列时拆分
          ReportShape part = (ReportShape) cell.duplicate();
          int partSpan = endx - span.col;
          part.setSpan(span.id, span.col, span.row, partSpan, span.rowSpan);
          span.colSpan -= endx - span.col;
          span.col = endx;

          double width = 0;
          for (int c = 0; c < partSpan; c++)
            width += columnWidths.getAt(col + c);
          part.setWidth(width);

          cell.setWidth(cell.getWidth() - width);
          cell.setDisplayText("");

          cell = part;
          span = cell.getSpan();
          for (int r = 0; r < span.rowSpan; r++)
            for (int c = 0; c < span.colSpan; c++)
              ((ObjectArray) gridCells.getAt(col + c)).put(row + r, cell);
        }

        // A cell is laid out only at the slot where it starts. Later slots of the same
        // sideways-spanning cell point to the same object in the previous column and are skipped.
        if (span.colSpan <= 1 || col <= 0 || ((ObjectArray) gridCells.getAt(col - 1)).getAt(row) != cell) {
          span.id = id;
          span.col = col - startx;

          // rowY accumulates cell widths along the row, so each cell starts where the previous one
          // ended.
          cell.setLeft(rowY);
          rowY += cell.getWidth();

          // Outer settings for data cells. Type 1 checks the table's first row, last record block
          // and last column. Type 2 checks this block's first and last rows and columns, and uses
          // the first-row side only when the header is not repeated.
          if (outerLineType != 0) {
            if (outerLineType == 1) {
              if (row == 0 && !haveTitle) {
                cell.setLeftPadding(getLeftPadding());
                cell.setLeftLine(getLeftLine());
                cell.setSpacingA(getSpacingA());
                if (col == 0) cell.setBorderA(getBorderA());
                if (col + span.colSpan == endx && lastCol) cell.setBorderB(getBorderB());
              }

              if (row == endy - 1 && lastRow) {
                cell.setBottomPadding(getBottomPadding());
                cell.setBottomLine(getBottomLine());
                cell.setSpacingD(getSpacingD());
                if (col == 0) cell.setBorderD(getBorderD());
                if (col + span.colSpan == endx && lastCol) cell.setBorderC(getBorderC());
              }

              if (col == 0) {
                cell.setTopPadding(getTopPadding());

                cell.setTopLine(getTopLine());
                cell.setSpacingB(getSpacingB());
              }

              if (col + span.colSpan == endx && lastCol) {
                cell.setRightPadding(getRightPadding());
                cell.setRightLine(getRightLine());
                cell.setSpacingC(getSpacingC());
              }
            } else if (outerLineType == 2) {
              if (row == 0) {
                if (!haveTitle) {
                  cell.setLeftPadding(getLeftPadding());
                  cell.setLeftLine(getLeftLine());
                  cell.setSpacingA(getSpacingA());
                  if (col == startx) cell.setBorderA(getBorderA());
                  if (col + span.colSpan == endx) cell.setBorderB(getBorderB());
                }
              } else if (row == starty && (!haveTitle || (haveTitle && !fixTitle))) {
                cell.setLeftPadding(getLeftPadding());
                cell.setLeftLine(getLeftLine());
                cell.setSpacingA(getSpacingA());
                if (col == startx) cell.setBorderA(getBorderA());
                if (col + span.colSpan == endx) cell.setBorderB(getBorderB());
              }

              if (row == endy - 1) {
                cell.setBottomPadding(getBottomPadding());
                cell.setBottomLine(getBottomLine());
                cell.setSpacingD(getSpacingD());
                if (col == startx) cell.setBorderD(getBorderD());
                if (col + span.colSpan == endx) cell.setBorderC(getBorderC());
              }

              if (col == startx) {
                cell.setTopPadding(getTopPadding());

                cell.setTopLine(getTopLine());
                cell.setSpacingB(getSpacingB());
              }

              if (col + span.colSpan == endx) {
                cell.setRightPadding(getRightPadding());
                cell.setRightLine(getRightLine());
                cell.setSpacingC(getSpacingC());
              }
            }
          }

          // A row-spanning cell is placed at its first slot. At later slots it is skipped, except
          // at the last row of its span (found by looking rowSpan - 1 rows up), where the row gets
          // what the cell still needs after the rows above it. Example: a 50-high cell over two
          // rows, with the first row 30 high, leaves 20 for the second.
          if (span.rowSpan > 1 && row > 0) {
            if (((ObjectArray) gridCells.get(col)).get(row - 1) == cell) {
              if ((row - span.rowSpan + 1) >= 0 && ((ObjectArray) gridCells.get(col)).get(row - span.rowSpan + 1) == cell) {
                double above = 0;
                for (int r = 1; r < span.rowSpan; r++)
                  above += heights.get(row - starty - r);
                rowSum = OZ.max(rowSum, cell.getHeight() - above);
              }
              continue;
            }
            cell.setTop(startX);
            lastCells.push(cell);
          } else {
            cell.setTop(startX);
            lastCells.push(cell);

            // Only single-row cells set the row height directly.
            if (span.rowSpan < 2) rowSum = OZ.max(rowSum, cell.getHeight());
          }

          // Span rows are renumbered relative to the block, counting after the header rows when
          // the header is drawn.
          if (titleRow) {
            span.row = row - starty + lastSpanEnd;
          } else {
            span.row = row - starty;
          }
        }
      }

      // startX advances only when the grid has rows. The value returned is the position after the
      // block's last row.
      if (rowHeights.getLength() > 0) startX += rowSum;
      heights.set(row - starty, rowSum);
    }

    heights = null;
    return startX;
  }

  /**
   * Keeps row as the cursor only when source is this table's own data table. Any other source
   * resets the cursor to 0.
   */
  public void bindDataSource(BaseDataSource source, int row) {
    if (dataTable == source) {
      cursorRow = row;
    } else {
      cursorRow = 0;
    }
  }

  /**
   * Returns the bound data table and writes the cursor into holder.
   */
  @Override
  public BaseDataSource getValue(IntHolder holder) {
    holder.value = cursorRow;
    return dataTable;
  }

  /**
   * Records canvas for later measuring, then positions dataTable at the start of cursorRow. It
   * resets the row when the caller shares this source or the cursor is already non-negative, and
   * seeks from 0 when getCursor is negative. Returns false when no table is bound or the row is
   * not valid.
   */
  public boolean prepareData(Canvas canvas, BaseDataSource source, int i) {
    dataSource = canvas;

    if (dataTable == null) return false;
    
    if (dataTable == source) {
      dataTable.resetRow(cursorRow);
    } else if (dataTable.getCursor(cursorRow) < 0) {
      dataTable.seekRow(cursorRow, 0, 0);
    } else {
      dataTable.resetRow(cursorRow);
    }
    
    if (!dataTable.isRowValid(cursorRow)) {
      return false;
    }
    
    return true;
  }

  /**
   * 进行页面布局，返回按页分组的单元格
   */
  public ObjectArray layout(Extent bounds, Extent parentBounds, BaseDataSource source, int startRow,
      boolean breakable) {
    // With no template columns, the records are only consumed so the cursor ends past them, and an
    // empty page list is returned.
    if (children.getCount() == 0) {
      if (dataTable == source) {
        cursorRow = startRow;
      } else {
        cursorRow = 0;
      }
      
      while (dataTable.moveNext(cursorRow)) {
      }

      return new ObjectArray(ObjectArray.class);
    }

    // The same positioning as prepareData, so moveNext below starts from the first record.
    if (dataTable == source) {
      dataTable.resetRow(cursorRow);
    } else if (dataTable.getCursor(cursorRow) < 0) {
      dataTable.seekRow(cursorRow, 0, 0);
    } else {
      dataTable.resetRow(cursorRow);
    }

    // Two report flag bits choose whether cells are rendered with frozenCells exposed, and whether
    // selectable header cells are fitted to the canvas before their heights are measured.
    boolean freeze = (report.flags & 0x10) != 0;
    boolean calcRowHeights = (report.flags & 0x20) != 0;
    extraOffset = 0;
    // colCount starts at the template column count and is raised by any header cell or column that
    // reaches further.
    int colCount = children.getSize();
    int childCount = children.getCount();

    if (haveTitle) { // 是否表头
      // Every cell edge of the header and template columns, rounded to an integer, is collected in
      // ordered trees. After assignIndices, the tree values are read as grid indexes, so a cell's
      // row, column and spans follow from the indexes of its edges.
      AbstractTree leftEdges = new AbstractTree();
      AbstractTree topEdges = new AbstractTree();
      AbstractTree rightEdges = new AbstractTree();
      AbstractTree bottomEdges = new AbstractTree();

      // 表格单元格
      cellList = new ObjectArray(ReportShape.class);
      int cellTotal = cells.getCount();
      cellList.setSize(cellTotal);
      for (int k = 0; k < cellTotal; k++) {
        ReportShape cell = (ReportShape) ((ReportShape) cells.get(k)).duplicate();

        if (autoSize) {
          cell.setAutoSize(true);
        }

        cell.setLinked(linked);

        cellList.set(k, cell);
        // topEdges and leftEdges get both edges of each cell, while bottomEdges and rightEdges get
        // only the far ones.
        topEdges.put((int) OZ.round(cell.getTop()), 0);
        topEdges.put((int) OZ.round(cell.getTop() + cell.getHeight()), 0);
        bottomEdges.put((int) OZ.round(cell.getTop() + cell.getHeight()), 0);
        leftEdges.put((int) OZ.round(cell.getLeft()), 0);
        leftEdges.put((int) OZ.round(cell.getLeft() + cell.getWidth()), 0);
        rightEdges.put((int) OZ.round(cell.getLeft() + cell.getWidth()), 0);
      }

      // 表格内容
      for (int k = 0; k < childCount; k++) {
        ReportShape cell = (ReportShape) children.get(k);
        topEdges.put((int) OZ.round(cell.getTop()), 0);
        topEdges.put((int) OZ.round(cell.getTop() + cell.getHeight()), 0);
        bottomEdges.put((int) OZ.round(cell.getTop() + cell.getHeight()), 0);
        leftEdges.put((int) OZ.round(cell.getLeft()), 0);
        leftEdges.put((int) OZ.round(cell.getLeft() + cell.getWidth()), 0);
        rightEdges.put((int) OZ.round(cell.getLeft() + cell.getWidth()), 0);
      }
      ShapePage.assignIndices(leftEdges, topEdges, bottomEdges, rightEdges);

      // The thread's line counter is bumped and shifted into the high bits to form one span id
      // shared by this layout's header cells and columns.
      ThreadContext.current().lineCount++;
      int tag = (ThreadContext.current().lineCount << 24);
      // Maps each header row boundary index to a position. Every boundary starts at 0 and is
      // raised as cells need more height.
      AbstractTree sizes = new AbstractTree();

      for (int k = 0; k < cellTotal; k++) {
        ReportShape cell = (ReportShape) cellList.get(k);

        Entry entry = topEdges.getEntry((int) OZ.round(cell.getTop()));
        // A header cell with an edge that was not indexed keeps its old span.
        if (entry == null) continue;

        int row = (Integer) entry.getValue();

        entry = topEdges.getEntry((int) OZ.round(cell.getTop() + cell.getHeight()));
        if (entry == null) continue;

        int rowSpan = ((Integer) entry.getValue()).intValue() - row;

        entry = leftEdges.getEntry((int) OZ.round(cell.getLeft()));
        if (entry == null) continue;

        int col = (Integer) entry.getValue();

        entry = leftEdges.getEntry((int) OZ.round(cell.getLeft() + cell.getWidth()));
        if (entry == null) continue;

        int colSpan = ((Integer) entry.getValue()).intValue() - col;

        // A cell whose edges map to the same index spans nothing and is skipped.
        if (rowSpan <= 0 || colSpan <= 0) {
          continue;
        }

        cell.setSpan(tag, col, row, colSpan, rowSpan);
        sizes.put(row, 0.0);
        sizes.put(row + rowSpan, 0.0);

        colCount = OZ.maxInt(colCount, col + colSpan);
      }

      // Template columns get spans the same way. One that cannot be resolved gets an all -1 span.
      for (int k = 0; k < childCount; k++) {
        ReportShape cell = (ReportShape) children.get(k);

        Entry entry = topEdges.getEntry((int) OZ.round(cell.getTop()));
        if (entry == null) {
          cell.setSpan(-1, -1, -1, -1, -1);
          continue;
        }

        int row = (Integer) entry.getValue();

        entry = topEdges.getEntry((int) OZ.round(cell.getTop() + cell.getHeight()));
        if (entry == null) {
          cell.setSpan(-1, -1, -1, -1, -1);
          continue;
        }

        int rowSpan = ((Integer) entry.getValue()).intValue() - row;

        entry = leftEdges.getEntry((int) OZ.round(cell.getLeft()));
        if (entry == null) {
          cell.setSpan(-1, -1, -1, -1, -1);
          continue;
        }

        int col = (Integer) entry.getValue();

        entry = leftEdges.getEntry((int) OZ.round(cell.getLeft() + cell.getWidth()));
        if (entry == null) {
          cell.setSpan(-1, -1, -1, -1, -1);
          continue;
        }

        int colSpan = ((Integer) entry.getValue()).intValue() - col;

        if (rowSpan <= 0 || colSpan <= 0) {
          cell.setSpan(-1, -1, -1, -1, -1);
          continue;
        }

        colCount = OZ.maxInt(colCount, col + colSpan);
        cell.setSpan(tag, col, row, colSpan, rowSpan);
      }

      // While the header cells are rendered and measured, findByName resolves names to them.
      if (freeze) {
        frozenCells = cellList;
      }

      // Every header cell is rendered before any height is measured.
      for (int k = 0; k < cellTotal; k++) {
        ((ReportShape) cellList.get(k)).renderContent();
      }

      // Raises boundaries so each header cell fits. If a cell is taller than the gap between its
      // start and end boundaries, the end boundary goes up by the difference. Example: a 10-high
      // cell over rows 0-1 sets boundary 1 to 10. An 8-high cell over rows 1-2 then finds a gap of
      // 0 - 10 = -10 and lifts boundary 2 by 18 to 18.
      for (int k = 0; k < cellTotal; k++) {
        ReportShape cell = (ReportShape) cellList.get(k);
        if (calcRowHeights && cell.isSelectable()) applyCellBorder(cell);
        double endY = (Double) sizes.get(cell.getSpan().row + cell.getSpan().rowSpan);
        double startY = (Double) sizes.get(cell.getSpan().row);

        if (cell.getHeight() > (endY - startY)) {
          double heightDiff = cell.getHeight() - (endY - startY);
          Entry entry = sizes.getEntry(cell.getSpan().row + cell.getSpan().rowSpan);
          if (entry == null) continue;

          int key = entry.getKey();
          double after = (Double) entry.getValue();
          // The entry is removed and put back so the same key carries the new position.
          sizes.remove(entry);
          sizes.put(key, after + heightDiff);
        }
      }

      frozenCells = null;

      // Each header cell then takes its top from its start boundary and its height from the
      // boundary gap, so cells in one header row share one height.
      for (int k = 0; k < cellTotal; k++) {
        ReportShape cell = (ReportShape) cellList.get(k);
        double endY = (Double) sizes.get(cell.getSpan().row + cell.getSpan().rowSpan);
        double startY = (Double) sizes.get(cell.getSpan().row);

        cell.setTop(startY);
        cell.setHeight(endY - startY);
      }

      // The last boundary is the header's total height, reserved above the records.
      Entry last = sizes.lastEntry();
      if (last != null) extraOffset = (Double) last.getValue();
    } else {
      // Without a header, each template column k gets a one-slot span at column k, row 0.
      for (int k = 0; k < childCount; k++) {
        ((ReportShape) children.get(k)).setSpan(0, k, 0, 1, 1);
      }
    }

    int childTotal = children.getCount();

    boolean usingEmptyRows = false;
    // Number of records the data table reports for the cursor.
    int visibleRows = dataTable.countRows(cursorRow);

    if (visibleRows == 0 && emptyTableRowCount > 0) {
      // 如果数据源没有记录，进行空行数设定
      visibleRows = emptyTableRowCount;
      // These values stay after the layout: rowCount keeps emptyTableRowCount and fixForm stays
      // on.
      rowCount = emptyTableRowCount;
      fixForm = true;
      usingEmptyRows = true;
    } else {
      // Otherwise a positive rowCount replaces the record count, both capping the records read and
      // sizing the padding.
      if (rowCount > 0) visibleRows = rowCount;
    }

    // One grid column per table column, each sized for visibleRows cells. Split rows enlarge them
    // later.
    gridCells = new ObjectArray(ObjectArray.class, colCount);
    
    for (int k = 0; k < colCount; k++) {
      gridCells.set(k, new ObjectArray(ReportShape.class, visibleRows));
    }

    // Row heights and column widths start at 0 and only grow as cells are placed.
    rowHeights.setSize(visibleRows);
    OZ.fill(rowHeights.getData(), 0.0, 0, visibleRows);
    columnWidths.setSize(colCount);
    OZ.fill(columnWidths.getData(), 0.0, 0, colCount);

    if (haveTitle) {
      int cellTotal = cells.getSize();
      for (int k = 0; k < cellTotal; k++) {
        // Header cells spanning exactly one column seed that column's width.
        ReportShape cell = (ReportShape) cellList.getAt(k);
        SpanInfo span = cell.getSpan();
        if (span.colSpan != 1) continue;

        columnWidths.put(span.col + span.colSpan - 1, OZ.max(cell.getWidth(),
            columnWidths.getAt(span.col + span.colSpan - 1)));
      }
    }

    // Largest number of extra rows any split cell of the current record needs.
    int extraRows = 0;
    pageBounds = new Extent(bounds.getStartX(), bounds.getEndX());
    pageBounds.setStartY(bounds.getStartY());
    pageBounds.setEndY(bounds.getEndY());
    // Furthest row position reached on the current page by the records placed so far.
    Extent reached = new Extent();

    int rowOffset = 0; // 到目前为止因拆分增加的行数

    // For each grouping column in parent-first order, groupColumns holds its template column
    // index. parentGroups holds the index, in the same arrays, of its parent group, or -1.
    int[] groupColumns = null;
    int[] parentGroups = null;
    ChainedHashMap parents = new ChainedHashMap();
    ChainedHashMap columnIndexes = new ChainedHashMap();
	
    // Template columns with a non-empty title and getSubtitleRef true become grouping columns
    // keyed by title, each naming its parent group.
    for (int k = 0; k < childTotal; k++) {
      FlaggedShape column = (FlaggedShape) getChild(k);

      if (column.getTitle().length() > 0 && column.getSubtitleRef()) {
        parents.put(column.getTitle(), column.getGroupParent());
        columnIndexes.put(column.getTitle(), k);
      }
    }

    // 分组顺序：父分组排在子分组之前，循环引用的分组被忽略
    ObjectArray groupOrder = new ObjectArray(String.class);
    ChainedHashMap seen = new ChainedHashMap();
    int processed = 0;

    // Each group is put at the front of groupOrder and then each of its ancestors in front of it,
    // moving names already placed, so ancestors end up ahead of their descendants. Example:
    // parents B to A and A to none give [A, B].
    for (String s1 : (Set<String>) parents.keySet()) {
      String s2 = (String) parents.get(s1);
      // A parent name that is not itself a grouping column is cleared, so that group has no
      // parent.
      if (!parents.containsKey(s2)) {
        parents.put(s1, "");
        s2 = "";
      }

      boolean cycle = false;
      if (s2.length() > 0) {
        String s3 = s2;
        // Walks up the parent chain. Reaching the starting name again, or taking more steps than
        // there are groups, is a cycle, and such a group is left out of the order.
        int steps = parents.keySet().size();
        while (s3.length() > 0) {
          if (s1.equals(s3) || steps-- < 0) {
            cycle = true;
            break;
          }
          if (!parents.containsKey(s3)) break;
          s3 = (String) parents.get(s3);
        }
      }

      // A group in a cycle is left out of groupOrder and is never merged.
      if (cycle) {
        processed++;
        continue;
      }

      // A name already placed is removed before it is put at the front again, so each name appears
      // once.
      if (seen.containsKey(s1)) {
        groupOrder.delete(groupOrder.indexOf(s1));
      } else {
        seen.put(s1, 0);
      }

      groupOrder.prepend(s1);
      if (s2.length() > 0) {
        String s3 = s2;
        while (s3.length() > 0) {
          if (seen.containsKey(s3)) {
            groupOrder.delete(groupOrder.indexOf(s3));
          } else {
            seen.put(s3, 0);
          }
          groupOrder.prepend(s3);

          if (!parents.containsKey(s3)) break;
          s3 = (String) parents.get(s3);
        }
      }
      processed++;
    }

    int groupCount = groupOrder.getCount();
    if (groupCount > 0) {
      groupColumns = new int[groupCount];
      parentGroups = new int[groupCount];

      ChainedHashMap groupIndexes = new ChainedHashMap();
      int k = 0;

      // k counts only titles that have a column, so groupColumns, parentGroups and groupIndexes
      // stay aligned across both passes.
      for (int n = 0; n < groupOrder.getCount(); n++) {
        String s1 = (String) groupOrder.get(n);
        if (!columnIndexes.containsKey(s1)) continue;

        groupColumns[k] = (Integer) columnIndexes.get(s1);
        k++;
        groupIndexes.put(s1, k - 1);
      }

      k = 0;
      for (int n = 0; n < groupOrder.getCount(); n++) {
        String s1 = (String) groupOrder.get(n);
        if (!columnIndexes.containsKey(s1)) continue;

        // A group with no parent, or one whose parent has no index, gets -1 and is merged on its
        // own.
        if (!parents.containsKey(s1)) {
          parentGroups[k++] = -1;
          continue;
        }

        s1 = (String) parents.get(s1);
        if (s1.length() <= 0 || !groupIndexes.containsKey(s1)) {
          parentGroups[k++] = -1;
          continue;
        }

        parentGroups[k++] = (Integer) groupIndexes.get(s1);
      }
    }

    // With the count column, content columns start at 1.
    int firstColumn = 0;
    if (showCount) {
      firstColumn++;
    }

    // True when any content column is splittable. Row heights are then capped at the room left on
    // the page, and a row whose cells were all split may be removed.
    boolean hasMergedRow = false;
    int column;
    for (column = firstColumn; column < childTotal; column++) {
      ReportShape cell = (ReportShape) getChild(column);
      if (!hasMergedRow && ((FlaggedShape) cell).isSplittable()) {
        hasMergedRow = true;
      }
    }

    // Record cells in row-major order: record b's column c sits at childTotal * b + c. Example:
    // with 4 columns, record 2's column 1 is at index 9.
    ObjectArray blocks = new ObjectArray(ReportShape.class, childTotal * visibleRows);
    int blockIndex = 0;

    // With freeze, one reused array exposes the row being built to findByName.
    if (freeze) {
      frozenCells = new ObjectArray(ReportShape.class);
      frozenCells.grow(childTotal);
    }
    
    // 每条数据记录生成一行单元格
    while (dataTable.moveNext(cursorRow)) {
      // The count column is a duplicate of column 0 whose formula text is the 1-based record
      // number.
      if (showCount) {
        ReportShape cell = (ReportShape) getChild(0).duplicate();

        if (autoSize) {
          cell.setAutoSize(true);
        }

        cell.setLinked(linked);
        cell.setFormulaText(OZ.stringOf(Integer.valueOf(blockIndex + 1)));

        blocks.set(childTotal * blockIndex, cell);

        if (frozenCells != null) {
          frozenCells.set(0, cell);
        }

        cell.setSpan(0, 0, blockIndex, 1, 1);
        // Without freeze, each cell is evaluated as soon as it is built.
        if (!freeze) {
          cell.refreshDataSource();
        }
      }

      for (int cc = firstColumn; cc < childTotal; cc++) {
        ReportShape cell = (ReportShape) getChild(cc).duplicate();

        if (autoSize) {
          cell.setAutoSize(true);
        }

        cell.setLinked(linked);
        blocks.set(childTotal * blockIndex + cc, cell);
        if (frozenCells != null) {
          frozenCells.set(cc, cell);
        }
        // The span row is the record index for now. It is renumbered to the grid row during
        // placement.
        cell.getSpan().row = blockIndex;

        if (!freeze) {
          cell.renderContent();
        }
      }

      // With freeze, the whole row is first built and placed in frozenCells, and only then
      // evaluated, so name lookups from a cell reach this record's cells.
      if (freeze) {
        if (showCount) {
          ((ReportShape) blocks.get(childTotal * blockIndex)).refreshDataSource();
        }

        for (int cc = firstColumn; cc < childTotal; cc++) {
          ((ReportShape) blocks.get(childTotal * blockIndex + cc)).renderContent();
        }
      }

      boolean found = false;
      for (column = firstColumn; column < childTotal; column++) {
        ReportShape cell = (ReportShape) blocks.get(childTotal * blockIndex + column);
        if (!found && (((FlaggedShape) cell).getMergeRight() > 0 || ((FlaggedShape) cell).getMergeLeft() > 0)) {
          found = true;
        }
      }

      if (found) {
        // 横向合并的列：每列记下合并后所属的列
        IntArrayList spans = new IntArrayList();
        // spans maps each column to the column whose cell absorbs it, starting with each column
        // mapped to itself. mergeRight then points the following columns at this one. mergeLeft,
        // scanned right to left, points earlier columns at this one's owner. Example: mergeRight 2
        // on column 1 maps columns 2 and 3 to 1. Both are clipped to the table.
        for (int k = 0; k < childTotal; k++) {
          spans.push(k);
        }

        for (int k = firstColumn; k < childTotal; k++) {
          int merged = OZ.minInt(
              ((FlaggedShape) (ReportShape) blocks.getAt(childTotal * blockIndex + k)).getMergeRight(),
              childTotal - k - 1);

          if (merged > 0)
            for (int m = 1; m <= merged; m++)
              spans.put(k + m, spans.get(k));
        }

        for (int k = childTotal - 1; k >= firstColumn; k--) {
          int merged = OZ.minInt(
              ((FlaggedShape) (ReportShape) blocks.getAt(childTotal * blockIndex + k)).getMergeLeft(),
              k - firstColumn);

          if (merged > 0)
            for (int m = 1; m <= merged; m++)
              spans.put(k - m, spans.get(k));
        }

        // Walks runs of columns with the same owner, replacing every slot in a run with the
        // owner's cell. When a run ends, the owner takes its span, left edge and summed width from
        // the run, its right settings from the run's last cell and its top settings from its
        // first. Runs covering one grid column stay unchanged.
        int mergeStart = firstColumn;
        int owner = -1;
        ReportShape mergedCell = null;
        ReportShape lastCell = null;
        ReportShape firstCell = null;
        double mergedWidth = 0.0;

        for (column = firstColumn; column < childTotal; column++) {
          if (spans.get(column) != owner) {
            if (mergedCell != null) {
              int nextStart = ((ReportShape) blocks.getAt(childTotal * blockIndex + column)).getSpan().col;
              if (nextStart - mergeStart > 1) {
                SpanInfo span = mergedCell.getSpan();
                span.col = mergeStart;
                span.colSpan = nextStart - mergeStart;

                mergedCell.setLeft(firstCell.getLeft());
                mergedCell.setWidth(mergedWidth);

                mergedCell.setRightBorderStyle(lastCell.getRightBorderStyle());
                mergedCell.setRightPadding(lastCell.getRightPadding());
                mergedCell.setRightLine(lastCell.getRightLine());
                mergedCell.setSpacingC(lastCell.getSpacingC());

                mergedCell.setTopBorderStyle(firstCell.getTopBorderStyle());
                mergedCell.setTopPadding(firstCell.getTopPadding());
                mergedCell.setTopLine(firstCell.getTopLine());
                mergedCell.setSpacingB(firstCell.getSpacingB());
              }
            }

            mergedCell = null;

            owner = spans.get(column);
          }

          lastCell = (ReportShape) blocks.getAt(childTotal * blockIndex + column);
          if (mergedCell != null) {
            blocks.put(childTotal * blockIndex + column, mergedCell);
          } else {
            firstCell = (ReportShape) blocks.getAt(childTotal * blockIndex + column);
            mergedCell = (ReportShape) blocks.getAt(childTotal * blockIndex + owner);
            mergeStart = lastCell.getSpan().col;
            mergedWidth = 0.0;
            blocks.put(childTotal * blockIndex + column, mergedCell);
          }

          mergedWidth += lastCell.getWidth();
        }

        // The run that reaches the last column is closed here, ending at colCount.
        if (mergedCell != null && colCount - mergeStart > 1) {
          SpanInfo span = mergedCell.getSpan();
          span.col = mergeStart;
          span.colSpan = colCount - mergeStart;

          mergedCell.setLeft(firstCell.getLeft());
          mergedCell.setWidth(mergedWidth);
          mergedCell.setRightBorderStyle(lastCell.getRightBorderStyle());
          mergedCell.setRightPadding(lastCell.getRightPadding());
          mergedCell.setRightLine(lastCell.getRightLine());
          mergedCell.setSpacingC(lastCell.getSpacingC());

          mergedCell.setTopBorderStyle(firstCell.getTopBorderStyle());
          mergedCell.setTopPadding(firstCell.getTopPadding());
          mergedCell.setTopLine(firstCell.getTopLine());
          mergedCell.setSpacingB(firstCell.getSpacingB());
        }
      }
      blockIndex++;
      // A positive rowCount stops reading once that many records are built.
      if (rowCount > 0 && blockIndex >= rowCount) {
        break;
      }
    }
    
    frozenCells = null;
    int maxBlocks = blockIndex;
    
    if (groupCount > 0) {
      // 相邻记录中相同的分组值纵向合并
      boolean[] matched = new boolean[groupCount];
      ReportShape[] previous = new ReportShape[groupCount];

      for (int k = 0; k < groupCount; k++) {
        // Comparison starts from record 0's cells.
        previous[k] = (ReportShape) blocks.get(groupColumns[k]);
      }

      for (int b = 1; b < maxBlocks; b++) {
        OZ.fillFlags(matched, false, 0, groupCount);

        for (int k = 0; k < groupCount; k++) {
          ReportShape cell = (ReportShape) blocks.get(childTotal * b + groupColumns[k]);

          // A cell merges with the one above when its parent matched, its displayed text is equal
          // and both cover the same columns. The earlier cell's rowSpan grows by one and this
          // record's slots point at it. Example: texts A, A, B give one cell spanning two rows,
          // then B.
          if ((parentGroups[k] < 0 || matched[parentGroups[k]])
              && previous[k].getDisplayText().equals(cell.getDisplayText())) {
            SpanInfo prevSpan = previous[k].getSpan();
            SpanInfo span = cell.getSpan();
            if (prevSpan.col == span.col && prevSpan.colSpan == span.colSpan) {
              // Only a cell whose span starts at the group column is extended. A match still
              // counts for child groups either way.
              if (prevSpan.col == groupColumns[k]) {
                previous[k].setSpan(prevSpan.id, prevSpan.col, prevSpan.row, prevSpan.colSpan,
                    prevSpan.rowSpan + 1);

                for (int c = 0; c < prevSpan.colSpan; c++) {
                  blocks.put(childTotal * b + groupColumns[k] + c,
                      blocks.getAt(childTotal * (b - 1) + groupColumns[k] + c));
                }
              }

              matched[k] = true;
              continue;
            }
          }

          // compare failed
          matched[k] = false;
          previous[k] = cell;
        }
      }
    }

    // Later pages then start at the same position as the first page.
    if (tableFixedPos) parentBounds.setStartX(bounds.getStartX());

    // Space reserved for the header on the current page. It becomes 0 on a new page unless
    // fixTitle is set.
    double extra = extraOffset;
    // Cells covering several columns. adjustRowHeight shares their widths out over the columns
    // once every row is placed.
    ObjectArray spanningCells = new ObjectArray(ReportShape.class);
    int j;
    
    // Record j lands in grid row j + rowOffset, where rowOffset counts the rows inserted so far by
    // splitting.
    for (j = 0; j < maxBlocks; j++) {
      if (report.cancelled) throw new InvalidStateException();

      boolean columnMoved = false;
      // Room left on the current page for this row, measured along pageBounds' X extent less the
      // header reserve.
      double availableWidth = pageBounds.getWidth() - extra;
      double pageX = pageBounds.getStartX();
      double parentX = parentBounds.getStartX();
      boolean removable = true;

      // Stays true only while no cell claims this row. Such a row can be deleted once its content
      // moves into split rows.
      if (!hasMergedRow) removable = false;

      // colCursor visits each cell once, at the column where it starts, because merged cells fill
      // several slots in blocks.
      int colCursor = 0;

      for (int cc = 0; cc < childTotal; cc++) {
        ReportShape cell = (ReportShape) blocks.get(childTotal * j + cc);
        SpanInfo span = cell.getSpan();
        // A cell not shared with the previous record starts in this grid row.
        if (j > 0 && cell != blocks.get(childTotal * (j - 1) + cc)) {
          span.row = j + rowOffset;
        }

        // Splittable cells that start here are left to the split pass below.
        if (((FlaggedShape) cell).isSplittable() && span.row == j + rowOffset) {
          if (span.col == colCursor) {
            colCursor += span.colSpan;
          }
        } else if (span.col == colCursor) {
          colCursor += span.colSpan;
          boolean fitted = false;

          // A non-empty, non-splittable cell starting here is fitted and checked against the page.
          // If it is taller than the room left, the row moves to a new page.
          if (cell.getDisplayText().length() != 0 && span.row == j + rowOffset) {
            if (!((FlaggedShape) cell).isSplittable()) {
              if (cell.isSelectable())
                applyCellBorder(cell);
              fitted = true;

              if (availableWidth + 0.0001 < cell.getHeight()) {
                columnMoved = true;
                // The row will start a fresh page, so the full page height less the header reserve
                // becomes the room.
                availableWidth = pageBounds.getWidth() - extra;
              } else {
                // A row with a fitting non-splittable cell is kept even if other cells in it are
                // split.
                removable = false;
              }
            } else {
              removable = false;
            }
          }

          if (span.rowSpan > 1) { // 行合并
            if (span.row == j + rowOffset && !fitted && cell.isSelectable()) {
              applyCellBorder(cell);
            }

            // For a row-spanning cell, what it still needs is its height minus the rows of its
            // span already placed.
            if (!columnMoved) {
              double above = 0;
              for (int r = span.row; r < j + rowOffset; r++)
                above += rowHeights.get(r);

              columnMoved = availableWidth + 0.0001 < (cell.getHeight() - above);
              availableWidth = pageBounds.getWidth() - extra;
            }

            // With even heights, each spanned row gets at least height / rowSpan. Example: 60 over
            // 3 rows gives 20 per row, capped by the room left when splitting is possible.
            if (evenHeightAtGrouping) {
              rowHeights.set(j + rowOffset, OZ.max(
                      hasMergedRow ? OZ.min(availableWidth, cell.getHeight() / span.rowSpan)
                          : cell.getHeight() / span.rowSpan,
                      rowHeights.get(j + rowOffset)));
            } else {
              // Otherwise only the span's last row takes the height left after the rows above it.
              if ((span.row + span.rowSpan - 1) == (j + rowOffset)) {
                double above = 0;
                for (int r = 1; r < span.rowSpan; r++) {
                  above += rowHeights.get((j + rowOffset) - r);
                }

                double rest = cell.getHeight() - above;
                double height = hasMergedRow ? OZ.min(availableWidth, rest) : rest;

                rowHeights.set(j + rowOffset, OZ.max(height, rowHeights.get(j + rowOffset)));
              } else {
                rowHeights.set(j + rowOffset, OZ.max(0.0, rowHeights.get(j + rowOffset)));
              }
            }
          } else {
            if (!fitted && cell.isSelectable()) {
              applyCellBorder(cell);
            }

            rowHeights.set(j + rowOffset, OZ.max(hasMergedRow ? OZ.min(
                    availableWidth, cell.getHeight()) : cell.getHeight(),
                    rowHeights.get(j + rowOffset)));
          }

          // reached follows the bottom of the tallest row placed on this page.
          double pos = pageX + rowHeights.get(j + rowOffset);
          if (reached.getStartX() < pos) {
            reached.setStartX(pos);
            reached.setEndX(pageBounds.getEndX());
          }

          // The cell fills every grid slot it covers in this row.
          for (int c = 0; c < span.colSpan; c++) {
            ((ObjectArray) gridCells.getAt(span.col + c)).put(j + rowOffset, cell);
          }

          // Single-column cells widen their column directly. Wider cells wait for adjustRowHeight.
          if (span.colSpan > 1) {
            spanningCells.appendIndex(cell);
          } else {
            columnWidths.put(span.col, OZ.max(cell.getWidth(),
                    columnWidths.getAt(span.col)));
          }
        }
      }

      // A moved row starts at the top of the next page area.
      if (columnMoved) reached.setStartX(parentX + rowHeights.getAt(j + rowOffset));

      int addedRows = 0;
      int maxParts = 0;
      int groupedRow = -1;
      int splitCursor = 0;
      // 可拆分单元格按可用高度拆成多行
      for (int cc = 0; cc < childTotal; cc++) {
        ReportShape cell = (ReportShape) blocks.get(childTotal * j + cc);
        SpanInfo span = cell.getSpan();
        if (j > 0 && cell != blocks.get(childTotal * (j - 1) + cc)) {
          span.row = j + rowOffset;
        }
        if (span.col != splitCursor) {
          continue;
        }
        splitCursor += span.colSpan;

        // Height available on a following page: the parent area's height, less the header reserve
        // only when the header repeats.
        double nextWidth = parentBounds.getWidth() - (fixTitle ? extraOffset : 0.0);
        if (!((FlaggedShape) cell).isSplittable() || span.row != j + rowOffset) {
          continue;
        }

        // The cell is asked for pieces given the room left on this page and on later pages. More
        // than one piece means it continues onto extra rows.
        ObjectArray parts = cell.splitRows(dataSource, availableWidth, nextWidth, cell.getWidth(), false);

        if (parts != null && parts.getCount() > 1) {
          // extraRows holds the largest piece count minus one seen in this record, and only the
          // increase is added as new rows. Example: a 3-piece cell adds 2 rows, and a later
          // 2-piece cell adds none.
          int before = extraRows;
          extraRows = OZ.maxInt(extraRows, parts.getCount() - 1);
          int diff = extraRows - before;
          int added = diff < 0 ? 0 : diff;

          if (added > 0) {
            int oldLength = rowHeights.getLength();
            rowHeights.reserve(oldLength + added);
            OZ.fill(rowHeights.getData(), 0.0, oldLength, added);

            for (int c = 0; c < gridCells.length(); c++) {
              ((ObjectArray) gridCells.get(c)).reserve(((ObjectArray) gridCells.get(c)).getCount() + added);
            }
          }

          // For each piece, the splitting column gets the piece, or a blank duplicate when the
          // piece is null. Every other column whose slot in that row is still empty gets an empty
          // one-row copy, so each added row has a cell in every column.
          for (int part = 0; part < parts.getCount(); part++) {
            int gridColumn = 0;

            for (int m = 0; m < childTotal; m++) {
              ReportShape other = (ReportShape) blocks.getAt(childTotal * j + m);
              if (other.getSpan().col == gridColumn) {
                if (cc == m) {
                  ReportShape piece = (ReportShape) parts.get(part);
                  if (piece == null) {
                    ReportShape blank = (ReportShape) getChild(m).duplicate();

                    if (autoSize) {
                      blank.setAutoSize(true);
                    }

                    blank.setLinked(linked);
                    ((FlaggedShape) blank).setHidden3(false);
                    blank.setDisplayText("");
                    blank.setHeight(hasMergedRow ? OZ.min(part == 0 ? availableWidth : nextWidth,
                        blank.getHeight()) : blank.getHeight());

                    for (int c = 0; c < span.colSpan; c++)
                      ((ObjectArray) gridCells.getAt(span.col + c)).put(j + rowOffset + part, blank);

                    blank.getSpan().row = j + rowOffset + part;
                    blank.getSpan().colSpan = span.colSpan;
                  } else {
                    piece.setLinked(linked);
                    applyCellBorder(piece);

                    for (int c = 0; c < span.colSpan; c++)
                      ((ObjectArray) gridCells.getAt(span.col + c)).put(j + rowOffset + part,
                          (ReportShape) parts.get(part));

                    if (span.colSpan > 1) {
                      spanningCells.add(cell);
                    } else {
                      columnWidths.put(span.col, OZ.max(piece.getWidth(), columnWidths.getAt(span.col)));
                    }

                    // On the last piece, a grouped cell that continues into the next record marks
                    // its row as a page break point and shares its height as evenHeightAtGrouping
                    // says.
                    if (part == parts.getSize() - 1 && groupCount > 0 && span.rowSpan > 1 && j + 1 < maxBlocks
                        && blocks.getAt(childTotal * j + cc) == blocks.getAt(childTotal * (j + 1) + cc)) {
                      groupedRow = OZ.maxInt(groupedRow, j + rowOffset + part);
                      if (evenHeightAtGrouping) {
                        rowHeights.set(j + rowOffset + part,
                            OZ.max(hasMergedRow ? OZ.min(nextWidth, piece.getHeight() / span.rowSpan)
                                : piece.getHeight() / span.rowSpan, rowHeights.getAt(j + rowOffset + part)));
                      } else {
                        rowHeights.set(j + rowOffset + part, OZ.max(0.0, rowHeights.get(j + rowOffset + part)));
                      }
                    } else {
                      rowHeights.set(j + rowOffset + part,
                          OZ.max(hasMergedRow ? OZ.min(part == 0 ? availableWidth : nextWidth, piece.getHeight())
                              : piece.getHeight(), rowHeights.get(j + rowOffset + part)));
                    }

                    // The first piece keeps the original start row and spans down to this row.
                    // Each later piece takes one row of its own.
                    if (part == 0) {
                      removable = false;
                      piece.setSpan(0, span.col, span.row, span.colSpan, j + rowOffset - span.row + 1);
                    } else {
                      piece.setSpan(0, span.col, j + rowOffset + part, span.colSpan, 1);
                    }
                  }
                } else {
                  if ((ReportShape) ((ObjectArray) gridCells.get(gridColumn)).get(j + rowOffset + part) == null) {
                    ReportShape original = (ReportShape) blocks.getAt(childTotal * j + m);
                    ReportShape filler = (ReportShape) original.copyFor(this);

                    if (filler.getSpan().rowSpan > 1) {
                      filler.getSpan().rowSpan = 1;
                    }

                    if (autoSize) {
                      filler.setAutoSize(true);
                    }

                    filler.setLinked(linked);
                    ((FlaggedShape) filler).setHidden3(false);
                    filler.setDisplayText("");

                    filler.setHeight(hasMergedRow ? OZ.min(part == 0 ? availableWidth : nextWidth,
                        filler.getHeight()) : filler.getHeight());

                    filler.getSpan().colSpan = original.getSpan().colSpan;

                    for (int c = 0; c < original.getSpan().colSpan; c++)
                      ((ObjectArray) gridCells.getAt(gridColumn + c)).put(j + rowOffset + part, filler);

                    filler.getSpan().row = j + rowOffset + part;
                  }
                }

                gridColumn += other.getSpan().colSpan;
              }
            }

            // After the last piece, reached moves to the end of the tallest piece counted from the
            // parent area, since added rows continue on following pages. The header reserve is
            // reset for those pages.
            if (part == parts.getCount() - 1) {
              double bottom = parentX + ((ReportShape) parts.get(part)).getHeight();
              if (maxParts < parts.getCount()) {
                reached.setStartX(bottom);
                reached.setEndX(parentBounds.getEndX());
                maxParts = parts.getCount();
              } else if (maxParts == parts.getCount() && reached.getStartX() < bottom) {
                reached.setStartX(bottom);
                reached.setEndX(parentBounds.getEndX());
              }
              extra = fixTitle ? extraOffset : 0.0;
            }
          }
        } else {
          // A splittable cell that needs no split is sized like an ordinary cell.
          if (span.rowSpan > 1) {
            if (span.row == j + rowOffset && cell.isSelectable()) {
              applyCellBorder(cell);
            }

            if (evenHeightAtGrouping) {
              rowHeights.set(j + rowOffset, OZ.max(
                      hasMergedRow ? OZ.min(availableWidth, cell.getHeight() / span.rowSpan)
                          : cell.getHeight() / span.rowSpan,
                      rowHeights.get(j + rowOffset)));
            } else if ((span.row + span.rowSpan - 1) == (j + rowOffset)) {
              double above = 0;
              for (int r = 1; r < span.rowSpan; r++) {
                above += rowHeights.get((j + rowOffset) - r);
              }

              double rest = cell.getHeight() - above;
              double height = hasMergedRow ? OZ.min(availableWidth, rest) : rest;

              rowHeights.set(j + rowOffset, OZ.max(height, rowHeights.get(j + rowOffset)));
            } else {
              rowHeights.set(j + rowOffset, OZ.max(0.0, rowHeights.get(j + rowOffset)));
            }
          } else {
            if (cell.isSelectable()) {
              applyCellBorder(cell);
            }

            rowHeights.set(j + rowOffset, OZ.max(hasMergedRow ? OZ.min(
                    availableWidth, cell.getHeight()) : cell.getHeight(),
                    rowHeights.get(j + rowOffset)));
          }

          double pos = pageX + rowHeights.get(j + rowOffset);
          // reached moves here only when no cell of the record was split.
          if (reached.getStartX() < pos && maxParts == 0) {
            reached.setStartX(pos);
            reached.setEndX(pageBounds.getEndX());
          }

          for (int c = 0; c < span.colSpan; c++) {
            ((ObjectArray) gridCells.getAt(span.col + c)).put(j + rowOffset, cell);
          }

          if (span.colSpan > 1) {
            spanningCells.add(cell);
          } else {
            columnWidths.put(span.col, OZ.max(cell.getWidth(),
                    columnWidths.getAt(span.col)));
          }
        }

        // addedRows ends as the largest row count added by any cell of the record.
        addedRows = OZ.maxInt(extraRows, addedRows);
      }

      // When no cell claimed this row and rows were added below, the row is deleted. The added
      // rows move up one, non-splittable text moves to the next row, and spans that continue into
      // the next record lose one row.
      boolean rowRemoved = false;
      // 当前行已全部拆入后续行时删除当前行
      if (removable && rowOffset + addedRows > 0 && addedRows > 0) {
        for (int c = 0; c < gridCells.length(); c++) {
          for (int r = 1; r <= addedRows; r++) {
            SpanInfo span = ((ReportShape) ((ObjectArray) gridCells.getAt(c)).getAt(j + rowOffset + r)).getSpan();
            if (span.col == c) {
              span.row--;
            }
          }

          ReportShape cell = (ReportShape) ((ObjectArray) gridCells.getAt(c)).getAt(j + rowOffset);
          if (!((FlaggedShape) cell).isSplittable()) {
            ((ReportShape) ((ObjectArray) gridCells.getAt(c)).getAt(j + rowOffset + 1))
                .setDisplayText(cell.getDisplayText());
          }

          SpanInfo span = cell.getSpan();
          if (span.col == c && span.rowSpan > 1
                  && span.row < (j + 1 + rowOffset) && (j + 1) < maxBlocks
                  && (ReportShape) blocks.getAt(childTotal * j + c) != blocks.getAt(childTotal * (j + 1) + c)) {
            span.rowSpan--;
          }
          ((ObjectArray) gridCells.get(c)).delete(j + rowOffset);
        }

        rowHeights.delete(j + rowOffset);

        addedRows--;
        groupedRow--;
        rowRemoved = true;
      }

      // The row after which a grouped cell continues gets a break flag.
      if (groupedRow >= 0) {
        breakFlags.put(groupedRow, 0);
      }

      if (!rowRemoved && addedRows <= 0) {
        if (columnMoved) {
          breakFlags.put(j + rowOffset, 0);
        }

        // For grouped rows with even heights, a spanning cell taller than its share would spill
        // off the page. reached is pushed down by the excess so the page-break test below fires.
        if (!columnMoved && !(reached.getWidth() - extra < -0.0001) && groupCount > 0 && j > 0 && j < maxBlocks
            && evenHeightAtGrouping) {
          double overflow = 0.0;
          for (int cc = 0; cc < childTotal; cc++) {
            ReportShape cell = (ReportShape) blocks.getAt(childTotal * j + cc);
            SpanInfo span = cell.getSpan();
            if (span.rowSpan > 1 && span.row == j + rowOffset) {
              overflow = OZ.max(overflow, cell.getHeight() - rowHeights.getAt(j + rowOffset));
            }
          }
          if (overflow > 1.0 && reached.getWidth() - overflow - extra < -0.0001) {
            reached.setStartX(reached.getStartX() + overflow);
          }
        }

        if (columnMoved || reached.getWidth() - extra < -0.0001) {
          // 分页：跨页的合并单元格拆成两部分
          if (groupCount > 0 && j > 0 && j < maxBlocks) {
            // A merged cell from the previous record that runs into this row is cut in two. The
            // original keeps rows up to j - 1 and a duplicate takes the rest from this row on.
            // Example: with rowOffset 0, a span starting at row 2 with rowSpan 4, cut at j = 4,
            // keeps rows 2-3 and the rest covers rows 4-5.
            int columnIndex = 0;
            for (int cc = 0; cc < childTotal; cc++) {
              ReportShape previousCell = (ReportShape) blocks.get(childTotal * (j - 1) + cc);
              ReportShape cell = (ReportShape) blocks.get(childTotal * j + cc);
              SpanInfo span = previousCell.getSpan();
              if (previousCell == cell && span.col == columnIndex && span.rowSpan > 1 && span.row < j + rowOffset) {
                ReportShape rest = (ReportShape) previousCell.duplicate();
                SpanInfo restSpan = rest.getSpan();
                restSpan.row = j + rowOffset;
                restSpan.rowSpan = span.rowSpan + span.row - (j - 1 + rowOffset) - 1;
                span.rowSpan = j - 1 + rowOffset - span.row + 1;

                for (int r = 0; r < restSpan.rowSpan; r++) {
                  if (j + r < visibleRows) {
                    for (int c = 0; c < span.colSpan; c++) {
                      blocks.put(childTotal * (j + r) + cc + c, rest);
                    }
                  }
                  if ((ReportShape) ((ObjectArray) gridCells.get(span.col)).get(j + rowOffset + r) != null) {
                    for (int c = 0; c < span.colSpan; c++) {
                      ((ObjectArray) gridCells.getAt(span.col + c)).put(j + rowOffset + r, rest);
                    }
                  }
                }

                // The part left on the previous page takes its height as evenHeightAtGrouping
                // says.
                if (evenHeightAtGrouping) {
                  rowHeights.set(j - 1 + rowOffset,
                      OZ.max(previousCell.getHeight() / span.rowSpan, rowHeights.get(j - 1 + rowOffset)));
                } else if (span.row + span.rowSpan - 1 == j - 1 + rowOffset) {
                  double above = 0.0;
                  for (int r = 1; r < span.rowSpan; r++) {
                    above += rowHeights.get(j - 1 + rowOffset - r);
                  }
                  double remaining = previousCell.getHeight() - above;
                  rowHeights.set(j - 1 + rowOffset, OZ.max(remaining, rowHeights.get(j - 1 + rowOffset)));
                }

                double nextWidth = parentBounds.getWidth() - (fixTitle ? extraOffset : 0.0);
                // The rest is sized for the next page, capped by that page's room.
                if (rest.getHeight() < nextWidth && restSpan.rowSpan > 1) {
                  if (evenHeightAtGrouping) {
                    rowHeights.set(j + rowOffset, OZ.max(OZ.min(nextWidth, rest.getHeight() / restSpan.rowSpan),
                        rowHeights.get(j + rowOffset)));
                  }
                } else {
                  rowHeights.set(j + rowOffset, OZ.max(OZ.min(nextWidth, rest.getHeight()),
                      rowHeights.get(j + rowOffset)));
                }

                if (span.col == columnIndex) {
                  columnIndex += span.colSpan;
                }
              } else {
                if (cell.getSpan().rowSpan > 1) {
                  double nextWidth = parentBounds.getWidth() - (fixTitle ? extraOffset : 0.0);
                  if (cell.getHeight() < nextWidth) {
                    if (evenHeightAtGrouping) {
                      rowHeights.set(j + rowOffset, OZ.max(OZ.min(nextWidth,
                          cell.getHeight() / cell.getSpan().rowSpan), rowHeights.get(j + rowOffset)));
                    }
                  } else {
                    rowHeights.set(j + rowOffset, OZ.max(OZ.min(nextWidth, cell.getHeight()),
                        rowHeights.get(j + rowOffset)));
                  }
                }
                if (span.col == columnIndex) {
                  columnIndex += span.colSpan;
                }
              }
            }
            // The grid row where the cut happens gets a break flag.
            breakFlags.put(j + rowOffset, 0);
          }

          // The next page begins with this row, so reached restarts from the parent area's start.
          reached.setStartX(parentX + rowHeights.get(j + rowOffset));
          reached.setEndX(parentBounds.getEndX());
          extra = fixTitle ? extraOffset : 0.0;
        }
      } else {
        // 合并单元格延续到拆分出的行
        if (groupCount > 0 && j + 1 < maxBlocks) {
          // When rows were added, a merged cell that continues into the next record is cut at the
          // last added row. Its added-row slots get duplicates, and the duplicate at the last
          // added row carries the remaining span and replaces the cell in blocks for the records
          // it still covers.
          int columnIndex = 0;
          for (int cc = 0; cc < childTotal; cc++) {
            ReportShape cell = (ReportShape) blocks.get(childTotal * j + cc);
            SpanInfo span = cell.getSpan();
            if (cell != blocks.get(childTotal * (j + 1) + cc)) {
              if (span.col == columnIndex) {
                columnIndex += span.colSpan;
              }
            } else {
              if (span.col == columnIndex && span.rowSpan > 1
                      && span.row < j + 1 + rowOffset) {
                SpanInfo restSpan = null;
                ReportShape rest = null;
                if (addedRows > 0) {
                  for (int r = 1; r <= addedRows; r++) {
                    rest = (ReportShape) ((ObjectArray) gridCells.getAt(span.col)).getAt(j + rowOffset + r);

                    if (rest == cell) {
                      rest = (ReportShape) cell.duplicate();

                      for (int c = 0; c < span.colSpan; c++) {
                        ((ObjectArray) gridCells.getAt(span.col + c)).put(j + rowOffset + r, rest);
                      }

                      if (r == addedRows) {
                        int length = ((ObjectArray) gridCells.getAt(span.col)).length();
                        for (int n = j + rowOffset + addedRows + 1; n < length; n++) {
                          ReportShape below = (ReportShape) ((ObjectArray) gridCells.getAt(span.col)).getAt(n);

                          if (below == null || below != cell)
                            break;

                          for (int c = 0; c < span.colSpan; c++)
                            ((ObjectArray) gridCells.getAt(span.col + c)).put(n, rest);
                        }
                      }
                    }

                    if (rest.getHeight() < cell.getHeight())
                      rest.setHeight(cell.getHeight());

                    restSpan = rest.getSpan();
                    if (r == addedRows) {
                      restSpan.row = j + rowOffset + addedRows;
                      restSpan.rowSpan = span.rowSpan + span.row - (j + rowOffset);
                      span.rowSpan = restSpan.row - span.row;

                      for (int n = 0; n < restSpan.rowSpan; n++) {
                        if (j + n < visibleRows) {
                          for (int c = 0; c < span.colSpan; c++) {
                            blocks.put(childTotal * (j + n) + cc + c, rest);
                          }
                        }
                      }
                    } else {
                      restSpan.row = j + rowOffset + r;
                      restSpan.rowSpan = 1;
                    }
                  }
                } else {
                  rest = (ReportShape) ((ObjectArray) gridCells.getAt(span.col)).getAt(j + rowOffset + addedRows);

                  if (rest == cell) {
                    rest = (ReportShape) cell.duplicate();
                    for (int c = 0; c < span.colSpan; c++) {
                      ((ObjectArray) gridCells.getAt(span.col + c)).put(j + rowOffset + addedRows, rest);
                    }
                    int length = ((ObjectArray) gridCells.getAt(span.col)).length();
                    for (int n = j + rowOffset + addedRows + 1; n < length; n++) {
                      ReportShape below = (ReportShape) ((ObjectArray) gridCells.getAt(span.col)).getAt(n);

                      if (below == null || below != cell)
                        break;

                      for (int c = 0; c < span.colSpan; c++)
                        ((ObjectArray) gridCells.getAt(span.col + c)).put(n, rest);
                    }
                  }

                  rest.setDisplayText(cell.getDisplayText());

                  if (rest.getHeight() < cell.getHeight())
                    rest.setHeight(cell.getHeight());
                  restSpan = rest.getSpan();
                  restSpan.row = j + rowOffset + addedRows;
                  restSpan.rowSpan = span.rowSpan + span.row - (j + rowOffset);
                  span.rowSpan = restSpan.row - span.row;

                  for (int n = 0; n < restSpan.rowSpan; n++) {
                    if (j + n < visibleRows) {
                      for (int c = 0; c < span.colSpan; c++) {
                        blocks.put(childTotal * (j + n) + cc + c, rest);
                      }
                    }
                  }
                }

                if (evenHeightAtGrouping) {
                  double nextWidth = parentBounds.getWidth() - (fixTitle ? extraOffset : 0.0);
                  rowHeights.put(j + rowOffset + addedRows, OZ.max(
                          hasMergedRow ? OZ.min(nextWidth, rest.getHeight() / restSpan.rowSpan)
                              : rest.getHeight() / span.rowSpan,
                          rowHeights.getAt(j + rowOffset + addedRows)));
                }

                double bottom = parentX + rowHeights.getAt(j + rowOffset + addedRows);
                if (reached.getStartX() < bottom) {
                  reached.setStartX(bottom);
                }
              }

              if (span.col == columnIndex)
                columnIndex += span.colSpan;
            }
          }
        }

        // The added rows, or this row when none were added, are flagged as break points.
        if (addedRows > 0) {
          for (int r = 1; r <= addedRows; r++) {
            breakFlags.put(j + rowOffset + r, 0);
          }
        } else {
          breakFlags.put(j + rowOffset, 0);
        }
      }

      // The next record starts where this one ended.
      pageBounds.setStartX(reached.getStartX());
      pageBounds.setEndX(reached.getEndX());
      if (addedRows > 0) {
        rowOffset += addedRows;
      }

      // extraRows is counted per record.
      extraRows = 0;
    }

    pageBounds = null;

    // Spanning cells share out their width only after every single-column width is known.
    int spanningCount = spanningCells.length();
    for (int k = 0; k < spanningCount; k++) {
      adjustRowHeight((ReportShape) spanningCells.getAt(k));
    }

    ObjectArray emptyBlock = null;
    // With fewer records than rowCount, the remaining rows are padded with blank duplicates of the
    // template columns, all built through one reused array.
    if (j < rowCount) {
      emptyBlock = new ObjectArray(ReportShape.class);
      emptyBlock.grow(childTotal);

      if (freeze) {
        frozenCells = emptyBlock;
      }
    }

    // 记录不足时补足空行
    for (; j < rowCount; j++) {
      if (report.cancelled) throw new InvalidStateException();

      dataTable.setPadding(true);

      for (int cc = 0; cc < childTotal; cc++) {
        ReportShape cell = (ReportShape) getChild(cc).duplicate();
        cell.setLinked(linked);
        cell.setFormulaText("");
        SpanInfo span = cell.getSpan();
        span.row = j + rowOffset;
        emptyBlock.put(cc, cell);
        for (int c = 0; c < span.colSpan; c++) {
          ((ObjectArray) gridCells.getAt(span.col + c)).put(j + rowOffset, cell);
        }

        if (!freeze && usingEmptyRows) {
          cell.refreshDataSource();
        }
      }

      if (freeze && usingEmptyRows) {
        for (int cc = 0; cc < childTotal; cc++) {
          ((ReportShape) emptyBlock.getAt(cc)).refreshDataSource();
        }
      }

      for (int cc = 0; cc < childTotal; cc++) {
        ReportShape cell = (ReportShape) emptyBlock.getAt(cc);

        // Without fixForm, blank cells lose some paddings depending on their position. With
        // fixForm, each blank row's height grows to its tallest cell.
        if (!fixForm) {
          if (j > dataTable.countRows(cursorRow)) {
            cell.setLeftPadding(NumericValue.getZero());
          }

          if (cc > 0) {
            cell.setTopPadding(NumericValue.getZero());
          }

          if (cc < cells.getCount() - 1) {
            cell.setRightPadding(NumericValue.getZero());
          }

          if (j < (rowCount - 1)) {
            cell.setBottomPadding(NumericValue.getZero());
          }
        }
        cell.getSpan().row = j + rowOffset;
        if (cell.isSelectable())
          applyCellBorder(cell);
        if (fixForm) {
          rowHeights.set(j + rowOffset, OZ.max(cell.getHeight(),
                  rowHeights.get(j + rowOffset)));
        }
      }
    }

    emptyBlock = null;
    frozenCells = null;

    // With a row cap, records beyond it are consumed so the cursor ends past the data.
    if (rowCount > 0) {
      while (dataTable.moveNext(cursorRow)) {
      }
    }

    // With emptyTableRowCount rows the template sizes are kept. Otherwise cells take their sizes
    // from the grid before pages are cut.
    if (!usingEmptyRows) {
      applyCellOffsets();
    }

    // j is the first row after the records and rowOffset counts the split rows, which together
    // give placeCells the first free grid row.
    placeCells(bounds, parentBounds, j, rowOffset, breakable, usingEmptyRows);
    return groupRows;
  }

  /**
   * Far edge, along the row direction, of the last cell placed by layoutSpan: its top plus its
   * height. It needs a prior layout that left at least one cell in lastCells.
   */
  public double getRightEdge() {
    ReportShape cell = (ReportShape) lastCells.get(lastCells.getCount() - 1);
    return cell.getTop() + cell.getHeight();
  }

  /**
   * Far edge across the columns of the last cell placed: its left plus its width. It has the same
   * precondition as getRightEdge.
   */
  public double getBottomEdge() {
    ReportShape cell = (ReportShape) lastCells.get(lastCells.getCount() - 1);
    return cell.getLeft() + cell.getWidth();
  }

  /**
   * Runs the script property on the table, then on every header cell and template column,
   * collected into one list first.
   */
  @Override
  public void executeProperty(int id) {
    runScriptProperty(id);

    ObjectArray array = new ObjectArray(ReportComponent.class);
    int cellCount = cells.getSize();
    
    for (int i = 0; i < cellCount; i++) {
      array.add(cells.get(i));
    }

    int childCount = children.getSize();
    
    for (int i = 0; i < childCount; i++) {
      array.add(children.get(i));
    }

    int componentCount = array.length();
    
    for (int i = 0; i < componentCount; i++) {
      ((ReportComponent) array.get(i)).executeProperty(id);
    }
  }

  /**
   * Resolves the data table from odiName and the dataset name and keeps the cursor resolveBinding
   * writes into the holder. It then binds every template column and header cell to that table;
   * only header cells are initialised here.
   */
  @Override
  public void init() {
    IntHolder holder = new IntHolder(cursorRow);

    dataTable = resolveBinding(odiName, getDatasetName(), holder);

    cursorRow = holder.value;

    int childCount = this.children.getSize();
    for (int i = 0; i < childCount; i++) {
      ((ReportShape) this.children.get(i)).setLinked(linked);
      ((ReportShape) this.children.get(i)).bindDataSource(dataTable, cursorRow);
    }

    int cellCount = cells.getSize();
    for (int i = 0; i < cellCount; i++) {
      ((ReportShape) cells.get(i)).setLinked(linked);
      ((ReportShape) cells.get(i)).bindDataSource(dataTable, cursorRow);
      ((ReportShape) cells.get(i)).init();
    }
  }

  /**
   * Parent properties win. Other names are matched case-insensitively except ODINAME, and a
   * boolean value is true only for the text true in any case. Returns false for an unknown name.
   */
  @Override
  public boolean setProperty(String name, String value) {
    if (super.setProperty(name, value)) {
      return true;
    }

    if (OZ.compareIgnoreCase(name, "DATASET") == 0) {
      this.datasetName = value;
    } else if (name.equals("ODINAME")) {
      this.setOdiName(value);
    } else if (OZ.compareIgnoreCase(name, "ROWCOUNT") == 0) {
      this.rowCount = OZ.parseInt(value);
    } else if (OZ.compareIgnoreCase(name, "ISFIXFORM") == 0) {
      this.fixForm = OZ.compareIgnoreCase(value, "true") == 0;
    } else if (OZ.compareIgnoreCase(name, "SHOWCOUNT") == 0) {
      this.showCount = OZ.compareIgnoreCase(value, "true") == 0;
    } else if (OZ.compareIgnoreCase(name, "AUTOSIZE") == 0) {
      this.autoSize = OZ.compareIgnoreCase(value, "true") == 0;
    } else if (OZ.compareIgnoreCase(name, "HAVETITLE") == 0) {
      this.haveTitle = OZ.compareIgnoreCase(value, "true") == 0;
    } else if (OZ.compareIgnoreCase(name, "FIXTITLE") == 0) {
      this.fixTitle = OZ.compareIgnoreCase(value, "true") == 0;
    } else if (OZ.compareIgnoreCase(name, "OUTER_LINE_TYPE") == 0) {
      this.outerLineType = OZ.parseInt(value);
    } else if (OZ.compareIgnoreCase(name, "EVENHEIGHTATGROUPING") == 0) {
      this.evenHeightAtGrouping = OZ.compareIgnoreCase(value, "true") == 0;
    } else if (OZ.compareIgnoreCase(name, "EMPTYLABELTOPAGEEND") == 0) {
      this.emptyLabelToPageEnd = OZ.compareIgnoreCase(value, "true") == 0;
    } else if (OZ.compareIgnoreCase(name, "TABLEFIXEDPOS") == 0) {
      this.tableFixedPos = OZ.compareIgnoreCase(value, "true") == 0;
    } else if (OZ.compareIgnoreCase(name, "EMPTYTABLEROWCOUNT") == 0) {
      this.emptyTableRowCount = OZ.parseInt(value);
    } else {
      return false;
    }

    return true;
  }

  @Override
  public Object getProperty(String name) {
    Object value = super.getProperty(name);

    // OZ.UNHANDLED is how the parent says it does not know the name, so any other value, null
    // included, is returned as is.
    if (value != OZ.UNHANDLED) {
      return value;
    }

    if (OZ.compareIgnoreCase(name, "DATASET") == 0) {
      return datasetName;
    }
    if (name.equals("ODINAME")) {
      return getOdiName();
    }
    if (OZ.compareIgnoreCase(name, "ROWCOUNT") == 0) {
      return new IntValue(rowCount);
    }
    if (OZ.compareIgnoreCase(name, "ISFIXFORM") == 0) {
      return (fixForm);
    }
    if (OZ.compareIgnoreCase(name, "SHOWCOUNT") == 0) {
      return (showCount);
    }
    if (OZ.compareIgnoreCase(name, "AUTOSIZE") == 0) {
      return (autoSize);
    }
    if (OZ.compareIgnoreCase(name, "HAVETITLE") == 0) {
      return (haveTitle);
    }
    if (OZ.compareIgnoreCase(name, "FIXTITLE") == 0) {
      return (fixTitle);
    }
    if (OZ.compareIgnoreCase(name, "EVENHEIGHTATGROUPING") == 0) {
      return (evenHeightAtGrouping);
    }
    if (OZ.compareIgnoreCase(name, "EMPTYLABELTOPAGEEND") == 0) {
      return (emptyLabelToPageEnd);
    }
    if (OZ.compareIgnoreCase(name, "TABLEFIXEDPOS") == 0) {
      return (tableFixedPos);
    }
    if (OZ.compareIgnoreCase(name, "EMPTYTABLEROWCOUNT") == 0) {
      return Integer.valueOf(emptyTableRowCount);
    }

    return OZ.UNHANDLED;
  }

  /** The canvas the table was last prepared on. */
  public Canvas getCanvas() {
    return dataSource;
  }

  /**
   * Repositions the data table on the last canvas. With a null source, prepareData seeks when the
   * cursor is negative and resets otherwise.
   */
  public void showAll() {
    prepareData(getCanvas(), null, 0);
  }

  /**
   * Header cells are appended in order, and that order is the one cellList and spans follow in
   * layout.
   */
  public void addCell(ReportShape shape) {
    cells.push(shape);
  }

  /**
   * Items added this way become header cells.
   */
  public void addItem(ReportShape shape) {
    addCell(shape);
  }

  /**
   * The outer-edge settings live in properties under fixed numeric keys. Each setter replaces
   * properties with the result of with, and each getter reads the same key back.
   */
  public void setLeftPadding(NumericValue padding) {
    properties = properties.with(1179650, padding);
  }

  public NumericValue getLeftPadding() {
    return (NumericValue) properties.getObject(1179650);
  }

  public void setTopPadding(NumericValue padding) {
    properties = properties.with(1179649, padding);
  }

  public NumericValue getTopPadding() {
    return (NumericValue) properties.getObject(1179649);
  }

  public void setBottomPadding(NumericValue padding) {
    properties = properties.with(1179652, padding);
  }

  public NumericValue getBottomPadding() {
    return (NumericValue) properties.getObject(1179652);
  }

  public void setRightPadding(NumericValue padding) {
    properties = properties.with(1179651, padding);
  }

  public NumericValue getRightPadding() {
    return (NumericValue) properties.getObject(1179651);
  }

  public void setLeftLine(PathList line) {
    properties = properties.with(1179666, line);
  }

  public PathList getLeftLine() {
    return (PathList) properties.getObject(1179666);
  }

  public void setTopLine(PathList line) {
    properties = properties.with(1179665, line);
  }

  public PathList getTopLine() {
    return (PathList) properties.getObject(1179665);
  }

  public void setBottomLine(PathList line) {
    properties = properties.with(1179668, line);
  }

  public PathList getBottomLine() {
    return (PathList) properties.getObject(1179668);
  }

  public void setRightLine(PathList line) {
    properties = properties.with(1179667, line);
  }

  public PathList getRightLine() {
    return (PathList) properties.getObject(1179667);
  }

  /**
   * Spacings are stored as plain doubles; the constructor sets all four to NaN.
   */
  public void setSpacingA(double spacing) {
    properties = properties.with(1179670, spacing);
  }

  public double getSpacingA() {
    return properties.getDouble(1179670);
  }

  public void setSpacingB(double spacing) {
    properties = properties.with(1179669, spacing);
  }

  public double getSpacingB() {
    return properties.getDouble(1179669);
  }

  public void setSpacingD(double spacing) {
    properties = properties.with(1179672, spacing);
  }

  public double getSpacingD() {
    return properties.getDouble(1179672);
  }

  public void setSpacingC(double spacing) {
    properties = properties.with(1179671, spacing);
  }

  public double getSpacingC() {
    return properties.getDouble(1179671);
  }

  /**
   * Border ranges are copied onto cells at the table's corners when outerLineType is non-zero.
   */
  public Range getBorderA() {
    return (Range) properties.getObject(2230018);
  }

  public void setBorderA(Range value) {
    properties = properties.with(2230018, value);
  }

  public Range getBorderB() {
    return (Range) properties.getObject(2230019);
  }

  public void setBorderB(Range value) {
    properties = properties.with(2230019, value);
  }

  public Range getBorderC() {
    return (Range) properties.getObject(2230020);
  }

  public void setBorderC(Range value) {
    properties = properties.with(2230020, value);
  }

  public Range getBorderD() {
    return (Range) properties.getObject(2230021);
  }

  public void setBorderD(Range borderD) {
    properties = properties.with(2230021, borderD);
  }

  /**
   * See the outerLineType field for how 0, 1 and 2 differ.
   */
  public int getOuterLineType() {
    return outerLineType;
  }

  public void setOuterLineType(int outerLineType) {
    this.outerLineType = outerLineType;
  }

  /**
   * Searches the cells of the row being built first, then the template columns, then the header
   * cells, and returns the first whose title equals name, or null.
   */
  @Override
  public ReportComponent findByName(String name) {
    if (frozenCells != null) {
      int length = frozenCells.length();
      for (int i = 0; i < length; i++) {
        if (((ReportShape) frozenCells.getAt(i)).getTitle().equals(name))
          return (ReportComponent) frozenCells.getAt(i);
      }
    }

    int count = children.getCount();
    for (int i = 0; i < count; i++) {
      if (!((ReportComponent) children.get(i)).getTitle().equals(name)) {
        continue;
      }
      return (ReportComponent) children.get(i);
    }

    int size = cells.getSize();
    for (int i = 0; i < size; i++) {
      if (!((ReportShape) cells.get(i)).getTitle().equals(name)) {
        continue;
      }
      return (ReportComponent) cells.get(i);
    }

    return null;
  }

  /**
   * Removes template column row, an index into children, and closes its gap. Header cells wholly
   * after it shift back by its width, those wholly inside its extent are removed, and those
   * overlapping it are trimmed; template columns after it shift too. Removing column 0 turns
   * showCount off. Returns false for an index outside the columns.
   */
  public boolean removeRow(int row) {
    int size = cells.getSize();
    int count = children.getSize();

    if (row < 0 || row >= count) return false;

    if (showCount && row == 0) {
      showCount = false;
    }

    ReportShape cm = (ReportShape) children.get(row);
    int start0 = (int) OZ.round(cm.getLeft());
    int end0 = (int) OZ.round(cm.getLeft() + cm.getWidth());
    double width = cm.getWidth();
    // Header cells are visited from the end so removeAt does not shift indexes still to be
    // visited.
    for (int i = size - 1; i >= 0; i--) {
      ReportShape other = (ReportShape) cells.get(i);

      int start = (int) OZ.round(other.getLeft());
      int end = (int) OZ.round(other.getLeft() + other.getWidth());
      // Cells ending at or before the column's start are left untouched.
      if (start0 < end) {
        if (end0 <= start) {
          other.setLeft(other.getLeft() - width);
        } else {
          if (start0 <= start && end0 >= end) {
            // 删除表格中列
            cells.removeAt(i);
          } else if (start0 > start && end0 >= end) {
            // A cell overlapping the column's start keeps its left edge and loses the overlap.
            // Example: a cell 80..130 against a column 100..150 becomes 80..100.
            other.setWidth(other.getWidth()
                    - (other.getLeft() + other.getWidth() - cm.getLeft()));
          } else if (start0 <= start && end0 < end) {
            // A cell overlapping the column's end moves to the column's left edge and loses the
            // overlap. Example: a cell 120..200 against a column 100..150 becomes 100..150, ready
            // to close up.
            other.setWidth(other.getWidth()
                    - (cm.getLeft() + cm.getWidth() - other.getLeft()));
            other.setLeft(cm.getLeft());
          } else {
            other.setWidth(other.getWidth() - width);
          }
        }
      }
    }

    for (int i = 0; i < count; i++) {
      ReportShape other = (ReportShape) children.get(i);

      int start = (int) OZ.round(other.getLeft());
      int end = (int) OZ.round(other.getLeft() + other.getWidth());
      if (start0 < end) {
        if (end0 <= start) {
          other.setLeft(other.getLeft() - width);
        }
      }
    }

    children.removeAt(row);
    return true;
  }

  /**
   * Returns the header list itself, so changes through it affect later layouts.
   */
  public ObjectArray getCells() {
    return cells;
  }

  public ObjectArray getColumns() {
    return children;
  }

  /**
   * Only turning the count column off has an effect: column 0 is removed, which also clears
   * showCount. Passing true does nothing.
   */
  public void setShowCount(boolean show) {
    if (showCount && !show) {
      removeRow(0);
    }
  }

  public void setEmptyTableRowCount(int count) {
    emptyTableRowCount = count;
  }

  public int getEmptyTableRowCount() {
    return emptyTableRowCount;
  }

  /**
   * Shares a multi-column cell's width over its columns. Columns with a width keep it. Unset
   * columns that are stretchable, not fixed-width, and either auto-sized or selectable are counted
   * for later. Other unset columns take their template width.
   */
  private void adjustRowHeight(ReportShape cell) {
    SpanInfo span = cell.getSpan();
    double width = 0;
    int stretchCount = 0;

    for (int i = 0; i < span.colSpan; i++) {
      double columnWidth = columnWidths.getAt(span.col + i);

      if (columnWidth <= 0) {
        // 列宽未定时，可伸展的列稍后分配剩余宽度
        ReportShape column = (ReportShape) getChild(span.col + i);
        if ((autoSize || column.isSelectable()) && column.isStretchable()
                && !column.isFixedWidth()) {
          stretchCount++;
          continue;
        }
        columnWidth = column.getWidth();
        columnWidths.put(span.col + i, columnWidth);
      }
      width += columnWidth;
    }

    // If the cell is wider than the summed width, the surplus goes evenly to the counted
    // stretchable columns, or to the last spanned column when there are none. Example: a 100-wide
    // cell over widths 30, unset, unset, with both unset columns stretchable, gives each 35.
    if (!OZ.nearlyEqual(cell.getWidth(), width)) {
      double newWidth = cell.getWidth() - width;
      
      if (newWidth > 0) {
        if (stretchCount > 0) {
          for (int i = 0; i < span.colSpan; i++) {
            if (columnWidths.getAt(span.col + i) <= 0) {
              ReportShape column = (ReportShape) getChild(span.col + i);
              if ((autoSize || column.isSelectable())
                && column.isStretchable() && !column.isFixedWidth()) {
                columnWidths.put(span.col + i, newWidth / stretchCount);
              }
            }
          }
        } else { // 否则将多余的宽度加到最后一列
          columnWidths.put(
              span.col + span.colSpan - 1,
              newWidth + columnWidths.getAt(span.col + span.colSpan - 1));
        }
      }
    }
  }
}
