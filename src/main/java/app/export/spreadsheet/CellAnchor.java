package app.export.spreadsheet;

/** The four edges of a drawing object's anchor: left and right column, top and bottom row. */
public class CellAnchor {
    private int left, top, right, bottom;

    public int getLeft() { return left; }
    public void setLeft(int value) { left = value; }
    public int getTop() { return top; }
    public void setTop(int value) { top = value; }
    public int getRight() { return right; }
    public void setRight(int value) { right = value; }
    public int getBottom() { return bottom; }
    public void setBottom(int value) { bottom = value; }
}
