package app.client.shape;

import collections.BooleanHolder;
import collections.DocumentException;
import collections.DoubleArray;
import collections.ObjectArray;
import collections.Settings;
import oz.client.Point2D;
import oz.client.data.BaseDataSource;
import oz.client.data.DataSourceException;
import oz.client.render.Canvas;
import app.client.util.Extent;
import oz.error.InvalidStateException;

// Flow layout of a band: measures, places and advances items, blocks, lines and
// cross-tab, table and schedule content along the layout cursor.
public class FlowLayout2 extends CompositeShape {
    protected boolean compact;
    private String label;
    private int itemIndex;
    private int itemCount;
    private int state;
    private boolean needsRelayout;
    private boolean breakPending;
    private boolean measured;
    private boolean overflowed;
    private ObjectArray headerList;
    private ObjectArray row;
    private ObjectArray bodyList;
    private int levelIndex;
    private int columnCount;
    private double scale;
    private boolean inNode;
    private LineAnchor firstLine;
    private LineAnchor drawStyle;
    private boolean deferred;
    private ShapePage anchors;
    private ObjectArray children2;
    private Extent cursor;
    private Extent bounds;
    public Settings settings = new Settings();
    private Canvas context;

    /**
     * Places items down a column; when an item no longer fits the height, flowAcross moves the
     * cursor sideways and may open a new header row, otherwise it moves to the next column in the
     * current row. The grid headerList, row, bodyList, levelIndex and columnCount must already be
     * set up, since bodyList is used without a null check.
     */
    private void layoutRows(BindShape shape, ObjectArray items, boolean flowAcross, Band band,
            ObjectArray childList, Extent limits, DoubleArray tracking) {
        for (int i = 0; i < items.getSize(); i++) {
            ShapePage item = (ShapePage)items.get(i);
            double height = item.getHeight();
            double width = item.getWidth();
            if (fitsWithinHeight(height)) {
                if (flowAcross) {
                    cursor.setStartY(shape.getTop());
                    cursor.setStartX(cursor.getStartX() + width + shape.getHorizontalGap());
                    if (fitsWithinWidth(width)) {
                        // tracking holds one right-hand extent per level, so the first visit to a
                        // level appends and later visits keep the larger value; for example, with
                        // 120 stored and the cursor at 95, the stored value stays 120.
                        if (tracking.count() <= levelIndex) {
                            tracking.addAndGetIndex(cursor.getStartX());
                        } else {
                            double prev = tracking.getAt(levelIndex);
                            double next = prev > cursor.getStartX() ? prev : cursor.getStartX();
                            tracking.put(levelIndex, next);
                        }
                        // On the last existing level a new row is created and padded with empty
                        // lists until it has columnCount + 1 entries, so row.get(columnCount) is
                        // always a valid index afterwards.
                        if (levelIndex == headerList.getSize() - 1) {
                            bodyList = ObjectArray.create(ShapePage.class);
                            row = new ObjectArray(ObjectArray.class);
                            row.add(bodyList);
                            headerList.add(row);
                            // Padding keeps every row as wide as the current column index; for
                            // example, with columnCount 2 the new row ends up holding three lists.
                            while (row.getSize() < columnCount + 1) {
                                bodyList = ObjectArray.create(ShapePage.class);
                                row.add(bodyList);
                            }
                            levelIndex++;
                            scale = 0;
                            cursor.setStartX(limits.getStartX());
                        } else {
                            // Moving into an existing deeper level reuses its row and only pads it
                            // when it is shorter than columnCount + 1.
                            levelIndex++;
                            row = (ObjectArray)headerList.get(levelIndex);
                            while (row.getSize() < columnCount + 1) {
                                bodyList = ObjectArray.create(ShapePage.class);
                                row.add(bodyList);
                            }
                            bodyList = (ObjectArray)row.get(columnCount);
                            cursor.setStartX(limits.getStartX());
                        }
                    }
                } else {
                    // A new column list is appended only when the cursor is already in the last
                    // column of the row; otherwise the next existing list is reused.
                    if (columnCount == row.getSize() - 1) {
                        bodyList = ObjectArray.create(ShapePage.class);
                        row.add(bodyList);
                        columnCount++;
                    } else {
                        columnCount++;
                        bodyList = (ObjectArray)row.get(columnCount);
                    }
                    cursor.setStartY(limits.getStartY());
                    shape.offsetY = limits.getStartY();
                }
            }
            item.setLeft(cursor.getStartX());
            item.setTop(cursor.getStartY());
            bodyList.add(item);
            // offsetY grows to the bottom of the lowest item placed so far and never shrinks
            // inside this loop.
            shape.offsetY = shape.offsetY > cursor.getStartY() + height ? shape.offsetY : cursor.getStartY() + height;
            // The gap is skipped after the last item, so the cursor stays on that item's top edge
            // rather than beyond it.
            if (i != items.getSize() - 1) {
                cursor.setStartY(cursor.getStartY() + height + shape.getVerticalGap());
            }
        }
    }

