/*
 * Edits the paragraph layout of the shapes held by a LineStyleDialog: horizontal and vertical
 * alignment, text stretch direction, horizontal and vertical stretch flags, four margins, line
 * spacing and text indent. ensureLoaded runs once. It calls initControls to set icons and spinner
 * models, then loadSelection to fill the controls from the dialog's label shape, leaving blank any
 * property on which the dialog's shapes disagree. After that, every button click, spinner change
 * or key release goes through saveToSelection, which writes the control state into the preview
 * shape and repaints it. commit, only after loading, calls applyChanges to write the same state
 * into every selected shape and, when user actions are enabled, sends one "ChangeComp" event with
 * old and new values; six String fields buffer the spinner texts, and syncTextFields moves them
 * between spinners and fields in either direction.
 */
package oz.client.barcode;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import collections.IntRect;
import collections.OZ;
import oz.client.annotation.SingleTypeShapeCollection;
import app.client.shape.ChartLabelShape;
import app.client.shape.ReportShape;
import oz.viewer.action.ViewerContext;
import oz.viewer.widget.LengthEditor;
import oz.viewer.widget.LengthModel;
import oz.viewer.controls.Messages;
import oz.viewer.json.JsonObject;
import oz.viewer.json.NumericUtils;

/**
 * The panel is its own listener for all button actions, spinner changes and key releases in the
 * spinner editors, so each handler either dispatches by event source or simply refreshes the
 * preview.
 */
public class ParagraphAttributesPanel extends BaseChangePanel implements ActionListener, KeyListener, ChangeListener {

