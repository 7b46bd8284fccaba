package oz.client.barcode;

import javax.swing.JComboBox;

public class LineWeightComboBox extends JComboBox
{
	public LineWeightComboBox()
	{
		super();
		// Editable so weights not in the list can be typed; items draw through LineWeightRenderer.
		setEditable(true);
        setRenderer(new LineWeightRenderer(this));
	}
}
