/*
 * Builds one options tab as a `TabPanel`, placing check boxes, radio buttons, two numeric range
 * fields and a zip password pair at fixed pixel positions. `refresh` runs `populateControls`,
 * which loads the inherited `settings` object into the controls and into cached boolean fields,
 * then enables or disables controls from the constructor flags, the settings title text and
 * several settings flags. User clicks reach `actionPerformed`, whose handlers change enablement,
 * keep paired options exclusive and add or remove pages on the parent `TabbedDialog`. `apply`
 * copies enabled boxes into the cached fields, checks that the two passwords match, writes
 * everything back to `settings` and hides the tab. `settings` must be set before `refresh`, and
 * the parent tabs before the panel-two handlers run.
 */
package oz.viewer.ui.dialog;

import oz.viewer.dialog.TabbedDialog;
import oz.viewer.dialog.TiffOptionPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import collections.OZ;
import oz.viewer.widget.PasswordField;
import oz.viewer.controls.Messages;
import oz.viewer.error.ErrorReporter;
import oz.viewer.resources.ResourceLoader;

/**
 * One `actionPerformed` handles every button and check box, telling them apart by event source;
 * the `KeyListener` methods serve only the two range fields.
 */
public class HtmlTab extends TabPanel implements ActionListener, KeyListener
{
	/**
	 * Public cached values of `modeOneCheck` and `modeTwoCheck`, copied only while the box is
	 * enabled; `apply` writes `useSecondMode` through `setFitWidth`.
	 */
	public  boolean          useFirstMode;
	public  boolean          useSecondMode;

	/**
	 * When false, `modeRadio3` stays disabled, and a stored mode 3 is shown on `modeRadio1`
	 * instead.
	 */
	private boolean          allowMode3;
	private boolean          hasExtendedOptions;
	/**
	 * 1 makes `modeOneCheck` usable and loads it from `isFullScreen`; 2 makes `modeTwoCheck`
	 * usable and loads it from `isFitWidth`; any other value disables both.
	 */
	private int              linkMode;
	/**
	 * When true, `populateControls` disables both mode check boxes and clears and disables both
	 * panel-two options, overriding earlier enablement.
	 */
	private boolean          readOnly;
	/**
	 * Holds 1 to 4 for the selected radio button; `apply` stores it with `setMarginLeft`.
	 */
	private int              selectedMode;

	/**
	 * Cached option values are loaded from settings on refresh and change in apply() only when it
	 * reads an enabled box, so a disabled box keeps its stored value.
	 */
	boolean zSetting=true;
	boolean wSetting=true;
	boolean xSetting=true;
	boolean ySetting=true;
	boolean vSetting=true;
	boolean uSetting=true;
	boolean tSetting=true;
	boolean sSetting=true;
	boolean aSetting=true;
	boolean qSetting=true;
	boolean rSetting=true;
	boolean pSetting=true;
    /**
     * Unlike the flags above it defaults to false; it mirrors `singleOption` and is saved through
     * `setFitHeight`.
     */
    boolean lSetting;

	/**
	 * Named by grid position: rows sit at y 47, 72, 97 and 122, columns at x 8, 128 and 221 inside
	 * the option group. Each box pairs with one cached flag; for example `R1C3` goes with
	 * `zSetting` and notes, and `R4C2` with `pSetting` and annotations.
	 */
	JCheckBox    gridOptionR4C2;
	JCheckBox    gridOptionR3C3;
	JCheckBox    gridOptionR4C3;

	JCheckBox    gridOptionR1C1;
	JCheckBox    gridOptionR1C2;
	JCheckBox    gridOptionR4C1;
	JCheckBox    gridOptionR3C2;
	
	JCheckBox    gridOptionR2C1;
	JCheckBox    gridOptionR2C2;
	JCheckBox    gridOptionR2C3;
	JCheckBox    gridOptionR1C3;
	JCheckBox    gridOptionR3C1;

	/**
	 * Kept exclusive with `panel2RightOption`: selecting either one clears the other in its
	 * handler.
	 */
	public JCheckBox    panel2LeftOption;
	JCheckBox    panel2RightOption;

	/**
	 * Only digits can be typed here, and the fields are enabled only while mode 4 is chosen;
	 * `apply` saves From with `setMarginRight` and To with `setMarginTop`.
	 */
	JTextField   rangeFromField;
	JTextField   rangeToField;

	/**
	 * All four share one `ButtonGroup`, so the user can select at most one of them.
	 */
	JRadioButton modeRadio1;
	JRadioButton modeRadio2;
	JRadioButton modeRadio3;
	JRadioButton modeRadio4;

	JCheckBox    modeOneCheck;
	JCheckBox    modeTwoCheck;
	JCheckBox    singleOption;

	JCheckBox    linkUrlCheck;
	JCheckBox    linkTocCheck;

