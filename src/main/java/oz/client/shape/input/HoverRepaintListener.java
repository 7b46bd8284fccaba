/*
 * Repaints the owning DateSpinner's whole viewer canvas each time the mouse enters or leaves it,
 * so the canvas is redrawn on every hover change.
 */
package oz.client.shape.input;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class HoverRepaintListener extends MouseAdapter
{
    final DateSpinner owner;

    HoverRepaintListener(DateSpinner owner)
    {
        this.owner = owner;
    }

    public void mouseEntered(MouseEvent e)
    {
        owner.viewer.canvas.repaint();
    }

    public void mouseExited(MouseEvent e)
    {
        owner.viewer.canvas.repaint();
    }
}
