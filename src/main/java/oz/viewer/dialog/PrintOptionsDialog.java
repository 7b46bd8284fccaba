/*
 * Modal Swing dialog that edits the advanced print options stored in a PrintSettings object.
 * Before it is shown, the dialog fills its controls from the settings and the print job: paper
 * trays, pages per sheet, page order and orientation, duplex mode, spool pages, scaling and page
 * division. A single actionPerformed dispatches on the event source, so changes to gathering,
 * pages per sheet, order and division update the preview image and the enabled state of dependent
 * controls at once. Some values are written back while the user edits: the tray choice and the
 * pages-per-sheet value (which also goes to the owning PrintDialog). The rest are written only
 * when OK is pressed, and both OK and Cancel simply hide the dialog.
 */
package oz.viewer.dialog;

import java.awt.Color;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Method;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import app.ui.swing.AutoWidthComboBox;
import collections.BaseDialog;
import collections.OZ;
import collections.ObjectArray;
import oz.viewer.action.ViewerContext;
import oz.viewer.error.ErrorReporter;
import oz.viewer.json.JsonObject;
import oz.viewer.json.NumericUtils;
import oz.viewer.layout.PageManager;
import oz.viewer.print.PrintJob;
import oz.viewer.event.ReportMessages;
import oz.viewer.resources.MessageLookup;
import oz.viewer.settings.PrintSettings;
import oz.viewer.controls.Messages;

/**
 * Controls are placed with absolute bounds, and the dialog itself is registered as the listener
 * for the controls whose changes affect others. The locked and spoolEnabled flags must be set
 * through their setters before the dialog is shown, because they are read only while loading.
 */
public class PrintOptionsDialog extends BaseDialog implements ActionListener {
    /**
     * Image last chosen for the pages-per-sheet preview. It stays null when the current selection
     * matches no preview case, and the label then keeps its previous icon.
     */
    private ImageIcon previewIcon = null;
    private PageManager viewContext;
    private PrintSettings printSettings;
    private ViewerContext controller;
    private PrintJob document;
    private PrintDialog owner;
    /**
     * When true, updateDuplexEnabled and updateOrderEnabled keep the gather layout controls
     * disabled whatever the gather checkbox says.
     */
    private boolean locked;
    /**
     * When false, the autoFit checkbox is disabled in beforeShow and every option control is
     * disabled in loadDuplexOptions.
     */
    private boolean spoolEnabled;
    /**
     * Set from outside through setPrinterName. It is used only by executePrint, both as the
     * printer argument and to look up the driver name.
     */
    private String printerName;
    private JCheckBox collateCheck;
    private JCheckBox autoFitCheck;
    private JTextField spoolPagesField;
    private JRadioButton verticalPagesRadio;
    private JRadioButton horizontalPagesRadio;
    private JRadioButton orderRadioA;
    private JRadioButton orderRadioB;
    private JCheckBox gatherCheck;
    private JComboBox pagesPerSheetBox;
    private JLabel previewLabel;
    private JComboBox paperProviderBox;
    /**
     * Despite its name, this spinner holds the scaling percentage: it is labelled with a percent
     * sign, and onOkClicked stores its value through setScaling.
     */
    private JSpinner copiesSpinner;
    private JRadioButton duplexOffRadio;
    private JRadioButton duplexLongEdgeRadio;
    private JRadioButton duplexShortEdgeRadio;
    private JButton okButton;
    private JButton cancelButton;
    private JCheckBox divideCheck;

