package oz.viewer.report;

import app.container.ContainerWriter;
import app.error.magic.MagicChecker;
import common.io.fs.SafeFile;
import common.io.fs.SafeFileOutputStream;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import app.error.AppError;
import collections.OZ;
import collections.OZByteArray;
import oz.viewer.action.ViewerContext;
import oz.viewer.app.ReportWorkspace;
import oz.viewer.grid.ReportViewer;
import oz.viewer.error.ErrorReporter;
import oz.viewer.error.ReportableException;
import oz.viewer.json.NumericUtils;
import oz.viewer.resources.MessageLookup;
import oz.viewer.settings.ReportSettings;
import oz.viewer.worker.ReaderThread;

/**
 * Stores report data in a cache directory.
 * <nl>
 * Cached files are named page@ozrFileName, where page is the start page of the
 * request (or the user version read from the report) and ozrFileName is the
 * OZR file name of the request.
 */
public class ReportCache {
    /**
     * Each instance is tied to one request. The no-argument constructor leaves the request and
     * context null, so the cache methods need the other constructor.
     */
    private ReportSettings request;
    private ViewerContext context;

    private boolean pending;
    private byte[] reportBytes;
    private int reportVersion;

    /**
     * Initializes a ReportCache bound to the specified report request
     *
     * @param source a ReportSettings class instance
     */
    public ReportCache(ReportSettings source, ViewerContext context) {
        super();
        this.context = context;
        request = source;
        pending = false;
        reportBytes = null;
        reportVersion = 0;
    }

    public ReportCache() {
        super();
    }

    /**
     * Scans the cache for a file matching the request. On a match the request
     * is marked exportable and, when the cached page is not an exact match,
     * its start page is moved to the cached page. Otherwise the report is
     * flagged to be written by {@link #writeReport()}.
     */
    public void scanCache() throws IOException {
        // Caching is used only for requests that are sortable and still flagged to have their path
        // normalized.
        if (!request.isSortable() || !request.isNormalizePath())
            return;

        String sourceName = request.getSourceName();
        String directory = context.workspace.getCacheDir(encodeNick(sourceName));
        String[] names;
        try {
            File[] entries = new SafeFile(directory).listFiles();
            names = new String[entries.length];
            for (int i = 0; i < entries.length; i++)
                names[i] = entries[i].getName();
        }
        catch (Throwable ex) {
            AppError.printStackTrace_Debug(ex);

            ErrorReporter.reportErrorWithText(
                1020160000,
                1020160003,
                ErrorReporter.describe(ex) + " : " + context.workspace.getCacheDir(request.getSourceName())
            );

            pending = false;
            return;
        }

        String ozrName = request.getOzrFileName();
        int version = request.getStartPage();
        // -4 means no usable match. The first name scoring -1 or higher wins, not the closest
        // page, even though closestVersion suggests otherwise.
        int foundVersion = -4;
        int closestVersion = 0;

        for (int i = 0; i < names.length; i++) {
            OZ.SEND_DEBUG("CACHED REPORT: " + names[i]);
            foundVersion = compareCachedReport(ozrName, version, names[i]);
            if (foundVersion < -1)
            {
                continue;
            }
            closestVersion = foundVersion;
            break;
        }
        // -1 is an exact page match, so the start page stays unchanged. A score of 0 or more moves
        // the start page to the cached page.
        if (foundVersion>=-1)
        {
            request.setNormalizePath(false);
            request.setExportable(true);
            if (foundVersion >= 0)
                request.setStartPage(closestVersion);
            pending = false;
         }
        else
            pending = true;
    }

