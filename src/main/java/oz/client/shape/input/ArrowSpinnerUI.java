/*
 * Replaces the spinner's default up and down buttons with BasicArrowButtons. The buttons take
 * their colours from the look-and-feel's ComboBox button colours and use black for the dark
 * shadow. Each button is registered through BasicSpinnerUI's install methods, so the
 * south-pointing arrow steps the model back and the north-pointing arrow steps it forward.
 */
package oz.client.shape.input;

import java.awt.Color;
import java.awt.Component;

import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicArrowButton;
import javax.swing.plaf.basic.BasicSpinnerUI;

class ArrowSpinnerUI extends BasicSpinnerUI
{
    final DateSpinner owner;

    ArrowSpinnerUI(DateSpinner owner)
    {
        this.owner = owner;
    }

    protected Component createPreviousButton()
    {
        final Component c = createArrowButton(SwingConstants.SOUTH);
        installPreviousButtonListeners(c);
        return c;
    }

    protected Component createNextButton()
    {
        final Component c = createArrowButton(SwingConstants.NORTH);
        installNextButtonListeners(c);
        return c;
    }

    private Component createArrowButton(int dir)
    {
        return new BasicArrowButton(dir, UIManager
                .getColor("ComboBox.buttonBackground"), UIManager
                .getColor("ComboBox.buttonShadow"), Color.BLACK, UIManager
                .getColor("ComboBox.buttonHighlight"));
    }
}
