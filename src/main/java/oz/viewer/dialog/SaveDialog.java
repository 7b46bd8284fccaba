/*
 * Modal dialog that edits a report's delimited-text export settings and then starts an export
 * through ExportController. setDocument (or setReport) must run before the dialog is shown,
 * because beforeShow reads the settings it supplies to fill the separator and encoding lists and
 * the path field. On OK, save() copies the path, separator, header flag and charset into those
 * settings and into the document's save info, calls openFile and hides the dialog. Cancel only
 * hides it. The find button opens a file chooser, and its result is written back into the path
 * field.
 */
package oz.viewer.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import app.ui.swing.AutoWidthComboBox;
import common.io.fs.SafeFile;
import collections.BaseDialog;
import collections.OZ;
import oz.viewer.action.ViewerContext;
import oz.viewer.error.ErrorReporter;
import oz.viewer.export.ExportController;
import oz.viewer.grid.ReportViewer;
import oz.viewer.resources.MessageLookup;
import oz.viewer.settings.CsvSettings;
import oz.viewer.settings.ExportDocument;
import oz.viewer.widget.ExtensionFileFilter;
import oz.viewer.controls.Messages;

public class SaveDialog extends BaseDialog implements ActionListener {
    private CsvSettings settings;
    private ExportDocument document;
    private ExportController exporter;
    private ViewerContext owner;
    /**
     * Localized encoding labels are kept so the selected combo item can be matched back to the
     * charset names ansi or unicode.
     */
    private String ansiLabel;
    private String unicodeLabel;
    private String fileDir = "";
    private String fileName = "";
    /**
     * Working copy of the full path. syncPathField moves it to and from pathField, and save()
     * splits it into fileDir and fileName.
     */
    private String filePath;
    private JCheckBox appendCheckBox;
    private JButton findButton;
    private JTextField userExtField;
    private JTextField pathField;
    private JComboBox separatorCombo;
    private JComboBox encodingCombo;
    private JButton okButton;
    private JButton cancelButton;

    public SaveDialog(ViewerContext owner) {
        super(owner.frame);
        this.owner = owner;
        this.exporter = new ExportController(true, this.owner);
        this.setModal(true);
        this.setResizable(false);
        // With a null layout every component is placed by absolute bounds inside the fixed 300 by
        // 300 size, which is why resizing is turned off.
        this.setLayout(null);
        this.setTitle(MessageLookup.getString("32798"));
        this.setSize(300, 300);
        Messages.setupDialog(this.owner, this);
        JPanel typePanel = new JPanel();
        typePanel.setLayout(null);
        typePanel.setBorder(BorderFactory.createTitledBorder(Messages.panelBorder, Messages.get("save.type.label")));
        typePanel.setBounds(7, 5, 283, 100);
        this.add(typePanel);
        this.separatorCombo = new AutoWidthComboBox();
        this.separatorCombo.setBounds(17, 40, 100, 20);
        typePanel.add(this.separatorCombo);
        JLabel separatorLabel = new JLabel();
        separatorLabel.setText(Messages.get("seperator.label"));
        separatorLabel.setLabelFor(this.separatorCombo);
        separatorLabel.setBounds(17, 20, 100, 20);
        typePanel.add(separatorLabel);
        this.userExtField = new JTextField();
        this.userExtField.setBounds(147, 40, 100, 20);
        typePanel.add(this.userExtField);
        JLabel userDefinedLabel = new JLabel();
        userDefinedLabel.setText(Messages.get("userdefined.label"));
        userDefinedLabel.setLabelFor(this.separatorCombo);
        userDefinedLabel.setBounds(147, 20, 100, 20);
        typePanel.add(userDefinedLabel);
        this.appendCheckBox = new JCheckBox();
        this.appendCheckBox.setText(Messages.get("1211"));
        this.appendCheckBox.setBounds(14, 63, 200, 20);
        typePanel.add(this.appendCheckBox);
        JPanel pathPanel = new JPanel();
        pathPanel.setLayout(null);
        pathPanel.setBorder(BorderFactory.createTitledBorder(Messages.panelBorder, Messages.get("save.path.label")));
        pathPanel.setBounds(7, 110, 283, 70);
        this.add(pathPanel);
        this.pathField = new JTextField();
        this.pathField.setBounds(17, 40, 165, 20);
        pathPanel.add(this.pathField);
        JLabel pathLabel = new JLabel();
        pathLabel.setText(Messages.get("save.path.label"));
        pathLabel.setLabelFor(this.separatorCombo);
        pathLabel.setBounds(17, 20, 100, 20);
        pathPanel.add(pathLabel);
        this.findButton = new JButton();
        this.findButton.setText(Messages.get("find.label.text"));
        this.findButton.addActionListener(this);
        this.findButton.setBounds(186, 38, 90, 25);
        pathPanel.add(this.findButton);
        JPanel methodPanel = new JPanel();
        methodPanel.setLayout(null);
        methodPanel.setBorder(BorderFactory.createTitledBorder(Messages.panelBorder, Messages.get("save.method.label")));
        methodPanel.setBounds(7, 185, 283, 50);
        this.add(methodPanel);
        this.encodingCombo = new AutoWidthComboBox();
        this.encodingCombo.setBounds(130, 20, 100, 20);
        methodPanel.add(this.encodingCombo);
        JLabel encodingLabel = new JLabel();
        encodingLabel.setText(Messages.get("encoding.label.text"));
        encodingLabel.setLabelFor(this.encodingCombo);
        encodingLabel.setBounds(17, 20, 100, 20);
        methodPanel.add(encodingLabel);
        this.okButton = new JButton();
        this.okButton.setText(MessageLookup.getString("60014"));
        this.okButton.addActionListener(this);
        this.okButton.setBounds(125, 240, 80, 25);
        this.add(this.okButton);
        this.cancelButton = new JButton();
        this.cancelButton.setText(MessageLookup.getString("60015"));
        this.cancelButton.addActionListener(this);
        this.cancelButton.setBounds(210, 240, 80, 25);
        this.add(this.cancelButton);
        // OK is the default button, so pressing Enter in any field runs save().
        this.getRootPane().setDefaultButton(this.okButton);
    }