    /**
     * Builds every control with fixed pixel bounds inside a 490x450 non-resizable dialog, so
     * moving one control means recomputing its neighbours by hand. Only some controls get a
     * listener here. The two combo boxes get theirs after they are filled in populatePaperList and
     * loadPrintOptions, and the duplex radios, collate and autoFit checkboxes have none, since
     * they are read only in onOkClicked.
     */
    public PrintOptionsDialog(PageManager viewContext, PrintDialog owner, PrintSettings printSettings, ViewerContext controller, PrintJob document) {
        super(owner);
        this.printSettings = printSettings;
        this.controller = controller;
        this.document = document;
        this.viewContext = viewContext;
        this.locked = false;
        this.spoolEnabled = true;
        this.owner = owner;
        this.setModal(true);
        this.setLayout((LayoutManager) null);
        this.setResizable(false);
        this.setTitle(Messages.getString("option.text"));
        // The size is set before centering so that centerOn works with the final dialog size.
        this.setSize(490, 450);
        Messages.centerOn(owner, this);
        JPanel panel = new JPanel();
        panel.setLayout((LayoutManager) null);
        panel.setBorder(BorderFactory.createTitledBorder(Messages.panelBorder, Messages.getString("print.method.text")));
        panel.setBounds(7, 7, 250, 55);
        this.add(panel);
        this.autoFitCheck = new JCheckBox();
        this.autoFitCheck.setText(Messages.getString("1239"));
        this.autoFitCheck.setBounds(17, 23, 150, 20);
        panel.add(this.autoFitCheck);
        JPanel panel1 = new JPanel();
        panel1.setLayout((LayoutManager) null);
        panel1.setBorder(BorderFactory.createTitledBorder(Messages.panelBorder, ""));
        panel1.setBounds(9, 68, 246, 50);
        this.add(panel1);
        this.collateCheck = new JCheckBox();
        this.collateCheck.setText(Messages.getString("1231"));
        this.collateCheck.setBounds(15, 17, 150, 20);
        panel1.add(this.collateCheck);
        JPanel panel2 = new JPanel();
        panel2.setLayout((LayoutManager) null);
        panel2.setBorder(BorderFactory.createTitledBorder(Messages.panelBorder, Messages.getString("print.percent.text")));
        panel2.setBounds(7, 123, 250, 55);
        this.add(panel2);
        this.copiesSpinner = new JSpinner();
        this.copiesSpinner.setBounds(150, 23, 80, 20);
        panel2.add(this.copiesSpinner);
        JLabel label = new JLabel();
        label.setText(Messages.getString("enlarged.small.percent.text"));
        label.setLabelFor(this.copiesSpinner);
        label.setBounds(17, 23, 130, 20);
        panel2.add(label);
        JLabel label1 = new JLabel();
        label1.setText(Messages.getString("%"));
        label1.setLabelFor(this.copiesSpinner);
        label1.setBounds(232, 23, 60, 20);
        panel2.add(label1);
        JPanel panel3 = new JPanel();
        panel3.setLayout((LayoutManager) null);
        panel3.setBorder(BorderFactory.createTitledBorder(Messages.panelBorder, Messages.getString("paper.selection.text")));
        panel3.setBounds(7, 181, 250, 55);
        this.add(panel3);
        // Starts empty; populatePaperList fills it from the printer's paper sources each time the
        // dialog is about to be shown.
        this.paperProviderBox = new AutoWidthComboBox();
        this.paperProviderBox.setBounds(90, 23, 140, 20);
        panel3.add(this.paperProviderBox);
        JLabel label2 = new JLabel();
        label2.setText(Messages.getString("paper.provider.text"));
        label2.setLabelFor(this.paperProviderBox);
        label2.setBounds(17, 23, 70, 20);
        panel3.add(label2);
        JPanel panel4 = new JPanel();
        panel4.setLayout((LayoutManager) null);
        panel4.setBorder(BorderFactory.createTitledBorder(Messages.panelBorder, Messages.getString("")));
        panel4.setBounds(9, 240, 467, 145);
        this.add(panel4);
        this.gatherCheck = new JCheckBox();
        this.gatherCheck.addActionListener(this);
        this.gatherCheck.setText(Messages.getString("1215"));
        this.gatherCheck.setBounds(11, 6, 100, 20);
        panel4.add(this.gatherCheck);
        this.pagesPerSheetBox = new AutoWidthComboBox();
        this.pagesPerSheetBox.setBounds(200, 31, 60, 20);
        panel4.add(this.pagesPerSheetBox);
        JLabel label3 = new JLabel();
        label3.setText(Messages.getString("one.page.print.number.text"));
        label3.setLabelFor(this.pagesPerSheetBox);
        label3.setBounds(15, 31, 180, 20);
        panel4.add(label3);
        JLabel label4 = new JLabel();
        label4.setText(Messages.getString("print.sequence.text"));
        label4.setBounds(15, 56, 180, 20);
        panel4.add(label4);
        // Groups the horizontal and vertical page-order radios so that only one can be selected.
        // loadPrintOptions selects one of them from getPageOrder.
        ButtonGroup group = new ButtonGroup();
        this.horizontalPagesRadio = new JRadioButton();
        this.horizontalPagesRadio.addActionListener(this);
        this.horizontalPagesRadio.setText(Messages.getString("1046"));
        this.horizontalPagesRadio.setBounds(17, 76, 90, 20);
        group.add(this.horizontalPagesRadio);
        panel4.add(this.horizontalPagesRadio);
        this.verticalPagesRadio = new JRadioButton();
        this.verticalPagesRadio.addActionListener(this);
        this.verticalPagesRadio.setText(Messages.getString("1042"));
        this.verticalPagesRadio.setBounds(110, 76, 80, 20);
        group.add(this.verticalPagesRadio);
        panel4.add(this.verticalPagesRadio);
        JLabel label5 = new JLabel();
        label5.setText(Messages.getString("print.direction.text"));
        label5.setBounds(15, 101, 180, 20);
        panel4.add(label5);
        // Groups orderRadioA and orderRadioB; which one is selected decides the page orientation
        // that onOkClicked stores when gathering is on.
        ButtonGroup group1 = new ButtonGroup();
        this.orderRadioB = new JRadioButton();
        this.orderRadioB.addActionListener(this);
        this.orderRadioB.setText(Messages.getString("1236"));
        this.orderRadioB.setBounds(17, 121, 80, 20);
        group1.add(this.orderRadioB);
        panel4.add(this.orderRadioB);
        this.orderRadioA = new JRadioButton();
        this.orderRadioA.addActionListener(this);
        this.orderRadioA.setText(Messages.getString("1237"));
        this.orderRadioA.setBounds(110, 121, 90, 20);
        group1.add(this.orderRadioA);
        panel4.add(this.orderRadioA);
        this.previewLabel = new JLabel();
        this.previewLabel.setHorizontalAlignment(0);
        this.previewLabel.setVerticalAlignment(0);
        this.previewLabel.setOpaque(true);
        this.previewLabel.setBorder(BorderFactory.createLoweredBevelBorder());
        this.previewLabel.setBackground(Color.white);
        this.previewLabel.setBounds(270, 15, 170, 115);
        panel4.add(this.previewLabel);
        JPanel panel5 = new JPanel();
        panel5.setLayout((LayoutManager) null);
        panel5.setBorder(BorderFactory.createTitledBorder(Messages.panelBorder, Messages.getString("duplex.print.text")));
        panel5.setBounds(267, 7, 209, 115);
        this.add(panel5);
        // Groups the three duplex radios, which map to duplex codes 1, 2 and 3 in
        // loadDuplexOptions and saveDuplexMode.
        ButtonGroup group2 = new ButtonGroup();
        this.duplexOffRadio = new JRadioButton();
        this.duplexOffRadio.setText(Messages.getString("1258"));
        this.duplexOffRadio.setBounds(17, 23, 180, 20);
        group2.add(this.duplexOffRadio);
        panel5.add(this.duplexOffRadio);
        this.duplexLongEdgeRadio = new JRadioButton();
        this.duplexLongEdgeRadio.setText(Messages.getString("1238"));
        this.duplexLongEdgeRadio.setBounds(17, 53, 180, 20);
        group2.add(this.duplexLongEdgeRadio);
        panel5.add(this.duplexLongEdgeRadio);
        this.duplexShortEdgeRadio = new JRadioButton();
        this.duplexShortEdgeRadio.setText(Messages.getString("1240"));
        this.duplexShortEdgeRadio.setBounds(17, 83, 180, 20);
        group2.add(this.duplexShortEdgeRadio);
        panel5.add(this.duplexShortEdgeRadio);
        JPanel panel6 = new JPanel();
        panel6.setLayout((LayoutManager) null);
        panel6.setBorder(BorderFactory.createTitledBorder(Messages.panelBorder, Messages.getString("print.option.dlg.divide.print.text")));
        panel6.setBounds(267, 181, 209, 55);
        this.add(panel6);
        this.divideCheck = new JCheckBox();
        this.divideCheck.setText(MessageLookup.getString("1252"));
        this.divideCheck.addActionListener(this);
        this.divideCheck.setBounds(17, 23, 180, 20);
        panel6.add(this.divideCheck);
        JPanel panel7 = new JPanel();
        panel7.setLayout((LayoutManager) null);
        panel7.setBorder(BorderFactory.createTitledBorder(Messages.panelBorder, Messages.getString("")));
        panel7.setBounds(269, 130, 205, 47);
        this.add(panel7);
        this.spoolPagesField = new JTextField();
        this.spoolPagesField.setBounds(120, 15, 60, 20);
        panel7.add(this.spoolPagesField);
        JLabel label6 = new JLabel();
        label6.setText(Messages.getString("spooling.page.text"));
        label6.setLabelFor(this.spoolPagesField);
        label6.setBounds(15, 15, 100, 20);
        panel7.add(label6);
        this.okButton = new JButton();
        this.okButton.addActionListener(this);
        this.okButton.setText(MessageLookup.getString("60014"));
        this.okButton.setBounds(305, 393, 80, 25);
        this.add(this.okButton);
        this.cancelButton = new JButton();
        this.cancelButton.addActionListener(this);
        this.cancelButton.setText(MessageLookup.getString("60015"));
        this.cancelButton.setBounds(395, 393, 80, 25);
        this.add(this.cancelButton);
        // Pressing Enter anywhere in the dialog triggers OK, which writes the settings back.
        this.getRootPane().setDefaultButton(this.okButton);
    }

