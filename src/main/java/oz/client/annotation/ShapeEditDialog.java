/*
 * Holds a modal dialog that edits the shared line and fill properties of several shapes at once:
 * line colour, thickness, transparency, background colour, line type and tooltip. The intended
 * order is loadShapes, then showDialog, then applyShapes on the same collection. loadShapes
 * records the first shape's values and sets a per-property flag showing whether every shape
 * agrees. beforeShow fills the controls from those values, and showDialog copies the controls back
 * into the fields. applyShapes writes only the properties whose flag is still set. It can also
 * fire a ChangeComp event that lists the old and new values.
 */
package oz.client.annotation;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import app.ui.swing.AutoWidthComboBox;
import collections.BaseDialog;
import collections.OZ;
import oz.client.render.Canvas;
import app.client.shape.ColoredShape;
import app.client.shape.LineShape;
import oz.viewer.action.ViewerContext;
import oz.viewer.controls.Messages;
import oz.viewer.json.JsonObject;
import oz.viewer.resources.MessageLookup;

public class ShapeEditDialog extends BaseDialog implements ActionListener {


    private JComboBox opaqueCombo, lineTypeCombo;

    private ColorSwatchButton foreColorButton;
    private ColorSwatchButton backColorButton;

    private JTextField thicknessField;

    private JButton okButton;
    private JButton cancelButton;
    private JButton moreButton;

    /**
     * RGB values shown on the two swatch buttons and written by applyShapes.
     */
    private int foreColor;
    private int backColor;
    private String thicknessText = "";
    /**
     * These start as "---", the last entry in each combo, and stay that way when the shapes
     * disagree or the mode has no such property. "---" matches none of the named choices in
     * applyShapes, so nothing is written for it.
     */
    private String opaqueChoice = "---";
    private String lineTypeChoice = "---";
    private String tooltipText;

    private ViewerContext target;

    /**
     * Each flag is cleared by loadShapes when any shape differs from the first. A cleared flag
     * means applyShapes skips that property, even if the control was changed.
     */
    private boolean foreColorSame = true;
    private boolean backColorSame = true;
    private boolean thicknessSame = true;
    private boolean transparentSame = true;
    private boolean lineTypeSame = true;
    private boolean tooltipSame = true;

    /**
     * Shape type code that selects which properties apply: 23 or 24 use transparency and
     * background, 25 or 49 use line type, and 0 uses only the shared fields.
     */
    private int shapeMode = 0;

    /**
     * The layout is null, so every control is placed with fixed bounds inside the 250x220 window.
     * The OK button is the root pane's default button, so Enter confirms.
     */
    public ShapeEditDialog(ViewerContext owner) {
        super(owner.frame);
        target = owner;
        setModal(true);
        setResizable(false);
        setLayout(null);
        setTitle(Messages.getString("shape.edit.title"));
        setSize(250, 220);
        Messages.centerOn(target, this);

        foreColorButton = new ColorSwatchButton();
        foreColorButton.setBounds(115, 10, 120, 20);
        foreColorButton.addActionListener(this);
        add(foreColorButton);

        JLabel foreColorLabel = new JLabel();
        foreColorLabel.setText(Messages.getString("shape.foreground.color.text"));
        foreColorLabel.setLabelFor(foreColorButton);
        foreColorLabel.setBounds(10, 10, 100, 20);
        add(foreColorLabel);

        backColorButton = new ColorSwatchButton();
        backColorButton.setBounds(115, 35, 120, 20);
        backColorButton.addActionListener(this);
        add(backColorButton);

        JLabel backColorLabel = new JLabel();
        backColorLabel.setText(Messages.getString("shape.background.color.text"));
        backColorLabel.setLabelFor(backColorButton);
        backColorLabel.setBounds(10, 35, 100, 20);
        add(backColorLabel);

        thicknessField = new JTextField();
        thicknessField.setBounds(115, 60, 120, 20);
        add(thicknessField);

        JLabel thicknessLabel = new JLabel();
        thicknessLabel.setText(Messages.getString("shape.thickness.color.text"));
        thicknessLabel.setLabelFor(thicknessField);
        thicknessLabel.setBounds(10, 60, 100, 20);
        add(thicknessLabel);

        opaqueCombo = new AutoWidthComboBox();
        opaqueCombo.setBounds(115, 85, 120, 20);
        add(opaqueCombo);
        JLabel opaqueLabel = new JLabel();
        opaqueLabel.setText(Messages.getString("shape.opaque.color.text"));
        opaqueLabel.setLabelFor(opaqueCombo);
        opaqueLabel.setBounds(10, 85, 100, 20);
        add(opaqueLabel);

        lineTypeCombo = new AutoWidthComboBox();
        lineTypeCombo.setBounds(115, 110, 120, 20);
        add(lineTypeCombo);
        JLabel LineTypeLabel = new JLabel();
        LineTypeLabel.setText(Messages.getString("shape.line.type.color.text"));
        LineTypeLabel.setLabelFor(lineTypeCombo);
        LineTypeLabel.setBounds(10, 110, 100, 20);
        add(LineTypeLabel);

        moreButton = new JButton();
        moreButton.setText("...");
        moreButton.addActionListener(this);
        moreButton.setBounds(115, 135, 120, 20);
        add(moreButton);
        JLabel ToolTipLabel = new JLabel();
        ToolTipLabel.setText(MessageLookup.getString("1160"));
        ToolTipLabel.setLabelFor(moreButton);
        ToolTipLabel.setBounds(10, 135, 100, 20);
        add(ToolTipLabel);

        okButton = new JButton();
        okButton.setText(MessageLookup.getString("60014"));
        okButton.setBounds(70, 165, 80, 20);
        okButton.addActionListener(this);
        add(okButton);

        cancelButton = new JButton();
        cancelButton.setText(MessageLookup.getString("60015"));
        cancelButton.setBounds(155, 165, 80, 20);
        cancelButton.addActionListener(this);
        add(cancelButton);

        getRootPane().setDefaultButton(okButton);

    }

