package app.client.shape;
import java.util.Collection;
import collections.ChainedHashMap;
import oz.client.NumericValue;
import oz.client.PathList;
import oz.client.data.QueryState;
import oz.client.data.RowBuffer;

public class FlowLayout2 extends CompositeShape {
    private ChainedHashMap attributeMap = new ChainedHashMap();
    private ShapePage anchors;
    private collections.ObjectArray frames;
    private int cycleIndex;
    private int pendingCount;
    private app.client.util.Extent cursor;
    private app.client.util.Extent bounds;
    private oz.client.render.Canvas context;
    private oz.viewer.layout.PageFrame viewport;
    private oz.d.sinks.DataSink frameSink;
    private boolean inNode;
    private boolean closed;
    private String label;

    private collections.ObjectArray headerList;

    private collections.ObjectArray footerList;

    private collections.ObjectArray bodyList;

    private BandShape firstLine;

    private BandShape drawStyle;

    private Band headNode;

    private Band footerItem;

    private Band currentLine;

    private Band borderItem;

    private boolean needsRelayout;

    protected boolean compact;

    private boolean fillBlanks;

    private boolean breakPending;

    private collections.ObjectArray altSteps;

    public int labelCode;

    public oz.client.data.DataItem dataItem;
    protected boolean looped;
    protected boolean complete;
    private int dbCode;
    private int colCount;
    private int tdCode;
    private double ubValue;
    private boolean dirty;
    private boolean bordered;
    private boolean active;
    private boolean compacted;
    private boolean measured;
    private boolean overflowed;
    private boolean expanded;
    private boolean hovered;
    private boolean dragging;
    private boolean grouped;
    private boolean editable;
    private boolean overflowed2;
    private boolean skipNext;
    private int startIndex;
    private int endIndex;
    private double offset;
    private boolean visible4;
    private collections.ObjectArray labels;
    private int frameIndex;
    private collections.ObjectArray bodyParts;
    private collections.ObjectArray dataBands;
    private collections.ObjectArray children3;
    private collections.ObjectArray outerParts;
    private collections.ObjectArray groupFooterBands;
    private collections.ObjectArray columnHeaderBands;
    private collections.ObjectArray groupHeaderBands;
    private collections.ObjectArray frontParts;
    private collections.ObjectArray backParts;
    private collections.ObjectArray detailFields;
    private collections.ObjectArray children2;
    private collections.ObjectArray backgroundBands;
    public ChainedHashMap segmentMap = new ChainedHashMap();
    public ChainedHashMap pendingSegmentMap = new ChainedHashMap();
    private boolean fresh;

    public oz.client.render.Canvas getScene() {
        return context;
    }

    /**
     * Creates an empty layout.
     *
     * @param parent the CompositeShape to be associated with the new FlowLayout
     */
    public FlowLayout2(CompositeShape parent) {
        super(parent);
        this.visible4 = true;
        this.compact = false;
        this.fillBlanks = false;
        this.label = "";
        this.dbCode = 0;
        this.labelCode = 0;
        this.colCount = 0;
        this.tdCode = 0;
        this.ubValue = 0.0;
        this.frameIndex = 0;
        this.dirty = false;
        this.bordered = false;
        this.active = false;
        this.looped = false;
        this.complete = false;
        this.needsRelayout = true;
        this.breakPending = false;
        this.compacted = false;
        this.measured = false;
        this.overflowed = false;
        this.expanded = false;
        this.hovered = false;
        this.dragging = false;
        this.grouped = false;
        this.editable = false;
        // Unlike the other flags, this one starts true.
        this.overflowed2 = true;
        this.skipNext = false;
        this.inNode = false;
        this.closed = false;
        this.cycleIndex = 0;
        this.pendingCount = 0;
        this.context = null;
        this.frameSink = null;
        // A new layout holds at most 100 items until the limit is changed.
        this.setItemLimit(100);
        this.fresh = false;
        this.bodyParts = new collections.ObjectArray(Band.class);
        this.dataBands = new collections.ObjectArray(Band.class);
        this.children3 = new collections.ObjectArray(Band.class);
        this.outerParts = new collections.ObjectArray(Band.class);
        this.groupFooterBands = new collections.ObjectArray(Band.class);
        this.groupHeaderBands = new collections.ObjectArray(Band.class);
        this.columnHeaderBands = new collections.ObjectArray(Band.class);
        this.frontParts = new collections.ObjectArray(Band.class);
        this.backParts = new collections.ObjectArray(Band.class);
        this.detailFields = new collections.ObjectArray(Band.class);
        this.children2 = new collections.ObjectArray(Band.class);
        this.altSteps = new collections.ObjectArray(Band.class);
        this.backgroundBands = new collections.ObjectArray(Band.class);

        // Every border starts at 0.125 on all four sides.
        this.setTopBorder(new NumericValue(0.125));
        this.setLeftBorder(new NumericValue(0.125));
        this.setBottomBorder(new NumericValue(0.125));
        this.setRightBorder(new NumericValue(0.125));

        this.setHeaderText(new PathList(""));
        this.setFooterText(new PathList(""));

        this.setGroupText(new PathList(""));
        this.setSummaryText(new PathList(""));

        // NaN margins mark them as not set yet; any comparison with NaN is false, so readers have
        // to test for it explicitly.
        this.setLeftMargin(Double.NaN);
        this.setRightMargin(Double.NaN);
        this.setTopMargin(Double.NaN);
        this.setBottomMargin(Double.NaN);

        // All four paints start from the shared zero range.
        setFillPaint(oz.client.Range.getZero());
        setBorderPaint(oz.client.Range.getZero());
        setTextPaint(oz.client.Range.getZero());
        setShadowPaint(oz.client.Range.getZero());
    }