    /**
     * This is the horizontal counterpart of layoutRows: items advance along X and wrap on width.
     * With bind type 7, the measured width is taken from the item's last child instead of the
     * item's own width.
     */
    private void layoutColumns(BindShape cursorShape, ObjectArray items, boolean column,
            Band preBand, ObjectArray bands, Extent limit, DoubleArray tracker) {
        double maxMeasure = 0;
        double itemWidth = 0;
        for (int i = 0; i < items.getSize(); i++) {
            ShapePage item = (ShapePage)items.get(i);
            double itemHeight = item.getHeight();
            double measuredWidth = item.getWidth();
            if (cursorShape.getBindType() == 7) {
                itemWidth = measureItem(item);
                measuredWidth = itemWidth;
            }
            if (fitsWithinWidth(measuredWidth)) {
                if (column) {
                    cursor.setStartX(cursorShape.getLeft());
                    cursor.setStartY(cursor.getStartY() + itemHeight + cursorShape.getVerticalGap());
                    if (fitsWithinHeight(itemHeight)) {
                        if (columnCount == row.getSize() - 1) {
                            bodyList = ObjectArray.create(ShapePage.class);
                            row.add(bodyList);
                            columnCount++;
                            cursor.setStartY(limit.getStartY());
                            cursorShape.offsetY = limit.getStartY();
                        } else {
                            columnCount++;
                            bodyList = (ObjectArray)row.get(columnCount);
                            cursor.setStartY(limit.getStartY());
                            cursorShape.offsetY = limit.getStartY();
                        }
                    }
                } else {
                    // This uses the same per-level maximum tracking as in layoutRows.
                    if (tracker.count() <= levelIndex) {
                        tracker.addAndGetIndex(cursor.getStartX());
                    } else {
                        double prev = tracker.getAt(levelIndex);
                        double next = prev > cursor.getStartX() ? prev : cursor.getStartX();
                        tracker.put(levelIndex, next);
                    }
                    if (levelIndex == headerList.getSize() - 1) {
                        bodyList = ObjectArray.create(ShapePage.class);
                        row = new ObjectArray(ObjectArray.class);
                        row.add(bodyList);
                        headerList.add(row);
                        while (row.getSize() < columnCount + 1) {
                            bodyList = ObjectArray.create(ShapePage.class);
                            row.add(bodyList);
                        }
                        levelIndex++;
                        scale = 0;
                        cursor.setStartX(limit.getStartX());
                    } else {
                        levelIndex++;
                        row = (ObjectArray)headerList.get(levelIndex);
                        while (row.getSize() < columnCount + 1) {
                            bodyList = ObjectArray.create(ShapePage.class);
                            row.add(bodyList);
                        }
                        bodyList = (ObjectArray)row.get(columnCount);
                        cursor.setStartX(limit.getStartX());
                    }
                }
            }
            item.setLeft(cursor.getStartX());
            item.setTop(cursor.getStartY());
            // Records the left edge of the right-most item, which is used after the loop to set
            // the cursor past that item.
            maxMeasure = maxMeasure > item.getLeft() ? maxMeasure : item.getLeft();
            bodyList.add(item);
            if (i != items.getSize() - 1) {
                cursor.setStartX(cursor.getStartX() + measuredWidth + cursorShape.getHorizontalGap());
            }
        }
        // The closing step reads the first item, so items must not be empty or get(0) fails. Its
        // width stands for every item's width; for example, with maxMeasure 300 and width 40, the
        // cursor ends at 340.
        ShapePage item = (ShapePage)items.get(0);
        if (column) {
            cursor.setStartX(maxMeasure + item.getWidth());
        } else {
            // For bind type 7, itemWidth holds the width measured for the last item in the loop,
            // not for item 0.
            if (cursorShape.getBindType() == 7) {
                cursor.setStartX(cursor.getStartX() + itemWidth);
            } else {
                cursor.setStartX(cursor.getStartX() + item.getWidth());
            }
        }
        cursorShape.offsetY = cursor.getStartY() + item.getHeight();
    }