    /**
     * Reads from getShape(0), so the collection must hold at least one shape.
     */
    void loadShapes(SingleTypeShapeCollection a_shapes) {

        ColoredShape cur_object;
        boolean transparent = false;
        int lineColor;
        // Packs 255 into each of three bytes, 255 + 65280 + 16711680 = 16777215 (0xFFFFFF). This
        // local hides the field and is only replaced in modes 23 and 24.
        int backColor = 255 + 255 * 256 + 255 * 256 * 256;
        double lineWidth = 0;
        int lineType = -1;

        // related shape types share one editing mode
        shapeMode = a_shapes.getShape(0).getType();
        // Maps type codes 85, 86, 83 and 84 onto 25, 49, 23 and 24, so each pair is edited in the
        // same mode.
        if (shapeMode == 85) {
            shapeMode = 25;
        } else if (shapeMode == 86) {
            shapeMode = 49;
        } else if (shapeMode == 83) {
            shapeMode = 23;
        } else if (shapeMode == 84) {
            shapeMode = 24;
        }

        // mixing line shapes with other shapes leaves only the common fields
        for (int count = 1; count < a_shapes.getCount(); count++) {

            int c1 = a_shapes.getShape(count).getType();

            // Raw types are compared here. A mode of 25 or 49 falls to 0 on any different type;
            // for example 25 followed by 23 gives 0. Other modes fall to 0 only when a 25 or 49
            // appears, so 23 followed by 24 stays 23.
            if (shapeMode == 25 ||
                    shapeMode == 49) {
                if (shapeMode != c1) {
                    shapeMode = 0;
                    break;
                }

            } else if (c1 == 25 ||
                    c1 == 49) {

                shapeMode = 0;
                break;
            }
        }

        cur_object = (ColoredShape) a_shapes.getShape(0);
        lineColor = OZ.normalizeColor(cur_object.getLineColor());
        this.foreColor = OZ.toRgb(lineColor);

        lineWidth = cur_object.getLineWidth();
        tooltipText  = cur_object.getTooltip();

        switch (shapeMode) {
            case 23:
            case 24:
                // The value is inverted: transparent is true when the first shape is not
                // transparent. Later comparisons use the same inversion.
                transparent = !cur_object.isTransparent();
                backColor = OZ.normalizeColor(cur_object.getBgColor());
                this.backColor = OZ.toRgb(backColor);
                break;
            case 25:
            case 49:
                lineType = ((LineShape) cur_object).getLineType();
                break;
            case 0:
                break;
        }

        // Compares every later shape with the first. Each flag is checked only while still set, so
        // one difference clears it for good.
        for (int c = 1; c < a_shapes.getCount(); c++) {
            cur_object = (ColoredShape) a_shapes.getShape(c);

            if (foreColorSame) {
                if (lineColor != OZ.normalizeColor(cur_object.getLineColor())) {
                    foreColorSame = false;
                }
            }

            if (thicknessSame) {
                if (lineWidth != cur_object.getLineWidth()) {
                    thicknessSame = false;
                }
            }

            if (tooltipSame) {
                // Calls equals on the first shape's tooltip, so that tooltip must not be null.
                if (!tooltipText.equals(cur_object.getTooltip())) {
                    tooltipSame = false;
                }
            }

            switch (shapeMode) {
                case 23:
                case 24:
                    if (transparentSame) {
                        if (transparent != (!cur_object.isTransparent())) {
                            transparentSame = false;
                        }
                    }

                    if (backColorSame) {
                        if (backColor != (OZ.normalizeColor(cur_object.getBgColor()))) {
                            backColorSame = false;
                        }
                    }

                    break;
                case 25:
                case 49:
                    if (lineTypeSame) {
                        if (lineType != ((LineShape) cur_object).getLineType()) {
                            lineTypeSame = false;
                        }
                    }
                    break;
            }
        }

        // A swatch is coloured only when all shapes agree; otherwise it keeps its default
        // background.
        if (foreColorSame) {
            foreColorButton.setBackground(new Color(foreColor));
        }

        if (thicknessSame) {
            thicknessText = OZ.formatNumber(Double.valueOf(lineWidth));
        }

        // The inverted transparent value picks the entry. True (the first shape is opaque) selects
        // the 61091 text, and false selects the 61090 text.
        switch (shapeMode) {
            case 23:
            case 24:
                if (transparentSame) {
                    if (transparent) {
                        opaqueChoice = MessageLookup.getString("61091");
                    } else {
                        opaqueChoice = MessageLookup.getString("61090");
                    }
                }

                if (backColorSame) {
                    backColorButton.setBackground(new Color(this.backColor));
                }

                break;

            case 25:
            case 49:
                if (lineTypeSame) {
                    // Only line types 1 to 4 have an entry. Any other value leaves lineTypeChoice
                    // at "---".
                    if (lineType == 1) {
                        lineTypeChoice = MessageLookup.getString("61092");
                    } else if (lineType == 2) {
                        lineTypeChoice = MessageLookup.getString("61093");
                    } else if (lineType == 3) {
                        lineTypeChoice = MessageLookup.getString("61122");
                    } else if (lineType == 4) {
                        lineTypeChoice = MessageLookup.getString("61123");
                    }
                }

                break;
        }

        // When the tooltips all agree, every one equals the first, so taking it from the last
        // shape loaded gives the same text.
        if(tooltipSame) {
            tooltipText = cur_object.getTooltip();
        }
    }

