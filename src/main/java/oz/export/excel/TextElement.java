package oz.export.excel;

/** One string of a text holder with its position in the holder's text. */
public class TextElement {
	public String text;
	public int position;
}
