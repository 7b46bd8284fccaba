/*
 * Refreshes a report viewer at a fixed interval. Each cycle sleeps, tells the listener a refresh
 * is due, waits for layout to finish, refreshes, then notifies listeners with code 2126. cancel
 * sets stopped and interrupts the sleep to end the loop. updateDelay changes the interval used
 * from the next sleep on.
 */
package oz.viewer.worker;

import common.io.DataStreamException;

import java.io.IOException;

import oz.viewer.action.ViewerContext;
import oz.viewer.grid.ReportViewer;
import oz.viewer.settings.ReportSettings;

public class RefreshThread extends Thread
{

	private int delayMillis;
	private ReportSettings settings;
	private ReportViewer viewer;
	private ViewerContext listener;

	public RefreshThread(ReportViewer viewer, ReportSettings settings, int priority, ViewerContext listener)
	{
		this.settings = settings;
		this.viewer = viewer;
		this.listener = listener;
		updateDelay();
	}

	public synchronized void updateDelay()
	{
		// Converts seconds to milliseconds: 30 seconds gives 30000.
		delayMillis = 1000 * settings.getTotalSeconds();
	}

	/**
	 * Set only by cancel, and checked at the top of each cycle and after an interrupt.
	 */
	boolean stopped = false;

	public synchronized void cancel()
 	{
    stopped = true;
    interrupt();
	}
  
  /** asks the thread to stop (cancel) */
  public void requestStop()
  {
    cancel();
  }

  public synchronized boolean isStopped()
  {
    return stopped;
  }
  
	public void run()
	{
		while (!stopped)
		{
			try
			{
				sleep(delayMillis);
				
				// When the task is scheduled
				listener.onRefreshScheduled(viewer.getDisplayMode());
				
				// Polls every 200 ms until the layout engine reports done, so the refresh never
				// overlaps a running layout.
				while (!viewer.getLayoutEngine().done)
				{
					sleep(200);
				}

				try
				{
					// Refresh
					viewer.refreshWith(true);

					// Unless the layout mode is 1, the page view returns to its origin after the
					// refresh.
					if (viewer.getLayoutEngine().getCurrentMode() != 1)
						viewer.getPageView().moveTo(0, 0, false);
				}
				catch (IOException e)
				{
					DataStreamException.printStackTrace_Debug(e);
					// An IOException leaves the loop as an unchecked exception and ends the
					// thread.
					throw new DataStreamException(e);
				}
				listener.notifyListeners(2126, viewer, true);
			}
			catch (InterruptedException e)
			{
				// An interrupt without cancel only restarts the cycle with the current delay.
				if (stopped)
				{
					break;
				}
			}
		}
	} 
}
