package oz.html.convert;

import collections.OZ;
import oz.client.ShapeSpec;
import oz.client.render.Canvas;

/**
 * Text style state for one nesting level; copy gives an independent state for a new level.
 */
public class HtmlDocument
{
	public HtmlDocument copy()
	{
		final HtmlDocument copy = new HtmlDocument();
		copy.copyFrom(this);
		return copy;
	}

	private String text;
	private int size;
	private int overrideSize;
	private int decimals;
	private int minWidth;
	private int maxWidth;
	private boolean fixed;
	private int fixedWidth;
	private int styleBits;
	private collections.ObjectArray gapFlags = new collections.ObjectArray(Boolean.class);
	// text colour (RGB) and whether a CSS color set it; -1: none set, the canvas colour stays
	private int color = -1;
	private boolean cssColor;
	// CSS line-height in points; 0: normal
	private int lineHeight;

	public HtmlDocument()
	{
		this("", 10);
	}

	public HtmlDocument(String text, int size)
	{
		this.size = size;
		// overrideSize -1 means size applies, and decimals -1 leaves measured heights unrounded.
		this.overrideSize = -1;
		this.styleBits = 0;
		this.text = text;
		this.minWidth = 0;
		this.maxWidth = 0;
		this.decimals = -1;
		this.fixed = false;
		this.fixedWidth = 0;
	}

	public void copyFrom(HtmlDocument other)
	{
		this.text = other.text;
		this.size = other.size;
		this.overrideSize = other.overrideSize;
		this.styleBits = other.styleBits;
		this.minWidth = other.minWidth;
		this.maxWidth = other.maxWidth;
		this.decimals = other.decimals;
		this.fixed = other.fixed;
		this.fixedWidth = other.fixedWidth;
		this.color = other.color;
		this.cssColor = other.cssColor;
		this.lineHeight = other.lineHeight;
		// A fresh list, so gaps added to the copy never show in the original.
		this.gapFlags = new collections.ObjectArray(Boolean.class);

		for (int i = 0; i < other.gapFlags.getCount(); i++)
			this.gapFlags.push(other.gapFlags.get(i));
	}

	public String getFontFamily()
	{
		return text;
	}

	public void setFontFamily(String text)
	{
		this.text = text;
	}

	public int getEffectiveSize()
	{
		if(overrideSize == -1)
			return size;
		else
			return overrideSize;
	}

	public int getExplicitSize()
	{
		return overrideSize;
	}

	public int getBaseFontSize()
	{
		return size;
	}

	public int getDecimals()
	{
		return decimals;
	}

	public void setFontSize(int size)
	{
		this.size = size;
	}

	public void setOverrideSize(int overrideSize)
	{
		this.overrideSize = overrideSize;
	}

	public void setDecimals(int decimals)
	{
		this.decimals = decimals;
	}

	/**
	 * styleBits are the font bits ShapeSpec reads (beginLayout hands them on): the low nibble holds
	 * 0x1 bold and 0x2 italic, the high nibble a decoration code (1, 4, 5 underline; 2, 4 strike).
	 */
	public void setStyleBits(int bits)
	{
		styleBits = bits;
	}

	public boolean isBold()
	{
		return (getDecorationBits() & 0x1) != 0;
	}

	public void setBold(boolean underlined)
	{
		int decorations = getDecorationBits();
		int newDecorations;
		if (underlined)
			newDecorations = decorations | 0x1;
		else
			newDecorations = decorations & ~0x1;
		styleBits = packBits(newDecorations, getEdgeBits());
	}

	public boolean isItalic()
	{
		return (getDecorationBits() & 0x2) != 0;
	}

	public void setItalic(boolean strike)
	{
		int decorations = getDecorationBits();
		int newDecorations;
		if (strike)
			newDecorations = decorations | 0x2;
		else
			newDecorations = decorations & ~0x2;
		styleBits = packBits(newDecorations, getEdgeBits());
	}

	/**
	 * The decoration nibble is one code, not independent flags: 0 none, 1 underline, 2 strike, 4
	 * underline and strike, 3 inner, 5 underline and inner.
	 */
	public boolean isUnderline()
	{
		int edge = getEdgeBits();
		return edge == 0x1 || edge == 0x4 || edge == 0x5;
	}

	public void setUnderline(boolean left)
	{
		int current = getEdgeBits();
		int newEdge;

		// Setting left keeps a right (2→4) or inner (3→5) state; any other code becomes plain
		// left.
		if (left)
		{
			if (current == 0x2)
				newEdge = 0x4;
			else if (current == 0x3)
				newEdge = 0x5;
			else
				newEdge = 0x1;
		}
		else
		{
			if (current == 0x4)
				newEdge = 0x2;
			else if (current == 0x5)
				newEdge = 0x3;
			else
				newEdge = 0x0;
		}

		styleBits = packBits(getDecorationBits(), newEdge);
	}

