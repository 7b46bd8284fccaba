package oz.cframework.cp.client.xml.xerces;

import oz.cframework.cp.client.xml.OZNode;
import oz.cframework.cp.client.xml.OZXPath;

public class OZNodeImpl implements OZNode {

	private final Object node;

	/** node: a DOM node, as XPath hands it back. */
	public OZNodeImpl(Object node) {
		this.node = node;
	}

	public OZXPath getCurrentNode() {
		return new OZXPathImpl(node);
	}
}
