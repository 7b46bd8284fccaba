/*
 * Feeds every page batch into a PageManager with its own renderer and counts the batches. finish
 * parses pending data, lays out if any pages exist, marks the manager loaded, then exports when at
 * least one batch arrived. With no batches it shows an optional dialog, then logs and sends the
 * error message instead. Both paths then set options 30 and 27 and may fire the finish event.
 */
package oz.d.sinks.impl;

import javax.swing.JOptionPane;
import collections.OZ;
import collections.ObjectArray;
import oz.client.render.Canvas;
import oz.client.render.GraphicsRenderer;
import oz.d.sinks.DataSink;
import oz.viewer.error.ErrorReporter;
import oz.viewer.export.ExportController;
import oz.viewer.layout.PageManager;
import oz.viewer.resources.MessageLookup;

public class ErrorReportingSink implements DataSink {
  private int count = 0;
  private GraphicsRenderer task;
  private ExportController viewer;
  private PageManager ctx;

  public ErrorReportingSink(PageManager ctx, ExportController viewer) {
    this.viewer = viewer;
    this.ctx = ctx;

    this.task = new GraphicsRenderer(null, ctx.getSource().variables, false,
        ctx.getSource().getLayoutMode(),
        ctx.getSource().clipX, ctx.getSource().getFontDpi(),
        null, 3);
  }

  public void accept(ObjectArray data, int n, boolean dynamic, boolean secondary) {
    this.count += 1;

    this.ctx.addPages(data, this.task);
  }

  public void finish() {
    this.ctx.parsePendingData();

    if (this.ctx.getPageCount() > 0) this.ctx.updateLayout(true);

    this.ctx.markLoaded();

    // count is still zero when accept was never called, which leads to the error path below.
    if (this.count > 0) {
      this.viewer.exportPages();
    } else {
      String msg = this.ctx.controller.getMessages()
          .getMessage(1020070001, "60013");

      if (this.ctx.controller.getViewer().getParams().getOptions()
          .isErrorDialogEnabled()) {
        String title = MessageLookup.getString("60012");

        // Message type 1 is JOptionPane.INFORMATION_MESSAGE.
        JOptionPane.showMessageDialog(this.ctx.controller.frame, msg,
            title, 1);
      }

      ErrorReporter.logError(OZ
          .stringOf(Integer.valueOf(1020070001)), msg, "",
          this.ctx.controller.getViewer().getParams().getConnectionOptions()
              .getServer(),
          this.ctx.controller.getViewer().getParams().getOptions()
              .getErrorLogSetting());

      OZ.SEND_ERROR(msg);
    }
    this.ctx.controller.setOption(30, "false");
    this.ctx.controller.setOption(27, "");
    reportFinish();
  }

  public Canvas getTask() {
    return this.task;
  }

  private void reportFinish() {
    // Event 1129 is fired only in runtime mode 2 with finish notification enabled.
    if ((this.ctx.controller.runtime.mode == 2)
        && (this.ctx.viewport.getParams().getOptions().isNotifyFinish())) {
      this.ctx.controller.fireEvent(1129, Integer.valueOf(0), Integer.valueOf(0));
    }
  }

  public void dispose() {
    // Flushes the renderer and drops it, so getTask returns null afterwards.
    this.task.flush();
    this.task = null;
  }
}
