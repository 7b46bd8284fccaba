/*
 * Shows a modal dialog for editing the four page margins of the viewer's first report layout in
 * points, inches or centimetres, then writes them back to the viewer. beforeShow loads the layout
 * margins, scales them by the zoom factor and passes them through applyUnit. applyUnit converts
 * the values into the chosen unit and writes the text into each spinner. After that, the field
 * margins holds zoom-scaled values in the display unit. Spinner changes and focus loss pass
 * through the onXEdited and commitXText methods, which reject sizes that leave no page space, then
 * hand the values to adjustMargins for recalculation. OK runs applyChanges and sets result to 0,
 * Cancel sets 1, and the uniform and custom checkboxes rebuild the margins from the section or
 * from the viewer.
 */
package oz.viewer.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import app.ui.swing.AutoWidthComboBox;
import collections.BaseDialog;
import collections.OZ;
import collections.ObjectArray;
import oz.client.OZRect;
import oz.client.Point2D2;
import app.client.shape.ReportLayout;
import app.client.shape.ShapePage;
import oz.viewer.action.ViewerContext;
import oz.viewer.controls.Messages;
import oz.viewer.widget.LengthEditor;
import oz.viewer.widget.LengthModel;
import oz.viewer.layout.Layout;
import oz.viewer.resources.MessageLookup;
import oz.viewer.grid.ReportViewer;

/**
 * Margin setup dialog.
 */

public class MarginDialog extends BaseDialog implements ActionListener, FocusListener, ChangeListener {
    /** Remembers last state of the uniform checkbox */
    public static boolean uniformRemembered = false;
    /** Top margin spinner. */
    private JSpinner topSpinner;
    /** Left margin spinner. */
    private JSpinner leftSpinner;
    /** Right margin spinner. */
    private JSpinner rightSpinner;
    /** Bottom margin spinner. */
    private JSpinner bottomSpinner;
    /** Measurement unit selector. */
    private JComboBox unitBox;
    /** Uniform margin option. */
    private JCheckBox uniformCheck;
    /** Custom margin option. */
    private JCheckBox customCheck;
    /** OK button. */
    private JButton okButton;
    /** Cancel button. */
    private JButton cancelButton;
    /** Index of the measurement units. */
    private int unitIndex;
    /** Name of the measurement units. */
    private String unitName;
    /** Reference to the viewer. */
    private ReportViewer viewer;
    /** The margins dimensions. */
    private OZRect margins;
    /** Used to handle unnecessary events for the left spinner. */
    private String leftText;
    /** Used to handle unnecessary events for the top spinner. */
    private String topText;
    /** Used to handle unnecessary events for the right spinner. */
    private String rightText;
    /** Used to handle unnecessary events for the bottom spinner. */
    private String bottomText;

    /** Resulting margins after the changes are applied. */
    public OZRect resultMargins;

    /**
     * Creates a new instance of <code>MarginDialog</code>.
     * 
     * @param viewer -
     *            the viewer instance
     * @param ctx -
     *            the action context
     */
    public MarginDialog(ReportViewer viewer, ViewerContext ctx) {
        // The dialog is owned by the window in the action context.
        super(ctx.owner);
        this.viewer = viewer;

        setModal(true);
        setTitle(Messages.getString("32888"));
        setResizable(false);
        // Absolute positioning: every component below gets explicit bounds, and the 308x342 size
        // fits three panels stacked at y 7, 159 and 226 plus buttons at y 283.
        setLayout(null);
        setSize(308, 342);
        Messages.placeDialog(ctx, this);

        {
            // The spinners form a cross: top and bottom centred at x 104, left at x 25, right at x
            // 184, each with a label 13 pixels above it.
            JPanel panel1 = new JPanel();
            getContentPane().add(panel1);
            panel1.setLayout(null);
            panel1.setBorder(
                    BorderFactory.createTitledBorder(Messages.titleBorder, Messages.getString("margin.text"))); // Margins
            panel1.setBounds(7, 7, 288, 145);

            {
                // The default spinner model is replaced in setupSpinners, so the LengthModel and
                // LengthEditor casts elsewhere hold only after beforeShow has run.
                topSpinner = new JSpinner();
                panel1.add(topSpinner);
                topSpinner.setBounds(104, 33, 80, 23);

            }
            {
                JLabel label = new JLabel();
                panel1.add(label);
                label.setHorizontalAlignment(SwingConstants.CENTER);
                label.setText(Messages.getString("top.direction.text")); // Top
                label.setLabelFor(topSpinner);
                label.setBounds(104, 20, 80, 13);
            }
            {
                leftSpinner = new JSpinner();
                panel1.add(leftSpinner);
                leftSpinner.setBounds(25, 69, 80, 23);

            }
            {
                JLabel label = new JLabel();
                panel1.add(label);
                label.setHorizontalAlignment(SwingConstants.CENTER);
                label.setText(Messages.getString("left.direction.text")); // Left
                label.setLabelFor(leftSpinner);
                label.setBounds(25, 56, 80, 13);
            }
            {
                rightSpinner = new JSpinner();
                panel1.add(rightSpinner);
                rightSpinner.setBounds(184, 69, 80, 23);

            }
            {
                JLabel label = new JLabel();
                panel1.add(label);
                label.setHorizontalAlignment(SwingConstants.CENTER);
                label.setText(Messages.getString("right.direction.text")); // Right
                label.setLabelFor(rightSpinner);
                label.setBounds(184, 56, 80, 13);
            }
            {
                bottomSpinner = new JSpinner();
                panel1.add(bottomSpinner);
                bottomSpinner.setBounds(104, 105, 80, 23);

            }
            {
                JLabel label = new JLabel();
                panel1.add(label);
                label.setHorizontalAlignment(SwingConstants.CENTER);
                label.setText(Messages.getString("bottom.direction.text")); // Bottom
                label.setLabelFor(bottomSpinner);
                label.setBounds(104, 92, 80, 13);
            }

        }
        {
            JPanel panel2 = new JPanel();
            getContentPane().add(panel2);
            panel2.setLayout(null);
            panel2.setBorder(
                    BorderFactory.createTitledBorder(Messages.titleBorder, Messages.getString("use.unit.text"))); // Unit to
            panel2.setBounds(7, 159, 288, 60);

            {
                // Items are added later in setupSpinners, which also attaches this dialog as its
                // listener.
                unitBox = new AutoWidthComboBox();
                panel2.add(unitBox);
                unitBox.setBounds(160, 25, 120, 20);
            }
            {
                JLabel label = new JLabel();
                panel2.add(label);
                label.setText(Messages.getString("unit.text")); // Unit
                label.setLabelFor(unitBox);
                label.setBounds(20, 25, 100, 20);
            }
        }
        {
            JPanel panel3 = new JPanel();
            getContentPane().add(panel3);
            panel3.setLayout(null);
            panel3.setBorder(
                    BorderFactory.createTitledBorder(Messages.titleBorder, Messages.getString("margin.option.text"))); // Margin
            panel3.setBounds(7, 226, 288, 50);

            {
                uniformCheck = new JCheckBox();
                panel3.add(uniformCheck);
                // Both checkboxes and both buttons report to actionPerformed, which dispatches on
                // the event source.
                uniformCheck.addActionListener(this);
                uniformCheck.setText(Messages.getString("1239__"));
                uniformCheck.setBounds(16, 20, 120, 20);
            }
            {
                customCheck = new JCheckBox();
                panel3.add(customCheck);
                customCheck.addActionListener(this);
                customCheck.setText(Messages.getString("1240_"));
                customCheck.setBounds(136, 20, 140, 20);
            }
        }
        {
            okButton = new JButton();
            getContentPane().add(okButton);
            okButton.addActionListener(this);
            okButton.setText(MessageLookup.getString("60014"));
            okButton.setBounds(126, 283, 80, 25);
        }
        {
            cancelButton = new JButton();
            getContentPane().add(cancelButton);
            cancelButton.addActionListener(this);
            cancelButton.setText(MessageLookup.getString("60015"));
            cancelButton.setBounds(214, 283, 80, 25);
        }

        // Pressing Enter triggers OK, so applyChanges runs just as with a click.
        getRootPane().setDefaultButton(okButton);
    }

