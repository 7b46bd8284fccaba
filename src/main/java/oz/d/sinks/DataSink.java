/*
 * Receiver of page batches: accept takes each batch with a number and two flags, finish ends the
 * stream, and getTask exposes a Canvas.
 */
package oz.d.sinks;

import collections.Disposable;
import collections.ObjectArray;
import oz.client.render.Canvas;

public abstract interface DataSink extends Disposable {
  public abstract void accept(ObjectArray pages, int number,
      boolean dynamic, boolean secondary);

  public abstract void finish();

  public abstract Canvas getTask();
}
