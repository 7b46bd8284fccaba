/*
 * Swing panel that edits the PDF417 barcode settings (row count, column count, error-correction
 * level, x and y scale) and the image style of the shapes selected in a LineStyleDialog. The
 * string fields buffer values between the widgets and the shapes, and an empty string means "leave
 * unchanged". ensureLoaded runs populate once. populate keeps a property only when every shape
 * matches the dialog's label shape, then pushes the buffers into the widgets. commit, only after
 * loading, calls applyToComponents, which reads the widgets back and writes each non-empty value
 * to every changeable shape. When the viewer's user-action logging is on, it also fires one
 * "ChangeComp" event describing old and new values.
 */
package oz.client.barcode;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import app.ui.swing.AutoWidthComboBox;
import collections.OZ;
import oz.client.annotation.SingleTypeShapeCollection;
import app.client.shape.ChartLabelShape;
import app.client.shape.ReportShape;
import oz.script.ops.IntValue;
import oz.viewer.action.ViewerContext;
import oz.viewer.controls.Messages;
import oz.viewer.json.JsonObject;
import oz.viewer.resources.MessageLookup;

public class Pdf417Panel extends BaseChangePanel {
    
    /**
     * imageStyle holds the localized display text shown in the combo, not the stored style name.
     * The other buffers hold property text as typed or read. All start empty, so mixed or
     * never-loaded values are neither shown nor written back.
     */
    String imageStyle = "";
    String rowNum = "";
    String colNum = "";
    String ecc = "";
    String xScale = "";
    String yScale = "";
    
    JComboBox styleCombo;
    private JTextField rowField;
    private JTextField colField;
    private JTextField eccField;
    private JTextField xField;
    private JTextField yField;

    /**
     * Creates a new Pdf417Panel.
     */
    public Pdf417Panel() {
        // Absolute layout: each row is 25 pixels below the previous one, with the label at x 15
        // and the field at x 215, both 200 wide and 20 high. For example, the sixth row sits at y
        // 15 + 5 * 25 = 140.
        setLayout(null);

        JLabel l1 = new JLabel();
        l1.setText(Messages.getString("chart.format.change.417.style.label"));
        l1.setBounds(15, 15, 200, 20);
        l1.setLabelFor(styleCombo);
        add(l1);

        // The combo starts empty; its items are added in populate, so it has nothing to select
        // until ensureLoaded has run.
        styleCombo = new AutoWidthComboBox();
        styleCombo.setBounds(215, 15, 200, 20);
        add(styleCombo);
        
        JLabel l2 = new JLabel();
        l2.setText(Messages.getString("chart.format.change.417.row.label"));
        l2.setBounds(15, 40, 200, 20);
        l2.setLabelFor(rowField);
        add(l2);

        rowField = new JTextField();
        rowField.setBounds(215, 40, 200, 20);
        add(rowField);
        
        JLabel l3 = new JLabel();
        l3.setText(Messages.getString("chart.format.change.417.col.label"));
        l3.setBounds(15, 65, 200, 20);
        l3.setLabelFor(colField);
        add(l3);

        colField = new JTextField();
        colField.setBounds(215, 65, 200, 20);
        add(colField);
        
        JLabel l4 = new JLabel();
        l4.setText(Messages.getString("chart.format.change.417.error.label"));
        l4.setBounds(15, 90, 200, 20);
        l4.setLabelFor(eccField);
        add(l4);

        eccField = new JTextField();
        eccField.setBounds(215, 90, 200, 20);
        add(eccField);
        
        JLabel l5 = new JLabel();
        l5.setText(Messages.getString("chart.format.change.417.x.label"));
        l5.setBounds(15, 115, 200, 20);
        l5.setLabelFor(xField);
        add(l5);

        xField = new JTextField();
        xField.setBounds(215, 115, 200, 20);
        add(xField);
        
        JLabel l6 = new JLabel();
        l6.setText(Messages.getString("chart.format.change.417.y.label"));
        l6.setBounds(15, 140, 200, 20);
        l6.setLabelFor(yField);
        add(l6);

        yField = new JTextField();
        yField.setBounds(215, 140, 200, 20);
        add(yField);
    }

    @Override
    public String getTitle() {
        return Messages.getString("chart.format.change.barcode417");
    }

