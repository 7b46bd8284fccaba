/*
 * Mouse listener for an InkButton that repaints the viewer canvas on pointer enter and exit. It
 * repaints only when the button is not drawable, the report uses compact input and the shape's
 * value text is blank; in every other case it does nothing.
 */
package oz.client.shape.input;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import collections.OZ;

class FieldHoverListener extends MouseAdapter {

	final InkButton b;
	
	FieldHoverListener(InkButton b) {
		this.b=b;
	}
	
	public void mouseEntered(MouseEvent e) {
		if (!b.drawable) {
		    if (b.shape.report.isCompactInput()) {
		    	if (OZ.isBlank(b.shape.getValueText()) ) {
				    b.viewerContext.canvas.repaint();
		    	}
		    }
		}
	}
	
	public void mouseExited(MouseEvent e) {
		if (!b.drawable) {
		    if (b.shape.report.isCompactInput()) {
		    	if (OZ.isBlank(b.shape.getValueText()) ) {
				    b.viewerContext.canvas.repaint();
		    	}
		    }
		}
	}

}
