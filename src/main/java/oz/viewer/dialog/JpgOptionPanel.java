/*
 * Tab panel with two spinners, a scale ratio in percent and a quality value, stored in a
 * JpgOptions object. refresh installs fresh number models (ratio 10 to 1000, quality 0 to 100) and
 * loads the stored values. apply turns each spinner value into text and saves it when it is not
 * blank, then returns true. A ja_JP language widens both groups by 130 pixels.
 */
package oz.viewer.dialog;

import oz.viewer.ui.dialog.TabPanel;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JSpinner.DefaultEditor;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;

import collections.OZ;
import oz.viewer.resources.ResourceLoader;
import oz.viewer.settings.JpgOptions;
import oz.viewer.controls.Messages;

/**
 * The Class JpgOptionPanel.
 */
public class JpgOptionPanel extends TabPanel {

/** The ratio spinner. */
public JSpinner ratioSpinner;

/** The quality spinner. */
public JSpinner qualitySpinner;

/** The offset. */
int offset = 0;

/** The settings. */
public JpgOptions settings;

/**
 * Instantiates a new jpg option panel.
 *
 * @param settings the settings
 */
public JpgOptionPanel(JpgOptions settings) {
	super(6);
	this.settings = settings;
	if(ResourceLoader.language.equalsIgnoreCase("ja_JP")) {
		offset = 130;
	} else {
		offset = 0;
	}
	// ratio
	JPanel panel1 = new JPanel();
	panel1.setLayout(null);
	panel1.setBorder(BorderFactory.createTitledBorder(Messages.border, Messages.getMessage("jpg.option.dlg.save.tab.ratio")));
	// 365 plus offset gives 495 pixels for ja_JP, and the quality group below uses the same width.
	panel1.setBounds(7, 5, 365 + offset, 55);
	add(panel1);

	JLabel label1 = new JLabel();
	label1.setText(Messages.getMessage("jpg.option.dlg.ratio.label"));
	label1.setLabelFor(ratioSpinner);
	label1.setBounds(22, 22, 120, 20);
	panel1.add(label1);

	ratioSpinner = new JSpinner();
	ratioSpinner.setBounds(142, 22, 120, 20);
	panel1.add(ratioSpinner);
	JLabel label2 = new JLabel();
	label2.setText(Messages.getMessage("%"));
	label2.setBounds(265, 22, 50, 20);
	panel1.add(label2);

	// quality
	JPanel panel2 = new JPanel();
	panel2.setLayout(null);
	panel2.setBorder(BorderFactory.createTitledBorder(Messages.border, Messages.getMessage("jpg.option.dlg.save.tab.quality")));
	panel2.setBounds(7, 63, 365 + offset, 55);
	add(panel2);

	JLabel label3 = new JLabel();
	label3.setText(Messages.getMessage("jpg.option.dlg.quality.label"));
	label3.setLabelFor(qualitySpinner);
	label3.setBounds(22, 22, 120, 20);
	panel2.add(label3);

	qualitySpinner = new JSpinner();
	qualitySpinner.setBounds(142, 22, 120, 20);
	panel2.add(qualitySpinner);
	JLabel label4 = new JLabel();
	label4.setText(Messages.getMessage("%"));
	label4.setBounds(265, 22, 50, 20);
	panel2.add(label4);
} // : end constructor

/* (non-Javadoc)
 * @see TabPanel#apply()
 */
@Override
public boolean apply() {
	// The value comes from the number model that refresh installs, so a ratio of 150 is saved as
	// the text "150".
	String ratioStr = String.valueOf(ratioSpinner.getValue());
	if(!OZ.isBlank(ratioStr)) {
		// The ratio is saved as line spacing text, which refresh loads back.
		settings.setLineSpacingText(ratioStr);
	}
	String qualityStr = String.valueOf(qualitySpinner.getValue());
	if(!OZ.isBlank(qualityStr)) {
		// Quality is stored as character-spacing text, and refresh reads it back through
		// getCharSpacingMax.
		settings.setCharSpacingText(qualityStr);
	}
	return true;
}

/* (non-Javadoc)
 * @see TabPanel#getDefaultTitle()
 */
@Override
protected String getDefaultTitle() {
	return Messages.getMessage("jpg.option.dlg.tab.title");
}

/* (non-Javadoc)
 * @see TabPanel#refresh()
 */
@Override
public void refresh() {
	// ratio
	SpinnerNumberModel ratioModel = new SpinnerNumberModel();
	// A new model is built on every refresh, which replaces the previous model and discards any
	// spinner edit that was not applied.
	ratioModel.setMaximum(new Integer(1000));
	ratioModel.setMinimum(new Integer(10));
	ratioModel.setValue(new Integer(0));
	ratioSpinner.setModel(ratioModel);
	((DefaultEditor) ratioSpinner.getEditor()).getTextField().setHorizontalAlignment(SwingConstants.LEFT);
	// Reinstalls the look-and-feel delegate after the model swap and the editor alignment change.
	ratioSpinner.updateUI();
	// Loads the ratio that apply saved as line-spacing text.
	ratioSpinner.setValue(settings.getLineSpacing());
	// quality
	SpinnerNumberModel qualityModel = new SpinnerNumberModel();
	// Quality is limited to 0 to 100, while the ratio above is limited to 10 to 1000.
	qualityModel.setMaximum(new Integer(100));
	qualityModel.setMinimum(new Integer(0));
	qualityModel.setValue(new Integer(0));
	qualitySpinner.setModel(qualityModel);
	((DefaultEditor) qualitySpinner.getEditor()).getTextField().setHorizontalAlignment(SwingConstants.LEFT);
	qualitySpinner.updateUI();
	qualitySpinner.setValue(settings.getCharSpacingMax());
}
} /* end of class JpgOptionPanel */
