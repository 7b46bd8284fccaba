/*
 * Builds a settings tab of group panels for the separator, page label template, start number, page
 * range, digit characters and save options, and copies values between those controls and a
 * PageNumberSettings object. refresh fills the combos and loads every control from the settings;
 * apply reads the controls back into the settings and returns false if the page range cannot be
 * parsed. actionPerformed routes combo and checkbox events to methods that enable or disable the
 * fields that depend on them. The margin field carries the start number between the text field and
 * the settings, and readOnly fixes the enabled state of most controls each time syncControls runs.
 */
package oz.viewer.dialog;

import oz.viewer.ui.dialog.TabPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import app.ui.swing.AutoWidthComboBox;
import collections.OZ;
import oz.viewer.error.ErrorReporter;
import oz.viewer.json.NumericUtils;
import oz.viewer.resources.MessageLookup;
import oz.viewer.resources.ResourceLoader;
import oz.viewer.settings.PageNumberSettings;
import oz.viewer.controls.Messages;
import oz.viewer.widget.NumericKeyListener;

public class SeparatorPanel extends TabPanel implements ActionListener {
	/**
	 * Page word last written by apply, set only when a template other than "None" is chosen.
	 */
	public String pageSeparator;
	/**
	 * Start number: seeded from the settings, read from marginField by syncControls(true), and
	 * written back to the settings by apply.
	 */
	public int margin = 0;
	JTextField fromPageField;
	JTextField marginField;
	JTextField toPageField;
	JComboBox pageSeparatorCombo;
	JComboBox separatorCombo;
	JCheckBox addSepCharCheck;
	JCheckBox removeSepCharCheck;
	JCheckBox removeLineCheck;
	JCheckBox excludeFirstPageCheck;
	JCheckBox saveTableTypeCheck;
	JTextField pageSeparatorField;
	JTextField userSeparatorField;
	JComboBox encodingCombo;

	// extra width for wider labels in the Japanese locale
	int extraWidth = 0;
	private PageNumberSettings settings;
	private boolean readOnly;
	/**
	 * Chooses the default separator keyword (index 5 instead of 0) and the tab title.
	 */
	private boolean tableMode;

	public SeparatorPanel(PageNumberSettings settings, boolean readOnly) {
		this(settings, readOnly, false);
	}

	/**
	 * Both labels are set in loadSettings, and apply matches the selected encoding item against
	 * unicodeLabel, so loadSettings must run before apply.
	 */
	private String ansiLabel;
	private String unicodeLabel;

