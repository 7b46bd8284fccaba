package oz.viewer.settings;

import app.client.shape.ReportComponent;

/**
 * Where the last text search stopped: page row and column, the match index on that page and the
 * shape that shows the match. Pending means the next search starts at the stored index itself.
 */
public class SearchRange {
  private int row;
  private int column;
  private int index;
  private boolean pending;
  private ReportComponent shape;
  private boolean allowed;

  public int getRow() { return row; }
  public void setRow(int row) { this.row = row; }
  public int getColumn() { return column; }
  public void setColumn(int column) { this.column = column; }
  public int getIndex() { return index; }
  public void setIndex(int index) { this.index = index; }
  public boolean isPending() { return pending; }
  public void setPending(boolean pending) { this.pending = pending; }
  public void setShape(ReportComponent shape) { this.shape = shape; }
  /** Whether the range may reach past the current report (all reports). */
  public boolean isAllowed() { return allowed; }
  public void setAllowed(boolean allowed) { this.allowed = allowed; }

  /** The shape that shows the last match, or null. */
  public ReportComponent getHighlight() { return shape; }

  /** The previous search's result: this range while it holds a match, else null. */
  public SearchRange getResult() { return shape == null ? null : this; }

  /** The stored match still stands: its shape is still the one shown highlighted. */
  public boolean isValid() { return shape != null && shape.isVisible(); }

  /** Starts the next search from the first page again. */
  public void reset() {
    row = 0;
    column = 0;
    index = 0;
    pending = false;
    shape = null;
  }

  private int treeWidth, gridSpan, size, offset;

  /** The number of pages of the report searched, and the running number of its first page. */
  public int getSize() { return size; }
  public void setSize(int n) { size = n; }
  public int getOffset() { return offset; }
  public void setOffset(int n) { offset = n; }

  /** Starts a search over (reset). */
  public void clear() { reset(); }
  /** The active engine's tree width and grid span the search runs over. */
  public int getTreeWidth() { return treeWidth; }
  public void setTreeWidth(int w) { treeWidth = w; }
  public int getGridSpan() { return gridSpan; }
  public void setGridSpan(int n) { gridSpan = n; }
}
