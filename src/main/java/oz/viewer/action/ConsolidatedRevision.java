package oz.viewer.action;

/**
 * The consolidated revision the viewer holds for its document (ViewerContext.revision). The
 * viewer only keeps the reference; nothing in the project reads it yet.
 */
public class ConsolidatedRevision {
}
