package oz.html.dom;

import oz.html.HtmlEntities;

public class DomText extends DomNode {

	private String text;

	/**
	 * Entities are cleaned on read; toString returns the raw stored text.
	 */
	public String getText() {
		return HtmlEntities.cleanText(this.text);
	}

	public DomText() {
		this("");
	}

	public DomText(String src) {
		this.text = src;
	}

	public String toString() {
		return this.text;
	}

}
