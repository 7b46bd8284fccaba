/*
 * Renders a report into a BufferedSink bound to a print job and name on its own thread. Each
 * failure finishes the sink and reports under title 1020240000. After success or a handled
 * failure, the sink is disposed and the owner set not busy.
 */
package oz.viewer.worker;

import java.io.IOException;

import collections.DocumentException;

import app.client.shape.ReportEngine;
import oz.d.sinks.DataSink;
import oz.d.sinks.impl.BufferedSink;
import oz.viewer.error.ErrorReporter;
import oz.viewer.layout.PageManager;
import oz.viewer.print.PrintJob;

public class TaskThread extends Thread
{

	private PrintJob document;
	private ReportEngine shape;
	private PageManager owner;
	private String name;

	public TaskThread(PageManager owner, ReportEngine shape, PrintJob document, String name)
	{
		this.document = document;
		this.shape = shape;
		this.owner = owner;
		this.name = name;
	}

	public void run()
	{
		DataSink sink = new BufferedSink(owner, document, name);
		try
		{
			if (false)
			{
				// keeps the IOException handler below reachable for the compiler
				throw (IOException) null;
			}
			shape.renderReport(sink);
		}
		catch (DocumentException docEx)
		{
			sink.finish();
         ErrorReporter.reportErrorWithText(1020240000, 1020070003, ErrorReporter.describe(docEx));
		}
		catch (IOException ex)
		{
			sink.finish();
         // For an IOException only its message is shown, not the cause chain.
         ErrorReporter.reportErrorWithText(1020240000, 1020070003, ex.getMessage());
		}
		catch (RuntimeException rtEx)
		{
			sink.finish();
         // Runtime exceptions are reported by their toString alone, without their causes.
         ErrorReporter.reportErrorWithText(1020240000, 1020220002, String.valueOf(rtEx));
		}
		catch (Error genEx)
		{
			sink.finish();
         ErrorReporter.reportErrorWithText(1020240000, 1020220002, ErrorReporter.describe(genEx));
		}
		// Disposal follows finish in the failure paths, and in the success path disposal comes
		// with no finish call here.
		sink.dispose();
		sink = null;
		owner.setBusy(false);
	}
}
