/*
 * Holds the pages of one report viewer and decides which of them stay in memory. Load, draw and
 * layout tasks built here hand finished pages to addPages in batches; addPages places each batch
 * as a new row of the page tree, gathers index entries from index shapes, and then applies the
 * cache policy. Under that policy each page is kept, swapped out, or collected into groups that
 * writePageFile stores as compressed files in a temporary directory owned by this manager.
 * renderPage and dispatchPage bring a page back on demand and evict the oldest cached one. reset
 * builds the page tree and must run before any page is added; the constructor calls it. addPages,
 * setCacheLimit and applyScale share one lock, and finishLoad, updateLayout and updateOffsets
 * recompute page numbers once loading has ended.
 */
package oz.viewer.layout;

import common.io.BufferInputStream;
import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;
import common.io.DataOutputAdapter;
import common.io.ExposedByteArrayOutputStream;
import common.io.compress.ByteDecompressor;
import common.io.fs.SafeFile;
import common.io.fs.SafeRandomAccessFile;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.zip.GZIPInputStream;

import javax.swing.JComponent;

import app.error.magic.MagicChecker;
import app.error.magic.FormatVersion;
import app.client.shape.ChartTextShape;
import app.client.shape.CompositeShape;
import app.client.shape.ReportComponent;
import app.client.shape.ReportEngine;
import app.client.shape.ReportShape;
import app.client.shape.ShapeCodes;
import app.client.shape.ShapePage;
import collections.IntIntMap;
import collections.ThreadContext;
import collections.IntObjectMap;
import collections.ElementNode;
import collections.FileUtil;
import collections.IntHolder;
import collections.IntPoint;
import collections.OZ;
import collections.OZByteArray;
import collections.ObjectArray;
import collections.PropertyBag;
import oz.api.OZReportAPI;
import oz.client.render.Canvas;
import oz.viewer.action.IndexEntry;
import oz.viewer.action.ViewerContext;
import oz.viewer.error.ReportableException;
import oz.viewer.event.ReportMessages;
import oz.viewer.export.ExportController;
import oz.viewer.grid.ReportViewer;
import oz.viewer.resources.MessageLookup;
import oz.viewer.print.PagePrinter;
import oz.viewer.print.PrintJob;
import oz.viewer.settings.ReportSettings;
import oz.viewer.worker.CommandThread;
import oz.viewer.worker.DisposeTask;
import oz.viewer.worker.ProcessThread;
import oz.viewer.worker.TaskThread;
import oz.viewer.dialog.PrintProgressDialog;
import oz.viewer.json.NumericUtils;

/**
 * Every task started here receives this manager and calls back into it, so its fields are read and
 * written from the caller's thread and, with startLoading(true), from a loading thread as well.
 */
public class PageManager {

    /**
     * When false, startLoading polls through waitUntilReady until the first page is shown. When
     * true and not read-only, addPages repaints the views as soon as the first batch makes the
     * manager ready.
     */
    private boolean blocking;

    /**
     * Passed unchanged to every swapOut and swapIn call. The code here only ever sets it to true,
     * in the constructor.
     */
    private boolean forward;
    private boolean ready; //first drawing 종료
    public boolean done; //loading 종료
    /**
     * Set by markLoaded. waitUntilReady stops polling once it is set and no page has become ready.
     */
    private boolean loaded;
    private boolean active;

    private boolean readOnly;
    private boolean busy;
    public ViewerContext controller;
    public ReportViewer viewer;
    private ReportEngine source;
    public ReportSettings settings;
    /**
     * Index entries not yet announced to listeners. addPages posts them every tenth page and
     * starts a fresh list; finishLoad sends whatever is left and then sets the field to null.
     */
    private ObjectArray pendingEntries;
    /**
     * Every index entry in creation order. The last element is where addPages starts its search
     * for the parent of the next entry.
     */
    private ObjectArray entries;
    /**
     * Maps a shape id to its index entry so that getPagePath can rebuild the entry's chain of
     * titles.
     */
    private IntObjectMap pathIndex = new IntObjectMap();
    private ObjectArray visiblePages;
    private Layout pageTree;
    /**
     * Pages added since the last reset. It supplies each page's running number and decides when a
     * page group is complete.
     */
    private int pageCount;
    /**
     * Running page sequence that reset does not clear. It is stamped on each page as saveStatus
     * and on each index entry as pageSeq.
     */
    private int entryCount;
    private JComponent component;
    private byte[] pendingData;
    private int pendingLength;
    private ProcessThread loadTask;
    private CommandThread drawTask;
    private TaskThread layoutTask;
    private DisposeTask printTask;
    private Layout savedTree;
    /**
     * Upper bound on pages held in memory, or with page groups on groups. 0 turns caching off, and
     * Integer.MAX_VALUE means unlimited until memory use reaches memoryLimitPercent.
     */
    private int cacheLimit;
    private String cacheDir;
    /**
     * FIFO of pages or ItemSelector groups currently in memory. The first element is the one
     * evicted.
     */
    private ObjectArray cachedPages = new ObjectArray(Object.class);
    /**
     * Pages per group file. Values above 1 switch addPages and dispatchPage to whole-group storage
     * on disk.
     */
    private int pageGroupSize;
    private boolean unlimited;
    private int memoryLimitPercent;
    /**
     * Group being filled with new pages. It is not yet in groups, so dispatchPage cannot find its
     * pages.
     */
    private ItemSelector currentGroup;
    /**
     * Completed groups in creation order, scanned linearly by dispatchPage to find the group of a
     * page.
     */
    private ObjectArray groups = new ObjectArray(ItemSelector.class);

    /**
     * Guards the page tree while addPages, setCacheLimit and applyScale change it.
     */
    public Object lock = new Object();

    public void reset() {
        resetState(false);
    }

    /**
     * Re-reads the cache settings, prepares the page tree for the current display mode and zeroes
     * pageCount. The settings map as follows: getWidth gives the cache limit, getHeight the group
     * size, isCompressed the unlimited flag and getQuality the memory percent. With unlimited set,
     * the limit becomes Integer.MAX_VALUE. isRemainPage is only passed on to replacePages when the
     * tree already exists.
     */
    public void resetState(boolean isRemainPage) {
        this.active = true;
        this.loaded = false;
        this.done = false;
        this.ready = false;

        if (settings != null) {
            cacheLimit = settings.getWidth();
            pageGroupSize = settings.getHeight();
            unlimited = settings.isCompressed();
            memoryLimitPercent = settings.getQuality();
            if (unlimited) {
                cacheLimit = Integer.MAX_VALUE;
            }
        }

        // A negative limit from the settings counts by its magnitude, so -50 gives 50.
        if (cacheLimit < 0) {
            cacheLimit *= -1;
        }

        // Runs after the unlimited check, so under the server API caching is off even in unlimited
        // mode. With a limit of 0, addPages caches nothing and renderPage does nothing unless the
        // source has a repeatContext.
        if (OZReportAPI.isServerAPI()) {
            cacheLimit = 0;
        }

        // The first call either adopts the controller's shared layout or creates a new Band. Later
        // calls keep the tree and only replace the pages of the current display mode.
        if (pageTree == null) {
            if (controller.getSharedLayout() != null) {
                this.pageTree = controller.getSharedLayout();

                // The temporary Band copies layout mode, sorting, grouping and the viewer's gaps
                // from the shared tree, takes the viewer's page source, and is handed with the
                // display mode to the shared tree's resetItems.
                Layout tempTree = new Band(null);
                Band item = (Band) tempTree;
                item.setPageSource(viewer.getPageSource());
                tempTree.layout(this.pageTree.getLayoutMode(), this.pageTree.isSorted(), null);
                tempTree.setHorizontalGap(viewer.getSettings().getLayoutSettings().getHorizontalGap());
                tempTree.setVerticalGap(viewer.getSettings().getLayoutSettings().getVerticalGap());
                tempTree.setGrouped(this.pageTree.isGrouped());

                this.pageTree.resetItems(tempTree, viewer.getDisplayMode());
            } else {
                pageTree = new Band(null);
                pageTree.layout(viewer.getSettings().getLayoutSettings().getLayoutMode(),
                        viewer.getSettings().getLayoutSettings().isSorted(), null);
                pageTree.setHorizontalGap(viewer.getSettings().getLayoutSettings()
                        .getHorizontalGap());
                pageTree.setVerticalGap(viewer.getSettings().getLayoutSettings()
                        .getVerticalGap());
            }
        } else {
            // Pages are replaced only when the mode already has a page list; preparePages runs
            // either way.
            if (pageTree.getPages(viewer.getDisplayMode()) != null) {
                pageTree.replacePages(null, viewer.getDisplayMode(),
                        isRemainPage);
            }

            pageTree.preparePages(viewer.getDisplayMode());

        }

        pageCount = 0;
    }


