/*
 * Turns token events into an element tree. Opening tags become HtmlElements that are appended to
 * the current element and pushed; closing tags and void elements pop; text becomes TextNodes.
 * Comment tokens (kind 3) are ignored.
 */
package oz.html.dom;

import java.util.Set;

import collections.ChainedHashMap;
import collections.ObjectArray;
import oz.html.HtmlTag;
import oz.html.ObservableText;
import oz.html.TextChangeListener;
import oz.html.Tokenizer;

/**
 * Builds the HtmlElement tree from tokenizer events, using the stack passed as the user object; its
 * top is the current open element.
 */
class TreeBuilder implements TextChangeListener {

	/**
	 * Upper-case names of void elements; only the keys matter, and they are looked up after
	 * upper-casing.
	 */
	private static ChainedHashMap voidElements = new ChainedHashMap();

	static {
		// Void elements
		// ; they cannot have child nodes nor closing tags
		voidElements.put("AREA", 0);
		voidElements.put("BASE", 0);
		voidElements.put("BASEFONT", 0);
		voidElements.put("BR", 0);
		voidElements.put("COL", 0);
		voidElements.put("FRAME", 0);
		voidElements.put("HR", 0);
		voidElements.put("IMG", 0);
		voidElements.put("INPUT", 0);
		voidElements.put("ISINDEX", 0);
		voidElements.put("LINK", 0);
		voidElements.put("META", 0);
		voidElements.put("PARAM", 0);
	}

	public void onChanged(Tokenizer tokenizer, ObservableText textDatum, Object user) {
		ObjectArray stack = (ObjectArray) user;
		switch (textDatum.getKind()) {
			case 1: { // tag
				HtmlTag tag = (HtmlTag) textDatum;
				if (tag.isOpening()) {
					HtmlElement newElement = tokenToElement(textDatum);
					// An LI opened while an LI is on top becomes that LI's sibling, and the
					// earlier LI is swapped off the stack. For example, "<ul><li>a<li>b" leaves
					// both LI elements under the UL.
					if (areBothListItems((HtmlElement) stack.get(stack.getCount() - 1), newElement)) {
						HtmlElement parent = ((HtmlElement) stack.get(stack.getCount() - 1)).getParent();
						parent.getChildren().push(newElement);
						newElement.setParent(parent);
						stack.pop();
						stack.push(newElement);
					} else {
						HtmlElement parent = (HtmlElement) stack.get(stack.getCount() - 1);
						parent.getChildren().push(newElement);
						newElement.setParent(parent);
						stack.push(newElement);
					}
				}
				// A closing tag pops the top element whatever its name, so "</b>" inside an open
				// "<i>" closes the I. A void element that was just pushed is popped at once. The
				// root at index 0 is never popped.
				if ((tag.isClosing() || !((HtmlElement) stack.get(stack.getCount() - 1)).getEndTagRequired())
						&& stack.get(stack.getCount() - 1) != stack.get(0)) {
					stack.pop();
				}
				break;
			}

			case 2: { // text
				((HtmlElement) stack.get(stack.getCount() - 1)).getChildren().push(new TextNode(textDatum.getText()));
				break;
			}
		}
	}

	public static boolean areBothListItems(HtmlElement a, HtmlElement b) {
		if (a.getName().equals("LI") && b.getName().equals("LI"))
			return true;
		return false;
	}

	private static boolean isNonVoid(String name) {
		// Upper-cases the name so the lookup matches whatever case the tag used.
		name = name.toUpperCase();
		if (voidElements.containsKey(name))
			return false;
		return true;
	}

	private static HtmlElement tokenToElement(ObservableText textDatum) {
		if (textDatum.getKind() != 1)
			return null;
		HtmlTag tag = (HtmlTag) textDatum;
		// Names are stored in upper case and attribute keys in lower case, so "<Img SRC=x>"
		// becomes IMG with key src and no end tag.
		String name = tag.getTagName().toUpperCase();
		HtmlElement result = new HtmlElement(name);
		result.setEndTagRequired(isNonVoid(name));
		String key = "";
		String value = "";
		for (String key2 : (Set<String>) tag.getAttributes().keySet()) {
			key = key2;
			result.getAttributes().put(key.toLowerCase(), tag.getAttributes().get(key));
		}
		return result;
	}

}