    /**
     * Checks whether a cached report matches the current request
     *
     * @param targetOzr   the name of the source document
     * @param targetPage  the currently requested first page, or -1 when not set
     * @param report      the file name of the cached report to compare
     * @return the cached page when it is above the requested page, -4 when the
     *         name has no '@' or names another source, -2 when the cached page
     *         is below the requested page or cannot be read, or -1 when there
     *         is an exact match
     */
    public int compareCachedReport(String targetOzr, int targetPage, String report) {
        report = report.toLowerCase();
        int index = report.indexOf("@");
        if (index < 0)
        {
            return -4;
         }
        String page = OZ.substring(report, 0, index);
        String ozr = OZ.substringFrom(report, index + 1);
        if (targetOzr.toLowerCase().compareTo(ozr.toLowerCase()) == 0)
        {
            try {
                int cachePage = NumericUtils.parseChecked(page);
                if (targetPage == cachePage)
                {
                    return -1;
                }
                // At this point equality has been ruled out, so this holds only when the cached
                // page is above the requested page.
                if (targetPage <= cachePage)
                {
                    return cachePage;
                }
                return -2;

            }
            catch (Throwable ex) {
                ErrorReporter.reportErrorWithText(
                    1020160000,
                    1020160004,
                    ErrorReporter.describe(ex)
                );
                return -2;
            }
        }
         return -4;
    }

    /**
     * Stores a report in memory, then writes it to the cache directory.
     *
     * @param report     the byte array containing the report
     * @param version    the value passed to the container writer along with the report bytes
     * @param isSplitter when true, a ReaderThread is started instead of writing directly
     */
    public void store(byte[] report, int version, boolean isSplitter) throws IOException {
        reportBytes = report;
        reportVersion = version;

      // In splitter mode the write is left to the ReaderThread, which is given the viewer's
      // current page, or 0 when there is no viewer.
      if (isSplitter)
      {
          int currentPage = 0;
          if (context!=null)
          {
               ReportViewer canvas = context.getReportViewer();
               if (canvas!=null)
               {
                   currentPage = canvas.getCurrentPage();
               }
          }
          ReaderThread task = new ReaderThread(this, currentPage);
          task.start();
      }
        else
      {
          writeReport();
      }
    }

    /**
     * Removes older cached copies of the report and writes the stored report
     * to the cache directory.
     */
    public void writeReport() throws IOException {

        // Writes only when scanCache found no match and a report has been stored.
        if (!pending)
            return;

        if (!hasData())
            return;



        String nickName = encodeNick(request.getSourceName());
        String directory = context.workspace.getCacheDir(nickName);
        String[] names;
        try
        {
            File[] entries = new SafeFile(directory).listFiles();
            names = new String[entries.length];
            for (int i = 0; i < entries.length; i++)
                names[i] = entries[i].getName();
        }
        catch (Throwable ex)
        {
            AppError.printStackTrace_Debug(ex);

            ErrorReporter.reportErrorWithText(
                1020160000,
                1020160003,
                ErrorReporter.describe(ex) + " : " + context.workspace.getCacheDir(request.getSourceName())
            );

            pending = false;
            return;
        }

        String ozrName = request.getOzrFileName();
        String cachedName;
        int foundVersion = -4;

        for (String name : names) {
            cachedName = "";
            // Passing -1 as the target page makes every file with the same OZR name score other
            // than -4, so every cached copy is deleted whatever its page.
            foundVersion = compareCachedReport(ozrName, -1, name);
            if (foundVersion == -4) continue;

            // delete every cached copy of this report
            try {
                cachedName = directory + ReportWorkspace.SEPARATOR + name;
                new SafeFile(cachedName).delete();
            }catch (Throwable ex){
                ErrorReporter.reportErrorWithText(
                    1020160000, 1020160005,
                    ErrorReporter.describe(ex) + " : " + cachedName
                );
            }
        }
        request.setNormalizePath(false);
        int currentPage = -1;
        int locked = -1;
        // A locked request takes its page from the report's userVersion. When that differs from
        // the start page, the mismatch is reported and the start page is overwritten.
        if (request.isLocked()) {
            locked = parseVersion();
            if (locked != request.getStartPage()) {

                ErrorReporter.reportError(
                    1020160000,
                    1020160001
                );
                request.setStartPage(locked);
            }
            currentPage = locked;
        } else {
            currentPage = request.getStartPage();
            if (currentPage < 0)
            {
                currentPage = parseVersion();
            }
        }


        String cachedPage = "";
        if (currentPage < 0)
        {
            cachedPage += 0;
        }
        else
            cachedPage += OZ.toText(currentPage);
        String currentName = cachedPage + "@" + ozrName;
        OutputStream stream = null;

        try {
            stream = new BufferedOutputStream(new SafeFileOutputStream(directory + File.separator + currentName));
        }
        catch (IOException e) {
            ErrorReporter.reportErrorWithText(
                1020160000,
                1020160003,
                ErrorReporter.describe(e) + " : " + context.workspace.getCacheDir(request.getSourceName())
            );
            return;
        }

        ContainerWriter writer = new ContainerWriter(2);

        try
        {
            writer.encodeToStream(reportBytes, reportVersion, stream);
        }

        catch (Throwable ex)
        {
            // An encoding failure is reported, the stream is closed and the partial file is
            // removed; pending stays true.
            ErrorReporter.reportErrorWithText(
                1020160000,
                1020160003,
                ErrorReporter.describe(ex) + " : " + currentName
            );
            try {
                stream.close();
            }
            catch (IOException e) {
                AppError.printStackTrace_Debug(e);
            }
            new SafeFile(directory + File.separator + currentName).delete();
            return;
        }

        try {
            stream.close();
        }
        catch (IOException e) {
            ErrorReporter.reportErrorWithText(
                1020160000,
                1020160006,
                ErrorReporter.describe(e) + " : " + currentName
            );
            return;
        }

		String msg = MessageLookup.getString("61023");
        OZ.SEND_INFO(msg + currentName);
        request.setExportable(true);
        pending = false;
    }