	/**
	 * When ticked, `apply` requires both password fields to match and saves the first one as the
	 * caption.
	 */
	JCheckBox    zipCheck;
	PasswordField   zipPassword;
	PasswordField   zipPasswordVerify;

	/**
	 * Extra width in pixels added to every group panel; 130 when the language is `ja_JP`, giving
	 * 362 + 130 = 492.
	 */
	int langOffset=0;

	public HtmlTab(boolean allowMode3, boolean hasExtendedOptions, int linkMode, boolean readOnly)
	{
		// Tab id 0; the `TabPanel` constructor also clears `settings` and sets a null layout on
		// this panel.
		super(0);

		this.allowMode3 = allowMode3;
		this.hasExtendedOptions = hasExtendedOptions;
		this.linkMode = linkMode;
		this.readOnly = readOnly;

		// Compared without regard to case, so `JA_jp` also widens the panels.
		if (ResourceLoader.language.equalsIgnoreCase("ja_JP")==true)
		    langOffset=130;
		else langOffset=0;

		JPanel displayGroup = new JPanel();
		// Null layout means each child is placed only by its `setBounds` call; moving one control
		// means updating its coordinates by hand.
		displayGroup.setLayout(null);
		displayGroup.setBorder(BorderFactory.createTitledBorder(Messages.border, Messages.getString("base.option.dlg.label1")));
		// The groups stack vertically at y 5, 75, 130, 185, 310, 477 and 530, each starting where
		// the one above it ends plus a small gap.
		displayGroup.setBounds(7, 5, 362+langOffset, 65);
		add(displayGroup);
	
		JLabel label = new JLabel();
		label.setText(Messages.getString("base.option.dlg.label2"));
		label.setBounds(23, 17, 355, 20);
		displayGroup.add(label);
	
		modeOneCheck = new JCheckBox();
		modeOneCheck.setText(Messages.getString("base.option.dlg.label3"));
		// Only controls registered with `this` reach `actionPerformed`; the grid boxes,
		// `singleOption` and the link boxes are read only when needed.
		modeOneCheck.addActionListener(this);
		modeOneCheck.setBounds(33, 37, 150, 20);
		displayGroup.add(modeOneCheck);
	
		modeTwoCheck = new JCheckBox();
		modeTwoCheck.setText(Messages.getString("base.option.dlg.label4"));
		modeTwoCheck.addActionListener(this);
		modeTwoCheck.setBounds(180, 37, 150, 20);
		displayGroup.add(modeTwoCheck);
	
		JPanel fitGroup = new JPanel();
		fitGroup.setLayout(null);
		fitGroup.setBorder(BorderFactory.createTitledBorder(Messages.border, Messages.getString("base.option.dlg.label5")));
		fitGroup.setBounds(7, 75, 362+langOffset, 50);
		add(fitGroup);
	
		singleOption = new JCheckBox();
		singleOption.setText(Messages.getString("base.option.dlg.label6"));
		singleOption.setBounds(33, 20, 200, 20);
		fitGroup.add(singleOption);
	
		JPanel performanceGroup = new JPanel();
		performanceGroup.setLayout(null);
		performanceGroup.setBorder(BorderFactory.createTitledBorder(Messages.border, Messages.getString("base.option.dlg.label7")));
		performanceGroup.setBounds(7, 130, 362+langOffset, 50);
		add(performanceGroup);
	
		panel2LeftOption = new JCheckBox();
		panel2LeftOption.setText(Messages.getString("base.option.dlg.label8"));
		panel2LeftOption.addActionListener(this);
		panel2LeftOption.setBounds(33, 20, 150, 20);
		performanceGroup.add(panel2LeftOption);
	
		panel2RightOption = new JCheckBox();
		panel2RightOption.setText(Messages.getString("base.option.dlg.label9"));
		panel2RightOption.addActionListener(this);
		panel2RightOption.setBounds(180, 20, 150, 20);
		performanceGroup.add(panel2RightOption);
	
		JPanel scaleGroup = new JPanel();
		scaleGroup.setLayout(null);
		scaleGroup.setBorder(BorderFactory.createTitledBorder(Messages.border, Messages.getString("base.option.dlg.label10")));
		scaleGroup.setBounds(7, 185, 362+langOffset, 120);
		add(scaleGroup);
	
		// Local variable, but its members keep referring to it, so the mutual exclusion of the
		// four radio buttons lasts after the constructor returns.
		ButtonGroup scaleRadioGroup = new ButtonGroup();
	
		modeRadio1 = new JRadioButton();
		modeRadio1.setText(Messages.getString("base.option.dlg.label11"));
		modeRadio1.addActionListener(this);
		modeRadio1.setBounds(33, 20, 150, 20);
		scaleRadioGroup.add(modeRadio1);
		scaleGroup.add(modeRadio1);
	
		modeRadio2 = new JRadioButton();
		modeRadio2.setText(Messages.getString("base.option.dlg.label12"));
		modeRadio2.addActionListener(this);
		modeRadio2.setBounds(33, 44, 150, 20);
		scaleRadioGroup.add(modeRadio2);
		scaleGroup.add(modeRadio2);

		modeRadio3 = new JRadioButton();
		modeRadio3.setText(Messages.getString("base.option.dlg.label13"));
		modeRadio3.addActionListener(this);
		modeRadio3.setBounds(33, 67, 150, 20);
		scaleRadioGroup.add(modeRadio3);
		scaleGroup.add(modeRadio3);

		modeRadio4 = new JRadioButton();
		modeRadio4.setText(Messages.getString("base.option.dlg.label14"));
		modeRadio4.addActionListener(this);
		modeRadio4.setBounds(33, 88, 100, 20);
		scaleRadioGroup.add(modeRadio4);
		scaleGroup.add(modeRadio4);

		rangeFromField = new JTextField();
		rangeFromField.setBounds(133, 90, 70, 20);
		// Registers `keyTyped`, which consumes any character that is not a digit.
		rangeFromField.addKeyListener(this);
		scaleGroup.add(rangeFromField);
	
		JLabel tilde = new JLabel();
		tilde.setHorizontalAlignment(JLabel.CENTER);
		// The tilde text itself is passed as the message key.
		tilde.setText(Messages.getString("~"));
		tilde.setBounds(203, 90, 20, 20);
		scaleGroup.add(tilde);

		rangeToField = new JTextField();
		rangeToField.setBounds(223, 90, 70, 20);
		rangeToField.addKeyListener(this);
		scaleGroup.add(rangeToField);
	
		JPanel optionChecksGroup = new JPanel();
		optionChecksGroup.setLayout(null);
		optionChecksGroup.setBorder(BorderFactory.createTitledBorder(Messages.border, Messages.getString("base.option.dlg.label15")));
		optionChecksGroup.setBounds(7, 310, 362+langOffset, 162);
		add(optionChecksGroup);
	
		JLabel optionChecksInfo = new JLabel();
		optionChecksInfo.setText(Messages.getString("base.option.dlg.label16"));
		optionChecksInfo.setBounds(33, 17, 330, 20);
		optionChecksGroup.add(optionChecksInfo);

		gridOptionR1C1 = new JCheckBox();
		gridOptionR1C1.setText(Messages.getString("base.option.dlg.label17"));
		gridOptionR1C1.setBounds(8, 47, 100, 20);
		optionChecksGroup.add(gridOptionR1C1);

		gridOptionR1C2 = new JCheckBox();
		gridOptionR1C2.setText(Messages.getString("base.option.dlg.label18"));
		gridOptionR1C2.setBounds(128, 47, 93, 20);
		optionChecksGroup.add(gridOptionR1C2);

		gridOptionR1C3 = new JCheckBox();
		gridOptionR1C3.setText(Messages.getString("base.option.dlg.label19"));
		gridOptionR1C3.setBounds(221, 47, 100, 20);
		optionChecksGroup.add(gridOptionR1C3);

		gridOptionR2C1 = new JCheckBox();
		gridOptionR2C1.setText(Messages.getString("base.option.dlg.label20"));
		gridOptionR2C1.setBounds(8, 72, 121, 20);
		optionChecksGroup.add(gridOptionR2C1);

		gridOptionR2C2 = new JCheckBox();
		gridOptionR2C2.setText(Messages.getString("base.option.dlg.label27"));
		gridOptionR2C2.setBounds(128, 72, 93, 20);
		optionChecksGroup.add(gridOptionR2C2);

		gridOptionR2C3 = new JCheckBox();
		gridOptionR2C3.setText(Messages.getString("base.option.dlg.label28"));
		gridOptionR2C3.setBounds(221, 72, 137, 20);
		optionChecksGroup.add(gridOptionR2C3);

		gridOptionR3C1 = new JCheckBox();
		gridOptionR3C1.setText(Messages.getString("base.option.dlg.label21"));
		gridOptionR3C1.setBounds(8, 97, 100, 20);
		optionChecksGroup.add(gridOptionR3C1);

		gridOptionR3C2 = new JCheckBox();
		gridOptionR3C2.setText(Messages.getString("base.option.dlg.label22"));
		gridOptionR3C2.setBounds(128, 97, 93, 20);
		optionChecksGroup.add(gridOptionR3C2);

		gridOptionR3C3 = new JCheckBox();
		gridOptionR3C3.setText(Messages.getString("base.option.dlg.label23"));
		gridOptionR3C3.setBounds(221, 97, 100, 20);
		optionChecksGroup.add(gridOptionR3C3);

		gridOptionR4C1 = new JCheckBox();
		gridOptionR4C1.setText(Messages.getString("base.option.dlg.label24"));
		gridOptionR4C1.setBounds(8, 122, 100, 20);
		optionChecksGroup.add(gridOptionR4C1);

		gridOptionR4C2 = new JCheckBox();
		gridOptionR4C2.setText(Messages.getString("base.option.dlg.label25"));
		gridOptionR4C2.setBounds(128, 122, 93, 20);
		optionChecksGroup.add(gridOptionR4C2);

		gridOptionR4C3 = new JCheckBox();
		gridOptionR4C3.setText(Messages.getString("base.option.dlg.label26"));
		gridOptionR4C3.setBounds(221, 122, 100, 20);
		optionChecksGroup.add(gridOptionR4C3);

		JPanel linkOptionsGroup = new JPanel();
		linkOptionsGroup.setLayout(null);
		linkOptionsGroup.setBorder(BorderFactory.createTitledBorder(Messages.border, Messages.getString("base.save.option.link.info.save")));
		linkOptionsGroup.setBounds(7, 477, 362+langOffset, 50);
		add(linkOptionsGroup);
	
		linkUrlCheck = new JCheckBox();
		linkUrlCheck.setText(Messages.getString("base.save.option.link.url"));
		linkUrlCheck.setBounds(33, 20, 150, 20);
		linkOptionsGroup.add(linkUrlCheck);
	
		linkTocCheck = new JCheckBox();
		linkTocCheck.setText(Messages.getString("base.save.option.link.toc"));
		linkTocCheck.setBounds(180, 20, 150, 20);
		linkOptionsGroup.add(linkTocCheck);
	
		JPanel zipCompressionGroup = new JPanel();
		zipCompressionGroup.setLayout(null);
		zipCompressionGroup.setBorder(BorderFactory.createTitledBorder(Messages.border, Messages.getString("base.save.option.zip")));
		zipCompressionGroup.setBounds(7, 530, 362+langOffset, 110);
		add(zipCompressionGroup);
	
		zipCheck = new JCheckBox();
		zipCheck.setText(Messages.getString("base.save.option.zip.check"));
		// Toggling this box enables or disables both password fields through `onZipToggled`.
		zipCheck.addActionListener(this);
		zipCheck.setBounds(13, 20, 150, 20);
		zipCompressionGroup.add(zipCheck);
	
		zipPassword = new PasswordField();
		zipPassword.setBounds(175, 42, 175, 20);
		zipCompressionGroup.add(zipPassword);
	
		JLabel passwordLabel = new JLabel();
		passwordLabel.setText(Messages.getString("password.label.text"));
		// Ties the label to its field for accessibility and mnemonics.
		passwordLabel.setLabelFor(zipPassword);
		passwordLabel.setBounds(25, 42, 150, 20);
		zipCompressionGroup.add(passwordLabel);
	
		zipPasswordVerify = new PasswordField();
		zipPasswordVerify.setBounds(175, 67, 175, 20);
		zipCompressionGroup.add(zipPasswordVerify);
	
		JLabel vPasswordLabel = new JLabel();
		vPasswordLabel.setText(Messages.getString("dlg.ozz.verify.password"));
		vPasswordLabel.setLabelFor(zipPasswordVerify);
		vPasswordLabel.setBounds(25, 67, 150, 20);
		zipCompressionGroup.add(vPasswordLabel);
	}

