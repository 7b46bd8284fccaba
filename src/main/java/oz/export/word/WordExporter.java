/*
 * Converts selected report pages into WordprocessingML text and writes it to files named from the
 * document path. runExport first marks the pages where a split name starts a new file, then passes
 * each page with its successor to writeSection. writeSection has a SectionWriter render the page
 * into xmlBody and then adds a page break, a section break or finishes the file. Without merging,
 * each split bucket is written when its last page arrives and the caches are rebuilt; with
 * merging, content accumulates across runs until dispose writes one file at outputPath. The caches
 * and pending buffers are shared by every SectionWriter of one output file, so initCaches must run
 * again before the next file starts.
 */
package oz.export.word;

import common.io.fs.SafeFileOutputStream;

import java.io.IOException;
import java.io.OutputStreamWriter;

import collections.Disposable;
import collections.BooleanArrayList;
import collections.ChainedHashMap;
import collections.FileUtil;
import collections.IntPoint;
import collections.OZ;
import collections.ObjectArray;
import app.client.shape.ShapePage;
import oz.util.TextBuffer;
import oz.export.hwpml.BinDataRegistry;
import oz.export.hwpml.CellFormat;
import oz.export.hwpml.CellPosition;
import oz.export.hwpml.CounterSet;
import oz.export.hwpml.ElementStyle;
import oz.export.hwpml.HwpExporter;
import oz.viewer.settings.PlacementSettings;
import oz.viewer.layout.PageManager;
import oz.viewer.action.ViewerContext;
import oz.viewer.error.ErrorReporter;
import oz.viewer.error.ReportableException;

public class WordExporter implements Disposable {
    private PlacementSettings viewer;
    private ViewerContext settings;
    private PageManager sheet;

    private String outputPath;
    /**
     * Holds the directory part of the document path, including the trailing slash, and prefixes
     * every output name.
     */
    private String fileName;
    private String baseName;
    private String extension;
    private ObjectArray outputFiles;

    private ChainedHashMap textCache;
    private ChainedHashMap fontCache;
    private ObjectArray classRegistry;
    private BinDataRegistry exportState;
    private ChainedHashMap tableCache;
    private ChainedHashMap listCache;
    private ChainedHashMap blockCache;
    private ObjectArray renderers;
    private ChainedHashMap sizeCache;
    private ObjectArray counters;

    private TextBuffer xmlBody;
    private TextBuffer headerXml;
    private TextBuffer styleXml;
    /**
     * Filled by SectionWriter; whether they are still empty when a first section is written sets
     * hasFirstPage and hasFirstTable.
     */
    private TextBuffer pendingBlocks;
    private TextBuffer pendingStyles;

    private boolean singleFile;
    /**
     * Taken from the merge-to-one-file setting; decides whether files are written per bucket in
     * writeSection or once in dispose.
     */
    private boolean multiPage;
    private boolean hasFirstPage;
    private boolean hasFirstTable;

    /**
     * Counts pages written across every runExport call on this exporter; only while it is 1 is a
     * continuation page treated as starting a document.
     */
    private int shapeCount;
    private String relativeDir;

    public WordExporter(PlacementSettings viewer1, PageManager sheet1, String doc, ViewerContext env, ObjectArray outList, boolean single) {
        headerXml = new TextBuffer();
        styleXml = new TextBuffer();
        relativeDir = "";
        settings = env;
        singleFile = single;
        viewer = viewer1;
        sheet = sheet1;
        outputPath = doc;
        outputFiles = outList;
        shapeCount = 1;
        xmlBody = null;
        hasFirstPage = false;
        hasFirstTable = false;

        // For 'C:/out/rep.doc' this gives fileName 'C:/out/', baseName 'rep' (the count passed is
        // the characters between the last slash and the last dot, 10-6-1=3) and extension '.doc'.
        String sysPath = doc.replace('\\', '/');
        fileName = OZ.left(sysPath, sysPath.lastIndexOf('/') + 1);
        baseName = OZ.mid(sysPath, fileName.length(), (sysPath.lastIndexOf('.') - sysPath.lastIndexOf('/')) - 1);
        extension = OZ.fromIndex(sysPath, sysPath.lastIndexOf('.'));

        initCaches();
        multiPage = settings.getConfig().getExportConfig().getWordConfig().isMergeToOneFile();
    }

    public boolean export() {
        return runExport();
    }

