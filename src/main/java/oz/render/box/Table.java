package oz.render.box;

import collections.DoubleArray;
import collections.IntArrayList;
import collections.OZ;
import oz.client.NumericValue;
import oz.client.OZRect;
import oz.client.PathList;
import oz.client.Range;
import oz.client.render.Canvas;
import oz.html.convert.layout.CellGrid;
import oz.html.convert.HtmlDocument;

/**
 * Grid layout node. Row heights, column widths and cells are kept in separate arrays that the
 * resize methods keep in step.
 */
public class Table
    extends BoxNode {
  private CellGrid cells = new CellGrid();
  private DoubleArray columnWidths = new DoubleArray(), rowHeights = new DoubleArray();
  private IntArrayList columnAligns = new IntArrayList();

  private double borderWidth;
  private int
      cellSpacing,
      rowPadding, colPadding;
  private boolean borderColorSet = false;
  private int borderColor;

  private double
      cellPadding, cellGap;

  private int borderSides;
  private int borderStyle;

  /**
   * Returns the height of a span of rows.
   * If there are borders at top and bottom of the table
   * the height of the border lines are included in this height.
   *
   * @param rowIndex The row index
   * @param rowCount The number of rows to measure,
   *                 if this value is less than 1 assume one row
   * @return double the height of rows to measure
   */
  public double rowSpan(int rowIndex, int rowCount) {
    // Total height of rowCount rows starting at rowIndex. Each inner boundary adds one pixel per
    // drawn horizontal border plus cellPadding. With both borders, cellPadding 1 and rows of 10
    // and 12, the result is 10 + 12 + 3 = 25.
    int f = rowIndex;

    if (rowCount < 1)
      rowCount = 1;

    OZRect r = getBorderInsets();
    double xh = (r.top > 0 ? 1 : 0) + (r.bottom > 0 ? 1 : 0) + cellPadding;

    // There is only one gap for each boundary between spanned rows, so a single row adds no gap.
    double h = xh * (rowCount - 1);

    int limit = Math.min(rowIndex + rowCount, rowHeights.getLength());

    while (f < limit) {
      // Unlike columnSpan, there is no padding here, so rows past the last one are not added.
      h += this.rowHeights.get(f);
      f++;
    }

    return h;
  }

  /**
   * Returns the width of a span of columns.
   * If there are borders at left and right of the table
   * the width of the border lines are included in this width.
   * Missing column widths are added as 0.
   *
   * @param colIndex  int
   * @param colCount1 int
   * @return double
   */
  public double columnSpan(int colIndex, int colCount1) {
    // Same rule as rowSpan, but it pads columnWidths with 0 for indexes past the end. Those zero
    // entries change getColumnCount.
    int f = colIndex;

    if (colCount1 < 1)
      colCount1 = 1;

    OZRect r = getBorderInsets();
    double xw = (r.left > 0 ? 1 : 0) + (r.right > 0 ? 1 : 0) + cellPadding;

    double w = xw * (colCount1 - 1);

    int limit = (colIndex + colCount1);

    while (f < limit) {
      if (f >= columnWidths.count())
        columnWidths.assign(f, 0.0);
      w += this.columnWidths.get(f);
      f++;
    }
    return w;
  }

  protected OZRect getBorderInsets() {
    // borderSides bit flags: 1 = left, 2 = top, 4 = right, 8 = bottom. The default 0xf enables all
    // four sides.
    double top = (borderSides & 2) != 0 ? borderWidth : 0;
    double left = (borderSides & 1) != 0 ? borderWidth : 0;
    double bottom = (borderSides & 8) != 0 ? borderWidth : 0;
    double right = (borderSides & 4) != 0 ? borderWidth : 0;

    return new OZRect(left, top, right, bottom);
  }

  protected void drawBorder(Canvas canvas, int verticalPadding, int horizontalPadding, OZRect rect, OZRect insets) {
    drawBorder(canvas, verticalPadding, horizontalPadding, rect, insets, false);
  }

  private void drawBorder(Canvas canvas, int verticalPadding, int horizontalPadding, OZRect rect, OZRect insets, boolean drawFills) {
    PathList emptyList = new PathList("");
    // Insets are scaled by 0.75 before drawing. paint and the compute methods use the same factor,
    // so the border and the cell offsets line up.
    canvas.drawBox(1,
                         rect.left, rect.top,
                         rect.right - rect.left,
                         rect.bottom - rect.top,
                         new NumericValue(0.75 * insets.left),
                         new NumericValue(0.75 * insets.top),
                         new NumericValue(0.75 * insets.right),
                         new NumericValue(0.75 * insets.bottom),
                         emptyList, emptyList, emptyList, emptyList,
                         java.lang.Double.NaN, java.lang.Double.NaN, java.lang.Double.NaN, java.lang.Double.NaN,
                         verticalPadding, verticalPadding,
                         horizontalPadding, horizontalPadding,
                         Range.getZero(), Range.getZero(),
                         Range.getZero(), Range.getZero());
  }

  protected void paintBackground(Canvas canvas, double left, double top, double width, double height) {
    OZRect dstRect = new OZRect(left, top, left + width, top + height);

    // The border color is painted as a fill over the whole table rectangle, and only after
    // setBorderColor has been called.
    if (borderColorSet) {
      canvas.fillRect(dstRect.left, dstRect.top, dstRect.getWidth(), dstRect.getHeight(), borderColor);
    }

    OZRect r = getBorderInsets();

    drawBorder(canvas, this.rowPadding, this.colPadding, dstRect, r, false);
  }

  protected void paintCell(Cell cell, Canvas canvas, double left, double top, double width, double height) {
    OZRect dstRect = new OZRect(left, top, left + width, top + height);
    OZRect one = new OZRect(1.0, 1.0, 1.0, 1.0);

    if (cell.hasFillColor()) {
      canvas.fillRect(left, top, width, height, cell.getFillColor());
    }

    if (borderWidth > 0) {
      // Passes colPadding as the vertical padding and rowPadding as the horizontal one, the
      // reverse of the order used in paintBackground.
      drawBorder(canvas, colPadding, rowPadding, dstRect, one);
    }
  }

  protected void paintCellContent(Cell cell, Canvas canvas, double left, double top, double width, double height, double mode, double mode1, boolean uppercase) {
    BoxNode n = cell.getContent();
    if (n != null) {
      double ph = n.computeHeight(canvas, mode);
      double yalign = 0;
      // Vertical alignment 0 centers the content, 2 aligns it to the bottom, and any other value
      // leaves it at the top.
      switch (cell.getVerticalAlign()) {
        case 0: // middle
          yalign = (height - ph) / 2;
          break;
        case 2: // lower
          yalign = height - ph;
          break;
      }
      // The height passed in is reduced by the alignment offset, so the content cannot extend
      // below the cell.
      n.renderAt(canvas, left, top + yalign, width, height - yalign, mode, mode1, uppercase);
    }
  }

  protected void paint(Canvas canvas, double left, double top, double width, double height, double mode, double mode1, boolean uppercase) {
    // mode1 is passed where the width would go. Both methods ignore their width argument, so the
    // size comes from the stored widths and heights alone.
    double w = this.computeWidth(canvas, mode1, false);
    double h = this.computeHeight(canvas, mode1);

    double cp = cellPadding;

    OZRect r = getBorderInsets();

    double lwd = (r.left > 0 ? 1 : 0) + (r.right > 0 ? 1 : 0);
    double lhd = (r.top > 0 ? 1 : 0) + (r.bottom > 0 ? 1 : 0);

    paintBackground(canvas, left, top, w, h);

    int rc = cells.getRowCount();
    int cc = cells.getColumnCount();
    // The first row starts after the scaled top inset, cellPadding, and one pixel if there is a
    // top border. computeHeight uses the same terms.
    double ty = top + r.top * 0.75 + cp + (r.top > 0 ? 1 : 0);

    for (int ri = 0; ri < rc; ri++) {
      double tx = left + r.left * 0.75 + cp + (r.left > 0 ? 1 : 0);
      for (int ci = 0; ci < cc; ci++) {
        if (cells.isSet(ri, ci)) {
          Cell cell = (Cell) cells.get(ri, ci);
          double cw = columnSpan(ci, cell.getColSpan());
          double ch = rowSpan(ri, cell.getRowSpan());

          OZRect dstRect = new OZRect(tx, ty, tx + cw, ty + ch);
          // Grows the rectangle by one pixel on each bordered side so that neighboring cells share
          // their border line.
          dstRect.inflateEdges(
              r.left > 0 ? 1 : 0,
              r.top > 0 ? 1 : 0,
              r.right > 0 ? 1 : 0,
              r.bottom > 0 ? 1 : 0
          );
          this.paintCell(cell, canvas, dstRect.left, dstRect.top, dstRect.getWidth(), dstRect.getHeight());
          // Takes back the border growth, then removes cellGap on all sides, so the content sits
          // inside the painted cell.
          dstRect.deflateEdges(
              r.left > 0 ? 1 : 0,
              r.top > 0 ? 1 : 0,
              r.right > 0 ? 1 : 0,
              r.bottom > 0 ? 1 : 0
          );
          dstRect.deflateEdges(
              this.cellGap,
              this.cellGap,
              this.cellGap,
              this.cellGap
          );
          this.paintCellContent(cell, canvas, dstRect.left, dstRect.top, dstRect.getWidth(), dstRect.getHeight(), mode, mode1, uppercase);
        }
        // Steps by one column, not by the cell's span, so columns covered by a spanning cell are
        // still stepped over, and their own cells are drawn only if set.
        tx += columnWidths.get(ci) + cp + lwd;
      }
      ty += rowHeights.get(ri) + cp + lhd;
    }
  }

  /**
   * Constructor for the Table object
   */
  public Table() {
    this(null);
  }

  /**
   * Constructor for the Table object
   *
   * @param owner The new owner value
   */
  public Table(HtmlDocument owner) {
    super(owner, false);
    borderWidth = 0;
    cellPadding = 1;
    cellGap = 1;
    borderColor = OZ.rgb(0xff, 0xff, 0xff);
    borderSides = 0xf;
    borderStyle = 5;
  }

  /**
   * Gets the copy attribute of the Table object
   *
   * @return The copy value
   */
  public BoxNode copy() {
    Table f = new Table(getOwner());
    f.borderWidth = this.borderWidth;
    f.cellPadding = this.cellPadding;
    f.cellGap = this.cellGap;
    f.borderColorSet = this.borderColorSet;
    f.borderColor = this.borderColor;
    f.borderSides = this.borderSides;
    f.borderStyle = this.borderStyle;
    // Clears the copy's cells, not this table's. The copy gets a fresh empty grid from its
    // constructor either way.
    f.clearCells();
    return f;
  }

  /** Removes all cells of this table */
  public void clearCells() {
    cells.resize(0, 0);
  }

  public double computeHeight(Canvas canvas, double width) {
    OZRect r = getBorderInsets();

// include cell padding
    double cp = cellPadding;
// get row count
    int rc = rowHeights.getLength();
    // Scaled top and bottom insets, plus cellPadding and the border pixels for each row, plus one
    // final cellPadding. With no borders, cellPadding 1 and two rows of 10, the height is 2 + 20 +
    // 1 = 23.
    double h = (r.top + r.bottom) * 0.75 + (cp + ((r.top > 0 ? 1 : 0) + (r.bottom > 0 ? 1 : 0))) * rc + cp;
    for (int index = 0; index < rc; index++) {
      h += rowHeights.get(index);
    }
    return h;
  }

  public double computeWidth(Canvas canvas, double width, boolean flag) {
    OZRect r = getBorderInsets();
// include cell padding
    double cp = cellPadding;

// get column count
    int rc = columnWidths.getLength();
    double w = (r.left + r.right) * 0.75 + (cp + ((r.left > 0 ? 1 : 0) + (r.right > 0 ? 1 : 0))) * rc + cp;
    for (int ci = 0; ci < rc; ci++) {
      w += columnWidths.get(ci);
    }
    return w;
  }

  public void appendText(StringBuffer sb) {
    // The row count comes from rowHeights and the column count from columnWidths, not from the
    // cell grid itself.
    int rc = getRowCount();
    int cc = getColumnCount();

    for (int ri = 0; ri < rc; ri++) {
      for (int ci = 0; ci < cc; ci++) {
        Cell cell = cellAt(ri, ci);
        if (cell != Cell.NONE) {
          BoxNode n = cell.getContent();
          if (n != null) {
            n.appendText(sb);
            sb.append(" ");
          }
        }
      }
      sb.append("\n");
    }
  }

  /**
   * Sets the borderWidth attribute of the Table object
   *
   * @param width The new borderWidth value
   */
  public void setBorderWidth(double width) {
    this.borderWidth = width;
  }

  /**
   * Resizes the table to the given number of rows, keeping the column count.
   *
   * @param index The new row count
   */
  public void addRow(int index) {
    // Resizes columnAligns by the row count, matching setCellAt.
    rowHeights.setSize(index);
    columnAligns.setLength(index);

    cells.resize(index, cells.getColumnCount());
  }

  /**
   * Sets the cellGap attribute of the Table object
   *
   * @param mode The new cellGap value
   */
  public void setCellGap(double mode) {
    cellGap = mode;
  }

  /**
   * Gets the columnWidth attribute of the Table object
   *
   * @param index The index value
   * @return The columnWidth value
   */
  public double getColumnWidth(int index) {
    return columnWidths.get(index);
  }

  /**
   * Sets the columnWidth attribute of the Table object
   *
   * @param index The index value
   * @param width The new columnWidth value
   */
  public void setColumnWidth(int index, double width) {
    columnWidths.set(index, width);
  }

  /**
   * Sets the cellPadding attribute of the Table object
   *
   * @param index The new cellPadding value
   */
  public void setCellPadding(double index) {
    cellPadding = index;
  }

  /**
   * Gets the rowHeight attribute of the Table object
   *
   * @param index The index value
   * @return The rowHeight value
   */
  public double getRowHeight(int index) {
    return rowHeights.get(index);
  }

  /**
   * Sets the rowHeight attribute of the Table object
   *
   * @param index  The index value
   * @param height The new rowHeight value
   */
  public void setRowHeight(int index, double height) {
    rowHeights.set(index, height);
  }

  /**
   * Resizes the table to the given number of rows and columns.
   *
   * @param rowIndex The new row count
   * @param colIndex The new column count
   */
  public void setCellAt(int rowIndex, int colIndex) {
    // Widths, heights and aligns must be resized together with the grid, because paint indexes
    // them by the grid's row and column counts.
    columnWidths.setSize(colIndex);
    rowHeights.setSize(rowIndex);
    columnAligns.setLength(rowIndex);

    cells.resize(rowIndex, colIndex);
  }

  /**
   * Gets the rowCount attribute of the Table object
   *
   * @return The rowCount value
   */
  public int getRowCount() {
    return rowHeights.getLength();
  }

  /**
   * Gets the columnAlign attribute of the Table object
   *
   * @param index The index value
   * @return The columnAlign value
   */
  public int getColumnAlign(int index) {
    return columnAligns.get(index);
  }

  /**
   * Sets the columnAlign attribute of the Table object
   *
   * @param colIndex The new columnAlign value
   * @param aligh    The new columnAlign value
   */
  public void setColumnAlign(int colIndex, int aligh) {
    columnAligns.set(colIndex, aligh);
  }

  /**
   * Gets the columnCount attribute of the Table object
   *
   * @return The columnCount value
   */
  public int getColumnCount() {
    return columnWidths.getLength();
  }

  /**
   * Sets the borderColor attribute of the Table object
   *
   * @param argb The new borderColor value
   */
  public void setBorderColor(int argb) {
    this.borderColor = argb;
    this.borderColorSet = true;
  }

  public boolean isCellSet(int rowIndex, int colIndex) {
    return cells.isSet(rowIndex, colIndex);
  }

  /**
   * Gets the cellGap attribute of the Table object
   *
   * @return The cellGap value
   */
  public double getCellGap() {
    return this.cellGap;
  }

  /**
   * Sets the rowPadding attribute of the Table object
   *
   * @param index The new rowPadding value
   */
  public void setRowPadding(int index) {
    this.rowPadding = index;
  }

  // creates an empty cell at the given position
  public Cell getCell(int rowIndex, int colIndex) {
    return createCell(rowIndex, colIndex, null);
  }

  /**
   * Replaces any cell already stored at this position. The new cell starts with span 1 and no
   * fill.
   */
  public Cell createCell(int rowIndex, int colIndex, BoxNode content) {
    Cell cell = new Cell();
    cell.setContent(content);

    cells.put(rowIndex, colIndex, cell);
    return cell;
  }

  /**
   * Gets the cellAt attribute of the Table object
   *
   * @param rowIndex The new cellAt value
   * @param colIndex The new cellAt value
   */
  public Cell cellAt(int rowIndex, int colIndex) {
    return (Cell) cells.get(rowIndex, colIndex);
  }

  /**
   * Sets the colPadding attribute of the Table object
   *
   * @param index The new colPadding value
   */
  public void setColPadding(int index) {
    this.colPadding = index;
  }

  /**
   * Sets the cellSpacing attribute of the Table object
   *
   * @param index The new cellSpacing value
   */
  public void setCellSpacing(int index) {
    this.cellSpacing = index;
  }

  /**
   * Sets the borderSides attribute of the Table object
   *
   * @param index The new borderSides value
   */
  public void setBorderSides(int index) {
    this.borderSides = index;
  }

  /**
   * Sets the borderStyle attribute of the Table object
   *
   * @param index The new borderStyle value
   */
  public void setBorderStyle(int index) {
    this.borderStyle = index;
  }

  /**
   * Flattens the table into lines, one LineBox per row. Cell contents must be BoxGroup instances
   * or the cast fails.
   */
  public void collect(BoxGroup group) {
    int rc = getRowCount();
    int cc = getColumnCount();

    for (int ri = 0; ri < rc; ri++) {
      // Throws if this table has no parent.
      LineBox row = new LineBox(getParent().getOwner());
      group.addLine(row);
      for (int ci = 0; ci < cc; ci++) {
        Cell cell = cellAt(ri, ci);
        if (cell != Cell.NONE) {
          BoxNode n = cell.getContent();
          if (n != null) {
            // collect all the elements of the source box
            BoxGroup cb = (BoxGroup) n;
            boolean firstLine = true;

            for (int index = 0; index < cb.childCount(); index++) {
              if (cb.getChild(index) instanceof LineBox) {
                LineBox line = (LineBox) cb.getChild(index);
                // The first line of a cell is merged into the current row line, and later lines
                // start lines of their own.
                if (firstLine) {
                  // add the children of the first line, they form
                  // part of the only line in the cell
                  for (int b = 0; b < line.childCount(); b++) {
                    line.getChild(b).collect(group);
                  }
                } else {
                  // another line, force a new line in the internal collection
                  line.collect(group);
                }
                firstLine = false;
              }
            }

            // check if there is a line, if so check last child
            LineBox line = group.findLastElement();
            // Adds a trailing space to the last text so that the text of neighboring cells does
            // not run together.
            if (line != null && line.childCount() > 0) {
              BoxNode g = line.getChild(line.childCount() - 1);
              if (g instanceof TextNode) {
                TextNode tnode = (TextNode) g;
                tnode.setText(tnode.getText() + " ");
              }
            }
          }
        }
      }
    }
  }

}
