/*
 * NumberFormatter for Double spinner values. Its minimum and maximum are read live from the
 * SpinnerNumberModel, while text conversion in both directions goes through the OZ helpers.
 */
package oz.client.shape.input;

import java.text.NumberFormat;

import javax.swing.SpinnerNumberModel;
import javax.swing.text.NumberFormatter;

import collections.OZ;

class DoubleFormatter extends NumberFormatter
{
    private final SpinnerNumberModel model;

    DoubleFormatter(SpinnerNumberModel model, NumberFormat dFormat)
    {
        super(dFormat);
        this.model = model;
        setValueClass(Double.class);
    }

    public Double getMinimum()
    {
        // The cast assumes the model's bounds are Double; a null bound passes through.
        return (Double) model.getMinimum();
    }

    public Double getMaximum()
    {
        return (Double) model.getMaximum();
    }

    public Object stringToValue(String text)
    {
        if (OZ.isBlank(text))
        {
            return null; // Don't throw exception if the text is blank.
        }

        return OZ.parseNumber(text);
    }

    public String valueToString(Object v)
    {
        // Null and non-Number values both format as an empty string. Any Number is widened to
        // double before formatting.
        if (v != null)
        {
            if (v instanceof Number)
            {
                final Number n = (Number) v;
                return (OZ.formatDouble(n.doubleValue()));
            }
        }

        return ""; // Return an empty string otherwise.
    }
}