    @Override
    public boolean ensureLoaded() {
        // The inherited loaded flag makes populate run only on the first call, so later calls do
        // not overwrite what the user has typed since.
        if (loaded) {
            return true;
        }

        loaded = true;

        populate();
        
        return true;
    }

    void populate() {
        // Without a dialog or label shape the buffers stay as they are (empty on first load), so
        // the widgets show blanks.
        LineStyleDialog dialog = this.getDialog();
        if (dialog == null) {
            return;
        }

        ChartLabelShape label = dialog.getLabelShape();
        if (label == null) {
            return;
        }

        // image style
        styleCombo.removeAllItems();
        // The items are rebuilt on every populate. These same lookup strings are what the
        // if-chains below and in applyToComponents compare against, so the text links a combo item
        // to a stored style name.
        styleCombo.addItem(MessageLookup.getString("61107")); // Normal
        styleCombo.addItem(MessageLookup.getString("61108")); // Center
        styleCombo.addItem(MessageLookup.getString("61109")); // Fit
        styleCombo.addItem(MessageLookup.getString("61110")); // Tile
        styleCombo.addItem(MessageLookup.getString("61163")); // FitByWidth
        styleCombo.addItem(MessageLookup.getString("62003")); // FitByWidth Center
        styleCombo.addItem(MessageLookup.getString("61164")); // FitByHeight
        styleCombo.addItem(MessageLookup.getString("62004")); // FitByHeight Center
        styleCombo.addItem(MessageLookup.getString("61165")); // Isotropic
        styleCombo.addItem(MessageLookup.getString("62005")); // Isotropic Center
        styleCombo.addItem(MessageLookup.getString("61166")); // TopCenter
        styleCombo.addItem(MessageLookup.getString("61167")); // TopRight
        styleCombo.addItem(MessageLookup.getString("61168")); // MiddleLeft
        styleCombo.addItem(MessageLookup.getString("61169")); // MiddleRight
        styleCombo.addItem(MessageLookup.getString("61170")); // BottomLeft
        styleCombo.addItem(MessageLookup.getString("61171")); // BottomCenter
        styleCombo.addItem(MessageLookup.getString("61172")); // BottomRight

        // a value is shown only when all shapes share it
        boolean update_rowNum = true;
        boolean update_colNum = true;
        boolean update_ecc = true;
        boolean update_xScale = true;
        boolean update_yScale = true;
        boolean update_style = true;
        // Each shape's property is compared to the label shape's by its toString text. For
        // example, if the label has 10 rows and one shape has 12, update_rowNum becomes false and
        // the row field stays blank.
        SingleTypeShapeCollection collection = dialog.getShapes();
        int cnt = collection.size();
        for (int i = 0; i < cnt; i++) {
            ReportShape shape = (ReportShape) collection.getShapeAt(i);
            if (!label.getProperty("PDF417_ROWNUM").toString().equals(shape.getProperty("PDF417_ROWNUM").toString())) {
                update_rowNum = false;
            }
            if (!label.getProperty("PDF417_COLNUM").toString().equals(shape.getProperty("PDF417_COLNUM").toString())) {
                update_colNum = false;
            }
            if (!label.getProperty("PDF417_ECC").toString().equals(shape.getProperty("PDF417_ECC").toString())) {
                update_ecc = false;
            }
            if (!label.getProperty("PDF417_XSCALE").toString().equals(shape.getProperty("PDF417_XSCALE").toString())) {
                update_xScale = false;
            }
            if (!label.getProperty("PDF417_YSCALE").toString().equals(shape.getProperty("PDF417_YSCALE").toString())) {
                update_yScale = false;
            }
            if (!label.getProperty("IMGSTYLE").toString().equals(shape.getProperty("IMGSTYLE").toString())) {
                update_style = false;
            }
        }
        
        // Only agreed values overwrite a buffer; a mixed property keeps its previous buffer
        // content.
        if (update_rowNum) {
            this.rowNum = label.getProperty("PDF417_ROWNUM").toString();
        }
        if (update_colNum) {
            this.colNum = label.getProperty("PDF417_COLNUM").toString();
        }
        if (update_ecc) {
            this.ecc = label.getProperty("PDF417_ECC").toString();
        }
        if (update_xScale) {
            this.xScale = label.getProperty("PDF417_XSCALE").toString();
        }
        if (update_yScale) {
            this.yScale = label.getProperty("PDF417_YSCALE").toString();
        }
        // image style
        if (update_style) {
            // Maps the stored style name to its display text. A name outside this chain leaves
            // imageStyle unchanged.
            String imgstyle = label.getProperty("IMGSTYLE").toString();
            if (imgstyle.compareTo("Normal") == 0) {
                imageStyle = MessageLookup.getString("61107");
            } else if (imgstyle.compareTo("Center") == 0) {
                imageStyle = MessageLookup.getString("61108");
            } else if (imgstyle.compareTo("Fit") == 0) {
                imageStyle = MessageLookup.getString("61109");
            } else if (imgstyle.compareTo("Tile") == 0) {
                imageStyle = MessageLookup.getString("61110");
            } else if (imgstyle.compareTo("FitByWidth") == 0) {
                imageStyle = MessageLookup.getString("61163");
            } else if (imgstyle.compareTo("FitByWidth_Center") == 0) {
                imageStyle = MessageLookup.getString("62003");
            } else if (imgstyle.compareTo("FitByHeight") == 0) {
                imageStyle = MessageLookup.getString("61164");
            } else if (imgstyle.compareTo("FitByHeight_Center") == 0) {
                imageStyle = MessageLookup.getString("62004");
            } else if (imgstyle.compareTo("Isotropic") == 0) {
                imageStyle = MessageLookup.getString("61165");
            } else if (imgstyle.compareTo("Isotropic_Center") == 0) {
                imageStyle = MessageLookup.getString("62005");
            } else if (imgstyle.compareTo("TopCenter") == 0) {
                imageStyle = MessageLookup.getString("61166");
            } else if (imgstyle.compareTo("TopRight") == 0) {
                imageStyle = MessageLookup.getString("61167");
            } else if (imgstyle.compareTo("MiddleLeft") == 0) {
                imageStyle = MessageLookup.getString("61168");
            } else if (imgstyle.compareTo("MiddleRight") == 0) {
                imageStyle = MessageLookup.getString("61169");
            } else if (imgstyle.compareTo("BottomLeft") == 0) {
                imageStyle = MessageLookup.getString("61170");
            } else if (imgstyle.compareTo("BottomCenter") == 0) {
                imageStyle = MessageLookup.getString("61171");
            } else if (imgstyle.compareTo("BottomRight") == 0) {
                imageStyle = MessageLookup.getString("61172");
            }

            Messages.selectItem(styleCombo, 0, imageStyle);
        }

        // Runs after the combo has been filled, so setSelectedItem in syncFields can find the
        // matching display text.
        this.syncFields(false);
    }
    
