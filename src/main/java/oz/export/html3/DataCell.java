package oz.export.html3;

import collections.IntRect;

/**
 * One CSS class of the HTML table export: the text, border and padding settings of the cells
 * that share it, or for kinds 1 and 2 the position of an absolutely placed layer.
 */
public class DataCell {
	public String className = "";
	public String backColor;
	public String fontFamily;
	public int fontSize;
	public boolean bold;
	public boolean italic;
	public String fontColor;
	public String verticalAlign;
	public String horizontalAlign;
	public String wrapText;
	public int leftBorderColor;
	public int rightBorderColor;
	public int topBorderColor;
	public int bottomBorderColor;
	public IntRect borders;
	public IntRect padding;
	public String extra;
	public int kind;
	public float posX;
	public float posY;
	public double letterSpacing;
	public double verticalShift;
	public int textMode;

	public DataCell(String backColor, String fontFamily, int fontSize, boolean bold, boolean italic, String fontColor,
			String verticalAlign, String horizontalAlign, String wrapText, int leftBorderColor, int rightBorderColor,
			int topBorderColor, int bottomBorderColor, IntRect borders, IntRect padding, String extra, int kind,
			float posX, float posY, double letterSpacing, double verticalShift, int textMode) {
		this.backColor = backColor;
		this.fontFamily = fontFamily;
		this.fontSize = fontSize;
		this.bold = bold;
		this.italic = italic;
		this.fontColor = fontColor;
		this.verticalAlign = verticalAlign;
		this.horizontalAlign = horizontalAlign;
		this.wrapText = wrapText;
		this.leftBorderColor = leftBorderColor;
		this.rightBorderColor = rightBorderColor;
		this.topBorderColor = topBorderColor;
		this.bottomBorderColor = bottomBorderColor;
		this.borders = borders;
		this.padding = padding;
		this.extra = extra;
		this.kind = kind;
		this.posX = posX;
		this.posY = posY;
		this.letterSpacing = letterSpacing;
		this.verticalShift = verticalShift;
		this.textMode = textMode;
	}
}