  /**
   * Writes the edited values into every editable shape. Shapes that are not editable are skipped
   * entirely. When events are enabled, obj1 collects the old values and obj2 the new ones, and
   * both are sent in one ChangeComp event at the end.
   */
  void applyShapes(SingleTypeShapeCollection a_shapes) {
      ColoredShape cur_object;

      JsonObject objs = new JsonObject();
      JsonObject obj2 = new JsonObject();
      JsonObject obj1 = new JsonObject();

      if(target != null && target.isEventEnabled()) {
          objs.put("reportname", target.getViewer().getDocument().getReport().getReportName());
      }

      for (int c = 0; c < a_shapes.getCount(); c++) {
          cur_object = (ColoredShape) a_shapes.getShape(c);

          if (cur_object.isEditable()) {

            if(target != null && target.isEventEnabled()) {
                objs.put("compname", cur_object.getTitle());
            }

	        if (foreColorSame) {
	            if(target != null && target.isEventEnabled()) {
                  obj1.put("linecolor",Canvas.toColorString(cur_object.getFgColor()));
	            }

	            cur_object.setLineColor(foreColor);
                if(target != null && target.isEventEnabled()) {
                    obj2.put("linecolor",Canvas.toColorString(foreColor));
	            }
	      	}

	      	if (thicknessSame) {
		  	    // Parsing happens before anything is recorded or set. If the text cannot be
		  	    // parsed, the Throwable is caught and both the shape's width and the event entries
		  	    // are left unchanged.
		  	    try {
			    double mp = OZ.parseNumber(thicknessText);
                if(target != null && target.isEventEnabled()){
                  obj1.put("penthickness", OZ.formatNumber(Double.valueOf(cur_object.getLineWidth())));
                }

			    cur_object.setLineWidth(mp);
	                if(target != null && target.isEventEnabled()) {
                  obj2.put("penthickness", OZ.formatNumber(Double.valueOf(mp)));

		        }
		  	    } catch (Throwable t) {
		      	}
	    	}

            switch (shapeMode) {
                case 23:
                case 24: {
                    if (transparentSame) {
                        // Choosing the 61090 entry makes the shape transparent, and the 61091
                        // entry makes it opaque. This matches how loadShapes picked the entry from
                        // the inverted flag.
                        if (opaqueChoice.equals(MessageLookup.getString("61090"))) {
                            if(target != null && target.isEventEnabled()){
                                obj1.put("transparent",OZ.booleanToString(cur_object.isTransparent()));
                            }

                            cur_object.setTransparent(true);
                            if(target != null && target.isEventEnabled()){
                                obj2.putWithFlag("transparent", Boolean.valueOf(opaqueChoice.compareTo(MessageLookup.getString("61090"))==0),true);
                            }

                        } else if (opaqueChoice.equals(MessageLookup.getString("61091"))) {
                            if(target != null && target.isEventEnabled()){
                                obj1.put("transparent",OZ.booleanToString(cur_object.isTransparent()));
                            }

                            cur_object.setTransparent(false);
                            if(target != null && target.isEventEnabled()){
                                obj2.putWithFlag("transparent", Boolean.valueOf(opaqueChoice.compareTo(MessageLookup.getString("61090"))==0),true);
                            }

                        }
                    }
                    if (backColorSame) {
                        if(target != null && target.isEventEnabled()){
                            obj1.put("backcolor",Canvas.toColorString(cur_object.getBgColor()));
                        }

                        cur_object.setBackColor(backColor);
                        if(target != null && target.isEventEnabled()){
                            obj2.put("backcolor",Canvas.toColorString(backColor));
                        }

                    }

                    break;
                }

                case 25:
                case 49: {
                    if (lineTypeSame) {
                        // Each of the four named choices maps back to line type 1 to 4, the
                        // reverse of loadShapes. The new value is read back from the shape after
                        // the branch, so the event records the type actually set.
                        if (lineTypeChoice.equals(MessageLookup.getString("61092"))) {
                            if(target != null && target.isEventEnabled()){
                                obj1.put("linetype",cur_object.getDirectionName(((LineShape) cur_object).getLineType()));
                            }

                            ((LineShape) cur_object).setLineType(1);
                        } else if (lineTypeChoice.equals(MessageLookup.getString("61093"))) {
                            if(target != null && target.isEventEnabled()){
                                obj1.put("linetype",cur_object.getDirectionName(((LineShape) cur_object).getLineType()));
                            }

                            ((LineShape) cur_object).setLineType(2);
                        } else if (lineTypeChoice.equals(MessageLookup.getString("61122"))) {
                            if(target != null && target.isEventEnabled()){
                                obj1.put("linetype",cur_object.getDirectionName(((LineShape) cur_object).getLineType()));

                            }
                            ((LineShape) cur_object).setLineType(3);
                        } else if (lineTypeChoice.equals(MessageLookup.getString("61123"))) {
                            if(target != null && target.isEventEnabled()){
                                obj1.put("linetype",cur_object.getDirectionName(((LineShape) cur_object).getLineType()));
                            }

                            ((LineShape) cur_object).setLineType(4);
                        }

                        if(target != null && target.isEventEnabled()){
                            obj2.put("linetype", cur_object.getDirectionName(((LineShape) cur_object).getLineType()));
                        }

                    }

                    break;
                }

            }

            if (target.isEventEnabled()) {
                  obj1.put("tooltiptext", cur_object.getTooltip());
            }


            // The old tooltip is recorded before this step and the current one after it, so the
            // event shows the change.
            if (tooltipSame) {
                  cur_object.setTooltip(tooltipText);
            }

            if (target.isEventEnabled()) {
                  obj2.put("tooltiptext", cur_object.getTooltip());
            }


      	    }
    	}


        // The event is fired once for the whole batch. objs.finish() builds the payload from the
        // report name, component name and the two value sets.
        if (target !=null && target.isEventEnabled()) {
            objs.put("newvalue", obj2);
            objs.put("oldvalue", obj1);
            target.fireEvent("ChangeComp",objs.finish());
        }
    }

