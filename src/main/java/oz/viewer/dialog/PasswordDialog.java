/*
 * Modal dialog that reads a password and checks it against a stored salted SHA-1 digest.
 * setDigestData supplies the expected digest and three salts, and beforeShow clears the field and
 * sets result 1. OK or Enter calls verify, which computes the digest, sets verified and closes
 * with result 0; Cancel closes with result 1. With skipVerify set, verify only reads the password
 * and verified stays false.
 */
package oz.viewer.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import collections.BaseDialog;
import collections.DocumentException;
import collections.OZ;
import oz.viewer.action.ViewerActions;
import oz.viewer.resources.MessageLookup;
import oz.viewer.controls.Messages;
import oz.viewer.widget.PasswordField;

public class PasswordDialog extends BaseDialog 
implements ActionListener, KeyListener {

	private byte[] expectedDigest, saltA, saltB, saltC;
	private int digestLength, saltALength, saltBLength, saltCLength;
	private boolean verified, skipVerify;

	public PasswordField passwordField;
	private JButton okButton, cancelButton;
	public String password;	
	protected ViewerActions parentContext;

	public PasswordDialog(ViewerActions context) {

		super(context.viewer.owner);

		parentContext= context;

		saltB= null;
		saltA= null;
		expectedDigest= null;
		saltC= null;

		verified = false;
		skipVerify= false;

		setLayout(null);
		setTitle(Messages.getMessage("password.confirm.label"));
		setModal(true);
		setResizable(false);
		setSize(335, 110);

		JPanel panel= new JPanel();
		panel.setLayout(null);
		panel.setBorder(Messages.panelBorder);
		panel.setBounds(10, 10, 315, 35);

		passwordField= new PasswordField();
		passwordField.setBounds(110, 5, 200, 25);
		passwordField.addKeyListener(this);
		panel.add(passwordField);

		JLabel prompt= new JLabel();
		prompt.setText(Messages.getMessage("password.label"));
		prompt.setBounds(5, 5, 100, 25);
		prompt.setLabelFor(passwordField);
		panel.add(prompt);

		add(panel);

		okButton= new JButton();
		okButton.setText(MessageLookup.getString("60014"));
		okButton.addActionListener(this);
		okButton.setBounds(180, 52, 70, 25);
		add(okButton);

		cancelButton= new JButton();
		cancelButton.setText(MessageLookup.getString("60015"));
		cancelButton.addActionListener(this);
		cancelButton.setBounds(255, 52, 70, 25);
		add(cancelButton);

		getRootPane().setDefaultButton(okButton);
	}

	/**
	 * Stores each length and the array OZ.copyOf returns for it. verify uses these lengths as the
	 * number of bytes it hashes from each salt.
	 */
	public void setDigestData(byte[] digest, int digestLen, byte[] firstSalt, int firstSaltLen, 
			byte[] secondSalt, int secondSaltLen, byte[] thirdSalt, int thirdSaltLen) {

		saltBLength= secondSaltLen;
		digestLength= digestLen;
		saltALength= firstSaltLen;
		saltCLength= thirdSaltLen;

		saltB= OZ.copyOf(secondSalt, saltBLength);
		saltA= OZ.copyOf(firstSalt, saltALength);
		expectedDigest= OZ.copyOf(digest, digestLength);
		saltC= OZ.copyOf(thirdSalt, thirdSaltLen);
	}

	public boolean isVerified() {
		return verified;
	}

	public String getPassword() {
		return password;
	}

	public void setSkipVerify(boolean skipVerify) {
		this.skipVerify= skipVerify;
	}

	@Override
	protected boolean beforeShow() {
		// Each showing starts as cancelled with an empty field, so a close that bypasses both
		// buttons leaves result at 1.
		result= 1;
		Messages.centerOn(parentContext.viewer, this);
		this.passwordField.setText("");
		return true;
	}

	/**
	 * Called from both the OK button and Enter. It always hides the dialog with result 0, and
	 * callers must read isVerified to learn the outcome.
	 */
	public void verify() {

		verified= false;
		readPassword();

		if (!skipVerify) {

			final MessageDigest sha;
			try {

				sha= MessageDigest.getInstance("SHA-1");
			}
			catch (NoSuchAlgorithmException ex) {
				throw new DocumentException(ex);
			}

			// Without setDigestData, expectedDigest is null and verified stays false for any
			// password.
			if (expectedDigest != null) {			

				// The digest is SHA-1 over the password's bytes in the platform default charset,
				// then SHA-1 over that 20-byte hash followed by saltA, saltB and saltC, each cut
				// to its stored length.
				byte[] data= password.getBytes();
				sha.update(data, 0, data.length);
				byte[] hash= sha.digest();
				sha.reset();

				sha.update(hash, 0, 20);
				sha.update(saltA, 0, saltALength);
				sha.update(saltB, 0, saltBLength);
				sha.update(saltC, 0, saltCLength);
				byte[] pwd= sha.digest();
				sha.digest(pwd);

				// isEqual compares the whole arrays, so the stored digest must be all 20 bytes for
				// a match.
				if (MessageDigest.isEqual(pwd, expectedDigest)) {
					verified= true;
				}
			}
		}

		result= 0;
		setVisible(false);
	}

	private void readPassword() {
		password= String.valueOf(passwordField.getPassword());
	}

	/**
	 * Cancel sets result 1 and leaves verified as the last verify set it.
	 */
	public void cancel() {
		result= 1;
		setVisible(false);
	}

	public void actionPerformed(ActionEvent event) {
		if (event.getSource() == okButton) {
			this.verify();
		}	
		else if (event.getSource() == cancelButton) {
			this.cancel();
		}
	}

	public void keyPressed(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.VK_ENTER) {
			verify();
		}
	}

	public void keyReleased(KeyEvent event) {
	}

	public void keyTyped(KeyEvent event) {
	}
}
