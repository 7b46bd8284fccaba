/*
 * Exports a paginated document as HWPML text files. exportDocument gets page positions from
 * selectPages, makes a first pass that marks the pages where a new named section begins, then a
 * second pass that sends each page to writePage. writePage renders the page through a new
 * HwpmlExporter into a TextBuffer that is queued in bodyBuffer; on a page that closes a file,
 * writeFile writes headerBuffer, the queued bodies, the closing tags and the Base64 binary data
 * block. The caches built by initCaches are shared by every HwpmlExporter that feeds one file, and
 * they are rebuilt after each write. In single-file mode the whole output is written once, by
 * dispose.
 */
package oz.export.hwpml;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Map;
import java.util.Set;

import common.io.fs.SafeFileOutputStream;
import collections.BooleanArrayList;
import collections.ChainedHashMap;
import collections.Disposable;
import collections.DocumentException;
import collections.FileUtil;
import collections.IntPoint;
import collections.OZ;
import collections.OZByteArray;
import collections.ObjectArray;
import collections.ResultHolder;
import oz.client.repository.RepositoryAgent;
import app.client.shape.ShapePage;
import oz.util.Base64Encoder;
import oz.util.TextBuffer;
import oz.viewer.action.ViewerContext;
import oz.viewer.error.ErrorReporter;
import oz.viewer.layout.PageFrame;
import oz.viewer.layout.PageManager;
import oz.viewer.settings.BaseOptions;
import oz.viewer.settings.BaseViewSettings;

public class HwpExporter implements Disposable
{

    /**
     * Construct the HWPML exporter.
     *
     * @param settings layout view settings being used
     * @param document the paginated document to render
     * @param filePath base path used by output files
     * @param context viewer context for repository and document access
     * @param output collector for generated file paths
     * @param splitSections flag stored with the exporter
     */
    public HwpExporter(BaseViewSettings settings, PageManager document, String filePath,
                       ViewerContext context, ObjectArray output, boolean splitSections)
    {
        this.settings = settings;
        this.document = document;
        this.filePath = filePath;
        this.context = context;
        this.output = output;
        this.splitSections = splitSections;

        // Counters start for the first page: pageIndex 1 makes the first processed page count as
        // firstPage, and sectionNumber starts at 1 because writeHeader receives it as the section
        // count.
        hasPendingFlow = false;
        sectionNumber = 1;
        columnIndex = 0;
        remainingHeight = 0.0D;
        pageIndex = 1;

        String name = OZ.normalizePath(filePath);
        name = OZ.replaceChar(name, '\\', '/');

        // The length passed for baseName is the last dot's index minus the last slash's index
        // minus one, so for "C:/out/report.hwp" it is 13 - 6 - 1 = 6.
        int slashIndex = name.lastIndexOf('/');
        fileName = OZ.left(name, slashIndex + 1);
        baseName = OZ.mid(name, fileName.length(),
                name.lastIndexOf('.') - name.lastIndexOf('/') - 1);
        extension = OZ.substringFrom(name, name.lastIndexOf('.'));

        // Caches must exist before any page is written, because writePage passes them to every
        // HwpmlExporter.
        initCaches();
        // This flag decides where files are written: when it is false, writePage writes a file
        // each time a page closes one; when it is true, only dispose writes, to filePath.
        externalBinData = context.getActiveReport().getParams().getHwpOptions().isSingleFile();
    }

    /**
     * Called by the constructor and at the end of each writeFile, so each output file starts with
     * empty style, shape and picture caches and a new BinDataRegistry whose ids restart at 1.
     */
    private void initCaches()
    {
        bodyCache = new ChainedHashMap();
        shapeCache = new ChainedHashMap();
        pageList = new ObjectArray(ElementStyle.class);
        binData = new BinDataRegistry();
        pageFragments = new ChainedHashMap();
        styleList = new ObjectArray(CellFormat.class);
        styleCache = new ChainedHashMap();
        imageList = new ObjectArray(CounterSet.class);
    }

    /**
     * Routes garbage collection through dispose; the disposed flag keeps a second call from
     * writing the file again.
     */
    @Override
    protected void finalize() throws Throwable
    {
        dispose();
        super.finalize();
    }

