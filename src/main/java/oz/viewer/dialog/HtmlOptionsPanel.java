/*
 * Builds the HTML export options tab and moves values between an HtmlExportSettings object and its
 * widgets. refresh loads the settings into the panel's field copies and enabled states, fills the
 * encoding and version combos, and ends with copyFields(false) to show the values. apply reads the
 * widgets back with copyFields(true), checks that the two password entries match, and then writes
 * each option into the settings. apply relies on refresh having run first, because it matches the
 * selected encoding against the labels that refresh assigns. Checkbox and browse-button clicks
 * arrive at actionPerformed, which toggles the dependent fields or opens a folder chooser.
 */
package oz.viewer.dialog;

import oz.viewer.ui.dialog.HtmlTab;

import oz.viewer.ui.dialog.TabPanel;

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
import collections.OZ;
import oz.viewer.error.ErrorReporter;
import oz.viewer.resources.MessageLookup;
import oz.viewer.resources.ResourceLoader;
import oz.viewer.settings.HtmlExportSettings;
import oz.viewer.widget.NumericKeyListener;
import oz.viewer.widget.PasswordField;
import oz.viewer.controls.Messages;

/**
 * Options tab for HTML export, holding its own field copies that copyFields moves to and from the
 * widgets, with apply pushing them into the HtmlExportSettings.
 */
public class HtmlOptionsPanel extends TabPanel implements ActionListener {
  private HtmlExportSettings settings;
  JComboBox intervalCombo;
  JButton browseButton;
  JTextField pathField;
  String path;
  boolean split;
  JTextField maxLinesField;
  int maxLines;
  JTextField minLinesField;
  int minLines;
  JCheckBox intervalCheck, splitCheck;
  JTextField offsetXField;
  int offsetX;
  JTextField offsetYField;
  int offsetY;
  JComboBox encodingCombo;
  private String htmlVersion;
  JComboBox htmlVersionCombo;
  JTextField titleField;
  /**
   * Extra pixels added to the width of every titled group panel. The constructor sets it to 130
   * when the UI language is ja_JP, so a 362-pixel panel becomes 492 pixels wide.
   */
  int extraWidth = 0;
  /**
   * Display labels for the three encodings. They are set in refresh, and apply maps the selected
   * label back to "ansi", "unicode" or "utf-8".
   */
  private String ansiLabel;
  private String unicodeLabel;
  private String utf8Label;

  /**
   * Text copies of the two password entries. apply stores password only when it equals
   * passwordConfirm.
   */
  private String password;
  private String passwordConfirm;
  private PasswordField passwordField;
  private PasswordField confirmField;