	// apply - write UI values back to settings and hide the tab
	@Override
	public boolean apply()
	{
		// Runs before the password check, so the cached flags are updated even when `apply` then
		// fails and returns false.
		syncOptions(true);

		String caption = "";
		String verify = "";

		String fromValue = rangeFromField.getText();
		String toValue = rangeToField.getText();

		// Both fields are parsed whatever the mode, so values left in disabled fields are saved
		// too.
		int fromInt = OZ.parseInt(fromValue);
		int toInt = OZ.parseInt(toValue);

		boolean compress = zipCheck.isSelected();

		if(compress)
		{
			// The password text is read only when compression is on; otherwise `caption` stays
			// empty.
			caption = String.valueOf(zipPassword.getPasswordChars());
			verify = String.valueOf(zipPasswordVerify.getPasswordChars());

			// The match is exact and case-sensitive; for example, "abc" against "abC" shows the
			// error.
			if(caption.compareTo(verify) != 0)
			{
				ErrorReporter.showError(1020090000, 1020040001, false);
				// Returns before anything is written, leaving `settings` unchanged and the tab
				// visible.
				return false;
			}
		}

		// With no settings object nothing is stored, but the tab still hides and `apply` reports
		// success.
		if(settings != null)
		{
			settings.setMarginRight(fromInt);
			settings.setMarginTop(toInt);
			settings.setMarginLeft(selectedMode);

			// Cached flags are written rather than the boxes, so a disabled box stores the value
			// loaded at the last refresh.
			settings.setNotes(zSetting);
			settings.setGrid(wSetting);
			settings.setRuler(xSetting);
			settings.setOutline(ySetting);

			settings.setPrint(vSetting);
			settings.setStamp(uSetting);
			settings.setSidebar(tSetting);
			settings.setThumbnails(sSetting);
			settings.setSearch(aSetting);
			settings.setSave(qSetting);
			settings.setSign(rSetting);
			settings.setAnnotations(pSetting);
			
			settings.setFitWidth(useSecondMode);
            settings.setFitHeight(lSetting);
			settings.setRotate(panel2LeftOption.isSelected());
			settings.setShowBorder(panel2RightOption.isSelected());

			// The two link check boxes are read directly, even when `updateLinkOptions` has
			// disabled them.
			settings.setReadOnly(linkUrlCheck.isSelected());
			settings.setLocked(linkTocCheck.isSelected());

			// zip/compact options
			settings.setCompact(compress);
			// When compression is off this stores an empty caption, replacing any earlier
			// password.
			settings.setCaption(caption);
		}

		setVisible(false);
		return true;
	}

