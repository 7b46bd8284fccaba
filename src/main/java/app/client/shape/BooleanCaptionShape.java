/*
 * Models a boolean form input drawn as a check box or radio button beside a caption, with every
 * setting kept as an entry in the inherited properties map. A shape is built with defaults,
 * copied, or read from a versioned stream whose field order write reproduces for the newest
 * layout. drawSelf reserves room for the box on the aligned side, calls the inherited drawShape
 * with the adjusted margins, then paints the box through FormControlPainter. getSubtitleRef maps
 * the boolean to caption text and setNote maps text back, while saveAttributes and loadAttributes
 * persist the value as y or n.
 */
package app.client.shape;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import java.io.IOException;

import collections.IntObjectMap;
import collections.OZ;
import collections.ResultHolder;
import oz.cframework.cp.io.Environment;
import oz.client.render.Canvas;
import app.client.util.CJOZAttributeList;
import app.client.util.FormControlPainter;

public class BooleanCaptionShape
extends FormInputShape
{
	/**
	 * The defaults set here are the same ones the stream constructor falls back to for older
	 * versions, so a new shape and one read from an old file look alike. The ::true and ::false
	 * captions are markers that getSubtitleRef and setNote treat specially.
	 */
	public BooleanCaptionShape(CompositeShape parentShape)
	{
		super(parentShape);
		setType(53);
		setValue(false);
		setTrueCaption("::true");
		setFalseCaption("::false");
		setAlignment(0);
		setVerticalAlignment(0);
		setColor(OZ.rgb(64, 64, 64));
		setFontSize(9D);
		setBorderWidth(0.5D);
		setShadowColor(OZ.rgb(0, 0, 0));
		setBackColor2(OZ.rgb(255, 255, 255));
		setBorderStyle(1);
	}

	public BooleanCaptionShape(BooleanCaptionShape shape, CompositeShape compositeshape)
	{
		super(shape, compositeshape);
	}

	public BooleanCaptionShape(CompositeShape compositeshape, CJDataInputStream datainputstream, int i)
	throws IOException
	{
		this(compositeshape, datainputstream, i, null);
	}

	/**
	 * Reads fields in exactly the order write emits them and skips any that version i does not
	 * carry, so changing either order shifts every later field. When databuffer is given, the
	 * superclass has already filled properties, so only absent keys get defaults.
	 */
	public BooleanCaptionShape(CompositeShape compositeshape, CJDataInputStream datainputstream, int i, IntObjectMap databuffer)
	throws IOException
	{
		super(compositeshape, datainputstream, i, databuffer);
		if(databuffer == null)
		{
			setValue(datainputstream.readBoolean());
			// This string is in the stream only for versions 5037 through 6002, and it must still
			// be consumed there to keep the following reads aligned: i = 5040 reads it, i = 6003
			// does not.
			if(i >= 5037 && i < 6003)
				properties = properties.put(2229766, datainputstream.readUTF2());
			// Files before 5051 carry no captions, so both captions become empty strings rather
			// than the ::true and ::false defaults.
			if(i >= 5051)
				properties = properties.put(2229777, datainputstream.readUTF2());
			else
				properties = properties.put(2229777, "");
			if(i >= 5051)
				properties = properties.put(2229778, datainputstream.readUTF2());
			else
				properties = properties.put(2229778, "");
			if(i >= 6005)
				setAlignment(datainputstream.readInt());
			else
				setAlignment(0);
			// Version 6013 added these four fields together: two ints (vertical alignment and
			// colour), then two floats.
			if(i >= 6013)
			{
				setVerticalAlignment(datainputstream.readInt());
				setColor(OZ.toColor(datainputstream.readInt()));
				setFontSize(OZ.readFloat(datainputstream));
				setBorderWidth(OZ.readFloat(datainputstream));
			} else
			{
				setVerticalAlignment(0);
				setColor(OZ.rgb(64, 64, 64));
				setFontSize(9D);
				setBorderWidth(0.5D);
			}
			if(i >= 6033)
				setShadowColor(OZ.toColor(datainputstream.readInt()));
			else
				setShadowColor(OZ.rgb(0, 0, 0));
			if(i >= 6041)
				setBorderStyle(datainputstream.readInt());
			else
				setBorderStyle(1);
			if(i >= 6055)
				setBackColor2(OZ.toColor(datainputstream.readInt()));
			else
				setBackColor2(OZ.rgb(255, 255, 255));
		} else
		{
			// Each key checked here is the one its setter writes, for example 2229798 for
			// setAlignment, so a key already present in the buffer keeps its stored value.
			if(!properties.has(2229777))
				properties = properties.put(2229777, "");
			if(!properties.has(2229778))
				properties = properties.put(2229778, "");
			if(!properties.has(2229798))
				setAlignment(0);
			if(!properties.has(2229809))
				setVerticalAlignment(0);
			if(!properties.has(2229808))
				setColor(OZ.rgb(64, 64, 64));
			if(!properties.has(2229810))
				setFontSize(9D);
			if(!properties.has(2229801))
				setBorderWidth(0.5D);
			if(!properties.has(2229833))
				setShadowColor(OZ.rgb(0, 0, 0));
			if(!properties.has(2229842))
				setBorderStyle(1);
			if(!properties.has(2229846))
				setBackColor2(OZ.rgb(255, 255, 255));
		}
	}

	@Override
	public ReportComponent copyFor(CompositeShape compositeshape)
	{
		prepareCopy();
		return new BooleanCaptionShape(this, compositeshape);
	}
	
	/**
	 * Captions are written with writeUTF2 and the constructor reads them with readUTF2 for
	 * versions from 5051. Font size and border width are written as floats and lose double
	 * precision.
	 */
	@Override
	public void write(CJDataOutputStream datauputstream, int i)
	throws IOException
	{
		super.write(datauputstream, i);
		datauputstream.writeBoolean(isValue());
		// Both captions and every later field are written unconditionally, giving the layout the
		// stream constructor reads for i >= 6055; the 5037–6002 string is not written.
		datauputstream.writeUTF2(properties.getString(2229777));
		datauputstream.writeUTF2(properties.getString(2229778));
		datauputstream.writeInt(getAlignment());
		datauputstream.writeInt(getVerticalAlignment());
		datauputstream.writeInt(OZ.toInt(getColor()));
		OZ.writeFloat(datauputstream, (float)getFontSize3());
		OZ.writeFloat(datauputstream, (float)getBorderWidth5());
		datauputstream.writeInt(OZ.toInt(getShadowColor2()));
		datauputstream.writeInt(getBorderStyle());
		datauputstream.writeInt(OZ.toInt(getBackColor()));
	}

	@Override
	public String copy()
	{
		// Falls back to the title when getValue2 is empty, as judged by OZ.isEmpty.
		String s = getValue2();
		if(OZ.isEmpty(s))
			return getTitle();
		else
			return s;
	}

	@Override
	public String getSubtitleRef()
	{
		// A caption still equal to its marker is prefixed with the string from getValue. With
		// getValue returning "Agree" and the value true, the result is "Agree::true", while a
		// custom caption such as "Yes" is returned alone.
		String s = getValue();
		if(isValue())
		{
			String s1 = getTrueCaption();
			if(s1.equals("::true"))
				return s + s1;
			else
				return s1;
		} else
		{
			String s2 = getFalseCaption();
			if(s2.equals("::false"))
				return s + s2;
			else
				return s2;
		}
	}

	@Override
	public void paintAt(Canvas gc, boolean flag, double d, double d1, boolean flag1)
	{
		drawSelf(gc, flag, d, d1);
	}
	
	@Override
	public void drawAt(Canvas canvas, double x, double y)
	{
		// Draws only for canvas modes 2 and 3. With an inner border the background is painted
		// here, because drawSelf paints it only when there is no inner border, so each path paints
		// it once.
		if(canvas.mode == 2 || canvas.mode == 3)
		{
			if(getInnerBorder() != null)
			{
				paintBackground(canvas, x, y);
			}
			drawSelf(canvas, true, x, y);
		}
	}
	
	@Override
	public void paintByKind(Canvas canvas, double x, double y)
	{
		// Unlike drawAt, this path paints no background when an inner border is set.
		if(canvas.mode == 2 || canvas.mode == 3)
		{
			drawSelf(canvas, true, x, y);
		}
	}
	
	public void drawSelf(Canvas canvas, boolean selected, double x, double y)
	{
		if(getInnerBorder() == null)
			paintBackground(canvas, x, y);
		// When property 2229769 exists, an overlay is created before that event fires and is drawn
		// after it. Property 2229770 gets the same treatment after the box is painted.
		if(properties.has(2229769))
		{
			Object obj = createOverlay(canvas, x, y);
			fireEvent(2229769, canvas, x, y);
			if(obj != null)
				drawOverlay(obj, canvas);
		}
		double d4 = getLeftMarginValue();
		double d5 = getTopMarginValue();
		double d6 = getRightMarginValue();
		double d7 = getBottomMarginValue();
		// Pads widen the margins only with an inner border or a form layout, and the same
		// condition shrinks the box area below.
		if(getInnerBorder() != null || report.isFormLayout())
		{
			d4 += getLeftPad();
			d5 += getTopPad();
			d6 += getRightPad();
			d7 += getBottomPad();
		}
		// Leave room for the check mark on the aligned side
		switch(getAlignment())
		{
		default:
			break;

		// With font size 9, alignment 0 adds 12 to the left margin and alignment 2 adds 12 to the
		// right. Alignment 1 reserves nothing, since the box is centred.
		case 0:
			d4 += getFontSize3() + 3D;
			break;

		case 2:
			d6 += getFontSize3() + 3D;
			break;
		}
		// An unselected shape draws in grey 160,160,160 instead of its foreground colour.
		drawShape(canvas, x, y, d4, d5, d6, d7, selected ? getFgColor() : OZ.rgb(160, 160, 160));
		double x1 = x;
		double y1 = y;
		double d10 = width;
		double d11 = height;
		if(getInnerBorder() != null || report.isFormLayout())
		{
			x1 += getLeftPad();
			y1 += getTopPad();
			d10 = d10 - getLeftPad() - getRightPad();
			d11 = d11 - getTopPad() - getBottomPad();
		}
		// The radio style is used only in form mode with a border style other than 1, so the
		// default style 1 always gets a check box.
		if(Environment.s_beForm && getBorderStyle() != 1)
		{
			// The box x uses the font size as the box width: for a 100-wide area and size 9,
			// alignment 0 gives x1 + 1.5, alignment 1 gives x1 + 45.5 and alignment 2 gives x1 +
			// 89.5; any other alignment draws no box.
			switch(getAlignment())
			{
			default:
				break;

			case 0:
				FormControlPainter.drawRadioButton(this, canvas, x1 + 1.5D, y1, d11, selected);
				break;

			case 1:
				FormControlPainter.drawRadioButton(this, canvas, x1 + (d10 - getFontSize3()) / 2D, y1, d11, selected);
				break;

			case 2:
				FormControlPainter.drawRadioButton(this, canvas, x1 + (d10 - getFontSize3()) - 1.5D, y1, d11, selected);
				break;
			}
		} else
		{
			switch(getAlignment())
			{
			default:
				break;

			case 0:
				FormControlPainter.drawCheckBox(this, canvas, x1 + 1.5D, y1, d11, selected);
				break;

			case 1:
				FormControlPainter.drawCheckBox(this, canvas, x1 + (d10 - getFontSize3()) / 2D, y1, d11, selected);
				break;

			case 2:
				FormControlPainter.drawCheckBox(this, canvas, x1 + (d10 - getFontSize3()) - 1.5D, y1, d11, selected);
				break;
			}
		}
		if(properties.has(2229770))
		{
			Object obj1 = createOverlay(canvas, x, y);
			fireEvent(2229770, canvas, x, y);
			if(obj1 != null)
				drawOverlay(obj1, canvas);
		}
	}

	public void setValue(boolean flag)
	{
		properties = properties.put(2229537, flag);
	}
	
	public boolean isValue()
	{
		return properties.getBoolean(2229537);
	}
	
	/**
	 * Marks the view item dirty and fires fireValueChanged(flag1) only when the stored value
	 * actually changed, so setting the same value twice notifies once.
	 */
	public void setValueAndNotify(boolean flag, boolean flag1)
	{
		boolean flag2 = isValue();
		setValue(flag);
		if(flag2 != isValue())
		{
			if(viewItem != null)
				viewItem.setDirty(true);
			fireValueChanged(flag1);
		}
	}

	public void setTrueCaption(String s)
	{
		properties = properties.put(2229777, s);
	}

	public String getTrueCaption()
	{
		return properties.getString(2229777);
	}

	public void setFalseCaption(String s)
	{
		properties = properties.put(2229778, s);
	}

	public String getFalseCaption()
	{
		return properties.getString(2229778);
	}

	@Override
	public void saveAttributes(CJOZAttributeList cjozattributelist, int i)
	{
		// Stored under attributeName(i) as y for true and n for false.
		cjozattributelist.putN(attributeName(i), isValue() ? "y" : "n");
	}

	@Override
	public void loadAttributes(CJOZAttributeList cjozattributelist, int i)
	{
		ResultHolder objectref = new ResultHolder("");
		// A missing attribute, or any value other than y or n, leaves the current value unchanged.
		if(cjozattributelist.getN(attributeName(i), objectref))
		{
			if(((String) objectref.value).equals("y"))
				setValue(true);
			else
			if(((String) objectref.value).equals("n"))
				setValue(false);
		}
	}

	@Override
	public void setNote(String s)
	{
		// Reverses getSubtitleRef: a marker caption matches text plus the marker, and a custom
		// caption matches itself. Both checks run in turn, so when s matches both captions the
		// false check wins.
		String s1 = getTrueCaption();
		if(s1.equals("::true"))
		{
			if((text + s1).equals(s))
				setValue(true);
		} else
		if(s1.equals(s))
			setValue(true);
		String s2 = getFalseCaption();
		if(s2.equals("::false"))
		{
			if((text + s2).equals(s))
				setValue(false);
		} else
		if(s2.equals(s))
			setValue(false);
	}

	public void setAlignment(int i)
	{
		properties = properties.put(2229798, i);
	}

	public int getAlignment()
	{
		return properties.getInt(2229798);
	}
	
	public void setVerticalAlignment(int i)
	{
		properties = properties.put(2229809, i);
	}

	public int getVerticalAlignment()
	{
		return properties.getInt(2229809);
	}	
	
	public void setColor(int i)
	{
		properties = properties.putInt(2229808, i);
	}

	public int getColor()
	{
		return properties.getIntValue(2229808);
	}

	public void setFontSize(double d)
	{
		properties = properties.put(2229810, d);
	}
	
	public double getFontSize3()
	{
		return properties.getDouble(2229810);
	}
	
	public void setBorderWidth(double d)
	{
		properties = properties.put(2229801, d);
	}

	public double getBorderWidth5()
	{
		return properties.getDouble(2229801);
	}

	public void setShadowColor(int i)
	{
		properties = properties.putInt(2229833, i);
	}

	public int getShadowColor2()
	{
		return properties.getIntValue(2229833);
	}

	public void setBackColor2(int i)
	{
		properties = properties.putInt(2229846, i);
	}
	
	public int getBackColor()
	{
		return properties.getIntValue(2229846);
	}

	public void setBorderStyle(int i)
	{
		properties = properties.put(2229842, i);
	}

	public int getBorderStyle()
	{
		return properties.getInt(2229842);
	}

	// ---- the box as the form control painter reads it (CHECK* settings)

	public int getBoxStyle() { return getVerticalAlignment(); }
	/**
	 * Each box accessor reads an existing property. Changing the alignment therefore also moves
	 * the box and changes the margin drawSelf reserves, and changing the font size resizes the
	 * box.
	 */
	public int getBoxAlign() { return getAlignment(); }
	public double getBoxSize() { return getFontSize3(); }
	public double getBevelDepth() { return getBorderWidth5(); }
	public int getBevelColor() { return getColor(); }
	public int getBoxColor() { return getBackColor(); }
	public int getMarkColor() { return getShadowColor2(); }
	public boolean isChecked() { return isValue(); }
	/** The side the box sits on next to the caption (0 left, 2 right), as the exporters reserve room for it. */
	public int getCaptionPosition() { return getBoxAlign(); }
	
}
