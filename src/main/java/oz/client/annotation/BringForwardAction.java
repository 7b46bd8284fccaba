/*
 * Swing action that keeps a dialog and its toolbar; firing it asks the dialog's handler to undo
 * its pending edit.
 */
package oz.client.annotation;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class BringForwardAction extends AbstractAction {
	final HtmlEditDialog app;
	final HtmlEditToolbar panel;

	BringForwardAction(HtmlEditToolbar _panel, HtmlEditDialog _app) {
	    super();
	    this.panel = _panel;
	    this.app = _app;
    }

	/**
	 * ESC: drops the pending edit.
	 */
	public void actionPerformed(ActionEvent e) {
		app.getHandler().undoPending();
	}
}
