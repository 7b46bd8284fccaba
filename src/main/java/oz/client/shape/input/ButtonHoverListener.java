/*
 * Mouse listener for a FileChooserButton that repaints the whole viewer canvas when the pointer
 * enters or leaves. It does this only in compact-input mode and only while the button has no image
 * renderer, because that is when the button's look depends on hover.
 */
package oz.client.shape.input;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ButtonHoverListener extends MouseAdapter {

	final FileChooserButton b;

	ButtonHoverListener(FileChooserButton b) {
		this.b = b;
	}

	public void mouseEntered(MouseEvent e) {
		if (b.shape.report.isCompactInput() && b.renderer == null) {
			b.viewer.canvas.repaint();
		}
	}
	
	public void mouseExited(MouseEvent e) {
		if (b.shape.report.isCompactInput() && b.renderer == null) {
			b.viewer.canvas.repaint();
		}
	}

}
