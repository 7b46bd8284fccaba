/*
 * Renders one report into an ErrorReportingSink on its own thread, or, when inline, only clears
 * the export controller's path. A render failure finishes the sink and shows an error with the
 * exception text. The page manager is marked not busy at the end in every handled case.
 */
package oz.viewer.worker;

import collections.DocumentException;

import app.client.shape.ReportEngine;

import oz.d.sinks.DataSink;
import oz.d.sinks.impl.ErrorReportingSink;
import oz.viewer.error.ErrorReporter;
import oz.viewer.export.ExportController;
import oz.viewer.layout.PageManager;

public class CommandThread extends Thread
{

	private ExportController view;
	private PageManager owner;
	private ReportEngine shape;

	private boolean inline;

	public CommandThread(PageManager owner, ReportEngine shape, ExportController view, boolean inline)
	{
		this.view = view;
		this.owner = owner;
		this.shape = shape;
		this.inline = inline;
	}

	public void run()
	{
		DataSink sink = new ErrorReportingSink(owner, view);
		if (inline)
		{
			view.clearPath();
		}
		else
		{
         try
         {
            shape.renderReport(sink);
         } catch (DocumentException docEx)
         {
            // The sink is finished before the dialog is raised. Document errors use message
            // 1020070003 and any other throwable uses 1020220002, both under title 1020060000.
            sink.finish();
            ErrorReporter.reportErrorWithText(1020060000, 1020070003, ErrorReporter.describe(docEx));
         } catch (Throwable gEx)
         {
            sink.finish();
            ErrorReporter.reportErrorWithText(1020060000, 1020220002, ErrorReporter.describe(gEx));
         }
		}
      sink = null;
		owner.setBusy(false);
	}
}
