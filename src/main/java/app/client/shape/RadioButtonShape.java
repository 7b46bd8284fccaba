/*
 * A radio button form input that keeps all its settings in the properties map under integer keys,
 * which the getters and setters here read and write. The stream constructor either reads each
 * value, with a default for whatever i does not cover, or, given dataBuffer2, only fills in keys
 * that are still missing. write emits the same fields in a fixed order. Painting draws the
 * background, an optional overlay before and after, the caption, and the mark placed by alignment.
 * Each button is tied to the RadioButtonGroup in report.getFormFields() found by its name and
 * index, cached until either changes.
 */
package app.client.shape;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import java.io.IOException;

import collections.OZ;
import collections.ObjectArray;
import collections.IntHolder;
import collections.ResultHolder;
import collections.IntObjectMap;
import oz.cframework.cp.io.Environment;
import app.client.util.CJOZAttributeList;
import app.client.util.FormControlPainter;
import oz.client.render.Canvas;
import oz.client.data.BaseDataSource;

public class RadioButtonShape extends FormInputShape
{
	/**
	 * When cacheValid is true, cachedField is the answer getFieldInfo gives, null included. So a
	 * failed lookup is not retried until setName2 or setIndex clears both fields.
	 */
	private boolean cacheValid;
	private RadioButtonGroup cachedField;

	public RadioButtonShape(CompositeShape shape)
	{
		super(shape);
		setType(52);
		setName2("Group1");
		setIndex(0);
		setChecked(false);
		setText("");
		setAlignment(0);
		setPadding(0);
		setFillColor(OZ.rgb(64, 64, 64));
		setBorderWidth(9D);
		setCornerRadius(0.5D);
		setTextColor(OZ.rgb(0, 0, 0));
		setBorderColor(OZ.rgb(255, 255, 255));
		setFontSize2(0);
	}

	/**
	 * The copy takes over the source's cache state, so both point to the same cached group until
	 * one of them changes its name or index.
	 */
	public RadioButtonShape(RadioButtonShape textshape, CompositeShape compositeshape)
	{
		super(textshape, compositeshape);
		cacheValid = textshape.cacheValid;
		cachedField = textshape.cachedField;
	}

	public RadioButtonShape(CompositeShape compositeshape, CJDataInputStream cjdatainputstream, int i)
		throws IOException
	{
		this(compositeshape, cjdatainputstream, i, null);
	}

	/**
	 * Without dataBuffer2, fields are read in the order write emits them, apart from the 2229766
	 * string, each guarded by i. That string is read only for i from 5037 up to but not including
	 * 6003, and the text needs i of at least 5051. For example, with i = 6041 reading stops after
	 * the font size, and border color and index take their defaults. With dataBuffer2, nothing
	 * more is read here and only absent keys get defaults; name and checked state get none.
	 */
	public RadioButtonShape(CompositeShape compositeshape, CJDataInputStream cjdatainputstream, int i, IntObjectMap dataBuffer2)
		throws IOException
	{
		super(compositeshape, cjdatainputstream, i);
		cacheValid = false;
		if(dataBuffer2 == null)
		{
			setName2(cjdatainputstream.readString());
			setChecked(cjdatainputstream.readBoolean());
			if(i >= 5037 && i < 6003)
				properties = properties.with(2229766, cjdatainputstream.readUTF2());
			if(i >= 5051)
				properties = properties.with(2229777, cjdatainputstream.readUTF2());
			else
				properties = properties.with(2229777, "");
			if(i >= 6015)
			{
				setAlignment(cjdatainputstream.readInt());
				setPadding(cjdatainputstream.readInt());
				setFillColor(OZ.toColor(cjdatainputstream.readInt()));
				setBorderWidth(OZ.readFloat(cjdatainputstream));
				setCornerRadius(OZ.readFloat(cjdatainputstream));
			} else
			{
				setAlignment(0);
				setPadding(0);
				setFillColor(OZ.rgb(64, 64, 64));
				setBorderWidth(9D);
				setCornerRadius(0.5D);
			}
			if(i >= 6033)
				setTextColor(OZ.toColor(cjdatainputstream.readInt()));
			else
				setTextColor(OZ.rgb(0, 0, 0));
			if(i >= 6041)
				setFontSize2(cjdatainputstream.readInt());
			else
				setFontSize2(0);
			if(i >= 6055)
				setBorderColor(OZ.toColor(cjdatainputstream.readInt()));
			else
				setBorderColor(OZ.rgb(255, 255, 255));
			if(i >= 6081)
				setIndex(cjdatainputstream.readInt());
			else
				setIndex(0);
		} else
		{
			if(!properties.contains(2229777))
				properties = properties.with(2229777, "");
			if(!properties.contains(2229811))
				setAlignment(0);
			if(!properties.contains(2229814))
				setPadding(0);
			if(!properties.contains(2229813))
				setFillColor(OZ.rgb(64, 64, 64));
			if(!properties.contains(2229815))
				setBorderWidth(9D);
			if(!properties.contains(2229812))
				setCornerRadius(0.5D);
			if(!properties.contains(2229840))
				setTextColor(OZ.rgb(0, 0, 0));
			if(!properties.contains(2229842))
				setFontSize2(0);
			if(!properties.contains(2229847))
				setBorderColor(OZ.rgb(255, 255, 255));
			if(!properties.contains(2229570))
				setIndex(0);
		}
	}

