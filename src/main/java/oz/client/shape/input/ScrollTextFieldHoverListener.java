/*
 * Repaints the owner's viewer canvas each time the mouse enters or leaves the component, so the
 * canvas redraws on every hover change.
 */
package oz.client.shape.input;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ScrollTextFieldHoverListener extends MouseAdapter {

	final ScrollTextField owner;

	ScrollTextFieldHoverListener(ScrollTextField owner) {
		this.owner = owner;
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		owner.viewer.canvas.repaint();
	}

	@Override
	public void mouseExited(MouseEvent e) {
		owner.viewer.canvas.repaint();
	}
}
