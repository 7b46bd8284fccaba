/*
 * Exports the selected viewer pages as HWPML text, writing either one file per page name or, in
 * multi-file mode, one file that keeps growing across export calls until dispose. export scans the
 * pages once to find where file names change, then hands each page to writePage, which runs an
 * HwpmlWriter over shared caches and appends the page body to an in-memory ms949 writer. When a
 * page ends its file, writePage fills the header and tail buffers, and finishFile writes header,
 * body, tail and closing tag to disk before resetting the caches, buffers and writer. Between
 * pages, writePadding fills the unused page height with empty paragraphs.
 */
package oz.export.hwpml;

import common.io.DataStreamException;
import common.io.ExposedByteArrayOutputStream;
import common.io.fs.SafeFileOutputStream;
import collections.BooleanArrayList;
import collections.ChainedHashMap;
import collections.Disposable;
import collections.DocumentException;
import collections.FileUtil;
import collections.IntPoint;
import collections.OZ;
import collections.ObjectArray;
import app.client.shape.ShapePage;
import oz.viewer.action.ViewerContext;
import oz.viewer.error.ErrorReporter;
import oz.viewer.layout.PageManager;
import oz.viewer.settings.DefaultViewSettings;
import oz.viewer.settings.ViewSettings;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

public class PageExporter implements Disposable {
    /**
     * Splits the target path into directory, base name and extension, while filePath keeps the
     * argument unchanged because the local is reassigned only after being stored. Example:
     * "C:\out\report.hml" becomes "C:/out/report.hml", so dirPath is "C:/out/", baseName is
     * "report" (length 13 - 6 - 1) and extension is ".hml".
     */
    public PageExporter(DefaultViewSettings viewer, PageManager view, String directory, ViewerContext document, ObjectArray fileList) {
        super();

        this.viewer = viewer;
        this.view = view;
        this.filePath = directory;
        this.fileList = fileList;
        pageNo = 1;
        writer = null;
        lastCell = null;

        directory = OZ.replaceChar(OZ.normalizePath(directory), '\\', '/');
        dirPath = OZ.left(directory, directory.lastIndexOf('/') + 1);
        baseName = OZ.mid(directory, dirPath.length(), directory.lastIndexOf('.') - directory.lastIndexOf('/') - 1);
        extension = OZ.substringFrom(directory, directory.lastIndexOf('.'));

        this.document = document;
        initCaches();
        multiFile = this.document.getSettings().getOptions().getExportOptions().isMultiFile();
    }

    /**
     * Creates fresh caches that every HwpmlWriter of one output file shares; finishFile rebuilds
     * them so the next file starts empty.
     */
    private void initCaches() {
        pageCache = new ChainedHashMap();
        bufferCache = new ChainedHashMap();
        entryRegistry = new ObjectArray(ElementStyle.class);
        sequence = new BinDataRegistry();
        imageCache = new ChainedHashMap();
        styleRegistry = new ObjectArray(CellFormat.class);
        tableCache = new ChainedHashMap();
        shapeRegistry = new ObjectArray(CounterSet.class);
    }

