/*
 * An empty JDialog whose setProgress accepts three counts and does nothing with them.
 */
package oz.viewer.dialog;

import javax.swing.JDialog;

public class PlaceholderDialog extends JDialog {

  public void setProgress(int i, int numfiles, int pagecount) {

  }
}
