/*
 * Element that renders only its children, with no tags of its own.
 */
package oz.html.dom;

public class ContainerElement extends HtmlElement {

	public String toString() {
		return this.renderChildren();
	}

}
