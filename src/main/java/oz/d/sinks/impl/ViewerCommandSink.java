/*
 * Loads page batches into a PageManager and reports completion. accept adds pages only while the
 * manager's source is still this sink's report engine, and throws once that engine has
 * reportLoaded set. finish parses pending data, lays out, marks the manager loaded, posts event
 * 1135 with the current page and the started flag, and writes a trace line when tracing is on. It
 * then sends a progress notice with the values 4 and 2 and the report name, as a command in
 * runtime modes other than 2 and through ReportMessages in mode 2.
 */
package oz.d.sinks.impl;

import collections.ObjectArray;
import oz.client.render.Canvas;
import oz.client.render.GraphicsRenderer;
import app.client.shape.ReportEngine;
import oz.d.sinks.DataSink;
import oz.error.InvalidStateException;
import oz.viewer.grid.ReportViewer;
import oz.viewer.json.IoUtils;
import oz.viewer.json.NumericUtils;
import oz.viewer.layout.PageManager;
import oz.viewer.event.ReportMessages;
import oz.viewer.resources.MessageLookup;

public class ViewerCommandSink implements DataSink {
  /**
   * When true, finish passes false to updateLayout.
   */
  private boolean keepOpen;
  private boolean started;
  private PageManager viewer;
  private int count;
  private ReportEngine shape;
  private GraphicsRenderer task;

  public ViewerCommandSink(PageManager viewer, ReportEngine shape) {
    this.viewer = viewer;
    this.shape = shape;
    this.count = 0;
    this.task = new GraphicsRenderer(null, shape.variables, false, shape.getLayoutMode(),
        shape.clipX, shape.getFontDpi());
    ReportViewer viewport = this.viewer.viewport;
    this.started = false;

    // The trace start line is written here at construction, and the matching end line in finish.
    if (viewport.getParams().getTraceOptions().isEnabled()) this.viewer.controller
        .writeLog(MessageLookup.getString("61071")
            + IoUtils.buildHeader());
  }

  public ViewerCommandSink(PageManager viewer, ReportEngine shape, boolean keepOpen)
  {
    this(viewer, shape);
    this.keepOpen = keepOpen;
  }

  /**
   * Set this before finish to have the 1135 event report true.
   */
  public void setStarted(boolean started) {
    this.started = started;
  }

  public void accept(ObjectArray pages, int number,
      boolean dynamic, boolean secondary) {
    // A detached manager, or one now showing another report, makes both accept and finish return
    // without doing anything.
    if ((this.viewer == null) || (this.viewer.controller == null)) return;
    if (this.viewer.getSource() != this.shape) return;

    if (!this.shape.reportLoaded) {
      this.count += 1;
      this.viewer.addPages(pages, this.task);
    } else {
      throw new InvalidStateException();
    }
  }

  public void finish()
  {
    if ((this.viewer == null) || (this.viewer.controller == null)) return;
    if (this.viewer.getSource() != this.shape) return;

    this.viewer.parsePendingData();
    this.viewer.updateLayout(!keepOpen);
    this.viewer.markLoaded();
    ReportViewer viewport = this.viewer.viewport;

    this.viewer.controller.postEvent(1135, Integer.valueOf(viewport.getCurrentPage()),
        Boolean.valueOf(this.started));

    if (viewport.getParams().getTraceOptions().isEnabled())
      this.viewer.controller.writeLog(MessageLookup.getString("61072")
          + IoUtils.buildHeader());

    int i = 4;
    int j = 2;

    if (this.viewer.controller.runtime.mode != 2) {
      boolean eventEnabled = this.viewer.settings.getReport().getOptions()
          .isProgressEventEnabled();

      // The command is sent when either option is on, but the local handler runs only when the
      // event option is on.
      if ((eventEnabled) || (this.viewer.settings.getReport().getOptions()
          .isProgressCommandEnabled())) {
        ObjectArray args = new ObjectArray(String.class);
        args.appendIndex(NumericUtils.intToString(i));
        args.appendIndex(NumericUtils.intToString(j));
        args.appendIndex(this.viewer.settings.getName());

        if (eventEnabled) {
          this.viewer.controller.commandHandler.handle(
              "OZProgressCommand", args, false, this.viewer.controller
                  .getTarget(viewport));
        }

        this.viewer.controller.sendCommand(this.viewer.controller
            .getViewer(), "OZProgressCommand", args);
      }
    }
    else if ((this.viewer.settings.getReport().getOptions().isProgressEventEnabled())
        || (this.viewer.settings.getReport().getOptions().isProgressCommandEnabled())) {
      ReportMessages.sendProgress(NumericUtils.intToString(i),
          NumericUtils.intToString(j), this.viewer.settings.getName());
    }

    // In mode 2 with finish notification on, event 1129 follows as well.
    if ((this.viewer.controller.runtime.mode == 2) && (this.viewer.viewport.getParams()
        .getOptions().isNotifyFinish()))
    {
      this.viewer.controller.postEvent(1129, Integer.valueOf(0), Integer.valueOf(0));
    }
  }

  public Canvas getTask() {
    return this.task;
  }

  public void dispose() {
  }
}
