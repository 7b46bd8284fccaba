/*
 * Holds a report band's layout flags (new page, auto size, visibility, repeat count, page-end
 * stop, print once, locked to page) and its header and footer line lists, which travel as one
 * separator-joined string. setProperty and getProperty ask the superclass first and only then
 * match band keys. updateBinding links every child to the band and then runs the band's script,
 * using a data source that getValue picks by band type. onResize and handleSelect record into
 * drawList and eventList, and reset hands drawList to layoutBars.
 */
package app.client.shape;

import collections.OZ;
import collections.ObjectArray;
import collections.IntDoubleMap;
import collections.IntIntMap;
import collections.IntObjectMap;
import collections.DocumentException;
import collections.IntHolder;
import collections.IntRect;
import oz.util.StringUtil;
import oz.client.data.BaseDataSource;
import oz.script.ops.IntValue;

public class BandShape extends CompositeShape
{
	protected boolean forceNewPage;
	protected boolean printable;
	protected boolean autoSize;
	protected boolean visible3;
	protected boolean pageEndStop;
	protected int repeatNum;
	protected boolean printOnce;
	protected boolean lockedToPage;
	protected ObjectArray headerLines;
	protected ObjectArray footerLines;
	protected String parentName = "";
	public ObjectArray childShapes = new ObjectArray(BindShape.class);
	public ObjectArray childLists = new ObjectArray(ObjectArray.class);
	/**
	 * Read by getDoubleValue, which answers 0.0 for any key not stored; secondaryNumbers works the
	 * same way through getSecondaryValue.
	 */
	public IntDoubleMap numberAttributes = new IntDoubleMap();
	public IntDoubleMap secondaryNumbers = new IntDoubleMap();
	public DataListShape groupParent = null;
	/**
	 * Filled by onResize with each key and value it receives and passed whole to layoutBars on
	 * reset; the copy constructor makes copies share this same map.
	 */
	public IntIntMap drawList;
	public IntObjectMap eventList;

	public BandShape(CompositeShape compositeshape)
	{
		super(compositeshape);
		forceNewPage = false;
		autoSize = false;
		visible3 = true;
		repeatNum = 0;
		pageEndStop = false;
		printable = true;
		groupParent = null;
		printOnce = false;
		lockedToPage = false;
		drawList = new IntIntMap();
		eventList = new IntObjectMap();
	}

	/**
	 * The copy shares drawList, eventList, headerLines and footerLines with the source by
	 * reference, so a change through either band shows in both; the flags are copied by value.
	 */
	public BandShape(BandShape bandshape, CompositeShape compositeshape)
	{
		super(bandshape, compositeshape);
		drawList = bandshape.drawList;
		eventList = bandshape.eventList;
		parentName = bandshape.parentName;
		forceNewPage = bandshape.forceNewPage;
		autoSize = bandshape.autoSize;
		visible3 = bandshape.visible3;
		repeatNum = bandshape.repeatNum;
		pageEndStop = bandshape.pageEndStop;
		printable = bandshape.printable;
		printOnce = bandshape.printOnce;
		lockedToPage = bandshape.lockedToPage;
		emptyRow = bandshape.emptyRow;
		hasRows = bandshape.hasRows;
		headerLines = bandshape.headerLines;
		footerLines = bandshape.footerLines;
		groupParent = bandshape.groupParent;
		// A parent of type 11 becomes the group parent; for any other parent type the source
		// band's groupParent is kept.
		if(compositeshape.getType() == 11)
			groupParent = (DataListShape)compositeshape;
	}

	@Override
	public ReportComponent copyFor(CompositeShape compositeshape)
	{
		return new BandShape(this, compositeshape);
	}

	public BandShape copyBandShape()
	{
		report.idCounter = ReportShape.nextId();
		return (BandShape)duplicate();
	}

	/**
	 * Clears the current list in place (or creates one), then keeps it empty when s is empty, or
	 * replaces it with the pieces of s split at the separator. Because the clear acts on the
	 * existing list, a band sharing that list through the copy constructor sees it emptied too. s
	 * must not be null, since s.length() is called.
	 */
	public void setHeaderDummy(String s)
	{
		if(headerLines != null)
			headerLines.reset();
		else
			headerLines = new ObjectArray(String.class);
		if(s.length() < 1)
		{
			return;
		} else
		{
			ObjectArray objectarray = ObjectArray.wrap(StringUtil.splitDistinct("#%$oz*&^", s));
			headerLines = objectarray;
			return;
		}
	}

