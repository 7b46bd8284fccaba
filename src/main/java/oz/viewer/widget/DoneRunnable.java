/*
 * Posted to the event dispatch thread to call the task's onFinished hook.
 */
package oz.viewer.widget;

class DoneRunnable implements Runnable {
	  final BackgroundTask task;
	  DoneRunnable (BackgroundTask task) {
	    this.task = task;
	  }
	  public void run() {
	    task.onFinished();
	  }
	}
