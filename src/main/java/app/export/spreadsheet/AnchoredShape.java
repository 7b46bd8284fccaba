/*
 * Describes a drawing shape on a sheet: its anchor and text margins, geometry, dash and compound
 * line codes, line width in EMU, an arrow at each end, colors, and visibility, lock and hidden
 * flags. The get...Name methods turn each integer code into the name written for it, falling back
 * to "ERROR" or, for geometry, "NOT SUPPORT" when the code has no name.
 */
package app.export.spreadsheet;

public class AnchoredShape
{
	private int index;
	private String name;
	private CellAnchor margins;
	private CellAnchor textMargins;
	private int geometryType;
	private int left;
	private int compoundType;
	private int dashStyle;
	private int lineWidthEmu;
	private int angle;
	private int spacing;
	private int groupIndex;
	
	private boolean hidden;

	private boolean visible;
	// 잠금(locking)의 property
	private boolean locked;
	
	private int startArrowType;
	private int startArrowLength;
	private int startArrowWidth;
	private int endArrowType;
	private int endArrowLength;

	private int endArrowWidth;
	/**
	 * Only the outer anchor comes from the arguments; textMargins keeps CellAnchor's defaults.
	 */
	public AnchoredShape(int aleft, int atop, int aright, int abottom)
	{
		index = 0;
		name = "Shape 1";
		margins = new CellAnchor();
		textMargins = new CellAnchor();
		left = 0;
		compoundType = 0;
		dashStyle = 0;
		lineWidthEmu = 0;
		angle = 0;
		spacing = 0;
		groupIndex = -1;
		// Geometry 0 has no name, so getGeometryTypeName returns "NOT SUPPORT" until
		// setGeometryType picks 1, 2, 3 or 20.
		geometryType = 0;
		visible = true;
		locked = true;
		hidden = false;
		margins.setLeft(aleft);
		margins.setTop(atop);
		margins.setRight(aright);
		margins.setBottom(abottom);

		startArrowType = 0;
		// Arrow width and length start at 1, which the name methods report as "med", and arrow
		// type 0 reads as "none".
		startArrowWidth = 1;
		startArrowLength = 1;

		endArrowType = 0;
		endArrowWidth = 1;
		endArrowLength = 1;
	}

	public int getIndex()
	{
		return index;
	}

	public String getName()
	{
		return name;
	}

	public CellAnchor getMargins()
	{
		return margins;
	}

	public CellAnchor getTextMargins()
	{
		return textMargins;
	}

	public int getLeft()
	{
		return left;
	}

	public int getLineWidthEmu()
	{
		return(lineWidthEmu);
	}

	public void setLeft(int aleft)
	{
		left = aleft;
	}

	public void setDashStyle(int aval)
	{
		dashStyle = aval;
	}

	// points to EMU (12700 per point)
	public void setLineWidth(double points)
	{
		// The cast truncates toward zero: 1.5 points gives 19050 EMU, and a width too large for an
		// int is clamped to Integer.MAX_VALUE by Java's double-to-int conversion.
		lineWidthEmu = (int)(points * 12700.0);
	}

	public int getAngle()
	{
		return(angle);
	}

	public void setAngle(int a)
	{
		angle = a;
	}

	public int getGroupIndex()
	{
		return(groupIndex);
	}

	public void setGroupIndex(int a)
	{
		groupIndex = a;
	}

	public int getGeometryType()
	{
		return(geometryType);
	}

	public void setGeometryType(int aval)
	{
		geometryType = aval;
	}

	// visibility property의 setter/getter
	public boolean isVisible()
	{
		return visible;
	}

	public void setVisible(boolean visible)
	{
		this.visible = visible;
	}

	// locking property의 setter/getter
	public boolean isLocked()
	{
		return locked;
	}

	public void setLocked(boolean locked)
	{
		this.locked = locked;
	}
	
	public boolean isHidden()
	{
		return this.hidden;
	}
	
	public void setHidden(boolean hidden)
	{
		this.hidden = hidden;
	}

	public void setStartArrow(int atype, int awidth, int alength)
	{
		startArrowType   = atype;
		startArrowWidth  = awidth;
		startArrowLength = alength;
	}

	public void setEndArrow(int atype, int awidth, int alength)
	{
		endArrowType   = atype;
		endArrowWidth  = awidth;
		endArrowLength = alength;
	}

