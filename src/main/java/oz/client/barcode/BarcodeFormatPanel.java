/*
 * Builds a barcode formatting page for a format dialog: it reads the barcode properties of the
 * selected report shapes into controls and writes edited values back. ensureLoaded fills the page
 * once through refreshFromShapes. That method compares every shape in the dialog's collection with
 * the dialog's label shape, copies a value into the public string fields only when all shapes
 * agree, then pushes those strings into the controls with syncFields(false). commit calls
 * applyToShapes, which pulls the controls back into the same fields with syncFields(true) and sets
 * each non-empty value on every changeable shape, reporting one ChangeComp event when the viewer
 * allows user actions. The barcode type is stored as an integer code and shown as a name,
 * translated through two parallel lists.
 */
package oz.client.barcode;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import app.ui.swing.AutoWidthComboBox;
import collections.IntArrayList;
import collections.OZ;
import collections.ObjectArray;
import oz.client.annotation.SingleTypeShapeCollection;
import app.client.shape.ChartLabelShape;
import app.client.shape.ReportShape;
import oz.viewer.action.ViewerContext;
import oz.viewer.json.JsonObject;
import oz.viewer.resources.MessageLookup;
import oz.viewer.controls.Messages;
import oz.viewer.dialog.ErrorOptionDialog;

/**
 * Keeps its state in public string fields that sit between the controls and the shape properties;
 * an empty string in any of them means the matching property is left as it is on apply.
 * errorOption plays the same role with -1, and also receives the result of the error option dialog
 * opened from errorOptionButton.
 */