    /**
     * Prepares for showing the dialog.
     */
    @Override
    protected boolean beforeShow() {
        // The saved unit index decides both the combo selection and the first conversion below.
        unitIndex = viewer.getParams().getUnitOptions().getUnit();

        // Must run before applyUnit, which casts the spinner models and editors to the types
        // installed here.
        setupSpinners();

        // Margins of the first child layout are multiplied by the zoom factor; for example 72 pt
        // at zoom 1.5 becomes 108, later shown as "1.50 inch" when the unit is inch.
        margins = ((ReportLayout) viewer.getReport().getChildren().get(0)).getPageSetup().getMargins();
        margins.left = margins.left * viewer.getZoomFactor();
        margins.top = margins.top * viewer.getZoomFactor();
        margins.right = margins.right * viewer.getZoomFactor();
        margins.bottom = margins.bottom * viewer.getZoomFactor();

        // Passing 0 as the old unit treats the zoomed values as points, converts them to the saved
        // unit and fills every spinner.
        applyUnit(0, unitIndex);

        topSpinner.requestFocusInWindow();

        // Restores uniform mode from an earlier showing; toggleUniform then replaces the margins
        // with section margins and switches the unit to cm.
        if (uniformRemembered) {
            uniformCheck.setSelected(true);
            toggleUniform();
        }

        // Always returns true.
        return true;
    }

    /**
     * Sets up UI components related to the uniform/custom margin options.
     */
    private void toggleUniform() {
        // In uniform mode every spinner and the custom checkbox are disabled, and custom is
        // cleared so both modes are never on together.
        if (uniformCheck.isSelected()) { // Uniform Margin
            leftSpinner.setEnabled(false);
            topSpinner.setEnabled(false);
            rightSpinner.setEnabled(false);
            bottomSpinner.setEnabled(false);

            customCheck.setEnabled(false);
            customCheck.setSelected(false);

            // get margins from the section
            OZRect mg = viewer.getReport().getSectionMargins();
            // Section margins are copied side by side into the dialog's rect and then treated as
            // points by the conversion below.
            margins.left = mg.left;
            margins.top = mg.top;
            margins.right = mg.right;
            margins.bottom = mg.bottom;
            // applyUnit converts to cm, fills the spinners and already sets unitIndex to 2, so
            // when the combo change below calls onUnitSelected, it sees equal indices and does not
            // convert a second time.
            applyUnit(0, 2);
            unitIndex = 2;
            unitBox.setSelectedIndex(2);
            uniformRemembered = true;
        } else { // No uniform
            // Leaving uniform mode re-enables left and top; right and bottom stay editable only
            // while custom is checked.
            customCheck.setEnabled(true);
            leftSpinner.setEnabled(true);
            topSpinner.setEnabled(true);
            rightSpinner.setEnabled(customCheck.isSelected());
            bottomSpinner.setEnabled(customCheck.isSelected());
            bottomSpinner.setEnabled(customCheck.isSelected());
            rightSpinner.setEnabled(customCheck.isSelected());
            uniformRemembered = false;
        }
    }

