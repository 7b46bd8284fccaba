/*
 * Lays out a flat toolbar whose buttons share one size, background and outline behaviour. Plain
 * buttons go through registerButton or registerToolButton, which route Enter and optionally clicks
 * to viewer.menuFactory and then hand over to configureButton for icon, tooltip, accessible text,
 * size and adding. ZoomButton pairs go through initButton and decorate instead. The toolbar
 * listens to its buttons' mouse and focus events, painting a border only while a button is hovered
 * or focused, and returns focus to the viewer pane on mouse release.
 */
package oz.viewer.controls;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.event.MouseInputListener;

import collections.OZ;
import oz.viewer.action.ViewerActions;
import oz.viewer.canvas.PageNumberField;

public class ViewerToolBarBase extends JToolBar implements FocusListener, MouseInputListener {
  /**
   * Preferred size and background are applied when a button is added, so set them before
   * registering buttons; buttons already added keep the old values, and a null background leaves
   * each button's own.
   */
  protected Dimension buttonSize;
  protected Color buttonBackground;
  public ViewerActions viewer = null;

  public JButton firstToolButton;
  public JButton secondToolButton;
  public JButton thirdToolButton;
  public JToggleButton singlePageToggle;
  public JToggleButton singlePageContinuousToggle;
  public JButton fourthToolButton;
  public JButton fifthToolButton;
  public JToggleButton continuousToggle;
  public JToggleButton freeHandToggle;
  public JToggleButton arrowToggle;
  public JToggleButton rectangularToggle;
  public JToggleButton ovalToggle;
  public JButton sixthToolButton;
  public JButton seventhToolButton;
  public JToggleButton highlightToggle;
  public JButton eighthToolButton;
  public JButton ninthToolButton;
  public JButton tenthToolButton;
  public JButton eleventhToolButton;
  public JButton twelfthToolButton;
  public JButton thirteenthToolButton;
  public JButton fourteenthToolButton;
  public JButton fifteenthToolButton;
  public ZoomButton firstZoomButton;
  public ZoomButton secondZoomButton;
  public ZoomButton thirdZoomButton;
  public ZoomComboBox zoomComboBox;

  public JButton sixteenthToolButton;

  public JButton seventeenthToolButton;
  public JButton eighteenthToolButton;
  public JButton nineteenthToolButton;
  public JButton twentiethToolButton;
  public JButton twentyFirstToolButton;
  public JButton twentySecondToolButton;
  public JButton twentyThirdToolButton;
  public JButton twentyFourthToolButton;
  public JButton twentyFifthToolButton;
  public JButton twentySixthToolButton;
  public JButton twentySeventhToolButton;
  public JButton twentyEighthToolButton;
  public JButton twentyNinthToolButton;
  public JButton thirtiethToolButton;
  public JButton thirtyFirstToolButton;
  public JButton thirtySecondToolButton;
  public JButton thirtyThirdToolButton;
  public JButton thirtyFourthToolButton;
  public JButton thirtyFifthToolButton;
  public JButton thirtySixthToolButton;
  public JButton thirtySeventhToolButton;
  public JButton thirtyEighthToolButton;
  public JButton thirtyNinthToolButton;
  public JButton fortiethToolButton;
  public JButton fortyFirstToolButton;
  public JToggleButton textToggle;
  public JButton fortySecondToolButton;
  public JButton fortyThirdToolButton;

  public PageNumberField settings = new PageNumberField();

  public JLabel statusLabel;

  public FormBuilder panel;

  public JButton fortyFourthToolButton;
  public JButton fortyFifthToolButton;
  public JButton fortySixthToolButton;
  public JButton fortySeventhToolButton;
  public JButton fortyEighthToolButton;
  public JToggleButton moveToggle;
  public JToggleButton downSelectToggle;
  public JToggleButton selectToggle;
  public JToggleButton annotationToggle;

  public ViewerToolBarBase(ViewerActions viewer) {
    this.viewer = viewer;
    setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
    setMargin(new Insets(0, 0, 0, 0));
    setBorder(BorderFactory.createEmptyBorder());
    setFloatable(false);
    setOpaque(false);
  }

  /**
   * Fills the whole area with the background colour and skips the superclass painting, so the
   * background shows even though the toolbar is marked non-opaque.
   */
  @Override
  public void paintComponent(Graphics g) {
    g.setColor(getBackground());
    g.fillRect(0, 0, getSize().width, getSize().height);
  }