    /**
     * Copies the edited values onto every changeable shape in the dialog's collection, skipping
     * empty ones. When logging is enabled, it also records old and new values as JSON for a single
     * event.
     */
    void applyToComponents() {
        LineStyleDialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        // Must run first so the buffers reflect the user's current edits rather than the values
        // loaded by populate.
        syncFields(true);

        String PDF417_ROWNUM = "PDF417_ROWNUM";
        String PDF417_COLNUM = "PDF417_COLNUM";
        String PDF417_ECC = "PDF417_ECC";
        String PDF417_XSCALE = "PDF417_XSCALE";
        String PDF417_YSCALE = "PDF417_YSCALE";
        String IMGSTYLE = "IMGSTYLE";
        JsonObject obj = new JsonObject();
        JsonObject newvalue = new JsonObject();
        JsonObject oldvalue = new JsonObject();
        String report = "";
        boolean bhasLog = false;
        ViewerContext context = dialog.viewer;
        // Logging requires both a viewer context and enabled user actions; only then is the active
        // report's name added to the event.
        bhasLog = context != null && context.isUserActionEnabled();
        if (bhasLog) {
            report = context.getActiveReport().getParams().getReportInfo().getReportName();
            obj.put("reportname", report);
        }
        SingleTypeShapeCollection collection = dialog.getShapes();
        int cnt = collection.size();
        String value;
        for (int i = 0; i < cnt; i++) {
            ReportShape shape = (ReportShape) collection.getShapeAt(i);
            // Shapes that are not changeable are skipped entirely: they are neither written nor
            // logged.
            if (shape.isChangeable()) {
                shape.clearFlags();

                if (bhasLog) {
                    value = shape.getTitle();
                    obj.put("compname", value);
                }

                // pdf417 row number
                try {
                    Object rowNumValue = shape.getProperty(PDF417_ROWNUM);
                    if (bhasLog) {
                        int nowValue = ((IntValue) rowNumValue).intValue();
                        value = OZ.stringOf(Integer.valueOf(nowValue));
                        oldvalue.put("pdf417rownum", value);
                    }
                    // Empty text means the shapes disagreed or the user cleared the field, so the
                    // property is left as it is. The log still records the buffered text as the
                    // new value.
                    if (!OZ.isEmpty(rowNum)) {
                        shape.setProperty(PDF417_ROWNUM, rowNum);
                    }
                    if (bhasLog) {
                        newvalue.put("pdf417rownum", rowNum);
                    }
                } catch(Throwable exp) {
                }
                // pdf417 col number
                try {
                    Object colNumValue = shape.getProperty(PDF417_COLNUM);
                    if (bhasLog) {
                        int nowValue = ((IntValue) colNumValue).intValue();
                        value = OZ.stringOf(Integer.valueOf(nowValue));
                        oldvalue.put("pdf417colnum", value);
                    }
                    // Same pattern as the row count: read and log the old value, write only
                    // non-empty text.
                    if (!OZ.isEmpty(colNum)) {
                        shape.setProperty(PDF417_COLNUM, colNum);
                    }
                    if (bhasLog) {
                        newvalue.put("pdf417colnum", colNum);
                    }
                } catch(Throwable exp) {
                }
                // pdf417 ecc
                try {
                    Object eccValue = shape.getProperty(PDF417_ECC);
                    if (bhasLog) {
                        int nowValue = ((IntValue) eccValue).intValue();
                        value = OZ.stringOf(Integer.valueOf(nowValue));
                        oldvalue.put("pdf417ecc", value);
                    }
                    // Same pattern for the error-correction level.
                    if (!OZ.isEmpty(ecc)) {
                        shape.setProperty(PDF417_ECC, ecc);
                    }
                    if (bhasLog) {
                        newvalue.put("pdf417ecc", ecc);
                    }
                } catch(Throwable exp) {
                }
                // pdf417 xscale
                try {
                    Object xValue = shape.getProperty(PDF417_XSCALE);
                    if (bhasLog) {
                        int nowValue = ((IntValue) xValue).intValue();
                        value = OZ.stringOf(Integer.valueOf(nowValue));
                        oldvalue.put("pdf417xscale", value);
                    }
                    // Same pattern for the horizontal scale.
                    if (!OZ.isEmpty(xScale)) {
                        shape.setProperty(PDF417_XSCALE, xScale);
                    }
                    if (bhasLog) {
                        newvalue.put("pdf417xscale", xScale);
                    }
                } catch(Throwable exp) {
                }
                // pdf417 yscale
                try {
                    Object yValue = shape.getProperty(PDF417_YSCALE);
                    if (bhasLog) {
                        int nowValue = ((IntValue) yValue).intValue();
                        value = OZ.stringOf(Integer.valueOf(nowValue));
                        oldvalue.put("pdf417yscale", value);
                    }
                    // Same pattern for the vertical scale.
                    if (!OZ.isEmpty(yScale)) {
                        shape.setProperty(PDF417_YSCALE, yScale);
                    }
                    if (bhasLog) {
                        newvalue.put("pdf417yscale", yScale);
                    }
                } catch(Throwable exp) {
                }
                // image style
                String imgstyle = "";
                // Reverse of the mapping in populate: display text back to the stored style name.
                // With no match, such as the text "null" produced when nothing is selected,
                // imgstyle stays empty and the write below is skipped.
                if (this.imageStyle.compareTo(MessageLookup.getString("61107")) == 0) {
                    imgstyle = "Normal";
                } else if (this.imageStyle.compareTo(MessageLookup.getString("61108")) == 0) {
                    imgstyle = "Center";
                } else if (this.imageStyle.compareTo(MessageLookup.getString("61109")) == 0) {
                    imgstyle = "Fit";
                } else if (this.imageStyle.compareTo(MessageLookup.getString("61110")) == 0) {
                    imgstyle = "Tile";
                } else if (this.imageStyle.compareTo(MessageLookup.getString("61163")) == 0) {
                    imgstyle = "FitByWidth";
                } else if (this.imageStyle.compareTo(MessageLookup.getString("62003")) == 0) {
                    imgstyle = "FitByWidth_Center";
                } else if (this.imageStyle.compareTo(MessageLookup.getString("61164")) == 0) {
                    imgstyle = "FitByHeight";
                } else if (this.imageStyle.compareTo(MessageLookup.getString("62004")) == 0) {
                    imgstyle = "FitByHeight_Center";
                } else if (this.imageStyle.compareTo(MessageLookup.getString("61165")) == 0) {
                    imgstyle = "Isotropic";
                } else if (this.imageStyle.compareTo(MessageLookup.getString("62005")) == 0) {
                    imgstyle = "Isotropic_Center";
                } else if (this.imageStyle.compareTo(MessageLookup.getString("61166")) == 0) {
                    imgstyle = "TopCenter";
                } else if (this.imageStyle.compareTo(MessageLookup.getString("61167")) == 0) {
                    imgstyle = "TopRight";
                } else if (this.imageStyle.compareTo(MessageLookup.getString("61168")) == 0) {
                    imgstyle = "MiddleLeft";
                } else if (this.imageStyle.compareTo(MessageLookup.getString("61169")) == 0) {
                    imgstyle = "MiddleRight";
                } else if (this.imageStyle.compareTo(MessageLookup.getString("61170")) == 0) {
                    imgstyle = "BottomLeft";
                } else if (this.imageStyle.compareTo(MessageLookup.getString("61171")) == 0) {
                    imgstyle = "BottomCenter";
                } else if (this.imageStyle.compareTo(MessageLookup.getString("61172")) == 0) {
                    imgstyle = "BottomRight";
                }
                if (bhasLog) {
                    // Old and new image styles are read through getImageFit before and after the
                    // write, so the log shows the style as the shape itself reports it, not the
                    // raw text that was set.
                    int itfit = shape.getImageFit();
                    value = shape.getImageFitName(itfit);
                    oldvalue.put("imagestyle", value);
                }
                if (!OZ.isEmpty(imgstyle)) {
                    shape.setProperty(IMGSTYLE, imgstyle);
                }
                if (bhasLog) {
                    int itfit = shape.getImageFit();
                    value = shape.getImageFitName(itfit);
                    newvalue.put("imagestyle", value);
                }
            }
        }
        // One event is fired after all shapes have been processed, not one per shape.
        if (bhasLog) {
            obj.put("newvalue", newvalue);
            obj.put("oldvalue", oldvalue);
            value = obj.finish();
            context.fireEvent("ChangeComp", value);
        }
    }
    
