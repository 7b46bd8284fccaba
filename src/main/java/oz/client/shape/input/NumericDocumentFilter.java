/*
 * Document filter for the spinner's text field. An insert or replace goes through only when every
 * character of the new text is a digit, '.' or '-'; otherwise the whole edit is dropped.
 */
package oz.client.shape.input;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

class NumericDocumentFilter extends DocumentFilter {

	ShapeSpinner ss;
	
	public NumericDocumentFilter(ShapeSpinner ss) {
		this.ss=ss;
	}
	
	/**
	 * The check looks only at which characters appear, not where they appear: "1-2..3" passes, and
	 * so does an empty string.
	 */
	private boolean isNumeric(String s){
		for(int i=0;i<s.length();i++){
			char c=s.charAt(i);
			if(!Character.isDigit(c) && c!='.' && c!='-'){
				return false;
			}
		}
		return true;
	}

	@Override
	public void insertString(FilterBypass fb, int offset, String string,
			AttributeSet attr) throws BadLocationException {
		if (isNumeric(string)){
			super.insertString(fb, offset, string, attr);
		}
		
	}

	@Override
	public void replace(FilterBypass fb, int offset, int length, String text,
			AttributeSet attrs) throws BadLocationException {
		if (isNumeric(text)){
			super.replace(fb, offset, length, text, attrs);
		}
		
	}

	
}