    /**
     * Implements switching from the given unit to the new unit.
     * 
     * @param oldUnit -
     *            the index of the old unit
     * @param newUnit -
     *            the index of the new unit
     */
    private void applyUnit(int oldUnit, int newUnit) {
        // If either index falls outside 0 to 2, no branch matches. The texts stay empty, step
        // stays 0 and unitName keeps its previous value.
        String s1 = "";
        String s2 = "";
        String s3 = "";
        String s4 = "";
        double step = 0;

        // The outer switch picks the source unit and the inner test picks the target. Precision
        // follows the step: pt has no decimals and step 1, inch has 2 decimals and step 0.01, cm
        // has 1 decimal and step 0.1. For example, 36 pt becomes 0.5 inch, shown as "0.50 inch",
        // or 36 / 72 * 2.54 = 1.27 cm, shown as "1.3 cm".
        switch (oldUnit) {
            case 0: // POINTS
                if (newUnit == 1) { // from POINT to INCH
                    margins.left = ptToInch(margins.left);
                    margins.top = ptToInch(margins.top);
                    margins.right = ptToInch(margins.right);
                    margins.bottom = ptToInch(margins.bottom);
                    unitName = "inch";
                    step = 0.01;
                    s1 = String.format("%.2f" + " " + unitName, new Object[] {new Double(margins.left)});
                    s2 = String.format("%.2f" + " " + unitName, new Object[] {new Double(margins.top)});
                    s3 = String.format("%.2f" + " " + unitName, new Object[] {new Double(margins.right)});
                    s4 = String.format("%.2f" + " " + unitName, new Object[] {new Double(margins.bottom)});
                } else if (newUnit == 2) { // from POINT to CENTIMETER
                    margins.left = ptToCm(margins.left);
                    margins.top = ptToCm(margins.top);
                    margins.right = ptToCm(margins.right);
                    margins.bottom = ptToCm(margins.bottom);
                    unitName = "cm";
                    step = 0.1;
                    s1 = String.format("%.1f" + " " + unitName, new Object[] {new Double(margins.left)});
                    s2 = String.format("%.1f" + " " + unitName, new Object[] {new Double(margins.top)});
                    s3 = String.format("%.1f" + " " + unitName, new Object[] {new Double(margins.right)});
                    s4 = String.format("%.1f" + " " + unitName, new Object[] {new Double(margins.bottom)});
                } else if (newUnit == 0) {
                    // from POINT to POINT
                    unitName = "pt";
                    step = 1;
                    s1 = String.format("%.0f" + " " + unitName, new Object[] {new Double(margins.left)});
                    s2 = String.format("%.0f" + " " + unitName, new Object[] {new Double(margins.top)});
                    s3 = String.format("%.0f" + " " + unitName, new Object[] {new Double(margins.right)});
                    s4 = String.format("%.0f" + " " + unitName, new Object[] {new Double(margins.bottom)});
                }
                break;

            case 1: // INCH
                if (newUnit == 0) { // from INCH to POINT
                    margins.left = inchToPt(margins.left);
                    margins.top = inchToPt(margins.top);
                    margins.right = inchToPt(margins.right);
                    margins.bottom = inchToPt(margins.bottom);
                    unitName = "pt";
                    step = 1;
                    s1 = String.format("%.0f" + " " + unitName, new Object[] {new Double(margins.left)});
                    s2 = String.format("%.0f" + " " + unitName, new Object[] {new Double(margins.top)});
                    s3 = String.format("%.0f" + " " + unitName, new Object[] {new Double(margins.right)});
                    s4 = String.format("%.0f" + " " + unitName, new Object[] {new Double(margins.bottom)});
                } else if (newUnit == 2) { // from INCH to CENTIMETER
                    margins.left = inchToCm(margins.left);
                    margins.top = inchToCm(margins.top);
                    margins.right = inchToCm(margins.right);
                    margins.bottom = inchToCm(margins.bottom);
                    unitName = "cm";
                    step = 0.1;
                    s1 = String.format("%.1f" + " " + unitName, new Object[] {new Double(margins.left)});
                    s2 = String.format("%.1f" + " " + unitName, new Object[] {new Double(margins.top)});
                    s3 = String.format("%.1f" + " " + unitName, new Object[] {new Double(margins.right)});
                    s4 = String.format("%.1f" + " " + unitName, new Object[] {new Double(margins.bottom)});
                } else if (newUnit == 1) { // from INCH to INCH
                    unitName = "inch";
                    step = 0.01;
                    s1 = String.format("%.2f" + " " + unitName, new Object[] {new Double(margins.left)});
                    s2 = String.format("%.2f" + " " + unitName, new Object[] {new Double(margins.top)});
                    s3 = String.format("%.2f" + " " + unitName, new Object[] {new Double(margins.right)});
                    s4 = String.format("%.2f" + " " + unitName, new Object[] {new Double(margins.bottom)});
                }
                break;

            case 2: // CENTIMETER
                if (newUnit == 1) { // from CENTIMETER to INCH
                    margins.left = cmToInch(margins.left);
                    margins.top = cmToInch(margins.top);
                    margins.right = cmToInch(margins.right);
                    margins.bottom = cmToInch(margins.bottom);
                    unitName = "inch";
                    step = 0.01;
                    s1 = String.format("%.2f" + " " + unitName, new Object[] {new Double(margins.left)});
                    s2 = String.format("%.2f" + " " + unitName, new Object[] {new Double(margins.top)});
                    s3 = String.format("%.2f" + " " + unitName, new Object[] {new Double(margins.right)});
                    s4 = String.format("%.2f" + " " + unitName, new Object[] {new Double(margins.bottom)});
                } else if (newUnit == 0) { // from CENTIMETER to POINT
                    margins.left = cmToPt(margins.left);
                    margins.top = cmToPt(margins.top);
                    margins.right = cmToPt(margins.right);
                    margins.bottom = cmToPt(margins.bottom);
                    unitName = "pt";
                    step = 1;
                    s1 = String.format("%.0f" + " " + unitName, new Object[] {new Double(margins.left)});
                    s2 = String.format("%.0f" + " " + unitName, new Object[] {new Double(margins.top)});
                    s3 = String.format("%.0f" + " " + unitName, new Object[] {new Double(margins.right)});
                    s4 = String.format("%.0f" + " " + unitName, new Object[] {new Double(margins.bottom)});
                } else if (newUnit == 2) { // from CENTIMETER to CENTIMETER
                    unitName = "cm";
                    step = 0.1;
                    s1 = String.format("%.1f" + " " + unitName, new Object[] {new Double(margins.left)});
                    s2 = String.format("%.1f" + " " + unitName, new Object[] {new Double(margins.top)});
                    s3 = String.format("%.1f" + " " + unitName, new Object[] {new Double(margins.right)});
                    s4 = String.format("%.1f" + " " + unitName, new Object[] {new Double(margins.bottom)});
                }
                break;
        }

        // Kept so commitXText and applyChanges can tell user edits from the text written here by
        // plain string comparison.
        leftText = s1;
        topText = s2;
        rightText = s3;
        bottomText = s4;

        ((LengthModel) leftSpinner.getModel()).setUnit(newUnit, unitName);
        ((LengthModel) leftSpinner.getModel()).setIncrement(step);
        ((LengthEditor) leftSpinner.getEditor()).getInputField().setText(s1);
        ((LengthModel) leftSpinner.getModel()).setDisplayText(s1);

        ((LengthModel) topSpinner.getModel()).setUnit(newUnit, unitName);
        ((LengthModel) topSpinner.getModel()).setIncrement(step);
        ((LengthEditor) topSpinner.getEditor()).getInputField().setText(s2);
        ((LengthModel) topSpinner.getModel()).setDisplayText(s2);

        ((LengthModel) rightSpinner.getModel()).setUnit(newUnit, unitName);
        ((LengthModel) rightSpinner.getModel()).setIncrement(step);
        ((LengthEditor) rightSpinner.getEditor()).getInputField().setText(s3);
        ((LengthModel) rightSpinner.getModel()).setDisplayText(s3);

        ((LengthModel) bottomSpinner.getModel()).setUnit(newUnit, unitName);
        ((LengthModel) bottomSpinner.getModel()).setIncrement(step);
        ((LengthEditor) bottomSpinner.getEditor()).getInputField().setText(s4);
        ((LengthModel) bottomSpinner.getModel()).setDisplayText(s4);

        // Updated last so that toPoints and rectToPoints use the new unit from here on.
        unitIndex = newUnit;
    }

