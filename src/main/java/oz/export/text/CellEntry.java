/*
 * Holds one exported cell's pixel position, text and format string, and orders cells by row and
 * then column, so sorting the cells puts them in reading order.
 */
package oz.export.text;

/**
 * Data class of single text cell.
 */
public class CellEntry implements Comparable {

    public int column, row;
    public String text;
    public String style;

    public CellEntry(int x, int y, String s, String f) {
        column = x;
        row = y;
        text = s;
        style = f;
    }


    /**
     * Row decides first and column only breaks ties, so (column 5, row 2) sorts before (column 1,
     * row 3).
     */
    public int compare(CellEntry that) {
        if (row > that.row) return 1;
        if (row < that.row) return -1;
        if (row == that.row) {
            if (column > that.column) return 1;
            if (column < that.column) return -1;
            if (column == that.column) return 0;
        }
        return 0;
    }


    public int compareTo(Object that) {
        return this.compare((CellEntry) that);
    }
}