    /**
     * Only creates and places components; icons, spinner models and shown values are assigned
     * later by initControls and loadSelection, which run from ensureLoaded.
     */
    public ParagraphAttributesPanel() {
        // All six text buffers and the unit suffix start empty; loadSelection later fills only
        // those buffers whose value is shared by every shape, so a mixed value stays an empty
        // string.
        lineSpacingText = "";
        textIndentText = "";
        bottomMarginText = "";
        leftMarginText = "";
        rightMarginText = "";
        topMarginText = "";
        unitSuffix = "";
        // With a null layout every child relies on its hard-coded setBounds rectangle, so moving
        // or resizing one control means adjusting its neighbours by hand; the two columns of
        // groups start at x=7 and x=202, 190 and 260 pixels wide.
        setLayout(null);

        // Alignment group at (7,5), 190 x 70: a row of five horizontal-alignment buttons at y=17
        // and a row of five vertical-alignment buttons at y=42, each 20 pixels wide and placed 21
        // pixels apart from x=77 (77, 98, 119, 140, 161).
        JPanel jpanel = new JPanel();
        jpanel.setLayout(null);
        jpanel.setBorder(BorderFactory.createTitledBorder(Messages.panelBorder, Messages.getString("para.attr.dlg.label1")));
        jpanel.setBounds(7, 5, 190, 70);
        add(jpanel);
        JLabel jlabel = new JLabel();
        jlabel.setText(Messages.getString("para.attr.dlg.label2"));
        jlabel.setBounds(7, 17, 70, 20);
        jlabel.setHorizontalAlignment(0);
        jpanel.add(jlabel);
        // The five horizontal-alignment buttons share one ButtonGroup, so selecting one deselects
        // the others; the group is reachable only through the buttons once the constructor
        // returns.
        ButtonGroup buttongroup = new ButtonGroup();
        hAlignLeftButton = new EditableCombo();
        hAlignLeftButton.addActionListener(this);
        hAlignLeftButton.setBounds(77, 17, 20, 20);
        buttongroup.add(hAlignLeftButton);
        jpanel.add(hAlignLeftButton);
        hAlignCenterButton = new EditableCombo();
        hAlignCenterButton.addActionListener(this);
        hAlignCenterButton.setBounds(98, 17, 20, 20);
        buttongroup.add(hAlignCenterButton);
        jpanel.add(hAlignCenterButton);
        hAlignRightButton = new EditableCombo();
        hAlignRightButton.addActionListener(this);
        hAlignRightButton.setBounds(119, 17, 20, 20);
        buttongroup.add(hAlignRightButton);
        jpanel.add(hAlignRightButton);
        hAlignDistributeButton = new EditableCombo();
        hAlignDistributeButton.addActionListener(this);
        hAlignDistributeButton.setBounds(140, 17, 20, 20);
        buttongroup.add(hAlignDistributeButton);
        jpanel.add(hAlignDistributeButton);
        hAlignJustifyButton = new EditableCombo();
        hAlignJustifyButton.addActionListener(this);
        hAlignJustifyButton.setBounds(161, 17, 20, 20);
        buttongroup.add(hAlignJustifyButton);
        jpanel.add(hAlignJustifyButton);
        JLabel jlabel1 = new JLabel();
        jlabel1.setText(Messages.getString("para.attr.dlg.label3"));
        jlabel1.setHorizontalAlignment(0);
        jlabel1.setBounds(7, 42, 70, 20);
        jpanel.add(jlabel1);
        // A separate ButtonGroup for the vertical row keeps the vertical choice independent of the
        // horizontal one.
        ButtonGroup buttongroup1 = new ButtonGroup();
        vAlignTopButton = new EditableCombo();
        vAlignTopButton.addActionListener(this);
        vAlignTopButton.setBounds(77, 42, 20, 20);
        buttongroup1.add(vAlignTopButton);
        jpanel.add(vAlignTopButton);
        vAlignCenterButton = new EditableCombo();
        vAlignCenterButton.addActionListener(this);
        vAlignCenterButton.setBounds(98, 42, 20, 20);
        buttongroup1.add(vAlignCenterButton);
        jpanel.add(vAlignCenterButton);
        vAlignBottomButton = new EditableCombo();
        vAlignBottomButton.addActionListener(this);
        vAlignBottomButton.setBounds(119, 42, 20, 20);
        buttongroup1.add(vAlignBottomButton);
        jpanel.add(vAlignBottomButton);
        vAlignDistributeButton = new EditableCombo();
        vAlignDistributeButton.addActionListener(this);
        vAlignDistributeButton.setBounds(140, 42, 20, 20);
        buttongroup1.add(vAlignDistributeButton);
        jpanel.add(vAlignDistributeButton);
        vAlignJustifyButton = new EditableCombo();
        vAlignJustifyButton.addActionListener(this);
        vAlignJustifyButton.setBounds(161, 42, 20, 20);
        buttongroup1.add(vAlignJustifyButton);
        jpanel.add(vAlignJustifyButton);
        // Spacing group to the right of the alignment group, with an empty title; it holds the
        // line-spacing spinner at y=17 and the text-indent spinner at y=42, both 93 pixels wide.
        JPanel jpanel1 = new JPanel();
        jpanel1.setLayout(null);
        jpanel1.setBorder(BorderFactory.createTitledBorder(Messages.panelBorder, ""));
        jpanel1.setBounds(202, 5, 260, 70);
        add(jpanel1);
        JLabel jlabel2 = new JLabel();
        jlabel2.setText(Messages.getString("para.attr.dlg.label4"));
        jlabel2.setHorizontalAlignment(0);
        jlabel2.setBounds(7, 17, 90, 20);
        jpanel1.add(jlabel2);
        // Listeners added to the JSpinner itself stay attached when initControls later replaces
        // its model, because JSpinner re-fires its current model's change events, so stateChanged
        // keeps refreshing the preview.
        lineSpacingSpinner = new JSpinner();
        lineSpacingSpinner.addChangeListener(this);
        lineSpacingSpinner.setBounds(100, 17, 93, 20);
        jpanel1.add(lineSpacingSpinner);
        JLabel jlabel3 = new JLabel();
        jlabel3.setText(Messages.getString("para.attr.dlg.label11"));
        jlabel3.setHorizontalAlignment(0);
        jlabel3.setBounds(7, 42, 90, 20);
        jpanel1.add(jlabel3);
        textIndentSpinner = new JSpinner();
        textIndentSpinner.addChangeListener(this);
        textIndentSpinner.setBounds(100, 42, 93, 20);
        jpanel1.add(textIndentSpinner);
        // Stretch group at (7,80), 190 x 165: six text-stretch direction buttons on the left and a
        // column of four stretch on/off buttons at x=152.
        JPanel jpanel2 = new JPanel();
        jpanel2.setLayout(null);
        jpanel2.setBorder(BorderFactory.createTitledBorder(Messages.panelBorder, Messages.getString("para.attr.dlg.label5")));
        jpanel2.setBounds(7, 80, 190, 165);
        add(jpanel2);
        // The six direction buttons share one ButtonGroup: a wide 135 x 28 horizontal button at
        // y=22, four tall 30 x 70 buttons at y=53 (counter-clockwise, vertical2, vertical,
        // clockwise at x=10, 45, 80, 115), and a second wide horizontal button at y=126.
        ButtonGroup buttongroup2 = new ButtonGroup();
        textStretchHorizontalButton = new EditableCombo();
        textStretchHorizontalButton.addActionListener(this);
        textStretchHorizontalButton.setBounds(10, 22, 135, 28);
        buttongroup2.add(textStretchHorizontalButton);
        jpanel2.add(textStretchHorizontalButton);
        textStretchCcwButton = new EditableCombo();
        textStretchCcwButton.addActionListener(this);
        textStretchCcwButton.setBounds(10, 53, 30, 70);
        buttongroup2.add(textStretchCcwButton);
        jpanel2.add(textStretchCcwButton);
        textStretchVertical2Button = new EditableCombo();
        textStretchVertical2Button.addActionListener(this);
        textStretchVertical2Button.setBounds(45, 53, 30, 70);
        buttongroup2.add(textStretchVertical2Button);
        jpanel2.add(textStretchVertical2Button);
        textStretchVerticalButton = new EditableCombo();
        textStretchVerticalButton.addActionListener(this);
        textStretchVerticalButton.setBounds(80, 53, 30, 70);
        buttongroup2.add(textStretchVerticalButton);
        jpanel2.add(textStretchVerticalButton);
        textStretchCwButton = new EditableCombo();
        textStretchCwButton.addActionListener(this);
        textStretchCwButton.setBounds(115, 53, 30, 70);
        buttongroup2.add(textStretchCwButton);
        jpanel2.add(textStretchCwButton);
        textStretchHorizontal2Button = new EditableCombo();
        textStretchHorizontal2Button.addActionListener(this);
        textStretchHorizontal2Button.setBounds(10, 126, 135, 28);
        buttongroup2.add(textStretchHorizontal2Button);
        jpanel2.add(textStretchHorizontal2Button);

        // The four stretch on/off buttons belong to no ButtonGroup; the setHorzStretchOn/Off and
        // setVertStretchOn/Off handlers keep each on/off pair exclusive by setting both buttons.
        // They are stacked 35 pixels apart: vertical on, vertical off, horizontal on, horizontal
        // off.
        vertStretchOnButton = new EditableCombo();
        vertStretchOnButton.addActionListener(this);
        vertStretchOnButton.setBounds(152, 22, 28, 28);
        jpanel2.add(vertStretchOnButton);

        vertStretchOffButton = new EditableCombo();
        vertStretchOffButton.addActionListener(this);
        vertStretchOffButton.setBounds(152, 57, 28, 28);
        jpanel2.add(vertStretchOffButton);

        horzStretchOnButton = new EditableCombo();
        horzStretchOnButton.addActionListener(this);
        horzStretchOnButton.setBounds(152, 92, 28, 28);
        jpanel2.add(horzStretchOnButton);

        horzStretchOffButton = new EditableCombo();
        horzStretchOffButton.addActionListener(this);
        horzStretchOffButton.setBounds(152, 127, 28, 28);
        jpanel2.add(horzStretchOffButton);

        // Margin group at (202,80), 260 x 165, laid out like a compass: top spinner centred at
        // y=37, left at x=10 and right at x=172 on y=82, bottom centred at y=127, each label 20
        // pixels above its spinner.
        JPanel jpanel3 = new JPanel();
        jpanel3.setLayout(null);
        jpanel3.setBorder(BorderFactory.createTitledBorder(Messages.panelBorder, Messages.getString("para.attr.dlg.label6")));
        jpanel3.setBounds(202, 80, 260, 165);
        add(jpanel3);
        JLabel jlabel4 = new JLabel();
        jlabel4.setText(Messages.getString("para.attr.dlg.label7"));
        jlabel4.setHorizontalAlignment(0);
        jlabel4.setLabelFor(topMarginSpinner);
        jlabel4.setBounds(90, 17, 80, 20);
        jpanel3.add(jlabel4);
        topMarginSpinner = new JSpinner();
        topMarginSpinner.addChangeListener(this);
        topMarginSpinner.setBounds(90, 37, 80, 20);
        jpanel3.add(topMarginSpinner);
        JLabel jlabel5 = new JLabel();
        jlabel5.setText(Messages.getString("para.attr.dlg.label8"));
        jlabel5.setHorizontalAlignment(0);
        jlabel5.setLabelFor(leftMarginSpinner);
        jlabel5.setBounds(10, 62, 80, 20);
        jpanel3.add(jlabel5);
        leftMarginSpinner = new JSpinner();
        leftMarginSpinner.addChangeListener(this);
        leftMarginSpinner.setBounds(10, 82, 80, 20);
        jpanel3.add(leftMarginSpinner);
        JLabel jlabel6 = new JLabel();
        jlabel6.setText(Messages.getString("para.attr.dlg.label9"));
        jlabel6.setHorizontalAlignment(0);
        jlabel6.setLabelFor(rightMarginSpinner);
        jlabel6.setBounds(172, 62, 80, 20);
        jpanel3.add(jlabel6);
        rightMarginSpinner = new JSpinner();
        rightMarginSpinner.addChangeListener(this);
        rightMarginSpinner.setBounds(172, 82, 80, 20);
        jpanel3.add(rightMarginSpinner);
        JLabel jlabel7 = new JLabel();
        jlabel7.setText(Messages.getString("para.attr.dlg.label10"));
        jlabel7.setHorizontalAlignment(0);
        jlabel7.setLabelFor(bottomMarginSpinner);
        jlabel7.setBounds(90, 107, 80, 20);
        jpanel3.add(jlabel7);
        bottomMarginSpinner = new JSpinner();
        bottomMarginSpinner.addChangeListener(this);
        bottomMarginSpinner.setBounds(90, 127, 80, 20);
        jpanel3.add(bottomMarginSpinner);
    }

    /**
     * Loads at most once; because `loaded` is set before initControls and loadSelection run, any
     * call made while they are running returns true at once instead of loading twice. Always
     * returns true.
     */
    @Override
    public boolean ensureLoaded() {
        if (loaded) {
            return true;
        }
        loaded = true;
        initControls();
        loadSelection();
        return true;
    }