    protected boolean disposed = false;
    private BaseViewSettings settings;
    private PageManager document;
    private PageFrame pageInfo;

    @Override
    public void dispose()
    {
        if (!disposed)
        {
            // In single-file mode the accumulated output is written here; this must happen before
            // releaseResources, because writeFile reads binData. Write errors are only logged.
            if (externalBinData)
            {
                try
                {
                    writeFile(filePath);
                } catch (IOException e)
                {
                    DocumentException.printStackTrace_Debug(e);
                }
            }
            // Drops any page text still queued, so a later call has nothing left to emit.
            bodyBuffer.reset();

            releaseResources();
            disposed = true;
        }
    }

    /**
     * The null checks let this run more than once, as happens when writeFile has already released
     * and rebuilt the caches and dispose releases them again.
     */
    private void releaseResources()
    {
        if (bodyCache != null)
        {
            bodyCache.clear();
            bodyCache = null;
        }
        if (shapeCache != null)
        {
            shapeCache.clear();
            shapeCache = null;
        }
        if (pageList != null)
        {
            pageList.reset();
            pageList = null;
        }
        if (binData != null)
        {
            binData = null;
        }
        if (pageFragments != null)
        {
            pageFragments.clear();
            pageFragments = null;
        }
        if (styleList != null)
        {
            styleList.reset();
            styleList = null;
        }
        if (styleCache != null)
        {
            styleCache.clear();
            styleCache = null;
        }
        if (imageList != null)
        {
            imageList.reset();
            imageList = null;
        }
    }

