/*
 * Builds a tab of absolutely positioned Swing controls for document information, open and edit
 * passwords and access permissions, and moves values between those controls and a DocumentSettings
 * object. refresh copies stored values into the controls, and apply copies them back after
 * checking that each password matches its confirmation. Each control is paired with the same
 * getter and setter in both directions, so changing a pairing in one method needs the matching
 * change in the other. The settings object given to the constructor is the only one the panel ever
 * uses. Under the ja_JP language every control and group box is widened by the same offset while
 * the x positions stay fixed.
 */
package oz.viewer.dialog;

import oz.viewer.ui.dialog.TabPanel;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import collections.OZ;
import oz.viewer.error.ErrorReporter;
import oz.viewer.widget.PasswordField;
import oz.viewer.controls.Messages;
import oz.viewer.settings.DocumentSettings;
import oz.viewer.resources.ResourceLoader;

/**
 * The controls are fields so that refresh, apply and validatePasswords can reach them after the
 * constructor returns; labels and group panels stay local because nothing reads them later.
 */
public class DocumentSecurityPanel extends TabPanel {
    
    /**
     * Document information fields, each filled by refresh from one settings getter and written
     * back by apply through the matching setter.
     */
    JTextField titleField;
    JTextField subjectField;
    JTextField creatorField;
    JTextField writerField;
    JTextField keywordField;
    
    /**
     * Two password pairs; validatePasswords compares each field with its confirmation before
     * either password is stored.
     */
    PasswordField userPasswordField;
    PasswordField userPasswordConfirmField;
    PasswordField masterPasswordField;
    PasswordField masterPasswordConfirmField;
    
    /**
     * Permission check boxes, each mapped to one boolean property of the settings in both refresh
     * and apply.
     */
    JCheckBox printAllowedBox;
    JCheckBox screenReaderAllowedBox;
    JCheckBox assemblyAllowedBox;
    JCheckBox contentCopyBox;
    
    /**
     * At most one of these is selected at a time because they share the ButtonGroup built in the
     * constructor; their order maps to permission levels 0 to 3.
     */
    JRadioButton changeNoneRadio;
    JRadioButton changeInsertRadio;
    JRadioButton changeFormRadio;
    JRadioButton changeAllRadio;
    // Extra width added to the controls for the Japanese locale
    int labelOffset=0;
    /**
     * Held by reference, so apply and validatePasswords write straight into the object the caller
     * passed in.
     */
    private DocumentSettings settings;
    
