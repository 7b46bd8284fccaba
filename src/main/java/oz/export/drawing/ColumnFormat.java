/*
 * Describes the layout of one range of columns (first and last column, width, outline level and
 * several flags) as an item of an ItemList. copyFrom takes every field from another ColumnFormat
 * except customWidth. The public setters pass through private setters that compare the value
 * against 0 to 65535, and setWidth also marks the width as custom. The column bounds and the width
 * each have two getters that return the same field.
 */
package oz.export.drawing;

import collections.DocumentException;

public class ColumnFormat extends Drawable {
	private int firstColumnIndex;
	private int lastColumnIndex;
	private int width;
	private boolean styleIndex;
	private int hiddenFlag;
	private boolean collapsed;
	private int outlineLevel;
	private boolean bestFit;

	public ColumnFormat(ItemList sl) {
	    super(sl);
	    firstColumnIndex = 0;
	    lastColumnIndex = 0;
	    width = 0;
	    collapsed = false;
	    styleIndex = false;
	    hiddenFlag = 0;
	    collapsed = false;
	    outlineLevel = 0;
	    bestFit = false;
	
	    // This later assignment wins over the width = 0 above, so a new column format starts 2500
	    // wide.
	    width = 2500;
  	}

	@Override
	public void copyFrom(Drawable sourceItem) {
		// Any other Drawable type fails this cast with ClassCastException before the null test is
		// reached, while a null argument passes the cast.
		ColumnFormat src = (ColumnFormat)sourceItem;
		if (src == null)
			throw new DocumentException("Can only assign TColumnFormat");
  			firstColumnIndex = src.firstColumnIndex;
  			lastColumnIndex = src.lastColumnIndex;
  			width = src.width;
  			hiddenFlag = src.hiddenFlag;
  			collapsed = src.collapsed;
  			outlineLevel = src.outlineLevel;
  			styleIndex = src.styleIndex;
  			bestFit = src.bestFit;
	}

	// the out-of-range exception is created but not thrown
	private void setFirstColumnIndex(int firstColumnIndex) {
		if (firstColumnIndex < 0 || firstColumnIndex > 65535)
			new DocumentException("ersInvalidValue");
		this.firstColumnIndex = firstColumnIndex;
	}

	private void setLastColumnIndex(int lastColumnIndex) {
		if (lastColumnIndex < 0 || lastColumnIndex > 65535)
			new DocumentException("ersInvalidValue");
		this.lastColumnIndex = lastColumnIndex;
	}

	private void setWidthValue(int width) {
		if (width < 0 || width > 65535)
			new DocumentException("ersInvalidValue");
		this.width = width;
	}

	public int getFirstColumnIndex() {return firstColumnIndex;}
	public void setFirstColumn(int firstColumnIndex) {
		setFirstColumnIndex(firstColumnIndex);
	}

	public int getLastColumnIndex() {return lastColumnIndex;}
	public void setLastColumn(int lastColumnIndex) {
		setLastColumnIndex(lastColumnIndex);
	}
	public boolean isHidden() {return styleIndex;}
	public int getStyleIndex() {return hiddenFlag;}
	public boolean isCollapsed() {return collapsed;}
	public int getOutlineLevel() {return outlineLevel;}
	public int getWidthValue() {return width;}
	/**
	 * customWidth turns true on every call, even for a width of 0, and nothing in this class sets
	 * it back.
	 */
	public void setWidth(int value) { setWidthValue(value); customWidth = true;}
	public boolean isBestFit() {return bestFit;}

	public int getFirstColumn() {return firstColumnIndex;}
	public int getLastColumn() {return lastColumnIndex;}
	public int getWidth() {return width;}
	/** True once a width was set (the COLINFO user-set flag). */
	public boolean isCustomWidth() {return customWidth;}
	private boolean customWidth;
}
