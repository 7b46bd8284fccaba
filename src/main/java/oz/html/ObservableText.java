/*
 * Holds a text value and a kind number; setText stores a new value and calls the onTextChanged
 * hook, which subclasses override, only when the reference differs.
 */
package oz.html;

public class ObservableText {
	public ObservableText() {
		text = "";
	}
	public ObservableText(String text) {
		setText(text);
	}
	protected int kind = 0;
	protected String text;
	public int getKind() {
		return kind;
	}	
	public void setText(String _text) {
		if (text != _text) {
			text = _text;
			onTextChanged();
		}
	}
	protected void onTextChanged() {		
	}
	public String getText() {
		return text;
	}
	
}