    /**
     * Perform the HWPML export and return whether it succeeded.
     *
     * @return {@code true} on success, {@code false} after an error was reported
     */
    public boolean exportDocument()
    {
        // A null selection, such as an empty page range, is reported and the export stops before
        // any file is touched.
        ObjectArray entries = selectPages((BaseOptions) settings, document);
        if (entries == null)
        {
            ErrorReporter.reportError(1020040000, 1020220001);
            return false;
        }

        int totalPages = entries.sizeOf();
        CellPosition cellPos = new CellPosition();
        int previousCount = 0;
        int previousPageIndex = 0;
        ShapePage previousPage = null;
        ShapePage currentPage = null;
        // previousName holds the name of the file currently being filled and starts as the base
        // name taken from filePath.
        String previousName = baseName;
        String currentName = "";
        ChainedHashMap pageMap = new ChainedHashMap();
        ChainedHashMap scrapMap = new ChainedHashMap();
        BooleanArrayList sectionStarts = new BooleanArrayList();
        // The extra slot lets the second pass read sectionStarts at pageOffset + 1 for the last
        // page without leaving the list.
        sectionStarts.setSize(totalPages + 1);

        // mark the pages whose section name starts a new output file
        int index = 0;
        for (index = 0; index < totalPages; ++index)
        {
            // The first pass resolves pages through the layout tree only to find section names; no
            // output is produced here.
            currentPage = document.getTree().findPage(
                    ((IntPoint) entries.getAt(index)).x, ((IntPoint) entries.getAt(index)).y);

            if (currentPage == null)
            {
                continue;
            }

            // A page waiting for a refresh is fetched again through document.getPage before its
            // size and name are read.
            if (currentPage.isPendingRefresh())
            {
                currentPage = document.getPage(
                        ((IntPoint) entries.getAt(index)).x, ((IntPoint) entries.getAt(index)).y);
            }

            // A page wider or taller than this limit stops the whole export before anything is
            // written.
            if (currentPage.getViewport().getSize().width > 3368.0D
                    || currentPage.getViewport().getSize().height > 3368.0D)
            {
                ErrorReporter.reportError(1020290000, 1020110003);
                return false;
            }

            // currentName carries the last section name found into the next lookup, so the result
            // depends on the order of the pages.
            String pageName = currentPage.getSectionName(2048, baseName, currentName);

            // A page marks a new file only when its section name is non-empty and differs from the
            // base name.
            if (!OZ.isEmpty(pageName) && !pageName.equals(baseName))
            {
                currentName = pageName;
                sectionStarts.put(index, true);
            } else
            {
                sectionStarts.put(index, false);
            }
        }

        sectionStarts.put(index, false);
        // Reset so the second pass starts its name lookups from the same state as the first.
        currentName = "";

        for (int pageOffset = 0; pageOffset < totalPages; ++pageOffset)
        {
            // pageIndex counts only the pages that were actually written, because a null page at
            // 334 skips the increment at 407.
            boolean firstPage = (pageIndex == 1);
            boolean lastPage;

            if (pageOffset == totalPages - 1)
            {
                // In single-file mode with pending work in the context, the final page does not
                // close the file, so later output can still be added before dispose writes it.
                if (externalBinData && context.getPendingCount() > 0)
                {
                    lastPage = false;
                } else
                {
                    lastPage = true;
                }
            } else
            {
                lastPage = false;
            }

            currentPage = document.getPageAt((IntPoint) entries.getAt(pageOffset));

            if (currentPage == null)
            {
                continue;
            }

            // Each page gets its own buffer, queued in page order; writeFile writes the queue in
            // that order.
            TextBuffer frameBuffer = new TextBuffer();
            bodyBuffer.appendIndex(frameBuffer);

            boolean layoutChanged = false;

            // An orientation change from the previous written page is passed to writePage as
            // fileChanged, which in section-per-page mode opens a new section.
            if (previousPage != null
                    && previousPage.getViewport().getOrientation() != currentPage.getViewport().getOrientation())
            {
                layoutChanged = true;
            }

            // When the next page starts a named section, this page closes the current file. In
            // split mode its name is recorded under the previous section name.
            if (sectionStarts.getAt(pageOffset + 1))
            {
                lastPage = true;
                if (!externalBinData)
                {
                    output.appendIndex(fileName + previousName + extension);
                }
            }

            try
            {
                String pageName = currentPage.getSectionName(2048, baseName, currentName);

                // A page continues the current file when it has no section name, or in single-file
                // mode after the first page, so in single-file mode only the first page can choose
                // the file name.
                if (OZ.isEmpty(pageName) || (externalBinData && pageIndex > 1))
                {
                    // Before the closing page is written, an existing file with the target name is
                    // deleted; if deletion fails, the export stops with an error.
                    if (lastPage
                            && FileUtil.exists2(fileName + previousName + extension)
                            && !FileUtil.deleteFile(fileName + previousName + extension))
                    {
                        ErrorReporter.reportError(1020090000, 1020090003);
                        entries.reset();
                        return false;
                    }

                    writePage(currentPage, fileName, previousName, scrapMap, firstPage,
                            lastPage, frameBuffer, cellPos, pageOffset, layoutChanged);
                } else
                {
                    // The page's output directory, with backslashes turned into forward slashes,
                    // is kept for writePage, which uses it when flat output is off.
                    imageDir = currentPage.getOutputDirectory(2048);
                    if (!OZ.isEmpty(imageDir))
                    {
                        imageDir = OZ.replaceString(imageDir, "\\", "/");
                    }

                    currentName = pageName;
                    // From here on previousName is the resolved name of the new file, used by
                    // later pages and by the entries added to output.
                    previousName = currentPage.resolveFileName(pageName, pageMap,
                            fileName, 2048);

                    if (FileUtil.exists2(fileName + previousName + extension)
                            && !FileUtil.deleteFile(fileName + previousName + extension))
                    {
                        ErrorReporter.reportError(1020090000, 1020090003);
                        entries.reset();
                        return false;
                    }

                    // pageReady is forced to true because a new file begins with this page and
                    // needs its page setup markup.
                    writePage(currentPage, fileName, previousName, scrapMap, true,
                            lastPage, frameBuffer, cellPos, pageOffset, layoutChanged);
                }
            } catch (Exception ex)
            {
                entries.reset();
                ErrorReporter.reportErrorWithText(1020090000, 1020090004, ErrorReporter.describe(ex));
                return false;
            }

            // The page becomes the reference for the next orientation check only after it was
            // written without error.
            previousPage = currentPage;
            pageIndex += 1;
        }

        // In split mode the path of the last file is recorded; in single-file mode filePath is
        // recorded only when no path was added before.
        if (!externalBinData)
        {
            output.appendIndex(fileName + previousName + extension);
        } else if (output.length() == 0)
        {
            output.appendIndex(filePath);
        }

        entries.reset();
        return true;
    }

