/*
 * Holds a task's thread; the synchronized methods let the worker clear it and startTask read it
 * across threads.
 */
package oz.viewer.widget;

class ThreadHolder {
	  private Thread thread;

	  ThreadHolder (Thread someThread) {
	    this.thread = someThread;
	  }

	  synchronized Thread getThread() { return this.thread; }

	  synchronized void clear() { this.thread = null; }
	}