	public SeparatorPanel(PageNumberSettings settings, boolean readOnly, boolean tableMode) {
		super(9);
		this.settings = settings;
		this.readOnly = readOnly;
		this.tableMode = tableMode;
		margin = this.settings.getStartNumber();
		// Under ja_JP each group panel grows from 362 to 492 pixels wide.
		if (ResourceLoader.language.equalsIgnoreCase("ja_JP")) {
			extraWidth = 130;
		} else {
			extraWidth = 0;
		}

		JPanel separatorPanel = new JPanel();
		// With a null layout every child must be placed with setBounds, so all coordinates below
		// are absolute within their group.
		separatorPanel.setLayout(null);
		separatorPanel.setBorder(
				BorderFactory.createTitledBorder(Messages.groupBorder, Messages.getText("txt.dlg.sep.label")));
		separatorPanel.setBounds(7, 5, 362 + extraWidth, 70);
		this.add(separatorPanel);

		separatorCombo = new AutoWidthComboBox();
		// Listening here lets a change to "Other" enable the user-defined separator field.
		separatorCombo.addActionListener(this);
		separatorCombo.setBounds(80, 30, 90, 20);
		separatorPanel.add(separatorCombo);

		JLabel separatorLabel = new JLabel();
		separatorLabel.setText(Messages.getText("txt.dlg.seperator.label"));
		separatorLabel.setLabelFor(separatorCombo);
		separatorLabel.setBounds(12, 30, 60, 20);
		separatorPanel.add(separatorLabel);

		userSeparatorField = new JTextField();
		userSeparatorField.setBounds(265, 30, 80, 20);
		separatorPanel.add(userSeparatorField);

		JLabel userSeparatorLabel = new JLabel();
		userSeparatorLabel.setText(Messages.getText("txt.dlg.userdefined.label"));
		userSeparatorLabel.setLabelFor(userSeparatorField);
		userSeparatorLabel.setBounds(185, 30, 80, 20);
		separatorPanel.add(userSeparatorLabel);

		JPanel pageSeparatorPanel = new JPanel();
		pageSeparatorPanel.setLayout(null);
		pageSeparatorPanel.setBorder(
				BorderFactory.createTitledBorder(Messages.groupBorder, Messages.getText("txt.dlg.page.sep.label")));
		pageSeparatorPanel.setBounds(7, 80, 362 + extraWidth, 70);
		this.add(pageSeparatorPanel);

		// This combo's listener is attached in initPageSeparatorCombo, only after its items have
		// been added.
		pageSeparatorCombo = new AutoWidthComboBox();
		pageSeparatorCombo.setBounds(75, 30, 120, 20);
		pageSeparatorPanel.add(pageSeparatorCombo);

		JLabel pageSeparatorLabel = new JLabel();
		pageSeparatorLabel.setText(Messages.getText("txt.dlg.sep.type.label"));
		pageSeparatorLabel.setLabelFor(pageSeparatorCombo);
		pageSeparatorLabel.setBounds(15, 30, 60, 20);
		pageSeparatorPanel.add(pageSeparatorLabel);

		pageSeparatorField = new JTextField();
		pageSeparatorField.setBounds(260, 30, 90, 20);
		pageSeparatorPanel.add(pageSeparatorField);

		JLabel pageSuffixLabel = new JLabel();
		pageSuffixLabel.setText(Messages.getText("<PAGE>"));
		pageSuffixLabel.setLabelFor(pageSeparatorField);
		pageSuffixLabel.setBounds(200, 30, 60, 20);
		pageSeparatorPanel.add(pageSuffixLabel);

		JPanel marginPanel = new JPanel();
		marginPanel.setLayout(null);
		marginPanel.setBorder(
				BorderFactory.createTitledBorder(Messages.groupBorder, Messages.getText("txt.dlg.sep.margin.label")));
		marginPanel.setBounds(7, 155, 362 + extraWidth, 75);
		this.add(marginPanel);

		marginField = new JTextField();
		marginField.addKeyListener(new NumericKeyListener(this));
		marginField.setBounds(45, 40, 100, 20);
		marginPanel.add(marginField);

		JLabel marginDetailLabel = new JLabel();
		marginDetailLabel.setText(Messages.getText("txt.dlg.sep.margin.detail.label"));
		marginDetailLabel.setLabelFor(marginField);
		marginDetailLabel.setBounds(25, 15, 240, 20);
		marginPanel.add(marginDetailLabel);

		JLabel marginUnitLabel = new JLabel();
		marginUnitLabel.setText(Messages.getText("excel.option.dlg.label14-1"));
		marginUnitLabel.setLabelFor(marginField);
		marginUnitLabel.setBounds(150, 40, 70, 20);
		marginPanel.add(marginUnitLabel);

		JPanel lineRemovePanel = new JPanel();
		lineRemovePanel.setLayout(null);
		lineRemovePanel.setBorder(
				BorderFactory.createTitledBorder(Messages.groupBorder, Messages.getText("txt.dlg.remove.line.label")));
		lineRemovePanel.setBounds(7, 235, 362 + extraWidth, 75);
		this.add(lineRemovePanel);

		removeLineCheck = new JCheckBox();
		// Toggling this box enables or disables the page range fields and the exclude-first-page
		// box.
		removeLineCheck.addActionListener(this);
		removeLineCheck.setText(Messages.getText("txt.dlg.remove.line.label"));
		removeLineCheck.setBounds(20, 15, 200, 20);
		lineRemovePanel.add(removeLineCheck);

		fromPageField = new JTextField();
		fromPageField.setBounds(25, 40, 70, 20);
		lineRemovePanel.add(fromPageField);

		JLabel rangeSeparatorLabel = new JLabel();
		rangeSeparatorLabel.setText(Messages.getText("~"));
		rangeSeparatorLabel.setHorizontalAlignment(SwingConstants.CENTER);
		rangeSeparatorLabel.setLabelFor(fromPageField);
		rangeSeparatorLabel.setBounds(95, 40, 35, 20);
		lineRemovePanel.add(rangeSeparatorLabel);

		toPageField = new JTextField();
		toPageField.setBounds(130, 40, 70, 20);
		lineRemovePanel.add(toPageField);

		excludeFirstPageCheck = new JCheckBox();
		excludeFirstPageCheck.addActionListener(this);
		excludeFirstPageCheck.setText(Messages.getText("txt.dlg.execlude.first.page.label"));
		excludeFirstPageCheck.setBounds(220, 40, 130 + extraWidth, 20);
		lineRemovePanel.add(excludeFirstPageCheck);

		JPanel digitPanel = new JPanel();
		digitPanel.setLayout(null);
		digitPanel.setBorder(
				BorderFactory.createTitledBorder(Messages.groupBorder, Messages.getText("txt.dlg.digit.char.label")));
		digitPanel.setBounds(7, 315, 362 + extraWidth, 75);
		this.add(digitPanel);

		addSepCharCheck = new JCheckBox();
		addSepCharCheck.addActionListener(this);
		addSepCharCheck.setText(Messages.getText("txt.dlg.sep.add.sep.char.label"));
		addSepCharCheck.setBounds(20, 22, 200, 20);
		digitPanel.add(addSepCharCheck);

		removeSepCharCheck = new JCheckBox();
		removeSepCharCheck.addActionListener(this);
		removeSepCharCheck.setText(Messages.getText("txt.dlg.sep.remove.sep.char.label"));
		removeSepCharCheck.setBounds(20, 47, 200, 20);
		digitPanel.add(removeSepCharCheck);

		JPanel savePanel = new JPanel();
		savePanel.setLayout(null);
		savePanel.setBorder(
				BorderFactory.createTitledBorder(Messages.groupBorder, Messages.getText("txt.dlg.save.type.label")));
		savePanel.setBounds(7, 395, 362 + extraWidth, 75);
		this.add(savePanel);

		// Has no listener; its state is read only in apply and stored through setAlignRight.
		saveTableTypeCheck = new JCheckBox();
		saveTableTypeCheck.setText(Messages.getText("txt.dlg.save.table.type.label"));
		saveTableTypeCheck.setBounds(20, 22, 200, 20);
		savePanel.add(saveTableTypeCheck);

		encodingCombo = new AutoWidthComboBox();
		encodingCombo.setBounds(125, 47, 120, 20);
		savePanel.add(encodingCombo);

		JLabel encodingLabel = new JLabel();
		encodingLabel.setText(Messages.getText("txt.dlg.encoding.label"));
		encodingLabel.setLabelFor(encodingCombo);
		encodingLabel.setBounds(25, 47, 100, 20);
		savePanel.add(encodingLabel);

	}