    /**
     * Only the source is swapped; caches, counters and buffered text stay as they are.
     */
    public void setSource(BaseViewSettings settings, PageManager doc)
    {
        this.settings = settings;
        document = doc;
    }

    /**
     * The selection mode is options.getMarginLeft(): 1 returns all entries, 2 a single position
     * built from tree width and grid span, 3 a copy of the visible pages, 4 a clamped range, and
     * any other value null. For mode 4 with start 0, end 10 and a first count of 6, the range
     * becomes 1 to 6; start 8 with end 5 gives null.
     */
    public static ObjectArray selectPages(BaseOptions options, PageManager doc)
    {
        if (options.getMarginLeft() == 1)
        {
            return doc.collectEntries();
        } else if (options.getMarginLeft() == 2)
        {
            IntPoint position = new IntPoint(doc.getTreeWidth(), doc.getGridSpan());
            ObjectArray entries = new ObjectArray(IntPoint.class);
            entries.appendIndex(position);
            return entries;
        } else if (options.getMarginLeft() == 3)
        {
            ObjectArray current = doc.getVisiblePages();
            if (current == null)
            {
                return null;
            } else
            {
                // The visible pages are copied into a new list because exportDocument resets the
                // list it receives when it finishes.
                ObjectArray entries = new ObjectArray(IntPoint.class);

                for (int i = 0; i < current.sizeOf(); ++i)
                {
                    entries.appendIndex(current.getAt(i));
                }
                return entries;
            }
        } else if (options.getMarginLeft() == 4)
        {
            int start = options.getMarginRight();
            int end = options.getMarginTop();

            if (start <= 0)
            {
                start = 1;
            }
            if (end > doc.getFirstCount())
            {
                end = doc.getFirstCount();
            }
            if (start > end)
            {
                return null;
            } else
            {
                return doc.getEntriesInRange(start, end);
            }
        } else
        {
            return null;
        }
    }

    /** The index of the layout section whose pages hold the page, -1 when none does. */
    private static int sectionOf(oz.viewer.layout.Layout tree, ShapePage page)
    {
        for (int s = 0; s < tree.getSectionCount(); ++s)
        {
            ObjectArray pages = tree.getSectionPages(s);
            if (pages != null && pages.indexOf(page) >= 0)
                return s;
        }
        return -1;
    }