    /**
     * Returns false if no pages are selected, if a page exceeds the size limit, or if an existing
     * output file cannot be deleted; an IOException during writing is rethrown as
     * DataStreamException, which must be unchecked because export declares no throws.
     */
    public boolean export() {
        ShapePage page;
        boolean first, last;

        ObjectArray pages = HwpExporter.selectPages(viewer, view);
        if (pages == null) {
            ErrorReporter.reportError(1020040000, 1020220001);

            return false;
        } else {
            int n = pages.sizeOf();

            CellPosition position = new CellPosition();

            // The writer outlives a call, so in multi-file mode a second export appends to the
            // same body.
            if (writer == null) {
                byteSink = new ExposedByteArrayOutputStream();
                try {
                    writer = new OutputStreamWriter(byteSink, "ms949");
                } catch (UnsupportedEncodingException e) {
                    DocumentException.printStackTrace_Debug(e);
                }
            }

            int fileNo = 0;
            String lastFileName1 = baseName;
            String lastFileName2 = "";

            ChainedHashMap toWrite1 = new ChainedHashMap();
            ChainedHashMap toWrite2 = new ChainedHashMap();

            // Holds one flag per page plus a sentinel at n, so the look-ahead at i + 1 in the
            // second loop stays in range.
            BooleanArrayList names = new BooleanArrayList();
            names.setSize(n + 1);

            //      페이지마다 파일 이름이 새로 정해지는지를 구한다.
            for (fileNo = 0; fileNo < n; fileNo++) {
                page = view.getTree().findPage(((IntPoint) pages.getAt(fileNo)).x, ((IntPoint) pages.getAt(fileNo)).y);

                if (page != null) {
                    // A page awaiting refresh is fetched again through view.getPage before its
                    // size and name are read.
                    if (page.isPendingRefresh()) {
                        page = view.getPage(((IntPoint) pages.getAt(fileNo)).x, ((IntPoint) pages.getAt(fileNo)).y);
                    }

                    // Any page wider or taller than 3368 stops the whole export before anything is
                    // written.
                    if (page.getViewport().getSize().width > 3368.0 || page.getViewport().getSize().height > 3368.0) {
                        ErrorReporter.reportError(1020290000, 1020110003);
                        return false;
                    } else {
                        String name = page.getFileName(2048, baseName, lastFileName2);
                        // A page starts a new file when its name is non-empty and differs from
                        // baseName; lastFileName2 passes the previous name on to the next
                        // getFileName call.
                        if (!OZ.isEmpty(name) && !name.equals(baseName)) {
                            lastFileName2 = name;
                            names.put(fileNo, true);
                        } else {
                            names.put(fileNo, false);
                        }
                    }
                }
            }

            names.put(fileNo, false);
            String xmlFileName = "";
            int i = 0;
            while (i < n) {

                //      첫 페이지이면 시작 정보를 쓴다.
                if (pageNo == 1) {
                    // pageNo is a field that nothing resets, so only the very first page this
                    // object writes counts as first.
                    first = true;
                } else {
                    first = false;
                }

                //      마지막 페이지이면 </BODY></HWPML> 를 써서 파일을 완성한다.
                if (i == n - 1) {
                    // In multi-file mode with pending work the file stays open, so the final page
                    // gets padding instead of the closing tags.
                    if (multiFile && document.getPendingCount() > 0) {
                        last = false;
                    } else {
                        last = true;
                    }
                } else {
                    last = false;
                }

                page = view.getPageAt((IntPoint) pages.getAt(i));
                if (page != null) {
                    if (first) {
                        lastCell = page;
                    }

                    // When the next page starts a new name, this page closes the current file,
                    // which is listed under its resolved name with the .hml suffix.
                    if (names.getAt(i + 1)) {
                        last = true;
                        fileList.appendIndex(dirPath + lastFileName1 + ".hml");
                    }

                    String pageFileName = page.getFileName(2048, baseName, xmlFileName);

                    try {
                        // Because && binds tighter than ||, this reads as an empty name, or
                        // multi-file past the first page; such pages continue the current file
                        // named xmlFileName.
                        if (OZ.isEmpty(pageFileName) || multiFile && pageNo > 1) {
                            if (last) {
                                if (FileUtil.exists2(dirPath + xmlFileName + ".hml")) {
                                    if (!FileUtil.deleteFile(dirPath + xmlFileName + ".hml")) {
                                        ErrorReporter.reportError(1020090000, 1020090003);
                                        pages.reset();
                                        return false;
                                    }
                                }
                            }
                            writePage(page, dirPath, xmlFileName, toWrite2, first, last, position);
                        } else {
                            // A named page opens a new file: its directory is kept with forward
                            // slashes for writePage, and lastFileName1 takes the name that
                            // resolveFileName returns.
                            relDir = page.getDirectory(2048);
                            if (!OZ.isEmpty(relDir)) {
                                relDir = OZ.replaceString(relDir, "\\", "/");
                            }
                            xmlFileName = pageFileName;
                            lastFileName1 = page.resolveFileName(pageFileName, toWrite1, dirPath, 2048);

                            if (FileUtil.exists2(dirPath + lastFileName1 + ".hml")) {
                                if (!FileUtil.deleteFile(dirPath + lastFileName1 + ".hml")) {
                                    ErrorReporter.reportError(1020090000, 1020090003);
                                    pages.reset();
                                    return false;
                                }
                            }
                            // first is forced true so the new file gets its own body start.
                            writePage(page, dirPath, lastFileName1, toWrite2, true, last, position);
                        }
                    } catch (IOException e) {
                        throw new DataStreamException(e);
                    }

                    // Only pages that were found advance pageNo; a null page writes nothing.
                    pageNo++;
                }

                i++;
            }
            // Single-file mode lists the last resolved name with the original extension;
            // multi-file mode lists filePath only if nothing was listed yet.
            if (!multiFile) {
                fileList.appendIndex(dirPath + lastFileName1 + extension);
            } else {
                if (fileList.length() == 0) {
                    fileList.appendIndex(filePath);
                }
            }
            pages.reset();
            pages = null;

            return true;
        }
    }
    
