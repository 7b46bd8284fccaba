package oz.viewer.dialog;

import oz.viewer.ui.components.BackgroundTask;

class ShowTabTask extends BackgroundTask
{
	final ParameterDialog outer;

	ShowTabTask(ParameterDialog outer)
	{
		this.outer = outer;
	}

	@Override
	public Object execute()
	{
		// Runs on the task's thread, not necessarily the event thread.
		outer.parentContext.viewer.showTab(outer.target, true);
		return null;
	}
}
