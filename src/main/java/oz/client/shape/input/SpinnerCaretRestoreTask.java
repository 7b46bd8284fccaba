/*
 * Runnable that restores the caret of the JTextField a focus event came from to a saved offset.
 */
package oz.client.shape.input;

import java.awt.event.FocusEvent;

import javax.swing.JTextField;

class SpinnerCaretRestoreTask implements Runnable
{
    final FocusEvent event;
    final int position;
    final ShapeSpinner owner;

    SpinnerCaretRestoreTask(ShapeSpinner owner, FocusEvent event, int oldPos)
    {
        this.owner = owner;
        this.event = event;
        position = oldPos;
    }

    public void run()
    {
        final JTextField tf = (JTextField) event.getSource();
        // An offset outside the text is ignored, so the caret stays where it is.
        try
        {
            tf.setCaretPosition(position);
        }
        catch (final Throwable t)
        {
        }
    }
}
