/*
 * Horizontal split pane whose left side can be shown and hidden beside a fixed right-hand item
 * list, remembering where the divider was. While hidden the divider has size zero; showing
 * restores the remembered location and the expanded width.
 */
package oz.viewer.controls;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JSplitPane;

import oz.viewer.action.ViewerActions;
import oz.viewer.selection.ItemList;

public class CollapsibleSplitPane extends JSplitPane {

  public CollapsibleSplitPane(ViewerActions viewer, ItemList itemList)
  {
    this.viewer = viewer;
    setBorder(BorderFactory.createEmptyBorder());
    setOrientation(JSplitPane.HORIZONTAL_SPLIT);
    setLeftComponent(null);
    setDividerSize(0);
    setDividerLocation(-1);
    setRightComponent((JComponent) itemList);
  }

  /**
   * Divider width used when the left side is shown; showDividerLine narrows it from 3 to 1 for
   * later shows.
   */
  private int expandedDividerSize = 3;
  protected int dividerLocation = -1;
  protected ViewerActions viewer;

  public void showDividerLine() {
    expandedDividerSize = 1;
  }

  public void showLeftComponent(JComponent leftcomponent) {
    // Only the first show takes its location from dividerLocation; after that, hideLeftComponent
    // keeps savedDividerLocation current.
    if (!locationSaved) {
      savedDividerLocation = dividerLocation;
      locationSaved = true;
    }
    int dividerSize = expandedDividerSize;
    setDividerSize(dividerSize);
    setLeftComponent(null);
    setLeftComponent(leftcomponent);
    setDividerLocation(savedDividerLocation);
  }

  private int savedDividerLocation = -1;
  private boolean locationSaved = false;

  public void hideLeftComponent() {
    if (locationSaved) {
      savedDividerLocation = getDividerLocation();
    }
    setDividerSize(0);
    setLeftComponent(null);
  }

  public boolean isLeftComponentShown() {
    boolean isOpen = false;
    if (getLeftComponent() != null) {
      isOpen = true;
    }
    return isOpen;
  }
}
