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
import collections.CodepageTable;
import collections.Context2;
import collections.DataBuffer2;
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
 * Keeps the pages of one report viewer in a layout tree, numbers them, builds the index (bookmark)
 * tree, and limits how many pages stay in memory by writing pages or page groups to a temporary
 * directory. Changes to the page tree during loading happen under lock.
 */
public class PageManager {

    private boolean blocking;

    private boolean forward;
    private boolean ready; //first drawing 종료
    public boolean done; //loading 종료
    private boolean loaded;
    private boolean active;

    private boolean readOnly;
    private boolean busy;
    public ViewerContext controller;
    public ReportViewer viewer;
    private ReportEngine source;
    public ReportSettings settings;
    private ObjectArray pendingEntries;
    private ObjectArray entries;
    private DataBuffer2 pathIndex = new DataBuffer2();
    private ObjectArray visiblePages;
    private Layout pageTree;
    private int pageCount;
    private int entryCount;
    private JComponent component;
    private byte[] pendingData;
    private int pendingOffset;
    private ProcessThread loadTask;
    private CommandThread drawTask;
    private TaskThread layoutTask;
    private DisposeTask printTask;
    private Layout savedTree;
    private int cacheLimit;
    private String cacheDir;
    private ObjectArray cachedPages = new ObjectArray(Object.class);
    private int pageGroupSize;
    private boolean unlimited;
    private int memoryLimitPercent;
    private ItemSelector currentGroup;
    private ObjectArray groups = new ObjectArray(ItemSelector.class);

    /**
     * Monitor for addPages, setCacheLimit and applyScale. Callers that walk the page tree while
     * pages are being added are expected to hold it too.
     */
    public Object lock = new Object();

    public void reset() {
        resetState(false);
    }