	@Override
	public boolean apply() {
		// Runs first so margin holds the current field text before setStartNumber below; it also
		// re-enables pageSeparatorField whenever the panel is editable, so the "None" test below
		// is what actually decides whether the page word is saved.
		syncControls(true);

		String separator;
		// The user field is enabled only while "Other" is selected, so typed text is passed
		// through resolveSeparator, which turns a known keyword into its character and keeps
		// anything else as typed.
		if (userSeparatorField.isEnabled()) {
			separator = resolveSeparator(userSeparatorField.getText());
		} else {
			separator = getSeparatorSelection();
		}
		String formatTemplate;
		settings.setSeparator(separator);

		// compareTo is an exact, case-sensitive match against "None".
		if (pageSeparatorField.isEnabled() && getPageSeparatorSelection().compareTo("None") != 0) {
			pageSeparator = pageSeparatorField.getText();
			settings.setPageWord(pageSeparator);
			formatTemplate = getPageSeparatorSelection();
			settings.setFormatTemplate(formatTemplate);
		} else {
			// With "None" chosen the stored page word is left as it was and "None" itself becomes
			// the template.
			formatTemplate = getPageSeparatorSelection();
		}

		settings.setFormatTemplate(formatTemplate);

		settings.setStartNumber(margin);

		// Both bounds must parse; if either fails an error is reported and false is returned, but
		// the separator, template and start number written above stay in the settings.
		if (removeLineCheck.isSelected()) {
			String minText = "";
			String maxText = "";

			int firstPage, lastPage;
			minText = fromPageField.getText();
			maxText = toPageField.getText();
			firstPage = 0;
			lastPage = 0;

			try {
				firstPage = NumericUtils.parseChecked(minText);
				lastPage = NumericUtils.parseChecked(maxText);
			} catch (Throwable e1) {
				ErrorReporter.reportErrorWithText(1020100000, 1020100001, ErrorReporter.describe(e1));
				return false;
			}
			settings.setFirstPage(firstPage);
			settings.setLastPage(lastPage);

			settings.updateRangeValid(true);
		} else {
			settings.updateRangeValid(false);
		}
		// The three boxes map to showNumber, showLabel and showPageTotal in that order, the same
		// pairing loadSettings reads back.
		if (excludeFirstPageCheck.isSelected()) {
			settings.setShowNumber(true);
		} else {
			settings.setShowNumber(false);
		}

		if (addSepCharCheck.isSelected()) {
			settings.setShowLabel(true);
		} else {
			settings.setShowLabel(false);
		}
		if (removeSepCharCheck.isSelected()) {
			settings.setShowPageTotal(true);
		} else {
			settings.setShowPageTotal(false);
		}

		settings.setAlignRight(saveTableTypeCheck.isSelected());

		// Any selection other than the Unicode label, including the ANSI label, stores "ansi".
		if (encodingCombo.getSelectedItem().toString().equals((unicodeLabel))) {
			settings.setEncoding("unicode");
		} else {
			settings.setEncoding("ansi");
		}

		return true;

	}