    /**
     * Passing a null flag means the layout line is always laid out and no flag is written back.
     */
    private boolean placeItems(FlowLayout2 cursorShape, ObjectArray items, boolean transposed,
            BaseDataSource source, int repeat, Band band, ObjectArray bands, double startY) {
        return placeItemsWithFlag(cursorShape, items, transposed, source, repeat, band, bands, startY, null);
    }

    private boolean placeItemsWithFlag(FlowLayout2 cursorShape, ObjectArray items, boolean transposed,
            BaseDataSource source, int repeat, Band band, ObjectArray bands, double startY, BooleanHolder flag) {
        // A fixed-position shape advances relative to the cursor's Y at entry; any other shape
        // advances relative to 0.
        double baseY = 0;
        if (((BindShape)cursorShape).isFixedPosition()) {
            baseY = cursor.getStartY();
        }
        // flush is read once before the loop, so a change to flag.value by a callee does not
        // affect this call.
        boolean flush = false;
        if (flag != null) {
            flush = flag.value;
        }
        for (int i = 0; i < items.getSize(); i++) {
            ShapePage item = (ShapePage)items.get(i);
            double itemHeight = item.getHeight();
            double measuredWidth = item.getWidth();
            if (fitsWithinHeight(itemHeight)) {
                if (transposed) {
                    cursor.setStartY(cursorShape.getTop());
                    cursor.setStartX(cursor.getStartX() + measuredWidth + ((BindShape)cursorShape).getHorizontalGap());
                    if (advanceTo(measuredWidth)) {
                        needsRelayout = false;
                        layoutLine(bands, band, source, repeat);
                    }
                } else {
                    // Inside a node the cursor X is switched to startY for the break step and then
                    // restored. breakPending is saved around adjustEdgeTimes so that call cannot
                    // change it, and it is then forced to true together with overflowed.
                    if (inNode) {
                        double originalStartX = cursor.getStartX();
                        cursor.setStartX(startY);
                        boolean pendingOverflow = breakPending;
                        adjustEdgeTimes(drawStyle);
                        breakPending = pendingOverflow;
                        advanceWithoutMove();
                        copyEdgeTimes(firstLine, drawStyle);
                        breakPending = true;
                        overflowed = true;
                        cursor.setStartX(originalStartX);
                    } else {
                        advanceBy(baseY);
                        if (!flush) {
                            layoutLineChecked(bands, band, source, repeat, true);
                        }
                    }
                }
            }
            item.setLeft(cursor.getStartX());
            item.setTop(cursor.getStartY());
            // Children are moved by the item's final position, so this must follow setLeft and
            // setTop.
            layoutItemChildren(item);
            if (i != items.getSize() - 1) {
                cursor.setStartY(cursor.getStartY() + itemHeight + ((BindShape)cursorShape).getVerticalGap());
            }
        }

        // Records that a line was laid out, so callers sharing the same holder skip further line
        // layout.
        if (!flush && flag != null) flag.value = true;

        if (!inNode) {
            hasPendingItems();
        }
        return true;
    }