public class BarcodeFormatPanel
  extends BaseChangePanel
  implements ActionListener
{
  /**
   * Display names of the barcode types in the order the type combo lists them; entry i pairs with
   * entry i of barcodeCodes.
   */
  private ObjectArray barcodeNames;
  /**
   * Integer type codes as stored in the STYLE property, one per name at the same index, so both
   * lists must be changed together; indexOfCode and codeOfName rely on that pairing. For example
   * index 9 holds the name CODE 93 here and the code 3 there.
   */
  private IntArrayList barcodeCodes;
  /**
   * Selected barcode type name; stays empty when the selection disagrees on STYLE or its code is
   * not in the table.
   */
  public String style = "";
  public String dataGap = "";
  public String margin = "";
  /**
   * Holds the localized text shown in dataPositionCombo, not the stored digit; applyToShapes turns
   * it back into 0, 1 or 2.
   */
  public String dataPosition = "";
  public String horizontalAlignment = "";
  public String printScale = "";
  public String ratio = "";
  public String scale = "";
  /**
   * Rotation as text: one of the combo items 0, 90 or 270 when read from the control, or the
   * decimal form of getRotation after a refresh.
   */
  public String rotation = "";
  public String caption = "";
  public String textPosition = "";
  public String textGap = "";
  /**
   * Bit set of error options whose bits 0x1, 0x2 and 0x4 carry the names used in the applyToShapes
   * log; -1 when the selected shapes disagree, in which case no shape's option is written.
   */
  public int errorOption;
  public JComboBox barTypeCombo;
  public JComboBox dataPositionCombo;
  public JComboBox textPositionCombo;
  public JComboBox horizontalAlignCombo;
  public JComboBox rotationCombo;
  /**
   * Holds no value itself; clicking it runs actionPerformed, which edits errorOption through
   * ErrorOptionDialog.
   */
  public JButton errorOptionButton;
  private JTextField dataGapField;
  private JTextField marginField;
  private JTextField printScaleField;
  private JTextField ratioField;
  private JTextField scaleField;
  private JTextField captionField;
  private JTextField textGapField;
  
  /**
   * Fills the name and code tables, then places the labels and controls by absolute bounds. The
   * combos are left without items here; refreshFromShapes fills them, so the panel offers no
   * choices until ensureLoaded has run.
   */
  public BarcodeFormatPanel()
  {
    this.barcodeNames = new ObjectArray(String.class);
    this.barcodeNames.appendIndex("CODABAR");
    this.barcodeNames.appendIndex("CODABAR (MOD16)");
    this.barcodeNames.appendIndex("CODE 11");
    this.barcodeNames.appendIndex("CODE 11 (MOD11)");
    this.barcodeNames.appendIndex("CODE 11 (MOD11/11)");
    this.barcodeNames.appendIndex("CODE 39");
    this.barcodeNames.appendIndex("CODE 39 (MOD43)");
    this.barcodeNames.appendIndex("EXTENDED CODE 39");
    this.barcodeNames.appendIndex("EXTENDED CODE 39 (MOD43)");
    this.barcodeNames.appendIndex("CODE 93");
    this.barcodeNames.appendIndex("CODE 93 (MOD47)");
    this.barcodeNames.appendIndex("FULL CODE 93");
    this.barcodeNames.appendIndex("FULL CODE 93 (MOD47)");
    this.barcodeNames.appendIndex("EAN8");
    this.barcodeNames.appendIndex("EAN8 + 2");
    this.barcodeNames.appendIndex("EAN8 + 5");
    this.barcodeNames.appendIndex("EAN13");
    this.barcodeNames.appendIndex("EAN13 + 2");
    this.barcodeNames.appendIndex("EAN13 + 5");
    this.barcodeNames.appendIndex("STANDARD 2OF5");
    this.barcodeNames.appendIndex("STANDARD 2OF5 (MOD10)");
    this.barcodeNames.appendIndex("INDUSTRIAL 2OF5");
    this.barcodeNames.appendIndex("INDUSTRIAL 2OF5 (MOD10)");
    this.barcodeNames.appendIndex("INTERLEAVED 2OF5");
    this.barcodeNames.appendIndex("INTERLEAVED 2OF5 (MOD10)");
    this.barcodeNames.appendIndex("MSI");
    this.barcodeNames.appendIndex("MSI (MOD10)");
    this.barcodeNames.appendIndex("MSI (MOD11)");
    this.barcodeNames.appendIndex("MSI (MOD10/10)");
    this.barcodeNames.appendIndex("MSI (MOD10/11)");
    this.barcodeNames.appendIndex("OPC");
    this.barcodeNames.appendIndex("OPC (212 MOD10)");
    this.barcodeNames.appendIndex("POSTNET");
    this.barcodeNames.appendIndex("UPCA");
    this.barcodeNames.appendIndex("UPCA + 2");
    this.barcodeNames.appendIndex("UPCA + 5");
    this.barcodeNames.appendIndex("UPCE");
    this.barcodeNames.appendIndex("UPCE + 2");
    this.barcodeNames.appendIndex("UPCE + 5");
    this.barcodeNames.appendIndex("CODE128A");
    this.barcodeNames.appendIndex("CODE128A(MOD103)");
    this.barcodeNames.appendIndex("CODE128B");
    this.barcodeNames.appendIndex("CODE128B(MOD103)");
    this.barcodeNames.appendIndex("CODE128C");
    this.barcodeNames.appendIndex("CODE128C(MOD103)");
    this.barcodeNames.appendIndex("CODE128AUTO");
    this.barcodeNames.appendIndex("CODE128AUTO(MOD103)");
    
    // Type codes, in the same order as barcodeNames
    this.barcodeCodes = new IntArrayList();
    // Codes come in groups matching the name groups above: CODABAR and CODABAR (MOD16) take 14 and
    // 65550, the three CODE 11 names take 1, 65537 and 131073, and so on, 47 codes for 47 names.
    this.barcodeCodes.addGetIndex(14);
    this.barcodeCodes.addGetIndex(65550);
    
    this.barcodeCodes.addGetIndex(1);
    this.barcodeCodes.addGetIndex(65537);
    this.barcodeCodes.addGetIndex(131073);
    
    this.barcodeCodes.addGetIndex(2);
    this.barcodeCodes.addGetIndex(65538);
    this.barcodeCodes.addGetIndex(1048578);
    this.barcodeCodes.addGetIndex(1114114);
    
    this.barcodeCodes.addGetIndex(3);
    this.barcodeCodes.addGetIndex(65539);
    this.barcodeCodes.addGetIndex(1048579);
    this.barcodeCodes.addGetIndex(1114115);
    
    this.barcodeCodes.addGetIndex(5);
    this.barcodeCodes.addGetIndex(2097157);
    this.barcodeCodes.addGetIndex(4194309);
    
    this.barcodeCodes.addGetIndex(6);
    this.barcodeCodes.addGetIndex(2097158);
    this.barcodeCodes.addGetIndex(4194310);
    
    this.barcodeCodes.addGetIndex(16);
    this.barcodeCodes.addGetIndex(65552);
    
    this.barcodeCodes.addGetIndex(17);
    this.barcodeCodes.addGetIndex(65553);
    
    this.barcodeCodes.addGetIndex(18);
    this.barcodeCodes.addGetIndex(65554);
    
    this.barcodeCodes.addGetIndex(13);
    this.barcodeCodes.addGetIndex(65549);
    this.barcodeCodes.addGetIndex(131085);
    this.barcodeCodes.addGetIndex(262157);
    this.barcodeCodes.addGetIndex(524301);
    
    this.barcodeCodes.addGetIndex(20);
    this.barcodeCodes.addGetIndex(65556);
    
    this.barcodeCodes.addGetIndex(19);
    
    this.barcodeCodes.addGetIndex(10);
    this.barcodeCodes.addGetIndex(2097162);
    this.barcodeCodes.addGetIndex(4194314);
    
    this.barcodeCodes.addGetIndex(11);
    this.barcodeCodes.addGetIndex(2097163);
    this.barcodeCodes.addGetIndex(4194315);
    
    this.barcodeCodes.addGetIndex(21);
    this.barcodeCodes.addGetIndex(65569);
    
    this.barcodeCodes.addGetIndex(22);
    this.barcodeCodes.addGetIndex(65570);
    
    this.barcodeCodes.addGetIndex(23);
    this.barcodeCodes.addGetIndex(65571);
    
    this.barcodeCodes.addGetIndex(24);
    this.barcodeCodes.addGetIndex(65572);
    
    // With no layout manager every component is placed by setBounds: labels at x 15 and controls
    // at x 215, each 200 by 20, one row every 25 pixels from y 15. The thirteenth row, the error
    // option, therefore sits at y 315, and a further row would go at y 340.
    setLayout(null);
    
    JLabel label = new JLabel();
    label.setText(Messages.getText("chart.format.change.bar.type.label"));
    label.setLabelFor(this.barTypeCombo);
    label.setBounds(15, 15, 200, 20);
    add(label);
    
    this.barTypeCombo = new AutoWidthComboBox();
    this.barTypeCombo.setBounds(215, 15, 200, 20);
    
    add(this.barTypeCombo);
    label = new JLabel();
    label.setText(Messages.getText("chart.format.change.bar.gap.label"));
    label.setLabelFor(this.dataGapField);
    label.setBounds(15, 40, 200, 20);
    add(label);
    
    this.dataGapField = new JTextField();
    this.dataGapField.setBounds(215, 40, 200, 20);
    add(this.dataGapField);
    label = new JLabel();
    label.setText(Messages.getText("chart.format.change.bar.pos.label"));
    label.setLabelFor(this.dataPositionCombo);
    label.setBounds(15, 65, 200, 20);
    add(label);
    
    this.dataPositionCombo = new AutoWidthComboBox();
    this.dataPositionCombo.setBounds(215, 65, 200, 20);
    add(this.dataPositionCombo);
    label = new JLabel();
    label.setText(Messages.getText("chart.format.change.bar.margin.label"));
    label.setLabelFor(this.marginField);
    label.setBounds(15, 90, 200, 20);
    add(label);
    
    this.marginField = new JTextField();
    this.marginField.setBounds(215, 90, 200, 20);
    add(this.marginField);
    label = new JLabel();
    label.setText(Messages.getText("chart.format.change.bar.align.label"));
    label.setLabelFor(this.horizontalAlignCombo);
    label.setBounds(15, 115, 200, 20);
    add(label);
    
    this.horizontalAlignCombo = new AutoWidthComboBox();
    this.horizontalAlignCombo.setBounds(215, 115, 200, 20);
    add(this.horizontalAlignCombo);
    label = new JLabel();
    label.setText(Messages.getText("chart.format.change.bar.ratio.label"));
    label.setLabelFor(this.ratioField);
    label.setBounds(15, 140, 200, 20);
    add(label);
    
    this.ratioField = new JTextField();
    this.ratioField.setBounds(215, 140, 200, 20);
    add(this.ratioField);
    label = new JLabel();
    label.setText(Messages.getText("chart.format.change.bar.size.label"));
    label.setLabelFor(this.scaleField);
    label.setBounds(15, 165, 200, 20);
    add(label);
    
    this.scaleField = new JTextField();
    this.scaleField.setBounds(215, 165, 200, 20);
    add(this.scaleField);
    label = new JLabel();
    label.setText(Messages.getText("chart.format.change.bar.print.label"));
    label.setLabelFor(this.printScaleField);
    label.setBounds(15, 190, 200, 20);
    add(label);
    
    this.printScaleField = new JTextField();
    this.printScaleField.setBounds(215, 190, 200, 20);
    add(this.printScaleField);
    label = new JLabel();
    label.setText(Messages.getText("chart.format.change.bar.rotate.label"));
    label.setLabelFor(this.rotationCombo);
    label.setBounds(15, 215, 200, 20);
    add(label);
    
    this.rotationCombo = new AutoWidthComboBox();
    this.rotationCombo.setBounds(215, 215, 200, 20);
    add(this.rotationCombo);
    label = new JLabel();
    label.setText(Messages.getText("chart.format.change.bar.title.label"));
    label.setLabelFor(this.captionField);
    label.setBounds(15, 240, 200, 20);
    add(label);
    
    this.captionField = new JTextField();
    this.captionField.setBounds(215, 240, 200, 20);
    add(this.captionField);
    label = new JLabel();
    label.setText(Messages.getText("chart.format.change.bar.title.gap.label"));
    label.setLabelFor(this.textGapField);
    label.setBounds(15, 265, 200, 20);
    add(label);
    
    this.textGapField = new JTextField();
    this.textGapField.setBounds(215, 265, 200, 20);
    add(this.textGapField);
    label = new JLabel();
    label.setText(Messages.getText("chart.format.change.bar.title.pos.label"));
    label.setLabelFor(this.textPositionCombo);
    label.setBounds(15, 290, 200, 20);
    add(label);
    
    this.textPositionCombo = new AutoWidthComboBox();
    this.textPositionCombo.setBounds(215, 290, 200, 20);
    add(this.textPositionCombo);
    label = new JLabel();
    label.setText(Messages.getText("chart.format.change.bar.error.option.label"));
    label.setLabelFor(this.errorOptionButton);
    label.setBounds(15, 315, 200, 20);
    add(label);
    
    // The panel registers itself as the button's listener so that actionPerformed can tell this
    // button apart by event source.
    this.errorOptionButton = new JButton();
    this.errorOptionButton.setText("...");
    this.errorOptionButton.setBounds(215, 315, 200, 20);
    this.errorOptionButton.addActionListener(this);
    add(this.errorOptionButton);
  }
  
  /**
   * Loads the page lazily: the loaded flag is set before refreshFromShapes, so later calls return
   * at once and never overwrite the user's edits with shape values again. Returns true in every
   * case, even when the dialog or label shape is missing and nothing was read.
   */
  @Override
  public boolean ensureLoaded()
  {
    if (this.loaded) {
      return true;
    }
    this.loaded = true;
    refreshFromShapes();
    return true;
  }
  
  /**
   * Reads the barcode properties of the dialog's selection into the string fields and fills the
   * combos. It needs both the dialog and its label shape; without either it returns early and the
   * controls stay empty. The label shape is the reference that each shape of the collection is
   * compared with, property by property, as text.
   */
  void refreshFromShapes()
  {
    LineStyleDialog dialog = getDialog();
    if (dialog == null) {
      return;
    }
    ChartLabelShape shape = dialog.getLabelShape();
    if (shape == null) {
      return;
    }
    // A value is only filled in when every shape of the selection shares it
    int sameDataGap = 1;
    int sameMargin = 1;
    int sameScale = 1;
    int samePrintScale = 1;
    int sameRatio = 1;
    int sameCaption = 1;
    int sameTextGap = 1;
    int sameStyle = 1;
    int sameAlignment = 1;
    int sameDataPosition = 1;
    int sameTextPosition = 1;
    int sameRotation = 1;
    int sameErrorOption = 1;
    
    // For an empty collection every flag stays 1, so every field takes the label shape's own
    // value.
    SingleTypeShapeCollection shapes = dialog.getShapes();
    int count = shapes.size();
    for (int i = 0; i < count; i++)
    {
      ReportShape other = (ReportShape)shapes.getShapeAt(i);
      
      // Values are compared as text with equals, so two shapes agree only when their property
      // strings match exactly; 1 and 1.0 would count as different.
      if (!shape.getProperty("DATAGAP").toString().equals(other.getProperty("DATAGAP").toString())) {
        sameDataGap = 0;
      }
      if (!shape.getProperty("MARGIONS").toString().equals(other.getProperty("MARGIONS").toString())) {
        sameMargin = 0;
      }
      if (!shape.getProperty("SCALE").toString().equals(other.getProperty("SCALE").toString())) {
        sameScale = 0;
      }
      if (!shape.getProperty("APRINTSCALE").toString().equals(other.getProperty("APRINTSCALE").toString())) {
        samePrintScale = 0;
      }
      if (!shape.getProperty("RATIO").toString().equals(other.getProperty("RATIO").toString())) {
        sameRatio = 0;
      }
      if (!shape.getProperty("CAPTION").toString().equals(other.getProperty("CAPTION").toString())) {
        sameCaption = 0;
      }
      if (!shape.getProperty("TEXTGAP").toString().equals(other.getProperty("TEXTGAP").toString())) {
        sameTextGap = 0;
      }
      if (!shape.getProperty("STYLE").toString().equals(other.getProperty("STYLE").toString())) {
        sameStyle = 0;
      }
      if (!shape.getProperty("H_ALIGNMENT").toString().equals(other.getProperty("H_ALIGNMENT").toString())) {
        sameAlignment = 0;
      }
      if (!shape.getProperty("DATAPOSITION").toString().equals(other.getProperty("DATAPOSITION").toString())) {
        sameDataPosition = 0;
      }
      if (!shape.getProperty("TEXTPOSITION").toString().equals(other.getProperty("TEXTPOSITION").toString())) {
        sameTextPosition = 0;
      }
      if (!shape.getProperty("BARCODE_ROTATION").toString().equals(other.getProperty("BARCODE_ROTATION").toString())) {
        sameRotation = 0;
      }
      if (!shape.getProperty("BARCODE_ERROROPTION").toString().equals(other.getProperty("BARCODE_ERROROPTION").toString())) {
        sameErrorOption = 0;
      }
    }
    String value = null;
    
    // A field whose flag fell to 0 is not cleared here; it keeps what it held, the empty string on
    // a first refresh, which applyToShapes reads as leave unchanged.
    if (sameDataGap != 0) {
      this.dataGap = shape.getProperty("DATAGAP").toString();
    }
    if (sameMargin != 0) {
      this.margin = shape.getProperty("MARGIONS").toString();
    }
    if (sameScale != 0) {
      this.scale = shape.getProperty("SCALE").toString();
    }
    if (samePrintScale != 0) {
      this.printScale = shape.getProperty("APRINTSCALE").toString();
    }
    if (sameRatio != 0) {
      this.ratio = shape.getProperty("RATIO").toString();
    }
    if (sameCaption != 0) {
      this.caption = shape.getProperty("CAPTION").toString();
    }
    if (sameTextGap != 0) {
      this.textGap = shape.getProperty("TEXTGAP").toString();
    }
    // Turns the stored alignment digit into localized text, chosen so that the digit equals the
    // item's index in horizontalAlignCombo below: 0 is the first item, 1 the second, 2 the third.
    // Any other digit leaves horizontalAlignment as it was.
    if (sameAlignment != 0)
    {
      value = shape.getProperty("H_ALIGNMENT").toString();
      if (value.equals("1")) {
        this.horizontalAlignment = MessageLookup.getString("61101");
      } else if (value.equals("0")) {
        this.horizontalAlignment = MessageLookup.getString("61102");
      } else if (value.equals("2")) {
        this.horizontalAlignment = MessageLookup.getString("61103");
      }
    }
    // Data and text position share one text mapping, and as with alignment the digit equals the
    // combo index: 0 selects the first item, 1 the second, 2 the third.
    if (sameDataPosition != 0)
    {
      value = shape.getProperty("DATAPOSITION").toString();
      if (value.equals("0")) {
        this.dataPosition = MessageLookup.getString("61106");
      } else if (value.equals("1")) {
        this.dataPosition = MessageLookup.getString("61104");
      } else if (value.equals("2")) {
        this.dataPosition = MessageLookup.getString("61105");
      }
    }
    if (sameTextPosition != 0)
    {
      value = shape.getProperty("TEXTPOSITION").toString();
      if (value.equals("0")) {
        this.textPosition = MessageLookup.getString("61106");
      } else if (value.equals("1")) {
        this.textPosition = MessageLookup.getString("61104");
      } else if (value.equals("2")) {
        this.textPosition = MessageLookup.getString("61105");
      }
    }
    // The value comes from getRotation rather than the compared BARCODE_ROTATION text, and is
    // formatted as a plain integer such as 90 so that it can match the rotation combo's items.
    if (sameRotation != 0)
    {
      int rotationValue = shape.getRotation();
      this.rotation = String.format("%d", new Object[] { Integer.valueOf(rotationValue) });
    }
    // Mixed options give -1 and disable the button, so one choice cannot be picked for shapes that
    // differ; applyToShapes then skips the option entirely.
    if (sameErrorOption != 0)
    {
      this.errorOption = shape.getBarcodeErrorOption();
    }
    else
    {
      this.errorOption = -1;
      this.errorOptionButton.setEnabled(false);
    }
    // Each combo is emptied before it is filled so that a repeated refresh does not double its
    // items.
    this.barTypeCombo.removeAllItems();
    int nameCount = this.barcodeNames.length();
    for (int i = 0; i < nameCount; i++) {
      this.barTypeCombo.addItem(this.barcodeNames.getAt(i));
    }
    // STYLE text is parsed to an int and looked up in barcodeCodes; for example STYLE 65538 is
    // found at index 6 and selects CODE 39 (MOD43). A code not in the table leaves style
    // unchanged.
    if (sameStyle != 0)
    {
      value = shape.getProperty("STYLE").toString();
      int code = OZ.parseInt(value);
      int index = indexOfCode(code);
      if (index > -1) {
        this.style = ((String)this.barcodeNames.getAt(index));
      }
    }
    // Selection is by text, searched among the items just added, so the index follows whatever
    // style holds at this point.
    this.barTypeCombo.setSelectedIndex(Messages.indexOfItem(this.barTypeCombo, 0, this.style));
    
    this.horizontalAlignCombo.removeAllItems();
    this.horizontalAlignCombo.addItem(MessageLookup.getString("61102"));
    this.horizontalAlignCombo.addItem(MessageLookup.getString("61101"));
    this.horizontalAlignCombo.addItem(MessageLookup.getString("61103"));
    this.horizontalAlignCombo.setSelectedIndex(Messages.indexOfItem(this.horizontalAlignCombo, 0, this.horizontalAlignment));
    
    this.textPositionCombo.removeAllItems();
    this.textPositionCombo.addItem(MessageLookup.getString("61106"));
    this.textPositionCombo.addItem(MessageLookup.getString("61104"));
    this.textPositionCombo.addItem(MessageLookup.getString("61105"));
    this.textPositionCombo.setSelectedIndex(Messages.indexOfItem(this.textPositionCombo, 0, this.textPosition));
    
    this.dataPositionCombo.removeAllItems();
    this.dataPositionCombo.addItem(MessageLookup.getString("61106"));
    this.dataPositionCombo.addItem(MessageLookup.getString("61104"));
    this.dataPositionCombo.addItem(MessageLookup.getString("61105"));
    this.dataPositionCombo.setSelectedIndex(Messages.indexOfItem(this.dataPositionCombo, 0, this.dataPosition));
    
    // Only 0, 90 and 270 are offered, matching the three BARCODE_ROTATION values 0, 1 and 2 that
    // applyToShapes writes.
    this.rotationCombo.removeAllItems();
    this.rotationCombo.addItem("0");
    this.rotationCombo.addItem("90");
    this.rotationCombo.addItem("270");
    this.rotationCombo.setSelectedIndex(Messages.indexOfItem(this.rotationCombo, 0, this.rotation));
    
    // Pushes the fields into all controls, including the seven text fields, which nothing above
    // has filled.
    syncFields(false);
  }
  
  /**
   * Linear scan of barcodeCodes for an exact match; returns the first matching index, which is
   * also the name's index in barcodeNames, or -1 when the code is not in the table.
   */
  int indexOfCode(int code)
  {
    for (int i = 0; i < this.barcodeCodes.count(); i++) {
      if (code == this.barcodeCodes.getAt(i)) {
        return i;
      }
    }
    return -1;
  }
  
  /**
   * Inverse of indexOfCode: finds the name with exact, case-sensitive equals and returns the code
   * at the same index. CODE 93 gives 3; an unknown or empty name, or an index beyond barcodeCodes,
   * gives -1.
   */
  int codeOfName(String name)
  {
    int index = -1;
    for (int j = 0; j < this.barcodeNames.sizeOf(); j++) {
      if (this.barcodeNames.getAt(j).equals(name))
      {
        index = j;
        break;
      }
    }
    if ((index >= 0) && (index < this.barcodeCodes.count())) {
      return this.barcodeCodes.getAt(index);
    }
    return -1;
  }
  
  /**
   * Writes the panel's values to each changeable shape of the dialog's collection and, when
   * logging is on, sends one ChangeComp event. syncFields(true) must run first so the fields hold
   * what the user edited rather than what refresh loaded. Shapes that are not changeable are
   * skipped entirely, including in the log.
   */
  void applyToShapes()
  {
    LineStyleDialog dialog = getDialog();
    if (dialog == null) {
      return;
    }
    syncFields(true);
    
    JsonObject event = new JsonObject();
    JsonObject newValues = new JsonObject();
    JsonObject oldValues = new JsonObject();
    ViewerContext viewer = dialog.viewer;
    // Logging needs a viewer whose user actions are enabled; all event building below checks this
    // flag, so with it off only the shape properties change.
    int logChange = 0;
    if ((viewer != null) && (viewer.isUserActionEnabled())) {
      logChange = 1;
    }
    if (logChange != 0) {
      event.put("reportname", viewer.getActiveReport().getParams().getReportInfo().getReportName());
    }
    String key = null;
    SingleTypeShapeCollection shapes = dialog.getShapes();
    int count = shapes.size();
    // The event, oldValues and newValues are shared by the whole loop, so with several changeable
    // shapes compname and every entry are overwritten and the sent event describes the last shape
    // written.
    for (int index = 0; index < count; index++)
    {
      ReportShape reportShape = (ReportShape)shapes.getShapeAt(index);
      if (reportShape.isChangeable())
      {
        reportShape.clearFlags();
        if (logChange != 0) {
          event.put("compname", reportShape.getTitle());
        }
        key = "STYLE";
        // A style that names no table entry falls back to code 2, CODE 39, but the write below
        // happens only when style is not empty, so an empty style changes nothing. For example
        // CODE 93 (MOD47) becomes 65539 and is written as that text.
        int styleCode = codeOfName(this.style);
        if (styleCode < 0) {
          styleCode = 2;
        }
        String value = OZ.stringOf(Integer.valueOf(styleCode));
        // The old type is read before setProperty so that the log records the value the shape had.
        int oldType = reportShape.getBarcodeType();
        if (!OZ.isEmpty(this.style)) {
          reportShape.setProperty(key, value);
        }
        if (logChange != 0) {
          // Translates the old code back to a table name for the log; a code with no case here
          // adds nothing, leaving type unset or holding an earlier shape's entry.
          switch (oldType)
          {
          case 1: 
            oldValues.put("type", "CODE 11");
            break;
          case 2: 
            oldValues.put("type", "CODE 39");
            break;
          case 3: 
            oldValues.put("type", "CODE 93");
            break;
          case 5: 
            oldValues.put("type", "EAN8");
            break;
          case 6: 
            oldValues.put("type", "EAN13");
            break;
          case 10: 
            oldValues.put("type", "UPCA");
            break;
          case 11: 
            oldValues.put("type", "UPCE");
            break;
          case 13: 
            oldValues.put("type", "MSI");
            break;
          case 14: 
            oldValues.put("type", "CODABAR");
            break;
          case 16: 
            oldValues.put("type", "STANDARD 2OF5");
            break;
          case 17: 
            oldValues.put("type", "INDUSTRIAL 2OF5");
            break;
          case 18: 
            oldValues.put("type", "INTERLEAVED 2OF5");
            break;
          case 19: 
            oldValues.put("type", "POSTNET");
            break;
          case 20: 
            oldValues.put("type", "OPC");
            break;
          case 21: 
            oldValues.put("type", "CODE128A");
            break;
          case 22: 
            oldValues.put("type", "CODE128B");
            break;
          case 23: 
            oldValues.put("type", "CODE128C");
            break;
          case 24: 
            oldValues.put("type", "CODE128AUTO");
            break;
          case 65537: 
            oldValues.put("type", "CODE 11 (MOD11)");
            break;
          case 65538: 
            oldValues.put("type", "CODE 39 (MOD43)");
            break;
          case 65539: 
            oldValues.put("type", "CODE 93 (MOD47)");
            break;
          case 65549: 
            oldValues.put("type", "MSI (MOD10)");
            break;
          case 65550: 
            oldValues.put("type", "CODABAR (MOD16)");
            break;
          case 65552: 
            oldValues.put("type", "STANDARD 2OF5 (MOD10)");
            break;
          case 65553: 
            oldValues.put("type", "INDUSTRIAL 2OF5 (MOD10)");
            break;
          case 65554: 
            oldValues.put("type", "INTERLEAVED 2OF5 (MOD10)");
            break;
          case 65556: 
            oldValues.put("type", "OPC (212 MOD10)");
            break;
          case 65569: 
            oldValues.put("type", "CODE128A(MOD103)");
            break;
          case 65570: 
            oldValues.put("type", "CODE128B(MOD103)");
            break;
          case 65571: 
            oldValues.put("type", "CODE128C(MOD103)");
            break;
          case 65572: 
            oldValues.put("type", "CODE128AUTO(MOD103)");
            break;
          case 131073: 
            oldValues.put("type", "CODE 11 (MOD11/11)");
            break;
          case 131085: 
            oldValues.put("type", "MSI (MOD11)");
            break;
          case 262157: 
            oldValues.put("type", "MSI (MOD10/10)");
            break;
          case 524301: 
            oldValues.put("type", "MSI (MOD10/11)");
            break;
          case 1048578: 
            oldValues.put("type", "EXTENDED CODE 39");
            break;
          case 1048579: 
            oldValues.put("type", "FULL CODE 93");
            break;
          case 1114114: 
            oldValues.put("type", "EXTENDED CODE 39 (MOD43)");
            break;
          case 1114115: 
            oldValues.put("type", "FULL CODE 93 (MOD47)");
            break;
          case 2097157: 
            oldValues.put("type", "EAN8 + 2");
            break;
          case 2097158: 
            oldValues.put("type", "EAN13 + 2");
            break;
          case 2097162: 
            oldValues.put("type", "UPCA + 2");
            break;
          case 2097163: 
            oldValues.put("type", "UPCE + 2");
            break;
          case 4194309: 
            oldValues.put("type", "EAN8 + 5");
            break;
          case 4194310: 
            oldValues.put("type", "EAN13 + 5");
            break;
          case 4194314: 
            oldValues.put("type", "UPCA + 5");
            break;
          case 4194315: 
            oldValues.put("type", "UPCE + 5");
          }
          // The new type is logged as the display name the user picked, not as its code.
          newValues.put("type", this.style);
        }
        // Reverses the refresh mapping from text to digit: the alignment item at combo index 0
        // gives 0, index 1 gives 1 and index 2 gives 2.
        key = "H_ALIGNMENT";
        if (this.horizontalAlignment.equals(MessageLookup.getString("61101"))) {
          value = "1";
        } else if (this.horizontalAlignment.equals(MessageLookup.getString("61102"))) {
          value = "0";
        } else if (this.horizontalAlignment.equals(MessageLookup.getString("61103"))) {
          value = "2";
        }
        if (logChange != 0) {
          // Both alignment log entries are read from the shape through getTextAlignName, before
          // and after the write, so the new entry shows what the shape actually holds rather than
          // the panel text.
          oldValues.put("horizontalalignment", reportShape.getTextAlignName(reportShape.getHorizontalAlignment()));
        }
        if (!OZ.isEmpty(this.horizontalAlignment)) {
          reportShape.setProperty(key, value);
        }
        if (logChange != 0) {
          newValues.put("horizontalalignment", reportShape.getTextAlignName(reportShape.getHorizontalAlignment()));
        }
        // Same text-to-digit reversal as alignment, using the position mapping shared with
        // DATAPOSITION.
        key = "TEXTPOSITION";
        if (this.textPosition.equals(MessageLookup.getString("61106"))) {
          value = "0";
        } else if (this.textPosition.equals(MessageLookup.getString("61104"))) {
          value = "1";
        } else if (this.textPosition.equals(MessageLookup.getString("61105"))) {
          value = "2";
        }
        if (logChange != 0) {
          // As with alignment, both text position log entries are names read back from the shape
          // around the write.
          oldValues.put("textposition", reportShape.getVerticalAlignName(reportShape.getTextPosition()));
        }
        if (!OZ.isEmpty(this.textPosition)) {
          reportShape.setProperty(key, value);
        }
        if (logChange != 0) {
          newValues.put("textposition", reportShape.getVerticalAlignName(reportShape.getTextPosition()));
        }
        key = "DATAPOSITION";
        if (this.dataPosition.equals(MessageLookup.getString("61106"))) {
          value = "0";
        } else if (this.dataPosition.equals(MessageLookup.getString("61104"))) {
          value = "1";
        } else if (this.dataPosition.equals(MessageLookup.getString("61105"))) {
          value = "2";
        }
        if (logChange != 0) {
          oldValues.put("dataposition", reportShape.getAnchorName(reportShape.getDataPosition()));
        }
        if (!OZ.isEmpty(this.dataPosition)) {
          reportShape.setProperty(key, value);
        }
        if (logChange != 0) {
          newValues.put("dataposition", reportShape.getAnchorName(reportShape.getDataPosition()));
        }
        // Numeric and free-text properties are written as typed, without parsing here. Each one
        // sits in its own try block, so a Throwable from a getter or setter skips only the rest of
        // that block and the loop moves on; the old value may already be logged then.
        key = "TEXTGAP";
        try
        {
          if (logChange != 0) {
            oldValues.put("textgap", OZ.stringOf(Double.valueOf(reportShape.getTextGap())));
          }
          if (!OZ.isEmpty(this.textGap)) {
            reportShape.setProperty(key, this.textGap);
          }
          if (logChange != 0) {
            newValues.put("textgap", this.textGap);
          }
        }
        catch (Throwable ignored) {}
        key = "DATAGAP";
        try
        {
          if (logChange != 0) {
            oldValues.put("datagap", OZ.stringOf(Double.valueOf(reportShape.getDataGap())));
          }
          if (!OZ.isEmpty(this.dataGap)) {
            reportShape.setProperty(key, this.dataGap);
          }
          if (logChange != 0) {
            newValues.put("datagap", this.dataGap);
          }
        }
        catch (Throwable ignored) {}
        key = "SCALE";
        try
        {
          if (logChange != 0) {
            // Scale, print scale and ratio are logged as numbers for the old value but as the
            // typed text for the new one.
            oldValues.put("scale", Double.valueOf(reportShape.getScale()));
          }
          if (!OZ.isEmpty(this.scale)) {
            reportShape.setProperty(key, this.scale);
          }
          if (logChange != 0) {
            newValues.put("scale", this.scale);
          }
        }
        catch (Throwable ignored) {}
        key = "APRINTSCALE";
        try
        {
          if (logChange != 0) {
            oldValues.put("printscale", Integer.valueOf(reportShape.getPrintScale()));
          }
          if (!OZ.isEmpty(this.printScale)) {
            reportShape.setProperty(key, this.printScale);
          }
          if (logChange != 0) {
            newValues.put("printscale", this.printScale);
          }
        }
        catch (Throwable ignored) {}
        // Rotation is stored as an index, not in degrees: 0 becomes 0, 90 becomes 1, 270 becomes
        // 2. Any other text, including empty, leaves rotationValue empty and the property
        // unchanged, though the log still records this.rotation.
        key = "BARCODE_ROTATION";
        try
        {
          if (logChange != 0) {
            oldValues.put("rotation", Integer.valueOf(reportShape.getRotation()));
          }
          String rotationValue = "";
          if (this.rotation.equals("0")) {
            rotationValue = "0";
          } else if (this.rotation.equals("90")) {
            rotationValue = "1";
          } else if (this.rotation.equals("270")) {
            rotationValue = "2";
          }
          if (!OZ.isEmpty(rotationValue)) {
            reportShape.setProperty(key, rotationValue);
          }
          if (logChange != 0) {
            newValues.put("rotation", this.rotation);
          }
        }
        catch (Throwable ignored) {}
        key = "RATIO";
        try
        {
          if (logChange != 0) {
            oldValues.put("ratio", Integer.valueOf(reportShape.getRatio()));
          }
          if (!OZ.isEmpty(this.ratio)) {
            reportShape.setProperty(key, this.ratio);
          }
          if (logChange != 0) {
            newValues.put("ratio", this.ratio);
          }
        }
        catch (Throwable ignored) {}
        // The key is spelled MARGIONS, the same key refreshFromShapes reads, so both places must
        // change together.
        key = "MARGIONS";
        try
        {
          if (logChange != 0) {
            oldValues.put("margin", OZ.stringOf(Double.valueOf(reportShape.getMargin())));
          }
          if (!OZ.isEmpty(this.margin)) {
            reportShape.setProperty(key, this.margin);
          }
          if (logChange != 0) {
            newValues.put("margin", this.margin);
          }
        }
        catch (Throwable ignored) {}
        // As with every text field, an empty caption means leave unchanged, so the shape keeps its
        // existing caption.
        key = "CAPTION";
        try
        {
          if (logChange != 0) {
            oldValues.put("title", reportShape.getCaption());
          }
          if (!OZ.isEmpty(this.caption)) {
            reportShape.setProperty(key, this.caption);
          }
          if (logChange != 0) {
            newValues.put("title", this.caption);
          }
        }
        catch (Throwable ignored) {}
        // Error option bits are logged as comma-joined names: 5 sets 0x1 and 0x4 and gives
        // ShowErrorData,ShowEmptyData, while 0 gives an empty string.
        try
        {
          if (logChange != 0)
          {
            int oldOption = reportShape.getBarcodeErrorOption();
            String options = "";
            ObjectArray optionNames = new ObjectArray(String.class);
            if ((oldOption & 0x1) != 0) {
              optionNames.appendIndex("ShowErrorData");
            }
            if ((oldOption & 0x2) != 0) {
              optionNames.appendIndex("ShowErrorSize");
            }
            if ((oldOption & 0x4) != 0) {
              optionNames.appendIndex("ShowEmptyData");
            }
            int optionCount = optionNames.length();
            int optionIndex = 0;
            for (; optionIndex < optionCount; optionIndex++)
            {
              if (optionIndex != 0) {
                options = options + ",";
              }
              options = options + (String)optionNames.getAt(optionIndex);
            }
            oldValues.put("barcodeerroroption", options);
          }
          // -1 marks mixed options left from refresh and is never written to a shape.
          if (this.errorOption > -1) {
            reportShape.setBarcodeErrorOption(this.errorOption);
          }
          if (logChange != 0)
          {
            String options = "";
            ObjectArray optionNames = new ObjectArray(String.class);
            if ((this.errorOption & 0x1) != 0) {
              optionNames.appendIndex("ShowErrorData");
            }
            if ((this.errorOption & 0x2) != 0) {
              optionNames.appendIndex("ShowErrorSize");
            }
            if ((this.errorOption & 0x4) != 0) {
              optionNames.appendIndex("ShowEmptyData");
            }
            int optionCount = optionNames.length();
            int optionIndex = 0;
            for (; optionIndex < optionCount; optionIndex++)
            {
              if (optionIndex != 0) {
                options = options + ",";
              }
              options = options + (String)optionNames.getAt(optionIndex);
            }
            newValues.put("barcodeerroroption", options);
          }
        }
        catch (Throwable ignored) {}
      }
    }
    // The event is sent once, after every shape has been updated, with the shared old and new
    // value objects attached.
    if (logChange != 0)
    {
      event.put("newvalue", newValues);
      event.put("oldvalue", oldValues);
      
      viewer.sendEvent("ChangeComp", event.finish());
    }
  }
  
  /**
   * Applies only if the page was loaded. On a page never shown, errorOption would still hold its
   * default 0, which is not -1 and so would be written to every changeable shape.
   */
  @Override
  public void commit()
  {
    if (!this.loaded) {
      return;
    }
    applyToShapes();
  }
  
  /**
   * Hides the dialog's preview if there is one; returns true in every case and applies no values.
   */
  @Override
  public boolean close()
  {
    LineStyleDialog dialog = getDialog();
    if (dialog == null) {
      return true;
    }
    if (dialog.getPreview() == null) {
      return true;
    }
    dialog.getPreview().setVisible(false);
    
    return true;
  }
  
  @Override
  public String getTitle()
  {
    return Messages.getText("chart.format.change.barcode");
  }
  
  /**
   * Copies in one direction between the controls and the string fields: true reads the controls
   * into the fields before applying, false writes the fields into the controls after a refresh.
   */
  protected void syncFields(boolean fromControls)
  {
    if (fromControls)
    {
      // A combo with no selection yields an empty string, which applyToShapes leaves unchanged.
      this.style = OZ.valueToString(this.barTypeCombo.getSelectedItem());
      this.dataPosition = OZ.valueToString(this.dataPositionCombo.getSelectedItem());
      this.horizontalAlignment = OZ.valueToString(this.horizontalAlignCombo.getSelectedItem());
      this.textPosition = OZ.valueToString(this.textPositionCombo.getSelectedItem());
      this.rotation = OZ.valueToString(this.rotationCombo.getSelectedItem());
      
      this.dataGap = this.dataGapField.getText();
      this.margin = this.marginField.getText();
      this.printScale = this.printScaleField.getText();
      this.ratio = this.ratioField.getText();
      this.scale = this.scaleField.getText();
      this.caption = this.captionField.getText();
      this.textGap = this.textGapField.getText();
    }
    else
    {
      // Combos are matched by display text, so the fields must hold exactly the item strings that
      // refreshFromShapes added.
      this.barTypeCombo.setSelectedItem(this.style);
      this.dataPositionCombo.setSelectedItem(this.dataPosition);
      this.horizontalAlignCombo.setSelectedItem(this.horizontalAlignment);
      this.textPositionCombo.setSelectedItem(this.textPosition);
      this.rotationCombo.setSelectedItem(this.rotation);
      
      // An empty field shows an empty box, which read back by syncFields(true) keeps meaning leave
      // unchanged.
      this.dataGapField.setText(this.dataGap);
      this.marginField.setText(this.margin);
      this.printScaleField.setText(this.printScale);
      this.ratioField.setText(this.ratio);
      this.scaleField.setText(this.scale);
      this.captionField.setText(this.caption);
      this.textGapField.setText(this.textGap);
    }
  }
  
  /**
   * Opens the error option dialog seeded with the current bits and keeps the dialog's flags only
   * when showDialog returns 0; any other result leaves errorOption unchanged until the next apply.
   */
  public void actionPerformed(ActionEvent event)
  {
    if (event.getSource() == this.errorOptionButton)
    {
      ErrorOptionDialog errorOptionDialog = new ErrorOptionDialog(getDialog(), this.errorOption);
      if (errorOptionDialog.showDialog() == 0) {
        this.errorOption = errorOptionDialog.getFlags();
      }
    }
  }
}
