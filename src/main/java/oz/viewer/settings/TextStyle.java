/*
 * Holds the look of a piece of styled text: its text, font, colours, fills, transforms, effects,
 * alignment, layout and stroke values. Most setters take the raw string of an attribute and turn
 * it into a number or code. For most of them, an empty string, an unknown keyword or a value
 * outside the accepted range leaves the field as it was. Text that parseColorCode rejects also
 * raises an error dialog. The parsing setters dereference their argument first, so null throws.
 * copyTo duplicates every field but owner and shares the colour and fill objects with the copy.
 */
package oz.viewer.settings;

public class TextStyle
{
	private oz.viewer.settings.ViewerContext owner;

	private String text;
	/**
	 * Code 0 to 3 for plain, bold, italic and bolditalic, as setFontStyle assigns it.
	 */
	private int fontStyle;
	private int fontSize;
	/**
	 * Code 0 to 5 from the six names setUnderlineStyle accepts.
	 */
	private int underlineStyle;
	/**
	 * Kept within 1..600 by setLineCount.
	 */
	private int lineCount;
	private int outlineWidth;
	private int shadowDistance;
	private int opacity;
	/**
	 * Replaced, never changed in place, by the matching setter; copies share these objects.
	 */
	private oz.client.NumericValue colorA;
	private oz.client.NumericValue colorB;
	private oz.client.NumericValue colorC;
	private oz.client.NumericValue colorD;
	private oz.client.PathList fillA;
	private oz.client.PathList fillB;
	private oz.client.PathList fillC;
	private oz.client.PathList fillD;
	/**
	 * NaN stands for unset here and in the other scale and skew fields.
	 */
	private double scaleX;
	private double scaleY;
	private double skewX;
	private double skewY;
	private String caption;
	private boolean enabled;
	private boolean clipped;
	private double horizontalGap;
	private double verticalGap;
	/**
	 * Code 1 to 8, from basic to motion.
	 */
	private int effectType;
	/**
	 * Code 1 to 6 from setWritingDirection.
	 */
	private int writingDirection;
	private int horizontalAlign;
	private int verticalAlign;
	private boolean antialias;
	private boolean kerning;
	private boolean autoFit;
	private boolean wordWrap;
	private int backgroundColor;
	/**
	 * Forward codes run 1 to 8; the reversed names add 65536.
	 */
	private int layoutMode;
	private int shadowOffsetX;
	private int shadowOffsetY;
	private int reflectionSize;
	private int blurRadius;
	/**
	 * Holds 1, 2 or 4 only.
	 */
	private int wordBreakMode;
	private boolean hidden;
	/**
	 * Kept within 0..255 by setAlpha.
	 */
	private int alpha;
	private double miterLimit;
	private double dashOffset;
	private double gapLength;
	private double shearAmount;
	private double letterSpacing;
	
	public TextStyle(oz.viewer.settings.ViewerContext owner)
	{
		this.caption = "";
		this.owner = owner;
		text = "";
		fontStyle = 0;
		underlineStyle = 0;
		fontSize = 10;
		outlineWidth = 0;
		lineCount = 100;
		// Starts at the same value as backgroundColor.
		opacity = collections.OZ.rgb(255, 255, 255);
		shadowDistance = 0;
		shadowOffsetX = 0;
		shadowOffsetY = 0;
		reflectionSize = 0;
		blurRadius = 0;
		// A single NumericValue instance is shared by all four colours until a setter replaces one
		// of them.
		colorB = colorA = colorC = colorD = new oz.client.NumericValue(0.125);
		// All four fills share one empty PathList for the same reason.
		fillA = new oz.client.PathList("");
		fillB = fillA;
		fillC = fillA;
		fillD = fillA;
		// NaN is also what the scale and skew setters store for empty input, so a fresh style and
		// a cleared one look the same.
		scaleX = Double.NaN;
		scaleY = Double.NaN;
		skewX = Double.NaN;
		skewY = Double.NaN;
		caption = "";
		enabled = false;
		// 1 is the code setWordBreakMode gives "default".
		wordBreakMode = 1;
		clipped = false;
		horizontalGap = 0.0;
		verticalGap = 0.0;
		// 1 is "basic", and the writing direction 1 below is "horizontal".
		effectType = 1;
		writingDirection = 1;
		// 0 is the code for "center" in both alignment setters.
		verticalAlign = 0;
		horizontalAlign = 0;
		letterSpacing = 0.0;
		autoFit = antialias = kerning = true;
		wordWrap = false;
		backgroundColor = collections.OZ.rgb(255, 255, 255);
		// 6 is the code setLayoutMode gives "Left_Center_Right".
		layoutMode = 6;
		hidden = false;
		// 0xff is 255, the top of the range setAlpha accepts.
		alpha = 0xff;
		miterLimit = 2.0;
		dashOffset = 0.0;
		gapLength = 2.0;
		shearAmount = 0.0;
	}

