/*
 * Gives a Swing panel three shared settings for the shapes of its owning LineStyleDialog: clip,
 * word wrap with a two-bit wrap type, and the tooltip text. On first load, refreshControls
 * compares every shape with the dialog's label shape. Each setting all shapes agree on is shown as
 * checked or unchecked, and a setting they differ on is put in state 2, the mixed state. commit
 * does nothing until the panel has loaded, then applyChanges writes every box not in state 2 to
 * each changeable shape. When the viewer accepts user actions, applyChanges also posts one
 * ChangeComp message holding the old and new values.
 */
package oz.client.barcode;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import collections.OZ;
import oz.client.annotation.SingleTypeShapeCollection;
import oz.client.annotation.TextEditDialog;
import app.client.shape.ChartLabelShape;
import app.client.shape.PasswordField;
import app.client.shape.ReportShape;
import oz.viewer.action.ViewerContext;
import oz.viewer.json.JsonObject;
import oz.viewer.resources.MessageLookup;
import oz.viewer.controls.Messages;
import oz.viewer.widget.ToggleCheckBox;

public class WordWrapPanel
    extends BaseChangePanel
    implements ActionListener {

    public ToggleCheckBox wordWrapBox;
    public ToggleCheckBox clipBox;
    public javax.swing.JPanel typePanel;
    /**
     * typeBox1 stands for flag value 2 and typeBox2 for flag value 4 of a shape's getRotation(),
     * so both clear means 1 and both set means 6.
     */
    public ToggleCheckBox typeBox1;
    public ToggleCheckBox typeBox2;
    private javax.swing.JButton renameButton;
    /**
     * Picks the branch refreshControls takes and whether applyChanges writes WORDWRAPTYPE; set it
     * before the first load, because the controls are filled only once.
     */
    public boolean typeEnabled = false;
    /**
     * Starts true and is cleared when any shape's tooltip differs from the label shape's; while it
     * is true the rename button is enabled and commit copies tooltipText to every changeable
     * shape.
     */
    private boolean tooltipUniform = true;
    private String tooltipText = "";

    /**
     * Uses absolute positioning; the type boxes get no listener, so only clicks on clipBox,
     * wordWrapBox and renameButton reach actionPerformed.
     */
    public WordWrapPanel() {
        super();
        setLayout(null);
        
        clipBox = new ToggleCheckBox();
        clipBox.setText(MessageLookup.getString("3190"));
        clipBox.setBounds(15, 15, 200, 20);
        clipBox.addActionListener(this);
        add(clipBox);

        wordWrapBox = new ToggleCheckBox();
        wordWrapBox.setText(MessageLookup.getString("3191"));
        wordWrapBox.setBounds(15, 45, 200, 20);
        wordWrapBox.addActionListener(this);
        add(wordWrapBox);

        typePanel = new javax.swing.JPanel();
        typePanel.setLayout(null);
        typePanel.setBorder(BorderFactory.createTitledBorder(Messages.BORDER_TITLE, MessageLookup.getString("3186")));
        typePanel.setBounds(30, 70, 250, 80);
        add(typePanel);

        typeBox1 = new ToggleCheckBox();
        typeBox1.setText(MessageLookup.getString("7"));
        typeBox1.setBounds(10, 22, 200, 20);
        typePanel.add(typeBox1);

        typeBox2 = new ToggleCheckBox();
        typeBox2.setText(MessageLookup.getString("3002"));
        typeBox2.setBounds(10, 47, 200, 20);
        typePanel.add(typeBox2);

        renameButton = new javax.swing.JButton();
        renameButton.setText(MessageLookup.getString("3194"));
        renameButton.addActionListener(this);
        renameButton.setBounds(15, 155, 170, 20);
        add(renameButton);
        }

    public void setTypeEnabled(boolean enabled) {
        this.typeEnabled = enabled;
        }

    @Override
    public String getTitle() {
        return Messages.getMessage("chart.format.change.etc");
        }

    @Override
    public void commit() {
        // only apply changes once the panel has been loaded
        if (!loaded) return;
        applyChanges();
        }
     
    @Override
    public boolean close() {
        // Hides the dialog's preview when there is one and always lets the panel close.
        LineStyleDialog dialog = this.getDialog();       
        if (dialog == null) return true;
        if (dialog.getPreview()== null) return true;
        dialog.getPreview().setVisible(false);
        return true;
        }

    @Override
    protected boolean ensureLoaded() {
        // The loaded flag makes controls be read from the shapes only once, so later calls keep
        // whatever the user has edited.
        if (loaded) return true;
        loaded = true;
        refreshControls();
        return true;
        }

    /**
     * Reads the label shape and every shape of the dialog, tracks per setting whether all of them
     * agree, then sets each box to a value or to mixed state 2.
     */
    private void refreshControls() {        
        LineStyleDialog dialog = this.getDialog(); 
        if (dialog == null) return;
        ChartLabelShape thisShape= dialog.getLabelShape();
        if (thisShape == null) return;
        // For type 54 the same box is relabelled, and applyChanges sends its value to setMultiLine
        // instead of setWordWrap.
        if (thisShape.getType()==54) wordWrapBox.setText("MultiLine");
        // Each of these flags stays true only while every shape matches the label shape on that
        // property; a false flag leads to state 2.
        boolean clipAllSame = true;
        boolean wrapAllSame = true;
        boolean typeAllSame = true;
        boolean type0AllSame = true;  // bit 1
        boolean type1AllSame = true;  // bit 2
        SingleTypeShapeCollection owner= dialog.getShapes();
        int size = owner.size();
        for (int i=0;i<size;i++) {
            ReportShape shape = (ReportShape)owner.getShapeAt(i);
            if (thisShape.isBaseSelectable()!=shape.isDraggable()) clipAllSame= false;
            if (thisShape.isBold()!=shape.isBold()){
               wrapAllSame= false;
               }
            // Compares the two bits separately: a label rotation of 2 against a shape at 6 differs
            // only in value 4, so only type1AllSame is cleared, while 1 against 6 clears both.
            if (thisShape.getRotation() != shape.getRotation()) {
                typeAllSame= false;
                switch (thisShape.getRotation()) {
                case 1 : {
                    if (shape.getRotation()==2) type0AllSame =  false;
                    else if (shape.getRotation()==4) type1AllSame = false;
                    else if (shape.getRotation()==6) {
                        type0AllSame =  false;
                        type1AllSame = false;
                        }
                    break;}
                case 2 : {
                    if (shape.getRotation()==1) type0AllSame =  false;
                    else if (shape.getRotation()==4) {
                        type0AllSame =  false;
                        type1AllSame = false;
                        }
                    else if (shape.getRotation()==6) type1AllSame = false;
                    break;}
                case 4 : {
                    if (shape.getRotation()==1) type1AllSame = false;
                    else if (shape.getRotation()==2) {
                        type1AllSame = false;
                        type0AllSame =  false;
                        }
                    else if (shape.getRotation()==6) type0AllSame =  false;
                    break;}
                case 6 : {
                    if (shape.getRotation()==1) {
                        type0AllSame =  false;
                        type1AllSame = false;
                        }
                    else if (shape.getRotation()==2) type1AllSame = false;
                    else if (shape.getRotation()==4) type0AllSame =  false;
                    break;}
                }
           }
        if (!thisShape.getTooltip().equals(shape.getTooltip())) {
            tooltipUniform = false;        
           }   
        
        }
     if (typeEnabled) {
        if (clipAllSame) {
            // When every shape agrees, type 54 disables the clip box instead of showing a value.
            if (thisShape.getType()==54) clipBox.setEnabled(false);
            else clipBox.setSelected(thisShape.isBaseSelectable()); 
            }
        else clipBox.setState(2);
        if (wrapAllSame) wordWrapBox.setSelected(thisShape.isBold());
        else wordWrapBox.setState(2);
        // Identical rotations map straight onto the boxes, for example 4 leaves typeBox1 clear and
        // checks typeBox2.
        if (typeAllSame) {
            switch (thisShape.getRotation()) {
                case 1 : {
                    typeBox1.setSelected(false);
                    typeBox2.setSelected(false);
                    break;}
                case 2 : {
                    typeBox1.setSelected(true);
                    typeBox2.setSelected(false);
                    break;}
                case 4 : {
                    typeBox1.setSelected(false);
                    typeBox2.setSelected(true);
                    break;}
                case 6 : {
                    typeBox1.setSelected(true);
                    typeBox2.setSelected(true);
                    break;}
                }
            }
        else {
            // Mixed rotations still fix a box whose own bit agrees: a label at 2 with another
            // shape at 6 keeps typeBox1 checked and puts typeBox2 in state 2; a label rotation
            // outside 1, 2, 4 and 6 leaves the box unchanged.
            if (type0AllSame ) {
                switch (thisShape.getRotation()) {
                case 1 : {
                    typeBox1.setSelected(false);
                    break;}
                case 2 : {
                    typeBox1.setSelected(true);
                    break;}
                case 4 : {
                    typeBox1.setSelected(false);
                    break;}
                case 6 : {
                    typeBox1.setSelected(true);
                    break;}
                  }
                }            
            else typeBox1.setState(2);
            if (type1AllSame ) {
                switch (thisShape.getRotation()) {
                case 1 : {
                    typeBox2.setSelected(false);
                    break;}
                case 2 : {
                    typeBox2.setSelected(false);
                    break;}
                case 4 : {
                    typeBox2.setSelected(true);
                    break;}
                case 6 : {
                    typeBox2.setSelected(true);
                    break;}
                 }
                }
            else typeBox2.setState(2);
           }
        // Runs after the wrap box is set, so the type boxes follow its final checked state.
        this.updateWrapEnabled();  
        }
    else {
        // Without typeEnabled, only the clip box can stay enabled, and only for subKind 2, where
        // it is read from isDraggable.
        if (2==thisShape.getSubKind()) {
            if (clipAllSame) clipBox.setSelected(thisShape.isDraggable()); 
            else clipBox.setState(2);
            }
        else clipBox.setEnabled(false);
        wordWrapBox.setEnabled(false);   
        typePanel.setEnabled(false);
        typeBox1.setEnabled(false);
        typeBox2.setEnabled(false);
        }
    // tooltipText is captured only when all tooltips match; otherwise it keeps its earlier value
    // and renaming is disabled.
    if (tooltipUniform) tooltipText = thisShape.getTooltip();
    renameButton.setEnabled(tooltipUniform);  
    setLoading(false);        
    }

    /**
     * Applies the boxes to each changeable shape in the dialog, recording before and after values
     * of clip, wordwrap, wordwraptype and tooltiptext when the viewer is valid.
     */
    void applyChanges() {
        LineStyleDialog dialog = this.getDialog(); 
        if (dialog == null) return;
        setLoading(true);
        JsonObject json= new JsonObject();
        JsonObject newProp= new JsonObject();
        JsonObject oldProp= new JsonObject();
        ViewerContext viewer= dialog.viewer;
        // Shapes are changed either way; the JSON and the post depend only on this flag.
        boolean viewerValid = (viewer!=null)&&viewer.isUserActionEnabled();
        if (viewerValid) {
           json.put("reportname", viewer.getActiveReport().getParams().getReportInfo().getReportName());  
           }
        SingleTypeShapeCollection owner= dialog.getShapes();
        int size = owner.size();
        for (int i=0;i<size;i++) {
           ReportShape shape = (ReportShape)owner.getShapeAt(i);
           // Skipped shapes are neither changed nor recorded, and clearFlags runs before any
           // setter.
           if (!shape.isChangeable()) continue;
           shape.clearFlags();
           if (viewerValid) {
               // Keys are overwritten per shape, so the single posted message carries the title
               // and old and new values of the last changeable shape.
               json.put("compname", shape.getTitle()); 
               }
         // clip     
           if (viewerValid) oldProp.put("clip", OZ.booleanToString(shape.isDraggable()));
           // State 2 leaves each shape's own value in place.
           if (2 != clipBox.getState()) shape.setHighlighted(clipBox.isSelected());
           if (viewerValid) newProp.put("clip", OZ.booleanToString(shape.isDraggable()));
        // word wrap   
           if (viewerValid) oldProp.put("wordwrap", OZ.booleanToString(shape.isBold()));
           if ((2 != wordWrapBox.getState())) {
               if (shape.getType()==54) {
                   ((PasswordField)shape).setMultiLine(wordWrapBox.isSelected());
                   // After the multi-line change, the shape is redrawn through its report's
                   // document view.
                   shape.report.getDocument().getView().update(shape, 16);
                   }
               else shape.setWordWrap(wordWrapBox.isSelected());
               }
           if (viewerValid) newProp.put("wordwrap", OZ.booleanToString(shape.isBold()));
        // word wrap flag   
           if (typeEnabled) {
                // A mixed box keeps the shape's own bit: typeBox1 mixed, typeBox2 checked and a
                // shape at 2 give true and true, so newFlags becomes 6.
                boolean boolean1= (2 == typeBox1.getState()) ? (shape.getRotation() & 2) != 0 : typeBox1.isSelected();
                boolean boolean2= (2 == typeBox2.getState()) ? (shape.getRotation() & 4) != 0 : typeBox2.isSelected();
                int newFlags= 0;
                if (boolean1) newFlags= newFlags | 2;
                if (boolean2) newFlags= newFlags | 4;
                if (0==newFlags) newFlags= 1;  // no box checked: plain type 1
                String flags= OZ.intToString(Integer.valueOf(newFlags));
                if (viewerValid) oldProp.put("wordwraptype", shape.getFlagsName(shape.getRotation()));
                // The flags go through setProperty as a string, and an empty conversion writes
                // nothing.
                if (!OZ.isNullOrEmpty(flags)) shape.setProperty("WORDWRAPTYPE", flags);
                if (viewerValid) newProp.put("wordwraptype", shape.getFlagsName(shape.getRotation()));
                }
         // tooltip
           if (viewerValid) oldProp.put("tooltiptext", shape.getTooltip());
           // Every changeable shape gets the same text, which is possibly edited through rename.
           if (tooltipUniform ) shape.setTooltip(tooltipText);
           if (viewerValid) newProp.put("tooltiptext", shape.getTooltip());   
         }
        if (viewerValid) {
            json.put("newvalue", newProp);
            json.put("oldvalue", oldProp);
            // Posted once after the loop, with the report name set before it.
            viewer.post("ChangeComp", json.finish());
           }
         }

    /**
     * The type boxes are usable only while word wrap is checked.
     */
    void updateWrapEnabled() {
        boolean enabled = wordWrapBox.isSelected();
        typeBox1.setEnabled(enabled);
        typeBox2.setEnabled(enabled);
        }

    void rename(){
        // The dialog title is the button label with its ellipsis removed.
        String title= renameButton.getText().replace("...", "");
        TextEditDialog dlg= new TextEditDialog(title, tooltipText, this.getDialog());
        // Only OK with different text replaces tooltipText, and the shapes receive it at the next
        // commit.
        if (dlg.getResult()==JOptionPane.OK_OPTION) {
            if (tooltipText.compareTo(dlg.getText())!=0)  tooltipText= dlg.getText();  
            }
        }

    public void actionPerformed(ActionEvent event) {
        // Clicks on the clip box do nothing here; its value is read only at commit.
        if (clipBox != event.getSource()) {
            if (event.getSource() == wordWrapBox) updateWrapEnabled();
            else if (event.getSource() == renameButton) rename();
            }
        }

    /**
     * The body is empty, so in this class the calls around refresh and apply have no effect unless
     * a subclass overrides it.
     */
    protected void setLoading(boolean b) {
        }

}