    private boolean placeItemsReversed(FlowLayout2 cursorShape, ObjectArray items, boolean transposed,
            BaseDataSource source, int repeat, Band band, ObjectArray bands, double startY) {
        return placeItemsReversedWithFlag(cursorShape, items, transposed, source, repeat, band, bands, startY, null);
    }

    /**
     * This is the width-first counterpart of placeItemsWithFlag and shares its node and flag
     * handling. items must not be empty because get(0) is read after the loop.
     */
    private boolean placeItemsReversedWithFlag(FlowLayout2 cursorShape, ObjectArray items, boolean transposed,
            BaseDataSource source, int repeat, Band band, ObjectArray bands, double startY, BooleanHolder flag) {
        double maxMeasure = 0;
        double itemWidth = 0;
        double baseY = 0;
        if (((BindShape)cursorShape).isFixedPosition()) {
            baseY = cursor.getStartY();
        }
        boolean flush = false;
        if (flag != null) {
            flush = flag.value;
        }
        for (int i = 0; i < items.getSize(); i++) {
            ShapePage item = (ShapePage)items.get(i);
            double itemHeight = item.getHeight();
            double measuredWidth = item.getWidth();
            if (((BindShape)cursorShape).getBindType() == 7) {
                itemWidth = measureItem(item);
                measuredWidth = itemWidth;
            }
            if (fitsWithinWidth(measuredWidth)) {
                if (transposed) {
                    cursor.setStartX(cursorShape.getLeft());
                    cursor.setStartY(cursor.getStartY() + itemHeight + ((BindShape)cursorShape).getVerticalGap());
                    if (fitsWithinHeight(itemHeight)) {
                        if (inNode) {
                            double originalStartX = cursor.getStartX();
                            cursor.setStartX(startY);
                            boolean pendingOverflow = breakPending;
                            adjustEdgeTimes(drawStyle);
                            breakPending = pendingOverflow;
                            advanceWithoutMove();
                            copyEdgeTimes(firstLine, drawStyle);
                            breakPending = true;
                            overflowed = true;
                            cursor.setStartX(originalStartX);
                        } else {
                            advanceBy(baseY);
                            if (!flush) {
                                layoutLineChecked(bands, band, source, repeat, true);
                            }
                        }
                    }
                } else if (advanceTo(measuredWidth)) {
                    needsRelayout = false;
                    layoutLine(bands, band, source, repeat);
                }
            }
            item.setLeft(cursor.getStartX());
            item.setTop(cursor.getStartY());
            maxMeasure = maxMeasure > item.getLeft() ? maxMeasure : item.getLeft();

            layoutItemChildren(item);

            // When transposed, the cursor still moves past the last item.
            if ((i != items.getSize() - 1) || transposed) {
                cursor.setStartX(cursor.getStartX() + measuredWidth + ((BindShape)cursorShape).getHorizontalGap());
            }
        }

        // Unlike placeItemsWithFlag, this sets the flag only when it was already true, so a false
        // flag stays false.
        if (flush && flag != null) flag.value = true;

        if (!inNode) {
            hasPendingItems();
        }
        ShapePage item = (ShapePage)items.get(0);
        if (transposed) {
            cursor.setStartX(maxMeasure + item.getWidth());
        } else {
            if (((BindShape)cursorShape).getBindType() == 7) {
                cursor.setStartX(cursor.getStartX() + itemWidth);
            } else {
                cursor.setStartX(cursor.getStartX() + item.getWidth());
            }
        }
        return true;
    }

    /**
     * Converts each child's position from item-relative to absolute and registers it. It must run
     * only once per item placement, or the offsets are added twice.
     */
    private boolean layoutItemChildren(ShapePage item) {
        for (int j = 0; j < item.getChildCount(); j++) {
            ReportComponent childShape = item.getChild(j);
            childShape.setLeft(childShape.getLeft() + item.getLeft());
            childShape.setTop(childShape.getTop() + item.getTop());
            anchors.addItem(childShape);
            needsRelayout = false;
            measured = false;
        }

        // Within a node, an item with children clears the break and overflow state set during
        // placement.
        if (inNode && (item.getChildCount() > 0)) {
            breakPending = false;
            overflowed = false;
        }

        return true;
    }