    @Override
    protected boolean beforeShow() {
        this.previewIcon = null;
        this.autoFitCheck.setEnabled(this.spoolEnabled);
        this.initCopySpinner();
        this.loadSettings();
        this.populatePaperList();
        // The check runs only when the settings name an external module. A missing class or
        // method, a non-static method, a null or non-Boolean result, or any exception leaves the
        // spool field editable.
        if (!OZ.isEmpty(this.printSettings.getExternalModuleEx())) {
            // An external print module may forbid editing the spool page count.
            Class<?> moduleClass = this.controller.loadModuleClass(this.printSettings.getExternalModuleEx());
            Method method = null;
            try {
                if (moduleClass != null) {
                    try {
                        method = moduleClass.getMethod("OZ_UseSpoolPages", Object.class);
                    } catch (Exception ex) {
                        method = null;
                    }
                }

                // Invoking with a null receiver only works for a static method. The viewer host is
                // passed as its single argument, and a false result makes the spool field
                // read-only.
                if (method != null && !(Boolean) method.invoke((Object) null, this.controller.getViewer().host)) {
                    this.spoolPagesField.setEditable(false);
                }
            } catch (Exception ex) {
            }
        }

        return true;
    }

    /**
     * Adds one entry per paper source, in source order, and then selects the saved tray by name.
     * The listener is attached only after the items are added, so filling the list does not call
     * saveSelectedPaper.
     */
    private void populatePaperList() {
        int count = this.document.getPrinter().getPaperSources().getCount();

        int index;
        for (index = 0; index < count; ++index) {
            this.paperProviderBox.addItem(this.document.getPrinter().getPaperSources().getName(index));
        }

        this.paperProviderBox.addActionListener(this);
        index = Messages.selectItem(this.paperProviderBox, -1, this.printSettings.getTrayName());
        // The saved tray name was not found. The selection falls back to the source whose code
        // matches the engine's default tray for this job's printer.
        if (index == -1) {
            int trayCode = this.document.getEngine().getDefaultTrayCode(this.document.getPrinterName());
            Messages.selectItem(this.paperProviderBox, -1, this.document.getPrinter().getPaperSources().getNameByCode(trayCode));
        }

    }

