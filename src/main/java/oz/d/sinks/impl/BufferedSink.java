/*
 * Sends page batches to a PrintJob. The first batch triggers prepareOutput; if that fails, this
 * and all later batches are only counted. Until buffering starts, batches are saved with the
 * running page total and printed at once. The first batch without forceStack that holds a page
 * with pending data starts buffering in items instead. finish renumbers and prints the buffered
 * batches with the final total, then starts the print job.
 */
package oz.d.sinks.impl;

import collections.Disposable;
import collections.ObjectArray;
import oz.client.render.Canvas;
import oz.client.render.GraphicsRenderer;
import app.client.shape.ShapePage;
import oz.d.sinks.DataSink;
import oz.viewer.layout.PageManager;
import oz.viewer.print.PrintJob;

public class BufferedSink implements DataSink, Disposable {
  private String name;
  private ObjectArray items = null;
  private PrintJob viewer;
  private boolean hasItems;
  private GraphicsRenderer task;
  /**
   * Running total of pages seen, including batches dropped while pending; it is the page count
   * handed to saveAndClose and renumber.
   */
  private int index = 0;
  private boolean pending;

  @Override
  protected void finalize() throws Throwable {
    dispose();
    super.finalize();
  }

  protected boolean disposed = false;

  /**
   * The disposed flag lets finalize call this again without disposing the viewer a second time.
   */
  public void dispose() {
    if (!this.disposed) {
      this.items = null;
      if (this.viewer != null) this.viewer.dispose();
      this.viewer = null;
      this.name = null;
      this.disposed = true;
    }
  }

  private boolean hasVisible(ObjectArray pages)
  {
    for (int i = 0; i < pages.getSize(); i++) {
      ShapePage page = (ShapePage) pages.get(i);

      if ((page != null) && (page.hasPendingData())) return true;
    }

    return false;
  }

  private void renumber() {
    int sz = this.items.getSize();

    for (int i = 0; i < sz; i++) {
      ObjectArray pages = (ObjectArray) this.items.get(i);

      for (int j = 0; j < pages.getSize(); j++) {
        ShapePage page = (ShapePage) pages.get(j);

        if (page == null) continue;
        // Passes the final page total and the batch's 1-based position.
        page.updatePageNumbersWith(this.index, i + 1);
      }
    }
  }

  public BufferedSink(PageManager pageManager, PrintJob printJob, String name)
  {
    this.viewer = printJob;
    this.name = name;
    this.hasItems = false;
    this.pending = false;

    this.task = new GraphicsRenderer(null, pageManager.getSource().variables, false,
        pageManager.getSource().getLayoutMode(),
        pageManager.getSource().clipX, pageManager.getSource()
            .getFontDpi(), null, 3);
  }

  public void accept(ObjectArray pages, int number, boolean forceStack,
      boolean secondary)
  {
    // Counted before the pending check so the total covers every batch.
    this.index += pages.getSize();

    if (this.pending) return;

    // Only the first batch reaches prepareOutput; hasItems, set below, keeps later batches from
    // calling it again.
    if ((!this.hasItems) && (!this.viewer.prepareOutput())) {
      this.pending = true;
      return;
    }

    // Batches with pages holding pending data are kept until finish()
    if (this.items == null) {
      if ((!forceStack) && (hasVisible(pages))) {
        this.items = new ObjectArray(ObjectArray.class);
        this.items.add((Object) pages);
      } else {
        for (int i = 0; i < pages.getSize(); i++) {
          ShapePage page = (ShapePage) pages.get(i);

          if (page == null) continue;
          page.saveAndClose(this.index);
          this.viewer.printPageBlock(page);
        }
      }
    } else {
      // Once buffering has started, every later batch is buffered, forceStack ones included.
      this.items.add((Object) pages);
    }
    this.hasItems = true;
  }

  public void finish()
  {
    if (this.items != null) {
      renumber();

      int sz = this.items.getSize();

      for (int i = 0; i < sz; i++) {
        ObjectArray pages = (ObjectArray) this.items.get(i);

        for (int j = 0; j < pages.getSize(); j++) {
          ShapePage page = (ShapePage) pages.get(j);

          if (page == null) continue;
          page.saveAndClose(this.index);
          this.viewer.printPageBlock(page);
        }
      }
    }

    // Printing starts whether or not anything was buffered, and the job is then disposed and
    // cleared so dispose skips it.
    this.viewer.startPrint();
    this.viewer.context.setOption(30, "false");
    this.viewer.context.setOption(27, "");

    this.viewer.dispose();
    this.viewer = null;
  }

  public Canvas getTask() {
    return this.task;
  }
}