	public boolean isStrikeout()
	{
		int edge = getEdgeBits();
		return edge == 0x2 || edge == 0x4;
	}

	public void setStrike(boolean right)
	{
		int current = getEdgeBits();
		int newEdge;

		// Setting right keeps only a left (1→4); inner states are dropped.
		if (right)
		{
			if (current == 0x1)
				newEdge = 0x4;
			else
				newEdge = 0x2;
		}
		else
		{
			if (current == 0x4)
				newEdge = 0x1;
			else if (current == 0x2)
				newEdge = 0x0;
			else
				newEdge = current;
		}

		styleBits = packBits(getDecorationBits(), newEdge);
	}

	public boolean hasInnerEdge()
	{
		int edge = getEdgeBits();
		return edge == 0x3 || edge == 0x5;
	}

	public boolean isFixed()
	{
		return fixed;
	}

	public int getMinWidth()
	{
		// A fixed width overrides both min and max.
		if (fixed)
			return fixedWidth;
		return minWidth;
	}

	public int getMaxWidth()
	{
		if (fixed)
			return fixedWidth;
		return maxWidth;
	}

	public void setWidthRange(int min, int max)
	{
		fixed = false;
		minWidth = min;
		maxWidth = max;
	}

	public void setFixedWidth(int width)
	{
		fixed = true;
		fixedWidth = width;
		maxWidth = width;
	}

	public ShapeSpec beginLayout(Canvas canvas)
	{
		return beginLayout(canvas, -1);
	}

	public ShapeSpec beginLayout(Canvas canvas, int depth)
	{
		// -1 means all gap levels; larger depths are clamped to the gap count.
		if (depth == -1)
			depth = gapFlags.getSize();

		if (depth > gapFlags.getSize())
			depth = gapFlags.getSize();

		int size = getEffectiveSize();

		if (depth > 0)
		{
			// Each nesting level shrinks the size to two thirds, rounded up
			float sizeModifier = 0.666666666666666F;
			float effectiveSize = getEffectiveSize();
			for (int i = 0; i < depth; i++)
				effectiveSize *= sizeModifier;
			// Adding 0.9 before truncating turns 10 at depth 1 (6.67) into 7, while 12 at depth 1
			// (about 8.0) stays 8.
			float its = 0.9F;
			size = (int)(effectiveSize + its);
		}

		// Each beginLayout is paired with endLayout, which gets the spec returned here and sets it
		// back on the canvas.
		final ShapeSpec spec = new ShapeSpec(text, styleBits, size);

		return (canvas.setSpec(spec));
	}

	public void endLayout(Canvas canvas, ShapeSpec spec)
	{
		canvas.setSpec(spec);
	}

	/* The box nodes (oz.render.box) measure through these names. */

	/** Height of a line of text in this state. */
	public double textHeight(Canvas canvas, String text)
	{
		return measureText(canvas, text);
	}

	/** Width of text in this state with delta added between characters. */
	public double textWidth(Canvas canvas, double delta, String text)
	{
		return measureSpacedText(canvas, delta, text);
	}

	public double ascent(Canvas canvas)
	{
		return measureLineHeight(canvas);
	}

	public double descent(Canvas canvas)
	{
		return measureDepth(canvas);
	}

	/**
	 * How far above its line a text is placed: drawText adds the ascent to the y it is given (the
	 * baseline TextNode computes), so LineBox draws its text that much higher.
	 */
	public double lineOffset(Canvas canvas)
	{
		return measureLineHeight(canvas);
	}

	public double measureText(Canvas canvas, String substring)
	{
		return measureText(canvas, substring, -1);
	}

	public double measureText(Canvas canvas, String substring, int endPos)
	{
		double value;
		final ShapeSpec spec = beginLayout(canvas);
		value = canvas.getHeight();
		if(decimals != -1)
			value = OZ.round(value, decimals);
		endLayout(canvas, spec);
		return value;
	}

	public double measureSpacedText(Canvas canvas, double delta, String substring)
	{
		return measureSpacedText(canvas, delta, substring, -1);
	}

	public double measureSpacedText(Canvas canvas, double delta, String substring, int endPos)
	{
		final ShapeSpec spec = beginLayout(canvas);

		final double value;
		if (endPos >= 0)
			value = canvas.stringWidth(OZ.mid(substring, 0, endPos)) + (delta * (endPos - 1));
		else
			value = canvas.stringWidth(substring) + (delta * (substring.length() - 1));

		endLayout(canvas, spec);

		return value;
	}

	public double measureLineHeight(Canvas canvas)
	{
		final ShapeSpec spec = beginLayout(canvas);
		final double lineHeight = canvas.getAscent();
		endLayout(canvas, spec);
		return lineHeight;
	}