	public void setText(String text)
	{
		this.text = text;
	}

	public String getText()
	{
		return text;
	}

	public void setFontSize(String fontSize)
	{
		// Empty text and text that NumericUtils.classify rejects with -1 are ignored. Only a
		// positive parsed size is stored, so "12" sets 12, while "0" or "-3" keeps the old size.
		if (fontSize.length() == 0)
			return;
		int classform = oz.viewer.json.NumericUtils.classify(fontSize);
		if (classform == -1)
			return;
		int size = collections.OZ.parseInt(fontSize);
		if (size > 0)
			this.fontSize = size;
	}

	public int getFontSize()
	{
		return fontSize;
	}

	public void setFontStyle(String fontStyle)
	{
		if (fontStyle.length() == 0)
			return;
		// Lower-cased first, so "Bold" gives 1; any other word leaves the style unchanged.
		String style = fontStyle.toLowerCase();
	
		if (collections.OZ.compare(style, "plain") == 0)
		{
			this.fontStyle = 0;
		}
		else
		if (collections.OZ.compare(style, "bold") == 0)
		{
			this.fontStyle = 1;
		}
		else
		if (collections.OZ.compare(style, "italic") == 0)
		{
			this.fontStyle = 2;
		}
		else
		if (collections.OZ.compare(style, "bolditalic") == 0)
		{
			this.fontStyle = 3;
		}
	}

	public int getFontStyle()
	{
		return fontStyle;
	}

	public void setUnderlineStyle(String underlineStyle)
	{
		if (underlineStyle.length() == 0)
			return;
		// Unknown words keep the previous style.
		String underline = underlineStyle.toLowerCase();
	
		if (collections.OZ.compare(underline, "none_option") == 0)
		{
			this.underlineStyle = 0;
		}
		else
		if (collections.OZ.compare(underline, "underline") == 0)
		{
			this.underlineStyle = 1;
		}
		else
		if (collections.OZ.compare(underline, "strikeout") == 0)
		{
			this.underlineStyle = 2;
		}
		else
		if (collections.OZ.compare(underline, "strikeout2") == 0)
		{
			this.underlineStyle = 3;
		}
		else
		if (collections.OZ.compare(underline, "underline_strikeout") == 0)
		{
			this.underlineStyle = 4;
		}
		else
		if (collections.OZ.compare(underline, "underline_strikeout2") == 0)
		{
			this.underlineStyle = 5;
		}
	}

	public void setOutlineWidth(String outlineWidth)
	{
		if (outlineWidth.length() == 0)
			return;
		// The holder starts at 1, and parseColorCode sets it to 0 when the text cannot be parsed.
		// In that case a dialog shows the raw text and the width stays as it was.
		collections.IntHolder error = new collections.IntHolder(1);
		int width = oz.viewer.json.NumericUtils.parseColorCode(outlineWidth, error);
		if (error.value == 0) {
			oz.viewer.error.ErrorReporter.showErrorDialog(
				oz.viewer.error.ErrorReporter.translate("61125"),
				1020010001, 
				oz.viewer.error.ErrorReporter.translate("61126"), outlineWidth);
			return;
		}
		this.outlineWidth = width;
	}

	public int getOutlineWidth()
	{
		return outlineWidth;
	}

	public void setShadowDistance(String shadowDistance)
	{
		// The holder is seeded with the current value, so when parseInto bails out the field is
		// written back unchanged.
		collections.IntHolder result = new collections.IntHolder(this.shadowDistance);
		parseInto(shadowDistance, result);
		this.shadowDistance = result.value;
	}

