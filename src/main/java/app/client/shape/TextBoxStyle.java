/*
 * Holds the display settings of a text box, mostly as strings, with colours as ints, draw insets
 * as NumericValue, margins as an OZRect and the font as a ShapeSpec, all starting from the field
 * initializers. setProperty is the only method that changes them. It matches the property name
 * exactly, converts the value into the field's form, and returns false for unknown names, leaving
 * every field unchanged. Getters return the stored values, so callers see strings such as "true"
 * or "0" rather than parsed values. The font is never edited in place: each font-related property
 * swaps in a derived ShapeSpec.
 */
package app.client.shape;

import collections.BooleanHolder;
import collections.OZ;
import oz.client.ShapeSpec;
import oz.client.NumericValue;
import oz.client.OZRect;

public class TextBoxStyle
{
	public String getEffect()
	{
		return effect;
	}

	public String getValign()
	{
		return this.valign;
	}

	public String getHalign()
	{
		return this.halign;
	}

	public String getAutoSize()
	{
		return this.autoSize;
	}

	public String getCrlfToLf()
	{
		return this.crlfToLf;
	}

	public String getAndSymbol()
	{
		return this.andSymbol;
	}

	public String getWordWrap()
	{
		return this.wordWrap;
	}

	public String getClip()
	{
		return this.clip;
	}

	public String getTransparent()
	{
		return this.transparent;
	}

	/**
	 *
	 * @return ワードラップスペース
	 */
	public String getWrapSpace()
	{
		return this.wrapSpace;
	}

	public String getSpacing()
	{
		return this.spacing;
	}

	public String getStretchType()
	{
		return this.stretchType;
	}

	public String getHStretch()
	{
		return this.hStretch;
	}

	public String getVStretch()
	{
		return this.vStretch;
	}

	public NumericValue getDrawLeft()
	{
		return this.drawLeft;
	}

	public NumericValue getDrawRight()
	{
		return this.drawRight;
	}

	public NumericValue getDrawTop()
	{
		return this.drawTop;
	}

	public NumericValue getDrawBottom()
	{
		return this.drawBottom;
	}

	public OZRect getMargins()
	{
		return this.margins;
	}

	public ShapeSpec getFont()
	{
		return this.font;
	}

	public int getFrameColorLeft()
	{
		return this.frameColorLeft;
	}

	public int getFrameColorTop()
	{
		return this.frameColorTop;
	}

	public int getFrameColorRight()
	{
		return this.frameColorRight;
	}

	public int getFrameColorBottom()
	{
		return this.frameColorBottom;
	}

	public int getFgColor()
	{
		return this.fgColor;
	}

	public int getBgColor()
	{
		return this.bgColor;
	}

	public String getNoFrame()
	{
		return this.noFrame;
	}

	public String getWordWrapType()
	{
		return this.wordWrapType;
	}

	public String getAutoFontSize()
	{
		return this.autoFontSize;
	}

	public String getBackgroundAlpha()
	{
		return this.backgroundAlpha;
	}

	public String getFrameDrawingMode()
	{
		return this.frameDrawingMode;
	}

	public String getUseGradient()
	{
		return this.useGradient;
	}

	public int getGradientColor()
	{
		return this.gradientColor;
	}

	public String getGradientType()
	{
		return this.gradientType;
	}

