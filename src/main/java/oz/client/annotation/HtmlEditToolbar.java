/*
 * Builds the formatting strip shown above the HTML editor. It has a font combo, a size combo, and
 * toggle buttons for bold, underline, italic, colour, two list kinds and three alignments. Every
 * control reports to one StyleToolbarListener created for the owning dialog, and
 * HtmlEditDialog.syncControls reads and sets the public fields directly. The constructor only
 * creates and wires the controls; layoutComponents must be called afterwards to add them to the
 * panel.
 */
package oz.client.annotation;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

import app.ui.font.FontComboBox;
import app.ui.swing.AutoWidthComboBox;
import collections.OZ;
import oz.viewer.controls.Messages;
import oz.viewer.widget.ToolBarSeparator;

public class HtmlEditToolbar extends JPanel {
    public FontComboBox fontCombo;
    public JComboBox sizeCombo;
    public JToggleButton boldButton;
    public JToggleButton underlineButton;
    public JToggleButton italicButton;
    public JToggleButton colorButton;
    public JToggleButton digitButton;
    public JToggleButton charButton;
    public JToggleButton leftButton;
    public JToggleButton centerButton;
    public JToggleButton rightButton;

    public Font font;

    /**
     * One listener shared by every combo and button. It must be created before styleCombo and
     * styleButton run, because both register it.
     */
    private StyleToolbarListener keyHandler = null;
    private boolean busy = false;
    /**
     * Choices for the size combo, stored as strings because syncControls selects an entry with
     * String.valueOf of the editor's size.
     */
    private static final String[] FONT_SIZES =
            {"8", "9", "10", "11", "12",
                    "14", "16", "18", "20", "22",
                    "24", "26", "28", "36", "48", "72"
            };

    public HtmlEditToolbar(HtmlEditDialog owner) {
        super();
        // WHEN_IN_FOCUSED_WINDOW makes these keys work wherever focus is in the dialog's window,
        // even when the toolbar itself is not focused.
        InputMap iMap = getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);

        iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "HTML_VK_ESCAPE");
        getActionMap().put("HTML_VK_ESCAPE", new BringForwardAction(this, owner));
        iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0), "HTML_VK_F2");
        getActionMap().put("HTML_VK_F2", new SendBackwardAction(this, owner));
        iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, java.awt.Event.CTRL_MASK), "HTML_VK_ENTER");
        getActionMap().put("HTML_VK_ENTER", new BringToFrontAction(this, owner));

        setLayout(new FlowLayout(FlowLayout.LEFT));
        setCursor(Messages.HAND_CURSOR);


        keyHandler = new StyleToolbarListener(owner);
        // Fonts are loaded into the combo here. The size entries are filled next, before both
        // combos are styled and get the listener.
        fontCombo = new FontComboBox();
        sizeCombo = new AutoWidthComboBox();
        fontCombo.loadFonts();

        for (int i = 0; i < FONT_SIZES.length; i++) {
            sizeCombo.addItem(FONT_SIZES[i]);
        }

        styleCombo(fontCombo, 200);
        styleCombo(sizeCombo, 50);

        boldButton = new JToggleButton();
        styleButton(boldButton,"html_bold.gif", Messages.getString(""));

        underlineButton = new JToggleButton();
        styleButton(underlineButton,"html_underline.gif", Messages.getString(""));

        italicButton = new JToggleButton();
        styleButton(italicButton,"html_italic.gif", Messages.getString(""));

        colorButton = new JToggleButton();
        styleButton(colorButton,"html_color.gif", Messages.getString(""));


        digitButton = new JToggleButton();
        styleButton(digitButton,"html_digit.gif", Messages.getString(""));

        charButton = new JToggleButton();
        styleButton(charButton,"html_char.gif", Messages.getString(""));


        // The group makes left, centre and right mutually exclusive: selecting one clears the
        // other two.
        ButtonGroup alignmentGroup = new ButtonGroup();

        this.leftButton = new JToggleButton();
        styleButton(leftButton,"html_left.gif", Messages.getString(""));
        alignmentGroup.add(leftButton);

        centerButton = new JToggleButton();
        styleButton(centerButton,"html_center.gif", Messages.getString(""));
        alignmentGroup.add(centerButton);

        rightButton = new JToggleButton();
        styleButton(rightButton,"html_right.gif", Messages.getString(""));
        alignmentGroup.add(rightButton);

        iMap = getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);

        iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_B, java.awt.Event.CTRL_MASK), "HTML_VK_B");
        getActionMap().put("HTML_VK_B", clickAction(boldButton));
        iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_U, java.awt.Event.CTRL_MASK), "HTML_VK_U");
        getActionMap().put("HTML_VK_U", clickAction(underlineButton));
        iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_I, java.awt.Event.CTRL_MASK), "HTML_VK_I");
        getActionMap().put("HTML_VK_I", clickAction(italicButton));
    }

    /**
     * Calling doClick toggles the button and fires its listeners, the shared handler included,
     * just as a mouse click would. A shortcut therefore takes the same path as clicking.
     */
    private static AbstractAction clickAction(final AbstractButton button) {
        return new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                button.doClick();
            }
        };
    }


    /**
     * Fixes the height at 20 px with the given width. The combo cannot take keyboard focus, so
     * picking from it does not take focus from the component that holds it.
     */
    private void styleCombo(JComboBox a_CandidateCombo, int a_Width) {
        a_CandidateCombo.setPreferredSize(new Dimension(a_Width, 20));
        a_CandidateCombo.setCursor(Messages.HAND_CURSOR);
        a_CandidateCombo.addActionListener(keyHandler);
        a_CandidateCombo.setFocusable(false);
    }


    /**
     * Makes the button a 20x20 icon-only toggle with no border. It cannot take focus, and it
     * reports to the shared handler. The title text is used only as the icon's description.
     */
    private void styleButton(AbstractButton a_CandidateButton, String a_ImgFile, String a_TitleText) {
        a_CandidateButton.setVerticalAlignment(SwingConstants.CENTER);
        a_CandidateButton.setHorizontalAlignment(SwingConstants.CENTER);
        a_CandidateButton.setPreferredSize(new Dimension(20, 20));
        a_CandidateButton.setCursor(Messages.HAND_CURSOR);
        a_CandidateButton.setRolloverEnabled(true);
        a_CandidateButton.setBorder(BorderFactory.createEmptyBorder());
        a_CandidateButton.setIcon(new ImageIcon(OZ.getImage(a_ImgFile), a_TitleText));
        a_CandidateButton.setText("");
        a_CandidateButton.setFocusable(false);

        a_CandidateButton.addActionListener(keyHandler);
    }


    /**
     * Each separator is a new component with a fixed 8x20 size, because one Swing component can
     * only have one parent.
     */
    private JLabel createSeparator() {
        ToolBarSeparator sep = new ToolBarSeparator();
        sep.setPreferredSize(new Dimension(8, 20));
        sep.updateIcon();

        return sep;
    }

    /**
     * Adds the controls in display order: the two combos, the four style buttons, the two list
     * buttons, then the three alignment buttons. A separator follows each group, including the
     * last.
     */
    public boolean layoutComponents() {


        add(fontCombo);
        add(sizeCombo);
        add(createSeparator());

        add(boldButton);
        add(underlineButton);
        add(italicButton);
        add(colorButton);
        add(createSeparator());

        add(digitButton);
        add(charButton);
        add(createSeparator());

        add(leftButton);
        add(centerButton);
        add(rightButton);
        add(createSeparator());

        return true;
    }


}