    /**
     * Initialises the spinner models.
     */
    private void setupSpinners() {
        LengthModel model;

        // Each spinner gets its own model limited to 0..999 in the display unit, plus a matching
        // editor; updateUI refreshes the spinner after the swap.
        model = new LengthModel();
        model.setUpperBound(999);
        model.setLowerBound(0);
        topSpinner.setEditor(new LengthEditor(topSpinner, 2));
        topSpinner.setModel(model);
        topSpinner.updateUI();

        model = new LengthModel();
        model.setUpperBound(999);
        model.setLowerBound(0);
        leftSpinner.setEditor(new LengthEditor(leftSpinner, 2));
        leftSpinner.setModel(model);
        leftSpinner.updateUI();

        model = new LengthModel();
        model.setUpperBound(999);
        model.setLowerBound(0);
        rightSpinner.setEditor(new LengthEditor(rightSpinner, 2));
        rightSpinner.setModel(model);
        rightSpinner.updateUI();

        model = new LengthModel();
        model.setUpperBound(999);
        model.setLowerBound(0);
        bottomSpinner.setEditor(new LengthEditor(bottomSpinner, 2));
        bottomSpinner.setModel(model);
        bottomSpinner.updateUI();

        // Custom mode starts checked only when the viewer's option bit is set and either the
        // layout type is 2 or the viewer already uses custom margins; otherwise right and bottom
        // cannot be edited.
        if (viewer.getParams().getOptions().isBit65536() &&
                (viewer.getReport().getLayoutType() == 2 || viewer.customMargins)) {
            customCheck.setSelected(true);
        } else {
            rightSpinner.setEnabled(false);
            bottomSpinner.setEnabled(false);
        }

        // The item order defines the unit indices 0 = pt, 1 = inch and 2 = cm used throughout.
        unitBox.addItem("pt");
        unitBox.addItem("inch");
        unitBox.addItem("cm");
        // The listener is attached before the selection below, so selecting the saved index
        // reaches onUnitSelected. That method finds unitIndex already equal and converts nothing,
        // which matters because margins is not yet loaded on the first showing.
        unitBox.addActionListener(this);
        unitBox.setSelectedIndex(unitIndex);

        // Change events go to stateChanged and then onXEdited, while focus loss on each editor's
        // text field goes to focusLost and then commitXText.
        topSpinner.addChangeListener(this);
        ((LengthEditor) topSpinner.getEditor()).getInputField().addFocusListener(this);

        leftSpinner.addChangeListener(this);
        ((LengthEditor) leftSpinner.getEditor()).getInputField().addFocusListener(this);

        rightSpinner.addChangeListener(this);
        ((LengthEditor) rightSpinner.getEditor()).getInputField().addFocusListener(this);

        bottomSpinner.addChangeListener(this);
        ((LengthEditor) bottomSpinner.getEditor()).getInputField().addFocusListener(this);
    }

    /**
     * Performs the convertion of the measurement units.
     * 
     * @param pt -
     *            the quantity to convert
     * @return the converted quantity
     */
    private double ptToCm(double pt) {
        // 72 points per inch and 2.54 cm per inch: 72 pt gives 2.54 cm, and 36 pt gives 1.27 cm.
        return pt * (1 / 72.0) * 2.54;
    }

    /**
     * Performs the convertion of the measurement units.
     * 
     * @param pt -
     *            the quantity to convert
     * @return the converted quantity
     */
    private double ptToInch(double pt) {
        // 36 pt gives 0.5 inch.
        return pt * (1 / 72.0);
    }

    /**
     * Performs the convertion of the measurement units.
     * 
     * @param cm -
     *            the quantity to convert
     * @return the converted quantity
     */
    private double cmToPt(double cm) {
        // 2.54 cm gives 72 pt.
        return cm * (1 / 2.54) * 72;
    }

    /**
     * Performs the convertion of the measurement units.
     * 
     * @param cm -
     *            the quantity to convert
     * @return the converted quantity
     */
    private double cmToInch(double cm) {
        // 5.08 cm gives 2 inch.
        return cm * (1 / 2.54);
    }

