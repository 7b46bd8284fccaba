/*
 * Holds the last font name, size, bold and italic flags used for a BorderRenderer. update returns
 * true, and stores the new values, only when at least one of them differs, so callers can skip
 * reapplying an unchanged font.
 */
package oz.client.render;

public final class FontSpec
{
	final BorderRenderer owner;
	
	String text;
    int size;
    boolean italic;
    boolean bold;

    public FontSpec(BorderRenderer c)
    {
        owner = c;
        reset();
    }

    public final void reset()
    {
        text = "";
        size = 0;
        italic = false;
        bold = false;
    }

    public final void set(String fontName, int fontSize, boolean b, boolean i)
    {
        text = fontName;
        size = fontSize;
        bold = b;
        italic = i;
    }

    public final boolean update(String font, int fontSize, boolean b, boolean i)
    {
        if(fontSize == size && b == bold && i == italic && text.equals(font))
        {
            return false;
        } else
        {
            set(font, fontSize, b, i);
            return true;
        }
    }
}
