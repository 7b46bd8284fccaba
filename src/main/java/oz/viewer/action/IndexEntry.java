package oz.viewer.action;

/**
 * One entry of a report's index (bookmark) tree: the text of an index shape, its level and the
 * nearest shallower entry as parent. Built by PageManager while pages are laid out.
 */
public class IndexEntry
{
	/** Unique id of the entry. */
	public int id;
	public String text = "";
	/** Id of the index shape the entry came from. */
	public int shapeId;
	public int level;
	/** Sequence number of the page holding the shape. */
	public int pageSeq;
	/** Top of the shape on its page. */
	public int top;
	/** The enclosing entry, or null at the top level. */
	public IndexEntry parent;
	/** Document title the entry's path starts with. */
	public String path = "";
}
