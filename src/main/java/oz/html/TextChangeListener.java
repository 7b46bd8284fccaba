/*
 * Callback taking a tokenizer, an ObservableText and an untyped event object.
 */
package oz.html;

public interface TextChangeListener {
	void onChanged(Tokenizer tokenizer, ObservableText _text, Object event);
}
