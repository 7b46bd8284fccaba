/*
 * Runnable that shows the owner's dialog and then attaches a FocusHideListener to it.
 */
package oz.viewer.dialog;

class ShowDialogTask implements Runnable
{
	final ColourDialog owner;

	ShowDialogTask(ColourDialog owner)
	{
		this.owner = owner;
	}

	public void run()
	{
		owner.dialog.setVisible(true);
		owner.dialog.addWindowFocusListener(new FocusHideListener(this));
	}
}
