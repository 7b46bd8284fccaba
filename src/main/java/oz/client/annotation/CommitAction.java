package oz.client.annotation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * An ActionListener for Commiting changes to the PenAnnotationPanel
 * @see java.awt.event.ActionListener
 */
class CommitAction implements ActionListener
{
    final PenAnnotationPanel owner;

    CommitAction(PenAnnotationPanel owner)
    {
        this.owner = owner;
    }

    /**
     * Every action event commits the owner's changes, passing true.
     */
    public void actionPerformed(ActionEvent event)
    {
        owner.commit(true);
    }
}