    @Override
    protected void finalize() throws Throwable {
		dispose();
		super.finalize();
	}
    protected boolean exported = false;

    /**
     * The body runs once; in multi-file mode the accumulated file is written here, since writePage
     * never finishes it in that mode.
     */
    public void dispose() {
        if (exported == false) {
            if (multiFile) {
                try {
                    finishFile(filePath);
                } catch (IOException e) {
                    DocumentException.printStackTrace_Debug(e);
                }
            }
            
            releaseCaches();
            
            exported = true;
        }
    }

    private void releaseCaches(){
        if (pageCache != null) {
            pageCache.clear();
            pageCache = null;
        }
        if (bufferCache != null) {
            bufferCache.clear();
            bufferCache = null;
        }
        if (entryRegistry != null) {
            entryRegistry.reset();
            entryRegistry = null;
        }
        if (sequence != null) {
            sequence = null;
        }
        if (imageCache != null) {
            imageCache.clear();
            imageCache = null;
        }
        if (styleRegistry != null) {
            styleRegistry.reset();
            styleRegistry = null;
        }
        if (tableCache != null) {
            tableCache.clear();
            tableCache = null;
        }
        if (shapeRegistry != null) {
            shapeRegistry.reset();
            shapeRegistry = null;
        }
    }
    //  property
    public void setViewer(DefaultViewSettings viewer, PageManager view) {
        this.viewer = viewer;
        this.view = view;
    }

    //  한 페이지의 내용을 쓰고, 마지막이면 파일을 완성한다.
    private void writePage(ShapePage page, String path, String name, ChainedHashMap map, boolean first, boolean last, CellPosition position)
        throws IOException {
        // The page body reaches content through the HwpmlWriter constructor, the only call given
        // that buffer; a first page also gets the body start, and a last page fills headBuffer
        // with the tail and bodyBuffer with the header sized from the first page's viewport.
        StringBuffer content=new StringBuffer();

        HwpmlWriter hwpml = new HwpmlWriter(page, content, viewer, fileList, map, pageCache, bufferCache, sequence, entryRegistry, position, document,
            imageCache, styleRegistry, tableCache, shapeRegistry, first);

        StringBuffer buf = new StringBuffer();
        if (first) {
            hwpml.writeBodyStart(buf);
        }

        if (last) {
            hwpml.writeTail(headBuffer);
            hwpml.writeHeader(bodyBuffer, lastCell.getViewport());
        }
        // totalHeight is read before the writer is dropped and decides how much padding follows.
        double height = hwpml.totalHeight;
        hwpml = null;

        // finishFile nulls the writer, so the first page of the next file recreates it here.
        if (writer == null) {
            byteSink = new ExposedByteArrayOutputStream();
            try {
                writer = new OutputStreamWriter(byteSink, "ms949");
            } catch (UnsupportedEncodingException e) {
                DocumentException.printStackTrace_Debug(e);
            }
        }
        if (first) {
            String temp = buf.toString();
            writer.write(temp);
        }

        String temp = content.toString();
        writer.write(temp);

        if (last) {
            if (!multiFile) {
                String filePath = "";
                // The flat-path option drops the page's relative directory from the output path.
                if (viewer.getOptions().getExportOptions().isFlatPath()) {
                    filePath = dirPath + name + extension;
                } else {
                    filePath = dirPath + relDir + name + extension;
                }

                finishFile(filePath);
            } else {
                if (document.getPendingCount() > 0) {
                    writePadding(writer, height);
                }
            }
        } else {
            // A page that does not end its file is padded so the next page begins after this
            // page's full height.
            writePadding(writer, height);
        }
    }