	/**
	 * True copies enabled controls into the cached fields; false pushes the cached fields back
	 * into the controls, whether or not they are enabled.
	 */
	public void syncOptions(boolean isApply)
	{
		if(isApply)
		{
			// A disabled box is skipped, so its flag keeps the value last loaded from settings.
			if(gridOptionR1C3.isEnabled())
				zSetting = gridOptionR1C3.isSelected();
			if(gridOptionR2C1.isEnabled())
				wSetting = gridOptionR2C1.isSelected();
			if(gridOptionR2C2.isEnabled())
				xSetting = gridOptionR2C2.isSelected();
			if(gridOptionR2C3.isEnabled())
				ySetting = gridOptionR2C3.isSelected();
			if(gridOptionR3C2.isEnabled())
				vSetting = gridOptionR3C2.isSelected();
			if(gridOptionR4C1.isEnabled())
				uSetting = gridOptionR4C1.isSelected();
			if(gridOptionR1C2.isEnabled())				
				tSetting = gridOptionR1C2.isSelected();
			if(gridOptionR1C1.isEnabled())				
				sSetting = gridOptionR1C1.isSelected();
			if(gridOptionR3C1.isEnabled())
				aSetting = gridOptionR3C1.isSelected();
			if(gridOptionR3C3.isEnabled())
				qSetting = gridOptionR3C3.isSelected();
			if(gridOptionR4C3.isEnabled())
				rSetting = gridOptionR4C3.isSelected();
			if(gridOptionR4C2.isEnabled())
				pSetting = gridOptionR4C2.isSelected();

			if(modeOneCheck.isEnabled())
				useFirstMode = modeOneCheck.isSelected();
			if(modeTwoCheck.isEnabled())
				useSecondMode = modeTwoCheck.isSelected();
			if(singleOption.isEnabled())
				lSetting = singleOption.isSelected();			
		}
		else
		{
			gridOptionR1C3.setSelected(zSetting);
			gridOptionR2C1.setSelected(wSetting);
			gridOptionR2C2.setSelected(xSetting);
			gridOptionR2C3.setSelected(ySetting);
			gridOptionR3C2.setSelected(vSetting);
			gridOptionR4C1.setSelected(uSetting);
			gridOptionR1C2.setSelected(tSetting);
			gridOptionR1C1.setSelected(sSetting);
			gridOptionR3C1.setSelected(aSetting);
			gridOptionR3C3.setSelected(qSetting);
			gridOptionR4C3.setSelected(rSetting);
			gridOptionR4C2.setSelected(pSetting);

			modeOneCheck.setSelected(useFirstMode);
			modeTwoCheck.setSelected(useSecondMode);
			singleOption.setSelected(lSetting);
		}		
	}
	// Default caption of this tab
	@Override
	protected String getDefaultTitle()
	{
		return Messages.getString("base.option.dlg.tab.title");
	}