    /**
     * Copies another layout for a new parent; children and bands are rebuilt for the copy.
     *
     * @param oldPart the old component to be copied
     * @param parent  the CompositeShape to be associated with the FlowLayout
     */
    public FlowLayout2(FlowLayout2 oldPart, CompositeShape parent) {
        super(oldPart, parent);
        this.visible4 = oldPart.visible4;
        this.viewport = oldPart.viewport;
        // These lists and parts are shared by reference with the old layout, so changing their
        // contents affects both layouts.
        this.headerList = oldPart.headerList;
        this.footerList = oldPart.footerList;
        this.bodyList = oldPart.bodyList;
        this.firstLine = oldPart.firstLine;
        this.drawStyle = oldPart.drawStyle;
        this.compact = oldPart.compact;
        this.fillBlanks = oldPart.fillBlanks;
        this.label = oldPart.label;
        this.dbCode = oldPart.dbCode;
        this.labelCode = oldPart.labelCode;
        this.colCount = oldPart.colCount;
        this.tdCode = oldPart.tdCode;
        this.ubValue = oldPart.ubValue;
        this.dirty = oldPart.dirty;
        this.bordered = oldPart.bordered;
        this.active = oldPart.active;
        this.needsRelayout = oldPart.needsRelayout;
        this.breakPending = oldPart.breakPending;
        this.compacted = oldPart.compacted;
        this.measured = oldPart.measured;
        this.overflowed = oldPart.overflowed;
        this.expanded = oldPart.expanded;
        this.hovered = oldPart.hovered;
        this.dragging = oldPart.dragging;
        this.grouped = oldPart.grouped;
        this.editable = oldPart.editable;
        this.overflowed2 = oldPart.overflowed2;
        this.skipNext = oldPart.skipNext;
        this.inNode = oldPart.inNode;
        this.closed = oldPart.closed;
        this.labels = oldPart.labels;
        // The old layout's state objects are reset and then shared with the copy under their tags,
        // not duplicated; a later tag that repeats an earlier one replaces it in this map.
        for (ShapeState state : (Collection<ShapeState>) oldPart.attributeMap.values()) {
            state.reset();
            this.attributeMap.put(state.tag, state);
        }
        // Run-time positions, pages and the special bands start empty in the copy; they are filled
        // again by adding the children and by the later lifecycle calls.
        this.anchors = null;
        this.frames = null;
        this.cycleIndex = 0;
        this.pendingCount = 0;
        this.cursor = null;
        this.bounds = null;
        this.context = null;
        this.headNode = null;
        this.footerItem = null;
        this.currentLine = null;
        this.borderItem = null;
        this.fresh = false;

        // Fresh band lists are needed before the children are re-added below, since adding a child
        // may place it in one of these lists.
        this.bodyParts = new collections.ObjectArray(Band.class);
        this.dataBands = new collections.ObjectArray(Band.class);
        this.children3 = new collections.ObjectArray(Band.class);
        this.outerParts = new collections.ObjectArray(Band.class);
        this.groupFooterBands = new collections.ObjectArray(Band.class);
        this.groupHeaderBands = new collections.ObjectArray(Band.class);
        this.columnHeaderBands = new collections.ObjectArray(Band.class);
        this.frontParts = new collections.ObjectArray(Band.class);
        this.backParts = new collections.ObjectArray(Band.class);
        this.detailFields = new collections.ObjectArray(Band.class);
        this.children2 = new collections.ObjectArray(Band.class);
        this.altSteps = new collections.ObjectArray(Band.class);
        this.backgroundBands = new collections.ObjectArray(Band.class);

        // The inherited child list is replaced and each child is added again through addChild, so
        // this layout registers every child itself.
        collections.ObjectArray oldChildren = this.children;
        this.children = new collections.ObjectArray(ReportComponent.class);
        int size = oldChildren.getSize();
        for (int i = 0; i < size; i++) {
            ReportComponent child = (ReportComponent) oldChildren.get(i);
            this.addChild(child);
        }

        // Look up this copy's bands by the titles of the old ones
        size = oldPart.children3.getSize();
        for (int i = 0; i < size; i++) {
            Band oldBand = (Band) oldPart.children3.get(i);
            Band newBand = findDataBand(oldBand.getTitle());
            this.children3.add(newBand);
        }

        // Set again at the end so the copy starts at the first frame whatever the steps above did.
        frameIndex = 0;
    }