    /**
     * Runs once from ensureLoaded. When the dialog's label shape has sub-kind 8, all ten stretch
     * controls are disabled first. Then icon resource paths are assigned to the twenty buttons,
     * and each of the six spinners gets its own LengthModel and LengthEditor.
     */
    void initControls() {
        LineStyleDialog dialog = getDialog();
        // The null checks let loading go on without a dialog or label shape; in that case every
        // stretch control stays enabled.
        if (dialog != null && dialog.getLabelShape() != null && dialog.getLabelShape().getSubKind() == 8) {
            horzStretchOnButton.setEnabled(false);
            horzStretchOffButton.setEnabled(false);
            vertStretchOnButton.setEnabled(false);
            vertStretchOffButton.setEnabled(false);
            textStretchHorizontalButton.setEnabled(false);
            textStretchCcwButton.setEnabled(false);
            textStretchVertical2Button.setEnabled(false);
            textStretchVerticalButton.setEnabled(false);
            textStretchCwButton.setEnabled(false);
            textStretchHorizontal2Button.setEnabled(false);
        }
        
        // The icon each button shows is chosen by the resource path passed to setValue;
        // loadSelection and the stretch-off handlers may later swap the text-stretch buttons to
        // their "_1" variants.
        hAlignLeftButton.setValue("/oz/resource/HAlignL.gif");
        hAlignCenterButton.setValue("/oz/resource/HAlignC.gif");
        hAlignRightButton.setValue("/oz/resource/HAlignR.gif");
        hAlignDistributeButton.setValue("/oz/resource/HAlignD.gif");
        hAlignJustifyButton.setValue("/oz/resource/HAlignJ.gif");
        vAlignBottomButton.setValue("/oz/resource/VAlignB.gif");
        vAlignCenterButton.setValue("/oz/resource/VAlignC.gif");
        vAlignTopButton.setValue("/oz/resource/VAlignT.gif");
        vAlignDistributeButton.setValue("/oz/resource/VAlignD.gif");
        vAlignJustifyButton.setValue("/oz/resource/VAlignJ.gif");
        horzStretchOnButton.setValue("/oz/resource/stretch_arrow_01.gif");
        horzStretchOffButton.setValue("/oz/resource/stretch_arrow_02.gif");
        vertStretchOnButton.setValue("/oz/resource/stretch_arrow_03.gif");
        vertStretchOffButton.setValue("/oz/resource/stretch_arrow_04.gif");
        textStretchHorizontalButton.setValue("/oz/resource/TextStretchHorizontal.gif");
        textStretchCcwButton.setValue("/oz/resource/TextStretchCounterClockWise.gif");
        textStretchVertical2Button.setValue("/oz/resource/TextStretchVertical2.gif");
        textStretchVerticalButton.setValue("/oz/resource/TextStretchVertical.gif");
        textStretchCwButton.setValue("/oz/resource/TextStretchClockWise.gif");
        textStretchHorizontal2Button.setValue("/oz/resource/TextStretchHorizontal2.gif");
        
        // Margin models use unit "pt" and accept values from 0 to 32767 with a step of 1, so
        // margins cannot be entered as negative numbers.
        LengthModel lengthmodel = new LengthModel();

        lengthmodel.setUnit(3, "pt");
        lengthmodel.setMaxValue(32767D);
        lengthmodel.setMinValue(0.0D);
        lengthmodel.setStep(1.0D);
        LengthEditor lengtheditor = new LengthEditor(topMarginSpinner, 2);
        // The editor's text field reports to this panel as KeyListener, so keyReleased refreshes
        // the preview while the user is still typing.
        lengtheditor.getTextField().addKeyListener(this);
        // Each spinner gets its own model instance; one LengthModel shared between spinners would
        // make them all hold the same value.
        topMarginSpinner.setEditor(lengtheditor);
        topMarginSpinner.setModel(lengthmodel);
        topMarginSpinner.updateUI();

        LengthModel lengthmodel1 = new LengthModel();

        lengthmodel1.setUnit(3, "pt");
        lengthmodel1.setMaxValue(32767D);
        lengthmodel1.setMinValue(0.0D);
        lengthmodel1.setStep(1.0D);
        LengthEditor lengtheditor1 = new LengthEditor(rightMarginSpinner, 2);
        lengtheditor1.getTextField().addKeyListener(this);
        rightMarginSpinner.setEditor(lengtheditor1);
        rightMarginSpinner.setModel(lengthmodel1);
        rightMarginSpinner.updateUI();

        LengthModel lengthmodel2 = new LengthModel();

        lengthmodel2.setUnit(3, "pt");
        lengthmodel2.setMaxValue(32767D);
        lengthmodel2.setMinValue(0.0D);
        lengthmodel2.setStep(1.0D);
        LengthEditor lengtheditor2 = new LengthEditor(leftMarginSpinner, 2);
        lengtheditor2.getTextField().addKeyListener(this);
        leftMarginSpinner.setEditor(lengtheditor2);
        leftMarginSpinner.setModel(lengthmodel2);
        leftMarginSpinner.updateUI();

        LengthModel lengthmodel3 = new LengthModel();

        lengthmodel3.setUnit(3, "pt");
        lengthmodel3.setMaxValue(32767D);
        lengthmodel3.setMinValue(0.0D);
        lengthmodel3.setStep(1.0D);
        LengthEditor lengtheditor3 = new LengthEditor(bottomMarginSpinner, 2);
        lengtheditor3.getTextField().addKeyListener(this);
        bottomMarginSpinner.setEditor(lengtheditor3);
        bottomMarginSpinner.setModel(lengthmodel3);
        bottomMarginSpinner.updateUI();

        // Line spacing and text indent use the same unit and step as the margins but allow
        // negative values down to -32767.
        LengthModel lengthmodel4 = new LengthModel();

        lengthmodel4.setUnit(3, "pt");
        lengthmodel4.setMaxValue(32767D);
        lengthmodel4.setMinValue(-32767D);
        lengthmodel4.setStep(1.0D);
        LengthEditor lengtheditor4 = new LengthEditor(lineSpacingSpinner, 2);
        lengtheditor4.getTextField().addKeyListener(this);
        lineSpacingSpinner.setEditor(lengtheditor4);
        lineSpacingSpinner.setModel(lengthmodel4);
        lineSpacingSpinner.updateUI();

        LengthModel lengthmodel5 = new LengthModel();

        lengthmodel5.setUnit(3, "pt");
        lengthmodel5.setMaxValue(32767D);
        lengthmodel5.setMinValue(-32767D);
        lengthmodel5.setStep(1.0D);
        LengthEditor lengtheditor5 = new LengthEditor(textIndentSpinner, 2);
        lengtheditor5.getTextField().addKeyListener(this);
        textIndentSpinner.setEditor(lengtheditor5);
        textIndentSpinner.setModel(lengthmodel5);
        textIndentSpinner.updateUI();
    }

