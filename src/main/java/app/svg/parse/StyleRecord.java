/*
 * Plain mutable holder of line and text style values (color, width, cap, join, font), read and
 * written through public fields.
 */
package app.svg.parse;

public class StyleRecord
{
	public int tag = 0;
	public int color = 0xFF0000;
	public float spacing;
	public float lineWidth = 0f;
	public int lineCap = 0;
	public int lineJoin = 0;
	public String fontName = "";
	public float fontSize = 0f;
	public boolean bold = false;
	public boolean italic = false;
}