    public DocumentSecurityPanel(DocumentSettings settings) {
        super(2);
        this.settings=settings;
        // Only a language value equal to ja_JP, ignoring case, turns on the extra width; any other
        // value, such as plain ja, leaves the offset at zero.
        if ( ResourceLoader.language.equalsIgnoreCase("ja_JP") )
            labelOffset=130;
        else
            labelOffset=0;
        JPanel documentInfoPanel = new JPanel();
        // With a null layout each child is placed only by its own setBounds call, so moving or
        // resizing a control means changing its numbers by hand.
        documentInfoPanel.setLayout(null);
        documentInfoPanel.setBorder(BorderFactory.createTitledBorder(Messages.panelBorder,Messages
                .getString("document.information.text")));
        // The group boxes are stacked by hand: this one spans y 5 to 175, open protection 180 to
        // 260, edit protection 265 to 345, permissions 355 to 539, and the last box starts at 540.
        documentInfoPanel.setBounds(7, 5, 362+labelOffset, 170);
        add(documentInfoPanel);
        
        titleField = new JTextField();
        // Text fields start at x 145 and the rows step by 28 pixels (22, 50, 78, 106, 134); with
        // the ja_JP offset each field grows from 205 to 335 pixels wide.
        titleField.setBounds(145, 22, 205+labelOffset, 20);
        documentInfoPanel.add(titleField);
        
        JLabel label = new JLabel();
        label.setText(Messages.getString("title.text"));
        label.setLabelFor(titleField);
        label.setBounds(25, 22, 120+labelOffset, 20);
        documentInfoPanel.add(label);
        
        writerField = new JTextField();
        writerField.setBounds(145, 50, 205+labelOffset, 20);
        documentInfoPanel.add(writerField);
        
        JLabel label1 = new JLabel();
        label1.setText(Messages.getString("writer.text"));
        label1.setLabelFor(writerField);
        label1.setBounds(25, 50, 120+labelOffset, 20);
        documentInfoPanel.add(label1);
        
        subjectField = new JTextField();
        subjectField.setBounds(145, 78, 205+labelOffset, 20);
        documentInfoPanel.add(subjectField);
        
        JLabel label2 = new JLabel();
        label2.setText(Messages.getString("subject.text"));
        label2.setLabelFor(subjectField);
        label2.setBounds(25, 78, 120+labelOffset, 20);
        documentInfoPanel.add(label2);
        
        keywordField = new JTextField();
        keywordField.setBounds(145, 106, 205+labelOffset, 20);
        documentInfoPanel.add(keywordField);
        
        JLabel label3 = new JLabel();
        label3.setText(Messages.getString("keyword.text"));
        label3.setLabelFor(keywordField);
        label3.setBounds(25, 106, 120+labelOffset, 20);
        documentInfoPanel.add(label3);
        
        creatorField = new JTextField();
        creatorField.setBounds(145, 134, 205+labelOffset, 20);
        documentInfoPanel.add(creatorField);
        
        JLabel label4 = new JLabel();
        label4.setText(Messages.getString("61116"));
        label4.setLabelFor(creatorField);
        label4.setBounds(25, 134, 120+labelOffset, 20);
        documentInfoPanel.add(label4);
        
        JPanel openProtectionPanel = new JPanel();
        openProtectionPanel.setLayout(null);
        openProtectionPanel.setBorder(BorderFactory.createTitledBorder(Messages.panelBorder,Messages
                .getString("open.protection.text")));
        openProtectionPanel.setBounds(7, 180, 362+labelOffset, 80);
        add(openProtectionPanel);
        
        userPasswordField = new PasswordField();
        // Password fields sit further right than the text fields, at x 175, leaving their labels
        // 150 pixels plus the offset.
        userPasswordField.setBounds(175, 22, 175+labelOffset, 20);
        openProtectionPanel.add(userPasswordField);
        
        JLabel label5 = new JLabel();
        label5.setText(Messages.getString("user.password.text"));
        label5.setLabelFor(userPasswordField);
        label5.setBounds(25, 22, 150+labelOffset, 20);
        openProtectionPanel.add(label5);
        
        userPasswordConfirmField = new PasswordField();
        userPasswordConfirmField.setBounds(175, 50, 175+labelOffset, 20);
        openProtectionPanel.add(userPasswordConfirmField);
        
        JLabel label6 = new JLabel();
        label6.setText(Messages.getString("user.password.confirm.text"));
        label6.setLabelFor(userPasswordConfirmField);
        label6.setBounds(25, 50, 150+labelOffset, 20);
        openProtectionPanel.add(label6);
        
        JPanel editProtectionPanel = new JPanel();
        editProtectionPanel.setLayout(null);
        editProtectionPanel.setBorder(BorderFactory.createTitledBorder(Messages.panelBorder,
                Messages.getString("edit.protection.text")));
        editProtectionPanel.setBounds(7, 265, 362+labelOffset, 80);
        add(editProtectionPanel);
        
        masterPasswordField = new PasswordField();
        masterPasswordField.setBounds(175, 22, 175+labelOffset, 20);
        editProtectionPanel.add(masterPasswordField);
        
        JLabel label7 = new JLabel();
        label7.setText(Messages.getString("master.password.text"));
        label7.setLabelFor(masterPasswordField);
        label7.setBounds(25, 22, 150+labelOffset, 20);
        editProtectionPanel.add(label7);
        
        masterPasswordConfirmField = new PasswordField();
        masterPasswordConfirmField.setBounds(175, 50, 175+labelOffset, 20);
        editProtectionPanel.add(masterPasswordConfirmField);
        
        JLabel label8 = new JLabel();
        label8.setText(Messages.getString("master.password.confirm.text"));
        label8.setLabelFor(masterPasswordConfirmField);
        label8.setBounds(25, 50, 150+labelOffset, 20);
        editProtectionPanel.add(label8);
        
        JPanel permissionPanel = new JPanel();
        permissionPanel.setLayout(null);
        permissionPanel.setBorder(BorderFactory.createTitledBorder(Messages.panelBorder,Messages
                .getString("pdf.user.access.permission.label")));
        permissionPanel.setBounds(7, 355, 362+labelOffset, 184);
        add(permissionPanel);
        
        printAllowedBox = new JCheckBox();
        printAllowedBox.setText(Messages.getString("1219"));
        printAllowedBox.setBounds(20, 22, 250+labelOffset, 20);
        permissionPanel.add(printAllowedBox);
        
        contentCopyBox = new JCheckBox();
        contentCopyBox.setText(Messages.getString("1306"));
        contentCopyBox.setBounds(20, 47, 250+labelOffset, 20);
        permissionPanel.add(contentCopyBox);
        
        JPanel changeAllowedPanel = new JPanel();
        changeAllowedPanel.setLayout(null);
        changeAllowedPanel.setBorder(BorderFactory.createTitledBorder(Messages.panelBorder,
                Messages.getString("pdf.user.access.changeable.label")));
        // This box is nested inside the permission panel, so its bounds are relative to that
        // panel: it covers y 70 to 180 of a parent 184 pixels high.
        changeAllowedPanel.setBounds(11, 70, 345+labelOffset, 110);
        permissionPanel.add(changeAllowedPanel);
        
        // The group makes the four radio buttons mutually exclusive; none is selected until
        // refresh runs, and apply treats that unselected state as level 3.
        ButtonGroup group = new ButtonGroup();
        
        changeNoneRadio = new JRadioButton();
        changeNoneRadio.setBounds(20, 15, 320+labelOffset, 20);
        changeNoneRadio.setText(Messages.getString("1313"));
        group.add(changeNoneRadio);
        changeAllowedPanel.add(changeNoneRadio);
        
        changeInsertRadio = new JRadioButton();
        changeInsertRadio.setBounds(20, 35, 320+labelOffset, 20);
        changeInsertRadio.setText(Messages.getString("1314"));
        group.add(changeInsertRadio);
        changeAllowedPanel.add(changeInsertRadio);
        
        changeFormRadio = new JRadioButton();
        changeFormRadio.setBounds(20, 60, 320+labelOffset, 20);
        changeFormRadio.setText(Messages.getString("1315"));
        group.add(changeFormRadio);
        changeAllowedPanel.add(changeFormRadio);
        
        changeAllRadio = new JRadioButton();
        changeAllRadio.setBounds(20, 85, 320+labelOffset, 20);
        changeAllRadio.setText(Messages.getString("1316"));
        group.add(changeAllRadio);
        changeAllowedPanel.add(changeAllRadio);
        
        // Holds the last two check boxes below the permission panel, with a plain border and no
        // title.
        JPanel whiteSpacePanel = new JPanel();
        whiteSpacePanel.setLayout(null);
        whiteSpacePanel.setBorder(Messages.panelBorder);
        whiteSpacePanel.setBounds(9, 540, 358+labelOffset, 55);
        add(whiteSpacePanel);
        
        screenReaderAllowedBox = new JCheckBox();
        screenReaderAllowedBox.setText(Messages.getString("1223"));
        screenReaderAllowedBox.setBounds(20, 5, 250+labelOffset, 20);
        whiteSpacePanel.add(screenReaderAllowedBox);
        
        assemblyAllowedBox = new JCheckBox();
        assemblyAllowedBox.setText(Messages.getString("1224"));
        assemblyAllowedBox.setBounds(20, 30, 250+labelOffset, 20);
        whiteSpacePanel.add(assemblyAllowedBox);
    }
    
