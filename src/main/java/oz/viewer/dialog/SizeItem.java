package oz.viewer.dialog;

/**
 * Index and label bound to the owning ColourDialog.
 */
public class SizeItem
{
    public int index;
    public String label;
    final ColourDialog owner;
                           
    public SizeItem(ColourDialog owner, int index, String label)
    {
        this.owner = owner;
        this.index = index;
        this.label = label;
    }
}