    boolean runExport() {
        ObjectArray selected = HwpExporter.selectPages(viewer, sheet);
        // A null selection is reported and nothing is written.
        if (selected == null) {
            ErrorReporter.reportError(1020040000, 1020220001);
            return false;
        }
        int count = selected.size();
        int idx = 0;
        CellPosition cursor = new CellPosition();
        // In merge mode xmlBody survives between runs, so a new one is created only when none is
        // pending.
        if (xmlBody == null) {
            xmlBody = new TextBuffer();
        }

        int pivot = 0;
        String bucketName = baseName;
        String lastTopElem = "";
        ChainedHashMap usedBuckets = new ChainedHashMap();
        ChainedHashMap itemCache = new ChainedHashMap();
        BooleanArrayList toggleFlags = new BooleanArrayList();
        // One extra slot lets the second loop read the flag at i+1 for the last page; that slot is
        // set to false below.
        toggleFlags.setSize(count + 1);
        int fp = 0;

        // mark the pages that start a new output file
        int p1 = 0;
        while (p1 < count) {
            // First pass: marks each page whose split name is non-empty and differs from baseName
            // as the first page of a new output file; pages missing from the cache are skipped.
            ShapePage drawPage = sheet.getPageCache().findPage(((IntPoint) selected.get(p1)).x, ((IntPoint) selected.get(p1)).y);
            if (drawPage != null) {
                if (drawPage.needsReload()) {
                    drawPage = sheet.getPage(((IntPoint) selected.get(p1)).x, ((IntPoint) selected.get(p1)).y);
                }

                double w = drawPage.getPageInfo().getPaperSize().width;
                double h = drawPage.getPageInfo().getPaperSize().height;
                // A page wider or taller than 1584 in paper units aborts the export before any
                // page of this run is written.
                if (w > 1584.0 || h > 1584.0) {
                    ErrorReporter.reportError(1020110000, 1020110002);
                    return false;
                }

                String topE = drawPage.getSplitName(8, baseName, lastTopElem);
                if (!OZ.isEmpty(topE) && !topE.equals(baseName)) {
                    relativeDir = drawPage.getSplitDirectory(8);
                    lastTopElem = topE;
                    toggleFlags.set(p1, true);
                } else {
                    toggleFlags.set(p1, false);
                }
            }
            p1++;
        }
        toggleFlags.set(p1, false);

        String previous = "";
        for (int i = 0; i < count; i++) {
            boolean newDoc = shapeCount == 1;
            boolean finalPage;
            // The last selected page ends the file, unless merging while more reports are pending,
            // in which case the document stays open for the next run.
            if (i == count - 1) {
                finalPage = !multiPage || settings.getPendingReportCount() <= 0;
            } else {
                finalPage = false;
            }

            ShapePage cur = sheet.getPageAt((IntPoint) selected.get(i));
            if (cur != null) {
                ShapePage nxt = null;
                if (count != i + 1) {
                    nxt = sheet.getPageCache().findPage(((IntPoint) selected.get(i + 1)).x, ((IntPoint) selected.get(i + 1)).y);
                }

                // Without merging, when the following page starts a new bucket this page closes
                // the current file and its .doc name is recorded now.
                if (!multiPage && toggleFlags.get(i + 1)) {
                    finalPage = true;
                    outputFiles.add(fileName + bucketName + ".doc");
                }

                String topE = cur.getSplitName(8, baseName, previous);
                // A page with a split name opens a new bucket: always without merging, but in
                // merge mode only on the first page, so a merged document keeps a single name.
                if (!OZ.isEmpty(topE) && (!multiPage || shapeCount <= 1)) {
                    relativeDir = cur.getSplitDirectory(8);
                    if (!OZ.isEmpty(relativeDir)) {
                        relativeDir = OZ.replace(relativeDir, "\\", "/");
                    }
                    previous = topE;
                    // Resolved against itemCache, which lives only for this run.
                    bucketName = cur.resolveFileName(topE, itemCache, fileName, 8);
                    // An existing file that cannot be overwritten stops the export before this
                    // bucket is written.
                    if (FileUtil.exists(fileName + bucketName + extension) &&
                            !FileUtil.canWrite(fileName + bucketName + extension)) {
                        ErrorReporter.reportError(1020090000, 1020090003);
                        selected.release();
                        return false;
                    }
                    writeSection(cur, nxt, fileName, bucketName, usedBuckets, true, finalPage, cursor, i);
                } else {
                    // Continuation pages check writability only when they will close the file.
                    if (finalPage && FileUtil.exists(fileName + previous + extension) &&
                            !FileUtil.canWrite(fileName + previous + extension)) {
                        ErrorReporter.reportError(1020090000, 1020090003);
                        selected.release();
                        return false;
                    }
                    writeSection(cur, nxt, fileName, previous, usedBuckets, newDoc, finalPage, cursor, i);
                }
                shapeCount++;
            }
        }

        // Without merging, the last bucket's name is recorded here; in merge mode outputPath is
        // listed only if the list is still empty.
        if (!multiPage) {
            outputFiles.add(fileName + bucketName + ".doc");
        } else if (outputFiles.length() == 0) {
            outputFiles.add(outputPath);
        }

        selected.release();
        selected = null;
        itemCache = null;
        return true;
    }

