/*
 * Builds a tab that edits the IMGSTYLE property of every shape held by the owning LineStyleDialog
 * through a single combo of seventeen localized style labels. The first ensureLoaded call runs
 * refresh, which translates the stored style name into its label and selects it. On commit, apply
 * translates the selected label back into a style name and writes it to each changeable shape.
 * When auditing is on, apply also reports the old and new style names as one ChangeComp event. The
 * style string carries the choice between the combo and the shapes.
 */
package oz.client.barcode;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;

import app.ui.swing.AutoWidthComboBox;
import collections.OZ;
import oz.client.annotation.SingleTypeShapeCollection;
import app.client.shape.ChartLabelShape;
import app.client.shape.ReportShape;
import oz.viewer.action.ViewerContext;
import oz.viewer.controls.Messages;
import oz.viewer.json.JsonObject;
import oz.viewer.resources.MessageLookup;

public class ImageStylePanel extends BaseChangePanel implements ActionListener
{
	JComboBox styleCombo;

	/**
	 * Holds the label of the chosen style; it stays empty until refresh finds one style shared by
	 * all shapes.
	 */
	String style = "";
	
	public ImageStylePanel()
	{
		super();
		setLayout(null);
		
		JLabel label = new JLabel();
    	label.setText(MessageLookup.getString("chart.format.change.image.style.label"));
    	label.setBounds(15, 15, 200, 20);
    	label.setLabelFor(styleCombo);
    	add(label);
    	
    	styleCombo = new AutoWidthComboBox();
    	styleCombo.setBounds(15, 35, 200, 20);
    	styleCombo.addActionListener(this);
    	add(styleCombo);
	}
	