    /**
     * Returns the right edge of the item's last child. It requires at least one child, because
     * index -1 fails.
     */
    private double measureItem(ShapePage item) {
        ReportComponent properties = item.getChild(item.getChildCount() - 1);
        return properties.getLeft() + properties.getWidth();
    }

    /**
     * Lays out a block split into cells that may span several lines. Each split advances the
     * cursor by the block's padding and indent, and a null cell in the result forces a line break.
     */
    private boolean placeBlock(BandShape p, BaseDataSource source, int repeat, Band band, ObjectArray bands, boolean framed, double offset, boolean widthConstrained) {
        double availableHeight = cursor.getHeight() - p.getBottomMargin() - p.getPaddingTop();
        double availableWidth = bounds.getHeight() - p.getTopMargin() - p.getBottomMargin();
        double availableRight = cursor.getEndY() - p.getTop();
        double marginSum = p.getTopMargin() + p.getBottomMargin();

        // In non-compact mode, the extents of visible child bands reduce the space available.
        if (!compact && (bands != null)) {
            for (int j = 0; j < bands.getSize(); j++) {
                Band child = (Band)bands.get(j);
                if (child.isVisible5()) {
                    availableWidth -= child.getExtent();
                }
            }
        }

        if (band != null) {
            double entrySize = 0.0D;
            Band resolved = band.resolveSelf();
            // A repeatable, visible resolved band also takes its own entry size out of the space.
            if (resolved.isRepeatable() && resolved.isVisible5()) {
                entrySize = layoutAtom(resolved, null, 0);
            }
            availableWidth -= entrySize;
        }

        // When no height is left, a new line is started before layout, unless width is
        // constrained, and the available height is computed again from the new cursor.
        if (availableHeight < 0 && !widthConstrained) {
            cursor.setStartX(cursor.getStartX() + p.getPaddingTop() - offset + p.getPaddingBottom() + p.getIndent());
            advanceTo(cursor.getHeight() + 1.0f);
            layoutLine(bands, band, source, repeat);
            needsRelayout = false;
            availableHeight = cursor.getHeight() - p.getBottomMargin() - p.getPaddingTop();
        }

        ObjectArray blocks = p.layoutCells(context, availableHeight, availableWidth, availableRight, compact);
        // A null result from layoutCells means the block is not placed at all.
        if (blocks == null)
            return false;

        for (int j = 0; j < blocks.getSize(); j++) {
            ReportComponent blockShape = (ReportComponent)blocks.get(j);
            if (blockShape == null) {
                cursor.setStartX(cursor.getStartX() + p.getPaddingTop() - offset + p.getPaddingBottom() + p.getIndent());
                advanceTo(cursor.getHeight() + 1.0f);
                layoutLine(bands, band, source, repeat);
                needsRelayout = false;
                continue;
            }

            if (j == 0) {
                // The first cell starts after the top padding; later cells use the top margin.
                blockShape.setLeft(cursor.getStartX() + p.getPaddingTop());
            } else {
                blockShape.setLeft(cursor.getStartX() + p.getTopMargin());
            }

            ((ReportShape)blockShape).applyFormat(context, ((ReportShape)blockShape).isWrapped() ? 51 : 3);
            Point2D measuredSize = ((ReportShape)blockShape).measureText(context, 51, false);

            if (!widthConstrained) {
                // A first cell taller than the remaining height by more than 10 units moves to a
                // fresh line, so small overruns stay on the current line.
                if ((j == 0) && (measuredSize.bottom > availableHeight + p.getBottomMargin() + 10.0f)) {
                    cursor.setStartX(cursor.getStartX() + p.getPaddingTop() - offset + p.getPaddingBottom() + p.getIndent());
                    advanceTo(cursor.getHeight() + 1.0f);
                    layoutLine(bands, band, source, repeat);
                    needsRelayout = false;
                    blockShape.setLeft(cursor.getStartX());
                }
            }

            anchors.addItem((ReportComponent)blocks.get(j));
            needsRelayout = false;
            measured = false;

            // Every cell except the last is clipped to the space available and followed by a
            // forced line break when there is more than one cell.
            if (j < blocks.getSize() - 1) {
                if (j != 0) {
                    if (blockShape.getWidth() > availableWidth) {
                        blockShape.setHeight(availableWidth);
                        ((ReportShape)blockShape).applyFlags(61440);
                    }
                } else if (blockShape.getWidth() > availableHeight) {
                    blockShape.setHeight(availableHeight);
                    ((ReportShape)blockShape).applyFlags(61440);
                }

                double marginBottom = blockShape.getLeft() + blockShape.getWidth() + p.getBottomMargin();
                double paddingBottom = blockShape.getLeft() + p.getPaddingBottom() + p.getIndent();

                // With a positive offset, only the margin-based bottom is used.
                if (offset > 0.0) {
                    paddingBottom = marginBottom;
                }

                double sizeBottom = marginBottom > paddingBottom ? marginBottom : paddingBottom;
                if (blockShape.getWidth() < p.getPaddingBottom()) {
                    sizeBottom = paddingBottom;
                }
                // The cursor never moves past its own start plus height.
                cursor.setStartX(sizeBottom > cursor.getStartX() + cursor.getHeight() ? cursor.getStartX() + cursor.getHeight() : sizeBottom);

                if ((blocks.getSize() > 1) && !widthConstrained) {
                    advanceTo(cursor.getHeight() + 1.0);
                    layoutLine(bands, band, source, repeat);
                    needsRelayout = false;
                }
            } else {
                if (j != 0) {
                    if (blockShape.getWidth() > availableWidth) {
                        blockShape.setHeight(availableWidth);
                        ((ReportShape)blockShape).applyFlags(61440);
                    }
                } else if (blockShape.getWidth() > availableHeight) {
                    blockShape.setHeight(availableHeight);
                    ((ReportShape)blockShape).applyFlags(61440);
                }

                double marginBottom = blockShape.getLeft() + blockShape.getWidth();
                double paddingBottom = blockShape.getLeft() + p.getPaddingBottom() + p.getIndent();

                // A framed block ends exactly at its bottom; an unframed one also adds the indent
                // and the padding minimum.
                if (!framed) {
                    double sizeBottom = marginBottom + p.getIndent() > paddingBottom ? marginBottom + p.getIndent() : paddingBottom;
                    cursor.setStartX(sizeBottom > cursor.getStartX() + cursor.getHeight() ? cursor.getStartX() + cursor.getHeight() : sizeBottom);
                } else {
                    cursor.setStartX(marginBottom);
                }
            }
        }
        // Compact mode takes the next Y from the last cell's height plus the block's top; blocks
        // must not be empty here.
        if (compact) {
            cursor.setStartY(((ReportComponent)blocks.get(blocks.getSize() - 1)).getHeight() + p.getTop());
        }
        return true;
    }

