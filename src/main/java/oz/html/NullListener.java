/*
 * Listener that discards every token event, used until a real listener is set.
 */
package oz.html;

class NullListener implements TextChangeListener {

	final Tokenizer tokenizer;

	NullListener(Tokenizer tokenizer) {
		this.tokenizer = tokenizer;
	}

	public void onChanged(Tokenizer tokenizer, ObservableText textDatum, Object user) {
	}

}