    /**
     * Compares the dialog's label shape with every shape in dialog.getShapes(), selected or not,
     * property by property. A property that is identical across all of them is shown in the
     * controls; any other is left blank, with no button selected or the text buffer untouched.
     * allSame ends true only if all eleven properties matched on every shape, and close() reads it
     * to decide whether the preview is shown.
     */
    void loadSelection() {
        LineStyleDialog dialog = getDialog();
        // Without a dialog or label shape nothing is loaded and allSame keeps its value from
        // before, false unless a previous load set it.
        if (dialog == null) {
            return;
        }
        ChartLabelShape chartlabel = dialog.getLabelShape();
        if (chartlabel == null) {
            return;
        }
        // flag, flag1 and flag2 track horizontal alignment, vertical alignment and text stretch;
        // the other flags are named after their property. Each starts true, and the first
        // mismatching shape clears it for good.
        allSame = true;
        boolean flag = true;
        boolean flag1 = true;
        boolean flag2 = true;
        boolean horzStretchFlag = true;
        boolean vertStretchFlag = true;
        boolean leftMarginFlag = true;
        boolean topMarginFlag = true;
        boolean rightMarginFlag = true;
        boolean bottomMarginFlag = true;
        boolean lineSpacingFlag = true;
        boolean textIndentFlag = true;
        // The size is read once before the loop, and every entry is cast to ReportShape, so any
        // other type in the collection throws ClassCastException.
        SingleTypeShapeCollection collection = dialog.getShapes();
        int n = collection.size();
        for (int i = 0; i < n; i++) {
            ReportShape reportShape = (ReportShape) collection.getShapeAt(i);
            // Comparisons use !=, so numeric margins or spacings that differ in any digit count as
            // mixed.
            if (chartlabel.getHAlign() != reportShape.getHAlign()) {
                flag = false;
                allSame = false;
            }
            if (chartlabel.getVAlign() != reportShape.getVAlign()) {
                flag1 = false;
                allSame = false;
            }
            if (chartlabel.getTextStretch() != reportShape.getTextStretch()) {
                flag2 = false;
                allSame = false;
            }
            if (chartlabel.isHorzStretch() != reportShape.isHorzStretch()) {
                horzStretchFlag = false;
                allSame = false;
            }
            if (chartlabel.isVertStretch() != reportShape.isVertStretch()) {
                vertStretchFlag = false;
                allSame = false;
            }
            if (chartlabel.getLeftMargin() != reportShape.getLeftMargin()) {
                leftMarginFlag = false;
                allSame = false;
            }
            if (chartlabel.getTopMargin() != reportShape.getTopMargin()) {
                topMarginFlag = false;
                allSame = false;
            }
            if (chartlabel.getRightMargin() != reportShape.getRightMargin()) {
                rightMarginFlag = false;
                allSame = false;
            }
            if (chartlabel.getBottomMargin() != reportShape.getBottomMargin()) {
                bottomMarginFlag = false;
                allSame = false;
            }
            if (chartlabel.getLineSpacingValue() != reportShape.getLineSpacingValue()) {
                lineSpacingFlag = false;
                allSame = false;
            }
            if (chartlabel.getTextIndent() != reportShape.getTextIndent()) {
                textIndentFlag = false;
                allSame = false;
            }
        }

        // Horizontal alignment value to button: 0 centre, 1 left, 2 right, 3 distribute, 4
        // justify. saveToSelection and applyChanges write back the same numbers, and any other
        // value selects no button.
        if (flag) {
            switch (chartlabel.getHAlign()) {
            case 0:
                hAlignCenterButton.setSelected(true);
                break;

            case 2:
                hAlignRightButton.setSelected(true);
                break;

            case 1:
                hAlignLeftButton.setSelected(true);
                break;

            case 3:
                hAlignDistributeButton.setSelected(true);
                break;

            case 4:
                hAlignJustifyButton.setSelected(true);
                break;
            }
        }
        
        // Vertical alignment: 0 centre, 1 top, 2 bottom, 3 distribute, 4 justify. Only distribute
        // disables the line-spacing spinner here; when the value is mixed, the spinner's enabled
        // state is left as it was.
        if (flag1) {
            switch (chartlabel.getVAlign()) {
            case 0:
                vAlignCenterButton.setSelected(true);
                lineSpacingSpinner.setEnabled(true);
                break;

            case 1:
                vAlignTopButton.setSelected(true);
                lineSpacingSpinner.setEnabled(true);
                break;

            case 2:
                vAlignBottomButton.setSelected(true);
                lineSpacingSpinner.setEnabled(true);
                break;

            case 3:
                vAlignDistributeButton.setSelected(true);
                lineSpacingSpinner.setEnabled(false);
                break;

            case 4:
               this.vAlignJustifyButton.setSelected(true);
                lineSpacingSpinner.setEnabled(true);
                break;
            }
        }
        
        // Text stretch: 1 horizontal, 2 vertical, 3 vertical2, 4 clockwise, 5 counter-clockwise, 6
        // horizontal2. saveToSelection and applyChanges write these numbers through setDirection,
        // and a value outside 1 to 6 selects nothing.
        if (flag2) {
            switch (chartlabel.getTextStretch()) {
            case 1:
                textStretchHorizontalButton.setSelected(true);
                break;

            case 2:
                textStretchVerticalButton.setSelected(true);
                break;

            case 3:
                textStretchVertical2Button.setSelected(true);
                break;

            case 4:
                textStretchCwButton.setSelected(true);
                break;

            case 5:
                textStretchCcwButton.setSelected(true);
                break;

            case 6:
                textStretchHorizontal2Button.setSelected(true);
                break;
            }
        }
        // The on/off button is selected only when all shapes agree, but the icon swap follows the
        // label shape alone. If the label shape has horizontal stretch off, both horizontal
        // text-stretch buttons switch to "_1" icons even when other shapes differ.
        if (chartlabel.isHorzStretch()) {
            if (horzStretchFlag) {
                this.horzStretchOnButton.setSelected(true);
            }
        } else {
            if (horzStretchFlag) {
                horzStretchOffButton.setSelected(true);
            }
            textStretchHorizontalButton.setValue("/oz/resource/TextStretchHorizontal_1.gif");
            textStretchHorizontal2Button.setValue("/oz/resource/TextStretchHorizontal2_1.gif");
            textStretchHorizontalButton.refreshIcon(true);
            textStretchHorizontal2Button.refreshIcon(true);
        }
        // Same rule for vertical stretch: if the label shape has it off, the four upright
        // text-stretch buttons switch to their "_1" icons.
        if (chartlabel.isVertStretch()) {
            if (vertStretchFlag) {
                vertStretchOnButton.setSelected(true);
            }
        } else {
            if (vertStretchFlag) {
                vertStretchOffButton.setSelected(true);
            }
            textStretchCcwButton.setValue("/oz/resource/TextStretchCounterClockWise_1.gif");
            textStretchVertical2Button.setValue("/oz/resource/TextStretchVertical2_1.gif");
            textStretchVerticalButton.setValue("/oz/resource/TextStretchVertical_1.gif");
            textStretchCwButton.setValue("/oz/resource/TextStretchClockWise_1.gif");
            textStretchCcwButton.refreshIcon(true);
            textStretchVertical2Button.refreshIcon(true);
            textStretchVerticalButton.refreshIcon(true);
            textStretchCwButton.refreshIcon(true);
        }

        // syncTextFields(true) reuses this suffix when reading the texts back. Example: a left
        // margin of 2.5 is buffered as "2.500 pt". String.format without a Locale uses the default
        // format locale, so the decimal separator follows that locale.
        this.unitSuffix = " pt";
        if (leftMarginFlag) {
            leftMarginText = String.format("%.3f%s", new Object[] { Double.valueOf(chartlabel.getLeftMargin()),
                    this.unitSuffix });
        }
        if (topMarginFlag) {
            topMarginText = String.format("%.3f%s", new Object[] { Double.valueOf(chartlabel.getTopMargin()),
                    this.unitSuffix });
        }
        if (rightMarginFlag) {
            rightMarginText = String.format("%.3f%s", new Object[] { Double.valueOf(chartlabel.getRightMargin()),
                    this.unitSuffix });
        }
        if (bottomMarginFlag) {
            bottomMarginText = String.format("%.3f%s", new Object[] { Double.valueOf(chartlabel.getBottomMargin()),
                    this.unitSuffix });
        }
        if (lineSpacingFlag) {
            lineSpacingText = String.format("%.3f%s", new Object[] { Double.valueOf(chartlabel.getLineSpacingValue()),
                    this.unitSuffix });
        }
        if (textIndentFlag) {
            textIndentText = String.format("%.3f%s", new Object[] { Double.valueOf(chartlabel.getTextIndent()),
                    this.unitSuffix });
        }
        // For shape types 54, 55, 59 and 60, all five vertical-alignment buttons are disabled, and
        // type 59 also loses the horizontal ones. Disabled buttons keep the selection loaded
        // above, and applyChanges still writes that selection.
        if (chartlabel.getType() == 54 || chartlabel.getType() == 55 || chartlabel.getType() == 60 || chartlabel.getType() == 59) {
            vAlignTopButton.setEnabled(false);
            vAlignCenterButton.setEnabled(false);
            vAlignBottomButton.setEnabled(false);
            vAlignDistributeButton.setEnabled(false);
            this.vAlignJustifyButton.setEnabled(false);
        }

        if (chartlabel.getType() == 59) {
            hAlignRightButton.setEnabled(false);
            hAlignLeftButton.setEnabled(false);
            hAlignCenterButton.setEnabled(false);
            hAlignDistributeButton.setEnabled(false);
            hAlignJustifyButton.setEnabled(false);
        }

        // Pushes the buffered texts into the six spinners, whether they were formatted above or
        // are still empty.
        syncTextFields(false);
    }