    /**
     * Loads the stored option groups and then decides whether page division is available. Division
     * can be chosen only when the owner's fit-to-page box is cleared and a non-default paper is
     * used. Locked and gather-dependent states are applied last, so they override the enabled
     * flags set earlier.
     */
    private void loadSettings() {
        if (this.printSettings == null) {
            return;
        }

        this.loadPrintOptions();
        this.loadCopies();
        this.loadDuplexOptions();
        if (!this.owner.fitToPageBox.isSelected() && !this.owner.isDefaultPaper()) {
            this.divideCheck.setEnabled(true);
            this.divideCheck.setSelected(this.printSettings.isDividePage());
            // With division already on, gathering and duplex are disabled, matching what
            // updateDuplexControls does when the checkbox is ticked.
            if (this.printSettings.isDividePage()) {
                this.gatherCheck.setEnabled(false);
                this.duplexOffRadio.setEnabled(false);
                this.duplexShortEdgeRadio.setEnabled(false);
                this.duplexLongEdgeRadio.setEnabled(false);
            }
        } else {
            this.divideCheck.setEnabled(false);
        }

        this.applyLockedState();
        this.updateGatherOptions();
    }

    /**
     * Picks the preview variant from the stored orientation: 1 uses the double set of images, and
     * any other value uses the single set. The autoFit checkbox mirrors the stored gray flag only
     * when the job is ready; otherwise it is cleared and disabled.
     */
    private void updateGatherOptions() {
        if (this.printSettings.getPageOrient() == 1) {
            this.updatePreviewDouble();
        } else {
            this.updatePreviewSingle();
        }

        if (this.document.isReady()) {
            this.autoFitCheck.setSelected(this.printSettings.isGray());
        } else {
            this.autoFitCheck.setEnabled(false);
            this.autoFitCheck.setSelected(false);
        }

    }

    /**
     * Parses the pages-per-sheet value, which commitPagesPerSheet also writes back to the owner
     * and settings. If parsing fails, an error is reported and the preview is left unchanged.
     * Values 2 and 3 map to fixed images. Value 4 depends on the page-order radio, and any other
     * value leaves the label's icon as it was.
     */
    private void updatePreviewSingle() {
        String pagesText = this.commitPagesPerSheet();
        int defaultPages = 2;

        int pages;
        try {
            pages = NumericUtils.parseInt(pagesText);
        } catch (Throwable ex) {
            ErrorReporter.reportErrorWithText(1020020000, 1020020012, ErrorReporter.describe(ex));
            return;
        }

        this.clearPreviewIcon();
        switch (pages) {
            case 2:
                this.previewIcon = new ImageIcon(OZ.getResource("pages.gif"));
                break;
            case 3:
                this.previewIcon = new ImageIcon(OZ.getResource("pages_three.gif"));
                break;
            case 4:
                if (this.horizontalPagesRadio.isSelected()) {
                    this.previewIcon = new ImageIcon(OZ.getResource("pages_ho.gif"));
                } else if (this.verticalPagesRadio.isSelected()) {
                    this.previewIcon = new ImageIcon(OZ.getResource("pages_ve.gif"));
                }
        }

        if (this.previewIcon != null) {
            this.previewLabel.setIcon(this.previewIcon);
            this.previewLabel.updateUI();
        }

    }

