/*
 * Text leaf whose toString returns the raw text, while getText decodes entities through
 * HtmlEntities.cleanText.
 */
package oz.html.dom;

import oz.html.HtmlEntities;

public class TextNode extends HtmlNode {

	private String text;

	public String getText() {
		return HtmlEntities.cleanText(this.text);
	}

	public TextNode() {
		this("");
	}

	public TextNode(String src) {
		this.text = src;
	}

	public String toString() {
		return this.text;
	}

}
