package oz.viewer.widget;

/**
 * Facility for running a task in the background. The result
 * is computed on a separate thread and onFinished() is called
 * on the event dispatch thread afterwards.
 */

public abstract class BackgroundTask {
	  private Object result;

	  /* The thread is wrapped in a ThreadHolder so that the
	     CompletionRunnable can clear it once the task is done. */
	  ThreadHolder threadHolder;

	  /**
	   * Called from the worker thread once compute returns.
	   */
	  final synchronized void setResult (Object someResult) {
	    this.result = someResult;
	  }

	  public abstract Object compute();

	  public void onFinished() {}

	  /**
	   * Each task owns exactly one thread, so it can run only once. A second startTask while it
	   * still runs makes Thread.start throw IllegalThreadStateException.
	   */
	  public BackgroundTask() {
	    Runnable doneRunner = new DoneRunnable (this);
	    Runnable computeRunner = new CompletionRunnable(this, doneRunner);
	    Thread thread = new Thread(computeRunner);
	    threadHolder = new ThreadHolder(thread);
	  }

	  /**
	   * Starts the background thread unless it has already been cleared.
	   */

	  public void startTask() {
	    Thread thread = threadHolder.getThread();
	    if (thread != null) thread.start();
	  }

	  public void start() {
	    startTask();
	  }

	  /**
	   * Runs the task on the calling thread instead: compute, then onFinished.
	   */
	  public void run() {
	    execute();
	  }

	  public void execute() {
	    setResult(compute());
	    onFinished();
	  }
}
