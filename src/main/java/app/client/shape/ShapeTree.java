/*
 * Holds a ChartNode tree rooted at a closed node, plus a cursor, current, that starts at the root.
 * The add, insert, count and model calls all act on whichever node the cursor points at.
 */
package app.client.shape;

import collections.ObjectArray;

public class ShapeTree {
    private ChartNode root;
    private ChartNode current;


    public ShapeTree() {
        root = new ChartNode("%^root^%", -1, 1);
        root.close();
        current = root;
    }


    public ChartNode getRoot() {
        return root;
    }


    public ChartNode getCurrent() {
        return current;
    }


    public void setCurrent(ChartNode c) {
        current = c;
    }


    public void addToCurrent(ChartNode c) {
        current.addChild(c);
    }


    public void insertIntoCurrent(ChartNode c) {
        current.addSibling(c);
    }


    public int countCurrent() {
        return current.getChildCount();
    }


    public ObjectArray getCurrentModel() {
        return current.getChildren();
    }
}
