/*
 * Tab panel for TIFF save options bound to a FaxSettings object. It covers G3 or G4 encoding, a
 * save-to-one-file box, and a scale mode chosen among a zoom ratio, an explicit width and height,
 * or DPI, with a resolution field. refresh loads the settings into the controls and into
 * widthValue, heightValue and resolutionValue, then syncFields(false) copies those ints into the
 * text fields. apply first runs syncFields(true) to parse the text back, then writes everything to
 * the settings. The three mode boxes act like radio buttons through setMode.
 */
package oz.viewer.dialog;

import oz.viewer.ui.dialog.HtmlTab;

import oz.viewer.ui.dialog.TabPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JSpinner.DefaultEditor;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;

import collections.OZ;
import oz.viewer.json.NumericUtils;
import oz.viewer.resources.MessageLookup;
import oz.viewer.resources.ResourceLoader;
import oz.viewer.settings.FaxSettings;
import oz.viewer.controls.Messages;
import oz.viewer.widget.NumericKeyListener;

/**
 * The Class TiffOptionPanel.
 */
public class TiffOptionPanel extends TabPanel implements ActionListener {

/** The encoding g 3. */
JRadioButton g3Button;

/** The encoding g 4. */
JRadioButton g4Button;

/** The save one file box. */
public JCheckBox saveOneFileBox;

/** The ratio spinner. */
JSpinner ratioSpinner;

/** The zoom box. */
JCheckBox zoomBox;

/** The size box. */
JCheckBox sizeBox;

/** The width field. */
JTextField widthField;

/** The height field. */
JTextField heightField;

/** The resolution field. */
JTextField resolutionField;

/** The dpi box. */
JCheckBox dpiBox;

/** The width. */
int widthValue;

/** The height. */
int heightValue;

/** The resolution. */
int resolutionValue;

/** The offset. */
int offset = 0;

/** The settings. */
private FaxSettings settings;

/**
 * Instantiates a new tiff option panel.
 *
 * @param settings the settings
 */
public TiffOptionPanel(FaxSettings settings) {
	super(8);
	this.settings = settings;
	if(ResourceLoader.language.equalsIgnoreCase("ja_JP")) {
		offset = 130;
	} else {
		offset = 0;
	}
	// One key listener instance is shared by the width, height and resolution fields.
	KeyListener numericListener = new NumericKeyListener(this);
	JPanel panel1 = new JPanel();
	panel1.setLayout(null);
	panel1.setBorder(BorderFactory.createTitledBorder(Messages.border, Messages.getMessage("tiff.save.option.encoding.type")));
	panel1.setBounds(7, 5, 360 + offset, 50);
	add(panel1);
	
	// The group makes G3 and G4 mutually exclusive, and neither is selected until refresh sees
	// compression 3 or 4.
	ButtonGroup bGroup = new ButtonGroup();
	g3Button = new JRadioButton();
	g3Button.setText(Messages.getMessage("tiff.save.option.encoding.G3"));
	g3Button.setBounds(30, 22, 100, 20);
	panel1.add(g3Button);
	bGroup.add(g3Button);

	g4Button = new JRadioButton();
	g4Button.setText(Messages.getMessage("tiff.save.option.encoding.G4"));
	g4Button.setBounds(200, 22, 100, 20);
	panel1.add(g4Button);
	bGroup.add(g4Button);
	
	JPanel panel2 = new JPanel();
	panel2.setLayout(null);
	panel2.setBorder(BorderFactory.createTitledBorder(Messages.border, Messages.getMessage("excel.option.dlg.label1")));
	panel2.setBounds(7, 65, 360 + offset, 50);
	add(panel2);
	
	saveOneFileBox = new JCheckBox();
	saveOneFileBox.setText(Messages.getMessage("tiff.save.option.save.one.file"));
	saveOneFileBox.setBounds(30, 22, 200, 20);
	panel2.add(saveOneFileBox);
	
	// zoomBox, sizeBox and dpiBox are plain check boxes with no ButtonGroup, so actionPerformed
	// and setMode keep just one of them checked.
	zoomBox = new JCheckBox();
	zoomBox.addActionListener(this);
	zoomBox.setText(Messages.getMessage("chart.format.change.bar.ratio.label-1"));
	zoomBox.setBounds(10, 125, 100, 20);
	add(zoomBox);

	JPanel panel3 = new JPanel();
	panel3.setLayout(null);
	panel3.setBorder(Messages.border);
	// panel3 holds the zoom ratio under zoomBox, and panel4 and panel5 follow the same pattern for
	// size and DPI.
	panel3.setBounds(9, 145, 356 + offset, 45);
	add(panel3);

	ratioSpinner = new JSpinner();
	ratioSpinner.setBounds(150, 12, 120, 20);
	panel3.add(ratioSpinner);

	JLabel label1 = new JLabel();
	label1.setText(Messages.getMessage("jpg.option.dlg.ratio.label"));
	label1.setLabelFor(ratioSpinner);
	label1.setBounds(30, 12, 120, 20);
	panel3.add(label1);

	JLabel label2 = new JLabel();
	label2.setText(Messages.getMessage("%"));
	label2.setBounds(275, 12, 50, 20);
	panel3.add(label2);
	
	sizeBox = new JCheckBox();
	sizeBox.addActionListener(this);
	sizeBox.setText(Messages.getMessage("excel.option.dlg.labe130-1"));
	sizeBox.setBounds(10, 200, 100, 20);
	add(sizeBox);

	JPanel panel4 = new JPanel();
	panel4.setLayout(null);
	panel4.setBorder(Messages.border);
	panel4.setBounds(9, 220, 356 + offset, 45);
	add(panel4);
	
	widthField = new JTextField();
	widthField.addKeyListener(numericListener);
	widthField.setBounds(67, 12, 100, 20);
	panel4.add(widthField);

	JLabel label3 = new JLabel();
	label3.setText(Messages.getMessage("excel.option.dlg.label23-1"));
	label3.setLabelFor(widthField);
	label3.setBounds(17, 12, 50, 20);
	panel4.add(label3);
	
	heightField = new JTextField();
	heightField.addKeyListener(numericListener);
	heightField.setBounds(237, 12, 100, 20);
	panel4.add(heightField);

	JLabel label4 = new JLabel();
	label4.setText(Messages.getMessage("excel.option.dlg.label24-1"));
	label4.setLabelFor(heightField);
	label4.setBounds(187, 12, 50, 20);
	panel4.add(label4);

	dpiBox = new JCheckBox();
	dpiBox.addActionListener(this);
	dpiBox.setText(MessageLookup.getString("1307"));
	dpiBox.setBounds(10, 275, 210, 20);
	add(dpiBox);

	JPanel panel5 = new JPanel();
	panel5.setLayout(null);
	panel5.setBorder(Messages.border);
	panel5.setBounds(9, 295, 356 + offset, 45);
	add(panel5);
	
	resolutionField = new JTextField();
	resolutionField.addKeyListener(numericListener);
	resolutionField.setBounds(67, 12, 100, 20);
	panel5.add(resolutionField);

	JLabel label5 = new JLabel();
	label5.setText(Messages.getMessage("tiff.save.option.save.resolution"));
	label5.setLabelFor(resolutionField);
	label5.setBounds(17, 12, 50, 20);
	panel5.add(label5);
}

/* (non-Javadoc)
 * @see TabPanel#apply()
 */
@Override
public boolean apply() {
	// Must run first: it parses the text fields into widthValue, heightValue and resolutionValue,
	// which are written below.
	syncFields(true);

	// 3 = G3 encoding, 4 = G4 encoding
	if(g3Button.isSelected()) {
		settings.setCompression(3);
	} else {
		settings.setCompression(4);
	}
	if(saveOneFileBox.isSelected()) {
		settings.setGrayscale(true); // saveOneFile 
	} else {
		settings.setGrayscale(false);
	}
	
	String ratioStr = String.valueOf(ratioSpinner.getValue());
	if(!OZ.isBlank(ratioStr)) {
		// The spinner text, for example "200", is parsed with NumericUtils.parseChecked and stored
		// as the scale.
		int value = NumericUtils.parseChecked(ratioStr);
		settings.setScale(value);
	}
	// Zoom takes precedence over dpi. Width and height are stored only in size mode, so in the
	// other modes the settings keep their previous offsets.
	if(zoomBox.isSelected()) {
		settings.setResolutionMode("zoom");
	} else if(dpiBox.isSelected()) {
		settings.setResolutionMode("dpi");
	} else {
		settings.setResolutionMode("size");
		settings.setOffsetX(widthValue);
		settings.setOffsetY(heightValue);
	}
	// The resolution is stored in every mode, even when the DPI box is unchecked.
	settings.setFontSize(resolutionValue);
	return true;
}

/**
 * Sync fields.
 *
 * @param apply the apply
 */
public void syncFields(boolean apply) {
	// true copies text into the ints, and false copies the ints into text, so a widthValue of 210
	// is shown as "210".
	if (apply) {
		widthValue = OZ.parseInt(widthField.getText(), false);
		heightValue = OZ.parseInt(heightField.getText(), false);
		resolutionValue = OZ.parseInt(resolutionField.getText(), false);
	} else {
		widthField.setText(String.valueOf(widthValue));
		heightField.setText(String.valueOf(heightValue));
		resolutionField.setText(String.valueOf(resolutionValue));
	}
}

/* (non-Javadoc)
 * @see TabPanel#getDefaultTitle()
 */
@Override
protected String getDefaultTitle() {
	return Messages.getMessage("tiff.save.option.tab.title");
}

/* (non-Javadoc)
 * @see TabPanel#refresh()
 */
@Override
public void refresh() {
	// A compression value other than 3 or 4 leaves both radio buttons as they were.
	int encoding = settings.getCompression();
	if(encoding == 3) {
		g3Button.setSelected(true);
	} else if(encoding == 4) {
		g4Button.setSelected(true);
	}
	
	// Assumes the first parent tab is an HtmlTab; any other type there throws
	// ClassCastException. Saving to one file is disabled while that tab's combine option is
	// selected.
	boolean isCombined = ((HtmlTab)getParentTabs().getPage(0)).panel2LeftOption.isSelected();
	saveOneFileBox.setEnabled(!isCombined);
	// The box always mirrors the stored flag, so it is unchecked again when the setting is false.
	saveOneFileBox.setSelected(settings.isGrayscale());
	// A fresh 10 to 1000 model replaces the old one on every refresh, discarding any unapplied
	// spinner edit.
	SpinnerNumberModel ratioModel = new SpinnerNumberModel();
	ratioModel.setMaximum(new Integer(1000));
	ratioModel.setMinimum(new Integer(10));
	ratioModel.setValue(new Integer(0));
	ratioSpinner.setModel(ratioModel);
	((DefaultEditor) ratioSpinner.getEditor()).getTextField().setHorizontalAlignment(SwingConstants.LEFT);
	ratioSpinner.updateUI();
	ratioSpinner.setValue(settings.getScale());
	
	// 0 = zoom, 2 = dpi, anything else = size
	int resolutionMode = settings.getResolutionMode();
	if(resolutionMode == 0) {	
		setZoomMode();
	} else if(resolutionMode == 2) {	
		setDpiMode();
	} else {
		setSizeMode();
	}
	// The ints are loaded after the mode is set, so syncFields(false) then overwrites the text
	// fields, including any "0" that setZoomMode wrote.
	widthValue  = settings.getOffsetX();
	heightValue = settings.getOffsetY();
	resolutionValue = settings.getFontSize();
	syncFields(false);
}

/**
 * Sets the mode: 0 = zoom, 1 = size, 2 = dpi.
 *
 * @param num the new mode
 */
void setMode(int num) {
	// All three flags start false, so a num other than 0, 1 or 2 unchecks every box and disables
	// the spinner and both size fields.
	boolean isZoom = false;
	boolean isSize = false;
	boolean isDpi  = false;
	
	if(num == 0) {
		isZoom = true;
		// In zoom mode, blank width or height text is replaced with "0", so those fields show 0
		// instead of staying empty.
		String nullStr = "";
		String wStr = nullStr;
		String hStr = nullStr;
		String w = widthField.getText();
		String h = heightField.getText();
		if(OZ.isBlank(w)) {
			w = "0";
		}
		if(OZ.isBlank(h)) {
			h = "0";
		}
		widthField.setText(w);
		heightField.setText(h);
	} else if(num == 1) {
		isSize = true;
	} else if(num == 2) {
		isDpi = true;
	}
	// resolutionField is not toggled here, so it stays editable in every mode.
	zoomBox.setSelected(isZoom);
	ratioSpinner.setEnabled(isZoom);
	sizeBox.setSelected(isSize);
	widthField.setEnabled(isSize);
	heightField.setEnabled(isSize);
	dpiBox.setSelected(isDpi);
}

/**
 * Sets the zoom mode.
 */
void setZoomMode() {
	setMode(0);
}
	
/**
 * Sets the size mode.
 */
void setSizeMode() {
	setMode(1);
}	
	
/**
 * Sets the dpi mode.
 */
void setDpiMode() {
	setMode(2);
}

/* (non-Javadoc)
 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
 */
@Override
public void actionPerformed(ActionEvent e) {
	// Clicking the box that is already checked clears it, and setMode then checks it again, so one
	// mode box remains checked after any click.
	if(e.getSource() == zoomBox) {
		setZoomMode();
	} else if(e.getSource() == sizeBox) {
		setSizeMode();
	} else if(e.getSource() == dpiBox) {
		setDpiMode();
	}
}
} /* end of class */
