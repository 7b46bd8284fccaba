/*
 * Exposes one level of a named tree as a series of items. setSource records the tree and its
 * depth, and setLevel loads the nodes at depth span minus the level into window, which size,
 * getItem, getLabelOf, getDefaultFlag and buildValueLabel then index. The tree is written after
 * the superclass data, in the same order the stream constructor reads it back.
 */
package app.client.util;

import app.client.shape.chart.StringRow;
import collections.DoubleArray;
import collections.ObjectArray;
import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import java.io.IOException;

public class LagSeries extends SequenceRun {
    /**
     * Hands null to the superclass for the items and routes the tree through setSource instead, so
     * that span, weights3 and window are set up here.
     */
    public LagSeries(ObjectArray page, NamedTreeNode items, NamedTreeNode storage, ObjectArray labels, ObjectArray numbers, ObjectArray dates,
                     StringRow input, StringRow current, boolean reversed) {
        super(page, null, storage, labels, numbers, dates, input, current, reversed);
        setSource(items);
    }

    public LagSeries(CJDataInputStream dis, int version) throws IOException {
        super(dis, version);
        setSource(new NamedTreeNode(dis, version));
    }

    /**
     * Must write in the order the stream constructor reads: superclass fields first, then the
     * tree.
     */
    @Override
    public void write(CJDataOutputStream dos, int version) throws IOException {
        super.write(dos, version);
        source2.writeTo(dos, version);
    }

    @Override
    public StringRow buildValueLabel(int which) {
        StringRow dr = new StringRow(valueFormat);
        if ((window == null) || (which < 0) || (window.length() <= which)) return dr;
        NamedTreeNode tup = (NamedTreeNode) window.get(which);
        // Walks upward, filling the label from its rightmost cell. This assumes width covers
        // span - offset cells.
        for (int x = 0; x < span - offset; x++) {
            dr.setCell(tup.getName(), dr.getSize() - 1 - x);
            tup = tup.getParent();
        }
        return dr;
    }

    @Override
    public DoubleArray getDefaultNumericRow() {
        return weights3;
    }

    @Override
    public int getDefaultLevel() {
        return span;
    }

    /**
     * offset starts at -1, so the first setLevel(0) from setSource always loads a window. Example:
     * a tree of height 4 has span 3, so level 0 selects the nodes at depth 3 and level 1 those at
     * depth 2.
     */
    @Override
    public void setLevel(int value) {
        if (offset != value) {
            offset = value;
            if (window != null)
                window = null;
            window = source2.nodesAtLevel(span - offset);
        }
    }

    /**
     * A node's weight is its leaf count; positions outside the window count as 1.
     */
    @Override
    public int getDefaultFlag(int which) {
        if ((window != null) && (which >= 0) && (window.getCount() > which))
            return ((NamedTreeNode) window.get(which)).leafCount();
        else
            return 1;
    }

    @Override
    public int size() {
        // Returns 0 when window is null, as when the level equals span.
        return window == null ? 0 : window.getCount();
    }

    @Override
    public String getItem(int which) {
        if ((window != null) && (which >= 0) && (window.getCount() > which))
            return ((NamedTreeNode) window.get(which)).getName();
        else
            return null;
    }

    @Override
    public String getLabelOf(int which) {
        if ((window != null) && (which >= 0) && (window.getCount() > which))
            return ((NamedTreeNode) window.get(which)).getFullPath();
        else
            return null;
    }

    @Override
    public NamedTreeNode getItems() {
        return source2;
    }

    @Override
    public int getKind() {
        return 12;
    }

    /**
     * span is the tree height less one. weights3 is a row of span zeros when span exceeds 1 and
     * null otherwise, and getDefaultNumericRow returns it as is. The tree is normalized before the
     * first window is taken.
     */
    protected void setSource(NamedTreeNode source) {
        source2 = source;
        span = source2.height() - 1;
        if (weights3 != null)
            weights3 = null;
        if (span > 1) {
            weights3 = new DoubleArray();
            weights3.expand(span);
            for (int x = 0; x < span; x++)
                weights3.append(0);
        }
        source2.normalize();
        setLevel(0);
    }

    private DoubleArray weights3 = null;
    private NamedTreeNode source2;
    private ObjectArray window = null;
    private int span = 1;
    private int offset = -1;
}