    /**
     * true copies the typed field text into filePath, and false shows filePath in the field.
     * save() stores first so that manual edits count.
     */
    public void syncPathField(boolean store) {
        if (store) {
            this.filePath = this.pathField.getText();
        } else {
            this.pathField.setText(this.filePath);
        }
    }

    /**
     * The user-defined field is enabled only while Other is selected. save() uses that enabled
     * state to decide where the separator comes from.
     */
    private void updateUserExtEnabled() {
        if (this.getSelectedSeparator().compareTo("Other") == 0) {
            this.userExtField.setEnabled(true);
        } else {
            this.userExtField.setEnabled(false);
        }
    }

    private String getSelectedSeparator() {
        return this.separatorCombo.getSelectedItem().toString();
    }

    @Override
    protected boolean beforeShow() {
        this.initComboBoxes();
        this.loadSettings();
        return true;
    }

    private void initComboBoxes() {
        int index;
        // Only the first six token names are offered, the same six entries that mapSeparator
        // searches.
        for (index = 0; index < 6; ++index) {
            this.separatorCombo.addItem(CsvSettings.TOKEN_NAMES[index]);
        }

        this.separatorCombo.addItem("Other");
        // The listener is attached after the items are added, so the additions above cannot reach
        // updateUserExtEnabled.
        this.separatorCombo.addActionListener(this);
        Messages.selectItem(this.separatorCombo, 0, CsvSettings.TOKEN_NAMES[0]);
        // When the stored token is not found among the listed names, the selection falls back to
        // Other and the raw separator text goes into the editable field.
        if (Messages.selectItem(this.separatorCombo, -1, this.settings.getSeparatorToken()) == -1) {
            Messages.selectItem(this.separatorCombo, -1, "Other");
            this.userExtField.setText(this.settings.getSeparator());
            this.userExtField.setEnabled(true);
        } else {
            this.updateUserExtEnabled();
        }

        this.ansiLabel = MessageLookup.getString("61181");
        this.unicodeLabel = MessageLookup.getString("61182");
        this.encodingCombo.addItem(this.ansiLabel);
        this.encodingCombo.addItem(this.unicodeLabel);
        // Only the charset value unicode selects the unicode label. Any other value shows the ansi
        // label.
        if (this.settings.getCharset().equals("unicode")) {
            Messages.selectItem(this.encodingCombo, -1, this.unicodeLabel);
        } else {
            Messages.selectItem(this.encodingCombo, -1, this.ansiLabel);
        }

    }

