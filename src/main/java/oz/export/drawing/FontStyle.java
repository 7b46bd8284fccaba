package oz.export.drawing;

/** Color, size, family and the bold, italic and underline settings of a font. */
public class FontStyle {
	public int color;
	public int size;
	public int family;
	public int bold;
	public int italic;
	public int underline;

	public boolean sameAs(FontStyle other) {
		return other != null && color == other.color && size == other.size && family == other.family
				&& bold == other.bold && italic == other.italic && underline == other.underline;
	}
}
