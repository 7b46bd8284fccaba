/*
 * Runnable that hands the password field's current text and caret position to its owner's
 * commitText.
 */
package oz.client.shape.input;

class PasswordCommitTask implements Runnable {
	final PasswordBox field;

	PasswordCommitTask(PasswordBox field) {
		this.field = field;
	}

	public void run() {
		field.owner.commitText(new String(field.getPassword()), field
				.getCaretPosition());
	}
}
