/*
 * Builds a tab that edits the DM_ENCODING and DM_MARGIN properties of every shape held by the
 * owning LineStyleDialog. The first ensureLoaded call runs refresh, which reads the shapes into
 * the encoding and margin strings and pushes them into the widgets. On commit, apply pulls the
 * widgets back into those strings and writes them to each changeable shape. When auditing is on,
 * apply also reports old and new values as one ChangeComp event. The two strings carry the state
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

public class DataMatrixPanel extends BaseChangePanel
{
	JComboBox encodingCombo;
	JTextField marginField;

	/**
	 * Holds the shown encoding label and margin text; they start empty and keep their value when
	 * refresh finds that the shapes disagree.
	 */
	String encoding = "";
	String margin = "";

	public DataMatrixPanel()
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
    	label.setText(Messages.getText("chart.format.change.qr.margin"));
    	label.setBounds(15, 40, 200, 20);
    	label.setLabelFor(marginField);
    	add(label);
    	
    	marginField = new JTextField();
    	marginField.setBounds(215, 40, 200, 20);
    	add(marginField);      
	}
	
	@Override
	public String getTitle()
	{
		return Messages.getText("chart.format.change.barcodeqr");
	}
	
	/**
	 * The flag is set before refresh, so later calls return at once and never overwrite what the
	 * user typed. The panel counts as loaded even when refresh returns early for lack of a dialog
	 * or label shape.
	 */
	@Override
	public boolean ensureLoaded()
	{
		if (loaded) return true;
		loaded = true;
		refresh();
		return true;
	}
	
	/**
	 * Compares each shape against the dialog's label shape by the toString of each property, and
	 * fills a field only when every shape matches. A stored code of 0 maps to the first encoding
	 * label and 1 to the second; any other code leaves the encoding string as it was.
	 */
	void refresh()
	{
		LineStyleDialog dlg = getDialog();
		if(dlg == null)
			return;
		
		ChartLabelShape styleShape = dlg.getLabelShape();
		if (styleShape == null) return;

		// The combo is cleared before its two entries are added, so a repeated refresh does not
		// stack duplicates.
		encodingCombo.removeAllItems();
		encodingCombo.addItem(MessageLookup.getString("62010"));
		encodingCombo.addItem(MessageLookup.getString("62011"));
		
		boolean hasSameEncoding = true;
		boolean hasSameMargin = true;

		SingleTypeShapeCollection shapeList = dlg.getShapes();

		for(int i = 0, l = shapeList.size(); i < l; i++)
		{
			ReportShape shape = (ReportShape)shapeList.getShapeAt(i);
		
			if(!styleShape.getProperty("DM_ENCODING").toString().equals(shape.getProperty("DM_ENCODING").toString()))
				hasSameEncoding = false;

			if(!styleShape.getProperty("DM_MARGIN").toString().equals(shape.getProperty("DM_MARGIN").toString()))
				hasSameMargin = false;			
		}

		if (hasSameEncoding)
		{
			String encodingStr = styleShape.getProperty("DM_ENCODING").toString();

			if (encodingStr.compareTo("0") == 0)
				encoding = MessageLookup.getString("62010");
			else if (encodingStr.compareTo("1") == 0)
				encoding = MessageLookup.getString("62011");
			
			Messages.selectItem( encodingCombo,  0,  encoding);
		}
		
		// The margin is shown as the stored text itself, with no translation.
		if (hasSameMargin)
		{
			margin = styleShape.getProperty("DM_MARGIN").toString();
		}

		syncFields(false);
	}

	/**
	 * Reads the widgets first so the strings hold the user's choices, then writes them to every
	 * changeable shape in the dialog's collection.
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

		
		for(int i = 0, l = shapes.size(); i < l; i++)
		{
			ReportShape shape = (ReportShape)shapes.getShapeAt(i);
			// Shapes that are not changeable get neither writes nor audit entries.
			if (!shape.isChangeable()) continue;

			shape.prepareChange();
						
			if(changeAudit)
			{
				json.put("compname", shape.getComponentName());
			}	

			String key = "DM_ENCODING";	
			String val = "0";
			// Encoding becomes 1 only when the selection equals the second label. Any other text,
			// including the first label or the text null from an empty selection, gives 0.
			if (encoding.compareTo(MessageLookup.getString("62011")) == 0)
				val = "1";
	
			if(changeAudit)
			{
				// The old value is read before setProperty and the new one after it, so the pair
				// brackets the write; code 0 is reported as UTF-8 and any other code as ANSI.
				json_ov.put("datamatrixencoding", shape.getDataMatrixEncoding() == 0 ? "UTF-8" : "ANSI");
			}		
			
			if(!OZ.isEmpty(val))
				shape.setProperty(key, val);
			
			if(changeAudit)
			{
				json_nv.put("datamatrixencoding", shape.getDataMatrixEncoding() == 0 ? "UTF-8" : "ANSI");
			}
			
			key = "DM_MARGIN";
			if(changeAudit)
			{
				json_ov.put("datamatrixmargin", OZ.formatNumber(shape.getDataMatrixMargin()));
			}		
			
			// An empty margin field leaves each shape's margin as it was.
			if(!OZ.isEmpty(margin))
				shape.setProperty(key, margin);
			
			if(changeAudit)
			{
				json_nv.put("datamatrixmargin", margin);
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
		// Without this guard, a panel that was never shown would apply its unfilled widgets. That
		// would set every shape's encoding to 0, because an empty combo reads as the text null.
		if (!loaded) return;
		apply();
	}
	
	@Override
	public boolean close()
	{
		LineStyleDialog dlg = getDialog();
		if (dlg == null) return true;
		
		if (dlg.getPreview() == null) return true;
		
		dlg.getPreview().setVisible(false);

		return true;
	}

	/**
	 * True copies the widgets into the strings, and false copies the strings into the widgets.
	 * With nothing selected, String.valueOf gives the text null, which matches no label.
	 */
	protected void syncFields(boolean bGet)
	{
		if (bGet)
		{
			encoding = String.valueOf(encodingCombo.getSelectedItem());			
			margin = marginField.getText();
		}
		else
		{
			encodingCombo.setSelectedItem(encoding);	
			marginField.setText(margin);
		}
	}
}
