package oz.viewer.dialog;

/**
 * Colour and label bound to the owning ColourDialog.
 */
public class ColourSwatch
{
    public int color;
    public String label;
    final ColourDialog owner;
                   
    public ColourSwatch(ColourDialog owner, int color, String label)
    {
        this.owner = owner;
        this.color = color;
        this.label = label;
    }
}