  /**
   * Sets the icon and translated tooltip on the composite's main button only, turns off both
   * buttons' borders, then adds the pair through decorate.
   */
  protected void initButton(ZoomButton button, String icon, String tooltip) {
    button.getMainButton().setIcon(new ImageIcon(OZ.resource("_" + icon)));
    button.setToolTip(Messages.text(tooltip));
    button.clearBorders(false);
    decorate(button);
  }

  protected void decorate(ZoomButton button) {
    button.setButtonSize(buttonSize);
    if (buttonBackground != null) {
      button.setBackground(buttonBackground);
    }
    button.addTo(this);
  }

  /**
   * Enter on a focused button always goes to viewer.menuFactory; when allowMenu is true, clicks do
   * too and this toolbar also gets the button's mouse events for hover borders. The focus listener
   * is added in every case, and configureButton finally adds the button.
   */
  protected void registerButton(
      AbstractButton button, String icon, String tooltip, boolean allowMenu) {
    button.registerKeyboardAction(
        viewer.menuFactory,
        KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false),
        JComponent.WHEN_FOCUSED);
    button.setVerticalAlignment(SwingConstants.CENTER);
    button.setHorizontalAlignment(SwingConstants.CENTER);
    if (allowMenu) {
      button.addActionListener(viewer.menuFactory);
      button.addMouseListener(this);
    }
    button.setBorderPainted(false);
    button.setFocusPainted(false);
    button.addFocusListener(this);
    configureButton(button, icon, tooltip);
  }

  /**
   * Shortcut for registerButton with allowMenu true.
   */
  protected void registerToolButton(AbstractButton button, String icon, String tooltip) {
    registerButton(button, icon, tooltip, true);
  }

  protected void configureButton(AbstractButton button, String text, String tooltip) {
    applyIconText(button, text, tooltip);
    addStyledButton(button);
  }

  protected void addStyledButton(AbstractButton button) {
    button.setPreferredSize(buttonSize);
    if (buttonBackground != null) {
      button.setBackground(buttonBackground);
    }
    add(button);
  }

  /**
   * A null button is ignored. The tooltip is the Messages translation of menuText, while the icon
   * description and the accessible name and description use menuText as passed.
   */
  public void applyIconText(AbstractButton button, String iconfile, String menuText) {
    if (button == null) {
      return;
    }
    button.setIcon(new ImageIcon(OZ.resource("_" + iconfile), menuText));
    button.setToolTipText(Messages.text(menuText));
    button.getAccessibleContext().setAccessibleName(menuText);
    button.getAccessibleContext().setAccessibleDescription(menuText);
  }

  /**
   * These listener methods cast the event source to AbstractButton, so they rely on being
   * registered through registerButton.
   */
  @Override
  public void mouseEntered(MouseEvent arg0) {
    AbstractButton o = (AbstractButton) arg0.getSource();
    if (o.isEnabled()) {
      o.setBorderPainted(true);
    }
  }

  @Override
  public void mouseExited(MouseEvent arg0) {
    AbstractButton o = (AbstractButton) arg0.getSource();
    // A focused button keeps its outline after the pointer leaves, matching focusGained.
    if (o.isEnabled() && !o.isFocusOwner()) {
      o.setBorderPainted(false);
    }
  }

  /**
   * Pressing clears the outline even though the pointer is still over the button; leaving and
   * re-entering paints it again.
   */
  @Override
  public void mousePressed(MouseEvent arg0) {
    ((AbstractButton) arg0.getSource()).setBorderPainted(false);
  }

  @Override
  public void mouseClicked(MouseEvent arg0) {}

  /**
   * Hands keyboard focus back to the viewer pane after a click; if focus moves, focusLost then
   * clears the button's border.
   */
  @Override
  public void mouseReleased(MouseEvent arg0) {
    viewer.viewer.pane.requestFocusInWindow();
  }

  @Override
  public void mouseDragged(MouseEvent arg0) {}

  @Override
  public void mouseMoved(MouseEvent arg0) {}

  @Override
  public void focusGained(FocusEvent arg0) {
    AbstractButton o = (AbstractButton) arg0.getSource();
    if (o.isEnabled()) {
      o.setBorderPainted(true);
    }
  }

  @Override
  public void focusLost(FocusEvent arg0) {
    ((AbstractButton) arg0.getSource()).setBorderPainted(false);
  }
}
