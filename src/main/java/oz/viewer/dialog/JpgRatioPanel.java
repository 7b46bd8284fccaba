/*
 * Shows one settings tab with a spinner for a percentage ratio, and moves that value between the
 * spinner and a PngOptions object. The constructor only builds the layout. refresh() loads the
 * stored ratio into the spinner, and apply() writes the spinner's value back.
 */
package oz.viewer.dialog;

import oz.viewer.ui.dialog.TabPanel;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import collections.OZ;
import oz.viewer.resources.ResourceLoader;
import oz.viewer.settings.PngOptions;
import oz.viewer.controls.Messages;

public class JpgRatioPanel extends TabPanel {
    public PngOptions settings;
    public JSpinner ratioSpinner;
    /**
     * Extra panel width in pixels: 130 when the resource language is ja_JP, otherwise 0, so the
     * 365-pixel panel becomes 495.
     */
    int labelOffset = 0;

    public JpgRatioPanel(PngOptions options) {
        super(6);
        this.settings = options;
        if (ResourceLoader.language.equalsIgnoreCase("ja_JP")) {
            this.labelOffset = 130;
        } else {
            this.labelOffset = 0;
        }

        JPanel panel = new JPanel();
        panel.setLayout(null);
        panel.setBorder(BorderFactory.createTitledBorder(Messages.panelBorder, Messages.get("jpg.option.dlg.save.tab.ratio")));
        panel.setBounds(7, 5, 365 + this.labelOffset, 55);
        this.add(panel);
        JLabel ratioLabel = new JLabel();
        ratioLabel.setText(Messages.get("jpg.option.dlg.ratio.label"));
        ratioLabel.setLabelFor(this.ratioSpinner);
        ratioLabel.setBounds(22, 22, 120, 20);
        panel.add(ratioLabel);
        this.ratioSpinner = new JSpinner();
        this.ratioSpinner.setBounds(142, 22, 120, 20);
        panel.add(this.ratioSpinner);
        JLabel percentLabel = new JLabel();
        percentLabel.setText(Messages.get("%"));
        percentLabel.setBounds(265, 22, 50, 20);
        panel.add(percentLabel);
    }

    @Override
    public boolean apply() {
        // The spinner value becomes text because the ratio setting takes a string. apply() returns
        // true in every case, whether or not a value was stored.
        String value = String.valueOf(this.ratioSpinner.getValue());
        if (!OZ.isEmpty(value)) {
            this.settings.setRatio(value);
        }

        return true;
    }

    @Override
    protected String getDefaultTitle() {
        return Messages.get("png.option.dlg.tab.title");
    }

    @Override
    public void refresh() {
        // Each refresh builds a new model bounded 10 to 1000. The stored ratio is set last, so it
        // replaces the model's initial value.
        SpinnerNumberModel model = new SpinnerNumberModel();
        model.setMaximum(1000);
        model.setMinimum(10);
        model.setValue(0);
        this.ratioSpinner.setModel(model);
        ((JSpinner.DefaultEditor) this.ratioSpinner.getEditor()).getTextField().setHorizontalAlignment(2);
        this.ratioSpinner.updateUI();
        this.ratioSpinner.setValue(this.settings.getRatio());
    }
}