	public double measureDepth(Canvas canvas)
	{
		final ShapeSpec spec = beginLayout(canvas);
		final double depth = canvas.getHeight() - canvas.getAscent();
		endLayout(canvas, spec);
		return depth;
	}

	public boolean drawText(Canvas canvas, double spacing, boolean enabled, double x, double y, double width, String text, int length)
	{
		final ShapeSpec spec = beginLayout(canvas);
		final int oldColor = color == -1 ? 0 : canvas.setTextColor(color);
		double yOffset = y + canvas.getAscent();

		// Shift the baseline for each nested gap level
		if (gapFlags.getSize() > 0)
		{
			double base = yOffset;
			// Each level is measured at its own reduced size: a spacing gap raises the baseline by
			// half that ascent, and a tight gap lowers it by half the descent.
			for (int i = 0; i < gapFlags.getSize(); i++)
			{
				final ShapeSpec altSpec = beginLayout(canvas, i + 1);
				if ((Boolean)gapFlags.get(i))
					base -= canvas.getAscent() / 2.0;
				else
					base += canvas.getDescent() / 2.0;
				endLayout(canvas, altSpec);
			}
			yOffset = base;
		}

		// Canvas width limits are saved and restored so this document's limits do not carry into
		// later drawing.
		final int oldMinWidth = canvas.getMinWidth();
		final int oldMaxWidth = canvas.getMaxWidth();

		canvas.setMinWidth(getMinWidth());
		canvas.setMaxWidth(getMaxWidth());

		final boolean drawn;

		if (length >= 0)
			drawn = canvas.drawText(x, yOffset, OZ.mid(text, 0, length), spacing, 1, enabled, 0.0, width, false);
		else
			drawn = canvas.drawText(x, yOffset, text, spacing, 1, enabled, 0.0, width, false);

		canvas.setMinWidth(oldMinWidth);
		canvas.setMaxWidth(oldMaxWidth);
		if (color != -1)
			canvas.setTextColor(oldColor);

		endLayout(canvas, spec);

		return drawn;
	}

	private int getDecorationBits()
	{
		return lowNibble(styleBits);
	}

	private int getEdgeBits()
	{
		return highNibble(styleBits);
	}

	private int packBits(int low, int high)
	{
		return ((low & 0xF) << 0) | ((high & 0xF) << 4);
	}

	private int lowNibble(int value)
	{
		return (value >>> 0) & 0xF;
	}

	private int highNibble(int value)
	{
		return (value >>> 4) & 0xF;
	}

	public void addSpacingGap()
	{
		gapFlags.push(Boolean.valueOf(true));
	}

	public void addTightGap()
	{
		gapFlags.push(Boolean.valueOf(false));
	}

	// HorizontalRuleHandler and LineBreakHandler (registered nowhere) name the two gaps so.
	public void addRule()
	{
		addSpacingGap();
	}

	public void addLineBreak()
	{
		addTightGap();
	}

	public collections.ObjectArray getScripts()
	{
		return gapFlags;
	}

	public boolean hasSameScripts(HtmlDocument other)
	{
		if (gapFlags.getSize() != other.gapFlags.getSize())
			return false;

		for (int i = 0; i < gapFlags.getSize(); i++)
		{
			// Compares by reference; the flags pushed here come from Boolean.valueOf, which
			// returns the shared TRUE and FALSE instances.
			if (gapFlags.get(i) != other.gapFlags.get(i))
				return false;
		}

		return true;
	}

	/* The converter and the box layout read the state under these names too. */

	/** The size the text is drawn in: the explicit size when one is set, else the base size. */
	public int getFontSize()
	{
		return getEffectiveSize();
	}

	/** A FONT size first drops an explicit size (-1), so its own size takes effect. */
	public void setFontWeight(int explicitSize)
	{
		setOverrideSize(explicitSize);
	}

	public int getColor()
	{
		return color;
	}

	/** A CSS color. */
	public void setColor(int color)
	{
		this.color = color;
		this.cssColor = true;
	}

	/** A FONT color attribute; the FONT tag hands the same colour for text and decoration. */
	public void setColors(int color, int decorationColor)
	{
		this.color = color;
		this.cssColor = false;
	}

	public boolean isCssColor()
	{
		return cssColor;
	}

	public int getLineHeight()
	{
		return lineHeight;
	}

	public void setLineHeight(int lineHeight)
	{
		this.lineHeight = lineHeight;
	}

	/** A paragraph's default space above and below: one line of the current size (1em). */
	public double getDefaultMargin()
	{
		return getEffectiveSize();
	}

	/** Puts this state's font on the canvas and returns the one it replaced (see beginLayout). */
	public ShapeSpec saveState(Canvas canvas)
	{
		return beginLayout(canvas);
	}

	public void restoreState(Canvas canvas, ShapeSpec spec)
	{
		endLayout(canvas, spec);
	}
}
