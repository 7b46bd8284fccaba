/*
 * Keeps every accepted batch, ignoring the number and flags, for getItems; finish and dispose do
 * nothing, and getTask returns the task field, which is never assigned here.
 */
package oz.d.sinks.impl;

import collections.ObjectArray;
import oz.client.render.Canvas;
import oz.d.sinks.DataSink;

public class CollectingSink implements DataSink {
  private ObjectArray items = new ObjectArray(ObjectArray.class);
  private Canvas task;

  public void accept(ObjectArray data, int num, boolean dynamic, boolean secondary) {
    items.add((Object) data);
  }

  public void finish() { }

  public ObjectArray getItems() {
    return this.items;
  }

  public Canvas getTask()
  {
    return this.task;
  }

  public void dispose()
  {
  }
}
