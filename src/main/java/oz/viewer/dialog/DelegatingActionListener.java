/*
 * Forwards every action event, whatever its source, to processMessages on the dialog given at
 * construction.
 */
package oz.viewer.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DelegatingActionListener implements ActionListener {
   final PrintProgressDialog dialog;

   DelegatingActionListener(PrintProgressDialog dialog) {
      this.dialog = dialog;
   }

   public void actionPerformed(ActionEvent event) {
      dialog.processMessages();
   }
}
