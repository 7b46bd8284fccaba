package oz.cframework.cp.client.xml.dom4j;

import java.util.List;

import org.dom4j.Node;

import oz.cframework.cp.client.xml.OZNodeList;
import oz.cframework.cp.client.xml.OZXPath;

public class OZNodeListImpl implements OZNodeList {

	private final List<?> nodes;
	private int index = -1;

	public OZNodeListImpl(List<?> nodes) {
		this.nodes = nodes;
	}

	public boolean next() {
		if (index + 1 >= nodes.size())
			return false;
		index++;
		return true;
	}

	public void first() {
		index = -1;
	}

	public int getSize() {
		return nodes.size();
	}

	public OZXPath getCurrentNode() {
		return new OZXPathImpl(nodes.get(index));
	}

	public String getValue() {
		return ((Node) nodes.get(index)).getStringValue();
	}
}
