/*
 * A modal dialog edits SMTP settings held in public fields: server, port, sender, and an optional
 * authentication user and password. beforeShow copies the fields into the widgets and enables the
 * authentication controls to match authEnabled. OK copies the widgets back into the fields and
 * sets result to 0; Cancel sets result to 1 and leaves the fields unchanged. Ticking the checkbox
 * flips authEnabled along with the enabled state of the four authentication controls.
 */
package oz.viewer.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import collections.BaseDialog;
import collections.OZ;
import oz.viewer.resources.MessageLookup;
import oz.viewer.controls.Messages;
import oz.viewer.widget.PasswordField;

public class SmtpSettingsDialog 
  extends BaseDialog
  implements ActionListener
{

  public String server;
  /**
   * Stays 25 until a confirm parses a number from portField.
   */
  public int port = 25; // default
  public String sender;
  
  public boolean authEnabled = false;
  public String authUser;
  public String authPassword;
  
  private JTextField serverField;
  private JTextField portField;
  private JTextField senderField;
  private JCheckBox authCheck;
  private JLabel authUserLabel;
  private JTextField authUserField;
  private JLabel authPasswordLabel;
  private PasswordField passwordField;
  
  private JButton okButton;
  private JButton cancelButton;
  
  public SmtpSettingsDialog(JDialog parent)
  {
    super(parent);

    setModal(true);

    this.setResizable(false);

    this.setTitle(Messages.get("1165_1")); 

    this.setSize(410,290);

    this.setLayout(null);
    
    Messages.positionRelativeTo(parent,this);
    
    // The server address and port sit in a titled panel that has its own null layout, so their
    // bounds are relative to that panel, not to the dialog.
    JPanel mailPane = new JPanel();
    mailPane.setLayout(null);
    mailPane.setBorder(BorderFactory.createTitledBorder(Messages.groupBorder,Messages.get("smtp.server.information.text"))); 
    mailPane.setBounds(7,7,390,85);
    add(mailPane);

    serverField = new JTextField();
    serverField.setBounds(180,20,190,25);
    mailPane.add(serverField);
    
    JLabel mailLabel = new JLabel();
    mailLabel.setText(Messages.get("mail.server.address.text")); 
    mailLabel.setLabelFor(serverField);
    mailLabel.setBounds(17,20,160,25);
    mailPane.add(mailLabel);
    
    portField = new JTextField();
    portField.setBounds(180,50,100,25);
    mailPane.add(portField);
    
    JLabel portLabel = new JLabel();
    portLabel.setText(Messages.get("mail.server.port.text")); 
    portLabel.setLabelFor(portField);
    portLabel.setBounds(17,50,160,25);
    mailPane.add(portLabel);
    
    // The sender and authentication controls are added directly to the dialog, so their bounds are
    // measured in dialog coordinates.
    senderField = new JTextField();
    senderField.setBounds(188,100,190,25);
    add(senderField);
    
    JLabel senderLabel = new JLabel();
    senderLabel.setText(Messages.get("mail.send.person.text")); 
    senderLabel.setLabelFor(senderField);
    senderLabel.setBounds(25,100,160,25);
    add(senderLabel);
    
    authCheck = new JCheckBox();
    authCheck.setText(Messages.get("1239_")); 
    authCheck.setBounds(22,135,300,25);
    // Checkbox clicks go to actionPerformed, which calls toggleAuth.
    authCheck.addActionListener(this);
    add(authCheck);
    
    authUserField = new JTextField();
    authUserField.setBounds(188,165,190,25);
    add(authUserField);
    
    authUserLabel = new JLabel();
    authUserLabel.setText(Messages.get("mail.auth.person.text")); 
    authUserLabel.setLabelFor(authUserField);
    authUserLabel.setBounds(45,165,140,25);
    add(authUserLabel);
    
    passwordField = new PasswordField();
    passwordField.setBounds(188,195,190,25);
    add(passwordField);
    
    authPasswordLabel = new JLabel();
    authPasswordLabel.setText(Messages.get("mail.auth.password.text")); 
    authPasswordLabel.setLabelFor(passwordField);
    authPasswordLabel.setBounds(45,195,140,25);
    add(authPasswordLabel);
    
    okButton = new JButton();
    okButton.setText(MessageLookup.getString("60014")); 
    okButton.addActionListener(this);
    okButton.setBounds(212,230,90,25);
    add(okButton);

    cancelButton = new JButton();
    cancelButton.setText(MessageLookup.getString("60015")); 
    cancelButton.addActionListener(this);
    cancelButton.setBounds(307,230,90,25);
    add(cancelButton);
    
    this.getRootPane().setDefaultButton(okButton);
  }
  
  /**
   * When toStore is true, the widgets are read into the public fields; when false, the fields are
   * written into the widgets.
   */
  private void syncFields(boolean toStore)
  {
    if (toStore) {
      server = serverField.getText();
      try {
        // If OZ.parseInt throws for any reason, port keeps its previous value while the other
        // fields are still stored.
        port = OZ.parseInt(portField.getText());
      } catch (Throwable t) {}
      sender = senderField.getText();
      
      // The authentication user and password are stored even when the checkbox is cleared.
      authEnabled = authCheck.isSelected();
      authUser = authUserField.getText();
      authPassword = String.valueOf(passwordField.getPasswordChars());
    } else {
      serverField.setText(server);
      // The port is written back as decimal text, so the default shows as "25".
      portField.setText(String.valueOf(port));
      senderField.setText(sender);
      
      authCheck.setSelected(authEnabled);
      authUserField.setText(authUser);
      passwordField.setText(authPassword);
    }
  }
  
  @Override
  protected boolean beforeShow()
  {
    // Every show reloads the widgets from the fields, so edits discarded with Cancel do not
    // reappear on the next show.
    syncFields(false);
    
    // Enables the authentication labels and inputs only when authEnabled is set, matching the
    // checkbox just loaded.
    authUserLabel.setEnabled(authEnabled);
    authPasswordLabel.setEnabled(authEnabled);
    authUserField.setEnabled(authEnabled);
    passwordField.setEnabled(authEnabled);
    
    return true;
  }
  
  /**
   * Flips the flag instead of reading the checkbox. This relies on beforeShow having set the
   * checkbox from the same flag, so the two start in step.
   */
  void toggleAuth()
  {
    authEnabled = !authEnabled;
    authUserLabel.setEnabled(authEnabled);
    authPasswordLabel.setEnabled(authEnabled);
    authUserField.setEnabled(authEnabled);
    passwordField.setEnabled(authEnabled);
  }
  
  void confirm()
  {
    syncFields(true);
    result = 0;
    setVisible(false);
  }
  
	@Override
  public void actionPerformed(ActionEvent evt)
  {
    // Sources are compared by identity; cancel exits without calling syncFields, so the public
    // fields keep their earlier values.
    if (evt.getSource()==cancelButton) {
      result = 1;
      setVisible(false);
    } else if (evt.getSource()==okButton) {
      confirm();
    } else if (evt.getSource()==authCheck) {
      toggleAuth();
    }
  }

}
