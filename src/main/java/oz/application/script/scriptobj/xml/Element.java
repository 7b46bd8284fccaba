package oz.application.script.scriptobj.xml;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.mozilla.javascript.Scriptable;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import oz.application.script.scriptobj.OZSDMScript;
import oz.client.shape.cmd.OZCmd;

/**
 * Script-facing XML node that Document hands out (documentElement) and ElementCollection.item
 * returns: its name, text and attributes, and XPath selection below it.
 */
public class Element extends OZCmd {
	private OZSDMScript engine;
	private Node node;

	public Element() {}

	public Element(Object engine, Object node) {
		this.engine = (OZSDMScript)engine;
		this.node = (Node)node;
	}

	public String jsGet_nodeName() {
		return node.getNodeName();
	}

	public String jsGet_text() {
		return node.getTextContent();
	}

	/** "" when the node is no element or has no such attribute. */
	public String jsFunction_getAttribute(String name) {
		return node instanceof org.w3c.dom.Element ? ((org.w3c.dom.Element)node).getAttribute(name) : "";
	}

	public Scriptable jsFunction_selectNodes(String xpath) throws Exception {
		NodeList result = (NodeList)XPathFactory.newInstance().newXPath().evaluate(xpath, node, XPathConstants.NODESET);
		return engine.m_context.newObject(engine.m_scope, "ElementCollection", new Object[] { engine, result });
	}

	/** The first node the path selects, or null. */
	public Scriptable jsFunction_selectSingleNode(String xpath) throws Exception {
		Node result = (Node)XPathFactory.newInstance().newXPath().evaluate(xpath, node, XPathConstants.NODE);
		return result == null ? null : engine.m_context.newObject(engine.m_scope, "Element", new Object[] { engine, result });
	}
}
