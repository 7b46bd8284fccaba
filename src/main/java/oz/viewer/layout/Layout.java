package oz.viewer.layout;

import app.client.shape.ShapePage;
import collections.ObjectArray;
import oz.viewer.grid.ReportViewer;

/**
 * The page tree of a viewer: pages in rows, rows in sections (one section per display mode), with
 * a cursor (current item and offset inside it). Band is one tree; BandContainer groups several
 * Bands, one per display mode, and answers for them together.
 */
public interface Layout {

	// layout settings
	void layout(int layoutMode, boolean sorted, ReportViewer model);
	/** layout() as a merged document's fresh layout is set up from the general settings (flag: non-zero = true) */
	default void initialize(int layoutMode, int flag, ReportViewer model) { layout(layoutMode, flag != 0, model); }
	int getLayoutMode();
	boolean isSorted();
	void setSorted(boolean value);
	boolean isGrouped();
	void setGrouped(boolean value);
	boolean isNumbered();
	boolean isOffsetEnabled();
	boolean isSpecial();
	boolean isSelected();
	boolean isEmpty();
	void setChanged(boolean value);
	void setHorizontalGap(int gap);
	void setVerticalGap(int gap);
	double getWidth();
	void setWidth(double width);
	double getHeight();
	void setHeight(double height);
	double getScaleX();
	double getScaleY();
	int getMaxSize();
	int getDepth();
	int getColumnCount();
	void finishLayout();

	// sub-layouts (one per display mode)
	boolean hasSubLayouts();
	Layout getSubLayout(int mode);
	Layout getChild(int mode);
	void resetItems(Layout content, int mode);

	// sections and pages
	ObjectArray getPages(int mode);
	void preparePages(int mode);
	void replacePages(ObjectArray rows, int mode, boolean keep);
	int getPageCount();
	int getTotalPages();
	int getPageCount(int section);
	int getPagesBefore(int mode);
	int getModeOffset(int mode);
	int getSectionCount();
	ObjectArray getSectionPages(int section);
	int getSectionStart(int section);
	int getSectionOffset(int section);
	int getSectionBase(int section);
	int getStartNumber();
	int getPageOffset(int section);
	/** the 1-based number of the last page of that section (the pages before it plus its own) */
	default int getPageIndex(int section) {
		return getPageOffset(section) + getPageCount(section);
	}

	// rows
	int getRowCount();
	int getRowSize(int row);
	ObjectArray getRow(int row);
	ObjectArray getItems(int row);
	int getSize();
	int getSizeAt(int row);
	int getTotalSize();
	boolean hasItems();
	boolean hasPage(int row, int column);
	ShapePage getPage(int row, int column);
	ShapePage getItemAt(int row, int column);
	/** the page at row and column (getPage) */
	default ShapePage findPage(int row, int column) { return getPage(row, column); }
	void load(ObjectArray items, int row, boolean override);
	void addSize(int size, int row);
	void setRange(int to, int from);
	int getLeftGap(int row);
	int getRightGap(int row);

	// cursor
	int getRow();
	int getColumn();
	int getCurrentRow();
	int getCurrentColumn();
	int getCurrentIndex();
	/** the size of the row the cursor is in (the last position the cursor can take there) */
	default int getCurrentSize() { return getSizeAt(getCurrentIndex()); }
	int getOffset();
	int computeLength();
	boolean fits(int row, int viewportSize);
	boolean selectIndex(int row, int offset);
	void moveTo(int position, int mode);
}
