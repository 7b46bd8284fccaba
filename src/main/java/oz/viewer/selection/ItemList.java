/*
 * Declares a list of viewer canvases that can be added, removed, updated, fetched by index and
 * counted, with one of them reported as current.
 */
package oz.viewer.selection;

import oz.viewer.canvas.ViewerCanvas;

public interface ItemList {  public void addItem(ViewerCanvas page);
  public void removeItem(ViewerCanvas page);
  public void updateItem(ViewerCanvas page);
  public ViewerCanvas current();
  public int getCount();
  public ViewerCanvas get(int index);
  /** the number of canvases (getCount) */
  default int count() { return getCount(); }
}
