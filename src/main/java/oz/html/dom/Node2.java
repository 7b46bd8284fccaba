package oz.html.dom;

public class Node2 {

	private Element2 parent;

	public Element2 getParent() {
		return this.parent;
	}

	public void setParent(Element2 value) {
		this.parent = value;
	}

	public String toString() {
		return "";
	}

	/**
	 * Only Element2 overrides this to true, so asElement returns null for text nodes.
	 */
	public boolean isBlock() {
		return false;
	}

	public Element2 asElement() {
		if (this.isBlock())
			return (Element2) this;
		return null;
	}


	public Element2 getParentElement() {
		return getParent();
	}

	public boolean isElement() {
		return this instanceof Element2;
	}
}
