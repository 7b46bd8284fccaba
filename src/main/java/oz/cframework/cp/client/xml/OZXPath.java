package oz.cframework.cp.client.xml;

/**
 * A parsed XML document, or one node of it, that answers XPath queries relative to itself.
 */
public interface OZXPath {

	OZNode selectSingleNode(String xpath);

	OZNodeList selectNodeList(String xpath);

	/** The string value of the first match, or null when nothing matches or it is blank. */
	String selectSingleNodeString(String xpath);
}
