/*
 * Modal, fixed-size message box that shows read-only text and one OK button, which hides it.
 * Callers call setText and then build before showing it. build creates the widgets and copies the
 * text once, so a later setText does not change what is displayed.
 */
package oz.viewer.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JTextArea;

import collections.BaseDialog;
import oz.viewer.action.ViewerContext;
import oz.viewer.resources.MessageLookup;

public class MessageDialog extends BaseDialog implements ActionListener {
private String    text;
private JTextArea textArea;
private JButton   okButton;

public MessageDialog(ViewerContext context) {
	super(context.owner);
	setModal(true);
	setLayout(null);
	setResizable(false);
	setSize(320, 170);
}

public void setText(String text) {
	this.text = text;
}

public void build() {
	okButton = new JButton();
	okButton.addActionListener(this);
	okButton.setText(MessageLookup.getString("60014"));
	okButton.setBounds(110, 120, 100, 20);
	add(okButton);
	textArea = new JTextArea();
	textArea.setBorder(BorderFactory.createLoweredBevelBorder());
	textArea.setText(text);
	textArea.setBounds(15, 15, 285, 100);
	textArea.setEditable(false);
	add(textArea);
	// The text area takes the dialog background, so the message reads like a label inside the
	// bevel border.
	textArea.setBackground(getBackground());
	getRootPane().setDefaultButton(okButton);
}

public void actionPerformed(ActionEvent ae) {
	if(ae.getSource() == okButton) {
		setVisible(false);
	}
}
} /* end of class MessageDialog */
