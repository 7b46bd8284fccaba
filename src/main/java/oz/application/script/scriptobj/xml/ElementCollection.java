package oz.application.script.scriptobj.xml;

import org.mozilla.javascript.Scriptable;
import org.w3c.dom.NodeList;

import oz.application.script.scriptobj.OZSDMScript;
import oz.client.shape.cmd.OZCmd;

/**
 * Script-facing list of the nodes an XPath selection gave (Document/Element.selectNodes).
 */
public class ElementCollection extends OZCmd {
	private OZSDMScript engine;
	private NodeList nodes;

	public ElementCollection() {}

	public ElementCollection(Object engine, Object nodes) {
		this.engine = (OZSDMScript)engine;
		this.nodes = (NodeList)nodes;
	}

	public int jsGet_length() {
		return nodes.getLength();
	}

	/** The node at index (from 0) as an Element, or null past the end. */
	public Scriptable jsFunction_item(int index) {
		if (index < 0 || index >= nodes.getLength())
			return null;
		return engine.m_context.newObject(engine.m_scope, "Element", new Object[] { engine, nodes.item(index) });
	}
}
