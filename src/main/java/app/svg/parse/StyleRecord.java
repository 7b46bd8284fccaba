package app.svg.parse;

public class StyleRecord
{
	public int fontId = 0;
	/**
	 * The default color has no alpha bits.
	 */
	public int color = 0xFF0000;
	public float fontSize;
	public float lineSpacing = 0f;
	public int alignment = 0;
	public int kerning = 0;
	public String fontName = "";
	public float tracking = 0f;
	public boolean bold = false;
	public boolean italic = false;
}
