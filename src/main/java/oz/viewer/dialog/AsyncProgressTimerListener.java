package oz.viewer.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Timer callback of an asynchronous print: the task runs on the caller's thread, and every tick
 * drains the dialog's message queue on the event thread.
 */
class AsyncProgressTimerListener implements ActionListener
{
	final PrintProgressDialog outer;

	AsyncProgressTimerListener(PrintProgressDialog dialog)
	{
		outer = dialog;
	}

	public void actionPerformed(ActionEvent event)
	{
		outer.processMessages();
	}
}
