/*
 * A panel, hidden at first, wraps a PageGridPanel in a scroll pane on behalf of a PageNavDialog.
 * build must run before setZoom or setItem, because both delegate to contentView, which stays null
 * until then. showInDialog grows the host dialog by 160 px when showing the panel and shrinks it
 * back when hiding it.
 */
package oz.viewer.dialog;

import java.awt.BorderLayout;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import oz.viewer.canvas.PageNavigator;
import oz.viewer.grid.PageGridPanel;

public class PreviewPanel 
  extends JPanel 
{

  private PageGridPanel contentView = null;
  private JScrollPane scrollPane = null;
  
  private PageNavDialog owner;
  
  public PreviewPanel(PageNavDialog owner) 
  {
    this.owner = owner;

    this.setLayout(new BorderLayout());
    this.setVisible(false);
  }
  
  public void build()
  {
    scrollPane = new JScrollPane();
    scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
    
    contentView = new PageGridPanel(owner);
    
    scrollPane.getViewport().add(contentView);
    add(scrollPane,BorderLayout.CENTER);

    // Gives the grid a reference to its enclosing scroll pane.
    contentView.setScrollPane(scrollPane);
  }
  
  public void setZoom(int index)
  {
    contentView.focusCell(index);
  }

  public boolean isShown()
  {
    return this.isVisible();
  }
  
  public void setItem(PageNavigator navigator)
  {
    contentView.setSource(navigator);
  }
  
  public void showInDialog(JDialog dialog, boolean show)
  {
    if (show) {
      // Grows only at exactly 335, so repeated shows do not stack. A hide shrinks only when taller
      // than 335, for example from 495 back to 335.
      if ((dialog.getHeight()==335)) {
        dialog.setSize(dialog.getWidth(),dialog.getHeight()+160);
      }
    } else {
      if (dialog.getHeight()>335) {
        dialog.setSize(dialog.getWidth(),dialog.getHeight()-160);
      }
    }
    
    setVisible(show);
  }
  
}
