/*
 * Tab panel with one ratio spinner bound to the thumbnail size of a ThumbnailOptions object.
 * refresh replaces the spinner's model with a new 10 to 1000 number model and loads the stored
 * size. apply converts the spinner value to text, saves it when it is not blank, and returns true.
 * The title uses the GIF option message key, and a ja_JP language widens the group by 130 pixels.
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
import oz.viewer.settings.ThumbnailOptions;
import oz.viewer.controls.Messages;

/**
 * The Class JpgRatioOptionPanel.
 */
public class JpgRatioOptionPanel extends TabPanel {

/** The ratio spinner. */
public JSpinner ratioSpinner;

/** The offset. */
int offset = 0;

/** The settings. */
public ThumbnailOptions settings;

/**
 * Instantiates a new jpg ratio option panel.
 *
 * @param settings the settings
 */
public JpgRatioOptionPanel(ThumbnailOptions settings) {
	super(6);
	this.settings = settings;
	if(ResourceLoader.language.equalsIgnoreCase("ja_JP")) {
		offset = 130;
	} else {
		offset = 0;
	}
	JPanel panel = new JPanel();
	panel.setLayout(null);
	panel.setBorder(BorderFactory.createTitledBorder(Messages.border, Messages.getMessage("jpg.option.dlg.save.tab.ratio")));
	// 365 plus offset gives 495 pixels for ja_JP.
	panel.setBounds(7, 5, 365 + offset, 55);
	add(panel);

	JLabel label1 = new JLabel();
	label1.setText(Messages.getMessage("jpg.option.dlg.ratio.label"));
	label1.setLabelFor(ratioSpinner);
	label1.setBounds(22, 22, 120, 20);
	panel.add(label1);

	ratioSpinner = new JSpinner();
	ratioSpinner.setBounds(142, 22, 120, 20);
	panel.add(ratioSpinner);
	JLabel label2 = new JLabel();
	label2.setText(Messages.getMessage("%"));
	label2.setBounds(265, 22, 50, 20);
	panel.add(label2);

} // : end constructor

/* (non-Javadoc)
 * @see TabPanel#apply()
 */
@Override
public boolean apply() {
	// Round trip: a spinner value of 250 is saved as the text "250", and refresh later loads
	// getThumbnailSize back into the spinner.
	String ratioStr = String.valueOf(ratioSpinner.getValue());
	if(!OZ.isBlank(ratioStr)) {
		settings.setThumbnailSize(ratioStr);
	}
	return true;
}

/* (non-Javadoc)
 * @see TabPanel#getDefaultTitle()
 */
@Override
protected String getDefaultTitle() {
	return Messages.getMessage("gif.option.dlg.tab.title");
}

/* (non-Javadoc)
 * @see TabPanel#refresh()
 */
@Override
public void refresh() {
	// ratio
	SpinnerNumberModel ratioModel = new SpinnerNumberModel();
	ratioModel.setMaximum(new Integer(1000));
	ratioModel.setMinimum(new Integer(10));
	ratioModel.setValue(new Integer(0));
	// Each refresh swaps in a new model, so unapplied edits are discarded and the stored size is
	// shown again.
	ratioSpinner.setModel(ratioModel);
	((DefaultEditor) ratioSpinner.getEditor()).getTextField().setHorizontalAlignment(SwingConstants.LEFT);
	ratioSpinner.updateUI();
	ratioSpinner.setValue(settings.getThumbnailSize());
}
} /* end of class JpgRatioOptionPanel */
