/*
 * Shows each report canvas in its own tab, wrapping the canvas's component in a scroll pane, and
 * keeps panels aligned with the tabs so that tab i shows panels[i]. Every tab change, from the
 * user or from code, reaches selectTab through the pane's own change listener. selectTab hides the
 * old pane, shows the new one, and carries the scroll anchor across when both canvases share one
 * page state. Resize, wheel and vertical scroll events from every scroll pane go to current(),
 * which is currentPanel when set and otherwise the canvas at the selected index.
 */
package oz.viewer.controls;

import java.awt.Color;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import collections.ObjectArray;
import oz.client.OZPoint;
import app.client.shape.ShapePage;
import oz.viewer.action.ViewerActions;
import oz.viewer.action.ViewerContext;
import oz.viewer.canvas.PageNavigator;
import oz.viewer.canvas.PagePanel;
import oz.viewer.canvas.ViewerCanvas;
import oz.viewer.grid.ReportViewer;
import oz.viewer.layout.Layout;
import oz.viewer.selection.ItemList;

public class ViewTabs extends JTabbedPane implements AdjustmentListener, ComponentListener, MouseWheelListener, ChangeListener, ItemList {
  
  protected ViewerActions context;

  private ViewerContext model;

  protected int previousIndex = -1; // Previously selected index
  /**
   * Both indices start at -1, meaning no tab is selected; selectTab compares against selectedIndex
   * to skip repeat selections.
   */
  protected int selectedIndex = -1; // Current index
  
  
  protected ObjectArray panels = new ObjectArray(ViewerCanvas.class); // Canvases, one per tab
  /**
   * Set by updateItem and cleared by removeItem; while it is null, current() falls back to the
   * selected index.
   */
  protected ViewerCanvas currentPanel; // Current panel
  
  public ViewTabs(ViewerActions context) { 
    this.context = context;
    this.model = context.viewer;
    // Listening to itself makes every selection change, including setSelectedIndex inside
    // selectTab, call selectTab; the equal-index check there stops the repeat.
    addChangeListener(this);
  } 

  public void removeItem(ViewerCanvas panel) {
    for (int index = 0; index < panels.sizeOf(); index++) {
      ViewerCanvas next = (ViewerCanvas)(panels.getAt(index));
      if (next == panel) {
        next.canvas.setVisible(false);
        
        // The tab index is read before panels.delete, so it still matches the tab's position.
        removeTab(indexOfPanel(panel)); // Remove the tab
        next.setModel((ReportViewer)null); // Detach from the report viewer
        
        panels.delete(index); // Remove from array
        currentPanel = null; // Clear reference to current panel
        break;
      }
    }
  }

  /**removeTab
   * Removes indicated tab
   * Returns the result of the removal.
   */
  boolean removeTab(int index) {
    if (index < 0 || index >= getTabCount()) {
      return false;
    }
    remove(index); 
    // Reset so that the following selectTab(0) is not skipped as a repeat of the old index.
    selectedIndex = -1; 
    if (getTabCount() > 0) {
      int selectIndex = index % getTabCount();
      // After a removal, the first remaining tab is the one selected.
      selectTab(0); 
    }
    return true; 
  }
 
  /**current
   * Gets the current panel
   */
  public ViewerCanvas current() {
    if (currentPanel == null) {      
      if (panels.sizeOf() > 0) {        
        return (ViewerCanvas)(panels.getAt(getIndex()));       
      }
      else  {
        return null;
      }
    }
    else {
      return currentPanel;
    }
  }

  /**getIndex
   * Returns the selected tab Index.
   */
  int getIndex() {
    return selectedIndex; 
  }

  /** indexOfPanel(ViewerCanvas)
   * Returns the index of the panel
   */
  int indexOfPanel(ViewerCanvas panel) {
    return panels.indexOf(panel);
  }

  public ViewerCanvas get(int index) { 
    return (ViewerCanvas)(panels.getAt(index));
  }
  
  public int getCount() {
    return panels.sizeOf();
  }

  /** The canvas of the tab at index (get). */
  public ViewerCanvas getTab(int index) {
    return get(index);
  }

  /** Brings the tab forward whose canvas shows the report of this page navigator. */
  public void showView(PageNavigator view) {
    for (int index = 0; index < panels.sizeOf(); index++) {
      ViewerCanvas next = (ViewerCanvas)(panels.getAt(index));
      // Matches the page view by identity; if no canvas shows it, nothing changes.
      if (next.getModel() != null && next.getModel().getPageView() == view) {
        updateItem(next);
        return;
      }
    }
  }