	/**
	 * With save true the margin text is parsed into margin; with false margin is shown in the
	 * field. The enabled state then follows readOnly only; the user separator field, both
	 * separator combos and the save controls are left as they are.
	 */
	public void syncControls(boolean save) {

		if (save) {
			margin = OZ.toInt(marginField.getText());

		} else {
			marginField.setText(String.valueOf(margin));

		}
		if (readOnly) {
			marginField.setEnabled(false);
			pageSeparatorField.setEnabled(false);
			pageSeparatorCombo.setEnabled(false);
			removeLineCheck.setEnabled(false);
			excludeFirstPageCheck.setEnabled(false);
			addSepCharCheck.setEnabled(false);
			removeSepCharCheck.setEnabled(false);
			fromPageField.setEnabled(false);
			toPageField.setEnabled(false);
		} else {
			marginField.setEnabled(true);
			pageSeparatorField.setEnabled(true);
			pageSeparatorCombo.setEnabled(true);
			removeLineCheck.setEnabled(true);
			excludeFirstPageCheck.setEnabled(true);
			addSepCharCheck.setEnabled(true);
			removeSepCharCheck.setEnabled(true);
			fromPageField.setEnabled(true);
			toPageField.setEnabled(true);
		}
	}

	@Override
	protected String getDefaultTitle() {
		// Table mode uses a title from MessageLookup; otherwise the save-option tab title is used.
		if (tableMode) {
			return MessageLookup.getString("61118");
		}
		return Messages.getText("text.save.option.tab.title");
	}

