/*
 * Tab panel of five check boxes bound to boolean flags of a BaseViewSettings object, grouped in
 * four bordered sections stacked at y 5, 80, 155 and 230. refresh loads each flag into its box,
 * and apply writes every box back through the matching setter and returns true. When the panel is
 * built with is97 set, refresh hides every group except the first, so only the auto-scroll box
 * shows, and the tab title switches to the 97 message key. A ja_JP language widens every group by
 * 130 pixels.
 */
package oz.viewer.dialog;

import oz.viewer.ui.dialog.TabPanel;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import oz.viewer.resources.MessageLookup;
import oz.viewer.resources.ResourceLoader;
import oz.viewer.settings.BaseViewSettings;
import oz.viewer.controls.Messages;

public class HangulOptionPanel extends TabPanel {
/**
 * Drives the auto-scroll flag in apply and refresh.
 */
JCheckBox       hangulTypeBox;
/**
 * Drives the print-background flag.
 */
JCheckBox       fontTypeBox;
/**
 * Drives the show-headers flag.
 */
JCheckBox       tableTypeBox;
/**
 * Drives the keep-aspect flag.
 */
JCheckBox       backSaveBox;
/**
 * Drives the full-width flag.
 */
JCheckBox       hfSaveBox;
JPanel          fontPanel;
JPanel          tablePanel;
JPanel          savePanel;
int             offset = 0;
private BaseViewSettings settings;
/**
 * Chooses the reduced layout and the alternate title, and is fixed at construction.
 */
private boolean is97;

/**
 * Instantiates a new hangul option panel.
 *
 * @param settings the settings
 */
public HangulOptionPanel(BaseViewSettings settings) {
	// Uses the full layout, with all five options visible.
	this(settings, false);
}
public HangulOptionPanel(BaseViewSettings settings, boolean is97) {
	
	super(5);
	this.settings = settings;
	this.is97 = is97;
	
	if(ResourceLoader.language.equalsIgnoreCase("ja_JP")) {
		offset = 130;
	} else {
		offset = 0;
	} 
	JPanel panel1 = new JPanel();
	panel1.setLayout(null);
	
	panel1.setBorder(BorderFactory.createTitledBorder(Messages.border, Messages.getMessage("hangul.option.dlg.table.save.type")));
	// Group width is 362 plus offset, for example 492 for ja_JP.
	panel1.setBounds(7, 5, 362 + offset, 65);
	
	add(panel1);
	
	hangulTypeBox = new JCheckBox();
	hangulTypeBox.setText(MessageLookup.getString("1288"));
	hangulTypeBox.setBounds(15, 30, 250, 20);
	panel1.add(hangulTypeBox);
	
	fontPanel = new JPanel();
	
	fontPanel.setLayout(null);
	
	fontPanel.setBorder(BorderFactory.createTitledBorder(Messages.border, MessageLookup.getString("1275")));
	
	fontPanel.setBounds(7, 80, 362 + offset, 65);
	
	add(fontPanel);
	
	fontTypeBox = new JCheckBox();
	fontTypeBox.setText(MessageLookup.getString("1248"));
	fontTypeBox.setBounds(15, 30, 250, 20);
	fontPanel.add(fontTypeBox);
	
	tablePanel = new JPanel();
	
	tablePanel.setLayout(null);
	
	tablePanel.setBorder(BorderFactory.createTitledBorder(Messages.border, MessageLookup.getString("1276")));
	tablePanel.setBounds(7, 155, 362 + offset, 65);
	
	add(tablePanel);
	
	tableTypeBox = new JCheckBox();
	tableTypeBox.setText(MessageLookup.getString("1250"));
	tableTypeBox.setBounds(15, 30, 250, 20);
	tablePanel.add(tableTypeBox);
	
	savePanel = new JPanel();
	
	savePanel.setLayout(null);
	
	savePanel.setBorder(BorderFactory.createTitledBorder(Messages.border, MessageLookup.getString("1277")));
	savePanel.setBounds(7, 230, 362 + offset, 75);
	
	add(savePanel);
	
	backSaveBox = new JCheckBox();
	backSaveBox.setText(Messages.getMessage("hangul.option.dlg.back.save"));
	backSaveBox.setBounds(15, 20, 300, 20);
	savePanel.add(backSaveBox);
	
	hfSaveBox = new JCheckBox();
	hfSaveBox.setText(Messages.getMessage("hangul.option.dlg.hf.save"));
	// Unlike the other boxes, this box also widens by offset, so 340 becomes 470 for ja_JP.
	hfSaveBox.setBounds(15, 45, 340 + offset, 20);
	savePanel.add(hfSaveBox);
}

/* (non-Javadoc)
 * @see TabPanel#apply()
 */
@Override
public boolean apply() {
	// syncFields is empty in this class, so the boxes are read directly below.
	syncFields(true);
	if(fontTypeBox.isSelected()) {
		settings.setPrintBackground(true);
	} else {
		settings.setPrintBackground(false);
	}
	if(hangulTypeBox.isSelected()) {
		settings.setAutoScroll(true);
	} else {
		settings.setAutoScroll(false);
	}
	if(tableTypeBox.isSelected()) {
		settings.setShowHeaders(true);
	} else {
		settings.setShowHeaders(false);
	}
	if(backSaveBox.isSelected()) {
		settings.setKeepAspect(true);
	} else {
		settings.setKeepAspect(false);
	}
	if(hfSaveBox.isSelected()) {
		settings.setFullWidth(true);
	} else {
		settings.setFullWidth(false);
	}
	return true;
} /* : end of apply() */

/**
 * Sync fields.
 *
 * @param apply the apply
 */
public void syncFields(boolean apply) {
}
	
/* (non-Javadoc)
 * @see TabPanel#getDefaultTitle()
 */
@Override
protected String getDefaultTitle() {
	if(is97) {
		return Messages.getMessage("hangul97.option.dlg.tab.title");
	} else {
		return Messages.getMessage("hangul.option.dlg.tab.title");
	}
}

/* (non-Javadoc)
 * @see TabPanel#refresh()
 */
@Override
public void refresh() {
	// Hiding runs on every refresh rather than in the constructor. The hidden boxes are still
	// loaded below, so apply writes their unchanged values back for a 97 panel.
	if(is97) {
		fontTypeBox.setVisible(false);
		fontPanel.setVisible(false);
		tableTypeBox.setVisible(false);
		tablePanel.setVisible(false);
		savePanel.setVisible(false);
		backSaveBox.setVisible(false);
		hfSaveBox.setVisible(false);
	}
	fontTypeBox.setSelected(settings.isPrintBackground());
	tableTypeBox.setSelected(settings.isShowHeaders());
	backSaveBox.setSelected(settings.isKeepAspect());
	hfSaveBox.setSelected(settings.isFullWidth());
	hangulTypeBox.setSelected(settings.isAutoScroll());
} /* : end of refresh() */
} /* end of class */
