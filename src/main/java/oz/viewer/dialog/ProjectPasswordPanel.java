/*
 * Shows a password with its confirmation and three option check boxes for a ProjectSettings
 * object, and writes them back when the two password entries agree. The public fields act as a
 * buffer between the settings and the controls: the constructor loads them from the settings,
 * syncFields(false) pushes them into the controls, syncFields(true) reads the controls back, and
 * apply copies them into the settings. All controls are created in refresh, so refresh must run
 * before syncFields or apply.
 */
package oz.viewer.dialog;

import oz.viewer.ui.dialog.TabPanel;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

import oz.viewer.error.ErrorReporter;
import oz.viewer.widget.PasswordField;
import oz.viewer.controls.Messages;
import oz.viewer.settings.ProjectSettings;

public class ProjectPasswordPanel extends TabPanel {
    private ProjectSettings projectSettings;
    public String password;
    public String verifyPassword;
    public boolean memoAddPossible;
    public boolean firstOption;
    public boolean readOnly;
    public boolean secondOption;
    private PasswordField passwordField;
    private PasswordField verifyPasswordField;
    private JCheckBox memoAddPossibleBox;
    private JCheckBox firstOptionBox;
    private JCheckBox secondOptionBox;
    
    /**
     * Starts every buffer field at an empty string or false and leaves projectSettings unset.
     */
    public ProjectPasswordPanel() {
        super(1);
        password="";
        verifyPassword="";
        memoAddPossible=false;
        firstOption=false;
        readOnly=false;
        secondOption=false; 
    }
    
    /**
     * Loads the option flags from the settings, while the password buffers stay empty until
     * refresh fills them from the project name.
     */
    public ProjectPasswordPanel(ProjectSettings prjSettings) {
        super(1);
        this.projectSettings=prjSettings;
        password="";
        verifyPassword="";
        this.memoAddPossible=projectSettings.isShowSummary();
        this.firstOption=projectSettings.isCompactView();
        this.secondOption=projectSettings.isSecondOption();
        this.readOnly=projectSettings.isHasChanges();
    }
    
    @Override
    public void refresh() {
        // Layout is absolute: labels sit at x 20 and are 100 wide, fields at x 125 and 200 wide,
        // on rows y 20 and 45, and the check boxes follow at y 85, 110 and 135.
        passwordField = new PasswordField();
        passwordField.setBounds(125, 20, 200, 20);
        add(passwordField);
        
        JLabel label = new JLabel();
        label.setText(Messages.getString("password.label.text"));
        label.setBounds(20, 20, 100, 20);
        label.setLabelFor(passwordField);
        add(label);
        
        verifyPasswordField = new PasswordField();
        verifyPasswordField.setBounds(125, 45, 200, 20);
        add(verifyPasswordField);
        
        JLabel label1 = new JLabel();
        label1.setText(Messages.getString("dlg.ozz.verify.password"));
        label1.setBounds(20, 45, 100, 20);
        label1.setLabelFor(verifyPasswordField);
        add(label1);
        
        memoAddPossibleBox = new JCheckBox();
        memoAddPossibleBox.setText(Messages.getString("memo.add.possible.text"));
        memoAddPossibleBox.setBounds(20, 85, 200, 20);
        add(memoAddPossibleBox);
        
        firstOptionBox = new JCheckBox();
        firstOptionBox.setText(Messages.getString("1187"));
        firstOptionBox.setBounds(20, 110, 200, 20);
        add(firstOptionBox);
        
        secondOptionBox = new JCheckBox();
        secondOptionBox.setText(Messages.getString("1188"));
        secondOptionBox.setBounds(20, 135, 200, 20);
        add(secondOptionBox);
        // Unless the project name equals the fixed marker string, the name is taken as the current
        // password and copied into both buffers, so the two fields start equal; either way
        // syncFields(false) then shows the buffers in the controls.
        if ( projectSettings.getProjectName().compareTo("FORCS_OZPROJECT")!=0) {
            this.password=this.verifyPassword=projectSettings.getProjectName();
            syncFields (false);
        } else
            syncFields(false);
        // The second option can be toggled only while auto save is enabled; a disabled box still
        // shows its stored value, and apply still writes that value back.
        secondOptionBox.setEnabled(projectSettings.isAutoSaveEnabled()); 
    }
    
    // true copies the controls into the fields, false copies the fields into the controls
    public void syncFields(boolean readControls) {
        if ( readControls ) {
            // Reading the controls overwrites any value placed in the public fields since the last
            // refresh.
            this.password=String.valueOf(passwordField.getPasswordChars());
            this.verifyPassword=String.valueOf(verifyPasswordField.getPasswordChars());
            this.memoAddPossible=this.memoAddPossibleBox.isSelected();
            this.firstOption=this.firstOptionBox.isSelected();
            this.secondOption=this.secondOptionBox.isSelected();
        } else {
            passwordField.setText(password);
            this.verifyPasswordField.setText(verifyPassword);
            this.memoAddPossibleBox.setSelected(this.memoAddPossible);
            this.firstOptionBox.setSelected(firstOption);
            this.secondOptionBox.setSelected(secondOption);
        }
    }
    
    @Override
    public boolean apply() {
        
        syncFields(true);
        // On a mismatch the error is reported and nothing is written, so the settings stay as they
        // were.
        if ( this.password.compareTo(this.verifyPassword) != 0 ) {
            
                ErrorReporter.reportError(1020040000,
                        1020040001);
                return false;
            }
        
        // The options are stored even when the password is unchanged; for example, with abc typed
        // in both fields and a project name of abc, only these three flags change.
        projectSettings.setShowSummary(memoAddPossible);
        projectSettings.setCompactView(firstOption );
        projectSettings.setSecondOption(secondOption);
        // The project name is replaced only when the password differs from it. An empty password
        // makes setProjectName store the no-password marker.
        if (this.password.compareTo(projectSettings.getProjectName())!=0)
            projectSettings.setProjectName(password);
        return true;
    }
    
    @Override
    protected String getDefaultTitle() {
        // The title text is looked up in the message bundle under its key, so it follows the
        // current locale.
        return Messages.getString("61120");
    }
}
