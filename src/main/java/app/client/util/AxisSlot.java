package app.client.util;

import collections.ObjectArray;

/**
 * One level of a cross tab axis (a row or a column header level): where it stands among the data
 * columns, the levels of its axis and the order its values are sorted in.
 */
public class AxisSlot {
    /** Level index within the axis. */
    public final int depth;
    /** Index of the axis' first data column; base + depth is this level's column. */
    public final int base;
    /** The deepest level of the axis: its nodes are the axis' leaves. */
    public final boolean flat;
    /** The levels of the axis, in order. */
    public ObjectArray levels;
    /** Sort order of the level's values; null keeps them in arrival order. */
    public StringComparator comparator;

    public AxisSlot(int depth, int base, int count) {
        this.depth = depth;
        this.base = base;
        this.flat = depth == count - 1;
    }
}
