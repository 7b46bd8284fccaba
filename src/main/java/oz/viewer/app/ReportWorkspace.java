/*
 * Builds and tracks the viewer's working folders under the system temp directory: a shared base
 * with work, cache and log folders, and a session folder named uniquely for this instance inside
 * work, holding a temp subfolder. Outside server API mode the constructor lays all of this out. In
 * server API mode every path stays "". Each session folder is guarded by a marker file,
 * "dont.touch.this.file". An output stream on this session's marker is opened lazily by
 * getSessionDir and released by close. Other folders in work whose marker can be deleted, or that
 * have none, are emptied by a sweep that runs at startup and again on close. The busy, locked and
 * dirty flags kept here decide whether notifyApplet fires an event to the listener.
 */
package oz.viewer.app;

import common.io.fs.SafeFile;
import common.io.fs.SafeFileOutputStream;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Random;

import javax.swing.JApplet;

import app.system.SystemUtils;
import collections.ThreadContext;
import collections.FileUtil;
import collections.IntHolder;
import collections.OZ;
import oz.api.OZReportAPI;
import oz.viewer.action.ViewerContext;
import oz.viewer.config.PropertyMap;
import oz.viewer.error.ErrorReporter;
import oz.viewer.error.ReportableException;
import oz.viewer.controls.Messages;

public class ReportWorkspace {
    /**
     * Platform separator used for every path built here, though getRootPath appends '/' instead.
     */
    public static final String SEPARATOR = File.separator;

    private String rootDir; // <temp>/OZReport Viewer

    private String baseDir; // <temp>/OZReport Viewer/acme

    private String workDir; // <temp>/OZReport Viewer/acme/work

    private String cacheDir; // <temp>/OZReport Viewer/acme/cache

    private String sessionDir; // <temp>/OZReport Viewer/acme/work/<session>

    private String logDir; // <temp>/OZReport Viewer/acme/log

    /**
     * Only stored and read back through setActive/isActive; it starts true.
     */
    private boolean active;

    /**
     * Read by notifyApplet; once true it stays true, because setLocked ignores later calls.
     */
    private boolean locked;

    private boolean dirty;

    /**
     * Set by setDirty and read by notifyApplet to decide whether to fire an event.
     */
    private boolean dirtyFlag;

    /**
     * Same path that createSessionDirs puts into the thread context's prefix.
     */
    private String tempDir;

    /**
     * Chooses which event notifyApplet fires: 2 and 3 each have a branch, and any other value
     * fires nothing.
     */
    public int mode;

    private ViewerContext listener;

    /**
     * Open stream on this session's marker file; while non-null, getSessionDir returns the path
     * without touching the disk.
     */
    private OutputStream lockStream;

    private PropertyMap owner;

    /**
     * Temp directory plus '/', computed per call and independent of any instance, so it is not the
     * same as rootDir.
     */
    public static String getRootPath() {
        return SystemUtils.getTempDir() + '/';
    }

    /**
     * prefix for random session dir
     */
    private String prefix = "";

    /**
     * ctor for OZ Viewer
     * 
     * @param mode
     *            workspace mode. running mode
     */
    public ReportWorkspace(int mode, PropertyMap owner, String prefix) {
        this.prefix = prefix;
        this.mode = mode;
        listener = null;
        locked = false;
        dirty = false;
        dirtyFlag = false;
        active = true;
        rootDir = "";
        baseDir = "";
        workDir = "";
        cacheDir = "";
        sessionDir = "";
        logDir = "";
        lockStream = null;

        tempDir = "";

        // In server API mode no folder is created, so every path getter returns "" unless set
        // elsewhere.
        if (!OZReportAPI.isServerAPI()) {
            createSessionDirs();
        }

        // owner is assigned after the folder setup, so createSessionDirs must not read it.
        this.owner = owner;
    }

