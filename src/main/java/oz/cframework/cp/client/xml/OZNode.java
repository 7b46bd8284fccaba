package oz.cframework.cp.client.xml;

/**
 * One node found by an XPath query.
 */
public interface OZNode {

	/** The node as a document to query relative to it. */
	OZXPath getCurrentNode();
}