	/**
	 * Disables the page word field while "None" is selected, since no page word is saved in that
	 * case.
	 */
	void updatePageSeparatorField() {
		if (getPageSeparatorSelection().compareTo("None") == 0)
			pageSeparatorField.setEnabled(false);
		else
			pageSeparatorField.setEnabled(true);

	}

	/**
	 * The user-defined field is editable only while "Other" is selected.
	 */
	void updateUserSeparatorField() {
		if (getSeparatorSelection().compareTo("Other") == 0)
			userSeparatorField.setEnabled(true);
		else
			userSeparatorField.setEnabled(false);

	}

	/**
	 * Returns "" when nothing is selected, so the compareTo checks never see null.
	 */
	String getSeparatorSelection() {
		String text = "";
		if (separatorCombo.getSelectedIndex() != -1) {
			text = separatorCombo.getSelectedItem().toString();
		}
		return text;
	}

	/**
	 * Same as getSeparatorSelection: "" when the page separator combo has no selection.
	 */
	String getPageSeparatorSelection() {
		String text = "";
		if (pageSeparatorCombo.getSelectedIndex() != -1) {
			text = pageSeparatorCombo.getSelectedItem().toString();
		}

		return text;

	}

	/**
	 * Fills the range, digit, save and encoding controls from the settings. A first page of 0 or
	 * less shows "1" and a last page of 0 or less shows an empty field; with first 0 and last 12
	 * the fields read "1" and "12".
	 */
	void loadSettings() {
		if (settings.isShowNumber()) {
			excludeFirstPageCheck.setSelected(true);
		} else {
			excludeFirstPageCheck.setSelected(false);
		}
		String minText = "";
		String maxText = "";
		if (settings.getFirstPage() > 0) {
			minText = String.format("%d", settings.getFirstPage());
		} else {
			minText = "1";
		}
		if (settings.getLastPage() > 0) {
			maxText = String.format("%d", settings.getLastPage());
		} else {
			maxText = "";
		}
		// This runs after syncControls has enabled both range fields, so the range flag here has
		// the final say on their enabled state.
		if (settings.isRangeValid()) {
			removeLineCheck.setSelected(true);
			fromPageField.setText(minText);
			toPageField.setText(maxText);
			fromPageField.setEnabled(true);
			toPageField.setEnabled(true);
			excludeFirstPageCheck.setEnabled(true);
		} else {
			removeLineCheck.setSelected(false);
			fromPageField.setText(minText);
			toPageField.setText(maxText);
			fromPageField.setEnabled(false);
			toPageField.setEnabled(false);
			excludeFirstPageCheck.setEnabled(false);
		}

		if (settings.isShowLabel()) {
			addSepCharCheck.setSelected(true);
		} else {
			addSepCharCheck.setSelected(false);
		}
		if (settings.isShowPageTotal()) {
			removeSepCharCheck.setSelected(true);
		} else {
			removeSepCharCheck.setSelected(false);
		}
		if (settings.isAlignRight()) {
			saveTableTypeCheck.setSelected(true);
		} else {
			saveTableTypeCheck.setSelected(false);
		}

		// The two encoding items are added on each call, after the labels are looked up.
		ansiLabel = MessageLookup.getString("61181");
		unicodeLabel = MessageLookup.getString("61182");
		encodingCombo.addItem(ansiLabel);
		encodingCombo.addItem(unicodeLabel);
		// Any stored encoding other than "unicode" selects the ANSI label.
		if (settings.getEncoding().equals("unicode")) {
			Messages.selectItem(encodingCombo, -1, unicodeLabel);
		} else {
			Messages.selectItem(encodingCombo, -1, ansiLabel);
		}

	}