	/**
	 * refreshIndex runs on this button before its state, the cache included, is copied into the
	 * new shape.
	 */
	@Override
	public ReportComponent copyFor(CompositeShape compositeshape)
	{
		refreshIndex();
		return new RadioButtonShape(this, compositeshape);
	}

	/**
	 * Writes every field regardless of i, in the order the stream constructor reads them; a reader
	 * takes all of them back only when i is at least 6081.
	 */
	@Override
	public void write(CJDataOutputStream cjdataoutputstream, int i)
		throws IOException
	{
		super.write(cjdataoutputstream, i);
		cjdataoutputstream.writeString(getName2());
		cjdataoutputstream.writeBoolean(isChecked());
		cjdataoutputstream.writeUTF2(properties.getString(2229777));
		cjdataoutputstream.writeInt(getAlignment());
		cjdataoutputstream.writeInt(getPadding());
		cjdataoutputstream.writeInt(OZ.fromColor(getFillColor2()));
		OZ.writeFloat(cjdataoutputstream, (float)getBorderWidth4());
		OZ.writeFloat(cjdataoutputstream, (float)getCornerRadius());
		cjdataoutputstream.writeInt(OZ.fromColor(getTextColor()));
		cjdataoutputstream.writeInt(getFontSize2());
		cjdataoutputstream.writeInt(OZ.fromColor(getBorderColor()));
		cjdataoutputstream.writeInt(getIndex());
	}

	/**
	 * Unchecked buttons have no label; otherwise the bound field's display name wins, falling back
	 * to the shape name when no field matches.
	 */
	@Override
	public String copy()
	{
		if(!isChecked())
			return "";
		RadioButtonGroup forminputshape2 = getFieldInfo();
		if(forminputshape2 == null)
			return getName2();
		else
			return forminputshape2.getDisplayName();
	}

	/**
	 * Unchecked gives "". Otherwise the text is returned if it is set, else getDataValue().
	 */
	@Override
	public String getSubtitleRef()
	{
		if(!isChecked())
			return "";
		if(getText().length() != 0)
			return getText();
		else
			return getDataValue();
	}

	/**
	 * An unchecked button is never sendable; a checked one is, unless its group is not.
	 */
	@Override
	public boolean isSendable()
	{
		if(!isChecked())
			return false;
		RadioButtonGroup forminputshape2 = getFieldInfo();
		if(forminputshape2 == null)
			return true;
		else
			return forminputshape2.isActive();
	}

	@Override
	public void paintAt(Canvas canvas, boolean flag, double d, double d1, boolean flag1)
	{
		drawContent(canvas, flag, d, d1);
	}

	/**
	 * Only canvas modes 2 and 3 draw. The background is painted here only when span info exists,
	 * because drawContent paints it itself when span info is null, so it is painted once either
	 * way.
	 */
	@Override
	public void drawAt(Canvas canvas, double d, double d1)
	{
		if(canvas.mode == 2 || canvas.mode == 3)
		{
			if(getSpanInfo() != null)
				paintBackground(canvas, d, d1);
			drawContent(canvas, true, d, d1);
		}
	}

