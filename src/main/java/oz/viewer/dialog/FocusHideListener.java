package oz.viewer.dialog;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

/**
 * Hides the colour dialog's window as soon as that window loses focus.
 */
class FocusHideListener
implements WindowFocusListener {

	final ShowDialogTask owner;
	
	FocusHideListener(ShowDialogTask task) {
		owner= task; 
	}
	
	public void windowGainedFocus(WindowEvent e) {
	}

	public void windowLostFocus(WindowEvent e) {
		owner.owner.dialog.setVisible(false);
	}
}
