/*
 * Tab panel with one check box that mirrors the visible-by-default flag of a ToggleSettings
 * object. refresh copies the flag into the box and enables it, and apply writes the box state back
 * and returns true. The layout is absolute, and the bordered group widens by 130 pixels when the
 * resource language is ja_JP.
 */
package oz.viewer.dialog;

import oz.viewer.ui.dialog.TabPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import oz.viewer.resources.ResourceLoader;
import oz.viewer.settings.ToggleSettings;
import oz.viewer.controls.Messages;

public class CheckOptionPanel extends TabPanel implements ActionListener {

private ToggleSettings settings;
private JCheckBox checkBox;
/**
 * Extra pixel width for the group border: 130 for ja_JP and 0 otherwise, so the width 365 becomes
 * 495 in Japanese.
 */
int       offset = 0;

public CheckOptionPanel(ToggleSettings settings)
{
	super(11);
	this.settings = settings;
	if(ResourceLoader.language.equalsIgnoreCase("ja_JP")) {
		offset = 130;
	} else {
		offset = 0;
	}
	
	JPanel panel1 = new JPanel();
	// With a null layout, every child needs explicit bounds, which is why the check box gets
	// setBounds below.
	panel1.setLayout(null);
	panel1.setBorder(BorderFactory.createTitledBorder(Messages.border, Messages.getMessage("hangul.option.dlg.table.save.type")));
	panel1.setBounds(7, 5, 365 + offset, 55);
	
	add(panel1);
	
	checkBox = new JCheckBox();
	checkBox.setBounds(15, 22, 300, 20);
	checkBox.setText(Messages.getMessage("1288"));
	panel1.add(checkBox);
}

@Override
public boolean apply() {
	// syncFields is empty in this class, so apply reads the check box directly.
	syncFields(true);
	if(checkBox.isSelected()) {
		settings.setVisibleByDefault(true);
	} else {
		settings.setVisibleByDefault(false);
	}
	return true;
} /* : end of apply() */

/* (non-Javadoc)
 * @see TabPanel#refresh()
 */
@Override
public void refresh() {
	syncFields(false);
	checkBox.setSelected(settings.isVisibleByDefault());
	checkBox.setEnabled(true);
}

protected void syncFields(boolean apply) {
}

/* (non-Javadoc)
 * @see TabPanel#getDefaultTitle()
 */
@Override
protected String getDefaultTitle() {
	return Messages.getMessage("92004");
}

/* (non-Javadoc)
 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
 */
@Override
public void actionPerformed(ActionEvent ae) {
}
} /* end of class CheckOptionPanel */