	/**
	 * Keeps both range fields and the exclude-first-page box enabled exactly when the remove-line
	 * box is checked.
	 */
	void updateRemoveLineControls() {
		if (!removeLineCheck.isSelected()) {
			fromPageField.setEnabled(false);
			toPageField.setEnabled(false);
			excludeFirstPageCheck.setEnabled(false);

		} else {
			fromPageField.setEnabled(true);
			toPageField.setEnabled(true);
			excludeFirstPageCheck.setEnabled(true);
		}
	}

	void onExcludeFirstPageChanged() {
	}

	void onAddSepCharChanged() {
	}

	void onRemoveSepCharChanged() {
	}

	/**
	 * Adds the first seven separator keywords and "Other", selects a default by mode, then tries
	 * the stored keyword; a return of -1 is taken as no match, so "Other" is chosen and the raw
	 * stored separator is shown for editing.
	 */
	void initSeparatorCombo() {
		for (int i = 0; i < 7; i++) {
			separatorCombo.addItem(PageNumberSettings.separatorKeywords[i]);
		}
		separatorCombo.addItem("Other");

		if (tableMode) {
			Messages.selectItem(separatorCombo, 0, PageNumberSettings.separatorKeywords[5]);
		} else {
			Messages.selectItem(separatorCombo, 0, PageNumberSettings.separatorKeywords[0]);
		}
		if (Messages.selectItem(separatorCombo, -1, settings.getSeparatorKeyword()) == -1) {
			Messages.selectItem(separatorCombo, -1, "Other");
			userSeparatorField.setText(settings.getSeparator());
			userSeparatorField.setEnabled(true);
		}
		// Margin is read again from the settings here, after refresh has already shown it in the
		// field.
		margin = settings.getStartNumber();
		updateUserSeparatorField();
	}

	/**
	 * Adds "None" and the first six templates and selects "None" as the default. If the stored
	 * template is found, its page word is loaded, and updatePageSeparatorField then sets the
	 * field's enabled state from the final selection.
	 */
	void initPageSeparatorCombo() {
		pageSeparatorCombo.addItem("None");
		for (int i = 0; i < 6; i++) {
			pageSeparatorCombo.addItem(PageNumberSettings.formatTemplates[i]);
		}
		pageSeparatorCombo.addActionListener(this);
		Messages.selectItem(pageSeparatorCombo, 0, "None");
		int index = Messages.selectItem(pageSeparatorCombo, -1, settings.getFormatTemplate());
		if (index == -1) {
		} else {
			pageSeparatorField.setText(settings.getPageWord());
			pageSeparatorField.setEnabled(true);
		}
		updatePageSeparatorField();
	}

	void initSaveType() {
	}

	/**
	 * Compares the name against each of the seven keywords with OZ.compareText and returns the
	 * separator character at the same index. If the name equals separatorKeywords[2],
	 * separatorChars[2] is returned; a name that matches none is returned unchanged.
	 */
	String resolveSeparator(String name) {
		for (int i = 0; i < 7; i++) {
			int sr = OZ.compareText(name, PageNumberSettings.separatorKeywords[i]);

			if (sr == 0) {
				return PageNumberSettings.separatorChars[i];
			}
		}
		return name;
	}

	/**
	 * The combos are filled before loadSettings, and loadSettings comes after syncControls so its
	 * range state overrides the blanket enabling done there.
	 */
	@Override
	public void refresh() {
		syncControls(false);
		initSeparatorCombo();
		initPageSeparatorCombo();
		initSaveType();
		loadSettings();

	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (pageSeparatorCombo == e.getSource()) {
			updatePageSeparatorField();
		} else if (separatorCombo == e.getSource()) {
			updateUserSeparatorField();
		} else if (removeLineCheck == e.getSource()) {
			updateRemoveLineControls();
		} else if (excludeFirstPageCheck == e.getSource()) {
			onExcludeFirstPageChanged();
		} else if (addSepCharCheck == e.getSource()) {
			onAddSepCharChanged();
		} else if (removeSepCharCheck == e.getSource()) {
			onRemoveSepCharChanged();
		}
	}
}