	@Override
	public void paintByKind(Canvas canvas, double d, double d1)
	{
		if(canvas.mode == 2 || canvas.mode == 3)
			drawContent(canvas, true, d, d1);
	}

	public void drawContent(Canvas canvas, boolean flag, double d, double d1)
	{
		if(getSpanInfo() == null)
			paintBackground(canvas, d, d1);
		// Overlay 2229769 is drawn under the caption and mark and 2229770 over them. For each, the
		// overlay is created, the event is fired, and the overlay is drawn only if one was
		// created.
		if(properties.contains(2229769))
		{
			Object obj = createOverlay(canvas, d, d1);
			fireEvent(2229769, canvas, d, d1);
			if(obj != null)
				drawOverlay(obj, canvas);
		}
		double d2 = getLeftMarginValue();
		double d3 = getTopMarginValue();
		double d4 = getRightMarginValue();
		double d5 = getBottomMarginValue();
		// The pads are added to the margins only with span info or in design mode; the same
		// condition shrinks the mark's box further down.
		if(getSpanInfo() != null || report.isDesignMode())
		{
			d2 = d2 + getLeftPad() * 1.0D;
			d3 = d3 + getTopPad() * 1.0D;
			d4 = d4 + getRightPad() * 1.0D;
			d5 = d5 + getBottomPad() * 1.0D;
		}
		// leave room for the control mark beside the label
		switch(getAlignment())
		{
		// Example: with border width 9, alignment 0 widens the left margin by 12. Alignment 1
		// leaves both margins as they are.
		case 0: // '\0'
			d2 = d2 + (getBorderWidth4() + 3D);
			break;

		case 2: // '\002'
			d4 = d4 + (getBorderWidth4() + 3D);
			break;
		}
		// The caption is drawn grey (160, 160, 160) when flag is false.
		drawShape(canvas, d, d1, d2, d3, d4, d5, flag ? getFgColor() : OZ.rgb(160, 160, 160));
		double d6 = d;
		double d7 = d1;
		double d8 = width;
		double d9 = height;
		if(getSpanInfo() != null || report.isDesignMode())
		{
			d6 += getLeftPad();
			d7 += getTopPad();
			d8 = d8 - getLeftPad() - getRightPad();
			d9 = d9 - getTopPad() - getBottomPad();
		}
		// The mark's x depends on alignment: 0 places it 1.5 in from the left, 1 centres a box of
		// the border width, and 2 places it 1.5 in from the right. With a box 100 wide and border
		// width 9, that gives d6 + 1.5, d6 + 45.5 and d6 + 89.5. Form style needs
		// Environment.s_beForm and a non-zero font size. Any other alignment draws no mark.
		if(Environment.s_beForm && getFontSize2() != 0)
			switch(getAlignment())
			{
			case 0: // '\0'
				FormControlPainter.paintFormStyle(this, canvas, d6 + 1.5D, d7, d9, flag);
				break;

			case 1: // '\001'
				FormControlPainter.paintFormStyle(this, canvas, d6 + (d8 - getBorderWidth4()) / 2D, d7, d9, flag);
				break;

			case 2: // '\002'
				FormControlPainter.paintFormStyle(this, canvas, (d6 + (d8 - getBorderWidth4())) - 1.5D, d7, d9, flag);
				break;
			}
		else
			switch(getAlignment())
			{
			case 0: // '\0'
				FormControlPainter.paintPlainStyle(this, canvas, d6 + 1.5D, d7, d9, flag);
				break;

			case 1: // '\001'
				FormControlPainter.paintPlainStyle(this, canvas, d6 + (d8 - getBorderWidth4()) / 2D, d7, d9, flag);
				break;

			case 2: // '\002'
				FormControlPainter.paintPlainStyle(this, canvas, (d6 + (d8 - getBorderWidth4())) - 1.5D, d7, d9, flag);
				break;
			}
		if(properties.contains(2229770))
		{
			Object obj1 = createOverlay(canvas, d, d1);
			fireEvent(2229770, canvas, d, d1);
			if(obj1 != null)
				drawOverlay(obj1, canvas);
		}
	}

	public boolean matchesNameIndex(String s, int i)
	{
		if(s.equals(getName2()) && i == getIndex())
			return true;
		else
			return false;
	}