	// Parses the text into result; on a parse error it reports and leaves result unchanged.
	private void parseInto(String shadowDistance, collections.IntHolder result)
	{
		// Empty input also returns here, leaving result at the caller's seed; all five shadow and
		// effect setters share this method.
		if (shadowDistance.length() == 0)
			return;
		collections.IntHolder error = new collections.IntHolder(1);
		int distance = oz.viewer.json.NumericUtils.parseColorCode(shadowDistance, error);
		if (error.value == 0) {
			oz.viewer.error.ErrorReporter.showErrorDialog(
				oz.viewer.error.ErrorReporter.translate("61125"),
				1020010001, 
				oz.viewer.error.ErrorReporter.translate("61126"), shadowDistance);
			return;
		}
		result.value = distance;
	}

	public void setShadowOffsetX(String shadowOffsetX)
	{
		// Same seed-and-parse pattern as setShadowDistance, and likewise for the Y offset,
		// reflection size and blur radius.
		collections.IntHolder result = new collections.IntHolder(this.shadowOffsetX);
		parseInto(shadowOffsetX, result);
		this.shadowOffsetX = result.value;
	}

	public void setShadowOffsetY(String shadowOffsetY)
	{
		collections.IntHolder result = new collections.IntHolder(this.shadowOffsetY);
		parseInto(shadowOffsetY, result);
		this.shadowOffsetY = result.value;
	}

	public void setReflectionSize(String reflectionSize)
	{
		collections.IntHolder result = new collections.IntHolder(this.reflectionSize);
		parseInto(reflectionSize, result);
		this.reflectionSize = result.value;
	}

	public void setBlurRadius(String blurRadius)
	{
		collections.IntHolder result = new collections.IntHolder(this.blurRadius);
		parseInto(blurRadius, result);
		this.blurRadius = result.value;
	}

	public int getShadowDistance()
	{
		return shadowDistance;
	}

	public int getShadowOffsetX()
	{
		return shadowOffsetX;
	}

	public int getShadowOffsetY()
	{
		return shadowOffsetY;
	}

	public int getReflectionSize()
	{
		return reflectionSize;
	}

	public int getBlurRadius()
	{
		return blurRadius;
	}

	public void setOpacity(String opacity)
	{
		// Parsed like setOutlineWidth; rejected text reports an error dialog and keeps the
		// previous opacity.
		if (opacity.length() == 0)
			return;
		collections.IntHolder error = new collections.IntHolder(1);
		int transparency = oz.viewer.json.NumericUtils.parseColorCode(opacity, error);
		if (error.value == 0) {
			oz.viewer.error.ErrorReporter.showErrorDialog(
				oz.viewer.error.ErrorReporter.translate("61125"),
				1020010001, 
				oz.viewer.error.ErrorReporter.translate("61126"), opacity);
			return;
		}
		this.opacity = transparency;
	}

	public int getOpacity()
	{
		return opacity;
	}
	
	public void setColorA(String color)
	{
		// Empty text is ignored. Otherwise a new NumericValue replaces the reference, so this
		// colour stops sharing the constructor's instance; the other colour setters work the same
		// way.
		if (color.length() == 0)
			return;
		this.colorA = new oz.client.NumericValue(color);
	}
	
	public oz.client.NumericValue getColorA()
	{
		return colorA;
	}

	public void setColorB(String color)
	{
		if (color.length() == 0)
			return;
		this.colorB = new oz.client.NumericValue(color);
	}
	
	public oz.client.NumericValue getColorB()
	{
		return colorB;
	}

	public void setColorC(String color)
	{
		if (color.length() == 0)
			return;
		this.colorC = new oz.client.NumericValue(color);
	}
	
	public oz.client.NumericValue getColorC()
	{
		return colorC;
	}

	public void setColorD(String color)
	{
		if (color.length() == 0)
			return;
		this.colorD = new oz.client.NumericValue(color);
	}
	
	public oz.client.NumericValue getColorD()
	{
		return colorD;
	}

	public void setFillA(String fill)
	{
		// Same rule as the colour setters: a new PathList replaces only this fill's reference.
		if (fill.length() == 0)
			return;
		this.fillA = new oz.client.PathList(fill);
	}
	
	public oz.client.PathList getFillA()
	{
		return fillA;
	}

	public void setFillB(String fill)
	{
		if (fill.length() == 0)
			return;
		this.fillB = new oz.client.PathList(fill);
	}
	
	public oz.client.PathList getFillB()
	{
		return fillB;
	}

	public void setFillC(String fill)
	{
		if (fill.length() == 0)
			return;
		this.fillC = new oz.client.PathList(fill);
	}
	
	public oz.client.PathList getFillC()
	{
		return fillC;
	}

