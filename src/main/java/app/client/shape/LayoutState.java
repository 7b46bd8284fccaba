/*
 * Composite shape used as a holder of public layout values: an index list, group id, column and
 * row ranges with offsets, position and depth indices, a page index, two trees and a map of cell
 * sizes.
 */
package app.client.shape;

import collections.AbstractTree;
import collections.ChainedHashMap;
import collections.IntArrayList;

public class LayoutState extends CompositeShape {
    public IntArrayList indices;
    public int groupId;
    public int firstCol;
    public int lastCol;
    public int offsetX;
    public int firstRow;
    public int lastRow;
    public int offsetY;
    public int rowIndex;
    public int columnIndex;
    public int depthLevel;
    public int pageIndex;
    public AbstractTree extentStart;
    public AbstractTree extentEnd;
    public ChainedHashMap cellSizes;

    public LayoutState(CompositeShape viewItem) {
        super(viewItem);
        indices = new IntArrayList();
        groupId = -1;
        // The first column and row start at 1000000000 and the last ones at -1000000000, so each
        // first value exceeds its last until real indices are stored; groupId starts at -1.
        firstCol = 1000000000;
        lastCol = -1000000000;
        offsetX = 0;
        firstRow = 1000000000;
        lastRow = -1000000000;
        offsetY = 0;
        rowIndex = 0;
        columnIndex = 0;
        depthLevel = 0;
        pageIndex = 0;
        extentStart = new AbstractTree();
        extentEnd = new AbstractTree();
        cellSizes = new ChainedHashMap();
    }
}