    /**
     * The manager starts active with empty entry lists. Its cache settings stay at their defaults
     * (limit 0, memory 90 percent) only when settings is null, because reset overwrites them from
     * settings.
     */
    public PageManager(ReportViewer fromViewer, ReportEngine newSource, ReportSettings newSettings,
                       boolean newReadOnly, ViewerContext newController, boolean newBlocking) {
        this.blocking = newBlocking;
        this.forward = true;
        this.controller = newController;

        this.source = newSource;
        this.settings = newSettings;
        this.viewer = fromViewer;
        // viewport and viewer start out as the same viewer.
        this.viewport = fromViewer;
        this.readOnly = newReadOnly;
        this.visiblePages = null;
        this.pageTree = null;
        this.ready = false;
        this.loadTask = null;
        this.drawTask = null;
        this.layoutTask = null;
        this.pageGroupSize = 0;

        this.memoryLimitPercent = 90;
        this.unlimited = false;
        this.cacheLimit = 0;
        this.pageGroupSize = 0;
        this.memoryLimitPercent = 90;

        // a counter keeps the temporary page directories of several managers apart
        this.cacheDir = (this.controller.environment.getTempDir() + "/");
        this.cacheDir += "ozpages" + ThreadContext.current().counter;
        this.cacheDir = this.cacheDir.replace('\\', '/');
        ++ThreadContext.current().counter;
        // A failed directory creation is only logged, and construction carries on.
        if (!FileUtil.ensureDirs(this.cacheDir)) {
            OZ.printError("error in temporary saving of page file");
        }
        ++ThreadContext.current().counter;

        // Runs only after controller, viewer and settings are assigned, because resetState reads
        // all three to build the page tree.
        reset();
        // With a null source this marks the manager inactive.
        clearCache();
        this.pendingData = null;
        this.pendingLength = 0;
        this.component = null;
        this.pageCount = 0;
        // Created after reset, so the index lists start empty even when a shared layout was
        // adopted.
        this.pendingEntries = new ObjectArray(IndexEntry.class);
        this.entries = new ObjectArray(IndexEntry.class);
        this.done = false;
    }

    /**
     * Drops the cache list and the page count for the new engine, but the page tree keeps its
     * pages until the next reset.
     */
    public void setSource(ReportEngine newSource) {
        this.source = newSource;
        clearCache();
        this.pageCount = 0;
    }

    /**
     * Clears the ready, loaded and done flags. With no source it only marks the manager inactive
     * and keeps the list. Otherwise it forgets the cached pages without swapping them out or
     * writing them to disk.
     */
    private void clearCache() {
        this.loaded = false;
        this.ready = false;
        this.done = false;

        if (this.source == null) {
            this.active = false;
            return;
        }

        this.cachedPages.clear();
    }

    /**
     * Stored for parsePendingData. length goes to the parser separately, so data may be longer
     * than the part in use.
     */
    public void setPendingData(byte[] data, int length) {
        this.pendingData = data;
        this.pendingLength = length;
    }

    /**
     * When threaded is true, loading runs on its own thread. When it is false, run() executes
     * on the caller's thread and returns only after loading ends.
     */
    public void startLoading(boolean threaded) {
        this.controller.setStatus(27, MessageLookup.getString("61032"));
        this.controller.setStatus(30, "true");

        // Reports progress with the values 4 and 1 before the loading task exists.
        reportProgress(4, 1);

        this.busy = true;
        // The task receives this manager and calls back into addPages and the other methods here
        // while it loads.
        this.loadTask = new ProcessThread(this, this.source, threaded);

        if (threaded) {
            this.loadTask.start();
        } else {
            this.loadTask.run();
        }

        // A non-blocking manager waits here until the first page is ready. If loading ends first,
        // the manager becomes inactive. With threaded false, run has already returned, so a single
        // poll decides.
        if (!this.blocking) if (!waitUntilReady()) {
            this.active = false;
            return;
        }
    }

    public void startDrawing(ExportController exporter,
                             boolean append) {
        // The drawing lays the same report out again: a load still running on its own thread
        // (startLoading(true)) ends first, and the drawn pages replace the loaded ones.
        if (this.loadTask != null && this.loadTask != Thread.currentThread()) {
            try {
                this.loadTask.join();
            } catch (InterruptedException e) {
                // Restores the interrupt flag for the caller; drawing goes ahead without waiting
                // any longer.
                Thread.currentThread().interrupt();
            }
        }
        // With append, the new pages follow those already in the tree. Otherwise reset empties the
        // current display mode first.
        if (!append) {
            reset();
        }
        this.controller.setStatus(27, MessageLookup.getString("61032"));
        this.controller.setStatus(30, "true");


        this.busy = true;
        this.drawTask = new CommandThread(this, this.source, exporter,
                append);
        // run is called directly, so drawing happens on the caller's thread and has finished when
        // this returns.
        this.drawTask.run();
    }

    public void startLayout(PrintJob job) {
        this.controller.setStatus(27, MessageLookup.getString("61032"));
        this.controller.setStatus(30, "true");


        this.busy = true;
        this.layoutTask = new TaskThread(this, this.source, job,
                this.settings.getReportName());
        // Like drawing, the layout for the print job runs to completion on the caller's thread.
        this.layoutTask.run();
    }

    /**
     * Polls every 200 ms. It returns true as soon as a page has made the manager ready, and false
     * once loading has ended (markLoaded) without that. An interrupt during the sleep is ignored
     * and polling continues.
     */
    public boolean waitUntilReady() {
        do {
            try {
                Thread.sleep(200L);
            } catch (InterruptedException ignored) {
            }

            if (this.ready) {
                return true;
            }
        } while ((!this.loaded) || (this.ready));

        return false;
    }

    /**
     * Counts the batches, not the pages, of the current display mode, because addPages pushes each
     * batch as one element of this list.
     */
    public int getCurrentCount() {
        ObjectArray pages = this.pageTree
                .getPages(this.viewer.getDisplayMode());
        if (pages != null) {
            return pages.size();
        }
        return 0;
    }

    /**
     * Maps a 1-based running page number to its row and column in the current display mode. For
     * example, with row sizes 3 and 4, number 5 gives counted=7 at row 1, and column 4-7+5-1 = 1.
     * Returns null for numbers below 1 or past the end.
     */
    public ShapePage findPageByIndex(int pageNumber) {
        if (pageNumber < 1) {
            return null;
        }
        Layout tree = this.pageTree;
        if (tree.hasSubLayouts()) {
            tree = tree.getSubLayout(this.viewer.getDisplayMode());
        }
        int counted = 0;
        int rowCount = tree.getRowCount();
        for (int row = 0; row < rowCount; ++row) {
            int rowSize = tree.getRowSize(row);
            counted += rowSize;
            if (counted >= pageNumber) {
                return tree.getPage(row, rowSize - counted + pageNumber - 1);
            }
        }
        return null;
    }

    /**
     * Same counting as findPageByIndex, but on the top-level tree even when it has sub-layouts.
     * With row sizes 2 and 3, number 4 gives counted=5 at row 1, and column 3-5+4-1 = 1.
     */
    public ShapePage findPageFromBase(int pageNumber) {
        if (pageNumber < 1) {
            return null;
        }
        Layout tree = this.pageTree;
        int counted = 0;
        int rowCount = tree.getRowCount();
        for (int row = 0; row < rowCount; ++row) {
            int rowSize = tree.getRowSize(row);
            counted += rowSize;
            if (counted >= pageNumber) {
                return tree.getPage(row, rowSize - counted + pageNumber - 1);
            }
        }
        return null;
    }