  public HtmlOptionsPanel(final HtmlExportSettings settings) {
    super(4);

    if(ResourceLoader.language.equalsIgnoreCase("ja_JP")) {
      extraWidth = 130;
    }
    else {
      extraWidth = 0;
    }

    this.settings = settings;

    // The offsets stay 0 until refresh loads the saved values.
    offsetX = offsetY = 0;

    intervalCheck = new JCheckBox();
    intervalCheck.setBounds(20, 20, 150, 20);
    intervalCheck.addActionListener(this);
    intervalCheck.setText(MessageLookup.getString("1166_2"));
    add(intervalCheck);
    // One listener instance is shared by the interval editor and the four numeric text fields.
    NumericKeyListener lsnr = new NumericKeyListener((this));

    intervalCombo = new JComboBox(new Object[]{
            "9", "10", "12", "14", "20"
    });


    intervalCombo.setBounds(170, 20, 195, 20);
    // The combo is editable, so a value outside the list can be typed. apply reads the editor text
    // through getIntervalText, not the selected item.
    intervalCombo.setEditable(true);
    intervalCombo.getEditor().getEditorComponent().addKeyListener(lsnr);
    add(intervalCombo);

    pathField = new JTextField();
    pathField.setBounds(125, 70, 150, 20);
    add(pathField);

    JLabel pathLabel = new JLabel();
    pathLabel.setText(Messages.get("image.dlg.image.path.label"));
    pathLabel.setLabelFor(pathField);
    pathLabel.setBounds(25, 70, 100, 20);
    add(pathLabel);

    browseButton = new JButton();
    browseButton.setBounds(280, 70, 90, 20);
    browseButton.addActionListener(this);
    browseButton.setText(Messages.get("find.label.text"));
    add(browseButton);

    JPanel  panel = new JPanel();
    // With a null layout, every child is placed only by its setBounds coordinates inside this
    // panel.
    panel.setLayout(null);
    panel.setBorder(BorderFactory.createTitledBorder(Messages.groupBorder, Messages.get("txt.dlg.sep.margin.label")));

    // The group panels are stacked 70 pixels apart (y = 100, 170, 240, 310, 380, 450), and each
    // one is widened by extraWidth.
    panel.setBounds(7, 100, 362 + extraWidth, 65);
    add(panel);

    JLabel lblPageCount = new JLabel();
    lblPageCount.setText(Messages.get("html.option.dlg.line.count"));
    lblPageCount.setBounds(15, 25, 160, 20);
    panel.add(lblPageCount);

    minLinesField = new JTextField();
    minLinesField.setBounds(225, 25, 40, 20);
    minLinesField.addKeyListener(lsnr);
    panel.add(minLinesField);
    JLabel lblMinLines = new JLabel();
    lblMinLines.setText(MessageLookup.getString("61092"));
    lblMinLines.setLabelFor(minLinesField);
    lblMinLines.setBounds(165, 25, 60, 20);
    panel.add(lblMinLines);

    maxLinesField = new JTextField();
    maxLinesField.setBounds(315, 25, 40, 20);
    maxLinesField.addKeyListener(lsnr);
    panel.add(maxLinesField);

    JLabel lblMaxLines = new JLabel();
    lblMaxLines.setText(MessageLookup.getString("61093"));
    lblMaxLines.setLabelFor(maxLinesField);
    lblMaxLines.setBounds(270, 25, 50, 20);
    panel.add(lblMaxLines);

    JPanel  panel1 = new JPanel();
    panel1.setLayout(null);
    panel1.setBorder(BorderFactory.createTitledBorder(Messages.groupBorder, Messages.get("html.option.dlg.offset.text")));

    panel1.setBounds(7, 170, 362 + extraWidth, 65);
    add(panel1);


    JLabel lblTxtPageCount = new JLabel();
    lblTxtPageCount.setText(Messages.get("html.option.dlg.offset.detail.msg"));
    lblTxtPageCount.setBounds(15, 17, 330, 20);
    panel1.add(lblTxtPageCount);

    JLabel lblPageCount1 = new JLabel();
    lblPageCount1.setText(Messages.get("html.option.dlg.offset.msg"));
    lblPageCount1.setBounds(15, 37, 100, 20);
    panel1.add(lblPageCount1);


		offsetXField = new JTextField();
		offsetXField.addKeyListener(lsnr);
    offsetXField.setBounds(225, 37, 40, 20);
    panel1.add(offsetXField);

    JLabel lblMinLines1 = new JLabel();
    lblMinLines1.setText(Messages.get("html.option.dlg.offset.x"));
    lblMinLines1.setLabelFor(offsetXField);
    lblMinLines1.setBounds(165, 37, 40, 20);
    panel1.add(lblMinLines1);

    offsetYField = new JTextField();
		offsetYField.addKeyListener(lsnr);
    offsetYField.setBounds(315, 37, 40, 20);
    panel1.add(offsetYField);

    JLabel lblMaxLines1 = new JLabel();
    lblMaxLines1.setText(Messages.get("html.option.dlg.offset.y"));
    lblMaxLines1.setLabelFor(offsetYField);
    lblMaxLines1.setBounds(270, 37, 40, 20);
    panel1.add(lblMaxLines1);

    JPanel  panel2 = new JPanel();
    panel2.setLayout(null);
    panel2.setBorder(BorderFactory.createTitledBorder(Messages.groupBorder, Messages.get("base.option.dlg.label1")));
    
    panel2.setBounds(7, 240, 362 + extraWidth, 65);
    add(panel2);

    splitCheck = new JCheckBox();
    splitCheck.setBounds(13, 17, 220, 20);
    splitCheck.addActionListener(this);
    splitCheck.setText(MessageLookup.getString("1157"));
    panel2.add(splitCheck);

    // This combo starts empty; refresh adds the three encoding labels.
    encodingCombo = new AutoWidthComboBox();
    encodingCombo.setBounds(155, 37, 195, 20);
    panel2.add(encodingCombo);

    JLabel encodingLabel = new JLabel();
    encodingLabel.setText(Messages.get("txt.dlg.encoding.label"));
    encodingLabel.setLabelFor(encodingCombo);
    encodingLabel.setBounds(15, 37, 100, 20);
    panel2.add(encodingLabel);

    JPanel  panel3 = new JPanel();
    panel3.setLayout(null);
    panel3.setBorder(BorderFactory.createTitledBorder(Messages.groupBorder, Messages.get("html.option.dlg.page")));
    
    panel3.setBounds(7, 310, 362 + extraWidth, 65);
    add(panel3);

    JLabel titleLabel = new JLabel();
    titleLabel.setText(Messages.get("html.option.dlg.title"));
    titleLabel.setLabelFor(encodingCombo);
    titleLabel.setBounds(15, 25, 60, 20);
    panel3.add(titleLabel);

    titleField = new JTextField();
    titleField.setBounds(80, 25, 270, 20);
    panel3.add(titleField);
    
    JPanel  panel4 = new JPanel();
    panel4.setLayout(null);
    panel4.setBorder(BorderFactory.createTitledBorder(Messages.groupBorder, Messages.get("html.option.dlg.version")));
    
    panel4.setBounds(7, 380, 362 + extraWidth, 65);
    add(panel4);
    
    JLabel versionLabel = new JLabel();
    versionLabel.setText(Messages.get(Messages.get("html.option.dlg.htmlversion")));
    versionLabel.setLabelFor(encodingCombo);
    versionLabel.setBounds(15, 25, 110, 20);
    panel4.add(versionLabel);

    // This combo is filled in refresh with two entries; index 1 is "4.01".
    htmlVersionCombo = new AutoWidthComboBox();
    htmlVersionCombo.setBounds(155, 25, 195, 20);
    panel4.add(htmlVersionCombo);

    final JPanel  panel5 = new JPanel();
    panel5.setLayout(null);
    panel5.setBorder(BorderFactory.createTitledBorder(Messages.groupBorder, Messages.get("open.protection.text2")));
    // The password group is 80 pixels high so that it fits two rows, at y = 20 and y = 50.
    panel5.setBounds(7, 450, 365 + extraWidth, 80);
    add(panel5);

    JLabel lblPassword = new JLabel();
    lblPassword.setText(Messages.get("password.label.text"));
    lblPassword.setBounds(10, 20, 100, 20);
    panel5.add(lblPassword);

    passwordField = new PasswordField();
    passwordField.setBounds(200, 20, 150, 20);
    panel5.add(passwordField);

    JLabel lblConfirm = new JLabel();
    lblConfirm.setText(Messages.get("password.confirm.label"));
    lblConfirm.setBounds(10, 50, 100, 20);
    panel5.add(lblConfirm);

    confirmField = new PasswordField();
    confirmField.setBounds(200, 50, 150, 20);
    panel5.add(confirmField);

  }

