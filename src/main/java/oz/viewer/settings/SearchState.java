package oz.viewer.settings;

/**
 * Whether the last search found something.
 */
public class SearchState {
  private boolean found;

  public boolean isFound() { return found; }
  public void setFound(boolean v) { found = v; }

  public void copyTo(SearchState o) {
    o.found = found;
  }
}