    private void writePage(ShapePage viewer, String rootPath, String itemsBatchName,
                           ChainedHashMap idMap, boolean pageReady, boolean applySectionBreak,
                           TextBuffer itemsString, CellPosition del, int order,
                           boolean fileChanged)
    {
        // The page size and viewport are kept in fields because writeSpacing and the master page
        // block read them after rendering.
        pageWidth = viewer.getViewport().getSize().width;
        pageHeight = viewer.getViewport().getSize().height;
        pageInfo = viewer.getViewport();
        boolean needsClosing = false;

        // In section-per-page mode, needsClosing is set when this page's order plus one equals the
        // page index stored for its layout section, for example order 4 against index 5.
        if (settings.isSectionPerPage())
        {
            int cur = 0;
            int total = sectionOf(document.getTree(), viewer);

            if (total >= 0)
            {
                cur = document.getTree().getPageIndex(total);
            }

            if (order + 1 == cur)
            {
                needsClosing = true;
            }
        }

        TextBuffer pageBody = new TextBuffer();
        // The page body is rendered into pageBody with every shared cache, and hasPendingFlow from
        // the previous page is passed in; it is updated from this exporter at 603.
        HwpmlExporter exporter = new HwpmlExporter(viewer,
                pageBody, settings, output,
                idMap, bodyCache, shapeCache, binData, pageList, del, context, pageFragments,
                styleList, styleCache, imageList, pageInfo, pageReady, needsClosing,
                hasPendingFlow, fileChanged);

        TextBuffer masterPage = new TextBuffer();
        if (pageReady)
        {
            // remainingHeight is reset to the printable height only when a file starts, and
            // writeSpacing later uses it to size the padding.
            remainingHeight = pageHeight - pageInfo.getMargins().top - pageInfo.getMargins().bottom;
            boolean zeroMargin = context.getActiveReport().getParams().getPageOptions().isOrientationIgnored();

            // When the page options ignore orientation, 0 is passed in place of the viewport
            // orientation.
            exporter.writePageSetup(masterPage,
                    viewer.getViewport().getSize(),
                    zeroMargin ? 0 : viewer.getViewport().getOrientation());

            String masterText;
            // Both branches close SECDEF, so the column definition appended after them always
            // follows the section definition.
            if (settings.isMasterPageUsed() && !OZ.isEmpty(exporter.getBodyBuffer().toString()))
            {
                // The margins on both sides are summed and taken from the page size. The result is
                // scaled by 75 * 1.33396, so a text area of 100 gives a text size of about 10005.
                int textWidth = pageInfo.getMarginBox().left + pageInfo.getMarginBox().right;
                int textHeight = pageInfo.getMarginBox().top + pageInfo.getMarginBox().bottom;

                int textX = (int) OZ.round((pageWidth - textWidth)
                        * 75.0D * 1.33396D);
                int textY = (int) OZ.round((pageHeight - textHeight)
                        * 75.0D * 1.33396D);

                masterText = "<MASTERPAGE Type=\"Both\" HasTextRef=\"false\" HasNumRef=\"false\" TextWidth=\"";
                masterText += String.valueOf(textX);
                masterText += "\" TextHeight=\"";
                masterText += String.valueOf(textY);
                masterText += "\">";
                masterText += "<PARALIST TextDirection=\"0\" LineWrap=\"Break\" VertAlign=\"Top\">\n";
                masterText += "<P><TEXT CharShape=\"1\">";
                masterText += exporter.getBodyBuffer().toString();
                masterText += "</TEXT>\n";
                masterText += "</P>\n";
                masterText += "</PARALIST>\n";
                masterText += "</MASTERPAGE>\n";
                masterText += "</SECDEF>\n";
            } else
            {
                masterText = "</SECDEF>\n";
            }
            masterText += "<COLDEF Type=\"Newspaper\" Count=\"1\" Layout=\"Left\" SameSize=\"true\"/>\n";
            masterPage.appendString(masterText);
        }

        boolean newSection = false;
        // A new section is opened only in section-per-page mode when fileChanged, that is an
        // orientation change, is set.
        if (settings.isSectionPerPage() && fileChanged)
        {
            newSection = true;
            ++sectionNumber;
        }

        if (applySectionBreak)
        {
            // The header is produced only on the closing page, when sectionNumber holds the final
            // count, yet writeFile writes headerBuffer before the bodies.
            exporter.writeHeader(headerBuffer, sectionNumber);
        }

        if (pageReady)
        {
            // Order in the page buffer: page setup and master page first, then any section
            // definition, then the rendered page body.
            itemsString.appendString(masterPage.toString());
        }

        if (newSection)
        {
            masterPage = new TextBuffer();
            // columnIndex is the number of pages since the last section start: after three pages
            // it is 3 when the fourth page opens a section, and then it restarts at 1.
            exporter.writeSectionDef(masterPage,
                    viewer.getViewport().getSize(),
                    viewer.getViewport().getOrientation(),
                    sectionNumber,
                    columnIndex);
            columnIndex = 1;
            itemsString.appendString(masterPage.toString());
        } else
        {
            ++columnIndex;
        }

        itemsString.appendString(pageBody.toString());
        hasPendingFlow = exporter.isReady();
        // Pages that do not close a file get padding; in split mode a closing page writes the
        // file; in single-file mode a closing page is still padded when work is pending, so later
        // pages can follow it.
        if (!applySectionBreak)
        {
            writeSpacing(itemsString, del, needsClosing);
        } else if (!externalBinData)
        {
            try
            {
                String outputPath = "";

                // Without flat output, the file goes under imageDir, so "C:/out/" + "sub/" +
                // "part1" + ".hwp" gives "C:/out/sub/part1.hwp".
                if (settings.getOptions().getExportSettings().isFlatOutput())
                {
                    outputPath = fileName + itemsBatchName + extension;
                } else
                {
                    outputPath = fileName + imageDir + itemsBatchName + extension;
                }
                writeFile(outputPath);
            } catch (IOException ex)
            {
                DocumentException.printStackTrace_Debug(ex);
                // Rethrown unchecked so that exportDocument's catch reports the failure and
                // returns false.
                throw new RuntimeException(ex);
            }
        } else if (context.getPendingCount() > 0)
        {
            writeSpacing(itemsString, del, needsClosing);
        }
    }