    @Override
    public boolean apply() {
        syncFields(true);
        
        // A mismatch in either pair returns false before any setting is written; when both pairs
        // match, validatePasswords has already stored the two passwords before the fields below
        // are written.
        if ( !validatePasswords() )
                return false;
        
        // Each text goes to the setter whose getter refresh uses for the same field, for example
        // titleField to the output name and keywordField to the subject.
        String value = titleField.getText();
        settings.setOutputName(value);
        
        value = subjectField.getText();
        settings.setReportTitle(value);
        
        value = creatorField.getText();
        settings.setProductName(value);
        
        value = writerField.getText();
        settings.setCompanyName(value);
        
        value = keywordField.getText();
        settings.setSubject(value);
        
        // The same pairing rule holds for the check boxes: printAllowedBox round-trips through the
        // printable flag and contentCopyBox through the print-allowed flag.
        settings.setPrintable(printAllowedBox.isSelected());
        settings.setHideToolbar(screenReaderAllowedBox.isSelected());
        settings.setCopyable(assemblyAllowedBox.isSelected());
        settings.setPrintAllowed(contentCopyBox.isSelected());
        
        // The radio order gives the level: none 0, insert 1, form 2; any other state, including no
        // selection at all, stores 3.
        if ( changeNoneRadio.isSelected() )
            settings.setPermissionLevel(0);
        else if ( changeInsertRadio.isSelected() )
            settings.setPermissionLevel(1);
        else if ( changeFormRadio.isSelected() )
            settings.setPermissionLevel(2);
        else
            settings.setPermissionLevel(3);
        
        return true;
    }
    
