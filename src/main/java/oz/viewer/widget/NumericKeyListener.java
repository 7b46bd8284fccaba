package oz.viewer.widget;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;

import collections.OZ;
import oz.viewer.controls.Messages;

/**
 * A class used internally to validate the value entered into a
 * text field as an integer. If the entered text can not be read
 * as an integer a popup window will be raised giving the
 * user an explanation of why his choice was not accepted.
 */

public class NumericKeyListener extends KeyAdapter {

	private Component owner;
	
	public NumericKeyListener (Component owner) {
		super();
		this.owner = owner;
	}
	
	/**
	 * Test if the contents of the text field is an integer.
	 * If the entered text can not be read as an integer a
	 * warning popup will be shown and the text field will be
	 * reset.
	 */
	
	public void keyReleased (KeyEvent evt) {
		// The listener must only be attached to a JTextField; any other source makes this cast
		// throw ClassCastException.
		JTextField field = (JTextField) evt.getSource();
		try {
			// The parsed value is discarded; only whether parsing throws matters. The check runs
			// on every key release, so it applies to partial input as it is typed.
			OZ.parseInt (field.getText(), true);
		} catch (Exception e) {
			Messages.showWarning (owner, Messages.getLocalizedString ("option.dlg.error.parseint.msg"));
			// The whole entry is cleared, not just the last character.
			field.setText("");
			field.requestFocusInWindow();
		}
	}
}