    /**
     * Reloads the cache settings from settings on every call, so later changes take effect here.
     * When isRemainPage is true, replacePages is asked to keep the pages it already has.
     */
    public void resetState(boolean isRemainPage) {
        this.active = true;
        this.loaded = false;
        this.done = false;
        this.ready = false;

        if (settings != null) {
            // The settings fields are reused: width is the cache limit, height the page group
            // size, the compressed flag means unlimited, and quality is the percentage of memory
            // use that caps the unlimited mode.
            cacheLimit = settings.getWidth();
            pageGroupSize = settings.getHeight();
            unlimited = settings.isCompressed();
            memoryLimitPercent = settings.getQuality();
            if (unlimited) {
                cacheLimit = Integer.MAX_VALUE;
            }
        }

        // A negative limit counts the same as its absolute value. Zero turns page caching off,
        // because every caching branch tests cacheLimit > 0.
        if (cacheLimit < 0) {
            cacheLimit *= -1;
        }

        // Under the server API, pages are never cached or swapped, whatever the settings say.
        if (OZReportAPI.isServerAPI()) {
            cacheLimit = 0;
        }

        if (pageTree == null) {
            // With a shared layout, its items are reset from a temporary Band that copies the
            // shared tree's mode, sort, gap and grouping settings, so the shared tree keeps its
            // own configuration.
            if (controller.getSharedLayout() != null) {
                this.pageTree = controller.getSharedLayout();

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
            // A tree that already exists is cleared for the current display mode and prepared
            // again instead of being rebuilt.
            if (pageTree.getPages(viewer.getDisplayMode()) != null) {
                pageTree.replacePages(null, viewer.getDisplayMode(),
                        isRemainPage);
            }

            pageTree.preparePages(viewer.getDisplayMode());

        }

        pageCount = 0;
    }


    /**
     * The order matters. reset() needs controller and viewer to be set, and clearCache() needs
     * source to be set. The pending and entry lists are created after reset(), so reset must not
     * touch them.
     */
    public PageManager(ReportViewer fromViewer, ReportEngine newSource, ReportSettings newSettings,
                       boolean paramReadOnly, ViewerContext newController, boolean newBlocking) {
        this.blocking = newBlocking;
        this.forward = true;
        this.controller = newController;

        this.source = newSource;
        this.settings = newSettings;
        this.viewer = fromViewer;
        this.viewport = fromViewer;
        this.readOnly = paramReadOnly;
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
        this.cacheDir += "ozpages" + Context2.current().counter;
        this.cacheDir = this.cacheDir.replace('\\', '/');
        ++Context2.current().counter;
        if (!FileUtil.ensureDirs(this.cacheDir)) {
            OZ.printError("error in temporary saving of page file");
        }
        // The counter moves on twice for each manager, so two managers never get the same
        // directory name.
        ++Context2.current().counter;

        reset();
        clearCache();
        this.pendingData = null;
        this.pendingOffset = 0;
        this.component = null;
        this.pageCount = 0;
        this.pendingEntries = new ObjectArray(IndexEntry.class);
        this.entries = new ObjectArray(IndexEntry.class);
        this.done = false;
    }

    public void setSource(ReportEngine newSource) {
        this.source = newSource;
        clearCache();
        this.pageCount = 0;
    }

    /**
     * With no source, the manager is marked inactive and the cached pages are left as they are.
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

    public void setPendingData(byte[] paramArrayOfByte, int paramInt) {
        this.pendingData = paramArrayOfByte;
        this.pendingOffset = paramInt;
    }

    /**
     * When the boolean is true, loading runs on its own thread. When it is false, run() executes
     * on the caller's thread and returns only after loading ends.
     */
    public void startLoading(boolean paramBoolean) {
        this.controller.setStatus(27, MessageLookup.getString("61032"));
        this.controller.setStatus(30, "true");

        reportProgress(4, 1);

        this.busy = true;
        this.loadTask = new ProcessThread(this, this.source, paramBoolean);

        if (paramBoolean) {
            this.loadTask.start();
        } else {
            this.loadTask.run();
        }

        // In non-blocking mode the caller waits until the first drawing is done. If loading ends
        // with nothing drawn, the manager becomes inactive.
        if (!this.blocking) if (!waitUntilReady()) {
            this.active = false;
            return;
        }
    }

    public void startDrawing(ExportController paramExportController,
                             boolean paramBoolean) {
        // The drawing lays the same report out again: a load still running on its own thread
        // (startLoading(true)) ends first, and the drawn pages replace the loaded ones.
        if (this.loadTask != null && this.loadTask != Thread.currentThread()) {
            try {
                this.loadTask.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        if (!paramBoolean) {
            reset();
        }
        this.controller.setStatus(27, MessageLookup.getString("61032"));
        this.controller.setStatus(30, "true");


        this.busy = true;
        this.drawTask = new CommandThread(this, this.source, paramExportController,
                paramBoolean);
        this.drawTask.run();
    }

    public void startLayout(PrintJob paramPrintJob) {
        this.controller.setStatus(27, MessageLookup.getString("61032"));
        this.controller.setStatus(30, "true");


        this.busy = true;
        this.layoutTask = new TaskThread(this, this.source, paramPrintJob,
                this.settings.getReportName());
        this.layoutTask.run();
    }

    /**
     * Polls every 200 ms. Returns true once ready is set, and false once loading has ended without
     * ready being set. It never times out, and an interrupt is ignored.
     */
    public boolean waitUntilReady() {
        do {
            try {
                Thread.sleep(200L);
            } catch (InterruptedException localInterruptedException) {
            }

            if (this.ready) {
                return true;
            }
        } while ((!this.loaded) || (this.ready));

        return false;
    }

    public int getCurrentCount() {
        ObjectArray localObjectArray = this.pageTree
                .getPages(this.viewer.getDisplayMode());
        if (localObjectArray != null) {
            return localObjectArray.size();
        }
        return 0;
    }

    /**
     * Maps a 1-based running page number to its row and column in the current display mode. For
     * example, with row sizes 3 and 4, number 5 gives i=7 at row 1, and column 4-7+5-1 = 1.
     * Returns null for numbers below 1 or past the end.
     */
    public ShapePage findPageByIndex(int paramInt) {
        if (paramInt < 1) {
            return null;
        }
        Layout localBand = this.pageTree;
        if (localBand.hasSubLayouts()) {
            localBand = localBand.getSubLayout(this.viewer.getDisplayMode());
        }
        int i = 0;
        int j = localBand.getRowCount();
        for (int k = 0; k < j; ++k) {
            int m = localBand.getRowSize(k);
            i += m;
            if (i >= paramInt) {
                return localBand.getPage(k, m - i + paramInt - 1);
            }
        }
        return null;
    }

    /**
     * Same mapping as findPageByIndex, but over the top-level tree without choosing a sub-layout.
     */
    public ShapePage findPageFromBase(int paramInt) {
        if (paramInt < 1) {
            return null;
        }
        Layout localBand = this.pageTree;
        int i = 0;
        int j = localBand.getRowCount();
        for (int k = 0; k < j; ++k) {
            int m = localBand.getRowSize(k);
            i += m;
            if (i >= paramInt) {
                return localBand.getPage(k, m - i + paramInt - 1);
            }
        }
        return null;
    }

    public ShapePage getPage(int paramInt1, int paramInt2) {
        if (!hasPage(paramInt1, paramInt2)) {
            return null;
        }
        ShapePage localShapePage = this.pageTree.getPage(paramInt1, paramInt2);
        renderPage(localShapePage);
        return localShapePage;
    }

    public ShapePage getPageInTree(int paramInt1, int paramInt2) {
        Layout localBand = this.pageTree;
        if (localBand.hasSubLayouts()) {
            localBand = localBand.getSubLayout(this.viewer.getDisplayMode());
        }
        if (!localBand.hasPage(paramInt1, paramInt2)) {
            return null;
        }
        ShapePage localShapePage = localBand.getPage(paramInt1, paramInt2);
        renderPage(localShapePage);
        return localShapePage;
    }

    /**
     * A page owned by another viewer is handed to that viewer's manager. Only managers that cache
     * pages, or that have a repeat context, swap pages in and fix their numbers.
     */
    public void renderPage(ShapePage paramPage) {
        if (paramPage == null) {
            return;
        }
        PageManager localPageManager = paramPage.report
                .getViewer().getLayoutEngine();
        if (localPageManager != this) {
            localPageManager.renderPage(paramPage);
            return;
        }
        if ((this.cacheLimit > 0) || (this.source.repeatContext != null)) {
            dispatchPage(paramPage);
            if ((this.pageTree.isNumbered())
                    && (paramPage.hasPageNumber())) {
                paramPage.updateNumberOffset(computePageOffset(paramPage));
            }
        }
    }

    public boolean hasPage(int paramInt1, int paramInt2) {
        return this.pageTree.hasPage(paramInt1, paramInt2);
    }

    /**
     * Called for each batch of pages produced while loading. It adds the batch as a new row,
     * places the pages, marks the first drawing as ready, collects index entries and enforces the
     * cache limit. Everything after the first reset runs under lock.
     */
    public void addPages(ObjectArray paramObjectArray, Canvas paramCanvas) {
        if ((!this.ready) && (this.pageCount == 0)) {
            reset();
        }
        synchronized (this.lock) {
            int i = this.pageTree
                    .getPages(this.viewer.getDisplayMode()).size();

            int j = paramObjectArray.size();

            this.pageTree
                    .getPages(this.viewer.getDisplayMode()).push((Object) paramObjectArray);
            int k = 0;
            // Unless numbering is separate, page numbers carry on from the pages of the earlier
            // display modes.
            if (!this.controller.getConfig().getPageConfig()
                    .isSeparateNumbering()) {
                k = this.pageTree
                        .getPagesBefore(this.viewer.getDisplayMode() - 1);
            }

            int m = this.pageTree
                    .getModeOffset(this.viewer.getDisplayMode());

            Layout localBand = this.pageTree;
            if (localBand.hasSubLayouts()) {
                localBand = localBand.getSubLayout(this.viewer.getDisplayMode());
            }

            int n = this.pageTree
                    .getLayoutMode();

            // A one-column layout with at most one page in this batch is treated as mode 17
            // instead of 16. getCurrentMode does the same, without the page-count test.
            if ((n == 16) && (this.pageTree.getColumnCount() <= 1) && (j <= 1)) {
                n = 17;
            }

            boolean bool = this.viewer.getReport().continuousView;

            boolean bool2 = this.pageTree.isSorted();

            double d1 = localBand.getHeight();
            double d2 = localBand.getWidth();

            double d3 = 0.0D;

            // Every page in the batch is placed using the paper size of its first page. Pages with
            // a different paper size still move by the first page's height or width.
            Rect localRect1 = null;
            if (j > 0) {
                localRect1 = ((ShapePage) paramObjectArray
                        .get(0)).getPaperSize();
            }

            for (int i1 = 0; i1 < j; ++i1) {
                ShapePage localShapePage = (ShapePage) paramObjectArray
                        .get(i1);

                // Grouping flags are passed only when caching is on with groups of more than one
                // page.
                localShapePage.setPageInfo(this.cacheDir, this.viewer.getDisplayMode(), i, i1,
                        this.pageCount + i1, this.pageCount + i1 - 1 + k + m,
                        (this.cacheLimit > 0) && (this.pageGroupSize > 1));


                // Bit 0x10 (or continuous view) stacks pages. When bit 0x1 is also set, pages go
                // top to bottom and width keeps the widest page; otherwise they go left to right
                // on one row. Each step is paper size times unit scale times zoom.
                if ((bool) || ((n & 0x10) != 0)) {
                    localShapePage.setTop(d1);
                    if ((bool) || ((n & 0x1) != 0)) {
                        localShapePage
                                .setLeft(0.0D);

                        d1 += localRect1.getSize(bool2).height
                                * this.viewer.getUnitScale(localRect1.getUnit())
                                * this.viewer.getZoom();

                        d3 = OZ.max(d3, localRect1.getSize(bool2).width
                                * this.viewer.getUnitScale(localRect1.getUnit())
                                * this.viewer.getZoom());
                    } else {
                        localShapePage.setLeft(d3);

                        d3 += localRect1.getSize(bool2).width
                                * this.viewer.getUnitScale(localRect1.getUnit())
                                * this.viewer.getZoom();
                    }
                }

                localShapePage.setCanvas(paramCanvas);
                localShapePage.layoutShapes();
            }

            // In the left-to-right case d1 has not moved down, so the row height is added once.
            if ((j > 0) && ((bool) || ((n & 0x10) != 0))) {
                if ((bool) || ((n & 0x1) != 0)) {
                    localBand.setHeight(d1);
                } else {
                    localBand.setHeight(d1 + localRect1.getSize(bool2).height
                            * this.viewer.getUnitScale(localRect1.getUnit())
                            * this.viewer.getZoom());
                }

                localBand.setWidth(OZ.max(d3, d2));
            }

            int i3 = 0;
            if ((this.viewer.getSettings().getLayoutSettings().isWaitForContent())
                    && (paramObjectArray.size() > 0)) {
                i3 = ((ShapePage) paramObjectArray
                        .get(0)).getChildren().size();
            }

            // With wait-for-content set, an empty first page does not mark the manager ready. A
            // later batch whose first page has shapes will.
            if (!this.ready) {
                if ((!this.viewer.getSettings().getLayoutSettings().isWaitForContent()) || (i3 > 0)) {
                    this.ready = true;
                }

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
            int i6 = -1;
            IndexEntry localj2 = null;
            String str1 = "";

            // entryCount counts pages across all batches and becomes each page's saveStatus and
            // the pageSeq of its index entries.
            for (int i7 = 0; i7 < paramObjectArray.size(); ++i7) {
                ShapePage localShapePage = (ShapePage) paramObjectArray
                        .get(i7);
                this.entryCount += 1;

                localShapePage.saveStatus = this.entryCount;

                ObjectArray localObjectArray = localShapePage.getChildren();
                for (int i9 = 0; i9 < localObjectArray.size(); ++i9) {
                    ReportComponent localReportComponent = (ReportComponent) localObjectArray
                            .get(i9);
                    int i10 = localReportComponent.getId();
                    if (ShapeCodes.isIndexShape(localReportComponent.getType())) {
                        ReportShape localReportShape = (ReportShape) localReportComponent;
                        int i11 = localReportShape.getIndexLevel();
                        // A negative level marks a shape that adds no index entry, and an entry
                        // with empty text is skipped too.
                        if (i11 > -1) {
                            String str2 = localReportShape.getIndexText(paramCanvas);
                            if (OZ.isEmpty(str2)) {
                                continue;
                            }
                            IndexEntry localj1 = new IndexEntry();
                            localj1.id = Context2.current().phase++;
                            localj1.text = str2;
                            localj1.shapeId = i10;
                            localj1.level = i11;
                            localj1.pageSeq = this.entryCount;
                            localj1.top = (int) localReportComponent.getTop();

                            // Searches back from the last entry added, whichever page it came
                            // from. The parent chain is followed until it reaches a lower level,
                            // so a deeper level nests under the nearest shallower entry and an
                            // equal level becomes a sibling. null means top level.
                            int i12 = this.entries.count();
                            if (0 < i12) {
                                localj2 = (IndexEntry) this.entries
                                        .elementAt(i12 - 1);
                                i6 = localj2.level;
                            }

                            // walk up to the nearest entry with a lower level
                            while (i6 >= i11) {
                                localj2 = (IndexEntry) localj2.parent;

                                if (localj2 == null) {
                                    break;
                                }

                                i6 = localj2.level;
                            }

                            localj1.parent = localj2;
                            i6 = i11;
                            localj2 = localj1;

                            if (str1.length() == 0) {
                                str1 = this.viewer
                                        .getSettings().getDocumentInfo()
                                        .getTitle();
                            }
                            // Each entry stores the document title as its path. The title is
                            // looked up once per batch.
                            localj1.path = str1;

                            this.pendingEntries.add(localj1);
                            this.entries.add(localj1);
                            // A later entry with the same shape id replaces the earlier one, so
                            // getPagePath gives the latest.
                            this.pathIndex.put(i10, localj1);

                            if (localReportShape.getName().equals(
                                    "dashin_bmt")) {
                                localShapePage.setFormMode(true);
                            }
                        }
                    } else if (34 == localReportComponent.getType()) {
                        ((ChartTextShape) localReportComponent)
                                .setComposite((CompositeShape) null);
                    }
                }

                // Every 10 pages the view is repainted and the index entries collected so far are
                // posted. The rest are sent by finishLoad.
                if (this.entryCount % 10 == 0) {
                    if ((bool) || ((n & 0x10) != 0)) {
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

            for (int i7 = 0; i7 < j; ++i7) {
                ShapePage localShapePage = (ShapePage) paramObjectArray
                        .get(i7);
                this.pageCount += 1;

                // in unlimited mode the cache is capped once memory use reaches the limit
                if ((this.pageCount % 100 == 0)
                        && (this.cacheLimit == 2147483647)) {
                    Runtime runtime = Runtime.getRuntime();
                    double d4 = runtime.totalMemory() / 1024L;
                    if ((int) ((d4 - runtime.freeMemory() / 1024L) / d4 * 100.0D) >= this.memoryLimitPercent) {
                        this.cacheLimit = (this.pageCount - 1);
                    }
                }

                // With a repeat context, only one page stays in memory. The first page is rendered
                // and kept with offset 1, and every later page is swapped out at once.
                if (this.source.repeatContext != null) {
                    if (this.cachedPages.count() >= 1) {
                        localShapePage
                                .swapOut(this.forward, this.pageGroupSize > 0);
                    } else {
                        if ((localShapePage
                                .needsRender())
                                && (localShapePage
                                .isLoaded())) {
                            try {
                                localShapePage.report
                                        .renderBlockTo(localShapePage);
                            } catch (Throwable localThrowable) {
                                ReportableException
                                        .printStackTrace_Debug(localThrowable);
                            }

                            localShapePage
                                    .setNeedsRender(false);
                            localShapePage
                                    .setRendered(true);

                            localShapePage.setNumberOffset(1);
                        }
                        this.cachedPages.append(localShapePage);
                    }
                } else if (this.cacheLimit > 0) {
                    // Group mode: pages are gathered into groups of pageGroupSize. A new directory
                    // starts every pageGroupSize*200 pages; for example, with size 5 the
                    // directories are page1, page1001, and so on.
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
                        this.currentGroup.items.add(localShapePage);
                        if (this.pageCount % this.pageGroupSize == 0) {
                            // Holds at most cacheLimit/pageGroupSize + 1 groups. For example, with
                            // limit 20 and size 5 that is 5 groups; full groups after that are
                            // written to disk. Every group is remembered in groups so dispatchPage
                            // can find it later.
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
                        localShapePage
                                .swapOut(this.forward, this.pageGroupSize > 0);
                    } else {
                        this.cachedPages.append(localShapePage);
                    }
                }
            }

            setCurrentPage(paramObjectArray.size());
        }
    }

    /**
     * Builds the index path for a shape id by climbing from the entry through its parents, as
     * "title/top/.../entry". Parents with empty text are left out. An unknown id gives "".
     */
    public String getPagePath(int paramInt) {
        String str = "";
        if (this.pathIndex.containsKey(paramInt)) {
            IndexEntry localj1 = (IndexEntry) this.pathIndex
                    .get(paramInt);
            for (IndexEntry localj2 = localj1; localj2 != null; localj2 = (IndexEntry) localj2.parent) {
                if (str.length() == 0) {
                    str = localj2.text;
                    continue;
                }

                if (localj2.text.length() == 0) {
                    continue;
                }

                str = localj2.text + "/" + str;
            }

            if (localj1.path.length() != 0) {
                str = localj1.path + "/" + str;
            }
        }

        return str;
    }

    /**
     * Number offset of a page. It is the section start plus the section offset when grouped pages
     * are numbered separately and the mode is valid (0 or more); otherwise it is the total page
     * count plus the start number.
     */
    public int computePageOffset(ShapePage paramPage) {
        int i = 0;

        if ((this.pageTree.isGrouped())
                && (this.controller.getConfig().getPageConfig()
                .isSeparateNumbering())) {
            int j = paramPage.report.getViewer().getDisplayMode();

            if (-1 < j) {
                i = this.pageTree.getSectionStart(j)
                        + this.pageTree.getSectionOffset(j);
            } else {
                i = getFirstCount()
                        + this.pageTree.getStartNumber();
            }
        } else {
            i = getFirstCount()
                    + this.pageTree.getStartNumber();
        }

        return i;
    }

    /**
     * Brings a page back into memory, with the oldest cached entry making room first-in first-out.
     * With a repeat context, or groups of fewer than 2, it works on single pages. Otherwise it
     * reloads the whole group holding the page from its file.
     */
    private void dispatchPage(ShapePage page) {
        if ((this.source.repeatContext != null)
                || (this.pageGroupSize < 2)) {
            if (this.source.repeatContext != null) {
                int i = computePageOffset(page);

                if ((page.needsRender()) && (page.isLoaded())) {
                    try {
                        page.report.renderBlockTo(page);
                    } catch (Throwable localThrowable) {
                        ReportableException.printStackTrace_Debug(localThrowable);
                    }

                    page.setNeedsRender(false);

                    page.setRendered(true);

                    page.setNumberOffset(i);
                }

                // With a repeat context, only one page is resident at a time: the previous page is
                // swapped out before this one is cached.
                if (page.isLoaded()) {
                    if (this.cachedPages.count() >= 1) {
                        ShapePage localShapePage = (ShapePage) this.cachedPages
                                .first();
                        this.cachedPages.remove(0);

                        localShapePage.swapOut(this.forward,
                                this.pageGroupSize > 0);

                        this.cachedPages.append(page);
                    } else {
                        this.cachedPages.append(page);
                    }
                }
            } else if (page.isLoaded()) {
                page.swapIn(computePageOffset(page),
                        this.forward);

                if (this.cachedPages.count() >= this.cacheLimit) {
                    ShapePage localShapePage = (ShapePage) this.cachedPages
                            .first();
                    this.cachedPages.remove(0);

                    localShapePage.swapOut(this.forward,
                            this.pageGroupSize > 0);

                    this.cachedPages.append(page);
                } else {
                    this.cachedPages.append(page);
                }
            }

        } else if (page.isLoaded()) {
            ItemSelector itemSelector = null;
            for (int i = 0; i < this.groups.count(); i++) {
                itemSelector = (ItemSelector) this.groups
                        .elementAt(i);

                if (itemSelector.contains(page)) {
                    break;
                }
                itemSelector = null;
            }
            // A page outside every finished group, such as one in the group still being filled, is
            // left untouched.
            if (itemSelector == null) {
                return;
            }
            int offset = computePageOffset(page);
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
     * Sends progress as the values (step, total, report name), either as a command and event or,
     * in run mode 2, as a message.
     */
    public void reportProgress(int paramInt1, int paramInt2) {
        ObjectArray localObjectArray = new ObjectArray(String.class);

        if (this.controller.environment.mode != 2) {
            boolean bool = this.settings.getOwner().getOptions().isProgressCommandEnabled();

            if ((bool)
                    || (this.settings.getOwner().getOptions().isProgressEventEnabled())) {
                localObjectArray.add(NumericUtils.intToString(paramInt1));
                localObjectArray.add(NumericUtils.intToString(paramInt2));
                localObjectArray.add(this.settings.getReportName());
                if (bool) {
                    this.controller.commandHandler.handleCommand("OZProgressCommand",
                            localObjectArray);
                }

                this.controller.fireCommand(this.viewer, "OZProgressCommand",
                        localObjectArray);
            }
        } else {
            boolean bool = this.settings.getOwner().getOptions().isProgressCommandEnabled();

            if ((bool)
                    || (this.settings.getOwner().getOptions().isProgressEventEnabled())) {
                ReportMessages.sendProgress(NumericUtils
                        .intToString(paramInt1), NumericUtils
                        .intToString(paramInt2), this.settings
                        .getReportName());
            }
        }
    }

    public void setOwner(JComponent paramJComponent) {
        this.component = paramJComponent;
    }

    /**
     * Renumbers every page in row order. index is the running 1-based position. What is added to
     * it depends on grouping and separate numbering, in the same way as computePageOffset. When
     * asked, the numbering offsets are then refreshed.
     */
    public void updateLayout(boolean paramBoolean) {
        int i = 0;

        int offsetHeight = this.pageTree.getPageCount();
        int j = offsetHeight;
        int k = this.pageTree.getRowCount();
        int offsetStart = this.pageTree.getStartNumber();
        int n = 0;
        int index = 0;
        // Total pages plus the start number. This is used as every page's number offset unless
        // separate group numbering replaces it for each section.
        int verticalOffset = j + offsetStart;
        boolean bool = this.pageTree.isGrouped();
        boolean bool2 = this.controller.getConfig().getPageConfig()
                .isSeparateNumbering();
        Object localObject2;
        for (int m = 0; m < k; ++m) {
            localObject2 = this.pageTree.getRow(m);

            if (localObject2 != null) {
                int pageCount = this.pageTree.getRowSize(m);
                for (int pageNo = 0; pageNo < pageCount; ++pageNo) {
                    ShapePage localShapePage = (ShapePage) ((ObjectArray) localObject2)
                            .get(pageNo);

                    if (localShapePage != null) {
                        ++index;

                        int i2 = localShapePage.report
                                .getViewer().getDisplayMode();

                        if ((bool) && (!bool2)) {
                            int i3 = this.pageTree
                                    .getModeOffset(i2);

                            localShapePage.setPageGeometry(m, pageNo, index + i3,
                                    index - 1, pageCount, k, offsetHeight);
                        } else {
                            if ((bool) && (bool2)) {
                                int i3 = this.pageTree
                                        .getSectionOffset(i2);

                                verticalOffset = this.pageTree
                                        .getSectionStart(i2) + i3;

                                localShapePage.setPageGeometry(m, pageNo, index
                                        + this.pageTree.getSectionBase(i2)
                                        - this.pageTree.getPagesBefore(i2 - 1),
                                        index - 1, pageCount, k, offsetHeight);
                            } else {
                                localShapePage.setPageGeometry(m, pageNo, index
                                        + this.pageTree.getSectionBase(i2), index - 1,
                                        pageCount, k, offsetHeight);
                            }
                        }

                        localShapePage.setNumberOffset(verticalOffset);
                    }
                }

            }

        }

        Layout localBand = this.pageTree;
        if (localBand.hasSubLayouts()) {
            localBand = localBand.getSubLayout(this.viewer.getDisplayMode());
        }

        localBand.finishLayout();

        if (paramBoolean)
            updateOffsets();
    }

    public void parsePendingData() {
        if ((this.pendingData == null) || (this.pendingData.length == 0)) {
            return;
        }
        PageDataParser locald = new PageDataParser();
        locald.parse(this, this.pendingData, this.pendingOffset);
        if (locald.isChanged()) {
            this.viewer.refreshPages();
        }
    }

    public boolean isBusy() {
        return this.busy;
    }

    public void setBusy(boolean paramBoolean) {
        this.busy = paramBoolean;
    }

    /**
     * Marks loading as finished. This lets waitUntilReady return false if the first drawing never
     * happened.
     */
    public void markLoaded() {
        this.loaded = true;
        if (this.component != null) {
            this.component.setEnabled(true);
        }
        int paramInt = this.pageTree.getLayoutMode();

        if ((this.viewer.getReport().continuousView)
                || ((paramInt & 0x10) != 0)) {
            if (this.controller.getConfig().getPageConfig()
                    .isMultiView()) {
                for (int j = 0; j < this.controller.getViewerCount(); ++j) {
                    int i = j;
                    this.controller.getViewerAt(i).getPageView().repaintView();
                }
            } else {
                this.viewer.getPageView().repaintView();
            }

        }
    }

    /**
     * A negative argument rebuilds the current mode's pages in place. Otherwise it moves to the
     * given position; addPages passes the batch size.
     */
    public void setCurrentPage(int paramInt) {
        if (paramInt < 0) {
            this.pageTree
                    .replacePages(this.pageTree
                            .getPages(this.viewer.getDisplayMode()), this.viewer
                            .getDisplayMode(), true);
        } else
            this.pageTree.moveTo(paramInt, this.viewer
                    .getDisplayMode());
        this.viewer.updatePages(true, this.pageTree
                .getPageCount(), paramInt);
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

    public int getPageCountAt(int paramInt) {
        return this.pageTree.getRowSize(paramInt);
    }

    public String getTitle() {
        return this.settings.getReportName();
    }

    public PagePrinter getCurrentLayout() {
        return layoutAt(getTreeWidth(),
                getGridSpan());
    }

    public PagePrinter layoutAt(int paramInt1, int paramInt2) {
        if (!hasPage(paramInt1, paramInt2)) {
            return null;
        }
        ShapePage localShapePage = this.pageTree.getPage(paramInt1, paramInt2);

        if (localShapePage == null) {
            return null;
        }
        ReportViewer localReportViewer1 = this.viewer;
        ReportViewer localReportViewer2 = localShapePage.report
                .getViewer();

        return new PagePrinter(this, localShapePage, paramInt1,
                paramInt2, this.controller, localShapePage.getDocument(),
                localReportViewer2);
    }

    public PagePrinter layoutOf(ShapePage paramPage) {
        return new PagePrinter(null, paramPage, 0, 0,
                this.controller, paramPage.getDocument(),
                this.viewer);
    }

    public Layout getTree() {
        return this.pageTree;
    }

    public boolean isLoaded() {
        return this.loaded;
    }

    /**
     * Sends the index entries still pending and marks loading done. done is set even if an Error
     * is thrown, and that Error is swallowed. The pending list is null afterwards, and addPages
     * creates it again.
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
        } catch (Error localError) {
        } finally {
            this.done = true;
        }

        updateOffsets();
    }

    private void flushRecords() {
        this.viewer.flush();
    }

    /**
     * The tree is assumed to be a BandContainer whenever it is grouped.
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
        // Without separate group numbering, every page gets the same offset: total pages plus the
        // start number.
        int j = this.pageTree.getPageCount()
                + this.pageTree.getStartNumber();

        int k = this.pageTree.getRowCount();
        boolean bool = this.pageTree.isGrouped();

        boolean bool2 = this.controller.getConfig().getPageConfig()
                .isSeparateNumbering();
        Object localObject2;
        for (int m = 0; m < k; ++m) {
            localObject2 = this.pageTree.getRow(m);
            if (localObject2 != null) {
                int n = this.pageTree.getRowSize(m);
                for (int i1 = 0; i1 < n; ++i1) {
                    ShapePage localShapePage = (ShapePage) ((ObjectArray) localObject2)
                            .get(i1);

                    if (localShapePage != null) {
                        if ((bool) && (bool2)) {
                            int i2 = localShapePage.report
                                    .getViewer().getDisplayMode();

                            j = this.pageTree
                                    .getSectionStart(i2)
                                    + this.pageTree
                                    .getSectionOffset(i2);
                        }

                        localShapePage.updateNumberOffset(j);
                    }
                }
            }
        }
    }

    public void setVisiblePages(ObjectArray paramObjectArray) {
        clearVisiblePages();
        this.visiblePages = paramObjectArray;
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
    public void applyDynamicLayout(int paramInt) {
        Layout localBand1 = this.pageTree;
        Layout localBand2;
        if (localBand1.hasSubLayouts()) {
            localBand2 = localBand1.getSubLayout(paramInt);
        } else {
            localBand2 = null;
        }

        this.savedTree = this.pageTree;
        this.pageTree = localBand2;
    }

    public void restoreLayout() {
        this.pageTree = this.savedTree;
    }

    /**
     * Saves a group to "page<dirStart>/ozpage_<startIndex>.opz" under the cache directory, where
     * dirStart rounds startIndex down to a multiple of pageGroupSize*200, plus 1. If nothing
     * changed and the file already exists, the pages are only released.
     */
    private void writePageFile(ItemSelector paramItemSelector) {
        String pageFilepath = this.cacheDir + "/page"
                + OZ.numberToString(Integer.valueOf(paramItemSelector.startIndex
                / (this.pageGroupSize * 200) * (this.pageGroupSize * 200) + 1))
                + "/ozpage_" + paramItemSelector.startIndex + ".opz";

        boolean needWrite = false;
        int size = paramItemSelector.items.count();
        ShapePage page = null;

        for (int idx = 0; idx < size; idx++) {
            page = (ShapePage) paramItemSelector.items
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
                page = (ShapePage) paramItemSelector.items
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

            // This is the version written in the header, coded as major*1000 + minor*100 +
            // revision*10 + build. readPageFile decodes it the same way.
            int currentVersionInt = 7013;

            Object outputStream = new BufferedOutputStream(
                    new DataOutputAdapter(fileOutputStream));

            ExposedByteArrayOutputStream targetDataStream = null;
            CJDataOutputStream targetOutputStream = null;
            DataBuffer2 targetIndex = null;

            targetDataStream = new ExposedByteArrayOutputStream(4096);
            targetOutputStream = new CJDataOutputStream(targetDataStream);

            targetIndex = new DataBuffer2();

            for (int idx = 0; idx < size; idx++) {
                page = (ShapePage) paramItemSelector.items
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

            // The layout before compression is: start index, page count, property count, the
            // shared properties, then the page data. readPageFile reads it back in this order and
            // checks the first two values.
            outputStreamIndex.writeInt(paramItemSelector.startIndex);
            outputStreamIndex.writeInt(size);

            int dataCount = targetIndex.size();
            outputStreamIndex.writeInt(dataCount);

            ElementNode node = targetIndex.values().iterator();
            while (node.hasNext()) {
                ReportComponent.writeProperty((PropertyBag) node.next()
                        .getValue(), outputStreamIndex, currentVersionInt);
            }

            // Pages are written to their own buffer first, because the shared property index they
            // fill has to come before them in the file.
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
            } catch (Throwable localThrowable) {
            }
        } catch (Exception localException) {
            String str = "ozpage_"
                    + OZ
                    .numberToString(Integer.valueOf(paramItemSelector.startIndex));
            OZ.SEND_ERROR(str + " write error!!");
            OZ.SEND_ERROR(localException.getMessage());

            try {
                fileOutputStream.close();
            } catch (Throwable localThrowable1) {
            }
        } catch (Throwable localThrowable2) {
            String str = "ozpage_"
                    + OZ
                    .numberToString(Integer.valueOf(paramItemSelector.startIndex));
            OZ.SEND_ERROR(str + " write error!!");
            try {
                fileOutputStream.close();
            } catch (Throwable localThrowable3) {
            }
        }
    }

    /**
     * Reads a group file written by writePageFile back into the group's pages. The body is
     * gzip-compressed, so ByteDecompressor.compress must produce gzip data. Missing files, bad headers and
     * parse errors are reported and leave the pages as they were.
     */
    private void readPageFile(ItemSelector itemSelector, int paramInt2) {
        String pageFilepath = this.cacheDir + "/page"
                + OZ.numberToString(Integer.valueOf(itemSelector.startIndex
                / (this.pageGroupSize * 200) * (this.pageGroupSize * 200) + 1))
                + "/ozpage_" + itemSelector.startIndex + ".opz";

        OZByteArray buffer = null;
        CJDataInputStream indexStream = null;
        try {
            try {
                buffer = OZ.readFile(pageFilepath);
            } catch (IOException localIOException2) {
                String str = "ozpage_"
                        + OZ.numberToString(Integer
                        .valueOf(itemSelector.startIndex));
                OZ.SEND_ERROR(str + " read error!!");
                buffer = null;
                return;
            }
            MagicChecker magicChecker = new MagicChecker("OPZ");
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

            DataBuffer2 targetIndex = new DataBuffer2();
            CodepageTable targetCodepage = new CodepageTable();

            // The stored start index and page count must match the group. Only assertions check
            // this.
            int pageIndexId = indexStream.readInt();
            OZ.assertTrue(itemSelector.startIndex == pageIndexId);
            int pageTotal = indexStream.readInt();
            OZ.assertTrue(itemSelector.items.count() == pageTotal);

            int count = indexStream.readInt();
            int offset = 0;
            IntHolder tmpOffset = new IntHolder(0);

            // Records the offset where each shared property ends, keyed by id. The second loop
            // then links each property to the property whose id equals that value, when there is
            // one.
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

            for (int idx = 0; idx < itemSelector.items.count(); idx++) {
                ShapePage page = (ShapePage) itemSelector.items
                        .elementAt(idx);

                if (page == null) {
                    continue;
                }

                page.readPageWithMap(paramInt2, indexStream,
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
            } catch (Exception localException5) {
            }
        }
    }

    /**
     * Lists each page's (row, column) position in row order. getEntriesInRange takes a 1-based
     * inclusive slice of this list, and numbers out of range fail there.
     */
    public ObjectArray collectEntries() {
        ObjectArray localObjectArray = new ObjectArray(IntPoint.class);
        for (int i = 0; i < this.pageTree.getRowCount(); ++i) {
            for (int j = 0; j < this.pageTree
                    .getRowSize(i); ++j) {
                localObjectArray.add(new IntPoint(i, j));
            }

        }

        return localObjectArray;
    }

    public ObjectArray getEntriesInRange(int paramInt1, int paramInt2) {
        ObjectArray localObjectArray = new ObjectArray(IntPoint.class);

        ObjectArray localObjectArray2 = collectEntries();

        for (int i = paramInt1 - 1; i < paramInt2; ++i) {
            localObjectArray.add(localObjectArray2.elementAt(i));
        }

        if (localObjectArray2 != null) {
            localObjectArray2.clear();
            localObjectArray2 = null;
        }

        return localObjectArray;
    }

    public ShapePage getPageAt(IntPoint paramIntPoint) {
        return getPage(paramIntPoint.x, paramIntPoint.y);
    }

    /** the page with a 1-based running number (findPageByIndex) */
    public ShapePage getPageAt(int pageNumber) {
        return findPageByIndex(pageNumber);
    }

    /**
     * The dialog is shown after the task starts. The job's reference to the dialog is cleared once
     * show() returns.
     */
    public void startPrinting(PrintJob paramPrintJob) {
        this.busy = true;
        PrintProgressDialog localPrintProgressDialog = new PrintProgressDialog(
                this.controller, true, true);
        paramPrintJob.progressDialog = localPrintProgressDialog;

        this.printTask = new DisposeTask(this.source,
                paramPrintJob);
        this.printTask.execute();
        localPrintProgressDialog.show();

        paramPrintJob.progressDialog = null;
    }

    /**
     * Returns the index entries collected, not the cached pages.
     */
    public ObjectArray getCachedPages() {
        return this.entries;
    }

    /**
     * Only raises a limit that is already positive. A lower value, or caching that is turned off,
     * leaves it unchanged.
     */
    public void setCacheLimit(int paramInt) {
        if (this.cacheLimit <= 0) {
            return;
        }
        synchronized (this.lock) {
            if (paramInt <= this.cacheLimit) {
                return;
            }
            this.cacheLimit = paramInt;
        }
    }

    public void applyScale(int paramInt, boolean paramBoolean) {
        synchronized (this.lock) {
            this.pageTree.layout(paramInt, paramBoolean, this.viewer);
        }
    }

    public int getCurrentMode() {
        int i = this.pageTree.getLayoutMode();

        if ((i == 16) && (this.pageTree.getColumnCount() <= 1)) {
            i = 17;
        }

        return i;
    }

    public boolean isRenderedFully() {
        return this.pageTree.isSorted();
    }

    // ----- answers for the viewer, the dialogs and the exporters

    /** the report this manager lays out (the print and load threads read it so) */
    public ReportViewer viewport;
    /** the report info of the parameters the pages were made with */
    public Object reportInfo;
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
        ObjectArray marks = new ObjectArray(String.class);
        if (source != null && !OZ.isEmpty(source.overlayText))
            marks.add(source.overlayText);
        return marks;
    }
}