    /**
     * Writes the file name through the container writer into the session
     * directory and returns the decimal values of the written bytes, which
     * select the cache directory.
     */
    public String encodeNick(String filename) throws IOException
    {
        byte[] fn = OZ.toBytes(filename);
        String dir = context.workspace.getSessionDir();
        String nick = dir + "/nick.folder";

        OutputStream stream = null;
        try
        {
           stream = new BufferedOutputStream(new SafeFileOutputStream(nick));
        }
        catch (IOException e)
        {
           AppError.printStackTrace_Debug(e);
        }

        ContainerWriter writer = new ContainerWriter(2);

        try
        {
            writer.encodeToStream(fn, filename.length(), stream);
        }

        catch (Throwable ex)
        {
            stream.close();
            return "";
        }

        stream.close();

        OZByteArray array = OZ.readFile(nick);
        // The extra zero byte is never read by the loop below.
        byte[] file = new byte[array.size() + 1];
        OZ.fill(file, (byte)0, 0, array.size() + 1);
        array.readBytes(file, 0, array.size());
        String digit = "";
        for (int i = 0; i < array.size(); i++)
            digit += String.format("%d", (int) file[i]);
        return digit;
    }

    private boolean hasData()
    {
        if (reportBytes==null)
        {
            ErrorReporter.reportError(
                1020160000,
                1020160002
            );

            return false;
        }
        return true;
    }

    /**
     * Parses the first <OZReport> tag in the buffered text and returns the value
     * of the userVersion attribute, or -1 (in case of non-ozr file)
     * when no version is found.
     */
    private int parseVersion()
    {
        if (!hasData())
        {
            return -1;
        }

        MagicChecker checker = new MagicChecker("OZR");
        int offset = checker.checkMagic(OZByteArray.wrap(reportBytes));
        // An offset of 0 is treated as no OZR magic found.
        if (offset == 0)
        {
            return -1;
        }
        String text = OZ.normalize(new String(reportBytes, offset, reportBytes.length - offset));
        text = text.toUpperCase();
        if (text.indexOf("<OZREPORT") == -1)
            return -1;

        int versionIndex = text.indexOf("USERVERSION", 1);
        if (versionIndex == -1)
            return -1;

        int share = text.indexOf("=", versionIndex);
        int start = text.indexOf("\"", share);
        int end = text.indexOf("\"", start + 1);
        String raw = OZ.substring(text, start + 1, end - start - 1);
        raw = OZ.normalize(raw);
        try
        {
            return NumericUtils.parseChecked(raw);
        }
        catch (ReportableException ex)
        {
            ErrorReporter.reportErrorWithText(
                1020160000,
                1020160007,
                ErrorReporter.describe(ex)
            );
            return -1;
        }

    }
}
