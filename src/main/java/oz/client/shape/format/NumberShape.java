/*
 * Reformats numeric text and tracks the caret through the change. format keeps digits, one leading
 * sign and the first decimal separator, and drops leading zeros and excess fraction digits. It
 * optionally groups the integer part in threes, pads the fraction to the decimal count, and wraps
 * the result in the cached prefix and suffix. Each dropped or inserted char before the caret
 * shifts the caret, and pos receives the final position.
 */
package oz.client.shape.format;

import collections.IntHolder;
import collections.OZ;
import app.client.shape.CompositeShape;
import app.client.shape.FormatUtil;
import oz.util.TextBuffer;

public class NumberShape extends FormatShape
{
    //----------------------------------------------------------------
    // cached prefix and suffix

    private String prefixText = "";
    private String suffixText = "";
    /**
     * False after a prefix or suffix change; format then rebuilds prefixText and suffixText.
     */
    private boolean cacheReady;

    //----------------------------------------------------------------
    // constructor


    public NumberShape(CompositeShape owner)
    {
        super(owner);

        cacheReady = false;

        setType(301);

        setGrouping(false);
        setAllowNegative(false);
        setDecimals(0);
        setMaxDigits(0);
        setMinimum(Double.NaN);
        setMaximum(Double.NaN);
        setPrefix("");
        setSuffix("");
    }

    //----------------------------------------------------------------
    // public methods

    @Override
    public String format(String in, IntHolder pos)
    {
        // When enabled, empty input stays empty; when disabled, empty input falls through and
        // becomes "0".
        if (OZ.isEmpty(in) && isEnabled())
            return in;

        char listSeparator = FormatUtil.getListSeparator().charAt(0);
        char decimalSeparator = FormatUtil.getDecimalSeparator().charAt(0);

        boolean grouping = isGrouping();
        boolean allowNegative = isAllowNegative();
        int decimals = getDecimals();
        int maxDigits = getMaxDigits();

        if (decimals < 0)
            decimals = 0;

        if (maxDigits < 0)
            maxDigits = 0;

        // decimals can't exceed maxDigits, so while maxDigits is 0 no fraction is ever produced.
        if (decimals >= maxDigits)
        {
            decimals = maxDigits;
        }

        if (!cacheReady)
        {
            cacheReady = true;

            // Digits, the decimal separator and '-' are stripped from the prefix and suffix,
            // because the scan below would read them as part of the number when the result is
            // formatted again.
            String pre = getPrefix();
            String post = getSuffix();
            TextBuffer buf = new TextBuffer();

            // strip invalid chars from prefix
            for (int i = 0; i < pre.length(); i++)
            {
                char ch = pre.charAt(i);
                if ( (ch >= '0') && (ch <= '9') || (ch == decimalSeparator) || (ch == '-') )
                {
                    continue;
                }
                buf.appendChar(ch);
            }

            prefixText = buf.toString();
            buf.clear();

            // strip invlaid chars from postfix
            for (int i = 0; i < post.length(); i++)
            {
                char ch = post.charAt(i);
                if ( (ch >= '0') && (ch <= '9') || (ch == decimalSeparator) || (ch == '-') )
                {
                    continue;
                }
                buf.appendChar(ch);
            }

            suffixText = buf.toString();
        }

        String pre = prefixText; // cached on first use after a property change
        String post = suffixText; // cached on first use after a property change

        // caret is adjusted as chars are dropped or inserted, while start keeps the original
        // position for comparisons.
        int caret = pos.value;
        int start = caret;
        TextBuffer buf = new TextBuffer();
        String intPart = "";
        int negIndex = -1;
        int decIndex = -1;

        for (int i = 0; i < in.length(); i++)
        {
            char ch = in.charAt(i);
            // A char is rejected if it is not a digit, if it is a leading zero, or if it is a
            // fraction digit beyond maxDigits. buf counts the separator, so with maxDigits 2 the
            // input "1.234" keeps "1.23".
            if ( ((ch < '0') || (ch > '9')) || (ch == '0' && buf.length() == 0) || (decIndex >= 0) && ((buf.length() - decIndex) > maxDigits) )
            {
                // Only the first '-' is remembered, wherever it was typed. It still counts as
                // dropped here and is put back in front later.
                if (allowNegative && (ch == '-') && (negIndex < 0))
                {
                    negIndex = i;
                }
                else if (ch == decimalSeparator && decIndex < 0)
                {
                    // A separator with no integer digits before it gets a '0' first, so ".5"
                    // becomes "0.5". The caret moves right if the separator was at or before it.
                    if (buf.length() <= 0)
                    {
                        buf.appendChar('0');
                        if (i <= start)
                            caret++;
                    }
                    // Only the first separator is kept, and intPart is captured now, before any
                    // fraction digits follow.
                    decIndex = buf.length();
                    intPart = buf.toString();
                    buf.appendChar(ch);
                    continue;
                }
                // Each dropped char before the caret moves the caret one place left.
                if (i < start)
                    caret--;
            }
            else
            {
                buf.appendChar(ch);
            }
        }



        if (decIndex < 0)
            intPart = buf.toString();

        if (grouping && (intPart.length() > 0))
        {
            int len = intPart.length();
            // Separators are inserted from the right every three digits, so "1234567" gains one
            // before "567" and one before "234". Each separator at or before the caret shifts the
            // caret right.
            while (len > 3)
            {
                intPart = intPart.substring(0, len - 3) + String.valueOf(listSeparator) + intPart.substring(len - 3);
                len -= 3;

                if (caret >= len)
                    caret++;
            }
        }

        // Without a separator in the input, a fraction of decimals zeros is appended. If maxDigits
        // is below 1, a typed separator is dropped. Otherwise the typed fraction is padded with
        // zeros up to decimals.
        if (decIndex < 0)
        {
            buf.clear();

            if (intPart.length() > 0)
            {
                buf.append(intPart);

                if (decimals > 0)
                {
                    buf.appendChar(decimalSeparator);
                    for (int i = 0; i < decimals; i++)
                        buf.appendChar('0');
                }
            }
        }
        else if (maxDigits < 1)
        {
            buf.clear();
            buf.append(intPart);
        }
        else
        {
            String frac = decIndex >= buf.length() ? "" : buf.toString().substring(decIndex + 1);

            while (frac.length() < decimals)
                frac = frac + "0";

            buf.clear();
            buf.append(intPart);
            buf.appendChar(decimalSeparator);
            buf.append(frac);
        }

        if (buf.length() > 0)
        {
            if (negIndex >= 0)
            {
                String temp = buf.toString();
                buf.clear();
                buf.appendChar('-');
                buf.append(temp);
                // The '-' is restored in front, and the caret moves right when negIndex is at most
                // start plus the prefix length.
                if (start + pre.length() >= negIndex)
                    caret++;
            }
        }
        else
        {
            // With no digits at all, the result is "0" or "-0" with the caret after the zero. With
            // decimals 2 the loop stops at length 4, so a negative value needs the extra '0' to
            // reach "-0.00".
            caret = 1;

            if (negIndex >= 0)
            {
                buf.appendChar('-');
                caret++;
            }

            buf.appendChar('0');

            if (decimals > 0)
            {
                buf.appendChar(decimalSeparator);

                while (buf.length() < (decimals + 2))
                    buf.appendChar('0');

                if (negIndex >= 0)
                    buf.appendChar('0');
            }
        }

        String result = pre + buf.toString() + post;

        // If the input is already in this form, the caret is left where it was.
        if (in.equals(result))
            return result;

        // The caret is clamped to the number body and then shifted past the prefix.
        if (caret > buf.length())
            caret = buf.length();

        pos.value = pre.length() + caret;

        return result;
    }