    /**
     * Same flow as updatePreviewSingle with the double images for 2 and 3. For example, with "3"
     * selected it shows pages_th.gif, and with "4" and the vertical radio selected it shows
     * pages_ve.gif.
     */
    private void updatePreviewDouble() {
        String pagesText = this.commitPagesPerSheet();
        int defaultPages = 2;

        int pages;
        try {
            pages = NumericUtils.parseInt(pagesText);
        } catch (Throwable ex) {
            ErrorReporter.reportErrorWithText(1020020000, 1020020012, ErrorReporter.describe(ex));
            return;
        }

        this.clearPreviewIcon();
        switch (pages) {
            case 2:
                this.previewIcon = new ImageIcon(OZ.getResource("pages_tw.gif"));
                break;
            case 3:
                this.previewIcon = new ImageIcon(OZ.getResource("pages_th.gif"));
                break;
            case 4:
                if (this.horizontalPagesRadio.isSelected()) {
                    this.previewIcon = new ImageIcon(OZ.getResource("pages_ho.gif"));
                } else if (this.verticalPagesRadio.isSelected()) {
                    this.previewIcon = new ImageIcon(OZ.getResource("pages_ve.gif"));
                }
        }

        if (this.previewIcon != null) {
            this.previewLabel.setIcon(this.previewIcon);
            this.previewLabel.updateUI();
        }

    }

    /**
     * The setControlsEnabled argument means "disable", so keeping the file turns off every option
     * control.
     */
    private void applyLockedState() {
        if (this.printSettings.isKeepFile()) {
            this.setControlsEnabled(true);
        }

    }

    /**
     * The parameter is inverted: true disables all fifteen listed controls, and false enables them
     * all, which would override the selective states set in loadSettings.
     */
    private void setControlsEnabled(boolean disabled) {
        boolean enabled = !disabled;
        this.autoFitCheck.setEnabled(enabled);
        this.gatherCheck.setEnabled(enabled);
        this.duplexOffRadio.setEnabled(enabled);
        this.duplexLongEdgeRadio.setEnabled(enabled);
        this.duplexShortEdgeRadio.setEnabled(enabled);
        this.paperProviderBox.setEnabled(enabled);
        this.copiesSpinner.setEnabled(enabled);
        this.spoolPagesField.setEnabled(enabled);
        this.collateCheck.setEnabled(enabled);
        this.verticalPagesRadio.setEnabled(enabled);
        this.horizontalPagesRadio.setEnabled(enabled);
        this.orderRadioA.setEnabled(enabled);
        this.orderRadioB.setEnabled(enabled);
        this.pagesPerSheetBox.setEnabled(enabled);
        this.divideCheck.setEnabled(enabled);
    }

    /**
     * Selects the radio matching duplex codes 1, 2 or 3; any other code leaves no duplex radio
     * selected. Collate is usable only when the owner's options support large bundles, and
     * otherwise it is forced off. When spooling is disabled, every control is disabled at the end.
     */
    private void loadDuplexOptions() {
        if (this.printSettings.getDuplex() == 1) {
            this.duplexOffRadio.setSelected(true);
        } else if (this.printSettings.getDuplex() == 2) {
            this.duplexLongEdgeRadio.setSelected(true);
        } else if (this.printSettings.getDuplex() == 3) {
            this.duplexShortEdgeRadio.setSelected(true);
        }

        if (this.printSettings.getOwner().getOptions().isLargeBundleSupported()) {
            this.collateCheck.setEnabled(true);
            this.collateCheck.setSelected(this.printSettings.isPerPageLargeBundle());
        } else {
            this.collateCheck.setSelected(false);
            this.collateCheck.setEnabled(false);
        }

        if (!this.spoolEnabled) {
            this.setControlsEnabled(true);
        }

    }

    /**
     * Fills the spool pages field, not the copies spinner, with the stored spool page count as a
     * decimal string.
     */
    private void loadCopies() {
        int spoolPages = this.printSettings.getSpoolPages();
        String text = String.format("%d", Integer.valueOf(spoolPages));
        this.spoolPagesField.setText(text);
    }

    /**
     * The gather state is set first, because updateOrderEnabled and updateDuplexEnabled both read
     * the checkbox. Page order 0 selects horizontal and any other value selects vertical. For
     * orientation, -1 follows the page setup's landscape flag, 2 selects orderRadioA, and anything
     * else selects orderRadioB; onOkClicked writes these codes back in the same way.
     */
    private void loadPrintOptions() {
        if (this.printSettings.isGather()) {
            this.gatherCheck.setSelected(true);
        } else {
            this.gatherCheck.setSelected(false);
        }

        this.updateOrderEnabled(this.printSettings.getPagesInOne());
        this.updateDuplexEnabled();
        if (this.printSettings.getPageOrder() == 0) {
            this.horizontalPagesRadio.setSelected(true);
        } else {
            this.verticalPagesRadio.setSelected(true);
        }

        if (this.printSettings.getPageOrient() == -1) {
            if (this.document.getPageSetup().isLandscape()) {
                this.orderRadioA.setSelected(true);
            } else {
                this.orderRadioB.setSelected(true);
            }
        } else if (this.printSettings.getPageOrient() == 2) {
            this.orderRadioA.setSelected(true);
        } else {
            this.orderRadioB.setSelected(true);
        }

        // The choices are added before the listener, so the first added item becomes selected
        // without triggering refreshPreview. A stored value of 1 or less keeps "2" selected.
        this.pagesPerSheetBox.addItem("2");
        this.pagesPerSheetBox.addItem("3");
        this.pagesPerSheetBox.addItem("4");
        this.pagesPerSheetBox.addActionListener(this);
        int pagesInOne = this.printSettings.getPagesInOne();
        if (pagesInOne > 1) {
            Messages.selectItem(this.pagesPerSheetBox, -1, String.valueOf(pagesInOne));
        }

        this.refreshPreview();
    }

