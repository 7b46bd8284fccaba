/*
 * A Swing action that hides the given dialog when it fires, using setVisible(false), which leaves
 * the dialog able to be shown again.
 */
package collections;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class HideAction extends AbstractAction
{
    final BaseDialog w;

    HideAction(BaseDialog w)
    {
        this.w = w;
    }

    public void actionPerformed(ActionEvent e)
    {
        w.setVisible(false);
    }
}