	// updateRadioState - enable/disable range fields based on the chosen mode
	void updateRadioState()
	{
		// With no settings, the radio click changes neither the field enablement nor
		// `selectedMode`.
		if(settings != null)
		{
			// Mode 4 is the only choice that enables the range fields; for example, clicking
			// `modeRadio2` disables them and sets `selectedMode` to 2.
			if(modeRadio4.isSelected())
			{
				rangeFromField.setEnabled(true);
				rangeToField.setEnabled(true);
				selectedMode = 4;
			}
			else if(modeRadio3.isSelected())
			{
				rangeFromField.setEnabled(false);
				rangeToField.setEnabled(false);
				selectedMode = 3;
			}
			else if(modeRadio2.isSelected())
			{
				rangeFromField.setEnabled(false);
				rangeToField.setEnabled(false);
				selectedMode = 2;
			}
			else
			{
				rangeFromField.setEnabled(false);
				rangeToField.setEnabled(false);
				selectedMode = 1;
			}
		}
	}

	@Override
	public void refresh()
	{
		// Refresh always reloads everything from `settings`, discarding unsaved edits in the
		// controls.
		populateControls();
	}

	// populateControls - sync UI widgets with settings values
	void populateControls()
	{
		// Clears every radio button before one is selected from the stored mode; if the stored
		// mode is outside 1 to 4, none stays selected.
		modeRadio1.setSelected(false);
		modeRadio2.setSelected(false);
		modeRadio3.setSelected(false);
		modeRadio4.setSelected(false);

		rangeFromField.setEnabled(false);
		rangeToField.setEnabled(false);

		// Link mode decides which of the two mode check boxes can be used at all.
		if(this.linkMode == 1)
		{
			modeOneCheck.setEnabled(true);
			modeTwoCheck.setEnabled(false);
		}
		else if(this.linkMode == 2)
		{
			modeOneCheck.setEnabled(false);
			modeTwoCheck.setEnabled(true);
		}
		else
		{
			modeTwoCheck.setEnabled(false);
			modeOneCheck.setEnabled(false);
		}

		if(!allowMode3)
			modeRadio3.setEnabled(false);

		if(settings != null)
		{
			// The stored mode is kept as it is; a stored 3 without `allowMode3` selects
			// `modeRadio1`, but `selectedMode` remains 3 until a radio click calls
			// `updateRadioState`.
			selectedMode = settings.getMarginLeft();

			if(selectedMode == 1)
				modeRadio1.setSelected(true);
			else if(selectedMode == 2)
				modeRadio2.setSelected(true);
			else if(selectedMode == 3)
			{
				if(!allowMode3)
					modeRadio1.setSelected(true);
				else
					modeRadio3.setSelected(true);
			}
			else if(selectedMode == 4)
			{
				modeRadio4.setSelected(true);
				rangeFromField.setEnabled(true);
				rangeToField.setEnabled(true);

				// Both numbers must be positive to be shown; for example, 3 and 10 fill the fields
				// with "3" and "10", while 0 and 10 leave both fields unchanged.
				if(settings.getMarginRight() > 0 && settings.getMarginTop() > 0)
				{
					String fromString = String.format("%d", settings.getMarginRight());
					rangeFromField.setText(fromString);

					String toString = String.format("%d", settings.getMarginTop());
					rangeToField.setText(toString);

					modeRadio4.setSelected(true);
				}
			}
		}

		// The cached flags are refreshed whether or not the grid boxes are enabled, so `apply` can
		// write them back unchanged.
		zSetting = settings.isNotes();
		wSetting = settings.isGrid();
		xSetting = settings.isRuler();
		ySetting = settings.isOutline();
		vSetting = settings.isPrint();
		uSetting = settings.isStamp();
		tSetting = settings.isSidebar();
		sSetting = settings.isThumbnails();
		aSetting = settings.isSearch();
		qSetting = settings.isSave();
		rSetting = settings.isSign();
		pSetting = settings.isAnnotations();

		// Without extended options the grid boxes are disabled and keep whatever selection they
		// had; only their cached flags carry values.
		if(!hasExtendedOptions)
			setExtraOptionsEnabled(false);
		else
		{
			gridOptionR4C2.setSelected(settings.isAnnotations());
			gridOptionR3C3.setSelected(settings.isSave());
			gridOptionR4C3.setSelected(settings.isSign());

			gridOptionR1C1.setSelected(settings.isThumbnails());
			gridOptionR3C1.setSelected(settings.isSearch());
			gridOptionR1C2.setSelected(settings.isSidebar());
			gridOptionR4C1.setSelected(settings.isStamp());
			gridOptionR3C2.setSelected(settings.isPrint());

			gridOptionR2C1.setSelected(settings.isGrid());
			gridOptionR2C2.setSelected(settings.isRuler());
			gridOptionR2C3.setSelected(settings.isOutline());
			gridOptionR1C3.setSelected(settings.isNotes());
		}

		// Only the check box matching the link mode is loaded; the other keeps its previous
		// selection.
		if(this.linkMode == 1)
			modeOneCheck.setSelected(settings.isFullScreen());
		else if(this.linkMode == 2)
			modeTwoCheck.setSelected(settings.isFitWidth());
		
		singleOption.setSelected(settings.isFitHeight());

		// Enables or disables the link boxes from the settings title before the toolbar and
		// read-only rules below.
		updateLinkOptions();

		// Without a toolbar, both panel-two options are disabled and keep their previous
		// selection.
		if(!settings.isShowToolbar())
		{
			panel2LeftOption.setEnabled(false);
			panel2RightOption.setEnabled(false);
		}
		else
		{
			// A match counts only after the first character; for example, "a.png" gives index 2
			// and counts, while "png..." gives 0 and does not.
			boolean isCustom = (0 < settings.getTitle().indexOf("ozd")) || (0 < settings.getTitle().indexOf("jpg")) ||
				(0 < settings.getTitle().indexOf("png")) || (0 < settings.getTitle().indexOf("gif"));

			if(!isCustom)
			{
				panel2RightOption.setEnabled(true);
				panel2RightOption.setSelected(settings.isShowBorder());

				// When show-border is set, the rotate option is shown unticked and `rotate` stays
				// false, so the page is not removed below.
				boolean rotate = false;
				if(settings.isShowBorder())
					panel2LeftOption.setSelected(false);
				else
				{
					rotate = settings.isRotate();
					panel2LeftOption.setSelected(rotate);
				}

				panel2LeftOption.setEnabled(true);

				// A stored rotate, without force-reload, disables the mode, grid and link controls
				// and removes a parent page, matching what `onOptionBAction` does when the option
				// is ticked.
				if(rotate && !settings.isForceReload())
				{
					setModeControlsEnabled(!rotate);
					setExtraOptionsEnabled(!rotate);
					linkUrlCheck.setEnabled(!rotate);
					linkTocCheck.setEnabled(!rotate);
					getParentTabs().removePage();
				}
			}
			else
				panel2LeftOption.setEnabled(false);
		}

		// Runs after the toolbar block so that its disabling wins over any enabling done there.
		if(readOnly)
		{
			modeOneCheck.setEnabled(false);
			modeTwoCheck.setEnabled(false);

			panel2LeftOption.setEnabled(false);
			panel2LeftOption.setSelected(false);

			panel2RightOption.setEnabled(false);
			panel2RightOption.setSelected(false);
		}

		// A ticked mode check box locks the mode radio buttons and range fields.
		if(modeTwoCheck.isSelected() || modeOneCheck.isSelected())
			setModeControlsEnabled(false);

		// Checked last among the mode rules, so a scrollbar setting disables both mode check boxes
		// even when link mode enabled one.
		if(settings.isShowScrollbar())
		{
			modeTwoCheck.setEnabled(false);
			modeOneCheck.setEnabled(false);
		}

		// Both fields receive the stored caption so that an unchanged dialog passes the match
		// check in `apply`.
		boolean compressionValue = settings.isCompact();
		if(compressionValue)
		{
			zipCheck.setSelected(true);

			zipPassword.setText(settings.getCaption());
			zipPasswordVerify.setText(settings.getCaption());
		}
		else
		{
			// Disables both password fields; their text is left as it was.
			zipPassword.setEnabled(compressionValue);
			zipPasswordVerify.setEnabled(compressionValue);
		}
	}