	public void setFillD(String fill)
	{
		if (fill.length() == 0)
			return;
		this.fillD = new oz.client.PathList(fill);
	}
	
	public oz.client.PathList getFillD()
	{
		return fillD;
	}

	public void setScaleX(String scaleX)
	{
		// Empty text resets to NaN, the unset marker. Other text goes straight to OZ.parseDouble
		// with no classify check, unlike the gap and spacing setters.
		if (scaleX.length() == 0)
		{
			this.scaleX = Double.NaN;
		}
		else
		{
			this.scaleX = collections.OZ.parseDouble(scaleX);
		}
	}
	
	public double getScaleX()
	{
		return scaleX;
	}
	
	public void setScaleY(String scaleY)
	{
		// Same rules as setScaleX, and likewise for both skew setters.
		if (scaleY.length() == 0)
		{
			this.scaleY = Double.NaN;
		}
		else
		{
			this.scaleY = collections.OZ.parseDouble(scaleY);
		}
	}
	
	public double getScaleY()
	{
		return scaleY;
	}
	
	public void setSkewX(String skewX)
	{
		if (skewX.length() == 0)
		{
			this.skewX = Double.NaN;
		}
		else
		{
			this.skewX = collections.OZ.parseDouble(skewX);
		}
	}
	
	public double getSkewX()
	{
		return skewX;
	}
	
	public void setSkewY(String skewY)
	{
		if (skewY.length() == 0)
		{
			this.skewY = Double.NaN;
		}
		else
		{
			this.skewY = collections.OZ.parseDouble(skewY);
		}
	}
	
	public double getSkewY()
	{
		return skewY;
	}
	
	public void setCaption(String s)
	{
		caption = s;
	}
	
	public String getCaption()
	{
		return caption;
	}

	public void setEnabled(boolean s)
	{
		enabled = s;
	}
	
	public boolean isEnabled()
	{
		return enabled;
	}
	
	public void setWordBreakMode(String wordBreakMode)
	{
		// Gives codes 1, 2 and 4 for default, ignorespace and nonasciiword. Unlike the other
		// keyword setters, the input is not lower-cased first, and unknown words keep the mode.
		if (wordBreakMode.length() == 0)
			return;
		if (collections.OZ.compare(wordBreakMode, "default") == 0)
		{
			this.wordBreakMode = 1;
		}
		else
		if (collections.OZ.compare(wordBreakMode, "ignorespace") == 0)
		{
			this.wordBreakMode = 2;
		}
		else
		if (collections.OZ.compare(wordBreakMode, "nonasciiword") == 0)
		{
			this.wordBreakMode = 4;
		}
	}
	
	public int getWordBreakMode()
	{
		return wordBreakMode;
	}
	
	public void setClipped(boolean clipped)
	{
		this.clipped = clipped;
	}
	
	public boolean isClipped()
	{
		return clipped;
	}
	
	public void setHorizontalGap(String horizontalGap)
	{
		if (horizontalGap.length() == 0)
			return;
		// Only a classified number above zero is stored, so "2.5" sets 2.5, while "0" or "-1"
		// keeps the old gap. Once positive, the gap cannot be brought back to 0 through this
		// setter.
		int classform = oz.viewer.json.NumericUtils.classify(horizontalGap);
		if (classform == -1)
			return;
		double gap = collections.OZ.parseDouble(horizontalGap);
		if (gap > 0.0)
			this.horizontalGap = gap;
	}
	
	public double getHorizontalGap()
	{
		return horizontalGap;
	}
	
	public void setVerticalGap(String verticalGap)
	{
		if (verticalGap.length() == 0)
			return;
		// Same rules as setHorizontalGap.
		int classform = oz.viewer.json.NumericUtils.classify(verticalGap);
		if (classform == -1)
			return;
		double gap = collections.OZ.parseDouble(verticalGap);
		if (gap > 0.0)
			this.verticalGap = gap;
	}
	
	public double getVerticalGap()
	{
		return verticalGap;
	}
	
