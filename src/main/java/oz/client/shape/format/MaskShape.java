/*
 * Applies an input mask to text. The pattern is parsed lazily into FormatPattern alternatives, and
 * format reformats the text and moves the caret held in pos. setPattern drops the parsed form, so
 * the next format call reparses. The enabled flag chooses between two modes: either empty text
 * stays empty and output is truncated after the last filled position, or the full mask with
 * placeholders is shown.
 */
package oz.client.shape.format;

import collections.IntArrayList;
import collections.IntHolder;
import collections.IntRect;
import collections.ObjectArray;
import app.client.shape.CompositeShape;

public class MaskShape extends FormatShape
{
    //----------------------------------------------------------------
    // parsed pattern, rebuilt after the pattern changes

    private ObjectArray segments;
    /**
     * Holds one length per alternative, in step with segments; both are null until the first
     * format call after a pattern change.
     */
    private IntArrayList segmentLens;

    //----------------------------------------------------------------
    // constructor

    public MaskShape(CompositeShape owner)
    {
        super(owner);

        setType(302);
        setPattern("");
        setPlaceholder('_');
    }

    //----------------------------------------------------------------
    // public methods

    @Override
    public String format(String text, IntHolder pos)
    {
        String newText;

        // An empty pattern is never parsed, so segments stays null and the text passes through
        // unchanged.
        if (segments == null)
        {
            String pat = getPattern();

            if (pat.length() > 0)
            {
                segmentLens = new IntArrayList();
                segments = FormatPattern.parse(pat, segmentLens);
            }
        }

        if ((segments == null) || (segments.size() < 1))
            return text;

        // if pattern is in place, check for entire match
        boolean bLoose = true;
        // bPad is the enabled flag, and format receives its inverse as bFull. bLoose goes in as
        // the foreign-char flag, so foreign chars are rejected.
        boolean bPad = isEnabled();
        char placeholder = getPlaceholder();

        // With padding off, empty text shows the first alternative as a blank mask: literals as
        // they are and each slot as the placeholder. For example, "(999)" with '_' gives "(___)".
        if (text.length() < 1)
        {
            if (bPad)
                return text;

            ObjectArray seg = ((ObjectArray)segments.getAt(0));
            char[] a = new char[segmentLens.getAt(0)];
            int i = 0;

            for (int i2 = 0; i2 < seg.getCount(); i2++)
            {
                String pat = ((FormatPattern)seg.getAt(i2)).text;

                if (((FormatPattern)seg.getAt(i2)).kind > 0)
                {
                    for (int k2 = 0; k2 < pat.length(); k2++)
                        a[i++] = placeholder;
                }
                else
                    for (int k2 = 0; k2 < pat.length(); k2++)
                        a[i++] = pat.charAt(k2);
            }

            return new String(a);
        }

        newText = text;

        int newSelStart = pos.value;
        int newCaret = newSelStart;

        int maxLeft = -1;
        int maxTop = -1;
        int maxRight = -1;

        // Only the first alternative is formatted. The ranking below prefers more consumed input,
        // then more slots filled, then more literals matched. Because the maxima start at -1, the
        // first candidate is always taken.
        for (int j = 0; j < 1; j++)
        {
            ObjectArray seg = ((ObjectArray)segments.getAt(j));

            if (seg.getCount() < 1)
                continue;

            int nSegLen = segmentLens.getAt(j);
            IntHolder thumb = new IntHolder(newSelStart);
            IntRect metrics = new IntRect();
            String s1 = FormatPattern.format(text, pos.value, seg, nSegLen, placeholder, thumb, metrics, bLoose, !bPad);

            // Text that already fits the alternative is returned without touching pos.
            if (text.equals(s1) && FormatPattern.matches(text, seg, nSegLen, bLoose))
                return text;

            if (maxLeft < metrics.left)
            {
                newText = s1;
                newCaret = thumb.value;

                maxLeft = metrics.left;
                maxTop = metrics.top;
                maxRight = metrics.right;
            }
            else if ((maxLeft == metrics.left) && (maxTop < metrics.top))
            {
                newText = s1;
                newCaret = thumb.value;

                maxTop = metrics.top;
                maxRight = metrics.right;
            }
            else if ((maxLeft == metrics.left) && (maxTop == metrics.top) && (maxRight < metrics.right))
            {
                newText = s1;
                newCaret = thumb.value;

                maxRight = metrics.right;
            }
        }

        pos.value = newCaret;

        return newText;
    }

    //----------------------------------------------------------------
    // public properties

    public void setPattern(String pattern)
    {
        properties = properties.withString(2229873, pattern);

        segments = null;
        segmentLens = null;
    }

    public String getPattern()
    {
        return properties.getString(2229873);
    }

    public void setPlaceholder(char placeholder)
    {
        properties = properties.withInt(2229872, placeholder);
    }

    public char getPlaceholder()
    {
        return (char)properties.getInt(2229872);
    }
}
