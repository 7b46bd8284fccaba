package oz.cframework.cp.client.xml;

/**
 * The nodes found by an XPath query, walked with a cursor that starts before the first node.
 */
public interface OZNodeList {

	/** Moves to the next node; false when there is none. */
	boolean next();

	/** Puts the cursor back before the first node. */
	void first();

	int getSize();

	/** The node under the cursor, to query relative to it. */
	OZXPath getCurrentNode();

	/** The string value of the node under the cursor. */
	String getValue();
}
