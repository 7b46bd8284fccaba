/*
 * Converts one element, reaching all shared conversion state through its context.
 */
package oz.html.convert;

public interface TagHandler {
	void handle(ElementContext elementcontext);
}
