package oz.html.dom;

public class HtmlNode {

	private HtmlElement parent;

	public HtmlElement getParent() {
		return this.parent;
	}

	public void setParent(HtmlElement value) {
		this.parent = value;
	}

	public String toString() {
		return "";
	}

	/**
	 * Only HtmlElement overrides this to true, so asElement returns null for text nodes.
	 */
	public boolean isBlock() {
		return false;
	}

	public HtmlElement asElement() {
		if (this.isBlock())
			return (HtmlElement) this;
		return null;
	}


	public HtmlElement getParentElement() {
		return getParent();
	}

	public boolean isElement() {
		return this instanceof HtmlElement;
	}
}