	/**
	 * Sets the enabled state of all twelve grid boxes at once; `syncOptions` uses that state to
	 * decide which cached flags to overwrite.
	 */
	void setExtraOptionsEnabled(boolean isEnabled)
	{
		gridOptionR3C2.setEnabled(isEnabled);
		gridOptionR4C1.setEnabled(isEnabled);
		gridOptionR4C2.setEnabled(isEnabled);
		gridOptionR1C1.setEnabled(isEnabled);
		gridOptionR3C1.setEnabled(isEnabled);
		gridOptionR1C2.setEnabled(isEnabled);
		gridOptionR4C3.setEnabled(isEnabled);
		gridOptionR3C3.setEnabled(isEnabled);

		gridOptionR2C1.setEnabled(isEnabled);
		gridOptionR2C2.setEnabled(isEnabled);
		gridOptionR2C3.setEnabled(isEnabled);
		gridOptionR1C3.setEnabled(isEnabled);
	}

	// Mode-related handlers
	void onModeOneSelected()
	{
		// Forces mode 1 and its radio button each time the box is clicked, whether it was ticked
		// or cleared.
		selectedMode = 1;
		modeRadio1.setSelected(true);
		modeRadio2.setSelected(false);
		modeRadio3.setSelected(false);
		modeRadio4.setSelected(false);
		// Ticking locks the mode radio buttons and range fields; clearing unlocks them.
		setModeControlsEnabled(!modeOneCheck.isSelected());
	}

