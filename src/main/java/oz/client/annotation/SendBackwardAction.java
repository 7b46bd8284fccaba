/*
 * Swing action bound to an edit dialog and its toolbar; firing it calls applyPending on the
 * dialog's handler, the same call BringToFrontAction makes.
 */
package oz.client.annotation;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SendBackwardAction extends AbstractAction {
	final HtmlEditDialog app;
	final HtmlEditToolbar panel;

	SendBackwardAction(HtmlEditToolbar _panel, HtmlEditDialog _app) {
	    super();
	    this.panel = _panel;
	    this.app = _app;
    }

	/**
	 * F2: applies the pending edit.
	 */
	public void actionPerformed(ActionEvent e) {
		app.getHandler().applyPending();
	}
}
