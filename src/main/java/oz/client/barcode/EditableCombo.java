package oz.client.barcode;

import app.ui.swing.ImageToggleButton;

public class EditableCombo extends ImageToggleButton
{
    /**
     * The orientation flag is ignored; the button only invalidates itself.
     */
    public void invalidateLayout(boolean isToolbarHorizontal)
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