	void onModeTwoSelected()
	{
		// Changes only enablement; unlike mode one, the selected radio button and `selectedMode`
		// are left as they are.
		setModeControlsEnabled(!modeTwoCheck.isSelected());
	}

	void onOptionBAction()
	{
		// Ticking this option clears the right option and, without force-reload, removes a page
		// from the parent; clearing it calls `setPage(null)` instead.
		boolean removePage = panel2LeftOption.isSelected();

		if(removePage)
			panel2RightOption.setSelected(false);

		// With force-reload set, only the exclusivity and the child-tab update take effect;
		// controls and pages stay as they are.
		if(!settings.isForceReload())
		{
			setModeControlsEnabled(!removePage);

			if(hasExtendedOptions)
				setExtraOptionsEnabled(!removePage);

			updateLinkOptions();

			TabbedDialog parent = getParentTabs();
			if(removePage)
				parent.removePage();
			else
			    parent.setPage(null);
		}

		// Runs even with force-reload set, so the child tab follows the tick state in every case.
		setChildTabEnabled(removePage);
	}

	void setModeControlsEnabled(boolean isEnabled)
	{
		modeRadio1.setEnabled(isEnabled);
		modeRadio2.setEnabled(isEnabled);

		// Mode 3 is enabled only when allowed, so it stays disabled for tabs that forbid it.
		modeRadio3.setEnabled(isEnabled && allowMode3);

		modeRadio4.setEnabled(isEnabled);
		// Enabling leaves the range fields alone unless mode 4 is selected, so they stay disabled
		// for modes 1 to 3.
		if(!isEnabled || modeRadio4.isSelected())
		{
			rangeFromField.setEnabled(isEnabled);
			rangeToField.setEnabled(isEnabled);
		}
	}

