/*
 * Option tab with one check box whose state is kept in the LayoutOptions wrap-text flag. apply
 * writes the box into the flag, and refresh reads it back and disables the box while the first
 * tab's panel2LeftOption is selected.
 */
package oz.viewer.dialog;

import oz.viewer.ui.dialog.HtmlTab;

import oz.viewer.ui.dialog.TabPanel;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import oz.viewer.resources.ResourceLoader;
import oz.viewer.settings.LayoutOptions;
import oz.viewer.controls.Messages;
import oz.viewer.widget.NumericKeyListener;

public class SaveOptionPanel extends TabPanel {
	
	private LayoutOptions settings;
	public JCheckBox saveOneFileBox;
	int labelOffset= 0;
	
	public SaveOptionPanel(LayoutOptions options) {
		super(8);
		
		settings= options;		
		
		// For the ja_JP language the bordered panel is 130 pixels wider, 490 instead of 360.
		if (ResourceLoader.language.equalsIgnoreCase("ja_JP")) {
			labelOffset= 130;
		}
		else {
			labelOffset= 0;
		}
		
		new NumericKeyListener(this);
		
		JPanel panel1= new JPanel();
		panel1.setLayout(null);
		panel1.setBorder(BorderFactory.createTitledBorder(
				Messages.panelBorder, Messages.getMessage("excel.option.dlg.label1")));
		panel1.setBounds(7, 5, 360 + labelOffset, 50);
		add(panel1);
		
		saveOneFileBox= new JCheckBox();
		saveOneFileBox.setText(Messages.getMessage("tiff.save.option.save.one.file"));
		saveOneFileBox.setBounds(30, 22, 200, 20);
		panel1.add(saveOneFileBox);		
	}

	@Override
	public boolean apply() {
		setActive(true);
		
		// A selected box stores true and a cleared one stores false; apply always returns true.
		if (saveOneFileBox.isSelected()) {
			settings.setWrapText(true);
		}	
		else {
			settings.setWrapText(false);
		}
		
		return true;
	}

	public void setActive(boolean b) {
	}

	@Override
	protected String getDefaultTitle() {
		return Messages.getMessage("svg.save.option.tab.title");
	}

	@Override
	public void refresh() {
		
		// The box is disabled whenever the first tab's panel2LeftOption is selected. That tab must
		// be an HtmlTab.
		boolean flag= ((HtmlTab)(getParentTabs().getPage(0))).panel2LeftOption.isSelected();
		
		saveOneFileBox.setEnabled(!flag);
		
		// The box always mirrors the stored flag, so it is cleared again when the flag is false.
		saveOneFileBox.setSelected(settings.isWrapText());
		
		setActive(false);
	}
}