    /**
     * Copies this object for another CompositeShape.
     *
     * @param parent the CompositeShape this object is being copied for
     * @return a copy of this object
     */
    @Override
    public ReportComponent copyFor(CompositeShape parent) {
        return new FlowLayout2(this, parent);
    }

    /**
     * Drops the references to all parts.
     */
    @Override
    public void release() {
        // After this call every list and band is null, so the layout cannot be started, stopped,
        // initialised or copied again.
        this.headerList = null;
        this.footerList = null;
        this.bodyList = null;
        this.firstLine = null;
        this.drawStyle = null;
        this.attributeMap = null;
        this.anchors = null;
        this.frames = null;

        this.headNode = null;
        this.footerItem = null;
        this.currentLine = null;

        this.bodyParts = null;
        this.dataBands = null;
        this.children3 = null;
        this.outerParts = null;
        this.groupHeaderBands = null;
        this.groupFooterBands = null;
        this.columnHeaderBands = null;
        this.frontParts = null;
        this.backParts = null;
        this.detailFields = null;
        this.children2 = null;
        this.borderItem = null;
        this.altSteps = null;
        this.backgroundBands = null;

        this.children = null;
    }

    /**
     * Calls the initializer for each band.
     */
    @Override
    public void init() {
        // Bands are initialised group by group: data, group footer, column header, group header,
        // body, front, back, outer and the second child list, then the four single bands, then the
        // alternate steps and backgrounds. start and stop follow the same order.
        int count;
        Band part;

        count = this.dataBands.getSize();
        for (int i = 0; i < count; i++) {
            part = (Band) this.dataBands.get(i);
            part.init();
        }
        count = this.groupFooterBands.getSize();
        for (int i = 0; i < count; i++) {
            part = (Band) this.groupFooterBands.get(i);
            part.init();
        }
        count = this.columnHeaderBands.getSize();
        for (int i = 0; i < count; i++) {
            part = (Band) this.columnHeaderBands.get(i);
            part.init();
        }
        count = this.groupHeaderBands.getSize();
        for (int i = 0; i < count; i++) {
            part = (Band) this.groupHeaderBands.get(i);
            part.init();
        }

        count = this.bodyParts.getSize();
        for (int i = 0; i < count; i++) {
            part = (Band) this.bodyParts.get(i);
            part.init();
        }
        count = this.frontParts.getSize();
        for (int i = 0; i < count; i++) {
            part = (Band) this.frontParts.get(i);
            part.init();
        }
        count = this.backParts.getSize();
        for (int i = 0; i < count; i++) {
            part = (Band) this.backParts.get(i);
            part.init();
        }
        count = this.outerParts.getSize();
        for (int i = 0; i < count; i++) {
            part = (Band) this.outerParts.get(i);
            part.init();
        }
        count = this.children2.getSize();
        for (int i = 0; i < count; i++) {
            part = (Band) this.children2.get(i);
            part.init();
        }

        // The four single bands are optional and skipped when null.
        if (this.headNode != null) {
            this.headNode.init();
        }
        if (this.currentLine != null) {
            this.currentLine.init();
        }
        if (this.footerItem != null) {
            this.footerItem.init();
        }
        if (this.borderItem != null) {
            this.borderItem.init();
        }

        count = this.altSteps.getSize();
        for (int i = 0; i < count; i++) {
            part = (Band) this.altSteps.get(i);
            part.init();
        }

        count = this.backgroundBands.getSize();
        for (int i = 0; i < count; i++) {
            part = (Band) this.backgroundBands.get(i);
            part.init();
        }
    }

