/*
 * Opens an undecorated 400 by 274 colour-picker window at a given screen point, wrapping a
 * ColourPickerPanel. buildDialog reads either the primary or the alternate values from the
 * viewer's settings, chosen by isPrimaryMode, and passes them with a title to the panel. Showing
 * is queued on the Swing event thread.
 */
package oz.viewer.dialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import collections.IntPoint;
import oz.viewer.action.ViewerActions;
import oz.viewer.resources.MessageLookup;

public class ColourDialog
{
    private ColourPickerPanel content;
    public JDialog dialog;
    public ViewerActions viewer;
    public ColourDialog(ViewerActions viewer, int x, int y)
    {
        this.viewer = viewer;
        buildDialog(x, y);
    }

    private void buildDialog(int x, int y)
    {
        dialog = new JDialog();
        dialog.setUndecorated(true);
        dialog.setSize(400, 274);
        dialog.setLocation(new Point(x, y));
                    
        int xValue = 0, extra = 0;
        boolean primary = viewer.viewer.getOptions().getSettings().isPrimaryMode();
        String title = ""; //$NON-NLS-1$
        // Primary mode keeps this at 100; only alternate mode reads a stored value from
        // getAltExtra.
        int oldTrans = 100;
        if(primary)
        {
            xValue = viewer.viewer.getOptions().getSettings().getPrimaryX();
            extra = viewer.viewer.getOptions().getSettings().getPrimaryY();
            title = MessageLookup.getString("62031");
        }
        else
        {
            xValue = viewer.viewer.getOptions().getSettings().getAltX();
            extra = viewer.viewer.getOptions().getSettings().getAltY();
            title = MessageLookup.getString("62032");
            oldTrans = viewer.viewer.getOptions().getSettings().getAltExtra();
        }
        // x - x % 33 rounds x toward zero to a multiple of 33, e.g. 100 becomes 99 and 33 stays
        // 33.
        content = new ColourPickerPanel(this, this, new IntPoint(x - x % 33, 0), xValue, extra, oldTrans, "", title, primary); //$NON-NLS-1$
        content.setSize(400, 274);
        dialog.getContentPane().add(content);
        dialog.setBackground(Color.RED);
        dialog.getContentPane().setLayout(new BorderLayout());
        ((JComponent) dialog.getContentPane()).setBorder(BorderFactory.createEtchedBorder());
        // invokeLater runs the task on the event dispatch thread after pending events, once
        // building has finished.
        SwingUtilities.invokeLater(new ShowDialogTask(this));
    }
                        
}
