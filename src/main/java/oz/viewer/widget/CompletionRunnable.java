/*
 * Runs on a task's background thread: it computes and stores the result, then posts onFinish to
 * the event dispatch thread.
 */
package oz.viewer.widget;

import javax.swing.SwingUtilities;

class CompletionRunnable implements Runnable {
	  final Runnable onFinish;
	  final BackgroundTask task;

	  CompletionRunnable (BackgroundTask task, Runnable onFinish) {
	    this.task = task;
	    this.onFinish = onFinish;
	  }

	  public void run() {
	    try {
	      Object someResult = task.compute();
	      task.setResult(someResult);
	    } finally {
	      // Cleared even if compute throws, but then invokeLater is skipped.
	      task.threadHolder.clear();
	    }
	    SwingUtilities.invokeLater(onFinish);
	  }
	}
