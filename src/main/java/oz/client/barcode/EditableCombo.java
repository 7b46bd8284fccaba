package oz.client.barcode;

import app.ui.swing.ImageToggleButton;

public class EditableCombo extends ImageToggleButton
{
    /**
     * Called after setValue changed the image: the flag is ignored; the button only invalidates
     * itself.
     */
    public void refreshIcon(boolean isToolbarHorizontal)
    {
        invalidate();
    }

	/**
	 * The value is taken as a resource name for the button image.
	 */
	public void setValue(String cursor)
	{
		this.setImageFromResource(cursor);
	}	
}
