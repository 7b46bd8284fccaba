/*
 * Action listener that answers any action event by calling commitStrokes(true) on the InkButton it
 * was built with.
 */
package oz.client.shape.input;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionCallbackListener implements ActionListener {

	final InkButton b;
	
	ActionCallbackListener(InkButton b) {
		this.b=b;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		b.commitStrokes(true);
	}

}
