/*
 * Moves each page's child components by the page's bounds, a settable horizontal offset and,
 * depending on the gutter mode, the gutter width, then passes the batch on to the next sink with
 * both flags false. Pages are numbered in saveStatus from a running index that continues across
 * batches.
 */
package oz.d.sinks.impl;

import collections.ObjectArray;
import oz.client.OZRect;
import oz.client.render.Canvas;
import app.client.shape.ReportComponent;
import app.client.shape.ShapePage;
import oz.d.sinks.DataSink;

public class LayoutSink implements DataSink {
  private DataSink next;
  private int index;
  private Canvas task;
  private double offset;

  public LayoutSink(DataSink next, Canvas task) {
    this.next = next;
    this.index = 0;
    this.task = task;
    this.offset = 0;
  }

  public void accept(ObjectArray pages, int number, boolean dynamic, boolean secondary) {
    for (int i = 0; i < pages.getSize(); i++) {
      ShapePage page = (ShapePage) pages.get(i);

      this.index += 1;
      page.saveStatus = this.index;

      OZRect bounds = page.getViewport().getBounds();

      double dy = bounds.top;
      double dx = bounds.left + this.offset;
      double gutter = page.getViewport().getGutterWidth();
      int viewMode = page.getViewport().getGutterMode();

      // Mode 0 shifts every page, 1 only odd pages, 2 only even pages
      if (viewMode == 0) {
        dx += gutter;
      } else if (viewMode == 1) {
        // saveStatus is 1-based, so this shifts pages 1, 3, 5 and so on; e.g. page 3 gives (3 - 1)
        // % 2 = 0.
        if ((page.saveStatus - 1) % 2 == 0) dx += gutter;
      } else if (viewMode == 2) {
        if ((page.saveStatus - 1) % 2 != 0) {
          dx += gutter;
        }
      }
      ObjectArray children = page.getChildren();

      for (int j = 0; j < children.getSize(); j++) {
        ReportComponent component = (ReportComponent) children.get(j);

        // Adds to the child's existing position, so accepting the same pages twice shifts them
        // twice.
        component.setLeft(dx + component.getLeft());
        component.setTop(dy + component.getTop());
      }
    }
    this.next.accept(pages, number, false, false);
  }

  public void finish() {
    this.next.finish();
  }

  public Canvas getTask() {
    // Returns null rather than the stored task.
    return null;
  }

  public void dispose() {
  }

  public void setOffset(double offset) {
    this.offset = offset;
  }

  public int getIndex() {
    return this.index;
  }
}