    @Override
    public void commit() {
        // A panel that was never loaded has empty widgets, so commit skips both the writes and the
        // logging event.
        if (!loaded) {
            return;
        }
        applyToComponents();
    }

    @Override
    public boolean close() {
        // Hides the dialog's preview if one exists; the result is true in every branch.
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

    /**
     * With read true, the widgets are copied into the buffers; with read false, the buffers are
     * copied into the widgets.
     */
    protected void syncFields(boolean read) {
        if (read) {
            // String.valueOf turns a missing selection into the text "null", which matches no
            // label, so apply leaves the image style untouched.
            this.imageStyle = String.valueOf(styleCombo.getSelectedItem());
            this.rowNum = this.rowField.getText();
            this.colNum = this.colField.getText();
            this.ecc = this.eccField.getText();
            this.xScale = this.xField.getText();
            this.yScale = this.yField.getText();
        } else {
            if (OZ.isEmpty(imageStyle)) {
                // An empty buffer, for example when the shapes have mixed styles, clears the
                // selection with index -1 rather than leaving a stale item selected.
                styleCombo.setSelectedIndex(-1);
            } else {
                styleCombo.setSelectedItem(imageStyle);
            }
            this.rowField.setText(this.rowNum);
            this.colField.setText(this.colNum);
            this.eccField.setText(this.ecc);
            this.xField.setText(this.xScale);
            this.yField.setText(this.yScale);
        }
    }
}