    /**
     * Stops each band, then hands the labels over to the data bands.
     */
    @Override
    public void stop() {
        // Every band is stopped before the labels are collected, so the data bands receive them
        // only after they are stopped.
        int count;
        Band part;

        count = this.dataBands.getSize();
        for (int i = 0; i < count; i++) {
            part = (Band) this.dataBands.get(i);
            part.stop();
        }
        count = this.groupFooterBands.getSize();
        for (int i = 0; i < count; i++) {
            part = (Band) this.groupFooterBands.get(i);
            part.stop();
        }
        count = this.columnHeaderBands.getSize();
        for (int i = 0; i < count; i++) {
            part = (Band) this.columnHeaderBands.get(i);
            part.stop();
        }
        count = this.groupHeaderBands.getSize();
        for (int i = 0; i < count; i++) {
            part = (Band) this.groupHeaderBands.get(i);
            part.stop();
        }

        count = this.bodyParts.getSize();
        for (int i = 0; i < count; i++) {
            part = (Band) this.bodyParts.get(i);
            part.stop();
        }
        count = this.frontParts.getSize();
        for (int i = 0; i < count; i++) {
            part = (Band) this.frontParts.get(i);
            part.stop();
        }
        count = this.backParts.getSize();
        for (int i = 0; i < count; i++) {
            part = (Band) this.backParts.get(i);
            part.stop();
        }
        count = this.outerParts.getSize();
        for (int i = 0; i < count; i++) {
            part = (Band) this.outerParts.get(i);
            part.stop();
        }
        count = this.children2.getSize();
        for (int i = 0; i < count; i++) {
            part = (Band) this.children2.get(i);
            part.stop();
        }

        if (this.headNode != null) {
            this.headNode.stop();
        }
        if (this.currentLine != null) {
            this.currentLine.stop();
        }
        if (this.footerItem != null) {
            this.footerItem.stop();
        }
        if (this.borderItem != null) {
            this.borderItem.stop();
        }

        count = this.altSteps.getSize();
        for (int i = 0; i < count; i++) {
            part = (Band) this.altSteps.get(i);
            part.stop();
        }

        count = this.backgroundBands.getSize();
        for (int i = 0; i < count; i++) {
            part = (Band) this.backgroundBands.get(i);
            part.stop();
        }

        // The labels are handed over once; the field is cleared so a second stop passes null
        // instead of the same labels again.
        this.collectDataBands(this.labels, this.children3);
        this.labels = null;
    }

    /**
     * Links each band to itself and starts it.
     */
    @Override
    public void start() {
        // Each band is linked to itself before it starts, so a band never starts with a link left
        // over from an earlier run or copy.
        int count;
        Band part;

        count = this.dataBands.getSize();
        for (int i = 0; i < count; i++) {
            part = (Band) this.dataBands.get(i);
            part.setLinked(part);
            part.start();
        }
        count = this.groupFooterBands.getSize();
        for (int i = 0; i < count; i++) {
            part = (Band) this.groupFooterBands.get(i);
            part.setLinked(part);
            part.start();
        }
        count = this.columnHeaderBands.getSize();
        for (int i = 0; i < count; i++) {
            part = (Band) this.columnHeaderBands.get(i);
            part.setLinked(part);
            part.start();
        }
        count = this.groupHeaderBands.getSize();
        for (int i = 0; i < count; i++) {
            part = (Band) this.groupHeaderBands.get(i);
            part.setLinked(part);
            part.start();
        }

        count = this.bodyParts.getSize();
        for (int i = 0; i < count; i++) {
            part = (Band) this.bodyParts.get(i);
            part.setLinked(part);
            part.start();
        }
        count = this.frontParts.getSize();
        for (int i = 0; i < count; i++) {
            part = (Band) this.frontParts.get(i);
            part.setLinked(part);
            part.start();
        }
        count = this.backParts.getSize();
        for (int i = 0; i < count; i++) {
            part = (Band) this.backParts.get(i);
            part.setLinked(part);
            part.start();
        }
        count = this.outerParts.getSize();
        for (int i = 0; i < count; i++) {
            part = (Band) this.outerParts.get(i);
            part.setLinked(part);
            part.start();
        }
        count = this.children2.getSize();
        for (int i = 0; i < count; i++) {
            part = (Band) this.children2.get(i);
            part.setLinked(part);
            part.start();
        }

        // The single bands are linked and started only when present.
        if (this.headNode != null) {
            this.headNode.setLinked(this.headNode);
            this.headNode.start();
        }
        if (this.currentLine != null) {
            this.currentLine.setLinked(this.currentLine);
            this.currentLine.start();
        }
        if (this.footerItem != null) {
            this.footerItem.setLinked(this.footerItem);
            this.footerItem.start();
        }
        if (this.borderItem != null) {
            this.borderItem.setLinked(this.borderItem);
            this.borderItem.start();
        }

        count = this.altSteps.getSize();
        for (int i = 0; i < count; i++) {
            part = (Band) this.altSteps.get(i);
            part.setLinked(part);
            part.start();
        }

        count = this.backgroundBands.getSize();
        for (int i = 0; i < count; i++) {
            part = (Band) this.backgroundBands.get(i);
            part.setLinked(part);
            part.start();
        }
    }

