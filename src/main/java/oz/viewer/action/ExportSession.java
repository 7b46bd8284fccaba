package oz.viewer.action;

/**
 * Marks a ZIP export in progress on the viewer: while the viewer holds one, the exported files are
 * gathered for the bundle and the target folder is not checked file by file.
 */
public class ExportSession {
}