    /**
     * Called by commit. Reads the spinner texts into the buffers, then, for each selected shape,
     * clears its flags and writes every property from the controls. A property whose buttons have
     * no selection, or whose text is empty, keeps the shape's own value. When a viewer context
     * exists and user actions are enabled, old and new values are gathered into JSON and sent as
     * one event after the loop.
     */
    void applyChanges() {
        LineStyleDialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        // Must come before the loop, because the loop reads only the String buffers and never the
        // spinners; without it, the values last loaded or synced would be applied.
        syncTextFields(true);

        JsonObject json = (new JsonObject());
        JsonObject jsonNew = (new JsonObject());
        JsonObject jsonOld = (new JsonObject());
        ViewerContext viewerContext = dialog.viewer;
        // flag gates all event bookkeeping. With no viewer context, or with user actions disabled,
        // the shapes are still changed, but nothing is recorded or sent.
        boolean flag = true;
        if (viewerContext == null || !viewerContext.isUserActionEnabled()) {
            flag = false;
        }
        if (flag) {
            // The report name is put once, before the loop, since it is the same for every shape.
            json.put("reportname", viewerContext.getViewer().getDocument().getReport().getName());
        }
        SingleTypeShapeCollection collection = dialog.getShapes();
        int n = collection.size();
        // Unlike loadSelection, which compares against all shapes, only shapes that report
        // isSelected() are modified here.
        for (int i = 0; i < n; i++) {
            ReportShape reportShape = (ReportShape) collection.getShapeAt(i);
            if (reportShape.isSelected()) {
                reportShape.clearFlags();
                // The "compname" key, and the same keys in jsonOld and jsonNew, are put again on
                // each pass, while only one event is sent after the loop.
                if (flag) {
                    json.put("compname", reportShape.getTitle());
                }
                
                // Each property follows three steps: record the old value, overwrite it from the
                // control if one is chosen, then record the value the shape now reports. Reading
                // back from the shape means the logged new value is whatever the setter stored.
                if (flag) {
                    jsonOld.put("halign", reportShape.getHorizontalAlignName(reportShape.getHAlign()));
                }
                if (hAlignLeftButton.isSelected()) {
                    reportShape.setHAlign(1);
                } else if (hAlignCenterButton.isSelected()) {
                    reportShape.setHAlign(0);
                } else if (hAlignRightButton.isSelected()) {
                    reportShape.setHAlign(2);
                } else if (hAlignDistributeButton.isSelected()) {
                    reportShape.setHAlign(3);
                } else if (hAlignJustifyButton.isSelected()) {
                    reportShape.setHAlign(4);
                }
                if (flag) {
                    jsonNew.put("halign",
                            reportShape.getHorizontalAlignName(reportShape.getHAlign()));
                }
                
                if (flag) {
                    jsonOld.put("valign", reportShape.getTextVerticalAlignName(reportShape.getVAlign()));
                }
                if (vAlignTopButton.isSelected()) {
                    reportShape.setVAlign(1);
                } else if (vAlignCenterButton.isSelected()) {
                    reportShape.setVAlign(0);
                } else if (vAlignBottomButton.isSelected()) {
                    reportShape.setVAlign(2);
                } else if (vAlignDistributeButton.isSelected()) {
                    reportShape.setVAlign(3);
                } else if (vAlignJustifyButton.isSelected()) {
                    reportShape.setVAlign(4);
                }
                if (flag) {
                    jsonNew.put("valign",
                            reportShape.getTextVerticalAlignName(reportShape.getVAlign()));
                }
                
                // Stretch flags are logged as strings produced by OZ.boolToString, not as JSON
                // booleans.
                if (flag) {
                    jsonOld.put("horzstretch", OZ.boolToString(reportShape.isHorzStretch()));
                }
                if (horzStretchOnButton.isSelected()) {
                    reportShape.setHorzStretch(true);
                } else if (horzStretchOffButton.isSelected()) {
                    reportShape.setHorzStretch(false);
                }
                if (flag) {
                    jsonNew.put("horzstretch", OZ.boolToString(reportShape.isHorzStretch()));
                }
                
                if (flag) {
                    jsonOld.put("vertstretch", OZ.boolToString(reportShape.isVertStretch()));
                }
                if (vertStretchOnButton.isSelected()) {
                    reportShape.setVertStretch(true);
                } else if (vertStretchOffButton.isSelected()) {
                    reportShape.setVertStretch(false);
                }
                if (flag) {
                    jsonNew.put("vertstretch", OZ.boolToString(reportShape.isVertStretch()));
                }
                
                if (flag) {
                    jsonOld.put("textstretch",
                            reportShape.getDirectionName2(reportShape.getTextStretch()));
                }
                // Text stretch is written with setDirection and read back with getTextStretch;
                // each button's number matches the switch in loadSelection.
                if (textStretchHorizontalButton.isSelected()) {
                    reportShape.setDirection(1);
                } else if (textStretchCcwButton.isSelected()) {
                    reportShape.setDirection(5);
                } else if (textStretchVertical2Button.isSelected()) {
                    reportShape.setDirection(3);
                } else if (textStretchVerticalButton.isSelected()) {
                    reportShape.setDirection(2);
                } else if (textStretchCwButton.isSelected()) {
                    reportShape.setDirection(4);
                } else if (textStretchHorizontal2Button.isSelected()) {
                    reportShape.setDirection(6);
                }
                if (flag) {
                    jsonNew.put("textstretch", reportShape.getDirectionName2(reportShape
                            .getTextStretch()));
                }
                
                if (flag) {
                    jsonOld.put("leftmargin", Double.valueOf(reportShape.getLeftMargin()));
                }
                // OZ.isEmpty guards each numeric property: an empty buffer keeps each shape's own
                // value instead of forcing one value onto all of them.
                if (!OZ.isEmpty(leftMarginText)) {
                    reportShape.setLeftMargin(OZ.toDouble(leftMarginText));
                }
                if (flag) {
                    jsonNew.put("leftmargin", Double.valueOf(reportShape.getLeftMargin()));
                }
                
                if (flag) {
                    jsonOld.put("topmargin", Double.valueOf(reportShape.getTopMargin()));
                }
                if (!OZ.isEmpty(topMarginText)) {
                    reportShape.setTopMargin(OZ.toDouble(topMarginText));
                }
                if (flag) {
                    jsonNew.put("topmargin", Double.valueOf(reportShape.getTopMargin()));
                }

                if (flag) {
                    jsonOld.put("rightmargin", Double.valueOf(reportShape.getRightMargin()));
                }
                if (!OZ.isEmpty(rightMarginText)) {
                    reportShape.setRightMargin(OZ.toDouble(rightMarginText));
                }
                if (flag) {
                    jsonNew.put("rightmargin", Double.valueOf(reportShape.getRightMargin()));
                }
                
                if (flag) {
                    jsonOld.put("bottommargin", Double.valueOf(reportShape.getBottomMargin()));
                }
                if (!OZ.isEmpty(bottomMarginText)) {
                    reportShape.setBottomMargin(OZ.toDouble(bottomMarginText));
                }
                if (flag) {
                    jsonNew.put("bottommargin", Double.valueOf(reportShape.getBottomMargin()));
                }
                
                // Line spacing and text indent are logged as OZ.formatNumber results, while the
                // margins are put as Double values.
                if (flag) {
                    jsonOld.put("linespace", OZ.formatNumber(Double.valueOf(reportShape.getLineSpacingValue())));
                }
                if (!OZ.isEmpty(lineSpacingText)) {
                    reportShape.setLineSpacing(OZ.toDouble(lineSpacingText));
                }
                if (flag) {
                    jsonNew.put("linespace",
                            OZ.formatNumber(Double.valueOf(reportShape.getLineSpacingValue())));
                }
                
                if (flag) {
                    jsonOld.put("textindent", OZ.formatNumber(Double.valueOf(reportShape.getTextIndent())));
                }
                
                if (!OZ.isEmpty(textIndentText)) {
                    reportShape.setTextIndent(OZ.toDouble(textIndentText));
                }
                if (flag) {
                    jsonNew.put("textindent", OZ.formatNumber(Double.valueOf(reportShape.getTextIndent())));
                }
            }
        }

        // The payload carries "reportname", "compname", "newvalue" and "oldvalue" and is sent as a
        // JSON string under the event name "ChangeComp".
        if (flag) {
            json.put("newvalue", jsonNew);
            json.put("oldvalue", jsonOld);
            viewerContext.sendEvent("ChangeComp", json.toJsonString());
        }
    }