    //----------------------------------------------------------------
    // public properties

    public void setGrouping(boolean b)
    {
        properties = properties.withBoolean(2229858, b);
    }

    public boolean isGrouping()
    {
        return properties.getBoolean(2229858);
    }

    public void setAllowNegative(boolean b)
    {
        properties = properties.withBoolean(2229859, b);
    }

    public boolean isAllowNegative()
    {
        return properties.getBoolean(2229859);
    }

    public void setDecimals(int decimals)
    {
        properties = properties.withInt(2229860, decimals);
    }

    public int getDecimals()
    {
        return properties.getInt(2229860);
    }

    public void setMaxDigits(int max)
    {
        properties = properties.withInt(2229861, max);
    }

    public int getMaxDigits()
    {
        return properties.getInt(2229861);
    }

    public void setMinimum(double min)
    {
        properties = properties.withDouble(2229862, min);
    }

    public void setMaximum(double max)
    {
        properties = properties.withDouble(2229863, max);
    }

    public void setPrefix(String prefix)
    {
        // Invalidates the cached prefix and suffix, so format rebuilds them on its next call.
        cacheReady = false;
        properties = properties.withString(2229864, prefix);
    }

    public String getPrefix()
    {
        return properties.getString(2229864);
    }

    public void setSuffix(String postfix)
    {
        cacheReady = false;
        properties = properties.withString(2229865, postfix);
    }

    public String getSuffix()
    {
        return properties.getString(2229865);
    }
}