    /**
     * Performs the convertion of the measurement units.
     * 
     * @param inch -
     *            the quantity to convert
     * @return the converted quantity
     */
    private double inchToCm(double inch) {
        // 1 inch gives 2.54 cm.
        return inch * 2.54;
    }

    /**
     * Performs the convertion of the measurement units.
     * 
     * @param inch -
     *            the quantity to convert
     * @return the converted quantity
     */
    private double inchToPt(double inch) {
        // 0.5 inch gives 36 pt.
        return inch * 72;
    }

    /**
     * Invoked when a unit has been selected.
     */
    void onUnitSelected() {
        // Converts only on a real change, so code that sets unitIndex before selecting the combo
        // item does not trigger a double conversion.
        if (unitIndex != unitBox.getSelectedIndex()) {
            applyUnit(unitIndex, unitBox.getSelectedIndex());
        }
    }

    /**
     * Sets the margins taking into account the scaling factor.
     * 
     * @param direction -
     *            the edited side: 1 = left, 2 = top, 3 = right, 4 = bottom
     * @param mr -
     *            the margins dimensions
     */
    void adjustMargins(int direction, OZRect mr) {
        // tmp is the current state in unzoomed points, and mr arrives from the callers in the same
        // form with one side already changed.
        OZRect tmp = rectToPoints(margins);
        double factor = viewer.getZoomFactor();
        // In custom mode the page size, the new margins and the current margins are all re-zoomed
        // and passed to the viewer, which resizes the edited side (1 left, 2 top, 3 right, 4
        // bottom) and returns a factor.
        if (customCheck.isSelected()) { // custom margins option
            ReportLayout p = (ReportLayout) viewer.getReport().getChildren().get(0);

            Point2D2 ps = new Point2D2();
            ps.x = p.getPageSetup().getSizeCopy().x * factor;
            ps.y = p.getPageSetup().getSizeCopy().y * factor;

            mr.left = mr.left * factor;
            mr.top = mr.top * factor;
            mr.right = mr.right * factor;
            mr.bottom = mr.bottom * factor;

            tmp.left = tmp.left * factor;
            tmp.top = tmp.top * factor;
            tmp.right = tmp.right * factor;
            tmp.bottom = tmp.bottom * factor;

            switch (direction) {
                case 1:
                    factor = viewer.resizeMargin(1, mr, ps, tmp);
                    break;
                case 2:
                    factor = viewer.resizeMargin(2, mr, ps, tmp);
                    break;
                case 3:
                    factor = viewer.resizeMargin(3, mr, ps, tmp);
                    break;
                case 4:
                    factor = viewer.resizeMargin(4, mr, ps, tmp);
                    break;
            }

            // A negative factor means the viewer refused the resize; the spinners are redrawn from
            // the unchanged margins and the edit is dropped.
            if (factor < 0) {
                factor = viewer.getZoomFactor();
                applyUnit(unitIndex, unitIndex);
                return;
            }

            // The zoomed current margins are scaled by the returned factor, giving points that the
            // applyUnit call at the end converts back.
            margins.left = tmp.left * factor;
            margins.top = tmp.top * factor;
            margins.right = tmp.right * factor;
            margins.bottom = tmp.bottom * factor;

        } else { // custom margins option not selected
            // Without custom mode an edit keeps the opposite side's sum fixed. For example,
            // changing left from 72 to 90 gives delta -18, so right drops from 72 to 54. Top and
            // bottom work the same way, and directions 3 and 4 apply no compensation.
            double delta = 0;
            if (direction == 1) {
                delta = tmp.left - mr.left;
                mr.right = mr.right + delta;
            } else if (direction == 2) {
                delta = tmp.top - mr.top;
                mr.bottom = mr.bottom + delta;
            }

            margins.left = mr.left * factor;
            margins.top = mr.top * factor;
            margins.right = mr.right * factor;
            margins.bottom = mr.bottom * factor;
        }

        // margins now holds zoomed points, so passing 0 as the old unit converts them to the
        // display unit and refreshes the spinners.
        applyUnit(0, unitIndex);
    }

    /**
     * Invoked when the state of the left spinner has been changed.
     */
    void onLeftEdited() {
        OZRect mg = null;
        // The spinner value's text has its unit name stripped before parsing; see parseLength.
        double v = parseLength(leftSpinner.getValue().toString(), unitName);
        Point2D2 ps = ((ReportLayout) viewer.getReport().getChildren().get(0))
                .getPageSetup().getSizeCopy();
        // Rejects a left margin that, added to the right margin in points, would reach the page
        // width, and restores the last written text.
        if ((toPoints(v) + toPoints(margins.right)) >= ps.x) {
            ((LengthEditor) leftSpinner.getEditor()).getInputField().setText(leftText);
            return;
        }

        // Works on a copy so margins stays unchanged until adjustMargins succeeds.
        mg = new OZRect(margins);
        mg.left = v;
        adjustMargins(1, rectToPoints(mg));
    }

    /**
     * Invoked when the state of the top spinner has been changed.
     */
    void onTopEdited() {
        OZRect mg = null;
        // Top pairs with bottom against the page height, the same way left pairs with right.
        double v = parseLength(topSpinner.getValue().toString(), unitName);
        Point2D2 ps = ((ReportLayout) viewer.getReport().getChildren().get(0))
                .getPageSetup().getSizeCopy();
        if ((toPoints(v) + toPoints(margins.bottom)) >= ps.y) {
            ((LengthEditor) topSpinner.getEditor()).getInputField().setText(topText);
            return;
        }

        mg = new OZRect(margins);
        mg.top = v;
        adjustMargins(2, rectToPoints(mg));
    }

    /**
     * Invoked when the state of the right spinner has been changed.
     */
    void onRightEdited() {
        OZRect mg = null;
        // Right is checked against left and the page width.
        double v = parseLength(rightSpinner.getValue().toString(), unitName);
        Point2D2 ps = ((ReportLayout) viewer.getReport().getChildren().get(0))
                .getPageSetup().getSizeCopy();
        if ((toPoints(v) + toPoints(margins.left)) >= ps.x) {
            ((LengthEditor) rightSpinner.getEditor()).getInputField().setText(
                    rightText);
            return;
        }

        mg = new OZRect(margins);
        mg.right = v;
        adjustMargins(3, rectToPoints(mg));
    }