    /**
     * Returns null when the slot is empty. Otherwise renderPage may first bring the page back into
     * memory and evict another one.
     */
    public ShapePage getPage(int row, int column) {
        if (!hasPage(row, column)) {
            return null;
        }
        ShapePage page = this.pageTree.getPage(row, column);
        renderPage(page);
        return page;
    }

    /**
     * Like getPage, but looks the slot up in the sub-layout of the current display mode when the
     * tree has sub-layouts.
     */
    public ShapePage getPageInTree(int row, int column) {
        Layout tree = this.pageTree;
        if (tree.hasSubLayouts()) {
            tree = tree.getSubLayout(this.viewer.getDisplayMode());
        }
        if (!tree.hasPage(row, column)) {
            return null;
        }
        ShapePage page = tree.getPage(row, column);
        renderPage(page);
        return page;
    }

    /**
     * Hands the page to the manager of the viewer that owns its report, so in multi-view each
     * manager caches only its own pages. Nothing happens unless caching is on or the source has a
     * repeatContext. After dispatch, a page with a page number gets its offset renewed when the
     * tree is numbered.
     */
    public void renderPage(ShapePage page) {
        if (page == null) {
            return;
        }
        PageManager owner = page.report
                .getViewer().getLayoutEngine();
        if (owner != this) {
            owner.renderPage(page);
            return;
        }
        if ((this.cacheLimit > 0) || (this.source.repeatContext != null)) {
            dispatchPage(page);
            if ((this.pageTree.isNumbered())
                    && (page.hasPageNumber())) {
                page.updateNumberOffset(computePageOffset(page));
            }
        }
    }

    public boolean hasPage(int row, int column) {
        return this.pageTree.hasPage(row, column);
    }