	public void setEffectType(String effectType)
	{
		if (effectType.length() == 0)
			return;
		// Lower-cased first; basic through motion map to 1 to 8 in the order tested, so "Outline"
		// gives 4. Unknown words are ignored.
		String etype = effectType.toLowerCase();
	
		if (collections.OZ.compare(etype, "basic") == 0)
		{
			this.effectType = 1;
		}
		else
		if (collections.OZ.compare(etype, "shadow") == 0)
		{
			this.effectType = 2;
		}
		else
		if (collections.OZ.compare(etype, "engrave") == 0)
		{
			this.effectType = 3;
		}
		else
		if (collections.OZ.compare(etype, "outline") == 0)
		{
			this.effectType = 4;
		}
		else
		if (collections.OZ.compare(etype, "hollow") == 0)
		{
			this.effectType = 5;
		}
		else
		if (collections.OZ.compare(etype, "segments") == 0)
		{
			this.effectType = 6;
		}
		else
		if (collections.OZ.compare(etype, "dimension") == 0)
		{
			this.effectType = 7;
		}
		else
		if (collections.OZ.compare(etype, "motion") == 0)
		{
			this.effectType = 8;
		}
	}
	
	public int getEffectType()
	{
		return effectType;
	}
	
	public void setWritingDirection(String writingDirection)
	{
		if (writingDirection.length() == 0)
			return;
		// horizontal 1, vertical 2, vertical_2byte 3, clockwise 4, counterclockwise 5,
		// horizontal_2byte 6; unknown words keep the direction.
		String dir = writingDirection.toLowerCase();
		if (collections.OZ.compare(dir, "horizontal") == 0)
		{
			this.writingDirection = 1;
		}
		else
		if (collections.OZ.compare(dir, "vertical") == 0)
		{
			this.writingDirection = 2;
		}
		else
		if (collections.OZ.compare(dir, "vertical_2byte") == 0)
		{
			this.writingDirection = 3;
		}
		else
		if (collections.OZ.compare(dir, "clockwise") == 0)
		{
			this.writingDirection = 4;
		}
		else
		if (collections.OZ.compare(dir, "counterclockwise") == 0)
		{
			this.writingDirection = 5;
		}
		else
		if (collections.OZ.compare(dir, "horizontal_2byte") == 0)
		{
			this.writingDirection = 6;
		}
	}
	
	public int getWritingDirection()
	{
		return writingDirection;
	}
	
	/**
	 * The input is lower-cased before matching (OZ.compare ignores case); "distributed" gives code 3.
	 */
	public void setHorizontalAlign(String horizontalAlign)
	{
		if (horizontalAlign.length() == 0)
			return;
		String align = horizontalAlign.toLowerCase();
	
		// center gives 0, which is also the default; left gives 1 and right gives 2.
		if (collections.OZ.compare(align, "center") == 0)
		{
			this.horizontalAlign = 0;
		}
		else
		if (collections.OZ.compare(align, "left") == 0)
		{
			this.horizontalAlign = 1;
		}
		else
		if (collections.OZ.compare(align, "right") == 0)
		{
			this.horizontalAlign = 2;
		}
		else
		if (collections.OZ.compare(align, "Distributed") == 0)
		{
			this.horizontalAlign = 3;
		}
	}
	
	public int getHorizontalAlign()
	{
		return horizontalAlign;
	}
	
	/**
	 * Matched the same way as setHorizontalAlign; "distributed" gives code 3.
	 */
	public void setVerticalAlign(String verticalAlign)
	{
		if (verticalAlign.length() == 0)
			return;
		String align = verticalAlign.toLowerCase();
	
		// center gives 0, top 1 and bottom 2.
		if (collections.OZ.compare(align, "center") == 0)
		{
			this.verticalAlign = 0;
		}
		else
		if (collections.OZ.compare(align, "top") == 0)
		{
			this.verticalAlign = 1;
		}
		else
		if (collections.OZ.compare(align, "bottom") == 0)
		{
			this.verticalAlign = 2;
		}
		else
		if (collections.OZ.compare(align, "Distributed") == 0)
		{
			this.verticalAlign = 3;
		}
	}
	
	public int getVerticalAlign()
	{
		return verticalAlign;
	}
	
	public void setLetterSpacing(String letterSpacing)
	{
		if (letterSpacing.length() == 0)
			return;
		// Unlike the gap setters, any classified number is stored, zero and negative values
		// included.
		int classform = oz.viewer.json.NumericUtils.classify(letterSpacing);
		if (classform == -1)
			return;
		this.letterSpacing = collections.OZ.parseDouble(letterSpacing);
	}
	
	public double getLetterSpacing()
	{
		return letterSpacing;
	}
	