    /**
     * Places cross-tab groups one after another, breaking lines between groups. The holder tells
     * callers whether a line has already been laid out.
     */
    private boolean placeFlow(CrossTab p, BaseDataSource source, int repeat, Band band, ObjectArray bands, BooleanHolder widthConstrained) {
        ObjectArray flowGroup = null;
        try {
            if (!p.buildGrid(context, source, repeat)) {
                return false;
            }
        } catch (DataSourceException e) {
            // A data source exception is only logged, and layout goes on with whatever buildGrid
            // produced.
            DocumentException.printStackTrace_Debug(e);
        }

        p.resetLinks();
        Extent parent = new Extent();
        Extent cursorExtent = new Extent();

        parent.setStartY(p.getTop());
        parent.setStartX(p.getLeft());

        if (compact) {
            parent.setEndY(cursor.getEndY());
        } else {
            parent.setEndY(getHeight());
        }

        parent.setEndX(cursor.getEndX());
        cursorExtent.setStartY(0.0);
        cursorExtent.setStartX(bounds.getStartX());
        cursorExtent.setEndY(getHeight());
        cursorExtent.setEndX(bounds.getEndX());

        applyLengths(cursorExtent, band, bands);
        p.layoutColumns(parent, cursorExtent, compact);

        ObjectArray item = null;
        ReportComponent lastItem = null;
        int i = 0;
        int j = 0;

        try {
            flowGroup = p.getGroup(i++);
        } catch (InvalidStateException ise) {
            throw ise;
        } catch (DocumentException e) {
            return false;
        }

        // The loop ends when getGroup returns an empty group. item then holds the last non-empty
        // row list, which must not be empty.
        while (true) {
            boolean groupFlush = false;
            if (widthConstrained != null) groupFlush = widthConstrained.value;

            for (int g = 0; g < flowGroup.getSize(); g++) {
                item = (ObjectArray)flowGroup.get(g);
                CompositeShape.sortByPosition(item);

                int rowCount = item.getSize();

                for (int k = 0; k < rowCount; k++) {
                    anchors.addItem((ReportComponent)item.get(k));
                    needsRelayout = false;
                    measured = false;
                }

                if (g < flowGroup.getSize() - 1) {
                    advanceWithoutMove();
                    if (!groupFlush) {
                        layoutLineChecked(bands, band, source, repeat, true);
                    }
                }
            }
            if (!groupFlush && widthConstrained != null) widthConstrained.value = true;
            stepBackAndShow(false);
            flowGroup = p.getGroup(i++);

            if (flowGroup.getSize() == 0) {
                if (compact) {
                    lastItem = (ReportComponent)item.get(item.getSize() - 1);
                    cursor.setStartY(lastItem.getTop() + lastItem.getHeight());
                }
                lastItem = (ReportComponent)item.get(item.getSize() - 1);
                cursor.setReachedEndX(lastItem.getLeft() + lastItem.getWidth());
                break;
            }

            // Outside compact mode, each new group starts on a new line at the next popped size. A
            // successful advance resets the holder so the next group lays out its line.
            if (!compact) {
                cursor.setStartX(p.popSize(j++));
                if (advanceTo(cursor.getHeight() + 1.0) && widthConstrained != null) {
                    widthConstrained.value = false;
                }
                layoutLine(bands, band, source, repeat);
                needsRelayout = false;
            }
        }

        return true;
    }