    /**
     * Appends one batch as a new row of the current display mode, positions its pages and collects
     * index entries from them. It then applies the cache policy to each page and moves the viewer
     * to the new position. The whole body runs under lock.
     */
    public void addPages(ObjectArray batch, Canvas canvas) {
        // The first batch of a fresh load resets the tree. It does so before taking the lock,
        // because reset also touches the tree.
        if ((!this.ready) && (this.pageCount == 0)) {
            reset();
        }
        synchronized (this.lock) {
            // The new row's index equals the number of rows before the push.
            int row = this.pageTree
                    .getPages(this.viewer.getDisplayMode()).size();

            int batchSize = batch.size();

            this.pageTree
                    .getPages(this.viewer.getDisplayMode()).push((Object) batch);
            // The running number given to setPageInfo is pageCount + column - 1 + pagesBefore +
            // modeOffset. For example, pageCount 10, column 2, pagesBefore 5 and offset 0 give 16,
            // next to the sequence value 12. pagesBefore stays 0 under separate numbering.
            int pagesBefore = 0;
            if (!this.controller.getConfig().getPageConfig()
                    .isSeparateNumbering()) {
                pagesBefore = this.pageTree
                        .getPagesBefore(this.viewer.getDisplayMode() - 1);
            }

            int modeOffset = this.pageTree
                    .getModeOffset(this.viewer.getDisplayMode());

            Layout tree = this.pageTree;
            if (tree.hasSubLayouts()) {
                tree = tree.getSubLayout(this.viewer.getDisplayMode());
            }

            int layoutMode = this.pageTree
                    .getLayoutMode();

            // 16 is 0x10 and 17 is 0x11. A single-column tree receiving a batch of at most one
            // page therefore takes the stacking branch below (bit 0x1) instead of placing pages
            // side by side.
            if ((layoutMode == 16) && (this.pageTree.getColumnCount() <= 1) && (batchSize <= 1)) {
                layoutMode = 17;
            }

            boolean continuous = this.viewer.getReport().continuousView;

            boolean sorted = this.pageTree.isSorted();

            // Starts at the tree's current height, so the new row is placed below the rows already
            // laid out.
            double height = tree.getHeight();
            double treeWidth = tree.getWidth();

            double width = 0.0D;

            // Every page in the batch is measured with the paper size of the first page.
            Rect paperSize = null;
            if (batchSize > 0) {
                paperSize = ((ShapePage) batch
                        .get(0)).getPaperSize();
            }

            for (int column = 0; column < batchSize; ++column) {
                ShapePage page = (ShapePage) batch
                        .get(column);

                page.setPageInfo(this.cacheDir, this.viewer.getDisplayMode(), row, column,
                        this.pageCount + column, this.pageCount + column - 1 + pagesBefore + modeOffset,
                        (this.cacheLimit > 0) && (this.pageGroupSize > 1));


                // Pages get coordinates only in continuous view or when bit 0x10 is set. Stacked
                // pages sit at left 0 and move height down by their scaled height; the other pages
                // share one top and move left by their scaled width. Scaling is size × unit scale
                // × zoom, so a height of 200 at scale 1.5 and zoom 2 adds 600.
                if ((continuous) || ((layoutMode & 0x10) != 0)) {
                    page.setTop(height);
                    if ((continuous) || ((layoutMode & 0x1) != 0)) {
                        page
                                .setLeft(0.0D);

                        height += paperSize.getSize(sorted).height
                                * this.viewer.getUnitScale(paperSize.getUnit())
                                * this.viewer.getZoom();

                        width = OZ.max(width, paperSize.getSize(sorted).width
                                * this.viewer.getUnitScale(paperSize.getUnit())
                                * this.viewer.getZoom());
                    } else {
                        page.setLeft(width);

                        width += paperSize.getSize(sorted).width
                                * this.viewer.getUnitScale(paperSize.getUnit())
                                * this.viewer.getZoom();
                    }
                }

                page.setCanvas(canvas);
                page.layoutShapes();
            }

            // In the left-to-right case height has not grown, so the row height is added once.
            if ((batchSize > 0) && ((continuous) || ((layoutMode & 0x10) != 0))) {
                if ((continuous) || ((layoutMode & 0x1) != 0)) {
                    tree.setHeight(height);
                } else {
                    tree.setHeight(height + paperSize.getSize(sorted).height
                            * this.viewer.getUnitScale(paperSize.getUnit())
                            * this.viewer.getZoom());
                }

                // The tree never gets narrower than it was before the batch.
                tree.setWidth(OZ.max(width, treeWidth));
            }

            // With waitForContent, the manager becomes ready only when the first page of a batch
            // has children. A batch of empty pages leaves it not ready, and the next batch is
            // checked again.
            int firstPageShapes = 0;
            if ((this.viewer.getSettings().getLayoutSettings().isWaitForContent())
                    && (batch.size() > 0)) {
                firstPageShapes = ((ShapePage) batch
                        .get(0)).getChildren().size();
            }

            if (!this.ready) {
                if ((!this.viewer.getSettings().getLayoutSettings().isWaitForContent()) || (firstPageShapes > 0)) {
                    this.ready = true;
                }

                // Repaints right away for blocking managers that are not read-only, using the
                // document view in multi-view when there is one.
                if ((this.blocking) && (!this.readOnly)) {
                    if (this.controller.getDocumentView() != null) {
                        this.controller.getDocumentView().revalidateView();
                    }

                    if ((this.controller.getConfig().getPageConfig()
                            .isMultiView())
                            && (this.controller.getDocumentView() != null)) {
                        this.controller.getDocumentView().repaintView();
                    } else {
                        this.viewer.getPageView().repaintView();
                    }
                }
            }
            this.pageTree.setChanged(true);

            int i4 = 0;

            if (this.pendingEntries == null) {
                this.pendingEntries = new ObjectArray(IndexEntry.class);
            }

            int i5 = 0;
            // The parent chain continues across batches: each new entry starts its search from the
            // last element of entries, which is the entry made just before it.
            int prevLevel = -1;
            IndexEntry parentEntry = null;
            String title = "";

            for (int index = 0; index < batch.size(); ++index) {
                ShapePage page = (ShapePage) batch
                        .get(index);
                this.entryCount += 1;

                page.saveStatus = this.entryCount;

                ObjectArray children = page.getChildren();
                for (int childIndex = 0; childIndex < children.size(); ++childIndex) {
                    ReportComponent child = (ReportComponent) children
                            .get(childIndex);
                    int shapeId = child.getId();
                    if (ShapeCodes.isIndexShape(child.getType())) {
                        ReportShape indexShape = (ReportShape) child;
                        int level = indexShape.getIndexLevel();
                        if (level > -1) {
                            String text = indexShape.getIndexText(canvas);
                            if (OZ.isEmpty(text)) {
                                continue;
                            }
                            IndexEntry entry = new IndexEntry();
                            // Entry ids come from a per-thread counter, so they are unique only
                            // among entries made on the same thread.
                            entry.id = ThreadContext.current().phase++;
                            entry.text = text;
                            entry.shapeId = shapeId;
                            entry.level = level;
                            entry.pageSeq = this.entryCount;
                            entry.top = (int) child.getTop();

                            int count = this.entries.count();
                            if (0 < count) {
                                parentEntry = (IndexEntry) this.entries
                                        .elementAt(count - 1);
                                prevLevel = parentEntry.level;
                            }

                            // walk up to the nearest entry with a lower level
                            while (prevLevel >= level) {
                                parentEntry = parentEntry.parent;

                                if (parentEntry == null) {
                                    break;
                                }

                                prevLevel = parentEntry.level;
                            }

                            entry.parent = parentEntry;
                            prevLevel = level;
                            parentEntry = entry;

                            // The document title is fetched once per batch, when the first entry
                            // needs it, and becomes every entry's path prefix. An empty title is
                            // fetched again for each entry.
                            if (title.length() == 0) {
                                title = this.viewer
                                        .getSettings().getDocumentInfo()
                                        .getTitle();
                            }
                            entry.path = title;

                            this.pendingEntries.add(entry);
                            this.entries.add(entry);
                            this.pathIndex.put(shapeId, entry);

                            // An index shape with this exact name puts its page into form mode.
                            if (indexShape.getName().equals(
                                    "dashin_bmt")) {
                                page.setFormMode(true);
                            }
                        }
                    } else if (34 == child.getType()) {
                        ((ChartTextShape) child)
                                .setComposite((CompositeShape) null);
                    }
                }

                // Every tenth page of the running sequence triggers a repaint of positioned
                // layouts and posts the pending entries. The list is then replaced, so the posted
                // list is not changed afterwards.
                if (this.entryCount % 10 == 0) {
                    if ((continuous) || ((layoutMode & 0x10) != 0)) {
                        if ((this.controller.getConfig().getPageConfig()
                                .isMultiView())
                                && (this.controller.getDocumentView() != null)) {
                            this.controller.getDocumentView().repaintView();
                        } else {
                            this.viewer.getPageView().repaintView();
                        }
                    }

                    if (this.pendingEntries.count() > 0) {
                        this.controller.postEvent(1131,
                                this.pendingEntries, Integer
                                        .valueOf(this.viewer.getDisplayMode()));

                        this.pendingEntries = new ObjectArray(IndexEntry.class);
                    }
                }
            }

            for (int index = 0; index < batchSize; ++index) {
                ShapePage page = (ShapePage) batch
                        .get(index);
                // pageCount grows only here, after the index pass, so the group and memory checks
                // below see the page's 1-based count.
                this.pageCount += 1;

                // in unlimited mode the cache is capped once memory use reaches the limit
                if ((this.pageCount % 100 == 0)
                        && (this.cacheLimit == 2147483647)) {
                    // Example: 1,000,000 KB total and 50,000 KB free give 95 percent. That is at
                    // least 90, so at pageCount 200 the limit becomes 199 and later pages are
                    // swapped out.
                    Runtime runtime = Runtime.getRuntime();
                    double totalKb = runtime.totalMemory() / 1024L;
                    if ((int) ((totalKb - runtime.freeMemory() / 1024L) / totalKb * 100.0D) >= this.memoryLimitPercent) {
                        this.cacheLimit = (this.pageCount - 1);
                    }
                }

                // With a repeatContext only one page stays in memory. The first is rendered at
                // once with number offset 1 and cached, and every later page is swapped out. A
                // rendering error is only logged, and the page is still marked rendered.
                if (this.source.repeatContext != null) {
                    if (this.cachedPages.count() >= 1) {
                        page
                                .swapOut(this.forward, this.pageGroupSize > 0);
                    } else {
                        if ((page
                                .needsRender())
                                && (page
                                .isLoaded())) {
                            try {
                                page.report
                                        .renderBlockTo(page);
                            } catch (Throwable t) {
                                ReportableException
                                        .printStackTrace_Debug(t);
                            }

                            page
                                    .setNeedsRender(false);
                            page
                                    .setRendered(true);

                            page.setNumberOffset(1);
                        }
                        this.cachedPages.append(page);
                    }
                } else if (this.cacheLimit > 0) {
                    // A group starts at the count of its first page and closes when pageCount is a
                    // multiple of pageGroupSize. With size 5, groups start at 1, 6, … 1001. A
                    // folder named after the group is made at counts 1, 1001, 2001 and so on,
                    // matching the folder that writePageFile derives.
                    if (this.pageGroupSize > 1) {
                        if (this.currentGroup == null) {
                            this.currentGroup = new ItemSelector();
                            this.currentGroup.startIndex = this.pageCount;
                        }
                        if ((this.pageCount - 1) % (this.pageGroupSize * 200) == 0) {
                            if (!FileUtil.ensureDirs(String
                                    .format("%s/page%d/",
                                            new Object[]{
                                                    this.cacheDir,
                                                    Integer.valueOf(this.currentGroup.startIndex)}))) {
                                OZ.printError("error in temporary saving of page file");
                            }

                        }
                        this.currentGroup.items.add(page);
                        if (this.pageCount % this.pageGroupSize == 0) {
                            // At most cacheLimit / pageGroupSize + 1 groups stay in memory. With
                            // limit 20 and size 5, five groups are kept and the sixth completed
                            // group goes straight to disk. Pages of a last, unfinished group stay
                            // only in currentGroup.
                            if (this.cachedPages.count() >= this.cacheLimit
                                    / this.pageGroupSize + 1) {
                                writePageFile(this.currentGroup);
                            } else {
                                this.cachedPages.append(this.currentGroup);
                            }

                            this.groups.add(this.currentGroup);
                            this.currentGroup = null;
                        }
                    } else if (this.cachedPages.count() >= this.cacheLimit) {
                        page
                                .swapOut(this.forward, this.pageGroupSize > 0);
                    } else {
                        this.cachedPages.append(page);
                    }
                }
            }

            // Moves the tree's position by the batch size and tells the viewer the new total.
            setCurrentPage(batch.size());
        }
    }

    /**
     * Joins the entry's chain of texts from root to leaf with "/" and puts the document title in
     * front, for example "Report/Region/Sales". Ancestors with empty text are skipped. If the leaf
     * text is empty, the first non-empty ancestor takes its place. An unknown shape id gives "".
     */
    public String getPagePath(int shapeId) {
        String result = "";
        if (this.pathIndex.containsKey(shapeId)) {
            IndexEntry entry = (IndexEntry) this.pathIndex
                    .get(shapeId);
            for (IndexEntry node = entry; node != null; node = node.parent) {
                if (result.length() == 0) {
                    result = node.text;
                    continue;
                }

                if (node.text.length() == 0) {
                    continue;
                }

                result = node.text + "/" + result;
            }

            if (entry.path.length() != 0) {
                result = entry.path + "/" + result;
            }
        }

        return result;
    }