	public boolean setProperty(String name, String value)
	{
		// Names are compared case-sensitively. BackgroundAlpha and FrameDrawingMode below are the
		// only mixed-case keys, so an upper-case spelling of either returns false.
		if (name.equals("VALIGN")) {
			this.valign = value;
		} else if (name.equals("HALIGN")) {
			this.halign = value;
		} else if (name.equals("AUTOSIZE")) {
			this.autoSize = value;
		} else if (name.equals("WORDWRAP")) {
			this.wordWrap = value;
		} else if (name.equals("WRAPSPACE")) {
			this.wrapSpace = value;
		} else if (name.equals("FGCOLOR")) {
			// Colour values are parsed as an int and passed through OZ.toColor before being
			// stored.
			this.fgColor = OZ.toColor(OZ.parseInt(value));
		} else if (name.equals("FRAMECOLOR")) {
			// FRAMECOLOR sets all four sides to one colour. A per-side key applied afterwards
			// overrides just that side, while one applied before is overwritten, so the order of
			// calls matters.
			this.frameColorLeft = OZ.toColor(OZ.parseInt(value));
			this.frameColorTop = frameColorLeft;
			this.frameColorRight = frameColorLeft;
			this.frameColorBottom = frameColorLeft;
		} else if (name.equals("FRAMECOLORLEFT")) {
			this.frameColorLeft = OZ.toColor(OZ.parseInt(value));
		} else if (name.equals("FRAMECOLORTOP")) {
			this.frameColorTop = OZ.toColor(OZ.parseInt(value));
		} else if (name.equals("FRAMECOLORRIGHT")) {
			this.frameColorRight = OZ.toColor(OZ.parseInt(value));
		} else if (name.equals("FRAMECOLORBOTTOM")) {
			this.frameColorBottom = OZ.toColor(OZ.parseInt(value));
		} else if (name.equals("BGCOLOR")) {
			this.bgColor = OZ.toColor(OZ.parseInt(value));
		} else if (name.equals("DRAWBOTTOM")) {
			// Each draw inset is replaced by a new NumericValue built from the text; the defaults
			// are 0.125.
			this.drawBottom = new NumericValue(value);
		} else if (name.equals("DRAWTOP")) {
			this.drawTop = new NumericValue(value);
		} else if (name.equals("DRAWLEFT")) {
			this.drawLeft = new NumericValue(value);
		} else if (name.equals("DRAWRIGHT")) {
			this.drawRight = new NumericValue(value);
		} else if (name.equals("BOTTOMMARGIN")) {
			// Margins change the fields of the single OZRect in place, and getMargins returns that
			// same object, so a caller holding it sees later margin changes.
			this.margins.bottom = OZ.parseDouble(value);
		} else if (name.equals("TOPMARGIN")) {
			this.margins.top = OZ.parseDouble(value);
		} else if (name.equals("LEFTMARGIN")) {
			this.margins.left = OZ.parseDouble(value);
		} else if (name.equals("RIGHTMARGIN")) {
			this.margins.right = OZ.parseDouble(value);
		} else if (name.equals("FONTNAME")) {
			// ShapeSpec is replaced by a derived copy rather than changed in place.
			this.font = font.withName(value);
		} else if (name.equals("FONTSIZE")) {
			// FONTSIZE and FONTSTYLE parse the text as an int. Earlier font settings carry over
			// because each call starts from the current font.
			this.font = font.withIndex(OZ.parseInt(value));
		} else if (name.equals("FONTSTYLE")) {
			this.font = font.withBits(OZ.parseInt(value));
		} else if (name.equals("TRANSPARENT")) {
			this.transparent = value;
		} else if (name.equals("CLIP")) {
			this.clip = value;
		} else if (name.equals("EFFECT")) {
			this.effect = value;
		} else if (name.equals("STRETCH")) {
			// ShapeBase.decodeAlignment splits the numeric value into a type, stored as its
			// string, and two flags returned through the BooleanHolders, stored as "true" or
			// "false".
			BooleanHolder hflag = new BooleanHolder(false);
			BooleanHolder vflag = new BooleanHolder(false);
			int type = ShapeBase.decodeAlignment(OZ.parseInt(value), hflag, vflag);
			this.stretchType = OZ.stringOf(type);
			this.hStretch = hflag.value ? "true" : "false";
			this.vStretch = vflag.value ? "true" : "false";
			// Types 3 and 6 require a mirrored font and any other type an unmirrored one; a new
			// ShapeSpec is derived only when the current font disagrees.
			boolean mirror = (type == 6 || type == 3);
			if (mirror != font.isMirrored()) this.font = font.withMirrored(mirror);
		} else if (name.equals("SPACING")) {
			this.spacing = value;
		} else if (name.equals("CRLFTOLF")) {
			this.crlfToLf = value;
		} else if (name.equals("ANDSYMBOL")) {
			this.andSymbol = value;
		} else if (name.equals("NOFRAME")) {
			this.noFrame = value;
		} else if (name.equals("STRETCHTYPE")) {
			// Unlike STRETCH, this stores the raw text and leaves hStretch and vStretch alone, but
			// it applies the same mirror rule to the font.
			this.stretchType = value;
			int type = OZ.parseInt(this.stretchType);
			boolean mirror = (type == 6 || type == 3);
			if (mirror != font.isMirrored()) this.font = font.withMirrored(mirror);
		} else if (name.equals("HSTRETCH")) {
			this.hStretch = value;
		} else if (name.equals("VSTRETCH")) {
			this.vStretch = value;
		} else if (name.equals("WORDWRAPTYPE")) {
			this.wordWrapType = value;
		} else if (name.equals("AUTOFONTSIZE")) {
			this.autoFontSize = value;
		} else if (name.equals("BackgroundAlpha")) {
			this.backgroundAlpha = value;
		} else if (name.equals("FrameDrawingMode")) {
			this.frameDrawingMode = value;
		} else if (name.equals("USEGRADIENT")) {
			this.useGradient = value;
		} else if (name.equals("GRADIENTCOLOR")) {
			this.gradientColor = OZ.toColor(OZ.parseInt(value));
		} else if (name.equals("GRADIENTTYPE")) {
			this.gradientType = value;
		} else if (name.equals("FONTSTRETCH")) {
			// FONTSTRETCH is passed to the font through withAlpha.
			this.font = font.withAlpha(OZ.parseInt(value));
		} else
			return false;
		return true;
	}

	private String halign = "0";

	private String valign = "0";

	private String autoSize = "false";

	private String wordWrap = "false";

	private String wrapSpace = "0";

	private String stretchType = "1";

	private String hStretch = "true";

	private String vStretch = "true";

	private String spacing = "0";

	private String transparent = "false";

	/**
	 * Colour defaults are black for the text and all frame sides, and white for the background and
	 * gradient.
	 */
	private int fgColor = OZ.rgb(0, 0, 0);

	private int frameColorLeft = OZ.rgb(0, 0, 0);

	private int frameColorTop = OZ.rgb(0, 0, 0);

	private int frameColorRight = OZ.rgb(0, 0, 0);

	private int frameColorBottom = OZ.rgb(0, 0, 0);

	private int bgColor = OZ.rgb(255, 255, 255);

	private ShapeSpec font = new ShapeSpec("Dialog", 0, 10);

	private String clip = "true";

	private String effect = "Basic";

	private NumericValue drawLeft = new NumericValue(0.125);

	private NumericValue drawTop = new NumericValue(0.125);

	private NumericValue drawRight = new NumericValue(0.125);

	private NumericValue drawBottom = new NumericValue(0.125);

	private OZRect margins = new OZRect(2.0D, 0.0D, 2.0D, 0.0D);

	private String crlfToLf = "false";

	private String andSymbol = "false";

	private String noFrame = "false";

	private String wordWrapType = "1";

	private String autoFontSize = "false";

	private String backgroundAlpha = "255";

	private String frameDrawingMode = "1";

	/** 背景をグラデーションにするかどうか */
	private String useGradient = "false";

	/** グラデーションの色 */
	private int gradientColor = OZ.rgb(255, 255, 255);

	/** グラデーションの種類 */
	private String gradientType = OZ.stringOf(6);
}
