/*
 * Lays out a banded report page by page, turning bands and their data rows into placed shapes on
 * ShapePage frames that are handed to a DataSink. addChild files each band by its type into lists
 * or single slots. handleEvent links data bands and group headers to shared row segments keyed
 * "code/hint". initPlayback and playSequence then walk the play order (children3), bind rows from
 * each band's data source, copy band items onto the current frame and move a cursor Extent along
 * the flow. Each placement checks the room left; tryAdvanceTo closes a full page (border, title
 * and background bands) and setupFrame opens the next one, while columns of one page are extra
 * frames that stepBackAndShow and advanceBy move between. Flags such as needsRelayout, measured,
 * breakPending, compacted and complete carry state from one call to the next, so the order of the
 * calls matters.
 */
package app.client.shape;
import java.util.Collection;
import collections.ChainedHashMap;
import oz.client.NumericValue;
import oz.client.PathList;
import oz.client.data.QueryState;
import oz.client.data.RowBuffer;
import collections.OZ;
import collections.ObjectArray;
import oz.client.Range;
import oz.client.data.SystemDataSource;
import oz.client.render.Canvas;
import oz.d.sinks.impl.CollectingSink;
import oz.util.StringUtil;
import common.io.DataStreamException;
import java.io.IOException;
import collections.BooleanHolder;
import oz.client.data.BaseDataSource;
import app.client.util.Extent;
import oz.d.sinks.DataSink;
import oz.viewer.layout.PageFrame;
import collections.IntIntMap;
import collections.IntRect;
import collections.IntIntMapIterator;
import collections.DoubleValue;
import oz.client.data.DataSourceException;
import collections.DoubleArray;
import collections.DocumentException;
import collections.Settings;
import oz.client.Point2D2;
import oz.error.InvalidStateException;
/**
 * Along the flow the cursor uses X: startX is the current position and endX the limit, measured
 * against getWidth, which returns the content height. Across the flow it uses Y, bounded by the
 * content width. When shapes are placed, their top follows the cursor's startX and their left
 * follows its startY.
 */
public class ReportLayout extends CompositeShape {
    /**
     * ShapeState entries keyed by a field shape's title. registerField adds them, the copy
     * constructor resets them and files them again, and propagateStyle, layoutRow and
     * placeItemsFull read and update them to merge a field's repeated values within a page.
     */
    private ChainedHashMap attributeMap = new ChainedHashMap();
    /**
     * The frame that currently receives placed shapes. setupFrame appends it to frames. Page
     * breaks, column moves and border or background passes swap it for other frames, and each swap
     * restores it before returning.
     */
    private ShapePage anchors;
    /**
     * Frames of the page being built, one per column. tryAdvanceTo and finishPlayback pass the
     * whole list to frameSink and then replace it or set it to null.
     */
    private collections.ObjectArray frames;
    /**
     * Counts the pages that took an alternate band. setupFrame picks cycleIndex modulo the number
     * of altSteps, so with three bands the pages use bands 0, 1, 2, 0 and so on. When tryAdvanceTo
     * drops an empty frame it steps the counter back, so the band is not skipped.
     */
    private int cycleIndex;
    /**
     * Turn counter for backgroundBands in rotateItems. It works like cycleIndex: the band taken is
     * pendingCount modulo the number of background bands.
     */
    private int pendingCount;
    /**
     * Created afresh by initPlayback and restartFromFrame. It is null before either runs, so
     * getHeight and the fits checks need a started run.
     */
    private app.client.util.Extent cursor;
    /**
     * Band area of the page. setupFrame moves its start past the header and pulls its end in for
     * the border and title bands. placeRun, placeFlow, placeWrapper and placeSchedule copy it as
     * the limits for nested content on later pages.
     */
    private app.client.util.Extent bounds;
    /**
     * Canvas used to paint and measure shapes during a run; initPlayback and restartFromFrame set
     * it.
     */
    private oz.client.render.Canvas context;
    /**
     * Page frame that gives the content size. While it is null, getContentWidth and
     * getContentHeight fall back to this shape's own width and height, and setProperty creates one
     * when a page key arrives.
     */
    private oz.viewer.layout.PageFrame viewport;
    /**
     * Receives the finished frames of each page and, when fillBlanks is set, a finish call at the
     * end of the run.
     */
    private oz.d.sinks.DataSink frameSink;
    /**
     * Set only while playUntilMatch plays a DataListShape through playNode. Chart and
     * nested-layout placement then breaks to a new column with the node's edge bands (firstLine,
     * drawStyle) instead of breaking the page normally.
     */
    private boolean inNode;
    /**
     * When set, initPageIndex leaves the page number alone, playSequence and finishPlayback skip
     * frameSink.finish, and processNode continues from the data source's own cursor instead of
     * seeking rows.
     */
    private boolean closed;
    /**
     * Text of the label shape that setupFrame puts behind each page; getBackgroundImageURL reads
     * it as the background image source.
     */
    private String label;

    private collections.ObjectArray headerList;

    private collections.ObjectArray footerList;

    private collections.ObjectArray bodyList;

    /**
     * Top edge band of the list node processNode is playing. Chart and nested-layout placement
     * redraws it after moving to a new column. It is null outside processNode.
     */
    private BandShape firstLine;

    /**
     * Bottom edge band of the list node processNode is playing. applyTimeStep draws it at the far
     * edge before a column break, and nested content leaves room for its height.
     */
    private BandShape drawStyle;

    /**
     * Header band (type 1), placed at the top of every frame by setupFrame unless it skips the
     * first page.
     */
    private Band headNode;

    /**
     * Band of type 2. setupFrame places it, with its summary and row-total bands, only on the
     * first page, while bordered is still set.
     */
    private Band footerItem;

    /**
     * Title line band (type 9). Each page reserves its height at the end, and it is placed at the
     * bottom of the last frame when a page closes.
     */
    private Band currentLine;

    /**
     * Border band (type 6). Its height is taken off the end of each page, and it is drawn on every
     * frame of a page when that page closes.
     */
    private Band borderItem;

    /**
     * True while the current frame has nothing placed on it yet. Starting a new page sets it, and
     * placing items clears it. tryAdvanceTo and finishPlayback then drop such a frame instead of
     * sending an empty page.
     */
    private boolean needsRelayout;

    /**
     * Compact mode never breaks pages: setupFrame pushes the cursor's limits to 2147483647, the
     * fits checks report no overflow, and finishPlayback sizes the single frame to what was used.
     */
    protected boolean compact;

    /**
     * When set, the run ends with frameSink.finish(), unless closed is set.
     */
    private boolean fillBlanks;

    /**
     * Used by the column logic of list nodes and nested layouts. While it is set, advanceBy reuses
     * the current frame, and at the end of a column or node the current frame is removed from
     * frames and the column count lowered.
     */
    private boolean breakPending;

    /**
     * Bands of type 101; one of them, in turn, is placed at the top of each page.
     */
    private collections.ObjectArray altSteps;

    public int labelCode;

    public oz.client.data.DataItem dataItem;
    /**
     * Set on the last item of the play order when the first body band ignores new pages. A forced
     * break after the last record then sets complete, so no trailing empty page is opened.
     */
    protected boolean looped;
    /**
     * Marks a forced break that follows the last record. tryAdvanceTo then neither sends the page
     * nor opens a new frame, and clears the flag.
     */
    protected boolean complete;
    private int dbCode;
    private int colCount;
    private int tdCode;
    private double ubValue;
    /**
     * Page-border flag from PAGEBORDER. While it is set, setupFrame and finishPlayback add a frame
     * view with this layout's borders, texts and paints.
     */
    private boolean dirty;
    /**
     * True from initPlayback until the first setupFrame, which uses it to place footerItem on the
     * first page only.
     */
    private boolean bordered;
    /**
     * True from initPlayback until the first page is sent. While it is set, a header that skips
     * the first page is measured but not placed.
     */
    private boolean active;
    /**
     * Set right after a forced page break whose position is kept in savedPosition. playSequence
     * uses it to put a body band that ignores new pages back at that position.
     */
    private boolean compacted;
    /**
     * Set after a page break so the next data row first repeats its masters and group header
     * through layoutLine. Placement or the repeat clears it again.
     */
    private boolean measured;
    private boolean overflowed;
    /**
     * Set from IMG_CHANGEABLE; setupFrame hides the label shape while it is true.
     */
    private boolean expanded;
    /**
     * Set by playStep when it has reserved room for the body bands at the end of the page, so
     * playSequence places them without another overflow check.
     */
    private boolean hovered;
    private boolean dragging;
    /**
     * Set by every page break in tryAdvanceTo. placeItemsFull clears it before a nested layout and
     * reads it after, to tell whether that layout broke the page.
     */
    private boolean grouped;
    /**
     * Whether the first body band ignores new pages; playUntilMatch then runs the last item with
     * looped set.
     */
    private boolean editable;
    private boolean overflowed2;
    /**
     * Set by placeRun when a nested layout is queued to be placed with the next ones. The band
     * code that called it clears the flag and skips its own cursor move.
     */
    private boolean skipNext;
    private int startIndex;
    private int endIndex;
    private double offset;
    private boolean visible4;
    private collections.ObjectArray labels;
    /**
     * Sequence number passed to frameSink.accept with each page; it counts up once per page sent.
     */
    private int frameIndex;
    private collections.ObjectArray bodyParts;
    /**
     * Bands of types 4, 10, 11, 75 and 77; handleEvent, findDataBand and collectDataBands work on
     * this list.
     */
    private collections.ObjectArray dataBands;
    /**
     * Play order of the top-level bands. stop fills it from labels, the copy constructor rebuilds
     * it by title, and playUntilMatch, findElement, updateFields and hasMatch walk it.
     */
    private collections.ObjectArray children3;
    private collections.ObjectArray outerParts;
    /**
     * Bands of type 5; findGroupHeader searches this list by label.
     */
    private collections.ObjectArray groupFooterBands;
    /**
     * Bands of type 7; findGroupFooter searches this list by label.
     */
    private collections.ObjectArray columnHeaderBands;
    private collections.ObjectArray groupHeaderBands;
    /**
     * Bands of type 19, which collectSummaryBands finds by title from a band's header list.
     */
    private collections.ObjectArray frontParts;
    /**
     * Bands of type 20, which collectRowTotalBands finds by title from a band's footer list.
     */
    private collections.ObjectArray backParts;
    /**
     * Bands of type 10, which are also kept in dataBands.
     */
    private collections.ObjectArray detailFields;
    private collections.ObjectArray children2;
    /**
     * Bands of type 103, placed one per page in turn by rotateItems.
     */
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
     * @param parent the CompositeShape to be associated with the new ReportLayout
     */
    public ReportLayout(CompositeShape parent) {
        // The superclass constructor runs first; the defaults set here apply to a layout built
        // from scratch, not to a copy.
        super(parent);
        // a flow is a report page (type 100: findParentComp/findOwnerComp and the loader look for it)
        setType(100);
        // Start values: not compact, no blank filling, empty label, no page border. needsRelayout
        // starts true, so a first frame that receives nothing can be dropped.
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
        this.overflowed2 = true;
        this.skipNext = false;
        this.inNode = false;
        this.closed = false;
        this.cycleIndex = 0;
        this.pendingCount = 0;
        this.context = null;
        this.frameSink = null;
        // Reserves room for 100 children before any band is added.
        this.setItemLimit(100);
        this.fresh = false;
        // Every band list starts empty; addChild fills them as bands arrive.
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

        // Each border side defaults to 0.125; buildFrameView copies the four values onto the
        // page-border shape.
        this.setTopBorder(new NumericValue(0.125));
        this.setLeftBorder(new NumericValue(0.125));
        this.setBottomBorder(new NumericValue(0.125));
        this.setRightBorder(new NumericValue(0.125));

        // Header, footer, group and summary texts start as empty path lists and are copied to the
        // frame view as they are.
        this.setHeaderText(new PathList(""));
        this.setFooterText(new PathList(""));

        this.setGroupText(new PathList(""));
        this.setSummaryText(new PathList(""));

        // NaN marks a margin as unset; the value goes unchanged to the frame view.
        this.setLeftMargin(Double.NaN);
        this.setRightMargin(Double.NaN);
        this.setTopMargin(Double.NaN);
        this.setBottomMargin(Double.NaN);

        // All four paints start at Range.getZero().
        setFillPaint(oz.client.Range.getZero());
        setBorderPaint(oz.client.Range.getZero());
        setTextPaint(oz.client.Range.getZero());
        setShadowPaint(oz.client.Range.getZero());
    }

    /**
     * Copies another layout for a new parent; children and bands are rebuilt for the copy.
     *
     * @param oldPart the old component to be copied
     * @param parent  the CompositeShape to be associated with the ReportLayout
     */
    public ReportLayout(ReportLayout oldPart, CompositeShape parent) {
        // The superclass copies the shape itself. Settings, the page frame, the two cached band
        // shapes and the labels list come from the old layout by reference, while everything that
        // belongs to a run starts empty, so the copy can be played on its own.
        super(oldPart, parent);
        this.visible4 = oldPart.visible4;
        this.viewport = oldPart.viewport;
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
        // The old layout's ShapeState objects are reset and filed again under their tags; the
        // copy's map holds the same objects, not new ones.
        for (ShapeState state : (Collection<ShapeState>) oldPart.attributeMap.values()) {
            state.reset();
            this.attributeMap.put(state.tag, state);
        }
        // Run state is cleared: no frames, cursor, canvas or single-slot bands until addChild and
        // initPlayback supply them.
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

        // The band lists are made afresh and filled again by addChild below.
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

        // The children list present after the superclass constructor is swapped for a new one.
        // Re-adding each child through addChild files it into this copy's type lists and single
        // slots.
        collections.ObjectArray oldChildren = this.children;
        this.children = new collections.ObjectArray(ReportComponent.class);
        int size = oldChildren.getSize();
        for (int i = 0; i < size; i++) {
            ReportComponent child = (ReportComponent) oldChildren.get(i);
            this.addChild(child);
        }

        // Look up this copy's bands by the titles of the old ones
        size = oldPart.children3.getSize();
        // Each old band of the play order is looked up by title among this copy's data bands, so
        // the copy plays in the same order as the original.
        for (int i = 0; i < size; i++) {
            Band oldBand = (Band) oldPart.children3.get(i);
            Band newBand = findDataBand(oldBand.getTitle());
            this.children3.add(newBand);
        }

        // Page numbering toward the sink starts over for the copy.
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
        // expandRow calls this to play a fresh copy of a sub report each time, so the original's
        // state stays untouched.
        return new ReportLayout(this, parent);
    }

    /**
     * Drops the references to all parts.
     */
    @Override
    public void release() {
        // Sets every band list, single-slot band, the state map and the children list to null.
        // init, start and stop walk these lists, so the layout cannot be started or played again
        // afterwards.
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
        int count;
        Band part;

        // Data bands first, then the type 5, type 7 and group header lists, so bands that others
        // refer to are initialized before the body and summary bands.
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

        // Single-slot bands may be missing, so each one is checked before it is initialized.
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

        // Alternate and background bands come last.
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
        int count;
        Band part;

        // Stops bands in the same order as init.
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

        // Once the bands are stopped, the names in labels are turned into data bands appended to
        // the play order, and labels is set to null, so a second call adds nothing more.
        this.collectDataBands(this.labels, this.children3);
        this.labels = null;
    }

