package oz.viewer.layout;

/**
 * Counts the viewer's open report pages and hands out page serials. Each serial drawn stands
 * for a page being opened; release closes one.
 */
public class Counter
{
	private int serial;
	private int open;

	/** A new serial (0 first, the first report's display index), one above the last; the page it is drawn for counts as open. */
	public int nextSerial()
	{
		open++;
		return serial++;
	}

	public void release()
	{
		if (open > 0)
			open--;
	}

	public int getOpenCount()
	{
		return open;
	}

	public int getCount()
	{
		return open;
	}
}
