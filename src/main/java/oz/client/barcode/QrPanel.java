/*
 * Builds a tab that edits the QR_ENCODING, QR_ECC and QR_MARGIN properties of every shape held by
 * the owning LineStyleDialog. The first ensureLoaded call runs refresh, which reads the shapes
 * into three strings and pushes them into two combos and a text field. On commit, apply reads the
 * widgets back into those strings and writes them to each changeable shape. When auditing is on,
 * apply also reports old and new values as one ChangeComp event. The strings carry the state
 * between the widgets and the shapes.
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
import oz.viewer.action.ViewerContext;
import oz.viewer.controls.Messages;
import oz.viewer.json.JsonObject;
import oz.viewer.resources.MessageLookup;

public class QrPanel extends BaseChangePanel
{
	JComboBox encodingCombo;
	JComboBox eccCombo;	
	JTextField marginField;

	/**
	 * Hold the shown labels and margin text; each keeps its value when refresh finds that the
	 * shapes disagree on that property.
	 */
	String encoding = "";
	String ecc = "";	
	String margin = "";
	
	public QrPanel()
	{
		super();
		setLayout(null);
		
		JLabel label = new JLabel();
    	label.setText(Messages.getText("chart.format.change.qr.encoding.label"));
    	label.setBounds(15, 15, 200, 20);
    	label.setLabelFor(encodingCombo);
    	add(label);
    	
    	encodingCombo = new AutoWidthComboBox();
    	encodingCombo.setBounds(215, 15, 200, 20);
    	add(encodingCombo);

    	label = new JLabel();
    	label.setText(Messages.getText("chart.format.change.rq.ecc.label"));
    	label.setBounds(15, 40, 200, 20);
    	label.setLabelFor(eccCombo);
    	add(label);
    	
    	eccCombo = new AutoWidthComboBox();
    	eccCombo.setBounds(215, 40, 200, 20);
    	add(eccCombo);

    	label = new JLabel();
    	label.setText(Messages.getText("chart.format.change.qr.margin"));
    	label.setBounds(15, 65, 200, 20);
    	label.setLabelFor(marginField);
    	add(label);
    	
    	marginField = new JTextField();
    	marginField.setBounds(215, 65, 200, 20);
    	add(marginField);    
	}
	
	@Override
	public String getTitle()
	{
		return Messages.getText("chart.format.change.barcodeqr");
	}
	
	@Override
	public boolean ensureLoaded()
	{
		if (loaded) return true;
		loaded = true;
		refresh();
		return true;
	}
	
	/**
	 * Checks each property separately, so the shapes can share an ECC level yet differ in margin.
	 * A field is filled only when every shape's text equals the label shape's.
	 */
	void refresh()
	{
		LineStyleDialog dlg = getDialog();
		if(dlg == null)
			return;
		
		ChartLabelShape styleShape = dlg.getLabelShape();
		if (styleShape == null) return;

		encodingCombo.removeAllItems();
		encodingCombo.addItem(MessageLookup.getString("62010"));
		encodingCombo.addItem(MessageLookup.getString("62011"));
		
		// The four ECC entries follow the order of the codes 0 to 3 mapped below.
		eccCombo.removeAllItems();
		eccCombo.addItem(MessageLookup.getString("62012"));
		eccCombo.addItem(MessageLookup.getString("62013"));
		eccCombo.addItem(MessageLookup.getString("62014"));
		eccCombo.addItem(MessageLookup.getString("62015"));
		
		boolean hasSameEncoding = true;
		boolean hasSameEcc = true;
		boolean hasSameMargin = true;

		SingleTypeShapeCollection shapeList = dlg.getShapes();

		for(int i = 0, l = shapeList.size(); i < l; i++)
		{
			ReportShape shape = (ReportShape)shapeList.getShapeAt(i);
		
			if(!styleShape.getProperty("QR_ENCODING").toString().equals(shape.getProperty("QR_ENCODING").toString()))
				hasSameEncoding = false;

			if(!styleShape.getProperty("QR_ECC").toString().equals(shape.getProperty("QR_ECC").toString()))
				hasSameEcc = false;

			if(!styleShape.getProperty("QR_MARGIN").toString().equals(shape.getProperty("QR_MARGIN").toString()))
				hasSameMargin = false;			
		}

		if (hasSameEncoding)
		{
			String encodingStr = styleShape.getProperty("QR_ENCODING").toString();

			if (encodingStr.compareTo("0") == 0)
				encoding = MessageLookup.getString("62010");
			else if (encodingStr.compareTo("1") == 0)
				encoding = MessageLookup.getString("62011");
			
			Messages.selectItem( encodingCombo,  0,  encoding);
		}
		
		if (hasSameEcc)
		{
			String eccStr = styleShape.getProperty("QR_ECC").toString();

			// For example, a stored ECC of 2 selects the label for key 62014, the third entry. A
			// code outside 0 to 3 leaves ecc as it was.
			if (eccStr.compareTo("0") == 0)
				ecc = MessageLookup.getString("62012");
			else if (eccStr.compareTo("1") == 0)
				ecc = MessageLookup.getString("62013");
			else if (eccStr.compareTo("2") == 0)
				ecc = MessageLookup.getString("62014");
			else if (eccStr.compareTo("3") == 0)
				ecc = MessageLookup.getString("62015");
			
			Messages.selectItem( eccCombo,  0,  ecc);
		}

		if (hasSameMargin)
		{
			// The margin is shown as the stored text itself, with no translation.
			margin = styleShape.getProperty("QR_MARGIN").toString();
		}

		syncFields(false);
	}
	
	/**
	 * Reads the widgets first, then for every changeable shape writes the encoding, the ECC level
	 * and the margin in that order, recording each value before and after its write.
	 */
	void apply()
	{
		LineStyleDialog dlg = getDialog();
		if (dlg == null) return;
		
		syncFields(true);

		JsonObject json = new JsonObject();
		JsonObject json_nv = new JsonObject();
		JsonObject json_ov = new JsonObject();

		ViewerContext context = dlg.viewer;
		// Auditing needs a viewer context with user actions enabled, and reads the report name
		// from its active report.
		boolean changeAudit = context != null && context.isUserActionEnabled();
		if(changeAudit)
		{
			json.put("reportname", context.getActiveReport().getParams().getReportInfo().getReportName());
		}

		SingleTypeShapeCollection shapes = dlg.getShapes();

		int i, l;
		for(i = 0, l = shapes.size(); i < l; i++)
		{
			ReportShape shape = (ReportShape)shapes.getShapeAt(i);
			// Shapes that are not changeable get neither writes nor audit entries.
			if (!shape.isChangeable()) continue;

			shape.prepareChange();
						
			if(changeAudit)
			{
				json.put("compname", shape.getComponentName());
			}	

			String key = "QR_ENCODING";	
			// Encoding becomes 1 only when the selection equals the second label; any other text
			// gives 0.
			String val = "0";
			if (encoding.compareTo(MessageLookup.getString("62011")) == 0)
				val = "1";
	
			if(changeAudit)
			{
				// The value is read before setProperty and again after it; code 0 is reported as
				// UTF-8 and any other code as ANSI.
				json_ov.put("qrencoding", shape.getQrEncoding() == 0 ? "UTF-8" : "ANSI");
			}		
			
			if(!OZ.isEmpty(val))
				shape.setProperty(key, val);
			
			if(changeAudit)
			{
				json_nv.put("qrencoding", shape.getQrEncoding() == 0 ? "UTF-8" : "ANSI");
			}		
			
			key = "QR_ECC";
			// Reverse of the ECC mapping in refresh. For example, the label for key 62013 gives 1.
			if (ecc.compareTo(MessageLookup.getString("62012")) == 0)
				val = "0";
			else if (ecc.compareTo(MessageLookup.getString("62013")) == 0)
				val = "1";
			else if (ecc.compareTo(MessageLookup.getString("62014")) == 0)
				val = "2";
			else if (ecc.compareTo(MessageLookup.getString("62015")) == 0)
				val = "3";
		
			if(changeAudit)
			{
				// ECC levels are reported by name through getQrEccName, read on both sides of the
				// write.
				json_ov.put("qrecc", shape.getQrEccName(shape.getQrEcc()));
			}
			
			if(!OZ.isEmpty(val))
				shape.setProperty(key, val);
			
			if(changeAudit)
			{
				json_nv.put("qrecc", shape.getQrEccName(shape.getQrEcc()));
			}	
			
			key = "QR_MARGIN";
			if(changeAudit)
			{
				json_ov.put("qrmargin", OZ.formatNumber(shape.getQrMargin()));
			}	
			
			// An empty margin field leaves each shape's margin as it was.
			if(!OZ.isEmpty(margin))
				shape.setProperty(key, margin);
			
			if(changeAudit)
			{
				json_nv.put("qrmargin", margin);
			}			
		}
		
		// One event is fired after the loop, even when no shape was changeable.
		if(changeAudit)
		{
			json.put("newvalue", json_nv);
			json.put("oldvalue", json_ov);
			context.fireEvent("ChangeComp", json.finish());
		}			
	}
	
	@Override
	public void commit()
	{
		// Without this guard, a panel that was never shown would apply its unfilled widgets and
		// set every shape's encoding to 0.
		if (!loaded) return;

		apply();
	}
	
	@Override
	public boolean close()
	{
		// Hides the dialog's preview when there is one and always allows closing.
		LineStyleDialog dlg = getDialog();
		if (dlg == null) return true;
		
		if (dlg.getPreview() == null) return true;
		
		dlg.getPreview().setVisible(false);

		return true;
	}

	/**
	 * True copies the widgets into the strings, and false copies the strings into the widgets. An
	 * empty selection reads as the text null, which matches no label.
	 */
	protected void syncFields(boolean bGet)
	{
		if (bGet)
		{
			encoding = String.valueOf(encodingCombo.getSelectedItem());
			ecc = String.valueOf(eccCombo.getSelectedItem());
			margin = marginField.getText();
		}
		else
		{
			encodingCombo.setSelectedItem(encoding);
			eccCombo.setSelectedItem(ecc);			
			marginField.setText(margin);
		}
	}
}
