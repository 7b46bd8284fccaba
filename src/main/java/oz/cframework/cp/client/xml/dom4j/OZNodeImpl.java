package oz.cframework.cp.client.xml.dom4j;

import org.dom4j.Node;

import oz.cframework.cp.client.xml.OZNode;
import oz.cframework.cp.client.xml.OZXPath;

public class OZNodeImpl implements OZNode {

	private final Node node;

	public OZNodeImpl(Node node) {
		this.node = node;
	}

	public OZXPath getCurrentNode() {
		return new OZXPathImpl((Object) node);
	}
}