  public void addItem(ViewerCanvas panel) { // Add panel

    // The canvas is appended before its tab is added, which keeps panel indices equal to tab
    // indices. panel.getModel() must be non-null, because the tab title comes from it.
    panels.appendIndex(panel);
    JScrollPane scrollPane = new JScrollPane(panel.canvas);  
    Messages.configureScrollPane(scrollPane, context);
    
    // The scroll pane sends resize and wheel events here, and its vertical bar sends scroll
    // adjustments; all of them are passed on to current().
    scrollPane.addComponentListener(this);
    scrollPane.addMouseWheelListener(this);

    JScrollBar bar = scrollPane.getVerticalScrollBar();    
    bar.addAdjustmentListener(this);
    
    // Add a tab for the panel
    addPaneTab(scrollPane, panel.getModel().getTitle());
  }

  private int addPaneTab(JScrollPane scrollPane, String label) {
    addTab(label, scrollPane);
    return getTabCount() - 1;
  }

  public void updateItem(ViewerCanvas panel) {
    selectPanel(panel);    
    this.currentPanel = panel;
  }

  /**selectPanel(ViewerCanvas)
   * Select indicated panel
   */
  void selectPanel(ViewerCanvas panel) {
    selectTab(indexOfPanel(panel));
  }

  /**selectTab(int)
   * Selects indicated tab, keeping the scroll anchor when both tabs share the page state
   */
  void selectTab(int selectIndex) {
    // The configured background colour is applied on every call, even when the index is unchanged;
    // -1 means no colour is configured.
    if (context.viewer.options.getViewSettings().getBackgroundColor() != -1) {      
      setBackground(new Color(context.viewer.options.getViewSettings().getBackgroundColor()));      
    }
    
    if (selectedIndex == selectIndex) {
      return;
    }
    
    previousIndex = selectedIndex;
    selectedIndex = selectIndex;
            
    JScrollPane prevPane = getPaneAt(previousIndex); 
            
    OZPoint prevOffset = new OZPoint(0.0, 0.0);
    ShapePage prevAnchor = null;
    Layout prevPageState = null;
    
    if (prevPane != null) {
      
      
      ViewerCanvas prevViewport = ((PagePanel)(prevPane.getViewport().getComponent(0))).viewer;
      if (prevViewport.getModel() != null) {
        prevPageState = prevViewport.getModel().getPageState();
        // The anchor is the item at the old viewport's top-left corner (0, 0), with prevOffset
        // filled by findItemAndOffset. It is taken only when the page state reports isEmpty() and
        // its layout mode is not 1.
        if (prevPageState != null && prevPageState.isEmpty() && prevPageState.getLayoutMode() != 1) {          
          prevAnchor = prevViewport.findItemAndOffset(0, 0, prevOffset);                    
        }
      }
     
      prevPane.setVisible(false); 
      prevPane.setEnabled(false);
    }
        
    JScrollPane currentPane = getPaneAt(selectedIndex);  
            
    if (currentPane != null) {
      currentPane.setEnabled(true);
      currentPane.setVisible(true);   
      currentPane.requestFocusInWindow();
    
      ViewerCanvas viewport = ((PagePanel)(currentPane.getViewport().getComponent(0))).viewer;
      // The scroll anchor carries over only when the new canvas's model returns the very same page
      // state object, so tabs with separate page states keep their own positions.
      if (viewport.getModel() != null && prevPageState == viewport.getModel().getPageState() && prevPageState != null && prevPageState.isEmpty() && prevPageState.getLayoutMode() != 1) {
        viewport.scrollToItem(prevAnchor, 0, 0, prevOffset);
      }
    }
        
    // When the index differs from the pane's current selection, this fires stateChanged, which
    // calls selectTab again and returns at the equality check.
    setSelectedIndex(selectIndex);
    if (currentPane != null) {
      ((PagePanel)(currentPane.getViewport().getComponent(0))).viewer.scheduleRepaint(); 
    
      // The viewer model takes the display mode of the newly shown canvas's model, so that model
      // must be non-null here.
      model.applyDisplayMode(((PagePanel)(currentPane.getViewport().getComponent(0))).viewer.getModel().getDisplayMode());
    }
    
  }
 
  private JScrollPane getPaneAt(int index) {
    // -1 (no selection) yields null, which selectTab treats as no pane to hide or show.
    if (index < 0) {
      return null;
    }
    else {
      return (JScrollPane)(getComponentAt(index));
    }
  }

  public void stateChanged(ChangeEvent e) {
    // User tab clicks enter selectTab here with the pane's new index.
    selectTab(getSelectedIndex());        
  }

  public void componentHidden(ComponentEvent e) {}
  public void componentMoved(ComponentEvent e) {}
  public void componentResized(ComponentEvent e) {
    if (current() != null) {
      // Any resize of a scroll pane resets the current canvas, whichever tab the pane belongs to.
      current().reset();
    }
  }
  public void componentShown(ComponentEvent e) {}

  public void mouseWheelMoved(MouseWheelEvent ev) {
    if (current() != null) {
      current().onWheel(ev);
    }
  }

  public void adjustmentValueChanged(AdjustmentEvent e) {
    if (current() != null) {
      current().onScroll(e);
    }
  }
  
}