    public void syncFields(boolean readControls) {
    }
    
    @Override
    protected String getDefaultTitle() {
        // The title text is looked up in the message bundle under its key, so it follows the
        // current locale.
        return Messages.getString("61119");
    }
    
    @Override
    public void refresh() {
        syncFields(false);
        // Copies every stored value into its control, the reverse of the pairing used in apply.
        String value = this.settings.getOutputName();
        titleField.setText(value);
        
        value = this.settings.getReportTitle();
        subjectField.setText(value);
        
        value = this.settings.getProductName();
        creatorField.setText(value);
        
        value = this.settings.getCompanyName();
        writerField.setText(value);
        
        value = this.settings.getSubject();
        keywordField.setText(value);
        
        printAllowedBox.setSelected(this.settings.isPrintable());
        screenReaderAllowedBox.setSelected(this.settings.isHideToolbar());
        assemblyAllowedBox.setSelected(this.settings.isCopyable());
        contentCopyBox.setSelected(this.settings.isPrintAllowed());
        
        // The user pair is filled from the keywords value and the master pair from the language
        // value, and only when that value is non-empty; otherwise the fields keep whatever text
        // they already hold, so an earlier entry stays visible after another refresh.
        if ( !OZ.isNullOrEmpty(this.settings.getKeywords()) ) {
            userPasswordField.setText(this.settings.getKeywords());
            userPasswordConfirmField.setText(this.settings.getKeywords());
        }
        if ( !OZ.isNullOrEmpty(this.settings.getLanguage()) ) {
            masterPasswordField.setText(this.settings.getLanguage());
            masterPasswordConfirmField.setText(this.settings.getLanguage());
        }
        // Levels 0 to 2 select their own button and any other value selects changeAllRadio; for
        // example a stored 7 shows as the last option, and apply then writes it back as 3.
        if ( this.settings.getPermissionLevel() == 0 )
            changeNoneRadio.setSelected(true);
        else if ( this.settings.getPermissionLevel() == 1 )
            changeInsertRadio.setSelected(true);
        else if ( this.settings.getPermissionLevel() == 2 )
            changeFormRadio.setSelected(true);
        else
            changeAllRadio.setSelected(true);
    }
    
    /**
     * Checks the user pair and then the master pair, reports an error and returns false at the
     * first mismatch, and stores both passwords in the settings only when both pairs match.
     */
    private boolean validatePasswords() {
        // The characters are turned into Strings so the pairs can be compared with compareTo,
        // which returns 0 only for identical sequences; a difference in case or a trailing space
        // fails the check.
        String userPswd = String.valueOf(userPasswordField.getPasswordChars());
        String userPswdConfirm = String.valueOf(userPasswordConfirmField.getPasswordChars());
        
        String mstPswd = String.valueOf(masterPasswordField.getPasswordChars());
        String mstPswdConfirm = String.valueOf(masterPasswordConfirmField.getPasswordChars());
        
        // The user pair is checked first, so when both pairs differ only one error is reported and
        // the master pair is never examined.
        if ( userPswd.compareTo(userPswdConfirm) != 0 ) {
            ErrorReporter.reportErrorOrNot(1020200000,
                    1020040001,
                    false);
            return false;
        }
        if ( mstPswd.compareTo(mstPswdConfirm) != 0 ) {
            ErrorReporter.reportErrorOrNot(1020200000,
                    1020040001,
                    false);
            return false;
        }
        // Both checks have passed here, so mstPswdConfirm equals mstPswd, and storing the
        // confirmation copy stores the same text that was entered.
        this.settings.setKeywords(userPswd);
        this.settings.setLanguage(mstPswdConfirm);
        return true;
    }
    
}