	/**
	 * Returns "" when there are no lines. Otherwise it copies each non-blank entry to the same
	 * position in a new array of equal size, leaves blank positions unset, and joins the array
	 * with the separator that setHeaderDummy splits on.
	 */
	public String getHeaderDummy()
	{
		if(headerLines == null || headerLines.getCount() == 0)
			return "";
		ObjectArray objectarray = new ObjectArray(String.class, headerLines.getCount());
		for(int i = 0; i < headerLines.getCount(); i++)
		{
			String s = (String)headerLines.get(i);
			if(!OZ.isBlank(s))
				objectarray.set(i, s);
		}

		String s1 = StringUtil.join("#%$oz*&^", objectarray);
		return s1;
	}

	/**
	 * Same steps as setHeaderDummy, applied to footerLines, including the in-place clear and the
	 * rule that s must not be null.
	 */
	public void setFooterDummy(String s)
	{
		if(footerLines != null)
			footerLines.reset();
		else
			footerLines = new ObjectArray(String.class);
		if(s.length() < 1)
		{
			return;
		} else
		{
			ObjectArray objectarray = ObjectArray.wrap(StringUtil.splitDistinct("#%$oz*&^", s));
			footerLines = objectarray;
			return;
		}
	}

	/**
	 * Same joining as getHeaderDummy, applied to footerLines; a null or empty list gives "".
	 */
	public String getFooterDummy()
	{
		if(footerLines == null || footerLines.getCount() == 0)
			return "";
		ObjectArray objectarray = new ObjectArray(String.class, footerLines.getCount());
		for(int i = 0; i < footerLines.getCount(); i++)
		{
			String s = (String)footerLines.get(i);
			if(!OZ.isBlank(s))
				objectarray.set(i, s);
		}

		String s1 = StringUtil.join("#%$oz*&^", objectarray);
		return s1;
	}

	public ObjectArray getHeaderList()
	{
		return headerLines;
	}

	public ObjectArray getFooterList()
	{
		return footerLines;
	}

	@Override
	public String getLabel()
	{
		return parentName;
	}

	public void setParent(String s)
	{
		parentName = s;
	}

	public boolean isForceNewPage()
	{
		return forceNewPage;
	}

	public void setForceNewPage(boolean flag)
	{
		forceNewPage = flag;
	}

	@Override
	public boolean isSelectable()
	{
		return autoSize;
	}

	public void setAutoSize(boolean flag)
	{
		autoSize = flag;
	}

	public boolean isBandVisible()
	{
		return visible3;
	}

	public void setBandVisible(boolean flag)
	{
		visible3 = flag;
	}

	public boolean isPrintable4()
	{
		return printable;
	}

	public void setPrintable(boolean flag)
	{
		printable = flag;
	}

	public int getRepeatNum()
	{
		return repeatNum;
	}

	public void setRepeatNum(int i)
	{
		repeatNum = i;
	}

	public boolean isPageEndStop()
	{
		return pageEndStop;
	}

	public void setPageEndStop(boolean flag)
	{
		pageEndStop = flag;
	}

	/**
	 * Band keys are tried only after the superclass declines the key. A boolean key becomes true
	 * only when OZ.compareIgnoreCase finds the value equal to "true"; any other text sets false.
	 * COUNT returns true without changing anything, and an unknown key returns false.
	 */
	@Override
	public boolean setProperty(String s, String s1)
	{
		if(super.setProperty(s, s1))
			return true;
		if(s.equals("PARENT"))
			setParent(s1);
		else
		if(s.equals("BANDTYPE"))
			setType(OZ.parseInt(s1));
		else
		if(s.equals("COUNT"));
		else
		if(s.equals("FORCENEWPAGE"))
			setForceNewPage(OZ.compareIgnoreCase(s1, "true") == 0);
		else
		if(s.equals("AUTOSIZE"))
			setAutoSize(OZ.compareIgnoreCase(s1, "true") == 0);
		else
		if(s.equals("VISIBLE"))
			setBandVisible(OZ.compareIgnoreCase(s1, "true") == 0);
		else
		if(s.equals("REPEATNUM"))
			setRepeatNum(OZ.parseInt(s1));
		else
		if(s.equals("PAGEENDSTOP"))
			setPageEndStop(OZ.compareIgnoreCase(s1, "true") == 0);
		else
		if(s.equals("HEADERDUMMY"))
			setHeaderDummy(s1);
		else
		if(s.equals("FOOTERDUMMY"))
			setFooterDummy(s1);
		else
			return false;
		return true;
	}

