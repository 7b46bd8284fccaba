/*
 * Swing action that hides its dialog when fired, leaving it undisposed so it can be shown again.
 */
package oz.viewer.controls;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JDialog;

final class CloseDialogAction extends AbstractAction {

  final JDialog dialog;

  CloseDialogAction(JDialog dialog) {
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent evt) {
    dialog.setVisible(false);
  }
}
