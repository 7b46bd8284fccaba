/*
 * Writes the selected report pages to one or more text or CSV files. export() walks the pages in
 * order and opens a new file whenever a page yields a non-blank file name. It hands each page
 * either to TextExporter, whose string it writes, or to ShapeExporter, which writes through the
 * shared writer. The writer, pageIndex and outputPath live in fields, so in single-file mode they
 * carry over between export() calls and only dispose() closes the writer; otherwise export()
 * closes it itself. Each finished path is appended to the caller's outputFiles list.
 */
package oz.export.text;

import common.io.fs.SafeFileOutputStream;

import java.io.BufferedOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import collections.ChainedHashMap;
import collections.IntObjectMap;
import collections.Disposable;
import collections.IntPoint;
import collections.OZ;
import collections.ObjectArray;
import app.client.shape.ReportComponent;
import app.client.shape.ShapePage;
import oz.export.hwpml.HwpExporter;
import oz.export.text2.TextExporter;
import oz.viewer.action.ViewerContext;
import oz.viewer.error.ErrorReporter;
import oz.viewer.layout.PageManager;
import oz.viewer.settings.PageNumberSettings;

/**
 * Task handler to export report to text file.
 */
public class FileExportTask implements Disposable {

    private PageNumberSettings settings;
    private PageManager provider;

    private String outputPath;
    private String format;

    private int pageCount;

    private ObjectArray outputFiles;

    private String dirPath;
    private String baseName;

    private Writer writer;
    private int pageIndex;
    private boolean singleFile;
    private ViewerContext document;

    public FileExportTask(PageNumberSettings settings, PageManager provider, String outputPath,
                          String format, ViewerContext mainLink, ObjectArray outputFiles) {

        this.settings = settings;
        this.provider = provider;

        this.outputPath = outputPath;
        this.format = format;

        this.document = mainLink;
        this.outputFiles = outputFiles;

        pageIndex = 1;

        // Splits the output path into directory and base name after dropping the extension:
        // "C:\out\rep.txt" becomes "C:/out/rep", giving dirPath "C:/out/" and baseName "rep". When
        // the last slash is at index 0 or absent, both fields stay null.
        String name = outputPath.replace('\\', '/');
        if (name.lastIndexOf('.') > 0)
            name = OZ.left(name, name.lastIndexOf('.'));

        int idx = name.lastIndexOf('/');

        if (idx > 0)
            dirPath = OZ.left(name, idx + 1);
        if (idx > 0)
            baseName = OZ.substringFrom(name, idx + 1);

        // Read once here; it decides whether export() or dispose() closes the writer.
        singleFile = mainLink.getActiveReport().getParams().getPrintSettings().isSingleFile();
    }


    @Override
    protected void finalize() throws Throwable {
        dispose();
        super.finalize();
    }

    protected boolean disposed = false;

    /**
     * Only single-file mode closes the writer here, since export() leaves it open for later calls;
     * once disposed is set, further calls do nothing.
     */
    public void dispose() {
        if (disposed) return;
        if (singleFile) {
            try {
                if (writer != null) {
                    writer.close();
                    writer = null;
                }
            }
            catch (Exception e) {
            }
        }
        disposed = true;
    }