	public void setBackgroundColor(String backgroundColor)
	{
		if (backgroundColor.length() == 0)
			return;
		// Same parse-and-report path as setOpacity; on failure the colour is unchanged.
		collections.IntHolder error = new collections.IntHolder(1);
		int bg = oz.viewer.json.NumericUtils.parseColorCode(backgroundColor, error);
		if (error.value == 0) {
			oz.viewer.error.ErrorReporter.showErrorDialog(
				oz.viewer.error.ErrorReporter.translate("61125"),
				1020010001, 
				oz.viewer.error.ErrorReporter.translate("61126"), backgroundColor);
			return;
		}
		this.backgroundColor = bg;
	}
	
	public int getBackgroundColor()
	{
		return backgroundColor;
	}
	
	public void setAntialias(boolean antialias)
	{
		this.antialias = antialias;
	}
	
	public boolean isAntialias()
	{
		return antialias;
	}
	
	public void setKerning(boolean kerning)
	{
		this.kerning = kerning;
	}
	
	public boolean isKerning()
	{
		return kerning;
	}
	
	public void setAutoFit(boolean autoFit)
	{
		this.autoFit = autoFit;
	}
	
	public boolean isAutoFit()
	{
		return autoFit;
	}
	
	public void setWordWrap(boolean wordWrap)
	{
		this.wordWrap = wordWrap;
	}
	
	public boolean isWordWrap()
	{
		return wordWrap;
	}
	
	/**
	 * The input is matched ignoring case (OZ.compare); an unknown name leaves the mode as it
	 * was. The reversed variants add 65536 (0x10000) to the
	 * forward code: 2 becomes 65538. A null input throws.
	 */
	public void setLayoutMode(String layoutMode)
	{
		int mode;
		// An empty string matches none of the names and returns without a change.
		String layout = layoutMode.toLowerCase();
		if (0 == collections.OZ.compare(layout, "Left_Right"))
		{
			mode = 2;
		}
		else 
		if (0 == collections.OZ.compare(layout, "Right_Left"))
		{
			mode = 65538;
		}
		else 
		if (0 == collections.OZ.compare(layout, "Left_Center_Right"))
		{
			// 6 is also the constructor's default layout.
			mode = 6;
		}
		else 
		if (0 == collections.OZ.compare(layout, "Right_Center_Left"))
		{
			mode = 65542;
		}
		else 
		if (0 == collections.OZ.compare(layout, "Top_Bottom"))
		{
			mode = 1;
		}
		else 
		if (0 == collections.OZ.compare(layout, "Bottom_Top"))
		{
			mode = 65537;
		}
		else 
		if (0 == collections.OZ.compare(layout, "Top_Center_Bottom"))
		{
			mode = 5;
		}
		else 
		if (0 == collections.OZ.compare(layout, "Bottom_Center_Top"))
		{
			mode = 65541;
		}
		else 
		if (0 == collections.OZ.compare(layout, "LeftTop_BottomRight"))
		{
			mode = 4;
		}
		else 
		if (0 == collections.OZ.compare(layout, "BottomRight_LeftTop"))
		{
			mode = 65540;
		}
		else 
		if (0 == collections.OZ.compare(layout, "LeftTop_Center_BottomRight"))
		{
			mode = 8;
		}
		else 
		if (0 == collections.OZ.compare(layout, "BottomRight_Center_LeftTop"))
		{
			mode = 65544;
		}
		else 
		if (0 == collections.OZ.compare(layout, "LeftBottom_RightTop"))
		{
			mode = 3;
		}
		else 
		if (0 == collections.OZ.compare(layout, "RightTop_LeftBottom"))
		{
			mode = 65539;
		}
		else 
		if (0 == collections.OZ.compare(layout, "LeftBottom_Center_RightTop"))
		{
			mode = 7;
		}
		else 
		if (0 == collections.OZ.compare(layout, "RightTop_Center_LeftBottom"))
		{
			mode = 65543;
		}
		else return;
		this.layoutMode = mode;
	}
	
	public int getLayoutMode()
	{
		return layoutMode;
	}
	
	public void setHidden(boolean hidden)
	{
		this.hidden = hidden;
	}
	
	public boolean isHidden()
	{
		return hidden;
	}
	
	public void setAlpha(String alpha)
	{
		if (alpha.length() == 0)
			return;
		// Stored only when classified and within 0..255, so "128" sets 128, while "300" or "-1"
		// keeps the old alpha.
		int classform = oz.viewer.json.NumericUtils.classify(alpha);
		if (classform == -1)
			return;
		int a = collections.OZ.parseInt(alpha);
		if (a >= 0 && a <= 255)
			this.alpha = a;
	}
	
