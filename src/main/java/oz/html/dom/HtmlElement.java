/*
 * Element node with a name, an attribute map and an ordered child list. toString rebuilds its
 * markup as the open tag, then the children, then the close tag if one is required.
 */
package oz.html.dom;

import java.util.Set;

import collections.ChainedHashMap;
import collections.OZ;
import collections.ObjectArray;

public class HtmlElement extends HtmlNode {

	private String name;

	public String getName() {
		return this.name;
	}

	public void setName(String value) {
		this.name = value;
	}

	private ObjectArray children = new ObjectArray(Object.class);
	/**
	 * When false, as for void elements, no close tag is rendered and TreeBuilder pops the element
	 * right after pushing it.
	 */
	private boolean endTagRequired = true;

	public boolean getEndTagRequired() {
		return this.endTagRequired;
	}

	public void setEndTagRequired(boolean value) {
		this.endTagRequired = value;
	}

	public ObjectArray getChildren() {
		return this.children;
	}

	private ChainedHashMap attributes = new ChainedHashMap();

	public ChainedHashMap getAttributes() {
		return this.attributes;
	}

	public HtmlElement() {
		this("");
	}

	public HtmlElement(String name) {
		this.name = name;
	}

	public String toString() {
		String result = "";
		result += this.renderOpenTag();
		result += this.renderChildren();
		result += this.renderCloseTag();
		return result;
	}

	/**
	 * Attributes with an empty value emit only their name, without a value.
	 */
	protected String renderOpenTag() {
		String result = "";
		result += "<";
		result += this.getName();
		String value = null;
		// Attributes appear in the map's key iteration order, and values are written between
		// double quotes exactly as stored.
		for (String key : (Set<String>) attributes.keySet()) {
			value = (String) attributes.get(key);
			if (OZ.isEmpty(value)) {
				result += " " + key;
			} else {
				result += " " + key + "=\"" + value + "\"";
			}
		}
		result += ">";
		return result;
	}

	protected String renderCloseTag() {
		String result = "";
		if (this.getEndTagRequired())
			result += "</" + this.getName() + ">";
		return result;
	}

	protected String renderChildren() {
		String result = "";
		// Each child's toString is appended, so nested elements render recursively.
		for (int i = 0; i < children.getCount(); i++)
			result += children.get(i).toString();
		return result;
	}

	public boolean isBlock() {
		return true;
	}

}
