package oz.viewer.dialog;

/**
 * Pen size and label bound to the owning ColourDialog.
 */
public class SizeItem
{
    public int size;
    public String label;
    final ColourDialog owner;
                           
    public SizeItem(ColourDialog owner, int size, String label)
    {
        this.owner = owner;
        this.size = size;
        this.label = label;
    }
}