    void writeSection(ShapePage page, ShapePage next, String base, String docName, ChainedHashMap bucket,
                      boolean first, boolean last, CellPosition cursor, int batchIndex) {
        TextBuffer sectionBuf = new TextBuffer();
        int docWidth = page.getPageInfo().getPageSize().width;
        int docHeight = page.getPageInfo().getPageSize().height;
        // A fresh SectionWriter is built per page but shares this exporter's caches and pending
        // buffers, so styles, fonts and counters carry across the pages of one file.
        SectionWriter text = new SectionWriter(viewer, page, sectionBuf, sheet,
                outputFiles, bucket, textCache, fontCache, exportState, tableCache,
                listCache, classRegistry, cursor, settings, blockCache, renderers,
                sizeCache, counters, pendingBlocks, pendingStyles);
        TextBuffer extraStyle = new TextBuffer();

        // Only the first section of a file emits styles; hasFirstPage and hasFirstTable record
        // whether the pending buffers were still empty at that moment.
        if (first) {
            text.writeStyles(extraStyle);
            if (pendingBlocks.length() == 0) {
                hasFirstPage = true;
            }
            if (pendingStyles.length() == 0) {
                hasFirstTable = true;
            }
        }

        // A section break is needed when the next page differs in orientation, paper code, top
        // margin or left margin; a right or bottom margin change alone does not break.
        boolean borderChanged = next != null && (page.getPageInfo().getOrientation() != next.getPageInfo().getOrientation() ||
                page.getPageInfo().getPaperCode() != next.getPageInfo().getPaperCode() ||
                page.getPageInfo().getMargins().top != next.getPageInfo().getMargins().top ||
                page.getPageInfo().getMargins().left != next.getPageInfo().getMargins().left);
        boolean sectionBreak = borderChanged;
        // In merge mode the last page of a run that does not end the document also breaks, so the
        // next report starts in its own section.
        if (!sectionBreak && multiPage && next == null && !last) {
            sectionBreak = true;
        }

        if (sectionBreak) {
            text.writeSectionBreak(styleXml, page.getPageInfo().getPaperSize(), page.getPageInfo().getOrientation(), last);
        }

        // The final page writes the closing section properties into styleXml and the document
        // header into headerXml, which is written ahead of the body.
        if (last) {
            text.writeFinalSection(styleXml, pendingBlocks, pendingStyles, page.getPageInfo().getPaperSize(), page.getPageInfo().getOrientation(), hasFirstPage, hasFirstTable);
            text.writeDocumentHeader(headerXml);
        }

        if (xmlBody == null) {
            xmlBody = new TextBuffer();
        }
        // Styles produced for the first section go ahead of its content.
        if (first) {
            xmlBody.append(extraStyle.toString());
        }
        xmlBody.append(sectionBuf.toString());

        String outName = "";
        // Flat output ignores relativeDir, the split directory taken from the page.
        if (viewer.getOptions().getWordOptions().isFlatOutput()) {
            outName = fileName + docName + extension;
        } else {
            outName = fileName + relativeDir + docName + extension;
        }

        if (last) {
            if (multiPage) {
                if (settings.getPendingReportCount() > 0) {
                    writePageBreak(xmlBody, text.tableCount, text.inCell, first);
                }
            } else {
                // Without merging the file is complete: header, body with final section properties
                // and closing tags are written as UTF-8, then buffers and caches are reset so the
                // next bucket starts empty.
                xmlBody.append(styleXml.toString());
                OutputStreamWriter out = null;
                try {
                    out = new OutputStreamWriter(new SafeFileOutputStream(outName, settings.getFileContext()), "UTF-8");
                    out.write(headerXml.toString());
                    out.write(xmlBody.toString());
                    xmlBody = null;
                    headerXml.clear();
                    styleXml.clear();
                    out.write("</wx:sect>\n</w:body>\n</w:wordDocument>");
                    // initCaches must follow releaseCaches, since the next writeSection reads
                    // pendingBlocks and pendingStyles.
                    releaseCaches();
                    initCaches();
                } catch (Exception e) {
                    // Write failures are rethrown as ReportableException; the finally block still
                    // closes the writer and ignores close errors.
                    throw new ReportableException(e);
                } finally {
                    try {
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException ioe) {
                    }
                }
            }
        } else if (sectionBreak) {
            // At a section break the section properties in styleXml move into the body and are
            // cleared for the next section.
            xmlBody.append(styleXml.toString());
            styleXml.clear();
        } else {
            // Consecutive pages within one section are separated by a page break.
            writePageBreak(xmlBody, text.tableCount, text.inCell, first);
        }
        text = null;
    }