    /**
     * With grouping and separate numbering, a page whose viewer has a non-negative display mode
     * gets that section's start plus its offset. Otherwise the offset is the total page count plus
     * the start number, so 40 pages starting at 1 give 41.
     */
    public int computePageOffset(ShapePage page) {
        int offset = 0;

        if ((this.pageTree.isGrouped())
                && (this.controller.getConfig().getPageConfig()
                .isSeparateNumbering())) {
            int mode = page.report.getViewer().getDisplayMode();

            if (-1 < mode) {
                offset = this.pageTree.getSectionStart(mode)
                        + this.pageTree.getSectionOffset(mode);
            } else {
                offset = getFirstCount()
                        + this.pageTree.getStartNumber();
            }
        } else {
            offset = getFirstCount()
                    + this.pageTree.getStartNumber();
        }

        return offset;
    }

    /**
     * Brings a requested page back under one of three policies. With a repeatContext, it renders
     * the page if needed and keeps it as the single cached page. With ungrouped caching, it swaps
     * the page in and evicts the oldest page once cacheLimit is reached. With groups, it reloads
     * the page's whole group from its file and evicts the oldest group.
     */
    private void dispatchPage(ShapePage page) {
        if ((this.source.repeatContext != null)
                || (this.pageGroupSize < 2)) {
            if (this.source.repeatContext != null) {
                int offset = computePageOffset(page);

                if ((page.needsRender()) && (page.isLoaded())) {
                    try {
                        page.report.renderBlockTo(page);
                    } catch (Throwable t) {
                        ReportableException.printStackTrace_Debug(t);
                    }

                    page.setNeedsRender(false);

                    page.setRendered(true);

                    page.setNumberOffset(offset);
                }

                // The one-page cache swaps out its previous page before holding this one.
                if (page.isLoaded()) {
                    if (this.cachedPages.count() >= 1) {
                        ShapePage oldest = (ShapePage) this.cachedPages
                                .first();
                        this.cachedPages.remove(0);

                        oldest.swapOut(this.forward,
                                this.pageGroupSize > 0);

                        this.cachedPages.append(page);
                    } else {
                        this.cachedPages.append(page);
                    }
                }
            } else if (page.isLoaded()) {
                // Swaps the page in with its current number offset before it is counted against
                // cacheLimit.
                page.swapIn(computePageOffset(page),
                        this.forward);

                if (this.cachedPages.count() >= this.cacheLimit) {
                    ShapePage oldest = (ShapePage) this.cachedPages
                            .first();
                    this.cachedPages.remove(0);

                    oldest.swapOut(this.forward,
                            this.pageGroupSize > 0);

                    this.cachedPages.append(page);
                } else {
                    this.cachedPages.append(page);
                }
            }

        } else if (page.isLoaded()) {
            ItemSelector itemSelector = null;
            // Linear search through completed groups. A page of the unfinished current group is
            // not found, and the method returns without reading.
            for (int i = 0; i < this.groups.count(); i++) {
                itemSelector = (ItemSelector) this.groups
                        .elementAt(i);

                if (itemSelector.contains(page)) {
                    break;
                }
                itemSelector = null;
            }
            if (itemSelector == null) {
                return;
            }
            int offset = computePageOffset(page);
            // The group's pages are read from their file before the group goes back into the cache
            // list.
            readPageFile(itemSelector, offset);
            // The evicted group is written out through writePageFile: writing frees each page's
            // shapes (writeComponents), and an unchanged group already on disk is only released.
            if (this.cachedPages.count() >= this.cacheLimit
                    / this.pageGroupSize + 1) {
                ItemSelector oldItemSelector = (ItemSelector) this.cachedPages.first();
                this.cachedPages.remove(0);
                writePageFile(oldItemSelector);
                this.cachedPages.append(itemSelector);
            } else {
                this.cachedPages.append(itemSelector);
            }
        }
    }

    public ReportEngine getSource() {
        return source;
    }

    /**
     * In environment mode 2, progress goes out through ReportMessages. Other modes build the list
     * [step, total, report name], pass it to the command handler when the progress command is
     * enabled, and fire it at the viewer when either option is on. When both options are off,
     * nothing is sent.
     */
    public void reportProgress(int step, int total) {
        ObjectArray values = new ObjectArray(String.class);

        if (this.controller.environment.mode != 2) {
            boolean commandEnabled = this.settings.getOwner().getOptions().isProgressCommandEnabled();

            if ((commandEnabled)
                    || (this.settings.getOwner().getOptions().isProgressEventEnabled())) {
                values.add(NumericUtils.intToString(step));
                values.add(NumericUtils.intToString(total));
                values.add(this.settings.getReportName());
                if (commandEnabled) {
                    this.controller.commandHandler.handleCommand("OZProgressCommand",
                            values);
                }

                this.controller.fireCommand(this.viewer, "OZProgressCommand",
                        values);
            }
        } else {
            boolean commandEnabled = this.settings.getOwner().getOptions().isProgressCommandEnabled();

            if ((commandEnabled)
                    || (this.settings.getOwner().getOptions().isProgressEventEnabled())) {
                ReportMessages.sendProgress(NumericUtils
                        .intToString(step), NumericUtils
                        .intToString(total), this.settings
                        .getReportName());
            }
        }
    }

    /**
     * This component is enabled again in markLoaded.
     */
    public void setOwner(JComponent component) {
        this.component = component;
    }

    /**
     * Walks every slot row by row and gives each non-null page its position, a running index and a
     * page number. Without grouping the number is index + section base. With grouping and shared
     * numbering it is index + mode offset. With separate numbering it is index + section base -
     * pages before the mode; for example 3 + 10 - 8 = 5.
     */
    public void updateLayout(boolean refreshOffsets) {
        int i = 0;

        int totalPages = this.pageTree.getPageCount();
        int rowCount = this.pageTree.getRowCount();
        int startNumber = this.pageTree.getStartNumber();
        int n = 0;
        int index = 0;
        // The default number offset is total pages plus start number. Only the separate-numbering
        // branch replaces it, with that section's start plus offset.
        int numberOffset = totalPages + startNumber;
        boolean grouped = this.pageTree.isGrouped();
        boolean separate = this.controller.getConfig().getPageConfig()
                .isSeparateNumbering();
        Object rowPages;
        for (int row = 0; row < rowCount; ++row) {
            rowPages = this.pageTree.getRow(row);

            if (rowPages != null) {
                int rowSize = this.pageTree.getRowSize(row);
                for (int column = 0; column < rowSize; ++column) {
                    ShapePage page = (ShapePage) ((ObjectArray) rowPages)
                            .get(column);

                    if (page != null) {
                        ++index;

                        int mode = page.report
                                .getViewer().getDisplayMode();

                        if ((grouped) && (!separate)) {
                            int modeOffset = this.pageTree
                                    .getModeOffset(mode);

                            page.setPageGeometry(row, column, index + modeOffset,
                                    index - 1, rowSize, rowCount, totalPages);
                        } else {
                            if ((grouped) && (separate)) {
                                int sectionOffset = this.pageTree
                                        .getSectionOffset(mode);

                                numberOffset = this.pageTree
                                        .getSectionStart(mode) + sectionOffset;

                                page.setPageGeometry(row, column, index
                                        + this.pageTree.getSectionBase(mode)
                                        - this.pageTree.getPagesBefore(mode - 1),
                                        index - 1, rowSize, rowCount, totalPages);
                            } else {
                                page.setPageGeometry(row, column, index
                                        + this.pageTree.getSectionBase(mode), index - 1,
                                        rowSize, rowCount, totalPages);
                            }
                        }

                        page.setNumberOffset(numberOffset);
                    }
                }

            }

        }

        Layout tree = this.pageTree;
        if (tree.hasSubLayouts()) {
            tree = tree.getSubLayout(this.viewer.getDisplayMode());
        }

        // Finishes the sub-layout of the current display mode when there is one, otherwise the
        // tree itself.
        tree.finishLayout();

        if (refreshOffsets)
            updateOffsets();
    }