	public int getAlpha()
	{
		return alpha;
	}
	
	public void setMiterLimit(String miterLimit)
	{
		if (miterLimit.length() == 0)
			return;
		// Any classified number is stored with no range check; the same holds for dash offset, gap
		// length and shear amount below.
		int classform = oz.viewer.json.NumericUtils.classify(miterLimit);
		if (classform == -1)
			return;
		this.miterLimit = collections.OZ.parseDouble(miterLimit);
	}
	
	public double getMiterLimit()
	{
		return miterLimit;
	}
	
	public void setDashOffset(String dashOffset)
	{
		if (dashOffset.length() == 0)
			return;
		int classform = oz.viewer.json.NumericUtils.classify(dashOffset);
		if (classform == -1)
			return;
		this.dashOffset = collections.OZ.parseDouble(dashOffset);
	}
	
	public double getDashOffset()
	{
		return dashOffset;
	}
	
	public void setGapLength(String gapLength)
	{
		if (gapLength.length() == 0)
			return;
		int classform = oz.viewer.json.NumericUtils.classify(gapLength);
		if (classform == -1)
			return;
		this.gapLength = collections.OZ.parseDouble(gapLength);
	}
	
	public double getGapLength()
	{
		return gapLength;
	}
	
	public void setShearAmount(String shearAmount)
	{
		if (shearAmount.length() == 0)
			return;
		int classform = oz.viewer.json.NumericUtils.classify(shearAmount);
		if (classform == -1)
			return;
		this.shearAmount = collections.OZ.parseDouble(shearAmount);
	}
	
	public double getShearAmount()
	{
		return shearAmount;
	}
	
	public void setLineCount(String lineCount)
	{
		if (lineCount.length() == 0)
			return;
		// The accepted range is 1..600, so "600" is stored, while "0" and "601" keep the old
		// count, which is 100 by default.
		int classform = oz.viewer.json.NumericUtils.classify(lineCount);
		if (classform == -1)
			return;
		int count = collections.OZ.parseInt(lineCount);
		if (count >= 1 && count <= 600)
			this.lineCount = count;
	}
	
	public int getLineCount()
	{
		return lineCount;
	}
	
	public void copyTo(oz.viewer.settings.TextStyle style)
	{
		// Copies every style field into style except owner, which the target keeps. Colour and
		// fill fields are assigned by reference, so both styles hold the same NumericValue and
		// PathList objects until a setter on either side replaces one.
		style.text  = text;
		style.fontStyle  = fontStyle;
		style.fontSize  = fontSize;
		style.fontStyle  = fontStyle;
		style.underlineStyle  = underlineStyle;
		style.outlineWidth  = outlineWidth;
		style.shadowDistance  = shadowDistance;
		style.shadowOffsetX  = shadowOffsetX;
		style.shadowOffsetY  = shadowOffsetY;
		style.reflectionSize  = reflectionSize;
		style.blurRadius  = blurRadius;
		style.opacity  = opacity;
		style.colorA  = colorA;
		style.colorB  = colorB;
		style.colorC  = colorC;
		style.colorD  = colorD;
		style.fillA  = fillA;
		style.fillB  = fillB;
		style.fillC  = fillC;
		style.fillD  = fillD;
		style.scaleX  = scaleX;
		style.scaleY  = scaleY;
		style.skewX  = skewX;
		style.skewY  = skewY;
		style.caption  = caption;
		style.enabled  = enabled;
		style.wordBreakMode  = wordBreakMode;
		style.clipped  = clipped;
		style.horizontalGap  = horizontalGap;
		style.verticalGap  = verticalGap;
		style.effectType  = effectType;
		style.writingDirection  = writingDirection;
		style.verticalAlign  = verticalAlign;
		style.horizontalAlign  = horizontalAlign;
		style.letterSpacing  = letterSpacing;
		style.autoFit  = autoFit;
		style.kerning  = kerning;
		style.antialias  = antialias;
		style.wordWrap  = wordWrap;
		style.backgroundColor  = backgroundColor;
		style.layoutMode  = layoutMode;
		style.hidden  = hidden;
		style.alpha  = alpha;
		style.miterLimit  = miterLimit;
		style.dashOffset  = dashOffset;
		style.gapLength  = gapLength;
		style.shearAmount  = shearAmount;	
		style.lineCount = lineCount;
	}
}
