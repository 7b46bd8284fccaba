/*
 * Edits the font of a set of selected report shapes: name, style, size, text color, character
 * spacing, stretch, fill effect, underline and strike options. ensureLoaded fills the combos and
 * spinner models once, then loadFromSelection compares every selected shape with the dialog's
 * label shape and shows shared values, leaving mixed ones blank or in check-box state 2. Every
 * control change goes through applyToModel, which writes the current settings onto the preview
 * shape only. commit calls applyToSelection, which writes them onto each changeable shape and,
 * when user actions are enabled, fires a "ChangeComp" event with old and new values as JSON. The
 * String fields mirror the controls through syncFields and carry values between these steps.
 */
package oz.client.barcode;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import app.ui.fontsize.FontSizeComboBox;
import app.ui.swing.AutoWidthComboBox;
import app.ui.font.FontComboBox;
import collections.IntRect;
import collections.OZ;
import oz.cframework.cp.io.Environment;
import oz.client.ShapeSpec;
import oz.client.annotation.ColorSwatchButton;
import oz.client.annotation.SingleTypeShapeCollection;
import oz.client.render.Canvas;
import app.client.shape.ChartLabelShape;
import app.client.shape.ReportShape;
import app.client.shape.ShapeCodes;
import oz.viewer.action.ViewerContext;
import oz.viewer.controls.Messages;
import oz.viewer.widget.LengthEditor;
import oz.viewer.widget.LengthModel;
import oz.viewer.widget.ToggleCheckBox;
import oz.viewer.json.JsonObject;
import oz.viewer.json.NumericUtils;
import oz.viewer.resources.MessageLookup;

