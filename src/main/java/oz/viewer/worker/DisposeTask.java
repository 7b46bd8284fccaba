/*
 * A background task that prints a PrintJob and then disposes it once its engine has stopped
 * running; compute always returns null.
 */
package oz.viewer.worker;

import app.client.shape.ReportEngine;

import oz.viewer.print.PrintJob;
import oz.viewer.widget.BackgroundTask;

public class DisposeTask extends BackgroundTask
{

	private PrintJob document;

	public DisposeTask(ReportEngine shape, PrintJob document)
	{
		this.document = document;
	}

	@Override
	public Object compute()
	{
		document.print();
		// A job whose engine is still running is kept rather than disposed.
		if (document != null && !document.getEngine().isRunning())
		{
			document.dispose();
			document = null;
		}
		return null;
	}

}
