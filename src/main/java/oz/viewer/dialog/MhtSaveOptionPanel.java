/*
 * Builds an options tab with two titled groups placed by absolute bounds. The first group holds an
 * editable name combo and a size combo, and the second holds a password field with its
 * confirmation. refresh loads the stored OutputSettings into the controls through loadSettings and
 * loadFileNames. apply checks that both password fields match, and only then does save write the
 * name, size and password back into the settings. The password is stored as the settings header.
 */
package oz.viewer.dialog;

import oz.viewer.ui.dialog.TabPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import app.ui.fontsize.FontSizeComboBox;
import app.ui.swing.AutoWidthComboBox;
import collections.OZ;
import oz.util.FontNames;
import oz.viewer.error.ErrorReporter;
import oz.viewer.json.IoUtils;
import oz.viewer.resources.ResourceLoader;
import oz.viewer.settings.OutputSettings;
import oz.viewer.widget.PasswordField;
import oz.viewer.controls.Messages;

public class MhtSaveOptionPanel extends oz.viewer.ui.dialog.TabPanel
		implements ActionListener
{
	private OutputSettings settings;

	JComboBox fileNameCombo;
	FontSizeComboBox rangeCombo;
	/**
	 * Plain-text copies of the two fields. They are filled by readPasswords or from a non-empty
	 * settings header, and stay empty until then.
	 */
	private String password="";
	private String confirmPassword="";
	/**
	 * Extra width added to both group panels. It is 130 only for the ja_JP language and 0
	 * otherwise.
	 */
	int dialogOffset =0;
	PasswordField passwordField;
	PasswordField confirmField;

    public MhtSaveOptionPanel(OutputSettings _settings)
    {
        super(7);
        this.settings = _settings;
        // The language is compared without regard to case, so any casing of ja_JP widens the
        // layout.
        if (ResourceLoader.language.equalsIgnoreCase("ja_JP"))
        {
        	dialogOffset=130;
        }
        else
        	dialogOffset =0;
        JPanel pagesInfoPanel = new JPanel();
        pagesInfoPanel.setLayout(null);
		pagesInfoPanel.setBorder(BorderFactory.createTitledBorder(Messages.defaultBorder, Messages.getMessage("excel.option.dlg.label12")));
		pagesInfoPanel.setBounds(7, 0, 365+dialogOffset, 50);
		add(pagesInfoPanel);

		// The combo is editable, so save reads the typed text from the editor instead of the
		// selected item.
		fileNameCombo = new AutoWidthComboBox();
		fileNameCombo.setBounds(70, 19, 150, 20);
		fileNameCombo.setEditable(true);
		pagesInfoPanel.add(fileNameCombo);

		JLabel fileNameLabel = new JLabel();
		fileNameLabel.setText(Messages.getMessage("excel.option.dlg.label29"));
		fileNameLabel.setLabelFor(fileNameCombo);
		fileNameLabel.setBounds(10, 15, 60, 20);
		pagesInfoPanel.add(fileNameLabel);

		rangeCombo = new FontSizeComboBox();
		rangeCombo.setBounds(280, 19, 70, 20);
		rangeCombo.setEditable(true);
		pagesInfoPanel.add(rangeCombo);

		JLabel rangeLabel = new JLabel();
		rangeLabel.setText(Messages.getMessage("excel.option.dlg.labe130"));
		rangeLabel.setLabelFor(rangeCombo);
		rangeLabel.setBounds(230, 15, 50, 20);
		pagesInfoPanel.add(rangeLabel);

        // password panel
        JPanel passwordPanel = new JPanel();
        passwordPanel.setLayout(null);
        passwordPanel.setBorder(BorderFactory.createTitledBorder(Messages.defaultBorder, Messages.getMessage("open.protection.text2")));
        passwordPanel.setBounds(7, 55, 365+dialogOffset, 80);
        add(passwordPanel);

        JLabel passwordLabel = new JLabel();
        passwordLabel.setText(Messages.getMessage("password.label.text"));
        passwordLabel.setBounds(10, 15, 100, 20);
        passwordPanel.add(passwordLabel);

        passwordField = new PasswordField();
        passwordField.setBounds(200, 15, 150, 20);
        passwordPanel.add(passwordField);

        JLabel confirmLabel = new JLabel();
        confirmLabel.setText(Messages.getMessage("password.confirm.label"));
        confirmLabel.setBounds(10, 40, 100, 20);
        passwordPanel.add(confirmLabel);

        confirmField = new PasswordField();
        confirmField.setBounds(200, 40, 150, 20);
        passwordPanel.add(confirmField);
    }

    @Override
    public boolean apply()
    {
	   // Passing true copies both fields into password and confirmPassword; with false the strings
	   // would keep their previous values.
	   readPasswords(true);
	    // A mismatch reports the error and returns false before save runs, so nothing in the
	    // settings changes.
	    if(!password.equals(confirmPassword))
	     {
	    	 ErrorReporter.reportErrorOrNot(1020330000, 1020040001, false);
	    	 return false;
	     }
        return save();
    }

	/**
	 * Copies only when the flag is true; both values come from getPasswordValue and are turned
	 * into strings with String.valueOf.
	 */
	public void readPasswords(boolean b)
	{
		if (b)
		{
			password = String.valueOf(passwordField.getPasswordValue());
			confirmPassword = String.valueOf(confirmField.getPasswordValue());
		}

	}

    @Override
    protected String getDefaultTitle()
    {
        return Messages.getMessage("mht.save.option.tab.title");
    }

    @Override
    public void refresh()
    {

        loadSettings();
    }

    /**
     * Fills the combos first, then the password fields. An empty header leaves both fields and
     * both strings as they were, so a password typed earlier stays in place.
     */
    void loadSettings()
    {

		loadFileNames();

		String header = settings.getHeader();
		if (header.length() != 0)
		{
			password = header;
			confirmPassword = header;
			passwordField.setText(password);
			confirmField.setText(confirmPassword);
		}

    }

    /**
     * The names come from FontNames.getFontNames() with an empty entry in front, so index 0 is the
     * blank choice.
     */
    void loadFileNames()
    {
        List fonts = FontNames.getFontNames();
        Iterator iter = fonts.iterator();

        fileNameCombo.addItem("");

        while (iter.hasNext())
        {
        	 fileNameCombo.addItem(iter.next());
        }

        // In overwrite mode the stored path is selected if it is in the list. Failing that, the
        // name from IoUtils.resolveDevice(false) is selected if it is listed, and otherwise the
        // blank entry. Outside overwrite mode the blank entry is chosen.
        if (this.settings.isOverwrite())
        {
        	if (fonts.contains(this.settings.getPath()))
                 Messages.selectItem(fileNameCombo, -1, this.settings.getPath());
        	else if (fonts.contains(IoUtils.resolveDevice(false)))
                Messages.selectItem(fileNameCombo, -1, IoUtils.resolveDevice(false));
        	else
        	{
                if (fileNameCombo.getItemCount() > 0)
                    fileNameCombo.setSelectedIndex(0);
        	}
        }
        else if (fileNameCombo.getItemCount() > 0)
            fileNameCombo.setSelectedIndex(0);

        rangeCombo.addItem("");
        rangeCombo.populateFontSizes();
        rangeCombo.setSelectedIndex(0);

        // Only a positive zoom is shown. For example, a zoom of 150 that populateFontSizes did not
        // list is appended as "150" and then selected, while zero or less leaves the blank entry
        // selected.
        int rangeValue = this.settings.getZoom();
        if (rangeValue > 0)
        {
            String text = "" + rangeValue;
            int entry = Messages.indexOfItem(rangeCombo, 0, text);
            if (entry == -1)
                rangeCombo.addItem(text);

            Messages.selectItem(rangeCombo, -1, text);
        }
    }

    /**
     * Both combos are read through their editor text fields, so typed values count. The path flag
     * is true only when the name is non-empty, and the header receives the password taken by the
     * last readPasswords call.
     */
    boolean save()
    {
		String DestinationFileName = ((JTextField)fileNameCombo.getEditor().getEditorComponent()).getText();
		this.settings.setPath(DestinationFileName, !OZ.isNullOrEmpty(DestinationFileName));

		String sValue = ((JTextField)rangeCombo.getEditor().getEditorComponent()).getText();
		this.settings.setZoom(sValue);
		this.settings.setHeader(password);
        return true;
    }

    public void actionPerformed(ActionEvent ea)
    {

    }
}
