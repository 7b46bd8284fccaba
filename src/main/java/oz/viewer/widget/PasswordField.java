package oz.viewer.widget;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;

/**
 * A password field that adds a bit more security.
 */


	
public class PasswordField extends JTextField implements KeyListener, DocumentListener {

	/**
	 * Holds the real characters. After each key release the document holds only mask characters.
	 */
	private StringBuffer secret = new StringBuffer();
	
	// The mask is a string containing the characters
	// used for masking the password. The text displayed
	// to a user has the same length as stored password
	// but the content is only the appropriate number of
	// masking characters. The default masking string is
	// "*". This short string will produce the shortest text
	// possible that is displayed in the text field.
	
	private String mask = "*";
	/**
	 * Prevents document events caused by writing the masked text from being copied back into the
	 * secret.
	 */
	private boolean updating = false; // Set while the field replaces its own text
	
	/**
	 * Make a new instance of this class.
	 */
	
	public PasswordField() {
		super();
		this.addKeyListener (this);
		super.getDocument().addDocumentListener(this);
	}
	
	/**
	 * Updates the password to save each time text is
	 * inserted into the document.
	 */
	
	public void insertUpdate (DocumentEvent de) {
        try {
            if (!updating) {
            	// Copies the inserted text at the same offset, keeping the secret aligned with the
            	// document position by position. Typed characters stay visible in the field until
            	// the key is released.
            	String str = de.getDocument().getText(de.getOffset(), de.getLength());
           		secret.insert (de.getOffset(), str);
            }
        } catch (BadLocationException e) {}
	}
	
	/**
	 * Updates the password to save each time text
	 * is removed from the text field.
	 */
	
	public void removeUpdate (DocumentEvent de) {
		if (!updating) {
			// Deletes the same range the document lost.
			secret.delete (de.getOffset(), de.getOffset()+de.getLength());
		}
	}
	
	/**
	 * Changes is ignored.
	 */
	
	public void changedUpdate (DocumentEvent de) {
		
	}
	
	/**
	 * Returns the password.
	 */
	
	public char [] getSecret() {
		return secret.toString().toCharArray();
	}

	/** Same as getSecret. */
	public char [] getPasswordChars() { return getSecret(); }
	public char [] getPasswordValue() { return getSecret(); }
	public char [] getPassword() { return getSecret(); }
	
	/**
	 * Sets the contents of the password and a string
	 * of appropriate length but of mask chars.
	 */
	 
	public void setText (String text) {
		// Replaces the whole secret. A null text leaves the secret empty.
		secret.setLength (0);
		if (text != null) {
			secret.append (text);
		}
		updating = true;
		super.setText (maskedText());
		updating = false;
	}

	/**
	 * Returns a string of length equal to the length of
	 * the password but only containing masking characters.
	 * @return The masked text.
	 */
	
	private String maskedText() {
		// One mask per secret character, so a 5-character secret gives "*****". A longer mask
		// would multiply the displayed length.
		String masked = "";
		for (int i=0; i < secret.length(); i++) {
			masked  += mask;
		}
		return masked;
	}
	
	/**
	 * Ignored.
	 */
	
	public void keyPressed (KeyEvent evt) {
		
	}
	
	/**
	 * Changes all characters in the displayed password
	 * to equal the mask character.
	 */
	
	public void keyReleased (KeyEvent evt) {
		
		updating = true;

		// The selection is saved and restored around the replacement so the caret stays where the
		// user left it.
		int start = super.getSelectionStart();
		int end = super.getSelectionEnd();
		super.setText (maskedText());
		super.setSelectionStart (start);
		super.setSelectionEnd (end);
		updating = false;
	}

	/**
	 * Key typed events are ignored.
	 */
	
	public void keyTyped (KeyEvent evt) {
		
	}

}
