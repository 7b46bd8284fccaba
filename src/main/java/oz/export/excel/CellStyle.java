package oz.export.excel;

import oz.client.OZRect;

/**
 * The look of a cell in the HTML spreadsheet output, shared by all cells with the same look and
 * written once as a CSS class named styleName.
 */
public class CellStyle {
	public String styleName = "";
	public String fontColor;
	public String fontFamily;
	public int fontSize;
	public boolean bold;
	public boolean italic;
	public String backgroundColor;
	public String verticalAlign;
	public String horizontalAlign;
	/** "True" or "False" */
	public String wrapText;
	public boolean shrinkToFit;
	public int opacity;
	public int zOrder;
	public int lineWidth;
	public int dashLength;
	public OZRect borderWidths;
	public String numberFormat;
	public String borderTopStyle;
	public String borderRightStyle;
	public String borderBottomStyle;
	public String borderLeftStyle;
	/** Border colors as RGB; black unless set. */
	public int borderTopColor;
	public int borderRightColor;
	public int borderBottomColor;
	public int borderLeftColor;
	public boolean printHeaders;
	/** Text flow of the cell; 1 and 3 are vertical. */
	public int textDirection;

	public CellStyle(String fontColor, String fontFamily, int fontSize, boolean bold, boolean italic,
			String backgroundColor, String verticalAlign, String horizontalAlign, String wrapText, int opacity,
			int zOrder, int lineWidth, int dashLength, OZRect borderWidths, String numberFormat,
			String borderTopStyle, String borderRightStyle, String borderBottomStyle, String borderLeftStyle,
			boolean printHeaders, int textDirection) {
		this.fontColor = fontColor;
		this.fontFamily = fontFamily;
		this.fontSize = fontSize;
		this.bold = bold;
		this.italic = italic;
		this.backgroundColor = backgroundColor;
		this.verticalAlign = verticalAlign;
		this.horizontalAlign = horizontalAlign;
		this.wrapText = wrapText;
		this.opacity = opacity;
		this.zOrder = zOrder;
		this.lineWidth = lineWidth;
		this.dashLength = dashLength;
		this.borderWidths = borderWidths;
		this.numberFormat = numberFormat;
		this.borderTopStyle = borderTopStyle;
		this.borderRightStyle = borderRightStyle;
		this.borderBottomStyle = borderBottomStyle;
		this.borderLeftStyle = borderLeftStyle;
		this.printHeaders = printHeaders;
		this.textDirection = textDirection;
	}
}