    /**
     * Turns a typed token name into its character from TOKEN_CHARS at the same index. Any other
     * text, such as a literal character, is returned unchanged.
     */
    private String mapSeparator(String text) {
        for (int i = 0; i < 6; ++i) {
            if (OZ.compare(text, CsvSettings.TOKEN_NAMES[i]) == 0) {
                return CsvSettings.TOKEN_CHARS[i];
            }
        }

        return text;
    }

    private void save() {
        this.syncPathField(true);
        // An empty path reports an error and leaves the dialog open with nothing written.
        if (OZ.isEmpty(this.filePath)) {
            ErrorReporter.reportError(1020090000, 1020090001);
        } else {
            this.document.getSaveInfo().setFormatName("hdm");
            this.filePath = this.filePath.replace("\\", "/");
            // 47 is '/'. Because backslashes were just turned into slashes, C:\out\data gives
            // fileDir C:/out and fileName data. When there is no slash past index 0, fileDir and
            // fileName keep their earlier values.
            if (this.filePath.lastIndexOf(47) > 0) {
                this.fileDir = OZ.left(this.filePath, this.filePath.lastIndexOf(47));
                this.fileName = OZ.substringFrom(this.filePath, this.filePath.lastIndexOf(47) + 1);
            }

            // 46 is '.'. A name without an extension gets the stored suffix, so data becomes
            // data.csv when the suffix is csv. A name with an extension makes that extension the
            // stored suffix.
            int dotIndex = this.fileName.lastIndexOf(46);
            if (dotIndex == -1) {
                String suffix = this.document.getSettings().getSuffix();
                if (!OZ.isEmpty(suffix)) {
                    this.fileName = this.fileName + '.' + suffix;
                }
            } else {
                String extension = this.fileName.substring(dotIndex + 1);
                this.document.getSettings().setSuffix(extension);
            }

            this.document.getSaveInfo().setSaveDirectory(this.fileDir);
            this.document.getSaveInfo().setSaveFileName(this.fileName);
            // Directory and file name are overwritten only when the settings already hold a
            // non-empty value.
            if (this.settings.getDirectory().length() != 0) {
                this.settings.setDirectory(this.fileDir + "/");
            }

            if (this.settings.getFileName().length() != 0) {
                this.settings.setFileName(this.fileName);
            }

            if (this.appendCheckBox.isSelected()) {
                this.settings.setFirstRowHeader(true);
            } else {
                this.settings.setFirstRowHeader(false);
            }

            String separator;
            // When Other is chosen, the typed text is used after mapSeparator. Otherwise the
            // selected list text itself is stored.
            if (this.userExtField.isEnabled()) {
                separator = this.mapSeparator(this.userExtField.getText());
            } else {
                separator = this.getSelectedSeparator();
            }

            this.settings.setSeparator(separator);
            if (this.encodingCombo.getSelectedItem().toString().equals(this.unicodeLabel)) {
                this.settings.setCharset("unicode");
            } else {
                this.settings.setCharset("ansi");
            }

            // The export starts only after every setting above has been written, and the dialog
            // hides afterwards.
            this.exporter.openFile("hdm", false);
            this.setVisible(false);
        }
    }