	public String getDashStyleName()
	{
		// Code 0 is "solid", 1 to 4 are the "sys" dash names and 5 to 10 the plain ones; any other
		// code returns "ERROR".
		switch (dashStyle)
		{
			case 0:
				return "solid";
			case 1:
				return "sysDash";
			case 2:
				return "sysDot";
			case 3:
				return "sysDashDot";
			case 4:
				return "sysDashDotDot";
			case 5:
				return "dot";
			case 6:
				return "dash";
			case 7:
				return "lgDash";
			case 8:
				return "dashDot";
			case 9:
				return "lgDashDot";
			case 10:
				return "lgDashDotDot";
		}
		return "ERROR";
	}

	public String getCompoundTypeName()
	{
		// compoundType starts at 0, so this returns "sng" unless the field is changed; codes
		// outside 0 to 4 give "ERROR".
		switch (compoundType)
		{
			case 0:
				return "sng";
			case 1:
				return "dbl";
			case 2:
				return "thickThin";
			case 3:
				return "thinThick";
			case 4:
				return "tri";
		}
		return "ERROR";
	}

	/** Geometry adjust value (a rounded rectangle's corner), -1 when not set. */
	private int adjust = -1;
	/** Line color and fill color (RGB; fill -1 for none) and whether the fill is drawn. */
	private int lineColor;
	private int fillColor = -1;
	private boolean filled = true;

	public int getLineColor() { return lineColor; }
	public void setLineColor(int value) { lineColor = value; }
	public int getFillColor() { return fillColor; }
	public void setFillColor(int value) { fillColor = value; }
	public boolean isFilled() { return filled; }
	public void setFilled(boolean value) { filled = value; }

	public int getAdjust()
	{
		return adjust;
	}

	public void setAdjust(int value)
	{
		adjust = value;
	}

	public String getGeometryTypeName()
	{
		switch (geometryType)
		{
			case 1:
				return "rect";
			case 2:
				return "roundRect";
			case 3:
				return "ellipse";
			case 20:
				return "line";
		}
		return "NOT SUPPORT";
	}

	public String getArrowTypeName(boolean end)
	{
		// The end flag picks the end arrow's code, otherwise the start arrow's; codes 0 to 5 have
		// names and others give "ERROR".
		int atype;
		
		if (end) atype = endArrowType;
		else atype = startArrowType;

		switch (atype)
		{
			case 0:
				return "none";
			case 1:
				return "triangle";
			case 2:
				return "stealth";
			case 3:
				return "diamond";
			case 4:
				return "oval";
			case 5:
				return "arrow";
		}
		return "ERROR";
	}

	public String getArrowWidthName(boolean end)
	{
		int awidth;
		
		if (end) awidth = endArrowWidth;
		else awidth = startArrowWidth;

		// Width and length share the scale 0 "sm", 1 "med", 2 "lg"; setStartArrow and setEndArrow
		// store any int, so other values come out as "ERROR".
		switch (awidth)
		{
			case 0:
				return "sm";
			case 1:
				return "med";
			case 2:
				return "lg";
		}
		return "ERROR";
	}

	public String getArrowLengthName(boolean end)
	{
		int alength;
		
		if (end) alength = endArrowLength;
		else alength = startArrowLength;

		switch (alength)
		{
			case 0:
				return "sm";
			case 1:
				return "med";
			case 2:
				return "lg";
		}
		return "ERROR";
	}

	// Text and color settings passed by SpreadsheetExporter; DrawingXmlWriter does not write them.
	private int fontFamily, fontStyle, underline, scale;
	private double fontSize;
	private boolean bold, italic;
	private int foreColor, backColor, interiorStyle, fillForeColor, fillBackColor, fillStyle;
	public void setFontFamily(int value) { fontFamily = value; }
	public void setFontStyle(int value) { fontStyle = value; }
	public void setFontSize(double value) { fontSize = value; }
	public void setUnderline(int value) { underline = value; }
	public void setBold(boolean value) { bold = value; }
	public void setItalic(boolean value) { italic = value; }
	public void setScale(int value) { scale = value; }
	public void setColor(int fg, int bg, int style) { foreColor = fg; backColor = bg; interiorStyle = style; }
	/**
	 * This three-argument overload writes fillForeColor, fillBackColor and fillStyle; it does not
	 * touch fillColor, which getFillColor returns and the one-argument setter sets.
	 */
	public void setFillColor(int fg, int bg, int style) { fillForeColor = fg; fillBackColor = bg; fillStyle = style; }
}