  /**
   * Reads the widgets into the field copies first. If the two password entries differ, it reports
   * an error and returns false before any setting is written. Otherwise it writes every option and
   * returns true.
   */
  @Override
  public boolean apply() {
    copyFields(true);

    if(!password.equals(passwordConfirm)) {
      ErrorReporter.reportErrorOrNot(1020320000, 1020040001, false);
      return false;
    }
    settings.setPassword(password);


    // When the box is checked, the typed number is saved; when it is unchecked, -1 is saved.
    // refresh treats -1 as off, so the combo comes back disabled and the box cleared.
    if (intervalCheck.isSelected())
      settings.setInterval(OZ
              .toInteger(getIntervalText()));
    else
      settings.setInterval(-1);

    // The stored path keeps the case in which it was typed or chosen.

    settings.setPath(path);
    settings.setSplit(split);
    settings.setMinLines(minLines);
    settings.setMaxLines(maxLines);
    settings.setOffsetX(offsetX);
    settings.setOffsetY(offsetY);


    // String.valueOf turns a null selection into "null". That matches neither label, so it falls
    // through to "ansi".
    String encoding = String.valueOf(encodingCombo.getSelectedItem());

    if (encoding.equals(unicodeLabel)) {
      settings.setEncoding("unicode");
    } else if (encoding.equals(utf8Label)) {
      settings.setEncoding("utf-8");
    } else {
      settings.setEncoding("ansi");
    }
    settings.setTitle(titleField.getText());
    
    // The displayed text is saved as it stands, so the first entry stores its localized label.
    // refresh selects index 1 only when the saved value compares equal to "4.01" under OZ.compare.
    String versionToSave = String.valueOf(htmlVersionCombo.getSelectedItem());
    settings.setHtmlVersion(versionToSave);

    return true;
  }