    /**
     * Like the other preview methods, but for 2 and 3 the image follows the orientation radios,
     * and afterwards the order radios are re-enabled for the parsed value. For example, "2" with
     * orderRadioA shows pages.gif and with orderRadioB shows pages_tw.gif; with neither selected,
     * the label keeps its previous icon.
     */
    private void refreshPreview() {
        String pagesText = this.commitPagesPerSheet();
        int defaultPages = 2;

        int pages;
        try {
            pages = NumericUtils.parseInt(pagesText);
        } catch (Throwable ex) {
            ErrorReporter.reportErrorWithText(1020020000, 1020020012, ErrorReporter.describe(ex));
            return;
        }

        this.clearPreviewIcon();
        switch (pages) {
            case 2:
                if (this.orderRadioA.isSelected()) {
                    this.previewIcon = new ImageIcon(OZ.getResource("pages.gif"));
                } else if (this.orderRadioB.isSelected()) {
                    this.previewIcon = new ImageIcon(OZ.getResource("pages_tw.gif"));
                }
                break;
            case 3:
                if (this.orderRadioA.isSelected()) {
                    this.previewIcon = new ImageIcon(OZ.getResource("pages_three.gif"));
                } else if (this.orderRadioB.isSelected()) {
                    this.previewIcon = new ImageIcon(OZ.getResource("pages_th.gif"));
                }
                break;
            case 4:
                if (this.horizontalPagesRadio.isSelected()) {
                    this.previewIcon = new ImageIcon(OZ.getResource("pages_ho.gif"));
                } else if (this.verticalPagesRadio.isSelected()) {
                    this.previewIcon = new ImageIcon(OZ.getResource("pages_ve.gif"));
                }
        }

        if (this.previewIcon != null) {
            this.previewLabel.setIcon(this.previewIcon);
            this.previewLabel.updateUI();
            this.previewLabel.revalidate();
        }

        this.updateOrderEnabled(pages);
    }

    private void clearPreviewIcon() {
        if (this.previewIcon != null) {
            this.previewIcon = null;
        }

    }

    /**
     * Every preview refresh passes through here, so merely changing the combo box, or reloading,
     * pushes the value to the owner and to the settings before OK or Cancel. getSelectedItem must
     * not be null, which holds once loadPrintOptions has added its items.
     */
    private String commitPagesPerSheet() {
        String pagesText = this.pagesPerSheetBox.getSelectedItem().toString();
        this.owner.setCopies(pagesText);
        this.printSettings.setPagesInOne(pagesText);
        return pagesText;
    }

    /**
     * Despite its name, this method enables the orientation radios and the pages-per-sheet box.
     * They are usable only when gathering is on, the dialog is not locked, and page division is
     * off.
     */
    private void updateDuplexEnabled() {
        boolean enabled = false;
        if (this.isGatherChecked() && !this.locked && !this.printSettings.isDividePage()) {
            enabled = true;
        }

        this.orderRadioA.setEnabled(enabled);
        this.orderRadioB.setEnabled(enabled);
        this.pagesPerSheetBox.setEnabled(enabled);
    }

    /**
     * The horizontal and vertical order radios apply only to a layout of four pages per sheet. For
     * example, 3 disables them and 4 enables them, provided gathering is on, the dialog is not
     * locked, and division is off.
     */
    private void updateOrderEnabled(int pages) {
        if (this.isGatherChecked() && !this.locked && !this.printSettings.isDividePage()) {
            this.verticalPagesRadio.setEnabled(pages > 3);
            this.horizontalPagesRadio.setEnabled(pages > 3);
        } else {
            this.verticalPagesRadio.setEnabled(false);
            this.horizontalPagesRadio.setEnabled(false);
        }

    }