	/**
	 * Side effects happen only when the checked state changes; flag1 is passed through to both
	 * value-change notifications.
	 */
	public void setCheckedRefresh(boolean flag, boolean flag1)
	{
		// The view item is marked dirty before fireValueChanged, and the group is notified last.
		boolean flag2 = isChecked();
		setChecked(flag);
		if(flag2 != isChecked())
		{
			if(viewItem != null)
				viewItem.setDirty(true);
			fireValueChanged(flag1);
			RadioButtonGroup forminputshape2 = getFieldInfo();
			if(forminputshape2 != null)
				forminputshape2.notifyValueChanged(flag1);
		}
	}

	public String getName2()
	{
		return properties.getString(2229569);
	}

	public void setName2(String s)
	{
		// Changing the name, or the index in setIndex below, drops the cached group so the next
		// getFieldInfo searches again.
		properties = properties.with(2229569, s);
		cacheValid = false;
		cachedField = null;
	}

	public int getIndex()
	{
		return properties.getInt(2229570);
	}

	public void setIndex(int i)
	{
		properties = properties.with(2229570, i);
		cacheValid = false;
		cachedField = null;
	}

	public void setChecked(boolean flag)
	{
		properties = properties.with(2229537, flag);
	}

	public boolean isChecked()
	{
		return properties.getBoolean(2229537);
	}

	public void setText(String s)
	{
		properties = properties.with(2229777, s);
	}

	public String getText()
	{
		return properties.getString(2229777);
	}

	@Override
	public void saveAttributes(CJOZAttributeList cjozattributelist, int i)
	{
		// Stored as "y" or "n" under attributeName(i). loadAttributes leaves the state unchanged
		// when the key is missing or holds any other text.
		cjozattributelist.putN(attributeName(i), isChecked() ? "y" : "n");
	}

	@Override
	public void loadAttributes(CJOZAttributeList cjozattributelist, int i)
	{
		ResultHolder resultholder = new ResultHolder("");
		if(cjozattributelist.getN(attributeName(i), resultholder))
			if(((String)resultholder.value).equals("y"))
				setChecked(true);
			else
			if(((String)resultholder.value).equals("n"))
				setChecked(false);
	}

	/**
	 * Becomes checked only when the note equals the text, or the data value when the text is
	 * empty.
	 */
	@Override
	public void setNote(String s)
	{
		if(!OZ.isEmpty(getText()))
			setChecked(getText().equals(s));
		else
			setChecked(getDataValue().equals(s));
	}

	public void setAlignment(int i)
	{
		properties = properties.with(2229811, i);
	}

	public int getAlignment()
	{
		return properties.getInt(2229811);
	}

	public void setPadding(int i)
	{
		properties = properties.with(2229814, i);
	}

	public int getPadding()
	{
		return properties.getInt(2229814);
	}

	public void setFillColor(int i)
	{
		properties = properties.withColor(2229813, i);
	}

	public int getFillColor2()
	{
		return properties.getColor(2229813);
	}

	public void setBorderWidth(double d)
	{
		properties = properties.with(2229815, d);
	}

	public void setBorderColor(int i)
	{
		properties = properties.withColor(2229847, i);
	}

	public int getBorderColor()
	{
		return properties.getColor(2229847);
	}

	public double getBorderWidth4()
	{
		return properties.getDouble(2229815);
	}

	public void setCornerRadius(double d)
	{
		properties = properties.with(2229812, d);
	}

	public double getCornerRadius()
	{
		return properties.getDouble(2229812);
	}

	public void setTextColor(int i)
	{
		properties = properties.withColor(2229840, i);
	}

	public int getTextColor()
	{
		return properties.getColor(2229840);
	}

	public void setFontSize2(int i)
	{
		properties = properties.with(2229842, i);
	}

	public int getFontSize2()
	{
		return properties.getInt(2229842);
	}

	/** The caption shown next to the button (see getSubtitleRef). */
	public String getCaptionText() { return getSubtitleRef(); }
	/** RADIOHALIGN: where the button sits in the box. */
	public int getAlignmentValue() { return getAlignment(); }

	/** The shape's text as its data gives it: the button's value when no check value is set. */
	public String getDataValue() { return getValue(); }

	// ---- the button as the form control painter reads it (RADIO* settings, CHECKSTYLE)