  /**
   * When readFields is true, the path, split flag, line counts, offsets and passwords are read
   * from the widgets; when it is false, they are written to the widgets. The interval, encoding,
   * title and version widgets are handled elsewhere.
   */
  public void copyFields(boolean readFields) {
    if (readFields) {
      path = pathField.getText();
      split = splitCheck.isSelected();
      maxLines = OZ.parseInt(maxLinesField.getText(), false);
      minLines = OZ.parseInt(minLinesField.getText(), false);
      offsetX = OZ.parseInt(offsetXField.getText(), false);
      offsetY = OZ.parseInt(offsetYField.getText(), false);

      // The password chars are turned into Strings so that apply can compare the two entries with
      // equals.
      password = String.valueOf(passwordField.getPasswordChars());
      passwordConfirm = String.valueOf(confirmField.getPasswordChars());
    } else {
      pathField.setText(path);
      splitCheck.setSelected(split);
      maxLinesField.setText(String.valueOf(maxLines));
      minLinesField.setText(String.valueOf(minLines));
      offsetXField.setText(String.valueOf(offsetX));
      offsetYField.setText(String.valueOf(offsetY));

      passwordField.setText(password);
      confirmField.setText(passwordConfirm);
    }
  }

  @Override
  protected String getDefaultTitle() {
    return Messages.get("html.option.dlg.tab.title");
  }

