package oz.viewer.layout;

/**
 * The layout cache the viewer holds (ViewerContext.layoutCache). The viewer only keeps the
 * reference; nothing in the project reads it yet.
 */
public class LayoutCache {
}
