/*
 * Reads one output stream of the viewer child process line by line until the stream ends. When
 * forwarding, lines gather in a buffer, and each line beginning with "</" closes a message, which
 * is trimmed and passed to the owner's dispatchMessage. Otherwise lines are read and discarded.
 */
package oz.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

class StreamReaderThread extends Thread
{

	private BufferedReader reader = null;
	private boolean forwardOutput = false;

	final  ViewerProcess owner;

	public StreamReaderThread(ViewerProcess  p, InputStream inputStream, boolean output)
	{
		super();
		owner = p;

		reader = new BufferedReader(new InputStreamReader(inputStream));
		forwardOutput = output;
	}

	@Override
	public void run()
	{
		try
		{
			StringBuffer sb = new StringBuffer(); 
			String line = null; 

			while ((line = reader.readLine()) != null)
			{
				if (forwardOutput)
				{
					sb.append(line).append("\n") ; 

					// 終了タグでメッセージ 1 件分として処理する
					if(line.startsWith("</")) { 
						owner.dispatchMessage(sb.toString().trim()); 
						sb.setLength(0); 
					} 
				}
			}

		}
		catch (IOException e)
		{
			// A read error ends the loop silently; the reader is closed in either case.
			;

		}
		finally
		{
			try
			{
				if (reader != null)
				{
					reader.close();
				}
			}
			catch (Exception e)
			{
			}
		}		

	}
}