    /**
     * Opens a colour chooser seeded with backColor. On confirm, it stores the pick in backColor
     * and paints backColorButton; cancelling returns null and changes nothing. actionPerformed
     * calls it for backColorButton.
     */
    void ChooseForeColor() {
       Color newColor = JColorChooser.showDialog(this,
                                     Messages.getString("color.text.message"),
                                     new Color(backColor));
        if (newColor != null) {
            backColor = newColor.getRGB();
            backColorButton.setBackground(newColor);
            backColorButton.invalidate();
        }
    }

    /**
     * Opens a colour chooser seeded with foreColor. On confirm, it stores the pick in foreColor
     * and paints foreColorButton. actionPerformed calls it for foreColorButton.
     */
    void ChooseBackColor() {
       Color newColor = JColorChooser.showDialog(this,
                                     Messages.getString("color.text.message"),
                                     new Color(foreColor));
        if (newColor != null) {
            foreColor = newColor.getRGB();
            foreColorButton.setBackground(newColor);
            foreColorButton.invalidate();
        }

    }



    /**
     * Rebuilds both combos on every show, with "---" as the last entry, and selects the values
     * loadShapes left behind.
     */
    @Override
    protected boolean beforeShow() {

        opaqueCombo.removeAllItems();
        opaqueCombo.addItem(MessageLookup.getString("61090"));
        opaqueCombo.addItem(MessageLookup.getString("61091"));
        opaqueCombo.addItem("---");
        Messages.select(opaqueCombo, 0, opaqueChoice);

        lineTypeCombo.removeAllItems();
        lineTypeCombo.addItem(MessageLookup.getString("61092"));
        lineTypeCombo.addItem(MessageLookup.getString("61093"));
        lineTypeCombo.addItem(MessageLookup.getString("61122"));
        lineTypeCombo.addItem(MessageLookup.getString("61123"));
        lineTypeCombo.addItem("---");
        Messages.select(lineTypeCombo, 0, lineTypeChoice);


        // Disables the controls that do not apply to the mode. Mode 0 leaves only line colour,
        // thickness and tooltip editable.
        switch (shapeMode) {
            case 0:
                lineTypeCombo.setEnabled(false);
                opaqueCombo.setEnabled(false);
                backColorButton.setEnabled(false);
                break;
            case 23:
            case 24:
                lineTypeCombo.setEnabled(false);
                break;
            case 25:
            case 49:
                opaqueCombo.setEnabled(false);
                backColorButton.setEnabled(false);
                break;
        }



        // Copies only the thickness text into its field. The combos were already set above, and
        // the colours come from the swatches' own fields.
        transferValues(false);

        moreButton.setEnabled(tooltipSame);

       return true;
    }

