package oz.script.ops;

/**
 * One token of a formula: its kind (an index into TokenNames.tokenImages), its text, where it
 * starts, and the token after it.
 */
public class Token {
	public int kind;
	public String image;
	public int line;
	public int column;
	public Token next;

	public Token(int kind, String image, int line, int column) {
		this.kind = kind;
		this.image = image;
		this.line = line;
		this.column = column;
	}

	public String toString() {
		return image;
	}
}