    private void createSessionDirs() {
        // Session name is nanoTime, "_", a random 0..9999, "_", prefix; for example nanoTime
        // 123456789, random 42 and prefix "abc" give "123456789_42_abc".
        String sessionName = new StringBuffer().append(System.nanoTime()).append("_").append(new Random().nextInt(10000)).append("_").append(prefix)
                .toString();

        String tempRoot = SystemUtils.getTempDir();

        rootDir = String.format("%s%sOZReport Viewer", tempRoot, SEPARATOR);

        workDir = rootDir + SEPARATOR + "acme" + SEPARATOR + "work";
        sessionDir = workDir + SEPARATOR + sessionName;

        // The stale-session sweep runs before this session's own dir exists, so it cannot empty it.
        cleanupStaleSessions();
        // The session folder is created only after the sweep, and its marker file is not opened
        // until getSessionDir is called.
        FileUtil.ensureDirs(sessionDir);

        String tempPath = sessionDir + SEPARATOR + "temp";
        // Points the current ThreadContext at this session's temp dir.
        ThreadContext.current().prefix = tempPath;
        tempDir = tempPath;
        // The thread context already points here before the folder is created.
        FileUtil.ensureDirs(tempPath);

        // cacheDir, logDir and baseDir are filled only now, so checkDirectories must run after
        // them.
        cacheDir = rootDir + SEPARATOR + "acme" + SEPARATOR + "cache";
        logDir = rootDir + SEPARATOR + "acme" + SEPARATOR + "log";

        baseDir = rootDir + SEPARATOR + "acme";

        // Creates any of base, work, cache or log that is missing.
        checkDirectories();
    }

