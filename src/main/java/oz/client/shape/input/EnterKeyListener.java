/*
 * Key listener that asks its ShapeSpinner to validate the typed text when Enter is pressed; other
 * keys are ignored.
 */
package oz.client.shape.input;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class EnterKeyListener extends KeyAdapter
{
    final ShapeSpinner owner;

    EnterKeyListener(ShapeSpinner owner)
    {
        this.owner = owner;
    }

    public void keyPressed(KeyEvent e)
    {
        if (e.getKeyCode() == KeyEvent.VK_ENTER)
        {
            owner.validateText();
        }
    }
}
