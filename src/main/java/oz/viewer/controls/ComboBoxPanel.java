/*
 * Wraps an auto-width combo box as a page component and, in mode 1, has the host apply form values
 * whenever the selection changes. Callers changing the combo from code can bracket the change with
 * suspendEvents/resumeEvents, or the beginUpdate/endUpdate aliases, so that listening is false and
 * the host is not called.
 */
package oz.viewer.controls;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;

import app.ui.swing.AutoWidthComboBox;
import oz.viewer.action.ViewerActions;
import oz.viewer.canvas.PageComponent;

public class ComboBoxPanel extends PageComponent implements ActionListener {
    private JComboBox combo;

    private ViewerActions host;

    private int mode;

    /**
     * Guards actionPerformed; starts true, so changes are acted on as soon as the listener is
     * registered.
     */
    private boolean listening = true;

    public void suspendEvents() {
        listening = false;
    }

    public void resumeEvents() {
        listening = true;
        combo.setFont(combo.getFont());
    }

    public ComboBoxPanel(ViewerActions host, int mode) {
        this.combo = new AutoWidthComboBox();

        this.host = host;
        this.mode = mode;
        // Registered in the constructor, so only the listening flag can mute it.
        this.combo.addActionListener(this);
    }

    @Override
    public JComponent createComponent() {
        return combo;
    }

    public JComboBox getCombo() {
        return combo;
    }

    /** Same as getCombo / suspendEvents / resumeEvents. */
    public JComboBox getComboBox() {
        return combo;
    }

    public void beginUpdate() {
        suspendEvents();
    }

    public void endUpdate() {
        resumeEvents();
    }

    void onSelected() {
        // Any mode other than 1 ignores selections.
        if (1 == mode) {
            host.applyFormValues();
        }
    }

    public void actionPerformed(ActionEvent event) {
        // JComboBox sends "comboBoxChanged" on selection changes; other commands, such as
        // "comboBoxEdited", and events from other sources are ignored.
        if (listening && "comboBoxChanged".equals(event.getActionCommand()) && event.getSource() == combo) {
            onSelected();
        }
    }
}