    /**
     * Fails when there are no rows and no empty-row placeholder, or when rows were built but b is
     * both suppressed and has flag R.
     */
    private boolean placeWrapper(Table p, BaseDataSource source, int repeat, Band band, ObjectArray bands, Band b, BooleanHolder widthConstrained) {
        if (!p.buildRows(context, source, repeat)) {
            if (p.getEmptyTableRowCount() == 0) {
                return false;
            }
        } else if (b.isSuppressed() && b.isFlagR()) {
            return false;
        }

        Extent parent = new Extent();
        Extent cursorExtent = new Extent();

        parent.setStartY(p.getTop());
        parent.setStartX(p.getLeft());

        if (compact) {
            parent.setEndY(cursor.getEndY());
        } else {
            parent.setEndY(getHeight());
        }

        parent.setEndX(cursor.getEndX());

        cursorExtent.setStartY(0.0);
        cursorExtent.setStartX(bounds.getStartX());
        cursorExtent.setEndY(getHeight());
        cursorExtent.setEndX(bounds.getEndX());

        applyLengths(cursorExtent, band, bands);

        try {
            // original is computed but not used afterwards.
            boolean original = compact;

            if (this instanceof BindShape) {
                original = ((BindShape)this).forced;
            }

            ObjectArray rowGroup = p.layoutCells(parent, cursorExtent, source, repeat, compact);
            if (rowGroup.getSize() == 0) {
                return false;
            }

            ObjectArray entry = null;
            ObjectArray rowCol = null;
            ReportComponent item = null;

            for (int i = 0; i < rowGroup.getSize(); i++) {
                boolean groupFlush = false;
                if (widthConstrained != null) groupFlush = widthConstrained.value;

                entry = (ObjectArray)rowGroup.get(i);

                for (int j = 0; j < entry.getSize(); j++) {
                    rowCol = (ObjectArray)entry.get(j);

                    for (int k = 0; k < rowCol.getSize(); k++) {
                        item = (ReportComponent)rowCol.get(k);
                        anchors.addItem(item);
                        needsRelayout = false;
                        measured = false;
                    }

                    if (j < entry.getSize() - 1) {
                        advanceWithoutMove();

                        if (!groupFlush) {
                            layoutLineChecked(bands, band, source, repeat, true);
                        }
                    }
                }

                if (!groupFlush && widthConstrained != null) {
                    widthConstrained.value = true;
                }

                stepBackAndShow(false);

                // No line break follows the last row group; the caller continues from there.
                if (!compact && i < rowGroup.getSize() - 1) {
                    cursor.setStartX(p.getRowStartX());
                    if (advanceTo(cursor.getHeight() + 1.0) && widthConstrained != null) {
                        groupFlush = false;
                        widthConstrained.value = groupFlush;
                    }
                    layoutLine(bands, band, source, repeat);
                    needsRelayout = false;
                }
            }
        } catch (InvalidStateException ise) {
            throw ise;
        } catch (DocumentException e) {
            return false;
        }

        if (compact) {
            cursor.setStartY(p.getBottomEdge());
        }
        cursor.setReachedEndX(p.getRightEdge());

        return true;
    }

