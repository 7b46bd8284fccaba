/*
 * Tracks one pivot field's aggregation slots as three parallel public arrays, names, items and
 * summaryIds, all sized by count and addressed through a shared currentIndex that wraps around.
 * The default state has a single slot named NON. setProperty with AGGREGATION rebuilds all three
 * arrays to the number of space-separated names, so SUMMARYID must come after it. addItem keeps
 * the first header shape apart in firstItem and fills later ones into items in rotation. The copy
 * constructor duplicates flags and arrays and makes a copy of each non-null header shape for the
 * new parent.
 */
package app.client.shape;

import collections.OZ;
import collections.ObjectArray;
import oz.util.StringUtil;

public class PivotFieldGroup
{
	public PivotFieldGroup()
	{
		this.groupId = 0;
		this.addCount = 0;
		this.active = false;
		this.expanded = false;
		this.selected = false;
		this.enabled = false;
		this.currentIndex = 0;
		this.forceNewPage = false;
		this.omitSum = false;
		this.visible = false;
		this.forceNewPageByPivot = false;

		this.names = new ObjectArray(String.class);
		this.names.add("NON");
		this.sortType = 0;
		this.summaryIds = new int[1];
		this.count = 1;
		this.items = new ObjectArray(PivotHeaderShape.class, this.count);
		OZ.fill(this.summaryIds, 0, 0, count);
	}

	public PivotFieldGroup(PivotFieldGroup other, CompositeShape parent)
	{
		this.fieldName = other.fieldName;

		this.groupId = other.groupId;
		this.addCount = other.addCount;
		this.active = other.active;
		this.expanded = other.expanded;
		this.selected = other.selected;
		this.enabled = other.enabled;
		this.currentIndex = other.currentIndex;
		this.forceNewPage = other.forceNewPage;
		this.omitSum = other.omitSum;
		this.visible = other.visible;
		this.forceNewPageByPivot = other.forceNewPageByPivot;

		this.names = new ObjectArray(String.class, other.names.getSize());
		for (int i = 0; i < other.names.getSize(); i++) {
			this.names.set(i, other.names.get(i));
		}
		this.sortType = other.sortType;
		this.count = other.count;
		// items grows by add rather than from a preset size, and null entries are kept so that
		// slot positions line up with names and summaryIds.
		this.items = new ObjectArray(PivotHeaderShape.class);
		for (int i = 0; i < other.items.getCount(); i++) {
			if (other.items.get(i) == null) {
                this.items.add(other.items.get(i));
			} else {
				this.items.add((PivotHeaderShape) ((PivotHeaderShape)other.items.get(i)).copyFor(parent));
			}
		}
		if (other.firstItem == null)
			this.firstItem = null;
		else
			this.firstItem = (PivotHeaderShape) other.firstItem.copyFor(parent);
		this.summaryIds = new int[other.summaryIds.length];
		for (int i = 0; i < other.summaryIds.length; i++) {
			this.summaryIds[i] = other.summaryIds[i];
		}
	}

	public int getCount()
	{
		return this.count;
	}

	public PivotHeaderShape getItem()
	{
		return this.firstItem;
	}

	public PivotHeaderShape getSelectedItem()
	{
		// Returns the same firstItem as getItem.
		return this.firstItem;
	}

	public void setFieldName(String name)
	{
		this.fieldName = name;
	}

	public String getFieldName()
	{
		return this.fieldName;
	}

	public String getCurrentName()
	{
		return (String) this.names.get(currentIndex);
	}

	public void setGroupId(int groupId)
	{
		this.groupId = groupId;
	}

	public int getGroupId()
	{
		return this.groupId;
	}

	public void setSummary(int id)
	{
		// Both summary accessors work on the slot at currentIndex, so their result depends on how
		// many times advance has run.
		this.summaryIds[currentIndex] = id;
	}

	public int getSummary()
	{
		return this.summaryIds[currentIndex];
	}

	public void setEnabled(boolean flag)
	{
		this.enabled = flag;
	}

	public boolean isEnabled()
	{
		return this.enabled;
	}

	public boolean isForceNewPage()
	{
		return this.forceNewPage;
	}

	public boolean isOmitSum()
	{
		return this.omitSum;
	}

