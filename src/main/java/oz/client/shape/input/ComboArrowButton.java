/*
 * Combo box arrow button whose width is capped at 18 pixels and which is placed on the side that
 * the combo's orientation calls for.
 */
package oz.client.shape.input;

import java.awt.Color;
import java.awt.ComponentOrientation;

import javax.swing.JComboBox;
import javax.swing.plaf.basic.BasicArrowButton;

class ComboArrowButton extends BasicArrowButton
{
    final JComboBox combo;
    final ComboBoxArrowUI owner;

    ComboArrowButton(ComboBoxArrowUI owner_, int direction, Color background, Color shadow,
            Color darkShadow, Color highlight, JComboBox combo_)
    {
        super(direction, background, shadow, darkShadow, highlight);
        owner = owner_;
        combo = combo_;
    }

    public void setBounds(int x, int y, int width, int height)
    {
        if (combo.getComponentOrientation() == ComponentOrientation.RIGHT_TO_LEFT)
        {
            super.setBounds(x, y, (width > 18) ? 18 : width, height);
        }
        else
        {
            // Left-to-right: bounds x=10, width=100 put the button at x=92 with width 18. A width
            // of 18 or less keeps the given x and width.
            super.setBounds((width > 18) ? x + width - 18 : x, y, (width > 18) ? 18
                    : width, height);
        }
    }
}
