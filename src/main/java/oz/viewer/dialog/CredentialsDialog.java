/*
 * A modal dialog collects a user id and password in two fields placed at fixed positions. Pressing
 * OK copies the widget text into the public userId and userPassword fields, sets result to 0 and
 * hides the dialog. Cancel sets result to 1 and hides it without copying. After the modal show
 * returns, callers read the values either plainly through getUser and getPassword, or as prefixed
 * strings built with KeyedEncryptOutputStream.
 */
package oz.viewer.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

import common.io.KeyedEncryptOutputStream;
import collections.BaseDialog;
import oz.viewer.action.ViewerContext;
import oz.viewer.resources.MessageLookup;
import oz.viewer.controls.Messages;
import oz.viewer.widget.PasswordField;

public class CredentialsDialog 
  extends BaseDialog
  implements ActionListener
{

  /**
   * Both fields start as empty strings, so the getters and the encrypt methods have a non-null
   * value to work on even before any confirm.
   */
  public String userId = "";
  public String userPassword = "";

  private JTextField idField;
  private PasswordField passwordField;
  
  private JButton okButton;
  private JButton cancelButton;
  
  public CredentialsDialog()
  {
    this(null);
  }
  
  public CredentialsDialog(ViewerContext parent)
  {
    // A null parent means BaseDialog receives no owner frame.
    super((parent!=null)?parent.frame:null);

    setModal(true);

    this.setResizable(false);

    // With a null layout, every component depends on its explicit setBounds call to fit inside the
    // 230 by 125 window.
    this.setLayout(null);

    this.setTitle(Messages.get("security.dlg.security.label")); 

    this.setSize(230,125);

    Messages.positionInViewer(parent,this);

    JLabel idLabel = new JLabel();
    idLabel.setText(Messages.get("security.dlg.user.id.label")); 
    idLabel.setBounds(15,15,100,20);
    add(idLabel);

    idField = new JTextField();
    idLabel.setLabelFor(idField);	
    idField.setBounds(115,15,100,20);
    add(idField);

    JLabel pwdLabel = new JLabel();
    pwdLabel.setText(Messages.get("security.dlg.user.pwd.label")); 
    pwdLabel.setBounds(15,40,100,20);
    add(pwdLabel);

    passwordField = new PasswordField();
    pwdLabel.setLabelFor(passwordField);
    passwordField.setBounds(115,40,100,20);
    add(passwordField);

    okButton = new JButton();
    okButton.setText(MessageLookup.getString("60014")); 
    okButton.setBounds(20,70,90,20);
    okButton.addActionListener(this);
    add(okButton);

    cancelButton = new JButton();
    cancelButton.setText(MessageLookup.getString("60015")); 
    cancelButton.setBounds(115,70,90,20);
    cancelButton.addActionListener(this);
    add(cancelButton);
    
    // Pressing Enter in either field fires okButton, so it takes the same confirm path as a click.
    this.getRootPane().setDefaultButton(okButton);
  }
  
  /**
   * When toStore is true, widget text is copied into the public fields, and the password's char
   * array is turned into a String. When false, the fields are pushed back into the widgets.
   */
  void syncFields(boolean toStore)
  {
    if (toStore) {
      userId = idField.getText();
      userPassword = String.valueOf(passwordField.getPasswordChars());
    } else {
      idField.setText(userId);
      passwordField.setText(userPassword);
    }
  }
  
  void confirm()
  {
    syncFields(true);
    // The result value is inherited from BaseDialog; 0 marks confirmation and the cancel branch
    // uses 1.
    result = 0;
    setVisible(false);
  }
  
  @Override
  protected boolean beforeShow()
  {
    idField.requestFocusInWindow();
    return true;
  }
  
  /** The user id and password as entered. */
  public String getUser()
  {
    return userId;
  }

  public String getPassword()
  {
    return userPassword;
  }

  public String getEncryptedUserId()
    throws IOException
  {
    // The output is a fixed prefix followed by whatever encryptUtf8String returns for the key and
    // userId. Any IOException from that call reaches the caller. getEncryptedPassword uses the
    // same key and prefix.
    return "[encryptedforserver].[utf8]."+
      KeyedEncryptOutputStream.encryptUtf8String("PARAMKEY",userId); //$NON-NLS-1$ //$NON-NLS-2$
  }

  public String getEncryptedPassword()
    throws IOException
  {
    return "[encryptedforserver].[utf8]."+
      KeyedEncryptOutputStream.encryptUtf8String("PARAMKEY",userPassword); //$NON-NLS-1$ //$NON-NLS-2$
  }

	@Override
  public void actionPerformed(ActionEvent evt)
  {
    // Sources are compared by identity to tell the two buttons apart; events from any other source
    // are ignored.
    if (evt.getSource()==okButton) {
      confirm();
    } else if (evt.getSource()==cancelButton) {
      result = 1;
      setVisible(false);
    }
  }

}