    // pads the rest of the page with empty paragraphs
    private void writeSpacing(TextBuffer apply, CellPosition del, boolean fromPreviousPage)
    {
        // Padding closes the open paragraph, adds empty paragraphs to fill the remaining height,
        // and reopens a text run unless the settings skip it; section-per-page output gets no
        // padding at all.
        String spaceLine = "";

        if (settings.isSectionPerPage())
        {
            return;
        }

        // For a remaining height of 700 the product is 70032.9, and dividing by 1619 gives 43
        // empty paragraphs.
        int spanCount = (int) (remainingHeight * 75.0D
                * 1.33396D / 1619.0D);

        if (pageWidth > pageHeight)
        {
            // In landscape the product is truncated before the integer division by 1621, so 70032
            // / 1621 also gives 43.
            spanCount = (int) (remainingHeight * 75.0D * 1.33396D)
                    / 1621;
        }

        spaceLine = "</TEXT></P>";

        if (!fromPreviousPage)
        {
            for (int i = 0; i < spanCount; ++i)
            {
                spaceLine += "<P/>";
            }

            if (!settings.skipsTextReopen())
            {
                spaceLine = spaceLine + "\n<P><TEXT>";
            }
        }

        apply.appendString(spaceLine);
    }

    /**
     * Writes the header, the queued page bodies, the closing tags and the binary data block in
     * that order, then rebuilds the caches for the next file.
     */
    private void writeFile(String filePath) throws IOException
    {
        BufferedOutputStream os = new BufferedOutputStream(
                new SafeFileOutputStream(filePath, context.getFileAccess()));
        OutputStreamWriter fos = new OutputStreamWriter(os, "UTF-8");

        fos.write(headerBuffer.toString());
        // headerBuffer is cleared so the next file starts with an empty header that writeHeader
        // fills again.
        headerBuffer.setLength(0);

        int bodyLength = bodyBuffer.length();
        for (int i = 0; i < bodyLength; ++i)
        {
            fos.write(((TextBuffer) bodyBuffer.getAt(i)).toString());
        }
        bodyBuffer.reset();

        String tailText;
        if (settings.isSectionPerPage())
        {
            tailText = "</SECTION>\n</BODY>\n";
        } else
        {
            // Outside section-per-page mode, the text run that writeSpacing reopens is still open
            // at this point and is closed before the section ends.
            tailText = "</TEXT></P></SECTION>\n</BODY>\n";
        }
        fos.write(tailText);

        // The binary data block is written only when the registry assigned at least one id, and
        // its opening tags are emitted just before the first item.
        if (binData.entryCount > 0)
        {
            boolean hasBinData = false;
            for (Map.Entry entry : (Set<Map.Entry>) binData.pictureIds.entrySet())
            {
                String imageKey = (String) entry.getKey();
                int imageId = (Integer) entry.getValue();

                Base64Encoder encoder = new Base64Encoder();
                String encodedData;
                try
                {
                    // A picture file that cannot be loaded is still written, with empty data and
                    // Size 0, so its id stays defined.
                    encodedData = encoder.encode(
                            OZ.loadBytes(imageKey));
                } catch (Exception ex)
                {
                    encodedData = "";
                }

                if (!hasBinData)
                {
                    fos.write("<TAIL>\n");
                    fos.write("<BINDATASTORAGE>\n");
                    hasBinData = true;
                }

                tailText = "<BINDATA Encoding=\"Base64\" Size=\"";
                tailText += OZ.asString(Integer.valueOf(encodedData.length()));
                tailText += "\" Id=\"";
                tailText += OZ.asString(Integer.valueOf(imageId));
                tailText += "\">";

                fos.write(tailText);
                fos.write(encodedData);
                fos.write("</BINDATA>\n");
            }

            String encodedData;
            RepositoryAgent repository = context.getActiveReport().getRepositoryAgent();
            for (Map.Entry entry : (Set<Map.Entry>) binData.storedIds.entrySet())
            {
                String imageKey = (String) entry.getKey();
                int imageId = (Integer) entry.getValue();
                encodedData = "";
                if (repository != null)
                {
                    OZByteArray stream = null;
                    ResultHolder streamResult = new ResultHolder(null);
                    ResultHolder keyResult = new ResultHolder(imageKey);

                    try
                    {
                        // Load errors are ignored; a missing repository or a null stream leaves
                        // the data empty in the same way.
                        repository.loadItem(keyResult, streamResult, false);
                    } catch (Throwable ex)
                    {
                    }

                    imageKey = (String) keyResult.value;
                    stream = (OZByteArray) streamResult.value;

                    if (stream != null)
                    {
                        encodedData = new Base64Encoder().encode(stream);
                        stream = null;
                    }
                }

                if (!hasBinData)
                {
                    fos.write("<TAIL>\n");
                    fos.write("<BINDATASTORAGE>\n");
                    hasBinData = true;
                }

                tailText = "<BINDATA Encoding=\"Base64\" Size=\"";
                tailText += OZ.asString(Integer.valueOf(encodedData.length()));
                tailText += "\" Id=\"";
                tailText += OZ.asString(Integer.valueOf(imageId));
                tailText += "\">";

                fos.write(tailText);
                fos.write(encodedData);
                fos.write("</BINDATA>\n");
            }

            // Embedded entries already hold Base64 text in name, and their ids come from size,
            // which BinDataRegistry.addEntry sets to the id it returns.
            for (int entryIndex = 0; entryIndex < binData.entries.getSize(); ++entryIndex)
            {
                FileEntry current = (FileEntry) binData.entries.get(entryIndex);
                if (!hasBinData)
                {
                    fos.write("<TAIL>\n");
                    fos.write("<BINDATASTORAGE>\n");
                    hasBinData = true;
                }

                tailText = "<BINDATA Encoding=\"Base64\" Size=\"";
                tailText += OZ.asString(Integer.valueOf(current.name.length()));
                tailText += "\" Id=\"";
                tailText += OZ.asString(Integer.valueOf(current.size));
                tailText += "\">";
                fos.write(tailText);
                fos.write(current.name);
                fos.write("</BINDATA>\n");
            }

            if (hasBinData)
            {
                fos.write("</BINDATASTORAGE>\n");
                fos.write("</TAIL>\n");
            }
        }

        fos.write("</HWPML>");

        fos.flush();
        fos.close();
        fos = null;

        // Caches are rebuilt after each file, so pictures in the next file get new ids starting
        // from 1.
        releaseResources();
        initCaches();
    }

