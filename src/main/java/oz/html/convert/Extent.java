/*
 * Tracks one span from start to end plus a target value; begin opens the next span where the last
 * ended.
 */
package oz.html.convert;

public class Extent
{
	public int start;
	public int end;
	public double value;
	public double target;
	public int count;
	public boolean done;

	public Extent()
	{
		start = 0;
		end = 0;
		done = false;
		count = 0;
	}

	public void begin(double entry)
	{
		start = end;
		target = entry;
		value = target;
		count = 0;
	}

	public int getSpan()
	{
		return end - start;
	}
}