    /**
     * Does nothing when no data was set. The viewer is refreshed only when the parser reports a
     * change, and the data stays stored afterwards.
     */
    public void parsePendingData() {
        if ((this.pendingData == null) || (this.pendingData.length == 0)) {
            return;
        }
        PageDataParser parser = new PageDataParser();
        parser.parse(this, this.pendingData, this.pendingLength);
        if (parser.isChanged()) {
            this.viewer.refreshPages();
        }
    }

    public boolean isBusy() {
        return this.busy;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    /**
     * Marks loading as ended and re-enables the owner component. In continuous view or with layout
     * bit 0x10, it repaints every viewer in multi-view and only this viewer otherwise.
     */
    public void markLoaded() {
        this.loaded = true;
        if (this.component != null) {
            this.component.setEnabled(true);
        }
        int layoutMode = this.pageTree.getLayoutMode();

        if ((this.viewer.getReport().continuousView)
                || ((layoutMode & 0x10) != 0)) {
            if (this.controller.getConfig().getPageConfig()
                    .isMultiView()) {
                for (int i = 0; i < this.controller.getViewerCount(); ++i) {
                    this.controller.getViewerAt(i).getPageView().repaintView();
                }
            } else {
                this.viewer.getPageView().repaintView();
            }

        }
    }

    /**
     * A negative position reapplies the mode's own page list, keeping its pages. Any other value
     * moves the tree to that position. Both paths report the total page count and the position to
     * the viewer.
     */
    public void setCurrentPage(int position) {
        if (position < 0) {
            this.pageTree
                    .replacePages(this.pageTree
                            .getPages(this.viewer.getDisplayMode()), this.viewer
                            .getDisplayMode(), true);
        } else
            this.pageTree.moveTo(position, this.viewer
                    .getDisplayMode());
        this.viewer.updatePages(true, this.pageTree
                .getPageCount(), position);
    }

    public boolean isActive() {
        return this.active;
    }

    public int getTreeDepth() {
        return this.pageTree.getDepth();
    }

    public int getTreeWidth() {
        return this.pageTree.getCurrentRow();
    }

    public int getGridSpan() {
        return this.pageTree.getCurrentColumn();
    }

    public int getFirstCount() {
        return this.pageTree.getPageCount();
    }

    public int getLineCount() {
        return this.pageTree.getRowCount();
    }

    public int getPageCountAt(int row) {
        return this.pageTree.getRowSize(row);
    }

    public String getTitle() {
        return this.settings.getReportName();
    }

    /**
     * PagePrinter for the tree's current row and column, or null when that slot is empty.
     */
    public PagePrinter getCurrentLayout() {
        return layoutAt(getTreeWidth(),
                getGridSpan());
    }

    /**
     * The printer gets the viewer of the page's own report, which in multi-view may differ from
     * this manager's viewer.
     */
    public PagePrinter layoutAt(int row, int column) {
        if (!hasPage(row, column)) {
            return null;
        }
        ShapePage page = this.pageTree.getPage(row, column);

        if (page == null) {
            return null;
        }
        ReportViewer pageViewer = page.report
                .getViewer();

        return new PagePrinter(this, page, row,
                column, this.controller, page.getDocument(),
                pageViewer);
    }

    /**
     * Builds a printer without a manager, at position 0,0, using this manager's viewer.
     */
    public PagePrinter layoutOf(ShapePage page) {
        return new PagePrinter(null, page, 0, 0,
                this.controller, page.getDocument(),
                this.viewer);
    }

    public Layout getTree() {
        return this.pageTree;
    }

    public boolean isLoaded() {
        return this.loaded;
    }

    /**
     * Sends the remaining index entries and flushes the viewer. A java.lang.Error there is
     * swallowed, while done is set in every case. The list is disposed and set to null afterwards;
     * addPages creates a new one if more pages come. updateOffsets runs outside the try, so its
     * exceptions reach the caller.
     */
    public void finishLoad() {
        try {
            if (this.pendingEntries.count() > 0) {
                this.controller.sendEvent(1131,
                        this.pendingEntries, Integer
                                .valueOf(this.viewer.getDisplayMode()));

                this.pendingEntries.dispose();
                this.pendingEntries = null;
            }

            flushRecords();
        } catch (Error ignored) {
        } finally {
            this.done = true;
        }

        updateOffsets();
    }

    private void flushRecords() {
        this.viewer.flush();
    }

    /**
     * A grouped tree gets the controller's group options first, which requires it to be a
     * BandContainer. Page numbers are changed only when the tree is numbered and offsets are
     * enabled. Every page then gets total plus start number, or its section's start plus offset
     * under grouped separate numbering.
     */
    private void updateOffsets() {
        if (this.pageTree.isGrouped()) {
            ((BandContainer) this.pageTree)
                    .applyGroupOptions(this.controller.getGroupOptions());
        }

        if (!this.pageTree.isNumbered()) {
            return;
        }

        if (!this.pageTree.isOffsetEnabled()) {
            return;
        }
        int offset = this.pageTree.getPageCount()
                + this.pageTree.getStartNumber();

        int rowCount = this.pageTree.getRowCount();
        boolean grouped = this.pageTree.isGrouped();

        boolean separate = this.controller.getConfig().getPageConfig()
                .isSeparateNumbering();
        Object rowPages;
        for (int row = 0; row < rowCount; ++row) {
            rowPages = this.pageTree.getRow(row);
            if (rowPages != null) {
                int rowSize = this.pageTree.getRowSize(row);
                for (int column = 0; column < rowSize; ++column) {
                    ShapePage page = (ShapePage) ((ObjectArray) rowPages)
                            .get(column);

                    if (page != null) {
                        if ((grouped) && (separate)) {
                            int mode = page.report
                                    .getViewer().getDisplayMode();

                            offset = this.pageTree
                                    .getSectionStart(mode)
                                    + this.pageTree
                                    .getSectionOffset(mode);
                        }

                        page.updateNumberOffset(offset);
                    }
                }
            }
        }
    }

    public void setVisiblePages(ObjectArray pages) {
        clearVisiblePages();
        this.visiblePages = pages;
    }

    public ObjectArray getVisiblePages() {
        return this.visiblePages;
    }

    public void clearVisiblePages() {
        this.visiblePages = null;
    }

    /**
     * Switches the tree to the sub-layout for a display mode, or to null when there is none, until
     * restoreLayout (an export with a dynamic layout). Only one level is saved, so nested calls lose
     * the outer tree.
     */
    public void applyDynamicLayout(int mode) {
        Layout tree = this.pageTree;
        Layout subLayout;
        if (tree.hasSubLayouts()) {
            subLayout = tree.getSubLayout(mode);
        } else {
            subLayout = null;
        }

        this.savedTree = this.pageTree;
        this.pageTree = subLayout;
    }

    /**
     * Without an earlier applyDynamicLayout the saved tree is still null, so this leaves the
     * manager with no tree.
     */
    public void restoreLayout() {
        this.pageTree = this.savedTree;
    }

    private void writePageFile(ItemSelector group) {
        String pageFilepath = this.cacheDir + "/page"
                + OZ.numberToString(Integer.valueOf(group.startIndex
                / (this.pageGroupSize * 200) * (this.pageGroupSize * 200) + 1))
                + "/ozpage_" + group.startIndex + ".opz";

        boolean needWrite = false;
        int size = group.items.count();
        ShapePage page = null;

        for (int idx = 0; idx < size; idx++) {
            page = (ShapePage) group.items
                    .elementAt(idx);
            if (page == null) {
                continue;
            }
            if (page.isModified()) {
                needWrite = true;
                break;
            }
        }

        // an unchanged group that is already on disk only needs to be released
        if ((!needWrite) && (new SafeFile(pageFilepath)).exists()) {
            for (int idx = 0; idx < size; idx++) {
                page = (ShapePage) group.items
                        .elementAt(idx);
                if (page == null) {
                    continue;
                }
                page.release();
            }
            return;
        }

        RandomAccessFile fileOutputStream = null;

        try {
            (new SafeFile(pageFilepath)).createNewFile();
            fileOutputStream = new SafeRandomAccessFile(pageFilepath, "rw");
            MagicChecker magicChecker = new MagicChecker("OPZ");
            FormatVersion currentVersion = new FormatVersion();
            currentVersion.major = 7;
            currentVersion.minor = 0;
            currentVersion.revision = 1;
            currentVersion.build = 3;
            magicChecker.setVersion(currentVersion);

            magicChecker.writeHeader(fileOutputStream);

            // Matches the version number that readPageFile rebuilds from the header: 7*1000 +
            // 0*100 + 1*10 + 3 = 7013.
            int currentVersionInt = 7013;

            // The header is written straight to the file. The body then goes through this buffered
            // adapter at the file position after the header.
            Object outputStream = new BufferedOutputStream(
                    new DataOutputAdapter(fileOutputStream));

            ExposedByteArrayOutputStream targetDataStream = null;
            CJDataOutputStream targetOutputStream = null;
            IntObjectMap targetIndex = null;

            // writeComponents writes the component bytes into this memory buffer and collects
            // their shared property bags in targetIndex. The bags can therefore be written ahead
            // of the components, and readPageFile builds its map before reading any page.
            targetDataStream = new ExposedByteArrayOutputStream(4096);
            targetOutputStream = new CJDataOutputStream(targetDataStream);

            targetIndex = new IntObjectMap();

            for (int idx = 0; idx < size; idx++) {
                page = (ShapePage) group.items
                        .elementAt(idx);
                if (page == null) {
                    continue;
                }

                page.writeComponents(targetOutputStream, currentVersionInt, targetIndex,
                        false, -1);
            }

            ExposedByteArrayOutputStream indexDataStream = new ExposedByteArrayOutputStream(
                    4096);
            CJDataOutputStream outputStreamIndex = new CJDataOutputStream(
                    indexDataStream);

            outputStreamIndex.writeInt(group.startIndex);
            outputStreamIndex.writeInt(size);

            int dataCount = targetIndex.size();
            outputStreamIndex.writeInt(dataCount);

            ElementNode node = targetIndex.values().iterator();
            while (node.hasNext()) {
                ReportComponent.writeProperty((PropertyBag) node.next()
                        .getValue(), outputStreamIndex, currentVersionInt);
            }

            // The component bytes follow the bag list inside the same compressed body.
            outputStreamIndex.write(targetDataStream.getBuffer(), 0, targetDataStream
                    .size());

            outputStreamIndex.flush();

            byte[] buffer = ByteDecompressor.compress(indexDataStream
                    .getBuffer(), 0, indexDataStream.size());

            ((OutputStream) outputStream).write(buffer, 0, buffer.length);
            ((OutputStream) outputStream).close();

            indexDataStream = null;
            targetDataStream = null;
            outputStreamIndex = null;

            try {
                fileOutputStream.close();
            } catch (Throwable ignored) {
            }
        } catch (Exception e) {
            // A failed write is logged with the group's file name; the pages are not released
            // here.
            String str = "ozpage_"
                    + OZ
                    .numberToString(Integer.valueOf(group.startIndex));
            OZ.SEND_ERROR(str + " write error!!");
            OZ.SEND_ERROR(e.getMessage());

            try {
                fileOutputStream.close();
            } catch (Throwable ignored) {
            }
        } catch (Throwable t) {
            String str = "ozpage_"
                    + OZ
                    .numberToString(Integer.valueOf(group.startIndex));
            OZ.SEND_ERROR(str + " write error!!");
            try {
                fileOutputStream.close();
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Reads a group file written by writePageFile back into the group's pages. The body is
     * gzip-compressed, so ByteDecompressor.compress must produce gzip data. Missing files, bad headers and
     * parse errors are reported and leave the pages as they were.
     */
    private void readPageFile(ItemSelector itemSelector, int numberOffset) {
        // Same path formula as writePageFile, so a group is always read from the file its start
        // index was written to.
        String pageFilepath = this.cacheDir + "/page"
                + OZ.numberToString(Integer.valueOf(itemSelector.startIndex
                / (this.pageGroupSize * 200) * (this.pageGroupSize * 200) + 1))
                + "/ozpage_" + itemSelector.startIndex + ".opz";

        OZByteArray buffer = null;
        CJDataInputStream indexStream = null;
        try {
            try {
                buffer = OZ.readFile(pageFilepath);
            } catch (IOException e) {
                String str = "ozpage_"
                        + OZ.numberToString(Integer
                        .valueOf(itemSelector.startIndex));
                OZ.SEND_ERROR(str + " read error!!");
                buffer = null;
                return;
            }
            MagicChecker magicChecker = new MagicChecker("OPZ");
            // A header result of 0 counts as unreadable, and the pages are left as they were.
            if (magicChecker.readHeader(buffer) == 0) {
                String str = "ozpage_"
                        + OZ.numberToString(Integer
                        .valueOf(itemSelector.startIndex));
                OZ.SEND_ERROR(str + " read error!!");
                buffer = null;
                return;
            }
            int currentVersionInt = magicChecker.getVersion().major * 1000
                    + magicChecker.getVersion().minor * 100
                    + magicChecker.getVersion().revision * 10
                    + magicChecker.getVersion().build;

            GZIPInputStream gzipInputStream = new GZIPInputStream(new BufferInputStream(
                    buffer));
            BufferedInputStream bufferedStream = new BufferedInputStream(
                    gzipInputStream);
            indexStream = new CJDataInputStream(bufferedStream);

            IntObjectMap targetIndex = new IntObjectMap();
            IntIntMap targetCodepage = new IntIntMap();

            // These checks tie the file to this group: its start index and page count must match
            // the ItemSelector.
            int pageIndexId = indexStream.readInt();
            OZ.assertTrue(itemSelector.startIndex == pageIndexId);
            int pageTotal = indexStream.readInt();
            OZ.assertTrue(itemSelector.items.count() == pageTotal);

            int count = indexStream.readInt();
            int offset = 0;
            IntHolder tmpOffset = new IntHolder(0);

            // readProperty advances tmpOffset for each bag. The value reached after each bag is
            // recorded under that bag's id.
            for (int idx = 0; idx < count; idx++) {
                tmpOffset.value = offset;
                PropertyBag readBag = ReportComponent
                        .readProperty(indexStream, currentVersionInt, tmpOffset, false);
                offset = tmpOffset.value;
                targetIndex.put(readBag.getId(), readBag);
                targetCodepage.put(readBag.getId(), offset);
            }

            ElementNode node = targetIndex.values().iterator();
            PropertyBag bag;
            int index = 0;
            PropertyBag tmpBag = null;
            // The value recorded for a bag is looked up as the id of another bag, which becomes
            // its reference. -1 skips the lookup, and ids not in the map leave the bag without
            // one.
            while (node.hasNext()) {
                bag = (PropertyBag) node.next()
                        .getValue();

                index = targetCodepage.get(bag.getId());

                tmpBag = index != -1 ? (PropertyBag) targetIndex.get(index) : null;

                if (tmpBag == null) {
                    continue;
                }

                bag.setReference(tmpBag);
            }

            // Pages are read in the order writePageFile wrote them, each from the same stream with
            // the shared bag map and the given number offset.
            for (int idx = 0; idx < itemSelector.items.count(); idx++) {
                ShapePage page = (ShapePage) itemSelector.items
                        .elementAt(idx);

                if (page == null) {
                    continue;
                }

                page.readPageWithMap(numberOffset, indexStream,
                        currentVersionInt, targetIndex);
            }
        } catch (Exception e) {
            ReportableException.printStackTrace_Debug(e);
            OZ.assertTrue(false);
            String str = "ozpage_"
                    + OZ.numberToString(Integer
                    .valueOf(itemSelector.startIndex));
            OZ.SEND_ERROR(str + " read error!!");
            OZ.SEND_ERROR(e.getMessage());

            buffer = null;
        } catch (Throwable t) {
            OZ.assertTrue(false);
            String str = "ozpage_"
                    + OZ.numberToString(Integer
                    .valueOf(itemSelector.startIndex));
            OZ.SEND_ERROR(str + " read error!!");

            buffer = null;
        } finally {
            try {
                if (indexStream != null) {
                    indexStream.close();
                }
                if (buffer != null) {
                    buffer.clear();
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Lists (row, column) for every slot of the top-level tree in row-major order, including slots
     * whose page may be null.
     */
    public ObjectArray collectEntries() {
        ObjectArray positions = new ObjectArray(IntPoint.class);
        for (int row = 0; row < this.pageTree.getRowCount(); ++row) {
            for (int column = 0; column < this.pageTree
                    .getRowSize(row); ++column) {
                positions.add(new IntPoint(row, column));
            }

        }

        return positions;
    }

    /**
     * from and to are 1-based and inclusive, so 2 to 4 yields the positions at list indexes 1, 2
     * and 3.
     */
    public ObjectArray getEntriesInRange(int from, int to) {
        ObjectArray range = new ObjectArray(IntPoint.class);

        ObjectArray positions = collectEntries();

        for (int i = from - 1; i < to; ++i) {
            range.add(positions.elementAt(i));
        }

        if (positions != null) {
            positions.clear();
            positions = null;
        }

        return range;
    }

    /**
     * x is taken as the row and y as the column.
     */
    public ShapePage getPageAt(IntPoint position) {
        return getPage(position.x, position.y);
    }

    /** the page with a 1-based running number (findPageByIndex) */
    public ShapePage getPageAt(int pageNumber) {
        return findPageByIndex(pageNumber);
    }

    /**
     * The dialog is attached to the job before the task starts, so the task can report to it. The
     * reference is removed again once show returns.
     */
    public void startPrinting(PrintJob job) {
        this.busy = true;
        PrintProgressDialog dialog = new PrintProgressDialog(
                this.controller, true, true);
        job.progressDialog = dialog;

        this.printTask = new DisposeTask(this.source,
                job);
        this.printTask.execute();
        dialog.show();

        job.progressDialog = null;
    }

    /**
     * Returns the list of all index entries, not the cachedPages list.
     */
    public ObjectArray getCachedPages() {
        return this.entries;
    }

    /**
     * Only raises a limit that is already active: with 50, a request for 30 is ignored and 80 is
     * accepted. Nothing changes while caching is off, and the unlimited value cannot be raised.
     */
    public void setCacheLimit(int limit) {
        if (this.cacheLimit <= 0) {
            return;
        }
        synchronized (this.lock) {
            if (limit <= this.cacheLimit) {
                return;
            }
            this.cacheLimit = limit;
        }
    }

    /**
     * Lays the tree out again under lock, so it cannot interleave with addPages placing a batch.
     */
    public void applyScale(int layoutMode, boolean sorted) {
        synchronized (this.lock) {
            this.pageTree.layout(layoutMode, sorted, this.viewer);
        }
    }

    public int getCurrentMode() {
        int mode = this.pageTree.getLayoutMode();

        // Same substitution as in addPages, but without the batch-size condition.
        if ((mode == 16) && (this.pageTree.getColumnCount() <= 1)) {
            mode = 17;
        }

        return mode;
    }

    /**
     * Returns the tree's sorted flag.
     */
    public boolean isRenderedFully() {
        return this.pageTree.isSorted();
    }

    // ----- answers for the viewer, the dialogs and the exporters

    /** the report this manager lays out (the print and load threads read it so) */
    public ReportViewer viewport;
    /** the report info of the parameters the pages were made with */
    public Object reportInfo;
    /**
     * Only stored by setPrepared; nothing here reads it.
     */
    private boolean prepared;

    public ReportEngine getEngine() {
        return source;
    }

    public Layout getLayout() {
        return pageTree;
    }

    public String getName() {
        return settings == null ? "" : settings.getReportName();
    }

    public String getReportName() {
        return getName();
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isLoading() {
        return busy && !done;
    }

    /** 1 loaded, 2 loading, 0 not started */
    public int getState() {
        // done takes precedence, so a finished load reports 1 even while busy is still set.
        return done ? 1 : (busy ? 2 : 0);
    }

    public void setPrepared(boolean value) {
        prepared = value;
    }

    /** layout code: 1 single, 16 continuous, 17 double */
    public int getLayoutKind() {
        return getCurrentMode();
    }

    public int getLayoutType() {
        return getCurrentMode();
    }

    public int getViewMode() {
        return getCurrentMode();
    }

    public void setLayout(int layout, boolean sorted) {
        applyScale(layout, sorted);
    }

    public boolean getScale() {
        return isRenderedFully();
    }

    public int getRowCount() {
        return getLineCount();
    }

    public int getSectionCount() {
        return getLineCount();
    }

    public int getColumnCount(int row) {
        return getPageCountAt(row);
    }

    public int getPageCount(int row) {
        return getPageCountAt(row);
    }

    public int getPageCount() {
        return getFirstCount();
    }

    public int getTotalPages() {
        return getFirstCount();
    }

    public int getTotalPageCount() {
        return getFirstCount();
    }

    public int getRow() {
        return pageTree.getCurrentRow();
    }

    public int getColumn() {
        return pageTree.getCurrentColumn();
    }

    public int getCurrentRow() {
        return pageTree.getCurrentRow();
    }

    public int getCurrentColumn() {
        return pageTree.getCurrentColumn();
    }

    public int getCurrentSection() {
        return pageTree.getCurrentRow();
    }

    public int getCurrentPage() {
        return pageTree.getCurrentColumn();
    }

    /** running index of the current page */
    public int getPageIndex() {
        // Taken from the tree's computeLength.
        return pageTree.computeLength();
    }

    /** pages of the earlier display modes, before this report's first page */
    public int getPageOffset() {
        return pageTree.getModeOffset(viewer.getDisplayMode());
    }

    public ShapePage getCellAt(int row, int column) {
        return getPage(row, column);
    }

    public ShapePage findPage(int row, int column) {
        return getPage(row, column);
    }

    public ShapePage getPageAtPosition(int row, int column) {
        return getPage(row, column);
    }

    public ShapePage findShapeAt(int row, int column) {
        return getPage(row, column);
    }

    public PageManager getPageCache() {
        return this;
    }

    public PageManager getPageTable() {
        return this;
    }

    public PageManager getPageGrid() {
        return this;
    }

    public PageManager getShapeLocator() {
        return this;
    }

    public PageManager getPageManager() {
        return this;
    }

    public ObjectArray getAllPages() {
        return collectEntries();
    }

    public ObjectArray getPageRange(int from, int to) {
        return getEntriesInRange(from, to);
    }

    public ObjectArray getSelectedPages() {
        return getVisiblePages();
    }

    /** Prints the job in the background with the stop dialog. */
    public void addJob(PrintJob job) {
        startPrinting(job);
    }

    public void printLater(PrintJob job) {
        startPrinting(job);
    }

    /** Renders the report into the job (the job's preview). */
    public void preview(PrintJob job) {
        startLayout(job);
    }

    /** the rows of pages of one section (display mode) of the page tree */
    public ObjectArray getPageRows(int displayMode) {
        return this.pageTree.getPages(displayMode);
    }

    /** whether the report can run again: its loading has finished (markLoaded) */
    public boolean isRunnable() {
        return isLoaded();
    }

    /** draws the report through the exporter (startDrawing) */
    public void export(ExportController exporter, boolean inline) {
        startDrawing(exporter, inline);
    }

    /** queues the job like addJob: printed in the background with the stop dialog */
    public void submit(PrintJob job) {
        startPrinting(job);
    }

    /** true when this report's layout measures from the page origin; else pen drawings are kept shifted by the margins */
    private boolean pageOrigin;

    public boolean usesPageOrigin() {
        return pageOrigin;
    }

    public void setPageOrigin(boolean value) {
        pageOrigin = value;
    }

    /** the watermark texts laid over this report's pages (the report's overlay text) */
    public ObjectArray getWatermarks() {
        // A new list each call, holding the source's overlay text when it is not empty and nothing
        // otherwise.
        ObjectArray marks = new ObjectArray(String.class);
        if (source != null && !OZ.isEmpty(source.overlayText))
            marks.add(source.overlayText);
        return marks;
    }
}
