/*
 * Token of kind 2 that holds plain text between tags and otherwise behaves as an ObservableText.
 */
package oz.html;

public class TextToken extends ObservableText {

	public TextToken() {
		this.kind = 2; // text
		this.text = "";
	}

	public TextToken(String token) {
		this.kind = 2; // text
		this.setText(token);
	}

	protected void onTextChanged() {
		super.onTextChanged();
	}

}