    /**
     * Attaches a new {@link QueryState} to the row, filled from the two bands.
     *
     * @param out      the band whose field list and master flag are copied
     * @param row      the row that receives the new state
     * @param segments the segment map
     * @param source   the band whose hint, code and order are copied
     */
    private void copyStyle(DataBand out, RowBuffer row, ChainedHashMap segments, DataBand source) {
        QueryState query = new QueryState();
        // The row is given its new state before the state is filled, so the row already points to
        // it while the fields below are set.
        row.owner = query;

        query.replaceText = source.getHint();
        query.searchText = source.getCode();
        query.resultCount = source.getOrder();

        collections.ObjectArray targetColumns = out.getUmdFieldList();
        query.searchActive = out.isCheckInMaster();
        // the field list holds pairs
        for (int i = 0; i < targetColumns.length() / 2; i++) {
            query.textFilterHistory.appendIndex(targetColumns.getAt(i * 2));
            query.patternFilterHistory.appendIndex(targetColumns.getAt(i * 2 + 1));
        }
    }

    /**
     * Adds an empty row to the list of the given key and returns it; the row's index follows on
     * from the last row of that key.
     */
    public static RowBuffer createSegment(String outputKey, ChainedHashMap segments) {
        collections.ObjectArray rows;
        // Each output key owns its own list of rows, created on first use, so indexes of different
        // keys are independent.
        if (!segments.containsKey(outputKey)) {
            rows = new collections.ObjectArray(RowBuffer.class);
            segments.put(outputKey, rows);
        }
        else {
            rows = (collections.ObjectArray) segments.get(outputKey);
        }
        int nextIndex = 0;
        if (rows.getSize() > 0) {
            RowBuffer last = (RowBuffer) rows.get(rows.getSize() - 1);
            // Row indexes run on from the previous row of the same key: a last row at index 1
            // holding 3 values gives nextIndex 4, and the new row starts at 5. The first row of a
            // key always starts at 1.
            nextIndex = last.rowIndex + last.values.length();
        }
        RowBuffer row = new RowBuffer();
        row.rowIndex = nextIndex + 1;
        rows.add(row);
        return row;
    }

    /**
     * Copies into the target row the leading values of the segment whose range holds the
     * element's order.
     *
     * @param out        the band the element is compared with
     * @param elementRef the element whose order selects the segment
     * @param segments   the segments to search
     * @param target     the row that receives the values
     */
    private void copyTrimmed(Band out, ElementRef elementRef, collections.ObjectArray segments, RowBuffer target) {
        RowBuffer rb = null;
        int start = 0;
        int order = elementRef.getOrder();
        for (int idx = 0; idx < segments.getSize(); idx++) {
            rb = (RowBuffer) segments.get(idx);
            start = rb.rowIndex;
            int count = rb.values.length();
            // Both ends are inclusive, so an order one past the last value still matches this
            // segment; with rowIndex 5 and 3 values, orders 5 to 8 match. The first matching
            // segment wins.
            if ((start <= order) && (order <= start + count)) {
                break;
            }
            // Cleared so that a search with no match leaves rb null and the target row is left
            // unchanged.
            rb = null;
        }
        if (rb != null) {
            // The count is taken from the segment start: rowIndex 5 and order 7 copy 2 values, or
            // 3 when the owners differ.
            int len = order - rb.rowIndex;
            // one more value when the element has another owner than the band
            if (((ReportComponent) elementRef).findOwnerComp() != out.findOwnerComp()) {
                len++;
            }
            // The four parallel lists are copied together so the target row keeps values, keys,
            // flags and widths aligned by position.
            for (int i = 0; i < len; i++) {
                target.values.appendIndex(rb.values.getAt(i));
                target.keys.appendIndex(rb.keys.getAt(i));
                target.flags.appendIndex(rb.flags.getAt(i));
                target.widths.appendIndex(rb.widths.getAt(i));
            }
        }
    }
}