    /**
     * Invoked when the state of the bottom spinner has been changed.
     */
    void onBottomEdited() {
        OZRect mg = null;
        // Bottom is checked against top and the page height.
        double v = parseLength(bottomSpinner.getValue().toString(), unitName);
        Point2D2 ps = ((ReportLayout) viewer.getReport().getChildren().get(0))
                .getPageSetup().getSizeCopy();
        if ((toPoints(v) + toPoints(margins.top)) >= ps.y) {
            ((LengthEditor) bottomSpinner.getEditor()).getInputField().setText(bottomText);
            return;
        }

        mg = new OZRect(margins);
        mg.bottom = v;
        adjustMargins(4, rectToPoints(mg));
    }

    /**
     * Involked when Custom margin option has been chosen
     */
    void onCustomToggled() {
        if (customCheck.isSelected()) {

            // The last two calls settle it, so right and bottom end up editable whatever the
            // uniform state.
            rightSpinner.setEnabled(!uniformCheck.isSelected());
            bottomSpinner.setEnabled(!uniformCheck.isSelected());
            bottomSpinner.setEnabled(true);
            rightSpinner.setEnabled(true);

            // make all margins equal to the margins in the dialog
            ReportLayout p = (ReportLayout) viewer.getReport().getChildren().get(0);
            // Page size and layout margins are brought to the zoomed scale used by the viewer's
            // resize call.
            Point2D2 ps = p.getPageSetup().getSizeCopy();
            OZRect s1 = p.getPageSetup().getMargins();
            double zoomFactor = viewer.getZoomFactor();

            ps.x = ps.x * zoomFactor;
            ps.y = ps.y * zoomFactor;
            s1.left = s1.left * zoomFactor;
            s1.top = s1.top * zoomFactor;
            s1.right = s1.right * zoomFactor;
            s1.bottom = s1.bottom * zoomFactor;

            // target refers to the same object as s1 until s1 is fetched again below. After that,
            // target keeps the sides set so far and builds up the requested margins.
            OZRect target = s1;
            // The dialog's margins become the requested values, converted to unzoomed points and
            // then re-zoomed.
            OZRect or = rectToPoints(margins);
            or.left = or.left * zoomFactor;
            or.top = or.top * zoomFactor;
            or.right = or.right * zoomFactor;
            or.bottom = or.bottom * zoomFactor;

            // set bottom margin first
            target.bottom = OZ.max(or.bottom, 0.0);

            // Sides are applied in the order bottom, right, top, left, and only the last call's
            // return value is checked.
            viewer.resizeMargin(4, target, ps, s1);
            // set right margin
            ps = p.getPageSetup().getSizeCopy();
            s1 = p.getPageSetup().getMargins();
            ps.x = ps.x * zoomFactor;
            ps.y = ps.y * zoomFactor;
            s1.left = s1.left * zoomFactor;
            s1.top = s1.top * zoomFactor;
            s1.right = s1.right * zoomFactor;
            s1.bottom = s1.bottom * zoomFactor;

            // Right and bottom are clamped to at least 0 before being applied; top and left are
            // passed through as they are.
            target.right = OZ.max(or.right, 0.0);

            viewer.resizeMargin(3, target, ps, s1);

            // set top margin
            ps = p.getPageSetup().getSizeCopy();
            s1 = p.getPageSetup().getMargins();
            ps.x = ps.x * zoomFactor;
            ps.y = ps.y * zoomFactor;
            s1.left = s1.left * zoomFactor;
            s1.top = s1.top * zoomFactor;
            s1.right = s1.right * zoomFactor;
            s1.bottom = s1.bottom * zoomFactor;

            target.top = or.top;
            viewer.resizeMargin(2, target, ps, s1);

            // set left margin
            ps = p.getPageSetup().getSizeCopy();
            s1 = p.getPageSetup().getMargins();
            ps.x = ps.x * zoomFactor;
            ps.y = ps.y * zoomFactor;
            s1.left = s1.left * zoomFactor;
            s1.top = s1.top * zoomFactor;
            s1.right = s1.right * zoomFactor;
            s1.bottom = s1.bottom * zoomFactor;

            target.left = or.left;
            zoomFactor = viewer.resizeMargin(1, target, ps, s1);
            // A negative result means the viewer refused; the spinners are redrawn from the
            // unchanged margins.
            if (zoomFactor < 0) {
                applyUnit(unitIndex, unitIndex);
                return;
            }

            // scale the resulting margins by the returned zoom factor
            margins.left = s1.left * zoomFactor;
            margins.top = s1.top * zoomFactor;
            margins.right = s1.right * zoomFactor;
            margins.bottom = s1.bottom * zoomFactor;

            // The new margins are in zoomed points, so they are converted back into the display
            // unit.
            applyUnit(0, unitIndex);

        } else {
            // With custom off, right and bottom become read-only again.
            rightSpinner.setEnabled(customCheck.isSelected());
            rightSpinner.setEnabled(customCheck.isSelected());
            bottomSpinner.setEnabled(customCheck.isSelected());
            bottomSpinner.setEnabled(customCheck.isSelected());
        }
    }

    /**
     * Involked when Uniform margin option has been chosen
     */
    void onUniformToggled() {
        toggleUniform();
    }

