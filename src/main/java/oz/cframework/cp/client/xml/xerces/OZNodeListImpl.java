package oz.cframework.cp.client.xml.xerces;

import org.w3c.dom.NodeList;

import oz.cframework.cp.client.xml.OZNodeList;
import oz.cframework.cp.client.xml.OZXPath;

public class OZNodeListImpl implements OZNodeList {

	private final NodeList nodes;
	private int index = -1;

	public OZNodeListImpl(NodeList nodes) {
		this.nodes = nodes;
	}

	public boolean next() {
		if (index + 1 >= nodes.getLength())
			return false;
		index++;
		return true;
	}

	public void first() {
		index = -1;
	}

	public int getSize() {
		return nodes.getLength();
	}

	public OZXPath getCurrentNode() {
		return new OZXPathImpl((Object) nodes.item(index));
	}

	public String getValue() {
		return nodes.item(index).getTextContent();
	}
}
