/*
 * Shows an undecorated window that edits a report shape's text as HTML, with a formatting toolbar
 * above the editor, placed over a rectangle of the handler's container. showAt builds a new editor
 * and toolbar, lays them out and shows the window. Calls that use the editor (syncControls,
 * setContent, setText, getTextColor, focusEditor) therefore need showAt to have run first, since
 * the constructor leaves the editor null. syncControls copies the editor's current formatting into
 * the toolbar controls. Losing window focus hands control back to the handler through
 * applyPending.
 */
package oz.client.annotation;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import javax.swing.JDialog;

import collections.IntRect;
import collections.ResultHolder;
import app.client.shape.ReportShape;
import oz.viewer.controls.Messages;

public class HtmlEditDialog extends JDialog implements java.awt.event.WindowFocusListener {


    protected ReportShape shape;
    private ChartHandlerImpl owner;
    private HtmlEditToolbar toolbar;
    private HtmlEditorPane editor;
    private String text;
    private Container container = null;

    /**
     * While true, losing window focus does not call the handler's applyPending.
     */
    private boolean focusSuppressed = false;

    public void setFocusSuppressed(boolean a_value) {
        focusSuppressed = a_value;
    }

    public boolean isFocusSuppressed() {
        return focusSuppressed;
    }

   public HtmlEditDialog(ChartHandlerImpl owner) {
       super();
       this.owner = owner;
       editor = null;
       shape = null;
       setLayout(new BorderLayout());
       this.addWindowFocusListener(this);
       this.setUndecorated(true);

   }

    public HtmlEditorPane getEditor() {
        return editor;
    }

    public HtmlEditToolbar getToolbar() {
        return toolbar;
    }

    /**
     * Reported by isUpdating. It is true only while syncControls sets the font and size combos
     * from code. It is cleared before the toggle buttons are updated.
     */
    private boolean updating = false;
    public boolean isUpdating() {
        return updating;
    }

    /**
     * Copies the editor's formatting into the toolbar. The combos are set with updating raised;
     * the bold, italic, underline, list and alignment buttons are set after it is cleared.
     */
    void syncControls() {
        String family;

        updating = true;

        family = editor.getFontFamily();

        // The combo is only searched when its current item differs from the editor's family. If
        // the family is not found, the shape's font name is tried instead. If that lookup also
        // gives -1, JComboBox.setSelectedIndex(-1) clears the selection.
        if (!String.valueOf(toolbar.fontCombo.getSelectedItem()).equals(family)) {
            int selected_item = Messages.findIndex(toolbar.fontCombo, 0, family);

            if (selected_item != -1) {
                toolbar.fontCombo.setSelectedIndex(selected_item);
            } else {
                selected_item = Messages.findIndex(toolbar.fontCombo, 0, shape.getFontName());
                toolbar.fontCombo.setSelectedIndex(selected_item);
            }
        }

        // The size is matched by its string form, so a font size of 12 selects the "12" entry.
        toolbar.sizeCombo.setSelectedItem(String.valueOf(editor.getFontSize()));

        updating = false;

        toolbar.boldButton.setSelected(editor.isBold());
        toolbar.italicButton.setSelected(editor.isItalic());
        toolbar.underlineButton.setSelected(editor.isUnderline());

        toolbar.digitButton.setSelected(editor.isOrderedList());
        toolbar.charButton.setSelected(editor.isUnorderedList());

        toolbar.leftButton.setSelected(editor.isAlignedLeft());
        toolbar.centerButton.setSelected(editor.isAlignedCenter());
        toolbar.rightButton.setSelected(editor.isAlignedRight());


    }

    void focusEditor() {
        editor.getTextPane().requestFocusInWindow();
    }


    /**
     * Needs the toolbar to exist already, so it is only called from showAt after the toolbar is
     * created. The dialog's font is copied to both combos before the toolbar is docked at the top.
     */
    boolean initToolbar() {
        toolbar.layoutComponents();
        toolbar.font = this.getFont();
        toolbar.fontCombo.setFont(toolbar.font);
        toolbar.sizeCombo.setFont(toolbar.font);
        add(toolbar, BorderLayout.PAGE_START);

        return true;

    }


    /**
     * Each call replaces the editor and toolbar. The editor gets a local rectangle that starts at
     * y 30 and is as wide and tall as a_rect. For example, a_rect (100,50)-(400,250) gives
     * (0,30)-(300,200).
     */
    boolean showAt(IntRect a_rect, Container a_Container) {
        IntRect tmp = null;
       editor = new HtmlEditorPane(this);

       toolbar = new HtmlEditToolbar(this);

        initToolbar();

       tmp = new IntRect();
        tmp.left = 0;
        tmp.top = 30;
        tmp.right = a_rect.right - a_rect.left;
        tmp.bottom = a_rect.bottom - a_rect.top;

       editor.setup("OzHTMLEdit", tmp);


       add(editor, BorderLayout.CENTER);

        // The window is placed in screen coordinates by offsetting a_rect by the on-screen
        // position of the owner's container. With the container at screen (10,20), the example
        // rect puts the window at (110,70).
        setBounds((int) owner.getContainer().getLocationOnScreen().getX() + a_rect.left, ((int) owner.getContainer().getLocationOnScreen().getY() + a_rect.top),
        a_rect.getWidth(), a_rect.getHeight());


        setVisible(true);

        // The container is stored only after the window is visible; getParentContainer returns
        // null until then, unless setParentContainer was called.
        container = a_Container;

        return true;

   }


    ChartHandlerImpl getHandler() {
       return owner;
   }

    public ReportShape getTextShape() {
        return shape;
    }

    void setShape(ReportShape a_shape) {
        shape = a_shape;
    }

    void setContent(ResultHolder a_rh) {
        editor.readText(a_rh);
    }

    /**
     * Keeps the raw string in text, loads it as HTML and moves the caret to the start.
     */
    void setText(String a_text) {
        text = a_text;
        editor.setHtmlContent(text);
        editor.getTextPane().setCaretPosition(0);
    }




    public void setBoundsFrom(IntRect a_r) {
        setBounds(a_r.left, a_r.top, a_r.getWidth(), a_r.getHeight());
    }






    public Container getParentContainer() {
        return container;
    }

    public Container setParentContainer(Container a_Parent) {
        container = a_Parent;

        return container;
    }


    public Color getTextColor() {
        return editor.getTextColor();
    }



    public void windowGainedFocus(WindowEvent e) {
    }

    /**
     * Each focus loss that is not suppressed triggers applyPending. Gaining focus does nothing.
     */
    public void windowLostFocus(WindowEvent e) {
        if (!isFocusSuppressed()) {
            getHandler().applyPending();
        }
    }
}
