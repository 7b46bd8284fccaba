/*
 * Provides a settings tab with three titled groups, each holding one check box, that edit a
 * PlacementSettings object. refresh loads the boxes from the settings and apply writes them back:
 * the save-scope box maps to the visible flag, the save-type box to the selectable flag and the
 * band box to setLocked4. The panels use absolute bounds, widened for the Japanese locale.
 */
package oz.viewer.dialog;

import oz.viewer.ui.dialog.TabPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import collections.OZ;
import oz.viewer.controls.Messages;
import oz.viewer.resources.ResourceLoader;
import oz.viewer.settings.PlacementSettings;

public class DocOptionPanel extends TabPanel implements ActionListener
{
    private PlacementSettings settings;
    JCheckBox typeCheck;
    JCheckBox saveCheck;
	JCheckBox bandCheck;
	
	/**
	 * Pixels added to the width of the three group panels and the band check box.
	 */
	int extraWidth = 0;
	
    public DocOptionPanel(PlacementSettings settings)
    {
        super(10);
        this.settings = settings;
		// The Japanese locale, matched ignoring case, widens the panels and the band box by 130
		// px, e.g. 365 becomes 495.
		if(ResourceLoader.language.equalsIgnoreCase("ja_JP"))
		{
			extraWidth = 130;
		}
		else
		{
			extraWidth = 0;
		}
        JPanel saveScopePanel = new JPanel();
		saveScopePanel.setLayout(null);
		saveScopePanel.setBorder(BorderFactory.createTitledBorder(
			Messages.raisedEtchedBorder, 
			Messages.getLocalizedString("hangul.option.dlg.table.save.type")));
		// The groups are 55 px high and stacked at y 5, 65 and 125, leaving 5 px between them.
		saveScopePanel.setBounds(7, 5, 365+extraWidth, 55);
		add(saveScopePanel);

		saveCheck = new JCheckBox();
		saveCheck.setBounds(15, 22, 200, 20);
		saveCheck.setText(Messages.getLocalizedString("1288"));
		saveCheck.addActionListener(this);
		saveScopePanel.add(saveCheck);

        JPanel saveBandPanel = new JPanel();
		saveBandPanel.setLayout(null);
		saveBandPanel.setBorder(BorderFactory.createTitledBorder(
			Messages.raisedEtchedBorder, 
			Messages.getLocalizedString("word.save.option.save.band.title")));
		saveBandPanel.setBounds(7, 65, 365+extraWidth, 55);
		add(saveBandPanel);

        JPanel saveTypePanel = new JPanel();
		saveTypePanel.setLayout(null);
		saveTypePanel.setBorder(BorderFactory.createTitledBorder(
			Messages.raisedEtchedBorder, 
			Messages.getLocalizedString("word.save.option.save.type.tab")));
		saveTypePanel.setBounds(7, 125, 365+extraWidth, 55);
		add(saveTypePanel);

        typeCheck = new JCheckBox();
		typeCheck.setBounds(15, 22, 300, 20);
		typeCheck.setText(Messages.getLocalizedString("word.save.option.save.type.label"));
		saveTypePanel.add(typeCheck);
		OZ.init();
		bandCheck = new JCheckBox();
		// The band box is 340 px plus extraWidth, so it stays 25 px narrower than its panel, e.g.
		// 470 inside 495.
		bandCheck.setBounds(15, 22, 340+extraWidth, 20);
		bandCheck.setText(Messages.getLocalizedString("word.save.option.save.band.label"));
		saveBandPanel.add(bandCheck);
    }

    /**
     * Writes each box straight into the settings and always returns true, so this tab never
     * reports a failure.
     */
    @Override
    public boolean apply()
    {
        syncFields(true);
        if(saveCheck.isSelected())
        {
        	settings.setVisible(true);
        }
        else
        {
        	settings.setVisible(false);
        }
		
        if(typeCheck.isSelected())
        {
        	settings.setSelectable(true);
        }
        else
        {	
        	settings.setSelectable(false);
        }
		if(bandCheck.isSelected())
		{
			settings.setLocked4(true);
		}
		else
		{
			settings.setLocked4(false);
		}
        return true;
    }
	
    void onSaveChanged()
    {
                syncFields(true);
    }

    public void syncFields(boolean read)
    {
    }

    @Override
    protected String getDefaultTitle()
    {
        return Messages.getLocalizedString("word.save.option.tab.title");
    }

    /**
     * Reverse of apply: sets each box from its settings flag, so clicks that were not applied are
     * dropped when this runs.
     */
    @Override
    public void refresh()
    {
        typeCheck.setSelected(settings.isSelectable());
        saveCheck.setSelected(settings.isVisible());
		bandCheck.setSelected(settings.isLocked4());
    }

    /**
     * Only the save-scope box registers this listener, so other sources are ignored.
     */
    public void actionPerformed(java.awt.event.ActionEvent e)
    {
        if (e.getSource() == saveCheck)
            onSaveChanged();
    }
}
