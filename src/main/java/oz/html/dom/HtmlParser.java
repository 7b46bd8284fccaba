/*
 * Parses an HTML string into a RootElement tree: a Tokenizer feeds a TreeBuilder, which gets a
 * stack of open elements seeded with the root.
 */
package oz.html.dom;

import collections.ObjectArray;
import oz.html.Tokenizer;

public class HtmlParser {

	private String html;

	public void setHtml(String value) {
		this.html = value;
	}

	public HtmlParser(String src) {
		this.setHtml(src);
	}

	public RootElement parse() {
		RootElement result = null;
		result = new RootElement();
		ObjectArray stack = new ObjectArray(HtmlElement.class);
		Tokenizer tokenizer = new Tokenizer(html);
		tokenizer.setListener(new TreeBuilder());
		stack.setSize(0);
		stack.push(result);
		tokenizer.run(stack);
		return result;
	}

	public static RootElement parseHtml(String html) {
		return new HtmlParser(html).parse();
	}

}