  /**
   * Loads the settings into the field copies, enabled states, combos and title field, then calls
   * copyFields(false) last so the widgets show the values just assigned.
   */
  @Override
  public void refresh() {
    // The combo is disabled first; the interval check below enables it again when the saved
    // interval is not -1.
    intervalCombo.setEnabled(false);
    split = settings.isSplit();
    // Split mode disables the line-count fields here. toggleSplitFields is what enables them
    // again.
    if (split) {
      minLinesField.setEnabled(false);
      maxLinesField.setEnabled(false);
    }
    // Tab 0 of the parent tab set is cast to HtmlTab before the instanceof test, so a different
    // tab type would fail at the cast rather than skip the block.
    HtmlTab page = (HtmlTab) this.getParentTabs().getPage(0);

    if (page instanceof HtmlTab) {
      boolean leftOnly = page.panel2LeftOption.isSelected();
      // splitting is not allowed while that option is selected
      splitCheck.setEnabled(!leftOnly);
    }

    maxLines = settings.getMaxLines();
    minLines = settings.getMinLines();
    offsetX = settings.getOffsetX();
    offsetY = settings.getOffsetY();
    path = settings.getPath();
    // For example, a saved interval of 12 gives "12", checks the box and enables the combo. A
    // saved -1 clears the box and leaves the combo disabled.
    String interval = String.format("%d", settings.getInterval());
    if (settings.getInterval() == -1) {
      intervalCombo.setEnabled(false);
      intervalCheck.setSelected(false);
    } else {
      intervalCombo.setEnabled(true);
      intervalCheck.setSelected(true);
    }

    Messages.selectItem(intervalCombo, -1, interval);

    // The labels are assigned here, and apply compares the selected encoding against them.
    ansiLabel = MessageLookup.getString("61181");
    unicodeLabel = MessageLookup.getString("61182");
    utf8Label = "UTF-8";

    encodingCombo.addItem(ansiLabel);
    encodingCombo.addItem(unicodeLabel);
    encodingCombo.addItem(utf8Label);

    // Any saved encoding other than "unicode" or "utf-8" selects the ANSI label.
    if (settings.getEncoding().equals("unicode")) {
      Messages.selectItem(encodingCombo, -1, unicodeLabel);
    } else if (settings.getEncoding().equals("utf-8")) {
      Messages.selectItem(encodingCombo, -1, utf8Label);
    } else {
      Messages.selectItem(encodingCombo, -1, ansiLabel);
    }
    
    String version1 = MessageLookup.getString("1312");
    String version2 = "4.01";
    
    htmlVersionCombo.addItem(version1);
    htmlVersionCombo.addItem(version2);
    
    htmlVersion = settings.getHtmlVersion();
    // Any saved version that does not compare equal to "4.01" selects the first entry.
    if(OZ.compare(htmlVersion, version2) != 0 ) {
      htmlVersionCombo.setSelectedIndex(0);
    }
    else {
      htmlVersionCombo.setSelectedIndex(1);
    }
    
    titleField.setText(settings.getTitle());

    // The confirmation starts equal to the saved password, so an untouched dialog passes the match
    // check in apply.
    password = settings.getPassword();
    passwordConfirm = password;


    copyFields(false);
  }

  /**
   * Reads the editor component directly, so text that is typed but not yet committed as the
   * selection is included. The cast relies on the combo's editor being a JTextField.
   */
  String getIntervalText() {
    return ((JTextField) intervalCombo.getEditor().getEditorComponent()).getText();
  }

  /**
   * Static, so one chooser is shared by every instance of this panel; chooseFile resets its
   * options before each use.
   */
  private static final JFileChooser fileChooser = new JFileChooser();

  void chooseFile() {
    fileChooser.setFileFilter(null);
    fileChooser.setAcceptAllFileFilterUsed(false);
    fileChooser.setFileHidingEnabled(true);
    // Only directories can be picked, and the chosen folder becomes the export path.
    fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    fileChooser.setDialogTitle(MessageLookup.getString("61112"));
    // Cancelling the dialog leaves both path and the text field unchanged.
    if (JFileChooser.APPROVE_OPTION == fileChooser.showSaveDialog(this)) {
      path = fileChooser.getSelectedFile().getAbsolutePath();
      // Only the path widget is rewritten, so unsaved edits to the other fields are kept.
      pathField.setText(path);
    }
  }

  /**
   * Reads the widgets first, so split reflects the checkbox that was just clicked. The min and max
   * line fields are then enabled only when split is off.
   */
  void toggleSplitFields() {
    copyFields(true);
    if (split) {
      minLinesField.setEnabled(false);
      maxLinesField.setEnabled(false);
    } else {
      minLinesField.setEnabled(true);
      maxLinesField.setEnabled(true);
    }
  }

  /**
   * Also refreshes the field copies from the widgets. The combo's enabled state simply follows the
   * checkbox.
   */
  void toggleIntervalField() {
    copyFields(true);
    if (intervalCheck.isSelected()) {
      intervalCombo.setEnabled(true);
    } else
      intervalCombo.setEnabled(false);
  }

  /**
   * Chooses the handler by comparing the event source with each of the three components that
   * registered this listener.
   */
  public void actionPerformed(ActionEvent evt) {
    if (browseButton == evt.getSource())
      chooseFile();
    else if (intervalCheck == evt.getSource())
      toggleIntervalField();
    else if (splitCheck == evt.getSource())
      toggleSplitFields();
  }
}