    private boolean isGatherChecked() {
        if (this.gatherCheck.isSelected()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds a fresh model on every showing, seeded from the stored copies value. Its bounds limit
     * stepping and typed entries to 1 through 100.
     */
    public void initCopySpinner() {
        SpinnerNumberModel model = new SpinnerNumberModel();
        model.setMaximum(100);
        model.setMinimum(1);
        model.setValue(this.printSettings.getCopies());
        this.copiesSpinner.setModel(model);
        this.copiesSpinner.updateUI();
    }

    /**
     * Called on every selection change in the tray box, so the tray is stored immediately, even if
     * the dialog is later cancelled.
     */
    public void saveSelectedPaper() {
        String trayName = this.paperProviderBox.getSelectedItem().toString();
        this.printSettings.setTrayName(trayName);
    }

    /**
     * Re-reads the pages-per-sheet value and recomputes which gather-dependent controls are
     * enabled. The preview image is not changed. A parse failure is reported and leaves the
     * enabled states as they were.
     */
    public void onGatherChanged() {
        String pagesText = this.commitPagesPerSheet();
        int defaultPages = 2;

        int pages;
        try {
            pages = NumericUtils.parseInt(pagesText);
        } catch (Throwable ex) {
            ErrorReporter.reportErrorWithText(1020020000, 1020020012, ErrorReporter.describe(ex));
            return;
        }

        this.updateOrderEnabled(pages);
        this.updateDuplexEnabled();
    }

    /**
     * Shows the horizontal-order image regardless of the pages-per-sheet value.
     */
    public void showHorizontalPreview() {
        this.clearPreviewIcon();
        this.previewIcon = new ImageIcon(OZ.getResource("pages_ho.gif"));
        this.previewLabel.setIcon(this.previewIcon);
        this.previewLabel.updateUI();
    }

    public void showVerticalPreview() {
        this.clearPreviewIcon();
        this.previewIcon = new ImageIcon(OZ.getResource("pages_ve.gif"));
        this.previewLabel.setIcon(this.previewIcon);
        this.previewLabel.updateUI();
    }

    /**
     * Writes 1, 2 or 3 for the selected duplex radio. If none is selected, the stored duplex value
     * is left unchanged.
     */
    private void saveDuplexMode() {
        if (this.duplexOffRadio.isSelected()) {
            this.printSettings.setDuplex(1);
        } else if (this.duplexLongEdgeRadio.isSelected()) {
            this.printSettings.setDuplex(2);
        } else if (this.duplexShortEdgeRadio.isSelected()) {
            this.printSettings.setDuplex(3);
        }

    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setSpoolEnabled(boolean spoolEnabled) {
        this.spoolEnabled = spoolEnabled;
    }

    /**
     * Printing all reports together ("1027") locks the handout layout controls (pages per sheet,
     * page order and orientation).
     */
    public void setMultiDocument(boolean multiDocument) {
        setLocked(multiDocument);
    }

    /** With options off every option control is locked (see loadPrintOptions). */
    public void setOptionsEnabled(boolean optionsEnabled) {
        setSpoolEnabled(optionsEnabled);
    }

    public String getPrinterName() {
        return this.printerName;
    }

    /**
     * Acts only when the job's settings or the owner's options are in command mode; otherwise it
     * does nothing. The ten values passed to the command handler and to sendPrintCommand are the
     * same and in the same order, so a change to one path must be mirrored in the other. In both
     * paths the event's code flag is false.
     */
    public void executePrint() {
        int printType = 1;
        if (this.document.getSettings().isCommand() || this.document.getSettings().getOwner().getOptions().isCommandMode()) {
            boolean code;
            // Either hands the print command to the command handler or sends it directly.
            if (this.controller.environment.mode != 2) {
                ObjectArray args = new ObjectArray(String.class);
                args.appendIndex(ErrorReporter.getMessage(1020020003));
                args.appendIndex(NumericUtils.formatInt(1));
                args.appendIndex(this.viewContext.getName());
                args.appendIndex(this.getPrinterName());
                args.appendIndex(NumericUtils.formatInt(this.printSettings.getPrintCopies()));
                args.appendIndex(NumericUtils.formatInt(0));
                args.appendIndex(this.printSettings.getPageRangeText());
                args.appendIndex(this.printSettings.getOwner().getDocument().getTitle());
                args.appendIndex(this.document.getEngine().getPrinterInfo().getDriverName(this.getPrinterName()));
                args.appendIndex(this.printSettings.getAnnotation());
                this.controller.commandHandler.execute("OZPrintCommand", args);
                code = false;
            } else {
                ReportMessages.sendPrintCommand(ErrorReporter.getMessage(1020020003), NumericUtils.formatInt(1), this.viewContext.getName(), this.getPrinterName(),
                        NumericUtils.formatInt(this.printSettings.getPrintCopies()), NumericUtils.formatInt(0), this.printSettings.getPageRangeText(),
                        this.printSettings.getOwner().getDocument().getTitle(), this.document.getEngine().getPrinterInfo().getDriverName(this.getPrinterName()),
                        this.printSettings.getAnnotation());
                code = false;
            }

            // The Print event fires only when events are enabled and not suppressed in the
            // viewer's event options. Its payload is the code flag plus the print info filled in
            // by fillPrintInfo.
            if (this.controller.isEventEnabled() && !this.controller.getViewer().getOptions().getEventOptions().isSuppressed()) {
                JsonObject eventData = new JsonObject();
                eventData.putWithFlag("code", Boolean.valueOf(code), true);
                ViewerContext.fillPrintInfo(eventData, this.controller.getViewer(), this.document);
                this.controller.fireEvent("Print", eventData.finish());
            }
        }

    }

    /**
     * Writes the controls back in a fixed order: collate, print style, gray, the owner refresh,
     * page order, orientation, spool pages, scaling, duplex and division. The dialog is hidden
     * last, which returns control to whoever showed the modal dialog.
     */
    public void onOkClicked() {
        this.printSettings.setPerPageLargeBundle(this.collateCheck.isSelected());
        if (this.gatherCheck.isSelected()) {
            this.printSettings.setPrintStyle("gather");
        } else {
            this.printSettings.setPrintStyle("normal");
        }

        if (this.autoFitCheck.isSelected()) {
            this.printSettings.setGray(true);
        } else {
            this.printSettings.setGray(false);
        }

        this.owner.refreshOptions();
        if (this.verticalPagesRadio.isSelected()) {
            this.printSettings.setPageOrder(1);
        } else {
            this.printSettings.setPageOrder(0);
        }

        // Orientation is saved only while gathering is on, so an ungathered print keeps its stored
        // orientation code. orderRadioB maps to 1 and anything else maps to 2.
        if (this.isGatherChecked()) {
            if (this.orderRadioB.isSelected()) {
                this.printSettings.setPageOrient(1);
            } else {
                this.printSettings.setPageOrient(2);
            }
        }

        String spoolText = this.spoolPagesField.getText();

        // If setSpoolPages throws on the text, executePrint runs, and saving then continues with
        // the remaining settings.
        try {
            this.printSettings.setSpoolPages(spoolText);
        } catch (Throwable ex) {
            this.executePrint();
        }

        String scalingText = this.copiesSpinner.getValue().toString();

        // Only positive whole numbers replace the stored scaling. A parse failure, or a zero or
        // negative value, keeps the previous setting.
        try {
            int scaling = NumericUtils.parseInt(scalingText);
            if (scaling > 0) {
                this.printSettings.setScaling(scaling);
            }
        } catch (Throwable ex) {
        }

        this.saveDuplexMode();
        // When the divide checkbox is disabled, the stored divide flag keeps its previous value
        // instead of taking the checkbox state.
        if (this.divideCheck.isEnabled()) {
            if (this.divideCheck.isSelected()) {
                this.printSettings.setDividePage(true);
            } else {
                this.printSettings.setDividePage(false);
            }
        }

        this.setVisible(false);
    }

    public void setPrinterName(String printerName) {
        this.printerName = printerName;
    }

    /**
     * Runs when the divide checkbox is toggled. Dividing excludes gathering, duplex and the
     * owner's fit-to-page option. Clearing it re-enables them and restores fit-to-page from the
     * stored adjust flag.
     */
    void updateDuplexControls() {
        if (this.divideCheck.isSelected()) {
            this.gatherCheck.setEnabled(false);
            this.duplexOffRadio.setEnabled(false);
            this.duplexShortEdgeRadio.setEnabled(false);
            this.duplexLongEdgeRadio.setEnabled(false);
            this.owner.fitToPageBox.setSelected(false);
            this.owner.fitToPageBox.setEnabled(false);
        } else {
            this.gatherCheck.setEnabled(true);
            this.duplexOffRadio.setEnabled(true);
            this.duplexShortEdgeRadio.setEnabled(true);
            this.duplexLongEdgeRadio.setEnabled(true);
            this.owner.fitToPageBox.setSelected(this.printSettings.isAdjust());
            this.owner.fitToPageBox.setEnabled(true);
        }

    }

    /**
     * Sources are compared by identity, so each control must be one of these fields. orderRadioA
     * refreshes with the single image set and orderRadioB with the double set. Cancel only hides
     * the dialog; tray and pages-per-sheet changes already written while editing stay in the
     * settings.
     */
    public void actionPerformed(ActionEvent event) {
        if (event.getSource() == this.paperProviderBox) {
            this.saveSelectedPaper();
        } else if (event.getSource() == this.pagesPerSheetBox) {
            this.refreshPreview();
        } else if (event.getSource() == this.gatherCheck) {
            this.onGatherChanged();
        } else if (event.getSource() == this.orderRadioA) {
            this.updatePreviewSingle();
        } else if (event.getSource() == this.orderRadioB) {
            this.updatePreviewDouble();
        } else if (event.getSource() == this.verticalPagesRadio) {
            this.showVerticalPreview();
        } else if (event.getSource() == this.horizontalPagesRadio) {
            this.showHorizontalPreview();
        } else if (event.getSource() == this.okButton) {
            this.onOkClicked();
        } else if (event.getSource() == this.cancelButton) {
            this.setVisible(false);
        } else if (event.getSource() == this.divideCheck) {
            this.updateDuplexControls();
        }

    }
}
