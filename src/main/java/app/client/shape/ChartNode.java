/*
 * Keeps one node of a header tree: its text, level, position, parent, child list and flags, plus a
 * PivotHeaderShape whose size and grid span the node reads and changes. The extend methods climb
 * from a node through its parents, growing each parent's size and row or column span. The layout
 * and place methods also climb through the parents: each copies a visible parent's shape,
 * positions it at the given offset, sets its grid cell and pushes it into an output array. In
 * close mode, a parent with one child and the same text is folded into one wider or taller shape.
 * A closed node ends every climb; the extend, layout and place methods call methods on the parent
 * without a null check, so the chain must reach a closed node first.
 */
package app.client.shape;

import collections.IntHolder;
import collections.OZ;
import collections.ObjectArray;
import app.client.util.Extent;

/**
 * 树节点，包含了他的Shape信息.
 *
 * 本类包含以下内容:
 * 1. 树信息, 包括了兄弟/父亲/儿子
 * 2. 关于Shape信息, 包括了大小和位置等
 */
public class ChartNode
{
    private static final ReportShape EMPTY = null;
    private String text = "";
    private int level;
    private ChartNode parent;
    private PivotHeaderShape data;
    private boolean selected = false;
    private boolean expanded = false;
    private boolean hidden = false;
    /**
     * Child nodes in insertion order. addChild and addSibling both push here, but only addChild
     * raises childCount, and isLastChild uses childCount as its index.
     */
    private ObjectArray children = new ObjectArray(ChartNode.class);
    /**
     * Depth 1 is the default. setData, layout and place copy the node text into the shape only for
     * nodes at depth 1.
     */
    private int depth = 1;
    private String label = "";
    private int index = 0;
    private int childCount = 0;
    private int siblingCount = 0;
    /**
     * A closed node marks the top of the tree: each upward walk stops at it and never reads or
     * changes its shape.
     */
    private boolean closed = false;
    private boolean dirty;
    private int pos;

    public ChartNode()
    {
        this("", -1, 0);
    }

    /**
     * pos later becomes the shape's level in setData. The parent stays null until setParent, and
     * the geometry methods need a shape from setData first.
     */
    public ChartNode(String text, int level, int pos)
    {
        this.text = text;
        this.level = level;
        this.dirty = false;
        this.parent = null;
        this.pos = pos;
    }

    public PivotHeaderShape getData()
    {
        return this.data;
    }

    public void setSelected(boolean selected)
    {
        this.selected = selected;
    }

    public boolean isSelected()
    {
        return this.selected;
    }

    public void setHidden(boolean hidden)
    {
        this.hidden = hidden;
    }

    public boolean isHidden()
    {
        return this.hidden;
    }

    public void setDepth(int depth)
    {
        this.depth = depth;
    }

    public int getDepth()
    {
        return this.depth;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }

    public String getLabel()
    {
        return this.label;
    }

    public String getText()
    {
        return this.text;
    }

    public int getLevel()
    {
        return this.level;
    }

    public int getChildCount()
    {
        return this.childCount;
    }

    public void setParent(ChartNode parent)
    {
        this.parent = parent;
    }

    public ChartNode getParent() {
        return this.parent;
    }

    public void addChild(ChartNode child) {
        this.children.push(child);
        this.childCount += 1;
    }

    public void addSibling(ChartNode sibling) {
        this.children.push(sibling);
        this.siblingCount += 1;
    }

    public ObjectArray getChildren() {
        return this.children;
    }

    public void close() {
        this.closed = true;
    }

    public boolean isClosed()
    {
        return this.closed;
    }

