package oz.html.convert.layout;

/**
 * What a table layout knows about one column, row or span of them: the sizes its cells ask for
 * and the size given to it.
 */
public class TrackInfo
{
	/** The size given to the track. */
	public double size;
	/** How the size is asked for: the largest kind among the track's cells. */
	public int sizeType;
	public double minSize;
	public double maxSize;
	public double fixedSize;
	public double percentSize;
	/** The size is settled. */
	public boolean resolved;
	/** The size stays within maxSize. */
	public boolean clamped;
}