    /**
     * Links each band to itself and starts it.
     */
    @Override
    public void start() {
        int count;
        Band part;

        // Same order again; each band is linked to itself before it starts.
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

        // The four single-slot bands are started only if present, after the lists and before the
        // alternate and background bands.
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
    private void copyStyle(DataBoundShape out, RowBuffer row, ChainedHashMap segments, DataBoundShape source) {
        // The new QueryState becomes the row's owner and replaces any earlier one.
        QueryState query = new QueryState();
        row.owner = query;

        // Hint, code and order come from the master band (source); the field pairs and the master
        // flag come from the band itself (out).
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
     * Returns a new RowBuffer appended to the list under outputKey, creating the list on first
     * use. Row indices continue from the previous buffer: if the last buffer starts at 4 and holds
     * 3 values, the new one starts at 4 + 3 + 1 = 8. In an empty list the new buffer starts at 1.
     */
    public static RowBuffer createSegment(String outputKey, ChainedHashMap segments) {
        collections.ObjectArray rows;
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
        // The segment list and target must already exist; handleEvent always passes a list fetched
        // or created under the band's key.
        RowBuffer rb = null;
        int start = 0;
        int order = elementRef.getOrder();
        // Takes the first buffer whose range rowIndex..rowIndex + count contains order, both ends
        // included; with rowIndex 5 and 3 values, orders 5 to 8 match.
        for (int idx = 0; idx < segments.getSize(); idx++) {
            rb = (RowBuffer) segments.get(idx);
            start = rb.rowIndex;
            int count = rb.values.length();
            if ((start <= order) && (order <= start + count)) {
                break;
            }
            // rb is cleared on a miss, so it stays null when no buffer matches and nothing is
            // copied.
            rb = null;
        }
        if (rb != null) {
            // With rowIndex 5 and order 7 this copies the first 2 values, or 3 when the element
            // and the band have different owners. The value, name, value and type columns are
            // copied in step.
            int len = order - rb.rowIndex;
            // one more value when the element has another owner than the band
            if (((ReportComponent) elementRef).findOwnerComp() != out.findOwnerComp()) {
                len++;
            }
            for (int i = 0; i < len; i++) {
                target.values.appendIndex(rb.values.getAt(i));
                target.nameColumn.appendIndex(rb.nameColumn.getAt(i));
                target.valueColumn.appendIndex(rb.valueColumn.getAt(i));
                target.typeColumn.appendIndex(rb.typeColumn.getAt(i));
            }
        }
    }

	/**
	 * Data source of the run. Page numbers are written into its field 3, and nested layouts and
	 * sub reports receive it.
	 */
	public SystemDataSource output;
	/**
	 * Scale mode code set from the STYLE property; getScaleModeName turns it back into the name
	 * passed on to the label shape.
	 */
	private int										depth;
	/**
	 * Current page number. It advances for each new page or column, drops back when an empty frame
	 * is removed, and is written to output after each change.
	 */
	public int										frameIndex2;
	/**
	 * Column index within the current page; frames.get(depth2) is the frame of that column.
	 */
	private int										depth2;

	/**
	 * Cursor position taken just before a forced page break. playSequence reads it for a body band
	 * that ignores new pages, and the border pass updates it.
	 */
	private double									savedPosition;
	private boolean									autoFit;

	/**
	 * Bands of type 76; findBand, findLastBand and findCrossTabBand search this list.
	 */
	private ObjectArray								crossTabBands;
	/**
	 * Bands of type 21; collectOverlayBands finds them by title from a band's overlay list.
	 */
	private ObjectArray								overlayBands;
	public	ChainedHashMap 			anchor = new ChainedHashMap(); 

	public	ChainedHashMap 			endState = new ChainedHashMap(); 
	
    /**
     * Runs in two passes. The first walks dataBands in order and gives each data band (type 4) and
     * group header (type 75) an order: a position within a list of row segments kept in segmentMap
     * under "code/hint", created with createSegment. The second pass hands segmentMap and this
     * layout on to every band of every list, so each band can link its own parts.
     */
    @Override
    public void handleEvent(CompositeShape layout, ChainedHashMap segmentMap)
    {
        GroupingShape prevGroupHeader = null;

        // The segment the current band writes to. It is not reset between bands, so a null test
        // below also sees segments made for earlier bands.
        RowBuffer standardSegment = null;

        // Label shared by the group headers of the current chain; a data band whose title equals
        // it can continue the chain.
        String bandListKey = "";
        // number of group headers chained in a row under the same band list key
        int groupCount = 0;

        // The enclosing layout's binding, fetched again for each data band whose master name
        // matches no local data band.
        ElementRef masterRef = null;

        ElementRef boundRef = null;

        Band footerBand = null;
        // The enclosing binding takes part only when its hint and code are non-empty and its order
        // is non-zero; otherwise it is ignored for the whole pass.
        boundRef = 
          (layout != null ? layout.findBinding() : null);
        if (boundRef != null) {
          if ((boundRef.getHint().length() == 0) || 
            (boundRef.getCode().length() == 0) || 
            (boundRef.getOrder() == 0)){
            boundRef = null;
          }
        }
        for (int i1 = 0; i1 < this.dataBands.getSize(); ++i1) {
          Band band = (Band)this.dataBands.get(i1);
          int bandType = band.getType();
          // A data band's master is looked up by name among this layout's data bands first.
          if (bandType == 4) { // data band
            DataBoundShape dataBand = (DataBoundShape)band; 
            ObjectArray umdKeysList = dataBand.getUmdFieldList();
            boolean isByBindingFlag = false;
            Band dbTitleMatch = findDataBand(dataBand.getMasterName());

            // No local master, so the enclosing binding is tried. If the binding belongs to
            // another owner component, it counts as the master only when its code and hint equal
            // the band's, which also sets isByBindingFlag. Within the same owner its title must
            // equal the master name.
            if ((dbTitleMatch == null) && (layout != null)) {
              masterRef = layout.findBinding();
              if (masterRef != null) {
                if ((OZ.isBlank(masterRef.getHint())) || 
                  (OZ.isBlank(masterRef.getCode())))
                  masterRef = null;
              }
              if ((masterRef != null) && 
                (((ReportComponent)masterRef).findOwnerComp() != band.findOwnerComp())) {
                if ((masterRef.getCode().equals(dataBand.getCode())) && 
                  (masterRef.getHint().equals(dataBand.getHint()))) {
                  isByBindingFlag = true;
                  dbTitleMatch = (Band)masterRef;
                }
              }
              else if (masterRef != null) {
                if (masterRef.getTitle().equals(dataBand.getMasterName()))
                  dbTitleMatch = (Band)masterRef;
              }
            }
            // a data band that follows a chain of group headers continues their last segment
            if ((groupCount > 0) && (prevGroupHeader != null) && 
              (bandListKey.equals(band.getTitle())) && 
              (segmentMap.containsKey(
              dataBand.getCode() + 
              '/' + dataBand
              .getHint()))) {
              ObjectArray userDefinedRefs;
              if ((userDefinedRefs = 
                (ObjectArray)segmentMap.get(dataBand.getCode() + 
                '/' + dataBand.getHint())).
                getSize() > 0)
              {
                standardSegment = (RowBuffer)userDefinedRefs
                  .get(userDefinedRefs.getSize() - 1);

                // Example: a last segment starting at 3 with 2 values gives the band order 5.
                dataBand.setOrder(
                  standardSegment.rowIndex + standardSegment.values.length());

                prevGroupHeader.setChildName(band.getTitle());

                dataBand.setMasterName(prevGroupHeader.getTitle());

                // The chain ends with this band, so the next group header starts a new one.
                groupCount = 0;

                // Query settings are copied only when the band has field pairs and a master was
                // found.
                if ((umdKeysList != null) && (umdKeysList.length() > 0)) {
                  if (dbTitleMatch != null)
                    copyStyle(dataBand, standardSegment, 
                      segmentMap, (DataBoundShape)dbTitleMatch);
                }
                continue;
              }
            }
            // With a master, a new segment is opened in three cases: the band has field pairs
            // (settings copied from the master), the master came from the enclosing binding
            // (leading values copied from the binding's segment), or the master itself has a
            // positive order.
            if (dbTitleMatch != null) {
              if ((umdKeysList != null) && (umdKeysList.length() > 0)) {
                standardSegment = 
                  createSegment(dataBand
                  .getCode() + 
                  '/' + dataBand
                  .getHint(), segmentMap);
                dataBand.setOrder(standardSegment.rowIndex + 
                  standardSegment.values.length());
                copyStyle(dataBand, standardSegment, segmentMap, 
                  (DataBoundShape)dbTitleMatch);
              }
              else if (isByBindingFlag && (boundRef != null)) {
                standardSegment = 
                  createSegment(dataBand
                  .getCode() + 
                  '/' + dataBand
                  .getHint(), segmentMap);
                // createSegment has just stored the key, so this test passes and the binding's
                // leading values are copied into the new segment.
                if (segmentMap.containsKey(
                  dataBand.getCode() + 
                  '/' + dataBand.getHint()))
                {
                  copyTrimmed(band, boundRef, 
                    (ObjectArray)segmentMap.get(dataBand
                    .getCode() + '/' + dataBand
                    .getHint()), 
                    standardSegment);
                }
                dataBand.setOrder(standardSegment.rowIndex + 
                  standardSegment.values.length());
              }
              else if (((DataBoundShape)dbTitleMatch).getOrder() > 0) {
                standardSegment = 
                  createSegment(dataBand
                  .getCode() + 
                  '/' + dataBand
                  .getHint(), segmentMap);
                dataBand.setOrder(standardSegment.rowIndex + 
                  standardSegment.values.length());
              }
            }
            else if ((boundRef != null) && 
              (dataBand.getCode().equals(boundRef.getCode())))
            {
              // If owner or hint differ, the loop walks the parent paths that
              // ShapeUtil.nextCandidate yields for the band's code and hint. It stops at a path
              // equal to the binding's "code/hint" or at an empty path.
              if ((((ReportComponent)boundRef).findOwnerComp() != band.findOwnerComp()) || 
                (!dataBand.getHint().equals(boundRef.getHint())))
              {
                for (String parentPath = 
                  ShapeUtil.nextCandidate(dataBand
                  .getCode(), dataBand
                  .getHint()); parentPath.length() > 0;
                  parentPath = 
                  ShapeUtil.nextCandidate(dataBand
                  .getCode(), parentPath))
                {
                  if (parentPath.equals(boundRef.getCode() + '/' + 
                    boundRef.getHint())) {
                    standardSegment = 
                      createSegment(dataBand
                      .getCode() + 
                      '/' + dataBand
                      .getHint(), segmentMap);
                    dataBand.setOrder(standardSegment.rowIndex + 
                      standardSegment.values.length());
                    break;
                  }
                }
                // If no path matched, the band's master name is looked up among the data bands of
                // the binding's parent component; a hit opens a segment with that band's query
                // settings.
                if (standardSegment == null)
                {
                  String masterName = dataBand
                    .getMasterName();
                  footerBand = 
                    ((ReportComponent)boundRef).findParentComp().findDataBand(masterName);
                  if (footerBand != null) {
                    standardSegment = 
                      createSegment(dataBand
                      .getCode() + 
                      '/' + dataBand
                      .getHint(), segmentMap);
                    dataBand.setOrder(standardSegment.rowIndex + 
                      standardSegment.values.length());
                    copyStyle(dataBand, standardSegment, 
                      segmentMap, 
                      (DataBoundShape)footerBand);
                  }
                }
              }
              else {
                dataBand.setOrder(boundRef.getOrder());
              }
            }
          }
          else if (bandType == 75) // group header
          {
              GroupingShape hbGh = (GroupingShape)band;
              // A group header's label names the data band it groups.
              String bandTitle = band.getLabel();
              Band hbMatch = findDataBand(bandTitle);
              if (hbMatch != null) {
                DataBoundShape groupedBand = (DataBoundShape)hbMatch;
                String dbCode = 
                  groupedBand.getCode();
                String band4Hint = 
                  groupedBand.getHint();

                // A grouped band without code or hint gives the header order 0, and the header
                // joins no chain.
                if ((dbCode.length() == 0) || 
                  (band4Hint.length() == 0)) {
                  hbGh.setOrder(0);
                }
                else {
                  // The header takes over the grouped band's code (as odi name) and hint (as data
                  // source name).
                  hbGh.setOdiName(groupedBand.getCode());
                  hbGh.setDataSourceName(groupedBand.getHint());
                  hbGh.setOdiName(groupedBand.getCode());
                  // A header with a new label starts a new chain; a header with the same label as
                  // the previous one continues it.
                  if (!bandListKey.equals(bandTitle)) {
                    groupCount = 0;

                    bandListKey = bandTitle;
                  }
                  // The last cross-tab band with this label, if any, is placed under this header.
                  Band lastMatchedBand = 
                    findLastBand(bandTitle);
                  if (lastMatchedBand != null) {
                    lastMatchedBand.setParent(hbGh.getTitle());
                  }
                  // First header of a chain: the type 5 and type 7 bands carrying the grouped
                  // band's title are placed under this header, and the fixed-title and
                  // master-fixed settings move from the grouped band to the header.
                  if (groupCount == 0) {
                    Band hbGhMatch = 
                      findGroupHeader(
                      groupedBand
                      .getTitle());
                    Band hgMatch = 
                      findGroupFooter(
                      groupedBand
                      .getTitle());
                    if (hbGhMatch != null)
                      hbGhMatch.setParent(hbGh.getTitle());
                    if (hgMatch != null)
                      hgMatch.setParent(hbGh
                        .getTitle());
                    hbGh
                      .setFixedTitle(
                      groupedBand
                      .isFixedTitle());
                    hbGh.setMasterFixed(
                      groupedBand
                      .isMasterFixed());
                    groupedBand
                      .setMasterFixed(
                      groupedBand
                      .isFixedGroupHeader());
                  }
                  else {
                    // A later header in the chain takes its master-fixed flag from its own
                    // fixed-group-header setting.
                    hbGh.setMasterFixed(
                      hbGh
                      .isFixedGroupHeader());
                  }

                  ObjectArray gfBands;
                  // Fetches or creates the segment list for the grouped band's key, as
                  // createSegment does, but without appending a buffer yet.
                  if (!segmentMap.containsKey(
                    dbCode + 
                    '/' + band4Hint)) {
                    gfBands = new ObjectArray(RowBuffer.class);
                    segmentMap.put(dbCode + 
                      '/' + band4Hint, 
                      gfBands);
                  }
                  else {
                    gfBands = (ObjectArray)segmentMap.get(dbCode + 
                      '/' + band4Hint);
                  }
                  // Only the first header of a chain opens a new segment. Later headers reuse the
                  // last segment of the list, so all headers of a chain write their grouping
                  // fields into one segment.
                  standardSegment = null;
                  if (groupCount == 0) {
                    int i2 = 0;
                    if (gfBands.getSize() > 0)
                    {
                      RowBuffer lastSegment = 
                        (RowBuffer)gfBands.get(
                        gfBands.getSize() - 1);
                      // Same numbering as createSegment: a last segment starting at 4 with 3
                      // values makes the new one start at 8.
                      i2 = lastSegment.rowIndex + lastSegment.values.length();
                    }
                    standardSegment = new RowBuffer();
                    standardSegment.rowIndex = (i2 + 1);
                    gfBands.add(standardSegment);

                    // When the grouped band reads the enclosing binding's code and hint, the
                    // binding's leading values are copied in first.
                    if ((boundRef != null) && 
                      dbCode
                      .equals(boundRef.getCode())) {
                      if (band4Hint
                        .equals(boundRef
                        .getHint()))
                        copyTrimmed(band, 
                          boundRef, 
                          gfBands, 
                          standardSegment);
                    }
                  }
                  else {
                    if ((prevGroupHeader != null) && 
                      (gfBands.getSize() > 0)) {
                      standardSegment = 
                        (RowBuffer)gfBands.get(gfBands
                        .getSize() - 1);
                    }
                  }
                  if (standardSegment != null)
                  {
                    // The header's order is the position after the segment's current values, taken
                    // before its own field is added. A segment starting at 8 with 2 values gives
                    // order 10, and the header's field then becomes the third value.
                    hbGh.setOrder(standardSegment.rowIndex + 
                      standardSegment.values.length());

                    ObjectArray groupFields = 
                      hbGh.getGroupingFieldList();
                    if ((groupFields != null) && (groupFields.length() > 0))
                    {
                      ObjectArray sortKey = 
                        hbGh.getGroupingSortStateList();
                      ObjectArray sortOption = 
                        hbGh.getGroupingSortOptionsList();
                      int temp = 0;
                      // only the first grouping field is taken over
                      if (temp < groupFields
                        .length()) {
                        standardSegment.values.append(groupFields
                          .getAt(temp));
                        standardSegment.nameColumn
                          .append(groupFields
                          .getAt(temp));
                        // A missing sort state defaults to "Ascending" and a missing sort option
                        // to "None".
                        if ((sortKey == null) || 
                          (temp >= sortKey
                          .length())) {
                          standardSegment.valueColumn
                            .append("Ascending");
                        }
                        else standardSegment.valueColumn
                            .append(sortKey
                            .getAt(temp));

                        if ((sortOption == null) || 
                          (temp >= sortOption
                          .length())) {
                          standardSegment.typeColumn
                            .append("None");
                        }
                        else standardSegment.typeColumn
                            .append(sortOption
                            .getAt(temp));
                      }

                    }

                    // no grouping fields: fall back to the first page field of the header's shapes
                    else
                    {
                      ObjectArray children = 
                        hbGh.getChildren();
                      int count = children
                        .getSize();
                      boolean fieldDefined = false;
                      for (int chunkIndex = 0; chunkIndex < count; 
                        ++chunkIndex) {
                        ReportComponent rc = 
                          ((ReportComponent)children
                          .get(chunkIndex));
                        // Only shapes of type 44 or 45 with kind 2 and a non-empty page field
                        // count; the first such shape supplies the field.
                        int rt = rc.getType();
                        if (((rt != 44) && 
                          (rt != 45)) || 
                          (((ReportShape)rc)
                          .getKind() != 2))
                          continue;
                        String sField = 
                          ((ReportShape)rc)
                          .getPageField();
                        if (sField
                          .length() <= 0)
                          continue;
                        standardSegment.values.append(sField);
                        standardSegment.nameColumn.append(sField);
                        standardSegment.valueColumn.append("Ascending");
                        standardSegment.typeColumn.append("None");
                        fieldDefined = true;
                        break;
                      }
                      // With no such shape an empty field is appended, so each header still adds
                      // one entry to the segment.
                      if (!fieldDefined) {
                        String blank = ""; 
                        standardSegment.values.append(blank);
                        standardSegment.nameColumn.append(blank);
                        standardSegment.valueColumn.append("Ascending");
                        standardSegment.typeColumn.append("None");
                      }
                    }

                    // The first header of a chain takes the grouped band's master name.
                    if (groupCount == 0) {
                      String bandLabel = 
                        groupedBand.getMasterName();
                      hbGh.setMasterName(bandLabel);
                      // If that master is this layout itself, or names no local data band, the
                      // grouped band's title is replaced by the header's title in labels, the
                      // top-level play list that stop turns into children3. Otherwise it is
                      // replaced in the master band's sub-data list, so the header is played in
                      // the data band's place.
                      boolean bandLabelLogic = 
                        bandLabel
                        .compareTo(getTitle()) == 0;
                      if (!bandLabelLogic) {
                        hbMatch = findDataBand(bandLabel);
                        if (hbMatch == null) 
                          bandLabelLogic = true;
                      }
                      // replace the data band's name by the group header's in the owning list
                      if (bandLabelLogic) {
                        if (this.labels == null) {
                          this.labels = new ObjectArray(String.class);
                        }
                        for (int index = 0; 
                          index < this.labels
                          .length(); ++index) {
                          if (!((String)this.labels
                            .getAt(index))
                            .equals(bandTitle))
                            continue;
                          this.labels
                            .delete(index);
                          this.labels
                            .insertAt(index, 
                            hbGh.getTitle());
                        }
                      }
                      else if (hbMatch != null) {
                        ObjectArray list = 
                          ((DataBoundShape)hbMatch)
                          .getSubDataList();
                        if (list != null) {
                          for (int index = 0; 
                            index < list
                            .length(); ++index) {
                            if (!((String)list
                              .getAt(index))
                              .equals(bandTitle))
                              continue;
                            list.delete(index);
                            list.insertAt(index, 
                              hbGh
                              .getTitle());
                          }
                        }
                      }
                    }
                    else {
                      // A later header in a chain hangs under the previous header as its child and
                      // names it as its master.
                      prevGroupHeader.setChildName(
                        hbGh.getTitle());
                      hbGh.setMasterName(
                        prevGroupHeader.getTitle());
                    }
                    // The chain grows by one and this header becomes the one the next header or
                    // data band attaches to; continue skips the reset that follows.
                    groupCount = groupCount + 1;
                    prevGroupHeader = hbGh;
                    continue;
                  }
                }
              }
              else {
                hbGh.setOrder(0);
              }
          }
          // Any band that did not continue a chain, including a header without a usable grouped
          // band, resets the chain count.
          groupCount = 0;
        }
        // Second pass: every band receives this layout and the finished segment map, list by list.
        for (int i1 = 0; i1 < this.dataBands.getSize(); ++i1) {
          Band sourceBand = 
            (Band)this.dataBands.get(i1);
          sourceBand.handleEvent(this, segmentMap);
        }
        for (int i1 = 0; i1 < this.groupFooterBands.getSize(); ++i1) {
          Band sourceBand = 
            (Band)this.groupFooterBands.get(i1);
          sourceBand.handleEvent(this, segmentMap);
        }
        for (int i1 = 0; i1 < this.columnHeaderBands
          .getSize(); ++i1) {
          Band sourceBand = 
            (Band)this.columnHeaderBands.get(i1);
          sourceBand.handleEvent(this, segmentMap);
        }
        for (int i1 = 0; i1 < this.crossTabBands.getSize(); 
          ++i1) {
          Band sourceBand = (Band)this.crossTabBands.get(i1);
          sourceBand.handleEvent(this, segmentMap);
        }
        for (int i1 = 0; i1 < this.bodyParts.getSize(); 
          ++i1) {
          Band sourceBand = (Band)this.bodyParts.get(i1);
          sourceBand.handleEvent(this, segmentMap);
        }
        for (int i1 = 0; i1 < this.frontParts.getSize(); 
          ++i1) {
          Band sourceBand = (Band)this.frontParts.get(i1);
          sourceBand.handleEvent(this, segmentMap);
        }
        for (int i1 = 0; i1 < this.backParts.getSize(); 
          ++i1) {
          Band sourceBand = (Band)this.backParts.get(i1);
          sourceBand.handleEvent(this, segmentMap);
        }
        for (int i1 = 0; i1 < this.outerParts.getSize(); 
          ++i1) {
          Band sourceBand = (Band)this.outerParts.get(i1);
          sourceBand.handleEvent(this, segmentMap);
        }
        for (int i1 = 0; i1 < this.overlayBands.getSize(); 
          ++i1) {
          Band sourceBand = (Band)this.overlayBands.get(i1);
          sourceBand.handleEvent(this, segmentMap);
        }
        if (this.headNode != null) {
          this.headNode.handleEvent(this, segmentMap);
        }
        if (this.currentLine != null) {
          this.currentLine.handleEvent(this, segmentMap);
        }
        if (this.footerItem != null) {
          this.footerItem.handleEvent(this, segmentMap);
        }
        if (this.borderItem != null) {
          this.borderItem.handleEvent(this, segmentMap);
        }
        for (int i1 = 0; i1 < this.altSteps.getSize(); 
          ++i1) {
          Band sourceBand = (Band)this.altSteps.get(i1);
          sourceBand.handleEvent(this, segmentMap);
        }
        for (int i1 = 0; i1 < this.backgroundBands
          .getSize(); ++i1) {
          Band sourceBand = 
            (Band)this.backgroundBands.get(i1);
          sourceBand.handleEvent(this, segmentMap);
        }
    }
	
	public void setLabels(String text, boolean distinct)
	{
		// labels is always replaced, so an empty text leaves an empty list rather than null. The
		// text is split on a fixed separator string. SUBDATALIST calls this with distinct set,
		// which uses splitDistinct.
		labels = new ObjectArray(String.class);
		if (text.length() < 1) {
			return;
		}
		if (distinct) {
			labels.addAll(StringUtil.splitDistinct("#%$oz*&^", text));
		} else {
			labels.addAll(StringUtil.split("#%$oz*&^", text));
		}
	}

	public ObjectArray getLabels() {
		return labels;
	}

	public void setReportTitle(String title) {
		label = title;
	}

	public String getReportTitle() {
		return label;
}
	/**
	 * The background image of the report: the template's SRC (setReportTitle) is the image the page
	 * shows behind its bands, drawn with the IMGSTYLE scale mode.
	 */
	public String getBackgroundImageURL() { return getReportTitle(); }
	public void setBackgroundImageURL(String url) { setReportTitle(url); }

	/** The template's PAGEBORDER: a frame is drawn around each page while it is set. */
	public boolean isShowPageBorder() { return dirty; }
	public void setShowPageBorder(boolean show) { setDirty(show); }

	/**
	 * setProperty calls this for the STYLE key; the code is read back only through
	 * getScaleModeName.
	 */
	public void setScaleMode(int scaleMode) {
		this.depth = scaleMode;
	}

	public String getScaleModeName()
	{
		// Maps the stored code back to the name that STYLE accepted; code 4 and any unknown code
		// give "Normal".
		switch (depth) {
		case 0:
			return "Normal";
		case 1:
			return "Center";
		case 2:
			return "Fit";
		case 3:
			return "Tile";
		case 5:
			return "FitByWidth";
		case 6:
			return "FitByHeight";
		case 7:
			return "Isotropic";
		case 8:
			return "TopCenter";
		case 9:
			return "TopRight";
		case 10:
			return "MiddleLeft";
		case 11:
			return "MiddleRight";
		case 12:
			return "BottomLeft";
		case 13:
			return "BottomCenter";
		case 14:
			return "BottomRight";
		case 15:
			return "FitByWidth_Center";
		case 16:
			return "FitByHeight_Center";
		case 17:
			return "Isotropic_Center";
		}
		return "Normal";
	}

	/**
	 * Stored in expanded. IMG_CHANGEABLE sets it, setupFrame hides the label shape while it is
	 * true, and isExpanded returns it.
	 */
	public void setSortEnabled(boolean enabled) {
		expanded = enabled;
	}

	/**
	 * Stored in dirty and read by isShowPageBorder. While it is set, setupFrame and finishPlayback
	 * add the frame view around each page.
	 */
	public void setDirty(boolean value) {
		dirty = value;
	}

    // Check whether an owning sub report has been attached
    public boolean isDirty()
    {
        return finished;
    }

	/**
	 * Each value is stored in the shared properties map under its own integer key. The result of
	 * with is assigned back to properties, so the change is kept.
	 */
	public void setTopBorder(NumericValue content) {
		properties = properties.with(1179650, content);
	}

	public NumericValue getTopBorder() {
		return (NumericValue)properties.get(1179650);
	}

	public void setLeftBorder(NumericValue content)
	{
		properties = properties.with(1179649, content);
	}

	public NumericValue getLeftBorder() {
		return (NumericValue)properties.get(1179649);
	}

	public void setBottomBorder(NumericValue content) {
		properties = properties.with(1179652, content);
	}

	public NumericValue getBottomBorder() {
		return (NumericValue)properties.get(1179652);
	}

	public void setRightBorder(NumericValue content) {
		properties = properties.with(1179651, content);
	}

	public NumericValue getRightBorder() {
		return (NumericValue)properties.get(1179651);
	}

	public void setHeaderText(PathList content) {
		properties = properties.with(1179666, content);
	}

	public PathList getHeaderText() {
		return (PathList)properties.get(1179666);
	}

	public void setFooterText(PathList content) {
		properties = properties.with(1179665, content);
	}

	public PathList getFooterText() {
		return (PathList)properties.get(1179665);
	}

	public void setGroupText(PathList content) {
		properties = properties.with(1179668, content);
	}

	public PathList getGroupText() {
		return (PathList)properties.get(1179668);
	}

	public void setSummaryText(PathList content) {
		properties = properties.with(1179667, content);
	}

	public PathList getSummaryText() {
		return (PathList)properties.get(1179667);
	}

	/**
	 * Margins are doubles in the same map; NaN, the constructor's default, is stored as is.
	 */
	public void setLeftMargin(double value) {
		properties = properties.with(1179670, value);
	}

	public double getLeftMargin() {
		return properties.getDouble(1179670);
	}

	public void setRightMargin(double value) {
		properties = properties.with(1179669, value);
	}

	public double getRightMargin() {
		return properties.getDouble(1179669);
	}

	public void setTopMargin(double value) {
		properties = properties.with(1179672, value);
	}

	public double getTopMargin() {
		return properties.getDouble(1179672);
	}

	public void setBottomMargin(double value) {
		properties = properties.with(1179671, value);
	}

	public double getBottomMargin() {
		return properties.getDouble(1179671);
	}

	/**
	 * Paints are stored as Range values in the same map; the constructor sets all four to zero.
	 */
	public Range getFillPaint()
{
		return (Range)properties.get(2230018);
	}

	public void setFillPaint(Range range)
{
		properties = properties.with(2230018, range);
	}

	public Range getBorderPaint()
{
		return (Range)properties.get(2230019);
	}

	public void setBorderPaint(Range range)
{
		properties = properties.with(2230019, range);
	}

	public Range getTextPaint()
{
		return (Range)properties.get(2230020);
	}

	public void setTextPaint(Range range)
{
		properties = properties.with(2230020, range);
	}

	public Range getShadowPaint()
{
		return (Range)properties.get(2230021);
	}

	public void setShadowPaint(Range range)
{
		properties = properties.with(2230021, range);
	}

	/**
	 * Stored only; isAutoFit returns it.
	 */
	public void setAutoFit(boolean value) {
		autoFit = value;
	}

	public boolean isAutoFit() {
		return autoFit;
	}
	
	protected void initPageIndex() {
		// Starts numbering at page 1 unless closed is set, and writes the number as text into
		// field 3 of output. output must be set first, as initPlayback does before calling this.
		if (!this.closed) {
			frameIndex2 = 1;
			output.setFieldValue(OZ.toText(Integer.valueOf(frameIndex2)), 3);
		}
	}

	public void registerField(ReportShape shape)
	{
		// A fresh ShapeState per field, with the shape's caption as label; propagateStyle follows
		// these labels to dependent shapes. A second shape with the same title replaces the entry.
		ShapeState status = new ShapeState();
		status.tag = shape.getTitle();
		status.label = shape.getCaption(); 
		attributeMap.put(status.tag, status);
	}

	/**
	 * Appends the bands of another flow (a merged sub report's) to this flow: each band moves to
	 * this flow and this report and is filed like a band of this flow.
	 */
	public void append(ReportLayout other) {
		// The other flow's children are copied into a separate array first. Each band is then
		// moved to this report and this layout, and addChild files it by type as if it had been
		// loaded here.
		ObjectArray bands = new ObjectArray(Object.class);
		bands.appendArray(other.getChildren());
		for (int i = 0; i < bands.getCount(); i++) {
			Band band = (Band) bands.get(i);
			band.setEngine(this.report);
			band.setParent(this);
			addChild(band);
		}
	}

	@Override
	public void addChild(ReportComponent item) {
		// The superclass adds the item to children first, and the item must be a Band. Types 1, 2,
		// 6 and 9 fill single slots and replace any earlier band of that type. Types 4, 11, 75 and
		// 77 go to dataBands, and type 10 goes there and into detailFields. Unknown types stay in
		// children but in no list, and a debug message is sent.
		super.addChild(item);
		Band band = (Band)item;
		switch (band.getType())	
        {
        case 1: //header
		    headNode = band;
			break;
        case 4: //data part
			dataBands.add(band);
		    break;
        case 7: //columnHeader
			columnHeaderBands.add(band);
			break;
        case 11:
        	dataBands.add(band);
        	break;
        case 10:
        	dataBands.add(band);
        	detailFields.add(band);         	
			break;
        case 8: //detail
        	bodyParts.add(band);
			break;
        case 5:                      
		    groupFooterBands.add(band);   
			break;
        case 19: // summary banded
		    frontParts.add(band);  	
			break;
        case 20: // row total banded
		    backParts.add(band);    
			break;
        case 77:                     
			dataBands.add(band);
			break;
		case 2: //footer
			footerItem = band;
			break;  
		case 6: //border
			borderItem = band;
			break;  
		case 103: //background
			backgroundBands.add(band);
			break;  
		case 101:
			altSteps.add(band);
			break;			
        case 9: //line
		    currentLine = band; 
			break;  
		case 21:  //child overlays
			overlayBands.add(band);
			break;                                      
        case  75: //Grouping        
            dataBands.add(band);
 			break;                 
        case  76: //CrossTab
            crossTabBands.add(band);
			break;                 
		default: 
			OZ.SEND_DEBUG("OZCReport: addBand:  Unknown band type: " + band.getType());
			break;
		}	
	}

	private Band findGroupHeader(String name) {
        // Searches the type 5 list by label and returns the first match. layoutDataBandRows uses
        // it to find the header band of a data band by the band's title.
        for (int i = 0; i < this.groupFooterBands.getSize();
                ++i) {
            Band band = (Band)this.groupFooterBands.get(i);
            if (band.getLabel().equals(name))
                return band;
        }
        return null;
    }

	private Band findLastBand(String name) {
		// Searches the cross-tab bands by label from the end, so the last band with that label
		// wins.
		for (int i = this.crossTabBands.getSize() - 1; i >= 0; --i) {
			Band band = (Band)this.crossTabBands.get(i);
			if (band.getLabel().equals(name)) {
				return band;
			}
		}
		return null;
	}

	public Band findBand(String name) {
		// Searches the cross-tab bands by label from the start; layoutDataBandRows uses it to find
		// the cross tab of a group header.
		for (int i = 0; i < this.crossTabBands.getSize(); ++i) {
			Band band = (Band)this.crossTabBands.get(i);
			if (band.getLabel().equals(name))
				return band;
		}
		return null;
	}

	private Band findGroupFooter(String name) {
		// Searches the type 7 list by label; layoutDataBandRows uses it to find the footer band of
		// a data band by the band's title.
		for (int i = 0; i < this.columnHeaderBands.getSize(); ++i) {
			Band band = (Band)this.columnHeaderBands.get(i);
			if (band.getLabel().equals(name))
				return band; 
		}
		return null;
	}

	private void collectSummaryBands(ObjectArray names, ObjectArray result) {
		// Appends every type 19 band whose title is in names, in the order of the names. A name
		// listed twice adds its band twice, and a null list adds nothing. Bands name these bands
		// in their header lists.
		if (names == null) {
			return;
		}
		int i = names.length();
		for (int j = 0; j < i; ++j) {
			String name = (String)names.getAt(j);
			for (int k = 0; k < this.frontParts.getSize(); ++k) {
				Band band = (Band)this.frontParts.get(k);
				if (band.getTitle().equals(name))
					result.add(band);
			}
		}
	}

	private void collectRowTotalBands(ObjectArray names, ObjectArray result) {
		// Same as collectSummaryBands, for type 20 bands named in a band's footer list.
		if (names == null) {
			return;
		}
		int i = names.length();
		for (int j = 0; j < i; ++j) {
			String name = (String)names.getAt(j);
			for (int k = 0; k < this.backParts.getSize(); ++k) {
				Band band = (Band)this.backParts.get(k);
				if (band.getTitle().equals(name)) {
					result.add(band);
				}
			}
		}
	}

	public void collectOverlayBands(ObjectArray names, ObjectArray result) {
		// Same lookup for overlay bands (type 21) named in a band's overlay list; every band with
		// a matching title is added.
		if (names == null) {
			return;
		}
		for (int i = 0; i < names.length(); ++i) {
			String name = (String)names.getAt(i);
			for (int j = 0; j < this.overlayBands.getSize(); ++j) {
				Band band = (Band)this.overlayBands.get(j);
				if (band.getTitle().equals(name)) {
					result.add(band);
				}
			}
		}
	}

	public Band findCrossTabBand(String name) {
		String str = name;
		// An empty name returns null without searching.
		if (str.length() == 0)
			return null;
		for (int i = 0; i < this.crossTabBands.getSize(); ++i) {
			Band band = (Band)this.crossTabBands.get(i);
			if (band.getTitle().equals(str))
				return band;
		}
		return null;
	} 

	public Band findDataBand(String name) {
		// An empty name returns null at once, so a band with an empty title is never found by
		// name.
		if (name.length() == 0)
			return null;
		for (int i = 0; i < this.dataBands.getSize(); ++i) {
			Band band = (Band)this.dataBands.get(i);
			if (band.getTitle().equals(name))
				return band;
		}
		return null;
	}

	/**
	 * Unlike the summary lookups, this adds at most one band per name, the first one with that
	 * title. stop and layoutDataBandRows use it to turn name lists into bands.
	 */
	public void collectDataBands(ObjectArray names, ObjectArray result) {
		if (names == null) {
			return;
		}
		int i = names.length();
		for (int j = 0; j < i; ++j) {
			String name = (String)names.getAt(j);
			for (int k = 0; k < this.dataBands.getSize(); ++k) {
				Band band = (Band)this.dataBands.get(k);
				if (band.getTitle().equals(name)) {
					result.add(band);
					break;
				}
			}
		}
	}

	public ObjectArray createBandList(boolean isMeasure, Canvas canvas, SystemDataSource dataSource, boolean isLooped) {
		// Runs a pass into a CollectingSink and returns what it collected. The page numbering
		// starts at 1, isLooped is passed on as the compact flag, and fillBlanks is set so the
		// sink is finished at the end.
		CollectingSink bandList = new CollectingSink();
		buildBands(isMeasure, canvas, dataSource, 1, isLooped, true, bandList);
		return bandList.getItems();
		}

	public void buildBands(boolean isMeasure, Canvas canvas, SystemDataSource dataSource, int max2, boolean compact, boolean fillBlanks, DataSink receiver)
	{
		// Stores compact and fillBlanks for this run. Playback then starts with max2 as first page
		// number, column 0 of 1, and no source or master name to match.
		this.compact = compact; 
		this.fillBlanks = fillBlanks;
		initPlayback(isMeasure, canvas, dataSource, max2, 0, 1, receiver, "", "");
  }	

   /**
    * Sets up a run and plays it. It stores canvas, sink and output, sets the first page number
    * (through initPageIndex when it is 1), makes the first frame, cursor and bounds, and runs
    * playSequence. firstFrame, step and colCount are the starting page, column and column count,
    * so a sub report continues the caller's numbering. Returns whether a group header's data
    * source matched sourceName and masterName.
    */
   protected boolean initPlayback(boolean fresh, Canvas context, SystemDataSource output, int firstFrame, int step, int colCount, DataSink frameSink, String sourceName, String masterName)
   {
      this.context = context;
      this.frameSink = frameSink;
      this.output = output;
      if (firstFrame == 1)
      {
         this.initPageIndex();
      }
      else
      {
         this.output.setFieldValue(OZ.toText(Integer.valueOf(firstFrame)), 3);
      }

      // bordered and active mark the first page: setupFrame places footerItem only while bordered
      // is set, and a header that skips the first page is left out while either flag is set.
      this.bordered = true;
      this.active = true;
      this.looped = false;
      this.complete = false;
      // The first frame is made here, but setupFrame adds it to frames once playSequence has
      // started.
      this.anchors = new ShapePage(this.parent, this.report, this.viewport, fresh);
      this.frames = new collections.ObjectArray(ShapePage.class);
      this.frameIndex2 = firstFrame;
      this.depth2 = step;
      this.colCount = colCount;
      this.cursor = new Extent();
      this.bounds = new Extent();

      try
      {
         // keeps the IOException handler acceptable to the compiler
         if (false)
         {
            throw (IOException) null;
         }
         // An IOException that reaches this point is rethrown wrapped in DataStreamException.
         return this.playSequence(sourceName, masterName, fresh);
      }
      catch (IOException ioException)
      {
         throw new DataStreamException(ioException);
      }
   }

   protected void restartFromFrame(ShapePage page, Canvas context, DataSink frameSink)
   {
      this.context = context;
      this.frameSink = frameSink;
      this.initPageIndex();
      this.bordered = true;
      this.active = true;
      this.looped = false;
      this.complete = false;
      this.anchors = page;
      this.frames = new collections.ObjectArray(ShapePage.class);
      this.frameIndex2 = page.getXOrigin() + 1;
      this.depth2 = 0;
      this.colCount = 1;
      this.cursor = new Extent();
      this.bounds = new Extent();
      // footerItem is cleared, so setupFrame has no first-page footer band to place in this run.
      this.footerItem = null;

      try
      {
         // keeps the IOException handler acceptable to the compiler
         if (false)
         {
            throw (IOException) null;
         }
         this.playSequence("", "", false);
         return;
      }
      catch (IOException ioException)
      {
         throw new DataStreamException(ioException);
      }
   }

   public double getAvailableWidth()
   {
      // Compact mode has no page limit and reports -1; otherwise the cursor's width is returned.
      return this.compact ? -1.0D : this.cursor.getWidth();
   }

   public boolean fitsWithinWidth(double height)
   {
      // Returns true when height does NOT fit into the cursor's width. The 0.0001 slack lets
      // nearly equal values fit: with width 50 a height of 50.00005 fits and 50.001 does not. In
      // compact mode it always returns false.
      if (this.compact)
      {
         return false;
      }

      if (this.cursor.getWidth() + 0.0001D >= height)
      {
         return false;
      }

      return true;
   }

   public boolean fitsWithinHeight(double height)
   {
      // Same test across the flow, against the cursor's height. Placement of list nodes, charts
      // and nested layouts uses it to decide when to wrap to a new column.
      if (this.compact)
      {
         return false;
      }

      if (this.cursor.getHeight() + 0.0001D >= height)
      {
         return false;
      }

      return true;
   }

   /*
    * The script's IsSpaceRemained/GetEmptySpace of a band ask the band's flow the same two things
    * the band placement does: fitsWithinWidth(height) (true when the height does NOT fit on the
    * page any more; the scripts negate it) and the remaining space getAvailableWidth().
    */
   public boolean fits(double height) { return fitsWithinWidth(height); }
   public boolean isOverflow(double height) { return fitsWithinWidth(height); }
   public boolean hasRoomFor(double height) { return fitsWithinWidth(height); }
   public double getRemainingSpace() { return getAvailableWidth(); }
   public double getAvailableHeight() { return getAvailableWidth(); }

   public String getFrameLabel()
   {
      // Current page number as text; each page-number update writes this into field 3 of output.
      return OZ.toText(Integer.valueOf(this.frameIndex2));
   }

   private boolean hasPendingItems()
   {
      // Goes back to the first column of the page and shows its page number; in compact mode
      // nothing changes.
      return this.stepBackAndShow(true);
   }

   private boolean stepBackAndShow(boolean showLabel)
   {
      // Compact runs have a single frame, so there is nothing to go back to.
      if (this.compact)
      {
         return true;
      }

      // Example: on column 2 of page 7 (depth2 = 2, frameIndex2 = 7) it returns to frames.get(0)
      // as page 5. showLabel only decides whether the number is written out.
      this.frameIndex2 -= this.depth2;
      this.depth2 = 0;
      this.anchors = (ShapePage)this.frames.get(this.depth2);
      if (showLabel)
      {
         this.output.setFieldValue(this.getFrameLabel(), 3);
      }

      return true;
   }

   private boolean advanceWithoutMove()
   {
      // Column step with the cursor's startY reset to 0.
      return this.advanceBy(0.0D);
   }

   private boolean advanceBy(double startY)
   {
      // Moves to the next column, or after the last column opens a new column frame. In both cases
      // the cursor's startY becomes startY. Columns are frames of one page with consecutive page
      // numbers.
      if (this.compact)
      {
         return true;
      }

      ++this.depth2;
      // A next column exists: its frame becomes current and the page number goes up. While
      // breakPending is set the column index is stepped back, so the same frame is reused while
      // the number still advances.
      if (this.depth2 < this.colCount)
      {
         if (this.breakPending)
         {
            --this.depth2;
         }

         this.anchors = (ShapePage)this.frames.get(this.depth2);
         this.cursor.setStartY(startY);
         ++this.frameIndex2;
         this.output.setFieldValue(this.getFrameLabel(), 3);
      }
      else
      {
         // No more columns: with breakPending set, the current frame is taken out of frames and
         // the column count and page number drop by one before the new frame is made.
         if (this.breakPending)
         {
            for (int i = 0; i < this.frames.getSize(); ++i)
            {
               if (this.frames.get(i) == this.anchors)
               {
                  this.frames.removeAt(i);
                  break;
               }
            }

            --this.colCount;
            --this.frameIndex2;
         }

         // startX is kept so the new column starts at the same position along the flow.
         double savedStartX = this.cursor.getStartX();
         // The title line band is placed at the bottom of the frame being left, one band height
         // above the content height. In compact mode the cursor moves past it first and it is
         // placed at the cursor's maxX.
         if (this.currentLine != null)
         {
            Band band = this.currentLine.resolveSelf();
            band.prepare();
            if (band.isActive())
            {
               this.prepareValues(band, null, 0);
               if (band.isBandVisible())
               {
                  if (this.compact)
                  {
                     this.cursor.setStartX(this.cursor.getStartX() + this.currentLine.getBandHeight());
                     this.placeItems(band, this.cursor.getMaxX() - this.currentLine.getBandHeight(), null, 0, null, null);
                  }
                  else
                  {
                     this.placeItems(band, this.getContentHeight() - this.currentLine.getBandHeight(), null, 0, null, null);
                  }
               }
            }
         }

         // The new frame becomes the next column. commitStep adds it to frames and redraws the
         // page decoration and header, then the cursor is restored and colCount grows, so the page
         // keeps all its columns.
         this.anchors = new ShapePage(this.parent, this.report, this.viewport, this.fresh);
         ++this.frameIndex2;
         this.output.setFieldValue(this.getFrameLabel(), 3);
         this.commitStep();
         this.cursor.setStartX(savedStartX);
         this.cursor.setStartY(startY);
         ++this.colCount;
      }

      // Marks that the layout has moved past placed content; layoutRow and placeItemsFull clear it
      // again.
      this.overflowed2 = true;
      return true;
   }

   private boolean playSequence(String sourceName, String masterName, boolean fresh)
   {
      // Plays one run in order: the page band's script through layoutPage, the play order through
      // playUntilMatch, the body bands, then finishPlayback. Returns false without playing when
      // frame, cursor or sink is missing.
      this.fresh = fresh;
      this.layoutPage();
      if (!this.isPlayable())
      {
         // Even an unplayable run finishes the sink when fillBlanks is set and closed is not.
         if (this.fillBlanks && !this.closed)
         {
            this.frameSink.finish();
         }

         return false;
      }

      int count = 0;
      double total = 0.0D;
      if (this.bodyParts.getSize() > 0)
      {
         // Records whether the first body band ignores new pages; playUntilMatch then runs the
         // last item with looped set.
         this.editable = ((Band)this.bodyParts.get(0)).isIgnoreNewPage();
      }

      // The first call to setupFrame passes true, which lets a bind type 7 layout take its height
      // as width once.
      this.setupFrame(true);
      boolean matched = this.playUntilMatch(sourceName, masterName);
      if (this.bodyParts.getSize() > 0)
      {
         // Body bands (type 8) are placed after all data bands, in reverse list order.
         for (int i = this.bodyParts.getSize() - 1; i > -1; --i)
         {
            Band band = ((Band)this.bodyParts.get(i)).resolveSelf();
            band.prepare();
            if (band.isActive())
            {
               double height = this.prepareValues(band, null, 0);
               // A body band that ignores new pages, placed right after a forced break, moves the
               // cursor back to savedPosition, the position taken before that break, and clears
               // compacted and needsRelayout.
               if (!this.compact && band.isIgnoreNewPage() && this.compacted && !this.dragging)
               {
                  this.cursor.setStartX(this.savedPosition);
                  this.compacted = false;
                  this.needsRelayout = false;
                  int flag = 1;
               }

               if (band.isBandVisible())
               {
                  // hovered means playStep already reserved room for the body bands, so no
                  // page-break check is made.
                  if (!this.hovered)
                  {
                     this.advanceTo(height);
                  }

                  // A band that does not flow top-down is placed so it ends at the cursor's endX,
                  // and the cursor jumps there. Other bands are placed at the current position and
                  // the cursor moves past them.
                  if (!this.compact && !band.isTopDown())
                  {
                     double bandHeight = ((Band)this.bodyParts.get(i)).getBandHeight();
                     this.placeItems(band, this.cursor.getEndX() - bandHeight, null, 0, null, null);
                     this.cursor.setStartX(this.cursor.getEndX());
                  }
                  else
                  {
                     double placed = this.placeItems(band, this.cursor.getStartX(), null, 0, null, null);
                     this.cursor.setStartX(this.cursor.getStartX() + placed);
                  }
               }
            }
         }
      }

      // Finishes the run even if playUntilMatch stopped early, so the frames built so far are
      // still sent.
      this.finishPlayback();
      return matched;
   }

   private boolean commitStep()
   {
      // Opens a later frame; only the first call from playSequence passes true.
      return this.setupFrame(false);
   }

   private ReportShape buildFrameView(double width, double height)
   {
      // Builds the page-border shape: locked, not printable, not linkable, covering the given size
      // from the origin, with this layout's border widths, texts, margins and paints.
      ReportShape frameView = new ReportShape(this.anchors, false);
      frameView.setTop(0.0D);
      frameView.setLeft(0.0D);
      frameView.setHeight(height);
      frameView.setWidth(width);
      frameView.setLocked(true);
      frameView.setPrintable(false);
      frameView.setHidden(false);
      frameView.setLinkable(false);
      frameView.setTopBorder(this.getTopBorder());
      frameView.setLeftBorder(this.getLeftBorder());
      frameView.setBottomBorder(this.getBottomBorder());
      frameView.setRightBorder(this.getRightBorder());
      frameView.setHeaderText(this.getHeaderText());
      frameView.setFooterText(this.getFooterText());
      frameView.setGroupText(this.getGroupText());
      frameView.setSummaryText(this.getSummaryText());
      frameView.setMarginLeft(this.getLeftMargin());
      frameView.setMarginRight(this.getRightMargin());
      frameView.setMarginTop(this.getTopMargin());
      frameView.setMarginBottom(this.getBottomMargin());
      frameView.setFillPaint(this.getFillPaint());
      frameView.setBorderPaint(this.getBorderPaint());
      frameView.setTextPaint(this.getTextPaint());
      frameView.setShadowPaint(this.getShadowPaint());
      return frameView;
   }

   private boolean setupFrame(boolean resize)
   {
      // Opens the current frame as a page. It adds the frame to frames, resets cursor and bounds
      // to the whole content area, then adds in order the label shape, the page border, the page's
      // alternate band, the header, room for the title line and, on the first page only, the type
      // 2 band with its summary and row-total bands.
      this.frames.add(this.anchors);
      this.cursor.setStartX(0.0D);
      // In compact mode both limits become 2147483647 so nothing overflows, and maxY keeps the
      // content width.
      if (this.compact)
      {
         this.cursor.setStartY(0.0D);
         this.cursor.setEndX(2.147483647E9D);
         this.cursor.setEndY(2.147483647E9D);
         this.cursor.setMaxY(this.getContentWidth());
      }
      else
      {
         // Otherwise the flow runs to the layout's width, which is the content height, and across
         // to the content width.
         this.cursor.setEndX(this.getWidth());
         this.cursor.setEndY(this.getContentWidth());
      }

      // bounds ends at the layout's height, which getHeight reads from the cursor's endX set just
      // above.
      this.bounds.setStartX(this.cursor.getStartX());
      this.bounds.setEndX(this.getHeight());
      this.bounds.setEndY(this.getContentWidth());
      // A layout that is itself a BindShape of bind type 7 keeps its width in offsetX and, on the
      // first call, passes its height to setWidth3.
      if (this instanceof BindShape && ((BindShape)this).getBindType() == 7)
      {
         ((BindShape)this).offsetX = this.getWidth();
         if (resize)
         {
            this.setWidth3(this.getHeight());
         }
      }

      // The border band's height is taken off the end of both cursor and bounds.
      if (this.borderItem != null)
      {
         this.cursor.setEndX(this.cursor.getEndX() - this.borderItem.getBandHeight());
         this.bounds.setEndX(this.bounds.getEndX() - this.borderItem.getBandHeight());
      }

      // The frame covers the content area. In compact mode its size is left for finishPlayback,
      // which sets it from the cursor.
      this.anchors.setTop(0.0D);
      this.anchors.setLeft(0.0D);
      if (!this.compact)
      {
         this.anchors.setHeight(this.getContentHeight());
         this.anchors.setWidth(this.getContentWidth());
      }

      // A non-empty label adds a locked, unprintable shape over the whole frame that shows the
      // label with the scale mode as IMGSTYLE; the shape is hidden while expanded is set.
      if (!OZ.isEmpty(this.label))
      {
         ReportShape labelShape = new ReportShape(this.anchors);
         labelShape.setLocked(true);
         labelShape.setKind(1);
         labelShape.setProperty("PAINTTYPE", OZ.toText(Integer.valueOf(2)));
         labelShape.setTopBorder(oz.client.NumericValue.getZero());
         labelShape.setLeftBorder(oz.client.NumericValue.getZero());
         labelShape.setBottomBorder(oz.client.NumericValue.getZero());
         labelShape.setRightBorder(oz.client.NumericValue.getZero());
         labelShape.setTop(0.0D);
         labelShape.setLeft(0.0D);
         labelShape.setHeight(this.getContentHeight());
         labelShape.setWidth(this.getContentWidth());
         labelShape.setDisplayText(this.label);
         labelShape.setShown(!this.expanded);
         labelShape.setPrintable(false);
         labelShape.setProperty("IMGSTYLE", this.getScaleModeName());
         labelShape.setHighlighted(true);
         this.anchors.addChild(labelShape);
      }

      // The page border goes on top of the label shape in page mode; in compact mode
      // finishPlayback adds it once the frame size is known.
      if (!this.compact && this.dirty)
      {
         ReportShape frameView = this.buildFrameView(this.getContentWidth(), this.getContentHeight());
         this.anchors.addChild(frameView);
      }

      // Alternate bands take turns per page (cycleIndex modulo their count) unless the report is
      // compact. The chosen band is placed at the top of the frame with the cursor opened to the
      // whole page, and the cursor is restored afterwards.
      Band altStep = null;
      int altCount = this.altSteps.getSize();
      if (altCount != 0 && !this.report.compact)
      {
         int altIndex = this.cycleIndex % altCount;
         altStep = (Band)this.altSteps.get(altIndex);
         ++this.cycleIndex;
      }

      if (altStep != null)
      {
         double startX = this.cursor.getStartX();
         double endX = this.cursor.getEndX();
         double startY = this.cursor.getStartY();
         double endY = this.cursor.getEndY();
         this.cursor.setStartX(0.0D);
         this.cursor.setStartY(0.0D);
         if (this.compact)
         {
            this.cursor.setEndX(2.147483647E9D);
            this.cursor.setEndY(2.147483647E9D);
            this.cursor.setMaxY(this.getContentWidth());
         }
         else
         {
            this.cursor.setEndX(this.getWidth());
            this.cursor.setEndY(this.getContentWidth());
         }

         Band band = altStep.resolveSelf();
         band.prepare();
         if (band.isActive())
         {
            this.prepareValues(band, null, 0);
            if (band.isBandVisible())
            {
               this.placeItems(band, this.cursor.getStartX(), null, 0, null, null);
            }
         }

         this.cursor.setStartX(startX);
         this.cursor.setEndX(endX);
         this.cursor.setStartY(startY);
         this.cursor.setEndY(endY);
      }

      // Marks the frame's shape count at this point, before any band content; finishPlayback asks
      // hasNewShapes before sending the last frame.
      this.anchors.markShapeCount();
      if (this.headNode != null)
      {
         // On the first page, a header that skips the first page is measured but not placed.
         // bounds starts below its height while the cursor stays at 0.
         if (this.headNode.isFirstPageSkip() && (this.bordered || this.active))
         {
            Band band = this.headNode.resolveSelf();
            band.prepare();
            double height = this.prepareValues(band, null, 0);
            this.bounds.setStartX(height);
            this.cursor.setStartX(0.0D);
         }
         else
         {
            // Otherwise the header is placed at the top, and both cursor and bounds start below
            // it.
            Band band = this.headNode.resolveSelf();
            band.prepare();
            if (band.isActive())
            {
               this.prepareValues(band, null, 0);
               if (band.isBandVisible())
               {
                  double placed = this.placeItemsWithFlags(band, 0.0D, null, 0, null, null, false, true);
                  this.cursor.setStartX(placed + 0.0D);
                  this.bounds.setStartX(placed + this.bounds.getStartX());
               }
            }
         }
      }
      else
      {
         this.cursor.setStartX(0.0D);
      }

      // An active, visible title line band reserves its height at the end of the page for both
      // cursor and bounds.
      if (this.currentLine != null && !this.compact && !this.compact && this.currentLine.isActive() && this.currentLine.isBandVisible())
      {
         double height = this.currentLine.getBandHeight();
         this.cursor.setEndX(this.cursor.getEndX() - height);
         this.bounds.setEndX(this.bounds.getEndX() - height);
      }

      if (this.bordered)
      {
         // bordered is cleared here, so the type 2 band with its summary bands (header list) and
         // row-total bands (footer list) is placed on the first page only.
         this.bordered = false;
         if (this.footerItem != null)
         {
            collections.ObjectArray headerBands = collections.ObjectArray.create(Band.class);
            this.collectSummaryBands(this.footerItem.getHeaderValues(), headerBands);
            if (headerBands.getSize() > 0)
            {
               this.layoutChildren(headerBands);
            }

            Band band = this.footerItem.resolveSelf();
            band.prepare();
            if (band.isActive())
            {
               this.prepareValues(band, null, 0);
               if (band.isBandVisible())
               {
                  double placed = this.placeItems(band, this.cursor.getStartX(), null, 0, null, null);
                  this.cursor.setStartX(this.cursor.getStartX() + placed);
               }
            }

            // If that band forces a new page, the position is kept in savedPosition and the page
            // breaks right after it.
            if (!this.compact && this.footerItem.isForceNewPage())
            {
               this.savedPosition = this.cursor.getStartX();
               this.advanceTo(this.cursor.getWidth() + 1.0D);
               this.compacted = true;
            }

            collections.ObjectArray footerBands = collections.ObjectArray.create(Band.class);
            this.collectRowTotalBands(this.footerItem.getFooterValues(), footerBands);
            if (footerBands.getSize() > 0)
            {
               this.layoutChildren(footerBands);
            }
         }

         // A title line band with children clears needsRelayout, so the first frame is kept even
         // if no data band reaches it.
         if (this.currentLine != null && this.currentLine.getChildren().getSize() > 0)
         {
            this.needsRelayout = false;
         }
      }

      return true;
   }

   private boolean advanceTo(double height)
   {
      // Page-break check without the page-end stop; returns true when a break happened.
      return this.tryAdvanceTo(height, false);
   }

   private boolean tryAdvanceTo(double height, boolean pageEndStop)
   {
      // Breaks the page when height does not fit into the cursor's width and returns true;
      // otherwise it only clears compacted and returns false. Callers force a break with
      // advanceTo(cursor.getWidth() + 1.0): with width 120, height 121 exceeds 120.0001.
      // pageEndStop keeps the title line off the finished page when that band skips the last page.
      this.compacted = false;
      if (this.compact)
      {
         return false;
      }

      if (height > this.cursor.getWidth() + 0.0001D)
      {
         this.grouped = true;
         // Nothing has been placed on the current frame and looped is not set: the frame is
         // dropped instead of sent, and the page number and alternate-band counter step back so
         // the next frame uses them again.
         if (this.needsRelayout && !this.looped)
         {
            for (int i = 0; i < this.frames.getSize(); ++i)
            {
               if (this.frames.get(i) == this.anchors)
               {
                  this.frames.removeAt(i);
                  break;
               }
            }

            this.frameIndex2 -= this.colCount;
            --this.cycleIndex;
         }
         else
         {
            // complete marks a forced break after the last record; the page is then neither closed
            // nor a new frame opened.
            if (!this.complete)
            {
               // The border band is drawn on every frame of the page, each under its own page
               // number; afterwards the number and the current frame are restored.
               if (this.borderItem != null)
               {
                  ShapePage savedPage = this.anchors;
                  double placed = 0.0D;
                  int savedFrameIndex = this.frameIndex2;

                  for (int i = 0; i < this.frames.getSize(); ++i)
                  {
                     this.anchors = (ShapePage)this.frames.get(i);
                     Band band = this.borderItem.resolveSelf();
                     band.prepare();
                     if (band.isActive())
                     {
                        this.prepareValues(band, null, 0);
                        if (band.isBandVisible())
                        {
                           placed = this.placeItems(band, this.cursor.getStartX(), null, 0, null, null);
                        }
                     }

                     ++this.frameIndex2;
                     this.output.setFieldValue(this.getFrameLabel(), 3);
                  }

                  this.frameIndex2 = savedFrameIndex;
                  this.output.setFieldValue(this.getFrameLabel(), 3);
                  this.savedPosition = this.cursor.getStartX() + placed;
                  this.anchors = savedPage;
               }

               // The title line goes at the bottom of the last frame, unless pageEndStop is set
               // and the band skips the last page.
               if (this.currentLine != null && (!pageEndStop || !this.currentLine.isLastPageSkip()))
               {
                  ShapePage savedPage = this.anchors;
                  this.anchors = (ShapePage)this.frames.get(this.frames.getSize() - 1);
                  Band band = this.currentLine.resolveSelf();
                  band.prepare();
                  if (band.isActive())
                  {
                     this.prepareValues(band, null, 0);
                     if (band.isBandVisible())
                     {
                        this.placeItemsWithFlags(band, this.getContentHeight() - this.currentLine.getBandHeight(), null, 0, null, null, false, true);
                     }
                  }

                  this.anchors = savedPage;
               }

               // rotateItems adds the next background band and the overlay text to each frame of
               // the page.
               if (this.frames.getCount() > 0)
               {
                  ShapePage savedPage = this.anchors;
                  for (int i = 0; i < this.frames.getCount(); ++i)
                  {
                     this.anchors = (ShapePage)this.frames.get(i);
                     this.rotateItems();
                  }

                  this.anchors = savedPage;
               }

               // The frames go to the sink under frameIndex, which then counts up. Both flags are
               // false here; finishPlayback passes true as the last one.
               this.frameSink.accept(this.frames, this.frameIndex++, false, false);
               this.active = false;
            }

            if (!this.complete)
            {
               // A new list starts for the next page.
               this.frames = new collections.ObjectArray(ShapePage.class);
            }
         }

         if (!this.complete)
         {
            // A new frame is opened. The page number advances by the column count, needsRelayout
            // and measured are set so the frame can be dropped if it stays empty and the next row
            // repeats its masters, and the column state is reset to one column.
            this.anchors = new ShapePage(this.parent, this.report, this.viewport, this.fresh);
            this.frameIndex2 += this.colCount;
            this.output.setFieldValue(this.getFrameLabel(), 3);
            this.commitStep();
            this.needsRelayout = true;
            this.measured = true;
            this.depth2 = 0;
            this.colCount = 1;
         }
         else
         {
            // The final forced break only resets the column state and clears complete.
            this.depth2 = 0;
            this.colCount = 1;
            this.complete = false;
         }

         this.overflowed2 = true;
         return true;
      }

      return false;
   }

   private boolean finishPlayback()
   {
      // Ends a run. If the current frame is empty (needsRelayout), it is dropped and the number
      // steps back. Otherwise the border and title bands are drawn as at a page break, a compact
      // frame is sized to what was used, and the frames are sent. At the end the sink is finished
      // if required and the frame references are cleared.
      if (this.needsRelayout && !this.compact)
      {
         for (int i = 0; i < this.frames.getSize(); ++i)
         {
            if (this.frames.get(i) == this.anchors)
            {
               this.frames.removeAt(i);
               --this.frameIndex2;
               break;
            }
         }
      }
      else
      {
         if (this.borderItem != null)
         {
            ShapePage savedPage = this.anchors;
            double placed = 0.0D;
            int savedFrameIndex = this.frameIndex2;

            for (int i = 0; i < this.frames.getSize(); ++i)
            {
               this.anchors = (ShapePage)this.frames.get(i);
               Band band = this.borderItem.resolveSelf();
               band.prepare();
               if (band.isActive())
               {
                  this.prepareValues(band, null, 0);
                  if (band.isBandVisible())
                  {
                     placed = this.placeItems(band, this.cursor.getStartX(), null, 0, null, null);
                  }
               }

               ++this.frameIndex2;
               this.output.setFieldValue(this.getFrameLabel(), 3);
            }

            this.frameIndex2 = savedFrameIndex;
            this.output.setFieldValue(this.getFrameLabel(), 3);
            this.savedPosition = this.cursor.getStartX() + placed;
            // Unlike tryAdvanceTo, the cursor itself moves past the border band here.
            this.cursor.setStartX(this.cursor.getStartX() + placed);
            this.anchors = savedPage;
         }

         // The title line is placed at the bottom of the last frame, as at a page break, unless it
         // skips the last page.
         if (this.currentLine != null && !this.compact && !this.currentLine.isLastPageSkip())
         {
            ShapePage savedPage = this.anchors;
            this.anchors = (ShapePage)this.frames.get(this.frames.getSize() - 1);
            Band band = this.currentLine.resolveSelf();
            band.prepare();
            if (band.isActive())
            {
               this.prepareValues(band, null, 0);
               if (band.isBandVisible())
               {
                  this.cursor.setStartX(this.cursor.getStartX() + this.currentLine.getBandHeight());
                  this.placeItemsWithFlags(band, this.getContentHeight() - this.currentLine.getBandHeight(), null, 0, null, null, false, true);
               }
            }

            this.anchors = savedPage;
         }

         // In compact mode the title line instead goes right after the content, at the cursor's
         // maxX.
         if (this.compact)
         {
            if (this.currentLine != null && !this.currentLine.isLastPageSkip())
            {
               Band band = this.currentLine.resolveSelf();
               band.prepare();
               if (band.isActive())
               {
                  this.prepareValues(band, null, 0);
                  if (band.isBandVisible())
                  {
                     this.cursor.setStartX(this.cursor.getStartX() + this.currentLine.getBandHeight());
                     this.placeItems(band, this.cursor.getMaxX() - this.currentLine.getBandHeight(), null, 0, null, null);
                  }
               }
            }

            // The frame's height becomes the cursor's maxX and its width the maxY, the extent
            // actually used.
            this.anchors.setHeight(this.cursor.getMaxX());
            this.anchors.setWidth(this.cursor.getMaxY());
            if (this.dirty)
            {
               ReportShape frameView = this.buildFrameView(this.getContentWidth(), this.getContentHeight());
               collections.ObjectArray children = this.anchors.getChildren();
               // the frame view goes behind the label shape when there is one
               if (!OZ.isEmpty(this.label))
               {
                  children.insertBefore(1, frameView);
               }
               else
               {
                  children.insertBefore(0, frameView);
               }
            }
         }

         // If the current frame gained no shapes after its decoration, it is taken out of frames
         // and this page is not sent. Otherwise all frames get their background band and go to the
         // sink with the final flag.
         if (!this.anchors.hasNewShapes())
         {
            for (int i = 0; i < this.frames.getSize(); ++i)
            {
               if (this.frames.get(i) == this.anchors)
               {
                  this.frames.removeAt(i);
                  break;
               }
            }
         }
         else
         {
            if (this.frames.getCount() > 0)
            {
               ShapePage savedPage = this.anchors;
               for (int i = 0; i < this.frames.getCount(); ++i)
               {
                  this.anchors = (ShapePage)this.frames.get(i);
                  this.rotateItems();
               }

               this.anchors = savedPage;
            }

            this.frameSink.accept(this.frames, this.frameIndex++, false, true);
            this.active = false;
            this.frames = null;
         }
      }

      if (this.fillBlanks && !this.closed)
      {
         this.frameSink.finish();
      }

      this.anchors = null;
      this.frames = null;
      return true;
   }

   private boolean playNode(DataListShape node)
   {
      // Plays one DataListShape node: the cursor's startY returns to 0, the page breaks first if
      // the node's height does not fit, processBands lays out its children, and the cursor moves
      // past the node's height. An inactive node is skipped and counts as success.
      node.prepare();
      if (node.isActive())
      {
         this.cursor.setStartY(0.0D);
         if (!this.compact)
         {
            this.cursor.setEndY(this.getContentWidth());
         }

         double height = node.getBandHeight();
         this.advanceTo(height);
         boolean succeeded = this.processBands(node);
         if (!succeeded)
         {
            return succeeded;
         }

         // After the node's children, which may have spread over several columns, the layout
         // returns to the first column without showing the number.
         this.stepBackAndShow(false);
         // A node that forces a new page records the position and breaks. complete follows looped,
         // so the last record opens no blank page.
         if (!this.compact && node.isForceNewPage())
         {
            this.complete = this.looped;
            this.cursor.setStartX(this.cursor.getStartX() + height);
            this.savedPosition = this.cursor.getStartX();
            this.advanceTo(this.cursor.getWidth() + 1.0D);
            this.compacted = true;
            this.measured = true;
         }
         else
         {
            this.cursor.setStartX(this.cursor.getStartX() + height);
         }

         return succeeded;
      }

      return true;
   }

   private boolean playUntilMatch(String sourceName, String masterName)
   {
      // Plays the play order. Type 10 goes to playStep, 77 (sub report) to expandRow, 4 and 75 to
      // layoutDataBand, and anything else is played as a DataListShape through playNode; the first
      // failure stops the walk. Returns true when a group header's data source matches sourceName
      // and masterName, and an empty or null masterName never matches.
      int first = 1;
      boolean matched = false;
      if (this.children3 == null)
      {
         return matched;
      }

      for (int i = 0; i < this.children3.getSize(); ++i)
      {
         // When the first body band ignores new pages, the last item runs with looped set, so its
         // forced breaks do not open a trailing page.
         if (i == this.children3.getSize() - 1 && this.editable)
         {
            this.looped = true;
         }

         // measured follows whether the current frame is hidden, which makes the first row on a
         // hidden frame repeat its masters.
         if (this.anchors != null && this.anchors.isHidden())
         {
            this.measured = true;
         }
         else
         {
            this.measured = false;
         }

         Band item = (Band)this.children3.get(i);
         if (item.getType() != 4 && item.getType() != 75)
         {
            if (item.getType() == 10)
            {
               if (!this.playStep(item, i == this.children3.getSize() - 1))
               {
                  return matched;
               }
            }
            else if (item.getType() == 77)
            {
               if (!this.expandRow(item))
               {
                  return matched;
               }
            }
            else
            {
               this.inNode = true;
               boolean succeeded = this.playNode((DataListShape)item);
               this.inNode = false;
               if (!succeeded)
               {
                  return matched;
               }
            }
         }
         else
         {
            if (item.getType() == 75)
            {
               BaseDataSource source = ((DataBoundShape)item).getStyleSheet();
               if (source != null && !OZ.isNullOrEmpty(masterName) && source.getSourceName().equals(sourceName) && source.getMasterDataSetName().equals(masterName))
               {
                  matched = true;
               }
            }

            // Each top-level data band starts with an empty master list and parent group and row
            // 0.
            if (!this.layoutDataBand(item, new collections.ObjectArray(Band.class), 0, 0))
            {
               return matched;
            }
         }
      }

      return matched;
   }

   private boolean playStep(Band step, boolean isLast)
   {
      // Places a type 10 band repeatNum times, resolving and preparing it again on each pass
      // because preparing may change the count; a count of 0 ends the loop. For the last item with
      // a page-end stop, the body bands' heights are reserved at the end of the page first.
      int stopped = 0;
      int unusedCount = 0;
      int repeat = step.getRepeatNum();
      this.compacted = false;
      int originalRepeat = repeat;
      Band band = null;

      int index;
      for (index = 0; index < repeat; ++index)
      {
         band = step.resolveSelf();
         band.prepare();
         repeat = band.getRepeatNum();
         if (repeat == 0)
         {
            break;
         }

         boolean pageEndStop = band.getPageEndStop();
         double endX = this.cursor.getEndX();
         // Reservation: endX is lowered by every body band's height, so with endX 200 and bands of
         // 20 and 30 it becomes 150. If the cursor is already past that point, endX is restored
         // and hovered stays false.
         if (isLast && pageEndStop && this.bodyParts.getSize() > 0)
         {
            this.hovered = false;

            for (int i = 0; i < this.bodyParts.getSize(); ++i)
            {
               Band part = (Band)this.bodyParts.get(i);
               this.cursor.setEndX(this.cursor.getEndX() - part.getBandHeight());
            }

            if (this.cursor.getStartX() <= this.cursor.getEndX())
            {
               this.hovered = true;
            }
            else
            {
               this.cursor.setEndX(endX);
            }
         }

         if (band.isActive())
         {
            double height = 0.0D;
            if (band.isBandVisible())
            {
               height = this.prepareValues(band, null, 0);
               // On overflow with a page-end stop, the page breaks once and the repeats end
               // without placing the band. On overflow without it, the page breaks and the band is
               // placed on the new page.
               boolean overflows = this.fitsWithinWidth(height);
               if (overflows && pageEndStop)
               {
                  stopped = 1;
                  if (!this.hovered)
                  {
                     this.tryAdvanceTo(height, pageEndStop);
                     this.hovered = true;
                  }
               }
               else if (overflows)
               {
                  this.advanceTo(height);
               }

               if (stopped == 0)
               {
                  height = this.placeItems(band, this.cursor.getStartX(), null, 0, null, null);
               }
            }
            else
            {
               this.prepareValues(band, null, 0);
            }

            if (stopped != 0)
            {
               if (isLast && pageEndStop)
               {
                  this.cursor.setEndX(endX);
               }
               break;
            }

            this.cursor.setStartX(this.cursor.getStartX() + height);
         }

         // The reservation lasts for a single pass; endX is restored before the next one.
         if (isLast && pageEndStop)
         {
            this.cursor.setEndX(endX);
            this.hovered = false;
         }
      }

      // The original repeat count goes back onto the band. A band that completed all passes and
      // forces a new page then breaks, with complete following looped.
      if (band != null)
      {
         band.setRepeatNum(originalRepeat);
         if (band.isActive() && index == repeat && repeat != 0 && originalRepeat != 0 && band.isForceNewPage() && !this.compact)
         {
            this.complete = this.looped;
            this.savedPosition = this.cursor.getStartX();
            this.advanceTo(this.cursor.getWidth() + 1.0D);
            this.compacted = true;
            this.measured = true;
         }
      }

      return true;
   }

   private void applyLengths(Extent extent, Band step, collections.ObjectArray bands)
   {
      // Moves extent's start past the visible bands in bands and past step with its summary and
      // row-total bands. A nested layout then knows how much room the repeated bands take on each
      // new page. Compact mode changes nothing.
      if (!this.compact)
      {
         if (bands != null)
         {
            for (int i = 0; i < bands.getSize(); ++i)
            {
               Band band = (Band)bands.get(i);
               if (band.isBandVisible())
               {
                  extent.setStartX(extent.getStartX() + band.getBandHeight());
               }
            }
         }

         if (step != null)
         {
            extent.setStartX(extent.getStartX() + this.measureStep(step));
         }
      }
   }

   private double measureStep(Band step)
   {
      // Adds the summary bands named in the step's header list, the step's own height when it is
      // active and visible (counted once), and the row-total bands of its footer list.
      double total = 0.0D;
      collections.ObjectArray headerBands = collections.ObjectArray.create(Band.class);
      this.collectSummaryBands(step.getHeaderValues(), headerBands);
      if (headerBands.getSize() > 0)
      {
         total += this.measureSteps(headerBands, 0.0D);
      }

      if (step.isActive() && step.isBandVisible())
      {
         total += step.getBandHeight();
      }

      collections.ObjectArray footerBands = collections.ObjectArray.create(Band.class);
      this.collectRowTotalBands(step.getFooterValues(), footerBands);
      if (footerBands.getSize() > 0)
      {
         total += this.measureSteps(footerBands, 0.0D);
      }

      return total;
   }

   private double measureSteps(collections.ObjectArray bands, double total)
   {
      // Visible bands count their height times their repeat count, so a band 15 high repeated 4
      // times adds 60. Nested header and footer lists are summed recursively, and total is only
      // the starting value.
      for (int i = 0; i < bands.getSize(); ++i)
      {
         Band band = (Band)bands.get(i);
         collections.ObjectArray headerBands = collections.ObjectArray.create(Band.class);
         this.collectSummaryBands(band.getHeaderValues(), headerBands);
         if (headerBands.getSize() > 0)
         {
            total += this.measureSteps(headerBands, 0.0D);
         }

         if (band.isActive() && band.isBandVisible())
         {
            int repeat = band.getRepeatNum();
            total += band.getBandHeight() * repeat;
         }

         collections.ObjectArray footerBands = collections.ObjectArray.create(Band.class);
         this.collectRowTotalBands(band.getFooterValues(), footerBands);
         if (footerBands.getSize() > 0)
         {
            total += this.measureSteps(footerBands, 0.0D);
         }
      }

      return total;
   }

   private void layoutOverlayList(collections.ObjectArray items, BaseDataSource source, int row, DataBoundShape owner, collections.ObjectArray collected, Band header, Band footer, boolean flag, BooleanHolder result)
   {
      // Overlays of a plain row: masters are not forced to repeat.
      this.layoutOverlayBands(items, source, row, owner, collected, header, footer, flag, result, false);
   }

   private void layoutOverlayBands(collections.ObjectArray items, BaseDataSource source, int row, DataBoundShape owner, collections.ObjectArray collected, Band header, Band footer, boolean flag, BooleanHolder result, boolean extra)
   {
      int count = items.getSize();
      for (int i = 0; i < count; ++i)
      {
         this.layoutOverlayBand((Band)items.get(i), source, row, owner, collected, header, footer, flag, result, extra);
      }
   }

   private void layoutOverlay(Band item, BaseDataSource source, int row, DataBoundShape owner, collections.ObjectArray collected, Band header, Band footer, boolean flag, BooleanHolder result)
   {
      this.layoutOverlayBand(item, source, row, owner, collected, header, footer, flag, result, false);
   }
    /**
     * Fields for data-band playback: headerRepeated records that a group header was repeated after
     * a break, footerOverflowed that a footer was pushed to the next page, and followDataRow makes
     * data bands continue from the source's cursor.
     */
    private int level;
    private boolean headerRepeated;
    private boolean footerOverflowed;
    private boolean passFirstRow;
    private collections.ObjectArray bandList;
    private boolean followDataRow;

    //-----------------------------------------------------------------------

    /**
     * Lays out one overlay band of a data row, repeating the master and group header bands first when a
     * previous band forced a new page.
     */
    private void layoutOverlayBand(Band overlay, BaseDataSource source, int dataSetIndex, DataBoundShape owner, collections.ObjectArray masters, Band groupHeader, Band groupFooter, boolean singleChild, collections.BooleanHolder footerFits, boolean repeatMasters) {
        // firstPass comes from the owning data band, so the overlay sees the same pass as its row.
        int spare = 0;
        boolean firstPass = owner.isFirstPass();
        Band band = overlay.resolveSelf();
        band.setFirstPass(firstPass);
        band.prepare();
        if (band.isActive()) {
            double advance = 0.0;
            // A pending break (measured) first repeats the group header or the masters through
            // layoutLine. With repeated masters, the source's row is saved and restored with
            // setStart afterwards.
            if (!compact && measured) {
                if (!owner.isRepeatMasters() && !repeatMasters) {
                    if (owner.isRepeatGroupHeader()) {
                        layoutLine(null, groupHeader, source, dataSetIndex);
                        headerRepeated = true;
                    } else {
                        layoutLine((collections.ObjectArray) null, (Band) null, source, dataSetIndex);
                    }
                } else {
                    int position = source.getRowNumber(dataSetIndex);
                    if (owner.isRepeatGroupHeader()) {
                        layoutLine(masters, groupHeader, source, dataSetIndex);
                    } else {
                        layoutLine(masters, (Band) null, source, dataSetIndex);
                    }
                    source.setStart(dataSetIndex, position);
                }
                measured = false;
            }
            if (band.isBandVisible()) {
                // The band is measured by layoutAtom, and advanceTo breaks the page if it does not
                // fit; a break repeats masters or header in the same way before the band is
                // placed.
                boolean overflow = advanceTo(layoutAtom(band, source, dataSetIndex));
                if (!compact && overflow) {
                    if (!owner.isRepeatMasters() && !repeatMasters) {
                        if (owner.isRepeatGroupHeader()) {
                            layoutLine(null, groupHeader, source, dataSetIndex);
                            headerRepeated = true;
                        } else {
                            layoutLine((collections.ObjectArray) null, (Band) null, source, dataSetIndex);
                        }
                    } else {
                        int position = source.getRowNumber(dataSetIndex);
                        if (owner.isRepeatGroupHeader()) {
                            layoutLine(masters, groupHeader, source, dataSetIndex);
                        } else {
                            layoutLine(masters, (Band) null, source, dataSetIndex);
                        }
                        source.setStart(dataSetIndex, position);
                    }
                    measured = false;
                }
                // The group header and master list go to placeItems only when the owner repeats
                // them, so nested content can redraw them after its own breaks.
                if (!owner.isRepeatMasters() && !repeatMasters) {
                    if (owner.isRepeatGroupHeader()) {
                        advance = placeItems(band, cursor.getStartX(), source, dataSetIndex, groupHeader, null);
                    } else {
                        advance = placeItems(band, cursor.getStartX(), source, dataSetIndex, null, null);
                    }
                } else if (owner.isRepeatGroupHeader()) {
                    advance = placeItems(band, cursor.getStartX(), source, dataSetIndex, groupHeader, masters);
                } else {
                    advance = placeItems(band, cursor.getStartX(), source, dataSetIndex, null, masters);
                }
            } else {
                layoutAtom(band, source, dataSetIndex);
            }
            // On a forced new page, footerFits records whether the group footer still fits into
            // the room left after this band. complete is set only when looped is set, another row
            // follows, the owner has a single child and the footer fits; moveNext is called only
            // when looped is set.
            if (!compact && band.isForceNewPage()) {
                if (groupFooter != null && groupFooter.getHeight() < cursor.getWidth() - advance) {
                    footerFits.value = true;
                }
                complete = looped && source.moveNext(dataSetIndex) && singleChild && footerFits.value;
                cursor.setStartX(cursor.getStartX() + advance);
                savedPosition = cursor.getStartX();
                advanceTo(cursor.getWidth() + 1.0);
                compacted = true;
                measured = true;
            } else {
                cursor.setStartX(cursor.getStartX() + advance);
            }
        }
    }

    //-----------------------------------------------------------------------

    private void layoutChildren(collections.ObjectArray bands) {
        // Places summary and row-total bands without a data source. Each band's own header list is
        // placed before it and its footer list after, recursively. A band repeats repeatNum times
        // like playStep; with a page-end stop an overflow breaks the page and ends the repeats
        // without placing the band.
        Band buffer = null;
        for (int n = 0; n < bands.getSize(); n++) {
            Band item = (Band) bands.get(n);
            collections.ObjectArray headers = new collections.ObjectArray(Band.class);
            collectSummaryBands(item.getHeaderValues(), headers);
            if (headers.getSize() > 0) {
                layoutChildren(headers);
            }
            int timeStep = 0;
            int spare = 0;
            int maxCount = item.getRepeatNum();
            int atomCount = maxCount;
            int i;
            for (i = 0; i < maxCount; i++) {
                buffer = item.resolveSelf();
                buffer.prepare();
                maxCount = buffer.getRepeatNum();
                if (maxCount == 0) {
                    break;
                }
                boolean breakState = buffer.getPageEndStop();
                if (buffer.isActive()) {
                    double timeStep2 = 0.0;
                    if (buffer.isBandVisible()) {
                        timeStep2 = layoutAtom(buffer, null, 0);
                        boolean nextRow = fitsWithinWidth(timeStep2);
                        if (nextRow && breakState) {
                            timeStep = 1;
                            advanceTo(timeStep2);
                        } else if (nextRow) {
                            advanceTo(timeStep2);
                        }
                        if (timeStep == 0) {
                            timeStep2 = placeItems(buffer, cursor.getStartX(), null, 0, null, null);
                        }
                    } else {
                        layoutAtom(buffer, null, 0);
                    }
                    if (timeStep != 0) {
                        break;
                    }
                    cursor.setStartX(cursor.getStartX() + timeStep2);
                }
            }
            if (buffer != null) {
                buffer.setRepeatNum(atomCount);
                // A band that completed all its passes and forces a new page breaks after the last
                // one.
                if (buffer.isActive() && i == maxCount && maxCount != 0 && atomCount != 0 && buffer.isForceNewPage() && !compact) {
                    savedPosition = cursor.getStartX();
                    advanceTo(cursor.getWidth() + 1.0);
                    compacted = true;
                    measured = true;
                }
            }
            collections.ObjectArray rowTotals = new collections.ObjectArray(Band.class);
            collectRowTotalBands(item.getFooterValues(), rowTotals);
            if (rowTotals.getSize() > 0) {
                layoutChildren(rowTotals);
            }
        }
    }

    //-----------------------------------------------------------------------

    private boolean runSequence(BandShape band, BandShape fixed, BandShape detail) {
        // DataListShape counterpart of layoutChildren for a type 71 band, with positions across
        // the flow (startY and endY). On overflow it draws the bottom edge band at the column's
        // end, moves to the next column or page and redraws the top edge band, keeping
        // breakPending as it was around applyTimeStep and setting it afterwards.
        int timeStep = 0;
        int spare = 0;
        int maxCount = band.getRepeatNum();
        compacted = false;
        int atomCount = maxCount;
        BandShape overlay = null;
        int i;
        for (i = 0; i < maxCount; i++) {
            overlay = band.copyBandShape();
            overlay.updateBinding();
            maxCount = overlay.getRepeatNum();
            if (maxCount == 0) {
                break;
            }
            boolean breakState = overlay.isPageEndStop();
            if (overlay.isPrintable4()) {
                double timeStep2 = 0.0;
                if (overlay.isBandVisible()) {
                    timeStep2 = measureBlock(overlay);
                    boolean nextRow = fitsWithinHeight(timeStep2);
                    if (nextRow && breakState) {
                        timeStep = 1;
                        // With a page-end stop, the cursor's startY jumps to the end of the column
                        // and the repeats stop without placing the band.
                        cursor.setStartY(cursor.getEndY());
                    } else if (nextRow) {
                        boolean prevBreak = breakPending;
                        applyTimeStep(detail);
                        breakPending = prevBreak;
                        advanceWithoutMove();
                        adjustEdgeTimes(fixed, detail);
                        breakPending = true;
                        overflowed = true;
                    }
                    if (timeStep == 0) {
                        timeStep2 = layoutRow(overlay, null, 0);
                    }
                } else {
                    measureBlock(overlay);
                }
                if (timeStep != 0) {
                    break;
                }
                cursor.setStartY(cursor.getStartY() + timeStep2);
            }
        }
        if (overlay != null) {
            overlay.setRepeatNum(atomCount);
            // A band that completed all passes and forces a new page fills the rest of the column.
            if (overlay.isPrintable4() && i == maxCount && maxCount != 0 && atomCount != 0 && band.isForceNewPage() && !compact) {
                cursor.setStartY(cursor.getEndY());
            }
        }
        return true;
    }

    //-----------------------------------------------------------------------

    private void runSequenceChildren(collections.ObjectArray children, BandShape fixed, BandShape detail, DataListShape parent) {
        // Recursive counterpart of runSequence for the bands a list node names in header and
        // footer lists; the same column-break steps apply.
        BandShape buffer = null;
        for (int row = 0; row < children.getSize(); row++) {
            BandShape item = (BandShape) children.get(row);
            collections.ObjectArray headers = new collections.ObjectArray(Band.class);
            parent.collectNested(item.getHeaderList(), headers);
            if (headers.getSize() > 0) {
                runSequenceChildren(headers, fixed, detail, parent);
            }
            int timeStep = 0;
            int spare = 0;
            int maxCount = item.getRepeatNum();
            int atomCount = maxCount;
            int i;
            for (i = 0; i < maxCount; i++) {
                buffer = item.copyBandShape();
                buffer.updateBinding();
                maxCount = buffer.getRepeatNum();
                if (maxCount == 0) {
                    break;
                }
                boolean breakState = buffer.isPageEndStop();
                if (buffer.isPrintable4()) {
                    double timeStep2 = 0.0;
                    if (buffer.isBandVisible()) {
                        timeStep2 = measureBlock(buffer);
                        boolean nextRow = fitsWithinHeight(timeStep2);
                        if (nextRow && breakState) {
                            timeStep = 1;
                            cursor.setStartY(cursor.getEndY());
                        } else if (nextRow) {
                            boolean prevBreak = breakPending;
                            applyTimeStep(detail);
                            breakPending = prevBreak;
                            advanceWithoutMove();
                            adjustEdgeTimes(fixed, detail);
                            breakPending = true;
                            overflowed = true;
                        }
                        if (timeStep == 0) {
                            timeStep2 = layoutRow(buffer, null, 0);
                        }
                    } else {
                        measureBlock(buffer);
                    }
                    if (timeStep != 0) {
                        break;
                    }
                    cursor.setStartY(cursor.getStartY() + timeStep2);
                }
            }
            if (buffer != null) {
                buffer.setRepeatNum(atomCount);
                if (buffer.isPrintable4() && i == maxCount && maxCount != 0 && atomCount != 0 && buffer.isForceNewPage() && !compact) {
                    cursor.setStartY(cursor.getEndY());
                }
            }
            collections.ObjectArray rowTotals = new collections.ObjectArray(Band.class);
            parent.collectNested(item.getFooterList(), rowTotals);
            if (rowTotals.getSize() > 0) {
                runSequenceChildren(rowTotals, fixed, detail, parent);
            }
        }
    }

    //-----------------------------------------------------------------------

    private boolean layoutDataBand(Band band, collections.ObjectArray masters, int parentGroup, int parentRow) {
        // Top-level entry: the first row is not passed on, rows are iterated, and no footer flag
        // is shared.
        return layoutDataBandPassing(band, masters, parentGroup, parentRow, false);
    }

    private boolean layoutDataBandPassing(Band band, collections.ObjectArray masters, int parentGroup, int parentRow, boolean passFirst) {
        return layoutDataBandRows(band, masters, parentGroup, parentRow, passFirst, true, null);
    }

    /**
     * Lays out a data band for each record of its data set together with its group header, nested
     * data bands, overlays and group footer. Returns false when a nested band stopped the layout.
     */
    private boolean layoutDataBandRows(Band band, collections.ObjectArray masters, int parentGroup, int parentRow, boolean passFirst, boolean iterateRows, collections.BooleanHolder footerFits) {
        // Lays out a data band for each record. A band without a data source is skipped and counts
        // as success.
        DataBoundShape dataBand = (DataBoundShape) band;
        BaseDataSource source = dataBand.getStyleSheet();
        if (source == null) {
            return true;
        }
        int dataSetIndex = dataBand.getOrder();
        int noData = 0;
        dataBand.bindings = new collections.ObjectArray(BindShape.class);
        dataBand.bindingGroups = new collections.ObjectArray(collections.ObjectArray.class);
        // Normally rows are sought for the parent group and row, unless the current frame is
        // hidden. With followDataRow set, or in a layout of type 42, the source continues from its
        // own cursor: it seeks row 0 first when the cursor is negative, and parentGroup becomes
        // that cursor.
        if (!followDataRow && getType() != 42) {
            if (anchors == null || !anchors.isHidden()) {
                source.seekRow(dataSetIndex, parentGroup, parentRow);
            }
        } else {
            if (source.getCursor(dataSetIndex) < 0) {
                source.seekRow(dataSetIndex, 0, 0);
            }
            source.seekRow(dataSetIndex, source.getCursor(dataSetIndex), source.getLevel());
            parentGroup = source.getCursor(dataSetIndex);
        }
        if (!source.isRowValid(dataSetIndex)) {
            noData = 1;
        }
        // Records the band's order under "code/hint" in the shared registry, where other shapes
        // look up the data set index.
        ShapeRegistry.dataSetIndexes.put(dataBand.getCode() + "/" + dataBand.getHint(), dataBand.getOrder());
        Band groupHeader = findGroupHeader(dataBand.getTitle());
        Band groupFooter = findGroupFooter(dataBand.getTitle());
        // The group header is placed here only when the row loop will not repeat it: the band is
        // hidden, does not repeat its header, the run is compact, or no break is pending. A hidden
        // frame gets no header.
        if (groupHeader != null && source != null && (!dataBand.isBandVisible() || !dataBand.isRepeatGroupHeader() || compact || !measured) && (anchors == null || !anchors.isHidden())) {
            collections.ObjectArray headers = new collections.ObjectArray(Band.class);
            collectSummaryBands(groupHeader.getHeaderValues(), headers);
            if (headers.getSize() > 0) {
                // Summary bands ahead of the rows run between hasNextRow and resetRow, so the row
                // loop still starts from the first row.
                source.hasNextRow(dataSetIndex);
                layoutChildren(headers);
                source.resetRow(dataSetIndex);
            }
            // The header itself is placed only if there are rows or the band repeats at least
            // once.
            if (noData == 0 || dataBand.getRepeatNum() > 0) {
                Band header = groupHeader.resolveSelf();
                source.hasNextRow(dataSetIndex);
                header.prepare();
                if (header.isActive()) {
                    double advance = 0.0;
                    if (header.isBandVisible()) {
                        // If the header overflows, masters are repeated on the new page before the
                        // header is placed.
                        if (advanceTo(layoutAtom(header, source, dataSetIndex))) {
                            if (dataBand.isRepeatMasters()) {
                                layoutLine(masters, (Band) null, source, dataSetIndex);
                            } else {
                                layoutLine((collections.ObjectArray) null, (Band) null, source, dataSetIndex);
                            }
                        }
                        advance = placeItems(header, cursor.getStartX(), source, dataSetIndex, null, null);
                    } else {
                        layoutAtom(header, source, dataSetIndex);
                    }
                    // A header that forces a new page breaks after itself, keeping the position in
                    // savedPosition, and repeats masters and/or header on the new page as the
                    // band's flags ask. With a border band the cursor moves past the header first.
                    if (!compact && header.isForceNewPage()) {
                        if (borderItem != null) {
                            cursor.setStartX(cursor.getStartX() + advance);
                        }
                        savedPosition = cursor.getStartX();
                        advanceTo(cursor.getWidth() + 1.0);
                        compacted = true;
                        if (dataBand.isRepeatMasters()) {
                            if (dataBand.isRepeatGroupHeader()) {
                                layoutLine(masters, groupHeader, source, dataSetIndex);
                            } else {
                                layoutLine(masters, (Band) null, source, dataSetIndex);
                            }
                        } else if (dataBand.isRepeatGroupHeader()) {
                            layoutLine(null, groupHeader, source, dataSetIndex);
                        } else {
                            layoutLine((collections.ObjectArray) null, (Band) null, source, dataSetIndex);
                        }
                    } else {
                        cursor.setStartX(cursor.getStartX() + advance);
                    }
                }
                source.resetRow(dataSetIndex);
            }
            collections.ObjectArray footers = new collections.ObjectArray(Band.class);
            collectRowTotalBands(groupHeader.getFooterValues(), footers);
            if (footers.getSize() > 0) {
                source.hasNextRow(dataSetIndex);
                layoutChildren(footers);
                source.resetRow(dataSetIndex);
            }
        }
        // Child data bands come from the sub-data list. When there are children or a data binding,
        // group and record numbers follow the source (countDistinct, getRowPosition); otherwise
        // both are counters starting at 0.
        collections.ObjectArray children = new collections.ObjectArray(Band.class);
        collectDataBands(dataBand.getSubDataList(), children);
        int hasChildren = !dataBand.hasDataBinding && children.getSize() <= 0 ? 0 : 1;
        int groupRow = hasChildren != 0 ? source.countDistinct(dataSetIndex) : 0;
        collections.ObjectArray bandHeaders = new collections.ObjectArray(Band.class);
        collectSummaryBands(dataBand.getHeaderValues(), bandHeaders);
        if (bandHeaders.getSize() > 0) {
            source.hasNextRow(dataSetIndex);
            layoutChildren(bandHeaders);
            source.resetRow(dataSetIndex);
        }
        // footerFitsHere starts true when there is no group footer or it does not force a new
        // page; otherwise a forced break inside a row has to find room for it.
        collections.BooleanHolder footerFitsHere = new collections.BooleanHolder(false);
        if (groupFooter == null) {
            footerFitsHere.value = true;
        } else if (!groupFooter.isForceNewPage()) {
            footerFitsHere.value = true;
        }
        // A group header (type 75) also drives the cross-tab band with its title.
        Band crossTab = null;
        if (dataBand.getType() == 75) {
            crossTab = findBand(dataBand.getTitle());
        }
        int passes = 0;
        int repeatNum = dataBand.getRepeatNum();
        // Row loop: it runs while the source has rows, then adds padding passes until repeatNum
        // passes in all. With 2 rows and repeatNum 5 there are 2 data passes and 3 padding passes.
        // With iterateRows false, moreRows starts false, so only padding passes run.
        if (noData == 0 || repeatNum > 0) {
            int wasLooped = 0;
            boolean moreRows = false;
            boolean multiRow = false;
            if (iterateRows) {
                multiRow = moreRows = source.hasNextRow(dataSetIndex);
            }
            int recordRow = hasChildren != 0 ? source.getRowPosition(dataSetIndex) : 0;
            while (moreRows || passes < repeatNum) {
                int startPosition = source.getRowNumber(dataSetIndex);
                passes++;
                // A band with a data binding binds this row, its overlays and any cross tab with
                // its overlays to the source's names and the group and record numbers.
                if (dataBand.hasDataBinding) {
                    dataBand.bindRow(source.getSourceName(), source.getDataSetName(), parentGroup, parentRow, groupRow, recordRow, dataBand.getTitle());
                    collections.ObjectArray overlays = new collections.ObjectArray(Band.class);
                    collectOverlayBands(dataBand.getOverlayValues(), overlays);
                    for (int k = 0; k < overlays.getSize(); k++) {
                        ((CompositeShape) overlays.get(k)).bindRow(source.getSourceName(), source.getDataSetName(), parentGroup, parentRow, groupRow, recordRow, dataBand.getTitle());
                    }
                    if (crossTab != null) {
                        crossTab.bindRow(source.getSourceName(), source.getDataSetName(), parentGroup, parentRow, groupRow, recordRow, dataBand.getTitle());
                        collections.ObjectArray crossOverlays = new collections.ObjectArray(Band.class);
                        collectOverlayBands(crossTab.getOverlayValues(), crossOverlays);
                        for (int k = 0; k < crossOverlays.getSize(); k++) {
                            ((CompositeShape) crossOverlays.get(k)).bindRow(source.getSourceName(), source.getDataSetName(), parentGroup, parentRow, groupRow, recordRow, dataBand.getTitle());
                        }
                    }
                }
                // Children are bound to the same numbers before the row is laid out; sub reports
                // (type 77) get them through addBox.
                for (int k = 0; k < children.getSize(); k++) {
                    ReportComponent child = (ReportComponent) children.get(k);
                    if (child.getType() == 77) {
                        ((SubReport) child).addBox(source.getSourceName(), source.getDataSetName(), parentGroup, parentRow, groupRow, recordRow);
                    } else {
                        ((DataBoundShape) child).bindRow(source.getSourceName(), source.getDataSetName(), parentGroup, parentRow, groupRow, recordRow, dataBand.getTitle());
                        ((DataBoundShape) child).updateCellPosition(groupRow, recordRow);
                    }
                }
                Band row = dataBand.resolveSelf();
                // On a padding pass the resolved band is marked as first pass and multi-row, and
                // the source switches to padding.
                if (!moreRows) {
                    row.setFirstPass(true);
                    row.setMultiRow(multiRow);
                    source.setPadding(true);
                }
                row.prepare();
                repeatNum = row.getRepeatNum();
                // A padding pass beyond the freshly prepared repeat count ends the loop.
                if (!moreRows && passes > repeatNum) {
                    break;
                }
                if (row.isActive()) {
                    double advance = 0.0;
                    boolean passMaster = false;
                    collections.DoubleValue rowHeight = new collections.DoubleValue(0.0);
                    // A pending break first repeats masters and/or group header. The same check
                    // for visible bands follows, but this one has already cleared measured.
                    if (!compact && measured) {
                        if (dataBand.isRepeatMasters()) {
                            int position = source.getRowNumber(dataSetIndex);
                            if (dataBand.isRepeatGroupHeader()) {
                                layoutLine(masters, groupHeader, source, dataSetIndex);
                            } else {
                                layoutLine(masters, (Band) null, source, dataSetIndex);
                            }
                            source.setStart(dataSetIndex, position);
                        } else if (dataBand.isRepeatGroupHeader()) {
                            layoutLine(null, groupHeader, source, dataSetIndex);
                            headerRepeated = true;
                        } else {
                            layoutLine((collections.ObjectArray) null, (Band) null, source, dataSetIndex);
                        }
                        measured = false;
                    }
                    if (row.isBandVisible()) {
                        if (!compact && measured) {
                            if (dataBand.isRepeatMasters()) {
                                int position = source.getRowNumber(dataSetIndex);
                                if (dataBand.isRepeatGroupHeader()) {
                                    layoutLine(masters, groupHeader, source, dataSetIndex);
                                } else {
                                    layoutLine(masters, (Band) null, source, dataSetIndex);
                                }
                                source.setStart(dataSetIndex, position);
                            } else if (dataBand.isRepeatGroupHeader()) {
                                layoutLine(null, groupHeader, source, dataSetIndex);
                                headerRepeated = true;
                            } else {
                                layoutLine((collections.ObjectArray) null, (Band) null, source, dataSetIndex);
                            }
                            measured = false;
                        }
                        // The row is measured, and the page breaks if it does not fit; a break
                        // repeats masters or header on the new page.
                        boolean overflow = advanceTo(layoutAtom(row, source, dataSetIndex));
                        if (!compact && overflow) {
                            if (dataBand.isRepeatMasters()) {
                                int position = source.getRowNumber(dataSetIndex);
                                if (dataBand.isRepeatGroupHeader()) {
                                    layoutLine(masters, groupHeader, source, dataSetIndex);
                                } else {
                                    layoutLine(masters, (Band) null, source, dataSetIndex);
                                }
                                source.setStart(dataSetIndex, position);
                            } else if (dataBand.isRepeatGroupHeader()) {
                                layoutLine(null, groupHeader, source, dataSetIndex);
                                headerRepeated = true;
                            } else {
                                layoutLine((collections.ObjectArray) null, (Band) null, source, dataSetIndex);
                            }
                            measured = false;
                        }
                        // passMaster hands passFirstRow on to the children. A band that repeats
                        // masters but not its header passes passFirst to placeItemsFull for its
                        // first row only.
                        passMaster = passFirstRow;
                        if (dataBand.isRepeatMasters()) {
                            if (dataBand.isRepeatGroupHeader()) {
                                // rowHeight receives the row's extent from placeItemsFull, and
                                // footerFits is passed only when masters repeat.
                                advance = placeItemsFull(row, cursor.getStartX(), source, dataSetIndex, groupHeader, masters, false, false, false, rowHeight, footerFits);
                            } else {
                                advance = placeItemsFull(row, cursor.getStartX(), source, dataSetIndex, null, masters, passFirst, false, false, rowHeight, footerFits);
                                passFirst = false;
                            }
                        } else if (dataBand.isRepeatGroupHeader()) {
                            advance = placeItemsFull(row, cursor.getStartX(), source, dataSetIndex, groupHeader, null, false, false, false, rowHeight, null);
                        } else {
                            advance = placeItemsFull(row, cursor.getStartX(), source, dataSetIndex, null, null, false, false, false, rowHeight, null);
                        }
                    } else {
                        layoutAtom(row, source, dataSetIndex);
                    }
                    // A forced new page after the row: complete only when looped is set, another
                    // row follows, there are no children and the footer fits.
                    if (!compact && row.isForceNewPage()) {
                        if (groupFooter != null && groupFooter.getHeight() < cursor.getWidth() - advance) {
                            footerFitsHere.value = true;
                        }
                        complete = looped && source.moveNext(dataSetIndex) && children.getSize() < 1 && footerFitsHere.value;
                        cursor.setStartX(cursor.getStartX() + advance);
                        savedPosition = cursor.getStartX();
                        advanceTo(cursor.getWidth() + 1.0);
                        compacted = true;
                        measured = true;
                    } else {
                        cursor.setStartX(cursor.getStartX() + advance);
                    }
                    // Overlays of the row are laid out right after it with the same masters and
                    // header.
                    collections.ObjectArray overlays = new collections.ObjectArray(Band.class);
                    collectOverlayBands(row.getOverlayValues(), overlays);
                    layoutOverlayList(overlays, source, dataSetIndex, (DataBoundShape) row, masters, groupHeader, groupFooter, children.getSize() < 1, footerFitsHere);
                    int marker = 1;
                    // children that repeat their masters get the group header as an extra master
                    if (dataBand.isRepeatGroupHeader() && groupHeader != null) {
                        for (int k = 0; k < children.getSize(); k++) {
                            ReportComponent child = (ReportComponent) children.get(k);
                            if (child.getType() != 77 && ((DataBoundShape) child).isRepeatMasters()) {
                                masters.add(groupHeader);
                                break;
                            }
                        }
                    }
                    // For children that repeat masters, this band and its overlays are pushed onto
                    // masters. A selectable band shorter than the row height is stretched to it
                    // while the children run and set back after each child.
                    boolean masterAdded = false;
                    double savedHeight = -1.0;
                    if (dataBand != null) {
                        int k = 0;
                        while (k < children.getSize()) {
                            ReportComponent child = (ReportComponent) children.get(k);
                            if (child.getType() == 77 || !((DataBoundShape) child).isRepeatMasters()) {
                                k++;
                                continue;
                            }
                            masterAdded = true;
                            if (band.isSelectable() && band.getHeight() < rowHeight.value) {
                                savedHeight = band.getHeight();
                                band.setHeight(rowHeight.value);
                            }
                            masters.add(band);
                            for (int j = 0; j < overlays.getSize(); j++) {
                                masters.add(overlays.get(j));
                            }
                            break;
                        }
                    }
                    collections.BooleanHolder childFooterFits = new collections.BooleanHolder(false);
                    int position = source.getRowNumber(dataSetIndex);
                    // looped moves from this band to its last child: it is cleared while the
                    // children run and set again only for the last child, when another row of this
                    // band follows.
                    for (int k = 0; k < children.getSize(); k++) {
                        if (looped) {
                            looped = false;
                            wasLooped = 1;
                        }
                        if (k == children.getSize() - 1 && wasLooped != 0 && source.moveNext(dataSetIndex)) {
                            looped = true;
                        }
                        boolean result;
                        if (((Band) children.get(k)).getType() == 77) {
                            result = expandRow((Band) children.get(k));
                        } else {
                            result = layoutDataBandRows((Band) children.get(k), masters, groupRow, recordRow, passMaster, moreRows, childFooterFits);
                        }
                        if (savedHeight >= 0.0) {
                            band.setHeight(savedHeight);
                        }
                        // A failing child stops the whole band, turning padding off first.
                        if (!result) {
                            source.setPadding(false);
                            return result;
                        }
                    }
                    // The row position taken before the children ran is restored before the cross
                    // tab is placed.
                    source.setStart(dataSetIndex, position);
                    if (crossTab != null) {
                        layoutOverlayBand(crossTab, source, dataSetIndex, (DataBoundShape) row, masters, null, groupFooter, children.getSize() < 2, footerFitsHere, masterAdded);
                        collections.ObjectArray crossOverlays = new collections.ObjectArray(Band.class);
                        collectOverlayBands(crossTab.getOverlayValues(), crossOverlays);
                        layoutOverlayBands(crossOverlays, source, dataSetIndex, (DataBoundShape) row, masters, null, groupFooter, children.getSize() < 2, footerFitsHere, masterAdded);
                    }
                    // take the masters added for the children off the list again
                    if (dataBand.isRepeatGroupHeader() && groupHeader != null) {
                        int k = 0;
                        while (k < children.getSize()) {
                            ReportComponent child = (ReportComponent) children.get(k);
                            if (child.getType() == 77 || !((DataBoundShape) child).isRepeatMasters()) {
                                k++;
                                continue;
                            }
                            for (int j = 0; j < masters.getSize(); j++) {
                                if (masters.get(j) == groupHeader) {
                                    masters.removeAt(j);
                                    break;
                                }
                            }
                            for (int j = 0; j < overlays.getSize(); j++) {
                                Band overlay = (Band) overlays.get(j);
                                for (int m = 0; m < masters.getSize(); m++) {
                                    if (masters.get(m) == overlay) {
                                        masters.removeAt(m);
                                        break;
                                    }
                                }
                            }
                            break;
                        }
                    }
                    if (dataBand != null) {
                        int k = 0;
                        while (k < children.getSize()) {
                            ReportComponent child = (ReportComponent) children.get(k);
                            if (child.getType() == 77 || !((DataBoundShape) child).isRepeatMasters()) {
                                k++;
                                continue;
                            }
                            for (int j = 0; j < masters.getSize(); j++) {
                                if (masters.get(j) == dataBand) {
                                    masters.removeAt(j);
                                    break;
                                }
                            }
                            for (int j = 0; j < overlays.getSize(); j++) {
                                Band overlay = (Band) overlays.get(j);
                                for (int m = 0; m < masters.getSize(); m++) {
                                    if (masters.get(m) == overlay) {
                                        masters.removeAt(m);
                                        break;
                                    }
                                }
                            }
                            break;
                        }
                    }
                } else {
                    // An inactive row still lays out its overlays and cross tab.
                    collections.ObjectArray overlays = new collections.ObjectArray(Band.class);
                    collectOverlayBands(row.getOverlayValues(), overlays);
                    layoutOverlayList(overlays, source, dataSetIndex, (DataBoundShape) row, masters, groupHeader, groupFooter, children.getSize() < 1, footerFitsHere);
                    if (crossTab != null) {
                        layoutOverlay(crossTab, source, dataSetIndex, (DataBoundShape) row, masters, groupHeader, groupFooter, children.getSize() < 2, footerFitsHere);
                        collections.ObjectArray crossOverlays = new collections.ObjectArray(Band.class);
                        collectOverlayBands(crossTab.getOverlayValues(), crossOverlays);
                        layoutOverlayList(crossOverlays, source, dataSetIndex, (DataBoundShape) row, masters, groupHeader, groupFooter, children.getSize() < 2, footerFitsHere);
                    }
                }
                // groupRow counts every pass. recordRow follows the source while rows remain and
                // counts up during padding passes.
                groupRow++;
                if (moreRows) {
                    moreRows = source.hasNextRow(dataSetIndex);
                    // make sure the cursor moved on past the record just laid out
                    if (moreRows && startPosition >= source.getRowNumber(dataSetIndex)) {
                        source.setStart(dataSetIndex, startPosition + 1);
                        moreRows = source.isWithin(dataSetIndex, startPosition + 1);
                    }
                    recordRow = hasChildren != 0 ? source.getRowPosition(dataSetIndex) : 0;
                    continue;
                }
                recordRow++;
            }
            source.setPadding(false);
        }
        // After the rows come the band's row-total bands, then the cross tab's.
        collections.ObjectArray bandFooters = collections.ObjectArray.create(Band.class);
        collectRowTotalBands(dataBand.getFooterValues(), bandFooters);
        if (bandFooters.getSize() > 0) {
            layoutChildren(bandFooters);
        }
        if (crossTab != null) {
            collections.ObjectArray crossFooters = collections.ObjectArray.create(Band.class);
            collectRowTotalBands(crossTab.getFooterValues(), crossFooters);
            if (crossFooters.getSize() > 0) {
                layoutChildren(crossFooters);
            }
        }
        // No rows and no repeats: no group footer is placed, and the current position is kept in
        // savedPosition.
        if (noData != 0 && dataBand.getRepeatNum() == 0) {
            savedPosition = cursor.getStartX();
            return true;
        }
        // The group footer is placed at the row current after the loop, which is restored at the
        // end, with its summary bands before and row-total bands after.
        if (groupFooter != null) {
            int position = source.getRowNumber(dataSetIndex);
            footerOverflowed = false;
            collections.ObjectArray footerHeaders = collections.ObjectArray.create(Band.class);
            collectSummaryBands(groupFooter.getHeaderValues(), footerHeaders);
            if (footerHeaders.getSize() > 0) {
                layoutChildren(footerHeaders);
            }
            Band footer = groupFooter.resolveSelf();
            footer.prepare();
            if (footer.isActive()) {
                double advance = 0.0;
                if (footer.isBandVisible()) {
                    boolean overflow = advanceTo(layoutAtom(footer, source, dataSetIndex));
                    // If a break is pending or the footer overflows, masters and/or header are
                    // repeated first.
                    if (!compact && (measured || overflow)) {
                        if (dataBand.isRepeatMasters()) {
                            if (dataBand.isRepeatGroupHeader()) {
                                layoutLine(masters, groupHeader, source, dataSetIndex);
                            } else {
                                layoutLine(masters, (Band) null, source, dataSetIndex);
                            }
                        } else if (dataBand.isRepeatGroupHeader()) {
                            layoutLine(null, groupHeader, source, dataSetIndex);
                            headerRepeated = true;
                        }
                        measured = false;
                    }
                    // a footer that does not flow is placed at the end of the area
                    if (!compact && !footer.isTopDown()) {
                        placeItems(footer, cursor.getEndX() - groupFooter.getHeight(), source, dataSetIndex, null, null);
                        cursor.setStartX(cursor.getEndX());
                        advanceTo(cursor.getWidth() + 1.0);
                    } else {
                        double height = placeItems(footer, cursor.getStartX(), source, dataSetIndex, null, null);
                        cursor.setStartX(cursor.getStartX() + height);
                    }
                } else {
                    layoutAtom(footer, source, dataSetIndex);
                }
                // A top-down footer that forces a new page breaks after itself, with complete
                // following looped.
                if (!compact && footer.isForceNewPage() && footer.isTopDown()) {
                    complete = looped;
                    savedPosition = cursor.getStartX();
                    advanceTo(cursor.getWidth() + 1.0);
                    compacted = true;
                    measured = true;
                    if (!footer.isTopDown()) {
                        footerOverflowed = true;
                    }
                }
            }
            collections.ObjectArray footerTotals = collections.ObjectArray.create(Band.class);
            collectRowTotalBands(groupFooter.getFooterValues(), footerTotals);
            if (footerTotals.getSize() > 0) {
                layoutChildren(footerTotals);
            }
            // The row position is restored for the caller.
            source.setStart(dataSetIndex, position);
        }
        return true;
    }

  private boolean printed;

  /**
   * Lays out the children of a DataListShape node across the flow. The first child of type 17 is
   * the top edge band and the first of type 18 the bottom edge band. The top band is placed first,
   * each child is played (type 71 bands by runSequence, data shapes by processNode), and the
   * bottom band closes the column.
   */
  private boolean processBands(DataListShape source) {
    ObjectArray children = ObjectArray.create(DataShape.class);
    source.findChildren(source.getSubDataList(), children);
    ObjectArray bands = ObjectArray.create(BandShape.class);
    source.findChildren(17, bands);
    BandShape prevBand = bands.getSize() > 0 ? (BandShape)bands.get(0):null;
    bands.clear();
    source.findChildren(18, bands);
    BandShape nextBand = bands.getSize() > 0 ? (BandShape)bands.get(0):null;
    boolean result=true;
    adjustEdgeTimes(prevBand, nextBand);
    for (int i = 0; i < children.getSize(); i++) {
      // overflowed is cleared per child, so each child starts without a pending repeat.
      this.overflowed = false;
      ObjectArray parents = ObjectArray.create(BandShape.class);
      if (((DataShape)children.get(i)).getType() == 71) {
        result = runSequence((BandShape)children.get(i), prevBand, nextBand);
      } else {
        result = processNode(source, (DataShape)children.get(i), 0, 0, parents, prevBand, nextBand);
      }
      if (!result) {
        return result;
      }
    }
    // A break still pending at the end takes the current frame out of frames and lowers the column
    // count.
    if (this.breakPending) {
      for(int i=0; i<this.frames.getSize(); i++) {
        if(this.frames.get(i) == this.anchors) {
          this.frames.removeAt(i);
          break;
        }
      }
      this.colCount--;
    }
    // In compact mode the bottom band is placed at the cursor; otherwise applyTimeStep puts it at
    // the far edge of the column.
    if(this.compact) {
      if(nextBand != null) {
        BandShape band = nextBand.copyBandShape();
        band.updateBinding();
        if (band.isPrintable4()) {
          if (band.isBandVisible()) {
            measureBlock(band);
            double deltaY1 = layoutRow(band, null, 0);
            cursor.setStartY(cursor.getStartY() + deltaY1);
          } else {
            measureBlock(band);
          }
        }
      }
    } else {
      applyTimeStep(nextBand);
    }
    return result;
  }

  private void adjustEdgeTimes(BandShape prevBand, BandShape nextBand) {
    // Places a copy of the top edge band at the cursor and moves past it. Then, unless compact,
    // the cursor's endY is lowered by the bottom band's width (its size across the flow), so rows
    // stop before that band.
    if(prevBand != null) {
      BandShape band = prevBand.copyBandShape();
      band.updateBinding();
      if (band.isPrintable4()) {
        if (band.isBandVisible()) {
          measureBlock(band);
          double deltaY1 = layoutRow(band, null, 0);
          cursor.setStartY(cursor.getStartY() + deltaY1);
        } else {
          measureBlock(band);
        }
      }
    }
    if(!compact) {
      cursor.getStartY();
      if(nextBand != null && nextBand.isPrintable4()) {
        if(nextBand.isBandVisible()) {
          double h = nextBand.getWidth();
          cursor.setEndY(getWidth() - h);
        }
      }
    }
  }

  private void applyTimeStep(BandShape prevBand) {
    // Places a copy of the bottom edge band flush with the far edge: startY becomes getWidth()
    // minus its measured size, so width 500 and a band 40 wide give 460. Compact mode does
    // nothing.
    if(compact) return;
    if(prevBand != null) {
      BandShape band = prevBand.copyBandShape();
      band.updateBinding();
      if (band.isPrintable4()) {
        if (band.isBandVisible()) {
          double h = measureBlock(band);
          cursor.setStartY(getWidth() - h);
          layoutRow(band, null, 0);
        } else {
          measureBlock(band);
        }
      }
    }
  }

  private boolean processNode(DataListShape source, DataShape rootNode, int rootRow, int rootPage, ObjectArray parents, BandShape prevBand, BandShape nextBand) {
    // Recursive counterpart of layoutDataBandRows for data shapes in a list node. It seeks rows,
    // places the node's header band (type 13 with the node's title) with its lists, repeats the
    // node's band per row and padding pass, recurses into child data shapes, then places the
    // footer band (type 15). firstLine and drawStyle hold the edge bands for charts and nested
    // layouts below.
    this.firstLine = prevBand;
    this.drawStyle = nextBand;
    boolean empty = false;
    double breakTime = 0.0D;
    double unusedTime = 0.0D;
    boolean result = true;
    BaseDataSource dataSource = rootNode.getStyleSheet();
    if (dataSource == null) {
      return true;
    } else {
      int setIndex = rootNode.getOrder();
      // Rows are sought for the parent unless closed is set or the layout is of type 42, in which
      // case the source continues from its own cursor.
      if (!closed && getType() != 42) {
        if (this.anchors == null || !this.anchors.isHidden()) {
          dataSource.seekRow(setIndex, rootRow, rootPage);
        }
      } else {
        if (dataSource.getCursor(setIndex) < 0) {
          dataSource.seekRow(setIndex, 0, 0);
        }
        dataSource.seekRow(setIndex, dataSource.getCursor(setIndex), dataSource.getLevel());
        rootRow = dataSource.getCursor(setIndex);
      }
      if (!dataSource.isRowValid(setIndex)) {
        empty = true;
      }
      // The node's order is registered under "code/hint" as for data bands.
      ShapeRegistry.dataSetIndexes.put(rootNode.getCode() + "/" + rootNode.getHint(), rootNode.getOrder());
      rootNode.bindings = ObjectArray.create(BindShape.class);
      rootNode.bindingGroups = new ObjectArray(ObjectArray.class);
      BandShape headerBand = source.findBand(13, rootNode.getTitle());
      if (headerBand != null) {
        if (dataSource != null) {
          ObjectArray introChildren = new ObjectArray(ReportComponent.class);
          source.findChildren(headerBand.getHeaderList(), introChildren);
          if (introChildren.getSize() > 0) {
            dataSource.hasNextRow(setIndex);
            runSequenceChildren(introChildren, prevBand, nextBand, source);
            dataSource.resetRow(setIndex);
          }
          if (!empty || rootNode.getRepeatCount() > 0) {
            BandShape br = headerBand.copyBandShape();
            dataSource.hasNextRow(setIndex);
            br.updateBinding();
            if (br.isPrintable4()) {
              if (br.isBandVisible()) {
                // fitsWithinHeight returning true means the band does not fit. The column is then
                // closed with the bottom band, the next column opened and the top band redrawn;
                // breakPending is kept around applyTimeStep and set afterwards, and overflowed
                // records the break.
                if (fitsWithinHeight(measureBlock(br))) {
                  boolean continuingPage = this.breakPending;
                  applyTimeStep(nextBand);
                  this.breakPending = continuingPage;
                  advanceWithoutMove();
                  adjustEdgeTimes(prevBand, nextBand);
                  this.breakPending = true;
                  this.overflowed = true;
                }
                double deltaY1 = layoutRow(br, dataSource, setIndex);
                cursor.setStartY(cursor.getStartY() + deltaY1);
              } else {
                measureBlock(br);
              }
              if (!compact) {
                if (br.isForceNewPage()) {
                  boolean continuingPage = this.breakPending;
                  applyTimeStep(nextBand);
                  this.breakPending = continuingPage;
                  advanceWithoutMove();
                  adjustEdgeTimes(prevBand, nextBand);
                  this.breakPending = true;
                  this.overflowed = true;
                }
              }
            }
            dataSource.resetRow(setIndex);
          }
          ObjectArray extroChildren = new ObjectArray(ReportComponent.class);
          source.findChildren(headerBand.getFooterList(), extroChildren);
          if (extroChildren.getSize() > 0) {
            runSequenceChildren(extroChildren, prevBand, nextBand, source);
          }
        }
      }
      ObjectArray startChildren = new ObjectArray(ReportComponent.class);
      source.findChildren(rootNode.getHeaderList(), startChildren);
      if (startChildren.getSize() > 0) {
        dataSource.hasNextRow(setIndex);
        runSequenceChildren(startChildren, prevBand, nextBand, source);
        dataSource.resetRow(setIndex);
      }
      int rowObjectType = 0;
      int offset = rootNode.getRepeatCount();
      if (!empty || offset > 0) {
        ObjectArray children = ObjectArray.create(DataShape.class);
        source.findChildren(rootNode.getSubDataList(), children);
        // With a binding or child shapes, group and record numbers follow the source; otherwise
        // they count from 0.
        boolean groupNode = rootNode.valid || children.getSize() > 0;
        int nextRow = groupNode ? dataSource.countDistinct(setIndex):0;
        int lastRow = 0;
        int nextPage = 0;
        boolean firstLine = dataSource.hasNextRow(setIndex);
        boolean secondLine = firstLine;
        int colOffset = groupNode ? dataSource.getRowPosition(setIndex):0;
        // Same loop as for data bands: data passes while rows remain, then padding passes up to
        // the repeat count.
        while (firstLine || rowObjectType < offset) {
          lastRow = dataSource.getRowNumber(setIndex);
          rowObjectType++;
          if (rootNode.valid) {
            rootNode.bindRow(dataSource.getSourceName(), dataSource.getDataSetName(), rootRow, rootPage, nextRow, colOffset, rootNode.getTitle());
          }
          for (int i2 = 0; i2 < children.getSize(); i2++) {
            ((DataShape)children.get(i2)).updateCell(nextRow, colOffset);
          }
          BandShape br = rootNode.copyBandShape();
          if (!firstLine) {
            br.setEmptyRow(true);
            br.setHasRows(secondLine);
            dataSource.setPadding(true);
          }
          br.updateBinding();
          offset = br.getRepeatCount();
          if (!firstLine && rowObjectType > offset) {
            break;
          }
          if (br.isPrintable4()) {
            if (br.isBandVisible()) {
              if (fitsWithinHeight(measureBlock(br))) {
                boolean continuingPage = this.breakPending;
                applyTimeStep(nextBand);
                this.breakPending = continuingPage;
                advanceWithoutMove();
                adjustEdgeTimes(prevBand, nextBand);
                this.breakPending = true;
                this.overflowed = true;
                // Repeated parents: after they are placed again in the new column, the source is
                // set to the row after the saved one.
                if(rootNode.isParentRepeated()) {
                  int row = dataSource.getRowNumber(setIndex);
                  if (rootNode.isHeaderRepeated()) {
                    layoutNodes(parents, headerBand, dataSource, setIndex);
                  } else {
                    layoutNodes(parents, (BandShape)null, dataSource, setIndex);
                  }
                  dataSource.setStart(setIndex, row + 1);
                } else if (rootNode.isHeaderRepeated()) {
                  layoutNodes(null, headerBand, dataSource, setIndex);
                }
              } else if (!compact && this.overflowed) {
                if(rootNode.isParentRepeated()) {
                  if (rootNode.isHeaderRepeated()) {
                    layoutNodes(parents, headerBand, dataSource, setIndex);
                  } else {
                    layoutNodes(parents, (BandShape)null, dataSource, setIndex);
                  }
                } else if (rootNode.isHeaderRepeated()) {
                  layoutNodes(null, headerBand, dataSource, setIndex);
                }
                this.overflowed = false;
              }
              double deltaY1 = layoutRow(br, dataSource, setIndex);
              cursor.setStartY(cursor.getStartY() + deltaY1);
            }  else {
              measureBlock(br);
            }
            // Children that repeat their parents get the header band and this node pushed onto
            // parents while they run; both are removed afterwards.
            if (rootNode.isHeaderRepeated() && headerBand != null) {
              for (int i2 = 0; i2 < children.getSize(); i2++) {
                DataShape child = (DataShape)children.get(i2);
                if (child.isParentRepeated()) {
                  parents.add(headerBand);
                  break;
                }
              }
            }
            if (rootNode != null) {
              for (int i2 = 0; i2 < children.getSize(); i2++) {
                DataShape child = (DataShape)children.get(i2);
                if (child.isParentRepeated()) {
                  parents.add(rootNode);
                  break;
                }
              }
            }
            if (!compact) {
              if (br.isForceNewPage()) {
                cursor.setStartY(cursor.getEndY());
              }
            }
            // The row number is kept across the children and restored after them.
            int r = dataSource.getRowNumber(setIndex);
            for (int i2 = 0; i2 < children.getSize(); i2++) {
              result = processNode(source, (DataShape)children.get(i2), nextRow, colOffset, parents, prevBand, nextBand);
              if (!result) {
                dataSource.setPadding(false);
                return result;
              }
            }
            dataSource.setStart(setIndex, r);
            if (rootNode.isHeaderRepeated() && headerBand != null) {
              for (int i2 = 0; i2 < children.getSize(); i2++) {
                DataShape child = (DataShape)children.get(i2);
                if (child.isParentRepeated()) {
                  for (int i3 = 0; i3 < parents.getSize(); i3++) {
                    if (parents.get(i3) == headerBand) {
                      parents.removeAt(i3);
                      break;
                    }
                  }
                  break;
                }
              }
            }
            if (rootNode != null) {
              for (int i2 = 0; i2 < children.getSize(); i2++) {
                DataShape child = (DataShape)children.get(i2);
                if (child.isParentRepeated()) {
                  for (int i3 = 0; i3 < parents.getSize(); i3++) {
                    if (parents.get(i3) == rootNode) {
                      parents.removeAt(i3);
                      break;
                    }
                  }
                  break;
                }
              }
            }
          }
          // Same row step as in layoutDataBandRows: if the number did not move past the last row,
          // the source is moved on, and the loop ends when that row is outside the set.
          nextRow = nextRow+1;
          if (firstLine) {
            firstLine = dataSource.hasNextRow(setIndex);
            if (firstLine && lastRow >= dataSource.getRowNumber(setIndex)) {
              dataSource.setStart(setIndex, lastRow + 1);
              firstLine = dataSource.isWithin(setIndex, lastRow + 1);
            }
            colOffset = groupNode ? dataSource.getRowPosition(setIndex):0;
          } else {
            colOffset++;
          }
        }
        dataSource.setPadding(false);
      }
      ObjectArray exitChildren = ObjectArray.create(BandShape.class);
      source.findChildren(rootNode.getFooterList(), exitChildren);
      if (exitChildren.getSize() > 0) {
        runSequenceChildren(exitChildren, prevBand, nextBand, source);
      }
      // No rows and no repeats: no footer band.
      if (empty && rootNode.getRepeatCount() == 0) {
        return true;
      }
      BandShape bandFooter = source.findBand(15, rootNode.getTitle());
      if (bandFooter != null) {
        int ri = dataSource.getRowNumber(setIndex);
        ObjectArray summarChildren = new ObjectArray(ReportComponent.class);
        source.findChildren(bandFooter.getHeaderList(), summarChildren);
        if (summarChildren.getSize() > 0) {
          dataSource.resetRow(setIndex);
          dataSource.hasNextRow(setIndex);
          runSequenceChildren(summarChildren, prevBand, nextBand, source);
        }
        BandShape fbr = bandFooter.copyBandShape();
        dataSource.resetRow(setIndex);
        dataSource.hasNextRow(setIndex);
        fbr.updateBinding();
        if (fbr.isPrintable4()) {
          if (fbr.isBandVisible()) {
            // After a break in the footer, the header band is placed again first when the node
            // repeats its header.
            if (fitsWithinHeight(measureBlock(fbr))) {
              boolean continuingPage = this.breakPending;
              applyTimeStep(nextBand);
              this.breakPending = continuingPage;
              advanceWithoutMove();
              adjustEdgeTimes(prevBand, nextBand);
              this.breakPending = true;
              this.overflowed = true;
              if(headerBand != null) {
                if (rootNode.isHeaderRepeated()) {
                  BandShape fbrClone = headerBand.copyBandShape();
                  measureBlock(fbrClone);
                  double deltaY2 = layoutRow(fbrClone, dataSource, setIndex);
                  cursor.setStartY(cursor.getStartY() + deltaY2);
                }
              }
            }
            double deltaY1 = layoutRow(fbr, dataSource, setIndex);
            cursor.setStartY(cursor.getStartY() + deltaY1);
          } else {
            measureBlock(fbr);
          }
          if (!compact) {
            if (fbr.isForceNewPage()) {
              boolean continuingPage = this.breakPending;
              applyTimeStep(nextBand);
              this.breakPending = continuingPage;
              advanceWithoutMove();
              adjustEdgeTimes(prevBand, nextBand);
              this.breakPending = true;
              this.overflowed = true;
            }
          }
        }
        ObjectArray summaryChildrenFoot = new ObjectArray(ReportComponent.class);
        source.findChildren(bandFooter.getFooterList(), summaryChildrenFoot);
        if (summaryChildrenFoot.getSize() > 0) {
          dataSource.resetRow(setIndex);
          dataSource.hasNextRow(setIndex);
          runSequenceChildren(summaryChildrenFoot, prevBand, nextBand, source);
        }
        // The row position is restored for the caller, and the edge bands are forgotten.
        dataSource.setStart(setIndex, ri);
      }
      this.firstLine = null;
      this.drawStyle = null;
      return result;
    }
  }

  /**
   * Prepares a band's children and returns the band's extent across the flow: its width, or for a
   * selectable band the largest left + width + growth over its children. A child at 10, 30 wide
   * with 5 of growth gives 45.
   */
  private double measureBlock(BandShape band) {
    double breakTime = 0.0D;
    double unusedTime = 0.0D;
    double h = band.getWidth();
    ObjectArray children = band.getChildren();
    for (int i = 0; i < children.getSize(); i++) {
      ReportComponent child = (ReportComponent)children.get(i);
      child.setLinked(band);
      switch (child.getType()) {
        case 23:
        case 24:
        case 25:
        case 49:
          ((ColoredShape)child).refresh();
          continue;
        case 42:

          // A nested layout records in offsetX the room between its right end and the band's
          // width, never negative, and the previous child is set up again when it is a nested
          // layout too.
          double w = h - child.getLeft() - child.getWidth();
          ((BindShape)child).offsetX = w > 0 ? w:0;
          if(i > 0) {
            ReportComponent prev = (ReportComponent)children.get(i - 1);
            if(prev.getType() == 42) {
              ((BindShape)prev).setupFrame(true);
            }
          }
          continue;
        case 44:
        case 51:
        case 52:
        case 53:
        case 54:
        case 55:
        case 57:
        case 58:
        case 59:
        case 60:
        case 82:
          ReportShape prop = (ReportShape)child;
          switch(prop.getKind()) {
            case 6:
            // A kind 6 field pointing at itself (empty or "Self" target) gets its stored state
            // through propagateStyle; other kinds render their content and drop the data source.
            if(prop.getReferenceTarget().equals("") || prop.getReferenceTarget().equals("Self")) {
              propagateStyle(prop, band, false);
            }
            break;
            default:
              prop.renderContent();
              prop.clearDataSource();
          }
          break;
        default:
          break;
      }
      // Selectable children are painted with the band's growth tables, which band.reset then
      // settles.
      if(child.isSelectable()) {
        child.paint(context, children, band.numberAttributes, band.secondaryNumbers);
      }
    }
    band.reset();
    if(band.isSelectable()) {
      double maxBase = 0.0D;
      for (int i = 0; i < children.getSize(); i++) {
        ReportComponent child = (ReportComponent)children.get(i);
        double baseLine = child.getLeft() + child.getWidth() + band.getDoubleValue(child.getUid());
        maxBase = maxBase >= baseLine ? maxBase:baseLine;
      }
      return maxBase;
    } else {
      return h;
    }
  }

  /**
   * Places a band's children across the flow at the cursor. Each child is shifted by the cursor
   * and the band's growth for it; nested layouts (42) go through placeRun, kind 6 fields of type
   * 44 are merged with earlier rows on the page, and all else goes to the frame. Returns how far
   * to move.
   */
  private double layoutRow(BandShape band, BaseDataSource ds, int setIndex) {
    double maxBase = 0.0D;
    double breakTime = 0.0D;
    double h = band.getWidth();
    double baseLine = 0.0D;
    boolean isGrid = false;
    ObjectArray children = band.getChildren();
    if(children.getSize() > 0) {
      // With a break pending, isGrid records whether every child is a nested layout. A nested
      // layout that places normally clears it again; if it survives the loop, breakPending and
      // needsRelayout are set once more.
      if(this.breakPending) {
        for(int i=0;i<children.getSize(); i++) {
          ReportComponent child = (ReportComponent)children.get(i);
          if(child.getType() != 42) {
            isGrid = false;
            break;
          } else {
            isGrid = true;
          }
        }
      }
      // Placing content resets the per-frame flags, so the frame is no longer empty.
      this.needsRelayout = false;
      this.breakPending = false;
      this.overflowed = false;
      }

    double top = cursor.getStartY();
    double left = cursor.getStartX();

    // Per span group (the id with its low 24 bits cleared), the merged border style; 0 marks a
    // group seen without merging.
    IntIntMap lutXY = new IntIntMap();

    boolean swap = false;
    boolean lut = false;
    boolean summary = false;

    for (int i = 0; i <children.getSize(); i++) {

      ReportComponent child = (ReportComponent)children.get(i);
      double shapeBase = child.getLeft() + child.getWidth() + band.getDoubleValue(child.getUid());
      child.setLeft(top + child.getLeft() + band.getDoubleValue(child.getUid()));
      child.setTop(left + child.getTop() + band.getSecondaryValue(child.getUid()));

      switch (child.getType()) {

        case 42:

          BindShape grid = (BindShape)child;
          if(!placeRun((ReportLayout)child, null, 0, null, null, null, band, null)) {
            baseLine = 0.0D;
            shapeBase = 0.0D;
            break;
          }
          if(this.skipNext) {
            this.skipNext = false;
            break;
          }
          if(!band.isSelectable()) {
            cursor.setStartY(cursor.getStartY() + grid.offsetX);
          }
          baseLine = h;
          isGrid = false;
          break;
        case 44:
          ReportShape prop = (ReportShape)child;
          switch(prop.getKind()) {
            case 6:
              // Repeated-value handling from the field's ShapeState. Dirty state, or a duplicate
              // on a new page, adds the shape and makes it the owner. Modes 2 and 3 always add it,
              // mode 2 with empty text. Mode 4 blanks it on a new page or merges it into the owner
              // when it lies right beside it.
              if(attributeMap.containsKey(prop.getTitle())) {
                ShapeState stamps = (ShapeState)attributeMap.get(prop.getTitle());
                int pin = prop.getMergeMode();
                // A duplicate from an earlier page shows the stored text, formatted, with CRLF
                // turned into LF for multi-line shapes.
                if(pin != 3 && stamps.dirty == false && stamps.depth != frameIndex2) {
                  if(prop.isDuplicate()) {
                    prop.setDisplayText(stamps.marker);
                    prop.refreshDataSource();
                    lut=true;
                    if(prop.getDisplayText().length()>0) {
                      prop.formatText();
                      if(prop.isMultiLine()) {
                        prop.setDisplayText(OZ.replace(prop.getDisplayText(), "\r\n", "\n"));
                      }
                    }
                    if(prop.isSelectable()) {
                      prop.paint(context, children, band.numberAttributes, band.secondaryNumbers);
                    }
                  }
                }
                if(stamps.dirty != false || (stamps.depth != frameIndex2 && prop.isDuplicate())) {
                  anchors.add((ReportComponent)children.get(i));
                  stamps.owner = child;
                } else {
                  if(pin == 3 || pin == 2) {
                    if(pin == 2) {
                      prop.setDisplayText("");
                    }
                    anchors.add((ReportComponent)children.get(i));
                    stamps.owner = child;
                  } else if(pin == 4 && stamps.owner != null) {
                    if(stamps.depth != frameIndex2) {
                      if(stamps.locked) {
                        prop.setDisplayText("");
                        prop.refreshDataSource();
                        lut=true;
                        if(prop.getDisplayText().length()>0) {
                          prop.formatText();
                          if(prop.isMultiLine()) {
                            prop.setDisplayText(OZ.replace(prop.getDisplayText(), "\r\n", "\n"));
                          }
                          if(prop.isSelectable()) {
                            prop.paint(context, children, band.numberAttributes, band.secondaryNumbers);
                          }
                        }
                        anchors.add((ReportComponent)children.get(i));
                        stamps.owner = child;
                      }
                    } else  if(prop.getBorder() != null){
                      if(stamps.hidden == false) {
                        if(prop.getBorder().col == 0) {
                          // cells are grouped by the high byte of their border style
                          int key = prop.getBorder().id & ~0xffffff;
                          if(band.eventList.containsKey(key)) {
                            IntRect result = (IntRect)band.eventList.get(key);
                            stamps.hidden = result.right == prop.getBorder().colSpan;
                          }
                        }
                      }
                      // The owner takes in this cell when it ends exactly where the cell starts,
                      // at the same top and edge: its column span and width grow by the cell's,
                      // locked marks the merge, and the group's style is combined in lutXY.
                      if(stamps.hidden && OZ.nearlyEqual(stamps.owner.getLeft() + stamps.owner.getWidth(), prop.getLeft()) && OZ.nearlyEqual(stamps.owner.getTop(), prop.getTop()) && OZ.nearlyEqual(stamps.owner.getTopEdge(), prop.getTopEdge())) {
                        ReportShape dad = (ReportShape)stamps.owner;
                        Border parentBorder = dad.getBorder();
                        dad.setSpan(parentBorder.id, parentBorder.col, parentBorder.row, parentBorder.colSpan + prop.getBorder().colSpan, parentBorder.rowSpan);
                        stamps.owner.setWidth(stamps.owner.getWidth() + child.getWidth());
                        stamps.locked = true;
                        int key = parentBorder.id & ~0xffffff;
                        int style = parentBorder.id;
                        if(lutXY.containsKey(key)) {
                          style = lutXY.get(key);
                        }
                        if(style != 0) {
                          style=OZ.mergeStyle(style, parentBorder.id);
                        } else {
                          style = parentBorder.id;
                        }
                        lutXY.put(key, style);
                        summary = true;
                      }
                    } else  if(OZ.nearlyEqual(stamps.owner.getLeft() + stamps.owner.getWidth(), prop.getLeft()) && OZ.nearlyEqual(stamps.owner.getTop(), prop.getTop()) && OZ.nearlyEqual(stamps.owner.getTopEdge(), prop.getTopEdge())) {
                      stamps.owner.setWidth(stamps.owner.getWidth() + child.getWidth());
                      stamps.locked = true;
                    }
                  }
                }
                // Every bordered cell registers its group, so the fix-up after the loop sees it.
                if(prop.getBorder() != null) {
                  int key = prop.getBorder().id & ~0xffffff;
                  if(!lutXY.containsKey(key)) {
                    lutXY.put(key, 0);
                    summary = true;
                  }
                }
                // The state remembers this page, so the next row on the same page counts as a
                // repeat.
                stamps.depth = frameIndex2;
              }
              break;
            default:
              anchors.add((ReportComponent)children.get(i));
          }
          prop.clearDataSource();
          break;
        default:
          anchors.add((ReportComponent)children.get(i));
          break;
      }
      maxBase  = maxBase >= shapeBase ? maxBase:shapeBase;
    }
    this.overflowed2 = false;
    if(isGrid) {
      this.breakPending = true;
      this.needsRelayout = true;
    }
    if(lut) {
      band.reset();
    }
    // With spans seen, each type 44 cell in a merged group shifts its column by the group's
    // recorded counts. Each group's record then adds right to left when it merged, or resets left
    // to 0.
    if(summary) {
      for (int i = 0; i < children.getSize(); i++) {
        ReportComponent child = (ReportComponent)children.get(i);
        switch(child.getType()) {
          case 44:
            ReportShape prop = (ReportShape)child;
            Border border = prop.getBorder();
            if(border != null) {
              int key = border.id & ~0xffffff;
              if(lutXY.containsKey(key)) {
                int richEditStyle = lutXY.get(key);
                if(richEditStyle != 0 && band.eventList.containsKey(key)) {
                  IntRect stamps = (IntRect)band.eventList.get(key);
                  if(stamps.left + stamps.right > 0) {
                    prop.setSpan(richEditStyle, border.col + stamps.left + stamps.right, border.row, border.colSpan, border.rowSpan);
                  }
                }
              }
            }
        }
      }
      IntIntMapIterator cursor = lutXY.keys().iterator();
      while(cursor.hasNext()) {
        int richEditStyle = cursor.getChild().getKey();
        if(lutXY.get(richEditStyle) != 0) {
          if(band.eventList.containsKey(richEditStyle)) {
            IntRect rect = (IntRect)band.eventList.get(richEditStyle);
            rect.left += rect.right;
            band.eventList.put(richEditStyle, rect);
          }
        } else {
          if(band.eventList.containsKey(richEditStyle)) {
            IntRect rect = (IntRect)band.eventList.get(richEditStyle);
            rect.left = 0;
            band.eventList.put(richEditStyle, rect);
          }
        }
      }
    }
    // A selectable band returns its largest child extent beyond the cursor, or 0 if a nested
    // layout was placed. A fixed band returns its width, less the width when a nested layout was
    // placed.
    if(band.isSelectable()) {
      if(baseLine > 0.0D) {
        return 0.0D;
      } else {
        if(lut) {
          for (int i = 0; i < children.getSize(); i++) {
            ReportComponent child = (ReportComponent)children.get(i);
            switch(child.getType()) {
              case 42:
                break;
              default:
                double shapeBase = child.getLeft() + child.getWidth() - top;
                maxBase  = maxBase >= shapeBase ? maxBase:shapeBase;
                break;
            }
          }
        }
      }
      return maxBase;
    } else {
      return h - baseLine;
    }
  }

  private double layoutAtom(Band band, BaseDataSource ds, int setIndex) {
    // Full preparation of the band's items, including the data-bound ones, for the given row.
    return measureLine(band, ds, setIndex, false);
  }

  /** Prepares a band's items for the row and gives the height it takes (see layoutAtom). */
  private double prepareValues(Band band, BaseDataSource ds, int setIndex) {
    return layoutAtom(band, ds, setIndex);
  }
	/**
	 * Column index within the current level while placeRun arranges queued nested layouts.
	 */
	private int columnCount;

	// Prepare a band's items; return the band's height, or for a selectable band the lowest item bottom
	// measureOnly == true: leave the data-bound items alone
	private double measureLine(Band band, BaseDataSource dataSource, int rowIndex, boolean measureOnly) {
		// Starts from the band's top edge. Children prepare themselves: nested layouts store the
		// room below them, cross tabs, charts, schedules and tables take the row from the data
		// source, and notes render and, outside header and title bands, keep their top and edge in
		// their two margin fields.
		double min = band.getTopEdge();
		ObjectArray items = band.getChildren();
		
		for (int i = 0; i < items.getSize(); i++) {
			ReportComponent rc = (ReportComponent) items.get(i);
			rc.setLinked(band);
			
			switch (rc.getType()) {
				case 42:
					if (measureOnly)
						continue;
					BindShape bindShape = (BindShape) rc;
					// Band edge 100, child top 20 and child edge 30 give offsetX 50; a negative
					// value becomes 0.
					double beginX = min - rc.getTop() - rc.getTopEdge();
					bindShape.offsetX = (beginX > 0 ? beginX : 0);
	
					if (i > 0) {
						ReportComponent prevRc = (ReportComponent) items.get(i - 1);
						if (prevRc.getType() == 42)
							((BindShape) prevRc).setupFrame(true);
					}
					continue;
				case 33:
					if (measureOnly)
						continue;
					((CrossTab) rc).setCursorPos(dataSource, rowIndex);
					((CrossTab) rc).reset2();
					continue;
				case 40:
					if (measureOnly)
						continue;
					((CrossTab) rc).setCursorPos(dataSource, rowIndex);
					((CrossTab) rc).reset2();
					continue;
				case 23:
				case 24:
				case 25:
				case 49:
					((ColoredShape) rc).refresh();
					continue;
				case 34:
					if (measureOnly)
						continue;
					((ChartShape) rc).selectData(dataSource, rowIndex);
					((ChartShape) rc).redraw();
					continue;
				case 32:
				case 39:
					continue;
				case 46:
					if (measureOnly)
						continue;
					((ScheduleShape) rc).setDataIndex(dataSource, rowIndex);
					((ScheduleShape) rc).refreshTitle();
					continue;
				case 41:
					if (measureOnly)
						continue;
					((TableShape) rc).bindDataSource(dataSource, rowIndex);
					((TableShape) rc).showAll();
					continue;
				case 44:
				case 51:
				case 52:
				case 53:
				case 54:
				case 55:
				case 57:
				case 58:
				case 59:
				case 60:
				case 82:
					ReportShape rs = (ReportShape) rc;
					switch (rs.getKind()) {
						case 6:
							if (rs.getTargetName().equals("") || rs.getTargetName().equals("Self")) {
								propagateStyle(rs, band, false);
							}
							break;
							
						default:
							rs.renderContent();
							rs.clearDataSource();
							break;
					}
					break;
				case 45:
					NoteSettings noteSettings = (NoteSettings) rc;
					
					noteSettings.renderContent();
					noteSettings.formatText();
					switch (band.getType()) {
						case 1:
						case 9:
	
							break;
						
						default:
							noteSettings.setLeftMargin(noteSettings.getTop());
							noteSettings.setRightMargin(noteSettings.getTopEdge());
							break;
					}
					break;
			}
			// Notes are not painted here; placeItemsFull splits and places them.
			if (rc.isSelectable() && rc.getType() != 45)
				rc.paint(context, items, band.doubleValues, band.otherDoubleValues);
		}
		band.reset();
	
		// Calc max item bottom edge
		if (band.isSelectable()) {
			double extent = 0;
			for (int i = 0; i < items.getSize(); i++) {
				ReportComponent rc = (ReportComponent) items.get(i);
				// A child's bottom is top + edge + the band's growth for it.
				double extent2 = rc.getTop() + rc.getTopEdge() + band.getSecondaryNumber(rc.getUid());
				extent = (extent >= extent2 ? extent : extent2);
			}
			min = extent;
		}
		return min;
	}

	private void layoutLine(ObjectArray upper, Band band, BaseDataSource ds, int row) {
		// Places masters and band for real, moving the cursor.
		layoutLineChecked(upper, band, ds, row, false);
	}
	
	// Layout a logical block with its header and footer bands
	// layOutLndMeasureOnly: place the bands above the cursor without advancing it
	// upper: header band list
	private void layoutLineChecked(ObjectArray upper, Band band, BaseDataSource ds, int row, boolean layOutLndMeasureOnly) {
		// The measure-only variant runs only while ShapeUtil.measureEnabled is set.
		if (layOutLndMeasureOnly && !ShapeUtil.measureEnabled)
			return;
		
		// Do upper decorations
		if (upper != null) {
			// Masters are placed in order. A data band (4 or 75) reads its own data; an overlay
			// (21) reads the last data band seen and takes its suppressed flag; any other entry
			// reads the entry after it, and a type 5 band also brings its summary and row-total
			// bands. The cursor's startY is restored afterwards.
			double blockTop = cursor.getStartY();
			DataBoundShape prevBand = null;
			
			for (int i = 0; i < upper.getSize(); i++) {
				Band decoBand = (Band) upper.get(i);
				Band bandSelf = decoBand.resolveSelf();
				double offsetX = 0;
				DataBoundShape relBand;
				
				if (decoBand.getType() == 4 || decoBand.getType() == 75) {
					relBand = (DataBoundShape) decoBand;
					prevBand = relBand;
				} else {
					if (decoBand.getType() == 21) {
						relBand = prevBand;
						if (relBand != null)
							bandSelf.setSuppressed(relBand.isSuppressed());
					} else {
						relBand = (DataBoundShape) upper.get(i + 1);
						
						if (decoBand.getType() == 5) {
							ObjectArray children1 = ObjectArray.create(Band.class);
							collectSummaryBands(decoBand.getHeaderValues(), children1);
							
							if (children1.getSize() > 0)
								layoutChildren(children1);
		
							// A type 5 band is offset by the next band's top edge.
							offsetX = relBand.getTopEdge();
						}
					}
				}
				bandSelf.prepare();
				if (bandSelf.isPrintable()) {
					if (bandSelf.isBandVisible()) { 
						double height = measureLine(bandSelf, relBand.getStyleSheet(), relBand.getOrder(), layOutLndMeasureOnly);
						// In measure-only mode the band is placed just above the cursor without
						// moving it; otherwise the cursor moves past it.
						if (layOutLndMeasureOnly)
							placeItemsWithStops(bandSelf, cursor.getStartX() - (height + offsetX), relBand.getStyleSheet(), relBand.getOrder(), null, null, false, false, layOutLndMeasureOnly);
						else {
							double xShift = placeItems(bandSelf, cursor.getStartX(), relBand.getStyleSheet(), relBand.getOrder(), null, null);
							cursor.setStartX(cursor.getStartX() + xShift);
						}
					} else {
						measureLine(bandSelf, relBand.getStyleSheet(), relBand.getOrder(), layOutLndMeasureOnly);				
					}
				}
				
				if (decoBand.getType() == 5) {
					ObjectArray children2 = ObjectArray.create(Band.class);
					collectRowTotalBands(decoBand.getFooterValues(), children2);
					
					if (children2.getSize() > 0)
						layoutChildren(children2);
				}
			}
			cursor.setStartY(blockTop);
		}
		
		// Do block and below
		if (band != null) {
			// The band (usually the group header) is placed with its summary bands before and
			// row-total bands after.
			ObjectArray children1 = ObjectArray.create(Band.class);
			collectSummaryBands(band.getHeaderValues(), children1);
			
			if (children1.getSize() > 0)
				layoutChildren(children1);
		
			Band bandSelf = band.resolveSelf();
			bandSelf.prepare();
			if (bandSelf.isPrintable()) {
				double xShift = 0;
				
				if (bandSelf.isBandVisible()) {
					double height = layoutAtom(bandSelf, ds, row);
					if (layOutLndMeasureOnly) {
						placeItems(bandSelf, cursor.getStartX() - height, ds, row, null, null);
					} else {
						// Advance the cursor
						xShift = placeItems(bandSelf, cursor.getStartX(), ds, row, null, null);
						cursor.setStartX(cursor.getStartX() + xShift);
					}
				} else
					layoutAtom(bandSelf, ds, row);
			}
			
			ObjectArray children2 = ObjectArray.create(Band.class);
			collectRowTotalBands(band.getFooterValues(), children2);
			
			if (children2.getSize() > 0) {
				layoutChildren(children2);
			}
		}
		
		overflowed2 = true;
	}
	
	// Layout a list of report nodes, then the given node
	private void layoutNodes(ObjectArray nodes, BandShape rowTitleNode, BaseDataSource ds, int row) {
		// Do listed nodes
		if (nodes != null) {
			for (int i = 0; i < nodes.getSize(); i++) {
				final BandShape originNode = (BandShape) nodes.get(i);
				BandShape node = originNode.copyBandShape();
				
				double height = 0;
				if (node.isBandVisible()) {
					DataShape node2;
					if (node.getType() == 14) {
						measureBlock(node);
						node2 = (DataShape) node;
					} else {
						measureBlock(node);
						node2 = (DataShape) nodes.get(i + 1);
					}
					
					height = layoutRow(node, node2.getStyleSheet(), node2.getOrder());
					cursor.setStartY(cursor.getStartY() + height);
				} else {
					if (node.getType() == 14)
						measureBlock(node);
					else
						measureBlock(((BandShape) nodes.get(i + 1)).copyBandShape());
				}
			}
		}
		
		// Do this node
		if (rowTitleNode != null) {
			BandShape node = rowTitleNode.copyBandShape();
			node.updateBinding();
			if (node.isPrintable4()) {
				double height = 0;
				if (node.isBandVisible()) {
					measureBlock(node);
					height = layoutRow(node, ds, row);
					cursor.setStartY(cursor.getStartY() + height);
				} else
					measureBlock(node);
			}
		}
		
		overflowed2 = true;
	}
	
	// Place the band's items at the given offset; return the extent to advance the cursor by
	private double placeItems(Band band, double beginY, BaseDataSource ds, int order, Band upperBand, ObjectArray inlineReports) {
		// Plain placement with no compact, limited or skip flags and no result holders.
		return placeItemsFull(band, beginY, ds, order, upperBand, inlineReports, false, false, false, null, null);
	}
	
	private double placeItemsWithFlags(Band band, double beginY, BaseDataSource ds, int order, Band upperBand, ObjectArray inlineReports, boolean compact, boolean limited) {
		return placeItemsFull(band, beginY, ds, order, upperBand, inlineReports, compact, limited, false, null, null);
	}
	
	// skipLinks: leave out the data-bound items
	private double placeItemsWithStops(Band band, double beginY, BaseDataSource ds, int order, Band upperBand, ObjectArray inlineReports, boolean compact, boolean limited, boolean skipLinks) {
		return placeItemsFull(band, beginY, ds, order, upperBand, inlineReports, compact, limited, skipLinks, null, null);
	}
	
	private double placeItemsFull(Band band, double offsetY, BaseDataSource ds, int order, Band upperBand, ObjectArray inlineReports, boolean compact, boolean limited, boolean skipLinks, DoubleValue objResult, BooleanHolder objResult2) {
		// Places a band's children at offsetY along the flow and returns how far the cursor should
		// move. Plain shapes are shifted by the band's growth and added to the frame. Self-placing
		// children (32, 33, 40, 34, 41, 42, 45, 46) place themselves and may break pages, moving
		// the cursor on their own; eatByMe records how much of the band they cover, so it is not
		// advanced twice.
		double min = band.getTopEdge();
		double extent = min + offsetY;
		double maxHeight = 0;
		double eatByMe = 0;
		
		boolean resetFlags = false;
		double savedStartX = cursor.getStartX();
		int anchor = -1;
		ObjectArray items = band.getChildren();
		if (band.getChildCount() > 0) {
			// resetFlags ends true only when needsRelayout was set and every child is a
			// self-placing type. If none of them succeeds, needsRelayout is set again, so the
			// frame still counts as empty.
			if (needsRelayout) { // Previous band held only data-bound items
				for (int i = 0; i < items.getSize(); i++) {
					int type = ((ReportComponent) items.get(i)).getType();
					if (type != 33 &&
						type != 32 &&
						type != 34 &&
						type != 41 &&
						type != 40 &&
						type != 42 &&
						type != 46) {
						resetFlags = false;
						break;
					} else
						resetFlags = true;
				}
			}
			needsRelayout = false;
			measured = false;
		}
		
		double xMin = cursor.getStartX();
		IntIntMap spanKeys = new IntIntMap();
		boolean hasChange = false;
		boolean canShiftSpanY = false;
	
		for (int i = 0; i < items.getSize(); i++) {
			ReportComponent rc = (ReportComponent) items.get(i);
			// The child's bottom within the band, before it is moved to offsetY; maxHeight tracks
			// the largest.
			double min3 = rc.getTop() + rc.getTopEdge() + band.getSecondaryNumber(rc.getUid());
	
			rc.setTop(offsetY + rc.getTop() + band.getSecondaryNumber(rc.getUid()));
			rc.setLeft(rc.getLeft() + band.getNumber(rc.getUid()));
			
			switch (rc.getType()) {
				case 32:
					if (skipLinks)
						continue;
					
					eatByMe = eatByMe >= rc.getTop() + rc.getTopEdge() - offsetY - band.getSecondaryNumber(rc.getUid()) ? eatByMe : rc.getTop() + rc.getTopEdge() - offsetY - band.getSecondaryNumber(rc.getUid());
					placeWrapperInPivotTable((PivotTableShape) rc);
					resetFlags = false;
					break;
					
				case 33:
					if (skipLinks)
						continue;
					
					eatByMe = eatByMe >= rc.getTop() + rc.getTopEdge() - offsetY - band.getSecondaryNumber(rc.getUid()) ? eatByMe : rc.getTop() + rc.getTopEdge() - offsetY - band.getSecondaryNumber(rc.getUid());
					// A suppressed band skips a cross tab on the same data source. A skipped or
					// failed element adds nothing, and eatByMe drops to 0 when the cursor did not
					// move.
					if ((band.isSuppressed() && ((CrossTab) rc).getLayout2() == ds) ||
						!placeFlow((CrossTab) rc, ds, order, upperBand, inlineReports, objResult2)) {
						if (savedStartX == cursor.getStartX())
							eatByMe = 0;
						
						min3 = 0;
						continue;
					} else
						resetFlags = false;
					break;
					
				case 34:
					if (skipLinks)
						continue;
					
					eatByMe = eatByMe >= rc.getTop() + rc.getTopEdge() - offsetY - band.getSecondaryNumber(rc.getUid()) ? eatByMe : rc.getTop() + rc.getTopEdge() - offsetY - band.getSecondaryNumber(rc.getUid());
					rc.setLinked(band);
					if (!tryLayoutAnchor((ChartShape) rc, ds, order, upperBand, inlineReports)) {
						if (savedStartX == cursor.getStartX())
							eatByMe = 0;
						
						min3 = 0;
						break;
					} else
						resetFlags = false;
					break;
					
				case 40:
					if (skipLinks)
						continue;
					
					eatByMe = eatByMe >= rc.getTop() + rc.getTopEdge() - offsetY - band.getSecondaryNumber(rc.getUid()) ? eatByMe : rc.getTop() + rc.getTopEdge() - offsetY - band.getSecondaryNumber(rc.getUid());
					if ((band.isSuppressed() && ((CrossTab) rc).getLayout2() == ds) ||
						!placeFlow((CrossTab) rc, ds, order, upperBand, inlineReports, objResult2)) {
						if (savedStartX == cursor.getStartX())
							eatByMe = 0;
						
						min3 = 0;
						continue;
					} else
						resetFlags = false;
					break;
					
				case 41:
					if (skipLinks)
						continue;
	
					eatByMe = eatByMe >= rc.getTop() + rc.getTopEdge() - offsetY - band.getSecondaryNumber(rc.getUid()) ? eatByMe : rc.getTop() + rc.getTopEdge() - offsetY - band.getSecondaryNumber(rc.getUid());
					if (placeWrapper((TableShape) rc, ds, order, upperBand, inlineReports, band, objResult2)) {
						resetFlags = false;
						// When the table leaves the cursor beyond the band's end, the whole band
						// counts as covered.
						if (cursor.getStartX() + min - eatByMe > cursor.getEndX())
							eatByMe = min;
					} else {
						if (savedStartX == cursor.getStartX())
							eatByMe = 0;
	
						min3 = 0;
						continue;
					}
					break;
					
				case 45:
					switch (band.getType()) {
						case 1:
						case 9:
							
							// In header and title bands a note is turned into a plain type 44
							// shape and added as is.
							rc.setType(44);
							anchors.add((ReportComponent) items.get(i)); // land to anchor
							break;
							
						default:
							((NoteSettings) rc).setIndent(min - ((NoteSettings) rc).getLeftMargin() - ((NoteSettings) rc).getRightMargin());
							double eatByNote = band.getSecondaryNumber(rc.getUid());
							
							((NoteSettings) rc).setLeftMargin(((NoteSettings) rc).getLeftMargin() + band.getSecondaryNumber(rc.getUid()));
							eatByMe = eatByMe >= rc.getTop() + rc.getTopEdge() - offsetY - band.getSecondaryNumber(rc.getUid()) ? eatByMe : rc.getTop() + rc.getTopEdge() - offsetY - band.getSecondaryNumber(rc.getUid());
							if (placeBlock((NoteSettings) rc, ds, order, upperBand, inlineReports, band.isSelectable(), eatByNote, limited))
								eatByMe = min;
							else {
								if (savedStartX == cursor.getStartX())
									eatByMe = 0;
								
								min3 = 0;
								break;
							}
							break;
					}
					break;
					
				case 42:
					if (skipLinks)
						continue;
					
					// grouped is cleared so a page break inside the nested layout can be detected
					// below.
					grouped = false;
					if (!placeRun((ReportLayout) rc, ds, order, upperBand, inlineReports, band, null, objResult2)) {
						if (savedStartX == cursor.getStartX())
							eatByMe = 0;
						
						min3 = 0;
						break;
					}
					
					// A queued nested layout leaves the cursor alone.
					if (skipNext) {
						skipNext = false;
						break;
					}
					
					if (!band.isSelectable()) {
						// Cursor within this band's extent: move it to the band's end
						if (cursor.getStartX() >= extent - min && cursor.getStartX() <= extent && !grouped) {
							cursor.setStartX(extent);
						} else {
							cursor.setStartX(cursor.getStartX() + ((BindShape) rc).offsetX);
						}
					}
					
					eatByMe = min;
					resetFlags = false;
					break;
					
				case 44:
				case 51:
				case 52:
				case 53:
				case 54:
				case 55:
				case 57:
				case 58:
				case 59:
				case 60:
				case 82:
					ReportShape rs = (ReportShape) rc;
					// Fields merge down the flow as layoutRow merges them across: the owner's
					// height grows by the shape's edge, and row spans grow for span cells.
					if (rs.loadData(ds, order))
						;					
						switch (rs.getKind()) {
							case 6:
								if (attributeMap.containsKey(rs.getTitle())) {
									ShapeState block = (ShapeState)attributeMap.get(rs.getTitle());
								
									int titleModel = rs.getTitleMode();
									
									if (titleModel != 3 && !block.dirty && block.depth != frameIndex2 && rs.isMergeable()) {
										// Repeated field; adopt the stored text
										rs.setDisplayText(block.marker);
										rs.refreshDataSource();
										hasChange = true;
										if (rs.getDisplayText().length() > 0) {
											rs.applyCaptionOrSymbol();
											if (rs.isMultiLine())
												rs.setDisplayText(OZ.replace(rs.getDisplayText(), "\r\n", "\n"));
										}
										if (rs.isSelectable()) {
											rs.paint(context, items, band.doubleValues, band.otherDoubleValues);
										}
									}
									
									// Dirty state, or a field that is not mergeable or was already
									// seen on this page, is handled by title mode: 2 and 3 add it
									// (2 blank), and 4 blanks it on a new page or merges it into
									// the owner directly above.
									if (!block.dirty && (block.depth == frameIndex2 || !rs.isMergeable())) {
										if (titleModel == 2 || titleModel == 3) {
											if (titleModel == 2)
												rs.setDisplayText("");
												
											anchors.add((ReportComponent) items.get(i)); // land to anchor
											block.owner = rc;
										} else if (titleModel == 4 && block.owner != null) {
											if (block.depth != frameIndex2) {
												if (block.locked) {
													rs.setDisplayText("");
													rs.refreshDataSource();
													hasChange = true;
													if (rs.getDisplayText().length() > 0) {
														rs.applyCaptionOrSymbol();
														if (rs.isMultiLine())
															rs.setDisplayText(OZ.replace(rs.getDisplayText(), "\r\n", "\n"));
														if (rs.isSelectable()) {
															rs.paint(context, items, band.doubleValues, band.otherDoubleValues);
														}
													}
													
													anchors.add((ReportComponent) items.get(i)); // land to anchor
													block.owner = rc;
												}
											} else if (rs.getSpanInfo() != null) {
												// Deferred region merge
												if (!block.hidden && rs.getSpanInfo().row == 0) {
													int blockId = rs.getSpanInfo().id & ~ 0xffffff;
													if (band.cellSettings.containsKey(blockId))
														block.hidden = ((IntRect) band.cellSettings.get(blockId)).bottom == rs.getSpanInfo().rowSpan;
												}
												
												if (block.hidden && OZ.nearlyEqual(block.owner.getTop() + block.owner.getTopEdge(), rs.getTop()) && 
														OZ.nearlyEqual(block.owner.getLeft(), rs.getLeft()) && 
														OZ.nearlyEqual(block.owner.getLeftEdge(), rs.getLeftEdge())) {
													// Directly below the stored shape; extend its span
													ReportShape anchorShape = (ReportShape) block.owner;
													SpanInfo spanInfo = anchorShape.getSpanInfo();
												
													anchorShape.setSpan(spanInfo.id, spanInfo.col, spanInfo.row, spanInfo.colSpan, spanInfo.rowSpan + rs.getSpanInfo().rowSpan);
													block.owner.setHeight(block.owner.getTopEdge() + rs.getTopEdge());
													block.locked = true;
													
													int blockId = spanInfo.id & ~ 0xffffff;
													int newThick = spanInfo.id;
													if (spanKeys.containsKey(blockId))
														newThick = spanKeys.get(blockId);
													
													int dNetEdge;
													if (newThick != 0)
														dNetEdge = OZ.combine(newThick, spanInfo.id);
													else
														dNetEdge = spanInfo.id;
													spanKeys.put(blockId, dNetEdge);
													canShiftSpanY = true;
												}
											} else {
												// Directly below the stored shape; merge extents
												if (OZ.nearlyEqual(block.owner.getTop() + block.owner.getTopEdge(), rs.getTop()) && 
														OZ.nearlyEqual(block.owner.getLeft(), rs.getLeft()) && 
														OZ.nearlyEqual(block.owner.getLeftEdge(), rs.getLeftEdge())) {
													block.owner.setHeight(block.owner.getTopEdge() + rs.getTopEdge());
													block.locked = true;
												}
											}
										}
									} else {
										anchors.add((ReportComponent) items.get(i)); // land to anchor
										block.owner = rc;
									}
									
									// Each span cell registers its group, so the fix-up after the
									// loop sees it.
									if (rs.getSpanInfo() != null) { // Remember each span block
										int blockId = rs.getSpanInfo().id & ~ 0xffffff;
										
										if (!spanKeys.containsKey(blockId)) {
											spanKeys.put(blockId, 0);
											canShiftSpanY = true;
										}
									}																			
									
									// The state remembers this page for the next row.
									block.depth = frameIndex2;
								}
								break;
								
							default:
								anchors.add((ReportComponent) items.get(i)); // land to anchor
								break;
						} 
					rs.clearDataSource();
					break;
				
				case 46:
					if (skipLinks)
						continue;
					
					eatByMe = eatByMe >= rc.getTop() + rc.getTopEdge() - offsetY - band.getSecondaryNumber(rc.getUid()) ? eatByMe : rc.getTop() + rc.getTopEdge() - offsetY - band.getSecondaryNumber(rc.getUid());
					if ((band.isSuppressed() && ((CrossTab) rc).getLayout2() == ds) ||
						!placeSchedule((ScheduleShape) rc, ds, order, upperBand, inlineReports, objResult2)) {
						if (savedStartX == cursor.getStartX())
							eatByMe = 0;
						
						min3 = 0;
						break;
					}
					resetFlags = false;
					break;
				
				default:
					anchors.add((ReportComponent) items.get(i)); // land to anchor
					break;
			}
	
			// Track the lowest item bottom
			maxHeight = maxHeight >= min3 ? maxHeight : min3;
		}
		
		overflowed2 = false;
		
		if (resetFlags)
			needsRelayout = true;
		
		if (hasChange) {
			band.reset();
		}
		
		// For span groups, merged cells shift their row by the group's recorded counts, and each
		// record accumulates (top += bottom) or resets to 0.
		if (canShiftSpanY) {
			for (int i = 0; i < items.getSize(); i++) {
				ReportComponent rc = (ReportComponent) items.get(i);
				if (rc.getType() == 44) {
					ReportShape rs = (ReportShape) rc;
					SpanInfo spanInfo = rs.getSpanInfo();
					if (spanInfo != null) {
						int blockId = spanInfo.id & ~ 0xffffff;
						if (spanKeys.containsKey(blockId)) {
							int dNetEdge = spanKeys.get(blockId);
							if (dNetEdge != 0 && band.cellSettings.containsKey(blockId)) {
								IntRect cn1 = (IntRect) band.cellSettings.get(blockId);
								if (cn1.top + cn1.bottom > 0)
									rs.setSpan(dNetEdge, spanInfo.col, spanInfo.row + cn1.top + cn1.bottom, spanInfo.colSpan, spanInfo.rowSpan);
							}
						}
					}
				}
			}
			
			for (IntIntMapIterator node = spanKeys.keys().iterator(); node.hasNext(); ) {
				int blockId = node.getChild().getKey();
				
				if (spanKeys.get(blockId) != 0) {
					if (band.cellSettings.containsKey(blockId)) {
						IntRect cn1 = (IntRect) band.cellSettings.get(blockId);
						cn1.top += cn1.bottom;
						band.cellSettings.put(blockId, cn1);
					}
				} else {
					if (band.cellSettings.containsKey(blockId)) {
						IntRect cn1 = (IntRect) band.cellSettings.get(blockId);
						cn1.top = 0;
						band.cellSettings.put(blockId, cn1);
					}
				}
			}
		}
		
		// A selectable band returns its lowest child bottom. When self-placing children covered
		// part of it, only the part beyond the cursor's movement is returned: bottom 80, cursor
		// moved 60, covered 50 gives 20, and covered to the bottom gives 0. objResult receives the
		// movement or the height. A fixed band returns its edge less the covered part.
		if (band.isSelectable()) {
			if (hasChange) {
				for (int i = 0; i < items.getSize(); i++) {
					ReportComponent rc = (ReportComponent) items.get(i);
					double min3;
					switch (rc.getType()) {
						case 32:
						case 33:
						case 34:
						case 40:
						case 41:
						case 42:
						case 45:
						case 46:
							continue;
													
						default:
							min3 = rc.getTop() + rc.getTopEdge() - offsetY;
							maxHeight = maxHeight >= min3 ? maxHeight : min3;
					}
				}
			}
			if (objResult != null)
				objResult.value = cursor.getStartX() - xMin;
			
			if (eatByMe > 0) {
				if (eatByMe + 0.0001 >= maxHeight)
					return 0;
				double rest = maxHeight - (cursor.getStartX() - xMin);
				return rest > 0 ? rest : 0;
			}
			if (objResult != null)
				objResult.value = maxHeight;
			return maxHeight;
		}

		return min - eatByMe;
	}
	
	// Build the chart's data and lay it out; false if there is none or building failed
	private boolean tryLayoutAnchor(ChartShape chState, BaseDataSource dataSource, int rowIndex, Band band, ObjectArray items) {
		ObjectArray noteIds = null;
		
		try {
			// Errors while building the chart are logged and count as no chart.
			noteIds = chState.buildChart(dataSource, rowIndex);
		} catch (DataSourceException e) {
			OZ.SEND_DEBUG(e.GetErrorMessageSuper());
			return false;
		}
		if (noteIds == null)
			return false;
		
		return layoutItems(chState, dataSource, rowIndex, band, items, noteIds);
	}

  /**
   * Lays out the chart's item groups by legend position: 1 places only the first item, 3 and 6
   * flatten all groups into columns (6 rotated), 2 and 5 into one run (5 rotated), and any other
   * position places each group as its own run with scaleMin between groups. Returns false when the
   * first group is empty.
   */
  private boolean layoutItems(ChartShape chart, BaseDataSource parentRow, int bandAxis, Band lineBand, ObjectArray lineSet, ObjectArray itemGroups) {
    if (itemGroups.sizeOf() < 1) return false;

    // The script text is empty here, so no component script is run.
    String scriptText = "";
    if (scriptText.length() != 0) {
      for (int v = 0; v < itemGroups.sizeOf(); v++) {
        ObjectArray set = (ObjectArray) itemGroups.getAt(v);
        for (int vv = 0; vv < set.sizeOf(); vv++) {
          ReportComponent comp = (ReportComponent) set.getAt(vv);
          comp.runScript(scriptText, null, 0);
        }
      }
    }

    // breakPending is suspended during the layout and restored at the end, and the cursor is
    // finally expanded to savedX.
    boolean savedBreak = breakPending;
    breakPending = false;
    double savedX = cursor.getStartX();

    // Unless compact, end y is this shape's size y.
    if (!compact) cursor.setEndY(getSizeY());

    // Start x at the chart's top.
    cursor.setStartX(chart.getTop());

    // In node mode, leave room for the draw style's size y.
    if (inNode && drawStyle != null) {
      cursor.setEndY(cursor.getEndY() - drawStyle.getSizeY());
    }

    int position = chart.getLegendPosition();

    if (position == 1) {
      // Only the first item of the first group is laid out.
      cursor.setStartY(chart.getLeft());
      ObjectArray rowA = (ObjectArray) itemGroups.getAt(0);
      if (rowA == null || rowA.sizeOf() <= 0) { cursor.setStartX(savedX); return false; }

      ObjectArray combined = ObjectArray.create(ReportComponent.class);
      ReportComponent firstComp0 = (ReportComponent) rowA.getAt(0);
      double cellHeight = firstComp0.getSizeX();
      // A page break before the first item repeats masters and band through layoutLine.
      if (advanceTo(cellHeight)) {
        needsRelayout = false;
        layoutLine(lineSet, lineBand, parentRow, bandAxis);
      }
      combined.appendIndex(firstComp0);
      DoubleValue wrapRef = new DoubleValue(savedX);
      layoutRun(chart, combined, false, parentRow, bandAxis, lineBand, lineSet, wrapRef);
      savedX = wrapRef.value;
      cursor.setStartX(cursor.getStartX() + cellHeight);
      if (inNode) cursor.setStartY(cursor.getStartY() + chart.getSizeY());

    } else if (position == 3 || position == 6) {
      // Flatten all groups and lay them out as a column.
      cursor.setStartY(chart.getLeft());
      ObjectArray rowA = (ObjectArray) itemGroups.getAt(0);
      if (rowA == null || rowA.sizeOf() <= 0) { cursor.setStartX(savedX); return false; }

      ReportComponent firstComp0 = (ReportComponent) rowA.getAt(0);
      double cellStart = firstComp0.getSizeY();

      // Flatten all groups into one item list.
      ObjectArray combined = ObjectArray.create(ReportComponent.class);
      for (int vq = 0; vq < itemGroups.sizeOf(); vq++) {
        ObjectArray set = (ObjectArray) itemGroups.getAt(vq);
        if (set.sizeOf() == 0) continue;
        for (int vv = 0; vv < set.sizeOf(); vv++) combined.appendIndex(set.getAt(vv));
      }

      // If the first item does not fit across, the layout moves to the next column first.
      if (fitsWithinHeight(cellStart)) advanceWithoutMove();
      DoubleValue widthRef = new DoubleValue(savedX);
      layoutColumn(chart, combined,
        position == 6,
        parentRow, bandAxis, lineBand, lineSet, widthRef);
      savedX = widthRef.value;

    } else if (position == 2 || position == 5) {
      // Flatten all groups and lay them out as one run.
      cursor.setStartY(chart.getLeft());

      ObjectArray rowA = (ObjectArray) itemGroups.getAt(0);
      if (rowA == null || rowA.sizeOf() <= 0) { cursor.setStartX(savedX); return false; }

      ReportComponent firstComp0 = (ReportComponent) rowA.getAt(0);
      double cellHeight = firstComp0.getSizeX();

      // Flatten all groups into one item list.
      ObjectArray combined = ObjectArray.create(ReportComponent.class);
      for (int vq = 0; vq < itemGroups.sizeOf(); vq++) {
        ObjectArray set = (ObjectArray) itemGroups.getAt(vq);
        if (set.sizeOf() == 0) continue;
        for (int vv = 0; vv < set.sizeOf(); vv++) combined.appendIndex(set.getAt(vv));
      }

      if (advanceTo(cellHeight)) {
        needsRelayout = false;
        layoutLine(lineSet, lineBand, parentRow, bandAxis);
      }
      DoubleValue widthRef = new DoubleValue(savedX);
      layoutRun(chart, combined,
        position == 5,
        parentRow, bandAxis, lineBand, lineSet, widthRef);
      savedX = widthRef.value;
      cursor.setStartX(cursor.getStartX() + cellHeight);
      if (inNode) cursor.setStartY(cursor.getStartY() + chart.getSizeY());

    } else {
      // Each group is laid out as a separate run.
      ObjectArray rowA = (ObjectArray) itemGroups.getAt(0);
      // An empty first group: compact mode moves past the chart's size plus scaleMin, and page
      // mode restores the cursor.
      if (rowA == null || rowA.sizeOf() <= 0) {
        if (compact) {
          cursor.setStartX(cursor.getStartX() + chart.getSizeX() + chart.getScaleMin());
          cursor.expandStartX(savedX);
        } else {
          cursor.setStartX(savedX);
        }
        return false;
      }

      for (int vq = 0; vq < itemGroups.sizeOf(); vq++) {
        cursor.setStartY(chart.getLeft());
        ObjectArray set = (ObjectArray) itemGroups.getAt(vq);
        if (set.sizeOf() == 0) continue;

        ReportComponent comp = (ReportComponent) set.getAt(0);
        double cellHeight = comp.getSizeX();
        if (advanceTo(cellHeight)) {
          needsRelayout = false;
          layoutLine(lineSet, lineBand, parentRow, bandAxis);
          // After a page break the saved start becomes 0, the new page's top.
          savedX = 0.0;
        }
        DoubleValue widthRef = new DoubleValue(savedX);
        layoutRun(chart, set, false, parentRow, bandAxis, lineBand, lineSet, widthRef);
        savedX = widthRef.value;
        if (vq != itemGroups.sizeOf() - 1) {
          cursor.setStartX(cursor.getStartX() + cellHeight + chart.getScaleMin());
        } else {
          cursor.setStartX(cursor.getStartX() + cellHeight);
        }
      }
    }

    // Compact and node layouts each add the chart's size y once more.
    if (compact) cursor.setStartY(cursor.getStartY() + chart.getSizeY());
    if (inNode)  cursor.setStartY(cursor.getStartY() + chart.getSizeY());

    breakPending = savedBreak;
    cursor.expandStartX(savedX);
    return true;
  }

  /**
   * Places components one after another across the flow, with scaleMax between them. A component
   * that does not fit across wraps: a rotated run starts a new line along the flow, a list node
   * moves to the next column with its edge bands, and others call advanceBy with the fixed start.
   */
  private boolean layoutRun(ChartShape chart, ObjectArray comps, boolean rotate90, BaseDataSource parentRow, int bandAxis, Band lineBand, ObjectArray lineSet, DoubleValue wrapRef) {
    double parentAdvance = 0.0;
    if (chart.isFixedPosition()) parentAdvance = cursor.getStartY();

    for (int vw = 0; vw < comps.sizeOf(); vw++) {
      ReportComponent comp = (ReportComponent) comps.getAt(vw);
      double compW = comp.getSizeY();
      double compH = comp.getSizeX();

      if (fitsWithinHeight(compW)) {
        if (rotate90) {
          // Start a new line: reset start y and move start x past this component.
          cursor.setStartY(chart.getLeft());
          cursor.setStartX(cursor.getStartX() + compH + chart.getScaleMin());
          if (advanceTo(compH)) {
            needsRelayout = false;
            layoutLine(lineSet, lineBand, parentRow, bandAxis);
            wrapRef.value = 0.0;
          }
        } else if (inNode) {
          // Node mode: continue from the wrapped start x with the draw style applied.
          double savedX = cursor.getStartX();
          cursor.setStartX(wrapRef.value);
          boolean savedBreak2 = breakPending;
          applyTimeStep(drawStyle);
          breakPending = savedBreak2;
          advanceWithoutMove();
          adjustEdgeTimes(firstLine, drawStyle);
          breakPending = true;
          overflowed = true;
          cursor.setStartX(savedX);
        } else {
          // Otherwise advance by the start y saved for fixed-position charts.
          advanceBy(parentAdvance);
        }
      }

      // Place item at current cursor position.
      comp.setTop(cursor.getStartX());
      comp.setLeft(cursor.getStartY());
      anchors.add(comp);
      needsRelayout = false;
      measured = false;

      if (vw != comps.sizeOf() - 1) {
        // Separator between components — gap in along-row direction.
        cursor.setStartY(cursor.getStartY() + compW + chart.getScaleMax());
      }
    }

    // Outside list nodes, placement returns to the first column.
    if (!inNode) hasPendingItems();
    return true;
  }

  /**
   * Places components one after another along the flow, with scaleMin between them. One that does
   * not fit along wraps: a rotated run starts a new column across, and others break the page with
   * masters repeated.
   */
  private boolean layoutColumn(ChartShape chart, ObjectArray comps, boolean rotate90, BaseDataSource parentRow, int bandAxis, Band lineBand, ObjectArray lineSet, DoubleValue wrapRef) {
    double parentAdvance = 0.0;
    if (chart.isFixedPosition()) parentAdvance = cursor.getStartY();

    ObjectArray rowVec = ObjectArray.create(ReportComponent.class);

    for (int vw = 0; vw < comps.sizeOf(); vw++) {
      ReportComponent comp = (ReportComponent) comps.getAt(vw);
      double compW = comp.getSizeY();
      double compH = comp.getSizeX();

      if (fitsWithinWidth(compH)) {
        if (rotate90) {
          // Start a new column: reset start x and move start y past this component.
          cursor.setStartX(chart.getTop());
          cursor.setStartY(cursor.getStartY() + compW + chart.getScaleMax());
          if (fitsWithinHeight(compW)) {
            if (inNode) {
              // Node mode: continue from the wrapped start x with the draw style applied.
              double savedX = cursor.getStartX();
              cursor.setStartX(wrapRef.value);
              boolean savedBreak2 = breakPending;
              applyTimeStep(drawStyle);
              breakPending = savedBreak2;
              advanceWithoutMove();
              adjustEdgeTimes(firstLine, drawStyle);
              breakPending = true;
              overflowed = true;
              cursor.setStartX(savedX);
            } else {
              // Otherwise advance by the start y saved for fixed-position charts.
              advanceBy(parentAdvance);
            }
          }
        } else {
          if (advanceTo(compH)) {
            needsRelayout = false;
            layoutLine(lineSet, lineBand, parentRow, bandAxis);
            wrapRef.value = 0.0;
          }
        }
      }

      comp.setTop(cursor.getStartX());
      comp.setLeft(cursor.getStartY());
      rowVec.add(comp);
      anchors.add(comp);
      needsRelayout = false;
      measured = false;

      // Gap after each component; after the last one too when rotated.
      if (vw != comps.sizeOf() - 1 || rotate90) {
        cursor.setStartX(cursor.getStartX() + compH + chart.getScaleMin());
      }
    }

    if (!inNode) hasPendingItems();

    // Move start x past the placed components.
    ReportComponent comp = (ReportComponent) comps.getAt(0);
    if (rotate90) {
      // Largest top among the components; comp ends as the last one.
      double farRight = 0;
      for (int va = 0; va < comps.sizeOf(); va++) {
        comp = (ReportComponent) comps.getAt(va);
        farRight = farRight > comp.getTop() ? farRight : comp.getTop();
      }
      cursor.setStartX(farRight + comp.getSizeX());
    } else {
      cursor.setStartX(cursor.getStartX() + comp.getSizeX());
    }
    return true;
  }
   /**
    * Fields of placeRun's arrangement: rowList holds the columns of the current level, levelIndex
    * is that level, and scale is the farthest extent reached.
    */
   private double startOffset;
   private boolean compactFlag;
   private ObjectArray rowList;
   private int levelIndex;
   private double scale;

   /**
    * Places a nested layout (BindShape) found in a band. Its own layout call first turns it into
    * rows of pages. A continued shape is queued on its owner; when one ends a non-empty queue, the
    * whole group is arranged into levels (headerList) of columns (rowList) of page lists
    * (bodyList) from the shapes' original positions, then placed level by level.
    */
   private boolean placeRun(ReportLayout shape, BaseDataSource dataSource, int rowIndex, Band band, ObjectArray lineList, Band ownerBand, BandShape ownerShape, BooleanHolder pageBreak) {
      if (((BindShape)shape).getKind() == 7) {
         double bandWidth = 0.0D;
         if (band != null) {
            bandWidth = band.getWidth();
         }

         // Kind 7 mirrors the position: x 30 with the cursor at 10 gives an offset of 20, and the
         // new x is maxX minus 20.
         double offsetX = shape.getX() - this.cursor.getStartX();
         shape.setX(this.cursor.getMaxX() - offsetX);
         shape.setWidth(this.bounds.getMaxX() - bandWidth);
      }

      BooleanHolder continued = new BooleanHolder(false);
      ObjectArray rows;
      if (dataSource != null) {
         rows = ((BindShape)shape).layout(this.context, this.output, this.compact, 1, 0, 1, dataSource.getSourceName(), dataSource.getDataSetName(), continued);
         if (continued.value) {
            // move the data source past the remaining rows
            while(dataSource.hasNextRow(rowIndex)) {
               ;
            }
         }
      } else {
         rows = ((BindShape)shape).layout(this.context, this.output, this.compact, 1, 0, 1, "", "", continued);
      }

      // In a list node, kinds other than 1 become kind 2.
      if (this.inNode && ((BindShape)shape).getKind() != 1) {
         ((BindShape)shape).setKind(2);
      }

      // A continued shape is queued with its rows, and skipNext tells the caller not to move the
      // cursor.
      if (((BindShape)shape).isContinued()) {
         this.skipNext = true;
         if (ownerShape != null) {
            ownerShape.childShapes.add((BindShape)shape);
            ownerShape.childLists.add((Object)rows);
         } else {
            ownerBand.valueList.add((BindShape)shape);
            ownerBand.nestedLists.add((Object)rows);
         }

         return true;
      } else {
         int pendingCount;
         if (ownerShape != null) {
            pendingCount = ownerShape.childShapes.getSize();
         } else {
            pendingCount = ownerBand.valueList.getSize();
         }

         if (pendingCount > 0) {
            // queued shapes are arranged into levels (rows) of columns before the pages are laid out
            boolean savedBreak = this.breakPending;
            this.breakPending = false;
            if (!this.compact) {
               this.cursor.setEndY(this.getHeight());
            }

            double startX = this.cursor.getStartX();
            if (ownerShape != null) {
               ownerShape.childShapes.add((BindShape)shape);
               ownerShape.childLists.add((Object)rows);
            } else {
               ownerBand.valueList.add((BindShape)shape);
               ownerBand.nestedLists.add((Object)rows);
            }

            int maxLevel = 0;
            int maxColumn = 0;
            double levelEndX = 0.0D;
            this.scale = 0.0D;
            DoubleArray levelWidths = new DoubleArray();
            this.headerList = new ObjectArray(ObjectArray.class);
            this.rowList = new ObjectArray(ObjectArray.class);
            this.bodyList = ObjectArray.create(ShapePage.class);
            this.rowList.add((Object)this.bodyList);
            this.headerList.add((Object)this.rowList);
            boolean restarted = false;
            DoubleArray tops = new DoubleArray();
            DoubleArray bottoms = new DoubleArray();
            DoubleArray lefts = new DoubleArray();
            DoubleArray rights = new DoubleArray();
            int shapeCount;
            if (ownerShape != null) {
               shapeCount = ownerShape.childShapes.getSize();
            } else {
               shapeCount = ownerBand.valueList.getSize();
            }

            // The original top, bottom, left and right of each queued shape decide below whether a
            // shape lies under or beside the previous one.
            tops.expand(shapeCount);
            bottoms.expand(shapeCount);
            lefts.expand(shapeCount);
            rights.expand(shapeCount);

            for(int i = 0; i < shapeCount; ++i) {
               BindShape item;
               if (ownerShape != null) {
                  item = (BindShape)ownerShape.childShapes.get(i);
               } else {
                  item = (BindShape)ownerBand.valueList.get(i);
               }

               tops.put(i, item.getY());
               bottoms.put(i, item.getY() + item.getHeight());
               lefts.put(i, item.getX());
               rights.put(i, item.getX() + item.getWidth());
            }

            Extent lineBounds = new Extent();
            if (((BindShape)shape).isFixedTop()) {
               lineBounds.setStartY(tops.getAt(0));
            } else {
               lineBounds.setStartY(0.0D);
            }

            lineBounds.setStartX(this.bounds.getStartX());
            lineBounds.setEndY(this.getHeight());
            lineBounds.setEndX(this.bounds.getEndX());
            if (this.inNode) {
               if (this.firstLine != null) {
                  lineBounds.setStartY(lineBounds.getStartY() + this.firstLine.getHeight());
               }

               if (this.drawStyle != null) {
                  this.cursor.setEndY(this.cursor.getEndY() - this.drawStyle.getHeight());
               }
            }

            // lineBounds starts past the masters and the band, as they are repeated on every new
            // page.
            this.applyLengths(lineBounds, band, lineList);
            BindShape current;
            if (ownerShape != null) {
               current = (BindShape)ownerShape.childShapes.get(0);
            } else {
               current = (BindShape)ownerBand.valueList.get(0);
            }

            int lastLevel = 0;
            int placeCount;
            if (ownerShape != null) {
               placeCount = ownerShape.childShapes.getSize();
            } else {
               placeCount = ownerBand.valueList.getSize();
            }

            for(int index = 0; index < placeCount; ++index) {
               ObjectArray itemRows;
               if (ownerShape != null) {
                  current = (BindShape)ownerShape.childShapes.get(index);
                  itemRows = (ObjectArray)ownerShape.childLists.get(index);
               } else {
                  current = (BindShape)ownerBand.valueList.get(index);
                  itemRows = (ObjectArray)ownerBand.nestedLists.get(index);
               }

               this.levelIndex = lastLevel;
               this.columnCount = 0;
               if (index == 0) {
                  this.cursor.setStartX(current.getX());
                  this.cursor.setStartY(current.getY());
                  current.placedX = this.cursor.getStartX();
                  current.placedBottom = current.getY() + current.getHeight();
               } else {
                  BindShape previous;
                  if (ownerShape != null) {
                     previous = (BindShape)ownerShape.childShapes.get(index - 1);
                  } else {
                     previous = (BindShape)ownerBand.valueList.get(index - 1);
                  }

                  // A shape not below the previous one starts a new column in the last level,
                  // after levelEndX plus the original gap, if it lies to the right. Otherwise the
                  // arrangement restarts at level 0, column 0, at the shape's own position.
                  if (restarted || !(tops.getAt(index) >= bottoms.getAt(index - 1))) {
                     if (!restarted && lefts.getAt(index) >= rights.getAt(index - 1)) {
                        // the shape lies to the right of the previous one
                        double gapX = lefts.getAt(index) - rights.getAt(index - 1);
                        double spacingX = gapX > 0.0D ? gapX : 0.0D;
                        this.cursor.setStartX(levelEndX + spacingX);
                        this.cursor.setStartY(current.getY());
                        this.levelIndex = this.headerList.getSize() - 1;
                        this.rowList = (ObjectArray)this.headerList.get(this.levelIndex);
                        this.bodyList = (ObjectArray)this.rowList.get(0);
                        if (!this.inNode) {
                           maxColumn = 0;
                        }

                        // No room across: the shape moves to the next level, adding one if needed,
                        // at the line start, and the level's widest start is kept in levelWidths.
                        if (this.fitsWithinWidth(current.getWidth())) {
                           if (levelWidths.count() <= this.levelIndex) {
                              levelWidths.addAndGetIndex(this.cursor.getStartX());
                           } else {
                              double widest = levelWidths.getAt(this.levelIndex);
                              double levelWidth = widest > this.cursor.getStartX() ? widest : this.cursor.getStartX();
                              levelWidths.put(this.levelIndex, levelWidth);
                           }

                           if (this.levelIndex == this.headerList.getSize() - 1) {
                              this.bodyList = ObjectArray.create(ShapePage.class);
                              this.rowList = new ObjectArray(ObjectArray.class);
                              this.rowList.add((Object)this.bodyList);
                              this.headerList.add((Object)this.rowList);

                              while(this.rowList.getSize() < this.columnCount + 1) {
                                 this.bodyList = ObjectArray.create(ShapePage.class);
                                 this.rowList.add((Object)this.bodyList);
                              }

                              ++this.levelIndex;
                              this.scale = 0.0D;
                              this.cursor.setStartX(lineBounds.getStartX());
                              current.setLeft(lineBounds.getStartX());
                           } else {
                              ++this.levelIndex;
                              this.rowList = (ObjectArray)this.headerList.get(this.levelIndex);

                              while(this.rowList.getSize() < this.columnCount + 1) {
                                 this.bodyList = ObjectArray.create(ShapePage.class);
                                 this.rowList.add((Object)this.bodyList);
                              }

                              this.bodyList = (ObjectArray)this.rowList.get(this.columnCount);
                              this.cursor.setStartX(lineBounds.getStartX());
                              current.setLeft(lineBounds.getStartX());
                           }
                        } else {
                           current.setLeft(this.cursor.getStartX());
                        }

                        current.placedX = this.cursor.getStartX();
                        current.placedBottom = current.getY() + current.getHeight();
                        lastLevel = this.levelIndex;
                     } else {
                        this.cursor.setStartX(current.getX());
                        this.cursor.setStartY(current.getY());
                        this.columnCount = 0;
                        this.levelIndex = 0;
                        this.rowList = (ObjectArray)this.headerList.get(0);
                        this.bodyList = (ObjectArray)this.rowList.get(0);
                        restarted = true;
                     }
                  } else {
                     // the shape lies below the previous one
                     double shiftX = lefts.getAt(index) - lefts.getAt(index - 1);
                     if (this.levelIndex == 0) {
                        this.cursor.setStartX(previous.placedX + shiftX);
                     } else if (previous.placedX + shiftX > lineBounds.getStartX()) {
                        this.cursor.setStartX(previous.placedX + shiftX);
                     } else {
                        this.cursor.setStartX(previous.placedX);
                     }

                     current.setLeft(this.cursor.getStartX());
                     double gapY = tops.getAt(index) - bottoms.getAt(index - 1);
                     double spacingY = gapY > 0.0D ? gapY : 0.0D;
                     this.cursor.setStartY(previous.placedBottom + spacingY);
                     current.setTop(this.cursor.getStartY());
                     current.placedX = this.cursor.getStartX();
                     current.placedBottom = this.cursor.getStartY() + current.getHeight();
                     this.rowList = (ObjectArray)this.headerList.get(this.levelIndex);
                     this.columnCount = maxColumn;
                     this.bodyList = (ObjectArray)this.rowList.get(this.columnCount);
                     // No room along the flow: the shape moves to the next column, adding one, and
                     // restarts at the line top.
                     if (this.fitsWithinHeight(current.getHeight())) {
                        if (this.columnCount == this.rowList.getSize() - 1) {
                           this.bodyList = ObjectArray.create(ShapePage.class);
                           this.rowList.add((Object)this.bodyList);
                           ++this.columnCount;
                        } else {
                           ++this.columnCount;
                           this.bodyList = (ObjectArray)this.rowList.get(this.columnCount);
                        }

                        if (((BindShape)shape).isFixedTop()) {
                           this.cursor.setStartY(tops.getAt(index));
                           lineBounds.setStartY(tops.getAt(index));
                        } else {
                           this.cursor.setStartY(lineBounds.getStartY());
                        }

                        current.setTop(lineBounds.getStartY());
                        current.placedBottom = lineBounds.getStartY() + current.getHeight();
                     }
                  }
               }

               // Kind 1 places only the first page of the first row. Kinds 2 and 5 merge all rows
               // and place them with layoutRows; kinds 3, 6 and 7 merge them and use
               // layoutColumns; other kinds place row by row with the shape's horizontal gap.
               if (current.getKind() == 1) {
                  if (itemRows == null || itemRows.getSize() <= 0) {
                     levelEndX = this.cursor.getStartX() + current.getWidth();
                     if (this.columnCount > maxColumn) {
                        if (this.inNode) {
                           this.scale = 0.0D;
                        }

                        maxColumn = this.columnCount;
                     }

                     continue;
                  }

                  ObjectArray firstRow = (ObjectArray)itemRows.get(0);
                  if (firstRow == null || firstRow.getSize() <= 0) {
                     levelEndX = this.cursor.getStartX() + current.getWidth();
                     if (this.columnCount > maxColumn) {
                        if (this.inNode) {
                           this.scale = 0.0D;
                        }

                        maxColumn = this.columnCount;
                     }

                     continue;
                  }

                  ObjectArray single = ObjectArray.create(ShapePage.class);
                  ShapePage page = (ShapePage)firstRow.get(0);
                  double pageWidth = page.getWidth();
                  if (this.fitsWithinWidth(pageWidth)) {
                     if (levelWidths.count() <= this.levelIndex) {
                        levelWidths.addAndGetIndex(this.cursor.getStartX());
                     } else {
                        double widest = levelWidths.getAt(this.levelIndex);
                        double levelWidth = widest > this.cursor.getStartX() ? widest : this.cursor.getStartX();
                        levelWidths.put(this.levelIndex, levelWidth);
                     }

                     if (this.levelIndex == this.headerList.getSize() - 1) {
                        this.bodyList = ObjectArray.create(ShapePage.class);
                        this.rowList = new ObjectArray(ObjectArray.class);
                        this.rowList.add((Object)this.bodyList);
                        this.headerList.add((Object)this.rowList);

                        while(this.rowList.getSize() < this.columnCount + 1) {
                           this.bodyList = ObjectArray.create(ShapePage.class);
                           this.rowList.add((Object)this.bodyList);
                        }

                        ++this.levelIndex;
                        this.scale = 0.0D;
                        this.cursor.setStartX(lineBounds.getStartX());
                     } else {
                        ++this.levelIndex;
                        this.rowList = (ObjectArray)this.headerList.get(this.levelIndex);

                        while(this.rowList.getSize() < this.columnCount + 1) {
                           this.bodyList = ObjectArray.create(ShapePage.class);
                           this.rowList.add((Object)this.bodyList);
                        }

                        this.bodyList = (ObjectArray)this.rowList.get(this.columnCount);
                        this.cursor.setStartX(lineBounds.getStartX());
                     }
                  }

                  single.add(page);
                  this.layoutRows(current, single, false, band, lineList, lineBounds, levelWidths);
                  this.cursor.setStartX(this.cursor.getStartX() + pageWidth);
                  if (this.inNode) {
                     this.cursor.setStartY(this.cursor.getStartY() + current.getHeight());
                  }
               } else if (current.getKind() != 2 && current.getKind() != 5) {
                  if (current.getKind() != 3 && current.getKind() != 6 && current.getKind() != 7) {
                     double rowStartY = this.cursor.getStartY();
                     int startColumn = this.columnCount;

                     for(int r = 0; r < itemRows.getSize(); ++r) {
                        this.cursor.setStartY(rowStartY);
                        this.columnCount = startColumn;
                        this.bodyList = (ObjectArray)this.rowList.get(this.columnCount);
                        ObjectArray row = (ObjectArray)itemRows.get(r);
                        if (row.getSize() != 0) {
                           double itemWidth = ((ShapePage)row.get(0)).getWidth();
                           if (this.fitsWithinWidth(itemWidth)) {
                              if (levelWidths.count() <= this.levelIndex) {
                                 levelWidths.addAndGetIndex(this.cursor.getStartX());
                              } else {
                                 double widest = levelWidths.getAt(this.levelIndex);
                                 double levelWidth = widest > this.cursor.getStartX() ? widest : this.cursor.getStartX();
                                 levelWidths.put(this.levelIndex, levelWidth);
                              }

                              if (this.levelIndex == this.headerList.getSize() - 1) {
                                 this.bodyList = ObjectArray.create(ShapePage.class);
                                 this.rowList = new ObjectArray(ObjectArray.class);
                                 this.rowList.add((Object)this.bodyList);
                                 this.headerList.add((Object)this.rowList);

                                 while(this.rowList.getSize() < this.columnCount + 1) {
                                    this.bodyList = ObjectArray.create(ShapePage.class);
                                    this.rowList.add((Object)this.bodyList);
                                 }

                                 ++this.levelIndex;
                                 this.scale = 0.0D;
                                 this.cursor.setStartX(lineBounds.getStartX());
                              } else {
                                 ++this.levelIndex;
                                 this.rowList = (ObjectArray)this.headerList.get(this.levelIndex);

                                 while(this.rowList.getSize() < this.columnCount + 1) {
                                    this.bodyList = ObjectArray.create(ShapePage.class);
                                    this.rowList.add((Object)this.bodyList);
                                 }

                                 this.bodyList = (ObjectArray)this.rowList.get(this.columnCount);
                                 this.cursor.setStartX(lineBounds.getStartX());
                              }
                           }

                           this.layoutRows(current, row, false, band, lineList, lineBounds, levelWidths);
                           if (r != itemRows.getSize() - 1) {
                              this.cursor.setStartX(this.cursor.getStartX() + itemWidth + current.getHorizontalGap());
                           } else {
                              this.cursor.setStartX(this.cursor.getStartX() + itemWidth);
                           }
                        }
                     }
                  } else {
                     if (itemRows == null || itemRows.getSize() <= 0) {
                        levelEndX = this.cursor.getStartX() + current.getWidth();
                        if (this.columnCount > maxColumn) {
                           if (this.inNode) {
                              this.scale = 0.0D;
                           }

                           maxColumn = this.columnCount;
                        }

                        continue;
                     }

                     ObjectArray firstRow = (ObjectArray)itemRows.get(0);
                     if (firstRow == null || firstRow.getSize() <= 0) {
                        levelEndX = this.cursor.getStartX() + current.getWidth();
                        if (this.columnCount > maxColumn) {
                           if (this.inNode) {
                              this.scale = 0.0D;
                           }

                           maxColumn = this.columnCount;
                        }

                        continue;
                     }

                     double itemHeight = ((ShapePage)firstRow.get(0)).getHeight();
                     ObjectArray merged = ObjectArray.create(ShapePage.class);

                     for(int r = 0; r < itemRows.getSize(); ++r) {
                        ObjectArray row = (ObjectArray)itemRows.get(r);
                        if (row.getSize() != 0) {
                           for(int p = 0; p < row.getSize(); ++p) {
                              merged.add(row.get(p));
                           }
                        }
                     }

                     if (this.fitsWithinHeight(itemHeight)) {
                        if (this.columnCount == this.rowList.getSize() - 1) {
                           this.bodyList = ObjectArray.create(ShapePage.class);
                           this.rowList.add((Object)this.bodyList);
                           ++this.columnCount;
                        } else {
                           ++this.columnCount;
                           this.bodyList = (ObjectArray)this.rowList.get(this.columnCount);
                        }

                        this.cursor.setStartY(lineBounds.getStartY());
                        current.placedBottom = lineBounds.getStartY();
                     }

                     if (((BindShape)shape).isFixedTop()) {
                        lineBounds.setStartY(tops.getAt(index));
                     }

                     this.layoutColumns(current, merged, current.getKind() == 6, band, lineList, lineBounds, levelWidths);
                  }
               } else {
                  if (itemRows == null || itemRows.getSize() <= 0) {
                     levelEndX = this.cursor.getStartX() + current.getWidth();
                     if (this.columnCount > maxColumn) {
                        if (this.inNode) {
                           this.scale = 0.0D;
                        }

                        maxColumn = this.columnCount;
                     }

                     continue;
                  }

                  ObjectArray firstRow = (ObjectArray)itemRows.get(0);
                  if (firstRow == null || firstRow.getSize() <= 0) {
                     levelEndX = this.cursor.getStartX() + current.getWidth();
                     if (this.columnCount > maxColumn) {
                        if (this.inNode) {
                           this.scale = 0.0D;
                        }

                        maxColumn = this.columnCount;
                     }

                     continue;
                  }

                  double itemWidth = ((ShapePage)firstRow.get(0)).getWidth();
                  ObjectArray merged = ObjectArray.create(ShapePage.class);

                  for(int r = 0; r < itemRows.getSize(); ++r) {
                     ObjectArray row = (ObjectArray)itemRows.get(r);
                     if (row.getSize() != 0) {
                        for(int p = 0; p < row.getSize(); ++p) {
                           merged.add(row.get(p));
                        }
                     }
                  }

                  if (this.fitsWithinWidth(itemWidth)) {
                     if (levelWidths.count() <= this.levelIndex) {
                        levelWidths.addAndGetIndex(this.cursor.getStartX());
                     } else {
                        double widest = levelWidths.getAt(this.levelIndex);
                        double levelWidth = widest > this.cursor.getStartX() ? widest : this.cursor.getStartX();
                        levelWidths.put(this.levelIndex, levelWidth);
                     }

                     if (this.levelIndex == this.headerList.getSize() - 1) {
                        this.bodyList = ObjectArray.create(ShapePage.class);
                        this.rowList = new ObjectArray(ObjectArray.class);
                        this.rowList.add((Object)this.bodyList);
                        this.headerList.add((Object)this.rowList);

                        while(this.rowList.getSize() < this.columnCount + 1) {
                           this.bodyList = ObjectArray.create(ShapePage.class);
                           this.rowList.add((Object)this.bodyList);
                        }

                        ++this.levelIndex;
                        this.scale = 0.0D;
                        this.cursor.setStartX(lineBounds.getStartX());
                     } else {
                        ++this.levelIndex;
                        this.rowList = (ObjectArray)this.headerList.get(this.levelIndex);

                        while(this.rowList.getSize() < this.columnCount + 1) {
                           this.bodyList = ObjectArray.create(ShapePage.class);
                           this.rowList.add((Object)this.bodyList);
                        }

                        this.bodyList = (ObjectArray)this.rowList.get(this.columnCount);
                        this.cursor.setStartX(lineBounds.getStartX());
                     }
                  }

                  if (((BindShape)shape).isFixedTop()) {
                     lineBounds.setStartY(tops.getAt(index));
                  }

                  this.layoutRows(current, merged, current.getKind() == 5, band, lineList, lineBounds, levelWidths);
                  this.cursor.setStartX(this.cursor.getStartX() + itemWidth);
                  if (this.inNode) {
                     this.cursor.setStartY(this.cursor.getStartY() + current.getHeight());
                  }
               }

               // Keeps the highest level, the widest column, the far end of the current level and,
               // in scale, the farthest extent reached.
               if (this.levelIndex > maxLevel) {
                  levelEndX = 0.0D;
                  maxLevel = this.levelIndex;
               }

               if (this.columnCount > maxColumn) {
                  if (this.inNode) {
                     this.scale = 0.0D;
                  }

                  maxColumn = this.columnCount;
               }

               if (maxLevel == this.levelIndex) {
                  levelEndX = levelEndX > this.cursor.getStartX() ? levelEndX : this.cursor.getStartX();
               }

               if (this.inNode) {
                  if (this.columnCount == this.rowList.getSize() - 1) {
                     this.scale = this.scale > this.cursor.getStartY() ? this.scale : this.cursor.getStartY();
                  }
               } else if (this.levelIndex == this.headerList.getSize() - 1) {
                  this.scale = this.scale > this.cursor.getStartX() ? this.scale : this.cursor.getStartX();
               }
            }

            // lay out the collected pages level by level, breaking between columns and levels
            for(int level = 0; level < this.headerList.getSize(); ++level) {
               boolean alreadyBroken = false;
               // alreadyBroken: masters were already repeated for this group, so column breaks do
               // not repeat them again.
               if (pageBreak != null && pageBreak.value) {
                  alreadyBroken = true;
               }

               ObjectArray columns = (ObjectArray)this.headerList.get(level);

               for(int column = 0; column < columns.getSize(); ++column) {
                  ObjectArray pages = (ObjectArray)columns.get(column);

                  for(int p = 0; p < pages.getSize(); ++p) {
                     this.layoutItemChildren((ShapePage)pages.get(p));
                  }

                  // Between columns a list node closes the column with its edge bands; other
                  // layouts move to the next column and place the masters above the cursor once.
                  if (column < columns.getSize() - 1) {
                     if (this.inNode) {
                        double currentX = this.cursor.getStartX();
                        this.cursor.setStartX(startX);
                        boolean keptBreak = this.breakPending;
                        this.applyTimeStep(this.drawStyle);
                        this.breakPending = keptBreak;
                        this.advanceWithoutMove();
                        this.adjustEdgeTimes(this.firstLine, this.drawStyle);
                        this.breakPending = true;
                        this.overflowed = true;
                        this.cursor.setStartX(currentX);
                     } else {
                        this.advanceWithoutMove();
                        if (!alreadyBroken) {
                           this.layoutLineChecked(lineList, band, dataSource, rowIndex, true);
                        }
                     }
                  }
               }

               if (!alreadyBroken && pageBreak != null) {
                  pageBreak.value = true;
               }

               if (!this.inNode) {
                  this.hasPendingItems();
               }

               // Between levels the cursor moves to the level's recorded width, the page is forced
               // to break and the masters are repeated.
               if (!this.compact && level < this.headerList.getSize() - 1) {
                  this.cursor.setStartX(levelWidths.getAt(level));
                  double nextX = this.cursor.getMaxX() + 1.0D;
                  if (this.advanceTo(nextX) && pageBreak != null) {
                     pageBreak.value = false;
                  }

                  this.layoutLine(lineList, band, dataSource, rowIndex);
                  this.needsRelayout = false;
               }
            }

            // The smallest minWidth of the queued shapes is stored on the last one.
            double minWidth = this.getWidth();
            int finalCount;
            if (ownerShape != null) {
               finalCount = ownerShape.childShapes.getSize();
            } else {
               finalCount = ownerBand.valueList.getSize();
            }

            for(int i = 0; i < finalCount; ++i) {
               BindShape item;
               if (ownerShape != null) {
                  item = (BindShape)ownerShape.childShapes.get(i);
               } else {
                  item = (BindShape)ownerBand.valueList.get(i);
               }

               minWidth = minWidth < item.minWidth ? minWidth : item.minWidth;
            }

            current.minWidth = minWidth;
            // scale becomes the cursor's startY in a list node, otherwise its maxX.
            if (this.inNode) {
               this.cursor.setStartY(this.scale);
            } else {
               this.cursor.setMaxX(this.scale);
            }

            // The queue is emptied for the next group.
            if (ownerShape != null) {
               ownerShape.childShapes.clear();
               ownerShape.childLists.clear();
            } else {
               ownerBand.valueList.clear();
               ownerBand.nestedLists.clear();
            }

            if (this.compact) {
               this.cursor.setStartY(this.cursor.getStartY() + shape.getHeight());
            }

            if (this.inNode) {
               this.cursor.setStartX(startX);
            }

            this.breakPending = savedBreak;
            return true;
         } else {
            // A single shape with nothing queued is placed on its own. Empty rows restore the
            // cursor and return false.
            boolean savedBreak = this.breakPending;
            this.breakPending = false;
            double startX = this.cursor.getStartX();
            if (!this.compact) {
               this.cursor.setEndY(this.getHeight());
            }

            this.cursor.setStartX(shape.getX());
            if (this.inNode && this.drawStyle != null) {
               this.cursor.setEndY(this.cursor.getEndY() - this.drawStyle.getHeight());
            }

            if (((BindShape)shape).getKind() == 1) {
               if (rows != null && rows.getSize() > 0) {
                  this.cursor.setStartY(shape.getY());
                  ObjectArray firstRow = (ObjectArray)rows.get(0);
                  if (firstRow == null || firstRow.getSize() <= 0) {
                     this.cursor.setStartX(startX);
                     return false;
                  }

                  ObjectArray single = new ObjectArray(ShapePage.class);
                  ShapePage page = (ShapePage)firstRow.get(0);
                  double pageWidth = page.getWidth();
                  // A page break before the page repeats masters and band.
                  if (this.advanceTo(pageWidth)) {
                     this.needsRelayout = false;
                     this.layoutLine(lineList, band, dataSource, rowIndex);
                  }

                  single.add(page);
                  this.placeItems(shape, single, false, dataSource, rowIndex, band, lineList, startX);
                  this.cursor.setStartX(this.cursor.getStartX() + pageWidth);
                  if (this.inNode) {
                     this.cursor.setStartY(this.cursor.getStartY() + shape.getHeight());
                  }
               } else {
                  this.cursor.setStartX(startX);
                  return false;
               }
            } else if (((BindShape)shape).getKind() != 2 && ((BindShape)shape).getKind() != 5) {
               if (((BindShape)shape).getKind() != 3 && ((BindShape)shape).getKind() != 6 && ((BindShape)shape).getKind() != 7) {
                  for(int r = 0; r < rows.getSize(); ++r) {
                     this.cursor.setStartY(shape.getY());
                     ObjectArray row = (ObjectArray)rows.get(r);
                     if (row.getSize() == 0) {
                        this.cursor.setStartX(startX);
                        return false;
                     }

                     double itemWidth = ((ShapePage)row.get(0)).getWidth();
                     if (this.advanceTo(itemWidth)) {
                        this.needsRelayout = false;
                        this.layoutLine(lineList, band, dataSource, rowIndex);
                     }

                     this.placeItems(shape, row, false, dataSource, rowIndex, band, lineList, startX);
                     if (r != rows.getSize() - 1) {
                        this.cursor.setStartX(this.cursor.getStartX() + itemWidth + ((BindShape)shape).getHorizontalGap());
                     } else {
                        this.cursor.setStartX(this.cursor.getStartX() + itemWidth);
                     }
                  }
               } else {
                  if (rows != null && rows.getSize() > 0) {
                     this.cursor.setStartY(shape.getY());
                     ObjectArray firstRow = (ObjectArray)rows.get(0);
                     if (firstRow == null || firstRow.getSize() <= 0) {
                        this.cursor.setStartX(startX);
                        return false;
                     }

                     double itemHeight = ((ShapePage)firstRow.get(0)).getHeight();
                     ObjectArray merged = new ObjectArray(ShapePage.class);

                     for(int r = 0; r < rows.getSize(); ++r) {
                        ObjectArray row = (ObjectArray)rows.get(r);
                        if (row.getSize() == 0) {
                           this.cursor.setStartX(startX);
                           return false;
                        }

                        for(int p = 0; p < row.getSize(); ++p) {
                           merged.add(row.get(p));
                        }
                     }

                     // If the merged pages do not fit across, the layout moves to the next column
                     // first.
                     if (this.fitsWithinHeight(itemHeight)) {
                        this.advanceWithoutMove();
                     }

                     this.placeItemsReversed(shape, merged, ((BindShape)shape).getKind() == 6, dataSource, rowIndex, band, lineList, startX);
                  } else {
                     this.cursor.setStartX(startX);
                     return false;
                  }
               }
            } else {
               if (rows != null && rows.getSize() > 0) {
                  this.cursor.setStartY(shape.getY());
                  ObjectArray firstRow = (ObjectArray)rows.get(0);
                  if (firstRow == null || firstRow.getSize() <= 0) {
                     this.cursor.setStartX(startX);
                     return false;
                  }

                  double itemWidth = ((ShapePage)firstRow.get(0)).getWidth();
                  ObjectArray merged = new ObjectArray(ShapePage.class);

                  for(int r = 0; r < rows.getSize(); ++r) {
                     ObjectArray row = (ObjectArray)rows.get(r);
                     if (row.getSize() == 0) {
                        this.cursor.setStartX(startX);
                        return false;
                     }

                     for(int p = 0; p < row.getSize(); ++p) {
                        merged.add(row.get(p));
                     }
                  }

                  if (this.advanceTo(itemWidth)) {
                     this.needsRelayout = false;
                     this.layoutLine(lineList, band, dataSource, rowIndex);
                  }

                  this.placeItemsWithFlag(shape, merged, ((BindShape)shape).getKind() == 5, dataSource, rowIndex, band, lineList, startX, pageBreak);
                  this.cursor.setStartX(this.cursor.getStartX() + itemWidth);
                  if (this.inNode) {
                     this.cursor.setStartY(this.cursor.getStartY() + shape.getHeight());
                  }
               } else {
                  this.cursor.setStartX(startX);
                  return false;
               }
            }

            // In compact mode outside list nodes, the cursor moves across past the shape.
            if (this.compact && !this.inNode) {
               this.cursor.setStartY(this.cursor.getStartY() + shape.getHeight());
            }

            if (this.inNode) {
               this.cursor.setStartX(startX);
            }

            this.breakPending = savedBreak;
            return true;
         }
      }
   }
    private int itemIndex;
    private int itemCount;
    private int state;
    private ObjectArray row;
    private boolean deferred;
    public Settings settings = new Settings();

    /**
     * Places pages of a nested layout one below another across the flow. When a page does not fit,
     * it starts the next column, or with flowAcross the next level after the page's width. offsetY
     * keeps the lowest page bottom.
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
                        if (tracking.count() <= levelIndex) {
                            tracking.addAndGetIndex(cursor.getStartX());
                        } else {
                            double prev = tracking.getAt(levelIndex);
                            double next = prev > cursor.getStartX() ? prev : cursor.getStartX();
                            tracking.put(levelIndex, next);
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
                            cursor.setStartX(limits.getStartX());
                        } else {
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
            shape.offsetY = shape.offsetY > cursor.getStartY() + height ? shape.offsetY : cursor.getStartY() + height;
            if (i != items.getSize() - 1) {
                cursor.setStartY(cursor.getStartY() + height + shape.getVerticalGap());
            }
        }
    }

    /**
     * Places pages one after another along the flow (bind type 7 measures each page by its last
     * child). When one does not fit, it moves to the next level, or for a column layout to the
     * next column across. Afterwards the cursor moves past the pages.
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
            maxMeasure = maxMeasure > item.getLeft() ? maxMeasure : item.getLeft();
            bodyList.add(item);
            if (i != items.getSize() - 1) {
                cursor.setStartX(cursor.getStartX() + measuredWidth + cursorShape.getHorizontalGap());
            }
        }
        ShapePage item = (ShapePage)items.get(0);
        if (column) {
            cursor.setStartX(maxMeasure + item.getWidth());
        } else {
            if (cursorShape.getBindType() == 7) {
                cursor.setStartX(cursor.getStartX() + itemWidth);
            } else {
                cursor.setStartX(cursor.getStartX() + item.getWidth());
            }
        }
        cursorShape.offsetY = cursor.getStartY() + item.getHeight();
    }

    private boolean placeItems(ReportLayout cursorShape, ObjectArray items, boolean transposed,
            BaseDataSource source, int repeat, Band band, ObjectArray bands, double startY) {
        return placeItemsWithFlag(cursorShape, items, transposed, source, repeat, band, bands, startY, null);
    }

    private boolean placeItemsWithFlag(ReportLayout cursorShape, ObjectArray items, boolean transposed,
            BaseDataSource source, int repeat, Band band, ObjectArray bands, double startY, BooleanHolder flag) {
        // Places the pages of one nested layout one below another across the flow. A page that
        // does not fit wraps: transposed pages move along the flow and may break the page, list
        // nodes move to the next column with edge bands, and others move to the next column and
        // place the masters above the cursor unless flag is already set.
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
            if (fitsWithinHeight(itemHeight)) {
                if (transposed) {
                    cursor.setStartY(cursorShape.getTop());
                    cursor.setStartX(cursor.getStartX() + measuredWidth + ((BindShape)cursorShape).getHorizontalGap());
                    if (advanceTo(measuredWidth)) {
                        needsRelayout = false;
                        layoutLine(bands, band, source, repeat);
                    }
                } else {
                    if (inNode) {
                        double originalStartX = cursor.getStartX();
                        cursor.setStartX(startY);
                        boolean pendingOverflow = breakPending;
                        applyTimeStep(drawStyle);
                        breakPending = pendingOverflow;
                        advanceWithoutMove();
                        adjustEdgeTimes(firstLine, drawStyle);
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
            layoutItemChildren(item);
            if (i != items.getSize() - 1) {
                cursor.setStartY(cursor.getStartY() + itemHeight + ((BindShape)cursorShape).getVerticalGap());
            }
        }

        // After the first group, flag is set, so later groups do not repeat the masters at column
        // breaks.
        if (!flush && flag != null) flag.value = true;

        if (!inNode) {
            hasPendingItems();
        }
        return true;
    }

    private boolean placeItemsReversed(ReportLayout cursorShape, ObjectArray items, boolean transposed,
            BaseDataSource source, int repeat, Band band, ObjectArray bands, double startY) {
        return placeItemsReversedWithFlag(cursorShape, items, transposed, source, repeat, band, bands, startY, null);
    }

    private boolean placeItemsReversedWithFlag(ReportLayout cursorShape, ObjectArray items, boolean transposed,
            BaseDataSource source, int repeat, Band band, ObjectArray bands, double startY, BooleanHolder flag) {
        // Like placeItemsWithFlag with the axes swapped: pages go one after another along the flow
        // and wrap across. The cursor then ends past the widest start (transposed) or past the
        // last page.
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
                            applyTimeStep(drawStyle);
                            breakPending = pendingOverflow;
                            advanceWithoutMove();
                            adjustEdgeTimes(firstLine, drawStyle);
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

            if ((i != items.getSize() - 1) || transposed) {
                cursor.setStartX(cursor.getStartX() + measuredWidth + ((BindShape)cursorShape).getHorizontalGap());
            }
        }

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
     * Moves each child of a laid-out page by the page's offset and adds it to the current frame,
     * which is then no longer empty. In a list node a page with children also clears breakPending
     * and overflowed.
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

        if (inNode && (item.getChildCount() > 0)) {
            breakPending = false;
            overflowed = false;
        }

        return true;
    }

    private double measureItem(ShapePage item) {
        // Right end of the page's last child, used as the page's width for bind type 7; the page
        // needs at least one child.
        ReportComponent properties = item.getChild(item.getChildCount() - 1);
        return properties.getLeft() + properties.getWidth();
    }

    private boolean placeBlock(NoteSettings p, BaseDataSource source, int repeat, Band band, ObjectArray bands, boolean framed, double offset, boolean widthConstrained) {
        // Splits a note over pages. Its left and right margin fields hold the top and edge that
        // measureLine stored there. The room along the flow, on a full page and across is worked
        // out, less the masters and the band itself, which are repeated after each break.
        double availableHeight = cursor.getHeight() - p.getBottomMargin() - p.getLeftMargin();
        double availableWidth = bounds.getHeight() - p.getTopMargin() - p.getBottomMargin();
        double availableRight = cursor.getEndY() - p.getTop();
        double marginSum = p.getTopMargin() + p.getBottomMargin();

        if (!compact && (bands != null)) {
            for (int j = 0; j < bands.getSize(); j++) {
                Band child = (Band)bands.get(j);
                if (child.isBandVisible()) {
                    availableWidth -= child.getBandHeight();
                }
            }
        }

        if (band != null) {
            double entrySize = 0.0D;
            Band resolved = band.resolveSelf();
            if (resolved.isActive() && resolved.isBandVisible()) {
                entrySize = layoutAtom(resolved, null, 0);
            }
            availableWidth -= entrySize;
        }

        // No room left at all: the page breaks first and the masters are repeated.
        if (availableHeight < 0 && !widthConstrained) {
            cursor.setStartX(cursor.getStartX() + p.getLeftMargin() - offset + p.getRightMargin() + p.getIndent());
            advanceTo(cursor.getHeight() + 1.0f);
            layoutLine(bands, band, source, repeat);
            needsRelayout = false;
            availableHeight = cursor.getHeight() - p.getBottomMargin() - p.getLeftMargin();
        }

        // splitRows returns the pieces, with null marking a page break between them; null for the
        // whole list means nothing to place.
        ObjectArray blocks = p.splitRows(context, availableHeight, availableWidth, availableRight, compact);
        if (blocks == null)
            return false;

        for (int j = 0; j < blocks.getSize(); j++) {
            ReportComponent blockShape = (ReportComponent)blocks.get(j);
            if (blockShape == null) {
                cursor.setStartX(cursor.getStartX() + p.getLeftMargin() - offset + p.getRightMargin() + p.getIndent());
                advanceTo(cursor.getHeight() + 1.0f);
                layoutLine(bands, band, source, repeat);
                needsRelayout = false;
                continue;
            }

            if (j == 0) {
                blockShape.setLeft(cursor.getStartX() + p.getLeftMargin());
            } else {
                blockShape.setLeft(cursor.getStartX() + p.getTopMargin());
            }

            ((ReportShape)blockShape).applyFormat(context, ((ReportShape)blockShape).isWrapped() ? 51 : 3);
            Point2D2 measuredSize = ((ReportShape)blockShape).measureText(context, 51, false);

            if (!widthConstrained) {
                // A first piece more than 10 units taller than the room left moves to the next
                // page.
                if ((j == 0) && (measuredSize.y > availableHeight + p.getBottomMargin() + 10.0f)) {
                    cursor.setStartX(cursor.getStartX() + p.getLeftMargin() - offset + p.getRightMargin() + p.getIndent());
                    advanceTo(cursor.getHeight() + 1.0f);
                    layoutLine(bands, band, source, repeat);
                    needsRelayout = false;
                    blockShape.setLeft(cursor.getStartX());
                }
            }

            anchors.addItem((ReportComponent)blocks.get(j));
            needsRelayout = false;
            measured = false;

            // Each piece but the last is clipped to the room and followed by a page break with
            // masters repeated.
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
                double paddingBottom = blockShape.getLeft() + p.getRightMargin() + p.getIndent();

                if (offset > 0.0) {
                    paddingBottom = marginBottom;
                }

                double sizeBottom = marginBottom > paddingBottom ? marginBottom : paddingBottom;
                if (blockShape.getWidth() < p.getRightMargin()) {
                    sizeBottom = paddingBottom;
                }
                // The cursor moves to the piece's end, but never beyond the room it had.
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
                double paddingBottom = blockShape.getLeft() + p.getRightMargin() + p.getIndent();

                // A non-selectable band leaves the cursor at the larger of text end plus indent
                // and the padded start; a selectable band leaves it at the text end.
                if (!framed) {
                    double sizeBottom = marginBottom + p.getIndent() > paddingBottom ? marginBottom + p.getIndent() : paddingBottom;
                    cursor.setStartX(sizeBottom > cursor.getStartX() + cursor.getHeight() ? cursor.getStartX() + cursor.getHeight() : sizeBottom);
                } else {
                    cursor.setStartX(marginBottom);
                }
            }
        }
        if (compact) {
            cursor.setStartY(((ReportComponent)blocks.get(blocks.getSize() - 1)).getHeight() + p.getTop());
        }
        return true;
    }

    private boolean placeFlow(CrossTab p, BaseDataSource source, int repeat, Band band, ObjectArray bands, BooleanHolder widthConstrained) {
        // Builds the cross tab's grid for the row and lays out its column pages within the page
        // and band area. It then adds group after group: pages of a group are separated by column
        // steps, and groups by page breaks with masters repeated.
        ObjectArray flowGroup = null;
        try {
            if (!p.buildGrid(context, source, repeat)) {
                return false;
            }
        } catch (DataSourceException e) {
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

        // InvalidStateException passes through; other document errors mean nothing to place.
        try {
            flowGroup = p.getGroup(i++);
        } catch (InvalidStateException ise) {
            throw ise;
        } catch (DocumentException e) {
            return false;
        }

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

            // An empty group ends the walk; the cursor extends to the last item's far edge.
            if (flowGroup.getSize() == 0) {
                if (compact) {
                    lastItem = (ReportComponent)item.get(item.getSize() - 1);
                    cursor.setStartY(lastItem.getTop() + lastItem.getHeight());
                }
                lastItem = (ReportComponent)item.get(item.getSize() - 1);
                cursor.expandStartX(lastItem.getLeft() + lastItem.getWidth());
                break;
            }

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

    private boolean placeWrapper(TableShape p, BaseDataSource source, int repeat, Band band, ObjectArray bands, Band b, BooleanHolder widthConstrained) {
        // Same walk for a table. With no data it fails unless the table shows empty rows; data
        // under a suppressed band whose R flag is set also fails.
        if (!p.prepareData(context, source, repeat)) {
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
            boolean original = compact;

            if (this instanceof BindShape) {
                original = ((BindShape)this).forced;
            }

            ObjectArray rowGroup = p.layout(parent, cursorExtent, source, repeat, compact);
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

                if (!compact && i < rowGroup.getSize() - 1) {
                    // The table supplies the position at which the next group starts on the new
                    // page.
                    cursor.setStartX(p.nextSpacing());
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
        cursor.expandStartX(p.getRightEdge());

        return true;
    }

    private boolean placeSchedule(ScheduleShape pos, BaseDataSource source, int repeat, Band band, ObjectArray bands, BooleanHolder widthConstrained) {
        // Same walk for a schedule, with three metrics read and cleared first.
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

        // metric3 gives the compact end across, metric2 the far edge, and metric1 the start on
        // each new page.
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

        cursor.expandStartX(right);
        return true;
    }

    /**
     * Puts the pivot table's headers and cells, laid out over its data set, on the page where the
     * table stands; the cursor moves below them. False when it has nothing to show.
     */
    private boolean placeWrapperInPivotTable(PivotTableShape placeholder) {
        ObjectArray cells = placeholder.layoutCells();
        // bottom starts at the table's top, so with no cells the cursor extends only to that top.
        double bottom = placeholder.getTop();
        for (int i = 0; i < cells.getSize(); i++) {
            ReportComponent c = (ReportComponent) cells.get(i);
            anchors.add(c);
            bottom = Math.max(bottom, c.getTop() + c.getHeight());
        }
        cursor.expandStartX(bottom);
        return cells.getSize() > 0;
    }
    /**
     * Fields for sub-report expansion and band replacement: savedOffset holds the position before
     * a sub report, hasher receives its pages, and topMarginList, itemList and block2 are the
     * lists adoptFrom replaces bands in.
     */
    protected boolean pageBreakPending;
    protected boolean columnBreakPending;
    private int scaleMode;
    private double savedOffset;
    private boolean hasSubReportPages;
    private boolean exactPageMode;
    private boolean labelsVisible;
    private boolean splitMode;
    private boolean paginate;
    private boolean deferInit;
    private ObjectArray pendingBands;
    private ObjectArray placedBands;
    private ObjectArray deferredBands;
    private int startRow;
    private int endRow;
    private double lastBottom;
    private PageTemplate pageTemplate;
    private boolean backgroundDone;
    private ShapePage currentPage;
    private oz.d.sinks.DataSink hasher;
    private ObjectArray topMarginList;
    private ObjectArray itemList;
    private ObjectArray block2;
    private ObjectArray blockLineBands;
    /**
     * Set by setOwner once an owning sub report is attached; isDirty returns it.
     */
    private boolean finished;
    private boolean virtualMode;

    /**
     * Keys that need a page frame; the first of them to arrive creates a default frame when none
     * was set.
     */
    private static final java.util.Set<String> PAGE_KEYS = new java.util.HashSet<String>(java.util.Arrays.asList("ORIENTATION",
            "PAPERSIZE", "PAPERWIDTH", "PAPERHEIGHT", "LEFTMARGIN", "TOPMARGIN", "BOTTOMMARGIN", "RIGHTMARGIN", "BOOKBINDMARGIN",
            "BOOKBINDING", "LEFTFREEZEPANESIZE", "TOPFREEZEPANESIZE", "RIGHTFREEZEPANESIZE", "BOTTOMFREEZEPANESIZE"));

    @Override
    public boolean setProperty(String key, String value)
    {
        // Keys the superclass handles win. The rest are mapped here, and an unknown key returns
        // false.
        if (super.setProperty(key, value)) {return true;}
        // A layout the loader gave no page frame keeps the page settings in a frame of its own.
        if (viewport == null && PAGE_KEYS.contains(key))
            viewport = new oz.viewer.layout.PageFrame((oz.viewer.grid.ReportViewer) null, 0, new oz.client.Point2D2(0, 0), 0, 0, 0, 0);

            if (key.equals("SRC"))
        {
            setReportTitle(value);
        }
        else if (key.equals("STYLE"))
        {
            // An unknown style name leaves the scale mode as it was.
            if (value.equals("Normal"))
            {
                setScaleMode(0);
            }
            else if (value.equals("Center"))
            {
                setScaleMode(1);
            }
            else if (value.equals("Fit"))
            {
                setScaleMode(2);
            }
            else if (value.equals("Tile"))
            {
                setScaleMode(3);
            }
            else if (value.equals("FitByWidth"))
            {
                setScaleMode(5);
            }
            else if (value.equals("FitByHeight"))
            {
                setScaleMode(6);
            }
            else if (value.equals("Isotropic"))
            {
                setScaleMode(7);
            }
            else if (value.equals("FitByWidth_Center"))
            {
                setScaleMode(15);
            }
            else if (value.equals("FitByHeight_Center"))
            {
                setScaleMode(16);
            }
            else if (value.equals("Isotropic_Center"))
            {
                setScaleMode(17);
            }
            else if (value.equals("TopCenter"))
            {
                setScaleMode(8);
            }
            else if (value.equals("TopRight"))
            {
                setScaleMode(9);
            }
            else if (value.equals("MiddleLeft"))
            {
                setScaleMode(10);
            }
            else if (value.equals("MiddleRight"))
            {
                setScaleMode(11);
            }
            else if (value.equals("BottomLeft"))
            {
                setScaleMode(12);
            }
            else if (value.equals("BottomCenter"))
            {
                setScaleMode(13);
            }
            else if (value.equals("BottomRight"))
            {
                setScaleMode(14);
            }
        }
        else if (key.equals("ORIENTATION"))
        {
            // Boolean keys are true only for a value that compareText finds equal to "true".
            viewport.setLandscape((OZ.compareText(value, "true") == 0) ? true : false);
        }
        else if (key.equals("PAPERSIZE"))
        {
            viewport.setPaperSize(OZ.toInt(value));
        }
        else if (key.equals("PAPERWIDTH"))
        {
            viewport.setSize(
                new oz.client.Point2D2(OZ.toDouble(value), viewport.getSizeCopy().y));
        }
        else if (key.equals("PAPERHEIGHT"))
        {
            viewport.setSize(
                new oz.client.Point2D2(viewport.getSizeCopy().x, OZ.toDouble(value)));
        }
        else if (key.equals("LEFTMARGIN"))
        {
            // Margins are fetched as a copy, changed on one side and set back, so each key changes
            // one side only.
            oz.client.OZRect temp = viewport.getMarginsCopy();
            temp.left = OZ.toDouble(value);

            viewport.setMargins(temp);
        }
        else if (key.equals("TOPMARGIN"))
        {
            oz.client.OZRect temp = viewport.getMarginsCopy();
            temp.top = OZ.toDouble(value);

            viewport.setMargins(temp);
        }
        else if (key.equals("BOTTOMMARGIN"))
        {
            oz.client.OZRect temp = viewport.getMarginsCopy();
            temp.bottom = OZ.toDouble(value);

            viewport.setMargins(temp);
        }
        else if (key.equals("RIGHTMARGIN"))
        {
            oz.client.OZRect temp = viewport.getMarginsCopy();
            temp.right = OZ.toDouble(value);

            viewport.setMargins(temp);
        }
        else if (key.equals("BOOKBINDMARGIN"))
        {
            viewport.setScale(OZ.toDouble(value));
        }
        else if (key.equals("BOOKBINDING"))
        {
            viewport.setEditState(OZ.toInt(value));
        }
        else if (key.equals("IMG_CHANGEABLE"))
        {
            setSortEnabled(
                (OZ.compareText(value, "true") == 0) ? true : false);
        }
        else if (key.equals("PAGEBORDER"))
        {
            setDirty((OZ.compareText(value, "true") == 0) ? true : false);
        }
        else if (key.equals("SUBDATALIST"))
        {
            setLabels(value, true);
        }
        else if (key.equals("LEFTFREEZEPANESIZE"))
        {
            // Freeze-pane sizes go straight into the frame's padding.
            viewport.padding.left = OZ.toDouble(value);
        }
        else if (key.equals("TOPFREEZEPANESIZE"))
        {
            viewport.padding.top = OZ.toDouble(value);
        }
        else if (key.equals("RIGHTFREEZEPANESIZE"))
        {
            viewport.padding.right = OZ.toDouble(value);
        }
        else if (key.equals("BOTTOMFREEZEPANESIZE"))
        {
            viewport.padding.bottom = OZ.toDouble(value);
        }
        else {return false;}

        return true;
    }

    // Applies the stored state to the given shape and, recursively, to the shapes that depend on it
    private boolean propagateStyle(ReportShape parent, CompositeShape source, boolean v)
    {
        // Applies the stored state for the parent's title. It then recurses into every child of
        // source whose state names that title as its label, passing on applyState's result, and
        // returns v unchanged when the parent has no state. Every child of source must be a
        // ReportShape.
        String cachedTitle;
        boolean b;
        ObjectArray list;
        ReportShape key;

        cachedTitle = parent.getTitle();
        if (!attributeMap.containsKey(cachedTitle)) {return v;}

        b = parent.applyState((ShapeState) attributeMap.get(cachedTitle), v);
        list = source.getChildren();

        for (int i = 0; i < list.getSize(); i++)
        {
            key = (ReportShape) list.get(i);
            key.setLinked(source);

            if (!attributeMap.containsKey(key.getTitle()))
            {
            }
            else if (((ShapeState) attributeMap.get(key.getTitle())).label.equals(
                    cachedTitle))
            {
                propagateStyle(key, source, b);

            }
        }

        return b;
    }

    private void layoutPage()
    {
        // Prepares the page band, which holds no items, so its script runs before any band.
        layoutAtom(getContentBand(), null, 0);
    }

    /** The page band of this layout: it holds no items of its own, its script runs first. */
    private Band pageBand;

    private Band getContentBand()
    {
        // Made on first use and kept for later runs.
        if (pageBand == null)
        {
            pageBand = new Band(this);
        }
        return pageBand;
    }

    /** A run can play once it has its first page, a cursor and a sink for the pages. */
    private boolean isPlayable()
    {
        return anchors != null && cursor != null && frameSink != null;
    }

    /** Width and height of the page's printable area (the paper less its margins); a region's own size. */
    public double getContentWidth()
    {
        // Along the flow the layout uses the content height and across it the content width; these
        // two give both.
        return viewport != null ? viewport.getContentSize().x : this.width;
    }

    public double getContentHeight()
    {
        return viewport != null ? viewport.getContentSize().y : this.height;
    }

    /** The extent across the flow that the chart items are laid out in (the cursor's end y): the content width. */
    @Override
    public double getSizeY()
    {
        // The extent across the flow that charts lay out in, which is the content width.
        return getContentWidth();
    }

    /** The extent the bands are laid out in, along the flow (the content height) and across it. */
    public double getBoundsWidth()
    {
        return getContentHeight();
    }

    public double getBoundsHeight()
    {
        return getContentWidth();
    }

    /** Reserves room for the given number of children. */
    public void setItemLimit(int count)
    {
        // Called from the constructor with 100.
        children.reserve(count);
    }

    public Band getHeaderItem()
    {
        return headNode;
    }

    public Band getFooterItem()
    {
        return footerItem;
    }

    public Band getTitleItem()
    {
        return currentLine;
    }

    public Band getBorderItem()
    {
        return borderItem;
    }

    public ObjectArray getTopMarginList()
    {
        return topMarginList;
    }

    public ObjectArray getItemList()
    {
        return itemList;
    }

    public ObjectArray getBlockList()
    {
        return block2;
    }

    public ObjectArray getShapeList()
    {
        return dataBands;
    }

    /**
     * The layout's width is the content height, the length of the flow.
     */
    public double getWidth()
    {
        return getBoundsWidth();
    }

    public void setWidth3(double w) {}

    /**
     * Reads the cursor's endX, so it needs a cursor from initPlayback or restartFromFrame.
     */
    public double getHeight()
    {
        return cursor.getEndX();
    }

    public void setHeight3(double h) {}

    public void setPageSetup(oz.viewer.layout.PageFrame frame, int height)
    {
        // The new frame is built from the given frame and height.
        viewport = new oz.viewer.layout.PageFrame(height, frame);
    }

    public oz.viewer.layout.PageFrame getPageSetup()
    {
        return viewport;
    }

    public oz.viewer.layout.PageFrame getPageFormat() { return getPageSetup(); }
    public void setPageFrame(oz.viewer.layout.PageFrame frame, int height) { setPageSetup(frame, height); }
    public void attachPageFrame(oz.viewer.layout.PageFrame frame, int height) { setPageSetup(frame, height); }
    public oz.viewer.layout.PageFrame getFrame() { return getPageSetup(); }
    public void setFrame(oz.viewer.layout.PageFrame frame, int height) { setPageSetup(frame, height); }

    // Check whether this subReport space is expanded
    public boolean isExpanded()
    {
        return expanded;
    }

    /**
     * Find the element bound to the given binding, selection and column within this layout
     */
    public ElementRef findElement(String bindingName, String selName, String colName)
    {
        // Searches the play order. Data bands and group headers are checked by their binding (data
        // set name, optional binding name and, without a binding name, a column that getFieldIndex
        // accepts), then by what that binding resolves to. Sub reports are searched recursively,
        // and other bands except type 10 are searched as list shapes.
        int idx;
        Band band;
        ElementRef elemRef;
        oz.client.data.DataSource dataSource;

        for (idx = 0; idx < children3.getSize(); idx++)
        {
            band = (Band) children3.get(idx);
            if (band.getType() == 4 || band.getType() == 75)
            {
                elemRef = band.findBinding();
                if (elemRef != null)
                {
                    dataSource = elemRef.getStyleSheet();
                    if (dataSource != null && dataSource.getDataSetName().equals(selName))
                    {
                        if (bindingName.length() == 0 || (dataSource.getOdiName().equals(bindingName)))
                        {
                            // With a binding name, matching set and binding is enough. Without
                            // one, the column must be empty or a field of the set, and
                            // getFieldIndex throwing means no match.
                            if (bindingName.length() != 0 || colName.length() == 0)
                            {
                                return elemRef;
                            }
                            else
                            {
                                try {dataSource.getFieldIndex(colName); return elemRef;} catch (Throwable t) {}
                            }
                        }
                    }

                    if ((elemRef = elemRef.resolve(bindingName, selName, colName)) != null)
                    {
                        return elemRef;
                    }
                }
            }
            else if (band.getType() == 77)
            {
                elemRef = ((SubReport) band).findElement(bindingName, selName, colName);
                if (elemRef != null) {return elemRef;}
            }
            else {if (band.getType() != 10) { ElementRef dataSink = ((DataListShape) band).findBinding(bindingName, selName, colName);if (dataSink != null) {return dataSink;}}}
        }

        return null;
    }

    // Update the cell positions of the elements bound to the given selection
    public void updateFields(String old_binding, String old_select, int old_row, int old_column,
        int new_row, int new_column, String old_column2)
    {
        // Moves the elements bound to the changed set to their new cell. Bands whose master is the
        // set always move. In a layout not of type 42, bands reading the set move; in a type 42
        // layout only group headers are updated, with the old position. Bands matched by label2
        // also move.
        Band band;
        int idx;
        oz.client.data.BaseDataSource source;

        for (idx = 0; idx < children3.getSize(); idx++)
        {
            band = (Band) children3.get(idx);
            if (band.getType() == 4 || band.getType() == 75)
            {
                DataBoundShape db = (DataBoundShape) band;

                db.bindRow(old_binding, old_select, old_row, old_column, new_row, new_column,
                    old_column2);

                source = db.getStyleSheet();
                if (source != null)
                {
                    if (source.getMasterODIName().equals(old_binding) && source.getMasterDataSetName().equals(old_select))
                    {
                        db.updateCellPosition(new_row, new_column);
                    }
                    else
                    {
                        if (source.getOdiName().equals(old_binding) && source.getDataSetName().equals(old_select))
                        {
                            if (getType() != 42)
                            {
                                db.updateCellPosition(new_row, new_column);
                                continue;
                            }
                            if (band.getType() == 75)
                            {
                                db.updateCellPosition(old_row, old_column);
                                continue;
                            }
                        }
                        if (!OZ.isEmpty(old_column2) && db.getOrder() > 0
                            && db.getLabel2().equals(old_column2))
                        {
                            db.updateCellPosition(new_row, new_column);
                        }
                    }
                }
            }
            else if (band.getType() == 77)
            {
                SubReport subRpt = (SubReport) band;

                subRpt.addBox(old_binding, old_select, old_row, old_column, new_row, new_column);
            }
            else {if (band.getType() != 10) { DataListShape rpt = (DataListShape) band;rpt.setBindingRange(old_binding, old_select, new_row, new_column);}}
        }
    }

    public boolean hasMatch(String binding, String sheet, String label2)
    {
        Band band;
        int idx;
        oz.client.data.BaseDataSource source;

        for (idx = 0; idx < children3.getSize(); idx++)
        {
            band = (Band) children3.get(idx);
            if (band.getType() == 4 || band.getType() == 75)
            {
                DataBoundShape db = (DataBoundShape) band;
                source = db.getStyleSheet();
                if (source != null)
                {
                    if (source.getMasterODIName().equals(binding) && source.getMasterDataSetName().equals(sheet))
                    {
                        return true;
                    }
                }
                if (source != null)
                {
                    if (source.getOdiName().equals(binding) && source.getDataSetName().equals(sheet))
                    {
                        if (getType() != 42) {return true;}
                        else if (band.getType() == 75) {return true;}
                    }
                    if ((!OZ.isEmpty(label2)) && db.getOrder() > 0)
                        if (db.getLabel2().equals(label2))
                        {
                            return true;
                        }
                }
            }
            else if (band.getType() == 77)
            {
                SubReport subRpt = (SubReport) band;

                if (subRpt.containsText(binding, sheet)) {return true;}

            }
            else if (band.getType() != 10)
            {
                DataListShape rpt = (DataListShape) band;
                if (rpt.hasBinding(binding, sheet)) {return true;}
            }
        }

        return false;
    }

    // Attach the owning sub report
    public void setOwner(SubReport dependant)
    {
        // finished is what isDirty reports.
        finished = true;
        parent = dependant;
    }

    // Lay out the sub report held by the given band into this layout
    private boolean expandRow(Band band)
    {
        // Lays a sub report (type 77) into this run; view mode 2 skips it. In page mode the page
        // breaks and a copy plays with this run's canvas, output and numbering, sending its pages
        // to hasher. In compact mode a copy plays into a temporary sink and the shapes of its
        // first page move into the current frame below the cursor.
        if (report.getViewMode() == 2) {return true;}

        band = band.resolveSelf();
        band.prepare();

        {
            if (band.isPrintable())
            {
                if (!compact)
                {
                    pageBreakPending = false;
                    columnBreakPending = pageBreakPending;
                    savedOffset = cursor.getStartX();
                    advanceTo(cursor.getWidth() + 1.0);
                    hasSubReportPages = true;
                    needsRelayout = true;

                    ReportLayout original = ((SubReport) band).getSubReport();
                    if (original != null)
                    {
                        // A copy is played so the sub report's own state stays untouched; the
                        // original is put back afterwards.
                        ReportLayout subReport = (ReportLayout) original.copyFor((CompositeShape) band);
                        ((SubReport) band).setSubReport(subReport);

                        subReport.compact = compact;
                        subReport.initPlayback(virtualMode, context, output, frameIndex2, depth2, colCount, hasher, "",
                            "");

                        // A sub report started at page 6 that ends at 9 has 4 pages, and numbering
                        // continues at 10.
                        int pageCount = subReport.frameIndex2 - frameIndex2 + 1;
                        frameIndex2 += pageCount;

                        output.setFieldValue(OZ.toText(Integer.valueOf(frameIndex2)), 3);

                        ((SubReport) band).setSubReport(original);
                    }
                }
                else
                {
                    ReportLayout original = ((SubReport) band).getSubReport();
                    if (original != null)
                    {
                        ReportLayout subReport = (ReportLayout) original.copyFor((CompositeShape) band);
                        ((SubReport) band).setSubReport(subReport);

                        // lay the sub report out into a temporary sink and move its first page here
                        double _oldCurrentOffset = cursor.getStartX();
                        subReport.compact = compact;
                        oz.d.sinks.impl.CollectingSink tempSink =
                            new oz.d.sinks.impl.CollectingSink();
                        subReport.initPlayback(true, context, output, 1, 0, 1, tempSink, "",
                            "");
                        ObjectArray childrenOfThisSubReport = tempSink.getItems();

                        ((SubReport) band).setSubReport(original);
                        if (childrenOfThisSubReport.getSize() < 1) {return true;}

                        ObjectArray pageList = (ObjectArray) childrenOfThisSubReport.get(0);
                        if (pageList.getSize() < 1) {return true;}

                        ShapePage targetPage = (ShapePage) pageList.get(0);
                        if (targetPage == null) {return true;}

                        // The frame grows across to the sub page's width, and the cursor moves
                        // past its height.
                        cursor.setMaxY(OZ.max(cursor.getMaxY(), targetPage.getWidth()));
                        cursor.setStartX(cursor.getStartX() + targetPage.getHeight());

                        ObjectArray children = targetPage.getChildren();

                        for (int i = 0; i < children.getSize(); i++)
                        {
                            ((ReportShape) children.get(i)).setTop(
                                _oldCurrentOffset + ((ReportShape) children.get(i)).getTop());
                            anchors.addShape((ReportShape) children.get(i));
                        }
                    }
                }
            }
        }
        return true;
    }

    // Lay out the next background band in turn and add the overlay text shape
    private void rotateItems()
    {
        Band band = null;
        // Places the next background band in turn (pendingCount modulo their count) on the current
        // frame with the cursor opened to the whole page, then restores the cursor. It also adds
        // the report's overlay text over the whole frame unless the text is empty, the layout is
        // of type 42 or view mode is 2.
        int activeFader = backgroundBands.getSize();

        if (activeFader > 0)
            if (!report.suppressBackground)
            {
                band = (Band) backgroundBands.get(pendingCount % activeFader);
                pendingCount++;
            }

        if (band != null)
        {
            double oldStartX = cursor.getStartX();
            double oldEndX = cursor.getEndX();

            double oldStartY = cursor.getStartY();
            double oldEndY = cursor.getEndY();

            cursor.setStartX(0.0);
            cursor.setStartY(0.0);

            if (compact)
            {
                cursor.setEndX(2147483647.0);
                cursor.setEndY(2147483647.0);
                cursor.setMaxY(getBoundsHeight());
            }
            else
            {
                cursor.setEndX(getWidth());
                cursor.setEndY(getBoundsHeight());
            }

            band = band.resolveSelf();
            band.prepare();

            {
                if (band.isPrintable())
                {
                    layoutAtom(band, null, 0);
                    if (band.isBandVisible())
                    {
                        placeItems(band, cursor.getStartX(), null, 0, null, null);
                    }
                }
            }

            cursor.setStartX(oldStartX);
            cursor.setEndX(oldEndX);

            cursor.setStartY(oldStartY);
            cursor.setEndY(oldEndY);
        }

        if ((!report.overlayText.equals("")) && (getType() != 42)
            && report.getViewMode() != 2)
        {
            ReportShape band2 = new ReportShape(anchors);

            band2.setLocked(true);
            band2.setHAlign(1);
            band2.setVAlign(2);
            band2.setLeftBorder(oz.client.NumericValue.getZero());
            band2.setTopBorder(oz.client.NumericValue.getZero());
            band2.setRightBorder(oz.client.NumericValue.getZero());
            band2.setBottomBorder(oz.client.NumericValue.getZero());
            band2.setTop(0.0);
            band2.setLeft(0.0);
            band2.setWidth(getBoundsWidth());
            band2.setHeight(getBoundsHeight());
            band2.setText(report.overlayText);
            band2.setAutoSize(false);
            band2.setFont(report.overlayFont);
            band2.setFontColor(report.overlayColor);
            band2.setTransparent(true);

            anchors.addShape(band2);
        }
    }

    public void adoptFrom(ReportLayout other)
    {
        // For each band of the other layout, replaces the band of the same type and title in the
        // list given per type below with a copy; bands with no match are ignored.
        int bandCount = other.children.getCount();
        int start;
        Band band;

        for (start = 0; start < bandCount; start++)
        {
            band = (Band) other.children.get(start);
            switch (band.getType())
            {
                case 1 :
                    headNode = replaceChild(headNode, band);
                    break;
                case 2 :
                    footerItem = replaceChild(footerItem, band);
                    break;
                case 4 :
                case 11 :
                case 75 :
                case 77 :
                    replaceInList(band, itemList);
                    break;
                case 5 :
                    replaceInList(band, block2);
                    break;
                case 6 :
                    borderItem = replaceChild(borderItem, band);
                    break;
                case 7 :
                    replaceInList(band, dataBands);
                    break;
                case 8 :
                    replaceInList(band, topMarginList);
                    break;
                case 9 :
                    currentLine = replaceChild(currentLine, band);
                    break;
                case 10 :
                    // A type 10 copy replaces the band in itemList, and the same copy then
                    // replaces it in detailFields.
                    setInList(replaceInList(band, itemList), detailFields);
                    break;
                case 19 :
                    replaceInList(band, frontParts);
                    break;
                case 20 :
                    replaceInList(band, backParts);
                    break;
                case 21 :
                    replaceInList(band, altSteps);
                    break;
                case 76 :
                    replaceInList(band, blockLineBands);
                    break;
                case 101 :
                    replaceInList(band, groupFooterBands);
                    break;
                case 103 :
                    replaceInList(band, backgroundBands);
                    break;
                default :
                    break;
            }
        }

    }

    // Replace the matched band in the given list with a copy of src_band
    private Band replaceInList(Band src_band, ObjectArray dest_list)
    {
        // Finds the first band of the same type and title in dest_list and puts a duplicate of
        // src_band there and in children at the old band's place. Returns the duplicate, or null
        // when nothing matches.
        int _band_type = src_band.getType();
        String _band_title = src_band.getTitle();

        Band new_band;

        int _children_limit = dest_list.getCount();
        for (int i = 0; i < _children_limit; i++)
        {
            Band dstBand = (Band) dest_list.get(i);
            if (dstBand.getType() == _band_type && dstBand.getTitle().equals(_band_title))
            { // replace the band
                new_band = (Band) src_band.duplicate();
                new_band.setReport(report);
                new_band.setParent(this);
                dest_list.set(i, new_band);
                // change all child objects to new ones
                int _children_limit2 = children.getCount();
                for (int j = 0; j < _children_limit2; j++)
                {
                    if (dstBand == children.get(j))
                    {
                        children.set(j, new_band);
                        break;
                    }
                }

                return new_band;
            }
        }

        return null;
    }

    //////////////////////////////////////////////////////////////////////////////////
    // Replace the matched band in the given list with src_band
    private void setInList(Band src_band, ObjectArray dest_list)
    {
        // Puts src_band itself, not a copy, in place of the first band of the same type and title;
        // null does nothing.
        if (src_band == null) {return;}

        int _band_type = src_band.getType();
        String _band_title = src_band.getTitle();

        int _children_limit = dest_list.getCount();
        for (int i = 0; i < _children_limit; i++)
        {
            Band dstBand = (Band) dest_list.get(i);
            if (dstBand.getType() == _band_type && dstBand.getTitle().equals(_band_title))
            { // change the band
                dest_list.set(i, src_band);
                return;
            }
        }
    }

    //////////////////////////////////////////////////////////////////////////////////
    // Replace oldBand with a copy of sourceBand when their titles match
    private Band replaceChild(Band oldBand, Band sourceBand)
    {
        // Returns oldBand unchanged when it is missing or titled differently; otherwise the copy
        // replaces it in children and is returned.
        if (oldBand == null || (!oldBand.getTitle().equals(sourceBand.getTitle()))) {return oldBand;}

        Band new_band = (Band) sourceBand.duplicate();
        new_band.setReport(report);
        new_band.setParent(this);

        int _children_limit = children.getCount();
        for (int i = 0; i < _children_limit; i++)
        { // change the children object to new one
            if (oldBand == children.get(i))
            {
                children.set(i, new_band);
                break;
            }
        }

        return new_band;
    }

	/** The flow's name, as the report's binding order lists it. */
	public String getItemName() {
		return getName();
	}

	/** The component with this title among the flow's children or deeper (findComponent). */
	public ReportComponent findByTitle(String title) {
		return findComponent(title);
	}
}