    /**
     * The five horizontal setters differ only in which button ends up selected. Each then calls
     * saveToSelection so the preview shows the change at once; the dialog's shapes change only on
     * commit.
     */
    void setHAlignCenter() {
        hAlignLeftButton.setSelected(false);
        hAlignCenterButton.setSelected(true);
        hAlignRightButton.setSelected(false);
        hAlignDistributeButton.setSelected(false);
        hAlignJustifyButton.setSelected(false);
        saveToSelection();
    }

    void setHAlignLeft() {
        hAlignLeftButton.setSelected(true);
        hAlignCenterButton.setSelected(false);
        hAlignRightButton.setSelected(false);
        hAlignDistributeButton.setSelected(false);
        hAlignJustifyButton.setSelected(false);
        saveToSelection();
    }

    void setHAlignRight() {
        hAlignLeftButton.setSelected(false);
        hAlignCenterButton.setSelected(false);
        hAlignRightButton.setSelected(true);
        hAlignDistributeButton.setSelected(false);
        hAlignJustifyButton.setSelected(false);
        saveToSelection();
    }

    void setHAlignDistribute() {
        hAlignLeftButton.setSelected(false);
        hAlignCenterButton.setSelected(false);
        hAlignRightButton.setSelected(false);
        hAlignDistributeButton.setSelected(true);
        hAlignJustifyButton.setSelected(false);
        saveToSelection();
    }

    void setHAlignJustify() {
        hAlignLeftButton.setSelected(false);
        hAlignCenterButton.setSelected(false);
        hAlignRightButton.setSelected(false);
        hAlignDistributeButton.setSelected(false);
        hAlignJustifyButton.setSelected(true);
        saveToSelection();
    }

    /**
     * Restores the normal icons on both horizontal text-stretch buttons and selects "on", clearing
     * "off" by hand because the pair is not grouped. saveToSelection reads the spinner texts into
     * the buffers, and syncTextFields(false) then writes them back into the spinners.
     */
    void setHorzStretchOn() {
        textStretchHorizontalButton.setValue("/oz/resource/TextStretchHorizontal.gif");
        textStretchHorizontal2Button.setValue("/oz/resource/TextStretchHorizontal2.gif");
        textStretchHorizontalButton.refreshIcon(true);
        textStretchHorizontal2Button.refreshIcon(true);
        horzStretchOnButton.setSelected(true);
        horzStretchOffButton.setSelected(false);
        saveToSelection();
        syncTextFields(false);
    }

    /**
     * Mirror of setHorzStretchOn: switches the two horizontal text-stretch buttons to "_1" icons,
     * as loadSelection does for a label shape without horizontal stretch. The text-stretch
     * selection itself is not changed.
     */
    void setHorzStretchOff() {
        textStretchHorizontalButton.setValue("/oz/resource/TextStretchHorizontal_1.gif");
        textStretchHorizontal2Button.setValue("/oz/resource/TextStretchHorizontal2_1.gif");
        textStretchHorizontalButton.refreshIcon(true);
        textStretchHorizontal2Button.refreshIcon(true);
        horzStretchOnButton.setSelected(false);
        horzStretchOffButton.setSelected(true);
        saveToSelection();
        syncTextFields(false);
    }

    /**
     * Same pattern for the four upright text-stretch buttons: normal icons are restored, "on" is
     * selected and "off" is cleared by hand.
     */
    void setVertStretchOn() {
        textStretchCcwButton.setValue("/oz/resource/TextStretchCounterClockWise.gif");
        textStretchVertical2Button.setValue("/oz/resource/TextStretchVertical2.gif");
        textStretchVerticalButton.setValue("/oz/resource/TextStretchVertical.gif");
        textStretchCwButton.setValue("/oz/resource/TextStretchClockWise.gif");
        textStretchCcwButton.refreshIcon(true);
        textStretchVertical2Button.refreshIcon(true);
        textStretchVerticalButton.refreshIcon(true);
        textStretchCwButton.refreshIcon(true);
        vertStretchOnButton.setSelected(true);
        vertStretchOffButton.setSelected(false);
        saveToSelection();
        syncTextFields(false);
    }

    /**
     * Switches the four upright text-stretch buttons to their "_1" icons and selects vertical
     * "off"; the chosen text-stretch direction is kept.
     */
    void setVertStretchOff() {
        textStretchCcwButton.setValue("/oz/resource/TextStretchCounterClockWise_1.gif");
        textStretchVertical2Button.setValue("/oz/resource/TextStretchVertical2_1.gif");
        textStretchVerticalButton.setValue("/oz/resource/TextStretchVertical_1.gif");
        textStretchCwButton.setValue("/oz/resource/TextStretchClockWise_1.gif");
        textStretchCcwButton.refreshIcon(true);
        textStretchVertical2Button.refreshIcon(true);
        textStretchVerticalButton.refreshIcon(true);
        textStretchCwButton.refreshIcon(true);
        vertStretchOnButton.setSelected(false);
        vertStretchOffButton.setSelected(true);
        saveToSelection();
        syncTextFields(false);
    }

    /**
     * Bottom, centre and top enable the line-spacing spinner, undoing a disable left by distribute
     * or justify.
     */
    void setVAlignBottom() {
        vAlignBottomButton.setSelected(true);
        vAlignCenterButton.setSelected(false);
        vAlignTopButton.setSelected(false);
        vAlignDistributeButton.setSelected(false);
        vAlignJustifyButton.setSelected(false);
        lineSpacingSpinner.setEnabled(true);
        saveToSelection();
    }

    void setVAlignCenter() {
        vAlignBottomButton.setSelected(false);
        vAlignCenterButton.setSelected(true);
        vAlignTopButton.setSelected(false);
        vAlignDistributeButton.setSelected(false);
        vAlignJustifyButton.setSelected(false);
        lineSpacingSpinner.setEnabled(true);
        saveToSelection();
    }

    void setVAlignTop() {
        vAlignBottomButton.setSelected(false);
        vAlignCenterButton.setSelected(false);
        vAlignTopButton.setSelected(true);
        vAlignDistributeButton.setSelected(false);
        vAlignJustifyButton.setSelected(false);
        lineSpacingSpinner.setEnabled(true);
        saveToSelection();
    }