    /**
     * With true, it reads the thickness field and both combo selections into the fields
     * applyShapes uses. With false, it only pushes the thickness text into its field.
     */
    public void transferValues(boolean a_direction) {

        if (a_direction) {
        thicknessText = thicknessField.getText();
        opaqueChoice = (String) opaqueCombo.getSelectedItem();
        lineTypeChoice = (String) lineTypeCombo.getSelectedItem();

        } else {

        thicknessField.setText(thicknessText);

      	}
    }


    @Override
    public int showDialog() {
        // The controls are read back whether the user chose OK or Cancel, so callers should check
        // the returned result before calling applyShapes.
        int r = super.showDialog();
        transferValues(true);

        return r;
    }


    public void actionPerformed(ActionEvent a_ae) {

        // OK sets result 0 and Cancel sets result 1. Both only hide the modal window, which lets
        // showDialog return.
        if (a_ae.getSource() == okButton) {
            result = 0;
            this.setVisible(false);
        } else if (a_ae.getSource() == cancelButton) {
            result = 1;
            this.setVisible(false);
        } else if (a_ae.getSource() == backColorButton) {
            ChooseForeColor();
        } else if (a_ae.getSource() == foreColorButton) {
            ChooseBackColor();
        } else if (a_ae.getSource() == moreButton) {
            editWithTextDialog();
        }
    }

   /**
    * The tooltip is replaced only when the text dialog ends with OK and its text differs from the
    * current one.
    */
   void editWithTextDialog() {
        String titleText = MessageLookup.getString("1160");

        TextEditDialog textEdit = new TextEditDialog(titleText, tooltipText,  this);
        int cc = textEdit.showDialog();
        if (cc == 0) {
            if (tooltipText.compareTo(textEdit.getText()) != 0) {
                tooltipText =textEdit.getText();
            }
        }
    }

}