    /**
     * Applies customisation to the viewer.
     */
    void applyChanges() {
        OZRect moved = new OZRect();

        // Only spinners whose text differs from what applyUnit wrote are reparsed, so untouched
        // sides keep full precision. A value of 1.27 cm shown as "1.3 cm" stays 1.27.
        String s = leftSpinner.getValue().toString();
        if (!leftText.equals(s)) {
            margins.left = parseLength(s, unitName);
        }

        s = topSpinner.getValue().toString();
        if (!topText.equals(s)) {
            margins.top = parseLength(s, unitName);
        }

        s = rightSpinner.getValue().toString();
        if (!rightText.equals(s)) {
            margins.right = parseLength(s, unitName);
        }

        s = bottomSpinner.getValue().toString();
        if (!bottomText.equals(s)) {
            margins.bottom = parseLength(s, unitName);
        }

        ReportLayout p = (ReportLayout) viewer.getReport().getChildren().get(0);

        // The layout's left and top margins are recorded before applying, so any shift caused by
        // the change can be measured afterwards.
        moved.left = p.getPageSetup().getMargins().left;
        moved.top = p.getPageSetup().getMargins().top;

        // mr is scaled to zoomed points, which are the values applyContent and setContentBounds
        // receive and resultMargins exposes.
        OZRect mr = rectToPoints(margins);
        mr.left = mr.left * viewer.getZoomFactor();
        mr.top = mr.top * viewer.getZoomFactor();
        mr.right = mr.right * viewer.getZoomFactor();
        mr.bottom = mr.bottom * viewer.getZoomFactor();
        // The same zoomed-points rect is applied, set as the content bounds and exposed through
        // resultMargins.
        viewer.applyContent(mr, customCheck.isSelected());
        viewer.setContentBounds(mr);
        resultMargins = mr;
        OZRect dmoved = new OZRect();
        dmoved.left = p.getPageSetup().getMargins().left;
        dmoved.top = p.getPageSetup().getMargins().top;

        // If the layout's left or top margin moved, every page's shapes shift by the same amount.
        // Left going from 72 to 90 moves the shapes 18 to the right.
        if ((dmoved.left != moved.left) || (dmoved.top != moved.top)) {
            Layout l = viewer.getLayout();
            // A special layout holds one child per display mode, and only the child for the
            // current mode is updated.
            if (l.isSpecial()) {
                l = l.getChild(viewer.getDisplayMode());
            }
            int rsize = l.getSize();
            for (int i = 0; i < rsize; i++) {
                ObjectArray row = l.getRow(i);
                // Null rows are skipped; every other row has getSizeAt(i) pages, each cast to
                // ShapePage.
                if (row != null) {
                    int csize = l.getSizeAt(i);
                    for (int j = 0; j < csize; j++) {
                        ShapePage page = (ShapePage) row.get(j);
                        page.moveShapes(dmoved.left - moved.left, dmoved.top
                                - moved.top);
                    }
                }
            }
        }

        // The custom flag and the unit are saved to the viewer options, so the next beforeShow
        // starts from them.
        viewer.getParams().getOptions().setCustomMargin(customCheck.isSelected());

        viewer.refreshView();
        // The canvas can be absent, in which case only the viewer itself is refreshed.
        if (viewer.getCanvas() != null) {
            viewer.getCanvas().refreshView();
            viewer.getCanvas().redraw();
        }

        viewer.getParams().getUnitOptions().setUnit(unitIndex);
    }

    /**
     * Converts a number expressed in the currently selected unit into
     * points.
     * 
     * @param u -
     *            the number to convert
     * @return a value in points.
     */
    double toPoints(double u) {
        // Converts from the unit at unitIndex with no zoom division, unlike rectToPoints. For
        // example, 1.27 cm with unitIndex 2 gives 36 points.
        double rt = u;

        if (unitIndex == 1) {
            rt = inchToPt(u);
        } else if (unitIndex == 2) {
            rt = cmToPt(u);
        }

        return rt;
    }

    /**
     * Converts rectangle expressed in the currently selected unit into points.
     * 
     * @param r -
     *            the rect to convert
     * @return a rect in points.
     */
    OZRect rectToPoints(OZRect r) {
        // Converts from the display unit and then divides by the zoom factor. For inch and cm a
        // new rect is returned; for points (index 0) the argument itself is divided and returned,
        // so the caller's rect changes.
        OZRect rt = new OZRect();

        if (unitIndex == 1) {
            rt.left = inchToPt(r.left);
            rt.top = inchToPt(r.top);
            rt.right = inchToPt(r.right);
            rt.bottom = inchToPt(r.bottom);
        } else if (unitIndex == 2) {
            rt.left = cmToPt(r.left);
            rt.top = cmToPt(r.top);
            rt.right = cmToPt(r.right);
            rt.bottom = cmToPt(r.bottom);
        } else {
            rt = r;
        }

        rt.left = rt.left / viewer.getZoomFactor();
        rt.top = rt.top / viewer.getZoomFactor();
        rt.right = rt.right / viewer.getZoomFactor();
        rt.bottom = rt.bottom / viewer.getZoomFactor();

        return rt;
    }

    /**
     * Parses the given String as a number.
     * 
     * @param text -
     *            the String to be parsed
     * @param type -
     *            the unit name to strip from the text
     * @return the parsed number; 0 if no unit is given, -1 if the text
     *         contains characters other than digits and dots.
     */
    double parseLength(String text, String type) {
        // Without a unit name there is nothing to strip, and the result is 0.
        if (type == null) {
            return 0;
        }

        // Text is cut at the first occurrence of the unit name, so "1.50 inch" becomes "1.50".
        int i = text.indexOf(type);

        if (i > -1) {
            text = OZ.substring(text, 0, i).trim();
        }

        int len = text.length();
        // Any character other than a digit or a dot makes the result -1, so "-2" and "1,5" both
        // give -1.
        for (i = 0; i < len; ++i) {
            if (!Character.isDigit(text.charAt(i)) && (text.charAt(i) != '.')) {
                return -1;
            }
        }
        return OZ.parseDouble(text);
    }

