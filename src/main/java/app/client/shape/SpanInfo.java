package app.client.shape;

/**
 * The grid cell a shape takes in a table-like layout: the group id (its high byte groups the cells
 * of one grid), the first column and row, and how many columns and rows it spans.
 */
public class SpanInfo {
    public int id;
    public int col;
    public int row;
    public int colSpan;
    public int rowSpan;
    /** Below 0 while the span is not anchored at a row yet (see ChartNode.extendRows). */
    public int state;

    public SpanInfo() {
    }

    public SpanInfo(int id, int col, int row, int colSpan, int rowSpan) {
        this.id = id;
        this.col = col;
        this.row = row;
        this.colSpan = colSpan;
        this.rowSpan = rowSpan;
    }

    public SpanInfo(SpanInfo other) {
        this(other.id, other.col, other.row, other.colSpan, other.rowSpan);
        this.state = other.state;
    }
}
