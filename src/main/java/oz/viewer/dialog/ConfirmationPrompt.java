/*
 * Asks the user, in a three-button option dialog, whether to follow a link, and records the answer
 * in two codes: choice (0 pending, 1 yes, 2 no) and result (0 answered, 1 cancelled). Callers set
 * the link text, call ask, then read getChoice.
 */
package oz.viewer.dialog;

import javax.swing.JOptionPane;

import oz.viewer.action.ViewerContext;
import oz.viewer.resources.MessageLookup;
import oz.viewer.controls.Messages;

public class ConfirmationPrompt {

	private String linkText;

	// 0=pending, 1=yes, 2=no
	private int choice;

	// 0=answered, 1=cancelled
	private int result= 1;

	private ViewerContext parent= null;

	public ConfirmationPrompt(ViewerContext parent) {
		this.parent= parent;
		choice= 0;
	}

	public void setLinkText(String text) {
		linkText= text;
	}

	public int ask() {
		String[] options= new String[3];
		options[0]= MessageLookup.getString("32796");
		options[1]= MessageLookup.getString("1165");
		options[2]= MessageLookup.getString("60015");

		int selected= JOptionPane.showOptionDialog(parent.parentComponent, 
				Messages.getMessage("link.dlg.question.label") + linkText, 
				"Report Viewer", JOptionPane.YES_NO_CANCEL_OPTION, 
				JOptionPane.INFORMATION_MESSAGE, null, options, options[0]);

		// Indexes 0 and 1 are the first two buttons; the third button, or closing the window (-1),
		// leaves choice as it was and returns 1.
		if (selected == 0) {
			acceptChoice();
		}
		else if (selected == 1) {
			declineChoice();
		}
		else {
			result= 1;
		}

		return result;
	}

	public int getChoice() {
		return choice;
	}

	public void declineChoice() {
		choice= 2;
		result= 0;
	}

	public void acceptChoice() {
		choice= 1;
		result= 0;
	}
}
