/*
 * Builds a split control: a main button whose clicks and Enter go to the owner's menuFactory, and
 * a narrow arrow button that opens a popup of zoom and page-layout choices. The popup and its
 * eight radio items are static, so every instance shares them; the first constructor fills the
 * menu, and two button groups keep one zoom choice and one layout choice selected. Before showing
 * the popup, the arrow handler marks the items that match the current report's settings. Call
 * setButtonSize and enableArrow before addTo, which adds both buttons to a toolbar and fixes the
 * arrow's visibility.
 */
package oz.viewer.controls;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.event.MouseInputListener;

import collections.OZ;
import oz.viewer.action.ViewerContext;
import oz.viewer.grid.ReportViewer;

public class ZoomButton implements ActionListener, FocusListener, MouseInputListener {
  private ViewerContext owner = null;
  /**
   * Shared by every instance; its items carry only the listeners added by the first constructor,
   * so they fire into the first owner's menuFactory.
   */
  private static final JPopupMenu zoomMenu = new JPopupMenu();
  public static final JRadioButtonMenuItem realSizeItem = new JRadioButtonMenuItem();
  public static final JRadioButtonMenuItem screenItem = new JRadioButtonMenuItem();
  public static final JRadioButtonMenuItem widthItem = new JRadioButtonMenuItem();
  public static final JRadioButtonMenuItem contentsItem = new JRadioButtonMenuItem();
  public static final JRadioButtonMenuItem printWidthItem = new JRadioButtonMenuItem();
  public static final JRadioButtonMenuItem singlePageItem = new JRadioButtonMenuItem();
  public static final JRadioButtonMenuItem singlePageContinuousItem = new JRadioButtonMenuItem();
  public static final JRadioButtonMenuItem continuousItem = new JRadioButtonMenuItem();

  /** Switches the zoom buttons on or off (setEnabled). */
  public void setActive(boolean active) {
    setEnabled(active);
  }

  public void setEnabled(boolean enabled) {
    if (mainButton != null) {
      mainButton.setEnabled(enabled);
    }
    if (arrowButton != null) {
      arrowButton.setEnabled(enabled);
    }
  }

