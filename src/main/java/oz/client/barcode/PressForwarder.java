/*
 * Mouse listener that passes the point of each press to the dialog's handlePreviewClick method.
 */
package oz.client.barcode;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PressForwarder extends MouseAdapter
{
  final BorderLineDialog dialog;

  PressForwarder(BorderLineDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public void mousePressed(MouseEvent e)
  {
    dialog.handlePreviewClick(e.getPoint());
  }
}
