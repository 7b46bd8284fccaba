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
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.event.MouseInputListener;

import collections.OZ;
import oz.viewer.action.ViewerActions;
import oz.viewer.widget.PenButton;

/**
 * Flat, non-floatable toolbar whose buttons send clicks and the Enter key to viewer.menuFactory. A
 * button's border is shown only while it is hovered or focused.
 */
public class ViewerToolBar extends JToolBar implements FocusListener, MouseInputListener {
    /**
     * Only read by addButtonToBar, so it must be set before registerButton for the size to apply;
     * null leaves Swing's own preferred size.
     */
    protected Dimension buttonSize;

    /**
     * Applied in addButtonToBar only when non-null, and set on hover in mouseEntered.
     */
    protected Color buttonColor;

    public ViewerActions viewer = null;

    public JButton firstButton;

    public JButton prevButton;

    public JButton nextButton;

    public JButton lastButton;

    public JButton printButton;

    public PenButton pageTool;

    public PenButton zoomTool;

    public PenButton modeTool;

    public PenButton viewTool;

    public PenButton extraTool;

    public PenButton helpTool;

    public ViewerToolBar(ViewerActions viewer) {
        this.viewer = viewer;
        setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        setMargin(new Insets(0, 0, 0, 0));
        setBorder(BorderFactory.createEmptyBorder());
        setFloatable(false);
        setOpaque(false);
    }

    @Override
    public void paintComponent(Graphics graphics) {
        graphics.setColor(getBackground());
        graphics.fillRect(0, 0, getSize().width, getSize().height);
    }

    protected void registerButton(AbstractButton button, String iconName, String text) {
        // Enter on a focused button goes to the same listener as a click.
        button.registerKeyboardAction(viewer.menuFactory, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false), JComponent.WHEN_FOCUSED);
        button.setVerticalAlignment(SwingConstants.CENTER);
        button.setHorizontalAlignment(SwingConstants.CENTER);
        button.addActionListener(viewer.menuFactory);
        button.addMouseListener(this);
        button.setBorderPainted(false);
        button.setFocusPainted(false);
        button.addFocusListener(this);
        // Properties are set before the button is added to the bar.
        initButton(button, iconName, text);
    }

    protected void initButton(AbstractButton button, String iconName, String text) {
        setButtonProperties(button, iconName, text);
        addButtonToBar(button);
    }

    protected void addButtonToBar(AbstractButton button) {
        button.setPreferredSize(buttonSize);
        if (buttonColor != null) {
            button.setBackground(buttonColor);
        }
        add(button);
    }

    public void setButtonProperties(AbstractButton button, String iconName, String text) {
        if (button == null) {
            return;
        }
        // An empty name skips the icon; the image key is "_" plus the name, so "print" loads
        // "_print".
        if (iconName.length() > 0) {
            button.setIcon(new ImageIcon(OZ.loadImage("_" + iconName), text));
        }
        // The tooltip is formatted by Messages, while the accessible name and description use the
        // raw text.
        button.setToolTipText(Messages.formatToolTip(text));
        button.getAccessibleContext().setAccessibleName(text);
        button.getAccessibleContext().setAccessibleDescription(text);
    }

    /**
     * Only the page, zoom and mode tools are recoloured, so all three must be non-null.
     */
    public void setButtonColor(Color color) {
        pageTool.setPenColor(color);
        pageTool.repaint();
        zoomTool.setPenColor(color);
        zoomTool.repaint();
        modeTool.setPenColor(color);
        modeTool.repaint();
    }

    public void mouseEntered(MouseEvent event) {
        AbstractButton source = (AbstractButton) event.getSource();
        if (source.isEnabled()) {
            // The border is shown on hover only for enabled buttons, but the background is set to
            // buttonColor either way.
            source.setBorderPainted(true);
        }
        source.setBackground(buttonColor);
        if (source instanceof PenButton) {
            ((PenButton) source).paintComponents(getGraphics());
        }
    }

    public void mouseExited(MouseEvent event) {
        AbstractButton source = (AbstractButton) event.getSource();
        // A focused button keeps its border when the mouse leaves; focusLost hides it later.
        if (source.isEnabled() && !source.isFocusOwner()) {
            source.setBorderPainted(false);
        }
    }

    public void mousePressed(MouseEvent event) {
        ((AbstractButton) event.getSource()).setBorderPainted(false);
    }

    public void mouseClicked(MouseEvent event) {
    }

    public void mouseReleased(MouseEvent event) {
        // Focus goes back to the main panel after each release, so the button loses focus and
        // focusLost hides its border.
        viewer.viewer.mainPanel.requestFocusInWindow();
    }

    public void mouseDragged(MouseEvent event) {
    }

    public void mouseMoved(MouseEvent event) {
    }

    public void focusGained(FocusEvent event) {
        AbstractButton source = (AbstractButton) event.getSource();
        // Focus shows the border only on enabled buttons.
        if (source.isEnabled()) {
            source.setBorderPainted(true);
        }
    }

    public void focusLost(FocusEvent event) {
        ((AbstractButton) event.getSource()).setBorderPainted(false);
    }
}