public class FontFormatPanel extends BaseChangePanel implements
  ActionListener, KeyListener, ChangeListener
{
  /**
   * Text mirrors of the controls, kept in step by syncFields; in applyToSelection an empty
   * fontNameText, fontStyleText or widthText, or a blank stretchText, leaves that property
   * unchanged on each shape.
   */
  public String fontSizeText = "";
  public String fontStyleText = "";
  public String fontNameText = "";
  public String widthText = "";
  public String stretchText = "";

  public JComboBox fontStyleCombo;
  public JRadioButton basicRadio;
  public JRadioButton engraveRadio;
  public JRadioButton outlineRadio;
  public JRadioButton shadowRadio;
  public JRadioButton hollowRadio;
  public JRadioButton segmentRadio;
  public JRadioButton threeDRadio;
  public ToggleCheckBox underlineCheck;
  public ToggleCheckBox strikeCheck;
  public ToggleCheckBox doubleStrikeCheck;
  public JSpinner widthSpinner;
  public JSpinner stretchSpinner;
  public ColorSwatchButton colorButton;
  public FontComboBox fontNameCombo;
  public FontSizeComboBox fontSizeCombo;
  /**
   * Handed to NumericUtils.substringAfter when the stretch text is saved, and appended when
   * loadFromSelection formats a shared stretch value.
   */
  private String percentSuffix = " %";
  /**
   * Starts true in loadFromSelection and turns false when any shape's foreground color differs
   * from the label shape; pickColor sets it true again. applyToSelection writes the button color
   * only while it is true.
   */
  protected boolean colorChanged;
  /**
   * True only when every selected shape matched the label shape in all compared properties; close
   * shows the preview only in that case.
   */
  protected boolean sameFormat;

  /**
   * Places every control with absolute bounds and registers this panel as its listener. Combo
   * items and spinner models are not set here; ensureLoaded supplies them before the panel is
   * used.
   */
  public FontFormatPanel()
  {
    widthText = "";
    fontNameText = "";
    fontSizeText = "";
    fontStyleText = "";
    stretchText = "100%";
    percentSuffix = " %";
    setLayout(null);
    JLabel fontNameLabel = new JLabel();
    fontNameLabel.setText(Messages
      .getMessage("chart.format.change.fontName.label"));
    fontNameLabel.setLabelFor(fontNameCombo);
    fontNameLabel.setBounds(10, 10, 200, 20);
    add(fontNameLabel);
    fontNameCombo = new FontComboBox();
    fontNameCombo.addActionListener(this);
    fontNameCombo.setBounds(10, 30, 200, 20);
    add(fontNameCombo);
    JLabel fontStyleLabel = new JLabel();
    fontStyleLabel.setText(Messages.getMessage("chart.format.change.fontStyle.label"));
    fontStyleLabel.setLabelFor(fontStyleCombo);
    fontStyleLabel.setBounds(225, 10, 110, 20);
    add(fontStyleLabel);
    fontStyleCombo = new AutoWidthComboBox();
    fontStyleCombo.addActionListener(this);
    fontStyleCombo.setBounds(225, 30, 110, 20);
    add(fontStyleCombo);
    JLabel fontSizeLabel = new JLabel();
    fontSizeLabel.setText(Messages.getMessage("chart.format.change.fontSize.label"));
    fontSizeLabel.setLabelFor(fontSizeCombo);
    fontSizeLabel.setBounds(350, 10, 110, 20);
    add(fontSizeLabel);
    fontSizeCombo = new FontSizeComboBox();
    fontSizeCombo.addActionListener(this);
    fontSizeCombo.setBounds(350, 30, 110, 20);
    add(fontSizeCombo);
    JLabel colorLabel = new JLabel();
    colorLabel.setText(Messages
      .getMessage("chart.format.change.fontColor.label"));
    colorLabel.setLabelFor(colorButton);
    colorLabel.setBounds(10, 60, 200, 20);
    add(colorLabel);
    colorButton = new ColorSwatchButton();
    colorButton.addActionListener(this);
    colorButton.setBounds(10, 80, 200, 20);
    add(colorButton);
    JLabel widthLabel = new JLabel();
    widthLabel.setText(Messages
      .getMessage("chart.format.change.fontWidth.label"));
    widthLabel.setLabelFor(widthSpinner);
    widthLabel.setBounds(225, 60, 110, 20);
    add(widthLabel);
    widthSpinner = new JSpinner();
    widthSpinner.addChangeListener(this);
    widthSpinner.setBounds(225, 80, 110, 20);
    add(widthSpinner);
    JLabel stretchLabel = new JLabel();
    stretchLabel.setText(Messages
      .getMessage("chart.format.change.fontStretch.label"));
    stretchLabel.setLabelFor(stretchSpinner);
    stretchLabel.setBounds(345, 60, 110, 20);
    add(stretchLabel);
    stretchSpinner = new JSpinner();
    stretchSpinner.addChangeListener(this);
    stretchSpinner.setBounds(345, 80, 110, 20);
    add(stretchSpinner);
    // All seven effect radios share one ButtonGroup, so a click leaves one selected; the select
    // methods also clear the others explicitly.
    JPanel fontEffectPanel = new JPanel();
    fontEffectPanel.setLayout(null);
    fontEffectPanel.setBorder(BorderFactory.createTitledBorder(Messages.defaultBorder, Messages.getMessage("chart.format.change.fontEffect.label")));
    fontEffectPanel.setBounds(7, 110, 300, 105);
    add(fontEffectPanel);
    ButtonGroup fontEffectGroup = new ButtonGroup();
    basicRadio = new JRadioButton();
    basicRadio.addActionListener(this);
    basicRadio.setText(Messages.getMessage("Basic"));
    basicRadio.setBounds(17, 22, 100, 20);
    fontEffectGroup.add(basicRadio);
    fontEffectPanel.add(basicRadio);
    engraveRadio = new JRadioButton();
    engraveRadio.addActionListener(this);
    engraveRadio.setText(Messages.getMessage("Engrave"));
    engraveRadio.setBounds(17, 47, 100, 20);
    fontEffectGroup.add(engraveRadio);
    fontEffectPanel.add(engraveRadio);
    hollowRadio = new JRadioButton();
    hollowRadio.addActionListener(this);
    hollowRadio.setText(Messages.getMessage("Hollow"));
    hollowRadio.setBounds(17, 72, 100, 20);
    fontEffectGroup.add(hollowRadio);
    fontEffectPanel.add(hollowRadio);
    outlineRadio = new JRadioButton();
    outlineRadio.addActionListener(this);
    outlineRadio.setText(Messages.getMessage("Outline"));
    outlineRadio.setBounds(117, 22, 100, 20);
    fontEffectGroup.add(outlineRadio);
    fontEffectPanel.add(outlineRadio);
    segmentRadio = new JRadioButton();
    segmentRadio.addActionListener(this);
    segmentRadio.setText(Messages.getMessage("Segment"));
    segmentRadio.setBounds(117, 47, 100, 20);
    fontEffectGroup.add(segmentRadio);
    fontEffectPanel.add(segmentRadio);
    shadowRadio = new JRadioButton();
    shadowRadio.addActionListener(this);
    shadowRadio.setText(Messages.getMessage("Shadow"));
    shadowRadio.setBounds(117, 72, 100, 20);
    fontEffectGroup.add(shadowRadio);
    fontEffectPanel.add(shadowRadio);
    threeDRadio = new JRadioButton();
    threeDRadio.addActionListener(this);
    threeDRadio.setText(Messages.getMessage("3D"));
    threeDRadio.setBounds(217, 22, 70, 20);
    fontEffectGroup.add(threeDRadio);
    fontEffectPanel.add(threeDRadio);
    // The option boxes are ToggleCheckBox instances, whose state 2 marks a value that differs
    // across the selected shapes.
    JPanel fontOptionPanel = new JPanel();
    fontOptionPanel.setLayout(null);
    fontOptionPanel.setBorder(BorderFactory.createTitledBorder(Messages.defaultBorder, Messages.getMessage("chart.format.change.fontOption.label")));
    fontOptionPanel.setBounds(317, 110, 145, 105);
    add(fontOptionPanel);
    underlineCheck = new ToggleCheckBox();
    underlineCheck.addActionListener(this);
    underlineCheck.setText(Messages.getMessage("chart.format.change.underline.label"));
    underlineCheck.setBounds(17, 22, 115, 20);
    fontOptionPanel.add(underlineCheck);
    strikeCheck = new ToggleCheckBox();
    strikeCheck.addActionListener(this);
    strikeCheck.setText(Messages.getMessage("chart.format.change.strike.label"));
    strikeCheck.setBounds(17, 47, 115, 20);
    fontOptionPanel.add(strikeCheck);
    doubleStrikeCheck = new ToggleCheckBox();
    doubleStrikeCheck.addActionListener(this);
    doubleStrikeCheck.setText(Messages.getMessage("chart.format.change.doubleStrike.label"));
    doubleStrikeCheck.setBounds(17, 72, 120, 20);
    fontOptionPanel.add(doubleStrikeCheck);
  }

  @Override
  public String getTitle()
  {
    return Messages.getMessage("chart.format.change.font");
  }

  /**
   * With save true, copies the controls into the text fields; with save false, pushes the fields
   * back into the controls. Callers that need the current UI values call it with true before
   * reading the fields.
   */
  protected void syncFields(boolean save)
  {
    if (save)
    {
      widthText = Messages.getSpinnerText(widthSpinner);
      stretchText = Messages.getSpinnerText(stretchSpinner);
      fontNameText = String.valueOf(fontNameCombo.getSelectedItem());
      fontSizeText = String.valueOf(fontSizeCombo.getSelectedItem());
      fontStyleText = String.valueOf(fontStyleCombo.getSelectedItem());
      // Stretch text is passed through NumericUtils.substringAfter with percentSuffix before later
      // code parses it with OZ.toInt.
      stretchText = NumericUtils.substringAfter(stretchText, percentSuffix);
    }
    else
    {
      // Width is restored as a number parsed from widthText; stretch is restored as text through
      // Messages.setSpinnerText.
      widthSpinner.setValue(OZ.toDouble(widthText));
      Messages.setSpinnerText(stretchSpinner, stretchText);
      fontNameCombo.setSelectedItem(fontNameText);
      fontSizeCombo.setSelectedItem(fontSizeText);
      fontStyleCombo.setSelectedItem(fontStyleText);
    }
  }

  void onFontSizeChanged()
  {
    applyToModel();
  }

  void onFontNameChanged()
  {
    applyToModel();
  }

  void loadFontNames()
  {
    this.fontNameCombo.loadFonts();
  }

  /**
   * Runs its body once, guarded by loaded. The order matters: fonts, styles and sizes must be in
   * the combos, and the spinner models installed, before loadFromSelection selects items and sets
   * spinner values.
   */
  @Override
  public boolean ensureLoaded()
  {
    if (loaded) return true;
    loaded = true;

    loadFontNames();
    fillStyleItems();
    fillSizeItems();
    configureSpinners();
    loadFromSelection();
    return true;
  }

  /**
   * applyToSelection and applyToModel store the selected index, not the text, as the low style
   * value, so entry order sets the style code (0 to 3). loadFromSelection selects by that same
   * index.
   */
  void fillStyleItems()
  {
    this.fontStyleCombo.addItem(MessageLookup.getString("61085"));
    this.fontStyleCombo.addItem(MessageLookup.getString("61087"));
    this.fontStyleCombo.addItem(MessageLookup.getString("61086"));
    this.fontStyleCombo.addItem(MessageLookup.getString("61088"));
  }

  void fillSizeItems()
  {
    this.fontSizeCombo.fillItems();
  }

  /**
   * Width spinner accepts -32767 to 32767 and stretch spinner 1 to 600, both in steps of 1. Key
   * listeners on the editor text fields make typed values reach keyReleased, not only arrow
   * clicks.
   */
  void configureSpinners()
  {
    LengthModel lengthmodel = new LengthModel(4, "");
    lengthmodel.setMaxValue(32767.0D);
    lengthmodel.setMinValue(-32767.0D);
    lengthmodel.setStep(1.0D);
    LengthEditor lengtheditor = new LengthEditor(widthSpinner, 2);
    lengtheditor.getTextField().addKeyListener(this);
    widthSpinner.setEditor(lengtheditor);
    widthSpinner.setModel(lengthmodel);
    widthSpinner.updateUI();
    lengthmodel = new LengthModel(0, "%");
    lengthmodel.setMaxValue(600.0D);
    lengthmodel.setMinValue(1.0D);
    lengthmodel.setStep(1.0D);
    lengtheditor = new LengthEditor(stretchSpinner, 2);
    lengtheditor.getTextField().addKeyListener(this);
    stretchSpinner.setEditor(lengtheditor);
    stretchSpinner.setModel(lengthmodel);
    stretchSpinner.updateUI();
  }

  /**
   * Returns early without a dialog or label shape. Otherwise one pass over all selected shapes
   * records which properties are shared. Shared values are copied from the label shape into the
   * fields and controls, and mixed ones are left blank or set to state 2. The stretch spinner is
   * disabled when flagged shapes are present, and the effect radios are disabled for two label
   * sub-kinds.
   */
  void loadFromSelection()
  {
    LineStyleDialog fv = getDialog();
    if (fv == null) return;
    ChartLabelShape chartShape = fv.getLabelShape();
    if (chartShape == null) return;
    sameFormat = true;
    boolean sameFontName = true;
    boolean sameFontStyle = true;
    boolean sameFontSize = true;
    boolean sameWidth = true;
    boolean sameEffect = true;
    boolean sameUnderline = true;
    boolean sameStrike = true;
    boolean sameStretch = true;
    colorChanged = true;
    // Set once when any shape's type passes ShapeCodes.isArrowMarker. Types 52 and 53 count only
    // when Environment.s_beForm is false; once set, later shapes skip the check.
    boolean anyLaborOrAddressLabel = false;
    SingleTypeShapeCollection shapeColl = fv.getShapes();
    int n = shapeColl.size();
    for (int i = 0; i < n; i++)
    {
      ReportShape gb = (ReportShape)shapeColl.getShapeAt(i);
      // Stretch is locked for these shape types; types 52 and 53 only outside form mode
      if (!anyLaborOrAddressLabel)
        if (ShapeCodes.isArrowMarker(gb.getType()))
        {
          if ((gb.getType() == 53) || (gb.getType() == 52))
          {
            if (!Environment.s_beForm) anyLaborOrAddressLabel = true; 
          } else {
            anyLaborOrAddressLabel = true;  
          } }
      // Each mismatch clears its own flag and sameFormat. Flags only go from true to false, so one
      // differing shape among many is enough to mark the property mixed.
      if (!chartShape.getFontName().equals(gb.getFontName()))
      {
        sameFontName = false;
        sameFormat = false;
      }
      if (chartShape.getFontFlags() != gb.getFontFlags())
      {
        sameFontStyle = false;
        sameFormat = false;
      }
      if (chartShape.getFontSize() != gb.getFontSize())
      {
        sameFontSize = false;
        sameFormat = false;
      }
      if (chartShape.getSpacing() != gb.getSpacing())
      {
        sameWidth = false;
        sameFormat = false;
      }
      if (chartShape.getFontWeight() != gb.getFontWeight())
      {
        sameStretch = false;
        sameFormat = false;
      }
      // colorChanged doubles as the "same color" flag here.
      if (chartShape.getFgColor() != gb.getFgColor())
      {
        this.colorChanged = false;
        sameFormat = false;
      }
      if (chartShape.getFillStyle() != gb.getFillStyle())
      {
        sameEffect = false;
        sameFormat = false;
      }
      if (chartShape.isPatternC() != gb.isPatternC())
      {
        sameUnderline = false;
        sameFormat = false;
      }
      if (chartShape.isPatternA() != gb.isPatternA())
      {
        sameStrike = false;
        sameFormat = false;
      }
    }
    if (sameFontName)
    {
      fontNameText = chartShape.getFontName();
      for (int i = 0; i < this.fontNameCombo.getItemCount(); i++)
      {
        // Font names match case-insensitively, and the first matching combo entry is selected.
        if (this.fontNameText.equalsIgnoreCase(this.fontNameCombo.getItemAt(i).toString()))
        {
          this.fontNameCombo.setSelectedIndex(i);
          break;
        }
      }
    }
    if (sameFontStyle)
    {
      // The low style value is used directly as a combo index. It must be within 0 to 3 or
      // JComboBox.setSelectedIndex throws IllegalArgumentException.
      fontStyleText = String.format("%d", new Object[] { Integer.valueOf(chartShape.getStyleLow()) });
      this.fontStyleCombo.setSelectedIndex(chartShape.getStyleLow());
    }
    if (sameFontSize)
    {
      fontSizeText = String.format("%d", new Object[] { Integer.valueOf(chartShape.getFontSize()) });
      this.fontSizeCombo.setSelectedItem(fontSizeText);
    }
    if (sameWidth)
    {
      // widthText is filled only when spacing is shared, but the spinner always shows the label
      // shape's spacing.
      widthText = String.format("%.3f", new Object[] { Double.valueOf(chartShape.getSpacing()) });
    }
    this.widthSpinner.setValue(chartShape.getSpacing());
    if (anyLaborOrAddressLabel)
    {
      this.stretchSpinner.setEnabled(false);
    }
    if (sameStretch)
    {
      // A shared font weight of 100 gives stretchText "100 %". A mixed stretch gives "", and
      // applyToSelection treats a blank value as "leave unchanged".
      this.stretchText = String.format("%d%s", new Object[] { Integer.valueOf(chartShape.getFontWeight()), this.percentSuffix });
      this.stretchSpinner.setValue(chartShape.getFontWeight());
    }
    else {
      this.stretchText = "";
    }
    if (this.colorChanged)
    {
      colorButton.setBackground(new Color(chartShape.getFgColor()));
    }
    if (sameEffect)
    {
      // Fill style codes map 1 basic, 2 shadow, 3 engrave, 4 outline, 5 hollow, 6 segment, 7 3D.
      // Any other value selects no radio.
      int fillStyle = chartShape.getFillStyle();
      if (fillStyle == 1)
        this.basicRadio.setSelected(true);
      else if (fillStyle == 3)
        this.engraveRadio.setSelected(true);
      else if (fillStyle == 5)
        this.hollowRadio.setSelected(true);
      else if (fillStyle == 4)
        this.outlineRadio.setSelected(true);
      else if (fillStyle == 6)
        this.segmentRadio.setSelected(true);
      else if (fillStyle == 2)
        this.shadowRadio.setSelected(true);
      else if (fillStyle == 7) {
        this.threeDRadio.setSelected(true);
      }
    }
    // For label sub-kinds 8 and 3, all seven effect radios are disabled; the label shape's current
    // fill style is still shown.
    if ((fv.getLabelShape().getSubKind() == 8) || (fv.getLabelShape().getSubKind() == 3))
    {
      this.basicRadio.setEnabled(false);
      this.engraveRadio.setEnabled(false);
      this.hollowRadio.setEnabled(false);
      this.outlineRadio.setEnabled(false);
      this.segmentRadio.setEnabled(false);
      this.shadowRadio.setEnabled(false);
      this.threeDRadio.setEnabled(false);
    }
    // State 2 marks a mixed value across the selected shapes
    if (sameUnderline) {
      // When underline is shared but off, the box keeps its existing selection.
      if (chartShape.isPatternC())
        underlineCheck.setSelected(true);
    }
    else {
      underlineCheck.setState(2);
    }if (sameStrike) {
      // sameStrike is built only from isPatternA comparisons. When it is false, both strike boxes
      // go to state 2. When it is true, pattern A wins over pattern B, so at most one box is
      // checked.
      if (chartShape.isPatternA())
        strikeCheck.setSelected(true);
      else if (chartShape.isPatternB()) {
        doubleStrikeCheck.setSelected(true);
      }
    }
    else {
      strikeCheck.setState(2);
      doubleStrikeCheck.setState(2);
    }
    // Pushes the text fields back into the controls. For example, a mixed stretch writes the empty
    // stretchText into the stretch spinner.
    syncFields(false);
  }

  /**
   * Returns early without a dialog. syncFields(true) runs first, so the text fields reflect the
   * controls as the user left them. Shapes for which isChangeable is false are skipped. For the
   * others, each property records its old value in moddata, is applied, and then records its new
   * value in addsdata. These keys are shared across shapes, so the fired event carries the title
   * and values of the last changeable shape processed.
   */
  void applyToSelection()
  {
    LineStyleDialog fv = getDialog();
    if (fv == null) return;
    syncFields(true);
    JsonObject reportdata = new JsonObject();
    JsonObject addsdata = new JsonObject();
    JsonObject moddata = new JsonObject();
    ViewerContext vc = fv.viewer;
    boolean needOperDataInfo = false;
    // Event data is gathered only when a viewer exists and it reports user actions as enabled.
    if ((vc != null) && (vc.isUserActionEnabled()))
      needOperDataInfo = true;
    if (needOperDataInfo)
    {
      reportdata.put("reportname", vc.getActiveReport().getParams().getReportInfo().getReportName());
    }
    SingleTypeShapeCollection shapeColl = fv.getShapes();
    int n = shapeColl.size();
    for (int i = 0; i < n; i++)
    {
      ReportShape gb = (ReportShape)shapeColl.getShapeAt(i);
      if (gb.isChangeable())
      {
        gb.clearFlags();
        if (needOperDataInfo)
        {
          reportdata.put("compname", gb.getTitle());
        }
        // Each property records its old value, applies the change, then records the new value
        String fontSizeStr = String.valueOf(this.fontSizeCombo.getSelectedItem());
        if (needOperDataInfo)
        {
          moddata.put("fontsize", Integer.valueOf(gb.getFontSize()));
        }
        // Size comes from the combo selection itself, not from fontSizeText. An empty selection
        // keeps the shape's size.
        if (!OZ.isEmpty(fontSizeStr)) gb.setFontSize(OZ.toInt(fontSizeStr));
        if (needOperDataInfo)
        {
          addsdata.put("fontsize", Integer.valueOf(gb.getFontSize()));
        }
        if (needOperDataInfo)
        {
          moddata.put("fontname", gb.getFontName());
        }
        if (!OZ.isEmpty(this.fontNameText)) gb.setFontName(this.fontNameText);
        if (needOperDataInfo)
        {
          addsdata.put("fontname", gb.getFontName());
        }
        if (needOperDataInfo)
        {
          moddata.put("fontstyle", styleName(gb.getStyleLow()));
        }
        // fontStyleText only gates the write; the value written is the combo's selected index.
        if (!OZ.isEmpty(this.fontStyleText)) gb.setStyleLow(this.fontStyleCombo.getSelectedIndex());
        if (needOperDataInfo)
        {
          addsdata.put("fontstyle", styleName(gb.getStyleLow()));
        }
        if (needOperDataInfo)
        {
          moddata.put("charspace", OZ.valueToText(Double.valueOf(gb.getSpacing())));
        }
        // The new value is written through setPaddingLeft, while old and new values are both read
        // with getSpacing.
        if (!OZ.isEmpty(widthText)) gb.setPaddingLeft(OZ.toDouble(widthText));
        if (needOperDataInfo)
        {
          addsdata.put("charspace", OZ.valueToText(Double.valueOf(gb.getSpacing())));
        }
        if (needOperDataInfo)
        {
          moddata.put("fontstretch", OZ.valueToText(Integer.valueOf(gb.getFontWeight())));
        }
        // Uses isBlank, not isEmpty, so a cleared stretch value keeps each shape's weight.
        if (!OZ.isBlank(stretchText)) gb.setFontWeight(OZ.toInt(stretchText));
        if (needOperDataInfo)
        {
          addsdata.put("fontstretch", OZ.valueToText(Integer.valueOf(gb.getFontWeight())));
        }
        if (needOperDataInfo)
        {
          moddata.put("textcolor", Canvas.colorToString(gb.getFgColor()));
        }
        // The text color is written only when all shapes started with the same color or the user
        // picked one.
        if (colorChanged) gb.setTextColor(colorButton.getBackground().getRGB());
        if (needOperDataInfo)
        {
          addsdata.put("textcolor", Canvas.colorToString(gb.getFgColor()));
        }
        if (needOperDataInfo)
        {
          moddata.put("effect", gb.getEffectName(gb.getFillStyle()));
        }
        // When no radio is selected, as after a mixed-effect load, the fill style is left
        // unchanged.
        if (this.basicRadio.isSelected())
          gb.setFillStyle(1);
        else if (this.engraveRadio.isSelected())
          gb.setFillStyle(3);
        else if (this.hollowRadio.isSelected())
          gb.setFillStyle(5);
        else if (this.outlineRadio.isSelected())
          gb.setFillStyle(4);
        else if (this.segmentRadio.isSelected())
          gb.setFillStyle(6);
        else if (this.shadowRadio.isSelected())
          gb.setFillStyle(2);
        else if (this.threeDRadio.isSelected()) {
          gb.setFillStyle(7);
        }
        if (needOperDataInfo)
        {
          addsdata.put("effect", gb.getEffectName(gb.getFillStyle()));
        }
        if (needOperDataInfo)
        {
          moddata.put("underline", OZ.booleanToText(gb.isPatternC()));
        }
        // State 2 means the value was mixed and untouched, so the shape keeps its own setting; the
        // same rule applies to both strike boxes.
        if (2 != this.underlineCheck.getState()) gb.setHighFlagC(this.underlineCheck.isSelected());
        if (needOperDataInfo)
        {
          addsdata.put("underline", OZ.booleanToText(gb.isPatternC()));
        }
        if (needOperDataInfo)
        {
          moddata.put("strikeout", OZ.booleanToText(gb.isPatternA()));
        }
        if (2 != this.strikeCheck.getState()) gb.setHighFlagA(this.strikeCheck.isSelected());
        if (needOperDataInfo)
        {
          addsdata.put("strikeout", OZ.booleanToText(gb.isPatternA()));
        }
        if (needOperDataInfo)
        {
          moddata.put("doublestrikeout", OZ.booleanToText(gb.isPatternB()));
        }
        if (2 != this.doubleStrikeCheck.getState()) gb.setHighFlagB(this.doubleStrikeCheck.isSelected());
        if (needOperDataInfo)
        {
          addsdata.put("doublestrikeout", OZ.booleanToText(gb.isPatternB()));
        }
      }
    }
    // Sends old and new values in one event, under "oldvalue" and "newvalue", together with the
    // report and component names.
    if (needOperDataInfo)
    {
      reportdata.put("newvalue", addsdata);
      reportdata.put("oldvalue", moddata);
      vc.fireEvent("ChangeComp", reportdata.toJsonString());
    }
  }

  /**
   * Maps the low style value to a name for the event data: 1 BOLD, 2 ITALIC, 3 BOLD_ITALIC, and
   * anything else PLAIN.
   */
  String styleName(int loFontFlags)
  {
    if (loFontFlags == 2)
      return "ITALIC";
    if (loFontFlags == 1)
      return "BOLD";
    if (loFontFlags == 3) {
      return "BOLD_ITALIC";
    }
    return "PLAIN";
  }

  /**
   * Skips applying when ensureLoaded never ran, since the controls would then hold no loaded
   * values.
   */
  @Override
  public void commit()
  {
    if (!loaded) return;
    applyToSelection();
  }

  /**
   * Updates only the dialog's preview shape, never the selected shapes, and repaints it.
   * syncFields(true) runs first so the fields match the controls. The shape gets a ShapeSpec built
   * from the font name, the style index and the parsed size. The fill-style mapping is the same as
   * in applyToSelection. The underline and strike flags are only ever set here, and clearFlags
   * runs before the repaint.
   */
  void applyToModel()
  {
    String fontWidthText = this.stretchText;
    syncFields(true);
    LineStyleDialog fv = getDialog();
    if (fv == null) return;
    ChartLabelShape chartShape = fv.getPreview().getShape();
    String fontSizeStr = String.valueOf(this.fontSizeCombo.getSelectedItem());
    ShapeSpec set = new ShapeSpec(this.fontNameText, this.fontStyleCombo.getSelectedIndex(), OZ.toInt(fontSizeStr));
    chartShape.setFont(set);
    chartShape.setPaddingLeft(OZ.toDouble(this.widthText));
    chartShape.setFontWeight(OZ.toInt(this.stretchText));
    chartShape.setTextColor(colorButton.getBackground().getRGB());
    if (this.basicRadio.isSelected())
      chartShape.setFillStyle(1);
    if (this.engraveRadio.isSelected())
      chartShape.setFillStyle(3);
    if (this.hollowRadio.isSelected())
      chartShape.setFillStyle(5);
    if (this.outlineRadio.isSelected())
      chartShape.setFillStyle(4);
    if (this.segmentRadio.isSelected())
      chartShape.setFillStyle(6);
    if (this.shadowRadio.isSelected())
      chartShape.setFillStyle(2);
    if (this.threeDRadio.isSelected())
      chartShape.setFillStyle(7);
    if (underlineCheck.isSelected())
      chartShape.setHighFlagC(true);
    if (this.strikeCheck.isSelected())
      chartShape.setHighFlagA(true);
    if (this.doubleStrikeCheck.isSelected())
      chartShape.setHighFlagB(true);
    chartShape.clearFlags();
    fv.getPreview().repaint();
  }

  /**
   * Moves the preview shape into previewPanel, showing it only when sameFormat is true. The
   * preview is forced to 370 by 87, centered horizontally and placed 7 pixels above the panel
   * bottom. With the 450 by 120 panel set here, x = (450 - 370) / 2 = 40 and y = 120 - 87 - 7 =
   * 26. It returns true whether or not a dialog or preview exists.
   */
  @Override
  public boolean close()
  {
    this.previewPanel.setBounds(5, 245, 450, 120);
    LineStyleDialog fv = getDialog();
    if (fv == null) return true;
    if (fv.getPreview() == null) return true;
    if (this.sameFormat)
      fv.getPreview().setVisible(true);
    else {
      fv.getPreview().setVisible(false);
    }
    IntRect shapeRect = new IntRect(fv.getPreview().getBounds());
    IntRect prevRect = new IntRect(this.previewPanel.getBounds());
    if (shapeRect.getWidth() != 370) shapeRect.right = shapeRect.left + 370;
    if (shapeRect.getHeight() != 87) shapeRect.bottom = shapeRect.top + 87;
    int x = (prevRect.getWidth() - shapeRect.getWidth()) / 2;
    int y = prevRect.getHeight() - shapeRect.getHeight() - 7;
    fv.getPreview().setParent(this.previewPanel);
    fv.getPreview().setBounds(x, y, shapeRect.getWidth(), shapeRect.getHeight());
    this.previewPanel.add(fv.getPreview());
    add(this.previewPanel);
    return true;
  }

  /**
   * If the chooser is cancelled it returns null, and the button color and colorChanged stay as
   * they were; the preview is refreshed in either case.
   */
  void pickColor()
  {
    Color newColor = JColorChooser.showDialog(this, Messages.getMessage(
      "color.text.message"), colorButton.getBackground());
    if (newColor != null)
    {
      colorButton.setBackground(newColor);
      colorButton.invalidate();
      this.colorChanged = true;
    }
    applyToModel();
  }

  void onUnderlineChanged()
  {
    applyToModel();
  }

  /**
   * Strike and double strike exclude each other: checking one clears the other before the preview
   * updates.
   */
  void onStrikeChanged()
  {
    this.doubleStrikeCheck.setSelected(false);
    applyToModel();
  }

  void onDoubleStrikeChanged()
  {
    this.strikeCheck.setSelected(false);
    applyToModel();
  }

  void onWidthChanged()
  {
    applyToModel();
  }

  /**
   * Clamps the typed or spun stretch to 1 through 600 before writing it back. For example, "0"
   * becomes "1", "750" becomes "600", and "120" stays "120". Non-positive values, including
   * whatever OZ.toInt returns for unparseable text if it is not positive, take the lower bound.
   */
  void onStretchChanged()
  {
    syncFields(true);
    int fontWeightValue = OZ.toInt(this.stretchText);
    if (fontWeightValue <= 0)
    {
      this.stretchText = String.format("%d", new Object[] { Integer.valueOf(1) });
    }
    else if (fontWeightValue > 600)
    {
      this.stretchText = String.format("%d", new Object[] { Integer.valueOf(600) });
    }
    else
    {
      this.stretchText = String.format("%d", new Object[] { Integer.valueOf(fontWeightValue) });
    }

    syncFields(false);
    applyToModel();
  }

  /**
   * Selects this radio, explicitly clears the other six and refreshes the preview. The six methods
   * that follow work the same way for their own radio.
   */
  void selectBasic()
  {
    if (!this.basicRadio.isSelected()) {
      this.basicRadio.setSelected(true);
    }
    this.engraveRadio.setSelected(false);
    this.hollowRadio.setSelected(false);
    this.outlineRadio.setSelected(false);
    this.segmentRadio.setSelected(false);
    this.shadowRadio.setSelected(false);
    this.threeDRadio.setSelected(false);
    applyToModel();
  }

  void selectEngrave()
  {
    if (!this.engraveRadio.isSelected()) {
      this.engraveRadio.setSelected(true);
    }
    this.basicRadio.setSelected(false);
    this.hollowRadio.setSelected(false);
    this.outlineRadio.setSelected(false);
    this.segmentRadio.setSelected(false);
    this.shadowRadio.setSelected(false);
    this.threeDRadio.setSelected(false);
    applyToModel();
  }

  void selectHollow()
  {
    if (!this.hollowRadio.isSelected()) {
      this.hollowRadio.setSelected(true);
    }
    this.basicRadio.setSelected(false);
    this.engraveRadio.setSelected(false);
    this.outlineRadio.setSelected(false);
    this.segmentRadio.setSelected(false);
    this.shadowRadio.setSelected(false);
    this.threeDRadio.setSelected(false);
    applyToModel();
  }

  void selectOutline()
  {
    if (!this.outlineRadio.isSelected()) {
      this.outlineRadio.setSelected(true);
    }
    this.basicRadio.setSelected(false);
    this.engraveRadio.setSelected(false);
    this.hollowRadio.setSelected(false);
    this.segmentRadio.setSelected(false);
    this.shadowRadio.setSelected(false);
    this.threeDRadio.setSelected(false);
    applyToModel();
  }

  void selectSegment()
  {
    if (!this.segmentRadio.isSelected()) {
      this.segmentRadio.setSelected(true);
    }
    this.basicRadio.setSelected(false);
    this.engraveRadio.setSelected(false);
    this.hollowRadio.setSelected(false);
    this.outlineRadio.setSelected(false);
    this.shadowRadio.setSelected(false);
    this.threeDRadio.setSelected(false);
    applyToModel();
  }

  void selectShadow()
  {
    if (!this.shadowRadio.isSelected()) {
      this.shadowRadio.setSelected(true);
    }
    this.basicRadio.setSelected(false);
    this.engraveRadio.setSelected(false);
    this.hollowRadio.setSelected(false);
    this.outlineRadio.setSelected(false);
    this.segmentRadio.setSelected(false);
    this.threeDRadio.setSelected(false);
    applyToModel();
  }

  void select3D()
  {
    if (!this.threeDRadio.isSelected()) {
      this.threeDRadio.setSelected(true);
    }
    this.basicRadio.setSelected(false);
    this.engraveRadio.setSelected(false);
    this.hollowRadio.setSelected(false);
    this.outlineRadio.setSelected(false);
    this.segmentRadio.setSelected(false);
    this.shadowRadio.setSelected(false);
    applyToModel();
  }

  /**
   * Dispatches by source identity to the matching handler; every handler ends in applyToModel.
   * Events from other sources are ignored.
   */
  public void actionPerformed(ActionEvent evt)
  {
    if (evt.getSource() == colorButton)
    {
      pickColor();
    }
    else if (evt.getSource() == fontNameCombo)
    {
      onFontNameChanged();
    }
    else if (evt.getSource() == fontSizeCombo)
    {
      onFontSizeChanged();
    }
    else if (evt.getSource() == fontStyleCombo)
    {
      onFontStyleChanged();
    }
    else if (evt.getSource() == basicRadio)
    {
      selectBasic();
    }
    else if (evt.getSource() == engraveRadio)
    {
      selectEngrave();
    }
    else if (evt.getSource() == hollowRadio)
    {
      selectHollow();
    }
    else if (evt.getSource() == outlineRadio)
    {
      selectOutline();
    }
    else if (evt.getSource() == segmentRadio)
    {
      selectSegment();
    }
    else if (evt.getSource() == shadowRadio)
    {
      selectShadow();
    }
    else if (evt.getSource() == threeDRadio)
    {
      select3D();
    }
    else if (evt.getSource() == underlineCheck)
    {
      onUnderlineChanged();
    }
    else if (evt.getSource() == strikeCheck)
    {
      onStrikeChanged();
    }
    else if (evt.getSource() == doubleStrikeCheck)
    {
      onDoubleStrikeChanged();
    }
  }

  /**
   * Spinner value changes refresh the preview; a stretch change is first clamped.
   */
  public void stateChanged(ChangeEvent e)
  {
    if (e.getSource() == widthSpinner)
    {
      onWidthChanged();
    }
    else if (e.getSource() == stretchSpinner)
    {
      onStretchChanged();
    }
  }

  /**
   * The casts hold because these key listeners are only attached in configureSpinners, after
   * LengthEditor instances are installed as the editors.
   */
  public void keyReleased(KeyEvent e)
  {
    if (e.getSource() == ((LengthEditor)widthSpinner.getEditor()).getTextField())
    {
      onWidthChanged();
    }
    else if (e.getSource() == ((LengthEditor)stretchSpinner.getEditor()).getTextField())
    {
      onStretchChanged();
    }
  }

  /**
   * Required by KeyListener; only key releases are handled.
   */
  public void keyPressed(KeyEvent e)
  {
  }

  public void keyTyped(KeyEvent e)
  {
  }

  void onFontStyleChanged()
  {
    applyToModel();
  }
}
