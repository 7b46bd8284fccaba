/*
 * Editable combo box that draws its entries with a DashPatternRenderer.
 */
package oz.client.barcode;

import javax.swing.JComboBox;

public class EditableComboBox extends JComboBox
{
	public EditableComboBox()
	{
		super();
		setEditable(true);
        setRenderer(new DashPatternRenderer(this));
	}
}
