/*
 * Swing action that keeps a dialog and its toolbar; firing it asks the dialog's handler to apply
 * its pending edit.
 */
package oz.client.annotation;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class BringToFrontAction extends AbstractAction {
	final HtmlEditDialog app;
	final HtmlEditToolbar panel;

	BringToFrontAction(HtmlEditToolbar _panel, HtmlEditDialog _app) {
	    super();
	    this.panel = _panel;
	    this.app = _app;
    }

	public void actionPerformed(ActionEvent e) {
		app.getHandler().applyPending();
	}
}
