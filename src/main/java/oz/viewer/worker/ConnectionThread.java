/*
 * Calls save on a DataLoader on a separate thread, logging an IOException for debugging and
 * rethrowing it unchecked as a DataStreamException, which ends the thread.
 */
package oz.viewer.worker;

import common.io.DataStreamException;

import java.io.IOException;

import oz.viewer.layout.DataLoader;

public class ConnectionThread extends Thread
{

	private DataLoader connection;

	public ConnectionThread(DataLoader connection, int timeout)
	{
		this.connection = connection;
	}

	public void run()
	{
		try
		{
			connection.save();
		}
		catch (IOException e)
		{
			DataStreamException.printStackTrace_Debug(e);
			throw new DataStreamException(e);
		}
	}

}
