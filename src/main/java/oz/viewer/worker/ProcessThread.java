/*
 * Loads or renders a report into a ViewerCommandSink on a worker thread. Saved page streams are
 * loaded when the report info has them; otherwise the report is rendered. An invalid state marks
 * the report unloaded without any dialog. Document errors and other throwables mark the sink
 * started, finish it and show an error. The owner is set not busy at the end.
 */
package oz.viewer.worker;

import app.error.AppError;

import collections.DocumentException;

import app.client.shape.ReportEngine;
import oz.error.InvalidStateException;
import oz.d.sinks.DataSink;
import oz.d.sinks.impl.ViewerCommandSink;
import oz.viewer.error.ErrorReporter;
import oz.viewer.layout.PageManager;

public class ProcessThread extends Thread
{

	private boolean autoSave;
	private PageManager owner;
	private ReportEngine shape;

	public ProcessThread(PageManager owner, ReportEngine shape, boolean autoSave)
	{
		this.owner = owner;
		this.shape = shape;
		this.autoSave = autoSave;
	}

	public void run()
	{
		DataSink sink = new ViewerCommandSink(owner, shape, autoSave);
      try
      {
         // A non-null page stream selects loading stored pages over a fresh render.
         if (owner.viewport.getContext().getReportInfo().getPageStream() != null)
         {
            shape.loadPageStreams(sink);
         }
         else
		   {            
            shape.renderReport(sink);
         }

      } 
      catch (InvalidStateException stateEx)
      {
         InvalidStateException.printStackTrace_Debug(stateEx);
         // No message is shown for this case; busy is cleared here and again after the try block.
         shape.reportLoaded = false;
         owner.setBusy(false);
         sink.finish();
      }  
      catch (DocumentException docEx)
      {
         DocumentException.printStackTrace_Debug(docEx);
         ((ViewerCommandSink)sink).setStarted(true);
         sink.finish();
         ErrorReporter.reportErrorWithText(1020050000, 1020070003, ErrorReporter.describe(docEx));
      } 
      catch (Throwable gen)
      {
         DocumentException.printStackTrace_Debug(gen);
         ((ViewerCommandSink)sink).setStarted(true);
         sink.finish();
         // Out-of-memory errors share message 1020070003 with document errors, while other
         // throwables use 1020220002.
         if (AppError.isOutOfMemoryError(gen))
         {
            ErrorReporter.reportErrorWithText(1020050000, 1020070003, ErrorReporter.describe(gen));
         }
         else
         {
            ErrorReporter.reportErrorWithText(1020050000, 1020220002, ErrorReporter.describe(gen));
         }
      }         
		owner.setBusy(false);
	}

}