  public ZoomButton(ViewerContext owner) {
    super();
    this.owner = owner;
    // the popup menu is shared by all instances and built only once
    if (zoomMenu.getComponentCount() == 0) {
      ButtonGroup group = new ButtonGroup();
      addMenuItem(zoomMenu, realSizeItem, "realSize.label");
      group.add(realSizeItem);
      addMenuItem(zoomMenu, screenItem, "screen.label");
      group.add(screenItem);
      addMenuItem(zoomMenu, widthItem, "width.label");
      group.add(widthItem);
      addMenuItem(zoomMenu, contentsItem, "contents.label");
      group.add(contentsItem);
      addMenuItem(zoomMenu, printWidthItem, "pirntWidth.label");
      group.add(printWidthItem);
      // Defaults until the arrow handler syncs them: real size in the zoom group, single page in
      // the layout group.
      realSizeItem.setSelected(true);
      zoomMenu.addSeparator();
      ButtonGroup group1 = new ButtonGroup();
      addMenuItem(zoomMenu, singlePageItem, "singlePage.label");
      group1.add(singlePageItem);
      addMenuItem(zoomMenu, singlePageContinuousItem, "singlePageContinuous.label");
      group1.add(singlePageContinuousItem);
      addMenuItem(zoomMenu, continuousItem, "continuous.label");
      group1.add(continuousItem);
      singlePageItem.setSelected(true);
    }
    mainButton = new JButton();
    mainButton.setVerticalAlignment(SwingConstants.CENTER);
    mainButton.setHorizontalAlignment(SwingConstants.CENTER);
    mainButton.addActionListener(owner.getActions().menuFactory);
    // Enter on the focused main button fires the same menuFactory as a click.
    mainButton.registerKeyboardAction(owner.getActions().menuFactory, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false), JComponent.WHEN_FOCUSED);
    mainButton.addMouseListener(this);
    mainButton.addFocusListener(this);
    arrowButton = new JButton();
    ImageIcon icon =
        new ImageIcon(OZ.resource("combobutton.gif"));
    arrowButton.setIcon(icon);
    arrowButton.setVerticalAlignment(SwingConstants.CENTER);
    arrowButton.setHorizontalAlignment(SwingConstants.CENTER);
    arrowButton.addActionListener(this);
    // Enter on the focused arrow opens the popup just like a click.
    arrowButton.registerKeyboardAction(
        this, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false), JComponent.WHEN_FOCUSED);
    arrowButton.addMouseListener(this);
    arrowButton.addFocusListener(this);
  }

  private void addMenuItem(JPopupMenu menu, JMenuItem item, String text) {
    // Items are labelled with the Messages translation of the given key.
    item.addActionListener(owner.getActions().menuFactory);
    item.setText(Messages.text(text));
    menu.add(item);
  }

  /**
   * The main button gets the given size; the arrow gets a fixed width of 12 at the same height, so
   * 24 by 24 makes a 12 by 24 arrow. size must be non-null.
   */
  public void setButtonSize(Dimension size) {
    mainButton.setPreferredSize(size);
    arrowButton.setPreferredSize(new Dimension(12, size.height));
  }

  /**
   * Read only by addTo, so calling enableArrow after the pair is added has no effect on the
   * arrow's visibility.
   */
  private boolean arrowVisible = false;

  public void enableArrow() {
    arrowVisible = true;
  }

  /**
   * Turns off border and focus painting on both buttons; the hover and focus handlers below paint
   * borders again.
   */
  public void clearBorders(boolean value) {
    mainButton.setBorderPainted(false);
    mainButton.setFocusPainted(false);
    arrowButton.setBorderPainted(false);
    arrowButton.setFocusPainted(false);
  }

  public void setToolTip(String text) {
    mainButton.setToolTipText(text);
    arrowButton.setToolTipText(text);
  }

  public void setBackground(Color color) {
    mainButton.setBackground(color);
    arrowButton.setBackground(color);
  }

  public JButton getMainButton() {
    return mainButton;
  }

  /**
   * Only arrow clicks are handled here; main-button actions go straight to menuFactory.
   */
  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == arrowButton) {
      // mark the menu items matching the current report settings
      if (owner != null && owner.getCurrentReport() != null) {
        ReportViewer vr = owner.getCurrentReport();
        // Zoom modes 100 to 104 select the items in menu order, e.g. 102 selects widthItem; any
        // other mode leaves the previous selection.
        switch (vr.getParams().getSettings().getZoomMode()) {
          case 100:
            realSizeItem.setSelected(true);
            break;
          case 101:
            screenItem.setSelected(true);
            break;
          case 102:
            widthItem.setSelected(true);
            break;
          case 103:
            contentsItem.setSelected(true);
            break;
          case 104:
            printWidthItem.setSelected(true);
            break;
          default:
            break;
        }
        // Layout 1 selects singlePageItem, 16 continuousItem and 17 singlePageContinuousItem;
        // other values keep the previous choice.
        switch (vr.getParams().getSettings().getPageLayout()) {
          case 1:
            singlePageItem.setSelected(true);
            break;
          case 16:
            continuousItem.setSelected(true);
            break;
          case 17:
            singlePageContinuousItem.setSelected(true);
            break;
          default:
            break;
        }
      }
      // With position 4 the popup's x is the toolset's x rather than the arrow's; y is just below
      // the arrow except in the position 3 case.
      if (owner.getToolSet().position == 4) {
        zoomMenu.show(
            owner.pane, owner.getToolSet().getX(), arrowButton.getY() + arrowButton.getHeight());
      } else if (owner.getToolSet().position == 3) {
        // Position 3 anchors the popup at the pane's bottom less the toolset height, and less the
        // side panel height when that panel is visible: pane y 0, height 600, toolset 30 and a
        // visible 100-high panel give 470.
        int yy =
            owner.pane.getY() + owner.pane.getHeight() - owner.getToolSet().getHeight();
        if (owner.sidePanel.isVisible()) {
          yy -= owner.sidePanel.getHeight();
        }
        zoomMenu.show(owner.pane, arrowButton.getX(), yy);
      } else {
        zoomMenu.show(owner.pane, arrowButton.getX(), arrowButton.getY() + arrowButton.getHeight());
      }
    }
  }

  /**
   * Both buttons share this listener, so hovering either one outlines the pair together.
   */
  public void mouseEntered(MouseEvent e) {
    if (mainButton.isEnabled()) {
      mainButton.setBorderPainted(true);
      arrowButton.setBorderPainted(true);
    }
  }

  /**
   * Unlike the toolbar's handler, leaving clears the outline even when a button has focus.
   */
  public void mouseExited(MouseEvent e) {
    if (mainButton.isEnabled()) {
      mainButton.setBorderPainted(false);
      arrowButton.setBorderPainted(false);
    }
  }

  public void mousePressed(MouseEvent e) {
    mainButton.setBorderPainted(false);
    arrowButton.setBorderPainted(false);
  }

  public void mouseClicked(MouseEvent e) {}

  /**
   * Returns focus to the viewer pane after each click; if focus moves, focusLost then clears the
   * outline.
   */
  public void mouseReleased(MouseEvent e) {
    owner.pane.requestFocusInWindow();
  }

  public void mouseDragged(MouseEvent e) {}

  public void mouseMoved(MouseEvent e) {}

  private JButton mainButton;
  private JButton arrowButton;

  /**
   * Adds the main button, then the arrow, to the toolbar; the arrow stays hidden unless
   * enableArrow was called first.
   */
  public void addTo(ViewerToolBarBase toolBar) {
    toolBar.add(mainButton);
    toolBar.add(arrowButton);
    if (arrowVisible) {
      arrowButton.setVisible(true);
    } else {
      arrowButton.setVisible(false);
    }
  }

  /**
   * Focus on either button outlines both while the main button is enabled.
   */
  public void focusGained(FocusEvent e) {
    if (mainButton.isEnabled()) {
      mainButton.setBorderPainted(true);
      arrowButton.setBorderPainted(true);
    }
  }

  public void focusLost(FocusEvent e) {
    mainButton.setBorderPainted(false);
    arrowButton.setBorderPainted(false);
  }
}
