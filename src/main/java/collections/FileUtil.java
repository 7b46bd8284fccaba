/*
 * Static file helpers built on SafeFile: existence checks, directory creation, and deletion of
 * single files or whole directory trees. When OZ.isVirtualPath accepts a path, these methods
 * report success without touching the file system.
 */
package collections;

import common.io.fs.SafeFile;

import java.io.File;

public class FileUtil {
    public static boolean ensureDirs(String path) {
        if (new SafeFile(path).exists()) return true;

        // Separators are unified to '/' and each prefix is created in turn; e.g. "a\b/c" creates
        // a, then a/b, then a/b/c, joined with File.separator.
        String p2 = path.replace("\\", "/");
        String[] parts = p2.split("/");
        // split drops trailing empty strings, so a path made only of slashes, such as "//", yields
        // no parts.
        if (parts.length == 0) {
            return new SafeFile(p2+ File.separator).mkdir();
        } else {
            String part1 = parts[0];
            for (int i=1; i<parts.length; i++) {
                File f = new SafeFile(part1);
                if (!f.exists()) {
                    f.mkdir();
                }
                part1 += File.separator + parts[i];
            }
            File f = new SafeFile(part1);
            if (!f.exists()) {
                f.mkdir();
            }
            // Returns true whatever mkdir returned at each level.
            return true;
        }
    }

    public static boolean exists2(String path) {
        if (OZ.isVirtualPath(path)) {
            return true;
        }
        if (new SafeFile(path).exists()) return true;
        return false;
    }

    public static boolean pathExists(String path) {
        if (OZ.isVirtualPath(path)) {
            return true;
        }
        if (new SafeFile(path).exists()) return true;
        return false;
    }

    public static boolean exists(String path) {
        return pathExists(path);
    }

    /** Whether the file may be written; virtual paths always may. */
    public static boolean canWrite(String path) {
        return OZ.isVirtualPath(path) || new SafeFile(path).canWrite();
    }

    public static boolean makeDirs(String path) {
        return ensureDirs(path);
    }

    public static boolean deleteFile(String path) {
        if (OZ.isVirtualPath(path)) {
            return true;
        }
        File f = new SafeFile(path);
        if (f.exists()) {
            return f.delete();
        } else {
            return true;
        }
    }

    public static boolean removePath(String path) {
        if (OZ.isVirtualPath(path)) {
            return true;
        }
        File f = new SafeFile(path);
        if (f.exists()) {
            return f.delete();
        } else {
            return true;
        }
    }

    public static boolean deleteDirContents(String path, String _ign) {
        if (OZ.isVirtualPath(path)) {
            return true;
        }
        // list returns null when the path is not a readable directory, and that case is reported
        // as failure.
        String[] ls = new SafeFile(path+ File.separator).list();
        if (ls == null) {
            return false;
        } else {
            boolean hadIgnoreFile = false;
            for (int i = 0; i < ls.length; ++i) {
                File f = new SafeFile(path + File.separator + ls[i]);
                if (f.isDirectory()) {
                    // Subdirectories are emptied and removed with no ignore name, so _ign applies
                    // only to entries directly under path; the results of the nested call and of
                    // delete are not checked.
                    FileUtil.deleteDirContents(path + File.separator + ls[i], null);
                    continue;
                } else if (f.isFile() && (_ign == null || !ls[i].equals(_ign))) {
                    f.delete();
                    continue;
                }
                // Reached by an entry named _ign or by one that is neither a file nor a directory;
                // only the first sets hadIgnoreFile.
                if (_ign == null || !ls[i].equals(_ign)) continue;
                hadIgnoreFile = true;
            }
            // The directory itself is removed only when no entry named _ign was kept; e.g. with
            // _ign "keep", the other files are deleted and the directory stays.
            if (!hadIgnoreFile && !FileUtil.removePath(path)) {
                return false;
            }
        }
        return true;
    }
}