    private void cleanupStaleSessions() {
        // list returns null when the work folder is missing or unreadable, and then there is
        // nothing to sweep.
        String[] names = new SafeFile(workDir + SEPARATOR).list();
        if (names == null) {
            return;
        }

        boolean created = false;
        String staleDir = "";
        for (int i = 0; i < names.length; i++) {
            File file = new SafeFile(workDir + SEPARATOR + names[i]);
            if (file.isDirectory()) {
                String absolutePath = file.getAbsolutePath();
                File file1 = new SafeFile(absolutePath + SEPARATOR + "dont.touch.this.file");

                FileOutputStream stream = null;
                try {
                    // A folder whose marker exists is emptied only if that marker can be deleted
                    // first; a folder with no marker is emptied straight away.
                    if (file1.exists()) {
                        if (file1.delete()) {
                            created = FileUtil.deleteDirContents(absolutePath, sessionDir + SEPARATOR + "dont.touch.this.file");
                        }
                    } else {
                        created = FileUtil.deleteDirContents(absolutePath, sessionDir + SEPARATOR + "dont.touch.this.file");
                    }
                    if (created) {
                        staleDir = absolutePath;
                    }
                } catch (Exception e) {
                } finally {
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (IOException ioe) {
                        }
                    }
                }
            }
        }
        // staleDir keeps only the last folder recorded as emptied, so each sweep removes at most
        // one folder whole; this session's marker is deleted along with it.
        if (staleDir.length() != 0) {
            FileUtil.deleteFile(sessionDir + SEPARATOR + "dont.touch.this.file");
            FileUtil.removePath(staleDir);
        }
    }

    /**
     * Each missing folder is created in turn; a failure reports through ErrorReporter and moves on
     * to the next folder rather than throwing.
     */
    private void checkDirectories() {
        if (!FileUtil.pathExists(baseDir) && !FileUtil.ensureDirs(baseDir)) {
            ErrorReporter.showErrorDialogOrNot(ErrorReporter.translate("61146"), 1020180003, ErrorReporter.translate("61145"), ErrorReporter
                    .describe(new Exception(baseDir)), null, false);
        }
        if (!FileUtil.pathExists(workDir) && !FileUtil.ensureDirs(workDir)) {
            ErrorReporter.showErrorDialogOrNot(ErrorReporter.translate("61146"), 1020180003, ErrorReporter.translate("61145"), ErrorReporter
                    .describe(new Exception(workDir)), null, false);
        }
        if (!FileUtil.pathExists(cacheDir) && !FileUtil.ensureDirs(cacheDir)) {
            ErrorReporter.showErrorDialogOrNot(ErrorReporter.translate("61146"), 1020180003, ErrorReporter.translate("61145"), ErrorReporter
                    .describe(new Exception(cacheDir)), null, false);
        }
        if (!FileUtil.pathExists(logDir) && !FileUtil.ensureDirs(logDir)) {
            ErrorReporter.showErrorDialogOrNot(ErrorReporter.translate("61146"), 1020180003, ErrorReporter.translate("61145"), ErrorReporter
                    .describe(new Exception(logDir)), null, false);
        }
    }

    private void openLockFile() {
        if (OZReportAPI.isServerAPI()) {
            return;
        }
        try {
            lockStream = new SafeFileOutputStream(sessionDir + SEPARATOR + "dont.touch.this.file");
        } catch (Exception e) {
            // Leaving lockStream null means the next getSessionDir call tries to open the marker
            // again.
            lockStream = null;
        }
    }

    /**
     * The marker stream is closed before the sweep, so during the sweep this session's folder can
     * be emptied like any other.
     */
    public void close() {
        if (OZReportAPI.isServerAPI()) {
            return;
        }
        if (lockStream != null) {
            try {
                lockStream.close();
            } catch (Exception e) {
            } finally {
                lockStream = null;
            }
        }
        cleanupStaleSessions();
    }

    public void setListener(ViewerContext listener) {
        this.listener = listener;
    }

    public String getNote() {
        return "";
    }

    /**
     * Recreates the session dir only while no marker stream is open, and opens the marker once
     * the dir exists.
     */
    public String getSessionDir() {
        // While the marker is held, no existence check or re-creation happens.
        if (lockStream == null) {
            ensureSessionDir();
        }
        return sessionDir;
    }

    private void ensureSessionDir() {
        // The marker is opened whether the folder already existed or was just created; the error
        // path reads listener.frame, so setListener must have been called first.
        if (!FileUtil.pathExists(sessionDir)) {
            if (!FileUtil.ensureDirs(sessionDir)) {
                Messages.showError(listener.frame, ErrorReporter.describe(new Exception("Can't create directory  [" + sessionDir + "]")));
            } else {
                openLockFile();
            }
        } else {
            openLockFile();
        }
    }

    public String getLogDir() {
        // Recreates the log folder if missing; on failure it shows an error and returns "" instead
        // of the path.
        if (!FileUtil.pathExists(logDir) && !FileUtil.ensureDirs(logDir)) {
            Messages.showError(listener.frame, ErrorReporter.describe(new Exception("Can't create directory [" + logDir + "]")));
            return "";
        }
        return logDir;
    }

    /**
     * A null or empty name returns the cache root unchecked; any other name gets its subfolder
     * created by ensureDir, which throws on failure.
     */
    public String getCacheDir(String name) {
        if (OZ.isNullOrEmpty(name)) {
            return cacheDir;
        }
        String path = cacheDir + SEPARATOR + name;
        ensureDir(path);
        return path;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    public void setLocked(boolean locked) {
        // Once locked is true, every later call returns early, including one passing false.
        if (this.locked) {
            return;
        }
        this.locked = locked;
    }

    public String getExportDir() {
        return resolveExportDir();
    }

    public String resolveExportDir() {
        // Goes through getSessionDir, so it may recreate the session folder and open the marker as
        // a side effect.
        String path = String.format(getSessionDir() + SEPARATOR + "export");

        File file = new SafeFile(path);
        // mkdir creates only the last level, so the session folder must already exist; on failure
        // an error is shown but the path is still returned.
        if (!file.exists() && !file.mkdir()) {
            Messages.showError(listener.frame, "Can't create directory [" + path + "]");
        }
        return path;
    }

    /**
     * mkdirs creates missing parents too; a folder that neither exists nor can be created raises
     * ReportableException.
     */
    public void ensureDir(String path) {
        File file = new SafeFile(path);
        if (!file.exists() && !file.mkdirs()) {
            throw new ReportableException("Can't create directory [" + path + "]");
        }
    }

    /**
     * An event fires only when dirtyFlag or locked is set: mode 2 fires 16 with two Integer zeros,
     * mode 3 fires 2450 with an IntHolder, but only for a non-null applet; mode 3 with a null
     * applet fires nothing.
     */
    public void notifyApplet(JApplet applet) {
        if (mode == 2) {
            if (dirtyFlag) {
                listener.fireEvent(16, Integer.valueOf(0), Integer.valueOf(0));
            } else if (locked) {
                listener.fireEvent(16, Integer.valueOf(0), Integer.valueOf(0));
            }
        } else if (mode == 3 && applet != null) {
            if (dirtyFlag) {
                listener.fireEvent(2450, Integer.valueOf(0), new IntHolder(0));
            } else if (locked) {
                listener.fireEvent(2450, Integer.valueOf(0), new IntHolder(0));
            }
        }
    }

    /** <temp>/OZReport Viewer/acme ("" for server API instances). */
    public String getBaseDir() {
        return baseDir;
    }

    /** <temp>/OZReport Viewer/acme/work, which holds the session folders. */
    public String getWorkDirectory() {
        return workDir;
    }

    /** Whether the displayed report is still being bound. */
    private boolean busy;

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    public boolean isBusy() {
        return busy;
    }

    /** The session's temp folder ("" for server API instances). */
    public String getTempDir() {
        return tempDir;
    }

    /** After an interrupted print: tells the page host about a dirty or locked workspace. */
    public void restore(JApplet applet) {
        notifyApplet(applet);
    }

    /**
     * Writes dirtyFlag, the flag notifyApplet reads.
     */
    public void setDirty(boolean dirtyFlag) {
        this.dirtyFlag = dirtyFlag;
    }

    public PropertyMap getOwner() {
        return owner;
    }
}