    private String baseName = "";
    private String fileName = "";
    private String filePath = "";
    private String extension = "";
    private String imageDir = "";

    private ObjectArray output;
    private double pageWidth;
    private double pageHeight;
    /**
     * Printable height left for padding, set when a file starts and read by writeSpacing.
     */
    private double remainingHeight;
    private ChainedHashMap bodyCache;
    private ChainedHashMap shapeCache;
    private ObjectArray pageList;
    private BinDataRegistry binData;
    private ViewerContext context;
    private ChainedHashMap pageFragments;
    private ObjectArray styleList;
    private ChainedHashMap styleCache;
    private ObjectArray imageList;
    /**
     * One TextBuffer per written page, in page order, emptied by writeFile and dispose.
     */
    private ObjectArray bodyBuffer = new ObjectArray(TextBuffer.class);
    private boolean externalBinData;
    /**
     * Filled by writeHeader on a closing page and written first by writeFile.
     */
    private TextBuffer headerBuffer = new TextBuffer();
    private boolean splitSections;
    /**
     * Carries the rendering state of the previous page into the next HwpmlExporter.
     */
    private boolean hasPendingFlow;
    private int pageIndex;
    private int sectionNumber;
    /**
     * Pages counted since the last section start, passed to writeSectionDef.
     */
    private int columnIndex;
}
