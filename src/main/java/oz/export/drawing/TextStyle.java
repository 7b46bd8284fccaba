package oz.export.drawing;

/**
 * Attributes of a font
 */
public class TextStyle extends Drawable {
	private String fontName = "Arial";
	private FontStyle font = new FontStyle();
	private int weight = 1;
	
	public TextStyle(ObjectList list) {
		super(list);
		// The font defaults to color 0xA, size 8, with no bold, italic or underline.
		font.color = 0xA;
		font.size = 8;
		font.bold = 0;
		font.italic = 0;
		font.underline = 0;
	}
	
	/**
	 * Replicate attributes of the source
	 * @param source - the source
	 */
	@Override
	public void copyFrom(Drawable source) {
		// Copies into a new FontStyle so the two styles share no state. The source must be a
		// TextStyle. weight and charset are not copied.
		FontStyle f = ((TextStyle)source).font;
		font = new FontStyle();
		font.family = f.family;
		font.size = f.size;
		font.color = f.color;
		font.bold = f.bold;
		font.italic = f.italic;
		font.underline = f.underline;
		fontName = ((TextStyle)source).fontName;
	}

	/**
	 * @param other
	 * @return TRUE if both have the same font name and font attributes
	 */
	public boolean sameStyle(TextStyle other) {
		// charset is not compared. fontName must be non-null.
		return (fontName.equals(other.getFontName())) &&
				(font.sameAs(other.font));
	}

	public String getFontName() {
		return fontName;
	}


	/**
	 * @param fontName
	 */
	public void setFontName(String fontName) {
		this.fontName = fontName;
	}


	public int getFamily() {
		return font.family;
	}


	/**
	 * @param a
	 */
	public void setFamily(int a) {
		font.family = a;
	}


	public int getSize() {
		return font.size;
	}


	/**
	 * @param size
	 */
	public void setSize(int size) {
		font.size = size;
	}


	public int getColor() {
		return font.color;
	}


	/**
	 * @param col
	 */
	public void setColor(int col) {
		font.color = col;
	}


	public int getBold() {
		return font.bold;
	}


	public void setBold(int b) {
		font.bold = b;
	}


	public int getItalic() {
		return font.italic;
	}


	public int getUnderline() {
		return font.underline;
	}
	

	/** Style bits: 1 bold, 2 italic. */
	public int getStyle() {
		// Bold and italic together give 3.
		return (font.bold != 0 ? 1 : 0) | (font.italic != 0 ? 2 : 0);
	}

	public void setStyle(int style) {
		// Only the two low bits are read: setStyle(3) sets both, and setStyle(4) clears both.
		font.bold = style & 1;
		font.italic = (style & 2) >> 1;
	}

	/** Character set: 0 for text that fits single bytes, 129 otherwise. */
	private int charset;

	/**
	 * Sets charset despite the name.
	 */
	public void setKind(int charset) {
		this.charset = charset;
	}

	public int getCharset() {
		return charset;
	}

	/** Always 0 (no super- or subscript): nothing sets it. */
	public int getEscapement() {
		return 0;
	}

	public String getName() {
		return fontName;
	}
}
