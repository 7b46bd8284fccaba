/*
 * Commits the spinner text field's contents to the shape. Empty text becomes '0' unless the shape
 * is locked.
 */
package oz.client.shape.input;

import collections.OZ;

class SpinnerCommitTask implements Runnable
{
    final ShapeSpinner owner;

    SpinnerCommitTask(ShapeSpinner owner)
    {
        this.owner = owner;
    }

    public void run()
    {
        String t = owner.getTextField2().getText();

        if ((!owner.shape.isLocked()) && OZ.isEmptyString(t))
        {
            t = "0";
        }

        owner.shape.setTextAndNotify(t, owner.shape.report.getSelectionState());
    }
}