    /**
     * Distribute disables the line-spacing spinner. Its buffered text is still read by
     * syncTextFields(true) and applied by saveToSelection and applyChanges.
     */
    void setVAlignDistribute() {
        vAlignBottomButton.setSelected(false);
        vAlignCenterButton.setSelected(false);
        vAlignTopButton.setSelected(false);
        vAlignDistributeButton.setSelected(true);
        vAlignJustifyButton.setSelected(false);
        lineSpacingSpinner.setEnabled(false);
        saveToSelection();
    }

    /**
     * Justify also disables the line-spacing spinner, although loadSelection enables it when it
     * loads a justify value.
     */
    void setVAlignJustify() {
        vAlignBottomButton.setSelected(false);
        vAlignCenterButton.setSelected(false);
        vAlignTopButton.setSelected(false);
        vAlignDistributeButton.setSelected(false);
        vAlignJustifyButton.setSelected(true);
        lineSpacingSpinner.setEnabled(false);
        saveToSelection();
    }

    /**
     * Applies only after ensureLoaded has run, so shapes are never written from controls that were
     * never filled from them.
     */
    @Override
    public void commit() {
        if (!loaded) {
            return;
        } else {
            applyChanges();
            return;
        }
    }

    /**
     * Places previewPanel at (5,245), 450 x 120, attaches the dialog's preview to it, and shows
     * the preview only when allSame is true. Returns true in every case, including when the dialog
     * or the preview is missing.
     */
    @Override
    public boolean close() {
        previewPanel.setBounds(5, 245, 450, 120);
        LineStyleDialog dialog = getDialog();
        if (dialog == null) {
            return true;
        }
        if (dialog.getPreview() == null) {
            return true;
        }
        if (allSame) {
            dialog.getPreview().setVisible(true);
        } else {
            dialog.getPreview().setVisible(false);
        }
        IntRect rect = new IntRect(dialog.getPreview().getBounds());
        IntRect rect1 = new IntRect(previewPanel.getBounds());
        // The preview is fixed to 370 x 87 and centered at the bottom of the preview panel
        if (rect.getWidth() != 370) {
            rect.right = 370;
        }
        if (rect.getHeight() != 87) {
            rect.bottom = 87;
        }
        // Centres horizontally and leaves a 7-pixel gap at the bottom. With a 450 x 120 panel and
        // a 370 x 87 preview, k = (450 - 370) / 2 = 40 and l = (120 - 87) - 7 = 26.
        int k = (rect1.getWidth() - rect.getWidth()) / 2;
        int l = (rect1.getHeight() - rect.getHeight()) - 7;
        // The preview gets its parent and bounds before it is added to previewPanel. previewPanel
        // is then added to this panel, below the four groups, which end at y=245.
        dialog.getPreview().setParent(previewPanel);
        dialog.getPreview().setBounds(k, l, rect.getWidth(), rect.getHeight());
        previewPanel.add(dialog.getPreview());
        add(previewPanel);
        return true;
    }

    /**
     * Dispatches by the identity of the event source to one of twenty setters; a source not listed
     * does nothing. Each setter updates the button states and refreshes the preview.
     */
    public void actionPerformed(ActionEvent actionevent) {
        if (actionevent.getSource() == hAlignCenterButton) {
            setHAlignCenter();
        } else if (actionevent.getSource() == hAlignLeftButton) {
            setHAlignLeft();
        } else if (actionevent.getSource() == hAlignRightButton) {
            setHAlignRight();
        } else if (actionevent.getSource() == hAlignDistributeButton) {
            setHAlignDistribute();
        } else if (actionevent.getSource() == hAlignJustifyButton) {
            setHAlignJustify();
        } else if (actionevent.getSource() == horzStretchOnButton) {
            setHorzStretchOn();
        } else if (actionevent.getSource() == horzStretchOffButton) {
            setHorzStretchOff();
        } else if (actionevent.getSource() == vertStretchOnButton) {
            setVertStretchOn();
        } else if (actionevent.getSource() == vertStretchOffButton) {
            setVertStretchOff();
        } else if (actionevent.getSource() == vAlignBottomButton) {
            setVAlignBottom();
        } else if (actionevent.getSource() == vAlignCenterButton) {
            setVAlignCenter();
        } else if (actionevent.getSource() == vAlignTopButton) {
            setVAlignTop();
        } else if (actionevent.getSource() == vAlignDistributeButton) {
            setVAlignDistribute();
        } else if (actionevent.getSource() == vAlignJustifyButton) {
            setVAlignJustify();
        } else if (actionevent.getSource() == textStretchHorizontalButton) {
            setTextStretchHorizontal();
        } else if (actionevent.getSource() == textStretchCcwButton) {
            setTextStretchCcw();
        } else if (actionevent.getSource() == textStretchVertical2Button) {
            setTextStretchVertical2();
        } else if (actionevent.getSource() == textStretchVerticalButton) {
            setTextStretchVertical();
        } else if (actionevent.getSource() == textStretchCwButton) {
            setTextStretchCw();
        } else if (actionevent.getSource() == textStretchHorizontal2Button) {
            setTextStretchHorizontal2();
        }
    }

    /**
     * Writes the control state into the preview's own shape, not into the dialog's shapes, and
     * repaints the preview; only applyChanges changes the dialog's shapes. The buffers are
     * refreshed from the spinners first, even when no dialog is found.
     */
    void saveToSelection() {
        syncTextFields(true);
        LineStyleDialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        ChartLabelShape chartlabel = dialog.getPreview().getShape();
        // Each property maps to the same numbers as in applyChanges, so the preview shows what a
        // commit would write for the current controls.
        if (hAlignLeftButton.isSelected()) {
            chartlabel.setHAlign(1);
        } else if (hAlignCenterButton.isSelected()) {
            chartlabel.setHAlign(0);
        } else if (hAlignRightButton.isSelected()) {
            chartlabel.setHAlign(2);
        } else if (hAlignDistributeButton.isSelected()) {
            chartlabel.setHAlign(3);
        } else if (hAlignJustifyButton.isSelected()) {
            chartlabel.setHAlign(4);
        }
        if (vAlignTopButton.isSelected()) {
            chartlabel.setVAlign(1);
        } else if (vAlignCenterButton.isSelected()) {
            chartlabel.setVAlign(0);
        } else if (vAlignBottomButton.isSelected()) {
            chartlabel.setVAlign(2);
        } else if (vAlignDistributeButton.isSelected()) {
            chartlabel.setVAlign(3);
        } else if (vAlignJustifyButton.isSelected()) {
            chartlabel.setVAlign(4);
        }
        // Independent if statements are used instead of else-if; if both buttons of an on/off pair
        // were selected, the later "off" check would win.
        if (horzStretchOnButton.isSelected()) {
            chartlabel.setHorzStretch(true);
        }
        if (horzStretchOffButton.isSelected()) {
            chartlabel.setHorzStretch(false);
        }
        if (vertStretchOnButton.isSelected()) {
            chartlabel.setVertStretch(true);
        }
        if (vertStretchOffButton.isSelected()) {
            chartlabel.setVertStretch(false);
        }

        // The text-stretch buttons share a ButtonGroup, so at most one of these six branches runs.
        if (textStretchHorizontalButton.isSelected()) {
            chartlabel.setDirection(1);
        }
        if (textStretchCcwButton.isSelected()) {
            chartlabel.setDirection(5);
        }
        if (textStretchVertical2Button.isSelected()) {
            chartlabel.setDirection(3);
        }
        if (textStretchVerticalButton.isSelected()) {
            chartlabel.setDirection(2);
        }
        if (textStretchCwButton.isSelected()) {
            chartlabel.setDirection(4);
        }
        if (textStretchHorizontal2Button.isSelected()) {
            chartlabel.setDirection(6);
        }
        chartlabel.setLeftMargin(OZ.toDouble(leftMarginText));
        chartlabel.setTopMargin(OZ.toDouble(topMarginText));
        chartlabel.setRightMargin(OZ.toDouble(rightMarginText));
        chartlabel.setBottomMargin(OZ.toDouble(bottomMarginText));
        chartlabel.setLineSpacing(OZ.toDouble(lineSpacingText));
        chartlabel.setTextIndent(OZ.toDouble(textIndentText));
        // clearFlags runs after the setters here, whereas applyChanges calls it before it changes
        // each shape.
        chartlabel.clearFlags();
        dialog.getPreview().repaint();
    }

