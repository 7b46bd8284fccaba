/*
 * Parses one HTML tag string into a tag name, opening and closing flags and an attribute map. Each
 * text set through the constructor or setText runs onTextChanged, which walks the characters with
 * one index: an optional '/', the name, then name=value pairs until '>'. Quoted values are
 * measured and read by HtmlEntities.quotedLength and readQuoted.
 */
package oz.html;

import java.util.regex.Pattern;

import collections.ChainedHashMap;
import collections.OZ;

public class HtmlTag extends ObservableText {

	public HtmlTag() {
		// Kind 1 marks a tag; the base class default is 0.
		kind = 1;
		text = "";
	}
	public HtmlTag(String text) {
		kind = 1;
		// Field initializers have already built the attribute map, so the parse started by setText
		// can fill it.
		setText(text);
	}
	
	private String tagName;
	private boolean opening;
	private boolean closing;
	private ChainedHashMap attributes = new ChainedHashMap();
	public ChainedHashMap getAttributes() {
		return attributes;
	}
	public String getAttribute(String name) {
		return (String)attributes.get(name);
	}
	public String getTagName() {
		return tagName;
	}
	public boolean isOpening() {
		return opening;
	}
	public boolean isClosing() {
		return closing;
	}
	
	private static final Pattern TAG_OPEN_NAME = Pattern.compile("(?<=<)\\s*\\w+");
	private static final Pattern TAG_CLOSE_NAME = Pattern.compile("(?<=</)\\s*\\w+");
	
	private static final Pattern ATTRIBUTE = Pattern.compile("(?<=\\s)\\w+\\s*=\\s*([^\\s^'^\"\\>]+|'[^']*'|\"[^\"]*\")");
	private static final Pattern ATTRIBUTE_NAME = Pattern.compile("\\w+(?=\\s*=)");
	private static final Pattern UNQUOTED_VALUE = Pattern.compile("(?<==)\\s*([^\"^'^\\s]+|\"[^\"]*(?=\"))");
	private static final Pattern SINGLE_QUOTED_VALUE = Pattern.compile("(?<==)\\s*'[^']*(?=')");
	
	@Override
	protected void onTextChanged() {
		super.onTextChanged();
		String s = getText();
		int i=0;
		int len = s.length();
		char c = s.charAt(i);
		
		c = s.charAt(i);
		// Text not starting with '<' leaves the name, flags and attributes unset.
		if (c=='<') {
			i++;
			c = s.charAt(i);
			for (;i<len;) {
				if (OZ.isWhitespace(c)) {
					c = s.charAt(++i);
					continue;
				}
				// A '/' after '<' and any whitespace, as in </p>, marks a closing tag; anything
				// else marks an opening tag.
				if (c=='/') {
					closing = true;
					c = s.charAt(++i);
				}
				else {
					opening = true;
				}
				for (;i<len;) {
					if (OZ.isWhitespace(c)) {
						c = s.charAt(++i);
						continue;
					}
					break;
				}
				int tagStart = i;
				int tagEnd;
				// The name is the run of letters and digits, so <h1 class=x> gives h1.
				for (;i<len;) {
					if (OZ.isLetter(c) || OZ.isDigit(c)) {
						c = s.charAt(++i);
						continue;
					}
					break;
				}
				tagEnd = i;
				tagName = s.substring(tagStart, tagEnd);
				for (;i<len;) {
					if (c==' ') {
						c = s.charAt(++i);
						continue;
					}
					if (OZ.isWhitespace(c)) {
						c = s.charAt(++i);
						continue;
					}
					break;
				}
				
				attributeParsing:
				for (;i<len;) {
					// A '/' before '>' also sets closing, so <br/> is both opening and closing.
					if (c=='/') {
						closing = true;
						c = s.charAt(++i);
						for (;i<len;) {
							if (OZ.isWhitespace(c)) {
								c = s.charAt(++i);
								continue;
							}
							break;
						}
					}
					if (c=='>')	{
						break attributeParsing;
					}
						
					
					for (;i<len;) {
						if (c==' ') {
							c = s.charAt(++i);
							continue;
						}
						if (OZ.isWhitespace(c)) {
							c = s.charAt(++i);
							continue;
						}
						break;
					}
					int attrNameStart = i;
					int attrNameEnd;
					attributeName:
					for (;i<len;) {
						if (OZ.isWhitespace(c)) {
							break;
						}
						if (c=='>')
							break attributeParsing;
						if (c=='=') {
							break;
						}
						c = s.charAt(++i);
						continue;
					}
					attrNameEnd = i;
					String attrName = s.substring(attrNameStart, attrNameEnd);
					for (;i<len;) {
						if (c==' ') {
							c = s.charAt(++i);
							continue;
						}
						if (OZ.isWhitespace(c)) {
							c = s.charAt(++i);
							continue;
						}
						break;
					}
					// A name not followed by '=', as in <input checked name=a>, is dropped, and
					// scanning resumes at the current character, here the n of name.
					if (c=='=') {
						c = s.charAt(++i);
					}
					else
						continue;
					for (;i<len;) {
						if (c==' ') {
							c = s.charAt(++i);
							continue;
						}
						if (OZ.isWhitespace(c)) {
							c = s.charAt(++i);
							continue;
						}
						break;
					}
					int valueStart = i;
					int valueEnd;
					String attrValue;
					// quotedLength counts both quotes, so for "x.html" it returns 8 and i lands
					// just past the closing quote; readQuoted gives x.html without them.
					int lq = HtmlEntities.quotedLength(s, i);
					if (lq>=0) {
						attrValue = HtmlEntities.readQuoted(s, i);
						i+= lq;
						c = s.charAt(i);
					}
					else {
					
						attrValueEnd:
						for (;i<len;) {
							// An unquoted value runs to whitespace or '>', so id=main> gives main.
							if (c=='>') {
								break;
							}
							if (OZ.isWhitespace(c)) {
								break;
							}
							c = s.charAt(++i);
							continue;
						}
						valueEnd = i;
						attrValue = s.substring(valueStart, valueEnd);
					}
					attributes.put(attrName,attrValue);
				}
				
				
				break;
			}
		}
	}
	
}