	public void setForceNewPage(boolean flag)
	{
		this.forceNewPage = flag;
	}

	public void setOmitSum(boolean flag)
	{
		this.omitSum = flag;
	}

	public boolean isVisible()
	{
		return this.visible;
	}

	public void setVisible(boolean flag)
	{
		this.visible = flag;
	}

	public int getSortType()
	{
		return this.sortType;
	}

	public void setSortType(int type)
	{
		this.sortType = type;
	}

	public void addItem(PivotHeaderShape item)
	{
		// The first call only sets firstItem and does not move currentIndex; later calls fill the
		// current slot and then advance. With count 2, A becomes firstItem, B goes to slot 0, C
		// goes to slot 1, and D overwrites slot 0.
		if (this.addCount == 0) {
			this.firstItem = item;
		} else {
			this.items.set(currentIndex, item);
			advance();
		}
		this.addCount++;
	}

	public PivotHeaderShape getCurrentItem()
	{
		return (PivotHeaderShape) this.items.get(currentIndex);
	}

	public void advance()
	{
		this.currentIndex++;
		// Wraps back to slot 0 once the index reaches count.
		if (currentIndex >= count) this.currentIndex = 0;
	}

	public void setProperty(String name, String value)
	{
		// Names match when OZ.compare returns 0; unknown names are ignored.
		if (OZ.compare(name, "FIELDNAME") == 0) {
			this.fieldName = value;
		} else if (OZ.compare(name, "AGGREGATION") == 0) {
			// Each space-separated name becomes a slot, so "SUM AVG" gives count 2. items and
			// summaryIds are then recreated at that size, empty and zeroed.
			String[] s = StringUtil.split(" ", value);
			this.count = s.length;
			this.names = new ObjectArray(String.class, count);
			for (int i = 0; i < count; i++) {
				names.set(i, s[i]);
			}
			this.items = new ObjectArray(PivotHeaderShape.class, count);
			this.summaryIds = new int[count];
			OZ.fill(this.summaryIds, 0, 0, count);
		} else if (OZ.compare(name, "GROUPID") == 0) {
			this.groupId = OZ.parseInt(value);
		} else if (OZ.compare(name, "SUMMARYID") == 0) {
			String[] s = StringUtil.split(" ", value);
			// Reads exactly count tokens, so the value needs at least as many ids as there are
			// aggregation names.
			for (int i = 0; i < count; i++) {
				this.summaryIds[i] = OZ.parseInt(s[i]);
			}
		} else if (OZ.compare(name, "FORCENEWPAGE") == 0) {
			// A boolean property is true only when the value compares equal to "true"; any other
			// value clears it.
			this.forceNewPage = (OZ.compare(value, "true") == 0);
		} else if (OZ.compare(name, "FORCENEWPAGEBYPIVOT") == 0) {
			// Pivotによる強制改ページ
			this.forceNewPageByPivot = (OZ.compare(value, "true") == 0);
		} else if (OZ.compare(name, "ISVISIBLE") == 0) {
			this.visible = (OZ.compare(value, "true") == 0);
		} else if (OZ.compare(name, "SORTTYPE") == 0) {
			this.setSortType(OZ.parseInt(value));
		} else if (OZ.compare(name, "OMITSUM") == 0) {
			this.omitSum = (OZ.compare(value, "true") == 0);
		}
	}

	public boolean isForceNewPageByPivot()
	{
		return forceNewPageByPivot;
	}

	public void setForceNewPageByPivot(boolean flag)
	{
		this.forceNewPageByPivot = flag;
	}

	private String fieldName = "";

	private int groupId;

	private int addCount;

	private boolean active;

	private boolean expanded;

	private boolean selected;

	private boolean enabled;

	private boolean forceNewPage;

	private boolean omitSum;

	private boolean visible;

	private int currentIndex;

	private boolean forceNewPageByPivot;

	/**
	 * count, names, items and summaryIds are sized together; the default constructor and the
	 * AGGREGATION property set all four at once.
	 */
	public int count;

	public ObjectArray names;

	public ObjectArray items;

	public int[] summaryIds;

	private int sortType;

	private PivotHeaderShape firstItem;
}
