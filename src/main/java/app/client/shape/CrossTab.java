package app.client.shape;

import collections.ObjectArray;
import oz.client.NumericValue;
import oz.client.PathList;
import oz.client.Range;
import oz.client.data.BaseDataSource;

/**
 * Cross tab (pivot table) component: its header, cell and toggle shapes, pivot levels, grid
 * options, frame sides (first to fourth: thickness, radius, dash and value) and the data row it is
 * laid out for.
 */
public class CrossTab extends CompositeShape {
    /** Sizes itself to its content. */
    protected boolean autoSize = true;
    /** Draws the grid frame. */
    protected boolean bordered = true;
    /** Swaps rows and columns. */
    protected boolean transposed;
    /** Hides rows and columns without data. */
    protected boolean hideEmpty;
    protected boolean active = true;
    protected boolean enabled = true;
    protected boolean selected;
    protected final ObjectArray headers = new ObjectArray(PivotHeaderShape.class);
    protected final ObjectArray cells = new ObjectArray(PivotCell.class);
    protected final ObjectArray toggles = new ObjectArray(ToggleShape.class);
    /** Pivot moves: data field, level, column and row, four ints each. */
    protected final ObjectArray pivots = new ObjectArray(int[].class);
    /** Grid options from the report template, by name. */
    protected final java.util.Map<String, String> gridProperties = new java.util.HashMap<String, String>();
    /** Data source and row the cross tab is laid out for. */
    protected BaseDataSource cursorSource;
    protected int cursorRow;

    public CrossTab(CompositeShape parent) {
        super(parent);
    }

    public CrossTab(CrossTab source, CompositeShape parent) {
        super(source, parent);
        autoSize = source.autoSize;
        bordered = source.bordered;
        transposed = source.transposed;
        hideEmpty = source.hideEmpty;
        active = source.active;
        enabled = source.enabled;
        gridProperties.putAll(source.gridProperties);
        pivots.appendArray(source.pivots);
        rowStyles.appendArray(source.rowStyles);
        columnStyles.appendArray(source.columnStyles);
        copyFields(source);
        for (int i = 0; i < getChildCount(); i++) {
            ReportComponent c = getChild(i);
            if (c instanceof PivotHeaderShape)
                headers.add(c);
            if (c instanceof PivotCell)
                cells.add(c);
            if (c instanceof ToggleShape)
                toggles.add(c);
        }
    }

    @Override
    public ReportComponent copyFor(CompositeShape parent) {
        return new CrossTab(this, parent);
    }

    public void addHeader(PivotHeaderShape header) {
        headers.add(header);
        addChild(header);
    }

    public void addCell(PivotCell cell) {
        cells.add(cell);
        addChild(cell);
    }

    /** Styles of the row and column levels, in the template's order. */
    protected final ObjectArray rowStyles = new ObjectArray(CellStyle.class);
    protected final ObjectArray columnStyles = new ObjectArray(CellStyle.class);

    public void addRowStyle(CellStyle style) {
        rowStyles.add(style);
    }

    public void addColumnStyle(CellStyle style) {
        columnStyles.add(style);
    }

    public void addToggle(ToggleShape toggle) {
        toggles.add(toggle);
        addChild(toggle);
    }

    /** Makes the parts ready after the template has been read: every part belongs to this report. */
    public void initialize() {
        for (int i = 0; i < getChildCount(); i++) {
            ReportComponent c = getChild(i);
            c.setParent(this);
            c.setReport(report);
        }
    }

    /** Moves a data field of a pivot level to the given column and row. */
    public void pivot(int dataField, int level, int column, int row) {
        removePivot(dataField, level);
        pivots.add(new int[] { dataField, level, column, row });
    }

    public void removePivot(int dataField, int level) {
        for (int i = pivots.getCount() - 1; i >= 0; i--) {
            int[] p = (int[]) pivots.get(i);
            if (p[0] == dataField && p[1] == level)
                pivots.removeAt(i);
        }
    }

    /** A grid option from the template; the registered properties go to setProperty. */
    public void setGridProperty(String name, String value) {
        if (!setProperty(name, value))
            gridProperties.put(name, value);
    }

