/*
 * Splits an HTML string into tag, text and comment tokens and hands them to a listener in document
 * order. run calls tokenize, which tries the static scanners matchText, matchTag and matchComment
 * in turn at the current offset. Each scanner fills a shared ScanState with a start and a length,
 * and the offset then jumps past the match. Matched slices go through createToken and emit,
 * together with the caller's user object. Set the input, the listener and the entity flag before
 * calling run.
 */
package oz.html;

import collections.OZ;

public class Tokenizer {

	private void tokenize(Object user) {
		String input = this.input;
		String token = "";
		int last = 0;
		int i = 0;
		int n = 0;
		// One ScanState is shared by all scanners and each call resets it, so read its fields
		// right after a match.
		ScanState state = new ScanState();
		boolean found = true;
		// Loops while any scanner advances; an unmatched "<" stops tokenizing and the rest of the
		// input is ignored. A "<!" that is not a comment (a doctype) is matched as a tag and passed
		// on as a comment token.
		while (found) {
			found = false;

			// Text between tags
			if (matchText(this.input, i, state)) {
				found = true;
				i = state.start + state.length;
				token = this.input.substring(state.start, state.start + state.length);
				// The decoded text only feeds the blank test; the token passed on is cut from the
				// raw input again.
				if (decodeEntities)
					token = HtmlEntities.cleanText(token);
				if (OZ.isBlank(token) == false)
					emit(this, createToken(2, this.input.substring(state.start, state.start + state.length)), user);
			}

			// HTML tags
			if (matchTag(input, i, state)) {
				found = true;
				i = state.start + state.length;
				emit(this, createToken(input.charAt(state.start + 1) == '!' ? 3 : 1, this.input.substring(state.start, state.start + state.length)), user);
			}

			// Comments
			if (matchComment(input, i, state)) {
				i = state.start + state.length;
				// Without a closing marker the comment runs to the end of input. i jumps to the
				// end and found stays false, so the loop stops.
				if (matchCommentEnd(input, i, state)) {
					found = true;
					i = state.start + state.length;
					token = this.input.substring(state.start, state.start + state.length);
				} else {
					token = this.input.substring(state.start);
					i = this.input.length();
				}
				emit(this, createToken(3, token), user);
			}
		}
	}

	/**
	 * Unknown kinds fall back to a plain ObservableText, the same as comments.
	 */
	public static ObservableText createToken(int kind, String token) {
		switch (kind) {
			case 1: { // tag
				return new HtmlTag(token);
			}
			case 2: { // text
				return new TextToken(token);
			}
			case 3: { // comment
				return new ObservableText(token);
			}
		}
		return new ObservableText(token);
	}

	// Tokenizer
	// ; public interface

	private String input;
	private TextChangeListener listener;
	private boolean decodeEntities;

	public Tokenizer() {
		this("");
	}

	public Tokenizer(String html) {
		this.setInput(html);
		this.decodeEntities = true;
		// The default listener discards events, so run works before setListener is called.
		this.listener = new NullListener(this);
	}

	public void setDecodeEntities(boolean value) {
		this.decodeEntities = value;
	}

	public void setInput(String value) {
		this.input = value;
	}

	public void setListener(TextChangeListener value) {
		this.listener = value;
	}

	public void run(Object user) {
		tokenize(user);
	}

	private void emit(Tokenizer tokenizer, ObservableText datum, Object user) {
		this.listener.onChanged(tokenizer, datum, user);
	}

	private static boolean matchTag(String s, int i, ScanState state) {
		int n = s.length();
		if (i == n)
			return false;
		state.reset();
		if (s.charAt(i) != '<')
			return false;
		state.start = i;
		i++;
		// Handle normal tags; comments are left to matchComment
		if (i == n || OZ.slice(s, i - 1, 4).equals("<!--"))
			return false;
		// Steps past '<' and the first name character, so the search for '>' starts after them.
		i++;
		for (; i < n; i++) {
			switch (s.charAt(i)) {
				// Cases with skip
				case '"':
					;
				case '\'':
					// Jumps over a quoted value so that a '>' inside quotes does not end the tag;
					// minus one because the loop adds one.
					i += HtmlEntities.quotedLength(s, i) - 1;
					break;
				// End on close tag
				case '>':
					state.length = i - state.start + 1;
					state.matched = true;
					return true;
			}
		}
		return false;
	}

	private static boolean matchText(String s, int i, ScanState state) {
		int n = s.length();
		if (i == n)
			return false;
		state.reset();
		char c = s.charAt(i);
		if (c == '<')
			return false;
		state.matched = true;
		state.start = i;
		state.length = 1;
		i++;
		// Text ends before the next '<' or '>'; for "ab<c" at offset 0 this gives start 0 and
		// length 2.
		for (; i < n; i++) {
			c = s.charAt(i);
			switch (c) {
				case '<':
					;
				case '>':
					state.length = i - state.start;
					return true;
			}
		}
		state.length = n - state.start;
		return true;
	}

	private static boolean matchComment(String s, int i, ScanState state) {
		if (i == s.length())
			return false;
		state.reset();
		if (OZ.slice(s, i, 4).equals("<!--")) {
			state.start = i;
			state.length = 4;
			state.matched = true;
			return true;
		}
		return false;
	}

	private static boolean matchCommentEnd(String s, int i, ScanState state) {
		if (i == s.length())
			return false;
		state.reset();
		// Searches from just after the opener, so in "<!---->" the end is found at offset 4.
		int j = s.indexOf("-->", i);
		if (j >= 0) {
			state.start = j;
			state.length = 3;
			state.matched = true;
			return true;
		}
		return false;
	}

}