    //  페이지의 남은 높이만큼 빈 문단을 추가해 준다.
    private void writePadding(OutputStreamWriter fos,double height) throws IOException {

        ShapePage lastPage = lastCell;
        int line;

        // With usesContentHeight, a remaining height of 323.8 gives 323.8 × 18.75 × 4 × 1.33396 /
        // 1619 ≈ 20.01, which rounds to 20 empty paragraphs; otherwise the used height is ignored
        // and the cast truncates. A negative count writes none.
        if (viewer.usesContentHeight()) {
            line = (int) OZ.round((lastPage.getViewport().getSize().height - lastPage.getViewport().getMargins().top
                - lastPage.getViewport().getMargins().bottom - height) * 18.75 * 4.0 * 1.33396 / 1619.0);
        } else {
            line = (int) ((lastPage.getViewport().getSize().height - lastPage.getViewport().getMargins().top
                - lastPage.getViewport().getMargins().bottom) * 18.75 * 4.0 * 1.33396 / 1619.0);
        }

        // Closes the open paragraph, adds the empty ones, and opens a new paragraph that the next
        // page or finishFile closes.
        String temp = "</P>\n";
        for (int i = 0; i < line; i++) {
            temp += "<P></P>\n";
        }
        temp += "<P><TEXT></TEXT>\n";

        writer.write(temp);
    }

    /**
     * Disk order is the header from bodyBuffer, then the buffered body with its closing tags and
     * the tail from headBuffer, then </HWPML>; flushing temp2 before file.write keeps the header
     * ahead of the body bytes.
     */
    private void finishFile(String filePath) throws IOException {
        SafeFileOutputStream file = new SafeFileOutputStream(filePath, document.getOutputOption());
        String temp = "</P>\n</SECTION>\n</BODY>\n";
        writer.write(temp);

        temp = headBuffer.toString();
        writer.write(temp);

        OutputStreamWriter temp2 = new OutputStreamWriter(file, "ms949");
        temp2.write(bodyBuffer.toString());

        // Flushing pushes pending encoded characters into byteSink before its array is read, and
        // only the first size() bytes of that array are copied.
        writer.flush();
        byte[] outValue=byteSink.getBuffer();
        int length=byteSink.size();
        
        temp2.flush();
        file.write(outValue,0, length);
        file.flush();
        outValue=null;

        writer.close();
        writer = null;

        temp = "</HWPML>";
        temp2.write(temp);
        temp2.flush();
        file.close();

        releaseCaches();
        initCaches();
        headBuffer.setLength(0);
        bodyBuffer.setLength(0);
    }

    // 멤버변수
    private String baseName = "";        //  hwpml 기본 file name
    private String dirPath = "";         //  hwpml 저장 directory
    private String filePath = "";        //  저장할 file name 및 directory
    private String extension = "";       //  hwpml 확장자 이름
    private String relDir = "";          //  현재 페이지의 상대 디렉토리 명

    private DefaultViewSettings    viewer;
    private PageManager      view;
    private ObjectArray          fileList;
    private ChainedHashMap    pageCache;
    private ChainedHashMap    bufferCache;
    private ObjectArray          entryRegistry;
    private BinDataRegistry     sequence;
    private ViewerContext          document;
    private ChainedHashMap    imageCache;
    private ObjectArray          styleRegistry;
    private ChainedHashMap    tableCache;
    private ObjectArray          shapeRegistry;

    private boolean multiFile;           // export 할 hwpml 파일이 하나가 아닌가?

    private int pageNo;                // 내부에서 쓰이는 전체 page 번호 첫 페이지는 "1", page 구분에 쓰이는 변수

    private StringBuffer bodyBuffer = new StringBuffer();    // 파일 앞부분(header) 에 쓰여질 정보
    private StringBuffer headBuffer = new StringBuffer();    // body 뒤(tail) 에 쓰여질 정보

    private OutputStreamWriter writer;
    private ExposedByteArrayOutputStream byteSink;

    /**
     * The first page written; its viewport sizes the header and every padding calculation.
     */
    private ShapePage lastCell;
}