    /** The text of the cross tab: its cells' texts, one line each. */
    public String getText() {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < cells.getCount(); i++) {
            if (i > 0)
                b.append('\n');
            b.append(((PivotCell) cells.get(i)).getValue());
        }
        return b.toString();
    }

    public void setAutoSize(boolean value) {
        autoSize = value;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean value) {
        active = value;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isSelected() {
        return selected;
    }

    /** Linked when a component gives the cross tab its data source. */
    public boolean isLinked() {
        return getLinked() != null;
    }

    /** Lays the cross tab out for this row of the data source next. */
    public void setCursorPos(BaseDataSource source, int row) {
        cursorSource = source;
        cursorRow = row;
    }

    /** The data source it is laid out for. */
    public BaseDataSource getLayout2() {
        return cursorSource;
    }

    /** Forgets the layout made for the previous row. */
    public void reset2() {
        for (int i = 0; i < cells.getCount(); i++)
            ((PivotCell) cells.get(i)).refreshView(true);
    }

    private void copyFields(CrossTab s) {
        dataSetName = s.dataSetName;
        firstHandle = s.firstHandle;
        firstLink = s.firstLink;
        firstPoint = s.firstPoint;
        firstValue = s.firstValue;
        fixMode = s.fixMode;
        fixPosition = s.fixPosition;
        fixTitle = s.fixTitle;
        fourthHandle = s.fourthHandle;
        fourthLink = s.fourthLink;
        fourthPoint = s.fourthPoint;
        fourthValue = s.fourthValue;
        gapX = s.gapX;
        gapY = s.gapY;
        grandTotal = s.grandTotal;
        groupOption = s.groupOption;
        mergeCell = s.mergeCell;
        pageOption = s.pageOption;
        paging = s.paging;
        pivotIndex = s.pivotIndex;
        printListType = s.printListType;
        repeatMode = s.repeatMode;
        secondHandle = s.secondHandle;
        secondLink = s.secondLink;
        secondPoint = s.secondPoint;
        secondValue = s.secondValue;
        subTotal = s.subTotal;
        thirdHandle = s.thirdHandle;
        thirdLink = s.thirdLink;
        thirdPoint = s.thirdPoint;
        thirdValue = s.thirdValue;
        titleOption = s.titleOption;
        weight = s.weight;
    }

    protected String dataSetName = "";
    protected NumericValue firstHandle;
    protected Range firstLink;
    protected PathList firstPoint;
    protected double firstValue;
    protected int fixMode;
    protected boolean fixPosition;
    protected boolean fixTitle;
    protected NumericValue fourthHandle;
    protected Range fourthLink;
    protected PathList fourthPoint;
    protected double fourthValue;
    protected int gapX;
    protected int gapY;
    protected boolean grandTotal;
    protected int groupOption;
    protected boolean mergeCell;
    protected int pageOption;
    protected boolean paging;
    protected int pivotIndex;
    protected boolean printListType;
    protected int repeatMode;
    protected NumericValue secondHandle;
    protected Range secondLink;
    protected PathList secondPoint;
    protected double secondValue;
    protected boolean subTotal;
    protected NumericValue thirdHandle;
    protected Range thirdLink;
    protected PathList thirdPoint;
    protected double thirdValue;
    protected int titleOption;
    protected int weight;

    public String getDataSetName() { return dataSetName; }
    public NumericValue getFirstHandle() { return firstHandle; }
    public Range getFirstLink() { return firstLink; }
    public PathList getFirstPoint() { return firstPoint; }
    public double getFirstValue() { return firstValue; }
    public NumericValue getFourthHandle() { return fourthHandle; }
    public Range getFourthLink() { return fourthLink; }
    public PathList getFourthPoint() { return fourthPoint; }
    public double getFourthValue() { return fourthValue; }
    public int getGapX() { return gapX; }
    public int getGapY() { return gapY; }
    public int getGroupOption() { return groupOption; }
    public int getPageOption() { return pageOption; }
    public int getPivotIndex() { return pivotIndex; }
    public int getRepeatMode() { return repeatMode; }
    public NumericValue getSecondHandle() { return secondHandle; }
    public Range getSecondLink() { return secondLink; }
    public PathList getSecondPoint() { return secondPoint; }
    public double getSecondValue() { return secondValue; }
    public NumericValue getThirdHandle() { return thirdHandle; }
    public Range getThirdLink() { return thirdLink; }
    public PathList getThirdPoint() { return thirdPoint; }
    public double getThirdValue() { return thirdValue; }
    public int getTitleOption() { return titleOption; }
    public int getWeight() { return weight; }
    public boolean isFixPosition() { return fixPosition; }
    public void setFirstHandle(NumericValue value) { this.firstHandle = value; }
    public void setFirstLink(Range value) { this.firstLink = value; }
    public void setFirstPoint(PathList value) { this.firstPoint = value; }
    public void setFirstValue(double value) { this.firstValue = value; }
    public void setFixMode(int value) { this.fixMode = value; }
    public void setFixPosition(boolean value) { this.fixPosition = value; }
    public void setFixTitle(boolean value) { this.fixTitle = value; }
    public void setFourthHandle(NumericValue value) { this.fourthHandle = value; }
    public void setFourthLink(Range value) { this.fourthLink = value; }
    public void setFourthPoint(PathList value) { this.fourthPoint = value; }
    public void setFourthValue(double value) { this.fourthValue = value; }
    public void setGapX(int value) { this.gapX = value; }
    public void setGapY(int value) { this.gapY = value; }
    public void setGrandTotal(boolean value) { this.grandTotal = value; }
    public void setMergeCell(boolean value) { this.mergeCell = value; }
    public void setPaging(boolean value) { this.paging = value; }
    public void setPivotIndex(int value) { this.pivotIndex = value; }
    public void setPrintListType(boolean value) { this.printListType = value; }
    public void setSecondHandle(NumericValue value) { this.secondHandle = value; }
    public void setSecondLink(Range value) { this.secondLink = value; }
    public void setSecondPoint(PathList value) { this.secondPoint = value; }
    public void setSecondValue(double value) { this.secondValue = value; }
    public void setSubTotal(boolean value) { this.subTotal = value; }
    public void setThirdHandle(NumericValue value) { this.thirdHandle = value; }
    public void setThirdLink(Range value) { this.thirdLink = value; }
    public void setThirdPoint(PathList value) { this.thirdPoint = value; }
    public void setThirdValue(double value) { this.thirdValue = value; }
    public void setWeight(int value) { this.weight = value; }

    /** The pages of the last layout: each a list of rows, each row the parts placed on it. */
    protected ObjectArray groups = new ObjectArray(ObjectArray.class);
    /** Where each page after the first starts along the flow. */
    protected final collections.DoubleArray groupStarts = new collections.DoubleArray();

    /** Binds the parts to the row the cross tab is laid out for; false when it has no parts. */
    public boolean buildGrid(oz.client.render.Canvas canvas, BaseDataSource source, int row) {
        setCursorPos(source, row);
        if (getChildCount() == 0)
            return false;
        for (int i = 0; i < getChildCount(); i++) {
            ReportComponent c = getChild(i);
            if (c instanceof ReportShape) {
                ((ReportShape) c).bindData(source, row);
                ((ReportShape) c).applyFormat(canvas, 51);
            }
        }
        return true;
    }

    /** Forgets the pages of the previous layout. */
    public void resetLinks() {
        groups = new ObjectArray(ObjectArray.class);
        groupStarts.setSize(0);
    }

    /**
     * Places copies of the parts at the cross tab's place (along the flow from bounds' start x,
     * across from its start y) and breaks them into pages: a part that would end past the room
     * left (the page's end x) starts a new page at the page's start. Parts with the same top make
     * one row. In a compact layout everything stays on one page.
     */
    public void layoutColumns(app.client.util.Extent bounds, app.client.util.Extent page, boolean compact) {
        resetLinks();
        ObjectArray parts = new ObjectArray(ReportComponent.class);
        for (int i = 0; i < getChildCount(); i++)
            parts.add(getChild(i));
        CompositeShape.sortByPosition(parts);
        double origin = bounds.getStartX();
        double shift = 0;
        ObjectArray pageRows = new ObjectArray(ObjectArray.class);
        ObjectArray rowParts = null;
        double rowTop = Double.NaN;
        for (int i = 0; i < parts.getSize(); i++) {
            ReportComponent part = ((ReportComponent) parts.get(i)).duplicate();
            double designTop = part.getTop();
            double top = origin + designTop - shift;
            if (!compact && pageRows.getSize() > 0 && top + part.getHeight() > page.getEndX() && designTop != rowTop) {
                groups.add(pageRows);
                groupStarts.add(page.getStartX());
                pageRows = new ObjectArray(ObjectArray.class);
                rowParts = null;
                origin = page.getStartX();
                shift = designTop;
                top = origin;
            }
            part.setTop(top);
            part.setLeft(bounds.getStartY() + part.getLeft());
            if (rowParts == null || designTop != rowTop) {
                rowParts = new ObjectArray(ReportComponent.class);
                pageRows.add(rowParts);
                rowTop = designTop;
            }
            rowParts.add(part);
        }
        if (pageRows.getSize() > 0)
            groups.add(pageRows);
    }

    /** Page i of the last layout; empty past the last page. */
    public ObjectArray getGroup(int i) {
        return i >= 0 && i < groups.getSize() ? (ObjectArray) groups.get(i) : new ObjectArray(ObjectArray.class);
    }

    /** Where page i + 1 of the last layout starts along the flow. */
    public double popSize(int i) {
        return i < groupStarts.getSize() ? groupStarts.get(i) : 0;
    }

    /** The far edge along the flow of the last page's parts, and across it. */
    public double getRightEdge() {
        double edge = 0;
        ObjectArray last = getGroup(groups.getSize() - 1);
        for (int r = 0; r < last.getSize(); r++) {
            ObjectArray row = (ObjectArray) last.get(r);
            for (int k = 0; k < row.getSize(); k++) {
                ReportComponent c = (ReportComponent) row.get(k);
                edge = Math.max(edge, c.getTop() + c.getHeight());
            }
        }
        return edge;
    }

    public double getBottomEdge() {
        double edge = 0;
        ObjectArray last = getGroup(groups.getSize() - 1);
        for (int r = 0; r < last.getSize(); r++) {
            ObjectArray row = (ObjectArray) last.get(r);
            for (int k = 0; k < row.getSize(); k++) {
                ReportComponent c = (ReportComponent) row.get(k);
                edge = Math.max(edge, c.getLeft() + c.getWidth());
            }
        }
        return edge;
    }
}
