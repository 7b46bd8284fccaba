/*
 * Runs writeReport on a ReportCache in its own thread, logging an IOException for debugging and
 * rethrowing it as an unchecked DataStreamException.
 */
package oz.viewer.worker;

import common.io.DataStreamException;

import java.io.IOException;

import collections.DocumentException;
import oz.viewer.report.ReportCache;

public class ReaderThread extends Thread
{

   private ReportCache loader;

	public ReaderThread(ReportCache parser, int type)
	{
      this.loader = parser;
	}

	public void run()
	{
		try
		{
			loader.writeReport();
		}
		catch (IOException e)
		{
         DocumentException.printStackTrace_Debug(e);
			throw new DataStreamException(e);

		}
	}
}