    /**
     * Exports report pages as text files.
     */
    public boolean export() {

        ObjectArray pages = HwpExporter.selectPages(settings, provider);
        // A null page selection is reported and aborts the export, while an empty one returns
        // false without a report.
        if (pages == null) {
            ErrorReporter.reportError(1020040000, 1020220001);
            return false;
        }
        pageCount = pages.sizeOf();
        if (pageCount < 1) return false;

        int pageOffset = 0;
        int previousOffset = 0;
        int fileOffset = 0;

        String pageName = "";

        boolean csv = false;
        boolean first = false;
        boolean last = false;
        boolean interactive;

        try {
            String known = "";

            ChainedHashMap nameMap = new ChainedHashMap();

            String ext = format.toLowerCase();

            // Only CSV output uses the page offset, which starts a new file once the rows
            // accumulated in the current file pass it.
            if (OZ.compare(ext, "csv") == 0) {
                csv = true;
                pageOffset = settings.getPageOffset();
            }

            for (int i = 0; i < pageCount; i++) {

                // pageIndex is a field starting at 1, so first is true only for the very first
                // page of the task, even across repeated export() calls.
                if (pageIndex == 1) first = true;
                else first = false;

                // In single-file mode the last page of this call counts as last only when the
                // document reports no remaining count, so later calls can keep writing into the
                // same file.
                if (i == (pageCount - 1)) {
                    if (singleFile == false) last = true;
                    else {
                        if (singleFile) {
                            if (document.getRemainingCount() == 0) last = true;
                        }
                    }
                } else last = false;

                ShapePage page = provider.getPageAt((IntPoint) pages.getAt(i));
                if (page == null) continue;

                // csv selects 128 instead of 64 as the numeric argument to both resolveBaseName
                // and formatFileName; known carries the previous file's name into the next lookup.
                pageName = page.resolveBaseName(csv ? 128 : 64, baseName, known);

                previousOffset = 0;
                // countColumns gives this page's distinct rows and fileOffset sums them. With
                // pageOffset 50 and 30 rows per page, page 2 brings the sum to 60, so a blank name
                // becomes baseName and a new file opens, after which the sum restarts at this
                // page's 30 rows.
                if (pageOffset != 0) {
                    previousOffset = countColumns(page, csv);
                    fileOffset = fileOffset + previousOffset;
                    if (pageOffset < fileOffset && OZ.isBlank(pageName))
                        pageName = baseName;
                }

                // A new file opens only for a non-blank name, and in single-file mode only while
                // pageIndex is still at most 1.
                if (!OZ.isBlank(pageName) && (singleFile == false || pageIndex <= 1)) {

                    known = pageName;
                    // Before outputPath is replaced, the previous file is closed and its path
                    // recorded; on the first page there is no previous file.
                    if (!first) {
                        try {
                            if (writer != null) {
                                writer.close();
                                writer = null;
                            }
                        }
                        catch (Exception e) {
                        }

                        outputFiles.appendIndex(outputPath);
                        if (pageOffset != 0)
                            fileOffset = previousOffset;
                    }

                    pageName = page.formatFileName(pageName, nameMap, dirPath, csv ? 128 : 64);
                    outputPath = dirPath + pageName + "." + ext;

                    // The append flag comes from the report's export options. Unicode with
                    // isItalicText off writes UTF-16 little-endian through the "UnicodeLittle"
                    // charset; every other case uses the platform default charset.
                    try {
                        BufferedOutputStream output = new BufferedOutputStream
                                (new SafeFileOutputStream(outputPath, document.getActiveReport().getParams().getExportOptions().isAppend()));

                        if (settings.getEncoding().equals("unicode") &&
                                settings.isItalicText() == false) {

                            writer = new OutputStreamWriter(output, "UnicodeLittle");
                        } else writer = new OutputStreamWriter(output);
                    } catch (Exception e) {
                        ErrorReporter.reportError(1020090000, 1020090003);
                        if (pages != null) pages = null;
                        return false;
                    }
                }

                // isItalicText picks the renderer: TextExporter returns a string written here,
                // while ShapeExporter does all its writing inside its constructor, so the object
                // is not kept.
                interactive = settings.isItalicText();

                if (interactive) {
                    TextExporter exporter = new TextExporter(provider, document, settings.getOptions().getTextRuleSettings());
                    String data = exporter.render(page);

                    writer.write(data);
                } else {

                    ShapeExporter exporter = new ShapeExporter
                            (settings, page, writer, first, last, pageIndex, format, false);
                }

                pageIndex++;
            }

            // The current file's path is recorded last; in single-file mode it is added only when
            // the list is still empty, so repeated calls do not list the shared file twice.
            if (!singleFile)
                outputFiles.appendIndex(outputPath);
            else {
                if (outputFiles.length() == 0)
                    outputFiles.appendIndex(outputPath);
            }

            if (pages != null) pages = null;
        }
        catch (Throwable e) {
            // Any Throwable, including a write failure, is reported and turns into false; the
            // finally block still closes the writer outside single-file mode.
            ErrorReporter.reportErrorWithText
                    (1020100000, 1020090004, ErrorReporter.describe(e));
            if (pages != null) {
                pages = null;
            }
            return false;
        }
        finally {
            if (!singleFile) {
                try {
                    if (writer != null) {
                        writer.close();
                        writer = null;
                    }
                }
                catch (Exception e) {
                }
            }
        }

        return true;
    }


    /**
     * Lets a caller swap in new settings and a new page source before another export() call on the
     * same task, keeping the open writer and the page counter.
     */
    public void setContext(PageNumberSettings setting, PageManager provider) {
        this.settings = setting;
        this.provider = provider;
    }


    /**
     * Counts the distinct rows of exportable shapes in the page.
     */
    private int countColumns(ShapePage page, boolean is128) {
        ObjectArray list = page.getShapes();

        IntObjectMap h = new IntObjectMap();
        int ncol = -1;
        int nrow = -1;

        int left1, right1;
        int count = list.getSize();

        for (int i = 0; i < count; i++) {
            ReportComponent shape = (ReportComponent) list.get(i);
            if (!(is128 ? shape.isExportCsv() : shape.isExportTxt()) || ShapeExporter.isExportable(shape) == false)
                continue;

            // Only the truncated integer top of each shape is keyed, so tops 10.2, 10.7 and 25
            // give 2; is128 selects the CSV export flag instead of the text one.
            left1 = (int) shape.getTop();
            right1 = (int) shape.getTopEdge();

            if (!h.contains(left1))
                h.put(left1, Integer.valueOf(left1));
        }

        return h.size();
    }
}