    /**
     * Called when the left spinner has lost focus.
     */
    void commitLeftText() {
        // Reads the editor's text field directly and does nothing if it still matches the last
        // text applyUnit wrote.
        String s = ((LengthEditor) leftSpinner.getEditor()).getInputField().getText();
        if (!leftText.equals(s)) {
            double v = parseLength(s, unitName);
            // Zero, negative and unparsable input (parseLength returns -1) all restore the
            // previous text.
            if (v <= 0) {
                ((LengthEditor) leftSpinner.getEditor()).getInputField().setText(
                        leftText);
                return;
            }

            s = String.format("%.2f%s", new Object[] {new Double(v), unitName});

            Point2D2 ps = ((ReportLayout) viewer.getReport().getChildren().get(0)).getPageSetup().getSizeCopy();
            // Same page-width test as onLeftEdited; on failure the previous text is restored.
            if ((toPoints(v) + toPoints(margins.right)) >= ps.x) {
                ((LengthEditor) leftSpinner.getEditor()).getInputField().setText(
                        leftText);
                return;
            }

            // The copy with the new left side goes through adjustMargins as unzoomed points, and
            // adjustMargins redisplays all four spinners.
            OZRect mg = new OZRect(margins);
            mg.left = v;
            adjustMargins(1, rectToPoints(mg));
        }
    }

    /**
     * Called when the right spinner has lost focus.
     */
    void commitRightText() {
        // Same flow as commitLeftText, with right paired against left and the page width.
        String s = ((LengthEditor) rightSpinner.getEditor()).getInputField().getText();
        if (!rightText.equals(s)) {
            double v = parseLength(s, unitName);
            if (v <= 0) {
                ((LengthEditor) rightSpinner.getEditor()).getInputField().setText(
                        rightText);
                return;
            }

            s = String.format("%.2f%s", new Object[] {new Double(v), unitName});

            Point2D2 ps = ((ReportLayout) viewer.getReport().getChildren().get(0)).getPageSetup().getSizeCopy();
            if ((toPoints(v) + toPoints(margins.left)) >= ps.x) {
                ((LengthEditor) rightSpinner.getEditor()).getInputField().setText(
                        rightText);
                return;
            }

            OZRect mg = new OZRect(margins);
            mg.right = v;
            adjustMargins(3, rectToPoints(mg));
        }
    }

    /**
     * Called when the top spinner has lost focus.
     */
    void commitTopText() {
        // Same flow as commitLeftText, with top paired against bottom and the page height.
        String s = ((LengthEditor) topSpinner.getEditor()).getInputField().getText();
        if (!topText.equals(s)) {
            double v = parseLength(s, unitName);
            if (v <= 0) {
                ((LengthEditor) topSpinner.getEditor()).getInputField().setText(topText);
                return;
            }

            s = String.format("%.2f%s", new Object[] {new Double(v), unitName});

            Point2D2 ps = ((ReportLayout) viewer.getReport().getChildren().get(0)).getPageSetup().getSizeCopy();
            if ((toPoints(v) + toPoints(margins.bottom)) >= ps.y) {
                ((LengthEditor) topSpinner.getEditor()).getInputField().setText(topText);
                return;
            }

            OZRect mg = new OZRect(margins);
            mg.top = v;
            adjustMargins(2, rectToPoints(mg));
        }
    }

    /**
     * Called when the bottom spinner has lost focus.
     */
    void commitBottomText() {
        // Same flow as commitLeftText, with bottom paired against top and the page height.
        String s = ((LengthEditor) bottomSpinner.getEditor()).getInputField().getText();
        if (!bottomText.equals(s)) {
            double v = parseLength(s, unitName);
            if (v <= 0) {
                ((LengthEditor) bottomSpinner.getEditor()).getInputField().setText(
                        bottomText);
                return;
            }

            s = String.format("%.2f%s", new Object[] {new Double(v), unitName});

            Point2D2 ps = ((ReportLayout) viewer.getReport().getChildren().get(0)).getPageSetup().getSizeCopy();
            if ((toPoints(v) + toPoints(margins.top)) >= ps.y) {
                ((LengthEditor) bottomSpinner.getEditor()).getInputField().setText(
                        bottomText);
                return;
            }

            OZRect mg = new OZRect(margins);
            mg.bottom = v;
            adjustMargins(4, rectToPoints(mg));
        }
    }

    /**
     * Called when a button has been pushed or measurement unit has been changed.
     */
    public void actionPerformed(ActionEvent e) {
        // OK applies the changes before hiding and sets result 0; Cancel only hides and sets
        // result 1, leaving the viewer as it was.
        if (e.getSource() == okButton) {
            applyChanges();
            result = 0;
            setVisible(false);
        } else if (e.getSource() == cancelButton) {
            result = 1;
            setVisible(false);
        } else if (e.getSource() == customCheck) {
            onCustomToggled();
        } else if (e.getSource() == uniformCheck) {
            onUniformToggled();
        } else if (e.getSource() == unitBox) {
            onUnitSelected();
        }
    }

    /**
     * Called when the spinner's value has changed.
     */
    public void stateChanged(ChangeEvent e) {
        // Each spinner's change event goes to its own edit handler, which validates and
        // recalculates all four margins.
        if (e.getSource() == topSpinner) {
            onTopEdited();
        } else if (e.getSource() == leftSpinner) {
            onLeftEdited();
        } else if (e.getSource() == rightSpinner) {
            onRightEdited();
        } else if (e.getSource() == bottomSpinner) {
            onBottomEdited();
        }
    }

    /**
     * Called when a spinner has gained focus.
     */
    public void focusGained(FocusEvent e) {
    }

    /**
     * Called when a spinner has lost focus.
     */
    public void focusLost(FocusEvent e) {
        // The focus listener sits on each editor's text field rather than on the spinner, so the
        // source is matched against those fields.
        if (e.getSource() == ((LengthEditor) topSpinner.getEditor()).getInputField()) {
            commitTopText();
        } else if (e.getSource() == ((LengthEditor) leftSpinner.getEditor()).getInputField()) {
            commitLeftText();
        } else if (e.getSource() == ((LengthEditor) rightSpinner.getEditor()).getInputField()) {
            commitRightText();
        } else if (e.getSource() == ((LengthEditor) bottomSpinner.getEditor()).getInputField()) {
            commitBottomText();
        }
    }
}