    /**
     * The six text-stretch setters each select one button, clear the other five explicitly,
     * refresh the preview, then write the buffers back into the spinners.
     */
    void setTextStretchHorizontal() {
        textStretchHorizontalButton.setSelected(true);
        textStretchCcwButton.setSelected(false);
        textStretchVertical2Button.setSelected(false);
        textStretchVerticalButton.setSelected(false);
        textStretchCwButton.setSelected(false);
        textStretchHorizontal2Button.setSelected(false);
        saveToSelection();
        syncTextFields(false);
    }

    void setTextStretchCcw() {
        textStretchHorizontalButton.setSelected(false);
        textStretchCcwButton.setSelected(true);
        textStretchVertical2Button.setSelected(false);
        textStretchVerticalButton.setSelected(false);
        textStretchCwButton.setSelected(false);
        textStretchHorizontal2Button.setSelected(false);
        saveToSelection();
        syncTextFields(false);
    }

    void setTextStretchVertical2() {
        textStretchHorizontalButton.setSelected(false);
        textStretchCcwButton.setSelected(false);
        textStretchVertical2Button.setSelected(true);
        textStretchVerticalButton.setSelected(false);
        textStretchCwButton.setSelected(false);
        textStretchHorizontal2Button.setSelected(false);
        saveToSelection();
        syncTextFields(false);
    }

    void setTextStretchVertical() {
        textStretchHorizontalButton.setSelected(false);
        textStretchCcwButton.setSelected(false);
        textStretchVertical2Button.setSelected(false);
        textStretchVerticalButton.setSelected(true);
        textStretchCwButton.setSelected(false);
        textStretchHorizontal2Button.setSelected(false);
        saveToSelection();
        syncTextFields(false);
    }

    void setTextStretchCw() {
        textStretchHorizontalButton.setSelected(false);
        textStretchCcwButton.setSelected(false);
        textStretchVertical2Button.setSelected(false);
        textStretchVerticalButton.setSelected(false);
        textStretchCwButton.setSelected(true);
        textStretchHorizontal2Button.setSelected(false);
        saveToSelection();
        syncTextFields(false);
    }

    void setTextStretchHorizontal2() {
        textStretchHorizontalButton.setSelected(false);
        textStretchCcwButton.setSelected(false);
        textStretchVertical2Button.setSelected(false);
        textStretchVerticalButton.setSelected(false);
        textStretchCwButton.setSelected(false);
        textStretchHorizontal2Button.setSelected(true);
        saveToSelection();
        syncTextFields(false);
    }

    @Override
    public String getTitle() {
        // The title is looked up from the localized messages on every call rather than stored.
        return Messages.getString("chart.format.change.para");
    }

    /**
     * Any value change in one of the six spinners refreshes the preview; the event's source is not
     * checked.
     */
    public void stateChanged(ChangeEvent changeevent) {
        saveToSelection();
    }

    public void keyPressed(KeyEvent keyevent) {
    }

    public void keyTyped(KeyEvent keyevent) {
    }

    /**
     * Only key releases refresh the preview, so it is updated once per keystroke after the key has
     * been processed by the text field.
     */
    public void keyReleased(KeyEvent keyevent) {
        saveToSelection();
    }

    /**
     * With mode true, reads the six spinner texts into the buffers and passes each through
     * NumericUtils.substringAfter with unitSuffix; with mode false, writes the buffers into the
     * spinners unchanged. The buffers are the only path by which spinner values reach the preview
     * and the shapes.
     */
    protected void syncTextFields(boolean mode) {
        if (mode) {
            lineSpacingText = Messages.getSpinnerText(lineSpacingSpinner);
            textIndentText = Messages.getSpinnerText(textIndentSpinner);
            bottomMarginText = Messages.getSpinnerText(bottomMarginSpinner);
            leftMarginText = Messages.getSpinnerText(leftMarginSpinner);
            rightMarginText = Messages.getSpinnerText(rightMarginSpinner);
            topMarginText = Messages.getSpinnerText(topMarginSpinner);
            // Suffix handling runs only on the read side; unitSuffix stays empty until
            // loadSelection sets it to " pt".
            bottomMarginText = NumericUtils.substringAfter(bottomMarginText, unitSuffix);
            rightMarginText = NumericUtils.substringAfter(rightMarginText, unitSuffix);
            leftMarginText = NumericUtils.substringAfter(leftMarginText, unitSuffix);
            topMarginText = NumericUtils.substringAfter(topMarginText, unitSuffix);
            lineSpacingText = NumericUtils.substringAfter(lineSpacingText, unitSuffix);
            textIndentText = NumericUtils.substringAfter(textIndentText, unitSuffix);
        } else {
            Messages.setSpinnerText(lineSpacingSpinner, lineSpacingText);
            Messages.setSpinnerText(textIndentSpinner, textIndentText);
            Messages.setSpinnerText(bottomMarginSpinner, bottomMarginText);
            Messages.setSpinnerText(leftMarginSpinner, leftMarginText);
            Messages.setSpinnerText(rightMarginSpinner, rightMarginText);
            Messages.setSpinnerText(topMarginSpinner, topMarginText);
        }
    }

    /**
     * Written only by loadSelection and read only by close. True means every shape matched the
     * label shape on all eleven compared properties.
     */
    private boolean allSame;
    /**
     * Each of these buttons takes an icon resource path through setValue, and saveToSelection and
     * applyChanges act on its selection state.
     */
    EditableCombo vAlignTopButton;
    EditableCombo vAlignCenterButton;
    EditableCombo vAlignBottomButton;
    EditableCombo vAlignDistributeButton;
    EditableCombo vAlignJustifyButton;
    EditableCombo vertStretchOffButton;
    EditableCombo vertStretchOnButton;
    EditableCombo horzStretchOffButton;
    EditableCombo horzStretchOnButton;
    /**
     * Each spinner holds its own LengthModel from initControls: 0 to 32767 for margins, -32767 to
     * 32767 for line spacing and text indent.
     */
    JSpinner topMarginSpinner;
    JSpinner rightMarginSpinner;
    JSpinner leftMarginSpinner;
    JSpinner bottomMarginSpinner;
    JSpinner lineSpacingSpinner;
    JSpinner textIndentSpinner;
    EditableCombo hAlignRightButton;
    EditableCombo hAlignLeftButton;
    EditableCombo hAlignCenterButton;
    EditableCombo hAlignDistributeButton;
    EditableCombo hAlignJustifyButton;
    EditableCombo textStretchHorizontalButton;
    EditableCombo textStretchCcwButton;
    EditableCombo textStretchVertical2Button;
    EditableCombo textStretchVerticalButton;
    EditableCombo textStretchCwButton;
    EditableCombo textStretchHorizontal2Button;
    /**
     * Text buffers that hold the spinner contents between syncTextFields calls. loadSelection
     * fills them as "%.3f pt" strings for uniform values, and syncTextFields(true) refills them
     * from the spinners.
     */
    String rightMarginText = "";
    String topMarginText = "";
    String leftMarginText = "";
    String bottomMarginText = "";
    String lineSpacingText = "";
    String textIndentText = "";
    /**
     * Empty until loadSelection sets " pt"; syncTextFields(true) uses it on every read.
     */
    private String unitSuffix = "";
}