	/**
	 * The superclass answer wins unless it is OZ.NO_VALUE. Reading uses TYPE where setProperty
	 * uses BANDTYPE. For COUNT the empty branch skips only the FORCENEWPAGE test, every later key
	 * test fails, and the final else returns OZ.NO_VALUE.
	 */
	@Override
	public Object getProperty(String s)
	{
		Object obj = super.getProperty(s);
		if(obj != OZ.NO_VALUE)
			return obj;
		if(s.equals("PARENT"))
			return getLabel();
		if(s.equals("TYPE"))
			return new IntValue(getType());
		if(s.equals("COUNT"))
			;
		else
		if(s.equals("FORCENEWPAGE"))
			return isForceNewPage();
		if(s.equals("AUTOSIZE"))
			return isSelectable();
		if(s.equals("VISIBLE"))
			return isBandVisible();
		if(s.equals("REPEATNUM"))
			return new IntValue(getRepeatNum());
		if(s.equals("PAGEENDSTOP"))
			return isPageEndStop();
		if(s.equals("HEADERDUMMY"))
			return getHeaderDummy();
		if(s.equals("FOOTERDUMMY"))
			return getFooterDummy();
		else
			return OZ.NO_VALUE;
	}

	/**
	 * A DocumentException from setLinked ends the loop, so later children stay unlinked; the error
	 * only goes to the debug output, and the script still runs.
	 */
	public void updateBinding()
	{
		try
		{
			for(int i = 0; i < children.getCount(); i++)
				((ReportComponent)children.get(i)).setLinked(this);

		}
		catch(DocumentException documentexception)
		{
			OZ.SEND_DEBUG((new StringBuilder()).append(": ").append(documentexception.GetErrorMessageSuper()).toString());
		}
		// A data source is looked up only when scriptState exists, is enabled and has no source of
		// its own, and the script is non-empty and does not begin with the four characters "null".
		// In every other case the script runs with a null source and an order of 0.
		BaseDataSource basedatasource = null;
		IntHolder intholder = new IntHolder(0);
		if(scriptState != null && scriptState.enabled && scriptState.dataSource == null)
		{
			String s = getScriptCode();
			if(s.length() != 0 && OZ.comparePrefix(s, "null", 4) != 0)
				basedatasource = getValue(intholder);
		}
		runScript(getScriptCode(), basedatasource, intholder.value);
	}

	public void setPrintOnce(boolean flag)
	{
		printOnce = flag;
	}

	public boolean isPrintOnce()
	{
		return printOnce;
	}

	public void setLockedToPage(boolean flag)
	{
		lockedToPage = flag;
	}

	public double getDoubleValue(int i)
	{
		if(numberAttributes.containsKey(i))
			return numberAttributes.get(i);
		else
			return 0.0D;
	}

	public double getSecondaryValue(int i)
	{
		if(secondaryNumbers.containsKey(i))
			return secondaryNumbers.get(i);
		else
			return 0.0D;
	}

	@Override
	public void reset()
	{
		// Hands the sizes recorded by onResize to layoutBars.
		layoutBars(drawList);
	}

	@Override
	public void onResize(int i, int j)
	{
		drawList.put(i, j);
	}

	@Override
	public void handleSelect(int i, IntRect intrect)
	{
		eventList.put(i, intrect);
	}

	// Group bands read from the parent band's source, data bands from their own.
	@Override
	public BaseDataSource getValue(IntHolder intholder)
	{
		// The holder is cleared first, so every path that finds no source reports 0. Types 13 and
		// 15 take the source from the groupParent entry whose text matches this band's label; a
		// DocumentException there leaves the result null. Type 14 requires this band to be a
		// DataShape and takes its style sheet and order. Any other type returns null.
		intholder.value = 0;
		BaseDataSource basedatasource = null;
		switch(getType())
		{
		case 13: // '\r'
		case 15: // '\017'
			try
			{
				basedatasource = groupParent.findSubDataByText(getLabel()).getValue(intholder);
			}
			catch(DocumentException documentexception) { }
			break;

		case 14: // '\016'
			DataShape datashape = (DataShape)this;
			basedatasource = datashape.getStyleSheet();
			intholder.value = datashape.getOrder();
			break;
		}
		return basedatasource;
	}

	/** Set on a copy laid out as a padding row after the data ran out. */
	protected boolean emptyRow;
	/** With emptyRow: whether the data set had any row at all. */
	protected boolean hasRows;

	public void setEmptyRow(boolean flag)
	{
		emptyRow = flag;
	}

	public void setHasRows(boolean flag)
	{
		hasRows = flag;
	}

	public int getRepeatCount()
	{
		return repeatNum;
	}

	public void setRepeatCount(int count)
	{
		repeatNum = count;
	}

	/** The band's script (Enable) leaves the band out of the layout when cleared. */
	public void setEnabled(boolean flag)
	{
		printable = flag;
	}

	/** The band's script (ForceNewPage). */
	public void setFixed(boolean flag)
	{
		forceNewPage = flag;
	}
}
