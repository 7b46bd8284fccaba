package collections;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

/**
 * Base of the viewer's modal dialogs. showDialog runs the beforeShow hook, shows the dialog when
 * the hook agrees, and returns the result that the dialog set; Escape hides the dialog.
 */
public class BaseDialog extends JDialog {

    protected int result;

    public BaseDialog() {
        super((Frame) null, true);
        bindEscape();
    }

    public BaseDialog(Frame owner) {
        super(owner, true);
        bindEscape();
    }

    public BaseDialog(Dialog owner) {
        super(owner, true);
        bindEscape();
    }

    private void bindEscape() {
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
                .put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "hide");
        getRootPane().getActionMap().put("hide", new HideAction(this));
    }

    /** Runs before each showing; a dialog that returns false is not shown. */
    protected boolean beforeShow() {
        return true;
    }

    public int showDialog() {
        if (beforeShow())
            setVisible(true);
        return result;
    }
}