    /**
     * With standalone breaks the break is a complete paragraph of its own; otherwise the break run
     * is written, the open paragraph closed and a new one opened, so the caller must be inside a
     * paragraph.
     */
    void writePageBreak(TextBuffer out, int tableCount, boolean inCell, boolean firstSection) {
        String para = "";
        if (viewer.isStandaloneBreak()) {
            para += "<w:p>\n";
        }
        para += "<w:r>\n";
        para += "\t<w:br w:type=\"page\"/>\n";
        para += "</w:r>\n";
        if (viewer.isStandaloneBreak()) {
            para += "</w:p>\n";
        }
        if (!viewer.isStandaloneBreak()) {
            para += "</w:p>\n";
            para += "<w:p>\n";
        }
        out.append(para);
    }

    /**
     * Swaps in the next report's settings and pages while keeping the accumulated buffers, so
     * merge mode can append several reports to one document.
     */
    public void setSource(PlacementSettings viewer1, PageManager sheet1) {
        viewer = viewer1;
        sheet = sheet1;
    }

    @Override
    protected void finalize() throws Throwable {
        // dispose is guarded by the disposed flag, so this call writes nothing again after an
        // explicit dispose.
        dispose();
        super.finalize();
    }

    protected boolean disposed = false;

    public void dispose() {
        if (!disposed) {
            // In merge mode the accumulated body, followed by the final styleXml, is written once
            // to outputPath; without merging nothing is written here.
            if (multiPage && xmlBody != null) {
                xmlBody.append(styleXml.toString());
                OutputStreamWriter out = null;
                try {
                    out = new OutputStreamWriter(new SafeFileOutputStream(outputPath, settings.getFileContext()), "UTF-8");
                    out.write(headerXml.toString());
                    out.write(xmlBody.toString());
                    out.write("</wx:sect>\n</w:body>\n</w:wordDocument>");
                } catch (Throwable e) {
                    // A write error is rethrown from here, so disposed stays false and the caches
                    // are not released.
                    throw new ReportableException(e);
                } finally {
                    try {
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException ioe) {
                    }
                }
            }

            releaseCaches();
            disposed = true;
        }
    }

    /**
     * Creates fresh caches and pending buffers for a new output file.
     */
    private void initCaches() {
        textCache = new ChainedHashMap();
        fontCache = new ChainedHashMap();
        classRegistry = new ObjectArray(ElementStyle.class);
        exportState = new BinDataRegistry();
        tableCache = new ChainedHashMap();
        listCache = new ChainedHashMap();
        blockCache = new ChainedHashMap();
        renderers = new ObjectArray(CellFormat.class);
        sizeCache = new ChainedHashMap();
        counters = new ObjectArray(CounterSet.class);
        pendingBlocks = new TextBuffer();
        pendingStyles = new TextBuffer();
    }

    /**
     * Clears and drops every cache; the pending buffers become null, so initCaches must run before
     * another writeSection.
     */
    private void releaseCaches() {
        if (textCache != null) {
            textCache.clear();
            textCache = null;
        }
        if (fontCache != null) {
            fontCache.clear();
            fontCache = null;
        }
        if (classRegistry != null) {
            classRegistry.release();
            classRegistry = null;
        }
        if (exportState != null) {
            exportState = null;
        }
        if (tableCache != null) {
            tableCache = null;
        }
        if (listCache != null) {
            listCache = null;
        }
        if (blockCache != null) {
            blockCache.clear();
            blockCache = null;
        }
        if (renderers != null) {
            renderers.release();
            renderers = null;
        }
        if (sizeCache != null) {
            sizeCache.clear();
            sizeCache = null;
        }
        if (counters != null) {
            counters.release();
            counters = null;
        }
        pendingBlocks = null;
        pendingStyles = null;
    }
}