    public boolean isFirstChild()
    {
        return this.childCount == 0;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex()
    {
        return this.index;
    }

    /**
     * The geometry accessors from here down pass through to the attached shape, so they fail until
     * setData has given this node a non-null shape.
     */
    public void setHeight(double value)
    {
        this.data.setHeight(value);
    }

    public double getTopEdge()
    {
        return this.data.getTopEdge();
    }

    public void setWidth(double value)
    {
        this.data.setWidth(value);
    }

    public double getLeftEdge()
    {
        return this.data.getLeftEdge();
    }

    public void setLeft(double value)
    {
        this.data.setLeft(value);
    }

    public double getLeft()
    {
        return this.data.getLeft();
    }

    public void setDirty(boolean dirty)
    {
        this.dirty = dirty;
    }

    public boolean isDirty()
    {
        return this.dirty;
    }

    /**
     * Adds amount to each parent's height and span to its rowSpan, one level per recursive call,
     * until a closed parent is reached. A parent whose span info has a negative state, or that has
     * none yet, takes row as its start row. Example: with amount 20 and span 1, a parent of height
     * 40 and rowSpan 2 becomes 60 and 3, and so does each parent above it.
     */
    public void extendRows(double amount, int row, int span)
    {
        ChartNode parentNode = getParent();
        if (parentNode.isClosed())
            return;
        parentNode.setHeight(parentNode.getTopEdge() + amount);
        SpanInfo spanInfo = parentNode.data.getSpanInfo();
        if (spanInfo != null)
        {
            spanInfo.rowSpan += span;
            if (spanInfo.state < 0)
            {
                spanInfo.state = 0;
                spanInfo.row = row;
            }
        }
        else {
            // A parent with no span info gets one starting at this row, column 0, with the given
            // row span and no column span.
            parentNode.data.setSpan(0, 0, row, 0, span);
        }
        parentNode.extendRows(amount, row, span);
    }

    /**
     * Works like extendRows along the other axis: each open parent gains amount in width and span
     * in colSpan, and the first column is recorded from column.
     */
    public void extendColumns(double amount, int column, int span)
    {
        ChartNode parentNode = getParent();
        if (parentNode.isClosed())
            return;
        parentNode.setWidth(parentNode.getLeftEdge() + amount);
        SpanInfo spanInfo = parentNode.data.getSpanInfo();
        if (spanInfo != null)
        {
            spanInfo.colSpan += span;
            if (spanInfo.state < 0)
            {
                spanInfo.state = 0;
                spanInfo.col = column;
            }
        }
        else {
            // A parent with no span info gets one starting at this column, row 0, with the given
            // column span and no row span.
            parentNode.data.setSpan(0, column, 0, span, 0);
        }
        parentNode.extendColumns(amount, column, span);
    }

    /**
     * Compares this node with the parent's child at index childCount - 1. It needs a non-null
     * parent with at least one child added through addChild.
     */
    public boolean isLastChild()
    {
        ChartNode parentNode = getParent();
        return this == (ChartNode) parentNode.getChildren().get(parentNode.getChildCount() - 1);
    }

    /**
     * Counts the visible nodes from this one upward, itself included, stopping at null or at a
     * closed node. Because it starts at -1, a visible node directly under a closed root gets 0.
     * Example: visible node, hidden parent, visible grandparent, closed root gives -1 +1 +1 = 1.
     */
    public int getVisibleLevel()
    {
        int i = -1;
        for (ChartNode node = this; 
          (node != null) && (!node.isClosed()); )
        {
            if (node.isHidden())
            {
                node = node.getParent();
            }
            else {
                node = node.getParent();
                i++;
            }
        }
        return i;
    }

    /**
     * Climbs while the parent is open, has exactly one child and has the same text as the node
     * below it. Each visible parent passed adds its left edge to total and raises count by one.
     * Example: node edge 30 passed as total, parent "X" edge 40 with one child "X", grandparent
     * with two children: the result is 70 and count is 1.
     */
    public static double sumLeftSpan(ChartNode node, double total, IntHolder count)
    {

        ChartNode parentNode = node.getParent();
        if ((!parentNode.isClosed()) && (parentNode.getChildCount() == 1) && (parentNode.getText().equals(node.getText())))
        {
            if (!parentNode.isHidden())
            {
                total += parentNode.getLeftEdge();
                count.value += 1;
            }
            return sumLeftSpan(parentNode, total, count);
        }
        return total;
    }

    /**
     * Does the same as sumLeftSpan with top edges, for merging vertically.
     */
    public static double sumTopSpan(ChartNode node, double total, IntHolder count)
    {

        ChartNode parentNode = node.getParent();
        if ((!parentNode.isClosed()) && (parentNode.getChildCount() == 1) && (parentNode.getText().equals(node.getText())))
        {
            if (!parentNode.isHidden())
            {
                total += parentNode.getTopEdge();
                count.value += 1;
            }
            return sumTopSpan(parentNode, total, count);
        }
        return total;
    }

    /**
     * True when this node is the last child of its parent and that parent is selected or itself
     * passes this test, so the chain of last children is followed upward. A closed node always
     * gives false.
     */
    private boolean hasSelectedLeading()
    {
        boolean result = false;
        if (isClosed())
        {
            result = false;
        }
        else if (isLastChild())
        {
            ChartNode parentNode = getParent();
            if (parentNode.isSelected() || parentNode.hasSelectedLeading())
            {
                result = true;
            }
        }

        return result;
    }

    /**
     * Starts a row layout with repeat 0, so the shapes keep the row index stored in their span
     * info.
     */
    public boolean layoutRow(Extent extent, double position, ObjectArray fltWindow, boolean isView, boolean isClose, int step)
    {
        return layoutRowAt(extent, position, fltWindow, isView, isClose, step, 0);
    }

    /**
     * 把多个child和sibing的数据块描述成Shape
     */
    public boolean layoutRowAt(Extent extent, double position, ObjectArray fltWindow, boolean isView, boolean isClose, int step, int repeat)
    {
        boolean result = false;
        ChartNode parentNode = getParent();
        // A closed parent ends the climb with false, meaning no selection was met.
        if (parentNode.isClosed())
            return false;
        // Returns true and pushes nothing once a selected parent is reached (unless isView) or a
        // parent has a selected leading chain. Callers see true as the signal.
        if ((parentNode.isSelected()) && (!isView))
            return true;
        if (parentNode.hasSelectedLeading())
            return true;
        if (!parentNode.isHidden())
        {
            // In close mode, a parent that only repeats this node's text is not drawn on its own;
            // its width is already folded into this node's shape by sumLeftSpan. The climb goes on
            // through layoutRow, which passes repeat 0 instead of the current repeat.
            if ((isClose) && (parentNode.getChildCount() == 1) && (parentNode.getText().equals(getText())) && (!isHidden()))
            {
                if ((parentNode.isLastChild()) && (!parentNode.getParent().isClosed()))
                    result = parentNode.layoutRow(extent, position, fltWindow, isView, isClose, step);
                return result;
            }

            // 先设置好Shape属性
            ReportComponent shape = parentNode.getData().duplicate();
            // The copy is placed so that its top is position minus its top edge.
            shape.setTop(position - shape.getTopEdge());
            if (parentNode.getDepth() == 1)
                ((PivotHeaderShape) shape).setBoundValue(parentNode.getText());

            // setSpan takes the column, the row, the column span and the row span in that order.
            // The column is the visible level, and the row is moved down by repeat times step.
            // Example: stored row 2, step 5, repeat 3 gives row 17, column span 1 and the stored
            // row span.
            SpanInfo spanInfo = parentNode.getData().getSpanInfo();
            ((ReportShape) shape).setSpan(0, 
              parentNode.getVisibleLevel(), 
              spanInfo.row + repeat * step, 1, 
              spanInfo.rowSpan);

            if (isClose)
            {
                IntHolder merged = new IntHolder(0);
                // width grows past the parent's own edge only when single-child parents with the
                // same text were merged. Example: own edge 30 plus one merged edge 40 gives 70:
                // the shape moves left by 40, widens to 70, and its column drops by 1 while its
                // column span grows by 1.
                double width = sumLeftSpan(parentNode, parentNode.getLeftEdge(), merged);
                if (width > parentNode.getLeftEdge())
                {
                    shape.setLeft(shape.getLeft() - width + 
                            parentNode.getLeftEdge());
                    shape.setWidth(width);
                    ((ReportShape) shape).getSpanInfo().col -= merged.value;
                    ((ReportShape) shape).getSpanInfo().colSpan += merged.value;
                }

                double lastLeftEdge = 0.0;
                double lastLeft = 0.0;
                String lastText = "";
                int count = fltWindow.getCount();
                if (count > 0)
                {
                    lastText = ((PivotHeaderShape) fltWindow.get(count - 1)).getText();
                    lastLeftEdge = ((PivotHeaderShape) fltWindow.get(count - 1)).getLeftEdge();
                    lastLeft = ((PivotHeaderShape) fltWindow.get(count - 1)).getLeft();
                }
                // The newest shape in the array decides. A shape whose text differs from it is
                // always pushed. One with the same text is pushed only if its left edge is at
                // least the previous one's, or the previous left lies to the right of the new
                // left. Example: previous "A" edge 70 left 10, new "A" edge 30 left 40, so it is
                // skipped.
                if (lastText.equals(parentNode.getText()))
                {
                    if ((lastLeftEdge <= shape.getLeftEdge()) || (lastLeft > shape.getLeft()))
                        fltWindow.push(shape);
                }
                else {
                    fltWindow.push(shape);
                }
            }
            else
            {
                fltWindow.push(shape);
            }
        }
        // The climb goes on only while the parent is the last child of an open grandparent, so a
        // parent is emitted once, through its last child.
        if ((parentNode.isLastChild()) && (!parentNode.getParent().isClosed()))
            result = parentNode.layoutRowAt(extent, position, fltWindow, isView, isClose, step, repeat);
        if (result)
            return true;
        return result;
    }

    /**
     * Places a row with repeat 0, so the row index in the span info is not moved.
     */
    public void placeRow(Extent extent, double position, ObjectArray items, boolean isClose, int step)
    {
        placeRowAt(extent, position, items, isClose, step, 0);
    }

    /**
     * Builds and pushes shapes the same way layoutRowAt does, but it ignores selection, returns
     * nothing, and climbs to every parent up to the closed one, whether or not it is a last child.
     */
    public void placeRowAt(Extent extent, double position, ObjectArray items, boolean isClose, int step, int repeat)
    {
        ChartNode parentNode = this.getParent();
        if (parentNode.isClosed())
            return;
        if (!parentNode.isHidden())
        {
            if ((isClose) && (parentNode.getChildCount() == 1) && (parentNode.getText().equals(getText())) && (!isHidden()))
            {
                // The merge shortcut goes on through placeRow, which resets repeat to 0.
                parentNode.placeRow(extent, position, items, isClose, step);
                return;
            }

            ReportComponent shape = parentNode.getData().duplicate();
            shape.setTop(position - shape.getTopEdge());
            if (parentNode.getDepth() == 1)
                ((PivotHeaderShape) shape).setBoundValue(parentNode.getText());
            SpanInfo spanInfo = parentNode.getData().getSpanInfo();
            ((ReportShape) shape).setSpan(0, 
              parentNode.getVisibleLevel(), 
              spanInfo.row + repeat * step, 1, 
              spanInfo.rowSpan);
            if (isClose)
            {
                IntHolder merged = new IntHolder(0);
                double width = sumLeftSpan(parentNode, parentNode.getLeftEdge(), merged);
                if (width > parentNode.getLeftEdge())
                {
                    shape.setLeft(shape.getLeft() - width + 
                            parentNode.getLeftEdge());
                    shape.setWidth(width);
                    ((ReportShape) shape).getSpanInfo().col -= merged.value;
                    ((ReportShape) shape).getSpanInfo().colSpan += merged.value;
                }

                double lastLeftEdge = 0.0;
                double lastLeft = 0.0;
                String lastText = "";
                int count = items.getCount();
                if (count > 0)
                {
                    lastText = ((PivotHeaderShape) items.get(count - 1)).getText();
                    lastLeftEdge = ((PivotHeaderShape) items.get(count - 1)).getLeftEdge();
                    lastLeft = ((PivotHeaderShape) items.get(count - 1)).getLeft();
                }
                if (lastText.equals(parentNode.getText()))
                {
                    if ((lastLeftEdge <= shape.getLeftEdge()) || (lastLeft > shape.getLeft()))
                        items.push(shape);
                }
                else {
                    items.push(shape);
                }
            }
            else
            {
                items.push(shape);
            }
        }
        parentNode.placeRowAt(extent, position, items, isClose, step, repeat);
    }

    /**
     * Laying the column out.
     */
    public boolean layoutColumn(Extent extent, double position, ObjectArray fltWindow, boolean isView, boolean isClose)
    {
        // step and repeat are 0 here, so each shape keeps its stored column index.
        return layoutColumnAt(extent, position, fltWindow, isView, isClose, 0, 0);
    }

    /**
     * Mirrors layoutRowAt for columns. Shapes are placed by left position. The row is the visible
     * level and the column is moved by repeat times step. Merging adds top edges of single-child
     * parents with the same text.
     */
    public boolean layoutColumnAt(Extent extent, double position, ObjectArray fltWindow, boolean isView, boolean isClose, int step, int repeat)
    {
        boolean result = false;

        ChartNode parentNode = this.getParent();
        if (parentNode.isClosed())
            return false;
        if ((parentNode.isSelected()) && (!isView))
            return true;
        if (parentNode.hasSelectedLeading())
            return true;
        if (!parentNode.isHidden())
        {
            if ((isClose) && (parentNode.getChildCount() == 1) && (parentNode.getText().equals(getText())) && (!isHidden()))
            {
                if ((parentNode.isLastChild()) && (!parentNode.getParent().isClosed()))
                    result = parentNode.layoutColumn(extent, position, fltWindow, isView, isClose);
                return result;
            }

            ReportComponent w = parentNode.getData().duplicate();
            // The copy's left is set to position minus its left edge.
            w.setLeft(position - w.getLeftEdge());
            if (parentNode.getDepth() == 1)
            {
                ((PivotHeaderShape) w).setBoundValue(parentNode.getText());
            }

            // Example: stored column 4, step 3, repeat 2 gives column 10 with the stored column
            // span and a row span of 1.
            SpanInfo spanInfo = parentNode.getData().getSpanInfo();
            ((ReportShape) w).setSpan(0, spanInfo.col + repeat * step, 
              parentNode.getVisibleLevel(), 
              spanInfo.colSpan, 1);
            if (isClose)
            {
                IntHolder merged = new IntHolder(0);
                double height = sumTopSpan(parentNode, parentNode.getTopEdge(), merged);
                // Example: own top edge 20 and one merged edge 25 give 45: the shape moves up by
                // 25, its height becomes 45, and its row drops by 1 while its row span grows by 1.
                if (height > parentNode.getTopEdge())
                {
                    w.setTop(w.getTop() - height + 
                            parentNode.getTopEdge());
                    w.setHeight(height);
                    ((ReportShape) w).getSpanInfo().row -= merged.value;
                    ((ReportShape) w).getSpanInfo().rowSpan += merged.value;
                }

                double lastTopEdge = 0.0;
                double lastTop = 0.0;
                String lastText = "";
                int count = fltWindow.getCount();
                if (count > 0)
                {
                    lastText = ((PivotHeaderShape) fltWindow.get(count - 1)).getText();
                    lastTopEdge = ((PivotHeaderShape) fltWindow.get(count - 1)).getTopEdge();
                    lastTop = ((PivotHeaderShape) fltWindow.get(count - 1)).getTop();
                }

                if (lastText.equals(parentNode.getText()))
                {
                    // Unlike the row version, an equal top edge does not push the shape here; it
                    // needs a strictly larger edge or a smaller top.
                    if ((lastTopEdge < w.getTopEdge()) || (lastTop > w.getTop()))
                        fltWindow.push(w);
                }
                else {
                    fltWindow.push(w);
                }
            }
            else {
                fltWindow.push(w);
            }
        }
        if ((parentNode.isLastChild()) && (!parentNode.getParent().isClosed()))
            result = parentNode.layoutColumnAt(extent,position,fltWindow,isView,isClose,step,repeat);
        if (result)
            return true;
        return result;
    }

    public void placeColumn(Extent extent, double position, ObjectArray shapes, boolean isClose)
    {
        // Starts with step and repeat 0, so the column indexes are not moved.
        placeColumnAt(extent, position, shapes, isClose, 0, 0);
    }

    /**
     * The column counterpart of placeRowAt: it pushes every visible open parent's shape and
     * ignores selection.
     */
    public void placeColumnAt(Extent extent, double position, ObjectArray shapes, boolean isClose, int step, int repeat)
    {
        ChartNode parentNode = this.getParent();
        if (parentNode.isClosed()) return;
        if (!parentNode.isHidden())
        {
            if ((isClose) && (parentNode.getChildCount() == 1) && (parentNode.getText().equals(getText())) && (!isHidden()))
            {
                // The merge shortcut goes on through placeColumn, which drops both step and repeat
                // to 0.
                parentNode.placeColumn(extent, position, shapes, isClose);
                return;
            }

            ReportComponent w = parentNode.getData().duplicate();
            w.setLeft(position - w.getLeftEdge());
            if (parentNode.getDepth() == 1)
                ((PivotHeaderShape) w).setBoundValue(parentNode.getText());
            SpanInfo spanInfo = parentNode.getData().getSpanInfo();
            ((ReportShape) w).setSpan(0, spanInfo.col + repeat * step, 
              parentNode.getVisibleLevel(), 
              spanInfo.colSpan, 1);
            if (isClose)
            {
                IntHolder merged = new IntHolder(0);
                double height = sumTopSpan(parentNode, parentNode.getTopEdge(), merged);
                if (height > parentNode.getTopEdge())
                {
                    w.setTop(w.getTop() - height + 
                            parentNode.getTopEdge());
                    w.setHeight(height);
                    ((ReportShape) w).getSpanInfo().row -= merged.value;
                    ((ReportShape) w).getSpanInfo().rowSpan += merged.value;
                }

                double lastTopEdge = 0.0;
                double lastTop = 0.0;
                String lastText = "";
                int count = shapes.getCount();
                if (count > 0)
                {
                    lastText = ((PivotHeaderShape) shapes.get(count - 1)).getText();
                    lastTopEdge = ((PivotHeaderShape) shapes.get(count - 1)).getTopEdge();
                    lastTop = ((PivotHeaderShape) shapes.get(count - 1)).getTop();
                }
                if (lastText.equals(parentNode.getText()))
                {
                    if ((lastTopEdge < w.getTopEdge()) || (lastTop > w.getTop()))
                        shapes.push(w);
                }
                else {
                    shapes.push(w);
                }
            }
            else {
                shapes.push(w);
            }
        }
        parentNode.placeColumnAt(extent, position, shapes, isClose, step, repeat);
    }

    /**
     * Links the shape back to this node through dataSource2 and gives it this node's pos as its
     * level. For depth-1 nodes it also copies the text into the shape. Passing null only clears
     * the field, which the geometry methods then cannot use.
     */
    public void setData(PivotHeaderShape data)
    {
        this.data = data;
        if (this.data != null)
        {
            this.data.dataSource2 = this;
            this.data.setLevel(this.pos);
            if (getDepth() == 1)
            {
                this.data.setText(getText());
                // Empty text and the text "dummy" keep the raw text. Any other text is formatted
                // first, then a multiline result has each CRLF turned into LF.
                if (this.data.getText().length() > 0)
                {
                    if(!getText().equals("dummy"))
                    {
                        this.data.applyFormat();
                        if(this.data.isMultiline())
                        {
                            this.data.setText(OZ.replace(this.data.getText(), "\r\n", "\n"));
                        } 
                    }
                }
            }
        }
    }

    public int getPos()
    {
        return this.pos;
    }

    public void setExpanded(boolean expanded)
    {
        this.expanded = expanded;
    }

    public boolean isExpanded()
    {
        return this.expanded;
    }
}