	public int getBoxStyle() { return getPadding(); }
	/**
	 * These box getters alias existing properties: style is the padding, size the border width,
	 * bevel depth the corner radius, bevel colour the fill colour, box colour the border colour
	 * and mark colour the text colour.
	 */
	public int getBoxAlign() { return getAlignment(); }
	public double getBoxSize() { return getBorderWidth4(); }
	public double getBevelDepth() { return getCornerRadius(); }
	public int getBevelColor() { return getFillColor2(); }
	public int getBoxColor() { return getBorderColor(); }
	public int getMarkColor() { return getTextColor(); }
	/** The side the button sits on next to its caption (0 left, 2 right) and its size, as the exporters reserve room for it. */
	public int getLabelPosition() { return getBoxAlign(); }
	public double getLabelSize() { return getBoxSize(); }

	@Override
	public String getTooltipAt(double d, double d1)
	{
		// The group's tooltip is used only when the button's own tooltip is empty and
		// Environment.s_beForm is set; if no group is found, the empty tooltip is returned.
		String s = getTooltip();
		RadioButtonGroup forminputshape2;
		if(OZ.isEmpty(s) && Environment.s_beForm)
		{
			forminputshape2 = getFieldInfo();
			if(forminputshape2 != null)
				s = forminputshape2.getTooltip();
		}
		return s;
	}

	// Maps a field value containing "[]" to its indexed form field, adding a copy when none matches.
	@Override
	protected void refreshIndexedName()
	{
		// Acts only for index 0, and only when the first group titled with the name has a value
		// whose last "[]" lies after position 0. The name resolved from the data source must also
		// differ from that value, or nothing changes.
		super.refreshIndexedName();
		if(getIndex() != 0)
			return;
		String s = getName2();
		RadioButtonGroup forminputshape2 = findFieldInfo(s, 0);
		if(forminputshape2 == null)
			return;
		String s1 = forminputshape2.getValue();
		if(s1.lastIndexOf("[]") <= 0)
			return;
		IntHolder intholder = new IntHolder(0);
		BaseDataSource basedatasource = resolveValue(intholder);
		if(basedatasource == null)
			return;
		String s2 = resolveIndexedName(s1, basedatasource, intholder);
		if(s2.equals(s1))
			return;
		// i counts same-titled groups that do not match, so a match at the third such group gives
		// index 2. With no match, the first group is duplicated with the resolved value and
		// appended, and the index becomes the count of same-titled groups seen, for example 3 when
		// three exist.
		int i = 0;
		ObjectArray objectarray = report.getFormFields();
		for(int j = 0; j < objectarray.getSize(); j++)
		{
			RadioButtonGroup forminputshape2_1 = (RadioButtonGroup)objectarray.get(j);
			if(!forminputshape2_1.getTitle().equals(s))
				continue;
			if(forminputshape2_1.getValue().equals(s2))
			{
				setIndex(i);
				cacheValid = true;
				cachedField = forminputshape2_1;
				return;
			}
			i++;
		}

		RadioButtonGroup forminputshape2_2 = (RadioButtonGroup)forminputshape2.duplicate();
		forminputshape2_2.setValue(s2);
		report.getFormFields().appendIndex(forminputshape2_2);
		setIndex(i);
		cacheValid = true;
		cachedField = forminputshape2_2;
	}

	public RadioButtonGroup getFieldInfo()
	{
		if(cacheValid)
			return cachedField;
		cacheValid = true;
		cachedField = findFieldInfo(getName2(), getIndex());
		return cachedField;
	}

	/**
	 * Returns the group at position i, counting from 0, among groups whose title equals s. For
	 * titles A, B, A, name A with i = 1 gives the third entry. An empty name, or an i beyond the
	 * matches, gives null.
	 */
	private RadioButtonGroup findFieldInfo(String s, int i)
	{
		if(OZ.isEmpty(s))
			return null;
		int j = 0;
		ObjectArray objectarray = report.getFormFields();
		for(int k = 0; k < objectarray.getSize(); k++)
		{
			RadioButtonGroup forminputshape2 = (RadioButtonGroup)objectarray.get(k);
			if(!forminputshape2.getTitle().equals(s))
				continue;
			if(j == i)
				return forminputshape2;
			j++;
		}

		return null;
	}
}