	@Override
	public String getTitle()
	{
		return Messages.getText("chart.format.change.image");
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
	 * Lists the seventeen labels, then checks whether every shape's IMGSTYLE text equals the label
	 * shape's. If so, the stored name is mapped to its label; if not, nothing is selected.
	 */
	void refresh()
	{
		LineStyleDialog dlg = getDialog();
		if(dlg == null)
			return;
		
		ChartLabelShape styleShape = dlg.getLabelShape();
		if (styleShape == null) return;

		// The order of these entries sets the combo's order. The name chains in refresh and apply
		// must list the same label keys, or a style will not round-trip.
		styleCombo.removeAllItems();
		styleCombo.addItem(MessageLookup.getString("61107"));
		styleCombo.addItem(MessageLookup.getString("61108"));
		styleCombo.addItem(MessageLookup.getString("61109"));
		styleCombo.addItem(MessageLookup.getString("61110"));
		styleCombo.addItem(MessageLookup.getString("61163"));
		styleCombo.addItem(MessageLookup.getString("62003"));
		styleCombo.addItem(MessageLookup.getString("61164"));
		styleCombo.addItem(MessageLookup.getString("62004"));
		styleCombo.addItem(MessageLookup.getString("61165"));
		styleCombo.addItem(MessageLookup.getString("62005"));
		styleCombo.addItem(MessageLookup.getString("61166"));
		styleCombo.addItem(MessageLookup.getString("61167"));
		styleCombo.addItem(MessageLookup.getString("61168"));
		styleCombo.addItem(MessageLookup.getString("61169"));
		styleCombo.addItem(MessageLookup.getString("61170"));
		styleCombo.addItem(MessageLookup.getString("61171"));
		styleCombo.addItem(MessageLookup.getString("61172"));
		
		boolean hasSame = true;

		SingleTypeShapeCollection shapeList = dlg.getShapes();

		for(int i = 0, l = shapeList.size(); i < l; i++)
		{
			ReportShape shape = (ReportShape)shapeList.getShapeAt(i);
		
			if(!styleShape.getProperty("IMGSTYLE").toString().equals(shape.getProperty("IMGSTYLE").toString()))
				hasSame = false;
		}

		if (hasSame)
		{
			String styleStr = styleShape.getProperty("IMGSTYLE").toString();

			// Each stored name maps to one label. For example, FitByWidth_Center gives the label
			// for key 62003, the sixth entry. A name outside the list leaves style unchanged.
			if (styleStr.compareTo("Normal") == 0)
				style = MessageLookup.getString("61107");
			else if (styleStr.compareTo("Center") == 0)
				style = MessageLookup.getString("61108");
			else if (styleStr.compareTo("Fit") == 0)
				style = MessageLookup.getString("61109");
			else if (styleStr.compareTo("Tile") == 0)
				style = MessageLookup.getString("61110");
			else if (styleStr.compareTo("FitByWidth") == 0)
				style = MessageLookup.getString("61163");
			else if (styleStr.compareTo("FitByWidth_Center") == 0)
				style = MessageLookup.getString("62003");
			else if (styleStr.compareTo("FitByHeight") == 0)
				style = MessageLookup.getString("61164");
			else if (styleStr.compareTo("FitByHeight_Center") == 0)
				style = MessageLookup.getString("62004");
			else if (styleStr.compareTo("Isotropic") == 0)
				style = MessageLookup.getString("61165");
			else if (styleStr.compareTo("Isotropic_Center") == 0)
				style = MessageLookup.getString("62005");
			else if (styleStr.compareTo("TopCenter") == 0)
				style = MessageLookup.getString("61166");
			else if (styleStr.compareTo("TopRight") == 0)
				style = MessageLookup.getString("61167");
			else if (styleStr.compareTo("MiddleLeft") == 0)
				style = MessageLookup.getString("61168");
			else if (styleStr.compareTo("MiddleRight") == 0)
				style = MessageLookup.getString("61169");
			else if (styleStr.compareTo("BottomLeft") == 0)
				style = MessageLookup.getString("61170");
			else if (styleStr.compareTo("BottomCenter") == 0)
				style = MessageLookup.getString("61171");
			else if (styleStr.compareTo("BottomRight") == 0)
				style = MessageLookup.getString("61172");
			
			Messages.selectItem( styleCombo,  0,  style);
		}
		else
		{
			// With mixed styles no entry is selected, so a commit without a user choice leaves
			// every shape's style alone (see apply).
			styleCombo.setSelectedIndex(-1);
		}
		
		syncFields(false);
	}

	/**
	 * Reads the combo into style, then for every changeable shape maps the label back to a style
	 * name and writes it.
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
			
			String key = "IMGSTYLE";	
			// Val stays empty when style matches no label. An empty combo gives the text null, so
			// in that case IMGSTYLE is not written.
			String val = "";
			// Reverse of the mapping in refresh. For example, the label for key 61109 becomes Fit.
			if (style.compareTo(MessageLookup.getString("61107")) == 0)
				val = "Normal";
			else if (style.compareTo(MessageLookup.getString("61108")) == 0)
				val = "Center";
			else if (style.compareTo(MessageLookup.getString("61109")) == 0)
				val = "Fit";
			else if (style.compareTo(MessageLookup.getString("61110")) == 0)
				val = "Tile";
			else if (style.compareTo(MessageLookup.getString("61163")) == 0)
				val = "FitByWidth";
			else if (style.compareTo(MessageLookup.getString("62003")) == 0)
				val = "FitByWidth_Center";
			else if (style.compareTo(MessageLookup.getString("61164")) == 0)
				val = "FitByHeight";
			else if (style.compareTo(MessageLookup.getString("62004")) == 0)
				val = "FitByHeight_Center";
			else if (style.compareTo(MessageLookup.getString("61165")) == 0)
				val = "Isotropic";
			else if (style.compareTo(MessageLookup.getString("62005")) == 0)
				val = "Isotropic_Center";
			else if (style.compareTo(MessageLookup.getString("61166")) == 0)
				val = "TopCenter";
			else if (style.compareTo(MessageLookup.getString("61167")) == 0)
				val = "TopRight";
			else if (style.compareTo(MessageLookup.getString("61168")) == 0)
				val = "MiddleLeft";
			else if (style.compareTo(MessageLookup.getString("61169")) == 0)
				val = "MiddleRight";
			else if (style.compareTo(MessageLookup.getString("61170")) == 0)
				val = "BottomLeft";
			else if (style.compareTo(MessageLookup.getString("61171")) == 0)
				val = "BottomCenter";
			else if (style.compareTo(MessageLookup.getString("61172")) == 0)
				val = "BottomRight";
			
			if(changeAudit)
			{
				// The old name is read before setProperty and the new one after it, both through
				// getImageStyleName, so the pair brackets the write.
				json_ov.put("imagestyle", shape.getImageStyleName(shape.getImageStyle()));
			}			
			
			if(!OZ.isEmpty(val))
				shape.setProperty(key, val);
			
			if(changeAudit)
			{
				json_nv.put("imagestyle", shape.getImageStyleName(shape.getImageStyle()));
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
		// A panel that was never shown has no list and no choice, so committing it is skipped.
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
	 * True copies the combo's selection into style, and false selects the entry equal to style.
	 */
	protected void syncFields(boolean bGet)
	{
		if (bGet)
		{
			style = String.valueOf(styleCombo.getSelectedItem());			
		}
		else
		{
			styleCombo.setSelectedItem(style);			
		}
	}

	public void actionPerformed(ActionEvent e)
	{
	}
}
