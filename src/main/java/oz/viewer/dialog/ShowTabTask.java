/*
 * Background task whose compute asks the parent context's viewer to show the dialog's target tab,
 * then returns null.
 */
package oz.viewer.dialog;

import oz.viewer.widget.BackgroundTask;

class ShowTabTask extends BackgroundTask
{
	final ParameterDialog outer;

	ShowTabTask(ParameterDialog outer)
	{
		this.outer = outer;
	}

	@Override
	public Object compute()
	{
		outer.parentContext.viewer.showTab(outer.target, true);
		return null;
	}
}