	void setChildTabEnabled(boolean isEnabled)
	{
		TabbedDialog parent = getParentTabs();
		// The page at index 1 exists only when the parent holds more than one page.
		if(parent.getPageCount() > 1)
		{
			TabPanel childTab = parent.getPage(1);
			if(childTab instanceof TiffOptionPanel)
			{
				// The child's save-one-file box is disabled while the left option is ticked and
				// enabled again when it is cleared.
				if(((TiffOptionPanel)childTab).saveOneFileBox != null)
					((TiffOptionPanel)childTab).saveOneFileBox.setEnabled(!isEnabled);
			}
		}
	}

	void onOptionCAction()
	{
		boolean keepPage = panel2RightOption.isSelected();

		if(keepPage)
			panel2LeftOption.setSelected(false);

		TabbedDialog parent = getParentTabs(); 

		// Acts only while the parent reports a removed page, so clicking this option with all
		// pages present changes only the tick states.
		if(!settings.isForceReload() && parent.isRemoved())
		{
			setModeControlsEnabled(keepPage);

			if(hasExtendedOptions)
				setExtraOptionsEnabled(keepPage);

			updateLinkOptions();

			// Ticking restores controls and calls `setPage(null)`; clearing disables the controls
			// again without touching the pages.
			if(keepPage)
				parent.setPage(null);
		}
	}

	void onZipToggled()
	{
		// Only enablement changes; typed passwords are kept while the box is cleared.
		boolean compressionValue = zipCheck.isSelected();
		zipPassword.setEnabled(compressionValue);
		zipPasswordVerify.setEnabled(compressionValue);
	}

	private void updateLinkOptions()
	{
		// Same index rule as in `populateControls`: a match at position 0 does not count. Titles
		// without any listed text disable both link boxes and keep their selection.
		boolean isReadOnly = (0 < settings.getTitle().indexOf("xls")) || (0 < settings.getTitle().indexOf("xlsx")) || (0 < settings.getTitle().indexOf("html")) ||
			(0 < settings.getTitle().indexOf("pdf")) || (0 < settings.getTitle().indexOf("doc")) || (0 < settings.getTitle().indexOf("hwp")) ||
			(0 < settings.getTitle().indexOf("mht")) || (0 < settings.getTitle().indexOf("hml"));

		if(!isReadOnly)
		{
			linkUrlCheck.setEnabled(false);
			linkTocCheck.setEnabled(false);
		}
		else
		{
			linkUrlCheck.setSelected(settings.isReadOnly());
			linkUrlCheck.setEnabled(true);

			// For these three, only the URL option is offered; the TOC box is disabled with its
			// old selection.
			if((0 < settings.getTitle().indexOf("xls")) || (0 < settings.getTitle().indexOf("xlsx")) || (0 < settings.getTitle().indexOf("mht")))
				linkTocCheck.setEnabled(false);
			else
			{
				linkTocCheck.setSelected(settings.isLocked());
				linkTocCheck.setEnabled(true);
			}
		}
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Every radio button leads to the same update, which reads the selection again instead of
		// using the event source.
		if(modeRadio2 == e.getSource())
			updateRadioState();
		else if(modeRadio1 == e.getSource())
			updateRadioState();
		else if(modeRadio4 == e.getSource())
			updateRadioState();
		else if(modeRadio3 == e.getSource())
			updateRadioState();
		else if(modeOneCheck == e.getSource())
			onModeOneSelected();
		else if(modeTwoCheck == e.getSource())
			onModeTwoSelected();
		else if(panel2LeftOption == e.getSource())
			onOptionBAction();
		else if(panel2RightOption == e.getSource())
			onOptionCAction();
		else if(zipCheck == e.getSource())
			onZipToggled();
	}

	@Override
	public void keyTyped(KeyEvent e)
	{
		// Dropping the event keeps the character out of the field, so typed input is limited to
		// digits.
		if(!Character.isDigit(e.getKeyChar()))
		{
			e.consume();
			return;
		}
	}

	@Override
	public void keyPressed(KeyEvent e)
	{
	}

	@Override
	public void keyReleased(KeyEvent e)
	{
	}
}
