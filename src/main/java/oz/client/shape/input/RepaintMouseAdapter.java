/*
 * Repaints the owning SelectionBox's whole viewer canvas whenever the pointer enters or leaves the
 * component this adapter listens to.
 */
package oz.client.shape.input;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class RepaintMouseAdapter extends MouseAdapter {
   final SelectionBox box;

   RepaintMouseAdapter(SelectionBox box) {
      this.box = box;
   }

   public void mouseEntered(MouseEvent e) {
      this.box.viewer.canvas.repaint();
   }

   public void mouseExited(MouseEvent e) {
      this.box.viewer.canvas.repaint();
   }
}
