package app.export.spreadsheet;

/** How much of a picture is cropped off at each edge, in 1/1000 of a percent of its size. */
public class PictureBorder {
    private int left, top, right, bottom;

    public int getLeft() { return left; }
    public void setLeft(int value) { left = value; }
    public int getTop() { return top; }
    public void setTop(int value) { top = value; }
    public int getRight() { return right; }
    public void setRight(int value) { right = value; }
    public int getBottom() { return bottom; }
    public void setBottom(int value) { bottom = value; }

    public boolean isEmpty() {
        return left == 0 && top == 0 && right == 0 && bottom == 0;
    }
}