    private void browseSavePath() {
        // The expected extension comes from the text after the path's last dot. It falls back to
        // the stored suffix, and to txt when both are missing.
        String extension = "txt";
        int dotIndex = this.filePath.lastIndexOf(46);
        if (dotIndex != -1) {
            extension = OZ.substringFrom(this.filePath, dotIndex + 1);
        } else {
            String suffix = this.document.getSettings().getSuffix();
            if (!OZ.isEmpty(suffix)) {
                extension = suffix;
            }
        }

        JFileChooser chooser = new JFileChooser();
        String description = String.format("Text Files (*.%s)", extension);
        // The suggested file name is *. plus the extension, unless the path has both a slash and a
        // dot. For example, C:/out/data.csv suggests data.csv.
        String baseName = "*.";
        String normalizedPath = OZ.replace(this.filePath, "\\", "/");
        int slashIndex = normalizedPath.lastIndexOf(47);
        if (slashIndex != -1) {
            int extIndex = normalizedPath.lastIndexOf(46);
            if (extIndex != -1) {
                baseName = normalizedPath.substring(slashIndex + 1, extIndex) + ".";
            }
        }

        chooser.setSelectedFile(new SafeFile(baseName + extension));
        chooser.setFileFilter(new ExtensionFileFilter(extension, description));
        chooser.setDialogTitle(Messages.get("save.path.dlg.title.label"));
        // Any result other than 0 (JFileChooser.APPROVE_OPTION) leaves filePath and the field
        // unchanged.
        if (0 != chooser.showSaveDialog(this)) {
            return;
        }

        // The expected extension is appended when the chosen path does not already end with it,
        // compared without case, so report becomes report.csv.
        if (!chooser.getSelectedFile().getAbsolutePath().toUpperCase().endsWith("." + extension.toUpperCase())) {
            this.filePath = chooser.getSelectedFile().getAbsolutePath() + "." + extension;
        } else {
            this.filePath = chooser.getSelectedFile().getAbsolutePath();
        }

        int extStart = this.filePath.lastIndexOf(46) + 1;
        String chosenExtension = "";
        if (extStart > 0) {
            chosenExtension = OZ.substringFrom(this.filePath, extStart).toLowerCase();
        }

        if (!chosenExtension.equalsIgnoreCase(extension)) {
            this.filePath = this.filePath + "." + extension;
        }

        // Only the path text field is updated here. The settings change only when save() runs.
        this.syncPathField(false);
    }

    private void loadSettings() {
        this.fileName = this.document.getSettings().getFileName();
        // The stored full path is normalized before display. With no dot, it gets the stored
        // suffix, or .txt when the suffix is empty.
        this.filePath = this.document.getSettings().getFullPath();
        if (!OZ.isEmpty(this.filePath)) {
            int dotIndex = this.filePath.lastIndexOf(46);
            if (dotIndex == -1) {
                String suffix = this.document.getSettings().getSuffix();
                if (!OZ.isEmpty(suffix)) {
                    this.filePath = this.filePath + '.' + suffix;
                } else {
                    this.filePath = this.filePath + ".txt";
                }
            } else {
                String baseName = this.filePath.substring(0, dotIndex);
                String extension = this.filePath.substring(dotIndex + 1, this.filePath.length());
                String comment = this.document.getSettings().getComment();
                // without a configured extension only txt, csv and xls are kept
                if (OZ.isEmpty(comment)) {
                    // With an empty comment, report.pdf becomes report.txt, while report.csv stays
                    // as it is.
                    if (extension.length() == 0 || OZ.compare(extension, "txt") != 0 && OZ.compare(extension, "csv") != 0 && OZ.compare(extension, "xls") != 0) {
                        this.filePath = baseName + ".txt";
                    }
                } else {
                    // A non-empty comment replaces whatever extension the path had, so data.xls
                    // with comment csv becomes data.csv.
                    this.filePath = baseName + "." + comment;
                }
            }
        }

        // The header box is only checked here, never cleared, so an earlier check survives a
        // reload.
        if (this.settings.isFirstRowHeader()) {
            this.appendCheckBox.setSelected(true);
        }

        this.syncPathField(false);
    }

    /** The report whose CSV settings the dialog edits (setDocument). */
    public void setReport(ReportViewer viewer) {
        setDocument(viewer);
    }

    /**
     * The settings object is the document's own, so save() writes directly into the export
     * document. The exporter gets the same viewer for openFile.
     */
    public void setDocument(ReportViewer viewer) {
        this.document = viewer.getExportDocument();
        this.settings = this.document.getSettings();
        this.exporter.setDocument(viewer);
    }

    /**
     * Events are routed by source. A separator change only toggles the user-defined field.
     */
    public void actionPerformed(ActionEvent event) {
        if (this.okButton == event.getSource()) {
            this.save();
        } else if (this.cancelButton == event.getSource()) {
            this.setVisible(false);
        } else if (this.separatorCombo == event.getSource()) {
            this.updateUserExtEnabled();
        } else if (this.findButton == event.getSource()) {
            this.browseSavePath();
        }

    }
}