    /**
     * Places schedule segments with the same group and flag scheme as the table. The metrics must
     * be read before clearMetrics resets them.
     */
    private boolean placeLine(ScheduleShape pos, BaseDataSource source, int repeat, Band band, ObjectArray bands, BooleanHolder widthConstrained) {
        if (!pos.loadData(context, source, repeat)) {
            return false;
        }

        Extent parent = new Extent();
        Extent anchor = new Extent();

        parent.setStartY(pos.getTop());
        parent.setStartX(pos.getLeft());

        if (compact) {
            parent.setEndY(cursor.getEndY());
        } else {
            parent.setEndY(getHeight());
        }

        parent.setEndX(cursor.getEndX());

        anchor.setStartY(0.0);
        anchor.setStartX(bounds.getStartX());
        anchor.setEndY(getHeight());
        anchor.setEndX(bounds.getEndX());

        applyLengths(anchor, band, bands);

        ObjectArray dayGroup = pos.getSegments(parent, anchor);
        ObjectArray entry = null;
        ObjectArray rowCol = null;
        ReportComponent item = null;

        if (dayGroup == null) {
            return false;
        }

        double left = pos.getMetric3();
        double right = pos.getMetric2();
        double width = pos.getMetric1();
        pos.clearMetrics();

        for (int i = 0; i < dayGroup.getSize(); i++) {
            boolean groupFlush = false;
            if (widthConstrained != null) groupFlush = widthConstrained.value;

            entry = (ObjectArray)dayGroup.get(i);

            for (int j = 0; j < entry.getSize(); j++) {
                rowCol = (ObjectArray)entry.get(j);
                for (int k = 0; k < rowCol.getSize(); k++) {
                    item = (ReportComponent)rowCol.get(k);
                    anchors.addItem(item);
                    needsRelayout = false;
                    measured = false;
                }

                if (j < entry.getSize() - 1) {
                    advanceWithoutMove();
                    if (!groupFlush) {
                        layoutLineChecked(bands, band, source, repeat, true);
                    }
                }
            }

            if (!groupFlush && widthConstrained != null) widthConstrained.value = true;
            stepBackAndShow(false);

            if (!compact && i < dayGroup.getSize() - 1) {
                cursor.setStartX(width);
                if (advanceTo(cursor.getHeight() + 1.0) && widthConstrained != null) {
                    groupFlush = false;
                    widthConstrained.value = groupFlush;
                }
                layoutLine(bands, band, source, repeat);
                needsRelayout = false;
            }
        }

        if (compact) {
            cursor.setStartY(left);
        }

        cursor.setReachedEndX(right);
        return true;
    }

    /**
     * Placeholders take no space and always succeed.
     */
    private boolean layoutPlaceholder(PlaceholderShape placeholder) {
        return true;
    }

}
