/*
 * Modal dialog that shows a path in a read-only text area, with OK and Cancel buttons, opened over
 * a parent dialog. The constructor builds a fixed 400 by 170 layout, and beforeShow copies the
 * text into the area just before display. Each button stores result and hides the dialog, which
 * ends the modal show and returns control to the caller.
 */
package oz.viewer.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextArea;

import collections.BaseDialog;
import oz.viewer.resources.MessageLookup;
import oz.viewer.controls.Messages;

/**
 * Modal path confirmation dialog that returns its result in result: 0 for OK and 1 for Cancel.
 */
public class ConfirmPathDialog extends BaseDialog implements ActionListener {
private String    text;
private JTextArea textArea;
private JButton   okButton;
private JButton   cancelButton;
/**
 * Instantiates a new confirm path dialog.
 *
 * @param dialog the dialog
 * @param text the text
 */
public ConfirmPathDialog(JDialog dialog, String text) {
	super(dialog);
	// The parent is switched to non-modal before this dialog becomes modal, and nothing here
	// switches it back.
	dialog.setModal(false);
	this.text = text;
	setModal(true);
	setResizable(false);
	setLayout(null);
	setTitle(Messages.getMessage("save.path.confirm.text"));
	setSize(400, 170);
	textArea = new JTextArea();
	textArea.setBorder(BorderFactory.createLoweredBevelBorder());
	textArea.setBounds(10, 30, 375, 70);
	textArea.setEditable(false);
	add(textArea);

	JLabel label1 = new JLabel();
	label1.setText(Messages.getMessage("save.path.confirm.detail.text"));
	label1.setLabelFor(textArea);
	label1.setBounds(10, 10, 300, 20);
	add(label1);
	okButton = new JButton();
	okButton.setText(MessageLookup.getString("60014"));
	okButton.addActionListener(this);
	okButton.setBounds(10, 105, 80, 20);
	add(okButton);
	cancelButton = new JButton();
	cancelButton.setText(MessageLookup.getString("60015"));
	cancelButton.addActionListener(this);
	cancelButton.setBounds(95, 105, 80, 20);
	add(cancelButton);
	// Pressing Enter triggers OK, which goes through cancel and stores 0.
	getRootPane().setDefaultButton(okButton);
}

/**
 * Used by the OK button: stores 0 and hides the dialog so that a blocked modal show can return.
 */
void cancel() {
	result = 0;
	setVisible(false);
}

@Override
protected boolean beforeShow() {
	// The text is set here rather than in the constructor, so every show displays the current
	// value of the field.
	textArea.setText(text);
	Messages.localize(this);
	return true;
}

public void actionPerformed(ActionEvent ae) {
	if(okButton == ae.getSource()) {
		cancel();
	} else if(cancelButton == ae.getSource()) {
		result =  1;
		setVisible(false);
	}
}
} /* end of class ConfirmPathDialog */
